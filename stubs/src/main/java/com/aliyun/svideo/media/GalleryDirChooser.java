/*
 * Stand-in for the Aliyun short-video demo's GalleryDirChooser: a tap on its anchor lists the
 * folders that hold items; picking one shows only that folder.
 */
package com.aliyun.svideo.media;

import android.app.Activity;
import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;

import java.io.File;
import java.util.List;

public class GalleryDirChooser {

    public GalleryDirChooser(Activity activity, View anchor, ThumbnailGenerator thumbnails, MediaStorage storage) {
        anchor.setOnClickListener(v -> {
            PopupMenu menu = new PopupMenu(activity, anchor);
            List<String> dirs = storage.getDirs();
            menu.getMenu().add(Menu.NONE, 0, 0, "全部");
            for (int i = 0; i < dirs.size(); i++) {
                menu.getMenu().add(Menu.NONE, i + 1, i + 1, new File(dirs.get(i)).getName());
            }
            menu.setOnMenuItemClickListener(item -> {
                storage.setCurrentDir(item.getItemId() == 0 ? null : dirs.get(item.getItemId() - 1));
                return true;
            });
            menu.show();
        });
    }
}
