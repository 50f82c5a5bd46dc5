/*
 * Pages through tip messages in a ViewPager, inflating one layout per page. instantiateItem adds
 * that layout to the container itself and returns it as the page key. destroyItem removes the same
 * object, and isViewFromObject matches pages to keys by identity.
 */
package com.tormevex.cbtmidwives.adapter;

import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.tormevex.cbtmidwives.R;
import com.tormevex.cbtmidwives.webservice.responsepojo.TipsResp;

import java.util.List;

public class UltraPagerAdapter extends PagerAdapter {

    private boolean isMultiScr;
    List<TipsResp.Result> arrayList;

    public UltraPagerAdapter(boolean isMultiScr, List<TipsResp.Result> arrayList) {
        this.isMultiScr = isMultiScr;
        this.arrayList = arrayList;
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The layout is inflated without a parent and is attached only by the addView call below.
        LinearLayout layout = (LinearLayout) LayoutInflater.from(container.getContext()).
                inflate(R.layout.tips_list_item, null);
        TextView vpTv = layout.findViewById(R.id.pager_textview);
        vpTv.setText(arrayList.get(position).getMessage());
        Linkify.addLinks(vpTv,Linkify.WEB_URLS);
        // Linkify.ALL also covers web URLs, so besides links it marks email addresses and phone
        // numbers in the tip text.
        Linkify.addLinks(vpTv, Linkify.ALL);
        // Every page gets the same id, so this id alone can't tell one page from another.
        layout.setId(R.id.item_id);
        container.addView(layout);
        return layout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((LinearLayout) object);
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This identity check works because instantiateItem returns the page view itself as the
        // key.
        return view == object;
    }
}
