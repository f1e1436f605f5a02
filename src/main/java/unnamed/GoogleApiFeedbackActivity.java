/*
 * On creation, reports a failed Play services connection with SERVICE_MISSING to the subclass,
 * whose onConnectionFailed supplies the fallback feedback screen.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

/**
 * A feedback screen that first tries Play services' feedback API. That API's client is not in
 * this build, so the connection fails at once and the screen's fallback runs.
 */
public abstract class GoogleApiFeedbackActivity extends Activity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Runs after super.onCreate, so the subclass's fallback can already use the created activity.
    onConnectionFailed(new ConnectionResult(ConnectionResult.SERVICE_MISSING));
  }

  public abstract void onConnectionFailed(ConnectionResult connectionResult);
}
