/*
 * Uploads a list of local files one after another through IMApiService.upload and posts cumulative
 * byte progress to the callback on the main thread. It then hands the server's answers, joined as
 * one JSON array text, to DDContentsRest.deliver with the same callback. Progress counts across
 * all files against their summed size, so one counter is shared by every request body built in a
 * call.
 */
package com.alsavo.baseui.rest;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alsavo.base.http.v2.res.ObjectRCB;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

import org.json.JSONArray;
import org.reactivestreams.Publisher;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Uploads files to the app server, one request per file, reporting the bytes sent.
 */
public class DDUploadRest {
    private static final DDUploadRest INSTANCE = new DDUploadRest();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public static DDUploadRest get() {
        return INSTANCE;
    }

    /** The callback gets a JSON array of the server's descriptors of the images, in order. */
    public void uploadContributeImages(List<String> filePaths, final ObjectRCB<JSONArray> callback) {
        // The sizes are read once, before any upload; a missing file counts as 0 because
        // File.length returns 0 for it.
        long total = 0;
        for (String path : filePaths) {
            total += new File(path).length();
        }
        final int expected = (int) total;
        // An array so the anonymous request bodies can add to one running count: files of 10000
        // and 5000 bytes give expected 15000, and progress climbs past 10000 into the second file.
        final long[] sent = {0};
        // concatMap subscribes to the next upload only after the previous one completes, so
        // requests run one at a time and answers keep the order of filePaths.
        Flowable<String> descriptors = Flowable.fromIterable(filePaths).concatMap(new Function<String, Publisher<String>>() {
            @Override
            public Publisher<String> apply(String path) {
                final File file = new File(path);
                RequestBody body = new RequestBody() {
                    @Override
                    public MediaType contentType() {
                        return MediaType.parse("application/octet-stream");
                    }

                    @Override
                    public long contentLength() {
                        return file.length();
                    }

                    @Override
                    public void writeTo(BufferedSink sink) throws IOException {
                        Source source = Okio.source(file);
                        try {
                            Buffer buffer = new Buffer();
                            // Reads up to 8192 bytes at a time; sink.write moves those bytes out
                            // of the buffer, leaving it empty for the next read.
                            for (long n; (n = source.read(buffer, 8192)) != -1; ) {
                                sink.write(buffer, n);
                                // done is a fresh final per chunk, so each posted Runnable reports
                                // the count at that moment, not a later one.
                                final int done = (int) (sent[0] += n);
                                mMainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onProgress(expected, done);
                                    }
                                });
                            }
                        } finally {
                            source.close();
                        }
                    }
                };
                return IMApiHolder.get().upload(file.getName(), body);
            }
        }).map(DDContentsRest.DATA);
        DDContentsRest.deliver(descriptors.toList().toFlowable().map(new Function<List<String>, String>() {
            @Override
            public String apply(List<String> list) {
                // Each element is already JSON text, so joining with commas inside brackets makes
                // a JSON array; an empty filePaths gives "[]".
                return "[" + TextUtils.join(",", list) + "]";
            }
        }), callback);
    }
}
