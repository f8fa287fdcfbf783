/*
 * Backs an auto-complete drop-down of vehicle types. It keeps two lists: the full list passed in
 * and a displayed list. Its Filter rebuilds the displayed list from the full one on each query.
 * Android runs performFiltering off the main thread, then publishResults swaps in the new
 * displayed list and notifies the view, so getCount, getItem and getView read the latest filtered
 * list. Until the first filter runs, both fields point to the same list object.
 */
package com.torralia.siji.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.torralia.siji.R;
import com.torralia.siji.Utils.CarTypeBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 车辆类型的自动完成适配器：按输入的文字筛选车型名称，getData() 返回当前显示（筛选后）的列表。
 */
public class CarTypeAdapter extends BaseAdapter implements Filterable {

    private Context mContext;
    /**
     * Unfiltered source, never reassigned after construction, so every query filters from the same
     * full set.
     */
    private ArrayList<CarTypeBean> allList;
    /**
     * Currently shown items; starts as the same object as allList and is replaced on each
     * publishResults.
     */
    private List<CarTypeBean> list;
    private Filter filter;

    public CarTypeAdapter(Context context, ArrayList<CarTypeBean> list) {
        this.mContext = context;
        this.allList = list;
        this.list = list;
    }

    public List<CarTypeBean> getData() {
        return list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the bean itself, which convertResultToString casts back to CarTypeBean to fill
        // the input box.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // Only new rows are inflated and get a ViewHolder tag; recycled rows reuse the cached
        // TextView.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.lv_cartype, null);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_lv_cartype_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // If binding throws, the exception is printed and setText is skipped, so a recycled row
        // keeps its previous text.
        try {
            viewHolder.tvName.setText(list.get(position).getName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    @Override
    public Filter getFilter() {
        // Built once and reused, so repeated getFilter calls share one Filter.
        if (filter == null) {
            filter = new Filter() {
                // 名称包含输入文字的车型，输入为空时显示全部
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    List<CarTypeBean> result = new ArrayList<CarTypeBean>();
                    // Walks a snapshot copy of allList. Matching is a case-sensitive substring
                    // test: input "A" matches a name containing "A" but not one with only "a". A
                    // null name matches only when the input is empty.
                    for (CarTypeBean bean : new ArrayList<CarTypeBean>(allList)) {
                        if (constraint == null || constraint.length() == 0
                                || (bean.getName() != null && bean.getName().contains(constraint))) {
                            result.add(bean);
                        }
                    }
                    FilterResults results = new FilterResults();
                    results.values = result;
                    results.count = result.size();
                    return results;
                }

                @Override
                @SuppressWarnings("unchecked")
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // The displayed list is replaced even when it is empty; with zero matches the
                    // view is invalidated rather than just marked changed.
                    list = (List<CarTypeBean>) results.values;
                    if (results.count > 0) {
                        notifyDataSetChanged();
                    } else {
                        notifyDataSetInvalidated();
                    }
                }

                // 选中后输入框显示车型名称
                @Override
                public CharSequence convertResultToString(Object resultValue) {
                    return ((CarTypeBean) resultValue).getName();
                }
            };
        }
        return filter;
    }

    class ViewHolder {
        private TextView tvName;
    }

}
