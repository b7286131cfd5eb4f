import java.util.Random;
import java.util.Vector;
import javax.microedition.lcdui.Image;

public final class GameScreen implements Scene {
	int counter = 0;
	static int[] optionEnabled = {-1, -1, -1, -1, -1};
	static int pendingSkillId;
	int[][] unitPositions = {{1, 0}, {4, 0}, {2, 0}, {3, 0}};
	boolean[] slotFlags = {true, true, true};
	boolean skipAll = false;
	static boolean[] isMultiTarget;
	static GameScreen instance = null;
	static Display canvas = null;
	public static int MAX_PLAYERS = 3;
	boolean canPressExtra;
	static boolean transferActive = false;
	static int gameSpeedMultiplier = 1;
	static long gold = 0L;
	static long lastTick = 0L;
	int reputation;
	private static int actionListFocus = 0;     // 操作菜单当前选项
	static int level = 0;
	boolean confirmed;
	int state;
	private int selectedIndex;     // 当前队员
	private int subRowIndex;       // 装备栏位（4=参战切换）
	private int tabIndex;          // 装备选项光标
	private int subRowIndex2;      // 可选装备列表光标
	boolean busy;
	boolean dirty2;
	static int pendingCount = 0;
	static Random random = new Random();
	static int frame = 0;
	static int screenId = 0;
	static Image cachedImage = null;
	Character player;
	Vector partySlots;
	static Vector history2 = new Vector();
	Cursor bottomBar;
	private String[] tabNames;
	String[] actions2;
	static Vector[] bags = new Vector[0];
	static boolean confirmPending = false;
	private Image[] icons;
	private Character currentActor;
	private Animation heroAnim;

	private void initMenu() {
		history2.addElement(new StringBuffer().append(screenId).append("@0").toString());
		state = 0;
		selectedIndex = 0;
		currentActor = (Character) partySlots.elementAt(state);
		MenuScreen.helpLines = null;
		MenuScreen.lineOffset = 0;

		Character hero = (Character) partySlots.elementAt(0);
		heroAnim = Character.loadAnimation(hero.classId, this);

		screenId = 129;
		loadImages(6, true, true);
		loadImages(7, true, true);
		loadImages(8, true, true);
		loadImages(14, true, true);
		loadImages(15, true, true);
		loadImages(5, false, true);
		loadImages(7, false, true);
		loadImages(8, false, true);
		loadImages(9, false, true);
	}

	private void buildEquipOptions(int slot) {
		Vector keys = new Vector();
		if (slot == 0) {// 栏位已有装备：更换 / 卸下
			keys.addElement("更换装备");
			keys.addElement("卸下装备");
		}
		if (slot == 1) {// 从列表选中装备：替换 / 丢弃
			keys.addElement("替换装备");
			keys.addElement("丢弃装备");
		}
		tabNames = new String[keys.size()];
		keys.copyInto(tabNames);
		keys.removeAllElements();
	}

	private void handleActionKey(int key) {
		switch (key) {
		case -1:
		case 50:
			// 上
			if (--actionListFocus < 0) {
				actionListFocus = actions2.length - 1;
				return;
			}
			break;
		case -2:
		case 56:
			// 下
			if (++actionListFocus >= actions2.length) {
				actionListFocus = 0;
				return;
			}
			break;
		case -5:
		case -6:
		case 53:
			// 确定
			String action = actions2[actionListFocus];
			if (action.equals("状态属性")) {
				partySlots.elementAt(state);
				return;
			} else if (action.equals("取消")) {
				level = 0;
				actionListFocus = 0;
				actions2 = null;
				pop();
			}
			break;
		case -7:
			// 取消
			level = 0;
			actionListFocus = 0;
			actions2 = null;
			pop();
			return;
		default:
			return;
		}
	}

	/**
	 * 处理队员状态/装备界面的按键。
	 * state: 0=选择队员, 1=选择装备栏位, 2=装备选项, 3=可选装备列表
	 */
	private void handleMainKey(int key) {
		MenuScreen.helpLines = null;
		switch (key) {
		case -1: // 上
		case 50:
			if (state == 0) {
				selectedIndex--;
				if (selectedIndex < 0) selectedIndex = partySlots.size() - 1;
				heroAnim = Character.loadAnimation(currentActor.classId, this);
				break;
			}
			if (state == 1) {
				if (subRowIndex != 0 && subRowIndex != 1) {
					if (subRowIndex == 2 || subRowIndex == 3 || subRowIndex == 4) {
						subRowIndex -= 2;
					}
				} else {
					subRowIndex = 4;
				}
				MenuScreen.helpLines = null;
				break;
			}
			if (state == 2) {
				tabIndex--;
				if (tabIndex < 0) tabIndex = 1;
				break;
			}
			if (state == 3) {
				subRowIndex2 -= 5;
				if (subRowIndex2 < 0) subRowIndex2 = 0;
			}
			break;
		case -2: // 下
		case 56:
			if (state == 0) {
				state = 1;
				subRowIndex = 0;
				break;
			}
			if (state == 1) {
				if (subRowIndex != 0 && subRowIndex != 1 && subRowIndex != 2) {
					if (subRowIndex == 3) {
						subRowIndex++;
					} else if (subRowIndex == 4) {
						subRowIndex = 0;
					}
				} else {
					subRowIndex += 2;
				}
				MenuScreen.helpLines = null;
				break;
			}
			if (state == 2) {
				tabIndex++;
				if (tabIndex > 1) tabIndex = 0;
				break;
			}
			if (state == 3) {
				subRowIndex2 += 5;
				if (subRowIndex2 >= itemsOfType(currentActor.slotTypes[subRowIndex]).size()) {
					subRowIndex2 = itemsOfType(currentActor.slotTypes[subRowIndex]).size() - 1;
				}
			}
			break;
		case -3: // 左
		case 52:
			if (state == 0) {
				selectedIndex--;
				if (selectedIndex < 0) selectedIndex = partySlots.size() - 1;
				currentActor = (Character) partySlots.elementAt(selectedIndex);
				heroAnim = Character.loadAnimation(currentActor.classId, this);
				break;
			}
			if (state == 1) {
				if (subRowIndex != 0 && subRowIndex != 2) {
					if (subRowIndex != 1 && subRowIndex != 3) {
						if (subRowIndex == 4) subRowIndex = 0;
					} else {
						subRowIndex--;
					}
				} else {
					subRowIndex++;
				}
				MenuScreen.helpLines = null;
				break;
			}
			if (state == 2) {
				tabIndex--;
				if (tabIndex < 0) tabIndex = 1;
				break;
			}
			if (state == 3) {
				subRowIndex2--;
				if (subRowIndex2 < 0) subRowIndex2 = itemsOfType(currentActor.slotTypes[subRowIndex]).size() - 1;
			}
			break;
		case -4: // 右
		case 54:
			if (state == 0) {
				selectedIndex++;
				if (selectedIndex >= partySlots.size()) selectedIndex = 0;
				currentActor = (Character) partySlots.elementAt(selectedIndex);
				heroAnim = Character.loadAnimation(currentActor.classId, this);
				break;
			}
			if (state == 1) {
				if (subRowIndex != 0 && subRowIndex != 2) {
					if (subRowIndex != 1 && subRowIndex != 3) {
						if (subRowIndex == 4) subRowIndex = 0;
					} else {
						subRowIndex--;
					}
				} else {
					subRowIndex++;
				}
				MenuScreen.helpLines = null;
				break;
			}
			if (state == 2) {
				tabIndex++;
				if (tabIndex > 1) tabIndex = 0;
				break;
			}
			if (state == 3) {
				subRowIndex2++;
				if (subRowIndex2 >= itemsOfType(currentActor.slotTypes[subRowIndex]).size()) subRowIndex2 = 0;
			}
			break;
		case -5: // 确定
		case -6:
		case 53:
			if (state == 0) {
				state = 1;
				subRowIndex = 0;
				break;
			}
			if (state == 1) {
				MenuScreen.helpLines = null;
				if (subRowIndex == 4) {
					// 切换参战状态
					if (currentActor.classId == 0) {
						addMessage("此角色不可被替下");
						return;
					}
					Vector restPartySlots = getActiveMembers();
					if (currentActor.inBattle) {
						if (restPartySlots != null && restPartySlots.size() > 0) {
							if (restPartySlots.size() == 1) {
								addMessage("队伍中不能没有参战成员");
								return;
							}
							currentActor.inBattle = false;
							break;
						}
						addMessage("队伍中不能没有参战成员");
						return;
					}
					if (restPartySlots.size() == 3) {
						addMessage("队伍中战斗成员最多为三个");
						return;
					}
					currentActor.inBattle = true;
					break;
				}
				if (currentActor.equipped[subRowIndex] != null) {
					state = 2;
					tabIndex = 0;
					buildEquipOptions(0);
					break;
				}
				if (itemsOfType(currentActor.slotTypes[subRowIndex]).size() > 0) {
					state = 3;
					subRowIndex2 = 0;
				}
				break;
			}
			if (state == 2) {
				if (tabNames[tabIndex].equals("更换装备")) {
					if (itemsOfType(currentActor.slotTypes[subRowIndex]).size() > 0) {
						state = 3;
						subRowIndex2 = 0;
						break;
					}
					openDialog("没有装备可以替换", null);
					break;
				}
				if (tabNames[tabIndex].equals("卸下装备")) {
					Item selectedItem = currentActor.equipped[subRowIndex];
					if (!confirmPending) {
						showConfirm(new StringBuffer().append("是否确定卸下 ")
								.append(Item.getItemName(selectedItem, selectedItem.id, instance)).append(" ?").toString());
						break;
					}
					confirmPending = false;
					currentActor.equipped[subRowIndex] = null;
					state = 1;
					subRowIndex2 = 0;
					Character.updateStats(currentActor);
					int type = Item.getItemType(selectedItem.id, instance);
					bags[type].addElement(selectedItem);
					break;
				}
				if (tabNames[tabIndex].equals("替换装备")) {
					Item selectedItem = (Item) itemsOfType(currentActor.slotTypes[subRowIndex]).elementAt(subRowIndex2);
					if (currentActor.level < Item.getItemLevel(selectedItem.id, instance)) {
						openDialog(new StringBuffer().append("角色等级").append(currentActor.level)
								.append("物品等级").append(Item.getItemLevel(selectedItem.id, instance))
								.append(",等级不足，无法装备").toString(), null);
						return;
					}
					Item oldItem = currentActor.equipped[subRowIndex];
					String message = new StringBuffer().append("是否确定 为 ").append(describeCharacter(currentActor, true))
							.append(" 装备 ").append(Item.getItemName(selectedItem, selectedItem.id, instance)).append(" ?").toString();
					if (oldItem != null) {
						message = new StringBuffer().append(message).append(" 将替换原先已有装备").toString();
					}
					if (!confirmPending) {
						showConfirm(message);
						break;
					}
					confirmPending = false;
					equipItem(currentActor, selectedItem);
					if (itemsOfType(currentActor.slotTypes[subRowIndex]).size() > 0) {
						state = 3;
						subRowIndex2 = 0;
						break;
					}
					subRowIndex2 = 0;
					state = 1;
					break;
				}
				if (tabNames[tabIndex].equals("丢弃装备")) {
					Item selectedItem = (Item) itemsOfType(currentActor.slotTypes[subRowIndex]).elementAt(subRowIndex2);
					if (!confirmPending) {
						showConfirm(new StringBuffer().append("是否确定丢弃 ")
								.append(Item.getItemName(selectedItem, selectedItem.id, instance)).append(" ?").toString());
						break;
					}
					confirmPending = false;
					bags[Item.getItemType(selectedItem.id, this)].removeElement(selectedItem);
					if (itemsOfType(currentActor.slotTypes[subRowIndex]).size() > 0) {
						subRowIndex2 = 0;
						state = 3;
					} else {
						tabIndex = 0;
						state = 1;
					}
					Character.updateStats(currentActor);
				}
				break;
			}
			if (state == 3) {
				buildEquipOptions(1);
				state = 2;
				tabIndex = 0;
			}
			break;
		case -7: // RSK
			if (state == 0) {
				Vector v = new Vector();
				v.addElement("状态");
				v.addElement("内功");
				v.addElement("物品");
				v.addElement("任务");
				v.addElement("见闻");
				v.addElement("商店");
				v.addElement("系统");
				int tc = v.size();
				tabNames = new String[tc];
				for (int ti = 0; ti < tc; ti++) tabNames[ti] = (String) v.elementAt(ti);
				selectedIndex = 0;
				pop();

				loadImages(6, true, false);
				loadImages(7, true, false);
				loadImages(8, true, false);
				loadImages(14, true, false);
				loadImages(15, true, false);
				loadImages(5, false, false);
				loadImages(7, false, false);
				loadImages(8, false, false);
				loadImages(9, false, false);
				currentActor = null;
				Character.refreshParty(this);
			} else if (state == 1) {
				state = 0;
				subRowIndex = 0;
				MenuScreen.helpLines = null;
			} else if (state == 2) {
				if (tabNames[0].equals("更换装备")) {
					state = 1;
				} else if (tabNames[0].equals("替换装备")) {
					state = 3;
				}
				tabIndex = 0;
				tabNames = null;
			} else if (state == 3) {
				state = 1;
				subRowIndex2 = 0;
				MenuScreen.helpLines = null;
			}
			break;
		default:
			break;
		}
		if (subRowIndex == 4) subRowIndex = 0;
	}

	/** 获取参战成员 */
	final Vector getActiveMembers() {
		Vector result = new Vector();
		for (byte index = 0; index < partySlots.size(); index++) {
			Character p = (Character) partySlots.elementAt(index);
			if (p.inBattle) result.addElement(p);
		}
		return result;
	}

	/** 释放图标并重置界面状态 */
	private void clearImages() {
		icons = null;
		System.gc();
		state = 0;
		pop();
	}

	private boolean canEquip(Character holder, Item it) {
		if (holder == null || it == null) return false;
		if (!Item.isUsable(it.id, this)) return false;
		if (Item.isEquippable(it.id, this) && !Character.matchesSlot(it, Item.getItemType(it.id, this), Character.getEquipGroup(holder.classId)))
			return false;
		if (Character.matchesSlot(it, Item.getItemType(it.id, this), holder.classId))
			return true;
		return true;
	}

	private void handleActionSelect(int key) {
		switch (key) {
		case -1:
		case 50:
			// 上
			if (--actionListFocus < 0) {
				actionListFocus = actions2.length - 1;
				return;
			}
			break;
		case -2:
		case 56:
			// 下
			if (++actionListFocus >= actions2.length) {
				actionListFocus = 0;
				return;
			}
			break;
		case -5:
		case -6:
		case 53:
			// 确定
			String action = actions2[actionListFocus];
			if (action.equals("状态属性")) {
				int savedIndex = state;
				initMenu();
				selectedIndex = savedIndex;
			} else if (action.equals("取消")) {
				closeActions();
			} else if (action.equals("给予使用")) {
				if (confirmPending) {
					// 第二次选中：确认
					confirmPending = false;

					if (bottomBar.item.id == 8 || player.alive) {
						if (bottomBar.item.id == 1000) {
							openDialog("云光灵石只可用来升级守护，不可以使用", null);
							break;
						}
						int q = Item.getItemType(bottomBar.item.id, this);
						if (q == 9) {
							if (player.skillCount < 30 && !player.learning) {
								int t = bottomBar.item.id - 900 + 15;
								if (Character.hasSkill(player, t)) {
									// 已有此特技
									addMessage(new StringBuffer("已有此技能！").toString());
								} else {
									// 学习特技
									if (player.skillCount == 30) {
										history2.addElement(new StringBuffer().append(screenId).append("@").append(0).toString());
										level = 0;
										screenId = 13;
										openDialog(new StringBuffer("特技已满，请选择替换").toString(), null);
									} else {
										String yyy;
										if (Character.learnSkill(player, t, 1)) {
											yyy = new StringBuffer().append(describeCharacter(player, true)).append(" 已经学会 ").append(SkillSlot.getSkillName(t, this)).toString();
											if (consumeItem(bottomBar.item)) {
												int type = Item.getItemType(bottomBar.item.id, this);
												Vector bag = bags[type];
												int l = bag.size();
												if (l <= 0) {
													bottomBar.refresh();
													bottomBar.state = 0;
													bottomBar.index = 0;
													bottomBar.detail = null;
												} else {
													bottomBar.index--;
													if (bottomBar.index < 0) bottomBar.index = 0;
													bottomBar.refresh();
												}
											}
										} else {
											yyy = (new StringBuffer("已经拥有此特技").toString());
										}
										closeActions();
										clearImages();
										addMessage(yyy.toString());
									}
								}
							}
						} else {
							// 使用道具
							Character[] targets = {player};
							Item.applyItem(bottomBar.item, this, targets);
							if (consumeItem(bottomBar.item)) {
								int type = Item.getItemType(bottomBar.item.id, this);
								Vector bag = bags[type];
								int l = bag.size();
								if (l <= 0) {
									bottomBar.refresh();
									bottomBar.state = 0;
									bottomBar.index = 0;
									bottomBar.detail = null;
								} else {
									bottomBar.index--;
									if (bottomBar.index < 0) bottomBar.index = 0;
									bottomBar.refresh();
								}
							}
						}
						closeActions();
						clearImages();
					} else {
						openDialog("死亡角色不能使用", null);
					}
				} else {
					int q = Item.getItemType(bottomBar.item.id, this);
					if (q == 9)
						showConfirm(new StringBuffer("是否确定让 ").append(describeCharacter(player, true)).append(" 学习 ").append(Item.getItemName(bottomBar.item, bottomBar.item.id, this)).append(" ?").toString());
					else
						showConfirm(new StringBuffer("是否确定对 ").append(describeCharacter(player, true)).append(" 使用 ").append(Item.getItemName(bottomBar.item, bottomBar.item.id, this)).append(" ?").toString());
				}
			} else if (action.equals("给予装备")) {
				Item tmp = bottomBar.item;
				if (canEquip(player, tmp)) {
					// 检测是否替换相同栏位的装备
					int q = Item.getItemType(tmp.id, this);
					int equipSlotIndex = Character.getSlotIndex(tmp, q);

					Item removeItem = player.equipped[equipSlotIndex];
					String yyy = "是否确定 为 " + describeCharacter(player, true) + " 装备 " + Item.getItemName(tmp, tmp.id, this) + " ?";
					if (removeItem != null) yyy = yyy + " 将替换原先已有装备" + Item.getItemName(removeItem, removeItem.id, this);

					if (confirmPending) {
						bottomBar.detail = null;
						// 第二次选中：进入装备
						confirmPending = false;
						equipItem(player, bottomBar.item);
						int u = Item.getItemType(bottomBar.item.id, this);
						Vector bag = bags[u];
						int n = bag.size();
						closeActions();
						clearImages();
						if (n <= 0) {
							bottomBar.refresh();
							bottomBar.state = 0;
							bottomBar.index = 0;
							bottomBar.detail = null;
						} else {
							bottomBar.index--;
							if (bottomBar.index < 0) bottomBar.index = 0;
							bottomBar.refresh();
						}
					} else {
						// 第一次选中：弹出确认框
						if (Item.getItemLevel(tmp.id, this) > player.level) {
							openDialog("等级不足，无法使用此装备", null);
						} else
							showConfirm(yyy.toString());
					}
				} else {
					addMessage("不可装备");
				}
			}
			break;
		case -7:
			// 右软键 取消
			closeActions();
			break;
		default:
			return;
		}
	}

	private void closeActions() {
		pop();
		actions2 = null;
	}

	/**
	 * 系统子菜单（4项）：
	 * 0 → 存储界面（屏幕122）
	 * 1 → 设置
	 * 2 → 退出游戏确认 → 屏幕21
	 * 3 → 帮助
	 */
	private void handleSystemKey(int key) {
		switch (key) {
		case -1:
		case 50:
			state--;
			if (state < 0) {
                state = 3;
                return;
			}
			break;
		case -2:
		case 56:
			state++;
			if (state >= 4) {
                state = 0;
                return;
			}
			break;
		case -5:
		case -6:
		case 53:
            if(state==0){
                String entry = (new StringBuffer().append("").append(screenId).append("@").toString()) + 0;
                history2.addElement(entry);
                screenId = 122;
                addMessage("在普通状态下，可按※号键直接存储，存储于第三个存档");
                return;
            }
			if (state == 1) {
                MenuScreen.openOptions(screenId);
				return;
			}
			if (state == 2) {// 确认离开画面
				if (!confirmPending) {
					// 第一次选中：弹出确认框
					showConfirm("是否确定退出游戏？");
				} else {
					// 第二次选中：回到标题画面
					confirmPending = false;
					cleanupGame();
					canvas.pendingState = 1;
					canvas.pendingScreen = 21;
					screenId = 21;
					canvas.changeScreen();
				}
				return;
			}
			if (state == 3) {
				MenuScreen.showHelp(canvas);
			}
			break;
		case -7:
			state = 0;
			pop();
			return;
		default:
			break;
		}
	}
}
