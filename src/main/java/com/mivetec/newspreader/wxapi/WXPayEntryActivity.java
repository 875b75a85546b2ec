package com.mivetec.newspreader.wxapi;

/**
 * WeChat opens this activity (package &lt;applicationId&gt;.wxapi, fixed by the SDK) with the result
 * of a payment. The result is handed to WxApi and the activity closes at once, as for a login or
 * share answer.
 */
public class WXPayEntryActivity extends WXEntryActivity {
}
