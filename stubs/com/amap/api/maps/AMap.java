// Stand-in for the AMap 3D map SDK (not served). It draws no map: it keeps the markers,
// polylines, circles and camera that the app gives it, shows a marker's info window by putting
// the InfoWindowAdapter's view inside the MapView, and drives the location layer through the
// LocationSource as the real map does.
package com.amap.api.maps;

import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap implements Marker.Host {
    public static final int LOCATION_TYPE_LOCATE = 1;

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng latLng);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    private final MapView mapView;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final List<Circle> circles = new ArrayList<>();
    private CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10, 0, 0);
    private OnMarkerClickListener markerClickListener;
    private OnInfoWindowClickListener infoWindowClickListener;
    private OnMapClickListener mapClickListener;
    private OnMapTouchListener mapTouchListener;
    private OnMapLongClickListener mapLongClickListener;
    private InfoWindowAdapter infoWindowAdapter;
    private LocationSource locationSource;
    private boolean myLocationEnabled;
    private Marker infoWindowMarker;
    private View infoWindow;
    private int nextId;

    AMap(MapView mapView) {
        this.mapView = mapView;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /**
     * An empty body in this stub, so nothing changes; the real map shows or hides its live traffic
     * layer.
     */
    public void setTrafficEnabled(boolean enabled) {
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        mapTouchListener = listener;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        mapLongClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setLocationSource(LocationSource source) {
        locationSource = source;
    }

    /**
     * The type is ignored in this stub and the camera never moves to a fix; in the real map
     * LOCATION_TYPE_LOCATE locates once and moves the view to the location.
     */
    public void setMyLocationType(int type) {
    }

    /** Switching the location layer on activates the location source, switching it off deactivates it. */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        if (locationSource == null) {
            return;
        }
        if (enabled) {
            activateLocation();
        } else {
            locationSource.deactivate();
        }
    }

    void activateLocation() {
        if (myLocationEnabled && locationSource != null) {
            // the stand-in draws no location dot for the fixes it is handed
            locationSource.activate(location -> { });
        }
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, "Marker" + (++nextId), options);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options);
        polylines.add(polyline);
        return polyline;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(circles, options);
        circles.add(circle);
        return circle;
    }

    /** All markers on the map, bottom first (the stand-in has no screen to clip them to). */
    public List<Marker> getMapScreenMarkers() {
        return new ArrayList<>(markers);
    }

    /** Stand-in only: the polylines on the map, in the order they were added. */
    public List<Polyline> getPolylines() {
        return new ArrayList<>(polylines);
    }

    /** Stand-in only: the circles on the map, in the order they were added. */
    public List<Circle> getCircles() {
        return new ArrayList<>(circles);
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    /**
     * Only target, zoom and the view's size feed this projection, so tilt and bearing change no
     * screen position in this stub, unlike the real map, where they tilt and turn the view.
     */
    public Projection getProjection() {
        return new Projection(camera, mapView.getWidth(), mapView.getHeight());
    }

    public void moveCamera(CameraUpdate update) {
        camera = update.change.apply(camera, mapView.getWidth(), mapView.getHeight());
        placeInfoWindow();
    }

    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    /** The stand-in has nothing to animate: the camera moves at once and the callback finishes. */
    public void animateCamera(CameraUpdate update, long durationMs, CancelableCallback callback) {
        moveCamera(update);
        if (callback != null) {
            callback.onFinish();
        }
    }

    @Override
    public void showInfoWindow(Marker marker) {
        if (infoWindowAdapter == null || !markers.contains(marker)) {
            return;
        }
        View content = infoWindowAdapter.getInfoWindow(marker);
        if (content == null) {
            content = infoWindowAdapter.getInfoContents(marker);
        }
        if (content == null) {
            return;
        }
        removeInfoWindow();
        final Marker shown = marker;
        FrameLayout window = new FrameLayout(mapView.getContext());
        window.addView(content);
        window.setOnClickListener(v -> {
            if (infoWindowClickListener != null) {
                infoWindowClickListener.onInfoWindowClick(shown);
            }
        });
        infoWindow = window;
        infoWindowMarker = marker;
        mapView.addView(window, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        placeInfoWindow();
    }

    private void placeInfoWindow() {
        if (infoWindow != null) {
            Point p = getProjection().toScreenLocation(infoWindowMarker.getPosition());
            infoWindow.setTranslationX(p.x);
            infoWindow.setTranslationY(p.y);
        }
    }

    private void removeInfoWindow() {
        if (infoWindow != null) {
            mapView.removeView(infoWindow);
        }
        infoWindow = null;
        infoWindowMarker = null;
    }

    @Override
    public void hideInfoWindow(Marker marker) {
        if (marker == infoWindowMarker) {
            removeInfoWindow();
        }
    }

    @Override
    public boolean isInfoWindowShown(Marker marker) {
        return marker == infoWindowMarker;
    }

    @Override
    public void setToTop(Marker marker) {
        if (markers.remove(marker)) {
            markers.add(marker);
        }
    }

    @Override
    public void remove(Marker marker) {
        hideInfoWindow(marker);
        markers.remove(marker);
    }

    /** A touch on the map: a press held for the long-press time long-clicks the map, a tap on a
     * marker clicks it (and shows its window unless the listener consumes it), a tap elsewhere
     * clicks the map. */
    void onTouch(MotionEvent event, boolean tap) {
        if (mapTouchListener != null) {
            mapTouchListener.onTouch(event);
        }
        if (!tap) {
            return;
        }
        Projection projection = getProjection();
        LatLng at = projection.fromScreenLocation(new Point((int) event.getX(), (int) event.getY()));
        if (event.getEventTime() - event.getDownTime() >= ViewConfiguration.getLongPressTimeout()) {
            if (mapLongClickListener != null) {
                mapLongClickListener.onMapLongClick(at);
            }
            return;
        }
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker marker = markers.get(i);
            Point p = projection.toScreenLocation(marker.getPosition());
            // A hit in this stub is a fixed 40-pixel square around the marker's position, whatever
            // its icon, while the real map tests the touch against the icon as drawn.
            if (Math.abs(p.x - event.getX()) <= 40 && Math.abs(p.y - event.getY()) <= 40) {
                if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) {
                    marker.showInfoWindow();
                }
                return;
            }
        }
        if (mapClickListener != null) {
            mapClickListener.onMapClick(at);
        }
    }
}
