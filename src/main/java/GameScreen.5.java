import com.sellevan.microedition.game.GameView;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class GameScreen extends GameView {
    final byte DIR_UP,
            DIR_DOWN       ,
            DIR_LEFT       ,
            DIR_RIGHT      ,
            DIR_NONE;

    byte state;
    Image avatarImage;
    private boolean mapLoaded;
    TileMapManager map;
    String[] mapText;
    private int menuSelection;
    int dropCount;
    int targetIndex;
    byte dialogSize;
    int offsetX2;
    int offsetY2;
    int playerHalfWidth;
    int playerHeight;
    int altGauge;
    int bombFrame;
    int eventSubState;
    byte moveFacing;
    int animTimer;
    int srcX;
    int srcY;
    int animFrameA;
    int iconOffsetX;
    int iconOffsetY;
    int iconShiftX;
    int iconOffset2X;
    int iconOffset2Y;
    int iconShift2X;
    int iconWidth;
    int iconHeight;
    private int cameraX;
    private int cameraY;
    private int cameraSpeed;
    private int playerScreenX;
    private int playerScreenY;
    private int combatFlag;
    int panelHeight;
    int panelY;
    int textX;
    int menuY;
    int currentTextIndex;
    String message;
    String dialogText;
    String scriptSource;
    String eventCode;
    byte clearScreen;
    int[] particleX;
    int[] particleY;
    int[] levelTimers;
    int[] levelCounts;

    private int tileWidth;
    private int tileHeight;
    private int objectWidth;
    private int objectHeight;

    void drawCharacter() {
        graphics.setClip(0, 0, screenWidth, screenHeight);
        if (dialogSize == 0) {
            graphics.setClip(offsetX2 - cameraX - 18, offsetY2 - cameraY - 41, 36, 42);
        } else {
            graphics.setClip(offsetX2 - cameraX - 10, offsetY2 - cameraY - playerHeight, playerHalfWidth, playerHeight);
        }
        int transform = 0;
        // pick the sprite row and icon offsets for the current facing
        switch (moveFacing) {
            case 1:
                if (dialogSize == 0) {
                    transform = Sprite.TRANS_MIRROR;
                    srcX = 0;
                    srcY = 126;
                    if (animFrameA == 0) {
                        iconHeight = 8;
                        iconWidth = 8;
                        iconOffsetX = -4;
                        iconOffsetY = 46;
                        iconShiftX = -24;
                        iconOffset2X = 8;
                        iconOffset2Y = 42;
                        iconShift2X = -24;
                    } else if (animFrameA == 1) {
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
                    if (animFrameA == 0) {
                        iconOffsetX = 8;
                        iconOffsetY = playerHeight + 6;
                        iconShiftX = -24;
                        iconHeight = 8;
                        iconWidth = 8;
                    } else if (animFrameA == 1) {
                        iconOffsetX = 9;
                        iconOffsetY = playerHeight + 9;
                        iconShiftX = -42;
                        iconHeight = 14;
                        iconWidth = 12;
                    }
                }
                break;
            case 3:
                if (dialogSize == 0) {
                    srcX = 0;
                    srcY = 84;
                    transform = Sprite.TRANS_MIRROR;
                    if (animFrameA == 0) {
                        iconHeight = 8;
                        iconWidth = 8;
                        iconOffsetX = 6;
                        iconOffsetY = 38;
                        iconShiftX = -32;
                        iconOffset2X = 6;
                        iconOffset2Y = 40;
                        iconShift2X = -32;
                    } else if (animFrameA == 1) {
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
                    if (animFrameA == 0) {
                        iconOffsetX = 10;
                        iconOffsetY = playerHeight - 2;
                        iconShiftX = -32;
                        iconHeight = 8;
                        iconWidth = 8;
                    } else if (animFrameA == 1) {
                        iconOffsetX = 9;
                        iconOffsetY = playerHeight - 1;
                        iconShiftX = -56;
                        iconHeight = 14;
                        iconWidth = 12;
                    }
                }
                break;
            case 0:
                if (dialogSize == 0) {
                    srcX = 0;
                    srcY = 168;
                    if (animFrameA == 0) {
                        iconHeight = 8;
                        iconWidth = 8;
                        iconOffsetX = -9;
                        iconOffsetY = 47;
                        iconShiftX = -16;
                        iconOffset2X = 2;
                        iconOffset2Y = 47;
                        iconShift2X = -16;
                    } else if (animFrameA == 1) {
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
                    if (animFrameA == 0) {
                        iconOffsetX = -2;
                        iconOffsetY = playerHeight + 4;
                        iconShiftX = -16;
                        iconHeight = 8;
                        iconWidth = 8;
                    } else if (animFrameA == 1) {
                        iconOffsetX = -3;
                        iconOffsetY = playerHeight + 6;
                        iconShiftX = -28;
                        iconHeight = 14;
                        iconWidth = 12;
                    }
                }
                break;
            case 4:
                if (dialogSize == 0) {
                    srcX = 0;
                    srcY = 42;
                    transform = Sprite.TRANS_MIRROR;
                    if (animFrameA == 0) {
                        iconHeight = 8;
                        iconWidth = 8;
                        iconOffsetX = -6;
                        iconOffsetY = 35;
                        iconShiftX = -40;
                        iconOffset2X = 5;
                        iconOffset2Y = 35;
                        iconShift2X = -40;
                    } else if (animFrameA == 1) {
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
                    if (animFrameA == 0) {
                        iconOffsetX = 8;
                        iconOffsetY = playerHeight - 10;
                        iconShiftX = -40;
                        iconHeight = 8;
                        iconWidth = 8;
                    } else if (animFrameA == 1) {
                        iconOffsetX = 8;
                        iconOffsetY = playerHeight - 10;
                        iconShiftX = -70;
                        iconHeight = 14;
                        iconWidth = 12;
                    }
                }
                break;
            case 5:
                if (dialogSize == 0) {
                    srcX = 0;
                    srcY = 0;
                    if (animFrameA == 0) {
                        iconHeight = 8;
                        iconWidth = 8;
                        iconOffsetX = -10;
                        iconOffsetY = 35;
                        iconShiftX = -48;
                        iconOffset2X = -1;
                        iconOffset2Y = 35;
                        iconShift2X = -48;
                    } else if (animFrameA == 1) {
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
                    if (animFrameA == 0) {
                        iconOffsetX = -3;
                        iconOffsetY = playerHeight - 8;
                        iconShiftX = -48;
                        iconHeight = 8;
                        iconWidth = 8;
                    } else if (animFrameA == 1) {
                        iconOffsetX = -3;
                        iconOffsetY = playerHeight - 8;
                        iconShiftX = -84;
                        iconHeight = 14;
                        iconWidth = 12;
                    }
                }
                break;
            case 6:
                if (dialogSize == 0) {
                    srcX = 0;
                    srcY = 42;
                    if (animFrameA == 0) {
                        iconHeight = 8;
                        iconWidth = 8;
                        iconOffsetX = -13;
                        iconOffsetY = 35;
                        iconShiftX = -56;
                        iconOffset2X = 0;
                        iconOffset2Y = 35;
                        iconShift2X = -56;
                    } else if (animFrameA == 1) {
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
                    if (animFrameA == 0) {
                        iconOffsetX = -14;
                        iconOffsetY = playerHeight - 9;
                        iconShiftX = -56;
                        iconHeight = 8;
                        iconWidth = 8;
                    } else if (animFrameA == 1) {
                        iconOffsetX = -16;
                        iconOffsetY = playerHeight - 9;
                        iconShiftX = -98;
                        iconHeight = 14;
                        iconWidth = 12;
                    }
                }
                break;
            case 7:
                if (dialogSize == 0) {
                    srcX = 0;
                    srcY = 84;
                    if (animFrameA == 0) {
                        iconHeight = 8;
                        iconWidth = 8;
                        iconOffsetX = -12;
                        iconOffsetY = 38;
                        iconShiftX = 0;
                        iconOffset2X = -12;
                        iconOffset2Y = 40;
                        iconShift2X = 0;
                    } else if (animFrameA == 1) {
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
                    if (animFrameA == 0) {
                        iconOffsetX = -18;
                        iconOffsetY = playerHeight - 2;
                        iconShiftX = 0;
                        iconWidth = 8;
                        iconHeight = 8;
                    } else if (animFrameA == 1) {
                        iconOffsetX = -23;
                        iconOffsetY = playerHeight - 2;
                        iconShiftX = 0;
                        iconWidth = 14;
                        iconHeight = 12;
                    }
                }
                break;
            case 8:
                if (dialogSize == 0) {
                    srcX = 0;
                    srcY = 126;
                    if (animFrameA == 0) {
                        iconHeight = 8;
                        iconWidth = 8;
                        iconOffsetX = -12;
                        iconOffsetY = 42;
                        iconShiftX = -8;
                        iconOffset2X = -2;
                        iconOffset2Y = 47;
                        iconShift2X = -8;
                    } else if (animFrameA == 1) {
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
                    if (animFrameA == 0) {
                        iconOffsetX = -15;
                        iconOffsetY = playerHeight + 6;
                        iconShiftX = -8;
                        iconWidth = 8;
                        iconHeight = 8;
                    } else if (animFrameA == 1) {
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
        if (dialogSize == 0) {
            frameA = 8;
            frameB = 16;
        }
        if (animTimer < frameA) {
            srcX = 0;
        } else if (animTimer < frameB) {
            if (dialogSize == 0) {
                srcX = 36;
            } else {
                srcX = 20;
            }
        } else {
            animTimer = 0;
        }
        if (dialogSize == 0) {
            graphics.drawRegion(getImage2(81),
                    srcX, srcY, 36, 39, transform, offsetX2 - cameraX - 18, offsetY2
                            - cameraY - 42, Graphics.TOP | Graphics.LEFT);
        } else {
            if (altGauge <= 0) {
                graphics.setClip(offsetX2 - cameraX - 12, offsetY2 - cameraY - 16 , 24, 16);
                graphics.drawImage(getImage2(11), offsetX2 - cameraX
                        - 12, offsetY2 - cameraY - 16, Graphics.TOP | Graphics.LEFT);
                state = 9;
            } else {
                graphics.drawRegion(getImage2(9), srcX, srcY,
                        playerHalfWidth, playerHeight, transform, offsetX2 - cameraX - 10, offsetY2
                                - cameraY - playerHeight, Graphics.TOP | Graphics.LEFT);
            }
        }
        // overlay effect frames
        if (combatFlag > 1) {
            graphics.setClip(offsetX2 - cameraX - 10, offsetY2 - cameraY - playerHeight, 24, 24);
            graphics.drawImage(getImage2(14),
                    offsetX2 - cameraX - 10 - bombFrame * 24, offsetY2 - cameraY - playerHeight, Graphics.TOP | Graphics.LEFT);
            graphics.setClip(offsetX2 - cameraX - 10, offsetY2 - cameraY - playerHeight, 14, 11);
            graphics.drawImage(getImage2(10),
                    offsetX2 - cameraX - 10 - eventSubState * 14, offsetY2 - cameraY - playerHeight, Graphics.TOP | Graphics.LEFT);
        }
        // draw status icons
        if (targetIndex >= 0) {
            if (animFrameA < 2) {
                graphics.setClip(offsetX2 - cameraX + iconOffsetX, offsetY2
                        - cameraY - iconOffsetY, iconWidth, iconHeight);
                if (animFrameA == 0) {
                    graphics.drawImage(getImage2(12), offsetX2 - cameraX
                            + iconOffsetX + iconShiftX, offsetY2 - cameraY - iconOffsetY, Graphics.TOP | Graphics.LEFT);
                } else {
                    graphics.drawImage(getImage2(13), offsetX2 - cameraX
                            + iconOffsetX + iconShiftX, offsetY2 - cameraY - iconOffsetY, Graphics.TOP | Graphics.LEFT);
                }
                if (dialogSize == 0) {
                    graphics.setClip(offsetX2 - cameraX + iconOffset2X, offsetY2
                            - cameraY - iconOffset2Y, iconWidth, iconHeight);
                    if (animFrameA == 0) {
                        graphics.drawImage(getImage2(12), offsetX2 - cameraX
                                + iconOffset2X + iconShift2X, offsetY2 - cameraY - iconOffset2Y, Graphics.TOP | Graphics.LEFT);
                    } else {
                        graphics.drawImage(getImage2(13), offsetX2 - cameraX
                                + iconOffset2X + iconShift2X, offsetY2 - cameraY - iconOffset2Y, Graphics.TOP | Graphics.LEFT);
                    }
                }
            }
        }
    }

    void centerCamera(int x, int y) {
        int baseX = (x - (objectWidth >> 1));
        int baseY = (y - (objectHeight >> 1));
        cameraX = baseX * tileWidth;
        cameraY = baseY * tileHeight;
        if (map != null) {
            if ((cameraX + screenWidth) > map.getWidth(TileMapManager.LAYER_BOUNDS)) {
                cameraX = (map.getWidth(TileMapManager.LAYER_BOUNDS) - screenWidth);
            }
            if ((cameraY + screenHeight) > map.getHeight(TileMapManager.LAYER_BOUNDS)) {
                cameraY = (map.getHeight(TileMapManager.LAYER_BOUNDS) - screenHeight);
            }
        } else {
            System.out.println("please init the tilesManager first.");
        }
    }

    private void resetView() {
        setOffset(0, 0);
        setClipRegion(0, 0, screenWidth, screenHeight);
        fillArea(0);
    }

    private void parseScript(String script) {
        if ((scriptSource == null) && (script != null)) {
            scriptSource = script;
        }
        if (dialogText == null) {
            int position = scriptSource.indexOf("#");
            eventCode = scriptSource.substring(position + 1, scriptSource
                    .indexOf(" "));
            dialogText = scriptSource.substring(position + 4, scriptSource.length());
            int nextEventIndex = dialogText.indexOf("#");
            if (nextEventIndex >= 0) {
                scriptSource = dialogText.substring(nextEventIndex,
                        dialogText.length());
                dialogText = dialogText.substring(0, nextEventIndex);
            } else {
                scriptSource = "-";
                clearScreen = 0;
            }
            boolean killScript = false;
            if (eventCode.equals("PS")) {
                String name = "";
                playerScreenX = Integer.parseInt(dialogText.substring(0, dialogText
                        .indexOf(","))) * tileWidth;
                playerScreenY = Integer.parseInt(dialogText.substring(dialogText
                        .indexOf(",") + 1)) * tileHeight;
                cameraSpeed = 10;
            } else if (eventCode.equals("PE")) {
                playerScreenX = offsetX2;
                playerScreenY = offsetY2;
            } else if (eventCode.equals("EG")) {
                if (altGauge <= 0) {
                    state = 9;
                } else {
                    state = 10;
                }
            } else if (eventCode.equals("QM")) {
                killScript = true;
                offsetY2 += 20;
                if (dropCount == 0) {
                    mapText[currentTextIndex] = "-" + mapText[currentTextIndex];
                }
            } else if (eventCode.equals("KM")) {
                mapText[currentTextIndex] = "-" + mapText[currentTextIndex];
                int tndex = Integer.parseInt(dialogText.substring(1));
                mapText[tndex] = "-" + mapText[tndex];
                killScript = true;
            } else if (eventCode.startsWith("B")) {
                eventCode = eventCode.substring(1);
                dialogText = dialogText.substring((1), dialogText.length());
            } else if (eventCode.equals("NS")) {
                System.err.println("in NS");
                Game.stageIndex++;
                if (Game.maxStage < Game.stageIndex) {
                    Game.maxStage = Game.stageIndex;
                }
                Game.loadStage();
                mapLoaded = false;
                menuSelection = 0;
                Game.mode = 1;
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
        if (eventCode.charAt(1) == '1') {
            avatarImage = getImage2(3);
        } else if (eventCode.charAt(1) == '2') {
            avatarImage = getImage2(6);
        } else if (eventCode.charAt(1) == '3') {
            avatarImage = getImage2(2);
        } else if (eventCode.charAt(1) == '4') {
            avatarImage = getImage2(0);
        } else if (eventCode.charAt(1) == '5') {
            avatarImage = getImage2(1);
        } else if (eventCode.charAt(1) == '6') {
            avatarImage = getImage2(5);
        } else if (eventCode.charAt(1) == '7') {
            avatarImage = getImage2(4);
        }
        //decide position
        boolean left = false;
        if (avatarImage != null) {
            graphics.setClip(0, 0, screenWidth, screenHeight);
            graphics.setColor(0x333333);
            graphics.fillRect(0, panelY, screenWidth, panelHeight);
            if (eventCode.startsWith("L")) {
                drawImage(avatarImage, 4, menuY, (byte) (Graphics.TOP | Graphics.LEFT));
                drawImage(getImage2(8), screenWidth - 10, panelHeight + panelY - 10, (byte) (Graphics.TOP
                        | Graphics.LEFT));
                setClipRegion(textX + 8, menuY, screenWidth -
                        (textX + 12), panelHeight);
                drawString(dialogText, textX + 8, menuY, Graphics.TOP
                        | Graphics.LEFT);
            } else {
                drawImage(avatarImage, screenWidth - 4,
                        menuY, (byte) (Graphics.RIGHT | Graphics.TOP));
                setClipRegion(4, menuY, screenWidth - (textX + 12), panelHeight);
                drawImage(getImage2(8),
                        screenWidth - 74, panelHeight + panelY - 10,
                        (byte) (Graphics.TOP | Graphics.LEFT));
                drawString(dialogText, 4, menuY, Graphics.TOP | Graphics.LEFT);
            }
        }
    }

    void spawnParticle(int x, int y) {
        for (int i = 0; i < levelTimers.length; i++) {
            if (levelTimers[i] >= 4) {
                levelTimers[i] = -320;
                particleX[i] = x - 30;
                particleY[i] = y - 30;
                levelCounts[i] = 0;
                break;
            }
        }
    }
}
