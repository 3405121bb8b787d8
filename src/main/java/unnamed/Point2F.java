/*
 * Two-float point created only through the zero and of factories, since both constructors are
 * private; its fields stay public and mutable. isEqual uses exact float ==, so NaN never equals
 * itself and 0.0 equals -0.0.
 */
package unnamed;

public class Point2F {
    public float x;
    public float y;

    private Point2F() {
        this(0.0F, 0.0F);
    }

    private Point2F(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public static Point2F zero() {
        return new Point2F(0.0F, 0.0F);
    }

    public static Point2F of(float x, float y) {
        return new Point2F(x, y);
    }

    public static boolean isEqual(Point2F p1, Point2F p2) {
        return p1.x == p2.x && p1.y == p2.y;
    }

    public float getX() {
        return this.x;
    }

    public float getY() {
        return this.y;
    }

    @Override
    public String toString() {
        return "<" + this.x + ", " + this.y + ">";
    }
}
