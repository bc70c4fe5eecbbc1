// Plain stand-in for the ad-mediation SDK's "ration" (one ad network entry of a config); it only
// holds the network name.
package com.galribex.common.model;

public class Ration {

    /**
     * Public and set directly. It may be null and is logged as is.
     */
    public String name;
}
