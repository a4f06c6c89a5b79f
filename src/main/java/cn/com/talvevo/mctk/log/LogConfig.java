package cn.com.talvevo.mctk.log;

public class LogConfig {

	/**
	 * Named with its class because a simple-name reference here, before DEBUG is declared, would
	 * not compile. The value is 3.
	 */
	private static int logLevel = LogConfig.DEBUG;

	/**
	 * Levels ascend from 1 to 6 in order of severity.
	 */
	public static final int NO_OUTPUT = 1;
	public static final int VERBOSE = 2;
	public static final int DEBUG = 3;
	public static final int INFO = 4;
	public static final int WARN = 5;
	public static final int ERROR = 6;
	/** level of log output saved in local file */
	public static int saveFileLevel = DEBUG;

	/** Domination of output log in local file */
	public static boolean fileSwitch = true;

	/** Domination of output log in external storage */
	public static boolean exteralFileSwitch = true;

	/** Domination of output log */
	public static boolean logSwitch = true;

	/** name of log file(local log file) */
	protected static String fileName = "";

	/** path for saving log file(local log file) */
	protected static String filePath = "";

	/** Mode of log save */
	protected static final FileSuffix FILESAVEFLAG = FileSuffix.WHOLE;

	/** indicate whether clear the log file */
	public static boolean CLEAR_SWITCH = true;

	public static int DELAY_DATE = 10;
	
	public static String apkPackage = "";

	/**
	 * The level is stored without any range check.
	 */
	public static void setLogLevel(int level) {
		LogConfig.logLevel = level;
	}

	public static int getLogLevel() {
		return logLevel;
	}

	public static void setSaveFileLevel(int level) {
		saveFileLevel = level;
	}

	public static int getSaveFileLevel() {
		return saveFileLevel;
	}
	
	/**
	 * Obtain the name of the log level
	 * 
	 * @return
	 */
	public static String getLogLevelName(int logLevel) {
		switch (logLevel) {
		case VERBOSE:
			return LogLevel.VERBOSE.toString();

		case DEBUG:
			return LogLevel.DEBUG.toString();

		case INFO:
			return LogLevel.INFO.toString();

		case WARN:
			return LogLevel.WARN.toString();

		case ERROR:
			return LogLevel.ERROR.toString();

		// Any value outside 2 to 6 is named "NO_OUTPUT".
		case NO_OUTPUT:
		default:
			return "NO_OUTPUT";

		}
	}
}
