/*
 * Keeps a reference to the list it is given. Each holder finds the title and author views of one
 * book_list row once, and binding fills them for each position.
 */
package com.tormevex.cbtmidwives.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tormevex.cbtmidwives.R;
import com.tormevex.cbtmidwives.webservice.responsepojo.BookModel;

import java.util.List;

/**
 * One row per book: its title and author.
 */
public class BookListAdapter extends RecyclerView.Adapter<BookListAdapter.DataObjectHolder> {
    /**
     * The row count comes straight from this list's size.
     */
    private List<BookModel> arrayList;

    public BookListAdapter(List<BookModel> arrayList) {
        this.arrayList = arrayList;
    }

    @NonNull
    @Override
    public DataObjectHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.book_list, parent, false);
        return new DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DataObjectHolder holder, int position) {
        // The text comes straight from BookModel; BookListScreen fills both fields with optString,
        // so neither is null when the list comes from there.
        holder.txtTitle.setText(arrayList.get(position).getTitle());
        holder.txtAuthor.setText(arrayList.get(position).getAuthor());
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public class DataObjectHolder extends RecyclerView.ViewHolder {
        /**
         * Both views are looked up once, when the holder is created, so binding does no view
         * search.
         */
        TextView txtTitle, txtAuthor;

        public DataObjectHolder(View itemView) {
            super(itemView);
            txtTitle = itemView.findViewById(R.id.txtTitle);
            txtAuthor = itemView.findViewById(R.id.txtAuthor);
        }
    }
}
