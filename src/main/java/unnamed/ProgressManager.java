/*
 * Holds, for the whole run, the number of the level in play and one score entry per level, made on
 * that level's first request and returned again on later calls.
 */
package unnamed;

import java.util.Hashtable;

/**
 * The level being played (0 while the level list shows) and each level's score entry.
 */
public final class ProgressManager {
    private static final ProgressManager instance = new ProgressManager();
    private final Hashtable scoreEntries = new Hashtable();
    private int currentLevel;

    public static ProgressManager getInstance() {
        return instance;
    }

    public int getCurrentLevel() {
        return currentLevel;
    }

    public void setCurrentLevel(int level) {
        currentLevel = level;
    }

    public SettingEntry getScoreEntry(int level) {
        Integer key = new Integer(level);
        SettingEntry entry = (SettingEntry) scoreEntries.get(key);
        if (entry == null) {
            // A new entry starts at "0" under "highscore" plus the level, for example
            // "highscore3", whatever the settings already hold for that key.
            entry = new SettingEntry("highscore" + level, "0");
            scoreEntries.put(key, entry);
        }
        return entry;
    }
}
