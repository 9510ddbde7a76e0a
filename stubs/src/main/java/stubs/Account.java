package stubs;

import java.io.IOException;
import java.util.Random;

/**
 * The stand-in's answers behind the settings, account and payment menus: the game speed, the
 * account page, the security lock and its PIN, payment reports, the SMS top-up offer and the Play
 * purchases it credits.
 */
class Account {
	// Requests (app.ui.Config) and replies (net.MessageHandler)
	static final short SET_SPEED = 111, SEND_REPORT = 112, SEND_PURCHASE_INFO = 113, REQUEST_ACCOUNT_INFO = 114,
			LOCK_ACCOUNT = 117, REQUEST_SMS_TOP_UP = 118;
	static final short NOTICE = 26, LOCK_STATE = 43, SMS_OFFER = 44, PURCHASE_CREDITED = 45, ACCOUNT_INFO = 46;
	/** The Play products it sells and the gold each gives. */
	static final String[] PRODUCTS = { "avatar_gold_10" };
	static final int[] PRODUCT_GOLD = { 10 };
	/** The number SMS top-ups go to, and the coins one gives. */
	static final short SMS_NUMBER = 8785;
	static final int SMS_COINS = 100;
	static final String ACCOUNT_PAGE = "http://njonline.example/account/";
	private static final Random random = new Random();

	/** After the login: the state of the lock. */
	static void login(World.Player p) throws IOException {
		sendLock(p, "");
	}

	/** The speed the game runs at for p (0, 1 or 3) is kept with the character. */
	static String setSpeed(World.Player p, int speed) {
		p.gameSpeed = speed;
		return "speed " + speed;
	}

	/** The account page: the character's name, level, money, lock and speed, and its web page. */
	static String sendAccountInfo(World.Player p) throws IOException {
		GameServer.Reply r = new GameServer.Reply();
		r.writeUTF("Account");
		r.writeUTF("Name: " + p.name + "\nCharacter id: " + p.charId + "\nLevel: " + p.level + "\nGold: " + p.gold
				+ "\nCoins: " + p.coins + "\nSecurity lock: " + (p.lock == 1 ? "on" : "off") + "\nGame speed: " + p.gameSpeed);
		r.writeUTF(ACCOUNT_PAGE + p.charId);
		p.session.send(ACCOUNT_INFO, r);
		return p.name;
	}

	/**
	 * The security lock: 0 turns it on with a new PIN, 1 turns it off, 2 changes the PIN, 3 makes a
	 * new one; all but 0 need the PIN in force. The answer is the lock's state and what happened.
	 */
	static String lock(World.Player p, int action, String pin, String newPin) throws IOException {
		String result;
		if (action == 0) {
			p.pin = String.format("%04d", random.nextInt(10000));
			p.lock = 1;
			result = "The lock is on. Your PIN is " + p.pin;
		} else if (p.lock != 1 || !p.pin.equals(pin)) {
			result = p.lock != 1 ? "The lock is off" : "Wrong PIN";
		} else if (action == 1) {
			p.lock = 0;
			result = "The lock is off";
		} else if (action == 2 && newPin.matches("[0-9]{4,6}")) {
			p.pin = newPin;
			result = "Your PIN is now " + p.pin;
		} else if (action == 3) {
			p.pin = String.format("%04d", random.nextInt(10000));
			result = "Your new PIN is " + p.pin;
		} else {
			result = "A PIN has 4 to 6 digits";
		}
		sendLock(p, result);
		return result;
	}

	/** A payment report (a card or a phone number) is kept for the operators; p hears it came in. */
	static String report(World.Player p, String text) throws IOException {
		p.reports++;
		sendNotice(p, "Report " + p.reports + " received, thank you");
		return "report " + p.reports;
	}

	/** How p tops up by SMS: the text names the character, so the coins go to it. */
	static String sendSmsOffer(World.Player p) throws IOException {
		String text = "NJ " + p.name;
		GameServer.Reply r = new GameServer.Reply();
		r.writeUTF("Top up by SMS");
		r.writeUTF("Send \"" + text + "\" to " + SMS_NUMBER + " for " + SMS_COINS + " coins.");
		r.writeShort(SMS_NUMBER);
		r.writeUTF(text);
		p.session.send(SMS_OFFER, r);
		return "to " + SMS_NUMBER + ": " + text;
	}

	/**
	 * A Play purchase: its gold goes to p once per purchase token; a token seen before is not
	 * credited again. Either way p may consume it. An unknown product is refused.
	 */
	static String credit(World.Player p, String productId, String token) throws IOException {
		int product = java.util.Arrays.asList(PRODUCTS).indexOf(productId);
		if (product < 0) {
			return "unknown product";
		}
		boolean fresh = p.tokens.add(token);
		if (fresh) {
			p.gold += PRODUCT_GOLD[product];
			sendNotice(p, "Top-up: +" + PRODUCT_GOLD[product] + " gold");
		}
		GameServer.Reply r = new GameServer.Reply();
		r.writeUTF(productId);
		r.writeInt(p.gold);
		p.session.send(PURCHASE_CREDITED, r);
		return (fresh ? "credited" : "credited before") + ", gold=" + p.gold;
	}

	private static void sendLock(World.Player p, String message) throws IOException {
		GameServer.Reply r = new GameServer.Reply();
		r.writeByte(p.lock);
		r.writeUTF(message);
		p.session.send(LOCK_STATE, r);
	}

	private static void sendNotice(World.Player p, String text) throws IOException {
		GameServer.Reply r = new GameServer.Reply();
		r.writeUTF(text);
		p.session.send(NOTICE, r);
	}
}
