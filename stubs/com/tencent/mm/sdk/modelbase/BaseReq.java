package com.tencent.mm.sdk.modelbase;

// Plain stand-in of the WeChat SDK (com.tencent.mm.sdk) for running the app here.
/** A request sent to WeChat; its kind is its subclass (SendAuth.Req, PayReq). */
public abstract class BaseReq {
}
