/*
 * Reads the "data" object of an answer as the type argument that the subclass declares.
 */
package com.renlerio.lol.ui.goods;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.lib.basic.http.XSUICallback;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 通用回调: reads the "data" object of the answer, {"data":{...}}, with Gson as T. T is taken
 * from the subclass, e.g. {@code new CommonCallback<UserDetailInfo>() {...}}. onResult gets null
 * when the request failed or the answer has no "data" object.
 */
public abstract class CommonCallback<T> extends XSUICallback<T> {

    final Type dataType;

    protected CommonCallback() {
        // For new CommonCallback<User>() {}, the generic superclass is CommonCallback<User>, so
        // argument 0 is User. A subclass without a type argument fails here when it is built, not
        // later when an answer arrives.
        Type superclass = getClass().getGenericSuperclass();
        if (!(superclass instanceof ParameterizedType)) {
            throw new IllegalStateException("CommonCallback needs its data type, e.g. new CommonCallback<UserDetailInfo>() {}");
        }
        // Captured once per instance and used for every answer this callback parses.
        dataType = ((ParameterizedType) superclass).getActualTypeArguments()[0];
    }

    @Override
    public final T parseResult(String result) {
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        // A body that is no JSON, or data of another shape, throws JsonSyntaxException, which the
        // base turns into null.
        JsonElement element = JsonParser.parseString(result);
        if (!element.isJsonObject()) {
            return null;
        }
        JsonElement data = element.getAsJsonObject().get("data");
        // A missing "data", a JSON null, or data that is an array rather than an object all give
        // null.
        if (data == null || !data.isJsonObject()) {
            return null;
        }
        // Using the captured Type, rather than a Class, keeps generic type arguments when Gson
        // builds the object.
        return new Gson().fromJson(data, dataType);
    }

    /**
     * Main thread: the data, or null when the request failed.
     */
    @Override
    public abstract void onResult(T result);
}
