package com.dordato.ipclibrary.common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A cached pool drops threads idle for 60 s, so a quiet pool holds none.
 */
public class Global {
    /**
     * The pool every device call runs on. It grows as needed, because SDK calls block (a login
     * waits up to 60 s) and several run at once.
     */
    public static ExecutorService es = Executors.newCachedThreadPool();
}
