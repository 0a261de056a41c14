/*
 * Asks the user to confirm adding the current search text as an entry; confirming hands control to
 * AddVideoConfirmListener, which reaches the same fragment through this listener's field.
 */
package zalvolin.android.zalarm;

import android.support.v7.app.AlertDialog;
import android.view.View;

class AddVideoButtonListener implements View.OnClickListener {
    final YoutubeSearchFragment fragment;

    AddVideoButtonListener(YoutubeSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {

        // Empty input shows no dialog, so nothing can be added from a blank box.
        if (fragment.searchInput.getText().length() > 0) {

            AlertDialog.Builder alert = new AlertDialog.Builder(
                    VideoSearch.mActivity, R.style.ActivityDialog);

            alert.setTitle(fragment.getString(R.string.domanda));
            alert.setMessage(fragment.getString(R.string.domandayoutubeadd));

            alert.setPositiveButton(fragment.getString(R.string
                    .si), new AddVideoConfirmListener(this));

            // A null listener means cancelling only closes the dialog.
            alert.setNegativeButton(fragment.getString(R.string.annulla),
                    null);

            alert.create().show();

        }
    }
}
