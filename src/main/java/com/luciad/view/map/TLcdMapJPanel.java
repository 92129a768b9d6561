package com.luciad.view.map;

import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.projection.TLcdEquidistantCylindrical;
import com.luciad.reference.ILcdGridReference;
import com.luciad.reference.TLcdGridReference;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdTreeLayeredSupport;
import com.luciad.view.ILcdXYWorldReference;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.TLcdGXYViewJPanel;
import com.luciad.view.gxy.controller.TLcdGXYPanController;

import java.awt.Point;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.beans.Beans;

/**
 * <code>TLcdMapJPanel</code> is a view for a map that is derived from
 * <code>TLcdGXYViewJPanel</code>.
 * <p/>
 * It provides easy access to interesting map properties through
 * getters and setters.
 * <p/>
 * An optional longitude/latitude grid (<code>TLcdMapLonLatGridLayer</code>) is added by default. It can be
 * removed by calling <code>setWithGridLayer(false)</code>.
 *
 * @see TLcdGXYViewJPanel
 * @see TLcdMapLonLatGridLayer
 */
public class TLcdMapJPanel extends TLcdGXYViewJPanel {

  /**
   * The logger is static, so replacing it in setTraceOn affects every TLcdMapJPanel, not only the
   * one it is called on.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdMapJPanel.class.getName());
  /**
   * This counter is shared by all instances. Each constructor run uses one number, so panels are
   * named MapComponent1, MapComponent2, and so on.
   */
  protected static int fNextNumber = 1;
  /**
   * This is the initial scale. ViewportInitListener compares it with == against getScale(). Any
   * scale change made before the first resize after showing turns off the automatic fit.
   */
  protected static double fScaleOrigin = 1.1241343628471208E-5;
  private ILcdGXYLayer gridLayer;
  private boolean withGridLayer = false;
  private boolean autoAdjustOnSetXYWorldReference = true;

  /**
   * Creates a TLcdMapJPanel and registers the instance.
   *
   * @see TLcdGXYViewJPanel
   */
  public TLcdMapJPanel() {
    // Delegates with registration enabled.
    this(true);
  }

  /**
   * Creates a TLcdMapJPanel and registers the instance depending on the <code>aRegisterInstance</code>
   * parameter.
   *
   * @param aRegisterInstance <code>true</code> if the instance should be registered.
   *
   * @see TLcdGXYViewJPanel
   */
  public TLcdMapJPanel(boolean aRegisterInstance) {
    // Passes a null tree layered support to the super constructor. Registration happens only after
    // all of this panel's own setup has finished.
    this(null);
    if (aRegisterInstance) {
      registerInstance();
    }
  }

  /**
   * Creates a TLcdMapJPanel for the given tree layered support, without registering the instance.
   *
   * @param aTreeLayeredSupport the tree layered support.
   */
  public TLcdMapJPanel(ILcdTreeLayeredSupport aTreeLayeredSupport) {
    super(aTreeLayeredSupport);
    // The name and the display name get the same number, because the increment only happens in the
    // next line.
    setName("MapComponent" + fNextNumber);
    setDisplayName("MapComponent" + fNextNumber++);
    // Must stay exactly fScaleOrigin for the viewport listener to apply its first fit.
    setScale(fScaleOrigin);
    TLcdGridReference projection_ref = new TLcdGridReference(new TLcdGeodeticDatum(), new TLcdEquidistantCylindrical());
    // Goes through the overridden setXYWorldReference below, so projection synchronization runs if
    // the reference already in place is also a grid reference.
    setXYWorldReference(projection_ref);
    setGXYController(new TLcdGXYPanController(false));
    // withGridLayer starts false, so this call really adds the default TLcdMapLonLatGridLayer.
    setWithGridLayer(true);
    addComponentListener(new ViewportInitListener());
  }

  @Override
  public void setTraceOn(boolean aTraceOn) {
    // The assignment goes to the static field, so trace state is class-wide.
    sLogger = TLinFilteredLogger.setTraceOn(sLogger, this, aTraceOn);
  }

  @Override
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * Fits the map to the panel width once, on the first resize after the panel is shown. At design
   * time it refits on every resize for as long as the scale is still the initial one.
   */
  class ViewportInitListener extends ComponentAdapter {

    boolean initialized = false;
    boolean shown = false;

    @Override
    public void componentShown(ComponentEvent e) {
      if (sLogger.isTraceEnabled()) {
        sLogger.debug("componentShown ...");
      }
      // Only records visibility. The fit itself waits for componentResized, when the size is
      // known.
      shown = true;
    }

    @Override
    public void componentResized(ComponentEvent e) {
      if (sLogger.isTraceEnabled()) {
        sLogger.debug("componentResized: showed: "+shown);
      }
      // Refits only when the panel is shown and the scale is still the untouched initial value.
      // Outside design time it also refits only once.
      if (shown && fScaleOrigin == getScale() && (Beans.isDesignTime() || !initialized)) {
        // The view origin is put at the panel centre, using integer division; for example, 801x600
        // gives (400,300).
        Point view_origin = new Point(getSize().width / 2, getSize().height / 2);
        if (sLogger.isTraceEnabled()) {
          sLogger.debug("componentResized: view origin [" + view_origin.x + "," + view_origin.y + "]");
        }
        // Scale is proportional to the panel width; for example, 800 pixels gives 800 /
        // 4.003080191057186E07, about 1.998E-5.
        double scale = getSize().width / 4.003080191057186E07;
        setViewOrigin(view_origin);
        setScale(scale);
        // From now on resizes leave the view alone, except at design time.
        initialized = true;
      }
    }

  }

  public boolean isBackgroundImageCapable() {
    return false;
  }

  /**
   * Gets the longitude/latitude grid layer, if such a layer is present.
   *
   * @return the grid layer
   */
  public ILcdGXYLayer getGridLayer() {
    return gridLayer;
  }

  /**
   * Sets the longitude/latitude grid layer.
   *
   * @param aGridLayer the longitude/latitude grid layer
   */
  public void setGridLayer(ILcdGXYLayer aGridLayer) {
    // If there was no previous grid layer in the view, the fallback position is the current last
    // index; this is -1 for a view of one layer or none.
    int index = layerCount() > 1 ? layerCount() - 1 : -1;
    // The old position is reused only while the old grid layer is still in the view.
    if (gridLayer != null && containsLayer(gridLayer)) {
      index = indexOf(gridLayer);
      removeLayer(gridLayer);
    }
    gridLayer = aGridLayer;
    if (gridLayer != null) {
      addGXYLayer(gridLayer, false);
      // An index of -1 skips the move. The layer stays where addGXYLayer put it and is only
      // invalidated.
      if (index >= 0) {
        moveLayerAt(index, gridLayer);
      } else {
        invalidateGXYLayer(gridLayer, isAutoUpdate(), this, "setGridLayer");
      }
    }
  }

  /**
   * Check whether this view has a longitude/latitude graticule.
   *
   * @return true is this view has a grid layer.
   */
  public boolean isWithGridLayer() {
    return withGridLayer;
  }

  /**
   * Add or remove a longitude/latitude graticule.
   *
   * @param aBoolean true to add, false to remove the graticule.
   */
  public void setWithGridLayer(boolean aBoolean) {
    // Does nothing when the state already matches, so repeated calls never add the layer twice.
    if (aBoolean != isWithGridLayer()) {
      if (aBoolean) {
        // Reuses an existing layer, including one given through setGridLayer, and only creates the
        // default grid layer if there is none.
        if (gridLayer == null) {
          gridLayer = new TLcdMapLonLatGridLayer();
        }
        addGXYLayer(gridLayer);
        withGridLayer = true;
      } else if (gridLayer != null) {
        removeLayer(gridLayer);
        withGridLayer = false;
      }
    }
  }

  /**
   * Set whether the grid reference should automatically synchronize the projection
   * in case the XY world reference is a grid reference.
   *
   * @param aBoolean true if the grid reference should automatically synchronize the projection
   *                 in case the XY world reference is a grid reference.
   */
  public void setAutoAdjustOnSetXYWorldReference(boolean aBoolean) {
    autoAdjustOnSetXYWorldReference = aBoolean;
  }

  /**
   * @return true if the grid reference should automatically synchronize the projection
   * in case the XY world reference is a grid reference.
   */
  public boolean isAutoAdjustOnSetXYWorldReference() {
    return autoAdjustOnSetXYWorldReference;
  }

  /**
   * <p>Sets the XY world reference of this View.</p>
   * <p/>
   * <p>If the given XY world reference is a grid reference, the projection will be
   * synchronized through GridReferenceAdjuster.synchronizeProjection method. This method
   * will tries to keep the projection synchronized with the 2D coordinates.</p>
   *
   * @param aXYWorldReference the new XY world reference.
   *
   * @see GridReferenceAdjuster#synchronizeProjection(ILcdGXYView, ILcdXYWorldReference, ILcdGXYViewXYWorldTransformation)
   */
  @Override
  public void setXYWorldReference(ILcdXYWorldReference aXYWorldReference) {
    // Synchronization needs grid references on both sides. It runs before the super call so that
    // it sees the old reference and the old transformation.
    if (isAutoAdjustOnSetXYWorldReference()
        && aXYWorldReference instanceof ILcdGridReference
        && getXYWorldReference() instanceof ILcdGridReference) {
      GridReferenceAdjuster.synchronizeProjection(this, aXYWorldReference, getGXYViewXYWorldTransformation());
    }
    super.setXYWorldReference(aXYWorldReference);
  }
}
