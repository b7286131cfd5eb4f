import java.util.Random;
import java.util.Vector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScreen implements Scene
{
	int phase = 0;
	static int[] slotIds = {-1, -1, -1, -1, -1};
	static int counter;
	int[][] directionOffsets = {{1, 0}, {4, 0}, {2, 0}, {3, 0}};
	private int[] fadeState;//获得阅历动画：[0]横坐标，[1]帧数
	int cursorIndex;
	private byte lastSceneId = -1;
	private int dialogFrame;//对话框头像帧数
	boolean[] enabledFlags = {true, true, true};
	byte subPhase;
	private boolean menuOpen;
	static GameScreen instance = null;
	static Display canvas = null;
	boolean ready;
	static byte mode = 0;
	static boolean loaded = false;
	static int scale = 1;
	static long stepTime = 0L;
	static long lastTick = 0L;
	int anchorX;
	int anchorY;
	static boolean suspended;
	TileMap map;
	private static Image mapImage;
	static int cellId = 0;
	int offset;
	boolean battleOver;//上下黑边
	static String currentMessage = null;
	static boolean exitRequested = false;
	private boolean autoRunning;//是否震动画面
	private int cameraOffsetX;
	private int cameraOffsetY;
	boolean dirty2;//是否只照亮主角周围
	private Animation dialog;
	static Random random = new Random();
	private int areaCols;
	private int areaRows;
	private static int mapCols = 8;//地图列数
	private static int mapRows = 9;//地图行数
	private int backX;
	private int backY;
	static int frame = 0; //帧控制
	int curX;
	int curY;
	private int baseX;
	private int baseY;
	private int edgeCols;
	private int edgeRows;
	private int barHeight;//场景黑边高度
	static int screenId = 0;
	String pendingText;
	private int bubbleOffset;
	private int charIndex;
	static String[] wrappedLines = null;
	private static int currentLine = 0;
	Actor focusActor;//对话焦点角色
	Image background;
	private Image cachedImage2;
	static Image[] uiImages = null;
	private Image barImage;
	int[] attributes;
	boolean locked;
	static Credentials[] itemTable = null;
	Actor[] actors;
	Vector reserves;
	private Vector pendingOptions;//场景中待执行的命令行
	Actor player2;
	String playerName;
	int faction;
	Vector encounterList;
	private Bubble hoveredMarker;//当前场景中待查看的标记
	private boolean autoSave;
	Vector effects;
	private boolean showArrow;
	Animation portrait;
	boolean chasing;
	private Animation npcAnim;
	static Image[] bannerImages;
	private String eventTitle;
	static Experience[] experiences;

	final boolean isWithinMap(int x, int y) {
		if (x >= 0 && x <= TileMap.tileWidth * map.columns && y >= 0 && y <= map.rows * TileMap.tileHeight) {
			int col = x / TileMap.tileWidth;
			int row = y / TileMap.tileHeight;
			int rightCol = -999;
			int rightRow = -999;
			int lowerCol = -999;
			int lowerRow = -999;
			int cornerCol = -999;
			int cornerRow = -999;
			// 坐标未对齐格子时，还需检查右侧、下方及右下的格子
			if (x % TileMap.tileWidth > 0) {
				rightCol = col + 1;
				rightRow = row;
			}
			if (y % TileMap.tileHeight > 0) {
				lowerCol = col;
				lowerRow = row + 1;
				cornerCol = col + 1;
				cornerRow = lowerRow;
			}
			boolean inside = true;
			if ((col != -999 || row != -999) && (col < 0 || col >= map.columns || row < 0 || row >= map.rows)) {
				inside = false;
			}
			if ((rightCol != -999 || rightRow != -999) && (rightCol < 0 || rightCol >= map.columns || rightRow < 0 || rightRow >= map.rows)) {
				inside = false;
			}
			if ((lowerCol != -999 || lowerRow != -999) && (lowerCol < 0 || lowerCol >= map.columns || lowerRow < 0 || lowerRow >= map.rows)) {
				inside = false;
			}
			if ((cornerCol != -999 || cornerRow != -999) && (cornerCol < 0 || cornerCol >= map.columns || cornerRow < 0 || cornerRow >= map.rows)) {
				inside = false;
			}
			return inside;
		}
		return false;
	}

	final void drawDialogBox(Graphics g) {
		int w = Display.screenWidth;
		int h = Display.screenHeight;
		int lineH = Display.font.getHeight();
		int boxH = lineH * 2 + 22;

		int[] size;
		byte b;
		Actor peer;

		Graphics g2 = g;

		// 1. 显示说话对象图片
		if (focusActor != null) {
			if (portrait != null) {
				size = Animation.getFrameSize(portrait, 0, 0);
				Animation.draw(portrait, g2, w - size[0] / 2 + 5 - bubbleOffset, h - boxH, dialogFrame, 0, false);
			} else if (cachedImage2 != null) {
				ImageUtil.drawRegion(g2, cachedImage2,
						0, 0,
						cachedImage2.getWidth(),
						cachedImage2.getHeight(),
						0,
						w - cachedImage2.getWidth() + 5 - bubbleOffset,
						h - boxH - cachedImage2.getHeight(),
						0);
			}
		}

		// 2. 显示人物名字
		if (focusActor != null) {
			peer = focusActor;
			String name = itemTable[animIndexOf(peer.characterId)].name;
			int nameLen = Display.font.stringWidth(name) + 26;
			ImageUtil.drawRegion(g2, uiImages[17], 0, 0,
					nameLen < 67 ? nameLen - 12 : 55,
					20, 0,
					0, h - boxH - 20, 0);

			// 右半部分镜像绘制
			ImageUtil.drawRegion(g2, uiImages[17], 0, 0,
					nameLen < 67 ? nameLen - 12 : 55,
					20, 2,
					nameLen - (nameLen < 67 ? nameLen - 12 : 55), h - boxH - 20, 0);

			for (b = 0; b < (nameLen - 67) / 43; b++) {
				ImageUtil.drawRegion(g2, uiImages[17], 12, 0,
						43, 20, 0,
						55 + 43 * b, h - boxH - 20, 0);
			}
			ImageUtil.drawRegion(g2, uiImages[17], 12, 0,
					(nameLen - 67) % 43,
					20, 0,
					55 + 43 * (int) ((nameLen - 67) / 43), h - boxH - 20, 0);
			g2.setColor(0xFFF5C5);
			g2.drawString(name, 13, h - boxH - 20 + (20 - lineH >> 1), 0);
		}

		// 3. 显示对话框边框
		if (bubbleOffset < 5) {
			drawRoundedFrame(g2, w - w / 10 * (5 + bubbleOffset), h - boxH / 10 * (5 + bubbleOffset), w / 10 * (5 + bubbleOffset), boxH / 10 * (5 + bubbleOffset));
		} else {
			drawRoundedFrame(g2, 0, h - boxH, w, boxH);
		}

		// 4. 显示对话框中的语句
		if (wrappedLines == null) {
			wrappedLines = ImageUtil.wrapText(pendingText, (w - 26) * 2 - Display.font.stringWidth("一"), Display.font.stringWidth("一"));
			currentLine = 0;
			charIndex = 0;
			pendingText = null;
		}

		if (wrappedLines != null && wrappedLines.length > 0) {
			if (charIndex > 0) {
				String visibleText = wrappedLines[currentLine].substring(0, charIndex);
				String[] lines = ImageUtil.wrapText(visibleText, w - 26, Display.font.stringWidth("一"));
				if (lines != null) {
					ImageUtil.textStyle = 2;
					g2.setColor(0x503F11);
					for (int i = 0; i < lines.length; i++) {
						ImageUtil.drawString(g2, lines[i], 13, h - boxH + 11 + i * (Display.font.getHeight() + 2), 0, Display.font);
					}
					ImageUtil.textStyle = 0;
				}
			}

			int arrowW = 14;
			int arrowH = 21;
			ImageUtil.drawFrame(g2, background, w - arrowW, h - arrowH, arrowW, arrowH, frame / 5 % 2);
		}
	}

	private void setItemCount(int b, int c) {
		if (itemTable != null) {
			itemTable[animIndexOf(b)].count = (short) c;
		}
	}

	private void renderScene(Graphics g) {
		// 临时变量使用下划线开头

		//    绘制地图背景
		int w = Display.screenWidth;
		int h = Display.screenHeight;
		int colorBackup = g.getColor();
		g.setColor(0, 0, 0);
		g.fillRect(0, 0, w, h);
		g.setColor(colorBackup);
		if (!menuOpen) {
			Graphics clip = g;
			GameScreen g2 = this;
			int _z = 0, _j = 0;

			// 画面震动
			if (g2.autoRunning) {
				_z = (ImageUtil.nextInt(random, 2) != 0 ? -1 : 1) * ImageUtil.nextInt(random, 3);
				g2.cameraOffsetX = _z;
				_j = (ImageUtil.nextInt(random, 2) != 0 ? -1 : 1) * ImageUtil.nextInt(random, 3);
				g2.cameraOffsetY = _j;
			}
			if (g2.edgeCols == 0 && g2.edgeRows == 0) {
				clip.drawImage(mapImage, g2.backX + _z, g2.backY + _j, 0);
			} else if (g2.edgeCols != 0 && g2.edgeRows == 0) {
				drawImageRegion(clip, mapImage, g2.backX + _z, g2.backY + _j, g2.edgeCols * TileMap.tileWidth, 0, (g2.areaCols - g2.edgeCols) * TileMap.tileWidth, g2.areaRows * TileMap.tileHeight);
				drawImageRegion(clip, mapImage, g2.backX + _z + (g2.areaCols - g2.edgeCols) * TileMap.tileWidth, g2.backY + _j, 0, 0, g2.edgeCols * TileMap.tileWidth, g2.areaRows * TileMap.tileHeight);
			} else if (g2.edgeCols == 0 && g2.edgeRows != 0) {
				drawImageRegion(clip, mapImage, g2.backX + _z, g2.backY + _j, 0, g2.edgeRows * TileMap.tileHeight, g2.areaCols * TileMap.tileWidth, (g2.areaRows - g2.edgeRows) * TileMap.tileHeight);
				drawImageRegion(clip, mapImage, g2.backX + _z, g2.backY + _j + (g2.areaRows - g2.edgeRows) * TileMap.tileHeight, 0, 0, g2.areaCols * TileMap.tileWidth, g2.edgeRows * TileMap.tileHeight);
			} else {
				drawImageRegion(clip, mapImage, g2.backX + _z, g2.backY + _j, g2.edgeCols * TileMap.tileWidth, g2.edgeRows * TileMap.tileHeight, (g2.areaCols - g2.edgeCols) * TileMap.tileWidth, (g2.areaRows - g2.edgeRows) * TileMap.tileHeight);
				drawImageRegion(clip, mapImage, g2.backX + _z, g2.backY + _j + (g2.areaRows - g2.edgeRows) * TileMap.tileHeight, g2.edgeCols * TileMap.tileWidth, 0, (g2.areaCols - g2.edgeCols) * TileMap.tileWidth, g2.edgeRows * TileMap.tileHeight);
				drawImageRegion(clip, mapImage, g2.backX + _z + (g2.areaCols - g2.edgeCols) * TileMap.tileWidth, g2.backY + _j, 0, g2.edgeRows * TileMap.tileHeight, g2.edgeCols * TileMap.tileWidth, (g2.areaRows - g2.edgeRows) * TileMap.tileHeight);
				drawImageRegion(clip, mapImage, g2.backX + _z + (g2.areaCols - g2.edgeCols) * TileMap.tileWidth, g2.backY + _j + (g2.areaRows - g2.edgeRows) * TileMap.tileHeight, 0, 0, g2.edgeCols * TileMap.tileWidth, g2.edgeRows * TileMap.tileHeight);
			}
		} else {
			g.setColor(0);
			g.fillRect(0, 0, w, h);
		}

		//检测脚本与交互触发
		checkEvents: {
			if (screenId == 2) {
				Graphics g2 = g;
				GameScreen self = this;
				if (self.eventTitle == null) {
					int bg = (mapCols * TileMap.tileWidth - Display.screenWidth) / 2;
					int sv = (mapRows * TileMap.tileHeight - Display.screenHeight) / 2;
					if (self.player2.scriptSource != null && self.player2.scriptSource.size() > 0) {
						if (self.player2.script == null) {
							self.player2.script = self.expandSteps(self.player2.scriptSource);
						}
						if (self.player2.script != null && self.player2.script.size() > 0) {
							self.pendingOptions = self.player2.script;
							self.player2.script = null;
							self.advanceScript();
							break checkEvents;
						}
					}
					int j = self.reserves.size();
					Animation sprite = self.animationOf(self.player2);
					Bounds b0 = Animation.getBounds(sprite, self.player2.action, self.player2.actionFrame);

					for (int i = 0; i < j; i++) {
						Slot2 slot = (Slot2) self.reserves.elementAt(i);
						Vector vt;
						if (slot.commands == null) {
							vt = self.expandSteps(slot.commandSource);
							slot.commands = vt;
						} else {
							vt = slot.commands;
						}
						if (vt != null && vt.size() > 4) {
							int s = Integer.parseInt((String) vt.elementAt(3));
							//按方向绘制提示动画
							if (s == 0x1) {
								int frameIdx = frame / 4 % Animation.getFrameCount(self.npcAnim, 0);
								Animation.draw(self.npcAnim, g2, slot.left - self.baseX - bg + slot.width / 2, slot.top - self.baseY - sv + slot.height, 0, frameIdx, false);
							} else if (s == 0x2) {
								int frameIdx = frame / 4 % Animation.getFrameCount(self.npcAnim, 1);
								Animation.draw(self.npcAnim, g2, slot.left - self.baseX - bg + slot.width / 2, slot.top - self.baseY - sv, 1, frameIdx, false);
							} else if (s == 0x3) {
								int frameIdx = frame / 4 % Animation.getFrameCount(self.npcAnim, 2);
								Animation.draw(self.npcAnim, g2, slot.left - self.baseX - bg + slot.width, slot.top - self.baseY - sv + slot.height / 2, 2, frameIdx, false);
							} else if (s == 0x4) {
								int frameIdx = frame / 4 % Animation.getFrameCount(self.npcAnim, 3);
								Animation.draw(self.npcAnim, g2, slot.left - self.baseX - bg, slot.top - self.baseY - sv + slot.height / 2, 3, frameIdx, false);
							}
						}
						if (slot.condition.equals("all") || slot.condition.equals(self.player2.direction + "")) {
							if (slot.commands == null) {
								slot.commands = self.expandSteps(slot.commandSource);
							}
							if (overlapsRect(self.curX + b0.x, self.curY + b0.y, b0.width, b0.height, slot.left, slot.top, slot.width, slot.height) && slot.commands != null && slot.commands.size() > 0) {
								self.pendingOptions = slot.commands;
								slot.commands = null;//预存过的台词，不再展现
								if (hasSteps(self.pendingOptions)) {
									self.advanceScript();
									break checkEvents;
								}
								self.showArrow = true;
								break checkEvents;
							}
						}
					}

					if (self.actors != null && self.actors.length > 0) {
						for (int i = 0; i < self.actors.length; i++) {
							Actor v2 = (Actor) self.actors[i];
							if ((v2.posX < 0 && v2.posY < 0) || v2.removed || v2.disabled) {
								continue;
							}
							if (v2 == self.player2) {
								continue;
							}
							if (!v2.visible) {
								continue;
							}
							Vector v3 = null;
							if (v2.script == null) {
								v2.script = self.expandSteps(v2.scriptSource);
							}
							v3 = v2.script;
							Animation anim = self.animationOf(v2);
							Bounds b1 = Animation.getBounds(anim, v2.action, v2.actionFrame);

							v2.script = v3;
							//面朝方向前方20像素内即可触发
							if (v3 != null && v3.size() > 4 && ((String) v3.elementAt(2)).equals("1")) {
								int distanceX = 0, distanceY = 0;
								switch (v2.direction) {
									case -1:
										distanceX = -20;
										break;
									case 0:
										distanceY = -20;
										break;
									case 1:
										distanceX = 20;
										break;
									case 2:
										distanceY = 20;
										break;
									default:
										break;
								}
								if (overlapsRect(self.curX + b0.x, self.curY + b0.y, b0.width, b0.height, v2.posX + distanceX + b1.x, v2.posY + distanceY + b1.y, b1.width + distanceX, b1.height + distanceY) && v2.script != null && v2.script.size() > 0) {
									self.pendingOptions = v2.script;
									v2.script = null;//预存过的台词，不再展现
									self.advanceScript();
									break checkEvents;
								}
							}

							if (overlapsRect(self.curX + b0.x - 8, self.curY + b0.y - 8, b0.width + 16, b0.height + 16, v2.posX + b1.x, v2.posY + b1.y, b1.width, b1.height)) {
								self.compareDistance(self.player2, v2);
								if (v2.script != null && v2.script.size() > 0) {
									self.pendingOptions = v2.script;
									if (hasSteps(self.pendingOptions)) {
										//类型为7的角色只在chasing状态下触发
										if (v2.kind == 0x7 && !self.chasing) {
											self.pendingOptions = null;
											break checkEvents;
										}
										v2.script = null;
										self.advanceScript();
										break checkEvents;
									}
									v2.script = null;
									self.showArrow = true;
									break checkEvents;
								}
							}
						}
					}

					self.pendingOptions = null;//没有可交互的角色
					int bubbleCount = self.encounterList.size();
					int i = 0;
					for (; i < bubbleCount; i++) {
						Bubble bub = (Bubble) self.encounterList.elementAt(i);
						if (overlapsRect(self.curX + b0.x, self.curY + b0.y, b0.width, b0.height, bub.x - 20, bub.y - 27, 40, 40)) {
							self.hoveredMarker = bub;
							self.showArrow = true;
							break;
						}
					}
					if (i >= bubbleCount) {
						self.hoveredMarker = null;
					}
				}
			}
		}

		if (!menuOpen) {
			drawOverlay(g);
			drawEffects(g);
			drawActors(g);

			//获得阅历的横幅动画
			if (screenId == 2 && lastSceneId >= 0) {
				if (fadeState[1] != 30) {
					g.drawImage(uiImages[10], w - 96 - fadeState[0] - 22, h / 2 - 16, 0);
					ImageUtil.drawRegion(g, bannerImages[1], 0, experiences[lastSceneId].iconIndex * 20, 96, 20, 0, fadeState[0], h / 2 - 10, 0);
				}

				if (fadeState[0] < w / 2 - 48) {
					fadeState[0] += 20;
					if (fadeState[0] >= w / 2 - 48) {
						fadeState[0] = w / 2 - 48;
					}
				} else if (fadeState[0] == w / 2 - 48) {
					if (fadeState[1] < 15 && fadeState[1] % 8 <= 2) {
						g.setColor(0xFFFFFF);
						g.fillRect(0, 0, w, h);
					}
					fadeState[1]++;
					if (fadeState[1] == 30) {
						openDialog("获得阅历【" + experiences[lastSceneId].title + "】", null);
						lastSceneId = -1;
						fadeState = null;
						loadImages(10, true, false);
						loadImages(1, false, false);
					}
				}
			}
		} else {
			g.setColor(0);
			g.fillRect(0, 0, w, h);
		}

		//显示用户角色名字
		int nameLen = Display.font.stringWidth(playerName) + 6;
		if (nameLen > 6) {
			g.setColor(0xFF, 0xFF, 0xFF);
			drawText(g, playerName, w - nameLen + 3, 0 + 3, 0xFFFFFF, 0);
		}

		//上下黑边
		if (battleOver) {
			int _c = g.getColor();
			g.setColor(0, 0, 0);
			g.fillRect(0, 0, Display.screenWidth, barHeight);
			g.fillRect(0, Display.screenHeight - barHeight, Display.screenWidth, barHeight);
			g.setColor(_c);
		}

		//只照亮主角周围，其余部分涂暗
		if (dirty2) {
			int bg = (mapCols * TileMap.tileWidth - Display.screenWidth) / 2;
			int sv = (mapRows * TileMap.tileHeight - Display.screenHeight) / 2;
			if (dialog == null) {
				dialog = new Animation("/shadow.ani");
			}

			int x = player2.posX - baseX - bg;
			int y = player2.posY - baseY - sv - 20;
			Animation.draw(dialog, g, x, y, 0, 0, false);
			g.setColor(0x101010);
			g.fillRect(0, 0, w, y - 52);
			g.fillRect(0, 0, x - 52, h);
			g.fillRect(0, y + 52, w, h - (y + 52));
			g.fillRect(x + 52, 0, w - (x + 52), h);
		}

		if (screenId == 3) {
			if (autoSave) {
				g.setColor(0, 0, 0);
				g.fillRect(0, 0, w, h);
			}
			drawDialogBox(g);
		} else if (showArrow) {
			ImageUtil.drawFrame(g, background, w - 14 >> 1, h - 21, 14, 21, frame / 3 % 2);
			showArrow = false;
		}
		paintParticles(g);
		if (screenId != 3) {
			drawOverlayFrame(g, true);
		}
	}

	//绘制角色头顶的表情图标
	private void drawActors(Graphics g) {
		int bx = (mapCols * TileMap.tileWidth - Display.screenWidth) / 2;
		int sv = (mapRows * TileMap.tileHeight - Display.screenHeight) / 2;

		if (actors == null) {
			return;
		}

		Actor skills[] = null;
		int tint = effects.size();
		if (tint > 0) {
			Actor[] bas = new Actor[tint];
			effects.copyInto(bas);
			skills = resolveEntries(skills, bas);
		}

		Actor[] b = orderForDrawing(resolveEntries(skills, actors));

		for (int i = 0; i < b.length; i++) {
			Actor actor2 = b[i];
			if (isInactive(actor2.kind) || matchesFaction(actor2.kind, faction)) {
				continue;
			}
			int _v = actor2.posX;
			int _w = actor2.posY;
			Animation anim;
			if ((anim = animationOf(actor2)) == null) {
				continue;
			}
			int[] size = Animation.getFrameSize(anim, actor2.action, actor2.actionFrame);
			// 只处理屏幕范围内的可见角色
			if (_v + size[0] > baseX + bx && _v - size[0] < baseX + bx + Display.screenWidth && _w + size[1] > baseY + sv && _w - size[1] < baseY + sv + Display.screenHeight && actor2.visible) {
				Actor v2 = (Actor) actor2;
				if (v2.emote >= 0) {
					ImageUtil.drawFrame(g, barImage, _v - baseX - bx, _w - baseY - sv - Animation.getFrameSize(anim, actor2.action, actor2.actionFrame)[1] - frame / 3 % 2, 24, 15, v2.emote);
					if (v2.emoteTimer > 20) {
						v2.emote = -1;
					}
				}
			}
		}
	}

}
