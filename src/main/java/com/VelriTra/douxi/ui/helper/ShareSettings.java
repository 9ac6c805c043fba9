/*
 * Maps share-menu labels to numeric sort codes and builds ShareConfig objects that hold the text,
 * links and image for each share target. The singleton loads the labels from string resources
 * once, through the application context. getShareConstant turns a tapped label into a sort code.
 * buildMenuItem and buildShareContent switch on the content type and that code to fill a
 * ShareConfig, and requestShareUrl maps the same codes to channel names for the share-URL request.
 * A ShareConfig left with type -1 and no sort means the pair of codes had no branch.
 */
package com.VelriTra.douxi.ui.helper;

import android.content.Context;

import com.VelriTra.douxi.R;
import com.VelriTra.douxi.core.api.ApiClient;
import com.VelriTra.douxi.core.api.BaseResult;
import com.VelriTra.douxi.core.home.api.ShareUrlResule;
import com.VelriTra.douxi.ui.share.ShareConfig;
import com.VelriTra.douxi.utils.Logger;

import java.util.HashMap;

/**
 * 分享配置
 */

public class ShareSettings {
    /**
     * Sort codes for the share targets. Codes 5 to 8 appear as bare numbers in initMenus and in
     * the builders below.
     */
    public static final int WECHAT_FRIENDS = 0;
    public static final int WECHAT_ZONE = 1;
    public static final int SINA = 2;
    public static final int QQ_FRIENDS = 3;
    public static final int QQ_ZONE =4;

    /**
     * Channel names sent with the share-URL request; requestShareUrl picks one for each sort code.
     */
    public static final String WEIBO = "weibo";
    public static final String DOUYIN = "douyin";
    public static final String QQ = "qq";
    public static final String WEIXIN = "weixin";
    public static final String SMS = "sms";

    /**
     * The application context of the context passed on the first getInstance call is kept for the
     * object's lifetime. Contexts
     * passed on later calls are ignored.
     */
    private static ShareSettings instance = null;
    private Context context = null;
    /**
     * Label-to-code table filled once by initMenus. The keys are resolved resource strings, so
     * they are fixed by the resources in effect when the singleton was built.
     */
    private HashMap<String, Integer> menuConstants = new HashMap<>();
    private HashMap<Integer, String> menuNames = new HashMap<>();

    private static final String TAG = "DxShareSetting";

    /**
     * initMenus has to run after the context is assigned, because it reads resources through that
     * context.
     */
    private ShareSettings(Context context) {
        this.context = context.getApplicationContext();
        initMenus();
    }

    /**
     * Every call enters the class lock, and the inner synchronized block re-enters the same
     * monitor. The result is a single locked check-then-create.
     */
    public static ShareSettings getInstance(Context context) {
        synchronized (ShareSettings.class) {
            if (instance == null) {
                synchronized (ShareSettings.class) {
                    if (instance == null) {
                        instance = new ShareSettings(context);
                    }
                }
            }
        }
        return instance;
    }

    /**
     * Codes 5 to 8 are written as literals here. The same numbers are used as sort cases in
     * buildMenuItem, buildShareContent and requestShareUrl, so all of them must stay in step. If
     * two resources resolve to the same text, the later put wins.
     */
    private void initMenus() {
        menuConstants.put(context.getResources().getString(R.string.dx_share_webchat_friends),WECHAT_FRIENDS);
        menuConstants.put(context.getResources().getString(R.string.dx_share_webchat_zone),WECHAT_ZONE);
        menuConstants.put(context.getResources().getString(R.string.dx_share_sina),SINA);
        menuConstants.put(context.getResources().getString(R.string.dx_share_qq),QQ_FRIENDS);
        menuConstants.put(context.getResources().getString(R.string.dx_share_qq_qzone),QQ_ZONE);
        menuConstants.put(context.getResources().getString(R.string.dx_share_sms),6);

        menuConstants.put(context.getResources().getString(R.string.dx_share_copy_url),8);
        menuConstants.put(context.getResources().getString(R.string.dx_share_system),7);
        menuConstants.put(context.getResources().getString(R.string.dx_share_douyin),5);

    }


    /**
     * Returns the code stored by initMenus for that exact label. A label missing from the table
     * gives null, and unboxing it to int throws NullPointerException.
     */
    public int getShareConstant(String menuName) {
        Logger.debug(TAG, "getShareConstants menuName=" + menuName);
        return menuConstants.get(menuName);

    }


    /**
     * Only type 3 fills anything here. Any other type, or a sort with no case such as WECHAT_ZONE
     * or QQ_FRIENDS, returns an item with type -1 and no sort set.
     */
    public ShareConfig buildMenuItem(int sort, int type, String menuName, String videoName) {
        ShareConfig item = new ShareConfig();
        // -1 is the default result type and stays unless a case below overrides it.
        item.setType(-1);
        if (type == 3) {
            switch (sort) {
                case WECHAT_FRIENDS://朋友
                    item.setType(0);
                    item.setTitle(context.getString(R.string.dx_share_video_tips, videoName));
                    item.setSort(sort);
                    break;
                case QQ_ZONE://QQ空间
                    item.setType(3);
                    item.setText(menuName);
                    item.setSort(sort);
                    break;
                case SINA:
                    // The SINA title is the formatted video text, then the resource formatted with
                    // one fixed link, then a second fixed link appended.
                    String  sinaApp = context.getString(R.string.dxshare_pro_detail_main_for_sina_two, "http://app.example/#/index/?fm=weibo")+"https://weibo.com/exampleapp";
                    item.setType(3);
                    item.setText(menuName);
                    String sinaTitle = context.getString(R.string.dx_share_video_tips_for_sina, videoName);
                    item.setTitle(sinaTitle+sinaApp);
                    item.setSort(sort);
                    break;
                case 5:
                    item.setType(3);
                    item.setText(menuName);
                    item.setSort(sort);
                    break;
                case 6:
                    item.setType(0);
                    // Sort 6 appends a fixed link straight after the formatted tips text, with no
                    // separator.
                    item.setTitle(context.getString(R.string.dx_share_video_tips, videoName)+"http://app.example/#/index/?fm=sms");
                    item.setSort(sort);
                    break;
                case 7:
                    item.setType(3);
                    item.setText(menuName);
                    item.setSort(sort);
                    break;
                // Sort 8 records only its sort code; the type stays -1.
                case 8:
                    item.setSort(sort);
                    break;
            }
        }
        return item;
    }

    /**
     * Builds the share content for one target. type picks the content kind (0 video, 1 script, 4
     * channel, 2 user) and sort picks the target. httpOrPath decides whether path goes into
     * imageUrl (true) or channel (false), and the same flag is stored as selected so the receiver
     * can tell which field was filled.
     */
    public ShareConfig buildShareContent(int sort, int type, Boolean isMe, String path, String videoName, Boolean httpOrPath, String shareUrl/*分享url*/,
                                         String userName) {
        Logger.debug(TAG, "getShareContentItem httpOrPath=" + httpOrPath + " imageUrl=" + path + "userName="+userName+"isMe="+isMe);
        ShareConfig item = new ShareConfig();
        String url = shareUrl;
        // An empty shareUrl falls back to a fixed address, but only for desc; the titles and urls
        // below append shareUrl as passed in. A null shareUrl throws here.
        if (shareUrl.isEmpty()){
            url = "http://www.app.example";
        }
        item.setDesc(url);
        // Pairs of type and sort with no case return this item with type -1 and only desc filled.
        item.setType(-1);
        switch (type) {
            case 0://视频
                switch (sort) {
                    case WECHAT_FRIENDS://朋友
                    case WECHAT_ZONE://朋友圈
                    case QQ_FRIENDS://QQ好友
                    case QQ_ZONE://QQ空间
                        // isMe and httpOrPath are boxed Booleans; unboxing a null one in these
                        // conditions throws NullPointerException.
                        if (isMe){
                            item.setTitle(context.getString(R.string.dx_share_pro_detail_main_for_me_q_w, videoName));
                        }else {
                            item.setTitle(context.getString(R.string.dx_share_pro_detail_main_for_other_q_w, videoName));
                        }
                        // For these four targets, url holds a fixed second line of text from
                        // resources, not a link.
                        item.setUrl(context.getString(R.string.dx_share_pro_detail_second_for_q_w));
                        if (httpOrPath) {
                            item.setImageUrl(path);
                        } else {
                            item.setChannel(path);
                        }
                        item.setSort(sort);
                        item.setSelected(httpOrPath);
                        break;
                    case SINA:
                        String sinaStr = context.getString(R.string.dxshare_pro_detail_main_for_sina_two, "http://app.example/#/index/?fm=weibo")+ "https://weibo.com/exampleapp";
                        String sinaTitle;

                        // Video shares on SINA join the link with a space, while the script,
                        // channel and user SINA cases join it with a newline.
                        String weiboUrl = " "+shareUrl;
                        if (isMe){
                            sinaTitle = context.getString(R.string.dx_share_pro_detail_main_for_me_sina, videoName);
                        }else {
                            sinaTitle = context.getString(R.string.dx_share_pro_detail_main_for_other_sina, videoName);
                        }
                        // Example: with title T, link L and trailer S, the title becomes T, a
                        // space, L, then S.
                        item.setTitle(sinaTitle+ weiboUrl + sinaStr);
                        if (httpOrPath) {
                            item.setImageUrl(path);
                        } else {
                            item.setChannel(path);
                        }
                        item.setSort(sort);
                        item.setSelected(httpOrPath);
                        break;
                    case 6://短信
                        if (isMe){
                            // For SMS the whole message goes into url as the formatted text, a
                            // newline and the link. Title then copies it and type becomes 0, as in
                            // the other SMS branches.
                            item.setUrl(context.getString(R.string.dx_share_pro_detail_main_for_me_sms, videoName) +"\n" +shareUrl);
                        }else {
                            item.setUrl(context.getString(R.string.dx_share_pro_detail_main_for_other_sms, videoName)+"\n" +shareUrl);
                        }
                        item.setTitle(item.getUrl());
                        if (httpOrPath) {
                            item.setImageUrl(path);
                        } else {
                            item.setChannel(path);
                        }
                        item.setSort(sort);
                        item.setType(0);
                        item.setSelected(httpOrPath);
                        break;
                    // Copy-link keeps type -1 and records only the sort; desc already holds the
                    // link.
                    case 8://复制链接
                        item.setSort(sort);
                        break;
                    // System share puts the whole message in title: the app text, then the
                    // official line, then shareUrl.
                    case 7://系统分享
                        String systemStr = context.getResources().getString(R.string.dx_sina_dou_xi_official)+shareUrl;
                        item.setTitle(context.getString(R.string.dx_share_app_text_sina) + systemStr);
                        item.setSort(sort);
                        break;
                }
                break;
            // Scripts have no cases for sorts 5, 7 or 8, so those return type -1 with no sort.
            case 1://脚本
                switch (sort) {
                    case WECHAT_FRIENDS://朋友
                    case WECHAT_ZONE://朋友圈
                        if (isMe){
                            item.setTitle(context.getString(R.string.dx_share_script_detail_main_for_me_q_w, videoName));
                        }else {
                            item.setTitle(context.getString(R.string.dx_share_script_detail_main_for_other_q_w, videoName));
                        }
                        if (httpOrPath) {
                            item.setImageUrl(path);
                        } else {
                            item.setChannel(path);
                        }
                        item.setSort(sort);
                        item.setSelected(httpOrPath);
                        break;
                    // The QQ_FRIENDS and QQ_ZONE branch differs from the WECHAT branch above only
                    // by setting url to an empty string.
                    case QQ_FRIENDS://QQ好友
                    case QQ_ZONE://QQ空间
                        if (isMe){
                            item.setTitle(context.getString(R.string.dx_share_script_detail_main_for_me_q_w, videoName));
                        }else {
                            item.setTitle(context.getString(R.string.dx_share_script_detail_main_for_other_q_w, videoName));
                        }
                        item.setUrl("");
                        if (httpOrPath) {
                            item.setImageUrl(path);
                        } else {
                            item.setChannel(path);
                        }
                        item.setSort(sort);
                        item.setSelected(httpOrPath);
                        break;
                    case SINA:
                        String sinaStr = context.getString(R.string.dxshare_pro_detail_main_for_sina_two, "http://app.example/#/index/?fm=weibo")+ "https://weibo.com/exampleapp";
                        String sinaTitle;
                        // The newline puts the link on its own line between the script title and
                        // the fixed SINA trailer.
                        String weiboUrl2 = "\n"+shareUrl;
                        if (isMe){
                            sinaTitle = context.getString(R.string.dx_share_script_detail_main_for_me_sina, videoName);
                        }else {
                            sinaTitle = context.getString(R.string.dx_share_script_detail_main_for_other_sina, videoName);
                        }
                        item.setTitle(sinaTitle+ weiboUrl2 + sinaStr);
                        if (httpOrPath) {
                            item.setImageUrl(path);
                        } else {
                            item.setChannel(path);
                        }
                        item.setSort(sort);
                        item.setSelected(httpOrPath);
                        break;
                    case 6://短信
                        if (isMe){
                            item.setUrl(context.getString(R.string.dx_share_script_detail_main_for_me_sms, videoName) +"\n" +shareUrl);
                        }else {
                            item.setUrl(context.getString(R.string.dx_share_script_detail_main_for_other_sms, videoName)+"\n" +shareUrl);
                        }
                        item.setTitle(item.getUrl());
                        if (httpOrPath) {
                            item.setImageUrl(path);
                        } else {
                            item.setChannel(path);
                        }
                        item.setSort(sort);
                        item.setType(0);
                        item.setSelected(httpOrPath);
                        break;
                }
                break;
            // Channel sharing ignores videoName, userName and isMe. For the WECHAT and QQ targets
            // it overwrites desc with a fixed link for each group, and shareUrl appears only in
            // the SINA title.
            case 4://渠道
                switch (sort) {
                    case WECHAT_FRIENDS://朋友
                    case WECHAT_ZONE://朋友圈
                        item.setTitle(context.getString(R.string.dx_share_app_text_wechat_qq_msg));
                        item.setUrl("");
                        if (httpOrPath) {
                            item.setImageUrl(path);
                        } else {
                            item.setChannel(path);
                        }
                        item.setSort(sort);
                        item.setSelected(httpOrPath);
                        item.setDesc("http://app.example/#/index/?fm=wx");
                        break;
                    case QQ_FRIENDS://QQ好友
                    case QQ_ZONE://QQ空间
                        item.setTitle(context.getString(R.string.dx_share_app_text_wechat_qq_msg));
                        item.setUrl("");
                        if (httpOrPath) {
                            item.setImageUrl(path);
                        } else {
                            item.setChannel(path);
                        }
                        item.setSort(sort);
                        item.setSelected(httpOrPath);
                        item.setDesc("http://app.example/#/index/?fm=qq");
                        break;
                    case SINA:
                        String sinaStr = context.getString(R.string.dxshare_pro_detail_main_for_sina_two, "http://app.example/#/index/?fm=weibo")+"https://weibo.com/exampleapp";
                        String weiboUrl2 = "\n"+shareUrl;
                        item.setTitle(context.getString(R.string.dx_share_app_text_sina)+ weiboUrl2 + sinaStr);

                        if (httpOrPath) {
                            item.setImageUrl(path);
                        } else {
                            item.setChannel(path);
                        }
                        item.setSort(sort);
                        item.setSelected(httpOrPath);
                        break;
                    case 6://短信
                        // SMS here uses a fixed link instead of shareUrl.
                        item.setUrl(context.getString(R.string.dx_share_app_text_wechat_qq_msg)+"\nhttp://app.example/#/index/?fm=sms");
                        item.setTitle(item.getUrl());
                        if (httpOrPath) {
                            item.setImageUrl(path);
                        } else {
                            item.setChannel(path);
                        }
                        item.setSort(sort);
                        item.setType(0);
                        item.setSelected(httpOrPath);
                        break;
                }
                break;
            // User sharing shortens userName through abbreviate to at most 10 characters plus an
            // ellipsis; a null userName throws there.
            case 2://用户
                switch (sort) {
                    case WECHAT_FRIENDS://朋友
                    case WECHAT_ZONE://朋友圈
                    case QQ_FRIENDS://QQ好友
                    case QQ_ZONE://QQ空间
                        if (isMe){
                            // For the owner, the shortened name is appended after the resource
                            // text; for others, it is formatted into the resource.
                            item.setTitle(context.getString(R.string.dx_share_home_page_main_for_q_w_sina)+abbreviate(userName));
                        }else {
                            item.setTitle(context.getString(R.string.dx_share_user_text_wechat_qq_no_me_main,abbreviate(userName)));
                        }
                        item.setUrl(context.getString(R.string.dx_share_user_text_wechat_qq_second));
                        if (httpOrPath) {
                            item.setImageUrl(path);
                        } else {
                            item.setChannel(path);
                        }
                        item.setSort(sort);
                        item.setSelected(httpOrPath);
                        break;
                    case SINA:
                        String sinaStr = context.getString(R.string.dxshare_pro_detail_main_for_sina_two, "http://app.example/#/index/?fm=weibo")+"https://weibo.com/exampleapp";
                        String sinaTitle;
                        if (isMe){
                            sinaTitle = context.getString(R.string.dx_share_home_page_main_for_me_sina,abbreviate(userName));
                        }else {
                            sinaTitle = context.getString(R.string.dx_share_home_page_main_for_other_sina,abbreviate(userName));
                        }
                        // The user SINA title is the formatted title, a newline, shareUrl and then
                        // the fixed trailer.
                        item.setTitle(sinaTitle+ "\n" + shareUrl + sinaStr);
                        if (httpOrPath) {
                            item.setImageUrl(path);
                        } else {
                            item.setChannel(path);
                        }
                        item.setSort(sort);
                        item.setSelected(httpOrPath);
                        break;
                    case 6://短信
                        if (isMe){
                            item.setUrl(context.getString(R.string.dx_share_home_page_main_for_q_w_sina)+abbreviate(userName)+"\n" + shareUrl);
                        }else {
                            // For others, the shortened name comes first, then the message text, a
                            // newline and the link.
                            item.setUrl(abbreviate(userName)+context.getString(R.string.dx_share_user_text_sina_msg)+"\n" + shareUrl);
                        }
                        item.setTitle(item.getUrl());
                        if (httpOrPath) {
                            item.setImageUrl(path);
                        } else {
                            item.setChannel(path);
                        }
                        item.setType(0);
                        item.setSort(sort);
                        item.setSelected(httpOrPath);
                        break;
                    case 8://复制链接
                        item.setSort(sort);
                        break;
                    case 7://系统分享
                        // Same system-share text as for videos: app text, official line, then
                        // shareUrl.
                        String systemStr = context.getResources().getString(R.string.dx_sina_dou_xi_official)+shareUrl;
                        item.setTitle(context.getString(R.string.dx_share_app_text_sina) + systemStr);
                        item.setSort(sort);
                        break;
                }
                break;
            // Other types, including 3, leave the default item.
            default:
                break;
        }
        return item;
    }

    /**
     * 长度截取
     */
    private String abbreviate(String str){
        String res;
        // Length counts UTF-16 code units. Example: the 12-character name abcdefghijkl becomes
        // abcdefghij...; a name of 10 or fewer units is returned unchanged.
        if(str.length()>10){
            res=str.substring(0,10)+"...";
        }else{
            res=str;
        }
        return res;
    }

    /**
     * Turns the content type and sort code into the request's page name and channel, then returns
     * the getShareUrl call of the shared API service.
     */
    public io.reactivex.Flowable<BaseResult<ShareUrlResule>> requestShareUrl(String id, int type, String shareId, int sort) {
        // A type outside 0 to 2 sends an empty page name.
        String type1 = "";
        switch (type) {
            case 0:
                type1 = "playDetail";
                break;
            case 1:
                type1 = "scriptDetail";
                break;
            case 2:
                type1 = "userDetail";
                // For user pages the request sends shareId in place of id.
                id = shareId;
                break;
            default:
                break;
        }
        // Both WECHAT codes map to one channel name, and so do both QQ codes. Sorts with no case,
        // such as 7 and 8, leave the channel null.
        String sort1 = null;
        switch (sort) {
            case WECHAT_FRIENDS:
            case WECHAT_ZONE:
                sort1 = WEIXIN;
                break;
            case SINA:
                sort1 = WEIBO;
                break;
            case QQ_FRIENDS:
            case QQ_ZONE:
                sort1 = QQ;
                break;
            case 5:
                sort1 = DOUYIN;
                break;
            case 6:
                sort1 = SMS;
                break;
        }
        return ApiClient.Companion.getApiService().getShareUrl(id, type1, sort1);
    }
}
