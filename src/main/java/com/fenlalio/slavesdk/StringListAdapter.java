/*
 * Shows each string of a list as one row of R.layout.list_item, writing it into the row's text
 * view. getView reuses a recycled row when it gets one and inflates a new row otherwise.
 */
package com.fenlalio.slavesdk;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.terminal.R;

import java.util.ArrayList;

class StringListAdapter extends ArrayAdapter<String> {
    private Context m_context;
    private ArrayList<String> m_list = new ArrayList<>();
    public StringListAdapter(Context context, ArrayList<String> items) {
        super(context, R.layout.list_item, items);
        this.m_context = context;
        // This is the same list the base adapter holds, so positions from the base class index it
        // directly.
        this.m_list = items;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) m_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent, so the list_item root's layout parameters are not applied.
            view = inflater.inflate(R.layout.list_item, null);
        } else {
            view = convertView;
        }
        TextView textView = view.findViewById(R.id.text);
        String s_item = m_list.get(position);
        textView.setText(s_item);
        return view;
    }
}
