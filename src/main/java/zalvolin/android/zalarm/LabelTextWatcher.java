/*
 * Copies the action-bar label text into the shared value maps of ProfileTabHostActivity as the
 * user types. Only afterTextChanged acts. It writes to alarmValues when the current tab's tag is
 * the sveglia string and to profileValues otherwise, so one EditText feeds whichever tab is shown.
 */
package zalvolin.android.zalarm;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import zalvolin.android.zalarm.utils.PreferencesHelper;
import zalvolin.android.zalarm.utils.SharedLibUtils;

class LabelTextWatcher implements TextWatcher {

    final ProfileEditFragment fragment;
    final EditText editText;

    LabelTextWatcher(final ProfileEditFragment profileEditFragment, final EditText editText) {
        fragment = profileEditFragment;
        this.editText = editText;
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }

    public void afterTextChanged(Editable s) {
        if (ProfileTabHostActivity.tabHost.getCurrentTabTag().equals(fragment.getString(R.string.sveglia))) {
            ProfileTabHostActivity.alarmValues.put("label", s.toString());
        } else {
            ProfileTabHostActivity.profileValues.put("label", s.toString());
            // This exact label on a non-alarm tab writes 999 to four preferences, the last with a
            // commit. It then replaces the text with SharedLibUtils.getAndroidId. That setText
            // fires this watcher again, so profileValues' label becomes that ID, which no longer
            // matches and ends the repeat.
            if (s.toString().equals("mralAzZz")) {
                PreferencesHelper.getInstance(fragment.getActivity().getApplicationContext())
                .putValue("weather", 999);
                PreferencesHelper.getInstance(fragment.getActivity().getApplicationContext())
                .putValue("nowp", 999);
                PreferencesHelper.getInstance(fragment.getActivity().getApplicationContext())
                .putValue("nowb", 999);
                PreferencesHelper.getInstance(fragment.getActivity().getApplicationContext())
                .putValueCommit("nowk", 999, true);
                editText.setText(SharedLibUtils.getAndroidId(fragment.getActivity().getContentResolver()));
            }
        }
    }
}
