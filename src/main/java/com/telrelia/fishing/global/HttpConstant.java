/*
 * Turns relative API paths into full request URLs and keeps those paths as string constants,
 * grouped by feature in nested classes. getUrl joins a path to the base host in APP_DOMIN.
 * getUrlV2 joins it to a second default host unless the value already starts with a scheme. Both
 * let the telrelia.api system property replace the host. Most constants are relative paths
 * beginning with a slash for these builders; Cloud.GET_CLOUD_NEARBY is already a full URL, and
 * PackageName holds an Android package name rather than a path. Some paths repeat under different
 * names: four MyWorld follow-list constants share one path, and the Favorite.SET_IS_* values equal
 * the matching MyWorld.CREATE_*_FAVORITE ones, so the path alone does not tell those requests
 * apart.
 */
package com.telrelia.fishing.global;

/**
 * Holds only static members and nested constant groups and keeps no state, so every URL is built
 * fresh from the path and the current system property.
 */
public final class HttpConstant {
    /**
     * Host used by getUrl when the telrelia.api property is not set; it has no trailing slash, so
     * each path supplies the leading one.
     */
    public static final String APP_DOMIN = "http://android.api.anglerhub.example";

    /**
     * Joins host and path by plain concatenation with no checks. Account.LOGIN yields the host
     * followed by /v1/user/login, and a value that is already a full URL still gets the host
     * prepended, unlike in getUrlV2.
     */
    public static String getUrl(String url) {
        // The property is read on every call, so setting telrelia.api at runtime redirects all
        // URLs built here afterwards; a null url is concatenated as the text null.
        return System.getProperty("telrelia.api", HttpConstant.APP_DOMIN) + url;
    }

    /**
     * Accepts values that may be either relative paths or absolute URLs, such as
     * Cloud.GET_CLOUD_NEARBY, which comes back unchanged.
     */
    public static String getUrlV2(String url) {
        return !url.startsWith("http:") && !url.startsWith("https:") ? System.getProperty("telrelia.api", "http://phoneapi.api.anglerhub.example") + url : url;
    }

    /**
     * 用户接口
     */
    public final static class Account {
        /** 用户登陆 */
        public static final String LOGIN = "/v1/user/login";
        /** 用户退出 */
        public static final String LOGOUT = "/v1/user/logout";
        /** 第三方账号与系统内账号绑定 */
        public static final String SOCIAL_BIND = "/v1/user/bindSocialAccount";
        /** 第三方账号登陆 */
        public static final String SOCIAL_LOGIN = "/v1/user/socialLogin";
        /** 系统注册 */
        public static final String REGISTER_MOBILE = "/v1/user/register";
        /** 获取手机验证码 */
        public static final String GET_MOBILE_SECCODE = "/v1/common/getVerificationCode";
        /** 校验验证码 */
        public static final String CHECK_VERIFICATION_CODE = "/v1/common/checkVerificationCode";
        /** 绑定手机 */
        public static final String MOBILE_BIND = "/v1/user/bindMobile";
        /** 更换绑定手机 */
        public static final String MOBILE_CHANGE_BIND = "/v1/user/changeBindMobile";
        /** 获取用户资料统计 */
        public static final  String GET_USER_STATUS_COUNT="/user/getUserStatusCount.php";
    }

    /**
     * 塘点模块接口
     */
    public final static class Pond {
        /** 获取塘点列表 */
        public static final String GET_POND_LIST = "/diaodian/getPondList.php";
        /** 获取塘点信息 */
        public final static String GET_POND_INFO = "/diaodian/getPondInfo.php";
        /** 创建评论 */
        public static final String CREATE_POND_COMMENT = "/diaodian/sendPondComment.php";
        /** 获取塘点评论列表 */
        public static final String GET_POND_COMMENT = "/diaodian/getPondCommentList.php";
        /** 创建评分 */
        public static final String CREATE_SCORE_COMMENT = "/diaodian/calculation.php";
        /** 获取最近钓鱼 */
        public final static String GET_POND_LATELY="/diaodian/getLatelyFishing.php";
        /** 塘点发布获取河流类型列表 */
        public static final String GET_RIVER_TYPE = "/diaodian/getRiverTypeList.php";
        /** 获取塘点发布价格类型列表 */
        public static final String GET_PRICE_TYPE = "/diaodian/getPriceTypeList.php";
        /** 发布塘点 */
        public static final String CREATE_POND= "/diaodian/createPond.php";

    }

    /**
     * Shop endpoints. CREATE_SCORE_COMMENT repeats the name used in Pond but points at a different
     * path, so it has to be qualified with its group, as in Shop.CREATE_SCORE_COMMENT.
     */
    public final static class Shop {
        /** 创建评分 */
        public static final String CREATE_SCORE_COMMENT = "/shop/calculation.php";
        /** 获取商家信息 */
        public static final String GET_SHOP_INFO = "/shop/getShopInfo.php";
    }

    /**
     * 首页信息接口
     */
    public final static class Home {
        /** 获取首页广告 */
        public static final String GET_HOME_INDEX_ADS = "/ad/getAd.php";
    }

    /**
     * 地区信息接口
     */
    public final static class Area {
        /** 获取城市列表 */
        public static final String GET_CITY_LIST = "/common/getCityList.php";
        /** 获取所有城市列表 */
        public static final String GET_ALL_CITY_LIST = "/common/getAllCityList.php";
    }

    /**
     * 日志模块接口
     */
    public final static class Diary {
        /** 塘点日志列表 */
        public static final String GET_DIARY_LIST="/diary/getDiaryList.php";
        /** 塘点日志详情 */
        public static final String GET_DIARY_INFO="/diary/getDiaryInfo.php";
        /** 日志评论 */
        public static final String CREATE_DIARY_COMMENT="/diary/sendDiaryComment.php";
        /** 创建日志 */
        public static final String GET_DIARY_CREAT="/diary/createDiary.php";
        /** 更新日志 */
        public static final String GET_DIARY_UPDATE="/diary/updateDiary.php";
        /** 日志评论列表 */
        public static final String GET_DIARY_COMMENT="/diary/getDiaryCommentList.php";
        /** 用户日志总数 */
        public static final String GET_USER_TOTAL="/diary/getUserDiaryCount.php";
        /** 用户日志列表 */
        public static final String GET_DIARY_USER_LIST="/diary/getUserDiaryList.php";
    }

    /**
     *我的天地接口
     */
    public final static class MyWorld{
        /** 获取我的关注用户 */
        public static final String GET_FOLLOW_LIST_MY_ATTENTION="/fisher/getFollowList.php";
        /** 获取关注我的用户 */
        public static final String GET_FOLLOW_LIST_MY_FANS="/fisher/getFollowList.php";
        /** 获取互相关注列表的用户 */
        public static final String GET_FOLLOW_LIST_ATTENTION_MUTUAL="/fisher/getFollowList.php";
        /** 获取收藏文章列表 */
        public static final String GET_ARTICLE_FAVORITE_LIST = "/favorite/getArticleFavoriteList.php";
        /** 删除文章收藏 */
        public static final String DELETE_ARTICLE_FAVORITE_LIST = "/favorite/deleteArticleFavoriteList.php";
        /** 创建文章收藏 */
        public static final String CREATE_ARTICLE_FAVORITE = "/favorite/createArticleFavorite.php";
        /**获取用户关注列表*/
        public static final String GET_FOLLOW_LIST="/fisher/getFollowList.php";
        /** 获取收藏塘列表  */
        public static final String GET_POND_FAVORITE_LIST = "/favorite/getPondFavoriteList.php";
        /** 删除收藏塘点列表  */
        public static final String DELETE_POND_FAVORITE_LIST = "/favorite/deletePondFavoriteList.php";
        /** 创建收藏塘点  */
        public static final String CREATE_POND_FAVORITE = "/favorite/createPondFavorite.php";
        /**获取收藏POI列表*/
        public static final String GET_POI_FAVORITE_LIST = "/favorite/getFavoritePoiLIst.php";
        /**删除收藏POI列表*/
        public static final String DELETE_POI_FAVORITE_LIST = "/favorite/deleteFavoritePoiLIst.php";
        /**创建收藏POI*/
        public static final String CREATE_POI_FAVORITE = "/favorite/createFavoritePoi.php";
        /** 获取收藏商家列表  */
        public static final String GET_SHOP_FAVORITE_LIST = "/favorite/getShopFavoriteList.php";
        /** 删除收藏商家列表  */
        public static final String DELETE_SHOP_FAVORITE_LIST ="/favorite/deleteShopFavoriteList.php";
        /** 创建收藏商家  */
        public static final String CREATE_SHOP_FAVORITE ="/favorite/createShopFavorite.php";
        /**
         * 获取我的动态列表
         */
        public static final String GET_USER_MOVEMENT_LIST ="/feed/getFeedList.php";


    }

    /**
     *竞赛接口
     */
    public final static class Match{
        /** 获取赛事详情 */
        public static final String GET_MATCH_DETAIL="/match/getMatchInfo.php";
        /** 获取赛事评论列表 */
        public static final String GET_MATCH_COMMENT="/match/getMatchCommentList.php";
        /** 发布评论 */
        public static final String CREATE_MATCH_COMMENT="/match/sendMatchComment.php";
        /** 赛事列表 */
        public static final String GET_MATCH_LIST="/match/getMatchList.php";
        /** 获取赛事类型 */
        public static final String GET_MATCH_TYPE="/match/getMatchTypeList.php";
    }

    /**
     *相册与视频接口
     **/
    public final static class Album{
        /** 获取我的相册列表 */
        public static final String GET_USER_ALBUM_LIST="/photo/getUserAlbumList.php";
        /** 获取我的相册图片列表 */
        public static final String GET_USER_ALBUM_IMG_LIST="/photo/getUserAlbumImgList.php";
        /** 获取视频评论 */
        public static final String GET_VIDEO_COMMENT_LIST="/video/getVideoCommentList.php";
        /** 视频详情 */
        public static final String GET_VIDEO_INFO="/video/getVideoInfo.php";
        /** 视频评论 */
        public static final String SEND_VIDEO_COMMENT="/video/sendVideoComment.php";
        /**
         *照片墙列表
         **/
        public static final String GET_PHOTO_LIST="/photo/getPhotoWallList.php";

        /**
         *视频列表
         **/
        public static final String GET_VIDEO_LIST="/video/getVideoList.php";

        /**
         *视频类型列表
         **/
        public static final String GET_VIDEO_TYPE_LIST="/video/getVideoTypeList.php";
        /**
         *图片详情
         **/
        public static final String GET_PHOTO_INFO="/photo/getPhotoInfo.php";
        /**
         *图片上传
         **/
        public static final String UPLOAD_IMG="/photo/uploadImg.php";
        /**
         *创建相册
         **/
        public static final String CREATE_ALBUM="/photo/createAlbum.php";

    }

    /**
     * 意见反馈接口
     */
    public final static class Feedback {
        /** 提交意见反馈 */
        public static final String SEND_FEEDBACK = "/other/sendFeedback.php";
        /** 获取意见反馈列表 */
        public static final String GET_FEEDBACK_LIST = "/other/getFeedbackList.php";
    }

    /**
     * 消息中心接口
     */
    public final static class Message {
        /** 获取新消息数量 */
        public static final String GET_NEW_MESSAGE_COUNT = "/message/getNewMessageCount.php";
        /** 获取私信列表 */
        public static final String GET_MESSAGE_LIST = "/message/getMessageList.php";
        /**
         * Relative path in the message group, resolved through getUrl or getUrlV2 like its
         * neighbours; its path differs from GET_MESSAGE_LIST's, so the two reach different
         * endpoints.
         */
        public static final String GET_FROM_USER_LIST = "/message/getFromUserList.php";
        /** 发送私信 */
        public static final String SEND_MESSAGE = "/message/sendMessage.php";

        /** 获取通知列表 */
        public static final String GET_NOTICE_LIST = "/message/getNoticeList.php";
        /** 获取内容评论列表 */
        public static final String GET_COMMENT = "/message/getItemCommentList.php";
        /**
         * Its path differs from GET_COMMENT's, so the two constants reach different endpoints and
         * cannot be swapped for each other.
         */
        public static final String GET_RECEIVE_COMMENT_LIST = "/message/getReceiveCommentList.php";
        /** 发送内容评论 */
        public static final String SEND_COMMENT = "/message/sendComment.php";
        /** 清空当前登录用户的新消息数量 */
        public static final String CLEAR_NEW_COUNT_MESSAGE = "/message/clearNewCountMessage.php";
    }

    /**
     * 收藏接口
     */
    public final static class Favorite {
        /** 检查收藏文章 */
        public static final String GET_IS_ARTICLE = "/favorite/checkIsFavoriteArticle.php";
        /** 检查收藏池塘 */
        public static final String GET_IS_POND = "/favorite/checkIsFavoritePond.php";
        /** 检查收藏渔具店 */
        public static final String GET_IS_SHOP = "/favorite/checkIsFavoriteShop.php";
        /** 收藏文章 */
        public static final String SET_IS_ARTICLE = "/favorite/createArticleFavorite.php";
        /** 收藏池塘 */
        public static final String SET_IS_POND = "/favorite/createPondFavorite.php";
        /** 收藏渔具店 */
        public static final String SET_IS_SHOP = "/favorite/createShopFavorite.php";
    }

    /**
     * 云检索接口地址
     */
    public final static class Cloud {
        /** 周边检索 */
        public static final String GET_CLOUD_NEARBY = "http://api.map.baidu.com/geosearch/v2/nearby";
    }

    /**
     * 安装包的名称
     */
    public final static class PackageName {
        /** 新浪微博客户端 */
        public static final String SINA_PACKAGENAME = "com.sina.weibo";
    }
}
