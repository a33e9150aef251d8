/*
 * Sends the chat, friend, group and moment requests of the app and hands their results to
 * caller-supplied RxJava subscribers. One shared instance is obtained through create, and each
 * public method either calls an argument-free apiService endpoint or packs its arguments into a
 * JSONObject. That object is turned into a RequestBody using the inherited JSON media type and
 * passed to the matching apiService method. The resulting Observable is mapped through
 * HttpResultFunc for the method's result type and given to toSubscribe along with the subscriber.
 * The methods return nothing, so callers get data or errors only through that subscriber, and the
 * methods can be called in any order.
 */
package com.zalvivio.cooperation.function.chat;

import android.content.Context;

import com.zalvivio.cooperation.function.chat.dynamic.friendmoment.model.CircleFriendResult;
import com.zalvivio.cooperation.function.chat.dynamic.memoment.model.CircleResult;
import com.zalvivio.cooperation.function.chat.dynamic.model.CommentResult;
import com.zalvivio.cooperation.function.chat.dynamic.model.MomentResult;
import com.zalvivio.cooperation.function.chat.dynamic.model.STSResult;
import com.zalvivio.cooperation.function.chat.friend.model.FriendItemResult;
import com.zalvivio.cooperation.function.chat.group.model.ChatRoomResult;
import com.zalvivio.cooperation.function.chat.group.model.CreateGroupResult;
import com.zalvivio.cooperation.function.chat.group.model.GroupItemResult;
import com.zalvivio.cooperation.function.chat.group.model.GroupMemberResult;
import com.zalvivio.cooperation.function.chat.group.model.NearbyAccountResult;
import com.zalvivio.cooperation.function.chat.msglist.model.RelationResult;
import com.zalvivio.cooperation.function.sidemenu.personality.model.NickNameResult;
import com.zalvivio.cooperation.http.retrofit.api.RetrofitHttp;
import com.zalvivio.cooperation.function.chat.group.model.SearchGroupResult;

import java.util.List;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

/**
 * <p>
 * Desc: 聊天界面网络接口。
 */
public class ChatApiFactory extends RetrofitHttp {
    /**
     * The one shared instance; create sets it on the first call and nothing in this class ever
     * clears it.
     */
    private static ChatApiFactory apiFactory;

    /**
     * Synchronized so that two threads making the first call at the same moment cannot build two
     * instances. The context is used only on that first call; later calls return the existing
     * instance and ignore the context passed in.
     */
    public static synchronized ChatApiFactory create(Context context) {
        if (apiFactory == null) {
            apiFactory = new ChatApiFactory(context);
        }
        return apiFactory;
    }

    /**
     * Private, so create is the only way to get an instance.
     */
    private ChatApiFactory(Context context) {
        super(context);
    }

    /**
     * Has no request body; the server reply is mapped to ChatRoomResult before it reaches the
     * subscriber.
     */
    public void queryChatRoom(Subscriber<ChatRoomResult> subscriber) {
        Observable observable = apiService.queryChatRoom().map(new HttpResultFunc<ChatRoomResult>());
        toSubscribe(observable, subscriber);
    }

    public void queryFriendList(Subscriber<FriendItemResult> subscriber) {
        Observable observable = apiService.queryFriendList().map(new HttpResultFunc<FriendItemResult>());
        toSubscribe(observable, subscriber);
    }

    /**
     * The body is {"gpsX":x,"gpsY":y}. JSONObject.put rejects NaN or infinite doubles with a
     * JSONException, which is only printed here. The request then goes out with whatever was set
     * before the failure; for example, gpsX = NaN sends "{}".
     */
    public void getNearbyAccount(Subscriber<NearbyAccountResult> subscriber, double gpsX, double gpsY) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("gpsX", gpsX);
            jsonObject.put("gpsY", gpsY);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Serializes the JSON text as the request body with the inherited JSON media type; the
        // same step appears in every method that takes arguments.
        RequestBody body = RequestBody.create(JSON, jsonObject.toString());
        Observable observable = apiService.getNearbyAccount(body).map(new HttpResultFunc<NearbyAccountResult>());
        toSubscribe(observable, subscriber);
    }

    /**
     * The body is {"friendId":friendId}. With org.json, putting a null value removes the key, so a
     * null friendId sends "{}".
     */
    public void addFriend(Subscriber<String> subscriber, String friendId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("friendId", friendId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(JSON, jsonObject.toString());
        Observable observable = apiService.addFriend(body).map(new HttpResultFunc<String>());
        toSubscribe(observable, subscriber);
    }

    /**
     * Builds the same body shape as addFriend and differs only in the endpoint called.
     */
    public void delFriend(Subscriber<String> subscriber, String friendId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("friendId", friendId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(JSON, jsonObject.toString());
        Observable observable = apiService.delFriend(body).map(new HttpResultFunc<String>());
        toSubscribe(observable, subscriber);
    }

    /**
     * Each checked item contributes its getFriend value to "members", in list order; an empty list
     * sends "members":[]. A null list throws NullPointerException in the loop, which the
     * JSONException catch does not handle, so no request is made.
     */
    public void createGroup(Subscriber<CreateGroupResult> subscriber, String groupName, List<FriendItemResult.FriendItem> checkList) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("groupName", groupName);
            JSONArray members = new JSONArray();
            for (FriendItemResult.FriendItem item : checkList) {
                members.put(item.getFriend());
            }
            jsonObject.put("members", members);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(JSON, jsonObject.toString());
        Observable observable = apiService.createGroup(body).map(new HttpResultFunc<CreateGroupResult>());
        toSubscribe(observable, subscriber);
    }

    public void queryGroupList(Subscriber<GroupItemResult> subscriber) {
        // The service method here is groupList, not queryGroupList.
        Observable observable = apiService.groupList().map(new HttpResultFunc<GroupItemResult>());
        toSubscribe(observable, subscriber);
    }

    /**
     * Searches by name: the body is {"groupName":groupName}.
     */
    public void queryGroup(Subscriber<SearchGroupResult> subscriber, String groupName) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("groupName", groupName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(JSON, jsonObject.toString());
        Observable observable = apiService.queryGroup(body).map(new HttpResultFunc<SearchGroupResult>());
        toSubscribe(observable, subscriber);
    }

    /**
     * The group is identified under the key "id", as in all the group methods below.
     */
    public void queryGroupMembers(Subscriber<GroupMemberResult> subscriber, String id) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(JSON, jsonObject.toString());
        Observable observable = apiService.queryGroupMembers(body).map(new HttpResultFunc<GroupMemberResult>());
        toSubscribe(observable, subscriber);

    }

    /**
     * The text of the application is sent under the key "message", not "content".
     */
    public void applyGroup(Subscriber<String> subscriber, String id, String content) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", id);
            jsonObject.put("message", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(JSON, jsonObject.toString());
        Observable observable = apiService.applyGroup(body).map(new HttpResultFunc<String>());
        toSubscribe(observable, subscriber);
    }

    public void quitGroup(Subscriber<String> subscriber, String id) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(JSON, jsonObject.toString());
        Observable observable = apiService.quitGroup(body).map(new HttpResultFunc<String>());
        toSubscribe(observable, subscriber);
    }

    public void removeGroup(Subscriber<String> subscriber, String id) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(JSON, jsonObject.toString());
        Observable observable = apiService.removeGroup(body).map(new HttpResultFunc<String>());
        toSubscribe(observable, subscriber);
    }

    /**
     * The type argument picks the key: 0 sends the content as "name", and any other value sends it
     * as "notifycation". For example, id "g1", type 1 and content "hello" give
     * {"id":"g1","notifycation":"hello"}. Only one of the two keys is ever sent.
     */
    public void modifyGroup(Subscriber<String> subscriber, String id, int type, String content) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", id);
            if (type == 0) {
                jsonObject.put("name", content);
            } else {
                jsonObject.put("notifycation", content);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(JSON, jsonObject.toString());
        Observable observable = apiService.modifyGroup(body).map(new HttpResultFunc<String>());
        toSubscribe(observable, subscriber);
    }

    /**
     * Sends {"nickname":content}; the reply type NickNameResult comes from the side-menu package
     * rather than the chat package.
     */
    public void modifyNick(Subscriber<NickNameResult> subscriber, String content) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("nickname", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(JSON, jsonObject.toString());
        Observable observable = apiService.modifyNick(body).map(new HttpResultFunc<NickNameResult>());
        toSubscribe(observable, subscriber);
    }

    /**
     * The body {"id","account"} is identical in addAdmin, removeAdmin and kickMember; only the
     * endpoint differs.
     */
    public void addAdmin(Subscriber<String> subscriber, String id, String account) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", id);
            jsonObject.put("account", account);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(JSON, jsonObject.toString());
        Observable observable = apiService.addAdmin(body).map(new HttpResultFunc<String>());
        toSubscribe(observable, subscriber);
    }

    public void removeAdmin(Subscriber<String> subscriber, String id, String account) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", id);
            jsonObject.put("account", account);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(JSON, jsonObject.toString());
        Observable observable = apiService.removeAdmin(body).map(new HttpResultFunc<String>());
        toSubscribe(observable, subscriber);
    }

    /**
     * The member strings are copied into the "members" array in order; an empty list sends an
     * empty array.
     */
    public void addMember(Subscriber<String> subscriber, String id, List<String> members) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", id);
            JSONArray jsonArray = new JSONArray();
            for (String item : members) {
                jsonArray.put(item);
            }
            jsonObject.put("members", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(JSON, jsonObject.toString());
        Observable observable = apiService.addMember(body).map(new HttpResultFunc<String>());
        toSubscribe(observable, subscriber);
    }

    public void kickMember(Subscriber<String> subscriber, String id, String account) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", id);
            jsonObject.put("account", account);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(JSON, jsonObject.toString());
        Observable observable = apiService.kickMember(body).map(new HttpResultFunc<String>());
        toSubscribe(observable, subscriber);
    }

    /**
     * isConfirm goes out as a JSON boolean, so accepting and rejecting use the same endpoint.
     */
    public void confirmMember(Subscriber<String> subscriber, String id, String account, boolean isConfirm) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", id);
            jsonObject.put("account", account);
            jsonObject.put("isConfirm", isConfirm);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(JSON, jsonObject.toString());
        Observable observable = apiService.confirmMember(body).map(new HttpResultFunc<String>());
        toSubscribe(observable, subscriber);
    }

    /**
     * Has no request body; the reply is mapped to STSResult.
     */
    public void getStsToken(Subscriber<STSResult> subscriber) {
        Observable observable = apiService.getStsToken().map(new HttpResultFunc<STSResult>());
        toSubscribe(observable, subscriber);
    }

    /**
     * The paths become the "photoUrl" array in the given order, and isPublic goes out as a JSON
     * boolean. An empty list sends "photoUrl":[].
     */
    public void addMoment(Subscriber<MomentResult> subscriber, String content, boolean isPublic, List<String> paths) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("content", content);
            jsonObject.put("isPublic", isPublic);
            JSONArray array = new JSONArray();
            for (String path : paths) {
                array.put(path);
            }
            jsonObject.put("photoUrl", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(JSON, jsonObject.toString());
        Observable observable = apiService.addMoment(body).map(new HttpResultFunc<MomentResult>());
        toSubscribe(observable, subscriber);
    }

    /**
     * Only the page number is sent; it is passed through unchecked, so the range of valid values
     * is decided by the server.
     */
    public void friendCircle(Subscriber<CircleResult> subscriber, int page) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("page", page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(JSON, jsonObject.toString());
        Observable observable = apiService.friendCircle(body).map(new HttpResultFunc<CircleResult>());
        toSubscribe(observable, subscriber);
    }

    /**
     * Same paging as friendCircle, plus the "id" of the user whose moments are requested; the
     * reply type is CircleFriendResult.
     */
    public void friendCircleOther(Subscriber<CircleFriendResult> subscriber, String id, int page) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", id);
            jsonObject.put("page", page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(JSON, jsonObject.toString());
        Observable observable = apiService.friendCircleOther(body).map(new HttpResultFunc<CircleFriendResult>());
        toSubscribe(observable, subscriber);
    }

    /**
     * isLike true and false both go to executeLike, so a single call handles both liking and
     * unliking.
     */
    public void executeLike(Subscriber<String> subscriber, String momentId, boolean isLike) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("momentId", momentId);
            jsonObject.put("isLike", isLike);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(JSON, jsonObject.toString());
        Observable observable = apiService.executeLike(body).map(new HttpResultFunc<String>());
        toSubscribe(observable, subscriber);
    }

    public void executeComment(Subscriber<CommentResult> subscriber, String momentId, String content) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("momentId", momentId);
            jsonObject.put("content", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(JSON, jsonObject.toString());
        Observable observable = apiService.executeComment(body).map(new HttpResultFunc<CommentResult>());
        toSubscribe(observable, subscriber);
    }

    public void executeDelComment(Subscriber<String> subscriber, String commentId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("commentId", commentId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(JSON, jsonObject.toString());
        Observable observable = apiService.executeDelComment(body).map(new HttpResultFunc<String>());
        toSubscribe(observable, subscriber);
    }

    public void executeDelCircle(Subscriber<String> subscriber, String momentId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("momentId", momentId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(JSON, jsonObject.toString());
        Observable observable = apiService.executeDelCircle(body).map(new HttpResultFunc<String>());
        toSubscribe(observable, subscriber);
    }

    /**
     * The friend id is sent under the key "id", not "friendId" as in addFriend and delFriend.
     */
    public void queryRelation(Subscriber<RelationResult> subscriber, String friendId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", friendId  );
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(JSON, jsonObject.toString());
        Observable observable = apiService.queryRelation(body).map(new HttpResultFunc<RelationResult>());
        toSubscribe(observable, subscriber);
    }
}
