/*
 * Stand-in for the backend's file host (the CDN behind URLs such as the customer-service WeChat
 * QR picture and the country flags): PNG pictures drawn in code and served under files/, the
 * rules pages, and the files that the upload host received, served under their keys.
 */
package com.welnetro.standin;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

/**
 * Keeps the served files by path ("files/kelo_wx.png").
 */
final class FileHost {

    static final String WECHAT_QR = "files/kelo_wx.png";
    /**
     * The article editor page: it asks for the "next" button and answers getPublishDynamicArticle.
     */
    static final String ARTICLE_EDITOR = "vueProgram/moximoxi-h5-rich-text/index.html";
    /**
     * The page where works are published on the web (the Me tab copies its address).
     */
    static final String WEB_PUBLISH = "modules/publish/index.html";

    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, String> types = new HashMap<>();

    FileHost() {
        files.put(WECHAT_QR, png(codePicture(21, 8, WECHAT_QR.hashCode())));
        for (Map.Entry<String, int[]> flag : Countries.flags().entrySet()) {
            files.put(flag.getKey(), png(bands(48, 32, flag.getValue())));
        }
        page("modules/rules/userspecifications.html", "用户协议", "使用本应用即表示你同意遵守社区规范。");
        page("modules/rules/privacy.html", "隐私政策", "我们只为提供服务收集必要的信息。");
        page("modules/rules/specification.html", "创作规范", "原创、真实、友善，不发布违规内容。");
        page("modules/rules/zones.html", "分区规范", "作品请发布到与内容相符的分区。");
        page(WEB_PUBLISH, "网页发布", "在电脑浏览器中登录后发布作品。");
        put(ARTICLE_EDITOR, ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>图文</title></head><body>"
                + "<input id=\"title\" placeholder=\"标题\"><textarea id=\"body\"></textarea><script>"
                + "androidJsObj.initNav(JSON.stringify({type: 4, data: {title: '下一步'}}));"
                + "var draft = JSON.parse(androidJsObj.draftEcho() || 'null');"
                + "if (draft) { title.value = draft.title || ''; body.value = draft.worksContent || ''; }"
                + "function getPublishDynamicArticle() { return {title: title.value, summary: body.value.substring(0, 50),"
                + " worksContent: body.value, worksContentLength: body.value.length}; }"
                + "</script></body></html>").getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
    }

    private void page(String path, String title, String text) {
        put(path, ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1><p>" + text + "</p></body></html>").getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
    }

    /**
     * Keeps a file at this path (replacing one there), served with this content type.
     */
    void put(String path, byte[] bytes, String type) {
        files.put(path, bytes);
        types.put(path, type);
    }

    /**
     * The content type of the file at this path; the drawn pictures are PNG.
     */
    String type(String path) {
        String type = types.get(path);
        return type != null ? type : "image/png";
    }

    /**
     * The bytes at this path, or null.
     */
    byte[] get(String path) {
        return files.get(path);
    }

    /**
     * A square code picture: modules x modules cells of scale pixels, with the three corner
     * squares of a QR code and seeded cells in between.
     */
    private static BufferedImage codePicture(int modules, int scale, long seed) {
        Random random = new Random(seed);
        int border = 2;
        int size = (modules + 2 * border) * scale;
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < modules + 2 * border; y++) {
            for (int x = 0; x < modules + 2 * border; x++) {
                int mx = x - border;
                int my = y - border;
                boolean dark = false;
                if (mx >= 0 && my >= 0 && mx < modules && my < modules) {
                    int finder = finderCell(mx, my, modules);
                    dark = finder >= 0 ? finder == 1 : random.nextBoolean();
                }
                fill(image, x * scale, y * scale, scale, scale, dark ? 0x000000 : 0xFFFFFF);
            }
        }
        return image;
    }

    /**
     * 1 for a dark and 0 for a light cell of a corner square, -1 outside them.
     */
    private static int finderCell(int x, int y, int modules) {
        int fx = x < 8 ? x : x >= modules - 8 ? modules - 1 - x : -1;
        int fy = y < 8 ? y : y >= modules - 8 ? modules - 1 - y : -1;
        if (fx < 0 || fy < 0 || (x >= modules - 8 && y >= modules - 8)) {
            return -1;
        }
        if (fx == 7 || fy == 7) {
            return 0;
        }
        int ring = Math.min(Math.min(fx, fy), Math.min(6 - fx, 6 - fy));
        return ring == 1 ? 0 : 1;
    }

    /**
     * Two horizontal bands of the given colours.
     */
    private static BufferedImage bands(int width, int height, int[] colours) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        fill(image, 0, 0, width, height / 2, colours[0]);
        fill(image, 0, height / 2, width, height - height / 2, colours[1]);
        return image;
    }

    private static void fill(BufferedImage image, int x, int y, int width, int height, int rgb) {
        for (int j = y; j < y + height; j++) {
            for (int i = x; i < x + width; i++) {
                image.setRGB(i, j, rgb);
            }
        }
    }

    private static byte[] png(BufferedImage image) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
