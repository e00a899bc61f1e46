/*
 * Stores a FileMusicInformation object as JSON text at a caller-given path and reads it back, and
 * writes bitmaps as PNG files under PATH_ROOT, loading them back as drawables. writeFile and
 * loadFile are synchronized on the class, so a save and a load never interleave. loadFile replaces
 * the result with a fresh FileMusicInformation whenever reading or parsing throws.
 */
package com.galbetra.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.util.Log;

import com.galbetra.model.FileMusicInformation;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;

public class FileUtils {
	/**
	 * Ends with a slash so a file name can be appended by plain concatenation, as
	 * getDrawableFromFile does.
	 */
	public static final String PATH_ROOT = Environment.getExternalStorageDirectory().getAbsolutePath() + "/GalbeTra/";
	public static final String PATH_SAVE_NAME ="apod_classic.txt";
	
	public static synchronized boolean writeFile(FileMusicInformation mFileMusicInfo,String path) { 
		boolean success = false;
		File _input;
		// An empty path skips all work and returns false.
		if (!path.equals("")) {
			try {
				Gson gson = new Gson();
				String json = gson.toJson(mFileMusicInfo);
				Log.i("TEXT_LOG", "writeFile json:"+json);
				_input = new File(path);
				File file = new File(_input.getParent()); 
				// Missing parent folders are created first, because createNewFile cannot create
				// them.
				if (!file.exists()) 
					file.mkdirs();// 文件夹不存在时，创建它们
				_input.createNewFile();
				FileOutputStream out = null; 
				
				if (_input.canWrite()) {
					// Opening the stream truncates any existing file, so each save replaces the
					// previous JSON.
					out = new FileOutputStream(_input);
					try {
						out.write(json.getBytes(),0,json.getBytes().length);
						out.flush();
					} finally {
						out.close();
					}
				}
				
				success = true;
			} catch (IOException e) {e.printStackTrace();} 
		}
		return success;
	}

	
	public static synchronized FileMusicInformation loadFile(String path) {
		FileMusicInformation mFileMusicInfo = new FileMusicInformation();
		Gson gson = new Gson();
		FileReader reader = null;
		try {
		    		reader = new FileReader(path);
		    		// Gson returns null for an empty file, and that null is returned as is rather
		    		// than replaced.
		    		mFileMusicInfo = gson.fromJson( reader, FileMusicInformation.class);
		}catch(JsonSyntaxException e)
		{
			mFileMusicInfo = new FileMusicInformation();
			e.printStackTrace();
		}
		catch(JsonIOException e)
		{
			mFileMusicInfo = new FileMusicInformation();
			e.printStackTrace();
		}
		catch(FileNotFoundException e)
		{
			mFileMusicInfo = new FileMusicInformation();
			e.printStackTrace();
		}
		catch(NullPointerException e)
		{
			mFileMusicInfo = new FileMusicInformation();
			e.printStackTrace();
		}
		catch(Exception e)
		{
			mFileMusicInfo = new FileMusicInformation();
			e.printStackTrace();
		}
		finally
		{
			try {
				if (reader != null) reader.close();
			} catch (IOException e) {
			}
		}
		return mFileMusicInfo;
	}
	
	
	
	public static byte[] getByteFromBitmap(Bitmap mBitmap) {
		ByteArrayOutputStream mByteOutputStream = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value of 100 has no effect.
		mBitmap.compress(Bitmap.CompressFormat.PNG, 100, mByteOutputStream);
		return mByteOutputStream.toByteArray();
	}

	public static void writeFileForBitmap(Bitmap mBitmap, String fileName) {
		FileOutputStream fos;
		try {
			File file = new File(FileUtils.PATH_ROOT , fileName);
			if(file.exists()){				
				// The old file is deleted and recreated; any failure, such as a missing PATH_ROOT
				// folder, ends the method with nothing written.
				file.delete();
			}
			file.createNewFile();
			fos = new FileOutputStream(file);
			try {
				mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.flush();
			} finally {
				fos.close();
			}

		} catch (Exception e) {
			return;
		}
	}

	public static Drawable getDrawableFromFile(String filePath) {
		Drawable mDrawable = null;
		try {
			// createFromPath returns null when decoding fails; setBounds then throws, the empty
			// catch absorbs it, and null is returned.
			mDrawable = BitmapDrawable.createFromPath(PATH_ROOT + filePath);
			mDrawable.setBounds(0, 0, mDrawable.getIntrinsicWidth(),
					mDrawable.getIntrinsicHeight());
			
			File mFile = new File(PATH_ROOT , filePath);
			Log.i("ImageDownload"," File Name : " +  mFile.getAbsolutePath() + ", Exist : " + mFile.exists());
			
		} catch (Exception e) {
		}
		return mDrawable;
	}
}
