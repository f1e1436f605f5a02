// Stand-in: Play services' connection result. Play services cannot be reached here; the feedback
// screen's base reports every connection as failed with SERVICE_MISSING.
package com.google.android.gms.common;

public final class ConnectionResult {

  public static final int SERVICE_MISSING = 1;

  /**
   * Unlike Play services' class, it has no getErrorCode().
   */
  private final int errorCode;

  public ConnectionResult(int errorCode) {
    this.errorCode = errorCode;
  }

  @Override
  public String toString() {
    return "ConnectionResult{errorCode=" + errorCode + "}";
  }
}
