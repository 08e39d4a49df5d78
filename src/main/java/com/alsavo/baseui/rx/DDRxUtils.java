/*
 * Turns the raw envelope text from IMApiService into checked data. data parses the envelope and
 * throws on a non-zero code. The transformers call it inside a Flowable, so that throw ends the
 * stream with ErrorResponseException instead of an item. One Gson instance is shared, since Gson
 * keeps no per-call state.
 */
package com.alsavo.baseui.rx;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import org.json.JSONObject;
import org.reactivestreams.Publisher;

import java.util.List;

/**
 * Unwraps the server's answers, the envelope {"code":0,"msg":"ok","data":...}; a code other than
 * 0 becomes an ErrorResponseException.
 */
public class DDRxUtils {
    private static final Gson GSON = new Gson();

    /** The envelope's data as JSON text. */
    public static String data(String response) {
        // The answer must be a JSON object with an integer code; otherwise parsing or reading the
        // code throws and the stream errors with that exception.
        JsonObject envelope = JsonParser.parseString(response).getAsJsonObject();
        int code = envelope.get("code").getAsInt();
        if (code != 0) {
            throw new ErrorResponseException(code, envelope.get("msg").getAsString());
        }
        JsonElement data = envelope.get("data");
        // Gives the data subtree as compact JSON text: {"code":0,"data":{"a":1}} yields {"a":1},
        // and a missing data key yields "null".
        return data == null ? "null" : data.toString();
    }

    /** Passes successful answers on unchanged. */
    public static <T> FlowableTransformer<T, T> responseFilter() {
        return new FlowableTransformer<T, T>() {
            @Override
            public Publisher<T> apply(Flowable<T> upstream) {
                return upstream.doOnNext(new Consumer<T>() {
                    @Override
                    public void accept(T response) {
                        // Called only for its check; the result is dropped and the element itself
                        // passes on.
                        data(String.valueOf(response));
                    }
                });
            }
        };
    }

    public static <T> FlowableTransformer<String, T> res2Model(final Class<T> type) {
        return new FlowableTransformer<String, T>() {
            @Override
            public Publisher<T> apply(Flowable<String> upstream) {
                return upstream.map(new Function<String, T>() {
                    @Override
                    public T apply(String response) {
                        return GSON.fromJson(data(response), type);
                    }
                });
            }
        };
    }

    public static <T> FlowableTransformer<String, List<T>> res2ModelList(final Class<T> type) {
        return new FlowableTransformer<String, List<T>>() {
            @Override
            public Publisher<List<T>> apply(Flowable<String> upstream) {
                return upstream.map(new Function<String, List<T>>() {
                    @Override
                    public List<T> apply(String response) {
                        // TypeToken.getParameterized builds List<type> at run time, since the
                        // erased T cannot tell Gson the element class.
                        return GSON.fromJson(data(response), TypeToken.getParameterized(List.class, type).getType());
                    }
                });
            }
        };
    }

    public static FlowableTransformer<String, JSONObject> response2JSONObject() {
        return new FlowableTransformer<String, JSONObject>() {
            @Override
            public Publisher<JSONObject> apply(Flowable<String> upstream) {
                return upstream.map(new Function<String, JSONObject>() {
                    @Override
                    public JSONObject apply(String response) throws Exception {
                        // Data that is not a JSON object, such as an array, makes the constructor
                        // throw JSONException, which errors the stream.
                        return new JSONObject(data(response));
                    }
                });
            }
        };
    }
}
