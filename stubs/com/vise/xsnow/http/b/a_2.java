/* Stand-in for XSnow's HTTP result callback com.vise.xsnow.http.b.a_2: not the real XSnow library. Only the
   members the host calls: a(T) on success, a(int, String) on failure. */
package com.vise.xsnow.http.b;

public abstract class a_2<T> {

    public abstract void a(T data);

    public abstract void a(int errCode, String errMsg);
}
