// Stand-in for the Huawei HMS Agent's ConnectHandler (com.huawei.android.hms.agent.common.handler).
package com.huawei.android.hms.agent.common.handler;

public interface ConnectHandler {
    /** rst 0 = connected. */
    void onConnect(int rst);
}
