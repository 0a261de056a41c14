package zalvolin.android.zalarm.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import zalvolin.android.zalarm.log.AppUtils;

/**
 * Bitmap decoding, scaling and conversion helpers.
 */
public class BitmapHelper {

	/**
	 * Generates a scaled Bitmap from the given image file.
	 * @param file 		    the image file
	 * @param desiredWidth  The image's pixel desired width
	 * @param desiredHeight The image's pixel desired height
	 * @param lowQuality    decode as RGB_565 without dithering
	 * @return A scaled and cropped Bitmap, or null on error.
	 */
	public static Bitmap decodeSampledFile(File file, int desiredWidth, int desiredHeight, boolean lowQuality) {
	    InputStream is = null;
	    try {

	        // First pass: decode to get only the image bounds
	        BitmapFactory.Options options = new BitmapFactory.Options();
	        // Reads only the size into options, so no pixels are allocated on this pass.
	        options.inJustDecodeBounds = true;
	        is = new FileInputStream(file);
	        BitmapFactory.decodeStream(is, null, options);
	        is.close();

	        // Second pass: BitmapFactory.Options.inSampleSize is adjusted based
	        // on the size of the source and the desired size
	        BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
	        decodeOptions.inTempStorage = new byte[16 * 1024];
	        // Example: a 4000x3000 source for 1000x500 gives rounds of 6 for height and 4 for
	        // width; the smaller, 4, is used, giving a 1000x750 decode.
	        decodeOptions.inSampleSize = calculateInSampleSize(options, desiredWidth, desiredHeight, false);
	        if (Build.VERSION.SDK_INT < 21){
	            // inPurgeable is only set below API 21.
	            decodeOptions.inPurgeable = true;
	        }
	        decodeOptions.inDither = !lowQuality;
	        decodeOptions.inPreferredConfig = lowQuality ? Bitmap.Config.RGB_565 : Bitmap.Config.ARGB_8888;
	        is = new FileInputStream(file);
	        Bitmap bitmap = BitmapFactory.decodeStream(is, null, decodeOptions);

	        // First phase: scale to cover the desired size
	        Bitmap bitmap2 = null;
	        boolean bitmap2allocated = false;
	        // outWidth and outHeight now hold the sampled size, not the original size.
	        float width = decodeOptions.outWidth;
	        float height = decodeOptions.outHeight;
	        float nWidth = desiredWidth;
	        float nHeight = desiredHeight;
	        float actual = width / height;
	        float desired = nWidth / nHeight;
	        // Example: 1000x750 aimed at 1000x500 has ratio 1.33 against 2.0, so it is scaled to
	        // width 1000 and height 750, then cropped vertically.
	        if (actual < desired) {
	        // too tall! cut out a middle slice
	            float ratio = nWidth / width;
	            bitmap2 = scaleBitmap(bitmap, (int) nWidth, (int) (ratio * height));
	            bitmap2allocated = true;
	        } else if (actual > desired) {
	        // too fat!      cut off left & right
	            float ratio = nHeight / height;
	            bitmap2 = scaleBitmap(bitmap, (int) (ratio * width), (int) (nHeight));
	            bitmap2allocated = true;
	        } else if (width > nWidth) {
	        // same ratio but larger: scale down to the desired size
	            bitmap2 = scaleBitmap(bitmap, (int) nWidth, (int) nHeight);
	            bitmap2allocated = true;
	        } else {
	        // just right - Dimension is correct
			    bitmap2 = bitmap;
	        }

	        //Second Phase
	        float w1 = bitmap2.getWidth();
	        float h1 = bitmap2.getHeight();
	        Bitmap bitmap3;
	        // Crops the middle strip. Example: width 1200 for 1000 starts at x 100.
	        if(w1 > desiredWidth) {
	            int w = (int) (w1-desiredWidth);
	            int x = (int) (w/2);
	            bitmap3 = Bitmap.createBitmap(bitmap2, x, 0, desiredWidth, desiredHeight);
	            // bitmap2 is recycled once the crop has been taken.
	            bitmap2.recycle();
	        } else{
	        	if (h1 > nHeight) {
	                int h = (int) (h1-nHeight);
	                int y = (int) (h/2);
	                bitmap3 = Bitmap.createBitmap(bitmap2, 0, y, desiredWidth, desiredHeight);
	                bitmap2.recycle();
	            } else {
				    bitmap3 = bitmap2;
				}
	        }
	        // The decoded bitmap is only recycled when scaling made a separate copy.
	        if(bitmap2allocated)
	            bitmap.recycle();
	        return bitmap3;

	    } catch (Exception e) {
	    	AppUtils.logError("WAD-BitmapHelper", "eccezzione", e);
	    	return null;
	    } finally {
	        if (is != null) {
	            try {
	                is.close();
	            } catch (IOException ignored) {
	            }
	        }
	    }
	}

	/**
	 * Returns a sample factor of at least 1 when reduceQualityWithBigger is true; otherwise the
	 * factor is a rounded ratio.
	 */
	private static int calculateInSampleSize(
			BitmapFactory.Options options, int desiredWidth, int desiredHeight, boolean reduceQualityWithBigger) {
	    // Raw height and width of image
	    int height = options.outHeight;
	    int width = options.outWidth;
	    int inSampleSize = 1;

	    if(reduceQualityWithBigger){
			// largest power of 2 that keeps both dimensions at least the requested size
	        while (height / 2 >= desiredHeight && width / 2 >= desiredWidth) {
				inSampleSize *= 2;
	            width /= 2;
	            height /= 2;
			}
		} else{
	        // rounded ratio of source to requested size; the smaller one is used
	        inSampleSize = Math.round((float)height/(float)desiredHeight);
	        int inSampleSizeAux = Math.round((float)width/(float)desiredWidth);
	        if(inSampleSize > inSampleSizeAux){
	        	inSampleSize = inSampleSizeAux;
	        }
		}
	    return inSampleSize;
	}

	public static Bitmap drawableToBitmap (Drawable drawable, int width, int height) {
	    Bitmap bitmap;
	    // A BitmapDrawable's own bitmap is returned as is, at its own size, ignoring width and
	    // height.
	    if (drawable instanceof BitmapDrawable) {
	         BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
	         return bitmapDrawable.getBitmap();
	    } else {
	        // A width or height of zero or below falls back to the drawable's intrinsic size.
	        if(width<=0){
	        	width = drawable.getIntrinsicWidth();
	        }
	    	if(height<=0){
	    		height = drawable.getIntrinsicHeight();
	    	}
	        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
	        Canvas canvas = new Canvas(bitmap);
	        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
	        drawable.draw(canvas);
	    }
	    return bitmap;
	}	

	private static Bitmap scaleBitmap(Bitmap bitmap, int newWidth, int newHeight) {
		final int w = bitmap.getWidth();
	    final int h = bitmap.getHeight();
	    float scaleWidth = ((float) newWidth)/w;
	    float scaleHeight = ((float) newHeight)/h;
	    Matrix mtx = new Matrix();
	    mtx.postScale (scaleWidth, scaleHeight);
	    // Example: 200x100 scaled to 100x100 uses factors 0.5 and 1.0.
	    return Bitmap.createBitmap(bitmap, 0, 0, w, h, mtx, false);
	}

}
