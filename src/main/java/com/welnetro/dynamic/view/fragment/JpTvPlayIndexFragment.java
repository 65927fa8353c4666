/*
 * Shows a three-column grid of dramas under a header of tag filters, and asks the presenter for
 * pages filtered by the tags chosen so far. initiate requests the tag list and the first page
 * together. showTags sizes the chosen-id and chosen-name arrays to the tag count, fills the header
 * and measures its height once it is laid out. Each category click stores the choice for its row,
 * rebuilds the tips text and reloads from page one, while load-more continues with the same
 * choice. selectedIds is null until tags arrive, and until then every request carries an empty id
 * string.
 */
package com.welnetro.dynamic.view.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welnetro.dynamic.R;
import com.welnetro.dynamic.bean.JpTvTagBean;
import com.welnetro.dynamic.presenter.JpTvPlayIndexPresenter;
import com.welnetro.dynamic.view.DramaTagView;
import com.welnetro.dynamic.view.activity.JpDramaDetailsActivity;
import com.welnetro.dynamic.view.adapter.JapaneseDramaAdapter;
import com.welnetro.dynamic.view.widget.CategoryView;
import com.welnetro.dynamic.view.widget.SpacingItemDecoration;
import com.dravaren.common.base.BaseMvpFragment;
import com.dravaren.common.base.factory.CreatePresenter;
import com.dravaren.common.bean.JapaneseDramaInfo;
import com.dravaren.common.widget.LoadMoreFooter;
import com.yizhuan.xchat_android_library.utils.DensityUtils;

import java.util.List;

/**
 * 日剧影视首页
 */
@CreatePresenter(JpTvPlayIndexPresenter.class)
public class JpTvPlayIndexFragment extends BaseMvpFragment<DramaTagView, JpTvPlayIndexPresenter> implements DramaTagView {
    private RecyclerView recyclerView;
    private TextView tipsView;
    private JapaneseDramaAdapter adapter;
    private CategoryView categoryView;
    private View headerView;
    private List<JpTvTagBean> tags;

    /**
     * One slot per tag row, indexed by the position CategoryView passes back. Both arrays are null
     * until showTags gets a non-empty list, and a slot stays null until its row is clicked.
     */
    private String[] selectedIds;
    private String[] selectedNames;

    /**
     * Header height in pixels, read once after its first layout. Until then it is 0, so any scroll
     * offset above 0 shows the tips bar.
     */
    int headerHeight = 0;

    public static JpTvPlayIndexFragment newInstance() {
        JpTvPlayIndexFragment fragment = new JpTvPlayIndexFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_jp_tv_play_index;
    }

    @Override
    public void onFindViews() {
        recyclerView = mView.findViewById(R.id.rv_japanese_drama);
        // The spacing handed to SpacingItemDecoration is the width left over by three 98dp items,
        // split six ways. For example, on a 1080px screen at 3x density, 98dp is 294px, so (1080 -
        // 882) / 6 = 33px.
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
        //屏幕宽度
        int screenWidth = DensityUtils.getScreenWidth(mContext);
        //item宽度
        int itemWidth = DensityUtils.dip2px(mContext, 98);
        //item左右间距
        recyclerView.addItemDecoration(new SpacingItemDecoration((screenWidth - itemWidth * 3) / 6));
        adapter = new JapaneseDramaAdapter(R.layout.item_japanese_drama, 1);
        adapter.setLoadMoreView(new LoadMoreFooter());
        adapter.setOnItemClickListener((adapter, view, position) -> onItemClick(adapter, view, position));
        // Load-more asks for the next page with the current selection, never resetting the grid.
        adapter.setOnLoadMoreListener(() -> loadMore(), recyclerView);
        tipsView = mView.findViewById(R.id.japanese_drama_tips);
        tipsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the tips bar jumps back to the top, where the filter header is visible
                // again.
                recyclerView.scrollToPosition(0);
            }
        });

        // The header is added to the adapter rather than the layout, so it scrolls away with the
        // grid and the tips bar stands in for it.
        headerView = LayoutInflater.from(mContext).inflate(R.layout.jp_tv_play_category, null);
        categoryView = headerView.findViewById(R.id.category);
        adapter.addHeaderView(headerView);
        recyclerView.setAdapter(adapter);

        // One builder is shared by every category click and is cleared at the start of each.
        StringBuilder selectedText = new StringBuilder();
        categoryView.setOnClickCategoryListener(new CategoryView.OnCategoryClickListener() {
            @Override
            public void onCategoryClick(String content, int position, String id) {
                selectedIds[position] = id;
                selectedNames[position] = content;

                selectedText.delete(0, selectedText.length());
                for (int i = 0; i < selectedNames.length; i++) {
                    // Ids that are empty, "-1" or "0" count as no filter for the label only.
                    // requestDramas skips only empty ids, so "-1" and "0" are still sent to the
                    // presenter.
                    if (TextUtils.isEmpty(selectedIds[i]) || "-1".equals(selectedIds[i]) || "0".equals(selectedIds[i])) {
                        selectedText.append("");
                    } else {
                        selectedText.append(selectedNames[i] + "•");
                    }
                }

                // isInit true makes showDramas replace the grid instead of appending to it.
                requestDramas(true, selectedIds);

                // Drops the trailing "•". For example, chosen names A and B build "A•B•", and the
                // bar shows "综合排序•A•B".
                if (selectedText.length() > 0) {
                    tipsView.setText("综合排序•" + selectedText.substring(0, selectedText.length() - 1));
                } else {
                    tipsView.setText("综合排序");
                }
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The tips bar is visible only once the scroll offset passes the measured header
                // height.
                if (recyclerView.computeVerticalScrollOffset() > headerHeight) {
                    tipsView.setVisibility(View.VISIBLE);
                } else {
                    tipsView.setVisibility(View.GONE);
                }
            }
        });
    }

    private void onItemClick(BaseQuickAdapter adapter1, View view, int position) {
        JapaneseDramaInfo jpTvVo = (JapaneseDramaInfo) adapter1.getData().get(position);
        JpDramaDetailsActivity.start(getActivity(), jpTvVo.getJpTvId());
    }

    private void loadMore() {
        requestDramas(false, selectedIds);
    }

    @Override
    public void onSetListener() {

    }

    @Override
    public void initiate() {
        // The first page is requested before the tags come back, so selectedIds is still null here
        // and the filter string is empty.
        getMvpPresenter().loadTags();
        requestDramas(true, selectedIds);
    }

    /**
     * Joins the non-empty ids with commas. For example, ["3", null, "7"] gives "3,7", and an array
     * with no non-empty id gives "".
     */
    private void requestDramas(boolean isInit, String[] selectedIds) {
        StringBuffer idsBuffer = new StringBuffer();
        if (selectedIds != null && selectedIds.length > 0) {
            for (String id : selectedIds) {
                if (!TextUtils.isEmpty(id)) {
                    idsBuffer.append(id + ",");
                }
            }

            if (idsBuffer.length() != 0) {
                getMvpPresenter().loadDramaList(isInit, idsBuffer.substring(0, idsBuffer.length() - 1));
            } else {
                getMvpPresenter().loadDramaList(isInit, "");
            }

        } else {// 默认传空字符串
            getMvpPresenter().loadDramaList(isInit, "");
        }
    }

    @Override
    public void showTags(List<JpTvTagBean> tags) {
        // A null or empty tag list leaves the arrays null and the header without categories.
        if (tags != null && tags.size() > 0) {
            this.tags = tags;
            selectedIds = new String[tags.size()];
            selectedNames = new String[tags.size()];
            int size = tags.size();
            int i;
            for (i = 0; i < size; i++) {
                categoryView.addCategory(tags.get(i), i);
            }

            // The listener removes itself after its first call, so the height is taken once, after
            // the categories are in place.
            headerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    headerHeight = headerView.getHeight();
                    headerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });

        }

    }

    @Override
    public void showDramas(boolean isInit, List<JapaneseDramaInfo> dramas) {
        // An initial load replaces the data even when dramas is null. A later page is appended
        // only when it is non-null.
        if (isInit) {
            adapter.setNewData(dramas);
        } else if (dramas != null) {
            adapter.addData(dramas);
        }

        // The toast appears only for an empty list, not for null.
        if (dramas!=null&&dramas.size()==0){
            toast("什么都没找到");
        }

        // A page of 9 or more keeps load-more active, and anything smaller ends paging. For
        // example, a page of 5 calls loadMoreEnd(false).
        if (dramas != null && dramas.size() >= 9) {
            adapter.loadMoreComplete();
        } else {
            adapter.loadMoreEnd(false);
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void showError(Throwable error) {
        // A failed request only switches the footer to its failed state, and the loaded items stay
        // in place.
        adapter.loadMoreFail();
    }
}
