/*
 * Builds the single Retrofit IMApiService for the app server on first use and keeps it; get is
 * synchronized, so concurrent first calls build it only once. Every request passes an interceptor
 * that reads the configured base URL and the signed-in member at call time, not at build time.
 */
package com.alsavo.baseui.rest;

import android.text.TextUtils;

import com.alsavo.baseui.user.DDMemberManager;
import com.alsavo.commons.config.DDConfig;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * The one IMApiService, on the app server's base URL.
 */
public class IMApiHolder {
    private static IMApiService sService;

    public static synchronized IMApiService get() {
        if (sService == null) {
            OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    // Each call goes to the base URL set now (it may change after the service is
                    // built) and names the signed-in member.
                    HttpUrl base = HttpUrl.get(DDConfig.appConfig.appInfo.baseUrl);
                    Request request = chain.request();
                    // Only scheme, host and port are swapped; the path and query Retrofit built
                    // are kept as they are.
                    Request.Builder builder = request.newBuilder().url(request.url().newBuilder()
                            .scheme(base.scheme()).host(base.host()).port(base.port()).build());
                    // getMemberId gives an empty string when nobody is signed in, so such calls go
                    // without the header.
                    String memberId = DDMemberManager.getMemberId();
                    if (!TextUtils.isEmpty(memberId)) {
                        builder.header("X-Member-Id", memberId);
                    }
                    return chain.proceed(builder.build());
                }
            }).build();
            // The base URL here is read once, so its path prefix stays the one set at build time;
            // scalars comes before Gson so Flowable<String> returns the raw answer text, while
            // Gson writes the Body classes.
            sService = new Retrofit.Builder()
                    .baseUrl(DDConfig.appConfig.appInfo.baseUrl)
                    .client(client)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(IMApiService.class);
        }
        return sService;
    }
}
