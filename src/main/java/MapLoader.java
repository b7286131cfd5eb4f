import java.util.Vector;

// Loads the scene of a map into a GameScreen from the entity definitions of /maps/<id>.map.
// An entity whose first attribute is named "scene", "monster", "chest", "actor", "sprite", "exit" or
// "collide" holds a comma list of numbers there (positions in tiles); other entities are the
// NPC definitions of the object layers (see GameScreen.spawnNpcs).
public final class MapLoader {
    GameScreen screen;
    private int mapId = -1;
    private Entity[] defs;
    private int tileWidth;
    private int tileHeight;

    MapLoader(GameScreen screen) {
        this.screen = screen;
    }

    // "scene": theme, ambush %, entry script id (-1 none), largest monster group;
    // "monster": weight, kind, grade, variant of a random encounter;
    // "chest": col, row, type, event id, money, then item id and count pairs.
    final void loadMapData(int mapId) {
        // Everything from the previous map is cleared before this map's entities are read.
        screen.weightTable.removeAllElements();
        screen.chances = new byte[1];
        screen.groupSize = 0;
        screen.player.scripts.removeAllElements();
        Entity[] defs = entities(mapId);
        for (int i = 0; i < defs.length; i++) {
            String kind = defs[i].attributes[0].name;
            // Collide values are read only by loadCollisions.
            int[] v = kind.equals("collide") ? null : numbers(defs[i].attributes[0].value);
            if (kind.equals("scene")) {
                // The theme is truncated to a byte.
                GameScreen.themeId = (byte) v[0];
                screen.chances[0] = (byte) v[1];
                // An id not in OptionLoader.scripts adds nothing.
                addScript(screen.player, v[2]);
                screen.groupSize = v[3];
            } else if (kind.equals("monster")) {
                Frame monster = new Frame();
                monster.weight = v[0];
                monster.kind = v[1];
                monster.grade = v[2];
                monster.variant = v[3];
                screen.weightTable.addElement(monster);
            } else if (kind.equals("chest") && screen.openedChests.indexOf("*" + v[3] + "&") < 0) {
                // GameScreen.applyEvent writes "*eventId&" into openedChests for each chest opened
                int n = (v.length - 5) / 2;
                // A chest without items gets null arrays.
                Item[] items = n > 0 ? new Item[n] : null;
                int[] counts = n > 0 ? new int[n] : null;
                for (int k = 0; k < n; k++) {
                    items[k] = screen.createEntry(v[5 + 2 * k]);
                    counts[k] = v[6 + 2 * k];
                }
                // Bubble takes money (v[4]) before the event id (v[3]).
                screen.encounterList.addElement(new Bubble(x(v[0]), y(v[1]), v[2], items, counts, v[4], v[3]));
            }
        }
    }

    // "actor": id, sprite, col, row, direction, then the script ids of /option/all it holds;
    // "encounter": the same for a monster of kind 7, met only while encounters are on (chasing);
    // "exit": col, row, width, height, direction (-1 any), then target map, col, row, direction.
    final void loadLayers(int mapId) {
        Entity[] defs = entities(mapId);
        for (int i = 0; i < defs.length; i++) {
            String kind = defs[i].attributes[0].name;
            if (kind.equals("actor") || kind.equals("encounter")) {
                int[] v = numbers(defs[i].attributes[0].value);
                Actor actor = newActor(v, kind.equals("encounter") ? 7 : 1);
                // Script ids start after the five leading numbers.
                for (int k = 5; k < v.length; k++) {
                    addScript(actor, v[k]);
                }
                // The array grows by one per actor and keeps actors added earlier.
                Actor[] all = new Actor[screen.actors == null ? 1 : screen.actors.length + 1];
                if (screen.actors != null) {
                    System.arraycopy(screen.actors, 0, all, 0, all.length - 1);
                }
                all[all.length - 1] = actor;
                screen.actors = all;
            } else if (kind.equals("sprite")) {
                // "sprite": id, sprite type, col, row: a standing object, drawn with the actors,
                // that blocks the way (GameScreen.checkMove)
                int[] v = numbers(defs[i].attributes[0].value);
                // A sprite always faces direction 2 and is of kind 1.
                Actor sprite = new Actor(screen, x(v[2]), y(v[3]), 2, 4, v[1], v[0], 1);
                // A sprite goes in both lists, so it is drawn with the actors and also blocks
                // movement.
                screen.sprites = GameScreen.appendActor(screen.sprites, sprite, false);
                screen.actors = GameScreen.appendActor(screen.actors, sprite, false);
            } else if (kind.equals("exit")) {
                int[] v = numbers(defs[i].attributes[0].value);
                // Size in pixels: 2 x 1 tiles of 16 px gives 32 x 16.
                int w = v[2] * tileWidth;
                int h = v[3] * tileHeight;
                TriggerZone exit = new TriggerZone(screen, v[0] * tileWidth, v[1] * tileHeight, w, h, w, h, 0, "");
                // -1 becomes "all", any other direction its number.
                exit.condition = v[4] == -1 ? "all" : String.valueOf(v[4]);
                // a script as /option/all holds them, with one teleport step (type 4)
                Vector steps = new Vector();
                // The teleport step takes target map, col, row and direction.
                steps.addElement(new Object[] {new int[] {4, v[5], v[6], v[7], v[8]}, new String[0]});
                Vector script = new Vector();
                script.addElement(String.valueOf(defs[i].id));
                script.addElement("1");
                script.addElement("0");
                script.addElement("0");
                script.addElement(steps);
                exit.scripts.addElement(script);
                screen.zones.addElement(exit);
            }
        }
    }

    // "collide": one value per tile cell (0 free, 1 blocked) of the image named by the
    // entity's second attribute.
    final void loadCollisions(int mapId) {
        Vector found = new Vector();
        Entity[] defs = entities(mapId);
        for (int i = 0; i < defs.length; i++) {
            if (defs[i].attributes[0].name.equals("collide")) {
                found.addElement(defs[i].attributes);
            }
        }
        // Cleared first, so a map without collide entities keeps none from the previous map.
        TileMap.collisionNames = null;
        TileMap.collisionValues = null;
        if (found.size() > 0) {
            TileMap.collisionNames = new String[found.size()];
            TileMap.collisionValues = new byte[found.size()][];
        }
        for (int i = 0; i < found.size(); i++) {
            Attribute[] a = (Attribute[]) found.elementAt(i);
            int[] v = numbers(a[0].value);
            TileMap.collisionNames[i] = a[1].value;
            TileMap.collisionValues[i] = new byte[v.length];
            for (int k = 0; k < v.length; k++) {
                // Values are stored as bytes.
                TileMap.collisionValues[i][k] = (byte) v[k];
            }
        }
    }

    // an actor of "actor" or "encounter" numbers (id, sprite, col, row, direction), of kind 1 or 7
    private Actor newActor(int[] v, int kind) {
        return new Actor(screen, x(v[2]), y(v[3]), v[4], 4, v[1], v[0], kind);
    }

    // The actor with this id of map mapId: the one on the screen if it shows that map, else one
    // made from the map's "actor" entity as loadLayers makes it.
    final Actor findActor(int id, int mapId) {
        // An actor on the shown map is returned live, with its current state.
        if (screen.mapId == mapId && screen.actors != null) {
            for (int i = 0; i < screen.actors.length; i++) {
                if (screen.actors[i] != null && screen.actors[i].id == id) {
                    return screen.actors[i];
                }
            }
        }
        Entity[] defs = entities(mapId);
        for (int i = 0; i < defs.length; i++) {
            // Only "actor" entities are searched, not "encounter" ones.
            if (defs[i].attributes[0].name.equals("actor")) {
                int[] v = numbers(defs[i].attributes[0].value);
                if (v[0] == id) {
                    return newActor(v, 1);
                }
            }
        }
        return null;
    }

    // Loads map mapId, left from map fromMap, and goes on with screen state `state`. The player
    // keeps his place on the same map when keepPlace is set, otherwise he starts in the middle;
    // direction -1 keeps his facing.
    static void load(GameScreen screen, int mapId, int fromMap, int keepPlace, int direction, int state) {
        int x = -99;
        int y = -99;
        // The place is kept only on the same map; -99 lets loadMap choose the middle.
        if (keepPlace != 0 && mapId == fromMap) {
            x = screen.curX;
            y = screen.curY;
        }
        screen.loadMap(mapId, x, y, direction == -1 ? screen.player.direction : direction);
        // The state is set after the map has loaded.
        GameScreen.screenId = state;
    }

    // Gives the actor script id of /option/all, if there is one.
    private static void addScript(Actor actor, int id) {
        Object script = OptionLoader.scripts.get(new Integer(id));
        if (script != null) {
            actor.scripts.addElement(script);
        }
    }

    // The entities of the map that have attributes, and its tile size; read once per map.
    private Entity[] entities(int mapId) {
        // loadMapData, loadLayers, loadCollisions and findActor on the same map read the file
        // once.
        if (this.mapId != mapId) {
            ResourceLoader loader = new ResourceLoader();
            loader.setResourcePath("/maps/" + mapId + ".map");
            loader.loadHeader();
            loader.loadEntities();
            Vector kept = new Vector();
            for (int i = 0; loader.entities != null && i < loader.entities.length; i++) {
                // Entities without attributes are left out, so callers can read attributes[0].
                if (loader.entities[i].attributes != null) {
                    kept.addElement(loader.entities[i]);
                }
            }
            defs = new Entity[kept.size()];
            kept.copyInto(defs);
            tileWidth = loader.tileWidth;
            tileHeight = loader.tileHeight;
            this.mapId = mapId;
        }
        return defs;
    }

    // The pixel position of a tile: the middle of its bottom edge.
    private int x(int col) {
        // With 16-px tiles, col 3 gives x 56 and row 3 gives y 64.
        return col * tileWidth + tileWidth / 2;
    }

    private int y(int row) {
        return (row + 1) * tileHeight;
    }

    // "3,-1,20" as {3, -1, 20}.
    private static int[] numbers(String text) {
        // The count of commas plus one: "3,-1,20" has two commas, so three numbers.
        int n = 1;
        for (int i = text.indexOf(','); i >= 0; i = text.indexOf(',', i + 1)) {
            n++;
        }
        int[] v = new int[n];
        int start = 0;
        for (int i = 0; i < n; i++) {
            int end = text.indexOf(',', start);
            if (end < 0) {
                end = text.length();
            }
            // Spaces are trimmed; an empty piece or a non-number throws NumberFormatException.
            v[i] = Integer.parseInt(text.substring(start, end).trim());
            start = end + 1;
        }
        return v;
    }
}
