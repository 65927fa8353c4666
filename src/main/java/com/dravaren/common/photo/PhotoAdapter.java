/*
 * Adapter that shows each image URL in a ZoomImageView. The photo and delete views are registered
 * as child-click targets, so the host's item-child-click listener handles them. A long press opens
 * a dialog whose single button loads the full bitmap with Glide. The bitmap is saved as a
 * timestamp-named JPEG under the public DCIM directory, a media-scanner broadcast is sent for it,
 * and a toast reports success or failure.
 */
package com.dravaren.common.photo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dravaren.common.glide.GlideApp;
import com.dravaren.common.utils.ImageLoader;
import com.dravaren.common.widget.ZoomImageView;
import com.dravaren.common.widget.dialog.DialogButton;
import com.dravaren.common.widget.dialog.DialogManager;
import com.yizhuan.common.R;
import com.yizhuan.xchat_android_library.utils.file.BitmapFileUtils;
import com.yizhuan.xchat_android_library.utils.ToastUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    private Context context;
    private boolean showDelete;

    public PhotoAdapter(int layoutResId, List<String> data, Context context, boolean showDelete) {
        super(layoutResId, data);
        this.context = context;
        this.showDelete = showDelete;
    }

    @Override protected void convert(BaseViewHolder holder, String item) {
        bindPhoto(holder, item);
    }

    protected void bindPhoto(BaseViewHolder holder, String item) {
        // These holders are never recycled, so each row keeps the listeners and visibility set up
        // for its own item.
        holder.setIsRecyclable(false);
        holder.addOnClickListener(R.id.iv_photo).addOnClickListener(R.id.tv_delete);

        ZoomImageView imageView = holder.getView(R.id.iv_photo);
        // The lambda captures this row's URL and view, so saving uses the image from the row that
        // was pressed.
        imageView.setOnLongClickListener(v -> onLongPress(imageView, item, v));
        ImageLoader.loadImageSimple(context, item, imageView);
        // The delete view is only ever made visible here. When showDelete is false, it keeps
        // whatever visibility the item layout sets.
        if (showDelete) {
            holder.getView(R.id.tv_delete).setVisibility(View.VISIBLE);
        }
    }

    private boolean onLongPress(ZoomImageView imageView, String item, View view) {
        DialogManager dialogManager = new DialogManager(context);
        DialogButton dialogButton = new DialogButton("保存到手机", () -> saveToAlbum(imageView, item));

        List<DialogButton> buttons = new ArrayList<>();
        buttons.add(dialogButton);
        dialogManager.show(buttons, "取消", false);
        // Returning true consumes the long press, so no click is also delivered for it.
        return true;
    }

    private void saveToAlbum(ZoomImageView imageView, String item) {
        downloadAndSave(imageView, item);
    }

    private void downloadAndSave(ZoomImageView imageView, String item) {
        // The SimpleTarget callback runs once Glide has the decoded bitmap, so the save happens
        // asynchronously after the dialog button is tapped.
        GlideApp.with(imageView).asBitmap().load(item).into(new SimpleTarget<Bitmap>() {
            @Override public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                saveBitmap(bitmap, transition);
            }

            public void saveBitmap(Bitmap bitmap, Transition<? super Bitmap> transition) {
                try {
                    // The file name is the current time in milliseconds, so two saves in the same
                    // millisecond would use the same path.
                    String path = Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_DCIM) + File.separator + System.currentTimeMillis() + ".jpg";
                    BitmapFileUtils.save(bitmap, path);
                    // The scan broadcast makes the new file visible to gallery apps.
                    Intent i = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri uri = Uri.fromFile(new File(path));
                    i.setData(uri);
                    context.sendBroadcast(i);
                    ToastUtils2.show("已保存");
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils2.show("保存图片失败");
                }
            }

        });
    }
}
