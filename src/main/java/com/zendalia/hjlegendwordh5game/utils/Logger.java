/*
 * Hands out one Logger per name, cached in a static Hashtable. Each logging call forwards to
 * android.util.Log, using that name as the tag, only while the static DEBUG flag is true. init
 * passes the Context to PathConfig.init, which reads a debug file from external storage and sets
 * DEBUG from its "debug" entry. Because the flag is checked on every call, changing it affects
 * loggers that were already handed out.
 */
package com.zendalia.hjlegendwordh5game.utils;

import android.content.Context;
import android.util.Log;

import java.io.PrintStream;
import java.util.Hashtable;

public class Logger {
    private static final Hashtable<String, Logger> loglist = new Hashtable<String, Logger>();
    public static boolean DEBUG = false;
    private String name;
    private static EmpytLogger emtpylog = null;

    /**
     * Synchronized together with the cache, so threads asking for the same name share one
     * instance: getLogger("Net") called twice returns the same object. Hashtable rejects null
     * keys, so a null name throws NullPointerException.
     */
    public static synchronized Logger getLogger(String name) {
        if (!loglist.containsKey(name)) {
            loglist.put(name, new Logger(name));
            return loglist.get(name);
        } else if (loglist.containsKey(name)) {
            return loglist.get(name);
        } else {
            if (emtpylog == null) {
                emtpylog = new EmpytLogger();
            }
            return emtpylog;
        }
    }

    /**
     * If the debug file is missing or empty, DEBUG keeps its value. A line "debug = true" turns
     * logging on, and any other value than "true" (case ignored) turns it off.
     */
    public static synchronized void init(Context ctx) {
        PathConfig.init(ctx);
    }

    public static boolean isDebugMode() {
        return DEBUG;
    }

    /**
     * Every override ignores its arguments, so this subclass writes nothing even while DEBUG is
     * true; it uses the protected constructor and leaves name null.
     */
    static class EmpytLogger extends Logger {

        public EmpytLogger() {
            super();
        }

        public void setPrintStream(PrintStream ps) {
            // do nothing
        }

        @Override
        public void d(String msg) {
            // do nothing
        }

        @Override
        public void w(String msg) {
            // do nothing
        }

        @Override
        public void e(String msg) {
            // do nothing
        }

        @Override
        public void i(String msg) {
            // do nothing
        }

        @Override
        public void v(String msg) {
            // do nothing
        }

        @Override
        public void d(String msg, Throwable t) {
            // do nothing
        }

        @Override
        public void w(String msg, Throwable t) {
            // do nothing
        }

        @Override
        public void e(String msg, Throwable t) {
            // do nothing
        }

        @Override
        public void i(String msg, Throwable t) {
            // do nothing
        }

        @Override
        public void v(String msg, Throwable t) {
            // do nothing
        }

    }

    /**
     * Private, so named loggers are created only through getLogger and its cache.
     */
    private Logger(String name) {
        this.name = name;
    }

    protected Logger() {

    }

    /**
     * 调试模式的日志
     *
     * @param msg
     */
    public void d(String msg) {
        if (DEBUG) {
            Log.d(name, msg);
        }
    }

    public void w(String msg) {
        if (DEBUG) {
            Log.w(name, msg);
        }
    }

    public void e(String msg) {
        if (DEBUG) {
            Log.e(name, msg);
        }
    }

    public void i(String msg) {
        if (DEBUG) {
            Log.i(name, msg);
        }
    }

    public void v(String msg) {
        if (DEBUG) {
            Log.v(name, msg);
        }
    }

    /**
     * The Throwable overloads pass the throwable to Log, which appends its stack trace to the
     * message.
     */
    public void d(String msg, Throwable t) {
        if (DEBUG) {
            Log.d(name, msg, t);
        }
    }

    public void w(String msg, Throwable t) {
        if (DEBUG) {
            Log.w(name, msg, t);
        }
    }

    public void e(String msg, Throwable t) {
        if (DEBUG) {
            Log.e(name, msg, t);
        }
    }

    public void i(String msg, Throwable t) {
        if (DEBUG) {
            Log.i(name, msg, t);
        }
    }

    public void v(String msg, Throwable t) {
        if (DEBUG) {
            Log.v(name, msg, t);
        }
    }
}
