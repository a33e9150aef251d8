/*
 * MVP pair for a waiting screen. The view draws one navigation path and adds chat text and voice
 * entries, each flagged as incoming or not. The presenter plans a route through two extra
 * way-marker points, records and plays voice files by name, and registers and unregisters a
 * message observer for one target id.
 */
package com.zalvivio.cooperation.function.driver.datecar;

import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;
import com.zalvivio.cooperation.function.driver.BasePresenter;
import com.zalvivio.cooperation.function.driver.BaseView;

public interface DateWaitContract {
    interface View extends BaseView<Presenter> {


        void initPath(AMapNaviPath mAMapNaviPath);

        void updateChatText(String content, boolean incoming);

        void updateChatOutline(String audioPath, String content, boolean isText, boolean incoming);

        void updateChatVoice(String audioPath, String duration, boolean incoming);

    }

    interface Presenter extends BasePresenter {
        void removeAMapNaviListener();

        void calculateDriveRoute(NaviLatLng starLatLng, NaviLatLng endLatLng,
                                 NaviLatLng wayMarkerStartPoint, NaviLatLng wayMarkerEndPoint);

        void startRecordVoice(String fileName);

        void stopRecordVoice(boolean isCancel);

        void startPlayerVoice(String fileName);

        void registerMessageObserver(String targetId);

        void unRegisterObserver();


    }
}
