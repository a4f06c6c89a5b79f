package cn.com.talvevo.mctk.log.handler;

import cn.com.talvevo.mctk.log.LogConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.logging.ErrorManager;
import java.util.logging.LogRecord;
import java.util.logging.StreamHandler;

/**
 * Rolling file handler. Records go to the file named by pattern (e.g. "&lt;log dir&gt;/mctk"). When
 * that file grows past limit bytes it is renamed to "pattern.yyyyMMddHHmmss" and a new one is
 * started. With LogConfig.CLEAR_SWITCH on, rolled files older than dayInterval days are deleted
 * when the handler opens and at each roll-over.
 */
public class JFileStreamHandler extends StreamHandler {

	private static final long DAY = 24L * 60 * 60 * 1000;

	private final File file;
	private final long limit;
	private final int dayInterval;
	private long written;

	/**
	 * @param pattern     path of the log file; its directory is created when missing
	 * @param limit       size in bytes at which the file rolls over (0 or less: never)
	 * @param dayInterval days a rolled file is kept
	 * @param append      false starts the file empty
	 */
	public JFileStreamHandler(String pattern, int limit, int dayInterval, boolean append) throws IOException {
		this.file = new File(pattern);
		this.limit = limit;
		this.dayInterval = dayInterval;
		File dir = file.getAbsoluteFile().getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		clearOld();
		open(append);
	}

	private void open(boolean append) throws IOException {
		written = append && file.exists() ? file.length() : 0;
		OutputStream out = new FilterOutputStream(new FileOutputStream(file, append)) {
			@Override
			public void write(int b) throws IOException {
				out.write(b);
				written++;
			}

			@Override
			public void write(byte[] b, int off, int len) throws IOException {
				out.write(b, off, len);
				written += len;
			}
		};
		setOutputStream(out);
	}

	@Override
	public synchronized void publish(LogRecord record) {
		if (!isLoggable(record)) {
			return;
		}
		super.publish(record);
		flush();
		if (limit > 0 && written >= limit) {
			rollOver();
		}
	}

	private void rollOver() {
		try {
			close();
			String stamp = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
			File rolled = new File(file.getPath() + "." + stamp);
			boolean renamed = !rolled.exists() && file.renameTo(rolled);
			clearOld();
			open(!renamed);
		} catch (IOException e) {
			reportError("roll over " + file, e, ErrorManager.OPEN_FAILURE);
		}
	}

	/**
	 * Deletes the rolled files ("name.*" beside the log file) older than dayInterval days.
	 */
	private void clearOld() {
		if (!LogConfig.CLEAR_SWITCH || dayInterval <= 0) {
			return;
		}
		File dir = file.getAbsoluteFile().getParentFile();
		File[] olds = dir == null ? null : dir.listFiles();
		if (olds == null) {
			return;
		}
		long oldest = System.currentTimeMillis() - dayInterval * DAY;
		for (File f : olds) {
			if (f.getName().startsWith(file.getName() + ".") && f.lastModified() < oldest) {
				f.delete();
			}
		}
	}
}
