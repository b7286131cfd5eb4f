import javax.microedition.lcdui.Image;

// An image listed by a map or animation resource: its id, full path and the image once loaded.
public final class CacheSlot {
    short id;
    String path;
    Image image;
}
