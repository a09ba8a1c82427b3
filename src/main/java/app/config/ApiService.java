package app.config;

import com.obdadex.yxs.bean.FootprintBean;
import com.obdadex.yxs.bean.ListBean;
import com.obdadex.yxs.bean.MsgBean;
import com.obdadex.yxs.bean.NoteInfoBean;
import com.obdadex.yxs.bean.ReplyBean;
import com.obdadex.yxs.bean.StringBean;
import com.obdadex.yxs.bean.UserBean;

import reactive.core.ResultStream;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Every call goes to the api.php base path and is picked by its action parameter, either fixed in
 * the annotation or passed in by the caller.
 */
public interface ApiService {
    @GET("?action=chkrname")
    ResultStream<StringBean> checkName(@Query("rname") String name);

    @FormUrlEncoded
    @POST("?action=setsex")
    ResultStream<StringBean> setSex(@Field("token") String token, @Field("sex") int sex);

    @GET("?action=lists")
    ResultStream<ListBean> getList(@Query("token") String token, @Query("page") int page, @Query("pagesize") int pageSize);

    @GET("?action=lists")
    ResultStream<ListBean> getListWithSound(@Query("token") String token, @Query("page") int page,
            @Query("pagesize") int pageSize, @Query("issound") int isSound);

    @FormUrlEncoded
    @POST("?action=setpwd")
    ResultStream<StringBean> setPassword(@Field("token") String token, @Field("userpass") String password);

    /**
     * "." resolves to the base path itself, so the caller's action query picks the endpoint;
     * getFootprints uses the same pattern.
     */
    @GET(".")
    ResultStream<ListBean> getListByAction(@Query("action") String action, @Query("token") String token,
            @Query("page") int page, @Query("pagesize") int pageSize);

    @FormUrlEncoded
    @POST("?action=biaotai")
    ResultStream<StringBean> sendAttitude(@Field("token") String token, @Field("wid") String wid,
            @Field("biaotai") String attitude);

    @FormUrlEncoded
    @POST("?action=phonelogin")
    ResultStream<ResponseBody> phoneLogin(@Field("phone") String phone, @Field("position") String position,
            @Field("coordinatex") String coordinatex, @Field("coordinatey") String coordinatey);

    @FormUrlEncoded
    @POST("?action=like")
    ResultStream<StringBean> like(@Field("token") String token, @Field("id") String id,
            @Field("position") String position, @Field("coordinatex") String coordinatex,
            @Field("coordinatey") String coordinatey);

    @FormUrlEncoded
    @POST("?action=reply")
    ResultStream<StringBean> reply(@Field("token") String token, @Field("touserid") String toUserId,
            @Field("wid") String wid, @Field("pid") String pid, @Field("content") String content,
            @Field("position") String position, @Field("coordinatex") String coordinatex,
            @Field("coordinatey") String coordinatey);

    /**
     * Sends the caller's body as it stands with no form encoding, so the caller builds the body
     * and its content type; complain and setHead work the same way.
     */
    @POST("?action=send")
    ResultStream<StringBean> send(@Body RequestBody body);

    @FormUrlEncoded
    @POST("?action=CancelAccount")
    ResultStream<StringBean> cancelAccount(@Field("token") String token);

    @GET("?action=FeedbackList")
    ResultStream<MsgBean> getFeedbackList(@Query("token") String token, @Query("page") int page,
            @Query("pagesize") int pageSize);

    @GET("?action=show")
    ResultStream<NoteInfoBean> getNoteInfo(@Query("token") String token, @Query("id") String id);

    @GET(".")
    ResultStream<FootprintBean> getFootprints(@Query("action") String action, @Query("token") String token,
            @Query("page") int page, @Query("pagesize") int pageSize);

    /**
     * With "?" the action goes in the form body rather than the query string, so the server must
     * read it from the posted fields.
     */
    @FormUrlEncoded
    @POST("?")
    ResultStream<StringBean> postInfo(@Field("action") String action, @Field("token") String token,
            @Field("info") String info);

    @FormUrlEncoded
    @POST("?")
    ResultStream<ResponseBody> postInfoWithLocation(@Field("action") String action, @Field("info") String info,
            @Field("position") String position, @Field("coordinatex") String coordinatex,
            @Field("coordinatey") String coordinatey);

    @POST("?action=tousu")
    ResultStream<StringBean> complain(@Body RequestBody body);

    /**
     * The fixed issecret=1 query is added to every call, next to the query parameters given here.
     */
    @GET("?action=lists&issecret=1")
    ResultStream<ListBean> getSecretList(@Query("token") String token, @Query("page") int page,
            @Query("pagesize") int pageSize);

    @FormUrlEncoded
    @POST("?action=BindingDel")
    ResultStream<StringBean> unbind(@Field("token") String token, @Field("flag") String flag);

    @GET("?action=replylist")
    ResultStream<ReplyBean> getReplyList(@Query("id") String id, @Query("pid") String pid, @Query("page") int page,
            @Query("pagesize") int pageSize);

    @FormUrlEncoded
    @POST(".")
    ResultStream<StringBean> postAction(@Field("action") String action, @Field("token") String token,
            @Field("wid") String wid);

    /**
     * Returns the raw ResponseBody and not a parsed bean, so the caller decodes the login reply;
     * phoneLogin and postInfoWithLocation do the same.
     */
    @POST("?action=login")
    @FormUrlEncoded
    ResultStream<ResponseBody> login(@Field("phone") String phone,@Field("userpass") String pwd,@Field("position") String position,@Field("coordinatex") String coordinatex,
                       @Field("coordinatey") String coordinatey);

    @POST("?action=sethead")
    ResultStream<StringBean> setHead(@Body RequestBody body);

    @GET("?action=userinfo")
    ResultStream<UserBean> getUserInfo(@Query("token") String token, @Query("userid") String userId);

    @GET("?action=lists")
    ResultStream<ListBean> getUserList(@Query("token") String token, @Query("userid") String userId,
            @Query("page") int page, @Query("pagesize") int pageSize);

    @FormUrlEncoded
    @POST("?action=setrname")
    ResultStream<StringBean> setName(@Field("token") String token, @Field("rname") String name);

    @FormUrlEncoded
    @POST("?action=BindingPhone")
    ResultStream<StringBean> bindPhone(@Field("token") String token, @Field("phone") String phone);

    @FormUrlEncoded
    @POST("?action=Feedback")
    ResultStream<StringBean> feedback(@Field("token") String token, @Field("content") String content);

    @FormUrlEncoded
    @POST("?action=setgx")
    ResultStream<StringBean> setPersonality(@Field("token") String token, @Field("content") String content);

    @FormUrlEncoded
    @POST("?action=collect")
    ResultStream<StringBean> collect(@Field("token") String token, @Field("wid") String wid);

    @FormUrlEncoded
    @POST("?action=UpdatePhone")
    ResultStream<StringBean> updatePhone(@Field("token") String token, @Field("phone") String phone);
}
