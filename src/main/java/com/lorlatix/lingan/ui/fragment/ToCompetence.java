/*
 * Sends the phone-number bytes with the MATCH_PHONE prefix through the Xlink pipe to the app's
 * current device. After a successful send it reads the reply bytes left in StringTools.DATANUM,
 * and a check result of 0 shows a no-permission tip.
 */
package com.lorlatix.lingan.ui.fragment;

import android.content.Context;

import com.lorlatix.lingan.App;
import com.lorlatix.lingan.Prefix;
import com.lorlatix.lingan.R;
import com.lorlatix.lingan.callback.SendCallback;
import com.lorlatix.lingan.mode.ControlDevice;
import com.lorlatix.lingan.music.modle.StringTools;
import com.lorlatix.lingan.net.XlinkClient;
import com.lorlatix.lingan.utils.ByteUtils;
import com.lorlatix.lingan.utils.XlinkUtils;

public class ToCompetence {
    public static void ToActivity(final Context mContext, ControlDevice device) {
        byte[] phoneBytes = ByteUtils.getPhonenumberBytes();
        byte[] dataBytes = ByteUtils.append(40, Prefix.MATCH_PHONE, phoneBytes);
        // Targets App's current device; the device parameter is not part of the call.
        XlinkClient.getInstance().sendPipe(App.getInstance().getCurrentDevice(), dataBytes, 7052, new SendCallback() {
            @Override
            public void onSendStart() {

            }

            @Override
            public void onSendEnd(boolean success) {
                if (success) {
                      if (StringTools.DATANUM != null){
                          byte[] bytes = StringTools.DATANUM;
                          if (ByteUtils.chaeckMatchResult(bytes) == 0){
                              XlinkUtils.shortTips(R.string.you_is_not_permission_operate);
                          }
                      }
                    // Cleared after each successful send so the next check does not read this
                    // reply.
                    StringTools.DATANUM = null;
                }
            }
        });
    }
}
