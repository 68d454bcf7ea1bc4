/*
 * Its constructor accepts four edge coordinates but stores none of them.
 */
package newpackage;

public final class Rect {
    public Rect(float left, float top, float right, float bottom) {
    }
}
