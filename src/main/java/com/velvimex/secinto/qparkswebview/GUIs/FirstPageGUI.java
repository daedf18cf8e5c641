/*
 * Shows the list of form types after login, opens the local database and runs a background sender
 * that posts QAs marked wird_gesendet to the server. Each server result goes to the UI through a
 * Handler, which shows a toast and refreshes the open-QA lists. The static fields database,
 * mod_qas, dialog_adapter and alertDialog are shared by the sender thread, the handler, the
 * start-up dialog, and other screens such as ModifiedQAGUI and FormularWebViewDialogGUI. When the
 * user arrives from login with open QAs, a dialog lists them, and its send-all button marks
 * sendbar QAs as wird_gesendet so the sender picks them up in its next cycle. onCreate sets
 * database before it starts the thread, and onDestroy interrupts the thread.
 */
package com.velvimex.secinto.qparkswebview.GUIs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.api.client.util.Strings;
import com.velvimex.secinto.qparkswebview.API.AsyncTaskUpdateLLD;
import com.velvimex.secinto.qparkswebview.API.JSONParser;
import com.velvimex.secinto.qparkswebview.API.JSONParserSave;
import com.velvimex.secinto.qparkswebview.API.JSONParserUpdateUserLLD;
import com.velvimex.secinto.qparkswebview.Adapters.FirstPageAdapter;
import com.velvimex.secinto.qparkswebview.Adapters.FirstPageDialogAdapter;
import com.velvimex.secinto.qparkswebview.Database.DatabaseHelper;
import com.velvimex.secinto.qparkswebview.Objekte.Configuration;
import com.velvimex.secinto.qparkswebview.Objekte.LastLoginDate;
import com.velvimex.secinto.qparkswebview.Objekte.ModifiedQA;
import com.velvimex.secinto.qparkswebview.Objekte.Question;
import com.velvimex.secinto.qparkswebview.Objekte.Types;
import com.velvimex.secinto.qparkswebview.Objekte.UserManagement;
import com.velvimex.secinto.qparkswebview.R;
import com.velvimex.secinto.qparkswebview.Synchronization.SendDataToServer;
import com.velvimex.secinto.qparkswebview.Utils.Utils;

import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class FirstPageGUI extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    private ListView mainListView;
    public static boolean no_dialog;
    public static String previousActivity;
    public static boolean show = true;
    /**
     * Pause in milliseconds before each polling cycle. The thread reads it every cycle, so a
     * change takes effect at the next pause.
     */
    public int sleepTime = 5000;
    public static Intent mIntent;
    /**
     * Replaced on every onCreate and read by the sender thread and by other screens through this
     * static reference.
     */
    public static DatabaseHelper database;
    public static AlertDialog alertDialog;
    public static FirstPageDialogAdapter dialog_adapter;
    public static ArrayList<UserManagement> users;
    public static ArrayList<ModifiedQA> mod_qas;
    public static ListView mainListViewDialog;
    public static ArrayList<Types> all_types;
    public static Context context;
    public static String clicked = "";

    /**
     * Polling sender. Every sleepTime ms (5000 by default) it loads the current user's QAs with
     * status wird_gesendet and sends them one by one. It runs until onDestroy interrupts it.
     */
    Thread thread = new Thread() {
        @Override
        public void run() {
            // An exception ends only the current cycle; the next one reads the connection again
            // after its pause.
            while (true) try {
                while (true) {
                    // The connection is checked before the pause, so the batch relies on a state
                    // up to sleepTime ms old; a request that then fails surfaces as an exception
                    // below.
                    boolean connected = LoginGUI.haveNetworkConnection();
                    sleep(sleepTime);
                    // Runs on the worker thread and needs a current user; the batch is a snapshot,
                    // so QAs marked wird_gesendet later wait for the next cycle.
                    ArrayList<ModifiedQA> qas = database.getQaForCertainUserWirdGesendet(Utils.getCurrentUser().getUserId(), Configuration.wird_gesendet);
                    int qas_size = qas.size();
                    // Each handled response lowers qas_size by exactly one, so the loop ends when
                    // the whole batch is answered. Without a connection, or once a request fails,
                    // the batch waits for the next cycle.
                    while (connected && qas_size > 0) {
                        // the index only advances once a response was handled
                        int i = 0;
                        while (i < qas.size()) {
                            ModifiedQA qa = qas.get(i);
                            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            Date current_date = new Date();
                            String date = dateFormat.format(current_date);
                            LastLoginDate lld = database.getLastLoginDateForCertainUser(Utils.getCurrentUser().getUserId());

                            // The difference is computed by Utils between now and the stored last
                            // login date of the current user.
                            long diff = Utils.getDifferenceBetweenDates(current_date, lld.getLast_login_date());

                            // Below 1 the QA is sent at once. Otherwise the login is repeated
                            // first with the stored username and password, and the returned last
                            // login date is parsed before sending.
                            if (diff < 1) {
                                SendDataToServer.sendNameValuePairs(qa);
                            } else {
                                ArrayList<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(Configuration.NAME_VAL_PAIR_SIZE);
                                nameValuePair.add(new BasicNameValuePair(Configuration.app_action, Configuration.post_login));
                                nameValuePair.add(new BasicNameValuePair(Configuration.ajax_username, LoginGUI.username));
                                nameValuePair.add(new BasicNameValuePair(Configuration.ajax_pwd, LoginGUI.pwd));
                                AsyncTaskUpdateLLD async_updatelld = new AsyncTaskUpdateLLD();
                                async_updatelld.execute(nameValuePair);
                                // Blocks the worker thread until the login request answers; a
                                // failure here throws ExecutionException outside the inner try, so
                                // the outer catch ends the whole cycle.
                                JSONObject updateLld_response = async_updatelld.get();
                                JSONParserUpdateUserLLD.parseJsonDataLLD(updateLld_response);
                                SendDataToServer.sendNameValuePairs(qa);
                            }

                            try {
                                Message msg = new Message();
                                Bundle bundle = new Bundle();
                                // Blocks until the request started by sendNameValuePairs has
                                // answered. After an ExecutionException the QA stays queued and is
                                // sent again in the next cycle.
                                JSONObject response = SendDataToServer.asyncTask.get();
                                JSONParserSave.parseJsonData(response);
                                // Maps the server code to a new status: gespeichert becomes
                                // status_gesendet and deletes the sent questions,
                                // nicht_gespeichert and "no-action" become status_bearbeitet, and
                                // any other code becomes status_sendbar with a request to log in
                                // again. Every branch counts the QA as answered.
                                if (JSONParserSave.error_code.equals(Configuration.error_code_gespeichert)) {
                                    qa.setStatus(Configuration.status_gesendet);
                                    database.updateQa(qa);
                                    // The local questions are removed only after the server
                                    // confirmed the save, so a failed send keeps them for a later
                                    // attempt.
                                    for (Question question : SendDataToServer.questions_to_send) {
                                        database.deleteQuestion(question);
                                    }

                                    bundle.putString(Configuration.message, qa.getName() + " " + getString(R.string.erfolgreich_gesendet));
                                    msg.setData(bundle);
                                    // Toasts and adapters must be touched on the main thread, so
                                    // the result is posted to the handler instead of being shown
                                    // here.
                                    handler.sendMessage(msg);
                                    qas_size--;
                                    i++;
                                    Log.d("save", Configuration.error_code_gespeichert);
                                } else if (JSONParserSave.error_code.equals(Configuration.error_code_nicht_gespeichert)) {
                                    qa.setStatus(Configuration.status_bearbeitet);
                                    database.updateQa(qa);
                                    bundle.putString(Configuration.message, qa.getName() + " " + getString(R.string.nicht_erfolgreich_gesendet));
                                    msg.setData(bundle);
                                    handler.sendMessage(msg);
                                    qas_size--;
                                    i++;
                                    Log.d("save 2", Configuration.error_code_nicht_gespeichert);
                                } else if(JSONParserSave.error_code.equals("no-action")) {
                                    qa.setStatus(Configuration.status_bearbeitet);
                                    database.updateQa(qa);
                                    bundle.putString(Configuration.message, qa.getName() + " " + getString(R.string.nicht_erfolgreich_gesendet));
                                    msg.setData(bundle);
                                    handler.sendMessage(msg);
                                    Log.d("save 44", "no-action");
                                    qas_size--;
                                    i++;
                                }else {
                                    qa.setStatus(Configuration.status_sendbar);
                                    database.updateQa(qa);
                                    bundle.putString(Configuration.message, getString(R.string.bitte_nochmal_einloggen));
                                    msg.setData(bundle);
                                    handler.sendMessage(msg);
                                    qas_size--;
                                    i++;
                                    Log.d("save", Configuration.error_code);
                                }
                            } catch (ExecutionException e) {
                                e.printStackTrace();
                                // Setting the count to zero together with the break leaves both
                                // inner loops, and the outer loop starts a new cycle after the
                                // next pause.
                                qas_size = 0;
                                break;
                            }
                        }
                    }
                }
            } catch (InterruptedException e) {
                // An interrupt from onDestroy arrives while the thread waits in sleep or in a
                // blocking get, and returning here ends the thread for good.
                return;
            } catch (JSONException e) {
                // These exceptions end the cycle, and the QAs still queued are sent in a later one.
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            } catch (ParseException e) {
                e.printStackTrace();
            } catch (CancellationException e) {
                // A request whose connection failed is cancelled (SendDataToServerAsyncTask).
                e.printStackTrace();
            }
        }
    };

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * even though messages come from the sender thread.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            Toast.makeText(getApplicationContext(), bundle.getString(Configuration.message), Toast.LENGTH_LONG).show();
            mod_qas.clear();
            // Reloads the open QAs from the database so that the lists reflect the status the
            // sender just wrote.
            mod_qas = database.getQaForCertainUserExceptSendbar(Utils.getCurrentUser().getUserId(), Configuration.status_gesendet);
            if (dialog_adapter != null) {
                // dialog_adapter is only assigned after alertDialog is created, so a dialog exists
                // here; it is closed once nothing is open any more.
                if (mod_qas.size() == 0) {
                    alertDialog.dismiss();
                } else {
                    dialog_adapter.refreshList(mod_qas);
                }
            }

            // ModifiedQAGUI's adapter is refreshed as well, because both screens list the same
            // open QAs.
            if (ModifiedQAGUI.adapter != null) {
                ModifiedQAGUI.adapter.refreshList(mod_qas);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Stored statically so the send-all click listener can build a new adapter with this
        // activity as its context.
        context = this;
        setContentView(R.layout.activity_first_page_gui);
        Toolbar myToolbar = (Toolbar) findViewById(R.id.my_toolbar);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // Creates the shared ConnectivityManager when this screen is reached without one set.
        if (LoginGUI.cm == null) {
            LoginGUI.cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        // Online after an online login in this run (only that sets JSONParser.version), the
        // database opens with the version from JSONParser and is refreshed from this run's login
        // data. Otherwise it uses the version saved in preferences, or 0 if none was saved, and
        // keeps what it holds.
        if (LoginGUI.haveNetworkConnection() && JSONParser.version > 0) {
            database = new DatabaseHelper(this, Configuration.database_name, null, JSONParser.version);
            Utils.updateDatabase(Utils.getAllUserNamesFromDB(database.getAllUsers()));
        } else {
            SharedPreferences prefs = getSharedPreferences(
                    Configuration.db_version, Context.MODE_PRIVATE);
            int db_version = prefs.getInt(Configuration.db_version, 0);
            database = new DatabaseHelper(this, Configuration.database_name, null, db_version);
        }
        // The from_activity extra decides below whether the post-login work and the dialog run; it
        // may be null.
        mIntent = getIntent();
        previousActivity = mIntent.getStringExtra(Configuration.from_activity);
        // The thread reads database from its first cycle on, so it must start after the database
        // is assigned above. Each activity instance owns its own thread object, which can be
        // started only once.
        thread.start();

        TextView mainTitle = (TextView) findViewById(R.id.toolbarTitleFormularMain);
        mainTitle.setTypeface(Utils.robotoFont);

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        Utils.updateFontOfMenuItems(navigationView.getMenu());

        myToolbar.setNavigationIcon(R.drawable.menu_icon);
        myToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
                if (drawer.isDrawerOpen(Gravity.START)) {
                    drawer.closeDrawer(Gravity.START);
                } else {
                    drawer.openDrawer(Gravity.START);
                }
            }
        });

        mainListView = (ListView) findViewById(R.id.mainListView);
        // Removes blue line below every item of the ListView
        mainListView.setDivider(null);
        mainListView.setDividerHeight(0);

        // The main list is filled with the type names read from the freshly opened database.
        FirstPageAdapter adapter = new FirstPageAdapter(Utils.getAllTypeNames(database.getAllTypes()), this);
        mainListView.setAdapter(adapter);
        // Open QAs of the current user, queried with status_gesendet; this list drives the dialog
        // and the handler's refreshes.
        mod_qas = database.getQaForCertainUserExceptSendbar(Utils.getCurrentUser().getUserId(), Configuration.status_gesendet);

        // Only the arrival from LoginGUI stores the login results and may show the open-QA dialog,
        // so returning from other screens skips both.
        if (!Strings.isNullOrEmpty(previousActivity)) {
            if (previousActivity.equals(Configuration.activity_loginGui)) {
                // The validation is written only when login returned a non-empty one, so an empty
                // value never overwrites the stored one.
                if (JSONParser.currentUser != null && !Strings.isNullOrEmpty(JSONParser.currentUser.getValidation())) {
                    database.updateUserValidation(JSONParser.currentUser);
                }

                if (JSONParser.currentUser != null && JSONParser.lld != null) {
                    database.updatelld(JSONParser.lld);
                }

                // The dialog appears only when there is at least one open QA.
                if (mod_qas.size() > 0) {
                    LayoutInflater li = LayoutInflater.from(this);
                    View promptsView = li.inflate(R.layout.first_page_gui_dialog_list_view, null);

                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

                    alertDialogBuilder.setTitle(Configuration.offeneQAs);
                    TextView content = new TextView(this);
                    content.setText(R.string.offene_qas);
                    content.setTextSize(40);
                    content.setTextColor(Color.rgb(86, 240, 252));
                    content.setGravity(Gravity.CENTER);
                    content.setTypeface(Utils.robotoFont);
                    alertDialogBuilder.setCustomTitle(content);
                    alertDialogBuilder.setView(promptsView);

                    alertDialog = alertDialogBuilder.create();


                    Button abbrechen = (Button) promptsView.findViewById(R.id.dialogAbbrechen);
                    abbrechen.setText(R.string.abbrechen_button);
                    Button alle_senden_dialog = (Button) promptsView.findViewById(R.id.dialogAlleSenden);
                    alle_senden_dialog.setText(R.string.alle_senden_button);

                    abbrechen.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            alertDialog.dismiss();
                        }
                    });

                    // Applied after create(), since the window exists only once the dialog is
                    // built.
                    alertDialog.getWindow().setBackgroundDrawableResource(R.color.black40);

                    mainListViewDialog = (ListView) promptsView.findViewById(R.id.listViewDialogFirstPageGUI);
                    dialog_adapter = new FirstPageDialogAdapter(mod_qas, this);
                    mainListViewDialog.setAdapter(dialog_adapter);

                    alle_senden_dialog.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {


                            // Counts the QAs this click switched to wird_gesendet; zero means
                            // nothing could be sent. Example: with one wird_gesendet, one sendbar
                            // and one bearbeitet QA, new_qas holds two, the counter ends at 1 and
                            // no toast appears.
                            int sendbare_formulare_counter = 0;
                            ArrayList<ModifiedQA> qas = database.getQaForCertainUserExceptSendbar(Utils.getCurrentUser().getUserId(), Configuration.status_gesendet);
                            ArrayList<ModifiedQA> new_qas = new ArrayList<>();
                            for (ModifiedQA modqa : qas) {
                                // QAs already waiting for the sender are skipped so they are not
                                // marked twice.
                                if (!modqa.getStatus().equals(Configuration.wird_gesendet)) {
                                    new_qas.add(modqa);
                                }
                            }
                            if (new_qas.size() > 0) {
                                for (ModifiedQA qa : new_qas) {
                                    if (qa.getStatus().equals(Configuration.status_sendbar)) {
                                        sendbare_formulare_counter++;
                                        qa.setStatus(Configuration.wird_gesendet);
                                        database.updateQa(qa);

                                        // After each changed QA the list and adapter are rebuilt,
                                        // so the dialog shows the new status at once; the sender
                                        // thread picks the QA up in its next cycle.
                                        mod_qas.clear();
                                        mod_qas = database.getQaForCertainUserExceptSendbar(Utils.getCurrentUser().getUserId(), Configuration.status_gesendet);
                                        dialog_adapter = new FirstPageDialogAdapter(mod_qas, context);
                                        mainListViewDialog.setAdapter(dialog_adapter);
                                    }
                                }
                                if (sendbare_formulare_counter == 0) {
                                    Toast.makeText(getApplicationContext(), R.string.keine_sendbare_formulare, Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), R.string.keine_sendbare_formulare, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

                    alertDialog.show();
                }
            }
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Each menu id is checked on its own, and the drawer is closed whichever item was chosen.
        if (item.getItemId() == R.id.NewQA) {
            // CLEAR_TOP removes any activities above an existing instance of the target screen in
            // the task.
            Intent intent = new Intent(getApplicationContext(), FirstPageGUI.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            overridePendingTransition(R.anim.enter_from_left, R.anim.exit_on_right);
        }

        if (item.getItemId() == R.id.offeneQA) {
            // The open-QA screen is opened only when there is something to show; otherwise a toast
            // explains why nothing happens.
            ArrayList<ModifiedQA> qas = database.getQaForCertainUserExceptSendbar(Utils.getCurrentUser().getUserId(), Configuration.status_gesendet);
            if (qas.size() > 0) {
                Intent intent = new Intent(getApplicationContext(), ModifiedQAGUI.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                overridePendingTransition(R.anim.enter_from_left, R.anim.exit_on_right);
            }else{
                Toast.makeText(this, R.string.keine_offene_qas, Toast.LENGTH_SHORT).show();

            }
        }

        if (item.getItemId() == R.id.Protokoll) {
            Intent intent = new Intent(getApplicationContext(), ProtokollGUI.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            overridePendingTransition(R.anim.enter_from_left, R.anim.exit_on_right);
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(Gravity.START);
        return true;
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Back first closes an open drawer and only leaves the screen when the drawer is already
        // closed.
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Statuses may have changed while another screen was in front, so the dialog list is
        // reloaded when this screen returns.
        ArrayList<ModifiedQA> offeneQAs = database.getQaForCertainUserExceptSendbar(Utils.getCurrentUser().getUserId(), Configuration.status_gesendet);

        if (dialog_adapter != null) {
            dialog_adapter.refreshList(offeneQAs);
        }
    }

    @Override
    public void onDestroy() {
        // The interrupt only takes effect where the thread waits, in sleep or a blocking get;
        // database work already running continues until it reaches such a point.
        super.onDestroy();
        // A recreated screen starts its own sender.
        thread.interrupt();
    }
}
