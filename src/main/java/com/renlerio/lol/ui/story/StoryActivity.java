/*
 * For the skin list it builds a single-choice ListView under the title bar, fills it in loadSkins
 * from the config JSON through SkinDataHandler, and marks the skin already selected. A tap stores
 * the choice in the skin manager, writes it to the skin file through saveSkin and closes the
 * screen. For any other type the screen closes right after the list is added.
 */
package com.renlerio.lol.ui.story;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.stream.JsonReader;
import com.renlerio.lol.bean.AppConfig;
import com.renlerio.lol.bean.StorySkin;
import com.renlerio.lol.handler.SkinDataHandler;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.xsyx_yxlm.R;
import com.renlerio.xsyx_yxlm.project.BaseActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Story screens opened by extra "type". R.id.skin_list (the only one so far, from
 * StoryDetailVPFragment's title action): the story skins of the app config ("storyskin" of the
 * remote config, plus the one chosen before); a tap selects the skin (AppConfig) and keeps it in
 * the skin file, which the story pages read when they come back.
 */
public class StoryActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Screen kind taken from the intent; only R.id.skin_list leads anywhere.
     */
    int type;
    ListView listView;
    final List<StorySkin> skins = new ArrayList<StorySkin>();
    ArrayAdapter<StorySkin> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getIntent().getIntExtra("type", 0);
        setView(0);
        setTitleBar("back", "故事皮肤", "");
        listView = new ListView(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Placed between the title bar and the ad container of the base layout.
        params.addRule(RelativeLayout.BELOW, R.id.title_bar);
        params.addRule(RelativeLayout.ABOVE, R.id.ad_container);
        layout.addView(listView, params);
        if (type != R.id.skin_list) {
            finish();
            return;
        }
        // The adapter wraps the skins list directly, so the list changes by editing skins and
        // calling notifyDataSetChanged.
        adapter = new ArrayAdapter<StorySkin>(this, android.R.layout.simple_list_item_single_choice,
                android.R.id.text1, skins) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                StorySkin skin = getItem(position);
                TextView textView = (TextView) view.findViewById(android.R.id.text1);
                // The name is set here because ArrayAdapter would otherwise show the skin's
                // toString.
                textView.setText(skin.name);
                // OR with 0xFF000000 sets full alpha, so the name is drawn opaque in the toolbar
                // colour: 0x336699 becomes 0xFF336699.
                textView.setTextColor(skin.getToolbarBgColor() | 0xFF000000);
                return view;
            }
        };
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        loadSkins();
    }

    /** The skins of the remote config, the selected one marked (and added if the config lacks it). */
    void loadSkins() {
        // The list is rebuilt from scratch on every call.
        skins.clear();
        StorySkin selected = AppManager.getInstance().getSkinManager().getSelectedStorySkin();
        String json = AppManager.getInstance().getConfigValue(AppConfig.Story_Skin);
        if (!TextUtils.isEmpty(json)) {
            try {
                // Takes either an array of skins or a single object, which is wrapped in a
                // one-element array.
                JSONArray array = json.trim().startsWith("[") ? new JSONArray(json)
                        : new JSONArray().put(new JSONObject(json));
                SkinDataHandler handler = new SkinDataHandler();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.optJSONObject(i);
                    // Entries that are not objects are skipped.
                    if (obj == null) {
                        continue;
                    }
                    // Each object is turned back into text so that SkinDataHandler can read it
                    // with a streaming JsonReader.
                    JsonReader reader = new JsonReader(new StringReader(obj.toString()));
                    StorySkin skin = handler.parseStorySkin(reader, null);
                    reader.close();
                    if (skin != null) {
                        skins.add(skin);
                    }
                }
            } catch (JSONException | IOException e) {
                // The error is only logged: a parse error ends the loop, and skins read before it
                // stay in the list.
                e.printStackTrace();
            }
        }
        int checked = -1;
        if (selected != null) {
            for (int i = 0; i < skins.size(); i++) {
                // Skins are matched by name only, and the first skin with the same name is the one
                // checked.
                if (selected.name.equals(skins.get(i).name)) {
                    checked = i;
                    break;
                }
            }
            if (checked < 0) {
                // A selected skin that the config lacks goes first in the list, so the current
                // choice is still listed.
                skins.add(0, selected);
                checked = 0;
            }
        }
        adapter.notifyDataSetChanged();
        // With no selected skin, no row is checked.
        if (checked >= 0) {
            listView.setItemChecked(checked, true);
        }
        if (skins.isEmpty()) {
            showToast("暂无皮肤");
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes skins directly, because the list has no header rows.
        StorySkin skin = skins.get(position);
        AppManager.getInstance().getSkinManager().setSelectedStorySkin(skin);
        // The choice is kept both in the skin manager and on disk before the screen finishes.
        saveSkin(skin);
        listView.setItemChecked(position, true);
        showToast("已选择皮肤: " + skin.name);
        finish();
    }

    /** Writes the skin to AppConfig's skin file, in the form SkinDataHandler reads back. */
    static void saveSkin(StorySkin skin) {
        // With no skin file, nothing is written and no error is shown.
        File file = AppConfig.getSkinFile();
        if (file == null) {
            return;
        }
        FileOutputStream out = null;
        try {
            JSONObject obj = new JSONObject();
            obj.put("name", skin.name);
            obj.put("bgpic", skin.bgPicUrl);
            obj.put("sepline", skin.seplinePicUrl);
            obj.put("color", skin.toolbarColor);
            // FileOutputStream truncates the file, so only the latest skin is kept.
            out = new FileOutputStream(file);
            // Written as UTF-8 JSON text; a failure is only logged, and the selection held in
            // memory stays.
            out.write(obj.toString().getBytes("UTF-8"));
        } catch (JSONException | IOException e) {
            e.printStackTrace();
        } finally {
            // Closed in finally, so the stream is released even when writing fails.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
