package et.song.etclass;

import android.content.ContentValues;
import android.database.Cursor;

import com.lorlatix.lingan.domain.AIRStudyListBean;

import java.util.ArrayList;
import java.util.List;

import et.song.db.ETDB;

/**
 * An air conditioner remote: keys 0xC000 | 1 to 0xC000 | 6, and its scenes, each with a key of its
 * own (0xC100 + the scene's id) for the code learned for it.
 */
public class ETDeviceAIR extends ETDevice {
    private byte mPower;

    public ETDeviceAIR() {
        super(0xC000, 6, 6);
    }

    /**
     * The power state the next key is sent for.
     */
    public void SetPower(byte power) {
        mPower = power;
    }

    public List<AIRStudyListBean> GetStudyList(ETDB db) {
        List<AIRStudyListBean> list = new ArrayList<>();
        Cursor c = db.query("select ID, Key, Name, Type, Temperature from ETAirStudy where DID = ? order by ID", GetID());
        while (c.moveToNext()) {
            AIRStudyListBean bean = new AIRStudyListBean();
            bean.setId(c.getInt(0));
            bean.setKey(c.getInt(1));
            bean.setName(c.getString(2));
            bean.setType(c.getInt(3));
            bean.setTemperature(c.getInt(4));
            list.add(bean);
        }
        c.close();
        return list;
    }

    /**
     * Stores a new scene (id 0), with a key for its code, or updates a stored one.
     */
    public void SaveStudy(ETDB db, AIRStudyListBean bean) {
        ContentValues values = new ContentValues();
        values.put("DID", GetID());
        values.put("Name", bean.getName());
        values.put("Type", bean.getType());
        values.put("Temperature", bean.getTemperature());
        if (bean.getId() == 0) {
            bean.setId(db.insert("ETAirStudy", values));
            bean.setKey(0xC100 + bean.getId());
            AddKey(db, bean.getKey());
        }
        values.put("Key", bean.getKey());
        db.update("ETAirStudy", values, bean.getId());
    }
}
