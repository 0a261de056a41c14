/*
 * Screen for a profile's spoken-text settings: an on/off switch, a volume bar and a reorderable
 * list of speech items, all backed by the shared profileValues map in ProfileTabHostActivity.
 * onResume attaches the listeners, fills defaults or loads the stored profile once, builds
 * langIndex and then calls refreshTtsList, which decodes "tts_list" into display labels for a new
 * adapter. The adapter, root view and langIndex are static so the listener classes in this package
 * can reach them; they describe the most recently created view.
 */
package zalvolin.android.zalarm.fragments;

import android.content.Context;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.SeekBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import zalvolin.android.zalarm.ProfileTabHostActivity;
import zalvolin.android.zalarm.R;
import zalvolin.android.zalarm.model.ProfileContract;
import zalvolin.android.zalarm.ui.dslv.DragScrollProfile;
import zalvolin.android.zalarm.ui.dslv.DragSortListView;
import zalvolin.android.zalarm.ui.dslv.DropListener;
import zalvolin.android.zalarm.ui.dslv.RemoveListener;
import zalvolin.android.zalarm.utils.SharedLibUtils;

public class TtsProfileFragment extends Fragment {

    /**
     * Replaced on each refreshTtsList; the drop, remove and scroll listeners read it.
     */
    static ArrayAdapter<String> ttsAdapter = null;
    static View rootView = null;
    /**
     * Maps each label of ttsAvailabel_human to its position, so TtsDropListener can turn a plain
     * row back into its stored index; rebuilt on every onResume.
     */
    static HashMap<String, Integer> langIndex;

    private static DragSortListView listView;

    private static RemoveListener removeListener = new TtsRemoveListener();

    private static DragScrollProfile scrollProfile =
            new TtsScrollProfile();

    private DropListener dropListener =
            new TtsDropListener(this);


    @Override
    public void onCreate(Bundle savedInstanceState) {
        getActivity().setTheme(R.style.Activity);
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.tts_profile_edit, container, false);


        return rootView;
    }


    /**
     * Rebuilds the list from "tts_list". Entries containing "null" are skipped. An entry "id:text"
     * becomes the label at index id, then ": ", then the text; a bare "id" becomes that label
     * alone. For example "3" shows label 3, and "10:30" shows label 10 followed by ": 30". An
     * empty or missing list turns the switch off. listView must already be assigned, which
     * onResume does before calling this.
     */
    final void refreshTtsList() {
        List<String> ttsList = new ArrayList();

        if (ProfileTabHostActivity.profileValues.getAsString("tts_list") == null ||
                ProfileTabHostActivity.profileValues.getAsString("tts_list").length() <= 0) {
            ((SwitchCompat) rootView.findViewById(R.id.TTSProfileSwitch)).setChecked(false);
        } else {
             String[] ttsS = SharedLibUtils.splitItems(ProfileTabHostActivity.profileValues.getAsString("tts_list"));
                for (int i = 0; i < ttsS.length; i++) {
                    if (!ttsS[i].contains("null")) {
                        // Only a colon after at least one character counts; the id is the text
                        // before the first colon, so a phrase may itself contain colons.
                        if (ttsS[i].indexOf(":") > 0) {
                            int id = Integer.parseInt(ttsS[i].substring(0, ttsS[i].indexOf(":")));
                            String phrase = ttsS[i].substring(ttsS[i].indexOf(":") + 1);
                            ttsList.add((getActivity().getResources().getStringArray(R.array.ttsAvailabel_human))[id] + ": " + phrase);
                        } else {
                            ttsList.add(getActivity().getResources().getStringArray(R.array.ttsAvailabel_human)[Integer.parseInt(ttsS[i])]);
                        }

                    }
                }

            }
        ttsAdapter = new ArrayAdapter<String>(getActivity().getApplicationContext(),
                R.layout.tts_profile_listitem, R.id.text, ttsList);
        listView.setAdapter(ttsAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        ((SwitchCompat) rootView.findViewById(R.id.TTSProfileSwitch)).setOnCheckedChangeListener(new TtsSwitchListener(this));

        // The bar's maximum is the music stream's maximum volume, so progress values are stream
        // volume steps.
        SharedLibUtils.tintSeekBar(getActivity(), (SeekBar) rootView.findViewById(R.id.ttsProfileVolume));
        ((SeekBar) rootView.findViewById(R.id.ttsProfileVolume)).
                setMax(((AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE)).getStreamMaxVolume(
                        AudioManager.STREAM_MUSIC));
        ((SeekBar) rootView.findViewById(R.id.ttsProfileVolume)).setOnSeekBarChangeListener(new TtsVolumeListener(this));

        rootView.findViewById(R.id.ttsProfileAdd).setOnClickListener(new TtsAddListener(this));

        // Defaults and the database load run only while "tts_enabled" is absent, so values edited
        // earlier survive a later resume.
        if (!ProfileTabHostActivity.profileValues.containsKey("tts_enabled")) {
            ProfileTabHostActivity.profileValues.put("tts_enabled", 0);
            ProfileTabHostActivity.profileValues.put("tts_list", "");
            ProfileTabHostActivity.profileValues.put("tts_volume", 7);
            // An _id of 0 keeps the defaults; otherwise the profile row is queried by appending
            // _id to the content URI and, when found, its three columns replace the defaults.
            if (ProfileTabHostActivity.profileValues.getAsInteger("_id") != 0) {
                String[] projection = null;
                Cursor c = getActivity().getContentResolver().
                        query(Uri.withAppendedPath(
                                ProfileContract.CONTENT_URI, ProfileTabHostActivity.profileValues.getAsString("_id")),
                                projection, null, null, null
                        );
                if (c != null) {
                    if (c.moveToFirst()) {
                        ProfileTabHostActivity.profileValues.put("tts_enabled", c.getInt(c.getColumnIndex("tts_enabled")));
                        ProfileTabHostActivity.profileValues.put("tts_list", c.getString(c.getColumnIndex("tts_list")));
                        ProfileTabHostActivity.profileValues.put("tts_volume", c.getInt(c.getColumnIndex("tts_volume")));
                    }
                }
                if (c != null) {
                    c.close();
                }
            }
        }

        langIndex = new HashMap<>();
                String[] langs = getResources().getStringArray(R.array.ttsAvailabel_human);
                for (int i=0; i<langs.length; i++)
                    langIndex.put(langs[i], i);

        if (ProfileTabHostActivity.profileValues.getAsInteger("tts_enabled") == 1) {
            ((SwitchCompat) rootView.findViewById(R.id.TTSProfileSwitch)).setChecked(true);
        } else {
            ((SwitchCompat) rootView.findViewById(R.id.TTSProfileSwitch)).setChecked(false);
        }

        int volume = ProfileTabHostActivity.profileValues.getAsInteger("tts_volume");
        // A stored volume of 0 falls back to half the music stream's maximum, e.g. 7 when the
        // maximum is 15.
        if (volume == 0) {
            volume = ((AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE)).getStreamMaxVolume(
                            AudioManager.STREAM_MUSIC) / 2;
        }
        ((SeekBar) rootView.findViewById(R.id.ttsProfileVolume)).setProgress(volume);
        ((SeekBar) rootView.findViewById(R.id.ttsProfileVolume)).setSecondaryProgress(volume);

        listView = ((DragSortListView) rootView.findViewById(R.id.listView1tts));
        listView.setDropListener(dropListener);
        listView.setRemoveListener(removeListener);
        listView.setDragScrollProfile(scrollProfile);

        listView.setEmptyView(rootView.findViewById(android.R.id.empty));


        listView.setOnItemClickListener(new TtsItemClickListener(this));

        refreshTtsList();
    }






}
