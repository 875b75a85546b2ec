/*
 * Declares the account-side server calls: login and SMS code, profile and binding changes,
 * sign-in, coin detail, invitations, reading history, messages, recharge products and order
 * creation, plus a raw picture download. Most take a query map built in MineApiMap and return an
 * RxJava observable of either a Result wrapper or a BaseMsgBean. The three order-creation methods
 * hit the same doorder path and differ only in the type the response body is parsed into. The
 * caller therefore picks the method whose type matches the paytype it sent.
 */
package com.mivetec.newspreader.api;

import com.mivetec.newspreader.bean.BaseMsgBean;
import com.mivetec.newspreader.bean.Result;
import com.mivetec.newspreader.bean.mine.AccountBean;
import com.mivetec.newspreader.bean.mine.InviteBean;
import com.mivetec.newspreader.bean.mine.MessageBean;
import com.mivetec.newspreader.bean.mine.RecordBean;
import com.mivetec.newspreader.bean.mine.ShareCodeBean;
import com.mivetec.newspreader.bean.mine.SignBean;
import com.mivetec.newspreader.bean.mine.UserInfoBean;
import com.mivetec.newspreader.bean.mine.recharge.OrderAlipayBean;
import com.mivetec.newspreader.bean.mine.recharge.OrderHuaweiBean;
import com.mivetec.newspreader.bean.mine.recharge.OrderWechatBean;
import com.mivetec.newspreader.bean.mine.recharge.ProductsBean;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface MineApi {
    //登录相关
    /**
     * 获取验证码
     */
    @GET("getsms_code")
    Observable<BaseMsgBean> getCaptcha(@QueryMap Map<String, String> map);

    /**
     * 登录
     */
    @GET("login")
    Observable<Result<UserInfoBean>> startLogin(@QueryMap Map<String, String> map);

    /**
     * 编辑信息
     */
    @Multipart
    @POST("modify_userpersonalinfo")
    Observable<Result<UserInfoBean>> updateUserInfo(@Part List<MultipartBody.Part> part);

    /**
     * 更新用户信息
     */
    @GET("userappinfo")
    Observable<Result<UserInfoBean>> checkUser(@QueryMap Map<String, String> map);

    /**
     * 签到
     */
    @GET("check")
    Observable<Result<SignBean>> startSign(@QueryMap Map<String, String> map);

    /**
     * 签到信息
     */
    @GET("check_history")
    Observable<Result<SignBean>> getSignInfo(@QueryMap Map<String, String> map);

    /**
     * 帐户明细
     */
    @GET("coinDetail")
    Observable<Result<List<AccountBean>>> getAccountInfo(@QueryMap Map<String, String> map);

    /**
     * 绑定信息
     */
    @GET("bindinfo")
    Observable<BaseMsgBean> bindInfo(@QueryMap Map<String, String> map);

    /**
     * 邀请历史
     */
    @GET("invite_history")
    Observable<Result<List<InviteBean>>> getInviteListInfo(@QueryMap Map<String, String> map);

    /**
     * 获取阅读历史记录
     */
    @GET("readhistory")
    Observable<Result<List<RecordBean>>> getRecordInfo(@QueryMap Map<String, String> map);

    /**
     * 删除阅读历史记录
     */
    @GET("delhistory")
    Observable<BaseMsgBean> delRecordInfo(@QueryMap Map<String, String> map);

    /**
     * 绑定邀请码
     */
    @GET("bind_invitecode")
    Observable<Result<ShareCodeBean>> bindInvitationCode(@QueryMap Map<String, String> map);

    /**
     * 解绑手机 微信 qq
     */
    @GET("removebind")
    Observable<BaseMsgBean> removeBind(@QueryMap Map<String, String> map);

    /**
     * 获取消息列表
     */
    @GET("getpushmessage")
    Observable<Result<List<MessageBean>>> getMessageList(@QueryMap Map<String, String> map);

    /**
     * 充值列表数据
     */
    @GET("rechargeindex")
    Observable<Result<List<ProductsBean>>> getRechargeList(@QueryMap Map<String, String> map);

    /**
     * 创建支付宝订单
     */
    @GET("doorder")
    Observable<Result<OrderAlipayBean>> doAlipayOrder(@QueryMap Map<String, String> map);

    /**
     * 华为创建订单
     */
    @GET("doorder")
    Observable<Result<OrderHuaweiBean>> doHuaweiOrder(@QueryMap Map<String, String> map);

    /**
     * 微信创建充值订单
     */
    @GET("doorder")
    Observable<Result<OrderWechatBean>> doWechatOrder(@QueryMap Map<String, String> map);

    /**
     * 获取图片
     */
    @GET
    Observable<ResponseBody> getPicture(@Url String url);
}
