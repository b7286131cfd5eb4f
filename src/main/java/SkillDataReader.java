public final class SkillDataReader
{
    static SkillRecord[] skills = null;

    public SkillDataReader(GameScreen g)
    {
    }

    static int getSkillAttack(int itemID)
    {
        SkillRecord sr = SkillSlot.findSkill(itemID);
        int value = sr.flagG;
        return value;
    }

    static int getSkillCostValue(int itemID)
    {
        SkillRecord sr = SkillSlot.findSkill(itemID);
        int value = sr.valueH;
        return value;
    }

    static int getSkillLevelBonus(int itemID)
    {
        SkillRecord sr = SkillSlot.findSkill(itemID);
        int value = sr.tierK;
        return value;
    }

    static int getSkillHitCount(int itemID)
    {
        SkillRecord sr = SkillSlot.findSkill(itemID);
        int value = sr.tierJ;
        return value;
    }

    static int getSkillRangeValue(int itemID)
    {
        SkillRecord sr = SkillSlot.findSkill(itemID);
        int value = sr.costL;
        return value;
    }

    static int getSkillDuration(int itemID)
    {
        SkillRecord sr = SkillSlot.findSkill(itemID);
        int value = sr.costM;
        return value;
    }

    static int getSkillCastTime(int itemID)
    {
        SkillRecord sr = SkillSlot.findSkill(itemID);
        int value = sr.code;
        return value;
    }

    static int getSkillCooldownValue(int itemID)
    {
        SkillRecord sr = SkillSlot.findSkill(itemID);
        int value = sr.valueI;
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

        byte value = sr.flagF;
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
        eff.valueD = sr.costL;
        eff.valueC = sr.valueI;
        eff.kind = sr.flagG;
        int valueE = sr.costM;
        eff.valueB = sr.code;

        return text;
    }

    static String getSkillLabel(int itemID)
    {
        SkillRecord sr = SkillSlot.findSkill(itemID);
        String value = sr.label;
        return value;
    }
}
