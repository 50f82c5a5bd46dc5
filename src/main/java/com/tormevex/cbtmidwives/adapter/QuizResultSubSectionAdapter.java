/*
 * Shows per-subsection quiz results in a RecyclerView, one row per list element, with its title,
 * question count, correct-answer count and percentage. The constructor keeps the caller's list by
 * reference, and each bind reads from that list as it stands at that moment.
 */
package com.tormevex.cbtmidwives.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tormevex.cbtmidwives.R;
import com.tormevex.cbtmidwives.webservice.responsepojo.GetResultResp;

import java.util.List;

public class QuizResultSubSectionAdapter extends RecyclerView.Adapter<QuizResultSubSectionAdapter.DataObjectHolder> {

    List<GetResultResp.Result> arrayList;

    public QuizResultSubSectionAdapter(List<GetResultResp.Result> arrayList) {
        this.arrayList = arrayList;
    }

    @NonNull
    @Override
    public DataObjectHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_quizresult_subsection, parent, false);
        return new DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DataObjectHolder holder, int position) {

        holder.txtTitle.setText(arrayList.get(position).getTitle());
        holder.txtTotalQuestions.setText(arrayList.get(position).getTotal_questions());
        holder.txtCorrectAns.setText(arrayList.get(position).getCurrect_ans());
        holder.txtPercent.setText(arrayList.get(position).getPercentage());
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so onBindViewHolder is never called and get(position)
        // is never reached.
        return arrayList == null ? 0 : arrayList.size();
    }

    /**
     * The four TextViews are looked up once, when the row is inflated, so each later bind only
     * sets text on views it already holds.
     */
    public class DataObjectHolder extends RecyclerView.ViewHolder {

        TextView txtTitle;
        TextView txtTotalQuestions;
        TextView txtCorrectAns;
        TextView txtPercent;

        public DataObjectHolder(View view) {
            super(view);

            txtTitle = view.findViewById(R.id.txtTitle);
            txtTotalQuestions = view.findViewById(R.id.txtTotalQuestions);
            txtCorrectAns = view.findViewById(R.id.txtCorrectAns);
            txtPercent = view.findViewById(R.id.txtPercent);
        }
    }
}
