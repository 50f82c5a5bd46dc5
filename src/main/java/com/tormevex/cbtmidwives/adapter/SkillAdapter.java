/*
 * Lists skill demo entries as tappable rows, each with a title and a banner image. Tapping a row
 * opens VideoPlayActivity and passes that entry's video id as the "VideoId" extra. Banners load
 * through Glide with a center crop, and rows without an image URL show the placeholder drawable
 * instead. The constructor also reads the screen size from the given Activity into width and
 * height.
 */
package com.tormevex.cbtmidwives.adapter;

import android.app.Activity;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.tormevex.cbtmidwives.R;
import com.tormevex.cbtmidwives.activity.VideoPlayActivity;
import com.tormevex.cbtmidwives.webservice.responsepojo.SkilldemoResp;

import java.util.List;

public class SkillAdapter extends RecyclerView.Adapter<SkillAdapter.DataObjectHolder> {

    private List<SkilldemoResp.Result> arrayList;
    private Activity context;
    private DisplayMetrics displaymetrics;
    /**
     * Display size in pixels, read once in the constructor; this class never refreshes it, for
     * example after a rotation.
     */
    int width, height;


    /**
     * The context must be an Activity, because the constructor uses its window manager and the
     * click handler calls startActivity on it.
     */
    public SkillAdapter(Activity context, List<SkilldemoResp.Result> arrayList) {
        this.context = context;
        this.arrayList = arrayList;

        displaymetrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        height = displaymetrics.heightPixels;
        width = displaymetrics.widthPixels;
    }


    public class DataObjectHolder extends RecyclerView.ViewHolder {
        RelativeLayout rlMain;
        TextView txtTitle;
        ImageView imgBanner;

        public DataObjectHolder(View view) {
            super(view);

            rlMain = view.findViewById(R.id.rlMain);
            txtTitle = view.findViewById(R.id.txtTitle);
            imgBanner = view.findViewById(R.id.imgBanner);
        }

    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.skill_list, parent, false);
        return new DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(DataObjectHolder holder, final int position) {

        // Concatenating with "" turns a null title into the text "null" instead of passing null to
        // setText.
        holder.txtTitle.setText(""+arrayList.get(position).getTitle());

        // An image is only requested when the URL is non-empty. Otherwise a recycled view drops
        // the load it had and shows the layout's placeholder again.
        if(arrayList.get(position).getImage().length()>0){
            // This branch runs only for a non-empty URL. getImage() has already been dereferenced
            // to read its length, so a null image would throw before this point.
            LoadImage(""+arrayList.get(position).getImage(), holder.imgBanner);
        } else {
            // Clearing cancels any Glide load still pending from this recycled view's previous
            // item, so that load can't finish later and overwrite the placeholder.
            Glide.with(context).clear(holder.imgBanner);
            holder.imgBanner.setImageResource(R.drawable.placeholder);
        }
        holder.rlMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click handler captures the position from bind time and reads the list when
                // the click happens. For example, a row bound at position 3 opens arrayList.get(3)
                // as the list stands at that moment.
                context.startActivity(new Intent(context, VideoPlayActivity.class).putExtra("VideoId",""+arrayList.get(position).getVideoId()));
            }
        });
    }

    /**
     * Glide.with(context) ties the request to the Activity's lifecycle. centerCropTransform scales
     * the image to fill the ImageView and crops whatever overflows.
     */
    private void LoadImage(String url, ImageView imgview) {
        Glide.with(context).load(url).apply(RequestOptions.centerCropTransform()).into(imgview);
    }

    @Override
    public int getItemCount() {
        // Unlike the result adapter, this one has no null check, so the list passed in must not be
        // null.
        return arrayList.size();
    }

}
