package cn.com.talvevo.mctk.log;

/**
 * How log files are saved. WHOLE: all records in one file (rolled over by size and age).
 */
public enum FileSuffix {
	WHOLE
}
