/*
 * Declares the share-link call against the app server and two calls to WeChat's OAuth endpoints.
 */
package com.mivetec.newspreader.api;

import com.mivetec.newspreader.bean.Result;
import com.mivetec.newspreader.bean.platform.ShareBean;
import com.mivetec.newspreader.bean.platform.WechatTokenBean;
import com.mivetec.newspreader.bean.platform.WechatUserInfoBean;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface PlatformApi {

    @GET("getshareUrl")
    Observable<Result<ShareBean>> getShareInfo(@QueryMap Map<String, String> map);

    @GET("https://api.weixin.qq.com/sns/oauth2/access_token")
    Observable<WechatTokenBean> getWechatToken(@QueryMap Map<String, String> map);

    @GET("https://api.weixin.qq.com/sns/userinfo")
    Observable<WechatUserInfoBean> getWechatUserInfo(@QueryMap Map<String, String> map);

}
