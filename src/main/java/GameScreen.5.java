import java.util.Random;
import java.util.Vector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScreen implements Scene {
    int animTick = 0;
    static int[] markers = {-1, -1, -1, -1, -1};
    static int state;
    int[][] keyMap = {{1, 0}, {4, 0}, {2, 0}, {3, 0}};
    int timer;
    private Image snapshot = null;
    int index = 0;
    boolean paused = false;
    static boolean[] flags;
    static GameScreen instance = null;
    static Display canvas = null;
    public static int maxLevel = 3;
    boolean visible;
    static Command currentMap = null;
    static byte phase = 0;
    static boolean loaded = false;
    static long gold = 0L;
    int reputation;
    static boolean hasMap;
    Actor npcRenderer;
    static int cursor = 0;
    private static int menuSelection = 0;
    static int level = 0;
    int score;
    boolean busy;
    int focus;
    private int tabIndex;
    private int selection;
    private int popupSelection;
    private int itemSelection;
    static int scrollY = 0;
    static Random random = new Random();
    static int frame = 0;
    static Image[] uiImages = null;
    int[] slotValues;
    Vector party;
    private String[] popupOptions;
    String[] menuOptions;
    static int transitionStep = 0;
    private static int transitionType = 0;
    Vector tasks;
    static Vector[] bags = new Vector[0];
    private Animation ambientAnimation;
    private int ambientFrame;
    private int creditsY;
    private String[] creditLines;
    private Animation loadingAnimation;
    int loadingStage;
    Vector records;
    static Image[] labelImages;
    private Character selectedHero;
    private Animation heroAnimation;

    // Puts the item into its equipment slot; the replaced item goes back into the bag.
    private boolean equipItem(Character hero, Item item) {
        if (!Item.isEquippable(item.id, this)) {
            return false;
        }
        int bag = Item.getBagIndex(item.id, this);
        int slot = Character.slotFor(item, bag);
        Item previous = hero.equipment[slot];
        hero.equipment[slot] = item;
        Character.refreshStats(hero);
        Vector items = bags[bag];
        items.removeElement(item);
        if (previous != null) {
            items.addElement(previous);
        }
        return true;
    }

    private void drawOptionMenu(Graphics graphics) {
        drawBackdrop(graphics);
        int boxWidth = Display.font.stringWidth("\u4e00\u4e8c\u4e09\u56db") + 50;
        int lineHeight = Display.font.getHeight();
        int boxHeight = menuOptions.length * lineHeight + 10;
        drawMenuBox(graphics, menuOptions, Display.screenWidth - boxWidth >> 1, Display.screenHeight - boxHeight >> 1,
                boxWidth, boxHeight, menuSelection);
        drawSoftKeys(graphics, true);
    }

    // Records are stored as "&id&group,x,y"; x and y both -1 removes the record.
    final void updateRecord(int id, int x, int y, int group) {
        if (id >= 6 && (id < 191 || id > 215)) {
            String record = "&" + id + "&" + group + "," + x + "," + y;
            boolean found = false;
            int position = 0;
            while (position < records.size()) {
                String existing = (String) records.elementAt(position);
                if (existing.indexOf("&" + id + "&" + group + ",") == -1) {
                    position++;
                    continue;
                }
                records.removeElementAt(position);
                if (x != -1 || y != -1) {
                    records.addElement(record);
                }
                found = true;
                break;
            }
            if (!found) {
                records.addElement(record);
            }
        }
    }

    private void drawLoading(Graphics graphics) {
        int color = graphics.getColor();
        graphics.setColor(0);
        graphics.fillRect(0, 0, Display.screenWidth, Display.screenHeight);
        switch (loadingStage) {
            case 0:
                graphics.setColor(0);
                graphics.fillRect(0, 0, Display.screenWidth, Display.screenHeight);
                graphics.setColor(255, 255, 255);
                graphics.drawString("\u88c5\u8f7d\u4e2d...",
                        Display.screenWidth - Display.font.stringWidth("\u88c5\u8f7d\u4e2d...") - 5,
                        Display.screenHeight - Display.font.getHeight() - 5, 0);
                break;
            case 2:
                graphics.setColor(0);
                graphics.fillRect(0, 0, Display.screenWidth, Display.screenHeight);
                Animation.draw(loadingAnimation, graphics, 120, Display.screenHeight / 2 - 10, 0, transitionStep, false);
                graphics.setColor(255, 255, 255);
                graphics.drawString("\u88c5\u8f7d\u4e2d...",
                        Display.screenWidth - Display.font.stringWidth("\u88c5\u8f7d\u4e2d...") - 5,
                        Display.screenHeight - Display.font.getHeight() - 5, 0);
                break;
            case 3:
                // the map opens from the middle as the black bars shrink
                getMapView().paint(graphics);
                graphics.setColor(0);
                graphics.fillRect(0, 0, Display.screenWidth, Display.screenHeight / 2 - transitionStep);
                graphics.fillRect(0, Display.screenHeight / 2 + transitionStep, Display.screenWidth,
                        Display.screenHeight / 2 - transitionStep);
                break;
            default:
                break;
        }
        graphics.setColor(color);
    }

    static int expForLevel(int lvl) {
        int exp = lvl * 80 * lvl;
        if (lvl < 10) {
            exp = exp * 15 / 100;
        } else if (lvl < 20) {
            exp = (exp << 1) / 10;
        } else if (lvl <= 30) {
            exp = exp * 3 / 10;
        } else if (lvl <= 40) {
            exp = exp * 5 / 10;
        } else if (lvl <= 50) {
            exp = exp * 5 / 5;
        }
        return exp;
    }

    private void drawSystemMenu(Graphics graphics) {
        int width = Display.screenWidth;
        int height = Display.screenHeight;
        drawShade(graphics);
        int color = graphics.getColor();
        int left = width - 176 >> 1;
        int top = height - 208 >> 1;
        drawPanel(graphics, left, top, 176, 208);
        ImageUtil.drawRegion(graphics, labelImages[0], 0, 84, 66, 14, 0, (width - 66) / 2, top + 15, 0);
        for (byte row = 0; row < 4; row++) {
            int rowY = top + 48 + row * 29;
            ImageUtil.drawRegion(graphics, row == focus ? uiImages[5] : uiImages[4], 0, 0, 107, 20, 0,
                    Display.screenWidth - 107 >> 1, rowY, 0);
            ImageUtil.drawRegion(graphics, labelImages[6], 0, row * 14, 66, 14, 0, Display.screenWidth - 66 >> 1,
                    rowY + 3, 0);
        }
        drawSoftKeys(graphics, true);
        graphics.setColor(color);
    }

    private void drawTaskList(Graphics graphics) {
        drawShade(graphics);
        int color = graphics.getColor();
        int width = Display.screenWidth;
        int height = Display.screenHeight;
        int left = (width - 176) / 2;
        int top = (height - 208) / 2;
        drawPanel(graphics, left, top, 176, 208);
        ImageUtil.drawRegion(graphics, labelImages[0], 0, 42, 66, 14, 0, (width - 66) / 2, top + 15, 0);
        drawInsetBox(graphics, left + 18, top + 40, 140, 90);
        drawInsetBox(graphics, left + 18, top + 140, 140, 54);
        int lineHeight = Display.font.getHeight();
        int size = tasks.size();
        if (size > 0) {
            int visibleRows = 86 / lineHeight;
            int first;
            int last;
            if (selection < visibleRows) {
                first = 0;
                last = visibleRows + 0 < size ? visibleRows + 0 : size;
            } else {
                first = selection - (visibleRows - 1);
                last = first + visibleRows < size ? first + visibleRows : size;
            }
            int rowY = top + 42;
            for (int row = first; row < last; row++) {
                Quest task = (Quest) tasks.elementAt(row);
                String title = Quest.getTitle(task.id, this);
                if (task.completed) {
                    title = title + " (\u5b8c\u6210)";
                }
                if (selection == row) {
                    graphics.setColor(5874584);
                    graphics.fillRect(left + 19, rowY, 132, lineHeight);
                    graphics.setColor(13238164);
                    drawScrollingText(graphics, title, left + 19, rowY, 13238164, 132, true);
                    rowY += lineHeight;
                } else {
                    graphics.setColor(5401979);
                    drawScrollingText(graphics, title, left + 19, rowY, 5401979, 132, false);
                    rowY += lineHeight;
                }
            }
        } else {
            String empty = "\u6682\u65e0\u4efb\u52a1";
            graphics.setColor(5401979);
            graphics.drawString(empty, left + (176 - Display.font.stringWidth(empty) >> 1), top + 76, 0);
        }
        if (MenuScreen.lines == null) {
            String text;
            if (tasks.size() > 0) {
                Quest task = (Quest) tasks.elementAt(selection);
                text = canvas.readText("/task/" + task.id);
            } else {
                text = "  ";
            }
            // the first character of the task text is skipped
            MenuScreen.lines = ImageUtil.wrap(text.substring(1, text.length()), 136,
                    Display.font.stringWidth("\u4e00"));
            MenuScreen.scroll = 0;
        }
        drawTextBlock(graphics, MenuScreen.lines, left + 20, top + 140, 136, 52);
        drawScrollBar(graphics, left + 151, top + 41, selection, size, 88);
        graphics.setColor(color);
    }

    private void drawCredits(Graphics graphics) {
        int color = graphics.getColor();
        graphics.setColor(0);
        graphics.fillRect(0, 0, Display.screenWidth, Display.screenHeight);
        int lineHeight = Display.font.getHeight();
        graphics.setColor(255, 255, 255);
        for (int line = 0; line < creditLines.length; line++) {
            drawOutlinedString(graphics, creditLines[line], 5, creditsY + line * lineHeight, 8279354);
        }
        graphics.setColor(color);
        drawSoftKeys(graphics, true);
    }

    private void drawFlash(Graphics graphics) {
        int centerX = Display.screenWidth / 2;
        int centerY = Display.screenHeight / 2;
        int width = Display.screenWidth;
        int height = Display.screenHeight;
        int color = graphics.getColor();
        // blink between black and red every two frames
        if (frame / 2 % 2 == 0) {
            graphics.setColor(0, 0, 0);
        } else {
            graphics.setColor(255, 0, 0);
        }
        graphics.fillRect(0, (Display.screenHeight - height) / 2, width, height);
        Animation.draw(ambientAnimation, graphics, centerX, centerY, 0, ambientFrame, false);
        graphics.setColor(color);
    }

    private void drawTransition(Graphics graphics) {
        int color = graphics.getColor();
        switch (transitionType) {
            case 0:
                {
                    int savedColor = graphics.getColor();
                    int columns = Display.screenWidth / 30;
                    columns++;
                    int rows = Display.screenHeight / 30;
                    rows++;
                    for (int col = 0; col < columns; col++) {
                        for (int row = 0; row < rows; row++) {
                            graphics.fillRect(col * 30, row * 30, transitionStep, transitionStep);
                        }
                    }
                    graphics.setColor(savedColor);
                    break;
                }
            case 1:
                {
                    int savedColor = graphics.getColor();
                    int columns = Display.screenWidth / 30;
                    columns++;
                    int rows = Display.screenHeight / 30;
                    rows++;
                    for (int col = 0; col < columns; col++) {
                        for (int row = 0; row < rows; row++) {
                            graphics.fillRect(col * 30 + (30 - transitionStep) / 2, row * 30 + (30 - transitionStep) / 2,
                                    transitionStep, transitionStep);
                        }
                    }
                    graphics.setColor(savedColor);
                    break;
                }
            case 2:
                {
                    int savedColor = graphics.getColor();
                    int height = Display.screenHeight;
                    graphics.setColor(0, 0, 0);
                    int columns = Display.screenWidth / 20;
                    columns++;
                    for (int col = 0; col < columns; col++) {
                        graphics.fillRect(col * 20, 0, transitionStep, height);
                    }
                    graphics.setColor(savedColor);
                    break;
                }
            case 3:
                {
                    int savedColor = graphics.getColor();
                    graphics.fillRect(0, 0, transitionStep, Display.screenHeight);
                    graphics.fillRect(Display.screenWidth - transitionStep, 0, transitionStep, Display.screenHeight);
                    graphics.setColor(savedColor);
                    break;
                }
            case 4:
                drawWaveTransition(graphics);
            case 5:
                drawWaveTransition(graphics);
                break;
            default:
                break;
        }
        graphics.setColor(color);
    }

    // Draws the snapshot line by line, shifted sideways along a sine wave.
    private void drawWaveTransition(Graphics graphics) {
        int width = snapshot.getWidth();
        int height = snapshot.getHeight();
        int screenWidth = Display.screenWidth;
        int screenHeight = Display.screenHeight;
        graphics.setColor(0);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        for (int line = 0; line < height; line++) {
            ImageUtil.drawRegion(graphics, snapshot, 0, line, width, 1, 0,
                    (int) (6.0 * Math.sin(line * transitionStep / 200.0)), line, 0);
        }
    }

    private void drawCounter(Graphics graphics, int x, int y, int kind) {
        if (kind == 0) {
            graphics.drawImage(uiImages[21], 4, y, 0);
            drawNumber(graphics, gold, 24, y + 5, (byte) 1);
            return;
        }
        if (kind == 1) {
            graphics.drawImage(uiImages[29], 4, y, 0);
            drawNumber(graphics, (long) reputation, 24, y + 5, (byte) 1);
        }
    }

    private void drawHeroStatus(Graphics graphics) {
        drawShade(graphics);
        int color = graphics.getColor();
        int width = Display.screenWidth;
        int height = Display.screenHeight;
        int left = (width - 176) / 2;
        int top = (height - 208) / 2;
        drawPanel(graphics, left, top, 176, 208);
        ImageUtil.drawRegion(graphics, labelImages[0], 0, 0, 66, 14, 0, (width - 66) / 2, top + 15, 0);
        drawInsetBox(graphics, left + 18, top + 54, 141, 111);
        drawInsetBox(graphics, left + 18, top + 169, 141, 26);
        int tabX = left + 18;
        int tabY = top + 40;
        String[] names = new String[party.size()];
        for (byte member = 0; member < names.length; member++) {
            names[member] = Character.nameOf(((Character) party.elementAt(member)).nameId);
        }
        drawTabs(graphics, tabX, tabY, tabIndex, names);
        Animation.draw(heroAnimation, graphics, left + 58, top + 121, 0,
                frame / 4 % Animation.frameCount(heroAnimation, 0), false);
        int[][] slots = {{left + 23, top + 56}, {left + 68, top + 56}, {left + 23, top + 101}, {left + 68, top + 101}};
        for (byte slot = 0; slot < slots.length; slot++) {
            ImageUtil.drawRegion(graphics, uiImages[6], focus == 1 && slot == selection ? 24 : 0, 0, 24, 24, 0,
                    slots[slot][0], slots[slot][1], 0);
            if (selectedHero.equipment[slot] != null) {
                ImageUtil.drawCell(graphics, Item.getIcon(selectedHero.equipment[slot].id, instance),
                        slots[slot][0] + 4, slots[slot][1] + 4, 16, 16,
                        Item.getIconFrame(selectedHero.equipment[slot].id, this));
            } else {
                // placeholder icon of the empty slot
                int icon = 0;
                if (slot == 0) {
                    icon = 1;
                } else if (slot == 1) {
                    icon = 2;
                } else if (slot == 2) {
                    icon = 0;
                } else if (slot == 3) {
                    icon = 3;
                }
                ImageUtil.drawRegion(graphics, uiImages[15], icon * 18, 0, 18, 14, 0, slots[slot][0] + 3,
                        slots[slot][1] + 5, 0);
            }
        }
        int statX = left + 96;
        int statY = top + 58;
        String[] statNames = {"\u5916\u653b", "\u5185\u653b", "\u9632\u5fa1", "\u8eb2\u95ea", "\u66b4\u51fb"};
        int[] stats = {selectedHero.outerAttack, selectedHero.innerAttack, selectedHero.defense, selectedHero.dodge,
                selectedHero.critical};
        for (byte row = 0; row < stats.length; row++) {
            graphics.setColor(10209427);
            graphics.fillRect(statX, statY + row * 14, 59, 13);
            drawLabel(graphics, statNames[row], statX + 3, statY + row * 14 + 1);
            if (row < 3) {
                drawDigits(graphics, (long) stats[row], statX + 30, statY + row * 14 + 3);
            } else {
                // dodge and critical are kept in tenths of a percent
                int digitY = statY + row * 14 + 3;
                int digitX = statX + 30;
                long value = Math.abs((long) stats[row]);
                String text;
                if (value < 10L) {
                    text = "0." + value + "%";
                } else {
                    text = "" + value / 10L + "." + value % 10L + "%";
                }
                int length = text.length();
                for (int pos = 0; pos < length; pos++) {
                    String symbol = text.substring(pos, pos + 1);
                    if (symbol.equals(".")) {
                        ImageUtil.drawCell(graphics, uiImages[14], digitX - 1, digitY, 6, 7, 12);
                        digitX += 4;
                    } else if (symbol.equals("%")) {
                        ImageUtil.drawCell(graphics, uiImages[14], digitX, digitY, 6, 7, 11);
                        digitX += 6;
                    } else {
                        ImageUtil.drawCell(graphics, uiImages[14], digitX, digitY, 6, 7, Integer.parseInt(symbol));
                        digitX += 6;
                    }
                }
            }
        }
        int barX = left + 22;
        int barY = top + 129;
        String[] barNames = {"\u6c14\u8840", "\u5185\u529b", "\u7ecf\u9a8c"};
        int[][] bars = {{selectedHero.hp, selectedHero.maxHp}, {selectedHero.mp, selectedHero.maxMp},
                {selectedHero.exp, selectedHero.maxExp}};
        for (byte row = 0; row < barNames.length; row++) {
            drawLabel(graphics, barNames[row], barX, barY);
            int current = bars[row][0];
            int max = bars[row][1];
            ImageUtil.drawRegion(graphics, uiImages[8], 0, 30, 33, 10, 0, barX + 27, barY, 0);
            ImageUtil.drawRegion(graphics, uiImages[8], 0, row * 10, current * 33 / max, 10, 0, barX + 27, barY, 0);
            // "current/max"
            int textX = barX + 63;
            textX += drawDigits(graphics, (long) current, textX, barY);
            ImageUtil.drawCell(graphics, uiImages[14], textX, barY, 6, 7, 10);
            textX += 6;
            drawDigits(graphics, (long) max, textX, barY);
            barY += 10;
        }
        if (focus != 0 && focus != 1 && focus != 4) {
            int rowX = left + 21;
            int rowY = top + 169;
            drawLabel(graphics, (new String[]{"\u6b66\u5668", "\u5934\u76d4", "\u8863\u7532", "\u9774\u5b50"})[selection],
                    rowX, rowY);
            Vector items = getItemsForSlot(selectedHero.equipmentTypes[selection]);
            int pages = items.size() / 5 + 1;
            for (byte col = 0; col < 5; col++) {
                drawSlot(graphics, rowX + 19 + col * 21, rowY + 3, col == itemSelection % 5);
                if (itemSelection / 5 * 5 + col < items.size()) {
                    Item item = (Item) items.elementAt(itemSelection / 5 * 5 + col);
                    ImageUtil.drawCell(graphics, Item.getIcon(item.id, this), rowX + 21 + col * 21, rowY + 5, 16, 16,
                            Item.getIconFrame(item.id, instance));
                }
                if (focus == 2 && popupOptions != null) {
                    popupOptions[0].equals("\u66f4\u6362\u88c5\u5907");
                }
            }
            if (pages > 1) {
                drawScrollBar(graphics, left + 152, top + 170, itemSelection / 5, pages, 24);
            }
        } else {
            int levelY = top + 177;
            drawLabel(graphics, "\u7b49\u7ea7", barX, levelY);
            drawDigits(graphics, (long) selectedHero.level, barX + 28, levelY + 2);
        }
        if (focus == 1 && selection != 4 && selectedHero.equipment[selection] != null) {
            int lineHeight = Display.font.getHeight();
            if (MenuScreen.lines == null) {
                Item equipped = selectedHero.equipment[selection];
                String description = Item.getDescription(equipped, equipped.id, this);
                MenuScreen.lines = ImageUtil.wrap(
                        "*" + Item.getDisplayName(equipped, equipped.id, this) + "/&" + description, 136, 0);
            } else {
                int count = MenuScreen.lines.length;
                int boxY = slots[selection][1] + 17;
                if (boxY + count * lineHeight + 10 > height) {
                    boxY = height - count * lineHeight - 10;
                }
                drawTooltipBox(graphics, left + 15, boxY, 146, count * lineHeight + 10, true);
                graphics.setColor(16777215);
                ImageUtil.outlineMode = 1;
                for (byte line = 0; line < count; line++) {
                    ImageUtil.drawText(graphics, MenuScreen.lines[line], left + 20, boxY + 5 + line * lineHeight, 0,
                            Display.font);
                }
                ImageUtil.outlineMode = 0;
            }
        } else if (focus == 2) {
            int lineHeight = Display.font.getHeight();
            int textWidth = Display.font.stringWidth("\u66f4\u6362\u88c5\u5907");
            int boxHeight = (lineHeight << 1) + 10;
            drawMenuBox(graphics, popupOptions, (width - textWidth) / 2, (height - boxHeight) / 2, textWidth + 20,
                    boxHeight, popupSelection);
        } else if (focus == 3) {
            int lineHeight = Display.font.getHeight();
            Item item = (Item) getItemsForSlot(selectedHero.equipmentTypes[selection]).elementAt(itemSelection);
            if (MenuScreen.lines == null) {
                MenuScreen.lines = ImageUtil.wrap(describeComparison(selectedHero, item, selectedHero.equipment[selection]),
                        136, 0);
            } else {
                int count = MenuScreen.lines.length;
                int boxY = top + 167 - (count * lineHeight + 10);
                if (boxY < 0) {
                    boxY = 0;
                }
                drawTooltipBox(graphics, left + 15, boxY, 146, count * lineHeight + 10, true);
                ImageUtil.outlineMode = 1;
                for (byte line = 0; line < count; line++) {
                    ImageUtil.drawText(graphics, MenuScreen.lines[line], left + 20, boxY + 5 + line * lineHeight, 0,
                            Display.font);
                }
                ImageUtil.outlineMode = 0;
            }
        }
        graphics.setColor(color);
    }

    // Collects the bag items that fit the given equipment slot type.
    static Vector getItemsForSlot(int slotType) {
        Vector items = new Vector();
        int bag;
        if (slotType < 3) {
            bag = 1;
        } else if (slotType < 5) {
            bag = 2;
        } else {
            bag = 3;
        }
        for (int pos = 0; pos < bags[bag].size(); pos++) {
            Item item = (Item) bags[bag].elementAt(pos);
            if (Item.templates[bag].get(item.id).slot == slotType) {
                items.addElement(item);
            }
        }
        return items;
    }
}
