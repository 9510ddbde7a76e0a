/*
 * Models one computer-controlled map unit as a tick-driven state machine together with its
 * renderer. update() runs once per tick while isRenderable() holds and switches on state: 6 drops
 * to homeY, 5 calls updateMovement, 1 falls and can deactivate, 4 rests, 3 runs updateChase, 2
 * runs updateIdle and 7 runs updateHitRecoil, while state 0 keeps the unit inactive and hidden.
 * Outside callers steer it: setCharTarget and setItemTarget start a chase in state 3, triggerHit
 * starts a recoil in state 7, and kill zeroes hp and starts the fall either at once or when the
 * recoil or the next movement tick ends. Every instance shares the static sprites table indexed by
 * typeId, and draw() reads the same fields to pick frames, mirror by direction and add the HP bar
 * and status overlays.
 */
package app.ui2;

import android.graphics.Bitmap;
import java.util.Vector;
import app.core.ItemEntry;
import app.ui.Config;
import app.ui.TextStyle;
import assets.Piece;
import assets.PieceLayout;
import assets.SpriteDef;
import com.team.njonline.GameCanvas;
import com.team.njonline.Graphics;
import core.SpriteDrawer;
import core.Strings;
import fx.Projectiles;
import game.EffectManager;

public class Enemy {
   /**
    * Index into the shared sprites table. getSpriteDef() returns sprites[typeId]; the checks in
    * draw, update and fireAttackEffect compare typeId itself, while the strike code compares
    * getSpriteDef().id.
    */
   public int typeId;
   /**
    * Chase goal while targetKind is 1. Its x and y become the approach point, and within 24 by 15
    * px updateChase calls trigger() on it instead of firing a projectile.
    */
   public ItemEntry itemTarget;
   
   /**
    * Horizontal sign, +1 or -1. It multiplies the patrol step, and draw() passes transform 0 when
    * it is positive and the mirrored transform 2 otherwise.
    */
   public int direction = 1;
   /**
    * Vertical sign for flying kinds 4 and 5. updateMovement flips it to -1 below homeY + 24 and to
    * +1 above homeY minus 20 to 29 px.
    */
   public int verticalDir = 1;
   
   /**
    * Shared by every instance. The constructor dereferences sprites[typeId], so the table and that
    * entry must exist before a unit of that type is built.
    */
   public static SpriteDef[] sprites;
   
   /**
    * Selects the branch of update(). With 0, isRenderable() and isOnScreen() are false, so the
    * unit is neither updated nor drawn until something sets another state.
    */
   public int state;
   
   /**
    * Filled lazily by draw(): from frame 0 for ordinary units, and forced to 40 for heroes. The HP
    * bar and the status overlays are placed from width and height.
    */
   public int height;
   public int posX;
   public int posY;
   public int hp;
   public int maxHp;
   
   public int width;
   public int facing;
   /**
    * Per-state counter. It holds idle and rest tick counts in states 2 and 4, the signed vertical
    * speed added to posY in states 1 and 6, and the phase flag in state 3 (0 approach, 1 return).
    */
   public int stateTimer;
   /**
    * Stamped by kill(). draw() and the state-1 branch measure their 400, 800 and 1200 ms steps
    * from it.
    */
   private long killTime = 0;
   /**
    * Step into frameGroups or actionFrames for hero animation. setCharTarget resets it, and it is
    * wrapped or clamped at the group length.
    */
   private int animIndex = 0;
   /**
    * Both values are passed unchanged to Char.takeDamage and Projectiles.fire when a strike
    * resolves.
    */
   public int hpDamage;
   public int mpDamage;
   /**
    * 0 chases target and 1 chases itemTarget. Any other value makes updateChase approach the point
    * (0, 0).
    */
   public int targetKind;
   /**
    * Set by setCharTarget and cleared once a strike resolves. While it stays true, update()
    * delivers the damage as soon as the unit leaves state 3.
    */
   public boolean awaitingAttack = true;
   int behaviorId = 0;
   /**
    * Horizontal fall speed in state 1. In state 3 it instead counts approach ticks and forces a
    * strike once it passes 12.
    */
   public int velocityX;
   /**
    * Ticks left before another bounce is allowed in state 1. It is set to 16 after each bounce, so
    * one tile cannot bounce the unit again on every tick.
    */
   public int bounceTimer;
   /**
    * Index into the type's frames, or into layouts for heroes. isRenderable() requires it to lie
    * inside frames for non-heroes.
    */
   public int frame;
   public int homeY;
   /**
    * Centre of the patrol range (homeX ± halfWidth) and target of the return move in updateChase.
    * Both home values start at the spawn point.
    */
   public int homeX;
   /**
    * Recoil ticks left in state 7. triggerHit sets 4, and updateHitRecoil counts down to 0.
    */
   public int countdown;
   public short spawnX;
   public short spawnY;
   /**
    * Char struck in state 3 when targetKind is 0. update() also strikes it while a strike is still
    * pending.
    */
   public Char target;
   /**
    * Char whose facing decides the recoil push, the fall direction and the fall speed.
    * updateHitRecoil clears it when the recoil ends, and updateMovement reads it when killed is
    * set.
    */
   public Char attacker;
   public Vector queue = new Vector();
   /**
    * Per-unit variation: seed % 10 lengthens idling, seed % 5 lengthens resting and seed % 2 adds
    * a pixel of speed. A negative byte gives a negative Java remainder, so these shrink instead.
    */
   public byte seed;
   /**
    * Set by kill(). updateHitRecoil and updateMovement turn it into the falling state 1.
    */
   public boolean killed = false;
   /**
    * Only tiers 2 and 3 get their own HP bar colour in getHpColor.
    */
   public int tier;
   public byte maxTier;
   
   /**
    * Switches animation to frameGroups and actionFrames, drawing to piece layouts, and the strike
    * to per-sprite effects with a 48 px reach.
    */
   public boolean isHero;
   /**
    * Values 1 to 3 draw the matching Strings.statusIcons entry above the unit and enlarge the HP
    * bar.
    */
   public byte eliteLevel;
   byte[] directions = new byte[] { -1, 1};
   /**
    * Status flags that draw() shows as overlays. Shielded, burning and frozen also stop chase
    * movement, burning stops patrol movement entirely, and entering state 1 clears all five flags.
    */
   public boolean highlighted;
   public boolean shielded;
   public boolean glowing;
   public boolean burning;
   public boolean frozen;
   /**
    * While set, update() pulls this unit a quarter of the way toward it each tick. The pull ends
    * when they meet or when the linked unit goes inactive or falls.
    */
   public Enemy linkedUnit;
   public int level;
   /**
    * Damage shown for the last hit a character's skill landed on this unit.
    */
   public int damageTaken;
   /**
    * Point the unit is eased toward while it follows a character as its aiController.
    */
   public int targetX;
   public int targetY;
   
   
   /**
    * Starts the unit at its spawn point, with posX/posY, homeX/homeY and spawnX/spawnY all equal,
    * so the patrol range and the return point are centred there. A null sprites[typeId] makes this
    * throw NullPointerException.
    */
   public Enemy(byte seed, boolean highlighted, boolean shielded, boolean glowing, boolean burning, boolean frozen, int typeId, int tier, int hp,
           byte maxTier, int maxHp, short spawnXPos, short spawnYPos, byte state, byte eliteLevel, boolean isHero) {
       this.highlighted = highlighted;
       this.shielded = shielded;
       this.glowing = glowing;
       this.burning = burning;
       this.frozen = frozen;
       this.tier = tier;
       this.seed = seed;
       this.typeId = typeId;
       this.hp = hp;
       this.maxTier = maxTier;
       this.posX = spawnXPos;
       this.homeX = spawnXPos;
       this.spawnX = spawnXPos;
       this.posY = spawnYPos;
       this.homeY = spawnYPos;
       this.spawnY = spawnYPos;
       this.state = state;
       this.maxHp = maxHp;
       this.eliteLevel = eliteLevel;
       this.isHero = isHero;
       
       // Sprite frames are loaded lazily; an empty array marks a pending load
       if (sprites[typeId].frames == null) {
           // A zero-length array fails the frame < frames.length test for non-heroes, so
           // isRenderable() keeps them out of update and draw until real frames arrive. Heroes
           // skip that test.
           sprites[typeId].frames = new Bitmap[0];
           // Only the first unit of a type with null frames requests a load. Later units see the
           // non-null placeholder and skip the request.
           Config.getInstance().loadSprite(typeId);
       }

       
       this.maxHp = maxHp;
       this.eliteLevel = eliteLevel;
       
   }

   
   /**
    * Runs each tick in state 7. triggerHit sets countdown to 4, so the recoil frame shows for four
    * ticks: countdown goes 3, 2, 1, 0, and the fourth tick picks the next state.
    */
   private void updateHitRecoil() {
       // Heroes use recoil frame 4 for sprite 139, 12 for sprite 160 and 10 otherwise; other units
       // use 2. Sprite 141 is overridden to 13 in both cases.
       frame = isHero ? (getSpriteDef().id == 139 ? 4 : (getSpriteDef().id == 160 ? 12 : 10)) : 2;
       if (getSpriteDef().id == 141) {
           frame = 13;
       }
       
       countdown--;
       
	   if (countdown <= 0) {
	       // && binds tighter than ||. The unit falls when hp is 0, or when it has an attacker and
	       // has been killed. Otherwise it goes back to patrol.
	       if (attacker != null && killed || hp == 0) {
	           state = 1;
	           // The fall speed follows the attacker's facing shifted by 3. A facing of 1 gives 8
	           // px per tick; a unit killed by the server with no attacker is flung backwards.
	           velocityX = (attacker != null ? attacker.facing : -direction) << 3;
	           // State 1 increments stateTimer and then adds it to posY, so -5 gives a short hop.
	           // The unit moves -4, -3, -2, -1 and 0 px, then falls 1 px per tick faster each
	           // tick.
	           stateTimer = -5;
	           bounceTimer = 0;
	       } else {
	           // A surviving unit turns to face its attacker and patrols. If the attacker stands
	           // within 24 px, it idles in state 2 instead.
	           state = 5;
	           if (attacker != null) {
	               direction = -attacker.facing;
	               if (MathUtil.abs(posX - attacker.posX) < 24) {
	                   state = 2;
	               }
	           }
	           
	           bounceTimer = 0;
	           velocityX = 0;
	           stateTimer = 0;
	           countdown = 0;
	       }
	       
	       // The attacker is dropped, so a later recoil needs a new one to push or turn the unit.
	       attacker = null;
	   } else if (sprites[typeId].kind != 0 && attacker != null) {
	       // Unary minus applies before the shift, so the value is -2 * attacker.facing. Subtracting it
	       // pushes the unit 2 px per tick in the attacker's facing direction, but only while it
	       // is inside its home range.
	       int restoreDist = -attacker.facing << 1;
	       if (posX > homeX - sprites[typeId].halfWidth && posX < homeX + sprites[typeId].halfWidth) {
	           posX -= restoreDist;
	       }
	   }

   }
   
   /**
    * Runs in state 2. Kinds 0 to 3 leave for patrol (state 5) once stateTimer passes seed % 10 +
    * 10; with seed 7 that happens when stateTimer reaches 18. Other kinds stay idle without
    * counting.
    */
   private void updateIdle() {
       switch(sprites[typeId].kind){
       case 0:
       case 1:
       case 2:
       case 3:
           frame = 0;
           stateTimer++;
           if (stateTimer > seed % 10 + 10) {
               state = 5;
           }

           // Heroes show frame 1 only on ticks where tick % 101 is 0 or 1, a brief blink.
           if (isHero)
               frame = GameCanvas.tick % 101 > 1 ? 0 : 1;
           return;

       case 4:
       case 5:
           // Kinds 4 and 5 alternate frames 0 and 1 every two ticks and leave after seed % 3 + 1
           // ticks.
           frame = GameCanvas.tick % 4 > 1 ? 0 : 1;
           stateTimer++;
           if (stateTimer > seed % 3) {
               state = 5;
           }
           break;
       }
       
   }
   
   /**
    * Runs in state 3 in two phases. With stateTimer 0 the unit closes on its goal and strikes on
    * the first tick any strike condition holds, then sets stateTimer to 1. In phase 1 it eases
    * back home and goes idle there.
    */
   private void updateChase() {
       frame = GameCanvas.tick % 4 > 1 ? (sprites[typeId].kind == 5 ? 3 : 0) : 1;
       // These locals shadow the targetX and targetY fields, so chasing leaves those fields
       // untouched.
       int targetX;
       int targetY;
       if (stateTimer == 0) {
           
           if (targetKind == 0) {
               targetX = target.posX;
               targetY = target.posY;
           }
           
           else if (targetKind == 1) {
               targetX = itemTarget.x;
               targetY = itemTarget.y;
           } else {
               targetY = targetX = 0;
           }
           
           // Near the goal, and always for kind 0, the frame becomes the attack pose: 0 for
           // three-frame sprites and 3 otherwise.
           if (MathUtil.abs(targetX - posX) < 24 || MathUtil.abs(targetX - posX) < 5 || sprites[typeId].kind == 0) {
               if (sprites[typeId].frames.length == 3)
                   frame = 0;
               else
                   frame = 3;
           }
           
           if (isHero) {
        	   
        	   if (MathUtil.abs(targetX - posX) < 48 || MathUtil.abs(targetX - posX) < 10 || sprites[typeId].kind == 0) {
        		   if (sprites[typeId].frames.length == 3) {
                       frame = 0;
                   } else {
                       frame = 3;
                   }
        	   }
               // Heroes step through frameGroups[0] when within 48 px horizontally or 10 px
               // vertically, otherwise through frameGroups[1], wrapping to 0 at the end.
               animIndex++;
               if (MathUtil.abs(targetX - posX) < 48 || MathUtil.abs(targetY - posY) < 10) {
                   if (animIndex >= sprites[typeId].frameGroups[0].length) {
                       animIndex = 0;
                   }
                   frame = sprites[typeId].frameGroups[0][animIndex];
               } else {
                   if (animIndex >= sprites[typeId].frameGroups[1].length) {
                       animIndex = 0;
                   }
                   frame = sprites[typeId].frameGroups[1][animIndex];
               }
           }

           // Frame 3 sets stateTimer to 1. Because stateTimer == 1 is a strike condition below,
           // the strike fires on this same tick.
           if (frame == 3) {
               stateTimer = 1;
           }
           if (sprites[typeId].kind != 0 && !shielded && !burning && !frozen) {
               // Moves a third of the gap each tick with integer division. A 30 px gap becomes 20,
               // then 14, then 10, and the gap stops shrinking below 3 px.
               posX += (targetX - posX) / 3;
           }

           // Leaving the home range also forces the strike now and the return on the next tick, so
           // a chase cannot drag the unit far from home.
           if (posX > homeX + sprites[typeId].halfWidth) {
               stateTimer = 1;
           }

           if (posX < homeX - sprites[typeId].halfWidth) {
               stateTimer = 1;
           }
           if ((sprites[typeId].kind == 4 || sprites[typeId].kind == 5) && !shielded) {
               // Flyers close a twentieth of the vertical gap each tick, so gaps under 20 px do
               // not move them.
               posY += (targetY - posY) / 20;
           }

           // setCharTarget starts velocityX at 0, so it reaches 13 on the 13th approach tick and
           // forces a strike even if the goal is never reached.
           velocityX++;
           
           // && binds tighter than ||, so the strike fires in any of these cases: a hero is within
           // 48 by 15 px; any unit is within 12 by 12 px; velocityX exceeds 12; stateTimer is 1;
           // or sprite 166 or 167 reaches the second-last step of frameGroups[0].
           if  (isHero&&MathUtil.abs(targetX - posX) < 48 && MathUtil.abs(targetY - posY) < 15||
        		   MathUtil.abs(targetX - posX) < 12 && MathUtil.abs(targetY - posY) < 12 || velocityX > 12 ||
                   stateTimer == 1 || (sprites != null && sprites[typeId].frameGroups != null
                   && animIndex == sprites[typeId].frameGroups[0].length - 2 && (getSpriteDef().id == 166 || getSpriteDef().id == 167))) {
               // Setting phase 1 makes the strike fire once, and the next tick starts the return.
               stateTimer = 1;
               if (targetKind == 0) {
                   // A hero strikes directly within 48x15 px. Each sprite id adds its own effects,
                   // and the screen shake starts only when the target is the local player.
                   if(isHero&& MathUtil.abs(targetX - posX) < 48 && MathUtil.abs(targetY - posY) < 15) {
                    target.takeDamage(hpDamage, mpDamage,isHero,getSpriteDef().id);
                       awaitingAttack = false;
                       if (getSpriteDef().id == 114) {
                           EffectManager.add(79, target, 3);

                       } else if (getSpriteDef().id == 115) {
                           if(target==Char.getInstance()){
                           GameScreen.shakeMode = 1;
                           }
                           EffectManager.add(81, target.posX, homeY + Game.groundOffset, 2);
                           EffectManager.add(81, target.posX - 40, homeY + Game.groundOffset, 2);
                           EffectManager.add(81, target.posX + 40, homeY + Game.groundOffset, 2);

                       } else if (getSpriteDef().id == 116) {
                           if(target==Char.getInstance()){
                           GameScreen.shakeMode = 1;
                           }
                           // The side the target stands on selects between two effect ids here.
                           // Other branches pass (byte) -1 as a flip flag instead, so the effect
                           // points toward the target.
                           if (target.posX > posX) {
                               EffectManager.add(86, posX, posY - height / 2 + 5, 1);
                           } else {
                               EffectManager.add(88, posX, posY - height / 2 + 5, 1);
                           }
                           EffectManager.add(87, target.posX, target.posY - target.deepLimit / 2, 2);
                           EffectManager.add(87, target.posX - 40, target.posY - target.deepLimit / 2, 2);
                           EffectManager.add(87, target.posX + 40, target.posY - target.deepLimit / 2, 2);
                       } else if (getSpriteDef().id == 138) {
                           if (target.posX > posX) {
                               EffectManager.add(89, posX + width / 2, posY - height / 2 - 5, 1);
                           } else {
                               EffectManager.add(89, posX - width / 2, posY - height / 2 - 5, 1, (byte) -1);
                           }
                           EffectManager.add(90, target, 2);

                       } else if (getSpriteDef().id == 139) {
                           if(target==Char.getInstance()){
                           GameScreen.shakeMode = 1;
                           }
                           EffectManager.add(91, target, 2);
                       } else if (getSpriteDef().id == 140 || getSpriteDef().id == 161) {
                           if(target==Char.getInstance()){
                           GameScreen.shakeMode = 1;
                           }
                           EffectManager.add(112, target, 2);
                           EffectManager.add(109, target.posX - 40, target.posY - 40, 1);
                           EffectManager.add(109, target.posX + 40, target.posY - 40, 1);
                           EffectManager.add(109, target.posX - 20, target.posY, 2);
                           EffectManager.add(109, target.posX + 20, target.posY, 2);

                       } else if (getSpriteDef().id == 141 || getSpriteDef().id == 162) {
                           if (target.posX > posX) {
                               EffectManager.add(108, posX + width / 2, posY, 1);
                           } else {
                               EffectManager.add(108, posX - width / 2, posY, 1, (byte) -1);
                           }
                           EffectManager.add(122, posX, posY, 1, (byte) direction);
                           EffectManager.add(91, target, 1);

                       } else if (getSpriteDef().id == 144||getSpriteDef().id == 163) {
                           if(target==Char.getInstance()){
                           GameScreen.shakeMode = 1;
                           GameScreen.shakeTicks = 0;
                           }
                           EffectManager.add(112, target, 2);
                           EffectManager.add(109, target.posX - 40, target.posY - 40, 1);
                           EffectManager.add(109, target.posX + 40, target.posY - 40, 1);
                           EffectManager.add(109, target.posX - 20, target.posY, 2);
                           EffectManager.add(109, target.posX + 20, target.posY, 2);
                       }  else if (getSpriteDef().id == 160) {
                           if (target.posX > posX) {
                               EffectManager.add(123, posX + width / 2, posY - 5, 1);
                           } else {
                               EffectManager.add(123, posX - width / 2, posY - 5, 1, (byte) -1);
                           }
                           EffectManager.add(91, target, 1);

                       
                       } else if (getSpriteDef().id == 164||getSpriteDef().id == 165) {
                           if (target.posX > posX) {
                               EffectManager.add(125, posX + width / 2, posY, 1);
                           } else {
                               EffectManager.add(125, posX - width / 2, posY, 1, (byte) -1);
                           }
                           EffectManager.add(90, target, 1);

                       } else if (getSpriteDef().id == 166) {
                           if (target.posX > posX) {
                               EffectManager.add(125, posX + width / 2, posY, 1);
                           } else {
                               EffectManager.add(125, posX - width / 2, posY, 1, (byte) -1);
                           }

                       } else if (getSpriteDef().id == 167) {
                           if (target.posX > posX) {
                               EffectManager.add(108, posX + width / 2, posY, 1);
                           } else {
                               EffectManager.add(108, posX - width / 2, posY, 1, (byte) -1);
                           }

                       } 

                   } else {
                	   
                   
                   // Non-heroes hit directly within 24 by 15 px and otherwise attack at range. A
                   // hero gets here only beyond 48 by 15 px, so for a hero this direct-hit test
                   // never passes.
                   if(MathUtil.abs(targetX - posX) < 24 && MathUtil.abs(targetY - posY) < 15){
                       target.takeDamage(hpDamage, mpDamage,isHero,getSpriteDef().id);
                       awaitingAttack = false;
                   }else{
                	   
                       if (isHero) {
                           if (getSpriteDef().id == 114 || getSpriteDef().id == 115) {
                               // The launch x is posX when facing right and posX - 30 when facing
                               // left, because (direction - 1) * 15 is 0 or -30.
                               Projectiles.fire(posX + (direction - 1) * 15, posY - 20, isHero, eliteLevel, getSpriteDef().id, hpDamage, mpDamage, target);
                           } else if (getSpriteDef().id == 116) {
                               EffectManager.add(84, target, 2);
                               awaitingAttack = false;
                               target.takeDamage(hpDamage, mpDamage,isHero,getSpriteDef().id);
                               
                           }else if(getSpriteDef().id==138){
                               if(target==Char.getInstance()){
                               GameScreen.shakeMode = 1;
                               }
                               EffectManager.add(83, target, 2);
                               awaitingAttack = false;
                               target.takeDamage(hpDamage, mpDamage,isHero,getSpriteDef().id);
                               
                           } else if (getSpriteDef().id == 139) {
                               Projectiles.fire(posX + (direction - 1) * 30, posY - 30, isHero, eliteLevel, getSpriteDef().id, hpDamage, mpDamage, target);
                               
                           } else if (getSpriteDef().id == 140 || getSpriteDef().id == 161) {
                               if(target==Char.getInstance()){
                               GameScreen.shakeMode = 1;
                               }
                               EffectManager.add(110, target, 2);
                               EffectManager.add(104, target.posX - 20, target.posY, 2);
                               EffectManager.add(104, target.posX + 20, target.posY, 2);
                               awaitingAttack = false;
                               target.takeDamage(hpDamage, mpDamage,isHero,getSpriteDef().id);
                           } else if (getSpriteDef().id == 141 || getSpriteDef().id == 162) {
                               if(target==Char.getInstance()){
                               GameScreen.shakeMode = 1;
                               GameScreen.shakeTicks = 0;
                               }
                               EffectManager.add(121, target, 1);
                               awaitingAttack = false;
                               target.takeDamage(hpDamage, mpDamage,isHero,getSpriteDef().id);
                           } else if (getSpriteDef().id == 144 || getSpriteDef().id == 163) {
                               Projectiles.fire(posX + (direction - 1) * 15, posY - 20, isHero, eliteLevel, getSpriteDef().id, hpDamage, mpDamage, target);
                           } else if (getSpriteDef().id == 160) {
                               EffectManager.add(124, target, 2);
                               awaitingAttack = false;
                               target.takeDamage(hpDamage, mpDamage,isHero,getSpriteDef().id);
                           } 
                           
                           
                           else if (getSpriteDef().id == 164||getSpriteDef().id == 165) {
                               EffectManager.add(126, target, 1);
                       		awaitingAttack = false;
                           target.takeDamage(hpDamage, mpDamage,isHero,getSpriteDef().id);
                           } 
                           else if (getSpriteDef().id == 166) {
                               EffectManager.add(112, target.posX+5, target.posY, 1);
                               EffectManager.add(112, target.posX-5, target.posY, 1);
                               EffectManager.add(112, target, 1);
                       		awaitingAttack = false;
                       		target.takeDamage(hpDamage, mpDamage,isHero,getSpriteDef().id);
                           } 
                           else if (getSpriteDef().id == 167) {
                               EffectManager.add(92, target.posX+5, target.posY, 1);
                               EffectManager.add(92, target.posX-5, target.posY, 1);
                               EffectManager.add(92, target, 1);
                       		awaitingAttack = false;
                       		target.takeDamage(hpDamage, mpDamage,isHero,getSpriteDef().id);
                           } 
                       } else {
                           // Ordinary units always fire from posX - 5, with the height shifted 10
                           // px by direction.
                           Projectiles.fire(posX - 5, posY + direction * 10, isHero, eliteLevel, getSpriteDef().id, hpDamage, mpDamage, target);
                       }
                       // Cleared in every ranged case, including projectile branches and hero
                       // sprite ids with no branch, so update() never adds a second damage call
                       // later.
                       awaitingAttack = false;
                   }
                   }
               }else if (targetKind == 1) {
            	   if(MathUtil.abs(targetX - posX) < 24 && MathUtil.abs(targetY - posY) < 15){
            		   itemTarget.trigger();
                   awaitingAttack = false;
            	   }
            	   else {
            	   if(isHero){
            		   // Heroes launch 20 px higher than ordinary units.
            		   Projectiles.fire(posX-5, posY + direction * 10-20, itemTarget);
            	   }else{
                   Projectiles.fire(posX-5, posY + direction * 10, itemTarget);}
                   awaitingAttack = false;
               }}
           }

           // Faces the approach point after each approach tick. When posX equals targetX, the unit
           // faces left.
           direction = posX >= targetX ? -1 : 1;
       } else if (stateTimer == 1) {
           // Return to the home position
           if (sprites[typeId].kind != 0 && !shielded && !burning && !frozen) {
               // Eases a quarter of the gap per tick. A unit that cannot move (kind 0, or
               // shielded, burning or frozen) becomes idle only if it is already within 5 px of
               // home.
               posX += (homeX - posX) / 4;
               posY += (homeY - posY) / 4;
           }

           if (MathUtil.abs(homeX - posX) < 5 && MathUtil.abs(homeY - posY) < 5) {
               state = 2;
               stateTimer = 0;
               velocityX = 0;
           }
       }

   }
   
   /**
    * Called each tick and does nothing unless isRenderable() holds. After the state branch, the
    * linkedUnit pull runs whatever the state.
    */
   public void update() {
	   if (isRenderable()) {
       if (queue != null || sprites[typeId].halfWidth==0) {

           // A strike set up by setCharTarget is still delivered if the unit leaves state 3
           // before it lands, for example when triggerHit switches it to recoil.
           if (state != 3 && awaitingAttack) {
               if (target != null) {
                   target.takeDamage(hpDamage, mpDamage,isHero,getSpriteDef().id);
               }
               awaitingAttack = false;
           }

           
           switch (state) {
               // State 6 descends, adding 1 px of speed each tick starting from stateTimer's
               // value. On reaching homeY it snaps there and starts patrolling.
               case 6:
                   countdown = 0;
                   stateTimer++;
                   posY += stateTimer;
                   if (posY >= homeY) {
                       posY = homeY;
                       stateTimer = 0;
                       state = 5;
                   }
                   break;
               case 5:
            	   // Heroes advance through actionFrames every fourth tick. An exception here,
            	   // such as a missing actionFrames array, is ignored, so updateMovement still
            	   // runs.
            	   try {
                   if (GameCanvas.tick % 4 == 0) {
                       if (isHero) {
                           animIndex++;
                           if (animIndex > sprites[typeId].actionFrames.length - 1) {
                               animIndex = 0;
                           }
                       }
                   }
            	   }catch (Exception e) {
                   	
                   }
                   countdown = 0;
                   updateMovement();
                   break;
               case 1:
                   // The status flags are cleared, so no overlay is drawn on a falling unit.
                   highlighted = false;
                   shielded = false;
                   glowing = false;
                   burning = false;
                   frozen = false;
                   // Types 98 and 99 do not fall. They stay in place and become inactive 1200 ms
                   // after kill stamped killTime.
                   if (typeId == 98 || typeId == 99) {
                       if (System.currentTimeMillis() - killTime > 1200) {
                           state = 0;
                       }
                   } else {
                       
                       stateTimer++;
                       posY += stateTimer;
                       if (GameCanvas.tick % 2 == 0) {
                           // Every other tick the horizontal speed decays by 1 toward ±1. A push
                           // of 8 reaches 1 after 14 ticks, and the unit then drifts 1 px per
                           // tick.
                           if (velocityX > 1) {
                               velocityX--;
                           } else if (velocityX < -1) {
                               velocityX++;
                           }
                       }
                       posX += velocityX;
                       frame = isHero ? 10 : 2;
                       // Fell out of the map: reset and deactivate
                       if (posY > GameScreen.bottomTileRow * 24 || posX < GameScreen.leftTileColumn * 24 || posX > GameScreen.rightTileColumn * 24) {
                           stateTimer = 0;
                           velocityX = 0;
                           posX = 0;
                           posY = 0;
                           hp = getSpriteDef().defaultHp;
                           state = 0;
                           frame = 0;
                           countdown = 0;

                           return;
                       }

                       // Landing on a tile with flag 2 makes the unit bounce. A downward speed
                       // above 4 becomes -4, and a smaller one is reversed, so 3 becomes -3.
                       if (bounceTimer == 0 && (Game.tileAt(posX, posY) & 2) == 2) {
                           stateTimer = stateTimer > 4 ? -4 : -stateTimer;
                           bounceTimer = 16;
                       }

                       if (bounceTimer > 0) {
                           bounceTimer--;
                       }
                   }
                   break;
               case 4:
                   countdown = 0;
                   frame = 0;
                   stateTimer++;
                   // State 4 rests for seed % 5 + 41 ticks, then lifts the unit 2 px and patrols
                   // again with stateTimer reset.
                   if (stateTimer > seed % 5 + 40) {
                   	posY -= 2;
                       state = 5;
                        stateTimer = 0;
                    }
            break;
               case 3:
            	   updateChase();
                   
                   // Heroes advance frameGroups[0] every fourth tick but hold its last step
                   // instead of wrapping.
                   if (GameCanvas.tick % 4 == 0) {
                       if (isHero) {
                           animIndex++;
                           if (animIndex > sprites[typeId].frameGroups[0].length - 1) {
                               animIndex = sprites[typeId].frameGroups[0].length - 1;
                           }
                       }
                   }
                   break;
               case 2:
                   countdown = 0;
                   updateIdle();
                   break;
               case 7:
            	   updateHitRecoil();
                   break;
           }
           if (linkedUnit != null) {
               // Moves a quarter of the gap per tick, so a link 80 px away brings this unit 20 px
               // closer. The link ends, with effect 59 at the linked unit, once both gaps are
               // under 20 px or the linked unit is inactive or falling.
               int dx = linkedUnit.posX - posX;
               int dy = linkedUnit.posY - posY;
               posX += dx / 4;
               posY += dy / 4;
               if (linkedUnit.state == 1 || linkedUnit.state == 0 || MathUtil.abs(dx) < 20 && MathUtil.abs(dy) < 20) {
                   EffectManager.add(59, linkedUnit.posX, linkedUnit.posY, 1);
                   linkedUnit = null;
               }

           }
       }
	   }
   }

   /**
    * Starts a fresh chase of a Char: phase 0, velocityX and animIndex at 0, and awaitingAttack
    * true so the damage still lands if the chase is interrupted.
    */
   public void setCharTarget(Char entity) {
       awaitingAttack = true;
       this.target = entity;
       stateTimer = 0;
       velocityX = 0;
       animIndex = 0;
       state = 3;
       targetKind = 0;
   }
   
   /**
    * Starts a chase of an item. awaitingAttack and animIndex keep their current values, and any
    * pending damage in update() goes to target, not to the item.
    */
   public void setItemTarget(ItemEntry itemTarget) {
       this.itemTarget = itemTarget;
       stateTimer = 0;
       velocityX = 0;
       state = 3;
       targetKind = 1;
   }
   
   
   /**
    * Draws only when isOnScreen(). The order is body, then HP bar and elite icon or marker, then
    * the shielded, burning, frozen and glowing overlays. A failure while drawing the body is
    * swallowed, and the overlays still draw.
    */
   public void draw(Graphics g) {
    
	   if (isOnScreen()) {
        SpriteDef def = sprites[typeId];
      
        if (!isHero) {
            if (width == 0) {
                width = Graphics.getImageWidth(def.frames[0]);
            }

            if (height == 0) {
                height = Graphics.getImageHeight(def.frames[0]);
            }
        } else {
            width = 40;
            height = 40;
        }
        
        
        try {
            // Types 98 and 99 in state 1 show a shrinking body: full height for 400 ms, 3/5 height
            // until 800 ms, 1/3 until 1200 ms, then nothing. An overlay cycles three sprites over
            // 8 ticks and shows none on ticks 6 and 7.
            if ((typeId == 98 || typeId == 99) && state == 1) {
                // Dying animation: the sprite shrinks over time
                long now = System.currentTimeMillis();
                if (now - killTime < 400) {
                    g.drawRegion(def.frames[frame], 0, 0, Graphics.getImageWidth(def.frames[frame]), Graphics.getImageHeight(def.frames[frame]), direction > 0 ? 0 : 2, posX, posY, ColorPalette.bottomCenterFlags);
                } else if (now - killTime < 800) {
                    g.drawRegion(def.frames[frame], 0, 0, Graphics.getImageWidth(def.frames[frame]), Graphics.getImageHeight(def.frames[frame]) * 3 / 5, direction > 0 ? 0 : 2, posX, posY, ColorPalette.bottomCenterFlags);
                } else if (now - killTime < 1200) {
                    g.drawRegion(def.frames[frame], 0, 0, Graphics.getImageWidth(def.frames[frame]), Graphics.getImageHeight(def.frames[frame]) / 3, direction > 0 ? 0 : 2, posX, posY, ColorPalette.bottomCenterFlags);
                }
                if (GameCanvas.tick % 8 < 2) {
                    SpriteDrawer.draw(g, 457, posX, posY, 0, ColorPalette.bottomCenterFlags);
                } else if (GameCanvas.tick % 8 < 4) {
                    SpriteDrawer.draw(g, 458, posX, posY, 0, ColorPalette.bottomCenterFlags);
                } else if (GameCanvas.tick % 8 < 6) {
                    SpriteDrawer.draw(g, 459, posX, posY, 0, ColorPalette.bottomCenterFlags);
                }
            } else if (isHero) {
                // Heroes are assembled from pieces cut out of frames[0], placed by layouts[frame].
                // Facing left mirrors each piece and negates its x offset.
                if (getSpriteDef().layouts != null) {
                    PieceLayout layout = getSpriteDef().layouts[frame];
                    for (int i = 0; i < layout.xs.length; i++) {
                        Piece piece = getSpriteDef().getPiece(layout.pieceIds[i]);
                        if (direction > 0) {
                            g.drawRegion(getSpriteDef().frames[0], piece.srcX, piece.srcY, piece.width, piece.height, 0, posX + layout.xs[i], posY + layout.ys[i] - 1, Graphics.TOP | Graphics.LEFT);
                        } else {
                            g.drawRegion(getSpriteDef().frames[0], piece.srcX, piece.srcY, piece.width, piece.height, 2, posX - layout.xs[i], posY + layout.ys[i] - 1, Graphics.TOP | Graphics.LEFT | Graphics.VCENTER);
                        }
                    }
                }

            } else {
                g.drawRegion(def.frames[frame], 0, 0, Graphics.getImageWidth(def.frames[frame]), Graphics.getImageHeight(def.frames[frame]), direction > 0 ? 0 : 2, posX, posY, ColorPalette.bottomCenterFlags);
            }
        } catch (Exception e) {
        }
        
        int topY = posY;
        
        // HP bar is only shown for the player's current target
        if ( Char.getInstance().target != null && Char.getInstance().target.equals(this) && state != 1) {
            // Taking the larger of maxHp and hp keeps percent at 100 or below.
            int maxH = maxHp;
            if (maxHp < hp) {
                maxH = hp;
            }
            
            // The 100L makes the product a long, so 100 * hp cannot overflow int for large hp.
            int percent = (int) (100L * hp / maxH);
            int barH = 4;
            int barW = width;
            if (eliteLevel == 1 || eliteLevel == 2 || eliteLevel == 3 || isHero) {
                barH = 6;
                barW += barW / 2;
            }
            int outerW = barW + 2;
            // Example: width 40 and hp 30 of 120 give percent 25, outerW 42 and fillW 10. Elite or
            // hero units get barW 60, outerW 62 and a 6 px bar. The 2 px floor keeps a sliver
            // visible near 0 hp.
            int fillW = outerW * percent / 100;
            if (fillW < 2) {
                fillW = 2;
            }
            
            if (state == 1) {
            }

            // Types 140 and 160 raise the bar and the icons by 20 px.
            if (typeId == 140 || typeId == 160) {
                topY -= 20;
            }

            // Types 142 and 143 show sprite 988 instead of a bar. Other types draw a white
            // background, a tier-coloured fill and a black outline.
            if (typeId != 142 && typeId != 143) {
                g.setColor(0xffffff);
                g.fillRect(posX - outerW / 2 - 1, topY - height - 12, outerW, barH);
                g.setColor(getHpColor());
                g.fillRect(posX - outerW / 2 - 1, topY - height - 12, fillW, barH);
                g.setColor(0x0);
                g.drawRect(posX - outerW / 2 - 1, topY - height - 12, outerW, barH);
            } else {
                SpriteDrawer.draw(g, 988, posX, topY - height, 0, Graphics.HCENTER | Graphics.TOP);
            }

            
            // With a bar shown, icons sit 26 px above the sprite top; without one, 20 px. The
            // highlight marker goes just above the icon, or lower when there is no icon.
            if (eliteLevel > 0 ) {
                if (eliteLevel == 1) {
                    TextStyle.smallIcons.draw(g, Strings.statusIcons[eliteLevel], posX, topY - height - 26, 2, TextStyle.iconFlags);
                } else if (eliteLevel == 2) {
                    TextStyle.smallIcons.draw(g, Strings.statusIcons[eliteLevel], posX, topY - height - 26, 2, TextStyle.iconFlags);
                } else if (eliteLevel == 3) {
                    TextStyle.largeIcons.draw(g, Strings.statusIcons[eliteLevel], posX, topY - height - 26, 2, TextStyle.iconFlags);
                }
                if(highlighted){
                SpriteDrawer.draw(g, 494, posX, topY - height - 28, 0, Graphics.HCENTER | Graphics.TOP);
                }
            }else if(highlighted){
                SpriteDrawer.draw(g, 494, posX, topY - height - 15, 0, Graphics.HCENTER | Graphics.TOP);
            }
        }
        else{
        if (eliteLevel > 0 ) {
            if (eliteLevel == 1) {
                TextStyle.smallIcons.draw(g, Strings.statusIcons[eliteLevel], posX, topY - height - 20, 2, TextStyle.iconFlags);
            } else if (eliteLevel == 2) {
                TextStyle.smallIcons.draw(g, Strings.statusIcons[eliteLevel], posX, topY - height - 20, 2, TextStyle.iconFlags);
            } else if (eliteLevel == 3) {
                TextStyle.largeIcons.draw(g, Strings.statusIcons[eliteLevel], posX, topY - height - 20, 2, TextStyle.iconFlags);
            }
            if(highlighted){
                SpriteDrawer.draw(g, 494, posX, topY - height - 22, 0, Graphics.HCENTER | Graphics.TOP);
                }
        } 
        else if(highlighted){
            SpriteDrawer.draw(g, 494, posX, posY - height - 5, 0, Graphics.HCENTER | Graphics.TOP);
        }}
        
        if (shielded) {
            // Two shield sprites alternate every tick.
            if (GameCanvas.tick % 2 == 0) {
                SpriteDrawer.draw(g, 1082, posX, posY - height/2, 0, Graphics.VCENTER | Graphics.TOP);
            } else {
                SpriteDrawer.draw(g, 1084, posX, posY - height/2, 0, Graphics.VCENTER | Graphics.TOP);
            }
        }

        if (burning) {
            SpriteDrawer.draw(g, 290, posX, posY, 0, Graphics.HCENTER | Graphics.TOP);
        }
        
        if (frozen) {
            // Three frost sprites each show for two ticks of a six-tick cycle.
            int spriteId = GameCanvas.tick % 6;
            if (spriteId == 0 || spriteId == 1) {
                SpriteDrawer.draw(g, 998, posX, posY - height - 5, 0, Graphics.VCENTER | Graphics.TOP);
            } else if (spriteId == 2 || spriteId == 3) {
                SpriteDrawer.draw(g, 999, posX, posY - height - 5, 0, Graphics.VCENTER | Graphics.TOP);
            } else if (spriteId == 4 || spriteId == 5) {
                SpriteDrawer.draw(g, 1000, posX, posY - height - 5, 0, Graphics.VCENTER | Graphics.TOP);
            }
        }
        
        if (glowing) {
            // Sixteen-tick cycle in which four sparkle sprites play in turn at four points around
            // the body, four ticks at each point.
            int spriteId = GameCanvas.tick % 16;
            if (spriteId == 0) {
                SpriteDrawer.draw(g, 1013, posX - width / 2, posY - height + height / 4, 0, Graphics.VCENTER | Graphics.TOP);
            } else if (spriteId == 1) {
                SpriteDrawer.draw(g, 1014, posX - width / 2, posY - height + height / 4, 0, Graphics.VCENTER | Graphics.TOP);
            } else if (spriteId == 2) {
                SpriteDrawer.draw(g, 1015, posX - width / 2, posY - height + height / 4, 0, Graphics.VCENTER | Graphics.TOP);
            } else if (spriteId == 3) {
                SpriteDrawer.draw(g, 1016, posX - width / 2, posY - height + height / 4, 0, Graphics.VCENTER | Graphics.TOP);
            } else if (spriteId == 4) {
                SpriteDrawer.draw(g, 1013, posX + width / 2, posY - height, 0, Graphics.VCENTER | Graphics.TOP);
            } else if (spriteId == 5) {
                SpriteDrawer.draw(g, 1014, posX + width / 2, posY - height, 0, Graphics.VCENTER | Graphics.TOP);
            } else if (spriteId == 6) {
                SpriteDrawer.draw(g, 1015, posX + width / 2, posY - height, 0, Graphics.VCENTER | Graphics.TOP);
            } else if (spriteId == 7) {
                SpriteDrawer.draw(g, 1016, posX + width / 2, posY - height, 0, Graphics.VCENTER | Graphics.TOP);
            } else if (spriteId == 8) {
                SpriteDrawer.draw(g, 1013, posX - width / 2, posY, 0, Graphics.VCENTER | Graphics.TOP);
            } else if (spriteId == 9) {
                SpriteDrawer.draw(g, 1014, posX - width / 2, posY, 0, Graphics.VCENTER | Graphics.TOP);
            } else if (spriteId == 10) {
                SpriteDrawer.draw(g, 1015, posX - width / 2, posY, 0, Graphics.VCENTER | Graphics.TOP);
            } else if (spriteId == 11) {
                SpriteDrawer.draw(g, 1016, posX - width / 2, posY, 0, Graphics.VCENTER | Graphics.TOP);
            } else if (spriteId == 12) {
                SpriteDrawer.draw(g, 1013, posX + width / 2, posY - height / 4, 0, Graphics.VCENTER | Graphics.TOP);
            } else if (spriteId == 13) {
                SpriteDrawer.draw(g, 1014, posX + width / 2, posY - height / 4, 0, Graphics.VCENTER | Graphics.TOP);
            } else if (spriteId == 14) {
                SpriteDrawer.draw(g, 1015, posX + width / 2, posY - height / 4, 0, Graphics.VCENTER | Graphics.TOP);
            } else if (spriteId == 15) {
                SpriteDrawer.draw(g, 1016, posX + width / 2, posY - height / 4, 0, Graphics.VCENTER | Graphics.TOP);
            }
        }
    }
   }
   
   public void setLinkedUnit(Enemy unit) {
       linkedUnit = unit;
   }
   
   /**
    * Dead units (hp 0) ignore hits. Otherwise the recoil restarts for four ticks, and a kill set
    * during it starts the fall when the recoil ends.
    */
   public void triggerHit() {
       if (hp > 0) {
           countdown = 4;
           state = 7;
       }
   }
   
   /**
    * Runs each tick in state 5. A pending kill switches to state 1 using attacker.facing; with
    * attacker null that read throws, and the catch ends this tick early. When the kill applies,
    * patrol movement still runs on the same tick.
    */
   public void updateMovement(){
       try {
           if (killed) {
               state = 1;
               velocityX = attacker.facing << 3;
               stateTimer = -5;
               bounceTimer = 0;
           }

           behaviorId = 1;
           // Burning units neither move nor change frame. Shielded or frozen units hold frame 0.
           if (!burning) {
           if (shielded || frozen) {
               frame = 0;
           } else {
               switch (sprites[typeId].kind) {
                   case 0: 
                	   behaviorId = 2;
                       frame = 0;
                       break;
                
         case 1 : 
             behaviorId = 3;
             // Speed rule shared by kinds 1 to 3: speed 1 moves 1 px on even ticks only, speed 2
             // alternates 2 and 1 px, and speeds above 2 add seed % 2.
             byte monsterSpeed = sprites[typeId].speed;
             if (monsterSpeed == 1) {
                 if (GameCanvas.tick % 2 == 1) {
                     break;
                 }
             } else if (monsterSpeed > 2) {
                 monsterSpeed = (byte) (monsterSpeed + seed % 2);
             } else if (GameCanvas.tick % 2 == 1) {
                 --monsterSpeed;
             }

             // Turns around at homeX ± halfWidth, so the unit paces back and forth across that
             // range.
             posX += monsterSpeed * direction;
             if (posX > this.homeX + sprites[this.typeId].halfWidth) {
                 direction = -1;
             } else if (posX < this.homeX - sprites[this.typeId].halfWidth) {
                 direction = 1;
             }

             // Y eases back toward homeY by a tenth of the gap, so a gap under 10 px stays.
             if (posY > this.homeY) {
                 posY -= (posY - this.homeY) / 10;
             } else if (posY < this.homeY) {
                 posY += (this.homeY - posY) / 10;
             }

             if(!isHero){
             frame = GameCanvas.tick % 4 > 1 ? 0 : 1;
             break;
             }
             // Heroes take their pose from actionFrames[animIndex], which update() advances.
             frame =  sprites[this.typeId].actionFrames[this.animIndex];
             break;
          case 2 :
              behaviorId = 3;
              monsterSpeed = sprites[this.typeId].speed;
              if (monsterSpeed == 1) {
                  if (GameCanvas.tick % 2 == 1) {
                      break;
                  }
              } else if (monsterSpeed > 2) {
                  monsterSpeed = (byte) (monsterSpeed + seed % 2);
              } else if (GameCanvas.tick % 2 == 1) {
                  --monsterSpeed;
              }

              posX += monsterSpeed * direction;
              if (posX > this.homeX + sprites[this.typeId].halfWidth) {
                  direction = -1;
              } else if (posX < this.homeX - sprites[this.typeId].halfWidth) {
                  direction = 1;
              }

              if (posY > this.homeY) {
                  posY -= (posY - this.homeY) / 10;
              } else if (posY < this.homeY) {
                  posY += (this.homeY - posY) / 10;
              }

              if(!isHero){
              frame = GameCanvas.tick % 4 > 1 ? 0 : 1;
              break;
              }
              frame =  sprites[this.typeId].actionFrames[this.animIndex];
              break;
        case 3 :
            behaviorId = 3;
            monsterSpeed = sprites[this.typeId].speed;
            if (monsterSpeed == 1) {
                if (GameCanvas.tick % 2 == 1) {
                    break;
                }
            } else if (monsterSpeed > 2) {
                monsterSpeed = (byte) (monsterSpeed + seed % 2);
            } else if (GameCanvas.tick % 2 == 1) {
                --monsterSpeed;
            }

            posX += monsterSpeed * direction;
            if (posX > this.homeX + sprites[this.typeId].halfWidth) {
                direction = -1;
            } else if (posX < this.homeX - sprites[this.typeId].halfWidth) {
                direction = 1;
            }

            if (posY > this.homeY) {
                posY -= (posY - this.homeY) / 10;
            } else if (posY < this.homeY) {
                posY += (this.homeY - posY) / 10;
            }

            if(!isHero){
            frame = GameCanvas.tick % 4 > 1 ? 0 : 1;
            break;
            }
            frame =  sprites[this.typeId].actionFrames[this.animIndex];
            break;
        case 4 :
            behaviorId = 4;
            // Kind 4 flies: its horizontal speed plus seed % 2 applies every tick, and it moves
            // vertically only on ticks where tick % 10 > 2. Reaching an edge of the home range
            // turns it and sends it to idle state 2.
            monsterSpeed = (byte) (sprites[this.typeId].speed + seed % 2);
            this.posX += this.direction * monsterSpeed;
            if (GameCanvas.tick % 10 > 2)
                this.posY += this.verticalDir * monsterSpeed;
            byte verticalStep = (byte) (monsterSpeed + (GameCanvas.tick + seed) % 2);
            if (posX > this.homeX + sprites[this.typeId].halfWidth) {
                direction = -1;
                state = 2;
                this.stateTimer = 0;
            } else if (this.posX < this.homeX - sprites[this.typeId].halfWidth) {
                direction = 1;
                state = 2;
                this.stateTimer = 0;
            }

            if (posY > this.homeY + 24) {
                this.verticalDir = -1;
            } else if (this.posY < this.homeY - (GameCanvas.tick % 10 + 20)) {
                this.verticalDir = 1;
            }

            if(!isHero){
            frame = GameCanvas.tick % 4 > 1 ? 0 : 1;
            break;
            }
            frame =  sprites[this.typeId].actionFrames[this.animIndex];
            break;
        case 5 :
            behaviorId = 5;
            monsterSpeed = (byte) (sprites[this.typeId].speed + seed % 2);
            this.posX += this.direction * monsterSpeed;
            // Kind 5 adds a 0 or 1 px jitter to each vertical step, taken from (tick + seed) % 2.
            verticalStep = (byte) (monsterSpeed + (GameCanvas.tick + seed) % 2);
            if (GameCanvas.tick % 10 > 2)
                this.posY += verticalStep * this.verticalDir;
            if (this.posX > this.homeX + sprites[this.typeId].halfWidth) {
                this.direction = -1;
                this.state = 2;
                this.stateTimer = 0;
            } else if (posX < this.homeX - sprites[this.typeId].halfWidth) {
                this.direction = 1;
                this.state = 2;
                this.stateTimer = 0;
            }

            if (this.posY > this.homeY + 24) {
                this.verticalDir = -1;
            } else if (this.posY < this.homeY - (GameCanvas.tick % 10 + 20)) {
                this.verticalDir = 1;
            }

            // On a tile with flag 2, a kind-5 flyer lands on ticks 6 to 9 of each 10 and rests in
            // state 4, with its Y snapped by Game. On other ticks it heads back up.
            if (Game.hasTile(posX, posY, 2)) {
                if (GameCanvas.tick % 10 > 5) {
                    this.posY = Game.tileBase(this.posY);
                    this.state = 4;
                    this.stateTimer = 0;
                    this.verticalDir = -1;
                } else {
                    this.verticalDir = -1;
                }
            }

            if(!isHero){
            // Ordinary kind-5 units alternate frames 3 and 1 instead of 0 and 1.
            frame = GameCanvas.tick % 4 > 1 ? 3 : 1;
            break;
            }
            frame =  sprites[this.typeId].actionFrames[this.animIndex];
            break;
                   default:
                       break;
               }
           }
           }
       } catch (Exception e) {
       }
       
   }
   
   public SpriteDef getSpriteDef() {
       return sprites[typeId];
   }
   
   public boolean isOnScreen() {
       // True when the unit is inside the camera rectangle, with 30 px extra below the play area,
       // has a loaded frame and is not in state 0.
       return posX >= GameScreen.cameraX && posX <= GameScreen.cameraX + GameScreen.screenWidth && posY >= GameScreen.cameraY && posY <= GameScreen.cameraY + GameScreen.areaHeight + 30 && sprites[typeId] != null && (isHero || frame < sprites[typeId].frames.length && sprites[typeId].frames[frame] != null) && state != 0;
   }
   
   public boolean isRenderable() {
       // Requires a loaded sprite entry. Heroes skip the frame bounds check because they draw from
       // layouts.
       return sprites[typeId] != null && sprites[typeId].frames != null &&(isHero ||frame < sprites[typeId].frames.length && sprites[typeId].frames[frame] != null) && state != 0;
   }
   
   public int getHpColor() {
       // Tier 2 and tier 3 each return their own colour. Tiers 1 and lower, and tiers above 3,
       // fall through to the default.
       if (tier > 1) {
           if (tier == 2) {
               return 0xFF0080FF;
           }

           if (tier == 3) {
               return 0xFF719563;
           }
       }

       return 0xFFFF0000;
   }
   
   public void kill() {
       hp = 0;
       // killTime sets the timing of the dying animation and of the state reset for types 98
       // and 99.
       killTime = System.currentTimeMillis();
       // With an attacker set, only killed is set. The fall itself starts later, when the
       // recoil ends or the next movement tick runs.
       if (attacker != null) {
           killed = true;
       } else {
           killed = true;
           hp = 0;
           state = 1;
           stateTimer = -5;
           // Shifting by 2 gives a speed of 4 against the facing, so a unit facing right
           // (direction 1) is flung left at 4 px per tick.
           velocityX = -direction << 2;
           bounceTimer = 0;
       }
   }
   
   /**
    * Picks an effect by typeId; types not listed add nothing.
    */
   public void fireAttackEffect() {
       // Most types aim at the local player. Types 164 to 167 use target instead.
       if (typeId == 116) {
           EffectManager.add(84, Char.getInstance(), 1);
       } else if (typeId == 115) {
           EffectManager.add(81, Char.getInstance(), 1);
       } else if (typeId == 138) {
           EffectManager.add(90, Char.getInstance(), 1);
       } else if (typeId == 139) {
           EffectManager.add(91, Char.getInstance(), 1);
       } 
        else if (typeId == 140 || typeId == 161) {
           EffectManager.add(110, Char.getInstance(), 2);
       } else if (typeId == 141 || typeId == 162) {
           EffectManager.add(121, Char.getInstance(), 1);
       } else if (typeId == 144 || typeId == 163) {
           EffectManager.add(121, Char.getInstance(), 1);
           } else if (typeId == 160) {
           EffectManager.add(124, Char.getInstance(), 1);
       } 
        else if (typeId == 164 || typeId == 165) {
            EffectManager.add(126, target, 1);
        } 
       else if (typeId == 166) {
           EffectManager.add(103, target, 1);
           }else if (typeId == 167) {
               EffectManager.add(105, target, 1);
           }
   }
}
