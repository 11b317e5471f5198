// Replacement for the BGABanner library (not served): a ViewPager that pages through the views
// it is given. Transition effects are accepted and not drawn.
package cn.bingoogolapple.bgabanner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the library's BGABanner, which is a RelativeLayout that holds its own ViewPager, this
 * stub is itself the ViewPager.
 */
public class BGABanner extends ViewPager {
    public enum TransitionEffect {
        Default
    }

    private final List<View> views = new ArrayList<>();

    public BGABanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return views.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(views.get(position));
                return views.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }

    public void setTransitionEffect(TransitionEffect effect) {
    }

    public void setViews(List<View> pages) {
        views.clear();
        views.addAll(pages);
        getAdapter().notifyDataSetChanged();
    }
}
