/*
 * Connects the five bottom RadioButtons to one RadioGroup listener and keeps a single child frame
 * whose content is swapped by tag. Every page created here gets this fragment as its scroll
 * listener, and the reported direction drives setTabsVisible. The ad bar's visibility is
 * recomputed from adHidden, the VIP flag and the container's child count, both when the view is
 * made and each time a tab is checked. fragmentManager is only set in onViewCreated, so showTab
 * and handleCallBack must not run before it.
 */
package com.renlerio.lol.ui.main;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.lib.basic.handler.CallBackHandler;
import com.lib.basic.listener.ScrollListener;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.ui.global.KindsItemFragment;
import com.renlerio.lol.ui.global.StaggeredFragment;
import com.renlerio.lol.ui.listener.ResideMenuHandler;
import com.renlerio.lol.ui.news.NewsMainFragment;
import com.renlerio.lol.ui.player.wallet.BillMainFragment;
import com.renlerio.lol.ui.player.wallet.WalletMainFragment;
import com.renlerio.lol.ui.video.MoviceColumnFragment;
import com.renlerio.lol.ui.xiu.xsnote.XSNoteListFragment;
import com.renlerio.xsyx_yxlm.R;
import com.renlerio.xsyx_yxlm.project.activity.fragment.LoginFragment;
import com.renlerio.xsyx_yxlm.project.common.GlobleVar;

/**
 * Home content of MainActivity: a child frame, an ad bar and the bottom tabs (news, find, video,
 * xs, me). With no tab checked the frame shows the home list (KindsItemFragment, tag "kinds").
 * A checked tab swaps its page into the frame and is then passed on to checkedListener; the lists
 * report their scroll direction here to hide the tabs while reading down.
 */
public class MainFragment extends Fragment implements RadioGroup.OnCheckedChangeListener,
        ScrollListener, CallBackHandler {

    /** Told about every tab that gets checked, after its page is swapped in. */
    public RadioGroup.OnCheckedChangeListener checkedListener;
    /** Passed to the pages that change the reside menu's ignored views. */
    public ResideMenuHandler menuHandler;
    /** Child fragment manager that owns R.id.fragment_main_frame. */
    public FragmentManager fragmentManager;
    /**
     * Ordered news, find, video, xs, me; the last element is the same button as meButton.
     */
    public RadioButton[] tabButtons;
    /** Set while the home list is shown; the ad bar then stays hidden. */
    public boolean adHidden = true;

    RadioGroup tabGroup;
    View adContainer;
    RadioButton meButton;
    /**
     * The last count passed to updateUnreadToast. Because it starts at 0, the first non-zero count
     * shows a toast.
     */
    int lastUnread = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Using the child manager keeps the page fragments tied to this fragment's lifecycle
        // rather than the activity's.
        fragmentManager = getChildFragmentManager();
        adContainer = view.findViewById(R.id.ad_container);
        meButton = (RadioButton) view.findViewById(R.id.fragment_main_me_radiobtn);
        tabButtons = new RadioButton[]{
                (RadioButton) view.findViewById(R.id.fragment_main_news_radiobtn),
                (RadioButton) view.findViewById(R.id.fragment_main_find_radiobtn),
                (RadioButton) view.findViewById(R.id.fragment_main_video_radiobtn),
                (RadioButton) view.findViewById(R.id.fragment_main_xs_radiobtn),
                meButton};
        // The group is found as the me button's parent, so the layout must keep that button
        // directly inside the RadioGroup.
        tabGroup = (RadioGroup) meButton.getParent();
        tabGroup.setOnCheckedChangeListener(this);
        // After a restore the child manager already holds the frame's fragment, so the home list
        // is only created on a fresh start.
        if (fragmentManager.findFragmentById(R.id.fragment_main_frame) == null) {
            KindsItemFragment kinds = new KindsItemFragment();
            Bundle args = new Bundle();
            args.putInt("banner", 1);
            args.putInt("fromview", 8);
            kinds.setArguments(args);
            kinds.scrollListener = this;
            fragmentManager.beginTransaction()
                    .replace(R.id.fragment_main_frame, kinds, "kinds")
                    .commitAllowingStateLoss();
        }
        // adHidden starts true, so this call hides the ad bar on first display.
        updateAdVisibility();
    }

    /**
     * RadioGroup also reports a button that was only unchecked (MainActivity unchecks every tab
     * when it goes back to the home list); such calls clear the group and change nothing else.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // RadioGroup reports -1 after clearCheck, including the clearCheck made below. Returning
        // here ends that second call at once.
        if (checkedId == -1) {
            return;
        }
        View button = group.findViewById(checkedId);
        if (!(button instanceof RadioButton) || !((RadioButton) button).isChecked()) {
            group.clearCheck();
            return;
        }
        // The page swap is scheduled before checkedListener runs, so the listener sees the new
        // page's transaction already committed.
        showTab(checkedId);
        // Any checked tab leaves the home list, so from now on the ad may show.
        adHidden = false;
        updateAdVisibility();
        // A checked tab always brings the bar back, even if the previous list hid it while
        // scrolling down.
        setTabsVisible(View.VISIBLE);
        if (checkedListener != null) {
            checkedListener.onCheckedChanged(group, checkedId);
        }
    }

    /**
     * Puts the page of a tab into the frame, reusing the one already added under its tag. The me
     * tab shows the login form while nobody is logged in, and the wallet page otherwise.
     */
    private void showTab(int tabId) {
        String tag;
        Fragment f;
        if (tabId == R.id.fragment_main_news_radiobtn) {
            tag = "news";
            f = fragmentManager.findFragmentByTag(tag);
            if (f == null) {
                NewsMainFragment news = new NewsMainFragment();
                news.scrollListener = this;
                news.menuHandler = menuHandler;
                f = news;
            }
        } else if (tabId == R.id.fragment_main_find_radiobtn) {
            tag = "find";
            f = fragmentManager.findFragmentByTag(tag);
            if (f == null) {
                StaggeredFragment find = new StaggeredFragment();
                find.scrollListener = this;
                f = find;
            }
        } else if (tabId == R.id.fragment_main_video_radiobtn) {
            tag = "video";
            f = fragmentManager.findFragmentByTag(tag);
            if (f == null) {
                MoviceColumnFragment video = new MoviceColumnFragment();
                video.scrollListener = this;
                f = video;
            }
        } else if (tabId == R.id.fragment_main_xs_radiobtn) {
            tag = "xs";
            f = fragmentManager.findFragmentByTag(tag);
            if (f == null) {
                XSNoteListFragment xs = new XSNoteListFragment();
                xs.scrollListener = this;
                f = xs;
            }
        } else if (tabId == R.id.fragment_main_me_radiobtn) {
            // Login is judged by a non-empty sid each time this tab is checked, so logging in or
            // out changes the page on the next check. getActivity must be non-null here.
            boolean loggedIn = !TextUtils.isEmpty(
                    UserManager.getInstance(getActivity().getApplicationContext()).getSid());
            // Separate tags stop a login form kept under the frame from being shown to a logged-in
            // user, and the reverse.
            tag = loggedIn ? "me" : "login";
            f = fragmentManager.findFragmentByTag(tag);
            if (f == null && loggedIn) {
                WalletMainFragment wallet = new WalletMainFragment();
                // The wallet answers through handleCallBack, which opens the bill page in this
                // same frame.
                wallet.callback = this;
                f = wallet;
            } else if (f == null) {
                f = new LoginFragment();
            }
        } else {
            // Any other id leaves the frame unchanged.
            return;
        }
        // commitAllowingStateLoss lets a tab switch go through even after the state is saved; that
        // switch is then lost if the fragment is restored.
        fragmentManager.beginTransaction().replace(R.id.fragment_main_frame, f, tag)
                .commitAllowingStateLoss();
    }

    /**
     * The wallet page's trade history opens in this frame, as WalletActivity opens it in its own.
     */
    @Override
    public void handleCallBack(Message msg) {
        // Messages with any other what are ignored.
        if (msg.what == R.id.bill_main) {
            fragmentManager.beginTransaction().replace(R.id.fragment_main_frame, new BillMainFragment(), "bill")
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Shows or hides the bottom tabs, touching them only when the visibility differs.
     */
    public void setTabsVisible(int visibility) {
        // tabGroup is null before onViewCreated, so scroll reports that arrive earlier are
        // dropped.
        if (tabGroup != null && tabGroup.getVisibility() != visibility) {
            tabGroup.setVisibility(visibility);
        }
    }

    /**
     * The ad bar shows only when it is not hidden, the user is no VIP and an ad was put into it.
     */
    public void updateAdVisibility() {
        if (adContainer == null) {
            return;
        }
        // A non-VIP user on a tab, with one ad child in the container, sees the bar. On the home
        // list, for a VIP, with no child, or when the container is not a ViewGroup, it is GONE.
        boolean show = !adHidden && !GlobleVar.isVip
                && adContainer instanceof ViewGroup
                && ((ViewGroup) adContainer).getChildCount() > 0;
        adContainer.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows the unread chat count on the me tab, and a toast when it has grown.
     */
    public void updateUnreadToast(int count) {
        if (meButton == null) {
            return;
        }
        // Example: a count of 3 gives 我的(3); a count of 0 gives 我的 with no number.
        meButton.setText(count > 0 ? "我的(" + count + ")" : "我的");
        // A toast shows only on growth. Starting from 0, the counts 2, 5, 5, 1 toast at 2 and at
        // 5; the drop to 1 lets a later rise toast again.
        if (count > lastUnread && getActivity() != null) {
            Toast.makeText(getActivity(), "您有" + count + "条未读消息", Toast.LENGTH_SHORT).show();
        }
        lastUnread = count;
    }

    /**
     * 0: the list moves on towards its end, so the tabs hide; 1: they show again.
     */
    @Override
    public void onScrollDirection(int direction) {
        // Any value other than 0 shows the tabs.
        setTabsVisible(direction == 0 ? View.GONE : View.VISIBLE);
    }
}
