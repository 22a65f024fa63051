/*
 * Static helpers for files under SDPATH: every path argument is relative to it and joined by plain
 * string concatenation. The write methods make the folder with createDirs and the file with
 * createFile, then copy bytes in; isFileExist, deleteFile and the reader resolve names the same
 * way, so callers pass the same relative name to all of them. I/O failures are printed or
 * swallowed rather than thrown, except by createFile.
 */
package com.elmenix.util;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

public class sdcard_oper {
	/**
	 * External storage when the class is loaded; MyApplication points it at the app's private
	 * folder at start.
	 */
	public static String SDPATH = Environment.getExternalStorageDirectory()
			+ "/";

	/**
	 * @param fileName
	 *            如 xx.png
	 * @return SDPATH + fileName
	 * @throws IOException
	 */
	public static File createFile(String fileName) throws IOException {
		File file = new File(SDPATH + fileName);
		// createNewFile returns false when the file already exists and leaves its content alone;
		// the returned File still points at it.
		file.createNewFile();
		return file;
	}

	/**
	 * @param dir
	 *            xxx/ xxx/xxx/
	 * @return SDPATH + dir
	 */
	public static File createDirs(String dir) {
		File dirFile = new File(SDPATH + dir);
		// mkdirs returns false both when creation fails and when the folder already exists, so the
		// printed value does not tell the two apart.
		Boolean b = dirFile.mkdirs();
		System.out.println(b);
		return dirFile;
	}

	public static boolean isFileExist(String fileName) {
		File file = new File(SDPATH + fileName);
		return file.exists();
	}

	public static boolean write_txt_to_sdcard_file(String filepath,
			String filename, String text) {
		boolean b = false;
		// getBytes with no argument encodes with the platform default charset.
		byte[] textbyte = text.getBytes();

		// The folder is made first because createNewFile cannot create a file whose parent folder
		// is missing.
		createDirs(filepath);

		File file = null;
		OutputStream output = null;
		try {
			System.out.println(filepath + filename);
			file = createFile(filepath + filename);
			// Opening a FileOutputStream truncates an existing file, so older, longer content does
			// not linger.
			output = new FileOutputStream(file);
			output.write(textbyte);
			b = true;
		} catch (IOException e) {
			b = false;
			e.printStackTrace();
		} finally {
			if (null != output) {
				try {
					output.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		// True only when the whole text was written; an error while closing is printed but does
		// not change it.
		return b;
	}

	public static File writeToSDFromInputStream(String dir, String fileName,
			InputStream inputStream) {
		File file = null;
		OutputStream output = null;

		createDirs(dir);
		try {
			System.out.println(dir + fileName);
			if (isFileExist(dir + fileName))
				deleteFile(dir + fileName);
			file = createFile(dir + fileName);
			output = new FileOutputStream(file);
			/**
			 * 读取inputStream数据
			 */
			byte[] buffer = new byte[1024];
			int temp = 0;
			// Copies in chunks of up to 1024 bytes, writing only the temp bytes read; when each
			// read fills the buffer, a 2500-byte stream gives writes of 1024, 1024 and 452.
			while ((temp = inputStream.read(buffer, 0, 1024)) != -1) {
				output.write(buffer, 0, temp);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (output != null) {
					output.close();
				}
				// The caller's stream is closed here too, so it cannot be reused after this call.
				if (inputStream != null)
					inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// After a failed copy the File is still returned with partial content; it is null only if
		// createFile failed.
		return file;
	}

	// 文件存储总路径
	public static File writeToSDFromInputStream(String fileAllName,
			InputStream inputStream) {
		File file = null;
		OutputStream output = null;
		try {
			// No folders are made here, so the parent folder under SDPATH must already exist or
			// the IOException is caught and null returned.
			file = createFile(fileAllName);
			output = new FileOutputStream(file);
			/**
			 * 读取inputStream数据
			 */
			byte buffer[] = new byte[1024];
			int temp;
			while ((temp = inputStream.read(buffer, 0, 1024)) != -1) {
				output.write(buffer, 0, temp);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (output != null) {
					output.close();
				}
				if (inputStream != null)
					inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return file;
	}

	public static boolean deleteFile(String fileAllName) {
		boolean bool = false;

		File file = new File(SDPATH + fileAllName);
		// isFileExist prefixes SDPATH itself, so it takes the name as given
		bool = isFileExist(fileAllName);
		if (!bool) {
			return false;
		}
		// The result of delete is not checked: true only means the file existed before the
		// attempt.
		file.delete();
		return true;
	}

	public static String read_txt_from_sdcard_file(String filepath,
			String filename) {
		String str = "";

		BufferedReader reader = null;
		try {
			FileInputStream fin = new FileInputStream(SDPATH + "/" + filepath
					+ filename);

			reader = new BufferedReader(new InputStreamReader(fin));
			StringBuilder sBuilder = new StringBuilder("");
			String line = null;
			// readLine strips line breaks, so the file's lines are joined with nothing between
			// them.
			while ((line = reader.readLine()) != null) {
				sBuilder.append(line);
			}
			str = sBuilder.toString();

		} catch (Exception e) {

		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Any exception, such as a missing file, is swallowed and leaves str as the empty string.
		return str;
	}
}
