/*
 * Shows video cards from VideosBean items. bindVideo fills in the user's flag,
 * gender/age/constellation line and nickname, and registers the like and dislike buttons as child
 * clicks. onBindViewHolder runs the base binding and then fills the row's horizontal RecyclerView
 * with a slice of that item's tags, shown through a new PersonalTagAdapter.
 */
package com.evveza.personal.view.adapter;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welnetro.video_card_list.R;
import com.dravaren.common.bean.UserInfo;
import com.dravaren.common.bean.VideoInfo;
import com.dravaren.common.utils.ImageLoader;
import com.yizhuan.xchat_android_library.utils.DensityUtils;
import com.yizhuan.xchat_android_library.utils.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class PersonalVideoAdapter  extends BaseQuickAdapter {

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindVideo(helper, (VideoInfo.VideosBean) item);
    }

    public PersonalVideoAdapter( int layoutResId) {
        super(layoutResId);
    }


    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        RecyclerView listView=holder.getView(R.id.rv_label);
        // Orientation 0 is LinearLayoutManager.HORIZONTAL, and the layout is not reversed.
        listView.setLayoutManager(new LinearLayoutManager(mContext,0,false));
        List<String> tags= ((VideoInfo.VideosBean) getData().get(position)).getMyTag();
        // The item's tags are split evenly across getItemCount() positions, and position 0 also
        // takes the remainder. With 7 tags and 3 items, csize is 2 and ys is 1: position 0 gets
        // tags 0, 1 and 2, position 1 gets tags 3 and 4 (1*2+1), and position 2 gets tags 5 and 6.
        int csize=tags.size()/getItemCount();
        int ys=tags.size()%getItemCount();
        List<String> child=new ArrayList<>();
        if(csize>0){
            if(position==0){
                for(int i=0;i<csize;i++){
                    child.add(tags.get(position*csize+i));
                }
                if(ys>0){
                    for(int j=0;j<ys;j++){
                        // At position 0 the first loop has taken indices 0 to csize-1, so the
                        // remainder continues at csize.
                        child.add(tags.get(csize+j));
                    }
                }
            }else{
                for(int i=0;i<csize;i++){
                    child.add(tags.get(position*csize+ys+i));
                }
            }
        }else if(tags.size()==0){
        }else{
            // When there are fewer tags than items, each position shows at most the tag at its own
            // index. With 2 tags and 3 items, position 2 shows nothing.
            if(position<tags.size()){
                child.add(tags.get(position));
            }
        }

        // A new tag adapter is created on every bind, replacing the previous one.
        PersonalTagAdapter  mTagAdapter=new PersonalTagAdapter(R.layout.item_video_lable,child);
        listView.setAdapter(mTagAdapter);
    }

    protected void bindVideo(BaseViewHolder helper, VideoInfo.VideosBean dataBean) {
            // These two ids are reported through the base adapter's item child click listener.
            helper.addOnClickListener(R.id.iv_dislike).addOnClickListener(R.id.iv_like);
            UserInfo userInfo = dataBean.getUserInfo();
            ImageLoader.loadImageWithSize(mContext, userInfo.getNationalFlag(), (ImageView) helper.getView(R.id.iv_country), 0, DensityUtils.dip2px(mContext, 17));
            String sex = userInfo.getSex();
            ((TextView) helper.getView(R.id.tv_gender)).setText(sex + "/" + userInfo.getAge()+"/"+userInfo.getConstellation());
            Logger.log(userInfo.getAge() + "/" + userInfo.getConstellation());
            ImageView iv_red=helper.getView(R.id.iv_get_verified);
            TextView textView=helper.getView(R.id.tv_name);
            textView.setText(userInfo.getNick());
        }
    }
