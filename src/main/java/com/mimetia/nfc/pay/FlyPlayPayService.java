/*
 * Implements PayService by looking up a product code for an item type, passing it to the GameGPay
 * SDK, and turning the SDK result into a PayCallback code. payByType and payDefault both start the
 * same payment and return 1 at once, before any result arrives. paySilently and recordItem only
 * log. The outcome reaches the caller only through the callback, and a successful payment is also
 * reported as a TalkingData event.
 */
package com.mimetia.nfc.pay;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.flyplay.game.GameGPay;
import com.tendcloud.tenddata.TalkingDataGA;

import java.util.HashMap;
import java.util.Map;

public class FlyPlayPayService implements PayService {
	/**
	 * Maps an item type to its SDK product code. A type missing from this table makes startPayment
	 * return without paying or calling back.
	 */
	private final HashMap<String, String> productCodes =
	new HashMap<String, String>() {
		{
			put("EnchanceCar_1", "C438E714");
			put("EnchanceCar_2", "F8B31F58");
			put("EnchanceCar_3", "A3025776");
			put("EnchanceCar_4", "23176DFE");
			put("Gold", "A2C3D0EB");
			put("GoldRaceTicket", "077D871B");
			put("Car_4", "ADAFB769");
			put("Map", "23176DFE");
		}
	};

	/**
	 * ctx is cast to Activity before the SDK call, so callers must pass an Activity or the cast
	 * throws.
	 */
	private void startPayment(final Context ctx, final String type,
			final PayCallback handler) {
		final String productCode = productCodes.get(type);
		if (productCode == null) {
			return;
		}
		GameGPay.getInstance().pay((Activity) ctx, productCode,
				new com.flyplay.callback.GPayCallbacks.OnPayListener() {
					@Override
					public void onPayResult(int result, String msg) {
						Log.i("NeedForSpeed", "米飞SDK支付  : PayCallback msg = "
								+ msg);
						// SDK result 0 becomes callback code 1, and any other result becomes code
						// 0.
						if (result == 0) {
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("itemName", type);
							map.put("itemId", productCode);
							TalkingDataGA.onEvent("paySucess", map);
							// 支付成功
							handler.onPayResult(1, msg);
						} else {
							// 支付失败
							handler.onPayResult(0, msg);
						}
					}
				});
	}

	@Override
	public int payByType(Context ctx, String type, PayCallback handler) {
		startPayment(ctx, type, handler);

		Log.i("pay", "type--" + type);
		return 1;
	}

	@Override
	public int recordItem(Context ctx, String item, int num, double price) {

		Log.i("pay", "item:" + item + "-num:" + "-price:" + price);

		return 1;
	}

	@Override
	public int payDefault(Context ctx, String type, PayCallback handler) {

		startPayment(ctx, type, handler);
		Log.i("pay", "type--" + type);
		return 1;
	}

	@Override
	public int paySilently(Context ctx, String type, PayCallback handler) {
		Log.i("pay", "paySilence-type--" + type);

		// Starts no payment and never invokes handler. It returns 0, where the paying methods
		// return 1.
		return 0;
	}

}
