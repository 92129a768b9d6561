package com.luciad.view.graphics;

import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.beanedit.BeanManager;
import com.luciad.event.ViewAccess;
import com.luciad.event.ViewEventListener;
import com.luciad.gui.ILcdIcon;
import com.luciad.internal.samples.common.SampleDefaults;
import com.luciad.model.ILcdModelListener;
import com.luciad.model.ILcdModel;
import com.luciad.model.ModelProducedEvent;
import com.luciad.model.ModelProducerListener;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.PropertyChangeNotifier;
import com.luciad.util.SelectionListener;
import com.luciad.util.StatusListener;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.LayerGroup;
import com.luciad.view.ILcdLayeredListener;
import com.luciad.view.PaintExceptionHandler;
import com.luciad.view.ViewContainer;
import com.luciad.view.ViewListener;
import com.luciad.view.ViewOptions;
import com.luciad.view.ILcdXYWorldReference;
import com.luciad.view.gxy.labeling.LabelingAlgorithm;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;
import java.util.NoSuchElementException;

import javax.swing.JPanel;

/**
 * Lightweight Swing panel implementation of a GXY view.
 * All view behaviour is delegated to a {@link GXYViewSupport}.
 */
public class LightweightGXYViewPanel extends JPanel
    implements ViewAccess, ModelProducerListener, PropertyChangeNotifier, ILcdGXYView, RotatableGXYView, ViewContainer {

  private static Logger sLogger = LoggerFactory.getLogger(LightweightGXYViewPanel.class.getName());

  /**
   * Sets the classTraceOn status of the view support.
   * @param aTraceOn the new classTraceOn status.
   */
  public static void setClassTraceOn(boolean aTraceOn) {
    GXYViewSupport.setClassTraceOn(aTraceOn);
  }

  /**
   * Switches tracing on or off.
   */
  public void setTraceOn(boolean aTraceOn) {
    delegate.setTraceOn(aTraceOn);
  }

  /**
   * Indicates whether trace logging is enabled.
   */
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * Counts up from 1 and is shared by all instances, so each panel's default name and display name
   * carry a distinct number; the increment is not synchronized.
   */
  private static int instanceCounter = 1;
  private GXYViewSupport delegate;

  public static final int RENDER_QUALITY_LOW = 0;
  public static final int RENDER_QUALITY_MEDIUM = 1;
  public static final int RENDER_QUALITY_HIGH = 2;

  public LightweightGXYViewPanel() {
    this(null);
  }

  @Override
  protected void processEvent(AWTEvent e) {
    // The view support sees each event before the standard Swing dispatch to the registered
    // listeners.
    delegate.processEvent(e);
    super.processEvent(e);
  }

  public LightweightGXYViewPanel(boolean aRegisterOnConstruction) {
    // The delegate exists after this call, so registration sees a fully built panel.
    this(null);
    if (aRegisterOnConstruction) {
      registerInstance();
    }
  }

  /**
   * Creates a new panel with the given view options.
   * @param aOptions The view options, or null to use the defaults.
   */
  public LightweightGXYViewPanel(ViewOptions aOptions) {
    // Passes a null layout manager to JPanel, so child components are not laid out automatically.
    super(null);
    if (aOptions != null) {
      delegate = new GXYViewSupport(this, this, aOptions);
    } else {
      delegate = new GXYViewSupport(this, this);
    }
    // Reads the counter before line 109 increments it, so the name and the display name end in the
    // same number, for example "...LightWeight1" for the first panel.
    setName("TLcdGXYViewJPanelLightWeight" + instanceCounter);
    setDisplayName("TLcdGXYViewJPanelLightWeight" + instanceCounter++);

    setPreferredSize(new Dimension(450, 450));
    // Runs before install so the support starts with the panel's colour; falls back to the sample
    // default when Swing reports no background.
    setBackground(super.getBackground() != null ? super.getBackground() : SampleDefaults.getDefaultBackground());
    delegate.install();
    // Forwards the support's property changes so that listeners added to this panel receive them
    // as events from the panel.
    delegate.addPropertyChangeListener(new PropertyChangeForwarder(this));
  }

  /**
   * Returns the index of the current selection.
   *
   * @return the index of the current selection
   */
  public int getSelectionIndex() {
    return delegate.getSelectionIndex();
  }

  /**
   * Sets the index of the current selection.
   *
   * @param aSelectionIndex the index of the current selection.
   */
  public void setSelectionIndex(int aSelectionIndex) {
    delegate.setSelectionIndex(aSelectionIndex);
  }

  @Override
  public void panBy(int aDeltaX, int aDeltaY, boolean aNeedsRepaint) {
    delegate.pan(aDeltaX, aDeltaY, aNeedsRepaint);
  }

  /**
   * Hands the given runnable to the view support to be run.
   */
  public void invokeLater(Runnable aRunnable) {
    // The support decides when and on which thread the runnable is run.
    delegate.runInView(aRunnable);
  }

  @Override
  protected void paintComponent(Graphics g) {
    /** paint the component by painting the view **/
    paintView(g);
  }

  /**
   * Paints the GXYView on the given Graphics.
   * @param g the Graphics to paint the view on.
   */
  @Override
  public void paintView(Graphics g) {
    delegate.paint(g);
  }

  @Override
  protected void printComponent(Graphics g) {
    delegate.print(g);
  }

  /**
   * Registers this instance with the bean manager.
   */
  protected void registerInstance() {
    BeanManager.registerComponent(this);
  }

  public void setDisplayName(String aDisplayName) {
    delegate.setDisplayName(aDisplayName);
  }

  public String getDisplayName() {
    return delegate.getDisplayName();
  }

  @Override
  public void addNotify() {
    super.addNotify();
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("addNotify[" + getDisplayName() + "]: ");
    }
    // The check keeps a panel that was registered on construction, or re-added to a hierarchy,
    // from being registered a second time.
    if (!BeanManager.containsBean(this)) {
      BeanManager.registerComponent(this);
    }
  }

  /**
   * Adds the model to the view.
   *
   * @param aModel the model to add to the view.
   */
  @Override
  public void addModel(ILcdModel aModel) {
    delegate.addModel(aModel);
  }

  /**
   * Removes the model from the view.
   *
   * @param aModel the model to remove from the view.
   */
  @Override
  public void removeModel(ILcdModel aModel) {
    delegate.removeModel(aModel);
  }

  /** This methods adds a listener for layered events to this layered panel.
   * To remove the listener, use the {@link #removeLayeredListener(LayeredListener)} method.
   *
   * @param aListener the listener to add.
   * @see #removeLayeredListener(LayeredListener)
   */
  @Override
  public void addLayeredListener(ILcdLayeredListener aListener) {
    delegate.addLayeredListener(aListener);
  }

  /** This methods removes a listener for layered events.
   *
   * @param aListener the listener to remove.
   * @see #addLayeredListener(LayeredListener)
   */
  @Override
  public void removeLayeredListener(ILcdLayeredListener aListener) {
    delegate.removeLayeredListener(aListener);
  }

  @Override
  public int getLayerCount() {
    return delegate.getLayerCount();
  }

  @Override
  public Enumeration layers() {
    return delegate.layers();
  }

  @Override
  public Enumeration getLayerEnumeration() {
    return delegate.getLayerEnumeration();
  }

  @Override
  public ILcdLayer getLayer(int aIndex) throws ArrayIndexOutOfBoundsException {
    return delegate.getLayer(aIndex);
  }

  @Override
  public ILcdLayer getLayerByModel(ILcdModel aModel) throws NoSuchElementException {
    return delegate.getLayerByModel(aModel);
  }

  @Override
  public int indexOfLayer(ILcdLayer aLayer) throws NoSuchElementException {
    return delegate.indexOfLayer(aLayer);
  }

  @Override
  public void addLayer(int aIndex, ILcdLayer aLayer) throws NoSuchElementException, ArrayIndexOutOfBoundsException {
    delegate.addLayer(aIndex, aLayer);
  }

  @Override
  public void removeLayer(ILcdLayer aLayer) {
    delegate.removeLayer(aLayer);
  }

  @Override
  public void removeAllLayers() {
    delegate.removeAllLayers();
  }

  @Override
  public boolean containsLayer(ILcdLayer aLayer) {
    return delegate.containsLayer(aLayer);
  }

  /**
   * Sets a corner icon.
   *
   * @param aIcon the icon.
   * @param aCorner the corner.
   */
  @Override
  public void setCornerIcon(ILcdIcon aIcon, int aCorner) {
    delegate.setCornerIcon(aIcon, aCorner);
  }

  /**
   * Returns the corner icon.
   *
   * @param aCorner the corner.
   * @return the icon.
   */
  public ILcdIcon getCornerIcon(int aCorner) {
    return delegate.getCornerIcon(aCorner);
  }

  @Override
  public boolean removeLayer2(ILcdGXYLayer aGXYLayer) {
    return delegate.removeLayer2(aGXYLayer);
  }

  /**
   * Adds a given layer to the view.
   *
   * @param aGXYLayer     The layer to be added
   * @param lookForModels passed on to the view support.
   *
   * @return whether the layer was added.
   */
  @Override
  public boolean addLayer(ILcdGXYLayer aGXYLayer, boolean lookForModels) {
    return delegate.addLayer(aGXYLayer, lookForModels);
  }

  /**
   * Returns the number of paints performed.
   */
  @Override
  public int getPaintCount() {
    return delegate.getPaintCount();
  }

  /**
   * Sets the repaint delay in milliseconds.
   */
  @Override
  public void setRepaintDelay(int aDelayInMs) {
    delegate.setRepaintDelay(aDelayInMs);
  }

  @Override
  public boolean isPaintPending() {
    return delegate.isPaintPending();
  }

  @Override
  public Image getBuffer() {
    // Returns a fresh rendering from the support rather than a stored buffer.
    return delegate.paintToImage();
  }

  @Override
  public void setBackground(Color awtColor) {
    super.setBackground(awtColor);
    // JPanel's constructor calls setBackground before the delegate is assigned, so the null check
    // is needed during construction.
    if (delegate != null) {
      delegate.setBackground(awtColor);
    }
  }

  @Override
  public Color getBackground() {
    // Until the delegate exists, the colour stored by Swing is the only one available.
    if (delegate == null) {
      return super.getBackground();
    }
    return delegate.getBackground();
  }

  @Override
  public void setScale(double aScale) {
    delegate.setScale(aScale);
  }

  @Override
  public void setScaleAnimated(double aScale, boolean aAnimated) {
    delegate.setScale2(aScale, aAnimated);
  }

  @Override
  public void setScaleAt(double aScale, boolean aAnimated, boolean aAdjustReference) {
    delegate.setScaleImpl(aScale, aAnimated, aAdjustReference);
  }

  @Override
  public void setScaleBetween(double aScaleInitial, double aScaleFinal, boolean aAnimated, boolean aAdjustReference) {
    delegate.setScaleXY(aScaleInitial, aScaleFinal, aAnimated, aAdjustReference);
  }

  @Override
  public double getScale() {
    return delegate.getScale();
  }

  @Override
  public void setMapScaleMin(double aScale) {
    delegate.setMinScale(aScale);
  }

  @Override
  public double getMapScaleMin() {
    return delegate.getMinScale();
  }

  @Override
  public void setMapScaleMax(double aScale) {
    delegate.setMaxScale(aScale);
  }

  @Override
  public double getMapScaleMax() {
    return delegate.getMaxScale();
  }

  @Override
  public void setVisibleArea(ILcdPoint aWorldPoint) {
    delegate.setWorldOrigin(aWorldPoint);
  }

  @Override
  public void showArea(ILcdPoint aWorldPoint, boolean aAnimated) {
    delegate.setWorldOrigin(aWorldPoint, aAnimated);
  }

  @Override
  public void showAreaAnimated(ILcdPoint aWorldPoint, boolean aAnimated, boolean aAdjustReference) {
    delegate.setWorldOriginImpl(aWorldPoint, aAnimated, aAdjustReference);
  }

  @Override
  public ILcdPoint getVisibleArea() {
    return delegate.getWorldOrigin();
  }

  @Override
  public void setCenterPoint(Point aViewPoint) {
    delegate.setViewOrigin(aViewPoint);
  }

  @Override
  public void centerOnPoint(Point aViewPoint, boolean aAnimated) {
    delegate.setViewOrigin(aViewPoint, aAnimated);
  }

  @Override
  public void centerOnPointAnimated(Point aViewPoint, boolean aAnimated, boolean aAdjustReference) {
    delegate.setViewOriginImpl(aViewPoint, aAnimated, aAdjustReference);
  }

  @Override
  public Point getCenterPoint() {
    return delegate.getViewOrigin();
  }

  @Override
  public double getRotation() {
    return delegate.getRotation();
  }

  public void setRotationImpl(double aAngleRadians, boolean aAnimated, boolean aAdjustReference) {
    delegate.setRotationImpl(aAngleRadians, aAnimated, aAdjustReference);
  }

  @Override
  public void setRotation(double aAngleRadians) {
    delegate.setRotation(aAngleRadians);
  }

  @Override
  public void setRotationAnimated(double aAngleRadians, boolean aAnimated) {
    delegate.setRotation2(aAngleRadians, aAnimated);
  }

  @Override
  public ViewTransform getViewTransform() {
    return delegate.getTransformation();
  }

  @Override
  public void setGXYController(GXYInteraction aGXYController) {
    delegate.setGXYController(aGXYController);
  }

  @Override
  public GXYInteraction getGXYController() {
    return delegate.getGXYController();
  }

  @Override
  public GXYPen getRenderContext() {
    return delegate.getViewSettings();
  }

  public void setRenderContext(GXYPen aPen) {
    delegate.setViewSettings(aPen);
  }

  @Override
  public void setRenderQuality(int aRenderQuality) {
    delegate.setPaintingMode(aRenderQuality);
  }

  @Override
  public int getRenderQuality() {
    return delegate.getPaintingMode();
  }

  @Override
  public void logInfo(boolean aForced, Object aTag, String aMessage) {
    // A null rectangle is passed for the whole-view variants; the cast picks the Rectangle
    // overload.
    delegate.invalidateRegion((Rectangle) null, aForced, aTag, aMessage);
  }

  @Override
  public void logWarning(boolean aForced, Object aTag, String aMessage) {
    // The AndWait variants block until the invalidation has been handled, while the others return
    // at once.
    delegate.invalidateRegionAndWait((Rectangle) null, aForced, aTag, aMessage);
  }

  @Override
  public void logRegionInfo(Rectangle aReason, boolean aForced, Object aTag, String aMessage) {
    delegate.invalidateRegion(aReason, aForced, aTag, aMessage);
  }

  @Override
  public void logRegionWarning(Rectangle aReason, boolean aForced, Object aTag, String aMessage) {
    delegate.invalidateRegionAndWait(aReason, aForced, aTag, aMessage);
  }

  @Override
  public void logLayerInfo(ILcdGXYLayer aGXYLayer, boolean aForced, Object aTag, String aMessage) {
    delegate.invalidateLayer(aGXYLayer, aForced, aTag, aMessage);
  }

  @Override
  public void logLayerWarning(ILcdGXYLayer aGXYLayer, boolean aForced, Object aTag, String aMessage) {
    delegate.invalidateLayerAndWait(aGXYLayer, aForced, aTag, aMessage);
  }

  @Override
  public void logDebug(boolean aForced, Object aTag, String aMessage) {
    // Same pattern as above, but through the selection invalidation of the support.
    delegate.invalidateRegionSelection(null, aForced, aTag, aMessage);
  }

  @Override
  public void logTrace(boolean aForced, Object aTag, String aMessage) {
    delegate.invalidateRegionSelectionAndWait(null, aForced, aTag, aMessage);
  }

  @Override
  public void logRegionDebug(Rectangle aReason, boolean aForced, Object aTag, String aMessage) {
    delegate.invalidateRegionSelection(aReason, aForced, aTag, aMessage);
  }

  @Override
  public void logRegionTrace(Rectangle aReason, boolean aForced, Object aTag, String aMessage) {
    delegate.invalidateRegionSelectionAndWait(aReason, aForced, aTag, aMessage);
  }

  /**
   * Sets the autoScale property.
   */
  @Override
  public void setAutoScale(boolean aAutoScale) {
    delegate.setAutoUpdate(aAutoScale);
  }

  /**
   * Returns true when the autoScale property is set, otherwise false.
   */
  @Override
  public boolean isAutoScale() {
    return delegate.isAutoUpdate();
  }

  /**
   * Sets whether labeling is enabled.
   */
  @Override
  public void setLabelingEnabled(boolean aLabelingEnabled) {
    // Maps onto background caching in the support, not onto a separate labeling switch.
    delegate.setBackgroundCachingEnabled(aLabelingEnabled);
  }

  /**
   * Returns whether labeling is enabled.
   */
  @Override
  public boolean isLabelingEnabled() {
    return delegate.isBackgroundCachingEnabled();
  }

  public void setLabelingEnabled2(boolean aLabelingEnabled) {
    // Controls paint suspension in the support, despite the labeling name.
    delegate.setPaintSuspended(aLabelingEnabled);
  }

  public boolean isLabelingEnabled2() {
    return delegate.isPaintSuspended();
  }

  @Override
  public void addPropertyChangeListener(PropertyChangeListener aListener) {
    super.addPropertyChangeListener(aListener);
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener aListener) {
    super.removePropertyChangeListener(aListener);
  }

  /**
   * Sets the label painter for this view.
   *
   * @param aPainter the new label painter.
   */
  public void setGXYViewLabelPainter(GXYPainter2 aPainter) {
    delegate.setGXYViewLabelPainter(aPainter);
  }

  /**
   * Returns the label painter of this view.
   *
   * @return the label painter of this view.
   */
  @Override
  public GXYPainter2 getGXYViewLabelPainter() {
    return delegate.getGXYViewLabelPainter();
  }

  /**
   * Returns the labeling algorithm for the view.
   *
   * @return the labeling algorithm for the view.
   */
  @Override
  public LabelingAlgorithm getGXYViewLabelPlacer() {
    return delegate.getGXYViewLabelPlacer();
  }

  /**
   * Sets the labeling algorithm for the view.
   */
  @Override
  public void setLabelPlacer(LabelingAlgorithm aLabelPlacer) {
    delegate.setLabelPlacer(aLabelPlacer);
  }

  /**
   * Sets the layer factory used by the view support.
   */
  public void setLayerFactory(ILcdGXYLayerFactory aLayerFactory) {
    delegate.setLayerFactory(aLayerFactory);
  }

  /**
   * Returns the layer factory used by the view support.
   */
  public ILcdGXYLayerFactory getLayerFactory() {
    return delegate.getLayerFactory();
  }

  @Override
  public void addStatusListener(StatusListener aListener) {
    delegate.addStatusListener(aListener);
  }

  @Override
  public void removeStatusListener(StatusListener aListener) {
    delegate.removeStatusListener(aListener);
  }

  @Override
  public void modelProduced(ModelProducedEvent event) {
    delegate.modelProduced(event);
  }

  @Override
  public void addModelListener(ILcdModelListener aModelListener) {
    delegate.addModelListener(aModelListener);
  }

  @Override
  public void removeModelListener(ILcdModelListener aModelListener) {
    delegate.removeModelListener(aModelListener);
  }

  @Override
  public void addPaintListener(SelectionListener aPaintListener) {
    delegate.addChangeListener(aPaintListener);
  }

  @Override
  public void removePaintListener(SelectionListener aPaintListener) {
    delegate.removeChangeListener(aPaintListener);
  }

  public void setRepaintPending(boolean aRepaintPending) {
    delegate.setRepaintPending(aRepaintPending);
  }

  public boolean isRepaintPending() {
    return delegate.isRepaintPending();
  }

  /**
   * Checks whether this view is off screen.
   */
  @Override
  public boolean isOffscreen() {
    return delegate.isOffscreen();
  }

  /**
   * Sets the offscreen mode.
   */
  @Override
  public void setOffscreen(boolean aOffscreenMode) {
    delegate.setOffscreen(aOffscreenMode);
  }

  /**
   * Returns the paint exception handler.
   * @return the paint exception handler.
   */
  @Override
  public PaintExceptionHandler getPaintExceptionHandler() {
    return delegate.getExceptionHandler();
  }

  /**
   * Sets the paint exception handler.
   * @param aExceptionHandler the paint exception handler.
   */
  @Override
  public void setPaintExceptionHandler(PaintExceptionHandler aExceptionHandler) {
    delegate.setExceptionHandler(aExceptionHandler);
  }

  @Override
  public ILcdXYWorldReference getReference() {
    return delegate.getXYWorldReference();
  }

  @Override
  public void setReference(ILcdXYWorldReference aXYWorldReference) {
    delegate.setXYWorldReference(aXYWorldReference);
  }

  @Override
  public void setReferenceWithAnimation(ILcdXYWorldReference aXYWorldReference, boolean aAnimated, boolean aAdjustReference) {
    delegate.setXYWorldReferenceImpl(aXYWorldReference, aAnimated, aAdjustReference);
  }

  @Override
  public void setReferenceWith(ILcdXYWorldReference aXYWorldReference, boolean aAnimated) {
    delegate.setXYWorldReference(aXYWorldReference, aAnimated);
  }

  /**
   * Returns the layer tree associated with the view.
   *
   * @return the layer tree associated with this view.
   */
  @Override
  public LayerGroup getLayerTree() {
    return delegate.getLayerTree();
  }

  /**
   * Get the view support that is used by this view.
   *
   * @return the view support.
   */
  GXYViewSupportBase getViewSupport() {
    // Package-private access to the delegate, for use by classes in the same package.
    return delegate;
  }

  @Override
  public void addViewInvalidationListener(ViewListener aViewListener) {
    delegate.addViewInvalidationListener(aViewListener);
  }

  @Override
  public void removeViewInvalidationListener(ViewListener aViewListener) {
    delegate.removeViewInvalidationListener(aViewListener);
  }

  @Override
  public void addEventListener(ViewEventListener aViewEventListener) {
    delegate.addEventListener(aViewEventListener);
  }

  @Override
  public void removeEventListener(ViewEventListener aViewEventListener) {
    delegate.removeEventListener(aViewEventListener);
  }

  @Override
  public boolean isDoubleBuffered2() {
    // Reports whether asynchronous painting is allowed in the support.
    return delegate.isAsynchronousAllowed();
  }

  public void setAntiAliasedSmooth(boolean aDoubleBuffered) {
    delegate.setAsynchronousAllowed(aDoubleBuffered);
  }

  /**
   * Checks whether this GXYView draws using anti-aliased lines.
   *
   * @return whether anti-aliasing is enabled.
   */
  @Override
  public boolean isAntiAliased() {
    return delegate.isAntiAliased();
  }

  /**
   * Sets whether this GXYView draws using anti-aliased lines.
   * @param aAntiAliased whether anti-aliasing should be enabled.
   */
  public void setAntiAliased(boolean aAntiAliased) {
    delegate.setAntiAliased(aAntiAliased);
  }
}
