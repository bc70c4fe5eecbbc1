/*
 * Holds a game and server pair with a derived numeric id.
 */
package com.renlerio.xsyx_yxlm.project.bean;

public class UserPlayInfo {
    public int id;
    public String gameId;
    public String serverName;
    public String serverTag;

    public UserPlayInfo(String gameId, String serverTag, String serverName) {
        this.gameId = gameId;
        this.serverTag = serverTag;
        this.serverName = serverName;
        // The id is the String hash of gameId followed by serverTag, so equal pairs share an id; a
        // null part concatenates as "null", and split pairs such as "ab"+"c" and "a"+"bc" get the
        // same id.
        id = (gameId + serverTag).hashCode();
    }
}
