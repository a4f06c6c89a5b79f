package cn.com.talvevo.mctk.log.level;

import java.util.logging.Level;

/**
 * Android's ERROR as a java.util.logging level, above WARNING.
 */
public class ErrorLevel extends Level {

	public ErrorLevel() {
		super("ERROR", 1000);
	}
}
