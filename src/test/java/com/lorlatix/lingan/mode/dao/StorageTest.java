/*
 * Runs the local stores through insert, update, query and delete in one Robolectric test: DaoUtil
 * with an outlet and with scenes, DeviceInfoDB with a device record, and WifiMessageDao with a
 * saved network password.
 */
package com.lorlatix.lingan.mode.dao;

import com.lorlatix.lingan.App;
import com.lorlatix.lingan.Prefix;
import com.lorlatix.lingan.dao.WifiMessageDao;
import com.lorlatix.lingan.domain.WifiMessageInfo;
import com.lorlatix.lingan.greendao.DeviceInfo;
import com.lorlatix.lingan.greendao.DeviceInfoDB;
import com.lorlatix.lingan.mode.EFDeviceOutlet;
import com.lorlatix.lingan.mode.LinkageMode;
import com.lorlatix.lingan.utils.ByteUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xutils.db.sqlite.WhereBuilder;

import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class StorageTest {

    @Test
    public void theDaosKeepFindUpdateAndDeleteTheirRows() {
        EFDeviceOutlet outlet = new EFDeviceOutlet();
        outlet.setDeviceType(25);
        outlet.setDeviceMac("ACCF23A0B002");
        DaoUtil.saveOrUpdate(outlet);
        outlet.setDeviceState(1);
        outlet.setDeviceName("desk");
        // Only the deviceState column is written, so the name set in memory never reaches the row
        // and reads back as null.
        DaoUtil.update(outlet, "deviceState");
        EFDeviceOutlet found = DaoUtil.queryOne(EFDeviceOutlet.class, WhereBuilder.b("deviceMac", "=", "ACCF23A0B002"));
        assertEquals(1, found.getDeviceState());
        assertNull(found.getDeviceName());
        // The outlet was saved without a scene, and a query for sceneId 0 still finds it.
        assertEquals(1, DaoUtil.getAllList(EFDeviceOutlet.class, WhereBuilder.b("sceneId", "=", 0)).size());
        DaoUtil.delete(found);
        // Deleting the found instance removes the only row.
        assertEquals(0, DaoUtil.getAllList(EFDeviceOutlet.class).size());

        // scenes: the PID column added again is harmless; a scene saved again under its name replaces it
        DaoUtil.addColumn(LinkageMode.class, "PID");
        // Saving the same scene name twice through updateLinkageMode must leave only one row.
        for (int i = 0; i < 2; i++) {
            LinkageMode mode = new LinkageMode();
            mode.setModeName("sleep");
            mode.setpID(Prefix.TYPE_ZIGBEE_SLEEP);
            mode.setModelType(1);
            ByteUtils.updateLinkageMode(mode);
        }
        List<LinkageMode> modes = DaoUtil.getAllList(LinkageMode.class);
        assertEquals(1, modes.size());
        // Re-reading by id checks that the pID bytes survive the round trip.
        assertArrayEquals(Prefix.TYPE_ZIGBEE_SLEEP, DaoUtil.<LinkageMode>queryOne(LinkageMode.class, WhereBuilder.b("id", "=", modes.get(0).getId())).getpID());
        DaoUtil.delete(LinkageMode.class, WhereBuilder.b("modeName", "=", "sleep"));
        assertEquals(0, DaoUtil.getAllList(LinkageMode.class).size());

        DeviceInfoDB db = DeviceInfoDB.getInstance(App.getAppContext());
        DeviceInfo info = new DeviceInfo();
        info.setMacDress("ACCF23A0B002");
        info.setDeviceType(25);
        // The device record is updated in place after the insert; both changed fields must read
        // back, and deleting by MAC leaves nothing.
        db.insertDevice(info);
        info.setDeviceVersion("1.0.1");
        info.setIsNewApp(true);
        db.updateDevice(info);
        assertEquals("1.0.1", db.queryDevice("ACCF23A0B002").getDeviceVersion());
        assertEquals(true, db.queryDevice("ACCF23A0B002").getIsNewApp());
        assertEquals(1, db.queryAllDevices().size());
        db.deleteDevice("ACCF23A0B002");
        assertNull(db.queryDevice("ACCF23A0B002"));

        WifiMessageDao wifi = new WifiMessageDao(App.getAppContext());
        WifiMessageInfo home = new WifiMessageInfo();
        home.name = "home";
        home.passWord = "secret1";
        // There is no password before the insert; updata overwrites the stored password for the
        // same name.
        assertNull(wifi.queryPassword("home"));
        wifi.insert(home);
        home.passWord = "secret2";
        wifi.updata(home);
        assertEquals("secret2", wifi.queryPassword("home"));
    }
}
