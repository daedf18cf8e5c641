/*
 * Shows Question titles in a dialog list, each row with an open action and a remove action.
 * Tapping a title fetches that Question again from FirstPageGUI.database by its title and stores
 * it in FormularWebViewDialogGUI.clicked_question. It then starts FormularWebViewDialogMoreGUI
 * with from_activity set to question_edit. The remove button asks for confirmation; on yes, it
 * deletes the Question from the database and from the list, then refreshes the view. The list is a
 * static field, so each new adapter replaces it and all code reading
 * WebViewDialogAdapter.questions sees the same list.
 */
package com.velvimex.secinto.qparkswebview.Adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.velvimex.secinto.qparkswebview.GUIs.FirstPageGUI;
import com.velvimex.secinto.qparkswebview.GUIs.FormularWebViewDialogGUI;
import com.velvimex.secinto.qparkswebview.GUIs.FormularWebViewDialogMoreGUI;
import com.velvimex.secinto.qparkswebview.Objekte.Configuration;
import com.velvimex.secinto.qparkswebview.Objekte.Question;
import com.velvimex.secinto.qparkswebview.R;
import com.velvimex.secinto.qparkswebview.Utils.Utils;

import java.util.ArrayList;

public class WebViewDialogAdapter extends BaseAdapter implements ListAdapter {

    private Context context;
    /**
     * Static and shared across instances: the constructor overwrites it with the list passed in,
     * and the delete handler removes from it directly.
     */
    public static ArrayList<Question> questions = new ArrayList<Question>();

    public WebViewDialogAdapter(Context context, ArrayList<Question> question) {
        this.context = context;
        WebViewDialogAdapter.questions = question;
    }

    @Override
    public int getCount() {
        return questions.size();
    }

    @Override
    public Object getItem(int pos) {
        // Returns the Question at pos, while getItemId returns 0 for every row.
        return questions.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.formular_dialog_more_single_item, null);
        }

        // Final so the click listener below can read the row's current text.
        final TextView singleItem = (TextView) view.findViewById(R.id.rowTextView);
        singleItem.setTypeface(Utils.robotoFont);
        singleItem.setTextSize(30);
        singleItem.setTextColor(Color.WHITE);
        singleItem.setText(questions.get(position).getQuestion_title());
        singleItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The lookup uses the displayed title, not the list entry, so getQuestionByTitle
                // decides which row is returned when two questions share a title.
                String selectedQuestion = singleItem.getText().toString();
                Question question =  FirstPageGUI.database.getQuestionByTitle(selectedQuestion);
                FormularWebViewDialogGUI.clicked_question = question;
                Intent mIntent = new Intent(context, FormularWebViewDialogMoreGUI.class);
                mIntent.putExtra(Configuration.from_activity, Configuration.question_edit);
                // The Intent is built with the adapter's context but started through the static
                // FormularWebViewDialogGUI.context.
                FormularWebViewDialogGUI.context.startActivity(mIntent);
            }
        });

        ImageButton removeItem = (ImageButton) view.findViewById(R.id.removeItem);

        removeItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One listener serves both dialog buttons; the which argument tells them apart.
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The positive case has no break, so after deleting it runs on into the
                        // negative case and the dialog is dismissed for both answers.
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                // The database row is deleted before the list entry is removed,
                                // because questions.get(position) must still return that Question;
                                // notifyDataSetChanged then makes the ListView ask getCount and
                                // getView again.
                                FirstPageGUI.database.deleteQuestion(questions.get(position));
                                questions.remove(position);
                                notifyDataSetChanged();
                            case DialogInterface.BUTTON_NEGATIVE:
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

        return view;
    }
}
