package cn.bmob.v3;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the Bmob cloud's BmobObject (cn.bmob.v3, not to be had here): instead of uploading
 * the row, save(Context) appends the object's fields as one JSON line to
 * &lt;filesDir&gt;/bmob/&lt;ClassName&gt;.json, the table the class names.
 */
public class BmobObject {

    public void save(Context context) {
        JSONObject row = new JSONObject();
        try {
            for (Class<?> c = getClass(); c != BmobObject.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (!Modifier.isStatic(field.getModifiers()) && !field.isSynthetic()) {
                        field.setAccessible(true);
                        row.put(field.getName(), field.get(this));
                    }
                }
            }
            File dir = new File(context.getFilesDir(), "bmob");
            dir.mkdirs();
            File table = new File(dir, getClass().getSimpleName() + ".json");
            synchronized (BmobObject.class) {
                try (Writer out = new OutputStreamWriter(new FileOutputStream(table, true), StandardCharsets.UTF_8)) {
                    out.write(row + "\n");
                }
            }
        } catch (IllegalAccessException | JSONException | IOException e) {
            Log.e("BmobObject", "save " + getClass().getSimpleName() + ": " + e);
        }
    }
}
