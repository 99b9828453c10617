/*
 * Stores and locates files in the folders that Dir defines: voice clips split by voice model,
 * photos as JPEG, plain file copies, and text read from app assets. One shared instance is handed
 * out by getInstance, and the two write methods lock on it, so saving a voice clip and storing a
 * photo through that instance never run at the same time. A voice model equal to
 * Config.VOICEMODEL_GOOGLE picks the google folder; any other value picks the bing folder.
 */
package com.peltevio.translator.file;

import android.content.Context;
import android.graphics.Bitmap;

import com.peltevio.translator.config.Config;
import com.peltevio.translator.dir.Dir;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

public class FileStore {
	private static FileStore fileStore = null;

	private FileStore() {

	}

	/**
	 * Creates the instance on the first call and returns that same object afterwards.
	 */
	public static FileStore getInstance() {
		if (fileStore == null) {
			fileStore = new FileStore();
		}
		return fileStore;
	}

	public boolean isExist(String filePath) {
		File file = new File(filePath);
		return file.exists();
	}

	public boolean isVoiceExist(String fileName, int model) {
		File file = null;
		if (model == Config.VOICEMODEL_GOOGLE) {
			file = new File(Dir.getGoogleVoiceDir(), fileName);
		} else {
			file = new File(Dir.getBingVoiceDir(), fileName);
		}
		return file.exists();
	}

	/**
	 * 存储朗读相的声音信息
	 */
	public String saveVoice(InputStream is, String fileName, int model)
			throws IOException {
		// Returns the path whether or not it wrote anything: an existing file is kept as it is and
		// the stream is not read.
		synchronized (this) {
			File file = null;
			if (model == Config.VOICEMODEL_GOOGLE) {
				file = new File(Dir.getGoogleVoiceDir(), fileName);
			} else {
				file = new File(Dir.getBingVoiceDir(), fileName);
			}
			if (!file.exists()) {
				byte[] buffer = new byte[1024];
				int len = 0;
				BufferedInputStream bis = new BufferedInputStream(is);
				OutputStream os = new FileOutputStream(file);
				BufferedOutputStream bos = new BufferedOutputStream(os);
				try {
					while ((len = bis.read(buffer)) != -1) {
						bos.write(buffer, 0, len);
					}
					bos.flush();
				} catch (IOException e) {
					// A copy cut off part way is removed, so the next call fetches it again.
					file.delete();
					throw e;
				} finally {
					// Both streams are closed whether the copy succeeds or fails; closing bis also
					// closes the caller's stream underneath it.
					bis.close();
					bos.close();
				}
			}
			return file.toString();
		}

	}

	/**
	 * 存储拍照的图片
	 */
	public String storeBitmap(Bitmap output, String imageName)
			throws IOException {
		synchronized (this) {
			File file = new File(Dir.getImageDir(), imageName);
			// A null bitmap returns null before any output stream is opened, so no file is
			// created.
			if (output == null) {
				return null;
			}
			FileOutputStream fos = new FileOutputStream(file);

			if (null != fos) {
				// 将Bitmap压缩成指定格式的图片
				output.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();
				fos.close();
			}
			fos.close();
			return file.toString();
		}

	}

	public String getImageDirByName(String name) {
		return Dir.getImageDir() + "/" + name;
	}

	public static String getVoiceDirByName(String name, int model) {
		if (model == Config.VOICEMODEL_GOOGLE) {
			return Dir.getGoogleVoiceDir() + "/" + name;
		} else {
			return Dir.getBingVoiceDir() + "/" + name;
		}
	}

	/**
	 * 读取文件
	 */
	public String readStringFromAssets(Context context, String fileName) {
		StringBuffer sb = new StringBuffer();
		try {
			InputStream is = context.getAssets().open(fileName);
			BufferedReader br = new BufferedReader(new InputStreamReader(is));
			String lineTxt = null;
			// Lines are joined with no separator, so an asset with lines "a" and "b" comes back as
			// "ab"; on any error the text read so far is returned.
			while ((lineTxt = br.readLine()) != null) {
				sb.append(lineTxt);
			}
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

	/**
	 * 复制单个文件
	 * 
	 * @param oldPath String 原文件路径
	 * @param newPath String 复制后路径
	 */
	public void copyFile(String oldPath, String newPath) throws IOException {
		try {
			int byteread = 0; // 读取的字节数
			InputStream inStream = null;
			FileOutputStream fs = null;
			File oldfile = new File(oldPath);
			// A missing source is not an error: the method returns without creating newPath.
			if (oldfile.exists()) { // 文件存在时
				inStream = new FileInputStream(oldPath); // 读入原文件
				fs = new FileOutputStream(newPath);
				byte[] buffer = new byte[1024];
				while ((byteread = inStream.read(buffer)) != -1) {
					fs.write(buffer, 0, byteread);
				}
				fs.flush();
				fs.close();
				inStream.close();
			}
		} catch (Exception e) {
			System.out.println("复制单个文件操作出错");
			e.printStackTrace();
			// Errors are printed and then rethrown to the caller.
			throw e;

		}

	}
}
