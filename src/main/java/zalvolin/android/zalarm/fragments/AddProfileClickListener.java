/*
 * Opens the profile editor activity for a new profile when the add button on the profile list host
 * is pressed.
 */
package zalvolin.android.zalarm.fragments;

import android.content.Intent;
import android.view.View;

import zalvolin.android.zalarm.ProfileTabHostActivity;

class AddProfileClickListener implements View.OnClickListener {
    final ProfileListHostFragment fragment;

    AddProfileClickListener(ProfileListHostFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Passes _id -1 and profiles_id 0, whereas the list's openProfile passes the clicked row
        // id as profiles_id.
        Intent i = new Intent(fragment.getActivity().getApplicationContext(), ProfileTabHostActivity.class);
        i.putExtra("_id",-1);
        i.putExtra("profiles_id",0);
        fragment.startActivity(i);
    }
}
