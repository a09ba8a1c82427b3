/*
 * Declares, for Retrofit, the HTTP calls the app makes to one server script. Each method picks a
 * server operation through an action parameter, which is set either in the annotation's path or by
 * the caller. RetrofitClient.create binds the interface to a base URL ending in "/app/api.php/",
 * so a relative path such as "?action=setsex" resolves to ".../app/api.php/?action=setsex". GET
 * methods send their arguments as query parameters, @FormUrlEncoded methods send them as form
 * fields, and three methods send a body the caller builds. Every method returns an RxJava
 * Observable, and no request goes out until that Observable is subscribed.
 */
package app.config;

import com.obdadex.yxs.bean.FootprintBean;
import com.obdadex.yxs.bean.ListBean;
import com.obdadex.yxs.bean.MsgBean;
import com.obdadex.yxs.bean.NoteInfoBean;
import com.obdadex.yxs.bean.ReplyBean;
import com.obdadex.yxs.bean.StringBean;
import com.obdadex.yxs.bean.UserBean;

import io.reactivex.Observable;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ApiService {
    /**
     * Unlike most calls here, this one sends no token; the name travels in the query string, which
     * Retrofit URL-encodes.
     */
    @GET("?action=chkrname")
    Observable<StringBean> checkRealName(@Query("rname") String name);

    @FormUrlEncoded
    @POST("?action=setsex")
    Observable<StringBean> setSex(@Field("token") String token, @Field("sex") int sex);

    /**
     * Four methods call action=lists: this one, getSoundList, getSecretList and getUserList. They
     * differ only in which extra parameters appear: issound, issecret=1 or userid.
     */
    @GET("?action=lists")
    Observable<ListBean> getList(@Query("token") String token, @Query("page") int page, @Query("pagesize") int pageSize);

    @GET("?action=lists")
    Observable<ListBean> getSoundList(@Query("token") String token, @Query("page") int page,
            @Query("pagesize") int pageSize, @Query("issound") int isSound);

    @FormUrlEncoded
    @POST("?action=setpwd")
    Observable<StringBean> setPassword(@Field("token") String token, @Field("userpass") String password);

    /**
     * "." resolves to the base path itself, so the caller's action query picks the endpoint;
     * getFootprintList uses the same pattern.
     */
    @GET(".")
    Observable<ListBean> getListByAction(@Query("action") String action, @Query("token") String token,
            @Query("page") int page, @Query("pagesize") int pageSize);

    @FormUrlEncoded
    @POST("?action=biaotai")
    Observable<StringBean> sendAttitude(@Field("token") String token, @Field("wid") String wid,
            @Field("biaotai") String attitude);

    /**
     * Sends the phone and location with no password or token; the location values are Strings, so
     * the caller chooses their number format.
     */
    @FormUrlEncoded
    @POST("?action=phonelogin")
    Observable<ResponseBody> phoneLogin(@Field("phone") String phone, @Field("position") String position,
            @Field("coordinatex") String coordinatex, @Field("coordinatey") String coordinatey);

    @FormUrlEncoded
    @POST("?action=like")
    Observable<StringBean> like(@Field("token") String token, @Field("id") String id,
            @Field("position") String position, @Field("coordinatex") String coordinatex,
            @Field("coordinatey") String coordinatey);

    /**
     * All eight values go as form fields; passing null for pid leaves the field out, while an
     * empty string sends it with no value.
     */
    @FormUrlEncoded
    @POST("?action=reply")
    Observable<StringBean> reply(@Field("token") String token, @Field("touserid") String toUserId,
            @Field("wid") String wid, @Field("pid") String pid, @Field("content") String content,
            @Field("position") String position, @Field("coordinatex") String coordinatex,
            @Field("coordinatey") String coordinatey);

    /**
     * Sends the caller's body as it stands with no form encoding, so the caller builds the body
     * and its content type; submitComplaint and uploadHead work the same way.
     */
    @POST("?action=send")
    Observable<StringBean> sendMessage(@Body RequestBody body);

    @FormUrlEncoded
    @POST("?action=CancelAccount")
    Observable<StringBean> unregister(@Field("token") String token);

    @GET("?action=FeedbackList")
    Observable<MsgBean> getFeedbackList(@Query("token") String token, @Query("page") int page,
            @Query("pagesize") int pageSize);

    @GET("?action=show")
    Observable<NoteInfoBean> getNoteInfo(@Query("token") String token, @Query("id") String id);

    @GET(".")
    Observable<FootprintBean> getFootprintList(@Query("action") String action, @Query("token") String token,
            @Query("page") int page, @Query("pagesize") int pageSize);

    /**
     * Here action goes in the form body and not in the URL, so the POST targets the bare script;
     * thirdPartyLogin and postAction use the same scheme.
     */
    @FormUrlEncoded
    @POST("?")
    Observable<StringBean> postInfo(@Field("action") String action, @Field("token") String token,
            @Field("info") String info);

    @FormUrlEncoded
    @POST("?")
    Observable<ResponseBody> thirdPartyLogin(@Field("action") String action, @Field("info") String info,
            @Field("position") String position, @Field("coordinatex") String coordinatex,
            @Field("coordinatey") String coordinatey);

    @POST("?action=tousu")
    Observable<StringBean> submitComplaint(@Body RequestBody body);

    /**
     * The fixed issecret=1 stays in the path's query string, and Retrofit appends token, page and
     * pagesize after it, giving ?action=lists&issecret=1&token=...&page=...&pagesize=....
     */
    @GET("?action=lists&issecret=1")
    Observable<ListBean> getSecretList(@Query("token") String token, @Query("page") int page,
            @Query("pagesize") int pageSize);

    @FormUrlEncoded
    @POST("?action=BindingDel")
    Observable<StringBean> deleteBinding(@Field("token") String token, @Field("flag") String flag);

    /**
     * Sends no token, only id, pid and the paging values.
     */
    @GET("?action=replylist")
    Observable<ReplyBean> getReplyList(@Query("id") String id, @Query("pid") String pid, @Query("page") int page,
            @Query("pagesize") int pageSize);

    @FormUrlEncoded
    @POST(".")
    Observable<StringBean> postAction(@Field("action") String action, @Field("token") String token,
            @Field("wid") String wid);

    /**
     * Returns the raw ResponseBody and not a parsed bean, so the caller decodes the login reply;
     * phoneLogin and thirdPartyLogin do the same.
     */
    @POST("?action=login")
    @FormUrlEncoded
    Observable<ResponseBody> login(@Field("phone") String phone,@Field("userpass") String pwd,@Field("position") String position,@Field("coordinatex") String coordinatex,
                       @Field("coordinatey") String coordinatey);

    @POST("?action=sethead")
    Observable<StringBean> uploadHead(@Body RequestBody body);

    @GET("?action=userinfo")
    Observable<UserBean> getUserInfo(@Query("token") String token, @Query("userid") String userId);

    @GET("?action=lists")
    Observable<ListBean> getUserList(@Query("token") String token, @Query("userid") String userId,
            @Query("page") int page, @Query("pagesize") int pageSize);

    @FormUrlEncoded
    @POST("?action=setrname")
    Observable<StringBean> setRealName(@Field("token") String token, @Field("rname") String name);

    @FormUrlEncoded
    @POST("?action=BindingPhone")
    Observable<StringBean> bindPhone(@Field("token") String token, @Field("phone") String phone);

    @FormUrlEncoded
    @POST("?action=Feedback")
    Observable<StringBean> sendFeedback(@Field("token") String token, @Field("content") String content);

    @FormUrlEncoded
    @POST("?action=setgx")
    Observable<StringBean> setSignature(@Field("token") String token, @Field("content") String content);

    @FormUrlEncoded
    @POST("?action=collect")
    Observable<StringBean> collect(@Field("token") String token, @Field("wid") String wid);

    @FormUrlEncoded
    @POST("?action=UpdatePhone")
    Observable<StringBean> updatePhone(@Field("token") String token, @Field("phone") String phone);
}
