// Stand-in for the Baidu map SDK (com.baidu.mapapi.map): the map view, a plain FrameLayout holding
// the zoom buttons (as the SDK's view does) and a BaiduMap that draws nothing. A tap or long press on
// the view reaches the map's click listeners; the lifecycle calls do nothing. It also carries the
// SDK 2.x view API of the old screens: a MapController (centre, zoom), overlays (a tap reaches each
// ItemizedOverlay at the point tapped), a Projection, and child views placed at a point.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ZoomControls;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {

    private final BaiduMap map = new BaiduMap();
    private final MapController controller = new MapController();
    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private int lastX;
    private int lastY;

    public MapView(Context context) {
        super(context);
        init(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        addView(new ZoomControls(context), new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, android.view.Gravity.BOTTOM | android.view.Gravity.RIGHT));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                map.performClick();
                GeoPoint point = getProjection().fromPixels(lastX, lastY);
                for (Overlay overlay : new ArrayList<Overlay>(overlays)) {
                    if (overlay instanceof ItemizedOverlay) {
                        ((ItemizedOverlay<?>) overlay).onTap(point, MapView.this);
                    }
                }
            }
        });
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return map.performLongClick();
            }
        });
    }

    public BaiduMap getMap() {
        return map;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    // ---- SDK 2.x

    /** A child view's place on the map: the point it stands at. */
    public static class LayoutParams extends FrameLayout.LayoutParams {

        public GeoPoint point;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(int width, int height, GeoPoint point, int alignment) {
            super(width, height);
            this.point = point;
        }
    }

    @Override
    public boolean dispatchTouchEvent(android.view.MotionEvent event) {
        lastX = (int) event.getX();
        lastY = (int) event.getY();
        return super.dispatchTouchEvent(event);
    }

    public MapController getController() {
        return controller;
    }

    public List<Overlay> getOverlays() {
        return overlays;
    }

    public GeoPoint getMapCenter() {
        return controller.center;
    }

    public float getZoomLevel() {
        return controller.zoom;
    }

    public Projection getProjection() {
        return new Projection(this);
    }

    public void setBuiltInZoomControls(boolean on) {
        getChildAt(0).setVisibility(on ? VISIBLE : GONE);
    }

    public void refresh() {
        invalidate();
    }

    public void onRestoreInstanceState(android.os.Bundle state) {
    }

    public void destroy() {
        overlays.clear();
    }
}
