/*
 * Handles taps on a note item's collection icon, working from the note's JSON kept at
 * construction. A note whose "addontype" is "fighter" opens the details screen with its id as
 * "fid". Any other note is sent to FavAsync to toggle its favourite state.
 */
package com.renlerio.xsyx_yxlm.project.listener;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.renlerio.xsyx_yxlm.R;
import com.renlerio.xsyx_yxlm.project.activity.xiu.XiuDetailsActivity;
import com.renlerio.xsyx_yxlm.project.async.FavAsync;

import org.json.JSONObject;

public class OnNoteClick implements View.OnClickListener {
    private JSONObject noteJson;
    private Context context;

    public OnNoteClick(Context context, View v, JSONObject json) {
        noteJson = json;
        this.context = context;
    }

    /**
     * FavAsync gets the note's current "isfav" value (0 when the key is missing), the tapped icon
     * and the "noteList" tag, and runs with the note JSON as its argument.
     */
    public void favAsync(ImageView iv) {
        new FavAsync(context, iv, noteJson.optInt("isfav"), "noteList").execute(
                noteJson);
    }

    @Override
    public void onClick(View v) {
        // Only the collection icon's id is acted on. Taps from any other view fall through and are
        // ignored.
        switch (v.getId()) {
            case R.id.iv_note_collection:
                if (TextUtils.equals("fighter",
                        noteJson.optString("addontype"))) {
                    Intent intent = new Intent(context,
                            XiuDetailsActivity.class);
                    intent.putExtra("fid", noteJson.optString("id"));
                    context.startActivity(intent);
                } else {
                    favAsync((ImageView) v);
                }
                break;
            default:
                break;
        }
    }
}
