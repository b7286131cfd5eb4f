import javax.microedition.lcdui.Graphics;

public final class SkillSlot
{
    int x;
    int y;
    int level;
    MapNode skillData;
    GameScreen game;
    Particle[] hitboxes;
    int frame;
    int state;
    Character[] targets;

    static int getSkillPower(int type, GameScreen game)
    {
        SkillDataReader sdr = new SkillDataReader(game);
        int hit = SkillDataReader.getSkillBaseDamage(type);
        return hit;
    }

    static int getSkillPowerAtLevel(int type, GameScreen game, int level)
    {
        SkillDataReader sdr = new SkillDataReader(game);
        int hit = SkillDataReader.getSkillDuration(type);

        if(level > 1)
        {
            int hit2 = SkillDataReader.getSkillLevelBonus(type);

            if(hit2 > 0)
                hit += (level - 1) * hit2;
        }

        return hit;
    }

    static String getSkillText(int type, GameScreen game)
    {
        SkillDataReader sdr = new SkillDataReader(game);
        String text = sdr.getSkillDescription(type);
        return text;
    }

    static int getSkillCooldown(int type, GameScreen client, int skillStage)
    {
        SkillDataReader sdr = new SkillDataReader(client);
        int hit = SkillDataReader.getSkillRangeValue(type);
        int hit2 = SkillDataReader.getSkillHitCount(type);

        if(skillStage > 1)
            hit += (skillStage - 1) * hit2;

        return hit;
    }

    static int getSkillRange(int type, GameScreen game, int level)
    {
        SkillDataReader sdr = new SkillDataReader(game);
        int step = SkillDataReader.getSkillCastTime(type);

        if(level > 1)
        {
            int hit = SkillDataReader.getSkillLevelBonus(type);

            if(hit > 0)
                step += (level - 1) * hit;
        }

        return step;
    }

    static int getSkillHits(int type, GameScreen game, int level)
    {
        SkillDataReader sdr = new SkillDataReader(game);
        int hit = SkillDataReader.getSkillCooldownValue(type);

        if(level > 1)
        {
            int hit2 = SkillDataReader.getSkillLevelBonus(type);

            if(hit2 > 0)
                hit += (level - 1) * hit2;
        }

        return hit;
    }

    static String getSkillName(int type, GameScreen game)
    {
        SkillDataReader sdr = new SkillDataReader(game);
        String text = SkillDataReader.getSkillLabel(type);
        return text;
    }

    static int getSkillCost(int type, GameScreen game)
    {
        SkillDataReader sdr = new SkillDataReader(game);
        int value = SkillDataReader.getSkillCostValue(type);
        return value;
    }

    static int getSkillAttack(int type, GameScreen game)
    {
        SkillDataReader sdr = new SkillDataReader(game);
        int value = SkillDataReader.getSkillAttack(type);
        return value;
    }

    public SkillSlot(GameScreen g, int id)
    {
        level = 0;
        game = null;
        y = 0;
        hitboxes = null;
        targets = null;
        game = g;
        x = id;
    }

    final void draw(Graphics g)
    {
        if(state != 1)
            return;

        for(int i = 0; i < hitboxes.length; i++)
        {
            if(hitboxes[i] == null || hitboxes[i].dead || hitboxes[i].life > 0)
                continue;

            Particle par = hitboxes[i];
            Animation.draw(skillData.children[level].sprite, g, par.sx, par.sy, 0, par.y, ImageUtil.isMirrored(frame));
        }
    }

    final void clear()
    {
        hitboxes = null;
        MapNode skillTree = skillData;

        for(int i = 0; i < skillTree.children.length; i++)
        {
            if(skillTree.children[i] != null && skillTree.children[i].sprite != null)
                Animation.release(skillTree.children[i].sprite);
        }

        skillData = null;
        level = 0;
    }

    static SkillRecord findSkill(int itemID)
    {
        for(int i = 0; i < SkillDataReader.skills.length; i++)
        {
            if(SkillDataReader.skills[i].id == itemID)
                return SkillDataReader.skills[i];
        }

        return null;
    }
}
