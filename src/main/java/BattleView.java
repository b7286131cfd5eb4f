/*
 * Runs the turn-based battle screen: paint draws the backdrop, both sides' units, the choosing
 * cursor and ring command menu, the opening cut-in, floating numbers and overlays, while update
 * advances a phase machine kept in the shared GameScreen (screen.phase) once per tick. Player
 * input arrives through handleKey (unit and command menu), handleTargetKey (target screen 88) and
 * handleSkillKey (skill list screen 19); a finished choice builds an Action, appends it to
 * screen.actions and calls finishTurn. In phase 2 update runs one queued Action at a time once
 * animating units are idle, and when the queue is empty it asks runEnemyTurn for the next enemy
 * move or a new player round. Damage comes from calcDamage, calcAttackDamage and calcSkillDamage
 * drawing on GameScreen.random, and the units' acted flags, the preemptive flag and spawnCount
 * decide whose turn it is and whether the battle ends.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Keeps only presentation counters and a few turn values itself; the unit arrays, phase number,
 * action queue and event queue belong to the GameScreen passed in, so every change made here is
 * seen by the rest of the game that reads that screen.
 */
public final class BattleView {
    /**
     * Shared battle state: unit arrays, phase, queues, selection indices and images are all read
     * and written through this reference.
     */
    GameScreen screen;
    /**
     * Only read for its trialLocked flag when the index 4 command entry is confirmed.
     */
    private Display canvas;
    /**
     * Serves two animations that depend on screen.phase: in phase 1 it is the frame of the ring
     * menu's opening animation, reset to 0 on each menu move, and in phase 11 it is the portrait's
     * x position during the cut-in.
     */
    private int animStep;
    int highlightSteps = 5; // event 4: steps left for highlightRect to reach its target
    int[] highlightRect; // event 4: the red frame drawn {x, y, w, h}, then the {x, y, w, h} it moves to
    /**
     * Counted down, stopping at -10, each time handleKey opens a command menu; event type 5 waits
     * until it is at most 0, and runEnemyTurn only considers its type 13 move when it is exactly
     * -1.
     */
    int turnCounter = 0;
    private int cutInPhase; // the opening cut-in (screen phase 11): 0 none, 1 to 3 its steps
    /**
     * Number of band scroll steps in the cut-in; the band image's source x is scrollOffset*5, so
     * it moves 5 px per paint and wraps to 0 once that passes the image width.
     */
    private int scrollOffset;
    byte resultAction = -1; // action of npcAnim played at the end: 0 victory, 1 defeat, 2 after the cut-in; -1 none
    /**
     * Loaded by strikeAllEnemies and drawn by drawFlash, which reads it directly, so
     * strikeAllEnemies has to run before drawFlash is used.
     */
    Animation flashAnim;
    /**
     * Frame of flashAnim that drawFlash shows; no method in this class changes it, so it stays at
     * its initial 0 unless set from outside.
     */
    int flashFrame = 0;

    /**
     * animStep and scrollOffset start at 0 so the first ring menu plays from its first frame and
     * the first cut-in band starts at the image's left edge.
     */
    public BattleView(GameScreen screen, Display canvas) {
        this.screen = screen;
        this.canvas = canvas;
        animStep = 0;
        scrollOffset = 0;
    }

    /**
     * Draws a whole battle frame and also writes layout back into shared state: each unit's hit
     * box (boxX, boxY, boxW, boxH) and the anchors actorX/actorY and targetX/targetY that the
     * target cursor's info panel below uses. It advances several per-frame counters as well
     * (shakeCounter, animStep, scrollOffset, GameScreen.cellSize), so calling it more than once
     * per tick would speed those animations up.
     */
    final void paint(Graphics graphics) {
        int color = graphics.getColor();
        graphics.setColor(0);
        graphics.fillRect(0, 0, Display.screenWidth, Display.screenHeight);
        // topY is the vertical room for the unit rows, and row spacing shrinks with it. Screens
        // taller than 300 px always use 260; smaller screens use 135 in phase 1 and the full
        // height otherwise, minus slideOffset in the slide phases 8 and 9. Example: height 208 in
        // phase 8 with slideOffset 48 gives topY 160.
        int topY = 135;
        if (Display.screenHeight > 300) {
            topY = 260;
        }
        if (screen.phase != 1) {
            if (Display.screenHeight < 300) {
                topY = Display.screenHeight;
                if (screen.phase == 8 || screen.phase == 9) {
                    topY = Display.screenHeight - screen.slideOffset;
                }
            } else {
                topY = 260;
            }
        }
        int leftX = screen.spacing;
        // On tall screens the first row starts lower in proportion to topY: with topY 260 it
        // begins at 65 + 52 = 117; small screens start at 20.
        int startY = 20;
        if (Display.screenHeight > 300) {
            startY = 65 + topY / 5;
        }
        // Row spacing splits topY across battleSlots rows less 20, and anything above 60 is cut
        // back to 40. Example: topY 260 with 3 slots gives 86 - 20 = 66, which becomes 40; with 4
        // slots it gives 45 and stays.
        int rowGap;
        if ((rowGap = topY / GameScreen.battleSlots - 20) > 60) {
            rowGap = 40;
        }
        // With one or two slots every row is moved 30 px lower.
        if (GameScreen.battleSlots <= 2) {
            startY += 30;
        }
        // Enemy units are anchored from the right edge and start at the same y as the heroes, so
        // slot i of both sides shares one row.
        int rightX = Display.screenWidth - screen.spacing;
        int rightY = startY;
        // The backdrop is skipped while the cut-in runs and whenever BattleCache.image is set.
        // shakeCounter drops by one per paint, and each multiple of 5 above 0 shifts the image 2
        // px up and left; from 10 the shake lands at 10 and 5. The image is centred horizontally,
        // top aligned, and lifted by the overflow when it is taller than the screen so its bottom
        // edge stays visible.
        if (BattleCache.image == null && cutInPhase == 0) {
            int shake = 0;
            if (screen.shakeCounter % 5 == 0 && screen.shakeCounter > 0) {
                shake = 2;
            }
            if (screen.shakeCounter > 0) {
                screen.shakeCounter--;
            }
            graphics.drawImage(screen.attackImage, (Display.screenWidth - screen.attackImage.getWidth()) / 2 - shake,
                    0 - shake + (Display.screenHeight - screen.attackImage.getHeight() >= 0 ? 0
                            : Display.screenHeight - screen.attackImage.getHeight()), 0);
        }
        // While the hero-side actor is in state 10, 1 or 6, enemies are drawn first so the heroes
        // overlap them; otherwise heroes go first and enemies overlap. Both branches store the
        // same hit boxes and anchors, only the drawing order differs.
        if (screen.actor != null && (screen.actor.state == 10 || screen.actor.state == 1 || screen.actor.state == 6)) {
            for (int idx = 0; idx < screen.rightUnits.length; idx++) {
                if (screen.rightUnits[idx] != null) {
                    // Enemies face 1 and stand at rightX + rightOffsets - rightShifts, so a
                    // positive shift moves them left toward the heroes. The hit box x leaves the
                    // shift out, and its y is 5 px above the drawing baseline (45 against 50).
                    Character.drawCharacter(screen.rightUnits[idx], graphics,
                            Character.getAnimationFor(screen.rightUnits[idx].typeId, screen),
                            rightX + screen.rightOffsets[idx] - screen.rightShifts[idx], rightY + rowGap * idx + 50, 1);
                    // The hit box size is the current frame's size, read again on every paint, so
                    // it follows pose and frame changes.
                    screen.rightUnits[idx].boxW = Animation.getFrameSize(
                            Character.getAnimationFor(screen.rightUnits[idx].typeId, screen),
                            screen.rightUnits[idx].pose, screen.rightUnits[idx].frameIndex)[0];
                    screen.rightUnits[idx].boxH = Animation.getFrameSize(
                            Character.getAnimationFor(screen.rightUnits[idx].typeId, screen),
                            screen.rightUnits[idx].pose, screen.rightUnits[idx].frameIndex)[1];
                    screen.rightUnits[idx].boxX = rightX + screen.rightOffsets[idx];
                    screen.rightUnits[idx].boxY = rightY + rowGap * idx + 45;
                    // targetX/targetY record where the current target is drawn; the enemy-side
                    // info panel in phase 1 is placed from them.
                    if (screen.rightUnits[idx] == screen.target) {
                        screen.targetX = rightX + screen.rightOffsets[idx] - screen.rightShifts[idx];
                        screen.targetY = rightY + rowGap * idx + 50;
                    }
                }
            }
            for (int idx = 0; idx < screen.leftUnits.length; idx++) {
                if (screen.leftUnits[idx] != null) {
                    // Heroes face -1 and mirror the enemy layout at leftX - leftOffsets +
                    // leftShifts, so a positive shift moves them right toward the enemies.
                    Character.drawCharacter(screen.leftUnits[idx], graphics,
                            Character.getAnimationFor(screen.leftUnits[idx].typeId, screen),
                            leftX - screen.leftOffsets[idx] + screen.leftShifts[idx], startY + rowGap * idx + 50, -1);
                    screen.leftUnits[idx].boxW = Animation.getFrameSize(
                            Character.getAnimationFor(screen.leftUnits[idx].typeId, screen),
                            screen.leftUnits[idx].pose, screen.leftUnits[idx].frameIndex)[0];
                    screen.leftUnits[idx].boxH = Animation.getFrameSize(
                            Character.getAnimationFor(screen.leftUnits[idx].typeId, screen),
                            screen.leftUnits[idx].pose, screen.leftUnits[idx].frameIndex)[1];
                    screen.leftUnits[idx].boxX = leftX - screen.leftOffsets[idx];
                    screen.leftUnits[idx].boxY = startY + rowGap * idx + 45;
                    // actorX/actorY record where the current actor is drawn; the hero-side info
                    // panel on the target screen is placed from them.
                    if (screen.leftUnits[idx] == screen.actor) {
                        screen.actorX = leftX - screen.leftOffsets[idx] + screen.leftShifts[idx];
                        screen.actorY = startY + rowGap * idx + 50;
                    }
                }
            }
            // Skill slots are drawn after both sides so their effects appear over every unit; only
            // an actor or target in state 6 that has a slot draws one.
            if (screen.actor != null && screen.actor.state == 6 && screen.actor.skillSlot != null) {
                screen.actor.skillSlot.draw(graphics);
            }
            if (screen.target != null && screen.target.state == 6 && screen.target.skillSlot != null) {
                screen.target.skillSlot.draw(graphics);
            }
        } else {
            // Same drawing and bookkeeping as above with heroes drawn first, so enemies end up on
            // top.
            for (int idx = 0; idx < screen.leftUnits.length; idx++) {
                if (screen.leftUnits[idx] != null) {
                    Character.drawCharacter(screen.leftUnits[idx], graphics,
                            Character.getAnimationFor(screen.leftUnits[idx].typeId, screen),
                            leftX - screen.leftOffsets[idx] + screen.leftShifts[idx], startY + rowGap * idx + 50, -1);
                    screen.leftUnits[idx].boxW = Animation.getFrameSize(
                            Character.getAnimationFor(screen.leftUnits[idx].typeId, screen),
                            screen.leftUnits[idx].pose, screen.leftUnits[idx].frameIndex)[0];
                    screen.leftUnits[idx].boxH = Animation.getFrameSize(
                            Character.getAnimationFor(screen.leftUnits[idx].typeId, screen),
                            screen.leftUnits[idx].pose, screen.leftUnits[idx].frameIndex)[1];
                    screen.leftUnits[idx].boxX = leftX - screen.leftOffsets[idx];
                    screen.leftUnits[idx].boxY = startY + rowGap * idx + 45;
                    if (screen.leftUnits[idx] == screen.actor) {
                        screen.actorX = leftX - screen.leftOffsets[idx] + screen.leftShifts[idx];
                        screen.actorY = startY + rowGap * idx + 50;
                    }
                }
            }
            for (int idx = 0; idx < screen.rightUnits.length; idx++) {
                if (screen.rightUnits[idx] != null) {
                    Character.drawCharacter(screen.rightUnits[idx], graphics,
                            Character.getAnimationFor(screen.rightUnits[idx].typeId, screen),
                            rightX + screen.rightOffsets[idx] - screen.rightShifts[idx], rightY + rowGap * idx + 50, 1);
                    screen.rightUnits[idx].boxW = Animation.getFrameSize(
                            Character.getAnimationFor(screen.rightUnits[idx].typeId, screen),
                            screen.rightUnits[idx].pose, screen.rightUnits[idx].frameIndex)[0];
                    screen.rightUnits[idx].boxH = Animation.getFrameSize(
                            Character.getAnimationFor(screen.rightUnits[idx].typeId, screen),
                            screen.rightUnits[idx].pose, screen.rightUnits[idx].frameIndex)[1];
                    screen.rightUnits[idx].boxX = rightX + screen.rightOffsets[idx];
                    screen.rightUnits[idx].boxY = rightY + rowGap * idx + 45;
                    if (screen.rightUnits[idx] == screen.target) {
                        screen.targetX = rightX + screen.rightOffsets[idx] - screen.rightShifts[idx];
                        screen.targetY = rightY + rowGap * idx + 50;
                    }
                }
            }
            if (screen.actor != null && screen.actor.state == 6 && screen.actor.skillSlot != null) {
                screen.actor.skillSlot.draw(graphics);
            }
            if (screen.target != null && screen.target.state == 6 && screen.target.skillSlot != null) {
                screen.target.skillSlot.draw(graphics);
            }
        }
        // Phase 1 overlays the choosing UI. On the target screen (screenId 88) only the target
        // cursor, info panel and status are drawn and paint returns there, so floating numbers,
        // the flash burst, dialogs, event overlays and the result animation are not drawn while a
        // target is being picked.
        if (screen.phase == 1) {
            int selected = screen.selectedUnit;
            if (GameScreen.screenId == 88) {
                if (!screen.targetRight) {
                    // Pointing at a hero: the cursor sits at leftX + 15, at half the current
                    // frame's height above the baseline and 10 px higher, and the info panel is
                    // placed at the frame's top.
                    int[] frameBounds = Animation.getFrameSize(
                            Character.getAnimationFor(screen.leftUnits[screen.activeSlot].typeId, screen),
                            screen.leftUnits[screen.activeSlot].pose, screen.leftUnits[screen.activeSlot].frameIndex);
                    int arrowX = leftX + 15;
                    int arrowY = startY + rowGap * screen.activeSlot + 50 - frameBounds[1] / 2 - 10;
                    ImageUtil.drawSprite(graphics, 2, GameScreen.cursorImage, arrowX, arrowY, 0, 0,
                            GameScreen.cursorImage.getWidth(), GameScreen.cursorImage.getHeight(), 0);
                    screen.drawUnitInfo(graphics, screen.leftUnits[screen.activeSlot], screen.actorX - 15,
                            startY + rowGap * screen.activeSlot + 50 - frameBounds[1]);
                    screen.drawUnitStatus(graphics, screen.leftUnits[screen.activeSlot], -1);
                    if (screen.leftUnits[screen.activeSlot] != null) {
                        screen.drawUnitStatus(graphics, screen.leftUnits[screen.activeSlot], -1);
                    }
                    return;
                }
                int[] frameBounds = Animation.getFrameSize(
                        Character.getAnimationFor(screen.rightUnits[screen.activeSlot].typeId, screen),
                        screen.rightUnits[screen.activeSlot].pose, screen.rightUnits[screen.activeSlot].frameIndex);
                // Pointing at an enemy: the cursor is 35 px left of rightX and bobs 0 or 2 px to
                // the left, switching every 6 frames, since frame/6 % 2 is 0 or 1 and the shift
                // doubles it.
                int arrowX = rightX - 15 - 20;
                int arrowY = rightY + rowGap * screen.activeSlot + 50 - frameBounds[1] / 2 - 10;
                ImageUtil.drawSprite(graphics, 0, GameScreen.cursorImage, arrowX - (GameScreen.frame / 6 % 2 << 1), arrowY,
                        0, 0, GameScreen.cursorImage.getWidth(), GameScreen.cursorImage.getHeight(), 0);
                screen.drawUnitInfo(graphics, screen.rightUnits[screen.activeSlot], screen.targetX - 15,
                        rightY + rowGap * screen.activeSlot + 50 - frameBounds[1]);
                screen.drawUnitStatus(graphics, screen.rightUnits[screen.activeSlot], 1);
                if (screen.rightUnits[screen.activeSlot] != null) {
                    screen.drawUnitStatus(graphics, screen.rightUnits[screen.activeSlot], 1);
                }
                return;
            }
            int direction;
            Character selTarget;
            int[] frameBounds;
            // selectedUnit encodes both sides: values below battleSlots are hero slots, values
            // from battleSlots up are an enemy slot plus battleSlots. Example: with 3 slots, 4
            // means enemy slot 1. direction (-1 or 1) tells drawUnitStatus which side the unit is
            // on.
            if (screen.selectedUnit < GameScreen.battleSlots) {
                direction = -1;
                Animation anim = Character.getAnimationFor(screen.leftUnits[screen.selectedUnit].typeId, screen);
                selTarget = screen.leftUnits[screen.selectedUnit];
                frameBounds = Animation.getFrameSize(anim, selTarget.pose, selTarget.frameIndex);
            } else {
                direction = 1;
                Animation anim = Character.getAnimationFor(screen.rightUnits[screen.selectedUnit - GameScreen.battleSlots].typeId,
                        screen);
                selTarget = screen.rightUnits[screen.selectedUnit - GameScreen.battleSlots];
                frameBounds = Animation.getFrameSize(anim, selTarget.pose, selTarget.frameIndex);
            }
            int arrowX;
            int arrowY;
            int arrowDir;
            // The cursor bobs by 0 or 2 px only while the command menu is closed, so it holds
            // still while a command is being picked.
            if (selected < GameScreen.battleSlots) {
                arrowX = leftX + 10 + (!screen.commandMenuOpen ? GameScreen.frame / 6 % 2 << 1 : 0);
                arrowY = startY + rowGap * selected + 50 - frameBounds[1] / 2 - 10;
                arrowDir = 2;
            } else {
                arrowX = rightX - 15 - 10 - (!screen.commandMenuOpen ? GameScreen.frame / 6 % 2 << 1 : 0);
                arrowY = rightY + rowGap * selected + 50 - frameBounds[1] / 2 - 10;
                arrowDir = 0;
            }
            ImageUtil.drawSprite(graphics, arrowDir, GameScreen.cursorImage, arrowX, arrowY, 0, 0,
                    GameScreen.cursorImage.getWidth(), GameScreen.cursorImage.getHeight(), 0);
            // The ring menu is drawn only for a hero whose command menu is open, and is hidden
            // while a result animation plays.
            if (screen.selectedUnit < GameScreen.battleSlots && screen.commandMenuOpen) {
                int choice = screen.commandIndex;
                if (resultAction < 0) {
                    int width = Display.screenWidth;
                    int height = Display.screenHeight;
                    // The menu image is 98x91 and centred; menuX and menuY are its top-left
                    // corner, and the six cursor positions below are offsets inside it.
                    int menuX = width - 98 >> 1;
                    int menuY = height - 91 >> 1;
                    // animStep advances every 4th game frame and stops on the last frame of
                    // moAnim's action 0, so the ring opens once and then stays open; handleKey
                    // resets it to 0 on each menu move so the opening plays again. The 22x22
                    // highlight cell numbered by the choice appears from the second frame on.
                    Animation.draw(screen.moAnim, graphics, width >> 1, height >> 1, 0, animStep, false);
                    if (animStep > 0) {
                        ImageUtil.drawFrame(graphics, screen.ringMenuImages[0], width - 22 >> 1, height - 22 >> 1, 22, 22,
                                choice);
                    }
                    if (GameScreen.frame % 4 == 0) {
                        animStep++;
                        if (animStep >= Animation.getFrameCount(screen.moAnim, 0)) {
                            animStep = Animation.getFrameCount(screen.moAnim, 0) - 1;
                        }
                    }
                    graphics.drawImage(screen.ringMenuImages[1], menuX, menuY, 0);
                    // cursor positions of the six ring menu entries
                    int[][] slots = {{menuX + 66, menuY + 17}, {menuX + 83, menuY + 45}, {menuX + 66, menuY + 75},
                            {menuX + 33, menuY + 75}, {menuX + 15, menuY + 45}, {menuX + 33, menuY + 17}};
                    // The selection animation plays at the chosen entry's position, stepping one
                    // frame every 2 game frames and looping over selectAnim's action 0.
                    Animation.draw(screen.selectAnim, graphics, slots[choice][0], slots[choice][1], 0,
                            GameScreen.frame / 2 % Animation.getFrameCount(screen.selectAnim, 0), false);
                }
            }
            screen.drawUnitStatus(graphics, selTarget, direction);
            graphics.setColor(color);
            // While the menu is closed and the selected hero can still act, a 14x21 hint blinks
            // just right of the cursor, switching between two frames of screen.background every 3
            // game frames.
            if (!screen.commandMenuOpen && screen.selectedUnit < GameScreen.battleSlots && !screen.leftUnits[screen.selectedUnit].acted
                    && canAct(screen.leftUnits[screen.selectedUnit])) {
                ImageUtil.drawFrame(graphics, screen.background, arrowX + GameScreen.cursorImage.getWidth(),
                        arrowY - 9, 14, 21, GameScreen.frame / 3 % 2);
            }
        } else if (screen.phase == 11) {
            // Phase 11 draws the opening cut-in: a 70 px band centred vertically, filled by a
            // scrolling band image, with a portrait clipped to the band.
            int bandY = Display.screenHeight - 70 >> 1;
            if (cutInPhase > 0 && screen.bandImage != null) {
                if (scrollOffset * 5 > screen.bandImage.getWidth()) {
                    scrollOffset = 0;
                }
                // When a screen-wide window fits inside the image a single piece is drawn;
                // otherwise the image's tail, one whole copy and a final piece are laid side by
                // side. Example: image width 100, screen 240, scrollOffset 4 gives source x 20: 80
                // px of tail at x 0, the whole image at x 80, and 60 px at x 180, covering 240.
                if (scrollOffset * 5 + Display.screenWidth <= screen.bandImage.getWidth()) {
                    ImageUtil.drawRegion(graphics, screen.bandImage, scrollOffset * 5, 0, Display.screenWidth,
                            screen.bandImage.getHeight(), 0, 0, bandY, 0);
                } else {
                    ImageUtil.drawRegion(graphics, screen.bandImage, scrollOffset * 5, 0,
                            screen.bandImage.getWidth() - scrollOffset * 5, screen.bandImage.getHeight(),
                            0, 0, bandY, 0);
                    ImageUtil.drawRegion(graphics, screen.bandImage, 0, 0, screen.bandImage.getWidth(),
                            screen.bandImage.getHeight(), 0,
                            screen.bandImage.getWidth() - scrollOffset * 5, bandY, 0);
                    ImageUtil.drawRegion(graphics, screen.bandImage, 0, 0,
                            Display.screenWidth - ((screen.bandImage.getWidth() << 1) - scrollOffset * 5),
                            screen.bandImage.getHeight(), 0,
                            (screen.bandImage.getWidth() << 1) - scrollOffset * 5, bandY, 0);
                }
                scrollOffset++;
            }
            // The clip keeps the portrait inside the band; cut-in steps 1 and 3 draw it at x =
            // animStep as it slides in and out, step 2 holds it at the centre. The clip is reset
            // to the full screen afterwards so later drawing is not cut off.
            graphics.setClip(0, Display.screenHeight - 70 >> 1, Display.screenWidth, 70);
            if (cutInPhase != 2 && cutInPhase > 0) {
                Animation.draw(screen.portrait, graphics, animStep, bandY + 70, 3, 0, true);
            } else if (cutInPhase == 2) {
                Animation.draw(screen.portrait, graphics, Display.screenWidth >> 1, bandY + 70, 3, 0, true);
            }
            graphics.setClip(0, 0, Display.screenWidth, Display.screenHeight);
        }
        // Floating numbers for every unit are drawn after all units; each side passes its row
        // baseline and a direction that decides which screen edge the numbers hug.
        for (byte idx = 0; idx < screen.leftUnits.length; idx++) {
            if (screen.leftUnits[idx] != null) {
                drawDamageTexts(graphics, screen.leftUnits[idx], startY + rowGap * idx + 50,
                        Character.getAnimationFor(screen.leftUnits[idx].typeId, screen), -1);
            }
        }
        for (byte idx = 0; idx < screen.rightUnits.length; idx++) {
            if (screen.rightUnits[idx] != null) {
                drawDamageTexts(graphics, screen.rightUnits[idx], rightY + rowGap * idx + 50,
                        Character.getAnimationFor(screen.rightUnits[idx].typeId, screen), 1);
            }
        }
        // flashParams holds a flag, x and y requesting a white burst centred on (x, y): twenty
        // triangles in five mirrored groups of four, each pointing at the centre. Clearing the
        // array after drawing limits the burst to a single paint.
        if (Character.flashParams[0] == 1) {
            int x = Character.flashParams[1];
            int y = Character.flashParams[2];
            int oldColor = graphics.getColor();
            graphics.setColor(16777215);
            graphics.fillTriangle(x - 56, y - 320, x - 45, y - 320, x - 12, y - 71);
            graphics.fillTriangle(x + 56, y - 320, x + 45, y - 320, x + 12, y - 71);
            graphics.fillTriangle(x - 56, y + 320, x - 45, y + 320, x - 12, y + 71);
            graphics.fillTriangle(x + 56, y + 320, x + 45, y + 320, x + 12, y + 71);
            graphics.fillTriangle(x - 196, y - 320, x - 130, y - 320, x - 24, y - 49);
            graphics.fillTriangle(x + 196, y - 320, x + 130, y - 320, x + 24, y - 49);
            graphics.fillTriangle(x - 196, y + 320, x - 130, y + 320, x - 24, y + 49);
            graphics.fillTriangle(x + 196, y + 320, x + 130, y + 320, x + 24, y + 49);
            graphics.fillTriangle(x - 240, y - 235, x - 240, y - 249, x - 61, y - 61);
            graphics.fillTriangle(x + 240, y - 235, x + 240, y - 249, x + 61, y - 61);
            graphics.fillTriangle(x - 240, y + 235, x - 240, y + 249, x - 61, y + 61);
            graphics.fillTriangle(x + 240, y + 235, x + 240, y + 249, x + 61, y + 61);
            graphics.fillTriangle(x - 240, y - 108, x - 240, y - 150, x - 48, y - 24);
            graphics.fillTriangle(x + 240, y - 108, x + 240, y - 150, x + 48, y - 24);
            graphics.fillTriangle(x - 240, y + 108, x - 240, y + 150, x - 48, y + 24);
            graphics.fillTriangle(x + 240, y + 108, x + 240, y + 150, x + 48, y + 24);
            graphics.fillTriangle(x - 240, y - 34, x - 240, y - 41, x - 76, y - 12);
            graphics.fillTriangle(x + 240, y - 34, x + 240, y - 41, x + 76, y - 12);
            graphics.fillTriangle(x - 240, y + 34, x - 240, y + 41, x - 76, y + 12);
            graphics.fillTriangle(x + 240, y + 34, x + 240, y + 41, x + 76, y + 12);
            graphics.setColor(oldColor);
            Character.flashParams[0] = 0;
            Character.flashParams[1] = 0;
            Character.flashParams[2] = 0;
        }
        // The dialog box is drawn whenever wrapped text is present, on top of the units and
        // numbers.
        if (GameScreen.wrappedLines != null) {
            screen.drawDialogBox(graphics);
        }
        // Event overlays: type 1 frames pendingText at y 70 with 20 px padding on each side; type
        // 2 centres eventText in a frame inset 50 px from both edges; type 4 draws the highlight
        // frame three times, each 1 px further in, giving a 3 px thick border.
        if (screen.currentEvent != null) {
            int oldColor = graphics.getColor();
            switch (screen.currentEvent.type) {
                case 1:
                    if (screen.pendingText != null) {
                        // Example: a 100 px wide text on a 240 px screen gives a 140 px frame at x
                        // 50 with the text starting at x 70.
                        int frameX = (Display.screenWidth - Display.font.stringWidth(screen.pendingText) - 40) / 2;
                        GameScreen.drawRoundedFrame(graphics, frameX, 70, Display.font.stringWidth(screen.pendingText) + 40,
                                Display.font.getHeight() + 10);
                        graphics.setColor(8279354);
                        graphics.drawString(screen.pendingText, frameX + 20, 75, 0);
                        graphics.setColor(oldColor);
                    }
                    break;
                case 2:
                    graphics.setColor(8279354);
                    GameScreen.drawRoundedFrame(graphics, 50, 50, Display.screenWidth - 100, Display.font.getHeight() + 10);
                    graphics.drawString(screen.eventText, (Display.screenWidth - Display.font.stringWidth(screen.eventText)) / 2,
                            55, 0);
                    graphics.setColor(oldColor);
                    break;
                case 4:
                    graphics.setColor(16711680);
                    graphics.drawRoundRect(highlightRect[0], highlightRect[1], highlightRect[2], highlightRect[3], 5, 5);
                    graphics.drawRoundRect(highlightRect[0] + 1, highlightRect[1] + 1, highlightRect[2] - 2, highlightRect[3] - 2, 5, 5);
                    graphics.drawRoundRect(highlightRect[0] + 2, highlightRect[1] + 2, highlightRect[2] - 4, highlightRect[3] - 4, 5, 5);
                    graphics.setColor(oldColor);
                    break;
                default:
                    graphics.setColor(oldColor);
                    break;
            }
        }
        // The result animation plays action resultAction of npcAnim centred on screen, using
        // GameScreen.cellSize as its frame and advancing it every second game frame. When the
        // frames run out, defeat (1) returns to the map and the other actions settle the battle;
        // resultAction, subState and cellSize are then reset so it plays once.
        if (resultAction >= 0) {
            int width = Display.screenWidth;
            int height = Display.screenHeight;
            Animation.draw(screen.npcAnim, graphics, width >> 1, height >> 1, resultAction, GameScreen.cellSize,
                    false);
            if (GameScreen.frame % 2 == 0) {
                GameScreen.cellSize++;
            }
            if (GameScreen.cellSize >= Animation.getFrameCount(screen.npcAnim, resultAction)) {
                if (resultAction == 1) {
                    screen.returnToMap();
                } else {
                    screen.settleBattle();
                }
                resultAction = -1;
                screen.subState = 0;
                GameScreen.cellSize = 0;
            }
        }
    }

    /**
     * Draws and ages one unit's floating numbers: hero-side (dir -1) numbers start at x 5,
     * enemy-side ones end 5 px from the right edge. When a unit has several, the second and later
     * ones are neither drawn nor aged while the first is less than 10 ages ahead of the second, so
     * they wait behind it. Entries aged 10 or more are removed, and i-- keeps the loop on the
     * entry that moved into that index.
     */
    private void drawDamageTexts(Graphics graphics, Character unit, int y, Animation anim, int dir) {
        int width = Display.screenWidth;
        if (dir == 1) {
            for (byte i = 0; i < unit.damageTexts.size(); i++) {
                DamageText text = (DamageText) unit.damageTexts.elementAt(i);
                if (i == 1 && ((DamageText) unit.damageTexts.elementAt(0)).age - text.age < 10) {
                    return;
                }
                if (text.age < 10) {
                    // The string only measures width: a non-negative value gets one extra
                    // character so that length minus one equals the digit count in both cases, the
                    // way the '-' does for a negative value. Example: -25 gives "-25" and 25 gives
                    // "251", both 2 digits, so x = width - 30 - 5; 15 is the large digit width
                    // drawNumber uses.
                    String s = "" + text.value;
                    if (text.value >= 0) {
                        s = s + 1;
                    }
                    drawNumber(graphics, text.value, width - 15 * (s.length() - 1) - 5,
                            y - Animation.getFrameSize(anim, unit.pose, unit.frameIndex)[1], text.age, text.critical,
                            text.healing);
                } else {
                    unit.damageTexts.removeElementAt(i--);
                }
                text.advance();
            }
            return;
        }
        for (byte i = 0; i < unit.damageTexts.size(); i++) {
            DamageText text = (DamageText) unit.damageTexts.elementAt(i);
            if (i == 1 && ((DamageText) unit.damageTexts.elementAt(0)).age - text.age < 10) {
                return;
            }
            if (text.age < 10) {
                drawNumber(graphics, text.value, 5, y - Animation.getFrameSize(anim, unit.pose, unit.frameIndex)[1],
                        text.age, text.critical, text.healing);
            } else {
                unit.damageTexts.removeElementAt(i--);
            }
            text.advance();
        }
    }

    /**
     * Draws the absolute value digit by digit from a digit strip image; the sign itself is not
     * drawn, it only picks the strip. Ages 0 to 2 use small 12x17 digits from the strip's top row
     * placed 17 px above y; from age 3 large 15x21 digits from strip y 17 placed 21 px above y, so
     * the number grows after three ages.
     */
    private void drawNumber(Graphics graphics, long num, int x, int y, int age, boolean critical, boolean healing) {
        int srcY = 0;
        int stepWidth = 12;
        int digitHeight = 17;
        int offsetY = -17;
        if (age >= 3) {
            offsetY = -21;
            srcY = 17;
            stepWidth = 15;
            digitHeight = 21;
        }
        Image img;
        // Strip choice: critical numbers use buttonImages[2] whatever their sign; healing uses [4]
        // for zero or negative and [3] for positive; other numbers use [0] for zero or negative
        // and [1] for positive.
        if (critical) {
            img = screen.buttonImages[2];
        } else if (healing) {
            img = num <= 0L ? screen.buttonImages[4] : screen.buttonImages[3];
        } else if (num <= 0L) {
            img = screen.buttonImages[0];
        } else {
            img = screen.buttonImages[1];
        }
        String str = "" + Math.abs(num);
        int len = str.length();
        for (int i = 0; i < len; i++) {
            // Example: digit 0 maps to column 9 and digit 3 to column 2; at the small size column
            // 9 starts at source x 108.
            int digit = Integer.parseInt(str.substring(i, i + 1));
            // the digit strip is ordered 1..9 then 0
            if (digit == 0) {
                digit = 9;
            } else {
                digit--;
            }
            ImageUtil.drawRegion(graphics, img, digit * stepWidth, srcY, stepWidth, digitHeight, 0, x, y + offsetY, 0);
            x += stepWidth;
        }
    }

    /**
     * A unit with no effects list can always act; otherwise status 3, 32, 4 or 26 stops it. The
     * result gates opening the command menu, enemy and hero turn order through sideDone, queued
     * actions in update and the idle animations.
     */
    private static boolean canAct(Character unit) {
        if (unit.effects == null) {
            return true;
        }
        if (!Character.hasStatus(unit, 3) && !Character.hasStatus(unit, 32) && !Character.hasStatus(unit, 4)
                && !Character.hasStatus(unit, 26)) {
            return true;
        }
        return false;
    }

    final void render(Graphics graphics) {
        paint(graphics);
    }

    /**
     * Starts the slide-in; update then raises slideOffset 6 px per tick up to pendingAction before
     * entering phase 1 or the cut-in.
     */
    private void enterMoveState() {
        screen.phase = 8;
        screen.slideOffset = 0;
    }

    /**
     * Ends a choice. From phase 1 it first plays the slide-out (phase 9, slideOffset falling from
     * pendingAction to 0) and returns to phase 2 through returnPhase; from any other phase it
     * enters phase 2 at once. The key argument is not read.
     */
    final void finishTurn(int key) {
        if (screen.phase == 1) {
            screen.phase = 9;
            screen.slideOffset = screen.pendingAction;
            screen.returnPhase = 2;
            return;
        }
        screen.phase = 2;
    }

    /**
     * Drops the current event and makes the next queued Dialog current, removing it from the queue
     * and passing it to handleEvent; with a null or empty queue no event remains.
     */
    final void advanceMessage() {
        screen.currentEvent = null;
        screen.waitingInput = false;
        if (screen.eventQueue != null && screen.eventQueue.size() > 0) {
            screen.currentEvent = (Dialog) screen.eventQueue.elementAt(0);
            screen.eventQueue.removeElementAt(0);
            screen.handleEvent(screen.currentEvent);
        }
    }

    /**
     * Called once per tick. Event timers run first, and a pending input wait stops everything
     * after them, including phase logic and idle animations. Early returns inside phase 2 also
     * skip the unlock step and the idle animations for that tick.
     */
    final void update() {
        if (screen.currentEvent != null) {
            Dialog ev = screen.currentEvent;
            switch (ev.type) {
                case 0:
                    screen.updateDialogText();
                    break;
                case 4:
                    // Moves the highlight by a share of the remaining gap per step and snaps to
                    // the target on the last step, so integer rounding cannot leave it short.
                    // Example: x from 0 to 100 over 5 steps goes 20, 40, 60, 80, then 100.
                    if (highlightSteps == 1) {
                        for (byte j = 0; j < 4; j++) {
                            highlightRect[j] = highlightRect[j + 4];
                        }
                    } else {
                        for (byte j = 0; j < 4; j++) {
                            highlightRect[j] += (highlightRect[j + 4] - highlightRect[j]) / highlightSteps;
                        }
                    }
                    highlightSteps--;
                    if (highlightSteps == 0) {
                        advanceMessage();
                    }
                    break;
                case 5:
                    // Waits until opening command menus has counted turnCounter down to 0 or
                    // below, then puts it back to 0 and moves on.
                    if (turnCounter <= 0) {
                        turnCounter = 0;
                        advanceMessage();
                    }
                    break;
                case 6:
                    advanceMessage();
                    break;
                default:
                    break;
            }
        }
        if (screen.waitingInput) {
            return;
        }
        // Events for phase 1 are loaded the first time phase 1 is reached and tutorialLoaded is
        // still false.
        if (screen.phase == 1 && !screen.tutorialLoaded) {
            screen.loadEvents();
        }
        // Without the battle backdrop no phase logic or idle animation runs.
        if (screen.attackImage == null) {
            return;
        }
        if (screen.phase == 0) {
            enterMoveState();
        } else if (screen.phase == 10) {
            // After a victory every living hero is unlocked on every tick.
            for (byte i = 0; i < screen.leftUnits.length; i++) {
                if (screen.leftUnits[i] != null && screen.leftUnits[i].alive) {
                    Character.unlockUnit(screen.leftUnits[i]);
                }
            }
        } else if (screen.phase == 11) {
            int halfWidth = Display.screenWidth >> 1;
            // Cut-in step 1 slides the portrait in 40 px per tick from -50; once it passes half
            // the screen width step 2 begins. Example: width 240 gives -50, -10, 30, 70, 110, 150,
            // and 150 > 120 starts step 2. Step 2 holds it centred for 10 ticks; step 3 restarts
            // at the centre and moves 40 px per tick until past width + 50, then result action 2
            // starts and every living enemy begins fading.
            if (cutInPhase == 1) {
                if (animStep < halfWidth) {
                    animStep += 40;
                    if (animStep > halfWidth) {
                        animStep = 0;
                        cutInPhase = 2;
                    }
                }
            } else if (cutInPhase == 2) {
                animStep++;
                if (animStep == 10) {
                    cutInPhase = 3;
                    animStep = Display.screenWidth >> 1;
                }
            } else if (cutInPhase == 3) {
                animStep += 40;
                if (animStep > Display.screenWidth + 50) {
                    cutInPhase = 0;
                    animStep = 0;
                    resultAction = 2;
                    strikeAllEnemies();
                }
            }
        } else if (screen.phase == 8) {
            // Slide-in: slideOffset grows 6 px per tick up to pendingAction, which paint subtracts
            // from topY on small screens. When it arrives each living unit is turned to face the
            // other side and locked.
            screen.slideOffset += 6;
            if (screen.slideOffset >= screen.pendingAction) {
                screen.slideOffset = screen.pendingAction;
                for (byte i = 0; i < screen.leftUnits.length; i++) {
                    if (screen.leftUnits[i] != null && screen.leftUnits[i].alive) {
                        screen.leftUnits[i].facing = -1;
                        Character.lockUnit(screen.leftUnits[i]);
                    }
                }
                for (byte i = 0; i < screen.rightUnits.length; i++) {
                    if (screen.rightUnits[i] != null && screen.rightUnits[i].alive) {
                        screen.rightUnits[i].facing = 1;
                        Character.lockUnit(screen.rightUnits[i]);
                    }
                }
                // Normal battles enter phase 1 and preselect the first hero that is alive, has not
                // acted and can act (-1 when there is none), clearing any previous actor, target
                // and menu. With victoryCondition set and letterbox clear, the cut-in runs
                // instead, the portrait starting 50 px off the left edge.
                if (!screen.victoryCondition || screen.letterbox) {
                    screen.phase = 1;
                    Character[] leftUnits = screen.leftUnits;
                    int first = -1;
                    for (int i = 0; i < leftUnits.length; i++) {
                        if (leftUnits[i] != null && leftUnits[i].alive && !leftUnits[i].acted && canAct(leftUnits[i])) {
                            first = i;
                            break;
                        }
                    }
                    screen.selectedUnit = first;
                    resetSelection();
                } else {
                    screen.phase = 11;
                    animStep = -50;
                    cutInPhase = 1;
                }
            }
        } else if (screen.phase == 9) {
            // Slide-out: 6 px per tick back to 0, then the phase stored in returnPhase.
            screen.slideOffset -= 6;
            if (screen.slideOffset <= 0) {
                screen.slideOffset = 0;
                screen.phase = screen.returnPhase;
            }
        } else if (screen.phase == 2) {
            // Actions run one at a time: the queue is only touched when the actor and target are
            // in state 0 and every unit in targets is in state 0 or 8.
            int actions = screen.actions.size();
            if ((screen.actor == null || screen.actor.state == 0) && (screen.target == null || screen.target.state == 0)) {
                boolean idle = true;
                Character[] reserve = screen.targets;
                if (reserve != null) {
                    for (int i = 0; i < reserve.length; i++) {
                        if (reserve[i] != null && reserve[i].state != 0 && reserve[i].state != 8) {
                            idle = false;
                            break;
                        }
                    }
                }
                if (idle) {
                    // actionDelay counts idle ticks; when it reaches 0 the head action is removed
                    // and run and the delay is set back to 4, so later actions start 4 idle ticks
                    // apart.
                    if (actions > 0) {
                        screen.actionDelay--;
                        if (screen.actionDelay <= 0) {
                            screen.actionDelay = 4;
                            Action act = (Action) screen.actions.elementAt(0);
                            screen.actions.removeElementAt(0);
                            Character source = act.source;
                            // The cases that set them keep screen.actor on the hero side and
                            // screen.target on the enemy side whichever side acts; side -1 means a
                            // hero acts, side 1 an enemy. The action is already removed, so any
                            // early return below drops it.
                            switch (act.type) {
                                case 1:
                                    if (act.targets[0] == null) {
                                        return;
                                    }
                                    // A dead chosen target is replaced by the first living unit of
                                    // that side; findFirstActive falls back to slot 0 when none is
                                    // alive, which is why the result is checked again.
                                    if (act.side == -1) {
                                        screen.actor = act.source;
                                        screen.target = act.targets[0];
                                        if (!screen.target.alive) {
                                            screen.target = findFirstActive(screen.rightUnits);
                                        }
                                        if (screen.target == null || !screen.target.alive) {
                                            return;
                                        }
                                    } else if (act.side == 1) {
                                        screen.target = act.source;
                                        screen.actor = act.targets[0];
                                        if (!screen.actor.alive) {
                                            screen.actor = findFirstActive(screen.leftUnits);
                                        }
                                        if (screen.actor == null || !screen.actor.alive) {
                                            return;
                                        }
                                    }
                                    // A source that died, or can no longer act because of a
                                    // status, before its action came up does nothing.
                                    if (!source.alive) {
                                        return;
                                    }
                                    if (!canAct(source)) {
                                        return;
                                    }
                                    Character.applyDamage(source, act.amount, act.critical, act.side, act.restoresHp);
                                    break;
                                case 6:
                                    if (act.targets[0] == null) {
                                        return;
                                    }
                                    // Skill actions keep the whole target list. Effect kind 36 is
                                    // exempt from the dead-target checks, so such skills still
                                    // reach dead units. screen.targets shares the action's array
                                    // here, so replacing element 0 changes the action's list too.
                                    if (act.side == -1) {
                                        screen.actor = act.source;
                                        if (act.targets != null) {
                                            screen.targets = act.targets;
                                            screen.target = act.targets[0];
                                            if (!screen.target.alive && act.effects != null && act.effects[0].kind != 36) {
                                                screen.target = findFirstActive(screen.rightUnits);
                                                screen.targets[0] = screen.target;
                                            }
                                        }
                                        if (act.effects != null && act.effects[0].kind != 36
                                                && (screen.target == null || !screen.target.alive)) {
                                            return;
                                        }
                                    } else if (act.side == 1) {
                                        screen.target = act.source;
                                        if (act.targets != null) {
                                            screen.targets = act.targets;
                                            // For enemy skills the hero-side actor is taken from
                                            // the first target only if it faces -1, as
                                            // gatherTargets sets for heroes; skills aimed at the
                                            // enemy side leave screen.actor as it was.
                                            if (act.targets[0].facing == -1) {
                                                screen.actor = act.targets[0];
                                                if (!screen.actor.alive) {
                                                    screen.actor = findFirstActive(screen.leftUnits);
                                                    screen.targets[0] = screen.actor;
                                                }
                                            }
                                        }
                                        if (screen.actor == null || !screen.actor.alive) {
                                            return;
                                        }
                                    }
                                    // Dead targets are removed by copying into an array one
                                    // shorter and stepping b back so the unit that moved into slot
                                    // b is tested too. Example: [dead A, B, C] becomes [B, C] and
                                    // b returns to 0 to test B. Kind 36 skills keep dead targets.
                                    for (byte b = 0; b < screen.targets.length; b++) {
                                        if (!screen.targets[b].alive && act.effects != null && act.effects[0].kind != 36) {
                                            // drop the dead target from the target list
                                            Character[] old = screen.targets;
                                            Character[] kept = new Character[old.length - 1];
                                            byte n = 0;
                                            for (byte k = 0; k < old.length; k++) {
                                                if (k != b) {
                                                    kept[n] = old[k];
                                                    n++;
                                                }
                                            }
                                            screen.targets = kept;
                                            b--;
                                        }
                                    }
                                    // If no target is left the skill is dropped.
                                    if (screen.targets.length == 0) {
                                        return;
                                    }
                                    if (!source.alive) {
                                        return;
                                    }
                                    if (!canAct(source)) {
                                        return;
                                    }
                                    Character.applySkill(source, act.skillId, act.effects, act.skillLevel, screen.targets,
                                            act.side, act.critical, act.restoresHp);
                                    break;
                                // Type 7 puts act.target in place of the source without any alive
                                // or status check.
                                case 7:
                                    Character.swapIn(source, act.target);
                                    break;
                                // Types 10 and 11 set the actor and target first and type 11 and
                                // 13 set the target list; all three still need a living source
                                // that can act before the Character call.
                                case 10:
                                    if (act.side == -1) {
                                        screen.actor = act.source;
                                        screen.target = act.targets[0];
                                    } else if (act.side == 1) {
                                        screen.target = act.source;
                                        screen.actor = act.targets[0];
                                    }
                                    if (!source.alive) {
                                        return;
                                    }
                                    if (!canAct(source)) {
                                        return;
                                    }
                                    Character.healUnit(source, act.side);
                                    break;
                                case 11:
                                    if (act.side == -1) {
                                        screen.actor = act.source;
                                        screen.target = act.targets[0];
                                    } else if (act.side == 1) {
                                        screen.target = act.source;
                                        screen.actor = act.targets[0];
                                    }
                                    if (!source.alive) {
                                        return;
                                    }
                                    if (!canAct(source)) {
                                        return;
                                    }
                                    screen.targets = act.targets;
                                    Character.applyItemEffect(source, act.amounts, act.critical, act.side, act.restoresHp);
                                    break;
                                case 13:
                                    if (!source.alive) {
                                        return;
                                    }
                                    if (!canAct(source)) {
                                        return;
                                    }
                                    screen.targets = act.targets;
                                    Character.revive(source);
                                    break;
                                default:
                                    break;
                            }
                        }
                    } else if (actions == 0) {
                        if (screen.spawnCount == 0) {
                            screen.targets = null;
                            if (runEnemyTurn()) {
                                return;
                            }
                            enterMoveState();
                            return;
                        }
                        if (screen.spawnCount == 1) {
                            Character.unlockUnits(screen.leftUnits);
                            screen.phase = 10;
                            resultAction = 0;
                        } else if (screen.spawnCount == -1) {
                            screen.phase = 1;
                            resultAction = 1;
                        }
                    }
                }
            }
            // Units involved in the latest action are unlocked on every phase 2 tick; the identity
            // checks keep a unit from being unlocked twice.
            if (screen.actor != null) {
                Character.unlockUnit(screen.actor);
            }
            if (screen.target != null && screen.actor != screen.target) {
                Character.unlockUnit(screen.target);
            }
            if (screen.targets != null) {
                for (int i = 0; i < screen.targets.length; i++) {
                    if (screen.targets[i] != null && screen.targets[i] != screen.actor
                            && screen.targets[i] != screen.target) {
                        Character.unlockUnit(screen.targets[i]);
                    }
                }
            }
            // hasPendingActors(true) finding none sets -1 and hasPendingActors(false) finding none
            // sets 1; if both find none, the later check leaves 1.
            if (!screen.hasPendingActors(true)) {
                screen.spawnCount = -1;
            }
            if (!screen.hasPendingActors(false)) {
                screen.spawnCount = 1;
            }
        }
        // Idle animation for units in state 0 that can act: living heroes without status 32, and
        // every such enemy, loop their current pose at one frame per 2 ticks, after checking the
        // pose exists in the frame table. Heroes that are not alive or carry status 32 instead
        // step through muAnim's first row once and stay on its last frame.
        for (int i = 0; i < screen.leftUnits.length; i++) {
            if (screen.leftUnits[i] != null && screen.leftUnits[i].state == 0
                    && canAct(screen.leftUnits[i])) {
                if (screen.leftUnits[i].alive && !Character.hasStatus(screen.leftUnits[i], 32)) {
                    if (screen.leftUnits[i].pose < Character.getAnimationFor(screen.leftUnits[i].typeId, screen).frames.length) {
                        screen.leftUnits[i].frameIndex = GameScreen.frame / 2 % Character.getAnimationFor(
                                screen.leftUnits[i].typeId, screen).frames[screen.leftUnits[i].pose].length;
                    }
                } else {
                    if (GameScreen.frame / 2 % 2 == 0) {
                        screen.leftUnits[i].frameIndex++;
                    }
                    if (screen.leftUnits[i].frameIndex >= screen.muAnim.frames[0].length) {
                        screen.leftUnits[i].frameIndex = screen.muAnim.frames[0].length - 1;
                    }
                }
            }
        }
        for (int i = 0; i < screen.rightUnits.length; i++) {
            if (screen.rightUnits[i] != null && screen.rightUnits[i].state == 0
                    && canAct(screen.rightUnits[i])
                    && screen.rightUnits[i].pose < Character.getAnimationFor(screen.rightUnits[i].typeId, screen).frames.length) {
                screen.rightUnits[i].frameIndex = GameScreen.frame / 2 % Character.getAnimationFor(
                        screen.rightUnits[i].typeId, screen).frames[screen.rightUnits[i].pose].length;
            }
        }
    }

    /**
     * Decides the next move when the queue is empty; true tells update to stop for this tick,
     * false makes it start the slide-in to a player round. While preemptive is set the heroes are
     * mid-round and the round ends only when no hero can act. Otherwise, once no enemy can act,
     * both sides are unlocked and a hero able to act starts the heroes' round. If an enemy can
     * still act, one enemy move is queued.
     */
    private boolean runEnemyTurn() {
        if (screen.preemptive) {
            if (sideDone(screen.leftUnits)) {
                screen.preemptive = false;
                unlockUnits(screen.leftUnits);
                unlockUnits(screen.rightUnits);
                for (int i = 0; i < screen.leftUnits.length; i++) {
                    if (screen.leftUnits[i] != null && screen.leftUnits[i].effects != null) {
                        // Each effect loses a turn except kinds 33 and 32, which this loop never
                        // counts down. Expired effects are removed (j-- keeps the index on the
                        // next one); the rest apply their per-turn change if the unit is alive.
                        // tickStatus runs once per effect entry, not once per unit.
                        for (byte j = 0; j < screen.leftUnits[i].effects.size(); j++) {
                            EffectDrawer effect = (EffectDrawer) screen.leftUnits[i].effects.elementAt(j);
                            if (effect.kind != 33 && effect.kind != 32) {
                                effect.turns--;
                            }
                            if (effect.turns <= 0) {
                                screen.leftUnits[i].effects.removeElementAt(j--);
                            } else if (screen.leftUnits[i].alive) {
                                applyEffect(screen.leftUnits[i], effect);
                            }
                            Character.tickStatus(screen.leftUnits[i]);
                        }
                    }
                }
                return true;
            }
            return false;
        }
        // Enemy round over: both sides are unlocked and the enemies' effects tick the same way.
        if (sideDone(screen.rightUnits)) {
            unlockUnits(screen.leftUnits);
            unlockUnits(screen.rightUnits);
            for (int i = 0; i < screen.rightUnits.length; i++) {
                if (screen.rightUnits[i] != null && screen.rightUnits[i].effects != null) {
                    for (byte j = 0; j < screen.rightUnits[i].effects.size(); j++) {
                        EffectDrawer effect = (EffectDrawer) screen.rightUnits[i].effects.elementAt(j);
                        if (effect.kind != 33 && effect.kind != 32) {
                            effect.turns--;
                        }
                        if (effect.turns <= 0) {
                            screen.rightUnits[i].effects.removeElementAt(j--);
                        } else if (screen.rightUnits[i].alive) {
                            applyEffect(screen.rightUnits[i], effect);
                        }
                        Character.tickStatus(screen.rightUnits[i]);
                    }
                }
            }
            // A hero can still act, so the heroes' round starts: preemptive is set and returning
            // false makes update start the slide-in.
            if (!sideDone(screen.leftUnits)) {
                screen.preemptive = true;
                // a complete equipment set restores some hp and mp each turn
                for (byte j = 0; j < screen.leftUnits.length; j++) {
                    Character man;
                    if ((man = screen.leftUnits[j]) != null && man.alive) {
                        boolean fullSet = false;
                        // Each of typeId 0, 1 and 2 has its own fixed combination of four equip
                        // ids, and all four slots must hold exactly that combination.
                        if (man.typeId == 0 && man.equips[0] != null && man.equips[1] != null && man.equips[2] != null
                                && man.equips[3] != null && man.equips[0].id == 130 && man.equips[1].id == 215
                                && man.equips[2].id == 218 && man.equips[3].id == 221) {
                            fullSet = true;
                        } else if (man.typeId == 1 && man.equips[0] != null && man.equips[1] != null
                                && man.equips[2] != null && man.equips[3] != null && man.equips[0].id == 132
                                && man.equips[1].id == 217 && man.equips[2].id == 220 && man.equips[3].id == 223) {
                            fullSet = true;
                        } else if (man.typeId == 2 && man.equips[0] != null && man.equips[1] != null
                                && man.equips[2] != null && man.equips[3] != null && man.equips[0].id == 131
                                && man.equips[1].id == 216 && man.equips[2].id == 219 && man.equips[3].id == 222) {
                            fullSet = true;
                        }
                        // Example: maxHp 1000 restores 30 hp, shown as a number and passed to
                        // addDamageTaken; maxMp 200 adds 10 mp, capped at maxMp.
                        if (fullSet) {
                            DamageText dt = new DamageText();
                            dt.value = man.maxHp * 3 / 100;
                            man.damageTexts.addElement(dt);
                            Character.addDamageTaken(man, dt.value);
                            man.mp += man.maxMp / 20;
                            if (man.mp > man.maxMp) {
                                man.mp = man.maxMp;
                            }
                        }
                    }
                }
                return false;
            }
            // No hero can act either, so preemptive stays clear and the next empty-queue tick
            // tries again.
            screen.preemptive = false;
            return true;
        }
        Character victim;
        boolean anyAwake = false; // when every living hero is stunned (32), any of them is hit
        for (byte j = 0; j < screen.leftUnits.length; j++) {
            anyAwake |= screen.leftUnits[j] != null && screen.leftUnits[j].alive
                    && !Character.hasStatus(screen.leftUnits[j], 32);
        }
        // Draws random hero slots until one holds a living unit, rejecting units with status 32
        // while any hero is free of it; at least one living hero is needed for the loop to end.
        for (victim = null; victim == null || !victim.alive || anyAwake && Character.hasStatus(victim, 32);
                victim = screen.leftUnits[ImageUtil.nextInt(GameScreen.random, screen.leftUnits.length)]) {
        }
        // A living hero that can act and carries status 30 overrides the random pick; the first
        // such hero in slot order wins.
        for (byte j = 0; j < screen.leftUnits.length; j++) {
            if (screen.leftUnits[j] != null && screen.leftUnits[j].alive && canAct(screen.leftUnits[j])
                    && Character.hasStatus(screen.leftUnits[j], 30)) {
                victim = screen.leftUnits[j];
                break;
            }
        }
        screen.actor = victim;
        Character[] rightUnits = screen.rightUnits;
        int found = -1;
        // The acting enemy is the first living, unacted enemy that can act; sideDone(rightUnits)
        // has just reported that such an enemy exists, so found is set here.
        for (int i = 0; i < rightUnits.length; i++) {
            if (rightUnits[i] != null && !rightUnits[i].acted && rightUnits[i].alive && canAct(rightUnits[i])) {
                found = i;
                break;
            }
        }
        int enemyIdx = found;
        if (found == -1) {
            for (int i = 0; i < rightUnits.length; i++) {
                if (rightUnits[i] != null && rightUnits[i].alive && !rightUnits[i].acted) {
                    enemyIdx = i;
                    break;
                }
            }
        }
        screen.target = rightUnits[enemyIdx];
        // unitStats returns [hp, attack, defense, speed, magic, luck, resist]; the hero's speed
        // serves as the block chance against the enemy's attack.
        int[] stats = unitStats(screen.actor);
        int victimDefense = stats[2];
        int victimSpeed = stats[3];
        Character.preloadType(screen.actor.typeId);
        int[] enemyStats = unitStats(screen.target);
        int enemyAttack = enemyStats[1];
        int enemySpeed = enemyStats[3];
        int enemyMagic = enemyStats[4];
        int enemyLuck = enemyStats[5];
        Action action = new Action();
        int[] result = {1, 0};
        // Type 13 move: only with turnCounter exactly -1 outside letterbox battles, on a
        // difficultyRates[2] percent roll, and only while the acting enemy's hp is below
        // difficultyRates[1] percent of its max. Example: rate 30 with maxHp 500 needs hp under
        // 150. It uses the enemy's turn.
        if (turnCounter == -1 && !screen.letterbox
                && ImageUtil.nextInt(GameScreen.random, 100) < screen.difficultyRates[2]
                && screen.target.hp < screen.difficultyRates[1] * screen.target.maxHp / 100) {
            action.critical = false;
            action.type = 13;
            action.side = 1;
            action.amount = 0;
            action.skillId = -1;
            action.skillLevel = -1;
            action.source = screen.target;
            screen.target.acted = true;
            screen.actions.addElement(action);
        } else {
            // The threshold is 50 to 59 and the roll 1 to 100, so a plain attack is picked 41 to
            // 50 percent of the time; threshold 55 picks it on rolls 56 to 100, 45 out of 100.
            // Enemies without skills always attack plainly, and a randomly picked skill with id 49
            // to 58 also falls back to a plain attack.
            int threshold = ImageUtil.nextInt(GameScreen.random, 10) + 50;
            boolean plainAttack;
            if (ImageUtil.nextInt(GameScreen.random, 100) + 1 > threshold) {
                plainAttack = true;
            } else {
                plainAttack = false;
            }
            if (screen.target.skillCount <= 0) {
                plainAttack = true;
            }
            int skillIdx = 0;
            if (!plainAttack) {
                if (screen.target.skillCount > 0) {
                    skillIdx = ImageUtil.nextInt(GameScreen.random, screen.target.skillCount);
                    if (screen.target.skills[skillIdx][0] >= 49 && screen.target.skills[skillIdx][0] <= 58) {
                        plainAttack = true;
                    }
                } else {
                    plainAttack = true;
                }
            }
            // The default action aims at the chosen hero; the skill branches below build their own
            // actions and target lists.
            action.targets = new Character[1];
            action.targets[0] = screen.actor;
            screen.target.acted = true;
            int forcedSkill = 0;
            // Enemies whose typeId is in forcedTypes never attack plainly; they use skill id 29
            // instead, reading the level from skill slot 0.
            int[] forcedTypes = {11};
            if (plainAttack) {
                for (byte b = 0; b < forcedTypes.length; b++) {
                    if (screen.target.typeId == forcedTypes[b]) {
                        plainAttack = false;
                        forcedSkill = 2;
                        break;
                    }
                }
            }
            if (plainAttack) {
                Character.preloadType(screen.target.typeId);
                Character.preloadType(screen.actor.typeId);
                // Plain attack with power 100 and side 1: calcAttackDamage only crits for side -1,
                // so enemy plain attacks never crit, but the hero may block using its speed. The
                // amount is stored negative, meaning damage.
                int[] hit = calcAttackDamage(enemyAttack, victimSpeed, enemyLuck, victimDefense, 100, 1, screen.actor);
                result[1] = hit[1];
                action.critical = hit[0] == 0;
                action.type = 1;
                action.side = 1;
                action.amount = -1 * result[1];
                action.skillId = -1;
                action.skillLevel = -1;
                action.source = screen.target;
                screen.target.acted = true;
                screen.actions.addElement(action);
            } else {
                int skillId = screen.target.skills[skillIdx][0];
                if (forcedSkill == 1) {
                    skillIdx = 0;
                    skillId = 27;
                } else if (forcedSkill == 2) {
                    skillIdx = 0;
                    skillId = 29;
                }
                int targetMode = SkillSlot.getSkillTargetMode(skillId, screen);
                int kind;
                // Skill moves are built by kind and target mode: mode 0 hits the chosen hero, mode
                // 1 every living hero, and kind 6's modes 2 and 3 pick from the enemy side. Some
                // cases finish the turn and return at once; the others break out to the shared
                // finishTurn at the end.
                switch (kind = SkillSlot.getSkillKind(skillId, screen)) {
                    case 0:
                        switch (targetMode) {
                            case 0: {
                                Character.preloadType(screen.target.typeId);
                                // Magic damage against the hero's defense with side 1, so no crit
                                // and the attack value is scaled by 90 to 110 percent. The effect
                                // carries the same negative amount as both amount and perTurn.
                                int[] hit = calcDamage(enemyMagic, enemyLuck, victimDefense,
                                        screen.target.skills[skillIdx][0], screen.target.skills[skillIdx][1], 1);
                                screen.targets = new Character[1];
                                screen.targets[0] = screen.actor;
                                Action skillAction = new Action();
                                skillAction.targets = new Character[1];
                                skillAction.targets[0] = screen.actor;
                                skillAction.type = 6;
                                skillAction.side = 1;
                                skillAction.amount = hit[1];
                                int[] amounts = new int[1];
                                amounts[0] = -1 * hit[1];
                                skillAction.amounts = amounts;
                                EffectDrawer[] effects = new EffectDrawer[1];
                                EffectDrawer effect = new EffectDrawer();
                                effect.amount = -1 * hit[1];
                                effect.perTurn = -1 * hit[1];
                                effect.kind = kind;
                                effects[0] = effect;
                                skillAction.effects = effects;
                                skillAction.skillId = screen.target.skills[skillIdx][0];
                                skillAction.skillLevel = screen.target.skills[skillIdx][1];
                                skillAction.source = screen.target;
                                screen.actions.addElement(skillAction);
                                finishTurn(2);
                                return true;
                            }
                            case 1: {
                                // Area magic: each hero's own defense is used, and the action's
                                // critical flag comes from the last target's roll.
                                screen.targets = gatherTargets(false);
                                int[] amounts = new int[screen.targets.length];
                                EffectDrawer[] effects = new EffectDrawer[screen.targets.length];
                                for (int t = 0; t < screen.targets.length; t++) {
                                    int[] targetStats = unitStats(screen.targets[t]);
                                    Character.preloadType(screen.target.typeId);
                                    int defense = targetStats[2];
                                    Character.preloadType(screen.targets[t].typeId);
                                    result = calcDamage(enemyMagic, enemyLuck, defense, screen.target.skills[skillIdx][0],
                                            screen.target.skills[skillIdx][1], 1);
                                    amounts[t] = -1 * result[1];
                                    EffectDrawer effect = new EffectDrawer();
                                    effect.kind = kind;
                                    effect.amount = -1 * result[1];
                                    effect.perTurn = -1 * result[1];
                                    effects[t] = effect;
                                }
                                Action skillAction = new Action();
                                skillAction.critical = result[0] == 0;
                                skillAction.targets = new Character[1];
                                skillAction.targets = screen.targets;
                                skillAction.type = 6;
                                skillAction.side = 1;
                                skillAction.amounts = amounts;
                                skillAction.effects = effects;
                                skillAction.skillId = screen.target.skills[skillIdx][0];
                                skillAction.skillLevel = screen.target.skills[skillIdx][1];
                                skillAction.source = screen.target;
                                screen.actions.addElement(skillAction);
                                break;
                            }
                            default:
                                break;
                        }
                        break;
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 7:
                    case 8:
                    case 18:
                    case 19:
                    case 22:
                    case 27:
                    case 29:
                    case 42:
                        switch (targetMode) {
                            case 0: {
                                screen.targets = new Character[1];
                                screen.targets[0] = screen.actor;
                                Action skillAction = new Action();
                                skillAction.targets = new Character[1];
                                skillAction.targets[0] = screen.actor;
                                skillAction.type = 6;
                                skillAction.side = 1;
                                // These kinds deal damage only when the skill has a percent above
                                // 0. Kind 42 instead drains that percent of the hero's max mp at
                                // once, setting mp to 1 if it went below 0; kind 5 uses that
                                // percent of max hp. Example: maxMp 200 at 15 percent drains 30.
                                if (SkillSlot.getSkillPercent(screen.target.skills[skillIdx][0], screen, 1) > 0) {
                                    Character.preloadType(screen.target.typeId);
                                    result = calcDamage(enemyMagic, enemyLuck, victimDefense,
                                            screen.target.skills[skillIdx][0], screen.target.skills[skillIdx][1], 1);
                                    if (kind == 42) {
                                        result[0] = 1;
                                        result[1] = screen.targets[0].maxMp
                                                * SkillSlot.getSkillPercent(screen.target.skills[skillIdx][0], screen, 1) / 100;
                                        screen.targets[0].mp -= result[1];
                                        if (screen.targets[0].mp < 0) {
                                            screen.targets[0].mp = 1;
                                        }
                                    } else if (kind == 5) {
                                        result[0] = 1;
                                        result[1] = screen.targets[0].maxHp
                                                * SkillSlot.getSkillPercent(screen.target.skills[skillIdx][0], screen, 1) / 100;
                                    }
                                }
                                skillAction.critical = result[0] == 0;
                                skillAction.amount = -1 * result[1];
                                int[] amounts = new int[1];
                                amounts[0] = -1 * result[1];
                                skillAction.amounts = amounts;
                                EffectDrawer[] effects = new EffectDrawer[1];
                                EffectDrawer effect = new EffectDrawer();
                                effect.amount = skillAction.amount;
                                if (kind == 42) {
                                    effect.onMp = true;
                                }
                                effect.perTurn = SkillSlot.getSkillEffectValue(screen.target.skills[skillIdx][0], screen, 1);
                                effect.kind = kind;
                                effect.turns = SkillSlot.getSkillTurns(screen.target.skills[skillIdx][0], screen, 1);
                                // The effect lands when a 0 to 99 roll is at most the chance, so
                                // chance 30 lands on 31 rolls in 100 and chance 0 still lands on
                                // 1; a landed effect calls Character.rollCrit.
                                int chance = SkillSlot.getSkillChance(screen.target.skills[skillIdx][0], screen, 1);
                                if (ImageUtil.nextInt(GameScreen.random, 100) <= chance) {
                                    effect.landed = true;
                                } else {
                                    effect.landed = false;
                                }
                                if (effect.landed) {
                                    Character.rollCrit();
                                }
                                effects[0] = effect;
                                skillAction.effects = effects;
                                skillAction.skillId = screen.target.skills[skillIdx][0];
                                skillAction.skillLevel = screen.target.skills[skillIdx][1];
                                skillAction.source = screen.target;
                                screen.actions.addElement(skillAction);
                                finishTurn(2);
                                return true;
                            }
                            case 1: {
                                screen.targets = gatherTargets(false);
                                int[] amounts = new int[screen.targets.length];
                                EffectDrawer[] effects = new EffectDrawer[screen.targets.length];
                                for (int t = 0; t < screen.targets.length; t++) {
                                    // Same as the single-target case for each living hero, using
                                    // that hero's defense; when the skill's percent is 0, result
                                    // keeps its earlier value, starting from {1, 0}.
                                    if (SkillSlot.getSkillPercent(screen.target.skills[skillIdx][0], screen, 1) > 0) {
                                        int[] targetStats = unitStats(screen.targets[t]);
                                        Character.preloadType(screen.target.typeId);
                                        int defense = targetStats[2];
                                        Character.preloadType(screen.targets[t].typeId);
                                        result = calcDamage(enemyMagic, enemyLuck, defense,
                                                screen.target.skills[skillIdx][0], screen.target.skills[skillIdx][1], 1);
                                        if (kind == 42) {
                                            result[0] = 1;
                                            result[1] = screen.targets[t].maxMp
                                                    * SkillSlot.getSkillPercent(screen.target.skills[skillIdx][0], screen, 1)
                                                    / 100;
                                            screen.targets[t].mp -= result[1];
                                            if (screen.targets[t].mp < 0) {
                                                screen.targets[t].mp = 1;
                                            }
                                        } else if (kind == 5) {
                                            result[0] = 1;
                                            result[1] = screen.targets[t].maxHp
                                                    * SkillSlot.getSkillPercent(screen.target.skills[skillIdx][0], screen, 1)
                                                    / 100;
                                        }
                                    }
                                    amounts[t] = -1 * result[1];
                                    EffectDrawer effect = new EffectDrawer();
                                    if (kind == 42) {
                                        effect.onMp = true;
                                    }
                                    effect.amount = -1 * result[1];
                                    effect.perTurn = SkillSlot.getSkillEffectValue(screen.target.skills[skillIdx][0], screen, 1);
                                    effect.kind = kind;
                                    effect.turns = SkillSlot.getSkillTurns(screen.target.skills[skillIdx][0], screen, 1);
                                    int chance = SkillSlot.getSkillChance(screen.target.skills[skillIdx][0], screen, 1);
                                    if (ImageUtil.nextInt(GameScreen.random, 100) <= chance) {
                                        effect.landed = true;
                                    } else {
                                        effect.landed = false;
                                    }
                                    if (effect.landed) {
                                        Character.rollCrit();
                                    }
                                    effects[t] = effect;
                                }
                                Action skillAction = new Action();
                                skillAction.critical = result[0] == 0;
                                skillAction.targets = new Character[1];
                                skillAction.targets = screen.targets;
                                skillAction.type = 6;
                                skillAction.side = 1;
                                skillAction.amounts = amounts;
                                skillAction.effects = effects;
                                skillAction.skillId = screen.target.skills[skillIdx][0];
                                skillAction.skillLevel = screen.target.skills[skillIdx][1];
                                skillAction.source = screen.target;
                                screen.actions.addElement(skillAction);
                                break;
                            }
                            default:
                                break;
                        }
                        break;
                    case 6:
                        switch (targetMode) {
                            case 2: {
                                screen.targets = new Character[1];
                                // Heals the living enemy with the lowest hp, the earlier slot
                                // winning ties; the acting enemy is alive, so one is always found.
                                // The heal is maxHp/10 × effect value / 10 × skill level: maxHp
                                // 800, value 5, level 2 gives 80 × 5 / 10 × 2 = 80. Positive
                                // amounts mean healing.
                                Character weakest = null;
                                for (int t = 0; t < screen.rightUnits.length; t++) {
                                    if (screen.rightUnits[t] != null && screen.rightUnits[t].alive) {
                                        if (weakest == null) {
                                            weakest = screen.rightUnits[t];
                                        } else {
                                            weakest = weakest.hp <= screen.rightUnits[t].hp ? weakest : screen.rightUnits[t];
                                        }
                                    }
                                }
                                screen.targets[0] = weakest;
                                EffectDrawer[] effects = new EffectDrawer[1];
                                EffectDrawer effect = new EffectDrawer();
                                effect.perTurn = screen.targets[0].maxHp / 10
                                        * SkillSlot.getSkillEffectValue(screen.target.skills[skillIdx][0], screen, 1) / 10
                                        * screen.target.skills[skillIdx][1];
                                effect.amount = effect.perTurn;
                                effect.kind = kind;
                                effects[0] = effect;
                                int[] amounts = new int[1];
                                amounts[0] = effect.perTurn;
                                Action skillAction = new Action();
                                skillAction.targets = new Character[1];
                                skillAction.targets[0] = screen.targets[0];
                                skillAction.amounts = amounts;
                                skillAction.effects = effects;
                                skillAction.type = 6;
                                skillAction.side = 1;
                                skillAction.skillId = screen.target.skills[skillIdx][0];
                                skillAction.skillLevel = screen.target.skills[skillIdx][1];
                                skillAction.source = screen.target;
                                screen.actions.addElement(skillAction);
                                break;
                            }
                            case 3: {
                                // Heals every living enemy by the same formula, each from its own
                                // maxHp.
                                screen.targets = gatherTargets(true);
                                int[] amounts = new int[screen.targets.length];
                                EffectDrawer[] effects = new EffectDrawer[screen.targets.length];
                                for (int t = 0; t < screen.targets.length; t++) {
                                    EffectDrawer effect = new EffectDrawer();
                                    effect.kind = kind;
                                    effect.perTurn = screen.targets[t].maxHp / 10
                                            * SkillSlot.getSkillEffectValue(screen.target.skills[skillIdx][0], screen, 1) / 10
                                            * screen.target.skills[skillIdx][1];
                                    effect.amount = effect.perTurn;
                                    effects[t] = effect;
                                    amounts[t] = effect.perTurn;
                                }
                                Action skillAction = new Action();
                                skillAction.targets = screen.targets;
                                skillAction.type = 6;
                                skillAction.side = 1;
                                skillAction.amounts = amounts;
                                skillAction.effects = effects;
                                skillAction.skillId = screen.target.skills[skillIdx][0];
                                skillAction.skillLevel = screen.target.skills[skillIdx][1];
                                skillAction.source = screen.target;
                                screen.actions.addElement(skillAction);
                                break;
                            }
                            default:
                                break;
                        }
                        break;
                    case 9: {
                        // Kind 9 fully restores hp and mp of every other living enemy and sets the
                        // caster's hp to 0. amounts is indexed by enemy slot rather than by
                        // target, holding each restored hp deficit, the caster's own deficit
                        // included.
                        int[] amounts = new int[screen.rightUnits.length];
                        for (byte b = 0; b < screen.rightUnits.length; b++) {
                            if (screen.rightUnits[b] != null && screen.rightUnits[b].alive
                                    && screen.rightUnits[b] != screen.target) {
                                amounts[b] = screen.rightUnits[b].maxHp - screen.rightUnits[b].hp;
                                screen.rightUnits[b].hp = screen.rightUnits[b].maxHp;
                                screen.rightUnits[b].mp = screen.rightUnits[b].maxMp;
                            } else if (screen.rightUnits[b] == screen.target) {
                                amounts[b] = screen.rightUnits[b].maxHp - screen.rightUnits[b].hp;
                            }
                        }
                        EffectDrawer[] effects = new EffectDrawer[1];
                        EffectDrawer effect = new EffectDrawer();
                        effect.amount = -1 * result[1];
                        effect.perTurn = -1 * result[1];
                        effect.kind = kind;
                        effects[0] = effect;
                        screen.target.hp = 0;
                        Action skillAction = new Action();
                        skillAction.targets = new Character[1];
                        skillAction.targets[0] = screen.target;
                        skillAction.amounts = amounts;
                        skillAction.effects = effects;
                        skillAction.type = 6;
                        skillAction.side = 1;
                        skillAction.skillId = screen.target.skills[skillIdx][0];
                        skillAction.skillLevel = screen.target.skills[skillIdx][1];
                        skillAction.source = screen.target;
                        screen.actions.addElement(skillAction);
                        finishTurn(2);
                        return true;
                    }
                    case 10:
                        switch (targetMode) {
                            // Kind 10 is a physical skill: the skill percent replaces the 100 of a
                            // plain attack in calcAttackDamage, so with side 1 it can be blocked
                            // but never crits. It also carries a status effect that lands on the
                            // same chance roll as above.
                            case 0: {
                                screen.targets = new Character[1];
                                screen.targets[0] = screen.actor;
                                action = new Action();
                                action.targets = new Character[1];
                                action.targets[0] = screen.actor;
                                action.type = 6;
                                action.side = 1;
                                if (SkillSlot.getSkillPercent(screen.target.skills[skillIdx][0], screen, 1) > 0) {
                                    int power = SkillSlot.getSkillPercent(screen.target.skills[skillIdx][0], screen, 1);
                                    Character.preloadType(screen.target.typeId);
                                    Character.preloadType(screen.actor.typeId);
                                    result = calcAttackDamage(enemyAttack, victimSpeed, enemyLuck, victimDefense, power, 1,
                                            screen.actor);
                                }
                                if (result[0] == 0) {
                                    action.critical = true;
                                }
                                action.amount = -1 * result[1];
                                int[] amounts = new int[1];
                                amounts[0] = -1 * result[1];
                                action.amounts = amounts;
                                action.critical = result[0] == 0;
                                action.skillId = skillId;
                                EffectDrawer[] effects = new EffectDrawer[1];
                                EffectDrawer effect = new EffectDrawer();
                                effect.amount = action.amount;
                                effect.perTurn = SkillSlot.getSkillEffectValue(screen.target.skills[skillIdx][0], screen, 1);
                                effect.kind = kind;
                                effect.skillId = skillId;
                                effect.turns = SkillSlot.getSkillTurns(screen.target.skills[skillIdx][0], screen, 1);
                                int chance = SkillSlot.getSkillChance(screen.target.skills[skillIdx][0], screen, 1);
                                if (ImageUtil.nextInt(GameScreen.random, 100) <= chance) {
                                    effect.landed = true;
                                } else {
                                    effect.landed = false;
                                }
                                if (effect.landed) {
                                    Character.rollCrit();
                                }
                                effects[0] = effect;
                                action.effects = effects;
                                action.skillId = screen.target.skills[skillIdx][0];
                                action.skillLevel = screen.target.skills[skillIdx][1];
                                action.source = screen.target;
                                break;
                            }
                            case 1: {
                                // Area physical skill: each hero's speed and defense are read
                                // straight from the unit; hit starts as {0, 0} and keeps its last
                                // value when the skill's percent is 0.
                                screen.targets = gatherTargets(false);
                                action = new Action();
                                action.targets = screen.targets;
                                action.type = 6;
                                action.side = 1;
                                action.skillId = screen.target.skills[skillIdx][0];
                                action.skillLevel = screen.target.skills[skillIdx][1];
                                int[] hit = new int[2];
                                int[] amounts = new int[screen.targets.length];
                                EffectDrawer[] effects = new EffectDrawer[screen.targets.length];
                                for (int t = 0; t < screen.targets.length; t++) {
                                    if (SkillSlot.getSkillPercent(screen.target.skills[skillIdx][0], screen, 1) > 0) {
                                        int power = SkillSlot.getSkillPercent(screen.target.skills[skillIdx][0], screen, 1);
                                        int speed = screen.targets[t].speed;
                                        Character.preloadType(screen.target.typeId);
                                        int defense = screen.targets[t].defense;
                                        Character.preloadType(screen.actor.typeId);
                                        hit = calcAttackDamage(enemyAttack, speed, enemyLuck, defense, power, 1, screen.actor);
                                    }
                                    amounts[t] = -1 * hit[1];
                                    EffectDrawer effect = new EffectDrawer();
                                    effect.amount = -1 * hit[1];
                                    effect.perTurn = SkillSlot.getSkillEffectValue(screen.target.skills[skillIdx][0], screen, 1);
                                    effect.kind = kind;
                                    effect.turns = SkillSlot.getSkillTurns(screen.target.skills[skillIdx][0], screen, 1);
                                    int chance = SkillSlot.getSkillChance(screen.target.skills[skillIdx][0], screen, 1);
                                    if (ImageUtil.nextInt(GameScreen.random, 100) <= chance) {
                                        effect.landed = true;
                                    } else {
                                        effect.landed = false;
                                    }
                                    if (effect.landed) {
                                        Character.rollCrit();
                                    }
                                    effect.skillId = action.skillId;
                                    effects[t] = effect;
                                }
                                action.critical = hit[0] == 0;
                                action.amounts = amounts;
                                action.effects = effects;
                                action.source = screen.target;
                                break;
                            }
                            default:
                                break;
                        }
                        screen.actions.addElement(action);
                        finishTurn(2);
                        return true;
                    default:
                        break;
                }
                // Kinds or target modes without a case here queue nothing, but the enemy's turn is
                // still used.
                screen.target.acted = true;
            }
        }
        finishTurn(2);
        return true;
    }

    /**
     * Clears the acting pair and closes the command menu; handleKey builds menuOptions again the
     * next time the menu opens.
     */
    private void resetSelection() {
        screen.actor = null;
        screen.target = null;
        screen.commandMenuOpen = false;
        screen.menuOptions = null;
    }

    /**
     * Handles a key while an event is current. Type 1 waits for the key stored in subState, or 53
     * (KEY_NUM5) or -6; type 2 outside phase 8 advances only if the highlighted menu entry's text
     * equals eventText, otherwise it keeps waiting; type 4 keeps waiting; type 5 waits while
     * turnCounter is 0 or below; type 6 releases. Known types report the key through
     * markActionDone, unknown types ignore it.
     */
    private void handleMessageKey(int key) {
        switch (screen.currentEvent.type) {
            case 0:
                screen.updateStatus();
                break;
            case 1:
                if (key == screen.subState || key == 53 || key == -6) {
                    screen.subState = 0;
                    screen.waitingInput = false;
                }
                screen.markActionDone(key);
                return;
            case 2:
                if (screen.phase == 8) {
                    screen.markActionDone(key);
                    return;
                }
                screen.waitingInput = false;
                if (key == -6 || key == -5 || key == 53) {
                    if (screen.menuOptions != null && screen.menuOptions[screen.commandIndex].equals(screen.eventText)) {
                        advanceMessage();
                    } else {
                        screen.waitingInput = true;
                    }
                }
                screen.markActionDone(key);
                return;
            case 4:
                screen.waitingInput = true;
                break;
            case 5:
                screen.waitingInput = false;
                if (turnCounter <= 0) {
                    screen.waitingInput = true;
                }
                break;
            case 6:
                screen.waitingInput = false;
                break;
            default:
                return;
        }
        screen.markActionDone(key);
    }

    /**
     * Command input in phase 1, after any current event has seen the key. With the menu closed the
     * keys choose a unit or open its menu; with it open they move through the six entries or
     * confirm one. Outside phase 1 a key can only advance a type 1 event whose subState is 0.
     */
    final void handleKey(int key) {
        int offset = 0;
        if (screen.currentEvent != null) {
            handleMessageKey(key);
        }
        if (screen.waitingInput) {
            return;
        }
        if (screen.phase != 1) {
            if (screen.currentEvent != null && screen.currentEvent.type == 1 && screen.subState == 0) {
                advanceMessage();
            }
            return;
        }
        if (!screen.commandMenuOpen) {
            switch (key) {
                case -6:
                case -5:
                case 53:
                    // The menu opens only on a hero slot whose unit is alive, has not acted and
                    // can act. Opening counts turnCounter down to at most -10 and restores the
                    // entry last confirmed for this unit's typeId.
                    if (screen.selectedUnit < GameScreen.battleSlots && screen.leftUnits[screen.selectedUnit].alive
                            && !screen.leftUnits[screen.selectedUnit].acted && canAct(screen.leftUnits[screen.selectedUnit])) {
                        Character unit = screen.leftUnits[screen.selectedUnit];
                        if (screen.inTutorial) {
                            screen.pressedKeys.removeAllElements();
                        }
                        if (turnCounter > -10) {
                            turnCounter--;
                        }
                        screen.commandMenuOpen = true;
                        screen.menuOptions = new String[]{"\u653b\u51fb", "\u6280\u80fd", "\u7269\u54c1", "\u9003\u8dd1",
                                "\u5fc5\u6740", "\u5546\u57ce"};
                        screen.commandIndex = screen.lastChoice[unit.typeId][0];
                        screen.actor = unit;
                    }
                    break;
                case -2:
                case 56: {
                    // Moves to the next occupied slot on the same side, wrapping within
                    // battleSlots; offset strips and restores the enemy-side encoding. Example: 3
                    // slots, selectedUnit 4 (enemy 1) steps to 2; if enemy slot 2 is empty it
                    // wraps to 0 and ends at 3. The side needs an occupied slot or the loop never
                    // ends. It returns before the event check at the end.
                    if (screen.selectedUnit >= GameScreen.battleSlots) {
                        offset = GameScreen.battleSlots;
                    }
                    screen.selectedUnit -= offset;
                    screen.selectedUnit++;
                    if (screen.selectedUnit >= GameScreen.battleSlots) {
                        screen.selectedUnit = 0;
                    }
                    Character[] units;
                    if (offset > 0) {
                        units = screen.rightUnits;
                    } else {
                        units = screen.leftUnits;
                    }
                    while (units[screen.selectedUnit] == null) {
                        screen.selectedUnit++;
                        if (screen.selectedUnit >= GameScreen.battleSlots) {
                            screen.selectedUnit = 0;
                        }
                    }
                    screen.selectedUnit += offset;
                    return;
                }
                case -1:
                case 50: {
                    // Same as above, moving to the previous occupied slot.
                    if (screen.selectedUnit >= GameScreen.battleSlots) {
                        offset = GameScreen.battleSlots;
                    }
                    screen.selectedUnit -= offset;
                    screen.selectedUnit--;
                    if (screen.selectedUnit < 0) {
                        screen.selectedUnit = GameScreen.battleSlots - 1;
                    }
                    Character[] units;
                    if (offset > 0) {
                        units = screen.rightUnits;
                    } else {
                        units = screen.leftUnits;
                    }
                    while (units[screen.selectedUnit] == null) {
                        screen.selectedUnit--;
                        if (screen.selectedUnit < 0) {
                            screen.selectedUnit = GameScreen.battleSlots - 1;
                        }
                    }
                    screen.selectedUnit += offset;
                    return;
                }
                case 48: // 0: the party list (screen 17), to send a reserve member in for the chosen one
                    // Only a hero slot whose unit has not acted can be swapped; that unit becomes
                    // activeHero and the list opens on its first row (state 0).
                    if (screen.selectedUnit < GameScreen.battleSlots && !screen.leftUnits[screen.selectedUnit].acted) {
                        screen.activeHero = screen.leftUnits[screen.selectedUnit];
                        screen.state = 0;
                        GameScreen.screenStack.addElement(GameScreen.screenId + "@0");
                        GameScreen.screenId = 17;
                    }
                    break;
                default:
                    break;
            }
            return;
        }
        // Keys with the menu open. -7 closes it. Confirm stores the entry index in lastChoice and
        // then acts by the entry's text; since entries are matched by text, one blanked by
        // strikeAllEnemies matches nothing and does nothing.
        switch (key) {
            case -7:
                resetSelection();
                break;
            case -6:
            case -5:
            case 53: {
                screen.lastChoice[screen.actor.typeId][0] = (byte) screen.commandIndex;
                String menuItem = screen.menuOptions[screen.commandIndex];
                if (screen.actor.alive) {
                    if (menuItem.equals("\u5fc5\u6740")) {
                        // Entry 4: with useSilver it needs at least 2000 gold; while
                        // confirmPending is clear the confirm only asks through showConfirm, and
                        // once it is set the next confirm clears it, spends 2000 and calls
                        // strikeAllEnemies. Without useSilver every path opens the same dialog.
                        if (Display.useSilver) {
                            if (GameScreen.gold < 2000L) {
                                GameScreen.openDialog(
                                        "\u9700\u89812000\u94f6\u4e24\u624d\u80fd\u4f7f\u7528\u5fc5\u6740\u7279\u6280\uff01",
                                        null);
                                break;
                            }
                            if (!GameScreen.confirmPending) {
                                GameScreen.showConfirm(
                                        "\u5fc5\u6740\u7279\u6280\uff0c\u76f4\u63a5\u79d2\u6740\u5168\u90e8\u654c\u4eba,\u9700\u8981\u6d88\u80172000\u94f6\u4e24\uff0c\u662f\u5426\u786e\u5b9a\uff1f");
                                break;
                            }
                            GameScreen.confirmPending = false;
                            GameScreen.gold -= 2000L;
                            strikeAllEnemies();
                            break;
                        }
                        if (canvas.trialLocked) {
                            GameScreen.openDialog("\u6682\u65f6\u65e0\u6cd5\u4f7f\u7528", null);
                            break;
                        }
                        int unlockId = BonusMenu.unlockCount;
                        String flag = ImageUtil.readRecord(Display.storePrefix + "jqid" + unlockId);
                        if (unlockId <= 0 && (flag == null || !flag.equals("true"))) {
                            GameScreen.openDialog("\u6682\u65f6\u65e0\u6cd5\u4f7f\u7528", null);
                            break;
                        }
                        GameScreen.openDialog("\u6682\u65f6\u65e0\u6cd5\u4f7f\u7528", null);
                        break;
                    }
                    // Entry 3 asks for confirmation the same way, then calls tryEscape.
                    if (menuItem.equals("\u9003\u8dd1")) {
                        if (!GameScreen.confirmPending) {
                            GameScreen.showConfirm("\u662f\u5426\u786e\u5b9a\u9003\u8dd1\uff1f");
                            break;
                        }
                        GameScreen.confirmPending = false;
                        tryEscape(false);
                        break;
                    }
                    // Entry 0 opens the target screen in attack mode 0 on the enemy side; entry 1
                    // opens the skill list (screen 19) at the skill last chosen for this typeId,
                    // unless the unit has no skills; entry 5 opens the shop and entry 2 the item
                    // menu.
                    if (menuItem.equals("\u653b\u51fb")) {
                        selectTarget(0, true);
                        break;
                    }
                    if (menuItem.equals("\u6280\u80fd")) {
                        if (Character.countSkills(screen.actor) == 0) {
                            GameScreen.openDialog("\u76ee\u524d\u6682\u65e0\u7279\u6280", null);
                            break;
                        }
                        screen.state = screen.lastChoice[screen.actor.typeId][1];
                        GameScreen.screenStack.addElement(GameScreen.screenId + "@0");
                        MenuScreen.helpLines = null;
                        GameScreen.screenId = 19;
                        break;
                    }
                    if (menuItem.equals("\u5546\u57ce")) {
                        screen.openShop();
                        break;
                    }
                    if (menuItem.equals("\u7269\u54c1")) {
                        screen.openItemMenu();
                    }
                }
                break;
            }
            case -4:
            case -2:
            case 54:
            case 56:
                // Menu moves wrap at both ends and reset animStep so the ring's opening animation
                // plays again.
                animStep = 0;
                screen.commandIndex++;
                if (screen.commandIndex >= screen.menuOptions.length) {
                    screen.commandIndex = 0;
                }
                break;
            case -3:
            case -1:
            case 50:
            case 52:
                animStep = 0;
                screen.commandIndex--;
                if (screen.commandIndex < 0) {
                    screen.commandIndex = screen.menuOptions.length - 1;
                }
                break;
            default:
                break;
        }
        if (screen.currentEvent != null && screen.currentEvent.type == 1 && screen.subState == 0) {
            advanceMessage();
        }
    }

    /**
     * Opens the target screen (screenId 88) after pushing the current screen, storing mode 0 for
     * attacks, 1 for skills or 3 for items as handleTargetKey reads it. The cursor starts on the
     * first living unit of the chosen side, which must have one or the scan runs past the array.
     */
    final void selectTarget(int mode, boolean targetRight) {
        screen.targetRight = targetRight;
        screen.targetMode = mode;
        GameScreen.screenStack.addElement(GameScreen.screenId + "@0");
        GameScreen.screenId = 88;
        screen.activeSlot = 0;
        if (screen.targetRight) {
            while (screen.rightUnits[screen.activeSlot] == null || !screen.rightUnits[screen.activeSlot].alive) {
                screen.activeSlot++;
            }
            screen.target = screen.rightUnits[screen.activeSlot];
            return;
        }
        while (screen.leftUnits[screen.activeSlot] == null || !screen.leftUnits[screen.activeSlot].alive) {
            screen.activeSlot++;
        }
        screen.target = screen.leftUnits[screen.activeSlot];
    }

    /**
     * Draws one frame of the strike flash over the whole screen; each call picks black or white at
     * random, so repeated calls flicker. The animation is centred horizontally 20 px above the
     * bottom.
     */
    final void drawFlash(Graphics graphics) {
        int oldColor = graphics.getColor();
        switch (ImageUtil.nextInt(GameScreen.random, 2)) {
            case 0:
                graphics.setColor(0, 0, 0);
                graphics.fillRect(0, 0, Display.screenWidth, Display.screenHeight);
                Animation.draw(flashAnim, graphics, Display.screenWidth >> 1, Display.screenHeight - 20, 0, flashFrame, false);
                break;
            case 1:
                graphics.setColor(255, 255, 255);
                graphics.fillRect(0, 0, Display.screenWidth, Display.screenHeight);
                Animation.draw(flashAnim, graphics, Display.screenWidth >> 1, Display.screenHeight - 20, 0, flashFrame, false);
                break;
            default:
                break;
        }
        graphics.setColor(oldColor);
    }

    /**
     * Blanks the command menu entry just used, loads the flash animation and sets every living
     * enemy fading; it runs after the paid strike and at the end of the cut-in.
     */
    private void strikeAllEnemies() {
        if (screen.menuOptions != null) {
            screen.menuOptions[screen.commandIndex] = "";
        }
        flashAnim = new Animation("/zha.ani");
        for (byte i = 0; i < screen.rightUnits.length; i++) {
            if (screen.rightUnits[i] != null && screen.rightUnits[i].alive) {
                screen.rightUnits[i].fading = true;
            }
        }
    }

    /**
     * Keys on the target screen, acted on only in phase 1 with no input wait; the cursor walks the
     * side chosen by targetRight.
     */
    final void handleTargetKey(int key) {
        if (screen.currentEvent != null) {
            handleMessageKey(key);
        }
        if (screen.waitingInput) {
            return;
        }
        if (screen.phase != 1) {
            return;
        }
        Character[] units;
        if (screen.targetRight) {
            units = screen.rightUnits;
        } else {
            units = screen.leftUnits;
        }
        switch (key) {
            case -7:
                GameScreen.popState();
                break;
            case -6:
            case -5:
            case 53:
                // Confirm turns the target toward the other side and then acts according to
                // targetMode.
                screen.target = units[screen.activeSlot];
                if (screen.targetRight) {
                    screen.target.facing = 1;
                } else {
                    screen.target.facing = -1;
                }
                switch (screen.targetMode) {
                    case 0: {
                        GameScreen.popState();
                        // Hero attack: calcAttackDamage with side -1 can crit for double damage
                        // but is never blocked. Status 35 on the attacker scales the hit by skill
                        // 11's percent at the status value's level; a 150 percent turns 40 into
                        // 60. The hit also goes to recordDamage through calcSpeed.
                        unitStats(screen.actor);
                        int[] targetStats = unitStats(screen.target);
                        int targetDefense = targetStats[2];
                        screen.actor.acted = true;
                        Character.preloadType(screen.target.typeId);
                        int[] actorStats = unitStats(screen.actor);
                        int actorAttack = actorStats[1];
                        int actorSpeed = actorStats[3];
                        int actorLuck = actorStats[5];
                        screen.actor.acted = true;
                        Character.preloadType(screen.actor.typeId);
                        Character.preloadType(screen.target.typeId);
                        int[] hit = calcAttackDamage(actorAttack, actorSpeed, actorLuck, targetDefense, 100, -1,
                                screen.target);
                        if (Character.hasStatus(screen.actor, 35)) {
                            hit[1] = hit[1] * SkillSlot.getSkillPercent(11, screen, Character.getStatusValue(screen.actor, 35))
                                    / 100;
                        }
                        Action action = new Action();
                        action.type = 1;
                        action.critical = hit[0] != 1;
                        action.side = -1;
                        action.amount = -1 * hit[1];
                        action.skillId = -1;
                        action.skillLevel = -1;
                        action.source = screen.actor;
                        action.targets = new Character[1];
                        action.targets[0] = screen.target;
                        recordDamage(screen.actor, GameScreen.calcSpeed(screen.actor, hit[1], screen.target));
                        screen.actions.addElement(action);
                        finishTurn(2);
                        break;
                    }
                    case 1: {
                        int skillId;
                        // Skill 19 works only on dead targets and every other skill only on living
                        // ones; the cost must not exceed current mp.
                        if ((skillId = screen.actor.skills[screen.state][0]) == 19 && screen.target.alive) {
                            screen.addMessage("\u53ea\u53ef\u5bf9\u6b7b\u4ea1\u89d2\u8272\u4f7f\u7528");
                            break;
                        }
                        if (skillId != 19 && !screen.target.alive) {
                            screen.addMessage("\u4e0d\u80fd\u5bf9\u6b7b\u4ea1\u89d2\u8272\u4f7f\u7528");
                            break;
                        }
                        int skillCost;
                        if ((skillCost = SkillSlot.getSkillCost(skillId, screen)) <= screen.actor.mp) {
                            screen.targets = new Character[1];
                            screen.targets[0] = screen.target;
                            screen.actor.acted = true;
                            reduceEnergy(screen.actor, skillCost);
                            performAction(screen.actor.skills[screen.state][0], screen.actor.skills[screen.state][1],
                                    screen.actor, screen.targets);
                            // Two pops leave both the target screen and the skill list below it.
                            GameScreen.popState();
                            GameScreen.popState();
                            finishTurn(2);
                            break;
                        }
                        GameScreen.popState();
                        GameScreen.openDialog("\u5185\u529b\u4e0d\u8db3", null);
                        break;
                    }
                    case 3:
                        // Items need a living target unless the item id is 26.
                        if (!screen.target.alive && screen.bottomBar.selectedItem.id != 26) {
                            screen.addMessage("\u4e0d\u80fd\u5bf9\u6b7b\u4ea1\u89d2\u8272\u4f7f\u7528");
                            return;
                        }
                        GameScreen.popState();
                        useItem();
                        break;
                    default:
                        break;
                }
                break;
            case -2:
            case 56:
                // Next and previous target wrap around; dead enemies are skipped but dead heroes
                // can be chosen, so skill 19 and item 26 can reach them. The side needs at least
                // one qualifying unit or the loop never ends.
                screen.activeSlot++;
                if (screen.activeSlot >= units.length) {
                    screen.activeSlot = 0;
                }
                while (true) {
                    if (units[screen.activeSlot] != null && (units[screen.activeSlot].alive || !screen.targetRight)) {
                        break;
                    }
                    screen.activeSlot++;
                    if (screen.activeSlot >= units.length) {
                        screen.activeSlot = 0;
                    }
                }
                break;
            case -1:
            case 50:
                screen.activeSlot--;
                if (screen.activeSlot < 0) {
                    screen.activeSlot = units.length - 1;
                }
                while (true) {
                    if (units[screen.activeSlot] != null && (units[screen.activeSlot].alive || !screen.targetRight)) {
                        break;
                    }
                    screen.activeSlot--;
                    if (screen.activeSlot < 0) {
                        screen.activeSlot = units.length - 1;
                    }
                }
                break;
            default:
                break;
        }
        // Runs after every key, so target always matches the cursor, including after -7 and keys
        // with no case.
        screen.target = units[screen.activeSlot];
        if (screen.currentEvent != null && screen.currentEvent.type == 1 && screen.subState == 0) {
            advanceMessage();
        }
    }

    /**
     * Uses the selected item on targets picked by id: below 2 the chosen enemy, 20 to 25 the whole
     * hero array with empty slots, 28 and above none, and 2 to 19, 26 and 27 the chosen hero.
     * Item.useItem returns the amounts the queued type 11 action shows, and the item is consumed
     * before the turn ends.
     */
    final void useItem() {
        Character[] targets = null;
        int id = screen.bottomBar.selectedItem.id;
        System.out.println(id);
        if (id < 2) {
            targets = new Character[1];
            targets[0] = screen.rightUnits[screen.activeSlot];
        } else if (id >= 20 && id != 26 && id != 27) {
            if (id < 26) {
                targets = screen.leftUnits;
            }
        } else {
            targets = new Character[1];
            targets[0] = screen.leftUnits[screen.activeSlot];
        }
        int[] amounts = Item.useItem(screen.bottomBar.selectedItem, screen, targets);
        screen.consumeItem(screen.bottomBar.selectedItem);
        screen.actor.acted = true;
        Action action = new Action();
        action.type = 11;
        action.amounts = amounts;
        // restoresHp is set for ids 0, 2 to 10, 20 to 22 and 26 and is handed to applyItemEffect
        // when the action runs.
        if (id == 26 || id == 0 || (id > 1 && id < 11) || (id > 19 && id < 23)) {
            action.restoresHp = true;
        } else {
            action.restoresHp = false;
        }
        action.critical = false;
        action.side = -1;
        action.skillId = -1;
        action.skillLevel = -1;
        action.targets = targets;
        screen.actor.facing = 1;
        action.source = screen.actor;
        screen.actions.addElement(action);
        // Clears the item-picking state and puts the list index back to 0 before ending the turn.
        screen.consumeBottom = null;
        screen.pickedItem = null;
        screen.state = 0;
        finishTurn(2);
    }

    /**
     * Skill damage against defense, returning {0 for a crit or 1, amount}; a skill percent of 0
     * gives {1, 0}. Crits (luck per mille, side -1 only) double attack × percent / 100 - defense,
     * with a random 0 to 9 floor; otherwise side 1 scales attack by 90 to 110 percent and a
     * non-positive result becomes 1 to 29. Example: attack 200, percent 150, defense 100 gives
     * 200, or 400 on a crit.
     */
    private int[] calcDamage(int attack, int luck, int defense, int skillId, int skillLevel, int side) {
        int[] result = new int[2];
        int power;
        if ((power = SkillSlot.getSkillPercent(skillId, screen, skillLevel)) == 0) {
            result[0] = 1;
            result[1] = 0;
            return result;
        }
        int crit;
        if ((crit = rollCritMultiplier(luck)) > 0 && side == -1) {
            result[0] = 0;
            result[1] = crit * (attack * power / 100 - defense);
            if (result[1] <= 0) {
                result[1] = ImageUtil.nextInt(GameScreen.random, 10);
            }
        } else {
            if (side == 1) {
                attack = attack * (ImageUtil.nextInt(GameScreen.random, 3) + 9) / 10;
            }
            result[0] = 1;
            result[1] = attack * power / 100 - defense;
            if (result[1] <= 0) {
                result[1] = ImageUtil.nextInt(GameScreen.random, 29) + 1;
            }
        }
        return result;
    }

    /**
     * Like calcDamage but defense is not subtracted, either side can crit, and a non-positive
     * result becomes a random 0 to 9. Example: attack 120 at percent 50 gives 60, or 120 on a
     * crit.
     */
    private int[] calcSkillDamage(int attack, int luck, int speed, int skillId, int level, int side, Character target) {
        int[] result = new int[2];
        int power;
        if ((power = SkillSlot.getSkillPercent(skillId, screen, level)) == 0) {
            result[0] = 1;
            result[1] = 0;
            return result;
        }
        int crit;
        if ((crit = rollCritMultiplier(luck)) > 0) {
            result[0] = 0;
            result[1] = crit * (attack * power / 100);
            if (result[1] <= 0) {
                result[1] = ImageUtil.nextInt(GameScreen.random, 10);
            }
        } else {
            rollChance(speed);
            result[0] = 1;
            result[1] = attack * power / 100;
            if (result[1] <= 0) {
                result[1] = ImageUtil.nextInt(GameScreen.random, 10);
            }
        }
        return result;
    }

    /**
     * Physical hit returning {0 for a crit or 1, amount}. Crits need side -1 and double attack ×
     * power / 100 - defense, floored at 1 to 9. Otherwise the block roll is drawn, but only side 1
     * can be blocked: a blocked hit deals a fifth, at least 1, and sets target.guard to 10.
     * Unblocked side 1 hits scale attack by 90 to 110 percent; non-positive results become 1 to
     * 29. Example: attack 300, defense 100, power 100 gives 200, or 40 blocked.
     */
    private int[] calcAttackDamage(int attack, int block, int luck, int defense, int power, int side, Character target) {
        int[] result = new int[2];
        int crit;
        if ((crit = rollCritMultiplier(luck)) > 0 && side == -1) {
            result[0] = 0;
            result[1] = crit * (attack * power / 100 - defense);
            if (result[1] <= 0) {
                result[1] = ImageUtil.nextInt(GameScreen.random, 9) + 1;
            }
        } else if (rollChance(block) && side == 1) {
            result[0] = 1;
            result[1] = attack * power / 100 - defense;
            result[1] /= 5;
            if (result[1] <= 0) {
                result[1] = 1;
            }
            target.guard = 10;
        } else {
            if (side == 1) {
                attack = attack * (ImageUtil.nextInt(GameScreen.random, 3) + 9) / 10;
            }
            result[0] = 1;
            result[1] = attack * power / 100 - defense;
            if (result[1] <= 0) {
                result[1] = ImageUtil.nextInt(GameScreen.random, 29) + 1;
            }
        }
        return result;
    }

    /**
     * Adds amount to the running total in drops for the unit's index in equipList, creating the
     * {index, total} entry on first use; a unit missing from equipList gets index -1 from
     * Vector.indexOf and is counted under -1.
     */
    private void recordDamage(Character unit, int amount) {
        int size = screen.drops.size();
        int memberIndex = screen.equipList.indexOf(unit);
        for (int i = 0; i < size; i++) {
            int[] entry;
            if ((entry = (int[]) screen.drops.elementAt(i))[0] == memberIndex) {
                entry[1] += amount;
                return;
            }
        }
        int[] entry = new int[2];
        entry[0] = memberIndex;
        entry[1] = amount;
        screen.drops.addElement(entry);
    }

    /**
     * Returns the living units of one side in slot order, turning each to face the other side
     * (enemies 1, heroes -1); with none alive the array has length 0.
     */
    private Character[] gatherTargets(boolean enemies) {
        Character[] array;
        if (enemies) {
            Vector vector = new Vector();
            for (int i = 0; i < screen.rightUnits.length; i++) {
                if (screen.rightUnits[i] != null && screen.rightUnits[i].alive) {
                    screen.rightUnits[i].facing = 1;
                    vector.addElement(screen.rightUnits[i]);
                }
            }
            int size;
            array = new Character[size = vector.size()];
            for (int i = 0; i < size; i++) {
                array[i] = (Character) vector.elementAt(i);
            }
            vector.removeAllElements();
        } else {
            Vector vector = new Vector();
            for (int i = 0; i < screen.leftUnits.length; i++) {
                if (screen.leftUnits[i] != null && screen.leftUnits[i].alive) {
                    screen.leftUnits[i].facing = -1;
                    vector.addElement(screen.leftUnits[i]);
                }
            }
            int size;
            array = new Character[size = vector.size()];
            for (int i = 0; i < size; i++) {
                array[i] = (Character) vector.elementAt(i);
            }
            vector.removeAllElements();
        }
        return array;
    }

    /**
     * True when a 0 to 999 roll is at most n, so n acts as a per-mille chance plus one: 50 passes
     * 51 times in 1000.
     */
    private static boolean rollChance(int n) {
        if (ImageUtil.nextInt(GameScreen.random, 1000) <= n) {
            return true;
        }
        return false;
    }

    /**
     * Strict test, so luck 50 crits 50 times in 1000; the return value is the damage multiplier, 2
     * or 0.
     */
    private static int rollCritMultiplier(int n) {
        if (ImageUtil.nextInt(GameScreen.random, 1000) < n) {
            return 2;
        }
        return 0;
    }

    /**
     * Only living units are marked; dead units keep whatever acted flag they had.
     */
    private static void lockUnits(Character[] array) {
        for (int i = 0; i < array.length; i++) {
            if (array[i] != null && array[i].alive) {
                array[i].acted = true;
            }
        }
    }

    /**
     * Clears acted on living units so they can act again in the next round; dead units are left
     * unchanged.
     */
    static void unlockUnits(Character[] array) {
        for (int i = 0; i < array.length; i++) {
            if (array[i] != null && array[i].alive) {
                array[i].acted = false;
            }
        }
    }

    /**
     * Escape. In letterbox battles it always fails. Otherwise a 0 to 99 roll of 33 or less, 34
     * percent, succeeds: every party member is left with at least 1 mp and dead members come back
     * with 1 hp before the battle is disposed and the static item lists are cleared.
     */
    private void tryEscape(boolean forced) {
        if (screen.letterbox) {
            screen.addMessage("\u56fa\u5b9a\u6218\u6597\u4e2d\u4e0d\u80fd\u9003\u8131\uff01");
            // finishTurn sets the phase first, then runEnemyTurn queues the enemies' response with
            // every hero locked; its return value is not used here.
            finishTurn(2);
            lockUnits(screen.leftUnits);
            runEnemyTurn();
            return;
        }
        if (ImageUtil.nextInt(GameScreen.random, 100) <= 33) {
            for (byte b = 0; b < screen.party.size(); b++) {
                Character member;
                if ((member = (Character) screen.party.elementAt(b)).mp == 0) {
                    member.mp = 1;
                }
                if (!member.alive) {
                    member.alive = true;
                    member.hp = 1;
                }
            }
            screen.dispose();
            GameScreen.itemList = null;
            GameScreen.itemName = null;
            GameScreen.itemNames = null;
            screen.addMessage("\u9003\u8dd1\u6210\u529f");
            return;
        }
        screen.addMessage("\u9003\u8dd1\u5931\u8d25!");
        // A failed escape locks every living hero, so the heroes' side counts as done and the
        // enemies act next.
        lockUnits(screen.leftUnits);
        finishTurn(2);
        runEnemyTurn();
    }

    /**
     * Fixed layout shared by every caller: [hp, attack, defense, speed, magic, luck, resist].
     */
    private static int[] unitStats(Character unit) {
        int[] stats = new int[7];
        stats[0] = unit.hp;
        stats[1] = unit.attack;
        stats[2] = unit.defense;
        stats[3] = unit.speed;
        stats[4] = unit.magic;
        stats[5] = unit.luck;
        stats[6] = unit.resist;
        return stats;
    }

    /**
     * Turns a hero skill into one type 6 action with one amount and one effect per target, in
     * target order. Negative amounts mean damage and positive healing. typeId 1 with status 33 and
     * status 35 scale damage in the branches that check them, and each target's result goes to
     * recordDamage.
     */
    private void performAction(int skillId, int level, Character caster, Character[] targets) {
        int[] casterStats = unitStats(caster);
        int attack = casterStats[1];
        int speed = casterStats[3];
        int magic = casterStats[4];
        int luck = casterStats[5];
        caster.acted = true;
        caster.facing = -1;
        int[] amounts = new int[targets.length];
        EffectDrawer[] effects = new EffectDrawer[targets.length];
        Action action = new Action();
        action.type = 6;
        action.side = -1;
        action.critical = false;
        action.amounts = amounts;
        action.skillId = skillId;
        action.skillLevel = level;
        action.source = caster;
        action.targets = targets;
        for (int i = 0; i < targets.length; i++) {
            Character victim = targets[i];
            int[] victimStats = unitStats(victim);
            int defense = victimStats[2];
            int resist = victimStats[6];
            int[] result = {1, 0};
            int kind = SkillSlot.getSkillKind(skillId, screen);
            EffectDrawer effect = new EffectDrawer();
            switch (kind) {
                case 0:
                case 39: {
                    Character.preloadType(caster.typeId);
                    Character.preloadType(victim.typeId);
                    // Kinds 0 and 39 are magic damage against resist rather than defense; typeId 1
                    // with status 33 adds a fifth, so 100 becomes 120.
                    result = calcDamage(magic, luck, resist, skillId, level, -1);
                    if (caster.typeId == 1 && Character.hasStatus(caster, 33)) {
                        result[1] = result[1] * 6 / 5;
                    }
                    if (Character.hasStatus(caster, 35)) {
                        result[1] = result[1] * SkillSlot.getSkillPercent(11, screen, Character.getStatusValue(caster, 35))
                                / 100;
                    }
                    effect.kind = kind;
                    effect.level = level;
                    effect.skillId = skillId;
                    effect.perTurn = -1 * result[1];
                    effect.amount = -1 * result[1];
                    if (result[0] == 0) {
                        action.critical = true;
                    }
                    break;
                }
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 7:
                case 8:
                case 13:
                case 18:
                case 19:
                case 22:
                case 26:
                case 27:
                case 29:
                case 30:
                case 31:
                case 32:
                case 34:
                case 35:
                case 38:
                case 41: {
                    // Status kinds: turns and per-turn value come from the skill, and the effect
                    // lands on a 0 to 99 roll at most the chance. Damage is added only if it
                    // landed and the skill has a percent above 0.
                    if (kind == 34) {
                        effect.onMp = true;
                    }
                    effect.kind = kind;
                    effect.skillId = skillId;
                    effect.level = level;
                    effect.turns = SkillSlot.getSkillTurns(skillId, screen, level);
                    effect.perTurn = SkillSlot.getSkillEffectValue(skillId, screen, level);
                    int chance = SkillSlot.getSkillChance(skillId, screen, level);
                    if (ImageUtil.nextInt(GameScreen.random, 100) <= chance) {
                        effect.landed = true;
                    } else {
                        effect.landed = false;
                    }
                    if (effect.landed) {
                        Character.rollCrit();
                    }
                    if (result[0] == 0) {
                        action.critical = true;
                    }
                    if (effect.landed && SkillSlot.getSkillPercent(skillId, screen, level) > 0) {
                        Character.preloadType(caster.typeId);
                        Character.preloadType(victim.typeId);
                        result = calcDamage(magic, luck, defense, skillId, level, -1);
                        // Kind 41 takes a percent of the victim's max mp and kind 34 gives it
                        // back; with maxMp 300 at 20 percent, kind 41 ends at -60 and kind 34 at
                        // +60 after the final negation. Here typeId 1 with status 33 adds a half
                        // rather than a fifth.
                        if (kind == 41) {
                            result[1] = victim.maxMp * SkillSlot.getSkillPercent(skillId, screen, level) / 100;
                            result[0] = 1;
                        } else if (kind == 34) {
                            result[1] = -1 * victim.maxMp * SkillSlot.getSkillPercent(skillId, screen, level) / 100;
                            result[0] = 1;
                        }
                        if (result[0] == 0) {
                            action.critical = true;
                        }
                        if (caster.typeId == 1 && Character.hasStatus(caster, 33)) {
                            result[1] = result[1] * 3 / 2;
                        }
                        if (Character.hasStatus(caster, 35)) {
                            result[1] = result[1] * SkillSlot.getSkillPercent(11, screen, Character.getStatusValue(caster, 35))
                                    / 100;
                        }
                        result[1] = -result[1];
                        effect.amount = result[1];
                    }
                    break;
                }
                case 6:
                case 36:
                    // Kinds 6 and 36 heal a percent of the victim's max hp; 25 percent of 400
                    // heals 100.
                    result[1] = victim.maxHp * SkillSlot.getSkillPercent(skillId, screen, level) / 100;
                    effect.turns = SkillSlot.getSkillTurns(skillId, screen, level);
                    effect.level = level;
                    effect.skillId = skillId;
                    effect.kind = kind;
                    action.side = -1;
                    effect.perTurn = result[1];
                    effect.amount = result[1];
                    break;
                case 9:
                    // Kind 9 on the caster costs twice its max hp; on anyone else it restores hp
                    // to full plus 1 and mp to full, shown as kind 6. Example: maxHp 500 at hp 120
                    // gives 381.
                    if (victim == caster) {
                        result[1] = caster.maxHp * -2;
                        effect.kind = kind;
                    } else {
                        result[1] = victim.maxHp - victim.hp + 1;
                        targets[i].mp = targets[i].maxMp;
                        effect.kind = 6;
                    }
                    action.side = -1;
                    effect.perTurn = result[1];
                    effect.amount = result[1];
                    break;
                case 10: {
                    // Physical skill with the skill percent as power and side -1, so it can crit
                    // but is never blocked; the damage is negated and stored as both amount and
                    // perTurn.
                    int power = SkillSlot.getSkillPercent(skillId, screen, level);
                    Character.preloadType(screen.actor.typeId);
                    Character.preloadType(victim.typeId);
                    result = calcAttackDamage(attack, speed, luck, defense, power, -1, victim);
                    if (caster.typeId == 1 && Character.hasStatus(caster, 33)) {
                        result[1] = result[1] * 3 / 2;
                    }
                    if (Character.hasStatus(caster, 35)) {
                        result[1] = result[1] * SkillSlot.getSkillPercent(11, screen, Character.getStatusValue(caster, 35))
                                / 100;
                    }
                    if (result[0] == 0) {
                        action.critical = true;
                    }
                    if (result[0] == 0) {
                        action.critical = true;
                    }
                    result[1] = -result[1];
                    effect.skillId = skillId;
                    effect.kind = kind;
                    effect.perTurn = result[1];
                    effect.amount = result[1];
                    break;
                }
                // Kinds 11 and 12 deal half the caster's attack (11) or magic (12) once the effect
                // lands and the skill has a percent above 0; these hits never crit.
                case 11:
                    effect.kind = kind;
                    effect.turns = SkillSlot.getSkillTurns(skillId, screen, level);
                    effect.perTurn = SkillSlot.getSkillEffectValue(skillId, screen, level);
                    effect.skillId = skillId;
                    effect.landed = ImageUtil.nextInt(GameScreen.random, 100)
                            <= SkillSlot.getSkillChance(skillId, screen, level);
                    if (effect.landed && SkillSlot.getSkillPercent(skillId, screen, level) > 0) {
                        result[0] = 1;
                        result[1] = attack / 2;
                        if (result[0] == 0) {
                            action.critical = true;
                        }
                        result[1] = -result[1];
                        effect.amount = result[1];
                    }
                    break;
                case 12:
                    effect.kind = kind;
                    effect.turns = SkillSlot.getSkillTurns(skillId, screen, level);
                    effect.perTurn = SkillSlot.getSkillEffectValue(skillId, screen, level);
                    effect.landed = ImageUtil.nextInt(GameScreen.random, 100)
                            <= SkillSlot.getSkillChance(skillId, screen, level);
                    if (effect.landed && SkillSlot.getSkillPercent(skillId, screen, level) > 0) {
                        result[0] = 1;
                        result[1] = magic / 2;
                        if (result[0] == 0) {
                            action.critical = true;
                        }
                        result[1] = -result[1];
                        effect.amount = result[1];
                    }
                    break;
                case 24:
                    // Kind 24 deals a fifth of the victim's max hp, 100 of 500. Kind 25 only sets
                    // turns with zero amounts; kind 28 stores the skill percent as both amount and
                    // per-turn value.
                    result[1] = victim.maxHp / 5;
                    effect.kind = kind;
                    effect.skillId = skillId;
                    action.side = -1;
                    effect.perTurn = -result[1];
                    effect.amount = -result[1];
                    break;
                case 25:
                    effect.turns = SkillSlot.getSkillTurns(skillId, screen, level);
                    effect.kind = kind;
                    action.side = -1;
                    effect.perTurn = 0;
                    effect.amount = 0;
                    break;
                case 28:
                    effect.turns = SkillSlot.getSkillTurns(skillId, screen, level);
                    effect.kind = kind;
                    action.side = -1;
                    effect.perTurn = 0;
                    effect.skillId = skillId;
                    effect.amount = SkillSlot.getSkillPercent(skillId, screen, level);
                    effect.perTurn = effect.amount;
                    break;
                case 37:
                    // Kinds 37 and 40 use calcSkillDamage with attack or magic, so the victim's
                    // defense is not subtracted.
                    result = calcSkillDamage(attack, luck, speed, skillId, level, -1, victim);
                    if (caster.typeId == 1 && Character.hasStatus(caster, 33)) {
                        result[1] = result[1] * 6 / 5;
                    }
                    if (Character.hasStatus(caster, 35)) {
                        result[1] = result[1] * SkillSlot.getSkillPercent(11, screen, Character.getStatusValue(caster, 35))
                                / 100;
                    }
                    effect.kind = kind;
                    effect.skillId = skillId;
                    effect.perTurn = -1 * result[1];
                    effect.amount = -1 * result[1];
                    if (result[0] == 0) {
                        action.critical = true;
                    }
                    break;
                case 40:
                    result = calcSkillDamage(magic, luck, speed, skillId, level, -1, victim);
                    if (caster.typeId == 1 && Character.hasStatus(caster, 33)) {
                        result[1] = result[1] * 6 / 5;
                    }
                    if (Character.hasStatus(caster, 35)) {
                        result[1] = result[1] * SkillSlot.getSkillPercent(11, screen, Character.getStatusValue(caster, 35))
                                / 100;
                    }
                    effect.kind = kind;
                    effect.skillId = skillId;
                    effect.perTurn = -1 * result[1];
                    effect.amount = -1 * result[1];
                    if (result[0] == 0) {
                        action.critical = true;
                    }
                    break;
                default:
                    break;
            }
            // Tracking and the shown amount use result[1] exactly as the kind's branch left it.
            recordDamage(caster, GameScreen.calcSpeed(caster, result[1], victim));
            amounts[i] = result[1];
            effects[i] = effect;
        }
        action.effects = effects;
        action.amounts = amounts;
        screen.actions.addElement(action);
    }

    /**
     * Spending all remaining mp leaves 1: 30 mp minus a cost of 30 gives 1.
     */
    private static void reduceEnergy(Character unit, int cost) {
        unit.mp -= cost;
        if (unit.mp <= 0) {
            unit.mp = 1;
        }
    }

    /**
     * All-target skills: enemies true hits every living enemy, false every living hero. Only the
     * skill list was pushed, so one pop returns to the battle; without enough mp a dialog opens
     * instead.
     */
    private void castSkill(boolean enemies) {
        int skillCost;
        if ((skillCost = SkillSlot.getSkillCost(screen.actor.skills[screen.state][0], screen)) <= screen.actor.mp) {
            screen.targets = gatherTargets(enemies);
            reduceEnergy(screen.actor, skillCost);
            performAction(screen.actor.skills[screen.state][0], screen.actor.skills[screen.state][1], screen.actor,
                    screen.targets);
            GameScreen.popState();
            finishTurn(2);
            return;
        }
        GameScreen.popState();
        GameScreen.openDialog("\u5185\u529b\u4e0d\u8db3", null);
    }

    /**
     * Skill list keys; nothing happens for a unit without skills. -7 goes back unless an event is
     * showing; confirm applies the hp rule and dispatches by target mode (0 one enemy, 1 all
     * enemies, 2 one hero, 3 all heroes, 4 self). The other keys page the help text or move
     * through the skills, wrapping at both ends.
     */
    final void handleSkillKey(int key) {
        int total;
        if ((total = Character.countSkills(screen.actor)) <= 0) {
            return;
        }
        switch (key) {
            case -7:
                if (screen.currentEvent != null) {
                    return;
                }
                MenuScreen.helpLines = null;
                GameScreen.popState();
                return;
            case -6:
            case -5:
            case 53: {
                screen.lastChoice[screen.actor.typeId][1] = (byte) screen.state;
                int skillId;
                // Skills 10 and 6 need hp of at least 35 percent of max, so 280 of 800; other
                // skills have no hp rule.
                if ((skillId = screen.actor.skills[screen.state][0]) != 10 && skillId != 6
                        || screen.actor.hp >= screen.actor.maxHp * 35 / 100) {
                    int targetMode = SkillSlot.getSkillTargetMode(skillId, screen);
                    GameScreen.skillChosen = false;
                    switch (targetMode) {
                        case 0:
                            selectTarget(1, true);
                            return;
                        case 1:
                            castSkill(true);
                            return;
                        case 2:
                            selectTarget(1, false);
                            return;
                        case 3:
                            castSkill(false);
                            return;
                        case 4: {
                            Character[] self = {screen.actor};
                            int skillCost;
                            if ((skillCost = SkillSlot.getSkillCost(skillId, screen)) > screen.actor.mp) {
                                GameScreen.popState();
                                GameScreen.openDialog("\u5185\u529b\u4e0d\u8db3", null);
                                return;
                            }
                            reduceEnergy(screen.actor, skillCost);
                            performAction(skillId, screen.actor.skills[screen.state][1], screen.actor, self);
                            GameScreen.popState();
                            finishTurn(2);
                            return;
                        }
                        default:
                            return;
                    }
                }
                screen.addMessage("\u8840\u91cf\u8fc7\u4f4e\uff0c\u65e0\u6cd5\u4f7f\u7528");
                return;
            }
            case -4:
            case 54:
                // Paging needs helpLines to be built already; it wraps to the first line after the
                // last and to the last before the first.
                if (++MenuScreen.lineOffset >= MenuScreen.helpLines.length) {
                    MenuScreen.lineOffset = 0;
                    return;
                }
                break;
            case -3:
            case 52:
                if (--MenuScreen.lineOffset < 0) {
                    MenuScreen.lineOffset = MenuScreen.helpLines.length - 1;
                    return;
                }
                break;
            case -2:
            case 56:
                // Changing skill resets the description scroll and drops helpLines so the new
                // skill's help text is built.
                screen.descScroll = 0;
                screen.state++;
                MenuScreen.helpLines = null;
                if (screen.state >= total) {
                    screen.state = 0;
                    return;
                }
                break;
            case -1:
            case 50:
                screen.descScroll = 0;
                screen.state--;
                MenuScreen.helpLines = null;
                if (screen.state < 0) {
                    screen.state = total - 1;
                    return;
                }
                break;
            default:
                break;
        }
    }

    /**
     * True when no living, unacted unit on the side can act; a side of only empty or dead slots
     * counts as done. When done, consumeStatus(32) is called for the highest-index living, unacted
     * unit carrying status 32, so every call that finds the side done can touch one such unit.
     */
    private boolean sideDone(Character[] array) {
        byte stunned = -1;
        for (int i = 0; i < array.length; i++) {
            if (array[i] != null) {
                if (array[i].alive && !array[i].acted && canAct(array[i])) {
                    return false;
                }
                if (array[i].alive && !array[i].acted && Character.hasStatus(array[i], 32)) {
                    stunned = (byte) i;
                }
            }
        }
        if (stunned != -1) {
            Character.consumeStatus(array[stunned], 32);
        }
        return true;
    }

    /**
     * First living unit, or slot 0 when none is alive even if it is dead or null, so callers check
     * the result again.
     */
    private static Character findFirstActive(Character[] array) {
        int n = 0;
        for (int i = 0; i < array.length; i++) {
            if (array[i] != null && array[i].alive) {
                n = i;
                break;
            }
        }
        return array[n];
    }

    /**
     * Applies one turn of an effect and shows the change as a floating number; negative values are
     * damage, positive healing. Kinds 5, 6, 11, 12, 27, 29 and 41 also pass the amount to
     * addDamageTaken. After any effect, if hasPendingActors(false) finds none, settleBattle runs
     * at once.
     */
    private void applyEffect(Character unit, EffectDrawer effect) {
        switch (effect.kind) {
            case 5: {
                // Kind 5 deals perTurn percent of max hp: 5 percent of 600 is -30.
                int amount = -1 * (unit.maxHp * effect.perTurn / 100);
                DamageText text = new DamageText();
                text.value = amount;
                unit.damageTexts.addElement(text);
                Character.addDamageTaken(unit, amount);
                break;
            }
            case 6: {
                int amount = effect.perTurn;
                DamageText text = new DamageText();
                text.value = amount;
                unit.damageTexts.addElement(text);
                Character.addDamageTaken(unit, amount);
                break;
            }
            case 11:
            case 12: {
                int amount = effect.amount;
                DamageText text = new DamageText();
                text.value = amount;
                unit.damageTexts.addElement(text);
                Character.addDamageTaken(unit, amount);
                break;
            }
            case 27:
            case 29: {
                // Kinds 27 and 29 deal a percent of max hp, plus for levels above 1 an extra 20 +
                // 80 × level (skill 3) or 50 × level (skill 11). Example: maxHp 600, perTurn 4,
                // skill 3 at level 2 gives -24 - 180 = -204.
                int amount = -1 * (unit.maxHp * effect.perTurn / 100);
                if (effect.level > 1) {
                    switch (effect.skillId) {
                        case 3:
                            amount -= 20 + 80 * effect.level;
                            break;
                        case 11:
                            amount -= 50 * effect.level;
                            break;
                        default:
                            break;
                    }
                }
                DamageText text = new DamageText();
                text.value = amount;
                unit.damageTexts.addElement(text);
                Character.addDamageTaken(unit, amount);
                break;
            }
            // Kind 34 adds perTurn mp, capped at max, while the number shown is maxMp/10 drawn as
            // healing.
            case 34: {
                unit.mp += effect.perTurn;
                if (unit.mp > unit.maxMp) {
                    unit.mp = unit.maxMp;
                }
                DamageText text = new DamageText();
                text.value = unit.maxMp / 10;
                text.healing = true;
                unit.damageTexts.addElement(text);
                break;
            }
            case 41: {
                int amount = effect.amount;
                DamageText text = new DamageText();
                text.value = amount;
                unit.damageTexts.addElement(text);
                Character.addDamageTaken(unit, amount);
                break;
            }
            default:
                break;
        }
        if (!screen.hasPendingActors(false)) {
            screen.settleBattle();
        }
    }

    /**
     * Draws the party list from equipList in a centred panel, with screen.state as the highlighted
     * row; members that isAvailable rejects are drawn grey.
     */
    final void drawRoster(Graphics graphics) {
        int color = graphics.getColor();
        graphics.setColor(255, 255, 255);
        int size = screen.equipList.size();
        int width = Display.screenWidth - 20;
        int x = (Display.screenWidth - width) / 2;
        int y = (Display.screenHeight - 80) / 2;
        GameScreen.drawPanel(graphics, x, y - 8, width, 90);
        if (size > 0) {
            int lineHeight = Display.font.getHeight();
            // The window shows 80/lineHeight rows and keeps the highlighted row on the last
            // visible line once it would pass the window. Example: lineHeight 16 gives 5 rows;
            // state 7 of 10 shows rows 3 to 7.
            int visible = 80 / lineHeight;
            int first;
            int last;
            if (screen.state < visible) {
                first = 0;
                last = visible < size ? visible : size;
            } else {
                last = (first = screen.state - (visible - 1)) + visible < size ? first + visible : size;
            }
            int lineY = y + 3;
            for (int i = first; i < last; i++) {
                Character unit = (Character) screen.equipList.elementAt(i);
                if (screen.state == i) {
                    // The cursor bobs by 0 or 3 px, switching every 6 frames.
                    graphics.drawImage(GameScreen.cursorImage, x + GameScreen.frame / 6 % 2 * 3,
                            lineY + (lineHeight - GameScreen.cursorImage.getHeight()) / 2, 0);
                }
                String s = screen.displayName(unit, true) + " LV:" + unit.level;
                if (screen.isAvailable(unit)) {
                    graphics.setColor(255, 255, 255);
                    ImageUtil.drawText(graphics, s, x + 18, lineY, 255, 255, 255, 21, 2, 52, Display.font, 0);
                } else {
                    graphics.setColor(200, 200, 200);
                    ImageUtil.drawText(graphics, s, x + 18, lineY, 200, 200, 200, 21, 2, 52, Display.font, 0);
                }
                lineY += lineHeight;
            }
        } else {
            // An empty list shows a single placeholder string centred in the panel.
            String s = "\u65e0";
            graphics.drawString(s, x + (width - Display.font.stringWidth(s) >> 1), y + 20, 0);
        }
        graphics.setColor(color);
        GameScreen.drawCornerIcons(graphics, true);
    }
}
