/*
 * Picture-area handler: bindPictures stores the image URLs as a String[] tag on the FlowLayout,
 * and this reads that tag on click, opening PhotoActivity with "url_array" and the post id as
 * "note_id". When the tag is missing or of another type, the click does nothing.
 */
package com.renlerio.xsyx_yxlm.project.activity.xiu;

import android.content.Intent;
import android.view.View;

import com.renlerio.xsyx_yxlm.project.activity.more.PhotoActivity;

class XiuDetailsAdapter$7 implements View.OnClickListener {
   final XiuDetailsAdapter adapter;
   private final String noteId;

   XiuDetailsAdapter$7(XiuDetailsAdapter adapter, String noteId) {
      this.adapter = adapter;
      this.noteId = noteId;
   }

   @Override
   public void onClick(View view) {
      Object tag = view.getTag();
      if(tag != null && tag instanceof String[]) {
         Intent intent = new Intent(this.adapter.activity, PhotoActivity.class);
         intent.putExtra("url_array", (String[])tag);
         intent.putExtra("note_id", this.noteId);
         this.adapter.activity.startActivity(intent);
      }

   }
}
