/*
 * Implements a finger-drawing view that records multitouch strokes as a flat list of points, each
 * tagged with its color, width and stroke ID, and renders them through an offscreen bitmap.
 * onTouchEvent passes touches to startStroke, extendStrokes and endStroke. These grow a live Path
 * for each pointer ID, commit finished paths into the bitmap and move each pointer's buffered
 * points into strokes. A board loaded from a string, or left by onSaveInstanceState, is redrawn
 * from strokes in onDraw, after fitScale picks a percentage that keeps it inside the view.
 * animateStep replays the same list frame by frame and tunes frameDelay, and saveImage exports the
 * bitmap as a JPEG. The restore flag, zoom, offsets and stroke counter are static, so all
 * instances share them.
 */
package zalvolin.android.zalarm.ui;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.net.Uri;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;

import app.diagnostics.CrashReporter;
import zalvolin.android.zalarm.R;
import zalvolin.android.zalarm.log.AppUtils;
import zalvolin.android.zalarm.model.PathPoint;
import zalvolin.android.zalarm.model.PathShape;

public class ZeroCanvas extends View {
	
	private static String TAG = "WAD-ZeroCanvas";
	
    /**
     * Static, so it outlives a recreated view. onSaveInstanceState sets it, which makes the next
     * constructor skip resetting stampCounter and zoomPercent and makes the next onDraw redraw
     * from strokes.
     */
    private static boolean restoreRequested = false;
    /**
     * Scale in percent applied when touch coordinates are stored into strokes, and rewritten as a
     * side effect of fitScale. Example: at 80, a touch at x=500 is recorded as x=400.
     */
    private static int zoomPercent = 100;

    private Bitmap buffer;
    private Canvas bufferCanvas;
    private Paint bitmapPaint;
    private Paint strokePaint;

    /**
     * Per-pointer state keyed by MotionEvent pointer ID: the live Path with its color and width,
     * the last integer point used as the curve control, and the stroke ID assigned when the
     * pointer went down.
     */
    private HashMap<Integer, PathShape> pointerPaths;
    private HashMap<Integer, Point> pointerPoints;
    private HashMap<Integer, Integer> pointerStrokes = new HashMap<Integer, Integer>();
    // Each finger's points wait here until its stroke ends, so a stroke's points stay together in
    // strokes even when two fingers draw at once.
    private HashMap<Integer, ArrayList<PathPoint>> pointerPending = new HashMap<Integer, ArrayList<PathPoint>>();
    
    private int currentColor = 0;
    private int currentLineWidth = 0;
    /**
     * Stroke ID source shared by all instances. It is bumped whenever a new stroke must not merge
     * with an earlier one, including after each redraw or replay step.
     */
    private static int stampCounter = 0;
    /**
     * Orientation the board belongs to, as a Configuration orientation constant. A reset sets it
     * to 0, and the first touch on an empty board then fixes it; touches in any other orientation
     * are ignored.
     */
    public int lockedOrientation = 0;
    public boolean touchEnabled = true;
    
    //lista dei punti disegnati
    public ArrayList<PathPoint> strokes = new ArrayList<PathPoint>();
    
    /**
     * Added to every scaled coordinate when fitScale measures the board and when redrawStrokes
     * walks it.
     */
    private static float offsetX = 0;
    private static float offsetY = 0;
    
    /**
     * Offset applied to paths drawn at reduced scale, centering the board horizontally in portrait
     * or vertically in landscape.
     */
    private float shiftX = 0;
    private float shiftY = 0;
    private int savedColor = 0;
    
    //board di riproduzione
    public int replayIndex = -1;
    /**
     * Compared in animateStep with each path's color to find strokes drawn in the background
     * color.
     */
    public int backgroundColor = 0;
    /**
     * When false, clear erases only the bitmap and keeps the live per-pointer paths, and onDraw
     * skips drawing them; animateStep turns it off only around its own clear.
     */
    private boolean keepHistory = true;
    /**
     * Replay delay state written by animateStep: 50 while drawing normally, 2000 to pause on a
     * background-colored stroke, and 60 for the steps after that pause.
     */
    public long frameDelay = 50;
 
    //ridisegno richiesto dopo il caricamento di una board
    private boolean needsRedraw = false;
    
    
    /**
     * Sets a black background, a round-capped anti-aliased red paint of width 5 and empty
     * per-pointer maps. The counter and zoom are reset only when no saved state is pending, so a
     * recreated view can redraw at the earlier scale.
     */
    public ZeroCanvas(Context context,  AttributeSet attrs) {
        super(context, attrs);

        try {
			if (!restoreRequested) {
			    strokes = new ArrayList<PathPoint>();
			    lockedOrientation = 0;
			    stampCounter = 0;
			    zoomPercent = 100;
			}
			
	    	setBackgroundColor(Color.BLACK);
	    	backgroundColor = Color.BLACK;
	
			bitmapPaint = new Paint();
	
			strokePaint = new Paint();
			strokePaint.setAntiAlias(true);
			strokePaint.setColor(Color.RED);
		  	strokePaint.setStyle(Paint.Style.STROKE);
		  	strokePaint.setStrokeWidth(5);
		  	strokePaint.setStrokeCap(Paint.Cap.ROUND);
			
			pointerPaths = new HashMap<Integer, PathShape>();
			pointerPoints = new HashMap<Integer, Point>();
        } catch (Exception e) {
        	AppUtils.logError(TAG, "eccezzione ", e);
        	CrashReporter.logException(e);
		}
    }
    
    
    /**
     * Replaces the paint object itself, so later color and width changes, and all path drawing,
     * act on the caller's paint.
     */
    public void settapaint(Paint mpen)
    { strokePaint = mpen; }

    public Paint getpaint()
    { return strokePaint; }
    
    
    /**
     * Crea bitmap buffer di disegno di dimensioni della view ogni volta che cambiano le dimensioni della view
     */
    @Override
    public void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        // A new bitmap replaces the old one on every size change, so drawn content is gone until a
        // redraw from strokes. A zero width or height makes createBitmap throw, which is caught
        // and leaves the earlier buffer in place.
        try {
        	buffer  = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
			bufferCanvas = new Canvas(buffer);
			buffer.eraseColor(Color.TRANSPARENT);
        } catch (Exception e) {
        	CrashReporter.logException(e);
		}
    }
    
 
    @Override
    public Parcelable onSaveInstanceState() {
        // Marks shared state so the next constructor keeps the counter and zoom and the next
        // onDraw refits and redraws the board.
        restoreRequested = true;
        return super.onSaveInstanceState();
    }

    
    //svuota il buffer di disegno forzando il ridisegno
    private void clear() {
    	try {
    		// Skipped during replay so fingers still on the screen keep their paths and pending
    		// points.
    		if (keepHistory) {
	    		pointerPaths.clear();
	    		pointerPoints.clear();
	    		pointerPending.clear();
    		}

	        if(buffer != null)
	        buffer.eraseColor(Color.TRANSPARENT);
	        invalidate();
        } catch (Exception e) {
        	AppUtils.logError(TAG, "eccezzione ", e);
        	CrashReporter.logException(e);
		}
    }


	/**
	 * Counting is delegated to PathPoint.countStrokes; the PathPoint created here only serves to
	 * make the call.
	 */
	public int measureStrokes(ArrayList<PathPoint> pathPoints) {
		return 0 + new PathPoint().countStrokes(pathPoints);
	}

	
	public void redraw() {
		// Fits the board to the view first, which also updates zoomPercent, then draws it at that
		// scale.
		redrawStrokes(fitScale(100));
		needsRedraw = false;
	}
	
	
	//carica board da stringa
	public void loadStrokes(String thisString, boolean touchStatus) {
		try {
			PathPoint tempStrokes = new PathPoint();
			// The deserializing instance also reports the orientation in its pathId, which becomes
			// the orientation lock. If parsing throws, strokes and the lock keep their old values.
			ArrayList<PathPoint> res = tempStrokes.deserialize(thisString);
			AppUtils.logDebug(TAG, "**** QUI MOSTRO DISEGNO res size " + res.size());
			lockedOrientation = tempStrokes.pathId;
			touchEnabled = touchStatus;
			// Drawing is deferred: onDraw redraws the board only while this flag is set and touch
			// is disabled.
			needsRedraw = true;
			strokes = res;
		} catch (Exception e) {
        	AppUtils.logError(TAG, "eccezzione ", e);
        	CrashReporter.logException(e);
		}
	}
	
	 
	//resetta canvas
	public void resetCanvas(boolean touchStatus) {
		try {
			strokes = new ArrayList<PathPoint>();
			// Orientation 0 leaves the board unlocked until the next first touch; clear also drops
			// every live pointer path because keepHistory is true here.
			lockedOrientation = 0;
			zoomPercent = 100;
			clear();
			restoreRequested = false;
			touchEnabled = touchStatus;
		} catch (Exception e) {
			CrashReporter.logException(e);
		}
	}
	
	
	//applica lo scostamento dei path se presenti (orientamento verticale o orizzontale)
	public void applyShift() {
        try {
        	// Called for its side effect on zoomPercent, from which the shift is derived. Example:
        	// width 1080 in portrait with zoomPercent 80 gives shiftX = 540 * 0.2 = 108. The shift
        	// on the other axis keeps its old value.
        	fitScale(100);
        	
    			if (lockedOrientation == Configuration.ORIENTATION_PORTRAIT) {
    				shiftX = (this.getWidth()/2) * ((100-zoomPercent)/100.0f);
    			}
    			if (lockedOrientation == Configuration.ORIENTATION_LANDSCAPE) {
    				shiftY = (this.getHeight()/2) * ((100-zoomPercent)/100.0f);
    			}
        	
        } catch (Exception e) {
        	AppUtils.logError(TAG, "eccezzione ", e);
        	CrashReporter.logException(e);
		}
	}

	
	//ridisegna sul canvas i path memorizzati, scalati alla percentuale indicata
	private void redrawStrokes(int reducePercent) {
		try {
			// Color and width are saved because drawing each path changes the shared paint;
			// stampCounter is bumped so touches after the redraw start a fresh stroke ID.
			int initialWidth = getLineWidth();
			savedColor = getDrawingColor();
			clear();
			stampCounter++;
			ArrayList<PathShape> list;
			PathPoint tempStrokes = new PathPoint();
			
	    	if (reducePercent != 100) {
	    		float maxX = 9999999;
	    		float maxY = 0;
	    		float minX = 9999999;
	    		float minY = 9999999;
	    		
	    		for(int i=0; i<strokes.size(); i++) {
	    			PathPoint ppa = strokes.get(i);
	    			float newX = ppa.x * (reducePercent / 100.0f) + offsetX;
	    			float newY = ppa.y * (reducePercent / 100.0f) + offsetY;
	    			
	    			if (newX < minX && newY < minY) {
	    				minX = newX;
	    				minY = newY;
	    			}
	    			
	    			if (newX < maxX && newY > maxY) {
	    				maxX = newX;
	    				maxY = newY;
	    			}
	    		}

	    		// Both shifts start at zero so only the locked orientation's axis is offset;
	    		// getWidth()/2 and getHeight()/2 are integer divisions.
	    		shiftX = 0;
	    		shiftY = 0;
    			if (lockedOrientation == Configuration.ORIENTATION_PORTRAIT) {
    				shiftX = (this.getWidth()/2) * ((100-reducePercent)/100.0f);
    			}
    			if (lockedOrientation == Configuration.ORIENTATION_LANDSCAPE) {
    				shiftY = (this.getHeight()/2) * ((100-reducePercent)/100.0f);
    			}
				
				// At reduced scale the paths are built with the centering shifts; at 100 percent
				// toPaths is used with no shift.
				list = tempStrokes.buildPaths(strokes, 0, reducePercent, shiftX, shiftY, false, 0);
				
			} else {
				list = tempStrokes.toPaths(strokes, 0, reducePercent);
			}
	    	
			//disegno i paths con i relativi colori
			for(int i=0; i<list.size(); i++) {
				// Each PathShape carries its color in radius and its width in width, and both are
				// applied to the shared paint before drawing into the bitmap.
				Path thisPath = list.get(i).path;
				setDrawingColor(list.get(i).radius);
				setLineWidth(list.get(i).width);
				bufferCanvas.drawPath(thisPath, strokePaint);
			}
			
			setDrawingColor(savedColor);
			setLineWidth(initialWidth);
			invalidate();
		} catch (Exception e) {
        	AppUtils.logError(TAG, "eccezzione", e);
        	CrashReporter.logException(e);
		}
	}
	
	
	public void animateStep()
	{
		try {
			int initialWidth = getLineWidth();
			savedColor = getDrawingColor();
			// keepHistory is dropped only for this clear, so live pointer paths survive while the
			// bitmap is wiped for the new frame.
			keepHistory  = false;
			clear();
			needsRedraw = false;
			keepHistory  = true;
			stampCounter++;
			PathPoint tempStrokes = new PathPoint();

			//avanza di un frame, accelerando oltre i primi 10
			replayIndex++;
			// From 10 on, each step also skips replayIndex/10 more indices: after 8 comes 9, after
			// 9 comes 11, after 11 comes 13 and after 20 comes 23, so long boards replay faster.
			if (replayIndex >= 10) {
				replayIndex = replayIndex + (replayIndex / 10);
			}
			
	
			ArrayList<PathShape> list = tempStrokes.toPathsWithOffset(strokes, replayIndex, zoomPercent, shiftX, shiftY);
	
			boolean framedrawn = false;
			// Index from which a background-colored path starts a pause; it moves away from the
			// end as replayIndex grows. Example: 20 paths with replayIndex 30 give stopstroke 19 -
			// 3 = 16.
			int stopstroke = (list.size()-1) - (replayIndex / 10);
	
			for(int i=0; i<list.size(); i++) {
				if (list.get(i) != null) {
					Path thisPath = list.get(i).path;
					setDrawingColor(list.get(i).radius);
					setLineWidth(list.get(i).width);
					// A pause starts only from the normal 50 state. With 20 paths and a match at
					// i=17, drawing stops before that path, replayIndex drops by 2 so later steps
					// reach it again, and framedrawn is cleared so frameDelay stays 2000 for this
					// step.
					if (list.get(i).radius == backgroundColor && frameDelay == 50 && i >= stopstroke) {
						framedrawn = false;
						//rallento il replay con una sosta
						frameDelay = 2000;
						//bisogna scalare replay index fino all'ultimo stroke del path
						replayIndex = replayIndex - ((list.size()-1) - i);
						break;
					} else {
						// Leaves the post-pause 60 state once the last path of the frame is not
						// background-colored.
						if (frameDelay == 60 && i == list.size()-1 && list.get(i).radius != backgroundColor) {
							frameDelay = 50;
						}
						framedrawn = true;
						bufferCanvas.drawPath(thisPath, strokePaint);
					}
				}
			}
	
			// Turns a 2000 pause into 60 on the next step that draws without starting a new pause.
			if (framedrawn && frameDelay == 2000) { frameDelay = 60; }
			setDrawingColor(savedColor);
			setLineWidth(initialWidth);
	
			invalidate();
		} catch (Exception e) {
			CrashReporter.logException(e);
		}
	}
    

    public void redrawAll() { 
    	try {
	    	// Does nothing unless the device orientation equals the board's locked one, leaving
	    	// the bitmap untouched.
	    	if (!orientationMatches()) { return; }
	    	
	    	int initialWidth = getLineWidth();
			savedColor = getDrawingColor();
			clear();
			PathPoint tempStrokes = new PathPoint();
			// Draws at full scale with no centering shift.
			ArrayList<PathShape> list = tempStrokes.toPaths(strokes, 1, 100);
	
			for(int i=0; i<list.size(); i++) {
				Path thisPath = list.get(i).path;
				setDrawingColor(list.get(i).radius);
				setLineWidth(list.get(i).width);
				bufferCanvas.drawPath(thisPath, strokePaint);
			}
			
			setDrawingColor(savedColor);
			setLineWidth(initialWidth);
			
			invalidate();
		} catch (Exception e) {
			CrashReporter.logException(e);
		}
    }
    
    
    public void setDrawingColor(int color) {
    	strokePaint.setColor(color);
    }
    
    
    public int getDrawingColor() {
    	return strokePaint.getColor();
    }
    
    
    public void setLineWidth(int lineWidth) {
    	strokePaint.setStrokeWidth((float)lineWidth);
    }
    
    
    public int getLineWidth() {
    	// Truncates the float stroke width, so a width of 5.7 reads back as 5.
    	return (int) strokePaint.getStrokeWidth();
    }
    
    
    public boolean orientationMatches() {
    	// Reads the live configuration, so the result changes when the device rotates.
    	return  (lockedOrientation == getResources().getConfiguration().orientation);
    }
    
    
    //dato un fattore di riduzione della board, ne restituisce uno adatto effettivamente al contenitore
    private int fitScale(int targetPercent) {
    	// Lowers the percentage by one until every scaled point fits the view minus its margins,
    	// writing each candidate into zoomPercent. Example: a 1080x1920 view gives limits
    	// 1060x1880, and a point at x=1200 with zero offset fails at 89 (1068) and fits at 88
    	// (1056). An empty board returns the target at once; reaching 0 returns 20.
    	boolean Check = true;
		int percent = targetPercent;
    	int viewWidth = 0;
    	int viewHeight = 0;
		
    	while (Check) {
			if (percent <= 0) {percent = 20; break; }
			if (strokes.size() <= 0) { Check = false; }
	    	
	        try {
	        	zoomPercent = percent;
	        	// While the board is editable in its own orientation, no fitting happens and the
	        	// target percent is returned.
	        	if (lockedOrientation == getResources().getConfiguration().orientation && touchEnabled) {
	        		break;
	        	}

	        	if (strokes.size() > 0) {
		        	PathPoint ppa;
	                //margini rispetto ai bordi della view
		    		viewWidth = getWidth() - 20;
		    		viewHeight = getHeight() - 40;
		    		float maxX = 0;
		    		float maxY = 0;

		    		for(int i=0; i<strokes.size(); i++) {
		    			try {
			    			ppa = strokes.get(i);
			    			float newX = ppa.x * (percent / 100.0f) + offsetX;
			    			float newY = ppa.y * (percent / 100.0f) + offsetY;
			    			
			    			if (newX > maxX) { maxX = newX; }
			    			if (newY > maxY) { maxY = newY; }
		    			}
		    			catch (IndexOutOfBoundsException e) { } //punto non più disponibile, ignorato
		    		}

	        		if ((maxX > viewWidth) || (maxY > viewHeight)) {
	        			Check = true;
	        			percent--;
	                } else {
	                	Check = false;
	                }
	        	}
	        }
	        catch (Exception e) {
	        	//in caso di errore si riprova con la stessa percentuale
	        	AppUtils.logError(TAG, "eccezzione", e);
	        	CrashReporter.logException(e);
			}
    	}
    	
    	return percent;
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
            //dato il buffer lo disegno sul canvas
            canvas.drawBitmap(buffer, 0, 0, bitmapPaint);
            
            // Rebuilds the bitmap after a view recreation. The bitmap was already copied to the
            // screen above, so the invalidate inside redrawStrokes shows the result on the next
            // frame.
            if (restoreRequested) {
            	restoreRequested = false;
        		int res = fitScale(100);
            	redrawStrokes(res);
            }
            
            //se è stata caricata una board da mostrare
    		if (needsRedraw && !touchEnabled) {
    			// Clearing the flag afterwards stops the loaded board from being refitted on every
    			// frame.
    			int res = fitScale(100);
        		redrawStrokes(res);
        		needsRedraw = false;
        	}
            //disegna i paths di touch event prima del corrispondente metodo touch()
        	if (keepHistory) {
	            // Paths of fingers still down are drawn straight to the screen over the bitmap,
	            // using the current paint.
	            for (Integer key : pointerPaths.keySet()) { 
	                canvas.drawPath(pointerPaths.get(key).path, strokePaint);
	            }
        	}
    }	
    
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	
        if (touchEnabled) {
        	int action = event.getActionMasked();
        	int actionIdx = event.getActionIndex();
 
	        switch(action) {
		        case MotionEvent.ACTION_DOWN:
		        case MotionEvent.ACTION_POINTER_DOWN:
		            startStroke(event.getX(actionIdx), event.getY(actionIdx),
		            		event.getPointerId(actionIdx));
		            break;
		        // Every other action, including moves and cancels, extends the strokes of all
		        // tracked pointers.
		        default:
		            extendStrokes(event);
		            break;
		        case MotionEvent.ACTION_UP:
		        case MotionEvent.ACTION_POINTER_UP:
		            endStroke(event.getPointerId(actionIdx));
		            break;
	        }

	invalidate();
        }
    // Returning true even with touch disabled keeps this view receiving the rest of each gesture.
    return true;

    }


    //mi posiziono in corrispondenza del beginTouch
	private void startStroke(float pointerX, float pointerY, int pointerId) {
		try {
			if (!touchEnabled) {return;}
		    PathShape oPathShape;
		    Point        pPoint;
		    
		    // The first touch on an empty board fixes the orientation it belongs to.
		    if (strokes.size() == 0) {
		    	lockedOrientation = getResources().getConfiguration().orientation;
		    }
		    
		    if (getResources().getConfiguration().orientation != lockedOrientation) {return;}
		    
		    // A reused pointer ID gets a new stroke ID and its old path reset. A new pointer bumps
		    // the ID only if other entries already exist, so the very first stroke keeps the
		    // counter's current value.
		    if (pointerPaths.containsKey(pointerId)) 
		    {   
		    	stampCounter++;
		    	oPathShape = pointerPaths.get(pointerId);
		    	oPathShape.path.reset();
		        pPoint        = pointerPoints.get(pointerId);
		    } 
		    else 
		    {   
		        if (!pointerPaths.isEmpty()) { stampCounter++; }
		        oPathShape = new PathShape();
		        pointerPaths.put(pointerId,  oPathShape);
		        pPoint = new Point();
		        pointerPoints.put(pointerId,  pPoint);
		    }

			pointerStrokes.put(pointerId, stampCounter);
			PathPoint poinn = new PathPoint();
			poinn.strokeId = stampCounter;
		    // Stored points are scaled by zoomPercent, while the live path uses raw screen
		    // coordinates.
		    poinn.x = (zoomPercent / 100.0f) * pointerX;
		    poinn.y = (zoomPercent / 100.0f) * pointerY;
		    
			//recupero colore e larghezza del pennello
			currentColor = getDrawingColor();
			currentLineWidth = getLineWidth();
			poinn.pathColor = currentColor;
			poinn.strokeWidth = currentLineWidth;
			
		    oPathShape.radius = currentColor;// drawing color
		    oPathShape.width  = currentLineWidth;
			ArrayList<PathPoint> pending = new ArrayList<PathPoint>();
			pending.add(poinn);
			// If this pointer still had pending points from a down with no matching up, they go
			// into strokes before the new list replaces them.
			ArrayList<PathPoint> unfinished = pointerPending.put(pointerId, pending);
			if (unfinished != null) strokes.addAll(unfinished);
		    oPathShape.path.moveTo(pointerX, pointerY);
		    pPoint.x = (int)pointerX;
		    pPoint.y = (int)pointerY;
        } catch (Exception e) {
        	CrashReporter.logException(e);
		}
	}

	
	//mi muovo verso il moveTouch
	private void extendStrokes(MotionEvent event) {
		try {
		    if (!touchEnabled) {return;}

			if (getResources().getConfiguration().orientation != lockedOrientation) {return;}

		    // Every pointer in the event is visited, not just the one at the action index.
		    for (int s = 0; s < event.getPointerCount(); s++) {
		    	int ptrId = event.getPointerId(s);
		    	int ptrIdx = event.findPointerIndex(ptrId);

		    	if (pointerPaths.containsKey(ptrId))
		        {

		    		float applyX    = event.getX(ptrIdx);
		    		float applyY    = event.getY(ptrIdx);
		    		Path path    = pointerPaths.get(ptrId).path;
		    		Point drawPoint = pointerPoints.get(ptrId);

		    		float deltaX = Math.abs(applyX - drawPoint.x);
		    		float deltaY = Math.abs(applyY - drawPoint.y);

		    		// Moves under one pixel on both axes are dropped.
		    		if (deltaX >= 1 || deltaY >= 1) 
		    		{ 
		    			// Smooths the line with a quadratic curve: the previous point is the
		    			// control and the midpoint to the new point is the end. Example: from
		    			// (10,10) to (20,30) the segment ends at (15,20).
		    			path.quadTo(drawPoint.x,drawPoint.y, (applyX + drawPoint.x) / 2, (applyY + drawPoint.y) / 2);
		    			drawPoint.x = (int)applyX;
		    			drawPoint.y = (int)applyY;

						PathPoint poinn = new PathPoint();

						poinn.strokeId = pointerStrokes.get(ptrId);
						poinn.x = (zoomPercent / 100.0f) * applyX;
						poinn.y = (zoomPercent / 100.0f) * applyY;

						//recupero colore e larghezza del pennello
						poinn.pathColor = currentColor;
						poinn.strokeWidth = currentLineWidth;
						
						// Once endStroke has removed this pointer's pending list, later points for
						// it go straight into strokes.
						ArrayList<PathPoint> pending = pointerPending.get(ptrId);
						(pending != null ? pending : strokes).add(poinn);
		    		}
		    	}
		    }
		} catch (Exception e) {
			AppUtils.logError(TAG, "eccezzione ", e);
			CrashReporter.logException(e);
		}
	}

	
	//mi fermo all'endTouch
	private void endStroke(int pointerId) {
		try {
		    Path path;
		
		    if (!touchEnabled) {return;}
		    if (getResources().getConfiguration().orientation != lockedOrientation) {return;}
		    if (pointerPaths != null && pointerPaths.containsKey(pointerId)) {
		    	path = pointerPaths.get(pointerId).path;
		    	// The finished path is committed into the bitmap with the paint's current color
		    	// and width. The PathShape entry stays so startStroke recognises a reused pointer
		    	// ID.
		    	bufferCanvas.drawPath(path, strokePaint);
		    	path.reset();
		    	ArrayList<PathPoint> pending = pointerPending.remove(pointerId);
		    	// Pending points join strokes only now, so points of different fingers drawing at
		    	// once do not interleave.
		    	if (pending != null) strokes.addAll(pending);
		    }
		} catch (Exception e) {
			CrashReporter.logException(e);
		}
	}

	
	//salva l'immagine del canvas nella galleria delle immagini
	public void saveImage()
	{
	  	// The media store record gets a timestamped title and an add date in seconds before any
	  	// bytes are written.
	  	ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.TITLE, "zZzAlarm Postit-" + System.currentTimeMillis());
		values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
    	values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpg");
    	
       	Uri uri = getContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
       	// A null URI means the insert failed, so an error toast is shown and nothing is written.
       	if (uri == null) {
       		Toast toast = Toast.makeText(getContext(), R.string.message_error_saving, Toast.LENGTH_SHORT);
       		toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
       		toast.show();
       		return;
       	}
       	AppUtils.logDebug(TAG, "salvo immagine in " + uri.toString());
		
    	try
		{
			OutputStream outStream = getContext().getContentResolver().openOutputStream(uri);
			
			// Encodes the offscreen bitmap at maximum JPEG quality; it holds only committed
			// strokes, not live paths or the view background.
			buffer.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
			outStream.flush();
			outStream.close();
			
			Toast toast = Toast.makeText(getContext(), R.string.message_saved, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
			toast.show();;
		}
		catch (IOException e)
		{
			// A write failure keeps the created media store record and shows the same error toast
			// as a failed insert.
			CrashReporter.logException(e);
        	AppUtils.logError(TAG, "eccezzione", e);
        	Toast toast = Toast.makeText(getContext(), R.string.message_error_saving, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
			toast.show();
		}
	}

}
