/*
 * Shows a marker at the last clicked map position, driven by application settings. setGXYView
 * builds one layer and model around a single geodetic point, attaches the layer to the view, and
 * on its first call registers a listener for the click-location and visibility settings. On each
 * new location, the pixel position is turned into model bounds through the view, the point is
 * moved to their centre and published again as "lastClickOnMapModelLocation". setGXYView must run
 * before any setting event, because the handlers use the layer and the view.
 */
package selveria.cfmu.map.view.gxyview.lastclick;

import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdLonLatFloatPoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.TLcdXYZFloatBounds;
import com.luciad.util.TLcdInterval;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.TLcdGXYContext;

import selveria.cfmu.map.settings.IApplicationSettingsListener;
import selveria.cfmu.map.settings.TApplicationSettingEvent;
import selveria.cfmu.map.settings.TApplicationSettings;
import selveria.cfmu.map.util.Logger;
import selveria.cfmu.map.util.MapUtil;

import java.awt.Point;

public class LastClickVisualiser {
    
    private final static Logger LOG = new Logger(LastClickVisualiser.class);

    private ILcdGXYView gxyView;

    private LastClickLayer lastClickLayer; 
    private LastClickModel lastClickModel;
    private Point lastClickLocation = new Point();
    private boolean isVisible;
    private MyApplicationSettingsListener applicationSettingsListener = null;
    /**
     * Passed to MapUtil.calculateModelClip and then read for its centre.
     */
    private ILcd3DEditableBounds bounds = new TLcdXYZFloatBounds(0,0,10.0,10.0,10.0,10.0); 
    /**
     * The model's only element; it is moved in place, so the model keeps the same object.
     */
    private ILcd2DEditablePoint point = new TLcdLonLatFloatPoint(0.0, 0.0);
    /**
     * Reused for each recalculation and reset against the current layer and view each time.
     */
    private TLcdGXYContext context = new TLcdGXYContext();

    public LastClickVisualiser() {
    }
    
    public void setGXYView(ILcdGXYView view) {
        // On a later call, the same layer moves from the old view to the new one.
        if ( gxyView != null) {
            gxyView.removeLayer(lastClickLayer);
        }
        initLayer();
        gxyView = view;
        gxyView.addGXYLayer(lastClickLayer);
        // Registration happens only once, and the listener's addedAsListener applies the current
        // setting values.
        if ( applicationSettingsListener == null) {
            applicationSettingsListener = new MyApplicationSettingsListener();
            TApplicationSettings.getApplicationSettings().addApplicationSettingsListenerFor(applicationSettingsListener, new String[]{"lastClickOnMapLocation", "lastClickOnMapVisible"});
        }
    }

    private void initLayer() {
        // The layer and the model are built only on the first call.
        if ( lastClickLayer == null) {
            lastClickLayer = new LastClickLayer();
            lastClickModel = new LastClickModel();
            lastClickModel.addElement(point, 0);
            lastClickLayer.setModel(lastClickModel);
        }
    }
    
    private void setLastClickLocation(Point aLastClickLocation) {
        lastClickLocation  = aLastClickLocation;
        recalculateBounds();
    }
    
    private void recalculateBounds(){
      try {
          context.resetFor(lastClickLayer, gxyView);
          MapUtil.calculateModelClip((int)lastClickLocation.getX(),(int)lastClickLocation.getY(), context, bounds);
          // Limits the marker to the scale at the time of the click: a scale of 2.0 gives a range
          // from 1.98 to 2.02.
          double scale = gxyView.getScale();
          lastClickLayer.setScaleRange(new TLcdInterval(scale - scale * 0.01, scale + scale * 0.01));
          // Takes the centre of the clip bounds: a location x of 10 and a width of 4 give 12.
          double x = bounds.getLocation().getX()+bounds.getWidth()/2;
          double y = bounds.getLocation().getY()+bounds.getHeight()/2;
          point.move2D(x, y);
          TApplicationSettings.getApplicationSettings().set("lastClickOnMapModelLocation", point , this);
          // Without this notification, the layer would not repaint the moved point.
          lastClickModel.elementChanged(this.point, 0);
      } catch (TLcdOutOfBoundsException outOfBoundsException){
          LOG.debug("The clicked point was out of the projection bounds");
      }
    }

    private void setVisible(boolean aIsVisible) {
        isVisible = aIsVisible;
        // This needs the layer, so it can run only after setGXYView.
        lastClickLayer.setVisible(isVisible);
    }
    
    private class MyApplicationSettingsListener implements IApplicationSettingsListener {

        @Override
        public void applicationSettingChanged(TApplicationSettingEvent aApplicationSettingEvent) {
            // The event description is the setting name, and its value is cast to the type that
            // setting holds.
            if (aApplicationSettingEvent.getDescription().equals("lastClickOnMapLocation")) {
                setLastClickLocation((java.awt.Point) aApplicationSettingEvent.getValue());
            } else if (aApplicationSettingEvent.getDescription().equals("lastClickOnMapVisible")) {
                setVisible((Boolean) aApplicationSettingEvent.getValue());
            }
        }

        @Override
        public void addedAsListener() {
            java.awt.Point awtPoint = (java.awt.Point) TApplicationSettings.getApplicationSettings().get("lastClickOnMapLocation");
            Boolean isVisible = (Boolean) TApplicationSettings.getApplicationSettings().get("lastClickOnMapVisible");
            // A missing location falls back to pixel (0,0), and a missing visibility leaves the
            // marker hidden.
            if ( awtPoint != null) {
                setLastClickLocation(awtPoint);
            } else {
                setLastClickLocation(new java.awt.Point(0,0));
            }
            if ( isVisible != null) {
                setVisible(isVisible);
            } else {
                setVisible(false);
            }
            
        }

        @Override
        public boolean notifyAsLast() {
            return false;
        }
    }

}
