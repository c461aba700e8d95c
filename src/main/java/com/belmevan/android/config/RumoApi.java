/*
 * Lists server endpoints as public static final strings, each built by appending a path to one
 * private base prefix, grouped by area: user, relationship, gift, order, SMS codes, upload token,
 * payments, comments, bills, location, discounts, privacy and notification settings, and face
 * checks. ALI_GATEWAY is the one absolute address not built from HOST. Some entries write
 * RumoApi.HOST and others plain HOST; both read the same field. The two face-check constants share
 * one doc comment but point to different paths.
 */
package com.belmevan.android.config;

/**
 * 接口
 */
public class RumoApi {

    /**
     * Base prefix for each endpoint here except ALI_GATEWAY; it ends with a slash, so paths are
     * appended without one, e.g. "user/login" becomes prefix plus "user/login". Because every
     * derived field is a compile-time constant, Java copies its full value into calling classes
     * when they compile, so a change to this prefix reaches callers only after they are
     * recompiled.
     */
    private static final String HOST = "https://api.app-host.example/roxm/";

    /**用户-注册*/
    public static final String USER_REGISTER = HOST + "user/register";

    /**用户-登录*/
    public static final String USER_LOGIN = HOST + "user/login";

    /**用户-忘记密码*/
    public static final String USER_FORGET = HOST + "user/forget/password";

    /**用户-推荐*/
    public static final String USER_LIST_RECOMMEND = HOST + "user/list/recommend";

    /**用户-附近*/
    public static final String USER_LIST_NEAR = HOST + "user/list/near";

    /**用户-退出*/
    public static final String USER_LOGOUT = HOST + "user/logout";

    /**用户-获取*/
    public static final String USER_GET_SELF = HOST + "user/get/self";

    /**用户-获取他人*/
    public static final String USER_GET_OTHER = HOST + "user/get/other";

    /**用户-更新*/
    public static final String USER_UPDATE = HOST + "user/update";

    /**用户-根据rumoId获取*/
    public static final String USER_GET_BY_RUMO_ID = HOST + "user/get/by_rumo_id";

    /**用户-更新照片*/
    public static final String UPDATE_PHOTO = HOST + "user/update/photo";

    /**用户-获取照片*/
    public static final String USER_LIST_PHOTO = HOST + "user/list/photo";

    /**用户-删除照片*/
    public static final String DELETE_PHOTO = HOST + "user/delete/photo";

    /**用户-删除看点资源*/
    public static final String DELETE_PHOTOS = HOST + "user/delete/photos";

    /**用户-已设置支付密码*/
    public static final String HAS_PAY_PASSWORD = HOST + "user/has/pay_password";

    /**用户-上传通讯录*/
    public static final String USER_CONTACT_UPLOAD = HOST + "user/contact/upload";

    /**用户-上传日志*/
    public static final String LOG_UPLOAD = HOST + "other/log/upload";

    /**用户-投诉*/
    public static final String USER_COMPLAIN = RumoApi.HOST + "user/complain";

    /**用户-设置支付密码*/
    public static final String SET_PAY_PASSWORD = HOST + "user/set/pay_password";

    /**用户-是否接受推荐*/
    public static final String ALLOW_INVITED_SET = HOST + "user/allow_invited/set";

    /**用户-是否仅对VIP可见*/
    public static final String ONLY_VIP_SET = HOST + "user/only_open_to_vip/set";

    /**用户-是否可见*/
    public static final String DISPLAY_SET = HOST + "user/display/set";

    /**用户-锁屏信息设置*/
    public static final String LOCK_SCREEN_SET = HOST + "user/lock_screen/set";

    /**用户-打招呼*/
    public static final String USER_GREET_RANDOM = HOST + "user/greet/random";

    /**用户-签到*/
    public static final String USER_SIGN_IN = HOST + "user/sign_in";

    /**用户-第一次充值*/
    public static final String IS_FIRST_GIFT = HOST + "user/is_first_gift";

    /**用户关系-加关注*/
    public static final String USER_FOLLOW = HOST + "user_relationship/follow";

    /**用户关系-取消关注*/
    public static final String USER_CANCEL_FOLLOW = HOST + "user_relationship/cancel/follow";

    /**用户关系-判断是否在黑名单*/
    public static final String USER_IS_BLACK = HOST + "user_relationship/is_black";

    /**用户关系-关注列表*/
    public static final String USER_FOLLOW_LIST = HOST + "user_relationship/list/follow";

    /**用户关系-关注粉丝列表*/
    public static final String USER_FANS_LIST = HOST + "user_relationship/list/fans";

    /**用户关系-是否关注*/
    public static final String USER_IS_FOLLOW = HOST + "user_relationship/is_follow";

    /**用户关系-加黑*/
    public static final String USER_BLACK = HOST + "user_relationship/black";

    /**用户关系-黑名单列表*/
    public static final String USER_BLACK_LIST = HOST + "user_relationship/list/black";

    /**用户关系-取消加黑*/
    public static final String USER_CANCEL_BLACK = HOST + "user_relationship/cancel/black";

    /**礼物-购买*/
    public static final String GIFT_PAY_BALANCE = HOST + "gift/pay/by_balance";

    /**礼物-根据id获取*/
    public static final String GIFT_GET = HOST + "gift/get";

    /**礼物-我的礼物列表*/
    public static final String GIFT_MINE = HOST + "gift/list/my";

    /**礼物-列表*/
    public static final String GIFT_LIST_SYSTEM = HOST + "gift/list/system";

    /**礼物-小礼物列表*/
    public static final String GIFT_LIST_SYSTEM_SMALL = HOST + "gift/list/system/small";

    /**礼物-余额赠予*/
    public static final String GIFT_GIVE_BY_BALANCE = HOST + "gift/give/by_balance";

    /**礼物- 礼物优惠*/
    public static final String GIFT_DISCOUNT = HOST + "pay/gift/discount";

    /**订单-  获取状态 */
    public static final String ORDER_COIN_GET_STATUS = HOST + "order/get/status";

    /**订单-  禮金赠予*/
    public static final String ORDER_COIN_TRANSFER_ADD = HOST + "order/coin/transfer/add";

    /**订单-  禮金赠予确认*/
    public static final String ORDER_COIN_TRANSFER_CONFIRM = HOST + "order/coin/transfer/confirm";

    /**订单-  禮金赠予取消*/
    public static final String ORDER_COIN_TRANSFER_CANCEL = HOST + "order/coin/transfer/cancel";

    /**验证码-注册用*/
    public static final String SMS_FOR_REG = HOST + "sms/send/for_reg";

    /**验证码-忘记密码*/
    public static final String SMS_FOR_FORGET = HOST + "sms/send/for_find_password";

    /**验证码-余额支付*/
    public static final String SMS_FOR_PAY = HOST + "sms/send/for_pay";

    /*** 获取七牛token*/
    public static final String QINIU_TOKEN = HOST + "qiniu/common/token";

    /*** 余额-金额信息获取*/
    public static final String PAY_BALANCE_GET = HOST + "pay/balance/get";

    /*** 阿里-请求私匙签名*/
    public static final String PAY_SIGN = HOST + "pay/alipay/private/sign";

    /*** 阿里-绑定支付宝*/
    public static final String BIND_ALIPAY = HOST + "pay/bind/alipay";

    /*** 阿里-充值*/
    public static final String ORDER_TO_ALIPAY = HOST + "order/to_alipay";

    /*** 阿里-礼物充值*/
    public static final String GIFT_TO_ALIPAY = HOST + "order/gift/to_alipay";

    /*** 阿里-提现申请*/
    public static final String WITHDRAW_APPLY = HOST + "pay/withdraw/apply";

    /*** 混合支付-验证支付密码*/
    public static final String VERIFY_PAY_PASSWORD = HOST + "pay/verify/pay_password";

    /**
     * 评论上传
     */
    public static final String COMMENT_PUBLISH = RumoApi.HOST + "comment/publish";

    /**
     * 他人评论列表
     */
    public static final String COMMENT_LIST_OTHER = RumoApi.HOST + "comment/list/by_other";

    /**
     * 账单明细
     */
    public static final String BILL_LIST = RumoApi.HOST + "pay/bill/list";

    /**
     * 账单删除
     */
    public static final String BILL_REMOVE = RumoApi.HOST + "pay/bill/remove";

    /**
     * 上传文件
     */
    public static final String UPLOAD_FILE = RumoApi.HOST + "user/upload/file";

    /**
     * 订单-创建
     */
    public static final String ORDER_CREATE = RumoApi.HOST + "order/create";

    /**
     * 订单-查询
     */
    public static final String ORDER_GET = RumoApi.HOST + "order/get";

    /**
     * 订单-接受
     */
    public static final String ORDER_ACCEPT = RumoApi.HOST + "order/accept";

    /**
     * 订单-删除
     */
    public static final String ORDER_REMOVE = RumoApi.HOST + "order/remove";

    /**
     * 订单-开启
     */
    public static final String ORDER_START = RumoApi.HOST + "order/start";

    /**
     * 订单-已到达
     */
    public static final String ORDER_ARRIVE = RumoApi.HOST + "order/arrive";

    /**
     * 订单-完成
     */
    public static final String ORDER_END = RumoApi.HOST + "order/end";

    /**
     * 订单-拒绝
     */
    public static final String ORDER_DECLINE = RumoApi.HOST + "order/decline";

    /**
     * 订单-礼物支付
     */
    public static final String PAY_BY_GIFT = RumoApi.HOST + "order/pay/by_gift";

    /**
     * 订单-余额支付
     */
    public static final String PAY_BY_BALANCE = RumoApi.HOST + "order/pay/by_balance";

    /**
     * 订单-用户订单列表
     */
    public static final String ORDER_LIST_BY_USER = RumoApi.HOST + "order/list/by_user";

    /**
     * 取消订单-用户
     */
    public static final String ORDER_CANCEL_BY_USER = RumoApi.HOST + "order/cancel/by_user";

    /**
     * 审核取消订单-合作用户
     */
    public static final String ORDER_CANCEL_BY_PARTNER = RumoApi.HOST + "order/cancel/by_partner";

    /**
     * 申请取消订单-用户
     */
    public static final String ORDER_TO_CANCEL_BY_USER = RumoApi.HOST + "order/to_cancel/by_user";

    /**
     * 订单-合作用户订单列表
     */
    public static final String ORDER_LIST_BY_PARTNER = RumoApi.HOST + "order/list/by_partner";

    /**
     * 订单-保存取消原因
     */
    public static final String ORDER_SAVE_CANCEL_REASON = RumoApi.HOST + "order/save/cancel_reason";


    /**
     * 生成成员ID
     */
    public static final String GENERATE_ID = RumoApi.HOST + "other/generate/id";

    /**
     * 获取配置
     */
    public static final String GET_CONFIG = RumoApi.HOST + "other/get/config";

    /**
     * 位置-获取最后一个位置
     */
    public static final String LOCATION_GET_LAST = HOST + "location/get/last";

    /**
     * 位置-添加位置
     */
    public static final String LOCATION_ADD = HOST + "location/add";

    /**
     * 优惠查询-查询私信购买
     */
    public static final String DISCOUNT_INFO = HOST + "user/discount/info";

    /**
     * 优惠查询-查询VIP购买
     */
    public static final String DISCOUNT_COUNT = HOST + "user/vip/discount/count";

    /**
     * 隐私屏保-查询
     */
    public static final String SCREEN_PROTECT_ON = HOST + "user/private_screen_protect/is_on";

    /**
     * 隐私屏保-设置
     */
    public static final String SCREEN_PROTECT_SET = HOST + "user/private_screen_protect/set";

    /**
     * 联系人屏蔽-查询
     */
    public static final String SHIELD_CONTACT_ON = HOST + "user/shield_contact/is_on";

    /**
     * 联系人屏蔽-设置
     */
    public static final String SHIELD_CONTACT_SET = HOST + "user/shield_contact/set";

    /**
     * 消息提醒-获取
     */
    public static final String NOTIFY_CONFIG_GET = HOST + "user/notify_config/get";

    /**
     * 消息提醒-更新
     */
    public static final String NOTIFY_CONFIG_SET = HOST + "user/notify_config/set";


    /**
     * 其它接口
     */

    //阿里授权网关
    public static final String ALI_GATEWAY = "https://openapi.alipay.com/gateway.do";

    /**
     * 人脸检测-1v1
     */
    public static final String FACE_CHECK_1V1 = RumoApi.HOST + "face/check/1v1";

    /**
     * 人脸检测-1v1
     */
    public static final String FACE_1V1 = RumoApi.HOST + "minshi/face/1v1";

}
