/*
 * Displays one broadcast notice in a single black, size-20 text view built from the intent extras.
 * When a "content" extra is present, it combines the teacher id, the content and the date into one
 * block of text. Otherwise it shows the JPush alert text taken from the same extras.
 */
package com.here.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

public class BroadCastDetailActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_broadcastdetail);
        Bundle bundle = this.getIntent().getExtras();
        String datetime=bundle.getString("datetime");
        String content=bundle.getString("content");
        String teacherid=bundle.getString("teacherid");
        TextView text= (TextView) findViewById(R.id.textview_broadcast_detail);
        // Only a null content selects the JPush fallback; an empty string still takes this
        // formatted branch.
        if(content!=null){
        String textcontent="老师：  "+teacherid+"\n\n"+" 通知内容:"+content+"\n\n"+" 日期 : "+datetime;
        text.setText(textcontent);
        text.setTextColor(Color.BLACK);
        text.setTextSize(20);
    }
        else {
        // The content variable is reused to hold the JPush alert extra.
        content=bundle.getString(JPushInterface.EXTRA_ALERT);
            text.setText(content);
            text.setTextColor(Color.BLACK);
            text.setTextSize(20);
        }


    }

    //返回按钮
    public void btn_back(View view){
        finish();
    }
}
