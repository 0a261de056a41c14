package zalvolin.android.zalarm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

import com.google.api.services.youtube.YouTube;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import zalvolin.android.zalarm.log.AppUtils;

/**
 * Chooses a video for an alarm: a YouTube search tab and a tab with the videos on the device.
 * The chosen item goes back to the caller as a serialized "mediaObject" extra.
 */
public class VideoSearch extends AppCompatActivity implements ActionBar.TabListener {

    /**
     * Static, so the fragments and their listeners reach the current instance and the YouTube
     * request state survives across searches.
     */
    static Activity mActivity;
    static YouTube youTube;
    static YouTube.Search.List searchList;
    static String nextPageToken;
    static boolean youtubeVersionProblem;

    /**
     * Index 0 is the YouTube tab and 1 the device videos. The saved "tab" index relies on this
     * order.
     */
    private static final String[] TAB_TAGS = {"youtube", "video"};

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.Activity);
        super.onCreate(savedInstanceState);
        // Set before any fragment is created, so their listeners reach this instance.
        mActivity = this;

        // Fragments restored by the system start detached; the selected tab attaches its own.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (String tag : TAB_TAGS) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
            if (fragment != null && !fragment.isDetached()) {
                ft.detach(fragment);
            }
        }
        // Committed before the tabs are added, since adding the first tab selects it. The detach
        // runs before that tab's attach.
        ft.commit();

        ActionBar bar = getSupportActionBar();
        bar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        bar.addTab(bar.newTab().setText("YouTube").setIcon(R.drawable.ic_action_youtube).setTag(TAB_TAGS[0]).setTabListener(this));
        bar.addTab(bar.newTab().setText("Video").setIcon(R.drawable.ic_action_video_local).setTag(TAB_TAGS[1]).setTabListener(this));

        if (savedInstanceState != null) {
            // Missing "tab" falls back to the first tab.
            bar.setSelectedNavigationItem(savedInstanceState.getInt("tab", 0));
        }
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        String tag = (String) tab.getTag();
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment == null) {
            // Each fragment is created once per tag; later selections reattach it, so its state
            // survives tab switches.
            fragment = tag.equals(TAB_TAGS[0]) ? new YoutubeSearchFragment() : new VideoListFragment();
            // Placed in the activity's content area; this activity sets no layout of its own.
            ft.add(android.R.id.content, fragment, tag);
        } else {
            ft.attach(fragment);
        }
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag((String) tab.getTag());
        if (fragment != null) {
            // Detach keeps the fragment in the manager, so onTabSelected finds it again by tag.
            ft.detach(fragment);
        }
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }

    /**
     * An item confirmed in an editor (request code 15) is passed on to the caller as this
     * activity's own result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppUtils.logDebug("WAD-videoSearch", "onActivityResult " + requestCode + " result " + resultCode);
        // Any other code, or a cancelled editor, leaves this activity open.
        if (requestCode == 15 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt("tab", getSupportActionBar().getSelectedNavigationIndex());
        super.onSaveInstanceState(outState);
    }
}
