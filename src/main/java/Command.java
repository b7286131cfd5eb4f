import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

// The background music (GameScreen.music): one looping MIDI track "/music/<n>.mid" at a
// volume of 0..100. select chooses the track (-1 keeps the current one), setVolume sets the
// volume, and the static start (re)starts the shared player.
public final class Command {
    private static Player player;
    private static int playing = -1;
    private static int track;
    private static int volume = 100;

    /**
     * A negative n leaves the current track chosen.
     */
    void select(int n) {
        if (n >= 0) {
            track = n;
        }
    }

    void setVolume(int level) {
        volume = level;
    }

    // Plays the chosen track at the chosen volume; a track already playing only changes volume.
    static void start() {
        try {
            // Only a different track closes the old player, so an unchanged track keeps its
            // position and only takes the new volume.
            if (player != null && playing != track) {
                player.close();
                player = null;
            }
            if (player == null) {
                player = Manager.createPlayer(
                        Command.class.getResourceAsStream("/music/" + track + ".mid"), "audio/midi");
                player.realize();
                player.prefetch();
                // A loop count of -1 repeats the track without end.
                player.setLoopCount(-1);
                playing = track;
            }
            // Without a volume control the track plays at the device's own level.
            VolumeControl control = (VolumeControl) player.getControl("VolumeControl");
            if (control != null) {
                control.setLevel(volume);
            }
            player.start();
        } catch (Throwable e) {
            System.out.println("no music " + track + ": " + e);
            if (player != null) {
                player.close();
            }
            player = null;
        }
    }

    /**
     * After stop, the next start creates the player again and the track starts from the beginning.
     */
    void stop() {
        if (player != null) {
            player.close();
            player = null;
        }
    }
}
