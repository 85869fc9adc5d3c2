package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

// Plain stand-in of the WeChat SDK (com.tencent.mm.sdk) for running the app here.
/** A WeChat Pay request for an order the merchant's server has prepared (prepayId). */
public class PayReq extends BaseReq {
	/**
	 * The WeChat SDK's PayReq also has extData, which this stub leaves out.
	 */
	public String appId;
	public String partnerId;
	public String prepayId;
	public String nonceStr;
	public String timeStamp;
	public String packageValue;
	public String sign;
}
