/*
 * Builds the Retrofit objects that turn ApiService into live HTTP calls, with one shared instance
 * from getInstance. Each create call makes a new OkHttpClient with logging and 10-second timeouts,
 * wraps it in a Retrofit bound to the server script, and returns the service proxy. The public
 * fields keep the last client and Retrofit built.
 */
package app.config;

import app.util.Logger;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class RetrofitClient {

    public static volatile RetrofitClient instance;
    /**
     * Read from the app.server.url system property, with a fallback default. create appends
     * "/app/api.php/"; the trailing slash matters because Retrofit rejects a base URL without one.
     */
    public final String baseUrl = System.getProperty("app.server.url", "https://app-server.example");

    public OkHttpClient okHttpClient;
    public Retrofit retrofit;

    public Interceptor logInterceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            long t1 = System.currentTimeMillis();
            Response response = chain.proceed(chain.request());
            // t2 is taken once the headers arrive and the body is read afterwards, so the logged
            // time leaves out the body download.
            long t2 = System.currentTimeMillis();
            MediaType mediaType = response.body().contentType();
            // string() buffers the whole body in memory, decoded with the charset from its content
            // type.
            String content = response.body().string();
            Logger.log("----------Request Start----------------"
                    + "\n| " + request
                    + "\n| Response" + content
                    + "\n----------Request End:" + (t2 - t1) + "毫秒----------");
            // 响应体已被读取，需重新构建后返回
            return response.newBuilder()
                    .body(ResponseBody.create(mediaType,content))
                    .build();
        }
    };

    public <T> T create(final Class<T> service){
        okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(logInterceptor)
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build();

        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl+"/app/api.php/")
                .addConverterFactory(GsonConverterFactory.create())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(okHttpClient)
                .build();

        return retrofit.create(service);
    }

    public static RetrofitClient getInstance(){
        if (instance == null){
            synchronized (Object.class) {
                // The second check under the lock stops two threads that both saw null from each
                // creating an instance; volatile makes the finished object visible to other
                // threads.
                if (instance == null) {
                    instance = new RetrofitClient();
                }
            }
        }
        return instance;
    }

}
