/*
 * Contract for the phone-binding screen and its presenter: the view collects numbers and a
 * captcha, while the presenter requests captchas and performs bind, rebind and unbind calls chosen
 * by a type code.
 */
package com.mivetec.newspreader.module.mine.setting.bind;

import com.mivetec.newspreader.module.base.BasePresenter;
import com.mivetec.newspreader.module.base.BaseView;
import com.zalnonia.database.table.DbUser;

public interface Bind {
    interface View extends BaseView<Presenter> {
        void onBindData(String phone, String captcha);
        void onChangeNumber(String phoneNumOld, String phoneNumNew, String captcha);
        void setViews(DbUser user);

        void showBindSuccess();
    }

    interface Presenter extends BasePresenter {
        /**
         * BindPhoneFragment fills the unused string slots with empty strings instead of null.
         */
        void doBind(int type, String openId, String accessToken, String phoneNumOld, String phoneNumNew, String captcha);
        void doGetCaptcha(String phoneNum);
        void doBindSuccess(int type, String value);

        void doBindWechat(int type, String code);
        void doRemoveBind(int type, String platform);
        void doRemoveBindSuccess(int type);
        void querySql();
    }
}
