/*
 * Static helpers shared across the alarm clock app: runtime permission and API-level checks,
 * window and dialog display that keeps fullscreen system UI, accent tinting, orientation and scale
 * preferences, skin and profile persistence, confirmation dialogs, webradio catalog parsing, media
 * title lookup, "|!|"-separated list strings, and minutes-until-alarm calculations. Most methods
 * stand alone and take the caller's Context or Activity. Dialog helpers converge on showDialog,
 * which reads the "fullscreen" preference and copies the activity's system UI flags onto the
 * dialog. Shared static state is limited to the webradio search fields and selectedIndex. Many
 * helpers catch exceptions and report them to CrashReporter rather than throwing.
 */
package zalvolin.android.zalarm.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.LinearGradient;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.ParseException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.provider.Settings;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.format.DateFormat;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import app.diagnostics.CrashReporter;
import com.sleepbot.datetimepicker.time.TimePickerDialog;
import zalvolin.android.zalarm.ClockActivity;
import zalvolin.android.zalarm.R;
import zalvolin.android.zalarm.TabHostActivity;
import zalvolin.android.zalarm.log.AppUtils;
import zalvolin.android.zalarm.model.AlarmData;
import zalvolin.android.zalarm.model.AlarmTable;
import zalvolin.android.zalarm.model.ClockStyle;
import zalvolin.android.zalarm.model.Dimensions;
import zalvolin.android.zalarm.model.LabelEntry;
import zalvolin.android.zalarm.model.MediaObject;
import zalvolin.android.zalarm.model.MediaType;
import zalvolin.android.zalarm.model.ProfileContract;
import zalvolin.android.zalarm.model.RepetitionContract;
import zalvolin.android.zalarm.ui.numberpicker.NumberPicker;

/**
 * Every member is static and the class keeps no per-instance data, so its helpers are called
 * directly on the class. NewApi lint is suppressed for the whole class, so API-level guards are
 * written by hand as SDK_INT checks inside the methods.
 */
@SuppressLint("NewApi")
public class SharedLibUtils {

	
	/**
	 * Stays null until assigned; in that state cancelWebradioTask's cancel call throws, and the
	 * exception is only logged.
	 */
	static AsyncTask<String,Integer,List<LabelEntry>> webradioTask;

	static boolean statusFlag = false;
	
	/**
	 * Returns true at once below API 23, where install-time grants apply, or when write access is
	 * already granted. Otherwise it fires the runtime request with request code 1 and returns
	 * false, so the caller must wait for the activity's onRequestPermissionsResult with that code
	 * before touching storage.
	 */
	public static boolean checkStoragePermission(Activity activ) {
	    int currentapiVersion = android.os.Build.VERSION.SDK_INT;
	    boolean result = true;
	    if (currentapiVersion >= android.os.Build.VERSION_CODES.M){
	        if (ActivityCompat.checkSelfPermission(activ, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
	                    != PackageManager.PERMISSION_GRANTED ) {

		    	// The request only starts here; the user's answer arrives later through the
		    	// activity callback.
		    	ActivityCompat.requestPermissions(activ, storagePermissions(), 1);
		    	result = false;
	        }
	    }
	    return result;
	}
	
	/**
	 * Builds the permission list for the request: READ_EXTERNAL_STORAGE exists as a permission
	 * only from API 16, so older levels ask for write access alone.
	 */
	private static String[] storagePermissions() {
		
	    int currentapiVersion = android.os.Build.VERSION.SDK_INT;

	    String[] requiredPermissions ;
	    	
	    	if (currentapiVersion >= 16) {
	    		
	    		requiredPermissions = new String[2] ;
	    		requiredPermissions[0] = android.Manifest.permission.READ_EXTERNAL_STORAGE;
	    		requiredPermissions[1] = android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
	    		
	    	} else requiredPermissions = new String[] { android.Manifest.permission.WRITE_EXTERNAL_STORAGE } ;
	    	
	    return requiredPermissions ;
	}
	

	/**
	 * Returns 3 or 1, following the inline notes below. On API 16 to 18 the answer is 3 only when
	 * the first named helper package is installed. On every other level it is 3 when SDK_INT is 15
	 * or lower or when the second named helper package is installed.
	 */
	public static int airplaneModeState(Context contx) {

		int airplaneMode ;
		
		// 1 airplane mode disabled
		// 3 only AirMH allows enabling airplane mode
		
		if (Build.VERSION.SDK_INT > 15 && Build.VERSION.SDK_INT < 19 ) {
			if (isPackageInstalled("lv.id.dm.airplanemh",contx)) 
				airplaneMode = 3;
			else
				airplaneMode = 1;
		} else {
			
			// Reaching this branch means SDK_INT is at most 15 or at least 19; the first test
			// settles the old levels, so from API 19 the result depends only on the second
			// package.
			if ( Build.VERSION.SDK_INT <= 18 || isPackageInstalled("lv.id.dm.airplanemx",contx)) airplaneMode = 3;
			else airplaneMode = 1;
		}

		return airplaneMode;
	}

	
	/**
	 * With activityCreateListener true it installs a FullscreenListener on the decor view, which
	 * receives every later system UI visibility change, and leaves the flags to that listener.
	 * With false it applies SystemUiFlags for the requested mode once, right now. Any failure is
	 * reported and swallowed.
	 */
	public static void setFullscreenWindow(Window currentWindow, boolean fullscreen, boolean activityCreateListener) {

		try {

			if (Build.VERSION.SDK_INT >=14 ) {

				if (activityCreateListener)
					currentWindow.getDecorView().setOnSystemUiVisibilityChangeListener ( new FullscreenListener( fullscreen, currentWindow ) );
				else
					currentWindow.getDecorView().setSystemUiVisibility(SystemUiFlags.getSystemUiFlags(fullscreen));

			} else {

				// Devices below API 14 lack system UI visibility flags, so window layout flags are
				// the only way to hide or force the status bar there.
				if (fullscreen)
					currentWindow.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				else
					currentWindow.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			}

		} catch (Exception e) {

			CrashReporter.logException(e);
		}

	}

	/**
	 * Hides the soft keyboard of the focused view's window. When nothing has focus,
	 * getCurrentFocus returns null and the resulting exception is silently dropped, making the
	 * call a no-op.
	 */
	public static void hideKeyboard(Activity activ) {
		try {
			InputMethodManager imm = (InputMethodManager) activ
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(
					activ.getWindow().getCurrentFocus().getWindowToken(), 0);

		} catch (Exception exce) {
		}
	}


	/**
	 * tints the indeterminate drawable of a progressbar with the accent colour, only on API <= 20
	 */
	public static void tintIndeterminate(Activity actx, ProgressBar progress) {

		// A null progress bar, or a bar without an indeterminate drawable, is left alone; from API
		// 21 on the bar is not touched at all.
		if (Build.VERSION.SDK_INT <= 20 && progress != null) {
			try {

				Drawable tinti = progress.getIndeterminateDrawable();
				if (tinti != null) {
					// SRC_IN keeps the drawable's own alpha shape and paints it in the accent
					// colour resolved from the activity's theme; setting it back makes the bar
					// pick up the filtered drawable.
					tinti.setColorFilter(resolveThemeColor(actx, R.attr.colorAccent), PorterDuff.Mode.SRC_IN);
					progress.setIndeterminateDrawable(tinti);
				}

			} catch (Exception e) {

				CrashReporter.logException(e);
				AppUtils.logError("WAD-SharedLib", e);
			}
		}
	}

	/**
	 * tints indeterminate and progress drawables of a progressbar, only on API <= 20
	 */
	public static void tintProgressBar(Activity actx, ProgressBar progress, boolean applyIndeterminate) {

		// Unlike tintIndeterminate, this needs a non-null progress bar and progress drawable. The
		// indeterminate drawable is tinted only when applyIndeterminate is true and uses the
		// colorAccent colour resource with SRC_ATOP. The progress drawable always gets the theme's
		// colorAccent attribute with SRC_IN, so the two can differ when theme and resource
		// disagree.
		if (Build.VERSION.SDK_INT <= 20) {

			Drawable indeterDrawable = progress.getIndeterminateDrawable();
			if (indeterDrawable != null && applyIndeterminate) {
				indeterDrawable.setColorFilter( ContextCompat.getColor( actx, R.color.colorAccent),
						PorterDuff.Mode.SRC_ATOP);
				progress.setIndeterminateDrawable(indeterDrawable);
			}

			progress.getProgressDrawable().setColorFilter(
					resolveThemeColor(actx, R.attr.colorAccent), PorterDuff.Mode.SRC_IN);

		}

	}

	/**
	 * Creates a standard progressbar with a tinted IndeterminateDrawable on API <= 20
	 */
	public static ProgressBar createProgressBar(Activity actx) {

		// Uses the platform's default progressBarStyle attribute, which gives a spinning
		// indeterminate bar.
		return createProgressBar(actx, android.R.attr.progressBarStyle);
	}

	/**
	 * Creates a progressbar of the given style with a tinted IndeterminateDrawable
	 */
	public static ProgressBar createProgressBar(Activity actx, int defaultStyle) {

		// The style is passed as defStyleAttr with no AttributeSet, so it must be a theme
		// attribute such as android.R.attr.progressBarStyle rather than a style resource id.
		ProgressBar progressBar = new ProgressBar(actx, null, defaultStyle);
		tintIndeterminate(actx, progressBar);

		return progressBar;
	}

	public static void tintSeekBar(Activity acx, SeekBar seekb) {

		// Only the theme attribute colour is applied; the colour resource is read just so both
		// values appear together in the debug log.
		int currentColor = resolveThemeColor(acx, R.attr.colorAccent);
		int colorFromContext=ContextCompat.getColor(acx, R.color.colorAccent);
		
		AppUtils.logDebug("WAD-SharedLib","colore da attr "+ currentColor + 
				" e da contextcompat "+colorFromContext);
		
		applySeekBarFilter( acx,
				seekb,
				new PorterDuffColorFilter( currentColor, PorterDuff.Mode.SRC_IN ) );
	}

	/**
	 * Applies one shared filter to the thumb and the progress track, on API 20 and lower only.
	 * Failures, for example a missing progress drawable, are logged and reported.
	 */
	private static void applySeekBarFilter(Activity acx, SeekBar seekb, PorterDuffColorFilter filter) {

		if (Build.VERSION.SDK_INT <= 20) {

			try {

				// SeekBar.getThumb was added in API 16, so on older devices only the track is
				// tinted.
				if (Build.VERSION.SDK_INT >= 16) seekb.getThumb().setColorFilter(filter);
				seekb.getProgressDrawable().setColorFilter(filter);
			} catch (Exception e) {

				AppUtils.logError("WAD-SharedLib","exception",e);
				CrashReporter.logException(e);
			}
		}
	}

	/**
	 * Returns the raw colour int behind a theme attribute such as R.attr.colorAccent.
	 */
	public static int resolveThemeColor(Activity actx, int attr) {

		int value ;
		TypedValue typedValue = new TypedValue();
		Resources.Theme theme = actx.getTheme();
		// resolveRefs true follows references down to a final value, so data holds the ARGB colour
		// rather than a resource id. If the theme lacks the attribute, the TypedValue is left
		// untouched and 0, transparent black, is returned.
		theme.resolveAttribute(attr, typedValue, true);
		value = typedValue.data;

		return value;
	}


	public static void applyScale(View container, float scale) {

		try
		{

			// setScaleX and setScaleY exist from API 11; scaling happens around the view's pivot,
			// which defaults to its centre.
			if (Build.VERSION.SDK_INT >= 11) {

				container.setScaleX(scale);
				container.setScaleY(scale);

			} else {

				android.animation.ObjectAnimator.ofFloat(container, "scaleX", new float[]{1f, scale}).setDuration(0L).start();

				android.animation.ObjectAnimator.ofFloat(container, "scaleY", new float[]{1f, scale}).setDuration(0L).start();

			}
			
		} catch (Exception e) {
			CrashReporter.logException(e);
		}
		
	}

	/**
	 * Stores the clock scale separately for portrait ("clockScale") and for any other orientation
	 * ("clockScaleLand"). getScaleFactor reads the same two keys, so the two methods must stay in
	 * step.
	 */
	public static void saveScaleFactor(Context contx, float scale) {

		if (contx
				.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)

			PreferencesHelper.getInstance(contx)
					.putValueCommit("clockScale", scale, true);

		else

			PreferencesHelper.getInstance(contx)
					.putValueCommit("clockScaleLand", scale, true);
	}

	/**
	 * Again two different parameters for portrait and landscape mode
	 */
	public static float getScaleFactor(Context contx) {

		// The stored value must be a Float for the cast to succeed; 1f, meaning unscaled, is
		// returned when nothing has been saved yet for the current orientation.
		return (contx
				.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? (Float) PreferencesHelper.getInstance(contx).get("clockScale", 1f)
		: (Float) PreferencesHelper.getInstance(contx).get("clockScaleLand", 1f));

	}

	/**
	 * NOSENSOR stops sensor-driven rotation; unlockOrientation releases it by going back to
	 * UNSPECIFIED.
	 */
	public static void lockOrientation(Activity acx) {

		setOrientation( acx, ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
	}

	public static void setOrientation(Activity acx, int arrangement) {

		acx.setRequestedOrientation( arrangement );

	}

	public static void unlockOrientation(Activity acx) {

		acx.setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED );

	}

	/**
	 * Returns this package's versionCode, or -1 when the package manager cannot find the app's own
	 * package.
	 */
	public static int appVersionCode( Context contx ) {

		int version = -1;
		
		try {

			PackageInfo pinfo = contx.getPackageManager().getPackageInfo(
					contx.getPackageName(), 0);
			version = pinfo.versionCode;

		} catch (PackageManager.NameNotFoundException e) {
			
			AppUtils.logError("WAD-SharedLib","eccezzione",e);
			CrashReporter.logException(e);
		}

		return version;
	}

	/**
	 * decodes \\u escape sequences into characters
	 *
	 * @param text
	 *            string containing the escapes
	 * @return converted characters
	 */
	public static String decodeUnicodeEscapes(String text) {

		// Walks the text from left to right: it copies everything before the next backslash-u
		// pair, converts the four hex digits after it into one char, and continues after the
		// six-character escape. Example: the text a, backslash, u0041, b becomes "aAb". Each
		// escape needs four hex digits after it. A shorter tail makes substring throw, and non-hex
		// digits throw NumberFormatException; both reach the caller.
		String found = "";
		AppUtils.logDebug("WAD-SharedLib","STRINGA PASSATA "+text);
		
		// Each pass consumes one escape. The loop ends when no backslash-u pair is left, and the
		// remaining text is then appended.
		while (text.indexOf("\\u") >= 0) {

			found += text.substring(0, text.indexOf("\\u"));

			String forConvert = text.substring(text.indexOf("\\u"));

			String toConvert = forConvert.substring(0, 6);
			
			AppUtils.logDebug("WAD-SharedLib","QUI CON UNICODE "+toConvert.substring(2));
			

			// Radix 16 turns the four digits into one code unit, for example 0041 into 65, and the
			// cast yields that UTF-16 char.
			char aChar = (char) Integer.parseInt(toConvert.substring(2), 16);
			found += aChar;
			// Converted characters go into found and never back into text, so a decoded backslash
			// can never start a new escape.
			text = forConvert.substring(6);

		}

		found += text;
		
		AppUtils.logDebug("WAD-SharedLib","FINTIO CON "+found);
		
		return found;

	}

	
	/**
	 * 
	 * sets alpha value, with an instant animation below Honeycomb
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	public static void setAlpha(View view, float alphavalue) {
		// View.setAlpha exists from API 11. Older devices fake it with a zero-length
		// AlphaAnimation kept by fillAfter. That only affects drawing and leaves the view's alpha
		// property unchanged, and a later animation started on the view replaces it.
		if (Build.VERSION.SDK_INT < 11) {
			AlphaAnimation alpha = new AlphaAnimation(alphavalue, alphavalue);
			alpha.setDuration(0); // Make animation instant
			alpha.setFillAfter(true); // Tell it to persist after the animation
										// ends
			view.startAnimation(alpha);
		} else {

			view.setAlpha(alphavalue);

		}
	}
	
	/**
	 * 
	 * shows the dialog injecting the fullscreen parameter
	 */
    public static void showDialog(Dialog dial, Activity context) {
    	// Reads the "fullscreen" preference, which defaults to 1 and must be stored as an Integer;
    	// only the value 1 selects the fullscreen path.
    	showDialog(dial, context,((Integer)PreferencesHelper.getInstance(context).get("fullscreen", 1)).intValue() == 1);
    }
    
    /**
	 * 
	 * shows the dialog injecting the fullscreen parameter
	 */
    public static void showDialog(Dialog dial, Activity context, boolean fullscreen) {

        // In fullscreen on API 11 and later, the activity's current decor system UI flags are
        // handed to showDialogWithFlags, so the dialog hides the same bars the activity hides;
        // otherwise the dialog is shown plainly.
        if ( fullscreen && Build.VERSION.SDK_INT > 10) showDialogWithFlags(dial, context.getWindow().getDecorView().getSystemUiVisibility());

        else {

        	try {

        		dial.show();

        	} catch (WindowManager.BadTokenException  exc) {

        		// the dialog is skipped when the window token is gone

        	} catch (Exception e) {

        		CrashReporter.logException(e);
        		AppUtils.logError("WAD-SharedLib",e);

        	}
        }

    }
	
	@SuppressLint("NewApi")
	private static void showDialogWithFlags(Dialog dial, int systemUiVis) {

		// The steps run in a fixed order. First the dialog window is made non-focusable before
		// show, so it appears without taking window focus. Next the captured system UI flags are
		// applied to the dialog's decor view while it is still unfocusable. Only then is focus
		// allowed back, so the dialog can take key input. If the first step fails, the dialog is
		// still shown.
		try {
			
			dial.getWindow().setFlags
			        (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		} catch (Exception eecc) {
			AppUtils.logError("WAD-SharedLib","eccezzione",eecc);
			CrashReporter.logException(eecc);
		}

		try {

				dial.show();
				// Always true when reached from showDialog, which already required SDK_INT above
				// 10.
				if (Build.VERSION.SDK_INT >= 11) {

					try {

						dial.getWindow().getDecorView().setSystemUiVisibility(systemUiVis);
						dial.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

					} catch (Exception eccez) {
						AppUtils.logError("WAD-SharedLib","eccezzione",eccez);
						CrashReporter.logException(eccez);
					}

				}
				
		} catch (WindowManager.BadTokenException  exc) {
			
			// the dialog is skipped when the window token is gone
			
		} catch (Exception e2) {
        	
			CrashReporter.logException(e2);
			AppUtils.logError("WAD-SharedLib",e2);
        	
		}

	}
	
	/**
	 * Executes an update check task
	 * @param c activity Context
	 */
	public static void checkUpdates(Activity c) {
		
		// An AsyncTask can execute only once, so each check builds a new UpdateCheckTask; execute
		// must be called from the main thread.
		UpdateCheckTask askTask = new UpdateCheckTask(c);
        askTask.execute(new Void[0]);
        
	}
	
	
	public static void applySkin(ClockStyle newStyle ,Context contx) {
		// Copies a ClockStyle into the theme preference keys one by one; only the final write goes
		// through putValueCommit, all the others use putValue.
		PreferencesHelper.getInstance(contx).putValue("themeClockSelected", newStyle.style);
		// The font choice is stored only for style 1; for any other style the previous
		// "themeClockFontSelected" value stays as it was.
		if (newStyle.style == 1)
			PreferencesHelper.getInstance(contx).putValue("themeClockFontSelected", newStyle.clockType);
		PreferencesHelper.getInstance(contx).putValue("themeClockColorSelected", newStyle.clockColor);
		PreferencesHelper.getInstance(contx).putValue("themeFontSelected", newStyle.clockSkin);
		PreferencesHelper.getInstance(contx).putValue("themeFontColorSelected", newStyle.textColor);
		PreferencesHelper.getInstance(contx).putValue("themeBackgroundSelected", newStyle.dialStyle);
		// dialStyle 1 stores just the start colour. dialStyle 2 stores both colours plus
		// brightness, fontFamily and opacity under the gradient keys. Any other dial style writes
		// no background colour keys, leaving earlier values in place.
		switch (newStyle.dialStyle) {
		case 1:
			PreferencesHelper.getInstance(contx).putValue("themeBackgroundColor1", newStyle.gradientStartColor);
			break;
		case 2:
			PreferencesHelper.getInstance(contx).putValue("themeBackgroundColor1", newStyle.gradientStartColor);
			PreferencesHelper.getInstance(contx).putValue("themeBackgroundColor2", newStyle.gradientEndColor);
			PreferencesHelper.getInstance(contx).putValue("themeGradientFactor", newStyle.brightness);
			PreferencesHelper.getInstance(contx).putValue("themeGradientTile", newStyle.fontFamily);
			PreferencesHelper.getInstance(contx).putValue("themeGradientType", newStyle.opacity);
			break;
		}
		PreferencesHelper.getInstance(contx).putValueCommit("themeBackgroundImage", newStyle.dialImage,true);
	}
	
	/**
	 * Sets the view background to the wallpaper (empty path), an image file or a drawable.
	 *
	 * @param vi view to set the background on
	 * @param wallFile path string, file or drawable
	 */
	public static void setBackgroundImage(View vi, Object wallFile) {

		// Dispatches on the runtime type of wallFile. An empty String shows the system wallpaper,
		// "none" leaves the background untouched, and any other String is taken as a file path. A
		// Drawable is applied directly and a File is decoded. A null or any other type matches no
		// branch, so nothing changes. Each failure is logged and reported instead of thrown.
		if (wallFile instanceof String) {


			if (wallFile !=null) {

				String wallPapPath = (String) wallFile;
				// used to set default wallpaper
				if (wallPapPath.length() == 0) {
					try {

						// Passing true makes getWallpaperDrawable use getFastDrawable.
						setBackground(vi, getWallpaperDrawable(vi.getContext(), true));

				} catch (Exception eccez) {

					AppUtils.logError("WAD-SharedLib","eccezzione",eccez);
					CrashReporter.logException(eccez);
				}

				} else if (!wallPapPath.equals("none")){
					// used for gallery image

					try {

						// Decodes a sampled bitmap sized against the view's current width and
						// height; a view that has not been laid out yet passes 0 for both.
						setBackground(vi, new BitmapDrawable(vi.getResources(), BitmapHelper
								.decodeSampledFile(new File(wallPapPath), vi.getWidth(),
										vi.getHeight(), true)));

					} catch (Exception eccez) {

						AppUtils.logError("WAD-SharedLib","eccezzione",eccez);
						CrashReporter.logException(eccez);
					}

				}
			}

			// loads bitmap from drawable
		} else if (wallFile instanceof Drawable){

			try {

				setBackground( vi, (Drawable) wallFile );

			} catch (Exception eccez) {

				AppUtils.logError("WAD-SharedLib","eccezzione",eccez);
				CrashReporter.logException(eccez);
			}

			//loads bitmap from file
		} else if (wallFile instanceof File) {

			try {

				setBackground ( vi, new BitmapDrawable(vi.getResources(), BitmapHelper
						.decodeSampledFile(( File ) wallFile, vi.getWidth(),
								vi.getHeight(), true)));
			} catch (Exception eccez) {

				AppUtils.logError("WAD-SharedLib","eccezzione",eccez);
				CrashReporter.logException(eccez);
			}

		}

	}

	/**
	 * Sets background on different API versions
	 *
	 * @param view the view to set background
	 * @param drawa the drawable to set as background
     */
	public static void setBackground(View view, Drawable drawa) {

		// View.setBackground was added in API 16; older levels use the deprecated
		// setBackgroundDrawable for the same effect.
		if (Build.VERSION.SDK_INT < 16) {

			view.setBackgroundDrawable(drawa);
		} else {

			view.setBackground(drawa);
		}

	}
	
	/**
	 * 
	 * gets file name from external path string
	 */
	public static String fileName(String externalPath) {
	
		String fn = externalPath;
		
		// Returns the part after the last '/', so "/sdcard/Music/a.mp3" gives "a.mp3". A slash
		// only at index 0, as in "/a.mp3", is not greater than 0, so that input comes back
		// unchanged; a string without slashes is also returned as is.
		int slashIndex = fn.lastIndexOf("/");
		if (slashIndex > 0) fn = fn.substring(slashIndex + 1);
		
		return fn;
	}
	
	
	public static Bitmap getWallpaperBitmap(Context cx, boolean loadActualSize) {
		// Passes 0 and 0 as the size arguments of BitmapHelper.drawableToBitmap.
		return BitmapHelper.drawableToBitmap(getWallpaperDrawable(cx, loadActualSize),0,0);
		
	}
	
	public static Drawable getWallpaperDrawable(Context cx, boolean loadActualSize) {
		
		WallpaperManager wallpManager = WallpaperManager.getInstance(cx);
		// true picks WallpaperManager.getFastDrawable, false picks getDrawable.
		return loadActualSize ? wallpManager.getFastDrawable(): wallpManager.getDrawable();
		
	}

	
	/**
	 * Starts system intent for sharing a text
	 * @param subject subject
	 * @param defaultText shared text
	 * @param ctx calling Activity
	 */
	public static void shareText(String subject, String defaultText, Activity ctx) {
		
		// Builds an ACTION_SEND intent with text/plain. Instead of starting it here,
		// resolveActivities shows a waiting dialog while ResolveActivitiesTask checks for
		// handlers.
		Intent inte = new Intent(android.content.Intent.ACTION_SEND);
		inte.setType("text/plain");
		inte.putExtra(Intent.EXTRA_SUBJECT, subject);
		inte.putExtra(Intent.EXTRA_TEXT, defaultText);
		resolveActivities(inte, ctx);
		
	}
	
	/**
	 * 
	 * returns the favicon URL of the site of the given URL, or null
	 */
	public static String getFaviconUrl(String url) {
	
		// Returns null when parsing or URL building fails; exceptions never reach the caller.
		String faviconUrl=null;
		
		Uri inputUrl;
		try {
			
			inputUrl = Uri.parse(url);
			faviconUrl = buildFaviconUrl(inputUrl);
			
		} catch (Exception eccez) {
			CrashReporter.logException(eccez);
		}


			return faviconUrl ;
	
	}
	
	@SuppressLint("DefaultLocale")
	private static String buildFaviconUrl(Uri uri) {

		try {
			// A string without a scheme, such as a bare host name, parses to a Uri whose scheme is
			// null, so no favicon URL is built and null is returned.
			if ( uri != null && uri.getScheme() != null ) {
				// Keeps scheme, host and port, and replaces path, query and fragment with
				// /favicon.ico. Uri.getPort gives -1 when the input has no port, and the URL
				// constructor treats -1 as the default port, so no ":port" appears in the result.
				return new URL( uri.getScheme(), uri.getHost(), uri.getPort(), "/favicon.ico" ).toString();
			}
		} catch (Exception exception) {

			CrashReporter.logException(exception);
			AppUtils.logError("WAD-SharedLib","eccezione",exception);
		}
		return null;
	}
	
	public static File downloadFile(String furl, File toDir) throws IOException {

		HttpsURLConnection urlConnection;
		HttpURLConnection httpConnection;
		InputStream input;

		// The saved file is named after the URL's last path segment. getLastPathSegment is null
		// when the path has no segments; then nothing is downloaded and null is returned.
		String fileN = Uri.parse(furl).getLastPathSegment();

		AppUtils.logDebug("WAD-SharedLib","scarico "+furl+" in "+fileN);
		if (fileN !=null) {

			File fileToSave = new File(toDir.getAbsolutePath()+"/"+fileN);
			// Any earlier file with that name in toDir is deleted before the download starts, so a
			// failed download leaves no file behind.
			if (fileToSave.exists()) fileToSave.delete();

			AppUtils.logDebug("WAD-SharedLib","URL CON "+furl);

			URL url = new URL(furl);

			// Both branches leave httpConnection pointing at the opened connection; the HTTPS
			// branch goes through an HttpsURLConnection cast first.
			if (url.getProtocol().toLowerCase().equals("https")) {
				urlConnection = (HttpsURLConnection) url.openConnection();
				httpConnection = urlConnection;
			} else {
				httpConnection = (HttpURLConnection) url.openConnection();
			}

			// Network and HTTP errors from connect and getInputStream are not caught here; they
			// propagate as IOException to the caller.
			httpConnection.connect();

			input = httpConnection.getInputStream();

			ByteArrayOutputStream baos = new ByteArrayOutputStream();

			int read=0;
			// The whole body is read one byte at a time into memory before any of it is written,
			// so the file appears only after the download has finished.
			while((read = input.read()) != -1){
			baos.write(read);
			}

			byte[] mapData =baos.toByteArray();
			fileToSave.createNewFile();
			FileOutputStream fout=new FileOutputStream(fileToSave);
			fout.write(mapData);
			fout.flush();
			fout.close();

			return fileToSave;

		}
		return null;

	}

	/**
	 * 
	 * Opens clock using parameters from given profile
	 */
	public static void openClockForProfile(int profileId, Activity activity) {

		// CLEAR_TOP with NEW_TASK brings ClockActivity to the top of its task and removes
		// activities above it. A negative profileId leaves out the "profileEdit" extra, so the
		// clock opens without a profile to edit.
		Intent intent = new Intent(activity.getApplicationContext(),
				ClockActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		if (profileId >= 0)
			intent.putExtra("profileEdit", profileId);
		// finish is called before startActivity; the intent still launches because the finishing
		// activity stays a valid context until it is destroyed.
		activity.finish();
		activity.startActivity(intent);
		
	}
 	
	public static void restartApp(boolean configure, Activity activity) {

		Intent intent;
	
		// TabHostActivity is chosen only for a plain restart when the start-from-list preference
		// is true. A configure restart always goes to ClockActivity with "skinEdit" set to 1.
		if ((!configure) && SharedLibUtils.startedFromList(activity))
			intent = new Intent(activity,
				TabHostActivity.class);
		else
			intent = new Intent(activity, ClockActivity.class);
		
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		if (configure) {
			intent.putExtra("skinEdit", 1);
		}
		activity.finish();
		activity.startActivity(intent);
		
		return;
	}

	public static void saveYoutubeHistory(Context contx,
			MediaObject media) {

		String youtubeHistory; 
		// Only these four types are recorded; videoYoutubeShare and every non-video type are
		// ignored.
		if (media !=null &&
				(media.type == MediaType.videoYoutubeId ||
				media.type == MediaType.videoYoutubePlaylistId ||
			 	media.type == MediaType.videoYoutubeRtsp ||
				media.type == MediaType.videoYoutubeSearch)) {

			if ((String.valueOf( PreferencesHelper.getInstance(contx).get("youtubehistory", "") )).length() > 0) 
				youtubeHistory =  String.valueOf( PreferencesHelper.getInstance(contx).get("youtubehistory", "") ) ;
			else youtubeHistory = "";
			
			// Duplicate detection is a case-insensitive substring search for the short
			// serialization within the whole history string, while the stored entry is the full
			// serialize() form.
			String findString = media.serializeShort();
			
				if (youtubeHistory.toLowerCase(Locale.getDefault())
						.indexOf(findString.toLowerCase(Locale.getDefault())) < 0) {

					// The new entry is put in front of the list trimmed by MediaObject.trimList,
					// so the history runs newest first.
					String toStore = MediaObject.trimList(youtubeHistory);
					youtubeHistory = media.serialize() + toStore;

					PreferencesHelper.getInstance(contx).putValueCommit("youtubehistory",
							youtubeHistory + "",
							true);

			} else {

					AppUtils.logDebug("WAD-SharedLib",
							"ATTENZIONE RISULTATO GIA PRESENTE " + youtubeHistory
									+ "    VOLEVOINSERIRE    " + findString);
				}
		}
	}

	/**
	 *
	 * shows the time picker for the given "hh:mm" time using the system time format
	 */
	public static void showTimePicker(FragmentManager fman, Activity activ,
			DialogInterface.OnClickListener airplaneWarningListener, int airplaneState,
			boolean forAlarm, TextView labelSkin, String timeString) {

		// timeString must be "H:M" with integer parts: "07:30" gives hour 7 and minute 30. A
		// missing ':' or a non-numeric part throws to the caller.
		int hour = Integer.parseInt(timeString.split(":")[0]);
		int minute = Integer.parseInt(timeString.split(":")[1]);

			// AlarmTimeSetListener receives the alarm flag, airplane state, label and warning
			// listener; the 24-hour mode of the picker follows the system setting.
			TimePickerDialog personalizedTime = TimePickerDialog
					.newInstance(
							new AlarmTimeSetListener(forAlarm, activ, airplaneState, labelSkin, airplaneWarningListener),
							hour,
							minute,
						is24HourFormat(activ.getApplicationContext()),
							false);

			personalizedTime.show(fman, "timepicker");
	}

	
	/**
	 * type 0 stores the value as text and type 1 parses it as an int, throwing
	 * NumberFormatException for non-numeric text; any other type stores nothing.
	 */
	private static void putProfileValue(String key, String value, ContentValues elementsValues, int type) {
		
		if (type == 0)
			elementsValues.put(key, value);
		else if (type == 1)
			elementsValues.put(key, Integer.parseInt(value));
	
	}
	
	/**
	 * global true builds the full default profile. false builds only the voice, shake, closing,
	 * gradual-volume and super-alarm defaults that follow the if block. ContentValues.put replaces
	 * earlier values, so a key written twice ends up as a single entry.
	 */
	public static ContentValues createProfileValues(Context contx, boolean global) {
		
		AppUtils.logDebug("WAD-SharedLib","creo profilo default");
		
		ContentValues elementsValues = new ContentValues();
		
		if (global) {
			
			putProfileValue("city", "", elementsValues, 0);
			putProfileValue("cityCode", "", elementsValues, 0);
			putProfileValue("weather_sound_cond", "0", elementsValues, 1);
			putProfileValue("weather_gps", "0", elementsValues, 1);
			putProfileValue("weather_enabled", "0", elementsValues, 1);
			putProfileValue("zodiac", "", elementsValues, 0);
			putProfileValue("zodiac_enabled", "0", elementsValues, 1);
			putProfileValue("cloudyTone", "default ring", elementsValues, 0);
			putProfileValue("snowTone", "default ring", elementsValues, 0);
			putProfileValue("rainTone", "default ring", elementsValues, 0);
			putProfileValue("sunTone", "default ring", elementsValues, 0);
	
			putProfileValue("blob", "", elementsValues, 0);
			// The profile label is the localized optionsprofile string.
			putProfileValue("label", contx.getString(R.string.optionsprofile), elementsValues, 0);
	
			putProfileValue("net_required", "0", elementsValues, 1);
	
			putProfileValue("ringtone_enabled", "0", elementsValues, 1);
			putProfileValue("ringtone_list_artist", "", elementsValues, 0);
	
	
			putProfileValue("kamasutra_enabled", "1", elementsValues, 1);
			putProfileValue("proverbi_enabled", "1", elementsValues, 1);
			putProfileValue("biscotto_enabled", "1", elementsValues, 1);
	
			putProfileValue("presveglia_enabled", "0", elementsValues, 1);
			putProfileValue("presveglia_tempo", "-30", elementsValues, 1);
			// Stored as text, while most numeric defaults around it are stored as ints.
			putProfileValue("presveglia_volume", "1", elementsValues, 0);
			putProfileValue("presveglia_dissolvenza", "2", elementsValues, 1);
			putProfileValue("presveglia_suoneria_enabled", "0", elementsValues, 1);
			putProfileValue("presveglia_suoneria", "prealarm.ogg", elementsValues, 0);
	
			putProfileValue("weather_cond", "0", elementsValues, 1);
	
			putProfileValue("feedrss_cond", "0", elementsValues, 1);
	
			putProfileValue("feedrss_history", "", elementsValues, 0);
			putProfileValue("feedrss_select", "", elementsValues, 0);
	
			putProfileValue("snooze_stop_max", "0", elementsValues, 1);
	
			putProfileValue("skin", "0", elementsValues, 1);
			putProfileValue("presveglia_vibration", "0", elementsValues, 1);
			putProfileValue("tts_enabled", "0", elementsValues, 1);
			putProfileValue("tts_list", "1", elementsValues, 0);
			putProfileValue("tts_volume", "7", elementsValues, 1);
			putProfileValue("postit_enabled", "0", elementsValues, 1);
			putProfileValue("post_it_blob", "", elementsValues, 0);
			
		}
		
		putProfileValue("vocal_snooze_enabled", "0", elementsValues, 1);
		putProfileValue("vocal_stop_enabled", "0", elementsValues, 1);
		putProfileValue("vocal_snooze_testo", "", elementsValues, 0);
		putProfileValue("vocal_stop_testo", "", elementsValues, 0);
		// Also written in the global block; put overwrites it with the same "0", so there is a
		// single entry either way.
		putProfileValue("snooze_stop_max", "0", elementsValues, 1);
		
		putProfileValue("shake_enabled", "0", elementsValues, 1);
		putProfileValue("shake_func", "0", elementsValues, 1);
		putProfileValue("shake_number", "3", elementsValues, 1);
		putProfileValue("chiusura_sveglia", "1", elementsValues, 1);
		putProfileValue("musica_sveglia_graduale_enabled", "1", elementsValues, 1);
		putProfileValue("musica_sveglia_graduale_tempo", "20", elementsValues, 1);
		putProfileValue("super_sveglia_enabled", "1", elementsValues, 1);
		putProfileValue("super_sveglia_tempo", "10", elementsValues, 1);
		putProfileValue("super_sveglia_tone", "maxalarm.mp3", elementsValues, 0);
		
		return elementsValues;
		
	}

	/**
	 * Duplicates a profile in the database copying its entry and returns the new profile id.
	 *
	 * @param contx activity context
	 * @param idprofile id of the profile to copy
     * @return the new profile id, 0 on failure
     */
	public static int duplicateProfile( Context contx, int idprofile ) {

		// Copies the whole row of the given profile and inserts it as a new row, returning the new
		// id parsed from the inserted Uri. Returns 0 when the profile does not exist or the id
		// cannot be parsed.
		Cursor curs = contx.getContentResolver().query(ProfileContract.CONTENT_URI, ProfileContract.PROJECTION, "_id=" + idprofile, null, null);

		int newProfileId = 0;

		if ( curs != null && curs.moveToNext()) {

			ContentValues fromTable = ProfileContract.toContentValues(curs) ;

			Uri inserted ;

			// Dropping _id lets the provider assign a fresh key instead of inserting a second row
			// with the source row's id.
			try {     fromTable.remove("_id");  } catch ( Exception e ) { CrashReporter.logException(e) ; }

			inserted = contx.getContentResolver().insert(ProfileContract.CONTENT_URI, fromTable);

			String pathNewId = inserted.getPath();
			try {
				// The id is the text after the last '/' of the returned Uri path, so a path ending
				// in "/42" gives 42.
				newProfileId = Integer.parseInt( pathNewId.substring(pathNewId.lastIndexOf("/")+1).trim() );   // electing the newly inserted id
			} catch (Exception e) {

				CrashReporter.logException(e);
			}

		}

		// Closed whether or not a row matched.
		if (curs != null) curs.close();

		return newProfileId ;

	}

	/**
	 *
	 * asks for confirmation before duplicating a profile
	 */
	public static void showDuplicateProfileDialog(final Activity actx, final int idProfile) {

		// The positive button hands actx and idProfile to DuplicateProfileListener, and cancelling
		// does nothing. builder.show bypasses showDialog, so no fullscreen flags are copied onto
		// this dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(actx, R.style.ActivityDialog);

		builder.setTitle(actx.getString(R.string.attenzione));

		builder.setMessage(actx.getString(R.string.copiareprofilo));

		builder.setPositiveButton(actx.getString(R.string.conferma), new DuplicateProfileListener( actx, idProfile) );

		builder.setNegativeButton(actx.getString(R.string.annulla), new NoOpClickListener2());

		builder.show();

	}


	/**
	 *
	 * asks for confirmation before deleting a profile
	 */
	public static void showDeleteProfileDialog(final Activity actx, final int idProfile ) {

		showDeleteProfileDialog( actx, idProfile, null );
	}

	/**
	 * The optional listener goes to DeleteProfileListener together with the id; the shorter
	 * overload passes null.
	 */
	public static void showDeleteProfileDialog(final Activity actx, final int idProfile, final DialogInterface.OnClickListener listener) {

		AlertDialog.Builder builder = new AlertDialog.Builder(actx, R.style.ActivityDialog);

		builder.setTitle(actx.getString(R.string.attenzione));

		builder.setMessage(actx.getString(R.string.eliminareprofilo));

		builder.setPositiveButton(actx.getString(R.string.conferma), new DeleteProfileListener( actx, idProfile, listener) );

        builder.setNegativeButton(actx.getString(R.string.annulla), new NoOpClickListener22());

		builder.show();

	}

	public static void showDeleteAlarmDialog(final Activity actx, final int idAlarm, final int idNotification) {

		showDeleteAlarmDialog( actx, idAlarm, idNotification, null );
	}

	/**
	 * Same shape as the profile dialog, but both the alarm id and its notification id go to
	 * DeleteAlarmListener, and the confirm button uses the ok string.
	 */
	public static void showDeleteAlarmDialog(final Activity actx, final int idAlarm, final int idNotification, final DialogInterface.OnClickListener listener) {

		AlertDialog.Builder builder = new AlertDialog.Builder(actx, R.style.ActivityDialog);

		builder.setTitle(actx.getString(R.string.attenzione));

		builder.setMessage(actx.getString(R.string.eliminaresveglia));

		builder.setPositiveButton(actx.getString(R.string.ok), new DeleteAlarmListener(actx, idAlarm, idNotification, listener));

		builder.setNegativeButton(actx.getString(R.string.annulla), new NoOpClickListener3());
		builder.show();

	}

	
	public static boolean isLiteVersion(Context contx) {
		// A missing preference counts as the lite version; the cast requires a Boolean to be
		// stored under that key.
		return (Boolean) PreferencesHelper.getInstance(contx).get("zzzalarmliteversion", true);
	}

	// true when the alarm list is opened instead of the clock
	public static boolean startedFromList(Context contx) {
		// Defaults to true when unset, which makes restartApp pick TabHostActivity.
		return (Boolean) PreferencesHelper.getInstance(contx).get("zzzalarmStartFromList", true);
	}

	// true when the layout direction is right-to-left (API 17 and later)
	public static boolean isRtl(Context contx) {
		return Build.VERSION.SDK_INT >= 17 && contx.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
	}

	// short state description for logging
	public static String getStatusDescription(Context contx) {
		// Passes false, so only the connectivity state is read and no page is fetched.
		return "network " + isNetworkAvailable(contx, false);
	}
	
	/**
	 * 
	 * sets the sound tone mini image from the tone string
	 */
	public static void setToneLogo(ImageView imageToSet, String toneString) {

		AppUtils.logDebug("WAD-SharedLib","applySoundToneImage con stringa "+toneString);
		
		if (toneString !=null) {

			// Content Uris under the media provider and anything else, including null, show the
			// music icon; only strings starting with '/' get the storage icon.
			if (toneString.startsWith("content://media/"))
				imageToSet.setImageResource(R.drawable.ic_action_music);
			
			else if (toneString.startsWith("/")) 
				imageToSet.setImageResource(R.drawable.ic_action_sd_storage);
			
			else
				imageToSet.setImageResource(R.drawable.ic_action_music);
			
		} else
			imageToSet.setImageResource(R.drawable.ic_action_music);
			
	}

	
	/**
	 * 
	 * sets the sound tone mini image from the int type of tone
	 */
	public static void setToneLogo(ImageView imageToSet, int typeid) {

		AppUtils.logDebug("WAD-SharedLib","applySoundToneImage con type "+typeid);
		
		// Codes 11, 12, 13, 14 and 16 pick the music, alarm tone, ringtone, storage and radio
		// icons; any other code falls back to the music icon.
		switch (typeid) {
		
		case 11:

			
			imageToSet.setImageResource(R.drawable.ic_action_music);
			break;
			
		case 12: 

			
			imageToSet.setImageResource(R.drawable.ic_action_alarmtone);
			break;
			
		case 13: 

			
			imageToSet.setImageResource(R.drawable.ic_action_ringtone);
			break;
			
		case 16:

			
			imageToSet.setImageResource(R.drawable.ic_action_radio);
			break;
			
		case 14:
			
			
			imageToSet.setImageResource(R.drawable.ic_action_sd_storage);
			break;

			default: imageToSet.setImageResource(R.drawable.ic_action_music); 
			
		}
	
	}

	/**
	 * 
	 * sets the drawable image matching the media type
	 */
	public static void setToneLogo(ImageView imageToSet, MediaObject object) {
		
		if (object != null) {
			
			// All five YouTube types map to the same icon here, including videoYoutubeShare, which
			// saveYoutubeHistory does not record.
			if (object.type == MediaType.videoYoutubeId ||
					object.type == MediaType.videoYoutubePlaylistId ||
					object.type == MediaType.videoYoutubeRtsp ||
					object.type == MediaType.videoYoutubeSearch ||
					object.type == MediaType.videoYoutubeShare) {
				
				imageToSet.setImageResource(R.drawable.ic_action_youtube);
			}
			
		
			else if (object.type == MediaType.videoFile ||
					object.type == MediaType.videoUri ||
					object.type == MediaType.videoHttp ||
					object.type == MediaType.videoPlaylist)
				imageToSet.setImageResource(R.drawable.ic_action_video_local);
			
			else if (object.type == MediaType.audioHttp)
				imageToSet.setImageResource(R.drawable.ic_action_radio);
			else
				imageToSet.setImageResource(R.drawable.ic_action_music);
			
		} else imageToSet.setImageResource(R.drawable.ic_action_music);
			
	}
	
	
	/**
	 * 
	 * shows a dialog box offering a set of tools for sound choosing
	 */
	@SuppressLint("InflateParams")
	public static void showSoundChooser(final Fragment activ, AdapterView.OnItemClickListener webRadioItemClick, final SparseIntArray allowedOptions, boolean fastListenAvailable) {
		
		// The shared selection index starts from 0 each time the chooser opens.
		selectedIndex = 0;
		
		// getActivity must be non-null, so the fragment has to be attached when this is called.
		LayoutInflater inflater = (activ.getActivity()).getLayoutInflater();
		// Inflated without a parent; the AlertDialog becomes its container through setView.
		View layout = inflater.inflate(R.layout.dialog_segli_musica, null, false);

		// Without fast listening the webradio and video row is hidden, although its buttons still
		// get listeners below.
		if (!fastListenAvailable) {
			layout.findViewById(R.id.webradioVideoRow).setVisibility(View.GONE);
		}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(activ.getActivity(), R.style.ActivityDialog);
		builder.setView(layout);
		builder.setTitle(R.string.tonoallarme);
		
		builder.setNegativeButton(R.string.annulla, new DismissClickListener2());
	    
		// The dialog is created before the buttons are wired so every click listener can hold it.
		final AlertDialog dialog = builder.create();
		
		// Each of the six buttons gets its own listener holding the dialog, the fragment and
		// allowedOptions; the webradio button's listener also receives the inflater.
		layout.findViewById(R.id.buttonAllarmeDialog).setOnClickListener(new ActivityStartClickListener(dialog,activ,allowedOptions));
		
		layout.findViewById(R.id.buttonSuoneriaDialog).setOnClickListener(new DialogLaunchActivityClickListener(dialog,activ,allowedOptions));
		
		layout.findViewById(R.id.buttonMusicaDialog).setOnClickListener(new DialogPickFileClickListener(dialog,activ,allowedOptions));

		layout.findViewById(R.id.buttonFileDialog).setOnClickListener(new DialogPickSoundClickListener(dialog,activ,allowedOptions));
		
		layout.findViewById(R.id.buttonVideoDialog).setOnClickListener(new DialogVideoSearchClickListener(dialog,activ,allowedOptions));
		
		layout.findViewById(R.id.buttonRadioDialog).setOnClickListener(new AddWebradioDialogClickListener(dialog,activ, inflater, allowedOptions));

		dialog.show();
		
	}

	// true when the installed YouTube app is version 4.2.16 or later
	private static boolean isYoutubeVersionSupported(Activity activ) {
		
		// Compares the dotted version name numerically, part by part: "5.0.1" and "4.2.16" pass,
		// "4.2.9" fails on the third part, and "4.3" fails because it has only two parts. A
		// non-numeric part throws NumberFormatException, which is not caught here. A missing
		// package or version name also gives false.
		boolean youtubeVersion = true;

		if ( isPackageInstalled( "com.google.android.youtube", activ ) ) {

			String version = AppUtils.getVersionName( activ, "com.google.android.youtube" );

			if ( version != null ) {

				String[] versionArray = version.split( "[.]" );
				if ( versionArray.length > 2 ) {

					int firstVersionDigit = Integer.parseInt( versionArray[0] );

					if ( firstVersionDigit > 4 ) {
						// supported version
					} else if ( firstVersionDigit == 4 ) {

						int secondVersionDigit = Integer.parseInt( versionArray[1] );

						if ( secondVersionDigit > 2 ) {
							// supported version
						} else if ( secondVersionDigit == 2 ) {

							int thirdVersionDigit = Integer.parseInt( versionArray[2] );
							if ( thirdVersionDigit >= 16 ) {
								// supported version
							} else youtubeVersion = false;
						} else youtubeVersion = false;
					} else youtubeVersion = false;
				} else youtubeVersion = false;
			} else youtubeVersion = false;
		} else youtubeVersion = false;
		
		return youtubeVersion;
	}
	
	static void cancelWebradioTask() {
		
		try {
			// cancel(true) allows the task's worker thread to be interrupted.
			webradioTask.cancel(true);
		} catch (Exception e) {
			AppUtils.logError("WAD-SharedLib","eccezione",e);
		}

	}
	
	/**
	 * searching is set true when a search starts and reset to false only when a search returns
	 * nothing.
	 */
	static boolean searching;
	static int count=0;
	/**
	 * Base search URL; searchWebradios adds the lang parameter to it when a language is given.
	 */
	static String searchBaseUrl;

	/**
	 * Searches webradios from an online xml catalog
	 *
	 * @param inputUrl requested request
	 * @param start item from which to begin to take results
	 * @param task execution async task
	 * @param language display language
     * @return the webradios found
     */
	static List<LabelEntry> searchWebradios(String inputUrl, int start, AsyncTask<?, ?, ?> task, String language) {
	       
		// Builds the request URL, fetches the catalog page and parses it by plain string scanning
		// rather than an XML parser. For each <webradio> block the <url> text goes to extra,
		// <name> to key, an optional <lang> to note and <img> to uri. Connection, socket, host and
		// IO errors end the parse and return whatever was collected so far, usually an empty list.
		List<LabelEntry> radios = new ArrayList<LabelEntry>();
		
		searching = true;
	
		try
		{
			
			String url = inputUrl;
			// start > 0 adds a start parameter for paging; the first page is requested without it.
			if (start>0) url = HttpLibrary.setQueryParam(inputUrl, "start", start+"");
			
			if (language.length()>0) {

				// when paginating results we continue to send language field
				searchBaseUrl = HttpLibrary.setQueryParam(searchBaseUrl, "lang", language);
				// An empty language string adds no lang parameter; a null language throws, which
				// the generic catch turns into an empty result.
				url = HttpLibrary.setQueryParam(url, "lang", language);
			}
			
 			String page = HttpLibrary.fetchPage(url);
			
			// Each pass cuts page past the fields it parsed, so the loop ends once no further
			// <webradio> opening tag is left.
			while (page.indexOf("<webradio>")>=0) {
				
				LabelEntry labEntry = new LabelEntry();
				// The offsets skip the tag text itself: "<url>" is 5 characters and "<name>" is 6,
				// and each value runs up to the next "</". Example:
				// "<webradio><url>u1</url><name>Radio</name>" gives extra "u1" and key "Radio".
				String urlPart = page.substring(page.indexOf("<url>")+5);
				labEntry.extra=urlPart.substring(0,urlPart.indexOf("</"));

				page = urlPart.substring(urlPart.indexOf("<name>")+6);
				labEntry.key=page.substring(0,page.indexOf("</"));
				
				try {
					
					int langIdx = page.indexOf("<lang>");
					int nextBlock = page.indexOf("<webradio>");
					// The lang tag is taken only when it comes before the next <webradio>, so a
					// station without one does not borrow the next station's language.
					if (langIdx >= 0 && (nextBlock < 0 || langIdx < nextBlock)) {
						page = page.substring(langIdx+6);
						if (page.indexOf("</lang>")> 0) labEntry.note=page.substring(0,page.indexOf("</"));
					}
					
					// Problems in the optional lang and img part are logged, and the entry is
					// still added with what was read.
					page = page.substring(page.indexOf("<img>")+5);
					if (page.indexOf("</img>")>0) labEntry.uri=page.substring(0,page.indexOf("</"));
					
					
				} catch (Exception e) {
					
					AppUtils.logError("WAD-SharedLib","eccezione",e);
					CrashReporter.logException(e);
				}
				
				radios.add(labEntry);
				
			}
			
		} catch(ConnectException convert) { } 
		  catch(	  MalformedURLException convert) {
			  			AppUtils.logError("WAD-SharedLib","eccezione",convert);
			  			CrashReporter.logException(convert);
		} catch(	  SocketException convert) {
			  			AppUtils.logError("WAD-SharedLib","eccezione",convert);
			  			CrashReporter.logException(convert);
		} catch(	  UnknownHostException convert) {
			           
			AppUtils.logError("WAD-SharedLib","eccezione",convert);
			
		} catch (IOException e1) {
			
			AppUtils.logError("WAD-SharedLib","eccezione",e1);
			
		} catch (Exception e2) {
			
		 	AppUtils.logError("WAD-SharedLib","eccezione",e2);
			CrashReporter.logException(e2);
			
		}
		
		// A non-empty result leaves searching true.
		if (radios.size() == 0) searching = false;
		
		return radios;
		
	}
	
	/**
	 * Tells the position of the system locale in the nazioni_lingue_temp array
	 * 
	 * @param cx context
	 * @return order of the actual locale language item, 1 if not found
	 */
	public static int getLanguageIndex(Activity cx) {
		
		// Returns the position of the first nazioni_lingue_temp entry equal to the default locale
		// string. "en_GB" also matches an "en_US" entry. Example: with entries ["de_DE", "en_US",
		// "it_IT"], locale "it_IT" gives 2 and "en_GB" gives 1 through the en_US entry. An
		// unmatched locale also returns 1.
		boolean langFound = false ;
		
		int langIndex = 0;
		String[] nations = cx.getResources().getStringArray(R.array.nazioni_lingue_temp);
		
		
		String locale = Locale.getDefault().toString();
				
				
	    for (int l =0 ; l < nations.length ; l++) {
				    	
			if (nations[l].equals(locale) || 
				   	 (locale.equals("en_GB") && nations[l].equals("en_US"))) {
				    			 
				langFound = true;
				break;
			  	
			} else langIndex ++;
			    	
		}
 
	    if (!langFound) langIndex = 1;
		    
		return langIndex ;
		
	}

		/**
		 * Public entry point without key or cancel listeners; the dialog is built and shown at
		 * once.
		 */
		public static void showNumberPicker(Activity cx, int baseValue, int minValue, int maxValue, String title, DialogInterface.OnClickListener listener) {

		showNumberPicker(cx, baseValue, minValue, maxValue, title, listener, null,null);
	}
	
	/**
	 * 
	 * Shows a dialog containing a number picker
	 */
	private static void showNumberPicker(final Activity cx,  int baseValue, final int minValue, final int maxValue, final String title, DialogInterface.OnClickListener saveListener, DialogInterface.OnKeyListener backlistener, DialogInterface.OnCancelListener cancellistener) {

		try {
			// If building fails, createNumberPickerDialog returns null and show throws, which the
			// catch below logs and reports.
			AlertDialog dialog = createNumberPickerDialog(cx,baseValue, minValue, maxValue, title, saveListener,
					backlistener, cancellistener);

			dialog.show();

		} catch (Exception eccez) {

			AppUtils.logError("WAD-SharedLib","eccezzione",eccez);
			CrashReporter.logException(eccez);
		}

	}

	public static AlertDialog createNumberPickerDialog(Activity cx, int baseValue, int minValue, int maxValue, String title, DialogInterface.OnClickListener saveListener, DialogInterface.OnKeyListener backlistener, DialogInterface.OnCancelListener cancellistener) {

		AlertDialog dialog;

		try {

			LayoutInflater inflater = cx.getLayoutInflater();

			View npView = inflater.inflate( R.layout.number_picker_dialog, null, false );

			NumberPicker nump = (NumberPicker) npView.findViewById( R.id.num_picker );

			// The start value is clamped into [minValue, maxValue]: 70 with a range of 0 to 60
			// becomes 60, and -5 becomes 0.
			if (baseValue < minValue) baseValue = minValue;
			else if (baseValue>maxValue) baseValue = maxValue;

			nump.setMinValue( minValue );
			nump.setMaxValue( maxValue );
			nump.setValue( baseValue );
			nump.setFocusable( true );
			nump.setFocusableInTouchMode( true );

			AlertDialog.Builder builder =
					new AlertDialog.Builder( cx, R.style.ActivityDialog );

			builder.setView( npView );

			builder.setTitle( title );

			// Key and cancel listeners are optional; null leaves the builder's defaults.
			if (backlistener != null) builder.setOnKeyListener( backlistener );
			if (cancellistener != null) builder.setOnCancelListener( cancellistener );

			builder.setNegativeButton( cx.getString( R.string.annulla ), new CancelOnClickListener() );

			// NumberPickerClickListener gets both the picker and saveListener, so the caller's
			// listener is reached only through the confirm button.
			builder.setPositiveButton( cx.getString( R.string.conferma ), new NumberPickerClickListener( nump, saveListener ) );

			dialog = builder.create();

		} catch (Exception eccez) {

			AppUtils.logError("WAD-SharedLib","eccezzione",eccez);
			CrashReporter.logException(eccez);
			// Any failure while inflating or configuring returns null, so callers of this public
			// method must check the result.
			dialog = null;
		}

		return dialog;
	}
	
	/**
	 * Shows a tinted seek bar with range 0..duration, starting at position. The confirm listener
	 * gets the whole inflated view rather than the seek bar, and nothing is returned to the
	 * caller.
	 */
	public static void showSeekBarDialog(Activity cx, int position, final int duration, String title, DialogInterface.OnClickListener listener) {
	
		try {
			
			LayoutInflater inflater = cx.getLayoutInflater();
			View sbView = inflater.inflate(R.layout.dialog_seekbar, null, false);

			SeekBar seekbar = (SeekBar) sbView.findViewById(R.id.seekBardialog);
			
			SharedLibUtils.tintSeekBar(cx, seekbar);
			
			seekbar.setMax(duration);
			seekbar.setProgress(position);
			seekbar.setOnSeekBarChangeListener(new VolumeZeroWarningListener(cx));
			
			AlertDialog.Builder builder = new AlertDialog.Builder(cx, R.style.ActivityDialog);
			builder.setView(sbView);
			
			builder.setTitle(title);
			
			builder.setNegativeButton(cx.getString(R.string.annulla), new DismissClickListener());
			builder.setPositiveButton(cx.getString(R.string.conferma), new SeekBarDialogClickListener(sbView, listener));
			    
		
			AlertDialog fin = builder.create();
			
			fin.show();
		
		} catch (Exception eccez) {
			
			AppUtils.logError("WAD-SharedLib","eccezione",eccez);
			CrashReporter.logException(eccez);
		}
	
		
	}

	/**
	 * splits text on the separator, missing elements are returned as empty strings
	 *
	 * @param text to split
	 * @param separator to use for splitting
     * @return the split elements
     */

	public static String[] splitSegments(String text, String separator) {

		// First counts the separators to size the array, then fills it. Both loops test indexOf >
		// 0, so a separator at the very start of the remaining text is not a split point and stays
		// inside the last element. Example with ",": "a,b," counts three slots and fills "a" and
		// "b". The empty tail is not stored, and its null slot becomes "", giving ["a", "b", ""].
		int separatorCount = 1;
		String temp = text;
		while ( temp.indexOf( separator ) > 0 ) {

			temp = temp.substring( temp.indexOf( separator ) + separator.length() );
			separatorCount++;
		}

		String[] split = new String[separatorCount];

		// Pre-set so that empty text still yields [""].
		split[0] = "";
		int counter = 0;
		while ( text.indexOf( separator ) > 0 ) {

			String extra = text.substring( 0, text.indexOf( separator ) );
			text = text.substring( text.indexOf( separator ) + separator.length() );
			split[counter] = extra;
			counter++;
		}

		if ( text.length() > 0 ) split[counter] = text;

		// Any slot the fill loop did not reach, such as an empty trailing part, is turned from
		// null into "".
		for (int listElem=0; listElem<split.length; listElem++) if (split[listElem] == null) split[listElem]="";

		return split;
	}

	
	/**
	 * tilemode must be an exact Shader.TileMode constant name such as "CLAMP", "REPEAT" or
	 * "MIRROR"; anything else makes valueOf throw IllegalArgumentException to the caller. The
	 * gradient runs from (x, y) to (x1, y1) and fills whatever bounds the drawable is given.
	 */
	public static ShapeDrawable createLinearGradient
						( int x, int y, int x1, int y1, int startcol, int endcol, String tilemode) {

		ShapeDrawable shapeDrawable;

		
		AppUtils.logDebug("WAD-SharedLib","arrivati x "+x+" e y "+y+" e x1 "+x1+" e y1 "+y1+" e startcolor "+startcol+
				" endcolor "+endcol+" tilemode "+tilemode);
		
			shapeDrawable =
		       new ShapeDrawable(new RectShape());

			// draw it in a linear gradient from startcol to endcol
			shapeDrawable.getPaint().setShader(new LinearGradient(x, y, 
					x1, 
					y1,
					startcol, 
					endcol, 
					Shader.TileMode.valueOf(tilemode)));
	
	    return shapeDrawable;
	}
	
	public static ShapeDrawable createRadialGradient
							(int boxHeight, int boxWidth, int centerX, int centerY, 
									int startColor, int endColor, int factor, String tileMode, Context ctx) {
		
		
		ShapeDrawable shapeDraw;
		float boxSize;
		
		// The radius is the smaller box side divided by 1.9 for a negative factor; otherwise it is
		// divided by the number formed from "1." followed by the factor's digits.
		if (factor < 0) boxSize = Math.min(boxHeight, boxWidth) / 1.9f;
		else {
			
			// Example with a 300 by 400 box: factor 5 parses as 1.5, giving radius 200; factor 25
			// gives 1.25 and radius 240; factor 0 gives 1.0 and radius 300.
			boxSize = Math.min(boxHeight, boxWidth) / Float.parseFloat("1."+factor);
			// A negative result, possible only with negative box sizes, is replaced by 200.
			if (boxSize < 0) boxSize = 200;
		}
		
		// case of width is 0
		if (boxSize <= 0) boxSize=1;
		
		// -1 places the center in the middle of the box
		if (centerX == -1) centerX = boxWidth/2;
		// -1 for either coordinate centres the gradient on that axis of the box; other values are
		// used as given.
		if (centerY == -1) centerY = boxHeight/2;

		shapeDraw = new ShapeDrawable(new RectShape());

		// RadialGradient requires a positive radius, which the clamp to 1 above guarantees.
		shapeDraw.getPaint().setShader(new RadialGradient(centerX,centerY,
				boxSize, 
				startColor, 
				endColor, 
				Shader.TileMode.valueOf(tileMode)));
	
		return shapeDraw;
	}
	
    
    /**
	 * 
	 * lists the fonts in the zfonts assets folder
	 */
	public static ArrayList<String> listFontAssets(AssetManager asset) {
	
		ArrayList<String> resultArray = new ArrayList<String>();

		try {

			String[] items = asset.list( "zfonts" );

			if ( items.length > 0 )
				for ( int fontCounter = 0 ; fontCounter < items.length ; fontCounter++ )
					resultArray.add( "zfonts/" + items[fontCounter] );

		} catch ( Exception eccez ) {

			CrashReporter.logException( eccez );
		}

		return resultArray;
	}
	
	/**
	 * 
	 * returns true if 24 hour format is selected in system settings
	 */
	public static boolean is24HourFormat(Context contx) {
		
		return DateFormat.is24HourFormat(contx);
	}
	
	/**
	 * 
	 * Returns a dimensions object containing height and width of the display
	 */
	public static Dimensions getDisplayDimensions(Display display) {
		
		// Picks a size source per API level. Below 13 it uses the deprecated getWidth and
		// getHeight. From 13 to 16 it calls the hidden getRawWidth and getRawHeight through
		// reflection, falling back to getSize when they are missing. From 17 on it uses
		// getRealSize.
		Dimensions dimensions = new Dimensions();
		
		if (Build.VERSION.SDK_INT < 13 ) {
			dimensions.height = display.getHeight();
			dimensions.width = display.getWidth();
			
		} else {
					
			  if (Build.VERSION.SDK_INT < 17 ) {
				
				  try {
					  
						// mGetRawH holds getRawWidth and feeds width; mGetRawW holds getRawHeight
						// and feeds height.
						Method mGetRawH = Display.class.getMethod("getRawWidth");
						Method mGetRawW = Display.class.getMethod("getRawHeight");

						dimensions.width=(Integer) mGetRawH.invoke(display);
						dimensions.height=(Integer) mGetRawW.invoke(display);
						
				  } catch (Exception ex) {
					  
					  CrashReporter.logException(ex);
					  AppUtils.logError("WAD-SharedLib","eccezzione",ex);
						// Fallback when reflection fails: getSize reports the area available to
						// the app, which can be smaller than the raw panel.
						Point size = new Point();
						if (Build.VERSION.SDK_INT >= 13) {
							display.getSize(size);
						} else {
							size.set(display.getWidth(), display.getHeight());
						}
						
						dimensions.height = size.y;
						dimensions.width = size.x;
						
				  }
				  
			  } else {
				  
					// getRealSize reports the whole display, system bars included.
					Point size = new Point();
					display.getRealSize(size);
					dimensions.height = size.y;
					dimensions.width = size.x;
					
			  }
			
		}
		
		return dimensions;
	}
	
	/**
	 * 
	 * returns if a package is installed
	 */
	
	public static boolean isPackageInstalled( String packagename, Context context ) {
		
		// getPackageInfo throws NameNotFoundException for an absent package, which gives false.
		// Any other exception also gives false but is reported. GET_ACTIVITIES only widens the
		// returned info, which is discarded.
		boolean packageInstalled = true;
		PackageManager pm = context.getPackageManager();
		try {
			pm.getPackageInfo( packagename, PackageManager.GET_ACTIVITIES );
		} catch ( PackageManager.NameNotFoundException e ) {
			packageInstalled = false;
		} catch ( Exception eccez ) {

			CrashReporter.logException(eccez);
			packageInstalled = false;
		}
		
		return packageInstalled;
	}

	static Intent createAudioPickIntent() {
		Intent intent;

		// From API 23, ACTION_OPEN_DOCUMENT is used so the chosen Uri can later be kept with
		// takePersistableUriPermission; older levels pick from the external audio media table.
		if (Build.VERSION.SDK_INT >= 23) {

			intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);

			// allows selecting also non-local files
			intent.addCategory(Intent.CATEGORY_OPENABLE);

			// show only audio files
			intent.setType("audio/*");
		} else {

			intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
		}

		return intent;
	}

	static Intent createActivityIntent(String uri, int type) {

		// Builds a system ringtone picker intent for a RingtoneManager type. The silent entry is
		// hidden, and the given uri is passed as both the current and the default selection.
		Intent ringIntent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
		ringIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false);
		ringIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, type);
		ringIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, uri);
		ringIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_DEFAULT_URI, uri);
		return ringIntent;
	}

	/**
	 *
	 * asks whether to open the market page of a package or opens it directly
	 */
	public static void showMarketDialog(final Activity activity, final String packageName, final boolean startBrowser, final CharSequence messageString) {

		showMarketDialog( activity, packageName, startBrowser, messageString, null, null );
	}


	/**
	 *
	 * asks whether to open the market page of a package or opens it directly,
	 * with an optional neutral button
	 */
	public static void showMarketDialog(final Activity activity, final String packageName, final boolean startBrowser, final CharSequence messageString, String neutralOptionString, DialogInterface.OnClickListener neutrallistener) {

		// With startBrowser true the user is asked first, using messageString or the default
		// aprimarket text. With false the store page opens immediately without a dialog. The
		// neutral button is added only for a non-empty label.
		if ( startBrowser ) {

			AlertDialog.Builder builder = new AlertDialog.Builder( activity, R.style.ActivityDialog );

			builder.setTitle( activity.getApplicationContext().getString( R.string.attenzione ) );
			builder.setMessage( (messageString == null ? activity.getString( R.string.aprimarket ) : messageString) );
			builder.setPositiveButton( activity.getApplicationContext().getString( R.string.aprimarket ), new PackageActionClickListener(
					activity, packageName ) );

			builder.setNegativeButton( activity.getApplicationContext().getString( R.string.annulla ), new CloseDialogClickListener() );

			if ( neutralOptionString != null && neutralOptionString.length() > 0 ) builder.setNeutralButton( neutralOptionString, neutrallistener );

			builder.show();

		} else {

			openMarketPage( activity, packageName );

		}

	}

	/**
	 * Returns false when the store app is missing: its launch intent is then null, setAction
	 * throws, and the catch shows the storenontrovato toast. Otherwise the store's own launch
	 * intent is redirected to the details page of packageName.
	 */
	static boolean openMarketPage(Activity activity, String packageName) {
		
		boolean correctOpening;
		
		try {
			
			// open market URL
			Intent goToMarket = activity.getPackageManager()
					.getLaunchIntentForPackage("com.android.vending");
			// Reusing the store's launch intent keeps its explicit component, so the details URI
			// opens in that app rather than in any other handler of the scheme.
			goToMarket.setAction(Intent.ACTION_VIEW);
			goToMarket.setData(Uri.parse("market://details?id="+packageName));
			activity.startActivity(goToMarket);
			
			correctOpening = true;
			
		} catch (Exception eccez) {
			AppUtils.logError("WAD-SharedLib","eccezzione",eccez);
			Toast.makeText(activity, activity.getString(R.string.storenontrovato),
					Toast.LENGTH_LONG).show();
			correctOpening = false;
		}
		
		return correctOpening;
	}
	
	static Intent createAudioGetContentIntent() {
		Intent intent;
		
		if (Build.VERSION.SDK_INT >= 23) {
			intent = new Intent();

			// allows selecting also non-local files
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			
			// show only audio files
			intent.setType("audio/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);

		} else {
			intent = new Intent();

			intent.setType("audio/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
		}
		
		return intent;
	}

	// retrieves the media store id of the entry whose data path matches the given one
	public static int getMediaId(ContentResolver resolver, String musicId, Uri mediaStoreUri) {

		// Looks up the _id of the first row whose _data column matches musicId with SQL LIKE.
		// Returns 0 when the query yields no cursor, no row or no _id column.
		int thumbId = 0;

		Cursor thumbId_cursor = resolver.query(
				mediaStoreUri, new String[] {
						"_id" }, "_data LIKE ?", new String[] { musicId },
				null );

		if ( thumbId_cursor != null ) {

			if ( ( thumbId_cursor.moveToFirst() ) && thumbId_cursor.getColumnIndex( "_id" ) >= 0 ) {
				AppUtils.logDebug("WAD-SharedLib",
						"getThumbIdFromMediaStore con file " + musicId + " su uri " + mediaStoreUri + " ho id "
								+ thumbId_cursor.getInt( thumbId_cursor.getColumnIndex( "_id" ) ) );
				thumbId = thumbId_cursor.getInt( thumbId_cursor.getColumnIndex( "_id" ) );
			}

			thumbId_cursor.close();

		}

		AppUtils.logDebug("WAD-SharedLib","trovato out "+thumbId);
		
		return thumbId;
		
	}

	/**
	 *
	 * gets thumbnail bitmap for image id provided
	 */
	public static Bitmap getThumbnail( ContentResolver resolver, int thumbId ) {

		// MINI_KIND thumbnails come from the image thumbnail table. Ids of 0 or less, the
		// not-found value of getMediaId, return null without a query.
		if (thumbId>0) return MediaStore.Images.Thumbnails.getThumbnail(resolver,
				                              thumbId, MediaStore.Images.Thumbnails.MINI_KIND, null);

		else return null;
	}

	// resolve the file displayed name from a content Uri
	@SuppressLint("NewApi")
	public static String getToneTitleFromUri(ContentResolver resolver, Uri anything) {

		// Resolves a readable name in this order: http, https and rtmp Uris are returned whole;
		// absolute paths and file Uris give their last path segment; other Uris are queried for
		// OpenableColumns.DISPLAY_NAME, falling back to the Uri path. A null Uri returns "".
		String displayName = "";
		Cursor cursor = null;

		if ( anything != null ) {

			try {

				if ( anything.getScheme() != null && (anything.getScheme().equals("http") ||
						anything.getScheme().equals("https") ||
						anything.getScheme().equals("rtmp"))) {

						return anything.toString();
					}

					if ( anything.toString().startsWith("/") || (anything.getScheme() != null &&
						anything.getScheme().equals("file")) ) return anything.toString().split("/")[anything.toString().split("/").length-1];

				   else {

					// The six-argument query with a cancellation signal exists from API 16; both
					// forms request all columns.
					if ( Build.VERSION.SDK_INT >= 16 ) cursor = resolver.query( anything, null, null, null, null, null );
					else cursor = resolver.query( anything, null, null, null, null );

					try {
						if ( ( cursor != null ) && (cursor.moveToFirst()) && cursor.getColumnIndex( OpenableColumns.DISPLAY_NAME ) >= 0 ) {
							displayName = cursor.getString( cursor.getColumnIndex( OpenableColumns.DISPLAY_NAME ) );
							AppUtils.logDebug("WAD-SharedLib","Display Name: " + displayName);
						} else {
							
							displayName = "";
							getMediaTitle(resolver, anything);
							

						}

					} finally {

						if ( cursor != null ) cursor.close();
						// Runs after both successful and failed lookups, so an empty or null
						// display name is replaced by the Uri path.
						if ( (displayName == null) || (displayName.length() == 0) ) displayName = anything.getPath();


					}
				}
			} catch ( Exception e ) {

				// An exception from the query has already passed through the finally above, so
				// displayName holds the Uri path; an earlier failure leaves it empty.
				CrashReporter.logException(e);
				getMediaTitle( resolver, anything );

			}

		}

		return displayName;
	}

	/**
	 * Gets the file name of a path, or the display name of a content Uri string
	 *
	 * @param ccont content resolver
	 * @param anything path or Uri string
     * @return the file name, or the input for http and rtmp addresses
     */
	public static String getToneTitle(ContentResolver ccont, String anything) {
		
		// Works on a string. Null or empty input is returned unchanged. The prefixes "http" and
		// "rtmp", which also cover https, are returned whole. "/" or "file" prefixes give the last
		// path segment. Anything else is parsed as a Uri and resolved by getToneTitleFromUri. Any
		// exception keeps the input as the result.
		String value=anything;
		
		if (anything !=null && anything.length() > 0) {
			
			try {

					if (!anything.startsWith("http") && !anything.startsWith("rtmp")) {
						
						if (!anything.startsWith("/") && !anything.startsWith("file")) {
							
							String uriRes = getToneTitleFromUri(ccont, Uri.parse(anything));
							
							value = uriRes;
							
						} else value=anything.split("/")[anything.split("/").length-1]; 
					}
					
			} catch (Exception exc) {

				CrashReporter.logException(exc);
			}
		}
		
		return value;
	}


	// resolves the media title of a content Uri, falling back to the Uri path
	private static String getMediaTitle( ContentResolver resolver, Uri uri ) {

		// Like getToneTitleFromUri, but asks the provider for the MediaStore TITLE column. Network
		// Uris are returned whole and paths give their last segment. A failed query gives the full
		// Uri string, and an empty title falls back to the Uri path.
		String displayName = "";
		Cursor cur = null;
		String[] columns = { MediaStore.Audio.Media.TITLE };

		if ( uri != null ) {

				if (uri.getScheme() != null && (uri.getScheme().equals("http") ||
						uri.getScheme().equals("https") || uri.getScheme().equals("rtmp"))) {

					// webradio actually has no title 
					return uri.toString();
				}
				
				if ( uri.toString().startsWith("/") || (uri.getScheme() != null && uri.getScheme().equals("file"))) {

					return uri.toString().split("/")[uri.toString().split("/").length-1];
				}
				
				
				try {
					
					cur = resolver.query( uri, columns, null, null, null );

					if ( cur != null ) {

						if ( cur.moveToFirst() ) 
							
							// for mediastore query title is resolved from first and only field
							displayName = cur.getString( 0 );
						 else
							displayName = "";
					}

				} catch ( Exception e ) {

					CrashReporter.logException(e);
					displayName = uri.toString();

				} finally {

					if ( cur != null ) cur.close();
				}

				if ((displayName == null) || (displayName.length() == 0) ) displayName = uri.getPath();

		}

		return displayName;

	}

	public static float toCelsius(float temperature) {
		
		// Fahrenheit to Celsius in float arithmetic: 212 gives 100 and 32 gives 0.
		return ((temperature - 32) * 5 / 9);
	}
	
	public static void setHoroscopeImage (int zodiacIndex, ImageView imiv) {
		
		// Indexes 0 to 11 run from Aries to Pisces in zodiac order; any other value leaves the
		// image as it was.
		switch (zodiacIndex) {
		
			case 0 : 
				imiv.setImageResource(R.drawable.ic_horoscope_aries_p);
				break;		
							
			case 1 : 
				imiv.setImageResource(R.drawable.ic_horoscope_taurus_p);
				break;
				
			case 2 : 
				imiv.setImageResource(R.drawable.ic_horoscope_gemini_p);
				break;
				
			case 3 : 
				imiv.setImageResource(R.drawable.ic_horoscope_cancer_p);
				break;
				
			case 4 : 
				imiv.setImageResource(R.drawable.ic_horoscope_leo_p);
				break;
				
			case 5 : 
				imiv.setImageResource(R.drawable.ic_horoscope_virgo_p);
				break;
				
			case 6 : 
				imiv.setImageResource(R.drawable.ic_horoscope_libra_p);
				break;
				
			case 7 : 
				imiv.setImageResource(R.drawable.ic_horoscope_scorpio_p);
				break;
				
			case 8: 
				imiv.setImageResource(R.drawable.ic_horoscope_sagittarius_p);	
				break;

			case 9 : 
				imiv.setImageResource(R.drawable.ic_horoscope_capricorn_p);
				break;
				
			case 10 : 
				imiv.setImageResource(R.drawable.ic_horoscope_aquarius_p);
				break;
				
			case 11: 
				imiv.setImageResource(R.drawable.ic_horoscope_pisces_p);	
				break;
			
		}
		
	}
	
	public static void setHoroscopeSymbolImage (int zodiacIndex, ImageView imiv) {
		
		// Same index mapping as setHoroscopeImage, with the symbol drawables.
		switch (zodiacIndex) {
		
			case 0 : 
				imiv.setImageResource(R.drawable.ic_horoscope_aries_symbol);
				break;		
							
			case 1 : 
				imiv.setImageResource(R.drawable.ic_horoscope_taurus_symbol);
				break;
				
			case 2 : 
				imiv.setImageResource(R.drawable.ic_horoscope_gemini_symbol);
				break;
				
			case 3 : 
				imiv.setImageResource(R.drawable.ic_horoscope_cancer_symbol);
				break;
				
			case 4 : 
				imiv.setImageResource(R.drawable.ic_horoscope_leo_symbol);
				break;
				
			case 5 : 
				imiv.setImageResource(R.drawable.ic_horoscope_virgo_symbol);
				break;
				
			case 6 : 
				imiv.setImageResource(R.drawable.ic_horoscope_libra_symbol);
				break;
				
			case 7 : 
				imiv.setImageResource(R.drawable.ic_horoscope_scorpio_symbol);
				break;
				
			case 8: 
				imiv.setImageResource(R.drawable.ic_horoscope_sagittarius_symbol);	
				break;

			case 9 : 
				imiv.setImageResource(R.drawable.ic_horoscope_capricorn_symbol);
				break;
				
			case 10 : 
				imiv.setImageResource(R.drawable.ic_horoscope_aquarius_symbol);
				break;
				
			case 11: 
				imiv.setImageResource(R.drawable.ic_horoscope_pisces_symbol);	
				break;
			
		}
		
	}
	
	public static void setSeedImage (int zodiacIndex, ImageView imiv) {
		
		// Same index mapping again, with the "_symbol_p" drawables.
		switch (zodiacIndex) {
		
			case 0 : 
				imiv.setImageResource(R.drawable.ic_horoscope_aries_symbol_p);
				break;		
							
			case 1 : 
				imiv.setImageResource(R.drawable.ic_horoscope_taurus_symbol_p);
				break;
				
			case 2 : 
				imiv.setImageResource(R.drawable.ic_horoscope_gemini_symbol_p);
				break;
				
			case 3 : 
				imiv.setImageResource(R.drawable.ic_horoscope_cancer_symbol_p);
				break;
				
			case 4 : 
				imiv.setImageResource(R.drawable.ic_horoscope_leo_symbol_p);
				break;
				
			case 5 : 
				imiv.setImageResource(R.drawable.ic_horoscope_virgo_symbol_p);
				break;
				
			case 6 : 
				imiv.setImageResource(R.drawable.ic_horoscope_libra_symbol_p);
				break;
				
			case 7 : 
				imiv.setImageResource(R.drawable.ic_horoscope_scorpio_symbol_p);
				break;
				
			case 8: 
				imiv.setImageResource(R.drawable.ic_horoscope_sagittarius_symbol_p);	
				break;

			case 9 : 
				imiv.setImageResource(R.drawable.ic_horoscope_capricorn_symbol_p);
				break;
				
			case 10 : 
				imiv.setImageResource(R.drawable.ic_horoscope_aquarius_symbol_p);
				break;
				
			case 11: 
				imiv.setImageResource(R.drawable.ic_horoscope_pisces_symbol_p);	
				break;
			
		}
		
	}
	
	
	/**
	 * 
	 * Reads the day1..day7 flags of a repetition into a boolean array
	 * 
	 * @param contentvalues the values containing the repetition info
	 * @return boolean array of enabled days, array[0] holds day1
	 */
	public static boolean[] getRepetitionDays(ContentValues contentvalues) {
		
		// A missing key leaves that day false. A present value must convert to an integer, because
		// a null from getAsInteger fails when it is compared with 1.
		boolean[] repetitions = new boolean[7];
		
		
		if (contentvalues.containsKey("day1"))
			repetitions[0] = contentvalues.getAsInteger("day1") == 1;
		
		if (contentvalues.containsKey("day2"))
			repetitions[1] = contentvalues.getAsInteger("day2") == 1;
		
		if (contentvalues.containsKey("day3"))
			repetitions[2] = contentvalues.getAsInteger("day3") == 1;
		
		if (contentvalues.containsKey("day4"))
			repetitions[3] = contentvalues.getAsInteger("day4") == 1;
			
		if (contentvalues.containsKey("day5"))
			repetitions[4] = contentvalues.getAsInteger("day5") == 1;
		
		if (contentvalues.containsKey("day6"))
			repetitions[5] = contentvalues.getAsInteger("day6") == 1;
		
		if (contentvalues.containsKey("day7"))
			repetitions[6] = contentvalues.getAsInteger("day7") == 1;
		
		return repetitions;

	}
	
	public static void setRepetitionDescription(ContentValues contentvalues, TextView label) {
		
		// Keeps the day1-first order of getRepetitionDays, which lines up with the order of the
		// short day names array.
		boolean[] repetitions = getRepetitionDays(contentvalues);
		
		 setRepetitionText(repetitions, label);
		
	}
	
	
	private static void setRepetitionText(boolean[] repetitions, TextView label) {
		
		// Builds HTML with all seven short day names in array order. Enabled days are underlined,
		// bold and white, and each name is followed by two non-breaking spaces. The array needs at
		// least seven entries.
		String labelText = "";
		
		for (int repCounter = 0; repCounter <7; repCounter++) {
			
			String dayName = label.getResources().getStringArray(R.array.repetitions_human_short_value)[repCounter];
			if (repetitions[repCounter])
				labelText+="<u><b><font color=#FFFFFF>"+dayName+"</font></b></u>&nbsp;&nbsp;";
			else 
				labelText+=dayName+"&nbsp;&nbsp;";
			
		}
		
		// Html.fromHtml turns the markup into styled text for the label.
		label.setText(Html.fromHtml(labelText));
	}
	
	public static String getTimeUntilAlarm( AlarmData data, Context contx) {

		// data.profileId is used as the alarm row id here, which matches getNextAlarm filling
		// profileId from the _id column.
		Cursor cur = contx.getContentResolver().query(AlarmTable.CONTENT_URI, AlarmTable.ALL_COLUMNS, "_id = ?",
				new String[] { data.profileId + "" }, null );

		Calendar cal = Calendar.getInstance();
		int currentHour = cal.get( Calendar.HOUR_OF_DAY );
		int currentMinute = cal.get( Calendar.MINUTE );
		int currentSeconds = cal.get(Calendar.SECOND);
		int overweekHours =0;

		// The type_new text of the alarm row; when it is longer than one character it is appended
		// in brackets to the result.
		String providerString = "";

		if ( cur != null && cur.moveToFirst() ) {

			int repetitionId = cur.getInt( cur.getColumnIndex( "id_repetition" ) );
			providerString = cur.getString( cur.getColumnIndex( "type_new" ) );

			// A repetition id of 0 or less means a one-shot alarm, so no weekday offset is added.
			if (repetitionId >0) {
				Cursor cursRep = contx.getContentResolver().query(RepetitionContract.CONTENT_URI, RepetitionContract.PROJECTION,
						"_id = ?",
						new String[] { "" + repetitionId }, null );

				boolean[] repetitions = new boolean[7];
				if (cursRep !=null && cursRep.moveToFirst()) {


					// Days are shifted so each index matches Calendar.DAY_OF_WEEK minus 1: day7
					// goes to index 0, the Sunday slot, and day1 to index 1, Monday.
					repetitions[1] = (cursRep.getInt(cursRep.getColumnIndex("day1"))==1);
					repetitions[2] = (cursRep.getInt(cursRep.getColumnIndex("day2"))==1);
					repetitions[3] = (cursRep.getInt(cursRep.getColumnIndex("day3"))==1);
					repetitions[4] = (cursRep.getInt(cursRep.getColumnIndex("day4"))==1);
					repetitions[5] = (cursRep.getInt(cursRep.getColumnIndex("day5"))==1);
					repetitions[6] = (cursRep.getInt(cursRep.getColumnIndex("day6"))==1);
					repetitions[0] = (cursRep.getInt(cursRep.getColumnIndex("day7"))==1);

				}

				/**
				 * Getting Calendar standard indexes of current day and alarm's first day
				 */
				int currentDay = cal.get(Calendar.DAY_OF_WEEK) - 1; // today snooze day
				overweekHours = 0;

				int daycounter = currentDay; // we start today cause if weekday is enabled and
				// today time already elapsed
				for (int dayCounter = 0; dayCounter < 7; dayCounter++) {

					// Wraps from index 6, Saturday, back to 0, Sunday, so the scan covers one week
					// starting today.
					if (daycounter > 6) daycounter = 0;

					boolean notBeforeThanActualTimeForToday = true;

					// this check is made only if we are choosing for today
					if ( daycounter == currentDay ) {

						String alarmHour = data.label.split(":")[0];
						String alarmMinute = data.label.split(":")[1];

						// On today's slot the alarm counts only when its time is still ahead. An
						// alarm hour earlier than now, or the same hour with its minute already
						// reached, makes today ineligible; a later hour keeps it eligible.
						if ( currentHour > Integer.parseInt( alarmHour )) notBeforeThanActualTimeForToday = false ;
						else if ( currentHour == Integer.parseInt( alarmHour ))
							if (currentMinute < Integer.parseInt( alarmMinute )) notBeforeThanActualTimeForToday = true ;
							else notBeforeThanActualTimeForToday = false;

					}
					// Stops at the first enabled and eligible day, and each skipped day adds 24
					// hours; with no enabled day all 168 hours accumulate.
					if (repetitions[daycounter] && notBeforeThanActualTimeForToday) break;
					else {
						daycounter++;
						overweekHours += 24;
					}

				}

				if (cursRep != null ) cursRep.close();
			}

		}

		if (cur != null ) cur.close();
		int futureHour, futureMinute;

		// Stays empty, and is returned empty, when the label has no ':' after its first character.
		String timeDiff = ""; // if doesn't contain ":" then time is not good
		
		if (data.label.indexOf(":")>0) {

			futureHour = Integer.parseInt( data.label.split( ":" )[0] );
			futureMinute = Integer.parseInt( data.label.split( ":" )[1] );
			boolean sveg = false;

			// Decides whether today's occurrence has passed. Worked example without repetition:
			// now 22:10 and alarm "07:30" give futureHour 31, and (31 - 22) * 60 + 30 - 10 = 560
			// minutes, which is 9 hours 20 minutes.
			if ( currentHour > futureHour ) {

				// time has passed so next wake up is on the day after
				futureHour += 24; // the hours of the remaining day
				// The weekday scan already charged 24 hours for today when today's time had
				// passed, so one day is taken back to avoid counting it twice. Example: Wednesday
				// 08:00 with a Friday-only 07:00 alarm gives overweekHours 48, reduced to 24, and
				// (31 + 24 - 8) * 60 = 2820 minutes, that is 1 day and 23 hours.
				if (overweekHours > 0) overweekHours -= 24;
			} else if ( currentHour == futureHour ) {

				if ( currentMinute >= futureMinute ) {

					// an alarm set on the current minute with a seconds position not yet
					// reached has not elapsed
					if ( (data.position >= 0) && (currentMinute == futureMinute) &&
							(currentSeconds <= data.position) ) {

						// Same minute, but the seconds position is still ahead, so the result
						// becomes the less-than-a-minute text.
						sveg = true;

					} else {

						// time has passed so next wake up is on the day after
						futureHour += 23;
						// Together with the 23 hours this adds exactly one day while keeping the
						// minute difference positive.
						futureMinute += 60;
						// Same double-count correction as for a passed hour.
						if (overweekHours > 0) overweekHours -= 24;
					}
				}
			}

			// Total minutes as text, parsed back below for formatting.
			timeDiff = ((futureHour + overweekHours) - currentHour) * 60 + futureMinute - currentMinute + "";

			if (sveg) timeDiff = contx.getString( R.string.tra ) + " " + contx.getString( R.string.menodiunminuto );
			else {

				// The total splits into whole hours and leftover minutes, so 560 gives 9 and 20.
				// Under 24 hours, minutes are shown only when there are more than one; zero hours
				// with at most one minute yields the less-than-a-minute text.
				int diff = Integer.parseInt( timeDiff );
				int diffMinutes = diff % 60;
				int diffHours = diff / 60;

				// At 24 hours or more, days, remaining hours and minutes are spelled out with
				// singular or plural strings. For example, 1560 minutes is 26 hours, shown as 1
				// day and 2 hours with no minute part.
				if (diffHours >= 24) {

					// differentiate days hours left
					int diffDays = diffHours / 24;
					diffHours = diffHours % 24;
					// The joining "and" word appears only when both hours and minutes are present.
					timeDiff = contx.getString( R.string.tra ) + " " + diffDays + " "+ (diffDays > 1 ? contx.getString(R.string.giorni) :  contx.getString(R.string.giorno)) +
							(diffHours > 0 ? ", " + diffHours + ( diffHours > 1 ? " "+contx.getString( R.string.ore ) : " "+contx.getString( R.string.ora )) : "" ) +
							(diffMinutes > 0 ? ((diffHours > 0 ? " "+contx.getString(R.string.e_congiuzione)+" " : "") + diffMinutes + ( diffMinutes > 1 ? " "+contx.getString( R.string.minuti ) : " "+contx.getString( R.string.minuto )) ) : "")
							+ (providerString.length()>1 ? " ("+providerString+")" : "");

				} else
					timeDiff = contx.getString( R.string.tra ) + " " + (diffHours > 0 ? (diffHours + ( diffHours > 1 ? " "+contx.getString( R.string.ore ) : " "+ contx.getString( R.string.ora ) )) : "" )
							+ (diffMinutes > 1 ? ((diffHours > 0 ? " "+contx.getString(R.string.e_congiuzione)+" " : "") + diffMinutes + " "+contx.getString(R.string.minuti)) : ( diffHours == 0? contx.getString( R.string.menodiunminuto ): ""))
							+ (providerString.length()>1 ? " ("+providerString+")" : "");

			}
		}

		return timeDiff;
	}

	/**
	 *
	 * Returns the active alarm that rings next, its repetitionId holds the minutes left
	 *
	 * @return the next alarm, or an empty AlarmData if none is active
	 */
	public static AlarmData getNextAlarm( Context contx ) {

		// For every active alarm this computes the minutes left until it rings and stores them in
		// repetitionId, then sorts by that value and returns the first. Fields have
		// method-specific uses: profileId holds the alarm _id, name its label, tone the date
		// column, label date_new, and date the profile's label.
		Cursor cur = contx.getContentResolver().query(AlarmTable.CONTENT_URI, AlarmTable.ALL_COLUMNS, "active = ?",
				 new String[] { "1" }, null );

		Calendar cal = Calendar.getInstance();
		int currentHour = cal.get( Calendar.HOUR_OF_DAY );
		int currentMinute = cal.get( Calendar.MINUTE );

		List<AlarmData> allAlarms = new ArrayList<>();

		// cur may be null; the loop is then skipped and an empty AlarmData comes back.
		while ( cur != null && cur.moveToNext() ) {

			AlarmData foundAlarm = new AlarmData();

			foundAlarm.profileId = cur.getInt( cur.getColumnIndex( "_id" ) );
			foundAlarm.name = cur.getString( cur.getColumnIndex( "label" ) );
            foundAlarm.tone = cur.getString(cur.getColumnIndex("date"));

            // Example: "07:30:15" has its last ':' at index 5, so position becomes 15 and tone
            // becomes "07:30". A value whose last ':' sits at index 4 or earlier is kept whole. A
            // parse failure is only reported, leaving position unchanged.
            if (foundAlarm.tone.lastIndexOf(":")>4) {  // this prevents cases of files named "X:Y.mp3"
				try {
					foundAlarm.position = Integer.parseInt(foundAlarm.tone.split(":")[2]);          // seconds position stored after the last ":"
				} catch (Exception e) {

					CrashReporter.logException(e);
				}

				foundAlarm.tone = foundAlarm.tone.substring(0,foundAlarm.tone.lastIndexOf(":"));
            }
            foundAlarm.label = cur.getString(cur.getColumnIndex("date_new"));


			AppUtils.logDebug("WAD-SharedLib",
					"ENTRATO in sveglia attiva " + foundAlarm.name + " TEMPO PRESO DA DB " + foundAlarm.label );

			// date_new is "H:M" or "H:M:S". The hour is the text before the first ':' and the
			// minutes the text after it, with any seconds stripped below.
			int alarmHour = Integer.parseInt( foundAlarm.label.substring( 0, foundAlarm.label.indexOf( ":" ) ) );
			String minutePart = foundAlarm.label.substring( foundAlarm.label.indexOf( ":" ) + 1 );

				// strips the seconds when present
				if ( minutePart.indexOf(":")>0) {
					minutePart = minutePart.substring( 0, minutePart.indexOf(":") );

				}
			int alarmMinute = Integer.parseInt( minutePart );
            int profileid = cur.getInt(cur.getColumnIndex("id_profile"));

            // The profile's label is stored in date. Without a profile, date is ""; when the
            // profile row is missing, date keeps whatever AlarmData starts with.
            if (profileid > 0) {

                Cursor prof =contx.getContentResolver().query(ProfileContract.CONTENT_URI, ProfileContract.PROJECTION,
						"_id = ?",
						new String[] { "" + profileid+ "" }, null );

                if (prof !=null && prof.moveToFirst()) foundAlarm.date = "" + prof.getString(prof.getColumnIndex("label"));

                if (prof !=null) prof.close();

            } else foundAlarm.date = "";

			int repetitionid = cur.getInt( cur.getColumnIndex( "id_repetition" ) );

			if (repetitionid >0) {
				Cursor cursRep = contx.getContentResolver().query(RepetitionContract.CONTENT_URI, RepetitionContract.PROJECTION,
						"_id = ?",
						new String[]{repetitionid + ""}, null);

				boolean[] repetitions = new boolean[7];

				if (cursRep != null && cursRep.moveToFirst()) {

					// Same weekday remapping as in getTimeUntilAlarm: day7 goes to index 0 and
					// day1 to 1, matching DAY_OF_WEEK minus 1.
					repetitions[1] = (cursRep.getInt(cursRep.getColumnIndex("day1")) == 1);
					repetitions[2] = (cursRep.getInt(cursRep.getColumnIndex("day2")) == 1);
					repetitions[3] = (cursRep.getInt(cursRep.getColumnIndex("day3")) == 1);
					repetitions[4] = (cursRep.getInt(cursRep.getColumnIndex("day4")) == 1);
					repetitions[5] = (cursRep.getInt(cursRep.getColumnIndex("day5")) == 1);
					repetitions[6] = (cursRep.getInt(cursRep.getColumnIndex("day6")) == 1);
					repetitions[0] = (cursRep.getInt(cursRep.getColumnIndex("day7")) == 1);

				}

				/**
				 * Getting Calendar standard indexes of current day and alarm's first day
				 */
				int currentDay = cal.get(Calendar.DAY_OF_WEEK) - 1;    // today snooze day
				int hourOffset = 0;

				int daycounter = currentDay;     // we start today cause if weekday is enabled and
				// today time already elapsed
				for (int dayCounter = 0; dayCounter < 7; dayCounter++) {

					if (daycounter > 6) daycounter = 0;

					// Stops at the first enabled day after today, or at today when today is
					// enabled and the alarm hour is later than now. It also stops at once when the
					// alarm is later within the current hour. Each skipped day adds 24 to
					// hourOffset.
					if ((repetitions[daycounter] && (dayCounter != 0)) ||
							(repetitions[daycounter] && (dayCounter == 0) && (alarmHour > currentHour)) ||
							(alarmHour == currentHour && alarmMinute > currentMinute)) break;
					else {
						daycounter++;
						hourOffset += 24;
					}

				}

				// The offset is folded into the hour so the minute arithmetic below produces
				// multi-day totals.
				alarmHour += hourOffset;

				if (cursRep != null) cursRep.close();

			}

			// An alarm time still behind the current time moves to the next day.
			if (currentHour > alarmHour) {

				alarmHour += 24;    // time has passed so next wake up is on the day after

			} else if (currentHour == alarmHour) {

				if (currentMinute > alarmMinute) alarmHour += 24;    // time has passed so next wake up is on
				// the day after
			}

			// Example: now 22:50 and alarm 07:10, whose hour becomes 31. checkhour is 9, and since
			// 10 < 50 it borrows an hour, giving 8 hours and 60 + 10 - 50 = 20 minutes, so 500
			// minutes in total.
			int checkhour = alarmHour + 0 - currentHour;
			int checkminute;
			if ((checkhour > 0) && (alarmMinute < currentMinute)) {

				checkhour --;
				checkminute = 60 + alarmMinute - currentMinute;

			} else {

				if (alarmMinute >= currentMinute)
					checkminute = alarmMinute - currentMinute;

				else checkminute = alarmMinute;
			}

			// Minutes until ringing, kept in repetitionId for the sort and for the caller.
			foundAlarm.repetitionId = checkminute+(checkhour*60);

			allAlarms.add(foundAlarm);
		}

		if (cur != null) cur.close();

		// sort alarm array
		for (int i = 0; i < allAlarms.size(); i++) {
			// Orders the list ascending by minutes left. For each position i, every earlier entry
			// larger than the current value is swapped with it, so after the pass over i the first
			// i + 1 entries are in order and the soonest alarm ends at index 0.
			AlarmData attualData = allAlarms.get(i);
			for (int a = 0; a < allAlarms.size(); a++){
				if (attualData.repetitionId < allAlarms.get(a).repetitionId && i > a) {
                    AlarmData tmpData = allAlarms.get(a);
                    allAlarms.set(a, attualData);
                    allAlarms.set(i, tmpData);
                    attualData = tmpData;
                }
            }
		}

        AlarmData selected ;

		// With no active alarm, a freshly constructed AlarmData is returned instead of null.
		if (allAlarms.size()>0) {

			// a time with zero seconds is returned as hh:mm
			String[] alarmDigits = allAlarms.get(0).label.split(":");
			if (alarmDigits.length>2 ) {

				// Only the chosen alarm's label changes, and only when its seconds part is zero:
				// "07:30:00" becomes "07:30", while "07:30:15" stays.
				if (Integer.parseInt( alarmDigits[2] ) == 0 ) {

					allAlarms.get( 0 ).label = alarmDigits[0] + ":" + alarmDigits[1];
				}
			}

            selected = allAlarms.get(0);
        }
        else  selected = new AlarmData();

        return selected;
	}


	public static void setRingerMode(int ringerMode, Context contx) {
		
		// The caller passes one of the AudioManager RINGER_MODE values.
		AudioManager am = (AudioManager) contx.getSystemService(Context.AUDIO_SERVICE);
		am.setRingerMode(ringerMode);
		
	}
	
	/**
	 * A notification value of 0 or less does nothing; 1 switches to silent and any other positive
	 * value to vibrate. With save true, the previous ringer mode is stored under "notif_back" and
	 * the notification stream is muted through AudioManagerHelper.
	 */
	public static void setNotificationMode(int notification, boolean save, Context contx) {
		
		if (notification > 0) {
		
			AudioManager am = (AudioManager) contx.getSystemService(Context.AUDIO_SERVICE);
			
			// Read before the change, so the saved backup is the mode that was active before this
			// call.
			int currentMode = am.getRingerMode();
			
			AppUtils.logDebug("WAD-SharedLib","cambio ext notif in "+notification+" e savebackupstate "+save+" in "+currentMode);
			
			if (notification ==1) {
				AppUtils.logDebug("WAD-SharedLib","metto modalità silent");
				am.setRingerMode(AudioManager.RINGER_MODE_SILENT);
				if (save) {
					
					PreferencesHelper.getInstance(contx).putValueCommit("notif_back",currentMode,true);
					AudioManagerHelper.getInstance(contx).setStreamMute(AudioManager.STREAM_NOTIFICATION, true);
				}
					
			} else {
				
				am.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
				AppUtils.logDebug("WAD-SharedLib","metto modalità vibrate");
				if (save) {
					PreferencesHelper.getInstance(contx).putValueCommit("notif_back",currentMode,true);
					AudioManagerHelper.getInstance(contx).setStreamMute(AudioManager.STREAM_NOTIFICATION, true);
				}
				
			}
		}
	}
	
	/**
	 * Returns false without an active, connected network. With checkInnerNet false, a connected
	 * network is enough. With true, a fixed public page is fetched and only a non-empty response
	 * counts. That fetch is a blocking network call, so this path must not run on the main thread;
	 * any fetch error leaves the result false.
	 */
	public static boolean isNetworkAvailable(Context contx, boolean checkInnerNet) {
		
		ConnectivityManager connMgr = (ConnectivityManager) contx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

		boolean internetState = false;

		if (networkInfo == null || !networkInfo.isConnected())

			// there's no network connection.
			internetState = false;

		else {

			if (checkInnerNet) {

				// test internet connetion to google
				try {

					String pageResp = HttpLibrary.fetchPageWithAgent("http://www.google.com", true);

					AppUtils.logDebug("WAD-SharedLib","checkConnection con lenght "+pageResp.length()+
							" e testo "+pageResp);
					if (pageResp.length() > 0)
						internetState = true;

				} catch (UnknownHostException convertion) {
					
					AppUtils.logError("WAD-SharedLib","eccezione",convertion);
					
				} catch (ConnectException exception) {
					
		        } catch (MalformedURLException e1) {
		        	AppUtils.logError("WAD-SharedLib","eccezione",e1);
		        	CrashReporter.logException(e1);
				} catch (IOException e2) {
					AppUtils.logError("WAD-SharedLib","eccezione",e2);
				} catch (Exception e3) {
				 
					AppUtils.logError("WAD-SharedLib","eccezione",e3);
					CrashReporter.logException(e3);
					}
			} else
				internetState = true;

		}
		return internetState;
	}

	/**
	 * Returns a formatted hh:mm time string from a timestamp
	 *
	 * @param lastRecognitionTime timestamp
	 * @return the formatted string
     */
	public static String formatTime(long lastRecognitionTime) {

		// Uses the default time zone and HOUR_OF_DAY, so the result is in 24-hour form whatever
		// the system setting; each part is formatted by AppUtils.decimalFormat.
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(lastRecognitionTime);

		return AppUtils.decimalFormat.format(cal.get(Calendar.HOUR_OF_DAY)) + ":" +
				AppUtils.decimalFormat.format(cal.get(Calendar.MINUTE));
	}

	/**
	 * 
	 * @param context context
	 * @return true if an activity handles speech recognition
	 */
	public static boolean hasVoiceRecognizer(Context context) {
		// True when at least one installed activity handles ACTION_RECOGNIZE_SPEECH, the intent
		// startVoiceRecognition launches.
		PackageManager pm = context.getPackageManager();
		List<ResolveInfo> voiceRecognizers = pm.queryIntentActivities( new Intent(
						RecognizerIntent.ACTION_RECOGNIZE_SPEECH ), 0 );
		if ( voiceRecognizers.size() == 0 ) return false;
		else return true;
	}
	
	/**
	 * 
	 * @param restriction1 the list of string we want to match values to
	 * @param restriction2 the values trying to match restriction1
	 * @return true if one value in restriction2 is contained in restriction1
	 */
	public static boolean matchesPhrase(String restriction1, String restriction2)
	{
		// Splits both strings on "|!|" and returns true when any non-empty piece of restriction2
		// occurs inside any non-empty piece of restriction1. Example: "rock|!|pop" with "po" is
		// true, with "jazz" false. Null inputs split into no pieces and give false.
		boolean conforms = false ;
		
		String[] allSources = splitOn(restriction1,"|!|");
		
		String[] allowedSources = splitOn(restriction2,"|!|");
		
		for (int albumCount=0; albumCount < allSources.length; albumCount++) {
				
			
			// Every pair is compared even after a match; the flag only ever goes from false to
			// true.
			for (int filterCount=0;filterCount < allowedSources.length; filterCount++) 
			   
				if (	(allSources[albumCount].indexOf(allowedSources[filterCount]) >= 0) &&
						(allSources[albumCount].length() > 0) &&
						(allowedSources[filterCount].length() > 0)
					) 
						conforms = true ;
				 
			
		}
			
		return conforms;
	}
	
	/**
	 * Shared selection index for the sound chooser; showSoundChooser resets it to 0.
	 */
	static int selectedIndex=0;
	
	/**
	 * Launches the recognizer activity with request code 35, so the result arrives in the
	 * activity's onActivityResult under that code. single limits the answer to one result. A
	 * missing recognizer ends in the catch with the errorespeak toast.
	 */
	private static void startVoiceRecognition(Activity ctx, String trigger, boolean single) {
		
		try {

			Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);

			intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, ctx
					.getString(R.string.pkg_app));

			intent.putExtra(RecognizerIntent.EXTRA_PROMPT, trigger);
			intent.putExtra(	RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
			if (single) intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1);
			ctx.startActivityForResult(intent, 35);

		} catch (Exception mess) {
			CrashReporter.logException(mess);
			Toast.makeText(ctx.getApplicationContext(),
					ctx.getString(R.string.errorespeak), Toast.LENGTH_LONG).show();
		}
		
	}


	/**
	 *
	 * starts a speech recognizer delivering its results to the given listener
	 * @param ctx calling activity
	 * @param trigger prompt text
	 * @param listener recognition listener
	 * @return the recognizer, null on failure
	 */
	public static SpeechRecognizer startSpeechRecognition(Activity ctx, String trigger, RecognitionListener listener) {


		// Runs recognition without the system UI: a SpeechRecognizer on the application context
		// reports to listener. The returned instance belongs to the caller, who has to stop and
		// destroy it. null comes back, along with a toast, when setup fails.
		SpeechRecognizer sr = null;

		try {

			Intent recognizerIntent = RecognizerIntent.getVoiceDetailsIntent(ctx.getApplicationContext());

			// When getVoiceDetailsIntent gives nothing, a language-details intent for a fixed
			// component is built instead; either way that intent is what startListening receives.
			if (recognizerIntent == null) {
				recognizerIntent = new Intent();
			recognizerIntent.setAction(RecognizerIntent.ACTION_GET_LANGUAGE_DETAILS);
			recognizerIntent.setComponent(new ComponentName("com.google.android.googlequicksearchbox", "com.google.android.voicesearch.intentapi.IntentApiReceiver"));
		}


			recognizerIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, ctx
					.getString(R.string.pkg_app));

			// createSpeechRecognizer and the recognizer's methods must be called on the main
			// thread.
			sr = SpeechRecognizer.createSpeechRecognizer(ctx.getApplicationContext());
			sr.setRecognitionListener(listener);
			sr.startListening(recognizerIntent);

			} catch (Exception mess) {
				AppUtils.logError("WAD-SharedLib",mess);
				Toast.makeText(ctx.getApplicationContext(), ctx.getString(R.string.errorespeak), Toast.LENGTH_LONG).show();
				CrashReporter.logException(mess);
				sr = null;

		}

		return sr;

	}

	public static void startVoiceRecognition(Activity ctx) {
		
		// Prompts with the noteesempio1 string and asks for a single result.
		startVoiceRecognition(ctx,ctx
				.getString(R.string.noteesempio1), true);
	}
	
	
	/**
	 *
	 * adds item to string separated by item separator "|!|"
	 */
	public static String appendItem( String item, String list ) {

		String fullList;

		// A null or empty list yields just the item; otherwise the item is appended after a "|!|"
		// separator, so "c" added to "a|!|b" gives "a|!|b|!|c".
		if ( list == null || list.length() == 0 ) fullList = item;
		else fullList = list + "|!|" + item;

		return fullList;

	}

	/**
	 *
	 * removes an item from list
	 */
	public static String removeItemAt( int indexToRemove, String fullList ) {

		// Rebuilds the list without the item at indexToRemove: index 1 on "a|!|b|!|c" gives
		// "a|!|c". An out-of-range index removes nothing, and a null or empty list gives "".
		String desiredList = "";

		if ( fullList != null && fullList.length() > 0 ) {

			String[] itemArray = splitItems( fullList );

			for ( int removeCounter = 0 ; removeCounter < itemArray.length ;
					removeCounter++ )

				if ( removeCounter != indexToRemove ) {

					if ( desiredList.length() == 0 ) desiredList = itemArray[removeCounter];
					else desiredList += "|!|" + itemArray[removeCounter];

				}

		}

		return desiredList;
	}


	/**
	 *
	 * removes every item containing a match with the name string
	 */
	public static String removeFromList( String find, String fullList ) {

		// Drops every item that contains find as a case-sensitive substring: "b" on "ab|!|c|!|bd"
		// leaves "c". An empty find matches every item, so the result is then "".
		String desiredList = "";

		if ( fullList != null && fullList.length() > 0 ) {

			String[] itemArray = splitItems( fullList );

			for ( int removeCounter = 0 ; removeCounter < itemArray.length ;
					removeCounter++ )

				if ( itemArray[removeCounter].indexOf( find ) < 0 ) {

					if ( desiredList.length() == 0 ) desiredList = itemArray[removeCounter];
					else desiredList += "|!|" + itemArray[removeCounter];

				}

		}

		return desiredList;

	}

	/**
	 *
	 * returns true if string passed exists on list
	 */

	public static boolean containsListItem( String list, String trigger ) {

		// Tests each item for a substring rather than equality, so "ab|!|c" contains "b". The
		// final check covers the last item, which has no trailing separator. An empty trigger is
		// found in any non-empty list.
		boolean contains = false;

		if ( list != null && list.length() > 0 ) {

			String tempList = list;

			while ( tempList.indexOf( "|!|" ) >= 0 ) {

				String dot = tempList.substring( 0, tempList.indexOf( "|!|" ) );
				if ( dot.indexOf( trigger ) >= 0 ) {

					contains = true;
					break;

				}

				tempList = tempList.substring( tempList.indexOf( "|!|" ) + "|!|".length() );

			}

			if ( tempList.indexOf( trigger ) >= 0 ) contains = true;
		}

		return contains;
	}

	/**
	 *
	 * splits a list of items separated by item separator into an array of strings
	 *
	 */
	public static String[] splitItems( String fullList ) {

		// Null or empty input gives an empty array, and "a|!|" gives ["a", ""].
		return splitOn( fullList, "|!|" );
	}


	/**
	 *
	 * returns resource id of the flag image for the given country code, 0 if unknown
	 */
	public static int getFlagResource(String extraValue) {
		
		// Two-letter lowercase codes map to flag drawables. An unknown code gives 0, and a null
		// code throws inside the try and also gives 0. The initial value is always overwritten.
		int imageId = R.drawable.ic_flag_cn;
		
		try {
		
			if (extraValue.equals("it"))
			 	imageId = R.drawable.ic_flag_it;

			else if (extraValue.equals("us"))
				 imageId = R.drawable.ic_flag_us;
			 
				else if (extraValue.equals("fr"))
					 imageId = R.drawable.ic_flag_fr;

				else if (extraValue.equals("de"))
					 imageId = R.drawable.ic_flag_de;
			 
				else if (extraValue.equals("es"))
					 imageId = R.drawable.ic_flag_es;
			 
				else if (extraValue.equals("ru"))
					 imageId = R.drawable.ic_flag_ru;

			else if (extraValue.equals("cn"))
							 imageId = R.drawable.ic_flag_cn;
				
			else if (extraValue.equals("jp"))
							 imageId = R.drawable.ic_flag_jp;

			else if (extraValue.equals("ar"))
				 imageId = R.drawable.ic_flag_ar;

			else if (extraValue.equals("br"))
				 imageId = R.drawable.ic_flag_br;

			else if (extraValue.equals("cn"))
				 imageId = R.drawable.ic_flag_cn;

			else if (extraValue.equals("gb"))
				 imageId = R.drawable.ic_flag_gb;

			else if (extraValue.equals("mx"))
				 imageId = R.drawable.ic_flag_mx;

			else if (extraValue.equals("nl"))
				 imageId = R.drawable.ic_flag_nl;

			else if (extraValue.equals("pt"))
				 imageId = R.drawable.ic_flag_pt;

			else if (extraValue.equals("ro"))
				 imageId = R.drawable.ic_flag_ro;

			else if (extraValue.equals("sg"))
				 imageId = R.drawable.ic_flag_sg;

			else if (extraValue.equals("rs"))
				 imageId = R.drawable.ic_flag_rs;

			else if (extraValue.equals("gr"))
				 imageId = R.drawable.ic_flag_gr;

			else if (extraValue.equals("in"))
				 imageId = R.drawable.ic_flag_in;

			else
				imageId = 0;
				
			
		} catch (Exception e) {
			imageId = 0;

			AppUtils.logError("WAD-SharedLib","eccezione",e);
			CrashReporter.logException(e);
		}
			
		return imageId;
		
	}
	
	public static ArrayList<String> splitList(String baseList) {
		
		// Splits on "|;0;|", the separator joinList writes; null or empty input gives an empty
		// list.
		ArrayList<String> items = new ArrayList<String>();
		
		try {
		
			String[] itemArray = splitOn(baseList,"|;0;|");

			if (itemArray != null)
				for (int itemCounter = 0 ; itemCounter < itemArray.length ; itemCounter++) 
					items.add(itemArray[itemCounter]);
				
			
		} catch (Exception e) {
			
			AppUtils.logError("WAD-SharedLib","eccezione",e);
			CrashReporter.logException(e);
		}
			
		return items;
	}
	
	public static String joinList(ArrayList<String> originalList, int sizeToCopy) {
		
		
		
		// Each element is followed by "|;0;|", and sizeToCopy is appended after the last one, so
		// splitList of joinList(["a","b"], 3) returns ["a", "b", "3"]. An empty list produces ""
		// without the number.
		String joinedElements = "";
		
		for (int itemCounter =0 ; itemCounter < originalList.size() ; itemCounter++) {
			
			try {
				
				joinedElements +=originalList.get(itemCounter)+"|;0;|";
				
			} catch(Exception eccez) {

				CrashReporter.logException(eccez);
			}
			
		}
		
		if (joinedElements.length()>0) joinedElements+=sizeToCopy; 
		
		return joinedElements;
	}
	
	/**
	 * 
	 * Splits a string into a string array using a string separator
	 */
	private static String[] splitOn(String elements, String separator) {
		
		// Counts separators first to size the array at count + 1, then cuts out the pieces in
		// order, so adjacent or edge separators produce empty strings: "a||b" on "|" gives ["a",
		// "", "b"], and "a|" gives ["a", ""]. Null or empty input gives a zero-length array rather
		// than [""].
		if (elements == null) elements = "";
		
		int selemCount = 0;
		
		String copy = elements;
		
		while (copy.indexOf(separator)>=0) {
			
			copy = copy.substring(copy.indexOf(separator) + separator.length());
			selemCount++;
			
		}
		
		String[] array;
		
		if (elements.length()>0) {
			
			array = new String[selemCount+1];
			
			int count =0 ;
			
			while (elements.indexOf(separator)>=0) {
				
				array[count] = elements.substring(0, elements.indexOf(separator));
				elements = elements.substring(elements.indexOf(separator) + separator.length());
				count++;
				
			}
			
			array[count] = elements;
			
		} else array = new String[0];
		
		return array;
	}


	/**
	 * Returns the android ID of the device
	 *
	 * @param contentResolver the application's content resolver to query
     * @return the android ID
     */
	public static String getAndroidId(ContentResolver contentResolver) {

		// Reads Settings.Secure.ANDROID_ID through the given resolver.
		return Settings.Secure.getString(contentResolver,
				Settings.Secure.ANDROID_ID);

	}
	
	/**
	 * 
	 * Gets device ID: the telephony device id below API 23, else or when missing the Android ID
	 */
	public static String getDeviceId(Context contx) {
		
		String imei ;
		
		try {
			
			// From API 23 the Android ID is used without touching telephony. Below that the
			// telephony device id is tried first, which needs READ_PHONE_STATE. A null or empty
			// id, or any exception such as a missing permission, falls back to the Android ID.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) imei = getAndroidId(contx.getContentResolver());
			else  {
				TelephonyManager mTelephonyMgr = (TelephonyManager) contx.getSystemService(Context.TELEPHONY_SERVICE);
		
				imei = mTelephonyMgr.getDeviceId(); // Requires READ_PHONE_STATE
				if (imei == null || imei.length() <= 0) imei = getAndroidId(contx.getContentResolver());
			}
			
		} catch(Exception e) { 
			
			CrashReporter.logException(e);
			imei = getAndroidId(contx.getContentResolver());
			 
		} 
		
		return imei;
		
	}
	
	
	public static void openYoutubeVideo(Activity activ, String id) {
		
		try {
		
			    // resolveActivities returns right after starting its asynchronous check, so a
			    // missing handler for the vnd.youtube scheme is not seen by this catch; the
			    // web-page fallback runs only when something throws synchronously here.
			    String location = "vnd.youtube:"+id;
		        Intent iIntent = new Intent( Intent.ACTION_VIEW , Uri.parse(location));
		        resolveActivities(iIntent,activ);
		        
		    } catch(Exception e1) { // fall back to browser
		    	
		        try {
		        	
		            String location = "http://www.youtube.com/watch?v="+id;
		            Intent iIntent = new Intent( Intent.ACTION_VIEW , Uri.parse(location));
		            resolveActivities(iIntent,activ);
		            
		        } catch(Exception e2) {

		        	CrashReporter.logException(e2);	
		        }
		    }
			
	}
	
	public static void takePersistableUriPermission(ContentResolver resolver, int flags, Uri musicUri, boolean write) {
		
		 
		  // Persistable grants exist from API 19. The requested read or read-write mask is ANDed
		  // with the flags from the result intent, so only grants actually offered are taken:
		  // write true with flags holding only READ takes READ alone. A Uri that offers no
		  // persistable grant throws, which is logged and reported.
		  if (Build.VERSION.SDK_INT >= 19) {
				int takeFlags = (write ? Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
						: Intent.FLAG_GRANT_READ_URI_PERMISSION) & flags;
				
			  try {
				  
				  resolver.takePersistableUriPermission(musicUri, takeFlags);
				  
			  } catch (Exception e) {
				  
				  CrashReporter.logException(e);
				  AppUtils.logError("WAD-SharedLib",e);
			  }
		  }
	}


	public static void resolveActivities(Intent iIntent, Activity act) {

		// Delegates with request code -99.
		resolveActivities( iIntent, act, -99 );
	}

	/**
	 * Builds a cancelable waiting dialog around a tinted progress bar and hands it, with the
	 * activity, intent and request code, to ResolveActivitiesTask. The dialog is then shown
	 * through showDialog, so the fullscreen handling applies to it.
	 */
	public static void resolveActivities(Intent iIntent, Activity aa, int requestCode) {

		AlertDialog.Builder builder =
			new AlertDialog.Builder( aa, R.style.ActivityDialog );

		builder.setTitle( aa.getString( R.string.attendere ) );
		builder.setView( SharedLibUtils.createProgressBar( aa ) );
		builder.setCancelable( true );

		AlertDialog resolveDialog = builder.create();

		ResolveActivitiesTask checker = new ResolveActivitiesTask(resolveDialog, aa, iIntent, requestCode);

		// The task starts before the dialog is shown; both happen on the calling thread, which
		// must be the main thread for AsyncTask.execute.
		checker.execute( iIntent );

		SharedLibUtils.showDialog(resolveDialog, aa);

	}
	
	public static float dpToPx(float dp, Context contx) {
		
		float px;
		// px = dp × densityDpi / 160, so 10 dp at 480 dpi gives 30 px. densityDpi is the density
		// bucket, not the exact panel dpi.
		int densityDpi = contx.getResources().getDisplayMetrics().densityDpi;
		
	    px = (dp * (densityDpi / 160f));
	    
		return px;
	}
	
	public static String dumpBundle(Bundle bundle) {
		
		// null for a null bundle; otherwise one " key => value;" entry per key between "Bundle{"
		// and " }Bundle", as in "Bundle{ a => 1; }Bundle". Calling bundle.get unparcels its
		// contents.
		String string = null;
		
		if (bundle != null) {
			
			string = "Bundle{";
			for (String key : bundle.keySet()) {
				string += " " + key + " => " + bundle.get(key) + ";";
				
			}
			string += " }Bundle";
			
		}
		
		return string;
	}

	
	/**
	 * Returns true after a post that yields a response. Unknown host, socket and IO errors are
	 * swallowed silently, and other exceptions are reported; all of them give false.
	 */
	public static boolean redeemPromoCode(Context contx, String code) {
		
		String result;
		
		// Request fields: the app version code, the entered code, the Android ID and the id from
		// getDeviceId.
		Map<String, String> wadParams = new HashMap<String, String>();
		wadParams.put("avc", AppUtils.getVersionCode( contx )+"" );
		wadParams.put("code", code);
		wadParams.put("aid",getAndroidId(contx.getContentResolver()));
		wadParams.put("im",getDeviceId(contx));
				
		boolean isPromoCode=false;
		
		try {
			
			result = HttpLibrary.postRequest(
						"https://service.example/promo/promo.php",
					 	wadParams, null, 200, null, null,0,20000); 
		
			// Any non-null response counts as a valid code without its content being inspected;
			// the four counters then each grow by 60.
			if (result !=null) {
				isPromoCode = true;
				
				// The stored values must be Integers for the casts; missing ones start from 0.
				PreferencesHelper.getInstance(contx).putValue("weather", (Integer) PreferencesHelper.getInstance(contx).get("weather", 0)+60);
				PreferencesHelper.getInstance(contx).putValue("nowp", (Integer) PreferencesHelper.getInstance(contx).get("nowp", 0)+60);
				PreferencesHelper.getInstance(contx).putValue("nowb", (Integer) PreferencesHelper.getInstance(contx).get("nowb", 0)+60);
				// Only this last write uses putValueCommit.
				PreferencesHelper.getInstance(contx).putValueCommit("nowk", (Integer) PreferencesHelper.getInstance(contx).get("nowk", 0)+60,true);
			}
		} catch (UnknownHostException cconv) {
			
		} catch (SocketException cconv) {
			
		} catch (ParseException e) {
		
			CrashReporter.logException(e);
		} catch (MalformedURLException e) {

			CrashReporter.logException(e);
		} catch (IOException e) {

		} catch (Exception e) {

			CrashReporter.logException(e);
		}
		
		return isPromoCode;
		
	}

}
