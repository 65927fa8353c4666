/*
 * Stand-in for the Aliyun short-video demo's GalleryAdapter: the grid of pictures and videos to
 * pick from.
 */
package com.aliyun.svideo.media;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.svideo.base.MediaInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Each cell is a square thumbnail; a picked cell shows a frame when marks are on.
 */
public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.Holder> {

    public interface OnItemClickListener {
        void onItemClick(GalleryAdapter adapter, int position);
    }

    private final ThumbnailGenerator thumbnails;
    private final List<MediaInfo> medias = new ArrayList<>();
    private OnItemClickListener listener;

    public GalleryAdapter(ThumbnailGenerator thumbnails) {
        this.thumbnails = thumbnails;
    }

    public void setData(List<MediaInfo> data) {
        medias.clear();
        medias.addAll(data);
        notifyDataSetChanged();
    }

    public MediaInfo getItem(int position) {
        return medias.get(position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int size = parent.getResources().getDisplayMetrics().widthPixels / 4;
        ImageView view = new ImageView(parent.getContext());
        view.setLayoutParams(new ViewGroup.LayoutParams(size, size));
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        MediaInfo info = medias.get(position);
        ImageView view = (ImageView) holder.itemView;
        view.setContentDescription(info.title);
        int frame = info.isShowSelect() ? view.getResources().getDisplayMetrics().densityDpi / 80 : 0;
        view.setPadding(frame, frame, frame, frame);
        view.setBackgroundColor(info.isShowSelect() ? Color.WHITE : Color.TRANSPARENT);
        thumbnails.generateThumbnail(info, view);
        view.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(this, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return medias.size();
    }

    static final class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }
}
