/*
 * Runs AppSession's run method through JUnitCore and prints each failure's trace to stderr. It
 * then prints an OK or FAILED line with the run time and exits with 0 on success and 1 otherwise.
 */
package com.vr9.cv62.tvl;

import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/** Starts the app under Robolectric, its host here (through JUnit's runner, without surefire). */
public class Main {
    public static void main(String[] args) {
        Result r = new JUnitCore().run(Request.method(AppSession.class, "run"));
        for (Failure f : r.getFailures()) System.err.println(f.getTrace());
        System.out.println("[app] " + (r.wasSuccessful() ? "OK" : "FAILED") + " in " + r.getRunTime() + " ms");
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
