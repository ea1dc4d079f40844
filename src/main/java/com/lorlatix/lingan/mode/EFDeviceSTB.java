package com.lorlatix.lingan.mode;

import org.xutils.db.annotation.Table;

/**
 * A set-top box (type 26), driven through its IR forwarder.
 */
@Table(name = "EFDeviceSTB")
public class EFDeviceSTB extends EFDevice {
}
