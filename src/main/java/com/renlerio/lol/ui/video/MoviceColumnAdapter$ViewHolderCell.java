/*
 * Holds the views of one inner cell of a movie column row (root, icon, name, tag badge), with a
 * link back to the adapter that created it.
 */
package com.renlerio.lol.ui.video;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class MoviceColumnAdapter$ViewHolderCell {
	final MoviceColumnAdapter adapter;
	public RelativeLayout root;
	public ImageView icon;
	public TextView nameView;
	public TextView tagView;

	public MoviceColumnAdapter$ViewHolderCell(MoviceColumnAdapter adapter) {
		this.adapter = adapter;
	}
}
