/*
 * First tab: instead of asking the server, it builds rows from the markers in MapActivity's
 * mainMarkerList. Title, address and recording come from each marker's MapPoint and the
 * coordinates from the marker's position, and the rows then go to setItems. The host must be
 * MapActivity.
 */
package com.elravo.lvyouyun.dragLayout.fragments;

import com.amap.api.maps.model.Marker;
import com.elravo.lvyouyun.bean.MapPoint;
import com.elravo.lvyouyun.ui.MapActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 第一个标签页: 当前线路或活动的点
 */
public class NearByListViewMainFragment extends NearByListViewFragment {

    @Override
    public void initData() {
        JSONArray arr = new JSONArray();
        for (Marker marker : ((MapActivity) getActivity()).mainMarkerList) {
            // Each marker must carry a MapPoint as its object, or the cast fails.
            MapPoint point = (MapPoint) marker.getObject();
            try {
                JSONObject item = new JSONObject();
                item.put("title", point.getTitle());
                item.put("address", point.getAddress());
                item.put("lat", marker.getPosition().latitude);
                item.put("lng", marker.getPosition().longitude);
                item.put("recording", point.getVoiceURL());
                arr.put(item);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        setItems(arr);
    }
}
