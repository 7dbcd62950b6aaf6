/*
 * Keeps tile definitions and maps and draws the visible part of the current map. registerProperty
 * hands out bits in call order with block sizes, initTiles and editTile store per-tile flags and
 * data laid out by those sizes, addMap and loadTiles supply maps and tile images, and drawMap
 * renders the map chosen by setCurrentMap, mapping each cell through its tile's first data byte.
 * Scratch fields written by drawMap are returned by getState.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TileMapManager {

    /**
     * Bit i matches propSizes[i], so scanning in this order visits property blocks in the layout
     * editTile checks and getTileData reads.
     */
    int[] bitMasks = {1, 2, 4, 8, 16, 32, 64, 128};


    int propCount = 0;


    /**
     * Byte length of each property's data block, indexed by registration order.
     */
    int[] propSizes = new int[8];


    public static byte widthIndex = 0;


    public static byte heightIndex = 1;


    byte[] tileData = null;


    int[] tileFlags = null;


    /**
     * Per-tile data: byte 0 is an image index, or -1 to draw the tile's own number, then one block
     * per set property in bit order.
     */
    byte[][] tileProps = null;


    int mapCount = 0;


    int[][] mapDims = null;


    byte[][] mapArrays = null;


    Image[] mapImgTiles = null;

    int propIndex = 0;


    public int tileWidth;


    public int tileHeight;


    public int currentMap;


    public int viewWidth;


    public int viewHeight;


    public static int copyCount;


    int startRow = 0;


    int startCol = 0;


    int endCol = 0;


    int endRow = 0;


    int visibleCols = 0;


    int visibleRows = 0;


    int tileIndex = 0;


    int tileImg = 0;


    int mapCols = 0;


    int mapRows = 0;


    /**
     * getState refills and returns this same array, so a held result changes on the next call.
     */
    int[] stateSnapshot = new int[11];


    int prevCols = 0;


    int prevRows = 0;


    public static byte PIXELS = 0;


    public static byte TILES = 1;


    int cellIndex = 0;


    /**
     * Integer division drops a partial tile at the edge: a 176 by 208 view with 16-pixel tiles
     * shows 11 columns and 13 rows. A zero tile size throws ArithmeticException.
     */
    TileMapManager(int viewW, int viewH, int tileW,
                   int tileH) {
        tileWidth = tileW;
        tileHeight = tileH;
        viewWidth = viewW;
        viewHeight = viewH;
        visibleCols = viewWidth / tileWidth;
        visibleRows = viewHeight / tileHeight;
    }


    /**
     * The n-th call from 0 stores size at propSizes[n] and returns 1 << n; from the ninth call it
     * returns -1, stores nothing and only prints.
     */
    int registerProperty(int size) {
        int bit = -1;


        switch (propCount) {
            case 0:
                bit = 1;
                propSizes[0] = size;
                break;


            case 1:
                bit = 2;
                propSizes[1] = size;
                break;


            case 2:
                bit = 4;
                propSizes[2] = size;
                break;


            case 3:
                bit = 8;
                propSizes[3] = size;
                break;


            case 4:
                bit = 16;
                propSizes[4] = size;
                break;


            case 5:
                bit = 32;
                propSizes[5] = size;
                break;


            case 6:
                bit = 64;
                propSizes[6] = size;
                break;


            case 7:
                bit = 128;
                propSizes[7] = size;
                break;
        }


        propCount++;


        if (propCount > 8) {
            System.out.println(" ERROR in TilesManager.addNewTileType(): Defined >8 tile property type!");
        }


        return bit;
    }


    /**
     * Returns a copy of the propBit block, or null. The offset skips byte 0, then each earlier set
     * property: with sizes 2 and 3 for bits 1 and 2 and flags 3, bit 2's block is bytes 3 to 5.
     */
    byte[] getTileData(int tileIdx, int propBit) {
        if (!hasProperty(tileFlags[tileIdx], propBit)) {
            return null;
        }

        // byte 0 of a tile's data is its image index; property blocks follow
        int offset = 1;

        for (int i = 0; i < bitMasks.length; i++) {
            if (hasProperty(tileFlags[tileIdx], bitMasks[i])) {
                if (bitMasks[i] == propBit) {
                    byte[] b = new byte[propSizes[i]];
                    System.arraycopy(tileProps[tileIdx], offset, b, 0, propSizes[i]);
                    return b;
                }

                offset += propSizes[i];
            }
        }

        return null;
    }


    /**
     * The first numSolidTiles tiles get flag 1, the first registered bit; every tile's data starts
     * as {-1}, so drawMap uses the tile number as the image until editTile supplies an index.
     */
    void initTiles(int numTiles, int numSolidTiles) {
        tileFlags = new int[numTiles];
        tileProps = new byte[numTiles][];

        for (int q = 0; q < numTiles; q++) {
            if (q < numSolidTiles) {
                tileFlags[q] = 1;
            } else {
                tileFlags[q] = 0;
            }

            tileProps[q] = new byte[]{(byte) -1};
        }
    }


    /**
     * Valid data holds 1 plus the sizes of every set property. Failed checks only print; the
     * writes still run, so a null tileFlags or an index past the end throws.
     */
    void editTile(byte tileIdx, int flags, byte[] data) {
        int expectedLength = 1;

        for (int i = 0; i < bitMasks.length; i++) {
            if (hasProperty(flags, bitMasks[i])) {
                expectedLength += propSizes[i];
            }
        }

        if (expectedLength != data.length) {
            System.out.println(new StringBuffer().append("ERROR! TilesManager.editTile(): size not match!:").append(expectedLength).append("/").append(data.length).toString());
        }

        if (tileFlags == null) {
            System.out.println("please call setupTilesIndex() first ........... before calling editTile");
        } else if (tileIdx >= tileFlags.length) {
            System.out.println(new StringBuffer().append("no such tiles index:").append(tileIdx).toString());
        }

        tileFlags[tileIdx] = flags;
        tileProps[tileIdx] = data;
    }


    /**
     * Both arrays are rebuilt one longer with the old references copied, so adding n maps copies
     * n(n-1)/2 entries into each; the new map's index is the old mapCount.
     */
    void addMap(int numColumns, int numRows, byte[] data) {
        int[][] tempDims = new int[mapCount + 1][];

        for (int f = 0; f < mapCount; f++) {
            tempDims[f] = mapDims[f];
            copyCount++;
        }

        mapDims = tempDims;
        mapDims[mapCount] = new int[]{numColumns, numRows};


        byte[][] tempArrays = new byte[mapCount + 1][];

        for (int f = 0; f < mapCount; f++) {
            tempArrays[f] = mapArrays[f];
            copyCount++;
        }

        mapArrays = tempArrays;
        mapArrays[mapCount] = data;


        mapCount++;

        System.out.println(new StringBuffer().append("map added:").append(mapCount).toString());
    }


    void loadTiles(int numTiles, int numSize, Image tileMap) {
        if (tileMap == null) {
            System.out.println("no tiles loaded!");

            return;
        }

        int numColumns = tileMap.getWidth() / tileWidth;
        int numRows = tileMap.getHeight() / tileHeight;
        mapImgTiles = new Image[numColumns * numRows + 1];

        int imgIndex = 1;

        // Tiles are numbered from 1, left to right then top to bottom: a 64 by 32 sheet of
        // 16-pixel tiles yields images 1 to 8.
        for (int i = 0; i < numRows; i++) {
            for (int k = 0; k < numColumns; k++) {
                mapImgTiles[imgIndex] = Image.createImage(tileWidth, tileHeight);
                mapImgTiles[imgIndex].getGraphics().drawImage(tileMap, -(k * tileWidth), -(i * tileHeight), Graphics.TOP | Graphics.LEFT);
                imgIndex++;
            }
        }
    }

    public int[] getState() {
        stateSnapshot[0] = startRow;
        stateSnapshot[1] = startCol;
        stateSnapshot[2] = endCol;
        stateSnapshot[3] = endRow;
        stateSnapshot[4] = visibleCols;
        stateSnapshot[5] = visibleRows;
        stateSnapshot[6] = tileIndex;
        stateSnapshot[7] = tileImg;
        stateSnapshot[8] = mapCols;
        stateSnapshot[9] = mapRows;
        stateSnapshot[10] = currentMap;
        return stateSnapshot;
    }


    /**
     * Returns the covered screen area as x, y, width, height, or null if images or maps are
     * missing.
     */
    int[] drawMap(Graphics gra, int originX, int originY) {
        int[] drawnArea = {originX, originY, viewWidth, viewHeight};

        if ((mapImgTiles == null) || (mapArrays == null)) {
            System.out.println("Data not proper init.. please check your init code");

            System.out.println(new StringBuffer().append("mapImgTiles: ").append(mapImgTiles).toString());
            System.out.println(new StringBuffer().append("mapArrays: ").append(mapArrays).toString());

            return null;
        }

        mapCols = getWidth(TILES);
        mapRows = getHeight(TILES);

        if (mapCols != prevCols) {
            prevCols = mapCols;
            System.out.println(new StringBuffer().append("tempWidth= ").append(prevCols * tileWidth).toString());
        }

        if (mapRows != prevRows) {
            prevRows = mapRows;
            System.out.println(new StringBuffer().append("tempHeight= ").append(prevRows * tileHeight).toString());
        }

        // center maps smaller than the view
        if (prevCols * tileWidth < viewWidth) {
            // A map narrower than the view gets a negative origin, shifting tiles right: a
            // 176-pixel view and 10 columns of 16 give originX -8.
            originX = -((viewWidth - prevCols * tileWidth) / 2);

            drawnArea[0] = originX;
            drawnArea[2] = prevCols * tileWidth;
        }

        if (prevRows * tileHeight < viewHeight) {
            originY = -((viewHeight - prevRows * tileHeight) / 2);

            drawnArea[1] = originY;
            drawnArea[3] = prevRows * tileHeight;
        }

        gra.fillRect(0, 0, viewWidth, viewHeight);

        // Division truncates toward zero and a column or row is added only for a positive
        // remainder: originX 20, 16-pixel tiles and 11 visible columns draw columns 1 to 12.
        startRow = originY / tileHeight;
        startCol = originX / tileWidth;
        endCol = visibleCols + startCol;
        endRow = visibleRows + startRow;

        if (originY % tileHeight > 0) {
            endRow++;
        }

        if (originX % tileWidth > 0) {
            endCol++;
        }

        for (int i = startRow; i < endRow; i++) {
            for (int j = startCol; j < endCol; j++) {
                // indexOf checks only the top end, so negative indexes are skipped here, and
                // wrapped columns are rejected by the bounds test below.
                tileIndex = indexOf(i, j);

                if ((tileIndex < 0) || (tileIndex >= mapArrays[currentMap].length)) {
                    continue;
                }

                tileImg = mapArrays[currentMap][tileIndex];

                // A non-negative first data byte redirects the cell to that image; -1 keeps the
                // tile number as the image number.
                if (tileProps[tileImg][0] >= 0) {
                    tileImg = tileProps[tileImg][0];
                }

                if ((j >= 0) && (j < mapCols) && (i >= 0) && (i < mapRows)) {
                    if ((tileImg < mapImgTiles.length) && (mapImgTiles[tileImg] != null)) {
                        gra.drawImage(mapImgTiles[tileImg], j * tileWidth - originX, i * tileHeight - originY, Graphics.TOP | Graphics.LEFT);
                    }
                }
            }
        }

        return drawnArea;
    }


    void setCurrentMap(byte mapIdx) {
        if (mapIdx < mapArrays.length) {
            currentMap = mapIdx;
        } else {
            System.out.println(new StringBuffer().append("no such map:").append(mapIdx).append(" mapArrays.length= ").append(mapArrays.length).toString());
        }
    }


    /**
     * True only when every bit of properties is set; a zero mask is always true.
     */
    boolean hasProperty(int value, int properties) {
        return (value & properties) == properties;
    }


    boolean tileHasProperty(byte tile, int properties) {
        return (tileFlags[tile] & properties) == properties;
    }


    /**
     * x is the column and y the row; an index past the array end yields -1.
     */
    byte getTileAt(int x, int y) {
        if (y * mapDims[currentMap][widthIndex] + x < mapArrays[currentMap].length) {
            return mapArrays[currentMap][y * mapDims[currentMap][widthIndex] + x];
        }

        return -1;
    }


    int getWidth(byte whatUnit) {
        if (whatUnit == PIXELS) {
            return mapDims[currentMap][widthIndex] * tileWidth;
        }

        return mapDims[currentMap][widthIndex];
    }


    int getHeight(byte whatUnit) {
        if (whatUnit == PIXELS) {
            return mapDims[currentMap][heightIndex] * tileHeight;
        }

        return mapDims[currentMap][heightIndex];
    }


    /**
     * Row-major: row 2, column 3 of a 10-column map gives 23. An index past the end becomes -1,
     * also kept in cellIndex.
     */
    int indexOf(int rowNumber, int colNumber) {
        cellIndex = rowNumber * mapDims[currentMap][widthIndex] + colNumber;

        if (cellIndex >= mapArrays[currentMap].length) {
            cellIndex = -1;
        }

        return cellIndex;
    }


    byte[] getCells() {
        return mapArrays[currentMap];
    }

    /**
     * Drops references so collection can reclaim them; afterward drawMap returns null and queries
     * reading mapDims fail.
     */
    protected void clear() {
        if (tileFlags != null) {
            tileFlags = null;
        }

        if (mapDims != null) {
            for (int i = 0; i < mapDims.length - 1; i++) {
                mapDims[i] = null;
            }

            mapDims = null;
            System.gc();
            System.err.println(new StringBuffer().append("Clear mapArrays Left: ").append(Runtime.getRuntime().freeMemory()).toString());
        }

        if (mapDims != null) {
            for (int i = 0; i < mapDims.length - 1; i++) {
                mapDims[i] = null;
            }

            mapDims = null;
            System.gc();
            System.err.println(new StringBuffer().append("Clear mapArrays Left: ").append(Runtime.getRuntime().freeMemory()).toString());
        }

        if (mapImgTiles != null) {
            for (int i = 0; i < mapImgTiles.length - 1; i++) {
                if (mapImgTiles[i] != null) {
                    mapImgTiles[i] = null;
                }
            }

            mapImgTiles = null;
            System.gc();
            System.err.println(new StringBuffer().append("Clear mapImgTiles Memory Left: ").append(Runtime.getRuntime().freeMemory()).toString());
        }
    }
}
