/*
 * Turns a Swing JPanel into a GXY map view by handing almost every call to one CachingViewSupport
 * object that the constructor creates and keeps for the panel's lifetime. Painting, printing, AWT
 * event handling, layers and models, scale, origins, rotation, invalidation and most listener
 * lists all pass through to that core. Property changes fired by the core are fired again from the
 * panel by an inner forwarder, so listeners added through the panel's own property-change methods
 * receive them. The core is still null while the JPanel superclass constructor runs, which is why
 * the background accessors check for null. The panel registers itself with TLcdBeanManager when it
 * is added to a container, or at construction when asked.
 */
package com.luciad.view.gxy;

import com.luciad.beans.TLcdBeanManager;
import com.luciad.gui.ILcdIcon;
import com.luciad.input.ILcdAWTEventListener;
import com.luciad.input.ILcdAWTEventSource;
import com.luciad.internal.samples.common.SampleColors;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelListener;
import com.luciad.model.ILcdModelProducerListener;
import com.luciad.model.TLcdModelProducerEvent;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.ILcdSelectionListener;
import com.luciad.util.ILcdStatusListener;
import com.luciad.util.ILcdStatusSource;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayerTreeNode;
import com.luciad.view.ILcdLayeredListener;
import com.luciad.view.ILcdPaintExceptionHandler;
import com.luciad.view.ILcdTreeLayered;
import com.luciad.view.ILcdTreeLayeredSupport;
import com.luciad.view.ILcdViewInvalidationListener;
import com.luciad.view.ILcdXYWorldReference;
import com.luciad.view.gxy.labeling.ILcdGXYViewLabelPlacer;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;
import java.util.NoSuchElementException;

import javax.swing.JPanel;

/**
 * An instance of this class is able to hold an arbitrary number of {@link com.luciad.view.gxy.ILcdGXYLayer GXY layers}; each layer
 * will paint all its objects inside this view. It is a lightweight component.
 *
 */
public class TLcdGXYViewJPanelLightWeight extends JPanel
    implements ILcdAWTEventSource,
               ILcdModelProducerListener,
               ILcdStatusSource,
               ILcdTreeLayered,
               ILcdGXYView,
               ILcdRotationCapableGXYView
{
  /**
   * One logger is shared by every instance; isTraceOn reads its trace level directly.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdGXYViewJPanelLightWeight.class.getName());

  /**
   * Class-wide counter that gives each new view a numbered name; it is read twice and incremented
   * once per construction, so the first view is named with suffix 1 and the next with suffix 2.
   */
  private static int fNextNumber = 1;

  /**
   * Holds all view state and behaviour; it is assigned only after super(null) returns, so
   * overridden methods that the superclass constructor calls can see it as null.
   */
  private CachingViewSupport gxyViewCore;

  /**
   * Caching mode that disables caching.
   */
  public static final int DISABLE_CACHING = 0;

  /**
   * Caching mode optimized for real-time applications.
   */
  public static final int OPTIMIZE_CACHING_FOR_REALTIME = 1;

  /**
   * Caching mode optimized for applications that perform heavy selection.
   */
  public static final int OPTIMIZE_CACHING_FOR_SELECTION = 2;

  /**
   * Lets all {@link com.luciad.view.gxy.TLcdGXYViewJPanelLightWeight} instances log extra trace information.
   * @param aClassTraceOn a flag to determine whether the {@link ILcdLogger} responsible for extra logging is set to {@link ILcdLogger#isTraceEnabled() Trace Enabled}.
   */
  public static void setClassTraceOn(boolean aClassTraceOn) {
    // Goes through the core's static setter, so the flag covers every instance rather than only
    // one view.
    CachingViewSupport.setClassTraceOn(aClassTraceOn);
  }

  /**
   * Sets the "traceOn" property of this view. Lets this {@link com.luciad.view.gxy.TLcdGXYViewJPanelLightWeight GXY view} log more
   * trace information.
   * @param aTraceOn a flag to turn trace logging on or off.
   */
  public void setTraceOn(boolean aTraceOn) {
    // Stores the flag in this view's core; isTraceOn below does not read it back and reports the
    // shared logger's level instead.
    gxyViewCore.setTraceOn(aTraceOn);
  }

  /**
   * Retrieves the "trace on" property of this view.
   * @return true if trace logging is enabled for this class; false otherwise.
   */
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }


  /**
   * Constructor for the <code>TLcdGXYViewJPanelLightWeight</code> class.
   */
  public TLcdGXYViewJPanelLightWeight() {
    // Passes a null support, so the constructor takes the branch that builds the core from the
    // panel alone.
    this((ILcdTreeLayeredSupport) null);
  }

  /**
   * Processes AWT events that occur within the GXYView.
   * @param e the AWT event to process.
   * @see JPanel
   */
  protected void processEvent(AWTEvent e) {
    // The core handles the event before the standard Swing dispatch to the component's registered
    // listeners runs.
    gxyViewCore.processEvent(e);
    super.processEvent(e);
  }

  /**
   * Creates a new <code>TLcdGXYViewJPanelLightWeight</code> instance.
   * @param aRegisterInstance - If set to <code>true</code> then this view will be automatically registered in the
   *                          <code>TLcdBeanManager</code> using the <code>registerInstance()</code> method.
   */
  public TLcdGXYViewJPanelLightWeight(boolean aRegisterInstance) {
    this();
    // Registration happens only after the delegated constructor has fully built and initialized
    // the core.
    if (aRegisterInstance) {
      registerInstance();
    }
  }

  /**
   * Creates a new <code>TLcdGXYViewJPanelLightWeight</code> instance which will share a parent
   * {@link ILcdTreeLayered tree layered support}.
   * @param aTreeLayeredSupport - the {@link ILcdTreeLayered tree layered support content} which contains this Gxy view
   *                            models and layers.
   */
  public TLcdGXYViewJPanelLightWeight(ILcdTreeLayeredSupport aTreeLayeredSupport) {
    // With a null LayoutManager the panel gets no layout manager, so any child components keep the
    // bounds they are given.
    super(null);
    if (aTreeLayeredSupport != null) {
      // The panel is passed twice, once for each of the core's first two parameters, and the
      // supplied layer tree support is shared with the core.
      gxyViewCore = new CachingViewSupport(this, this, aTreeLayeredSupport);
    } else {
      gxyViewCore = new CachingViewSupport(this, this);
    }
    // Example: with the counter at 1, both name and display name become
    // "TLcdGXYViewJPanelLightWeight1", and the post-increment on the next line leaves the counter
    // at 2.
    setName("TLcdGXYViewJPanelLightWeight" + fNextNumber);
    setDisplayName("TLcdGXYViewJPanelLightWeight" + fNextNumber++);
    // Gives layout managers a 450 by 450 pixel size to use when the parent does not impose one.
    setPreferredSize(new Dimension(450, 450));

    // Calls super.getBackground() directly because the core now exists, so the overridden
    // getBackground would ask the core instead of Swing; the sample default is used only when
    // Swing reports no color.
    Color background = super.getBackground() != null ? super.getBackground() : SampleColors.getDefaultBackgroundColor();
    // The override stores the color both in Swing and in the core, now that the core is non-null.
    setBackground(background);

    // Initialization runs once the core already has its name, display name and background.
    gxyViewCore.initialize();
    // From here on, every property change fired by the core is fired again from the panel to its
    // own listeners.
    gxyViewCore.addPropertyChangeListener(new PropertyChangeForwarder());
  }

  public int getCachingMode() {
    // Expected values are the constants above: 0 disables caching, 1 suits real-time use and 2
    // suits heavy selection.
    return gxyViewCore.getCachingMode();
  }

  public void setCachingMode(int aCachingMode) {
    gxyViewCore.setCachingMode(aCachingMode);
  }

  public void pan(int aDeltaX, int aDeltaY, boolean aRepaint) {
    // Shifts the view by the given pixel deltas; the core decides whether to repaint based on
    // aRepaint.
    gxyViewCore.pan(aDeltaX, aDeltaY, aRepaint);
  }

  public void invokeLater(Runnable aRunnable) {
    gxyViewCore.invokeLater(aRunnable);
  }

  protected void paintComponent(Graphics aGraphics) {
    // Does not call super.paintComponent, so Swing's default background fill is skipped and the
    // core's paint is responsible for the whole area.
    paintGXYView(aGraphics);
  }

  public void paintGXYView(Graphics aGraphics) {
    gxyViewCore.paint(aGraphics);
  }

  protected void printComponent(Graphics aGraphics) {
    // Printing uses the core's print path instead of the paint path used for screen display.
    gxyViewCore.print(aGraphics);
  }


  /**
   * Registers this <code>ILcdGXYView</code> instance in the <code>TLcdBeanManager</code>.
   */
  protected void registerInstance() {
    TLcdBeanManager.register(this);
  }

  /**
   * Set a displayName for this view.
   *
   * @param newDisplayName new display name.
   */
  public void setDisplayName(String newDisplayName) {
    // The name is kept in the core, not in the Swing component name set with setName.
    gxyViewCore.setDisplayName(newDisplayName);
  }

  /**
   * Gets the display name associated with this view.
   *
   * @return the display name.
   */
  public String getDisplayName() {
    return gxyViewCore.getDisplayName();
  }

  public void addNotify() {
    // Lets Swing create its native peer resources first, as any addNotify override must.
    super.addNotify();
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("addNotify[" + getDisplayName() + "]: ");
    }
    // The check keeps a view that was already registered through registerInstance or an earlier
    // addNotify from being registered a second time.
    if (!TLcdBeanManager.isRegistered(this)) {
      TLcdBeanManager.register(this);
    }
  }

  public void addModel(ILcdModel aModel) {
    // Adding a model goes through the core, which owns the layer list that layerCount and layers
    // report.
    gxyViewCore.addModel(aModel);
  }

  public void removeModel(ILcdModel aModel) {
    gxyViewCore.removeModel(aModel);
  }


  public void addLayeredListener(ILcdLayeredListener aLayeredListener) {
    gxyViewCore.addLayeredListener(aLayeredListener);
  }

  public void removeLayeredListener(ILcdLayeredListener aLayeredListener) {
    gxyViewCore.removeLayeredListener(aLayeredListener);
  }

  public int layerCount() {
    return gxyViewCore.layerCount();
  }

  public Enumeration layers() {
    return gxyViewCore.layers();
  }

  public Enumeration layersBackwards() {
    return gxyViewCore.layersBackwards();
  }

  /**
   * The core throws ArrayIndexOutOfBoundsException when the index falls outside the current layer
   * count.
   */
  public ILcdLayer getLayer(int aIndex) throws ArrayIndexOutOfBoundsException {
    return gxyViewCore.getLayer(aIndex);
  }

  /**
   * The core throws NoSuchElementException when no layer in the view holds the given model.
   */
  public ILcdLayer layerOf(ILcdModel aModel) throws NoSuchElementException {
    return gxyViewCore.layerOf(aModel);
  }

  public int indexOf(ILcdLayer aLayer) throws NoSuchElementException {
    return gxyViewCore.indexOf(aLayer);
  }

  /**
   * Fails with NoSuchElementException for a layer not in the view, or
   * ArrayIndexOutOfBoundsException for an index out of range.
   */
  public void moveLayerAt(int aIndex, ILcdLayer aLayer) throws NoSuchElementException, ArrayIndexOutOfBoundsException {
    gxyViewCore.moveLayerAt(aIndex, aLayer);
  }

  public void removeLayer(ILcdLayer aLayer) {
    gxyViewCore.removeLayer(aLayer);
  }

  public void removeAllLayers() {
    gxyViewCore.removeAllLayers();
  }

  public boolean containsLayer(ILcdLayer aLayer) {
    return gxyViewCore.containsLayer(aLayer);
  }

  public void putCornerIcon(ILcdIcon aCornerIcon, int aPosition) {
    gxyViewCore.putCornerIcon(aCornerIcon, aPosition);
  }

  public ILcdIcon getCornerIcon(int aPosition) {
    return gxyViewCore.getCornerIcon(aPosition);
  }

  public boolean addGXYLayer(ILcdGXYLayer aLayer) {
    // Returns the core's boolean result, which tells the caller whether the layer was accepted.
    return gxyViewCore.addGXYLayer(aLayer);
  }

  public boolean addGXYLayer(ILcdGXYLayer aLayer, boolean aRepaint) {
    return gxyViewCore.addGXYLayer(aLayer, aRepaint);
  }

  /**
   * Returns the number of layers at the bottom of this <code>ILcdGXYView</code> that are cached separately.
   *
   * @return the number of layers at the bottom of this <code>ILcdGXYView</code> that are cached separately.
   * @see #setNumberOfCachedBackgroundLayers(int aNumberOfCachedBackgroundLayers)
   */
  public int getNumberOfCachedBackgroundLayers() {
    // The count covers only layers at the bottom of the view, which the core caches apart from the
    // rest.
    return gxyViewCore.getNumberOfCachedBackgroundLayers();
  }

  /**
   * Sets the number of layers at the bottom of this <code>ILcdGXYView</code> that are cached separately.
   *
   * @param aNumberOfCachedBackgroundLayers the number of layers at the bottom of this <code>ILcdGXYView</code> that are cached separately.
   * @see #getNumberOfCachedBackgroundLayers()
   */
  public void setNumberOfCachedBackgroundLayers(int aNumberOfCachedBackgroundLayers) {
    gxyViewCore.setNumberOfCachedBackgroundLayers(aNumberOfCachedBackgroundLayers);
  }

  public boolean hasValidImage() {
    return gxyViewCore.hasValidImage();
  }

  public Image getImage() {
    return gxyViewCore.getImage();
  }

  public void setBackground(Color aColor) {
    // The Swing value is always updated, including during superclass construction when the core
    // does not exist yet.
    super.setBackground(aColor);
    // The JPanel constructor may call setBackground before the core exists; without this check
    // that call would throw a NullPointerException.
    if (gxyViewCore != null) // may be called before the view core is created
    {
      gxyViewCore.setBackground(aColor);
    }
  }

  public Color getBackground() {
    // Before the core is assigned, the Swing value is the only one available; afterwards the
    // core's value wins.
    if (gxyViewCore == null) {
      return super.getBackground();
    }
    return gxyViewCore.getBackground();
  }

  public void setScale(double aScale) {
    gxyViewCore.setScale(aScale);
  }

  public void setScale(double aScale, boolean aRepaint) {
    // aRepaint decides whether the view is redrawn right away; the three- and four-argument forms
    // also pass an adjusting flag, and the last one sets separate X and Y scales.
    gxyViewCore.setScale(aScale, aRepaint);
  }

  public void setScale(double aScale, boolean aRepaint, boolean aAdjusting) {
    gxyViewCore.setScale(aScale, aRepaint, aAdjusting);
  }

  public void setScale(double aScaleX, double aScaleY, boolean aRepaint, boolean aAdjusting) {
    gxyViewCore.setScale(aScaleX, aScaleY, aRepaint, aAdjusting);
  }

  public double getScale() {
    return gxyViewCore.getScale();
  }

  public void setMinScale(double aMinScale) {
    gxyViewCore.setMinScale(aMinScale);
  }

  public double getMinScale() {
    return gxyViewCore.getMinScale();
  }

  public void setMaxScale(double aMaxScale) {
    gxyViewCore.setMaxScale(aMaxScale);
  }

  public double getMaxScale() {
    return gxyViewCore.getMaxScale();
  }

  public void setWorldOrigin(ILcdPoint aWorldOrigin) {
    // The overloads differ only in the repaint and adjusting flags they pass to the core.
    gxyViewCore.setWorldOrigin(aWorldOrigin);
  }

  public void setWorldOrigin(ILcdPoint aWorldOrigin, boolean aRepaint) {
    gxyViewCore.setWorldOrigin(aWorldOrigin, aRepaint);
  }

  public void setWorldOrigin(ILcdPoint aWorldOrigin, boolean aRepaint, boolean aAdjusting) {
    gxyViewCore.setWorldOrigin(aWorldOrigin, aRepaint, aAdjusting);
  }

  public ILcdPoint getWorldOrigin() {
    return gxyViewCore.getWorldOrigin();
  }

  public void setViewOrigin(Point aViewOrigin) {
    gxyViewCore.setViewOrigin(aViewOrigin);
  }

  public void setViewOrigin(Point aViewOrigin, boolean aRepaint) {
    gxyViewCore.setViewOrigin(aViewOrigin, aRepaint);
  }

  public void setViewOrigin(Point aViewOrigin, boolean aRepaint, boolean aAdjusting) {
    gxyViewCore.setViewOrigin(aViewOrigin, aRepaint, aAdjusting);
  }

  public Point getViewOrigin() {
    return gxyViewCore.getViewOrigin();
  }

  public double getRotation() {
    return gxyViewCore.getRotation();
  }

  public void setRotation(double aRotation, boolean aRepaint, boolean aAdjusting) {
    // Rotation follows the same overload pattern as scale and origins: the full form takes both
    // the repaint and the adjusting flags, and the shorter forms pass fewer of them.
    gxyViewCore.setRotation(aRotation, aRepaint, aAdjusting);
  }

  public void setRotation(double aRotation) {
    gxyViewCore.setRotation(aRotation);
  }

  public void setRotation(double aRotation, boolean aAdjusting) {
    gxyViewCore.setRotation(aRotation, aAdjusting);
  }

  public ILcdGXYViewXYWorldTransformation getGXYViewXYWorldTransformation() {
    return gxyViewCore.getGXYViewXYWorldTransformation();
  }

  /**
   * The controller is stored in the core, which receives AWT events first in processEvent.
   */
  public void setGXYController(ILcdGXYController aGXYViewController) {
    gxyViewCore.setGXYController(aGXYViewController);
  }

  public ILcdGXYController getGXYController() {
    return gxyViewCore.getGXYController();
  }

  public ILcdGXYPen getDefaultPen() {
    return gxyViewCore.getDefaultPen();
  }

  public void setDefaultPen(ILcdGXYPen aDefaultPen) {
    gxyViewCore.setDefaultPen(aDefaultPen);
  }

  public void setPaintingMode(int aPaintingMode) {
    gxyViewCore.setPaintingMode(aPaintingMode);
  }

  public int getPaintingMode() {
    return gxyViewCore.getPaintingMode();
  }

  public void invalidate(boolean aRepaint, Object aSource, String aMessage) {
    // Passes a null clip to the core's region invalidation rather than a rectangle.
    gxyViewCore.invalidateRegion(null, aRepaint, aSource, aMessage);
  }

  public void invalidateAndWait(boolean aRepaint, Object aSource, String aMessage) {
    // Same null-clip call as invalidate, but uses the core's variant that waits.
    gxyViewCore.invalidateRegionAndWait(null, aRepaint, aSource, aMessage);
  }

  public void invalidateRegion(Rectangle aClip, boolean aRepaint, Object aSource, String aMessage) {
    gxyViewCore.invalidateRegion(aClip, aRepaint, aSource, aMessage);
  }

  public void invalidateRegionAndWait(Rectangle aClip, boolean aRepaint, Object aSource, String aMessage) {
    gxyViewCore.invalidateRegionAndWait(aClip, aRepaint, aSource, aMessage);
  }

  public void invalidateGXYLayer(ILcdGXYLayer aGXYLayer, boolean aRepaint, Object aSource, String aMessage) {
    // Invalidates a single layer, so the core can limit its work to that layer.
    gxyViewCore.invalidateGXYLayer(aGXYLayer, aRepaint, aSource, aMessage);
  }

  public void invalidateGXYLayerAndWait(ILcdGXYLayer aGXYLayer, boolean aRepaint, Object aSource, String aMessage) {
    gxyViewCore.invalidateGXYLayerAndWait(aGXYLayer, aRepaint, aSource, aMessage);
  }

  public void invalidateSelection(boolean aRepaint, Object aSource, String aMessage) {
    // Whole-view selection invalidation is the core's region-selection call with a null clip.
    gxyViewCore.invalidateRegionSelection(null, aRepaint, aSource, aMessage);
  }

  public void invalidateSelectionAndWait(boolean aRepaint, Object aSource, String aMessage) {
    gxyViewCore.invalidateRegionSelectionAndWait(null, aRepaint, aSource, aMessage);
  }

  public void invalidateRegionSelection(Rectangle aClip, boolean aRepaint, Object aSource, String aMessage) {
    gxyViewCore.invalidateRegionSelection(aClip, aRepaint, aSource, aMessage);
  }

  public void invalidateRegionSelectionAndWait(Rectangle aClip, boolean aRepaint, Object aSource, String aMessage) {
    gxyViewCore.invalidateRegionSelectionAndWait(aClip, aRepaint, aSource, aMessage);
  }

  public void setAutoUpdate(boolean aAutoUpdate) {
    gxyViewCore.setAutoUpdate(aAutoUpdate);
  }

  public boolean isAutoUpdate() {
    return gxyViewCore.isAutoUpdate();
  }

  public void setDrawOffScreenImageOnPaint(boolean aDrawOffScreenImageOnPaint) {
    gxyViewCore.setDrawOffScreenImageOnPaint(aDrawOffScreenImageOnPaint);
  }

  public boolean isDrawOffScreenImageOnPaint() {
    return gxyViewCore.isDrawOffScreenImageOnPaint();
  }

  public void setUpdateLabelsOnSelectionChanged(boolean aUpdateLabelsOnSelectionChanged) {
    gxyViewCore.setUpdateLabelsOnSelectionChanged(aUpdateLabelsOnSelectionChanged);
  }

  public boolean isUpdateLabelsOnSelectionChanged() {
    return gxyViewCore.isUpdateLabelsOnSelectionChanged();
  }

  public void addPropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    // Goes to JPanel's own listener list, which is the list the PropertyChangeForwarder's
    // firePropertyChange calls notify, so listeners added here receive the core's property
    // changes.
    super.addPropertyChangeListener(aPropertyChangeListener);
  }

  public void removePropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    super.removePropertyChangeListener(aPropertyChangeListener);
  }

  public void setGXYViewLabelPainter(ILcdGXYViewLabelPainter aGXYViewLabelPainter) {
    gxyViewCore.setGXYViewLabelPainter(aGXYViewLabelPainter);
  }

  public ILcdGXYViewLabelPainter getGXYViewLabelPainter() {
    return gxyViewCore.getGXYViewLabelPainter();
  }

  public ILcdGXYViewLabelPlacer getGXYViewLabelPlacer() {
    return gxyViewCore.getGXYViewLabelPlacer();
  }

  public void setGXYViewLabelPlacer(ILcdGXYViewLabelPlacer aGXYViewLabelPlacer) {
    gxyViewCore.setGXYViewLabelPlacer(aGXYViewLabelPlacer);
  }

  public void setGXYLayerFactory(ILcdGXYLayerFactory newGXYLayerFactory) {
    gxyViewCore.setGXYLayerFactory(newGXYLayerFactory);
  }

  public ILcdGXYLayerFactory getGXYLayerFactory() {
    return gxyViewCore.getGXYLayerFactory();
  }

  public void addStatusListener(ILcdStatusListener aStatusListener) {
    // Status listeners are kept by the core, unlike property-change listeners, which are kept by
    // the panel.
    gxyViewCore.addStatusListener(aStatusListener);
  }

  public void removeStatusListener(ILcdStatusListener aStatusListener) {
    gxyViewCore.removeStatusListener(aStatusListener);
  }


  public void modelProduced(TLcdModelProducerEvent aModelProducerEvent) {
    // Model producer events reach the core through this method, which the panel has as an
    // ILcdModelProducerListener.
    gxyViewCore.modelProduced(aModelProducerEvent);
  }

  public void addModelListener(ILcdModelListener aModelListener) {
    gxyViewCore.addModelListener(aModelListener);
  }

  public void removeModelListener(ILcdModelListener aModelListener) {
    gxyViewCore.removeModelListener(aModelListener);
  }

  public void addLayerSelectionListener(ILcdSelectionListener aSelectionListener) {
    // Selection listeners are registered with the core, which tracks the layers whose selections
    // change.
    gxyViewCore.addLayerSelectionListener(aSelectionListener);
  }

  public void removeLayerSelectionListener(ILcdSelectionListener aSelectionListener) {
    gxyViewCore.removeLayerSelectionListener(aSelectionListener);
  }

  public void setWaitCursorOn(boolean aWaitCursorOn) {
    gxyViewCore.setWaitCursorOn(aWaitCursorOn);
  }

  public boolean isWaitCursorOn() {
    return gxyViewCore.isWaitCursorOn();
  }

  public boolean isPaintInBackground() {
    return gxyViewCore.isPaintInBackground();
  }

  public boolean isAsynchronousAllowed() {
    return gxyViewCore.isAsynchronousAllowed();
  }

  /**
   * Sets whether layers may be painted asynchronously in this view; a view used for printing
   * turns it off so that everything is painted at once.
   */
  public void setAsynchronousAllowed(boolean aAsynchronousAllowed) {
    // The flag is stored only in the core.
    gxyViewCore.setAsynchronousAllowed(aAsynchronousAllowed);
  }

  public void setPaintInBackground(boolean aUpdateInBackground) {
    // The parameter name differs from the property name, but the value is passed straight to the
    // core's paint-in-background setting.
    gxyViewCore.setPaintInBackground(aUpdateInBackground);
  }

  public ILcdPaintExceptionHandler getPaintExceptionHandler() {
    return gxyViewCore.getPaintExceptionHandler();
  }

  public void setPaintExceptionHandler(ILcdPaintExceptionHandler aPaintExceptionHandler) {
    gxyViewCore.setPaintExceptionHandler(aPaintExceptionHandler);
  }

  public ILcdXYWorldReference getXYWorldReference() {
    // The world reference set here, together with scale, origins and rotation, shapes the
    // transformation returned by getGXYViewXYWorldTransformation.
    return gxyViewCore.getXYWorldReference();
  }

  public void setXYWorldReference(ILcdXYWorldReference aXYWorldReference) {
    gxyViewCore.setXYWorldReference(aXYWorldReference);
  }

  public void setXYWorldReference(ILcdXYWorldReference aXYWorldReference, boolean aRepaint, boolean aAdjusting) {
    gxyViewCore.setXYWorldReference(aXYWorldReference, aRepaint, aAdjusting);
  }

  public void setXYWorldReference(ILcdXYWorldReference aXYWorldReference, boolean aRepaint) {
    gxyViewCore.setXYWorldReference(aXYWorldReference, aRepaint);
  }

  public ILcdLayerTreeNode getRootNode() {
    // The root node comes from the core's layer tree, which may be shared with other views when a
    // tree support was passed to the constructor.
    return gxyViewCore.getRootNode();
  }

  /**
   * Non-static, so firePropertyChange is the enclosing panel's method; Swing drops an event whose
   * old and new values are equal and non-null, so some core events may not reach panel listeners.
   */
  private class PropertyChangeForwarder implements PropertyChangeListener {
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
      firePropertyChange(evt.getPropertyName(), evt.getOldValue(), evt.getNewValue());
    }
  }

  public void addViewInvalidationListener(ILcdViewInvalidationListener aInvalidationListener) {
    // Invalidation listeners are kept by the core, which performs every invalidation requested
    // through this panel.
    gxyViewCore.addViewInvalidationListener(aInvalidationListener);
  }

  public void removeViewInvalidationListener(ILcdViewInvalidationListener aInvalidationListener) {
    gxyViewCore.removeViewInvalidationListener(aInvalidationListener);
  }

  public void addAWTEventListener(ILcdAWTEventListener aAWTEventListener) {
    // These listeners are held by the core, which sees each event in processEvent before Swing
    // dispatch.
    gxyViewCore.addAWTEventListener(aAWTEventListener);
  }

  public void removeAWTEventListener(ILcdAWTEventListener aAWTEventListener) {
    gxyViewCore.removeAWTEventListener(aAWTEventListener);
  }
}
