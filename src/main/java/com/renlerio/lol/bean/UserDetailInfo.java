package com.renlerio.lol.bean;

/**
 * 用户详细信息 (the "data" object of sdk/user_info, parsed with Gson)
 */
public class UserDetailInfo {

    /** 钱包，没有时为 null */
    public UserWallet userWallet;
}
