/*
 * Binds rows of an alarm cursor into expandable list items. newView inflates a row and keeps its
 * child views in an AlarmViewHolder stored as the view's tag, and bindView fills that holder from
 * the current cursor row, querying the repetition and profile providers for linked records.
 * Expanded rows are remembered by alarm id in a set, so a recycled view gets the right collapsed
 * or expanded state on every bind. getView replaces the base recycling so that views still shifted
 * by an animation are not reused, and per-row listeners receive this adapter plus the row's alarm
 * id or holder.
 */
package zalvolin.android.zalarm.ui;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.CursorAdapter;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.HashSet;

import zalvolin.android.zalarm.R;
import zalvolin.android.zalarm.model.ProfileContract;
import zalvolin.android.zalarm.model.RepetitionContract;
import zalvolin.android.zalarm.utils.SharedLibUtils;

/**
 * Un adapter per ListView Supporta elementi expandibili
 */
public class AlarmCursorAdapter extends CursorAdapter {

    /**
     * Id of the alarm most recently passed to expandItem; it is -1 until the first expansion.
     */
    int expandedId = -1;
    /**
     * List this adapter feeds; findItemViewById scans its child views.
     */
    final ListView mList;
    /**
     * Activity used for inflating rows and for the theme colour and resource lookups in
     * setIconState.
     */
    FragmentActivity activity;

    /**
     * Ids of expanded alarms, keyed by alarm id rather than list position, so the state follows
     * the alarm when rows shift or views are recycled.
     */
    private final HashSet<Integer> expandedIds = new HashSet<>();
    final Runnable refreshRunnable = new ListRefreshRunnable(this);

    /**
     * The base class receives the application context, but mContext is then replaced with the
     * activity, so getView (which passes mContext to newView and bindView) and the resource
     * lookups in bindView use the activity.
     */
    public AlarmCursorAdapter(FragmentActivity myContext, Cursor c, ListView l) {
        super(myContext.getApplicationContext(), c, 0);
        mList = l;
        this.activity = myContext;
        mContext = activity;
        // Used only for the alarm stream's maximum volume, which bindView divides by to show each
        // alarm's volume as a percentage.
        audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
    }

    private boolean isExpanded(int alarmId) {
        return expandedIds.contains(alarmId);
    }

    /**
     * Walks the list's child views and returns the first one whose holder carries the given alarm
     * id, or null if none matches; indexes with no child or no holder tag are skipped.
     */
    private View findItemViewById(int alarmId) {
        for (int i = 0; i < mList.getCount(); i++) {
            View item = mList.getChildAt(i);
            if (item != null) {
                AlarmViewHolder holder = (AlarmViewHolder) item.getTag();
                if (holder != null) {
                    if (holder.alarmId == alarmId) {
                        return item;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Shows the expanded area in place of the info area, records the id so later binds keep the
     * row open, and attaches a collapse handler to this holder.
     */
    void expandItem(AlarmViewHolder holder) {
        holder.expandArea.setVisibility(View.VISIBLE);
        holder.infoArea.setVisibility(View.GONE);
        expandedIds.add(holder.alarmId);
        bindCollapseListener(holder);
        expandedId = holder.alarmId;
    }

    /**
     * Only forgets the expanded state; the row's views are left as they are until the next bind,
     * which then shows it collapsed.
     */
    final void removeExpanded(int alarmId) {

        expandedIds.remove(alarmId);
    }

    /**
     * A new listener on each call ties it to this holder, whose alarmId bindView refreshes on each
     * bind.
     */
    private void bindCollapseListener(final AlarmViewHolder holder) {
        holder.collapseView.setOnClickListener(new CollapseClickListener(this, holder));
    }

    /**
     * Every alarm id leads to the same full rebind of the visible rows.
     */
    public void onDataChanged(int alarmId) {

        notifyDataSetChanged();

    }

    /**
     * Shorthand for an icon that has no zodiac sign.
     */
    private void setIconState(Activity mActivity, int enabled, ImageView icon, int resId) {
        setIconState(mActivity, enabled, icon, resId, null);
    }

    /**
     * A flag of 0 shows the plain icon with any tint cleared; any other value tints it with the
     * theme's colorAccent, and when a sign name is given the icon shows that sign's symbol instead
     * of resId.
     */
    private void setIconState(Activity mActivity, int enabled, ImageView icon, int resId, String zodiacSign) {
        if (enabled == 0) {
            icon.setImageResource(resId);
            icon.clearColorFilter();
        } else {
            if (zodiacSign == null) {
                icon.setImageResource(resId);
            } else {

                // calcolo id segno
                String[] stringArray = mActivity.getResources().getStringArray(R.array.zodiac_seed);
                // Position of the sign in zodiac_seed, found by exact string match; if no entry
                // matches, the loop finishes with zodiacId equal to the array length.
                int zodiacId = 0;
                for (int i = 0; i < stringArray.length; i++) {
                    if (stringArray[i].equals(zodiacSign)) {
                        break;
                    }
                    zodiacId++;
                }
                SharedLibUtils.setHoroscopeSymbolImage(zodiacId, icon);
            }
            icon.setColorFilter(SharedLibUtils.resolveThemeColor(mActivity, R.attr.colorAccent));
        }
    }

    private AudioManager audioManager;

    /**
     * Fills a new or recycled row from the cursor's current row; each visibility, text and
     * listener that depends on the data is set on every path, because a reused view keeps whatever
     * the previous alarm left in it.
     */
    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        // lettura alarm dal cursore
        AlarmViewHolder holder = (AlarmViewHolder) view.getTag();

        // Read on every bind because the holder may have belonged to another alarm; the listeners
        // created below capture this value.
        final int alarmId = cursor.getInt(cursor.getColumnIndex("_id"));
        holder.alarmId = alarmId;
        @SuppressWarnings("unused")
        boolean alarm_enabled = (cursor.getInt(cursor.getColumnIndex("active")) == 1);

        // gestione icona e label e data
        holder.labelView.setText(cursor.getString(cursor.getColumnIndex("label")));
        holder.labelView2.setText(cursor.getString(cursor.getColumnIndex("label")));
        String dateText = cursor.getString(cursor.getColumnIndex("date"));

        // Example: "07:30:00" gives three parts with zero seconds and shows "07:30"; "07:30:15" is
        // shown whole; "07:30" gives two parts and is shown as "07:30".
        String[] dateSplit = dateText.split(":");

        if (dateSplit.length > 2 && Integer.parseInt(dateSplit[2]) > 0) {
            holder.dateView.setText(dateText);

        } else {
            holder.dateView.setText(dateSplit[0] + ":" + dateSplit[1]);
        }

        // Rebound each time so the click handler refers to this row's alarm and holder.
        holder.dateView.setOnClickListener(new DateClickListener(this, alarmId, holder));

        // gestione campo snooze

        int snooze_time = cursor.getInt(cursor.getColumnIndex("snooze"));

        // Snooze is stored in seconds: 0 hides both views, -1 shows the first snooze_human_value
        // label, and any other value shows whole minutes by integer division, e.g. 300 gives "5
        // min" and 90 gives "1 min".
        if (snooze_time == 0) {
            holder.snoozeIcon.setVisibility(View.GONE);
            holder.snoozeTimeView.setVisibility(View.GONE);
        } else if (snooze_time == -1) {
            holder.snoozeTimeView.setText(mContext.getResources().getStringArray(R.array.snooze_human_value)[0]);
            holder.snoozeIcon.setVisibility(View.VISIBLE);
            holder.snoozeTimeView.setVisibility(View.VISIBLE);
        } else {

            int value = snooze_time / 60;
            String textValue = value + " " + "min";
            holder.snoozeTimeView.setText(textValue);
            holder.snoozeIcon.setVisibility(View.VISIBLE);
            holder.snoozeTimeView.setVisibility(View.VISIBLE);
        }

        // Indexes 0 and 1 both show the volume, and 1 also shows vibrations_human_value entry 1;
        // any other index shows entry 2 and hides the volume views.
        int vibrationSelectedIndex = cursor.getInt(cursor.getColumnIndex("vibration"));
        if (vibrationSelectedIndex == 0) {
            holder.vibrationIcon.setVisibility(View.GONE);
            holder.vibrationInfoView.setVisibility(View.GONE);

            // The volume is shown as a percentage of the alarm stream maximum: a stored 4 with a
            // maximum of 7 gives round(57.1) = 57%, and 0% dims the icon to half opacity.
            int volume = cursor.getInt(cursor.getColumnIndex("volume"));
            int currentVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM);
            int progress = Math.round((((float) volume / (float) currentVolume) * 100));
            holder.volumeInfoView.setText(progress + "%");
            if (progress == 0) {
                SharedLibUtils.setAlpha(holder.volumeIcon, 0.5f);
            } else {
                SharedLibUtils.setAlpha(holder.volumeIcon, 1.0f);
            }

            holder.volumeInfoView.setVisibility(View.VISIBLE);
            holder.volumeIcon.setVisibility(View.VISIBLE);

        } else if (vibrationSelectedIndex == 1) {
            holder.vibrationInfoView.setText(mContext.getResources().getStringArray(R.array.vibrations_human_value)[1]);
            holder.vibrationIcon.setVisibility(View.VISIBLE);
            holder.vibrationInfoView.setVisibility(View.VISIBLE);

            // Same percentage and dimming as in the index 0 branch.
            int volume = cursor.getInt(cursor.getColumnIndex("volume"));
            int currentVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM);
            int progress = Math.round((((float) volume / (float) currentVolume) * 100));
            holder.volumeInfoView.setText(progress + "%");
            if (progress == 0) {
                SharedLibUtils.setAlpha(holder.volumeIcon, 0.5f);
            } else {
                SharedLibUtils.setAlpha(holder.volumeIcon, 1.0f);
            }

            holder.volumeInfoView.setVisibility(View.VISIBLE);
            holder.volumeIcon.setVisibility(View.VISIBLE);

        } else {
            holder.vibrationInfoView.setText(mContext.getResources().getStringArray(R.array.vibrations_human_value)[2]);
            holder.vibrationIcon.setVisibility(View.VISIBLE);
            holder.vibrationInfoView.setVisibility(View.VISIBLE);
            holder.volumeInfoView.setVisibility(View.GONE);
            holder.volumeIcon.setVisibility(View.GONE);
        }

        // A positive id links a repetition record, fetched by appending the id to the repetition
        // content URI; 0 or less hides the repetition text.
        int id_repetition = cursor.getInt(cursor.getColumnIndex("id_repetition"));
        if (id_repetition > 0) {
            Cursor repetitionCursor = context.getContentResolver().query(Uri.withAppendedPath(RepetitionContract.CONTENT_URI, "" + id_repetition), RepetitionContract.PROJECTION, null, null, null);
            holder.repetitionView.setVisibility(View.VISIBLE);
            if (repetitionCursor != null) {

                // When there is no matching row, the error string is shown instead of a
                // description.
                if (repetitionCursor.moveToNext()) {
                    ContentValues values = RepetitionContract.toContentValues(repetitionCursor);
                    SharedLibUtils.setRepetitionDescription(values, holder.repetitionView);
                } else {
                    holder.repetitionView.setText(mContext.getString(R.string.erroreripetizioni));
                }
                // Closed once the row has been read or found missing.
                repetitionCursor.close();
            } else {
                holder.repetitionView.setText(mContext.getString(R.string.erroreripetizioni));
            }
        } else {
            holder.repetitionView.setVisibility(View.GONE);
        }

        int id_profile = cursor.getInt(cursor.getColumnIndex("id_profile"));
        // The profile id is stored on the item layout under the layoutAlarmItem key, including 0
        // when no profile is linked.
        holder.itemLayout.setTag(R.id.layoutAlarmItem, id_profile);

        // A positive id shows the profile area and loads that profile's label and feature flags.
        if (id_profile > 0) {

            holder.profileLayout.setVisibility(View.VISIBLE);
            Cursor profileCursor = context.getContentResolver().query(Uri.withAppendedPath(ProfileContract.CONTENT_URI, "" + id_profile), ProfileContract.PROJECTION, null, null, null);

            if (profileCursor != null) {

                if (profileCursor.moveToNext()) {

                    holder.profileView.setText(profileCursor.getString(profileCursor.getColumnIndex("label")));

                } else {

                    holder.profileView.setText(mContext.getString(R.string.erroreprofilo));
                }

                // An exception while reading the flags skips the remaining icon updates, so those
                // icons keep their state from the previous bind, but control still reaches the
                // close below.
                try {

                    int proverbi = profileCursor.getInt(profileCursor.getColumnIndex("proverbi_enabled"));
                    setIconState(activity, proverbi, holder.proverbiIcon, R.drawable.ic_action_nuggets);

                    int biscotto = profileCursor.getInt(profileCursor.getColumnIndex("biscotto_enabled"));
                    setIconState(activity, biscotto, holder.biscottoIcon, R.drawable.ic_action_cookies);

                    int kamasutra = profileCursor.getInt(profileCursor.getColumnIndex("kamasutra_enabled"));
                    setIconState(activity, kamasutra, holder.kamasutraIcon, R.drawable.ic_action_kamasutra);

                    int weather = profileCursor.getInt(profileCursor.getColumnIndex("weather_enabled"));
                    setIconState(activity, weather, holder.weatherIcon, R.drawable.ic_action_weather);

                    int audiofile = profileCursor.getInt(profileCursor.getColumnIndex("presveglia_enabled"));
                    setIconState(activity, audiofile, holder.presvegliaIcon, R.drawable.ic_action_alarmtone);


                    int feedrss = profileCursor.getInt(profileCursor.getColumnIndex("feedrss_cond"));
                    setIconState(activity, feedrss, holder.feedRssIcon, R.drawable.ic_action_feed);


                    // The zodiac icon also receives the stored sign name, so setIconState can show
                    // that sign's symbol.
                    int zodiac = profileCursor.getInt(profileCursor.getColumnIndex("zodiac_enabled"));
                    String zodiacSignName = profileCursor.getString(profileCursor.getColumnIndex("zodiac"));
                    setIconState(activity, zodiac, holder.zodiacIcon, R.drawable.ic_action_horoscope, zodiacSignName);


                    int postit = profileCursor.getInt(profileCursor.getColumnIndex("postit_enabled"));
                    setIconState(activity, postit, holder.postItIcon, R.drawable.ic_action_postit);

                    int tts = profileCursor.getInt(profileCursor.getColumnIndex("tts_enabled"));
                    setIconState(activity, tts, holder.ttsIcon, R.drawable.ic_action_tts);

                } catch (Exception e) {

                }

                profileCursor.close();

            } else {

                holder.profileView.setText(mContext.getString(R.string.erroreprofilo));
            }
        } else {

            holder.profileLayout.setVisibility(View.GONE);

        }

        // The old listener is removed first, because setChecked on a recycled view would otherwise
        // fire the listener bound to the previous alarm's id.
        holder.alarmSwitch.setOnCheckedChangeListener(null);

        if (cursor.getInt(cursor.getColumnIndex("active")) > 0) {

            holder.alarmSwitch.setChecked(true);

        } else {

            holder.alarmSwitch.setChecked(false);
        }

        holder.alarmSwitch.setTag(R.id.switchAlarm, alarmId);

        // New listeners capture this alarm id; the delete listener also receives the profile id
        // read above.
        holder.alarmSwitch.setOnCheckedChangeListener(new AlarmSwitchListener(this, alarmId));
        holder.deleteButton.setTag(R.id.deleteAlarm, alarmId);
        holder.deleteButton.setOnClickListener(new DeleteAlarmListener(this, alarmId, id_profile));

        // Set from the expanded set on every bind, so a recycled view does not keep another
        // alarm's state.
        holder.expandArea.setVisibility(isExpanded(alarmId) ? View.VISIBLE : View.GONE);
        holder.infoArea.setVisibility(isExpanded(alarmId) ? View.GONE : View.VISIBLE);

        holder.infoArea.setOnClickListener(new ExpandClickListener(this, holder));

        // Expanded rows go through expandItem again so the collapse handler is attached to this
        // holder.
        if (isExpanded(alarmId)) {
            expandItem(holder);
        }

    }

    /**
     * Returns null when the cursor cannot move to the position. Otherwise it reuses convertView
     * unless that view is still translated, and it binds with mContext, which holds the activity.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View v;
        if (!getCursor().moveToPosition(position)) {
            v = null;
        } else {

            if (convertView == null) {

                v = newView(mContext, getCursor(), parent);

            } else {

                // una view traslata da un'animazione non viene riutilizzata
                if (Build.VERSION.SDK_INT > 10) {
                    // A view still offset by an animation is replaced by a newly inflated one; the
                    // translation getters exist only from API 11, hence the version check.
                    if (convertView.getTranslationX() != 0 || convertView.getTranslationY() != 0) {
                        v = newView(mContext, getCursor(), parent);
                    } else {
                        v = convertView;
                    }

                } else { // no objectanimator if android less than 11
                    v = convertView;
                }
            }
            bindView(v, mContext, getCursor());
        }

        return v;
    }

    /**
     * Inflates with the activity's inflater and stores the AlarmViewHolder as the view's tag,
     * which bindView reads back.
     */
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {

        final LayoutInflater inflater = activity.getLayoutInflater();

        View view = inflater.inflate(R.layout.alarm_list_item, parent, false);

        AlarmViewHolder holder = new AlarmViewHolder(this);

        // The id is set here for the first binding; bindView refreshes holder.alarmId on every
        // bind.
        holder.alarmId = cursor.getInt(cursor.getColumnIndex("_id"));

        holder.itemLayout = view.findViewById(R.id.layoutAlarmItem);
        holder.labelView = (TextView) view.findViewById(R.id.labelAlarm);
        holder.labelView2 = (TextView) view.findViewById(R.id.labelAlarm2);
        holder.dateView = (TextView) view.findViewById(R.id.dateAlarm);
        holder.deleteButton = (ImageView) view.findViewById(R.id.deleteAlarm);
        holder.expandArea = view.findViewById(R.id.expand_area);
        holder.infoArea = view.findViewById(R.id.info_area);
        holder.collapseView = (ViewGroup) view.findViewById(R.id.collapse);

        // Snooze
        holder.snoozeIcon = (ImageView) view.findViewById(R.id.ImageSnooze);
        holder.snoozeTimeView = (TextView) view.findViewById(R.id.TextSnoozeTime);

        // Vibrazione
        holder.vibrationIcon = (ImageView) view.findViewById(R.id.ImageVibr);
        holder.vibrationInfoView = (TextView) view.findViewById(R.id.TextVibrationInfo);

        // Volume
        holder.volumeIcon = (ImageView) view.findViewById(R.id.ImageVol);
        holder.volumeInfoView = (TextView) view.findViewById(R.id.TextVolumeInfo);

        // Profilo
        holder.feedRssIcon = (ImageView) view.findViewById(R.id.ImageFeedrrs);
        holder.ttsIcon = (ImageView) view.findViewById(R.id.ImageTTS);        holder.proverbiIcon = (ImageView) view.findViewById(R.id.ImageProv);
        holder.biscottoIcon = (ImageView) view.findViewById(R.id.ImageBisc);
        holder.kamasutraIcon = (ImageView) view.findViewById(R.id.ImageKama);
        holder.weatherIcon = (ImageView) view.findViewById(R.id.ImageWeather);
        holder.zodiacIcon = (ImageView) view.findViewById(R.id.ImageZodiac);
        holder.presvegliaIcon = (ImageView) view.findViewById(R.id.ImagePresveglia);
        holder.postItIcon = (ImageView) view.findViewById(R.id.ImagePostIt);
        holder.repetitionView = (TextView) view.findViewById(R.id.textRepetitionsAlarm);
        holder.profileLayout = view.findViewById(R.id.textProfileLayout);
        holder.profileView = (TextView) view.findViewById(R.id.textProfileAlarm);
        holder.alarmSwitch = (SwitchCompat) view.findViewById(R.id.switchAlarm);

        // bindView and findItemViewById read the holder back from this tag.
        view.setTag(holder);

        return view;
    }
}
