// Plain stand-in for the ad-mediation SDK's extra config block. It holds nothing; the stand-in
// config manager never produces one.
package com.galribex.common.model;

/**
 * Has no fields. AdNativeConfigManager.getExtra returns null rather than an instance.
 */
public class AdExtraConfig {
}
