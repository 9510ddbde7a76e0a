/*
 * Draws one game character per call by layering sprites onto a GameGraphics target with
 * Sprites.draw. It picks one drawing mode from the character's state, its flags and the item in
 * slots[4]. Part sets come from World.parts through four short ids, and the static
 * ANIMATION_FRAMES table says, for each animation index and part, which frame of a set to use and
 * how far to offset it from the anchor at posX2, posY2. Several int fields (energy, handFrame,
 * regenTick, frameIndex) are animation counters that draw2 advances itself, keyed to
 * MainCanvas.tick. Drawing therefore also moves the animation forward, and a second call within
 * the same tick steps some counters again. Any exception during drawing ends that call early.
 */
package app.ui2;

import com.team.njonline.GameGraphics;
import com.team.njonline.MainCanvas;
import data.Button;
import data.SlotItem;
import data.Sprites;

/**
 * Holds public fields that other code sets before drawing. draw2 reads them and writes back its
 * animation counters and frameIdA, so those fields carry state from one call to the next.
 */
public class Char {
	private static Char instance;
	/**
	 * Indexed as [animIndex][part][field]. Part 0 is read against headSet, 1 against bodySet, 2
	 * against legSet and 3 against backSet. Field 0 picks the frame within that set's frames
	 * array. Field 1 is an x offset, added when facing right and subtracted when mirrored. Field 2
	 * is a y offset subtracted from posY2. Every row used therefore needs four parts with at least
	 * three entries each.
	 */
	public static final int[][][] ANIMATION_FRAMES;
	public int hp;
	public int maxHp;
	public int mp;
	public int maxMp;
	public int level;
	public boolean showLastMount;
	public SlotItem[] equipSlots;
	public int speed;
	public int power;
	public byte gender;
	public boolean active;
	/**
	 * Row of ANIMATION_FRAMES used for all four parts in the default drawing. It also picks the
	 * head frame whose sprite id decides whether iconIds is used at all.
	 */
	public int animIndex;
	public boolean dead;
	/**
	 * Index into the array returned by getIconIds. draw2 steps it on selected ticks and wraps it
	 * to 0 at that array's length.
	 */
	public int energy;
	/**
	 * Index shared by the arrays from getEffectIdsA and getEffectIdsB. draw2 steps it once per
	 * call and wraps it at the length of whichever array it was just checked against.
	 */
	public int handFrame;
	/**
	 * Counter that the alarmed drawing steps on every call and wraps at the length of
	 * getEffectIdsC's array.
	 */
	public int regenTick;
	public boolean hasAura;
	/**
	 * Index into World.parts for the head set. When equipSlots[11] is filled, draw2 overwrites it
	 * with that item's partId, so the override stays in place after the call.
	 */
	public short frameIdA;
	/**
	 * Index into World.parts for the set drawn with row 1 of ANIMATION_FRAMES in the default
	 * drawing.
	 */
	public short cooldownA;
	/**
	 * Index into World.parts for the set drawn with row 2 of ANIMATION_FRAMES, which is drawn
	 * after the head and so covers it.
	 */
	public short bodyType;
	/**
	 * Index into World.parts for the set drawn with row 3 of ANIMATION_FRAMES. It is always the
	 * first part drawn, so every other part covers it.
	 */
	public short bodyGroup;
	/**
	 * lastX and lastY anchor the extra sprite drawn in state 14 and when showLastMount is set.
	 * That sprite always uses transform 2, whatever facing2 is.
	 */
	public int lastX;
	public int lastY;
	/**
	 * Passed to getFlagSprite whenever the head set has too few frames or a frame that is not
	 * loaded.
	 */
	public int baseType;
	/**
	 * Chooses the source row of each 3-by-3 spark cut from World.effectImage; the source y is
	 * cycle * 3.
	 */
	private int cycle = 0;
	private int animStep = 0;
	/**
	 * Anchor point of the character. Most whole-body sprites are drawn with BOTTOM | HCENTER at
	 * this point, and the parts are offset from it.
	 */
	public int posX2 = 24;
	public int posY2 = 24;
	/**
	 * Compared against 1, 2, 3, 4, 6, 10 and 14 in draw2. The default value 5 matches none of
	 * these tests, so bob and lift stay at 0 and energy does not advance until the state changes.
	 */
	public int state = 5;
	/**
	 * Exactly 1 selects transform 0 and positive x offsets. Any other value takes the mirrored
	 * path, with transform 2 and negated offsets. It also multiplies offsetX, offsetX2 and shiftX.
	 */
	public int facing2 = 1;
	/**
	 * Tested before alarmed, so when both are set only the attacking drawing runs and the alarmed
	 * counters do not move.
	 */
	public boolean attacking = false;
	public boolean alarmed = false;
	/**
	 * Read only by the attacking drawing for template 485 at upgrade 3 or higher, where it swaps
	 * the non-state-3 sprite for a fixed one.
	 */
	public boolean crouching = false;
	/**
	 * Holds five entries, all null at first. draw2 reads slots[4].template.id and upgrade whenever
	 * attacking, alarmed or showLastMount applies, or in state 14 when isAttackTwo holds. slots[4]
	 * must be filled in those cases, or the exception handler ends the frame partway through.
	 */
	public SlotItem[] slots = new SlotItem[5];
	/**
	 * Extra shift for the frameForHead sprite: offsetX is multiplied by facing2 before it is added
	 * to x, and offsetY is added to y.
	 */
	int offsetX = 0;
	int offsetY = 0;
	/**
	 * Shifts the getBodyFrame sprite the same way, but only in the attacking drawing for template
	 * 524 at upgrade 3 or higher.
	 */
	int offsetX2 = 0;
	int offsetY2 = 0;
	/**
	 * Frame counter kept between calls. The alarmed drawing sets it from MainCanvas.tick in states
	 * 1, 6, 2 and 10. In any other state it keeps its previous value.
	 */
	int frameIndex = 0;
	/**
	 * Four sprite ids indexed by frameIndex, which stays in 0..3, in the template-443 drawing for
	 * states 2 and 10.
	 */
	int[] frameIds = { 1715, 1737, 1714, 1738 };

	/**
	 * Draws the character once and advances its counters. It resolves the four part sets and
	 * validates the head set, then runs exactly one mode: state 14, dead, attacking, alarmed, or
	 * the default layered parts facing one way or the other. The aura is drawn last, on top. The
	 * order of the Sprites.draw calls is the stacking order, so later sprites cover earlier ones.
	 */
	private void draw2(GameGraphics g) {
		try {
			// All four lookups run before any check, so an out-of-range short id throws here and
			// the whole frame is skipped.
			Button headSet = World.parts[frameIdA];
			Button bodySet = World.parts[cooldownA];
			Button legSet = World.parts[bodyType];
			Button backSet = World.parts[bodyGroup];
			// Requires equipSlots to have at least twelve entries. A filled slot 11 replaces the
			// head set and also rewrites frameIdA, so later calls start from that part as well.
			if(equipSlots != null && equipSlots[11] != null) {
				headSet = World.parts[equipSlots[11].template.partId];
				frameIdA = equipSlots[11].template.partId;
			}
			// The head set falls back to getFlagSprite(baseType) if it has fewer than 8 frames.
			// The loop below also falls back if any frame is null or its sprite id is not yet
			// loaded, so the head is never drawn from a partly loaded set. The fallback set itself
			// is not checked.
			if(headSet.frames == null || headSet.frames.length < 8) {
				headSet = getFlagSprite(baseType);
			}
			else {
				for(int i = 0; i < headSet.frames.length; ++i) {
					if(headSet.frames[i] == null || !Sprites.isLoaded(headSet.frames[i].id)) {
						headSet = getFlagSprite(baseType);
						break;
					}
				}
			}
			// iconIds stays null when the sprite id of the current head frame is 4 or less. A null
			// iconIds turns off both the energy cycling and the icon drawing below. Otherwise
			// iconIds holds the array from getIconIds.
			int[] iconIds = headSet.frames[ANIMATION_FRAMES[animIndex][0][0]].id <= 4 ? null : (headSet.frames[ANIMATION_FRAMES[animIndex][0][0]].id <= 4 ? null : this.getIconIds());
			// How often energy advances depends on the state. States 1 and 6 step it on every
			// tenth tick, 2 and 10 on every second tick, and 3 and 4 on every third tick. Example:
			// in state 1 at tick 30, 30 % 10 == 0, so energy goes from 2 to 3; with a three-entry
			// iconIds it then wraps back to 0.
			if(((this.state == 1 || this.state == 6) && (MainCanvas.tick % 10 == 0) || (this.state == 2 || this.state == 10) && (MainCanvas.tick % 2 == 0) || (MainCanvas.tick % 3 == 0) && (this.state == 4 || this.state == 3)) && (iconIds != null)) {
				++this.energy;
				if(this.energy >= iconIds.length) {
					this.energy = 0;
				}
			}

			// State 14 draws no body parts. It draws only the extra sprite at lastX, lastY, when
			// isAttackTwo holds, and then sprite 1040 at posX2, posY2. Here upgrade 3 still
			// selects the first sprite of each pair, while the showLastMount drawing switches to
			// the second one at 3.
			if(this.state == 14) {
				if(this.isAttackTwo()) {
					if(this.slots[4].template.id == 485) {
						if(this.slots[4].upgrade <= 3) {
							Sprites.draw(g, 1709, this.lastX, this.lastY, 2, GameGraphics.BOTTOM | GameGraphics.HCENTER);
						}
						else {
							Sprites.draw(g, 2056, this.lastX, this.lastY, 2, GameGraphics.BOTTOM | GameGraphics.HCENTER);
						}
					}
					else if(this.slots[4].template.id == 524) {
						if(this.slots[4].upgrade <= 3) {
							Sprites.draw(g, 2067, this.lastX, this.lastY, 2, GameGraphics.BOTTOM | GameGraphics.HCENTER);
						}
						else {
							Sprites.draw(g, 2071, this.lastX, this.lastY, 2, GameGraphics.BOTTOM | GameGraphics.HCENTER);
						}
					}
				}

				Sprites.draw(g, 1040, this.posX2, this.posY2, 0, GameGraphics.BOTTOM | GameGraphics.HCENTER);
			}
			else if(this.dead) {
				if(this.active) {
					// Sprite 1196 replaces 1195 when MainCanvas.tick % 50 is 48, which gives a
					// one-tick change in every fifty. Both sprites are anchored BOTTOM | LEFT, 18
					// pixels above posY2.
					if(MainCanvas.tick % 50 != 48 && MainCanvas.tick % 50 != 90) {
						Sprites.draw(g, 1195, this.posX2, this.posY2 - 18, 0, GameGraphics.BOTTOM | GameGraphics.LEFT);
					}
					else {
						Sprites.draw(g, 1196, this.posX2, this.posY2 - 18, 0, GameGraphics.BOTTOM | GameGraphics.LEFT);
					}
				}
			}
			else {
				// handFrame steps here on every call that reaches a non-dead, non-14 state, before
				// the mode is chosen. The attacking branches therefore see a value that has
				// already advanced.
				int[] effectsA = this.getEffectIdsA();
				if(effectsA != null) {
					++this.handFrame;
					if(this.handFrame >= effectsA.length) {
						this.handFrame = 0;
					}
				}

				// The attacking drawing depends on slots[4].template.id. Templates 485 and 524
				// each have one style for upgrade below 3 and another for 3 or higher. Any other
				// id draws nothing in this mode, and only the aura can follow.
				if(this.attacking) {
					if(this.slots[4].template.id == 485) {
						if(this.slots[4].upgrade < 3) {
							// bob is a 1-pixel vertical offset. Example: in state 1 at tick 33, 33
							// % 20 = 13, which is above 12, so bob is 1; this holds for 7 of every
							// 20 ticks. States 2 and 10 use tick % 6 > 3, so bob is 1 on 2 of
							// every 6 ticks.
							int bob;
							if(this.state == 1 || this.state == 6) {
								bob = (MainCanvas.tick % 20 > 12) ? 1 : 0;
							}
							else if(this.state == 2 || this.state == 10) {
								bob = (MainCanvas.tick % 6 > 3) ? 1 : 0;
							}
							else {
								bob = 0;
							}

							// In state 3 the head sprite moves 5 pixels against facing2: with
							// facing2 == 1, shiftX is -5. In other states it does not move.
							int shiftX = (this.state == 3) ? (this.facing2 * -5) : 0;
							// facing2 == 1 draws with transform 0. The else branch repeats the
							// same draws with transform 2; only the sprite ids shown are shared
							// between the two sides.
							if(this.facing2 == 1) {
								if(this.state == 3) {
									Sprites.draw(g, 1711, this.posX2, this.posY2 + 2, 0, GameGraphics.BOTTOM | GameGraphics.HCENTER);
								}
								else {
									Sprites.draw(g, bob == 0 ? 1709 : 1710, this.posX2, this.posY2, 0, GameGraphics.BOTTOM | GameGraphics.HCENTER);
								}
								// Starts from posY2, subtracts the head y offset from row 0 of
								// ANIMATION_FRAMES rather than animIndex, adds the head frame's
								// dy, rises 12 and adds bob, then adds offsetY. Example: posY2 24,
								// offset 10, dy 2 and bob 1 give 24 - 10 + 2 - 12 + 1 = 5.
								Sprites.draw(g, this.frameForHead(), this.posX2 + shiftX + this.offsetX * this.facing2, this.offsetY + (this.posY2 - ANIMATION_FRAMES[0][0][2] + headSet.frames[ANIMATION_FRAMES[0][0][0]].dy - 12 + bob), 0, GameGraphics.BOTTOM | GameGraphics.RIGHT);
								// The getBodyFrame sprite's y is posY2 minus the height of
								// getSpriteFrame minus 8. Example: height 20 and posY2 24 give -4,
								// and bob is added to that.
								Sprites.draw(g, this.getBodyFrame(), this.posX2, bob + (this.posY2 - Sprites.height(this.getSpriteFrame()) - 8), 0, GameGraphics.BOTTOM | GameGraphics.HCENTER);
							}
							else {
								if(this.state == 3) {
									Sprites.draw(g, 1711, this.posX2, this.posY2 + 2, 2, GameGraphics.BOTTOM | GameGraphics.HCENTER);
								}
								else {
									Sprites.draw(g, bob == 0 ? 1709 : 1710, this.posX2, this.posY2, 2, GameGraphics.BOTTOM | GameGraphics.HCENTER);
								}
								Sprites.draw(g, this.frameForHead(), this.posX2 + shiftX + this.offsetX * this.facing2, this.offsetY + (this.posY2 - ANIMATION_FRAMES[0][0][2] + headSet.frames[ANIMATION_FRAMES[0][0][0]].dy - 12 + bob), 2, GameGraphics.BOTTOM | GameGraphics.RIGHT);
								Sprites.draw(g, this.getBodyFrame(), this.posX2, bob + (this.posY2 - Sprites.height(this.getSpriteFrame()) - 8), 2, GameGraphics.BOTTOM | GameGraphics.HCENTER);
							}
						}
						else {
							// Upgrade 3 or higher for template 485 keeps the same bob and shiftX
							// rules. It adds two things: crouching picks a fixed sprite outside
							// state 3, and state 2 draws an effectsA frame beside the character.
							int bob;
							if(this.state == 1 || this.state == 6) {
								bob = (MainCanvas.tick % 20 > 12) ? 1 : 0;
							}
							else if(this.state == 2 || this.state == 10) {
								bob = (MainCanvas.tick % 6 > 3) ? 1 : 0;
							}
							else {
								bob = 0;
							}

							int shiftX = (this.state == 3) ? (this.facing2 * -5) : 0;
							if(this.facing2 == 1) {
								if(this.state == 3) {
									Sprites.draw(g, 2057, this.posX2, this.posY2 + 2, 0, GameGraphics.BOTTOM | GameGraphics.HCENTER);
								}
								else if(!this.crouching) {
									Sprites.draw(g, bob == 0 ? 2056 : 2055, this.posX2, this.posY2, 0, GameGraphics.BOTTOM | GameGraphics.HCENTER);
								}
								else {
									Sprites.draw(g, 2057, this.posX2, this.posY2, 0, GameGraphics.BOTTOM | GameGraphics.HCENTER);
								}

								// Draws effectsA[handFrame] 25 pixels to the left of posX2 here
								// and 25 to the right when mirrored. This relies on getEffectIdsA
								// having returned an array.
								if(this.state == 2) {
									Sprites.draw(g, effectsA[this.handFrame], this.posX2 - 25, this.posY2 - 2, 0, GameGraphics.BOTTOM | GameGraphics.HCENTER);
								}

								Sprites.draw(g, this.frameForHead(), this.posX2 + shiftX + this.offsetX * this.facing2, this.offsetY + (this.posY2 - ANIMATION_FRAMES[0][0][2] + headSet.frames[ANIMATION_FRAMES[0][0][0]].dy - 12 + bob), 0, GameGraphics.BOTTOM | GameGraphics.RIGHT);
								Sprites.draw(g, this.getBodyFrame(), this.posX2, bob + (this.posY2 - Sprites.height(this.getSpriteFrame()) - 8), 0, GameGraphics.BOTTOM | GameGraphics.HCENTER);
							}
							else {
								if(this.state == 3) {
									Sprites.draw(g, 2057, this.posX2, this.posY2 + 2, 2, GameGraphics.BOTTOM | GameGraphics.HCENTER);
								}
								else if(!this.crouching) {
									Sprites.draw(g, bob == 0 ? 2056 : 2055, this.posX2, this.posY2, 2, GameGraphics.BOTTOM | GameGraphics.HCENTER);
								}
								else {
									Sprites.draw(g, 2057, this.posX2, this.posY2, 2, GameGraphics.BOTTOM | GameGraphics.HCENTER);
								}

								if(this.state == 2) {
									Sprites.draw(g, effectsA[this.handFrame], this.posX2 + 25, this.posY2 - 2, 2, GameGraphics.BOTTOM | GameGraphics.HCENTER);
								}

								Sprites.draw(g, this.frameForHead(), this.posX2 + shiftX + this.offsetX * this.facing2, this.offsetY + (this.posY2 - ANIMATION_FRAMES[0][0][2] + headSet.frames[ANIMATION_FRAMES[0][0][0]].dy - 12 + bob), 2, GameGraphics.BOTTOM | GameGraphics.RIGHT);
								Sprites.draw(g, this.getBodyFrame(), this.posX2, bob + (this.posY2 - Sprites.height(this.getSpriteFrame()) - 8), 2, GameGraphics.BOTTOM | GameGraphics.HCENTER);
							}
						}
					}
					else if(this.slots[4].template.id == 524) {
						if(this.slots[4].upgrade < 3) {
							int bob;
							if(this.state == 1 || this.state == 6) {
								bob = (MainCanvas.tick % 20 > 12) ? 1 : 0;
							}
							else if(this.state == 2 || this.state == 10) {
								bob = (MainCanvas.tick % 6 > 3) ? 1 : 0;
							}
							else {
								bob = 0;
							}

							int shiftX = (this.state == 3) ? (this.facing2 * -5) : 0;
							if(this.facing2 == 1) {
								if(this.state == 3) {
									Sprites.draw(g, 2066, this.posX2, this.posY2 + 2, 0, GameGraphics.BOTTOM | GameGraphics.HCENTER);
								}
								else {
									Sprites.draw(g, bob == 0 ? 2064 : 2065, this.posX2, this.posY2, 0, GameGraphics.BOTTOM | GameGraphics.HCENTER);
								}
								Sprites.draw(g, this.frameForHead(), this.posX2 + shiftX + this.offsetX * this.facing2, this.offsetY + (this.posY2 - ANIMATION_FRAMES[0][0][2] + headSet.frames[ANIMATION_FRAMES[0][0][0]].dy - 12 + bob), 0, GameGraphics.BOTTOM | GameGraphics.RIGHT);
								Sprites.draw(g, this.getBodyFrame(), this.posX2, bob + (this.posY2 - Sprites.height(this.getSpriteFrame()) - 8), 0, GameGraphics.BOTTOM | GameGraphics.HCENTER);
							}
							else {
								if(this.state == 3) {
									Sprites.draw(g, 2066, this.posX2, this.posY2 + 2, 2, GameGraphics.BOTTOM | GameGraphics.HCENTER);
								}
								else {
									Sprites.draw(g, bob == 0 ? 2064 : 2065, this.posX2, this.posY2, 2, GameGraphics.BOTTOM | GameGraphics.HCENTER);
								}
								Sprites.draw(g, this.frameForHead(), this.posX2 + shiftX + this.offsetX * this.facing2, this.offsetY + (this.posY2 - ANIMATION_FRAMES[0][0][2] + headSet.frames[ANIMATION_FRAMES[0][0][0]].dy - 12 + bob), 2, GameGraphics.BOTTOM | GameGraphics.RIGHT);
								Sprites.draw(g, this.getBodyFrame(), this.posX2, bob + (this.posY2 - Sprites.height(this.getSpriteFrame()) - 8), 2, GameGraphics.BOTTOM | GameGraphics.HCENTER);
							}
						}
						else {
							// effectsB steps handFrame again and wraps it by effectsB's length. On
							// this path handFrame therefore moves twice per call when both effect
							// arrays exist.
							int[] effectsB = this.getEffectIdsB();
							if(effectsB != null) {
								++this.handFrame;
								if(this.handFrame >= effectsB.length) {
									this.handFrame = 0;
								}
							}

							int bob;
							if(this.state == 1 || this.state == 6) {
								bob = (MainCanvas.tick % 20 > 12) ? 1 : 0;
							}
							else if(this.state == 2 || this.state == 10) {
								bob = (MainCanvas.tick % 6 > 3) ? 1 : 0;
							}
							else {
								bob = 0;
							}

							// In states 3, 4 and 2, two copies of the current effectsB frame are
							// drawn, one on each side of posX2, each with its own x offset per
							// frame. Any handFrame of 3 or more uses effectsB[3], so effectsB
							// needs four entries. Example: handFrame 1 facing right places the
							// copies at posX2 + 15 and posX2 - 25.
							int shiftX = (this.state == 3) ? (this.facing2 * -5) : 0;
							if(this.facing2 == 1) {
								// State 3 draws the first copy 18 pixels higher, at posY2 - 18,
								// while the second copy stays at posY2.
								if(this.state == 3) {
									Sprites.draw(g, 2070, this.posX2, this.posY2 + 2, 0, GameGraphics.BOTTOM | GameGraphics.HCENTER);
									if(this.handFrame == 0) {
										Sprites.draw(g, effectsB[0], this.posX2 + 19, this.posY2 - 18, 0, GameGraphics.BOTTOM | GameGraphics.HCENTER);
									}
									else if(this.handFrame == 1) {
										Sprites.draw(g, effectsB[1], this.posX2 + 15, this.posY2 - 18, 0, GameGraphics.BOTTOM | GameGraphics.HCENTER);
									}
									else if(this.handFrame == 2) {
										Sprites.draw(g, effectsB[2], this.posX2 + 15, this.posY2 - 18, 0, GameGraphics.BOTTOM | GameGraphics.HCENTER);
									}
									else {
										Sprites.draw(g, effectsB[3], this.posX2 + 14, this.posY2 - 18, 0, GameGraphics.BOTTOM | GameGraphics.HCENTER);
									}

									if(this.handFrame == 0) {
										Sprites.draw(g, effectsB[0], this.posX2 - 22, this.posY2, 0, GameGraphics.BOTTOM | GameGraphics.HCENTER);
									}
									else if(this.handFrame == 1) {
										Sprites.draw(g, effectsB[1], this.posX2 - 25, this.posY2, 0, GameGraphics.BOTTOM | GameGraphics.HCENTER);
									}
									else if(this.handFrame == 2) {
										Sprites.draw(g, effectsB[2], this.posX2 - 26, this.posY2, 0, GameGraphics.BOTTOM | GameGraphics.HCENTER);
									}
									else {
										Sprites.draw(g, effectsB[3], this.posX2 - 27, this.posY2, 0, GameGraphics.BOTTOM | GameGraphics.HCENTER);
									}
								}
								else if(this.state == 4) {
									Sprites.draw(g, bob == 0 ? 2068 : 2069, this.posX2, this.posY2, 0, GameGraphics.BOTTOM | GameGraphics.HCENTER);
									if(this.handFrame == 0) {
										Sprites.draw(g, effectsB[0], this.posX2 + 19, this.posY2, 0, GameGraphics.BOTTOM | GameGraphics.HCENTER);
									}
									else if(this.handFrame == 1) {
										Sprites.draw(g, effectsB[1], this.posX2 + 15, this.posY2, 0, GameGraphics.BOTTOM | GameGraphics.HCENTER);
									}
									else if(this.handFrame == 2) {
										Sprites.draw(g, effectsB[2], this.posX2 + 15, this.posY2, 0, GameGraphics.BOTTOM | GameGraphics.HCENTER);
									}
									else {
										Sprites.draw(g, effectsB[3], this.posX2 + 14, this.posY2, 0, GameGraphics.BOTTOM | GameGraphics.HCENTER);
									}

									if(this.handFrame == 0) {
										Sprites.draw(g, effectsB[0], this.posX2 - 22, this.posY2, 0, GameGraphics.BOTTOM | GameGraphics.HCENTER);
									}
									else if(this.handFrame == 1) {
										Sprites.draw(g, effectsB[1], this.posX2 - 25, this.posY2, 0, GameGraphics.BOTTOM | GameGraphics.HCENTER);
									}
									else if(this.handFrame == 2) {
										Sprites.draw(g, effectsB[2], this.posX2 - 26, this.posY2, 0, GameGraphics.BOTTOM | GameGraphics.HCENTER);
									}
									else {
										Sprites.draw(g, effectsB[3], this.posX2 - 27, this.posY2, 0, GameGraphics.BOTTOM | GameGraphics.HCENTER);
									}
								}
								else if(this.state == 2) {
									Sprites.draw(g, bob == 0 ? 2068 : 2069, this.posX2, this.posY2, 0, GameGraphics.BOTTOM | GameGraphics.HCENTER);
									if(this.handFrame == 0) {
										Sprites.draw(g, effectsB[0], this.posX2 + 19, this.posY2, 0, GameGraphics.BOTTOM | GameGraphics.HCENTER);
									}
									else if(this.handFrame == 1) {
										Sprites.draw(g, effectsB[1], this.posX2 + 15, this.posY2, 0, GameGraphics.BOTTOM | GameGraphics.HCENTER);
									}
									else if(this.handFrame == 2) {
										Sprites.draw(g, effectsB[2], this.posX2 + 15, this.posY2, 0, GameGraphics.BOTTOM | GameGraphics.HCENTER);
									}
									else {
										Sprites.draw(g, effectsB[3], this.posX2 + 14, this.posY2, 0, GameGraphics.BOTTOM | GameGraphics.HCENTER);
									}

									if(this.handFrame == 0) {
										Sprites.draw(g, effectsB[0], this.posX2 - 22, this.posY2, 0, GameGraphics.BOTTOM | GameGraphics.HCENTER);
									}
									else if(this.handFrame == 1) {
										Sprites.draw(g, effectsB[1], this.posX2 - 25, this.posY2, 0, GameGraphics.BOTTOM | GameGraphics.HCENTER);
									}
									else if(this.handFrame == 2) {
										Sprites.draw(g, effectsB[2], this.posX2 - 26, this.posY2, 0, GameGraphics.BOTTOM | GameGraphics.HCENTER);
									}
									else {
										Sprites.draw(g, effectsB[3], this.posX2 - 27, this.posY2, 0, GameGraphics.BOTTOM | GameGraphics.HCENTER);
									}
								}

								// Unlike the lower-upgrade branches, this one also shifts the body
								// by offsetX2 * facing2 and offsetY2, and applies bob inside that
								// y sum.
								Sprites.draw(g, this.frameForHead(), this.posX2 + shiftX + this.offsetX * this.facing2, this.offsetY + (this.posY2 - ANIMATION_FRAMES[0][0][2] + headSet.frames[ANIMATION_FRAMES[0][0][0]].dy - 12 + bob), 0, GameGraphics.BOTTOM | GameGraphics.RIGHT);
								Sprites.draw(g, this.getBodyFrame(), this.posX2 + this.offsetX2 * this.facing2, this.offsetY2 + (this.posY2 - Sprites.height(this.getSpriteFrame()) - 8 + bob), 0, GameGraphics.BOTTOM | GameGraphics.HCENTER);
							}
							else {
								// The mirrored first-copy offsets are not exact negations of the
								// right-facing ones. State 3 uses -19, -16, -15, -14 against +19,
								// +15, +15, +14, and states 4 and 2 use -21 to -16. The second
								// copies mirror exactly, at +22 to +27.
								if(this.state == 3) {
									Sprites.draw(g, 2070, this.posX2, this.posY2 + 2, 2, GameGraphics.BOTTOM | GameGraphics.HCENTER);
									if(this.handFrame == 0) {
										Sprites.draw(g, effectsB[0], this.posX2 - 19, this.posY2 - 18, 2, GameGraphics.BOTTOM | GameGraphics.HCENTER);
									}
									else if(this.handFrame == 1) {
										Sprites.draw(g, effectsB[1], this.posX2 - 16, this.posY2 - 18, 2, GameGraphics.BOTTOM | GameGraphics.HCENTER);
									}
									else if(this.handFrame == 2) {
										Sprites.draw(g, effectsB[2], this.posX2 - 15, this.posY2 - 18, 2, GameGraphics.BOTTOM | GameGraphics.HCENTER);
									}
									else {
										Sprites.draw(g, effectsB[3], this.posX2 - 14, this.posY2 - 18, 2, GameGraphics.BOTTOM | GameGraphics.HCENTER);
									}

									if(this.handFrame == 0) {
										Sprites.draw(g, effectsB[0], this.posX2 + 22, this.posY2, 2, GameGraphics.BOTTOM | GameGraphics.HCENTER);
									}
									else if(this.handFrame == 1) {
										Sprites.draw(g, effectsB[1], this.posX2 + 25, this.posY2, 2, GameGraphics.BOTTOM | GameGraphics.HCENTER);
									}
									else if(this.handFrame == 2) {
										Sprites.draw(g, effectsB[2], this.posX2 + 26, this.posY2, 2, GameGraphics.BOTTOM | GameGraphics.HCENTER);
									}
									else {
										Sprites.draw(g, effectsB[3], this.posX2 + 27, this.posY2, 2, GameGraphics.BOTTOM | GameGraphics.HCENTER);
									}
								}
								else if(this.state == 4) {
									Sprites.draw(g, bob == 0 ? 2068 : 2069, this.posX2, this.posY2, 2, GameGraphics.BOTTOM | GameGraphics.HCENTER);
									if(this.handFrame == 0) {
										Sprites.draw(g, effectsB[0], this.posX2 - 21, this.posY2, 2, GameGraphics.BOTTOM | GameGraphics.HCENTER);
									}
									else if(this.handFrame == 1) {
										Sprites.draw(g, effectsB[1], this.posX2 - 18, this.posY2, 2, GameGraphics.BOTTOM | GameGraphics.HCENTER);
									}
									else if(this.handFrame == 2) {
										Sprites.draw(g, effectsB[2], this.posX2 - 17, this.posY2, 2, GameGraphics.BOTTOM | GameGraphics.HCENTER);
									}
									else {
										Sprites.draw(g, effectsB[3], this.posX2 - 16, this.posY2, 2, GameGraphics.BOTTOM | GameGraphics.HCENTER);
									}

									if(this.handFrame == 0) {
										Sprites.draw(g, effectsB[0], this.posX2 + 22, this.posY2, 2, GameGraphics.BOTTOM | GameGraphics.HCENTER);
									}
									else if(this.handFrame == 1) {
										Sprites.draw(g, effectsB[1], this.posX2 + 25, this.posY2, 2, GameGraphics.BOTTOM | GameGraphics.HCENTER);
									}
									else if(this.handFrame == 2) {
										Sprites.draw(g, effectsB[2], this.posX2 + 26, this.posY2, 2, GameGraphics.BOTTOM | GameGraphics.HCENTER);
									}
									else {
										Sprites.draw(g, effectsB[3], this.posX2 + 27, this.posY2, 2, GameGraphics.BOTTOM | GameGraphics.HCENTER);
									}
								}
								else if(this.state == 2) {
									Sprites.draw(g, bob == 0 ? 2068 : 2069, this.posX2, this.posY2, 2, GameGraphics.BOTTOM | GameGraphics.HCENTER);
									if(this.handFrame == 0) {
										Sprites.draw(g, effectsB[0], this.posX2 - 21, this.posY2, 2, GameGraphics.BOTTOM | GameGraphics.HCENTER);
									}
									else if(this.handFrame == 1) {
										Sprites.draw(g, effectsB[1], this.posX2 - 18, this.posY2, 2, GameGraphics.BOTTOM | GameGraphics.HCENTER);
									}
									else if(this.handFrame == 2) {
										Sprites.draw(g, effectsB[2], this.posX2 - 17, this.posY2, 2, GameGraphics.BOTTOM | GameGraphics.HCENTER);
									}
									else {
										Sprites.draw(g, effectsB[3], this.posX2 - 16, this.posY2, 2, GameGraphics.BOTTOM | GameGraphics.HCENTER);
									}

									if(this.handFrame == 0) {
										Sprites.draw(g, effectsB[0], this.posX2 + 22, this.posY2, 2, GameGraphics.BOTTOM | GameGraphics.HCENTER);
									}
									else if(this.handFrame == 1) {
										Sprites.draw(g, effectsB[1], this.posX2 + 25, this.posY2, 2, GameGraphics.BOTTOM | GameGraphics.HCENTER);
									}
									else if(this.handFrame == 2) {
										Sprites.draw(g, effectsB[2], this.posX2 + 26, this.posY2, 2, GameGraphics.BOTTOM | GameGraphics.HCENTER);
									}
									else {
										Sprites.draw(g, effectsB[3], this.posX2 + 27, this.posY2, 2, GameGraphics.BOTTOM | GameGraphics.HCENTER);
									}
								}

								Sprites.draw(g, this.frameForHead(), this.posX2 + shiftX + this.offsetX * this.facing2, this.offsetY + (this.posY2 - ANIMATION_FRAMES[0][0][2] + headSet.frames[ANIMATION_FRAMES[0][0][0]].dy - 12 + bob), 2, GameGraphics.BOTTOM | GameGraphics.RIGHT);
								Sprites.draw(g, this.getBodyFrame(), this.posX2 + this.offsetX2 * this.facing2, this.offsetY2 + (this.posY2 - Sprites.height(this.getSpriteFrame()) - 8 + bob), 2, GameGraphics.BOTTOM | GameGraphics.HCENTER);
							}
						}
					}
				}
				else if(this.alarmed) {
					// The alarmed drawing: regenTick cycles through effectsC's length in the same
					// way the other counters cycle through theirs.
					int[] effectsC = this.getEffectIdsC();
					if(effectsC != null) {
						++this.regenTick;
						if(this.regenTick >= effectsC.length) {
							this.regenTick = 0;
						}
					}

					// lift raises the whole figure during states 2 and 10. Example: at tick 20, 20
					// % 12 = 8, giving frameIndex 2 and lift 4; at tick 11 the result is
					// frameIndex 3 and lift 2. States 1 and 6 take frameIndex from tick % 20 > 12
					// and set lift to -frameIndex, so lift is 0 or -1 there.
					int lift;
					if(this.state == 1 || this.state == 6) {
						this.frameIndex = ((MainCanvas.tick % 20 > 12) ? 1 : 0);
						lift = -this.frameIndex;
					}
					else if(this.state == 2 || this.state == 10) {
						if(MainCanvas.tick % 12 <= 3) {
							this.frameIndex = 0;
							lift = 0;
						}
						else if(MainCanvas.tick % 12 <= 6) {
							this.frameIndex = 1;
							lift = 2;
						}
						else if(MainCanvas.tick % 12 <= 9) {
							this.frameIndex = 2;
							lift = 4;
						}
						else {
							this.frameIndex = 3;
							lift = 2;
						}
					}
					else {
						lift = 0;
					}

					// These four-entry arrays are indexed by frameIndex in states 2 and 10. The
					// two spark arrays give the spark's y for each frame, one for each facing.
					int[] mountFrames = new int[] { 2050, 2053, 2049, 2052 };
					int[] glowFrames = new int[] { 2075, 2078, 2074, 2079 };
					int[] sparkYRight = new int[] { this.posY2 - 22, this.posY2 - 23, this.posY2 - 22, this.posY2 - 23 };
					int[] sparkYLeft = new int[] { this.posY2 - 22, this.posY2 - 23, this.posY2 - 22, this.posY2 - 22 };
					// State 3 raises the head and body 5 pixels and shifts them by -5 * facing2.
					// Every other state shifts them by -3 * facing2 with no raise.
					int raise;
					int shiftX;
					if(this.state == 3) {
						shiftX = this.facing2 * -5;
						raise = 5;
					}
					else {
						shiftX = this.facing2 * -3;
						raise = 0;
					}
					// For template 523 the part from row 3 is drawn first, then a sprite chosen by
					// state, then the head and body on top. A state outside 1, 2, 3, 4, 6 and 10
					// skips the middle sprite.
					if(this.slots[4].template.id == 523) {
						if(this.facing2 == 1) {
							// Placed exactly as in the default drawing but 10 pixels higher.
							// Anchor 0 is used here, and 24 in the mirrored call.
							Sprites.draw(g, backSet.frames[ANIMATION_FRAMES[this.animIndex][3][0]].id, this.posX2 + ANIMATION_FRAMES[this.animIndex][3][1] + backSet.frames[ANIMATION_FRAMES[this.animIndex][3][0]].dx, this.posY2 - ANIMATION_FRAMES[this.animIndex][3][2] + backSet.frames[ANIMATION_FRAMES[this.animIndex][3][0]].dy - 10, 0, 0);
							if(this.state == 3) {
								Sprites.draw(g, 2051, this.posX2, this.posY2, 0, GameGraphics.BOTTOM | GameGraphics.HCENTER);
							}
							else if(this.state == 4) {
								Sprites.draw(g, 2052, this.posX2, this.posY2, 0, GameGraphics.BOTTOM | GameGraphics.HCENTER);
							}
							else if(this.state == 1 || this.state == 6) {
								Sprites.draw(g, this.frameIndex == 0 ? 2047 : 2048, this.posX2, this.posY2, 0, GameGraphics.BOTTOM | GameGraphics.HCENTER);
							}
							else if(this.state == 2 || this.state == 10) {
								// The frame sprite rises by lift, matching the lift that is
								// subtracted from the head and body below.
								Sprites.draw(g, mountFrames[this.frameIndex], this.posX2, this.posY2 - lift, 0, GameGraphics.BOTTOM | GameGraphics.HCENTER);
							}

							Sprites.draw(g, this.frameForHead(), this.posX2 + shiftX + this.offsetX * this.facing2, this.offsetY + (this.posY2 - ANIMATION_FRAMES[0][0][2] + headSet.frames[ANIMATION_FRAMES[0][0][0]].dy - 12 - raise - lift), 0, GameGraphics.BOTTOM | GameGraphics.RIGHT);
							// The body sits 9 pixels above the getSpriteFrame height, rather than
							// the 8 used when attacking, is raised by raise and lift, and shifts
							// by shiftX.
							Sprites.draw(g, this.getBodyFrame(), shiftX + this.posX2, this.posY2 - Sprites.height(this.getSpriteFrame()) - 9 - raise - lift, 0, GameGraphics.BOTTOM | GameGraphics.HCENTER);
						}
						else {
							Sprites.draw(g, backSet.frames[ANIMATION_FRAMES[this.animIndex][3][0]].id, this.posX2 - ANIMATION_FRAMES[this.animIndex][3][1] - backSet.frames[ANIMATION_FRAMES[this.animIndex][3][0]].dx, this.posY2 - ANIMATION_FRAMES[this.animIndex][3][2] + backSet.frames[ANIMATION_FRAMES[this.animIndex][3][0]].dy - 10, 2, 24);
							if(this.state == 3) {
								Sprites.draw(g, 2051, this.posX2, this.posY2, 2, GameGraphics.BOTTOM | GameGraphics.HCENTER);
							}
							else if(this.state == 4) {
								Sprites.draw(g, 2052, this.posX2, this.posY2, 2, GameGraphics.BOTTOM | GameGraphics.HCENTER);
							}
							else if(this.state == 1 || this.state == 6) {
								Sprites.draw(g, this.frameIndex == 0 ? 2047 : 2048, this.posX2, this.posY2, 2, GameGraphics.BOTTOM | GameGraphics.HCENTER);
							}
							else if(this.state == 2 || this.state == 10) {
								Sprites.draw(g, mountFrames[this.frameIndex], this.posX2, this.posY2 - lift, 2, GameGraphics.BOTTOM | GameGraphics.HCENTER);
							}

							Sprites.draw(g, this.frameForHead(), this.posX2 + shiftX + this.offsetX * this.facing2, this.offsetY + (this.posY2 - ANIMATION_FRAMES[0][0][2] + headSet.frames[ANIMATION_FRAMES[0][0][0]].dy - 12 - raise - lift), 2, GameGraphics.BOTTOM | GameGraphics.RIGHT);
							Sprites.draw(g, this.getBodyFrame(), shiftX + this.posX2, this.posY2 - Sprites.height(this.getSpriteFrame()) - 9 - raise - lift, 2, GameGraphics.BOTTOM | GameGraphics.HCENTER);
						}
					}
					else if(this.slots[4].template.id == 443) {
						this.slots[4].upgrade = 5;
						if(this.slots[4].upgrade >= 3) {
							if(this.facing2 == 1) {
								Sprites.draw(g, backSet.frames[ANIMATION_FRAMES[this.animIndex][3][0]].id, this.posX2 + ANIMATION_FRAMES[this.animIndex][3][1] + backSet.frames[ANIMATION_FRAMES[this.animIndex][3][0]].dx, this.posY2 - ANIMATION_FRAMES[this.animIndex][3][2] + backSet.frames[ANIMATION_FRAMES[this.animIndex][3][0]].dy - 10, 0, 0);
								if(this.state == 3) {
									Sprites.draw(g, 2077, this.posX2, this.posY2, 0, GameGraphics.BOTTOM | GameGraphics.HCENTER);
									// Each spark is a 3-by-3 region copied from World.effectImage
									// at source (0, cycle * 3) with no transform and anchor 0.
									// Facing right it sits at posX2 + 21: 30 pixels up in state 3,
									// 19 up in states 4, 1 and 6.
									g.drawRegion(World.effectImage, 0, this.cycle * 3, 3, 3, 0, this.posX2 + 21, this.posY2 - 30, 0);
								}
								else if(this.state == 4) {
									Sprites.draw(g, 2076, this.posX2, this.posY2, 0, GameGraphics.BOTTOM | GameGraphics.HCENTER);
									g.drawRegion(World.effectImage, 0, this.cycle * 3, 3, 3, 0, this.posX2 + 21, this.posY2 - 19, 0);
								}
								else if(this.state == 1 || this.state == 6) {
									Sprites.draw(g, this.frameIndex == 0 ? 2072 : 2073, this.posX2, this.posY2, 0, GameGraphics.BOTTOM | GameGraphics.HCENTER);
									g.drawRegion(World.effectImage, 0, this.cycle * 3, 3, 3, 0, this.posX2 + 21, this.posY2 - 19, 0);
								}
								else if(this.state == 2 || this.state == 10) {
									Sprites.draw(g, glowFrames[this.frameIndex], this.posX2, this.posY2 - lift, 0, GameGraphics.BOTTOM | GameGraphics.HCENTER);
									// In states 2 and 10 the spark's y follows frameIndex.
									// Example: frameIndex 1 gives posY2 - 23.
									g.drawRegion(World.effectImage, 0, this.cycle * 3, 3, 3, 0, this.posX2 + 21, sparkYRight[this.frameIndex], 0);
								}

								Sprites.draw(g, this.frameForHead(), this.posX2 + shiftX + this.offsetX * this.facing2, this.offsetY + (this.posY2 - ANIMATION_FRAMES[0][0][2] + headSet.frames[ANIMATION_FRAMES[0][0][0]].dy - 12 - raise - lift), 0, GameGraphics.BOTTOM | GameGraphics.RIGHT);
								Sprites.draw(g, this.getBodyFrame(), shiftX + this.posX2, this.posY2 - Sprites.height(this.getSpriteFrame()) - 9 - raise - lift, 0, GameGraphics.BOTTOM | GameGraphics.HCENTER);
							}
							else {
								Sprites.draw(g, backSet.frames[ANIMATION_FRAMES[this.animIndex][3][0]].id, this.posX2 - ANIMATION_FRAMES[this.animIndex][3][1] - backSet.frames[ANIMATION_FRAMES[this.animIndex][3][0]].dx, this.posY2 - ANIMATION_FRAMES[this.animIndex][3][2] + backSet.frames[ANIMATION_FRAMES[this.animIndex][3][0]].dy - 10, 2, 24);
								if(this.state == 3) {
									Sprites.draw(g, 2077, this.posX2, this.posY2, 2, GameGraphics.BOTTOM | GameGraphics.HCENTER);
									// The mirrored spark goes at posX2 - 23 in state 3 and posX2 -
									// 24 in the other states, and sits 20 rather than 19 pixels up
									// in states 4, 1 and 6.
									g.drawRegion(World.effectImage, 0, this.cycle * 3, 3, 3, 0, this.posX2 - 23, this.posY2 - 30, 0);
								}
								else if(this.state == 4) {
									Sprites.draw(g, 2076, this.posX2, this.posY2, 2, GameGraphics.BOTTOM | GameGraphics.HCENTER);
									g.drawRegion(World.effectImage, 0, this.cycle * 3, 3, 3, 0, this.posX2 - 24, this.posY2 - 20, 0);
								}
								else if(this.state == 1 || this.state == 6) {
									Sprites.draw(g, this.frameIndex == 0 ? 2072 : 2073, this.posX2, this.posY2, 2, GameGraphics.BOTTOM | GameGraphics.HCENTER);
									g.drawRegion(World.effectImage, 0, this.cycle * 3, 3, 3, 0, this.posX2 - 24, this.posY2 - 20, 0);
								}
								else if(this.state == 2 || this.state == 10) {
									Sprites.draw(g, glowFrames[this.frameIndex], this.posX2, this.posY2 - lift, 2, GameGraphics.BOTTOM | GameGraphics.HCENTER);
									g.drawRegion(World.effectImage, 0, this.cycle * 3, 3, 3, 0, this.posX2 - 24, sparkYLeft[this.frameIndex], 0);
								}

								Sprites.draw(g, this.frameForHead(), this.posX2 + shiftX + this.offsetX * this.facing2, this.offsetY + (this.posY2 - ANIMATION_FRAMES[0][0][2] + headSet.frames[ANIMATION_FRAMES[0][0][0]].dy - 12 - raise - lift), 2, GameGraphics.BOTTOM | GameGraphics.RIGHT);
								Sprites.draw(g, this.getBodyFrame(), shiftX + this.posX2, this.posY2 - Sprites.height(this.getSpriteFrame()) - 9 - raise - lift, 2, GameGraphics.BOTTOM | GameGraphics.HCENTER);
							}
						}
						else if(this.facing2 == 1) {
							Sprites.draw(g, backSet.frames[ANIMATION_FRAMES[this.animIndex][3][0]].id, this.posX2 + ANIMATION_FRAMES[this.animIndex][3][1] + backSet.frames[ANIMATION_FRAMES[this.animIndex][3][0]].dx, this.posY2 - ANIMATION_FRAMES[this.animIndex][3][2] + backSet.frames[ANIMATION_FRAMES[this.animIndex][3][0]].dy - 10, 0, 0);
							if(this.state == 3) {
								Sprites.draw(g, 1716, this.posX2, this.posY2, 0, GameGraphics.BOTTOM | GameGraphics.HCENTER);
							}
							else if(this.state == 4) {
								Sprites.draw(g, 1717, this.posX2, this.posY2, 0, GameGraphics.BOTTOM | GameGraphics.HCENTER);
							}
							else if(this.state == 1 || this.state == 6) {
								Sprites.draw(g, this.frameIndex == 0 ? 1712 : 1713, this.posX2, this.posY2, 0, GameGraphics.BOTTOM | GameGraphics.HCENTER);
							}
							else if(this.state == 2 || this.state == 10) {
								Sprites.draw(g, this.frameIds[this.frameIndex], this.posX2, this.posY2 - lift, 0, GameGraphics.BOTTOM | GameGraphics.HCENTER);
							}

							Sprites.draw(g, this.frameForHead(), this.posX2 + shiftX + this.offsetX * this.facing2, this.offsetY + (this.posY2 - ANIMATION_FRAMES[0][0][2] + headSet.frames[ANIMATION_FRAMES[0][0][0]].dy - 12 - raise - lift), 0, GameGraphics.BOTTOM | GameGraphics.RIGHT);
							Sprites.draw(g, this.getBodyFrame(), shiftX + this.posX2, this.posY2 - Sprites.height(this.getSpriteFrame()) - 9 - raise - lift, 0, GameGraphics.BOTTOM | GameGraphics.HCENTER);
						}
						else {
							Sprites.draw(g, backSet.frames[ANIMATION_FRAMES[this.animIndex][3][0]].id, this.posX2 - ANIMATION_FRAMES[this.animIndex][3][1] - backSet.frames[ANIMATION_FRAMES[this.animIndex][3][0]].dx, this.posY2 - ANIMATION_FRAMES[this.animIndex][3][2] + backSet.frames[ANIMATION_FRAMES[this.animIndex][3][0]].dy - 10, 2, 24);
							if(this.state == 3) {
								Sprites.draw(g, 1716, this.posX2, this.posY2, 2, GameGraphics.BOTTOM | GameGraphics.HCENTER);
							}
							else if(this.state == 4) {
								Sprites.draw(g, 1717, this.posX2, this.posY2, 2, GameGraphics.BOTTOM | GameGraphics.HCENTER);
							}
							else if(this.state == 1 || this.state == 6) {
								Sprites.draw(g, this.frameIndex == 0 ? 1712 : 1713, this.posX2, this.posY2, 2, GameGraphics.BOTTOM | GameGraphics.HCENTER);
							}
							else if(this.state == 2 || this.state == 10) {
								Sprites.draw(g, this.frameIds[this.frameIndex], this.posX2, this.posY2 - lift, 2, GameGraphics.BOTTOM | GameGraphics.HCENTER);
							}

							Sprites.draw(g, this.frameForHead(), this.posX2 + shiftX + this.offsetX * this.facing2, this.offsetY + (this.posY2 - ANIMATION_FRAMES[0][0][2] + headSet.frames[ANIMATION_FRAMES[0][0][0]].dy - 12 - raise - lift), 2, GameGraphics.BOTTOM | GameGraphics.RIGHT);
							Sprites.draw(g, this.getBodyFrame(), shiftX + this.posX2, this.posY2 - Sprites.height(this.getSpriteFrame()) - 9 - raise - lift, 2, GameGraphics.BOTTOM | GameGraphics.HCENTER);
						}
					}
				}
				else if(this.facing2 == 1) {
					// The extra sprite at lastX, lastY uses transform 2 even on this side. Upgrade
					// below 3 picks the first sprite of each pair.
					if(this.showLastMount && !this.attacking && !this.alarmed) {
						if(this.slots[4].template.id == 485) {
							if(this.slots[4].upgrade < 3) {
								Sprites.draw(g, 1709, this.lastX, this.lastY, 2, GameGraphics.BOTTOM | GameGraphics.HCENTER);
							}
							else {
								Sprites.draw(g, 2056, this.lastX, this.lastY, 2, GameGraphics.BOTTOM | GameGraphics.HCENTER);
							}
						}
						else if(this.slots[4].template.id == 524) {
							if(this.slots[4].upgrade < 3) {
								Sprites.draw(g, 2067, this.lastX, this.lastY, 2, GameGraphics.BOTTOM | GameGraphics.HCENTER);
							}
							else {
								Sprites.draw(g, 2071, this.lastX, this.lastY, 2, GameGraphics.BOTTOM | GameGraphics.HCENTER);
							}
						}
					}

					// The icon's x offset from posX2 depends on energy: 0 gives -14, 1 gives -22,
					// 2 gives -25, and 3 or more gives -22. It is anchored TOP | RIGHT, 18 pixels
					// above posY2.
					if(iconIds != null) {
						if(this.energy == 0) {
							Sprites.draw(g, iconIds[this.energy], this.posX2 - 14, this.posY2 - 18, 0, GameGraphics.TOP | GameGraphics.RIGHT);
						}
						else if(this.energy == 1) {
							Sprites.draw(g, iconIds[this.energy], this.posX2 - 22, this.posY2 - 18, 0, GameGraphics.TOP | GameGraphics.RIGHT);
						}
						else if(this.energy == 2) {
							Sprites.draw(g, iconIds[this.energy], this.posX2 - 25, this.posY2 - 18, 0, GameGraphics.TOP | GameGraphics.RIGHT);
						}
						else {
							Sprites.draw(g, iconIds[this.energy], this.posX2 - 22, this.posY2 - 18, 0, GameGraphics.TOP | GameGraphics.RIGHT);
						}
					}

					// Parts go in the order row 3, row 1, status icon, row 0, row 2, so each later
					// part covers the earlier ones. x is posX2 plus the field-1 offset plus the
					// frame's dx. Example: posX2 24, offset 3 and dx 2 give 29; the mirrored side
					// gives 24 - 3 - 2 = 19.
					Sprites.draw(g, backSet.frames[ANIMATION_FRAMES[this.animIndex][3][0]].id, this.posX2 + ANIMATION_FRAMES[this.animIndex][3][1] + backSet.frames[ANIMATION_FRAMES[this.animIndex][3][0]].dx, this.posY2 - ANIMATION_FRAMES[this.animIndex][3][2] + backSet.frames[ANIMATION_FRAMES[this.animIndex][3][0]].dy, 0, 0);
					Sprites.draw(g, bodySet.frames[ANIMATION_FRAMES[this.animIndex][1][0]].id, this.posX2 + ANIMATION_FRAMES[this.animIndex][1][1] + bodySet.frames[ANIMATION_FRAMES[this.animIndex][1][0]].dx, this.posY2 - ANIMATION_FRAMES[this.animIndex][1][2] + bodySet.frames[ANIMATION_FRAMES[this.animIndex][1][0]].dy, 0, 0);
					// Outside state 2 a status icon goes between the body and the head. State 2
					// skips it and instead calls drawFrame and drawEffectIcon after the legs.
					if(this.state != 2) {
						this.drawStatusIcon(g, this.posX2 + 7, this.posY2 - 2);
					}

					Sprites.draw(g, headSet.frames[ANIMATION_FRAMES[this.animIndex][0][0]].id, this.posX2 + ANIMATION_FRAMES[this.animIndex][0][1] + headSet.frames[ANIMATION_FRAMES[this.animIndex][0][0]].dx, this.posY2 - ANIMATION_FRAMES[this.animIndex][0][2] + headSet.frames[ANIMATION_FRAMES[this.animIndex][0][0]].dy, 0, 0);
					Sprites.draw(g, legSet.frames[ANIMATION_FRAMES[this.animIndex][2][0]].id, this.posX2 + ANIMATION_FRAMES[this.animIndex][2][1] + legSet.frames[ANIMATION_FRAMES[this.animIndex][2][0]].dx, this.posY2 - ANIMATION_FRAMES[this.animIndex][2][2] + legSet.frames[ANIMATION_FRAMES[this.animIndex][2][0]].dy, 0, 0);
					if(this.state == 2) {
						this.drawFrame(g, this.posX2 - 14, this.posY2 - 2);
						this.drawEffectIcon(g, this.posX2 + 7, this.posY2 - 1);
					}
					else {
						this.drawStatusIcon(g, this.posX2 - 7, this.posY2 - 2);
						this.drawEffectIcon(g, this.posX2 + 11, this.posY2 - 2);
					}
				}
				else {
					if(this.showLastMount && !this.attacking && !this.alarmed) {
						if(this.slots[4].template.id == 485) {
							if(this.slots[4].upgrade < 3) {
								Sprites.draw(g, 1709, this.lastX, this.lastY, 2, GameGraphics.BOTTOM | GameGraphics.HCENTER);
							}
							else {
								Sprites.draw(g, 2056, this.lastX, this.lastY, 2, GameGraphics.BOTTOM | GameGraphics.HCENTER);
							}
						}
						else if(this.slots[4].template.id == 524) {
							if(this.slots[4].upgrade < 3) {
								Sprites.draw(g, 2067, this.lastX, this.lastY, 2, GameGraphics.BOTTOM | GameGraphics.HCENTER);
							}
							else {
								Sprites.draw(g, 2071, this.lastX, this.lastY, 2, GameGraphics.BOTTOM | GameGraphics.HCENTER);
							}
						}
					}

					// The mirrored energy icon always sits at posX2 - 7, 18 pixels up, whatever
					// the value of energy.
					if(iconIds != null) {
						if(this.energy == 0) {
							Sprites.draw(g, iconIds[this.energy], this.posX2 - 7, this.posY2 - 18, 2, GameGraphics.TOP | GameGraphics.RIGHT);
						}
						else if(this.energy == 1) {
							Sprites.draw(g, iconIds[this.energy], this.posX2 - 7, this.posY2 - 18, 2, GameGraphics.TOP | GameGraphics.RIGHT);
						}
						else if(this.energy == 2) {
							Sprites.draw(g, iconIds[this.energy], this.posX2 - 7, this.posY2 - 18, 2, GameGraphics.TOP | GameGraphics.RIGHT);
						}
						else {
							Sprites.draw(g, iconIds[this.energy], this.posX2 - 7, this.posY2 - 18, 2, GameGraphics.TOP | GameGraphics.RIGHT);
						}
					}

					// The mirrored parts subtract both the field-1 offset and dx from posX2, keep
					// the same y, and use transform 2 with anchor 24.
					Sprites.draw(g, backSet.frames[ANIMATION_FRAMES[this.animIndex][3][0]].id, this.posX2 - ANIMATION_FRAMES[this.animIndex][3][1] - backSet.frames[ANIMATION_FRAMES[this.animIndex][3][0]].dx, this.posY2 - ANIMATION_FRAMES[this.animIndex][3][2] + backSet.frames[ANIMATION_FRAMES[this.animIndex][3][0]].dy, 2, 24);
					Sprites.draw(g, bodySet.frames[ANIMATION_FRAMES[this.animIndex][1][0]].id, this.posX2 - ANIMATION_FRAMES[this.animIndex][1][1] - bodySet.frames[ANIMATION_FRAMES[this.animIndex][1][0]].dx, this.posY2 - ANIMATION_FRAMES[this.animIndex][1][2] + bodySet.frames[ANIMATION_FRAMES[this.animIndex][1][0]].dy, 2, 24);
					if(this.state != 2) {
						this.drawStatusIcon(g, this.posX2 - 7, this.posY2 - 2);
					}

					Sprites.draw(g, headSet.frames[ANIMATION_FRAMES[this.animIndex][0][0]].id, this.posX2 - ANIMATION_FRAMES[this.animIndex][0][1] - headSet.frames[ANIMATION_FRAMES[this.animIndex][0][0]].dx, this.posY2 - ANIMATION_FRAMES[this.animIndex][0][2] + headSet.frames[ANIMATION_FRAMES[this.animIndex][0][0]].dy, 2, 24);
					Sprites.draw(g, legSet.frames[ANIMATION_FRAMES[this.animIndex][2][0]].id, this.posX2 - ANIMATION_FRAMES[this.animIndex][2][1] - legSet.frames[ANIMATION_FRAMES[this.animIndex][2][0]].dx, this.posY2 - ANIMATION_FRAMES[this.animIndex][2][2] + legSet.frames[ANIMATION_FRAMES[this.animIndex][2][0]].dy, 2, 24);
					if(this.state == 2) {
						// The mirrored state-2 extras swap sides: drawFrame goes at posX2 + 14 and
						// drawEffectIcon at posX2 - 3.
						this.drawFrame(g, this.posX2 + 14, this.posY2 - 2);
						this.drawEffectIcon(g, this.posX2 - 3, this.posY2 - 2);
					}
					else {
						this.drawStatusIcon(g, this.posX2 + 5, this.posY2 - 2);
						this.drawEffectIcon(g, this.posX2 - 7, this.posY2 - 2);
					}
				}
			}

			// The aura is drawn last, over everything else, in every mode including state 14 and
			// dead, provided nothing earlier threw.
			if(this.hasAura) {
				Sprites.draw(g, 290, this.posX2, this.posY2, 0, GameGraphics.BOTTOM | GameGraphics.HCENTER);
			}
		}
		catch(Exception ignored) {
			// a frame that fails to draw is skipped
		}
	}
}
