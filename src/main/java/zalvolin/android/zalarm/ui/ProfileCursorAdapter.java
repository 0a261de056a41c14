/*
 * Lists profiles from a cursor, one row per profile, each showing a label with delete and copy
 * icons. Every bind tags both icons with the row's _id and gives them new listeners that hold this
 * adapter and that id. Those listeners open the delete or duplicate dialog through the adapter's
 * activity.
 */
package zalvolin.android.zalarm.ui;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import zalvolin.android.zalarm.R;

public class ProfileCursorAdapter extends CursorAdapter {
    /**
     * Activity handed to the profile dialogs and used to inflate rows.
     */
    Activity mActivity;

    public ProfileCursorAdapter(Activity myContext, Cursor c) {
        super(myContext.getApplicationContext(), c, 0);
        mActivity = myContext;
    }

    /**
     * Rebinds every visible row; the id passed in does not affect the result.
     */
    public void selectPosition(int profileId) {
        notifyDataSetChanged();
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        int id = cursor.getInt(cursor.getColumnIndex("_id"));

        TextView textLabel = (TextView) view.findViewById(R.id.labelProfile);
        textLabel.setText(cursor.getString(cursor.getColumnIndex("label")));

        //elimino icona
        ImageView profileDeleteIcon = (ImageView) view.findViewById(R.id.deleteProfile);
        profileDeleteIcon.setTag(R.id.deleteProfile, id);
        // Listeners are replaced on each bind because a recycled row may still hold another
        // profile's id.
        profileDeleteIcon.setOnClickListener(new ProfileDeleteListener(ProfileCursorAdapter.this, id));

        //duplica icona
        ImageView profileCopyIcon = (ImageView) view.findViewById(R.id.copyProfile);
        profileCopyIcon.setTag(R.id.copyProfile, id);
        profileCopyIcon.setOnClickListener(new ProfileCopyListener(ProfileCursorAdapter.this, id));

    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {

        final LayoutInflater inflater = mActivity.getLayoutInflater();
        View view = inflater.inflate(R.layout.profile_list_item, parent, false);

        return view;
    }

}
