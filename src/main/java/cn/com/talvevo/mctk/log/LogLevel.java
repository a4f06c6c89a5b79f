package cn.com.talvevo.mctk.log;

/**
 * Names of the log levels, see LogConfig.getLogLevelName.
 */
public enum LogLevel {
	VERBOSE, DEBUG, INFO, WARN, ERROR
}
