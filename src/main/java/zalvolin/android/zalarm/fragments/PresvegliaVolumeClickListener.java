/*
 * Opens a seek bar dialog for presveglia_volume when the volume row is clicked, bounded by the
 * alarm stream's maximum volume.
 */
package zalvolin.android.zalarm.fragments;

import android.content.Context;
import android.media.AudioManager;
import android.view.View;

import zalvolin.android.zalarm.ProfileTabHostActivity;
import zalvolin.android.zalarm.R;
import zalvolin.android.zalarm.utils.SharedLibUtils;

class PresvegliaVolumeClickListener implements View.OnClickListener {
    final PresvegliaProfileFragment fragment;

    PresvegliaVolumeClickListener(PresvegliaProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        PresvegliaVolumeDialogListener listener = new PresvegliaVolumeDialogListener(this);
        AudioManager audioManager = (AudioManager)fragment.getActivity().getSystemService(Context.AUDIO_SERVICE);
        // The maximum is stored in the fragment's static field before the dialog opens, because
        // the dialog listener divides by it to show the percentage.
        PresvegliaProfileFragment.maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM);
        // The stored volume is the starting position and the stream maximum is the upper bound.
        SharedLibUtils.showSeekBarDialog(fragment.getActivity(), ProfileTabHostActivity.profileValues.getAsInteger("presveglia_volume"), PresvegliaProfileFragment.maxVolume, fragment.getString(R.string.volumepresveglia),listener);
    }
}
