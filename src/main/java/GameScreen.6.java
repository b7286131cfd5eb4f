import java.util.Vector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScreen implements Scene {
    int state;
    private static int borderColor;
    private String[] giftLabels;
    static int[] slotIds;
    static int counter;
    private int giftChoice = -1;
    private String[] tooltipLines;
    private String[] itemTexts;
    private Image lanImage;
    private int[] cardOrder;
    private boolean fadingIn;
    private int[] targetColors;
    private ItemEntry[] particles;
    private int[] colorSteps;
    int[][] directionOffsets = {{1, 0}, {4, 0}, {2, 0}, {3, 0}};
    int battleCount;
    boolean[] enabledFlags = {true, true, true};
    private Image keyPressImage;
    static GameScreen instance = null;
    static Display canvas = null;

    public static int maxLevel = 3;
    boolean dirty4;
    static byte mode2;
    String title;
    static boolean loaded2;
    static int scale = 1;
    static long gold;
    static long lastTick;
    int reputation;
    static boolean dirty;
    static int cursor;
    int mode;
    private int cardSlot;
    boolean dirty2;
    static int frame;
    static Image[] uiImages;
    int[] itemIds;
    private Vector pendingOptions;
    static Dialog pendingScreen = null;
    static int cellSize;
    int subState;
    private Image[] backgroundImages;
    private Animation guijiangAnimation;
    
    private String buildCompareText(Character character, Item item, Item equipped) {
        String text = "";
        text = text + "*" + Item.getItemName(item, item.id, this) + "/&";
        if (equipped == null) {
            return text + Item.getItemAttrs(item, item.id, this);
        }

        if (item.id == equipped.id && item.children.size() == equipped.children.size()) {
            if (item.children.size() <= 0) {
                return text + Item.getItemAttrs(item, item.id, this);
            }
            if (((Item) item.children.elementAt(0)).id == ((Item) equipped.children.elementAt(0)).id) {
                return text + Item.getItemAttrs(item, item.id, this);
            }
        }

        int levelLimit = Item.getItemMaxLevel(item.id, instance);
        String levelText;
        if (levelLimit <= 0) {
            levelText = "无限制";
        } else {
            levelText = "" + levelLimit;
        }

        text = text + "装备等级：#" + levelText + "/&";
        int[] equippedStats = new int[8];
        if (equipped != null) {
            equippedStats = Item.getItemStats(equipped, equipped.id, this);
        }

        int[] stats = Item.getItemStats(item, item.id, instance);
        int[] current = new int[]{character.hp, character.mp, character.attack, character.innerAttack,
                character.defense, character.innerDefense, character.dodge, character.crit};
        String[] statNames = new String[]{"气血", "内力", "外攻", "内攻", "外防", "内防", "躲闪率", "暴击率"};

        for (byte i = 0; i < stats.length; ++i) {
            if (i != 5) {
                stats[i] -= equippedStats[i];
                int diff = Math.abs(stats[i]);
                String diffText;
                String currentText;
                // the rates after index 5 are kept in tenths of a percent
                if (i > 5) {
                    if (diff < 10) {
                        diffText = "0." + diff + "%";
                    } else {
                        diffText = "" + diff / 10 + "." + diff % 10 + "%";
                    }

                    if (current[i] < 10) {
                        currentText = "0." + current[i] + "%";
                    } else {
                        currentText = "" + current[i] / 10 + "." + current[i] % 10 + "%";
                    }
                } else {
                    diffText = "" + diff;
                    currentText = "" + current[i];
                }

                if (stats[i] < 0) {
                    text = text + "*" + statNames[i] + "/" + currentText + " #-" + diffText + "/&";
                } else if (stats[i] > 0) {
                    text = text + "*" + statNames[i] + "/" + currentText + " $+" + diffText + "/&";
                }
            }
        }

        return text + Item.handlers[Item.findHandlerIndex(item.id, this)].getEntry(item.id).text;
    }
    
    static void drawCheckBox(Graphics g, int x, int y, boolean checked) {
        g.setColor(6260871);
        g.drawRect(x, y, 18, 18);
        if (checked) {
            g.setColor(12646003);
        } else {
            g.setColor(9354128);
        }

        g.fillRect(x + 1, y + 1, 17, 17);
    }

    private static void drawEmptyMessage(Graphics g) {
        drawBackdrop(g);
        int lineHeight = Display.font.getHeight();
        int width = Display.font.stringWidth(null) + 60;
        int height;
        if ((height = ((Object[]) null).length * lineHeight + 20) > Display.screenHeight / 3 << 1) {
            height = Display.screenHeight / 3 << 1;
        }

        int x = Display.screenWidth - width >> 1;
        int y = Display.screenHeight - height >> 1;
        instance.drawGiftPanel(g, null, x, y, width, ((Object[]) null).length * lineHeight, borderColor);
        drawGiftBorder(g, true);
    }

    private void drawClaimList(Graphics g) {
        int oldColor = g.getColor();
        String[] states = new String[slotIds.length];

        for (byte i = 0; i < states.length; ++i) {
            if (slotIds[i] != -1) {
                if (slotIds[i] == 0) {
                    states[i] = "（未领取）";
                } else {
                    states[i] = "（已领取）";
                }
            }
        }

        drawGiftPanel(g, giftLabels, 0, 0, Display.screenWidth, Display.screenHeight - 20, borderColor);
        drawStatLabel(g, "礼包", (Display.screenWidth - 24) / 2, 12);
        g.setColor(16711680);
        g.drawString("当前已消费" + BonusMenu.count * BonusMenu.lastAction, (Display.screenWidth - Display.font.stringWidth("当前已消费" + BonusMenu.count * BonusMenu.lastAction)) / 2, states.length * Display.font.getHeight() + 20, 0);
        g.setColor(oldColor);
        drawGiftBorder(g, true);
    }

    private void drawDetail(Graphics g) {
        int oldColor = g.getColor();
        drawPanel(g, 0, 0, Display.screenWidth, Display.screenHeight);
        drawStatLabel(g, "礼包", (Display.screenWidth - 24) / 2, 12);
        g.setColor(15716744);
        g.fillRect(14, 39, Display.screenWidth - 28, Display.screenHeight - 51);
        String label = giftLabels[giftChoice];
        int claimState = slotIds[giftChoice];
        int lineHeight = Display.font.getHeight();
        if (claimState == 0) {
            label = label + "（未领取）";
        } else if (claimState == 1) {
            label = label + "（已领取）";
        }

        g.setClip(15, 39, Display.screenWidth - 30, Display.screenHeight - 51);
        int y = 41 - MenuScreen.lineOffset * Display.font.getHeight();
        g.setColor(8279354);

        for (int i = 0; i < this.tooltipLines.length; ++i) {
            g.drawString(this.tooltipLines[i], 20, y, 0);
            y += lineHeight;
        }

        g.setColor(16711680);
        String text = this.itemTexts[this.giftChoice];
        int wrapWidth = Display.screenWidth - 40;
        String[] lines = ImageUtil.wrapText(text, wrapWidth, Display.font.stringWidth("一"));

        for (int i = 0; i < lines.length; ++i) {
            ImageUtil.drawText(g, lines[i], 20, y, 0, Display.font);
            y += lineHeight;
        }

        g.setColor(0);
        String hint = null;
        if (claimState == 0) {
            hint = "请领取！";
        } else if (claimState == 1) {
            hint = "已领取！";
        }

        if (hint != null) {
            g.drawString(hint, Display.screenWidth - Display.font.stringWidth(hint) >> 1, y, 0);
        }

        y += lineHeight;
        g.setColor(8279354);
        switch (this.giftChoice) {
        case 0:
            for (int index = 0; index < 12; ++index) {
                Item skillItem = new Item(this, index + 900, 1);
                text = index + "【*" + Item.getItemName(skillItem, index + 900, this) + "/】属性：&" + Item.getItemAttrs(skillItem, index + 900, this) + "&【技能效果】" + SkillSlot.getSkillText(index + 15, this);
                wrapWidth = Display.screenWidth - 40;
                lines = ImageUtil.wrapText(text, wrapWidth, Display.font.stringWidth("一"));

                for (int i = 0; i < lines.length; ++i) {
                    ImageUtil.drawText(g, lines[i], 20, y, 0, Display.font);
                    y += lineHeight;
                }
            }
            break;
        case 1:
            Item weapon = new Item(this, 116, Item.getItemLevel(116, this));
            text = "【弑天剑】属性：&" + Item.getItemAttrs(weapon, 116, this);
            wrapWidth = Display.screenWidth - 40;
            lines = ImageUtil.wrapText(text, wrapWidth, Display.font.stringWidth("一"));

            for (int i = 0; i < lines.length; ++i) {
                ImageUtil.drawText(g, lines[i], 20, y, 0, Display.font);
                y += lineHeight;
            }

            weapon = new Item(this, 215, Item.getItemLevel(215, this));
            text = "【乾坤枪】属性：&" + Item.getItemAttrs(weapon, 215, this);
            wrapWidth = Display.screenWidth - 40;
            lines = ImageUtil.wrapText(text, wrapWidth, Display.font.stringWidth("一"));

            for (int i = 0; i < lines.length; ++i) {
                ImageUtil.drawText(g, lines[i], 20, y, 0, Display.font);
                y += lineHeight;
            }

            weapon = new Item(this, 316, Item.getItemLevel(316, this));
            text = "【碧血双环】属性：&" + Item.getItemAttrs(weapon, 316, this);
            wrapWidth = Display.screenWidth - 40;
            lines = ImageUtil.wrapText(text, wrapWidth, Display.font.stringWidth("一"));

            for (int i = 0; i < lines.length; ++i) {
                ImageUtil.drawText(g, lines[i], 20, y, 0, Display.font);
                y += lineHeight;
            }
            break;
        case 2:
            Item stone = new Item(this, 1000, 1);
            text = "【20云光灵石】属性：&" + Item.getItemAttrs(stone, 1000, this) + ",用来提高守护修为";
            wrapWidth = Display.screenWidth - 40;
            lines = ImageUtil.wrapText(text, wrapWidth, Display.font.stringWidth("一"));

            for (int i = 0; i < lines.length; ++i) {
                ImageUtil.drawText(g, lines[i], 20, y, 0, Display.font);
                y += lineHeight;
            }
            break;
        default:
            break;
        }

        // everything fits on screen, so no scrolling is needed
        if (y <= Display.screenHeight - 15 - Display.font.getHeight()) {
            MenuScreen.lineOffset = 0;
        }

        ImageUtil.drawImageRegion(g, uiImages[11], 0, 0, 6, 10, 6, Display.screenWidth - 10 >> 1, Display.screenHeight - 15 + (frame / 6 % 2 << 1), 0);
        g.setClip(0, 0, Display.screenWidth, Display.screenHeight);
        g.setColor(oldColor);
        drawGiftBorder(g, true);
    }

    private void drawTitleScreen(Graphics g) {
        int oldColor = g.getColor();
        g.setColor(260);
        int width = Display.screenWidth;
        int height = Display.screenHeight;
        g.fillRect(0, 0, width, height);
        Animation.drawAnimation(guijiangAnimation, g, width / 2, 100, 1, Animation.getFrameCount(guijiangAnimation, 1) - 1, false);
        g.drawImage(backgroundImages[0], width - backgroundImages[0].getWidth() >> 2, 0, 0);
        int top = (height - 135 - 30) / 2;

        for (int i = 0; i < 3; ++i) {
            ImageUtil.drawImageRegion(g, backgroundImages[1], i * backgroundImages[1].getWidth() / 3, 0, backgroundImages[1].getWidth() / 3, 45, 0, (width - backgroundImages[1].getWidth() / 3) / 2, top + i * 60, 0);
        }

        g.setColor(oldColor);
    }

    private void drawFadeOut(Graphics g) {
        int oldColor = g.getColor();
        g.setColor(0);
        int width = Display.screenWidth;
        int height = Display.screenHeight;
        g.fillRect(0, 0, width, height);
        // cardOrder[0..2] is the fading-in colour, cardOrder[3..5] the fading-out colour
        if (this.fadingIn) {
            g.setColor(this.cardOrder[0], this.cardOrder[1], this.cardOrder[2]);
        } else {
            g.setColor(this.cardOrder[3], this.cardOrder[4], this.cardOrder[5]);
        }

        if (this.particles != null) {
            for (int i = 0; i < this.particles.length; ++i) {
                g.drawImage(this.lanImage, this.particles[i].posX, this.particles[i].posY, 0);
                this.particles[i].advanceFrame();
            }
        }

        int lineHeight = Display.font.getHeight();
        int top = height - MenuScreen.helpLines.length * lineHeight >> 1;

        for (int i = 0; i < MenuScreen.helpLines.length; ++i) {
            g.drawString(MenuScreen.helpLines[i], width - Display.font.stringWidth(MenuScreen.helpLines[i]) >> 1, top + i * lineHeight, 0);
        }

        int doneChannels = 0;

        for (int i = 0; i < 3; ++i) {
            if (this.fadingIn) {
                if (this.cardOrder[i] < this.cardOrder[i + 3]) {
                    this.cardOrder[i] += this.colorSteps[i];
                }

                if (this.cardOrder[i] >= this.cardOrder[i + 3]) {
                    this.cardOrder[i] = this.cardOrder[i + 3];
                    ++doneChannels;
                }
            } else {
                if (this.cardOrder[i + 3] > this.targetColors[i]) {
                    this.cardOrder[i + 3] -= this.colorSteps[i];
                }

                if (this.cardOrder[i + 3] <= this.targetColors[i]) {
                    this.cardOrder[i + 3] = this.targetColors[i];
                    ++doneChannels;
                }
            }
        }

        g.setColor(oldColor);
        if (doneChannels == 3) {
            if (this.fadingIn) {
                // cardOrder[7] is how many frames the faded-in colour is held
                ++this.subState;
                if (this.subState == this.cardOrder[7]) {
                    this.fadingIn = false;
                }
            } else {
                if (this.cardOrder[8] == 0) {
                    this.particles = null;
                    this.lanImage = null;
                }

                this.targetColors = null;
                this.fadingIn = false;
                this.cardOrder = null;
                this.colorSteps = null;
                this.subState = 0;
                MenuScreen.helpLines = null;
                clearCaches();
                closeDialog(pendingScreen);
                refreshPending();
            }
        }

    }

    private void drawSpinWheel(Graphics g) {
        int oldColor = g.getColor();
        g.setColor(0);
        int width = Display.screenWidth;
        int height = Display.screenHeight;
        g.fillRect(0, 0, width, height);

        for (int i = 0; i < this.particles.length; ++i) {
            g.drawImage(this.lanImage, this.particles[i].posX, this.particles[i].posY, 0);
            this.particles[i].advanceFrame();
        }

        int left = width - 120 >> 1;
        int top = height - 120 >> 1;
        int ordered = 0;
        if (cellSize == 0) {
            for (int i = 0; i < 9; ++i) {
                byte tile = (byte) (this.cardOrder[i] / 3 * 6 + this.cardOrder[i] % 3);
                ImageUtil.drawTile(g, this.keyPressImage, left + i % 3 * 40, top + i / 3 * 40, 40, 40, tile);
                if (i <= 7 && this.cardOrder[i] < this.cardOrder[i + 1]) {
                    ++ordered;
                }

                if (i == this.cardSlot) {
                    if (this.mode == 0) {
                        ImageUtil.drawTile(g, this.keyPressImage, left + i % 3 * 40, top + i / 3 * 40, 40, 40, tile + 3);
                    } else {
                        int highlight;
                        if (frame % 10 < 5) {
                            highlight = 0;
                        } else {
                            highlight = 3;
                        }

                        ImageUtil.drawTile(g, this.keyPressImage, left + i % 3 * 40, top + i / 3 * 40, 40, 40, tile + highlight);
                    }
                }
            }
        } else {
            int blink;
            if (frame % 10 < 5) {
                blink = 0;
            } else {
                blink = 1;
            }

            ImageUtil.drawTile(g, this.keyPressImage, left, top, 120, 120, blink);
        }

        g.setColor(0);
        g.drawLine(left + 40, top, left + 40, top + 120);
        g.drawLine(left + 80, top, left + 80, top + 120);
        g.drawLine(left, top + 40, left + 120, top + 40);
        g.drawLine(left, top + 80, left + 120, top + 80);
        int frameSize = 129;
        int frameX = left - 5;
        int frameY = top - 5;
        g.setColor(12038565);
        g.drawRect(frameX, frameY, frameSize, frameSize);
        g.setColor(8942935);
        g.drawRect(frameX + 1, frameY + 1, frameSize - 2, frameSize - 2);
        g.setColor(6641207);
        g.drawRect(frameX + 2, frameY + 2, frameSize - 4, frameSize - 4);
        g.setColor(6643789);
        g.drawRect(frameX + 3, frameY + 3, frameSize - 6, frameSize - 6);
        g.drawRect(frameX + 4, frameY + 4, frameSize - 8, frameSize - 8);
        // once all cards are in order, count 30 frames, then close the dialog and go on
        if (cellSize > 0 && ++cellSize > 30) {
            cellSize = 0;
            this.particles = null;
            this.lanImage = null;
            this.keyPressImage = null;
            clearCaches();
            Actor target = ((Event) pendingScreen).target;
            int resultIndex = this.cardOrder[10];
            this.cardOrder = null;
            Vector options = target.getPartyMembers(resultIndex);
            closeDialog(pendingScreen);
            refreshPending();
            this.pendingOptions = options;
            this.advanceScript();
        }

        if (ordered == 8) {
            ++cellSize;
        }

        if (cellSize == 0 && this.mode == 0) {
            g.setColor(16777215);
            g.drawString("放弃", width - Display.font.stringWidth("放弃") - 5, height - Display.font.getHeight(), 0);
        }

        g.setColor(oldColor);
    }

    static {
        slotIds = new int[]{-1, -1, -1, -1, -1};
    }
}
