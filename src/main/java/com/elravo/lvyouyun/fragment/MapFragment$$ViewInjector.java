/*
 * Fills MapFragment's map and banner fields with views looked up by id in the given source, and
 * sets both back to null on reset.
 */
package com.elravo.lvyouyun.fragment;

import android.view.View;

import butterknife.ButterKnife;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.amap.api.maps.MapView;
import com.elravo.lvyouyun.R;

// Generated code from Butter Knife. Do not modify!
public class MapFragment$$ViewInjector<T extends com.elravo.lvyouyun.fragment.MapFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is missing, and castView converts the view to the field's
    // type; the text names the field in that failure.
    view = finder.findRequiredView(source, R.id.mapView, "field 'mapView'");
    target.mapView = finder.castView(view, R.id.mapView, "field 'mapView'");
    view = finder.findRequiredView(source, R.id.banner_splash_pager, "field 'banner'");
    target.banner = finder.castView(view, R.id.banner_splash_pager, "field 'banner'");
  }

  @Override public void reset(T target) {
    target.mapView = null;
    target.banner = null;
  }
}
