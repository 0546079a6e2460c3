/*
 * Extracts a zip archive into a target folder. It logs each entry, and it returns true when all
 * entries are processed, or false after logging any exception.
 */
package com.zaldelio.utilities;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtilities {
	
		/**
		 * Opening failures, such as a missing archive, are caught and give false rather than an
		 * exception.
		 */
		public static boolean unzip(String _zipFile, String _targetLocation) throws IOException {
		 
		FileInputStream fis;
		BufferedInputStream bin;
		ZipInputStream zin;
		//create target location folder if not exist
		try{
			
		File f = new File(_targetLocation);
		if(!f.isDirectory()) {
		    f.mkdirs();
		}
		
		
		fis = new FileInputStream(_zipFile);
			   bin 	= new BufferedInputStream(fis);
			   zin = new ZipInputStream(bin);
		}catch(Exception e){
			Log.e("Zip", "Unzip exception", e);
			return false;
		}
		try{
		try{
		        ZipEntry ze = null;
		        // Paths are built by plain concatenation, so _targetLocation must end with a
		        // separator. For "/a/b", the entry "x" becomes "/a/bx", which fails the check
		        // below and is skipped.
		        String targetRoot = new File(_targetLocation).getCanonicalPath();
		        while ((ze = zin.getNextEntry()) != null) {
				String path = _targetLocation + ze.getName();
				Log.v("Zip", "Unzipping to: " + path);

				// skip entries that would be written outside the target location (the separator keeps
				// a sibling folder whose name starts with the target's name out too)
				if (!new File(path).getCanonicalPath().startsWith(targetRoot + File.separator)) {
					continue;
				}

				//create dir if required while unzipping
				if (ze.isDirectory()) {
					File unzipFile = new File(path);
					if (!unzipFile.isDirectory()) {
						unzipFile.mkdirs();
					}
				} else {
					// A file entry whose parent folder was not made by an earlier directory entry
					// makes this constructor throw, and the outer catch then returns false.
					FileOutputStream fout = new FileOutputStream(path);
					BufferedOutputStream bos = new BufferedOutputStream(fout, 2048);
					try {    
						int size = 0;
						byte[] buffer = new byte[2048];
						while((size=zin.read(buffer,0, buffer.length))!= -1) {
							bos.write(buffer,0, size);
						}
						bos.flush();
						bos.close();
						zin.closeEntry();
					} finally {
						fout.close();
					}
				}
			}
			
		}
		finally{
			// Streams are closed outermost first, on both success and failure.
			zin.close();
			bin.close();
			fis.close();
		}
		}catch(Exception e){
			Log.e("Zip", "Unzip exception", e);
			return false;
		}
		Log.v("Zip", "Done!... ");
		
		return true;
	}

}
