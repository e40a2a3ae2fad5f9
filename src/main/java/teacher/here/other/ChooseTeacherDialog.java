/*
 * Shows a dialog with no title bar that lists a student's teachers, fetched over the network, and
 * opens a mail screen for the teacher the user taps. On create it inflates the layout and finds
 * the list view. It then sends a Volley JSON array request to the teacher URL, passing the student
 * id as a query parameter, and shows a progress dialog while it waits. Gson parses the response
 * into TeacherInfo objects, and each one becomes a "teaname(name)" label for the adapter. The
 * click listener is installed only after that, so a row position lines up with both lists. Each
 * callback dismisses the progress dialog, and stopping this dialog stops its request queue.
 */
package teacher.here.other;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.here.Data.MApplication;
import com.here.activity.MailToTeaActivity;
import com.here.activity.R;
import com.here.adapter.ChooseTeacherAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class ChooseTeacherDialog extends Dialog {
	private ListView listview;
	private List<TeacherInfo> list;
	private ChooseTeacherAdapter adapter;
	private Context context;
	private String StuId;
	private JsonArrayRequest jar;
	private ProgressDialog pd;
	private RequestQueue request;
	private LayoutInflater inflater;
	/**
	 * Labels are only ever appended, one per fetched teacher in list order, so one row position
	 * indexes both this list and list.
	 */
	private ArrayList<String> TeaList_String = new ArrayList<String>();

	public ChooseTeacherDialog(Context context, String StuID) {
		super(context);
		this.context = context;
		this.StuId = StuID;
		// Each dialog creates and owns its own queue here, and onStop stops it.
		request = Volley.newRequestQueue(this.context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before super.onCreate and setContentView; requesting a window feature after
		// content is set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		Init();
	}

	private void Init() {
		inflater = LayoutInflater.from(context);
		View layout = inflater.inflate(R.layout.dialog_chooseteacher, null);
		setContentView(layout);

		// This must follow setContentView, because the dialog's findViewById searches the content
		// just set; called earlier, listview would be null.
		InitView();

		GetDataFromInternet();
	}

	private void GetDataFromInternet() {
		// The last argument makes the progress dialog cancelable with back; the next line blocks
		// cancelling it by an outside touch.
		pd = ProgressDialog.show(context, "请求网络", null, false, true);
		pd.setCanceledOnTouchOutside(false);

		// For example, stuid "123" gives URL_GETMYTEA + "?stuid=123".
		final String URL = MApplication.URL_GETMYTEA + "?stuid=" + StuId;
		jar = new JsonArrayRequest(URL,
				new Response.Listener<JSONArray>() {
					@Override
					public void onResponse(JSONArray response) {
						Log.i("url + response", URL + "   "
								+ response.toString());
						DismissPD();
						// The TypeToken keeps the generic List<TeacherInfo> type, which a plain
						// class literal would erase, so Gson builds TeacherInfo elements.
						list = new Gson().fromJson(response.toString(),
								new TypeToken<List<TeacherInfo>>() {
								}.getType());

						for (int i = 0; i < list.size(); i++) {
							// For example, teaname "A" and name "B" produce the label "A(B)".
							TeaList_String.add(list.get(i).getTeaname() + "(" + list.get(i).getName() + ")");
						}

						adapter = new ChooseTeacherAdapter(context,
								TeaList_String);
						listview.setAdapter(adapter);
						// The listener is attached only once list is filled, so a click can never
						// index a null list.
						SetListener();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						DismissPD();
						Toast.makeText(context, "连接网络失败", Toast.LENGTH_SHORT).show();
					}
				});

		// The request runs asynchronously and Volley delivers both callbacks on the main thread,
		// so they may touch listview directly.
		request.add(jar);
	}

	// Each opening builds a new dialog with its own queue, so dismissing it stops the queue.
	@Override
	protected void onStop() {
		super.onStop();
		request.stop();
	}

	/**
	 * The guard lets either callback call this even when the user has already cancelled the
	 * progress dialog with back.
	 */
	protected void DismissPD() {
		if (pd != null && pd.isShowing()) {
			pd.dismiss();
		}
	}

	private void SetListener() {
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position maps straight into list because the labels were built in list
				// order.
				String ID = list.get(position).getId();
				Intent intent = new Intent();
				intent.putExtra("teacherid", ID);
				intent.putExtra("stuid", StuId);
				intent.putExtra("TeacherName", list.get(position).getTeaname());
				intent.setClass(context, MailToTeaActivity.class);
				context.startActivity(intent);
				// Dismissing after the activity starts triggers onStop, which stops this dialog's
				// queue.
				dismiss();
			}
		});
	}

	private void InitView() {
		listview = (ListView) findViewById(R.id.dialog_listview);
	}

}
