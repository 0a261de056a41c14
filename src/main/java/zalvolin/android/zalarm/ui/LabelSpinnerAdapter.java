/*
 * Spinner adapter that shows each cursor row's label column in one text view, using the platform
 * spinner item for the closed spinner and the support dropdown layout for the open list.
 */
package zalvolin.android.zalarm.ui;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import zalvolin.android.zalarm.R;

public class LabelSpinnerAdapter extends CursorAdapter implements SpinnerAdapter {


    /**
     * Taken from the activity so inflated rows use its theme, while the base class keeps the
     * application context.
     */
    private LayoutInflater mInflater;

    public LabelSpinnerAdapter(Activity myContext, Cursor c) {
        super(myContext.getApplicationContext(), c, 0);
        mInflater = myContext.getLayoutInflater();
    }


    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        // Both layouts provide android.R.id.text1, so this one bind serves both the closed view
        // and the dropdown rows.
        TextView textLabel = (TextView) view.findViewById(android.R.id.text1);
        textLabel.setText(cursor.getString(cursor.getColumnIndex("label")));
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {

        View view = mInflater.inflate(android.R.layout.simple_spinner_item, parent, false);

        return view;
    }

    @Override
    public View newDropDownView(Context context, Cursor cursor, ViewGroup parent) {

        View view = mInflater.inflate(R.layout.support_simple_spinner_dropdown_item, parent, false);

        return view;
    }

}
