/*
 * Agreement screen built entirely in code, with a back button on top and the agreement text in a
 * ScrollView below. It extends Activity rather than BaseActivity, so it is never added to
 * BaseActivity's list of open screens and ExitApp does not finish it.
 */
package com.privotra.ym;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elmenix.util.PxUtil;

/**
 * Shows the user agreement. It is started by its own class name, so its views are built in code.
 */
public class ProxyYunMaoActivity extends Activity {
    private static final String AGREEMENT = "用户协议\n\n"
            + "一、您在注册时应提供真实、有效的手机号码，并妥善保管账号和密码。因您保管不善造成的损失由您自行承担。\n\n"
            + "二、您通过本应用在自动售货机购买商品，应按页面显示的价格付款。支付成功后，请在机器上及时取货。\n\n"
            + "三、我们仅为提供服务而收集必要的信息，不会向第三方出售您的个人信息，法律法规另有规定的除外。\n\n"
            + "四、您不得利用本应用从事违法活动，或干扰本应用的正常运行。\n\n"
            + "五、我们可以根据需要修改本协议。修改后的协议在应用内公布，您继续使用即视为同意。";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Button back = new Button(this);
        back.setText("返回");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back only finishes this screen, returning to whichever screen started it.
                finish();
            }
        });

        TextView text = new TextView(this);
        // 16 dp converted to pixels for this screen, e.g. 32 px at density 2.0.
        int padding = PxUtil.getPx(this, 16);
        text.setPadding(padding, padding, padding, padding);
        text.setText(AGREEMENT);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(text);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(back, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        // Height 0 with weight 1 lets the scroll area take all the height the button leaves.
        root.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
    }
}
