// Stand-in for the Umeng share SDK's bean.SHARE_MEDIA: the platforms the app lists.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	WEIXIN, WEIXIN_CIRCLE, QQ, SINA
}
