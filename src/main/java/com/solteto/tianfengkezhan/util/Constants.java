/*
 * Holds the app's shared constant values: endpoint URLs, preference key names, request and launch
 * codes, input length limits, identifiers of other apps, and a few storage paths. Most endpoints
 * are built by joining BaseUrl or BaseWebUrl with a path literal. The storage paths are the
 * exception: getPath() works them out once, when the class is first initialised. Besides the
 * constants, a handful of non-final static fields hold mutable state that is shared by the whole
 * process. Nothing here has to be called in a set order; the paths are simply fixed at class load.
 */
package com.solteto.tianfengkezhan.util;

import android.os.Environment;

import java.io.File;

/**
 * Every member is static and is read as Constants.NAME. The nested classes only group key names,
 * and reading them needs no instance of this class.
 */
public class Constants {
    public  static final String  APP_ID_ALI ="YOUR_ALIPAY_APP_ID" ;
    public static final String APP_ID_WX = "YOUR_WECHAT_APP_ID";

    public  static final String BaseImgUrl="http://media.app.example/";
    /**
     * BaseUrl has no trailing slash and is a compile-time constant, so every BaseUrl + "literal"
     * below is also a compile-time constant. The compiler inlines these into the classes that use
     * them, so changing this value means recompiling those classes as well.
     */
    public  static final String BaseUrl="http://api.app.example:8080/tfkz/appApi";
    /**
     * Unlike BaseUrl, this ends with a slash. Suffixes joined to it, such as those in AboutTFKZUrl
     * and ScoreUrl, must therefore start without one, or the result would contain a double slash.
     */
    public  static final String BaseWebUrl="http://api.app.example:8080/";
    /**
     * Has no initializer, so it starts as false, the default for boolean. Because it is not final,
     * it is not a compile-time constant: code that branches on it keeps both paths, and any class
     * can flip it at run time.
     */
    public  static boolean IS_DEBUG;   			//发布版本请务必置为false

    /**
     * These are plain mutable statics shared across the process. They go back to their initial
     * values whenever the process restarts. LoginUserInfo has key names (IS_AUTO, IS_REMEBERPASD)
     * that match them.
     */
    public static boolean isAuto = false;
    public static boolean isRememberPasd = false;
    public static boolean isUpdateDownload = false;// 判断是否正在下载最新版本
    /**
     * Starts as an empty string rather than null, so string methods can be called on it before
     * anything assigns it.
     */
    public static String deviceId = "";

    /**
     * Non-static inner class. Its fields are compile-time constant strings, which an inner class
     * is allowed to declare, so Constants.LoginUserInfo.TOKEN can be read without creating an
     * instance. The values are key names, not the stored data.
     */
    public class LoginUserInfo {
        public static final String IS_LOGIN = "isLogin";
        public static final String IS_AUTO = "isAutoLogin";
        public static final String IS_REMEBERPASD = "mIsRemeberPassword";
        public static final String IS_FIRSTSTART="isFirst";
        public static final String TOKEN = "token";
        public static final String USER_PASD = "pasd";
        public static final String ACCOUNT = "account";
        public static final String USER_NICK = "nick";
        public static final String USER_ID = "id";
        public static final String LEVER = "level";
        public static final String POST_AUTHORITY = "postAuthority";
        public static final String SJXZQHDM = "sjxzqhDm";//上级县镇区街道代码
        public static final String SJXZQHMC = "sjxzqhMc";//上级县镇区街道名础
        public static final String XZQHMC = "xzqhMc";//地区
        public static final String TCCSID = "tccsId";//地区
        public static final String XZQHDM = "xzqhDm";//地区代码
        public static final String SCORE = "score";
        public static final String GRADE = "grade";
        public static final String MY_NEW_NUM = "myNewsNum";//新消息数量
        public static final String IMID="imid";
        public static final String HEADERIMG="headerImg";
        // 当前版本不提示升级
        public static final String NOUPDATEVER = "noupdatever";
        /**
         * 用户绑定的企业列表
         */
        public static final String COMPANYLIST = "companyList";
        /**
         * 地址相关
         */
        public static final String ADDRESS_NAME = "address_name";
        public static final String ADDRESS_PHONE = "address_phone";
        public static final String ADDRESS_ADDRESS = "address_address";
        /**
         * Has the same value as MY_NEW_NUM. Both names therefore refer to one stored entry, and a
         * write through either is seen through the other.
         */
        public static final String MYNEWSNUM = "myNewsNum";//未读消息数量
        public static final String MY_REPLY_NUM = "myReplyNum";// 有新回复的点赞个数

    }

    /**
     * activity启动方式
     */
    public static final int MODEL_SEARCH_HELP = 0x100;
    /**
     * Values run one after another from 0x100 (256) up to 0x108 (264). A new mode needs a value
     * not already used here, or two modes would compare equal.
     */
    public static final int MODEL_SUBJECT_DONGTAI = 0x101;
    public static final int MODEL_SUBJECT_QUESTION = 0x102;
    public static final int MODEL_SUBJECT_VIDEO = 0x103;
    public static final int MODEL_HELP_QUESTION = 0x104;
    public static final int MODEL_HELP_VIDEO = 0x105;
    public static final int MODEL_HOME = 0x106;
    public static final int MODEL_JIAOLIU = 0x107;
    public static final int MODEL_TZGG_DONGTAI = 0x108;

    /**
     * 请求码
     */
    public static final int PHOTO_REQUEST_TAKEPHOTO = 1;                // 拍照
    /**
     * These codes use 1 to 3 and 5 to 10, skipping 4. MENU_TOP_BOTTON through COLLECT below reuse
     * 1 to 4 in a separate series, so a value such as 2 means different things depending on which
     * series the code reads it from.
     */
    public static final int PHOTO_REQUEST_GALLERY = 2;                // 从相册中选择
    public static final int PHOTO_REQUEST_CUT = 3;                    // 结果
    public static final int REPORT = 5;
    public static final int BACK_FROM_REPORT = 6;
    public static final int CROP_PHOTO = 7;
    public static final int POST_SUC = 8;
    public static final int POST_IMG_FAIL = 9;
    public static final int SCREENSHOT_PHOTO = 10;

    /**
     * sharepreferences
     */
    public static final String SHOUYE_ZIXUN_CODE = "zx";
    /**
     * SHOUYE_DZFP_CODE and DZFP_CODE both hold "dzfp". A code compared against either one matches
     * both.
     */
    public static final String SHOUYE_JIAOLIU_CODE = "sywd";
    public static final String SHOUYE_GRZX_CODE = "grzx";
    public static final String SHOUYE_TZGG_CODE = "tzgg";
    public static final String SHOUYE_DZFP_CODE = "dzfp";

    public static final String SHOUYE_CODE = "ptsy";
    public static final String SHOUYE_BANSHUI_CODE = "wsbs";
    public static final String HELP_CODE = "bzzx";
    public static final String YGZ_CODE = "ygzzl";
    public static final String ZBK_CODE = "zbk";
    public static final String YGZDT_CODE = "ygzdt";
    public static final String YGZCJWT_CODE = "ygzcjwt";
    public static final String CZLC_CODE = "czlc";
    public static final String SSCX_CODE = "sscx";
    public static final String DZFP_CODE = "dzfp";
    public static final String YSC_CODE = "ysc";
    public static final String CJWT_CODE = "cjwt";
    public static final String TSZL_CODE = "tszl";
    public static final String RJCZJD_CODE = "rjczjd";
    public static final String USER_INFO = "user_Share";
    public static final String SP_ADDRESS = "user_address";
    public static final String MONTH_INFO = "month_info";
    public static final String UNREAD_MSG_NUM = "unreadMsgNum";
    
    /**
     * Identifiers of other installed apps and their launch activity. They are matched only at run
     * time, so a wrong character fails only when the app tries to find or start the target.
     */
    public static final String DZFP_PACKAGE_NAME = "com.ionicframework.ypt";
    public static final String TAX_PACKAGE_NAME = "com.taxapp";
    public static final String TAXHE_PACKAGE_NAME = "com.taxapp.heshuitong";
    public static final String GDS_PACKAGE_NAME = "com.taxapp.gds";
    public static final String TAXWO_PACKAGE_NAME = "com.taxapp.woshuitong";
    public static final String DZFP_ACTIVITY_NAME = "com.ionicframework.ypt.MainActivity";
    public static final String TAX_ACTIVITY_NAME = "com.taxapp.Splash";
    public static final String TAX_VERSION_LOW = "企业移动办税App版本过低，点击更新最新版本";
    /**
     * The query string is already part of this literal. Any extra parameter must therefore be
     * added with '&', not '?'.
     */
    public static final String TAX_GET_INFO = "http://banshui.sd-n-tax.gov.cn/ydsw_webservice/GSJ/GSJ_YDSW_XT_ERWEIMASM?method=androidw";
    public static final String TAX_DOWNLOAD = "http://218.57.142.38:8080/ydsw_webservice/download_android/";
    public static final String MCH_ID = "YOUR_MCH_ID";
    public static final String VIP_STRATEGYID = "1e23510bb45d43a5a91c65f6f519fd7e";
    
    public static final String SEARCH = "search";
    //搜索内容长度
    public static final int SEARCH_LENGTH = 30;

    //在线客服链接，访客ID拼接在两段之间
    public static final String ChatUrlStart = "http://kefu.qycn.com/vclient/chat/?originPageUrl=http%3A%2F%2Fwww.site.example%2Fkefu.html&websiteid=YOUR_WEBSITE_ID&visitorid=";
    /**
     * ChatUrlStart ends with the visitor parameter name and '=', and this part starts with '&'.
     * The full link is ChatUrlStart + visitorId + ChatUrlEnd, with no separator added. These
     * constants do not encode the id, so it has to be URL-safe before it is joined in.
     */
    public static final String ChatUrlEnd = "&originPageTitle=%E5%AE%A2%E6%9C%8D&m=m";

    /**
     * Not a compile-time constant, because it calls getPath(). It is computed once, when Constants
     * is initialised, and reflects the storage state at that moment. The left operand is a String,
     * so separatorChar is appended as a character rather than added as a number. For example, a
     * root of "R" gives "R/com.solteto.lunengcloudcity/imagecache".
     */
    public static final String TEMPIMG_DIR_PATH = Constants.getPath()
            + File.separatorChar + "com.solteto.lunengcloudcity" + File.separator
            + "imagecache";
    /**
     * Relies on TEMPIMG_DIR_PATH being declared above it. If this line moved above that one, the
     * qualified reference would read the field before it is assigned and produce
     * "null/temp_img.jpg". The file name is fixed, so every user of this constant points at one
     * single file.
     */
    public static final String TEMPIMG_PATH = Constants.TEMPIMG_DIR_PATH
            + File.separatorChar + "temp_img.jpg";
    /**
     * Built from the same expression as TEMPIMG_DIR_PATH, so the two strings are equal and name
     * the same directory.
     */
    public static final String THUMB_PATH = Constants.getPath()
            + File.separatorChar + "com.solteto.lunengcloudcity" + File.separator
            + "imagecache";

    // 推送相关
    public class JPushInfo {
        /**
         * Same pattern as LoginUserInfo: constant key strings grouped in an inner class and read
         * without an instance.
         */
        public static final String SOUND = "sound";

        public static final String VIBRATE = "vibrate";
    }

    public static final int ROUNDRADIOS = 5;

    /**
     * handle申明
     **/

    public static final int MENU_TOP_BOTTON = 1;
    public static final int MENU_BOTTOM = 2;
    public static final int MENU_CHILD_BOTTON = 3;
    public static final int COLLECT = 4;

    /**
     * Being 0, this equals the default value of an int that was never assigned. A code that was
     * never set therefore cannot be told apart from this one.
     */
    public static final int BACK_REFLESH = 0;

    // 获取SD下的path路径
    private static String getPath() {
        // Returns the external storage root only when the storage state equals MEDIA_MOUNTED;
        // otherwise it returns the data directory plus separator plus "data", so an unmounted
        // state with data directory "D" yields "D/data". The constant is on the left of equals, so
        // a null state takes the fallback branch instead of throwing. The method is private and is
        // used only by the path initialisers above.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ? Environment.getExternalStorageDirectory().getPath() : (Environment.getDataDirectory().getPath() + File.separatorChar + "data");
    }

    public static final int TIME_CHANGE = 4000;

    //请求验证码间隔时间
    public static final int Get_SMS_TIME = 60;
    
    /**
     * Each BaseUrl suffix supplies its own leading slash. For example, BaseUrl + "/person/login"
     * gives "…/tfkz/appApi/person/login".
     */
    public static final String AppStartPicData= BaseUrl+"/person/start/img";

    //注册
    public static final String Regiser= BaseUrl+"/person/register";
    //登录
    public static final String Login= BaseUrl+"/person/login";
    //验证码
    public static final String JiaoYanYanZhengMaData= BaseUrl+"/person/code/valid";
    //获取验证码
    public static final String GetPasdData=BaseUrl+"/person/sendVerificationCode";
    //修改密码
    public static final String EditPasdData=BaseUrl+"/person/password/update";
    //修改昵称
    public static final String UpdataNickData=BaseUrl+"/person/nick/upd";
    //修改头像
    public static final String UpdataMemberImgData=BaseUrl+"/person/header/upd";
    //修改归属地
    public static final String UpdateGSD=BaseUrl+"/person/address/upd";
    //重置密码
    public static final String ResetPasd=BaseUrl+"/person/password/reset";
    //获取用户信息
    public static final String GetPersonInfo=BaseUrl+"/person/info";
    //判断语音验证码是否启用
    public static final String VoiceYanZhengMaData=BaseUrl+"/person/code/voice";
    //启动下载，查询最新版本
    public static final String DownloadVersionUrl=BaseUrl+"/download/version";
    //获取APP设备ID列表（登录成功清空设备列表）
    public static final String DeviceIdList= BaseUrl+"/person/loginSuccess";
    //绑定企业
    public static final String BangdingConmapyData= BaseUrl+"/person/company/binding";
    //解绑企业
    public static final String DelConmapyData= BaseUrl+"/person/company/unbinding";
    //编辑企业
    public static final String EditConmapyData= BaseUrl+"/person/company/edit";
    //移动办税相关Url
    public static final String TAX_IP = "http://218.57.142.38:8080/";
    public static final int TAX_NAME_LENGTH = 30;
    public static final int TAX_NO_LENGTH = 30;
    public static final int TAX_PWD_LENGTH = 20;
    /**
     * TAX_IP, TAX_DOWNLOAD and this URL write the same host and port as separate literals, so
     * moving that host means editing each of them. TAX_GET_INFO uses a different host.
     */
    public static final String TAX_URL = "http://218.57.142.38:8080/ydsw_webservice/services/";
    /**
     * Unlike the constants around it, this is not final. Any class can reassign it, and every
     * later reader sees the new value.
     */
    public static String NAMESPACE = "http://service.ydsw.hhzs.com";

    /**
     * 首页相关URL
     */
    //首页菜单
    public static final String HomeMenuList = BaseUrl + "/menu/list";
    //首页广告
    public static final String HomeAdNewList = BaseUrl + "/advert/list";
    //首页问答列表
    public static final String HomeQuestionList = BaseUrl + "/question/list";
    //首页动态列表
    public static final String HomeDTList = BaseUrl + "/notice/index/list";
    public static final String SY_V4 = BaseUrl + "/notice/home/list";
    public static final String SY_V4_MEMU = BaseUrl + "/notice/icon/list";

    /**
     * 关于我们
     */
    //隐私服务协议
    public static final String PrivacyServiceUrl = BaseUrl + "/person/protocol";
    //关于我们链接
    public static final String AboutTFKZUrl = BaseWebUrl + "tfkz/static/modules/app/company.html";
    //获取热词列表
    public static final String HotWordList = BaseUrl + "/hotword/list";
    //输入长度限制
    public static final int NICK_MOST_LENGTH = 10;
    /**
     * TEL_MOST_LENGTH allows two characters more than TEL_LENGTH. PWD_LENGTH and TAX_PWD_LENGTH
     * are both 20 but are separate constants, so changing one leaves the other as it is.
     */
    public static final int TEL_LENGTH = 11;
    public static final int TEL_MOST_LENGTH = 13;
    public static final int PWD_LENGTH = 20;
    public static final int TIME_TOAST = 1000;

    /**
     * 问题相关URL
     */
    //获取问题详情URL
    public static final String QuestionDetailUrl = BaseUrl + "/question/details/";
    //个人中心-我的问题 URL
    public static final String PostDetailUrl = BaseUrl + "/post/details/";
    //获取一级回复
    public static final String FirstReplyData = BaseUrl + "/reply/replyInfo";
    //获取评论回复主题
    public static final String SecReplyData = BaseUrl + "/reply/replyInfoChildren";
    //评论
    public static final String ReplyData = BaseUrl + "/reply/publish";
    //首次提问
    public static final String PublishPostData = BaseUrl + "/post/publish";
    //首次提问 --- 专家回复  需答题
    public static final String ExpertPublishPostData = BaseUrl + "/onlinetax/expert_publish";
    //收藏列表
    public static final String StorePostData = BaseUrl + "/store/list";
    //收藏帖子
    public static final String StoreData = BaseUrl + "/store/save";
    //删除帖子
    public static final String DelPostData = BaseUrl + "/post/delete";
    //删除收藏
    public static final String DelCollectData = BaseUrl + "/store/delete";
    //删除回帖
    public static final String DelHuitieData = BaseUrl + "/reply/delete";
    //分享成功添加积分
    public static final String ShareSucData = BaseUrl + "/share/success";
    //我的回复列表
    public static final String ReplyFromMeData = BaseUrl + "/person/my/reply/list";
    //删除我的回复
    public static final String DeleteReplyFromMe = BaseUrl + "/person/reply/del";
    //回复我的
    public static final String ReplyToMeData = BaseUrl + "/person/reply/list";
    //自己给自己回复
    public static final String ReplyPostListData = BaseUrl + "/reply/memberReplyList";
    //我的消息列表
    public static final String GetMyMsgData = BaseUrl + "/person/msg/list";
    //删除我的消息
    public static final String DelMyMsgData = BaseUrl + "/person/msg/del";
    //更新我的消息为已读
    public static final String updateFlag = BaseUrl + "/person/msg/updateFlag";
    //一键已读
    public static final String updateAllFlag = BaseUrl + "/person/msg/updateAllFlag";
    //删除我的提问
    public static final String delPost = BaseUrl + "/person/post/del";
    //我的提问

    public static final String myPostList = BaseUrl + "/person/post/list";
    //我的提问-获取urlID
    public static final String GetOwnerExchangePostUrl = BaseUrl + "/post/list";
    //获取交流类型-问题分类
    public static final String URL_EXCHANGE_TYPE = BaseUrl + "/post/exchangeType";

    /**
     * Built from BaseWebUrl, so the path has no leading slash, matching AboutTFKZUrl.
     */
    public static final String ScoreUrl = BaseWebUrl + "tfkz/static/modules/app/score_rule.html";
    //问题搜索接口
    public static final String HelpSearchUrl = BaseUrl + "/helpCategory/search/question";
    //分享成功
    public static final int SHARE_SUC = 355;
    //帖子图片最大张数
    public static final int POST_IMG_NUM = 4;
    //标题长度
    public static final int POST_LENGTH = 800;
    //评论长度
    public static final int COMMENT_LENGTH = 200;

    /**
     * 动态接口
     */

    public static final String NoticeList = BaseUrl + "/notice/list";
    //动态详情
    public static final String DongTaiDetailUrl = BaseUrl + "/notice/details/";
    /**
     * NoticeList, NOTICE_LIST and noticeList differ only in case or underscores but point to three
     * different paths. Choose by the path, not the name.
     */
    public static final String NOTICE_LIST = BaseUrl + "/notice/Information/list";
    public static final String NoticeBannerList = BaseUrl + "/notice/banner/list";
    /**
     * 专题界面接口
     */

    public static final String ZTQuestionList = BaseUrl + "/subject/question/list";
    public static final String ZTVideoList = BaseUrl + "/subject/video/list";
    public static final String ZTAdNewList = BaseUrl + "/subject/banner/list";
    public static final String ZTDTList = BaseUrl + "/subject/notice/list";
    /**
     * 帮助列表接口
     */

    //获取菜单列表
    public static final String HelpMenuList = BaseUrl + "/helpCategory/list";
    //获取菜单列表
    public static final String HelpListList = BaseUrl + "/helpCategory/category/children";
    //问题列表
    public static final String QuestionList = BaseUrl + "/helpCategory/question/list";
    //视频列表
    public static final String VideoList = BaseUrl + "/helpCategory/video/list";
    //视频播放
    public static final String VideoPlayUrl = BaseUrl + "/video/play/";
    /**
     * 注册地址
     */

    public static final String REGISTER_REGION = BaseUrl + "/person/detectionRegion";
    public static final String REGISTER_COUNTY = BaseUrl + "/person/loadCounty";

    //帮助中心更新颜色
    public static final String GetColorList = BaseUrl + "/helpCategory/category/color";

    /**
     * 公共参数
     */
    public static final String  API_KEY="YOUR_API_KEY";

    /**
     * 公共参数
     */
    public static   final int GO_TO_CENTER  =100;

    /**
     * 政策 --动态数据--银行 --发送加密电子发票的链接
     */
    public static final String regiterDzf = BaseUrl + "/buspro/regiterDzf";

    /**
     * 商城接口 首页 横幅
     */
    public static final String shopBannerList = BaseUrl + "/shop/advertList";
    /**
     * 商城接口 首页 产品列表
     */
    public static final String shopList = BaseUrl + "/shop/List";
    
    public static final String shopList_cwrj = BaseUrl + "/shop/finance/List";
    /**
     * 商城接口 首页 产品详情
     */
    public static final String shopDetail = BaseUrl + "/shop/detail";
    /**
     * 商城接口 购物车功能
     */
    public static final String shopCart = BaseUrl + "/shop/purcha";
    //添加商品到购物车
    public static final String addCart = BaseUrl + "/shop/addCart";
    //删除购物车
    public static final String shopDelCart = BaseUrl + "/shop/delCart";
    //更新商品数量
    public static final String shopUpdCartCount = BaseUrl + "/shop/updCartCount";
    //结算 -- 下单
    public static final String shopCreateOrders = BaseUrl + "/shop/createOrders";
    //购物车商品件数
    public static final String shopCartSum = BaseUrl + "/shop/CartSum";
    
    /**
     * 商城接口 -地址相关
     */
    //地址列表
    public static final String shopSelAddr = BaseUrl + "/shop/selAddr";
    //新增地址
    public static final String shopAddAddr = BaseUrl + "/shop/addAddr";
    //设为默认地址
    public static final String shopDefault = BaseUrl + "/shop/defaultAddr";
    //删除地址
    public static final String shopDel = BaseUrl + "/shop/delAddr";
    //编辑地址
    public static final String shopEditAddr = BaseUrl + "/shop/editAddr";
    /**
     * 商城接口-物流相关
     */
    //查看物流
    public static final String shopWl = BaseUrl + "/shop/selOrderDetails";
    /**
     * 商城--我的商城-订单 相关
     */
    //待付款订单列表
    public static final String shopDfkOrders = BaseUrl + "/shop/perObliga";
    //全部订单列表
    public static final String shopOrders = BaseUrl + "/shop/perMall";
    //已购买订单列表
    public static final String shopYgmOrders = BaseUrl + "/shop/perPured";
    //取消订单 /删除订单
    public static final String shopCancelOrders = BaseUrl + "/shop/delOrder";
    /**
     * 商城--商城留言信息 相关
     */
    //微信支付 -- 支付成功回调
    public static final String shopNotifyUrl = BaseUrl + "/shop/notify_url";
    //查询订单留言
    public static final String getAllRemark = BaseUrl + "/shop/getAllRemark";
    
    public static final String getShopAllType = BaseUrl + "/shop/getShopAllType";
    //保存留言
    public static final String setRemark = BaseUrl + "/shop/setRemark";
    //计算运费
    public static final String getPostage = BaseUrl + "/shop/getPostage";
    /**
     * 商城--立即购买
     */
    public static final String shopDirectBuy = BaseUrl + "/shop/directBuy";
    /**
     * 商城--商品类型获取列表
     */
    public static final String getShopTypeList = BaseUrl + "/shop/getShopTypeList";
    /**
     * 名车问道相关接口
     */
    public static final String MjzlDetailUrl = BaseUrl + "/onlinetax/teacher/detail/";
    /**
     * This URL, CszbCheckVip, CskcDetailUrl and MjzlDetailUrl end with a slash, so a segment can
     * be joined straight on. CskcDetailNzwUrl and nzwvideo do not end with one.
     */
    public static final String CszbDetailUrl = BaseUrl + "/onlinetax/liveDetails/";//直播详情
    public static final String CszbCheckVip = BaseUrl + "/onlinetax/isVIPMember/";//判断是否是VIP
    public static final String CskcDetailUrl = BaseUrl + "/onlinetax/drwCou/info/";//视频详情
    public static final String CskcDetailNzwUrl = BaseUrl + "/onlinetax/drwCou/nzw_info";//视频详情--你最闻
    public static final String nzwvideo = BaseUrl + "/onlinetax/nzwvideo";
    
    public static final String SbAlertData = BaseUrl + "/remake/zqMsg";
    
    /**
     * 地方财政接口
     */
    public static final String czgh = BaseUrl + "/onlinetax/question/list";
    /**
     * A different path from NoticeList and NOTICE_LIST, even though the names look alike.
     */
    public static final String noticeList = BaseUrl + "/notice/news/list";
    //进入VIP会员测试域名
    public static final String myVipUrl = BaseUrl + "/onlinetax/memintro";
    
    //提交信息
    public static final String SAVE_ADVICE = BaseUrl + "/person/saveAdvice";
    //会员版头部banner
    public static final String bannerYyg = BaseUrl + "/onlinetax/activityapp";
    
    //直播-名车问道 -- 道然生财
    public static final String csxyVideoType = BaseUrl + "/onlinetax/VideoType";
    public static final String csxydrySaw = BaseUrl + "/onlinetax/drySaw";
    public static final String csxydrySawType = BaseUrl + "/onlinetax/drySawType";
    public static final String csxyvideoTeach = BaseUrl + "/onlinetax/videoTeach";
    public static final String csxylivTele = BaseUrl + "/onlinetax/livTele";
    public static final String csxyonlinbanner = BaseUrl + "/onlinetax/onlinbanner";
    //会员功能列表
    public static final String csxyVipmem = BaseUrl + "/onlinetax/memPay";
    //创建会员订单
    public static final String csxyVipOrder = BaseUrl + "/shop/onlinetax/order";
    //获取VIP会员信息
    public static final String csxyVipInfo = BaseUrl + "/onlinetax/getVIPMember";
    //申请开通会员
    public static final String csxyApply = BaseUrl + "/onlinetax/apply";
    //升级vip等级
    public static final String csxyVipGradeOrder = BaseUrl + "/shop/grade/order";
    //易上手相关地址
    public static final String hsqjDownlist = BaseUrl + "/buspro/downList";
    /**
     * Holds exactly the same string as ZTQuestionList, so both constants reach one endpoint.
     */
    public static final String hsqjList = BaseUrl + "/subject/question/list";
    /**
     * Shares its last segment with csxyvideoTeach but sits under /buspro/ instead of /onlinetax/,
     * so the two are different endpoints.
     */
    public static final String hsqjVideo = BaseUrl + "/buspro/videoTeach";
    
}
