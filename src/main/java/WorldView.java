/*
 * Runs a tile-map action game screen as a single state machine: update advances the byte field
 * state each tick, and render draws whatever that same state shows. The states cover the logo,
 * language, title, difficulty and stage menus, level loading, play, dialogue scripts, pickup
 * offers and the end screens. Loading (state 0) builds a TileMapManager from LevelData and a
 * per-level binary map, then scans every cell to create actors through addEntity and pickups
 * through addPickup. During play the player moves over the grid, actors in range are highlighted
 * and damaged by timers, weapons and grenades, and each actor type runs its own behaviour, chasing
 * along routes from findPath. The type 5 and type 16 actors follow their own staged sequences.
 * Nearly everything is shared fields, so update must set counters, indices and arrays before
 * render reads them, and the pathfinding arrays must match the current map before findPath runs.
 */
import com.sellevan.microedition.game.GameScreen;
import com.sellevan.microedition.game.GameView;
import java.io.DataInputStream;
import java.util.Random;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

// Main game screen: holds the game, boss, dialog and path-finding state.
public class WorldView extends GameView {
   /**
    * Named codes kept as instance constants; the update and render switches compare state and
    * direction against literal numbers rather than these names.
    */
   final byte DIR_UP = 0;
   final byte DIR_DOWN = 1;
   final byte SCREEN_2 = 2;
   final byte SCREEN_3 = 3;
   final byte DIR_LEFT = 4;
   final byte SCREEN_5 = 5;
   final byte SCREEN_6 = 6;
   final byte SCREEN_7 = 7;
   final byte DIR_RIGHT = 8;
   final byte SCREEN_9 = 9;
   final byte SCREEN_10 = 10;
   final byte lifetime = 11;
   final byte DIR_NONE = 12;
   final byte SCREEN_13 = 13;
   final byte SCREEN_14 = 14;
   final byte SCREEN_15 = 15;
   final byte SCREEN_16 = 16;
   final byte SCREEN_17 = 17;
   final byte SCREEN_18 = 18;
   final byte SCREEN_19 = 19;
   final byte SCREEN_20 = 20;
   final byte SCREEN_21 = 21;
   final byte SCREEN_22 = 22;
   /**
    * Screen state read by both update and render; it starts at 12, the timed logo screen, which
    * leads to language selection (17) and then the title menu (13). 0 loads a level, 6 is play, 7
    * a dialogue script, 8 a pickup offer, 9 the retry-or-quit choice, 10 an end screen and 1 the
    * pause menu.
    */
   byte state = 12;
   final byte PHASE_0 = 0;
   final byte PHASE_1 = 1;
   final byte PHASE_2 = 2;
   private byte sceneState = 0;
   /**
    * Font identifiers for the two text colours, given as packed RGB integers; the constructor
    * registers them so that markup such as <o>…</o> inside drawn strings switches colour.
    */
   private Integer orangeColor = this.makeFontId(8, 0, 16763904);
   private Integer blueColor = this.makeFontId(8, 0, 3381759);
   final int SLOT_FIRST = 0;
   final int SLOT_SECOND = 1;
   final int SLOT_THIRD = 2;
   final int SLOT_FOURTH = 3;
   final byte FRAME_OFFSET_0 = 0;
   final byte FRAME_OFFSET_3 = 3;
   final byte FRAME_OFFSET_6 = 6;
   final byte ACTION_2 = 2;
   final byte ACTION_0 = 0;
   final byte ACTION_1 = 1;
   final byte ACTION_5 = 5;
   final byte ACTION_4 = 4;
   final byte SPRITE_57 = 57;
   final byte SPRITE_59 = 59;
   final byte SPRITE_56 = 56;
   final byte SPRITE_54 = 54;
   final byte SPRITE_55 = 55;
   final byte SPRITE_58 = 58;
   /**
    * Image ids gathered into the imageIds table in the constructor, which render indexes by weapon
    * code to draw the hit effect.
    */
   final byte IMAGE_86 = 86;
   final byte IMAGE_89 = 89;
   final byte IMAGE_90 = 90;
   final byte IMAGE_88 = 88;
   final byte IMAGE_84 = 84;
   final byte IMAGE_87 = 87;
   final byte IMAGE_85 = 85;
   final byte SPRITE_42 = 42;
   final byte SPRITE_42_ALT = 42;
   final byte SPRITE_43 = 43;
   final byte SPRITE_44 = 44;
   final byte SPRITE_44_ALT = 44;
   final byte SPRITE_45 = 45;
   final byte SPRITE_46 = 46;
   final byte SPRITE_47 = 47;
   final byte SPRITE_29 = 29;
   final byte SPRITE_30 = 30;
   final byte SPRITE_38 = 38;
   final byte SPRITE_NONE = -1;
   final byte SPRITE_39 = 39;
   final byte SPRITE_27 = 27;
   final byte SPRITE_28 = 28;
   final byte SPRITE_40 = 40;
   final byte SPRITE_40_ALT = 40;
   final byte SPRITE_41 = 41;
   final byte SPRITE_81 = 81;
   final byte SPRITE_83 = 83;
   final byte SPRITE_81_ALT = 81;
   final byte SPRITE_82 = 82;
   final byte SPRITE_21 = 21;
   final byte SPRITE_26 = 26;
   final byte SPRITE_22 = 22;
   final byte SPRITE_23 = 23;
   final byte SPRITE_25 = 25;
   /**
    * Image ids of the parts of the composite type 16 actor drawn in render: imgTop for the two
    * mirrored upper halves, imgSide beneath it, imgBody for the two arm strips and imgAlt for the
    * spawn overlay.
    */
   byte imgTop = 33;
   byte imgBody = 36;
   byte imgSide = 37;
   byte imgAlt = 32;
   final byte SPRITE_34 = 34;
   final byte SPRITE_35 = 35;
   final byte SPRITE_18 = 18;
   final byte SPRITE_69 = 69;
   final byte SPRITE_70 = 70;
   final byte SPRITE_74 = 74;
   final byte SPRITE_60 = 60;
   /**
    * Speaker portrait chosen by parseScript from the second character of the event code; it stays
    * null for codes without a portrait digit, and then no dialogue panel is drawn.
    */
   Image avatarImage = null;
   /**
    * Spread of the two corner markers around the highlighted actor; it is reset to 10 whenever the
    * highlight changes and shrinks by 2 per rendered frame down to 0, so the markers close in on
    * the actor.
    */
   int markerSpread = 10;
   /**
    * False until state 0 has built the whole level; state 19 also uses it to decide whether to
    * return to the pause menu or to the title.
    */
   private boolean mapLoaded = false;
   TileMapManager map = null;
   int mapWidth;
   int mapHeight;
   int mapColumns;
   int mapRows;
   int mapLayerCount;
   /**
    * Property ids returned by map.registerProperty during loading; hasProperty and tileHasProperty
    * test tile flags against them, so these values are only valid after the first level load.
    */
   int blockMask = 5;
   int textTileFlag;
   int actorTileFlag;
   int exitTileFlag;
   int pickupTileFlag;
   /**
    * Live actors and pickups. Both arrays grow by five when full; addEntity reuses actor slots
    * whose health is at most 0 and whose state is 4, while pickups are only ever appended.
    */
   Actor[] actors = new Actor[10];
   Actor[] otherActors = new Actor[10];
   /**
    * This level's texts; a leading '-' marks one as already shown, so its text tile no longer
    * opens dialogue.
    */
   String[] mapText = null;
   /**
    * When true, the next play tick takes the exit branch back to the level's start cell with
    * refilled gauges and no ammo.
    */
   boolean reloadMap = false;
   /**
    * Set by taking a type 12 pickup; while true, stepping on a text tile falls straight back to
    * play instead of opening dialogue.
    */
   boolean textTriggered;
   int menuCursor = 0;
   int drawnWidth;
   int drawnHeight;
   /**
    * Slice boundaries into Game.texts per level: level n uses the entries from TEXT_OFFSETS[n-1]
    * up to, but not including, TEXT_OFFSETS[n].
    */
   private static final int[] TEXT_OFFSETS = new int[]{0, 10, 14, 24, 25, 28, 34, 40, 43, 92};
   /**
    * Milliseconds between type 6 spawns, chosen per level and difficulty during loading.
    */
   public int spawnDelay = 0;
   public int prevMode;
   /**
    * Indices into tracks; playTrack looks up the track name by index.
    */
   int ingameTrack = 0;
   int bossTrack = 1;
   int missionClearTrack = 2;
   int openingTrack = 3;
   String[] tracks = new String[]{"ingame", "boss", "missionclear", "opening"};
   /**
    * Track that play should run; loading picks it per level, and the type 16 defeat sequence
    * switches it to missionClearTrack.
    */
   int levelTrack = -1;
   int[] slotIndices = new int[]{-1, -1, -1};
   /**
    * Index of the track now playing, or -1; playTrack skips a restart while it matches, and
    * stopTrack clears it.
    */
   int currentTrack = -1;
   int nextMessage;
   int messageStep;
   public int selection = 0;
   /**
    * Holds the type 1 actors (four slots) so that types 0 and 4 can drop their paths when they
    * walk into one.
    */
   Actor[] enemies;
   int enemyCount;
   /**
    * bossFreeze is set at phase 40 of the type 16 defeat sequence and bossDefeated when the type 5
    * actor dies; while either is set, the actor loop zeroes the health of every other actor each
    * tick.
    */
   boolean bossFreeze = false;
   boolean bossDefeated = false;
   /**
    * Scroll position for the text screens; state 18 converts it to pixels with the line height and
    * state 19 uses 10 pixels per step.
    */
   int scrollOffset = 0;
   /**
    * Return value of drawString for the state 18 text, read by update to decide whether scrolling
    * forward is allowed.
    */
   int textOverflow = 0;
   /**
    * Set by render in state 19 once scrolling passes the last line; update then wraps the next
    * forward step back to the top.
    */
   boolean finished = false;
   /**
    * Stage select labels; entries 3 and 8 are drawn as they are, and the others are appended to a
    * prefix text.
    */
   String[] menuItems = new String[]{" 1", " 2", " 3", "SPIDER QUEEN", " 5", " 6", " 7", " 8", "SAND KING"};
   private final byte LOGO_PHASE_0 = 0;
   private final byte LOGO_PHASE_1 = 1;
   private final byte LOGO_PHASE_2 = 2;
   private final byte LOGO_PHASE_3 = 3;
   private final byte LOGO_PHASE_4 = 4;
   private final byte LOGO_PHASE_5 = 5;
   private final byte LOGO_PHASE_6 = 6;
   /**
    * Logo timing: logoTimer collects elapsed milliseconds for the current period and logoPhase
    * counts finished periods.
    */
   private int logoTimer = 0;
   private int logoPhase = 0;
   private String nextScreenName = "logo";
   Image logoImage;
   private int menuSelection = 0;
   /**
    * First five UTF strings of all.txt, read by the constructor and listed by the language menu.
    */
   String[] languageNames = new String[5];
   int menuCount = 7;
   /**
    * Text index of the label for each title menu entry; entry 1 is drawn with the sound setting
    * label instead.
    */
   int[] messageIds = new int[]{67, 87, 70, 76, 89, 75, 79};
   /**
    * Text indices of the three difficulty labels.
    */
   int[] optionIds = new int[]{71, 72, 73};
   /**
    * Selected option on the exit confirmation screen: 0 confirms leaving, 1 goes back to the
    * title.
    */
   private int confirmToggle = 0;
   int skipIntro = 0;
   final byte FADE_MODE_0 = 0;
   final byte FADE_MODE_1 = 1;
   final byte FADE_MODE_2 = 2;
   final byte FADE_MODE_3 = 3;
   byte fadeMode = 0;
   int loadTimer = 0;
   /**
    * Balance of type 12 pickups: each one placed counts it down and each one taken counts it up,
    * and exits only work while it is 0.
    */
   int dropCount = 0;
   int sceneIndex = 0;
   Image backgroundImage = null;
   int actorCount = 0;
   /**
    * Indices into actors of those inside the targeting circle this tick; rebuilt on every play
    * tick.
    */
   int nearbyActorCount = 0;
   int[] nearbyActorIndices = null;
   int[] lastTileData = null;
   int[] tileCache = null;
   /**
    * Locked target: -1 means none, -2 means lock the next highlighted actor automatically, and 0
    * or more is an actor index.
    */
   int targetIndex = -1;
   /**
    * Highlighted actor among those in range, or -1; weapons and grenades hit this actor.
    */
   int activeIndex = -1;
   public final byte EVENT_0 = 0;
   public final byte EVENT_1 = 1;
   public final byte EVENT_2 = 2;
   public final byte EVENT_3 = 3;
   public final byte EVENT_4 = 4;
   public final byte EVENT_5 = 5;
   public final byte EVENT_6 = 6;
   public final byte EVENT_7 = 7;
   public final byte EVENT_8 = 8;
   public final byte EVENT_9 = 9;
   public final byte EVENT_10 = 10;
   public final byte EVENT_11 = 11;
   public final byte EVENT_12 = 12;
   public final byte EVENT_13 = 13;
   public final byte EVENT_14 = 14;
   public final byte EVENT_15 = 15;
   public final byte EVENT_16 = 16;
   public final byte EVENT_17 = 17;
   public final byte EVENT_18 = 18;
   final byte BOSS_STATE_0 = 0;
   final byte BOSS_STATE_1 = 1;
   final byte BOSS_STATE_2 = 2;
   final byte BOSS_STATE_3 = 3;
   final byte BOSS_STATE_4 = 4;
   final byte BOSS_STATE_5 = 5;
   final byte BOSS_STATE_6 = 6;
   final byte BOSS_STATE_7 = 7;
   final byte BOSS_STATE_8 = 8;
   final byte BOSS_STATE_9 = 9;
   final byte BOSS_STATE_10 = 10;
   final byte BOSS_STATE_11 = 11;
   final byte BOSS_TYPE_0 = 0;
   final byte BOSS_TYPE_1 = 1;
   final byte BOSS_TYPE_2 = 2;
   final byte PATTERN_ONE_FIRST = 5;
   final byte PATTERN_TWO_FIRST = 5;
   final byte PATTERN_THREE_FIRST = 5;
   final byte PATTERN_THREE_SECOND = 6;
   final byte PATTERN_FOUR_FIRST = 5;
   final byte PATTERN_FIVE_FIRST = 5;
   final byte PATTERN_FIVE_SECOND = 6;
   final byte PATTERN_FIVE_THIRD = 7;
   final byte PATTERN_SIX_FIRST = 5;
   final byte PATTERN_SIX_SECOND = 6;
   final byte PATTERN_SIX_THIRD = 7;
   final byte PATTERN_SIX_FOURTH = 8;
   /**
    * Slot of the type 16 actor, or -1; set by addEntity and used for its drawing, its health bar
    * and by type 18 healers.
    */
   int bossIndex = -1;
   int bossX = 0;
   int bossY = 0;
   int spawnerX, spawnerY;
   /**
    * Tick count of the type 16 defeat sequence, running from 0 to 160.
    */
   int bossPhase;
   /**
    * Small vertical bob added to the type 16 drawing; it cycles through 1, 2, -1 and -2.
    */
   int bossMode = 1;
   int spawnSequence = 1;
   /**
    * x,y offset pairs (seven points) for the effects spawned during the type 16 defeat sequence.
    */
   int[] spiderPath = new int[]{0, 0, 16, 10, 43, 20, 16, 30, 0, 40, 16, 50, 43, 60};
   /**
    * Current pair in spiderPath; it steps forward by 2 and then back by 2.
    */
   int spiderPathIndex = 0;
   /**
    * Player position recorded at the previous type 16 attack step; -1 means none yet.
    */
   int[] lastExplosionPos = new int[]{-1, -1};
   int bossCounter;
   /**
    * Position of the type 5 actor; its actor entry is pinned to these coordinates every tick.
    */
   int bossCenterX = 50;
   int bossCenterY = 50;
   /**
    * Gap timer for the type 16 delayed drops; one is allowed only after 1500 ms.
    */
   int bossTimer = 0;
   /**
    * bossMoveTimer toggles bossStep every 300 ms; render uses bossStep to pick the body cell and
    * to shift the side parts.
    */
   int bossMoveTimer = 0;
   int bossStep = 0;
   /**
    * Selects the 65-pixel cell of the type 5 face image in render.
    */
   int bossFlag = 0;
   /**
    * Stage timer of the type 5 actor, reset at most stage changes.
    */
   int bossTimer2 = 0;
   /**
    * Number of player-zone attacks since the last type 3 spawn wave; three of them trigger the
    * wave.
    */
   int bossHits = 0;
   /**
    * Stage of the type 5 actor: 0 waiting, 1 rising, 2 hovering then falling, 3 landed, 5 after a
    * spawn wave.
    */
   int bossStage = 0;
   /**
    * Slot of the type 5 actor, or -1 when the level has none.
    */
   int bossActorIndex = -1;
   /**
    * Sink offset added to the type 5 drawing during its defeat, from 0 to 60 pixels.
    */
   int bobOffset = 0;
   /**
    * Live type 4 actors, capped at 15 for the type 5 spawn wave; addEntity counts them up and
    * their removal counts them down.
    */
   int enemySpawnCount = 0;
   /**
    * Six x,y offset pairs around the type 5 centre for the effects of its defeat sequence, used in
    * a cycle.
    */
   int[] explosionOffsets = new int[]{-20, 0, 20, 0, -20, 20, 20, 20, -20, 40, 20, 40};
   int explosionOffsetIndex = 0;
   /**
    * Health of the type 5 actor at its last jump; losing more than jumpThreshold since then
    * triggers the next jump.
    */
   int jumpHealth;
   boolean jumpActive = false;
   int jumpTargetX = 0;
   int jumpTargetY = 0;
   int jumpThreshold = 100;
   final byte NAME_NONE = -1;
   final byte NAME_0 = 0;
   final byte NAME_1 = 1;
   final byte NAME_2 = 2;
   final byte NAME_3 = 3;
   final byte NAME_4 = 4;
   final byte NAME_5 = 5;
   final byte NAME_6 = 6;
   final byte NAME_7 = 7;
   final byte NAME_8 = 8;
   final byte NAME_9 = 9;
   final byte NAME_10 = 10;
   final byte NAME_11 = 11;
   final byte NAME_12 = 12;
   final byte NAME_13 = 13;
   final byte NAME_14 = 14;
   final byte NAME_15 = 15;
   final byte NAME_16 = 16;
   final byte DIALOG_MODE_0 = 0;
   final byte DIALOG_MODE_1 = 1;
   final byte DIALOG_MODE_2 = 2;
   final byte DIALOG_MODE_3 = 3;
   /**
    * Pickup names indexed by pickup type in the offer question; the Game.texts entries are copied
    * when the field is initialised, before the constructor body runs.
    */
   String[] classNames = new String[]{Game.texts[59], Game.texts[60], Game.texts[61], Game.texts[62], Game.texts[63], Game.texts[64], "Ewan", "NEVEC Officer", "Claimh", "Bandero", "Basil", "Joe", Game.texts[65], "a Vital Suit", Game.texts[66], Game.texts[61], Game.texts[64]};
   int nameIndex = 0;
   final byte CURSOR_MODE_0 = 0;
   final byte CURSOR_MODE_1 = 1;
   /**
    * Selected choice in the two-option panels of states 8 and 9: 0 the left option, 1 the right
    * one.
    */
   byte cursorMode = 0;
   int actorSlotCount;
   /**
    * Pickup touched this tick, shown in the state 8 offer and changed when the offer is answered.
    */
   Actor offeredPickup = null;
   /**
    * Size of the collection box of a dropped item.
    */
   int spriteWidth = 13;
   int spriteHeight = 6;
   /**
    * Pool of up to 20 dropped items (position, age in ms, reward and whether render found them
    * outside blocking tiles); effectCount entries are live and removal swaps the last entry in.
    */
   int effectCount = 0;
   int[] effectPosX = new int[20];
   int[] effectPosY = new int[20];
   int[] effectTimer = new int[20];
   boolean[] reachable = new boolean[20];
   int[] effectReward = new int[20];
   final byte VITAL_SUIT_NONE = -1;
   final byte VITAL_SUIT_WORN = 0;
   /**
    * 0 while the player wears the suit, -1 otherwise; it switches which gauge, energy, weapon and
    * sprite sheet are used.
    */
   byte vitalSuit = -1;
   /**
    * Player position at the bottom centre of the sprite (the feet), in map pixels.
    */
   int playerX = 50;
   int playerY = 50;
   int playerWidth = 20;
   int playerHeight = 26;
   /**
    * Pixels moved per tick while a movement key is held, and also the step undone by collisions.
    */
   int moveSpeed = 4;
   /**
    * Radius of the targeting circle around the player's feet, set in the constructor.
    */
   int attackRange;
   int gravity;
   int maxFallSpeed;
   boolean stunned;
   final byte FACING_NONE;
   final byte FACING_0;
   final byte FACING_1;
   final byte FACING_2;
   final byte FACING_3;
   byte facing;
   /**
    * Suit resources: suitEnergy drains over time and is refilled by drops, while suitGauge takes
    * the damage.
    */
   int suitEnergy;
   int suitGauge;
   int coinCount;
   int keyCount;
   /**
    * Slot in otherActors of the suit pickup actor, so it can be put back when the player leaves
    * the suit.
    */
   int suitIndex;
   /**
    * Weapon code and shots held by the suit, used instead of weapon and weaponAmmo while vitalSuit
    * is 0.
    */
   byte suitWeapon;
   byte suitWeaponAmmo;
   final int maxHealth;
   final int maxScore;
   final int firstSpriteId;
   final int secondSpriteId;
   /**
    * Health out of the suit (full at 100); thermalEnergy refills it, and energyTimer paces both
    * drains and refills.
    */
   int vitalGauge;
   int thermalEnergy;
   int energyTimer;
   /**
    * Start cell of the level, kept for the reloadMap restart.
    */
   int mapStartX;
   int mapStartY;
   /**
    * Frames of the hurt overlays, derived from hurtTimer.
    */
   int hurtFrame;
   int hurtMarkFrame;
   /**
    * Facing code used to choose the sprite row in drawCharacter; the movement keys and directionOf
    * set it.
    */
   byte moveFacing;
   /**
    * Number of ticks the player has moved; drawCharacter turns it into the walk frame and resets
    * it.
    */
   int animTimer;
   boolean moved;
   /**
    * Source cell of the player sprite, chosen in drawCharacter.
    */
   int srcX;
   int srcY;
   /**
    * fireFrame cycles 0 to 2 every 50 ms while a target is locked; drawCharacter shows the status
    * icons only for frames 0 and 1.
    */
   int fireFrameTimer;
   int fireFrame;
   /**
    * Clip offsets, sizes and strip shifts of the status icons for the current facing and
    * fireFrame; the "2" set is used only for the second icon in the suit.
    */
   int iconOffsetX;
   int iconOffsetY;
   int iconShiftX;
   int iconOffset2X;
   int iconOffset2Y;
   int iconShift2X;
   int iconWidth;
   int iconHeight;
   final byte ENEMY_NONE;
   final byte ATTACK_MODE_0;
   final byte ENEMY_0;
   final byte ENEMY_1;
   final byte ENEMY_2;
   final byte ENEMY_3;
   final byte ENEMY_4;
   final byte ENEMY_5;
   final byte ENEMY_6;
   final byte ENEMY_7;
   final byte ENEMY_8;
   /**
    * Per-weapon-code size and image of the hit effect, indexed by weapon code 0 to 8.
    */
   final byte[] widths;
   final byte[] heights;
   final byte[] imageIds;
   /**
    * Auto-attack mode; only 0 is handled in update.
    */
   byte attackMode;
   /**
    * Auto-attack timer; one hit lands every 500 ms.
    */
   int attackTimer;
   int shotCount;
   int shotLimit;
   int shotIndex;
   boolean targetLocked;
   /**
    * Regular weapon code, -1 when none; it is set by pickups and dropped when weaponAmmo reaches
    * 0.
    */
   byte weapon;
   int skillCharges;
   /**
    * Remaining reload time after a shot; render shows the reload icon instead of the weapon icon
    * while it is above 0.
    */
   int reloadTimer;
   int skillCooldown;
   int weaponAmmo;
   /**
    * Set by the fire key; it stays set until the reload that follows the shot has finished.
    */
   boolean fireQueued;
   /**
    * Frame timer and frame of the target reticle, cycling 0 to 2 every 150 ms.
    */
   int targetFrameTimer;
   int targetFrame;
   /**
    * Anchor point of the flash effect (grenade, heavy shot, suit loss).
    */
   int effectTargetX;
   int effectTargetY;
   /**
    * Flash timer, -1 when idle; flashFrame is the cell drawn.
    */
   int flashTimer;
   int flashFrame;
   int explosionFrame;
   /**
    * Centre of the hit effect; effectIndex is its timer, -1 when idle, and explosionFrame its
    * cell.
    */
   int effectX;
   int effectY;
   int effectIndex;
   /**
    * Grenades held, capped at 99 by pickups; one is spent on each press.
    */
   int grenadeCount;
   boolean grenadeQueued;
   /**
    * Top-left of the view in map pixels; update eases it toward the pan target and render replaces
    * it with what drawMap returns.
    */
   private int cameraX;
   private int cameraY;
   /**
    * Pixels the camera moves per tick; dialogue PS events raise it to 10 and the end of a script
    * resets it to 4.
    */
   private int cameraSpeed;
   /**
    * Pan target the camera follows: the player in play, or a scripted cell during dialogue.
    */
   private int playerScreenX;
   private int playerScreenY;
   private int viewOffsetX;
   private int viewOffsetY;
   private int dragStartX;
   private int dragStartY;
   private int dragDeltaX;
   private int dragDeltaY;
   /**
    * Hurt timer: 0 is idle and 1 starts it; it runs up to 500 ms and drives the hurt overlay and
    * the gauge flash.
    */
   private int hurtTimer;
   private boolean panning;
   /**
    * Layout of the dialogue and choice panels: panel top and height, text x and the y of the first
    * text line.
    */
   int panelHeight;
   int panelY;
   int textX;
   int menuY;
   int textHeight;
   /**
    * Index into mapText of the text tile that opened the current dialogue.
    */
   int currentTextIndex;
   /**
    * Script string handed to parseScript in state 7.
    */
   String message;
   int textPage;
   String extraText;
   /**
    * Text of the current event (null means parseScript reads the next one), the unread remainder
    * ('-' when finished) and the two-character event code.
    */
   String dialogText;
   String scriptSource;
   String eventCode;
   /**
    * When 1, the dialogue is drawn over a black screen instead of the world.
    */
   byte clearScreen;
   /**
    * Ten particle slots: top-left position, timer and frame, drawn at 60 pixels per frame.
    */
   int[] particleX;
   int[] particleY;
   int[] particleTimers;
   int[] particleFrames;
   /**
    * Ten slots for the spawnAt effect: position, timer (stored in missiles) and frame.
    */
   int[] missileX;
   int[] missileY;
   int[] missiles;
   int[] missileFrame;
   /**
    * Stays false until the first spawnAt call, so the spawnAt layer is not drawn before then.
    */
   boolean needsRedraw;
   private int tileWidth;
   private int tileHeight;
   /**
    * Whole tiles that fit on screen, used by centerCamera.
    */
   private int viewCols;
   private int viewRows;
   private Image tileImage;
   private byte[] buffer;
   /**
    * Seeded from the clock in the constructor; randomRange draws from it.
    */
   private Random random;
   final int maxItems;
   final int noTarget;
   final int clearTimer;
   final int clearCounter;
   final byte PATH_STATE_1;
   final byte PATH_STATE_2;
   final byte CELL_STATE_0;
   final byte CELL_STATE_1;
   /**
    * Open list of findPath: node numbers kept roughly ordered by cellCost.
    */
   int[] heap;
   /**
    * Per-cell search mark in findPath: 0 unseen, -1 open, 10 closed.
    */
   int[][] cellState;
   /**
    * Cell coordinates of each search node, indexed by node number.
    */
   int[] cellX;
   int[] cellY;
   /**
    * Best predecessor of each cell, used to walk back from the goal.
    */
   int[][] parentX;
   int[][] parentY;
   /**
    * contains the value (cellWalkValue + cellEstimateValue)
    */
   int[] cellCost;
   /**
    * Cost from the start in tenths of a tile step (10 straight, 14 diagonal), indexed by cell.
    */
   int[][] cellWalk;
   /**
    * Estimated remaining cost per node: 10 times the Manhattan distance to the goal.
    */
   int[] cellEstimate;
   /**
    * Last path found, as pixel x,y pairs of tile centres ordered from start to goal.
    */
   int[] pathPoints;

   public WorldView(String name) {
      super(name);
      // The targeting radius shrinks with the screen; a 240-pixel-wide screen gives 160.
      this.attackRange = GameView.screenWidth - 80;
      this.gravity = 20;
      this.maxFallSpeed = 120;
      this.stunned = false;
      this.FACING_NONE = -1;
      this.FACING_0 = 0;
      this.FACING_1 = 1;
      this.FACING_2 = 2;
      this.FACING_3 = 3;
      this.facing = -1;
      this.suitEnergy = 0;
      this.suitGauge = 0;
      this.coinCount = 0;
      this.keyCount = 0;
      this.suitIndex = -1;
      this.suitWeapon = -1;
      this.suitWeaponAmmo = 0;
      this.maxHealth = 1000;
      this.maxScore = 1500;
      this.firstSpriteId = 36;
      this.secondSpriteId = 39;
      this.vitalGauge = 100;
      this.thermalEnergy = 0;
      this.energyTimer = 0;
      this.mapStartX = 0;
      this.mapStartY = 0;
      this.hurtFrame = 0;
      this.hurtMarkFrame = 0;
      this.moveFacing = 0;
      this.animTimer = 0;
      this.moved = false;
      this.srcX = 0;
      this.srcY = 0;
      this.fireFrameTimer = 0;
      this.fireFrame = 0;
      this.iconOffsetX = 0;
      this.iconOffsetY = 0;
      this.iconShiftX = 0;
      this.iconOffset2X = 0;
      this.iconOffset2Y = 0;
      this.iconShift2X = 0;
      this.iconWidth = 0;
      this.iconHeight = 0;
      this.ENEMY_NONE = -1;
      this.ATTACK_MODE_0 = 0;
      this.ENEMY_0 = 0;
      this.ENEMY_1 = 1;
      this.ENEMY_2 = 2;
      this.ENEMY_3 = 3;
      this.ENEMY_4 = 4;
      this.ENEMY_5 = 5;
      this.ENEMY_6 = 6;
      this.ENEMY_7 = 7;
      this.ENEMY_8 = 8;
      this.widths = new byte[]{16, 50, 13, 10, 25, 16, 50, 13, 16};
      this.heights = new byte[]{16, 42, 13, 13, 22, 15, 42, 13, 15};
      this.imageIds = new byte[]{this.IMAGE_85, this.IMAGE_89, this.IMAGE_90, this.IMAGE_88, this.IMAGE_84, this.IMAGE_87, this.IMAGE_89, this.IMAGE_90, this.IMAGE_87};
      this.attackMode = 0;
      this.attackTimer = 500;
      this.shotCount = 0;
      this.shotLimit = 10;
      this.shotIndex = 0;
      this.targetLocked = false;
      this.weapon = -1;
      this.skillCharges = 0;
      this.reloadTimer = 0;
      this.skillCooldown = 0;
      this.weaponAmmo = 0;
      this.fireQueued = false;
      this.targetFrameTimer = 0;
      this.targetFrame = 0;
      this.effectTargetX = 0;
      this.effectTargetY = 0;
      this.flashTimer = 0;
      this.flashFrame = -1;
      this.explosionFrame = -1;
      this.effectX = 0;
      this.effectY = 0;
      this.effectIndex = -1;
      this.grenadeCount = 0;
      this.grenadeQueued = false;
      this.cameraX = 0;
      this.cameraY = 0;
      this.cameraSpeed = 4;
      this.playerScreenX = 0;
      this.playerScreenY = 0;
      this.viewOffsetX = 0;
      this.viewOffsetY = 0;
      this.dragStartX = 0;
      this.dragStartY = 0;
      this.dragDeltaX = 0;
      this.dragDeltaY = 0;
      this.hurtTimer = 0;
      this.panning = false;
      this.panelHeight = 90;
      this.panelY = 20;
      this.textX = 50;
      this.menuY = 30;
      this.textHeight = 25;
      this.currentTextIndex = 0;
      this.message = null;
      this.textPage = 0;
      this.extraText = null;
      this.dialogText = null;
      this.scriptSource = null;
      this.eventCode = null;
      this.clearScreen = 0;
      this.particleX = new int[10];
      this.particleY = new int[10];
      this.particleTimers = new int[10];
      this.particleFrames = new int[10];
      this.missileX = new int[10];
      this.missileY = new int[10];
      this.missiles = new int[10];
      this.missileFrame = new int[10];
      this.needsRedraw = false;
      this.tileWidth = 16;
      this.tileHeight = 16;
      // Tiles across and down the screen; a 176-pixel width gives 11 columns, so centerCamera
      // backs off 5 columns.
      this.viewCols = GameView.screenWidth / this.tileWidth;
      this.viewRows = GameView.screenHeight / this.tileHeight;
      this.tileImage = null;
      this.buffer = null;
      // Seeded from the clock, so drop jitter, spawn offsets and re-path delays differ between
      // runs.
      this.random = new Random(System.currentTimeMillis());
      this.maxItems = 10;
      this.noTarget = -1;
      this.clearTimer = 0;
      this.clearCounter = 0;
      this.PATH_STATE_1 = 1;
      this.PATH_STATE_2 = 2;
      this.CELL_STATE_0 = 0;
      this.CELL_STATE_1 = 1;
      System.out.println("World");
      // Text colours: orange and blue, tagged "o" and "b".
      this.setFontColor(this.blueColor);
      this.registerTag("o", this.orangeColor);
      this.registerTag("b", this.blueColor);
      this.loadFont(this.orangeColor, "text_orange");
      this.loadFont(this.blueColor, "text_blue");
      this.setSoundEnabled(Game.soundSetting == 1);

      // all.txt starts with five language names as UTF strings; only those are read here, and the
      // texts of the chosen language are loaded later by loadText.
      DataInputStream stream = null;
      try {
         // Field initialisers such as classNames have already copied their Game.texts entries, so
         // clearing it here is safe for them. Anything else that reads Game.texts must wait for
         // loadText, which the path from the logo through the language menu runs before the title
         // menu.
         Game.texts = null;
         this.logoImage = Image.createImage("/logo.png");
         stream = new DataInputStream(this.getClass().getResourceAsStream("all.txt"));

         // If the resource is missing or short, the exception is swallowed and the remaining
         // entries of languageNames stay null.
         for(int i = 0; i < 5; ++i) {
            this.languageNames[i] = stream.readUTF();
         }

         stream.close();
         stream = null;
      } catch (Exception ignored) {
      } finally {
         // Closes the stream only if the try block failed before its own close and reset.
         try {
            if (stream != null) stream.close();
         } catch (Exception e) {
         }
      }

      // Reuse the shared cache if one exists, otherwise publish this one.
      if (Game.cache == null) {
         Game.cache = cacheTable;
      } else {
         cacheTable = Game.cache;
      }

      // state starts at 12, so this branch does not run during construction; attach sets the same
      // flag bit anyway.
      if (this.state == 0) {
         this.setFlags(this.getFlags() | 4);
      }

   }

   /**
    * Called when the manager attaches the screen: sets 24 updates per second and flag bit 4, then
    * runs the empty reset hook.
    */
   public void attach(GameScreen manager) {
      super.attach(manager);
      System.out.println("Initialize");
      this.setUpdatesPerSecond(24);
      this.setFlags(this.getFlags() | 4);
      this.reset();
   }

    /**
     * One tick of the state machine: each case handles input and timers for one value of state.
     * Timers add getElapsedTime so they count milliseconds, while movement steps happen once per
     * tick.
     */
    protected void update() {
        addFlags(1);
        switch (this.state) {
            case 0: {
                // Loading waits until 3000 ms have accumulated, with render showing the loading
                // text meanwhile, and then builds the whole level in a single tick.
                if (!this.mapLoaded) {
                    if (this.loadTimer < 3000) {
                        this.loadTimer += getElapsedTime();
                    } else {
                        System.err.println(new StringBuffer().append("Before Image Array Memory Left: ").append(Runtime.getRuntime().freeMemory()).toString());
                        // Everything from the previous level is released, with garbage collection
                        // requested in between, before the large arrays below are allocated.
                        releaseImages();
                        System.err.println(new StringBuffer().append("Before Actor Arrays Clear Memory Left: ").append(Runtime.getRuntime().freeMemory()).toString());
                        releaseArrays();
                        this.tileImage = null;
                        if (this.map != null) {
                            this.map = null;
                        }
                        System.gc();
                        System.err.println(new StringBuffer().append("All Clear?: ").append(Runtime.getRuntime().freeMemory()).toString());
                        this.loadTimer = 0;
                        // Property ids are allocated in this order. The argument passed to
                        // registerProperty matches the number of data bytes the tile parser below
                        // reads for that property: 0 for blocking, 1 for text, actor and pickup,
                        // and 4 for exits.
                        this.map = new TileMapManager(screenWidth, screenHeight, this.tileWidth, this.tileHeight);
                        this.blockMask = this.map.registerProperty(0);
                        this.textTileFlag = this.map.registerProperty(1);
                        this.actorTileFlag = this.map.registerProperty(1);
                        this.exitTileFlag = this.map.registerProperty(4);
                        this.pickupTileFlag = this.map.registerProperty(1);
                        System.err.println(new StringBuffer().append("INIT MAP VARIABLES: ").append(Runtime.getRuntime().freeMemory()).toString());
                        System.out.println(new StringBuffer().append("Difficulty= ").append(Game.difficulty).toString());
                        // Image group per level; group 0 is the one reloaded for the menus.
                        loadSetOfImages(new ResourceTable().imageGroups[Game.level], "img", 91, 87056);
                        System.err.println(new StringBuffer().append("0 Memory Left: ").append(Runtime.getRuntime().freeMemory()).toString());
                        LevelData levelData = new LevelData();
                        // Level 4 spawns faster: the type 6 delay is 6000, 4000 or 2000 ms by
                        // difficulty instead of 8000, 6000 or 4000.
                        if (Game.level == 4) {
                            this.spawnDelay = pickByDifficulty(6000, 4000, 2000);
                        } else {
                            this.spawnDelay = pickByDifficulty(8000, 6000, 4000);
                        }
                        System.err.println(new StringBuffer().append("0.5 Memory Left: ").append(Runtime.getRuntime().freeMemory()).toString());
                        // Per-level reset of the player: thermalEnergy depends on difficulty, and
                        // every weapon, suit and counter is cleared.
                        this.thermalEnergy = pickByDifficulty(800, 600, 400);
                        this.vitalGauge = 100;
                        this.moveFacing = 0;
                        this.vitalSuit = -1;
                        this.weaponAmmo = 0;
                        this.grenadeCount = 0;
                        this.weapon = -1;
                        this.suitEnergy = 0;
                        this.suitGauge = 0;
                        this.coinCount = 0;
                        this.keyCount = 0;
                        this.suitIndex = -1;
                        this.suitWeapon = -1;
                        this.suitWeaponAmmo = 0;
                        this.energyTimer = 0;
                        this.mapStartX = 0;
                        this.mapStartY = 0;
                        this.hurtFrame = 0;
                        this.hurtMarkFrame = 0;
                        this.backgroundImage = null;
                        this.actorCount = 0;
                        this.nearbyActorCount = 0;
                        this.nearbyActorIndices = null;
                        this.lastTileData = null;
                        this.tileCache = null;
                        this.targetIndex = -1;
                        this.activeIndex = -1;
                        this.currentTextIndex = 0;
                        this.textPage = 0;
                        // Fresh actor and pickup arrays of ten slots; both grow by five when full.
                        this.actors = new Actor[10];
                        this.otherActors = new Actor[10];
                        this.actorCount = 0;
                        this.actorSlotCount = 0;
                        this.mapText = null;
                        this.currentTextIndex = 0;
                        this.message = null;
                        this.textPage = 0;
                        this.extraText = null;
                        this.dialogText = null;
                        this.scriptSource = null;
                        this.eventCode = null;
                        // The dropped-item arrays are released and reallocated at 20 entries, the
                        // cap that the death-drop code checks against effectTimer.length.
                        this.effectPosX = null;
                        this.effectPosY = null;
                        this.effectReward = null;
                        this.effectTimer = null;
                        this.reachable = null;
                        this.enemies = null;
                        System.gc();
                        this.effectPosX = new int[20];
                        this.effectPosY = new int[20];
                        this.effectReward = new int[20];
                        this.effectTimer = new int[20];
                        this.reachable = new boolean[20];
                        this.textTriggered = false;
                        this.bossFreeze = false;
                        this.bossDefeated = false;
                        this.enemies = new Actor[4];
                        this.enemyCount = 0;
                        this.bossIndex = -1;
                        this.bossX = 0;
                        this.bossY = 0;
                        this.bossMode = 1;
                        this.spawnSequence = 1;
                        this.bossActorIndex = -1;
                        // The tile sheet and LevelData entry are indexed by level - 1, so level 1
                        // uses entry 0.
                        this.map.loadTiles(16, 16, getImage(ResourceTable.tilesetImages[Game.level - 1]));
                        System.out.println("loaded: image and tiles");
                        // Entry layout: [0] and [1] are the start cell, [2] and [3] the sizes
                        // given to initTiles, and tile definitions follow from index 4.
                        int[] mapData = levelData.entries[Game.level - 1];
                        this.map.initTiles(mapData[2], mapData[3]);
                        System.out.println(new StringBuffer().append("max:").append(mapData[2]).append(" col:").append(mapData[3]).toString());
                        System.err.println(new StringBuffer().append("1 Memory Left: ").append(Runtime.getRuntime().freeMemory()).toString());
                        // each tile definition: id, type, then one byte per property the type carries
                        int dataLength = 0;
                        int pos = 4;
                        // Record length depends on the properties of the type in mapData[pos + 1];
                        // for example a type with only the exit property reads 2 + 4 = 6 ints and
                        // moves pos on by 6.
                        while (pos < mapData.length) {
                            dataLength = 1;
                            if (this.map.hasProperty(mapData[pos + 1], this.textTileFlag)) {
                                ++dataLength;
                            }
                            if (this.map.hasProperty(mapData[pos + 1], this.actorTileFlag)) {
                                ++dataLength;
                            }
                            if (this.map.hasProperty(mapData[pos + 1], this.exitTileFlag)) {
                                dataLength += 4;
                            }
                            if (this.map.hasProperty(mapData[pos + 1], this.pickupTileFlag)) {
                                ++dataLength;
                            }
                            // Property bytes are copied and narrowed to byte for editTile.
                            byte[] data = new byte[dataLength];
                            for (int i = 0; i < dataLength; ++i) {
                                data[i] = (byte) mapData[pos + 2 + i];
                            }
                            this.map.editTile((byte) mapData[pos], mapData[pos + 1], data);
                            pos += 2 + dataLength;
                        }
                        System.out.println("tiles defined");
                        System.gc();
                        System.err.println(new StringBuffer().append("2 Memory Left: ").append(Runtime.getRuntime().freeMemory()).toString());
                        System.out.println("loaded: creating arrays");
                        byte[] buffer = null;
                        try {
                            // The map resource is an int byte count followed by that many bytes; a
                            // read failure is only printed, which leaves buffer null.
                            DataInputStream inputStream = new DataInputStream(this.getClass().getResourceAsStream(new StringBuffer().append("/s").append(Game.level).append("Map.bin").toString()));
                            int length = inputStream.readInt();
                            buffer = new byte[length];
                            for (int i = 0; i < length; ++i) {
                                buffer[i] = inputStream.readByte();
                            }
                            inputStream.close();
                        }
                        catch (Exception e) {
                            System.out.println(new StringBuffer().append("loading map array").append(e).toString());
                        }
                        int layerWidth = 0;
                        int layerHeight = 0;
                        int offset = 0;
                        // The buffer holds consecutive layers, each a width byte, a height byte
                        // and width × height cell bytes; a 40 by 30 layer moves the offset on by
                        // 1202.
                        while (offset < buffer.length) {
                            layerWidth = buffer[offset];
                            // Bytes are signed in Java; adding 256 restores sizes above 127, for
                            // example -56 becomes 200.
                            if (layerWidth < 0) {
                                layerWidth = 256 + layerWidth;
                            }
                            layerHeight = buffer[offset + 1];
                            if (layerHeight < 0) {
                                layerHeight = 256 + layerHeight;
                            }
                            byte[] layer = new byte[layerWidth * layerHeight];
                            System.arraycopy(buffer, offset + 2, layer, 0, layer.length);
                            this.map.addMap(layerWidth, layerHeight, layer);
                            offset += layer.length + 2;
                        }
                        buffer = null;
                        System.gc();
                        System.err.println(new StringBuffer().append("Memory Left: ").append(Runtime.getRuntime().freeMemory()).toString());
                        System.out.println("loaded: created map arrays");
                        // The start cell is kept for restarts; the player is placed at its
                        // top-left pixel and the camera centred on it.
                        this.mapStartX = mapData[0];
                        this.mapStartY = mapData[1];
                        this.setCellPosition(mapData[0], mapData[1]);
                        this.centerCamera(mapData[0], mapData[1]);
                        mapData = null;
                        this.dropCount = 0;
                        System.err.println(new StringBuffer().append("3 Memory Left: ").append(Runtime.getRuntime().freeMemory()).toString());
                        this.enemies = new Actor[4];
                        this.enemyCount = 0;
                        this.actorCount = 0;
                        // Every cell of the current map is scanned once: actor tiles spawn actors
                        // and pickup tiles add pickups, each using the first data byte as the
                        // type.
                        this.buffer = this.map.getCells();
                        for (int cell = 0; cell < this.buffer.length; ++cell) {
                            if (this.map.tileHasProperty(this.buffer[cell], this.actorTileFlag)) {
                                this.addEntityAtCell(cell, this.map.getTileData(this.buffer[cell], this.actorTileFlag)[0]);
                            }
                            if (this.map.tileHasProperty(this.buffer[cell], this.pickupTileFlag)) {
                                this.addPickup(cell, this.map.getTileData(this.buffer[cell], this.pickupTileFlag)[0]);
                            }
                        }
                        System.err.println(new StringBuffer().append("4 Memory Left: ").append(Runtime.getRuntime().freeMemory()).toString());
                        // Starting capacity of the in-range list; the play state grows it by five
                        // when more actors come into range.
                        this.nearbyActorIndices = new int[this.actorCount];
                        // For level 3 the slice is Game.texts[14] to Game.texts[23], ten strings.
                        int textStart = TEXT_OFFSETS[Game.level - 1];
                        int textCount = TEXT_OFFSETS[Game.level] - textStart;
                        this.mapText = new String[textCount];
                        int textIdx = 0;
                        for (int idx = textStart; idx < textStart + textCount; ++idx) {
                            this.mapText[textIdx] = Game.texts[idx];
                            ++textIdx;
                        }
                        System.out.println("loading text");
                        // Shown marks are stripped so that every text triggers again on a fresh
                        // load.
                        for (int i = 0; i < this.mapText.length; ++i) {
                            if (this.mapText[i].startsWith("-")) {
                                this.mapText[i] = this.mapText[i].substring(1);
                            }
                        }
                        System.out.println("text loaded");
                        System.err.println(new StringBuffer().append("5 Memory Left: ").append(Runtime.getRuntime().freeMemory()).toString());
                        // Pathfinding storage is sized to the current map in tiles, plus one in
                        // each direction for the 2D tables; the exit branch rebuilds it whenever
                        // the map changes.
                        int colCount = this.map.getWidth(TileMapManager.TILES);
                        int rowCount = this.map.getHeight(TileMapManager.TILES);
                        int cellCount = colCount * rowCount;
                        this.cellX = new int[cellCount];
                        this.cellY = new int[cellCount];
                        this.cellCost = new int[cellCount];
                        this.cellEstimate = new int[cellCount];
                        this.cellWalk = new int[colCount + 1][rowCount + 1];
                        System.err.println(new StringBuffer().append("6 Memory Left: ").append(Runtime.getRuntime().freeMemory()).toString());
                        this.parentX = new int[colCount + 1][rowCount + 1];
                        this.parentY = new int[colCount + 1][rowCount + 1];
                        this.mapLoaded = true;
                        this.textTriggered = false;
                        // Levels 4 and 9 use the boss track and the others the in-game track;
                        // playTrack starts it on the first play tick.
                        if (Game.level != 4 && Game.level != 9) {
                            this.levelTrack = this.ingameTrack;
                        } else {
                            this.levelTrack = this.bossTrack;
                        }
                        System.err.println(new StringBuffer().append("7 Memory Left: ").append(Runtime.getRuntime().freeMemory()).toString());
                        this.state = 6;
                    }
                } else {
                    // Reached only with state 0 and a level already loaded; key mask 704659472
                    // returns to the title and reloads the menu images.
                    if (this.isKeyPressed(704659472)) {
                        this.state = 13;
                        this.menuSelection = 0;
                        this.mapLoaded = false;
                        loadSetOfImages(new ResourceTable().imageGroups[0], "img", 91, 87056);
                        System.err.println(new StringBuffer().append("Memory Left: ").append(Runtime.getRuntime().freeMemory()).toString());
                        return;
                    }
                }
                return;
            }
            // Pause menu: menuCursor wraps over four rows, the same rows render draws; confirm
            // resumes (0), toggles sound (1), opens the scrolling text (2) or quits to the title
            // (3).
            case 1: {
                if (this.isKeyPressed(2097153)) {
                    --this.menuCursor;
                    if (this.menuCursor < 0) {
                        this.menuCursor = 3;
                    }
                }
                if (this.isKeyPressed(4194306)) {
                    ++this.menuCursor;
                    if (this.menuCursor > 3) {
                        this.menuCursor = 0;
                    }
                }
                if (this.isKeyPressed(704659472)) {
                    // Quitting releases the level the same way loading does, but empties the map
                    // with clear() instead of dropping it.
                    if (this.menuCursor == 3) {
                        this.stopTrack();
                        Game.level = 0;
                        this.state = 13;
                        this.menuSelection = 0;
                        this.mapLoaded = false;
                        this.reloadMap = false;
                        System.err.println(new StringBuffer().append("Before Image Array Memory Left: ").append(Runtime.getRuntime().freeMemory()).toString());
                        releaseImages();
                        System.err.println(new StringBuffer().append("Before Actor Arrays Clear Memory Left: ").append(Runtime.getRuntime().freeMemory()).toString());
                        releaseArrays();
                        stopMusic();
                        this.tileImage = null;
                        this.map.clear();
                        System.err.println(new StringBuffer().append("All Clear?: ").append(Runtime.getRuntime().freeMemory()).toString());
                        loadSetOfImages(new ResourceTable().imageGroups[0], "img", 91, 87056);
                    }
                    else if (this.menuCursor == 1) {
                        // soundSetting alternates between 0 and 1.
                        ++Game.soundSetting;
                        if (Game.soundSetting > 1) {
                            Game.soundSetting = 0;
                        }
                        switch (Game.soundSetting) {
                            case 0: {
                                this.setSoundEnabled(false);
                                break;
                            }
                            case 1: {
                                this.setSoundEnabled(true);
                                break;
                            }
                            default:
                                break;
                        }
                    }
                    else if (this.menuCursor == 2) {
                        // State 19 comes back here on confirm because mapLoaded is still true.
                        this.state = 19;
                        this.scrollOffset = 0;
                        this.finished = false;
                    }
                    else {
                        this.state = 6;
                    }
                }
                // Key mask 335544320 also resumes play directly.
                if (this.isKeyPressed(335544320)) {
                    this.state = 6;
                    return;
                }
                return;
            }
            // Main play tick. The order matters: movement and collision, exits and pickups, drops,
            // target selection, attacks, then per-actor behaviour, the hurt timer and the type 5
            // stages, so later steps see the positions set earlier in the same tick.
            case 6: {
                // Returns at once while this track is already current, so calling it every tick
                // restarts nothing.
                this.playTrack(this.levelTrack, 0, -1);
                // Particle frames advance every 100 ms up to 10; render only draws frames 0 to 3.
                for (int i = 0; i < this.particleTimers.length; ++i) {
                    if (this.particleFrames[i] < 10) {
                        this.particleTimers[i] += getElapsedTime();
                        if (this.particleTimers[i] > 100) {
                            this.particleTimers[i] -= 100;
                            ++this.particleFrames[i];
                        }
                    }
                }
                // The missiles array holds the timers of the spawnAt slots, which advance the same
                // way.
                for (int i = 0; i < this.missiles.length; ++i) {
                    if (this.missileFrame[i] < 10) {
                        this.missiles[i] += getElapsedTime();
                        if (this.missiles[i] > 100) {
                            this.missiles[i] -= 100;
                            ++this.missileFrame[i];
                        }
                    }
                }
                // Pausing stops the music; since stopTrack resets currentTrack, returning to state
                // 6 starts the track again.
                if (this.isKeyPressed(134217728)) {
                    this.state = 1;
                    this.stopTrack();
                }
                // Each held direction moves the player moveSpeed pixels and sets moveFacing (0 up,
                // 5 down, 7 left, 3 right); when several are held, the last one checked sets the
                // facing.
                if (this.isKeyRepeated(1) || this.isKeyRepeated(2048)) {
                    this.playerY -= this.moveSpeed;
                    if (this.playerY < 0) {
                        this.playerY = 0;
                    }
                    this.moveFacing = 0;
                    this.moved = true;
                    this.facing = 0;
                }
                // Past the bottom edge the player is put 3 pixels inside the map.
                if (this.isKeyRepeated(2) || this.isKeyRepeated(131072)) {
                    this.playerY += this.moveSpeed;
                    if (this.playerY > this.map.getHeight(TileMapManager.PIXELS)) {
                        this.playerY = this.map.getHeight(TileMapManager.PIXELS) - 3;
                    }
                    this.moveFacing = 5;
                    this.moved = true;
                }
                if (this.isKeyRepeated(4) || this.isKeyRepeated(8192)) {
                    this.playerX -= this.moveSpeed;
                    if (this.playerX < 0) {
                        this.playerX = 0;
                    }
                    this.moveFacing = 7;
                    this.moved = true;
                }
                if (this.isKeyRepeated(8) || this.isKeyRepeated(32768)) {
                    this.playerX += this.moveSpeed;
                    if (this.playerX > this.map.getWidth(TileMapManager.PIXELS)) {
                        this.playerX = this.map.getWidth(TileMapManager.PIXELS) - 1;
                    }
                    this.moveFacing = 3;
                    this.moved = true;
                }
                // Counts moving ticks for the walk cycle that drawCharacter derives from it.
                if (this.moved) {
                    ++this.animTimer;
                    this.moved = false;
                }
                // Locks the highlighted actor as the target, or releases an existing lock; with
                // nothing highlighted the press does nothing.
                if (this.isKeyPressed(16) || this.isKeyPressed(16384)) {
                    if (this.activeIndex >= 0 && this.targetIndex < 0) {
                        this.targetIndex = this.activeIndex;
                        this.targetLocked = true;
                    }
                    else if (this.activeIndex >= 0 && this.targetIndex >= 0) {
                        this.targetIndex = -1;
                        this.targetLocked = false;
                    }
                }
                // Moves the highlight to the previous actor in range, wrapping from the first to
                // the last. The old actor gets state 1, the new one state 2, and a locked target
                // follows the highlight.
                if (this.isKeyPressed(1024)) {
                    for (int i = 0; i < this.nearbyActorCount; ++i) {
                        Actor actor = this.actors[this.nearbyActorIndices[i]];
                        if (this.nearbyActorIndices[i] == this.activeIndex) {
                            actor.state = 1;
                            if (i - 1 < 0) {
                                this.activeIndex = this.nearbyActorIndices[this.nearbyActorCount - 1];
                            }
                            else {
                                this.activeIndex = this.nearbyActorIndices[i - 1];
                            }
                            this.actors[this.activeIndex].state = 2;
                            if (this.targetIndex >= 0) {
                                this.targetIndex = this.activeIndex;
                            }
                            this.markerSpread = 10;
                            break;
                        }
                    }
                }
                // Same as the previous key but forward, wrapping from the last actor to the first.
                if (this.isKeyPressed(4096)) {
                    for (int i = 0; i < this.nearbyActorCount; ++i) {
                        Actor actor = this.actors[this.nearbyActorIndices[i]];
                        if (this.nearbyActorIndices[i] == this.activeIndex) {
                            actor.state = 1;
                            if (i + 1 >= this.nearbyActorCount) {
                                this.activeIndex = this.nearbyActorIndices[0];
                            }
                            else {
                                this.activeIndex = this.nearbyActorIndices[i + 1];
                            }
                            this.actors[this.activeIndex].state = 2;
                            if (this.targetIndex >= 0) {
                                this.targetIndex = this.activeIndex;
                            }
                            this.markerSpread = 10;
                            break;
                        }
                    }
                }
                // Queues one shot when something is highlighted and the weapon in use has ammo; in
                // the suit the suit weapon and its ammo count.
                if (this.isKeyPressed(262144)) {
                    if (this.activeIndex >= 0 && this.targetIndex >= 0) {
                        this.targetLocked = true;
                    }
                    if (this.vitalSuit == 0) {
                        if (this.suitWeapon != -1 && this.activeIndex >= 0 && this.suitWeaponAmmo > 0) {
                            this.fireQueued = true;
                        }
                    }
                    else if (this.weapon != -1 && this.activeIndex >= 0 && this.weaponAmmo > 0) {
                        this.fireQueued = true;
                    }
                }
                // The grenade is spent on the press; the throw happens later in the tick and waits
                // while nothing is highlighted.
                if (this.isKeyPressed(65536)) {
                    if (this.activeIndex >= 0 && this.targetIndex >= 0) {
                        this.targetLocked = true;
                    }
                    if (this.grenadeCount > 0 && this.activeIndex >= 0) {
                        this.grenadeQueued = true;
                        --this.grenadeCount;
                    }
                }
                // Leaving the suit puts its pickup actor back one player width to the left and 41
                // pixels above the feet, with frame 0 and state 0 so it can be offered again; the
                // map state dump follows on every press.
                if (this.isKeyPressed(512)) {
                    if (this.vitalSuit == 0) {
                        this.otherActors[this.suitIndex].x = this.playerX - this.playerWidth;
                        this.otherActors[this.suitIndex].y = this.playerY - 39 - 2;
                        this.otherActors[this.suitIndex].frame = 0;
                        this.otherActors[this.suitIndex].state = 0;
                        this.vitalSuit = -1;
                    }
                    final int[] stats = this.map.getState();
                    for (int i = 0; i < 11; ++i) {
                        System.out.println(new StringBuffer().append(i).append("= ").append(stats[i]).toString());
                    }
                }
                // In the suit, suitEnergy falls by one every 100 ms; when the energy or the gauge
                // goes negative the suit is lost and a flash plays at the player.
                if (this.vitalSuit == 0) {
                    this.energyTimer += getElapsedTime();
                    if (this.energyTimer > 100) {
                        this.energyTimer -= 100;
                        --this.suitEnergy;
                        if (this.suitEnergy < 0 || this.suitGauge < 0) {
                            this.vitalSuit = -1;
                            this.flashTimer = 0;
                            this.effectTargetX = this.playerX;
                            this.effectTargetY = this.playerY;
                        }
                    }
                }
                else {
                    // Out of the suit, thermal energy refills vitalGauge by 2 per step. A step
                    // needs only 100 ms but subtracts 300, so a timer at 120 drops to -180 and the
                    // next step comes 280 ms later. With a full gauge thermal energy drains 1
                    // every 300 ms, and once it is gone vitalGauge drains instead.
                    if (!Game.cheatMode) {
                        this.energyTimer += getElapsedTime();
                        if (this.vitalGauge < 100 && this.thermalEnergy > 0 && this.energyTimer > 100) {
                            this.energyTimer -= 300;
                            this.vitalGauge += 2;
                            this.thermalEnergy -= 2;
                        }
                        else if (this.energyTimer > 300) {
                            this.energyTimer -= 300;
                            --this.thermalEnergy;
                            if (this.thermalEnergy < 0) {
                                this.thermalEnergy = 0;
                                --this.vitalGauge;
                            }
                        }
                    }
                    // An empty gauge opens a dialogue ending in the EG event, which parseScript
                    // turns into state 9.
                    if (this.vitalGauge <= 0) {
                        this.state = 7;
                        this.message = new StringBuffer().append("#L7 ").append(Game.texts[50]).append(" #EG ").toString();
                    }
                }
                // A locked target overrides the facing set by the movement keys.
                if (this.targetIndex >= 0) {
                    final Actor target = this.actors[this.targetIndex];
                    this.moveFacing = this.directionOf(this.playerX, this.playerY - this.playerHeight, target.getCenterX(), target.getCenterY());
                }
                // In play the pan target is the player; dialogue PS events move it elsewhere.
                this.playerScreenX = this.playerX;
                this.playerScreenY = this.playerY;
                // The camera moves cameraSpeed pixels per tick on each axis toward centring the
                // pan target; the horizontal clamp applies only on maps wider than the screen.
                if (this.cameraX > this.playerScreenX - halfScreenWidth) {
                    this.cameraX -= this.cameraSpeed;
                    if (this.map.getWidth(TileMapManager.PIXELS) > screenWidth && this.cameraX < 0) {
                        this.cameraX = 0;
                    }
                }
                if (this.cameraX < this.playerScreenX - halfScreenWidth) {
                    this.cameraX += this.cameraSpeed;
                    if (this.map.getWidth(TileMapManager.PIXELS) > screenWidth && this.cameraX > this.map.getWidth(TileMapManager.PIXELS) - screenWidth) {
                        this.cameraX = this.map.getWidth(TileMapManager.PIXELS) - screenWidth;
                    }
                }
                if (this.cameraY > this.playerScreenY - halfScreenHeight) {
                    this.cameraY -= this.cameraSpeed;
                    if (this.cameraY < 0) {
                        this.cameraY = 0;
                    }
                }
                if (this.cameraY < this.playerScreenY - halfScreenHeight) {
                    this.cameraY += this.cameraSpeed;
                    if (this.cameraY > this.map.getHeight(TileMapManager.PIXELS) - screenHeight) {
                        this.cameraY = this.map.getHeight(TileMapManager.PIXELS) - screenHeight;
                    }
                }
                // push the player back out of blocking tiles
                byte tile = this.map.getTileAt((this.playerX - this.playerWidth / 3) / this.tileWidth, this.playerY / this.tileHeight);
                // Four probes (a third of the width left and right of the feet, a quarter of the
                // height above them, and the feet) each undo one moveSpeed step, but only while a
                // key that moves toward that side is held, so a blocked move is cancelled in the
                // same tick.
                if (this.map.hasProperty(this.map.tileFlags[tile], this.blockMask) && (this.isKeyRepeated(8388612) || this.isKeyRepeated(8192))) {
                    this.playerX += this.moveSpeed;
                }
                tile = this.map.getTileAt((this.playerX + this.playerWidth / 3) / this.tileWidth, this.playerY / this.tileHeight);
                if (this.map.hasProperty(this.map.tileFlags[tile], this.blockMask) && (this.isKeyRepeated(16777224) || this.isKeyRepeated(32768))) {
                    this.playerX -= this.moveSpeed;
                }
                tile = this.map.getTileAt(this.playerX / this.tileWidth, (this.playerY - this.playerHeight / 4) / this.tileHeight);
                if (this.map.hasProperty(this.map.tileFlags[tile], this.blockMask) && (this.isKeyRepeated(2097153) || this.isKeyRepeated(2048))) {
                    this.playerY += this.moveSpeed;
                }
                tile = this.map.getTileAt(this.playerX / this.tileWidth, this.playerY / this.tileHeight);
                if (this.map.hasProperty(this.map.tileFlags[tile], this.blockMask) && (this.isKeyRepeated(4194306) || this.isKeyRepeated(131072))) {
                    this.playerY -= this.moveSpeed;
                }
                // A text tile under the feet opens its text unless it is marked shown; while
                // textTriggered is set, the state falls straight back to play.
                tile = this.map.getTileAt(this.playerX / this.tileWidth, this.playerY / this.tileHeight);
                if (this.map.hasProperty(this.map.tileFlags[tile], this.textTileFlag)) {
                    this.currentTextIndex = this.map.getTileData(tile, this.textTileFlag)[0];
                    if (!this.mapText[this.currentTextIndex].startsWith("-")) {
                        this.state = 7;
                        this.message = this.mapText[this.currentTextIndex];
                    }
                    if (this.textTriggered) {
                        this.state = 6;
                    }
                }
                if (this.isKeyPressed(65536)) {
                    System.out.println(new StringBuffer().append("tilesManager.curTileIndex= ").append(this.map.tileIndex).toString());
                }
                // Exits work only when no dialogue started this tick and every type 12 pickup of
                // the load has been taken, so dropCount is back to 0, or when reloadMap forces a
                // restart.
                if (this.map.hasProperty(this.map.tileFlags[tile], this.exitTileFlag) && this.state != 7 && this.dropCount == 0 || this.reloadMap) {
                    byte[] exitData = new byte[4];
                    int startX = -1;
                    int startY = -1;
                    // Restart: the gauges refill and exitData imitates an exit to map 0 with no
                    // target cell (-1,-1), so the start cell is used; shown marks and ammo are
                    // cleared.
                    if (this.reloadMap) {
                        this.vitalGauge = 100;
                        this.thermalEnergy = 800;
                        this.hurtTimer = 0;
                        exitData[0] = 0;
                        exitData[1] = -1;
                        exitData[2] = -1;
                        startX = this.mapStartX;
                        startY = this.mapStartY;
                        exitData[3] = 0;
                        for (int i = 0; i < this.mapText.length; ++i) {
                            if (this.mapText[i].startsWith("-")) {
                                this.mapText[i] = this.mapText[i].substring(1);
                            }
                        }
                        this.weaponAmmo = 0;
                        this.grenadeCount = 0;
                        this.reloadMap = false;
                    }
                    else {
                        exitData = this.map.getTileData(tile, this.exitTileFlag);
                    }
                    // The camera is centred before the map switch and again after it, so the
                    // second call clamps against the new map's size.
                    if (exitData[1] == -1 && exitData[2] == -1) {
                        this.centerCamera(startX, startY);
                    }
                    else {
                        this.centerCamera(exitData[1], exitData[2]);
                    }
                    System.out.println(new StringBuffer().append("currentTile= ").append(tile).append(" tilesManager.transitMap ___________________________________________").toString());
                    // exitData[0] selects the map layer to switch to.
                    this.map.setCurrentMap(exitData[0]);
                    if (exitData[1] == -1 && exitData[2] == -1) {
                        this.setCellPosition(startX, startY);
                    }
                    else {
                        this.setCellPosition(exitData[1], exitData[2]);
                    }
                    int shiftX = 0;
                    int shiftY = 0;
                    // exitData[3] moves the camera five cells along one axis (1 +x, 2 -x, 3 +y, 4
                    // -y); any other value leaves it centred.
                    switch (exitData[3]) {
                        case 1: {
                            shiftX = 5;
                            break;
                        }
                        case 2: {
                            shiftX = -5;
                            break;
                        }
                        case 3: {
                            shiftY = 5;
                            break;
                        }
                        case 4: {
                            shiftY = -5;
                            break;
                        }
                        default:
                            break;
                    }
                    if (exitData[1] == -1 && exitData[2] == -1) {
                        this.centerCamera(startX + shiftX, startY + shiftY);
                    }
                    else {
                        this.centerCamera(exitData[1] + shiftX, exitData[2] + shiftY);
                    }
                    // A worn suit's pickup actor survives the rebuild: it is held here and put
                    // back into the slot reserved below.
                    Actor carried = null;
                    int carriedIndex = 0;
                    if (this.vitalSuit == 0) {
                        carried = this.otherActors[this.suitIndex];
                        carriedIndex = this.suitIndex;
                    }
                    this.effectPosX = null;
                    this.effectPosY = null;
                    this.effectReward = null;
                    this.effectTimer = null;
                    this.reachable = null;
                    this.enemies = null;
                    this.effectPosX = new int[20];
                    this.effectPosY = new int[20];
                    this.effectReward = new int[20];
                    this.effectTimer = new int[20];
                    this.reachable = new boolean[20];
                    this.textTriggered = false;
                    this.enemies = new Actor[4];
                    this.enemyCount = 0;
                    this.targetIndex = -1;
                    this.activeIndex = -1;
                    this.actorCount = 0;
                    this.actorSlotCount = 0;
                    this.otherActors = new Actor[10];
                    this.buffer = this.map.getCells();
                    // Re-scan of the new map's cells, the same as the loading scan.
                    for (int cell = 0; cell < this.buffer.length; ++cell) {
                        if (this.map.tileHasProperty(this.buffer[cell], this.actorTileFlag)) {
                            this.addEntityAtCell(cell, this.map.getTileData(this.buffer[cell], this.actorTileFlag)[0]);
                        }
                        if (this.map.tileHasProperty(this.buffer[cell], this.pickupTileFlag)) {
                            this.addPickup(cell, this.map.getTileData(this.buffer[cell], this.pickupTileFlag)[0]);
                        }
                    }
                    // Always appends a type 14 pickup at (-500,-500), which the player's
                    // non-negative position never reaches; when the suit is worn this last slot is
                    // overwritten with the carried suit and suitIndex points to it.
                    this.addPickup(-1, (byte) 14);
                    if (this.vitalSuit == 0) {
                        this.suitIndex = this.actorSlotCount - 1;
                        this.otherActors[this.suitIndex] = carried;
                    }
                    this.targetLocked = false;
                    // Targeting and pathfinding storage are resized for the new map.
                    this.nearbyActorIndices = new int[this.actorCount];
                    final int colCount = this.map.getWidth(TileMapManager.TILES);
                    final int rowCount = this.map.getHeight(TileMapManager.TILES);
                    final int cellCount = colCount * rowCount;
                    this.cellX = new int[cellCount];
                    this.cellY = new int[cellCount];
                    this.cellCost = new int[cellCount];
                    this.cellEstimate = new int[cellCount];
                    this.cellWalk = new int[colCount + 1][rowCount + 1];
                    this.parentX = new int[colCount + 1][rowCount + 1];
                    this.parentY = new int[colCount + 1][rowCount + 1];
                }
                // Finds the first visible pickup in state 0 whose box contains the player's feet;
                // at most one is handled per tick.
                this.offeredPickup = null;
                int slot = 0;
                while (slot < this.actorSlotCount) {
                    Actor pickup = this.otherActors[slot];
                    if (pickup.passive || pickup.state != 0 || this.playerX < pickup.x || this.playerX > pickup.x + pickup.width || this.playerY < pickup.y || this.playerY > pickup.y + pickup.height) {
                        ++slot;
                        continue;
                    }
                    this.offeredPickup = pickup;
                    // Out of the suit, touching a pickup opens the offer (state 8); frame = width
                    // shifts its image one cell along, except for the suit itself.
                    if (this.vitalSuit != 0) {
                        if (this.offeredPickup.type != 13) {
                            this.offeredPickup.frame = this.offeredPickup.width;
                        }
                        this.state = 8;
                    }
                    // The held movement is undone so the player does not walk onto the pickup
                    // during the offer, or while in the suit.
                    if (this.isKeyRepeated(2097153) || this.isKeyRepeated(2048)) {
                        this.playerY += this.moveSpeed;
                    }
                    if (this.isKeyRepeated(4194306) || this.isKeyRepeated(131072)) {
                        this.playerY -= this.moveSpeed;
                    }
                    if (this.isKeyRepeated(8388612) || this.isKeyRepeated(8192)) {
                        this.playerX += this.moveSpeed;
                    }
                    if (this.isKeyRepeated(16777224) || this.isKeyRepeated(32768)) {
                        this.playerX -= this.moveSpeed;
                    }
                    break;
                }
                // collect or expire one dropped item per frame
                int effect = 0;
                while (effect < this.effectCount) {
                    // Collection box: 3 pixels of slack left and right of spriteWidth and 5 below
                    // spriteHeight; reachable comes from render, which marks items on blocking
                    // tiles as unreachable.
                    if (this.reachable[effect] && this.playerX >= this.effectPosX[effect] - 3 && this.playerX <= this.effectPosX[effect] + this.spriteWidth + 3 && this.playerY >= this.effectPosY[effect] && this.playerY <= this.effectPosY[effect] + this.spriteHeight + 5) {
                        // Swap-remove: the last entry moves into this slot, but the reward is
                        // added before effectReward is overwritten, so the collected item's own
                        // value counts. The reward goes to suitEnergy in the suit and to
                        // thermalEnergy otherwise, capped at 9999.
                        this.effectPosX[effect] = this.effectPosX[this.effectCount - 1];
                        this.effectPosY[effect] = this.effectPosY[this.effectCount - 1];
                        this.reachable[effect] = this.reachable[this.effectCount - 1];
                        this.effectTimer[effect] = this.effectTimer[this.effectCount - 1];
                        --this.effectCount;
                        if (this.vitalSuit == 0) {
                            this.suitEnergy += this.effectReward[effect];
                            if (this.suitEnergy > 9999) {
                                this.suitEnergy = 9999;
                            }
                        }
                        else {
                            this.thermalEnergy += this.effectReward[effect];
                            if (this.thermalEnergy > 9999) {
                                this.thermalEnergy = 9999;
                            }
                        }
                        this.effectReward[effect] = this.effectReward[this.effectCount];
                        break;
                    }
                    // An item left for 10000 ms is removed the same way.
                    this.effectTimer[effect] += getElapsedTime();
                    if (this.effectTimer[effect] < 10000) {
                        ++effect;
                        continue;
                    }
                    this.effectPosX[effect] = this.effectPosX[this.effectCount - 1];
                    this.effectPosY[effect] = this.effectPosY[this.effectCount - 1];
                    this.reachable[effect] = this.reachable[this.effectCount - 1];
                    this.effectTimer[effect] = this.effectTimer[this.effectCount - 1];
                    this.effectReward[effect] = this.effectReward[this.effectCount - 1];
                    --this.effectCount;
                    break;
                }
                // Rebuilds the in-range list from actors not in states 3, 4 or 10 whose circle
                // overlaps the attackRange circle around the feet.
                this.nearbyActorCount = 0;
                for (int i = 0; i < this.actorCount; ++i) {
                    Actor actor = this.actors[i];
                    if (actor != null && actor.state != 4 && actor.state != 10 && actor.state != 3) {
                        if (this.circleHit(this.playerX, this.playerY, this.attackRange, actor.getCenterX(), actor.getCenterY(), actor.radius)) {
                            // Grows by five when full, keeping the existing indices.
                            if (this.nearbyActorCount >= this.nearbyActorIndices.length) {
                                final int[] grown = new int[this.nearbyActorCount + 5];
                                System.arraycopy(this.nearbyActorIndices, 0, grown, 0, this.nearbyActorIndices.length);
                                this.nearbyActorIndices = grown;
                            }
                            this.nearbyActorIndices[this.nearbyActorCount] = i;
                            ++this.nearbyActorCount;
                        }
                        else if (this.activeIndex == i) {
                            this.activeIndex = -1;
                            if (this.targetLocked) {
                                this.targetIndex = -2;
                            }
                            else {
                                this.targetIndex = -1;
                            }
                        }
                    }
                }
                // With nobody in range any lock is dropped.
                if (this.nearbyActorCount <= 0) {
                    this.targetIndex = -1;
                    this.targetLocked = false;
                }
                // Auto-highlight: the first live actor is taken, and any later one with a smaller
                // non-zero squared distance replaces it; for distances 400, 100 and 900 the second
                // is chosen.
                if (this.activeIndex < 0 && this.nearbyActorCount > 0) {
                    final int length = this.nearbyActorCount;
                    int nearest = 0;
                    int nearestDistance = -1;
                    for (int i = 0; i < length; ++i) {
                        if (this.actors[this.nearbyActorIndices[i]].health > 0) {
                            final int distance = this.distanceSq(this.actors[this.nearbyActorIndices[i]]);
                            if (distance < nearestDistance && distance > 0 || nearestDistance == -1) {
                                nearest = i;
                                nearestDistance = distance;
                            }
                        }
                    }
                    if (this.actors[this.nearbyActorIndices[nearest]].state != 10) {
                        this.activeIndex = this.nearbyActorIndices[nearest];
                    }
                    this.markerSpread = 10;
                    // A pending lock (-2) takes the new highlight.
                    if (this.targetIndex == -2) {
                        this.targetIndex = this.activeIndex;
                    }
                }
                // A locked target loses 10 health every 500 ms, or 30 in the suit, and shakes; a
                // kill sets the target to -2 so the next highlight is locked.
                if (this.targetIndex >= 0) {
                    final Actor target = this.actors[this.targetIndex];
                    switch (this.attackMode) {
                        case 0: {
                            this.attackTimer += getElapsedTime();
                            if (this.attackTimer > 500) {
                                this.attackTimer -= 500;
                                if (this.vitalSuit == 0) {
                                    target.health -= 30;
                                    target.shake(25);
                                }
                                else {
                                    target.health -= 10;
                                    target.shake(15);
                                }
                                if (target.health <= 0) {
                                    this.targetIndex = -2;
                                    this.activeIndex = -1;
                                }
                            }
                            // The reticle cycles every 150 ms and the player's status icons every
                            // 50 ms, each over three frames.
                            this.targetFrameTimer += getElapsedTime();
                            if (this.targetFrameTimer > 150) {
                                this.targetFrameTimer -= 150;
                                ++this.targetFrame;
                                if (this.targetFrame >= 3) {
                                    this.targetFrame = 0;
                                }
                            }
                            this.fireFrameTimer += getElapsedTime();
                            if (this.fireFrameTimer > 50) {
                                this.fireFrameTimer -= 50;
                                ++this.fireFrame;
                                if (this.fireFrame >= 3) {
                                    this.fireFrame = 0;
                                }
                            }
                            break;
                        }
                        default:
                            break;
                    }
                }
                // A queued shot fires when no reload is running; the queue then stays set until
                // the reload counts below zero, so one press fires at most one shot, and a press
                // made during a reload is used up when that reload ends.
                if (this.fireQueued) {
                    if (this.reloadTimer > 0) {
                        this.reloadTimer -= getElapsedTime();
                        if (this.reloadTimer <= 0) {
                            this.fireQueued = false;
                        }
                    }
                    else if (this.activeIndex >= 0) {
                        // The suit spends suitWeaponAmmo and fires suitWeapon; otherwise
                        // weaponAmmo and weapon are used.
                        byte firedWeapon = this.weapon;
                        if (this.vitalSuit == 0) {
                            --this.suitWeaponAmmo;
                            firedWeapon = this.suitWeapon;
                        }
                        else {
                            --this.weaponAmmo;
                        }
                        // Setting effectIndex to 0 starts the hit animation at the actor's centre.
                        this.effectX = this.actors[this.activeIndex].getCenterX();
                        this.effectY = this.actors[this.activeIndex].getCenterY();
                        this.effectIndex = 0;
                        // Reload ms and damage per weapon code: 1: 3000/150, 2: 1000/40, 3:
                        // 1000/25 (types 13 and 14 die outright), 4: 2000/60 plus 90 on type 11,
                        // 5: 500/20, 6: 5000/250, 7: 750/60, 8: 500/45.
                        switch (firedWeapon) {
                            case 1: {
                                this.reloadTimer = 3000;
                                this.actors[this.activeIndex].health -= 150;
                                break;
                            }
                            case 2: {
                                this.reloadTimer = 1000;
                                this.actors[this.activeIndex].health -= 40;
                                break;
                            }
                            case 3: {
                                this.reloadTimer = 1000;
                                this.actors[this.activeIndex].health -= 25;
                                if (this.actors[this.activeIndex].type != 13 && this.actors[this.activeIndex].type != 14) {
                                    break;
                                }
                                this.actors[this.activeIndex].health = 0;
                                break;
                            }
                            case 4: {
                                this.reloadTimer = 2000;
                                this.actors[this.activeIndex].health -= 60;
                                if (this.actors[this.activeIndex].type == 11) {
                                    this.actors[this.activeIndex].health -= 90;
                                }
                                break;
                            }
                            case 5: {
                                this.reloadTimer = 500;
                                this.actors[this.activeIndex].health -= 20;
                                break;
                            }
                            case 6: {
                                this.reloadTimer = 5000;
                                this.actors[this.activeIndex].health -= 250;
                                break;
                            }
                            case 7: {
                                this.reloadTimer = 750;
                                this.actors[this.activeIndex].health -= 60;
                                break;
                            }
                            case 8: {
                                this.reloadTimer = 500;
                                this.actors[this.activeIndex].health -= 45;
                                break;
                            }
                            default:
                                break;
                        }
                        // A kill clears the highlight; a locked target becomes -2 and the lock is
                        // released, otherwise the target is cleared.
                        if (this.actors[this.activeIndex].health <= 0) {
                            this.activeIndex = -1;
                            if (this.targetLocked) {
                                this.targetIndex = -2;
                                this.targetLocked = false;
                            }
                            else {
                                this.targetIndex = -1;
                            }
                        }
                        // With no regular ammo left, the regular weapon is dropped.
                        if (this.weaponAmmo == 0) {
                            this.weapon = -1;
                        }
                    }
                }
                // The grenade lands on the highlighted actor for 100 damage, with the flash
                // anchored at its centre x and top y.
                if (this.grenadeQueued && this.activeIndex >= 0) {
                    this.grenadeQueued = false;
                    this.flashTimer = 0;
                    this.effectTargetX = this.actors[this.activeIndex].getCenterX();
                    this.effectTargetY = this.actors[this.activeIndex].y;
                    this.actors[this.activeIndex].health -= 100;
                    if (this.actors[this.activeIndex].health <= 0) {
                        this.actors[this.activeIndex].animTimer = 0;
                        this.activeIndex = -1;
                        if (this.targetLocked) {
                            this.targetIndex = -2;
                            this.targetLocked = false;
                        }
                        else {
                            this.targetIndex = -1;
                        }
                    }
                }
                // While flashTimer is 0 or more, frames 0, 1 and 2 each show for 200 ms and then
                // the flash stops at -1; setting flashTimer elsewhere restarts it.
                if (this.flashTimer >= 0) {
                    this.flashTimer += getElapsedTime();
                    if (this.flashTimer > 200) {
                        this.flashTimer -= 200;
                        ++this.flashFrame;
                        if (this.flashFrame > 2) {
                            this.flashFrame = 0;
                            this.flashTimer = -1;
                        }
                    }
                }
                // effectIndex doubles as the hit animation timer: explosionFrame steps every 150
                // ms and the animation ends after frame 2.
                if (this.effectIndex >= 0) {
                    this.effectIndex += getElapsedTime();
                    if (this.effectIndex > 150) {
                        this.effectIndex -= 150;
                        ++this.explosionFrame;
                        if (this.explosionFrame > 2) {
                            this.explosionFrame = 0;
                            this.effectIndex = -1;
                        }
                    }
                }
                // Per-actor update: state 4 is a free slot, state 3 a dying actor; dying, newly
                // killed and living actors are handled in that order.
                for (int index = 0; index < this.actorCount; ++index) {
                    Actor actor = this.actors[index];
                    if (actor == null || actor.state == 4) {
                        continue;
                    }
                    // Once bossFreeze or bossDefeated is set, every actor other than the one
                    // allowed type has its health zeroed each tick.
                    if (this.bossFreeze && actor.type != 16 || this.bossDefeated && actor.type != 5) {
                        actor.health = 0;
                    }
                    actor.animTimer += getElapsedTime();
                    // A dying actor is freed after 500 ms; if params[0] is positive and the
                    // 20-slot pool has room, an item worth params[0] drops at its centre with up
                    // to 1 pixel of jitter.
                    if (actor.state == 3) {
                        if (actor.animTimer > 500) {
                            actor.state = 4;
                            if (actor.params[0] > 0 && this.effectCount < this.effectTimer.length) {
                                this.effectTimer[this.effectCount] = 0;
                                this.effectPosX[this.effectCount] = actor.getCenterX() + this.randomRange(-1, 1);
                                this.effectPosY[this.effectCount] = actor.getCenterY() + this.randomRange(-1, 1);
                                this.reachable[this.effectCount] = true;
                                this.effectReward[this.effectCount] = actor.params[0];
                                ++this.effectCount;
                            }
                            // Each freed type 4 lowers the count the type 5 actor checks before
                            // another wave.
                            if (actor.type == 4) {
                                --this.enemySpawnCount;
                            }
                        }
                        // A dying type 1 clears the enemies entries that are also in state 3.
                        if (actor.type == 1) {
                            for (int i = 0; i < this.enemyCount; ++i) {
                                if (this.enemies[i] != null && this.enemies[i].state == 3) {
                                    this.enemies[i] = null;
                                }
                            }
                        }
                    }
                    else if (actor.health <= 0) {
                        // On the first tick at zero health most types enter state 3 on their death
                        // frame params[3]; types 13 and 14 switch to image 41.
                        switch (actor.type) {
                            case 0: {
                                actor.state = 3;
                                actor.frame = actor.params[3];
                                actor.animTimer = 0;
                                break;
                            }
                            case 1: {
                                System.out.println("turtle dead");
                                actor.state = 3;
                                actor.frame = actor.params[3];
                                actor.animTimer = 0;
                                break;
                            }
                            case 5: {
                                actor.state = 3;
                                actor.frame = actor.params[3];
                                actor.animTimer = 0;
                                break;
                            }
                            case 13:
                            case 14: {
                                System.out.println("solider dead");
                                actor.state = 3;
                                actor.imageId = 41;
                                actor.frame = 0;
                                actor.animTimer = 0;
                                break;
                            }
                            // Type 15 only starts a flash at its position; its frame stays as it
                            // was.
                            case 15: {
                                actor.state = 3;
                                this.flashTimer = 1;
                                this.effectTargetX = actor.x;
                                this.effectTargetY = actor.y;
                                break;
                            }
                            // Type 16 does not die at once: bossPhase counts ticks up to 80, and
                            // the in-range list is emptied each tick. Every sixth tick spawns an
                            // effect along spiderPath, forward for phases 6 to 36 (indices 0 to
                            // 10) and back with x mirrored (0 and 43 swapped) for phases 42 to 78
                            // (indices 12 down to 0).
                            case 16: {
                                if (this.bossPhase < 80) {
                                    ++this.bossPhase;
                                    this.nearbyActorCount = 0;
                                    this.targetIndex = -1;
                                    this.activeIndex = -1;
                                    if (this.bossPhase % 6 == 0) {
                                        if (this.bossPhase < 40) {
                                            this.spawnAt(actor.x + this.spiderPath[this.spiderPathIndex] - 10, actor.y - this.spiderPath[this.spiderPathIndex + 1] - 20);
                                            this.spiderPathIndex += 2;
                                        }
                                        else {
                                            // walk the path back, mirrored
                                            int pathX = this.spiderPath[this.spiderPathIndex];
                                            if (pathX == 0) {
                                                pathX = 43;
                                            }
                                            else if (pathX == 43) {
                                                pathX = 0;
                                            }
                                            this.spawnAt(actor.x + pathX - 10, actor.y - this.spiderPath[this.spiderPathIndex + 1] - 20);
                                            this.spiderPathIndex -= 2;
                                        }
                                    }
                                    // At phase 40 bossFreeze starts zeroing every other actor.
                                    if (this.bossPhase == 40) {
                                        this.bossFreeze = true;
                                    }
                                    break;
                                }
                                // Ticks 80 to 159 switch to the mission-clear track; at 160 the
                                // actor dies and the closing dialogue opens.
                                if (this.bossPhase < 160) {
                                    this.levelTrack = this.missionClearTrack;
                                    ++this.bossPhase;
                                    break;
                                }
                                actor.state = 3;
                                this.state = 7;
                                this.message = Game.texts[46];
                                break;
                            }
                            // Other types also leave a particle burst.
                            default: {
                                actor.state = 3;
                                this.spawnParticle(actor.x, actor.y);
                                actor.frame = actor.params[3];
                                actor.animTimer = 0;
                                break;
                            }
                        }
                    }
                    else {
                        // Behaviour runs for visible actors (drawEntities sets passive), for
                        // actors in state 11, and for every actor on level 4.
                        if (Game.level == 4 || !actor.passive || actor.state == 11) {
                            switch (actor.type) {
                                case 0:
                                case 4: {
                                    // Types 0 and 4 idle until their timer reaches 2000 ms, then
                                    // ask findPath for a route to the player and restart the timer
                                    // at a random 0 to 1500 ms; a timer of exactly 1000 makes them
                                    // shake.
                                    if (actor.path == null) {
                                        if (actor.timer >= 2000) {
                                            actor.clearPath();
                                            this.findPath(actor.x, actor.y, this.playerX, this.playerY, index);
                                            actor.timer = this.randomRange(0, 1500);
                                            break;
                                        }
                                        if (actor.timer == 1000) {
                                            actor.shake(20);
                                            break;
                                        }
                                        actor.timer += getElapsedTime();
                                        break;
                                    }
                                    // With a path, an off-screen actor drops it, as does one
                                    // inside the box of any enemies entry widened by 5 pixels on
                                    // each side.
                                    if (actor.passive && actor.path != null) {
                                        actor.clearPath();
                                    }
                                    for (int i = 0; i < this.enemyCount; ++i) {
                                        if (this.enemies[i] != null && this.inRect(actor.x, actor.y, this.enemies[i].x - (this.enemies[i].width >> 1) - 5, this.enemies[i].y - this.enemies[i].height, this.enemies[i].width + 10, this.enemies[i].height)) {
                                            actor.clearPath();
                                        }
                                    }
                                    break;
                                }
                                // Type 1 keeps its state in params: [9] the trigger timer, [8] the
                                // drop distance, [10] the phase (0 idle, 1 recoil after a hit, 2
                                // dropping) and [11] the y offset of its extra image.
                                case 1: {
                                    // Recoil lasts 500 ms, then the extra image returns to offset
                                    // 38 and the phase to idle.
                                    if (actor.params[10] == 1) {
                                        actor.params[9] += getElapsedTime();
                                        if (actor.params[9] > 500) {
                                            actor.params[9] = 0;
                                            actor.params[11] = 38;
                                            actor.params[10] = 0;
                                        }
                                        break;
                                    }
                                    // Once triggered it waits 2000 ms, then params[8] rises by 4
                                    // per tick: up to 50 it moves 5 pixels down and 2 toward the
                                    // player, then up to 100 it moves 5 up and toward its spawn x,
                                    // params[5]. Each leg takes 13 ticks (0 to 48, then 52 to
                                    // 100), so it rises exactly the 65 pixels it fell.
                                    if (actor.params[9] > 0) {
                                        if (actor.params[9] >= 2000) {
                                            if (actor.params[8] <= 50) {
                                                actor.params[10] = 2;
                                                actor.y += 5;
                                                actor.params[8] += 4;
                                                if (actor.x > this.playerX) {
                                                    actor.x -= 2;
                                                }
                                                else {
                                                    actor.x += 2;
                                                }
                                                if (actor.params[8] > 40) {
                                                    actor.frame = 2;
                                                }
                                                break;
                                            }
                                            if (actor.params[8] <= 100) {
                                                this.stunned = false;
                                                actor.y -= 5;
                                                actor.params[8] += 4;
                                                if (actor.x > actor.params[5]) {
                                                    actor.x -= 2;
                                                }
                                                else {
                                                    actor.x += 2;
                                                }
                                                if (actor.params[8] < 600) {
                                                    actor.frame = 3;
                                                }
                                                break;
                                            }
                                            actor.params[8] = 0;
                                            actor.params[9] = 0;
                                            actor.params[10] = 0;
                                            break;
                                        }
                                        actor.params[9] += getElapsedTime();
                                        break;
                                    }
                                    // Triggered when the player's feet are within its width and
                                    // between its y and 80 pixels past its height.
                                    if (this.playerX > actor.x - (actor.width >> 1) && this.playerX < actor.x - (actor.width >> 1) + actor.width && this.playerY > actor.y && this.playerY < actor.y + 80 + actor.height) {
                                        actor.params[9] = 1;
                                    }
                                    break;
                                }
                                // Types 2 and 3 hold frame 0 for 1000 ms, then play once and are
                                // freed on the last frame; a type 3, created with health 1, leaves
                                // a type 4 behind.
                                case 2:
                                case 3: {
                                    actor.timer += getElapsedTime();
                                    if (actor.timer > 1000) {
                                        if (actor.frame >= actor.params[4] - 1) {
                                            if (actor.health == 1) {
                                                this.addEntity(actor.x, actor.y, (byte) 4);
                                            }
                                            actor.health = 0;
                                            actor.state = 4;
                                        }
                                        break;
                                    }
                                    actor.frame = 0;
                                    actor.animTimer = 0;
                                    break;
                                }
                                // Every spawnDelay ms type 6 spawns a type 0 into the first of its
                                // four child slots params[5..8] that is empty (-1) or holds a
                                // freed actor, and stores the new index.
                                case 6: {
                                    actor.timer += getElapsedTime();
                                    if (actor.timer > this.spawnDelay) {
                                        for (int i = 0; i < 4; ++i) {
                                            if (actor.params[5 + i] < 0 || this.actors[actor.params[5 + i]].health <= 0 && this.actors[actor.params[5 + i]].state == 4) {
                                                actor.params[5 + i] = this.addEntity(actor.x, actor.y, (byte) 0);
                                                break;
                                            }
                                        }
                                        actor.timer -= this.spawnDelay;
                                    }
                                    break;
                                }
                                // Type 7 moves params[5] pixels per tick and reverses below the
                                // drawn height or above the top edge, which is -cameraY when the
                                // camera is above the map.
                                case 7: {
                                    final int nextY = actor.y + actor.params[5];
                                    if (this.cameraY < 0) {
                                        if (actor.params[5] > 0) {
                                            if (nextY > this.drawnHeight) {
                                                actor.params[5] = -1;
                                                break;
                                            }
                                            actor.y = nextY;
                                            break;
                                        }
                                        if (nextY < this.cameraY * -1) {
                                            System.out.println("over bottom boundary");
                                            actor.params[5] = 1;
                                            break;
                                        }
                                        actor.y = nextY;
                                        break;
                                    }
                                    if (actor.params[5] > 0) {
                                        if (nextY > this.drawnHeight) {
                                            actor.params[5] = -1;
                                            break;
                                        }
                                        actor.y = nextY;
                                        break;
                                    }
                                    if (nextY < 0) {
                                        actor.params[5] = 1;
                                        break;
                                    }
                                    actor.y = nextY;
                                    break;
                                }
                                // Type 8 works like type 6 but every 3000 ms, and it spawns type
                                // 7.
                                case 8: {
                                    actor.timer += getElapsedTime();
                                    if (actor.timer > 3000) {
                                        for (int i = 0; i < 4; ++i) {
                                            if (actor.params[5 + i] < 0 || this.actors[actor.params[5 + i]].health <= 0 && this.actors[actor.params[5 + i]].state == 4) {
                                                actor.params[5 + i] = this.addEntity(actor.x, actor.y, (byte) 7);
                                                break;
                                            }
                                        }
                                        actor.timer -= 3000;
                                    }
                                    break;
                                }
                                // Every 6000 ms type 9 extends its animation to six frames; when
                                // that cycle reaches its last frame it returns to three frames and
                                // drops five type 10 within 30 pixels of the player.
                                case 9: {
                                    actor.timer += getElapsedTime();
                                    if (actor.timer > 6000) {
                                        actor.timer -= 6000;
                                        actor.params[4] = 6;
                                    }
                                    if (actor.params[4] == 6 && actor.frame >= actor.params[4] - 1) {
                                        actor.params[4] = 3;
                                        for (int i = 0; i < 5; ++i) {
                                            this.addEntity(this.playerX + this.randomRange(-30, 30), this.playerY + this.randomRange(-30, 30), (byte) 10);
                                        }
                                    }
                                    break;
                                }
                                // Type 10 holds frame 0 for 2000 ms, then plays once and is freed;
                                // at frame 0 it deals no contact damage.
                                case 10: {
                                    actor.timer += getElapsedTime();
                                    if (actor.timer >= 2000) {
                                        if (actor.frame >= actor.params[4] - 1) {
                                            actor.health = 0;
                                            actor.state = 4;
                                        }
                                        break;
                                    }
                                    actor.frame = 0;
                                    actor.animTimer = 0;
                                    break;
                                }
                                // A type 11 in state 11 explodes when the player comes within 25
                                // pixels of its box: it dies, costs 200 suitGauge or 80
                                // vitalGauge, and plays four frames of image 39 before it is
                                // freed. While alive it spawns a type 12 every 3000 ms into two
                                // child slots.
                                case 11: {
                                    if (actor.health > 0) {
                                        if (this.inRect(this.playerX, this.playerY - 10, actor.x - (actor.width >> 1) - 25, actor.y - actor.height - 25, actor.width + 50, actor.height + 50) && actor.state == 11) {
                                            actor.health = 0;
                                            this.hurtTimer = 1;
                                            if (!Game.cheatMode) {
                                                if (this.vitalSuit == 0) {
                                                    this.suitGauge -= 200;
                                                }
                                                else {
                                                    this.vitalGauge -= 80;
                                                }
                                            }
                                            actor.imageId = 39;
                                            actor.params[4] = 4;
                                            actor.frame = 0;
                                        }
                                        actor.timer += getElapsedTime();
                                        if (actor.timer > 3000) {
                                            for (int i = 0; i < 2; ++i) {
                                                if (actor.params[5 + i] < 0 || this.actors[actor.params[5 + i]].health <= 0 && this.actors[actor.params[5 + i]].state == 4) {
                                                    actor.params[5 + i] = this.addEntity(actor.x, actor.y, (byte) 12);
                                                    break;
                                                }
                                            }
                                            actor.timer -= 3000;
                                        }
                                    }
                                    if (actor.imageId == 39 && actor.frame >= actor.params[4] - 1) {
                                        actor.state = 4;
                                    }
                                    break;
                                }
                                // Type 12 chases the player one pixel per axis per tick; below 20
                                // health it switches to image 28 and is freed at frame 2.
                                case 12: {
                                    if (actor.health < 20) {
                                        if (actor.imageId != 28) {
                                            actor.imageId = 28;
                                            actor.frame = 0;
                                            break;
                                        }
                                        if (actor.frame >= 2) {
                                            actor.health = 0;
                                            actor.state = 4;
                                        }
                                        break;
                                    }
                                    if (actor.x > this.playerX) {
                                        --actor.x;
                                    }
                                    else {
                                        ++actor.x;
                                    }
                                    if (actor.y > this.playerY) {
                                        --actor.y;
                                        break;
                                    }
                                    ++actor.y;
                                    break;
                                }
                                // Types 13 to 15 stop and face the player within 30 pixels of
                                // their box. A hit lands when the contact cooldown params[1] is 0,
                                // or every 4000 ms as type 15's heavy shot. It costs 15 for type
                                // 13, 40 for type 14 (100 in the suit) and 80 for the heavy shot
                                // (150 in the suit).
                                case 13:
                                case 14:
                                case 15: {
                                    if (this.inRect(this.playerX, this.playerY - 10, actor.x - (actor.width >> 1) - 30, actor.y - actor.height - 30, actor.width + 60, actor.height + 60)) {
                                        boolean heavyShot = false;
                                        if (actor.type == 15) {
                                            actor.params[7] += getElapsedTime();
                                            if (actor.params[7] > 4000) {
                                                actor.params[7] = 0;
                                                heavyShot = true;
                                            }
                                        }
                                        actor.clearPath();
                                        actor.direction = this.directionOf(actor.x, actor.y, this.playerX, this.playerY);
                                        if (actor.params[1] == 0 || heavyShot) {
                                            if (actor.type == 14 || heavyShot) {
                                                this.flashTimer = 1;
                                                this.effectTargetX = this.playerX;
                                                this.effectTargetY = this.playerY;
                                            }
                                            this.hurtTimer = 1;
                                            actor.params[1] = 1;
                                            if (!Game.cheatMode) {
                                                if (this.vitalSuit == 0) {
                                                    if (actor.type == 13) {
                                                        this.suitGauge -= 15;
                                                    }
                                                    else if (actor.type == 14) {
                                                        this.suitGauge -= 100;
                                                    }
                                                    else if (heavyShot) {
                                                        this.suitGauge -= 150;
                                                    }
                                                }
                                                else if (actor.type == 13) {
                                                    this.vitalGauge -= 15;
                                                }
                                                else if (actor.type == 14) {
                                                    this.vitalGauge -= 40;
                                                }
                                                else if (heavyShot) {
                                                    this.vitalGauge -= 80;
                                                }
                                            }
                                        }
                                    }
                                    else {
                                        // Out of range they find a new path to the player every
                                        // 2000 ms after a random head start, and type 15's
                                        // heavy-shot timer resets.
                                        if (actor.type == 15) {
                                            actor.params[7] = 0;
                                        }
                                        if (actor.timer >= 2000) {
                                            actor.clearPath();
                                            this.findPath(actor.x, actor.y, this.playerX, this.playerY, index);
                                            actor.timer = this.randomRange(0, 1500);
                                        }
                                        else {
                                            actor.timer += getElapsedTime();
                                        }
                                    }
                                    if (actor.passive && actor.path != null) {
                                        actor.clearPath();
                                    }
                                    break;
                                }
                                // Above 400 health type 16 attacks on the params[5] schedule.
                                // Above 600, each step records the player's position and, if 1500
                                // ms have passed, drops a type 17 where the player stood one step
                                // earlier. From 401 to 600 it places five type 17 in an X around
                                // the player (26 pixels sideways, 40 up and down, plus the
                                // centre), and the schedule restarts at 5000 once it passes 10000.
                                case 16: {
                                    this.bossX = this.actors[this.bossIndex].x;
                                    this.bossY = this.actors[this.bossIndex].y;
                                    actor.timer += getElapsedTime();
                                    this.bossTimer += getElapsedTime();
                                    if (actor.health > 400) {
                                        if (actor.timer > actor.params[5]) {
                                            if (actor.health > 600) {
                                                if (this.lastExplosionPos[0] != -1 && this.bossTimer > 1500) {
                                                    this.addEntity(this.lastExplosionPos[0], this.lastExplosionPos[1], (byte) 17);
                                                    this.bossTimer = 0;
                                                }
                                                this.lastExplosionPos[0] = this.playerX;
                                                this.lastExplosionPos[1] = this.playerY;
                                                actor.params[5] += 1000;
                                                break;
                                            }
                                            this.addEntity(this.playerX + 26, this.playerY - 40, (byte) 17);
                                            this.addEntity(this.playerX + 26, this.playerY + 40, (byte) 17);
                                            this.addEntity(this.playerX - 26, this.playerY - 40, (byte) 17);
                                            this.addEntity(this.playerX - 26, this.playerY + 40, (byte) 17);
                                            this.addEntity(this.playerX, this.playerY, (byte) 17);
                                            actor.params[5] += 4000;
                                            if (actor.params[5] > 10000) {
                                                actor.params[5] = 5000;
                                                actor.timer = 0;
                                            }
                                        }
                                        break;
                                    }
                                    // At 400 health or less it fires three type 17, 16 pixels
                                    // apart, twice per 10000 ms cycle: after 5000 ms (params[7]
                                    // records it) and when the cycle resets.
                                    boolean volley = false;
                                    if (actor.timer > 10000) {
                                        actor.timer = 0;
                                        volley = true;
                                        actor.params[7] = 0;
                                    }
                                    if (actor.timer > 5000 && actor.params[7] <= 0) {
                                        ++actor.params[7];
                                        volley = true;
                                    }
                                    if (volley) {
                                        this.addEntity(this.playerX - 16, this.playerY, (byte) 17);
                                        this.addEntity(this.playerX, this.playerY, (byte) 17);
                                        this.addEntity(this.playerX + 16, this.playerY, (byte) 17);
                                    }
                                    break;
                                }
                                // Type 17 lives 4000 ms.
                                case 17: {
                                    actor.timer += getElapsedTime();
                                    if (actor.timer > 4000) {
                                        actor.health = 0;
                                        actor.state = 4;
                                    }
                                    break;
                                }
                                // Type 18 heals the type 16 actor by 5 each second and removes
                                // itself once that health passes 400, setting the host's params[6]
                                // to -1; without a host it dies.
                                case 18: {
                                    if (this.bossIndex < 0) {
                                        actor.health = 0;
                                        break;
                                    }
                                    actor.timer += getElapsedTime();
                                    if (actor.timer > 1000) {
                                        this.actors[this.bossIndex].health += 5;
                                        if (this.actors[this.bossIndex].health > 400) {
                                            actor.health = 0;
                                            actor.state = 4;
                                            this.actors[this.bossIndex].params[6] = -1;
                                        }
                                        actor.timer -= 1000;
                                    }
                                    break;
                                }
                                default:
                                    break;
                            }
                        }
                        // Moves the actor along any path findPath set.
                        actor.followPath();
                        int damage = 0;
                        // Contact damage: when the feet are inside the actor's box and its
                        // cooldown params[1] is not running, the hurt flash starts and the
                        // cooldown begins at 1. Types 0 and 4 deal 20; other types pick a value
                        // below, and types without a case deal 0 but still flash.
                        if (actor.params[1] <= 0 && this.inRect(this.playerX, this.playerY - 10, actor.x - (actor.width >> 1) - 5, actor.y - actor.height, actor.width + 10, actor.height)) {
                            this.hurtTimer = 1;
                            actor.params[1] = 1;
                            if (actor.type != 0 && actor.type != 4) {
                                // An idle type 1 recoils (phase 1, image offset 42) for 60 damage;
                                // during its drop it deals 40.
                                if (actor.type == 1) {
                                    if (actor.params[10] == 0) {
                                        actor.params[10] = 1;
                                        actor.params[11] = 42;
                                        damage = 60;
                                    }
                                    else if (actor.params[10] == 2) {
                                        damage = 40;
                                        this.stunned = true;
                                    }
                                }
                                else if (actor.type == 2) {
                                    damage = 30;
                                }
                                else if (actor.type == 10) {
                                    // At frame 0 the hit is undone so it can land on a later
                                    // frame.
                                    if (actor.frame == 0) {
                                        this.hurtTimer = 0;
                                        actor.params[1] = 0;
                                    }
                                    else {
                                        damage = 30;
                                    }
                                }
                                else if (actor.type == 12) {
                                    // Type 12 drains one energy point instead and starts its
                                    // cooldown at 200, so it repeats after 800 ms rather than
                                    // 1000.
                                    if (this.vitalSuit == 0) {
                                        --this.suitEnergy;
                                    }
                                    else {
                                        --this.thermalEnergy;
                                    }
                                    actor.params[1] = 200;
                                }
                                else if (actor.type == 13) {
                                    // Type 13 deals no contact damage; its attack is the ranged
                                    // one above.
                                    this.hurtTimer = 0;
                                    actor.params[1] = 0;
                                }
                                else if (actor.type == 17) {
                                    if (actor.frame == 0) {
                                        this.hurtTimer = 0;
                                        actor.params[1] = 0;
                                    }
                                    else {
                                        damage = 20;
                                    }
                                }
                            }
                            else {
                                damage = 20;
                            }
                        }
                        // Damage goes to suitGauge in the suit and to vitalGauge otherwise; cheat
                        // mode skips it.
                        if (!Game.cheatMode) {
                            if (this.vitalSuit == 0) {
                                this.suitGauge -= damage;
                            }
                            else {
                                this.vitalGauge -= damage;
                            }
                        }
                        // The cooldown counts up in milliseconds from its start value and returns
                        // to 0 past 1000.
                        if (actor.params[1] > 0) {
                            actor.params[1] += getElapsedTime();
                        }
                        if (actor.params[1] > 1000) {
                            actor.params[1] = 0;
                        }
                        // Animation per type: params[2] is the frame duration in ms and params[4]
                        // the frame count, unless a case says otherwise.
                        switch (actor.type) {
                            // Idle, type 1 loops its frames and eases the extra image's offset
                            // back toward 40; while dropping it alternates frames 2 and 3.
                            case 1: {
                                if (actor.animTimer > actor.params[2]) {
                                    actor.animTimer -= actor.params[2];
                                    if (actor.params[10] == 0) {
                                        if (++actor.frame >= actor.params[4]) {
                                            actor.frame = 0;
                                        }
                                        if (++actor.params[11] > 40) {
                                            actor.params[11] -= 2;
                                        }
                                        break;
                                    }
                                    if (actor.params[10] == 2) {
                                        if (++actor.frame > 3) {
                                            actor.frame = 2;
                                        }
                                        break;
                                    }
                                }
                                break;
                            }
                            // Type 7 shows frames 0 and 1 moving down and frames 2 and 3 moving
                            // up.
                            case 7: {
                                if (actor.animTimer > actor.params[2]) {
                                    actor.animTimer -= actor.params[2];
                                    if (actor.params[5] < 0) {
                                        if (++actor.frame >= 4) {
                                            actor.frame = 2;
                                        }
                                        break;
                                    }
                                    if (++actor.frame >= 2) {
                                        actor.frame = 0;
                                    }
                                }
                                break;
                            }
                            case 13:
                            case 14:
                            case 15: {
                                // Types 13 to 15 animate only while following a path; they take
                                // one of eight direction codes from the movement since the last
                                // tick, and their two-frame walk resets animTimer instead of
                                // keeping the remainder.
                                if (actor.path != null) {
                                    // face the direction of the last step
                                    final int dx = actor.x - actor.params[5];
                                    final int dy = actor.y - actor.params[6];
                                    actor.params[5] = actor.x;
                                    actor.params[6] = actor.y;
                                    if (dx == 0 && dy > 0) {
                                        actor.direction = 5;
                                    }
                                    else if (dx < 0 && dy > 0) {
                                        actor.direction = 6;
                                    }
                                    else if (dx < 0 && dy == 0) {
                                        actor.direction = 7;
                                    }
                                    else if (dx < 0 && dy < 0) {
                                        actor.direction = 8;
                                    }
                                    else if (dx == 0 && dy < 0) {
                                        actor.direction = 0;
                                    }
                                    else if (dx > 0 && dy < 0) {
                                        actor.direction = 1;
                                    }
                                    else if (dx > 0 && dy == 0) {
                                        actor.direction = 3;
                                    }
                                    else if (dx > 0 && dy > 0) {
                                        actor.direction = 4;
                                    }
                                    if (actor.animTimer > actor.params[2]) {
                                        actor.animTimer = 0;
                                        if (++actor.frame > 1) {
                                            actor.frame = 0;
                                        }
                                    }
                                }
                                break;
                            }
                            // Over each cycle bossMode steps 1, 2, -1, -2 and back to 1, and
                            // render adds it to the y of the type 16 drawing; frame 1 shows after
                            // 400 ms and the cycle restarts past 1000 ms.
                            case 16: {
                                actor.animTimer += getElapsedTime();
                                if (actor.animTimer > 400) {
                                    if (this.bossMode == 1 && actor.animTimer > 600) {
                                        this.bossMode = 2;
                                    }
                                    else if (this.bossMode == 2 && actor.animTimer > 800) {
                                        this.bossMode = -1;
                                    }
                                    else if (this.bossMode == -1 && actor.animTimer > 1000) {
                                        actor.animTimer = 0;
                                    }
                                    actor.frame = 1;
                                }
                                else if (actor.animTimer < 400) {
                                    if (this.bossMode == -1 && actor.animTimer > 200) {
                                        this.bossMode = -2;
                                    }
                                    else if (this.bossMode == -2) {
                                        this.bossMode = 1;
                                    }
                                    actor.frame = 0;
                                }
                                // While the spawn counter params[8], raised by each type 17 spawn,
                                // is positive, it runs as a timer up to 1000 ms and holds bossMode
                                // at 1; render shows the spawn overlay meanwhile.
                                if (actor.params[8] > 0) {
                                    actor.params[8] += getElapsedTime();
                                    if (actor.params[8] > 1000) {
                                        actor.params[8] = 0;
                                    }
                                    this.bossMode = 1;
                                }
                                break;
                            }
                            // Type 17 plays once and holds its last frame.
                            case 17: {
                                if (actor.animTimer > actor.params[2]) {
                                    ++actor.frame;
                                    actor.animTimer -= actor.params[2];
                                    if (actor.frame >= actor.params[4]) {
                                        actor.frame = actor.params[4] - 1;
                                    }
                                }
                                break;
                            }
                            // Every other type loops its frames.
                            default: {
                                if (actor.animTimer > actor.params[2]) {
                                    actor.animTimer -= actor.params[2];
                                    if (++actor.frame >= actor.params[4]) {
                                        actor.frame = 0;
                                    }
                                }
                                break;
                            }
                        }
                    }
                }
                // Hurt overlay: from hurtTimer = 1 it runs to 500 ms, frame 0 until 150, frame 1
                // until 300, then frame 2; drawCharacter only shows it while hurtTimer is above 1.
                if (this.hurtTimer > 0) {
                    this.hurtTimer += getElapsedTime();
                    if (this.hurtTimer > 500) {
                        this.hurtTimer = 0;
                    }
                    if (this.hurtTimer < 150) {
                        this.hurtFrame = 0;
                        this.hurtMarkFrame = 0;
                    }
                    else if (this.hurtTimer < 300) {
                        this.hurtFrame = 1;
                        this.hurtMarkFrame = 1;
                    }
                    else {
                        this.hurtFrame = 2;
                        this.hurtMarkFrame = 0;
                    }
                }
                // spider boss
                if (this.bossActorIndex >= 0) {
                    this.bossTimer2 += getElapsedTime();
                    // Defeat: bobOffset sinks 4 pixels per tick until 60 (15 ticks), with three
                    // particle bursts each tick and a spawnAt effect at every multiple of 8,
                    // cycling the six offset pairs. bossTimer2 is held at 0 meanwhile, so the
                    // closing dialogue opens 2000 ms after the sinking ends.
                    if (this.actors[this.bossActorIndex].health <= 0) {
                        this.bossDefeated = true;
                        this.bossStage = 0;
                        if (this.bobOffset < 60) {
                            this.bobOffset += 4;
                            this.bossTimer2 = 0;
                            this.spawnParticle(this.bossCenterX - 10, this.bossCenterY + 10);
                            this.spawnParticle(this.bossCenterX, this.bossCenterY + 25);
                            this.spawnParticle(this.bossCenterX + 30, this.bossCenterY + 50);
                            if (this.bobOffset % 8 == 0) {
                                if (this.bossPhase < 40) {
                                    this.spawnAt(this.bossCenterX + this.explosionOffsets[this.explosionOffsetIndex], this.bossCenterY + this.explosionOffsets[this.explosionOffsetIndex + 1]);
                                    System.out.println("adding explosion");
                                }
                                else {
                                    this.spawnAt(this.bossCenterX + this.explosionOffsets[this.explosionOffsetIndex], this.bossCenterY + this.explosionOffsets[this.explosionOffsetIndex + 1]);
                                    System.out.println("adding explosion");
                                }
                                this.explosionOffsetIndex = (this.explosionOffsetIndex + 2) % this.explosionOffsets.length;
                            }
                            break;
                        }
                        if (this.bossTimer2 > 2000) {
                            System.out.println("#L7 You did it! Spider Boss down!#NS ");
                            this.state = 7;
                            this.message = Game.texts[45];
                        }
                        break;
                    }
                    // The actor entry follows the centre so that targeting and contact damage
                    // follow the movement.
                    this.actors[this.bossActorIndex].x = this.bossCenterX;
                    this.actors[this.bossActorIndex].y = this.bossCenterY;
                    // bossStep toggles between 0 and 1 every 300 ms for the walking bob in render.
                    this.bossMoveTimer += getElapsedTime();
                    if (this.bossMoveTimer > 300) {
                        this.bossMoveTimer -= 300;
                        if (++this.bossStep > 1) {
                            this.bossStep = 0;
                        }
                    }
                    if (this.bossStage == 5 && this.bossTimer2 > 2000) {
                        this.bossFlag = 1;
                        this.bossStage = 0;
                    }
                    // Stage 0 waits 3000 ms. After three hits it spawns five type 3 below itself
                    // (only while fewer than 15 type 4 exist) and enters stage 5; if the player is
                    // within 113 pixels sideways and from 50 above to 150 below, it drops five
                    // type 2 within 40 pixels of the player and counts a hit. Reaching 5000 ms
                    // starts a jump at the player's position.
                    if (this.bossStage == 0) {
                        if (this.bossTimer2 > 5000) {
                            this.bossStage = 1;
                            this.jumpTargetX = this.playerX;
                            this.jumpTargetY = this.playerY;
                        }
                        else if (this.bossTimer2 > 3000) {
                            if (this.bossHits >= 3) {
                                this.bossStage = 5;
                                this.bossFlag = 1;
                                if (this.enemySpawnCount < 15) {
                                    for (int i = 0; i < 5; ++i) {
                                        this.addEntity(this.bossCenterX + this.randomRange(-10, 10), this.bossCenterY + 90 + this.randomRange(-10, 10), (byte) 3);
                                    }
                                }
                                this.bossHits = 0;
                                this.bossTimer2 = 0;
                            }
                            else if (this.playerX > this.bossCenterX - 113 && this.playerX < this.bossCenterX + 113 && this.playerY > this.bossCenterY - 50 && this.playerY < this.bossCenterY + 150) {
                                for (int i = 0; i < 5; ++i) {
                                    this.addEntity(this.playerX + this.randomRange(-40, 40), this.playerY + this.randomRange(-40, 40), (byte) 2);
                                }
                                this.bossTimer2 = 0;
                                ++this.bossHits;
                            }
                        }
                    }
                    // Stage 1 rises 80 pixels per tick until its y plus 160 reaches the camera
                    // top. Stage 2 hovers above the screen over the target x for 1000 ms, then
                    // falls 20 pixels per tick until its y plus 90 passes the target y. Landing
                    // starts stage 3 and costs 100 suit or 60 vital if the player is within 63
                    // pixels sideways and 100 below.
                    if (this.bossStage == 1) {
                        if (this.bossCenterY + 160 > this.cameraY) {
                            this.bossStep = 1;
                            this.bossCenterY -= 80;
                        }
                        else {
                            this.bossTimer2 = 0;
                            this.bossStage = 2;
                        }
                    }
                    else if (this.bossStage == 2) {
                        if (this.bossTimer2 > 1000) {
                            this.bossCenterY += 20;
                            if (this.bossCenterY + 90 > this.jumpTargetY) {
                                this.bossMoveTimer = 0;
                                this.bossTimer2 = 0;
                                this.bossStage = 3;
                                if (this.playerX > this.bossCenterX - 63 && this.playerX < this.bossCenterX + 63 && this.playerY > this.bossCenterY && this.playerY < this.bossCenterY + 100) {
                                    if (this.vitalSuit == 0) {
                                        this.suitGauge -= 100;
                                    }
                                    else {
                                        this.vitalGauge -= 60;
                                    }
                                    this.hurtTimer = 1;
                                }
                            }
                        }
                        else {
                            this.bossCenterX = this.jumpTargetX;
                            this.bossCenterY -= 10;
                            this.bossCenterY = this.cameraY - 160;
                        }
                    }
                    else if (this.bossStage == 3 && this.bossTimer2 > 1000) {
                        this.bossTimer2 = 0;
                        this.bossStage = 0;
                    }
                    // After losing more than jumpThreshold health since the last jump, it jumps to
                    // the inset corner (100 pixels from the map edges) farthest by squared
                    // distance; from (150,150) on a 1000 by 800 map that is (900,700).
                    if (this.jumpHealth - this.actors[this.bossActorIndex].health > this.jumpThreshold) {
                        // jump to the map corner farthest from the current spot
                        final int[] corners = new int[8];
                        corners[0] = 100;
                        corners[1] = 100;
                        corners[2] = this.map.getWidth(TileMapManager.PIXELS) - 100;
                        corners[3] = 100;
                        corners[4] = this.map.getWidth(TileMapManager.PIXELS) - 100;
                        corners[5] = this.map.getHeight(TileMapManager.PIXELS) - 100;
                        corners[6] = 100;
                        corners[7] = this.map.getHeight(TileMapManager.PIXELS) - 100;
                        int farthest = 0;
                        int farthestDistance = 0;
                        for (int corner = 0; corner < 8; corner += 2) {
                            // Negating both factors leaves each square unchanged, so this is dx² +
                            // dy².
                            final int distance = (this.bossCenterX - corners[corner]) * -1 * ((this.bossCenterX - corners[corner]) * -1) + (this.bossCenterY - corners[corner + 1]) * -1 * ((this.bossCenterY - corners[corner + 1]) * -1);
                            if (distance > farthestDistance) {
                                farthestDistance = distance;
                                farthest = corner;
                            }
                        }
                        this.jumpTargetX = corners[farthest];
                        this.jumpTargetY = corners[farthest + 1];
                        System.out.println(new StringBuffer().append("Jumping away to x= ").append(this.jumpTargetX).append(" y= ").append(this.jumpTargetY).toString());
                        this.bossStage = 1;
                        this.jumpHealth = this.actors[this.bossActorIndex].health;
                    }
                }
                return;
            }
            // Dialogue: render calls parseScript to load and draw each event, while this tick
            // advances the events and pans the camera toward playerScreenX and playerScreenY.
            case 7: {
                this.panning = false;
                if (this.eventCode.equals("PS") || this.eventCode.equals("PE")) {
                    this.panning = true;
                }
                // A PS or PE event advances by itself once the pan target is on screen; any other
                // event waits for a key.
                if (this.panning && this.playerScreenX > this.cameraX && this.playerScreenX < this.cameraX + screenWidth && this.playerScreenY > this.cameraY && this.playerScreenY < this.cameraY + screenHeight) {
                    // A null dialogText makes parseScript read the next event on the next render;
                    // a remainder of '-' means the script has ended, so play resumes and the text
                    // is marked shown.
                    this.dialogText = null;
                    if (this.scriptSource.startsWith("-")) {
                        this.scriptSource = null;
                        this.cameraSpeed = 4;
                        this.state = 6;
                        this.mapText[this.currentTextIndex] = new StringBuffer().append("-").append(this.mapText[this.currentTextIndex]).toString();
                        this.message = null;
                    }
                }
                if (this.isKeyPressed(16) && !this.panning || this.isKeyPressed(16384) && !this.panning) {
                    this.dialogText = null;
                    if (this.scriptSource.startsWith("-")) {
                        this.scriptSource = null;
                        this.cameraSpeed = 4;
                        this.state = 6;
                        this.mapText[this.currentTextIndex] = new StringBuffer().append("-").append(this.mapText[this.currentTextIndex]).toString();
                        this.message = null;
                    }
                }
                // Unlike play, the horizontal clamp here applies on every map.
                if (this.cameraX > this.playerScreenX - halfScreenWidth) {
                    this.cameraX -= this.cameraSpeed;
                    if (this.cameraX < 0) {
                        this.cameraX = 0;
                    }
                }
                if (this.cameraX < this.playerScreenX - halfScreenWidth) {
                    this.cameraX += this.cameraSpeed;
                    if (this.cameraX > this.map.getWidth(TileMapManager.PIXELS) - screenWidth) {
                        this.cameraX = this.map.getWidth(TileMapManager.PIXELS) - screenWidth;
                    }
                }
                if (this.cameraY > this.playerScreenY - halfScreenHeight) {
                    this.cameraY -= this.cameraSpeed;
                    if (this.cameraY < 0) {
                        this.cameraY = 0;
                    }
                }
                if (this.cameraY < this.playerScreenY - halfScreenHeight) {
                    this.cameraY += this.cameraSpeed;
                    if (this.cameraY > this.map.getHeight(TileMapManager.PIXELS) - screenHeight) {
                        this.cameraY = this.map.getHeight(TileMapManager.PIXELS) - screenHeight;
                    }
                }
                return;
            }
            // Pickup offer: the left and right keys toggle between accepting (cursorMode 0) and
            // declining; confirm applies the choice and returns to play.
            case 8: {
                if (this.isKeyPressed(4) || this.isKeyPressed(8) || this.isKeyPressed(8192) || this.isKeyPressed(32768)) {
                    if (this.cursorMode == 0) {
                        this.cursorMode = 1;
                    }
                    else {
                        this.cursorMode = 0;
                    }
                }
                if (this.isKeyPressed(704659472)) {
                    if (this.cursorMode == 0) {
                        // A taken pickup moves to state 2, which the pickup scan ignores; render
                        // keeps drawing its second cell.
                        this.offeredPickup.state = 2;
                        this.offeredPickup.frame = this.offeredPickup.width;
                        // Ammo pickups select their weapon with a difficulty-based amount, or add
                        // to it if that weapon is already held, capped at 99; a second type 2 on
                        // normal difficulty with 70 left gives 110, which is cut to 99.
                        switch (this.offeredPickup.type) {
                            case 0: {
                                // Grenade pickups give fewer on level 9.
                                if (Game.level == 9) {
                                    this.grenadeCount += pickByDifficulty(5, 3, 2);
                                }
                                else {
                                    this.grenadeCount += pickByDifficulty(7, 5, 3);
                                }
                                if (this.grenadeCount > 99) {
                                    this.grenadeCount = 99;
                                }
                                break;
                            }
                            case 1: {
                                if (this.weapon == 1) {
                                    this.weaponAmmo += pickByDifficulty(10, 7, 5);
                                }
                                else {
                                    this.weapon = 1;
                                    this.weaponAmmo = pickByDifficulty(10, 7, 5);
                                }
                                if (this.weaponAmmo > 99) {
                                    this.weaponAmmo = 99;
                                }
                                break;
                            }
                            case 2: {
                                if (this.weapon == 2) {
                                    this.weaponAmmo += pickByDifficulty(50, 40, 30);
                                }
                                else {
                                    this.weapon = 2;
                                    this.weaponAmmo = pickByDifficulty(50, 40, 30);
                                }
                                if (this.weaponAmmo > 99) {
                                    this.weaponAmmo = 99;
                                }
                                break;
                            }
                            case 3: {
                                if (this.weapon == 3) {
                                    this.weaponAmmo += pickByDifficulty(30, 20, 10);
                                }
                                else {
                                    this.weapon = 3;
                                    this.weaponAmmo = pickByDifficulty(30, 20, 10);
                                }
                                if (this.weaponAmmo > 99) {
                                    this.weaponAmmo = 99;
                                }
                                break;
                            }
                            case 4: {
                                if (this.weapon == 4) {
                                    this.weaponAmmo += pickByDifficulty(30, 20, 10);
                                }
                                else {
                                    this.weapon = 4;
                                    this.weaponAmmo = pickByDifficulty(30, 20, 10);
                                }
                                if (this.weaponAmmo > 99) {
                                    this.weaponAmmo = 99;
                                }
                                break;
                            }
                            case 5: {
                                if (this.weapon == 5) {
                                    this.weaponAmmo += pickByDifficulty(120, 100, 80);
                                }
                                else {
                                    this.weapon = 5;
                                    this.weaponAmmo = pickByDifficulty(120, 100, 80);
                                }
                                if (this.weaponAmmo > 99) {
                                    this.weaponAmmo = 99;
                                }
                                break;
                            }
                            case 12: {
                                // Type 12 brings dropCount back toward 0 and silences text tiles.
                                ++this.dropCount;
                                this.textTriggered = true;
                                break;
                            }
                            case 13: {
                                // Type 13 puts on the suit with a full vitalGauge and 800
                                // thermalEnergy; a held weapon 6 to 8 moves into the suit with 5
                                // shots (added if the suit already has it) and the regular weapon
                                // is cleared.
                                this.vitalSuit = 0;
                                this.vitalGauge = 100;
                                this.thermalEnergy = 800;
                                boolean staged = false;
                                switch (this.weapon) {
                                    case 6: {
                                        staged = true;
                                        if (this.suitWeapon == 6) {
                                            this.suitWeaponAmmo += 5;
                                            break;
                                        }
                                        this.suitWeapon = 6;
                                        this.suitWeaponAmmo = 5;
                                        break;
                                    }
                                    case 7: {
                                        staged = true;
                                        if (this.suitWeapon == 7) {
                                            this.suitWeaponAmmo += 5;
                                            break;
                                        }
                                        this.suitWeapon = 7;
                                        this.suitWeaponAmmo = 5;
                                        break;
                                    }
                                    case 8: {
                                        staged = true;
                                        if (this.suitWeapon == 8) {
                                            this.suitWeaponAmmo += 5;
                                            break;
                                        }
                                        this.suitWeapon = 8;
                                        this.suitWeaponAmmo = 5;
                                        break;
                                    }
                                    default:
                                        break;
                                }
                                if (staged) {
                                    this.weapon = -1;
                                    this.weaponAmmo = 0;
                                }
                                break;
                            }
                            case 14: {
                                // Pickup types 14 to 16 give weapons 6 to 8, the ones the suit can
                                // take over.
                                if (this.weapon == 6) {
                                    this.weaponAmmo += pickByDifficulty(15, 10, 5);
                                }
                                else {
                                    this.weapon = 6;
                                    this.weaponAmmo = pickByDifficulty(15, 10, 5);
                                }
                                if (this.weaponAmmo > 99) {
                                    this.weaponAmmo = 99;
                                }
                                break;
                            }
                            case 15: {
                                if (this.weapon == 7) {
                                    this.weaponAmmo += pickByDifficulty(50, 40, 30);
                                }
                                else {
                                    this.weapon = 7;
                                    this.weaponAmmo = pickByDifficulty(50, 40, 30);
                                }
                                if (this.weaponAmmo > 99) {
                                    this.weaponAmmo = 99;
                                }
                                break;
                            }
                            case 16: {
                                if (this.weapon == 8) {
                                    this.weaponAmmo += pickByDifficulty(70, 60, 50);
                                }
                                else {
                                    this.weapon = 8;
                                    this.weaponAmmo = pickByDifficulty(70, 60, 50);
                                }
                                if (this.weaponAmmo > 99) {
                                    this.weaponAmmo = 99;
                                }
                                break;
                            }
                            default:
                                break;
                        }
                    }
                    else {
                        // Declining restores the first image cell; the pickup stays in state 0 and
                        // is offered again when touched.
                        this.offeredPickup.state = 0;
                        this.offeredPickup.frame = 0;
                    }
                    this.state = 6;
                    this.offeredPickup = null;
                    this.cursorMode = 0;
                }
                return;
            }
            // Game-over choice: cursorMode 0 retries by reloading the level through state 0,
            // otherwise the level is released and the title menu returns.
            case 9: {
                if (this.isKeyPressed(4) || this.isKeyPressed(8)) {
                    if (this.cursorMode == 0) {
                        this.cursorMode = 1;
                    }
                    else {
                        this.cursorMode = 0;
                    }
                }
                if (this.isKeyPressed(704659472)) {
                    if (this.cursorMode == 0) {
                        Game.state = Game.STATE_PLAY;
                        this.mapLoaded = false;
                        this.state = 0;
                    }
                    else {
                        System.err.println(new StringBuffer().append("Before Image Array Memory Left: ").append(Runtime.getRuntime().freeMemory()).toString());
                        releaseImages();
                        System.err.println(new StringBuffer().append("Before Actor Arrays Clear Memory Left: ").append(Runtime.getRuntime().freeMemory()).toString());
                        releaseArrays();
                        stopMusic();
                        this.tileImage = null;
                        this.map.clear();
                        System.err.println(new StringBuffer().append("All Clear?: ").append(Runtime.getRuntime().freeMemory()).toString());
                        this.stopTrack();
                        Game.level = 0;
                        this.state = 13;
                        this.menuSelection = 0;
                        this.mapLoaded = false;
                        loadSetOfImages(new ResourceTable().imageGroups[0], "img", 91, 87056);
                        this.reloadMap = false;
                    }
                }
                return;
            }
            // End screen: confirm releases the level and returns to the title.
            case 10: {
                if (this.isKeyPressed(704659472)) {
                    this.stopTrack();
                    Game.level = 0;
                    System.err.println(new StringBuffer().append("Before Image Array Memory Left: ").append(Runtime.getRuntime().freeMemory()).toString());
                    releaseImages();
                    System.err.println(new StringBuffer().append("Before Actor Arrays Clear Memory Left: ").append(Runtime.getRuntime().freeMemory()).toString());
                    releaseArrays();
                    this.tileImage = null;
                    if (this.map != null) {
                        this.map = null;
                    }
                    System.gc();
                    System.err.println(new StringBuffer().append("All Clear?: ").append(Runtime.getRuntime().freeMemory()).toString());
                    this.state = 13;
                    this.menuSelection = 0;
                    this.mapLoaded = false;
                    loadSetOfImages(new ResourceTable().imageGroups[0], "img", 91, 87056);
                    return;
                }
                return;
            }
            // Scrolling text controls: the up and down keys move scrollOffset, and mask 335544320
            // pages forward or, once finished is set, wraps back to the top.
            case 11: {
                if (this.isKeyPressed(704659472)) {
                    this.state = 1;
                }
                if (this.isKeyPressed(335544320)) {
                    if (!this.finished) {
                        ++this.scrollOffset;
                    }
                    else {
                        this.scrollOffset = 0;
                        this.finished = false;
                    }
                }
                if (this.isKeyPressed(1) && this.scrollOffset > 0) {
                    --this.scrollOffset;
                }
                if (this.isKeyPressed(2) && !this.finished) {
                    ++this.scrollOffset;
                }
                return;
            }
            // Logo: two 1000 ms periods, then the language menu (state 17) opens on the saved
            // Game.textOffset and the menu images load.
            case 12: {
                if (this.logoTimer < 1000) {
                    this.logoTimer += getElapsedTime();
                    return;
                }
                ++this.logoPhase;
                if (this.logoPhase <= 1) {
                    // Subtracting keeps the overshoot for the next period.
                    this.logoTimer -= 1000;
                    this.nextScreenName = "logo";
                    return;
                }
                this.state = 17;
                this.menuSelection = Game.textOffset;
                loadSetOfImages(new ResourceTable().imageGroups[0], "img", 91, 87056);
                return;
            }
            // Title menu: the left and right keys wrap over menuCount entries. Confirm opens stage
            // select (0), toggles sound and its music (1), or opens difficulty (2), text screen 18
            // (3), the scrolling text (4) or info screens 20 and 21 (5 and 6); mask 335544320 asks
            // to confirm leaving.
            case 13: {
                this.playTrack(this.openingTrack, 0, -1);
                if (this.isKeyPressed(704659472)) {
                    switch (this.menuSelection) {
                        case 0: {
                            this.state = 14;
                            break;
                        }
                        case 1: {
                            ++Game.soundSetting;
                            if (Game.soundSetting > 1) {
                                Game.soundSetting = 0;
                            }
                            switch (Game.soundSetting) {
                                case 0: {
                                    this.setSoundEnabled(false);
                                    this.stopTrack();
                                    break;
                                }
                                case 1: {
                                    this.setSoundEnabled(true);
                                    this.playTrack(this.openingTrack, 0, -1);
                                    break;
                                }
                                default:
                                    break;
                            }
                            break;
                        }
                        case 2: {
                            this.state = 16;
                            break;
                        }
                        case 3: {
                            this.state = 18;
                            break;
                        }
                        case 4: {
                            this.state = 19;
                            break;
                        }
                        case 5: {
                            this.state = 20;
                            break;
                        }
                        case 6: {
                            try {
                                if (false) {
                                    Game.state = 2;
                                    finish(0);
                                    break;
                                }
                                // Entry 6 leads to screen 21.
                                this.state = 21;
                                break;
                            }
                            catch (Exception e) {
                                this.state = 21;
                                System.out.println(new StringBuffer().append("Game.midlet.platformRequest Error: ").append(e).toString());
                                break;
                            }
                        }
                        default:
                            break;
                    }
                }
                if (this.isKeyPressed(4)) {
                    --this.menuSelection;
                    if (this.menuSelection < 0) {
                        this.menuSelection = this.menuCount - 1;
                    }
                }
                if (this.isKeyPressed(8)) {
                    ++this.menuSelection;
                    if (this.menuSelection > this.menuCount - 1) {
                        this.menuSelection = 0;
                    }
                }
                if (this.isKeyPressed(335544320)) {
                    this.state = 22;
                    // The confirmation starts on option 1, the one that returns to the menu.
                    this.confirmToggle = 1;
                    return;
                }
                return;
            }
            // Stage select: only unlocked stages are listed, or all nine in cheat mode; up and
            // down wrap within them, and confirm stops the music and loads stage menuSelection + 1
            // through state 0.
            case 14: {
                // Mask 268435456 goes back to the title.
                if (this.isKeyPressed(268435456)) {
                    this.state = 13;
                    this.menuSelection = 0;
                }
                int levelLimit = Game.stagesUnlocked;
                if (Game.cheatMode) {
                    levelLimit = 9;
                }
                if (this.isKeyPressed(1)) {
                    if (Game.cheatMode) {
                        if (this.menuSelection == 0) {
                            this.menuSelection = this.menuItems.length - 1;
                        }
                        else {
                            --this.menuSelection;
                        }
                    }
                    else if (this.menuSelection == 0) {
                        this.menuSelection = Game.stagesUnlocked - 1;
                    }
                    else {
                        --this.menuSelection;
                    }
                }
                if (this.isKeyPressed(2)) {
                    if (Game.cheatMode) {
                        if (this.menuSelection == this.menuItems.length - 1) {
                            this.menuSelection = 0;
                        }
                        else {
                            ++this.menuSelection;
                        }
                    }
                    else if (this.menuSelection == Game.stagesUnlocked - 1) {
                        this.menuSelection = 0;
                    }
                    else {
                        ++this.menuSelection;
                    }
                }
                if (this.isKeyPressed(704659472)) {
                    this.stopTrack();
                    Game.level = this.menuSelection + 1;
                    this.state = 0;
                    return;
                }
                return;
            }
            // Exit screen: two 2000 ms periods, then the application finishes.
            case 15: {
                if (this.logoTimer < 2000) {
                    this.logoTimer += getElapsedTime();
                    return;
                }
                ++this.logoPhase;
                if (this.logoPhase <= 1) {
                    this.logoTimer -= 2000;
                    this.nextScreenName = "logo";
                    return;
                }
                Game.state = 2;
                finish(0);
                return;
            }
            // Difficulty: three rows; confirm stores 0 to 2 as Game.difficulty, which
            // pickByDifficulty reads.
            case 16: {
                if (this.isKeyPressed(704659472)) {
                    Game.difficulty = this.menuSelection;
                    this.state = 13;
                    this.menuSelection = 0;
                }
                if (this.isKeyPressed(1)) {
                    --this.menuSelection;
                    if (this.menuSelection < 0) {
                        this.menuSelection = 2;
                    }
                }
                if (this.isKeyPressed(2)) {
                    ++this.menuSelection;
                    if (this.menuSelection > 2) {
                        this.menuSelection = 0;
                    }
                }
                if (this.isKeyPressed(335544320)) {
                    this.state = 13;
                    this.menuSelection = 0;
                    return;
                }
                return;
            }
            // Language: five rows; confirm stores the choice and loads its texts before the title
            // menu.
            case 17: {
                if (this.isKeyPressed(704659472)) {
                    Game.textOffset = this.menuSelection;
                    this.loadText();
                    this.state = 13;
                    this.menuSelection = 0;
                }
                if (this.isKeyPressed(1)) {
                    --this.menuSelection;
                    if (this.menuSelection < 0) {
                        this.menuSelection = 4;
                    }
                }
                if (this.isKeyPressed(2)) {
                    ++this.menuSelection;
                    if (this.menuSelection > 4) {
                        this.menuSelection = 0;
                    }
                }
                return;
            }
            // Text screen 18: scrolling forward needs a positive textOverflow from render, and
            // mask 335544320 pages forward or returns to the top.
            case 18: {
                if (this.isKeyPressed(704659472)) {
                    this.state = 13;
                    this.menuSelection = 0;
                }
                if (this.isKeyPressed(335544320)) {
                    if (this.textOverflow == 0) {
                        this.scrollOffset = 0;
                    }
                    else {
                        ++this.scrollOffset;
                    }
                }
                if (this.isKeyPressed(1) && this.scrollOffset > 0) {
                    --this.scrollOffset;
                }
                if (this.isKeyPressed(2) && this.textOverflow > 0) {
                    ++this.scrollOffset;
                }
                return;
            }
            // Goes back to the pause menu when a level is loaded, otherwise to the title.
            case 19: {
                if (this.isKeyPressed(704659472)) {
                    if (this.mapLoaded) {
                        this.state = 1;
                    }
                    else {
                        this.state = 13;
                        this.menuSelection = 0;
                    }
                }
                if (this.isKeyPressed(335544320)) {
                    if (!this.finished) {
                        ++this.scrollOffset;
                    }
                    else {
                        this.scrollOffset = 0;
                        this.finished = false;
                    }
                }
                if (this.isKeyPressed(1) && this.scrollOffset > 0) {
                    --this.scrollOffset;
                }
                if (this.isKeyPressed(2) && !this.finished) {
                    ++this.scrollOffset;
                }
                return;
            }
            case 20:
            case 21: {
                if (this.isKeyPressed(335544320)) {
                    this.state = 13;
                    this.menuSelection = 0;
                }
                return;
            }
            // Exit confirmation: up and down toggle the option; option 0 saves the settings and
            // shows the exit screen, option 1 goes back.
            case 22: {
                if (this.isKeyPressed(704659472)) {
                    if (this.confirmToggle == 0) {
                        this.state = 15;
                        Game.saveSettings();
                    }
                    else {
                        this.state = 13;
                        this.menuSelection = 0;
                    }
                }
                if (this.isKeyPressed(1) || this.isKeyPressed(2)) {
                    if (this.confirmToggle == 1) {
                        this.confirmToggle = 0;
                    }
                    else {
                        this.confirmToggle = 1;
                    }
                }
                if (this.isKeyPressed(335544320)) {
                    this.state = 13;
                    this.menuSelection = 0;
                    return;
                }
                return;
            }
            default:
                break;
        }
    }

	/**
	 * Draws the current state. It also writes some fields that update reads on the next tick: the
	 * camera and drawn size, item reachability, passive flags, markerSpread, textOverflow and
	 * finished.
	 */
	public void render(Graphics g) {
		switch (state) {
			case 0:
				// Loading text, shown while update's 3000 ms wait runs.
				resetView();
				drawString(Game.texts[51], GameView.halfScreenWidth,
						GameView.halfScreenHeight, Graphics.HCENTER | Graphics.VCENTER);
				break;
			case 1:
				resetView();
				// Row 1 shows the label of the current sound setting; the cursor image sits 2
				// pixels above its row, with rows 16 pixels apart.
				String soundLabels[] = { Game.texts[86], Game.texts[87] };
				
				String gameMenuTexts[] = { Game.texts[57], soundLabels[Game.soundSetting], Game.texts[89],
						Game.texts[58] };
				
				graphics.drawImage(getImage(72),
						GameView.halfScreenWidth, 48 + menuCursor * 16, Graphics.TOP
								| Graphics.HCENTER);
				
				for (int i = 0; i < gameMenuTexts.length; i++) {
					drawString(gameMenuTexts[i], GameView.halfScreenWidth,
							50 + i * 16, Graphics.TOP | Graphics.HCENTER);
				}
				break;
			case 6:
			case 7:
			case 8:
			case 9:

				// World view for play, dialogue, pickup offer and game over: map, items, pickups,
				// actors, markers, player, effects, HUD, then overlays.
				setOffset(0, 0);
				// drawMap returns the camera position and drawn size it used; they replace the
				// fields, so update continues from those values.
				int drawnArea[] = map.drawMap(g, cameraX, cameraY);
				cameraX = drawnArea[0];
				cameraY = drawnArea[1];
				drawnWidth = drawnArea[2];
				drawnHeight = drawnArea[3];
				
				//Renderiza obstaculos
				g.setClip(0, 0, screenWidth, screenHeight);
				// Items on blocking tiles are hidden and flagged unreachable, which the collection
				// test in update respects.
				for (int i = 0; i < effectCount; i++) {
					byte tileId = map.getTileAt(effectPosX[i]
							/ tileWidth,
							effectPosY[i] / tileHeight);
					
					if (!map.hasProperty(map.tileFlags[tileId], blockMask)) {
						reachable[i] = true;
						
						g.drawImage(getImage(20),
								effectPosX[i] - cameraX, effectPosY[i]
								- cameraY, Graphics.HCENTER | Graphics.VCENTER);
					} else {
						reachable[i] = false;
					}
				}
				
				Actor a = null;
				// Off-screen pickups become passive and are not offered; visible ones are drawn
				// with frame as a pixel shift along their strip.
				for (int i = 0; i < actorSlotCount; i++) {
					a = otherActors[i];
					
					if (a.x < cameraX - a.width
							|| a.x > cameraX + screenWidth + a.width
							|| a.y < cameraY - a.height
							|| a.y > cameraY + screenHeight - a.height) {
						a.passive = true;
					} else {
						a.passive = false;
						g.setClip(a.x - cameraX, a.y - cameraY,
								a.width,
								a.height);
						g.drawImage(getImage(a.imageId), a.x
								- cameraX - a.frame,
								a.y - cameraY, Graphics.TOP | Graphics.LEFT);
					}
				}
				//DRAW BOSS
				int bossDrawX = 0;
				int bossDrawY = 0;
				// The type 5 legs are drawn beneath the actors, only while it has landed (stage
				// 3).
				if (bossActorIndex >= 0) {
					bossDrawX = bossCenterX - cameraX - 63;
					bossDrawY = bossCenterY - cameraY;

					if (bossStage == 3) {
						int legX[] = { -18, 103, -8, 10, 10, 22, 39, 56, 67,
								87 };
						
						int legY[] = { 43, 43, 90, 111, 93, 74, 93, 111, 90 };
						graphics.setClip(0, 0, screenWidth,
								screenHeight);
						for (int i = 0; i < legY.length; i++) {
							graphics.drawImage(getImage(25),
									bossDrawX + legX[i], bossDrawY
											+ legY[i], Graphics.TOP
											| Graphics.LEFT);
						}
					}
				}
				//DRAW ACTORS
				drawEntities();
				
				// The type 16 actor is drawn from parts around bossX and bossY: bossMode bobs it
				// and bossFreeze lowers it by 20 pixels, and armFrameX picks the second 20-pixel
				// arm cell when its frame is 1.
				if (bossIndex >= 0) {
					int kingX = bossX - cameraX - 31;
					int kingY = bossY - cameraY + bossMode
							- 105;
					
					if (bossFreeze) {
						kingY = bossY - cameraY + bossMode - 85;
					}
					int armFrameX = 0;
					if (actors[bossIndex].frame > 0) {
						armFrameX = 20;
					}
					graphics.setClip(0, 0, screenWidth, screenHeight);
					graphics.drawImage(getImage(imgTop), kingX, kingY,
							Graphics.TOP | Graphics.LEFT);
					graphics.drawRegion(getImage(imgTop), 0, 0,
							37, 105, Sprite.TRANS_MIRROR, kingX + 37, kingY,
							Graphics.TOP | Graphics.LEFT);
					graphics.drawImage(getImage(imgSide), kingX + 15,
							bossY - cameraY, Graphics.TOP | Graphics.LEFT);
					graphics.drawRegion(getImage(imgBody), armFrameX, 0,
							20, 62, Sprite.TRANS_MIRROR, kingX - 6, kingY + 60,
							Graphics.TOP | Graphics.LEFT);
					graphics.setClip(kingX + 60, kingY + 60, 20, 62);
					graphics.drawImage(getImage(imgBody), kingX + 60 - armFrameX, kingY + 60,
							Graphics.TOP | Graphics.LEFT);
					// While the spawn timer runs, the overlay's second 35-pixel cell shows between
					// 200 and 1000 ms.
					if (actors[bossIndex].params[8] > 0) {
						int spawnFrameX = 0;
						
						if (actors[bossIndex].params[8] > 200
								&& actors[bossIndex].params[8] < 1000) {
							spawnFrameX = 35;
						}
						graphics.setClip(kingX + 20, kingY + 71, 35, 51);
						graphics.drawImage(getImage(imgAlt), kingX + 20
								- spawnFrameX, kingY + 71, Graphics.TOP | Graphics.LEFT);
					}
					// Barra de vida del Boss grande
					graphics.setClip(0, 0, screenWidth, 3);
				
					graphics.setColor(0x00ff00);
				
					// The bar spans the screen at 800 health (health × width × 10 / 8000), so 400
					// fills half.
					int healthBarWidth = (actors[bossIndex].health
								* (screenWidth * 10) / 8000);
					
					graphics.fillRect(0, 0, healthBarWidth, 3);
					
	
					graphics.setColor(0x000000);
				}
				
				graphics.setClip(0, 0, screenWidth, screenHeight);
				// In-range markers: the highlighted actor gets two corner pieces that close in
				// from markerSpread; the others get a small marker.
				if (nearbyActorCount > 0) {
					Actor marked = null;
					for (int i = 0; i < nearbyActorCount; i++) {
						marked = actors[nearbyActorIndices[i]];
						int markX = marked.getCenterX() - cameraX;
						int markY = marked.getCenterY() - cameraY;
						
						if (nearbyActorIndices[i] == activeIndex) {
							graphics.drawImage(getImage(15),
									markX - markerSpread - 10, markY - markerSpread
									- 14, Graphics.TOP | Graphics.LEFT);
							
							graphics.drawImage(getImage(16),
									markX + markerSpread - 7, markY + markerSpread
									- 7, Graphics.TOP | Graphics.LEFT);
							
							if (markerSpread > 0)
								markerSpread -= 2;
						} else {
							graphics.drawImage(getImage(19),
									markX - 4, markY - 14, Graphics.TOP | Graphics.LEFT);
							
						}
					}
				}

				drawCharacter();
				
				// Renderizado del Boss grande
				if (bossActorIndex >= 0) {
					
					// The type 5 body is drawn over the player in layers: the face cell picked by
					// bossFlag (65 pixels), the body cell by bossStep (127 pixels), then the
					// mirrored side parts, all lowered by bobOffset.
					graphics.setClip(bossDrawX + 31, bossDrawY + 19, 65, 49);
					graphics.drawImage(getImage(26), bossDrawX + 31 - bossFlag
							* 65, bossDrawY + 19 + bossStep + bobOffset,
							Graphics.TOP | Graphics.LEFT);
					graphics.setClip(bossDrawX, bossDrawY, 127, screenHeight);
					graphics.drawImage(getImage(21), bossDrawX - bossStep
							* 127, bossDrawY + bobOffset, Graphics.TOP | Graphics.LEFT);
					graphics.setClip(0, 0, screenWidth, screenHeight);
					graphics.drawImage(getImage(22), bossDrawX + 11,
							bossDrawY + 24 - bossStep, Graphics.TOP | Graphics.LEFT);
					graphics.drawRegion(getImage(22), 0, 0, 23, 94,
							Sprite.TRANS_MIRROR, bossDrawX + 93, bossDrawY
									+ 24 - bossStep, Graphics.TOP | Graphics.LEFT);
					// Barra de vida del Boss grande
					graphics.setClip(0, 0, screenWidth, 3);
					
					graphics.setColor(0x00ff00);
					
					// This bar is full at 1600 health (× 5 / 8000).
					int healthBarWidth = (actors[bossActorIndex].health
							* (screenWidth * 5) / 8000);

					graphics.fillRect(0, 0, healthBarWidth, 3);


					graphics.setColor(0x000000);
				}
				// DRAW TARGET
				if (targetIndex >= 0) {
					// Reticle in 16-pixel cells, framed by targetFrame.
					Actor e = actors[targetIndex];
					int tx = e.getCenterX() - cameraX - 8;
					int ty = e.getCenterY() - cameraY - 8;
					
					if (targetIndex >= 0) {
						graphics.setClip(tx, ty, 16, 16);
						g.drawImage(getImage(86),
								tx - targetFrame * 16,
								ty, Graphics.TOP | Graphics.LEFT);
					}
				}
				// Particle bursts in 60-pixel cells, frames 0 to 3 only.
				for (int i = 0; i < particleTimers.length; i++) {
					
					if (particleFrames[i] < 4) {
						graphics.setClip(particleX[i] - cameraX, particleY[i]
								- cameraY, 60, 60);
						graphics.drawImage(getImage(17),
								particleX[i] - cameraX - particleFrames[i] * 60,
								particleY[i] - cameraY, Graphics.TOP | Graphics.LEFT);
					}
				}
				
				// The spawnAt layer appears only after the first spawnAt call.
				if (needsRedraw) {
					for (int i = 0; i < missiles.length; i++) {
						if (missileFrame[i] < 4) {
							
							graphics.setClip(missileX[i] - cameraX, missileY[i]
									- cameraY, 40, 60);
							graphics.drawImage(getImage(39),
									missileX[i] - cameraX - missileFrame[i] * 40,
									missileY[i] - cameraY, Graphics.TOP | Graphics.LEFT);
						}
					}
				}
				
				
				// Flash in 28 by 32 pixel cells, placed 17 pixels left of and 45 above its anchor.
				if (flashTimer >= 0) {
					int flashX = effectTargetX - cameraX - 17;
					int flashY = effectTargetY - cameraY - 45;
					graphics.setClip(flashX, flashY, 28, 32);
					graphics.drawImage(getImage(85),
							flashX - flashFrame * 28, flashY, Graphics.TOP
									| Graphics.LEFT);
					
				}
				
				// Hit effect sized and imaged by the weapon code that fired, through the widths,
				// heights and imageIds tables; code 0 or below draws nothing.
				if (effectIndex >= 0) {

					byte firedWeapon = weapon;
					
					if (vitalSuit == 0)
						firedWeapon = suitWeapon;
					
					if (firedWeapon > 0) {
						int illX = effectX - cameraX
								- (widths[firedWeapon] >> 1);

						int illY = effectY - cameraY
								- (heights[firedWeapon] >> 1);
						graphics.setClip(illX, illY, widths[firedWeapon],
								heights[firedWeapon]);
						graphics.drawImage(getImage(imageIds[firedWeapon]), illX
								- explosionFrame * widths[firedWeapon],
								illY, Graphics.TOP | Graphics.LEFT);
					}
				}
				
				graphics.setClip(0, 0, screenWidth, screenHeight);
				// HUD strip along the bottom 20 pixels.
				graphics.fillRect(0, screenHeight - 20, screenWidth, 20);
				graphics.drawImage(getImage(69), 0, screenHeight,
						Graphics.BOTTOM | Graphics.LEFT);
				graphics.drawImage(getImage(70), screenWidth,
						screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
				
				// The gauge shows white while hurtTimer runs.
				if (hurtTimer <= 0) {
					graphics.setColor(0x00ff00);
				} else {
					graphics.setColor(0xffffff);
				}
				int barWidth = 0;
				// The bar is a full-width rectangle clipped to barWidth: suitGauge fills it at
				// 1000 and vitalGauge at 100. On a 176-pixel screen vitalGauge 50 gives 50 × 1320
				// / 1000 = 66 pixels.
				if (vitalSuit == 0) {
					barWidth = suitGauge
							* ((screenWidth - 44) * 10) / 10000;
					
					graphics.setClip(22, screenHeight - 8, barWidth, 7);
					
					graphics.fillRect(0, screenHeight - 6, screenWidth, 6);
					
				} else {
					barWidth = vitalGauge
							* ((screenWidth - 44) * 10) / 1000;
					
					graphics.setClip(22, screenHeight - 8, barWidth, 7);
					graphics.fillRect(0, screenHeight - 6, screenWidth, 6);
				}
				// Left icon: suit or normal icon. Right icon: the weapon's 14-pixel row, with
				// weapons up to 5 from one sheet and 6 to 8 from the suit sheet, replaced by image
				// 71 while reloading.
				graphics.setClip(0, screenHeight - 22, 34, 14);
				
				if (vitalSuit == 0) {
					graphics.drawImage(getImage(77), 0,
							screenHeight - 22, Graphics.TOP | Graphics.LEFT);
					
					if (suitWeapon == -1) {

					} else {
						if (reloadTimer <= 0) {
							graphics.setClip(screenWidth - 34,
									screenHeight - 22, 34, 14);
							graphics.drawImage(getImage(77),
									screenWidth - 34, screenHeight - 22
											- (suitWeapon - 5) * 14,
									Graphics.TOP | Graphics.LEFT);
							drawDigits("" + suitWeaponAmmo,
									screenWidth - 55, screenHeight - 18);
						} else {
							graphics.setClip(0, 0, screenWidth, screenHeight);
							graphics.drawImage(getImage(71),
									screenWidth, screenHeight - 8, Graphics.BOTTOM
											| Graphics.RIGHT);
						}
					}
				} else {
					graphics.drawImage(getImage(68), 0,
							screenHeight - 22, Graphics.TOP | Graphics.LEFT);
					
					if (weapon != -1) {
						if (reloadTimer <= 0) {
							graphics.setClip(screenWidth - 34,
									screenHeight - 22, 34, 14);
							if (weapon <= 5) {
								graphics.drawImage(getImage(68),
										screenWidth - 34, screenHeight - 22
												- weapon * 14, Graphics.TOP
												| Graphics.LEFT);
							} else {
								graphics.drawImage(getImage(77),
										screenWidth - 34, screenHeight - 22
												- (weapon - 5) * 14,
										Graphics.TOP | Graphics.LEFT);
							}
							drawDigits("" + weaponAmmo, screenWidth - 55,
									screenHeight - 18);
						} else {
							graphics.setClip(0, 0, screenWidth, screenHeight);
							graphics.drawImage(getImage(71),
									screenWidth, screenHeight - 8, Graphics.BOTTOM
											| Graphics.RIGHT);
						}
					}
				}
				// Counters: grenades, then suitEnergy in the suit or thermalEnergy out of it.
				drawDigits("" + grenadeCount, 48, screenHeight - 18);
				if (vitalSuit == 0) {
					drawDigits("" + suitEnergy, 92, screenHeight - 18);
				} else {
					drawDigits("" + thermalEnergy, 92, screenHeight - 18);
				}
				
				// The dialogue draws over the world; clearScreen 1 blanks the world first.
				if (state == 7) {
					if (clearScreen == 1) {
						graphics.setColor(0x000000);
						graphics.setClip(0, 0, screenWidth, screenHeight);
						graphics.fillRect(0, 0, screenWidth, screenHeight);
					}
					
					parseScript(message);
				}
				
				// Two-option panel: state 8 names the pickup type through classNames, state 9 uses
				// the game-over texts, and '>' marks the choice in cursorMode.
				if (state == 8 || state == 9) {
					graphics.setClip(0, 0, screenWidth, screenHeight);
					graphics.setColor(0x333333);
					
					graphics.fillRect(0, panelY, screenWidth, panelHeight);
					
					setClipRegion(0, menuY, screenWidth - 10, panelHeight);
					
					String leftChoice = Game.texts[52];
					
					String rightChoice = Game.texts[53];

					if (state == 8) {
						String question = Game.texts[54]
								+ " <o>"
								+ classNames[offeredPickup.type]
								+ "</o> " + Game.texts[55];
						
						drawString(question, GameView.halfScreenWidth,
								menuY, Graphics.TOP | Graphics.HCENTER);
					} else if (state == 9) {
						String question = Game.texts[56];
						
						drawString(question, GameView.halfScreenWidth,
								menuY, Graphics.TOP | Graphics.HCENTER);

						leftChoice = Game.texts[84];
						rightChoice = Game.texts[85];
					}

					if (cursorMode == 0) {
						leftChoice = ">" + leftChoice;
					} else {
						rightChoice = ">" + rightChoice;
					}

					drawString(leftChoice, GameView.halfScreenWidth >> 1,
							menuY + 30, Graphics.TOP | Graphics.HCENTER);
					
					drawString(rightChoice, GameView.halfScreenWidth
							+ (GameView.halfScreenWidth >> 1), menuY + 30,
							Graphics.TOP | Graphics.HCENTER);
				}
				break;

			case 10:

				setOffset(0, 0);
				setClipRegion(0, 0, screenWidth, screenHeight);
				fillArea(0);
				
				drawString(Game.texts[44],
						GameView.halfScreenWidth, GameView.halfScreenHeight,
						Graphics.HCENTER | Graphics.VCENTER);
				break;
				
			case 12:
				
				setOffset(0, 0);
				setClipRegion(0, 0, screenWidth, screenHeight);
				fillArea(0);
				
				drawImage(logoImage, GameView.halfScreenWidth, GameView.halfScreenHeight,
						(byte) (Graphics.HCENTER | Graphics.VCENTER));
				
				break;
				
			// Title: logo image, the selected entry's label (the sound setting for entry 1)
			// between two arrows, and the soft-key labels.
			case 13:
				setOffset(0, 0);
				setClipRegion(0, 0, screenWidth, screenHeight);
				fillArea(0);
				drawImage(getImage(73), GameView.halfScreenWidth,
						15, (byte) (Graphics.TOP | Graphics.HCENTER));
				
				graphics.setClip(0, 0, screenWidth, screenHeight);
				if (menuSelection == 1) {
					switch (Game.soundSetting) {
						case 0:
							drawString("<o>" + Game.texts[86],
									GameView.halfScreenWidth,
									GameView.halfScreenHeight + 20, Graphics.TOP
											| Graphics.HCENTER);
							break;
						case 1:
							drawString("<o>" + Game.texts[87],
									GameView.halfScreenWidth,
									GameView.halfScreenHeight + 20, Graphics.TOP
											| Graphics.HCENTER);
							break;
					}
				} else {
					drawString("<o>" + Game.texts[messageIds[menuSelection]],
							GameView.halfScreenWidth, GameView.halfScreenHeight
									+ 20, Graphics.TOP | Graphics.HCENTER);
				}

				drawImage(getImage(78), 5, GameView.halfScreenHeight
						+ 19, (byte) (Graphics.TOP | Graphics.HCENTER));
				
				graphics.drawRegion(getImage(78), 0, 0, 7, 9,
						Sprite.TRANS_MIRROR, screenWidth - 5, GameView.halfScreenHeight + 19,
						Graphics.TOP | Graphics.HCENTER);
				drawString("Ok", 0, screenHeight, Graphics.LEFT | Graphics.BOTTOM);
				drawString(Game.texts[58], screenWidth, screenHeight, Graphics.RIGHT
						| Graphics.BOTTOM);
				break;
				
			case 14:

				setOffset(0, 0);
				setClipRegion(0, 0, screenWidth, screenHeight);
				fillArea(0);
				
				// Lists the unlocked stages, or all in cheat mode; the selected row gets the
				// cursor image and the <o> colour.
				int levelCount = Game.stagesUnlocked;
				
				if (Game.cheatMode) {
					levelCount = menuItems.length;
				}				
				
				for (int i = 0; i < levelCount; i++) {
					
					if (menuSelection == i) {
						graphics.setColor(0xff0000);
						graphics.setClip(0, 0, screenWidth, screenHeight);
						drawImage(getImage(72), GameView.halfScreenWidth,
								38 + i * 15, (byte) (Graphics.TOP | Graphics.HCENTER));
						if (i == 3 || i == 8) {
							drawString("<o>" + menuItems[i], GameView.halfScreenWidth,
									40 + i * 15, Graphics.TOP | Graphics.HCENTER);
						}else{
							drawString("<o>" + Game.texts[47] + menuItems[i], GameView.halfScreenWidth,
									40 + i * 15, Graphics.TOP | Graphics.HCENTER);
						}
					} else {
						if (i == 3 || i == 8) {
							drawString(menuItems[i], GameView.halfScreenWidth,
									40 + i * 15, Graphics.TOP | Graphics.HCENTER);
						}else{
						
						drawString(Game.texts[47] + menuItems[i], GameView.halfScreenWidth,
								40 + i * 15, Graphics.TOP | Graphics.HCENTER);
						}

					}
				}
				drawString("Ok", 0, screenHeight, Graphics.LEFT | Graphics.BOTTOM);
				drawString(Game.texts[69], screenWidth, screenHeight, Graphics.RIGHT
						| Graphics.BOTTOM);
				break;
			case 15:

				setOffset(0, 0);
				setClipRegion(0, 0, screenWidth, screenHeight);
				fillArea(0);
				String closingText = Game.texts[77] + ": ";
				
				drawString(closingText, GameView.halfScreenWidth,
						GameView.halfScreenHeight - 60, Graphics.TOP | Graphics.HCENTER);

				drawImage(getImage(80), GameView.halfScreenWidth,
						GameView.halfScreenHeight, (byte) (Graphics.HCENTER | Graphics.VCENTER));
				
				drawString("www.official-site.example",
						GameView.halfScreenWidth,
						screenHeight - 40, Graphics.TOP | Graphics.HCENTER);

				break;
			case 16:

				setOffset(0, 0);
				setClipRegion(0, 0, screenWidth, screenHeight);
				fillArea(0);
				for (int i = 0; i < optionIds.length; i++) {
					if (menuSelection == i) {
						graphics.setColor(0xff0000);
						graphics.setClip(0, 0, screenWidth, screenHeight);
						drawString("<o>" + Game.texts[optionIds[i]],
								GameView.halfScreenWidth, 40 + i * 15, Graphics.TOP
										| Graphics.HCENTER);
					} else {
						drawString(Game.texts[optionIds[i]],
								GameView.halfScreenWidth, 40 + i * 15, Graphics.TOP
										| Graphics.HCENTER);

					}
				}
				drawString("Ok", 0, screenHeight, Graphics.LEFT | Graphics.BOTTOM);
				drawString(Game.texts[69], screenWidth, screenHeight, Graphics.RIGHT
						| Graphics.BOTTOM);

				break;
				
			// A mirrored arrow marks the selected language.
			case 17:

				setOffset(0, 0);
				setClipRegion(0, 0, screenWidth, screenHeight);
				fillArea(0);
				
				for (int i = 0; i < languageNames.length; i++) {
					drawString(languageNames[i], GameView.halfScreenWidth, 30 + i * 15,
							Graphics.TOP | Graphics.HCENTER);
					
					if (menuSelection == i) {
						graphics.drawRegion(getImage(78), 0, 0, 7, 9,
								Sprite.TRANS_MIRROR, GameView.halfScreenWidth - 30, 30 + i
										* 15, Graphics.TOP | Graphics.LEFT);
					}
				}
				
				drawString("Ok", 0, screenHeight, Graphics.LEFT | Graphics.BOTTOM);

				break;

			case 18:

				setOffset(0, 0);
				setClipRegion(0, 0, screenWidth, screenHeight);
				fillArea(0);
				
				// The text is shifted up by scrollOffset lines and clipped between 20 pixels from
				// the top and 30 from the bottom; drawString's result goes to textOverflow for
				// update.
				setClipRegion(0, 20, screenWidth, screenHeight - 50);
				setOffset(0, -(this.scrollOffset * getLineHeight()));
				textOverflow = drawString(Game.texts[91], GameView.halfScreenWidth,
						GameView.halfScreenHeight, Graphics.HCENTER | Graphics.VCENTER);
				
				setOffset(0, 0);
				
				if (textOverflow == 0) {
					if (this.scrollOffset == 0) {
						drawString("Ok", 0, screenHeight, Graphics.LEFT | Graphics.BOTTOM);
						drawString(Game.texts[81], screenWidth, screenHeight, Graphics.RIGHT
								| Graphics.BOTTOM);
					} else {
						drawString("Ok", 0, screenHeight, Graphics.LEFT | Graphics.BOTTOM);
						drawString(Game.texts[82], screenWidth, screenHeight, Graphics.RIGHT
								| Graphics.BOTTOM);
					}
				} else {
					drawString("Ok", 0, screenHeight, Graphics.LEFT | Graphics.BOTTOM);
					drawString(Game.texts[81], screenWidth, screenHeight, Graphics.RIGHT
							| Graphics.BOTTOM);
				}

				break;
			case 19:

				setOffset(0, 0);
				setClipRegion(0, 0, screenWidth, screenHeight);
				fillArea(0);
				// This first draw only captures textOverflow; the screen is cleared again before
				// the real drawing.
				textOverflow = drawString(Game.texts[90], GameView.halfScreenWidth,
						GameView.halfScreenHeight, Graphics.HCENTER | Graphics.VCENTER);
				
				// The second character of the text holds the number of '#'-terminated fragments
				int fragmentCount = Integer.parseInt("" + Game.texts[90].charAt(1));
				int fragmentLines[] = new int[fragmentCount];

				int textStart = 2;

				int fragmentTop = 0;

				int lineCount = 0;

				// Measuring pass: line count of each fragment
				for (int i = 0; i < fragmentCount; i++) {
					setOffset(0, fragmentTop);
					setClipRegion(0, fragmentTop, screenWidth, 10);
					// Each fragment runs up to the next '#'; for a text such as x2ab#cd# the
					// fragments are ab and cd.
					int textEnd = Game.texts[90].indexOf("#", textStart);
					// The fragment is drawn into a 10-pixel clip only to learn its line count from
					// drawString's return.
					fragmentLines[i] = drawString(Game.texts[90].substring(textStart, textEnd),
							GameView.halfScreenWidth, fragmentTop, Graphics.TOP | Graphics.HCENTER);
					textStart = textEnd + 1;
				}

				setOffset(0, 0);
				setClipRegion(0, 0, screenWidth, screenHeight);
				fillArea(0);
				
				fragmentTop = 0;
				textStart = 2;
				// Drawing pass: fragments stack 10 pixels per line, move up 10 pixels per scroll
				// step, and are each clipped to their own height.
				for (int i = 0; i < fragmentCount; i++) {
					setOffset(0, fragmentTop - (scrollOffset * 10));
					setClipRegion(0, fragmentTop, screenWidth, 10 * fragmentLines[i]);
					int textEnd = Game.texts[90].indexOf("#", textStart);
					drawString(Game.texts[90].substring(textStart, textEnd),
							GameView.halfScreenWidth, fragmentTop, Graphics.TOP | Graphics.HCENTER);

					fragmentTop = fragmentTop + (10 * fragmentLines[i]);
					textStart = textEnd + 1;
					lineCount += fragmentLines[i];
				}

				// The bottom band (20 pixels plus the screen height modulo 10) is cleared for the
				// soft-key labels; a 208-pixel screen clears 28.
				int remainder = (screenHeight) % 10;
				setOffset(0, screenHeight - (20 + remainder));
				setClipRegion(0, 0, screenWidth, 20 + remainder);
				fillArea(0);
				setOffset(0, 0);
				setClipRegion(0, 0, screenWidth, screenHeight);

				// Scrolling one step past the last line sets finished, which update uses to wrap
				// back to the top.
				if (this.scrollOffset == (lineCount + 1)) {
					drawString("Ok", 0, screenHeight, Graphics.LEFT | Graphics.BOTTOM);
					drawString(Game.texts[82], screenWidth, screenHeight, Graphics.RIGHT
							| Graphics.BOTTOM);
					finished = true;
				} else {
					drawString("Ok", 0, screenHeight, Graphics.LEFT | Graphics.BOTTOM);
					drawString(Game.texts[81], screenWidth, screenHeight, Graphics.RIGHT
							| Graphics.BOTTOM);
				}

				break;
			// Info screen showing the version from the application property MIDlet-Version.
			case 20:

				setOffset(0, 0);
				setClipRegion(0, 0, screenWidth, screenHeight);
				fillArea(0);
				
				drawString("Lost Planet: Trag Zero", GameView.halfScreenWidth,
						GameView.halfScreenHeight - 30, Graphics.TOP | Graphics.HCENTER);
				
				drawString(
						Game.texts[78]
								+ ": "
								+ this.canvas.midlet
										.getAppProperty("MIDlet-Version"),
						GameView.halfScreenWidth, GameView.halfScreenHeight, Graphics.TOP
								| Graphics.HCENTER);

				drawString("(c) Example Studio 2007", GameView.halfScreenWidth,
						screenHeight - 50, Graphics.TOP | Graphics.HCENTER);

				drawString(Game.texts[69], screenWidth, screenHeight, Graphics.RIGHT
						| Graphics.BOTTOM);

				break;
				
			case 21:

				setOffset(0, 0);
				setClipRegion(0, 0, screenWidth, screenHeight);
				fillArea(0);
				
				drawString(Game.texts[80] + " "
						+ "http://publisher-portal.example", GameView.halfScreenWidth,
						GameView.halfScreenHeight - 20, Graphics.TOP | Graphics.HCENTER);

				drawString(Game.texts[69], screenWidth, screenHeight, Graphics.RIGHT
						| Graphics.BOTTOM);

				break;
				
			case 22:

				setOffset(0, 0);
				setClipRegion(0, 0, screenWidth, screenHeight);
				fillArea(0);
				drawString(Game.texts[83], GameView.halfScreenWidth,
						GameView.halfScreenHeight - 45, Graphics.TOP | Graphics.HCENTER);

				drawString(Game.texts[84], GameView.halfScreenWidth,
						GameView.halfScreenHeight + 20, Graphics.TOP | Graphics.HCENTER);

				drawString(Game.texts[85], GameView.halfScreenWidth,
						GameView.halfScreenHeight + 40, Graphics.TOP | Graphics.HCENTER);

				// The cursor sits beside option 0 (20 pixels below centre) or option 1 (40
				// pixels).
				int cursorOffset = 0;
				switch (confirmToggle) {
					case 0:
						cursorOffset = 20;
						break;
					case 1:
						cursorOffset = 40;
						break;
				}
				graphics.drawRegion(getImage(78), 0, 0, 7, 9,
						Sprite.TRANS_MIRROR, GameView.halfScreenWidth - 30, GameView.halfScreenHeight
								+ cursorOffset, Graphics.TOP | Graphics.LEFT);
				break;
		}
	}

    /**
     * Empty hook called from attach.
     */
    private void reset() {
    }

    // Picks one of three difficulty-scaled values: returns the 'easy'/'normal'/'hard'
    // argument for Game.difficulty 0/1/2.
    private int pickByDifficulty(int easy, int normal, int hard) {
        switch (Game.difficulty) {
            case 0:
                return easy;
            case 1:
                return normal;
            case 2:
                return hard;
            // Any other difficulty prints an error and yields -1, which callers use unchanged as
            // health or ammo.
            default:
                System.out.println("error in World:getDifficultyVariable()");
                return -1;
        }
    }
    /**
     * Draws every actor and, as it does so, sets passive: actors within one sprite size of the
     * screen are active and the rest passive, which update uses to skip their behaviour.
     */
    void drawEntities() {		
		Graphics g = graphics;
		Actor actor;
		int flashOffset = 0;
		int rowY = 0;
		int xMirror = Sprite.TRANS_NONE;
		int posX = 0; 
		int posY = 0;
		int boxX = 0;
		int boxY = 0;
        int imgXShift = 0;
		
		for(int e = 0; e < actorCount; e++) {
			
			actor = actors[e];
			
			if(actor.x >= cameraX - actor.width && actor.x <= cameraX + screenWidth + actor.width && actor.y >= cameraY - actor.height && actor.y <= cameraY + screenHeight + actor.height) {
				actor.passive = false;
			}
			else {
				actor.passive = true;
			}

			if(!actor.passive) {
				// Freed slots (state 4) and actors with a negative imageId, such as types 5 and 16
				// which render draws separately, are skipped.
				if(actor.state != 4 && actor.imageId >= 0) {
					// An actor's x is its horizontal centre and its y its bottom edge; the current
					// frame is cut from a horizontal strip.
					posX = actor.x - cameraX - (actor.width >> 1);
					posY = actor.y - cameraY - actor.height;
                    // the current animation frame is clipped out of a horizontal sprite strip
                    imgXShift = actor.frame * actor.width;

					switch(actor.type) {
						
						// Type 1 also draws image 45 params[11] pixels below its top while idle or
						// recoiling.
						case 1:
							{
								g.setClip(posX, posY, actor.width, actor.height);
                                g.drawImage(getImage(actor.imageId), posX - imgXShift, posY, Graphics.TOP | Graphics.LEFT);
								
								if(actor.params[10] == 0 || actor.params[10] == 1) {
                                    g.setClip(0, 0, screenWidth, screenHeight);
                                    g.drawImage(getImage(45), posX, posY + actor.params[11], Graphics.TOP | Graphics.LEFT);
								}
							}
							break;
						case 13:
						case 14:
							{						
								rowY = 0;
								xMirror = Sprite.TRANS_NONE;
								boxX = 0;
								boxY = 0;
								flashOffset = 0;
																
								// Types 13 and 14 take a 26-pixel row of the direction sheet and
								// mirror it for right-facing directions, sharing rows with the
								// opposite side; flashOffset and boxX/boxY place the hit mark from
								// image 13 for that direction.
								switch(actor.direction) {
									case 0:
										rowY = 104;
										xMirror = Sprite.TRANS_NONE;
										boxX = 6;
										boxY = -7;
										flashOffset = 28;
										break;
									case 1:
										rowY = 78;
										xMirror = Sprite.TRANS_MIRROR;
										boxX = 16;
										boxY = -7;
										flashOffset = 42;
										break;
									case 2:
										
										break;
									case 3:
										rowY = 52;
										xMirror = Sprite.TRANS_MIRROR;
										boxX = 18;
										boxY = 1;
										flashOffset = 56;
										break;
									case 4:
										rowY = 26;
										xMirror = Sprite.TRANS_MIRROR;
										boxX = 15;
										boxY = 7;
										flashOffset = 70;
										break;
									case 5:
										rowY = 0;
										xMirror = Sprite.TRANS_NONE;
										boxX = 6;
										boxY = 6;
										flashOffset = 84;
										break;
									case 6:
										rowY = 26;
										xMirror = Sprite.TRANS_NONE;
										boxX = -6;
										boxY = 8;
										flashOffset = 98;
										break;
									case 7:
										rowY = 52;
										xMirror = Sprite.TRANS_NONE;
										boxX = -11;
										boxY = 1;
										flashOffset = 0;
										break;
									case 8:
										rowY = 78;
										xMirror = Sprite.TRANS_NONE;
										boxX = -7;
										boxY = -7;
										flashOffset = 14;
										break;
									default:
										break;
								}
								g.setClip(posX, posY, actor.width, actor.height);
								
								// The death image 41 is a single frame.
								if(actor.imageId == 41) {
                                    actor.frame = 0;
                                    g.drawImage(getImage(actor.imageId), posX - actor.frame * actor.width, posY, Graphics.TOP | Graphics.LEFT);
								}
								else {
                                    g.drawRegion(getImage(actor.imageId), imgXShift, rowY, actor.width, actor.height, xMirror, posX, posY, Graphics.TOP | Graphics.LEFT);
								}
																
								// The hit mark shows during the first 100 ms of the contact
								// cooldown.
								if(actor.params[1] > 0 && actor.params[1] < 100) {
                                    g.setClip(posX + boxX, posY + boxY, 14, 12);
                                    g.drawImage(getImage(13), posX - flashOffset + boxX, posY + boxY, Graphics.TOP | Graphics.LEFT);
								}
							}
							break;
						default:
                            g.setClip(posX, posY, actor.width, actor.height);
                            g.drawImage(getImage(actor.imageId), posX - imgXShift, posY, Graphics.TOP | Graphics.LEFT);
					}
				}
			}
		}
	}


	/**
	 * Converts a row-major cell index to the cell's top-left pixel: with 50 columns, cell 123 is
	 * column 23, row 2, so (368, 32).
	 */
	int addEntityAtCell(int cell, byte type) {
		return addEntity(
					  (cell % map.getWidth(TileMapManager.TILES)) * tileWidth
					, (cell / map.getWidth(TileMapManager.TILES)) * tileHeight
					, type);
	}
	
	/**
	 * Creates an actor at a pixel position and returns its slot. A freed slot (health at most 0,
	 * state 4) is reused before appending, and the array grows by five when full. The first five
	 * params mean drop value, contact cooldown, frame ms, death frame and frame count.
	 */
	int addEntity(int x, int y, byte type) {
		int index = -1;
	
		//looks for an empty slot  in the actor array
		for(int g = 0; g < actorCount; g++) {
			if(actors[g].health <= 0 && actors[g].state == 4) {
				index = g;
				break;
			}
		}
		
		//if no slot found, expand the array
		if(index < 0 && actorCount >= actors.length) {
			Actor[] newEntities = new Actor[actorCount + 5];
			System.arraycopy(actors, 0, newEntities, 0, actors.length);
			actors = newEntities;
		}
		
		Actor actorNew = new Actor(type, x, y, 5);
		
		switch(type) {
			
			case 0:
			case 4:
				// Type 4 instances count toward the cap on type 5 spawn waves.
				if(type == 4) {
					enemySpawnCount++;
				}
				if(type == 0) {
					if(Game.level == 4) {
                        actorNew.health = pickByDifficulty(20, 40, 60);
					}
					else {
                        actorNew.health = pickByDifficulty(10, 15, 20);
					}
					actorNew.imageId = 42;	
				}
                actorNew.width = 23;
				actorNew.height = 23;
				actorNew.reward = 10;			
                // A random start delay keeps a spawned group from re-pathing in step.
                actorNew.timer = randomRange(500, 2000);
				actorNew.params = new int[5];
				actorNew.params[0] = randomRange(20, 30);
				actorNew.params[1] = 0;
				actorNew.params[2] = 140;
				actorNew.params[3] = 4;
				actorNew.params[4] = 4;		
                actorNew.damage = pickByDifficulty(2, 2, 4);

			break;
			case 6:
                actorNew.health = pickByDifficulty(75, 120, 150);
				// On levels 4 and 9 the spawner starts in state 10, which keeps it out of the
				// in-range list.
				if(Game.level == 4 || Game.level == 9) {
					actorNew.state = 10;
				}
				else {
					actorNew.state = 11;
				}
                actorNew.width = 35;
				actorNew.height = 19;
				actorNew.imageId = 43;
				actorNew.reward = 10;

				actorNew.params = new int[9];
				actorNew.params[0] = randomRange(30, 40);
				actorNew.params[1] = 0;
				actorNew.params[2] = 400;
				actorNew.params[3] = 0;
				actorNew.params[4] = 3;
				// Four child slots, -1 meaning empty.
				actorNew.params[5] = -1;
				actorNew.params[6] = -1;
				actorNew.params[7] = -1;
				actorNew.params[8] = -1;
			break;
			case 7:
				actorNew.x += randomRange(-10, 10);
                actorNew.health = pickByDifficulty(25, 38, 50);				
				actorNew.state = 11;
                actorNew.width = 17;
				actorNew.height = 39;
				actorNew.imageId = 46;
				actorNew.reward = 6;

				actorNew.params = new int[7];
				actorNew.params[0] = randomRange(10, 20);
				actorNew.params[1] = 0;
				actorNew.params[2] = 300;
				actorNew.params[3] = 4;
				actorNew.params[4] = 2;
				actorNew.params[5] = 4;
				actorNew.params[6] = randomRange(0, 40);
			break;
			// Type 3 falls through to type 2's setup keeping health 1, the value that makes update
			// leave a type 4 when it finishes.
			case 3:
				actorNew.health = 1;
			case 2:
				if(type == 2) {
					actorNew.health = 50;
				}			
                actorNew.width = 33;
				actorNew.height = 28;
				actorNew.imageId = 23;
				actorNew.reward = 10;
                actorNew.timer = 0;
				
				actorNew.params = new int[5];
				actorNew.params[0] = 0;
				actorNew.params[1] = 0;
				actorNew.params[2] = 140;
				actorNew.params[3] = 4;
				actorNew.params[4] = 4;
				actorNew.state = 10;
			break;
			case 8:
                actorNew.health = pickByDifficulty(75, 120, 150);
				actorNew.state = 11;
                actorNew.width = 37;
				actorNew.height = 26;
				actorNew.imageId = 47;
				actorNew.reward = 10;

				actorNew.params = new int[9];
				actorNew.params[0] = randomRange(20, 30);
				actorNew.params[1] = 0;
				actorNew.params[2] = 600;
				actorNew.params[3] = 1;
				actorNew.params[4] = 2;
				actorNew.params[5] = -1;
				actorNew.params[6] = -1;
				actorNew.params[7] = -1;
				actorNew.params[8] = -1;
			break;
			// params[1] starts at 1, so its contact cooldown is already running when it appears.
			case 10:
				actorNew.health = 2;
                actorNew.width = 35;
				actorNew.height = 50;
				actorNew.imageId = 30;
				actorNew.reward = 0;
                actorNew.timer = 0;
				
				actorNew.params = new int[5];
				actorNew.params[0] = 0;
				actorNew.params[1] = 1;
				actorNew.params[2] = 140;
				actorNew.params[3] = 4;
				actorNew.params[4] = 4;
				actorNew.state = 10;
			break;
			case 9:
				// Type 9 is raised 20 pixels above its cell.
				actorNew.y -= 20;

                actorNew.health = pickByDifficulty(100, 150, 200);
                actorNew.width = 28;
				actorNew.height = 72;
				actorNew.imageId = 29;
				actorNew.reward = 4;
				actorNew.params = new int[5];
				actorNew.params[0] = randomRange(40, 50);
				actorNew.params[1] = 0;
				actorNew.params[2] = 300;
				actorNew.params[3] = 6;
				actorNew.params[4] = 3;
			break;
			case 11:
                actorNew.health = pickByDifficulty(150, 220, 300);
                actorNew.width = 40;
				actorNew.height = 66;
				actorNew.imageId = 38;
				actorNew.reward = 4;
                actorNew.timer = 0;
				
				// On levels 4 and 9 type 11 starts in state 10, so it stays out of range and
				// cannot explode.
				if(Game.level != 4 && Game.level != 9) {
					actorNew.state = 11;
				}
				else {
					actorNew.state = 10;
				}
				
				actorNew.params = new int[7];
				actorNew.params[0] = 0;
				actorNew.params[1] = 0;
				actorNew.params[2] = 220;
				actorNew.params[3] = 0;
				actorNew.params[4] = 3;
				actorNew.params[5] = -1;
				actorNew.params[6] = -1;
			break;
			case 13:
			case 14:
				// Types 13 and 14 remember their last position in params[5] and params[6] to work
				// out their facing.
				if(actorNew.type == 13) {
                    actorNew.health = pickByDifficulty(40, 60, 80);
					actorNew.imageId = 40;
				}
				else {
                    actorNew.health = pickByDifficulty(20, 30, 40);
					actorNew.imageId = 40;
				}
                actorNew.width = 20;
				actorNew.height = 26;
				actorNew.reward = 12;
				actorNew.direction = 5;
				
				actorNew.params = new int[7];
				actorNew.params[0] = randomRange(30, 40);
				actorNew.params[1] = 0;
				actorNew.params[2] = 200;
				actorNew.params[3] = 0;
				actorNew.params[4] = 0;
				actorNew.params[5] = actorNew.x;
				actorNew.params[6] = actorNew.y;
			break;
			case 15:
				// Type 15 is created as a type 14 with the same stats.
				actorNew.type = 14;
                actorNew.health = pickByDifficulty(20, 30, 40);
				actorNew.imageId = 40;
                actorNew.width = 20;
				actorNew.height = 26;
				actorNew.reward = 12;
				actorNew.direction = 5;
				actorNew.params = new int[7];
				actorNew.params[0] = randomRange(30, 40);
				actorNew.params[1] = 0;
				actorNew.params[2] = 200;
				actorNew.params[3] = 0;
				actorNew.params[4] = 0;
				actorNew.params[5] = actorNew.x;
				actorNew.params[6] = actorNew.y;
			break;
			case 12:
				// Type 12 appears up to 15 pixels from the spawn point on each axis.
				actorNew.x += randomRange(-15, 15);
				actorNew.y += randomRange(-15, 15);

				if(Game.level == 9) {
                    actorNew.health = pickByDifficulty(50, 70, 90);
				}
                else
                    actorNew.health = pickByDifficulty(25, 30, 50);

				actorNew.imageId = 27;
                actorNew.width = 13;
				actorNew.height = 23;
				actorNew.reward = 10;
                actorNew.timer = randomRange(500, 2000);
				
				actorNew.params = new int[5];
				actorNew.params[0] = randomRange(30, 40);
				actorNew.params[1] = 0;
				actorNew.params[2] = 140;
				actorNew.params[3] = 0;
				actorNew.params[4] = 3;
			break;
			case 5:
                // Type 5 sits 120 pixels above its cell; bossCenterX/Y, jumpHealth and
                // bossActorIndex start from it, the index taken as actorCount, the append
                // position.
                actorNew.health = pickByDifficulty(750, 1200, 1500);
				actorNew.y -= 120;
				actorNew.imageId = -1;
				actorNew.reward = 100;
				
				actorNew.params = new int[5];
				actorNew.params[0] = 0;
				actorNew.params[1] = 0;
				actorNew.params[2] = 10000;
				actorNew.params[3] = 0;
				actorNew.params[4] = 0;
                bossCenterX = actorNew.x;
                bossCenterY = actorNew.y;
				bossActorIndex = actorCount;
                jumpHealth = actorNew.health;
		   break;
			case 16:
                // Type 16 records its slot in bossIndex and restarts its defeat counters;
                // params[5] is the first 5000 ms attack gap and params[8] the spawn overlay
                // counter.
                actorNew.health = pickByDifficulty(800, 1000, 1200);
                actorNew.imageId = -1;
				actorNew.width = 73;
                actorNew.height = 105;
				actorNew.reward = 10;
				
                actorNew.state = 11;
                actorNew.params = new int[9];
                actorNew.params[0] = 0;
                actorNew.params[1] = 0;
                actorNew.params[2] = 200;
                actorNew.params[3] = 0;
                actorNew.params[4] = 0;
                actorNew.params[5] = 5000;
                actorNew.params[6] = -1;
                actorNew.params[7] = 0;
				actorNew.params[8] = 0;
				bossIndex = actorCount;
				spawnerX = actorNew.x;
				spawnerY = actorNew.y;
                bossPhase = 0;
                bossTimer = 0;
                spiderPathIndex = 0;
		    break;
			case 17:
				// count this spawn on the type 16 actor
                if(bossIndex >= 0) {
                    actors[bossIndex].params[8]++;
				}
                actorNew.health = pickByDifficulty(30, 45, 60);
				actorNew.imageId = 35;
                actorNew.width = 16;
                actorNew.height = 32;
				actorNew.reward = 4;
                actorNew.state = 11;
								
				actorNew.params = new int[5];
				actorNew.params[0] = 0;						
				actorNew.params[1] = 0;						
				actorNew.params[2] = 200;
				actorNew.params[3] = 0;
                actorNew.params[4] = 3;
		    break;
			case 18:
                // A frame duration of 90000 ms keeps type 18 on one frame.
                actorNew.health = pickByDifficulty(50, 75, 100);
				actorNew.imageId = 34;
                actorNew.width = 16;
                actorNew.height = 32;
				actorNew.reward = 2;
								
				actorNew.params = new int[5];
				actorNew.params[0] = randomRange(30, 40);						
				actorNew.params[1] = 0;						
				actorNew.params[2] = 90000;
				actorNew.params[3] = 0;
				actorNew.params[4] = 0;
		    break;
			case 1:
                // Type 1 is moved right by a quarter of its width and also stored in enemies,
                // which has four slots.
                actorNew.width = 63;
				actorNew.height = 78;
				actorNew.x += (actorNew.width >> 1) >> 1;
				actorNew.imageId = 44;
                actorNew.health = pickByDifficulty(100, 150, 200);
				actorNew.reward = 20;
				actorNew.params = new int[12];
				actorNew.params[0] = randomRange(40, 60);
				actorNew.params[1] = 0;
				actorNew.params[2] = 140;
				actorNew.params[3] = 4;
				actorNew.params[4] = 2;
				actorNew.params[5] = actorNew.x;
				actorNew.params[6] = actorNew.y;
				actorNew.params[7] = 0;
				actorNew.params[8] = 0;
				actorNew.params[9] = 0;
				actorNew.params[10] = 0;
				actorNew.params[11] = 38;
				
				enemies[enemyCount] = actorNew;
                enemyCount++;
			break;
			// Unknown types create nothing and return 0.
			default:
				return 0;
		}
		
		if(index < 0) {
			actors[actorCount] = actorNew;
			actorCount++;
			
			return (actorCount - 1);
		}
		else {
			actors[index] = actorNew;
			
			return index;	
		}
	}


	/**
	 * Adds a pickup or scenery actor to otherActors; health holds the source cell, -1 off the map.
	 * Types 0 to 5, 12 and 14 to 16 become offerable boxes in state 0, types 6 to 11 go to state
	 * 3, which the pickup scan skips, and type 13 is the suit.
	 */
	void addPickup(int cell, byte type) {		
		//expand array, if necessary
		if(actorSlotCount >= otherActors.length) {
			Actor[] newEntities = new Actor[actorSlotCount + 5];
			System.arraycopy(otherActors, 0, newEntities, 0, otherActors.length);
			otherActors = newEntities;
		}
		
		Actor actor;
		// no cell: place it off the map
		if(cell == -1) {
			actor = new Actor(type, -500, -500, 5);
		}
		else {
			actor = new Actor(type, (cell % map.getWidth(TileMapManager.TILES)) * tileWidth, 
			                        (cell / map.getWidth(TileMapManager.TILES)) * tileHeight, 5);
		}
		actor.health = cell;
		otherActors[actorSlotCount] = actor;
		actorSlotCount++;
		
		switch(type) {
			case 2:
			case 3:
			case 4:
			case 5:
			case 12:
			case 0:
			case 1:
			case 14:
			case 15:
			case 16:					
				actor.y -= 3;
				actor.imageId = 18;
				actor.width = 15;
				actor.height = 13;
				actor.state = 0;
				// Each type 12 counts dropCount down; taking it counts back up, and exits wait for
				// 0.
				if(type == 12) {
					dropCount--;
				}
			break;
			case 6:
				actor.imageId = 57;
				actor.width = 20;
				actor.height = 26;
				actor.x -= 10;			
				actor.state = 3;
			break;
			case 7:
				actor.imageId = 59;
				actor.width = 20;
				actor.height = 26;
				actor.x -= 10;			
				actor.state = 3;			
			break;		
			case 8:
				actor.imageId = 56;
				actor.state = 3;
				actor.width = 15;
				actor.x -= 7;
				actor.height = 24;
			break;
			case 9:
				actor.imageId = 54;
				actor.width = 20;
				actor.height = 26;
				actor.x -= 10;			
				actor.state = 3;			
			break;		
			case 10:
				actor.imageId = 55;
				actor.width = 13;
				actor.height = 24;
				actor.x -= 6;
				actor.state = 3;
			break;
			case 11:
				actor.imageId = 58;
				actor.width = 15;
				actor.height = 24;
				actor.x -= 7;
				actor.state = 3;
			break;
			case 13:
				actor.imageId = 83;
				actor.width = 36;
				actor.height = 39;
				actor.x -= 10;
				actor.y -= 12;
				
				// Placing the suit sets its energy and gauge: 1500 and 1000 on most levels, half
				// that on levels 4 and 9.
				if(Game.level != 4 && Game.level != 9) {
					suitEnergy = 1500;
					suitGauge = 1000;
				}
				else {
					suitEnergy = 750;
					suitGauge = 500;
				}
				suitIndex = actorSlotCount - 1;
			break;		
			default:
			break;
		}		
	}
	
	/**
	 * Puts the player's feet at the cell's top-left pixel.
	 */
	void setCellPosition(int cellX, int cellY) {
		playerX = cellX * tileWidth;
		playerY = cellY * tileHeight;
	}

    /**
     * Draws the player: moveFacing picks the sprite row, the mirror and the status icon placement
     * for the current fireFrame, and animTimer picks the walk column; the suit uses 36 by 39
     * cells, otherwise playerWidth by playerHeight.
     */
    void drawCharacter() {
        graphics.setClip(0, 0, screenWidth, screenHeight);
        if (vitalSuit == 0) {
            graphics.setClip(playerX - cameraX - 18, playerY - cameraY - 41, 36, 42);
        } else {
            graphics.setClip(playerX - cameraX - 10, playerY - cameraY - playerHeight, playerWidth, playerHeight);
        }
        int transform = Sprite.TRANS_NONE;
        // pick the sprite row and icon offsets for the current facing
        switch (moveFacing) {
            // Opposite facings share rows, mirrored: 1 and 8 use the same row, as do 3 and 7, and
            // 4 and 6.
            case 1:
                if (vitalSuit == 0) {
                    transform = Sprite.TRANS_MIRROR;
                    srcX = 0;
                    srcY = 126;
                    if (fireFrame == 0) {
                        iconHeight = 8;
                        iconWidth = 8;
                        iconOffsetX = -4;
                        iconOffsetY = 46;
                        iconShiftX = -24;
                        iconOffset2X = 8;
                        iconOffset2Y = 42;
                        iconShift2X = -24;
                    } else if (fireFrame == 1) {
                        iconHeight = 12;
                        iconWidth = 14;
                        iconOffsetX = -6;
                        iconOffsetY = 48;
                        iconShiftX = -42;
                        iconOffset2X = 7;
                        iconOffset2Y = 45;
                        iconShift2X = -42;
                    }
                } else {
                    transform = Sprite.TRANS_MIRROR;
                    srcX = 0;
                    srcY = 78;
                    if (fireFrame == 0) {
                        iconOffsetX = 8;
                        iconOffsetY = playerHeight + 6;
                        iconShiftX = -24;
                        iconHeight = 8;
                        iconWidth = 8;
                    } else if (fireFrame == 1) {
                        iconOffsetX = 9;
                        iconOffsetY = playerHeight + 9;
                        iconShiftX = -42;
                        iconHeight = 14;
                        iconWidth = 12;
                    }
                }
                break;
            case 3:
                if (vitalSuit == 0) {
                    srcX = 0;
                    srcY = 84;
                    transform = Sprite.TRANS_MIRROR;
                    if (fireFrame == 0) {
                        iconHeight = 8;
                        iconWidth = 8;
                        iconOffsetX = 6;
                        iconOffsetY = 38;
                        iconShiftX = -32;
                        iconOffset2X = 6;
                        iconOffset2Y = 40;
                        iconShift2X = -32;
                    } else if (fireFrame == 1) {
                        iconHeight = 12;
                        iconWidth = 14;
                        iconOffsetX = 4;
                        iconOffsetY = 38;
                        iconShiftX = -56;
                        iconOffset2X = 4;
                        iconOffset2Y = 40;
                        iconShift2X = -56;
                    }
                } else {
                    srcX = 0;
                    srcY = 52;
                    transform = Sprite.TRANS_MIRROR;
                    if (fireFrame == 0) {
                        iconOffsetX = 10;
                        iconOffsetY = playerHeight - 2;
                        iconShiftX = -32;
                        iconHeight = 8;
                        iconWidth = 8;
                    } else if (fireFrame == 1) {
                        iconOffsetX = 9;
                        iconOffsetY = playerHeight - 1;
                        iconShiftX = -56;
                        iconHeight = 14;
                        iconWidth = 12;
                    }
                }
                break;
            case 0:
                if (vitalSuit == 0) {
                    srcX = 0;
                    srcY = 168;
                    if (fireFrame == 0) {
                        iconHeight = 8;
                        iconWidth = 8;
                        iconOffsetX = -9;
                        iconOffsetY = 47;
                        iconShiftX = -16;
                        iconOffset2X = 2;
                        iconOffset2Y = 47;
                        iconShift2X = -16;
                    } else if (fireFrame == 1) {
                        iconHeight = 12;
                        iconWidth = 14;
                        iconOffsetX = -8;
                        iconOffsetY = 50;
                        iconShiftX = -28;
                        iconOffset2X = 1;
                        iconOffset2Y = 50;
                        iconShift2X = -28;
                    }
                } else {
                    srcX = 0;
                    srcY = 104;
                    if (fireFrame == 0) {
                        iconOffsetX = -2;
                        iconOffsetY = playerHeight + 4;
                        iconShiftX = -16;
                        iconHeight = 8;
                        iconWidth = 8;
                    } else if (fireFrame == 1) {
                        iconOffsetX = -3;
                        iconOffsetY = playerHeight + 6;
                        iconShiftX = -28;
                        iconHeight = 14;
                        iconWidth = 12;
                    }
                }
                break;
            case 4:
                if (vitalSuit == 0) {
                    srcX = 0;
                    srcY = 42;
                    transform = Sprite.TRANS_MIRROR;
                    if (fireFrame == 0) {
                        iconHeight = 8;
                        iconWidth = 8;
                        iconOffsetX = -6;
                        iconOffsetY = 35;
                        iconShiftX = -40;
                        iconOffset2X = 5;
                        iconOffset2Y = 35;
                        iconShift2X = -40;
                    } else if (fireFrame == 1) {
                        iconHeight = 12;
                        iconWidth = 14;
                        iconOffsetX = -6;
                        iconOffsetY = 35;
                        iconShiftX = -70;
                        iconOffset2X = 5;
                        iconOffset2Y = 35;
                        iconShift2X = -70;
                    }
                } else {
                    srcX = 0;
                    srcY = 26;
                    transform = Sprite.TRANS_MIRROR;
                    if (fireFrame == 0) {
                        iconOffsetX = 8;
                        iconOffsetY = playerHeight - 10;
                        iconShiftX = -40;
                        iconHeight = 8;
                        iconWidth = 8;
                    } else if (fireFrame == 1) {
                        iconOffsetX = 8;
                        iconOffsetY = playerHeight - 10;
                        iconShiftX = -70;
                        iconHeight = 14;
                        iconWidth = 12;
                    }
                }
                break;
            case 5:
                if (vitalSuit == 0) {
                    srcX = 0;
                    srcY = 0;
                    if (fireFrame == 0) {
                        iconHeight = 8;
                        iconWidth = 8;
                        iconOffsetX = -10;
                        iconOffsetY = 35;
                        iconShiftX = -48;
                        iconOffset2X = -1;
                        iconOffset2Y = 35;
                        iconShift2X = -48;
                    } else if (fireFrame == 1) {
                        iconHeight = 12;
                        iconWidth = 14;
                        iconOffsetX = -12;
                        iconOffsetY = 35;
                        iconShiftX = -84;
                        iconOffset2X = -2;
                        iconOffset2Y = 35;
                        iconShift2X = -84;
                    }
                } else {
                    srcX = 0;
                    srcY = 0;
                    if (fireFrame == 0) {
                        iconOffsetX = -3;
                        iconOffsetY = playerHeight - 8;
                        iconShiftX = -48;
                        iconHeight = 8;
                        iconWidth = 8;
                    } else if (fireFrame == 1) {
                        iconOffsetX = -3;
                        iconOffsetY = playerHeight - 8;
                        iconShiftX = -84;
                        iconHeight = 14;
                        iconWidth = 12;
                    }
                }
                break;
            case 6:
                if (vitalSuit == 0) {
                    srcX = 0;
                    srcY = 42;
                    if (fireFrame == 0) {
                        iconHeight = 8;
                        iconWidth = 8;
                        iconOffsetX = -13;
                        iconOffsetY = 35;
                        iconShiftX = -56;
                        iconOffset2X = 0;
                        iconOffset2Y = 35;
                        iconShift2X = -56;
                    } else if (fireFrame == 1) {
                        iconHeight = 12;
                        iconWidth = 14;
                        iconOffsetX = -15;
                        iconOffsetY = 35;
                        iconShiftX = -98;
                        iconOffset2X = -7;
                        iconOffset2Y = 35;
                        iconShift2X = -98;
                    }
                } else {
                    srcX = 0;
                    srcY = 26;
                    if (fireFrame == 0) {
                        iconOffsetX = -14;
                        iconOffsetY = playerHeight - 9;
                        iconShiftX = -56;
                        iconHeight = 8;
                        iconWidth = 8;
                    } else if (fireFrame == 1) {
                        iconOffsetX = -16;
                        iconOffsetY = playerHeight - 9;
                        iconShiftX = -98;
                        iconHeight = 14;
                        iconWidth = 12;
                    }
                }
                break;
            case 7:
                if (vitalSuit == 0) {
                    srcX = 0;
                    srcY = 84;
                    if (fireFrame == 0) {
                        iconHeight = 8;
                        iconWidth = 8;
                        iconOffsetX = -12;
                        iconOffsetY = 38;
                        iconShiftX = 0;
                        iconOffset2X = -12;
                        iconOffset2Y = 40;
                        iconShift2X = 0;
                    } else if (fireFrame == 1) {
                        iconHeight = 12;
                        iconWidth = 14;
                        iconOffsetX = -16;
                        iconOffsetY = 38;
                        iconShiftX = 0;
                        iconOffset2X = -16;
                        iconOffset2Y = 40;
                        iconShift2X = 0;
                    }
                } else {
                    srcX = 0;
                    srcY = 52;
                    if (fireFrame == 0) {
                        iconOffsetX = -18;
                        iconOffsetY = playerHeight - 2;
                        iconShiftX = 0;
                        iconWidth = 8;
                        iconHeight = 8;
                    } else if (fireFrame == 1) {
                        iconOffsetX = -23;
                        iconOffsetY = playerHeight - 2;
                        iconShiftX = 0;
                        iconWidth = 14;
                        iconHeight = 12;
                    }
                }
                break;
            case 8:
                if (vitalSuit == 0) {
                    srcX = 0;
                    srcY = 126;
                    if (fireFrame == 0) {
                        iconHeight = 8;
                        iconWidth = 8;
                        iconOffsetX = -12;
                        iconOffsetY = 42;
                        iconShiftX = -8;
                        iconOffset2X = -2;
                        iconOffset2Y = 47;
                        iconShift2X = -8;
                    } else if (fireFrame == 1) {
                        iconHeight = 12;
                        iconWidth = 14;
                        iconOffsetX = -14;
                        iconOffsetY = 46;
                        iconShiftX = -14;
                        iconOffset2X = -4;
                        iconOffset2Y = 50;
                        iconShift2X = -14;
                    }
                } else {
                    srcX = 0;
                    srcY = 78;
                    if (fireFrame == 0) {
                        iconOffsetX = -15;
                        iconOffsetY = playerHeight + 6;
                        iconShiftX = -8;
                        iconWidth = 8;
                        iconHeight = 8;
                    } else if (fireFrame == 1) {
                        iconOffsetX = -16;
                        iconOffsetY = playerHeight + 9;
                        iconShiftX = -14;
                        iconWidth = 14;
                        iconHeight = 12;
                    }
                }
                break;
        }

        // draw general character
        int frameA = 4, frameB = 8;
        // Walk cycle: column 0 for the first 4 moving ticks and column 1 for the next 4 (8 each in
        // the suit), then animTimer restarts; columns are 20 pixels wide, or 36 in the suit.
        if (vitalSuit == 0) {
            frameA = 8;
            frameB = 16;
        }
        if (animTimer < frameA) {
            srcX = 0;
        } else if (animTimer < frameB) {
            if (vitalSuit == 0) {
                srcX = 36;
            } else {
                srcX = 20;
            }
        } else {
            animTimer = 0;
        }
        if (vitalSuit == 0) {
            graphics.drawRegion(getImage(81),
                    srcX, srcY, 36, 39, transform, playerX - cameraX - 18, playerY
                            - cameraY - 42, Graphics.TOP | Graphics.LEFT);
        } else {
            // With vitalGauge empty a single downed image replaces the sprite.
            if (vitalGauge <= 0) {
                graphics.setClip(playerX - cameraX - 12, playerY - cameraY - 16 , 24, 16);
                graphics.drawImage(getImage(11), playerX - cameraX
                        - 12, playerY - cameraY - 16, Graphics.TOP | Graphics.LEFT);
            } else {
                graphics.drawRegion(getImage(9), srcX, srcY,
                        playerWidth, playerHeight, transform, playerX - cameraX - 10, playerY
                                - cameraY - playerHeight, Graphics.TOP | Graphics.LEFT);
            }
        }
        // overlay effect frames
        if (hurtTimer > 1) {
            // Hurt overlays in 24 and 14 pixel cells, framed by hurtFrame and hurtMarkFrame.
            graphics.setClip(playerX - cameraX - 10, playerY - cameraY - playerHeight, 24, 24);
            graphics.drawImage(getImage(14),
                    playerX - cameraX - 10 - hurtFrame * 24, playerY - cameraY - playerHeight, Graphics.TOP | Graphics.LEFT);
            graphics.setClip(playerX - cameraX - 10, playerY - cameraY - playerHeight, 14, 11);
            graphics.drawImage(getImage(10),
                    playerX - cameraX - 10 - hurtMarkFrame * 14, playerY - cameraY - playerHeight, Graphics.TOP | Graphics.LEFT);
        }
        // draw status icons
        if (targetIndex >= 0) {
            // Status icons appear only while a target is locked; in the suit a second icon uses
            // the second offset set.
            if (fireFrame < 2) {
                graphics.setClip(playerX - cameraX + iconOffsetX, playerY
                        - cameraY - iconOffsetY, iconWidth, iconHeight);
                if (fireFrame == 0) {
                    graphics.drawImage(getImage(12), playerX - cameraX
                            + iconOffsetX + iconShiftX, playerY - cameraY - iconOffsetY, Graphics.TOP | Graphics.LEFT);
                } else {
                    graphics.drawImage(getImage(13), playerX - cameraX
                            + iconOffsetX + iconShiftX, playerY - cameraY - iconOffsetY, Graphics.TOP | Graphics.LEFT);
                }
                if (vitalSuit == 0) {
                    graphics.setClip(playerX - cameraX + iconOffset2X, playerY
                            - cameraY - iconOffset2Y, iconWidth, iconHeight);
                    if (fireFrame == 0) {
                        graphics.drawImage(getImage(12), playerX - cameraX
                                + iconOffset2X + iconShift2X, playerY - cameraY - iconOffset2Y, Graphics.TOP | Graphics.LEFT);
                    } else {
                        graphics.drawImage(getImage(13), playerX - cameraX
                                + iconOffset2X + iconShift2X, playerY - cameraY - iconOffset2Y, Graphics.TOP | Graphics.LEFT);
                    }
                }
            }
        }
    }

    /**
     * Centres the camera on a cell by backing off half the view in tiles, then clamps only the
     * right and bottom edges; with 11 columns, cell 20 gives (20 - 5) × 16 = 240. Negative values
     * are not clamped here.
     */
    void centerCamera(int x, int y) {
        int baseX = (x - (viewCols >> 1));
        int baseY = (y - (viewRows >> 1));
        cameraX = baseX * tileWidth;
        cameraY = baseY * tileHeight;
        if (map != null) {
            if ((cameraX + screenWidth) > map.getWidth(TileMapManager.PIXELS)) {
                cameraX = (map.getWidth(TileMapManager.PIXELS) - screenWidth);
            }
            if ((cameraY + screenHeight) > map.getHeight(TileMapManager.PIXELS)) {
                cameraY = (map.getHeight(TileMapManager.PIXELS) - screenHeight);
            }
        } else {
            System.out.println("please init the tilesManager first.");
        }
    }

    /**
     * Clears the whole screen with no offset.
     */
    private void resetView() {
        setOffset(0, 0);
        setClipRegion(0, 0, screenWidth, screenHeight);
        fillArea(0);
    }

    /**
     * Reads one event whenever dialogText is null, then draws the current text. A script is a
     * chain of '#' events, each a two-character code and a space followed by text up to the next
     * '#'; "#L7 Hi #EG " gives code L7 with text "Hi " and leaves "#EG " for the next read.
     */
    private void parseScript(String script) {
        // The first call adopts the message as the script; later calls continue from the
        // remainder.
        if ((scriptSource == null) && (script != null)) {
            scriptSource = script;
        }
        if (dialogText == null) {
            int position = scriptSource.indexOf("#");
            // The code runs up to the first space of the remainder and the text starts four
            // characters after '#', so codes must be exactly two characters.
            eventCode = scriptSource.substring(position + 1, scriptSource
                    .indexOf(" "));
            dialogText = scriptSource.substring(position + 4, scriptSource.length());
            int nextEventIndex = dialogText.indexOf("#");
            if (nextEventIndex >= 0) {
                scriptSource = dialogText.substring(nextEventIndex,
                        dialogText.length());
                dialogText = dialogText.substring(0, nextEventIndex);
            } else {
                // With no further '#', the remainder becomes '-', which update reads as the end of
                // the script.
                scriptSource = "-";
                clearScreen = 0;
            }
            boolean killScript = false;
            // PS pans to the cell "x,y" given in the text at speed 10; PE pans back to the player.
            if (eventCode.equals("PS")) {
                playerScreenX = Integer.parseInt(dialogText.substring(0, dialogText
                        .indexOf(","))) * tileWidth;
                playerScreenY = Integer.parseInt(dialogText.substring(dialogText
                        .indexOf(",") + 1)) * tileHeight;
                cameraSpeed = 10;
            } else if (eventCode.equals("PE")) {
                playerScreenX = playerX;
                playerScreenY = playerY;
            } else if (eventCode.equals("EG")) {
                // EG opens game over when the gauge is empty, and the end screen 10 otherwise.
                if (vitalGauge <= 0) {
                    state = 9;
                } else {
                    state = 10;
                }
            } else if (eventCode.equals("QM")) {
                // QM ends the script at once and moves the player 20 pixels down off the text
                // tile; the text is marked shown only when no type 12 pickups are outstanding.
                killScript = true;
                playerY += 20;
                if (dropCount == 0) {
                    mapText[currentTextIndex] = "-" + mapText[currentTextIndex];
                }
            } else if (eventCode.equals("KM")) {
                // KM marks the current text as shown, and also the one whose index follows the
                // first character of the event text.
                mapText[currentTextIndex] = "-" + mapText[currentTextIndex];
                int tndex = Integer.parseInt(dialogText.substring(1));
                mapText[tndex] = "-" + mapText[tndex];
                killScript = true;
            } else if (eventCode.startsWith("B")) {
                // A code starting with B loses the B, and its text loses its first character.
                eventCode = eventCode.substring(1);
                dialogText = dialogText.substring((1), dialogText.length());
            } else if (eventCode.equals("NS")) {
                // NS moves to the next stage, unlocks it, saves the settings and starts loading.
                System.err.println("in NS");
                Game.level++;
                if (Game.stagesUnlocked < Game.level) {
                    Game.stagesUnlocked = Game.level;
                }
                Game.saveSettings();
                mapLoaded = false;
                menuSelection = 0;
                Game.state = Game.STATE_PLAY;
                state = 0;
            }
            // script end action
            if (killScript) {
                scriptSource = null;
                cameraSpeed = 4;
                state = 6;
                message = null;
                dialogText = null;
                clearScreen = 0;
            }
        }
        avatarImage = null;
        // The code's second character picks one of seven speaker portraits; any other character
        // leaves no portrait, so no panel is drawn.
        if (eventCode.charAt(1) == '1') {
            avatarImage = getImage(3);
        } else if (eventCode.charAt(1) == '2') {
            avatarImage = getImage(6);
        } else if (eventCode.charAt(1) == '3') {
            avatarImage = getImage(2);
        } else if (eventCode.charAt(1) == '4') {
            avatarImage = getImage(0);
        } else if (eventCode.charAt(1) == '5') {
            avatarImage = getImage(1);
        } else if (eventCode.charAt(1) == '6') {
            avatarImage = getImage(5);
        } else if (eventCode.charAt(1) == '7') {
            avatarImage = getImage(4);
        }
        //decide position
        boolean left = false;
        if (avatarImage != null) {
            graphics.setClip(0, 0, screenWidth, screenHeight);
            graphics.setColor(0x333333);
            graphics.fillRect(0, panelY, screenWidth, panelHeight);
            // Codes starting with L put the portrait on the left and the text to its right; others
            // mirror the layout.
            if (eventCode.startsWith("L")) {
                drawImage(avatarImage, 4, menuY, (byte) (Graphics.TOP | Graphics.LEFT));
                drawImage(getImage(8), screenWidth - 10, panelHeight + panelY - 10, (byte) (Graphics.TOP
                        | Graphics.LEFT));
                setClipRegion(textX + 8, menuY, screenWidth -
                        (textX + 12), panelHeight);
                drawString(dialogText, textX + 8, menuY, Graphics.TOP
                        | Graphics.LEFT);
            } else {
                drawImage(avatarImage, screenWidth - 4,
                        menuY, (byte) (Graphics.RIGHT | Graphics.TOP));
                setClipRegion(4, menuY, screenWidth - (textX + 12), panelHeight);
                drawImage(getImage(8),
                        screenWidth - 74, panelHeight + panelY - 10,
                        (byte) (Graphics.TOP | Graphics.LEFT));
                drawString(dialogText, 4, menuY, Graphics.TOP | Graphics.LEFT);
            }
        }
    }

    /**
     * Starts a 60-pixel burst centred on (x, y) in the first slot whose timer is at least 4; the
     * -320 start delays the first frame change by 420 ms of elapsed time. With no free slot
     * nothing is spawned.
     */
    void spawnParticle(int x, int y) {
        for (int i = 0; i < particleTimers.length; i++) {
            if (particleTimers[i] >= 4) {
                particleTimers[i] = -320;
                particleX[i] = x - 30;
                particleY[i] = y - 30;
                particleFrames[i] = 0;
                break;
            }
        }
    }

    /**
     * Starts a 40 by 60 effect 20 pixels up and left of (x, y) in the first slot whose timer is at
     * least 4; the -30 start delays the first frame step by 130 ms. It also turns on drawing of
     * this layer.
     */
    void spawnAt(int x, int y) {
        needsRedraw = true;
        int counter = 0;
        for (; counter < missiles.length; ++counter) {
            if (missiles[counter] < 4) {
                continue;
            }

            missiles[counter] = -30;
            missileX[counter] = x -= 20;
            missileY[counter] = y -= 20;
            missileFrame[counter] = 0;
            break;
        }
    }

    /**
     * Clears flag bit 4: setting it and then masking it out leaves the other bits as they were.
     */
    protected void onReset() {
        setFlags((getFlags() | 4) & ~4);
    }

    /**
     * True when two circles overlap, compared as squared distances to avoid a square root: centres
     * 30 pixels apart with radii 20 and 15 overlap, since 900 < 1225.
     */
    private boolean circleHit(int x, int y, int r1, int v, int w, int r2) {
        return (x - v) * (x - v) + (y - w) * (y - w) < (r1 + r2) * (r1 + r2);
    }

    /**
     * Returns an int from min to max inclusive; randomRange(-1, 1) takes the remainder modulo 3
     * and shifts it to -1, 0 or 1.
     */
    private int randomRange(int min, int max) {
        return Math.abs(random.nextInt()) % (max - (min - 1)) + min;
    }

    /**
     * Maps the vector between two points onto eight codes (0 up, 1 up-right, 3 right, 4
     * down-right, 5 down, 6 down-left, 7 left, 8 up-left). An axis wins when it exceeds the other
     * by more than half the other's length, otherwise the diagonal is returned: (6, -8) gives 1
     * and (10, -2) gives 3.
     */
    byte directionOf(int x1, int y1, int x2, int y2) {
        int dx = x2 - x1;
        int dy = y2 - y1;
        int absDx = Math.abs(dx);
        int absDy = Math.abs(dy);
        int halfDx = absDx >> 1;
        int halfDy = absDy >> 1;

        // up-right
        if (dx >= 0 && dy < 0) {
            if (absDx < absDy && absDy - absDx > halfDx) {
                return 0;
            } else if (absDx > absDy && absDx - absDy > halfDy) {
                return 3;
            }
            return 1;
        }

        // down-right
        if (dx >= 0 && dy > 0) {
            if (absDx < absDy && absDy - absDx > halfDx) {
                return 5;
            } else if (absDx > absDy && absDx - absDy > halfDy) {
                return 3;
            }
            return 4;
        }

        // down-left
        if (dx < 0 && dy >= 0) {
            if (absDx < absDy && absDy - absDx > halfDx) {
                return 5;
            } else if (absDx > absDy && absDx - absDy > halfDy) {
                return 7;
            }
            return 6;
        }

        // up-left
        if (dx < 0 && dy < 0) {
            if (absDx < absDy && absDy - absDx > halfDx) {
                return 0;
            } else if (absDx > absDy && absDx - absDy > halfDy) {
                return 7;
            }
            return 8;
        }

        // Vectors the branches above do not cover, such as two equal points, default to 5.
        return 5;
    }

    /**
     * Draws a decimal string from a strip of 5-pixel digit cells, one glyph every 6 pixels; any
     * other character repeats the previous digit, or 0 at the start.
     */
    void drawDigits(String text, int x, int y) {
        int digit = 0;
        for (int index = 0; index < text.length(); ++index) {
            char ch = text.charAt(index);
            if (ch == '0')
                digit = 0;
            else if (ch == '1')
                digit = 1;
            else if (ch == '2')
                digit = 2;
            else if (ch == '3')
                digit = 3;
            else if (ch == '4')
                digit = 4;
            else if (ch == '5')
                digit = 5;
            else if (ch == '6')
                digit = 6;
            else if (ch == '7')
                digit = 7;
            else if (ch == '8')
                digit = 8;
            else if (ch == '9') {
                digit = 9;
            }

            graphics.setClip(x + index * 6, y, 5, 9);
            graphics.drawImage(getImage(66), x - digit * 5 + index * 6, y, Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * Strict point-in-rectangle test: points on an edge count as outside.
     */
    boolean inRect(int x, int y, int rx, int ry, int rw, int rh) {
        return x > rx && x < rx + rw && y > ry && y < ry + rh;
    }

    /**
     * Squared distance from the player's feet to the actor's position; negating both factors does
     * not change the product, and callers only compare the values.
     */
    int distanceSq(Actor actor) {
        return (actor.x - playerX) * -1 * ((actor.x - playerX) * -1)
                + (actor.y - playerY) * -1 * ((actor.y - playerY) * -1);
    }

    // A* search over the tile grid; on success the path (tile centres in pixels) is handed to the actor.
    void findPath(int startX, int startY, int endX, int endY, int actorIndex) {
        // The old path is cleared first, so a failed search leaves the actor without one.
        actors[actorIndex].clearPath();
        int nodeCount = 0;
        int cols = map.getWidth(TileMapManager.TILES);
        int rows = map.getHeight(TileMapManager.TILES);
        int startCellX = startX / tileWidth;
        int startCellY = startY / tileHeight;
        int goalCellX = endX / tileWidth;
        int goalCellY = endY / tileHeight;
        // cellState is allocated fresh on each call, so every cell starts unseen; node 0 is the
        // start cell and heap begins with it alone.
        heap = new int[cols * rows];
        cellState = new int[cols + 1][rows + 1];
        int heapCount = 1;
        heap[0] = 0;
        cellX[0] = startCellX;
        cellY[0] = startCellY;
        int iterations = 0;
        int result;
        while (true) {
            // The front node becomes the current cell and is closed, and the array shift removes
            // it from the list.
            int curX = cellX[heap[0]];
            int curY = cellY[heap[0]];
            cellState[curX][curY] = 10;
            System.arraycopy(heap, 1, heap, 0, heapCount);
            heapCount--;
            // The eight neighbours inside the map that are neither closed nor blocking are
            // considered.
            for (int nx = curX - 1; nx <= curX + 1; nx++) {
                for (int ny = curY - 1; ny <= curY + 1; ny++) {
                    if (ny >= 0 && ny < rows && nx >= 0 && nx < cols
                            && cellState[nx][ny] != 10
                            && !map.hasProperty(map.tileFlags[map.getTileAt(nx, ny)], blockMask)) {
                        if (cellState[nx][ny] != -1) {
                            nodeCount++;
                            int slot = heapCount + 1;
                            heap[slot] = nodeCount;
                            cellX[nodeCount] = nx;
                            cellY[nodeCount] = ny;
                            int step;
                            // A diagonal step costs 14 and a straight one 10, close to 10√2
                            // against 10; the estimate is 10 × the Manhattan distance, so a cell
                            // two columns and one row from the goal gets 30.
                            if (Math.abs(nx - curX) == 1 && Math.abs(ny - curY) == 1) {
                                step = 14;
                            } else {
                                step = 10;
                            }
                            cellWalk[nx][ny] = cellWalk[curX][curY] + step;
                            cellEstimate[heap[slot]] = 10 * (Math.abs(nx - goalCellX)
                                    + Math.abs(ny - goalCellY));
                            cellCost[heap[slot]] = cellWalk[nx][ny] + cellEstimate[heap[slot]];
                            parentX[nx][ny] = curX;
                            parentY[nx][ny] = curY;
                            // The new node moves toward the front while its cost is no greater
                            // than that of the entry at half its index.
                            for (; slot >= 1
                                    && cellCost[heap[slot]] <= cellCost[heap[slot >> 1]]; slot >>= 1) {
                                int tmp = heap[slot >> 1];
                                heap[slot >> 1] = heap[slot];
                                heap[slot] = tmp;
                            }
                            heapCount++;
                            cellState[nx][ny] = -1;
                        } else {
                            // An open cell reached more cheaply through the current cell takes it
                            // as parent; its list entry is found by a scan, its cost updated and
                            // moved forward.
                            int step;
                            if (Math.abs(nx - curX) == 1 && Math.abs(ny - curY) == 1) {
                                step = 14;
                            } else {
                                step = 10;
                            }
                            int candidate = cellWalk[curX][curY] + step;
                            if (candidate < cellWalk[nx][ny]) {
                                parentX[nx][ny] = curX;
                                parentY[nx][ny] = curY;
                                cellWalk[nx][ny] = candidate;
                                for (int k = 1; k <= heapCount; k++) {
                                    if (cellX[heap[k]] == nx && cellY[heap[k]] == ny) {
                                        cellCost[heap[k]] = cellWalk[nx][ny]
                                                + cellEstimate[heap[k]];
                                        for (int j = k; j != 1
                                                && cellCost[heap[j]] < cellCost[heap[j >> 1]]; j >>= 1) {
                                            int tmp = heap[j >> 1];
                                            heap[j >> 1] = heap[j];
                                            heap[j] = tmp;
                                        }
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // The search stops without a path when the open list is empty, and with one as soon as
            // the goal cell is opened.
            if (heapCount <= 0 || iterations > 20) {
                result = 2;
                break;
            }
            if (cellState[goalCellX][goalCellY] == -1) {
                result = 1;
                break;
            }
        }
        // Walks the parents from the goal back to the start twice: once to count the steps, once
        // to write the points in start-to-goal order, leaving out the start cell. With 16-pixel
        // tiles, cell (3, 2) becomes the point (56, 40).
        if (result == 1) {
            int px = goalCellX;
            int py = goalCellY;
            int length = 0;
            do {
                int nextX = parentX[px][py];
                py = parentY[px][py];
                px = nextX;
                length++;
            } while (px != startCellX || py != startCellY);
            pathPoints = new int[length << 1];
            int cx = goalCellX;
            int cy = goalCellY;
            int idx = length * 2;
            int halfW = tileWidth >> 1;
            int halfH = tileHeight >> 1;
            do {
                idx -= 2;
                pathPoints[idx] = cx * tileWidth + halfW;
                pathPoints[idx + 1] = cy * tileHeight + halfH;
                int prev = parentX[cx][cy];
                cy = parentY[cx][cy];
                cx = prev;
            } while (cx != startCellX || cy != startCellY);
            actors[actorIndex].setPath(pathPoints);
        }
    }

    public synchronized void resume() {
        super.resume();
    }

    /**
     * Pausing during play opens the pause menu; the music stops in every state.
     */
    public synchronized void pause() {
        if (state == 6)
            state = 1;
        stopTrack();
    }

    /**
     * Skips the call when sound is off (the mission-clear track still plays) or when this track is
     * already current; otherwise it records the track and starts it.
     */
    private void playTrack(int index, int decodeMode, int loopCount) {
        if ((Game.soundSetting != 1 && index != missionClearTrack) || currentTrack == index) {
            return;
        }
        currentTrack = index;
        playMusic(tracks[index], loopCount, decodeMode);
    }

    /**
     * Clearing currentTrack lets the next playTrack call start music again.
     */
    private void stopTrack() {
        stopMusic();
        currentTrack = -1;
    }

    /**
     * Loads the chosen language's 92 texts: all.txt holds the five language names, then 92 strings
     * per language, so language 2 starts after 5 + 184 strings. A failure is printed and leaves
     * the rest null.
     */
    private void loadText() {
        Game.texts = new String[92];
        int skip = Game.textOffset * 92 + 5;

        DataInputStream stream = null;
        try {
            stream = new DataInputStream(getClass().getResourceAsStream("all.txt"));
            for (int index = 0; index < skip; ++index) {
                stream.readUTF();
            }

            for (int index = 0; index < 92; ++index) {
                Game.texts[index] = stream.readUTF();
            }

            stream.close();
            stream = null;
        } catch (Throwable ex) {
            System.out.println(new StringBuffer().append("loading text ").append(ex).toString());
        } finally {
            try {
                if (stream != null) stream.close();
            } catch (Exception e) {
            }
        }
    }


    /**
     * Drops the per-level arrays and requests a collection; the next level load rebuilds all of
     * them.
     */
    protected void releaseArrays() {
        if (effectPosX != null)
            effectPosX = null;
        if (effectPosY != null)
            effectPosY = null;
        if (effectReward != null)
            effectReward = null;
        if (effectTimer != null)
            effectTimer = null;
        if (reachable != null)
            reachable = null;
        if (actors != null)
            actors = null;
        if (otherActors != null)
            otherActors = null;
        if (enemies != null)
            enemies = null;
        if (buffer != null)
            buffer = null;
        if (nearbyActorIndices != null)
            nearbyActorIndices = null;
        if (parentX != null)
            parentX = null;
        if (parentY != null)
            parentY = null;
        if (mapText != null)
            mapText = null;
        if (cellX != null)
            cellX = null;
        if (cellY != null)
            cellY = null;
        if (cellCost != null)
            cellCost = null;
        if (cellEstimate != null)
            cellEstimate = null;
        if (cellWalk != null)
            cellWalk = null;
        System.gc();
    }

}
