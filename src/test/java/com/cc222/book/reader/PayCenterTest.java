/*
 * Drives the recharge screens reached from the user centre. These are PayCenter with its pay-type
 * and amount grids, the web recharge page, PayActivity for card payment, and the PayRecords pages
 * for top-ups and spending. The coin text is checked for every amount of each pay type. Web pages
 * are fetched again through the same proxy, using the web view's headers. PayActivity.answer is
 * set before a card payment, and the dialog PayCenter shows must match it.
 */
package com.cc222.book.reader;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.unionpay.uppay.PayActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PayCenterTest {
	@Rule
	public Host host = new Host();

	/**
	 * Resets the static answer so a value set in one test does not carry into the next.
	 */
	@After public void tearDown() { PayActivity.answer = "cancel"; }

	/** Opens the screen that the user centre entry starts. */
	private static <T extends Activity> T fromCentre(int entry) throws Exception {
		Activity c = AccountTest.centre();
		c.findViewById(entry).performClick();
		return Host.follow(c);
	}

	private static void pick(Activity a, int grid, int position) {
		GridView g = (GridView) a.findViewById(grid);
		// Fires the grid's item click as a tap would, passing the adapter's id for that position
		// and no child view.
		g.performItemClick(null, position, g.getAdapter().getItemId(position));
	}

	private static String coins(Activity a) {
		return ((TextView) a.findViewById(R.id.tv_raincoins)).getText().toString();
	}

	/** Fetches what the web view loaded last, with its headers, through the same proxy. */
	private static String page(Activity a, int webView) throws Exception {
		WebView w = (WebView) a.findViewById(webView);
		HttpURLConnection conn = (HttpURLConnection) new URL(shadowOf(w).getLastLoadedUrl()).openConnection();
		for (Map.Entry<String, String> h : shadowOf(w).getLastAdditionalHttpHeaders().entrySet())
			conn.setRequestProperty(h.getKey(), h.getValue());
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Reads the body byte by byte until the stream ends, then decodes it as UTF-8.
		for (int n; (n = in.read()) >= 0;) out.write(n);
		return out.toString("UTF-8");
	}

	@Test
	public void webRecharge() throws Exception {
		AccountTest.signUp("payer");
		PayCenter pay = fromCentre(R.id.rl_chongzhi);
		pick(pay, R.id.gv_paytype, 0);
		pick(pay, R.id.gv_payamount, 1);
		assertEquals("(您将获得5500个雨币)", coins(pay));
		pay.findViewById(R.id.btn_confirm).performClick();
		WebChongzhi web = Host.follow(pay);
		assertEquals("支付宝充值", ((TextView) web.findViewById(R.id.tv_top_title)).getText().toString());
		String html = page(web, R.id.cWebView);
		assertTrue(html, html.contains("用户：payer") && html.contains("金额：50 元") && html.contains("状态：未支付"));
	}

	/** Pays with UnionPay: the stand-in answers and PayCenter shows the answer. */
	private static PayActivity unionPay(PayCenter pay, int amountPosition) throws Exception {
		pick(pay, R.id.gv_paytype, 1);
		pick(pay, R.id.gv_payamount, amountPosition);
		pay.findViewById(R.id.btn_confirm).performClick();
		Host.settle();
		// The request is only peeked at, so Host.follow can still open PayActivity. Its result is
		// then passed back to PayCenter by hand, because Robolectric does not route results
		// between activities.
		ShadowActivity.IntentForResult started = shadowOf(pay).peekNextStartedActivityForResult();
		PayActivity up = Host.follow(pay);
		shadowOf(pay).receiveResult(started.intent, shadowOf(up).getResultCode(), shadowOf(up).getResultIntent());
		return up;
	}

	@Test
	public void unionPayAndRecords() throws Exception {
		AccountTest.signUp("payer");
		PayCenter pay = fromCentre(R.id.rl_chongzhi);
		// The tn extra handed to PayActivity must appear later in the top-up records.
		String tn = unionPay(pay, 2).getIntent().getStringExtra("tn");
		assertTrue(Host.dialogTexts().containsAll(java.util.Arrays.asList("支付结果通知", "您取消了支付")));

		PayRecords topups = fromCentre(R.id.rl_ybcz);
		String html = page(topups, R.id.recordsWebView);
		// Amount position 2 is the 100 recharge, and the cancelled payment is still listed as
		// unpaid.
		assertTrue(html, html.contains("充值记录") && html.contains("100 元") && html.contains(tn) && html.contains("未支付"));
		PayRecords spent = fromCentre(R.id.rl_ybxf);
		assertEquals("消费记录", ((TextView) spent.findViewById(R.id.tv_top_title)).getText().toString());
		assertTrue(page(spent, R.id.recordsWebView).contains("暂无记录"));
	}

	@Test
	public void payRules() throws Exception {
		// Without a login, PayCenter starts Login.
		assertTrue(Host.follow(Host.open(new Intent(AccountTest.app(), PayCenter.class))) instanceof Login);

		AccountTest.signUp("payer");
		PayCenter pay = Host.open(new Intent(AccountTest.app(), PayCenter.class));
		pick(pay, R.id.gv_paytype, 0);
		String[] web = { "3000", "5500", "12000", "20000", "38000", "65000" };
		for (int i = 0; i < web.length; i++) {
			pick(pay, R.id.gv_payamount, i);
			assertEquals("(您将获得" + web[i] + "个雨币)", coins(pay));
		}
		String[] cards = { "5000", "12000", "38000", "65000" };
		// Types 2 to 4 hide the first amount grid and take their amounts from the second grid of
		// four.
		for (int type = 2; type <= 4; type++) {
			pick(pay, R.id.gv_paytype, type);
			assertEquals(View.GONE, pay.findViewById(R.id.gv_payamount).getVisibility());
			for (int i = 0; i < cards.length; i++) {
				pick(pay, R.id.gv_payamount2, i);
				assertEquals("(您将获得" + cards[i] + "个雨币)", coins(pay));
			}
		}
		// With the answer set to success, paying amount 1 must make PayCenter report success.
		PayActivity.answer = "success";
		unionPay(pay, 1);
		assertTrue(Host.dialogTexts().contains("支付成功！"));
		assertEquals("(您将获得5500个雨币)", coins(pay)); // UnionPay has the 50 bonus too
		PayActivity.answer = "fail";
		unionPay(pay, 0);
		assertTrue(Host.dialogTexts().contains("支付失败！"));
	}
}
