/*
 * Edits a profile's list of post-its, each one either plain text or a serialized drawing, showing
 * one at a time. onResume loads the enabled flag and post_it_blob into
 * ProfileTabHostActivity.profileValues, querying the profile provider when they are absent. It
 * then splits the blob into postIts plus a trailing selected index. showCurrentPostIt puts text in
 * an edit field, or starts PostItRenderTask2 to load a drawing into the canvas. The list, index,
 * views and tasks are static and shared with the listener and task classes, and every change goes
 * back through savePostIts.
 */
package zalvolin.android.zalarm.fragments;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;

import app.diagnostics.CrashReporter;
import zalvolin.android.zalarm.ProfileTabHostActivity;
import zalvolin.android.zalarm.R;
import zalvolin.android.zalarm.log.AppUtils;
import zalvolin.android.zalarm.model.PathPoint;
import zalvolin.android.zalarm.model.ProfileContract;
import zalvolin.android.zalarm.ui.ZeroCanvas;
import zalvolin.android.zalarm.utils.SharedLibUtils;

public class PostItFragment2 extends Fragment{

	/**
	 * Static, so every listener and task in this package works on this one list and selected
	 * index.
	 */
	static ArrayList<String> postIts = new ArrayList<String>();
	static View rootView = null;
	static int currentIndex = 0;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
        AppUtils.logDebug("WAD-PostItProfile", "onActivityResult con requestCode "+requestCode+" e resultCode "+resultCode);

        // Only request 100 is handled, which both the clear and the image listeners use to open
        // PostItCanvasActivity; a cancelled editor changes nothing.
        switch(requestCode) { 
          case (100) : { 
            if (resultCode == Activity.RESULT_OK) { 

            String ris=data.getExtras().getString("datipostit");

            if (editingExisting)
            {
            	AppUtils.logDebug("WAD-PostItProfile", "***** MODIFICA DRAW ");
            	
            	postIts.set(currentIndex, ris);
            }
            else
            {
            	AppUtils.logDebug("WAD-PostItProfile", "**** NO MODIFICA DRAW ");
            	// A trailing blank page, as the next button appends, is reused: [a, ""] becomes
            	// [a, drawing] with currentIndex 1.
            	if (postIts.size()>0 && postIts.get(postIts.size()-1).length()==0)
            		postIts.remove(postIts.size()-1);
            	postIts.add(ris);
            	currentIndex=postIts.size()-1;
            	((SwitchCompat) rootView.findViewById(R.id.postitProfileSwitch))
            		.setChecked(true);
            }
            
            // onResume rebuilds postIts from the blob in profileValues, so a result not saved here
            // would be dropped on the next resume.
            savePostIts();
            }
          }
        }       	
   }
	

	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        getActivity().setTheme(R.style.Activity);
    	activity=getActivity();
    	
        super.onCreate(savedInstanceState);
    }
    
    int lastHeight = 0;
    boolean keyboardShown = false;
    private PostItLayoutListener2 layoutListener;
    
    /**
     * When true, a loaded drawing is replayed stroke by stroke; when false it is redrawn at once.
     */
    public boolean drawingEnabled = true;
    
    Activity activity = null;
    
    /**
     * Callers change postIts or currentIndex first and then call this to show that entry and
     * update the position counter.
     */
    final void showCurrentPostIt()
    {
    	String ris="";
    	
    	if (postIts.size()>0)
    		ris=postIts.get(currentIndex);    	
    	
    	// a drawn post-it contains point separators, anything else is plain text
    	if (ris.indexOf(PathPoint.SEPARATOR)>0 && ris.indexOf(PathPoint.POINT_SEPARATOR)>0)
    	{
    		canvas.resetCanvas(false);
	    	
    		rootView.findViewById(R.id.editTextpostIt).setVisibility(View.GONE);
    		canvas.setVisibility(View.VISIBLE);
    		rootView.findViewById(R.id.postitimage).setVisibility(View.VISIBLE);
    		
    		AppUtils.logDebug("WAD-PostItProfile", " QUI CON "+ProfileTabHostActivity.tabHost.getCurrentTabTag()+getString(R.string.postit));
    		// Touch stays off while a drawing is only displayed; PostItImageClickListener turns it
    		// on before opening the editor.
    		canvas.touchEnabled = false;
    		// The wait dialog appears only on the post-it tab; while it exists, next, previous and
    		// delete clicks are ignored until finishRender dismisses it.
    		if (ProfileTabHostActivity.tabHost.getCurrentTabTag().equals(getString(R.string.postit)))
    		{
	            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.ActivityDialog);
	        	SharedLibUtils.createProgressBar(getActivity()).setPadding(0, 4, 0, 4);
	    		builder.setView( SharedLibUtils.createProgressBar(getActivity()));
	    		builder.setTitle(getString(R.string.waitingdrawing));
	    		builder.setCancelable(false);
	    		progressDialog=builder.create();
	    		progressDialog.show();
    		}
    		
    		try
    		{
	    		// A cancelled AsyncTask skips onPostExecute, so only the newest render reaches
	    		// finishRender; errors while cancelling are ignored.
	    		if (renderTask!=null)
	    			renderTask.cancel(true);
    		}
    		catch (Exception e)
    		{}
    		PostItRenderParams2 params = new PostItRenderParams2(this);
    		params.postItText=ris;
    		params.renderMode=0;
    		
    		renderTask = new PostItRenderTask2(this);
    		renderTask.execute(params);
    	}
    	else
    	{
    		// Text entries, including an empty one, go to the edit field; setText fires
    		// PostItTextWatcher2, which stores only non-blank text.
    		canvas.setVisibility(View.GONE);
    		
    		rootView.findViewById(R.id.postitimage).setVisibility(View.GONE);
    		((EditText) rootView.findViewById(R.id.editTextpostIt))
    			.setVisibility(View.VISIBLE);
    		
    		((EditText) rootView.findViewById(R.id.editTextpostIt))
    		.setText(ris);
    		
    		((EditText) rootView.findViewById(R.id.editTextpostIt))
    		.setSelection(ris.length());
    	}
    	if (postIts.size()>0)
    		((TextView) rootView.findViewById(R.id.textView1ps))
            .setText((currentIndex+1)+"/"+postIts.size());
    	else
    		((TextView) rootView.findViewById(R.id.textView1ps))
    		.setText((currentIndex+1)+"/"+1);
    	
    }
    
    public void savePostIts()
    {
    	// joinList stores currentIndex along with the entries, and onResume expects it as the
    	// blob's last element.
    	ProfileTabHostActivity.profileValues.put("post_it_blob", SharedLibUtils.joinList(postIts,currentIndex));
    	
	    ProfileTabHostActivity.profileValues.put("update", true);
    }
    
    @Override
    public void onPause(){
    	super.onPause();
    	// Pairs with the registration in onResume; without removal, each resume would add another
    	// listener to the view tree.
    	layoutListener.view.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
    }

    @Override
    public void onResume(){
    	super.onResume();
    	
    	
        AppUtils.logDebug("WAD-PostItProfile", "OnResume ****");
        
        canvas = (ZeroCanvas)rootView.findViewById(R.id.canvasView);
        
        
        // Drops any reference left from an earlier render, since the navigation listeners return
        // while it is non-null.
        progressDialog=null;
    	
    	postIts.clear();
    	currentIndex=0;
    	
    	//VERIFICO CHE IL VALORE CI SIA
    	if (!ProfileTabHostActivity.profileValues.containsKey("postit_enabled"))
    	{
    		ProfileTabHostActivity.profileValues.put("postit_enabled", 0);
    		ProfileTabHostActivity.profileValues.put("post_it_blob", "");
    		// Defaults come first, so a missing row or null cursor still leaves postit_enabled 0
    		// and an empty blob; an _id of 0 skips the query.
    		if (!ProfileTabHostActivity.profileValues.getAsInteger("_id").equals(0))
    		{
    			Cursor clex;
    			clex=getActivity().getContentResolver().query(   		    				
		            Uri.withAppendedPath ( ProfileContract.CONTENT_URI, ProfileTabHostActivity.profileValues.getAsString("_id")),
		    		new String[] { "postit_enabled", "post_it_blob"},
		            null,
		            null,
		            null
		    	);
		        
		        if (clex!=null)
		        	if (clex.moveToFirst())
		        	{
		        		ProfileTabHostActivity.profileValues.put("postit_enabled", clex.getInt(clex.getColumnIndex("postit_enabled")));

			        	ProfileTabHostActivity.profileValues.put("post_it_blob", clex.getString(clex.getColumnIndex("post_it_blob")));
		        	}
		        
		        if (clex!=null)
		        	clex.close();
    		}
    	}    
        
        // Only the stored value 1 counts as enabled; any other value leaves the switch off.
        if (ProfileTabHostActivity.profileValues.getAsInteger("postit_enabled").equals(1))
        	((SwitchCompat) rootView.findViewById(R.id.postitProfileSwitch)).setChecked(true);
        else
        	((SwitchCompat) rootView.findViewById(R.id.postitProfileSwitch)).setChecked(false);
        
        ((SwitchCompat) rootView.findViewById(R.id.postitProfileSwitch))
        	.setOnCheckedChangeListener(new PostItSwitchListener(this));
    

    	
    	postIts=SharedLibUtils.splitList(ProfileTabHostActivity.profileValues.getAsString("post_it_blob"));
    	
    	AppUtils.logDebug("WAD-PostItProfile", "SIZE LISTAPOSTIT "+postIts.size());
    	
    	
    	// the last entry of the blob holds the selected index
    	if (postIts.size()>1)
    	{
    		try
    		{
	    		// Example: a blob split into [a, b, 1] yields currentIndex 1 and list [a, b]; a
	    		// one-element list is kept as an entry with index 0.
	    		currentIndex=Integer.parseInt(postIts.get(postIts.size()-1));
	    		
	    		postIts.remove(postIts.size()-1);
	    		
    		}
    		catch (Exception e)
    		{
    			AppUtils.logError("WAD-PostItProfile", "eccezzione nella conv", e);
    			currentIndex=0;
    			
    			CrashReporter.logException(e);
    		}
    	}
    	
    	showCurrentPostIt();


    	((View) rootView.findViewById(R.id.postitimage)).setOnClickListener(new PostItImageClickListener(this));

    	
    	// PostItLayoutListener2 compares the height of this content view to notice the keyboard
    	// opening and closing.
    	final View activityRootView = activity.getWindow().getDecorView().findViewById(android.R.id.content);
    	
    	// Watches layout changes of the content view to detect the keyboard showing and hiding,
    	// until onPause removes it.
    	layoutListener = new PostItLayoutListener2(this, activityRootView);
    	activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    	

   		rootView.findViewById(R.id.postitright).setOnClickListener(new PostItNextListener2(this));

        rootView.findViewById(R.id.postitleft).setOnClickListener(new PostItPreviousListener(this));

        

		rootView.findViewById(R.id.postdelete).setOnClickListener(new PostItDeleteListener2(this));
		      
		rootView.findViewById(R.id.postitclear).setOnClickListener(new PostItClearListener(this));
		
		((EditText) rootView.findViewById(R.id.editTextpostIt)).addTextChangedListener(new PostItTextWatcher2(this));

    }
    


	public static PostItRenderTask2 renderTask;
	/**
	 * Non-null while a drawing is being loaded; finishRender dismisses and clears it.
	 */
	static AlertDialog progressDialog;
    
    static ZeroCanvas canvas = null;
    




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        AppUtils.logDebug("WAD-PostItProfile", "onCreateView.InitFragment");
		rootView = inflater.inflate(zalvolin.android.zalarm.R.layout.post_it_profile_edit, container, false);

        return rootView;
    }

	/**
	 * Chooses how onActivityResult stores the editor's result: true, set by
	 * PostItImageClickListener, replaces the current entry; false, set by PostItClearListener,
	 * appends.
	 */
	public static boolean editingExisting = false;

	/**
	 * Holds the latest task of the replay chain, so PostItRenderTask2 can cancel it before
	 * starting a new one.
	 */
	public static PostItRetryTask retryTask;

}
