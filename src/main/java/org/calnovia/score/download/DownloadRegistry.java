/*
 * Filled by AdDownloader on enqueue; entries are removed only when a download ends without a file.
 */
package org.calnovia.score.download;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Offer downloads handed to Android's DownloadManager: offer id (as text) to download id.
 */
public class DownloadRegistry {
	public static Map<String, Long> downloads = new ConcurrentHashMap<String, Long>();
}
