// Stand-in: the older user-feedback library's screen. It only tells the user that the report was
// handed on.
package com.google.userfeedback.android.api;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.quavevex.inputmethod.latin.R;

public class UserFeedbackActivity extends Activity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    TextView message = new TextView(this);
    message.setText(R.string.feedback_sent);
    setContentView(message);
  }
}
