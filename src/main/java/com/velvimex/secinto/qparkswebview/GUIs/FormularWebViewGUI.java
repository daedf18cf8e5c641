/*
 * Hosts a quality form inside a WebView and picks one of three ways to fill it, based on the
 * from_activity extra of the starting intent. For a new form, it takes the HTML template of the
 * type whose name equals FirstPageGUI.clicked and injects button handlers. It then wraps the
 * result in a page with CSS and scripts, passes it through
 * HTMLParser.changePflichtfelderCursiveAndAddStar and loads it. For a saved form, it looks up the
 * matching ModifiedQA by name and hands its serialized data to an HTMLParser task. The public
 * static fields keep the current form's name, creation time, type and record where other classes
 * can read them. Leaving through the drawer or the back key first asks for confirmation, and
 * onStart keeps the locale in line with SelectLanguageGUI.lang.
 */
package com.velvimex.secinto.qparkswebview.GUIs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

import com.velvimex.secinto.qparkswebview.API.HTMLParser;
import com.velvimex.secinto.qparkswebview.API.VelviMexJavaScriptInterface;
import com.velvimex.secinto.qparkswebview.Objekte.ModifiedQA;
import com.velvimex.secinto.qparkswebview.Objekte.Types;
import com.velvimex.secinto.qparkswebview.R;
import com.velvimex.secinto.qparkswebview.Utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Registers itself as the drawer's item listener in onCreate, so drawer taps arrive in
 * onNavigationItemSelected.
 */
public class FormularWebViewGUI extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Holds the from_activity extra of the starting intent; onCreate compares it against three
     * Configuration constants to choose how the form is filled.
     */
    public static String previousActivity;
    /**
     * Creation timestamp of the form on screen: freshly formatted for a new form, copied from the
     * record for a saved one.
     */
    public static String datumOfCreation;
    /**
     * HTML of the saved record being edited; the new-form branch does not set it, so it can still
     * hold a value from an earlier form.
     */
    public static String currentHtml;
    /**
     * A new form is named after its creation timestamp, while a saved form keeps its stored name.
     */
    public static String modifiedQaName;
    public static Intent mIntent;
    public static WebView webView;
    public static Context context;
    public static boolean ja_clicked = false;
    /**
     * Type id of the form on screen, taken from Types for new forms and from the ModifiedQA record
     * otherwise.
     */
    public static int qa_type;
    /**
     * Set only when a saved record is opened; the new-form branch leaves it unchanged.
     */
    public static ModifiedQA current_qa;

    @Override
    protected void onStart() {
        super.onStart();

        // The configuration object is changed in place below, and updateConfiguration then applies
        // it to the resources.
        Resources resources = getResources();
        Configuration configuration = resources.getConfiguration();
        Locale current_locale = configuration.locale;
        Locale correct_locale = new Locale(SelectLanguageGUI.lang);

        // Runs only when the language chosen in SelectLanguageGUI differs from the current locale,
        // so a normal restart does no extra work.
        if (!current_locale.equals(correct_locale)) {
            configuration.locale = correct_locale;
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());

            // The drawer menu was inflated with the old locale's strings, so the first three item
            // titles are set again. This needs the menu to have at least three top-level items.
            NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
            Menu m = navigationView.getMenu();
            m.getItem(0).setTitle(R.string.neue_qa);
            m.getItem(1).setTitle(R.string.offene_qas);
            m.getItem(2).setTitle(R.string.protokoll);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_formular_web_view_gui);

        Toolbar myToolbar = (Toolbar) findViewById(R.id.my_toolbar);
        setSupportActionBar(myToolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        // Kept statically because the confirmation dialogs below are built on this context.
        context = this;

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Loop through menu items
        Menu m = navigationView.getMenu();
        // Only items inside submenus get the font from Utils.applyFontToMenuItem; top-level items
        // keep the default.
        for (int i = 0; i < m.size(); i++) {
            MenuItem mi = m.getItem(i);

            //for applying a font to subMenu ...
            SubMenu subMenu = mi.getSubMenu();
            if (subMenu != null && subMenu.size() > 0) {
                for (int j = 0; j < subMenu.size(); j++) {
                    MenuItem subMenuItem = subMenu.getItem(j);
                    Utils.applyFontToMenuItem(subMenuItem);
                }
            }
        }

        myToolbar.setNavigationIcon(R.drawable.menu_icon);
        // The toolbar's navigation button toggles the drawer: it closes an open drawer and opens a
        // closed one.
        myToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
                if (drawer.isDrawerOpen(GravityCompat.START)) {
                    drawer.closeDrawer(GravityCompat.START);
                } else {
                    drawer.openDrawer(GravityCompat.START);
                }

            }
        });

        webView = (WebView) findViewById(R.id.webView1);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setDomStorageEnabled(true);
        // JavaScript must be on for the injected onClick handlers and the page scripts to run.
        webView.getSettings().setJavaScriptEnabled(true);
        // With overview mode, wide viewport and an initial scale of 1, the page is laid out at its
        // own width and then scaled down to fit the screen.
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.setInitialScale(1);
        // The view is made transparent first, so the drawable set next shows behind the page.
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setBackgroundResource(R.drawable.wvbg);
        webView.setWebChromeClient(new WebChromeClient());
        // Exposes the interface object to page scripts as window.Android, bound to this activity.
        webView.addJavascriptInterface(new VelviMexJavaScriptInterface(this), "Android");
        mIntent = getIntent();
        previousActivity = mIntent.getStringExtra(com.velvimex.secinto.qparkswebview.Objekte.Configuration.from_activity);
        // If the extra matches none of the three constants, nothing is loaded and the WebView
        // stays empty.
        if (previousActivity.equals(com.velvimex.secinto.qparkswebview.Objekte.Configuration.activity_firstPageGui)) {

            // Every type whose name equals FirstPageGUI.clicked is processed; a later match
            // overwrites the fields and loads its page again.
            for (Types type : FirstPageGUI.database.getAllTypes()) {
                if (type.getType_name().equals(FirstPageGUI.clicked)) {

                    Date curDate = new Date();
                    // The pattern gives day-month-year and 24-hour time to the second, so two
                    // forms created in the same second get the same name.
                    SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                    String date = format.format(curDate);

                    modifiedQaName = date;
                    datumOfCreation = date;
                    qa_type = type.getType_id();

                    // The inserted quote closes the class attribute, so class="btn btn-qc-save"
                    // becomes class="btn btn-qc-save" onClick="getHTML()". Every occurrence of
                    // each marker is replaced.
                    String button_save_replace = type.getForm().replace("btn-qc-cancel", "btn-qc-cancel\" onClick=\"closeActivity()")
                            .replace("btn-qc-save", "btn-qc-save\" onClick=\"getHTML()");

                    // availableTags is set in an inline script placed before the two velvimex
                    // scripts, so it is already defined when they load. The second argument true
                    // is passed through to the parser unchanged.
                    button_save_replace = HTMLParser.changePflichtfelderCursiveAndAddStar(
                            "<html><head>" +
                                    "<link rel=\"stylesheet\" type=\"text/css\" href=\"bootstrap.css\">" +
                                    "<link rel=\"stylesheet\" type=\"text/css\" href=\"jquery.ui.datepicker.css\">" +
                                    "<link rel=\"stylesheet\" type=\"text/css\" href=\"jquery-ui.css\">" +
                                    "<meta charset=\"UTF-8\">" +
                                    "</head>" +
                                    "<body>" +
                                    "<script src='jquery-1.4.2.min.js' type='text/javascript'></script>" +
                                    "<script src='jqueryUi.js' type='text/javascript'></script>" +
                                    "<script src='bootstrap-min.js' type='text/javascript'></script>" +
                                    "<script>var availableTags = " + Utils.availableTags(FirstPageGUI.clicked) + "</script>" +
                                    "<script src='velvimex.js' type='text/javascript'></script>" +
                                    "<script src='velvimex-jquery.js' type='text/javascript'></script>" +
                                    "</body>" +
                                    "<form id=\"createCFrom\">" +
                                    button_save_replace +
                                    "</form></html>", true);

                    // The asset base URL makes relative references such as bootstrap.css and
                    // velvimex.js resolve to files in the app's assets. An opening ui-widget div
                    // is put in front of the parsed page.
                    webView.loadDataWithBaseURL("file:///android_asset/", "<div class=\"ui-widget\">\n" + button_save_replace, "text/html", "UTF-8", null);

                }
            }

        } else if (previousActivity.equals(com.velvimex.secinto.qparkswebview.Objekte.Configuration.activity_modifiedQA)) {
            // The records come from the database for the current user's id together with
            // status_gesendet.
            ArrayList<ModifiedQA> allModifiedQAs = FirstPageGUI.database.getQaForCertainUserExceptSendbar(Utils.getCurrentUser().getUserId(), com.velvimex.secinto.qparkswebview.Objekte.Configuration.status_gesendet);
            for (ModifiedQA mod_qa : allModifiedQAs) {
                // Matches on the name chosen in ModifiedQAGUI. Each record with that name sets the
                // fields and starts its own parser task.
                if (mod_qa.getName().equals(ModifiedQAGUI.clicked_QA)) {
                    modifiedQaName = mod_qa.getName();
                    current_qa = mod_qa;
                    currentHtml = mod_qa.getHtml();
                    qa_type = mod_qa.getQa_type();
                    datumOfCreation = mod_qa.getDatumOfCreation();
                    Log.d("SERIALIZED WV", mod_qa.getSerialized());

                    // The form is filled asynchronously: the serialized data goes to an HTMLParser
                    // task rather than being loaded here.
                    new HTMLParser().execute(mod_qa.getSerialized());
                }
            }

        } else if (previousActivity.equals(com.velvimex.secinto.qparkswebview.Objekte.Configuration.activity_firstPageGui_dialog)) {
            // Same lookup as the branch above, but the name to match comes from
            // FirstPageGUI.clicked.
            ArrayList<ModifiedQA> allModifiedQAs = FirstPageGUI.database.getQaForCertainUserExceptSendbar(Utils.getCurrentUser().getUserId(), com.velvimex.secinto.qparkswebview.Objekte.Configuration.status_gesendet);
            for (ModifiedQA mod_qa : allModifiedQAs) {
                if (mod_qa.getName().equals(FirstPageGUI.clicked)) {
                    modifiedQaName = mod_qa.getName();
                    current_qa = mod_qa;
                    currentHtml = mod_qa.getHtml();
                    qa_type = mod_qa.getQa_type();
                    datumOfCreation = mod_qa.getDatumOfCreation();
                    Log.d("SERIALIZED WV", mod_qa.getSerialized());

                    new HTMLParser().execute(mod_qa.getSerialized());
                }
            }

        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Each of the three drawer targets shows the same confirmation dialog and navigates only
        // when it is confirmed.
        if (id == R.id.NewQA) {
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:

                            //Clearing all previous activities and starting a new one - FirstPageGUI
                            Intent intent = new Intent(FormularWebViewGUI.this.getApplicationContext(), FirstPageGUI.class);
                            // CLEAR_TOP finishes the activities above FirstPageGUI, including this
                            // form, when FirstPageGUI is already on the back stack.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            overridePendingTransition(R.anim.enter_from_left, R.anim.exit_on_right);

                            dialog.dismiss();

                            break;

                        case DialogInterface.BUTTON_NEGATIVE:
                            //No button clicked
                            dialog.dismiss();
                            break;
                    }
                }
            };

            // show() returns at once, so the drawer is closed and true is returned below before
            // the user answers.
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(R.string.formular_verlassen_ohne_speichern).setPositiveButton(R.string.ja, dialogClickListener)
                    .setNegativeButton(R.string.nein, dialogClickListener).show();

        }

        if (id == R.id.offeneQA) {
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:

                            // The list is read again when the user confirms, so the count reflects
                            // the database at that moment.
                            ArrayList<ModifiedQA> qas = FirstPageGUI.database.getQaForCertainUserExceptSendbar(Utils.getCurrentUser().getUserId(), com.velvimex.secinto.qparkswebview.Objekte.Configuration.status_gesendet);
                            // With no records it only shows a toast, and the user stays on this
                            // form.
                            if (qas.size() > 0) {
                                //Clearing all previous activities and starting a new one - ModifiedQAGUI
                                Intent intent = new Intent(FormularWebViewGUI.this.getApplicationContext(), ModifiedQAGUI.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                overridePendingTransition(R.anim.enter_from_left, R.anim.exit_on_right);

                            } else {
                                Toast.makeText(FormularWebViewGUI.this, R.string.keine_offene_qas, Toast.LENGTH_SHORT).show();
                            }
                            dialog.dismiss();

                            break;

                        case DialogInterface.BUTTON_NEGATIVE:
                            //No button clicked
                            dialog.dismiss();
                            break;
                    }
                }
            };

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(R.string.formular_verlassen_ohne_speichern).setPositiveButton(R.string.ja, dialogClickListener)
                    .setNegativeButton(R.string.nein, dialogClickListener).show();
        }

        if (id == R.id.Protokoll) {
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:

                            //Clearing all previous activities and starting a new one - ProtokollGUI
                            Intent intent = new Intent(FormularWebViewGUI.this.getApplicationContext(), ProtokollGUI.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            overridePendingTransition(R.anim.enter_from_left, R.anim.exit_on_right);

                            dialog.dismiss();

                            break;

                        case DialogInterface.BUTTON_NEGATIVE:
                            //No button clicked
                            dialog.dismiss();
                            break;
                    }
                }
            };

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(R.string.formular_verlassen_ohne_speichern).setPositiveButton(R.string.ja, dialogClickListener)
                    .setNegativeButton(R.string.nein, dialogClickListener).show();
        }

        // Runs for every item, whether or not a dialog was shown; returning true marks the item as
        // selected.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so the back key does nothing until the dialog is
        // confirmed.
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        // Yes button clicked
                        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
                        // Confirming while the drawer is open only closes the drawer, and a second
                        // confirmed back press is needed to finish.
                        if (drawer.isDrawerOpen(GravityCompat.START)) {
                            drawer.closeDrawer(GravityCompat.START);
                        } else {
                            finish();
                        }
                        dialog.dismiss();
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        //No button clicked
                        dialog.dismiss();
                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(R.string.formular_verlassen_ohne_speichern).setPositiveButton(R.string.ja, dialogClickListener)
                .setNegativeButton(R.string.nein, dialogClickListener).show();
    }
}
