/*
 * Opens a social share panel for a text, a link and an image sent from the web layer. execute
 * ignores the action name, reads five string arguments and posts work to the UI thread. There,
 * initShare builds and configures a share service in mShareController, and openShare then shows
 * it. Each call reassigns the field and sets all share content again.
 */
package org.apache.cordova.snsshare;

import android.content.Context;

import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.TencentWbShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.TencentWBSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;

public class SNSSharePlugin extends CordovaPlugin {
	/**
	 * Used for both the WeChat handler and the WeChat Moments handler.
	 */
	private final static String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";
	private final static String WHO = "赛车线";
	
	/**
	 * Written by initShare and read right after it, on the UI thread, by openShare.
	 */
	private UMSocialService mShareController;
	
	@Override
	public void initialize(CordovaInterface cordova, CordovaWebView webView) {
		super.initialize(cordova, webView);
	}
	
	@Override
	public boolean execute(String action, JSONArray data, CallbackContext callbackContext) throws JSONException {
		final String text = data.getString(0);
		final String url = data.getString(1);
		final String imgUrl = data.getString(2);
		// The value at index 3 is discarded, but reading it still makes a missing entry throw, so
		// callers must send five entries.
		data.getString(3);
		final String shareComment = data.getString(4);
		
		this.cordova.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				initShare(SNSSharePlugin.this.cordova.getActivity(),
						text, url, imgUrl, shareComment);
				mShareController.openShare(
						SNSSharePlugin.this.cordova.getActivity(), false);
			}
		});
		
		// Returns true for every action, and success is never reported through the callback.
		return true; 
	}
	
	/**
	 * @param act
	 * @param shareTitle：邀请文本 e.g. 赛车线邀请您看看《极品飞车21》
	 * @param shareUrl：链接地址
	 * @param showImg：分享显示图使用网络图片
	 * 分享的内容
	 */
	private void initShare(Context act, String shareTitle, String shareUrl, String showImg, String shareComment) {
		mShareController = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);
		SocializeConfig sConfig=mShareController.getConfig();
		// Drops these platforms from the panel, then puts WeChat and Moments first.
		sConfig.removePlatform(SHARE_MEDIA.SINA,SHARE_MEDIA.TENCENT,SHARE_MEDIA.DOUBAN,SHARE_MEDIA.RENREN,SHARE_MEDIA.QZONE);
		sConfig.setPlatformOrder(SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE); 
		sConfig.setSsoHandler(new SinaSsoHandler());
		sConfig.setSsoHandler(new TencentWBSsoHandler());

		UMWXHandler wxHandler=new UMWXHandler(act, WEIXIN_APP_ID);
		wxHandler.addToSocialSDK();
		// A second handler with the same app id, switched to Moments by setToCircle.
		UMWXHandler wxCircleHandler =new UMWXHandler(act,WEIXIN_APP_ID);
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
		
		// One image built from showImg is shared by every content object below except the Tencent
		// Weibo one, which carries text only.
		UMImage umImage = new UMImage(act, showImg);
		WeiXinShareContent weixinContent = new WeiXinShareContent(umImage);
		weixinContent.setTitle(shareTitle);
		weixinContent.setShareContent(shareComment);
		weixinContent.setTargetUrl(shareUrl);
		mShareController.setShareMedia(weixinContent);
		CircleShareContent circleMedia = new CircleShareContent(umImage);
		circleMedia.setTitle(shareTitle);
		circleMedia.setShareContent(shareComment);
		circleMedia.setTargetUrl(shareUrl);
		mShareController.setShareMedia(circleMedia);
    
		SinaShareContent sinaShareContent = new SinaShareContent(umImage);
		// Weibo posts get the title and the link in one text, so title T and link U give "T U".
		sinaShareContent.setShareContent(shareTitle + " " + shareUrl);
        mShareController.setShareMedia(sinaShareContent);
        TencentWbShareContent tencentWbShareContent = new TencentWbShareContent();
        tencentWbShareContent.setShareContent(shareTitle + " " + shareUrl);
        mShareController.setShareMedia(tencentWbShareContent);
    
		// The default content puts the link first, giving "U T" for the same example, with the
		// image as the default media.
		mShareController.setShareContent(shareUrl + " " + shareTitle);
		mShareController.setShareMedia(umImage);
	}
}
