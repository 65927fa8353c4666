/*
 * Lists standard entries belonging to the StandardBean passed in the intent and navigates when one
 * is tapped. initList reads the bean, titles the screen with its label and asks the presenter to
 * load entries by its dictValue; showStandardList fills the adapter. Tapping a type 1 entry opens
 * its dictValue in a web view, and a type 2 entry opens this same activity for that entry, so
 * nested levels stack as separate screens.
 */
package com.evveza.personal.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evveza.personal.R;
import com.evveza.personal.presenter.CreateStandardPresenter;
import com.evveza.personal.view.StandardListView;
import com.evveza.personal.view.adapter.CreateStandardAdapter;
import com.evveza.personal.view.bean.StandardBean;
import com.dravaren.common.base.BaseMvpActivity;
import com.dravaren.common.base.factory.CreatePresenter;
import com.dravaren.common.webview.CommonWebViewActivity;

import java.util.List;

// 创建标准
@CreatePresenter(CreateStandardPresenter.class)
public class ZoningSpecificationActivity extends BaseMvpActivity<StandardListView, CreateStandardPresenter> implements StandardListView {

    private CreateStandardAdapter specAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zoning_specification);

        initList();
        // Must follow initList, which creates specAdapter.
        initItemClick();
    }

    private void initItemClick() {
        // 点击条目监听
        specAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The bean is read from the adapter's current data at the tapped position; types
                // other than 1 and 2 do nothing.
                StandardBean standard = specAdapter.getData().get(position);
                if (standard.getType() == 1) {
                    CommonWebViewActivity.start(ZoningSpecificationActivity.this, standard.getDictValue());
                } else if (standard.getType() == 2) {
                    startActivity(new Intent(ZoningSpecificationActivity.this, ZoningSpecificationActivity.class)
                            .putExtra("StandardBean", standard));
                }
            }
        });
    }

    private void initList() {
        Intent intent = getIntent();
        // Every launch, including the nested ones from initItemClick, puts the bean under the key
        // "StandardBean".
        StandardBean standardBean = intent.getParcelableExtra("StandardBean");
        mTitleBar.setTitle(standardBean.getDictLabel());
        mTitleBar.setLeftImageResource(R.drawable.ic_black_back);
        RecyclerView rvSpec = findViewById(R.id.rv_zoning_specification);
        rvSpec.setLayoutManager(new LinearLayoutManager(this));
        // Starts with null data; entries appear once showStandardList supplies them.
        specAdapter = new CreateStandardAdapter(R.layout.item_standard_layout, null);
        rvSpec.setAdapter(specAdapter);

        getMvpPresenter().loadStandards(standardBean.getDictValue());
    }


    @Override
    public void showStandardList(List<StandardBean> standardBeans) {
        // A null or empty result leaves whatever the adapter already shows.
        if (standardBeans != null && standardBeans.size() > 0) {
            specAdapter.setNewData(standardBeans);
        }
    }

}
