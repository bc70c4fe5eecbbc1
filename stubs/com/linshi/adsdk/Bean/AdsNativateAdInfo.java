// Plain stand-in for the Henlin (linshi) ad SDK's native ad record: holds the fields the app
// reads. The stand-in SDK never delivers one; a new record has empty lists and null strings.
package com.linshi.adsdk.Bean;

import java.util.ArrayList;

public class AdsNativateAdInfo {

    private String title;
    private ArrayList<String> content = new ArrayList<String>();
    private ArrayList<String> pics = new ArrayList<String>();
    private ArrayList<String> adm = new ArrayList<String>();
    private ArrayList<String> cm = new ArrayList<String>();
    private ArrayList<String> pm = new ArrayList<String>();
    private String ldp;
    private boolean show;

    public String getTitle() {
        return title;
    }

    /** Text entries; the first is the description. */
    public ArrayList<String> getContent() {
        return content;
    }

    /** Picture URLs; the first is the main image. */
    public ArrayList<String> getPics() {
        return pics;
    }

    /** Ad material URLs; the app uses the first as the icon. */
    public ArrayList<String> getAdm() {
        return adm;
    }

    /** Exposure tracking URLs. */
    public ArrayList<String> getCm() {
        return cm;
    }

    /** Click tracking URLs. */
    public ArrayList<String> getPm() {
        return pm;
    }

    /** Landing page URL. */
    public String getLdp() {
        return ldp;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    @Override
    public String toString() {
        return "AdsNativateAdInfo{title=" + title + ", ldp=" + ldp + ", show=" + show + "}";
    }
}
