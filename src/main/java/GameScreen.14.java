import java.util.Random;
import java.util.Vector;
import javax.microedition.lcdui.Image;

public final class GameScreen implements Scene
{
    int phase = 0;
    static int[] selectedSlots = {
        -1, -1, -1, -1, -1
    };
    static int tick;
    int[][] offsets = {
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
    int selection;
    boolean[] options = {
        true, true, true
    };
    byte subState;
    int index = 0;
    boolean busy = false;
    static boolean[] flags;
    static GameScreen instance = null;
    static Display midlet = null;
    public static int settingLevel = 3;
    private static int maxFighters = 5;
    boolean battleFlag;
    static Command registry = null;
    static byte mode = 0;
    String title;
    static boolean paused = false;
    static int speed = 1;
    static long playTime = 0L;
    static long startTime = 0L;
    int posX;
    int posY;
    static int[] keyStates = new int[4];
    ScreenBuffer screenBuffer;
    static int restartCount = 0;
    int mapId;
    static int stage = 0;
    boolean ready;
    static Random random = new Random();
    int timer;
    static int nextState = 0;
    Vector pendingEvents;
    private int activeTrigger;
    Image background;
    static Image[] uImages = null;
    int[] values;
    Vector reserves;
    Vector records;
    Vector party;
    Vector enemies;
    boolean inBattle;
    private int battleFirstArg;
    private int battleSecondArg;
    static Vector stateStack = new Vector();
    int[] counters;
    Actor[] actors;
    Vector sceneActors;
    private Vector currentScript;
    private Vector menuItems;
    Actor player;
    int mapSection;
    Vector quests;
    String header;
    String caption;
    String subtitle;
    Vector history;
    String footer;
    static Vector[] LbaBag = new Vector[0];
    static int gold = 0;
    Vector followers;
    boolean battleExtraFlag;
    static Image[] wImages;

    static void loadUiImage(int index, boolean uSet, boolean load)
    {
        if(load)
        {
            if(uSet)
            {
                uImages[index] = ImageUtil.reload(uImages[index], "/ui/u" + index + ".png");
                return;
            }
            wImages[index] = ImageUtil.reload(wImages[index], "/ui/w" + index + ".png");
            return;
        }
        if(uSet)
            uImages[index] = null;
        else
            wImages[index] = null;
        System.gc();
    }

    private void clearActorScript(Dialog dialog)
    {
        ((Actor) null).activeScript = null;
        closeDialog(dialog);
        refreshPending();
    }

    private void turnActor(Dialog dialog)
    {
        Actor actor = (Actor)((Event)dialog).target;
        actor.direction = ((Event)dialog).value;
        Actor.updateFrame(actor);
        closeDialog(dialog);
        refreshPending();
    }

    private static void setActorState(Dialog dialog)
    {
        Actor actor = (Actor)((Event)dialog).target;
        int value = ((Event)dialog).value;
        // remember the state to return to, unless already in state 4
        if(actor.state != 4)
            actor.previousState = actor.state;
        actor.stateParam = value;
        actor.state = 4;
        if(dialog != null)
            actor.pendingDialog = dialog;
        nextState = 86;
    }

    private void handleTextDialog(Dialog dialog)
    {
        String text = ((Backdrop)dialog).text;
        applyText(text);
        closeDialog(dialog);
        refreshPending();
    }

    private void handleTextCommand(Dialog dialog)
    {
        applyText(((Backdrop)dialog).text);
        closeDialog(dialog);
        refreshPending();
    }

    private void giveItem(Event event)
    {
        int itemId = event.first;
        Item item = new Item(this, itemId, Item.dataOf(itemId, this));
        if(event.second != 0)
        {
            for(byte n = 0; n < event.second; n++)
                addItem(item);
        } else
        {
            addItem(item);
        }
        closeDialog(event);
        String text = "\u5f97\u5230 " + Item.nameOf(null, itemId, this);
        if(event.second != 0)
            text = "\u5f97\u5230 " + Item.nameOf(null, itemId, this) + " X" + event.second;
        Backdrop message = new Backdrop(7, text, null);
        showMessage(message.text, message);
    }

    private void addQuest(Event event)
    {
        int questId = event.value;
        Quest quest = new Quest(this, questId);
        quests.addElement(quest);
        closeDialog(event);
        refreshPending();
    }

    private void placeActor(Event event)
    {
        int direction = event.value;
        int x = event.first;
        int y = event.second;
        Actor actor = (Actor)event.target;
        actor.direction = direction;
        Actor.updateFrame(actor);
        actor.tileX = x;
        actor.tileY = y;
        // followers are moved together with the player
        if(actor == player)
        {
            player.path.removeAllElements();
            int size = followers.size();
            for(int i = 0; i < size; i++)
            {
                Actor follower = (Actor)followers.elementAt(i);
                follower.path.removeAllElements();
                follower.direction = direction;
                Actor.updateFrame(follower);
                follower.tileX = x;
                follower.tileY = y;
            }
        }
        warpTo(actor.layer, x, y, mapSection);
        closeDialog(event);
        refreshPending();
    }

    private void changeMap(Dialog dialog)
    {
        closeDialog(dialog);
        refreshPending();
        int target = mapId;
        stateStack.addElement(nextState + "@0");
        screenBuffer.reset();
        nextState = 1;
        MapLoader.load(this, target, mapSection, 1, -1, nextState);
    }

    private void takeItem(Event event)
    {
        int itemId = event.value;
        int bag = Item.bagOf(itemId, this);
        removeFirstItem(LbaBag[bag], itemId);
        closeDialog(event);
        Backdrop message = new Backdrop(5, "\u5931\u53bb " + Item.nameOf(null, itemId, this) + " !", null);
        showMessage(message.text, message);
    }

    private void takeAllItems(Event event)
    {
        int itemId = event.value;
        int bag = Item.bagOf(itemId, this);
        Vector bagItems = LbaBag[bag];
        if(bagItems != null)
        {
            for(int i = 0; i < bagItems.size(); i++)
            {
                Item item = (Item)bagItems.elementAt(i);
                if(item.id == itemId)
                {
                    bagItems.removeElementAt(i);
                    // restart the scan after a removal
                    i = -1;
                }
            }
        }
        closeDialog(event);
        Backdrop message = new Backdrop(5, "\u5931\u53bb " + Item.nameOf(null, itemId, this) + " !", null);
        showMessage(message.text, message);
    }

    private static void removeFirstItem(Vector bagItems, int itemId)
    {
        if(bagItems == null)
            return;
        int size = bagItems.size();
        int found = -1;
        for(int i = 0; i < size; i++)
        {
            Item item = (Item)bagItems.elementAt(i);
            if(item.id == itemId)
            {
                found = i;
                break;
            }
        }
        if(found != -1)
            bagItems.removeElementAt(found);
    }

    private void completeQuest(Event event)
    {
        int questId = event.value;
        int size = quests.size();
        for(int i = 0; i < size; i++)
        {
            Quest quest = (Quest)quests.elementAt(i);
            if(quest.id == questId)
            {
                quest.done = true;
                quest.rewarded = true;
                break;
            }
        }
        closeDialog(event);
        gold += Quest.rewardOf(questId, this);
        refreshPending();
    }

    private void jumpToScript(Event event)
    {
        int scriptId = event.value;
        if(actors != null && actors.length > 0)
        {
            for(int i = 0; i < actors.length; i++)
            {
                Actor actor;
                if((actor = (Actor)actors[i]).scripts != null)
                {
                    int size = actor.scripts.size();
                    for(int j = 0; j < size; j++)
                    {
                        Vector script = (Vector)actor.scripts.elementAt(j);
                        // the first entry of a script holds its id
                        if(Integer.parseInt((String)script.elementAt(0)) == scriptId)
                        {
                            currentScript = script;
                            runScript();
                            return;
                        }
                    }
                }
            }
        }
        if(sceneActors != null && sceneActors.size() > 0)
        {
            int size = sceneActors.size();
            for(int i = 0; i < size; i++)
            {
                Actor actor;
                if((actor = (Actor)sceneActors.elementAt(i)).scripts != null)
                {
                    int scriptCount = actor.scripts.size();
                    for(int j = 0; j < scriptCount; j++)
                    {
                        Vector script = (Vector)actor.scripts.elementAt(j);
                        if(Integer.parseInt((String)script.elementAt(0)) == scriptId)
                        {
                            currentScript = script;
                            runScript();
                            return;
                        }
                    }
                }
            }
        }
        currentScript = null;
        runScript();
    }

    private void prepareBattle(Event event)
    {
        Vector members = event.members;
        int size = members.size();
        for(int i = 0; i < size; i++)
        {
            Character enemy = (Character)members.elementAt(i);
            if(enemy.level > 50)
            {
                int bonus = enemy.maxHp / 2;
                enemy.maxHp += bonus;
                enemy.hp += bonus;
            }
            enemy.hp = enemy.maxHp;
            enemy.mp = enemy.maxMp;
            enemy.alive = true;
            enemies.addElement(enemy);
        }
        battleFirstArg = event.first;
        battleSecondArg = event.second;
        inBattle = true;
        battleFlag = event.flag;
        battleExtraFlag = event.extraFlag;
        closeDialog(event);
        startBattle();
    }

    final Character createCharacter(int id, int level, int[] skills, int itemId)
    {
        Character character = new Character(this, id);
        if(level == -1)
        {
            // a little above the strongest party member
            int size = party.size();
            int maxLevel = 0;
            for(int i = 0; i < size; i++)
            {
                Character member = (Character)party.elementAt(i);
                if(member.level > maxLevel)
                    maxLevel = member.level;
            }
            level = maxLevel + ImageUtil.nextInt(random, 5);
        }
        Character.setLevel(character, level, false);
        if(itemId != -1)
            equipItem(character, new Item(this, itemId, Item.dataOf(itemId, this)));
        if(skills != null)
        {
            for(int i = 0; i < skills.length; i++)
                Character.addSkill(character, skills[i], 1);
        }
        return character;
    }

    final void restoreParty()
    {
        int size = party.size();
        for(int i = 0; i < size; i++)
        {
            Character member = (Character)party.elementAt(i);
            member.alive = true;
            member.hp = member.maxHp;
            member.mp = member.maxMp;
        }
    }

    private void healParty(Dialog dialog)
    {
        restoreParty();
        closeDialog(dialog);
        refreshPending();
    }

    private void setNextState(Event event)
    {
        int state = event.value;
        closeDialog(event);
        refreshPending();
        nextState = state;
    }

    private void closeMenu(Event event)
    {
        int target = event.value;
        closeDialog(event);
        menuItems.removeAllElements();
        menuItems = null;
        loadSection(mapSection);
        if(target >= 0)
        {
            jumpToScript(new Event(37, target));
            return;
        }
        nextState = 2;
    }

    private void closeMenuToFirstSection(Event event)
    {
        int target = event.value;
        closeDialog(event);
        menuItems.removeAllElements();
        menuItems = null;
        loadSection(0);
        if(target >= 0)
        {
            jumpToScript(new Event(37, target));
            return;
        }
        nextState = 2;
    }

    private void checkGold(Event event)
    {
        int required = event.value;
        int passScript = event.first;
        int failScript = event.second;
        Event next;
        if(gold >= required)
            next = new Event(37, passScript);
        else
            next = new Event(37, failScript);
        closeDialog(event);
        jumpToScript(next);
    }

    private void checkPlayTime(Event event)
    {
        int required = event.value;
        int passScript = event.first;
        int failScript = event.second;
        Event next;
        if(playTime >= required)
            next = new Event(37, passScript);
        else
            next = new Event(37, failScript);
        closeDialog(event);
        jumpToScript(next);
    }

    private void checkPartyLevel(Event event)
    {
        int required = event.value;
        int passScript = event.first;
        int failScript = event.second;
        int size = party.size();
        boolean reached = false;
        for(int i = 0; i < size; i++)
        {
            Character member = (Character)party.elementAt(i);
            if(member.level >= required)
            {
                reached = true;
                break;
            }
        }
        Event next;
        if(reached)
            next = new Event(37, passScript);
        else
            next = new Event(37, failScript);
        closeDialog(event);
        jumpToScript(next);
    }

    private boolean hasItem(int itemId, int amount)
    {
        int bag = Item.bagOf(itemId, this);
        Vector bagItems = LbaBag[bag];
        int size = bagItems.size();
        int found = 0;
        for(int i = 0; i < size; i++)
        {
            Item item = (Item)bagItems.elementAt(i);
            if(item.id == itemId)
            {
                // stacked items keep their amount in a single entry
                if(Item.isStackable(item.id, instance) || Item.categoryName(Item.bagOf(itemId, this)).indexOf("\u6742\u9879") != -1)
                {
                    if(item.level >= amount)
                        return true;
                    return false;
                }
                if(++found >= amount)
                    return true;
            }
        }
        return false;
    }

    final void branch(int passScript, int failScript, Dialog dialog, boolean passed)
    {
        Event next;
        if(passed)
            next = new Event(37, passScript);
        else
            next = new Event(37, failScript);
        closeDialog(dialog);
        jumpToScript(next);
    }

    private void checkTotalLevel(Event event)
    {
        int required = event.value;
        int passScript = event.first;
        int failScript = event.second;
        int size = party.size();
        int total = 0;
        for(int i = 0; i < size; i++)
            total += ((Character)party.elementAt(i)).level;
        Event next;
        if(total >= required)
            next = new Event(37, passScript);
        else
            next = new Event(37, failScript);
        closeDialog(event);
        jumpToScript(next);
    }

    private void checkPartySize(Event event)
    {
        int required = event.value;
        int passScript = event.first;
        int failScript = event.second;
        Event next;
        if(party.size() >= required)
            next = new Event(37, passScript);
        else
            next = new Event(37, failScript);
        closeDialog(event);
        jumpToScript(next);
    }

    private void consumeItems(Event event)
    {
        int[] ids = event.ids;
        int[] amounts = event.amounts;
        for(int i = 0; i < ids.length; i++)
        {
            int itemId = ids[i];
            Vector bagItems = LbaBag[Item.bagOf(itemId, this)];
            int bag = Item.bagOf(itemId, this);
            if(Item.isStackable(itemId, instance) || Item.categoryName(bag).indexOf("\u6742\u9879") != -1)
            {
                Vector stack = LbaBag[bag];
                int size = stack.size();
                Item found = null;
                for(int j = 0; j < size; j++)
                {
                    Item item = (Item)stack.elementAt(j);
                    if(item.id == itemId)
                    {
                        found = item;
                        break;
                    }
                }
                if(found != null)
                {
                    found.level -= amounts[i];
                    if(found.level <= 0)
                        LbaBag[bag].removeElement(found);
                }
            } else
            {
                for(int j = 0; j < amounts[i]; j++)
                    removeFirstItem(bagItems, itemId);
            }
        }
        closeDialog(event);
        refreshPending();
    }

    private void checkItems(Event event)
    {
        int[] ids = event.ids;
        int[] amounts = event.amounts;
        int passScript = event.first;
        int failScript = event.second;
        boolean[] met = new boolean[ids.length];
        for(int i = 0; i < met.length; i++)
            met[i] = false;
        for(int i = 0; i < ids.length; i++)
        {
            int itemId = ids[i];
            int bag = Item.bagOf(itemId, this);
            Vector bagItems = LbaBag[bag];
            int size = bagItems.size();
            int found = 0;
            for(int j = 0; j < size; j++)
            {
                Item item = (Item)bagItems.elementAt(j);
                if(item.id == itemId)
                {
                    if(Item.isStackable(item.id, instance) || Item.categoryName(Item.bagOf(itemId, this)).indexOf("\u4efb\u52a1\u9053\u5177") != -1)
                    {
                        if(item.level >= amounts[i])
                            met[i] = true;
                        break;
                    }
                    found++;
                    if(found >= amounts[i])
                        met[i] = true;
                }
            }
        }
        boolean allMet = true;
        for(int i = 0; i < met.length; i++)
        {
            if(!met[i])
            {
                allMet = false;
                break;
            }
        }
        Event next;
        if(allMet)
            next = new Event(37, passScript);
        else
            next = new Event(37, failScript);
        closeDialog(event);
        jumpToScript(next);
    }

    private void checkItemCount(Event event)
    {
        int itemId = event.first;
        int amount = event.second;
        int passScript = event.passScript;
        int failScript = event.failScript;
        Event next;
        if(hasItem(itemId, amount))
            next = new Event(37, passScript);
        else
            next = new Event(37, failScript);
        closeDialog(event);
        jumpToScript(next);
    }

    private void checkItem(Event event)
    {
        int itemId = event.value;
        int passScript = event.first;
        int failScript = event.second;
        Event next;
        if(hasItem(itemId, 1))
            next = new Event(37, passScript);
        else
            next = new Event(37, failScript);
        closeDialog(event);
        jumpToScript(next);
    }

    private void checkMember(Event event)
    {
        int memberId = event.value;
        int passScript = event.first;
        int failScript = event.second;
        int size = party.size();
        boolean present = false;
        for(int i = 0; i < size; i++)
        {
            Character member = (Character)party.elementAt(i);
            if(member.id == memberId)
            {
                present = true;
                break;
            }
        }
        Event next;
        if(present)
            next = new Event(37, passScript);
        else
            next = new Event(37, failScript);
        closeDialog(event);
        jumpToScript(next);
    }

    private void loseItem(Event event)
    {
        int itemId = event.value;
        int bag = Item.bagOf(itemId, this);
        Vector bagItems = LbaBag[bag];
        int size = bagItems.size();
        int i;
        for(i = 0; i < size && ((Item)bagItems.elementAt(i)).id != itemId; i++) {}
        bagItems.removeElementAt(i);
        closeDialog(event);
        Backdrop message = new Backdrop(5, "\u5931\u53bb " + Item.nameOf(null, itemId, this), null);
        showMessage(message.text, message);
    }

    private void giveExperience(Event event)
    {
        int experience = event.value;
        int size = party.size();
        int memberIndex = 0;
        // only up to maxFighters members that take part in battle gain experience
        for(int given = 0; given < maxFighters && memberIndex < size; given++)
        {
            Character member = (Character)party.elementAt(memberIndex);
            member.battleTarget = null;
            if(isFighting(member))
            {
                member.experience += experience;
                memberIndex++;
            } else
            {
                given--;
                memberIndex++;
            }
        }
        closeDialog(event);
        Backdrop message = new Backdrop(5, "\u53c2\u6218\u961f\u5458\u5404\u589e\u52a0\u7ecf\u9a8c\uff01" + experience, null);
        showMessage(message.text, message);
    }

    private void removeMember(Event event)
    {
        int memberId = event.value;
        int size = party.size();
        int removedId;
        if(size <= 1)
        {
            removedId = 0;
        } else
        if(memberId == -1)
        {
            // -1 removes a random member
            int memberIndex = ImageUtil.nextInt(random, size);
            Character member = (Character)party.elementAt(memberIndex);
            party.removeElementAt(memberIndex);
            removedId = member.id;
        } else
        {
            int i;
            for(i = 0; i < size && ((Character)party.elementAt(i)).id != memberId; i++) {}
            party.removeElementAt(i);
            removedId = 0;
        }
        if(memberId == -1)
            memberId = removedId;
        closeDialog(event);
        Backdrop message = new Backdrop(5, Character.nameOf(memberId) + "\u79bb\u5f00\u961f\u4f0d", null);
        showMessage(message.text, message);
    }

    private void markQuestDone(Event event)
    {
        int questId = event.value;
        int size = quests.size();
        Quest found = null;
        for(int i = 0; i < size; i++)
        {
            Quest quest = (Quest)quests.elementAt(i);
            if(quest.id == questId)
            {
                found = quest;
                break;
            }
        }
        found.done = true;
        closeDialog(event);
        refreshPending();
    }

    private void removeQuest(Event event)
    {
        int questId = event.value;
        int size = quests.size();
        for(int i = 0; i < size; i++)
        {
            Quest quest = (Quest)quests.elementAt(i);
            if(quest.id == questId)
            {
                quests.removeElement(quest);
                break;
            }
        }
        closeDialog(event);
        refreshPending();
    }

    private void clearParty(Dialog dialog)
    {
        party.removeAllElements();
        closeDialog(dialog);
        refreshPending();
    }

    private void resetGame(Dialog dialog)
    {
        for(int i = 0; i < LbaBag.length; i++)
            LbaBag[i].removeAllElements();
        player.scripts = null;
        player.activeScript = null;
        activeTrigger = -99;
        pendingEvents.removeAllElements();
        clearTriggers();
        counters = null;
        counters = new int[13];
        party.removeAllElements();
        reserves.removeAllElements();
        Character hero = new Character(this, 0);
        Character.setLevel(hero, 2, false);
        Character.addSkill(hero, 0, 1);
        party.addElement(hero);
        closeDialog(dialog);
        refreshPending();
    }

    private void restartGame(Dialog dialog)
    {
        quests.removeAllElements();
        caption = "";
        subtitle = "";
        header = "";
        footer = "";
        Character hero = null;
        // keep only the member with id 0
        for(byte i = 0; i < party.size() && (hero = (Character)party.elementAt(i)).id != 0; i++) {}
        party.removeAllElements();
        party.addElement(hero);
        history.removeAllElements();
        records.removeAllElements();
        restartCount++;
        closeDialog(dialog);
        refreshPending();
    }

    static void setTemplatePairs(int index, String spec)
    {
        int[][] pairs = null;
        // spec is a comma separated list of "first&second" entries
        if(spec != null && !spec.equals(""))
        {
            Vector parsed = new Vector();
            int start = 0;
            int comma;
            for(comma = spec.indexOf(",", 0); comma != -1; comma = spec.indexOf(",", start))
            {
                String entry = spec.substring(start, comma);
                int[] pair = new int[2];
                int separator = entry.indexOf("&", 0);
                pair[0] = Integer.parseInt(entry.substring(0, separator));
                pair[1] = Integer.parseInt(entry.substring(separator + 1, entry.length()));
                parsed.addElement(pair);
                start = comma + 1;
            }
            if(comma == -1)
            {
                String entry = spec.substring(start, spec.length());
                int[] pair = new int[2];
                int separator = entry.indexOf("&", 0);
                pair[0] = Integer.parseInt(entry.substring(0, separator));
                pair[1] = Integer.parseInt(entry.substring(separator + 1, entry.length()));
                parsed.addElement(pair);
            }
            int size;
            if((size = parsed.size()) > 0)
            {
                pairs = new int[size][2];
                for(int i = 0; i < size; i++)
                    pairs[i] = (int[])parsed.elementAt(i);
            }
        }
        Character.templates[index].pairs = pairs;
    }
}
