/*
 * A single callback that gives a country picker its countries, grouped into lists under string
 * keys.
 */
package com.welnetro.login.view;

import com.welnetro.login.bean.CountryInfo;
import com.dravaren.common.base.IMvpBaseView;

import java.util.List;
import java.util.Map;

public interface ChooseCountryView extends IMvpBaseView {

    void showCountryList(Map<String, List<CountryInfo>> infos);
}
