/*
 * RecyclerView adapter for experience tiles. Each tile shows an image loaded with Glide and a
 * button name. Tapping a tile passes that item's button name to the ReferFragment listener.
 */
package com.tormevex.cbtmidwives.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.tormevex.cbtmidwives.R;
import com.tormevex.cbtmidwives.fragment.ReferFragment;
import com.tormevex.cbtmidwives.webservice.responsepojo.ExperienceModel;

import java.util.ArrayList;

public class ExperienceAdapter extends RecyclerView.Adapter<ExperienceAdapter.ViewHolder> {
    private ArrayList<ExperienceModel> data;
    private ReferFragment.OnItemClickListener onItemClickListener;

    public ExperienceAdapter(ArrayList<ExperienceModel> data, ReferFragment.OnItemClickListener onItemClickListener) {
        this.data = data;
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_experience, parent, false);
        final ViewHolder viewHolder = new ViewHolder(view);

        // The listener is attached once per holder and looks up the position at click time. A
        // recycled holder therefore reports the item it currently shows.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.onItemClicked(data.get(viewHolder.getAdapterPosition()).getButton_name());
            }
        });

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Glide is given the application context, so the load is tied to the app's lifecycle
        // rather than the screen's. centerCrop fills the ImageView and trims the overflow.
        Glide.with(holder.itemView.getContext().getApplicationContext())
                .load(data.get(position).getImage_url())
                .centerCrop()
                .into(holder.imgExp);

        holder.txtName.setText(data.get(position).getButton_name());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView txtName;
        private ImageView imgExp;

        public ViewHolder(View itemView) {
            super(itemView);
            txtName = itemView.findViewById(R.id.txtName);
            imgExp = itemView.findViewById(R.id.imgExp);
        }
    }
}
