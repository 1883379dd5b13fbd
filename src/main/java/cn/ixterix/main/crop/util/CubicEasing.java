/*
 * Cubic easing curves in the (time, start, change, duration) form: each scales elapsed time f by
 * duration f3 and returns f1 plus a cubic fraction of the change f2.
 */
package cn.ixterix.main.crop.util;

public final class CubicEasing
{

    public CubicEasing()
    {
    }

    public static float easeIn(float f, float f1, float f2, float f3)
    {
        f /= f3;
        return f1 + f2 * f * f * f;
    }

    public static float easeInOut(float f, float f1, float f2, float f3)
    {
        // Time is scaled to 0..2. Below 1 the first half accelerates; above 1 the second half
        // decelerates. For example, f equal to f3 gives 2, so the result is f1 + f2.
        f /= f3 / 2.0F;
        if (f < 1.0F)
        {
            return f1 + f2 / 2.0F * f * f * f;
        } else
        {
            return f1 + f2 / 2.0F * ((f - 2.0F) * (f - 2.0F) * (f - 2.0F) + 2.0F);
        }
    }

    public static float easeOut(float f, float f1, float f2, float f3)
    {
        return f1 + f2 * ((f = f / f3 - 1.0F) * f * f + 1.0F);
    }
}
