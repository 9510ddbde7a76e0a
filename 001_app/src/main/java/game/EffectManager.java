package game;

import app.ui2.Char;
import app.ui2.GameScreen;
import core.Effect;

/**
 * Starts effect animations from the effect table (GameScreen.effectTypes), on a char or at a point.
 * Layer 0 goes behind the chars (Effect.lowerLayer), 1 with them (Effect.active), 2 and above in
 * front of them (Effect.upperLayer).
 */
public class EffectManager {
	/** Plays effect effectId on target; it follows the char while it runs. */
	public static void add(int effectId, Char target, int layer) {
		Effect effect = create(effectId, target.posX, target.posY, (byte) target.facing);
		if (effect != null) {
			effect.target = target;
			put(effect, layer);
		}
	}

	public static void add(int effectId, int x, int y, int layer) {
		add(effectId, x, y, layer, (byte) 1);
	}

	/** dir -1 plays the effect mirrored. */
	public static void add(int effectId, int x, int y, int layer, byte dir) {
		Effect effect = create(effectId, x, y, dir);
		if (effect != null) {
			put(effect, layer);
		}
	}

	/** Stops every running effect (logout). */
	public static void clearAll() {
		Effect.active.removeAllElements();
		Effect.removed.removeAllElements();
		Effect.lowerLayer.removeAllElements();
		Effect.upperLayer.removeAllElements();
	}

	/** A running copy of the template effectId, or null while the table has no such entry. */
	private static Effect create(int effectId, int x, int y, byte dir) {
		if (GameScreen.effectTypes == null || effectId < 0 || effectId >= GameScreen.effectTypes.length
				|| GameScreen.effectTypes[effectId] == null) {
			return null;
		}
		Effect template = GameScreen.effectTypes[effectId];
		Effect effect = new Effect();
		effect.id = template.id;
		effect.frames = template.frames;
		effect.x = x;
		effect.y = y;
		effect.dir = dir;
		return effect;
	}

	private static void put(Effect effect, int layer) {
		if (layer <= 0) {
			Effect.lowerLayer.addElement(effect);
		} else if (layer == 1) {
			Effect.active.addElement(effect);
		} else {
			Effect.upperLayer.addElement(effect);
		}
	}
}
