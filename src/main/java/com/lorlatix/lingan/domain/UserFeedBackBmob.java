package com.lorlatix.lingan.domain;

import cn.bmob.v3.BmobObject;

/**
 * A user's feedback, saved as a Bmob row: who sent it (e-mail given or the logged-in phone) and
 * the text.
 */
public class UserFeedBackBmob extends BmobObject {

    private String userName;
    private String feedBackInfo;

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setFeedBackInfo(String feedBackInfo) {
        this.feedBackInfo = feedBackInfo;
    }
}
