/*
 * Offers setupTextView, which takes a TextView and Context and performs no action.
 */
package com.ixnolia.app.util2;

import android.content.Context;
import android.widget.TextView;

public class TextViewHelper {

	public static final void setupTextView(TextView textView, Context context) {
	}
}
