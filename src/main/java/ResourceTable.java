/**
 * Caches one Animation per Slot. getTemplateAnimation maps a template's kind to its slot, builds
 * the Animation from the slot name on first use and reuses it afterwards. A kind with no slot
 * makes findSlot return null.
 */
public final class ResourceTable {
	static Slot[] animations;

	public ResourceTable(final GameScreen m) {
	}

	static Slot findSlot(final int kind) {
		for (int i = 0; i < ResourceTable.animations.length; ++i) {
			if (ResourceTable.animations[i].id == kind) {
				return ResourceTable.animations[i];
			}
		}
		return null;
	}

	static Animation getTemplateAnimation(final int templateId) {
		final Slot slot = findSlot(Character.templates[templateId].kind);
		if (slot.cache == null) {
			slot.cache = new Animation(slot.name);
		}
		return slot.cache;
	}
}
