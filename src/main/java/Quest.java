// A quest in the player's log: its id, whether it is done and whether its reward was paid.
// Titles and silver rewards per quest id come from the quest table of /option/all (OptionLoader);
// the quest's text is the resource /task/<id>.
final class Quest {
    static String[] titles;
    static int[] rewards;
    int id;
    boolean done;
    boolean rewarded;

    Quest(GameScreen game, int id) {
        this.id = id;
    }

    static String getTitle(int id, GameScreen game) {
        return titles != null && id >= 0 && id < titles.length ? titles[id] : "";
    }

    static int rewardOf(int id, GameScreen game) {
        return rewards != null && id >= 0 && id < rewards.length ? rewards[id] : 0;
    }
}
