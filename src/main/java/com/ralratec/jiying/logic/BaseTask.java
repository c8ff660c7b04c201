package com.ralratec.jiying.logic;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.util.EntityUtils;

/**
 * <p>
 * 描述:网络请求任务
 */
public class BaseTask   implements Runnable {

	private RequestVo requestVo;
	private Handler handler;
	private Context context;
	public BaseTask(Context context, RequestVo requestVo, Handler handler) {
		this.context = context;
		this.requestVo = requestVo;
		this.handler = handler;
	}

	@Override
	public void run() {
		// A failed post is reported as NET_FAILED and a response that cannot be read or parsed as
		// DATA_ERROR; a status other than 200 or 503 leaves msg.what at 0.
		Message msg = new Message();
		if (NetUtil.hasNetwork(context)) {
			HttpResponse httpResponse = NetUtil.post(requestVo);
			Object responseObj = null;
			if (httpResponse != null) { // 获取到网络数据
				try {
					switch (httpResponse.getStatusLine().getStatusCode()) {
					case HttpStatus.SC_OK:
						msg.what = HttpStatus.SC_OK;
						String json = EntityUtils.toString(
								httpResponse.getEntity(), "GBK"); // 读取网络字符串
						// With no parser, msg.what stays 200 and msg.obj stays null.
						if (requestVo.jsonParser != null) {
							String errorCode = requestVo.jsonParser
									.checkResponse(json);
							// A code other than "000" gives DATA_ERROR; msg.arg1 carries the code.
							if (errorCode.equals("000")) {
								responseObj = requestVo.jsonParser
										.parseJSON(json);
								msg.what = Constant.SUCCESS;
							} else {
								msg.what = Constant.DATA_ERROR;
								Log.i("fuckoo ", "errorCode="+errorCode);
							}
							// parseInt throws on a code that is not numeric; the catch below then
							// sends DATA_ERROR.
							msg.arg1 = Integer.parseInt(errorCode);// 将错误代码返回回调里面
						}
						break;
					case HttpStatus.SC_SERVICE_UNAVAILABLE:
						msg.what = HttpStatus.SC_SERVICE_UNAVAILABLE; // 服务器繁忙
						break;
					}
					msg.obj = responseObj;
					handler.sendMessage(msg);
				} catch (Exception e) {
					Log.e(NetUtil.class.getSimpleName(), e.getLocalizedMessage(),
							e);
					msg.what = Constant.DATA_ERROR;
					handler.sendMessage(msg);
				}
			} else {
				msg.what = Constant.NET_FAILED;
				handler.sendMessage(msg);
			}
		} else {
			msg.what = Constant.NET_FAILED;
			handler.sendMessage(msg);
		}
	}
}
