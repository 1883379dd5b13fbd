/*
 * Records, at construction, the type argument T of the concrete subclass, canonicalized by Gson,
 * in the public field mType.
 */
package cn.ixterix.http;

import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class DataListener<T>
{
    public Type mType;

    public DataListener()
    {
        mType = getSuperclassTypeParameter(getClass());
    }

    Type getSuperclassTypeParameter(Class<?> subclass)
    {
        Type superclass = subclass.getGenericSuperclass();
        // A raw subclass has no type argument, so mType stays null.
        if (superclass instanceof Class)
        {
            return null;
        }

        Type type = $Gson$Types.canonicalize(((ParameterizedType) superclass).getActualTypeArguments()[0]);
        return type;
    }

    public abstract void onReceive(T data);
}
