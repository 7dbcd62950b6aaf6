import com.sellevan.microedition.game.GameView;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.midlet.MIDlet;

public class GameScreen extends GameView {

	final byte SPLASH_SCREEN_MENU;
	final byte MAIN_MENU;
	final byte HELP_MENU;
	final byte GAME_MENU;
	final byte LANGUAGE_MENU;
	final byte ABOUT_MENU;
	final byte STATE_MAP_INIT;
	final byte STATE_MAP;
	final byte STATE_COMBAT_INIT;
	
	byte state;
	
	byte imgTop;
	byte imgBody;
	byte imgSide;
	byte imgAlt;
	
	int attackCooldown;

	TileMapManager map;
    int blockMask;
    Actor actors[];
    Actor actors2[];
    int menuCursor;
    int viewTileX;
    int bossLimit;
    boolean bossFreeze;
    int scrollOffset;
    int choice;
    boolean finished;
    String menuItems[];


	Image image;
	
	private int menuSelection;
    String items[];
    int messageIds[];
    int optionIds[];
    private int confirmToggle;
    int nearbyActorCount;
    int nearbyActorIndices[];
    int targetIndex;
    int activeIndex;
    int bossIndex;
    int bossX;
    int bossY;
    int bossMode;
    int bossCenterX;
    int bossCenterY;
    int bossStep;
    int bossFlag;
    int bossStage;
    int bossActorIndex;
    int bobOffset;
    String classNames[];
    int actorSlotCount;
    byte cursorMode;
	Actor player;
	int effectCount;
    int effectX2[];
    int effectY2[];
    boolean closed[];
    byte dialogSize;
    int limitHigh;
    int limitLow;
    byte lastEnemySkill;
    byte lastEnemySkillCharges;
    int altGauge;
    int altAmmo;
    final byte widths[];
    final byte heights[];
    final byte imageIds[];
    byte selectedSkill;
    int messageTimer;
    int secondaryLevel;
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
    
	private int cameraX;
	private int cameraY;
	private int combatFlag;
	int panelHeight;
	int panelY;
	int menuY;
	String message;
    byte clearScreen;
    int particleX[];
    int particleY[];
    int levelTimers[];
    int levelCounts[];
    int missileX[];
    int missileY[];
    int missiles[];
    int missileFrame[];
    boolean needsRedraw;
    private int tileWidth;
    private int tileHeight;
    
	
	public void render(Graphics g) {
		switch (state) {
			case 0:
				resetView();
				drawString(Game.texts[51], GameView.halfScreenWidth,
						GameView.halfScreenHeight, 3);
				break;
			case 1:
				resetView();
				String arr3[] = { Game.texts[86], Game.texts[87] };
				
				String txt4[] = { Game.texts[57], arr3[Game.language], Game.texts[89],
						Game.texts[58] };
				
				graphics.drawImage(getImage2(72),
						GameView.halfScreenWidth, 48 + menuCursor * 16, Graphics.TOP
								| Graphics.HCENTER);
				
				for (int i6 = 0; i6 < txt4.length; i6++) {
					drawString(txt4[i6], GameView.halfScreenWidth,
							50 + i6 * 16, Graphics.TOP | Graphics.HCENTER);
				}
				break;
			case 6:
			case 7:
			case 8:
			case 9:

				setOffset(0, 0);
				int arrI[] = map.render(g, cameraX, cameraY);
				cameraX = arrI[0];
				cameraY = arrI[1];
				viewTileX = arrI[2];
				bossLimit = arrI[3];
				
				//Renderiza obstaculos
				g.setClip(0, 0, screenWidth, screenHeight);
				for (int i6 = 0; i6 < effectCount; i6++) {
					byte tileId = map.tileAt(effectX2[i6]
							/ tileWidth,
							effectY2[i6] / tileHeight);
					
					if (!map.isPassable(map.tiles[tileId], blockMask)) {
						closed[i6] = true;
						
						g.drawImage(getImage2(20),
								effectX2[i6] - cameraX, effectY2[i6]
								- cameraY, Graphics.HCENTER | Graphics.VCENTER);
					} else {
						closed[i6] = false;
					}
				}
				
				Actor a = null;
				for (int i = 0; i < actorSlotCount; i++) {
					a = actors2[i];
					
					if (a.x < cameraX - a.width
							|| a.x > cameraX + screenWidth + a.width
							|| a.y < cameraY - a.height
							|| a.y > cameraY + screenHeight - a.height) {
						a.visible = true;
					} else {
						a.visible = false;
						g.setClip(a.x - cameraX, a.y - cameraY,
								a.width,
								a.height);
						g.drawImage(getImage2(a.imageId), a.x
								- cameraX - a.frameOffset,
								a.y - cameraY, Graphics.TOP | Graphics.LEFT);
					}
				}
				//DRAW BOSS
				int bossDrawX = 0;
				int bossDrawY = 0;
				if (bossActorIndex >= 0) {
					bossDrawX = bossCenterX - cameraX - 63;
					bossDrawY = bossCenterY - cameraY;

					if (bossStage == 3) {
						int x1246[] = { -18, 103, -8, 10, 10, 22, 39, 56, 67,
								87 };
						
						int y124[] = { 43, 43, 90, 111, 93, 74, 93, 111, 90 };
						graphics.setClip(0, 0, screenWidth,
								screenHeight);
						for (int i6 = 0; i6 < y124.length; i6++) {
							graphics.drawImage(getImage2(25),
									bossDrawX + x1246[i6], bossDrawY
											+ y124[i6], Graphics.TOP
											| Graphics.LEFT);
						}
					}
				}
				//DRAW ACTORS
				drawEntities();
				
				if (bossIndex >= 0) {
					int a7 = bossX - cameraX - 31;
					int b8 = bossY - cameraY + bossMode
							- 105;
					
					if (bossFreeze) {
						b8 = bossY - cameraY + bossMode - 85;
					}
					int bx8 = 0;
					if (actors[bossIndex].frameOffset > 0) {
						bx8 = 20;
					}
					graphics.setClip(0, 0, screenWidth, screenHeight);
					graphics.drawImage(getImage2(imgTop), a7, b8,
							Graphics.TOP | Graphics.LEFT);
					graphics.drawRegion(getImage2(imgTop), 0, 0,
							37, 105, Sprite.TRANS_MIRROR, a7 + 37, b8,
							Graphics.TOP | Graphics.LEFT);
					graphics.drawImage(getImage2(imgSide), a7 + 15,
							bossY - cameraY, Graphics.TOP | Graphics.LEFT);
					graphics.drawRegion(getImage2(imgBody), bx8, 0,
							20, 62, Sprite.TRANS_MIRROR, a7 - 6, b8 + 60,
							Graphics.TOP | Graphics.LEFT);
					graphics.setClip(a7 + 60, b8 + 60, 20, 62);
					graphics.drawImage(getImage2(imgBody), a7 + 60 - bx8, b8 + 60,
							Graphics.TOP | Graphics.LEFT);
					if (actors[bossIndex].stats[8] > 0) {
						int sx8 = 0;
						
						if (actors[bossIndex].stats[8] > 200
								&& actors[bossIndex].stats[8] < 1000) {
							sx8 = 35;
						}
						graphics.setClip(a7 + 20, b8 + 71, 35, 51);
						graphics.drawImage(getImage2(imgAlt), a7 + 20
								- sx8, b8 + 71, Graphics.TOP | Graphics.LEFT);
					}
					// Barra de vida del Boss grande
					graphics.setClip(0, 0, screenWidth, 3);
				
					graphics.setColor(0x00ff00);
				
					int porcentaje = (actors[bossIndex].health
								* (screenWidth * 10) / 8000);
					
					graphics.fillRect(0, 0, porcentaje, 3);
					
	
					graphics.setColor(0x000000);
				}
				
				graphics.setClip(0, 0, screenWidth, screenHeight);
				if (nearbyActorCount > 0) {
					Actor ac = null;
					for (int i = 0; i < nearbyActorCount; i++) {
						ac = actors[nearbyActorIndices[i]];
						int sx12 = ac.centerX() - cameraX;
						int sy12 = ac.centerY() - cameraY;
						
						if (nearbyActorIndices[i] == activeIndex) {
							graphics.drawImage(getImage2(15),
									sx12 - attackCooldown - 10, sy12 - attackCooldown
									- 14, Graphics.TOP | Graphics.LEFT);
							
							graphics.drawImage(getImage2(16),
									sx12 + attackCooldown - 7, sy12 + attackCooldown
									- 7, Graphics.TOP | Graphics.LEFT);
							
							if (attackCooldown > 0)
								attackCooldown -= 2;
						} else {
							graphics.drawImage(getImage2(19),
									sx12 - 4, sy12 - 14, Graphics.TOP | Graphics.LEFT);
							
						}
					}
				}
				;

				drawCharacter();
				
				// Renderizado del Boss grande
				if (bossActorIndex >= 0) {
					
					graphics.setClip(bossDrawX + 31, bossDrawY + 19, 65, 49);
					graphics.drawImage(getImage2(26), bossDrawX + 31 - bossFlag
							* 65, bossDrawY + 19 + bossStep + bobOffset,
							Graphics.TOP | Graphics.LEFT);
					graphics.setClip(bossDrawX, bossDrawY, 127, screenHeight);
					graphics.drawImage(getImage2(21), bossDrawX - bossStep
							* 127, bossDrawY + bobOffset, Graphics.TOP | Graphics.LEFT);
					graphics.setClip(0, 0, screenWidth, screenHeight);
					graphics.drawImage(getImage2(22), bossDrawX + 11,
							bossDrawY + 24 - bossStep, Graphics.TOP | Graphics.LEFT);
					graphics.drawRegion(getImage2(22), 0, 0, 23, 94,
							Sprite.TRANS_MIRROR, bossDrawX + 93, bossDrawY
									+ 24 - bossStep, Graphics.TOP | Graphics.LEFT);
					// Barra de vida del Boss grande
					graphics.setClip(0, 0, screenWidth, 3);
					
					graphics.setColor(0x00ff00);
					
					int porcentaje = (actors[bossActorIndex].health
							* (screenWidth * 5) / 8000);

					graphics.fillRect(0, 0, porcentaje, 3);


					graphics.setColor(0x000000);
				}
				// DRAW TARGET
				if (targetIndex >= 0) {
					Actor e = actors[targetIndex];
					int tx = e.centerX() - cameraX - 8;
					int ty = e.centerY() - cameraY - 8;
					
					if (targetIndex >= 0) {
						graphics.setClip(tx, ty, 16, 16);
						g.drawImage(getImage2(86),
								tx - animFrameB * 16,
								ty, Graphics.TOP | Graphics.LEFT);
					}
				}
				for (int i = 0; i < levelTimers.length; i++) {
					
					if (levelCounts[i] < 4) {
						graphics.setClip(particleX[i] - cameraX, particleY[i]
								- cameraY, 60, 60);
						graphics.drawImage(getImage2(17),
								particleX[i] - cameraX - levelCounts[i] * 60,
								particleY[i] - cameraY, Graphics.TOP | Graphics.LEFT);
					}
				}
				
				if (needsRedraw) {
					for (int i = 0; i < missiles.length; i++) {
						if (missileFrame[i] < 4) {
							
							graphics.setClip(missileX[i] - cameraX, missileY[i]
									- cameraY, 40, 60);
							graphics.drawImage(getImage2(39),
									missileX[i] - cameraX - missileFrame[i] * 40,
									missileY[i] - cameraY, Graphics.TOP | Graphics.LEFT);
						}
					}
				}
				
				
				if (flashTimer >= 0) {
					int effx = effectTargetX - cameraX - 17;
					int effy = effectTargetY - cameraY - 45;
					graphics.setClip(effx, effy, 28, 32);
					graphics.drawImage(getImage2(85),
							effx - flashFrame * 28, effy, Graphics.TOP
									| Graphics.LEFT);
					
				}
				
				if (effectIndex >= 0) {

					byte j9 = selectedSkill;
					
					if (dialogSize == 0)
						j9 = lastEnemySkill;
					
					if (j9 > 0) {
						int illX = effectX - cameraX
								- (widths[j9] >> 1);

						int illY = effectY - cameraY
								- (heights[j9] >> 1);
						graphics.setClip(illX, illY, widths[j9],
								heights[j9]);
						graphics.drawImage(getImage2(imageIds[j9]), illX
								- explosionFrame * widths[j9],
								illY, Graphics.TOP | Graphics.LEFT);
					}
				}
				
				graphics.setClip(0, 0, screenWidth, screenHeight);
				graphics.fillRect(0, screenHeight - 20, screenWidth, 20);
				graphics.drawImage(getImage2(69), 0, screenHeight,
						Graphics.BOTTOM | Graphics.LEFT);
				graphics.drawImage(getImage2(70), screenWidth,
						screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
				
				if (combatFlag <= 0) {
					graphics.setColor(0x00ff00);
				} else {
					graphics.setColor(0xffffff);
				}
				int i10 = 0;
				if (dialogSize == 0) {
					i10 = limitLow
							* ((screenWidth - 44) * 10) / 10000;
					
					graphics.setClip(22, screenHeight - 8, i10, 7);
					
					graphics.fillRect(0, screenHeight - 6, screenWidth, 6);
					
				} else {
					i10 = altGauge
							* ((screenWidth - 44) * 10) / 1000;
					
					graphics.setClip(22, screenHeight - 8, i10, 7);
					graphics.fillRect(0, screenHeight - 6, screenWidth, 6);
				}
				graphics.setClip(0, screenHeight - 22, 34, 14);
				
				if (dialogSize == 0) {
					graphics.drawImage(getImage2(77), 0,
							screenHeight - 22, Graphics.TOP | Graphics.LEFT);
					
					if (lastEnemySkill == -1) {

					} else {
						if (messageTimer <= 0) {
							graphics.setClip(screenWidth - 34,
									screenHeight - 22, 34, 14);
							graphics.drawImage(getImage2(77),
									screenWidth - 34, screenHeight - 22
											- (lastEnemySkill - 5) * 14,
									Graphics.TOP | Graphics.LEFT);
							drawDigits("" + lastEnemySkillCharges,
									screenWidth - 55, screenHeight - 18);
						} else {
							graphics.setClip(0, 0, screenWidth, screenHeight);
							graphics.drawImage(getImage2(71),
									screenWidth, screenHeight - 8, Graphics.BOTTOM
											| Graphics.RIGHT);
						}
					}
				} else {
					graphics.drawImage(getImage2(68), 0,
							screenHeight - 22, Graphics.TOP | Graphics.LEFT);
					
					if (selectedSkill != -1) {
						if (messageTimer <= 0) {
							graphics.setClip(screenWidth - 34,
									screenHeight - 22, 34, 14);
							if (selectedSkill <= 5) {
								graphics.drawImage(getImage2(68),
										screenWidth - 34, screenHeight - 22
												- selectedSkill * 14, Graphics.TOP
												| Graphics.LEFT);
							} else {
								graphics.drawImage(getImage2(77),
										screenWidth - 34, screenHeight - 22
												- (selectedSkill - 5) * 14,
										Graphics.TOP | Graphics.LEFT);
							}
							drawDigits("" + secondaryLevel, screenWidth - 55,
									screenHeight - 18);
						} else {
							graphics.setClip(0, 0, screenWidth, screenHeight);
							graphics.drawImage(getImage2(71),
									screenWidth, screenHeight - 8, Graphics.BOTTOM
											| Graphics.RIGHT);
						}
					}
				}
				;
				drawDigits("" + grenadeCount, 48, screenHeight - 18);
				if (dialogSize == 0) {
					drawDigits("" + limitHigh, 92, screenHeight - 18);
				} else {
					drawDigits("" + altAmmo, 92, screenHeight - 18);
				}
				
				if (state == 7) {
					if (clearScreen == 1) {
						graphics.setColor(0x000000);
						graphics.setClip(0, 0, screenWidth, screenHeight);
						graphics.fillRect(0, 0, screenWidth, screenHeight);
					}
					
					parseScript(message);
				}
				
				if (state == 8 || state == 9) {
					graphics.setClip(0, 0, screenWidth, screenHeight);
					graphics.setColor(0x333333);
					
					graphics.fillRect(0, panelY, screenWidth, panelHeight);
					
					setClipRegion(0, menuY, screenWidth - 10, panelHeight);
					
					String arr241 = Game.texts[52];
					
					String arr242 = Game.texts[53];

					if (state == 8) {
						String arr0245 = Game.texts[54]
								+ " <o>"
								+ classNames[player.classId]
								+ "</o> " + Game.texts[55];
						
						drawString(arr0245, GameView.halfScreenWidth,
								menuY, Graphics.TOP | Graphics.HCENTER);
					} else if (state == 9) {
						String arr0245 = Game.texts[56];
						
						drawString(arr0245, GameView.halfScreenWidth,
								menuY, Graphics.TOP | Graphics.HCENTER);

						arr241 = Game.texts[84];
						arr242 = Game.texts[85];
					}

					if (cursorMode == 0) {
						arr241 = ">" + arr241;
					} else {
						arr242 = ">" + arr242;
					}

					drawString(arr241, GameView.halfScreenWidth >> 1,
							menuY + 30, Graphics.TOP | Graphics.HCENTER);
					
					drawString(arr242, GameView.halfScreenWidth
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
				
				drawImage(image, GameView.halfScreenWidth, GameView.halfScreenHeight,
						(byte) (Graphics.HCENTER | Graphics.VCENTER));
				
				break;
				
			case 13:
				setOffset(0, 0);;
				setClipRegion(0, 0, screenWidth, screenHeight);
				fillArea(0);
				drawImage(getImage2(73), GameView.halfScreenWidth,
						15, (byte) (Graphics.TOP | Graphics.HCENTER));
				
				graphics.setClip(0, 0, screenWidth, screenHeight);
				if (menuSelection == 1) {
					switch (Game.language) {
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

				drawImage(getImage2(78), 5, GameView.halfScreenHeight
						+ 19, (byte) (Graphics.TOP | Graphics.HCENTER));
				
				graphics.drawRegion(getImage2(78), 0, 0, 7, 9,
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
				
				int max12 = Game.textCount;
				
				if (Game.useMenuItems) {
					max12 = menuItems.length;
				}				
				
				for (int i = 0; i < max12; i++) {
					
					if (menuSelection == i) {
						graphics.setColor(0xff0000);
						graphics.setClip(0, 0, screenWidth, screenHeight);
						drawImage(getImage2(72), GameView.halfScreenWidth,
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
				String arr231 = Game.texts[77] + ": ";
				
				drawString(arr231, GameView.halfScreenWidth,
						GameView.halfScreenHeight - 60, Graphics.TOP | Graphics.HCENTER);

				drawImage(getImage2(80), GameView.halfScreenWidth,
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
				
			case 17:

				setOffset(0, 0);
				setClipRegion(0, 0, screenWidth, screenHeight);
				fillArea(0);
				
				for (int i = 0; i < items.length; i++) {
					drawString(items[i], GameView.halfScreenWidth, 30 + i * 15,
							Graphics.TOP | Graphics.HCENTER);
					
					if (menuSelection == i) {
						graphics.drawRegion(getImage2(78), 0, 0, 7, 9,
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
				
				setClipRegion(0, 20, screenWidth, screenHeight - 50);
				setOffset(0, -(this.scrollOffset * getLineHeight()));
				choice = drawString(Game.texts[91], GameView.halfScreenWidth,
						GameView.halfScreenHeight, Graphics.HCENTER | Graphics.VCENTER);
				
				setOffset(0, 0);
				
				if (choice == 0) {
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
				choice = drawString(Game.texts[90], GameView.halfScreenWidth,
						GameView.halfScreenHeight, Graphics.HCENTER | Graphics.VCENTER);
				
				// The second character of the text holds the number of '#'-terminated fragments
				int b = Integer.parseInt("" + Game.texts[90].charAt(1));
				int frags[] = new int[b];

				int c1 = 2;

				int offset1 = 0;

				int offset2 = 0;
				int d = 0;

				// Measuring pass: line count of each fragment
				for (int i = 0; i < b; i++) {
					setOffset(0, offset1);
					setClipRegion(0, offset1, screenWidth, 10);
					int d1 = Game.texts[90].indexOf("#", c1);
					frags[i] = drawString(Game.texts[90].substring(c1, d1),
							GameView.halfScreenWidth, offset1, Graphics.TOP | Graphics.HCENTER);
					c1 = d1 + 1;
				}

				setOffset(0, 0);
				setClipRegion(0, 0, screenWidth, screenHeight);
				fillArea(0);
				
				offset1 = 0;
				c1 = 2;
				for (int i = 0; i < b; i++) {
					setOffset(0, offset1 - (scrollOffset * 10));
					setClipRegion(0, offset1, screenWidth, 10 * frags[i]);
					int d1 = Game.texts[90].indexOf("#", c1);
					drawString(Game.texts[90].substring(c1, d1),
							GameView.halfScreenWidth, offset1, Graphics.TOP | Graphics.HCENTER);

					offset1 = offset1 + (10 * frags[i]);
					c1 = d1 + 1;
					d += frags[i];
				}

				int fijar = (screenHeight) % 10;
				setOffset(0, screenHeight - (20 + fijar));
				setClipRegion(0, 0, screenWidth, 20 + fijar);
				fillArea(0);
				setOffset(0, 0);
				setClipRegion(0, 0, screenWidth, screenHeight);

				if (this.scrollOffset == (d + 1)) {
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
			case 20:

				setOffset(0, 0);
				setClipRegion(0, 0, screenWidth, screenHeight);
				fillArea(0);
				
				drawString("Lost Planet: Trag Zero", GameView.halfScreenWidth,
						GameView.halfScreenHeight - 30, Graphics.TOP | Graphics.HCENTER);
				
				drawString(
						Game.texts[78]
								+ ": "
								+ ((MIDlet) this.canvas.midlet)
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

				int nu = 0;
				switch (confirmToggle) {
					case 0:
						nu = 20;
						break;
					case 1:
						nu = 40;
						break;
				}
				graphics.drawRegion(getImage2(78), 0, 0, 7, 9,
						Sprite.TRANS_MIRROR, GameView.halfScreenWidth - 30, GameView.halfScreenHeight
								+ nu, Graphics.TOP | Graphics.LEFT);
				break;
		}
	}

}
