/*
 * Shows a centered dialog with up to three overlapping avatar images in a horizontal row, an
 * optional "+N" label on the last one, and a button that closes it. newInstance stores the avatar
 * list and a count in the arguments. onFindViews reads them back, trims the list and hands it with
 * the extra number to showMyLikeAvatar, which builds the adapter.
 */
package com.netease.nim.uikit.expand.view.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.netease.nim.uikit.R;
import com.dravaren.common.base.BaseMvpDialogFragment;
import com.dravaren.common.utils.ImageLoader;
import com.yizhuan.xchat_android_library.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 黑名单列表的提示
 */
public class BlackListDialog extends BaseMvpDialogFragment implements View.OnClickListener{
    private RecyclerView mRvAvtar;
    private TextView mTvOK;

    /**
     * The dialog must be created here, because onFindViews reads both argument keys without a null
     * check.
     */
    public static BlackListDialog newInstance(ArrayList<String> avtar,int count) {
        BlackListDialog balckListDialog = new BlackListDialog();
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("avtar",avtar);
        bundle.putInt("count",count);
        balckListDialog.setArguments(bundle);
        return balckListDialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            ViewGroup.LayoutParams params = window.getAttributes();
            WindowManager.LayoutParams attributes = window.getAttributes();
            // Width is 300dp converted to pixels, height wraps content, and gravity is set before
            // the attributes are written back.
            params.width = DensityUtils.dp2px(mContext,300);
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            attributes.gravity= Gravity.CENTER;
            window.setAttributes((WindowManager.LayoutParams) params);
        }
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.dialog_black_list;
    }

    @Override
    public void onFindViews() {
        mRvAvtar = mView.findViewById(R.id.rv_atvar);
        mTvOK = mView.findViewById(R.id.tv_ok);
        mTvOK.setOnClickListener(this);
        Bundle arguments = getArguments();
        List<String> avtar = arguments.getStringArrayList("avtar");
        List<String> shoAvtar= new ArrayList<>(3);
        int extraCount = arguments.getInt("count");
        int size = avtar.size();
        // With three or more avatars, only the first three are shown and the label number is count
        // minus three; for five avatars and count 5, the last avatar shows "+2". With fewer than
        // three, the label number is 0, so no label is set.
        if (size >= 3){
            for (int i = 0; i < 3; i++) {
                shoAvtar.add(avtar.get(i));
            }
            showMyLikeAvatar(shoAvtar,extraCount-3);
        }else {
            showMyLikeAvatar(avtar,0);
        }
    }

    @Override
    public void initiate() {

    }

    @Override
    public void onSetListener() {

    }

    @Override
    public void onClick(View view) {
        if(mTvOK.getId() == view.getId()){
            dismiss();
        }
    }

    public void showMyLikeAvatar(List<String> likeAvatars,int count) {
        mRvAvtar.setLayoutManager(new LinearLayoutManager(mContext,LinearLayoutManager.HORIZONTAL,false));
        BaseQuickAdapter adapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_avatar, likeAvatars) {

            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holder.getView(R.id.cntv_avatar).getLayoutParams();
                // Every item after the first gets a negative 10dp left margin so it overlaps the
                // previous one.
                lp.leftMargin = position == 0 ? 0 : -DensityUtils.dp2px(mContext, 10);
                // The label is made visible only on the last position and only when the number is
                // nonzero; with 0 it keeps whatever state the layout gives it.
                if(position == likeAvatars.size() - 1 && count != 0){
                    TextView textView = holder.itemView.findViewById(R.id.tv_avatar);
                    textView.setVisibility(View.VISIBLE);
                    textView.setText("+"+count);
                }
            }

            @Override
            protected void convert(BaseViewHolder helper, String item) {
                // Only the avatar image is loaded here; the margin and label are applied in
                // onBindViewHolder after super has bound the item.
                ImageLoader.loadImage(BlackListDialog.this.mContext, item, (ImageView) helper.getView(R.id.iv_avatar));
            }
        };

        mRvAvtar.setAdapter(adapter);
    }
}
