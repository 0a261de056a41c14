/*
 * Fragment for a profile's RSS settings: an on/off switch stored as "feedrss_cond" in
 * ProfileTabHostActivity.profileValues, and a list of saved feeds read from the "rssList"
 * preference. Nearly all state is static, including the last created instance and its root view,
 * so the static helpers and the listener classes in this package reach the fragment without a
 * reference; onCreate and onCreateView must run before refreshFeedList or parseFeeds. onResume
 * loads the profile's stored feed settings, wires the buttons and the switch, and rebuilds the
 * list. showNetFeedDialog starts a download of the feed catalogue, parseFeeds cuts a catalogue
 * page into entries, and showAddFeedDialog takes a typed URL.
 */
package zalvolin.android.zalarm.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.ParseException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.diagnostics.CrashReporter;
import zalvolin.android.zalarm.ProfileTabHostActivity;
import zalvolin.android.zalarm.R;
import zalvolin.android.zalarm.log.AppUtils;
import zalvolin.android.zalarm.model.ProfileContract;
import zalvolin.android.zalarm.model.SettingEntry;
import zalvolin.android.zalarm.ui.FeedRssAdapter;
import zalvolin.android.zalarm.utils.HttpLibrary;
import zalvolin.android.zalarm.utils.PreferencesHelper;
import zalvolin.android.zalarm.utils.SharedLibUtils;

public class FeedRssFragment extends Fragment{
    /**
     * Set in onCreateView and read by onResume and refreshFeedList; being static, it is the view
     * of the most recently inflated fragment.
     */
    static View rootView = null;
    /**
     * The manual add dialog most recently built by showAddFeedDialog.
     */
    static AlertDialog dialog;
    /**
     * Catalogue address: showNetFeedDialog resets it to the base URL, and parseFeeds adds a "lang"
     * query parameter when given a country index above 0.
     */
    static String feedUrl;

    static SparseArray<SettingEntry> feedItems;
    /**
     * refreshFeedList fills this and feedUrls in parallel, so index c of both comes from the same
     * stored entry.
     */
    static String[] feedTitles;
    static String[] feedUrls;
    static FeedRssAdapter feedAdapter;
    static View.OnClickListener feedClickListener;
    static CompoundButton.OnCheckedChangeListener feedSwitchListener;
    /**
     * Written by parseFeeds; it is false only when the last parse produced no entries, a failed
     * fetch included.
     */
    static boolean hasFeeds;
    /**
     * The most recently created fragment, set in onCreate, which the static code uses for
     * resources, the activity and preferences.
     */
    static FeedRssFragment instance;
    /**
     * The running catalogue download, kept so cancelFeedLoad can stop it.
     */
    static AsyncTask<String, Integer, List<SettingEntry>> feedLoadTask;
    static AsyncTask<String, Integer, Boolean> verifyTask;

    /**
     * Downloads url and cuts the page into SettingEntry objects by plain string search: extra gets
     * the text after each <url>, key the text after <name>, and tag the optional <lang> value. A
     * start above 0 adds a "start" query parameter, and a countryIdx above 0 adds "lang" from
     * R.array.nazioni_code_lang. Any fetch or parse error is logged and the entries found so far
     * are returned, so the list can be partial or empty.
     */
    static List<SettingEntry> parseFeeds(String url, int start, AsyncTask<?, ?, ?> cancelTask, int countryIdx) {
        List<SettingEntry> setList = new ArrayList<>();
        hasFeeds = true;
        try {
            // A start of 0 or less keeps the URL's own paging.
            if (start > 0) {
                url = HttpLibrary.setQueryParam(url, "start", "" + start);
            }
            AppUtils.logDebug("WAD-FeedRSSProfile", "qui ho trovato linguaggio " + countryIdx);
            // Index 0 leaves the language out; otherwise the stored feedUrl and this request get
            // the same code.
            if (countryIdx > 0) {
                feedUrl = HttpLibrary.setQueryParam(feedUrl, "lang", countryIdx > 0 ? instance.getResources().getStringArray(R.array.nazioni_code_lang)[countryIdx] : "");
                url = HttpLibrary.setQueryParam(url, "lang", countryIdx > 0 ? instance.getResources().getStringArray(R.array.nazioni_code_lang)[countryIdx] : "");
            }

            String htmlcode = HttpLibrary.fetchPage(url);
            // each <feedrss> block holds a url, a name and an optional lang
            while (htmlcode.indexOf("<feedrss>") >= 0) {
                SettingEntry set = new SettingEntry();
                htmlcode = htmlcode.substring(htmlcode.indexOf("<url>") + 5);
                set.extra = htmlcode.substring(0, htmlcode.indexOf("</"));
                htmlcode = htmlcode.substring(htmlcode.indexOf("<name>") + 6);
                set.key = htmlcode.substring(0, htmlcode.indexOf("</"));
                try {
                    int nextBlock = htmlcode.indexOf("<feedrss>");
                    int langIdx = htmlcode.indexOf("<lang>");
                    // A <lang> counts only when it comes before the next <feedrss>, so a block
                    // without one does not take the next block's language.
                    if (langIdx >= 0 && (nextBlock < 0 || langIdx < nextBlock)) {
                        htmlcode = htmlcode.substring(langIdx + 6);
                        // The value is taken only when a closing tag follows some text; an empty
                        // <lang></lang> gives index 0, fails the > 0 test and leaves tag unset.
                        if (htmlcode.indexOf("</lang>") > 0) {
                            set.tag = htmlcode.substring(0, htmlcode.indexOf("</"));
                        }
                    }
                    // If no <img> follows, indexOf returns -1 and only the first four characters
                    // are dropped.
                    htmlcode = htmlcode.substring(htmlcode.indexOf("<img>") + 5);
                } catch (Exception e) {
                    AppUtils.logError("WAD-FeedRSSProfile", "eccezzione", e);
                    CrashReporter.logException(e);
                }
                setList.add(set);
            }
        } catch (MalformedURLException e) {
            AppUtils.logError("WAD-FeedRSSProfile", "eccezzione", e);
        } catch (SocketException e) {
            AppUtils.logError("WAD-FeedRSSProfile", "eccezzione", e);
        } catch (UnknownHostException e) {
            AppUtils.logError("WAD-FeedRSSProfile", "eccezzione", e);
        } catch (ParseException e) {
            AppUtils.logError("WAD-FeedRSSProfile", "eccezzione", e);
        } catch (IOException e) {
            AppUtils.logError("WAD-FeedRSSProfile", "eccezzione", e);
        } catch (Exception e) {
            AppUtils.logError("WAD-FeedRSSProfile", "eccezzione", e);
            CrashReporter.logException(e);
        }
        // An empty page or a failed fetch clears hasFeeds, which was set true on entry.
        if (setList.size() == 0) {
            hasFeeds = false;
        }
        return setList;
    }

    /**
     * Cancels the catalogue download and lets it interrupt a running thread; a null task does
     * nothing, and any exception from cancel is swallowed.
     */
    static void cancelFeedLoad() {
        try {
            if (feedLoadTask != null) {
                feedLoadTask.cancel(true);
            }
        } catch (Exception e3) {
        }
    }

    /**
     * Builds and shows the catalogue dialog with a language spinner and an order spinner, then
     * starts NetFeedListTask on feedUrl. Cancel stops the download, Add runs
     * AddSelectedFeedsListener, and any dismissal runs ReloadFeedsOnDismissListener. It must be
     * called on the main thread, because it starts an AsyncTask.
     */
    public static void showNetFeedDialog(final Activity a) {
        // Resetting here drops any "lang" parameter that an earlier parse added.
        feedUrl = "https://feeds.example/app/feedrss.php";

        final AlertDialog.Builder builder = new AlertDialog.Builder(a, R.style.ActivityDialog);
        LayoutInflater inflater = a.getLayoutInflater();

        final View dnetlay = inflater.inflate(R.layout.dialog_add_net_feedrss, null, false);
        ((Spinner) dnetlay.findViewById(R.id.rssNetLangSpinner)).setAdapter(new ArrayAdapter<CharSequence>(a,
                R.layout.support_simple_spinner_dropdown_item,
                a.getResources().getStringArray(R.array.nazioni_radio_lang)));
        Spinner spinnerDiv = ((Spinner) dnetlay.findViewById(R.id.rssNetOrderSpinner));
        spinnerDiv.setAdapter(new ArrayAdapter<CharSequence>(a,
                R.layout.support_simple_spinner_dropdown_item,
                a.getResources().getStringArray(R.array.netrss_order)));
        SharedLibUtils.tintIndeterminate(a, (ProgressBar) dnetlay.findViewById(R.id.netRssProgress));
        builder.setView(dnetlay);
        builder.setTitle(R.string.scaricarssdarete);
        builder.setNegativeButton(R.string.annulla, new CancelFeedLoadListener());
        builder.setPositiveButton(a.getString(R.string.add), new AddSelectedFeedsListener(a));
        AlertDialog dnet = builder.create();
        dnet.setOnDismissListener(new ReloadFeedsOnDismissListener());
        // langSetupDone is reset just before it is checked, so the locale preselection below runs
        // on every call.
        langSetupDone = 0;
        dnet.show();
        // count ends as the index of the first code equal to Locale.getDefault().toString(); e.g.
        // with codes {"it_IT","en_US"} and locale en_US it stops at 1, and with no match the
        // spinner is left alone.
        count = 0;
        localeMatched = false;
        // preselect the language matching the device locale
        if (langSetupDone == 0) {
            langSetupDone++;
            String[] languages = a.getResources().getStringArray(R.array.nazioni_code_locale);
            String currentLangSel = Locale.getDefault().toString();
            for (int c = 0; c < languages.length; c++) {
                if (languages[c].equals(currentLangSel)) {
                    localeMatched = true;
                    break;
                }
                count++;
            }
            if (localeMatched) {
                ((Spinner) dnetlay.findViewById(R.id.rssNetLangSpinner)).setSelection(count);
            }
            AppUtils.logDebug("WAD-FeedRSSProfile", "QUI LANG " + currentLangSel);
        }
        // The task gets the dialog layout and the activity; feedLoadTask keeps it so the cancel
        // button can stop it.
        feedLoadTask = new NetFeedListTask(dnetlay, a);
        feedLoadTask.execute(feedUrl);
    }

    /**
     * Scratch state of the locale search in showNetFeedDialog, reset by onDestroy.
     */
    static int count = 0;
    static boolean localeMatched = false;

    /**
     * Shows the manual feed dialog. The buttons get null listeners at build time and View
     * listeners after show(), because getButton returns null before the dialog is shown and a View
     * listener set there replaces the default one that closes the dialog. Add starts disabled and
     * UrlTextWatcher watches the typing. The dialog is not cancelable, so only its buttons close
     * it.
     */
    public static void showAddFeedDialog(final Activity a) {
        AlertDialog.Builder builder = new AlertDialog.Builder(a, R.style.ActivityDialog);
        LayoutInflater inflater = a.getLayoutInflater();
        View dlay = inflater.inflate(R.layout.dialog_add_feedrss, null, false);
        final EditText er2 = ((EditText) dlay.findViewById(R.id.editTextRss));
        builder.setCancelable(false);
        builder.setView(er2);
        builder.setTitle(R.string.nuovo);
        builder.setPositiveButton(R.string.add, null);
        builder.setNeutralButton(R.string.annulla, null);
        builder.setNegativeButton(R.string.verify, null);
        dialog = builder.create();
        dialog.setOnDismissListener(new TestTaskDismissListener());
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new AddFeedClickListener2(er2, a));
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new ValidateUrlClickListener(er2, a));
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(new CancelTestClickListener());
        er2.addTextChangedListener(new UrlTextWatcher());
    }

    /**
     * Guard for the locale preselection; showNetFeedDialog sets it to 0 before checking it, and
     * onDestroy resets it.
     */
    private static int langSetupDone = 0;

    /**
     * Only the three locale-search fields are cleared here; every other static field keeps its
     * value for the next instance.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        langSetupDone = 0;
        count = 0;
        localeMatched = false;
    }

    @Override
    public void onResume() {
        super.onResume();

        // buttondownfeed gets AddFeedClickListener, which opens the network catalogue dialog, not
        // the manual one.
        rootView.findViewById(R.id.buttonaddfeed).setOnClickListener(new ManageFeedsClickListener(this));
        rootView.findViewById(R.id.buttondownfeed).setOnClickListener(new AddFeedClickListener(this));
        // Defaults come first, so a new profile with _id 0 or a missing row still has both keys; a
        // saved profile then takes them from its ProfileContract row.
        if (!ProfileTabHostActivity.profileValues.containsKey("feedrss_cond")) {
            ProfileTabHostActivity.profileValues.put("feedrss_cond", 0);
            ProfileTabHostActivity.profileValues.put("feedrss_select", "");
            if (ProfileTabHostActivity.profileValues.getAsInteger("_id") != 0) {
                Cursor cur = getActivity().getContentResolver().query(
                        Uri.withAppendedPath(ProfileContract.CONTENT_URI, ProfileTabHostActivity.profileValues.getAsString("_id")), null, null, null, null);
                // A null cursor or an empty result keeps the defaults; the cursor is closed
                // whenever it is not null.
                if ((cur != null) && cur.moveToFirst()) {
                    ProfileTabHostActivity.profileValues.put("feedrss_cond", cur.getInt(cur.getColumnIndex("feedrss_cond")));
                    ProfileTabHostActivity.profileValues.put("feedrss_select", cur.getString(cur.getColumnIndex("feedrss_select")));
                }
                if (cur != null) {
                    cur.close();
                }
            }
        }
        // Only the value 1 turns the switch on. The switch is set before its listener is attached,
        // so restoring the saved state does not fire FeedSwitchListener.
        if (ProfileTabHostActivity.profileValues.getAsInteger("feedrss_cond") == 1) {
            ((SwitchCompat) rootView.findViewById(R.id.feedrssProfileSwitch)).setChecked(true);
        } else {
            ((SwitchCompat) rootView.findViewById(R.id.feedrssProfileSwitch)).setChecked(false);
        }
        ((SwitchCompat) rootView.findViewById(R.id.feedrssProfileSwitch)).setOnCheckedChangeListener(new FeedSwitchListener(this));
        // This runs after the listener is attached, so any switch change it makes goes through
        // FeedSwitchListener.
        refreshFeedList();
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // Published for the static helpers and listeners; it is set before onCreateView, so
        // refreshFeedList can use it.
        instance = this;

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Static, so each new inflation replaces the view the static helpers draw into.
        rootView = inflater.inflate(R.layout.feedrss_profile, container, false);

        return rootView;
    }

    static void refreshFeedList() {
        if (feedClickListener == null) {
            feedClickListener = new DeleteFeedClickListener();
        }
        if (feedSwitchListener == null) {
            feedSwitchListener = new FeedRssSwitchListener();
        }
        String[] fSplit = SharedLibUtils.splitItems(PreferencesHelper.getInstance(instance.getActivity()).get("rssList", "").toString());
        // When splitItems returns null, both arrays become empty.
        if (fSplit != null) {
            feedUrls = new String[fSplit.length];
            feedTitles = new String[fSplit.length];
            for (int c = 0; c < fSplit.length; c++) {
                feedTitles[c] = fSplit[c].substring(0, fSplit[c].indexOf("|??|"));
                feedUrls[c] = fSplit[c].substring(fSplit[c].indexOf("|??|") + "|??|".length());
            }
        } else {
            feedUrls = new String[0];
            feedTitles = new String[0];
        }
        // The rows come from SettingEntry.parse of the same preference string; the adapter also
        // gets "feedrss_select" and the shared listeners.
        SettingEntry[] feedList = SettingEntry.parse(PreferencesHelper.getInstance(instance.getActivity()).get("rssList", "").toString());
        // With no saved feeds the profile switch is turned off; if it was on, its listener stores
        // feedrss_cond 0 and flags the profile for update.
        if (feedList.length == 0) {
            ((SwitchCompat) rootView.findViewById(R.id.feedrssProfileSwitch)).setChecked(false);
        }
        feedAdapter = new FeedRssAdapter(instance.getActivity(), feedList, ProfileTabHostActivity.profileValues.getAsString("feedrss_select"),
                feedClickListener, feedSwitchListener);
        ((ListView) rootView.findViewById(R.id.listViewFeed)).setAdapter(feedAdapter);
        ((ListView) rootView.findViewById(R.id.listViewFeed)).setEmptyView(rootView.findViewById(android.R.id.empty));
    }
}
