/*
 * Holds every text the screens show as public static fields, filled in one language at a time.
 * load() assigns each field through t(), which takes the Vietnamese text when language is 0 and
 * the English text for any other value. language must therefore be set before load() runs, and
 * every field stays null until load() has run once. The arrays are positional lists that load()
 * builds anew on each call. format() fills the "%s" slot of the texts that carry one.
 */
package core;

/**
 * The texts the screens show, in the chosen language: 0 Vietnamese, 1 English, 2 Khmer (which
 * uses the English texts). load() fills them for Strings.language.
 */
public class Strings {
	/**
	 * Default 1 picks English. Only t() reads it, and only during load(). Assigning a new value
	 * changes no text until load() runs again; until then the fields keep the language of the last
	 * load.
	 */
	public static int language = 1;
	/**
	 * load() never touches these two lists, so they read the same whatever language is set. Each
	 * holds two names, and the second list differs from the first only in its entry 0.
	 */
	public static String[] languageNames = { "Tiếng Việt", "English" };
	public static String[] languageNamesAlt = { "ភាសាខ្មែរ", "English" };
	/**
	 * Several fields below hold the same text under different names, for example closeLabel,
	 * close, closeText, questCloseLabel and txtClose. Each gets its own assignment in load(), so a
	 * changed wording has to be made in each field that should show it.
	 */
	public static String languageTitle, selectLabel, exitLabel, closeLabel, deleteLabel, okLabel, cancelLabel,
			loginLabel, nameLabel, msgEmptyName, loadingText, msgConnectFailed, msgConnectionLost;

	// Common buttons and answers
	public static String yesLabel, noLabel, confirmLabel, acceptLabel, declineLabel, agree, disagree, close, closeText,
			backText, backButtonText, cancelText, cancelText2, chooseLabel, chooseText, continueLabel, execute, viewLabel,
			useLabel, useText, submitLabel, menuLabel, menuText, noneText, emptyText, detailText, sendLabel, shareLabel,
			unshareLabel, onLabel, offLabel, enabledLabel, disabledLabel, confirmQuestion;
	/**
	 * A one-entry list holding the help label. Like every array here, load() replaces it with a
	 * new array on each call.
	 */
	public static String[] commandLabels;

	// Soft keys of the game screen and its panels
	public static String actionText, centerText, itemText, resultText, secondaryText, slotText, quantityText, bagText,
			friendText, refreshText, menuThirdText, menuFourthText, actionLabel, takeOutLabel, menuActionLabel,
			itemActionLabel, menuFirstOption, menuSecondOption, altMenuSecondOption, pairOptionFirst, pairOptionSecond,
			unfocus, labelHint, labelMore, labelRefresh, labelCreate, labelJoin, labelOwnerAction, labelRankAction,
			topPlayersLabel, openLinkLabel, chatLabel, guide;
	/**
	 * One entry, the same chat text that chatLabel holds.
	 */
	public static String[] buttonLabels;

	// Main menu, character menu and panel titles
	public static String[] questMenuLabels, shopMenuLabels, friendMenuLabels, clanOptions, groupOptions, tradeOptions,
			tabNames, tabTitles, menuTabTitles, panelTitles, defaultTabs, sectionTabs, categoryTabs, entryTabTitles,
			bagTitle, battleTimerTitles, rankMenuTitles, shopTitles, friendMenuTitles, questMenuTitles, skillMenuTitles,
			tradeMenuTitles, mailMenuTitles, partyMenuTitles, characterMenuTitles, guildMenuTitles, auctionMenuTitles,
			chatListTitles, tradeListTitles, soundTitles, nextPageTitles, gridTitles, tab0Titles, tab1Titles, tab3Titles,
			tab5Titles, tab8Titles, tab9Titles, tab12Titles, tab13Titles, tab14Titles, tabLabels;
	public static String gridTitle, tabsTitle, panelTitle, titleText;

	// Money, prices and currencies
	public static String coinLabel, yenLabel, goldLabel, feeLabel, priceLabel, costLabel, currencyUnit,
			coinUnit, sellLabel, notEnoughCoins, notEnoughGold, priceFormat, extraPriceFormat, costFormat,
			totalCostFormat, successRateLabel;
	public static String sellOneLabel, sellAmountLabel, sellAllLabel, splitLabel;
	public static String convertLabel, convertGuide, splitGuide, refundLabel, refineLabel;

	// Status line of the bag panel and the heads-up display
	public static String moveNotice, waitNotice, tradeNotice, timeLabel, potentialPointsText, skillPointsText, questsWaitingText, goToLabel,
			splitPrompt, defeatForPointsText, selectTargetText, defenseLabel, speedLabel, scoreLabel, notEnoughMpText, noWeaponText,
			skillNotReadyText, targetTooFar, autoRepeatOn, autoRepeatOff, ownerPrefix, ownerSuffix;
	/**
	 * statusLabels gives three quest notices: both kinds ready, main only, side only. levelNames
	 * holds five ranks from Rookie up to Legend. statusIcons holds four entries, of which only 1
	 * to 3 are passed through t().
	 */
	public static String[] statusLabels, levelNames, statusIcons;

	// Matches, players and PvP
	public static String matchesTitle, playersTitle, noMatches, noPlayers, playerLevelLabel;
	public static String[] playerOptions, playerMenuLabels, partyLabels;

	// Auto play settings and game options
	public static String settingTitle, settingLocked, settingsLabel, hintOn, hintOff, optionHint, hintsLabel,
			markersLabel;
	public static String[] optionLabels, optionNames, skillChoices;

	// Items: use, move, sell, merge and their messages
	public static String itemLocked, slotsFull, levelTooLow, wrongGender, bindWarning, lockedCannotSell, drop,
			itemUnusableMsg, specialItemRejected, itemRejected, itemsMustMatch, tooManyItems, stoneRejected,
			invalidItemMsg, cannotSplitMsg, protectedItemWarning, quantityPrompt, countLabel, confirmUseText, acceptText,
			bagFullText, confirmGetText, nothingText, useItemText, removeText, tradeSlotsFull, itemInBagText,
			noMpPotionText, noHpPotionText, missingEquipMessage, enterAmount, failMessage, gainPrefix,
			gainSuffix;
	public static String[] modeLabels;
	/**
	 * load() assigns one array object to both names. An element changed through either name is
	 * therefore seen through the other.
	 */
	public static String[][] useOptions, itemMenuLabels;

	// Item details popup
	public static String hintText, levelLabel, classLabel, expiryLabel, valueFormat, amountFormat, amountFormatAlt,
			quantityFormat, usesFormat, stageLabel, specialSearch, specialReplace, bonusSearch, bonusReplace,
			countSuffix, equipHint;
	/**
	 * systemNames and systemShortNames share one order: 0 none, 1 fire, 2 water, 3 wind. An index
	 * taken for one list reads the matching entry of the other.
	 */
	public static String[] genderNames, systemNames, systemShortNames, slotNames, optionHeaders, itemTypeNames;

	// Equipment slots, mount panel and potential points
	public static String[][] slotLabels;
	public static String fuelLabel, staminaLabel, durabilityLabel, vitalityLabel, potentialPointsLabel, idLabel;
	/**
	 * classHintsOdd and classHintsEven hold the same four hints; only their first two entries are
	 * swapped.
	 */
	public static String[] potentialStatNames, noClassHints, classHintsOdd, classHintsEven;

	// Character info
	public static String percentSuffix;
	public static String[] charInfoLabels, charStatLabels, classNames, charMenuLabels;

	// Upgrade, gems, crystals and merging
	public static String upgradeLevelLabel, noUpgradeInfo, maxUpgradeReached, cannotUpgrade, cannotUpgradeMsg,
			crystalSlotsFull, notUpgradeMaterial, notAGem, addGemLabel, takeGemsLabel, mergeForbiddenItem, needTwoItems,
			confirmMixedItems, tooManyMainItems, tooManyMaterials, tooFewMaterials, wrongMaterial, upgradeNoCoins,
			upgradeRequirement, confirmHighRate, lockedLabel;
	public static String[] materialNames, upgradeHints, emptyHints, gridHints;

	// Skills
	public static String requiredLabel, powerLabel, rangeLabel, durationLabel, durationUnit, shortcutText,
			shortcutSlotText, skillPointsLabel, maxLevelLabel, maxLevelText, currentLevelFormat, nextLevelFormat,
			skillBlockedMsg, mountSkillBlockedMsg;
	public static String[] skillTypes, skillMenu, skillMenuAlt;

	// Quests and tasks
	public static String noTaskHint, taskTypeText0, taskTypeText1, taskTypeText2, taskTypeText4, taskTypeText5,
			taskTypeText6, questHistoryLabel, questCloseLabel, cancelQuestLabel, taskLabel;
	public static String[] findNpcHint, taskLabels;

	// Chat channels
	public static String noTeamText, noClanText, systemSenderName;
	public static String[] worldChat, teamChat, tradeChat, clanChat;

	// Friends, enemies and party
	public static String chat, trade, addFriend, remove, acceptRequest, declineRequest, addFriendLabel, profileLabel,
			tradeLabel, friendAddLabel, friendRemoveLabel, inviteQuestion, sortByName, sortByLevel, sortByOnline,
			friendsTitle, noFriendsText, noEnemiesText, partyTitle, notInPartyText, friendRequest;
	// Shop and trade
	public static String buyLabel, tradeDone, tradeCancelled;
	public static String[] menuLabels, socialOptions, memberActions;

	// Clan
	public static String promoteLabel, demoteLabel, kickLabel, leaveLabel, valueLabel, pointUnit, noDataText;
	public static String[] levelLabels, tipTexts, memberLabels, infoLabels, gradeLabels, clanTabs;
	/**
	 * Each row pairs a grade name with what that grade may do.
	 */
	public static String[][] infoLines;

	// Market, shop stall and trade
	public static String ownerLabel, expiringSoonText, expiringSoonDetail, remainingLabel, noEntriesText,
			sortPriceLabel, sortNameLabel, sortLevelLabel, waitPrefix, secondsUnit, tradeHint, rightLabel,
			noAccessoryText, noHelmetText, livesLabel;

	// Dialogs: inputs, amounts, top-up card, PIN lock
	public static String inputTitle, inputHint, inputPrompt, altInputTitle, altInputHint, altInputPrompt, quitConfirm,
			msgInvalidAmount, msgConfirmSend, msgAmountTooLarge, msgConfirmAmount, lockOnLabel, lockOffLabel, resetPinLabel,
			detailLabel;

	// Texts of the game screen's command handler
	public static String txtSetPrice, txtUnlock, txtRemove, txtClose, txtInvalidValue, txtAlreadyHere,
			txtInvite, txtConfirmLevel, txtEnterCode, txtMissingItem, txtConfirmPrice, txtConfirmRemove,
			txtConfirmDelete, txtAgree, txtOptionNotify, txtOptionSound, txtOn, txtOff, txtEnterCardType,
			txtEnterCardValue, txtEnterSerial, txtEnterTime, txtEnterPhone, txtPhoneEmpty, txtEnterMessage,
			txtConfirmSend, txtConfirmBlock, txtConfirmKick, txtOptionFirst, txtOptionSecond, txtConfirmBuy,
			txtConfirmReset, txtEnterPin, txtOldPin, txtNewPin;

	// Settings and top-up menus
	public static String topUpLabel, smsLabel, phoneLabel, msgSmsSent, msgSmsFailed;
	public static String[] speedNames, topUpNames;

	/**
	 * Picks the Vietnamese text only for language 0. Both 1 and 2, and any other value, return the
	 * English text, which is how Khmer ends up with English.
	 */
	private static String t(String english, String vietnamese) {
		return language == 0 ? vietnamese : english;
	}

	/** Returns fmt with its "%s" placeholder replaced by arg. */
	public static String format(String fmt, String arg) {
		// String.replace matches "%s" literally and replaces every occurrence, not just the first,
		// and leaves any other '%' sign as it is. A null arg throws NullPointerException. Example:
		// format(priceFormat, "1,000") in English gives "Cost: 1,000 coins".
		return fmt.replace("%s", arg);
	}

	/**
	 * Every field and array is given a new object on each call. A screen that kept an array from
	 * an earlier call keeps that call's language.
	 */
	public static void load() {
		languageTitle = t("Language", "Ngôn ngữ");
		selectLabel = t("Select", "Chọn");
		exitLabel = t("Exit", "Thoát");
		closeLabel = t("Close", "Đóng");
		deleteLabel = t("Delete", "Xóa");
		okLabel = t("OK", "Đồng ý");
		cancelLabel = t("Cancel", "Hủy");
		loginLabel = t("Login", "Đăng nhập");
		nameLabel = t("Name", "Tên");
		msgEmptyName = t("Please enter a name", "Hãy nhập tên");
		loadingText = t("Loading...", "Đang tải...");
		// The two connection messages are distinct texts: one for a failed connect, one for a
		// connection dropped later.
		msgConnectFailed = t("Cannot connect to the server", "Không thể kết nối tới máy chủ");
		msgConnectionLost = t("The connection to the server was lost", "Mất kết nối với máy chủ");

		// Common buttons and answers
		yesLabel = t("Yes", "Có");
		noLabel = t("No", "Không");
		confirmLabel = t("Confirm", "Xác nhận");
		acceptLabel = t("Accept", "Chấp nhận");
		declineLabel = t("Decline", "Từ chối");
		// agree and okLabel differ in English ("Agree" and "OK") but share one Vietnamese text.
		agree = t("Agree", "Đồng ý");
		disagree = t("Disagree", "Không đồng ý");
		// Three close fields set one after another with the same pair of texts. closeLabel above
		// and txtClose further down hold it too.
		close = t("Close", "Đóng");
		closeText = t("Close", "Đóng");
		backText = t("Back", "Trở lại");
		backButtonText = t("Back", "Trở lại");
		cancelText = t("Cancel", "Hủy");
		cancelText2 = t("Cancel", "Hủy");
		chooseLabel = t("Choose", "Chọn");
		chooseText = t("Choose", "Chọn");
		continueLabel = t("Continue", "Tiếp tục");
		execute = t("Execute", "Thực hiện");
		viewLabel = t("View", "Xem");
		useLabel = t("Use", "Dùng");
		useText = t("Use", "Dùng");
		submitLabel = t("Submit", "Gửi");
		menuLabel = t("Menu", "Menu");
		menuText = t("Menu", "Menu");
		noneText = t("None", "Không có");
		emptyText = t("Empty", "Trống");
		detailText = t("Details", "Chi tiết");
		sendLabel = t("Send", "Gửi");
		shareLabel = t("Share", "Chia sẻ");
		unshareLabel = t("Stop sharing", "Ngừng chia sẻ");
		onLabel = t("On", "Bật");
		offLabel = t("Off", "Tắt");
		enabledLabel = t("On", "Bật");
		disabledLabel = t("Off", "Tắt");
		confirmQuestion = t("Are you sure?", "Bạn có chắc không?");
		// Built from a fresh array literal, so each load() leaves any earlier commandLabels array
		// unchanged.
		commandLabels = new String[] { t("Help", "Hướng dẫn") };

		// Soft keys of the game screen and its panels
		actionText = t("Action", "Thao tác");
		// centerText holds the same "Details" pair as detailText above.
		centerText = t("Details", "Chi tiết");
		itemText = t("Item", "Vật phẩm");
		resultText = t("Proceed", "Tiến hành");
		secondaryText = t("More", "Thêm");
		// slotText holds the take-off text, the same pair removeText gets later.
		slotText = t("Take off", "Tháo ra");
		// Despite its name, quantityText holds the set-price text, the same pair as txtSetPrice
		// further down.
		quantityText = t("Set price", "Đặt giá");
		bagText = t("Bag", "Hành trang");
		friendText = t("Friends", "Bạn bè");
		refreshText = t("Refresh", "Làm mới");
		menuThirdText = t("Restore", "Khôi phục");
		menuFourthText = t("Events", "Sự kiện");
		// actionLabel, menuActionLabel, itemActionLabel and labelHint all hold the same "Options"
		// pair.
		actionLabel = t("Options", "Tùy chọn");
		takeOutLabel = t("Take out", "Lấy ra");
		menuActionLabel = t("Options", "Tùy chọn");
		itemActionLabel = t("Options", "Tùy chọn");
		menuFirstOption = t("Open", "Mở");
		menuSecondOption = t("Switch list", "Đổi danh sách");
		// altMenuSecondOption closes the menu where menuSecondOption switches lists. The two
		// fields sit side by side, but their texts are not interchangeable.
		altMenuSecondOption = t("Close menu", "Đóng menu");
		pairOptionFirst = t("View page", "Xem trang");
		pairOptionSecond = t("Help", "Hướng dẫn");
		unfocus = t("Unselect", "Bỏ chọn");
		labelHint = t("Options", "Tùy chọn");
		labelMore = t("More", "Thêm");
		labelRefresh = t("Refresh", "Làm mới");
		labelCreate = t("Create", "Tạo");
		labelJoin = t("Join", "Tham gia");
		labelOwnerAction = t("Manage", "Quản lý");
		labelRankAction = t("Reset", "Đặt lại");
		topPlayersLabel = t("Top players", "Xếp hạng");
		openLinkLabel = t("Open link", "Mở liên kết");
		chatLabel = t("Chat", "Trò chuyện");
		guide = t("Guide", "Hướng dẫn");
		// One entry, the same chat text as chatLabel and chat.
		buttonLabels = new String[] { t("Chat", "Trò chuyện") };

		// Main menu, character menu and panel titles
		questMenuLabels = new String[] { t("Market", "Chợ"), t("Character", "Nhân vật"), t("Bag", "Hành trang"),
				t("Social", "Xã hội"), t("Exit", "Thoát"), t("Quests", "Nhiệm vụ"), t("Functions", "Chức năng"),
				t("Charms", "Bùa"), t("Chest", "Rương"), t("Potions", "Bình thuốc"), t("Outfits", "Trang phục"),
				t("Crafting", "Chế tạo"), t("Upgrade", "Nâng cấp"), t("Enhance", "Cường hóa"), t("Box", "Hộp đồ"),
				t("Trade", "Giao dịch"), t("Refresh", "Làm mới"), t("Account", "Tài khoản"),
				t("Server", "Máy chủ") };
		// The same six tab names also go into tabNames, tabTitles and menuTabTitles. Each is a
		// separate array, so editing one list leaves the others as they were.
		shopMenuLabels = new String[] { t("Bag", "Hành trang"), t("Skills", "Kỹ năng"), t("Potential", "Tiềm năng"),
				t("Info", "Thông tin"), t("Equipment", "Trang bị"), t("Mount", "Thú cưỡi") };
		friendMenuLabels = new String[] { t("Friends", "Bạn bè"), t("Enemies", "Kẻ thù"), t("Party", "Nhóm") };
		clanOptions = new String[] { t("Layout", "Bố cục"), t("Guilds", "Bang hội"), t("Auction", "Đấu giá"),
				t("Mail", "Thư"), t("Clan", "Gia tộc"), t("Party", "Nhóm"), t("Security lock", "Khóa bảo vệ"),
				t("Auto play", "Tự động") };
		groupOptions = new String[] { t("Compact layout", "Bố cục gọn"), t("Normal layout", "Bố cục thường"),
				t("Hidden", "Ẩn"), t("Wide layout", "Bố cục rộng") };
		tradeOptions = new String[] { t("Help", "Hướng dẫn"), t("First page", "Trang đầu"),
				t("Previous page", "Trang trước"), t("Next page", "Trang sau") };
		tabNames = new String[] { t("Bag", "Hành trang"), t("Skills", "Kỹ năng"), t("Potential", "Tiềm năng"),
				t("Info", "Thông tin"), t("Equipment", "Trang bị"), t("Mount", "Thú cưỡi") };
		tabTitles = new String[] { t("Bag", "Hành trang"), t("Skills", "Kỹ năng"), t("Potential", "Tiềm năng"),
				t("Info", "Thông tin"), t("Equipment", "Trang bị"), t("Mount", "Thú cưỡi") };
		menuTabTitles = new String[] { t("Bag", "Hành trang"), t("Skills", "Kỹ năng"), t("Potential", "Tiềm năng"),
				t("Info", "Thông tin"), t("Equipment", "Trang bị"), t("Mount", "Thú cưỡi") };
		// Entries 0 to 5 repeat the six tab names. Entries 6 and 7 add Quests and Auto play.
		panelTitles = new String[] { t("Bag", "Hành trang"), t("Skills", "Kỹ năng"), t("Potential", "Tiềm năng"),
				t("Info", "Thông tin"), t("Equipment", "Trang bị"), t("Mount", "Thú cưỡi"), t("Quests", "Nhiệm vụ"),
				t("Auto play", "Tự động") };
		defaultTabs = new String[] { t("Shop", "Cửa hàng"), t("Bag", "Hành trang") };
		sectionTabs = new String[] { t("Guide", "Hướng dẫn"), t("Rules", "Luật chơi"), t("Rewards", "Phần thưởng") };
		// categoryTabs and entryTabTitles are built from the same four category texts as two
		// separate arrays.
		categoryTabs = new String[] { t("Weapons", "Vũ khí"), t("Clothes", "Trang phục"), t("Jewelry", "Trang sức"),
				t("Others", "Khác") };
		entryTabTitles = new String[] { t("Weapons", "Vũ khí"), t("Clothes", "Trang phục"), t("Jewelry", "Trang sức"),
				t("Others", "Khác") };
		bagTitle = new String[] { t("Bag", "Hành trang") };
		// The two-entry title lists from here to soundTitles all put their own title at index 0
		// and the same "Info" text at index 1.
		battleTimerTitles = new String[] { t("Battle timer", "Giờ thi đấu"), t("Info", "Thông tin") };
		rankMenuTitles = new String[] { t("Ranking", "Xếp hạng"), t("Info", "Thông tin") };
		shopTitles = new String[] { t("Shop", "Cửa hàng"), t("Info", "Thông tin") };
		friendMenuTitles = new String[] { t("Friends", "Bạn bè"), t("Info", "Thông tin") };
		questMenuTitles = new String[] { t("Quests", "Nhiệm vụ"), t("Info", "Thông tin") };
		skillMenuTitles = new String[] { t("Skills", "Kỹ năng"), t("Info", "Thông tin") };
		tradeMenuTitles = new String[] { t("Trades", "Giao dịch"), t("Info", "Thông tin") };
		mailMenuTitles = new String[] { t("Mail", "Thư"), t("Info", "Thông tin") };
		partyMenuTitles = new String[] { t("Party", "Nhóm"), t("Info", "Thông tin") };
		characterMenuTitles = new String[] { t("Character", "Nhân vật"), t("Info", "Thông tin") };
		guildMenuTitles = new String[] { t("Guilds", "Bang hội"), t("Info", "Thông tin") };
		auctionMenuTitles = new String[] { t("Auction", "Đấu giá"), t("Info", "Thông tin") };
		chatListTitles = new String[] { t("Chats", "Trò chuyện"), t("Info", "Thông tin") };
		tradeListTitles = new String[] { t("Trade list", "Danh sách giao dịch"), t("Info", "Thông tin") };
		soundTitles = new String[] { t("Sound", "Âm thanh"), t("Info", "Thông tin") };
		// nextPageTitles and gridTitles each pair a source page with the bag at index 1, as the
		// tabN lists below do.
		nextPageTitles = new String[] { t("Gems", "Ngọc"), t("Bag", "Hành trang") };
		gridTitles = new String[] { t("Shop", "Cửa hàng"), t("Bag", "Hành trang") };
		// tab0Titles holds four entries, while every other tabN list holds two ending in the bag.
		tab0Titles = new String[] { t("Clothes", "Trang phục"), t("Hair", "Tóc"), t("Items", "Vật phẩm"),
				t("Capes", "Áo choàng") };
		tab1Titles = new String[] { t("Weapons", "Vũ khí"), t("Bag", "Hành trang") };
		tab3Titles = new String[] { t("Footwear", "Giày dép"), t("Bag", "Hành trang") };
		tab5Titles = new String[] { t("Crystals", "Pha lê"), t("Bag", "Hành trang") };
		tab8Titles = new String[] { t("Items", "Vật phẩm"), t("Bag", "Hành trang") };
		tab9Titles = new String[] { t("Bank", "Ngân hàng"), t("Bag", "Hành trang") };
		tab12Titles = new String[] { t("Depot", "Kho"), t("Bag", "Hành trang") };
		tab13Titles = new String[] { t("Crafting", "Chế tạo"), t("Bag", "Hành trang") };
		tab14Titles = new String[] { t("Goods", "Hàng hóa"), t("Bag", "Hành trang") };
		tabLabels = new String[] { t("Controls", "Điều khiển"), t("Quests", "Nhiệm vụ"), t("Items", "Vật phẩm"),
				t("Trading", "Giao dịch"), t("Clans", "Gia tộc") };
		gridTitle = t("Places", "Địa điểm");
		tabsTitle = t("Help", "Hướng dẫn");
		panelTitle = t("Lucky draw", "Lật thẻ");
		titleText = t("Item", "Vật phẩm");

		// Money, prices and currencies
		coinLabel = t("Coins", "Xu");
		yenLabel = t("Yen", "Yên");
		goldLabel = t("Gold", "Lượng");
		// The fee amount is written into both texts rather than filled by format(). English groups
		// the thousands with a comma and Vietnamese with a dot, so a changed fee must be edited in
		// both texts.
		feeLabel = t("Fee: 5,000 coins", "Phí: 5.000 xu");
		priceLabel = t("Price", "Giá");
		costLabel = t("Cost", "Chi phí");
		currencyUnit = t("coins", "xu");
		coinUnit = t("coins", "xu");
		sellLabel = t("Sell", "Bán");
		sellOneLabel = t("Sell one", "Bán một");
		sellAmountLabel = t("Sell an amount", "Bán theo số lượng");
		sellAllLabel = t("Sell all", "Bán hết");
		splitLabel = t("Split", "Tách");
		convertLabel = t("Convert", "Chuyển hóa");
		refineLabel = t("Refine", "Tinh luyện");
		convertGuide = t("Put an item of +14 or more and convert stones: each stone raises it one level, up to +16.",
				"Đặt vật phẩm +14 trở lên và đá chuyển hóa: mỗi viên nâng một cấp, tối đa +16.");
		splitGuide = t("Put an item of +14 or more: it goes back to +0 and half the crystals its levels cost come back.",
				"Đặt vật phẩm +14 trở lên: vật phẩm về +0 và nhận lại một nửa số pha lê đã tốn.");
		refundLabel = t("Crystals back: ", "Pha lê nhận lại: ");
		notEnoughCoins = t("Not enough coins", "Không đủ xu");
		notEnoughGold = t("Not enough gold", "Không đủ lượng");
		// priceFormat and costFormat hold the same pair of texts. Each carries one "%s" slot for
		// format(); with language 0 and "200", priceFormat gives "Chi phí: 200 xu".
		priceFormat = t("Cost: %s coins", "Chi phí: %s xu");
		extraPriceFormat = t("Extra: %s gold", "Thêm: %s lượng");
		costFormat = t("Cost: %s coins", "Chi phí: %s xu");
		// The same one-slot pattern, naming both currencies after the amount.
		totalCostFormat = t("Cost: %s coins or yen", "Chi phí: %s xu hoặc yên");
		successRateLabel = t("Success rate", "Tỉ lệ thành công");

		// Status line of the bag panel and the heads-up display
		moveNotice = t("Choose where to move", "Chọn chỗ để chuyển");
		waitNotice = t("Please wait...", "Vui lòng chờ...");
		tradeNotice = t("Choose an item to trade", "Chọn vật phẩm để giao dịch");
		timeLabel = t("Time", "Thời gian");
		potentialPointsText = t("potential points", "điểm tiềm năng");
		skillPointsText = t("skill points", "điểm kỹ năng");
		questsWaitingText = t("quests waiting", "nhiệm vụ đang chờ");
		goToLabel = t("Go to", "Đi tới");
		splitPrompt = t("Enter the amount to split off", "Nhập số lượng muốn tách");
		defeatForPointsText = t("Defeat it to gain points", "Hạ gục để nhận điểm");
		selectTargetText = t("Select a target", "Hãy chọn mục tiêu");
		defenseLabel = t("Defense", "Phòng thủ");
		speedLabel = t("Speed", "Tốc độ");
		scoreLabel = t("Score", "Điểm");
		notEnoughMpText = t("Not enough MP", "Không đủ MP");
		noWeaponText = t("Equip a weapon first", "Hãy trang bị vũ khí trước");
		skillNotReadyText = t("The skill is not ready", "Kỹ năng chưa sẵn sàng");
		targetTooFar = t("The target is too far away", "Mục tiêu ở quá xa");
		autoRepeatOn = t("Auto: on", "Tự động: bật");
		autoRepeatOff = t("Auto: off", "Tự động: tắt");
		// ownerPrefix and ownerSuffix are two separate texts rather than one "%s" pattern.
		ownerPrefix = t("Shadow of", "Bóng của");
		ownerSuffix = t("(clone)", "(phân thân)");
		statusLabels = new String[] { t("Main and side quests ready", "Có nhiệm vụ chính và phụ"),
				t("Main quest ready", "Có nhiệm vụ chính"), t("Side quest ready", "Có nhiệm vụ phụ") };
		levelNames = new String[] { t("Rookie", "Tân binh"), t("Fighter", "Chiến binh"), t("Veteran", "Lão luyện"),
				t("Elite", "Tinh anh"), t("Legend", "Huyền thoại") };
		// Entry 0 is the same untranslated text in both languages. Only entries 1 to 3 change with
		// language.
		statusIcons = new String[] { "", t("Elite", "Tinh anh"), t("Leader", "Thủ lĩnh"), t("Boss", "Trùm") };

		// Matches, players and PvP
		matchesTitle = t("Matches", "Trận đấu");
		playersTitle = t("Players", "Người chơi");
		noMatches = t("No matches", "Không có trận đấu");
		noPlayers = t("No players", "Không có người chơi");
		playerLevelLabel = t("Level", "Cấp");
		// Three challenge kinds in a fixed order: city, house, player.
		playerOptions = new String[] { t("Challenge city", "Thách đấu thành"), t("Challenge house", "Thách đấu nhà"),
				t("Challenge player", "Thách đấu") };
		playerMenuLabels = new String[] { t("Info", "Thông tin"), t("Trade", "Giao dịch"), t("Challenge", "Thách đấu") };
		partyLabels = new String[] { t("Invite to party", "Mời vào nhóm"), t("Leave party", "Rời nhóm"),
				t("Challenge", "Thách đấu") };

		// Auto play settings and game options
		settingTitle = t("Enter a percentage (10-90)", "Nhập phần trăm (10-90)");
		settingLocked = t("This option is locked here", "Tùy chọn này bị khóa ở đây");
		settingsLabel = t("Settings", "Cài đặt");
		hintOn = t("Tap an option to change it", "Chạm vào tùy chọn để thay đổi");
		hintOff = t("Press 5 to change an option", "Bấm 5 để thay đổi tùy chọn");
		optionHint = t("Show hints", "Hiện gợi ý");
		hintsLabel = t("Quest notices: ", "Thông báo nhiệm vụ: ");
		markersLabel = t("Quest markers: ", "Đánh dấu nhiệm vụ: ");
		// Nine positional entries: two potion toggles, heal, skills, four attack targets, and
		// cancel request last.
		optionLabels = new String[] { t("Auto HP potion", "Tự dùng bình HP"), t("Auto MP potion", "Tự dùng bình MP"),
				t("Auto heal", "Tự hồi máu"), t("Auto skills", "Tự dùng kỹ năng"),
				t("Attack players", "Đánh người chơi"), t("Attack monsters", "Đánh quái"),
				t("Attack neutrals", "Đánh trung lập"), t("Attack all", "Đánh tất cả"),
				t("Cancel request", "Hủy yêu cầu") };
		// Three show toggles, sound, then four graphics levels from lowest to high at indices 4 to
		// 7.
		optionNames = new String[] { t("Show effects", "Hiện hiệu ứng"), t("Show names", "Hiện tên"),
				t("Show players", "Hiện người chơi"), t("Sound", "Âm thanh"), t("Lowest graphics", "Đồ họa thấp nhất"),
				t("Low graphics", "Đồ họa thấp"), t("Medium graphics", "Đồ họa vừa"), t("High graphics", "Đồ họa cao") };
		// Not passed through t(), so the percentages read the same in both languages: 1% and then
		// 10% to 70% in steps of ten, eight entries.
		skillChoices = new String[] { "1%", "10%", "20%", "30%", "40%", "50%", "60%", "70%" };

		// Items: use, move, sell, merge and their messages
		itemLocked = t("This item is locked", "Vật phẩm này đã bị khóa");
		slotsFull = t("All slots are full", "Các ô đã đầy");
		levelTooLow = t("Your level is too low", "Cấp độ của bạn chưa đủ");
		wrongGender = t("This item is for the other gender", "Vật phẩm này dành cho giới tính khác");
		bindWarning = t("This item will be bound once used. Continue?", "Vật phẩm sẽ bị khóa sau khi dùng. Tiếp tục?");
		lockedCannotSell = t("Locked items cannot be sold", "Không thể bán vật phẩm đã khóa");
		drop = t("Drop", "Vứt bỏ");
		itemUnusableMsg = t("This item cannot be used", "Không thể dùng vật phẩm này");
		specialItemRejected = t("This special item cannot be placed here", "Không thể đặt vật phẩm đặc biệt này vào đây");
		itemRejected = t("This item cannot be placed here", "Không thể đặt vật phẩm này vào đây");
		itemsMustMatch = t("All items must be the same", "Các vật phẩm phải giống nhau");
		tooManyItems = t("Too many items", "Quá nhiều vật phẩm");
		stoneRejected = t("This stone cannot be used here", "Không thể dùng đá này ở đây");
		invalidItemMsg = t("This item cannot be used here", "Không thể dùng vật phẩm này ở đây");
		cannotSplitMsg = t("This item cannot be split", "Không thể tách vật phẩm này");
		protectedItemWarning = t("This item is protected", "Vật phẩm này đang được bảo vệ");
		quantityPrompt = t("Enter the quantity", "Nhập số lượng");
		countLabel = t("Count", "Số lượng");
		confirmUseText = t("Use this item?", "Dùng vật phẩm này?");
		acceptText = t("Accept", "Chấp nhận");
		bagFullText = t("Your bag is full", "Hành trang đã đầy");
		confirmGetText = t("Take this item?", "Lấy vật phẩm này?");
		nothingText = t("There is nothing to take", "Không có gì để lấy");
		useItemText = t("Use", "Sử dụng");
		removeText = t("Take off", "Tháo ra");
		tradeSlotsFull = t("The trade slots are full", "Các ô giao dịch đã đầy");
		itemInBagText = t("The item is in your bag", "Vật phẩm có trong hành trang");
		noMpPotionText = t("You have no MP potion", "Bạn không có bình MP");
		noHpPotionText = t("You have no HP potion", "Bạn không có bình HP");
		// missingEquipMessage holds the same pair of texts as noWeaponText.
		missingEquipMessage = t("Equip a weapon first", "Hãy trang bị vũ khí trước");
		enterAmount = t("Please enter an amount", "Hãy nhập số lượng");
		failMessage = t("Failed to make", "Chế tạo thất bại:");
		gainPrefix = t("You got", "Bạn nhận được");
		gainSuffix = t("from", "từ");
		// The rows differ in length: rows 0, 1, 2 and 4 hold one entry each, while row 3 holds
		// four. A reader of this table has to take each row's own length.
		useOptions = new String[][] { { t("Go to the village", "Về làng") }, { t("Go to the school", "Về trường") },
				{ t("Go to the town", "Về thị trấn") },
				{ t("Other places", "Nơi khác"), t("Go to the forest", "Tới khu rừng"),
						t("Go to the mountain", "Tới ngọn núi"), t("Go to the beach", "Tới bãi biển") },
				{ t("Cancel", "Hủy") } };
		// The "Other places" row lists the further choices after its own label.
		itemMenuLabels = useOptions;
		// Two entries, details then use.
		modeLabels = new String[] { t("Details", "Chi tiết"), t("Use", "Dùng") };

		// Item details popup
		hintText = t("Select an item to see its details", "Chọn vật phẩm để xem chi tiết");
		levelLabel = t("Level", "Cấp");
		classLabel = t("Class:", "Phái:");
		expiryLabel = t("Expires", "Hạn dùng");
		// Each of these formats carries one "%s" for format(). For example, usesFormat with "3" in
		// English gives "Uses left: 3".
		valueFormat = t("Value: %s", "Giá trị: %s");
		amountFormat = t("Amount: %s", "Số lượng: %s");
		amountFormatAlt = t("Contains %s", "Chứa %s");
		quantityFormat = t("Quantity: %s", "Số lượng: %s");
		usesFormat = t("Uses left: %s", "Số lần dùng: %s");
		stageLabel = t("Stage", "Giai đoạn");
		// Two search-and-replace pairs. In both languages the pairs differ only in the case of
		// their first letter.
		specialSearch = t("Mount", "Thú cưỡi");
		specialReplace = t("Vehicle", "Xe");
		bonusSearch = t("mount", "thú cưỡi");
		bonusReplace = t("vehicle", "xe");
		countSuffix = t("pieces", "cái");
		equipHint = t("Select to equip", "Chọn để trang bị");
		// Three entries: men, women, everyone.
		genderNames = new String[] { t("For men", "Dành cho nam"), t("For women", "Dành cho nữ"),
				t("For everyone", "Dành cho cả nam và nữ") };
		systemNames = new String[] { t("No element", "Không hệ"), t("Fire element", "Hệ hỏa"),
				t("Water element", "Hệ thủy"), t("Wind element", "Hệ phong") };
		systemShortNames = new String[] { t("None", "Không"), t("Fire", "Hỏa"), t("Water", "Thủy"), t("Wind", "Phong") };
		// These ten names follow the same order as the first ten of itemTypeNames. slotLabels
		// below gives each slot one or two lines, each translated on its own; the second slot is
		// "Main"/"weapon" in English and "Vũ"/"khí" in Vietnamese.
		slotNames = new String[] { t("Hat", "Nón"), t("Weapon", "Vũ khí"), t("Shirt", "Áo"), t("Necklace", "Dây chuyền"),
				t("Gloves", "Găng tay"), t("Ring", "Nhẫn"), t("Pants", "Quần"), t("Jade", "Ngọc bội"),
				t("Boots", "Giày"), t("Charm", "Bùa") };
		// Two headers, set bonus then upgrade bonus.
		optionHeaders = new String[] { t("Set bonus with", "Kích hoạt cùng"), t("Upgrade bonus", "Thưởng nâng cấp") };
		// One name per item template type (0-34)
		itemTypeNames = new String[] { t("Hat", "Nón"), t("Weapon", "Vũ khí"), t("Shirt", "Áo"),
				t("Necklace", "Dây chuyền"), t("Gloves", "Găng tay"), t("Ring", "Nhẫn"), t("Pants", "Quần"),
				t("Jade", "Ngọc bội"), t("Boots", "Giày"), t("Charm", "Bùa"), t("Mask", "Mặt nạ"), t("Cape", "Áo choàng"),
				t("Wings", "Cánh"), t("Pet", "Thú nuôi"), t("Title", "Danh hiệu"), t("Fashion", "Thời trang"),
				t("HP potion", "Bình HP"), t("MP potion", "Bình MP"), t("Food", "Thức ăn"), t("Money bag", "Túi tiền"),
				t("Scroll", "Cuộn giấy"), t("Skill book", "Sách kỹ năng"), t("Gem", "Ngọc"), t("Quest item", "Vật phẩm nhiệm vụ"),
				t("Material", "Nguyên liệu"), t("Event item", "Vật phẩm sự kiện"), t("Crystal", "Pha lê"), t("Box", "Hộp"),
				t("Special item", "Vật phẩm đặc biệt"), t("Mount saddle", "Yên ngựa"),
				t("Mount shoes", "Móng ngựa"), t("Mount bell", "Chuông ngựa"), t("Mount reins", "Dây cương"), t("Mount", "Thú cưỡi"),
				t("Ticket", "Vé") };

		// Equipment slots (0-15), then mount parts (16-19) and vehicle parts (20-23); one or two lines each
		slotLabels = new String[][] { { t("Hat", "Nón") }, { t("Main", "Vũ"), t("weapon", "khí") },
				{ t("Shirt", "Áo") }, { t("Neck", "Dây"), t("lace", "chuyền") }, { t("Battle", "Găng"), t("gloves", "tay") },
				{ t("Ring", "Nhẫn") }, { t("Pants", "Quần") }, { t("Jade", "Ngọc"), t("pendant", "bội") },
				{ t("Boots", "Giày") }, { t("Charm", "Bùa") }, { t("Face", "Mặt"), t("mask", "nạ") },
				{ t("Back", "Áo"), t("cape", "choàng") }, { t("Wings", "Cánh") }, { t("Pet", "Thú"), t("slot", "nuôi") },
				{ t("Title", "Danh"), t("badge", "hiệu") }, { t("Fashion", "Thời"), t("outfit", "trang") },
				{ t("Mount", "Yên"), t("saddle", "ngựa") }, { t("Mount", "Móng"), t("shoes", "ngựa") },
				{ t("Mount", "Chuông"), t("bell", "ngựa") }, { t("Mount", "Dây"), t("reins", "cương") },
				{ t("Vehicle", "Yên"), t("seat", "xe") }, { t("Vehicle", "Bánh"), t("wheels", "xe") },
				{ t("Vehicle", "Động"), t("engine", "cơ") }, { t("Vehicle", "Đèn"), t("light", "xe") } };
		// Four bar labels set one after another. vitalityLabel's English text matches entry 3 of
		// potentialStatNames.
		fuelLabel = t("Fuel", "Xăng");
		staminaLabel = t("Stamina", "Thể lực");
		durabilityLabel = t("Durability", "Độ bền");
		vitalityLabel = t("Vitality", "Sinh lực");
		potentialPointsLabel = t("Potential points", "Điểm tiềm năng");
		idLabel = t("ID", "Mã");
		// Four stats in a fixed order, which the four entries of each classHints list follow.
		potentialStatNames = new String[] { t("Strength", "Sức mạnh"), t("Agility", "Thân pháp"), t("Chakra", "Chakra"),
				t("Vitality", "Sinh lực") };
		// A one-entry list used in place of the class hints.
		noClassHints = new String[] { t("Join a school to use these points", "Hãy vào trường để dùng điểm này") };
		classHintsOdd = new String[] { t("Raises attack", "Tăng tấn công"),
				t("Raises accuracy and dodge", "Tăng chính xác và né tránh"), t("Raises MP", "Tăng MP"),
				t("Raises HP and defense", "Tăng HP và phòng thủ") };
		classHintsEven = new String[] { t("Raises accuracy and dodge", "Tăng chính xác và né tránh"),
				t("Raises attack", "Tăng tấn công"), t("Raises MP", "Tăng MP"),
				t("Raises HP and defense", "Tăng HP và phòng thủ") };

		// Character info
		percentSuffix = "%";
		// Nineteen entries, each ending in ": " so a value can follow directly. The HP and MP
		// labels read the same in both languages.
		charInfoLabels = new String[] { t("Name: ", "Tên: "), t("Level: ", "Cấp: "), t("Exp: ", "Kinh nghiệm: "),
				t("Element: ", "Hệ: "), t("Class: ", "Phái: "), t("HP: ", "HP: "), t("MP: ", "MP: "),
				t("Rank: ", "Hạng: "), t("Attack: ", "Tấn công: "), t("Defense: ", "Phòng thủ: "),
				t("Accuracy: ", "Chính xác: "), t("Dodge: ", "Né tránh: "), t("Critical: ", "Chí mạng: "),
				t("Fire resist: ", "Kháng hỏa: "), t("Water resist: ", "Kháng thủy: "), t("Wind resist: ", "Kháng phong: "),
				t("Counter damage: ", "Phản đòn: "), t("Damage reduction: ", "Giảm sát thương: "),
				t("Move speed: ", "Tốc độ chạy: ") };
		// Twenty entries, each ending in ": ". The five bonus lines come first, then the same five
		// stats without "bonus", then ten other lines.
		charStatLabels = new String[] { t("Potential points: ", "Điểm tiềm năng: "), t("Strength bonus: ", "Thêm sức mạnh: "),
				t("Agility bonus: ", "Thêm thân pháp: "), t("Intellect bonus: ", "Thêm trí lực: "),
				t("Vitality bonus: ", "Thêm sinh lực: "), t("Spirit bonus: ", "Thêm tinh thần: "),
				t("Strength: ", "Sức mạnh: "), t("Agility: ", "Thân pháp: "), t("Intellect: ", "Trí lực: "),
				t("Vitality: ", "Sinh lực: "), t("Spirit: ", "Tinh thần: "), t("Daily tasks: ", "Nhiệm vụ ngày: "),
				t("Exp bonus: ", "Thêm kinh nghiệm: "), t("PK points: ", "Điểm PK: "), t("Honor: ", "Danh vọng: "),
				t("Clan: ", "Gia tộc: "), t("Coin bonus: ", "Thêm xu: "), t("Active points: ", "Điểm năng động: "),
				t("Drop bonus: ", "Thêm rơi đồ: "), t("Yen bonus: ", "Thêm yên: ") };
		// Entry 0 is no class. The rest come in blade and dart pairs per element, in the same
		// fire, water, wind order as systemNames.
		classNames = new String[] { t("No class", "Chưa vào phái"), t("Fire blade", "Kiếm hỏa"), t("Fire dart", "Phi tiêu hỏa"),
				t("Water blade", "Kiếm thủy"), t("Water dart", "Phi tiêu thủy"), t("Wind blade", "Kiếm phong"),
				t("Wind dart", "Phi tiêu phong") };
		// Twelve positional entries. Indices 9 and 10 hold the same "Follow" text, and both are
		// kept so the later entries keep their index.
		charMenuLabels = new String[] { t("Trade", "Giao dịch"), t("Invite to party", "Mời vào nhóm"),
				t("Challenge", "Thách đấu"), t("Private chat", "Nói chuyện riêng"), t("Info", "Thông tin"),
				t("Revive", "Hồi sinh"), t("View equipment", "Xem trang bị"), t("Add friend", "Kết bạn"),
				t("Invite to clan", "Mời vào gia tộc"), t("Follow", "Đi theo"), t("Follow", "Đi theo"),
				t("Auto revive", "Tự hồi sinh") };

		// Upgrade, gems, crystals and merging
		upgradeLevelLabel = t("Upgrade level", "Cấp nâng");
		// noUpgradeInfo and cannotUpgrade hold the same pair of texts.
		noUpgradeInfo = t("This item cannot be upgraded", "Vật phẩm này không thể nâng cấp");
		maxUpgradeReached = t("This item is fully upgraded", "Vật phẩm đã nâng cấp tối đa");
		cannotUpgrade = t("This item cannot be upgraded", "Vật phẩm này không thể nâng cấp");
		cannotUpgradeMsg = t("This item cannot be upgraded any further", "Vật phẩm này không thể nâng thêm");
		crystalSlotsFull = t("The crystal slots are full", "Các ô pha lê đã đầy");
		notUpgradeMaterial = t("This is not an upgrade material", "Đây không phải nguyên liệu nâng cấp");
		notAGem = t("Only gems can be placed here", "Chỉ có thể đặt ngọc vào đây");
		addGemLabel = t("Add gem", "Thêm ngọc");
		takeGemsLabel = t("Take gems out", "Lấy ngọc ra");
		mergeForbiddenItem = t("This item cannot be merged", "Không thể ghép vật phẩm này");
		needTwoItems = t("Put in at least two items", "Hãy đặt ít nhất hai vật phẩm");
		confirmMixedItems = t("Locked and unlocked items are mixed. Continue?", "Có cả vật phẩm khóa và không khóa. Tiếp tục?");
		tooManyMainItems = t("Only one main item can be used", "Chỉ được dùng một vật phẩm chính");
		tooManyMaterials = t("Too many materials", "Quá nhiều nguyên liệu");
		tooFewMaterials = t("At least 3 materials are needed", "Cần ít nhất 3 nguyên liệu");
		wrongMaterial = t("Wrong material for this item", "Sai nguyên liệu cho vật phẩm này");
		upgradeNoCoins = t("Not enough coins to upgrade", "Không đủ xu để nâng cấp");
		upgradeRequirement = t("Not enough gold to upgrade", "Không đủ lượng để nâng cấp");
		confirmHighRate = t("The success rate is very high. Upgrade now?", "Tỉ lệ thành công rất cao. Nâng cấp ngay?");
		lockedLabel = t("(locked)", "(khóa)");
		// Four stone grades in rising order.
		materialNames = new String[] { t("Stone", "Đá"), t("Low stone", "Đá cấp thấp"), t("Mid stone", "Đá cấp trung"),
				t("High stone", "Đá cấp cao") };
		// Entries 0 to 2 are one sentence split over three lines. Entry 3 stands alone and holds
		// the same pair as maxUpgradeReached.
		upgradeHints = new String[] { t("Put the item to upgrade", "Đặt vật phẩm cần nâng cấp"),
				t("and the upgrade stones", "cùng đá nâng cấp"), t("into the grid.", "vào các ô."),
				t("This item is fully upgraded", "Vật phẩm đã nâng cấp tối đa") };
		// Three lines that together form one sentence.
		emptyHints = new String[] { t("Put crystals in the grid", "Đặt pha lê vào các ô"),
				t("to combine them into", "để ghép thành"), t("a higher level crystal.", "pha lê cấp cao hơn.") };
		// Three lines: the first two form one sentence and the third notes the coin fee.
		gridHints = new String[] { t("Put the item to convert", "Đặt vật phẩm cần chuyển"),
				t("and its materials in the grid.", "cùng nguyên liệu vào các ô."),
				t("A fee in coins is charged.", "Sẽ tốn một khoản xu.") };

		// Skills
		requiredLabel = t("Required level", "Cấp yêu cầu");
		powerLabel = t("Power", "Sức mạnh");
		rangeLabel = t("Range", "Phạm vi");
		durationLabel = t("Duration", "Thời gian");
		// durationUnit holds the same pair as secondsUnit further down.
		durationUnit = t("s", "giây");
		shortcutText = t("Shortcut", "Phím tắt");
		shortcutSlotText = t("Slot", "Ô");
		skillPointsLabel = t("Skill points", "Điểm kỹ năng");
		maxLevelLabel = t("Max level", "Cấp tối đa");
		maxLevelText = t("Maximum level reached", "Đã đạt cấp tối đa");
		// Each carries one "%s". For example, nextLevelFormat with "30" in English gives "Requires
		// level 30".
		currentLevelFormat = t("Current level: %s", "Cấp hiện tại: %s");
		nextLevelFormat = t("Requires level %s", "Cần cấp %s");
		skillBlockedMsg = t("Skills cannot be used with this item", "Không thể dùng kỹ năng với vật phẩm này");
		mountSkillBlockedMsg = t("Skills cannot be used on this mount here", "Không thể dùng kỹ năng trên thú cưỡi ở đây");
		// Five skill kinds, passive first.
		skillTypes = new String[] { t("Passive skill", "Kỹ năng bị động"), t("Attack skill", "Kỹ năng tấn công"),
				t("Buff skill", "Kỹ năng hỗ trợ"), t("Support skill", "Kỹ năng phụ trợ"),
				t("Healing skill", "Kỹ năng hồi phục") };
		// Two three-entry lists with the same order. skillMenu names keys 7 to 9 and skillMenuAlt
		// names keys Q, W and E.
		skillMenu = new String[] { t("Key 7", "Phím 7"), t("Key 8", "Phím 8"), t("Key 9", "Phím 9") };
		skillMenuAlt = new String[] { t("Key Q", "Phím Q"), t("Key W", "Phím W"), t("Key E", "Phím E") };

		// Quests and tasks
		noTaskHint = t("Join a school to get new quests", "Hãy vào trường để nhận nhiệm vụ mới");
		// The numbered task texts skip 3. Each is its own field rather than a list entry.
		taskTypeText0 = t("Defeat", "Tiêu diệt");
		taskTypeText1 = t("Collect items from", "Thu thập vật phẩm từ");
		taskTypeText2 = t("Talk to the NPC", "Nói chuyện với NPC");
		taskTypeText4 = t("Defeat the elite", "Tiêu diệt tinh anh");
		taskTypeText5 = t("Defeat the boss", "Tiêu diệt trùm");
		taskTypeText6 = t("Reach the goal", "Hoàn thành mục tiêu");
		questHistoryLabel = t("Quest history", "Nhiệm vụ đã làm");
		questCloseLabel = t("Close", "Đóng");
		cancelQuestLabel = t("Cancel quest", "Hủy nhiệm vụ");
		taskLabel = t("Tasks", "Nhiệm vụ");
		// Entries 0 to 2 carry their own spaces and full stop, so text placed between them needs
		// none. Entry 3 is a separate full line.
		findNpcHint = new String[] { t("Go and meet ", "Hãy đi gặp "), t(" in ", " ở "), t(".", "."),
				t("Talk to the NPCs to get a new quest.", "Hãy nói chuyện với NPC để nhận nhiệm vụ mới.") };
		// Five labels, from main quest to trades.
		taskLabels = new String[] { t("Main quest", "Nhiệm vụ chính"), t("Side quest", "Nhiệm vụ phụ"),
				t("Daily quest", "Nhiệm vụ ngày"), t("Clan quest", "Nhiệm vụ gia tộc"), t("Trades", "Giao dịch") };

		// Chat channels; [0] is the channel name
		noTeamText = t("You are not in a party", "Bạn chưa có nhóm");
		noClanText = t("You are not in a clan", "Bạn chưa vào gia tộc");
		systemSenderName = t("System", "Hệ thống");
		// ChatManager names its four public tabs from entry 0 of these lists once, when its single
		// instance is made. A later load() in another language does not rename tabs that already
		// exist.
		worldChat = new String[] { t("World", "Thế giới") };
		teamChat = new String[] { t("Party", "Nhóm") };
		tradeChat = new String[] { t("Trade", "Giao dịch") };
		clanChat = new String[] { t("Clan", "Gia tộc") };

		// Friends, enemies and party
		chat = t("Chat", "Trò chuyện");
		trade = t("Trade", "Giao dịch");
		addFriend = t("Add friend", "Kết bạn");
		remove = t("Remove", "Xóa");
		// acceptRequest and declineRequest hold the same pairs as acceptLabel and declineLabel
		// above.
		acceptRequest = t("Accept", "Đồng ý");
		declineRequest = t("Decline", "Từ chối");
		friendRequest = t("request", "lời mời");
		buyLabel = t("Buy", "Mua");
		tradeDone = t("Trade complete", "Giao dịch thành công");
		tradeCancelled = t("Trade cancelled", "Giao dịch đã hủy");
		addFriendLabel = t("Add friend", "Kết bạn");
		profileLabel = t("Profile", "Hồ sơ");
		tradeLabel = t("Trade", "Giao dịch");
		// friendAddLabel shares addFriendLabel's English text but has its own Vietnamese text.
		friendAddLabel = t("Add friend", "Thêm bạn");
		friendRemoveLabel = t("Remove friend", "Xóa bạn");
		inviteQuestion = t("Invite this player?", "Mời người chơi này?");
		sortByName = t("Sort by name", "Xếp theo tên");
		sortByLevel = t("Sort by level", "Xếp theo cấp");
		sortByOnline = t("Online first", "Đang trực tuyến trước");
		friendsTitle = t("Friends", "Bạn bè");
		noFriendsText = t("No friends yet", "Chưa có bạn bè");
		noEnemiesText = t("No enemies", "Không có kẻ thù");
		partyTitle = t("Party", "Nhóm");
		notInPartyText = t("You are not in a party", "Bạn chưa có nhóm");
		// Eleven positional entries. socialOptions and memberActions below share several texts but
		// have their own order and length.
		menuLabels = new String[] { t("Info", "Thông tin"), t("Trade", "Giao dịch"), t("Party", "Nhóm"),
				t("Clan", "Gia tộc"), t("Duel", "Tỷ thí"), t("Follow", "Đi theo"), t("Chat", "Trò chuyện"),
				t("Add friend", "Kết bạn"), t("Block", "Chặn"), t("Report", "Báo cáo"), t("Clan notices", "Thông báo gia tộc") };
		socialOptions = new String[] { t("Info", "Thông tin"), t("Trade", "Giao dịch"), t("Party", "Nhóm"),
				t("Clan", "Gia tộc"), t("Duel", "Tỷ thí"), t("Follow", "Đi theo"), t("Enemies", "Kẻ thù"),
				t("Add friend", "Kết bạn") };
		memberActions = new String[] { t("Info", "Thông tin"), t("Trade", "Giao dịch"), t("Invite", "Mời"),
				t("Add friend", "Kết bạn"), t("Remove", "Xóa"), t("Block", "Chặn"), t("Chat", "Trò chuyện") };

		// Clan
		promoteLabel = t("Promote", "Thăng chức");
		demoteLabel = t("Demote", "Giáng chức");
		kickLabel = t("Kick", "Đuổi");
		leaveLabel = t("Leave clan", "Rời gia tộc");
		valueLabel = t("Level", "Cấp");
		pointUnit = t("pts", "điểm");
		noDataText = t("No data", "Không có dữ liệu");
		// Five menus from leader down to member, while gradeLabels below lists four grades from
		// leader down. infoLines runs the other way, from member up to leader.
		levelLabels = new String[] { t("Leader menu", "Menu tộc trưởng"), t("Vice leader menu", "Menu tộc phó"),
				t("Elder menu", "Menu trưởng lão"), t("Elite menu", "Menu tinh anh"), t("Member menu", "Menu thành viên") };
		tipTexts = new String[] { t("Info", "Thông tin"), t("Members", "Thành viên"), t("Notice", "Thông báo"),
				t("Enter code", "Nhập mã") };
		memberLabels = new String[] { t("Member", "Thành viên"), t("Make vice leader", "Phong tộc phó"),
				t("Make elder", "Phong trưởng lão") };
		infoLabels = new String[] { t("Clan: ", "Gia tộc: "), t("Rank: ", "Hạng: "), t("Members: ", "Thành viên: "),
				t("Level: ", "Cấp: "), t("Exp: ", "Kinh nghiệm: "), t("Funds: ", "Ngân sách: "), t("Info: ", "Thông tin: "),
				t("Contribution: ", "Cống hiến: "), t("Weekly funds: ", "Ngân sách tuần: "), t("Rewards: ", "Phần thưởng: "),
				t("Clan points: ", "Điểm gia tộc: "), t("Note: ", "Ghi chú: "), t("Bonus points: ", "Điểm thưởng: ") };
		clanTabs = new String[] { t("Clan", "Gia tộc"), t("Members", "Thành viên"), t("Store", "Kho"),
				t("Notice", "Thông báo") };
		gradeLabels = new String[] { t("Leader", "Tộc trưởng"), t("Vice", "Tộc phó"), t("Elder", "Trưởng lão"),
				t("Elite", "Tinh anh") };
		// Five rows, each a grade and its right, ordered member first and leader last.
		infoLines = new String[][] {
				{ t("Member", "Thành viên"), t("Can chat and donate", "Được trò chuyện và đóng góp") },
				{ t("Elite", "Tinh anh"), t("Can join clan battles", "Được tham gia chiến gia tộc") },
				{ t("Elder", "Trưởng lão"), t("Can accept new members", "Được duyệt thành viên mới") },
				{ t("Vice leader", "Tộc phó"), t("Can manage the members", "Được quản lý thành viên") },
				{ t("Leader", "Tộc trưởng"), t("Can manage the whole clan", "Được quản lý toàn gia tộc") } };

		// Market, shop stall and trade
		ownerLabel = t("Seller", "Người bán");
		// One notice split into two fields, "Ending" and "soon".
		expiringSoonText = t("Ending", "Sắp");
		expiringSoonDetail = t("soon", "hết hạn");
		remainingLabel = t("On sale", "Đang bán");
		noEntriesText = t("No items for sale", "Không có vật phẩm nào được bán");
		sortPriceLabel = t("Sort by price", "Xếp theo giá");
		sortNameLabel = t("Sort by name", "Xếp theo tên");
		sortLevelLabel = t("Sort by level", "Xếp theo cấp");
		// waitPrefix and secondsUnit are separate texts, with no "%s" pattern joining them.
		waitPrefix = t("Wait", "Chờ");
		secondsUnit = t("s", "giây");
		tradeHint = t("Add items, then lock the trade", "Thêm vật phẩm rồi khóa giao dịch");
		rightLabel = t("Use", "Dùng");
		noAccessoryText = t("You have no accessories", "Bạn không có phụ kiện nào");
		noHelmetText = t("You have no helmets", "Bạn không có mũ nào");
		livesLabel = t("Turns: ", "Lượt: ");

		// Dialogs: inputs, amounts, top-up card, PIN lock
		inputTitle = t("Card type", "Loại thẻ");
		// These input fields hold titles and prompts for the card top-up and payment report. Each
		// field's text names its own input.
		inputHint = t("Card value", "Mệnh giá");
		inputPrompt = t("Top up with a card", "Nạp bằng thẻ");
		altInputTitle = t("Serial", "Số seri");
		altInputHint = t("Time", "Thời gian");
		altInputPrompt = t("Report a payment", "Báo cáo nạp tiền");
		quitConfirm = t("Do you want to log out?", "Bạn có muốn thoát không?");
		msgInvalidAmount = t("Invalid amount", "Số lượng không hợp lệ");
		msgConfirmSend = t("Send this message?", "Gửi tin nhắn này?");
		msgAmountTooLarge = t("You do not have that many", "Bạn không có nhiều như vậy");
		msgConfirmAmount = t("Confirm this amount?", "Xác nhận số lượng này?");
		lockOnLabel = t("Turn on lock", "Bật khóa");
		lockOffLabel = t("Turn off lock", "Tắt khóa");
		resetPinLabel = t("Reset PIN", "Đặt lại mã PIN");
		// Despite its name, detailLabel holds the change-PIN text.
		detailLabel = t("Change PIN", "Đổi mã PIN");

		// Texts of the game screen's command handler
		txtSetPrice = t("Set price", "Đặt giá");
		txtUnlock = t("Unlock", "Mở khóa");
		txtRemove = t("Remove", "Xóa");
		txtClose = t("Close", "Đóng");
		txtInvalidValue = t("Invalid value", "Giá trị không hợp lệ");
		txtAlreadyHere = t("You are already here", "Bạn đang ở đây rồi");
		txtInvite = t("Invite", "Mời");
		txtConfirmLevel = t("Confirm the new level?", "Xác nhận cấp mới?");
		txtEnterCode = t("Enter the code", "Nhập mã");
		txtMissingItem = t("You do not have the needed item", "Bạn không có vật phẩm cần thiết");
		// Both confirmations carry one "%s" for the price. With language 0 and "500",
		// txtConfirmPrice gives "Bán với giá 500 xu?".
		txtConfirmPrice = t("Sell for %s coins?", "Bán với giá %s xu?");
		txtConfirmRemove = t("Remove this item priced %s coins?", "Gỡ vật phẩm giá %s xu?");
		txtConfirmDelete = t("Delete this item?", "Xóa vật phẩm này?");
		txtAgree = t("Agree", "Đồng ý");
		// These option labels end in ": " and are separate from the on and off texts txtOn and
		// txtOff just below.
		txtOptionNotify = t("Notifications: ", "Thông báo: ");
		txtOptionSound = t("Sound: ", "Âm thanh: ");
		txtOn = t("on", "bật");
		txtOff = t("off", "tắt");
		txtEnterCardType = t("Enter the card type", "Hãy nhập loại thẻ");
		txtEnterCardValue = t("Enter the card value", "Hãy nhập mệnh giá");
		txtEnterSerial = t("Enter the serial number", "Hãy nhập số seri");
		txtEnterTime = t("Enter the time", "Hãy nhập thời gian");
		// The two phone texts are separate fields, one a prompt and one for an empty entry.
		txtEnterPhone = t("Enter your phone number", "Nhập số điện thoại");
		txtPhoneEmpty = t("The phone number is empty", "Chưa nhập số điện thoại");
		txtEnterMessage = t("Enter a message", "Nhập tin nhắn");
		txtConfirmSend = t("Message to send", "Nội dung cần gửi");
		txtConfirmBlock = t("Block this player?", "Chặn người chơi này?");
		txtConfirmKick = t("Remove this member from the clan?", "Đuổi thành viên này khỏi gia tộc?");
		txtOptionFirst = t("Invite", "Mời");
		txtOptionSecond = t("Ignore", "Bỏ qua");
		txtConfirmBuy = t("Buy this?", "Mua vật phẩm này?");
		// This question and the PIN prompts below are each separate texts rather than "%s"
		// patterns.
		txtConfirmReset = t("Turn the lock on with a new PIN?", "Bật khóa với mã PIN mới?");
		txtEnterPin = t("Enter your PIN", "Nhập mã PIN");
		txtOldPin = t("Old PIN", "Mã cũ");
		txtNewPin = t("New PIN", "Mã mới");

		// Settings and top-up menus
		topUpLabel = t("Top up", "Nạp tiền");
		smsLabel = t("Top up by SMS", "Nạp bằng SMS");
		phoneLabel = t("Register a phone", "Đăng ký số điện thoại");
		msgSmsSent = t("The SMS was sent", "Đã gửi tin nhắn");
		msgSmsFailed = t("The SMS could not be sent", "Không gửi được tin nhắn");
		// speedNames holds three speeds from slow to fast. topUpNames holds a single entry.
		speedNames = new String[] { t("Slow", "Chậm"), t("Normal", "Thường"), t("Fast", "Nhanh") };
		topUpNames = new String[] { t("10 gold (store)", "10 vàng (cửa hàng)") };
	}
}
