package com.lorlatix.lingan.mode;

import org.xutils.db.annotation.Table;

/**
 * An IR hub (type 27; a type-26 box is also kept as one).
 */
@Table(name = "EFDeviceYaoKong")
public class EFDeviceYaoKong extends EFDevice {
}
