package teacher.here.other;

/**
 * A memo's content; RememberActivity holds a field of this type and calls none of its members.
 */
public class GetBWContent {
}
