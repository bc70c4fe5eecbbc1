/*
 * Holds one vote row for XiuMsgDao as three plain fields with getters and setters, used both to
 * bind an insert and to fill from a cursor row.
 */
package com.renlerio.xsyx_yxlm.project.database;

/**
 * Entity mapped to table XIU_MESG: the local vote on one post. like holds the vote type as
 * text, e.g. "1" or "-1".
 */
public class XiuMesg {

    /**
     * Null until inserted; XiuMsgDao then sets it to the rowid SQLite assigned.
     */
    private Long id;
    private String msgId;
    private String like;

    /**
     * Argument order matches what XiuMsgDao.readEntity passes.
     */
    public XiuMesg(Long id, String msgId, String like) {
        this.id = id;
        this.msgId = msgId;
        this.like = like;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getLike() {
        return like;
    }

    public void setLike(String like) {
        this.like = like;
    }

}
