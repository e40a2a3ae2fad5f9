/*
 * Runs the student's main screen: it shows name, id, course, check-in state and a live head count,
 * polls the status service, handles QR check-in and shows pushed messages. onCreate wires things
 * in a fixed order. InitView reads the stored id, InitEvent creates the Volley queue that every
 * later request uses, InitDataConnect builds the requests from the static event id, GetStuInfo
 * sends the first two, and StartGetData starts a one-second timer. The Is_Update flag gates each
 * timer tick; it is cleared in onPause and set in onResume and after a scan. A scan result goes
 * through getEventId before the check-in request is sent.
 */
package com.here.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.here.Data.MApplication;
import com.here.QR_codeScan.MipcaActivityCapture;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import teacher.here.other.ChooseTeacherDialog;

public class StuMainActivity extends Activity {
	private Context context;
	
	/**
	 * The application object; its savedData preferences supply "username", and its DataEditor
	 * stores NOT_ARRIVE and STUNAME.
	 */
	private MApplication savedData;
	
	/**
	 * Volley queue created in InitEvent and stopped in onDestroy; every request in this activity
	 * is added to it.
	 */
	private RequestQueue request;
	
	/**
	 * Set only by the Stu_info_request response, which also puts it on the name label.
	 */
	private String Stu_Name;
	
	/**
	 * True from onCreate or onResume until onPause.
	 */
	public static boolean isForeground = false;
	
	private LinearLayout layout_persondata,layout_about,layout_sendm2tea,layout_history,layout_setting;
	
	//扫码相关
	private static final int SCANNING_REQUEST_CODE = 1;					//设置请求值
	private LinearLayout layout_scanQ;
	
	private TextView textview_broadcast,textview_isarrival,textview_lesson,textview_name,textview_idnum;
	
	//Jpsuh-接收广播
	public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	/**
	 * Bundle extra that MessageReceiver reads; a broadcast without it is ignored.
	 */
	public static final String KEY_EXTRAS = "extras";
	
	private MessageReceiver mMessageReceiver;
	
	/**
	 * Text of the last scanned code, sent as the code parameter of the check-in URL.
	 */
	private String result;
	/**
	 * Shown while a check-in request is in flight; the success and error listeners both dismiss
	 * it.
	 */
	private ProgressDialog pd;
	private StringRequest Stu_IsArrived;
	
	private TextView text_renshu;
	private String stu_id;
	/**
	 * Created in StartGetData and cancelled only in onDestroy, so it keeps ticking while the
	 * screen is paused.
	 */
	private Timer timer;
	
	private String URL_stuinfo_arrived;
	private StringRequest Stu_info_request,Stu_info_request_arrived;
	private StringRequest sr_num_p;
	
	/**
	 * Written on the main thread and read on the timer thread in UpdateData.
	 */
	private boolean Is_Update;
	private SoundPool soundpool;
	/**
	 * Id from the current pool's load; each InitSound call makes a new pool and a new id.
	 */
	private int soundID;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, because Android rejects window features once content is
		// added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stumain_new);
		
		isForeground = true;
		
		savedData = (MApplication)getApplication();
		this.context = this;
		// Keeps UpdateData idle until StartGetData sets the flag.
		this.Is_Update = false;
		
		// Must run first: it reads stu_id, which InitDataConnect and SetTextcontent use.
		InitView();

		InitSound();
		
		// Creates the request queue, so it must run before GetStuInfo or any other request.
		InitEvent();
		
		InitDataConnect();
	
		GetStuInfo();
	
		// Stu_Name is still unset here; the name label is filled again when the Stu_info_request
		// response arrives.
		SetTextcontent();
		
		StartGetData();

		// The receiver is registered here and unregistered in onDestroy.
		registerMessageReceiver();// 动态注册
	}

	private void InitSound(){
		// Releasing first keeps a single pool alive; on the first call the field is still null.
		if (soundpool != null) soundpool.release();
		// At most one stream plays at a time.
		soundpool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		// load works asynchronously, so a PlaySound call before it finishes plays nothing.
		soundID = soundpool.load(this, R.raw.ring, 1);
	}
	
	private void StartGetData(){
		this.Is_Update = true;
	
		this.timer = new Timer();

		// The task runs on the Timer's own thread; Volley still delivers the responses on the main
		// thread.
		this.timer.scheduleAtFixedRate(new TimerTask() {
			
			@Override
			public void run() {
				UpdateData();
				
			}
		}, 2000, 1000);
	}
	
	private void GetStuInfo(){
		
		// First fetch of name and absence count; the timer does not repeat this request.
		this.request.add(this.Stu_info_request);
		
		this.request.add(this.sr_num_p);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		isForeground = false;
	
		JPushInterface.onPause(context);
	
		// Stops the polls while paused; the timer itself keeps running.
		this.Is_Update = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Builds a new SoundPool on every resume; InitSound releases the old one.
		InitSound();
		
		isForeground = true;
	
		JPushInterface.onResume(context);
	
		this.Is_Update = true;
	}
	
	private void SetTextcontent(){
		
		textview_name.setText(Stu_Name);
		textview_idnum.setText(stu_id);
		
		// A null or empty course name shows "暂无" (none yet).
		if(MApplication.CourseName==null || MApplication.CourseName.equals(""))
		{
			textview_lesson.setText("暂无");
		}
		else{
			textview_lesson.setText(MApplication.CourseName);
		}
		
	}
	
	/**
	 * Both listeners enqueue checkin, so the check-in is always sent, either with a freshly
	 * fetched event id or with the one already stored.
	 */
	protected void getEventId(final StringRequest checkin){
		
		// The response sets the static EVENT_ID and CourseName, then sends the check-in. Errors
		// keep the old values.
		String url = MApplication.GETEVENTID_URL+"?stuid="+stu_id;
		
		JsonObjectRequest eventidreq = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				try {
					// If "eventid" is missing, neither static is set; if only "coursename" is
					// missing, EVENT_ID is updated but CourseName is not.
					String EventID  = response.getString("eventid");
					String CourseName  = response.getString("coursename");
					
					MApplication.EVENT_ID = EventID;
					MApplication.CourseName = CourseName;
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Placed after the try block, so a malformed reply still sends the check-in.
				request.add(checkin);
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				request.add(checkin);
			}
		});

		request.add(eventidreq);
	}
	
	@Override  
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
        super.onActivityResult(requestCode, resultCode, data);  
        
        // Polling resumes even when the scan was cancelled.
        Is_Update = true;
        
        // Any other request code, or a cancelled scan, goes to the else branch.
        if (requestCode == SCANNING_REQUEST_CODE && resultCode == RESULT_OK) {  
        		
        		this.InitSound();
        		
                result = data.getStringExtra("result");  

                String url = MApplication.ReturncodeURL;
                
                String code  = this.result;
                // "0" is the default when no username is stored, so it means no one is logged in.
                String stuid = this.savedData.savedData.getString("username", "0");
                
                if(stuid.equals("0"))
                {
                	Toast.makeText(this, "Id 有误，重新登录", Toast.LENGTH_SHORT).show();
                }
                else{
                	
                	// Indeterminate and not cancelable; only the request's listeners close it.
                	pd = ProgressDialog.show(this, null, "正在签到", true, false);
                	
                	// This URL only feeds the log; getUrl below rebuilds it after getEventId has
                	// run.
                	url = url+"?eventid="+MApplication.EVENT_ID+"&stuid="+stuid+"&code="+code;
                	
                	Log.i("签到链接", url);
                	
                    StringRequest sr = new StringRequest(url,new Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                       
                          if(pd!=null && pd.isShowing()) pd.dismiss();
                          Log.i("签到返回值", response);
                          
                          // "0" (success) and "2" (already checked in) both mark the student as
                          // checked in; "1" and any other reply mark them as not checked in, and
                          // an unknown reply is also shown in the toast.
                          if(response.equals("0"))
                          {
                        	  textview_isarrival.setText("已签到");
                              
                              Toast.makeText(context, "签到成功", Toast.LENGTH_SHORT).show();
    
                          }
                          else if(response.equals("1"))
                          {
                        	  textview_isarrival.setText("未签到");
                              Toast.makeText(context, "签到失败", Toast.LENGTH_SHORT).show();
                          }
                          else if(response.equals("2"))
                          {
                        	  textview_isarrival.setText("已签到");
                              Toast.makeText(context, "您已签到", Toast.LENGTH_SHORT).show();
                         
                          }
                          else
                          {
                        	  textview_isarrival.setText("未签到");
                              Toast.makeText(context, "签到失效:"+response, Toast.LENGTH_SHORT).show();
                          }
                        }
                    }, new ErrorListener() {

            			@Override
            			public void onErrorResponse(VolleyError error) {
            				 if(pd!=null && pd.isShowing()) pd.dismiss();
            				 textview_isarrival.setText("未签到");
            				 Toast.makeText(context, "连接网络失败", Toast.LENGTH_SHORT).show();
            			}
            		}) {
                        // Built when sent, after getEventId has brought the current event.
                        @Override
                        public String getUrl() {
                            return MApplication.ReturncodeURL+"?eventid="+MApplication.EVENT_ID+"&stuid="+stuid+"&code="+code;
                        }
                    };
                    
                    getEventId(sr);
                }
        }  
        else {
        		// Reached when the scan was cancelled or the request code differs; the label is
        		// reset to "未签到".
        		textview_isarrival.setText("未签到");
        		Toast.makeText(context, "扫码失败", Toast.LENGTH_SHORT).show();
        }
    }  
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back sends the user to the home screen instead of finishing, so the activity, its timer
		// and its receiver stay alive.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent home = new Intent(Intent.ACTION_MAIN);
			home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			home.addCategory(Intent.CATEGORY_HOME);
			startActivity(home);

			// Returning true consumes the key, so the default finish does not run.
			return true;

		} else
			return super.onKeyDown(keyCode, event);
	}
	
	
	private void InitEvent(){
		request = Volley.newRequestQueue(context);
		
		layout_persondata.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(StuMainActivity.this,PersonDataActivity.class);
				// The profile screen receives the stored id under "id".
				intent.putExtra("id", StuMainActivity.this.stu_id);
				StuMainActivity.this.startActivity(intent);
			}
		});
		
		layout_sendm2tea.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ChooseTeacherDialog dialog = new ChooseTeacherDialog(context,stu_id);
				dialog.show();
			}
		});
		
		layout_about.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(StuMainActivity.this,AboutActivity.class);
				StuMainActivity.this.startActivity(intent);
			}
		});
		
		layout_scanQ.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent getQRintent = new Intent();
                getQRintent.setClass(StuMainActivity.this, MipcaActivityCapture.class);
                // Any activity above the scanner in the task is cleared when it starts.
                getQRintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The scan result comes back through onActivityResult with SCANNING_REQUEST_CODE.
                startActivityForResult(getQRintent, SCANNING_REQUEST_CODE);
			}
		});
		
		layout_history.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(StuMainActivity.this,LookBroadcastActivity_test.class);
				startActivity(intent);
			}
		});
		

		textview_broadcast.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(StuMainActivity.this,BroadCastDetailActivity.class);
				String text = textview_broadcast.getText().toString();
				// Passes the text currently shown as the broadcast under
				// JPushInterface.EXTRA_ALERT.
				intent.putExtra(JPushInterface.EXTRA_ALERT, text);
				StuMainActivity.this.startActivity(intent);
			}
		});
		
		layout_setting.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(StuMainActivity.this,SetActivity.class));
			}
		});
	}
	
	private void InitView(){
		
		// "0" when no username is stored; it is still used in the request URLs.
		stu_id = savedData.savedData.getString("username", "0");

		URL_NUM_P = MApplication.STATUS_URL + "?eventid=" + MApplication.EVENT_ID + "&stuid=1";
		
		textview_isarrival = (TextView) findViewById(R.id.textview_isarrive);
		
		layout_persondata = (LinearLayout) findViewById(R.id.layout_personaldata);
		layout_about = (LinearLayout) findViewById(R.id.layout_about);
		layout_sendm2tea = (LinearLayout) findViewById(R.id.layout_sendm2tea);
		textview_broadcast = (TextView) findViewById(R.id.textview_broadcast_new);
		
		textview_lesson  = (TextView) findViewById(R.id.textview_lesson);
		textview_name = (TextView) findViewById(R.id.textview_name); 
		textview_idnum = (TextView) findViewById(R.id.textview_id);
		
		text_renshu = (TextView) findViewById(R.id.textview_people);
		
		layout_history = (LinearLayout) findViewById(R.id.layout_lookbro);
		layout_scanQ  = (LinearLayout) findViewById(R.id.layout_checkin);
		layout_setting = (LinearLayout) findViewById(R.id.layout_setting);
	}
	
	private String URL_stuinfo = null;
	private String URL_NUM_P = null;
	
	/**
	 * Builds three requests against STATUS_URL: the full info with info=true, the arrival flag
	 * with info=false, and the head count with the fixed stuid=1.
	 */
	private void InitDataConnect(){
		// The URLs take EVENT_ID as it is now; UpdateData builds them again on every tick.
		URL_stuinfo = MApplication.STATUS_URL+"?eventid="+MApplication.EVENT_ID+"&stuid="+stu_id+"&info=true";
		URL_stuinfo_arrived = MApplication.STATUS_URL+"?eventid="+MApplication.EVENT_ID+"&stuid="+stu_id+"&info=false";
		URL_NUM_P = MApplication.STATUS_URL + "?eventid=" + MApplication.EVENT_ID + "&stuid=1&info=false";
	
		 Stu_info_request_arrived = new StringRequest(URL_stuinfo_arrived, new Listener<String>() {

				@Override
				public void onResponse(String response) {
					
					Log.i("Is_arrived?:", response);
					
					// Only "Y" shows "已签到"; "N" and any other reply show "未签到".
					if(response.equals("N"))
					{
						textview_isarrival.setText("未签到");
					}
					else if(response.equals("Y")){
						textview_isarrival.setText("已签到");
					}
					else{
						textview_isarrival.setText("未签到");
					}
					
				}
			}, new ErrorListener() {

				// Errors are ignored, so the label keeps its last value.
				@Override
				public void onErrorResponse(VolleyError error) {
				}
			});
		
		
		
		// Expects a JSON object holding "name" and "not_arrived".
		Stu_info_request = new StringRequest(URL_stuinfo, new Listener<String>() {

			@Override
			public void onResponse(String response) {
				
				Log.i("sr_board:", response);
				
				
				JSONTokener jt = new JSONTokener(response);

				try {
					// A top-level value that is not an object throws ClassCastException, caught below.
					JSONObject info = (JSONObject) jt.nextValue();
					 
					Stu_Name = info.getString("name");
					
					textview_name.setText(Stu_Name);
					
					// If "not_arrived" is missing, the name label is already updated but nothing
					// is saved.
					String absent_time = info.getString("not_arrived");
					
					savedData.DataEditor.putString("NOT_ARRIVE", absent_time);
					savedData.DataEditor.putString("STUNAME", Stu_Name);
			    	// commit writes synchronously; a false result is only logged as "存储失败"
			    	// (storage failed).
			    	if( !savedData.DataEditor.commit() ) Log.i("sp", "存储失败");
				} catch (JSONException | ClassCastException e) {
					e.printStackTrace();
				}
				
			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
		
		// The raw response text is shown as the number of people.
		sr_num_p = new StringRequest(URL_NUM_P, new Listener<String>() {
			
			@Override
			public void onResponse(String response) {
				Log.i("实时人数", "刷新");
				text_renshu.setText(response);
			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Log.i("签到人数请求", String.valueOf(error.getMessage()));
			}
		});
	}
	
	private void UpdateData(){
		// Volley drops a request's listener once it is finished, so every tick builds the polls
		// anew. If a response is slow, several polls can be in flight at once.
		if(this.Is_Update)
		{
			// Rebuilding each tick also picks up an EVENT_ID changed by getEventId.
			InitDataConnect();
			request.add(sr_num_p);
			request.add(Stu_info_request_arrived);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stopping the timer first means no further tick adds requests to the queue after it is
		// stopped.
		timer.cancel();
		unregisterReceiver(mMessageReceiver);
		soundpool.release();
		request.stop();
	}
	
	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		// The priority only matters for ordered broadcasts.
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		registerReceiver(mMessageReceiver, filter);
	}

	public class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
				
				Bundle extras = intent.getBundleExtra(KEY_EXTRAS);
				if (extras == null) {
					return;
				}
				
				// The sound plays only for broadcasts that carry the extras bundle.
				PlaySound();
				
				String content = extras.getString(JPushInterface.EXTRA_ALERT);
				setCustomMsg(content);
			}
		}
	}
	
	private void setCustomMsg(String msg) {
		// Guards against a broadcast that arrives before InitView has found the view.
		if (null != textview_broadcast) {
			textview_broadcast.setText(msg);
			// 取消通知栏所有信息
			JPushInterface.clearAllNotifications(context);
		}
	}
	
	public void PlaySound(){
		// Left volume 1.0, right 0.9, priority 1, no loop, normal rate.
		soundpool.play(soundID, 1, 0.9f, 1, 0, 1);
    }
}
