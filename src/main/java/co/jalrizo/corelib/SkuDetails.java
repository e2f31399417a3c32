/*
 * Parses an in-app product's JSON listing, keeping the raw text and the productId.
 */
package co.jalrizo.corelib;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents an in-app product's listing details.
 */
public final class SkuDetails 
{
	private String json;
	String productId;

    /**
     * A missing productId does not throw here, but malformed JSON throws JSONException from the
     * JSONObject constructor.
     */
    public SkuDetails(String itemType, String jsonSkuDetails) throws JSONException 
    {
        json = jsonSkuDetails;
        JSONObject o = new JSONObject(json);
        productId = o.optString("productId");
        o.optString("type");
        o.optString("price");
        o.optString("title");
        o.optString("description");
    }

    public final String toString() 
    {
        // Prints the raw JSON text, not the parsed fields.
        return "SkuDetails:" + json;
    }
}
