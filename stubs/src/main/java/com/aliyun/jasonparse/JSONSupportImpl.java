/*
 * Stand-in for the Aliyun short-video demo's JSON support: writes a value to a file as JSON and
 * reads a list back (Gson).
 */
package com.aliyun.jasonparse;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class JSONSupportImpl {

    private final Gson gson = new Gson();

    public void writeValue(File file, Object value) throws IOException {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), gson.toJson(value).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The list stored in file, or an empty list when there is none or it cannot be read.
     */
    public <T> List<T> readListValue(File file, Class<T> type) {
        if (!file.isFile()) {
            return new ArrayList<>();
        }
        try {
            List<T> list = gson.fromJson(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8),
                    TypeToken.getParameterized(List.class, type).getType());
            return list == null ? new ArrayList<>() : list;
        } catch (IOException | JsonParseException e) {
            return new ArrayList<>();
        }
    }
}
