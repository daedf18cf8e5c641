/*
 * Shows a list of plain strings as large cyan tappable rows. A tap on a row opens
 * FormularWebViewGUI, but only when its text matches one of the type names currently in
 * FirstPageGUI.database. The adapter keeps the caller's list object rather than a copy. The
 * context must be an Activity, because the click handler casts it to one.
 */
package com.velvimex.secinto.qparkswebview.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.velvimex.secinto.qparkswebview.GUIs.FirstPageGUI;
import com.velvimex.secinto.qparkswebview.GUIs.FormularWebViewGUI;
import com.velvimex.secinto.qparkswebview.Objekte.Configuration;
import com.velvimex.secinto.qparkswebview.R;
import com.velvimex.secinto.qparkswebview.Utils.Utils;

import java.util.ArrayList;

public class FirstPageAdapter extends BaseAdapter implements ListAdapter {
    private ArrayList<String> list  = new ArrayList<String>();
    private Context context;

    /**
     * Keeps the caller's list object itself, replacing the empty one from the field initializer,
     * so later changes the caller makes to it show up on the next redraw.
     */
    public FirstPageAdapter(ArrayList<String> list, Context context) {
        this.list = list;
        this.context = context;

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
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflates only when no recycled row is offered; with a single view type, any recycled
            // row already contains rowTextView.
            view = inflater.inflate(R.layout.first_page_gui_single_item, null);
        }

        TextView listItemText = (TextView)view.findViewById(R.id.rowTextView);
        listItemText.setText(list.get(position));

        //Handle TextView and display string from your list
        listItemText.setTypeface(Utils.robotoFont);
        // setTextSize(float) takes scaled pixels, so this is 40sp.
        listItemText.setTextSize(40);
        listItemText.setTextColor(Color.rgb(86,240,252));
        listItemText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 // The tapped text is checked against the current type names on every click, so a
                 // name that is no longer in the database does nothing.
                 if(Utils.getAllTypeNames(FirstPageGUI.database.getAllTypes()).contains(((TextView)v).getText().toString())) {
                    Activity activity = (Activity) context;
                    Intent mIntent = new Intent(context, FormularWebViewGUI.class);
                    mIntent.putExtra(Configuration.from_activity, Configuration.activity_firstPageGui);
                    // The chosen name travels through this static field, set before the activity
                    // starts; the intent itself carries only the marker for where the user came
                    // from.
                    FirstPageGUI.clicked = ((TextView)v).getText().toString();
                    context.startActivity(mIntent);
                    activity.overridePendingTransition(R.anim.enter_from_left, R.anim.exit_on_right);
                }
            }
        });

        return view;
    }
}
