/*
 * parseJSON fills the bean from JSON text, and toJSON builds the reverse.
 */
package com.quavevex.shop.data;

import org.json.JSONObject;

/** A bean read from and written to JSON. */
public interface JsonParsable {
    void parseJSON(String jsonString);

    JSONObject toJSON();
}
