/*
 * Shows a list of creation guideline entries loaded by the presenter and opens each one according
 * to its type. onCreate builds the list with no data, wires the click handler, then asks for the
 * entries, and showStandardList fills the adapter when they arrive.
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
import com.evveza.personal.view.adapter.CreateStandardAdapter;
import com.evveza.personal.view.bean.StandardBean;
import com.evveza.personal.view.StandardListView;
import com.dravaren.common.base.BaseMvpActivity;
import com.dravaren.common.base.factory.CreatePresenter;
import com.dravaren.common.webview.CommonWebViewActivity;

import java.util.List;

@CreatePresenter(CreateStandardPresenter.class)
public class CreateStandardActivity extends BaseMvpActivity<StandardListView, CreateStandardPresenter> implements StandardListView {
    private CreateStandardAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_standard);
        initViews();
        initListeners();
        // The string is handed to the presenter as the key for which entries to load.
        getMvpPresenter().loadStandards("moxi_specs_works");
    }

    private void initViews(){
        mTitleBar.setTitle("创作规范");
        mTitleBar.setLeftImageResource(R.drawable.ic_black_back);
        RecyclerView rvStandardList = findViewById(R.id.rv_create_standard);
        rvStandardList.setLayoutManager(new LinearLayoutManager(this));
        // Starts with null data; rows appear only once showStandardList supplies a non-empty list.
        adapter = new CreateStandardAdapter(R.layout.item_standard_layout, null);
        rvStandardList.setAdapter(adapter);
    }

    private void initListeners(){
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads the activity's adapter field, because the callback adapter is raw.
                StandardBean standardBean = CreateStandardActivity.this.adapter.getData().get(position);
                // Type 1 opens dictValue as the page in the web view, type 2 opens
                // ZoningSpecificationActivity with the whole bean as the StandardBean extra, and
                // any other type does nothing.
                if (standardBean.getType() == 1){
                    CommonWebViewActivity.start(CreateStandardActivity.this, standardBean.getDictValue());
                }else if (standardBean.getType() == 2){
                    startActivity(new Intent(CreateStandardActivity.this, ZoningSpecificationActivity.class)
                            .putExtra("StandardBean", standardBean));
                }
            }
        });
    }


    @Override
    public void showStandardList(List<StandardBean> standardBeans) {
        // A null or empty result leaves the current rows in place rather than clearing them.
        if (standardBeans != null && standardBeans.size() > 0){
            adapter.setNewData(standardBeans);
        }
    }
}
