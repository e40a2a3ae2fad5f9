/*
 * Shows a teacher the live attendance of the current roll-call event and lets them mark absent
 * students as arrived. request() looks up the teacher's current event by the stored user name.
 * When the event is valid, getstatus() fetches the arrived and not-arrived counts plus the student
 * list, writes the counts into the header text and lists only students whose arrive flag is "N".
 * Tapping a listed student asks for confirmation, then changehere() looks up the event id again
 * and change() calls the arrive endpoint for that student. Its reply triggers request() to reload
 * everything. Back navigation starts TeacherActivity.
 */
package com.here.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.here.Data.MApplication;
import com.here.adapter.MyListAdapter_class;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import se.emilsjolander.stickylistheaders.ExpandableStickyListHeadersListView;

import teacher.here.other.GetEvent;
import teacher.here.other.HereInfo;

public class IsHere_ClassActivity extends Activity implements AdapterView.OnItemClickListener{
	private Context context;
	MApplication DataApp;
	private RequestQueue mQueue1;

	private RequestQueue mQueue2;
	private RequestQueue mQueue3;
	private RequestQueue mQueue4;
	private TextView class_text;
	private String text;
	private String text_stuid;
	private String text_arrived_ ;
	private String text_not_arrived;
	private ExpandableStickyListHeadersListView mListView;
	private ListView listView;
	private List<HereInfo> hereinfo;
	private HereInfo hereinfoitems;
	private List<HereInfo> lists;
	/**
	 * Static, so the counts outlive a single instance of this activity; the back-key handler
	 * resets both to 0.
	 */
	private static int arrived=0;
	private static int not_arrived=0;
	ProgressDialog pd;
	ProgressDialog pd1;
	@Override
	public void onCreate(Bundle bundle)
	{
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(bundle);
		setContentView(R.layout.ishere_class);	
		context=this;									//context 等于 当前的活动是IshereClassActivity
		DataApp=(MApplication) getApplication();
		setTitle("实时查看学生签到情况");
		InitView();
		click_back();
	}
	private void InitView()
	{
		listView=(ListView)this.findViewById(R.id.here_class_list);
		class_text=(TextView)this.findViewById(R.id.here_class);
		class_text.setTextColor(Color.rgb(128, 128, 128));
		class_text.setTextSize(20);
		class_text.setGravity(Gravity.CENTER);
		// The first lookup starts as soon as the views are bound, so class_text and listView exist
		// before any response arrives.
		request();
	}
	private void click_back()
    {
    	Button button=(Button)this.findViewById(R.id.back_counthead);
    	button.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View v) {
				// Starts TeacherActivity without finishing this activity, unlike the back-key
				// handler below.
				Intent back=new Intent(IsHere_ClassActivity.this,TeacherActivity.class);
				startActivity(back);
			}
		});												//返回按钮监听结束
    }
	private void showpd(String s)
	{
	}
	private void request()
	{	
		
		// The teacher id comes from preferences; an absent name is sent as "0".
		String teanu=DataApp.savedData.getString("username", "0");
		String URL1=MApplication.GETEVENTID_URL+"?teaid="+teanu;		//取得本堂课程信息URL
		
		System.out.println("URL1 IS :"+URL1);
		// The queue is created lazily once and reused by every later call, including the reload
		// after change().
		if(mQueue1==null) mQueue1=Volley.newRequestQueue(this);
		// Both callbacks of this request dismiss the dialog; the guarded dismiss in getstatus does
		// nothing once it is already closed.
		pd=ProgressDialog.show(context, null,"正在为您查询，请稍候");
		
		StringRequest stringRequest1=new StringRequest	(URL1,
			new Response.Listener<String>() {
			public void onResponse(String response) {
				Log.d("URL1", URL1);
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}
				// Any parse failure or null field, including a missing valid flag, lands in the
				// catch and shows a generic error toast.
				try{
				GetEvent getevent=new Gson().fromJson(response, GetEvent.class);
				System.out.println("courseid is "+getevent.getCourseId());
				// Only "Y" goes on to the status request and only "N" shows the no-event message;
				// any other value changes nothing on screen.
				if(getevent.getValid().equals("Y"))
				{	
					getstatus(getevent.getEventId());
				}
				if(getevent.getValid().equals("N"))
					{
					Toast.makeText(getApplicationContext(), "当前无点名事件", Toast.LENGTH_SHORT).show();
				}
				
				}catch(Exception e){
					Toast.makeText(getApplicationContext(), "Error!", Toast.LENGTH_SHORT).show();
				}
				
				Log.i("respons is", response);
			}
		},
		new Response.ErrorListener() {
			public void onErrorResponse(VolleyError error) {
				Log.e("TAG", error.getMessage(), error);
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}
				Toast.makeText(getApplicationContext(), "发生错误，请检查网络连接", Toast.LENGTH_SHORT).show();
			}
		});
		mQueue1.add(stringRequest1);
	
	}
	
	private void getstatus(final String eventid)
	{
		String URL2=MApplication.URL_STATUS+"?eventid="+eventid;
		if(mQueue2==null) mQueue2=Volley.newRequestQueue(this);
		JsonObjectRequest getstatus=new JsonObjectRequest(URL2,null,
			new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					if (pd != null && pd.isShowing())
					{
						pd.dismiss();
					}

					Log.d("TAG", response.toString());
					JSONArray jsonArray=null;
					try {
						// Both counts and the status array must be present; if any is missing, the
						// update is abandoned before the header or the list changes.
						arrived=response.getInt("arrived");
						not_arrived=response.getInt("not_arrived");
						jsonArray=response.getJSONArray("status");
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(getApplicationContext(), "返回数据有误", Toast.LENGTH_SHORT).show();
						return;
					}
					// Example: arrived 30 and not_arrived 2 gives a header showing 30 and 2,
					// followed by the label for the absent list.
					String arrive="当前已到人数为： "+arrived+"\n"+"未到人数为："+not_arrived+"\n"+"\n"+"未到学生为：";
					class_text.setText(arrive);
					// A fresh list replaces the previous one on every reload, and onItemClick
					// indexes into it, so positions match the adapter set below.
					lists=new ArrayList<HereInfo>();
					for(int i=0;i<jsonArray.length();i++)
					{
						JSONObject student;
						try {
							student = (JSONObject)jsonArray.get(i);
							String name_stu=student.getString("name");
							String id_stu=student.getString("stuid");
							System.out.println("a :"+student);
							// Only absent students are kept; the display name gets a name prefix,
							// while the raw stuid is kept for the arrive call.
							if(student.getString("arrive").equals("N"))
							{	
							hereinfoitems=new HereInfo();
				    		hereinfoitems.setName("姓名："+name_stu);
				    		hereinfoitems.setStuid(id_stu);
				    		System.out.println(hereinfoitems.getName());
				    		lists.add(hereinfoitems);
							}
					    	} catch (JSONException e) {
								e.printStackTrace();
								Toast.makeText(getApplicationContext(), "返回数据有误", Toast.LENGTH_SHORT).show();
							}		 	
				}
					listView.setAdapter(new MyListAdapter_class(context, lists));
					
					// The cast holds because context is this activity, which implements the
					// item-click interface.
					listView.setOnItemClickListener((OnItemClickListener) context);}
			},
			new Response.ErrorListener() {
				public void onErrorResponse(VolleyError error) {
					Log.e("TAG", error.getMessage(), error);
					 Toast.makeText(getApplicationContext(), "发生错误，请检查网络连接", Toast.LENGTH_SHORT).show();  
				}
			});
		mQueue2.add(getstatus);
}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent back=new Intent();
			back.setClass(IsHere_ClassActivity.this, TeacherActivity.class);
			startActivity(back);
			finish();
			// The counts are static, so they are cleared here when leaving through the back key.
			arrived=0;
			not_arrived=0;
		}
		 return super.onKeyDown(keyCode, event);
	
	}
	private void changehere(final String stuid)
	{
		// Fetches the event id again instead of reusing the one from request(), so the arrive call
		// uses the event current at tap time.
		String teanu=DataApp.savedData.getString("username", "0");
		String URL_E=MApplication.GETEVENTID_URL+"?teaid="+teanu;		//取得本堂课程信息URL
		
		System.out.println("URL1 IS :"+URL_E);
		if(mQueue3==null) mQueue3=Volley.newRequestQueue(this);
	
		JsonObjectRequest stringRequest3=new JsonObjectRequest(URL_E,null,
			new Response.Listener<JSONObject>() {
			public void onResponse(JSONObject response) {
				
				// The JSON object is turned back into text so Gson can map it to GetEvent; its
				// event id and the tapped student's id go to change().
				GetEvent getevent=new Gson().fromJson(response.toString(), GetEvent.class);
				change(getevent.getEventId(),stuid);
				
				
				
				}
			
		},new Response.ErrorListener() {
			public void onErrorResponse(VolleyError error) {
				if(pd1 != null && pd1.isShowing()){
					pd1.dismiss();
				}
				Toast.makeText(getApplicationContext(), "更改失败，请检查网络设置", Toast.LENGTH_SHORT).show();
			}});
	mQueue3.add(stringRequest3);
		
	}
	
	private void change(String eventid,String stuid)
	{
		// Example: event 12 and student 7 give the query eventid=12&stuid=7&info=Y.
		String URL_chg="http://attendance.example/here/arrive.php?eventid="+eventid+"&stuid="+stuid+"&info=Y";
		if(mQueue4==null) mQueue4=Volley.newRequestQueue(this);
		System.out.println("changehereURL is :"+URL_chg);
		StringRequest change=new StringRequest(URL_chg,
				new Response.Listener<String>(){
					@Override
					public void onResponse(String response) {
						Log.i("changehere: ",response);
						if(pd1 != null && pd1.isShowing()){
							pd1.dismiss();
						}
						// Reply "0" means changed, "-1" already marked, and "1" failed; any other
						// reply shows no toast, but the list is reloaded in every case.
						if(response.equals("0"))
							Toast.makeText(getApplicationContext(), "更改成功", Toast.LENGTH_SHORT).show();
						else if(response.equals("-1"))
							Toast.makeText(getApplicationContext(), "已更改，无需再次更改", Toast.LENGTH_SHORT).show();
						else if(response.equals("1"))
						    Toast.makeText(getApplicationContext(), "更改失败，请检查网络设置", Toast.LENGTH_SHORT).show();
						// Reloading re-runs the whole event and status chain, showing the query
						// dialog again and rebuilding lists.
						request();
						}},
				new Response.ErrorListener(){

					@Override
					public void onErrorResponse(VolleyError error) {
						if(pd1 != null && pd1.isShowing()){
							pd1.dismiss();
						}
						Toast.makeText(getApplicationContext(), "更改失败，请检查网络设置", Toast.LENGTH_SHORT).show();
					}});
		mQueue4.add(change);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
			// position comes from the adapter built on lists, so the same index gives both the
			// name shown here and the stuid sent on confirm.
			AlertDialog changehere=new AlertDialog.Builder(this).setMessage(lists.get(position).getName()+"\n"+"是否将该同学设为已到？")
        		
		    	.setPositiveButton("是", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						changehere(lists.get(position).getStuid());
						// Volley delivers responses on the main thread only after this handler
						// returns, so pd1 is assigned before any callback tries to dismiss it.
						pd1 = ProgressDialog.show(context, null, "正在设置，请稍候");
						
					}
				})
				.setNegativeButton("否", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
														
					}
				}).create();
		    	changehere.show();           
			
	}
	
}
