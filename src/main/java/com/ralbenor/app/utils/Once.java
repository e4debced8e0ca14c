package com.ralbenor.app.utils;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * 只执行一次：Once.host(this).run(key, task) runs the task the first time its key is given for
 * that host, and never again for the same host; each key counts on its own, and another host
 * (a new fragment) starts afresh. Hosts are held weakly, so a finished host is let go.
 */
public class Once {
    private static final Map<Object, Once> HOSTS = new WeakHashMap<>();

    private final Set<String> mDoneKeys = new HashSet<>();

    private Once() {
    }

    public static synchronized Once host(Object host) {
        Once once = HOSTS.get(host);
        if (once == null) {
            once = new Once();
            HOSTS.put(host, once);
        }
        return once;
    }

    public void run(String key, Runnable task) {
        if (mDoneKeys.add(key)) {
            task.run();
        }
    }
}
