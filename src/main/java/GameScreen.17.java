import java.util.Random;
import java.util.Vector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScreen implements Scene
{
	int step = 0;

	static int[] slotIds = {
		-1, -1, -1, -1, -1
	};

	static int counter;

	static boolean paused;

	int[][] directionOffsets = {
		{
			1, 0
		}, {
			4, 0
		}, {
			2, 0
		}, {
			3, 0
		}
	};

	int battleCount;

	boolean[] enabledFlags = {
		true, true, true
	};

	byte phase2;

	int cursor2 = 0;

	boolean dirty3 = false;

	private Image portraitImage = null;

	BattleView dialogState;

	static GameScreen instance = null;

	static Display canvas = null;

	boolean dirty4;

	static Command currentMap = null;

	static long lastTick = 0L;

	int lastRedraw;

	TileMap map;

	static boolean exitRequested = false;

	static Vector itemList = null;

	static int level = 0;

	int mode;

	static Random random = new Random();

	static int frame = 0;

	static int screenId = 0;

	String pendingText;

	private int charIndex;

	static String[] wrappedLines = null;

	private static int currentLine = 0;

	private int charTimer;

	Actor focusActor;

	Image background;

	private Image cachedImage2;

	static Image background2 = null;

	static Image[] uiImages = null;

	Image[] buttonImages;

	Image attackImage;

	int[] cooldowns;

	int[] itemIds;

	Vector party;

	Vector activeMembers;

	Vector weightTable;

	int itemCount;

	static Vector history2 = new Vector();

	private String[] tabNames;

	static Dialog pendingScreen = null;

	static int cellSize = 0;

	Vector buffs;

	static Vector[] bags = new Vector[0];

	private Animation animation;

	private int animFrame;

	private int animStep;

	private Image textImage;

	private int charIndex2;

	private int lineEnd;

	private int lineStart;

	private static String[] textLines = null;

	private int charX;

	private int textY;

	int eventParam;

	String eventText;

	boolean waitingInput;

	boolean busy3;

	private static int evolveCount = 0;

	private static int marqueeRange = 0;

	private static int limitCount = 0;

	Vector eventQueue;

	Dialog currentEvent;

	boolean confirmed2;

	private boolean hideText;

	static int fadeStep = 1;

	private static int subPhase = 1;

	private boolean showOverlay;

	private Image[] icons;

	private static void drawScrollingText(Graphics g, String str, int x, int y, int tw, int clipWidth, boolean h)
	{

		int cl = g.getColor();
		marqueeRange = Display.font.stringWidth(str) - 132;

		int clipheight = g.getClipY();
		int clip2 = g.getClipHeight();

		if ((marqueeRange >= 0) && h)
		{
			if (limitCount == 0)
			{
				limitCount = 1;
				marqueeRange = 132 - Display.font.stringWidth(str);
				evolveCount = 0;
			}

			// bounce the text back and forth inside the 132 pixel clip
			if (limitCount == 1)
			{
				if (++evolveCount > marqueeRange)
				{
					evolveCount = marqueeRange;
					limitCount = 2;
				}
			}
			else if (limitCount == 2)
			{
				if (--evolveCount < 0)
				{
					evolveCount = 0;
					limitCount = 1;
				}
			}

			g.setClip(x, clipheight, 132, clip2);
			x -= evolveCount;
		}
		else
		{
			g.setClip(x, clipheight, 132, clip2);
		}
		g.setColor(tw);
		g.drawString(str, x, y, Graphics.LEFT | Graphics.TOP);
		g.setClip(0, 0, Display.screenWidth, Display.screenHeight);
		g.setColor(cl);
	}

	final String describeItem(Character p, boolean addRole)
	{
		if (p.name != null && !p.name.equals(""))
		{
			return p.name + "(" + Character.typeName(p.type) + ")";
		}
		return Character.typeName(p.type);
	}

	static Character findUnusedItem(Vector mems, Character[] members3, Vector ops)
	{
		int a3 = mems.size();
		for (int i = 0; i < a3; i++)
		{
			boolean dirty2 = true;
			Character tp = (Character) mems.elementAt(i);
			if (tp.active)
			{
				for (int j = 0; j < members3.length; j++)
				{
					if (members3[j] == tp)
					{
						dirty2 = false;
						break;
					}
				}
				if (ops != null)
				{
					int aop = ops.size();
					for (int j = 0; j < aop; j++)
					{
						Action op = (Action) ops.elementAt(j);
						Character kp = op.target;
						if (kp == tp)
						{
							dirty2 = false;
							break;
						}
					}
				}
				if (dirty2)
					return tp;
			}
		}
		return null;
	}

	private void populateItems()
	{
		int c4 = ImageUtil.randomInt(random, itemCount - 1) + 2;
		int ls2 = 0;
		for (byte b = 0; b < party.size(); b++)
		{
			Character player = (Character) party.elementAt(b);
			ls2 += player.level;
		}
		ls2 /= party.size();
		for (int i = 0; i < c4; i++)
		{
			int ra = ImageUtil.randomInt(random, 101);
			Frame md = new Frame();
			weightTable.addElement(md);

			int ws = weightTable.size();
			// weighted pick; the first entry is used when no weight matches
			md = (Frame) weightTable.elementAt(0);
			int need = 0;
			for (int ii = 0; ii < ws; ii++)
			{
				Frame entry = (Frame) weightTable.elementAt(ii);

				need += entry.weight;
				if (ra < need)
				{
					md = entry;
					break;
				}
			}
			Character pp = createMember(md.kind, ls2, md.grade, md.variant);

			activeMembers.addElement(pp);
		}
	}

	final void handleEvent(Dialog ec)
	{
		switch (ec.type)
		{
		case 0:
			Backdrop rd = (Backdrop) ec;
			focusActor = rd.actor;
			loadActorImage(rd.actor.imageId);
			waitingInput = true;
			pendingText = rd.text;
			charTimer = 0;
			charIndex = 0;
			currentLine = 0;
			wrappedLines = null;

			for (int c = Display.screenWidth - 26; wrappedLines == null;)
			{
				String ts = pendingText;
				wrappedLines = ImageUtil.wrapText(ts, (c << 1)
						- Display.font.stringWidth("\u4e00"), Display.font.stringWidth("\u4e00"));
				currentLine = 0;
				charIndex = 0;
				pendingText = null;
				break;
			}

			return;
		case 1:
			Backdrop ef = (Backdrop) ec;
			pendingText = ef.text;
			eventParam = ef.key;
			waitingInput = true;
			break;
		case 2:
			Event df = (Event) ec;
			eventText = df.label;
			break;
		case 3:
			Backdrop qf = (Backdrop) ec;
			hideText = qf.rejected;
			dialogState.advanceMessage();
			break;
		case 4:
			Backdrop tf = (Backdrop) ec;
			dialogState.rect = tf.points;
			dialogState.steps = 5;
			waitingInput = true;
			break;
		case 5:
			Event xf = (Event) ec;
			dialogState.pauseTicks = Integer.parseInt(xf.label);
			waitingInput = false;
			break;
		case 6:

			waitingInput = false;
			break;
		default:
			break;
		}
	}

	final void loadEvents()
	{
		confirmed2 = true;

		busy3 = true;

		MapLoader xd = new MapLoader(this);
		String eventFileName = "/maps/0bt";

		String eventFile = canvas.readText(eventFileName);
		if (eventFile == null || eventFile.equals(""))
		{
			System.gc();
		}
		else
		{
			String maxidvalue = "@eid=";
			String xy8 = eventFile;
			MapLoader ltd = xd;
			int idstart = xy8.indexOf(maxidvalue, 0);
			String qk3;
			while (idstart != -1)
			{
				int ie = xy8.indexOf("\r\n", idstart);

				String idvalue = xy8.substring(idstart + maxidvalue.length(), ie);

				Vector qh3 = ltd.screen.eventQueue;

				String idContexts = idvalue;

				MapLoader qd3 = ltd;
				Dialog pb = null;

				int descsindex = -0;
				String key2 = "";
				String value;

				if ((descsindex = (idContexts.indexOf("|"))) == -1)
				{
					descsindex = (idContexts.length());
				}
				// the event name doubles as the default text
				qk3 = idContexts.substring(0, descsindex);
				if (qk3.equals("SPEAK_EVENT"))
				{

					descsindex = idContexts.indexOf("@mID=");
					Actor lk3 = null;
					if (descsindex != -1)
					{
						key2 = idContexts.substring(descsindex + 5, idContexts.indexOf("|", descsindex));

						int r = Integer.parseInt(key2);
						lk3 = (qd3.findActor(r, 16));
						qk3 = (key2);

					}
					descsindex = idContexts.indexOf("@str=");
					if (descsindex != -1)
					{
						key2 = idContexts.substring(descsindex + 5, idContexts.length());

						qk3 = (key2);
					}

					pb = (new Backdrop(0, qk3, lk3));
				}
				else
				{
					if (qk3.equals("REJECT_EVENT"))
					{

						descsindex = idContexts.indexOf("@isreject=true");
						boolean xh = false;
						if (descsindex != -1)
						{
							xh = true;
						}
						pb = (new Backdrop(3, xh));
					}
					else if (qk3.equals("TIP_EVENT"))
					{

						descsindex = idContexts.indexOf("@key=");
						int kb = 0;
						if (descsindex != -1)
						{
							key2 = idContexts.substring(descsindex + 5, idContexts.indexOf("|", descsindex));

							kb = Integer.parseInt(key2);
							qk3 = (key2);

						}
						descsindex = idContexts.indexOf("@str=");
						if (descsindex != -1)
						{
							key2 = idContexts.substring(descsindex + 5, idContexts.length());

							qk3 = (key2);
						}

						pb = (new Backdrop(1, qk3, kb));
					}
					else if (qk3.equals("POINT_EVENT"))
					{

						descsindex = idContexts.indexOf("@point=");
						int[] ev = new int[8];
						if (descsindex != -1)
						{
							String bv2 = idContexts.substring(descsindex + 7, idContexts.length());

							int bv1 = 0;
							int bv2index = -0;
							value = "";
							for (int i = 0; i < ev.length; i++)
							{
								if ((bv2index = (bv2.indexOf(",", bv1))) == -1)
								{
									bv2index = (bv2.length());
								}
								value = bv2.substring(bv1, bv2index);

								bv1 = bv2index + 1;
								ev[i] = Integer.parseInt(value);
							}
						}
						pb = (new Backdrop(4, ev));
					}
					else if (qk3.equals("GETMENU_EVENT"))
					{

						descsindex = idContexts.indexOf("@str=");
						if (descsindex != -1)
						{
							key2 = idContexts.substring(descsindex + 5, idContexts.length());

							qk3 = (key2);

						}
						pb = (new Event(2, qk3));
					}
					else if (qk3.equals("GET_CURRENT_ROUND"))
					{

						descsindex = idContexts.indexOf("@str=");
						if (descsindex != -1)
						{
							key2 = idContexts.substring(descsindex + 5, idContexts.length());

							qk3 = (key2);

						}
						pb = (new Event(5, qk3));
					}
					else if (qk3.equals("INBATTLE_EVENT"))
					{

						pb = (new Dialog(6));
					}
				}
				qh3.addElement(pb);
				idstart = xy8.indexOf(maxidvalue, ie);
			}

			System.gc();
		}

		currentEvent = null;
		if (eventQueue != null && eventQueue.size() > 0)
		{
			currentEvent = ((Dialog) eventQueue.elementAt(0));
			eventQueue.removeElementAt(0);
			handleEvent(currentEvent);
		}

	}

	private void resetState()
	{
		textImage = null;
		textLines = null;
		cachedImage2 = null;
		showOverlay = false;
		attackImage = null;
		portraitImage = null;
		cellSize = 0;
		animation = null;
		animFrame = 0;
		animStep = 0;

		if (pendingScreen != null)
		{
			closeDialog(pendingScreen);
			refreshPending();
		}
		else
		{
			popState();
		}
	}

	private void drawDialog(Graphics g)
	{
		int cl = g.getColor();
		g.setColor(0, 0, 0);
		g.fillRect(0, 0, Display.screenWidth, Display.screenHeight);
		int linePix = 0;
		int x = 0;
		linePix = Display.font.getHeight() + 5;
		if ((textImage == null) && (animation == null))
		{
			int th = Display.font.getHeight();
			textY = ((Display.screenHeight - textLines.length * th) / 2);
			if (textY < 10)
			{
				textY = 10;
			}
		}
		else
		{
			int fmask = Display.screenWidth;
			if (showOverlay)
			{
				g.drawImage(textImage, ((fmask - textImage.getWidth()) / 2), 5, 0);
				textY = (textImage.getHeight() + 30);

			}
			else
			{
				int fillwidth = 224;
				if (portraitImage != null)
				{
					if ((x = fmask - fillwidth >> 1) < 0)
					{
						x = 0;
						fillwidth = fmask;
					}
					g.setClip(x, 20, fillwidth, 121);
					g.drawImage(textImage, (fmask - 224 >> 1), (20 - cellSize), 0);
					g.drawImage(portraitImage, (fmask - 224 >> 1), (61 - (cellSize << 1)), 0);
					if (frame % 2 == 0)
					{
						cellSize += 1;
					}
					g.setClip(0, 0, fmask, Display.screenHeight);
					if (cellSize == 33)
					{
						cellSize -= 1;
					}

				}
				else if (animation != null)
				{
					g.setClip((fmask - fillwidth) >> 1, 20, fillwidth, 121);
					Animation.draw(animation, g, fmask >> 1, 141, animFrame, animStep, false);
					g.setClip(0, 0, fmask, Display.screenHeight);
					if (frame % 3 == 0)
					{
						animStep += 1;
					}
					if (animStep >= Animation.frameCount(animation, animFrame))
					{
						animStep = (Animation.frameCount(animation, animFrame) - 1);
					}

				}
				else
				{
					cellSize += 1;
					if ((x = Display.screenWidth - fillwidth >> 1) < 0)
						x = 0;
					g.setClip(x, 20, 224, 121);
					if (cellSize <= 9)
					{
						g.drawImage(textImage, x, 20, 0);
					}
					else
					{
						g.drawImage(textImage, x + 10 - cellSize, 20, 0);
					}
					g.setClip(0, 0, Display.screenWidth, Display.screenHeight);
					if (cellSize - 10 >= 320 - fmask)
					{
						cellSize = (330 - fmask);
					}
				}
				textY = (20 + 121 + 5);
			}
		}
		int maxNumMin = ((Display.screenHeight - textY) / linePix);
		int word = 0;
		int bgX3 = (Display.screenWidth - 176) / 2;

		// reveal the text one character per call
		for (int j = 0; j <= lineEnd - lineStart; j++)
		{
			int r3;

			if (j == (lineEnd - lineStart) && (lineEnd != (textLines.length - 1)))
			{
				r3 = charIndex2;
			}
			else if (textLines.length == 1)
			{
				r3 = charIndex2;
			}
			else
			{
				r3 = (textLines[lineStart + j].length() - 1);
			}

			charX = (bgX3 + -1 * Display.font.stringWidth("\u4e00"));
			for (int i = 0; i <= r3; i++)
			{
				word += Display.font.stringWidth("\u4e00");
				g.setColor(0x00ffffff);
				g.drawString(textLines[j + lineStart].substring(i + 0, i + 1), charX + word, (textY + j * linePix),
						Graphics.LEFT | Graphics.TOP);
			}
			word = 0;
		}
		if (textLines.length == 1 && (charIndex2 == (textLines[0].length() - 1)))
		{

			g.setColor(cl);
			return;
		}
		charIndex2 += 1;
		if (lineEnd == (textLines.length - 1) && (textLines.length != 1)
				&& (charIndex2 == (textLines[(textLines.length - 1)].length() - 1)))
		{
			charIndex2 -= 1;
		}
		if (charIndex2 == (textLines[lineEnd].length()))
		{
			charIndex2 = 0;
			lineEnd += (lineEnd == (textLines.length - 1)) ? 0
					: 1;
			if ((lineEnd > (maxNumMin - 1))
					&& (lineStart != textLines.length - maxNumMin))
			{
				lineStart += 1;
			}
		}

		g.setColor(cl);
	}

	final void drawItemPanel(Graphics g, Character focusPlayer, int tt)
	{
		if (focusPlayer == null)
			return;

		int panelY = Display.screenHeight - 76;
		if (icons == null)
		{
			icons = new Image[7];
			for (byte b = 0; b < icons.length; b++)
			{
				icons[b] = ImageUtil.loadImage(icons[b], "/ui/b" + (b) + ".png");
			}
		}
		int gdw = Display.screenWidth;
		drawPanelBackground(g, 0, panelY, gdw);
		int cl = g.getColor();
		Vector fileFormats = getActiveMembers();
		int count = fileFormats.size();
		int xStep = gdw / 3;
		int startX = 0;
		if (xStep > 68)
		{
			startX = (xStep - 68) >> 1;
		}
		for (byte i = 0; i < count; i++)
		{
			if (i >= count)
				continue;
			int drawX = xStep * i + startX;
			drawItemCard(g, drawX, panelY, (Character) fileFormats.elementAt(i));
		}
		g.setColor(cl);
	}

	private void drawPanelBackground(Graphics g, int gdh, int dy, int gdw)
	{
		if (gdw == 240)
		{
			g.drawImage(icons[6], 0, dy, 0);
		}
		else
		{
			// left cap, mirrored right cap, then the middle in 220 pixel slices
			ImageUtil.drawRegion(g, icons[6], 0, 0, 10, 76, 0, 0, dy, 0);
			ImageUtil.drawRegion(g, icons[6], 0, 0, 10, 76, 2, gdw + 0 - 10, dy, 0);

			int inc = (gdw - 20) / 220;
			for (byte i = 0; i < inc; i++)
			{
				ImageUtil.drawRegion(g, icons[6], 10, 0, 220, 76, 0, 10 + i * 220, dy, 0);
			}
			ImageUtil.drawRegion(g, icons[6], 10, 0, (gdw - 20) % 220, 76, 0, 10 + inc * 220, dy, 0);
		}
	}

	private void drawItemCard(Graphics g, int drawX, int panelY, Character p)
	{
		if (p.type < 5)
		{
			g.drawImage(icons[p.type], drawX, panelY + 7, 0);
		}
		drawBar(g, drawX, panelY + 48, p.maxHp, p.hp, 0);
		drawStatPair(g, p.hp, p.maxHp, drawX + 10, panelY + 46);
		drawBar(g, drawX, panelY + 60, p.maxMp, p.mp, 1);
		drawStatPair(g, p.mp, p.maxMp, drawX + 10, panelY + 58);
	}

	static int drawNumber(Graphics g, long sp, int x, int y, byte ui)
	{
		int pos = 0;
		String sval = "" + sp;
		int ls = sval.length();
		for (int i = 0; i < ls; i++)
		{
			String c = sval.substring(i, i + 1);
			ImageUtil.drawCell(g, uiImages[3 * 6 + ui], x, y, 10 >> 1, 7, Integer
					.parseInt(c));
			pos += (10 >> 1);
			x += (10 >> 1);
		}
		return pos;
	}

	private static void drawStatPair(Graphics g, int left, int right, int x, int y)
	{
		int pos = 0;
		pos += drawNumber(g, left, x, y, (byte) 1);
		ImageUtil.drawCell(g, uiImages[(3 * 6 + 1)], x + pos, y, 10 >> 1, 7, 10);
		pos += (10 >> 1);
		x += pos;
		pos += drawNumber(g, right, x, y, (byte) 1);
	}

	final void drawHealthBar(Graphics g, Character player, int x, int y)
	{
		if (player.type != 13
				&& player.type != 27
				&& player.type != 31
				&& player.type != 55)
		{
			if (player.type == 14)
			{
				y += 30;
			}
			else if (player.type == 17)
			{
				x -= 20;
				y += 20;
			}
		}
		else
		{
			y += 60;
		}
		drawStatPair(g, player.hp, player.maxHp, x, y - 15);
		g.setColor(0x00000000);
		g.drawRect(x, y - 6, 32, 4);
		g.setColor(0x00ff0000);
		g.fillRect(x + 1, y - 6 + 1, player.hp * 31 / player.maxHp, 3);
	}

	private void drawBar(Graphics g, int drawX, int dy, int p, int value, int gdh)
	{
		if (gdh == 1)
		{
			gdh = 1 * 12;
		}
		ImageUtil.drawRegion(g, icons[5], 0, 3 * 8, 63, 12, 0, drawX,
				dy, 0);
		ImageUtil.drawRegion(g, icons[5], 0, gdh, value * 63 / p, 12,
				0, drawX, dy, 0);
	}

	public static final void fillTiled(Graphics g, int x, int y, int w, int h, int color)
	{
		int oc = g.getColor();
		if (w <= 0 || h <= 0)
		{
			return;
		}
		if ((color & 0xff000000) == 0xff000000)
		{
			g.setColor(color);
			g.fillRect(x, y, w, h);
		}
		else if ((color & 0xff000000) != 0)
		{
			// fill the buffer by doubling the copied span
			int[] rgbData = new int[w * h];
			rgbData[0] = color;
			for (int done = 1; done < rgbData.length;)
			{
				int len = done;
				if (done + len > rgbData.length)
				{
					len = rgbData.length - done;
				}
				System.arraycopy(rgbData, 0, rgbData, done, len);
				done += len;
			}
			g.drawRGB(rgbData, 0, w, x, y, w, h, true);
		}
		g.setColor(oc);
	}

	private void initMenuTabs()
	{
		String posStr = screenId + "@0";

		history2.addElement(posStr);

		Vector bh = new Vector();
		bh.addElement("\u72b6\u6001");
		bh.addElement("\u5185\u529f");
		bh.addElement("\u7269\u54c1");
		bh.addElement("\u4efb\u52a1");
		bh.addElement("\u89c1\u95fb");
		bh.addElement("\u5546\u5e97");
		bh.addElement("\u7cfb\u7edf");
		int size = bh.size();
		tabNames = new String[size];
		for (int i = 0; i < size; i++)
		{
			tabNames[i] = (String) bh.elementAt(i);
		}
		bh.removeAllElements();
		screenId = 21;
		mode = 0;
		fadeStep = 1;
		paused = true;
		subPhase = 1;
	}

	final void addToBucket(Item item)
	{
		int type = Item.categoryOf(item.id, this);
		Vector bucket = bags[type];

		if (Item.isStackable(item.id, instance))
		{
			int len = bucket.size();
			for (int i = 0; i < len; i++)
			{
				Item ei = (Item) bucket.elementAt(i);
				if (ei.id == item.id)
				{
					ei.count += Item.defaultCount(item.id, this);
					return;
				}
			}

			bucket.addElement(item);

		}
		else
		{
			String ret = Item.categoryName(type);
			if (ret.indexOf("\u6742\u9879") != -1
					|| ret.indexOf("\u8349\u836f") != -1)
			{
				int len = bucket.size();
				for (int i = 0; i < len; i++)
				{
					Item ei = (Item) bucket.elementAt(i);
					if (ei.id == item.id)
					{
						ei.count += Item.defaultCount(item.id, this);
						return;
					}
				}
				bucket.addElement(item);
			}
			else
			{
				bucket.addElement(item);
			}
		}
	}

	final Item createEntry(int id)
	{
		Item ei = new Item(this, id, Item.defaultCount(id, this));
		return ei;
	}

}
