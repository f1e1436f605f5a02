/*
 * Builds a readable message for a billing response code, appending the code's description from
 * IabHelper to any non-blank caller message, or using that description alone.
 */
package com.quavevex.money.util;

/**Result of a billing request. */
public class ResponseResult {
    String mMessage;

    public ResponseResult(int response, String message) {
        if (message != null && message.trim().length() != 0) {
            mMessage = message + " (response: " + IabHelper.getResponseDesc(response) + ")";
        } else {
            mMessage = IabHelper.getResponseDesc(response);
        }
    }
    public String getMessage() { return mMessage; }

    @Override
    public String toString() {
        return "IabResult: " + getMessage();
    }
}
