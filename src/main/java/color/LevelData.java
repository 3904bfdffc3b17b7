package color;

/**
 * The 24 level maps, one tile value per 30-pixel cell, rows from the top, and their spawn points.
 * 0 empty, 2 wall, 44 exit, 45 door, 48 arrow, pickups 67 green, 74 red, 100 water, 107 air,
 * switches 88 green, 82 red, 121 water, 115 air, 96 extra life, 97 hazard. From level 4 on each
 * map is one row: switch, pickup and exit on the spawn's row. No map is written to, so rows are
 * shared.
 */
public final class LevelData implements SpawnPoints {
    /**
     * A full wall row. Every map is 11 cells wide (330 pixels) and 15 rows high (450 pixels).
     */
    private static final int[] W = {2,2,2,2,2,2,2,2,2,2,2};
    /**
     * An empty row between side walls. W and E are shared by many rows of many maps, so writing
     * one cell would change all of them.
     */
    private static final int[] E = {2,0,0,0,0,0,0,0,0,0,2};

    /**
     * Indexed as levels[level - 1][row][column], with rows from the top.
     */
    public static final int[][][] levels = {
        // 1: right: green switch, pickup, exit; up: an arrow turns the mage right, a door stops it
        {W, E, E, {2,48,0,0,0,45,0,0,0,0,2}, E, E, E, E, E, {2,0,88,67,0,0,0,0,0,44,2}, E, E, E, E, W},
        // 2: left: green pickup taken, red one passed; right: red pickup, exit
        {W, {2,0,82,67,74,88,0,0,0,44,2}, E, E, E, E, E, E, E, E, E, E, E, E, W},
        // 3: right and back crosses the extra life; down: green, exit; down from the right: a hazard
        {W, {2,0,96,0,0,0,0,0,0,0,2}, E, {2,88,0,0,0,0,0,0,0,0,2}, E, {2,67,0,0,0,0,0,0,0,0,2}, {2,0,0,0,0,0,0,0,0,97,2}, E, {2,44,0,0,0,0,0,0,0,0,2}, E, E, E, E, E, W},
        {W, E, {2,44,0,0,0,0,74,82,0,0,2}, E, E, E, E, E, E, E, E, E, E, E, W},
        {W, {2,0,88,67,0,0,0,0,0,44,2}, E, E, E, E, E, E, E, E, E, E, E, E, W},
        {W, E, E, E, E, E, E, {2,0,0,0,0,82,74,0,0,44,2}, E, E, E, E, E, E, W},
        {W, E, E, E, E, E, E, E, {2,0,0,0,0,0,115,107,0,44,2}, E, E, E, E, E, W},
        {W, E, E, E, E, E, E, E, E, {2,44,0,0,100,121,0,0,0,0,2}, E, E, E, E, W},
        {W, E, E, E, E, E, E, {2,0,0,0,0,0,88,67,0,44,2}, E, E, E, E, E, E, W},
        {W, E, E, E, E, E, E, {2,0,0,0,0,0,82,74,0,44,2}, E, E, E, E, E, E, W},
        {W, E, E, E, E, E, E, E, E, E, E, E, E, {2,0,0,0,0,0,115,107,0,44,2}, W},
        {W, E, E, E, E, E, E, {2,0,0,0,0,0,121,100,0,44,2}, E, E, E, E, E, E, W},
        {W, E, E, E, E, {2,0,0,0,0,0,88,67,0,44,2}, E, E, E, E, E, E, E, E, W},
        {W, E, E, E, E, E, E, E, E, E, E, E, E, {2,0,0,0,0,0,82,74,0,44,2}, W},
        {W, E, E, E, {2,0,0,0,0,0,115,107,0,44,2}, E, E, E, E, E, E, E, E, E, W},
        {W, E, E, E, E, E, E, {2,0,0,0,0,0,121,100,0,44,2}, E, E, E, E, E, E, W},
        {W, E, E, E, E, E, E, E, E, E, E, E, E, {2,44,0,0,0,0,0,67,88,0,2}, W},
        {W, E, E, E, E, E, E, E, E, E, E, E, E, {2,0,0,0,0,0,82,74,0,44,2}, W},
        {W, {2,0,0,0,0,0,115,107,0,44,2}, E, E, E, E, E, E, E, E, E, E, E, E, W},
        {W, E, E, E, E, E, E, {2,44,0,0,0,100,121,0,0,0,2}, E, E, E, E, E, E, W},
        {W, E, E, E, E, E, E, E, E, E, E, E, E, {2,0,0,0,0,0,88,67,0,44,2}, W},
        {W, E, E, E, E, E, E, E, E, E, E, E, {2,44,0,0,0,74,82,0,0,0,2}, E, W},
        {W, E, E, E, E, E, E, E, E, E, E, E, E, {2,0,115,107,0,0,0,0,0,44,2}, W},
        {W, E, E, E, E, E, E, {2,44,0,0,0,100,121,0,0,0,2}, E, E, E, E, E, E, W}
    };

    /**
     * Level is 1-based, so 1 gives levels[0], and 0 or anything above 24 throws
     * ArrayIndexOutOfBoundsException. The shared map itself is returned.
     */
    public static int[][] getMap(int level) {
        return levels[level - 1];
    }

    /**
     * Same 1-based index into spawnPoints. The tests compare this value with the player sprite's x
     * in pixels.
     */
    public static int getStartX(int level) {
        return spawnPoints[level - 1][0];
    }

    public static int getStartY(int level) {
        return spawnPoints[level - 1][1];
    }
}
