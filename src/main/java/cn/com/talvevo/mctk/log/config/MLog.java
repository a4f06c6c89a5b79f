/*
 * Static logging facade that sends each message to two places: Android's console log through
 * LogPrint, and a java.util.logging Logger named "mctk" whose only handler writes to a file. init
 * resolves the log directory, picks an error or debug threshold depending on whether a "debug"
 * marker file exists there, and replaces the logger's handlers with one JFileStreamHandler.
 * LOG_PATH, defaultLevel and mLogger are static state shared by setup and the write path. Calling
 * setLogPath before init overrides the default directory. The console path and the file path
 * filter messages independently.
 */
package cn.com.talvevo.mctk.log.config;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import cn.com.talvevo.mctk.log.LogConfig;
import cn.com.talvevo.mctk.log.LogPrint;
import cn.com.talvevo.mctk.log.format.JLogFormatter;
import cn.com.talvevo.mctk.log.handler.JFileStreamHandler;
import cn.com.talvevo.mctk.log.level.DebugLevel;
import cn.com.talvevo.mctk.log.level.ErrorLevel;
import cn.com.talvevo.mctk.log.level.VerboseLevel;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

public class MLog {
    private static final String TAG = "MLog";
    private static final String DEBUG_FILE = "debug";
    /**
     * Threshold for file output, applied to both the handler and the logger; init replaces it with
     * an ErrorLevel or a DebugLevel.
     */
    private static Level defaultLevel = Level.CONFIG;
    private static final boolean INNER_SWITCH = true;
    /**
     * Empty means no directory has been chosen yet, and getLogPath then fills in a default.
     */
    private static String LOG_PATH = "";
    private static final boolean APPEND = true;
    private static final int limit = 200000000;
    private static final String loggerName = "mctk";
    private static final int DATE_INTERVAL = LogConfig.DELAY_DATE;
    /**
     * Logger.getLogger returns one shared instance per name, so any code asking for "mctk" sees
     * the handlers installed here.
     */
    private static Logger mLogger = Logger.getLogger(loggerName);

    private MLog() {
    }

    /**
     * 设置文件的存储路径
     */
    public static void setLogPath(String dir) {

        // The result of mkdirs is only logged, so LOG_PATH is still set when creating the
        // directory fails.
        File file = new File(dir);
        if (!file.exists()) {
            Log.e(TAG, "setLogPath: " + file.mkdirs());
        }
        LOG_PATH = dir;
    }

    /**
     * 初始化
     */
    public static void init(Context context) {
        init(context, null);
    }

    /**
     * The public init passes a null path, so the setLogPath branch is skipped and the directory
     * comes from an earlier setLogPath call or the default.
     */
    private static void init(Context context, String path) {
        if (context != null)
            LogConfig.apkPackage = context.getPackageName();

        if (!TextUtils.isEmpty(path)) {
            setLogPath(path + File.separator + LogConfig.apkPackage);
        }

        // Start at error level; the debug marker file below can lower the threshold to debug.
        LogConfig.setLogLevel(Log.ERROR);

        defaultLevel = new ErrorLevel();

        // This must run before isDebug, because it may fill LOG_PATH and isDebug looks for the
        // marker under it. Example: with LOG_PATH "/x/log", it checks "/x/log/debug" and the log
        // file goes to "/x/log/mctk".
        String realPath = getLogPath(LogConfig.apkPackage,context);
        if (isDebug()) {
            LogConfig.setLogLevel(Log.DEBUG);
            defaultLevel = new DebugLevel();
        }
        // Closing and removing the old handlers lets init run again without writing each record
        // twice or leaving file streams open.
        Handler[] handlers = mLogger.getHandlers();
        for (Handler handler : handlers) {
            handler.close();
            mLogger.removeHandler(handler);
        }

        try {
            JFileStreamHandler mHandler = new JFileStreamHandler(realPath, limit, DATE_INTERVAL, APPEND);

            // Both switches are read only here; if either is off, the handler stays OFF until init
            // runs again, even if the switches are turned on later.
            if (LogConfig.fileSwitch && LogConfig.exteralFileSwitch) {
                mHandler.setLevel(defaultLevel);
            } else {
                mHandler.setLevel(Level.OFF);
            }
            Log.e(TAG, "defaultLevel->" + mHandler.getLevel());
            mHandler.setEncoding(StandardCharsets.UTF_8.name());
            mHandler.setFormatter(new JLogFormatter());
            /**
             * 可用于降低控制台的日志输出。关闭父Hander列表
             */
            mLogger.setUseParentHandlers(false);
            mLogger.addHandler(mHandler);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static boolean isDebug() {
        String realPath = LOG_PATH + File.separator + DEBUG_FILE;
        File file = new File(realPath);
        return file.exists();
    }

    private static Level switchLevelObj() {
        switch (LogConfig.saveFileLevel) {
            case Log.INFO:
                return Level.INFO;
            case Log.WARN:
                return Level.WARNING;
            case Log.ERROR:
                return new ErrorLevel();
            case Log.DEBUG:
                return new DebugLevel();
            case Log.VERBOSE:
                return new VerboseLevel();

        }
        return Level.INFO;
    }


    /**
     * 获取文件输出路径
     */
    private static String getLogPath(String packgename,Context context) {
        // Fallback name used when there was no context or the package name is empty.
        String pkgName = TextUtils.isEmpty(packgename) ? "cn.com.mctk.log" : packgename;
        if (TextUtils.isEmpty(LOG_PATH)) {
            String defaultCustomPath = getLocalPath(pkgName,context);
            setLogPath(defaultCustomPath);
        }
        return LOG_PATH + File.separator + loggerName;
    }

    private static String getLocalPath(String pkgName,Context context) {
        String pathRoot;
        try {
            int sdkVersion = Build.VERSION.SDK_INT;
            Log.i(TAG, "sdkVersion=>" + sdkVersion + " ,targetVersion=>" + context.getApplicationInfo().targetSdkVersion);
            // Both the device and the app's target must be API 29 or higher to use the
            // app-specific external directory. Otherwise shared storage is used, for example
            // <external>/mctklog/<pkg>.
            if (context.getApplicationInfo().targetSdkVersion >= 29 && sdkVersion >= 29) {
                pathRoot = context.getExternalFilesDir(null).getAbsolutePath()+File.separator+"log";
            } else {
                pathRoot = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "mctklog" + File.separator + pkgName;
            }
        }catch (Exception e){
            Log.e(TAG, "getLocalPath: " + e);
            pathRoot = context.getFilesDir().getAbsolutePath()+File.separator+"log";
        }
        Log.i(TAG, "mctk log path : " + pathRoot);
        return pathRoot;
    }

    // ---------------------------------------------------------------------LOG---------------------------------------------------
    public static void v(String tag, String msg) {
        // Each level method logs to the console first and then to the file, and each path applies
        // its own filter.
        log(Log.VERBOSE, tag, msg);
        write(new VerboseLevel(), tag, msg);
    }

    public static void v(String tag, String msg, Throwable tr) {
        log(Log.VERBOSE, tag, msg, tr);
        write(new VerboseLevel(), tag, msg, tr);
    }

    public static void d(String tag, String msg) {
        log(Log.DEBUG, tag, msg);

        write(new DebugLevel(), tag, msg);
    }

    public static void d(String tag, String msg, Throwable tr) {
        log(Log.DEBUG, tag, msg, tr);

        write(new DebugLevel(), tag, msg, tr);
    }

    public static void i(String tag, String msg) {
        log(Log.INFO, tag, msg);
        // INFO and WARN use the standard java.util.logging levels, while verbose, debug and error
        // use the library's own Level classes.
        write(Level.INFO, tag, msg);
    }

    public static void i(String tag, String msg, Throwable tr) {
        log(Log.INFO, tag, msg, tr);
        write(Level.INFO, tag, msg, tr);
    }

    public static void w(String tag, String msg) {
        log(Log.WARN, tag, msg);
        write(Level.WARNING, tag, msg);
    }

    public static void w(String tag, String msg, Throwable tr) {

        log(Log.WARN, tag, msg, tr);

        write(Level.WARNING, tag, msg, tr);
    }

    public static void e(String tag, String msg) {
        log(Log.ERROR, tag, msg);

        write(new ErrorLevel(), tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        log(Log.ERROR, tag, msg, tr);

        write(new ErrorLevel(), tag, msg, tr);
    }

    // ------------------------------------------------------------------SPLIT--------------------------------------------------------

    private static void log(int type, String tag, String msg) {
        if (LogConfig.logSwitch) {
            // Android priorities rise from VERBOSE (2) to ERROR (6), so with the level at DEBUG
            // (3), INFO (4) passes and VERBOSE (2) is dropped.
            if (type >= LogConfig.getLogLevel()) {
                LogPrint.println(type, tag, msg);
            }
        }
    }

    private static void log(int type, String tag, String msg, Throwable tr) {
        if (LogConfig.logSwitch) {
            if (type >= LogConfig.getLogLevel()) {
                LogPrint.println(type, tag, msg, tr);
            }
        }
    }


    // ----------------------------------------------------------------File IO-----------------------------------------------
    private static void write(Level level, String tag, String msg) {
        if (LogConfig.fileSwitch && LogConfig.exteralFileSwitch) {
            // The logger level is reset on every call, so a change to defaultLevel made by init
            // takes effect on the next write.
            mLogger.setLevel(defaultLevel);
            // For tag "Net" and message "timeout" the record reads "Net timeout"; a null tag or
            // message prints as "null".
            mLogger.log(level, String.format("%s %s", tag, msg));
        }
    }

    private static void write(Level level, String tag, String msg, Throwable tr) {
        if (LogConfig.fileSwitch && LogConfig.exteralFileSwitch) {
            mLogger.setLevel(defaultLevel);
            mLogger.log(level, String.format("%s %s", tag, msg), tr);
        }
    }
}
