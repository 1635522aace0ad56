// Stand-in for a payment service, which can't be had: it takes an order's payment and answers, on the main
// thread, whether it was paid. It answers unpaid, unless a test has asked it to answer the next payment paid
// (answerNextPaid); then, as the service would, it first tells the shop's server that the order is paid.
package pay;

import android.os.Handler;
import android.os.Looper;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class PayService {

	public interface Callback {
		void onResult(boolean paid);
	}

	/** The shop server's address for the service's notice of a paid order. */
	static final String NOTIFY = "http://www.shop.example/index.php/home/api/paynotify.html";

	private static boolean nextPaid;

	/** For tests only: the next payment is answered paid. */
	public static synchronized void answerNextPaid() {
		nextPaid = true;
	}

	private static synchronized boolean takePaid() {
		boolean paid = nextPaid;
		nextPaid = false;
		return paid;
	}

	/** Pays the order's amount; the callback hears the answer. */
	public static void pay(final String orderNo, String amount, final Callback callback) {
		final boolean paid = takePaid();
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final boolean ok = paid && tellShop(orderNo);
				main.post(new Runnable() {
					@Override
					public void run() {
						callback.onResult(ok);
					}
				});
			}
		}).start();
	}

	private static boolean tellShop(String orderNo) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(NOTIFY).openConnection();
			c.setRequestMethod("POST");
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = c.getOutputStream();
			out.write(("orderno=" + URLEncoder.encode(orderNo, "UTF-8")).getBytes(StandardCharsets.UTF_8));
			out.close();
			boolean ok = c.getResponseCode() == 200
					&& new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("\"status\":\"1\"");
			c.disconnect();
			return ok;
		} catch (Exception e) {
			return false;
		}
	}
}
