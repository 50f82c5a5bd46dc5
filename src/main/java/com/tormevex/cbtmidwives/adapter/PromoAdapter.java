/*
 * Shows each promo code string in a card, for the list that MockExamAdapter.setAdapter passes in;
 * a null list gives zero rows.
 */
package com.tormevex.cbtmidwives.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.tormevex.cbtmidwives.R;
import com.tormevex.cbtmidwives.webservice.responsepojo.PromoListtModel;

import java.util.List;

/**
 * Package-private, so only classes in this adapter package can create it.
 */
class PromoAdapter extends RecyclerView.Adapter<PromoAdapter.ViewHolder> {
    List<PromoListtModel.Result> arrayList;
    Context context;

    public PromoAdapter(Context context, List<PromoListtModel.Result> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
    }

    @NonNull
    @Override
    public PromoAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.promo_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int i) {

        // Only the promocode field is shown; the id, status and user id are not displayed.
        holder.promo.setText(arrayList.get(i).getPromocode());

        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });


    }

    @Override
    public int getItemCount() {
        return arrayList == null ? 0 : arrayList.size();
    }

    /**
     * Holds the code text view and the card that wraps each promo_item row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView promo;
        CardView cardView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            promo = itemView.findViewById(R.id.txt_promocode);
            cardView = itemView.findViewById(R.id.card_griditem);

        }
    }
}
