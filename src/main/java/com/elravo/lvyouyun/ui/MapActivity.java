/*
 * Shows a map screen that draws the points and walking routes passed in as JSON, follows the
 * device position and reacts when the user comes within 50 metres of a point. initView builds the
 * map and registers its listeners. initData then parses the intent's param into mapData, which
 * initOverlay turns into markers in mainMarkerList and into per-segment route requests whose
 * responses walkRouteHandle draws as polylines. activate and deactivate own the location client,
 * and each fix in onLocationChanged redraws the accuracy circle and position marker, fits or
 * follows the camera, and runs setFence to open or close info windows for points entered or left.
 * A tab pager in a drawer swaps nearby category markers taken from nearByDataObjects, and
 * isLocationCenter decides whether fixes keep the camera on the user.
 */
package com.elravo.lvyouyun.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.astuetz.PagerSlidingTabStrip;
import com.google.common.collect.Lists;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.elravo.lvyouyun.AppContext;
import com.elravo.lvyouyun.R;
import com.elravo.lvyouyun.api.remote.GDApi;
import com.elravo.lvyouyun.base.BaseActivity;
import com.elravo.lvyouyun.bean.Constants;
import com.elravo.lvyouyun.bean.MapData;
import com.elravo.lvyouyun.bean.MapLine;
import com.elravo.lvyouyun.bean.MapPoint;
import com.elravo.lvyouyun.bean.SimpleBackPage;
import com.elravo.lvyouyun.dragLayout.fragments.NearByListViewFragment;
import com.elravo.lvyouyun.dragLayout.fragments.NearByListViewMainFragment;
import com.elravo.lvyouyun.dragLayout.utils.MyModelPagerAdapter;
import com.elravo.lvyouyun.dragLayout.utils.MyPagerModelManager;
import com.elravo.lvyouyun.util.LocationUtils;
import com.elravo.lvyouyun.util.MediaUtils;
import com.elravo.lvyouyun.util.SensorEventHelper;
import com.elravo.lvyouyun.util.SoundUtils;
import com.elravo.lvyouyun.util.StringUtils;
import com.elravo.lvyouyun.util.UIHelper;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own marker, info window, map click, touch and long click listener, location source,
 * location listener and info window adapter; initView registers it with aMap for the map roles.
 */
public class MapActivity extends BaseActivity implements AMap.OnMarkerClickListener, LocationSource,
        AMapLocationListener, AMap.OnInfoWindowClickListener, AMap.OnMapClickListener, AMap.OnMapTouchListener,
        AMap.InfoWindowAdapter, AMap.OnMapLongClickListener, AMap.OnCameraChangeListener {

    public final static String TAG = "MapActivity";
    private static final int HANDLERMSG_DRAGCLICK = 1;
    private static final int mapType = -1;
    /**
     * Static and public, so a zoom read from one screen's data stays for later instances; initData
     * overwrites it with mapData's zoom.
     */
    public static int DEFAULT_ZOOM = 20;
    /**
     * Accuracy circle colours: a mostly opaque blue outline (alpha 180) and a nearly transparent
     * fill (alpha 10).
     */
    private static final int STROKE_COLOR = Color.argb(180, 3, 145, 255);
    private static final int FILL_COLOR = Color.argb(10, 0, 0, 180);
    private AMap aMap;
    MapView mapView;
    private ImageButton btnLocation;
    /**
     * Callback handed over by the map in activate and cleared in deactivate; onLocationChanged
     * ignores fixes while it is null.
     */
    private LocationSource.OnLocationChangedListener mListener;
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;

    LinearLayout dragContentView; //抽屉
    LinearLayout dragContentDrag; //抽屉把手
    TextView dragText;

    String param; //页面参数
    MapData mapData; //展示点对象

    /**
     * Taken from mapData's center pair, which is stored longitude first, so index 1 becomes the
     * latitude.
     */
    public LatLng centerLatlng;

    /**
     * Accuracy circle for the latest fix; addCircle removes it and adds a new one on each fix.
     */
    private Circle mCircle;
    /**
     * Position marker for the latest fix; created once by addMarker(LatLng) and then only moved.
     */
    private Marker mLocMarker;
    private SensorEventHelper mSensorHelper;
    private Marker currentMarker;//最新一次点击的marker
    private MyModelPagerAdapter adapterModel;
    /**
     * Nearby data keyed by category keyword, each value a JSONArray of objects with lat, lng and
     * category; it starts empty and this class only reads it, in showNearByMarkers.
     */
    public JSONObject nearByDataObjects  = new JSONObject();
    /**
     * Index of the selected tab, kept so the drawer toggle in handler can select the same page
     * again.
     */
    public int nowPosition = 0;
    /**
     * Markers of the nearby category now shown; showNearByMarkers destroys and refills it on each
     * tab change.
     */
    private List<Marker> nearByMarkerList = new ArrayList<>();
    /**
     * Main markers that were within 50 m at the previous fix; setFence compares it with the new
     * set to find the points entered and left.
     */
    List<Marker> arriveMarkerList = new ArrayList<>();
    private boolean isOpen = false;
    /**
     * Counts successful fixes since the last onResume; only the first of them fits the camera to
     * the user and all main markers.
     */
    private int locationChangeTimes = 0;
    /**
     * Markers built from mapData's points, each carrying its MapPoint as the marker object; used
     * for the first camera fit, the arrival fence and deciding whether the leading tab exists.
     */
    public List<Marker> mainMarkerList = new ArrayList<>();
    /**
     * Set by the location button; while true, every fix moves the camera to the user. Any map
     * touch, click, long click, marker click or info window click clears it.
     */
    private boolean isLocationCenter = false;
    public String typename = Constants.NEARBY_TYPE_CONSULT[0]; //当前的检索关键字
    /**
     * Category type of the selected tab; onPageSelected updates it along with the local keyword it
     * passes on.
     */
    public String type = Constants.NEARBY_TYPE_CONSULT[2];

    private PagerSlidingTabStrip tabs;

    private ViewPager pager;
    private MyPagerModelManager factory;
    //声音操作类
    MediaUtils mediaUtilsNotice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mapView is only assigned in initView, so that must have run before this line is reached;
        // the map view needs the saved state to restore itself.
        mapView.onCreate(savedInstanceState);// 此方法必须重写
    }

    public void clickBack(View v) {
        finish();
    }

    @Override
    public void initView() {
        //提示音
        mediaUtilsNotice = new MediaUtils(this);

        View view = View.inflate(this, R.layout.activity_map, null);
        setContentView(view);
        mapView = (MapView) findViewById(R.id.mapViewV4);
        dragContentView = (LinearLayout) findViewById(R.id.drag_content_view);
        dragContentDrag = (LinearLayout) findViewById(R.id.drag_content_drag);
        dragText = (TextView) findViewById(R.id.tv_drag_text);
        btnLocation = (ImageButton) findViewById(R.id.btn_location);
        // The activity itself handles this button in onClick.
        btnLocation.setOnClickListener(this);

        // Tapping the drawer handle only sends a message; handler does the actual resizing.
        dragContentDrag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The background thread only posts HANDLERMSG_DRAGCLICK; handler was created with
                // the activity, so handleMessage runs on the main thread where views may be
                // changed.
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Message message = new Message();
                        message.what = HANDLERMSG_DRAGCLICK;
                        handler.sendMessage(message);
                    }
                });
                thread.start();
            }
        });

        // Listeners, the custom info window and the location layer are set up only when aMap is
        // first fetched, so they are never registered twice.
        if (aMap == null) {
            aMap = mapView.getMap();
            UiSettings uis = aMap.getUiSettings();
            uis.setZoomControlsEnabled(true);
            uis.setCompassEnabled(true);
            uis.setZoomPosition(1);
            aMap.setTrafficEnabled(true);//打开交通图层
            aMap.setOnMapClickListener(this);
            aMap.setOnMapTouchListener(this);
            aMap.setOnMapLongClickListener(this);
            aMap.setOnMarkerClickListener(this);// 设置点击marker事件监听器
            aMap.setOnInfoWindowClickListener(this);// 设置点击infoWindow事件监听器
            aMap.setInfoWindowAdapter(this);// 设置自定义InfoWindow样式

            // 自定义系统定位小蓝点
            aMap.setLocationSource(this);// 设置定位监听
            aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
            aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位,false表示隐藏定位层并不可触发定位,默认是false
            aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);

            // 初始镜头位置
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(31.205904, 121.439119), 15);
            // Starts at a fixed point with zoom 15 until the first successful fix, which refits
            // the camera in onLocationChanged.
            aMap.animateCamera(cameraUpdate);

        }

        // Registered here and again in every onResume; onPause unregisters it and detaches the
        // position marker.
        mSensorHelper = new SensorEventHelper(this);
        if (mSensorHelper != null) {
            mSensorHelper.registerSensorListener();
        }
    }

    @Override
    public void initData() {
        // The param extra must be a JSON string in the MapData shape; a missing bundle or extra
        // leaves param null, so nothing is parsed.
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            param = bundle.getString("param");
        }

        // Invalid JSON is logged and leaves mapData null. In that case no overlay is drawn and
        // no leading tab is added.
        if (param != null) {
            try {
                Gson gson = new Gson();
                mapData = gson.fromJson(param, MapData.class);
            } catch (Exception e) {
                Log.e(TAG, "地图数据解析失败", e);
            }
            if (mapData != null) {
                try {
                   // center is a two-element array ordered longitude, latitude; a missing or short
                   // array throws before either field is set, and the exception is only printed.
                   centerLatlng = new LatLng(mapData.getCenter()[1], mapData.getCenter()[0]);
                    DEFAULT_ZOOM = mapData.getZoom();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Order matters: initOverlay fills mainMarkerList before initViewPager checks its size to
        // decide on the leading tab.
        initOverlay();

        initViewPager();


    }

    /**
     * Builds an optional leading tab for the screen's own points, then five nearby category tabs
     * whose fragments, titles, keywords and types come from four lists that must stay
     * index-aligned.
     */
    private void initViewPager() {
        pager = (ViewPager) findViewById(R.id.view_pager);
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        factory = new MyPagerModelManager();
        if (mainMarkerList.size() > 0) {
            Fragment listMainFragment = new NearByListViewMainFragment();
            // mainMarkerList is non-empty only after mapData was parsed, so mapData is set here;
            // data with lines gets the route label, otherwise the activity label.
            if (mapData.getLines() != null) {
                factory.addFragment(0, listMainFragment, "当前线路", "0", "0");
            } else {
                factory.addFragment(0, listMainFragment, "当前活动", "0", "0");
            }
        }
        factory.addCommonFragment(getFragments(), getTitles(), getTypenames(),getTypes());
        adapterModel = new MyModelPagerAdapter(getSupportFragmentManager(), factory);
        pager.setAdapter(adapterModel);
        tabs.setViewPager(pager);
        // This listener is the only path from a tab change to the map: it records the position and
        // redraws the nearby markers.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                Log.e("++++++++++", i + ":onPageSelected");
                // Read back by the drawer toggle in handler, which calls setCurrentItem with it.
                nowPosition = i;
                String typename = "";
                // Position 0 passes an empty keyword, and positions 1 to 5 follow the category
                // order of getTitles; without the leading tab (no points) the categories start at
                // position 0. Only the type field changes here. The typename here is a local
                // passed to showNearByMarkers, so the typename field keeps its initial value.
                switch (mainMarkerList.size() > 0 ? i : i + 1) {
                    case 0:
                        typename = "";
                        break;
                    case 1:
                        typename = Constants.NEARBY_TYPE_CONSULT[0];
                        type = Constants.NEARBY_TYPE_CONSULT[2];
                        break;
                    case 2:
                        typename = Constants.NEARBY_TYPE_BICYCLE[0];
                        type = Constants.NEARBY_TYPE_BICYCLE[2];
                        break;
                    case 3:
                        typename = Constants.NEARBY_TYPE_WC[0];
                        type = Constants.NEARBY_TYPE_WC[2];
                        break;
                    case 4:
                        typename = Constants.NEARBY_TYPE_SCENIC[0];
                        type = Constants.NEARBY_TYPE_SCENIC[2];
                        break;
                    case 5:
                        typename = Constants.NEARBY_TYPE_ACTIVITY[0];
                        type = Constants.NEARBY_TYPE_ACTIVITY[2];
                        break;
                }
                // Example: with the leading tab, position 2 reaches case 2 and the
                // NEARBY_TYPE_BICYCLE keyword; without it, position 2 reaches case 3 and the
                // NEARBY_TYPE_WC keyword.
                showNearByMarkers(typename);

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Each NEARBY_TYPE_* array holds the keyword at index 0, the tab title at 1 and the type at 2;
     * getTitles, getTypes and getTypenames read the same five arrays in the same order.
     */
    private List<String> getTitles() {
        return Lists.newArrayList(
                Constants.NEARBY_TYPE_CONSULT[1], Constants.NEARBY_TYPE_BICYCLE[1], Constants.NEARBY_TYPE_WC[1], Constants.NEARBY_TYPE_SCENIC[1], Constants.NEARBY_TYPE_ACTIVITY[1]
        );
    }

    private List<String> getTypes() {
        return Lists.newArrayList(
                Constants.NEARBY_TYPE_CONSULT[2], Constants.NEARBY_TYPE_BICYCLE[2], Constants.NEARBY_TYPE_WC[2], Constants.NEARBY_TYPE_SCENIC[2], Constants.NEARBY_TYPE_ACTIVITY[2]
        );
    }

    private List<String> getTypenames() {
        return Lists.newArrayList(
                Constants.NEARBY_TYPE_CONSULT[0], Constants.NEARBY_TYPE_BICYCLE[0], Constants.NEARBY_TYPE_WC[0], Constants.NEARBY_TYPE_SCENIC[0], Constants.NEARBY_TYPE_ACTIVITY[0]
        );
    }

    /**
     * Five separate fragment instances, one per category tab, in the same order as the title,
     * keyword and type lists.
     */
    private List<Fragment> getFragments()
    {
        List<Fragment> list=new ArrayList<Fragment>();
        list.add(new NearByListViewFragment());
        list.add(new NearByListViewFragment());
        list.add(new NearByListViewFragment());
        list.add(new NearByListViewFragment());
        list.add(new NearByListViewFragment());
        return list;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_location:
                // Uses the client's last known fix instead of waiting for a new one; if deactivate
                // has dropped the client or it has no fix yet, only a toast is shown.
                if (mlocationClient != null && mlocationClient.getLastKnownLocation() != null) {
                    AMapLocation location = mlocationClient.getLastKnownLocation();
                    CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 19);
                    aMap.animateCamera(cameraUpdate);
                    // Makes every later fix recentre the camera until the user touches or clicks
                    // the map.
                    isLocationCenter = true;
                } else {
                    Toast.makeText(this, "正在定位中...", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Removing the old circle first keeps a single accuracy circle on the map; the radius is the
     * fix accuracy in metres, so an accuracy of 30 gives a 30 m circle.
     */
    private void addCircle(LatLng latlng, double radius) {
        if (mCircle != null) {
            mCircle.remove();
        }
        CircleOptions options = new CircleOptions();
        options.strokeWidth(1f);
        options.fillColor(FILL_COLOR);
        options.strokeColor(STROKE_COLOR);
        options.center(latlng);
        options.radius(radius);
        mCircle = aMap.addCircle(options);
    }

    /**
     * The location marker is created only once; later calls move it to the new fix.
     */
    private void addMarker(LatLng latlng) {
        if (mLocMarker != null) {
            mLocMarker.setPosition(latlng);
            return;
        }
        Bitmap bMap = BitmapFactory.decodeResource(this.getResources(), R.mipmap.navi_map_gps_locked);
        BitmapDescriptor des = BitmapDescriptorFactory.fromBitmap(bMap);

        MarkerOptions options = new MarkerOptions();
        options.icon(des);
        // Anchoring at the icon's centre puts the middle of the GPS icon, not its bottom edge, on
        // the fix.
        options.anchor(0.5f, 0.5f);
        options.position(latlng);
        mLocMarker = aMap.addMarker(options);
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // mListener is non-null only between activate and deactivate. When it is null, or the fix
        // has an error code, the fix takes the else branch and is only logged.
        if (mListener != null && amapLocation != null && amapLocation.getErrorCode() == 0) {
            LatLng locationLatlng = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
            addCircle(locationLatlng, amapLocation.getAccuracy());
            addMarker(locationLatlng);
            // Hands the position marker to the sensor helper on every fix, which also restores it
            // after onPause set it to null.
            mSensorHelper.setCurrentMarker(mLocMarker);
            // The latest fix is published in the LocationUtils singleton.
            LocationUtils.getInstance().setLat(locationLatlng.latitude);
            LocationUtils.getInstance().setLng(locationLatlng.longitude);
            Log.e("------------------", "定位 成功");

            // 首次定位时缩放到包含当前位置和所有标记的范围,第二个参数为边距
            if (locationChangeTimes < 1) {
                // Example: a fix and three main markers give bounds around four points; with no
                // main markers the bounds hold only the fix.
                LatLngBounds.Builder b = new LatLngBounds.Builder();
                b.include(locationLatlng);
                for (int i = 0; i < mainMarkerList.size(); i++) {
                    Marker marker = mainMarkerList.get(i);
                    b.include(marker.getPosition());
                }
                LatLngBounds bounds = b.build();
                aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 5));
            }
            if (isLocationCenter) {
                // changeLatLng moves only the target, so the user's zoom, tilt and bearing stay as
                // they are.
                CameraUpdate cu = CameraUpdateFactory.changeLatLng(locationLatlng);
                aMap.animateCamera(cu);
            }
            // Counted only for successful fixes, so errors before the first good fix do not use up
            // the one-time camera fit.
            locationChangeTimes++;
            //范围设定
            setFence(locationLatlng);
        } else {
            // A failed fix leaves the circle, marker, camera and fence untouched; its error code
            // and text are only logged.
            String errText = "定位失败," + amapLocation.getErrorCode() + ": " + amapLocation.getErrorInfo();
            Log.e("----------AmapErr", errText);
        }
    }

    /**
     * Called by the map through the LocationSource set in initView; the client is built only when
     * none exists, so a repeated activate just replaces the listener.
     */
    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        mListener = listener;
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(getApplication().getApplicationContext());
            mLocationOption = new AMapLocationClientOption();
            mlocationClient.setLocationListener(this);
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // A new fix is requested every 10000 ms (10 s), and each result comes back through
            // onLocationChanged.
            mLocationOption.setInterval(10000);
            mLocationOption.setMockEnable(true);
            mlocationClient.setLocationOption(mLocationOption);
            // 开始定位,按设定的间隔持续发起定位请求
            mlocationClient.startLocation();
        }
    }

    @Override
    public void deactivate() {
        // Clearing mListener first makes any fix still arriving take the logging branch; the
        // client is then stopped, destroyed and dropped so that activate builds a fresh one.
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Reads back the MapPoint that setPoints stored as the marker object.
        final MapPoint point = (MapPoint) marker.getObject();
        View infoWindow = getLayoutInflater().inflate(R.layout.view_map_info_v4, null);
        TextView textView = (TextView) infoWindow.findViewById(R.id.tv_map_infowindow_title);
        textView.setText(point.getTitle());
        // Type 4 points get no title; for types 0 to 3 the title opens a detail page whose hash
        // route is picked by type, with types 0 and 2 sharing one route, and any other type opens
        // the page address with no route appended.
        if (point.getType() == 4) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String actionUrl = "";
                    switch (point.getType()) {
                        case 0: //资讯
                            actionUrl = "#/sightSpotDetailIndex/" + point.getId() + "/index";
                            break;
                        case 1: //活动
                            actionUrl = "#/activityDetailIndex/" + point.getId() + "/index";
                            break;
                        case 2: //景区
                            actionUrl = "#/sightSpotDetailIndex/" + point.getId() + "/index";
                            break;
                        case 3: //商铺
                            actionUrl = "#/shopDetailIndex/" + point.getId() + "/index";
                            break;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("param", "http://m.webapp.example/app/html/index.html" + actionUrl);
                    UIHelper.showSimpleDetail(MapActivity.this, SimpleBackPage.DETAIL, bundle);
                }
            });
        }
        return infoWindow;
    }


    /**
     * Not part of the adapter interface: a variant of getInfoWindow with another layout that hides
     * the sound row when the point has no voice URL and passes the view to render, whose body is
     * empty.
     */
    public View getInfoWindow2(Marker marker) {
        final MapPoint point = (MapPoint) marker.getObject();
        Log.e("marker", marker.getObject()+"getInfoWindow: " + marker.getId());
        View infoWindow = getLayoutInflater().inflate(R.layout.view_map_info, null);
        TextView textView = (TextView) infoWindow.findViewById(R.id.tv_map_infowindow_title);
        textView.setText(point.getTitle());
        LinearLayout llSound = (LinearLayout) infoWindow.findViewById(R.id.ll_map_infowindow_sound);
        if (point.getVoiceURL() == null || "".equals(point.getVoiceURL())) {
            llSound.setVisibility(View.GONE);
        }
        if (point.getType() == 4) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String actionUrl = "";
                    switch (point.getType()) {
                        case 0: //资讯
                            actionUrl = "#/sightSpotDetailIndex/" + point.getId() + "/index";
                            break;
                        case 1: //活动
                            actionUrl = "#/activityDetailIndex/" + point.getId() + "/index";
                            break;
                        case 2: //景区
                            actionUrl = "#/sightSpotDetailIndex/" + point.getId() + "/index";
                            break;
                        case 3: //商铺
                            actionUrl = "#/shopDetailIndex/" + point.getId() + "/index";
                            break;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("param", "http://m.webapp.example/app/html/index.html" + actionUrl);
                    UIHelper.showSimpleDetail(MapActivity.this, SimpleBackPage.DETAIL, bundle);
                }
            });
        }
        render(marker, infoWindow);
        return infoWindow;
    }

    public void render(Marker marker, View view) {
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    /**
     * 对marker标注点点击响应事件
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning false keeps the map's default marker click handling.
        isLocationCenter = false;
        return false;
    }

    /**
     * 监听点击infowindow窗口事件回调
     */
    @Override
    public void onInfoWindowClick(Marker marker) {
        isLocationCenter = false;
        // Remembered so that the next map tap can hide this marker's info window.
        currentMarker = marker;
    }

    /**
     * 对地图的屏幕点击响应事件
     */
    @Override
    public void onMapClick(LatLng latLng) {
        Log.e("***********", "onMapClick");
        // Only the marker whose info window was clicked last is hidden here.
        if (currentMarker != null) {
            currentMarker.hideInfoWindow();
        }
        isLocationCenter = false;
        // Only the first map tap in the activity's life runs this camera sequence. It flies to the
        // tapped point at zoom 18 over 1.5 s, tilts at once to 60 degrees, and 2 s later (posted,
        // so the main thread is not blocked) turns to bearing 90 over 2 s.
        if (firsttouch) {
            firsttouch = false;
            // CameraPosition arguments are target, zoom 18, tilt 0 and bearing 0; onFinish runs
            // only if the 1500 ms flight completes, so an interrupted flight skips the tilt and
            // the turn.
            aMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(latLng.latitude, latLng.longitude), 18, 0, 0)), 1500, new AMap.CancelableCallback() {
                @Override
                public void onFinish() {
                    aMap.moveCamera(CameraUpdateFactory.changeTilt(60));
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            aMap.animateCamera(CameraUpdateFactory.changeBearing(90), 2000, null);
                        }
                    }, 2000);

                }
                @Override
                public void onCancel() {
                }
            });

        }
    }

    /**
     * Cleared by the first map tap and never set again, so the camera sequence runs once per
     * activity instance.
     */
    private boolean firsttouch = true;

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
    }

    @Override
    public void onMapLongClick(LatLng latLng) {
        Log.e("***********", "onMapLongClick");
        isLocationCenter = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.e("***********", "onTouchEvent");
        return super.onTouchEvent(event);
    }

    @Override
    public void onTouch(MotionEvent motionEvent) {
        Log.e("***********", "onTouch");
        // Any touch on the map stops later fixes from moving the camera.
        isLocationCenter = false;
    }

    @Override
    public void onResume() {
        // Reset before resuming so that the first fix after returning fits the camera again.
        locationChangeTimes = 0;
        super.onResume();
        mapView.onResume();
        if (mSensorHelper != null) {
            mSensorHelper.registerSensorListener();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mSensorHelper != null) {
            mSensorHelper.unRegisterSensorListener();
            // mSensorHelper is kept: onResume registers it again and the next fix hands it the
            // marker (a null helper made every later fix fail).
            mSensorHelper.setCurrentMarker(null);
        }
        mapView.onPause();
        // Stops and destroys the location client while paused, so no fixes arrive and the location
        // button shows its toast until activate runs again.
        deactivate();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // Stops the local notice player and the shared SoundUtils player if either is playing;
        // onStop does the same.
        if (mediaUtilsNotice != null && mediaUtilsNotice.isPlaying) {
            mediaUtilsNotice.stop();
        }
        MediaUtils mediaUtils = SoundUtils.getInstance().mediaUtils;
        if (mediaUtils != null && mediaUtils.isPlaying) {
            mediaUtils.stop();
        }
    }

    private void setPointToCenter(LatLng latlng, int zoom) {
        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latlng, zoom));
    }

    /**
     * Draws mapData's points first and its lines second; when no data was parsed nothing is drawn.
     */
    private void initOverlay() {
        if (mapData == null) {
            // 不处理
        } else {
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
     * Each point's lngLat is a two-element array ordered longitude, latitude.
     */
    private void setPoints(List<MapPoint> points) {
        if (points == null) {
            return;
        }
        for (int i = 0; i < points.size(); i++) {
            MapPoint point = points.get(i);
            if (point.getLngLat() == null) {
                continue;
            }
            if (point.getLngLat()[1] == null || point.getLngLat()[0] == null) {
                // A point with a null element in its coordinate pair, like one with no pair at
                // all, is skipped; the later points still get their markers.
                continue;
            }
            LatLng latlng = new LatLng(point.getLngLat()[1], point.getLngLat()[0]);
            // Only the point at index 0 seeds the near position in LocationUtils, and only if its
            // coordinates are complete; setFence overwrites it with the user's position on each
            // successful fix.
            if (i == 0) {
                LocationUtils.getInstance().setNearLat(point.getLngLat()[1]);
                LocationUtils.getInstance().setNearLng(point.getLngLat()[0]);
            }
            Marker marker;
            // Start and end points (belongTo 1 or 2) and type 0 points keep the line point icon;
            // types 1 to 4 get their own icon, and any other type keeps the line point icon.
            int icon = R.mipmap.icon_line_point;
            int belongTo = point.getBelongTo();
            switch (belongTo) {
                case 1:
                case 2: //起点或者终点
                    icon = R.mipmap.icon_line_point;
                    break;
                default: //中间点
                    int type = point.getType();
                    switch (type) {
                        case 0: //资讯
                            break;
                        case 1: //活动
                            icon = R.mipmap.icon_activity;
                            break;
                        case 2: //景区
                            icon = R.mipmap.icon_scenic;
                            break;
                        case 3: //商铺
                            icon = R.mipmap.icon_shop;
                            break;
                        case 4: //旅游中心
                            icon = R.mipmap.icon_travel_center;
                            break;
                    }
                    break;


            }
            marker = addMarker(latlng, icon);
            // getInfoWindow and setFence read this MapPoint back from the marker.
            marker.setObject(point);
            marker.setTitle(point.getTitle());
            mainMarkerList.add(marker);
        }
    }

    /**
     * Decodes the icon resource on every call, so each marker is built from a freshly decoded
     * bitmap.
     */
    private Marker addMarker(LatLng latlng, int icon) {
        MarkerOptions markerOption = new MarkerOptions();
        markerOption.position(latlng);
        markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(this.getResources(), icon)));
        return aMap.addMarker(markerOption);
    }

    /**
     * A line with n points sends n - 1 walking route requests, one per consecutive pair: 4 points
     * send 3 requests, and a line with fewer than two points sends none.
     */
    private void setLines(List<MapLine> lines) {
        if (lines == null) {
            return;
        }
        for (int i = 0; i < lines.size(); i++) {
            MapLine mapLine = lines.get(i);
            List<MapPoint> mapPoints = mapLine.getPoints();
            for (int j = 0; j < mapPoints.size() - 1; j++) {
                MapPoint mapPointOri = mapPoints.get(j);
                MapPoint mapPointDes = mapPoints.get(j + 1);
                if (!mapPointOri.hasLngLat() || !mapPointDes.hasLngLat()) {
                    // A segment with a missing or null coordinate at either end is skipped, but
                    // the rest of the line still goes out.
                    continue;
                }
                GDApi.walkRouteHandle(lngLatArrToLatLng(mapPointOri.getLngLat()), lngLatArrToLatLng(mapPointDes.getLngLat()), walkRouteHandle);
            }
        }
    }

    /**
     * Converts a longitude-first pair to LatLng, e.g. [121.44, 31.21] becomes latitude 31.21,
     * longitude 121.44.
     */
    public LatLng lngLatArrToLatLng(Double[] lngLat) {
        return new LatLng(lngLat[1], lngLat[0]);
    }

    /**
     * Draws one polyline in the mapblue colour at width 20; any exception is logged here instead
     * of reaching the HTTP callback.
     */
    private void addPolyLine(List<LatLng> latLngList) {
        try {
            PolylineOptions polylineOptions = new PolylineOptions();
            polylineOptions.addAll(latLngList);
            polylineOptions.color(this.getResources().getColor(R.color.mapblue));
            polylineOptions.width(20);
            aMap.addPolyline(polylineOptions);
        } catch (Exception e) {
            Log.e(TAG, "规划线路失败");
            e.printStackTrace();
        }
    }

    /**
     * Shared by every segment request; each response is parsed separately and drawn as its own
     * polyline, so responses may arrive in any order.
     */
    private AsyncHttpResponseHandler walkRouteHandle = new AsyncHttpResponseHandler() {

        @Override
        public void onSuccess(int i, Header[] headers, byte[] responseBody) {
            JSONObject json;
            List<LatLng> polyLines = new ArrayList<>();
            if (responseBody != null) {
                try {
                    json = new JSONObject(new String(responseBody));
                    String status = json.getString("status"); // 请求状态 返回值：1表示请求成功,0表示请求失败
                    String info = json.getString("info"); //status为0时，info返回错误原因，否则返回“OK”
                    String infoCode = json.getString("infocode"); // 返回状态说明 10000 代表正确
                    // All three checks must pass: status 1, info equal to ok in any letter case,
                    // and infocode 10000; otherwise the raw JSON is shown in a toast and nothing
                    // is drawn.
                    if ("1".equals(status) && "ok".equals(info.toLowerCase()) && "10000".equals(infoCode)) {
                        JSONObject route = json.getJSONObject("route");
                        JSONArray paths = route.getJSONArray("paths");
                        // The steps of all paths go into one list, so a response with several
                        // paths yields a single polyline running through them in order.
                        for (int pathIndex = 0; pathIndex < paths.length(); pathIndex++) {
                            JSONObject path = paths.getJSONObject(pathIndex);
                            JSONArray steps = path.getJSONArray("steps");
                            for (int stepIndex = 0; stepIndex < steps.length(); stepIndex++) {
                                JSONObject step = steps.getJSONObject(stepIndex);
                                String polyline = step.getString("polyline");
                                if (!StringUtils.isEmpty(polyline)) {
                                    // A step polyline is lng,lat pairs joined by semicolons; for
                                    // example 121.43,31.20;121.44,31.21 gives two LatLng values,
                                    // each with its numbers swapped into latitude, longitude
                                    // order.
                                    String[] lnglats = polyline.split(";");
                                    for (int pointIndex = 0; pointIndex < lnglats.length; pointIndex++) {
                                        String lngLat = lnglats[pointIndex];
                                        String[] lngLatArr = lngLat.split(",");
                                        LatLng latLng = new LatLng(Double.parseDouble(lngLatArr[1]), Double.parseDouble(lngLatArr[0]));
                                        polyLines.add(latLng);
                                    }
                                }
                            }
                        }
                    } else {
                        AppContext.showToast(json.toString());
                    }

                } catch (JSONException e) {
                    e.printStackTrace();

                }
                // Also reached after a JSONException, so points parsed before the error are still
                // drawn; an empty list draws nothing.
                if (polyLines.size() > 0) {
                    addPolyLine(polyLines);
                    Log.e(TAG, "规划路线成功");
                }
            }
        }

        @Override
        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
            // A failed request is only logged, and that segment gets no polyline.
            Log.e(TAG, "规划路线失败");
        }
    };


    /**
     * Finds the main markers within 50 m of the fix and compares them with the set from the
     * previous fix. Example: previous {A, B}, now {B, C}: A was left and its info window is
     * hidden; C was entered, gets the arrival icon, shows its info window and triggers the notice
     * sound.
     */
    private void setFence(LatLng latlng) {
        List<Float> distanceList = new ArrayList<>();
        List<Marker> arriveMarkerListThis = new ArrayList<>();

        for (int i = 0; i < mainMarkerList.size(); i++) {
            Marker marker = mainMarkerList.get(i);
            // 50米以内视为到达
            float mdistance = 50;
            float distance = AMapUtils.calculateLineDistance(latlng, marker.getPosition());
            distanceList.add(distance);
            if (distance <= mdistance) {
                arriveMarkerListThis.add(marker);
            }
        }

        List<Marker> sourceList = new ArrayList<>(arriveMarkerList);
        List<Marker> destinationList = new ArrayList<>(arriveMarkerListThis);

        // removeAll on the copies leaves sourceList holding the markers left and destinationList
        // the markers entered; arriveMarkerList itself changes only when it is replaced below.
        sourceList.removeAll(arriveMarkerListThis);
        destinationList.removeAll(arriveMarkerList);

        for (int i = 0; i < sourceList.size(); i++) { //离开的marker隐藏信息窗
            Marker marker = sourceList.get(i);
            MapPoint point = (MapPoint) marker.getObject();
            Log.e(TAG, "离开" + point.getTitle());
            marker.hideInfoWindow();
        }
        for (int i = 0; i < destinationList.size(); i++) { //进入的marker显示信息窗
            Marker marker = destinationList.get(i);
            MapPoint point = (MapPoint) marker.getObject();
            Log.e(TAG, "进入：" + point.getTitle());
            // The arrival icon stays after the user leaves; leaving only hides the info window.
            marker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(this.getResources(), R.mipmap.b_poi_in)));
            marker.showInfoWindow();
        }
        // Played once per fix, however many points were entered.
        if(destinationList.size()>0){ //播放提示音
            mediaUtilsNotice.playMedia(R.raw.notice);
        }
        arriveMarkerList = arriveMarkerListThis;
        // When there are main markers, the near position in LocationUtils becomes the current fix,
        // replacing the first point stored by setPoints.
        if (distanceList.size() > 0) {
            Collections.sort(distanceList);
            LocationUtils.getInstance().setNearLat(latlng.latitude);
            LocationUtils.getInstance().setNearLng(latlng.longitude);
        }
    }

    /**
     * Created with the activity on the main thread, so its messages and posted runnables run
     * there; the drawer toggle and the delayed camera turn in onMapClick both go through it.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == HANDLERMSG_DRAGCLICK) {
                ViewGroup.LayoutParams lp = dragContentView.getLayoutParams();
                // Switches between a 500 pixel drawer and one that fills its parent, then selects
                // nowPosition so the pager stays on the same tab.
                if (isOpen) {
                    lp.height = 500;
                    isOpen = false;
                    dragText.setText(R.string.drag_text_open);
                } else {
                    lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    isOpen = true;
                    dragText.setText(R.string.drag_text_close);
                }
                pager.setCurrentItem(nowPosition);
            }
        }
    };

    // 根据周边不同类别显示

    public Marker showNearByMarker(JSONObject jsonObject) {
        // Returns null when lat, lng or category is missing; categories 0 and 4 share one icon,
        // and any value outside 0 to 6 keeps the line point icon.
        Marker marker = null;
        try {
            double lat = jsonObject.getDouble("lat");
            double lng = jsonObject.getDouble("lng");
            LatLng latLng = new LatLng(lat, lng);
            int icon = R.mipmap.icon_line_point;
            String category = jsonObject.getString("category");
            int type = Integer.parseInt(category);
            switch (type) {
                case 0: //资讯
                    icon = R.mipmap.icon_zixun;
                    break;
                case 1: //活动
                    icon = R.mipmap.icon_huodong;
                    break;
                case 2: //景区
                    icon = R.mipmap.icon_jingdian;
                    break;
                case 3: //商铺
                    icon = R.mipmap.icon_shangpu;
                    break;
                case 4: //资讯
                    icon = R.mipmap.icon_zixun;
                    break;
                case 5: //自行车
                    icon = R.mipmap.icon_zixingche;
                    break;
                case 6: //厕所
                    icon = R.mipmap.icon_cesuo;
                    break;
            }
            marker = addMarker(latLng, icon);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return marker;
    }

    /**
     * 触发显示 参数   typename 关键字显示
     */

    public void showNearByMarkers(String typename) {
        // Old nearby markers leave the map before the lookup, so a keyword with no entry leaves no
        // nearby markers once the exception is printed.
        for (int i = 0; i < nearByMarkerList.size(); i++) {
            Marker marker = nearByMarkerList.get(i);
            marker.destroy();
        }
        nearByMarkerList.clear();
        try {
            // The value under the keyword must be a JSONArray of JSONObject entries for these
            // casts to succeed.
            JSONArray jsonArray = (JSONArray) nearByDataObjects.get(typename);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                Marker marker = showNearByMarker(jsonObject);
                if (marker != null) {
                    nearByMarkerList.add(marker);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops both players when the screen is no longer visible; onDestroy repeats the same
        // checks.
        if (mediaUtilsNotice != null && mediaUtilsNotice.isPlaying) {
            mediaUtilsNotice.stop();
        }
        MediaUtils mediaUtils = SoundUtils.getInstance().mediaUtils;
        if (mediaUtils != null && mediaUtils.isPlaying) {
            mediaUtils.stop();
        }
    }
}
