public final class SkillDataReader
{
    static SkillRecord[] skills = null;

    public SkillDataReader(GameScreen g)
    {
    }

    static int getSkillAttack(int itemID)
    {
        SkillRecord sr = SkillSlot.findSkill(itemID);
        int value = sr.kind;
        return value;
    }

    static int getSkillCostValue(int itemID)
    {
        SkillRecord sr = SkillSlot.findSkill(itemID);
        int value = sr.mpCost;
        return value;
    }

    static int getSkillLevelBonus(int itemID)
    {
        SkillRecord sr = SkillSlot.findSkill(itemID);
        int value = sr.levelBonus;
        return value;
    }

    static int getSkillHitCount(int itemID)
    {
        SkillRecord sr = SkillSlot.findSkill(itemID);
        int value = sr.turnsPerLevel;
        return value;
    }

    static int getSkillRangeValue(int itemID)
    {
        SkillRecord sr = SkillSlot.findSkill(itemID);
        int value = sr.turns;
        return value;
    }

    static int getSkillDuration(int itemID)
    {
        SkillRecord sr = SkillSlot.findSkill(itemID);
        int value = sr.chance;
        return value;
    }

    static int getSkillCastTime(int itemID)
    {
        SkillRecord sr = SkillSlot.findSkill(itemID);
        int value = sr.percent;
        return value;
    }

    static int getSkillCooldownValue(int itemID)
    {
        SkillRecord sr = SkillSlot.findSkill(itemID);
        int value = sr.effectValue;
        return value;
    }

    static String getSkillEffectName(int itemID)
    {
        SkillRecord sr = SkillSlot.findSkill(itemID);
        return sr.text;
    }

    static int getSkillBaseDamage(int itemID)
    {
        SkillRecord sr = SkillSlot.findSkill(itemID);

        if(sr == null)
            return 0;

        byte value = sr.targetMode;
        return value;
    }

    final String getSkillDescription(int skillID)
    {
        SkillRecord sr = SkillSlot.findSkill(skillID);
        String text = "";
        String title = "";

        title = sr.title;
        text = title + "&";

        int value = getSkillCostValue(skillID);

        text = text + ("消耗内力#" + value) + "/";

        EffectDrawer eff = new EffectDrawer();
        eff.valueD = sr.turns;
        eff.valueC = sr.effectValue;
        eff.kind = sr.kind;
        int valueE = sr.chance;
        eff.valueB = sr.percent;

        return text;
    }

    static String getSkillLabel(int itemID)
    {
        SkillRecord sr = SkillSlot.findSkill(itemID);
        String value = sr.label;
        return value;
    }
}
