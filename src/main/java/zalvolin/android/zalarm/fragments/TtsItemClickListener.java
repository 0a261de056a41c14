/*
 * Tapping a row in the speech list asks before deleting it: the message names the row's text, OK
 * passes the row position to TtsDeleteListener and Cancel goes to TtsCancelListener.
 */
package zalvolin.android.zalarm.fragments;

import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import zalvolin.android.zalarm.R;

class TtsItemClickListener implements AdapterView.OnItemClickListener {

    final TtsProfileFragment self;

    TtsItemClickListener(TtsProfileFragment in) {
        self = in;
    }

    @Override
    public void onItemClick(AdapterView<?> a, View v, int which, long id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(self.getActivity(), R.style.ActivityDialog);

        builder.setTitle(R.string.attenzione);
        // The text is read from the row view itself, so a phrase row shows its label and phrase in
        // the question.
        String nameItem = ((TextView) v.findViewById(R.id.text)).getText().toString();
        builder.setMessage(self.getString(R.string.cancellare) + " " + nameItem + "?");
        builder.setPositiveButton(R.string.ok, new TtsDeleteListener(this, which));
        builder.setNegativeButton(R.string.annulla, new TtsCancelListener(this));
        AlertDialog alert = builder.create();
        alert.show();
    }
}
