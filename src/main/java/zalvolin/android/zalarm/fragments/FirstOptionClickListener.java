/*
 * Click handler that loads the string resource opz1 through the owning options fragment and shows
 * it with that fragment's showInfoDialog.
 */
package zalvolin.android.zalarm.fragments;

import android.view.View;

import zalvolin.android.zalarm.R;

class FirstOptionClickListener implements View.OnClickListener
{
    final OptionsProfileFragment fragment;
    FirstOptionClickListener(OptionsProfileFragment fragment)
    {
        this.fragment=fragment;
    }

    @Override
    public void onClick(View v) {
        String info = fragment.getString(R.string.opz1);
        fragment.showInfoDialog(info);
    }
}
