/**
 * Static getters over the shared skills table, each finding the record by id through
 * SkillSlot.findSkill and returning one field. skills must be filled before any call, and ids are
 * expected to exist; only getSkillTargetMode checks for a missing record, returning 0.
 */
public final class SkillDataReader
{
    static SkillRecord[] skills = null;

    public SkillDataReader(GameScreen g)
    {
    }

    static int getSkillKind(int skillId)
    {
        return SkillSlot.findSkill(skillId).kind;
    }

    static int getSkillCostValue(int skillId)
    {
        return SkillSlot.findSkill(skillId).mpCost;
    }

    static int getSkillLevelBonus(int skillId)
    {
        return SkillSlot.findSkill(skillId).levelBonus;
    }

    static int getSkillTurnsPerLevel(int skillId)
    {
        return SkillSlot.findSkill(skillId).turnsPerLevel;
    }

    static int getSkillBaseTurns(int skillId)
    {
        return SkillSlot.findSkill(skillId).turns;
    }

    static int getSkillBaseChance(int skillId)
    {
        return SkillSlot.findSkill(skillId).chance;
    }

    static int getSkillBasePercent(int skillId)
    {
        return SkillSlot.findSkill(skillId).percent;
    }

    static int getSkillBaseEffectValue(int skillId)
    {
        return SkillSlot.findSkill(skillId).effectValue;
    }

    static String getSkillEffectName(int skillId)
    {
        return SkillSlot.findSkill(skillId).text;
    }

    static int getSkillTargetMode(int skillId)
    {
        SkillRecord sr = SkillSlot.findSkill(skillId);

        if(sr == null)
            return 0;

        return sr.targetMode;
    }

    /**
     * Builds the title, an ampersand, the MP cost label with '#' before the number, and a trailing
     * slash; title X with cost 30 gives "X&消耗内力#30/".
     */
    final String getSkillDescription(int skillId)
    {
        SkillRecord sr = SkillSlot.findSkill(skillId);
        String text = "";
        String title = "";

        title = sr.title;
        text = title + "&";

        int value = getSkillCostValue(skillId);

        text = text + ("消耗内力#" + value) + "/";

        EffectDrawer eff = new EffectDrawer();
        eff.turns = sr.turns;
        eff.perTurn = sr.effectValue;
        eff.kind = sr.kind;
        eff.amount = sr.percent;

        return text;
    }

    static String getSkillLabel(int skillId)
    {
        return SkillSlot.findSkill(skillId).label;
    }
}
