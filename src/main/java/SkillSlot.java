/*
 * Active skill instance bound to a screen, plus static helpers that scale a skill's table values
 * by level through SkillDataReader. While state is 1 an instance draws its particles using the
 * sprite of the skill tree child picked by level; clear releases every child sprite and drops the
 * tree and particles.
 */
import javax.microedition.lcdui.Graphics;

public final class SkillSlot
{
    int skillId;
    int y;
    int level;
    MapNode skillData;
    GameScreen game;
    Particle[] particles;
    int facing;
    int state;
    Character[] targets;

    static int getSkillTargetMode(int skillId, GameScreen game)
    {
        return SkillDataReader.getSkillTargetMode(skillId);
    }

    /**
     * Adds (level - 1) * levelBonus only above level 1 and when the bonus is positive: base 20,
     * bonus 3, level 4 gives 29.
     */
    static int getSkillChance(int skillId, GameScreen game, int level)
    {
        int chance = SkillDataReader.getSkillBaseChance(skillId);

        if(level > 1)
        {
            int bonus = SkillDataReader.getSkillLevelBonus(skillId);

            if(bonus > 0)
                chance += (level - 1) * bonus;
        }

        return chance;
    }

    static String getSkillText(int skillId, GameScreen game)
    {
        return new SkillDataReader(game).getSkillDescription(skillId);
    }

    /**
     * Unlike the other level helpers, turnsPerLevel is added with no positivity check: 3 base
     * turns, 1 per level, level 5 gives 7.
     */
    static int getSkillTurns(int skillId, GameScreen game, int level)
    {
        int turns = SkillDataReader.getSkillBaseTurns(skillId);
        int bonus = SkillDataReader.getSkillTurnsPerLevel(skillId);

        if(level > 1)
            turns += (level - 1) * bonus;

        return turns;
    }

    /**
     * Percent and effect value share levelBonus with the chance helper, so one bonus raises all
     * three.
     */
    static int getSkillPercent(int skillId, GameScreen game, int level)
    {
        int percent = SkillDataReader.getSkillBasePercent(skillId);

        if(level > 1)
        {
            int bonus = SkillDataReader.getSkillLevelBonus(skillId);

            if(bonus > 0)
                percent += (level - 1) * bonus;
        }

        return percent;
    }

    static int getSkillEffectValue(int skillId, GameScreen game, int level)
    {
        int value = SkillDataReader.getSkillBaseEffectValue(skillId);

        if(level > 1)
        {
            int bonus = SkillDataReader.getSkillLevelBonus(skillId);

            if(bonus > 0)
                value += (level - 1) * bonus;
        }

        return value;
    }

    static String getSkillName(int skillId, GameScreen game)
    {
        return SkillDataReader.getSkillLabel(skillId);
    }

    static int getSkillCost(int skillId, GameScreen game)
    {
        return SkillDataReader.getSkillCostValue(skillId);
    }

    static int getSkillKind(int skillId, GameScreen game)
    {
        return SkillDataReader.getSkillKind(skillId);
    }

    public SkillSlot(GameScreen g, int id)
    {
        level = 0;
        game = null;
        y = 0;
        particles = null;
        targets = null;
        game = g;
        skillId = id;
    }

    final void draw(Graphics g)
    {
        if(state != 1)
            return;

        for(int i = 0; i < particles.length; i++)
        {
            // Skips empty slots, dead particles and those whose life is still above 0, so only
            // particles with life 0 or less are drawn.
            if(particles[i] == null || particles[i].dead || particles[i].life > 0)
                continue;

            Particle par = particles[i];
            // The sprite comes from the skill tree child at the current level, mirrored according
            // to facing.
            Animation.draw(skillData.children[level].sprite, g, par.sx, par.sy, 0, par.frame, ImageUtil.isMirrored(facing));
        }
    }

    /**
     * skillData must be set; each non-null child sprite is released before the tree is dropped and
     * level reset to 0.
     */
    final void clear()
    {
        particles = null;
        MapNode skillTree = skillData;

        for(int i = 0; i < skillTree.children.length; i++)
        {
            if(skillTree.children[i] != null && skillTree.children[i].sprite != null)
                Animation.release(skillTree.children[i].sprite);
        }

        skillData = null;
        level = 0;
    }

    /**
     * Linear search returning the first record with a matching id, or null when none matches.
     */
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
