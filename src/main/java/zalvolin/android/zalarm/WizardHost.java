/*
 * Fetches the skin list in the background, fills the skin ListView on the main thread, then serves
 * as that list's click listener. onPostExecute sets skins and onItemClick indexes it by position,
 * so clicks only arrive after the list is filled.
 */
package zalvolin.android.zalarm;

import android.content.ContentValues;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import zalvolin.android.zalarm.log.AppUtils;
import zalvolin.android.zalarm.model.ClockStyle;

/**
 * Loads the online skins for the wizard skin page and lists them by name; picking one saves and
 * applies it through SaveSkinTask, which then moves the wizard to the city page.
 */
class WizardHost extends AsyncTask<Integer, Integer, List<ClockStyle>>
  implements AdapterView.OnItemClickListener
{
  final WizardPageFragment fragment;
  /**
   * Same order as the adapter's names, so a list position indexes it directly.
   */
  List<ClockStyle> skins;

  WizardHost(WizardPageFragment fragment)
  {
    this.fragment = fragment;
  }

  protected List<ClockStyle> doInBackground(Integer... params)
  {
    return WizardPageFragment.fetchSkinList(0, this, AppUtils.getVersionCode(Wizard.activity.getApplicationContext()));
  }

  protected void onPostExecute(List<ClockStyle> result)
  {
    skins = result;
    List<String> names = new ArrayList<String>();
    // result must not be null, since the loop reads it; an empty list still swaps the progress
    // view for the empty list.
    for (ClockStyle skin : result) {
      names.add(skin.name);
    }
    ListView list = (ListView)Wizard.activity.findViewById(R.id.listSkin);
    list.setAdapter(new ArrayAdapter<String>(Wizard.activity, android.R.layout.simple_list_item_1, names));
    list.setOnItemClickListener(this);
    Wizard.activity.findViewById(R.id.listSkinLayout).setVisibility(View.VISIBLE);
    Wizard.activity.findViewById(R.id.skinProgress).setVisibility(View.GONE);
  }

  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    // Hiding the list blocks a second pick while the save runs.
    Wizard.activity.findViewById(R.id.listSkinLayout).setVisibility(View.GONE);
    Wizard.activity.findViewById(R.id.skinProgress).setVisibility(View.VISIBLE);

    ContentValues values = new ContentValues();
    // The uid column takes colorName.
    values.put("uid", skins.get(position).colorName);
    values.put("name", skins.get(position).name);
    values.put("clock", Integer.valueOf(skins.get(position).style));
    // The full list and the position go along with the picked skin.
    new SaveSkinTask(this, skins.get(position), values, skins, position).execute();
  }
}
