/*
 * Starts the upload service with a draft extra and collects every PublishResultEvent from the bus.
 * It waits until the last event has a non-zero state. A picture draft is expected to upload its
 * files under the user's folder and publish as type 2 with tags joined. A missing file or an
 * incomplete work is expected to end in state 2 with a message and no published record. It also
 * checks that a null intent starts no foreground work.
 */
package com.dravaren.common.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;

import com.dravaren.common.bean.DynamicInfo;
import com.dravaren.common.event.PublishResultEvent;
import com.welnetro.kelo.AppDriver;
import com.welnetro.standin.Account;
import com.yizhuan.net.bus.RxBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Publishing a local draft as the creative centre's retry starts it: the files go to the upload
 * host, then api/dynamic/addDynamic publishes.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadServiceTest {

    /**
     * Writes an 8 by 6 PNG into the cache directory so the draft points at a real, readable file.
     */
    private static File picture(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Subscribes before starting the service so no early event is missed. The last event with a
     * state other than 0 is taken as the end.
     */
    private static List<PublishResultEvent> publish(DynamicInfo draft) {
        List<PublishResultEvent> results = new ArrayList<>();
        RxBus.get().toObservable(PublishResultEvent.class).subscribe(results::add);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UploadService.class).putExtra("info", draft);
        Robolectric.buildService(UploadService.class, intent).create().startCommand(0, 1);
        // Earlier events with state 0 are kept in the list; callers read the last one.
        AppDriver.waitUntil(() -> !results.isEmpty() && results.get(results.size() - 1).getPublishState() != 0);
        return results;
    }

    private static DynamicInfo draft(long uid, String imageUrls) {
        DynamicInfo draft = new DynamicInfo();
        draft.setUid(uid);
        draft.setBusinessType(1);
        draft.setContent("春游");
        draft.setImageUrls(imageUrls);
        // Tags are stored as a JSON array of objects with tagName.
        draft.setTags("[{\"tagName\":\"旅行\"},{\"tagName\":\"春天\"}]");
        return draft;
    }

    @Test
    public void uploadsTheImagesThenPublishesThemAsAPictureDynamic() throws Exception {
        Account account = AppDriver.server().addAccount("13800000301", "pw", "Uploader");
        AppDriver.storeAccount(account);
        File first = picture("a.png");
        File second = picture("b.png");

        // File.toString gives the path, so the image list is a JSON array of two local paths.
        List<PublishResultEvent> results = publish(draft(account.getUid(), "[\"" + first + "\",\"" + second + "\"]"));

        PublishResultEvent done = results.get(results.size() - 1);
        assertEquals(1, done.getPublishState());
        assertEquals("发布成功，正在审核中~", ShadowToast.getTextOfLatestToast());
        Map<String, Object> published = AppDriver.server().dynamic(done.getDynamicId());
        assertEquals(account.getUid(), published.get("uid"));
        assertEquals(2, published.get("type"));
        assertEquals("春游", published.get("content"));
        // The two tag names are expected joined with ~!* in the order given.
        assertEquals("旅行~!*春天", published.get("tagNames"));
        List<?> images = (List<?>) published.get("imageUrl");
        assertEquals(2, images.size());
        for (int i = 0; i < 2; i++) {
            String url = (String) images.get(i);
            // Each url sits under dynamic/uid/ on the server, and its bytes match the file of the
            // same index.
            assertTrue(url, url.startsWith(AppDriver.server().baseUrl() + "dynamic/" + account.getUid() + "/"));
            try (InputStream in = new URL(url).openStream()) {
                assertArrayEquals(Files.readAllBytes((i == 0 ? first : second).toPath()), in.readAllBytes());
            }
        }
    }

    @Test
    public void aMissingFileOrARefusedPublishReportsAFailure() throws Exception {
        Account account = AppDriver.server().addAccount("13800000302", "pw", "Uploader");
        AppDriver.storeAccount(account);

        PublishResultEvent failed = last(publish(draft(account.getUid(), "[\"/nowhere/gone.png\"]")));
        assertEquals(2, failed.getPublishState());
        assertEquals("上传失败，文件已过期或已被清理", failed.getMessage());
        // A failed publish reports dynamicId -1.
        assertEquals(-1, failed.getDynamicId());

        // A work with a title and cover but no content and no uid set.
        DynamicInfo work = new DynamicInfo();
        work.setBusinessType(2);
        work.setWorkType(1);
        work.setTitle("空文章");
        work.setCover("https://covers.example/a.jpg");
        failed = last(publish(work));
        assertEquals(2, failed.getPublishState());
        assertEquals("发布内容不完整", failed.getMessage());
        // Neither failure leaves a published record for the account.
        assertTrue(AppDriver.server().dynamicsOf(account.getUid()).isEmpty());
    }

    @Test
    public void aStickyRestartWithoutAnIntentStartsNoUpload() {
        UploadService service = Robolectric.buildService(UploadService.class).create().get();
        // A null intent, as a sticky restart delivers, must not raise a foreground notification.
        service.onStartCommand(null, 0, 2);
        assertNull(Shadows.shadowOf(service).getLastForegroundNotification());
    }

    private static PublishResultEvent last(List<PublishResultEvent> results) {
        return results.get(results.size() - 1);
    }
}
