/*
 * Drives the game's title screens as one Scene whose paint, update and handleKey each switch on
 * the shared GameScreen.screenId, so one id picks the drawing, the per-frame step and the key
 * handling together. The flow runs from a prompt whose answer sets the music volume, through
 * initMenu, into the scrolling main menu. From there, keys branch to the save slot list, an
 * options box for volume, wrapped help and about text, a link opened by the platform, and an exit
 * page. Static fields such as helpLines, lineOffset, tick and returnScreen are shared across these
 * screens. Text comes from the /tt and help resources read through Display, and saves come from
 * record stores named with Display.storePrefix.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public final class MenuScreen implements Scene {
    /**
     * Upper bound for the music volume in handleOptionKey; with steps of 20 it allows 0 to 100,
     * which drawMusicOption shows as zero to five bars.
     */
    private static int maxVolume = 100;
    /**
     * Strip offset in steps of 3 pixels: update adds one per main menu frame, and paint resets it
     * once three times its value passes the strip image's width.
     */
    private int scrollX;
    private Image exitLogo = null;
    private Image buttonImage = null;
    private Image altButtonImage;
    private Display gameHost;
    static String[] labelStrings = null;
    /**
     * Only indices 1 and 2 are read here: 1 by the exit page, 2 by the third main menu entry.
     */
    static String[] urlStrings = null;
    static String[] textStrings = null;
    /**
     * Link opened by the soft keys on the exit pages; set from urlStrings[1] when the last menu
     * entry is chosen.
     */
    private String url = "";
    /**
     * Moved up one pixel per frame by update on screen 93 and put back at the screen height once
     * the wrapped text has passed above 60.
     */
    private int creditsY = 0;
    /**
     * Exit page text wrapped to the screen width less 10; paint and update for screens 39, 40 and
     * 93 read it, so it must be set before those screens show.
     */
    private String[] lines = null;
    private static MenuScreen instance = null;
    /**
     * Frame counter shared by all screens: update increments it and wraps it past 1000, drawHelp
     * uses it to blink arrows, and drawSaveSlots also increments and rewinds it as the selected
     * slot's scroll offset.
     */
    static int tick = 0;
    private int selectedIndex = 0;
    /**
     * Wrapped text for the help, about and scrolling screens; null makes the next drawHelp wrap
     * GameScreen.currentMessage again.
     */
    static String[] helpLines = null;
    /**
     * Index of the first help line shown, kept between 0 and helpLines.length - 1 by
     * handleHelpKey.
     */
    static int lineOffset;
    /**
     * Width of the curtain bars on screens 81 and 82; counts down from 10, and the text scroll
     * begins once it goes negative.
     */
    private int fadeCounter;
    /**
     * Top edge of the scrolling text on screens 81 and 82, lowered by 2 each painted frame.
     */
    private int slideOffset;
    /**
     * Row of the options box: 0 is the volume bar, 1 is the return row.
     */
    private static int optionIndex;
    /**
     * Drives the 2-pixel sway of the main menu arrows; wraps past 1000.
     */
    private int animTick = 0;
    /**
     * Number of main menu entries; only with 7 can selectedIndex reach 6, the exit page entry.
     */
    private int itemCount = 6;
    private int spacing = 20;
    /**
     * Screen id that handleHelpKey restores when help or about text is closed.
     */
    private static int returnScreen;
    /**
     * Main menu images loaded by initMenu from /mainmenu/m0.png to m5.png; paint uses indices 0 to
     * 4.
     */
    private Image[] images;

    /**
     * Picks 7 entries on wide layouts and 6 otherwise, then reads the link and text values from
     * /tt once for each instance.
     */
    private MenuScreen(Display display) {
    	
        this.gameHost = display;
        if (Display.wideLayout) {
            this.itemCount = 7;
        } else {
            this.itemCount = 6;
        }
        // the exit page's link and text (1) and the "more games" link (2), from the @key= lines of /tt
        String tt = display.readText("/tt");
        urlStrings = new String[] {"", ttValue(tt, "@url1="), ttValue(tt, "@url2=")};
        textStrings = new String[] {"", ttValue(tt, "@text1=")};
    }

    // The text after key in /tt, up to the end of its line.
    private static String ttValue(String tt, String key) {
        // Starts just past the key; the value's line must end in CRLF, because indexOf returning
        // -1 there makes substring throw StringIndexOutOfBoundsException.
        int t = tt.indexOf(key) + key.length();
        return tt.substring(t, tt.indexOf("\r\n", t));
    }

	public final void onResume() {
		
	}

    public static MenuScreen getInstance(Display gameHost) {
        // A new menu is built when none exists or when a different Display asks for one; release
        // clears instance, which also forces a rebuild.
        if (instance == null || instance.gameHost != gameHost) instance = new MenuScreen(gameHost);
        return instance;
    }
    static void showHelp(Display gameHost) {
        // Remembers the current screen so that closing help returns there.
        returnScreen = GameScreen.screenId;
        GameScreen.currentMessage = gameHost.readText("help");
        GameScreen.currentMessage = GameScreen.currentMessage.substring(0, GameScreen.currentMessage.length());
        GameScreen.screenId = 78;
        // Clearing helpLines makes drawHelp wrap the new text on its next call and reset
        // lineOffset to 0.
        helpLines = null;
        GameScreen.fadeStep = 1;
    }

	/**
	 * Draws help or about text in a centered 176 by 208 panel holding a 140 by 149 text box. The
	 * message's first character is dropped before wrapping, and each scroll step moves by one
	 * whole line.
	 */
	static void drawHelp(Graphics g) {
        int gameWidth = Display.screenWidth;
        int gameHeight = Display.screenHeight;
        int width = 176;
        int height = 208;
        int startX = (gameWidth - width) >> 1;
        int startY = (gameHeight - height) >> 1;
        
        int clipWidth = 140;
        int clipHeight = 149;
        int clipX = startX + 18;
        int clipY = startY + 45;
        
  
        int charHeight = Display.font.getHeight();
        GameScreen.drawPanel(g, startX, startY, width, height);
        GameScreen.drawBox(g, clipX, clipY, clipWidth, clipHeight);
        if (helpLines == null) {
            // Wraps lazily, once per new message, to 136 pixels, passing the width of one sample
            // character as the wrapping unit.
            helpLines = ImageUtil.wrapText(GameScreen.currentMessage.substring(1, GameScreen.currentMessage.length()), clipWidth - 4, Display.font.stringWidth("\u4e00"));
            lineOffset = 0;
        }
        
        
        int maxLines = 157 / charHeight;
        int startOffset = 205 - maxLines * charHeight;
        // blinking arrows show that the text scrolls further up or down
        if (lineOffset > 0) {
        	// tick / 6 % 2 flips between 0 and 1 every 6 ticks, moving the arrow by one pixel.
        	ImageUtil.drawRegion(g, GameScreen.uiImages[11], 0, 0, 6, 10, 5, startX + 81, startY + 42 - 7 + tick / 6 % 2, 0);
        }

        // The lower arrow stays until the last line reaches the top, which matches the range
        // handleHelpKey allows.
        if (lineOffset < helpLines.length - 1) {
            ImageUtil.drawRegion(g, GameScreen.uiImages[11], 0, 0, 6, 10, 6, startX + 81, startY + 208 - 10 - tick / 6 % 2, 0);

        }
        
        g.setColor(0);
        // Indices past the end of the text are skipped, so a short text leaves the rest of the box
        // empty.
        for (int i = 0; i < maxLines; ++i) {
            if (lineOffset + i < helpLines.length) {
            	ImageUtil.drawText(g, helpLines[lineOffset + i],clipX + 2,startY + 20 + i * charHeight + startOffset / 2,0,Display.font);
            }
        }
        
        GameScreen.drawCornerIcons(g, true);
    }

    /**
     * The keys 53, -5, -6 and -7 drop the text and return to returnScreen. The keys 50 and -1 move
     * lineOffset up one line, and 56 and -2 move it down one line, wrapping at either end.
     */
    static void handleHelpKey(int keyCode) {
        switch (keyCode) {
            case 53: 
            case -5: 
            case -6: 
            case -7: {
                GameScreen.currentMessage = null;
                helpLines = null;
                GameScreen.screenId = returnScreen;
                break;
            }
            case 50: 
            case -1: {
                // Short-circuiting on null keeps keys pressed before the first draw from moving
                // the offset.
                if (helpLines != null && --lineOffset < 0) {
                    lineOffset = helpLines.length - 1;
                    break;
                }
                break;
            }
            case 56: 
            case -2: {
                if (helpLines != null && ++lineOffset > helpLines.length - 1) {
                    lineOffset = 0;
                    break;
                }
                break;
            }
        }
        
    }
	/**
	 * Draws whichever screen GameScreen.screenId selects; ids with no case here, and 83, draw
	 * nothing.
	 */
	public final void paint(Graphics g) {    
        switch (GameScreen.screenId) {
            // Prompt screen: a centered question on black, with three labels at the bottom left,
            // bottom right and bottom center.
            case 0: {
                g.setColor(0);
                g.fillRect(0, 0, Display.screenWidth, Display.screenHeight);
                g.setColor(0xffffff);
                int y = Display.font.getHeight();
                String question = "\u662f\u5426\u5f00\u542f\u58f0\u97f3\uff1f";
                g.drawString(question, (Display.screenWidth - Display.font.stringWidth(question)) / 2, (Display.screenHeight) / 2, Graphics.LEFT | Graphics.TOP);
                g.drawString("\u662f", 0, Display.screenHeight - y, Graphics.LEFT | Graphics.TOP);
                g.drawString("\u5426", Display.screenWidth - Display.font.stringWidth("\u5426"), Display.screenHeight - y, Graphics.LEFT | Graphics.TOP);
                g.drawString("\u9ed8\u8ba4\u5426", (Display.screenWidth - Display.font.stringWidth("\u9ed8\u8ba4\u5426")) / 2, Display.screenHeight - y, Graphics.LEFT | Graphics.TOP);
                break;
            }
            case 83: {
                break;
            }
            // Main menu: background, scrolling strip, the label of the selected entry and two
            // swaying arrows.
            case 21: {
                int oldColor = g.getColor();
                g.setColor(0x0104);
                int sw = Display.screenWidth;
                int sh = Display.screenHeight;
                g.fillRect(0, 0, sw, sh);
                g.drawImage(this.images[0], 0, 0, Graphics.TOP|Graphics.LEFT);
               
                // The strip's top edge sits 97 pixels above the bottom of the screen.
                int yTop = sh - 97;
                // the strip scrolls sideways and wraps around
                if (this.scrollX * 3 > this.images[4].getWidth()) this.scrollX = 0;
               	 	 // When the window fits inside the image, one region is drawn. Otherwise the
               	 	 // image's tail, a full copy and a third piece are drawn. Example: with a
               	 	 // 100-pixel image, a 240-pixel screen and offset 30, these are 70 wide at x
               	 	 // 0, 100 wide at x 70, and 240 - (200 - 30) = 70 wide at x 170.
               	 	 if ((this.scrollX * 3 + Display.screenWidth) <= this.images[4].getWidth()) {
               	        ImageUtil.drawRegion(g, this.images[4], this.scrollX * 3, 0, Display.screenWidth, this.images[4].getHeight(), 0, 0, yTop, 0);
               	    } else {
               	        ImageUtil.drawRegion(g, this.images[4], this.scrollX * 3, 0, this.images[4].getWidth() - this.scrollX * 3, this.images[4].getHeight(), 0, 0, yTop, 0);
               	        ImageUtil.drawRegion(g, this.images[4], 0, 0, this.images[4].getWidth(), this.images[4].getHeight(), 0, this.images[4].getWidth() - this.scrollX * 3, yTop, 0);
               	        ImageUtil.drawRegion(g, this.images[4], 0, 0, Display.screenWidth - (this.images[4].getWidth() * 2 - this.scrollX * 3), this.images[4].getHeight(), 0, this.images[4].getWidth() * 2 - this.scrollX * 3, yTop, 0);
               	    }
   
                
                int menuY = Display.screenHeight - 46;
                // row of the label strip shown for each menu entry
                int[] labelRows = new int[]{0, 1, 6, 2, 3, 4, 5};
                // Each row of images[1] is 81 pixels wide and 21 tall, so entry 2, mapped to row
                // 6, shows the region starting at y 126.
                int labelRow = labelRows[this.selectedIndex];
              
                g.drawImage(this.images[3], (sw - 120) / 2, menuY - 11, 0);
                ImageUtil.drawRegion(g, this.images[1], 0, labelRow * 21, 81, 21, 0, (sw - 81) / 2, menuY, 0);
                // The arrows flank the label and step 2 pixels outward every 6 frames of animTick;
                // the right one is a 13 by 16 region of the same image drawn with transform 2.
                g.drawImage(this.images[2], sw / 2 - 57 - (animTick / 6 % 2) * 2, menuY + 2, 0);
                ImageUtil.drawRegion(g, this.images[2], 0, 0, 13, 16, 2, sw /2 + 45 + (animTick / 6 % 2) * 2, menuY + 2, 0);
                g.setColor(oldColor);
            break;
            }
   
     
            case 122: {
                drawSaveSlots(g);
                break;
            }
            // Exit pages: the logo and the wrapped lines are centered on black. Screen 39 shows
            // button frames 2 and 3 and the others show frames 1 and 0 from buttonImage, which the
            // last menu entry loads beforehand.
            case 40:
            case 39:
            case 93: {
                int oldColor = g.getColor();
                g.setColor(0);
                g.fillRect(0, 0, Display.screenWidth, Display.screenHeight);
                g.drawImage(this.exitLogo, (Display.screenWidth - this.exitLogo.getWidth()) >> 1, (Display.screenHeight - this.exitLogo.getHeight()) >> 1, 0);
                int lineSpacing = Display.font.getHeight() + 1;
                // With 5 lines and a 16-pixel font, the spacing is 17, so the 85-pixel block
                // starts (screenHeight - 85) / 2 from the top.
                int startY = (Display.screenHeight - lines.length * lineSpacing) >> 1;
                for (int i = 0; i < this.lines.length; ++i) {
                	GameScreen.drawOutlinedText(g, lines[i], (Display.screenWidth - Display.font.stringWidth(lines[i])) >> 1, startY + i * lineSpacing , 0, 0xffffff);
                }
                if (GameScreen.screenId == 39) {
                	ImageUtil.drawFrame(g, this.buttonImage,0, Display.screenHeight - 17, 40, 17, 2);
                	ImageUtil.drawFrame(g, this.buttonImage,Display.screenWidth - 40, Display.screenHeight - 17 , 40, 17, 3);
                } else {
                	ImageUtil.drawFrame(g, this.buttonImage,0, Display.screenHeight - 17, 40, 17, 1);
                	ImageUtil.drawFrame(g, this.buttonImage,Display.screenWidth - 40, Display.screenHeight - 17 , 40, 17, 0);
                }
                g.setColor(oldColor);
                break;
            }
            case 78:
            case 79: {
                drawHelp(g);
                break;
            }
           case 80: {
                drawMusicOption(g);
                break;
            }
            // Curtain, then scrolling text, ending in a request to the host for the main menu.
            case 81: 
            case 82: {
                int oldColor = g.getColor();
                g.setColor(0,0,0);
                g.fillRect(0, 0, Display.screenWidth, Display.screenHeight);
                int lineHeight = Display.font.getHeight();
                int textWidth = Display.screenWidth - 10;
                int textX = (Display.screenWidth - textWidth) / 2;
                int top = 5;
                int clipHeight = Display.screenHeight - top;
                // Columns round up, so a 176-pixel width gives 18 bars 10 pixels apart.
                int columns = Display.screenWidth / 10;
                if (Display.screenWidth % 10 != 0) columns++;
                // Over 11 frames the bars narrow from 10 to 0 pixels, and fadeCounter ends at -1.
                if (this.fadeCounter >= 0) {
                    for (int i = 0; i < columns; ++i) {
                        g.fillRect(i * 10, 0, this.fadeCounter, 5);
                    }
                    this.fadeCounter--;
                    // curtain frames draw no overlay and keep the current color
                    break;
                } else {
                    // Below -900 the lines are no longer drawn, though the offset keeps falling.
                    if (this.slideOffset > -900) {
                        g.setClip(0, top, Display.screenWidth, clipHeight);
                        g.setColor(255,255,255);
                        // helpLines is read without a null check and must already hold the text;
                        // only lines within one line height of the visible band are drawn.
                        for (int i = 0; i < this.helpLines.length ; ++i) {
                            if (this.slideOffset + i * lineHeight > top - lineHeight && this.slideOffset + i * lineHeight < Display.screenHeight + lineHeight) {
                                g.drawString(this.helpLines[this.lineOffset + i], textX , this.slideOffset + i *lineHeight, 0);
                            }
                        }
                        g.setClip(0, 0, Display.screenWidth, Display.screenHeight);
                    }
                    this.slideOffset -= 2;
                    // Once the whole block is above the top margin, the text is dropped and the
                    // host gets state 1 and screen 21. With 20 lines of 16 pixels, that happens
                    // when slideOffset falls below 5 - 320, after 158 frames.
                    if (this.slideOffset < top - this.helpLines.length * lineHeight) {
                        helpLines = null;
                        this.gameHost.pendingState = 1;
                        this.gameHost.pendingScreen = 21;
                    }
                }
                
                GameScreen.drawCornerIcons(g, true);
                g.setColor(oldColor);
                break;
            }
            
            case 7: {
                GameScreen.drawMessageBox(g);
                break;
            }
            case 8: {
                GameScreen.drawMessageBox(g);
                break;
            }
            case 15: {
                GameScreen.drawLoadingScreen(g);
                break;
            }
        }
    }
	
    /**
     * Draws the three save slots in a centered panel, showing each stored name wrapped inside its
     * box or a placeholder label. The selected slot's text scrolls upwards.
     */
    static void drawSaveSlots(Graphics g) {
        GameScreen.drawBackground(g);
        int sw = Display.screenWidth;
        int sh = Display.screenHeight;
        int fh = Display.font.getHeight();
        int width = 176;
        int height = 208;
        int startX = (sw - width) >> 1;
        int startY = (sh - height) >> 1;
       GameScreen.drawPanel(g, startX, startY, width, height);
       ImageUtil.drawRegion(g, GameScreen.downImages[6], 0, 0, 66, 14, 0,   (sw - 66)/2,   startY + 15, 0);
        for (byte j = 0; j < 3; ++j) {
            // Each slot's 41-pixel box starts 46 pixels below the one before it, leaving a 5-pixel
            // gap between boxes.
            GameScreen.drawBox(g, startX + 10 + 12,  startY + 29 + 15 + j * 46, 132, 41);
            // The selected slot gets two extra outlines, 1 and 2 pixels outside its box.
            if (j == GameScreen.archiveSlot) {
            	g.setColor(0x5FFFF6);
                g.drawRect(startX + 10 + 11, startY + 29 + 14 + j * 46, 134, 43);
                g.drawRect(startX + 10 + 10, startY + 29 + 13 + j * 46, 136, 45);
            }
            g.setColor(0x7E553A);
           
            // A null or empty name shows a placeholder, and slot 2 has a label of its own.
            if (GameScreen.archiveNames[j] == null || GameScreen.archiveNames[j].equals("")){
            	g.setColor(0x526D7B);
                if (j == 2) {
                    g.drawString("\u81ea\u52a8\u5b58\u6863", (sw - Display.font.stringWidth("\u81ea\u52a8\u5b58\u6863")) / 2, startY + 29 + 15 + j * 46 + (41 - fh) / 2, Graphics.TOP|Graphics.LEFT);
                } else {
                    g.drawString("\u7a7a", (sw - Display.font.stringWidth("\u7a7a")) / 2, startY + 29 + 15 + j * 46 +  (41 - fh) / 2, Graphics.TOP|Graphics.LEFT);
                }
            } else {
            	 String title = GameScreen.archiveNames[j];
                 int clipWidth = width - 50;
                
                 // Names wrap to width - 50 = 126 pixels and are clipped to the inside of the box.
                 String[] lines = ImageUtil.wrapText(title, clipWidth, Display.font.stringWidth("\u4e00"));
                 g.setClip(startX + 10 + 13, startY + 29 + 16 + j * 46, 130, 39);
                 g.setColor(0x526D7B);
                 // the selected slot scrolls its text upwards
                 for (byte i = 0; i < lines.length; ++i) {
                	 // Only the selected slot is shifted up by tick.
                	 ImageUtil.drawText(g, lines[i], startX + 10 + 15, startY + 29 + 20 + j * 46 + i * fh - (j == GameScreen.archiveSlot ? tick : 0) , 0, Display.font);
                 }        
                 if (j == GameScreen.archiveSlot)  tick++; 
                 // After the whole text has scrolled out, tick goes to -41, the box height, so the
                 // text enters again from the box's bottom. update also increments tick every
                 // frame, so both steps add to the scroll speed.
                 if (j == GameScreen.archiveSlot && tick > lines.length * fh) tick = -41;
                 
                 g.setClip(0, 0, sw, sh);
            	
            }
        }
        
    }
	
    /**
     * Reloads the menu images and music state, then returns to the main menu.
     */
    final void restart() {
        
        initMenu();
    }
	public final void onKeyReleased(int key) {
		
	}

	public final void handleKey(int key) {
        switch (GameScreen.screenId) {
            // Prompt keys: -5, -7 and 53 set volume 0 and -6 sets 40; each then builds the main
            // menu.
            case 0: {
                switch (key) {
                    case -5:
                    case -7:
                    case 53: {
                        GameScreen.musicVolume = 0;
                        this.initMenu();
                        break;
                    }
                    case -6: {
                        GameScreen.musicVolume = 40;
                        this.initMenu();
                    }
                }
                break;
            }
            case 21: {
                switch (key) {
                    case -6:
                    case -5:
                    case 53: {
                        switch (this.selectedIndex) {
                            // Entry 0 uses slot 0, refreshes the slot names, and sets pendingState
                            // 0 for the host to act on.
                            case 0: {
                                GameScreen.archiveSlot = 0;
                                loadRecords();
                                GameScreen.restartCount = 0;
                                this.gameHost.pendingState = 0;
                                break;
                            }
                            // Entry 1 opens the save slot list, starting at slot 0.
                            case 1: {
                                loadRecords();
                                GameScreen.screenId = 122;
                                GameScreen.archiveSlot = 0;
                                break;
                            }
                            case 2: {
                                // Entry 2 asks the platform to open urlStrings[2]; if no handler
                                // exists, the exception is ignored and the menu stays.
                                try {
                                    ((MIDlet)this.gameHost.midlet).platformRequest(urlStrings[2]);
                                }
                                catch (ConnectionNotFoundException ex) {
                                }
                                break;
                            }
                            // Options return to the main menu through optionsReturnId.
                            case 3: {
                                openOptions(GameScreen.screenId);
                                break;
                            }
                            case 4: {
                            	showHelp(gameHost);
                            	break;
                            }
                            // Entry 5 puts the text after @about= in /tt on screen 79, which
                            // drawHelp renders like help, first character dropped.
                            case 5: {
                                returnScreen = GameScreen.screenId;
                                String msg = this.gameHost.readText("/tt");
                                // The second indexOf moves t onto the '=' so the substring starts
                                // right after it.
                                int t = msg.indexOf("@about=", 0);
                                t = msg.indexOf("=", t);
                                GameScreen.currentMessage = msg.substring(t + 1, msg.indexOf("\r\n", t));
                                GameScreen.screenId = 79;
                                helpLines = null;
                                break;
                            }
                            // Entry 6, reachable only with 7 items, loads the exit page images and
                            // wraps textStrings[1]; releaseImages drops those images on the way
                            // back.
                            case 6: {
                                this.exitLogo = ImageUtil.loadImage(this.exitLogo, "/logo/exit.png");
                                this.altButtonImage = ImageUtil.loadImage(this.altButtonImage, "/logo/button.png");
                                this.buttonImage = ImageUtil.loadImage(this.buttonImage, "/logo/button.png");
                                this.creditsY = Display.screenHeight;
                                this.url = urlStrings[1];
                                String credits = textStrings[1];                          
                                int maxW = Display.screenWidth - 10;
                                this.lines = ImageUtil.wrapText(credits, maxW, Display.font.stringWidth("\u4e00"));
                                GameScreen.screenId = 93;                              
                                break;
                            }
                        }
                        break;
                    }
                    case -3:
                    case -1:
                    case 50:
                    case 52: {
                        // The keys -3, -1, 50 and 52 step back and wrap from 0 to itemCount - 1;
                        // the next-entry keys wrap from the last entry to 0.
                        --this.selectedIndex;
                        if (this.selectedIndex < 0) {
                            this.selectedIndex = this.itemCount - 1;
                            break;
                        }
                        break;
                    }
                    case -4:
                    case -2:
                    case 54:
                    case 56: {
                        ++this.selectedIndex;
                        if (this.selectedIndex >= this.itemCount) {
                            this.selectedIndex = 0;
                            break;
                        }
                        break;
                    }
                }
                break;
            }
            // On screen 39, -7 calls quit, and -6 calls quit and then opens url; exceptions from
            // either call are ignored.
            case 39: {
                switch (key) {
                    case -7: {
                        try {
                            this.gameHost.quit();
                        }
                        catch (Exception ex) {}
                        break;
                    }
                    case -6: {
                        try {
                            this.gameHost.quit();
                        }
                        catch (Exception ex) {}
                        try {
                            ((MIDlet)this.gameHost.midlet).platformRequest(this.url);
                        }
                        catch (ConnectionNotFoundException ex2) {}
                        break;
                    }
                }
                break;
            }
            // On screen 40, -7 opens the link and stays, and -6 frees the exit images and goes
            // back to the main menu.
            case 40: {
                switch (key) {
                    case -7: {
                        try {
                            ((MIDlet)this.gameHost.midlet).platformRequest(this.url);
                        }
                        catch (ConnectionNotFoundException ex2) {}
                        break;
                    }
                    case -6: {
                    	releaseImages();
                        GameScreen.screenId = 21;
                        break;
                    }
                }
                break;
            }
            case 122: {
                // Any key restarts the selected slot's text scroll from the top.
                tick = 0;
                switch (key) {
                    case -7: {
                        GameScreen.archiveSlot = 0;
                        GameScreen.screenId = 21;
                        break;
                    }
                    case 53:
                    case -6:
                    case -5: {
                        // A non-empty name sets pendingState 10 for the host; an empty one opens a
                        // dialog instead.
                        if (!GameScreen.archiveNames[GameScreen.archiveSlot].equals("")) {
                            this.gameHost.pendingState = 10;
                            break;
                        }
                        GameScreen.openDialog("\u6ca1\u6709\u8bb0\u5f55", null);
                        break;
                    }
                    case 50:
                    case 52:
                    case -3:
                    case -1: {
                        // Slot selection wraps within 0 to 2 in both directions.
                        --GameScreen.archiveSlot;
                        if (GameScreen.archiveSlot < 0) {
                            GameScreen.archiveSlot = 2;
                            break;
                        }
                        break;
                    }
                    case -4:
                    case -2:
                    case 54:
                    case 56: {
                        ++GameScreen.archiveSlot;
                        if (GameScreen.archiveSlot >= 3) {
                            GameScreen.archiveSlot = 0;
                            break;
                        }
                        break;
                    }
                }
                break;
            }
            
            case 78: 
            case 79: {

                handleHelpKey(key);
                break;
            }
            case 80: {
            	
                handleOptionKey(key);
                break;
            }
            // On screen 93, -6 frees the exit images and returns to the menu, and -7 calls quit,
            // ignoring any exception.
            case 93: {
            	 switch (key) {
                 case -6: {
                	 releaseImages();
                     GameScreen.screenId = 21;
                     return;
                 }
                 case -7: {
                     try {
                         this.gameHost.quit();
                     }
                     catch (Exception ex) {
                     }
                 }
            	 }
                break;
            }
        }
    }
    /**
     * Opens the three slot stores, creating any that are missing, marks a slot used when its store
     * holds records, and closes each store on both paths. It then blanks all three names and reads
     * them as three UTF strings from record 1 of the save store. Returns true only when the
     * selected slot's store has records; any exception returns false.
     */
    private static boolean loadRecords() {
        try {
            int[] slotUsed = new int[]{0, 0, 0};
            RecordStore recordStore = null;
            if ((recordStore = RecordStore.openRecordStore(Display.storePrefix + "Game0", true)).getNumRecords() > 0) {
                recordStore.closeRecordStore();
                recordStore = null;
                ++slotUsed[0];
            }
            if (slotUsed[0] == 0) {
                recordStore.closeRecordStore();
            }
            if ((recordStore = RecordStore.openRecordStore(Display.storePrefix + "Game1", true)).getNumRecords() > 0) {
                recordStore.closeRecordStore();
                recordStore = null;
                ++slotUsed[1];
            }
            if (slotUsed[1] == 0) {
                recordStore.closeRecordStore();
            }
            if ((recordStore = RecordStore.openRecordStore(Display.storePrefix + "Game2", true)).getNumRecords() > 0) {
                recordStore.closeRecordStore();
                recordStore = null;
                ++slotUsed[2];
            }
            if (slotUsed[2] == 0) {
                recordStore.closeRecordStore();
            }
            byte i = 0;
            while (i < 3) {
                GameScreen.archiveNames[i] = "";
                ++i;
            }
            // If record 1 is missing or holds fewer than three strings, the names read so far stay
            // and the rest remain empty.
            RecordStore namesStore = RecordStore.openRecordStore(Display.storePrefix + "save", true);
            try {
                DataInputStream dis = new DataInputStream(new ByteArrayInputStream(namesStore.getRecord(1)));
                i = 0;
                while (i < 3) {
                    GameScreen.archiveNames[i] = dis.readUTF();
                    ++i;
                }
                namesStore.closeRecordStore();
            }
            catch (Exception ex) {
                namesStore.closeRecordStore();
            }
            if (slotUsed[GameScreen.archiveSlot] == 1) {
                return true;
            }
        }
        catch (Exception ex2) {
            return false;
        }
        return false;
    }
    
    private void initMenu() {
		// stored as "<pending>&<count>"
		String pay = ImageUtil.readRecord(Display.storePrefix + "pay");
		if (pay != null && !pay.equals("")) {
			// Examples: '3&5' gives pending 3 and count 5; '&5' keeps pending 0; '3&' leaves count
			// unchanged. With no '&', flag is -1, so pending becomes 0 and the whole string is
			// parsed as count. Non-numeric parts throw NumberFormatException out of this method.
			int flag = pay.indexOf("&");
			String ret = "0";
			if (flag > 0) {
				ret = pay.substring(0, flag);
			}
			
			BonusMenu.pending = Integer.parseInt(ret);
			
			if (pay.length() > flag + 1) {
    			ret = pay.substring(flag + 1, pay.length());
    			BonusMenu.count = Integer.parseInt(ret);
			}
		}

		// loadImage receives the old array slot, which is null in the fresh array.
		this.images = new Image[6];
			for (byte i = 0; i < this.images.length; i = (byte)(i + 1)) {
				this.images[i] = ImageUtil.loadImage(images[i],"/mainmenu/m" + i + ".png");
	        }
        
        this.selectedIndex = 0;
        GameScreen.afterLoading = 5;
        
        // Volume 0 stops the music; any other value calls select(1), applies the volume and starts
        // playback.
        if (GameScreen.musicVolume > 0) {
        	  GameScreen.music.select(1);
             
              GameScreen.music.setVolume(GameScreen.musicVolume);
              Command.start();
        } else {
        	 GameScreen.music.stop();
        }
        
       
        GameScreen.screenId = 21;
    }
    
	/**
	 * Per-frame step for the current screen; tick advances on every screen.
	 */
	public final void update() { 
		if (++tick > 1000) tick = 0;
        switch (GameScreen.screenId) {
            case 0: {
                break;
            }      
            case 21: {
                this.animTick++;
                if (this.animTick > 1000) {
                    this.animTick = 0;
                }
                // scrollX is wrapped only in paint, which compares it against the strip's width.
                this.scrollX += 1;
                break;
            }
            case 93: {
                --this.creditsY;
                int h = Display.font.getHeight();
                // With 6 lines of 16 pixels, the text restarts at the bottom once creditsY drops
                // below 60 - 96 = -36.
                if (this.creditsY < 60 - lines.length * h) {
                    this.creditsY = Display.screenHeight;
                }
                break;
            }
            case 8: {
                GameScreen.advanceFade();
                break;
            }
            case 7: {
                GameScreen.updateDialog();
                break;
            }
            case 80: {
            	// frame drives the sway of the volume arrows in drawMusicOption.
            	if (++GameScreen.frame > 1000) {
            		GameScreen.frame = 0;
            	}
            	break;
            }
        }
    }
	

    /**
     * Shows the options box and stores the screen its confirm keys return to; fadeStep 1 makes
     * drawMusicOption grow the frame again from a fifth of its size.
     */
    static void openOptions(int returnScreen) {
        GameScreen.optionsReturnId = returnScreen;
        optionIndex = 0;
        GameScreen.screenId = 80;        
        GameScreen.fadeStep = 1;
    }
    
    /**
     * Draws the options box: a growing frame, then a volume row with a bar and arrows, a return
     * row, and a cursor on the selected row.
     */
    static void drawMusicOption(Graphics g) {
        int oldColor = g.getColor();
        int fh = Display.font.getHeight();
        int eh = 60;
        // Box height is two font lines plus 30, so a 16-pixel font gives 62.
        int sh = fh * 2 + eh / 2;
        int startX = (Display.screenWidth - 140) >> 1;
        int startY = (Display.screenHeight - sh) >> 1;
        
        // the frame grows over five frames before the options appear
        GameScreen.drawRoundedFrame(g, startX + (140 - 140 * GameScreen.fadeStep / 5) / 2, startY + (sh - sh * GameScreen.fadeStep / 5) / 2, 140 * GameScreen.fadeStep / 5, sh * GameScreen.fadeStep / 5);
        String str = "";
		// fadeStep advances in paint, one step per draw; at step 1 the frame is 28 pixels wide,
		// offset (140 - 28) / 2 = 56 to stay centered.
		if (GameScreen.fadeStep < 5) {
			GameScreen.fadeStep++;
		}
        if (GameScreen.fadeStep >= 5) {
        	int tmpX = startX + 20;
        	g.setColor(16729444);
        	 str = "\u97f3\u4e50";
        	g.drawString(str, tmpX, startY + 13, 0);
        	tmpX += 50;
        	if (optionIndex == 0) {
        		ImageUtil.drawRegion(g, GameScreen.uiImages[11], 0, 0, 6, 10, 0, tmpX + GameScreen.frame / 5 % 2, startY + 13 + (20 - GameScreen.uiImages[11].getHeight() >> 1), 0);
        	}
        	tmpX += 10;
        	// volume bar: five steps of 20, filled up to the current volume
        	int barY = startY + 14;
        	// Bar b, for b from 1 to 5, is 4 wide and 4b tall, placed 6b pixels right with its
        	// bottom at barY + 20. Volume 60 gives level 3: three bars filled and two outlined.
        	int level = GameScreen.musicVolume / 20;
        	int barColor = g.getColor();
        	for (byte b = 1; b < 6; b++) {
        		if (b <= level) {
        			g.setColor(16729444);
        			g.fillRect(tmpX + (b * 3 << 1), barY + (5 - b << 2), 4, b << 2);
        		} else {
        			g.setColor(16729444);
        			g.drawRect(tmpX + (b * 3 << 1), barY + (5 - b << 2), 4, b << 2);
        		}
        	}
        	g.setColor(barColor);
        	tmpX += 42;
        	if (optionIndex == 0) {
        		ImageUtil.drawRegion(g, GameScreen.uiImages[11], 0, 0, 6, 10, 2, tmpX  - GameScreen.frame / 5 % 2, startY + 13 + (20 - GameScreen.uiImages[11].getHeight() >> 1), 0);
        	}
        	
        	g.setColor(16729444);
        	g.drawString("\u8fd4\u56de", startX + 20, startY + 13 + fh, 0);
        	// The cursor image marks row optionIndex, with rows one font line apart.
        	g.drawImage(GameScreen.cursorImage, startX, startY + 14 + optionIndex * fh, 0);
        }

        
        
        GameScreen.drawCornerIcons(g, true);
        g.setColor(oldColor);
    }
    
    /**
     * Handles keys in the options box: confirm keys close it, up and down switch rows, and left
     * and right change the volume on row 0.
     */
    static void handleOptionKey(int key) {
        switch (key) {
            case 53:
            case -5:
            case -6:
            case -7: {
            	
                // Confirm and both soft keys close the box from either row, returning to
                // optionsReturnId.
                GameScreen.screenId = GameScreen.optionsReturnId;
            	break;
                
            }
            case 50:
            case -1: { 
            	// Up wraps from row 0 to row 1.
            	if (--optionIndex < 0) {
            		optionIndex = 1;
            		return;
            	}
            	break;
            }
            case 52:
            case -3: {
            	if (optionIndex == 0) {
        	    	// Left lowers the volume by 20, not below 0, where the music stops; other
        	    	// levels restart playback at the new volume.
        	    	GameScreen.musicVolume -= 20;
        	    	if (GameScreen.musicVolume < 0 ) GameScreen.musicVolume = 0;
        	    	if (GameScreen.musicVolume > 0) {
            	    	GameScreen.music.select(-1);
                          
                        GameScreen.music.setVolume(GameScreen.musicVolume);
                        Command.start();
            	     } else {
            	    	 GameScreen.music.stop();
            	     }
            	}
            	
            	break;
            }
            case 54:
            case -4: {
            	if (optionIndex == 0) {
        	    	GameScreen.musicVolume += 20;
        	    	// Right raises the volume by 20 and clamps it at maxVolume, so from 100 it
        	    	// stays at 100.
        	    	if (GameScreen.musicVolume >= maxVolume ) GameScreen.musicVolume = (byte)maxVolume;
        	    	if (GameScreen.musicVolume > 0) {
         	    	  GameScreen.music.select(-1);
                       
                       GameScreen.music.setVolume(GameScreen.musicVolume);
                       Command.start();
         	        } else {
         	        	 GameScreen.music.stop();
         	        }
            	}
            	break;
            }
            
            case 56:
            case -2: { 
            	// Down wraps from row 1 back to row 0.
            	if (++optionIndex > 1) {
            		optionIndex = 0;
            		return;
            	}
            	break;
            }
        }
    }

	/**
	 * Starts the curtain and text scroll of screen 82 from the first line; helpLines must hold the
	 * text before the next paint.
	 */
	final void startTransitionOut() {
        GameScreen.screenId = 82;
        lineOffset = 0;
        this.slideOffset = 0;
        this.fadeCounter = 10;
    }

    /**
     * Resets the scroll counters as startTransitionOut does, but switches to screen 1 and clears
     * helpLines.
     */
    final void startTransitionIn() {
        GameScreen.screenId = 1;
        helpLines = null;
        this.slideOffset = 0;
        this.fadeCounter = 10;
    }

	/**
	 * Drops the menu images, the wrapped text and the singleton, so the next getInstance builds a
	 * new menu and reads /tt again.
	 */
	public final void release() {
		System.gc();
		images = null;
		helpLines = null;
		instance = null;
		System.gc();
	}
	/**
	 * Returns to the prompt whose answer sets the starting music volume.
	 */
	static void showSoundPrompt() {
		GameScreen.screenId = 0;
	}
	/**
	 * Frees only the exit page images; the main menu images stay loaded.
	 */
	private void releaseImages() {
		this.altButtonImage = null;
		this.exitLogo = null;		
		this.buttonImage = null;

		System.gc();
	}
	

	
}
