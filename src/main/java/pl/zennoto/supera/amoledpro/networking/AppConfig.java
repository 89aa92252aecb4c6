package pl.zennoto.supera.amoledpro.networking;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class AppConfig {
    /**
     * The server's address, without a trailing slash. The "server.path" system property sets it;
     * by default it is this machine.
     */
    public static final String SERVER_PATH = System.getProperty("server.path", "http://localhost:8089");

    public static Retrofit getRetrofit() {
        return new Retrofit.Builder()
                .baseUrl(SERVER_PATH + "/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
