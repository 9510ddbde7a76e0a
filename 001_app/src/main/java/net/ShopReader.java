package net;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;
import app.ui2.GameScreen;
import com.team.njonline.GameCanvas;
import core.StatBonus;
import core.Strings;
import engine.SoundPlayer;
import game.Tile;
import model.SlotItem;

/** The readers of the shop and trade replies (MessageHandler.SHOP to MARKET). */
class ShopReader {
	static void read(short cmd, DataInputStream in) throws IOException {
		GameScreen screen = GameScreen.getInstance();
		switch (cmd) {
			case MessageHandler.SHOP:
				SlotItem[] goods = new SlotItem[in.readByte()];
				MessageHandler.readItems(in, goods, 2);
				// The price is the goods' detail line: no detail request goes out for them.
				for (SlotItem item : goods) {
					StatBonus price = new StatBonus();
					price.template = new StatBonus.OptionTemplate();
					price.template.name = Strings.priceLabel + ": # " + Strings.currencyUnit;
					price.param = in.readInt();
					item.options = new Vector();
					item.options.addElement(price);
					item.loadedTime = System.currentTimeMillis();
				}
				GameScreen.shopSlots = goods;
				GameCanvas.endDialog();
				break;
			case MessageHandler.TRADE_OPEN:
				GameCanvas.endDialog();
				in.readInt();
				screen.resetState();
				screen.rightTitle = in.readUTF();
				screen.tradeMoney = 0;
				break;
			case MessageHandler.TRADE_OFFER:
				screen.partnerTradeStep = in.readByte();
				screen.partnerOfferMoney = in.readInt();
				GameScreen.partnerOfferItems = new SlotItem[12];
				MessageHandler.readItems(in, GameScreen.partnerOfferItems, 30);
				// Accepting is allowed 5 s after both sides have locked.
				if (screen.ownTradeStep == 1 && screen.partnerTradeStep == 1) {
					screen.cooldownEnd = (int) (5L + System.currentTimeMillis() / 1000L);
				}
				break;
			case MessageHandler.MARKET:
				Tile[] tiles = new Tile[in.readByte()];
				for (int i = 0; i < tiles.length; i++) {
					long uid = in.readLong();
					SlotItem[] item = new SlotItem[1];
					MessageHandler.readItems(in, item, 3);
					tiles[i] = new Tile();
					tiles[i].item = item[0];
					tiles[i].item.uid = uid;
					// A listing's item is not in the bag: no detail request goes out for it.
					tiles[i].item.loadedTime = System.currentTimeMillis();
					tiles[i].price = in.readInt();
					tiles[i].owner = in.readUTF();
					tiles[i].duration = in.readInt();
					tiles[i].startTime = (int) (System.currentTimeMillis() / 1000L);
				}
				GameScreen.bonusPieces = tiles;
				break;
			case MessageHandler.TRADE_END:
				boolean done = in.readBoolean();
				if (done) {
					// The offered items are the partner's now: they do not go back to the bag.
					GameScreen.ownOfferItems = null;
					SoundPlayer.play();
				}
				screen.resetAll();
				GameCanvas.showMessage(done ? Strings.tradeDone : Strings.tradeCancelled);
				break;
		}
	}
}
