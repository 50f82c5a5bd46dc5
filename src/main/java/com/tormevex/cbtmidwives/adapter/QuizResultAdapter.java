/*
 * Shows each answered question with its four numbered options, colouring them to mark the correct
 * answer and the user's choice. The colours are applied in a fixed order within onBindViewHolder,
 * so later steps override earlier ones.
 */
package com.tormevex.cbtmidwives.adapter;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tormevex.cbtmidwives.R;
import com.tormevex.cbtmidwives.webservice.responsepojo.GetResultResp;

import java.util.List;

public class QuizResultAdapter extends RecyclerView.Adapter<QuizResultAdapter.DataObjectHolder> {

    private Activity context;
    private DisplayMetrics displaymetrics;
    List<GetResultResp.Data_question> arrayList;
    int width, height;

    /**
     * Keeps the list by reference and reads the display's pixel width and height once, at
     * construction.
     */
    public QuizResultAdapter(Activity context, List<GetResultResp.Data_question> arrayList) {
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
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.result_list, parent, false);
        return new DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DataObjectHolder holder, int position) {
        holder.txtQuestion.setText("" + arrayList.get(position).getQuestion());
        // Options are labelled "1)" to "4)"; getAns and getSelectedAns compare against these same
        // strings "1" to "4".
        holder.txtAnswerOne.setText("1" + ")" + " " + arrayList.get(position).getAns1());
        holder.txtAnswerTwo.setText("2" + ")" + " " + arrayList.get(position).getAns2());
        holder.txtAnswerThree.setText("3" + ")" + " " + arrayList.get(position).getAns3());
        holder.txtAnswerFour.setText("4" + ")" + " " + arrayList.get(position).getAns4());

        // All four options are reset to black first, because holders are recycled and would
        // otherwise keep the colours of a previous row.
        holder.txtAnswerOne.setTextColor(context.getResources().getColor(R.color.black));
        holder.txtAnswerTwo.setTextColor(context.getResources().getColor(R.color.black));
        holder.txtAnswerThree.setTextColor(context.getResources().getColor(R.color.black));
        holder.txtAnswerFour.setTextColor(context.getResources().getColor(R.color.black));

        // The option numbered by getAns is marked green; a value outside "1" to "4" marks none.
        if (arrayList.get(position).getAns().equals("1")){
            holder.txtAnswerOne.setTextColor(context.getResources().getColor(R.color.green));
        }else if (arrayList.get(position).getAns().equals("2")){
            holder.txtAnswerTwo.setTextColor(context.getResources().getColor(R.color.green));
        }else if (arrayList.get(position).getAns().equals("3")){
            holder.txtAnswerThree.setTextColor(context.getResources().getColor(R.color.green));
        }else if (arrayList.get(position).getAns().equals("4")){
            holder.txtAnswerFour.setTextColor(context.getResources().getColor(R.color.green));
        }

        // The selected option then becomes green when getStringvalue is "currect" and red
        // otherwise, overriding the step above. For example, getAns "2", getSelectedAns "3" and
        // any other getStringvalue show option 2 green and option 3 red.
        if (arrayList.get(position).getStringvalue().equals("currect")){
            if (arrayList.get(position).getSelectedAns().equals("1")){
                holder.txtAnswerOne.setTextColor(context.getResources().getColor(R.color.green));
            }else if (arrayList.get(position).getSelectedAns().equals("2")){
                holder.txtAnswerTwo.setTextColor(context.getResources().getColor(R.color.green));
            }else if (arrayList.get(position).getSelectedAns().equals("3")){
                holder.txtAnswerThree.setTextColor(context.getResources().getColor(R.color.green));
            }else if (arrayList.get(position).getSelectedAns().equals("4")){
                holder.txtAnswerFour.setTextColor(context.getResources().getColor(R.color.green));
            }
        }else {
            if (arrayList.get(position).getSelectedAns().equals("1")){
                holder.txtAnswerOne.setTextColor(context.getResources().getColor(R.color.red));
            }else if (arrayList.get(position).getSelectedAns().equals("2")){
                holder.txtAnswerTwo.setTextColor(context.getResources().getColor(R.color.red));
            }else if (arrayList.get(position).getSelectedAns().equals("3")){
                holder.txtAnswerThree.setTextColor(context.getResources().getColor(R.color.red));
            }else if (arrayList.get(position).getSelectedAns().equals("4")){
                holder.txtAnswerFour.setTextColor(context.getResources().getColor(R.color.red));
            }
        }
    }

    @Override
    public int getItemCount() {
        // The list must not be null; there is no null check here.
        return arrayList.size();
    }

    /**
     * Holds the question text and the four option views of one result_list row.
     */
    public class DataObjectHolder extends RecyclerView.ViewHolder {
        TextView txtQuestion, txtAnswerOne, txtAnswerTwo, txtAnswerThree, txtAnswerFour;

        public DataObjectHolder(View itemView) {
            super(itemView);
            txtQuestion = itemView.findViewById(R.id.txtQuestion);
            txtAnswerOne = itemView.findViewById(R.id.txtAnswerOne);
            txtAnswerTwo = itemView.findViewById(R.id.txtAnswerTwo);
            txtAnswerThree = itemView.findViewById(R.id.txtAnswerThree);
            txtAnswerFour = itemView.findViewById(R.id.txtAnswerFour);
        }
    }
}
