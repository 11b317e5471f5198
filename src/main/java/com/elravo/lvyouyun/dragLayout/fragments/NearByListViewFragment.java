/*
 * Lists the places of one nearby category. onCreateView reads the keyword and the category code
 * from the arguments, builds a ListView and calls initData, which posts command 307 with the
 * stored search center. The response handler puts the array into the adapter. When the host is
 * MapActivity, it also stores the array in nearByDataObjects under the keyword and asks for
 * markers if this is the visible tab. Rows can play a recording, with SoundUtils tracking which
 * button is playing, and tapping a row opens walking navigation to that place.
 */
package com.elravo.lvyouyun.dragLayout.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.elravo.lvyouyun.R;
import com.elravo.lvyouyun.api.ApiHttpClient;
import com.elravo.lvyouyun.base.BaseFragment;
import com.elravo.lvyouyun.ui.MapActivity;
import com.elravo.lvyouyun.ui.WalkNavActivity;
import com.elravo.lvyouyun.util.LocationUtils;
import com.elravo.lvyouyun.util.MediaUtils;
import com.elravo.lvyouyun.util.SoundUtils;
import com.elravo.lvyouyun.util.StringUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 周边某一类别的列表: 从服务端获取, 交给MapActivity显示在地图上
 */
public class NearByListViewFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    public static final String TAG = "NearByListViewFragment";
    /**
     * Argument keys that MyPagerModelManager.addFragment fills in before the fragment is shown.
     */
    public static final String KEY_TYPENAME = "typename";
    public static final String KEY_TYPE = "type";

    /**
     * The search keyword, also used as the key under which MapActivity stores this category's
     * results and finds its markers.
     */
    protected String typename;
    /**
     * The category code, sent as the "type" field of the request.
     */
    protected String type;
    /**
     * Starts as an empty array, so the list has no rows until setItems replaces it.
     */
    private JSONArray items = new JSONArray();
    private ListView listView;
    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return items.length();
        }

        @Override
        public Object getItem(int position) {
            return items.optJSONObject(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            JSONObject item = items.optJSONObject(position);
            // Each call inflates a fresh row, so the click listener below belongs to this row's
            // own button.
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_nearby, parent, false);
            ((TextView) view.findViewById(R.id.tv_nearby_title)).setText(item.optString("title"));
            ((TextView) view.findViewById(R.id.tv_nearby_address)).setText(item.optString("address"));
            final Button btnPlay = (Button) view.findViewById(R.id.btn_nearby_play);
            final String recording = item.optString("recording");
            // A recording that is null, empty or only whitespace hides the play button.
            if (StringUtils.isEmpty(recording)) {
                btnPlay.setVisibility(View.GONE);
            } else {
                btnPlay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes both the button and the URL, so playOrStop can tell a second tap
                        // on the playing button from a tap on a different one.
                        playOrStop(btnPlay, recording);
                    }
                });
            }
            return view;
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without arguments, typename and type stay null for the request and the map lookup.
        if (getArguments() != null) {
            typename = getArguments().getString(KEY_TYPENAME);
            type = getArguments().getString(KEY_TYPE);
        }
        listView = new ListView(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // The request starts as soon as the view is built, and is sent again each time the view is
        // recreated.
        initData();
        return listView;
    }

    /**
     * 获取当前类别的周边数据
     */
    @Override
    public void initData() {
        JSONObject param = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            data.put("type", type);
            // Uses the search center (nearLat, nearLng), not the user's latest position, and both
            // read 0 until something sets them.
            data.put("lat", LocationUtils.getInstance().getNearLat());
            data.put("lng", LocationUtils.getInstance().getNearLng());
            // Asks for the first page, with at most 100 entries, at distance 1.
            data.put("distance", 1);
            data.put("pageIndex", 1);
            data.put("pageSize", 100);
            // The body has the form {"cmd":"307","ver":"1_3","data":{...}}.
            param.put("cmd", "307");
            param.put("ver", "1_3");
            param.put("data", data);
            // An empty partUrl posts to API_URL itself.
            ApiHttpClient.postJson(getActivity(), "", new StringEntity(param.toString(), "UTF-8"), nearByHandle);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    protected void setItems(JSONArray items) {
        this.items = items;
        adapter.notifyDataSetChanged();
    }

    private AsyncHttpResponseHandler nearByHandle = new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            try {
                JSONObject response = new JSONObject(new String(responseBody));
                // The reply is dropped if its code is not 0 or the host is not MapActivity, and
                // the second case includes a detached fragment whose getActivity returns null.
                if (response.getInt("code") != 0 || !(getActivity() instanceof MapActivity)) {
                    return;
                }
                JSONArray arr = response.getJSONArray("data");
                // The rows are filled first, then the same array is stored in MapActivity under
                // the keyword so that showNearByMarkers can find it by that name.
                setItems(arr);
                MapActivity mapActivity = (MapActivity) getActivity();
                mapActivity.nearByDataObjects.put(typename, arr);
                // Only the tab on screen draws its markers, and the other tabs just keep their
                // data.
                if (isCurrentTab()) {
                    mapActivity.showNearByMarkers(typename);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            // On failure the list keeps whatever rows it had.
            Log.e(TAG, "获取周边失败");
        }
    };

    /**
     * Returns true only when this fragment's view sits directly in a ViewPager whose
     * FragmentPagerAdapter returns this very instance for the current page. This depends on
     * MyPagerModelManager handing back the same stored instance for each tab.
     */
    private boolean isCurrentTab() {
        View view = getView();
        if (view == null || !(view.getParent() instanceof ViewPager)) {
            return false;
        }
        ViewPager pager = (ViewPager) view.getParent();
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()) == this;
    }

    /**
     * 播放讲解, 再次点击停止
     */
    private void playOrStop(Button button, String recording) {
        SoundUtils soundUtils = SoundUtils.getInstance();
        // A single MediaUtils, built on the application context, is created on first use and
        // shared through SoundUtils by every list.
        if (soundUtils.mediaUtils == null) {
            soundUtils.mediaUtils = new MediaUtils(getActivity().getApplicationContext());
        }
        // A second tap on the button that is playing stops playback and clears the owner. Any
        // other tap plays this recording and makes this button the owner.
        if (soundUtils.button == button && soundUtils.mediaUtils.isPlaying) {
            soundUtils.mediaUtils.stop();
            soundUtils.mediaUtils.isPlaying = false;
            soundUtils.button = null;
        } else {
            soundUtils.mediaUtils.playMedia(recording);
            soundUtils.button = button;
        }
    }

    /**
     * 步行导航到该地点
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A missing coordinate becomes NaN through optDouble and is passed to WalkNavActivity as
        // NaN.
        JSONObject item = items.optJSONObject(position);
        Intent intent = new Intent(getActivity(), WalkNavActivity.class);
        intent.putExtra("endLat", item.optDouble("lat"));
        intent.putExtra("endLng", item.optDouble("lng"));
        startActivity(intent);
    }
}
