/*
 * Package-private holder that keeps one row's TextView in the field view_text.
 */
package com.here.adapter;

import android.widget.TextView;

class ViewHolder2 {
	TextView view_text;
}
