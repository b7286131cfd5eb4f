/**
 * Resolves item data for the game screen: bonus totals including attached gems, stat labels,
 * descriptions, attack values, and the effects of using a consumable on a team. Templates are
 * found by dividing the id by Item.groupSize to get the category, then searching that category for
 * the id. Whether a battle is under way is read from game.attackImage being non-null, which
 * decides whether a usage effect is applied at once with a message or only returned as a
 * per-member amount.
 */
public final class ItemEffects
{
    GameScreen game;

    public ItemEffects(GameScreen g) {
        game = g;
    }

    /**
     * Copies the template's bonus array element by element into a fresh array, so the template
     * itself is never changed, then adds each attached gem's stats index by index. With a null
     * item only the template values come back. base / groupSize equals id / groupSize, so if
     * groupSize were 50, id 123 gives base 100 and category 2.
     */
    final int[] sumBonuses(Item item, int id)
    {
        int base = Item.groupSize * (id / Item.groupSize);
        int[] bonuses = new int[Item.categories[base / Item.groupSize].find(id).bonuses.length];
        
        for(int i = 0; i < bonuses.length; i++)
            bonuses[i] = Item.categories[base / Item.groupSize].find(id).bonuses[i];
        
        if(item == null)
            return bonuses;

        int attachedCount = item.gems.size();
        
        // Add the bonuses of every attached item
        for(int i = 0; i < attachedCount; i++)
        {
            Item child = (Item)item.gems.elementAt(i);
            // Each gem contributes whatever Item.getItemStats returns for that gem and its own
            // effect value.
            int[] childBonuses = Item.getItemStats(child, child.effect, game);
        
            for(int j = 0; j < childBonuses.length; j++)
                bonuses[j] += childBonuses[j];
        }

        return bonuses;
    }

    /**
     * Stats 0 to 7 map to fixed labels; any other value yields an empty string.
     */
    static String getStatName(int stat)
    {
        switch(stat)
        {
            case 0 : return "气血";
            case 1 : return "内力";
            case 2 : return "外攻";
            case 3 : return "内攻";
            case 4 : return "防御";
            case 5 : return "内防";
            case 6 : return "躲闪率";
            case 7 : return "暴击率";
        }
        
        return "";
    }

    /**
     * Uses the same category lookup as sumBonuses and returns that template's description.
     */
    final String getDescription(int id)
    {
        int base = Item.groupSize * (id / Item.groupSize);
        return Item.categories[base / Item.groupSize].find(id).description;
    }
    
    /**
     * Returns one entry per team slot: the HP or MP change the item causes (negative for effect 0
     * in battle), or 0 for empty slots and effects that change no stat directly. Outside battle
     * the change is applied to the character and a message is queued; in battle the stat is left
     * as is and the amount is only returned, except for effect 1, which adds a timed modifier,
     * effect 27, which clears status 5, and reviving a dead member, which adds HP either way.
     */
    final int[] applyItemEffects(Item item, GameScreen g, Character[] team)
    {
        int[] effects = new int[team.length];
        String prompt = "";
        // Flat restore amounts, indexed by effect minus 2 for HP and effect minus 11 for MP, eight
        // tiers each.
        int[] hpTable = new int[] { 300, 500, 800, 1200, 1700, 2400, 3500, 5000 };
        int[] mpTable = new int[] { 200, 300, 500, 600, 800, 900, 1200, 1500 };
        
        for(byte c = 0; c < team.length; c++)
        {
            Character chr = team[c];
            // Reset per member so each character gets at most one message and an earlier member's
            // text is never repeated.
            prompt = "";
            
            if(chr != null && chr.alive)
            {
                switch(item.effect)
                {
                    case 0 :
                        if(game.attackImage == null)
                            prompt = "只能在战斗中使用";
                        else
                            effects[c] -= chr.maxHp >> 1;
                        break;
                    case 1 :
                        if(game.attackImage == null)
                            prompt = "只能在战斗中使用";
                        else
                        {
                            // The modifier goes straight onto the character and stats are
                            // recomputed; the returned amount stays 0.
                            EffectDrawer eff = new EffectDrawer();
                            eff.kind = 19;
                            eff.perTurn = 80;
                            eff.turns = 50;
                            Character.applyEffect(chr, eff);
                            Character.refreshStats(chr);
                        }
                        break;
                    case 2 :
                    case 3 :
                    case 4 :
                    case 5 :
                    case 6 :
                    case 7 :
                    case 8 :
                    case 9 :
                        // Restore a fixed tier capped at max: hp 900, maxHp 1000, effect 4 takes
                        // 800, 1700 is capped to 1000, so the amount is 100.
                        effects[c] = chr.hp + hpTable[item.effect - 2];
                        
                        if(effects[c] > chr.maxHp)
                            effects[c] = chr.maxHp;
                        
                        effects[c] -= chr.hp;

                        // Outside battle the amount is applied now; in battle only the returned
                        // value carries it.
                        if(game.attackImage == null)
                        {
                            chr.hp += effects[c];
                            prompt = game.displayName(chr, true) + "体力恢复了" + effects[c];
                        }
                        break;
                    case 10 :
                        // Full restore: the amount is exactly the missing HP, 0 when already full.
                        effects[c] = chr.maxHp - chr.hp;
                        
                        if(game.attackImage == null)
                        {
                            chr.hp += effects[c];
                            prompt = game.displayName(chr, true) + "体力恢复了" + effects[c];
                        }
                        break;
                    case 11 :
                    case 12 :
                    case 13 :
                    case 14 :
                    case 15 :
                    case 16 :
                    case 17 :
                    case 18 :
                        // Same clamping as the HP tiers: mp 100, maxMp 400, effect 11 adds 200,
                        // giving 300 and an amount of 200.
                        effects[c] = chr.mp + mpTable[item.effect - 11];
                        
                        if(effects[c] > chr.maxMp)
                            effects[c] = chr.maxMp;
                        
                        effects[c] -= chr.mp;

                        if(game.attackImage == null)
                        {
                            chr.mp += effects[c];
                            prompt = game.displayName(chr, true) + "内力恢复了" + effects[c];
                        }
                        break;
                    case 19 :
                        effects[c] = chr.maxMp - chr.mp;
                        
                        if(game.attackImage == null)
                        {
                            chr.mp += effects[c];
                            prompt = game.displayName(chr, true) + "内力恢复了" + effects[c];
                        }
                        break;
                    case 20 :
                        // Percentage restores take a share of max, e.g. maxHp 999 >> 1 is 499,
                        // then clamp and subtract current HP the same way.
                        effects[c] = chr.hp + (chr.maxHp >> 1);
                        
                        if(effects[c] > chr.maxHp)
                            effects[c] = chr.maxHp;

                        effects[c] -= chr.hp;

                        if(game.attackImage == null)
                        {
                            chr.hp += effects[c];
                            prompt = game.displayName(chr, true) + "体力恢复了" + effects[c];
                        }
                        break;
                    case 21 :
                        // Multiplying before dividing keeps small values from truncating to 0
                        // early: maxHp 7 gives 21 / 5 = 4, about 60 percent.
                        effects[c] = chr.hp + 3 * chr.maxHp / 5;
                        
                        if(effects[c] > chr.maxHp)
                            effects[c] = chr.maxHp;
                        
                        effects[c] -= chr.hp;

                        if(game.attackImage == null)
                        {
                            chr.hp += effects[c];
                            prompt = game.displayName(chr, true) + "体力恢复了" + effects[c];
                        }
                        break;
                    case 22 :
                        effects[c] = chr.hp + 7 * chr.maxHp / 10;
                        
                        if(effects[c] > chr.maxHp)
                            effects[c] = chr.maxHp;
                        
                        effects[c] -= chr.hp;

                        if(game.attackImage == null)
                        {
                            chr.hp += effects[c];
                            prompt = game.displayName(chr, true) + "体力恢复了" + effects[c];
                        }
                        break;
                    case 23 :
                        effects[c] = chr.mp + 6 * chr.maxMp / 10;
                        
                        if(effects[c] > chr.maxMp)
                            effects[c] = chr.maxMp;
                        
                        effects[c] -= chr.mp;

                        if(game.attackImage == null)
                        {
                            chr.mp += effects[c];
                            prompt = game.displayName(chr, true) + "内力恢复了" + effects[c];
                        }
                        break;
                    case 24 :
                        effects[c] = chr.mp + 7 * chr.maxMp / 10;
                        
                        if(effects[c] > chr.maxMp)
                            effects[c] = chr.maxMp;
                        
                        effects[c] -= chr.mp;

                        if(game.attackImage == null)
                        {
                            chr.mp += effects[c];
                            prompt = game.displayName(chr, true) + "内力恢复了" + effects[c];
                        }
                        break;
                    case 25 :
                        // (maxMp << 3) / 10 is 80 percent: maxMp 250 gives 2000 / 10 = 200.
                        effects[c] = chr.mp + (chr.maxMp << 3) / 10;
                        
                        if(effects[c] > chr.maxMp)
                            effects[c] = chr.maxMp;
                        
                        effects[c] -= chr.mp;

                        if(game.attackImage == null)
                        {
                            chr.mp += effects[c];
                            prompt = game.displayName(chr, true) + "内力恢复了" + effects[c];
                        }
                        break;
                    case 26 :
                        chr.alive = true;
                        // maxHp / 100 with a floor of 1, so maxHp 80 gives 0, raised to 1; for a
                        // living member the HP is added only outside battle.
                        effects[c] = chr.maxHp / 100;

                        if(effects[c] == 0)
                            effects[c] = 1;

                        if(game.attackImage == null)
                        {
                            chr.hp += effects[c];
                            prompt = game.displayName(chr, true) + "复活了";
                        }
                        break;
                    case 27 :
                        if(game.attackImage == null)
                            prompt = "只能在战斗中使用";
                        else
                        {
                            // Status 5 is removed only when present, and only in battle.
                            if(Character.hasStatus(chr, 5))
                                Character.removeStatus(chr, 5);
                        }
                        break;
                    case 28 :
                        if(game.attackImage == null)
                        {
                            boolean leveledUp = false;
                            
                            // Experience is granted only below Character.MAX_LEVEL; the message
                            // still reports the amount at max level, and the level-up part appears
                            // only when addExperience returns true.
                            if(chr.level < Character.MAX_LEVEL)
                                leveledUp = game.addExperience(chr, 500, false);

                            prompt = game.displayName(chr, true) + "获得经验" + 500 + (leveledUp ? "," + g.displayName(chr, true) + "升级了" : "");
                        }
                        else
                            prompt = "战斗中不可使用";
                        break;
                    // Effects 29 to 32 repeat the same flow with larger experience amounts.
                    case 29 :
                        if(game.attackImage == null)
                        {
                            boolean leveledUp = false;
                            
                            if(chr.level < Character.MAX_LEVEL)
                                leveledUp = game.addExperience(chr, 1000, false);

                            prompt = game.displayName(chr, true) + "获得经验" + 1000 + (leveledUp ? "," + g.displayName(chr, true) + "升级了" : "");
                        }
                        else
                            prompt = "战斗中不可使用";
                        break;
                    case 30 :
                        if(game.attackImage == null)
                        {
                            boolean leveledUp = false;
                            
                            if(chr.level < Character.MAX_LEVEL)
                                leveledUp = game.addExperience(chr, 2000, false);

                            prompt = game.displayName(chr, true) + "获得经验" + 2000 + (leveledUp ? "," + g.displayName(chr, true) + "升级了" : "");
                        }
                        else
                            prompt = "战斗中不可使用";
                        break;
                    case 31 :
                        if(game.attackImage == null)
                        {
                            boolean leveledUp = false;
                            
                            if(chr.level < Character.MAX_LEVEL)
                                leveledUp = game.addExperience(chr, 3000, false);

                            prompt = game.displayName(chr, true) + "获得经验" + 3000 + (leveledUp ? "," + g.displayName(chr, true) + "升级了" : "");
                        }
                        else
                            prompt = "战斗中不可使用";
                        break;
                    case 32 :
                        if(game.attackImage == null)
                        {
                            boolean leveledUp = false;
                            
                            if(chr.level < Character.MAX_LEVEL)
                                leveledUp = game.addExperience(chr, 5000, false);

                            prompt = game.displayName(chr, true) + "获得经验" + 5000 + (leveledUp ? "," + g.displayName(chr, true) + "升级了" : "");
                        }
                        else
                            prompt = "战斗中不可使用";
                        break;
                }
            }
            else if(chr != null && !chr.alive)
            {
                // A dead member responds only to effects 26 and 27; every other effect leaves its
                // slot at 0.
                if(item.effect == 26)
                {
                    chr.alive = true;
                    effects[c] = chr.maxHp / 100;
                    
                    if(effects[c] == 0)
                        effects[c] = 1;
                    
                    // Unlike the living case, HP is added here both in and out of battle, so in
                    // battle the revived member already holds the amount that is also returned.
                    chr.hp += effects[c];
                    
                    if(game.attackImage == null)
                        prompt = game.displayName(chr, true) + "复活了";
                }
                else if(item.effect == 27)
                {
                    if(game.attackImage == null)
                        prompt = "只能在战斗中使用";
                    else
                    {
                        if(Character.hasStatus(chr, 5))
                            Character.removeStatus(chr, 5);
                    }
                }
            }
            
            // Messages are queued only outside battle and only when this member produced text.
            if(!prompt.equals("") && game.attackImage == null)
                game.addMessage(prompt);
        }

        return effects;
    }

    /**
     * Uses the template's rarity field as the value; in battle it is scaled by 3/2 with integer
     * division, so 7 becomes 21 / 2 = 10.
     */
    final int getAttackPower(int itemId)
    {
        int category = itemId / Item.groupSize;
        int atk = Item.categories[category].find(itemId).rarity;

        // Worth half again as much during a battle
        if(game.attackImage != null)
            atk = 3 * atk / 2;
        
        return atk;
    }

}
