/*
 * Holds the views of one movie column row: its title, the FlowLayout of inner cells, and the cell
 * holders, kept in the same order as the FlowLayout's children.
 */
package com.renlerio.lol.ui.video;

import android.widget.TextView;

import com.renlerio.xsyx_yxlm.project.view.FlowLayout;

import java.util.List;

public class MoviceColumnAdapter$ViewHolderColumn {
	final MoviceColumnAdapter adapter;
	public TextView titleView;
	public FlowLayout flowLayout;
	public List<MoviceColumnAdapter$ViewHolderCell> cells;

	public MoviceColumnAdapter$ViewHolderColumn(MoviceColumnAdapter adapter) {
		this.adapter = adapter;
	}
}
