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

    static int getSkillTargetMode(int skillId, GameScreen game)
    {
        SkillDataReader sdr = new SkillDataReader(game);
        int hit = SkillDataReader.getSkillTargetMode(skillId);
        return hit;
    }

    static int getSkillChance(int skillId, GameScreen game, int level)
    {
        SkillDataReader sdr = new SkillDataReader(game);
        int hit = SkillDataReader.getSkillBaseChance(skillId);

        if(level > 1)
        {
            int hit2 = SkillDataReader.getSkillLevelBonus(skillId);

            if(hit2 > 0)
                hit += (level - 1) * hit2;
        }

        return hit;
    }

    static String getSkillText(int skillId, GameScreen game)
    {
        SkillDataReader sdr = new SkillDataReader(game);
        String text = sdr.getSkillDescription(skillId);
        return text;
    }

    static int getSkillTurns(int skillId, GameScreen game, int level)
    {
        SkillDataReader sdr = new SkillDataReader(game);
        int hit = SkillDataReader.getSkillBaseTurns(skillId);
        int hit2 = SkillDataReader.getSkillTurnsPerLevel(skillId);

        if(level > 1)
            hit += (level - 1) * hit2;

        return hit;
    }

    static int getSkillPercent(int skillId, GameScreen game, int level)
    {
        SkillDataReader sdr = new SkillDataReader(game);
        int step = SkillDataReader.getSkillBasePercent(skillId);

        if(level > 1)
        {
            int hit = SkillDataReader.getSkillLevelBonus(skillId);

            if(hit > 0)
                step += (level - 1) * hit;
        }

        return step;
    }

    static int getSkillEffectValue(int skillId, GameScreen game, int level)
    {
        SkillDataReader sdr = new SkillDataReader(game);
        int hit = SkillDataReader.getSkillBaseEffectValue(skillId);

        if(level > 1)
        {
            int hit2 = SkillDataReader.getSkillLevelBonus(skillId);

            if(hit2 > 0)
                hit += (level - 1) * hit2;
        }

        return hit;
    }

    static String getSkillName(int skillId, GameScreen game)
    {
        SkillDataReader sdr = new SkillDataReader(game);
        String text = SkillDataReader.getSkillLabel(skillId);
        return text;
    }

    static int getSkillCost(int skillId, GameScreen game)
    {
        SkillDataReader sdr = new SkillDataReader(game);
        int value = SkillDataReader.getSkillCostValue(skillId);
        return value;
    }

    static int getSkillKind(int skillId, GameScreen game)
    {
        SkillDataReader sdr = new SkillDataReader(game);
        int value = SkillDataReader.getSkillKind(skillId);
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

    static SkillRecord findSkill(int skillId)
    {
        for(int i = 0; i < SkillDataReader.skills.length; i++)
        {
            if(SkillDataReader.skills[i].id == skillId)
                return SkillDataReader.skills[i];
        }

        return null;
    }
}
