/*
 * Each call builds a Flowable from the API holder and passes it to request, which unwraps the
 * envelope's data, then to deliver, which turns the JSON text into the callback's declared type.
 * Success and failure both reach the callback, failures as a NetCode.
 */
package com.alsavo.baseui.rest;

import com.alsavo.base.http.v2.res.ArrayRCB;
import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.base.http.v2.res.ObjectRCB;
import com.alsavo.baseui.rx.DDRxUtils;
import com.alsavo.baseui.rx.ErrorResponseException;
import com.alsavo.network.RxUtil;
import com.google.gson.Gson;

import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Contributions, their sections ("nodes") and task rewards on the app server, with callbacks on
 * the main thread.
 */
public class DDContentsRest {
    /**
     * Shared mapper that takes the raw response text to the JSON text of its data part, using
     * DDRxUtils.
     */
    static final Function<String, String> DATA = new Function<String, String>() {
        @Override
        public String apply(String response) {
            return DDRxUtils.data(response);
        }
    };

    /** The member's contributions, newest first, a page of them from the offset-th on. */
    public static void getContents(String memberId, int offset, final ArrayRCB<JSONObject> callback) {
        request(IMApiHolder.get().contents(memberId, offset), new ObjectRCB<JSONArray>() {
            @Override
            public void onSuccess(JSONArray data) {
                ArrayList<JSONObject> list = new ArrayList<>();
                // optJSONObject puts null in the list for any element that is not an object.
                for (int i = 0; i < data.length(); i++) {
                    list.add(data.optJSONObject(i));
                }
                callback.onSuccess(list);
            }

            @Override
            public void onError(NetCode error) {
                callback.onError(error);
            }
        });
    }

    public static void destroy(String id, ObjectRCB<Object> callback) {
        request(IMApiHolder.get().deleteContent(id), callback);
    }

    /** The sections of a model, each with its "children". */
    public static void getNodes(String model, ObjectRCB<JSONArray> callback) {
        request(IMApiHolder.get().nodes(model), callback);
    }

    public static void create(String model, String nodeId, JSONObject content, ObjectRCB<JSONObject> callback) {
        // The content is sent as its JSON text, declared as UTF-8 JSON.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), content.toString());
        request(IMApiHolder.get().createContent(model, nodeId, body), callback);
    }

    /** Takes the reward of a done task; data: "next_status" and "score". */
    public static <T> void getTaskScores(String taskId, ObjectRCB<T> callback) {
        request(IMApiHolder.get().taskScores(taskId), callback);
    }

    /** Gives the callback the data of the call's envelope, read as the callback's type. */
    public static <T> void request(Flowable<String> call, ObjectRCB<T> callback) {
        deliver(call.map(DATA), callback);
    }

    /** Gives the callback the JSON text, read as the callback's type. */
    static <T> void deliver(Flowable<String> data, final ObjectRCB<T> callback) {
        // The target type is read from the callback class's generic superclass, so the callback
        // must be a subclass whose direct superclass fixes T; any other callback fails this cast.
        // Example: getContents passes new ObjectRCB<JSONArray>(), so the text becomes a JSONArray.
        final Type type = ((ParameterizedType) callback.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        data.map(new Function<String, Object>() {
            @Override
            public Object apply(String json) throws Exception {
                if (type == JSONObject.class) {
                    return new JSONObject(json);
                }
                if (type == JSONArray.class) {
                    return new JSONArray(json);
                }
                // Object gets the text unparsed; any other type, such as a bean class, goes
                // through Gson.
                return type == Object.class ? json : new Gson().fromJson(json, type);
            }
        }).compose(RxUtil.<Object>scheduler()).subscribe(new Consumer<Object>() {
            @SuppressWarnings("unchecked")
            @Override
            public void accept(Object value) {
                callback.onSuccess((T) value);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                // An ErrorResponseException keeps its code and message; anything else becomes code
                // -1 with the exception's message, or the text "null" when it has none. Parse
                // errors in the map above land here too.
                callback.onError(throwable instanceof ErrorResponseException
                        ? new NetCode(((ErrorResponseException) throwable).errorCode, ((ErrorResponseException) throwable).errorMsg)
                        : new NetCode(-1, String.valueOf(throwable.getMessage())));
            }
        });
    }
}
