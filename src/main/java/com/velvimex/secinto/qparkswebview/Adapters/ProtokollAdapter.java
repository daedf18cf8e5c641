/*
 * Shows one row per ModifiedQA from the list given to the constructor. Each row holds the creation
 * date, a project name, the Anlage and the status, all in white, centered and in Utils.robotoFont.
 * The project name takes two lookups in Utils: the Anlage name gives a project id, and that id
 * gives the name. Rows come from convertView when one is passed and are inflated otherwise, and
 * their text and styling are set again on every call.
 */
package com.velvimex.secinto.qparkswebview.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvimex.secinto.qparkswebview.Objekte.ModifiedQA;
import com.velvimex.secinto.qparkswebview.R;
import com.velvimex.secinto.qparkswebview.Utils.Utils;

import java.util.ArrayList;

public class ProtokollAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Read on every getCount and getView call rather than copied, so this list decides what rows
     * appear; an empty list yields no rows.
     */
    private final ArrayList<ModifiedQA> modifiedQAs;

    public ProtokollAdapter(Context mContext, ArrayList<ModifiedQA> modifiedQAs) {
        this.mContext = mContext;
        this.modifiedQAs = modifiedQAs;
    }

    @Override
    public int getCount() {
        return modifiedQAs.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position and getItemId returns 0, so code holding this adapter
        // cannot get a ModifiedQA or a distinct id back through these methods.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View rowView = convertView;

        // Inflates only when the ListView offers no recycled row; with a null root, the layout_*
        // attributes on the root of the XML layout are not applied against the parent.
        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.protokoll_activity_list_view, null);
        }

        TextView protokollTextViewDatumUndUhrzeit = (TextView) rowView.findViewById(R.id.protokollTextViewDatumUndUhrzeit);
        TextView protokollTextViewProjekt = (TextView) rowView.findViewById(R.id.protokollTextViewProjekt);
        TextView protokollTextViewAnlage = (TextView) rowView.findViewById(R.id.protokollTextViewAnlage);
        TextView protokollTextViewStatus = (TextView) rowView.findViewById(R.id.protokollTextViewStatus);

        // Styling is applied on each call, so fresh rows and reused rows look the same.
        protokollTextViewDatumUndUhrzeit.setTextColor(Color.WHITE);
        protokollTextViewDatumUndUhrzeit.setTypeface(Utils.robotoFont);
        protokollTextViewDatumUndUhrzeit.setGravity(Gravity.CENTER);

        protokollTextViewProjekt.setTextColor(Color.WHITE);
        protokollTextViewProjekt.setTypeface(Utils.robotoFont);
        protokollTextViewProjekt.setGravity(Gravity.CENTER);

        protokollTextViewAnlage.setTextColor(Color.WHITE);
        protokollTextViewAnlage.setTypeface(Utils.robotoFont);
        protokollTextViewAnlage.setGravity(Gravity.CENTER);

        protokollTextViewStatus.setTextColor(Color.WHITE);
        protokollTextViewStatus.setTypeface(Utils.robotoFont);
        protokollTextViewStatus.setGravity(Gravity.CENTER);

        // All four values come from the same list entry at position, so a reused row shows only
        // the current entry's data.
        protokollTextViewDatumUndUhrzeit.setText(modifiedQAs.get(position).getDatumOfCreation());
        int project_id = Utils.getProjectIdByParkName(modifiedQAs.get(position).getAnlage());
        protokollTextViewProjekt.setText(Utils.getProjectNameByID(project_id));
        protokollTextViewAnlage.setText(modifiedQAs.get(position).getAnlage());
        protokollTextViewStatus.setText(modifiedQAs.get(position).getStatus());

        return rowView;
    }
}
