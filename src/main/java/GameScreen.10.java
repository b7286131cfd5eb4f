import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScreen implements Scene {

    int actionCount = 0;
    static int[] slotIds = {-1, -1, -1, -1, -1};
    static int selection;
    private Image snowImage = null;
    private Snowflake[] snowflakes = null;
    int[][] directionOffsets = {{1, 0}, {4, 0}, {2, 0}, {3, 0}};
    private ScrollX cloudPos;
    private Animation weatherAni;
    private Vector weatherParticles;
    private Vector decorations = new Vector();
    int stepCount;
    boolean[] options = {true, true, true};
    byte subState;
    int curIndex = 0;
    boolean dirty = false;
    static GameScreen instance = null;
    static Display canvas = null;
    public static int maxLevel = 3;
    boolean active;
    static byte mapId = 0;
    String title;
    static boolean loaded = false;
    static int scale = 1;
    static long lastTick = 0L;
    static long gold = 0L;
    int attackBonus;
    int reputation;
    TileMap tileMap;
    private static Image backdrop;
    static int battleCount = 0;
    int gatherBonus;
    static String currentMessage = null;
    static boolean exitRequested = false;
    private static String[] messageLines = null;
    static Vector itemList = null;
    static String itemName = null;
    static String[] itemNames = null;
    private int cameraOffsetX;
    private int cameraOffsetY;
    private int savedScreenId;
    static Random random = new Random();
    private static int mapCols = 8;
    private static int mapRows = 9;
    static int frame = 0;
    int curX;
    private int baseX;
    private int baseY;
    static int screenId = 0;
    Image background;
    private Image panelImage;
    private Animation boxAni = null;
    private Image barImage;
    Image[] buttonImages;
    int[] stats;
    boolean visible;
    int curY;
    static SpriteEntry[] spriteTable = null;
    static ItemEntry[] itemTable = null;
    Vector enables;
    Vector party;
    Vector party2;
    static Vector history = new Vector();
    int attackStep;
    Actor[] actors;
    Actor[] sprites;
    Vector reserves;
    private Vector triggers;
    private Vector pendingSeq;
    static Dialog pendingEvent = null;
    Character player;
    static int attackPhase = 0;
    String playerName;
    private Image skyImage;
    Vector messages;
    private Vector queue;
    String hintText;
    String subtitle;
    String caption;
    Vector entries;
    String footer;
    Vector enterList;
    private String[] optionTexts;
    static Vector[] bags = new Vector[0];
    private Animation attackAni;
    Image ringImage;
    int attackFrame;
    Vector effects;
    private Image cloudImage;
    static byte themeId;

    private void drawWeather(Graphics graphics) {
        int originX = (mapCols * TileMap.tileWidth - Display.screenWidth) / 2;
        int originY = (mapRows * TileMap.tileHeight - Display.screenHeight) / 2;

        // 绘制地图装饰
        for (int i = 0; i < decorations.size(); i++) {
            Rect rect = ((Seed) decorations.elementAt(i)).rect;

            CacheSlot slot = tileMap.getSlot(rect.tileset);
            byte transform = ImageUtil.transformOf(rect.flipX, rect.flipY);

            if (slot.image == null) {
                slot.image = ImageUtil.load(slot.image, slot.source);
            }

            int drawX = ((Seed) decorations.elementAt(i)).col * TileMap.tileWidth - originX - baseX;
            int drawY = ((Seed) decorations.elementAt(i)).row * TileMap.tileHeight - originY - baseY;

            if (drawX + rect.width >= 0 && drawX <= Display.screenWidth && drawY + rect.height >= 0 && drawY <= Display.screenHeight) {
                ImageUtil.drawRegion(graphics, slot.image, rect.srcX, rect.srcY, rect.width, rect.height, transform, drawX + cameraOffsetX, drawY + cameraOffsetY, 0);
            }
        }

        // 绘制天空
        if (themeId == 1) {
            int phase = (frame / 4) % 30;
            if (phase > 15) {
                phase = 30 - phase;
            }
            graphics.drawImage(skyImage, phase - 50, -30 - (phase << 1), 0);
        }

        // 绘制云朵
        if (cloudImage != null) {
            cloudPos.x++;

            int screenHeight = Display.screenHeight;

            if (cloudPos.x > tileMap.cols * TileMap.tileWidth || cloudPos.y > tileMap.rows * TileMap.tileWidth) {
                cloudPos.x = -60 - ImageUtil.nextInt(random, 20);
                cloudPos.y = ImageUtil.nextInt(random, tileMap.rows * TileMap.tileWidth);
            }

            if (cloudPos.x - originX - baseX > -10 - cloudImage.getWidth() && cloudPos.x - originX - baseX < screenHeight + 10 + cloudImage.getWidth() && cloudPos.y - originY - baseY > -10 - cloudImage.getWidth() && cloudPos.y - originY - baseY < screenHeight + 10 + cloudImage.getHeight()) {
                graphics.drawImage(cloudImage, cloudPos.x - originX - baseX, cloudPos.y - originY - baseY, 0);
            }
        }

        // 绘制树叶等特效
        if (weatherAni != null) {
            int screenHeight = Display.screenHeight;
            int limit;

            for (byte index = 0; index < weatherParticles.size(); index++) {
                ScrollX particle = (ScrollX) weatherParticles.elementAt(index);

                if (frame % 4 == 0) {
                    particle.x -= ImageUtil.nextInt(random, 2) + 3;
                    particle.y += ImageUtil.nextInt(random, 3) + 3;
                    particle.frame++;

                    if (themeId == 6) {
                        limit = 4;
                    } else {
                        limit = 10;
                    }

                    if (particle.frame >= limit) {
                        particle.frame = 0;
                    }
                }

                if (particle.x > tileMap.cols * TileMap.tileWidth || particle.y > tileMap.rows * TileMap.tileWidth) {
                    if (ImageUtil.nextInt(random, 2) == 0) {
                        particle.x = ImageUtil.nextInt(random, tileMap.cols * TileMap.tileWidth - 10) + 5;
                        particle.y = -10;
                    } else {
                        particle.x = tileMap.cols * TileMap.tileWidth - 5;
                        particle.y = ImageUtil.nextInt(random, tileMap.rows * TileMap.tileWidth - 10) + 5;
                    }
                }
                if (particle.x - originX - baseX > -10 && particle.x - originX - baseX < screenHeight + 10 && particle.y - originY - baseY > -10 && particle.y - originY - baseY < screenHeight + 10) {
                    Animation.draw(weatherAni, graphics, particle.x - originX - baseX, particle.y - originY - baseY, 0, particle.frame, false);
                }
            }
        }

        // 绘制雪花等特效
        if (themeId == 5) {
            for (byte index = 0; index < snowflakes.length; index++) {
                graphics.drawImage(snowImage, snowflakes[index].x, snowflakes[index].y, 0);
                snowflakes[index].update();
            }
        }
    }

    private static boolean isFlagSet(Vector v) {
        String ss = (String) v.elementAt(1);
        return (ss.equals("1"));
    }

    private static Actor[] concatActors(Actor[] it1, Actor[] it2) {
        if (it1 == null && it2 == null) {
            return null;
        } else if (it1 == null) {
            return it2;
        } else if (it2 == null) {
            return it1;
        }
        Actor[] it3 = new Actor[it1.length + it2.length];
        for (int i = 0; i < it1.length; i++) {
            it3[i] = it1[i];
        }
        for (int i = it1.length; i < it2.length + it1.length; i++) {
            it3[i] = it2[i - it1.length];
        }
        return it3;
    }

    private void drawActors(Graphics graphics) {
        int xDraw = (((mapCols * TileMap.tileWidth - Display.screenWidth) / 2) + cameraOffsetX);
        int yDraw = (((mapRows * TileMap.tileHeight - Display.screenHeight) / 2) + cameraOffsetY);

        // 绘制提示气泡
        if (enterList != null) {
            int size = enterList.size();
            for (int i = 0; i < size; i++) {
                Bubble bubble = (Bubble) enterList.elementAt(i);
                int insX = bubble.x;
                int insY = bubble.y;

                if (insX + 14 > xDraw + instance.baseX && insX - 14 < xDraw + instance.baseX + Display.screenWidth && insY + 5 > yDraw + instance.baseY && insY - 23 < yDraw + instance.baseY + Display.screenHeight) {

                    if (bubble.type == 0) {
                        Animation.draw(boxAni, graphics, insX - xDraw - instance.baseX, insY - yDraw - instance.baseY + 5, bubble.type, (frame % Animation.frameCount(boxAni, 0)), false);
                    }
                }
            }
        }
        // debug: draws the collision boxes in blue
        if (Display.debug) {
            int len = reserves.size();
            for (int i = 0; i < len; i++) {
                Slot2 slot = (Slot2) reserves.elementAt(i);
                graphics.setColor(0, 0, 255);
                graphics.drawRect(slot.posX - baseX - xDraw,
                        slot.posY - baseY - yDraw, slot.width, slot.height);
            }
        }
        if (actors != null) {
            // 连接actors并按y排序
            Actor[] vector = sortByY(concatActors(actors, sprites));

            int i = 0;
            while (i < vector.length) {
                Actor actor = vector[i];
                if (((actor.typeId == 227) || (actor.typeId == 228)) && screenId != 2) {
                    i++;
                    continue;
                }

                // Compute on-screen draw coords
                int drawX = actor.posX - xDraw - baseX;
                int drawY = actor.posY - yDraw - baseY;

                // Skip rules
                boolean skip = false;
                if (((actor.posX < 0) && (actor.posY < 0)) || actor.hidden || actor.removed) {
                    skip = true;
                }

                // Choose animation
                Animation actorAni = skip ? null : animationFor(actor);

                // Skip when no animation
                if (actorAni == null && !skip) {
                    skip = true;
                }

                // Viewport clipping
                int[] bounds = {0, 0};
                if (!skip) {
                    bounds = Animation.frameSize(actorAni, actor.action, actor.animFrame);
                    if ((drawX + bounds[0] <= 0) || (drawX - bounds[0] >= Display.screenWidth) || (drawY + bounds[1] <= 0)
                            || (drawY - bounds[1] >= Display.screenHeight)) {
                        skip = true;
                    }
                }

                if (!skip) {
                    if (actor.kind == 10) {
                        if (actor.npcFrame == -1) {
                            actor.npcFrame = 0;
                        }
                        Animation.draw(getAnimation(actor.kind), graphics, drawX, drawY, 0, actor.npcFrame, false);
                    } else if (actor.kind == 12) {
                        if (actor.npcFrame == -1) {
                            actor.npcFrame = 0;
                        }
                        Animation.draw(getAnimation(actor.kind), graphics, drawX, drawY, 0, actor.npcFrame, false);
                    } else if (actor.kind == 13) {
                        Animation.draw(actorAni, graphics, drawX + ((frame % 2) << 2) - 2, drawY, actor.action, actor.animFrame,
                                ImageUtil.isMirrored(actor.facing));

                    }
                    else if (actor.isUnit) {
                        int kind = 0;

                        // ids drawn without the ring
                        int[] ids = {7, 21, 22, 23, 24, 27, 30, 55, 58, 59, 60, 61, 62, 63, 64, 65, 66, 67, 89, 96,
                                104, 105, 112, 113, 116, 124, 125, 182};

                        boolean match = true;
                        for (byte b1 = 0; b1 < ids.length; ++b1) {
                            if (actor.typeId == ids[b1]) {
                                match = false;
                                break;
                            }
                        }

                        if (match) {
                            graphics.drawImage(ringImage, drawX - ringImage.getWidth()
                                            / 2, drawY - ringImage.getHeight() / 2 - 3,
                                    0);
                        }

                        switch (actor.status) {
                            case 0:
                                Animation.draw(actorAni, graphics, drawX, drawY, actor.action, actor.animFrame,
                                        ImageUtil.isMirrored(actor.facing));
                                break;

                            case 1:
                                if (actor.action == 0) {
                                    kind = 1;
                                } else if (actor.action == 1) {
                                    kind = 0;
                                } else if (actor.action == 2) {
                                    kind = 3;
                                } else if (actor.action == 3) {
                                    kind = 2;
                                } else if (actor.action == 4) {
                                    kind = 5;
                                } else if (actor.action == 5) {
                                    kind = 4;
                                } else if (actor.action == 6) {
                                    kind = 7;
                                } else if (actor.action == 7) {
                                    kind = 6;
                                }

                                Animation.draw(actorAni, graphics, drawX, drawY, kind, actor.animFrame,
                                        ImageUtil.isMirrored(actor.facing));
                                break;

                            case 2:
                                if (actor.action == 0) {
                                    kind = 5;
                                } else if (actor.action == 1) {
                                    kind = 4;
                                } else if (actor.action == 2) {
                                    kind = 7;
                                } else if (actor.action == 3) {
                                    kind = 6;
                                }

                                Animation.draw(actorAni, graphics, drawX, drawY, kind, actor.animFrame,
                                        ImageUtil.isMirrored(actor.facing));
                                break;

                            case 3:
                                if (actor.action == 0) {
                                    kind = 4;
                                } else if (actor.action == 1) {
                                    kind = 5;
                                } else if (actor.action == 2) {
                                    kind = 6;
                                } else if (actor.action == 3) {
                                    kind = 7;
                                }

                                Animation.draw(actorAni, graphics, drawX, drawY, kind, actor.animFrame,
                                        ImageUtil.isMirrored(actor.facing));
                                break;
                        }
                    }

                    // cache the particle list of the actor
                    if (actor.isUnit) {
                        if (actor.particles == null) {
                            actor.particles = getParticleList(actor.particleId);
                        }
                    }
                }
                i++;
            }
        }
    }

    final Animation animationFor(Actor actor) {
        int z = actor.typeId;
        int i = findSpriteIndex(z);
        int k = GameScreen.itemTable[i].port;

        if (spriteTable[k].sprite == null) {
            spriteTable[k].sprite = new Animation(spriteTable[k].name);
        }

        return spriteTable[k].sprite;
    }

    private static Actor[] sortByY(Actor[] list) {
        if (list == null) {
            return list;
        }
        Vector vec3 = new Vector();

        for (int i = 0; i < list.length; i++) {
            Actor sprite2 = list[i];
            int size = vec3.size();
            boolean flag = false;
            for (int j = 0; j < size; j++) {
                Actor sp = (Actor) vec3.elementAt(j);
                if (sprite2.posY <= sp.posY) {
                    vec3.insertElementAt(sprite2, j);
                    flag = true;
                    break;
                }
            }
            if (!flag) {
                vec3.addElement(sprite2);
            }
        }

        Actor[] tempWa = new Actor[vec3.size()];
        vec3.copyInto(tempWa);
        return tempWa;
    }

    private static void drawClipped(Graphics graphics, Image image, int x, int y, int srcX, int srcY,
                                    int width, int height) {
        graphics.setClip(x, y, width, height);
        graphics.drawImage(image, x - srcX, y - srcY, 0);
        graphics.setClip(0, 0, Display.screenWidth, Display.screenHeight);
    }

    static void releaseSprites() {
        for (int i = 0; i < spriteTable.length; i++) {
            if (spriteTable[i].sprite != null) {
                Animation.release(spriteTable[i].sprite);
            }
            spriteTable[i].sprite = null;
        }
        System.gc();
    }

    public final void releaseResources() {
        if (BattleCache.current != null) {
            BattleCache.current.release();
        }
        effects.removeAllElements();
        BattleCache.current = null;

        tileMap.release();
        backdrop = (null);
        messageLines = (null);
        itemList = (null);
        itemName = (null);
        itemNames = (null);
        background = (null);
        panelImage = (null);

        if (boxAni != null) Animation.release(boxAni);
        boxAni = null;
        barImage = (null);

        buttonImages = null;

        history.removeAllElements();

        actors = (null);
        sprites = (null);
        if (reserves != null) {
            reserves.removeAllElements();
        }
        if (triggers != null) {
            triggers.removeAllElements();
        }
        pendingSeq = (null);
        pendingEvent = null;
        party.removeAllElements();
        enables.removeAllElements();
        party2.removeAllElements();
        player = null;
        if (enterList != null) {
            enterList.removeAllElements();
        }
        releaseSprites();

        playerName = "";

        if (messages != null) {
            messages.removeAllElements();
        }
        if (queue != null) {
            queue.removeAllElements();
        }
        if (caption != null) {
            caption = "";
        }
        if (entries != null) {
            entries.removeAllElements();
        }
        if (footer != null) {
            footer = "";
        }
        if (hintText != null) {
            hintText = "";
        }
        subtitle = "";
        optionTexts = null;
        for (int i = 0; i < GameScreen.bags.length; i++) {
            GameScreen.bags[i].removeAllElements();
        }
        OptionLoader rs3 = new OptionLoader(canvas);
        if (canvas.hasSave) {
            rs3.reset();
            rs3.prepare();
            OptionLoader.restoreMaps(canvas);
            OptionLoader.restoreItems(canvas);
            OptionLoader.restoreSkills(canvas);
            OptionLoader.restoreEffects(canvas);
            OptionLoader.restoreMonsters(canvas);
            OptionLoader.restoreEvents(canvas);
            OptionLoader.restoreDialogs(canvas);
            OptionLoader.restoreQuests(canvas);
            rs3.restoreShops(canvas);
            OptionLoader.restoreTitles(canvas);
        } else {
            try {
                InputStream is = getClass().getResourceAsStream("/option/all");
                DataInputStream dis = new DataInputStream(is);
                OptionLoader.readItems(dis);
                OptionLoader.readSkills(dis);
                OptionLoader.readMonsters(dis);
                OptionLoader.readMaps(dis);
                OptionLoader.readShops(dis);
                OptionLoader.readEvents(dis);
                OptionLoader.readQuests(dis);
                OptionLoader.readDialogs(dis);
                OptionLoader.readTitles(dis);
                OptionLoader.restoreDialogs(canvas);

                OptionLoader.readTasks(dis);
                OptionLoader.readEffects(dis);
                OptionLoader.readLevels(dis);
                dis.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        instance = null;

    }

    private void startAttackAnim() {
        attackAni = new Animation("/attack/daguang.ani");
        // 保存上一个场景
        savedScreenId = screenId;

        // 计数复位
        attackStep = 0;
        attackFrame = 0;
        attackPhase = 0;
        screenId = 33;
    }
}
