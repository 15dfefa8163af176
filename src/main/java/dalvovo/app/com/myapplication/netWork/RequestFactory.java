/*
 * Holds the backend endpoint URLs and one shared asynchronous HTTP client used by post and get.
 * Each URL is BASE_URL followed by an endpoint name, and all of them are computed once when the
 * class loads, so a later change to BASE_URL does not reach them. Callers pass one of these URLs,
 * RequestParams and a JSON handler; the client returns at once and later delivers the outcome to
 * the handler's callbacks.
 */
package dalvovo.app.com.myapplication.netWork;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class RequestFactory {
    /**
     * Read from the system property "backend.url", with a built-in local default when the property
     * is unset. The value must end in "/" because endpoint names are appended directly: a base of
     * "A/" gives "A/login", but "A" would give "Alogin".
     */
    public static String BASE_URL = System.getProperty("backend.url", "http://127.0.0.1:8088/");

    /**
     * The endpoint fields are static and not final, and they are initialised in declaration order
     * after BASE_URL. Assigning one changes where later requests to it go.
     */
    public static String activity_Details = BASE_URL + "activity_Details";
    public static String activity_list = BASE_URL + "activity_list";
    public static String activity_myOrderList = BASE_URL + "activity_myOrderList";
    public static String activity_myupload = BASE_URL + "activity_myupload";
    public static String activity_praiseAdd = BASE_URL + "activity_praiseAdd";
    public static String activity_praiseDel = BASE_URL + "activity_praiseDel";
    public static String activity_recommendList = BASE_URL + "activity_recommendList";
    public static String activity_save = BASE_URL + "activity_save";
    public static String activity_vote = BASE_URL + "activity_vote";
    public static String article_list = BASE_URL + "article_list";
    public static String collect_collectActivity = BASE_URL + "collect_collectActivity";
    public static String collect_delete = BASE_URL + "collect_delete";
    public static String collect_getMyCollects = BASE_URL + "collect_getMyCollects";
    public static String collect_isCollect = BASE_URL + "collect_isCollect";
    public static String comment_list = BASE_URL + "comment_list";
    public static String comment_save = BASE_URL + "comment_save";
    public static String cormember_apply = BASE_URL + "cormember_apply";
    public static String cormember_delete = BASE_URL + "cormember_delete";
    public static String cormember_checkfail = BASE_URL + "cormember_checkfail";
    public static String cormember_checkpass = BASE_URL + "cormember_checkpass";
    public static String cormember_getApplicantInfo = BASE_URL + "cormember_getApplicantInfo";
    public static String cormember_getApplicantList = BASE_URL + "cormember_getApplicantList";
    public static String corporation_apply = BASE_URL + "corporation_apply";
    public static String corporation_detail = BASE_URL + "corporation_detail";
    public static String corporation_delete = BASE_URL + "corporation_delete";
    public static String corporation_getMyCors = BASE_URL + "corporation_getMyCors";
    /**
     * Both list fragments use endpoints from here: the club lists post to corporation_list and the
     * activity lists post to activity_list.
     */
    public static String corporation_list = BASE_URL + "corporation_list";
    public static String corporation_update = BASE_URL + "corporation_update";
    public static String culture_persondetail = BASE_URL + "culture_persondetail";
    public static String culture_personlist = BASE_URL + "culture_personlist";
    public static String culture_projectdetail = BASE_URL + "culture_projectdetail";
    public static String culture_projectlist = BASE_URL + "culture_projectlist";
    public static String dict_list = BASE_URL + "dict_list";
    public static String imgRes_list = BASE_URL + "imgRes_list";
    public static String login = BASE_URL + "login";
    public static String mediaRes_detail = BASE_URL + "mediaRes_detail";
    public static String mediaRes_list = BASE_URL + "mediaRes_list";
    public static String myOrder_cancel = BASE_URL + "myOrder_cancel";
    public static String myOrder_delete = BASE_URL + "myOrder_delete";
    public static String member_getInfo = BASE_URL + "member_getInfo";
    public static String member_native_place_table = BASE_URL + "member_native_place_table";
    public static String member_smslogin = BASE_URL + "member_smslogin";
    public static String member_update = BASE_URL + "member_update";
    public static String praise_isPraise = BASE_URL + "praise_isPraise";
    public static String register = BASE_URL + "register";
    public static String sms = BASE_URL + "sms";
    public static String venue_day = BASE_URL + "venue_day";
    public static String venue_detail = BASE_URL + "venue_detail";
    public static String venue_getVenueList = BASE_URL + "venue_getVenueList";
    public static String venue_list = BASE_URL + "venue_list";
    public static String venue_myOrderList = BASE_URL + "venue_myOrderList";
    public static String venue_saveOrder = BASE_URL + "venue_saveOrder";
    public static String venue_timeList = BASE_URL + "venue_timeList";
    public static String volunteerOrg_detail = BASE_URL + "volunteerOrg_detail";
    public static String volunteerOrg_list = BASE_URL + "volunteerOrg_list";
    public static String volunter_apply = BASE_URL + "volunter_apply";
    public static String volunter_getMyOrgList = BASE_URL + "volunter_getMyOrgList";
    public static String volunter_nation_table = BASE_URL + "volunter_nation_table";
    public static String live_list = BASE_URL + "live_list";
    public static String member_resetPwd = BASE_URL + "member_resetPwd";
    public static String member_realname = BASE_URL + "member_realname";
    public static String message_list = BASE_URL + "message_list";
    public static String message_detail = BASE_URL + "message_detail";
    public static String message_delete = BASE_URL + "message_delete";
    public static String attention_list = BASE_URL + "attention_list";

    /**
     * One client for the whole process; requests sent through it run asynchronously and can
     * overlap.
     */
    private static AsyncHttpClient client = new AsyncHttpClient();

    /**
     * Sends params as a POST form body. The call returns immediately, and the handler's onSuccess
     * or onFailure runs when the response or error arrives.
     */
    public static void post(String url, RequestParams params, JsonHttpResponseHandler handler) {
        client.post(url, params, handler);
    }

    /**
     * Works like post, but params go into the query string of a GET request.
     */
    public static void get(String url, RequestParams params, JsonHttpResponseHandler handler) {
        client.get(url, params, handler);
    }
}
