// A plain stand-in for the UnionPay payment SDK's pay screen, which can't be had here: it answers
// at once with the extra "pay_result" and finishes. The answer is "cancel" (unpaid) unless a test
// sets another one.
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {
	public static String answer = "cancel";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent data = new Intent();
		data.putExtra("pay_result", answer);
		setResult(RESULT_OK, data);
		finish();
	}
}
