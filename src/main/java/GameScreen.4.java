import com.sellevan.microedition.game.GameView;

public class GameScreen extends GameView {


    final byte 
        DIR_UP,
        DIR_DOWN,
        stateCode,
        lifetime;

    TileMapManager map;
    private int cameraX, cameraY;
	int offsetX2, offsetY2;
    int bossX, bossY;
    int spawnerX, spawnerY;
    int bossIndex;
    int bossActorIndex;
    int bossPhase, bossTimer;
    int jumpHealth;
    
	Actor[] actors;
    int actorCount;
    
	Actor[] actors2;
    int actorSlotCount;
	
	Actor[] enemies;
    int enemyCount;
    int enemySpawnCount;
    int dropCount;

    private int tileWidth, tileHeight;
    int limitHigh, limitLow;
    int lastPickupIndex;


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
            default:
                System.out.println("error in World:getDifficultyVariable()");
                return -1;
        }
    }
    void drawEntities() {		
		Actor actor;
		int color = 0;
		int index = 0;
		int xMirror = 0;
		int posX = 0; 
		int posY = 0;
		int boxX = 0;
		int boxY = 0;
        int imgXShift = 0;
		
		for(int e = 0; e < actorCount; e++) {
			
			actor = actors[e];
			
			if(actor.x >= cameraX - actor.width && actor.x <= cameraX + screenWidth + actor.width && actor.y >= cameraY - actor.height && actor.y <= cameraY + screenHeight + actor.height) {
				actor.offScreen = false;
			}
			else {
				actor.offScreen = true;
			}

			if(!actor.offScreen) {
				if(actor.collisionType != 4 && actor.imageId >= 0) {
					posX = actor.x - cameraX - (actor.width >> 1);
					posY = actor.y - cameraY - actor.height;
                    // the current animation frame is clipped out of a horizontal sprite strip
                    imgXShift = actor.frame * actor.width;

					switch(actor.type) {
						
						case 1:
							{
								g.setClip(posX, posY, actor.width, actor.height);
                                g.drawImage(getImage2(actor.imageId), posX - imgXShift, posY, 0x14);
								
								if(actor.vars[10] == 0 || actor.vars[10] == 1) {
                                    g.setClip(0, 0, screenWidth, screenHeight);
                                    g.drawImage(getImage2(45), posX, posY + actor.vars[11], 0x14);
								}
							}
							break;
						case 13:
						case 14:
							{						
								index = 0;
								xMirror = 0;
								boxX = 0;
								boxY = 0;
								color = 0;
																
								switch(actor.direction) {
									case 0:
										index = 104;
										xMirror = 0;
										boxX = 6;
										boxY = -7;
										color = 28;
										break;
									case 1:
										index = 78;
										xMirror = 2;
										boxX = 16;
										boxY = -7;
										color = 42;
										break;
									case 2:
										
										break;
									case 3:
										index = 52;
										xMirror = 2;
										boxX = 18;
										boxY = 1;
										color = 56;
										break;
									case 4:
										index = 26;
										xMirror = 2;
										boxX = 15;
										boxY = 7;
										color = 70;
										break;
									case 5:
										index = 0;
										xMirror = 0;
										boxX = 6;
										boxY = 6;
										color = 84;
										break;
									case 6:
										index = 26;
										xMirror = 0;
										boxX = -6;
										boxY = 8;
										color = 98;
										break;
									case 7:
										index = 52;
										xMirror = 0;
										boxX = -11;
										boxY = 1;
										color = 0;
										break;
									case 8:
										index = 78;
										xMirror = 0;
										boxX = -7;
										boxY = -7;
										color = 14;
										break;
									default:
										break;
								}
								g.setClip(posX, posY, actor.width, actor.height);
								
								if(actor.imageId == 41) {
                                    int raise = 0;
                                    actor.frame = 0;
                                    g.drawImage(getImage2(actor.imageId), posX - actor.frame * actor.width, posY - raise, 0x14);
								}
								else {
                                    g.drawRegion(getImage2(actor.imageId), imgXShift, index, actor.width, actor.height, xMirror, posX, posY, 0x14);
								}
																
								if(actor.vars[1] > 0 && actor.vars[1] < 100) {
                                    g.setClip(posX + boxX, posY + boxY, 14, 12);
                                    g.drawImage(getImage2(13), posX - color + boxX, posY + boxY, 0x14);
								}
							}
							break;
						default:
                            g.setClip(posX, posY, actor.width, actor.height);
                            g.drawImage(getImage2(actor.imageId), posX - imgXShift, posY, 0x14);
					}
				}
			}
		}
	}


	int addEntityAtCell(int cell, byte type) {
		return addEntity(
					  (cell % map.getWidth(TileMapManager.mainLayer)) * tileWidth
					, (cell / map.getWidth(TileMapManager.mainLayer)) * tileHeight
					, type);
	}
	
	int addEntity(int x, int y, byte type) {
		int index = -1;
	
		//looks for an empty slot  in the actor array
		for(int g = 0; g < actorCount; g++) {
			if(actors[g].health <= 0 && actors[g].collisionType == 4) {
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
				if(type == 4) {
					enemySpawnCount++;
				}
				if(type == 0) {
					if(Game.mode == 4) {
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
                actorNew.timer = randomRange(500, 2000);
				actorNew.vars = new int[5];
				actorNew.vars[0] = randomRange(20, 30);
				actorNew.vars[1] = 0;
				actorNew.vars[2] = 140;
				actorNew.vars[3] = 4;
				actorNew.vars[4] = 4;		
                actorNew.damage = pickByDifficulty(2, 2, 4);

			break;
			case 6:
                actorNew.health = pickByDifficulty(75, 120, 150);
				if(Game.mode == 4 || Game.mode == 9) {
					actorNew.collisionType = 10;
				}
				else {
					actorNew.collisionType = 11;
				}
                actorNew.width = 35;
				actorNew.height = 19;
				actorNew.imageId = 43;
				actorNew.reward = 10;

				actorNew.vars = new int[9];
				actorNew.vars[0] = randomRange(30, 40);
				actorNew.vars[1] = 0;
				actorNew.vars[2] = 400;
				actorNew.vars[3] = 0;
				actorNew.vars[4] = 3;
				actorNew.vars[5] = -1;
				actorNew.vars[6] = -1;
				actorNew.vars[7] = -1;
				actorNew.vars[8] = -1;
			break;
			case 7:
				actorNew.x += randomRange(-10, 10);
                actorNew.health = pickByDifficulty(25, 38, 50);				
				actorNew.collisionType = 11;
                actorNew.width = 17;
				actorNew.height = 39;
				actorNew.imageId = 46;
				actorNew.reward = 6;

				actorNew.vars = new int[7];
				actorNew.vars[0] = randomRange(10, 20);
				actorNew.vars[1] = 0;
				actorNew.vars[2] = 300;
				actorNew.vars[3] = 4;
				actorNew.vars[4] = 2;
				actorNew.vars[5] = 4;
				actorNew.vars[6] = randomRange(0, 40);
			break;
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
				
				actorNew.vars = new int[5];
				actorNew.vars[0] = 0;
				actorNew.vars[1] = 0;
				actorNew.vars[2] = 140;
				actorNew.vars[3] = 4;
				actorNew.vars[4] = 4;
				actorNew.collisionType = 10;
			break;
			case 8:
                actorNew.health = pickByDifficulty(75, 120, 150);
				actorNew.collisionType = 11;
                actorNew.width = 37;
				actorNew.height = 26;
				actorNew.imageId = 47;
				actorNew.reward = 10;

				actorNew.vars = new int[9];
				actorNew.vars[0] = randomRange(20, 30);
				actorNew.vars[1] = 0;
				actorNew.vars[2] = 600;
				actorNew.vars[3] = 1;
				actorNew.vars[4] = 2;
				actorNew.vars[5] = -1;
				actorNew.vars[6] = -1;
				actorNew.vars[7] = -1;
				actorNew.vars[8] = -1;
			break;
			case 10:
				actorNew.health = 2;
                actorNew.width = 35;
				actorNew.height = 50;
				actorNew.imageId = 30;
				actorNew.reward = 0;
                actorNew.timer = 0;
				
				actorNew.vars = new int[5];
				actorNew.vars[0] = 0;
				actorNew.vars[1] = 1;
				actorNew.vars[2] = 140;
				actorNew.vars[3] = 4;
				actorNew.vars[4] = 4;
				actorNew.collisionType = 10;
			break;
			case 9:
				actorNew.y -= 20;

                actorNew.health = pickByDifficulty(100, 150, 200);
                actorNew.width = 28;
				actorNew.height = 72;
				actorNew.imageId = 29;
				actorNew.reward = 4;
				actorNew.vars = new int[5];
				actorNew.vars[0] = randomRange(40, 50);
				actorNew.vars[1] = 0;
				actorNew.vars[2] = 300;
				actorNew.vars[3] = 6;
				actorNew.vars[4] = 3;
			break;
			case 11:
                actorNew.health = pickByDifficulty(150, 220, 300);
                actorNew.width = 40;
				actorNew.height = 66;
				actorNew.imageId = 38;
				actorNew.reward = 4;
                actorNew.timer = 0;
				
				if(Game.mode != 4 && Game.mode != 9) {
					actorNew.collisionType = 11;
				}
				else {
					actorNew.collisionType = 10;
				}
				
				actorNew.vars = new int[7];
				actorNew.vars[0] = 0;
				actorNew.vars[1] = 0;
				actorNew.vars[2] = 220;
				actorNew.vars[3] = 0;
				actorNew.vars[4] = 3;
				actorNew.vars[5] = -1;
				actorNew.vars[6] = -1;
			break;
			case 13:
			case 14:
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
				
				actorNew.vars = new int[7];
				actorNew.vars[0] = randomRange(30, 40);
				actorNew.vars[1] = 0;
				actorNew.vars[2] = 200;
				actorNew.vars[3] = 0;
				actorNew.vars[4] = 0;
				actorNew.vars[5] = actorNew.x;
				actorNew.vars[6] = actorNew.y;
			break;
			case 15:
				actorNew.type = 14;
                actorNew.health = pickByDifficulty(20, 30, 40);
				actorNew.imageId = 40;
                actorNew.width = 20;
				actorNew.height = 26;
				actorNew.reward = 12;
				actorNew.direction = 5;
				actorNew.vars = new int[7];
				actorNew.vars[0] = randomRange(30, 40);
				actorNew.vars[1] = 0;
				actorNew.vars[2] = 200;
				actorNew.vars[3] = 0;
				actorNew.vars[4] = 0;
				actorNew.vars[5] = actorNew.x;
				actorNew.vars[6] = actorNew.y;
			break;
			case 12:
				actorNew.x += randomRange(-15, 15);
				actorNew.y += randomRange(-15, 15);

				if(Game.mode == 9) {
                    actorNew.health = pickByDifficulty(50, 70, 90);
				}
                else
                    actorNew.health = pickByDifficulty(25, 30, 50);

				actorNew.imageId = 27;
                actorNew.width = 13;
				actorNew.height = 23;
				actorNew.reward = 10;
                actorNew.timer = randomRange(500, 2000);
				
				actorNew.vars = new int[5];
				actorNew.vars[0] = randomRange(30, 40);
				actorNew.vars[1] = 0;
				actorNew.vars[2] = 140;
				actorNew.vars[3] = 0;
				actorNew.vars[4] = 3;
			break;
			case 5:
                actorNew.health = pickByDifficulty(750, 1200, 1500);
				actorNew.y -= 120;
				actorNew.imageId = -1;
				actorNew.reward = 100;
				
				actorNew.vars = new int[5];
				actorNew.vars[0] = 0;
				actorNew.vars[1] = 0;
				actorNew.vars[2] = 10000;
				actorNew.vars[3] = 0;
				actorNew.vars[4] = 0;
                bossX = actorNew.x;
                bossY = actorNew.y;
				bossActorIndex = actorCount;
                jumpHealth = actorNew.health;
		   break;
			case 16:
                actorNew.health = pickByDifficulty(800, 1000, 1200);
                actorNew.imageId = -1;
				actorNew.width = 73;
                actorNew.height = 105;
				actorNew.reward = 10;
				
                actorNew.collisionType = 11;
                actorNew.vars = new int[9];
                actorNew.vars[0] = 0;
                actorNew.vars[1] = 0;
                actorNew.vars[2] = 200;
                actorNew.vars[3] = 0;
                actorNew.vars[4] = 0;
                actorNew.vars[5] = 5000;
                actorNew.vars[6] = -1;
                actorNew.vars[7] = 0;
				actorNew.vars[8] = 0;
				bossIndex = actorCount;
				spawnerX = actorNew.x;
				spawnerY = actorNew.y;
                bossPhase = 0;
                bossTimer = 0;
		    break;
			case 17:
				// count this spawn on the type 16 actor
                if(bossIndex >= 0) {
                    actors[bossIndex].vars[8]++;
				}
                actorNew.health = pickByDifficulty(30, 45, 60);
				actorNew.imageId = 35;
                actorNew.width = 16;
                actorNew.height = 32;
				actorNew.reward = 4;
                actorNew.collisionType = 11;
								
				actorNew.vars = new int[5];
				actorNew.vars[0] = 0;						
				actorNew.vars[1] = 0;						
				actorNew.vars[2] = 200;
				actorNew.vars[3] = 0;
                actorNew.vars[4] = 3;
		    break;
			case 18:
                actorNew.health = pickByDifficulty(50, 75, 100);
				actorNew.imageId = 34;
                actorNew.width = 16;
                actorNew.height = 32;
				actorNew.reward = 2;
								
				actorNew.vars = new int[5];
				actorNew.vars[0] = randomRange(30, 40);						
				actorNew.vars[1] = 0;						
				actorNew.vars[2] = 90000;
				actorNew.vars[3] = 0;
				actorNew.vars[4] = 0;
		    break;
			case 1:
                actorNew.width = 63;
				actorNew.height = 78;
				actorNew.x += (actorNew.width >> 1) >> 1;
				actorNew.imageId = 44;
                actorNew.health = pickByDifficulty(100, 150, 200);
				actorNew.reward = 20;
				actorNew.vars = new int[12];
				actorNew.vars[0] = randomRange(40, 60);
				actorNew.vars[1] = 0;
				actorNew.vars[2] = 140;
				actorNew.vars[3] = 4;
				actorNew.vars[4] = 2;
				actorNew.vars[5] = actorNew.x;
				actorNew.vars[6] = actorNew.y;
				actorNew.vars[7] = 0;
				actorNew.vars[8] = 0;
				actorNew.vars[9] = 0;
				actorNew.vars[10] = 0;
				actorNew.vars[11] = 38;
				
				enemies[enemyCount] = actorNew;
                enemyCount++;
			break;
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


	void addPickup(int cell, byte type) {		
		//expand array, if necessary
		if(actorSlotCount >= actors2.length) {
			Actor[] newEntities = new Actor[actorSlotCount + 5];
			System.arraycopy(actors2, 0, newEntities, 0, actors2.length);
			actors2 = newEntities;
		}
		
		Actor actor;
		// no cell: place it off the map
		if(cell == -1) {
			actor = new Actor(type, -500, -500, 5);
		}
		else {
			actor = new Actor(type, (cell % map.getWidth(TileMapManager.mainLayer)) * tileWidth, 
			                        (cell / map.getWidth(TileMapManager.mainLayer)) * tileHeight, 5);
		}
		actor.health = cell;
		actors2[actorSlotCount] = actor;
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
				actor.collisionType = 0;
				if(type == 12) {
					dropCount--;
				}
			break;
			case 6:
				actor.imageId = 57;
				actor.width = 20;
				actor.height = 26;
				actor.x -= 10;			
				actor.collisionType = 3;
			break;
			case 7:
				actor.imageId = 59;
				actor.width = 20;
				actor.height = 26;
				actor.x -= 10;			
				actor.collisionType = 3;			
			break;		
			case 8:
				actor.imageId = 56;
				actor.collisionType = 3;
				actor.width = 15;
				actor.x -= 7;
				actor.height = 24;
			break;
			case 9:
				actor.imageId = 54;
				actor.width = 20;
				actor.height = 26;
				actor.x -= 10;			
				actor.collisionType = 3;			
			break;		
			case 10:
				actor.imageId = 55;
				actor.width = 13;
				actor.height = 24;
				actor.x -= 6;
				actor.collisionType = 3;
			break;
			case 11:
				actor.imageId = 58;
				actor.width = 15;
				actor.height = 24;
				actor.x -= 7;
				actor.collisionType = 3;
			break;
			case 13:
				actor.imageId = 83;
				actor.width = 36;
				actor.height = 39;
				actor.x -= 10;
				actor.y -= 12;
				
				if(Game.mode != 4 && Game.mode != 9) {
					limitHigh = 1500;
					limitLow = 1000;
				}
				else {
					limitHigh = 750;
					limitLow = 500;
				}
				lastPickupIndex = actorSlotCount - 1;
			break;		
			default:
			break;
		}		
	}
	
	void setCellPosition(int cellX, int cellY) {
		offsetX2 = cellX * tileWidth;
		offsetY2 = cellY * tileHeight;
	}
}
