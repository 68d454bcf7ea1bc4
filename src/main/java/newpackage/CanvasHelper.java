/*
 * Its constructor receives the game canvas but stores nothing and does nothing.
 */
package newpackage;

public final class CanvasHelper
{
    public CanvasHelper(ValentineGameCanvas canvas)
    {
    }
}
