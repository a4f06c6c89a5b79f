/*
 * Writes a byte array to a file after creating any missing parent directories, and reads a whole
 * file back into memory as bytes.
 */
package cn.com.talvevo.ida.util.pki.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * 文件读写工具
 */
public class FileUtil {

	public static void writeFile(File file, byte[] content) throws IOException {
		if (file.getParentFile() != null) {
			Files.createDirectories(file.getParentFile().toPath());
		}
		Files.write(file.toPath(), content);
	}

	public static byte[] readFile(File file) throws IOException {
		return Files.readAllBytes(file.toPath());
	}
}
