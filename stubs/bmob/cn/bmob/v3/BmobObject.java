package cn.bmob.v3;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Stand-in for Bmob's BmobObject (the Bmob SDK is not to be had here): save(Context) appends the
 * object's fields as one JSON line to <filesDir>/bmob/<ClassName>.json.
 */
public class BmobObject {

    public void save(Context context) {
        try {
            JSONObject row = new JSONObject();
            for (Class<?> c = getClass(); c != BmobObject.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (!Modifier.isStatic(field.getModifiers())) {
                        field.setAccessible(true);
                        row.put(field.getName(), field.get(this));
                    }
                }
            }
            File dir = new File(context.getFilesDir(), "bmob");
            dir.mkdirs();
            FileWriter out = new FileWriter(new File(dir, getClass().getSimpleName() + ".json"), true);
            out.write(row.toString() + "\n");
            out.close();
        } catch (IOException | JSONException | IllegalAccessException e) {
            android.util.Log.e("BmobObject", "save failed", e);
        }
    }
}
