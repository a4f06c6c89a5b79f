package cn.com.talvevo.mctk.common.util.file;

import cn.com.talvevo.mctk.common.constant.PNXConfigConstant;
import cn.com.talvevo.mctk.log.config.MLog;

import java.io.File;
import java.io.FileFilter;

/**
 * Files of the soft key store in PNXConfigConstant.CACHEDIR.
 */
public class FileUtil {

	private FileUtil() {
	}

	/**
	 * CACHEDIR + separator + fileName + suffix; the suffix includes its dot, e.g. ".p12".
	 */
	public static String buildFilePathByChdir(String fileName, String suffix) {
		return PNXConfigConstant.CACHEDIR + File.separator + fileName + suffix;
	}

	public static boolean isFileExist(String path) {
		return new File(path).exists();
	}

	public static boolean deleteFile(String path) {
		boolean isDelete = new File(path).delete();
		MLog.i("FileUtil", "delete " + path + ": " + isDelete);
		return isDelete;
	}

	/**
	 * Makes a Base64 alias usable as a file name: each "/" becomes "_".
	 */
	public static String convertBase64Biagonal(String base64) {
		return base64 == null ? null : base64.replace('/', '_');
	}

	/**
	 * @return the files in dir whose names end with ext (e.g. ".cer"); empty when there are none or
	 *         dir is missing
	 */
	public static File[] loadFilesByEXT(String dir, final String ext) {
		File[] files = dir == null ? null : new File(dir).listFiles(new FileFilter() {
			@Override
			public boolean accept(File file) {
				return file.isFile() && file.getName().endsWith(ext);
			}
		});
		return files == null ? new File[0] : files;
	}
}
