/*
 * Dialog with three text fields for name, age and class, plus confirm and cancel buttons whose
 * clicks the dialog handles itself. Confirm reads the three fields and shows them together in a
 * short toast, and cancel dismisses the dialog.
 */
package teacher.here.other;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.here.activity.R;

public class Stu_changeData_Dialog extends Dialog implements View.OnClickListener {
	private LayoutInflater inflater;
	private Button btn_confirm;
	private Button btn_cancel;
	private EditText name_edit;
	private EditText age_edit;
	private EditText class_edit;
	private Context context;

	public Stu_changeData_Dialog(Context context) {
		super(context);
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is inflated with a null parent, so its root layout params are not applied;
		// the views are looked up on v itself, which is why this works before setContentView.
		View v = inflater.inflate(R.layout.stu_changedata_dialog_layout, null);
		name_edit = (EditText) v.findViewById(R.id.stu_change_name);
		age_edit = (EditText) v.findViewById(R.id.stu_change_age);
		class_edit = (EditText) v.findViewById(R.id.stu_change_class);

		btn_confirm = (Button) v.findViewById(R.id.btn_set_confirm_stu);
		btn_cancel = (Button) v.findViewById(R.id.btn_set_cancel_stu);
		btn_cancel.setOnClickListener(this);
		btn_confirm.setOnClickListener(this);
		setContentView(v);
	}

	@Override
	public void onClick(View v) {
		// Only the two buttons register this listener, so the default branch catches nothing in
		// practice.
		switch (v.getId()) {
		case R.id.btn_set_confirm_stu:
			ChangeData();
			break;
		case R.id.btn_set_cancel_stu:
			this.dismiss();
			break;

		default:
			break;
		}
	}

	// 更改信息
	private void ChangeData() {
		// The three values are read as raw text; empty fields give empty strings.
		String name = name_edit.getText().toString();
		String age = age_edit.getText().toString();
		String classa = class_edit.getText().toString();
		// The values are joined with no separator, so "A", "20" and "3" show "A203"; the shown
		// code neither sends nor stores them.
		Toast.makeText(context, name + age + classa, Toast.LENGTH_SHORT).show();
	}
}
