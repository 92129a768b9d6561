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
import com.luciad.view.gxy.TLcdGXYViewCanvas;
import com.luciad.view.gxy.controller.TLcdGXYPanController;

import java.awt.Point;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.beans.Beans;
import java.io.IOException;
import java.io.ObjectInputStream;

/**
 * This class is a ready to use AWT-based map view. During the construction
 * of this component, a default backdrop grid layer is added. This grid layer will
 * display the longitude/latitude grid of the map, and it is initialized with
 * a default <code>ILcdGXYController</code> which allows some interaction
 * possibilities for this component.<br>
 * Please refer to the descriptions of the methods
 * {@link #isBackgroundImageCapable() isBackgroundImageCapable},
 * {@link #getGridLayer getGridLayer setGridLayer(ILcdGXYLayer) setGridLayer()},
 * {@link #isWithGridLayer isWithGridLayer()} and {@link #setWithGridLayer setWithGridLayer(boolean)}
 * for more details about the grid layer of this component.<br>
 * <br>
 *
 * <h3>Default values</h3> See the {@link #TLcdMapCanvas() default constructor} of this
 * <code>TLcdMapCanvas</code> for more details about the default
 * values.<br>
 * <br>
 *
 * <h3>Registering</h3> In contrast to other non map specific view components, it is not allowed to
 * register instances of this <code>TLcdMapCanvas</code> to the
 * <code>ILcdGXYViewRegistry</code>. So the constructors indicating registering
 * (e.g. {@link #TLcdMapCanvas(boolean) TLcdMapCanvas(boolean)}) are not recommended.
 *
 * @see com.luciad.view.gxy.ILcdGXYViewRegistry ILcdGXYViewRegistry
 */
public class TLcdMapCanvas extends TLcdGXYViewCanvas {

  /**
   * The logger is static and setTraceOn reassigns it, so the trace setting is shared by all
   * instances.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdMapCanvas.class.getName());

  /**
   * Shared counter: each init or readObject takes the next number and increments it.
   */
  protected static int fNextNumber = 1;
  protected static double fScaleOrigin = 1.1241343628471208e-05;

  /**
   * The field is transient, so it is null after deserialization; readObject rebuilds it through
   * setWithGridLayer.
   */
  private transient ILcdGXYLayer gridLayer;
  private boolean withGridLayer = false;
  private boolean autoAdjust = true;

  /**
   * Constructs a new <code>TLcdMapCanvas</code> with default settings.
   *
   */
  public TLcdMapCanvas() {
    super();
    init();
  }

  /**
   * Constructs a new <code>TLcdMapCanvas</code> with default settings.
   *
   * @param aRegisterInstance  if <code>true</code>, this instance will be
   * registered in the {@link com.luciad.view.gxy.ILcdGXYViewRegistry
   *                           ILcdGXYViewRegistry}
   */
  public TLcdMapCanvas(boolean aRegisterInstance) {
    super(aRegisterInstance);
    init();
  }

  /**
   * Constructs a new <code>TLcdMapCanvas</code> with default settings.
   * Supports the tree layered feature.
   *
   * @param aTreeLayeredSupport Input for TLcdGXYViewGroup constructor.
   */
  public TLcdMapCanvas(ILcdTreeLayeredSupport aTreeLayeredSupport) {
    super(aTreeLayeredSupport);
    init();
  }

  /**
   * The same defaults are repeated in readObject; keep the two in step when changing either.
   */
  private void init() {
    setName("MapComponent" + fNextNumber);
    setDisplayName("MapComponent" + fNextNumber++);
    setScale(fScaleOrigin);
    TLcdGridReference projection_ref = new TLcdGridReference(new TLcdGeodeticDatum(),
                                                             new TLcdEquidistantCylindrical());
    setXYWorldReference(projection_ref);
    // The controller is set before the grid layer is added, and the resize listener is added last.
    setGXYController(new TLcdGXYPanController(false));
    setWithGridLayer(true);
    // The listener fits the world to the view once the component first gets a real size.
    addComponentListener(new InitialFitListener());
  }

  /**
   * Sets the trace on.
   * @param aTraceOn <code>true</code> for setting the trace on.
   */
  @Override
  public void setTraceOn(boolean aTraceOn) {
    // This replaces the static logger, so it affects every TLcdMapCanvas, not only this one.
    sLogger = TLinFilteredLogger.setTraceOn(sLogger, this, aTraceOn);
  }

  /**
   * This method is used to know if the trace is on.
   *
   * @return <code>true</code> if trace is on.
   */
  @Override
  public boolean isTraceOn() {
    return (sLogger).isTraceEnabled();
  }

  private void readObject(ObjectInputStream in)
      throws IOException, ClassNotFoundException {
    // The transient state and the defaults are restored only after the serialized fields are read.
    in.defaultReadObject();

    // Setup default settings like in constructor.
    setName("MapComponent" + fNextNumber);
    // Deserializing takes a new number, so a restored canvas does not keep its earlier name.
    setDisplayName("MapComponent" + fNextNumber++);
    setScale(fScaleOrigin);
    TLcdGridReference projection_ref = new TLcdGridReference(new TLcdGeodeticDatum(),
                                                             new TLcdEquidistantCylindrical());
    setXYWorldReference(projection_ref);
    setGXYController(new TLcdGXYPanController(false));
    // The flag is forced to false so that setWithGridLayer sees a change and re-adds a grid layer;
    // otherwise an equal value would be a no-op and the transient layer would stay missing.
    boolean old_with_grid = withGridLayer;
    withGridLayer = false;
    setWithGridLayer(old_with_grid);

  }

  /**
   * Inner (non-static) class: it reads the enclosing canvas's size and scale.
   */
  class InitialFitListener extends ComponentAdapter {
    boolean initialFit = false;

    /**
     * Invoked when the component's size changes.
     *
     * @param e Information on the component that changed size
     */
    @Override
    public void componentResized(ComponentEvent e) {
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("componentResized ...");
      }
      // The fit applies only while the scale is still the default, the size is non-zero, and
      // either no fit has happened yet or design time is active (then it repeats on every resize).
      if (fScaleOrigin == getScale() && getSize() != null && getSize().width != 0 && getSize().height != 0
          && (Beans.isDesignTime() || !initialFit)) {
        Point view_origin = new Point(getSize().width / 2, getSize().height / 2);
        if (sLogger.isTraceEnabled()) {
          sLogger.trace("componentResized: view origin [" + view_origin.x + "," + view_origin.y + "]");
        }

        // The scale is derived from the width, e.g. 800 px wide gives 800 / 4.003080191057186e+07
        // ≈ 2.0e-5.
        double scale = getSize().width / 4.003080191057186e+07;

        // The origin is set to the pixel centre before scaling, e.g. (400, 300) for an 800x600
        // canvas.
        setViewOrigin(view_origin);
        setScale(scale);
        initialFit = true;
      }
    }
  }

  /**
   * Always returns <code>false</code> as this view is not background image capable.
   * @return always <code>false</code>
   */
  public boolean isBackgroundImageCapable() {
    return false;
  }

  /**
   * Returns the grid layer of this view.
   * @return the grid layer of this view
   */
  public ILcdGXYLayer getGridLayer() {
    return gridLayer;
  }

  /**
   * Sets the grid layer of this view to the given grid layer. The given layer will
   * be inserted at the position of the previously specified grid layer (or at the
   * back of this view if there was no grid layer specified yet).
   * @param aGridLayer the ILcdGXYLayer to be used as the view's grid layer.
   */
  public void setGridLayer(ILcdGXYLayer aGridLayer) {
    int index = 0;
    if (gridLayer != null && containsLayer(gridLayer)) {
      index = indexOf(gridLayer);
      removeLayer(gridLayer);
    }
    gridLayer = aGridLayer;
    if (gridLayer != null) {
      addGXYLayer(gridLayer, false);
      if (layerCount() > 1) {
        moveLayerAt(index, gridLayer);
      } else {  // Force update or repaint.
        invalidateGXYLayer(gridLayer, true, this, "setGridLayer");
      }
    }
  }

  /**
   * Indicates whether a grid is currently enabled or not.
   * @return Returns <code>true</code> if the grid layer is enabled.
   */
  public boolean isWithGridLayer() {
    return withGridLayer;
  }

  /**
   * Allows to enable a grid on the background of this view. If no grid layer
   * is yet specified for this view (by {@link #setGridLayer(ILcdGXYLayer)}),
   * a default grid layer will be enabled.
   * @param aBoolean <code>true</code> to enable the grid, <code>false</code>
   * to disable it.
   */
  public void setWithGridLayer(boolean aBoolean) {
    if (aBoolean != isWithGridLayer()) {
      if (aBoolean) {
        if (gridLayer == null) {
          gridLayer = new TLcdMapLonLatGridLayer();
        }
        addGXYLayer(gridLayer);
        withGridLayer = true;
      } else {
        if (gridLayer != null) {
          removeLayer(gridLayer);
          withGridLayer = false;
        }
      }
    }
  }

  /**
   * Toggles the auto adjust property of this view. If set to <code>true</code>, this component
   * will automatically adjust the {@link ILcdGridReference} set via this instance's {@link com.luciad.view.gxy.TLcdGXYViewCanvas#setXYWorldReference(ILcdXYWorldReference)}
   * when both this view's {@link #getXYWorldReference() XY world reference}
   * and the new XY world reference are a <code>ILcdGridReference</code>. By default, auto adjust
   * will be enabled.
   *
   * @param aBoolean <code>false</code> to disable auto adjust when assigning a new XYWorldReference.
   *     <code>true</code> to enable it.
   */
  public void setAutoAdjustOnSetXYWorldReference(boolean aBoolean) {
    autoAdjust = aBoolean;
  }

  /**
   * Returns the current value of the auto adjust property.
   * @return <code>true</code> if auto adjust is enabled,
   * <code>false</code> otherwise.
   */
  public boolean isAutoAdjustOnSetXYWorldReference() {
    return autoAdjust;
  }

  /**
   * Assigns the given XYWorldReference to this view. If auto adjust is enabled and both the
   * old and the new reference are grid references, this view is first adjusted to make sure
   * that it shows the same geographic area as before the reference change.
   * @param aXYWorldReference the XYWorldReference to set to this view.
   */
  @Override
  public void setXYWorldReference(ILcdXYWorldReference aXYWorldReference) {
    if (isAutoAdjustOnSetXYWorldReference() &&
        aXYWorldReference instanceof ILcdGridReference &&
        getXYWorldReference() instanceof ILcdGridReference) {
      GridReferenceAdjuster.synchronizeProjection(this, aXYWorldReference, getGXYViewXYWorldTransformation());
    }
    super.setXYWorldReference(aXYWorldReference);
  }

}
