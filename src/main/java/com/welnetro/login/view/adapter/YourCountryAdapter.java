/*
 * Binds CountryInfo rows to a layout with a rounded flag and the country name, without any
 * area-code text. BaseQuickAdapter calls convert for each row, and convert passes the item to
 * bindCountry.
 */
package com.welnetro.login.view.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welnetro.login.R;
import com.welnetro.login.bean.CountryInfo;
import com.dravaren.common.utils.ImageLoader;
import com.yizhuan.xchat_android_library.utils.DensityUtils;

import java.util.List;

public class YourCountryAdapter extends BaseQuickAdapter<CountryInfo, BaseViewHolder> {
    public YourCountryAdapter(int layoutResId, List<CountryInfo> data) {
        super(layoutResId, data);
    }

    protected void bindCountry(BaseViewHolder item, CountryInfo country) {
        // The final argument is 5 dp converted to pixels for the current screen density.
        ImageLoader.loadRoundedImage(mContext, country.getNationalFlag(), item.getView(R.id.iv_country), 0, DensityUtils.dip2px(mContext, 5.0F));
        ((TextView) item.getView(R.id.tv_country)).setText(country.getName());
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, CountryInfo countryInfo) {
        bindCountry(baseViewHolder, countryInfo);
    }
}
