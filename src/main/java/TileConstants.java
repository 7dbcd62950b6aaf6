/**
 * Holds named constants for tile code: eight property bit flags, then runs of byte codes and
 * indexes, each equal to the number in its name. The class is abstract with an empty constructor,
 * so the values exist only in instances of a subclass, and as instance fields each object carries
 * its own copy.
 */
public abstract class TileConstants {

    // Tile property bit flags
    int blockTile = 1;

    /**
     * Together with blockTile above, each flag is a distinct power of two, so several can be OR-ed
     * into one int and tested with a mask, as hasProperty does with (value & mask) == mask; for
     * example blockTile | exitTile is 9.
     */
    int textTile = 2;

    int actorTile = 4;

    int exitTile = 8;

    int pickupTile = 16;

    /**
     * These values equal the bits registerProperty returns on its first to eighth calls, 1 through
     * 128, and blockTile's 1 is the flag initTiles sets on its solid tiles; all eight fit in the
     * low byte of a tile's flag int.
     */
    int flag32 = 32;

    int flag64 = 64;

    /**
     * The flag fields are plain ints with package access and no final, so any instance can
     * reassign them, unlike the final bytes that follow.
     */
    int flag128 = 128;


    /**
     * Each code is a final byte from -1 to 16, so it can go straight to a byte parameter, such as
     * editTile's tile index or setCurrentMap's map index, without a narrowing cast.
     */
    final byte codeMinusOne = -1;

    final byte code0 = 0;

    final byte code1 = 1;

    final byte code2 = 2;

    final byte code3 = 3;

    final byte code4 = 4;

    final byte code5 = 5;

    final byte code6 = 6;

    final byte code7 = 7;

    final byte code8 = 8;

    final byte code9 = 9;

    final byte code10 = 10;

    final byte code11 = 11;

    final byte code12 = 12;

    final byte code13 = 13;

    final byte code14 = 14;

    final byte code15 = 15;

    final byte code16 = 16;

    final byte minorCode0 = 0;

    final byte minorCode1 = 1;

    final byte minorCode2 = 2;

    final byte minorCode3 = 3;

    final byte minorCode4 = 4;

    /**
     * Table codes are grouped by value under First, Second and later suffixes, with some values
     * held by one field only, such as tableCode25; every value here lies between 0 and 60, inside
     * the byte range of -128 to 127.
     */
    final byte tableCode0First = 0;

    final byte tableCode0Second = 0;

    final byte tableCode0Third = 0;

    final byte tableCode0Fourth = 0;

    final byte tableCode0Fifth = 0;

    final byte tableCode0Sixth = 0;

    final byte tableCode0Seventh = 0;

    final byte tableCode0Eighth = 0;

    final byte tableCode0Ninth = 0;

    final byte tableCode1First = 1;

    final byte tableCode1Second = 1;

    final byte tableCode2First = 2;

    final byte tableCode2Second = 2;

    final byte tableCode3First = 3;

    final byte tableCode3Second = 3;

    final byte tableCode4First = 4;

    final byte tableCode4Second = 4;

    final byte tableCode5First = 5;

    final byte tableCode5Second = 5;

    final byte tableCode6First = 6;

    final byte tableCode6Second = 6;

    final byte tableCode7First = 7;

    final byte tableCode7Second = 7;

    final byte tableCode8First = 8;

    final byte tableCode8Second = 8;

    final byte tableCode9First = 9;

    final byte tableCode9Second = 9;

    final byte tableCode10First = 10;

    final byte tableCode10Second = 10;

    final byte tableCode11First = 11;

    final byte tableCode11Second = 11;

    final byte tableCode12First = 12;

    final byte tableCode12Second = 12;

    final byte tableCode13First = 13;

    final byte tableCode13Second = 13;

    final byte tableCode14First = 14;

    final byte tableCode14Second = 14;

    final byte tableCode15First = 15;

    final byte tableCode15Second = 15;

    final byte tableCode16First = 16;

    final byte tableCode16Second = 16;

    final byte tableCode17First = 17;

    final byte tableCode17Second = 17;

    final byte tableCode18First = 18;

    final byte tableCode18Second = 18;

    final byte tableCode19First = 19;

    final byte tableCode19Second = 19;

    final byte tableCode15Third = 15;

    final byte tableCode15Fourth = 15;

    final byte tableCode21First = 21;

    final byte tableCode21Second = 21;

    final byte tableCode22First = 22;

    final byte tableCode22Second = 22;

    final byte tableCode23First = 23;

    final byte tableCode23Second = 23;

    final byte tableCode24First = 24;

    final byte tableCode24Second = 24;

    final byte tableCode25 = 25;

    final byte tableCode26First = 26;

    final byte tableCode26Second = 26;

    final byte tableCode27First = 27;

    final byte tableCode27Second = 27;

    final byte tableCode28First = 28;

    final byte tableCode28Second = 28;

    final byte tableCode29First = 29;

    final byte tableCode29Second = 29;

    final byte tableCode30First = 30;

    final byte tableCode30Second = 30;

    final byte tableCode31First = 31;

    final byte tableCode31Second = 31;

    final byte tableCode32 = 32;

    final byte tableCode33First = 33;

    final byte tableCode33Second = 33;

    final byte tableCode34First = 34;

    final byte tableCode34Second = 34;

    final byte tableCode35First = 35;

    final byte tableCode35Second = 35;

    final byte tableCode36First = 36;

    final byte tableCode36Second = 36;

    final byte tableCode37First = 37;

    final byte tableCode37Second = 37;

    final byte tableCode38First = 38;

    final byte tableCode38Second = 38;

    final byte tableCode39First = 39;

    final byte tableCode39Second = 39;

    final byte tableCode40First = 40;

    final byte tableCode40Second = 40;

    final byte tableCode41First = 41;

    final byte tableCode41Second = 41;

    final byte tableCode42First = 42;

    final byte tableCode42Second = 42;

    /**
     * From here Third fields for 38 to 42 are interleaved with new values; declaration order does
     * not change any value.
     */
    final byte tableCode38Third = 38;

    final byte tableCode43First = 43;

    final byte tableCode39Third = 39;

    final byte tableCode44 = 44;

    final byte tableCode40Third = 40;

    final byte tableCode45 = 45;

    final byte tableCode41Third = 41;

    final byte tableCode46 = 46;

    final byte tableCode42Third = 42;

    final byte tableCode47 = 47;

    final byte tableCode43Second = 43;

    final byte tableCode48 = 48;

    final byte tableCode49First = 49;

    final byte tableCode49Second = 49;

    final byte tableCode50First = 50;

    final byte tableCode50Second = 50;

    final byte tableCode51First = 51;

    final byte tableCode51Second = 51;

    final byte tableCode52First = 52;

    final byte tableCode52Second = 52;

    final byte tableCode53First = 53;

    final byte tableCode53Second = 53;

    final byte tableCode54First = 54;

    final byte tableCode54Second = 54;

    final byte tableCode55First = 55;

    final byte tableCode55Second = 55;

    final byte tableCode56 = 56;

    final byte tableCode57 = 57;

    final byte tableCode58 = 58;

    final byte tableCode59 = 59;

    final byte tableCode60 = 60;

    /**
     * The index codes, 0 to 18, are the only public fields; every other field in this class has
     * package access.
     */
    public final byte indexCode0 = 0;

    public final byte indexCode1 = 1;

    public final byte indexCode2 = 2;

    public final byte indexCode3 = 3;

    public final byte indexCode4 = 4;

    public final byte indexCode5 = 5;

    public final byte indexCode6 = 6;

    public final byte indexCode7 = 7;

    public final byte indexCode8 = 8;

    public final byte indexCode9 = 9;

    public final byte indexCode10 = 10;

    public final byte indexCode11 = 11;

    public final byte indexCode12 = 12;

    public final byte indexCode13 = 13;

    public final byte indexCode14 = 14;

    public final byte indexCode15 = 15;

    public final byte indexCode16 = 16;

    public final byte indexCode17 = 17;

    public final byte indexCode18 = 18;

    /**
     * Starts null and nothing in this class assigns it, so readers must allow for null.
     */
    byte[] codeTable = null;

    /**
     * Field initializers run before this empty body, so every constant is set once construction
     * returns.
     */
    public TileConstants() {
    }
}
