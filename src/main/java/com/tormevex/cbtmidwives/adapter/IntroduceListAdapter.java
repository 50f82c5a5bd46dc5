/*
 * Lists introduction questions as coloured cards. Each card shows the question title and a label
 * saying whether a video answer already exists. Tapping a card with no video opens an alert whose
 * OK button starts CameraActivity with the question's id and time. Tapping an answered card does
 * nothing. setData replaces the whole list.
 */
package com.tormevex.cbtmidwives.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.tormevex.cbtmidwives.R;
import com.tormevex.cbtmidwives.activity.CameraActivity;
import com.tormevex.cbtmidwives.webservice.responsepojo.IntroduceModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class IntroduceListAdapter extends RecyclerView.Adapter<IntroduceListAdapter.MyViewHolder> {

    /**
     * The list starts empty, so the adapter can be attached before any data arrives. setData
     * copies entries into it rather than keeping the caller's list.
     */
    private List<IntroduceModel> introduceList = new ArrayList<>();
    Boolean videoFlag = false;
    Context context;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_answer, tv_que;
        CardView cv_test_click, cv_color;
        LinearLayout priceLayout;

        public MyViewHolder(View view) {
            super(view);
            cv_test_click = view.findViewById(R.id.cv_test_click);
            cv_color = view.findViewById(R.id.cv_color);
            tv_answer = view.findViewById(R.id.tv_answer);
            tv_que = view.findViewById(R.id.tv_que);
            priceLayout = view.findViewById(R.id.priceLayout);
        }
    }

    public IntroduceListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Clears, copies and then redraws every row with notifyDataSetChanged. For example, passing an
     * empty list empties the screen.
     */
    public void setData(ArrayList<IntroduceModel> arrayList) {
        introduceList.clear();
        introduceList.addAll(arrayList);
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.introduce_list_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        IntroduceModel introduceModel = introduceList.get(position);
        holder.tv_que.setText(introduceModel.getQuestion_title());

        // A new Random is created on each bind with full alpha and channels from 0 to 255. A card
        // therefore gets a new opaque colour each time it is rebound while scrolling.
        Random rng = new Random();
        int randomColor = Color.argb(255, rng.nextInt(256), rng.nextInt(256), rng.nextInt(256));

        holder.cv_color.setCardBackgroundColor(randomColor);

        // An empty video file name means the question is unanswered. A null name throws
        // NullPointerException.
        if (!introduceModel.getVideo_file().isEmpty()) {
            Log.v("XXX", "True");
            holder.tv_answer.setText("Has\nReplied");
        } else {
            Log.v("XXX", "False");
            holder.tv_answer.setText("Give\nAnswer");
        }
        // The listener is replaced on every bind and captures that bind's model, so a click always
        // acts on the current item.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (introduceModel.getVideo_file().isEmpty()) {
                    AlertDialog alertDialog = new AlertDialog.Builder(context).create();
                    alertDialog.setMessage("Start recording your video answer");
                    alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Both extras are sent as strings through "" + concatenation, whatever
                            // types getId and getTime return.
                            context.startActivity(new Intent(context, CameraActivity.class)
                                    .putExtra("introduce_id", "" + introduceModel.getId())
                                    .putExtra("time", "" + introduceModel.getTime()));
                            dialog.dismiss();
                        }
                    });
                    alertDialog.show();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Guards against a null list, although the field is initialised empty.
        return introduceList == null ? 0 : introduceList.size();
    }
}
