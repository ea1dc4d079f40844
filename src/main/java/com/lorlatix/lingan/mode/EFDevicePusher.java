package com.lorlatix.lingan.mode;

import org.xutils.db.annotation.Table;

/**
 * A curtain pusher.
 */
@Table(name = "EFDevicePusher")
public class EFDevicePusher extends EFDevice {
}
