/*
 * Shows a map built from JSON passed in the "param" argument: its points become markers and banner
 * pages, and each of its lines is drawn from walking routes fetched for each pair of neighbouring
 * points. onViewCreated runs initData, initView, initOverlay and initBanner in that order, so
 * mapData and centerLatlng are parsed before the camera, markers and pages are set up. Location
 * fixes come through the LocationSource client. The first good fix after each onPause fits the
 * camera to the user and all main markers, and every 100th good fix posts a nearby query whose
 * results become extra markers. Every good fix also runs a 70-metre fence that swaps marker icons
 * and shows info windows, and selecting a banner page moves the camera to the marker at the same
 * index in mainMarkerList.
 */
package com.elravo.lvyouyun.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.Projection;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.elravo.lvyouyun.AppContext;
import com.elravo.lvyouyun.R;
import com.elravo.lvyouyun.api.ApiHttpClient;
import com.elravo.lvyouyun.api.remote.GDApi;
import com.elravo.lvyouyun.base.BaseActivity;
import com.elravo.lvyouyun.base.BaseFragment;
import com.elravo.lvyouyun.bean.MapData;
import com.elravo.lvyouyun.bean.MapLine;
import com.elravo.lvyouyun.bean.MapPoint;
import com.elravo.lvyouyun.bean.SimpleBackPage;
import com.elravo.lvyouyun.util.MediaUtils;
import com.elravo.lvyouyun.util.StringUtils;
import com.elravo.lvyouyun.util.UIHelper;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapFragment extends BaseFragment implements AMap.OnMarkerClickListener, LocationSource,
        AMapLocationListener, ViewPager.OnPageChangeListener,
        AMap.OnInfoWindowClickListener, AMap.OnMapClickListener,
        AMap.InfoWindowAdapter {
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_map;
    }

    public static final String TAG = "MapFragment";
    /**
     * Static, so every instance shares it; initData overwrites it with the map data's zoom, and
     * onPageSelected zooms to it.
     */
    public static int DEFAULT_ZOOM = 20;
    @InjectView(R.id.mapView)
    MapView mapView;
    @InjectView(R.id.banner_splash_pager)
    BGABanner banner;

    /**
     * Set by activate and cleared by deactivate; onLocationChanged does nothing while it is null.
     */
    private LocationSource.OnLocationChangedListener mListener;
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    private AMap aMap;
    /**
     * The marker last clicked or selected through the banner.
     */
    private Marker currentMarker;
    /**
     * Counts successful fixes since the last onPause. A value of 0 triggers the camera fit, and
     * each multiple of 100 (0, 100, 200...) triggers a nearby query.
     */
    private int locationChangeTimes = 0;

    /**
     * 中心
     */
    public LatLng centerLatlng;
    /**
     * Markers for the map data's points with coordinates, in list order; banner page i belongs to
     * element i.
     */
    List<Marker> mainMarkerList = new ArrayList<>();
    /**
     * Main markers that were within the fence at the last fix; setFence replaces the whole list on
     * each fix.
     */
    List<Marker> arriveMarkerList = new ArrayList<>();
    /**
     * Markers added from nearby replies. They never enter the fence or the banner, and they are
     * checked against to skip duplicates.
     */
    List<Marker> nearByMarkerList = new ArrayList<>();
    /**
     * Each marker's icon from before it entered the fence; setFence gives it back when it leaves.
     */
    Map<Marker, BitmapDescriptor> iconsBeforeFence = new HashMap<>();

    LayoutInflater inflater;
    MediaUtils mediaUtils;
    MediaUtils mediaUtilsNotice;
    MapData mapData;


    /**
     * Read in onCreateView, which runs before onViewCreated, so initData sees it.
     */
    String param;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(getLayoutId(),
                container,
                false);
        if (getArguments() != null) {
            param = getArguments().getString("param");
        }
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        setUpMapIfNeeded();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before anything touches mapView or banner, which are null until injected.
        ButterKnife.inject(this, view);
        // The MapView must get its onCreate before getMap is called in setUpMapIfNeeded.
        mapView.onCreate(savedInstanceState);
        inflater = getActivity().getLayoutInflater();
        mediaUtils = new MediaUtils(getActivity());
        mediaUtilsNotice = new MediaUtils(getActivity());
        // initData must come first: initView, initOverlay and initBanner all read mapData, and
        // initView also reads centerLatlng.
        initData();
        initView(view);
        initOverlay();
        initBanner();
    }

    /**
     * Fences by comparing the main markers within 70 m of this fix with those of the last fix. For
     * example, if last time {A, B} were inside and now {B, C} are, A has left and C has entered: A
     * gets its saved icon back and its info window hidden, C gets the b_poi_in icon and shows its
     * info window, and the notice sound plays.
     */
    private void setFence(LatLng latlng) {
        List<Marker> arriveMarkerListThis = new ArrayList<>();
        for (int i = 0; i < mainMarkerList.size(); i++) {
            Marker marker = mainMarkerList.get(i);
            float mdistance = 70;
            // Straight-line distance in metres; a marker exactly 70 m away counts as inside.
            float distance = AMapUtils.calculateLineDistance(latlng, marker.getPosition());
            if (distance <= mdistance) {
                arriveMarkerListThis.add(marker);
            }

        }

        // Both differences are computed on copies, so removeAll leaves arriveMarkerList and
        // arriveMarkerListThis unchanged.
        List<Marker> leavedList = new ArrayList<>(arriveMarkerList);
        List<Marker>newInList = new ArrayList<>(arriveMarkerListThis);
        leavedList.removeAll(arriveMarkerListThis);
        newInList.removeAll(arriveMarkerList);

        for ( int i = 0; i <leavedList.size() ; i++) {
            Marker tMarker = leavedList.get(i);
            MapPoint tMapPoint = (MapPoint) tMarker.getObject();
            // Restores the icon that setPoints gave the marker.
            tMarker.setIcon(iconsBeforeFence.remove(tMarker));
            Log.e(TAG,"离开"+tMapPoint.getTitle());
            tMarker.hideInfoWindow();
        }


        for ( int i = 0; i <newInList.size() ; i++) {
            Marker tMarker = newInList.get(i);
            MapPoint tMapPoint = (MapPoint) tMarker.getObject();
            Log.e(TAG,"进入："+tMapPoint.getTitle());
            // The current icon is saved before it is replaced, so that the leave branch can
            // restore it.
            iconsBeforeFence.put(tMarker, tMarker.getIcons().get(0));
            tMarker.setIcon(BitmapDescriptorFactory
                    .fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.b_poi_in)));
            tMarker.showInfoWindow();
        }


        // The sound plays once per fix, however many markers entered.
        if(newInList.size()>0){
            mediaUtilsNotice.playMedia(R.raw.notice);
        }

        arriveMarkerList = arriveMarkerListThis;
    }

    /**
     * Builds one banner page for a point. The image is fetched asynchronously and put in the
     * ImageView only once loading completes, so the page first shows without it.
     */
    private View createBannerView(final MapPoint mapPoint) {
        View view = inflater.inflate(R.layout.view_map_banner, null);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_map_banner_title);
        TextView tvAddress = (TextView) view.findViewById(R.id.tv_map_banner_address);
        final ImageView ivImg = (ImageView) view.findViewById(R.id.iv_map_banner_img);
        tvTitle.setText(mapPoint.getTitle());
        tvAddress.setText(mapPoint.getAddress());
        AppContext.getImageLoader().loadImage(mapPoint.getImage(), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                ivImg.setImageBitmap(loadedImage);
            }
        });
        return view;
    }

    /**
     * Opens the URL and decodes the body on the calling thread, blocking it for the whole request.
     * The result is null when an IOException occurs or when BitmapFactory cannot decode the
     * stream.
     */
    public Bitmap returnBitMap(String url) {
        URL myFileUrl = null;
        Bitmap bitmap = null;
        try {
            myFileUrl = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        try {
            HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * One page per MapPoint with coordinates, in list order, as setPoints gives one marker each.
     */
    private void setBannerViews(List<MapPoint> mapPoints) {
        if (mapPoints != null) {
            List<View> bannerViews = new ArrayList<>();
            for (int i = 0; i < mapPoints.size(); i++) {
                MapPoint mapPoint = mapPoints.get(i);
                if (mapPoint.hasLngLat()) {
                    bannerViews.add(createBannerView(mapPoint));
                }
            }
            // onPageSelected uses the page position as an index into mainMarkerList. The two stay
            // aligned because both skip the points without coordinates.
            banner.setViews(bannerViews);

        }
    }

    /**
     * Registering this fragment as the page listener is what makes a page swipe reach
     * onPageSelected.
     */
    private void initBanner() {
        banner.setTransitionEffect(BGABanner.TransitionEffect.Default);
        banner.addOnPageChangeListener(this);
        if (mapData != null) {
            setBannerViews(mapData.getPoints());
        }


    }

    @Override
    public void initData() {
        if (param != null) {
            Gson gson = new Gson();
            try {
                // A parse failure is logged and leaves mapData null, so every later step that
                // needs it is skipped.
                mapData = gson.fromJson(param, MapData.class);
            } catch (Exception e) {
                Log.e(TAG, "地图数据解析失败", e);
            }
            if (mapData != null) {
                // center is [lng, lat], so index 1 is the latitude. Without one, centerLatlng
                // stays null and initView does not centre.
                if (mapData.getCenter() != null) {
                    centerLatlng = new LatLng(mapData.getCenter()[1], mapData.getCenter()[0]);
                }
                // Replaced even when the data's zoom is 0 or less, although initView centres only
                // for a positive zoom.
                DEFAULT_ZOOM = mapData.getZoom();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * setUpMapIfNeeded runs here first, so aMap exists before setPointToCenter uses it. Any
     * exception from the BaseActivity cast or the title is printed, and the centring is then
     * skipped.
     */
    @Override
    public void initView(View view) {
        super.initView(view);
        setUpMapIfNeeded();
        if (mapData != null) {
            try {
                ((BaseActivity) getActivity()).setActionBarTitle(mapData.getTitle());
                if (centerLatlng != null && mapData.getZoom() > 0) {
                    setPointToCenter(centerLatlng, mapData.getZoom());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Picks each marker's icon: belongTo 1 or 2 always gives b_poi; otherwise type 1 to 4 selects
     * an icon, and any other type keeps icon_line_point_25. For example, belongTo 0 with type 3
     * gives icon_shop. Each marker carries its MapPoint, which getInfoWindow, setFence and
     * nearByHandle read back.
     */
    private void setPoints(List<MapPoint> mapPoints) {
        if (mapPoints != null) {
            for (int i = 0; i < mapPoints.size(); i++) {
                MapPoint mapPoint = mapPoints.get(i);
                // Points without coordinates get no marker, and setBannerViews gives them no page.
                if (mapPoint.hasLngLat()) {
                    // getLngLat is [lng, lat], so the indices are swapped for LatLng.
                    LatLng latlng = new LatLng(mapPoint.getLngLat()[1], mapPoint.getLngLat()[0]);
                    int iconId = R.mipmap.icon_line_point_25;
                    int belongTo = mapPoint.getBelongTo();
                    if (belongTo == 1 || belongTo == 2) {
                        iconId = R.mipmap.b_poi;
                    } else {
                        int type = mapPoint.getType();
                        switch (type) {
                            case 1:
                                iconId = R.mipmap.icon_activity;
                                break;
                            case 2:
                                iconId = R.mipmap.icon_scenic;
                                break;
                            case 3:
                                iconId = R.mipmap.icon_shop;
                                break;
                            case 4:
                                iconId = R.mipmap.icon_travel_center;
                                break;
                            default:
                                break;
                        }
                    }

                    Marker marker = addMarker(latlng, iconId);
                    marker.setObject(mapPoint);
                    marker.setTitle(mapPoint.getTitle());
                    mainMarkerList.add(marker);
                }

            }
        }
    }

    /**
     * Each consecutive pair of a line's points makes one walking-route request. N points give N-1
     * requests, and a line with 0 or 1 points gives none; a pair with a point without coordinates
     * is skipped. Replies arrive asynchronously and each one is drawn as its own polyline.
     */
    private void setLines(List<MapLine> mapLines) {
        if (mapLines != null) {
            for (int i = 0; i < mapLines.size(); i++) {
                MapLine mapLine = mapLines.get(i);
                List<MapPoint> mapPoints = mapLine.getPoints();
                for (int k = 0; k < mapPoints.size() - 1; k++) {
                    MapPoint mapPointOri = mapPoints.get(k);
                    MapPoint mapPointDes = mapPoints.get(k + 1);
                    if (!mapPointOri.hasLngLat() || !mapPointDes.hasLngLat()) {
                        continue;
                    }
                    // Every pair shares the single walkRouteHandle, so replies are drawn in
                    // whatever order they arrive.
                    GDApi.walkRouteHandle(lngLatArrToLatLng(mapPointOri.getLngLat()),
                            lngLatArrToLatLng(mapPointDes.getLngLat()),
                            walkRouteHandle);
                }
            }
        }
    }

    /**
     * Main markers are added here, before initBanner builds the pages, so mainMarkerList is filled
     * by the time a page can be selected.
     */
    private void initOverlay() {
        if (mapData != null) {
            List<MapPoint> mapPoints = mapData.getPoints();
            if (mapPoints != null) {
                setPoints(mapPoints);
            }
            List<MapLine> mapLines = mapData.getLines();
            if (mapLines != null) {
                setLines(mapLines);
            }
        }
    }

    /**
     * Turns a [lng, lat] array into a LatLng; for example [120.0, 30.0] becomes latitude 30.0,
     * longitude 120.0.
     */
    public LatLng lngLatArrToLatLng(Double[] lngLat) {
        return new LatLng(lngLat[1], lngLat[0]);
    }

    /**
     * Called from both initView and onResume; the null check makes the setup run only once per
     * aMap. Enabling the location layer makes the map call activate through the LocationSource set
     * here.
     */
    private void setUpMapIfNeeded() {

        if (aMap == null) {
            aMap = mapView.getMap();
            aMap.setOnMarkerClickListener(this);
            aMap.setOnInfoWindowClickListener(this);
            aMap.setInfoWindowAdapter(this);
            aMap.setLocationSource(this);// 设置定位监听
            aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
            aMap.setMyLocationEnabled(true);// 显示定位层并可触发定位
            aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
        }
    }

    /**
     * Animates the camera rather than jumping, so the move is visible.
     */
    private void setPointToCenter(LatLng latlng, int zoom) {
        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latlng, zoom));
    }

    /**
     * Decodes the icon resource again on every call.
     */
    private Marker addMarker(LatLng latlng, int iconId) {
        MarkerOptions markerOption = new MarkerOptions();
        markerOption.position(latlng);
        markerOption.icon(BitmapDescriptorFactory
                .fromBitmap(BitmapFactory.decodeResource(getResources(), iconId)));
        return aMap.addMarker(markerOption);
    }

    /**
     * Draws one textured polyline 20 px wide; any exception while building or adding it is logged
     * and the line is skipped.
     */
    private void addPolyLine(List<LatLng> latLngList) {
        try {
            PolylineOptions polylineOptions = new PolylineOptions();
            polylineOptions.addAll(latLngList);
            polylineOptions.setCustomTexture(BitmapDescriptorFactory
                    .fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_fangxiang)));
            polylineOptions.color(getResources().getColor(R.color.white));
            polylineOptions.width(20);
            aMap.addPolyline(polylineOptions);
        } catch (Exception e) {
            Log.e(TAG, "规划线路失败");
            e.printStackTrace();
        }

    }

    /**
     * Returning false leaves the map's own click handling in place after the bounce animation
     * starts.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        currentMarker = marker;
        Log.e(TAG, "onMarkerClick");
        jumpPoint(marker);
        marker.setToTop();
        return false;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        if (currentMarker != null) {
            currentMarker.hideInfoWindow();
        }
    }

    /**
     * marker点击时跳动一下
     */

    public void jumpPoint(final Marker marker) {
        final Handler handler = new Handler();
        final long start = SystemClock.uptimeMillis();
        // Converting through the projection makes the 100 px lift the same on screen at any zoom.
        Projection proj = aMap.getProjection();
        final LatLng latlng = marker.getPosition();
        Point startPoint = proj.toScreenLocation(latlng);
        startPoint.offset(0, -100);
        final LatLng startLatLng = proj.fromScreenLocation(startPoint);
        final long duration = 1500;

        final Interpolator interpolator = new BounceInterpolator();
        handler.post(new Runnable() {
            @Override
            public void run() {
                long elapsed = SystemClock.uptimeMillis() - start;
                float t = interpolator.getInterpolation((float) elapsed / duration);
                double lng = t * latlng.longitude + (1 - t) * startLatLng.longitude;
                double lat = t * latlng.latitude + (1 - t) * startLatLng.latitude;
                marker.setPosition(new LatLng(lat, lng));
                if (t < 1.0) {
                    handler.postDelayed(this, 16);
                }
            }
        });
    }

    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        mListener = listener;
        // A client is built only if none exists. After deactivate sets it to null, the next
        // activate builds a fresh one. Every activate starts it, so location resumes after onStop.
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(getApplication().getApplicationContext());
            mLocationOption = new AMapLocationClientOption();
            // 设置定位监听
            mlocationClient.setLocationListener(this);
            // 设置为高精度定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // 设置定位间隔,单位毫秒
            mLocationOption.setInterval(10000);
            // 允许模拟位置
            mLocationOption.setMockEnable(true);

            // 设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
        }
        // 按固定间隔发起定位请求
        mlocationClient.startLocation();
    }

    /**
     * Stops and destroys the client and clears it, so the next activate builds a new one.
     */
    @Override
    public void deactivate() {
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    /**
     * Only fixes with error code 0 are used; a failed fix is logged and changes neither the
     * counter nor the fence.
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (mListener != null && amapLocation != null) {
            if (amapLocation != null
                    && amapLocation.getErrorCode() == 0) {
                LatLng locationLatlng = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
                mListener.onLocationChanged(amapLocation);// 显示系统小蓝点
                // Only the first good fix after onPause fits the camera to a box holding the user
                // and every main marker, with 10 px padding.
                if (locationChangeTimes < 1) {
                    LatLngBounds.Builder builder = new LatLngBounds.Builder();
                    builder.include(locationLatlng);
                    for (int i = 0; i <mainMarkerList.size() ; i++) {
                        Marker tmpMarker = mainMarkerList.get(i);
                        builder.include(tmpMarker.getPosition());
                    }
                    LatLngBounds bounds = builder.build();
                    aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 10));
                }
                // The data object holds the fix's coordinates and query fields, and the outer
                // object wraps it with cmd and ver; the reply is handled asynchronously by
                // nearByHandle.
                if (locationChangeTimes % 100 == 0) {
                    // 获取附近数据
                    JSONObject param = new JSONObject();
                    JSONObject data = new JSONObject();
                    try {
                        // 设置数据
                        data.put("type", "1-2-3-4");
                        data.put("lat", locationLatlng.latitude);
                        data.put("lng", locationLatlng.longitude);
                        data.put("distance", 1);
                        data.put("pageIndex", 1);
                        data.put("pageSize", 100);

                        // 设置Post参数
                        param.put("cmd", "307");
                        param.put("ver", "1_3");
                        param.put("data", data);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    StringEntity se = null;
                    try {
                        se = new StringEntity(param.toString());
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    ApiHttpClient.postJson(getActivity(),"", se, nearByHandle);

                }
                // Incremented after both checks, so the first good fix is seen as 0 by both.
                locationChangeTimes++;
                setFence(locationLatlng);
                Log.e("------------------","定位 成功");
            } else {
                // Reached only for a non-null fix with a non-zero error code, since the outer
                // check rules out null.
                String errText = "定位失败," + amapLocation.getErrorCode() + ": " + amapLocation.getErrorInfo();
                Log.e("----------AmapErr", errText);
            }
        }
    }


    @Override
    public void onInfoWindowClick(Marker marker) {
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        Log.e(TAG, "onPageScrolled:" + position);

    }

    /**
     * Position i maps to mainMarkerList element i. Any audio guide playing is stopped before the
     * marker is shown and bounced.
     */
    @Override
    public void onPageSelected(int position) {
        Log.e(TAG, "onPageSelected:" + position);

        Marker marker = mainMarkerList.get(position);
        aMap.animateCamera(CameraUpdateFactory
                .newLatLngZoom(marker.getPosition(), DEFAULT_ZOOM));
        currentMarker = marker;
        mediaUtils.stop();
        marker.showInfoWindow();
        marker.setToTop();
        jumpPoint(marker);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        Log.e(TAG, "onPageScrollStateChanged:" + state);

    }


    /**
     * Resetting the counter makes the next good fix after resuming refit the camera and query
     * nearby places again.
     */
    @Override
    public void onPause() {
        locationChangeTimes = 0;
        mapView.onPause();
        mediaUtils.stop();
        super.onPause();

    }

    @Override
    public void onStop() {
        super.onStop();
        mediaUtils.stop();
        // deactivate may already have released the client.
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
        }
    }

    /**
     * Releases the MapView and, if one is still held, the location client.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        if (mlocationClient != null) {
            mlocationClient.onDestroy();
        }
    }

    public void render(Marker marker, View view) {
    }

    /**
     * Returning a view here supplies the whole info window. Every marker added in this class
     * carries a MapPoint, which is cast back here.
     */
    @Override
    public View getInfoWindow(Marker marker) {
        final MapPoint point = (MapPoint) marker.getObject();
        Log.e("marker", marker.getObject() + "getInfoWindow: " + marker.getId());
        View v = getActivity().getLayoutInflater().inflate(R.layout.view_map_info, null);
        TextView textView = (TextView) v.findViewById(R.id.tv_map_infowindow_title);
        textView.setText(point.getTitle());
        TextView addressTv = (TextView) v.findViewById(R.id.tv_map_infowindow_address);
        LinearLayout llSound = (LinearLayout) v.findViewById(R.id.ll_map_infowindow_sound);
        // A null or empty voice URL hides the sound control. Otherwise a click pauses and clears
        // isPlaying if audio is playing, and else calls playMedia with the URL.
        if (point.getVoiceURL() == null || "".equals(point.getVoiceURL())) {
            llSound.setVisibility(View.GONE);
        } else {
            llSound.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mediaUtils.isPlaying) {
                        mediaUtils.pause();
                        mediaUtils.isPlaying = false;
                    } else {
                        mediaUtils.playMedia(point.getVoiceURL());
                    }
                }
            });
        }
        // Type 4 hides the title, so it never opens a detail page.
        if(point.getType() == 4){
            textView.setVisibility(View.GONE);
        }else{
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Types 1 to 3 append a route made from the type and id. For example, type 2
                    // with id 7 gives "#/sightSpotDetailIndex/7/index"; other types append
                    // nothing, so the fixed page opens unchanged.
                    String actionUrl = "";
                    switch (point.getType()) {
                        // 活动
                        case 1:
                            actionUrl = "#/activityDetailIndex/" + point.getId() + "/index";
                            break;
                        case 2:
                            actionUrl = "#/sightSpotDetailIndex/" + point.getId() + "/index";
                            break;
                        case 3:
                            actionUrl = "#/shopDetailIndex/" + point.getId() + "/index";
                            break;
                        default:
                            break;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("param", "http://m.tourguide.example/app/zyxh/html520160606/index.html" + actionUrl);
                    UIHelper.showSimpleDetail(getActivity(), SimpleBackPage.DETAIL, bundle);
                }
            });
        }

        addressTv.setText(point.getAddress());

        render(marker, v);
        return v;
    }

    /**
     * Always null; with getInfoWindow returning a view, this content-only variant is not the one
     * displayed.
     */
    @Override
    public View getInfoContents(Marker marker) {
        Log.e("marker", marker.getObject() + "getInfoContents: " + marker.getId());
        return null;
    }


    /**
     * Adds markers for nearby places. The reply must have code 0 and a data array. Each item is
     * skipped if a nearby or main marker already carries a MapPoint with the same type and id, or
     * if its latitude or longitude is not positive. A JSON error in one item skips only that item.
     */
    private AsyncHttpResponseHandler nearByHandle = new AsyncHttpResponseHandler() {

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            try {
                JSONObject response = new JSONObject(new String(responseBody));
                String msg = response.getString("msg");
                int code = response.getInt("code");
                JSONArray arr = response.getJSONArray("data");
                if (code != 0 || arr == null) {
                    return;
                }
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject item = null;
                    try {
                        item = (JSONObject) arr.get(i);
                        if (item == null) {
                            continue;
                        }
                        int id = item.getInt("id");
                        String title = "";
                        String address = "";
                        String category = item.getString("category");
                        // category arrives as a string and is compared as an int with MapPoint
                        // types.
                        int categoryInt = Integer.parseInt(category);
                        double lat = item.getDouble("lat");
                        double lng = item.getDouble("lng");
                        /**
                         * 去重
                         */
                        boolean isExist = false;
                        for (int k = 0; k < nearByMarkerList.size(); k++) {
                            MapPoint mapPoint = (MapPoint) nearByMarkerList.get(k).getObject();
                            if (mapPoint != null && mapPoint.getType() == categoryInt &&
                                    mapPoint.getId() == id) {
                                isExist = true;
                                break;
                            }
                        }
                        for (int k = 0; k < mainMarkerList.size(); k++) {
                            MapPoint mapPoint = (MapPoint) mainMarkerList.get(k).getObject();
                            if (mapPoint != null && mapPoint.getType() == categoryInt &&
                                    mapPoint.getId() == id) {
                                isExist = true;
                                break;
                            }
                        }
                        if (isExist) {
                            continue;
                        }

                        MapPoint mapPoint = new MapPoint();
                        // The three optional fields are read before any is set, so one missing
                        // field leaves all three unset.
                        try {
                            String firstpic = item.getString("firstpic");
                            String price = item.getString("price");
                            String recording = item.getString("recording");
                            mapPoint.setPrice(price);
                            mapPoint.setPic(firstpic);
                            mapPoint.setVoiceURL(recording);
                        } catch (Exception e) {
                        }

                        title = item.getString("title");
                        address = item.getString("address");
                        LatLng latLng = null;
                        // Coordinates are accepted only when both are positive; a place without them
                        // is skipped.
                        if (lat > 0 && lng > 0) {
                            latLng = new LatLng(lat, lng);
                        } else {
                            continue;
                        }
                        mapPoint.setId(id);
                        mapPoint.setTitle(title);
                        // Stored as [lng, lat], the same order setPoints and lngLatArrToLatLng
                        // read.
                        Double[] lngLat = {latLng.longitude, latLng.latitude};
                        mapPoint.setLngLat(lngLat);
                        mapPoint.setAddress(address);
                        mapPoint.setType(categoryInt);
                        int iconId = R.mipmap.icon_line_point_25;
                        switch (categoryInt) {
                            case 1:
                                iconId = R.mipmap.icon_activity;
                                break;
                            case 2:
                                iconId = R.mipmap.icon_scenic;
                                break;
                            case 3:
                                iconId = R.mipmap.icon_shop;
                                break;
                            // For category 4 the name picks the bike or toilet icon; an unmatched
                            // or missing name keeps icon_travel_center.
                            case 4:
                                iconId = R.mipmap.icon_travel_center;
                                // 按设施名称细分图标
                                try {
                                    String categoryText = item.getString("name");
                                    if ("旅游咨询中心".equals(categoryText)){
                                        iconId = R.mipmap.icon_travel_center;
                                    }else if("公共自行车".equals(categoryText)){
                                        iconId = R.mipmap.icon_bike;
                                    }else if("公共厕所".equals(categoryText)){
                                        iconId = R.mipmap.icon_wc;
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                break;
                            default:
                                break;
                        }

                        Marker marker = addMarker(latLng, iconId);
                        marker.setObject(mapPoint);
                        marker.setTitle(title);
                        nearByMarkerList.add(marker);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                Log.e(TAG, "附近：" +  response.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.e(TAG, "获取附近完成");
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            Log.e(TAG, "获取附近失败");
        }
    };

    /**
     * Draws one walking route. It is accepted only when status is "1", info is "ok" in any case,
     * and infocode is "10000"; otherwise the raw response is shown as a toast. Every step's
     * polyline string of "lng,lat" pairs joined by ";" is appended to a single list across all
     * paths. For example, "1.5,2.5;3.5,4.5" gives LatLng(2.5, 1.5) and LatLng(4.5, 3.5).
     */
    private AsyncHttpResponseHandler walkRouteHandle = new AsyncHttpResponseHandler() {

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                              Throwable error) {
            Log.e(TAG, "规划路线失败");
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            List<LatLng> polyLines = new ArrayList<LatLng>();
            if (responseBody != null) {
                try {
                    JSONObject response = new JSONObject(new String(responseBody));
                    String status = response.getString("status");
                    String info = response.getString("info");
                    String infocode = response.getString("infocode");
                    if ("1".equals(status) && "ok".equals(info.toLowerCase()) && "10000".equals(infocode)) {
                        JSONObject route = response.getJSONObject("route");
                        JSONArray paths = route.getJSONArray("paths");
                        for (int i = 0; i < paths.length(); i++) {
                            JSONObject pathsItem = paths.getJSONObject(i);
                            // 计算走路
                            JSONArray stepsObj = pathsItem.getJSONArray("steps");
                            for (int k = 0; k < stepsObj.length(); k++) {
                                JSONObject stepsItem = stepsObj.getJSONObject(k);
                                String polyline = stepsItem.getString("polyline");
                                if (!StringUtils.isEmpty(polyline)) {
                                    String[] lngLats = polyline.split(";");
                                    for (int j = 0; j < lngLats.length; j++) {
                                        String lngLat = lngLats[j];
                                        String[] lnglatArr = lngLat.split(",");
                                        LatLng latLng = new LatLng(Double.parseDouble(lnglatArr[1]),
                                                Double.parseDouble(lnglatArr[0]));
                                        polyLines.add(latLng);
                                    }
                                }

                            }
                        }
                    } else {
                        AppContext.showToast(response.toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after the catch, so points parsed before a JSON error are still drawn; an
                // empty list draws nothing.
                if (polyLines.size() > 0) {
                    addPolyLine(polyLines);
                    Log.e(TAG, "规划路线成功");
                }

            }
        }
    };
}
