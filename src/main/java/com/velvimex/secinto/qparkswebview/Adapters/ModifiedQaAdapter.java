/*
 * Backs the list of ModifiedQA records shown in ModifiedQAGUI, using three status layouts and the
 * same deferred removal of sent records as the first page's dialog adapter. Taps on editable or
 * sendable rows open FormularWebViewGUI only when the name is in ModifiedQAGUI.offeneQAnames; the
 * name is stored in ModifiedQAGUI.clicked_QA and the activity starts from ModifiedQAGUI.context.
 * Delete confirmations use this adapter's own context and remove the record's questions and the
 * record from FirstPageGUI.database and from the list. Sending marks a record wird_gesendet and
 * reloads the list for the current user.
 */
package com.velvimex.secinto.qparkswebview.Adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.velvimex.secinto.qparkswebview.GUIs.FirstPageGUI;
import com.velvimex.secinto.qparkswebview.GUIs.FormularWebViewGUI;
import com.velvimex.secinto.qparkswebview.GUIs.ModifiedQAGUI;
import com.velvimex.secinto.qparkswebview.Objekte.Configuration;
import com.velvimex.secinto.qparkswebview.Objekte.ModifiedQA;
import com.velvimex.secinto.qparkswebview.Objekte.Question;
import com.velvimex.secinto.qparkswebview.R;
import com.velvimex.secinto.qparkswebview.Utils.Utils;

import java.util.ArrayList;

public class ModifiedQaAdapter extends BaseAdapter implements ListAdapter {
    /**
     * Public and static: every instance and any outside code share it, and each constructor call
     * points it at the caller's list.
     */
    public static ArrayList<ModifiedQA> list  = new ArrayList<>();
    private Context context;

    public ModifiedQaAdapter(ArrayList<ModifiedQA> list, Context context) {
        this.list = list;
        this.context = context;
    }

    /**
     * Clears and refills the shared list in place, then redraws, so other holders of the list
     * object see the new entries.
     */
    public void refreshList(ArrayList<ModifiedQA> newlist){
        list.clear();
        list.addAll(newlist);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int pos) {
        return list.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // One recycle pool per status layout, so a recycled convertView always has the layout of
        // the row's type.
        return 3;
    }

    @Override
    public int getItemViewType(int position){
        // Statuses that match none of the three checks fall back to 0. For example, wird_gesendet
        // gives 2, which selects the wird_gesendet layout and its button.
        int view_type = 0;
        if(list.get(position).getStatus().equals(Configuration.status_bearbeitet)){
            view_type = 0;
        }else if(list.get(position).getStatus().equals(Configuration.status_sendbar)){
            view_type = 1;
        }else if(list.get(position).getStatus().equals(Configuration.wird_gesendet)){
            view_type = 2;
        }
        return view_type;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Computed first so that a null convertView is inflated with the layout for this row's
        // status.
        int type = getItemViewType(position);
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if(type == 0){
                // With a null parent, the layout_ attributes on the layout's root are not applied.
                view = inflater.inflate(R.layout.modified_activity_single_item_bearbeiten, null);
            }else if(type == 1){
                view = inflater.inflate(R.layout.modified_activity_single_item_send, null);
            }else if(type == 2){
                view = inflater.inflate(R.layout.modified_activity_single_item_wird_gesendet, null);
            }
        }

        // Each of the three layouts must have this id; the click handlers read the row's name back
        // from it.
        final TextView listItemText = (TextView)view.findViewById(R.id.singleGespeichertItemTextView);
        // Sent rows are removed once the layout that draws them is done, then the list refreshes.
        if(!list.get(position).getStatus().equals(Configuration.status_gesendet)) {

            //Handle TextView and display string from your list
            listItemText.setText(list.get(position).getName());
            listItemText.setTypeface(Utils.robotoFont);
            // setTextSize(float) uses scaled pixels, so this is 25sp.
            listItemText.setTextSize(25);
            listItemText.setTextColor(Color.WHITE);

            if (type == 0) {
                Button bearbeiten_button = (Button) view.findViewById(R.id.singleBearbeitenItemButton);
                bearbeiten_button.setTypeface(Utils.robotoFont);

                bearbeiten_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String qa_name = listItemText.getText().toString();
                        // Opens only for names listed in ModifiedQAGUI.offeneQAnames at the moment
                        // of the tap; any other name does nothing.
                        if (ModifiedQAGUI.offeneQAnames.contains(qa_name)) {
                            // Launches from ModifiedQAGUI.context, which must be an Activity for
                            // this cast, rather than from the adapter's own context.
                            Activity activity = (Activity) ModifiedQAGUI.context;
                            // The name goes through the static clicked_QA field; the intent extra
                            // only marks ModifiedQAGUI as the origin.
                            ModifiedQAGUI.clicked_QA = qa_name;
                            Intent mIntent = new Intent(ModifiedQAGUI.context, FormularWebViewGUI.class);
                            mIntent.putExtra(Configuration.from_activity, Configuration.activity_modifiedQA);
                            ModifiedQAGUI.context.startActivity(mIntent);
                            activity.overridePendingTransition(R.anim.enter_from_left, R.anim.exit_on_right);
                        }
                    }
                });

                ImageButton removeItem = (ImageButton) view.findViewById(R.id.removeItemModifiedQA);
                removeItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        //Yes button clicked
                                        ArrayList<Question> questions_to_delete = FirstPageGUI.database.getQuestionByQaName(list.get(position).getDatumOfCreation());

                                        //delete from database
                                        for (Question question : questions_to_delete) {
                                            // Questions found by the record's creation-date value
                                            // are deleted before the record itself.
                                            FirstPageGUI.database.deleteQuestion(question);
                                        }
                                        FirstPageGUI.database.deleteQa(list.get(position));

                                        //firstpage
                                        list.remove(position);
                                        // position is the row's index from when it was bound;
                                        // later rows move up by one after the removal.
                                        notifyDataSetChanged();
                                        // Only the confirmation closes; the list stays on screen
                                        // even when it is now empty.
                                        dialog.dismiss();
                                        break;

                                    case DialogInterface.BUTTON_NEGATIVE:
                                        //No button clicked
                                        dialog.dismiss();
                                        break;
                                }
                            }
                        };

                        // The confirmation is built with the adapter's context, while the launch
                        // code uses ModifiedQAGUI.context.
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setMessage(R.string.wirklich_löschen).setPositiveButton(R.string.ja, dialogClickListener)
                                .setNegativeButton(R.string.nein, dialogClickListener).show();
                    }
                });

                listItemText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String qa_name = listItemText.getText().toString();
                        if (ModifiedQAGUI.offeneQAnames.contains(qa_name)) {
                            Activity activity = (Activity) ModifiedQAGUI.context;
                            ModifiedQAGUI.clicked_QA = qa_name;
                            Intent mIntent = new Intent(ModifiedQAGUI.context, FormularWebViewGUI.class);
                            mIntent.putExtra(Configuration.from_activity, Configuration.activity_modifiedQA);
                            ModifiedQAGUI.context.startActivity(mIntent);
                            activity.overridePendingTransition(R.anim.enter_from_left, R.anim.exit_on_right);
                        }
                    }
                });

            }else if(type == 1) {
                Button send_button = (Button) view.findViewById(R.id.singleGespeichertItemButton);
                send_button.setTypeface(Utils.robotoFont);

                send_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String qa_name = listItemText.getText().toString();
                        if (ModifiedQAGUI.offeneQAnames.contains(qa_name)) {
                            // Looked up by name through Utils rather than taken from
                            // list.get(position), so it is the record whose name is displayed.
                            ModifiedQA mod_qa = Utils.getQabyName(qa_name);
                            mod_qa.setStatus(Configuration.wird_gesendet);
                            // The status change is saved before the reload, so the query below
                            // sees the record as wird_gesendet.
                            FirstPageGUI.database.updateQa(mod_qa);
                            list.clear();
                            // The list is rebuilt from the database for the current user with
                            // status_gesendet passed to the query, replacing every entry, not just
                            // the sent one.
                            for (ModifiedQA new_mod_qa : FirstPageGUI.database.getQaForCertainUserExceptSendbar(Utils.getCurrentUser().getUserId(),Configuration.status_gesendet)) {
                                list.add(new_mod_qa);
                            }
                            // Records the query returns are redrawn by status, so one now marked
                            // wird_gesendet gets the type 2 layout.
                            notifyDataSetChanged();
                        }
                    }
                });

                ImageButton removeItem = (ImageButton) view.findViewById(R.id.removeItemModifiedQA);
                removeItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        //Yes button clicked
                                        ArrayList<Question> questions_to_delete = FirstPageGUI.database.getQuestionByQaName(list.get(position).getDatumOfCreation());

                                        //delete from database
                                        for (Question question : questions_to_delete) {
                                            FirstPageGUI.database.deleteQuestion(question);
                                        }
                                        FirstPageGUI.database.deleteQa(list.get(position));

                                        //firstpage
                                        list.remove(position);
                                        notifyDataSetChanged();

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
                        builder.setMessage(R.string.wirklich_löschen).setPositiveButton(R.string.ja, dialogClickListener)
                                .setNegativeButton(R.string.nein, dialogClickListener).show();
                    }
                });

                listItemText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String qa_name = listItemText.getText().toString();
                        if (ModifiedQAGUI.offeneQAnames.contains(qa_name)) {
                            Activity activity = (Activity) ModifiedQAGUI.context;
                            ModifiedQAGUI.clicked_QA = qa_name;
                            Intent mIntent = new Intent(ModifiedQAGUI.context, FormularWebViewGUI.class);
                            mIntent.putExtra(Configuration.from_activity, Configuration.activity_modifiedQA);
                            ModifiedQAGUI.context.startActivity(mIntent);
                            activity.overridePendingTransition(R.anim.enter_from_left, R.anim.exit_on_right);
                        }
                    }
                });
            }else if(type == 2){
                // Rows being sent only style their button; no listeners are attached.
                Button wird_gesendet_button = (Button) view.findViewById(R.id.singleGespeichertWirdGesendetButton);
                wird_gesendet_button.setTypeface(Utils.robotoFont);
            }
        }else{
            // Captured as an object and removed by identity when the posted task runs, so index
            // shifts in the meantime do not matter.
            final ModifiedQA sent = list.get(position);
            parent.post(new Runnable() {
                @Override
                public void run() {
                    list.remove(sent);
                    notifyDataSetChanged();
                }
            });
        }
        // For a sent record, the returned view keeps whatever text it already had until the posted
        // removal redraws the list without it.
        return view;
    }



}
