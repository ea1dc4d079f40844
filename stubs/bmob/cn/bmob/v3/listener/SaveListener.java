package cn.bmob.v3.listener;

/**
 * Stand-in for Bmob's SaveListener: hears whether BmobObject.save(Context, SaveListener) stored
 * the row.
 */
public abstract class SaveListener {

    public abstract void onSuccess();

    public abstract void onFailure(int code, String msg);
}
