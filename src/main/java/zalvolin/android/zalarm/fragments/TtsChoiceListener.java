/*
 * Acts on a row picked in the add dialog and extends the "tts_list" string in profileValues.
 * Position 9 opens a second dialog for a typed phrase, stored later by TtsPhraseListener as
 * "9:text". Position 10 opens a number picker for a pause, stored by TtsPauseListener as
 * "10:value". Any other position is appended at once as its bare index. After every branch the
 * speech switch is turned on right away.
 */
package zalvolin.android.zalarm.fragments;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import zalvolin.android.zalarm.ProfileTabHostActivity;
import zalvolin.android.zalarm.R;
import zalvolin.android.zalarm.utils.SharedLibUtils;

class TtsChoiceListener implements DialogInterface.OnClickListener {

    final TtsAddListener self;

    TtsChoiceListener(TtsAddListener in) {
        self = in;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();

            if (which == 9) { // TESTO LIBERO !!!
                //Prompting for text
                final AlertDialog.Builder parental = new AlertDialog.Builder(self.self.getActivity(), R.style.ActivityDialog);
                parental.setTitle(self.self.getActivity().getString(R.string.inseriscitesto));
                LayoutInflater inflater = self.self.getActivity().getLayoutInflater();
                View layout = inflater.inflate(R.layout.dialog_add_tts_phrase, null, false);
                final EditText input = (EditText) layout.findViewById(R.id.editTextPhrase);
                parental.setView(layout);

                parental.setPositiveButton(self.self.getActivity().getString(R.string.add), new TtsPhraseListener(this, input));
                parental.setNegativeButton(self.self.getActivity().getString(R.string.annulla), null);

                AlertDialog dialogBook = parental.create();
                input.addTextChangedListener(new TtsPhraseWatcher(this, dialogBook));
                dialogBook.show();
                // AlertDialog creates its buttons when shown, so the positive button is looked up
                // only after show(); it starts disabled and TtsPhraseWatcher enables it once the
                // field holds text.
                dialogBook.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);

            } else if (which == 10) {
                //build the pause dialog
                final TtsPauseListener pause = new TtsPauseListener(this);
                SharedLibUtils.showNumberPicker(self.self.getActivity(), 5, 1, 180,
                        self.self.getActivity().getString(R.string.secondidipausa),
                        pause);
            } else {
                // For example, picking position 3 appends the entry "3"; refreshTtsList then
                // rebuilds the visible rows from the updated string.
                ProfileTabHostActivity.profileValues.put("tts_list",
                        SharedLibUtils.appendItem(which + "",
                                ProfileTabHostActivity.profileValues.getAsString("tts_list")));
                ProfileTabHostActivity.profileValues.put("update", true);
                self.self.refreshTtsList();
            }
            ((SwitchCompat) TtsProfileFragment.rootView.findViewById(R.id.TTSProfileSwitch)).setChecked(true);
    }
}
