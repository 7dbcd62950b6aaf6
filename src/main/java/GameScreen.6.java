import com.sellevan.microedition.game.GameView;

import java.io.DataInputStream;
import java.util.Random;

public class GameScreen extends GameView {
    final byte DIR_UP;
    final byte DIR_DOWN;
    final byte DIR_LEFT;
    final byte DIR_RIGHT;
    final byte DIR_UP_LEFT;
    final byte DIR_UP_RIGHT;
    final byte DIR_DOWN_LEFT;
    final byte DIR_DOWN_RIGHT;

    Actor[] enemies;
    int[] effectX2;
    int[] effectY2;
    int[] nearbyActorIndices;
    int[] effectTimer;
    boolean[] closed;
    int[] effectReward;
    private int tileWidth;
    private int tileHeight;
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

    protected void onReset() {
        setFlags((getFlags() | 4) & ~4);
    }

    private boolean circleHit(int x, int y, int r1, int v, int w, int r2) {
        return (x - v) * (x - v) + (y - w) * (y - w) < (r1 + r2) * (r1 + r2);
    }

    private int randomRange(int min, int max) {
        return Math.abs(random.nextInt()) % (max - (min - 1)) + min;
    }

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

        return 5;
    }

    void drawDigits(String text, int x, int y) {
        int zero = '0';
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
            graphics.drawImage(getImage2(66), x - digit * 5 + index * 6, y, 20);
        }
    }

    boolean inRect(int x, int y, int rx, int ry, int rw, int rh) {
        return x > rx && x < rx + rw && y > ry && y < ry + rh;
    }

    int distanceSq(Actor actor) {
        return (actor.x - offsetX2) * -1 * ((actor.x - offsetX2) * -1)
                + (actor.y - offsetY2) * -1 * ((actor.y - offsetY2) * -1);
    }

    // A* search over the tile grid; on success the path (tile centres in pixels) is handed to the actor.
    void findPath(int startX, int startY, int endX, int endY, int actorIndex) {
        actors[actorIndex].clearPath();
        int nodeCount = 0;
        int spare = 0;
        int cols = map.getColumns(TileMapManager.MAIN_LAYER);
        int rows = map.getRows(TileMapManager.MAIN_LAYER);
        int startCellX = startX / tileWidth;
        int startCellY = startY / tileHeight;
        int goalCellX = endX / tileWidth;
        int goalCellY = endY / tileHeight;
        int mapCols = map.getColumns(TileMapManager.MAIN_LAYER);
        int mapRows = map.getRows(TileMapManager.MAIN_LAYER);
        heap = new int[mapCols * mapRows];
        cellState = new int[mapCols + 1][mapRows + 1];
        int heapCount = 1;
        heap[0] = 0;
        cellX[0] = startCellX;
        cellY[0] = startCellY;
        int iterations = 0;
        int result;
        while (true) {
            int curX = cellX[heap[0]];
            int curY = cellY[heap[0]];
            cellState[curX][curY] = 10;
            System.arraycopy(heap, 1, heap, 0, heapCount);
            heapCount--;
            for (int nx = curX - 1; nx <= curX + 1; nx++) {
                for (int ny = curY - 1; ny <= curY + 1; ny++) {
                    if (ny >= 0 && ny < rows && nx >= 0 && nx < cols
                            && cellState[nx][ny] != 10
                            && !map.isBlocked(map.tiles[map.tileIndex(nx, ny)], blockMask)) {
                        if (cellState[nx][ny] != -1) {
                            nodeCount++;
                            int slot = heapCount + 1;
                            heap[slot] = nodeCount;
                            cellX[nodeCount] = nx;
                            cellY[nodeCount] = ny;
                            int step;
                            if (Math.abs(nx - curX) == 1 && Math.abs(ny - curY) == 1) {
                                step = 14;
                            } else {
                                step = 10;
                            }
                            cellWalk[nx][ny] = cellWalk[curX][curY] + step;
                            cellVisited[heap[slot]] = 10 * (Math.abs(nx - goalCellX)
                                    + Math.abs(ny - goalCellY));
                            cellCost[heap[slot]] = cellWalk[nx][ny] + cellVisited[heap[slot]];
                            cellDistance[nx][ny] = curX;
                            cellPrev[nx][ny] = curY;
                            int spare2 = 0;
                            for (; slot >= 1
                                    && cellCost[heap[slot]] <= cellCost[heap[slot >> 1]]; slot >>= 1) {
                                int tmp = heap[slot >> 1];
                                heap[slot >> 1] = heap[slot];
                                heap[slot] = tmp;
                            }
                            heapCount++;
                            cellState[nx][ny] = -1;
                        } else {
                            int step;
                            if (Math.abs(nx - curX) == 1 && Math.abs(ny - curY) == 1) {
                                step = 14;
                            } else {
                                step = 10;
                            }
                            int candidate = cellWalk[curX][curY] + step;
                            if (candidate < cellWalk[nx][ny]) {
                                cellDistance[nx][ny] = curX;
                                cellPrev[nx][ny] = curY;
                                cellWalk[nx][ny] = candidate;
                                int spare2 = 0;
                                for (int k = 1; k <= heapCount; k++) {
                                    if (cellX[heap[k]] == nx && cellY[heap[k]] == ny) {
                                        cellCost[heap[k]] = cellWalk[nx][ny]
                                                + cellVisited[heap[k]];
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
            if (heapCount <= 0 || iterations > 20) {
                result = 2;
                break;
            }
            if (cellState[goalCellX][goalCellY] == -1) {
                result = 1;
                break;
            }
        }
        if (result == 1) {
            int px = goalCellX;
            int py = goalCellY;
            int length = 0;
            do {
                int nextX = cellDistance[px][py];
                py = cellPrev[px][py];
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
                int prev = cellDistance[cx][cy];
                cy = cellPrev[cx][cy];
                cx = prev;
            } while (cx != startCellX || cy != startCellY);
            actors[actorIndex].setPath(pathPoints);
        }
    }

    public synchronized void pause() {
        suspendGame();
    }

    public synchronized void resume() {
        if (state == 6)
            state = 1;
        reset2();
    }

    private void showMessage(int index, int first, int second) {
        if ((Game.messageMode != 1 && index != alternateLayer) || currentMessage == index) {
            return;
        }
        currentMessage = index;
        playMusic(messages[index], second, first);
    }

    private void reset2() {
        resumeGame();
        currentMessage = -1;
    }

    private void loadText() {
        Game.texts = new String[92];
        int skip = Game.language * 92 + 5;

        try {
            DataInputStream stream = new DataInputStream(getClass().getResourceAsStream("all.txt"));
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
        }
    }

    private byte[] buffer;
    private Random random;

    protected void releaseArrays() {
        if (effectX2 != null)
            effectX2 = null;
        if (effectY2 != null)
            effectY2 = null;
        if (effectReward != null)
            effectReward = null;
        if (effectTimer != null)
            effectTimer = null;
        if (closed != null)
            closed = null;
        if (actors != null)
            actors = null;
        if (actors2 != null)
            actors2 = null;
        if (enemies != null)
            enemies = null;
        if (buffer != null)
            buffer = null;
        if (nearbyActorIndices != null)
            nearbyActorIndices = null;
        if (cellDistance != null)
            cellDistance = null;
        if (cellPrev != null)
            cellPrev = null;
        if (mapText != null)
            mapText = null;
        if (cellX != null)
            cellX = null;
        if (cellY != null)
            cellY = null;
        if (cellCost != null)
            cellCost = null;
        if (cellVisited != null)
            cellVisited = null;
        if (cellWalk != null)
            cellWalk = null;
        System.gc();
    }

    byte state;
    TileMapManager map;
    String[] messages;
    String[] mapText;
    Actor[] actors2;

    Actor[] actors;
    int offsetX2;
    int[] missiles;
    int[] missileX;
    int[] missileY;
    boolean needsRedraw;
    int[] missileFrame;
    int blockMask;
    int alternateLayer;
    int currentMessage;
    int[][] cellState;
    int[] cellX;
    int[] cellY;
    int[][] cellDistance;
    int[][] cellPrev;
    /**
     * contains the value (cellWalkValue + cellVisitedValue)
     */
    int[] cellCost;
    int[][] cellWalk;
    int[] cellVisited;
    int[] pathPoints;
    int[] heap;
    int offsetY2;
}
