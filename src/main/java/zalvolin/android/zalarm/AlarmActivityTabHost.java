/*
 * Runs the alarm screen. It reads the alarm's extras, builds one tab per enabled content module
 * and plays an attached local or YouTube video. The user can snooze or stop through buttons,
 * volume keys, voice recognition or math challenge dialogs, and each of these actions becomes a
 * Message sent to the bound AlarmService through sendToService, which queues what it cannot
 * deliver and rebinds. onCreate picks the theme before super.onCreate, inflates the layout and
 * calls initTabs, which also inflates the video stub; onResume then binds the service and wires
 * buttons, voice and video onto those views. Shared state such as alarmExtras, mediaObject, the
 * video pause and stop flags and the tab map ties these steps together and is carried across
 * recreation in onSaveInstanceState.
 */
package zalvolin.android.zalarm;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.speech.RecognitionListener;
import android.speech.SpeechRecognizer;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.ResourceId;
import com.google.api.services.youtube.model.SearchListResponse;
import com.google.api.services.youtube.model.SearchResult;
import com.google.api.services.youtube.model.Thumbnail;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;
import uk.co.chrisjenx.calligraphy.ZUtils;

import app.diagnostics.CrashReporter;
import zalvolin.android.zalarm.fragments.AlarmMenuFragment;
import zalvolin.android.zalarm.fragments.BiscottoFragment;
import zalvolin.android.zalarm.fragments.BiscottoMenuFragment;
import zalvolin.android.zalarm.fragments.ClockWeatherFragment;
import zalvolin.android.zalarm.fragments.FeedRssFragment2;
import zalvolin.android.zalarm.fragments.KamaSutraFragment;
import zalvolin.android.zalarm.fragments.ListenFragment;
import zalvolin.android.zalarm.fragments.ListenMenuFragment;
import zalvolin.android.zalarm.fragments.PostItFragment;
import zalvolin.android.zalarm.fragments.ProverbFragment;
import zalvolin.android.zalarm.fragments.ProverbShareFragment;
import zalvolin.android.zalarm.fragments.ShareMenuFragment;
import zalvolin.android.zalarm.fragments.ZodiacFragment;
import zalvolin.android.zalarm.fragments.ZodiacMenuFragment;
import zalvolin.android.zalarm.log.AppUtils;
import zalvolin.android.zalarm.media.AudioFocusHelper;
import zalvolin.android.zalarm.model.AlarmDialogViews;
import zalvolin.android.zalarm.model.Dimensions;
import zalvolin.android.zalarm.model.MediaObject;
import zalvolin.android.zalarm.model.MediaType;
import zalvolin.android.zalarm.threads.MathTimerThread;
import zalvolin.android.zalarm.threads.VoiceRequestThread;
import zalvolin.android.zalarm.youtube.YoutubeConfig;
import zalvolin.android.zalarm.utils.AudioManagerHelper;
import zalvolin.android.zalarm.utils.LockManagerHelper;
import zalvolin.android.zalarm.utils.PreferencesHelper;
import zalvolin.android.zalarm.utils.SharedLibUtils;

/**
 * Also acts as the listener for YouTube player initialization, so initializeYoutubePlayer and the
 * retry in onActivityResult both report back to onInitializationSuccess or onInitializationFailure
 * here.
 */
public class AlarmActivityTabHost extends AppCompatActivity implements com.google.android.youtube.player.YouTubePlayer.OnInitializedListener {

	/**
	 * Static, so it is shared by every instance; each onCreate replaces it with a handler bound to
	 * the newest activity, and the voice timeout, countdown and YouTube watcher runnables are all
	 * posted to it.
	 */
	static ActivityMessageHandler handler;

	/**
	 * Page token returned by the last YouTube search; searchYoutube clears it when a new query
	 * starts and stops paging when it is empty.
	 */
	private String nextPageToken;
	/**
	 * Extras of the alarm being shown; module checks, the tone, the buttons and the saved state
	 * all read from this bundle, so most methods assume it is not null.
	 */
	Bundle alarmExtras;
	private SpeechRecognizer speechRecognizer;
	private Fragment clockWeatherFragment;
	AppCompatActivity activity;
	/**
	 * Maps an action bar tab position to its fragment tag; position 0 is always the clock tab and
	 * later positions follow the order in which initTabs adds the optional modules.
	 */
	SparseArray<String> tabIds;
	Button stopButton;
	TabHost tabHost;
	VideoView videoView;
	YouTubePlayer youTubePlayer;
	private YouTube.Search.List searchRequest;
	private YouTube youTube;
	Runnable youtubeWatcher;
	private Thread buttonThread;
	AlarmDialogViews dialogViews;
	/**
	 * Tone parsed from the extras in initTabs; null when the alarm has no tone, which skips every
	 * video branch.
	 */
	public MediaObject mediaObject;
	private Dimensions screenDimensions;
	/**
	 * Saved under video_pausevero and video_stopvero; stopVideoPlayer skips pausing when either is
	 * set unless forced.
	 */
	boolean videoPaused;
	boolean videoStopped;
	/**
	 * Keeps showStopDialog from opening a second stop dialog and blocks volume-key snooze or stop
	 * while true; onResume resets it.
	 */
	boolean stopDialogOpen;
	private Fragment zodiacFragment;
	Button snoozeButton;
	private Runnable voiceTimeoutRunnable;
	private Thread voiceThread;
	public Typeface font;
	private Fragment feedRssFragment;
	public int backgroundTheme;
	/**
	 * Reset to zero whenever onResume starts a new YouTube playback watcher.
	 */
	int videoCheckCount;
	boolean youtubeVideoStarted=false;
	public String currentTabTag="";
	int resultLimit=0;
	private Fragment biscottoFragment;
	private Fragment proverbiFragment;
	private Fragment kamaFragment;
	private Fragment postItFragment;
	public Messenger mMessenger;
	public String defaultText="";
	/**
	 * Chooses what a solved sum dialog does: 1 snoozes, any other value sends message code 7 to
	 * the service.
	 */
	int mathType=0;
	boolean showStop=true;
	int snoozeCount=0;
	public boolean speakRequested=false;
	/**
	 * Value of the arithmetic expression built so far by buildFirstOperation and buildOperation;
	 * it is not reset between dialogs, only overwritten by buildFirstOperation.
	 */
	int runningTotal=0;
	/**
	 * Sum that the two chosen buttons must reach in the sum dialog; mathProgress holds the value
	 * of the first button pressed.
	 */
	private int mathTarget=0;
	private int mathProgress=0;
	String vocalSnoozeText="";
	String vocalStopText="";
	private Intent serviceIntent = new Intent();
	public Messenger serviceMessenger = null;
	/**
	 * Set true as soon as bindService is called, before the connection is up, so sendToService may
	 * see it true while serviceMessenger is still null.
	 */
	Boolean serviceBound = false;
	public int fontColor=0;
	/**
	 * Keeps startVoiceRequest from starting a second recognizer; stopVoiceThread clears it.
	 */
	private boolean voiceRequested=false;
	int contentOffset=0;
	private boolean fullscreen=false;
	AlertDialog currentDialog=null;
	long lastEventTime=0L;
	boolean confirmPending=false;
	/**
	 * Messages that sendToService could not deliver; appended under messageLock.
	 */
	ArrayList<Message> pendingMessages=new ArrayList<Message>();
	final Boolean messageLock=true;
	int tabCount=0;
	/**
	 * Posted to handler when the tone has an end time; onResume removes any queued copy before
	 * posting, so only one runs.
	 */
	Runnable timeCountDownRunnable=new CountdownTicker(this);
	/**
	 * Set by snooze and cleared by onCreate, onNewIntent and shutdown; while true,
	 * startVoiceRequest does nothing.
	 */
	boolean snoozed=false;
	private RecognitionListener recognitionListener=new SpeechResultListener(this);
	private ServiceConnection serviceConnection=new AlarmServiceConnection(this);

	@Override
	protected void attachBaseContext(Context newBase) {
		// Wraps the base context before the activity uses it, so Calligraphy can apply custom
		// fonts to inflated views.
		super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
	}

	/**
	 * Rebuilds the whole tab set from alarmExtras. Each enabled module gets a pager tab through
	 * TabPagerAdapter, a tabIds entry at the next position, and a headless fragment that is either
	 * found by tag or newly added in one shared transaction; then one action bar tab is created
	 * per pager page. It also loads the theme font and color, picks the navigation mode, parses
	 * the tone into mediaObject and inflates the matching video stub, which onResume needs before
	 * it can find the player views.
	 */
	private void initTabs() {
		AppUtils.logDebug("WAD-AlarmActivityTabHost", "initTab con tabhost null "+(tabHost==null));

		// Font color and font come from theme preferences; -1 and an empty font name are the
		// defaults when nothing is saved.
		fontColor=(Integer)PreferencesHelper.getInstance(activity).get("themeFontColorSelected", -1);
		font=ZUtils.getFont((String)PreferencesHelper.getInstance(activity).get("themeFontSelected", ""), activity);

		tabIds=new SparseArray<String>();
		tabCount=0;

		// On the first call the TabHost is looked up and set up; on later calls the action bar
		// tabs are cleared and the clock fragment is shown again before the tabs are rebuilt.
		if (tabHost==null) {
			tabHost = (TabHost)findViewById(android.R.id.tabhost);
			tabHost.setup();
		} else {
			tabHost.invalidate();
			getSupportActionBar().removeAllTabs();
			try {
				selectTab(null);
			} catch (Exception e) {
				AppUtils.logError("WAD-AlarmActivityTabHost", "eccezzione", e); CrashReporter.logException(e);
			}
		}

		ViewPager mViewPager = (ViewPager)findViewById(R.id.pager);
		TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(this, this, tabHost, mViewPager);
		// The clock tab is added unconditionally, so the adapter always has at least one page and
		// tabIds always holds position 0.
		tabPagerAdapter.addTab(tabHost.newTabSpec("clockWeatherAlarmTab").setIndicator(getString(R.string.allarme)),
				ClockWeatherFragment.class, alarmExtras);
		tabIds.put(0, "clockWeatherAlarmTab");

		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft=fm.beginTransaction();
		// Reuses a fragment the manager kept across recreation; otherwise adds a new one with
		// add(fragment, tag), which gives it no container view. selectTab later shows or hides
		// these fragments by reference.
		clockWeatherFragment=fm.findFragmentByTag("clockWeatherAlarmTab");
		if (clockWeatherFragment == null) {
			clockWeatherFragment = new ListenMenuFragment();
			ft.add(clockWeatherFragment, "clockWeatherAlarmTab");
		}

		HashMap<String, String> enabledModules=new HashMap<String, String>();

		try {
			// Optional modules and action bar tabs are built only for a profile id above 0; with 0
			// or less only the clock page exists, but the transaction is still committed.
			if (alarmExtras.getInt("id_profile")>0) {
				if (alarmExtras.getBoolean("weather_enabled")) {
					enabledModules.put("Weather", "1");
				}
				AppUtils.logDebug("WAD-AlarmActivityTabHost","proverbi "+alarmExtras.containsKey("proverbi_enabled"));
				// position of the next optional tab, the clock tab is always at 0
				int tabIndex=1;
				// A key that is present marks the module as enabled even when its value is blank;
				// the tab itself needs a non-blank value. A null value under a present key would
				// throw here, and the outer catch would then skip the commit and every later
				// module.
				if (alarmExtras.containsKey("proverbi_enabled")) {
					enabledModules.put("Proverbi", "1");

					if (alarmExtras.getString("proverbi_enabled").trim().length()>0) //se sono stati configurati
					{
						AppUtils.logDebug("WAD-AlarmActivityTabHost","aggiungo tab PROVERBI");

						proverbiFragment = fm.findFragmentByTag("proverbiAlarmTab");
						if (proverbiFragment == null) {
							proverbiFragment = new ProverbShareFragment();
							proverbiFragment.setArguments(alarmExtras);
							ft.add(proverbiFragment, "proverbiAlarmTab");
						}

						tabPagerAdapter.addTab(tabHost.newTabSpec("proverbiAlarmTab").setIndicator(getString(R.string.proverbio)),
								ProverbFragment.class, alarmExtras);
						tabIds.put(tabIndex, "proverbiAlarmTab");
						tabIndex++;
					}
				}

				AppUtils.logDebug("WAD-AlarmActivityTabHost","biscotto "+alarmExtras.containsKey("biscotto_enabled"));

				if (alarmExtras.containsKey("biscotto_enabled")) {
					enabledModules.put("Biscotto", "1");

					// Same rule as the proverb tab: the tab is added only when the trimmed value
					// is non-empty.
					if (alarmExtras.getString("biscotto_enabled").trim().length()>0)
					{
						AppUtils.logDebug("WAD-AlarmActivityTabHost","aggiungo tab BISCOTTO");

						biscottoFragment = fm.findFragmentByTag("biscottoAlarmTab");
						if (biscottoFragment == null) {
							biscottoFragment = new BiscottoMenuFragment();
							biscottoFragment.setArguments(alarmExtras);
							ft.add(biscottoFragment, "biscottoAlarmTab");
						}

						tabPagerAdapter.addTab(tabHost.newTabSpec("biscottoAlarmTab").setIndicator(getString(R.string.biscotto)),
								BiscottoFragment.class, alarmExtras);
						tabIds.put(tabIndex, "biscottoAlarmTab");
						tabIndex++;
					}
				}
				AppUtils.logDebug("WAD-AlarmActivityTabHost","POSTIT_LIST "+alarmExtras.containsKey("post_it_blob"));
				// Unlike the other modules, the post-it tab needs only the key to be present; its
				// value is not checked.
				if (alarmExtras.containsKey("post_it_blob")) {
					enabledModules.put("Postit", "1");

					AppUtils.logDebug("WAD-AlarmActivityTabHost","aggiungo tab POSTIT");

					postItFragment = fm.findFragmentByTag("postitAlarmTab");
					if (postItFragment == null) {
						postItFragment = new ListenFragment();
						ft.add(postItFragment, "postitAlarmTab");
					}

					tabPagerAdapter.addTab(tabHost.newTabSpec("postitAlarmTab").setIndicator(getString(R.string.postit)),
							PostItFragment.class, alarmExtras);
					tabIds.put(tabIndex, "postitAlarmTab");
					tabIndex++;
				}
				AppUtils.logDebug("WAD-AlarmActivityTabHost","KAMASUTRA_ENABLED "+alarmExtras.containsKey("kamasutra_enabled"));

				if (alarmExtras.containsKey("kamasutra_enabled")) {
					enabledModules.put("Kamasutra", "1");

					// The tab needs the separator |+| somewhere after the first character; indexOf
					// returns 0 for a value that starts with it and -1 when it is absent, and both
					// cases skip the tab.
					if (alarmExtras.getString("kamasutra_enabled").indexOf("|+|")>0)
					{
						AppUtils.logDebug("WAD-AlarmActivityTabHost","aggiungo tab KAMASUTRA");

						kamaFragment = fm.findFragmentByTag("kamaAlarmTab");
						if (kamaFragment == null) {
							kamaFragment = new ShareMenuFragment();
							kamaFragment.setArguments(alarmExtras);
							ft.add(kamaFragment, "kamaAlarmTab");
						}

						tabPagerAdapter.addTab(tabHost.newTabSpec("kamaAlarmTab").setIndicator(getString(R.string.kamasutra)),
								KamaSutraFragment.class, alarmExtras);
						tabIds.put(tabIndex, "kamaAlarmTab");
						tabIndex++;
					}
				}

				AppUtils.logDebug("WAD-AlarmActivityTabHost","ZODIAC_ENABLED "+alarmExtras.containsKey("zodiac_enabled"));

				if (alarmExtras.containsKey("zodiac_enabled")) {
					enabledModules.put("Zodiaco", "1");

					// The zodiac tab needs a value longer than 10 characters; a shorter value only
					// marks the module as enabled.
					if (alarmExtras.getString("zodiac_enabled").length()>10)
					{
						AppUtils.logDebug("WAD-AlarmActivityTabHost","aggiungo tab ZODIAC");

						zodiacFragment = fm.findFragmentByTag("zodiacAlarmTab");
						if (zodiacFragment == null) {
							zodiacFragment = new ZodiacMenuFragment();
							zodiacFragment.setArguments(alarmExtras);
							ft.add(zodiacFragment, "zodiacAlarmTab");
						}

						tabPagerAdapter.addTab(tabHost.newTabSpec("zodiacAlarmTab").setIndicator(getString(R.string.oroscopo)),
								ZodiacFragment.class, alarmExtras);
						tabIds.put(tabIndex, "zodiacAlarmTab");
						tabIndex++;
					}
				}

				AppUtils.logDebug("WAD-AlarmActivityTabHost","FEEDRSS_ENABLED "+alarmExtras.containsKey("feedrss_cond"));

				if (alarmExtras.containsKey("feedrss_cond")) {
					enabledModules.put("Feedrss", "1");

					// The feed tab needs a non-blank condition string; a blank one only marks the
					// module as enabled.
					if (alarmExtras.getString("feedrss_cond").trim().length()>0)
					{
						AppUtils.logDebug("WAD-AlarmActivityTabHost","aggiungo tab FEED");

						feedRssFragment = fm.findFragmentByTag("feedrssAlarmTab");
						if (feedRssFragment == null) {
							feedRssFragment = new AlarmMenuFragment();
							ft.add(feedRssFragment, "feedrssAlarmTab");
						}

						tabPagerAdapter.addTab(tabHost.newTabSpec("feedrssAlarmTab").setIndicator(getString(R.string.feedrss)),
								FeedRssFragment2.class, alarmExtras);
						tabIds.put(tabIndex, "feedrssAlarmTab");
						tabIndex++;
					}
				}

				AppUtils.logDebug("WAD-AlarmActivityTabHost","VOCAL_SNOOZE_TESTO "+alarmExtras.containsKey("vocal_snooze_testo"));

				// The vocal snooze and stop phrases are kept for onResume, which starts voice
				// recognition only when one of them is set.
				if (alarmExtras.containsKey("vocal_snooze_testo")) { //se ho vocalsnooze
					vocalSnoozeText=alarmExtras.getString("vocal_snooze_testo");
					enabledModules.put("Vocalsnooze", "1");
				}
				AppUtils.logDebug("WAD-AlarmActivityTabHost","VOCAL_STOP_TESTO "+alarmExtras.containsKey("vocal_stop_testo"));

				if (alarmExtras.containsKey("vocal_stop_testo")) { //se ho vocalstop
					vocalStopText=alarmExtras.getString("vocal_stop_testo");
					enabledModules.put("Vocalstop", "1");
				}
				AppUtils.logDebug("WAD-AlarmActivityTabHost", "a questo punto mi trovo "+ tabIds.size() +" nel tabMap e " +tabPagerAdapter.getCount()+" tab nel adapter");
				// One action bar tab per adapter page. The loop relies on every addTab above being
				// paired with a tabIds.put at the same position; otherwise currentFragment would
				// be null and equals would throw. Each tab's tag is its position.
				for (int i=0; i<tabPagerAdapter.getCount(); i++) {
					ActionBar.Tab nT=getSupportActionBar().newTab();

					String currentFragment=tabIds.get(i);
					nT.setTag(i);

					if (currentFragment.equals("clockWeatherAlarmTab")) {
						// The clock tab shows the weather icon only when weather_enabled is
						// present and true, and the alarm icon otherwise.
						if ((alarmExtras.containsKey("weather_enabled")) && ((alarmExtras.getBoolean("weather_enabled"))))
							nT.setIcon(R.drawable.ic_action_weather);
						else
							nT.setIcon(R.drawable.ic_action_alarms);

					} else if (currentFragment.equals("zodiacAlarmTab")) {
						nT.setIcon(R.drawable.ic_action_horoscope);
					} else if (currentFragment.equals("feedrssAlarmTab")) {
						nT.setIcon(R.drawable.ic_action_feed);
					} else if (currentFragment.equals("proverbiAlarmTab")) {
						nT.setIcon(R.drawable.ic_action_book);
					} else if (currentFragment.equals("biscottoAlarmTab")) {
						nT.setIcon(R.drawable.ic_action_cookies);
					} else if (currentFragment.equals("kamaAlarmTab")) {
						nT.setIcon(R.drawable.ic_action_kamasutra);
					} else if (currentFragment.equals("postitAlarmTab")) {
						nT.setIcon(R.drawable.ic_action_postit);
					} else {
						// Fallback icon for a tag not listed above.
						nT.setIcon(android.R.drawable.ic_menu_today);
					}
					getSupportActionBar().addTab(nT.setTabListener(new AlarmTabListener(this)));

				}

			} else {
				AppUtils.logDebug("WAD-AlarmActivityTabHost", "non ce profilo");
			}
			AppUtils.logDebug("WAD-AlarmActivityTabHost", "prima ft commit!");
			// Every headless fragment added above is attached by this single commit, which is
			// skipped if anything earlier in the try throws.
			ft.commit();
			AppUtils.logDebug("WAD-AlarmActivityTabHost", "dopo ft commit!");
		} catch (Exception e) {
			AppUtils.logError("WAD-AlarmActivityTabHost", "eccezzione", e); CrashReporter.logException(e);
		}
		try {
			// Tab navigation is used only when at least one module tab exists besides the clock; a
			// single tab leaves the plain action bar.
			if (tabIds.size()>1) {
				getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
			} else {
				getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
			}
		} catch (Exception e) {
			AppUtils.logError("WAD-AlarmActivityTabHost", "eccezzione", e); CrashReporter.logException(e);
		}

		// Cleared first so an earlier tone never survives a rebuild when the new extras have none.
		mediaObject=null;
		try {
			if (alarmExtras.containsKey("tone")) { //se ho tone (profilo attivo)
				AppUtils.logDebug("WAD-AlarmActivityTabHost","arrivato tono (profilo attivo) "+alarmExtras.getString("tone"));
				// The active profile's tone takes precedence over tone_default; each is a
				// serialized string that MediaObject.deserialize parses.
				mediaObject=new MediaObject();
				mediaObject.deserialize(alarmExtras.getString("tone"));
			} else if (alarmExtras.containsKey("tone_default")) { //se ho tone_default (profilo NON attivo)
				AppUtils.logDebug("WAD-AlarmActivityTabHost","arrivato tono (profilo NON attivo) "+alarmExtras.getString("tone_default"));
				mediaObject=new MediaObject();
				mediaObject.deserialize(alarmExtras.getString("tone_default"));
			}

			if (mediaObject!=null) {
				AppUtils.logDebug("WAD-AlarmActivityTabHost","*** VIDEO con video_pausavero "+videoPaused+" e video_stopvero "+videoStopped);
				ViewStub stub = (ViewStub) findViewById(R.id.stubVideoPlayer);
				AppUtils.logDebug("WAD-AlarmActivityTabHost", "video stub check null " + (stub == null));

				// Local, HTTP, playlist and URI videos inflate the VideoView layout, every YouTube
				// type inflates the YouTube fragment layout, and any other tone type leaves the
				// stub uninflated.
				if (mediaObject.type == MediaType.videoFile || mediaObject.type == MediaType.videoHttp
						|| mediaObject.type == MediaType.videoPlaylist || mediaObject.type == MediaType.videoUri) {
					stub.setLayoutResource(R.layout.video_player);
					stub.inflate();
				} else if (mediaObject.type == MediaType.videoYoutubeSearch || mediaObject.type == MediaType.videoYoutubeShare
						|| mediaObject.type == MediaType.videoYoutubeId || mediaObject.type == MediaType.videoYoutubePlaylistId || mediaObject.type == MediaType.videoYoutubeRtsp) {
					AppUtils.logDebug("WAD-AlarmActivityTabHost", "aggiungo yt frag player 1");
					stub.setLayoutResource(R.layout.youtube_fragment_player);
					AppUtils.logDebug("WAD-AlarmActivityTabHost", "aggiungo yt frag player 2");
					stub.inflate();
				}
			}
		} catch (Exception e) {
			// A failure while parsing the tone or inflating the player is reported to the service
			// through notifyVideoError.
			CrashReporter.logException(e); AppUtils.logError("WAD-AlarmActivityTabHost", "eccezzione", e); notifyVideoError();
		}
	}


	/**
	 * Looks up the YouTube fragment from the inflated stub layout and starts its initialization
	 * with this activity as listener; the result arrives later in onInitializationSuccess or
	 * onInitializationFailure. It assumes initTabs inflated the YouTube layout, otherwise frag is
	 * null.
	 */
	private void initializeYoutubePlayer() {
		AppUtils.logDebug("WAD-AlarmActivityTabHost","initializeYoutubePlayer");
		YouTubePlayerSupportFragment frag = (YouTubePlayerSupportFragment) getSupportFragmentManager().findFragmentById(R.id.player_fragment);
		frag.initialize("YOUR_YOUTUBE_API_KEY",this);
	}

	/**
	 * Sizes the video container. In landscape it takes half the screen width and full height; in
	 * portrait it spans the width and takes a third of the screen height on the clock tab, or a
	 * fifth on any other tab, never less than 105 dp. For a 1920 px tall screen at density 3 that
	 * gives 640 px on tab 0 or 384 px elsewhere, with 315 px as the floor.
	 */
	final void updateVideoSize(int tabPosition) {
		AppUtils.logDebug("WAD-AlarmActivityTabHost","updateVideoSize con tabposition "+tabPosition);

		RelativeLayout fragLay=(RelativeLayout)findViewById(R.id.alarmVideoLayout);

		ViewGroup.LayoutParams lp = fragLay.getLayoutParams();

		if (getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE) { //in landscape il video occupa LA META LARGHEZZA dello schermo
			lp.width = screenDimensions.width/2;
			lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
		} else {
			if (tabPosition==0) {
				lp.height = screenDimensions.height/3;
				if (lp.height<(int)AppUtils.dpToPx(getApplicationContext(), 105))
					lp.height=(int)AppUtils.dpToPx(getApplicationContext(), 105);
			} else {
				lp.height = screenDimensions.height/5;
				if (lp.height<(int)AppUtils.dpToPx(getApplicationContext(), 105))
					lp.height=(int)AppUtils.dpToPx(getApplicationContext(), 105);
				AppUtils.logDebug("WAD-AlarmActivityTabHost","in port setto height da videoOriginalHeight "+lp.height);

			}
			lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		}
		fragLay.setLayoutParams(lp);
		// The video height changes the space above the content, so the top spacing is recomputed
		// after each resize.
		fixTopSpacing();
	}
	/**
	 * Passes the fullscreen state to the YouTube player if one exists, then posts
	 * OrientationRunnable on the video layout to run 300 ms later rather than at once.
	 */
	final void updateVideoFullscreen(boolean fullscreen) {
		AppUtils.logDebug("WAD-AlarmActivityTabHost","updateVideoFullscreen con fullscreen "+fullscreen);
		if (youTubePlayer!=null)
			youTubePlayer.setFullscreen(fullscreen);
		findViewById(R.id.alarmVideoLayout).postDelayed(new OrientationRunnable(this, fullscreen),300);
	}

	/**
	 * Focus is requested only above API level 7; the helper's listener is an EmptyMediaListener
	 * bound to this activity.
	 */
	final void requestAudioFocus(Context context) {
		if (Build.VERSION.SDK_INT>7) {
			AudioFocusHelper audioFocusHelper = new AudioFocusHelper(context, new EmptyMediaListener(this));
			audioFocusHelper.requestFocus();
		}
	}


	/**
	 * Maps the alarm volume, chosen on the alarm stream scale, to the same fraction of the music
	 * stream, which handleVolumeKey adjusts for video tones. With volume 5 of an alarm max of 7
	 * and a music max of 15: 5/7 = 0.714, times 100 is 71.4, times 15 is 1071.4, divided by 100 is
	 * 10.71, rounded to 11.
	 */
	final void setMusicVolume() {
		// setta volume music @ volume scelto dall'utente
		AudioManager audioManager = (AudioManager)getSystemService(AUDIO_SERVICE);
		int mediaVolume=Math.round((float)alarmExtras.getInt("volume")/audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM) * 100.0F
				* audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 100.0F);
		AppUtils.logDebug("WAD-AlarmActivityTabHost","da volume "+alarmExtras.getInt("volume")+" su max "+audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM)+" metto su music "+mediaVolume+" su max "+audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
				mediaVolume,
				0);
	}

	/**
	 * Sends a message to the service once a bind has been requested and returns whether the send
	 * succeeded. When forced is false, an undelivered message is appended to pendingMessages and
	 * the service is bound again; forced callers just get false back. If serviceBound is true but
	 * serviceMessenger is still null, the rebind does not fill it in before send runs, so send
	 * throws, the catch leaves sent false and the message is queued.
	 */
	boolean sendToService(Message message, boolean forced) {
		boolean sent=false;
		try {
			if (serviceBound) {
				if (serviceMessenger==null) bindAlarmService();
				serviceMessenger.send(message);
				sent=true;
			}
		} catch (Exception e) {
			CrashReporter.logException(e); AppUtils.logDebug("WAD-AlarmActivityTabHost", "eccezzione "+e);

		}

		// unsent messages are queued and the service is bound again
		if (!sent && !forced) {
			synchronized(messageLock) {
				pendingMessages.add(message);
			}
			bindAlarmService();
		}
		return sent;
	}
	/**
	 * Both video notifications are sent unforced, so they are queued and the service is rebound
	 * when it cannot be reached.
	 */
	final void notifyVideoDone() {
		sendToService(Message.obtain(null, 27), false);
	}
	final void notifyVideoError() {
		sendToService(Message.obtain(null, 26), false);
	}

	@Override
	public void onBackPressed() {
		if (youTubePlayer!=null)
			updateVideoFullscreen(false);
	}



	@Override
	public void onInitializationSuccess(com.google.android.youtube.player.YouTubePlayer.Provider provider, com.google.android.youtube.player.YouTubePlayer player, boolean wasRestored) {
		AppUtils.logDebug("WAD-AlarmActivityTabHost","onInitializationSuccess youtubeplayer con wasRestored "+wasRestored);
		youTubePlayer=player;
		youTubePlayer.setPlaylistEventListener(new YoutubePlaylistListener(this));
		youTubePlayer.setPlayerStateChangeListener(new YoutubeStateListener(this));
		youTubePlayer.setPlaybackEventListener(new YoutubePlaybackListener(this));
		youTubePlayer.setOnFullscreenListener(new FullscreenListener(this));
		youTubePlayer.setFullscreenControlFlags(8);
		if (!wasRestored) {
			if (youTubePlayer!=null) {
				if (mediaObject.type==MediaType.videoYoutubePlaylistId) {
					AppUtils.logDebug("WAD-AlarmActivityTabHost", "VIDEO YOUTUBE PLAYLIST "+Uri.parse(mediaObject.url).getQueryParameter("list"));
					if ((mediaObject.url!=null) && (mediaObject.url.length()>0)) {
						// A playlist takes its id from the "list" query parameter of the stored URL.
						player.loadPlaylist(Uri.parse(mediaObject.url).getQueryParameter("list"));
					}

				} else
				if ((mediaObject.type==MediaType.videoYoutubeSearch) || (mediaObject.type==MediaType.videoYoutubeShare)) {
					AppUtils.logDebug("WAD-AlarmActivityTabHost","INIZIO RICERCA YOUTUBE INVECE CHE LANCIARE IL VIDEO");
					if (mediaObject.type!=MediaType.videoYoutubeShare)
						new VideoListLoader(this).execute(mediaObject.title,"net");
					else {
						AppUtils.logDebug("WAD-AlarmActivityTabHost","INIZIO RICERCA SHARE YOUTUBE INVECE CHE LANCIARE IL VIDEO");
						new YoutubeShareLoader(this).execute();
					}

				} else if ((mediaObject.url!=null) && (mediaObject.url.length()>0)) {
					AppUtils.logDebug("WAD-AlarmActivityTabHost","VIDEO YOUTUBE "+Uri.parse(mediaObject.url).getQueryParameter("v"));
					// URLs built by parseSearchResults carry the id in the v parameter, so their
					// entries parse here as well.
					player.loadVideo(Uri.parse(mediaObject.url).getQueryParameter("v"));
				}
			}
		} else {
			AppUtils.logDebug("WAD-AlarmActivityTabHost","youtube player restored, faccio solo play se non video_pausevero "+videoPaused);

			if (!videoPaused) youTubePlayer.play();
		}
	}
	/**
	 * Appends each result whose id kind is youtube#video to ytList as a videoYoutubeId
	 * MediaObject: artist holds the default thumbnail URL, title holds the snippet title, and url
	 * holds a watch URL with the video id as its v parameter. Results of other kinds are skipped.
	 * The return value is null, so callers read ytList, as searchYoutube does.
	 */
	private ArrayList<MediaObject> parseSearchResults(Iterator<SearchResult> iteratorSearchResults, ArrayList<MediaObject> ytList ) {
		AppUtils.logDebug("WAD-AlarmActivityTabHost","parsaRispostaYoutube");
		if (!iteratorSearchResults.hasNext()) {
			AppUtils.logDebug("WAD-AlarmActivityTabHost"," There aren't any results for your query.");
		}

		while (iteratorSearchResults.hasNext()) {
			SearchResult singleVideo = iteratorSearchResults.next();
			ResourceId rId = singleVideo.getId();

			// Double checks the kind is video.
			if (rId.getKind().equals("youtube#video")) {
				Thumbnail thumbnail = singleVideo.getSnippet().getThumbnails().getDefault();

				MediaObject currentMediaObject=new MediaObject();
				currentMediaObject.artist=thumbnail.getUrl(); //setta tumbURL
				currentMediaObject.title=singleVideo.getSnippet().getTitle(); //setta titolo
				currentMediaObject.url="https://www.youtube.com/watch?v="+rId.getVideoId();
				currentMediaObject.type=MediaType.videoYoutubeId;
				ytList.add(currentMediaObject);

				AppUtils.logDebug("WAD-AlarmActivityTabHost","video "+singleVideo.values());
			}
		}
		return null;
	}
	/**
	 * Runs one page of a YouTube Data API search and returns its videos. langIndex 1, or the first
	 * call, builds a new request and clears the page token; any other value reuses the request
	 * with the saved nextPageToken, and returns an empty list at once when no further page exists.
	 * execute blocks on the network, so this must run off the UI thread. Service, IO and any other
	 * errors are logged and yield the list as it stands, empty at that point.
	 */
	ArrayList<MediaObject> searchYoutube(String searchKeyword, int langIndex, int maxResult) {
		AppUtils.logDebug("WAD-AlarmActivityTabHost","INIZIATO con "+searchKeyword+" start "+langIndex+" e numero ris "+maxResult);
		ArrayList<MediaObject> searchResults=new ArrayList<MediaObject>();
		String queryTerm=getResources().getString(R.string.YOUTUBE_API_KEY);

		try {
			// The client is built once and kept for later pages.
			if (youTube == null) {
				youTube = new YouTube.Builder(YoutubeConfig.HTTP_TRANSPORT, YoutubeConfig.JSON_FACTORY,
						new EmptyHttpInitializer(this)).setApplicationName(
						"youtube-cmdline-search-sample").build();
			}
			// a new query is built on the first page, later pages reuse it with the next page token
			if (searchRequest==null || langIndex==1) {
				AppUtils.logDebug("WAD-AlarmActivityTabHost","inizializzo searchYT");
				nextPageToken=null;

				searchRequest = youTube.search().list("id,snippet");

				searchRequest.setKey(queryTerm);
				searchRequest.setQ(searchKeyword.replace(" ","+"));
				searchRequest.setType("video");
				// Only the fields parseSearchResults reads are requested, plus nextPageToken for
				// paging.
				searchRequest.setFields("nextPageToken,"+
						"items(id/kind,id/videoId,snippet/title,snippet/thumbnails/default/url)");
				searchRequest.setMaxResults((long) maxResult);

			} else {
				AppUtils.logDebug("WAD-AlarmActivityTabHost","riciclo searchYT");
				if (nextPageToken!=null && nextPageToken.length()>0) {
					AppUtils.logDebug("WAD-AlarmActivityTabHost","metto nextPageToken "+nextPageToken);

					searchRequest.setPageToken(nextPageToken);
				} else
					return searchResults;

			}

			SearchListResponse searchResponse = searchRequest.execute();

			// Saved for the next call; it is null or empty after the last page, which ends paging.
			nextPageToken=searchResponse.getNextPageToken();
			AppUtils.logDebug("WAD-AlarmActivityTabHost","messo lastYtToken "+nextPageToken);

			List<SearchResult> searchResultList = searchResponse.getItems();

			if (searchResultList != null) {
				this.parseSearchResults(searchResultList.iterator(), searchResults);
			}
		} catch (GoogleJsonResponseException e) {
			AppUtils.logDebug("WAD-AlarmActivityTabHost", "There was a service error: " + (e.getDetails() != null
					? e.getDetails().getCode() + " : " + e.getDetails().getMessage()
					: e.getStatusCode() + " : " + e.getStatusMessage()));
			CrashReporter.logException(e);
		} catch (IOException e) {
			AppUtils.logError("WAD-AlarmActivityTabHost", "eccezzione", e); CrashReporter.logException(e);
		} catch (Throwable t) {
			t.printStackTrace(); CrashReporter.logThrowable(t);
		}
		return searchResults;
	}

	@Override
	public void onInitializationFailure(com.google.android.youtube.player.YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
		AppUtils.logDebug("WAD-AlarmActivityTabHost", "youtube onInitializationFailure");
		if (result.isUserRecoverableError()) {
			result.getErrorDialog(this, 12345).show();
		} else {
			Toast.makeText(this, getString(R.string.error_player), Toast.LENGTH_LONG).show();
		}

	}
	/**
	 * Same lookup as initializeYoutubePlayer; onActivityResult uses it to retry initialization.
	 */
	protected YouTubePlayer.Provider getPlayerFragment() {
		return (YouTubePlayerSupportFragment) getSupportFragmentManager().findFragmentById(R.id.player_fragment);
	}

	private void manageScreenOnAndFullscreen() {
		AppUtils.logDebug("WAD-AlarmActivityTabHost", "manageScreenOnAndFullscreen");
		// show over the lock screen, dismiss the keyguard and turn the screen on
		getWindow().setFlags(6816000, 6816000);

		// Applies the fullscreen preference read in onCreate; onWindowFocusChanged applies it
		// again, with the last argument false, on every focus change.
		SharedLibUtils.setFullscreenWindow(getWindow(), fullscreen, true);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		AppUtils.logDebug("WAD-AlarmActivityTabHost", "***** onCreate");
		resetVariables();
		handler = new ActivityMessageHandler(this);
		mMessenger = new Messenger(handler);
		activity = this;
		screenDimensions = SharedLibUtils.getDisplayDimensions(getWindowManager().getDefaultDisplay());
		// Fullscreen defaults to on, because a missing preference reads as 1.
		fullscreen = (Integer) PreferencesHelper.getInstance(activity).get("fullscreen", 1) == 1;
		String backgroundImage = (String) PreferencesHelper.getInstance(getApplicationContext()).get("themeBackgroundImage", "");
		backgroundTheme = (Integer) PreferencesHelper.getInstance(getApplicationContext()).get("themeBackgroundSelected", 1);
		// Themes 0 to 2 pick a wallpaper style when no background image is set and an overlay
		// style when one is; any other theme uses the plain styles. For theme 1 with no image and
		// fullscreen on, the result is ActivityFullWallpaper.
		switch (backgroundTheme) {
			case 0:
			case 1:
			case 2:
				if (backgroundImage.length() == 0) {
					if (fullscreen) {
						AppUtils.logDebug("WAD-AlarmActivityTabHost", "style ActivityFullWallpaper");
						setTheme(R.style.ActivityFullWallpaper);
						break;
					}
					AppUtils.logDebug("WAD-AlarmActivityTabHost", "style ActivityWallPaper");
					setTheme(R.style.ActivityWallpaper);
					break;
				}
				if (fullscreen) {
					AppUtils.logDebug("WAD-AlarmActivityTabHost", "style AlarmActivityFullOverlay");
					setTheme(R.style.AlarmActivityFullOverlay);
					break;
				}
				AppUtils.logDebug("WAD-AlarmActivityTabHost", "style AlarmActivityOverlay");
				setTheme(R.style.AlarmActivityOverlay);
				break;
			default:
				if (fullscreen) {
					AppUtils.logDebug("WAD-AlarmActivityTabHost", "style ActivityFull");
					setTheme(R.style.ActivityFull);
					break;
				}
				AppUtils.logDebug("WAD-AlarmActivityTabHost", "style Activity");
				setTheme(R.style.Activity);
				break;
		}
		manageScreenOnAndFullscreen();
		// Keeps the screen on while the alarm shows; shutdown releases it.
		LockManagerHelper.manageScreenKeepOn(this, true);
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			AppUtils.logDebug("WAD-AlarmActivityTabHost", "**** savedinstancestate inizializzato");
			Bundle extras = getIntent().getExtras();
			if (extras != null) {
				// Any running recognition is stopped and the snooze state cleared before deciding
				// whether this is the same alarm.
				stopVoiceThread();
				stopSpeechRecognizer();
				snoozed = false;
				snoozeCount = 0;
				// A recreated activity counts as a new alarm only when both its id and its date
				// differ from the saved state; then the vocal texts and video flags are reset.
				// Otherwise the intent extras are used, and show_stop is filled in from showStop
				// when absent.
				if (savedInstanceState.getInt("_id") != extras.getInt("_id") && !savedInstanceState.getString("date").equals(extras.getString("date"))) {
					AppUtils.logDebug("WAD-AlarmActivityTabHost", "NUOVA SVEGLIA! resetto tutto!");
					resetVariables();
					videoStopped = false;
					videoPaused = false;
					AppUtils.logDebug("WAD-AlarmActivityTabHost", "video_pausevero e video_stopvero a false");
					alarmExtras = extras;
				} else {
					AppUtils.logDebug("WAD-AlarmActivityTabHost", "STESSA SVEGLIA!");
					alarmExtras = extras;
					if (!alarmExtras.containsKey("show_stop")) {
						alarmExtras.putBoolean("show_stop", showStop);
					}
				}
			} else {
				AppUtils.logDebug("WAD-AlarmActivityTabHost", "callerIntentExtras da savedInstance");
				alarmExtras = savedInstanceState;
			}
		} else {
			AppUtils.logDebug("WAD-AlarmActivityTabHost", "**** savedinstancestate NULL");
			Bundle extras = getIntent().getExtras();
			if (extras != null) {
				alarmExtras = extras;
				AppUtils.logDebug("WAD-AlarmActivityTabHost", "callerIntentExtras " + SharedLibUtils.dumpBundle(alarmExtras));
			} else {
				AppUtils.logDebug("WAD-AlarmActivityTabHost", "ATTENZIONE: nessun extras ricevuto!");
			}
		}
		if (alarmExtras != null) {
			AppUtils.logDebug("WAD-AlarmActivityTabHost", "vai con sveglia id " + alarmExtras.getInt("_id"));
			AppUtils.logDebug("WAD-AlarmActivityTabHost", "controllo postitlist caller " + alarmExtras.containsKey("post_it_blob"));
			AppUtils.logDebug("WAD-AlarmActivityTabHost", "controllo temperature caller " + alarmExtras.containsKey("temperature"));
			// The video flags come back from the extras when present; otherwise playback starts
			// unpaused and unstopped.
			if (alarmExtras.containsKey("video_stopvero")) {
				AppUtils.logDebug("WAD-AlarmActivityTabHost", "video_stopvero recuperato");
				videoStopped = alarmExtras.getBoolean("video_stopvero");
			} else {
				videoStopped = false;
			}
			if (alarmExtras.containsKey("video_pausevero")) {
				AppUtils.logDebug("WAD-AlarmActivityTabHost", "video_pausevero recuperato");
				videoPaused = alarmExtras.getBoolean("video_pausevero");
			} else {
				videoPaused = false;
			}
			AppUtils.logDebug("WAD-AlarmActivityTabHost", "parto con video_pausevero " + videoPaused + " e video_stopvero " + videoStopped);
			setContentView(R.layout.alarm_activity);
			snoozeButton = (Button) findViewById(R.id.alarmActivityButtonSnooze);
			stopButton = (Button) findViewById(R.id.alarmActivityStopBtn);
			applyBackgroundTheme(backgroundImage);
			try {
				// A non-blank image other than none is loaded into the background view, scaled
				// down to at most the screen size and center-cropped.
				if (backgroundImage.trim().length() != 0 && !backgroundImage.equals("none")) {
					com.squareup.picasso.Picasso.with(activity).load(ZUtils.getSkinResources(backgroundImage, getApplicationContext()))
							.resize(screenDimensions.width, screenDimensions.height)
							.onlyScaleDown().centerCrop().noFade().noPlaceholder()
							.into((ImageView) activity.findViewById(R.id.alarmActivityBackground));
				}
			} catch (Exception e) {
				AppUtils.logError("WAD-AlarmActivityTabHost", "eccezzione", e); CrashReporter.logException(e);
			}
			// initTabs must run after setContentView, since it looks up the tab host, pager and
			// video stub in this layout.
			initTabs();
			fixTopSpacing();
			int notifBack = (Integer) PreferencesHelper.getInstance(getApplicationContext()).get("notif_back", 0);
			// A positive notif_back value is passed to setRingerMode, then removed with a commit,
			// and the notification stream is unmuted, so this restore happens once.
			if (notifBack > 0) {
				AppUtils.logDebug("WAD-AlarmActivityTabHost", "ripristino notifiche");
				SharedLibUtils.setRingerMode(notifBack, getApplicationContext());
				PreferencesHelper.getInstance(getApplicationContext()).removeValueCommit("notif_back", true);
				AudioManagerHelper.getInstance(getApplicationContext()).setStreamMute(AudioManager.STREAM_NOTIFICATION, false);
			}
		} else {
			AppUtils.logDebug("WAD-AlarmActivityTabHost", "chiudo tutto, savedinstance e getextras null!");
			// finish only schedules the close, so shutdown still runs to stop voice input, release
			// the video and drop the keep-screen-on flag.
			finish();
			shutdown(true);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		AppUtils.logDebug("WAD-AlarmActivityTabHost", "onWindowFocusChanged con focus " + hasFocus + " e fullscreen "
				+ ((Integer) PreferencesHelper.getInstance(getApplicationContext()).get("fullscreen", 1) == 1));
		// Fullscreen is reapplied on every focus change using the fullscreen field, while the log
		// line reads the preference again.
		SharedLibUtils.setFullscreenWindow(getWindow(), fullscreen, false);
	}

	/**
	 * Colors the action bar, its stacked tab bar and, for some themes, the background layout.
	 * Theme 0 uses opaque black; theme 1 puts a solid color from themeBackgroundColor1 on all
	 * three; theme 2 puts that color on the bars and, when themeGradientType is 0, a vertical
	 * gradient from color 1 to color 2 over the top half of the screen, tiled with the mode named
	 * in themeGradientTile. Other themes change nothing, and errors are logged.
	 */
	private void applyBackgroundTheme(String backgroundImage) {
		try {
			switch (backgroundTheme) {
				case 0:
					getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.opaqueBlack)));
					getSupportActionBar().setStackedBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.opaqueBlack)));
					break;
				case 1:
					findViewById(R.id.alarmActivityBackgroundLayout).setBackgroundColor((Integer) PreferencesHelper.getInstance(getApplicationContext())
							.get("themeBackgroundColor1", ContextCompat.getColor(activity, R.color.opaqueBlack)));
					getSupportActionBar().setBackgroundDrawable(new ColorDrawable((Integer) PreferencesHelper.getInstance(getApplicationContext())
							.get("themeBackgroundColor1", ContextCompat.getColor(activity, R.color.opaqueBlack))));
					getSupportActionBar().setStackedBackgroundDrawable(new ColorDrawable((Integer) PreferencesHelper.getInstance(getApplicationContext())
							.get("themeBackgroundColor1", ContextCompat.getColor(activity, R.color.opaqueBlack))));
					break;
				case 2:
					getSupportActionBar().setBackgroundDrawable(new ColorDrawable((Integer) PreferencesHelper.getInstance(getApplicationContext())
							.get("themeBackgroundColor1", ContextCompat.getColor(activity, R.color.gradientStart))));
					getSupportActionBar().setStackedBackgroundDrawable(new ColorDrawable((Integer) PreferencesHelper.getInstance(getApplicationContext())
							.get("themeBackgroundColor1", ContextCompat.getColor(activity, R.color.gradientStart))));
					if ((Integer) PreferencesHelper.getInstance(getApplicationContext()).get("themeGradientType", 0) == 0) {
						SharedLibUtils.setBackground(findViewById(R.id.alarmActivityBackgroundLayout),
								SharedLibUtils.createLinearGradient(0, 0, 0, screenDimensions.height / 2,
										(Integer) PreferencesHelper.getInstance(getApplicationContext())
												.get("themeBackgroundColor1", ContextCompat.getColor(activity, R.color.gradientStart)),
										(Integer) PreferencesHelper.getInstance(getApplicationContext())
												.get("themeBackgroundColor2", ContextCompat.getColor(activity, R.color.gradientEnd)),
										(String) PreferencesHelper.getInstance(getApplicationContext())
												.get("themeGradientTile", Shader.TileMode.CLAMP.toString())));
					}
					break;
				default:
					break;
			}
		} catch (Exception e) {
			AppUtils.logError("WAD-AlarmActivityTabHost", "eccezzione", e); CrashReporter.logException(e);
		}
	}

	/**
	 * Registers a new TopSpacingLayoutListener on the root's view tree for each call, so the
	 * spacing is computed after the next layout pass rather than immediately.
	 */
	final void fixTopSpacing() {
		AppUtils.logDebug("WAD-AlarmActivityTabHost", "fixaSpazioSopra con conter " + contentOffset);
		findViewById(R.id.alarmActivityRoot).getViewTreeObserver().addOnGlobalLayoutListener(new TopSpacingLayoutListener(this));
	}

	// appends "+ n" or "- n" to the running sum, never going below zero
	private String buildOperation(int operand, Random random) {
		int nextInt = random.nextInt(2);
		String operation;
		// When subtracting would go below zero, addition is forced; otherwise a coin flip picks
		// the sign. With runningTotal 10 and operand 25, 10 - 25 < 0, so the text is + 25 and the
		// total becomes 35.
		if ((runningTotal - operand < 0 ? 0 : nextInt) == 0) {
			operation = "+ " + operand + " ";
			runningTotal += operand;
		} else {
			operation = "- " + operand + " ";
			runningTotal -= operand;
		}
		return operation;
	}

	/**
	 * Builds the first pair of terms and sets runningTotal to their value. Addition is forced when
	 * runningTotal + first is below second, using the total left from any earlier expression;
	 * otherwise a coin flip decides. With a total of 0, first 12 and second 40, 12 < 40 forces 12
	 * + 40 and a total of 52.
	 */
	private String buildFirstOperation(int first, int second, Random random) {
		int nextInt = random.nextInt(2);
		String operation;
		if ((runningTotal + first < second ? 0 : nextInt) == 0) {
			operation = first + " + " + second + " ";
			runningTotal = first + second;
		} else {
			operation = first + " - " + second + " ";
			runningTotal = first - second;
		}
		return operation;
	}

	/**
	 * Marks that speech was asked for and sends the given message code unforced, so it is queued
	 * if the service cannot be reached.
	 */
	public void requestSpeak(int what) {
		speakRequested = true;
		AppUtils.logDebug("WAD-AlarmActivityTabHost", "invio messaggio richiesta parlare");
		sendToService(Message.obtain(null, what), false);
	}

	// two buttons must be pressed whose values add up to the target
	void checkSumSelection(Button first, Button second, Button third, Button fourth, AlertDialog dialog, int value) {
		// mathProgress 0 means no button has been taken yet. Every button value is at least 1, so
		// after the first press it is non-zero and the next press completes the pair; with target
		// 50, pressing 20 then 30 gives 50. The dialog closes only when the sum matches and all
		// four buttons are disabled, then it snoozes for math type 1 or sends message code 7. A
		// wrong sum resets the progress and redraws the dialog with new numbers.
		if (mathProgress != 0) {
			mathProgress += value;
			if (mathProgress == mathTarget) {
				if (!first.isEnabled() && !second.isEnabled() && !third.isEnabled() && !fourth.isEnabled()) {
					stopDialogOpen = false;
					dialog.dismiss();
					if (mathType == 1) {
						snooze(0);
					} else {
						sendToService(Message.obtain(null, 7), false);
					}
				}
				mathProgress = 0;
			} else {
				mathProgress = 0;
				setupSumDialog(dialog);
			}
		} else {
			mathProgress += value;
		}
	}

	/**
	 * Re-enables the four buttons, picks a target and splits it twice into two positive parts, so
	 * two pairs of buttons sum to it. With target 50, first part 20 and second part 45, the
	 * buttons show 20, 30, 45 and 5 in some order.
	 */
	private void setupSumDialog(AlertDialog dialog) {
		Random random = new Random();
		Button button1 = (Button) dialog.findViewById(R.id.button1math);
		Button button2 = (Button) dialog.findViewById(R.id.button2math);
		Button button3 = (Button) dialog.findViewById(R.id.button3math);
		Button button4 = (Button) dialog.findViewById(R.id.button4math);
		button1.setEnabled(true);
		button2.setEnabled(true);
		button3.setEnabled(true);
		button4.setEnabled(true);
		button1.setOnClickListener(new FirstSumButtonListener(this, button1, button2, button3, button4, dialog));
		button2.setOnClickListener(new SecondSumButtonListener(this, button2, button1, button3, button4, dialog));
		button3.setOnClickListener(new ThirdSumButtonListener(this, button3, button1, button2, button4, dialog));
		button4.setOnClickListener(new FourthSumButtonListener(this, button4, button1, button2, button3, dialog));
		// nextInt(200) yields 0 to 199, so the target runs from 33 to 232.
		mathTarget = random.nextInt(200) + 33;
		((TextView) dialog.findViewById(R.id.textView1math))
				.setText(activity.getString(R.string.lasommadeinumeri) + " " + mathTarget);
		// Each part is drawn from 1 to target - 1, so every part and every rest is at least 1.
		int firstPart = random.nextInt(mathTarget - 1) + 1;
		int firstRest = mathTarget - firstPart;
		int secondPart;
		do {
			secondPart = random.nextInt(mathTarget - 1) + 1;
		} while (secondPart == mathTarget);
		int secondRest = mathTarget - secondPart;
		ArrayList<Button> buttons = new ArrayList<Button>();
		buttons.add(button1);
		buttons.add(button2);
		buttons.add(button3);
		buttons.add(button4);
		// the four values go to the buttons in random order
		int index = 0;
		while (buttons.size() > 0) {
			// Picking a random remaining button and then removing it gives each index its own
			// button; indexes 0 to 3 map to firstPart, firstRest, secondPart and secondRest.
			Button button = buttons.get(random.nextInt(buttons.size()));
			switch (index) {
				case 0:
					button.setText("" + firstPart);
					break;
				case 1:
					button.setText("" + firstRest);
					break;
				case 2:
					button.setText("" + secondPart);
					break;
				case 3:
					button.setText("" + secondRest);
					break;
				default:
					break;
			}
			index++;
			buttons.remove(button);
		}
	}

	/**
	 * Interrupts any running button thread before starting a MathTimerThread with the current
	 * dialogViews and a WorkerThreadHandler, so a new dialog does not leave an older thread
	 * running.
	 */
	private void startButtonThread() {
		AppUtils.logDebug("WAD-AlarmActivityTabHost", "PARTO THREAD PER POSIZIONARE I BOTTONI X DIALOGMATH3");
		try {
			if (buttonThread != null && buttonThread.isAlive()) {
				buttonThread.interrupt();
			}
		} catch (Exception e) {
			AppUtils.logDebug("WAD-AlarmActivityTabHost", "eccezzione " + e);
			CrashReporter.logException(e);
		}
		WorkerThreadHandler threadHandler = new WorkerThreadHandler(this, this);
		buttonThread = new MathTimerThread(threadHandler, 5, dialogViews);
		buttonThread.start();
	}

	/**
	 * Clears voiceRequested so the next startVoiceRequest can start recognition again, then
	 * interrupts the voice thread if it is running.
	 */
	final void stopVoiceThread() {
		try {
			voiceRequested = false;
			if (voiceThread != null && voiceThread.isAlive()) {
				voiceThread.interrupt();
			}
		} catch (Exception e) {
			AppUtils.logError("WAD-AlarmActivityTabHost", "eccezzione", e); CrashReporter.logException(e);
		}
	}

	/**
	 * Removes the pending voice timeout from the shared handler, then stops, destroys and forgets
	 * the recognizer; each step has its own catch, so a failure in the first does not skip the
	 * second.
	 */
	final void stopSpeechRecognizer() {
		try {
			handler.removeCallbacks(voiceTimeoutRunnable);
		} catch (Exception e) {
			AppUtils.logError("WAD-AlarmActivityTabHost", "eccezzione", e); CrashReporter.logException(e);
		}
		try {
			if (speechRecognizer != null) {
				speechRecognizer.stopListening();
				speechRecognizer.destroy();
				speechRecognizer = null;
			}
		} catch (Exception e) {
			AppUtils.logError("WAD-AlarmActivityTabHost", "eccezzione", e); CrashReporter.logException(e);
		}
	}

	/**
	 * Starts speech recognition unless the alarm was snoozed. voiceRequested keeps a second call
	 * from posting another timeout or starting another recognizer. The timeout runnable is created
	 * once and posted to fire 10696 ms later; stopSpeechRecognizer removes it. Results go to
	 * recognitionListener.
	 */
	final void startVoiceRequest(String packageName) {
		AppUtils.logDebug("WAD-AlarmActivityTabHost", "partithread_voice_request con premutosnoozeebastacomandivocali " + snoozed);
		if (!snoozed) {
			if (voiceTimeoutRunnable == null) {
				voiceTimeoutRunnable = new VoiceTimeoutRunnable(this);
			}
			AppUtils.logDebug("WAD-AlarmActivityTabHost", "**** METTO QUI POSTDELAY 13");
			if (!voiceRequested) {
				handler.postDelayed(voiceTimeoutRunnable, 10696L);
				speechRecognizer = SharedLibUtils.startSpeechRecognition(activity, packageName, recognitionListener);
				voiceRequested = true;
			}
		}
	}

	/**
	 * Clears any earlier voice thread and recognizer before starting a VoiceRequestThread, so at
	 * most one of each is active.
	 */
	final void startVoiceThread() {
		AppUtils.logDebug("WAD-AlarmActivityTabHost", "**** PARTO THREAD PER VOICE REQUEST");
		stopVoiceThread();
		stopSpeechRecognizer();
		WorkerThreadHandler threadHandler = new WorkerThreadHandler(this, this);
		voiceThread = new VoiceRequestThread(threadHandler);
		voiceThread.start();
	}

	/**
	 * Each dialog built here gets its own DialogKeyListener, created through this method.
	 */
	DialogInterface.OnKeyListener createKeyListener(Activity activity) {
		return new DialogKeyListener(this, activity);
	}

	/**
	 * dialogViews is replaced for each dialog and marked unfinished. The dialog is shown before
	 * setupMovingButtons because its layout views can only be found once it is shown.
	 */
	final void showMovingButtonsDialog(int level) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.ActivityDialog);
		builder.setView(R.layout.dialog_math3);
		builder.setTitle(R.string.dimostramichesei);
		builder.setOnKeyListener(createKeyListener(activity));
		builder.setOnCancelListener(new MovingButtonsCancelListener(this));
		AlertDialog dialog = builder.create();
		dialogViews = new AlarmDialogViews();
		dialogViews.alertDialog = dialog;
		dialogViews.finished = false;
		SharedLibUtils.showDialog(dialog, activity, fullscreen);
		setupMovingButtons(dialog, level);
	}

	// five buttons start stacked in the upper middle of the screen and are moved by a worker thread
	private void setupMovingButtons(AlertDialog dialog, int level) {
		Button button1 = new Button(dialog.getContext());
		((RelativeLayout) dialog.findViewById(R.id.relativelayoutmath3)).addView(button1);
		button1.setText("1");
		Button button2 = new Button(dialog.getContext());
		((RelativeLayout) dialog.findViewById(R.id.relativelayoutmath3)).addView(button2);
		button2.setText("2");
		Button button3 = new Button(dialog.getContext());
		((RelativeLayout) dialog.findViewById(R.id.relativelayoutmath3)).addView(button3);
		button3.setText("3");
		Button button4 = new Button(dialog.getContext());
		((RelativeLayout) dialog.findViewById(R.id.relativelayoutmath3)).addView(button4);
		button4.setText("4");
		Button button5 = new Button(dialog.getContext());
		((RelativeLayout) dialog.findViewById(R.id.relativelayoutmath3)).addView(button5);
		button5.setText("5");
		// Metrics come from the dialog window's display, in pixels.
		DisplayMetrics metrics = new DisplayMetrics();
		dialog.getWindow().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		dialogViews.screenHeight = metrics.heightPixels;
		dialogViews.screenWidth = metrics.widthPixels;
		button1.setOnClickListener(new FirstMovingButtonListener(this, button1, dialog, level));
		button2.setOnClickListener(new SecondMovingButtonListener(this, button2, dialog, level));
		button3.setOnClickListener(new ThirdMovingButtonListener(this, button3, dialog, level));
		button4.setOnClickListener(new FourthMovingButtonListener(this, button4, dialog, level));
		button5.setOnClickListener(new FifthMovingButtonListener(this, dialog, level));
		// All five buttons share this one LayoutParams and start at the same point. On a 1080 by
		// 1920 screen, x is 540 - 50 = 490 and y is 960 - 25 - 320 = 615. The start positions are
		// copied into dialogViews for the button thread.
		int x = dialogViews.screenWidth / 2 - 50;
		int y = dialogViews.screenHeight / 2 - 25 - dialogViews.screenHeight / 6;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(x, y, 0, 0);
		button1.setLayoutParams(params);
		button2.setLayoutParams(params);
		button3.setLayoutParams(params);
		button4.setLayoutParams(params);
		button5.setLayoutParams(params);
		dialogViews.button1X = x;
		dialogViews.button1Y = y;
		dialogViews.button2X = x;
		dialogViews.button2Y = y;
		dialogViews.button3X = x;
		dialogViews.button3Y = y;
		dialogViews.button4X = x;
		dialogViews.button4Y = y;
		dialogViews.button5X = x;
		dialogViews.button5Y = y;
		dialogViews.button1 = button1;
		dialogViews.button2 = button2;
		dialogViews.button3 = button3;
		dialogViews.button4 = button4;
		dialogViews.button5 = button5;
		dialogViews.button1.setVisibility(View.VISIBLE);
		dialogViews.button2.setVisibility(View.VISIBLE);
		dialogViews.button3.setVisibility(View.VISIBLE);
		dialogViews.button4.setVisibility(View.VISIBLE);
		dialogViews.button5.setVisibility(View.VISIBLE);
		// The thread starts last, once every button and position is stored in dialogViews.
		startButtonThread();
	}

	/**
	 * The level argument is not used. The dialog is shown before setupSumDialog so its button
	 * views exist.
	 */
	private void showSumDialog(int level) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.ActivityDialog);
		builder.setView(R.layout.dialog_math2);
		builder.setTitle(R.string.dimostramichesei);
		builder.setOnKeyListener(createKeyListener(activity));
		builder.setOnCancelListener(new SumDialogCancelListener(this));
		AlertDialog dialog = builder.create();
		SharedLibUtils.showDialog(dialog, activity, fullscreen);
		setupSumDialog(dialog);
	}

	/**
	 * Shows an arithmetic expression to solve; CalcDialogCheckListener handles the positive
	 * button. The dialog is shown first so the expression view can be found.
	 */
	private void showCalcDialog(int level) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.ActivityDialog);
		builder.setView(R.layout.dialog_math);
		builder.setTitle(R.string.dimostramichesei);
		builder.setOnKeyListener(createKeyListener(activity));
		builder.setPositiveButton(R.string.prova, new CalcDialogCheckListener(this));
		builder.setOnCancelListener(new CalcDialogCancelListener(this));
		AlertDialog dialog = builder.create();
		SharedLibUtils.showDialog(dialog, activity, fullscreen);
		TextView view = (TextView) dialog.findViewById(R.id.calcolomath);
		Random random = new Random();
		// the level sets how many operations the expression has
		switch (level) {
			// Level 0 gives one operation, level 1 two and level 2 three, each operand from 0 to
			// 99; any other level leaves the text view as the layout has it.
			case 0:
				view.setText(buildFirstOperation(random.nextInt(100), random.nextInt(100), random) + " =");
				break;
			case 1:
				view.setText(buildFirstOperation(random.nextInt(100), random.nextInt(100), random) + buildOperation(random.nextInt(100), random) + " =");
				break;
			case 2: {
				String expression = buildFirstOperation(random.nextInt(100), random.nextInt(100), random) + buildOperation(random.nextInt(100), random);
				view.setText(expression + buildOperation(random.nextInt(100), random) + " =");
				break;
			}
			default:
				break;
		}
	}

	/**
	 * Type 0 is the calculation, 1 the sum and 2 the moving buttons; any other type shows nothing.
	 */
	final void showMathDialog(int type, int level) {
		if (type == 0) {
			showCalcDialog(level);
		} else if (type == 1) {
			showSumDialog(level);
		} else if (type == 2) {
			showMovingButtonsDialog(level);
		}
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		AppUtils.logDebug("WAD-AlarmActivityTabHost", "***** onRestoreInstanceState con savedInstanceState "+savedInstanceState);
		try {
			AppUtils.logDebug("WAD-AlarmActivityTabHost","id da savedInstanceState "+savedInstanceState.getInt("_id"));
			AppUtils.logDebug("WAD-AlarmActivityTabHost","date da savedInstanceState "+savedInstanceState.getString("date"));
		} catch (Exception e) {
			AppUtils.logError("WAD-AlarmActivityTabHost", "eccezzione", e); CrashReporter.logException(e);
		}
		videoStopped=savedInstanceState.getBoolean("video_stopvero");
		videoPaused=savedInstanceState.getBoolean("video_pausevero");
		AppUtils.logDebug("WAD-AlarmActivityTabHost","video_pausevero a "+videoPaused+" e video_stopvero a "+videoStopped);
		savedInstanceState.remove("video_stopvero");
		savedInstanceState.remove("video_pausevero");
		alarmExtras.putAll(savedInstanceState);
		AppUtils.logDebug("WAD-AlarmActivityTabHost","controllo postitlist savedInstanceState "+savedInstanceState.containsKey("post_it_blob")+" e caller "+alarmExtras.containsKey("post_it_blob"));
		AppUtils.logDebug("WAD-AlarmActivityTabHost","controllo temperature savedInstanceState  "+savedInstanceState.containsKey("temperature")+" e caller "+alarmExtras.containsKey("temperature"));
	}

	@Override
	public void onSaveInstanceState(Bundle outState){

		AppUtils.logDebug("WAD-AlarmActivityTabHost", "DIOOOOOOOOOOOOOOOOOOOOOOOCAAAAAAAAAAAAAAAAAAAAANNNNNNNNNNNNNNE");
		AppUtils.logDebug("WAD-AlarmActivityTabHost", "**** onSaveInstanceState metto id "+alarmExtras.getInt("_id")+" e data "+alarmExtras.getString("date"));
		try {
			outState.putAll(alarmExtras);
			outState.putBoolean("video_stopvero", videoStopped);
			outState.putBoolean("video_pausevero", videoPaused);
		} catch (Exception e) {
			AppUtils.logDebug("WAD-AlarmActivityTabHost", "eccezzione "+e);
			CrashReporter.logException(e);
		}
		outState.putString("tab", tabIds.get(0));

		super.onSaveInstanceState(outState);
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		Bundle bundle=getIntent().getExtras();
		AppUtils.logDebug("WAD-AlarmActivityTabHost","onNewIntent con extras "+SharedLibUtils.dumpBundle(bundle));
		if(bundle!=null) {
			stopVoiceThread();
			stopSpeechRecognizer();
			snoozed=false;
			snoozeCount = 0;

			if ( (alarmExtras.getInt("_id") != bundle.getInt("_id")) && (!alarmExtras.getString("date").equals(bundle.getString("date"))) ) {
				AppUtils.logDebug("WAD-AlarmActivityTabHost", "NUOVA SVEGLIA! resetto tutto!");
				resetVariables();
				videoStopped=false;
				videoPaused=false;
				AppUtils.logDebug("WAD-AlarmActivityTabHost", "video_pausevero e video_stopvero a false");
				alarmExtras= bundle;
			} else {
				AppUtils.logDebug("WAD-AlarmActivityTabHost", "STESSA SVEGLIA!");

				AppUtils.logDebug("WAD-AlarmActivityTabHost", "callerIntentExtras ora " + SharedLibUtils.dumpBundle(alarmExtras));
				AppUtils.logDebug("WAD-AlarmActivityTabHost", "extras ora " + SharedLibUtils.dumpBundle(bundle));

			}

		}
		int notifBack=(Integer)PreferencesHelper.getInstance(getApplicationContext()).get("notif_back", 0);
		if (notifBack>0) {
			AppUtils.logDebug("WAD-AlarmActivityTabHost", "ripristino notifiche");

			SharedLibUtils.setRingerMode(notifBack, getApplicationContext());
			PreferencesHelper.getInstance(getApplicationContext()).removeValueCommit("notif_back", true);
			AudioManagerHelper.getInstance(getApplicationContext()).setStreamMute(AudioManager.STREAM_NOTIFICATION, false);
		}
	}

	/**
	 * Yes goes to RescheduleClickListener and no to NewAlarmClickListener.
	 */
	final void showSetAlarmDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity,R.style.ActivityDialog);

		builder.setTitle(R.string.presveglia)
			.setMessage(R.string.impostaresvegliaadorario)
			.setOnKeyListener(createKeyListener(activity))
			.setPositiveButton(R.string.si,new RescheduleClickListener(this))
			.setNegativeButton(R.string.no,new NewAlarmClickListener(this));
		AlertDialog dialog = builder.create();
		SharedLibUtils.showDialog(dialog,activity,fullscreen);

	}
	/**
	 * Opens at most one stop dialog at a time; stopDialogOpen is set first and cleared again by
	 * onResume. The checkbox is unchecked when the chiudi_solo_musica preference equals 1; an
	 * empty preference leaves the layout default.
	 */
	final void showStopDialog() {
		if (!stopDialogOpen) {
			stopDialogOpen = true;
			AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.ActivityDialog);
			View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_confermachiusurasveglia, null, false);
			builder.setView(dialogView);
			builder.setTitle(R.string.dialog_stop_title);

			builder.setOnKeyListener(createKeyListener(activity));

			AlertDialog dialog = builder.create();
			if (PreferencesHelper.getInstance(activity.getApplicationContext()).get("chiudi_solo_musica", "").toString().length() > 0) {
				if (PreferencesHelper.getInstance(activity.getApplicationContext()).get("chiudi_solo_musica", "").toString().equals("1")) {
					try {
						CheckBox checkBoxConf = (CheckBox) dialogView.findViewById(R.id.checkBox1conf);
						checkBoxConf.setChecked(false);
					} catch (Exception e) {
						AppUtils.logError("WAD-AlarmActivityTabHost", "eccezzione", e);
						CrashReporter.logException(e);
					}
				}
			}

			dialog.setOnCancelListener(new StopDialogCancelListener(this));
			dialogView.findViewById(R.id.buttonSi).setOnClickListener(new ConfirmStopClickListener(this, dialogView, dialog));
			dialogView.findViewById(R.id.buttonNo).setOnClickListener(new CancelDialogClickListener2(this, dialog));
			SharedLibUtils.showDialog(dialog, activity, fullscreen);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (requestCode == 12345) {
			try {
				getPlayerFragment().initialize("YOUR_YOUTUBE_API_KEY", this);
			} catch (Exception e) {
				CrashReporter.logException(e);
				AppUtils.logError("WAD-AlarmActivityTabHost", e);
			}
		} else if (requestCode == 35) {
			if (resultCode == RESULT_OK) {
				if ((intent == null) || (intent.getExtras() == null) || (!intent.getExtras().containsKey("cityCode"))) snooze(0);
			} else if (resultCode == 5) {
				showToast(getString(R.string.recognizeGenericError));
			} else if (resultCode == 2) {
				showToast(getString(R.string.recognizeGenericError));
			} else if (resultCode == 4) {
				showToast(getString(R.string.recognizeNetworkError));
			} else if (resultCode == 1) {
				showToast(getString(R.string.recognizeNoResult));
			} else if (resultCode == 3) {
				showToast(getString(R.string.recognizeGenericError));
			} else {
				showToast(getString(R.string.recognizeNoResult));
			}
		}

		super.onActivityResult( requestCode, resultCode, intent );
	}
	private void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Clears only the vocal snooze and stop phrases, so onResume will not start voice recognition
	 * until initTabs reads them again.
	 */
	private void resetVariables() {
		AppUtils.logDebug("WAD-AlarmActivityTabHost", "resetto variabili");
		vocalSnoozeText="";
		vocalStopText="";
	}

	@Override
	public void onResume() {
		super.onResume();
		activity=this;
		AppUtils.logDebug("WAD-AlarmActivityTabHost", "onResume");
		fullscreen=(Integer)PreferencesHelper.getInstance(activity).get("fullscreen", 1)==1;

		stopDialogOpen=false;
		showStop=true;

		bindAlarmService();
		if (alarmExtras!=null) {
			AppUtils.logDebug("WAD-AlarmActivityTabHost", "chiamato con dati dentro " + alarmExtras);

			try {
				snoozeButton = (Button) findViewById(R.id.alarmActivityButtonSnooze);
				// Without a snooze_show key the button keeps its layout visibility. A negative
				// snooze value shows the plain label and no long-press action; zero or more adds
				// the long-press listener.
				if (alarmExtras.containsKey("snooze_show")) {
					if (alarmExtras.getBoolean("snooze_show")) {
						snoozeButton.setVisibility(View.VISIBLE);
						if (alarmExtras.getInt("snooze") < 0)
							snoozeButton.setText(getString(R.string.snoozeUPPER));
						else {
							snoozeButton.setText(getString(R.string.snoozetienipremutopermodificare2));
							snoozeButton.setOnLongClickListener(new SnoozeLongClickListener(this));
						}
						snoozeButton.setOnClickListener(new TabSelectListener(this));
					} else
						snoozeButton.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				AppUtils.logDebug("WAD-AlarmActivityTabHost", "eccezzione " + e); CrashReporter.logException(e);
			}

			try {
				stopButton = (Button) findViewById(R.id.alarmActivityStopBtn);
				stopButton.setOnClickListener(new StopClickListener(this));
				// show_stop false hides the stop button; true or absent shows it.
				if (alarmExtras.containsKey("show_stop")) {
					if (!alarmExtras.getBoolean("show_stop")) stopButton.setVisibility(View.GONE);
					else stopButton.setVisibility(View.VISIBLE);
				} else stopButton.setVisibility(View.VISIBLE);
			} catch (Exception e) {
				AppUtils.logDebug("WAD-AlarmActivityTabHost", "eccezzione " + e); CrashReporter.logException(e);
			}

			try {
				// Recognition starts when a snooze phrase exists and the snooze button is visible,
				// or when a stop phrase exists; && binds before ||, so the stop phrase alone is
				// enough.
				if ((!vocalSnoozeText.equals("")) && (snoozeButton.getVisibility()==View.VISIBLE) || (!vocalStopText.equals("")))
					startVoiceRequest(getClass().getPackage().getName());
			} catch (Exception e) {
				AppUtils.logDebug("WAD-AlarmActivityTabHost", "eccezzione " + e); CrashReporter.logException(e);
			}

			try {
				getSupportActionBar().setTitle(alarmExtras.getString("label"));
			} catch (Exception e) {
				AppUtils.logDebug("WAD-AlarmActivityTabHost", "eccezzione " + e); CrashReporter.logException(e);
			}

			try {
				// Reselects the fragment of the tab host's current tab; a position with no tag
				// passes null, and selectTab falls back to the clock tab.
				selectTab(tabIds.get(((TabHost) findViewById(android.R.id.tabhost)).getCurrentTab()));
			} catch (Exception e) {
				AppUtils.logDebug("WAD-AlarmActivityTabHost", "eccezzione " + e); CrashReporter.logException(e);
			}

			try {
				if ((Boolean)PreferencesHelper.getInstance(getApplicationContext()).get("bigButton", false)) {
					LinearLayout llAlarm=(LinearLayout)findViewById(R.id.alarmActivityBtnLayout);
					RelativeLayout.LayoutParams rl3=(RelativeLayout.LayoutParams) llAlarm.getLayoutParams();
					// The big-button option sets the button bar to 110 dp, converted to pixels for
					// this display.
					rl3.height=(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 110, activity.getResources().getDisplayMetrics());

					llAlarm.setLayoutParams(rl3);
				}
			} catch (Exception e) {
				AppUtils.logDebug("WAD-AlarmActivityTabHost", "eccezzione " + e); CrashReporter.logException(e);
			}

			try {
				if (mediaObject!=null) {
					AppUtils.logDebug("WAD-AlarmActivityTabHost", "*** VIDEO con video_pausavero "+videoPaused+" e video_stopvero "+videoStopped);

					// For local-style videos, the VideoView from the video_player stub gets its
					// listeners and source: a URI tone uses setVideoURI and the rest setVideoPath.
					// YouTube tones size the container for the current tab and initialize the
					// player. Any other tone, or none, hides the video area, and errors are
					// reported to the service as a video error.
					if (mediaObject.type == MediaType.videoFile || mediaObject.type == MediaType.videoHttp
							|| mediaObject.type == MediaType.videoPlaylist || mediaObject.type == MediaType.videoUri) {
						videoView = (VideoView) findViewById(R.id.video_view);

						videoView.setOnPreparedListener(new MediaPreparedListener(this));
						videoView.setOnErrorListener(new MediaErrorListener(this));
						videoView.setOnCompletionListener(new MediaCompletionListener(this));

						videoView.setMediaController(new MediaController(this));

						if (mediaObject.type==MediaType.videoUri)
							videoView.setVideoURI(Uri.parse(mediaObject.url));
						else
							videoView.setVideoPath(mediaObject.url);
						videoView.requestFocus();
					} else if (mediaObject.type == MediaType.videoYoutubeSearch || mediaObject.type == MediaType.videoYoutubeShare
							|| mediaObject.type == MediaType.videoYoutubeId || mediaObject.type == MediaType.videoYoutubePlaylistId || mediaObject.type == MediaType.videoYoutubeRtsp) {
						AppUtils.logDebug("WAD-AlarmActivityTabHost", "aggiungo yt frag player 3");
						updateVideoSize(tabHost.getCurrentTab());
						AppUtils.logDebug("WAD-AlarmActivityTabHost", "aggiungo yt frag player 4");
						initializeYoutubePlayer();
						AppUtils.logDebug("WAD-AlarmActivityTabHost", "aggiungo yt frag player 5");
					} else {
						AppUtils.logDebug("WAD-AlarmActivityTabHost", "****** NASCONDO PARTE VIDEO ****** ");
						findViewById(R.id.alarmVideoLayout).setVisibility(View.GONE);
					}
				} else {
					AppUtils.logDebug("WAD-AlarmActivityTabHost", "****** NASCONDO PARTE VIDEO ****** ");
					findViewById(R.id.alarmVideoLayout).setVisibility(View.GONE);

				}
			} catch (Exception e) {
				CrashReporter.logException(e); AppUtils.logError("WAD-AlarmActivityTabHost", "eccezzione", e); notifyVideoError();
			}

			try {
				if (mediaObject!=null) {
					if (mediaObject.type == MediaType.videoFile || mediaObject.type == MediaType.videoHttp
							|| mediaObject.type == MediaType.videoPlaylist || mediaObject.type == MediaType.videoUri) {
						// A tone with an end time starts the countdown ticker; the queued copy is
						// removed first so a second resume does not run two.
						if (mediaObject.endMillis > 0) {
							AppUtils.logDebug("WAD-AlarmActivityTabHost", "avvio timeCountDown perche tempostop " + mediaObject.endMillis);
							try {
								handler.removeCallbacks(timeCountDownRunnable);
							} catch (Exception e) {
								CrashReporter.logException(e);
							}

							handler.post(timeCountDownRunnable);
						}
					} else if (mediaObject.type == MediaType.videoYoutubeId || mediaObject.type == MediaType.videoYoutubePlaylistId || mediaObject.type == MediaType.videoYoutubeRtsp
							|| mediaObject.type == MediaType.videoYoutubeSearch || mediaObject.type == MediaType.videoYoutubeShare) {
						try {
							// YouTube tones also get a fresh playback watcher, first run 5000 ms
							// later, with its check counter reset.
							youtubeWatcher = new YoutubePlaybackWatcher(this);
							videoCheckCount = 0;
							handler.postDelayed(youtubeWatcher, 5000);
						} catch (Exception e) {
							CrashReporter.logException(e);
						}
						if (mediaObject.endMillis > 0) {
							AppUtils.logDebug("WAD-AlarmActivityTabHost", "avvio timeCountDown perche tempostop " + mediaObject.endMillis);
							try {
								handler.removeCallbacks(timeCountDownRunnable);
							} catch (Exception e) {
								CrashReporter.logException(e);
							}
							handler.post(timeCountDownRunnable);
						}
					}
				}
			} catch (Exception e) {
				AppUtils.logDebug("WAD-AlarmActivityTabHost", "eccezzione " + e); CrashReporter.logException(e);
			}
		} else {
			CrashReporter.logException(new Exception("onResume callerIntentExtras is null"));
		}
	}
	/**
	 * Stops voice input and sends message code 3 unforced, so it is queued and the service rebound
	 * if it cannot be reached.
	 */
	final void stop() {
		stopVoiceThread();
		stopSpeechRecognizer();

		sendToService(Message.obtain(null, 3), false);

	}
	/**
	 * snoozed is set first so startVoiceRequest will not restart recognition. The minutes go into
	 * arg1 only when positive; with 0, arg1 is left as Message.obtain set it.
	 */
	final void snooze(int minutesToWait) {
		AppUtils.logDebug("WAD-AlarmActivityTabHost", "**** SNOOOOZE ****");

		snoozed=true;
		stopVoiceThread();
		stopSpeechRecognizer();

		Message msg = Message.obtain(null, 9);
		if (minutesToWait>0) msg.arg1=minutesToWait;
		sendToService(msg, false);
	}

	@Override
	public void onPause() {
		AppUtils.logDebug("WAD-AlarmActivityTabHost", "***** onPause isFinishing "+isFinishing()+" prima di UNBIND");

		unbindAlarmService();
		AppUtils.logDebug("WAD-AlarmActivityTabHost", "***** onPause isFinishing "+isFinishing()+" dopo di UNBIND");
		stopVideoPlayer(true, false, true);

		super.onPause();
	}
	@Override
	public void onStart() {
		super.onStart();
		AppUtils.logDebug("WAD-AlarmActivityTabHost", "***** onStart");
	}
	@Override
	public void onStop() {
		AppUtils.logDebug("WAD-AlarmActivityTabHost", "***** onStop con isFinishing "+isFinishing());
		super.onStop();
	}

	/**
	 * Always cancels the countdown, and for YouTube also the watcher, then acts only when the
	 * video is neither paused nor stopped, or when force is set. check records the pause in
	 * videoPaused; release releases the YouTube player instead of pausing it, while a VideoView is
	 * always paused. With release false, check true and force false on a playing YouTube video,
	 * the player pauses and videoPaused becomes true.
	 */
	void stopVideoPlayer(boolean release, boolean check, boolean force) {
		AppUtils.logDebug("WAD-AlarmActivityTabHost", "*** stopVideoPlayer con release "+release+" e video_pausevero "+videoPaused+" e video_stopvero "+videoStopped);

		try {
			if (mediaObject!=null) {
				if (mediaObject.type == MediaType.videoFile || mediaObject.type == MediaType.videoHttp
						|| mediaObject.type == MediaType.videoPlaylist || mediaObject.type == MediaType.videoUri) {
					handler.removeCallbacks(timeCountDownRunnable);
					if ((!videoPaused && !videoStopped) || force) {
						if (check) {
							videoPaused=true;
							AppUtils.logDebug("WAD-AlarmActivityTabHost","video_pausevero a true");
						}
						if (videoView!=null) {
							try {
								AppUtils.logDebug("WAD-AlarmActivityTabHost", "video pause");
								videoView.pause();
							} catch (Exception e1) {
								AppUtils.logError("WAD-AlarmActivityTabHost", "eccezzione", e1); CrashReporter.logException(e1);
							}
						}
					}
				} else if (mediaObject.type == MediaType.videoYoutubeId || mediaObject.type == MediaType.videoYoutubePlaylistId || mediaObject.type == MediaType.videoYoutubeRtsp
						|| mediaObject.type == MediaType.videoYoutubeSearch || mediaObject.type == MediaType.videoYoutubeShare) {
					handler.removeCallbacks(timeCountDownRunnable);
					handler.removeCallbacks(youtubeWatcher);
					if ((!videoPaused && !videoStopped) || force) {
						if (check) {
							videoPaused=true;
							AppUtils.logDebug("WAD-AlarmActivityTabHost","video_pausevero a true");
						}
						if (youTubePlayer!=null) {
							try {
								AppUtils.logDebug("WAD-AlarmActivityTabHost", "youtube video pause con release "+release);

								if (release) {
									AppUtils.logDebug("WAD-AlarmActivityTabHost", "yt video release");
									youTubePlayer.release();
								} else {
									AppUtils.logDebug("WAD-AlarmActivityTabHost", "yt video pause");
									youTubePlayer.pause();
								}
							} catch (Exception e1) {
								AppUtils.logError("WAD-AlarmActivityTabHost", "eccezzione", e1); CrashReporter.logException(e1);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			AppUtils.logDebug("WAD-AlarmActivityTabHost", "eccezzione "+e); CrashReporter.logException(e);
		}
	}
	/**
	 * Always stops voice input and drops the keep-screen-on flag; destroy also releases the video
	 * and resets the snooze and voice state, so a later voice request can start again.
	 */
	final void shutdown(boolean destroy) {
		AppUtils.logDebug("WAD-AlarmActivityTabHost", "chiudi tutto");
		try {
			stopVoiceThread();
			stopSpeechRecognizer();

			if (destroy) {
				stopVideoPlayer(true,false,true);
				snoozed = false;
				voiceTimeoutRunnable =null;
				voiceRequested=false;
			}
		} catch (Exception e) {
			AppUtils.logError("WAD-AlarmActivityTabHost", "eccezzione", e); CrashReporter.logException(e);
		}

		LockManagerHelper.manageScreenKeepOn(this, false);
	}

	// the volume keys act as configured: 0 volume, 1 snooze, 2 stop, 3 nothing
	boolean handleVolumeKey(final int keyCode, Context con) {
		boolean ret=true;
		// Each key has its own preference, volDown or volUp, defaulting to 0. Volume adjusts the
		// music stream when the tone is a video and the alarm stream otherwise. Snooze needs a
		// visible snooze button and no open dialog; stop needs no open dialog. An unknown setting
		// returns false, so onKeyDown reports the key as unhandled.
		switch ((Integer) PreferencesHelper.getInstance(con).get(keyCode == KeyEvent.KEYCODE_VOLUME_DOWN ? "volDown" : "volUp", 0)) {
			case 0:
				AudioManager audioManager = (AudioManager)con.getSystemService(AUDIO_SERVICE);
				audioManager.adjustStreamVolume(((mediaObject!=null && (mediaObject.type==MediaType.videoFile || mediaObject.type==MediaType.videoHttp
						|| mediaObject.type==MediaType.videoPlaylist || mediaObject.type==MediaType.videoUri
						|| mediaObject.type==MediaType.videoYoutubeId || mediaObject.type==MediaType.videoYoutubePlaylistId
						|| mediaObject.type==MediaType.videoYoutubeRtsp || mediaObject.type==MediaType.videoYoutubeSearch
						|| mediaObject.type==MediaType.videoYoutubeShare)) ? AudioManager.STREAM_MUSIC : AudioManager.STREAM_ALARM), keyCode == KeyEvent.KEYCODE_VOLUME_DOWN ? AudioManager.ADJUST_LOWER : AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
				break;
			case 1:
				if (snoozeButton!=null && snoozeButton.getVisibility()==View.VISIBLE
						&& ((currentDialog==null) || (!currentDialog.isShowing())) && (!stopDialogOpen))
					snooze(0);
				break;
			case 2:
				if (!stopDialogOpen && ((currentDialog==null) || (!currentDialog.isShowing())))
					stop();
				break;
			case 3:
				break;
			default:
				ret=false;
				break;
		}
		return ret;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean result = true;
		switch (keyCode) {
			case KeyEvent.KEYCODE_VOLUME_UP:
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				result=handleVolumeKey(keyCode, getApplicationContext());
				break;
			case KeyEvent.KEYCODE_HOME:
			case KeyEvent.KEYCODE_BACK:
				break;
			default:
				if ((Build.VERSION.SDK_INT > 10) && (keyCode==KeyEvent.KEYCODE_VOLUME_MUTE))
					break;
				else
					result = super.onKeyDown(keyCode, event);
				break;
		}
		return result;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		boolean result;
		switch (keyCode) {
			case KeyEvent.KEYCODE_HOME:
				result = true;
				break;
			default:
				result = super.onKeyUp(keyCode, event);
				break;
		}
		return result;
	}

	/**
	 * Binds with auto-create and marks serviceBound at once. The messenger arrives later through
	 * serviceConnection, so callers must not assume serviceMessenger is set on return.
	 */
	private void bindAlarmService() {
		AppUtils.logDebug("WAD-AlarmActivityTabHost", "doBindservice");
		synchronized (serviceBound) {
			serviceIntent.setClass(activity.getApplicationContext(), AlarmService.class);
			bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
			serviceBound = true;
			AppUtils.logDebug("WAD-AlarmActivityTabHost", "connected!");
		}
	}

	/**
	 * Before unbinding, sends message code 2 through updateServiceRegistration, forced so it is
	 * never queued. serviceBound is cleared even when unbinding throws.
	 */
	private void unbindAlarmService() {
		AppUtils.logDebug("WAD-AlarmActivityTabHost", "doUnbindService con mIsBound "+ serviceBound);
		synchronized (serviceBound) {
			if (serviceBound) {
				try {
					updateServiceRegistration(serviceBound,serviceMessenger, null, new int[]{2},null, null);
					unbindService(serviceConnection);
				} catch (Exception e) {
					AppUtils.logError("WAD-AlarmActivityTabHost", "eccezzione", e);
				}
				serviceBound = false;
				AppUtils.logDebug("WAD-AlarmActivityTabHost", "discoconnected!");

			}
		}
	}

	/**
	 * Sends one message per code in msgInt, each with the optional args and reply messenger, and
	 * does nothing when the service is down or the messenger is null. Sends are forced, so
	 * failures are neither queued nor cause a rebind.
	 */
	void updateServiceRegistration(Boolean serviceUp, Messenger serviceMessenger, Messenger clientHandler, int[] msgInt, Integer param1, Integer param2) {
		AppUtils.logDebug("WAD-AlarmActivityTabHost", "updateRegService con bound "+serviceUp);

		if (!serviceUp || serviceMessenger==null) return;
		for (int i = 0; i < msgInt.length; i++) {

			Message msg = Message.obtain(null, msgInt[i]);
			if (param1!=null)  msg.arg1=param1;
			if (param2!=null) msg.arg2=param2;
			if (clientHandler!=null) msg.replyTo=clientHandler;
			sendToService(msg, true);
		}
	}

	// shows the fragment of the given tab and hides all the others
	final void selectTab(String tabTag) {
		try {
			// A null tag means the clock tab; an unknown tag commits an empty transaction.
			// Fragments never created stay null and are skipped.
			if (tabTag==null)
				tabTag="clockWeatherAlarmTab";
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			if (tabTag.equals("clockWeatherAlarmTab")) {
				if (clockWeatherFragment!=null)
					ft.show(clockWeatherFragment);
				if (zodiacFragment != null)
					ft.hide(zodiacFragment);
				if (feedRssFragment != null)
					ft.hide(feedRssFragment);
				if (proverbiFragment != null)
					ft.hide(proverbiFragment);
				if (kamaFragment != null)
					ft.hide(kamaFragment);
				if (biscottoFragment != null)
					ft.hide(biscottoFragment);
				if (postItFragment != null)
					ft.hide(postItFragment);

			} else if (tabTag.equals("zodiacAlarmTab")) {
				if (zodiacFragment != null)
					ft.show(zodiacFragment);
				if (clockWeatherFragment!=null)
					ft.hide(clockWeatherFragment);
				if (feedRssFragment != null)
					ft.hide(feedRssFragment);
				if (proverbiFragment != null)
					ft.hide(proverbiFragment);
				if (kamaFragment != null)
					ft.hide(kamaFragment);
				if (biscottoFragment != null)
					ft.hide(biscottoFragment);
				if (postItFragment != null)
					ft.hide(postItFragment);

			} else if (tabTag.equals("feedrssAlarmTab")) {
				if (feedRssFragment != null)
					ft.show(feedRssFragment);
				if (clockWeatherFragment!=null)
					ft.hide(clockWeatherFragment);
				if (zodiacFragment != null)
					ft.hide(zodiacFragment);
				if (proverbiFragment != null)
					ft.hide(proverbiFragment);
				if (kamaFragment != null)
					ft.hide(kamaFragment);
				if (biscottoFragment != null)
					ft.hide(biscottoFragment);
				if (postItFragment != null)
					ft.hide(postItFragment);

			} else if (tabTag.equals("biscottoAlarmTab")) {
				if (biscottoFragment != null)
					ft.show(biscottoFragment);
				if (clockWeatherFragment!=null)
					ft.hide(clockWeatherFragment);
				if (zodiacFragment != null)
					ft.hide(zodiacFragment);
				if (feedRssFragment != null)
					ft.hide(feedRssFragment);
				if (proverbiFragment != null)
					ft.hide(proverbiFragment);
				if (kamaFragment != null)
					ft.hide(kamaFragment);
				if (postItFragment != null)
					ft.hide(postItFragment);

			} else if (tabTag.equals("proverbiAlarmTab")) {
				if (proverbiFragment!= null)
					ft.show(proverbiFragment);
				if (clockWeatherFragment != null)
					ft.hide(clockWeatherFragment);
				if (zodiacFragment != null)
					ft.hide(zodiacFragment);
				if (feedRssFragment != null)
					ft.hide(feedRssFragment);
				if (kamaFragment != null)
					ft.hide(kamaFragment);
				if (biscottoFragment != null)
					ft.hide(biscottoFragment);
				if (postItFragment != null)
					ft.hide(postItFragment);

			} else if (tabTag.equals("kamaAlarmTab")) {
				if (kamaFragment != null)
					ft.show(kamaFragment);
				if (clockWeatherFragment!=null)
					ft.hide(clockWeatherFragment);
				if (zodiacFragment != null)
					ft.hide(zodiacFragment);
				if (feedRssFragment != null)
					ft.hide(feedRssFragment);
				if (proverbiFragment != null)
					ft.hide(proverbiFragment);
				if (biscottoFragment != null)
					ft.hide(biscottoFragment);
				if (postItFragment != null)
					ft.hide(postItFragment);
			} else if (tabTag.equals("postitAlarmTab")) {
				if (postItFragment != null)
					ft.show(postItFragment);
				if (clockWeatherFragment!=null)
					ft.hide(clockWeatherFragment);
				if (zodiacFragment != null)
					ft.hide(zodiacFragment);
				if (feedRssFragment != null)
					ft.hide(feedRssFragment);
				if (proverbiFragment != null)
					ft.hide(proverbiFragment);
				if (biscottoFragment != null)
					ft.hide(biscottoFragment);
				if (kamaFragment != null)
					ft.hide(kamaFragment);
			}
			// commitAllowingStateLoss lets this run after the state has been saved without
			// throwing; the options menu is then rebuilt for the new tab.
			ft.commitAllowingStateLoss();
			invalidateOptionsMenu();
		} catch(IllegalStateException e){
			CrashReporter.logException(e);
		} catch(Exception e){
			CrashReporter.logException(e);
		}
	}
}
