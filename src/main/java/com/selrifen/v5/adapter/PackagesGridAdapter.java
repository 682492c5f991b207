/* The payment packages grid: image, name and price of each package. */
package com.selrifen.v5.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrifen.v5.R;
import com.selrifen.v5.libs.picasso.Picasso;
import com.selrifen.v5.model.PackagesModel;

import java.util.List;

/**
 * Shows the caller's list as given, without copying it.
 */
public class PackagesGridAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<PackagesModel> mPackages;
    private final Picasso mPicasso;

    public PackagesGridAdapter(Context context, List<PackagesModel> packages, Picasso picasso) {
        mContext = context;
        mPackages = packages;
        mPicasso = picasso;
    }

    @Override
    public int getCount() {
        return mPackages.size();
    }

    @Override
    public PackagesModel getItem(int position) {
        return mPackages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids change when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are reused; name, price and image are set on every call, so nothing from a reused
        // row's earlier package stays.
        View view = convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(R.layout.com_gamota_item_package, parent, false);
        PackagesModel item = getItem(position);
        ((TextView) view.findViewById(R.id.com_gamota_package_name)).setText(item.getName());
        ((TextView) view.findViewById(R.id.com_gamota_package_price)).setText(item.getPrice());
        ImageView image = view.findViewById(R.id.com_gamota_package_image);
        // An empty or null image address shows the SDK button drawable, the same drawable used as
        // placeholder while the image loads.
        if (!TextUtils.isEmpty(item.getImage())) {
            mPicasso.load(item.getImage()).placeholder(R.drawable.com_gamota_floating_button_v2).into(image);
        } else {
            image.setImageResource(R.drawable.com_gamota_floating_button_v2);
        }
        return view;
    }
}
