package com.elrovo.fashionmii.host;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Starts the stand-in server before the first test of a run (surefire registers this listener), so
 * that every test finds the server of the setting up, whichever test touches the app first.
 */
public class ServerListener extends RunListener {

    @Override
    public void testRunStarted(Description description) {
        AppHost.ensureServer();
    }
}
