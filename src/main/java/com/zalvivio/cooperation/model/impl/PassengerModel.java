/*
 * Sends a passenger's start and end coordinates to the carpool server as one JSON POST and only
 * logs the outcome. The constructor takes the activity of the view as the context for the request.
 * uploadPoint builds the body, and the anonymous handler writes success or failure to the log.
 */
package com.zalvivio.cooperation.model.impl;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.amap.api.services.core.LatLonPoint;
import com.zalvivio.cooperation.http.HttpClient;
import com.zalvivio.cooperation.http.MyJsonHttpResponseHandler;
import com.zalvivio.cooperation.model.IPassengerModel;
import com.zalvivio.cooperation.ui.mvpview.IPassengerView;
import com.zalvivio.cooperation.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PassengerModel implements IPassengerModel {
	private Context mContext = null;

	public PassengerModel(IPassengerView passengerView) {
		// The cast means passengerView must be a support Fragment; its activity is the context for
		// every request this model sends.
		mContext = ((Fragment) passengerView).getActivity();
	}

	/**
	 * 乘客端上传起始位置
	 */
	@Override
	public void uploadPoint(LatLonPoint beginPoint, LatLonPoint endPoint) {
		JSONObject json = new JSONObject();
		try {
			// Longitude is sent as X and latitude as Y for both points; e.g. a point at latitude
			// 22.5, longitude 114.0 gives startX 114.0 and startY 22.5.
			json.put("startX", beginPoint.getLongitude());
			json.put("startY", beginPoint.getLatitude());
			json.put("endX", endPoint.getLongitude());
			json.put("endY", endPoint.getLatitude());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpClient.post(mContext,
				"https://api.carpool.example/carpool-server-api/passenger/passengerpath", json.toString(),
				new MyJsonHttpResponseHandler(mContext) {

					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						if (response.has("msg")) {
							String msg = response.optString("msg");
							// Success is recognised only by this exact msg text; any other reply
							// is ignored without a log line.
							if (!"".equals(msg) && msg.equals("操作成功")) {
								LogUtil.i("passenger location ", "登记起始点成功！");
							}
						}
					}

					@Override
					public void onFailure(Throwable throwable, JSONObject errorResponse) {
						super.onFailure(throwable, errorResponse);
						LogUtil.i("passenger location ", "登记起始点失败！");
					}
				});
	}

}
