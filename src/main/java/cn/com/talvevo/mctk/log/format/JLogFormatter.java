/*
 * Turns each LogRecord into one line of time, level, calling thread and formatted message,
 * followed by the thrown exception's stack trace when there is one.
 */
package cn.com.talvevo.mctk.log.format;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

/**
 * One line a record: "yyyy-MM-dd HH:mm:ss.SSS LEVEL [thread] message", then the stack trace of a
 * thrown exception.
 */
public class JLogFormatter extends Formatter {

	/**
	 * One SimpleDateFormat is shared by all calls; it is not thread-safe, which is why format is
	 * synchronized.
	 */
	private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);

	@Override
	public synchronized String format(LogRecord record) {
		StringBuilder sb = new StringBuilder();
		sb.append(format.format(new Date(record.getMillis()))).append(' ')
				.append(record.getLevel().getName()).append(" [")
				.append(Thread.currentThread().getName()).append("] ")
				.append(formatMessage(record)).append('\n');
		if (record.getThrown() != null) {
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			// printStackTrace ends each of its lines with a line break, so the record still
			// finishes on a new line.
			record.getThrown().printStackTrace(pw);
			pw.flush();
			sb.append(sw);
		}
		return sb.toString();
	}
}
