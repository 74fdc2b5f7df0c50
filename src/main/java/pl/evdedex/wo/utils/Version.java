package pl.evdedex.wo.utils;

/**
 * A major.minor version, ordered by major number, then minor number.
 */
public class Version implements Comparable<Version> {
    private final int _major;
    private final int _minor;

    public Version(int major, int minor) {
        _major = major;
        _minor = minor;
    }

    /**
     * Reads "major" or "major.minor"; parts after the minor number are ignored.
     *
     * @throws NumberFormatException when a part is not a number
     */
    public static Version fromString(String version) {
        String[] parts = version.trim().split("\\.");
        int minor = parts.length > 1 ? Integer.parseInt(parts[1]) : 0;
        return new Version(Integer.parseInt(parts[0]), minor);
    }

    @Override
    public int compareTo(Version other) {
        int result = Integer.compare(_major, other._major);
        return result != 0 ? result : Integer.compare(_minor, other._minor);
    }

    @Override
    public String toString() {
        return _major + "." + _minor;
    }
}
