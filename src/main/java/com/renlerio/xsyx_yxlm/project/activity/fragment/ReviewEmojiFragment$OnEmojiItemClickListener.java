package com.renlerio.xsyx_yxlm.project.activity.fragment;

public interface ReviewEmojiFragment$OnEmojiItemClickListener
{
    /**
     * i is the emoji's drawable resource id, and s is its name from the same position.
     */
    public abstract void onEmojiSelected(int i, String s);
}
