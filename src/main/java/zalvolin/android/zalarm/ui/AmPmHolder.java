package zalvolin.android.zalarm.ui;

import android.view.View;
import android.widget.TextView;

import java.text.DateFormatSymbols;

import zalvolin.android.zalarm.R;

/** Display informazioni di ~am~ and ~pm~. */
class AmPmHolder {
    public TextView amPmView;
    private String amText;
    private String pmText;

    /**
     * AM and PM labels come from the default locale when this is built, and do not change if the
     * locale changes later.
     */
    AmPmHolder(View digitalClock) {
        amPmView = (TextView) digitalClock.findViewById(R.id.am_pm);
        final String[] ampm = new DateFormatSymbols().getAmPmStrings();
        amText = ampm[0];
        pmText = ampm[1];
    }

    /** Visibilità di AM/PM. */
    void setAmPmVisible(boolean visible) {
        if (visible) {
            amPmView.setVisibility(View.VISIBLE);
        } else {
            // GONE means the hidden label takes up no layout space.
            amPmView.setVisibility(View.GONE);
        }
    }

    /** stato di AM/PM. Quando {@code true} mostra am. */
    void setAmPmState(boolean isAm) {
        amPmView.setText(isAm ? amText : pmText);
    }

}
