/*
 * Plain data holder with a getter and setter per field and no validation; id is a boxed Long, so
 * it can be null.
 */
package com.renlerio.xsyx_yxlm.project.database;

/**
 * Entity mapped to table ACCOUNT: one stored login. info holds the user_info JSON the server
 * returned for that uid.
 */
public class Account {

    private Long id;
    private String uId;
    private String sId;
    private String info;

    /**
     * Sets all four fields as given, without checks.
     */
    public Account(Long id, String uId, String sId, String info) {
        this.id = id;
        this.uId = uId;
        this.sId = sId;
        this.info = info;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getuId() {
        return uId;
    }

    public void setuId(String uId) {
        this.uId = uId;
    }

    public String getsId() {
        return sId;
    }

    public void setsId(String sId) {
        this.sId = sId;
    }

    public String getInfo() {
        return info;
    }

    /**
     * info is kept as raw JSON text; parsing it is left to the caller.
     */
    public void setInfo(String info) {
        this.info = info;
    }

}
