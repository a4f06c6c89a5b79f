package cn.com.talvevo.mctk.log.level;

import java.util.logging.Level;

/**
 * Android's DEBUG as a java.util.logging level, below INFO.
 */
public class DebugLevel extends Level {

	public DebugLevel() {
		super("DEBUG", 500);
	}
}
