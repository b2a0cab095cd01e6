/*
 * Feeds a list view from a list of HistoryModel entries, one row per entry in list order. getView
 * reuses the recycled row it is passed and inflates row_history only when there is none. It then
 * fills the number, name and points fields from the entry at that position. The caller's list is
 * kept by reference, and getCount and getView read it on every call.
 */
package com.sd.Cashaa;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Rows of the redeem history: running number, user name and points.
 */
public class CustomAdapter extends BaseAdapter {

    private final ArrayList<HistoryModel> historyModels;
    private final Context context;

    public CustomAdapter(ArrayList<HistoryModel> historyModels, Context context) {
        this.historyModels = historyModels;
        this.context = context;
    }

    @Override
    public int getCount() {
        return historyModels.size();
    }

    @Override
    public Object getItem(int position) {
        return historyModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so an id stays tied to an entry only while the list
        // order is unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.row_history, parent, false);
        }
        HistoryModel historyModel = historyModels.get(position);
        ((TextView) convertView.findViewById(R.id.historyId)).setText(historyModel.getId());
        ((TextView) convertView.findViewById(R.id.historyName)).setText(historyModel.getUserName());
        ((TextView) convertView.findViewById(R.id.historyPoints)).setText(historyModel.getPoints());
        return convertView;
    }
}
