/*
 * Drives a six-row bonus menu and the paid flows behind it. openBonusMenu pushes the current
 * screen onto GameScreen.screenStack, switches to screen 84 and pauses. paintBonusMenu then draws
 * the list each frame, and handleBonusKey moves selectedIndex or runs the chosen row. Each flow
 * asks Dialog2.confirm with its own code plus codeSuffix; on true it changes GameScreen statics,
 * and most also save through a new AutoSaver and open a result dialog. loadBonusState restores the
 * stored flags from records whose keys begin with Display.storePrefix.
 */
import javax.microedition.lcdui.Graphics;

public final class BonusMenu {
	/**
	 * Highlighted row. The wrap-around in handleBonusKey keeps it within 0..menuLabels.length-1,
	 * and openBonusMenu resets it to 0.
	 */
	private static int selectedIndex;
	static boolean ready;
	static boolean active;
	static boolean pressed;
	static boolean done;
	static boolean unlocked;
	static boolean paid;
	static boolean locked;
	static boolean revived;
	static int count;
	static int lastAction;
	/**
	 * Suffix of the jqid record that unlockByMessage checks and sets. loadBonusState resets it to
	 * 0, and each confirmed unlock advances it, so the next call checks a new record.
	 */
	static int unlockCount;
	static String message;
	static String prefix;
	static String title;
	/**
	 * Character passed to reviveTeam, held while its confirm dialog is open and set back to null
	 * on either outcome.
	 */
	static Character currentBattler;
	static int targetId;
	/**
	 * The count of these labels sets both the wrap range of selectedIndex and the menu height in
	 * paintBonusMenu.
	 */
	private static String[] menuLabels;
	/**
	 * Appended to every code given to Dialog2.confirm, so "##13" becomes "##1301".
	 */
	private static String codeSuffix;
	static int pending;

	static {
		BonusMenu.selectedIndex = 0;
		BonusMenu.ready = false;
		BonusMenu.count = 0;
		BonusMenu.locked = false;
		BonusMenu.currentBattler = null;
		BonusMenu.targetId = -1;
		BonusMenu.menuLabels = new String[] { "\u5956\u52b1\u7ffb\u500d", "\u58F0\u671B", "\u8FDE\u5347\u4E94\u7EA7", "\u5151\u6362\u94F6\u4E24", "\u4E0D\u9047\u654C/\u5F00", "\u9876\u7EA7\u5957\u88C5" };
		BonusMenu.codeSuffix = "01";
	}

	/**
	 * If record jqid<unlockCount> already holds "true", it branches at once with true and shows no
	 * dialog. Otherwise it asks Dialog2.confirm. m.branch always gets m's target coordinates and
	 * pendingScreen, and the last argument tells whether the unlock happened.
	 */
	static void unlockByMessage(final GameScreen m, final int gameId) {
		final String r = ImageUtil.readRecord(String.valueOf(Display.storePrefix) + "jqid" + BonusMenu.unlockCount);
		if (r != null && r.equals("true")) {
			m.branch(m.targetX, m.targetY, GameScreen.pendingScreen, true);
			return;
		}
		if (Dialog2.confirm(GameScreen.canvas.midlet, GameScreen.canvas, "\u53D1\u9001\u4FE1\u606F\u6C38\u4E45\u6FC0\u6D3B\u6E38\u620F\uFF0C", gameId, 0, Display.storePrefix, "##01" + BonusMenu.codeSuffix)) {
			GameScreen.exitRequested = true;
			// The record is written before the increment, so the key matches the count checked
			// above. With unlockCount 0 this sets jqid0, and the next call checks jqid1.
			ImageUtil.writeRecord(String.valueOf(Display.storePrefix) + "jqid" + BonusMenu.unlockCount, "true");
			++BonusMenu.unlockCount;
			m.branch(m.targetX, m.targetY, GameScreen.pendingScreen, true);
		}
		else {
			m.branch(m.targetX, m.targetY, GameScreen.pendingScreen, false);
		}
	}

	/**
	 * Keys -1 and 50 move up and keys -2 and 56 move down, both wrapping. Key -7 clears
	 * GameScreen.paused, which paintBonusMenu checks before popping the screen. Keys -6, -5 and 53
	 * run the selected row, and all other codes are ignored.
	 */
	static void handleBonusKey(final int keyCode, final GameScreen m) {
		switch (keyCode) {
		case -1:
		case 50: {
			// With six labels, moving up from 0 gives -1, which wraps to 5.
			--BonusMenu.selectedIndex;
			if (BonusMenu.selectedIndex < 0) {
				BonusMenu.selectedIndex = BonusMenu.menuLabels.length - 1;
				break;
			}
			break;
		}
		case -2:
		case 56: {
			// Moving down from 5 reaches 6, equal to the length, and wraps to 0.
			++BonusMenu.selectedIndex;
			if (BonusMenu.selectedIndex >= BonusMenu.menuLabels.length) {
				BonusMenu.selectedIndex = 0;
				break;
			}
			break;
		}
		case -7: {
			GameScreen.paused = false;
			break;
		}
		case -6:
		case -5:
		case 53: {
			switch (BonusMenu.selectedIndex) {
			case 0: {
				// A rateMultiplier above 1 means this row was already taken, so only a notice
				// opens and confirm is not called.
				if (GameScreen.rateMultiplier > 1) {
					GameScreen.openDialog("\u5DF2\u5F00\u901A\u8FC7\u5956\u52B1\u7FFB\u500D\uFF0C\u65E0\u9700\u5F00\u901A", null);
					break;
				}
				// The prompt shows the values one step up; with rateMultiplier 1 the first number
				// is 2, and the second number comes from expRate.
				final boolean confirmed = Dialog2.confirm(GameScreen.canvas.midlet, GameScreen.canvas, "\u6218\u6597\u80DC\u5229\u540E\u83B7\u5F97\u7684\u7ECF\u9A8C\u7FFB" + (GameScreen.rateMultiplier + 1) + "\u500D\uFF0C\u94F6\u4E24\u7FFB" + (GameScreen.expRate + 1) + "\u500D", 2, 0, Display.storePrefix, "##13" + BonusMenu.codeSuffix);
				if (confirmed) {
					// All three rates rise together, but only rateMultiplier is written to jyfb.
					// loadBonusState later sets expRate and dropRate from that same value.
					++GameScreen.rateMultiplier;
					++GameScreen.expRate;
					++GameScreen.dropRate;
					final AutoSaver au = new AutoSaver(m, GameScreen.canvas);
					au.save(false);
					ImageUtil.writeRecord(String.valueOf(Display.storePrefix) + "jyfb", new StringBuilder().append(GameScreen.rateMultiplier).toString());
					GameScreen.openDialog("\u5DF2\u7ECF\u5F00\u542F\u6218\u6597\u80DC\u5229\u540E\u83B7\u5F97\u7684\u7ECF\u9A8C\u3001\u94F6\u4E24\u7FFB" + GameScreen.rateMultiplier + "\u500D\uFF01\u81EA\u52A8\u4FDD\u5B58\u5B8C\u6BD5", null);
					break;
				}
				GameScreen.openDialog("\u4FE1\u606F\u53D1\u9001\u5931\u8D25\uFF0C\u8BF7\u91CD\u65B0\u53D1\u9001\u3002", null);
				break;
			}
			case 1: {
				grantReputation(m);
				break;
			}
			case 2: {
				final boolean confirmed = Dialog2.confirm(GameScreen.canvas.midlet, GameScreen.canvas, "\u5168\u4F53\u6210\u5458\u7B49\u7EA7\u63D0\u53475\u7EA7\uFF0C", 2, 0, Display.storePrefix, "##15" + BonusMenu.codeSuffix);
				if (confirmed) {
					// markAllReady runs five times for each confirmed purchase.
					for (byte i = 0; i < 5; ++i) {
						m.markAllReady();
					}
					final AutoSaver au2 = new AutoSaver(m, GameScreen.canvas);
					au2.save(false);
					GameScreen.openDialog("\u7B49\u7EA7\u5DF2\u7ECF\u5168\u90E8\u63D0\u5347\uFF01\u81EA\u52A8\u4FDD\u5B58\u5B8C\u6BD5", null);
					break;
				}
				GameScreen.openDialog("\u4FE1\u606F\u53D1\u9001\u5931\u8D25\uFF0C\u8BF7\u91CD\u65B0\u53D1\u9001\u3002", null);
				break;
			}
			case 3: {
				final boolean confirmed = Dialog2.confirm(GameScreen.canvas.midlet, GameScreen.canvas, "\u5151\u636210000\u94F6\u4E24\uFF0C", 2, 0, Display.storePrefix, "##06" + BonusMenu.codeSuffix);
				if (confirmed) {
					// Both the balance and the running total goldEarned rise by 10000, the same
					// amounts exchangeSilver adds.
					GameScreen.gold += 10000L;
					GameScreen.goldEarned += 10000L;
					final AutoSaver au3 = new AutoSaver(m, GameScreen.canvas);
					au3.save(false);
					GameScreen.openDialog("\u589E\u52A010000\u94F6\u4E24\uFF01\u81EA\u52A8\u4FDD\u5B58\u5B8C\u6BD5", null);
					break;
				}
				GameScreen.openDialog("\u4FE1\u606F\u53D1\u9001\u5931\u8D25\uFF0C\u8BF7\u91CD\u65B0\u53D1\u9001\u3002", null);
				break;
			}
			case 4: {
				// dirty is the flag set by enableNoEncounter and restored by loadBonusState, so a
				// second purchase is refused with a notice.
				if (GameScreen.dirty) {
					GameScreen.openDialog("\u5DF2\u7ECF\u5B66\u4F1A\u4E0D\u9047\u654C\u529F\u80FD\uFF01\u65E0\u9700\u91CD\u590D\u5B66\u4E60,\u63093\u952E\u4F7F\u7528\uFF01", null);
					break;
				}
				enableNoEncounter(m);
				break;
			}
			case 5: {
				// The current screen is pushed as "<screenId>@0", the same form openBonusMenu
				// uses. m.state is then reset to 0 before the switch to screen 123; buyTopSet
				// reads m.state as its row into ids.
				final String history4 = String.valueOf(GameScreen.screenId) + "@0";
				GameScreen.screenStack.addElement(history4);
				m.state = 0;
				GameScreen.screenId = 123;
				break;
			}
			}
			break;
		}
		}
	}

	/**
	 * On confirm it sets GameScreen.dirty, saves, writes the jynt record and requests exit.
	 * loadBonusState only checks that jynt is non-empty on the next load.
	 */
	public static void enableNoEncounter(final GameScreen m) {
		final boolean confirmed = Dialog2.confirm(GameScreen.canvas.midlet, GameScreen.canvas, "\u5F00\u542F\u4E0D\u9047\u654C\uFF0C\u52A9\u60A8\u7EB5\u6A2A\u6B66\u6797\uFF01", 2, 0, Display.storePrefix, "##21" + BonusMenu.codeSuffix);
		if (confirmed) {
			GameScreen.dirty = true;
			final AutoSaver au = new AutoSaver(m, GameScreen.canvas);
			au.save(false);
			ImageUtil.writeRecord(String.valueOf(Display.storePrefix) + "jynt", "\u5F00\u542F");
			GameScreen.openDialog("\u5DF2\u7ECF\u6210\u529F\u5F00\u542F\u4E0D\u9047\u654C\u529F\u80FD\uFF0C\u63093\u952E\u53EF\u4EE5\u4F7F\u7528\uFF01\u81EA\u52A8\u4FDD\u5B58\u5B8C\u6BD5", null);
			GameScreen.exitRequested = true;
		}
		else {
			GameScreen.openDialog("\u4FE1\u606F\u53D1\u9001\u5931\u8D25\uFF0C\u8BF7\u91CD\u65B0\u53D1\u9001\u3002", null);
		}
	}

	/**
	 * The height is 60 plus one row pitch per label, but never less than 208; when raised, rows
	 * are spaced (208-60)/length apart. With a 12-pixel font and six labels, 40+16*6+20=156 is
	 * lifted to 208, and the rows sit 148/6=24 apart. The panel contents are drawn only once
	 * drawZoomPanel returns true.
	 */
	static void paintBonusMenu(final Graphics g) {
		GameScreen.drawBackground(g);
		final int labelHeight = Display.font.getHeight();
		final int itemSpacing = labelHeight + 4;
		int menuHeight = 40 + itemSpacing * BonusMenu.menuLabels.length + 20;
		int menuItemHeight = labelHeight + 4;
		final int MAX_HEIGHT = 208;
		if (menuHeight < MAX_HEIGHT) {
			menuHeight = MAX_HEIGHT;
			menuItemHeight = (MAX_HEIGHT - 60) / BonusMenu.menuLabels.length;
		}
		final int menuWidth = 176;
		final int menuX = (Display.screenWidth - menuWidth) >> 1;
		final int menuY = (Display.screenHeight - menuHeight) >> 1;
		if (GameScreen.drawZoomPanel(g, menuWidth, menuHeight)) {
			// Setting fadeStep to 5 while the panel is shown stops the pop check at the end from
			// firing in the same frame.
			GameScreen.fadeStep = 5;
			GameScreen.drawPanel(g, menuX, menuY, menuWidth, menuHeight);
			final int logoWidth = 33;
			final int logoHeight = 14;
			ImageUtil.drawRegion(g, GameScreen.downImages[0], 33, 70, logoWidth, logoHeight, 0, (Display.screenWidth - logoWidth) / 2, menuY + 15, 0);
			final String title = "\u7ECF\u9A8C\u7FFB\u500D";
			// Every label is drawn at the x that centres the title string, not its own width, so
			// all labels share one left edge.
			final int titleX = menuX + (menuWidth - Display.font.stringWidth(title)) / 2;
			for (byte i = 0; i < BonusMenu.menuLabels.length; ++i) {
				final int itemY = menuY + 50 + i * menuItemHeight;
				// The selected row swaps to a different fill and text colour pair.
				if (i == BonusMenu.selectedIndex) {
					g.setColor(5874584);
					g.fillRect(menuX + 25, itemY, menuWidth - 50, labelHeight);
					g.setColor(13238164);
					g.drawString(BonusMenu.menuLabels[i], titleX, itemY, 0);
				}
				else {
					g.setColor(13164452);
					g.fillRect(menuX + 25, itemY, menuWidth - 50, labelHeight);
					g.setColor(5401979);
					g.drawString(BonusMenu.menuLabels[i], titleX, itemY, 0);
				}
			}
		}
		// The saved screen is popped only after key -7 has cleared paused and fadeStep equals 1.
		if (!GameScreen.paused && GameScreen.fadeStep == 1) {
			GameScreen.popState();
		}
		GameScreen.drawCornerIcons(g, true);
	}

	/**
	 * It pushes the entry for the current screen and resets the highlight to the first row.
	 * Setting paused keeps paintBonusMenu from popping the menu on its first frame.
	 */
	public static void openBonusMenu() {
		GameScreen.screenStack.addElement(String.valueOf(GameScreen.screenId) + "@0");
		GameScreen.screenId = 84;
		BonusMenu.selectedIndex = 0;
		GameScreen.fadeStep = 1;
		GameScreen.paused = true;
	}

	/**
	 * Reached from menu row 1. On confirm it adds 100 through m.addReputation, saves and sets
	 * exitRequested.
	 */
	public static void grantReputation(final GameScreen m) {
		final boolean confirmed = Dialog2.confirm(GameScreen.canvas.midlet, GameScreen.canvas, "\u83B7\u5F97\u989D\u5916\u58F0\u671B100\u679A,", 2, 0, Display.storePrefix, "##03" + BonusMenu.codeSuffix);
		if (confirmed) {
			m.addReputation(100);
			final AutoSaver au = new AutoSaver(m, GameScreen.canvas);
			au.save(false);
			GameScreen.openDialog("\u83B7\u5F97\u58F0\u671B100\u679A\uFF0C\u8C22\u8C22\uFF01\u81EA\u52A8\u4FDD\u5B58\u5B8C\u6BD5", null);
			GameScreen.exitRequested = true;
		}
		else {
			GameScreen.openDialog("\u4FE1\u606F\u53D1\u9001\u5931\u8D25\uFF0C\u8BF7\u91CD\u65B0\u53D1\u9001\u3002", null);
		}
	}

	/**
	 * Adds the same 10000 to gold and goldEarned as menu row 3, but with its own prompt, and it
	 * also sets exitRequested, which row 3 does not.
	 */
	public static void exchangeSilver(final GameScreen m) {
		final boolean confirmed = Dialog2.confirm(GameScreen.canvas.midlet, GameScreen.canvas, "\u94F6\u4E24\u4E0D\u591F\uFF0C\u5151\u636210000\u94F6\u4E24\uFF0C", 2, 0, Display.storePrefix, "##06" + BonusMenu.codeSuffix);
		if (confirmed) {
			GameScreen.gold += 10000L;
			GameScreen.goldEarned += 10000L;
			final AutoSaver au = new AutoSaver(m, GameScreen.canvas);
			au.save(false);
			GameScreen.openDialog("\u94F6\u4E24\u5DF2\u7ECF\u589E\u52A0\uFF0C\u8C22\u8C22\uFF01\u81EA\u52A8\u4FDD\u5B58\u5B8C\u6BD5", null);
			GameScreen.exitRequested = true;
		}
		else {
			GameScreen.openDialog("\u4FE1\u606F\u53D1\u9001\u5931\u8D25\uFF0C\u8BF7\u91CD\u65B0\u53D1\u9001\u3002", null);
		}
	}

	/**
	 * m.state picks a row of ids and must be 0, 1 or 2. Each of the four ids becomes an item
	 * through m.newItem with Item.defaultCount and goes to m.addToBucket. The jqtz record is
	 * written after the save.
	 */
	public static void buyTopSet(final GameScreen m) {
		final boolean confirmed = Dialog2.confirm(GameScreen.canvas.midlet, GameScreen.canvas, "\u8D2D\u4E70\u9876\u7EA7\u5957\u88C5,", 2, 0, Display.storePrefix, "##04" + BonusMenu.codeSuffix);
		if (confirmed) {
			// one equipment set per mode
			final int[][] ids = {
				{ 130, 215, 218, 221 },
				{ 132, 217, 220, 223 },
				{ 131, 216, 219, 222 }
			};
			for (byte i = 0; i < ids[m.state].length; ++i) {
				m.addToBucket(m.newItem(ids[m.state][i], Item.defaultCount(ids[m.state][i], m)));
			}
			final AutoSaver au = new AutoSaver(m, GameScreen.canvas);
			au.save(false);
			ImageUtil.writeRecord(String.valueOf(Display.storePrefix) + "jqtz", "true");
			GameScreen.openDialog("\u5DF2\u7ECF\u6210\u529F\u8D2D\u4E70\u5957\u88C5\uFF01\u81EA\u52A8\u4FDD\u5B58\u5B8C\u6BD5", null);
		}
		else {
			GameScreen.openDialog("\u4FE1\u606F\u53D1\u9001\u5931\u8D25\uFF0C\u8BF7\u91CD\u65B0\u53D1\u9001\u3002", null);
		}
	}

	/**
	 * On confirm every party member is revived: maxHp is set to baseHp, hp to fullHp, effects and
	 * energy are cleared, and a notice opens for each member; m.spawnCount becomes 1. On refusal
	 * the stored battler goes to Character.cancelRevive. No AutoSaver runs here.
	 */
	public static void reviveTeam(final GameScreen m, final Character c) {
		BonusMenu.currentBattler = c;
		final boolean confirmed = Dialog2.confirm(GameScreen.canvas.midlet, GameScreen.canvas, String.valueOf(m.displayName(c, true)) + "\u6211\u65B9\u5168\u4F53\u9635\u4EA1\uFF0C\u53D1\u9001\u77ED\u4FE1\u53EF\u4F7F\u6211\u65B9\u5168\u4F53\u590D\u6D3B\uFF0C\u751F\u547D\u5168\u6EE1\uFF0C\u672C\u6B21\u6218\u6597\u5F3A\u5236\u80DC\u5229\uFF0C\u5E76\u53EF\u83B7\u8D6050\u679A\u58F0\u671B\u4EE5\u53CA2000\u94F6\u4E24", 2, 0, Display.storePrefix, "##02" + BonusMenu.codeSuffix);
		if (confirmed) {
			m.addReputation(50);
			GameScreen.gold += 2000L;
			GameScreen.goldEarned += 2000L;
			for (byte i = 0; i < m.party.size(); ++i) {
				final Character tmp = (Character) m.party.elementAt(i);
				tmp.alive = true;
				tmp.maxHp = tmp.baseHp;
				tmp.hp = tmp.fullHp;
				tmp.effects.removeAllElements();
				tmp.energy = 0;
				// turnCount is static, so resetting it on each pass has the same effect as
				// resetting it once.
				Character.turnCount = 0;
				Character.refreshStats(tmp);
				// leftOffsets may be shorter than the party; members past its end get no offset
				// reset.
				if (i < m.leftOffsets.length) {
					m.leftOffsets[i] = 0;
				}
				GameScreen.openDialog(String.valueOf(m.displayName(tmp, true)) + "\u5DF2\u7ECF\u590D\u6D3B", null);
			}
			m.spawnCount = 1;
			BonusMenu.currentBattler = null;
		}
		else {
			Character.cancelRevive(BonusMenu.currentBattler);
			BonusMenu.currentBattler = null;
		}
	}

	/**
	 * A numeric jyfb sets rateMultiplier, expRate and dropRate to one value. Any non-empty jynt
	 * sets dirty, and key equal to "1" sets loaded2. Missing or empty records leave those statics
	 * unchanged. A jyfb that is not a decimal integer makes Integer.parseInt throw
	 * NumberFormatException.
	 */
	static void loadBonusState() {
		BonusMenu.unlockCount = 0;
		final String jyfb = ImageUtil.readRecord(String.valueOf(Display.storePrefix) + "jyfb");
		if (jyfb != null && !jyfb.equals("")) {
			GameScreen.rateMultiplier = Integer.parseInt(jyfb);
			GameScreen.dropRate = (GameScreen.expRate = Integer.parseInt(jyfb));
		}
		final String nt = ImageUtil.readRecord(String.valueOf(Display.storePrefix) + "jynt");
		if (nt != null && !nt.equals("")) {
			GameScreen.dirty = true;
		}
		final String key = ImageUtil.readRecord(String.valueOf(Display.storePrefix) + "key");
		if (key != null && !key.equals("") && key.equals("1")) {
			GameScreen.loaded2 = true;
		}
	}
}
