package cn.com.talvevo.mctk.log.level;

import java.util.logging.Level;

/**
 * Android's VERBOSE as a java.util.logging level, below DEBUG.
 */
public class VerboseLevel extends Level {

	public VerboseLevel() {
		super("VERBOSE", 300);
	}
}
