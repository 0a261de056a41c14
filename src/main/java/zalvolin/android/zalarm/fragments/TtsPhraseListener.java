/*
 * Adds the phrase typed in the text dialog to "tts_list" as "9:<text>", flags the profile for
 * update and rebuilds the list. If the field is empty, it only shows a short toast asking for
 * text.
 */
package zalvolin.android.zalarm.fragments;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import zalvolin.android.zalarm.ProfileTabHostActivity;
import zalvolin.android.zalarm.R;
import zalvolin.android.zalarm.utils.SharedLibUtils;

class TtsPhraseListener implements DialogInterface.OnClickListener {
    final TtsChoiceListener self;
    final EditText input;

    TtsPhraseListener(TtsChoiceListener in, EditText in2) {
        self = in;
        input=in2;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        //Lets add the text!!! 9
        if (input.getText().length() > 0) {
            // The list separator used by SharedLibUtils is taken out of the text, so the phrase
            // stays one entry.
            ProfileTabHostActivity.profileValues.put("tts_list",
                    SharedLibUtils.appendItem(9 + ":" + input.getText().toString().replace("|!|", " "),
                            ProfileTabHostActivity.profileValues.getAsString("tts_list")));
            ProfileTabHostActivity.profileValues.put("update", true);
            self.self.self.refreshTtsList();
        } else {
            Toast.makeText(self.self.self.getActivity().getApplicationContext(), self.self.self.getActivity().getString(R.string.inseriscitesto), Toast.LENGTH_SHORT).show();
        }
    }
}
