import java.util.Vector;
import javax.microedition.lcdui.Graphics;

// A party member or enemy: template stats, level, equipment, skills, and its state in battle.
// The battle API is static; a unit plays its action while it is drawn and applies it on the last frame.
public final class Character {
    static CharacterTemplate[] templates;   // by template id: name, kind (ResourceTable slot of its animation), level, values (stats)
    static int MAX_LEVEL = 60;
    static int MAX_SKILLS = 30;
    static int[] flashParams = new int[3]; // {on, x, y}: white flash drawn once by BattleView
    static int turnCount;
    static GameScreen screen;
    static boolean critPending;

    // ids: all are the template id given to the constructor
    int id, memberId, typeId, typeIndex, type, nameId, stage, classId, roleId, roleIndex, setIndex;
    String name = "";
    int level, exp, maxExp;
    int hp, mp, maxHp, maxMp, baseHp, fullHp, maxValue;
    // stats 2..7 of ItemEffects.getStatName, with the other names the code uses for them
    int attack, outerAttack, innerAttack, magic, defense, innerDefense, resist, dodge, speed, crit, critical, luck;
    int energy, guard, turns, slot, x, y;
    boolean alive = true, active = true, inBattle = true, ready, learning;
    int[] affection = new int[16];
    Item[] equipment = new Item[4];     // weapon, helmet, armour, boots
    /**
     * equipped, equips and equipment are one array: a write through any name is seen by the
     * others, and AutoSaver's equips is what refreshStats reads.
     */
    Item[] equipped = equipment, equips = equipment;
    int[] slotTypes, equipmentTypes;
    /**
     * slots is the same array as skills; a skill id of -1 marks a free entry.
     */
    int[][] skills = new int[MAX_SKILLS][2], slots = skills; // {skill id or -1, level}
    int skillCount;
    // battle
    int state, pose, frameIndex, facing, timer;
    int boxX, boxY, boxW, boxH;
    boolean acted, acting, hasActed, fading;
    Vector damageTexts = new Vector(), effects = new Vector();
    Object statusEffects;
    int statusTimer, statusValue;
    SkillSlot skillSlot;
    Animation sprite;
    Character battleTarget;
    Character[] hitTargets;
    int[] hitAmounts;
    EffectDrawer[] hitEffects;
    boolean hitCritical, hitMp, struck;

    public Character(GameScreen game, int id) {
        // Every id field starts as the template id; refreshStats looks up the template by typeId.
        this.id = memberId = typeId = typeIndex = type = nameId = stage = classId = roleId = roleIndex = setIndex = id;
        CharacterTemplate t = templates != null && id < templates.length ? templates[id] : null;
        level = t != null && t.level > 0 ? t.level : 1;
        // Slot 0 takes the holder's weapon group (0..2); slots 1..3 take item slot types 3, 4 and
        // 5.
        slotTypes = equipmentTypes = new int[] {getEquipGroup(id), 3, 4, 5};
        for (int i = 0; i < MAX_SKILLS; i++)
            skills[i][0] = -1;
        // maxHp and maxMp are computed here, so hp and mp are filled after this call.
        refreshStats(this);
        hp = maxHp;
        mp = maxMp;
        maxExp = GameScreen.expForLevel(level);
    }

    static String nameOf(int id) {
        return templates != null && id >= 0 && id < templates.length && templates[id] != null ? templates[id].name : "";
    }

    // Template stats: values[0..7] at level 1 (hp, mp, attack, inner attack, defense, inner defense, dodge, crit),
    // values[8..15] the gain per level; plus the bonuses of the equipment and its gems.
    static void refreshStats(Character c) {
        int[] s = new int[8];
        CharacterTemplate t = templates != null && c.typeId < templates.length ? templates[c.typeId] : null;
        // Level-scaled template value: base 100 with gain 12 at level 5 is 100 + 12 * 4 = 148.
        for (int i = 0; t != null && t.values != null && i < 8 && i < t.values.length; i++)
            s[i] = t.values[i] + (t.values.length > i + 8 ? t.values[i + 8] * (c.level - 1) : 0);
        ItemEffects fx = new ItemEffects(screen);
        for (int e = 0; e < c.equipment.length; e++) {
            if (c.equipment[e] != null && Item.template(c.equipment[e].id) != null
                    && Item.template(c.equipment[e].id).bonuses != null) {
                int[] b = fx.sumBonuses(c.equipment[e], c.equipment[e].id);
                for (int i = 0; i < 8 && i < b.length; i++)
                    s[i] += b[i];
            }
        }
        // maxHp is never below 1, even when the template and bonuses give 0 or less.
        c.maxHp = c.baseHp = c.fullHp = c.maxValue = s[0] > 0 ? s[0] : 1;
        c.maxMp = s[1];
        c.attack = c.outerAttack = s[2];
        c.innerAttack = c.magic = s[3];
        c.defense = s[4];
        c.innerDefense = c.resist = s[5];
        c.dodge = c.speed = s[6];
        c.crit = c.critical = c.luck = s[7];
        // hp and mp are clamped down when the maximum drops, never raised when it grows.
        if (c.hp > c.maxHp)
            c.hp = c.maxHp;
        if (c.mp > c.maxMp)
            c.mp = c.maxMp;
    }

    static void refreshParty(GameScreen game) {
        for (int i = 0; i < game.party.size(); i++)
            refreshStats((Character) game.party.elementAt(i));
    }

    // keepState: keep the current hp/mp, otherwise refill them
    static void setLevel(Character c, int level, boolean keepState) {
        // Levels outside 1..MAX_LEVEL are clamped; exp restarts at 0 for the new level.
        c.level = level < 1 ? 1 : level > MAX_LEVEL ? MAX_LEVEL : level;
        c.exp = 0;
        c.maxExp = GameScreen.expForLevel(c.level);
        refreshStats(c);
        if (!keepState) {
            c.hp = c.maxHp;
            c.mp = c.maxMp;
        }
    }

    static void restore(Character c) {
        c.alive = c.active = true;
        c.hp = c.maxHp;
        c.mp = c.maxMp;
    }

    // ---- equipment ----

    static int getEquipGroup(int classId) {
        // For non-negative ids this is 0..2, the slot types that slotFor counts as weapons.
        return classId % 3;
    }

    // equipment slot (0 weapon, 1 helmet, 2 armour, 3 boots) of an item, from its slot type
    static int slotFor(Item item, int bag) {
        ItemTemplate t = Item.template(item.id);
        int type = t != null ? t.slot : 0;
        // Slot types 0..2 are weapons (0), 3..5 map to slots 1..3, 6 and up to boots (3); an
        // unknown template counts as a weapon.
        return type < 3 ? 0 : type < 6 ? type - 2 : 3;
    }

    // a weapon must be of the holder's weapon type; other items fit anyone
    static boolean matchesSlot(Item item, int type, int group) {
        ItemTemplate t = Item.template(item.id);
        // An item without a template fits anywhere; a weapon fits only when its slot type equals
        // the holder's group.
        return t == null || slotFor(item, type) != 0 || t.slot == group;
    }

    // ---- skills ----

    static int indexOfSkill(Character c, int skillId) {
        for (int i = 0; i < c.skills.length; i++)
            if (c.skills[i][0] == skillId)
                return i;
        return -1;
    }

    static boolean hasSkill(Character c, int skillId) {
        return indexOfSkill(c, skillId) >= 0;
    }

    static int countSkills(Character c) {
        int n = 0;
        for (int i = 0; i < c.skills.length; i++)
            if (c.skills[i][0] != -1)
                n++;
        return n;
    }

    // adds the skill, or sets its level when it is known already
    static void addSkill(Character c, int skillId, int level) {
        int i = indexOfSkill(c, skillId);
        // A known skill is overwritten in place, else the first free entry is used; with no free
        // entry the call does nothing.
        if (i < 0 && (i = indexOfSkill(c, -1)) < 0)
            return;
        c.skills[i][0] = skillId;
        c.skills[i][1] = level;
        c.skillCount = countSkills(c);
    }

    static boolean learnSkill(Character c, int skillId, int level) {
        if (hasSkill(c, skillId) || countSkills(c) >= MAX_SKILLS)
            return false;
        addSkill(c, skillId, level);
        return true;
    }

    static void upgradeSkill(Character c, int skillId) {
        int i = indexOfSkill(c, skillId);
        if (i >= 0)
            c.skills[i][1]++;
    }

    // forgets the skill; the later skills move up
    static void revoke(Character c, int skillId) {
        int i = indexOfSkill(c, skillId);
        if (i < 0)
            return;
        // Entries move up by reference, so the last two entries briefly share one array.
        for (; i < c.skills.length - 1; i++)
            c.skills[i] = c.skills[i + 1];
        // A new array for the last entry, so it no longer shares the one moved up.
        c.skills[i] = new int[] {-1, 0};
        c.skillCount = countSkills(c);
    }

    // ---- animations ----

    static Animation getAnimationFor(int typeId, GameScreen game) {
        return templates == null || ResourceTable.animations == null ? null : ResourceTable.getTemplateAnimation(typeId);
    }

    static void preloadType(int typeId) {
        getAnimationFor(typeId, screen);
    }

    // the skill effects of a unit type are loaded when a skill is cast; here its body animation is made ready

    static void releaseAll(GameScreen game) {
        for (int i = 0; ResourceTable.animations != null && i < ResourceTable.animations.length; i++) {
            Slot s = ResourceTable.animations[i];
            if (s != null && s.cache != null) {
                Animation.release(s.cache);
                // Cleared so a later call does not release the same cache again.
                s.cache = null;
            }
        }
    }

    // ---- battle ----

    static void attachScreen(GameScreen game) {
        screen = game;
        turnCount = 0;
        critPending = false;
        flashParams[0] = flashParams[1] = flashParams[2] = 0;
    }

    static void resetStatus(Character c) {
        c.state = c.pose = c.frameIndex = c.timer = c.guard = 0;
        c.acted = c.acting = false;
        c.statusEffects = null;
        c.statusTimer = c.statusValue = 0;
        c.damageTexts.removeAllElements();
        if (c.skillSlot != null)
            c.skillSlot.clear();
        c.skillSlot = null;
        c.hitTargets = null;
    }

    static void reset(Character c) {
        resetStatus(c);
        if (c.effects != null)
            c.effects.removeAllElements();
        refreshStats(c);
    }

    static void enterBattle(Character c) {
        resetStatus(c);
        // A dead member starts the battle inactive.
        c.active = c.alive;
        // The party index, or 0 for the leader or a unit not in the party.
        c.slot = screen != null && screen.party.indexOf(c) > 0 ? screen.party.indexOf(c) : 0;
        if (c.effects == null)
            c.effects = new Vector();
    }

    // takes the unit out of the battle
    static void remove(Character c) {
        c.active = false;
        // Marked as acted so it is skipped for the rest of the turn.
        c.acted = true;
    }

    // the offer to revive the party was refused: the unit stays dead
    static void cancelRevive(Character c) {
        if (c == null)
            return;
        c.hp = 0;
        c.alive = false;
        remove(c);
    }

    static void lockUnit(Character c) {
        c.state = c.pose = c.frameIndex = 0;
    }

    // back to the stance once its action is over
    static void unlockUnit(Character c) {
        if (c.state != 0)
            return;
        c.pose = 0;
        if (c.skillSlot != null)
            c.skillSlot.clear();
        c.skillSlot = null;
    }

    static void unlockUnits(Character[] units) {
        for (int i = 0; i < units.length; i++)
            if (units[i] != null && units[i].alive)
                units[i].acted = false;
    }

    // hp change (negative is damage); the unit dies at 0
    static void addDamageTaken(Character c, int amount) {
        c.hp += amount;
        // Healing is capped at maxHp.
        if (c.hp > c.maxHp)
            c.hp = c.maxHp;
        if (c.hp <= 0) {
            c.hp = 0;
            // Example: hp 30 taking -45 ends at 0, dead and inactive, with its status effects
            // cleared.
            c.alive = c.active = false;
            if (c.effects != null)
                c.effects.removeAllElements();
        }
    }

    // ---- status effects (EffectDrawer: kind, turns left, level) ----

    static EffectDrawer findStatus(Character c, int kind) {
        for (int i = 0; c.effects != null && i < c.effects.size(); i++)
            if (((EffectDrawer) c.effects.elementAt(i)).kind == kind)
                return (EffectDrawer) c.effects.elementAt(i);
        return null;
    }

    static boolean hasStatus(Character c, int kind) {
        return findStatus(c, kind) != null;
    }

    static int getStatusValue(Character c, int kind) {
        EffectDrawer e = findStatus(c, kind);
        return e == null ? 0 : e.level;
    }

    static void applyEffect(Character c, EffectDrawer e) {
        // Only one effect per kind: a new one replaces the old, turns included.
        removeStatus(c, e.kind);
        if (c.effects == null)
            c.effects = new Vector();
        c.effects.addElement(e);
    }

    static void removeStatus(Character c, int kind) {
        EffectDrawer e;
        while ((e = findStatus(c, kind)) != null)
            c.effects.removeElement(e);
    }

    // one turn of the status is used up (a stunned unit misses its turn)
    static void consumeStatus(Character c, int kind) {
        EffectDrawer e = findStatus(c, kind);
        // The turn is spent even when the unit has no effect of this kind.
        c.acted = true;
        // Turns 1 drops to 0 and the effect is removed here.
        if (e != null && --e.turns <= 0)
            c.effects.removeElement(e);
    }

    // after the per-turn effects: drop the ended ones, and the unit dies at 0 hp
    static void tickStatus(Character c) {
        // Only effects with turns below 0 are dropped; 0 is kept. c.effects must not be null.
        for (int i = c.effects.size() - 1; i >= 0; i--)
            if (((EffectDrawer) c.effects.elementAt(i)).turns < 0)
                c.effects.removeElementAt(i);
        // A zero change runs the death handling of addDamageTaken for a unit the effects brought
        // to 0.
        if (c.hp <= 0)
            addDamageTaken(c, 0);
    }

    // the next hit is a critical one (flash and red number)
    static void rollCrit() {
        critPending = true;
    }

    // ---- actions: state 1 attack, 6 skill, 10 item/heal; played by drawCharacter ----

    static void startAction(Character c, int state) {
        c.state = state;
        // Pose 1 for an attack, 2 for a skill or item, 0 otherwise.
        c.pose = state == 1 ? 1 : state == 6 || state == 10 ? 2 : 0;
        c.frameIndex = c.timer = 0;
    }

    private static void begin(Character c, int state, Character[] targets, int[] amounts, boolean critical) {
        startAction(c, state);
        c.hitTargets = targets;
        c.hitAmounts = amounts;
        c.hitCritical = critical;
        // Cleared so the effects and mp flag of a previous action do not carry over.
        c.hitEffects = null;
        c.hitMp = false;
    }

    // side -1: the unit is on the left and hits screen.target, side 1: it hits screen.actor
    private static Character opponent(int side) {
        return side == -1 ? screen.target : screen.actor;
    }

    static void applyDamage(Character c, int amount, boolean critical, int side, boolean restoresHp) {
        begin(c, 1, new Character[] {opponent(side)}, new int[] {amount}, critical);
    }

    // restoresHp: the amounts are hp (healing herbs, revival), otherwise mp
    static void applyItemEffect(Character c, int[] amounts, boolean critical, int side, boolean restoresHp) {
        begin(c, 10, screen.targets, amounts, critical);
        // Set after begin, which clears it.
        c.hitMp = !restoresHp;
    }

    static void healUnit(Character c, int side) {
        // A tenth of maxHp, rounded down: maxHp 250 heals 25; below 10 it is 0 and hit shows
        // nothing.
        begin(c, 10, new Character[] {c}, new int[] {c.maxHp / 10}, false);
    }

    // an enemy recovers: back to full hp
    static void revive(Character c) {
        // The amount is the hp missing; at full hp it is 0 and nothing is shown.
        begin(c, 10, new Character[] {c}, new int[] {c.maxHp - c.hp}, false);
    }

    // a swap (action 7): the reserve member takes the slot of the one leaving, whose turn it was
    static void swapIn(Character out, Character in) {
        for (int i = 0; i < screen.leftUnits.length; i++)
            if (screen.leftUnits[i] == out) {
                screen.leftUnits[i] = in;
                // enterBattle clears acted, so acted must be set after it or the newcomer would
                // act this turn.
                enterBattle(in);
                in.acted = true;
            }
    }

    static void applySkill(Character c, int skillId, EffectDrawer[] fx, int level, Character[] targets, int side,
            boolean critical, boolean restoresHp) {
        begin(c, 6, targets, null, critical);
        c.hitEffects = fx;
        Animation a = new Animation("/magic/" + skillId + ".ani");
        SkillSlot s = c.skillSlot = new SkillSlot(screen, skillId);
        s.skillData = new MapNode(screen);
        s.skillData.children = new MapNode[] {new MapNode(screen)};
        s.skillData.children[0].sprite = a;
        s.particles = new Particle[targets.length];
        s.targets = targets;
        s.facing = side;
        s.state = 1;
        for (int i = 0; i < targets.length; i++) {
            Particle p = s.particles[i] = new Particle();
            // A missing target starts finished, so it never holds back the hit.
            p.dead = targets[i] == null;
            if (!p.dead) {
                // The effect starts at the top centre of the target's box.
                p.sx = targets[i].boxX + targets[i].boxW / 2;
                p.sy = targets[i].boxY;
            }
        }
    }

    // applies the pending action to its targets
    private static void hit(Character c) {
        for (int i = 0; c.hitTargets != null && i < c.hitTargets.length; i++) {
            Character t = c.hitTargets[i];
            EffectDrawer e = c.hitEffects != null && i < c.hitEffects.length ? c.hitEffects[i] : null;
            // An effect's own amount replaces the matching entry of hitAmounts.
            int amount = e != null ? e.amount : c.hitAmounts != null && i < c.hitAmounts.length ? c.hitAmounts[i] : 0;
            if (t == null || !t.alive && (e == null || e.kind != 36))
                continue; // only a reviving skill (kind 36) reaches the dead
            // The effect is applied even when the amount is 0, but only if it landed and lasts at
            // least one turn.
            if (e != null && e.landed && e.turns > 0)
                applyEffect(t, e);
            if (amount == 0)
                continue;
            DamageText d = new DamageText();
            d.value = amount;
            d.healing = amount > 0;
            // Only damage (a negative amount) is shown as critical; healing never is.
            d.critical = (critPending || c.hitCritical) && amount < 0;
            t.damageTexts.addElement(d);
            if (d.critical) {
                flashParams[0] = 1;
                flashParams[1] = t.boxX + t.boxW / 2;
                flashParams[2] = t.boxY;
            }
            if (c.hitMp) {
                // The mp change is clamped to 0..maxMp: mp 5 with -8 gives 0.
                t.mp = t.mp + amount > t.maxMp ? t.maxMp : t.mp + amount < 0 ? 0 : t.mp + amount;
            } else {
                // A dead target reached here (a kind 36 skill) comes back before its hp changes.
                if (!t.alive)
                    t.alive = t.active = true;
                addDamageTaken(t, amount);
            }
        }
        // Cleared after all targets, so one pending critical covers the whole action.
        critPending = false;
        // Cleared so the action cannot hit twice.
        c.hitTargets = null;
        // the action ends on the next frame, so the battle sees the fallen before the next turn
        c.struck = true;
        turnCount++;
    }

    // draws the unit (dir -1: left side, mirrored) and plays its current action
    static void drawCharacter(Character c, Graphics g, Animation anim, int x, int y, int dir) {
        boolean down = !c.alive || hasStatus(c, 32); // dead or stunned: the grave stone
        if (down)
            anim = screen != null ? screen.muAnim : null;
        // A down unit, or a pose beyond the animation's frames, draws pose 0.
        int pose = down || anim == null || c.pose >= anim.frames.length ? 0 : c.pose;
        if (anim != null)
            Animation.draw(anim, g, x, y, pose, c.frameIndex, dir < 0);
        // Set by hit on the previous frame: the action ends here, one frame after it was applied.
        if (c.struck) {
            c.struck = false;
            c.state = c.pose = c.frameIndex = 0;
        }
        if (c.state == 0)
            return;
        c.timer++;
        if (c.state == 6 && c.skillSlot != null && c.skillSlot.particles != null) {
            Animation fx = c.skillSlot.skillData.children[0].sprite;
            int n = Animation.getFrameCount(fx, 0);
            boolean done = true;
            for (int i = 0; i < c.skillSlot.particles.length; i++) {
                Particle p = c.skillSlot.particles[i];
                // Effect frames advance every second tick; an effect with no frames finishes at
                // once.
                if (c.timer % 2 == 0 && ++p.frame >= n)
                    p.dead = true;
                done &= p.dead;
            }
            // The body animation holds its last frame until the effect ends.
            if (c.timer % 2 == 0 && c.frameIndex + 1 < Animation.getFrameCount(anim, pose))
                c.frameIndex++;
            // The skill lands only when every target's effect has finished.
            if (done)
                hit(c);
        } else if (c.timer % 2 == 0) {
            // With no animation, 4 frames are assumed.
            int n = anim != null ? Animation.getFrameCount(anim, pose) : 4;
            // Frames advance on even ticks: 4 frames hit on tick 8.
            if (++c.frameIndex >= n)
                hit(c);
        }
    }
}
