package com.renlerio.xsyx_yxlm.project.activity.xiu;

// Posts a banner-advance message every three seconds until the activity stops.
class XiuActivity$VPThread extends Thread {
  final XiuActivity activity;
  
  XiuActivity$VPThread(XiuActivity activity) {
    super();
    this.activity = activity;
  }

  @Override
  public void run() {
    try {
      // stopped is checked only after each sleep, so one more message can be posted after stop.
      while (!activity.stopped) {
        Thread.sleep(3000);
        activity.bannerHandler.obtainMessage(1).sendToTarget();
      }
    } catch (InterruptedException e) {
      e.printStackTrace();
    }
  }
}
