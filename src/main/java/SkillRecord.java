/**
 * Row of the skills table: texts, target mode, kind, cost, values, per-level bonuses.
 */
public final class SkillRecord
{
    byte id;
    short percent;
    String title;
    String label;
    String text;
    byte targetMode;
    byte kind;
    short mpCost;
    short effectValue;
    byte turnsPerLevel;
    byte levelBonus;
    byte turns;
    byte chance;
}
