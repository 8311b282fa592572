/*
 * Adapts a list of string maps, one map per search match, into rows that show its "Name" and
 * "Designation" entries. Each bound row gets a click handler that passes the whole list and that
 * row's position to the listener. The adapter keeps the caller's list itself rather than a copy,
 * so its item count and contents follow that list.
 */
package com.brivadex.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivadex.hrms54.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One row per search match, showing the name and designation; tapping a row tells the listener.
 */
public class PeopleDirectoryAdapter extends RecyclerView.Adapter<PeopleDirectoryAdapter.PeopleViewHolder> {

    /**
     * The callback receives the full result list, not just the tapped map, so the receiver can
     * index into it with the position.
     */
    public interface PeopleAdapterListener {
        void onPeopleSelected(ArrayList<HashMap<String, String>> searchResult, Integer position);
    }

    private final Context context;
    /**
     * This is the caller's list object, and getItemCount reads its size on every call.
     */
    private final ArrayList<HashMap<String, String>> people;
    private final PeopleAdapterListener listener;

    public PeopleDirectoryAdapter(Context context, ArrayList<HashMap<String, String>> people, PeopleAdapterListener listener) {
        this.context = context;
        this.people = people;
        this.listener = listener;
    }

    public class PeopleViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView designation;

        PeopleViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.row_name);
            designation = (TextView) view.findViewById(R.id.row_designation);
        }
    }

    @Override
    public PeopleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated against the parent for its layout parameters but not attached,
        // because the RecyclerView attaches it itself.
        View view = LayoutInflater.from(context).inflate(R.layout.people_row, parent, false);
        return new PeopleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PeopleViewHolder holder, final int position) {
        // A map without the "Name" or "Designation" key yields null for that field.
        HashMap<String, String> person = people.get(position);
        holder.name.setText(person.get("Name"));
        holder.designation.setText(person.get("Designation"));
        // A fresh listener is set on every bind because a recycled row view carries the handler
        // from its previous position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is the one captured when the row was bound, not read again at click
                // time.
                listener.onPeopleSelected(people, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return people.size();
    }
}
