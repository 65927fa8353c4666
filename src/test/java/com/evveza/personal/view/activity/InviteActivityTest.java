/*
 * Reaches the invite screen from settings using helpers imported from HistoryBrowsingActivityTest,
 * then checks it against codes read from ApiServer. decode reads the shown QR bitmap's pixels with
 * ZXing, so the test compares the encoded link rather than the image. shareSheet opens the share
 * dialog that the two sheet actions go through. A package entry is installed before the invite
 * screen opens, so the sheet is built with it present.
 */
package com.evveza.personal.view.activity;

import static com.evveza.personal.view.activity.HistoryBrowsingActivityTest.open;
import static com.evveza.personal.view.activity.HistoryBrowsingActivityTest.openMe;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evveza.personal.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.welnetro.kelo.AppDriver;
import com.welnetro.standin.Account;
import com.welnetro.standin.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * Invite friends from the settings: the invite code and its QR code, copy, share through the
 * share sheet, save the poster, submit a friend's code.
 */
@RunWith(RobolectricTestRunner.class)
public class InviteActivityTest {

    private static String decode(ImageView view) throws Exception {
        // Assumes the ImageView holds a BitmapDrawable; any other drawable fails the cast.
        Bitmap qr = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        // Fills pixels row by row with a stride equal to the width, which is the ARGB layout
        // RGBLuminanceSource expects. decode throws if no code is found.
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
    }

    private static Dialog shareSheet(Activity invite) {
        invite.findViewById(R.id.tv_btn_invite).performClick();
        AppDriver.idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void inviteShowsTheCodeAndQrCodeCopiesSharesSavesAndTakesAFriendsCode() throws Exception {
        ApiServer server = AppDriver.server();
        Account me = server.addAccount("13900010601", "pw", "Me");
        Account friend = server.addAccount("13900010602", "pw", "Friend");
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        AppDriver driver = new AppDriver();
        Activity settings = open(driver, openMe(driver, me), R.id.iv_setting);
        // Installed after settings opens but before the invite screen, so the sheet built there
        // sees the package as present.
        Shadows.shadowOf(settings.getPackageManager()).installPackage(wechat);
        Activity invite = open(driver, settings, R.id.tv_share);

        String code = server.shareCodeOf(me.getUid());
        TextView codeView = invite.findViewById(R.id.tv_invite_code);
        AppDriver.waitUntil(() -> ("我的邀请码：" + code).equals(codeView.getText().toString()));
        // The QR code holds the server's base URL, the share page path and the code as the
        // shareCode parameter.
        assertEquals(server.baseUrl() + "modules/share/index.html?shareCode=" + code, decode(invite.findViewById(R.id.iv_invite)));

        invite.findViewById(R.id.tv_copy).performClick();
        ClipboardManager clip = (ClipboardManager) invite.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(code, clip.getText().toString());
        assertEquals(invite.getString(R.string.copied), ShadowToast.getTextOfLatestToast());

        // Only installed apps can be shared to; the poster is saved and shared as a picture.
        Dialog sheet = shareSheet(invite);
        // With only that one package installed, the tv_facebook row is disabled.
        assertFalse(sheet.findViewById(R.id.tv_facebook).isEnabled());
        sheet.findViewById(R.id.tv_wechat).performClick();
        AppDriver.waitUntil(() -> invite.getString(R.string.share_success).equals(ShadowToast.getTextOfLatestToast()));
        File poster = new File(Environment.getExternalStorageDirectory(), "/DCIM/Camera/kelo/temp");
        // A non-empty file at this path shows the poster was written before the share.
        assertTrue(poster.length() > 0);
        assertFalse(sheet.isShowing());

        shareSheet(invite).findViewById(R.id.tv_save_qr_code).performClick();
        assertEquals(invite.getString(R.string.saved_in_album), ShadowToast.getTextOfLatestToast());

        invite.findViewById(R.id.tv_invite).performClick();
        AppDriver.idle();
        Dialog entry = ShadowDialog.getLatestDialog();
        String friendsCode = server.shareCodeOf(friend.getUid());
        ((EditText) entry.findViewById(R.id.tv_content)).setText(" " + friendsCode + " ");
        // The code is typed with spaces around it, and the account ends up with the bare code, so
        // the spaces are not kept.
        entry.findViewById(R.id.tv_confirm).performClick();
        AppDriver.waitUntil(() -> invite.getString(R.string.submitted_successfully).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(friendsCode, server.account(me.getUid()).getInvitationCode());
    }
}
