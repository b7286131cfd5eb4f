import java.util.Random;
import java.util.Vector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScreen implements Scene {
    int cursor = 0;
    static int[] slots = {-1, -1, -1, -1, -1};
    static int currentSlot;
    int[][] directionOffsets = {{1, 0}, {4, 0}, {2, 0}, {3, 0}};
    private int scrollY = 0;
    private int pageIndex;
    private int itemIndex;
    int tick;
    private Image overlayImage;
    boolean[] enabledFlags = {true, true, true};
    byte phase2;
    private Image splashImage;
    int battleCount = 0;
    boolean dirty = false;
    BattleView dialogState;
    static GameScreen instance = null;
    static Display canvas = null;
    public static int maxLevel = 3;
    boolean ready;
    static SaveData saveData = null;
    static byte state = 0;
    String title;
    static boolean paused = false;
    static int speedLevel = 1;
    static long lastTick = 0L;
    static long startTime = 0L;
    int stepCount;
    int stepLimit;
    static boolean soundOn;
    static int[] itemLayers = new int[4];
    TileMap map;
    private static Image mapImage;
    static int itemlcurr = 0;
    int eventId;
    static Vector relyy = null;
    private int cameraX;
    private int cameraY;
    static int selectedIndex = 0;
    int listIndex;
    static int tintMode = 0;
    static Random random = new Random();
    private static int cols = 8;
    private static int rows = 9;
    static int ticks = 0;
    int curX;
    int curY;
    private int baseX;
    private int baseY;
    static int screenId = 0;
    private Image logoImage;
    static Image[] uiImages = null;
    Image attackImage;
    int[] params;
    OptionList mainOptions;
    OptionList subOptions;
    Cursor bottomBar;
    String[] menuItems;
    static Quest pendingTask = null;
    static int progress = 0;
    private int introFrame;
    private Animation cachedSprite;
    private int animFrame;
    private int animStep;
    private int effectX;
    private int effectY;
    private Animation introSprite;
    int transitionPhase;
    private int introTick;
    private Image bannerImage;
    static Image[] panelImages;
    private String eventTitle;
    private Vector messages;
    static Achievement[] achievements;

    public final void paint(Graphics g) {
        switch (screenId) {
            case 7:
            case 8:
                drawMessageBox(g);
                if (eventTitle != null && !eventTitle.equals("")) {
                    drawScrollingTitle(g);
                }
                return;
            case 10: {
                // random black or white flash over the whole screen
                int oldColor = g.getColor();
                if (ImageUtil.randomInt(random, 2) == 0) {
                    g.setColor(0, 0, 0);
                } else {
                    g.setColor(255, 255, 255);
                }
                int screenW = Display.screenWidth;
                int screenH = Display.screenHeight;
                g.fillRect(Display.screenWidth - screenW >> 1, Display.screenHeight - screenH >> 1, screenW, screenH);
                g.setColor(oldColor);
                return;
            }
            case 12:
                drawOptions(g);
                return;
            case 13:
                dialogState.paint(g);
                drawMenu(g, subOptions, selectedIndex);
                break;
            case 15:
                drawIntroScreen(g);
                return;
            case 16:
                getBattleView().paint(g);
                break;
            case 17:
                getBattleView().drawRoster(g);
                break;
            case 18: {
                BattleView panel = getBattleView();
                int fh = Display.font.getHeight();
                int panelW = Display.font.stringWidth("\u66f4\u6362\u51fa\u6218") + 40;
                int panelH = fh * panel.game.menuItems.length + 20;
                int panelX = Display.screenWidth - panelW >> 1;
                int panelY = Display.screenHeight - panelH >> 1;
                panel.game.drawOptionList(g, panel.game.menuItems, panelX, panelY, panelW, panelH, selectedIndex);
                drawBorder(g, true);
                break;
            }
            case 19:
                dialogState.paint(g);
                drawMenu(g, mainOptions, listIndex);
                break;
            case 20:
                if (mapImage != null) {
                    renderScene(g);
                }
                break;
            case 21:
            case 99:
                drawMainMenu(g);
                break;
            case 23:
            case 29:
            case 30:
                drawListScreen(g);
                break;
            case 24: {
                drawPlainBackground(g);
                int oldColor = g.getColor();
                int screenW = Display.screenWidth;
                int screenH = Display.screenHeight;
                int left = (screenW - 176) / 2;
                int top = (screenH - 208) / 2;
                scrollY = top + 12;
                drawPanel(g, left, top, 176, 208);
                for (byte row = 0; row < 4; row++) {
                    ImageUtil.drawRegion(g, uiImages[26], 0, row * 34, 131, 34, 0, left + 22, top + 41 + row * 40, 0);
                    if (directionOffsets[row][1] == 1) {
                        g.drawImage(uiImages[27], screenW - 54 >> 1, top + 35 + row * 40 + 6, 0);
                    }
                    if (row == listIndex) {
                        drawHighlight(g, left + 21, top + 40 + row * 40, 134, 35, false);
                    }
                }
                g.setColor(oldColor);
                break;
            }
            case 27:
            case 28:
                drawStoreScreen(g);
                break;
            case 31:
                drawCenteredMessage(g);
                break;
            case 33:
                drawSkillScreen(g);
                break;
            case 38:
                drawTaskList(g);
                break;
            case 72:
                BattleCache.shades.paint(g);
                break;
            case 74:
            case 75:
                if (attackImage != null) {
                    dialogState.paint(g);
                } else {
                    drawPlainBackground(g);
                }
                bottomBar.paint(g);
                break;
            case 78:
            case 79:
                MenuScreen.drawHelp(g);
                break;
            case 80:
                MenuScreen.drawMusicOption(g);
                return;
            case 84:
                BonusMenu.paintBonusMenu(g);
                break;
            case 88:
                getBattleView().render(g);
                break;
            case 91:
                drawTextLines(g);
                break;
            case 95:
                drawFlash(g);
                break;
            case 96:
                drawBackground(g);
                break;
            case 97:
            case 104:
                break;
            case 98:
                drawDialog(g);
                break;
            case 101: {
                boolean hasSHAN = false;
                if (cachedSprite != null) {
                    Bounds b;
                    // these effects shake the screen while their frame is visible
                    if ((cachedSprite.path.equals("/magic/66.png") || cachedSprite.path.equals("/zha.png"))
                            && (b = Animation.getBounds(cachedSprite, animFrame, animStep)) != null
                            && b.width > 0 && b.height > 0) {
                        cameraX = -4;
                        cameraY = -4;
                        hasSHAN = true;
                    }
                    renderScene(g);
                    int marginX = (cols * TileMap.tileWidth - Display.screenWidth) / 2;
                    int marginY = (rows * TileMap.tileHeight - Display.screenHeight) / 2;
                    if (effectX != -1 && effectY != -1) {
                        Animation.draw(cachedSprite, g, effectX - baseX - marginX, effectY - baseY - marginY, animFrame, animStep, false);
                    } else {
                        Animation.draw(cachedSprite, g, Display.screenWidth / 2, Display.screenHeight / 2, animFrame, animStep, false);
                    }
                    if (hasSHAN && overlayImage != null) {
                        cameraX = 0;
                        cameraY = 0;
                        g.drawImage(overlayImage, 0, 0, 0);
                        int overlayW = overlayImage.getWidth();
                        int overlayH = overlayImage.getHeight();
                        ImageUtil.drawRegion(g, overlayImage, 0, 0, overlayW, overlayH, 2, Display.screenWidth - overlayW, 0, 0);
                        ImageUtil.drawRegion(g, overlayImage, 0, 0, overlayW, overlayH, 3, Display.screenWidth - overlayW, Display.screenHeight - overlayH, 0);
                        ImageUtil.drawRegion(g, overlayImage, 0, 0, overlayW, overlayH, 1, 0, Display.screenHeight - overlayH, 0);
                    }
                    if (hasSHAN && overlayImage == null) {
                        cameraX = 0;
                        cameraY = 0;
                    }
                }
                break;
            }
            case 103:
                getBattleView().drawFlash(g);
                break;
            case 105: {
                if (cachedSprite != null) {
                    int screenW = Display.screenWidth;
                    int screenH = Display.screenHeight;
                    int top = 3 * (screenH - 122) / 7;
                    Animation.draw(cachedSprite, g, screenW / 2, top + 122, 0, animStep, false);
                    g.setColor(0);
                    g.fillRect(0, 0, screenW, top);
                    g.fillRect(0, top + 122, screenW, screenH - top - 122);
                    if (screenW > 224) {
                        g.fillRect(0, top, screenW - 224 >> 1, 122);
                        g.fillRect(screenW - (screenW - 224 >> 1), top, screenW - 224 >> 1, 122);
                    }
                }
                break;
            }
            case 113: {
                introTick += 4;
                int oldColor = g.getColor();
                g.setColor(0);
                g.fillRect(0, 0, Display.screenWidth, Display.screenHeight);
                if (introTick < 56) {
                    ImageUtil.drawRegion(g, bannerImage, 0, 2, 68, 49, 0, introTick, 20, 0);
                } else if (introTick < 106) {
                    ImageUtil.drawRegion(g, bannerImage, 0, 2, 68, 49, 0, 58, 20, 0);
                } else if (introTick < 162) {
                    ImageUtil.drawRegion(g, bannerImage, 0, 2, 68, 49, 0, 58, 20, 0);
                    ImageUtil.drawRegion(g, bannerImage, 0, 53, 49, 47, 0, introTick - 106, 73, 0);
                } else if (introTick < 212) {
                    ImageUtil.drawRegion(g, bannerImage, 0, 2, 68, 49, 0, 58, 20, 0);
                    ImageUtil.drawRegion(g, bannerImage, 0, 53, 49, 47, 0, 58, 73, 0);
                } else if (introTick < 268) {
                    ImageUtil.drawRegion(g, bannerImage, 0, 2, 68, 49, 0, 58, 20, 0);
                    ImageUtil.drawRegion(g, bannerImage, 0, 53, 49, 47, 0, 58, 73, 0);
                    ImageUtil.drawRegion(g, bannerImage, 68, 0, 82, 100, 0, 240 - introTick - 82 + 212, 20, 0);
                } else {
                    ImageUtil.drawRegion(g, bannerImage, 0, 2, 68, 49, 0, 58, 20, 0);
                    ImageUtil.drawRegion(g, bannerImage, 0, 53, 49, 47, 0, 58, 73, 0);
                    ImageUtil.drawRegion(g, bannerImage, 68, 0, 82, 100, 0, 98, 20, 0);
                }
                if (introTick > 270) {
                    introTick = 0;
                    bannerImage = null;
                    if (pendingTask != null) {
                        applyTask(pendingTask);
                        startTask();
                    } else {
                        leaveScreen();
                    }
                }
                g.setColor(oldColor);
                break;
            }
            case 114: {
                int oldColor = g.getColor();
                g.setColor(0);
                g.fillRect(0, 0, Display.screenWidth, Display.screenHeight);
                introTick++;
                if (introTick > 80) {
                    introTick--;
                }
                if (introTick < 15) {
                    ImageUtil.drawRegion(g, logoImage, 0, 0, 97, 99, 0, 60, 100, 0);
                } else if (introTick < 50) {
                    ImageUtil.drawRegion(g, logoImage, 0, 0, 97, 99, 0, 60, 100, 0);
                    ImageUtil.drawRegion(g, logoImage, 131, 0, 34, 40, 0, 99, 125, 0);
                } else if (introTick < 60) {
                    introFrame++;
                    if (introFrame >= Animation.getFrameCount(introSprite, 0) - 1) {
                        introTick = 60;
                    }
                    Animation.draw(introSprite, g, 120, 133, 0, introFrame, false);
                    ImageUtil.drawRegion(g, logoImage, 0, 0, 97, 99, 0, 60, 100, 0);
                    ImageUtil.drawRegion(g, logoImage, 131, 0, 34, 40, 0, 99, 125, 0);
                } else if (introTick < 70) {
                    ImageUtil.drawRegion(g, logoImage, 0, 0, 97, 99, 0, 60, 100, 0);
                } else {
                    introTick = 0;
                    logoImage = null;
                    introFrame = 0;
                    Animation.release(introSprite);
                    introSprite = null;
                    if (pendingTask != null) {
                        applyTask(pendingTask);
                        startTask();
                    } else {
                        leaveScreen();
                    }
                }
                g.setColor(oldColor);
                break;
            }
            case 121:
                drawSetDescription(g);
                break;
            case 122:
                MenuScreen.drawSaveSlots(g);
                break;
            case 123:
                drawPlainBackground(g);
                drawInfoPanel(g);
                break;
            case 124:
                drawTitleScreen(g);
                break;
            case 128:
                drawStatusScreen(g);
                break;
            case 129:
                drawHeroStatus(g);
                break;
            case 131: {
                drawPlainBackground(g);
                int screenW = Display.screenWidth;
                int screenH = Display.screenHeight;
                int lineHeight = Display.font.getHeight();
                int oldColor = g.getColor();
                int lineCount = MenuScreen.textLines.length;
                int[] rect = ((RegionTask) pendingTask).rect;
                int[] shrinking = {rect[0] * progress / 20, rect[1] * progress / 20,
                        rect[2] + (screenW - rect[2]) * (20 - progress) / 20,
                        rect[3] + (screenH - rect[3]) * (20 - progress) / 20};
                int textX = screenW - 176 >> 1;
                int textY = rect[1] + rect[3] + 10;
                switch (transitionPhase) {
                    case 0:
                        // reveal the text line by line
                        g.setColor(0);
                        fillMask(g, rect[0], rect[1], rect[2], rect[3]);
                        g.setColor(16777215);
                        for (byte line = 0; line < lineCount; line++) {
                            if (line < progress / 176) {
                                ImageUtil.drawText(g, MenuScreen.textLines[line], textX, textY + line * lineHeight, 0, Display.font);
                            } else if (line == progress / 176) {
                                g.setClip(textX, textY + line * lineHeight, progress % 176, lineHeight);
                                ImageUtil.drawText(g, MenuScreen.textLines[line], textX, textY + line * lineHeight, 0, Display.font);
                                g.setClip(0, 0, screenW, screenH);
                            }
                        }
                        if ((progress += Display.font.stringWidth("\u4e00")) >= lineCount * 176) {
                            progress = 0;
                            transitionPhase = 1;
                        }
                        break;
                    case 1:
                        g.setColor(0);
                        fillMask(g, rect[0], rect[1], rect[2], rect[3]);
                        g.setColor(16777215);
                        for (byte line = 0; line < lineCount; line++) {
                            ImageUtil.drawText(g, MenuScreen.textLines[line], textX, textY + line * lineHeight, 0, Display.font);
                        }
                        if (++progress > 30) {
                            progress = 20;
                            transitionPhase = 2;
                        }
                        break;
                    case 2:
                        g.setColor(0);
                        fillMask(g, shrinking[0], shrinking[1], shrinking[2], shrinking[3]);
                        if (--progress == -1) {
                            progress = 0;
                            transitionPhase = 0;
                            MenuScreen.textLines = null;
                            leaveScreen();
                            applyTask(pendingTask);
                            startTask();
                        }
                        break;
                    default:
                        break;
                }
                g.setColor(oldColor);
                break;
            }
            case 132: {
                drawPlainBackground(g);
                int oldColor = g.getColor();
                int screenW = Display.screenWidth;
                int screenH = Display.screenHeight;
                int left = (screenW - 176) / 2;
                int top = (screenH - 208) / 2;
                drawPanel(g, left, top, 176, 208);
                ImageUtil.drawRegion(g, panelImages[0], 0, 56, 66, 14, 0, (screenW - 66) / 2, top + 15, 0);
                drawInset(g, left + 18, top + 40, 140, 85);
                drawInset(g, left + 18, top + 129, 140, 25);
                drawInset(g, left + 18, top + 158, 140, 38);
                int lineHeight = Display.font.getHeight();
                int visibleRows = 80 / lineHeight;
                int length = achievements.length;
                int first;
                int last;
                if (listIndex < visibleRows) {
                    first = 0;
                    last = visibleRows >= length ? length : visibleRows;
                } else {
                    first = listIndex - (visibleRows - 1);
                    last = first + visibleRows >= length ? length : first + visibleRows;
                }
                int rowY = top + 42;
                for (int index = first; index < last; index++) {
                    if (index == listIndex) {
                        g.setColor(5874584);
                        g.fillRect(left + 19, rowY, 133, lineHeight);
                        g.setColor(13238164);
                    } else {
                        g.setColor(5401979);
                    }
                    g.drawString(achievements[index].name, left + 20, rowY, 0);
                    rowY += lineHeight;
                }
                if (first > 0) {
                    ImageUtil.drawRegion(g, uiImages[11], 0, 0, 6, 10, 5, Display.screenWidth - 10 >> 1, top + 34 - (ticks / 6 % 2 << 1), 0);
                }
                if (last < length) {
                    ImageUtil.drawRegion(g, uiImages[11], 0, 0, 6, 10, 6, Display.screenWidth - 10 >> 1, top + 125 - (ticks / 6 % 2 << 1), 0);
                }
                if (achievements[listIndex].silver > 0) {
                    drawSlot(g, left + 22, top + 132, false);
                    g.drawImage(uiImages[21], left + 22, top + 134, 0);
                    int digits = 0;
                    if (achievements[listIndex].silver < 10) {
                        digits = 1;
                    } else if (achievements[listIndex].silver < 100) {
                        digits = 2;
                    } else if (achievements[listIndex].silver < 1000) {
                        digits = 3;
                    } else if (achievements[listIndex].silver < 10000) {
                        digits = 4;
                    }
                    drawNumber(g, (long) achievements[listIndex].silver, left + 22 + 17 - digits * 5, top + 133 + 10, (byte) 1);
                }
                if (achievements[listIndex].prestige > 0) {
                    drawSlot(g, left + 43, top + 132, false);
                    g.drawImage(uiImages[29], left + 44, top + 133, 0);
                    int digits = 0;
                    if (achievements[listIndex].prestige < 10) {
                        digits = 1;
                    } else if (achievements[listIndex].prestige < 100) {
                        digits = 2;
                    }
                    drawNumber(g, (long) achievements[listIndex].prestige, left + 43 + 17 - digits * 5, top + 133 + 10, (byte) 1);
                }
                if (achievements[listIndex].itemRewards != null) {
                    int itemX = left + 22 + 42;
                    for (byte item = 0; item < achievements[listIndex].itemRewards.length; item++) {
                        drawSlot(g, itemX + item * 21, top + 132, false);
                        ImageUtil.drawFrame(g, Item.getIcon(achievements[listIndex].itemRewards[item][0], instance),
                                itemX + 1 + item * 21, top + 133, 16, 16,
                                Item.getFrame(achievements[listIndex].itemRewards[item][0], instance));
                        if (achievements[listIndex].itemRewards[item][1] < 10) {
                            drawNumber(g, (long) achievements[listIndex].itemRewards[item][1], itemX + 1 + item * 21 + 12, top + 133 + 10, (byte) 1);
                        } else {
                            drawNumber(g, (long) achievements[listIndex].itemRewards[item][1], itemX + 1 + item * 21 + 7, top + 133 + 10, (byte) 1);
                        }
                    }
                }
                int stateFrame = 1;
                if (achievements[listIndex].claimed) {
                    stateFrame = 2;
                } else if (achievements[listIndex].unlocked) {
                    stateFrame = 0;
                }
                ImageUtil.drawFrame(g, uiImages[22], left + 110 + (stateFrame < 2 ? 13 : 0), top + 134, 48, 16, stateFrame);
                if (MenuScreen.textLines == null) {
                    Achievement entry = achievements[listIndex];
                    String text = new StringBuffer().append("#").append(entry.name)
                            .append(entry.unlocked
                            ? entry.claimed ? "\uff08\u5df2\u9886\u53d6\uff09" : "\uff08\u53ef\u9886\u53d6\uff09"
                            : "\uff08\u672a\u83b7\u5f97\uff09").append("/&").toString();
                    text = new StringBuffer().append(text).append(entry.description).append("&").toString();
                    text = new StringBuffer().append(text).append("$\u5956\u52b1:/&").toString();
                    if (entry.silver > 0) {
                        text = new StringBuffer().append(text).append("\u94f6\u4e24:*").append(entry.silver).append("/&")
                                .toString();
                    }
                    if (entry.prestige > 0) {
                        text = new StringBuffer().append(text).append("\u58f0\u671b:*").append(entry.prestige).append("/&")
                                .toString();
                    }
                    if (entry.itemRewards != null) {
                        String items = new StringBuffer().append(text).append("*").toString();
                        for (byte item = 0; item < entry.itemRewards.length; item++) {
                            items = new StringBuffer().append(items).append(Item.getName(null, entry.itemRewards[item][0], instance))
                                    .append("/#X").append(entry.itemRewards[item][1]).append("/*").toString();
                        }
                        text = new StringBuffer().append(items).append("/").toString();
                    }
                    MenuScreen.textLines = ImageUtil.wrapText(text, 130, Display.font.stringWidth("\u4e00"));
                }
                drawTextBlock(g, MenuScreen.textLines, left + 18, top + 158, 150, 39);
                drawScrollBar(g, left + 151, top + 41, listIndex, length, 83);
                g.setColor(oldColor);
                break;
            }
            case 133:
                drawSkillSetting(g);
                break;
            case 134: {
                int oldColor = g.getColor();
                g.setColor(0);
                int screenW = Display.screenWidth;
                int screenH = Display.screenHeight;
                g.fillRect(0, 0, screenW, screenH);
                switch (transitionPhase) {
                    case 0: {
                        // fade in
                        g.drawImage(splashImage, screenW - splashImage.getWidth() >> 1, screenH - splashImage.getHeight() >> 1, 0);
                        int shade = progress << 24;
                        drawFillTiled(g, 0, 0, Display.screenWidth, Display.screenHeight, shade);
                        if ((progress -= 5) < 0) {
                            progress = 20;
                            transitionPhase = 1;
                        }
                        break;
                    }
                    case 1:
                        g.drawImage(splashImage, screenW - splashImage.getWidth() >> 1, screenH - splashImage.getHeight() >> 1, 0);
                        if (--progress < 0) {
                            progress = 0;
                            transitionPhase = 2;
                        }
                        break;
                    case 2: {
                        // fade out
                        g.drawImage(splashImage, screenW - splashImage.getWidth() >> 1, screenH - splashImage.getHeight() >> 1, 0);
                        int shade = progress << 24;
                        drawFillTiled(g, 0, 0, Display.screenWidth, Display.screenHeight, shade);
                        if ((progress += 5) > 240) {
                            progress = 0;
                            transitionPhase = 0;
                            splashImage = null;
                            leaveScreen();
                            applyTask(pendingTask);
                            startTask();
                        }
                        break;
                    }
                    default:
                        break;
                }
                g.setColor(oldColor);
                break;
            }
            case 135:
                drawFadeOut(g);
                break;
            case 136:
                drawResultScreen(g);
                break;
            case 137:
                drawEndScreen(g);
                break;
            case 200:
                drawStudyScreen(g);
                break;
            case 201:
                drawStudyEndScreen(g);
                break;
            case 202:
                drawStudyResultScreen(g);
                break;
            default:
                renderScene(g);
                if (screenId == 2) {
                    int oldColor = g.getColor();
                    g.setColor(255, 255, 255);
                    drawPanel(g, Display.infoX, Display.infoY, 4, 8279354);
                    g.setColor(oldColor);
                }
                break;
        }
        if (Display.debugInfo) {
            g.setColor(0);
            g.fillRect(0, 20, 60, 15);
            g.setColor(255, 255, 255);
            g.drawString(new StringBuffer().append("X:").append(curX).append(" Y:").append(curY).toString(), 0, 20, 0);
        }
        if (eventTitle != null && !eventTitle.equals("")) {
            drawScrollingTitle(g);
        }
        if (tintMode == 1) {
            drawFillTiled(g, 0, 0, Display.screenWidth, Display.screenHeight, -2013265920);
        }
        // scrolling message banner: open, scroll text, close
        if (messages != null && messages.size() > 0) {
            String message = (String) messages.elementAt(0);
            int screenW = Display.screenWidth;
            int textY = 27;
            if (scrollY != 0) {
                textY = scrollY;
            }
            int borderH = Display.font.getHeight();
            switch (pageIndex) {
                case 0:
                    g.setColor(16777215);
                    g.drawLine(0, textY - 1 + (borderH / 2 - itemIndex), screenW, textY - 1 + (borderH / 2 - itemIndex));
                    g.drawLine(0, textY + borderH - (borderH / 2 - itemIndex), screenW, textY + borderH - (borderH / 2 - itemIndex));
                    drawFillTiled(g, 0, textY + (borderH / 2 - itemIndex), screenW, itemIndex << 1, -2013265920);
                    itemIndex++;
                    if (itemIndex > borderH / 2) {
                        itemIndex = screenW;
                        pageIndex = 1;
                    }
                    break;
                case 1:
                    g.setColor(16777215);
                    g.drawLine(0, textY - 1, screenW, textY - 1);
                    g.drawLine(0, textY + borderH, screenW, textY + borderH);
                    drawFillTiled(g, 0, textY, screenW, borderH, -2013265920);
                    ImageUtil.drawText(g, message, itemIndex, textY, 0, Display.font);
                    itemIndex -= 3;
                    if (messages.size() > 1) {
                        if (itemIndex + Display.font.stringWidth(message) < screenW - 20) {
                            if (messages.size() == 1) {
                                pageIndex = 2;
                                itemIndex = borderH / 2;
                                break;
                            }
                            messages.removeElementAt(0);
                            itemIndex = screenW;
                        }
                        break;
                    }
                    if (itemIndex + Display.font.stringWidth(message) < 0) {
                        if (messages.size() == 1) {
                            pageIndex = 2;
                            itemIndex = borderH / 2;
                            break;
                        }
                        messages.removeElementAt(0);
                        itemIndex = screenW;
                    }
                    break;
                case 2:
                    g.setColor(16777215);
                    g.drawLine(0, textY - 1 + (borderH / 2 - itemIndex), screenW, textY - 1 + (borderH / 2 - itemIndex));
                    g.drawLine(0, textY + borderH - (borderH / 2 - itemIndex), screenW, textY + borderH - (borderH / 2 - itemIndex));
                    drawFillTiled(g, 0, textY + (borderH / 2 - itemIndex), screenW, itemIndex << 1, -2013265920);
                    itemIndex--;
                    if (itemIndex < 0) {
                        itemIndex = 0;
                        pageIndex = 0;
                        messages.removeElementAt(0);
                    }
                    if (messages.size() > 1) {
                        pageIndex = 0;
                        messages.removeElementAt(0);
                    }
                    break;
                default:
                    break;
            }
            scrollY = 0;
        }
    }
}
