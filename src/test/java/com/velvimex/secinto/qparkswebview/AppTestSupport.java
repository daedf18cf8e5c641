package com.velvimex.secinto.qparkswebview;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.velvimex.secinto.qparkswebview.GUIs.FirstPageGUI;
import com.velvimex.secinto.qparkswebview.GUIs.LoginGUI;
import com.velvimex.secinto.qparkswebview.GUIs.ModifiedQAGUI;
import com.velvimex.secinto.qparkswebview.GUIs.SelectLanguageGUI;
import com.velvimex.secinto.qparkswebview.Objekte.Configuration;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

import stubs.CmsServer;

/**
 * Runs each test against a fresh CMS stand-in and drives the app from its launcher, as a user does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {

    protected CmsServer cms;
    protected Application app;

    @Before
    public void startCms() throws Exception {
        cms = CmsServer.start();
        Configuration.url = cms.url();
        app = RuntimeEnvironment.getApplication();
        setOnline(true);
        // The app keeps these in statics; a test starts without the previous test's screens.
        FirstPageGUI.dialog_adapter = null;
        ModifiedQAGUI.adapter = null;
    }

    @After
    public void stopAll() {
        // FirstPageGUI's upload worker never ends by itself.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getClass().getName().startsWith(FirstPageGUI.class.getName() + "$")) {
                thread.interrupt();
            }
        }
        cms.stop();
    }

    /** A device's Wi-Fi, connected or not, and no mobile data; the app reads the type names. */
    protected void setOnline(boolean online) {
        ShadowConnectivityManager connectivity = shadowOf(app.getSystemService(ConnectivityManager.class));
        connectivity.setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, "WIFI", online));
        connectivity.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, network(ConnectivityManager.TYPE_MOBILE, "MOBILE", false));
    }

    private static NetworkInfo network(int type, String typeName, boolean connected) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        ReflectionHelpers.setField(info, "mTypeName", typeName);
        return info;
    }

    /** Chooses Deutsch on the launcher and opens the login screen that it starts. */
    protected LoginGUI openLogin() {
        SelectLanguageGUI start = Robolectric.buildActivity(SelectLanguageGUI.class).setup().get();
        start.findViewById(R.id.buttonDeutsch).performClick();
        return Robolectric.buildActivity(LoginGUI.class, nextStarted(start)).setup().get();
    }

    /** Types the credentials, taps Anmelden and waits for the toast that answers it. */
    protected void submitLogin(LoginGUI login, String user, String password) {
        LoginGUI.usernameLogin.setText(user);
        LoginGUI.PasswordLogin.setText(password);
        ShadowToast.reset();
        login.findViewById(R.id.ButtonLogin).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
    }

    /** Opens the first page that the login started; its upload worker polls every pollMs. */
    protected FirstPageGUI openFirstPage(LoginGUI login, int pollMs) {
        Intent next = nextStarted(login);
        assertNotNull("the login opened no screen: " + ShadowToast.getTextOfLatestToast(), next);
        ActivityController<FirstPageGUI> controller = Robolectric.buildActivity(FirstPageGUI.class, next);
        controller.get().sleepTime = pollMs;
        return controller.setup().get();
    }

    protected FirstPageGUI loginOnline(String user, String password, int pollMs) {
        LoginGUI login = openLogin();
        submitLogin(login, user, password);
        return openFirstPage(login, pollMs);
    }

    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static String latestToast() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
