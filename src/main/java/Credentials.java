public final class Credentials
{
    String user = "";
    String password = "";
    short serverId;
    short port;
}
