/*
 * Parses a purchase JSON string and keeps its type, raw JSON, product id, developer payload and
 * token; toString shows the type with the raw JSON.
 */
package co.jalrizo.corelib;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Purchase container class
 */
public final class PurchaseInfo {
	String type;
	private String json;
	String productId;
	private String developerPayload;
	String token;

	public PurchaseInfo(String type, String json, String signature) throws JSONException {
		super();
		this.type = type;
		this.json = json;
		// Throws JSONException when json is not a valid JSON object; absent keys do not throw,
		// because the opt getters fall back to defaults.
		JSONObject o = new JSONObject(this.json);
		String orderId = o.optString("orderId");
		String packageName = o.optString("packageName");
		this.productId = o.optString("productId");
		long purchaseTime = o.optLong("purchaseTime");
		int purchaseState = o.optInt("purchaseState");
		this.developerPayload = o.optString("developerPayload");
		// Uses the token key when present, otherwise purchaseToken.
		this.token = o.optString("token", o.optString("purchaseToken"));
	}

	@Override
	public final String toString() {
		return "PurchaseInfo(type:" + type + "):" + json;
	}
}
