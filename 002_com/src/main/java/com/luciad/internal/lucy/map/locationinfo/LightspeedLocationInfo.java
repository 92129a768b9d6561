/*
 * Location overlay for a Lightspeed view. It listens for mouse events on the host component and
 * rescales their coordinates to view pixels. It listens to the view, its layers and its current
 * world transformation, so that any change starts a new location update. Retrieval is synchronous:
 * measures come from a measure service with layer providers only, and the elevation is taken from
 * an elevation measure when one exists.
 */
package com.luciad.internal.lucy.map.locationinfo;

import com.luciad.internal.lucy.addons.viewlocation.LightspeedViewLocationProvider;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.measure.TLcyCompositeLayerMeasureProviderFactory;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.iso19103.MeasureKind;
import com.luciad.util.iso19103.TLcdISO19103Measure;
import com.luciad.view.lightspeed.LightspeedView;
import com.luciad.view.lightspeed.measure.LightspeedMeasureService;

import java.awt.Container;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;

public class LightspeedLocationInfo extends LocationInfoOverlay {

  final LightspeedView view2;
  final LightspeedMeasureService measureService2;

  final PropertyChangeListener propertyListener = new LightspeedPropertyListener(this);

  public LightspeedLocationInfo(LightspeedView aView, ILcyLucyEnv aEnv) {
    // Passing true makes the overlay synchronous, so ElevationRetrieveTask runs each retrieve task
    // on the event thread through invokeAndWait.
    super(true, aView, aEnv);
    view2 = aView;
    setLocator(new LightspeedViewLocationProvider(getPointReference()));
    view2.getHostComponent().addMouseMotionListener(this);
    view2.getHostComponent().addMouseListener(this);

    LightspeedViewListener viewListener = new LightspeedViewListener(this);

    view2.addPropertyChangeListener(viewListener);
    view2.addLayerListener(viewListener);
    // This listener is bound to the current transformation object only. LightspeedViewListener
    // moves it when the view gets a new transformation.
    view2.getViewXYZWorldTransformation().addPropertyChangeListener(propertyListener);

    TLcyCompositeLayerMeasureProviderFactory layerProviderFactory = new TLcyCompositeLayerMeasureProviderFactory(aEnv);
    // No model measure provider factories are passed; only the composite layer factory supplies
    // measures.
    measureService2 = new LightspeedMeasureService(aView,
                                                   null,
                                                   Arrays.asList(layerProviderFactory));
  }

  @Override
  public Cursor getCursor() {
    return view2.getHostComponent().getCursor();
  }

  /**
   * Converts the event from overlay-component pixels to view pixels, using the width ratio for
   * both axes. Example: a view 2000 wide and an overlay 1000 wide give scale 2.0, so (100, 50)
   * becomes (200, 100). A zero-sized overlay keeps scale 1.
   */
  @Override
  public void mouseMoved(MouseEvent aEvent) {
    // ratio between the view width and the overlay component width
    Container overlayComponent = view2.getOverlayComponent();
    double scale = 1.0d;
    if (overlayComponent.getWidth() > 0 && overlayComponent.getHeight() > 0) {
      scale = (double) view2.getWidth() / overlayComponent.getWidth();
    }
    Point p = aEvent.getPoint();
    // The point copied from the event is overwritten with the scaled coordinates. A new event is
    // built because the event's own coordinates are what the base class reads.
    p.move((int) (aEvent.getX() * scale), (int) (aEvent.getY() * scale));

    super.mouseMoved(new MouseEvent(aEvent.getComponent(), aEvent.getID(), aEvent.getWhen(),
                                    aEvent.getModifiersEx(), p.x, p.y, aEvent.getClickCount(),
                                    aEvent.isPopupTrigger(), aEvent.getButton()));
  }

  @Override
  protected Runnable createRetrieveTask(ILcdPoint aLocation) {
    return new LightspeedRetrieveTask(this, aLocation, (com.luciad.reference.ILcdGeoReference) getPointReference());
  }

  /**
   * Returns the first measure whose unit's kind is ELEVATION, or null if there is none. Every
   * measure must have a unit, because it is dereferenced here.
   */
  static TLcdISO19103Measure findElevationMeasure(TLcdISO19103Measure[] aMeasures) {
    for (TLcdISO19103Measure measure : aMeasures) {
      if (MeasureKind.ELEVATION.equals(measure.getUnit().getMeasureKind())) {
        return measure;
      }
    }
    return null;
  }

}
