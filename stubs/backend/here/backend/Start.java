package here.backend;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.here.activity.LogActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Stand-in for the device: starts the backend stand-in, launches the app's launcher (LogActivity)
 * under Robolectric and prints what the screen shows. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void run() throws Exception {
		Backend backend = Backend.start();
		LogActivity screen = Robolectric.buildActivity(LogActivity.class).setup().get();
		System.out.println("== " + screen.getTitle());
		print(screen.getWindow().getDecorView().findViewById(android.R.id.content));
		backend.stop();
	}

	private static void print(View view) {
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			System.out.println(view.getClass().getSimpleName() + ": "
					+ (text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]"));
		} else if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
