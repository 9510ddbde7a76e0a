package stubs;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

/**
 * A stand-in for the game server, for running the client on this machine: it listens on the local
 * port njonline.port (default 19128), keeps one small World and answers the requests the client
 * sends with the replies it reads. Every request is logged on standard output, one line each;
 * requests it does not know yet are only logged. Messages both ways are: short cmd, int length,
 * then the payload (big-endian). The request ids are those of app.ui.Config, the reply ids and
 * layouts those of net.MessageHandler (copied here, the stand-in uses no client class).
 */
public class GameServer {
	// Requests (app.ui.Config)
	static final short LOGIN = 1, SEND_MOVE = 2, REQUEST_MAP_CHANGE = 3, LOAD_SPRITE = 6;
	/** Config's request names by id, for the log. */
	static final String[] NAMES = (" LOGIN SEND_MOVE REQUEST_MAP_CHANGE CHANGE_ZONE REFRESH LOAD_SPRITE SELECT_OBJECT"
			+ " OPEN_NPC OPEN_SPECIAL_NPC SELECT_MENU_ENTRY SELECT_SKILL ATTACK SEND_SELF_SKILL SET_OPTION LOCK_SKILL"
			+ " CHALLENGE_PLAYER CHALLENGE_PLAYER_NAME CHALLENGE_CITY CHALLENGE_HOUSE FOLLOW_PLAYER USE_ITEM"
			+ " USE_ITEM_COUNT USE_ITEM_SLOT USE_SLOT_ITEM USE_ITEM_OPTION SELL_ITEM SELL_ITEM_QTY MOVE_ITEM"
			+ " SEND_ITEM_MOVE SELECT_UPGRADE_ITEM SEND_SLOT_AMOUNT SEND_ITEM_QUANTITY CHOOSE_OPTION REMOVE_ENTRY"
			+ " REQUEST_ITEM REQUEST_ITEM_BY_ID REQUEST_CHAR_ITEM REQUEST_ITEM_INFO REQUEST_ITEM_INFO_BAG"
			+ " REQUEST_ITEM_INFO_SLOT REQUEST_SEARCH REQUEST_PAGE REQUEST_UPGRADE UPGRADE_ITEM SUBMIT_BULK"
			+ " SUBMIT_TWO_ROW MERGE_ITEMS SEPARATE_ITEMS SEND_MERGE SEND_MERGE_ALT SEND_CRAFT REQUEST_TAB"
			+ " SEND_TAB_REQUEST SEND_REQUEST REMOVE_BONUS SEND_ITEM_PRICE REQUEST_TRADE LOCK_TRADE LOCK_TRADE_ITEMS"
			+ " ACCEPT_TRADE SEND_COINS SEND_GOLD SEND_AMOUNT REQUEST_CLAN REQUEST_CLAN_MEMBERS REQUEST_CLAN_STORE"
			+ " REQUEST_CLAN_NOTICE REQUEST_FOURTH_TAB REQUEST_LIST REQUEST_NEXT REQUEST_PREVIOUS REQUEST_REFRESH"
			+ " REQUEST_DETAIL REQUEST_INFO REQUEST_STATUS REQUEST_TASKS REQUEST_UPDATE REQUEST_TRADE_LIST"
			+ " REQUEST_GUILD_LIST REQUEST_AUCTION_LIST REQUEST_FRIEND_LIST ADD_FRIEND REMOVE_FRIEND OPEN_CHAT_WITH"
			+ " SEND_CHAT_COMMAND REQUEST_CHAR_INFO REQUEST_PLAYER_INFO VIEW_PLAYER SEND_PLAYER_NAME INVITE_TO_PARTY"
			+ " SEND_INVITE ACCEPT_INVITE DECLINE_INVITE REMOVE_MEMBER SET_ACCEPT INVITE_TO_CLAN SEND_MEMBER_REQUEST"
			+ " SET_ENTRY_STATE VIEW_ENTRY INVITE_ENTRY DELETE_ENTRY CLEAR_LIST CONFIRM_ACTION CANCEL_ACTION"
			+ " CONFIRM_LEVEL SEND_WORLD_CHAT SEND_TEAM_CHAT SEND_TRADE_CHAT SEND_CLAN_CHAT SEND_CHAT SET_SPEED"
			+ " SEND_REPORT SEND_PURCHASE_INFO REQUEST_ACCOUNT_INFO REQUEST_SERVER_LIST REQUEST_TOP_LIST"
			+ " LOCK_ACCOUNT REQUEST_SMS_TOP_UP").split(" ");

	// Replies (net.MessageHandler)
	static final short TABLE = 1, VERSIONS = 2, CHAR_INFO = 3, CHAR_PARAM = 4, BAG = 5, EQUIP = 6, SKILLS = 7, MAP = 8,
			MONSTERS = 9, NPCS = 10, PLAYER_ADD = 11, PLAYER_MOVE = 12, PLAYER_REMOVE = 13, SPRITE = 14;

	public final World world = new World();
	final Social social = new Social(world);
	/** Every log line, oldest first. */
	public final List<String> log = Collections.synchronizedList(new Vector<String>());
	private final ServerSocket server;

	public GameServer(int port) throws IOException {
		server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
	}

	public static void main(String[] args) throws IOException {
		int port = Integer.parseInt(System.getProperty("njonline.port", "19128"));
		GameServer server = new GameServer(port);
		server.log("game server stand-in on port " + port);
		server.start();
	}

	/** The port it listens on (a free one when made with port 0). */
	public int port() {
		return server.getLocalPort();
	}

	/** Accepts clients and moves the world on, each on a thread of its own. */
	public void start() {
		Thread accept = new Thread(() -> {
			try {
				while (true) {
					Session session = new Session(server.accept());
					new Thread(session::run, "session").start();
				}
			} catch (IOException e) {
				// closed by stop()
			}
		}, "accept");
		accept.start();
		Thread ticker = new Thread(() -> {
			try {
				while (!server.isClosed()) {
					Thread.sleep(World.TICK_MS);
					world.tick();
				}
			} catch (InterruptedException e) {
			}
		}, "world");
		ticker.setDaemon(true);
		ticker.start();
	}

	public void stop() throws IOException {
		server.close();
		world.dropAll();
	}

	void log(String line) {
		log.add(line);
		System.out.println("[server] " + line);
	}

	/** One connected client: reads its requests and answers them. */
	class Session {
		private final Socket socket;
		private final DataOutputStream out;
		/** The player of this client, from its login on. */
		World.Player player;

		Session(Socket socket) throws IOException {
			this.socket = socket;
			out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
		}

		void run() {
			try (DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()))) {
				while (true) {
					short cmd = in.readShort();
					byte[] body = new byte[in.readInt()];
					in.readFully(body);
					synchronized (world) {
						handle(cmd, new DataInputStream(new ByteArrayInputStream(body)), body);
					}
				}
			} catch (IOException e) {
				synchronized (world) {
					if (player != null) {
						log(player.name + " left");
						world.leave(player);
					}
				}
			}
		}

		private void handle(short cmd, DataInputStream in, byte[] body) throws IOException {
			String name = cmd > 0 && cmd < NAMES.length ? NAMES[cmd] : "cmd " + cmd;
			if (player == null && cmd != LOGIN) {
				log(name + " before the login, not handled");
				return;
			}
			switch (cmd) {
				case LOGIN:
					String playerName = in.readUTF();
					byte[] versions = { in.readByte(), in.readByte(), in.readByte(), in.readByte() };
					log(name + " name=" + playerName + " versions=" + versions[0] + "," + versions[1] + "," + versions[2] + ","
							+ versions[3]);
					player = world.login(playerName, this);
					Tables.send(this, versions);
					world.sendPlayer(player);
					world.enter(player, player.mapId, player.x, player.y);
					Hud.login(player);
					Account.login(player);
					Items.login(player);
					social.login(player);
					break;
				case SEND_MOVE:
					short x = in.readShort();
					short y = in.readShort();
					log(name + " x=" + x + " y=" + y);
					world.move(player, x, y);
					break;
				case REQUEST_MAP_CHANGE:
					log(name + " at x=" + player.x + " y=" + player.y);
					world.changeMap(player);
					break;
				case Hud.REQUEST_SERVER_LIST:
				case Hud.REQUEST_REFRESH:
				case Hud.REQUEST_NEXT:
				case Hud.REQUEST_PREVIOUS:
					log(name + ": " + Hud.sendServerList(player, cmd));
					break;
				case Hud.USE_ITEM:
					int index = in.readInt();
					log(name + " index=" + index + ": "
							+ (Items.isWorn(player, index) ? Items.equip(player, index) : Hud.useItem(player, index)));
					break;
				case Account.SET_SPEED:
					log(name + " " + Account.setSpeed(player, in.readInt()));
					break;
				case Account.SEND_REPORT:
					String report = in.readUTF();
					log(name + " text=" + report + ": " + Account.report(player, report));
					break;
				case Account.SEND_PURCHASE_INFO:
					String productId = in.readUTF();
					String token = in.readUTF();
					log(name + " product=" + productId + " token=" + token + ": " + Account.credit(player, productId, token));
					break;
				case Account.REQUEST_ACCOUNT_INFO:
					log(name + ": " + Account.sendAccountInfo(player));
					break;
				case Account.LOCK_ACCOUNT:
					int action = in.readByte();
					log(name + " action=" + action + ": " + Account.lock(player, action, in.readUTF(), in.readUTF()));
					break;
				case Account.REQUEST_SMS_TOP_UP:
					log(name + ": " + Account.sendSmsOffer(player));
					break;
				case LOAD_SPRITE:
					int type = in.readInt();
					log(name + " type=" + type);
					Tables.sendSprite(this, type);
					break;
				default:
					String line = world.combat.handle(player, cmd, in);
					if (line == null) {
						line = world.npcs.handle(player, cmd, in);
					}
					if (line == null && (line = Items.handle(world, player, cmd, in)) != null) {
						line = name + ": " + line;
					}
					if (line == null && (line = social.handle(player, cmd, in)) != null) {
						line = name + line;
					}
					if (line == null) {
						line = world.shops.handle(player, cmd, new DataInputStream(new ByteArrayInputStream(body)));
					}
					if (line == null) {
						line = Crafting.handle(player, cmd, in);
					}
					if (line == null && (line = Refine.handle(world, player, cmd, in)) != null) {
						line = name + ": " + line;
					}
					if (line == null && (line = Workshop.handle(world, player, cmd, in)) != null) {
						line = name + ": " + line;
					}
					if (line != null) {
						log(line);
						break;
					}
					StringBuilder args = new StringBuilder();
					for (byte b : body) {
						args.append(String.format("%02x", b));
					}
					log(name + " (not handled) payload=" + args);
					break;
			}
		}

		/** Writes one reply; threads of other sessions and the world's tick write too. */
		synchronized void send(short cmd, Reply reply) {
			try {
				out.writeShort(cmd);
				out.writeInt(reply.size());
				reply.writeTo(out);
				out.flush();
			} catch (IOException e) {
				// the reader of this session sees the broken socket and ends it
			}
		}

		void close() throws IOException {
			socket.close();
		}
	}

	/** The payload of one reply being written. */
	static class Reply extends DataOutputStream {
		Reply() {
			super(new java.io.ByteArrayOutputStream());
		}

		void writeTo(DataOutputStream to) throws IOException {
			((java.io.ByteArrayOutputStream) out).writeTo(to);
		}

		/** int length, then the bytes. */
		Reply blob(byte[] data) throws IOException {
			writeInt(data.length);
			write(data);
			return this;
		}
	}
}
