/*
 * Turns a file path or content URI into a down-sampled, orientation-corrected Bitmap on a
 * background thread and hands it to an OnImageLoaded listener. loadImage stores the path and
 * listener in fields and starts GetImages. Its doInBackground first reads only the size and MIME
 * type and copies a content URI to a local temp file. It then decodes with the sample size from
 * getOptimumSample and applies the matrix from getMatrixToFixExif. The fields fname, real_width,
 * real_height and img_type carry values between these steps, and a later load writes over them.
 */
package com.pellania.addtexttophoto;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageLoader{
	String fname = "";
	int real_width = 0;
	int real_height = 0;
	String img_type = "";
	MainActivity main;
	OnImageLoaded listener;
	
	public ImageLoader(MainActivity main){
		this.main = main;
	}

	public void loadImage(String path, OnImageLoaded listener) {
		this.fname = path;
		this.listener = listener;
		// Each call starts a new task, and its result reaches the listener from onPostExecute on
		// the UI thread.
		new GetImages().execute();
	}

	public class GetImages extends AsyncTask<Void, Void, Bitmap>{

		@SuppressLint("NewApi")
		@Override
		protected Bitmap doInBackground(Void... params) {
	        BitmapFactory.Options o = new BitmapFactory.Options();
	        // Bounds-only pass: fills outWidth, outHeight and outMimeType without allocating
	        // pixels.
	        o.inJustDecodeBounds = true;
	        
        	// A content URI with this prefix cannot be read by decodeFile, so the stream is opened
        	// twice: once for the bounds and once to copy into a local file whose path replaces
        	// fname for every later step.
        	if(fname.startsWith("content://com.")){
        		try {         			
        			InputStream istream = main.getContentResolver().openInputStream(Uri.parse(fname));
        			BitmapFactory.decodeStream(istream, null, o);
        			istream.close();
        			real_height = o.outHeight;
        			real_width = o.outWidth;
        			img_type = o.outMimeType;
        			istream = null;

        			// The temp name depends only on whether the MIME type mentions png, so each
        			// load of the same type writes over the previous copy.
        			String ext = img_type.contains("png") == true ? "tempimg.png" : "tempimg.jpg";
        	        
					File img = new File(main.getExternalFilesDir(null), ext);

        			//copy the content to a temporal local file
        			InputStream inputStream = main.getContentResolver().openInputStream(Uri.parse(fname));
					
					try {
						saveTemporalImage(inputStream, img);
					} finally {
						inputStream.close();
					}
    	        	
    	        	fname = img.getPath();
        		} catch (Exception e) {
        			e.printStackTrace();
        		}
	        }
	        else{
	        	BitmapFactory.decodeFile(fname, o);
	        	real_height = o.outHeight;
	        	real_width = o.outWidth;
	        	img_type = o.outMimeType;
	        }

	        if(real_height == 0)//it is not an image
	        	return null;
	        
			//set inSampleSize
			o.inSampleSize = getOptimumSample(real_height, real_width);
			
			//set inPreferQualityOverSpeed
			if(android.os.Build.VERSION.SDK_INT >= 10)
				if(android.os.Build.VERSION.SDK_INT <= 23)
					o.inPreferQualityOverSpeed = true;
					
			// Must be false before the decode below, or decodeFile would fill in the bounds again
			// and return no pixels.
			o.inJustDecodeBounds = false;

			//set inPreferredConfig
			if(img_type != null && (img_type.contains("jpeg") || img_type.contains("jpg"))){
				// JPEG has no alpha, so RGB_565 stores 2 bytes per pixel instead of 4; dithering
				// on API 23 and lower softens banding from the fewer colour bits.
				o.inPreferredConfig = Bitmap.Config.RGB_565;
				if(android.os.Build.VERSION.SDK_INT <= 23)
					o.inDither = true;
			}
				
			// Decodes from fname, which after the content branch points to the local copy.
			Bitmap bm = BitmapFactory.decodeFile(fname, o);
			
			if (bm == null)
				return null;
			
			Matrix matrix = getMatrixToFixExif(fname);
			
			if(matrix != null){
				// createBitmap can return the source object itself when the matrix changes
				// nothing, so the original is recycled only when a new bitmap was made.
				Bitmap bOut = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
				if(bOut != null && bOut != bm){
					if(bm != bOut) bm.recycle();
					bm = bOut;
				}
			}

			return bm;
		}

		@Override
		protected void onPreExecute() {
			
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// The result may be null when the input was not an image or could not be decoded.
			if(listener != null) listener.imageLoaded(result, img_type);
		}
	}
	
    /**
     * The target is the screen's longer side: above 1600 becomes 1600, below 800 becomes 800, and
     * 800 to 1023 becomes 1024. The sample grows by 1 until the image's longer side divided by it
     * fits. For a 4000x3000 image with target 1600, 4000/2 = 2000 is too big and 4000/3 = 1333
     * fits, so the result is 3. An image already within the target gives 1.
     */
    private int getOptimumSample(int real_height, int real_width) {
        Point pt = Util.getScreenSize(main.getWindowManager().getDefaultDisplay());
        int width = pt.x, height = pt.y;
        int target = (width > height)? width: height;

		//clamp the target size
		if(target > 1600)
			target = 1600;
		else if(target < 800)
			target = 800;
		else if(target < 1024)
			target = 1024;

        int width_tmp = (real_height > real_width)? real_height: real_width;
        
        int inSampleSize = 1;

        while(width_tmp > target){
        	inSampleSize += 1;
        	width_tmp = (real_height > real_width)? real_height / inSampleSize: real_width / inSampleSize;
        }
        
        return inSampleSize;
    }

    private void saveTemporalImage(InputStream in_s, File img) {
    	try{
    		OutputStream out_s = new FileOutputStream(img);
    		
    	    try {
    	        // Transfer bytes from in to out
    	        byte[] buf = new byte[4096];
    	        int len;
    	        // read returns -1 at end of stream, which ends the loop, and each chunk is written
    	        // with its actual length.
    	        while ((len = in_s.read(buf, 0, buf.length)) >= 0) {
    	        	out_s.write(buf, 0, len);
    	        }
    	    }
    	    finally {
      	      out_s.close();
    	    }
    	}catch(Exception e){
    		// Wrapped as unchecked, so the catch in doInBackground handles it.
    		throw new RuntimeException(e);
    	}
	}

	/**
	 * Returns a matrix only for the six orientation values that need a flip or rotation. Normal,
	 * undefined, any other value, or a failure reading the file returns null, and the caller then
	 * keeps the bitmap as decoded.
	 */
	public Matrix getMatrixToFixExif(String fname) {
    	Matrix mat = null;
    	boolean metadata_in_file = false;
	    Matrix matrix = null;
    	int orientation;
    	ExifInterface exif;
    	
		try {
			exif = new ExifInterface(fname);
			orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			matrix = new Matrix();

	        switch (orientation) {
	            case ExifInterface.ORIENTATION_UNDEFINED:
	            	break;
	            case ExifInterface.ORIENTATION_NORMAL:
					break;// top left is top left
				case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:// 2
					matrix.setScale(-1, 1); // left right reversed mirror
					metadata_in_file = true;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:// 3
					matrix.setRotate(180);
					metadata_in_file = true;
					break;
				case ExifInterface.ORIENTATION_FLIP_VERTICAL:// 4
					// Rotating 180 degrees and then mirroring left to right gives a vertical flip.
					matrix.setRotate(180);
					matrix.postScale(-1, 1);
					metadata_in_file = true;
					break;
				case ExifInterface.ORIENTATION_TRANSPOSE:// 5
					// The combined cases rotate first and then mirror left to right with
					// postScale.
					matrix.setRotate(90);
					matrix.postScale(-1, 1);
					metadata_in_file = true;
					break;
				case ExifInterface.ORIENTATION_ROTATE_90:// 6
					matrix.setRotate(90);
					metadata_in_file = true;
					break;
				case ExifInterface.ORIENTATION_TRANSVERSE:// 7
					matrix.setRotate(-90);
					matrix.postScale(-1, 1);
					metadata_in_file = true;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:// 8
					matrix.setRotate(-90);
					metadata_in_file = true;
					break;

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	    return (metadata_in_file == true)? matrix: mat;
	}
}
