package zalvolin.android.zalarm;

import android.content.ContentValues;
import android.net.Uri;
import android.support.v7.widget.SwitchCompat;
import android.text.Editable;
import android.text.TextWatcher;

import zalvolin.android.zalarm.model.ProfileContract;

/**
 * Stores the city typed on the wizard city page as the weather place of the wizard's profile.
 */
class CityTextWatcher implements TextWatcher
{
  final WizardPageFragment fragment;

  CityTextWatcher(WizardPageFragment fragment)
  {
    this.fragment = fragment;
  }

  public void beforeTextChanged(CharSequence s, int start, int count, int after)
  {
  }

  public void onTextChanged(CharSequence s, int start, int before, int count)
  {
  }

  public void afterTextChanged(Editable s)
  {
    // in GPS mode the field only shows the GPS marker, Wizard.saveGpsWeather stores the place
    if (((SwitchCompat)Wizard.activity.findViewById(R.id.wizardGPSSwitch)).isChecked()) {
      return;
    }
    // Trimmed, so whitespace alone counts as an empty city.
    String city = s.toString().trim();
    ContentValues values = new ContentValues();
    values.put("city", city);
    // Example: "New York" gives "q=New%20York". An empty city stores an empty code.
    values.put("cityCode", city.length() > 0 ? "q=" + Uri.encode(city) : "");
    // Typing a city turns the profile's GPS mode off.
    values.put("weather_gps", 0);
    // Every text change writes the profile row Wizard.weatherId.
    fragment.getActivity().getContentResolver().update(Uri.withAppendedPath(ProfileContract.CONTENT_URI, Wizard.weatherId + ""), values, null, null);
  }
}
