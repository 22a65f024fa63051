/*
 * Hosts four tabs, each running its own activity, under a bar of four slots, each made of a row
 * layout and an image button. onCreate binds the views, then builds the tabs and shows tab 01;
 * onClick maps both parts of a slot to the same tab and leaves one button selected. Tabs 03 and 04
 * open only while UserInfo.is_login is set, otherwise a login screen starts instead. The static
 * instance lets other code call setDefaultSelection to return to tab 01.
 */
package com.privotra.ym;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TabHost;

import com.elmenix.buss.UserInfo;
import com.elmenix.util.DeviceUtil;
import com.pgyersdk.update.PgyUpdateManager;
import com.privotra.ym.personOn.CartActivity_;
import com.privotra.ym.seller.SellerListActivity_;
import com.privotra.ym.user.LoginActivity_;
import com.privotra.ym.user.UserCenterActivity_;

import org.androidannotations.annotations.EActivity;

@EActivity
public class HomeActivity extends TabActivity implements View.OnClickListener {
    public static final String TAG = HomeActivity_.class.getSimpleName();
    /**
     * Set in onCreate to the most recently created instance; setDefaultSelection reads it.
     */
    public static HomeActivity instance;
    private TabHost mTabHost;
    private RelativeLayout rlLine01, rlLine02, rlLine03, rlLine04;
    private ImageButton btn01, btn02, btn03, btn04;
    private RelativeLayout lastRadioButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Applied before super.onCreate and setContentView, so the window setting is in place
        // before any content is attached.
        DeviceUtil.set_not_full_screen(this);
        super.onCreate(savedInstanceState);
        instance = this;
        // Registers this activity with the Pgyer SDK's update manager.
        PgyUpdateManager.register(this);
        setContentView(R.layout.activity_home);

        // findViewById must run before initView, because initView ends in setBtnSelected, which
        // uses btn01 to btn04.
        findViewById();
        initView();
    }

    /**
     * Takes no arguments, so the findViewById(int) calls inside still go to Activity's method.
     */
    private void findViewById() {
        rlLine01 = (RelativeLayout) findViewById(R.id.rlLine01);
        rlLine02 = (RelativeLayout) findViewById(R.id.rlLine02);
        rlLine03 = (RelativeLayout) findViewById(R.id.rlLine03);
        rlLine04 = (RelativeLayout) findViewById(R.id.rlLine04);
        rlLine01.setOnClickListener(this);
        rlLine02.setOnClickListener(this);
        rlLine03.setOnClickListener(this);
        rlLine04.setOnClickListener(this);

        btn01 = (ImageButton) findViewById(R.id.btn01);
        btn02 = (ImageButton) findViewById(R.id.btn02);
        btn03 = (ImageButton) findViewById(R.id.btn03);
        btn04 = (ImageButton) findViewById(R.id.btn04);
        btn01.setOnClickListener(this);
        btn02.setOnClickListener(this);
        btn03.setOnClickListener(this);
        btn04.setOnClickListener(this);

        lastRadioButton = rlLine01;
    }

    private void initView() {
        // Each tab's tag equals its indicator text; onClick switches by these tags, so the two
        // must stay in step.
        mTabHost = this.getTabHost();
        Intent Intent_01 = new Intent(this, Main1Activity_.class);
        Intent Intent_02 = new Intent(this, SellerListActivity_.class);
        Intent Intent_03 = new Intent(this, CartActivity_.class);
        Intent Intent_04 = new Intent(this, UserCenterActivity_.class);
        mTabHost.addTab(mTabHost.newTabSpec("01").setIndicator("01")
                .setContent(Intent_01));
        mTabHost.addTab(mTabHost.newTabSpec("02").setIndicator("02")
                .setContent(Intent_02));
        mTabHost.addTab(mTabHost.newTabSpec("03").setIndicator("03")
                .setContent(Intent_03));
        mTabHost.addTab(mTabHost.newTabSpec("04").setIndicator("04")
                .setContent(Intent_04));

        mTabHost.setCurrentTabByTag("01");
        setBtnSelected(1);
    }

    /**
     * Clears all four buttons first, then selects the one for index 1 to 4; any other index leaves
     * none selected.
     */
    private void setBtnSelected(int index) {
        btn01.setSelected(false);
        btn02.setSelected(false);
        btn03.setSelected(false);
        btn04.setSelected(false);
        if (index == 1) {
            btn01.setSelected(true);
        } else if (index == 2) {
            btn02.setSelected(true);
        } else if (index == 3) {
            btn03.setSelected(true);
        } else if (index == 4) {
            btn04.setSelected(true);
        }
    }

    @Override
    public void onClick(View v) {
        // Row layout and button IDs share cases, so tapping either part of a slot has the same
        // effect.
        switch (v.getId()) {
            case R.id.rlLine01:
            case R.id.btn01:
                mTabHost.setCurrentTabByTag("01");
                lastRadioButton = rlLine01;
                setBtnSelected(1);
                break;
            case R.id.rlLine02:
            case R.id.btn02:
                mTabHost.setCurrentTabByTag("02");
                lastRadioButton = rlLine02;
                setBtnSelected(2);
                break;
            case R.id.rlLine03:
            case R.id.btn03:
                // Tabs 03 and 04 need a login. Without one, the login screen opens with a caller
                // extra; the shown tab and its highlight stay as they are.
                if (UserInfo.is_login) {
                    mTabHost.setCurrentTabByTag("03");
                    lastRadioButton = rlLine03;
                    setBtnSelected(3);
                } else {
                    Intent intent = new Intent(this, LoginActivity_.class);
                    intent.putExtra("caller", "CartActivity");
                    startActivityForResult(intent, 0);
                }
                break;
            case R.id.rlLine04:
            case R.id.btn04:
                if (UserInfo.is_login) {
                    mTabHost.setCurrentTabByTag("04");
                    lastRadioButton = rlLine04;
                    setBtnSelected(4);
                } else {
                    Intent intent = new Intent(this, LoginActivity_.class);
                    intent.putExtra("caller", "UserCenterActivity");
                    // Both login starts use request code 0; only the caller extra tells them
                    // apart.
                    startActivityForResult(intent, 0);
                }
                break;
        }
    }

    /**
     * Does nothing until a HomeActivity has been created; otherwise performClick runs onClick for
     * btn01, switching to tab 01 and selecting its button.
     */
    public static void setDefaultSelection() {
        if (instance != null)
            instance.btn01.performClick();
    }
}
