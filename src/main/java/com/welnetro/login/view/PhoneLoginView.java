package com.welnetro.login.view;

import com.welnetro.login.bean.CountryInfo;
import com.dravaren.common.base.IMvpBaseView;

/**
 * Country list callbacks. Load failure and a cleared search each arrive as their own event.
 */
public interface PhoneLoginView extends IMvpBaseView {

    void onCountryListLoaded();

    void onCountrySelected(CountryInfo countryInfo);

    void onClearSearch();

    void onLoadFailed();
}
