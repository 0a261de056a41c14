package zalvolin.android.zalarm.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import uk.co.chrisjenx.calligraphy.ZUtils;
import zalvolin.android.zalarm.R;

/**
 * Font spinner: every entry is drawn in its own font. When firstLabel is given, position 0 shows
 * it (and its font) instead of the list entry.
 */
public class ThemeSpinnerAdapter extends ArrayAdapter<CharSequence> {

    private final LayoutInflater mInflater;
    private final String firstLabel;

    @SuppressWarnings("unchecked")
    public ThemeSpinnerAdapter(Context context, int resource, List<? extends CharSequence> fonts, String firstLabel) {
        super(context, resource, (List<CharSequence>) fonts);
        this.mInflater = LayoutInflater.from(context);
        this.firstLabel = firstLabel;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(android.R.layout.simple_spinner_item, parent, false);
        }
        bindFont(position, (TextView) convertView.findViewById(android.R.id.text1));
        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.support_simple_spinner_dropdown_item, parent, false);
        }
        bindFont(position, (TextView) convertView.findViewById(android.R.id.text1));
        return convertView;
    }

    private void bindFont(int position, TextView textView) {
        String font = String.valueOf(getItem(position));
        if (position == 0 && firstLabel != null) {
            font = firstLabel;
        }
        // system fonts are full paths, only the file name is shown
        textView.setText(font.substring(font.lastIndexOf('/') + 1));
        Typeface typeface = null;
        try {
            typeface = ZUtils.getFont(font, getContext());
        } catch (Exception e) {
            // unreadable font file: shown in the default font
        }
        textView.setTypeface(typeface != null ? typeface : Typeface.DEFAULT);
    }
}
