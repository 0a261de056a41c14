/*
 * Click handler that loads the string resource opz2 through the owning options fragment and shows
 * it with that fragment's showInfoDialog.
 */
package zalvolin.android.zalarm.fragments;

import android.view.View;

import zalvolin.android.zalarm.R;

class SecondOptionClickListener implements View.OnClickListener
{
    final OptionsProfileFragment fragment;
    SecondOptionClickListener(OptionsProfileFragment fragment)
    {
        this.fragment=fragment;
    }

    @Override
    public void onClick(View v) {
        String info = fragment.getString(R.string.opz2);
        fragment.showInfoDialog(info);
    }
}
