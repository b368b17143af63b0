// Stand-in for the Umeng social SDK's platform handler: the stand-in service needs no platform client,
// so adding one to the SDK does nothing.
package com.umeng.socialize.sso;

public abstract class UMSsoHandler {
    public void addToSocialSDK() {
    }
}
