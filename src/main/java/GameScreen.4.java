import java.util.Vector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The main gameplay scene: map movement, menus and UI rendering.
 */
public final class GameScreen implements Scene {
    int cur = 0;
    static int[] temp = { -1, -1, -1, -1, -1 };
    static int sharedCounter;
    static boolean paused;
    int[][] pairTable = {
        { 1, 0 }, { 4, 0 }, { 2, 0 },
        { 3, 0 }
    };
    private static Image backgroundImage;
    int stepValue;
    private byte onFocusedUnit = -1;
    boolean[] toggles = { true, true, true };
    byte phase;
    int position = 0;
    boolean active = false;
    static GameScreen instance = null;
    static Display canvas = null;
    boolean ready;
    static int scale = 1;
    static long gold = 0L;
    static long lastTick = 0L;
    int speed;
    static boolean dirty;
    static String currentMessage = null;
    private static int fadeR = -1;
    private static int fadeG = -1;
    private static int fadeB = -1;
    private static String[] multiLines = null;
    int mode;
    private static int scrollPos = 0;
    boolean refreshing;
    static int counter = 0;
    static int frame = 0;
    int curX;
    int curY;
    static int screenId = 0;
    Vector history;
    static Image background2 = null;
    static Image[] uiImages = null;
    Image buttonImages[];
    int[] externalStateIds;
    boolean enabled;
    Character[] leftUnits;
    static Vector history2 = new Vector();
    private String[] tabNames;
    int actionCount;
    Actor[] sprites;
    private Vector pendingOptions;
    private Vector currentStep;
    private int queueIndex;
    Actor player2;
    String playerName;
    String hintText;
    Vector cards;
    Vector encounterList;
    private Bubble hoveredMarker;
    private String[] optionTexts;
    private int optionIndex;
    static boolean confirmPending = false;
    private int scrollThumb;
    static int fadeStep = 1;
    boolean chasing;
    static Image[] downImages;
    boolean soundFlag;
    static int archiveSlot;
    static String[] archiveNames = new String[]{"","",""};
    String eventText2;

    // Returns 0 when the move is free, 1 when another actor or marker is in the way,
    // otherwise the tile map's answer.
    final int checkMove(int dir, int stride, int curX, int curY, Actor p) {

        if(p.ignoresCollision){
            return 0;
        }

        int nextX = curX;
        int nextY = curY;
        switch (dir) {
            case -1:
                nextX -= stride;
                break;
            case 0:
                nextY -= stride;
                break;
            case 1:
                nextX += stride;
                break;
            case 2:
                nextY += stride;
        }

        Animation anim = animationFor(p);
        Bounds b = Animation.frameBounds(anim, p.animIndex, p.frameIndex);
        nextX += b.x;
        nextY += b.y;

        if (sprites != null) {
            for (int i = 0; i < sprites.length; ++i) {
                if (sprites[i].typeId != 212 && sprites[i].typeId != 213) {
                    Animation otherAnim = animationFor(sprites[i]);
                    Bounds other = Animation.frameBounds(otherAnim, sprites[i].animIndex, sprites[i].frameIndex);
                    if (overlaps(nextX, nextY, b.width, b.height,
                            sprites[i].x + other.x,
                            sprites[i].y + other.y,
                            other.width, other.height)) {
                        return 1;
                    }
                }
            }
        }

        int len = encounterList.size();
        for (int i = 0; i < len; i++) {
            Bubble marker = (Bubble) encounterList.elementAt(i);
            if (overlaps(nextX, nextY, b.width, b.height,
                    marker.x - 14, marker.y - 23, 28,
                    28)) {
                return 1;
            }
        }

        return isBlocked(nextX, nextY, b.width, b.height, (Actor) p);
    }

    private void handleKey(int keyCode, Actor p) {

        if(onFocusedUnit>=0){
            markActionDone(keyCode);
            return;
        }

        int n = 0;
        int type = 0;
        int result = 0;

        switch (keyCode) {
            case -5:
            case 53:
                if (this.pendingOptions != null) {
                    this.advanceScript();
                    markActionDone(keyCode);
                    return;
                }

                if (this.hoveredMarker != null) {
                    this.applyEvent(this.hoveredMarker);
                    markActionDone(keyCode);
                    return;
                }
                break;
            case -6:
                this.initMenuTabs();
                markActionDone(keyCode);

                history.removeAllElements();
                return;
            case -7:
                if(Display.inputLocked){
                    return;
                }
                if(soundFlag){
                    BonusMenu.openBonusMenu();
                    markActionDone(keyCode);

                    history.removeAllElements();
                }else{
                    this.addMessage("右键功能尚未开启");
                    markActionDone(keyCode);
                }
                return;
            case -1:
            case 50:

                actionCount++;
                p.direction = 0;
                Actor.updateFacing(p);
                Actor.advanceFrame(p);

                if ((result = this.checkMove(0, speed * scale,
                        p.x, p.y,p)) == 99) {
                    return;
                }

                if (result != 0) {
                    // Blocked: try to slide around the obstacle along the tile grid.
                    Animation anim = animationFor(p);
                    Bounds bounds = Animation.frameBounds(anim, p.animIndex, p.frameIndex);
                    if (this.checkMove(0, speed * scale,
                            (p.x + bounds.x) / TileMap.tileWidth
                                    * TileMap.tileWidth - bounds.x,
                            p.y,p) == 0) {
                        type = this.curX;
                        n = this.curY;
                        this.scrollLeft(speed * scale);

                        p.x -= type - this.curX;
                        p.y += this.curY - n;
                    } else if (this
                            .checkMove(
                                    0,
                                    speed * scale,
                                    (p.x + bounds.x + bounds.width)
                                            / TileMap.tileWidth
                                            * TileMap.tileWidth - bounds.x,
                                    p.y,p) == 0) {
                        type = this.curX;
                        n = this.curY;
                        this.scrollRight(speed * scale);

                        p.x += this.curX - type;
                        p.y += this.curY - n;
                    }
                } else {
                    type = this.curX;
                    n = this.curY;
                    this.scrollUp(speed * scale);

                    p.x += type - this.curX;
                    p.y -= n - this.curY;
                }
                break;
            case 51:
                if(Display.inputLocked){
                    return;
                }

                if(!soundFlag){
                    return;
                }
                if(!dirty && soundFlag){
                    BonusMenu.enableNoEncounter(this);
                    return;
                }

                if(soundFlag){
                    if (chasing) {
                        openDialog("不遇敌已开启",null);
                        chasing=false;
                    } else {
                        openDialog("不遇敌已关闭",null);
                        chasing=true;
                    }
                    return;
                }
                break;

            case -2:
            case 56:

                actionCount++;
                p.direction = 2;
                Actor.updateFacing(p);
                Actor.advanceFrame(p);

                if ((result = this.checkMove(2, speed * scale,
                        p.x, p.y,p)) == 99) {
                    return;
                }

                if (result != 0) {
                    // Blocked: try to slide around the obstacle along the tile grid.
                    Animation anim = animationFor(p);
                    Bounds bounds = Animation.frameBounds(anim, p.animIndex, p.frameIndex);
                    if (this.checkMove(2, speed * scale,
                            (p.x + bounds.x) / TileMap.tileWidth
                                    * TileMap.tileWidth - bounds.x,
                            p.y,p) == 0) {
                        type = this.curX;
                        n = this.curY;
                        this.scrollLeft(speed * scale);

                        p.x -= type - this.curX;
                        p.y += this.curY - n;
                    } else if (this
                            .checkMove(
                                    2,
                                    speed * scale,
                                    (p.x + bounds.x + bounds.width)
                                            / TileMap.tileWidth
                                            * TileMap.tileWidth - bounds.x,
                                    p.y,p) == 0) {
                        type = this.curX;
                        n = this.curY;
                        this.scrollRight(speed * scale);

                        p.x += this.curX - type;
                        p.y += this.curY - n;
                    }
                } else {
                    type = this.curX;
                    n = this.curY;
                    this.scrollDown(speed * scale);

                    p.x += type - this.curX;
                    p.y += this.curY - n;
                }
                break;
            case -3:
            case 52:

                actionCount++;
                p.direction = -1;
                Actor.updateFacing(p);
                Actor.advanceFrame(p);

                if ((result = this.checkMove(-1, speed * scale,
                        p.x, p.y,p)) == 99) {
                    return;
                }

                if (result != 0) {
                    // Blocked: try to slide around the obstacle along the tile grid.
                    Animation anim = animationFor(p);
                    Bounds bounds = Animation.frameBounds(anim, p.animIndex, p.frameIndex);
                    if (this.checkMove(-1, speed * scale, p.x,
                            (p.y + bounds.y) / TileMap.tileHeight
                                    * TileMap.tileHeight - bounds.y,p) == 0) {
                        type = this.curX;
                        n = this.curY;
                        this.scrollUp(speed * scale);

                        p.x += type - this.curX;
                        p.y -= n - this.curY;
                    } else if (this.checkMove(-1, speed * scale,
                            p.x,
                            (p.y + bounds.y + bounds.height)
                                    / TileMap.tileHeight
                                    * TileMap.tileHeight - bounds.y,p) == 0) {
                        type = this.curX;
                        n = this.curY;
                        this.scrollDown(speed * scale);

                        p.x += type - this.curX;
                        p.y += this.curY - n;
                    }
                } else {
                    type = this.curX;
                    n = this.curY;
                    this.scrollLeft(speed * scale);

                    p.x -= type - this.curX;
                    p.y += this.curY - n;
                }
                break;

            case -4:
            case 54:

                actionCount++;
                p.direction = 1;
                Actor.updateFacing(p);
                Actor.advanceFrame(p);

                if ((result = this.checkMove(1, speed * scale,
                        p.x, p.y,p)) == 99) {
                    return;
                }

                if (result != 0) {
                    // Blocked: try to slide around the obstacle along the tile grid.
                    Animation anim = animationFor(p);
                    Bounds bounds = Animation.frameBounds(anim, p.animIndex, p.frameIndex);
                    if (this.checkMove(1, speed * scale, p.x,
                            (p.y + bounds.y) / TileMap.tileHeight
                                    * TileMap.tileHeight - bounds.y,p) == 0) {
                        type = this.curX;
                        n = this.curY;
                        this.scrollUp(speed * scale);

                        p.x += type - this.curX;
                        p.y -= n - this.curY;
                    } else if (this.checkMove(1, speed * scale,
                            p.x,
                            (p.y + bounds.y + bounds.height)
                                    / TileMap.tileHeight
                                    * TileMap.tileHeight - bounds.y,p) == 0) {
                        type = this.curX;
                        n = this.curY;
                        this.scrollDown(speed * scale);

                        p.x += type - this.curX;
                        p.y += this.curY - n;
                    }
                } else {
                    type = this.curX;
                    n = this.curY;
                    this.scrollRight(speed * scale);

                    p.x += this.curX - type;
                    p.y += this.curY - n;
                }
                break;
            case 42:
                if(!confirmPending){
                    String prompt = "存储游戏,将存储于第三个存档，是否确定？";
                    showConfirm(prompt);
                }else{
                    archiveSlot=2;
                    confirmPending=false;
                    int temp=screenId;

                    String tmp1="";
                    if(archiveSlot==0){
                        tmp1+="存档一:/";
                    }else if(archiveSlot==1){
                        tmp1+="存档二:/";
                    }else if(archiveSlot==2){
                        tmp1+="自动存档:/";
                    }
                    tmp1+="&#"+playerName+"/&  "+getDateText()+"  "+getTimeText();
                    archiveNames[archiveSlot]=tmp1;

                    AutoSaver saver=new AutoSaver(this,canvas);
                    saver.start(true);
                    screenId=temp;
                    openDialog("存储完毕!",null);
                    archiveSlot=0;
                }

                markActionDone(keyCode);
                return;
            case 48:
                this.showEventText(eventText2,p, true);
                markActionDone(keyCode);
                return;
        }
    }

    private void applyEvent(Bubble p) {
        Item[] items = p.items;
        int[] counts = p.counts;
        int money = p.money;
        String text = null;

        if (items == null && money == 0) {

            text = "什么都没有";
            this.addMessage(text);

        } else {

            this.encounterList.removeElement(this.hoveredMarker);
            p.state = 1;

            byte index = 0;
            while (items != null && index < items.length) {

                text = "得到 " + Item.nameOf(items[index], items[index].id, this) + "X"
                        + counts[index];
                for (byte copy = 0; copy < counts[index]; copy++) {

                    this.addToBucket(items[index]);
                }
                this.addMessage(text);
                ++index;
            }
        }

        if(money > 0){

            this.encounterList.removeElement(this.hoveredMarker);
            p.state = 1;

            this.gold += money;
            this.lastTick += money;
            text = "";
            if (money < 0) {

                text = "失去" + (-money) + "银两";
            } else if (money > 0) {

                text = "得到"+money+"银两";
            }
            this.addMessage(text);
        }

        if (this.hoveredMarker.eventId != -1) {

            this.hintText = this.hintText + "*"
                    + this.hoveredMarker.eventId + "&";
        }

        this.hoveredMarker = null;
    }

    private void advanceScript() {

        if(pendingOptions == null || pendingOptions.size() <= 0){
            return;
        }
        this.pendingOptions.removeElementAt(2);
        this.pendingOptions.insertElementAt("0", 2);

        this.queueIndex = 4;
        this.currentStep = this.nextPendingOption();
        if (this.currentStep != null) {

            String entry = screenId + "@0";
            if(screenId!=2){
                history2.addElement(entry);
            }
            this.runSteps(this.currentStep);
        }
    }

    private Vector nextPendingOption() {

        Vector vector = null;
        int pendingSize;
        if (this.pendingOptions != null
                && this.queueIndex < (pendingSize = this.pendingOptions
                        .size())) {

            vector = (Vector) this.pendingOptions.elementAt(this.queueIndex);
            ++this.queueIndex;
        }

        return vector;
    }

    private static int compareDistance(Actor a, Actor b) {

        if (Math.abs(a.x - b.x) < Math.abs(a.y - b.y)) {

            if(b.y - a.y >= 0){

                return 0;
            }

            return 2;
        }

        if(b.x - a.x >= 0){

            return -1;
        }

        return 1;
    }

    private void runSteps(Vector vector) {
        if (vector == null) {
            return;
        }

        int size = vector.size();
        for (int i = 0; i < size; i++) {
            if (GameScreen.canvas.state == 1) {
                return;
            }

            Dialog dialog = (Dialog) vector.elementAt(i);
            dialog.triggered = true;
            this.dispatchEvent(dialog);
        }
    }

    public final void markActionDone(int idx) {

        Vector pressed = this.history;

        int h[];
        for (int i = pressed.size() - 1; i >= 0; i--) {
            if ((h = (int[]) pressed.elementAt(i))[0] == idx) {
                h[1] = 1;
                break;
            }
        }

        if(player2 != null){
            if (screenId==2) {
                Actor.refresh(player2);
            }
        }
    }

    static void drawMessageBox(Graphics g) {

        if (currentMessage == null)
            return;

        int oldColor = g.getColor();

        final int screenW = Display.screenWidth, lineH = Display.font.getHeight();

        if (multiLines == null) {
            multiLines = ImageUtil.wrapText(currentMessage, screenW - 30,
                    Display.font.stringWidth("\u4e00"));
        }

        int boxH = lineH * multiLines.length + 10;

        if(backgroundImage!=null){
            boxH+=backgroundImage.getHeight();
        }

        //滚动
        final int maxH = Display.screenHeight - 25;
        if (boxH > maxH) {
            int boxW = Display.screenWidth - 2;

            int left = (Display.screenWidth - boxW) >> 1;
            GameScreen.drawRoundedFrame(g, left, 0, boxW, maxH);

            if (multiLines == null) {
                multiLines = ImageUtil.wrapText(currentMessage, boxW - 30,
                        Display.font.stringWidth("\u4e00"));
                scrollPos = 0;
            }

            if (scrollPos > 0) {
                ImageUtil.drawRegion(g, GameScreen.uiImages[11], 0, 0, 6, 10, 5,
                        left + ((boxW - 10) >> 1),
                        0 + GameScreen.frame / 6 % 2, 0);
            }

            if (scrollPos < multiLines.length - 1) {
                ImageUtil.drawRegion(g, GameScreen.uiImages[11], 0, 0, 6, 10, 6,
                        left + ((boxW - 10) >> 1), maxH + 0
                                - 8 - GameScreen.frame
                                / 6 % 2, 0);
            }

            int rows = (maxH - 10) / lineH;

            if(backgroundImage!=null){
                rows = (maxH - 10-backgroundImage.getHeight()) / lineH;
            }

            int spare = (maxH - 10) - (rows * lineH);

            if(backgroundImage!=null){
                spare = (maxH - 10-backgroundImage.getHeight()) - (rows * lineH);
            }

            if(backgroundImage!=null){
                g.drawImage(backgroundImage, (Display.screenWidth - backgroundImage.getWidth()) >> 1,3+spare/2, 0);
            }

            g.setColor(0x503F11);

            for (int row = 0; row < rows; ++row) {
                if (scrollPos + row >= multiLines.length)
                    break;

                ImageUtil.drawText(g, multiLines[scrollPos + row], left + 11,
                        0 + (backgroundImage!=null?backgroundImage.getHeight():0) + row * lineH + spare/2 , 0, Display.font);
            }

            drawFadeOverlay(g, true);
            return;
        }

        int top = (Display.screenHeight - (boxH + 10)) >> 1;
        int textY = top + 5;

        GameScreen.drawRoundedFrame(g, (screenW - screenW * GameScreen.fadeStep / 5) / 2,
                top + (boxH - boxH * GameScreen.fadeStep / 5) / 2,
                screenW * GameScreen.fadeStep / 5,
                boxH * GameScreen.fadeStep / 5);
        if(GameScreen.fadeStep<5){
            GameScreen.fadeStep++;
        }
        if (GameScreen.fadeStep >= 5) {
            if(backgroundImage!=null){
                g.drawImage(backgroundImage, (Display.screenWidth - backgroundImage.getWidth()) >> 1,textY, 0);
            }
            for (int line = 0; line < multiLines.length; ++line) {
                int textX = 15;
                if (multiLines.length == 1) {
                    textX = (Display.screenWidth - Display.font.stringWidth(multiLines[line])) >> 1;
                }

                g.setColor(0x503F11);
                if(backgroundImage!=null){
                    g.drawString(multiLines[line], textX, textY+backgroundImage.getHeight(), 0);
                }else{
                    g.drawString(multiLines[line], textX, textY, 0);
                }
                textY += lineH;
            }
        }
        drawFadeOverlay(g, true);
        g.setColor(oldColor);
    }

    private void drawOptions(Graphics g) {

        int screenW = Display.screenWidth;
        int lineH = Display.font.getHeight();

        if (this.optionTexts == null) {
            return;
        }

        if (multiLines == null) {
            if (currentMessage == null) {
                return;
            }
            multiLines = ImageUtil.wrapText(currentMessage, screenW - 10,
                    Display.font.stringWidth("\u4e00"));
        }

        int textH = lineH * multiLines.length + 60;
        textH += 11;

        int boxH = textH + this.optionTexts.length * lineH;

        int left = (Display.screenWidth - screenW) >> 1;
        int top = (Display.screenHeight - boxH) >> 1;
        drawRoundedFrame(g, left, top, screenW, boxH);
        drawBox(g, left + 15, top + 36, screenW - 30,
                boxH - 51);

        int oldColor = g.getColor();

        g.setColor(fadeR, fadeG, fadeB);
        top += 41;
        for (int line = 0; line < multiLines.length; ++line) {
            drawLabelWithColor(g, multiLines[line],
                    (Display.screenWidth - Display.font.stringWidth(multiLines[line])) >> 1, top, 0x526D7B);
            top += lineH;
        }
        top += 5;

        for (int option = 0; option < this.optionTexts.length; ++option) {
            int optionX = (Display.screenWidth - Display.font.stringWidth(this.optionTexts[option])) >> 1;
            drawLabelWithColor(g, this.optionTexts[option], optionX, top, 0x526D7B);
            if (option == this.optionIndex) {

                g.drawImage(background2,
                        optionX - 20, top, 0);
            }
            top += lineH;
        }

        g.setColor(oldColor);

    }

    final boolean isNewUnit(Character unit) {
        if (unit == null) {
            return false;
        }
        int length = leftUnits.length;
        for (int i = 0; i < length; i++) {
            if (unit == leftUnits[i]) {
                return false;
            }
        }
        return true;
    }

    static int countFilled(Character p) {
        int n = 0;
        for (int i = 0; i < p.slots.length; i++) {
            if (p.slots[i][0] != -1) {
                ++n;
            }
        }
        return n;
    }

    // Draws one step of the panel zoom animation; returns true once fully opened.
    static boolean drawZoomPanel(Graphics g, int width, int height) {
        if (GameScreen.paused && GameScreen.fadeStep >= 5) {
            return true;
        }

        // The panel width is fixed at 176; only the height follows the argument.
        int panelX = (Display.screenWidth - 176 * fadeStep / 5) >> 1;
        int panelY = (Display.screenHeight - height * fadeStep / 5) >> 1;
        int panelW = 176 * fadeStep / 5;
        int panelH = height * fadeStep / 5;

        int oldColor = g.getColor();
        g.setColor(16646082);
        g.fillRect(panelX + 3, panelY + 3, panelW - 6, panelH - 6);
        g.setColor(9152432);
        g.fillRect(panelX + 3, panelY + 3, panelW - 6, panelH * 22 / 208);
        g.setColor(0);
        g.drawRect(panelX, panelY, panelW, panelH);
        g.drawRect(panelX + 1, panelY + 1, panelW - 2, panelH - 2);
        g.drawRect(panelX + 2, panelY + 2, panelW - 4, panelH - 4);
        g.drawRect(panelX + 3, panelY + 3, panelW - 6, panelH - 6);
        g.setColor(oldColor);

        if (GameScreen.paused) {
            ++GameScreen.fadeStep;
        } else {
            --GameScreen.fadeStep;
        }

        return false;
    }

    private void drawMainMenu(Graphics g) {
        if (tabNames == null) {
            return;
        }

        if(tabNames.length==2){

            Vector labels = new Vector();
            labels.addElement("状态");
            labels.addElement("内功");
            labels.addElement("物品");
            labels.addElement("任务");
            labels.addElement("见闻");
            labels.addElement("商店");
            labels.addElement("系统");
            int count = labels.size();
            tabNames = new String[count];
            for (int i = 0; i < count; i++) {
                tabNames[i] = (String) labels.elementAt(i);
            }
        }

        final int oldColor = g.getColor();
        final int panelW = 176;
        final int panelH = 208;

        if(screenId==21){
            drawBackdrop(g);
        }else if(screenId==99){
            BattleCache.current.draw(g);
        }

        int left = (Display.screenWidth - panelW) >> 1;
        int top = (Display.screenHeight - panelH) >> 1;

        if (drawZoomPanel(g, panelW, panelH)) {
            fadeStep=5;
            drawPanel(g, left, top, panelW, panelH);
            for (byte i = 0; i < tabNames.length; ++i) {
                int rowY = top + 38 + i * 23;

                ImageUtil.drawRegion(g, i == this.mode ? GameScreen.uiImages[5]
                        : GameScreen.uiImages[4], 0, 0, 107, 20, 0,
                        (Display.screenWidth - 107) >> 1, rowY, 0);
                ImageUtil.drawRegion(g, GameScreen.downImages[0], 0, i * 14, 66, 14, 0,
                        (Display.screenWidth - 66) >> 1, rowY + 3, 0);
            }
        }

        drawFadeOverlay(g, true);

        g.setColor(oldColor);

        if (!GameScreen.paused && GameScreen.fadeStep == 1) {

            popState();

            GameScreen.fadeStep = 1;
            tabNames = null;
        }

    }

    private static void drawFrame(Graphics g, int x, int y, int w, int h, boolean filled) {

        if(filled){

            fillTiled(g, x + 2, y + 2, w - 3, h - 3,
                    -1726080980);
        }
        g.setColor(0);
        g.drawRect(x + 1, y + 1, w - 3, h - 3);

        g.drawImage(GameScreen.uiImages[23], x, y, 0);
        ImageUtil.drawRegion(g,
                GameScreen.uiImages[23], 0, 0, 9, 9, 2, x + w - 9, y, 0);
        ImageUtil.drawRegion(g,
                GameScreen.uiImages[23], 0, 0, 9, 9, 3, x + w - 9, y + h
                        - 9, 0);
        ImageUtil.drawRegion(g,
                GameScreen.uiImages[23], 0, 0, 9, 9, 1, x, y + h - 9, 0);
    }

    final void drawScrollBar(Graphics g, int x, int y, int idx, int minVal, int height) {
        if (minVal <= 1) {
            minVal = 2;
        }
        g.setColor(9223316);
        g.fillRect(x, y, 5, height);
        g.drawImage(GameScreen.uiImages[16], x, y, 0);
        ImageUtil.drawRegion(g, GameScreen.uiImages[16], 0, 0, 5, 3, 3, x, y
                + height - 3, 0);
        this.scrollThumb = idx * (height - 15)
                / (minVal - 1);
        g.setColor(6125922);
        g.drawRect(x, y + 4 + this.scrollThumb, 4, 7);
        g.setColor(0xC5DCA6);
        g.fillRect(x + 1, y + 5 + this.scrollThumb, 3, 6);
    }
}
