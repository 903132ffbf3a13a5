package api;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * Tells the server whether this device lets the app show notifications ("1" allowed, "0" not).
 */
public interface PushApiService {
    @FormUrlEncoded
    @POST
    Call<Object> updatePushAllow(@Url String url, @Field("allow_push_receive") String allowPushReceive);
}
