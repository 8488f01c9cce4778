/*
 * Template activity whose onCreate fixes the setup order: the subclass builds the content view,
 * then loads data, builds views and attaches listeners, with the last three hooks empty by
 * default.
 */
package com.jalnoren.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * Activity 基类：onCreate 中依次 initContentView、initData、initView、initListener
 */
public abstract class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Content is set first so initData, initView and initListener can already reach views
        // through findView.
        setContentView(initContentView());
        initData();
        initView();
        initListener();
    }

    protected abstract View initContentView();

    protected void initData() {
    }

    protected void initView() {
    }

    protected void initListener() {
    }

    public View findView(int id) {
        return findViewById(id);
    }
}
