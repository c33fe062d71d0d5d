/*
 * Lists awards that can be exchanged for gold; each row shows an award's name, its price as text
 * and its image. Rows are recycled through a ViewHodler tag, and images load only once
 * MainActivity's shared imageLoader has been set, using its shared options.
 */
package com.ralvebex.appmarket.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvebex.appmarket.R;
import com.ralvebex.appmarket.entity.bean.Award;
import com.ralvebex.appmarket.ui.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class GoldExchangeAdapter extends BaseAdapter {

    private Context mContext;
    private List<Award> allAward = new ArrayList<Award>();

    public GoldExchangeAdapter(Context context, List<Award> awards) {
        mContext = context;
        this.allAward = awards;
    }

    @Override
    public int getCount() {
        return allAward.size();
    }

    /**
     * Swaps the list and redraws at once, so callers need no separate refresh.
     */
    public void setData(List<Award> awards) {
        this.allAward = awards;
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {

        return allAward.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    /**
     * Keeps one row's child views in its tag so that recycled rows skip findViewById.
     */
    class ViewHodler {
        ImageView iv_gold_icon;
        TextView tv_gold_name;
        TextView tv_gold_money;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHodler hodler = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.zzzzzzzzzpoint_exchange_gold_item, null);
            hodler = new ViewHodler();
            hodler.iv_gold_icon = (ImageView) convertView
                    .findViewById(R.id.zzzzzzzzzpoint_iv_gold_icon);
            hodler.tv_gold_name = (TextView) convertView
                    .findViewById(R.id.zzzzzzzzzpoint_tv_gold_name);
            hodler.tv_gold_money = (TextView) convertView
                    .findViewById(R.id.zzzzzzzzzpoint_tv_gold_money);
            convertView.setTag(hodler);
        } else {
            hodler = (ViewHodler) convertView.getTag();
        }
        Award award = allAward.get(position);
        hodler.tv_gold_name.setText(award.getAwardName());
        // Appending "" makes setText receive text; if the price is an int, a bare int would
        // instead be taken as a string resource id.
        hodler.tv_gold_money.setText(award.getAwardPrice() +"");

        // While the loader is null, no image is requested and a recycled row keeps its earlier
        // icon.
        if ( MainActivity.imageLoader != null){
            MainActivity.imageLoader.displayImage(award.getAwardImge(), hodler.iv_gold_icon,MainActivity.options);

        }
        return convertView;
    }


}
