/*
 * Base for SDK activities that keeps ActivityStack's list in step with the lifecycle: each
 * instance is added once created and removed once destroyed.
 */
package com.meltara.speech.base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.meltara.speech.util.ActivityStack;

/**
 * SDK 页面基类：创建时加入页面栈，销毁时移出
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.SingletonHolder.instance.activities.add(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.SingletonHolder.instance.activities.remove(this);
    }
}
