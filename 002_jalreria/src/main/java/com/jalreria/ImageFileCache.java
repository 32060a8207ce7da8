package com.jalreria;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * 图片缓存管理类
 */
public class ImageFileCache {
	private static final String cacheSubDir = SdkConstants.imgCacheDirName;
	private String fileSuffix = SdkConstants.cacheDirSuffix;

	public Bitmap loadBitmap(String imgsrc,Context mContext) {
		if (TextUtils.isEmpty(imgsrc)) {
			return null;
		}
		File file=new File(getCacheDirPath(mContext)+File.separator+buildFileName(imgsrc));
		if(file.exists()){
			Bitmap b=BitmapFactory.decodeFile(getCacheDirPath(mContext)+File.separator+buildFileName(imgsrc));
			if(b==null){
				file.delete();
				return null;
			}
			return b;
		}else{
			return null;
		}
	}

	public void saveBitmap( Bitmap bitmap, String filename,Context mContext) {
		if (bitmap == null) {
			return;
		}
		
			String imgName = buildFileName(filename);
			File dir = new File(getCacheDirPath(mContext));
			
			if (!dir.exists())
				dir.mkdirs();
			File file = new File(getCacheDirPath(mContext) + File.separator + imgName);
			if (!file.exists()) {
				try {
					file.createNewFile();
					try (OutputStream outStream = new FileOutputStream(file)) {
						bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
						outStream.flush();
					}
				} catch (Exception e) {
					
				}
				
			}
			
	}

	
	private String buildFileName(String url) {
		String[] strs=url.split(SdkConstants.pathSeparator);
		return strs[strs.length-1]+fileSuffix;
	}
	/**
	 * 缓存目录：files目录下的SDK目录中的缓存子目录
	 * @param mContext
	 * @return
	 */
	private String getCacheDirPath(Context mContext) {
		return getFilesDirPath(mContext) + File.separator + SdkConstants.sdkDirName+ File.separator + cacheSubDir;
	}


	private String getFilesDirPath(Context mContext){
		String filesDirPath = "";
		String path=mContext.getFilesDir().getPath();
		if (path != null && path!="") {
			filesDirPath = mContext.getFilesDir().getPath();
		}
		return filesDirPath;
	}

}
