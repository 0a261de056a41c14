/*
 * Shows the profile list screen. It inflates a layout whose add button is wired to
 * AddProfileClickListener, and once the activity exists it puts a new ProfileListFragment into the
 * frameListProfile container. Each onActivityCreated replaces whatever fragment is already there
 * with a fresh one, using the open transition.
 */
package zalvolin.android.zalarm.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import zalvolin.android.zalarm.R;

public class ProfileListHostFragment extends Fragment{
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View x =  inflater.inflate(R.layout.profile_list, container, false);
		x.findViewById(R.id.fabAddProfile).setOnClickListener(new AddProfileClickListener(this));
		return x;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager .beginTransaction();
		fragmentTransaction.replace(R.id.frameListProfile, ProfileListFragment.newInstance());
		fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		fragmentTransaction.commit();
	}

}
