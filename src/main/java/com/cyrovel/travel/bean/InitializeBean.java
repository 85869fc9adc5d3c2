/*
 * Holds an initialization result. result is an initialize object carrying several path strings and
 * a nested info object, and info holds environment, version and update-URL strings. Callers reach
 * these through getResult().getAPP_INFO(), which stays null until setAPP_INFO is called. All three
 * types are plain holders with no checks or conversions.
 */
package com.cyrovel.travel.bean;

public class InitializeBean extends BaseBean {
	public initialize getResult() {
		return result;
	}
	public void setResult(initialize result) {
		this.result = result;
	}
	/**
	 * Created eagerly, so getResult is non-null unless setResult(null) is called.
	 */
	private initialize result=new initialize();
	/**
	 * Static nested, so it can be created without an outer InitializeBean; any field never set
	 * reads back as null.
	 */
	public static class initialize{
		private String PIC_HEAD_PATH;
		private String PIC_LOGO_PATH;
		private String PIC_ROUTEC_PATH;
		private String PIC_PRODUCT_PATH;
		private String POINT_REQUEST_PATH;
		private info APP_INFO;
		public String getPIC_HEAD_PATH() {
			return PIC_HEAD_PATH;
		}
		public void setPIC_HEAD_PATH(String pIC_HEAD_PATH) {
			// The parameter name differs from the field only in the case of its first letter, so
			// plain assignment reaches the field. The _2 and UPDATE_URL setters below take
			// parameters with the field's exact name and therefore need this.
			PIC_HEAD_PATH = pIC_HEAD_PATH;
		}
		public String getPIC_LOGO_PATH() {
			return PIC_LOGO_PATH;
		}
		public void setPIC_LOGO_PATH(String pIC_LOGO_PATH) {
			PIC_LOGO_PATH = pIC_LOGO_PATH;
		}
		public String getPIC_ROUTEC_PATH() {
			return PIC_ROUTEC_PATH;
		}
		public void setPIC_ROUTEC_PATH(String pIC_ROUTEC_PATH) {
			PIC_ROUTEC_PATH = pIC_ROUTEC_PATH;
		}
		public String getPIC_PRODUCT_PATH() {
			return PIC_PRODUCT_PATH;
		}
		public void setPIC_PRODUCT_PATH(String pIC_PRODUCT_PATH) {
			PIC_PRODUCT_PATH = pIC_PRODUCT_PATH;
		}
		public String getPOINT_REQUEST_PATH() {
			return POINT_REQUEST_PATH;
		}
		public void setPOINT_REQUEST_PATH(String pOINT_REQUEST_PATH) {
			POINT_REQUEST_PATH = pOINT_REQUEST_PATH;
		}
		public info getAPP_INFO() {
			return APP_INFO;
		}
		public void setAPP_INFO(info aPP_INFO) {
			APP_INFO = aPP_INFO;
		}
		
	}
	/**
	 * Also static and referenced from initialize through APP_INFO. Filling it does not attach it
	 * to a result until setAPP_INFO is called.
	 */
	public static class info{
		private String RUNNING_ENV;
		private String LAST_VERSION;
		private String LAST_VERSION_2;
		private String REPLACE_VERSION;
		private String REPLACE_VERSION_2;
		private String LAST_VERSION_DESC;
		private String UPDATE_URL;
		public String getRUNNING_ENV() {
			return RUNNING_ENV;
		}
		public void setRUNNING_ENV(String rUNNING_ENV) {
			RUNNING_ENV = rUNNING_ENV;
		}
		public String getLAST_VERSION() {
			return LAST_VERSION;
		}
		public void setLAST_VERSION(String lAST_VERSION) {
			LAST_VERSION = lAST_VERSION;
		}
		public String getREPLACE_VERSION() {
			return REPLACE_VERSION;
		}
		public void setREPLACE_VERSION(String rEPLACE_VERSION) {
			REPLACE_VERSION = rEPLACE_VERSION;
		}
		public String getLAST_VERSION_DESC() {
			return LAST_VERSION_DESC;
		}
		public void setLAST_VERSION_DESC(String lAST_VERSION_DESC) {
			LAST_VERSION_DESC = lAST_VERSION_DESC;
		}
		public String getLAST_VERSION_2() {
			return LAST_VERSION_2;
		}
		public void setLAST_VERSION_2(String LAST_VERSION_2) {
			this.LAST_VERSION_2 = LAST_VERSION_2;
		}
		public String getREPLACE_VERSION_2() {
			return REPLACE_VERSION_2;
		}
		public void setREPLACE_VERSION_2(String REPLACE_VERSION_2) {
			this.REPLACE_VERSION_2 = REPLACE_VERSION_2;
		}
		public String getUPDATE_URL() {
			return UPDATE_URL;
		}
		public void setUPDATE_URL(String UPDATE_URL) {
			this.UPDATE_URL = UPDATE_URL;
		}
	}

}
