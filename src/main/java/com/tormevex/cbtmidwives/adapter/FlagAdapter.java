/*
 * Lists flagged questions, each with its four numbered answers. Every row offers two actions. The
 * return icon hands the row's last-answer id to OnFlagReturnListener. The delete icon asks for
 * confirmation and then calls removeFlag. removeFlag shows the loader dialog supplied by the
 * caller and sends the removal request. When the server answers with status "true", it drops the
 * row from the list and animates its removal. A failed request only logs the error and keeps the
 * row.
 */
package com.tormevex.cbtmidwives.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.tormevex.cbtmidwives.R;
import com.tormevex.cbtmidwives.webservice.CBTMidWivesWebService;
import com.tormevex.cbtmidwives.webservice.RetrofitClientInstance;
import com.tormevex.cbtmidwives.webservice.responsepojo.FlagListResp;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FlagAdapter extends RecyclerView.Adapter<FlagAdapter.DataObjectHolder> {

    List<FlagListResp.Result> arrayList;
    OnFlagReturnListener onFlagReturnListener;
    /**
     * Loader supplied by the caller; removeFlag shows it for the duration of each removal request.
     */
    Dialog dialog;


    public class DataObjectHolder extends RecyclerView.ViewHolder {
        TextView txtQuestion, txtAnswerOne, txtAnswerTwo, txtAnswerThree, txtAnswerFour;
        ImageView imgReturn, imgDelete;

        public DataObjectHolder(View itemView) {
            super(itemView);
            txtQuestion = itemView.findViewById(R.id.txtQuestion);
            txtAnswerOne = itemView.findViewById(R.id.txtAnswerOne);
            txtAnswerTwo = itemView.findViewById(R.id.txtAnswerTwo);
            txtAnswerThree = itemView.findViewById(R.id.txtAnswerThree);
            txtAnswerFour = itemView.findViewById(R.id.txtAnswerFour);
            imgReturn = itemView.findViewById(R.id.imgReturn);
            imgDelete = itemView.findViewById(R.id.imgDelete);
        }
    }

    public FlagAdapter(List<FlagListResp.Result> arrayList, OnFlagReturnListener onFlagReturnListener, Dialog dialog) {
        this.arrayList = arrayList;
        this.onFlagReturnListener = onFlagReturnListener;
        this.dialog = dialog;
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_flag, parent, false);
        final DataObjectHolder dataObjectHolder = new DataObjectHolder(view);

        dataObjectHolder.imgReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is resolved when the icon is tapped, so a recycled holder sends the
                // id of the item it currently shows.
                onFlagReturnListener.onFlagReturnClicked(arrayList.get(dataObjectHolder.getAdapterPosition()).getLast_ans_id());
            }
        });

        dataObjectHolder.imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog alertDialog = new AlertDialog.Builder(dataObjectHolder.itemView.getContext()).create();
                alertDialog.setMessage("Do you want to delete?");
                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "YES", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // This dialog parameter shadows the loader field and refers to the
                        // confirmation alert. Dismissing it leaves the loader alone.
                        dialog.dismiss();
                        // The position is read again when YES is tapped, so it reflects the row's
                        // place at confirmation rather than when the alert opened.
                        removeFlag(dataObjectHolder.itemView.getContext(), arrayList.get(dataObjectHolder.getAdapterPosition()).getLast_ans_id(), dataObjectHolder.getAdapterPosition());
                    }
                });
                alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "NO", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alertDialog.show();
            }
        });

        return dataObjectHolder;
    }

    @Override
    public void onBindViewHolder(DataObjectHolder holder, int position) {
        // The "" + concatenation prints a null question as "null". The answers get "1) " to "4) "
        // prefixes in a fixed order.
        holder.txtQuestion.setText("" + arrayList.get(position).getQuestion());
        holder.txtAnswerOne.setText("1) " + arrayList.get(position).getAns1());
        holder.txtAnswerTwo.setText("2) " + arrayList.get(position).getAns2());
        holder.txtAnswerThree.setText("3) " + arrayList.get(position).getAns3());
        holder.txtAnswerFour.setText("4) " + arrayList.get(position).getAns4());
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * The position is the index at request time and is reused unchanged when the response arrives.
     */
    private void removeFlag(Context context, String ansId, int position) {
        dialog.show();
        CBTMidWivesWebService service = RetrofitClientInstance.createService(CBTMidWivesWebService.class);
        Call<FlagListResp> flagListRespCall = service.removeFlag(ansId);
        flagListRespCall.enqueue(new Callback<FlagListResp>() {
            @Override
            public void onResponse(Call<FlagListResp> call, Response<FlagListResp> response) {
                dialog.dismiss();
                // The status is a string compared case-insensitively with "true". A null body or
                // any other status leaves the list untouched.
                if ((response.body() != null) && (response.body().getStatus().equalsIgnoreCase("true"))) {
                    // The item leaves the backing list before notifyItemRemoved. RecyclerView then
                    // sees a count that matches its animation; in the reverse order, the next
                    // layout pass sees a count mismatch.
                    arrayList.remove(position);
                    notifyItemRemoved(position);
                }
            }

            @Override
            public void onFailure(Call<FlagListResp> call, Throwable t) {
                dialog.dismiss();
                Log.v("XXX", "" + t.getMessage());
            }
        });
    }

    /**
     * Receives the last-answer id of the row whose return icon was tapped.
     */
    public interface OnFlagReturnListener {
        void onFlagReturnClicked(String id);
    }
}
