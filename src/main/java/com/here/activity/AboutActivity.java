/*
 * Shows a title-less about screen from the personal_about layout. btn_back(View) finishes it, and
 * the view and event setup hooks called from onCreate hold no code.
 */
package com.here.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

/**
 * 点击关于我们界面
 */
public class AboutActivity extends Activity{
	private Context context;
    private TextView Version;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	// requestWindowFeature has to run before setContentView, otherwise Android rejects the
    	// feature request.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_about);
        context=this;
        
 
        InitView();
        
        InitEvent(); 
    }
    
    
    //返回按钮
    public void btn_back(View view){
    	finish();
    }
    
    /**
     * 初始化视图
     */
   private void InitView() {

    }
   /**
    * 初始化事件
    */
   private void InitEvent() {

    }

}
