package com.lorlatix.lingan.mode;

import org.xutils.db.annotation.Table;

/**
 * A wall switch.
 */
@Table(name = "EFDeviceSwitch")
public class EFDeviceSwitch extends EFDevice {
}
