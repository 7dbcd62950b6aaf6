import com.sellevan.microedition.game.GameView;
import java.io.DataInputStream;
import javax.microedition.lcdui.Image;

public class GameScreen extends GameView {
    final byte DIR_UP;
    final byte DIR_DOWN;
    final byte DIR_LEFT;
    final byte DIR_UP_LEFT;
    final byte DIR_UP_RIGHT;
    final byte DIR_RIGHT;
    final byte DIR_DOWN_LEFT;
    final byte DIR_DOWN_RIGHT;
    final byte SLOT_PRIMARY;
    final byte SLOT_SECONDARY;
    final byte SLOT_SPECIAL;
    byte state;
    int attackCooldown;
    private boolean mapLoaded;
    TileMapManager map;
    int blockMask;
    int textTileFlag;
    int actorTileFlag;
    int exitTileFlag;
    int triggerTileFlag;
    Actor[] actors;
    Actor[] actors2;
    String[] mapText;
    boolean reloadMap;
    boolean textTriggered;
    int menuCursor;
    private static final int[] TEXT_OFFSETS = {0, 10, 14, 24, 25, 28, 34, 40, 43, 92};
    public int spawnDelay;
    int baseLayerA;
    int baseLayerB;
    int alternateLayer;
    int cameraLayer;
    int spawnLayer;
    int bossLimit;
    Actor[] enemies;
    int coinCount2;
    boolean bossFreeze;
    boolean bossDefeated;
    int scrollOffset;
    int choice;
    boolean finished;
    String[] menuItems;
    private int logoTimer;
    private int logoPhase;
    private String nextScreenName;
    private int menuSelection;
    int menuCount;
    private int confirmToggle;
    int loadTimer;
    int dropCount;
    Image backgroundImage;
    int actorCount;
    int nearbyActorCount;
    int[] nearbyActorIndices;
    int[] lastTileData;
    int[] tileCache;
    int targetIndex;
    int activeIndex;
    final byte SLOT_EXTRA;
    int bossIndex;
    int bossX;
    int bossY;
    int bossPhase;
    int bossMode;
    int spawnSequence;
    int[] spiderPath;
    int spiderPathIndex;
    int[] lastExplosionPos;
    int bossTimer;
    int bossCenterX;
    int bossCenterY;
    int bossMoveTimer;
    int bossStep;
    int bossFlag;
    int bossTimer2;
    int bossHits;
    int bossStage;
    int bossActorIndex;
    int bobOffset;
    int enemySpawnCount;
    int[] explosionOffsets;
    int explosionOffsetIndex;
    int jumpHealth;
    int jumpTargetX;
    int jumpTargetY;
    int jumpThreshold;
    int actorSlotCount;
    byte cursorMode;
    Actor player;
    int spriteWidth;
    int spriteHeight;
    int effectCount;
    int[] effectX2;
    int[] effectY2;
    int[] effectTimer;
    boolean[] closed;
    int[] effectReward;
    byte dialogSize;
    int offsetX2;
    int offsetY2;
    int playerHalfWidth;
    int playerHeight;
    int moveSpeed;
    int attackRange;
    boolean stunned;
    byte facing;
    int limitHigh;
    int limitLow;
    int coinCount;
    int keyCount;
    int lastPickupIndex;
    byte lastEnemySkill;
    byte lastEnemySkillCharges;
    int altGauge;
    int altAmmo;
    int secondaryTimer;
    int mapStartX;
    int mapStartY;
    int bombFrame;
    int eventSubState;
    byte moveFacing;
    int animTimer;
    boolean moved;
    int frameTimerA;
    int animFrameA;
    byte attackMode;
    int attackTimer;
    boolean targetLocked;
    byte selectedSkill;
    int messageTimer;
    int secondaryLevel;
    boolean skillQueued;
    int frameTimerB;
    int animFrameB;
    int effectTargetX;
    int effectTargetY;
    int flashTimer;
    int flashFrame;
    int explosionFrame;
    int effectX;
    int effectY;
    int effectIndex;
    int grenadeCount;
    boolean punchQueued;
    private int cameraX;
    private int cameraY;
    private int cameraSpeed;
    private int playerScreenX;
    private int playerScreenY;
    private int combatFlag;
    private boolean inPlayState;
    int currentTextIndex;
    String message;
    int textPage;
    String spareStringA;
    String dialogText;
    String scriptSource;
    String eventCode;
    int[] levelTimers;
    int[] levelCounts;
    int[] missiles;
    int[] missileFrame;
    private int tileWidth;
    private int tileHeight;
    private Image tileImage;
    private byte[] buffer;
    int[] cellX;
    int[] cellY;
    int[][] cellDistance;
    int[][] cellPrev;
    int[] cellCost;
    int[][] cellWalk;
    int[] cellVisited;

    protected void update() {
        setFlags(1 | getFlags());
        switch (this.state) {
            case 0: {
                if (!this.mapLoaded) {
                    if (this.loadTimer < 3000) {
                        this.loadTimer += getElapsedTime();
                    } else {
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
                        this.loadTimer = 0;
                        this.map = new TileMapManager(screenWidth, screenHeight, this.tileWidth, this.tileHeight);
                        this.blockMask = this.map.registerProperty(0);
                        this.textTileFlag = this.map.registerProperty(1);
                        this.actorTileFlag = this.map.registerProperty(1);
                        this.exitTileFlag = this.map.registerProperty(4);
                        this.triggerTileFlag = this.map.registerProperty(1);
                        System.err.println(new StringBuffer().append("INIT MAP VARIABLES: ").append(Runtime.getRuntime().freeMemory()).toString());
                        System.out.println(new StringBuffer().append("Difficulty= ").append(Game.difficulty).toString());
                        loadSetOfImages2(new ResourceTable().imageGroups[Game.level], "img", 91, 87056);
                        System.err.println(new StringBuffer().append("0 Memory Left: ").append(Runtime.getRuntime().freeMemory()).toString());
                        LevelData levelData = new LevelData();
                        if (Game.level == 4) {
                            this.spawnDelay = pickByDifficulty(6000, 4000, 2000);
                        } else {
                            this.spawnDelay = pickByDifficulty(8000, 6000, 4000);
                        }
                        System.err.println(new StringBuffer().append("0.5 Memory Left: ").append(Runtime.getRuntime().freeMemory()).toString());
                        this.altAmmo = pickByDifficulty(800, 600, 400);
                        this.altGauge = 100;
                        this.moveFacing = 0;
                        this.dialogSize = -1;
                        this.secondaryLevel = 0;
                        this.grenadeCount = 0;
                        this.selectedSkill = -1;
                        this.limitHigh = 0;
                        this.limitLow = 0;
                        this.coinCount = 0;
                        this.keyCount = 0;
                        this.lastPickupIndex = -1;
                        this.lastEnemySkill = -1;
                        this.lastEnemySkillCharges = 0;
                        this.secondaryTimer = 0;
                        this.mapStartX = 0;
                        this.mapStartY = 0;
                        this.bombFrame = 0;
                        this.eventSubState = 0;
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
                        this.actors = new Actor[10];
                        this.actors2 = new Actor[10];
                        this.actorCount = 0;
                        this.actorSlotCount = 0;
                        this.mapText = null;
                        this.currentTextIndex = 0;
                        this.message = null;
                        this.textPage = 0;
                        this.spareStringA = null;
                        this.dialogText = null;
                        this.scriptSource = null;
                        this.eventCode = null;
                        this.effectX2 = null;
                        this.effectY2 = null;
                        this.effectReward = null;
                        this.effectTimer = null;
                        this.closed = null;
                        this.enemies = null;
                        System.gc();
                        this.effectX2 = new int[20];
                        this.effectY2 = new int[20];
                        this.effectReward = new int[20];
                        this.effectTimer = new int[20];
                        this.closed = new boolean[20];
                        this.textTriggered = false;
                        this.bossFreeze = false;
                        this.bossDefeated = false;
                        this.enemies = new Actor[4];
                        this.coinCount2 = 0;
                        this.bossIndex = -1;
                        this.bossX = 0;
                        this.bossY = 0;
                        this.bossMode = 1;
                        this.spawnSequence = 1;
                        this.bossActorIndex = -1;
                        this.map.loadTileset(16, 16, getImage2(ResourceTable.tilesetImages[Game.level - 1]));
                        System.out.println("loaded: image and tiles");
                        int[] mapData = levelData.levels[Game.level - 1];
                        this.map.initTileTypes(mapData[2], mapData[3]);
                        System.out.println(new StringBuffer().append("max:").append(mapData[2]).append(" col:").append(mapData[3]).toString());
                        System.err.println(new StringBuffer().append("1 Memory Left: ").append(Runtime.getRuntime().freeMemory()).toString());
                        // each tile definition: id, type, then one byte per property the type carries
                        int dataLength = 0;
                        int pos = 4;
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
                            if (this.map.hasProperty(mapData[pos + 1], this.triggerTileFlag)) {
                                ++dataLength;
                            }
                            byte[] data = new byte[dataLength];
                            for (int i = 0; i < dataLength; ++i) {
                                data[i] = (byte) mapData[pos + 2 + i];
                            }
                            this.map.defineTile((byte) mapData[pos], mapData[pos + 1], data);
                            pos += 2 + dataLength;
                        }
                        System.out.println("tiles defined");
                        System.gc();
                        System.err.println(new StringBuffer().append("2 Memory Left: ").append(Runtime.getRuntime().freeMemory()).toString());
                        System.out.println("loaded: creating arrays");
                        byte[] buffer = null;
                        try {
                            DataInputStream inputStream = new DataInputStream(this.getClass().getResourceAsStream(new StringBuffer().append("/s").append(Game.level).append("Map.bin").toString()));
                            int length = inputStream.readInt();
                            buffer = new byte[length];
                            for (int i = 0; i < length; ++i) {
                                buffer[i] = inputStream.readByte();
                            }
                            inputStream = null;
                        }
                        catch (Exception e) {
                            System.out.println(new StringBuffer().append("loading map array").append(e).toString());
                        }
                        int layerWidth = 0;
                        int layerHeight = 0;
                        int offset = 0;
                        while (offset < buffer.length) {
                            layerWidth = buffer[offset];
                            if (layerWidth < 0) {
                                layerWidth = 256 + layerWidth;
                            }
                            layerHeight = buffer[offset + 1];
                            if (layerHeight < 0) {
                                layerHeight = 256 + layerHeight;
                            }
                            byte[] layer = new byte[layerWidth * layerHeight];
                            System.arraycopy(buffer, offset + 2, layer, 0, layer.length);
                            this.map.addLayer(layerWidth, layerHeight, layer);
                            offset += layer.length + 2;
                        }
                        buffer = null;
                        System.gc();
                        System.err.println(new StringBuffer().append("Memory Left: ").append(Runtime.getRuntime().freeMemory()).toString());
                        System.out.println("loaded: created map arrays");
                        this.mapStartX = mapData[0];
                        this.mapStartY = mapData[1];
                        this.setCellPosition(mapData[0], mapData[1]);
                        this.centerCamera(mapData[0], mapData[1]);
                        mapData = null;
                        this.dropCount = 0;
                        System.err.println(new StringBuffer().append("3 Memory Left: ").append(Runtime.getRuntime().freeMemory()).toString());
                        this.enemies = new Actor[4];
                        this.coinCount2 = 0;
                        this.actorCount = 0;
                        this.buffer = this.map.getCells();
                        for (int cell = 0; cell < this.buffer.length; ++cell) {
                            if (this.map.tileHasProperty(this.buffer[cell], this.actorTileFlag)) {
                                this.addEntityAtCell(cell, this.map.getTileData((int) this.buffer[cell], this.actorTileFlag)[0]);
                            }
                            if (this.map.tileHasProperty(this.buffer[cell], this.triggerTileFlag)) {
                                this.addPickup(cell, this.map.getTileData((int) this.buffer[cell], this.triggerTileFlag)[0]);
                            }
                        }
                        System.err.println(new StringBuffer().append("4 Memory Left: ").append(Runtime.getRuntime().freeMemory()).toString());
                        this.nearbyActorIndices = new int[this.actorCount];
                        int textStart = TEXT_OFFSETS[Game.level - 1];
                        int textCount = TEXT_OFFSETS[Game.level] - textStart;
                        this.mapText = new String[textCount];
                        int textIdx = 0;
                        for (int idx = textStart; idx < textStart + textCount; ++idx) {
                            this.mapText[textIdx] = Game.texts[idx];
                            ++textIdx;
                        }
                        System.out.println("loading text");
                        for (int i = 0; i < this.mapText.length; ++i) {
                            if (this.mapText[i].startsWith("-")) {
                                this.mapText[i] = this.mapText[i].substring(1);
                            }
                        }
                        System.out.println("text loaded");
                        System.err.println(new StringBuffer().append("5 Memory Left: ").append(Runtime.getRuntime().freeMemory()).toString());
                        int colCount = this.map.getWidth(TileMapManager.TILES);
                        int rowCount = this.map.getHeight(TileMapManager.TILES);
                        int cellCount = colCount * rowCount;
                        this.cellX = new int[cellCount];
                        this.cellY = new int[cellCount];
                        this.cellCost = new int[cellCount];
                        this.cellVisited = new int[cellCount];
                        this.cellWalk = new int[colCount + 1][rowCount + 1];
                        System.err.println(new StringBuffer().append("6 Memory Left: ").append(Runtime.getRuntime().freeMemory()).toString());
                        this.cellDistance = new int[colCount + 1][rowCount + 1];
                        this.cellPrev = new int[colCount + 1][rowCount + 1];
                        this.mapLoaded = true;
                        this.textTriggered = false;
                        if (Game.level != 4 && Game.level != 9) {
                            this.spawnLayer = this.baseLayerA;
                        } else {
                            this.spawnLayer = this.baseLayerB;
                        }
                        System.err.println(new StringBuffer().append("7 Memory Left: ").append(Runtime.getRuntime().freeMemory()).toString());
                        this.state = 6;
                    }
                } else {
                    if (this.isKeyPressed(704659472)) {
                        this.state = 13;
                        this.menuSelection = 0;
                        this.mapLoaded = false;
                        loadSetOfImages2(new ResourceTable().imageGroups[0], "img", 91, 87056);
                        System.err.println(new StringBuffer().append("Memory Left: ").append(Runtime.getRuntime().freeMemory()).toString());
                        return;
                    }
                }
                return;
            }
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
                    if (this.menuCursor == 3) {
                        this.reset2();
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
                        loadSetOfImages2(new ResourceTable().imageGroups[0], "img", 91, 87056);
                    }
                    else if (this.menuCursor == 1) {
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
                        this.state = 19;
                        this.scrollOffset = 0;
                        this.finished = false;
                    }
                    else {
                        this.state = 6;
                    }
                }
                if (this.isKeyPressed(335544320)) {
                    this.state = 6;
                    return;
                }
                return;
            }
            case 6: {
                this.showMessage(this.spawnLayer, 0, -1);
                for (int i = 0; i < this.levelTimers.length; ++i) {
                    if (this.levelCounts[i] < 10) {
                        this.levelTimers[i] += getElapsedTime();
                        if (this.levelTimers[i] > 100) {
                            this.levelTimers[i] -= 100;
                            ++this.levelCounts[i];
                        }
                    }
                }
                for (int i = 0; i < this.missiles.length; ++i) {
                    if (this.missileFrame[i] < 10) {
                        this.missiles[i] += getElapsedTime();
                        if (this.missiles[i] > 100) {
                            this.missiles[i] -= 100;
                            ++this.missileFrame[i];
                        }
                    }
                }
                if (this.isKeyPressed(134217728)) {
                    this.state = 1;
                    this.reset2();
                }
                if (this.isKeyRepeated(1) || this.isKeyRepeated(2048)) {
                    this.offsetY2 -= this.moveSpeed;
                    if (this.offsetY2 < 0) {
                        this.offsetY2 = 0;
                    }
                    this.moveFacing = 0;
                    this.moved = true;
                    this.facing = 0;
                }
                if (this.isKeyRepeated(2) || this.isKeyRepeated(131072)) {
                    this.offsetY2 += this.moveSpeed;
                    if (this.offsetY2 > this.map.getHeight(TileMapManager.PIXELS)) {
                        this.offsetY2 = this.map.getHeight(TileMapManager.PIXELS) - 3;
                    }
                    this.moveFacing = 5;
                    this.moved = true;
                }
                if (this.isKeyRepeated(4) || this.isKeyRepeated(8192)) {
                    this.offsetX2 -= this.moveSpeed;
                    if (this.offsetX2 < 0) {
                        this.offsetX2 = 0;
                    }
                    this.moveFacing = 7;
                    this.moved = true;
                }
                if (this.isKeyRepeated(8) || this.isKeyRepeated(32768)) {
                    this.offsetX2 += this.moveSpeed;
                    if (this.offsetX2 > this.map.getWidth(TileMapManager.PIXELS)) {
                        this.offsetX2 = this.map.getWidth(TileMapManager.PIXELS) - 1;
                    }
                    this.moveFacing = 3;
                    this.moved = true;
                }
                if (this.moved) {
                    ++this.animTimer;
                    this.moved = false;
                }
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
                            actor.state = 2;
                            if (this.targetIndex >= 0) {
                                this.targetIndex = this.activeIndex;
                            }
                            this.attackCooldown = 10;
                            break;
                        }
                    }
                }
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
                            actor.state = 2;
                            if (this.targetIndex >= 0) {
                                this.targetIndex = this.activeIndex;
                            }
                            this.attackCooldown = 10;
                            break;
                        }
                    }
                }
                if (this.isKeyPressed(262144)) {
                    if (this.activeIndex >= 0 && this.targetIndex >= 0) {
                        this.targetLocked = true;
                    }
                    if (this.dialogSize == 0) {
                        if (this.lastEnemySkill != -1 && this.activeIndex >= 0 && this.lastEnemySkillCharges > 0) {
                            this.skillQueued = true;
                        }
                    }
                    else if (this.selectedSkill != -1 && this.selectedSkill != -1 && this.activeIndex >= 0 && this.secondaryLevel > 0) {
                        this.skillQueued = true;
                    }
                }
                if (this.isKeyPressed(65536)) {
                    if (this.activeIndex >= 0 && this.targetIndex >= 0) {
                        this.targetLocked = true;
                    }
                    if (this.grenadeCount > 0 && this.activeIndex >= 0) {
                        this.punchQueued = true;
                        --this.grenadeCount;
                    }
                }
                if (this.isKeyPressed(512)) {
                    if (this.dialogSize == 0) {
                        this.actors2[this.lastPickupIndex].x = this.offsetX2 - this.playerHalfWidth;
                        this.actors2[this.lastPickupIndex].y = this.offsetY2 - 39 - 2;
                        this.actors2[this.lastPickupIndex].frame = 0;
                        this.actors2[this.lastPickupIndex].state = 0;
                        this.dialogSize = -1;
                    }
                    final int[] stats = this.map.getStats();
                    for (int i = 0; i < 11; ++i) {
                        System.out.println(new StringBuffer().append(i).append("= ").append(stats[i]).toString());
                    }
                }
                if (this.dialogSize == 0) {
                    this.secondaryTimer += getElapsedTime();
                    if (this.secondaryTimer > 100) {
                        this.secondaryTimer -= 100;
                        --this.limitHigh;
                        if (this.limitHigh < 0 || this.limitLow < 0) {
                            this.dialogSize = -1;
                            this.flashTimer = 0;
                            this.effectTargetX = this.offsetX2;
                            this.effectTargetY = this.offsetY2;
                        }
                    }
                }
                else {
                    if (!Game.cheatMode) {
                        this.secondaryTimer += getElapsedTime();
                        if (this.altGauge < 100 && this.altAmmo > 0 && this.secondaryTimer > 100) {
                            this.secondaryTimer -= 300;
                            this.altGauge += 2;
                            this.altAmmo -= 2;
                        }
                        else if (this.secondaryTimer > 300) {
                            this.secondaryTimer -= 300;
                            --this.altAmmo;
                            if (this.altAmmo < 0) {
                                this.altAmmo = 0;
                                --this.altGauge;
                            }
                        }
                    }
                    if (this.altGauge <= 0) {
                        this.state = 7;
                        this.message = new StringBuffer().append("#L7 ").append(Game.texts[50]).append(" #EG ").toString();
                    }
                }
                if (this.targetIndex >= 0) {
                    final Actor target = this.actors[this.targetIndex];
                    this.moveFacing = this.directionOf(this.offsetX2, this.offsetY2 - this.playerHeight, target.getCenterX(), target.getCenterY());
                }
                this.playerScreenX = this.offsetX2;
                this.playerScreenY = this.offsetY2;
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
                byte tile = this.map.getTileAt((this.offsetX2 - this.playerHalfWidth / 3) / this.tileWidth, this.offsetY2 / this.tileHeight);
                if (this.map.hasProperty(this.map.tileTypes[tile], this.blockMask) && (this.isKeyRepeated(8388612) || this.isKeyRepeated(8192))) {
                    this.offsetX2 += this.moveSpeed;
                }
                tile = this.map.getTileAt((this.offsetX2 + this.playerHalfWidth / 3) / this.tileWidth, this.offsetY2 / this.tileHeight);
                if (this.map.hasProperty(this.map.tileTypes[tile], this.blockMask) && (this.isKeyRepeated(16777224) || this.isKeyRepeated(32768))) {
                    this.offsetX2 -= this.moveSpeed;
                }
                tile = this.map.getTileAt(this.offsetX2 / this.tileWidth, (this.offsetY2 - this.playerHeight / 4) / this.tileHeight);
                if (this.map.hasProperty(this.map.tileTypes[tile], this.blockMask) && (this.isKeyRepeated(2097153) || this.isKeyRepeated(2048))) {
                    this.offsetY2 += this.moveSpeed;
                }
                tile = this.map.getTileAt(this.offsetX2 / this.tileWidth, this.offsetY2 / this.tileHeight);
                if (this.map.hasProperty(this.map.tileTypes[tile], this.blockMask) && (this.isKeyRepeated(4194306) || this.isKeyRepeated(131072))) {
                    this.offsetY2 -= this.moveSpeed;
                }
                tile = this.map.getTileAt(this.offsetX2 / this.tileWidth, this.offsetY2 / this.tileHeight);
                if (this.map.hasProperty(this.map.tileTypes[tile], this.textTileFlag)) {
                    this.currentTextIndex = this.map.getTileData((int) tile, this.textTileFlag)[0];
                    if (!this.mapText[this.currentTextIndex].startsWith("-")) {
                        this.state = 7;
                        this.message = this.mapText[this.currentTextIndex];
                    }
                    if (this.textTriggered) {
                        this.state = 6;
                    }
                }
                if (this.isKeyPressed(65536)) {
                    System.out.println(new StringBuffer().append("tilesManager.curTileIndex= ").append(this.map.curTileIndex).toString());
                }
                if (this.map.hasProperty(this.map.tileTypes[tile], this.exitTileFlag) && this.state != 7 && this.dropCount == 0 || this.reloadMap) {
                    byte[] exitData = new byte[4];
                    int startX = -1;
                    int startY = -1;
                    if (this.reloadMap) {
                        this.altGauge = 100;
                        this.altAmmo = 800;
                        this.combatFlag = 0;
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
                        this.secondaryLevel = 0;
                        this.grenadeCount = 0;
                        this.reloadMap = false;
                    }
                    else {
                        exitData = this.map.getTileData((int) tile, this.exitTileFlag);
                    }
                    if (exitData[1] == -1 && exitData[2] == -1) {
                        this.centerCamera(startX, startY);
                    }
                    else {
                        this.centerCamera(exitData[1], exitData[2]);
                    }
                    System.out.println(new StringBuffer().append("currentTile= ").append(tile).append(" tilesManager.transitMap ___________________________________________").toString());
                    this.map.transitMap(exitData[0]);
                    if (exitData[1] == -1 && exitData[2] == -1) {
                        this.setCellPosition(startX, startY);
                    }
                    else {
                        this.setCellPosition(exitData[1], exitData[2]);
                    }
                    int shiftX = 0;
                    int shiftY = 0;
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
                    Actor carried = null;
                    int carriedIndex = 0;
                    if (this.dialogSize == 0) {
                        carried = this.actors2[this.lastPickupIndex];
                        carriedIndex = this.lastPickupIndex;
                    }
                    this.effectX2 = null;
                    this.effectY2 = null;
                    this.effectReward = null;
                    this.effectTimer = null;
                    this.closed = null;
                    this.enemies = null;
                    this.effectX2 = new int[20];
                    this.effectY2 = new int[20];
                    this.effectReward = new int[20];
                    this.effectTimer = new int[20];
                    this.closed = new boolean[20];
                    this.textTriggered = false;
                    this.enemies = new Actor[4];
                    this.coinCount2 = 0;
                    this.targetIndex = -1;
                    this.activeIndex = -1;
                    this.actorCount = 0;
                    this.actorSlotCount = 0;
                    this.actors2 = new Actor[10];
                    this.buffer = this.map.getCells();
                    for (int cell = 0; cell < this.buffer.length; ++cell) {
                        if (this.map.tileHasProperty(this.buffer[cell], this.actorTileFlag)) {
                            this.addEntityAtCell(cell, this.map.getTileData((int) this.buffer[cell], this.actorTileFlag)[0]);
                        }
                        if (this.map.tileHasProperty(this.buffer[cell], this.triggerTileFlag)) {
                            this.addPickup(cell, this.map.getTileData((int) this.buffer[cell], this.triggerTileFlag)[0]);
                        }
                    }
                    this.addPickup(-1, (byte) 14);
                    if (this.dialogSize == 0) {
                        this.lastPickupIndex = 0;
                        this.actors2[this.lastPickupIndex] = carried;
                    }
                    this.targetLocked = false;
                    this.nearbyActorIndices = new int[this.actorCount];
                    final int colCount = this.map.getWidth(TileMapManager.TILES);
                    final int rowCount = this.map.getHeight(TileMapManager.TILES);
                    final int cellCount = colCount * rowCount;
                    this.cellX = new int[cellCount];
                    this.cellY = new int[cellCount];
                    this.cellCost = new int[cellCount];
                    this.cellVisited = new int[cellCount];
                    this.cellWalk = new int[colCount + 1][rowCount + 1];
                    this.cellDistance = new int[colCount + 1][rowCount + 1];
                    this.cellPrev = new int[colCount + 1][rowCount + 1];
                }
                this.player = null;
                int slot = 0;
                while (slot < this.actorSlotCount) {
                    Actor pickup = this.actors2[slot];
                    if (pickup.passive || pickup.state != 0 || this.offsetX2 < pickup.x || this.offsetX2 > pickup.x + pickup.width || this.offsetY2 < pickup.y || this.offsetY2 > pickup.y + pickup.height) {
                        ++slot;
                        continue;
                    }
                    this.player = pickup;
                    if (this.dialogSize != 0) {
                        if (this.player.type != 13) {
                            this.player.frame = this.player.width;
                        }
                        this.state = 8;
                    }
                    if (this.isKeyRepeated(2097153) || this.isKeyRepeated(2048)) {
                        this.offsetY2 += this.moveSpeed;
                    }
                    if (this.isKeyRepeated(4194306) || this.isKeyRepeated(131072)) {
                        this.offsetY2 -= this.moveSpeed;
                    }
                    if (this.isKeyRepeated(8388612) || this.isKeyRepeated(8192)) {
                        this.offsetX2 += this.moveSpeed;
                    }
                    if (this.isKeyRepeated(16777224) || this.isKeyRepeated(32768)) {
                        this.offsetX2 -= this.moveSpeed;
                    }
                    break;
                }
                // collect or expire one dropped item per frame
                int effect = 0;
                while (effect < this.effectCount) {
                    if (this.closed[effect] && this.offsetX2 >= this.effectX2[effect] - 3 && this.offsetX2 <= this.effectX2[effect] + this.spriteWidth + 3 && this.offsetY2 >= this.effectY2[effect] && this.offsetY2 <= this.effectY2[effect] + this.spriteHeight + 5) {
                        this.effectX2[effect] = this.effectX2[this.effectCount - 1];
                        this.effectY2[effect] = this.effectY2[this.effectCount - 1];
                        this.closed[effect] = this.closed[this.effectCount - 1];
                        this.effectTimer[effect] = this.effectTimer[this.effectCount - 1];
                        --this.effectCount;
                        if (this.dialogSize == 0) {
                            this.limitHigh += this.effectReward[effect];
                            if (this.limitHigh > 9999) {
                                this.limitHigh = 9999;
                            }
                        }
                        else {
                            this.altAmmo += this.effectReward[effect];
                            if (this.altAmmo > 9999) {
                                this.altAmmo = 9999;
                            }
                        }
                        this.effectReward[effect] = this.effectReward[this.effectCount];
                        break;
                    }
                    this.effectTimer[effect] += getElapsedTime();
                    if (this.effectTimer[effect] < 10000) {
                        ++effect;
                        continue;
                    }
                    this.effectX2[effect] = this.effectX2[this.effectCount - 1];
                    this.effectY2[effect] = this.effectY2[this.effectCount - 1];
                    this.closed[effect] = this.closed[this.effectCount - 1];
                    this.effectTimer[effect] = this.effectTimer[this.effectCount - 1];
                    this.effectReward[effect] = this.effectReward[this.effectCount - 1];
                    --this.effectCount;
                    break;
                }
                this.nearbyActorCount = 0;
                for (int i = 0; i < this.actorCount; ++i) {
                    Actor actor = this.actors[i];
                    if (actor != null && actor.state != 4 && actor.state != 10 && actor.state != 3) {
                        if (this.circleHit(this.offsetX2, this.offsetY2, this.attackRange, actor.getCenterX(), actor.getCenterY(), actor.radius)) {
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
                if (this.nearbyActorCount <= 0) {
                    this.targetIndex = -1;
                    this.targetLocked = false;
                }
                if (this.activeIndex < 0 && this.nearbyActorCount > 0) {
                    final int length = this.nearbyActorIndices.length;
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
                    this.attackCooldown = 10;
                    if (this.targetIndex == -2) {
                        this.targetIndex = this.activeIndex;
                    }
                }
                if (this.targetIndex >= 0) {
                    final Actor target = this.actors[this.targetIndex];
                    switch (this.attackMode) {
                        case 0: {
                            this.attackTimer += getElapsedTime();
                            if (this.attackTimer > 500) {
                                this.attackTimer -= 500;
                                if (this.dialogSize == 0) {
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
                            this.frameTimerB += getElapsedTime();
                            if (this.frameTimerB > 150) {
                                this.frameTimerB -= 150;
                                ++this.animFrameB;
                                if (this.animFrameB >= 3) {
                                    this.animFrameB = 0;
                                }
                            }
                            this.frameTimerA += getElapsedTime();
                            if (this.frameTimerA > 50) {
                                this.frameTimerA -= 50;
                                ++this.animFrameA;
                                if (this.animFrameA >= 3) {
                                    this.animFrameA = 0;
                                }
                            }
                            break;
                        }
                        default:
                            break;
                    }
                }
                if (this.skillQueued) {
                    if (this.messageTimer > 0) {
                        this.messageTimer -= getElapsedTime();
                        if (this.messageTimer <= 0) {
                            this.skillQueued = false;
                        }
                    }
                    else if (this.activeIndex >= 0) {
                        byte skill = this.selectedSkill;
                        if (this.dialogSize == 0) {
                            --this.lastEnemySkillCharges;
                            skill = this.lastEnemySkill;
                        }
                        else {
                            --this.secondaryLevel;
                        }
                        this.effectX = this.actors[this.activeIndex].getCenterX();
                        this.effectY = this.actors[this.activeIndex].getCenterY();
                        this.effectIndex = 0;
                        switch (skill) {
                            case 1: {
                                this.messageTimer = 3000;
                                this.actors[this.activeIndex].health -= 150;
                                break;
                            }
                            case 2: {
                                this.messageTimer = 1000;
                                this.actors[this.activeIndex].health -= 40;
                                break;
                            }
                            case 3: {
                                this.messageTimer = 1000;
                                this.actors[this.activeIndex].health -= 25;
                                if (this.actors[this.activeIndex].type != 13 && this.actors[this.activeIndex].type != 14) {
                                    break;
                                }
                                this.actors[this.activeIndex].health = 0;
                                break;
                            }
                            case 4: {
                                this.messageTimer = 2000;
                                this.actors[this.activeIndex].health -= 60;
                                if (this.actors[this.activeIndex].type == 11) {
                                    this.actors[this.activeIndex].health -= 90;
                                }
                                break;
                            }
                            case 5: {
                                this.messageTimer = 500;
                                this.actors[this.activeIndex].health -= 20;
                                break;
                            }
                            case 6: {
                                this.messageTimer = 5000;
                                this.actors[this.activeIndex].health -= 250;
                                break;
                            }
                            case 7: {
                                this.messageTimer = 750;
                                this.actors[this.activeIndex].health -= 60;
                                break;
                            }
                            case 8: {
                                this.messageTimer = 500;
                                this.actors[this.activeIndex].health -= 45;
                                break;
                            }
                            default:
                                break;
                        }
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
                        if (this.secondaryLevel == 0) {
                            this.selectedSkill = -1;
                        }
                    }
                }
                if (this.punchQueued) {
                    this.punchQueued = false;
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
                for (int index = 0; index < this.actorCount; ++index) {
                    Actor actor = this.actors[index];
                    if (actor == null || actor.state == 4) {
                        continue;
                    }
                    if (this.bossFreeze && actor.type != 16 || this.bossDefeated && actor.type != 5) {
                        actor.health = 0;
                    }
                    actor.animTimer += getElapsedTime();
                    if (actor.state == 3) {
                        if (actor.animTimer > 500) {
                            actor.state = 4;
                            if (actor.params[0] > 0 && this.effectCount < this.effectTimer.length) {
                                this.effectTimer[this.effectCount] = 0;
                                this.effectX2[this.effectCount] = actor.getCenterX() + this.randomRange(-1, 1);
                                this.effectY2[this.effectCount] = actor.getCenterY() + this.randomRange(-1, 1);
                                this.closed[this.effectCount] = true;
                                this.effectReward[this.effectCount] = actor.params[0];
                                ++this.effectCount;
                            }
                            if (actor.type == 4) {
                                --this.enemySpawnCount;
                            }
                        }
                        if (actor.type == 1) {
                            for (int i = 0; i < this.coinCount2; ++i) {
                                if (this.enemies[i] != null && this.enemies[i].state == 3) {
                                    this.enemies[i] = null;
                                }
                            }
                        }
                    }
                    else if (actor.health <= 0) {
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
                                actor.animation = 41;
                                actor.frame = 0;
                                actor.animTimer = 0;
                                break;
                            }
                            case 15: {
                                actor.state = 3;
                                this.flashTimer = 1;
                                this.effectTargetX = actor.x;
                                this.effectTargetY = actor.y;
                                break;
                            }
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
                                    if (this.bossPhase == 40) {
                                        this.bossFreeze = true;
                                    }
                                    break;
                                }
                                if (this.bossPhase < 160) {
                                    this.spawnLayer = this.alternateLayer;
                                    ++this.bossPhase;
                                    break;
                                }
                                actor.state = 3;
                                this.state = 7;
                                this.message = Game.texts[46];
                                break;
                            }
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
                        if (Game.level == 4 || !actor.passive || actor.state == 11) {
                            switch (actor.type) {
                                case 0:
                                case 4: {
                                    if (actor.path == null) {
                                        if (actor.timer >= 2000) {
                                            actor.getCenterY();
                                            this.findPath(actor.x, actor.y, this.offsetX2, this.offsetY2, index);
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
                                    if (actor.passive && actor.path != null) {
                                        actor.getCenterY();
                                    }
                                    for (int i = 0; i < this.coinCount2; ++i) {
                                        if (this.enemies[i] != null && this.inRect(actor.x, actor.y, this.enemies[i].x - (this.enemies[i].width >> 1) - 5, this.enemies[i].y - this.enemies[i].height, this.enemies[i].width + 10, this.enemies[i].height)) {
                                            actor.getCenterY();
                                        }
                                    }
                                    break;
                                }
                                case 1: {
                                    if (actor.params[10] == 1) {
                                        actor.params[9] += getElapsedTime();
                                        if (actor.params[9] > 500) {
                                            actor.params[9] = 0;
                                            actor.params[11] = 38;
                                            actor.params[10] = 0;
                                        }
                                        break;
                                    }
                                    if (actor.params[9] > 0) {
                                        if (actor.params[9] >= 2000) {
                                            if (actor.params[8] <= 50) {
                                                actor.params[10] = 2;
                                                actor.y += 5;
                                                actor.params[8] += 4;
                                                if (actor.x > this.offsetX2) {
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
                                    if (this.offsetX2 > actor.x - (actor.width >> 1) && this.offsetX2 < actor.x - (actor.width >> 1) + actor.width && this.offsetY2 > actor.y && this.offsetY2 < actor.y + 80 + actor.height) {
                                        actor.params[9] = 1;
                                    }
                                    break;
                                }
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
                                case 6: {
                                    actor.timer += getElapsedTime();
                                    if (actor.timer > this.spawnDelay) {
                                        for (int i = 0; i < 4; ++i) {
                                            if (actor.params[5 + i] < 0 || this.actors[actor.params[5 + i]].health <= 0 && this.actors[actor.params[5 + i]].state == 4) {
                                                actor.params[5 + i] = this.addEntity(actor.x, actor.y, (byte) 0);
                                                break;
                                            }
                                        }
                                        actor.timer -= 4000;
                                    }
                                    break;
                                }
                                case 7: {
                                    final int nextY = actor.y + actor.params[5];
                                    if (this.cameraY < 0) {
                                        if (actor.params[5] > 0) {
                                            if (nextY > this.bossLimit) {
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
                                        if (nextY > this.bossLimit) {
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
                                case 9: {
                                    actor.timer += getElapsedTime();
                                    if (actor.timer > 6000) {
                                        actor.timer -= 6000;
                                        actor.params[4] = 6;
                                    }
                                    if (actor.params[4] == 6 && actor.frame >= actor.params[4] - 1) {
                                        actor.params[4] = 3;
                                        for (int i = 0; i < 5; ++i) {
                                            this.addEntity(this.offsetX2 + this.randomRange(-30, 30), this.offsetY2 + this.randomRange(-30, 30), (byte) 10);
                                        }
                                    }
                                    break;
                                }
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
                                case 11: {
                                    if (actor.health > 0) {
                                        if (this.inRect(this.offsetX2, this.offsetY2 - 10, actor.x - (actor.width >> 1) - 25, actor.y - actor.height - 25, actor.width + 50, actor.height + 50) && actor.state == 11) {
                                            actor.health = 0;
                                            this.combatFlag = 1;
                                            if (!Game.cheatMode) {
                                                if (this.dialogSize == 0) {
                                                    this.limitLow -= 200;
                                                }
                                                else {
                                                    this.altGauge -= 80;
                                                }
                                            }
                                            actor.animation = 39;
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
                                    if (actor.animation == 39 && actor.frame >= actor.params[4] - 1) {
                                        actor.state = 4;
                                    }
                                    break;
                                }
                                case 12: {
                                    if (actor.health < 20) {
                                        if (actor.animation != 28) {
                                            actor.animation = 28;
                                            actor.frame = 0;
                                            break;
                                        }
                                        if (actor.frame >= 2) {
                                            actor.health = 0;
                                            actor.state = 4;
                                        }
                                        break;
                                    }
                                    if (actor.x > this.offsetX2) {
                                        --actor.x;
                                    }
                                    else {
                                        ++actor.x;
                                    }
                                    if (actor.y > this.offsetY2) {
                                        --actor.y;
                                        break;
                                    }
                                    ++actor.y;
                                    break;
                                }
                                case 13:
                                case 14:
                                case 15: {
                                    if (this.inRect(this.offsetX2, this.offsetY2 - 10, actor.x - (actor.width >> 1) - 30, actor.y - actor.height - 30, actor.width + 60, actor.height + 60)) {
                                        boolean heavyShot = false;
                                        if (actor.type == 15) {
                                            actor.params[7] += getElapsedTime();
                                            if (actor.params[7] > 4000) {
                                                actor.params[7] = 0;
                                                heavyShot = true;
                                            }
                                        }
                                        actor.getCenterY();
                                        actor.direction = this.directionOf(actor.x, actor.y, this.offsetX2, this.offsetY2);
                                        if (actor.params[1] == 0 || heavyShot) {
                                            if (actor.type == 14 || heavyShot) {
                                                this.flashTimer = 1;
                                                this.effectTargetX = this.offsetX2;
                                                this.effectTargetY = this.offsetY2;
                                            }
                                            this.combatFlag = 1;
                                            actor.params[1] = 1;
                                            if (!Game.cheatMode) {
                                                if (this.dialogSize == 0) {
                                                    if (actor.type == 13) {
                                                        this.limitLow -= 15;
                                                    }
                                                    else if (actor.type == 14) {
                                                        this.limitLow -= 100;
                                                    }
                                                    else if (heavyShot) {
                                                        this.limitLow -= 150;
                                                    }
                                                }
                                                else if (actor.type == 13) {
                                                    this.altGauge -= 15;
                                                }
                                                else if (actor.type == 14) {
                                                    this.altGauge -= 40;
                                                }
                                                else if (heavyShot) {
                                                    this.altGauge -= 80;
                                                }
                                            }
                                        }
                                    }
                                    else {
                                        if (actor.type == 15) {
                                            actor.params[7] = 0;
                                        }
                                        if (actor.timer >= 2000) {
                                            actor.getCenterY();
                                            this.findPath(actor.x, actor.y, this.offsetX2, this.offsetY2, index);
                                            actor.timer = this.randomRange(0, 1500);
                                        }
                                        else {
                                            actor.timer += getElapsedTime();
                                        }
                                    }
                                    if (actor.passive && actor.path != null) {
                                        actor.getCenterY();
                                    }
                                    break;
                                }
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
                                                this.lastExplosionPos[0] = this.offsetX2;
                                                this.lastExplosionPos[1] = this.offsetY2;
                                                actor.params[5] += 1000;
                                                break;
                                            }
                                            this.addEntity(this.offsetX2 + 26, this.offsetY2 - 40, (byte) 17);
                                            this.addEntity(this.offsetX2 + 26, this.offsetY2 + 40, (byte) 17);
                                            this.addEntity(this.offsetX2 - 26, this.offsetY2 - 40, (byte) 17);
                                            this.addEntity(this.offsetX2 - 26, this.offsetY2 + 40, (byte) 17);
                                            this.addEntity(this.offsetX2, this.offsetY2, (byte) 17);
                                            actor.params[5] += 4000;
                                            if (actor.params[5] > 10000) {
                                                actor.params[5] = 5000;
                                                actor.timer = 0;
                                            }
                                        }
                                        break;
                                    }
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
                                        this.addEntity(this.offsetX2 - 16, this.offsetY2, (byte) 17);
                                        this.addEntity(this.offsetX2, this.offsetY2, (byte) 17);
                                        this.addEntity(this.offsetX2 + 16, this.offsetY2, (byte) 17);
                                    }
                                    break;
                                }
                                case 17: {
                                    actor.timer += getElapsedTime();
                                    if (actor.timer > 4000) {
                                        actor.health = 0;
                                        actor.state = 4;
                                    }
                                    break;
                                }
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
                        actor.getCenterX();
                        int damage = 0;
                        if (actor.params[1] <= 0 && this.inRect(this.offsetX2, this.offsetY2 - 10, actor.x - (actor.width >> 1) - 5, actor.y - actor.height, actor.width + 10, actor.height)) {
                            this.combatFlag = 1;
                            actor.params[1] = 1;
                            if (actor.type != 0 && actor.type != 4) {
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
                                    if (actor.frame == 0) {
                                        this.combatFlag = 0;
                                        actor.params[1] = 0;
                                    }
                                    else {
                                        damage = 30;
                                    }
                                }
                                else if (actor.type == 12) {
                                    if (this.dialogSize == 0) {
                                        --this.limitHigh;
                                    }
                                    else {
                                        --this.altAmmo;
                                    }
                                    actor.params[1] = 200;
                                }
                                else if (actor.type == 13) {
                                    this.combatFlag = 0;
                                    actor.params[1] = 0;
                                }
                                else if (actor.type == 17) {
                                    if (actor.frame == 0) {
                                        this.combatFlag = 0;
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
                        if (!Game.cheatMode) {
                            if (this.dialogSize == 0) {
                                this.limitLow -= damage;
                            }
                            else {
                                this.altGauge -= damage;
                            }
                        }
                        if (actor.params[1] > 0) {
                            actor.params[1] += getElapsedTime();
                        }
                        if (actor.params[1] > 1000) {
                            actor.params[1] = 0;
                        }
                        switch (actor.type) {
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
                                    if (actor.params[10] == 1) {}
                                }
                                break;
                            }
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
                                if (actor.params[8] > 0) {
                                    actor.params[8] += getElapsedTime();
                                    if (actor.params[8] > 1000) {
                                        actor.params[8] = 0;
                                    }
                                    this.bossMode = 1;
                                }
                                break;
                            }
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
                if (this.combatFlag > 0) {
                    this.combatFlag += getElapsedTime();
                    if (this.combatFlag > 500) {
                        this.combatFlag = 0;
                    }
                    if (this.combatFlag < 150) {
                        this.bombFrame = 0;
                        this.eventSubState = 0;
                    }
                    else if (this.combatFlag < 300) {
                        this.bombFrame = 1;
                        this.eventSubState = 1;
                    }
                    else {
                        this.bombFrame = 2;
                        this.eventSubState = 0;
                    }
                }
                // spider boss
                if (this.bossActorIndex >= 0) {
                    this.bossTimer2 += getElapsedTime();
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
                                this.explosionOffsetIndex += 2;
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
                    this.actors[this.bossActorIndex].x = this.bossCenterX;
                    this.actors[this.bossActorIndex].y = this.bossCenterY;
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
                    if (this.bossStage == 0) {
                        if (this.bossTimer2 > 3000) {
                            this.bossStage = 1;
                            this.jumpTargetX = this.offsetX2;
                            this.jumpTargetY = this.offsetY2;
                        }
                        else if (this.bossTimer2 > 5000) {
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
                            else if (this.offsetX2 > this.bossCenterX - 113 && this.offsetX2 < this.bossCenterX + 113 && this.offsetY2 > this.bossCenterY - 50 && this.offsetY2 < this.bossCenterY + 150) {
                                for (int i = 0; i < 5; ++i) {
                                    this.addEntity(this.offsetX2 + this.randomRange(-40, 40), this.offsetY2 + this.randomRange(-40, 40), (byte) 2);
                                }
                                this.bossTimer2 = 0;
                                ++this.bossHits;
                            }
                        }
                    }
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
                                if (this.offsetX2 > this.bossCenterX - 63 && this.offsetX2 < this.bossCenterX + 63 && this.offsetY2 > this.bossCenterY && this.offsetY2 < this.bossCenterY + 100) {
                                    if (this.dialogSize == 0) {
                                        this.limitLow -= 100;
                                    }
                                    else {
                                        this.altGauge -= 60;
                                    }
                                    this.combatFlag = 1;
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
            case 7: {
                this.inPlayState = false;
                if (this.eventCode.equals("PS") || this.eventCode.equals("PE")) {
                    this.inPlayState = true;
                }
                if (this.inPlayState && this.playerScreenX > this.cameraX && this.playerScreenX < this.cameraX + screenWidth && this.playerScreenY > this.cameraY && this.playerScreenY < this.cameraY + screenHeight) {
                    this.dialogText = null;
                    if (this.scriptSource.startsWith("-")) {
                        this.scriptSource = null;
                        this.cameraSpeed = 4;
                        this.state = 6;
                        this.mapText[this.currentTextIndex] = new StringBuffer().append("-").append(this.mapText[this.currentTextIndex]).toString();
                        this.message = null;
                    }
                }
                if (this.isKeyPressed(16) && !this.inPlayState || this.isKeyPressed(16384) && !this.inPlayState) {
                    this.dialogText = null;
                    if (this.scriptSource.startsWith("-")) {
                        this.scriptSource = null;
                        this.cameraSpeed = 4;
                        this.state = 6;
                        this.mapText[this.currentTextIndex] = new StringBuffer().append("-").append(this.mapText[this.currentTextIndex]).toString();
                        this.message = null;
                    }
                }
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
                        this.player.state = 2;
                        this.player.frame = this.player.width;
                        switch (this.player.type) {
                            case 0: {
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
                                if (this.selectedSkill == 1) {
                                    this.secondaryLevel += pickByDifficulty(10, 7, 5);
                                }
                                else {
                                    this.selectedSkill = 1;
                                    this.secondaryLevel = pickByDifficulty(10, 7, 5);
                                }
                                if (this.secondaryLevel > 99) {
                                    this.secondaryLevel = 99;
                                }
                                break;
                            }
                            case 2: {
                                if (this.selectedSkill == 2) {
                                    this.secondaryLevel += pickByDifficulty(50, 40, 30);
                                }
                                else {
                                    this.selectedSkill = 2;
                                    this.secondaryLevel = pickByDifficulty(50, 40, 30);
                                }
                                if (this.secondaryLevel > 99) {
                                    this.secondaryLevel = 99;
                                }
                                break;
                            }
                            case 3: {
                                if (this.selectedSkill == 3) {
                                    this.secondaryLevel += pickByDifficulty(30, 20, 10);
                                }
                                else {
                                    this.selectedSkill = 3;
                                    this.secondaryLevel = pickByDifficulty(30, 20, 10);
                                }
                                if (this.secondaryLevel > 99) {
                                    this.secondaryLevel = 99;
                                }
                                break;
                            }
                            case 4: {
                                if (this.selectedSkill == 4) {
                                    this.secondaryLevel += pickByDifficulty(30, 20, 10);
                                }
                                else {
                                    this.selectedSkill = 4;
                                    this.secondaryLevel = pickByDifficulty(30, 20, 10);
                                }
                                if (this.secondaryLevel > 99) {
                                    this.secondaryLevel = 99;
                                }
                                break;
                            }
                            case 5: {
                                if (this.selectedSkill == 5) {
                                    this.secondaryLevel += pickByDifficulty(120, 100, 80);
                                }
                                else {
                                    this.selectedSkill = 5;
                                    this.secondaryLevel = pickByDifficulty(120, 100, 80);
                                }
                                if (this.secondaryLevel > 99) {
                                    this.secondaryLevel = 99;
                                }
                                break;
                            }
                            case 12: {
                                ++this.dropCount;
                                this.textTriggered = true;
                                break;
                            }
                            case 13: {
                                this.dialogSize = 0;
                                this.altGauge = 100;
                                this.altAmmo = 800;
                                boolean staged = false;
                                switch (this.selectedSkill) {
                                    case 6: {
                                        staged = true;
                                        if (this.lastEnemySkill == 6) {
                                            this.lastEnemySkillCharges += 5;
                                            break;
                                        }
                                        this.lastEnemySkill = 6;
                                        this.lastEnemySkillCharges = 5;
                                        break;
                                    }
                                    case 7: {
                                        staged = true;
                                        if (this.lastEnemySkill == 7) {
                                            this.lastEnemySkillCharges += 5;
                                            break;
                                        }
                                        this.lastEnemySkill = 7;
                                        this.lastEnemySkillCharges = 5;
                                        break;
                                    }
                                    case 8: {
                                        staged = true;
                                        if (this.lastEnemySkill == 8) {
                                            this.lastEnemySkillCharges += 5;
                                            break;
                                        }
                                        this.lastEnemySkill = 8;
                                        this.lastEnemySkillCharges = 5;
                                        break;
                                    }
                                    default:
                                        break;
                                }
                                if (staged) {
                                    this.selectedSkill = -1;
                                    this.secondaryLevel = 0;
                                }
                                break;
                            }
                            case 14: {
                                if (this.selectedSkill == 6) {
                                    this.secondaryLevel += pickByDifficulty(15, 10, 5);
                                }
                                else {
                                    this.selectedSkill = 6;
                                    this.secondaryLevel = pickByDifficulty(15, 10, 5);
                                }
                                if (this.secondaryLevel > 99) {
                                    this.secondaryLevel = 99;
                                }
                                break;
                            }
                            case 15: {
                                if (this.selectedSkill == 7) {
                                    this.secondaryLevel += pickByDifficulty(50, 40, 30);
                                }
                                else {
                                    this.selectedSkill = 7;
                                    this.secondaryLevel = pickByDifficulty(50, 40, 30);
                                }
                                if (this.secondaryLevel > 99) {
                                    this.secondaryLevel = 99;
                                }
                                break;
                            }
                            case 16: {
                                if (this.selectedSkill == 8) {
                                    this.secondaryLevel += pickByDifficulty(70, 60, 50);
                                }
                                else {
                                    this.selectedSkill = 8;
                                    this.secondaryLevel = pickByDifficulty(70, 60, 50);
                                }
                                if (this.secondaryLevel > 99) {
                                    this.secondaryLevel = 99;
                                }
                                break;
                            }
                            default:
                                break;
                        }
                    }
                    else {
                        this.player.state = 0;
                        this.player.frame = 0;
                    }
                    this.state = 6;
                    this.player = null;
                    this.cursorMode = 0;
                }
                return;
            }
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
                        Game.level = Game.level;
                        Game.appState = 1;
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
                        this.reset2();
                        Game.level = 0;
                        this.state = 13;
                        this.menuSelection = 0;
                        this.mapLoaded = false;
                        loadSetOfImages2(new ResourceTable().imageGroups[0], "img", 91, 87056);
                        this.reloadMap = false;
                    }
                }
                return;
            }
            case 10: {
                if (this.isKeyPressed(704659472)) {
                    this.reset2();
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
                    loadSetOfImages2(new ResourceTable().imageGroups[0], "img", 91, 87056);
                    return;
                }
                return;
            }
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
            case 12: {
                if (this.logoTimer < 1000) {
                    this.logoTimer += getElapsedTime();
                    return;
                }
                ++this.logoPhase;
                if (this.logoPhase <= 1) {
                    this.logoTimer -= 1000;
                    this.nextScreenName = "logo";
                    return;
                }
                this.state = 17;
                this.menuSelection = Game.language;
                loadSetOfImages2(new ResourceTable().imageGroups[0], "img", 91, 87056);
                return;
            }
            case 13: {
                this.showMessage(this.cameraLayer, 0, -1);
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
                                    this.reset2();
                                    break;
                                }
                                case 1: {
                                    this.setSoundEnabled(true);
                                    this.showMessage(this.cameraLayer, 0, -1);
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
                                    Game.appState = 2;
                                    setTickRate(0);
                                    break;
                                }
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
                    this.confirmToggle = 1;
                    return;
                }
                return;
            }
            case 14: {
                if (this.isKeyPressed(268435456)) {
                    this.state = 13;
                    this.menuSelection = 0;
                }
                int levelLimit = Game.unlockedLevels;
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
                        this.menuSelection = Game.unlockedLevels - 1;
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
                    else if (this.menuSelection == Game.unlockedLevels - 1) {
                        this.menuSelection = 0;
                    }
                    else {
                        ++this.menuSelection;
                    }
                }
                if (this.isKeyPressed(704659472)) {
                    this.reset2();
                    Game.level = this.menuSelection + 1;
                    this.state = 0;
                    return;
                }
                return;
            }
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
                Game.appState = 2;
                setTickRate(0);
                return;
            }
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
            case 17: {
                if (this.isKeyPressed(704659472)) {
                    Game.language = this.menuSelection;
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
            case 18: {
                if (this.isKeyPressed(704659472)) {
                    this.state = 13;
                    this.menuSelection = 0;
                }
                if (this.isKeyPressed(335544320)) {
                    if (this.choice == 0) {
                        this.scrollOffset = 0;
                    }
                    else {
                        ++this.scrollOffset;
                    }
                }
                if (this.isKeyPressed(1) && this.scrollOffset > 0) {
                    --this.scrollOffset;
                }
                if (this.isKeyPressed(2) && this.choice > 0) {
                    ++this.scrollOffset;
                }
                return;
            }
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
            case 22: {
                if (this.isKeyPressed(704659472)) {
                    if (this.confirmToggle == 0) {
                        this.state = 15;
                        Game.prepareExit();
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
}
