/*
 * Binds each CountryInfo row of a list to a layout showing a rounded flag image, the country name
 * and its dialing code. BaseQuickAdapter inflates the given layout and calls convert once per row,
 * which delegates to bindCountry.
 */
package com.welnetro.login.view.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welnetro.login.R;
import com.welnetro.login.bean.CountryInfo;
import com.dravaren.common.utils.ImageLoader;
import com.yizhuan.xchat_android_library.utils.DensityUtils;
import com.yizhuan.xchat_android_library.utils.log.LogUtil;

import java.util.List;

public class CountryAdapter extends BaseQuickAdapter<CountryInfo, BaseViewHolder> {

    public CountryAdapter(int layoutResId, List<CountryInfo> data) {
        super(layoutResId, data);
    }

    protected void bindCountry(BaseViewHolder item, CountryInfo country) {
        ImageLoader.loadRoundedImage(mContext, country.getNationalFlag(), item.getView(R.id.iv_country), 0, DensityUtils.dip2px(mContext, 5.0F));
        ((TextView) item.getView(R.id.tv_country)).setText(country.getName());
        ((TextView) item.getView(R.id.tv_area_code)).setText(String.format("+%s", country.getCode()));

        LogUtil.log(country.getName());
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, CountryInfo countryInfo) {
        bindCountry(baseViewHolder, countryInfo);
    }
}
