// Stand-in for Umeng's feedback service (there is no feedback server)
package com.umeng.fb;

import android.content.Context;
import android.util.Log;

public class FeedbackAgent {

	private Context context;

	public FeedbackAgent(Context context) {
		this.context = context;
	}

	/**
	 * Only logs; Umeng opens a feedback screen.
	 */
	public void startFeedbackActivity() {
		Log.i("FeedbackAgent", "feedback requested from " + context.getClass().getSimpleName());
	}
}
