/*
 * Stand-in for the operator's SMS billing (the phone sends a paid SMS and the operator
 * answers whether it was paid). It answers UNPAID to every request: every purchase in the
 * game is refused and changes nothing. Only a test's own call to setPaid may change the
 * answer; no start, setting or class of the game calls it.
 */
public class SmsGateway {
	private static boolean paid = false;

	// for tests only
	static void setPaid(boolean answer) {
		paid = answer;
	}

	// sends the purchase request for one item; true when the operator reports it paid
	static boolean charge(String item) {
		return paid;
	}
}
