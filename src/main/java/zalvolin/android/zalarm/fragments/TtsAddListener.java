/*
 * Opens the dialog of speech items that can be added to the profile, listing ttsAvailabel_human;
 * TtsChoiceListener acts on the picked position.
 */
package zalvolin.android.zalarm.fragments;

import android.support.v7.app.AlertDialog;
import android.view.View;

import zalvolin.android.zalarm.R;

class TtsAddListener implements View.OnClickListener {

    final TtsProfileFragment self;

    TtsAddListener(TtsProfileFragment in) {
        self = in;
    }

    @Override
    public void onClick(View v) {
        AlertDialog.Builder children = new AlertDialog.Builder(self.getActivity(), R.style.ActivityDialog);

        // A checked item of -1 leaves every row unselected when the dialog opens.
        children.setSingleChoiceItems(R.array.ttsAvailabel_human, -1, new TtsChoiceListener(this));

        AlertDialog dialog = children.create();
        dialog.show();
    }

}
