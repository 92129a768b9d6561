/*
 * Provides a Swing panel that acts as a layered GXY map view by handing its view, layer, scale,
 * origin, rotation, invalidation and listener calls to one ViewSupport delegate built in the
 * constructor. Painting and printing go through the delegate instead of the default JPanel
 * rendering, and each AWT event reaches the delegate before normal Swing dispatch. Property
 * changes raised by the delegate are re-fired from the panel by an inner relay, so listeners added
 * on the panel receive them. Each panel gets a numbered default name and is registered with
 * TLcdBeanManager, either at construction or in addNotify.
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

public class TLcdGXYViewJPanel extends JPanel implements ILcdAWTEventSource,
                                                         ILcdModelProducerListener,
                                                         ILcdStatusSource,
                                                         ILcdTreeLayered,
                                                         ILcdGXYView,
                                                         ILcdRotationCapableGXYView {


  /**
   * Static logger shared by all panels; addNotify writes trace messages to it and isTraceOn reads
   * its level.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdGXYViewJPanel.class.getName());

  /**
   * Static counter read by every constructor call and incremented once per panel, so the first
   * panel is named GXYViewJPanel1 and the next GXYViewJPanel2.
   */
  private static int fNextNumber = 1;

  /**
   * Holds nearly all view state. It is final and assigned in the constructor, but the JPanel
   * superclass constructor can call the overridden setBackground and getBackground before that
   * assignment, which is why those two methods check it for null.
   */
  private final ViewSupport delegate;

  /**
   * Static, so it concerns no single panel; it calls the static ViewSupport.setClassTraceOn.
   */
  public static void setClassTraceOn( boolean aClassTraceOn ){
    ViewSupport.setClassTraceOn(aClassTraceOn);
  }

  /**
   * Per-panel trace switch, stored by the delegate rather than by the shared logger.
   */
  public void setTraceOn( boolean aTraceOn ) {
    delegate.setTraceOn(aTraceOn);
  }

  /**
   * Returns whether trace logging is enabled for this class's logger.
   */
  public boolean isTraceOn(){
    return sLogger.isTraceEnabled();
  }

  /**
   * Builds a panel with no tree-layered support and registers it with the bean manager at once,
   * through the boolean constructor with true.
   */
  public TLcdGXYViewJPanel() {
    this(true);
  }

  @Override
  protected void processEvent(AWTEvent e) {
    // The view support handles the event before the normal processing.
    delegate.processEvent(e);
    // Calling super after the delegate keeps normal AWT listener dispatch for this component.
    super.processEvent(e);
  }

  /**
   * With a non-null support, the delegate is built with the four-argument form and then linked
   * both ways: the delegate gets the support, and the support gets this panel as its layered. With
   * null, the three-argument form receives the null.
   */
  public TLcdGXYViewJPanel(ILcdTreeLayeredSupport aTreeLayeredSupport) {
    // A null layout manager means any child components are positioned absolutely.
    super(null);
    if (aTreeLayeredSupport != null) {
      delegate = new ViewSupport(this, this, null, false);
      delegate.setTreeLayeredSupport(aTreeLayeredSupport);
      aTreeLayeredSupport.setLayeredToSupport(this);
    } else {
      delegate = new ViewSupport(this, this, aTreeLayeredSupport);
    }
    // Both names take the same counter value because only the second line post-increments it: when
    // the counter is 3, this panel becomes GXYViewJPanel3 for both names, and the next panel gets
    // 4.
    setName("GXYViewJPanel" + fNextNumber);
    setDisplayName("GXYViewJPanel" + fNextNumber++);
    setDoubleBuffered(true);
    setPreferredSize(new Dimension(450, 450));
    // super.getBackground is called because the overridden getBackground would ask the delegate.
    // If the inherited color is null, the sample default color is used, and setBackground then
    // passes the chosen color to both the component and the delegate.
    Color background = (super.getBackground() != null) ? super.getBackground() : SampleColors.getDefaultBackgroundColor();
    setBackground(background);

    // Called only after naming, double buffering, size and background are set, so all of them are
    // in place before the delegate finishes its setup.
    delegate.finishInitialization();

    // listen to the property changes and relay these to other property change
    // listeners registered to the JPanel
    delegate.addPropertyChangeListener(new PropertyChangeRelay());
  }

  /**
   * With false, nothing is registered here and addNotify registers the panel once it is added to a
   * displayable container.
   */
  public TLcdGXYViewJPanel(boolean aRegisterInstance) {
    this((ILcdTreeLayeredSupport) null);
    if (aRegisterInstance) {
      registerInstance();
    }
  }

  @Override
  public void pan(int aDeltaX, int aDeltaY, boolean aRepaint) {
    delegate.pan(aDeltaX, aDeltaY, aRepaint);
  }

  public void invokeLater(Runnable aRunnable) {
    delegate.invokeLater(aRunnable);
  }

  @Override
  protected void paintComponent(Graphics aGraphics) {
    // super.paintComponent is not called, so JPanel's own background fill is skipped and all
    // drawing on screen comes from the delegate's paint.
    paintGXYView(aGraphics);
  }

  @Override
  public void paintGXYView(Graphics aGraphics) {
    delegate.paint(aGraphics);
  }

  @Override
  protected void printComponent(Graphics aGraphics) {
    // Printing uses the delegate's separate print path rather than paintComponent.
    delegate.print(aGraphics);
  }

  /**
   * Protected and overridable; only the boolean constructor calls it, and only when its flag is
   * true.
   */
  protected void registerInstance() {
    TLcdBeanManager.register(this);
  }

  public ILcdGXYView asGXYView() {
    return this;
  }

  /**
   * The display name lives in the delegate and is separate from the AWT component name set by
   * setName.
   */
  public void setDisplayName(String newDisplayName) {
    delegate.setDisplayName(newDisplayName);
  }

  public String getDisplayName() {
    return delegate.getDisplayName();
  }

  /**
   * Registers this view with the bean manager if it isn't registered yet.
   */
  @Override
  public void addNotify() {
    super.addNotify();
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("addNotify[" + getDisplayName() + "]: ");
    }
    // The check stops a panel that its constructor already registered from being registered a
    // second time.
    if (!TLcdBeanManager.isRegistered(this)) {
      TLcdBeanManager.register(this);
    }
  }

  @Override
  public void addModel(ILcdModel aModel) {
    delegate.addModel(aModel);
  }

  @Override
  public void removeModel(ILcdModel aModel) {
    delegate.removeModel(aModel);
  }

  @Override
  public void addLayeredListener(ILcdLayeredListener aLayeredListener) {
    delegate.addLayeredListener(aLayeredListener);
  }

  @Override
  public void removeLayeredListener(ILcdLayeredListener aLayeredListener) {
    delegate.removeLayeredListener(aLayeredListener);
  }

  @Override
  public int layerCount() {
    return delegate.layerCount();
  }

  @Override
  public Enumeration layers() {
    return delegate.layers();
  }

  @Override
  public Enumeration layersBackwards() {
    return delegate.layersBackwards();
  }

  /**
   * The panel adds no range or membership checks of its own; the exceptions declared here come
   * from the delegate.
   */
  @Override
  public ILcdLayer getLayer(int aIndex) throws ArrayIndexOutOfBoundsException {
    return delegate.getLayer(aIndex);
  }

  @Override
  public ILcdLayer layerOf(ILcdModel aModel) throws NoSuchElementException {
    return delegate.layerOf(aModel);
  }

  @Override
  public int indexOf(ILcdLayer aLayer) throws NoSuchElementException {
    return delegate.indexOf(aLayer);
  }

  @Override
  public void moveLayerAt(int aIndex, ILcdLayer aLayer) throws NoSuchElementException, ArrayIndexOutOfBoundsException {
    delegate.moveLayerAt(aIndex, aLayer);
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

  @Override
  public void putCornerIcon(ILcdIcon aCornerIcon, int aPosition) {
    delegate.putCornerIcon(aCornerIcon, aPosition);
  }

  public ILcdIcon getCornerIcon(int aPosition) {
    return delegate.getCornerIcon(aPosition);
  }

  @Override
  public boolean addGXYLayer(ILcdGXYLayer aLayer) {
    return delegate.addGXYLayer(aLayer);
  }

  @Override
  public boolean addGXYLayer(ILcdGXYLayer aLayer, boolean aRepaint) {
    return delegate.addGXYLayer(aLayer, aRepaint);
  }

  @Override
  public int getNumberOfCachedBackgroundLayers() {
    return delegate.getNumberOfCachedBackgroundLayers();
  }

  @Override
  public void setNumberOfCachedBackgroundLayers(int aNumberOfCachedBackgroundLayers) {
    delegate.setNumberOfCachedBackgroundLayers(aNumberOfCachedBackgroundLayers);
  }

  @Override
  public boolean hasValidImage() {
    return delegate.hasValidImage();
  }

  @Override
  public Image getImage() {
    return delegate.getImage();
  }

  /**
   * Sets the background color for this view.
   *
   * @param aColor a Color
   * @see #getBackground
   */
  @Override
  public void setBackground(Color aColor) {
    super.setBackground(aColor);
    // During the superclass constructor the delegate is still null, so only the component's own
    // color is set. Once construction is done, every change also reaches the delegate.
    if (delegate != null) {
      delegate.setBackground(aColor);
    }
  }


  /**
   * Returns the background color of this view.
   *
   * @return the background color of this view
   * @see java.awt.Component#getBackground
   * @see #setBackground
   */
  @Override
  public Color getBackground() {
    // While the delegate is null, during superclass construction, the inherited color is returned.
    // After that, the delegate's color is the one reported.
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
  public void setScale(double aScale, boolean aRepaint) {
    delegate.setScale(aScale, aRepaint);
  }

  @Override
  public void setScale(double aScale, boolean aRepaint, boolean aAdjusting) {
    delegate.setScale(aScale, aRepaint, aAdjusting);
  }

  /**
   * Passes separate horizontal and vertical scale factors to the delegate unchanged, together with
   * the repaint and adjusting flags.
   */
  public void setScale(double aScaleX, double aScaleY, boolean aRepaint, boolean aAdjusting) {
    delegate.setScale(aScaleX, aScaleY, aRepaint, aAdjusting);
  }

  @Override
  public double getScale() {
    return delegate.getScale();
  }

  @Override
  public void setMinScale(double aMinScale) {
    delegate.setMinScale(aMinScale);
  }

  @Override
  public double getMinScale() {
    return delegate.getMinScale();
  }

  @Override
  public void setMaxScale(double aMaxScale) {
    delegate.setMaxScale(aMaxScale);
  }

  @Override
  public double getMaxScale() {
    return delegate.getMaxScale();
  }

  @Override
  public void setWorldOrigin(ILcdPoint aWorldOrigin) {
    delegate.setWorldOrigin(aWorldOrigin);
  }

  @Override
  public void setWorldOrigin(ILcdPoint aWorldOrigin, boolean aRepaint) {
    delegate.setWorldOrigin(aWorldOrigin, aRepaint);
  }

  @Override
  public void setWorldOrigin(ILcdPoint aWorldOrigin, boolean aRepaint, boolean aAdjusting) {
    delegate.setWorldOrigin(aWorldOrigin, aRepaint, aAdjusting);
  }

  @Override
  public ILcdPoint getWorldOrigin() {
    return delegate.getWorldOrigin();
  }

  @Override
  public void setViewOrigin(Point aViewOrigin) {
    delegate.setViewOrigin(aViewOrigin);
  }

  @Override
  public void setViewOrigin(Point aViewOrigin, boolean aRepaint) {
    delegate.setViewOrigin(aViewOrigin, aRepaint);
  }

  @Override
  public void setViewOrigin(Point aViewOrigin, boolean aRepaint, boolean aAdjusting) {
    delegate.setViewOrigin(aViewOrigin, aRepaint, aAdjusting);
  }

  @Override
  public Point getViewOrigin() {
    return delegate.getViewOrigin();
  }

  @Override
  public double getRotation() {
    return delegate.getRotation();
  }

  public void setRotation(double aRotation, boolean aRepaint, boolean aAdjusting) {
    delegate.setRotation(aRotation, aRepaint, aAdjusting);
  }

  @Override
  public void setRotation(double aRotation) {
    delegate.setRotation(aRotation);
  }

  @Override
  public void setRotation(double aRotation, boolean aAdjusting) {
    delegate.setRotation(aRotation, aAdjusting);
  }

  @Override
  public ILcdGXYViewXYWorldTransformation getGXYViewXYWorldTransformation() {
    return delegate.getGXYViewXYWorldTransformation();
  }

  @Override
  public void setXYWorldReference(ILcdXYWorldReference aXYWorldReference) {
    delegate.setXYWorldReference(aXYWorldReference);
  }

  @Override
  public void setXYWorldReference(ILcdXYWorldReference aXYWorldReference, boolean aRepaint) {
    delegate.setXYWorldReference(aXYWorldReference, aRepaint);
  }

  @Override
  public void setXYWorldReference(ILcdXYWorldReference aXYWorldReference, boolean aRepaint, boolean aAdjusting) {
    delegate.setXYWorldReference(aXYWorldReference, aRepaint, aAdjusting);
  }

  @Override
  public ILcdXYWorldReference getXYWorldReference() {
    return delegate.getXYWorldReference();
  }

  @Override
  public void setGXYController(ILcdGXYController aGXYViewController) {
    delegate.setGXYController(aGXYViewController);
  }

  @Override
  public ILcdGXYController getGXYController() {
    return delegate.getGXYController();
  }

  @Override
  public ILcdGXYPen getDefaultPen() {
    return delegate.getDefaultPen();
  }

  public void setDefaultPen(ILcdGXYPen aDefaultPen) {
    delegate.setDefaultPen(aDefaultPen);
  }

  @Override
  public void setPaintingMode(int aPaintingMode) {
    delegate.setPaintingMode(aPaintingMode);
  }

  @Override
  public int getPaintingMode() {
    return delegate.getPaintingMode();
  }

  @Override
  public void invalidate(boolean aRepaint, Object aSource, String aMessage) {
    // Whole-view invalidation is expressed as a region invalidation with a null clip, so both
    // paths go through the same delegate method.
    delegate.invalidateRegion(null, aRepaint, aSource, aMessage);
  }

  @Override
  public void invalidateAndWait(boolean aRepaint, Object aSource, String aMessage) {
    // The waiting variant maps to the delegate's waiting region method with the same null clip.
    delegate.invalidateRegionAndWait(null, aRepaint, aSource, aMessage);
  }

  @Override
  public void invalidateRegion(Rectangle aClip, boolean aRepaint, Object aSource, String aMessage) {
    delegate.invalidateRegion(aClip, aRepaint, aSource, aMessage);
  }

  @Override
  public void invalidateRegionAndWait(Rectangle aClip, boolean aRepaint, Object aSource, String aMessage) {
    delegate.invalidateRegionAndWait(aClip, aRepaint, aSource, aMessage);
  }

  @Override
  public void invalidateGXYLayer(ILcdGXYLayer aGXYLayer, boolean aRepaint, Object aSource, String aMessage) {
    delegate.invalidateGXYLayer(aGXYLayer, aRepaint, aSource, aMessage);
  }

  @Override
  public void invalidateGXYLayerAndWait(ILcdGXYLayer aGXYLayer, boolean aRepaint, Object aSource, String aMessage) {
    delegate.invalidateGXYLayerAndWait(aGXYLayer, aRepaint, aSource, aMessage);
  }

  @Override
  public void invalidateSelection(boolean aRepaint, Object aSource, String aMessage) {
    // Selection invalidation likewise becomes a region selection invalidation with a null clip, in
    // both its plain and waiting forms.
    delegate.invalidateRegionSelection(null, aRepaint, aSource, aMessage);
  }

  @Override
  public void invalidateSelectionAndWait(boolean aRepaint, Object aSource, String aMessage) {
    delegate.invalidateRegionSelectionAndWait(null, aRepaint, aSource, aMessage);
  }

  @Override
  public void invalidateRegionSelection(Rectangle aClip, boolean aRepaint, Object aSource, String aMessage) {
    delegate.invalidateRegionSelection(aClip, aRepaint, aSource, aMessage);
  }

  @Override
  public void invalidateRegionSelectionAndWait(Rectangle aClip, boolean aRepaint, Object aSource, String aMessage) {
    delegate.invalidateRegionSelectionAndWait(aClip, aRepaint, aSource, aMessage);
  }

  @Override
  public void setAutoUpdate(boolean aAutoUpdate) {
    delegate.setAutoUpdate(aAutoUpdate);
  }

  @Override
  public boolean isAutoUpdate() {
    return delegate.isAutoUpdate();
  }

  public void setSmartPan(boolean aSmartPan) {
    delegate.setSmartPan(aSmartPan);
  }

  public boolean isSmartPan() {
    return delegate.isSmartPan();
  }

  @Override
  public void setDrawOffScreenImageOnPaint(boolean aDrawOffScreenImageOnPaint) {
    delegate.setDrawOffScreenImageOnPaint(aDrawOffScreenImageOnPaint);
  }

  @Override
  public boolean isDrawOffScreenImageOnPaint() {
    return delegate.isDrawOffScreenImageOnPaint();
  }

  public void setUpdateLabelsOnSelectionChanged(boolean aUpdateLabelsOnSelectionChanged) {
    delegate.setUpdateLabelsOnSelectionChanged(aUpdateLabelsOnSelectionChanged);
  }

  public boolean isUpdateLabelsOnSelectionChanged() {
    return delegate.isUpdateLabelsOnSelectionChanged();
  }

  @Override
  public void addPropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    // Only calls the JPanel implementation. Because of the relay added in the constructor,
    // listeners registered here also receive property changes fired by the delegate.
    super.addPropertyChangeListener(aPropertyChangeListener);
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    super.removePropertyChangeListener(aPropertyChangeListener);
  }

  public void setGXYViewLabelPainter(ILcdGXYViewLabelPainter aGXYViewLabelPainter) {
    delegate.setGXYViewLabelPainter(aGXYViewLabelPainter);
  }

  @Override
  public ILcdGXYViewLabelPainter getGXYViewLabelPainter() {
    return delegate.getGXYViewLabelPainter();
  }

  public ILcdGXYViewLabelPlacer getGXYViewLabelPlacer() {
    return delegate.getGXYViewLabelPlacer();
  }

  public void setGXYViewLabelPlacer(ILcdGXYViewLabelPlacer aGXYViewLabelPlacer) {
    delegate.setGXYViewLabelPlacer(aGXYViewLabelPlacer);
  }

  public void setGXYLayerFactory(ILcdGXYLayerFactory newGXYLayerFactory) {
    delegate.setGXYLayerFactory(newGXYLayerFactory);
  }

  public ILcdGXYLayerFactory getGXYLayerFactory() {
    return delegate.getGXYLayerFactory();
  }

  @Override
  public void addStatusListener(ILcdStatusListener aStatusListener) {
    delegate.addStatusListener(aStatusListener);
  }

  @Override
  public void removeStatusListener(ILcdStatusListener aStatusListener) {
    delegate.removeStatusListener(aStatusListener);
  }

  @Override
  public void modelProduced(TLcdModelProducerEvent aModelProducerEvent) {
    // The panel can be registered with a model producer; each produced-model event is passed to
    // the delegate as is.
    delegate.modelProduced(aModelProducerEvent);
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
  public void addLayerSelectionListener(ILcdSelectionListener aSelectionListener) {
    delegate.addLayerSelectionListener(aSelectionListener);
  }

  @Override
  public void removeLayerSelectionListener(ILcdSelectionListener aSelectionListener) {
    delegate.removeLayerSelectionListener(aSelectionListener);
  }

  public void setWaitCursorOn(boolean aWaitCursorOn) {
    delegate.setWaitCursorOn(aWaitCursorOn);
  }

  public boolean isWaitCursorOn() {
    return delegate.isWaitCursorOn();
  }

  @Override
  public boolean isPaintInBackground() {
    return delegate.isPaintInBackground();
  }

  public boolean isAsynchronousAllowed() {
    return delegate.isAsynchronousAllowed();
  }

  @Override
  public void setPaintInBackground(boolean aUpdateInBackground) {
    delegate.setPaintInBackground(aUpdateInBackground);
  }

  @Override
  public ILcdPaintExceptionHandler getPaintExceptionHandler() {
    return delegate.getPaintExceptionHandler();
  }

  public void setPaintExceptionHandler(ILcdPaintExceptionHandler aPaintExceptionHandler) {
    delegate.setPaintExceptionHandler(aPaintExceptionHandler);
  }

  @Override
  public ILcdLayerTreeNode getRootNode() {
    return delegate.getRootNode();
  }

  @Override
  public void addAWTEventListener(ILcdAWTEventListener aAWTListener) {
    // Listeners added here are stored by the delegate, which also sees every event first in
    // processEvent.
    delegate.addAWTEventListener(aAWTListener);
  }

  @Override
  public void removeAWTEventListener(ILcdAWTEventListener aAWTListener) {
    delegate.removeAWTEventListener(aAWTListener);
  }

  /**
   * Inner class so it can call the enclosing panel's firePropertyChange, which is protected in
   * Component.
   */
  private class PropertyChangeRelay implements PropertyChangeListener {

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
      // Copies the name and the old and new values. Component.firePropertyChange returns without
      // firing when no listeners are registered, or when old and new are equal and non-null, so
      // such events stop here.
      TLcdGXYViewJPanel.this.firePropertyChange(evt.getPropertyName(), evt.getOldValue(), evt.getNewValue());
    }

  }

  /**
   * The delegate keeps invalidation listeners, not the Swing component.
   */
  public void addViewInvalidationListener(ILcdViewInvalidationListener aInvalidationListener) {
    delegate.addViewInvalidationListener(aInvalidationListener);
  }

  public void removeViewInvalidationListener(ILcdViewInvalidationListener aInvalidationListener) {
    delegate.removeViewInvalidationListener(aInvalidationListener);
  }

}
