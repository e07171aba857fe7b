/*
 * Shows the screen that follows a completed registration, with one button that opens MainActivity.
 * Every click that reaches onClick finishes this screen afterwards, whichever view sent it. invoke
 * starts the screen from any Context.
 */
package com.caltevel.haiyuehui.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.caltevel.haiyuehui.R;
import com.caltevel.haiyuehui.base.BaseActivity;

public class RegistSuccessActivity extends BaseActivity {

    private Button mShoppingBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActiviyContextView(R.layout.activity_regist_success, false,
                false);
        initView();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.payResult_shoppingBtn:
                MainActivity.invoke(this);
                break;
        }
        // finish runs after the switch for every click, so the success screen closes once
        // MainActivity has been launched.
        finish();
    }

    private void initView() {
        mShoppingBtn = (Button) findViewById(R.id.payResult_shoppingBtn);
        mShoppingBtn.setOnClickListener(this);
    }

    /**
     * Plain startActivity with no request code, so no result comes back to the caller.
     */
    public static void invoke(Context context) {
        Intent intent = new Intent(context, RegistSuccessActivity.class);
        context.startActivity(intent);
    }
}
