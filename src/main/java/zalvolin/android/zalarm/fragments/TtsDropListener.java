/*
 * Handles a drag-and-drop reorder of the speech list: it moves the row inside ttsAdapter, then
 * rewrites "tts_list" from the adapter's display strings so the stored order follows the screen.
 * Each row is turned back into its stored form by reversing the labelling done in refreshTtsList.
 */
package zalvolin.android.zalarm.fragments;

import zalvolin.android.zalarm.ProfileTabHostActivity;
import zalvolin.android.zalarm.R;
import zalvolin.android.zalarm.ui.dslv.DropListener;
import zalvolin.android.zalarm.utils.SharedLibUtils;

class TtsDropListener implements DropListener {
    final TtsProfileFragment self;

    TtsDropListener(TtsProfileFragment in) {
        self = in;
    }

    @Override
    public void drop(int from, int to) {

        String item = TtsProfileFragment.ttsAdapter.getItem(from);

        TtsProfileFragment.ttsAdapter.notifyDataSetChanged();
        TtsProfileFragment.ttsAdapter.remove(item);
        TtsProfileFragment.ttsAdapter.insert(item, to);



        int count = TtsProfileFragment.ttsAdapter.getCount();

        String newList = "";
        for (int i = 0; i < count; i++) {
            String tempItem = TtsProfileFragment.ttsAdapter.getItem(i);

            // A row shown as "<label 9>: phrase" goes back to "9:phrase"; trimming the text after
            // the first colon drops the space refreshTtsList puts after it.
            if (tempItem.startsWith(self.getActivity().getResources().getStringArray(R.array.ttsAvailabel_human)[9] + ":")) {
                newList = SharedLibUtils.appendItem("9:" + tempItem.substring(tempItem.indexOf(":") + 1).trim(), newList);
            } else if (tempItem.startsWith((self.getActivity()).getResources().getStringArray(R.array.ttsAvailabel_human)[10] + ":")) {
                newList = SharedLibUtils.appendItem("10:" + tempItem.substring(tempItem.indexOf(":") + 1).trim(), newList);
            } else {
                // A plain row is mapped back to its index through langIndex, the label-to-position
                // map built in onResume.
                newList = SharedLibUtils.appendItem(TtsProfileFragment.langIndex.get(TtsProfileFragment.ttsAdapter.getItem(i)) + "", newList);
            }
        }
        ProfileTabHostActivity.profileValues.put("tts_list", newList);
        ProfileTabHostActivity.profileValues.put("update", true);
    }

}
