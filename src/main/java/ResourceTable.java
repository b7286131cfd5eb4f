public final class ResourceTable {
	static Slot[] items;

	public ResourceTable(final GameScreen m) {
	}

	static Slot findItem(final int id) {
		for (int i = 0; i < ResourceTable.items.length; ++i) {
			if (ResourceTable.items[i].id == id) {
				return ResourceTable.items[i];
			}
		}
		return null;
	}

	static Animation getItemData(final int id) {
		final CharacterTemplate c = Character.templates[id];
		final Slot g = findItem(c.kind);
		if (g.cache == null) {
			g.cache = new Animation(g.name);
		}
		return g.cache;
	}
}
