/*
 * Declares the app server's HTTP calls for Retrofit; each returns the raw answer text as a
 * Flowable<String> for callers to unwrap with DDRxUtils. The nested classes are the JSON request
 * bodies, which Gson writes using their public field names as keys. IMApiHolder supplies the
 * implementation, the host and the member header.
 */
package com.alsavo.baseui.rest;

import java.util.Arrays;
import java.util.List;

import io.reactivex.Flowable;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * The app server's calls. Each answers the envelope {"code":0,"msg":"ok","data":...} that
 * DDRxUtils unwraps; the caller is the member in the X-Member-Id header (IMApiHolder).
 */
public interface IMApiService {

    /** data: the member and its IM "token". */
    @GET("login")
    Flowable<String> login(@Query("user_id") String userId);

    /** data: the IM token of the caller. */
    @GET("im_token")
    Flowable<String> getImToken();

    @GET("users/{id}")
    Flowable<String> getUserDetails(@Path("id") String id);

    @GET("users/search")
    Flowable<String> searchFriend(@Query("mobile") String mobile);

    @GET("friends")
    Flowable<String> bothFriends();

    @GET("follows")
    Flowable<String> follows();

    @GET("fans")
    Flowable<String> fans();

    /**
     * Friend requests share one path: POST creates one, GET lists the history.
     */
    @POST("friends/requests")
    Flowable<String> addFriend(@Body BodyFriendId body);

    @GET("friends/requests")
    Flowable<String> getHistoryOfAddFriends();

    @POST("friends/confirm")
    Flowable<String> confirmAddFriendRequest(@Body BodyConfirmAdd body);

    @HTTP(method = "DELETE", path = "friends", hasBody = true)
    Flowable<String> deleteFriend(@Body BodyFriendId body);

    @POST("blocks")
    Flowable<String> blocksCreate(@Body BodyFriendId body);

    @DELETE("blocks/{id}")
    Flowable<String> blocksDestroy(@Path("id") String id);

    @PUT("remarks/{id}")
    Flowable<String> setRemark(@Path("id") String id, @Body BodyRemark body);

    @POST("groups")
    Flowable<String> createGroup(@Body BodyCreateGroup body);

    /** type: "system", "create", "join" or "all"; data: {type: [group, ...], ...}. */
    @GET("groups")
    Flowable<String> getGroupList(@Query("type") String type);

    @GET("groups/{id}")
    Flowable<String> groupDetailInfo(@Path("id") String groupId);

    /**
     * GET and PUT on groups/{id} read and change one group; Gson leaves null fields out, so PUT
     * sends only the BodyModifyGroup fields that are set.
     */
    @PUT("groups/{id}")
    Flowable<String> modifyGroupConfig(@Path("id") String groupId, @Body BodyModifyGroup body);

    @GET("groups/{id}/members")
    Flowable<String> groupMemberList(@Path("id") String groupId);

    @POST("groups/{id}/members")
    Flowable<String> addMember(@Path("id") String groupId, @Body BodyAddMember body);

    @HTTP(method = "DELETE", path = "groups/{id}/members", hasBody = true)
    Flowable<String> deleteMember(@Path("id") String groupId, @Body BodyDeleteMember body);

    @PUT("groups/{id}/owner")
    Flowable<String> setGroupOwner(@Path("id") String groupId, @Body BodySetOwner body);

    @PUT("groups/{id}/nick_name")
    Flowable<String> modifyMemberGroupNickName(@Path("id") String groupId, @Body BodyModifyGroupNickName body);

    @POST("complaints")
    Flowable<String> complaint(@Body BodyComplaint body);

    @GET("contents")
    Flowable<String> contents(@Query("member_id") String memberId, @Query("offset") int offset);

    /**
     * model and node_id travel in the query while the content goes as the raw request body, with
     * whatever media type the caller's RequestBody declares.
     */
    @POST("contents")
    Flowable<String> createContent(@Query("model") String model, @Query("node_id") String nodeId, @Body RequestBody content);

    @DELETE("contents/{id}")
    Flowable<String> deleteContent(@Path("id") String id);

    @GET("nodes")
    Flowable<String> nodes(@Query("model") String model);

    /**
     * Posts with no body, only the task id in the path.
     */
    @POST("tasks/{id}/scores")
    Flowable<String> taskScores(@Path("id") String taskId);

    /** data: the rows at the path a page component names as its "data_source" (e.g. "tasks"). */
    @GET
    Flowable<String> dataSource(@Url String source);

    /** data: where the server keeps the file (host, dir, filepath, filename, width, height). */
    @POST("upload")
    Flowable<String> upload(@Query("name") String fileName, @Body RequestBody file);

    class BodyFriendId {
        public String id;
        /**
         * Gson writes a null field as absent, so message is left out unless it is set.
         */
        public String message;

        public BodyFriendId(String id) {
            this.id = id;
        }
    }

    class BodyConfirmAdd {
        public String id;
    }

    class BodyRemark {
        public String remark;
    }

    class BodyCreateGroup {
        public String name;
        public List<String> users;
    }

    class BodyModifyGroup {
        public String name;
        /**
         * Sent as a JSON string, not a boolean.
         */
        public String need_invite_confirm;
    }

    class BodyAddMember {
        public List<String> users;

        /**
         * Sets users from the ids and returns this for chaining; the list is a fixed-size view
         * over the ids array.
         */
        public BodyAddMember users(String... ids) {
            users = Arrays.asList(ids);
            return this;
        }
    }

    class BodyDeleteMember {
        public List<String> users;
    }

    class BodySetOwner {
        public String user_id;
    }

    class BodyModifyGroupNickName {
        public String nick_name;
    }

    class BodyComplaint {
        /**
         * The field names are the JSON keys, so memberName goes out in camel case beside the
         * snake-case keys.
         */
        public String report_type;
        public String reason;
        public String content;
        public String memberName;
        public String object_id;
    }
}
