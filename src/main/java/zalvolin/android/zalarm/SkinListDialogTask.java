/*
 * Loads skins in the background through SkinLoadTask and, when loading finishes, fills the skin
 * list inside a dialog. populateList builds the adapter from the current positions of the three
 * filter spinners and swaps the progress view for the list. It also attaches reload, filter,
 * delete and item listeners that all hold a reference to this task. downloadSkin handles a picked
 * skin: it hides the lists, shows progress and starts a SkinSaveTask with the chosen entry.
 */
package zalvolin.android.zalarm;

import android.app.Activity;
import android.content.ContentValues;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import java.util.List;

import zalvolin.android.zalarm.model.ClockStyle;

class SkinListDialogTask extends SkinLoadTask {

    final AlertDialog dialog;
    final View view;
    final Activity activity;

    SkinListDialogTask(Activity activity, AlertDialog dialog, View view) {
        this.activity = activity;
        this.dialog = dialog;
        this.view = view;
    }

    @Override
    protected void onPostExecute(List<ClockStyle> result) {
        // Runs on the UI thread after loadSkins returns, so touching views here is allowed.
        populateList(result);
    }

    protected void populateList(List<ClockStyle> result) {
        // The adapter, the delete listener and the item click listener all receive the same result
        // list instance.
        SkinDeleteListener deleteListener = new SkinDeleteListener(this, result, view, dialog, activity);
        ((ListView) view.findViewById(R.id.listSkin)).setAdapter(new SkinListLoader(((Spinner) dialog.findViewById(R.id.skinLocationSpinner)).getSelectedItemPosition(), ((Spinner) dialog.findViewById(R.id.skinTypeSpinner)).getSelectedItemPosition(), ((Spinner) dialog.findViewById(R.id.skinOrderSpinner)).getSelectedItemPosition(), result, deleteListener));
        ((ListView) view.findViewById(R.id.listSkin)).setCacheColorHint(ContextCompat.getColor(activity, R.color.cacheColorFix));
        ((ListView) view.findViewById(R.id.listSkin)).setOnItemClickListener(new SkinOptionsClickListener(this, result));

        // Swaps the progress view for the list once the adapter is set. When the result is empty,
        // the android.R.id.empty view is shown in place of the list.
        view.findViewById(R.id.listSkinLayout).setVisibility(View.VISIBLE);
        ((ListView) view.findViewById(R.id.listSkin)).setEmptyView(view.findViewById(android.R.id.empty));
        view.findViewById(R.id.skinProgress).setVisibility(View.GONE);
        //manage list update
        view.findViewById(R.id.skinListUpdate).setOnClickListener(new SkinReloadListener(this, view, dialog, activity));
        ((Spinner) view.findViewById(R.id.skinLocationSpinner)).setOnItemSelectedListener(new SkinLocationSelectListener(this, view, dialog, activity));
        ((Spinner) view.findViewById(R.id.skinTypeSpinner)).setOnItemSelectedListener(new SkinTypeSelectListener(this, view, dialog, activity));
        ((Spinner) view.findViewById(R.id.skinOrderSpinner)).setOnItemSelectedListener(new SkinOrderSelectListener(this, view, dialog, activity));
    }

    /**
     * index must be a valid position in orig, or get throws before the save task starts.
     */
    void downloadSkin(int selectedType, List<ClockStyle> orig, int index) {
        //skin selezionata
        //nascondo liste
        view.findViewById(R.id.listSkinSpinnerLayout).setVisibility(View.GONE);
        view.findViewById(R.id.listSkinLayout).setVisibility(View.GONE);
        view.findViewById(R.id.skinProgress).setVisibility(View.VISIBLE);

        //salvo skin
        ContentValues values = new ContentValues();
        // The skin's colorName fills the uid column, and its name and style fill the name and
        // clock columns.
        values.put("uid", orig.get(index).colorName);
        values.put("name", orig.get(index).name);
        values.put("clock", Integer.valueOf(orig.get(index).style));
        ClockStyle serializableObject = orig.get(index);
        // The same ClockStyle object from the list is passed on, together with the values, the
        // list and its position.
        new SkinSaveTask(this, serializableObject, values, orig, index, selectedType).execute();
    }

}
