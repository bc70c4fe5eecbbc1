/*
 * Background thread that initializes the Vitamio media library once for the application context,
 * looking up its native library in the raw resource named "libarm". Loading errors and runtime
 * exceptions are printed rather than thrown, so a failed initialization ends the thread without
 * crashing the app.
 */
package com.renlerio.xsyx_yxlm.support;

import com.renlerio.xsyx_yxlm.project.main.LoLApplication.AppLicationEnum;

import io.vov.vitamio.Vitamio;

public class InitVitamioThread extends Thread {

	@Override
	public void run() {
		boolean isInited = false;
		try {
			isInited = Vitamio
					.isInitialized(AppLicationEnum.INSTANCE.mContext);
			// getIdentifier returns 0 when no raw resource of that name exists.
			if (!isInited) {

				String init = "Vitamio.inited-"
						+ Vitamio
								.initialize(
										AppLicationEnum.INSTANCE.mContext,
										AppLicationEnum.INSTANCE.mContext
												.getResources()
												.getIdentifier(
														"libarm",
														"raw",
														AppLicationEnum.INSTANCE.mContext
																.getPackageName()));
			}
		} catch (UnsatisfiedLinkError error) {
			error.printStackTrace();
		} catch (RuntimeException e) {
			e.printStackTrace();
		} catch (ExceptionInInitializerError e) {
			e.printStackTrace();
		} catch (NoClassDefFoundError e) {
			e.printStackTrace();
		}
		super.run();
	}

}
