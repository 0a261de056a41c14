/*
 * Screen for picking a city for the weather tab. It is built in code as a search field above a
 * list whose first row is always the GPS choice. A search key press starts a CitySearchTask, which
 * hands results back through showCities. Those results fill the rows after the GPS row and the
 * parallel cityCodes list. A tap then returns the chosen row through returnCity, and the GPS row
 * can wait on a permission round trip first.
 */
package zalvolin.android.zalarm;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import zalvolin.android.zalarm.utils.GPSTracker;
import zalvolin.android.zalarm.utils.SharedLibUtils;

/**
 * City search for the weather tab. The typed name is looked up when the search key is pressed;
 * the first row takes the position from GPS instead. The result carries "city" (shown name),
 * "cityCode" (the lat/lon query of the weather URL) and "weather_gps" (1 for the GPS row).
 */
public class WeatherCityActivity extends AppCompatActivity implements TextView.OnEditorActionListener, AdapterView.OnItemClickListener {

    private EditText cityEdit;
    private ArrayAdapter<String> cityAdapter;
    // Parallel to the rows after the GPS row: the lat/lon query of each found place.
    final List<String> cityCodes = new ArrayList<String>();
    /**
     * Kept so a newer search or onDestroy can cancel it.
     */
    CitySearchTask searchTask;
    /**
     * Created on the first tap of the GPS row.
     */
    private GPSTracker gpsTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.citta);

        // Pads the layout by 8 dp, converted to pixels for this screen.
        int padding = (int) SharedLibUtils.dpToPx(8, this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);

        cityEdit = new EditText(this);
        cityEdit.setHint(R.string.inserirecitta);
        cityEdit.setSingleLine(true);
        cityEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        cityEdit.setOnEditorActionListener(this);
        layout.addView(cityEdit, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        ListView cityList = new ListView(this);
        cityAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        // Index 0 is always the GPS row, which onItemClick relies on.
        cityAdapter.add(getString(R.string.prendogpsqui));
        cityList.setAdapter(cityAdapter);
        cityList.setOnItemClickListener(this);
        // Height 0 with weight 1 makes the list fill the space below the field.
        layout.addView(cityList, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        setContentView(layout);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // A soft-keyboard search action comes with a null event, hence the null check; a hardware
        // Enter counts only on key down, so one press does not search twice.
        if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
            String query = cityEdit.getText().toString().trim();
            // One-character queries such as "R" are ignored; "Rome" is searched.
            if (query.length() > 1) {
                if (searchTask != null) {
                    // AsyncTask.cancel keeps a slower earlier search from delivering its
                    // onPostExecute after the new one starts.
                    searchTask.cancel(true);
                }
                searchTask = new CitySearchTask(this);
                searchTask.execute(query);
            }
            // The search action is consumed even when the query is too short.
            return true;
        }
        return false;
    }

    /**
     * Replaces the found places below the GPS row; names and codes are in the same order.
     */
    void showCities(List<String> names, List<String> codes) {
        // clear() also removes the GPS row, so it is added back first to stay at index 0.
        cityAdapter.clear();
        cityAdapter.add(getString(R.string.prendogpsqui));
        cityCodes.clear();
        for (int i = 0; i < names.size(); i++) {
            cityAdapter.add(names.get(i));
            // codes must have at least as many entries as names, or codes.get throws
            // IndexOutOfBoundsException.
            cityCodes.add(codes.get(i));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position == 0) {
            useGpsPosition();
        } else {
            // Row n maps to cityCodes n-1, so row 1 uses cityCodes.get(0).
            returnCity(cityAdapter.getItem(position), cityCodes.get(position - 1), 0);
        }
    }

    private void useGpsPosition() {
        // A later tap reuses the tracker and calls getLocation to refresh it.
        if (gpsTracker == null) {
            gpsTracker = new GPSTracker(this);
        } else {
            gpsTracker.getLocation();
        }
        // Without permission a dialog is shown; the answer arrives in onRequestPermissionsResult,
        // which calls this method again.
        if (!gpsTracker.permissionGranted) {
            gpsTracker.showPermissionDialog();
        } else if (!gpsTracker.gpsEnabled && !gpsTracker.networkEnabled) {
            gpsTracker.showSettingsAlert();
        } else {
            // The code takes the form "lat=45.4&lon=9.2", and weather_gps 1 marks the GPS choice.
            returnCity(getString(R.string.prendogpsqui), "lat=" + gpsTracker.getLatitude() + "&lon=" + gpsTracker.getLongitude(), 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Retries only when the tracker exists, accepts the result as its own and permission is
        // now granted.
        if (gpsTracker != null && gpsTracker.handlePermissionResult(requestCode, permissions, grantResults) && gpsTracker.permissionGranted) {
            useGpsPosition();
        }
    }

    /**
     * Sets RESULT_OK with the three extras and closes the screen.
     */
    private void returnCity(String city, String cityCode, int weatherGps) {
        Intent result = new Intent();
        result.putExtra("city", city);
        result.putExtra("cityCode", cityCode);
        result.putExtra("weather_gps", weatherGps);
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A search still running would otherwise call showCities on this destroyed activity.
        if (searchTask != null) {
            searchTask.cancel(true);
        }
        if (gpsTracker != null) {
            // The tracker exists only if the GPS row was tapped, hence the null check.
            gpsTracker.stopService();
        }
    }
}
