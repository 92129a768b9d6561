/*
 * Map interaction that adds lookup and format tracking to the gxy.a base. While active, it listens
 * to the view's layers and keeps a visibility listener on each one. After each visibility change
 * it selects the format of the topmost visible magnetic north layer, falling back to a format
 * built from the bundled model file list. Mouse moves, drags and releases pass the cursor and the
 * map's snap list to shapePainter to find a layer and point; that point is transformed, and d then
 * uses it in place of the mouse event. baseInteraction receives the start, terminate, repaint and
 * paint calls alongside the base.
 */
package com.luciad.lucy.addons.magneticnorth;

import com.luciad.format.magneticnorth.o;
import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.internal.lucy.map.bg;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.b.R;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.ae;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.ILcdLayer;

import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.text.SimpleDateFormat;

import javax.swing.SwingUtilities;

class MagneticNorthInteraction extends com.luciad.format.magneticnorth.gxy.a {

  /**
   * Fallback format: splitting modelFileList on ';' or ',' gives five resource paths, which are
   * handed to o.
   */
  private static final com.luciad.format.magneticnorth.f defaultFormat = new o(TLcyMagneticNorthAddOn.modelFileList.split("[;,]"));

  ILcdGXYView gxyView;
  /**
   * Snapshot of the layers that received the visibility listener, so untrackLayers removes it from
   * exactly those layers even if the view's layers change meanwhile.
   */
  private ILcdLayer[] trackedLayers;
  private MagneticNorthVisibilityListener visibilityListener = new MagneticNorthVisibilityListener(this);
  private APP6ASymbol layerListener = new APP6ASymbol(this);
  private com.luciad.internal.lucy.f.c.a.a shapePainter = new com.luciad.internal.lucy.f.c.a.a();
  /**
   * Last non-middle-button move, drag or release event; paint passes it to shapePainter.
   */
  private MouseEvent lastMouseEvent = null;
  /**
   * Never changed in this class, so every move, drag or release performs the lookup.
   */
  private boolean trackingEnabled = true;

  private com.luciad.lucy.map.ILcyMapComponent lucyMap;
  private com.luciad.lucy.ILcyLucyEnv fLucyEnv;

  private bg baseInteraction;
  /**
   * Reused transformed point; null when the last lookup found nothing or the transformation threw.
   */
  private ILcd3DEditablePoint referenceShape;
  private com.luciad.transformation.a transformation;

  public MagneticNorthInteraction(com.luciad.lucy.map.ILcyMapComponent aMapComponent, com.luciad.lucy.ILcyLucyEnv aEnv) {
    super(defaultFormat);
    baseInteraction = new bg(aMapComponent);

    fLucyEnv = aEnv;
    lucyMap = aMapComponent;
    transformation = new com.luciad.transformation.TLcdGeoReference2GeoReference();
    // aM is called once here with a geodetic reference, while aL is called on each lookup with the
    // hit layer's model reference.
    transformation.aM(new TLcdGeodeticReference(new A()));
    setShortDescription(com.luciad.lucy.util.language.TLcyLang.getString("Turn magnetic north to top on mouse click"));
  }

  /**
   * The layer listener and the visibility listeners are installed, and the format is chosen,
   * before the base starts. gxyView is set only after updateFormat, which takes the view as a
   * parameter instead.
   */
  @Override
  public void startInteraction(ILcdGXYView aGXYView) {
    baseInteraction.startInteraction(aGXYView);

    // listen to changes in the layers of the view
    aGXYView.a(layerListener);

    // track the visibility of all layers
    trackLayers(aGXYView);

    // update the format, based on the visible layers
    updateFormat(aGXYView);

    // remember the current view
    gxyView = aGXYView;

    super.startInteraction(aGXYView);
  }

  /**
   * Requires a prior startInteraction, because the layer listener is removed from the stored
   * gxyView, not from the argument, and that field is used without a check. updateFormat(null)
   * restores the default format.
   */
  @Override
  public void terminateInteraction(ILcdGXYView aGXYView) {
    super.terminateInteraction(aGXYView);
    baseInteraction.terminateInteraction(aGXYView);

    gxyView.b(layerListener);
    gxyView = null;

    untrackLayers();

    updateFormat(null);
  }

  /**
   * Middle-button events are dropped entirely, so neither this class nor the base sees them. The
   * transformed point is updated before the base handles the event.
   */
  @Override
  public void mouseReleased(MouseEvent aMouseEvent){
    if (SwingUtilities.isMiddleMouseButton(aMouseEvent)) return;
    updateFromEvent(aMouseEvent);
    super.mouseReleased(aMouseEvent);
  }

  @Override
  public void mouseDragged(MouseEvent aMouseEvent){
    if (SwingUtilities.isMiddleMouseButton(aMouseEvent)) return;
    updateFromEvent(aMouseEvent);
    super.mouseDragged(aMouseEvent);
  }

  @Override
  public void mouseMoved(MouseEvent aMouseEvent){
    if (SwingUtilities.isMiddleMouseButton(aMouseEvent)) return;
    updateFromEvent(aMouseEvent);
    super.mouseMoved(aMouseEvent);
  }

  /**
   * Only filters out middle-button events; clicks do no lookup.
   */
  @Override
  public void mouseClicked(MouseEvent aMouseEvent){
    if (SwingUtilities.isMiddleMouseButton(aMouseEvent)) return;
    super.mouseClicked(aMouseEvent);
  }

  @Override
  public void mouseEntered(MouseEvent aMouseEvent){
    if (SwingUtilities.isMiddleMouseButton(aMouseEvent)) return;
    super.mouseEntered(aMouseEvent);
  }

  @Override
  public void mouseExited(MouseEvent aMouseEvent){
    if (SwingUtilities.isMiddleMouseButton(aMouseEvent)) return;
    super.mouseExited(aMouseEvent);
  }

  @Override
  public void mousePressed(MouseEvent aMouseEvent){
    if (SwingUtilities.isMiddleMouseButton(aMouseEvent)) return;
    super.mousePressed(aMouseEvent);
  }

  /**
   * shapePainter.a fills foundObject, which is then read as a layer key and a point value; a null
   * point clears referenceShape. The Graphics obtained for the lookup is disposed right after it.
   */
  private void updateFromEvent(MouseEvent aMouseEvent) {
    lastMouseEvent = aMouseEvent;
    if (trackingEnabled) {
      ae foundObject = new ae();
      Graphics g = getGXYView().getGraphics();
      shapePainter.a(g, lucyMap.getSnapList(), getGXYView(),
                                    aMouseEvent.getX(), aMouseEvent.getY(),
                                    0, 0, foundObject);
      g.dispose();
      com.luciad.view.gxy.ILcdGXYLayer layer = (com.luciad.view.gxy.ILcdGXYLayer) foundObject.getKey();
      ILcdPoint referFound = (ILcdPoint) foundObject.getValue();

      if(referFound != null) {
        try {
          transformation.aL(layer.getModel().getModelReference());
          if(referenceShape == null) {
            referenceShape = new R();
          }
          // x writes into the reused referenceShape. If the transformation throws aM, the shape is
          // cleared so that d falls back to super.d.
          transformation.x(referFound, referenceShape);
        }catch (aM e) {
          referenceShape = null;
        }
      } else {
        referenceShape = null;
      }
    }
  }

  /**
   * When a transformed point exists, the value comes from axn().x on that point rather than from
   * the mouse event.
   */
  @Override
  protected double d(MouseEvent aMouseEvent) {
    if(referenceShape != null) {
      return axn().x(referenceShape);
    }
    return super.d(aMouseEvent);
  }

  /**
   * aValue is taken in degrees and converted to radians for the azimuth format; for example, 90
   * becomes about 1.5708 before formatting.
   */
  protected String[] formatLabelValues(double aValue) {
    // Format the declination and describe the current format
    return new String[]{
            fLucyEnv.getDefaultAzimuthFormat().format(Math.toRadians(aValue)),
            formatDescription()
    };
  }

  /**
   * Joins axn().axo() with the date of axn().axi() as zero-padded year-month-day. A new
   * SimpleDateFormat is made per call, so no formatter is shared between threads.
   */
  private String formatDescription() {
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    return axn().axo() + " " + sdf.format(axn().axi().getTime());
  }

  @Override
  public void viewRepaint(ILcdGXYView aGXYView) {
    super.viewRepaint(aGXYView);
    baseInteraction.viewRepaint(aGXYView);
  }

  /**
   * referenceShape is non-null only after updateFromEvent has run, and that method sets
   * lastMouseEvent first, so the event passed here is not null.
   */
  @Override
  public void paint(Graphics aGraphics) {
    super.paint(aGraphics);
    baseInteraction.paint(aGraphics);
    if (referenceShape != null) {
      shapePainter.a(aGraphics, lucyMap.getSnapList(), getGXYView(), lastMouseEvent, 0, 0);
    }
  }

  /**
   * Updates the format based on the visible layers.
   */
  final void updateFormat(ILcdGXYView aView) {
    // c receives the chosen format; with a null view this is always defaultFormat.
    c(findFormat(aView));
  }

  /**
   * Returns the format of the topmost visible magnetic north layer, or the default format if there is none.
   */
  private static com.luciad.format.magneticnorth.f findFormat(ILcdGXYView aView) {
    if (aView != null) {
      // Walks from index hy()-1 down to 0 and returns on the first visible layer whose descriptor
      // is an e. Invisible layers are skipped even when they hold such a descriptor. Example: with
      // three layers, where index 2 is hidden and index 1 is a visible e layer, index 1's format
      // is used.
      for (int i = aView.hy() - 1; i >= 0; i--) {
        ILcdLayer layer = aView.br(i);
        if (layer.isVisible()) {
          ILcdModelDescriptor modelDescriptor = layer.getModel().getModelDescriptor();
          if (modelDescriptor instanceof com.luciad.format.magneticnorth.e) {
            return ((com.luciad.format.magneticnorth.e) modelDescriptor).axn();
          }
        }
      }
    }
    return defaultFormat;
  }

  /**
   * Adds this visibility listener to all layers in the given view.
   */
  private void trackLayers(ILcdGXYView aView) {
    // A null view leaves trackedLayers unchanged.
    if (aView != null) {
      trackedLayers = new ILcdLayer[aView.hy()];
      for (int i = 0; i < aView.hy(); i++) {
        ILcdLayer layer = aView.br(i);
        trackedLayers[i] = layer;
        layer.addPropertyChangeListener(visibilityListener);
      }
    }
  }

  /**
   * Removes this visibility listener from all the layers that were previously tracked by calling {@link #trackLayers(N)}.
   */
  final void untrackLayers() {
    // trackedLayers is set to null afterwards, so a second call does nothing.
    if (trackedLayers != null) {
      for (ILcdLayer layer : trackedLayers) {
        layer.removePropertyChangeListener(visibilityListener);
      }
    }
    trackedLayers = null;
  }
}
