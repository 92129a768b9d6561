/*
 * Gives a map view a mouse controller that rotates the display so magnetic north points up,
 * computing declination at a snap target near the cursor when one is found and at the cursor
 * otherwise. Mouse events feed updateSnapPoint, which stores a geodetic snapPoint that
 * retrieveDeclination then reads. The magnetic north map is taken from the topmost visible layer
 * whose model descriptor supplies one, or a shared default. That choice is re-evaluated whenever
 * layers are added, removed or moved, or change visibility, through listeners attached in
 * startInteraction and detached in terminateInteraction. Middle-button events are swallowed before
 * they reach the superclass.
 */
package com.luciad.lucy.addons.magneticnorth;

import com.luciad.format.magneticnorth.ALcdMagneticNorthModelDescriptor;
import com.luciad.format.magneticnorth.ILcdMagneticNorthMap;
import com.luciad.format.magneticnorth.TLcdWMMMagneticNorthMap;
import com.luciad.format.magneticnorth.gxy.TLcdMagneticNorthGXYController;
import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.internal.lucy.luciadx.view.map.GXYSnapper;
import com.luciad.internal.lucy.map.MapComponentInteractionDelegate;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.transformation.ILcdModelModelTransformation;
import com.luciad.transformation.TLcdGeoReference2GeoReference;
import com.luciad.util.TLcdAssoc;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayeredListener;
import com.luciad.view.TLcdLayeredEvent;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;

import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.SimpleDateFormat;

import javax.swing.SwingUtilities;

/**
 * <p/>
 * A pim-enabled controller that realigns the north axis of your display in order
 * to compensate for the Earth's magnetic field declination.
 * </p>
 * Shortcuts:
 * <ul>
 * <li>Press the left mouse button while hovering your mouse cursor over a point to align the top of your display to magnetic north at that point.</li>
 * <li>Middle mouse button events are ignored by this controller.</li>
 * </ul>
 */
class MagneticNorthController extends TLcdMagneticNorthGXYController {

  // Store the filenames of the magnetic north map model to use
  // as default and load it once.
  private static final ILcdMagneticNorthMap DEFAULT_MAP =
      new TLcdWMMMagneticNorthMap("lucy/magneticnorth/WMM2005.COF;lucy/magneticnorth/WMM2010.COF;lucy/magneticnorth/WMM2015.COF".split("[;,]"));

  /**
   * View this controller is active on, set in startInteraction and cleared in
   * terminateInteraction; the listeners read it to know which view to search for a magnetic north
   * model.
   */
  private ILcdGXYView gxyView;

  // The layers of the view are tracked so that the magnetic north
  // model shown in the tooltip follows visibility and layer changes.
  private ILcdLayer[] layers;
  /**
   * One listener instance is shared by all layers so that the same object can later be removed
   * from each of them.
   */
  private VisibilityListener visibilityListener = new VisibilityListener();
  private LayeredStateListener layeredListener = new LayeredStateListener();

  /**
   * Finds the snap target under the cursor and paints feedback for it; the snap candidates come
   * from the map component's snap list.
   */
  private GXYSnapper snapPainter = new GXYSnapper();
  /**
   * Kept so paint can redraw snap targets at the cursor position of the most recent move, drag or
   * release.
   */
  private MouseEvent lastMouseEvent = null;

  /**
   * Only ever true here, since this private field is never reassigned in the shown class, so
   * snapping is always attempted.
   */
  private boolean snapEnabled = true;
  private ILcyMapComponent mapComponent;
  private ILcyLucyEnv fLucyEnv;
  /**
   * Geodetic (lon/lat/height) location of the current snap target, or null when none was found; a
   * non-null value makes retrieveDeclination use it instead of the cursor.
   */
  private ILcd3DEditablePoint snapPoint;
  /**
   * Converts a snapped point from its layer's model reference to geodetic coordinates so the
   * magnetic north map can be queried there.
   */
  private ILcdModelModelTransformation geoTransformation;
  /**
   * Delegate that also receives the interaction, repaint and paint calls so the map component's
   * own interaction behavior keeps working alongside this controller.
   */
  private MapComponentInteractionDelegate pimElement;

  /**
   * Initializes a magnetic north controller.
   */
  public MagneticNorthController(ILcyMapComponent aMapComponent, ILcyLucyEnv aLucyEnv) {
    super(DEFAULT_MAP);
    pimElement = new MapComponentInteractionDelegate(aMapComponent);
    fLucyEnv = aLucyEnv;
    mapComponent = aMapComponent;
    // Only the destination is fixed here, as a geodetic reference on a default datum; the source
    // reference is reset for every snap because each snapped layer may use a different model
    // reference.
    geoTransformation = new TLcdGeoReference2GeoReference();
    geoTransformation.setDestinationReference(new TLcdGeodeticReference(new TLcdGeodeticDatum()));
    setShortDescription(TLcyLang.getString("Turn magnetic north to top on mouse click"));
  }

  @Override
  public void startInteraction(ILcdGXYView aGXYView) {
    pimElement.startInteraction(aGXYView);
    // Register listener for layer arrangement changes.
    aGXYView.addLayeredListener(layeredListener);
    // Listeners are attached and the map is chosen before gxyView is assigned and the superclass
    // starts, so the first declination already comes from the view's own magnetic north model if
    // one exists.
    registerLayerListeners(aGXYView);
    updateMagneticNorthMap(aGXYView);
    gxyView = aGXYView;
    super.startInteraction(aGXYView);
  }

  @Override
  public void terminateInteraction(ILcdGXYView aGXYView) {
    super.terminateInteraction(aGXYView);
    // The layered listener is removed from the stored gxyView, not from the argument, which
    // assumes both refer to the same view that was passed to startInteraction.
    pimElement.terminateInteraction(aGXYView);
    // Stop listening for layer arrangement changes.
    gxyView.removeLayeredListener(layeredListener);
    gxyView = null;
    // Stop listening for layer changes.
    unregisterLayerListeners();
    // Set default magnetic north model.
    updateMagneticNorthMap((ILcdGXYView) null);
  }

  @Override
  public void mouseReleased(MouseEvent aMouseEvent) {
    // Every mouse override returns early on the middle button, so the superclass sees no
    // middle-button events at all.
    if (SwingUtilities.isMiddleMouseButton(aMouseEvent)) return;
    // The snap point must be refreshed before the superclass handles the release, because that
    // handling asks retrieveDeclination for the declination to rotate to.
    updateSnapPoint(aMouseEvent);
    super.mouseReleased(aMouseEvent);
  }

  @Override
  public void mouseDragged(MouseEvent aMouseEvent) {
    if (SwingUtilities.isMiddleMouseButton(aMouseEvent)) return;
    updateSnapPoint(aMouseEvent);
    super.mouseDragged(aMouseEvent);
  }

  @Override
  public void mouseMoved(MouseEvent aMouseEvent) {
    if (SwingUtilities.isMiddleMouseButton(aMouseEvent)) return;
    // Update the tool tip in this case.
    updateSnapPoint(aMouseEvent);
    super.mouseMoved(aMouseEvent);
  }

  @Override
  public void mouseClicked(MouseEvent aMouseEvent) {
    if (SwingUtilities.isMiddleMouseButton(aMouseEvent)) return;
    super.mouseClicked(aMouseEvent);
  }

  @Override
  public void mouseEntered(MouseEvent aMouseEvent) {
    if (SwingUtilities.isMiddleMouseButton(aMouseEvent)) return;
    super.mouseEntered(aMouseEvent);
  }

  @Override
  public void mouseExited(MouseEvent aMouseEvent) {
    if (SwingUtilities.isMiddleMouseButton(aMouseEvent)) return;
    super.mouseExited(aMouseEvent);
  }

  @Override
  public void mousePressed(MouseEvent aMouseEvent) {
    if (SwingUtilities.isMiddleMouseButton(aMouseEvent)) return;
    super.mousePressed(aMouseEvent);
  }

  /**
   * Looks for a snap target at the event's screen position with zero tolerance offsets; the finder
   * reports the target's layer and point through the association's key and value.
   */
  private void updateSnapPoint(MouseEvent aMouseEvent) {
    lastMouseEvent = aMouseEvent;
    if (snapEnabled) {
      TLcdAssoc snap_point_assoc = new TLcdAssoc();
      Graphics gr = getGXYView().getGraphics();
      snapPainter.findSnapPoint(gr, mapComponent.getSnapList(), getGXYView(), aMouseEvent.getX(), aMouseEvent.getY(), 0, 0, snap_point_assoc);
      // The Graphics obtained from the view is only needed for the snap search and is disposed
      // right away.
      gr.dispose();
      ILcdGXYLayer snap_layer = (ILcdGXYLayer) snap_point_assoc.getKey();
      ILcdPoint snap_point = (ILcdPoint) snap_point_assoc.getValue();
      if (snap_point != null) {
        try {
          // The source reference must match the snapped layer's model, otherwise the point would
          // be interpreted in the wrong coordinate system.
          geoTransformation.setSourceReference(snap_layer.getModel().getModelReference());
          if (snapPoint == null) {
            // The point is allocated once and then overwritten in place by each transformation.
            snapPoint = new TLcdLonLatHeightPoint();
          }
          geoTransformation.sourcePoint2destinationSFCT(snap_point, snapPoint);
        } catch (TLcdOutOfBoundsException e) {
          // A point outside the transformation's domain is treated as no snap, so the declination
          // falls back to the cursor position.
          snapPoint = null;
        }
      } else {
        snapPoint = null;
      }
    }
  }

  @Override
  protected double retrieveDeclination(MouseEvent aMouseEvent) {
    // Uses the current magnetic north map at the snapped geodetic point when there is one;
    // otherwise the superclass derives the position from the mouse event.
    if (snapPoint != null) {
      return getMagneticNorthMap().retrieveDeclinationAt(snapPoint);
    } else {
      return super.retrieveDeclination(aMouseEvent);
    }
  }

  protected String[] formatToolTip(double aDeclination) {
    String[] result = new String[2];
    // The declination arrives in degrees and is handed to the environment's azimuth format as
    // radians, for example 5 degrees becomes about 0.0873.
    result[0] = fLucyEnv.getDefaultAzimuthFormat().format(Double.valueOf(Math.toRadians(aDeclination)));
    // The second tooltip line names the active magnetic north model and its date, so the user can
    // see which model produced the value.
    result[1] = describeMagneticNorthMap();
    return result;
  }

  private String describeMagneticNorthMap() {
    return getMagneticNorthMap().getModelName() + " " +
           new SimpleDateFormat("yyyy-MM-dd")
               .format(getMagneticNorthMap().getDate().getTime());
  }

  @Override
  public void viewRepaint(ILcdGXYView aGXYView) {
    super.viewRepaint(aGXYView);
    pimElement.viewRepaint(aGXYView);
  }

  @Override
  public void paint(Graphics aGraphics) {
    super.paint(aGraphics);
    pimElement.paint(aGraphics);

    // Adding feedback about what object the magnetic north declination will snap to
    if (snapPoint != null) {
      // Snap targets are highlighted only while a snap point is active, using the last recorded
      // mouse position.
      snapPainter.paintSnapTargets(aGraphics, mapComponent.getSnapList(), getGXYView(), lastMouseEvent, 0, 0);
    }
  }

  private void updateMagneticNorthMap(ILcdGXYView aGXYView) {
    // Called on start, on termination and on every relevant layer or visibility change, so the
    // controller always uses the current topmost visible model.
    setMagneticNorthMap(findMagneticNorthMap(aGXYView));
  }

  private static ILcdMagneticNorthMap findMagneticNorthMap(ILcdGXYView aGXYView) {
    // Find top most, visible layer with a magnetic declination model descriptor.
    if (aGXYView != null) {
      // Walks from the highest index down, so the highest-index visible layer with a magnetic
      // north descriptor wins. For example, with layers [A visible with a model, B hidden with a
      // model, C visible without one], C is skipped, B is hidden, and A's map is returned.
      for (int li = aGXYView.layerCount() - 1; li >= 0; li--) {
        ILcdLayer layer = aGXYView.getLayer(li);
        if ( layer.isVisible() ) {
          ILcdModelDescriptor descriptor = layer.getModel().getModelDescriptor();
          if ( descriptor instanceof ALcdMagneticNorthModelDescriptor ) {
            return ( (ALcdMagneticNorthModelDescriptor) descriptor ).getMagneticNorthMap();
          }
        }
      }
    }
    // Reached for a null view, or when no visible layer carries a magnetic north model descriptor.
    return DEFAULT_MAP;
  }

  private void registerLayerListeners(ILcdGXYView aGXYView) {
    if (aGXYView != null) {
      // The layers are copied into an array so the same objects can be unregistered later, even
      // after the view's layer list has changed.
      layers = new ILcdLayer[aGXYView.layerCount()];
      for (int li = 0; li < aGXYView.layerCount(); li++) {
        ILcdLayer layer = aGXYView.getLayer(li);
        layers[li] = layer;
        layer.addPropertyChangeListener(visibilityListener);
      }
    }
  }

  private void unregisterLayerListeners() {
    // Null when nothing was registered or after a previous unregister, so calling this twice is
    // harmless.
    if (layers != null) {
      for (ILcdLayer layer : layers) {
        layer.removePropertyChangeListener(visibilityListener);
      }
    }
    layers = null;
  }

  // Inner classes

  private class VisibilityListener implements PropertyChangeListener {
    @Override
    public void propertyChange(PropertyChangeEvent ev) {
      // Only visibility changes can alter which layer is the topmost visible magnetic north
      // source; other property changes are ignored.
      if ("visible".equalsIgnoreCase(ev.getPropertyName())) {
        updateMagneticNorthMap(gxyView);
      }
    }
  }

  private class LayeredStateListener implements ILcdLayeredListener {

    @Override
    public void layeredStateChanged(TLcdLayeredEvent aLE) {
      // STATE_CHANGED events are ignored; all others re-register the layer
      // listeners and look for a new magnetic north model.
      if (aLE.getID() != TLcdLayeredEvent.STATE_CHANGED) {
        // Listeners are removed from the old layer snapshot and then attached to the view's
        // current layers, so new layers are observed and removed ones are released.
        unregisterLayerListeners();
        registerLayerListeners(gxyView);
        updateMagneticNorthMap(gxyView);
      }
    }
  }
}
