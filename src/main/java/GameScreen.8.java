import java.util.Random;
import java.util.Vector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScreen 
implements Scene
{
	int state = 0;
	
	static int[] slotIds = new int[]{-1, -1, -1, -1, -1};
	
	static int counter;
	
    private Image lanImage = null;
    private ItemEntry[] particles = null;
      
    private int pageIndex;
	private int itemIndex;
	
	private ScrollX cloud;
	private Animation weatherAnimation; 
	private Vector particles2;

	static GameScreen instance = null;
	
	static Display canvas = null;
	
	boolean dirty;
		
	static long lastTimeMillis = 0L;
	
	int speed;
	int step;
	
	static boolean initialized;
	static int[] clipRect = new int[4];
	
	TileMap map;
	
	static int cursor = 0;
	
	int mode;
	private int cardSlot;
	private int selectedIndex;
	
	static Random random = new Random();
	
	static int frame = 0;
	static Image uiImages[] = null;
	int offsetX;
	int offsetY;
	Character actor;
	Vector party;
	Actor sprites[];
	
	static Dialog pendingScreen = null;

	static int cellSize = 0;

	private Image lightImage;

	public int actionFlag;
	private int scrollTimer;
	int subState;

	  private static int evolveCount = 0;
	  private static int marqueeRange = 0; //滚动区域
	  private static int limitCount = 0; //滚动是否到达边界标志

	private Image cloudImage;
	static Image[] downImages;
	private Image[] icons;
    private String titleText;
    private Character character;
    private Vector messages;
    private Image magicImage;
	static byte themeId;
	static ChatEntry[][] setItems;

	  public final void drawScrollList(Graphics paramGraphics, String[] paramArrayOfString, int paramInt1, int paramInt2, int paramInt3, int paramInt4)
	  {
		    int i = Display.font.getHeight();
		    int j = paramArrayOfString.length;
		    int k = paramInt2 - this.actionFlag;
		    paramGraphics.setClip(paramInt1, paramInt2 + 1, paramInt3, paramInt4 - 2);
		    for (int m = 0; m < j; m++)
		    {
		      paramGraphics.setColor(5401979);
			    ImageUtil.drawText(paramGraphics, paramArrayOfString[m], paramInt1 + 5, k + 5 + m * i, 0, Display.font);
		    }
		    if (this.scrollTimer != 20) {
		      this.scrollTimer += 1;
		    } else {
		      this.actionFlag += 1;
		      if (this.actionFlag > j * i)
		        this.actionFlag = (paramInt4 * -1);
		    }
		    paramGraphics.setClip(0, 0, Display.screenWidth, Display.screenHeight);
	  }
	
	private void drawFadeTransition(Graphics paramGraphics) {
	    boolean bool1 = false;
	    clearBackground(paramGraphics);
	    int screenW = Display.screenWidth;
	    int screenH = Display.screenHeight;
	    int j = Display.font.getHeight();
	    int k = paramGraphics.getColor();
	    int m = MenuScreen.lines.length;
	    int n = screenW - 176 >> 1;
	    int i2 = screenH - m * j >> 1;
	    switch (this.subState)
	    {
	    case 0:
	      k = 0;
	      k += (cellSize << 24);
	      fillTiled(paramGraphics, 0, 0, Display.screenWidth, Display.screenHeight, k);
	      cellSize += 10;
	      if (cellSize > 180)
	      {
	        cellSize = 0;
	        this.subState = 1;
	      }
	      break;
	    case 1:
	      fillTiled(paramGraphics, 0, 0, Display.screenWidth, Display.screenHeight, -1275068416);
	      paramGraphics.setColor(16777215);                          //白色
	      for (int i3 = 0; i3 < m; i3++)
	        if (i3 < cellSize / 176)
	        {
			      ImageUtil.drawText(paramGraphics, MenuScreen.lines[i3], n, i2 + i3 * j, 0, Display.font);
	        }
	        else if (i3 == cellSize / 176)
	        {
	          paramGraphics.setClip(n, i2 + i3 * j, cellSize % 176, j);
		      ImageUtil.drawText(paramGraphics, MenuScreen.lines[i3], n, i2 + i3 * j, 0, Display.font);
	          paramGraphics.setClip(0, 0, screenW, screenH);
	        }
	      cellSize += 6;
	      if (cellSize >= m * 176)
	      {
	        cellSize = 0;
	        this.subState = 2;
	      }
	      break;
	    case 2:
	      fillTiled(paramGraphics, 0, 0, Display.screenWidth, Display.screenHeight, -1275068416);
	      paramGraphics.setColor(16777215);
	      for (int i4 = 0; i4 < m; i4++)
	      {
		      ImageUtil.drawText(paramGraphics, MenuScreen.lines[i4], n, i2 + i4 * j, 0, Display.font);
	      }
	      cellSize += 1;
	      if (cellSize > 30)
	      {
	        cellSize = 180;
	        this.subState = 3;
	      }
	      break;
	    case 3:
	      k = 0;
	      k += (cellSize << 24);
	      fillTiled(paramGraphics, 0, 0, Display.screenWidth, Display.screenHeight, k);
	      cellSize -= 10;
	      if (cellSize < 0)
	      {
	        cellSize = 0;
	        this.subState = 0;
	        bool1 = true;
	      }
	      break;
	    default:
	      break;
	    }
	    paramGraphics.setColor(k);
	    if (bool1)
	    {
	      MenuScreen.lines = null;
	      popState();
	      closeDialog(pendingScreen);
	      refreshPending();
	    }
	  }
	
	//四边方框黑底
	private static void fillFrameAround(Graphics paramGraphics, int paramInt1, int paramInt2, int paramInt3, int paramInt4) {
	    int n = Display.screenWidth;
	    int i1 = Display.screenHeight;
	    paramGraphics.fillRect(0, 0, n, paramInt2);
	    paramGraphics.fillRect(0, paramInt2, paramInt1, i1 - paramInt2);
	    paramGraphics.fillRect(paramInt3 + paramInt1, paramInt2, n - paramInt1 - paramInt3, i1 - paramInt2);
	    paramGraphics.fillRect(paramInt1, paramInt2 + paramInt4, paramInt3, i1 - paramInt2 - paramInt4);
	  }

	private void reset() {
	    this.pageIndex = 0;
	    this.itemIndex = 0;

	    this.messages = null;
	  }
	  
	  final void addMessage(String paramString)
	  {
	    if (this.messages == null)
	      this.messages = new Vector();
	    this.messages.addElement(paramString);
	  }
	
	  private static void drawCenteredMessage(Graphics paramGraphics) {
	    clearBackground(paramGraphics);

	    int j = paramGraphics.getColor();

	    int k = Display.screenWidth;
	    int m = Display.screenHeight;
	    int n = Display.font.getHeight();
	    int i1 = MenuScreen.lines.length * n + 40;
	    int i2 = (k - 176) / 2;
	    int i3 = (m - i1) / 2;

	    drawRoundedFrame(paramGraphics, i2, i3, 176, i1);

	    paramGraphics.setColor(5259025);
	    for (byte b1 = 0; b1 < MenuScreen.lines.length; b1 = (byte)(b1 + 1)) {
		      ImageUtil.drawText(paramGraphics, MenuScreen.lines[b1], i2 + (176 - Display.font.stringWidth(MenuScreen.lines[b1]) >> 1), i3 + 20 + b1 * n, 0, Display.font);
	    }

	    paramGraphics.setColor(j);
	  }
	  
	  private void drawSetGrid(Graphics paramGraphics){
		    clearBackground(paramGraphics);
		    int i = paramGraphics.getColor();
		    int j = Display.screenWidth;
		    int k = Display.screenHeight;
		    int m = (j - 176) / 2;
		    int n = (k - 208) / 2;
		    drawPanel(paramGraphics, m, n, 176, 208);
		    ImageUtil.drawRegion(paramGraphics, downImages[0], 0, 14, 66, 14, 0, (j - 66) / 2, n + 15, 0);
		    drawBox(paramGraphics, m + 18, n + 55, 140, 140);
		    String[] arrayOfString = new String[this.party.size()];
		    for (byte b1 = 0; b1 < arrayOfString.length; b1 = (byte)(b1 + 1)) {
		      arrayOfString[b1] = Character.getName(((Character) this.party.elementAt(b1)).nameId);
		    }
		    drawOptions(paramGraphics, m + 18, n + 40, this.cardSlot, arrayOfString);
		    int i1 = Display.font.getHeight();
		    int i2 = m + 32;
		    int i3 = n + 71;

			if (setItems != null )
			{
		    for (byte b2 = 0; b2 < setItems[this.character.setIndex].length; b2 = (byte)(b2 + 1)) {
		      if ((b2 == this.selectedIndex) && (this.mode == 1))
		        paramGraphics.setColor(7929803);
		      else {
		        paramGraphics.setColor(16777104);
		      }
		      paramGraphics.fillRect(i2 + b2 % 3 * 43, i3 + b2 / 3 * 37, 24, 24);
		      paramGraphics.drawImage(uiImages[25], i2 + b2 % 3 * 43 - 3, i3 + b2 / 3 * 37 - 3, 0);
		      ImageUtil.drawCell(paramGraphics, uiImages[24], i2 + b2 % 3 * 43, i3 + b2 / 3 * 37, 24, 24, 
		        setItems[this.character.setIndex][b2].mp);
		      if (setItems[this.character.setIndex][b2].kind == setItems[this.character.setIndex][b2].time)
		        drawNumber(paramGraphics, (long) setItems[this.character.setIndex][b2].kind, i2 + b2 % 3 * 43 + 19, i3 + (b2 / 3 * 37 + 19), (byte) 2);
		      else {
		        drawNumber(paramGraphics, (long) setItems[this.character.setIndex][b2].kind, i2 + b2 % 3 * 43 + 19, i3 + (b2 / 3 * 37 + 19), (byte) 1);
		      }
		    }
		    
		    if (this.mode == 1) {
		        ChatEntry localChatEntry = setItems[this.character.setIndex][this.selectedIndex];
		        int i5 = m + 18;
		        int i6 = i3 + this.selectedIndex / 3 * 37 + 25;
		        if (MenuScreen.lines == null) 
		        {
			    	ChatEntry object = localChatEntry;
			    	//星号表示指针指向的位置的编号，&表示前一个部分是title
			    	String text = new StringBuffer()
			    		.append("*")
			    		.append(object.sender)
			    		.append("/&").toString();
		          		
		          	byte s3 = object.kind;
		          	String str2 = "/";
		    	     int i4 = object.message.indexOf("%", 0);
		    	     int i7;
		    	     if ((i7 = object.message.indexOf("%", i4 + 1)) == -1)
		    	       i7 = i4;
		    	     if (i7 == -1) 
		    	     {
		    	       i7 = object.message.indexOf("@", i4 + 1);
		    	     }	     
		    	     else
		    	     	str2 = "%/";
		    	     	
		    	     if (i7 == -1)
		    	       text = new StringBuffer().append(text).append("下一等级:").append(object.message).toString();
		    	     else
		    	     {		
		    	       if (s3 > 0)
		    	       {
		    	         int i8 = object.hp + object.flag * s3;
		    	         String value = new StringBuffer().append("*").append(i8).toString();
		    	         String localObject2 = object.message;		    	         
		    	         text = new StringBuffer().append(text).append("等级").append(object.kind).append("^").append(object.time).append("&").append(localObject2.substring(0, i7)).append(value).append(str2).append(localObject2.substring(i7 + 1, localObject2.length())).append("&").toString();
		    	       }
		    	   
		        	   if (s3 < object.time)
		    	       {
		    	         int i8 = object.hp + object.flag * (s3 + 1);
		    	         String value = new StringBuffer().append("*").append(i8).toString();
		    	         String localObject3 = object.message;
		    	         text = new StringBuffer().append(text).append("下一级:&").append(localObject3.substring(0, i7)).append(value).append(str2).append(localObject3.substring(i7 + 1, localObject3.length())).toString();
		    	        }		        
		    	     }
		    	          
		    	     MenuScreen.lines = ImageUtil.wrapText(text, 130, Display.font.stringWidth("一"));
		        } else
		        	{
				      int i9 = MenuScreen.lines.length;
				      if (i6 + 10 + i1 * i9 > k) {
				        i6 = k - 10 - i1 * i9;
				      }
				      drawFrame(paramGraphics, i5, i6, 140, i1 * i9 + 10, true);
				      paramGraphics.setColor(16777215);
				      ImageUtil.textStyle = 1;
				      for (int i4 = 0; i4 < i9; i4++) {
					    ImageUtil.drawStyledText(paramGraphics, MenuScreen.lines[i4], i5 + 5, i6 + 5 + i4 * i1, 0, Display.font);
				      }
				      ImageUtil.textStyle = 0;
		        }
		     }
			}

		    paramGraphics.setColor(i);
	  }
	  
	  private void drawSetSelection(Graphics paramGraphics)
	  {
	    if (this.icons == null)
	    {
	      this.icons = new Image[6];
	      for (byte b1 = 0; b1 < this.icons.length; b1 = (byte)(b1 + 1))
	      {
		          this.icons[b1] = ImageUtil.loadImage(this.icons[b1], new StringBuffer().append("/ui/b").append(b1).append(".png").toString());
	      }
	    }
	    clearBackground(paramGraphics);
	    int i = Display.screenHeight;
	    int j = Display.screenWidth;

	    int k = this.party.size();
	    int b1 = 150;
	    if (k < 3) {
	      b1 = 75;
	    }
	    drawRoundedFrame(paramGraphics, 0, i - b1 >> 1, j, b1);

	    for (int n = 0; n < k; n++) {
	      int i1 = 5 + n % 3 * j / 3;
	      if (n > 2) {
	        i1 += j / 6;
	      }
	      int i2 = n / 3 * 75 + (i - b1 >> 1);
	      drawItemCard(paramGraphics, i1, i2, (Character)this.party.elementAt(n));
	      if (n == this.mode) {
	        paramGraphics.setColor(3407854);
	        paramGraphics.drawRect(i1, i2 + 4, j / 3 - 9, 65);
	        paramGraphics.drawRect(i1, i2 + 5, j / 3 - 10, 63);
	      }
	    }
	    drawBorder(paramGraphics, true);
	  }

	  private void drawScrollingTitle(Graphics paramGraphics)
	  {
	    int m = paramGraphics.getColor();
	    int n = Display.screenWidth;
	    int i2 = 0;
	    int i3 = Display.font.getHeight();

	    paramGraphics.setColor(16777215);
	    paramGraphics.drawLine(0, 26, n, 26);
	    paramGraphics.drawLine(0, i3 + 27, n, i3 + 27);
	    fillTiled(paramGraphics, 0, 27, n, i3, -2013265920);
	    if (Display.font.stringWidth(this.titleText) < n)
	      i2 = n - Display.font.stringWidth(this.titleText) >> 1;
	    String str = this.titleText;
	    int i4 = paramGraphics.getColor();
	    marqueeRange = Display.font.stringWidth(str) - n;
	    int clipY = paramGraphics.getClipY();
	    int clipHeight = paramGraphics.getClipHeight();
	    if (marqueeRange < 0) {
	      paramGraphics.setClip(i2, clipY, n, clipHeight);
	      paramGraphics.setColor(16777215);
	      ImageUtil.drawText(paramGraphics, str, i2, 27, 0, Display.font);
	      paramGraphics.setClip(0, 0, Display.screenWidth, Display.screenHeight);
	      paramGraphics.setColor(i4);
	    } else {
	      // text wider than the bar: scroll it back and forth
	      if (limitCount == 0) {
	        limitCount = 1;
	        marqueeRange = n - Display.font.stringWidth(str);
	        evolveCount = 0;
	      }
	      if (limitCount == 1) {
	        if (++evolveCount > marqueeRange) {
	          evolveCount = marqueeRange;
	          limitCount = 2;
	        }
	      } else if (limitCount == 2 && --evolveCount < 0) {
	        evolveCount = 0;
	        limitCount = 1;
	      }
	      paramGraphics.setClip(i2, clipY, n, clipHeight);
	      int i5 = i2 - evolveCount;
	      paramGraphics.setColor(16777215);
	      ImageUtil.drawText(paramGraphics, str, i5, 27, 0, Display.font);
	      paramGraphics.setClip(0, 0, Display.screenWidth, Display.screenHeight);
	      paramGraphics.setColor(i4);
	    }
	    paramGraphics.setColor(m);
	  }
	  
	  private void drawSetDescription(Graphics paramGraphics){
		    drawPanel(paramGraphics, 0, 0, Display.screenWidth, Display.screenHeight);
		    paramGraphics.setColor(249, 220, 119);
		    drawTitleText(paramGraphics, "套装", (Display.screenWidth - Display.font.stringWidth("套装")) / 2, 11, 16182166, 3291461);
		    drawBox(paramGraphics, 14, 36, Display.screenWidth - 30, Display.screenHeight - 51);
		    String[] arrayOfObject = { 
		    		"#\u98de\u51f0\u5957\u88c5\uff08\u7b80\u5b81\uff09/&\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014&*\u65a9\u51f0\u5200 /&*\u51f0\u7eb1\u51a0/&*\u91d1\u51f0\u7532/&*\u51e4\u7fd4\u9774/", 
		    		"#\u592a\u6781\u5957\u88c5\uff08\u73ed\u91c7\u513f\uff09/&\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014&*\u821e\u87d2\u5251/&*\u76d8\u9f99\u51a0/&*\u7ee3\u87d2\u7532/&*\u7ffb\u87d2\u9774/", 
		    		"#\u821e\u87d2\u5957\u88c5\uff08\u9a86\u743c\uff09/&\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014&*\u9634\u9633\u9774 /&*\u65e5\u6708\u51a0/&*\u592a\u6781\u7532/&*\u9634\u9633\u9774/" };

		    String str2 = new StringBuffer().append(arrayOfObject[this.mode]).append("&\u5168\u5957\u88c5\u5907\u540e\u4f5c\u7528\uff1a\u5c5e\u6027\u8d85\u5f3a\uff0c\u5e76\u4e14\u6bcf\u56de\u5408\u56de\u590d3%\u6c14\u8840\u30015%\u5185\u529b&\u6309\u5de6\u8f6f\u952e\u8d2d\u4e70\u9876\u7ea7\u5957\u88c5\uff0c\u53ef\u4f7f\u60a8\u5982\u864e\u6dfb\u7ffc\u3002").toString();

		    String[] arrayOfString = ImageUtil.wrapText(str2, 
		      Display.screenWidth - 40, Display.font.stringWidth("一"));
		    paramGraphics.setColor(8279354);
		    int j = Display.font.getHeight();
		    int k = 41;
		    if (Display.screenWidth < 250) {
		      paramGraphics.setClip(15, 39, Display.screenWidth - 30, Display.screenHeight - 57);
		      k = 41 - MenuScreen.topLine * j;
		    }
		    for (int m = 0; 
		         m < arrayOfString.length; m++) {
		      ImageUtil.drawStyledText(paramGraphics, arrayOfString[m], 
		        (Display.screenWidth - Display.font.stringWidth(arrayOfString[m])) / 2, k, 0, Display.font);
		      k += j;
		    }
		    if (k <= Display.screenHeight - 15 - Display.font.getHeight())
		      MenuScreen.topLine = 0;
		    paramGraphics.setClip(0, 0, Display.screenWidth, Display.screenHeight);
		    drawBorder(paramGraphics, true);
	  }
	  
	  //套装菜单
	  private void drawSetMenu(Graphics paramGraphics){
		    int i = Display.font.getHeight();
		    
		    int j = Display.font.stringWidth("#\u58a8\u864e\u5957\u88c5\uff08\u5de6\u4f2f\u6843\uff09/&") + 30;

		    int n = i + 4;
		    int k = n * 3 + 56;
		    int m = Display.screenWidth;
		    int i1 = Display.screenHeight;
		    drawPanel(paramGraphics, (m - j) / 2, (i1 - k) / 2, j, k);

		    String[] arrayOfSting = { "\u98de\u51f0\u5957\u88c5\uff08\u7b80\u5b81\uff09", "\u592a\u6781\u5957\u88c5\uff08\u73ed\u91c7\u513f\uff09", "\u821e\u87d2\u5957\u88c5\uff08\u9a86\u743c\uff09" };
		    for (byte b1 = 0; b1 < arrayOfSting.length; b1 = (byte)(b1 + 1)) {
		      int i2 = (Display.screenWidth - Display.font.stringWidth("\u7384\u5929\u5957\u88c5\uff08\u5939\u8c37\u7a7a\uff09")) / 2;

		      int i3 = b1 * n + (i1 - k) / 2 + 41;
		      if (b1 == this.mode) {
		        paramGraphics.setColor(9549485);
		        paramGraphics.fillRect(i2, i3, Display.font.stringWidth("\u7384\u5929\u5957\u88c5\uff08\u5939\u8c37\u7a7a\uff09"), i);
		        paramGraphics.setColor(9437103);
		      } else {
		        paramGraphics.setColor(6452863);
		        paramGraphics.fillRect(i2, i3, Display.font.stringWidth("\u7384\u5929\u5957\u88c5\uff08\u5939\u8c37\u7a7a\uff09"), i);
		        paramGraphics.setColor(16182166);
		      }
		      paramGraphics.drawString(arrayOfSting[b1], i2, i3, 0);
		    }
		    drawBorder(paramGraphics, true);
	  }
	  
	  private void loadThemeResources()
	  {
	    if ((themeId == 2) || (themeId == 3))
	    {
	      this.cloudImage = null;
	      this.cloud = null;
	      this.cloud = new ScrollX();
	      this.cloud.x = (-60 - ImageUtil.nextInt(random, 40));
	      this.cloud.y = ImageUtil.nextInt(random, map.rows * TileMap.tileWidth);

	      this.cloudImage = ImageUtil.loadImage(this.cloudImage, "/clouds.png");
	    }
	    else
	    {
	      this.cloudImage = null;
	      this.cloud = null;
	    }

	    if ((themeId == 4) || (themeId == 6))
	    {
	      this.particles2 = new Vector();
	      if (themeId == 4)
	      {
	        this.weatherAnimation = new Animation("/feng.ani");
	      }
	      else this.weatherAnimation = new Animation("/tao.ani");

	      int n = map.columns * TileMap.tileWidth * map.rows * TileMap.tileWidth / 5000;

	      for (int i2 = 0; i2 < n; i2++)
	      {
	        ScrollX localScrollX = new ScrollX();
	        localScrollX.x = (ImageUtil.nextInt(random, map.columns * TileMap.tileWidth - 10) + 5);
	        localScrollX.y = (ImageUtil.nextInt(random, map.rows * TileMap.tileWidth - 10) + 5);
	        localScrollX.phase = ImageUtil.nextInt(random, 10);
	        this.particles2.addElement(localScrollX);
	      }
	    } else {
	      if (this.particles2 != null)
	        this.particles2.removeAllElements();
	      this.particles2 = null;
	      if (this.weatherAnimation != null)
	        Animation.release(this.weatherAnimation);
	      this.weatherAnimation = null;
	    }

	    if (themeId == 1) {
	      this.lightImage = ImageUtil.loadImage(this.lightImage, "/light.png");
	    } else {
	      this.lightImage = null;
	    }
	    if (themeId == 5){
	      if (this.lanImage == null) {
	        this.lanImage = ImageUtil.loadImage(this.lanImage, "/ui/lan.png");
	      }
	      
	      if (this.particles == null) {
	        this.particles = new ItemEntry[50];
	        for (int i1 = 0; i1 < this.particles.length; i1++) {
	          this.particles[i1] = new ItemEntry();
	        }
	      }
	    } else {
	      this.particles = null;
	      this.lanImage = null;
	    }
	  }
	 
	  private void drawSkillList(Graphics paramGraphics, Character paramCharacter, int paramInt)
	  {
	    int k = paramGraphics.getColor();
	    int m = Display.screenWidth;
	    int i1 = Display.screenHeight;
	    int i2 = (m - 176) / 2;
	    int i3 = (i1 - 208) / 2;
	    drawPanel(paramGraphics, i2, i3, 176, 208);
	    paramGraphics.drawImage(this.magicImage, (m - 62) / 2, i3 + 15, 0);
	    drawBox(paramGraphics, i2 + 12, i3 + 36, 152, 94);
	    drawBox(paramGraphics, i2 + 12, i3 + 140, 152, 54);

	    int i4 = Display.font.getHeight();
	    int i5;
	    if ((i5 = countFilled(paramCharacter)) > 0) {
	      int i6 = 90 / i4;
	      int i7;
	      int i11;
	      if (paramInt < i6) {
	        i7 = 0;
	        if (i6 + i7 >= i5)
	          i11 = i5;
	        else
	          i11 = i6 + i7;
	      } else {
	        i7 = paramInt - (i6 - 1);
	        if (i7 + i6 >= i5)
	          i11 = i5;
	        else
	          i11 = i7 + i6;
	      }
	      int i8 = i3 + 36 + 1;
	      for (int i9 = i7; i9 < i11; i9++) {
	        int i10 = paramCharacter.skills[i9][0];

	        if (paramInt == i9) {
	          paramGraphics.setColor(5874584);
	          paramGraphics.fillRect(i2 + 8 + 12, i8, 136, i4);
	        }

	        String str = SkillSlot.getSkillName(i10, this);
	        int i12 = 5401979;
	        if (i9 == this.mode) {
	          i12 = 13238164;
	        }

	        if (SkillSlot.getSkillCost(i10, this) > this.actor.mp) {
	          i12 = 16729444;
	        }
	        paramGraphics.setColor(i12);
	        paramGraphics.drawString(str, i2 + 10 + 20, i8, 0);

	        i8 += i4;
	      }
	      drawScrollBar(paramGraphics, i2 + 157, i3 + 36, this.mode, i5, 92);

	      if (MenuScreen.lines == null) {
	        String localObject = SkillSlot.getSkillText(paramCharacter.skills[this.mode][0], this);
			      MenuScreen.lines = ImageUtil.wrapText(localObject, 150, Display.font.stringWidth("一"));
	        MenuScreen.topLine = 0;
	      }

	      drawScrollList(paramGraphics, MenuScreen.lines, i2 + 12, i3 + 140, 150, 52);
	    }
	    else
	    {
	      String str = "角色尚未学得技能";
	      paramGraphics.setColor(5401979);
	      paramGraphics.drawString(str, i2 + (176 - Display.font.stringWidth(str) >> 1), i3 + 156, 0);
	    }
	    paramGraphics.setColor(k);
	    
	    drawBorder(paramGraphics, true);
	  }
	  
	  private static int drawDigits(Graphics paramGraphics, long paramLong, int paramInt1, int paramInt2) {
	    int j = 0;
	    paramLong = Math.abs(paramLong);
	    String str1 = new StringBuffer().append("").append(paramLong).toString();
	    int length = str1.length();
	    for (int i = 0; i < length; i++) {
	      String str2 = str1.substring(i, i + 1);
		      ImageUtil.drawCell(paramGraphics, uiImages[14], paramInt1, paramInt2, 6, 7, Integer.parseInt(str2));

	      j += 6;
	      paramInt1 += 6;
	    }
	    return j;
	  }

}
