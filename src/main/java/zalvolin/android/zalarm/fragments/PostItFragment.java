/*
 * Shows a paged note built from the "post_it_blob" argument. A page holding both PathPoint
 * separators is drawn on a ZeroCanvas through a PostItRenderTask; any other page is edited as text
 * in an EditText. The companion listener classes change this fragment's package-private fields
 * (pages, pageIndex, dialog, canvas and the layout flags) directly and then call showPage. While
 * dialog is non-null, navigation and deletion clicks are ignored, and the render task clears it
 * when done. Pausing or destroying clears pages, and onResume reloads them from the blob.
 */
package zalvolin.android.zalarm.fragments;

import app.diagnostics.CrashReporter;

import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;

import zalvolin.android.zalarm.AlarmActivityTabHost;
import zalvolin.android.zalarm.R;
import zalvolin.android.zalarm.log.AppUtils;
import zalvolin.android.zalarm.model.PathPoint;
import zalvolin.android.zalarm.ui.ZeroCanvas;
import zalvolin.android.zalarm.utils.PreferencesHelper;
import zalvolin.android.zalarm.utils.SharedLibUtils;

public class PostItFragment extends Fragment {
	public PostItFragment() {
		super();
	}

	/**
	 * The argument text that pages are parsed from. Pages rebuilt after a pause come from this
	 * text, not from edits made in memory.
	 */
	private String blob;
	View rootView = null;
	ArrayList<String> pages = new ArrayList<String>();
	/**
	 * Zero-based index into pages; the counter shows it plus one.
	 */
	int pageIndex = 0;
	ZeroCanvas canvas;
	private PostItRenderTask renderTask;
	/**
	 * Set when showPage opens the wait dialog and nulled by finishRender. The click listeners act
	 * only while it is null.
	 */
	AlertDialog dialog;
	private PostItLayoutListener layoutListener;
	/**
	 * Baseline canvas height kept by PostItLayoutListener; zero means it has not been measured
	 * yet.
	 */
	int canvasHeight = 0;
	boolean reloadPending = false;
	boolean keyboardOpen = false;
	/**
	 * Counts the redraws started by PostItLayoutListener. While it is zero, the next layout pass
	 * that is not the first one forces a redraw.
	 */
	int drawCount = 0;
	Runnable redrawRunnable = new PostItRedrawRunnable(this);
	/**
	 * Read by the render task to choose between the animated replay and a single redraw.
	 * resetState sets it back to true.
	 */
	boolean redrawEnabled = true;

	@Override
	public void onDestroy() {
		super.onDestroy();
		AppUtils.logDebug("WAD-alarmActivityPostit", "onDestroy");
		resetState();
	}

	@Override
	public void onPause() {
		super.onPause();
		AppUtils.logDebug("WAD-alarmActivityPostit", "onPause");
		resetState();

	}

	/**
	 * Clears the pages and cancels any pending replay step. The second try is separate so the page
	 * reset still happens when removing callbacks fails, for example when canvas was never set.
	 */
	private void resetState() {
		try {
			pages.clear();
			pageIndex = 0;
			redrawEnabled = true;
		} catch (Exception e) {
			AppUtils.logError("WAD-alarmActivityPostit", "eccezzione", e);
			CrashReporter.logException(e);
		}
		try {
			canvas.removeCallbacks(redrawRunnable);
		} catch (Exception e) {
			AppUtils.logError("WAD-alarmActivityPostit", "eccezzione", e);
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setHasOptionsMenu(true);
		AppUtils.logDebug("WAD-alarmActivityPostit", "onCreate.InitFragment");
		// getArguments() must return a bundle. A missing "post_it_blob" leaves blob null, and the
		// fragment then starts with one blank page.
		blob = this.getArguments().getString("post_it_blob");
	}

	/**
	 * Rebuilds pages from blob and drops the trailing entry, which holds the stored page index.
	 * It runs only when no pages are held, so pages added or edited in memory are kept.
	 */
	private void loadPages() {
		if (blob != null && blob.length() > 0) {
			pages = SharedLibUtils.splitList(blob);
			// A blob that splits into one entry keeps it as the only page, because no index entry
			// follows it.
			if (pages.size() > 1){
				try {
					// The stored index is thrown away here, unlike in onCreateView, so pageIndex
					// stays where resetState left it (0).
					pages.remove(pages.size() - 1);

				} catch (Exception e) {
					AppUtils.logError("WAD-alarmActivityPostit", "eccezzione",
							e);
					CrashReporter.logException(e);
				}
			}

		}

	}

	/**
	 * Reloads the pages only when none are held; a pageIndex beyond the list shows an empty page
	 * rather than throwing.
	 */
	final void showPage() {
		try {
			if (pages.isEmpty())
				loadPages();

			String pagina = "";
			if (pages.size() > 0) {
				if (pageIndex < pages.size())
					pagina = pages.get(pageIndex);
			}

			// A page counts as a drawing only when both separators occur after its first
			// character. An empty or plain-text page goes to the EditText branch.
			if ((pagina.indexOf(PathPoint.SEPARATOR) > 0)
					&& (pagina.indexOf(PathPoint.POINT_SEPARATOR) > 0)) {

				canvas.resetCanvas(false);
				rootView.findViewById(R.id.editTextpostIt).setVisibility(
						View.GONE);
				canvas.setVisibility(View.VISIBLE);

				AppUtils.logDebug("WAD-alarmActivityPostit", " QUI CON "
						+ ((AlarmActivityTabHost) getActivity()).currentTabTag + " postitAlarmTab");
				// The wait dialog is opened only when the post-it tab is current. On other tabs
				// the render runs while navigation stays enabled.
				if (((AlarmActivityTabHost) getActivity()).currentTabTag

						.equals("postitAlarmTab")) {
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.ActivityDialog);
					builder.setView(SharedLibUtils.createProgressBar(getActivity()));
					builder.setTitle(getString(R.string.waitingdrawing));
					// The dialog is not cancelable, so only finishRender closes it.
					builder.setCancelable(false);
					dialog = builder.create();
					dialog.show();
				}
				try {
					// A cancelled AsyncTask never reaches onPostExecute. Only the newest task
					// therefore starts the replay and clears the dialog.
					if (renderTask != null) {
						renderTask.cancel(true);
					}
				} catch (Exception e) {
					AppUtils.logError("WAD-alarmActivityPostit", "eccezzione", e);
				}
				PostItRenderParams params = new PostItRenderParams(this);

				params.text = pagina;
				// Mode 0 is the only mode renderPage acts on.
				params.mode = 0;
				renderTask = new PostItRenderTask(this);
				renderTask.execute(params);
				
				// Attaches PostItLayoutListener so that later canvas height changes can call
				// showPage again.
				canvas.getViewTreeObserver().addOnGlobalLayoutListener(
						layoutListener);

			} else {
				canvas.setVisibility(View.GONE);
				// The page text goes into the visible EditText with the cursor at its end. setText
				// fires PostItTextWatcher once attached, which writes the trimmed text back into
				// pages at pageIndex.
				rootView.findViewById(R.id.editTextpostIt).setVisibility(
						View.VISIBLE);
				((EditText) rootView.findViewById(R.id.editTextpostIt))
						.setText(pagina);
				((EditText) rootView.findViewById(R.id.editTextpostIt))
						.setSelection(pagina.length());
			}

			// Example: pageIndex 1 with 3 pages shows "2/3". With no pages the label reads "1/1"
			// for the blank page.
			if (pages.size() > 0)
				((TextView) rootView.findViewById(R.id.textView1ps))
						.setText((pageIndex + 1) + "/" + pages.size());
			else
				((TextView) rootView.findViewById(R.id.textView1ps))
						.setText((pageIndex + 1) + "/" + "1");

		} catch (Exception e) {
			AppUtils.logError("WAD-alarmActivityPostit", "eccezzione", e);
			CrashReporter.logException(e);
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		AppUtils.logDebug("WAD-alarmActivityPostit",
				"onCreateView.InitFragment");
		rootView = inflater.inflate(R.layout.alarm_activity_post_it, container,
				false);

		// rootView and canvas must be set before showPage runs, because it uses both.
		canvas = (ZeroCanvas) rootView.findViewById(R.id.canvasView);
		layoutListener = new PostItLayoutListener(this);
		// pages is replaced here directly instead of through loadPages, so the stored index can be
		// read before the entry is removed.
		pages.clear();
		pageIndex = 0;
		pages = SharedLibUtils
				.splitList((blob != null && blob.length() > 0) ? blob : "");
		// the last entry holds the index of the page to show
		if (pages.size() > 1) {
			try {
				// Example: if splitList yields [a, b, 1], pageIndex becomes 1 and pages becomes
				// [a, b]. A non-numeric last entry throws before the remove, so pageIndex falls
				// back to 0 and that entry stays as a page.
				pageIndex = Integer.parseInt(pages.get(pages.size() - 1));
				pages.remove(pages.size() - 1);

			} catch (Exception e) {
				AppUtils.logError("WAD-alarmActivityPostit",
						"ECCEZZIONE nella conversione ", e);
				pageIndex = 0;
				CrashReporter.logException(e);
			}
		}
		// Runs before the text watcher is attached, so filling the EditText here does not write
		// back into pages.
		showPage();

		// Each listener receives this fragment and changes its fields directly.
		rootView.findViewById(R.id.postitright).setOnClickListener(
				new PostItNextListener(this));
		rootView.findViewById(R.id.postitleft).setOnClickListener(
				new PostItPrevListener(this));
		rootView.findViewById(R.id.postdelete).setOnClickListener(
				new PostItDeleteListener(this));

		((EditText) rootView.findViewById(R.id.editTextpostIt))
				.addTextChangedListener(new PostItTextWatcher(this));



		EditText editPosta = (EditText) rootView.findViewById(R.id.editTextpostIt);
		TextView titoloPostit = (TextView) rootView.findViewById(R.id.postitProfileTitle);
		try {
			AppUtils.logDebug(
					"WAD-alarmActivityPostit",
					"imposto font a "
							+ PreferencesHelper
							.getInstance(
									getActivity()
											.getApplicationContext())
									.get("themeFontSelected",
											""));
			// Font and colour come from the host activity. Any failure is caught and ignored, and
			// the layout's defaults remain.
			editPosta.setTypeface(((AlarmActivityTabHost) getActivity()).font);
			titoloPostit.setTypeface(((AlarmActivityTabHost) getActivity()).font);
		} catch (Exception e) {
		}
		
		try {
			// A fontColor of -1 leaves the layout's text colour unchanged.
			if ((((AlarmActivityTabHost)this.getActivity()).fontColor != -1)) {
				AppUtils.logDebug(
						"WAD-alarmActivityPostit",
						"metto font color "
								+ ((AlarmActivityTabHost) getActivity()).fontColor);
				editPosta.setTextColor(((AlarmActivityTabHost) getActivity()).fontColor);
				titoloPostit.setTextColor(((AlarmActivityTabHost) getActivity()).fontColor);
				}
			
		} catch (Exception e) {
		}		

		
		return rootView;

	}

	@Override
	public void onResume() {
		super.onResume();
		AppUtils.logDebug("WAD-alarmActivityPostit", "** onResume.InitFragment");
		// The pages cleared on pause are loaded again, with the first page shown.
		if (rootView != null && pages.isEmpty())
			showPage();
		// With backgroundTheme 2 and a non-zero "themeGradientType" preference, message 69 with
		// both arguments set to -1 is sent to the host's mMessenger. A RemoteException is logged
		// and reported.
		switch (((AlarmActivityTabHost) getActivity()).backgroundTheme) {
			case 2:
				if (((Integer) PreferencesHelper
						.getInstance(getActivity().getApplicationContext())
						.get("themeGradientType", 0))
						.intValue() != 0) {
					try {
						((AlarmActivityTabHost) getActivity()).mMessenger
								.send(Message.obtain(null,
										69, -1, -1));
					} catch (RemoteException e) {
						AppUtils.logError("WAD-alarmActivityPostit",
								"eccezzione", e);
						CrashReporter.logException(e);
					}
				}
				break;
			default:
				break;
		}
	}

}
