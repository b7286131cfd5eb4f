public final class ChatEntry
{
    int time = 0;
    String sender = "";
    String message = "";
    byte kind = 0;
    byte color = -1;
    byte flag = 0;

    byte level;
    int hp;
    int mp;
}
