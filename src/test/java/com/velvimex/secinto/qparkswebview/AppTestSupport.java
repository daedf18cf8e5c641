package com.velvimex.secinto.qparkswebview;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.ListView;

import com.velvimex.secinto.qparkswebview.API.VelviMexJavaScriptInterface;
import com.velvimex.secinto.qparkswebview.GUIs.FirstPageGUI;
import com.velvimex.secinto.qparkswebview.GUIs.FormularWebViewGUI;
import com.velvimex.secinto.qparkswebview.GUIs.LoginGUI;
import com.velvimex.secinto.qparkswebview.GUIs.ModifiedQAGUI;
import com.velvimex.secinto.qparkswebview.GUIs.SelectLanguageGUI;
import com.velvimex.secinto.qparkswebview.Objekte.Configuration;
import com.velvimex.secinto.qparkswebview.Objekte.ModifiedQA;
import com.velvimex.secinto.qparkswebview.Objekte.Question;
import com.velvimex.secinto.qparkswebview.Utils.Utils;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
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
        FirstPageGUI.alertDialog = null;
        ModifiedQAGUI.adapter = null;
    }

    @After
    public void stopAll() {
        // FirstPageGUI's upload worker never ends by itself.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getClass().getName().startsWith(FirstPageGUI.class.getName() + "$")) {
                thread.interrupt();
                try {
                    thread.join(5000);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        }
        if (FirstPageGUI.database != null) {
            FirstPageGUI.database.close();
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

    /** Taps a form type on the first page and opens the form that it starts. */
    protected FormularWebViewGUI openForm(FirstPageGUI firstPage, String type) {
        ListView list = firstPage.findViewById(R.id.mainListView);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (type.equals(list.getAdapter().getItem(i))) {
                list.getAdapter().getView(i, null, list).findViewById(R.id.rowTextView).performClick();
            }
        }
        return Robolectric.buildActivity(FormularWebViewGUI.class, nextStarted(firstPage)).setup().get();
    }

    /** The page that the form's WebView shows. */
    protected static String page() {
        return shadowOf(FormularWebViewGUI.webView).getLastLoadDataWithBaseURL().data;
    }

    /**
     * Taps the page's save button: getHTML() hands these fields to the "Android" interface with the
     * checked radios, the radio names and the page's labels, as velvimex.js does.
     */
    protected static void save(String serialized) throws Exception {
        List<String> checked = new ArrayList<>();
        Set<String> radios = new LinkedHashSet<>();
        Document page = Jsoup.parse(page());
        for (Element radio : page.select("input[type=radio]")) {
            radios.add(radio.attr("name"));
        }
        for (String pair : serialized.split("&")) {
            String[] nameValue = pair.split("=");
            if (radios.contains(nameValue[0]) && nameValue.length > 1) {
                checked.add(nameValue[0] + " " + nameValue[1]);
            }
        }
        List<String> labels = new ArrayList<>();
        for (Element label : page.select("label")) {
            labels.add(label.attr("for") + "=" + label.text());
        }
        VelviMexJavaScriptInterface android = (VelviMexJavaScriptInterface) shadowOf(FormularWebViewGUI.webView).getJavascriptInterface("Android");
        android.getModifiedQA(checked.toArray(new String[0]), page(), radios.toArray(new String[0]), serialized, labels.toArray(new String[0]));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Opens a form type in a new second (the creation second is a QA's key), adds a comment to
     * q_kicker as the comment dialog stores it, and saves the fields; with fields missing, it
     * answers Speichern. Returns the QA's creation date.
     */
    protected String saveNewQa(FirstPageGUI firstPage, String type, String serialized, boolean missing) throws Exception {
        Thread.sleep(1000 - System.currentTimeMillis() % 1000);
        openForm(firstPage, type);
        String created = FormularWebViewGUI.datumOfCreation;
        FirstPageGUI.database.createQuestionForm(new Question(0, "q_kicker", "Kante", "abgeschliffen",
                Utils.getCurrentUser().getUserId(), created, null, "ja"));
        save(serialized);
        if (missing) {
            ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        return created;
    }

    /** The current user's QAs as the database holds them. */
    protected static List<ModifiedQA> savedQas() {
        return FirstPageGUI.database.getQaforCertainUser(Utils.getCurrentUser().getUserId());
    }

    /** The current user's QA of this creation date, or null. */
    protected static ModifiedQA savedQa(String created) {
        for (ModifiedQA qa : savedQas()) {
            if (qa.getDatumOfCreation().equals(created)) {
                return qa;
            }
        }
        return null;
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
