/*
 * Each wizard page is one instance of this fragment, told its index through the "num" argument. It
 * inflates the matching layout, wires that page's views once the activity exists, and cancels
 * page-specific background work when its view is destroyed. Page 1 starts a WizardHost task kept
 * in the static skinLoadTask, page 2 loads the current profile's city and hooks up the GPS switch
 * and city field, and page 4 loads a web page. The static fetchSkinList downloads the skin list,
 * parses it into ClockStyle objects and marks skins already stored locally, keeping the static
 * skinsLoaded flag in step with the result.
 */
package zalvolin.android.zalarm;

import app.diagnostics.CrashReporter;

import android.database.Cursor;
import android.net.ParseException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ProgressBar;

import java.io.IOException;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import zalvolin.android.zalarm.log.AppUtils;
import zalvolin.android.zalarm.model.ClockStyle;
import zalvolin.android.zalarm.model.ProfileContract;
import zalvolin.android.zalarm.model.SkinContract;
import zalvolin.android.zalarm.utils.HttpLibrary;
import zalvolin.android.zalarm.utils.SharedLibUtils;

public class WizardPageFragment extends Fragment {

  /**
   * Page index from the "num" argument, expected to be 0 to 5; it defaults to 1 when the fragment
   * has no arguments.
   */
  int pageNumber;
  /**
   * Set true when fetchSkinList starts and set back to false only if that fetch ends with no
   * skins.
   */
  static boolean skinsLoaded;
  /**
   * Static so that any instance, and cancelSkinLoad, can cancel the page 1 loader that is
   * currently running.
   */
  static AsyncTask<Integer, Integer, List<ClockStyle>> skinLoadTask;
  String statusText = "";
  /**
   * Cancelled in onDestroyView on page 2 if it is set and still running.
   */
  GpsTracker gpsTracker;

  /**
   * The index goes into the arguments bundle so that it is restored when the framework re-creates
   * the fragment, and onCreate reads it back.
   */
  static WizardPageFragment newInstance(int num) {
    WizardPageFragment f = new WizardPageFragment();

    Bundle args = new Bundle();
    args.putInt("num", num);
    f.setArguments(args);

    return f;
  }

  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    AppUtils.logDebug("WAD-Wizard", "ArrayListFragment.onCreate");

    int pageNum = 1;
    if (getArguments() != null) {
      pageNum = getArguments().getInt("num");
    }
    pageNumber = pageNum;
  }

  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    AppUtils.logDebug("WAD-Wizard", "onCreateView con mNum " +  pageNumber);

    // Stays -1 for any index outside 0 to 5, and inflating -1 throws a resource exception, so only
    // pages 0 to 5 may be created.
    int layoutId = -1;
    switch (pageNumber) {
    default:
      break;
    case 0:
      layoutId = R.layout.wizard_pager_0;
      break;
    case 1:
      layoutId = R.layout.wizard_pager_1;
      break;
    case 2:
      layoutId = R.layout.wizard_pager_2;
      break;
    case 3:
      layoutId = R.layout.wizard_pager_3;
      break;
    case 4:
      layoutId = R.layout.wizard_pager_4;
      break;
    case 5:
        layoutId = R.layout.wizard_pager_5;
        break;
    }

    // Runs on every page inflation, closing any soft keyboard still open.
    SharedLibUtils.hideKeyboard(getActivity());

    // attachToRoot is false because the fragment manager adds the returned view to the pager
    // container itself.
    View layout = inflater.inflate(layoutId, container, false);

    // Only page 1 has the skin progress spinner. Tinting goes through the static Wizard.activity,
    // which must already be set.
    if (layoutId == R.layout.wizard_pager_1) {
      SharedLibUtils.tintIndeterminate(Wizard.activity, (ProgressBar)layout.findViewById(R.id.skinProgress));
    }

    return layout;
  }

  public void onDestroyView()
  {
    super.onDestroyView();
    // Page 1 cancels the shared skin loader and page 2 cancels its GPS tracker, so neither keeps
    // running after the page's view is gone.
    if (pageNumber == 1) {
      cancelSkinLoad();
    }
    else if ((pageNumber == 2) && (gpsTracker != null) && (!gpsTracker.isCancelled())) {
      gpsTracker.cancel(true);
    }
  }

  /**
   * Views are looked up on the static Wizard.activity rather than on this fragment's own layout,
   * so their ids must be unique across all pages the pager holds at once.
   */
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    AppUtils.logDebug("WAD-Wizard", "onActivityCreated");

    switch (pageNumber) {
    case 0:
      Wizard.activity.findViewById(R.id.guardaTutorialBtn).setOnClickListener(new OpenTutorialVideoListener(this));
      break;
    case 1:
      // Any earlier loader is cancelled first, so re-creating page 1 does not leave an older task
      // running beside the new one, which is executed with no parameters.
      cancelSkinLoad();
      skinLoadTask = new WizardHost(this);
      skinLoadTask.execute(new Integer[0]);

      break;
    case 2:
      EditText cityEdit = (EditText)Wizard.activity.findViewById(R.id.wizardCityTextEditText);
      String city = "";
      // Reads the city of the profile set up by ProfileInitTask by appending its id to the content
      // URI, e.g. id 3 queries CONTENT_URI/3. Wizard.weatherId must be set before page 2 is
      // created.
      Cursor cityCursor = getActivity().getContentResolver().query(Uri.withAppendedPath(ProfileContract.CONTENT_URI, Wizard.weatherId + ""), new String[] { "city" }, null, null, null);
      if (cityCursor != null) {
        if (cityCursor.moveToFirst()) {
          city = cityCursor.getString(0);
          cityEdit.setText(city);
        }
        cityCursor.close();
      }

      // If the cursor is null or empty, city stays "" and this branch is skipped. A stored city
      // equal to the R.string.prendogpsqui text starts with the GPS switch checked and the city
      // field disabled.
      if (city.equals(Wizard.activity.getString(R.string.prendogpsqui))) {
        ((SwitchCompat)Wizard.activity.findViewById(R.id.wizardGPSSwitch)).setChecked(true);
        Wizard.activity.findViewById(R.id.wizardCityTextEditText).setEnabled(false);
      }

      ((SwitchCompat)Wizard.activity.findViewById(R.id.wizardGPSSwitch)).setOnCheckedChangeListener(new GpsSwitchListener(this));

      // Both listeners are attached after the initial setText and setChecked, so loading the
      // stored values does not fire them.
      cityEdit.addTextChangedListener(new CityTextWatcher(this));
      break;
    case 4:
      // Page 4 enables JavaScript and routes page loads through WizardWebViewClient before loading
      // the fixed page; pages 3 and 5 need no setup here.
      WebView webView = (WebView)Wizard.activity.findViewById(R.id.webViewWizard);
      webView.getSettings().setJavaScriptEnabled(true);
      webView.setWebViewClient(new WizardWebViewClient(this));
      webView.loadUrl("https://wizard.example/");
    }
  }

  /**
   * Called both before a new page 1 load and when the page 1 view is destroyed. cancel(true) asks
   * AsyncTask to interrupt the running worker thread, and a thread inside fetchSkinList stops at
   * the next skin block when interrupted. Any exception is swallowed.
   */
  static void cancelSkinLoad() {

    try {
      if (skinLoadTask != null)
        skinLoadTask.cancel(true);
    }
    catch (Exception ex)
    {
    }
  }

  // Downloads the skin list and parses each <skin> block of the response.
  static List<ClockStyle> fetchSkinList(int startVal, AsyncTask<?, ?, ?> wizard, int appVer)
  {
    // The request URL always carries avc with the app version and an empty pick parameter; start
    // is added only for a positive offset.
    String skinUrl = "https://skins.example/app/skin.php";
    skinUrl = HttpLibrary.setQueryParam(skinUrl, "avc", appVer + "");
    List list = null;
    list = new ArrayList();
    // The flag is set before any network work and cleared only at the end when nothing was parsed,
    // so it also reads true while a fetch is in progress.
    skinsLoaded = true;
    // Any exception inside this try ends the fetch but not the method: the skins parsed so far are
    // returned. ConnectException is dropped silently, some types are only logged, and others are
    // also sent to CrashReporter.
    try {
      if (startVal > 0) {
        skinUrl = HttpLibrary.setQueryParam(skinUrl, "start", startVal + "");
      }
      skinUrl = HttpLibrary.setQueryParam(skinUrl, "pick", "");

      // A null page leaves the list empty. Otherwise each loop pass cuts one <skin>...</skin>
      // block off the front of w and parses it.
      String w = HttpLibrary.fetchPage(skinUrl);

      if (w != null) {
        while (w.indexOf("<skin>") >= 0) {
          // Thread.interrupted() also clears the interrupt flag. An interrupt, such as one from
          // cancelSkinLoad, stops parsing and returns the skins found so far.
          if (Thread.interrupted())
          {
            break;
          }
          ClockStyle cs = new ClockStyle();
          String bw = w;
          int endPos = w.indexOf("</skin>");
          // If no closing tag follows, the rest of the text is parsed as the last block and the
          // loop ends after it.
          if (endPos > 0) {
            bw = w.substring(0, endPos + "</skin>".length());
            w = w.substring(endPos + "</skin>".length());
          } else {
            w = "";
          }
          // Required fields are read in a fixed order: jump to the tag, move past its '>', then
          // take the text up to the next "</", e.g. "<name>Red</name>" gives "Red". A missing tag
          // makes indexOf return -1, and substring then throws, ending the whole fetch in the
          // outer catch.
          bw = bw.substring(bw.indexOf("<name>"));
          bw = bw.substring(bw.indexOf(">") + 1);
          cs.name = bw.substring(0, bw.indexOf("</"));
          bw = bw.substring(bw.indexOf("<uid>"));
          bw = bw.substring(bw.indexOf(">") + 1);
          // The uid text is kept in colorName and is the key matched against the local skin table
          // below.
          cs.colorName = bw.substring(0, bw.indexOf("</"));
          bw = bw.substring(bw.indexOf("<clock>"));
          bw = bw.substring(bw.indexOf(">") + 1);
          // A non-numeric clock value throws NumberFormatException, which the final catch handles,
          // ending the fetch.
          cs.style = Integer.parseInt(bw.substring(0, bw.indexOf("</")));
          bw = bw.substring(bw.indexOf("<preview>"));
          bw = bw.substring(bw.indexOf(">") + 1);
          cs.backgroundName = bw.substring(0, bw.indexOf("</"));
          bw = bw.substring(bw.indexOf("<thumb>"));
          bw = bw.substring(bw.indexOf(">") + 1);
          cs.imageName  = bw.substring(0, bw.indexOf("</"));
          bw = bw.substring(bw.indexOf("<config>"));
          bw = bw.substring(bw.indexOf(">") + 1);
          cs.fontName = bw.substring(0, bw.indexOf("</"));
          // The config text is stored in fontName and also passed to deserialize.
          cs.deserialize(cs.fontName);
          // Each optional field has its own try, so a missing tag affects only that field; bw is
          // not advanced when a tag is absent. A missing <img> gives dialImage "none", missing
          // <cfont> or <font> leave their fields as they were, and missing <size> or <votes> are
          // also reported to CrashReporter. Because bw only moves forward, these tags are found
          // only after <config> and in this order.
          try {
            bw = bw.substring(bw.indexOf("<img>"));
            bw = bw.substring(bw.indexOf(">") + 1);
            cs.dialImage = bw.substring(0, bw.indexOf("</"));
          } catch (Exception ex) {
            cs.dialImage = "none";
          }
          try
          {
            bw = bw.substring(bw.indexOf("<cfont>"));
            bw = bw.substring(bw.indexOf(">") + 1);
            cs.clockType = bw.substring(0, bw.indexOf("</"));
          } catch (Exception e) {
          }
          try {
            bw = bw.substring(bw.indexOf("<font>"));
            bw = bw.substring(bw.indexOf(">") + 1);
            cs.clockSkin = bw.substring(0, bw.indexOf("</"));
          } catch (Exception e) {
          }
          try {
            bw = bw.substring(bw.indexOf("<size>"));
            bw = bw.substring(bw.indexOf(">") + 1);
            cs.shape = bw.substring(0, bw.indexOf("</"));
          } catch (Exception e) {
              CrashReporter.logException(e);
          }
          try {
            bw = bw.substring(bw.indexOf("<votes>"));
            bw = bw.substring(bw.indexOf(">") + 1);
            cs.texture = bw.substring(0, bw.indexOf("</"));
          } catch (Exception e) {

              CrashReporter.logException(e);
          }

          // Marks skins that are already stored locally.
          Cursor c = Wizard.activity.getContentResolver().query(SkinContract.CONTENT_URI, new String[] { "_id" }, "uid = ?", new String[] { cs.colorName }, null);
          // visible is only ever set to true here. A null cursor or no matching uid leaves it
          // unchanged.
          if (c != null) {
            if (c.getCount() > 0) {
              cs.visible = true;
            }
            c.close();
          }

          // The skin is added only after every required field parsed; a block that fails partway
          // is never added.
          list.add(cs);
        }
      }
    }
    catch (ConnectException localConnectException) {
    }
    catch (MalformedURLException localMalformedURLException) {
      AppUtils.logError("WAD-Wizard", "eccezzione", localMalformedURLException);

        CrashReporter.logException(localMalformedURLException);

    } catch (SocketException localSocketException) {
      AppUtils.logError("WAD-Wizard", "eccezzione", localSocketException);

        CrashReporter.logException(localSocketException);
        
    }
    catch (UnknownHostException localUnknownHostException) {
      AppUtils.logError("WAD-Wizard", "eccezzione", localUnknownHostException);
    } catch (ParseException localParseException) {
      AppUtils.logError("WAD-Wizard", "eccezzione", localParseException);
    } catch (IOException localIOException) {
      AppUtils.logError("WAD-Wizard", "eccezzione", localIOException);
    } catch (Exception localException) {
      AppUtils.logError("WAD-Wizard", "eccezzione", localException);

      CrashReporter.logException(localException);
    }

    // An empty result, whether from no skins, a null page or an early failure, sets the flag back
    // to false.
    if (list.size() == 0) {
      skinsLoaded = false;
    }
    return list;
  }
}
