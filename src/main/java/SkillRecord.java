public final class SkillRecord
{
    byte type;
    short code;
    String title;
    String label;
    String text;
    byte flagF;
    byte flagG;
    short valueH;
    short valueI;
    byte tierJ;
    byte tierK;
    byte costL;
    byte costM;
}
