/*
 * An immutable 2D affine transform: scale returns a new matrix, and multiply maps a vector and
 * returns float coordinates.
 */
package unnamed;

/**
 * 二维仿射矩阵 [a b tx; c d ty].
 */
public class Matrix2D {
    final double a, b, c, d, tx, ty;

    Matrix2D(double a, double b, double c, double d, double tx, double ty) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
        this.tx = tx;
        this.ty = ty;
    }

    public static Matrix2D identity() {
        return new Matrix2D(1, 0, 0, 1, 0, 0);
    }

    /** 返回新矩阵: 先本矩阵, 再缩放 */
    public Matrix2D scale(double sx, double sy) {
        // Scaling the rows scales the output, e.g. identity().scale(2,3) maps (1,1) to (2,3).
        return new Matrix2D(a * sx, b * sx, c * sy, d * sy, tx * sx, ty * sy);
    }

    public Vec2 multiply(Vec2 v) {
        return Vec2.create((float) (a * v.x + b * v.y + tx), (float) (c * v.x + d * v.y + ty));
    }
}
