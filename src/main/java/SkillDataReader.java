public final class SkillDataReader
{
    static SkillRecord[] skills = null;

    public SkillDataReader(GameScreen g)
    {
    }

    static int getSkillKind(int skillId)
    {
        SkillRecord sr = SkillSlot.findSkill(skillId);
        int value = sr.kind;
        return value;
    }

    static int getSkillCostValue(int skillId)
    {
        SkillRecord sr = SkillSlot.findSkill(skillId);
        int value = sr.mpCost;
        return value;
    }

    static int getSkillLevelBonus(int skillId)
    {
        SkillRecord sr = SkillSlot.findSkill(skillId);
        int value = sr.levelBonus;
        return value;
    }

    static int getSkillTurnsPerLevel(int skillId)
    {
        SkillRecord sr = SkillSlot.findSkill(skillId);
        int value = sr.turnsPerLevel;
        return value;
    }

    static int getSkillBaseTurns(int skillId)
    {
        SkillRecord sr = SkillSlot.findSkill(skillId);
        int value = sr.turns;
        return value;
    }

    static int getSkillBaseChance(int skillId)
    {
        SkillRecord sr = SkillSlot.findSkill(skillId);
        int value = sr.chance;
        return value;
    }

    static int getSkillBasePercent(int skillId)
    {
        SkillRecord sr = SkillSlot.findSkill(skillId);
        int value = sr.percent;
        return value;
    }

    static int getSkillBaseEffectValue(int skillId)
    {
        SkillRecord sr = SkillSlot.findSkill(skillId);
        int value = sr.effectValue;
        return value;
    }

    static String getSkillEffectName(int skillId)
    {
        SkillRecord sr = SkillSlot.findSkill(skillId);
        return sr.text;
    }

    static int getSkillTargetMode(int skillId)
    {
        SkillRecord sr = SkillSlot.findSkill(skillId);

        if(sr == null)
            return 0;

        byte value = sr.targetMode;
        return value;
    }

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
        eff.valueD = sr.turns;
        eff.valueC = sr.effectValue;
        eff.kind = sr.kind;
        int valueE = sr.chance;
        eff.valueB = sr.percent;

        return text;
    }

    static String getSkillLabel(int skillId)
    {
        SkillRecord sr = SkillSlot.findSkill(skillId);
        String value = sr.label;
        return value;
    }
}
