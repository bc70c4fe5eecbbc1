/*
 * Caches one task cell's views so MovieDownloadAdapter looks them up only when the cell is first
 * inflated.
 */
package com.renlerio.xsyx_yxlm.project.download;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renlerio.xsyx_yxlm.support.webimageview.image.WebImageView;

class ViewHolder {
    WebImageView image;
    View container;
    /**
     * statusText and toggleButton are also handed to ToggleDownloadListener, which updates them on
     * click.
     */
    TextView idText, titleText, statusText, progressText;
    ProgressBar progressBar;
    View actionLayer;
    Button toggleButton, deleteButton;
    final MovieDownloadAdapter adapter;

    ViewHolder(MovieDownloadAdapter movieDownloadAdapter) {
        this.adapter = movieDownloadAdapter;
    }
}
