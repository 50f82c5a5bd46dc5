/*
 * Lists support threads, showing each entry's subject, message and creation time; tapping a row
 * opens NurseChatActivity with the entry's id passed as the "SupportId" string extra.
 */
package com.tormevex.cbtmidwives.adapter;

import android.app.Activity;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tormevex.cbtmidwives.R;
import com.tormevex.cbtmidwives.activity.NurseChatActivity;
import com.tormevex.cbtmidwives.webservice.responsepojo.GetSupportResp;

import java.util.List;

public class NurseEducatorAdapter extends RecyclerView.Adapter<NurseEducatorAdapter.DataObjectHolder> {

    private Activity context;
    private DisplayMetrics displaymetrics;
    List<GetSupportResp.Result> arrayList;
    int width, height;

    /**
     * Keeps the list by reference and reads the display's pixel width and height once, at
     * construction.
     */
    public NurseEducatorAdapter(Activity context, List<GetSupportResp.Result> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
        displaymetrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        height = displaymetrics.heightPixels;
        width = displaymetrics.widthPixels;
    }

    @NonNull
    @Override
    public DataObjectHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.nurse_educator_list, parent, false);
        return new DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DataObjectHolder holder, int position) {
        holder.txtSubject.setText(arrayList.get(position).getSubject());
        holder.txtMessage.setText(arrayList.get(position).getMessage());
        holder.txtTime.setText(arrayList.get(position).getCreatedDate());

        // A new listener is set on every bind and captures the position bound at that time.
        holder.rlMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.v("XXX",arrayList.get(position).getId()+"");
                context.startActivity(new Intent(context, NurseChatActivity.class).putExtra("SupportId",arrayList.get(position).getId()+""));
            }
        });
    }

    @Override
    public int getItemCount() {
        // The list must not be null; unlike the other adapters there is no null check here.
        return arrayList.size();
    }

    public class DataObjectHolder extends RecyclerView.ViewHolder {
        TextView txtSubject, txtMessage, txtTime;
        LinearLayout rlMain;

        public DataObjectHolder(View itemView) {
            super(itemView);
            rlMain = itemView.findViewById(R.id.rlMain);
            txtSubject = itemView.findViewById(R.id.txtSubject);
            txtMessage = itemView.findViewById(R.id.txtMessage);
            txtTime = itemView.findViewById(R.id.txtTime);
        }
    }
}
