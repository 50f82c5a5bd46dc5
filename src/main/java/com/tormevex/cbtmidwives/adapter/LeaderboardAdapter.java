/*
 * Shows leaderboard rows with rank, name, marks and time. The rank comes from the list position,
 * so the caller must pass the list already sorted. Marks are shown out of a fixed 180, and the
 * time in seconds is shown as total minutes and seconds.
 */
package com.tormevex.cbtmidwives.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tormevex.cbtmidwives.R;
import com.tormevex.cbtmidwives.webservice.responsepojo.LeaderBoardModel;

import java.util.List;

public class LeaderboardAdapter extends RecyclerView.Adapter<LeaderboardAdapter.MyViewHolder> {

    private List<LeaderBoardModel> leaderBoardModelList;
    Context context;

    public LeaderboardAdapter(List<LeaderBoardModel> leaderBoardModelList, Context context) {
        this.leaderBoardModelList = leaderBoardModelList;
        this.context = context;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txtRank, txtName, txtMarks, txtTime;

        public MyViewHolder(View view) {
            super(view);
            txtRank = view.findViewById(R.id.txtRank);
            txtName = view.findViewById(R.id.txtName);
            txtMarks = view.findViewById(R.id.txtMarks);
            txtTime = view.findViewById(R.id.txtTime);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.leader_board_list, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        LeaderBoardModel leaderBoardModel = leaderBoardModelList.get(position);

        holder.txtName.setText(leaderBoardModel.getName());
        // The rank is the position plus one; for example, the first row shows 1.
        holder.txtRank.setText("" + (position + 1));
        holder.txtMarks.setText(leaderBoardModel.getCurrect_ans() + "/180");
        // The time string must be a whole number of seconds, or parseInt throws
        // NumberFormatException.
        int ttime = Integer.parseInt(leaderBoardModel.getTime());
        // Minutes are taken from within the hour and the hours are added back as minutes below.
        // For example, 3725 gives min = 125 / 60 = 2 and sec = 5. With 1 hour folded in, that
        // displays "62:05".
        int min = (ttime % 3600) / 60;
        int sec = ttime % 60;

        holder.txtTime.setText("" + String.format("%02d:%02d", ((ttime / 3600) * 60) + min, sec));
    }

    @Override
    public int getItemCount() {
        return leaderBoardModelList.size();
    }


}
