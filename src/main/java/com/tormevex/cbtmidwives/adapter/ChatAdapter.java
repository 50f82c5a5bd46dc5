/*
 * Backs a sticky-header list of support chat messages held in arrayList. Each row inflates one
 * layout that holds both a user bubble and an admin bubble, then shows one of them according to
 * the message status. All rows report the same header id, so the list shows a single sticky
 * header. The constructor also reads the screen size from the hosting Activity's default display.
 */
package com.tormevex.cbtmidwives.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.android.material.card.MaterialCardView;
import com.tormevex.cbtmidwives.Helper.MyInboxChatListHelper;
import com.tormevex.cbtmidwives.R;
import com.tormevex.cbtmidwives.webservice.responsepojo.SupportReplyResp;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class ChatAdapter extends BaseAdapter implements StickyListHeadersAdapter {
    List<SupportReplyResp.Result> arrayList;
    private final Context mContext;
    private LayoutInflater mInflater;
    private DisplayMetrics displaymetrics;
    int height, width;
    private ArrayList<MyInboxChatListHelper> data;

    /**
     * The context is cast to Activity, so passing any other Context throws ClassCastException. The
     * width and height are captured once, at construction.
     */
    public ChatAdapter(Context context, ArrayList<MyInboxChatListHelper> data, List<SupportReplyResp.Result> arrayList) {
        mContext = context;
        this.arrayList = arrayList;
        mInflater = LayoutInflater.from(context);
        this.data = data;
        displaymetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        height = displaymetrics.heightPixels;
        width = displaymetrics.widthPixels;
    }

    @Override
    public int getCount() {
        // The count comes only from arrayList; the data list has no effect on how many rows are
        // shown.
        return arrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they are not stable when messages are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();
        // convertView is replaced by a fresh inflation on every call, so rows are never recycled
        // and each one starts from the layout's default visibility.
        convertView = mInflater.inflate(R.layout.chat_list_item, parent, false);
        holder.txtAdminTime = convertView.findViewById(R.id.txtAdminTime);
        holder.txtAdmin = convertView.findViewById(R.id.txtAdmin);
        holder.txtUserTime = convertView.findViewById(R.id.txtUserTime);
        holder.txtUser = convertView.findViewById(R.id.txtUser);
        holder.cardUser = convertView.findViewById(R.id.cardUser);
        holder.cardAdmin = convertView.findViewById(R.id.cardAdmin);
        convertView.setTag(holder);

        // Status "0" shows the user card and "1" shows the admin card. Any other value leaves both
        // cards as the layout defines them, and a null status throws NullPointerException.
        if (arrayList.get(position).getStatus().equals("0")) {
            holder.cardUser.setVisibility(View.VISIBLE);
            holder.cardAdmin.setVisibility(View.GONE);
            holder.txtUser.setText("" + arrayList.get(position).getMessage());
            holder.txtUserTime.setText("" + arrayList.get(position).getCreatedDate());
        }

        if (arrayList.get(position).getStatus().equals("1")) {
            holder.cardUser.setVisibility(View.GONE);
            holder.cardAdmin.setVisibility(View.VISIBLE);
            holder.txtAdmin.setText("" + arrayList.get(position).getMessage());
            holder.txtAdminTime.setText("" + arrayList.get(position).getCreatedDate());
        }

        return convertView;
    }

    class HeaderViewHolder {
        TextView text;
    }

    class ViewHolder {
        TextView txtAdminTime, txtAdmin, txtUserTime, txtUser;
        MaterialCardView cardUser, cardAdmin;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        // Recycles the header view when one is passed in, and otherwise inflates it and attaches a
        // holder.
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = mInflater.inflate(R.layout.header, parent, false);
            holder.text = convertView.findViewById(R.id.text1);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }

        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // Every row returns the same constant header id, which puts all messages in one group
        // under one header.
        return 1212;
    }
}
