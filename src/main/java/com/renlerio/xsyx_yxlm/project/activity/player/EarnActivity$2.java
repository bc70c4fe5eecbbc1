/*
 * Reads the "root" object of the response and stores its "total" and "havetask" counts in
 * DateEnum, with the remaining count as their difference. It shows them as the star count and
 * filled stars, then refreshes the gold text. A response without "root" throws JSONException,
 * which is only printed, so the previous counts stay.
 */
package com.renlerio.xsyx_yxlm.project.activity.player;

import android.widget.RatingBar;

import com.android.volley.Response;
import com.renlerio.xsyx_yxlm.project.DateEnum;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the task count response and updates DateEnum, the rating bar and the task text.
 */
class EarnActivity$2
  implements Response.Listener
{
  final EarnActivity activity;

  EarnActivity$2(EarnActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onResponse(Object response)
  {
    JSONObject jsonObject = (JSONObject)response;
    if (jsonObject == null)
    {
      this.activity.showToast("出现错误，稍后再试");
      return;
    }
    try
    {
      JSONObject rootObj = jsonObject.getJSONObject("root");
      DateEnum.INSTANCE.totalAdTask = rootObj.optInt("total", 0);
      int finished = rootObj.optInt("havetask", 0);
      DateEnum.INSTANCE.finishedAdTask = finished;
      // For example, total 5 and havetask 2 give taskNum 3, which refreshGoldenText shows as three
      // tasks left. Missing keys give 0 - 0 = 0, which reads as all done.
      DateEnum.INSTANCE.taskNum = (DateEnum.INSTANCE.totalAdTask - DateEnum.INSTANCE.finishedAdTask);
      RatingBar ratingBar = this.activity.chestRatBar;
      ratingBar.setNumStars(DateEnum.INSTANCE.totalAdTask);
      String ratingText = finished + "";
      ratingBar.setRating(Float.parseFloat(ratingText));
      ratingText = this.activity.chestRatBar.getNumStars() + "_" + this.activity.chestRatBar.getRating() + "__DateEnum_" + DateEnum.INSTANCE.finishedAdTask;
      this.activity.refreshGoldenText();

    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
  }
}
