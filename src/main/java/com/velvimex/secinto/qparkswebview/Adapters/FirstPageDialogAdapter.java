/*
 * Backs the list inside a first-page dialog with ModifiedQA records, drawing each row with one of
 * three layouts chosen by the record's status: editable, sendable, or being sent. Editable and
 * sendable rows open FormularWebViewGUI for the tapped name, and both offer a delete that, after a
 * yes/no confirmation, removes the record's questions and the record from FirstPageGUI.database
 * and from the list. Sending marks the record wird_gesendet, saves it, and reloads the whole list
 * from the database. The list and context are static, so every instance and every callback shares
 * whatever the last constructor call passed in.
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
import com.velvimex.secinto.qparkswebview.Objekte.Configuration;
import com.velvimex.secinto.qparkswebview.Objekte.ModifiedQA;
import com.velvimex.secinto.qparkswebview.Objekte.Question;
import com.velvimex.secinto.qparkswebview.R;
import com.velvimex.secinto.qparkswebview.Utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class FirstPageDialogAdapter extends BaseAdapter implements ListAdapter {
    /**
     * Static, so it is shared by all instances; each constructor call replaces it with the
     * caller's list, which the handlers below then change in place.
     */
    static public List<ModifiedQA> list  = new ArrayList<ModifiedQA>();
    public static Context context;

    /**
     * Assigning through this still writes the static fields, so creating a second adapter also
     * changes the data and context the first one uses.
     */
    public FirstPageDialogAdapter(List<ModifiedQA> list, Context context) {
        this.list = list;
        this.context = context;
        }

    /**
     * Copies the new entries into the current list object instead of swapping references, so
     * anything else holding that object sees the same contents.
     */
    public void refreshList(List<ModifiedQA> newlist){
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
        return 0;
    }

    /**
     * Three recycle pools, one per status layout, so ListView only passes in a convertView that
     * was inflated for the same type as the row being drawn.
     */
    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position){
        // A status that matches none of the three checks keeps type 0 and gets the editable
        // layout. For example, status_sendbar returns 1, so getView inflates the senden layout.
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
        // The type is worked out before inflating, so a freshly built row gets the layout that
        // matches its status.
        int type = getItemViewType(position);

        if (view == null) {
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if(type == 0){
                view = inflater.inflate(R.layout.first_page_gui_dialog_single_item_bearbeiten, null);
            }else if(type == 1){
                view = inflater.inflate(R.layout.first_page_gui_dialog_single_item_senden, null);
            }else if(type == 2){
                view = inflater.inflate(R.layout.first_page_gui_dialog_single_item_wird_gesendet, null);
            }
        }

        // All three layouts must contain this id; the click handlers below read the row's name
        // back from it when tapped.
        final TextView listItemText = (TextView)view.findViewById(R.id.singleGespeichertItemTextView);

        // Rows with status_gesendet are dropped from the list once the layout that draws them is
        // done, then the list refreshes; until then the view returned for them keeps its text.
        if(!list.get(position).getStatus().equals(Configuration.status_gesendet)) {

            //Handle TextView and display string from your list
            listItemText.setText(list.get(position).getName());
            listItemText.setTypeface(Utils.robotoFont);
            listItemText.setTextSize(20);
            listItemText.setTextColor(Color.WHITE);

            if (type == 0) {
                TextView bearbeiten_text = (TextView) view.findViewById(R.id.singlePflichtFeldTextView);
                bearbeiten_text.setText(R.string.noch_offene_pflichtfelder);

                Button button_bearbeiten = (Button) view.findViewById(R.id.singleBearbeitenItemButton);
                button_bearbeiten.setTypeface(Utils.robotoFont);
                button_bearbeiten.setText(R.string.button_bearbeiten);

                // The name currently shown in the row decides which record opens, and it must
                // still be among Utils.getAllQaNames() at the moment of the tap.
                button_bearbeiten.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String qa_name = listItemText.getText().toString();
                        if (Utils.getAllQaNames().contains(qa_name)) {
                            Activity activity = (Activity) context;
                            // The chosen name is handed over through FirstPageGUI.clicked, set
                            // before startActivity; the extra only records that the dialog was the
                            // origin.
                            FirstPageGUI.clicked = qa_name;
                            Intent mIntent = new Intent(context, FormularWebViewGUI.class);
                            mIntent.putExtra(Configuration.from_activity, Configuration.activity_firstPageGui_dialog);
                            context.startActivity(mIntent);
                            activity.overridePendingTransition(R.anim.enter_from_left, R.anim.exit_on_right);
                        }
                    }
                });

                ImageButton removeItem = (ImageButton) view.findViewById(R.id.removeItemFirstPageDialogGUI);
                removeItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        //Yes button clicked

                                        //delete from database
                                        ArrayList<Question> questions_to_delete = FirstPageGUI.database.getQuestionByQaName(list.get(position).getDatumOfCreation());
                                        // Questions are looked up by the record's creation-date
                                        // value and deleted one by one before the record itself,
                                        // so none of them outlive it in the database.
                                        for (Question question : questions_to_delete) {
                                            FirstPageGUI.database.deleteQuestion(question);
                                        }
                                        FirstPageGUI.database.deleteQa(list.get(position));

                                        //first-page
                                        list.remove(position);
                                        // position is the index captured when this row was bound;
                                        // removing it moves every later row up by one before the
                                        // redraw.
                                        notifyDataSetChanged();

                                        //dialog for incomplete dialog
                                        if(list.size() == 0){
                                            // When the last record is gone, the hosting
                                            // FirstPageGUI.alertDialog closes too; the sendable
                                            // branch below has no such check.
                                            FirstPageGUI.alertDialog.dismiss();
                                        }

                                        // Closes only the confirmation; the list dialog stays open
                                        // while records remain.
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
                        // Both buttons share one listener, which tells them apart by the which
                        // argument.
                        builder.setMessage(R.string.wirklich_löschen).setPositiveButton(R.string.ja, dialogClickListener)
                                .setNegativeButton(R.string.nein, dialogClickListener).show();
                    }
                });

                listItemText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String qa_name = listItemText.getText().toString();
                        if (Utils.getAllQaNames().contains(qa_name)) {
                            Activity activity = (Activity) context;
                            FirstPageGUI.clicked = qa_name;
                            Intent mIntent = new Intent(context, FormularWebViewGUI.class);
                            mIntent.putExtra(Configuration.from_activity, Configuration.activity_firstPageGui_dialog);
                            context.startActivity(mIntent);
                            activity.overridePendingTransition(R.anim.enter_from_left, R.anim.exit_on_right);
                        }
                    }
                });

            }else if(type == 1){
                TextView bearbeiten_text = (TextView) view.findViewById(R.id.singlePflichtFeldTextView);
                bearbeiten_text.setText(R.string.alle_pflichtFelder_ausgefüllt);

                Button send_button = (Button) view.findViewById(R.id.singleGespeichertItemButton);
                send_button.setText(R.string.senden_button);
                send_button.setTypeface(Utils.robotoFont);

                send_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String qa_name = listItemText.getText().toString();
                        if (Utils.getAllQaNames().contains(qa_name)) {
                            // The record is fetched by its displayed name through Utils rather
                            // than from the list, then marked wird_gesendet and written back
                            // before the reload.
                            ModifiedQA qa = Utils.getQabyName(qa_name);
                            qa.setStatus(Configuration.wird_gesendet);
                            FirstPageGUI.database.updateQa(qa);
                            list.clear();
                            // The list is rebuilt from a database query for the current user with
                            // status_gesendet passed in. Records the query returns are redrawn by
                            // status, so a record now marked wird_gesendet gets the type 2 layout.
                            for (ModifiedQA mod_qa : FirstPageGUI.database.getQaForCertainUserExceptSendbar(Utils.getCurrentUser().getUserId(),Configuration.status_gesendet)) {
                                list.add(mod_qa);
                            }
                            notifyDataSetChanged();
                        }
                    }
                });

                ImageButton removeItem = (ImageButton) view.findViewById(R.id.removeItemFirstPageDialogGUI);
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
                                            // Same order as in the editable branch: the questions
                                            // first, then the record.
                                            FirstPageGUI.database.deleteQuestion(question);
                                        }
                                        FirstPageGUI.database.deleteQa(list.get(position));

                                        //first-page
                                        list.remove(position);
                                        // There is no empty-list check here, so the surrounding
                                        // dialog stays open even after its last record is deleted.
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
                        if (Utils.getAllQaNames().contains(qa_name)) {
                            Activity activity = (Activity) context;
                            FirstPageGUI.clicked = qa_name;
                            Intent mIntent = new Intent(context, FormularWebViewGUI.class);
                            mIntent.putExtra(Configuration.from_activity, Configuration.activity_firstPageGui_dialog);
                            context.startActivity(mIntent);
                            activity.overridePendingTransition(R.anim.enter_from_left, R.anim.exit_on_right);
                        }
                    }
                });
            }else if (type == 2){
                // Rows being sent get no listeners; their button only gets the font.
                Button wirdGesendet = (Button) view.findViewById(R.id.singleWirdGesendetItemButton);
                wirdGesendet.setTypeface(Utils.robotoFont);
            }
        }else{
            // The record object is captured now and removed by identity when the posted task runs,
            // so the removal still hits the right row if indexes have shifted by then.
            final ModifiedQA sent = list.get(position);
            parent.post(new Runnable() {
                @Override
                public void run() {
                    list.remove(sent);
                    notifyDataSetChanged();
                }
            });
        }

        return view;
    }


}
