/*
 * Handles a pick in the font spinner. When the chosen entry differs from the font that was active
 * when the listener was built, it makes that font the default, commits it under
 * "themezFontSelected", then relaunches the tab host at tab 2 and finishes the current activity.
 */
package zalvolin.android.zalarm.fragments;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

import zalvolin.android.zalarm.TabHostActivity;
import zalvolin.android.zalarm.utils.PreferencesHelper;

class FontSelectedListener implements AdapterView.OnItemSelectedListener {
  final GeneralSettingsFragment owner;
  final List fonts;
  final String selectedFont;

  FontSelectedListener(GeneralSettingsFragment generalSettingsFragment, List fonts, String selectedFont) {
    this.owner = generalSettingsFragment;
    this.fonts = fonts;
    this.selectedFont = selectedFont;
  }

  @Override
  public void onItemSelected(AdapterView<?> parent, View v, int pos, long id) {


    // pos indexes the same list the spinner adapter was built from. The spinner's initial
    // selection equals selectedFont, so it leads to no restart.
    String item = (String) fonts.get(pos);
    if (!item.equals(selectedFont)) {
      CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
              .setDefaultFontPath(item)
              .build()
      );

      // Commit writes the value before the relaunch, and the rebuilt settings screen reads it back
      // as its selFont.
      PreferencesHelper.getInstance(owner.rootView.getContext()).putValueCommit("themezFontSelected",
              item, true);
      // restart the tab host so the new font is applied everywhere
      Intent mainActivity = new Intent(owner.getActivity().getApplicationContext(), TabHostActivity.class);
      mainActivity.addFlags( Intent.FLAG_ACTIVITY_NO_ANIMATION);
      mainActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      mainActivity.putExtra("Spostatab", 2);

      owner.startActivity(mainActivity);
      owner.getActivity().finish();

    }

  }



  @Override
  public void onNothingSelected(AdapterView<?> arg0) {
  }




}
