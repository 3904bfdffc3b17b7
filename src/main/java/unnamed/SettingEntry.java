package unnamed;

import com.jarbull.efw.manager.EMidlet;

/**
 * A key and its value as the settings store them. A level's score entry is one too: commit()
 * stores its score in the settings.
 */
public final class SettingEntry {
    private final String key;
    private String value;

    public SettingEntry(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    /**
     * Kept as a decimal string. Nothing reaches the settings until commit().
     */
    public void setScore(int score) {
        value = Integer.toString(score);
    }

    /**
     * Writes the current key and value, so it must be called again after each later change.
     */
    public void commit() {
        EMidlet.getInstance().getSettings().a(this);
    }
}
