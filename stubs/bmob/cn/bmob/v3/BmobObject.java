package cn.bmob.v3;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.bmob.v3.listener.SaveListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Stand-in for Bmob's BmobObject (the Bmob SDK is not to be had here): save(Context) appends the
 * object's fields as one JSON line to <filesDir>/bmob/<ClassName>.json. With no network nothing is
 * saved and the listener hears Bmob's 9016, as the SDK answers offline.
 */
public class BmobObject {

    public void save(Context context) {
        save(context, null);
    }

    public void save(Context context, SaveListener listener) {
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            if (listener != null) {
                listener.onFailure(9016, "The network is not available,please check your network!");
            }
            return;
        }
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
            // Rows are appended to a local file, one JSON line per save, whereas Bmob's SDK sends
            // the object to its cloud service instead of writing it on the device.
            File dir = new File(context.getFilesDir(), "bmob");
            dir.mkdirs();
            FileWriter out = new FileWriter(new File(dir, getClass().getSimpleName() + ".json"), true);
            out.write(row.toString() + "\n");
            out.close();
            if (listener != null) {
                listener.onSuccess();
            }
        } catch (IOException | JSONException | IllegalAccessException e) {
            android.util.Log.e("BmobObject", "save failed", e);
            if (listener != null) {
                listener.onFailure(9015, e.toString());
            }
        }
    }
}
