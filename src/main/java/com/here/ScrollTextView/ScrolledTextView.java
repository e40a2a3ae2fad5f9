/*
 * A TextView that always reports itself as focused, whatever its real focus state.
 */
package com.here.ScrollTextView;

import android.content.Context;
import android.widget.TextView;

public class ScrolledTextView extends TextView
{
	public ScrolledTextView(Context context)
	{
		super(context);
	}

	@Override
	public boolean isFocused()
	{
		return true;

	}

}
