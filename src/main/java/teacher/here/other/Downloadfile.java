package teacher.here.other;

/**
 * A file download; SettingActivity holds a field of this type and calls none of its members.
 */
public class Downloadfile {
}
