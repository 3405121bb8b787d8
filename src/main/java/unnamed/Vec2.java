package unnamed;

/**
 * Двумерный вектор с координатами с плавающей точкой и набор статических
 * операций над такими векторами. Углы задаются в радианах, если не сказано
 * иное. Комплексная арифметика рассматривает Vec2 как комплексное число
 * re + im·i.
 */
public class Vec2
{
    public float x, y;
    
    public Vec2()
    {
        this(0.0F, 0.0F);
    }

    /**
     * Private, so callers outside get instances through of, create or the no-argument constructor.
     */
    private Vec2(float x, float y)
    {
        this.x = x;
        this.y = y;
    }
    /**
     * Ограничение вещественного значения пределами пары
     *
     * @param x Исходное число
     * @param pairB Граница пары
     * @param pairC Граница пары
     * @return Большая граница, если x не меньше ее; меньшая граница, если x
     * меньше ее; иначе x
     */
    public static float clamp(float x, float pairB, float pairC)
    {
        float left = pairB > pairC ? pairB : pairC;
        float right = pairB > pairC ? pairC : pairB;
        // The order of the bounds does not matter: clamp(5, 3, 1) and clamp(5, 1, 3) both give 3,
        // and clamp(0, 1, 3) gives 1. A NaN x yields the larger bound, because the first
        // comparison is false.
        return !(x < left) ? left : x < right ? right : x;
    }
    /**
     * Нулевой вектор
     */
    public static Vec2 zero()
    {
        return create(0.0F, 0.0F);
    }
    /**
     * Единичный вектор, сонаправленный указанному углу
     *
     * @param θ Угол, отсчитываемый против часовой стрелки
     * @return (cos θ, sin θ)
     */
    public static Vec2 fromAngle(float θ)
    {
        return create((float) Math.cos(θ), (float) Math.sin(θ));
    }
    /**
     * Конструктор из двух раздельных скалярных величин
     *
     * @param x Компонента вдоль оси OX
     * @param y Компонента вдоль оси OY
     * @return Вектор (x, y)
     */
    public static Vec2 of(float x, float y)
    {
        return new Vec2(x, y);
    }
    /**
     * Конструктор вектора на основе точки с плавающей запятой
     *
     * @param p 2D-точка
     * @return Вектор с координатами точки p
     * @see Point2F
     */
    public static Vec2 fromPoint(Point2F p)
    {
        return create(p.x, p.y);
    }
    /**
     * Отрицание вектора. Вычисляется путем инвертирования знака
     *
     * @param u Двумерный вектор
     * @return -u = (-x, -y)
     */
    public static Vec2 negate(Vec2 u)
    {
        return create(-u.x, -u.y);
    }
    /**
     * Масштабирование вектора с помощью скалярной величины
     *
     * @param v Двумерный вектор
     * @param f Скаляр, участвующий в умножении
     * @return (f*x, f*y)
     */
    public static Vec2 scale(Vec2 v, float f)
    {
        return create(v.x * f, v.y * f);
    }
    /**
     * Трансформация вектора с помощью двумерной матрицы
     *
     * @param v Двумерный вектор
     * @param m Двумерная матрица
     * @return Результат применения m к v
     */
    public static Vec2 transform(Vec2 v, Matrix2D m)
    {
        return m.multiply(v);
    }
    /**
     * Линейное интерполирование между двумя векторами. При s = 0 результат
     * равен u, при s = 1 — v.
     *
     * @param u Вектор 0
     * @param v Вектор 1
     * @param s Масштабирующий множитель
     * @return Линейная комбинация (1-s)*u + s*v
     */
    public static Vec2 lerp(Vec2 u, Vec2 v, float s)
    {
        // s outside 0..1 extrapolates past u or v instead of clamping.
        return add(scale(u, 1.0F - s), scale(v, s));
    }
    /**
     * Покомпонентное ограничение вектора v пределами, заданными
     * соответствующими компонентами векторов b и c
     *
     * @param v Двумерный вектор
     * @param b Вектор границ
     * @param c Вектор границ
     * @return (clamp(v.x, b.x, c.x), clamp(v.y, b.y, c.y))
     */
    public static Vec2 clampComponents(Vec2 v, Vec2 b, Vec2 c)
    {
        return create(clamp(v.x, b.x, c.x), clamp(v.y, b.y, c.y));
    }
    /**
     * Точное покомпонентное равенство двух векторов
     *
     * @param a Двумерный вектор
     * @param b Двумерный вектор
     * @return True, если компоненты совпадают, иначе — false
     */  
    public static boolean isSame(Vec2 a, Vec2 b)
    {
        return (a.x == b.x) && (a.y == b.y);
    }
    /**
     * Ближайшие точки двух прямых p1p2 и p3p4. В out.x записывается параметр
     * точки p1 + out.x*(p2 - p1), в out.y — параметр точки p3 + out.y*(p4 - p3).
     *
     * @param p1 Первая точка первой прямой
     * @param p2 Вторая точка первой прямой
     * @param p3 Первая точка второй прямой
     * @param p4 Вторая точка второй прямой
     * @param out [выходной параметр] Параметры найденных точек
     * @return False, если одна из прямых вырождена или прямые параллельны,
     * иначе — true
     */
    public static boolean circumcenter(Vec2 p1, Vec2 p2, Vec2 p3, Vec2 p4, Vec2 out)
    {
        Vec2 d13 = subtract(p1, p3);
        Vec2 d43 = subtract(p4, p3);
        // Checked before the dot products so that a zero-length direction never reaches the
        // division.
        if (nearPoint(d43, zero(), 1.2e-07F)) return false;
        Vec2 d21 = subtract(p2, p1);
        if (nearPoint(d21, zero(), 1.2e-07F)) return false;
        float d1343 = dot(d13, d43);
        float d4321 = dot(d43, d21);
        float d1321 = dot(d13, d21);
        float d4343 = dot(d43, d43);
        float denom = dot(d21, d21) * d4343 - d4321 * d4321;
        if (Math.abs(denom) < 1.2e-07F) return false;
        // For p1 (0,0), p2 (1,0), p3 (2,-1), p4 (2,1): denom = 1*4 - 0 = 4 and out.x = (0 + 2*4)/4
        // = 2. Then out.y = (0 + 2)/4 = 0.5, and both parameters give the point (2,0). out is
        // written only when true is returned.
        out.x = (d1343 * d4321 - d1321 * d4343) / denom;
        out.y = (out.x * d4321 + d1343) / d4343;
        return true;
    }
    /**
     * Создает вектор по двум компонентам
     *
     * @param x Компонента по оси OX
     * @param y Компонента по оси OY
     * @return Вектор (x, y)
     */
    public static Vec2 create(float x, float y)
    {
        return new Vec2(x, y);
    }
    /**
     * Левый перпендикуляр
     *
     * @param v Двумерный вектор
     * @return (-y, x)
     */
    public static Vec2 perpLeft(Vec2 v)
    {
        return create(-v.y, v.x);
    }   
    /**
     * Сложение двух 2D-векторов
     *
     * @param u Двумерный вектор
     * @param v Двумерный вектор
     * @return (u.x + v.x, u.y + v.y)
     */
    public static Vec2 add(Vec2 u, Vec2 v)
    {
        return create((u.x + v.x), (u.y + v.y));
    }
    /**
     * Проверяет, что каждая компонента y отличается от соответствующей
     * компоненты u не более чем на {@code eps}
     *
     * @param u Двумерный вектор
     * @param y Точка в пространстве
     * @param eps Допуск
     * @return True, если нет превышения {@code eps}, иначе — false
     */
    public static boolean nearPoint(Vec2 u, Vec2 y, float eps)
    {
        // Compares inside a square of half-width eps, not a circle, and both bounds are inclusive.
        return ((y.x >= u.x - eps) && (y.x <= u.x + eps))
            && ((y.y >= u.y - eps) && (y.y <= u.y + eps));
    }
    /**
     * Правый перпендикуляр
     *
     * @param v Двумерный вектор
     * @return (y, -x)
     */
    public static Vec2 perpRight(Vec2 v)
    {
        return create(v.y, -v.x);
    }
    /**
     * Вычитание одного 2D-вектора из другого
     *
     * @param u Двумерный вектор, из которого вычитают
     * @param v Двумерный вектор, который вычитают
     * @return (u.x - v.x, u.y - v.y)
     */
    public static Vec2 subtract(Vec2 u, Vec2 v)
    {
        return create(u.x - v.x, u.y - v.y);
    }
    /**
     * Вращение точки v на угол θ вокруг центра p
     *
     * @param v Двумерный вектор
     * @param p Центр поворота
     * @param θ Угол; при положительном значении поворот против часовой стрелки
     * @return Повернутая точка
     */
    public static Vec2 rotateAround(Vec2 v, Vec2 p, float θ)
    {
        // Поворачиваем разность v - p и возвращаем ее обратно к p
        Vec2 tmp = subtract(v, p);
        // x is saved first because tmp.x is overwritten before the new y is computed from it.
        float xr = tmp.x;
        float qc = (float) Math.cos(θ);
        float qs = (float) Math.sin(θ);
        tmp.x = xr * qc - tmp.y * qs;
        tmp.y = xr * qs + tmp.y * qc;
        return add(tmp, p);
    }
    /**
     * Длина вектора в квадрате
     *
     * @param u Двумерный вектор
     * @return x<sup>2</sup> + y<sup>2</sup>
     */
    public static float lengthSquared(Vec2 u)
    {
        return dot(u, u);
    }
    /**
     * Средняя точка между двумя векторами
     *
     * @param u Двумерный вектор
     * @param v Двумерный вектор
     * @return {@code (1/2) * (u + v)}
     */
    public static Vec2 midpoint(Vec2 u, Vec2 v)
    {
        return scale(add(u, v), 0.5f);
    }
    /**
     * Евклидова длина вектора
     *
     * @param u Двумерный вектор
     * @return sqrt(x<sup>2</sup> + y<sup>2</sup>)
     */
    public static float length(Vec2 u)
    {
        return (float) Math.sqrt(lengthSquared(u));
    }
    /**
     * Скалярное произведение двух 2D-векторов.
     *
     * @param u Двумерный вектор
     * @param v Двумерный вектор
     * @return {@code u∙v = u1v1+u2v2}
     */
    public static float dot(Vec2 u, Vec2 v)
    {
        return (u.x * v.x) + (u.y * v.y);
    }
    /**
     * Псевдоскалярное (косое) произведение двух векторов.
     *
     * @param u Двумерный вектор
     * @param v Двумерный вектор
     * @return {@code u ⨯ v = u1v2–u2v1}
     */
    public static float cross(Vec2 u, Vec2 v)
    {
        return (u.x * v.y) - (u.y * v.x);
    }
    /**
     * Нормирование вектора. Получает вектор, сонаправленный исходному и
     * имеющий единичную длину.
     *
     * @param u Двумерный вектор
     * @return Единичный вектор, сонаправленный u
     * @see #length(Vec2 u)
     */
    public static Vec2 normalize(Vec2 u)
    {
        // A zero vector gives 1/0 = infinity, and 0 times infinity gives NaN components.
        return scale(u, 1.0F / length(u));
    }
    /**
     * Угол вектора против часовой стрелки от оси OX.
     *
     * @param u Двумерный вектор
     * @return Угол наклона в радианах исходного u
     */
    public static float angle(Vec2 u)
    {
        return (float) Math.atan2(u.y, u.x);
    }
    /**
     * Проекция вектора u на направление вектора v.
     *
     * @param u Двумерный вектор
     * @param v Двумерный вектор
     * @return v * (u∙v) / (v∙v)
     */
    public static Vec2 project(Vec2 u, Vec2 v)
    {
        // For a zero v the division is 0/0, so the components come out as NaN.
        return scale(v, dot(u, v) / dot(v, v));
    }
    /**
     * Комплексное умножение двух 2D-векторов.
     *
     * @param u Двумерный вектор
     * @param v Двумерный вектор
     * @return
     * u<sub>1</sub>v<sub>1</sub> – u<sub>2</sub>v<sub>2</sub>
     * + i(u<sub>1</sub>v<sub>2</sub> + u<sub>2</sub>v<sub>1</sub>)
     */
    public static Vec2 complexMul(Vec2 u, Vec2 v)
    {
        // For a unit v this turns u by angle(v): (1,0) times (0,1) gives (0,1).
        return create(u.x * v.x - u.y * v.y, u.x * v.y + u.y * v.x);
    }
    /**
     * Комплексное умножение u на число, сопряженное к v.
     *
     * @param u Двумерный вектор
     * @param v Двумерный вектор
     * @return
     * u<sub>1</sub>v<sub>1</sub> + u<sub>2</sub>v<sub>2</sub>
     * + i(u<sub>2</sub>v<sub>1</sub> – u<sub>1</sub>v<sub>2</sub>)
     */
    public static Vec2 complexMulConj(Vec2 u, Vec2 v)
    {
        // For a unit v this turns u by -angle(v): u (0,1) with v (0,1) gives (1,0).
        return create(u.x * v.x + u.y * v.y, u.y * v.x - u.x * v.y);
    }
    /**
     * Расстояние между двумя точками
     *
     * @param a Точка A
     * @param b Точка B
     * @return {@code ||a–b||}
     */
    public static float distance(Vec2 a, Vec2 b)
    {
        return length(subtract(a, b));
    }
    /**
     * Азимут направления от v к w, отсчитываемый от оси OY.
     *
     * @param v Двумерный вектор
     * @param w Двумерный вектор
     * @return Угол в градусах
     */
    public static float bearing(Vec2 v, Vec2 w)
    {
        // For v at the origin: w (1,1) gives 45, w (1,-1) gives 135 and w (-1,-1) gives 225. w
        // (-1,1) stays at -45, so results run from about -90 to 270, not 0 to 360.
        float Δx = w.x - v.x;
        float Δy = w.y - v.y;  
        // ArcTg(Δx/Δy)
        float β = GlUtil.toDegrees((float) Math.atan(Δx / Δy));
        // При Δy < 0 переносим угол в нижнюю полуплоскость
        if (Δy < 0.0F)
            if (Δx < 0.0F)
                β = 180.0F + Math.abs(β);
            else
                β = 180.0F - Math.abs(β);
        return β;
    }
    /**
     * Угол между векторами в радианах, от 0 до π; вычисляется как
     * arccos скалярного произведения нормированных векторов.
     *
     * @param u Двумерный вектор
     * @param v Двумерный вектор
     * @return Угол между векторами; 0, если он меньше 1.2e-07
     */
    public static float angleBetween(Vec2 u, Vec2 v)
    {
        float θ = (float) Math.acos(dot(normalize(u), normalize(v)));
        return Math.abs(θ) < 1.2e-07F ? 0.0F : θ;
    }
    /**
     * Покомпонентное произведение векторов
     *
     * @param u Двумерный вектор
     * @param v Двумерный вектор
     * @return (u.x * v.x, u.y * v.y)
     */
    public static Vec2 componentMul(Vec2 u, Vec2 v)
    {
        return create(u.x * v.x, u.y * v.y);
    }
    /**
     * Угол между a и b со знаком (+/–), отсчитываемый против часовой стрелки
     *
     * @param a Двумерный вектор
     * @param b Двумерный вектор
     * @return Угол от a к b в радианах; 0, если он меньше 1.2e-07 по модулю
     */
    public static float signedAngle(Vec2 a, Vec2 b)
    {
        Vec2 nA = normalize(a);
        Vec2 nB = normalize(b);
        // atan2 of the cross and dot products gives a result in (-π, π]. From (1,0) to (0,1) it is
        // π/2; with the arguments swapped it is -π/2.
        float θ = (float) Math.atan2(nA.x * nB.y - nA.y * nB.x, dot(nA, nB));
        return Math.abs(θ) < 1.2e-07F ? 0.0F : θ;
    }
    
    /**
     * Приведение вектора к строке формата <tt>(x, y)</tt>
     */
    @Override
    public String toString()
    {
        return "(" + x + ", " + y + ")";
    }
}
