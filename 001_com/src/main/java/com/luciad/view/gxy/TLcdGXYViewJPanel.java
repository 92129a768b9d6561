package com.luciad.view.gxy;

import com.luciad.beans.TLcdBeanManager;
import com.luciad.gui.ILcdIcon;
import com.luciad.input.ILcdAWTEventListener;
import com.luciad.input.ILcdAWTEventSource;
import com.luciad.internal.samples.common.DefaultColors;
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
 * A Swing panel implementing <code>ILcdGXYView</code>. All view behavior is delegated to a
 * <code>BufferedImageViewDelegate</code>.
 *
 * <P>
 * To make a <code>GXYViewJPanel</code> smart pan capable, use <code>setSmartPan(true)</code>.
 * </P>
 * <P>
 * To change the default pen instance of a view, use: <code>setDefaultPen(myDefaultPen)</code>.
 * </P>
 */
public class TLcdGXYViewJPanel extends JPanel implements ILcdAWTEventSource, ILcdModelProducerListener, ILcdStatusSource, ILcdTreeLayered, ILcdGXYView, ILcdRotationCapableGXYView {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdGXYViewJPanel.class.getName());

  /**
   * Enables or disables tracing at the class level.
   *
   * @param aClassTraceOn a boolean indicating whether to enable tracing or not.
   */
  public static void setClassTraceOn(boolean aClassTraceOn) {
    // This is a static switch on the delegate class, so it affects every panel at once.
    BufferedImageViewDelegate.setClassTraceOn(aClassTraceOn);
  }

  /**
   * Enable logging on an object level. Note: A specific class can still suppress the logging at that level.
   *
   * @param aTraceOn a boolean indicating <code>true</code> if tracing is wanted; <code>false</code>, otherwise.
   */
  public void setTraceOn(boolean aTraceOn) {
    // This applies to this panel's delegate only; per the doc comment above, a specific class can
    // still suppress the output.
    viewDelegate.setTraceOn(aTraceOn);
  }

  /**
   * Returns whether tracing is enabled for this class.
   *
   * @return whether this class is currently logging or not.
   */
  public boolean isTraceOn() {
    // This reports the class logger's trace level, not the per-object value passed to setTraceOn.
    return sLogger.isTraceEnabled();
  }

  /**
   * Running number used to give each instance a distinct name.
   */
  private static int instanceCount = 1;

  private final BufferedImageViewDelegate viewDelegate;

  /**
   * Constructs a <code>GXYViewJPanel</code> with
   * <code>true</code> provided as argument.
   */
  public TLcdGXYViewJPanel() {
    // This registers the panel with the bean manager immediately.
    this(true);
  }

  /**
   * Processes events on this view panel.
   * Will also pass this event on to the delegate implementation.
   *
   * @param e the event
   */
  protected void processEvent(AWTEvent e) {
    // The delegate sees every event before super dispatches it to the component's ordinary
    // listeners.
    viewDelegate.processEvent(e);
    super.processEvent(e);
  }

  /**
   * Constructs a <code>GXYViewJPanel</code> that is not registered with the <code>TLcdBeanManager</code>.
   *
   * @param aTreeLayeredSupport The <code>(ILcdTreeLayeredSupport)</code> that will be set to support this <code>GXYViewJPanel</code>.
   */
  public TLcdGXYViewJPanel(ILcdTreeLayeredSupport aTreeLayeredSupport) {
    // Passing null gives the panel no layout manager. The JPanel constructor can call the
    // overridden setBackground and getBackground before viewDelegate is assigned, which is why
    // both of them check for null.
    super(null);
    // With a support object, the delegate is built with the extra false argument, then given the
    // support, and the support is pointed back at this panel. Without one, the three-argument
    // constructor receives null.
    if (aTreeLayeredSupport != null) {
      viewDelegate = new BufferedImageViewDelegate(this, this, null, false);
      viewDelegate.setTreeLayeredSupport(aTreeLayeredSupport);
      aTreeLayeredSupport.setLayeredToSupport(this);
    } else {
      viewDelegate = new BufferedImageViewDelegate(this, this, aTreeLayeredSupport);

    }
    // The name and the display name share one instance number. The counter only moves on in the
    // next line, so the first panel is "GXYViewJPanel1" on both.
    setName("GXYViewJPanel" + instanceCount);
    setDisplayName("GXYViewJPanel" + instanceCount++);
    setDoubleBuffered(true);
    // preferred size: 450 x 450
    setPreferredSize(new Dimension(450, 450));
    // This asks super so the overridden getBackground is not routed through the delegate. If the
    // look and feel installed no colour, the default background colour is used instead.
    Color background = super.getBackground() != null ? super.getBackground() : DefaultColors.getDefaultBackgroundColor();
    // viewDelegate is set by now, so this call also passes the colour to the delegate before
    // initialize runs.
    setBackground(background);

    // Initialization runs only after name, size and background are set. Property changes it fires
    // are not forwarded, because the forwarder is only attached on the next line.
    viewDelegate.initialize();

    //Catch GXYView property changes to fire Swing properties.
    viewDelegate.addPropertyChangeListener(new PropertyForwarder());
  }

  /**
   * Constructs the <code>GXYViewJPanel</code>. Optionally, the <code>GXYViewJPanel</code> can be
   * registered with the TLcdBeanManager.
   * <P>
   * If the user does not want the <code>GXYViewJPanel</code> to be registered with the
   * <code>TLcdBeanManager</code>, it is necessary to pass <code>false</code> as the
   * argument to this constructor. The <code>GXYViewJPanel</code> can be registered
   * with the
   * <code>TLcdBeanManager</code> at a later stage with the protected method <code>registerInstance()</code>.
   * </P>
   *
   * @param aRegisterInstance a boolean indicating whether the <code>GXYViewJPanel</code> should be registered with the
   *                          <code>TLcdBeanManager</code> or not.
   * @see com.luciad.beans.TLcdBeanManager
   */
  public TLcdGXYViewJPanel(boolean aRegisterInstance) {
    // This chains through the null-support constructor, so registration happens only once the
    // panel is fully initialized.
    this(null);
    //Register with the bean manager.
    if (aRegisterInstance) {
      // If this is skipped, addNotify still registers the panel the first time it is added to a
      // displayable hierarchy.
      registerInstance();
    }
  }

  public void pan(int aDeltaX, int aDeltaY, boolean aRepaint) {
    // The aRepaint flag is passed through unchanged; whether and when the view repaints is decided
    // by the delegate.
    viewDelegate.pan(aDeltaX, aDeltaY, aRepaint);
  }

  /**
   * Allows you to execute the <code>aRunnable</code> later. The request is handed to the view delegate.
   *
   * @param aRunnable the runnable to be executed later
   */
  public void invokeLater(Runnable aRunnable) {
    // The runnable is queued by the delegate, not by the Swing event queue directly.
    viewDelegate.invokeLater(aRunnable);
  }

  /**
   * Overridden to delegate to
   * <code>paintGXYView(Graphics)</code>.
   */
  protected void paintComponent(Graphics aGraphics) {
    // super.paintComponent is not called, so Swing does not fill the background. The delegate's
    // paint is responsible for the whole area, and subclasses add extra rendering by overriding
    // paintGXYView.
    this.paintGXYView(aGraphics);
  }

  /**
   * Paints the content of this <code>GXYViewJPanel</code>. This method can be overridden to
   * render extra information.
   *
   * @param aGraphics the <code>Graphics</code> context to paint on
   */
  public void paintGXYView(Graphics aGraphics) {
    // This is the override point for extra rendering; an override that skips this call paints none
    // of the view's layers.
    viewDelegate.paint(aGraphics);
  }

  /**
   * Overridden to delegate printing to the view delegate.
   */
  protected void printComponent(Graphics aGraphics) {
    // Printing goes through the delegate's own print path rather than paintGXYView, so overrides
    // of paintGXYView do not show up in printed output.
    viewDelegate.print(aGraphics);
  }

  /**
   * Registers this <code>GXYViewJPanel</code> with the
   * <code>TLcdBeanManager</code>.
   */
  protected void registerInstance() {
    // This is also reachable from subclasses for panels built with registration turned off.
    TLcdBeanManager.register(this);
  }

  public ILcdGXYView asGXYView() {
    // The panel is itself the view, so this returns the panel itself rather than the delegate.
    return this;
  }

  public void setDisplayName(String newDisplayName) {
    viewDelegate.setDisplayName(newDisplayName);
  }

  public String getDisplayName() {
    return viewDelegate.getDisplayName();
  }

  public void addNotify() {
    // The peer is created first, and only then is the panel registered with the bean manager,
    // unless it is already registered. Registration therefore happens at most once, whichever
    // constructor was used.
    super.addNotify();
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("addNotify[" + this.getDisplayName() + "]: ");
    }
    //Register with the bean manager.
    if (!TLcdBeanManager.isRegistered(this)) {
      TLcdBeanManager.register(this);
    }
  }

  public void addModel(final ILcdModel aModel) {
    // Model-to-layer handling is left entirely to the delegate; the panel keeps no model state of
    // its own.
    viewDelegate.addModel(aModel);
  }

  public void removeModel(final ILcdModel aModel) {
    viewDelegate.removeModel(aModel);
  }

  //Implementations of ILcdTreeLayered
  /**
   * Adds a
   * <code>LayeredListener</code> to the <code>GXYViewJPanel</code>.
   * <p/>
   * An appropriate event is sent to this listener whenever this <code>GXYViewJPanel</code>'s
   * <code>(ILcdLayer)</code> members are added, removed, or reordered.
   *
   * @param aLayeredListener the
   *                         <code>(ILcdLayeredListener)</code> to add.
   * @see ILcdLayeredListener
   */
  public void addLayeredListener(ILcdLayeredListener aLayeredListener) {
    viewDelegate.addLayeredListener(aLayeredListener);
  }

  public void removeLayeredListener(ILcdLayeredListener aLayeredListener) {
    viewDelegate.removeLayeredListener(aLayeredListener);
  }

  /**
   * The number of layers currently managed by this
   * <code>GXYViewJPanel</code>.
   *
   * @see #getLayer(int)
   */
  public int layerCount() {
    return viewDelegate.layerCount();
  }

  /**
   * Returns an enumeration of all layers.
   *
   * @see #layersBackwards()
   */
  public Enumeration layers() {
    return viewDelegate.layers();
  }

  /**
   * Returns an enumeration of all layers, in reverse order.
   *
   * @see #layers()
   */
  public Enumeration layersBackwards() {
    return viewDelegate.layersBackwards();
  }

  /**
   * Returns a layer at a specific index.
   *
   * @throws ArrayIndexOutOfBoundsException if the index is out of range
   */
  public ILcdLayer getLayer(int aIndex)
      throws ArrayIndexOutOfBoundsException {
    // The exception comes from the delegate when the index is outside zero to layerCount() minus
    // one.
    return viewDelegate.getLayer(aIndex);
  }

  public ILcdLayer layerOf(ILcdModel aModel) throws NoSuchElementException {
    return viewDelegate.layerOf(aModel);
  }

  public int indexOf(ILcdLayer aLayer) throws NoSuchElementException {
    return viewDelegate.indexOf(aLayer);
  }

  public void moveLayerAt(int aIndex, ILcdLayer aLayer) throws NoSuchElementException, ArrayIndexOutOfBoundsException {
    viewDelegate.moveLayerAt(aIndex, aLayer);
  }

  public void removeLayer(ILcdLayer aLayer) {
    viewDelegate.removeLayer(aLayer);
  }

  public void removeAllLayers() {
    viewDelegate.removeAllLayers();
  }

  public boolean containsLayer(ILcdLayer aLayer) {
    return viewDelegate.containsLayer(aLayer);
  }

  /**
   * Sets the given {@code <ILcdIcon>} to be the icon for the given corner.
   *
   * @param aCornerIcon the new icon for the given corner.
   * @param aPosition   the designated corner for the icon.
   */
  public void putCornerIcon(ILcdIcon aCornerIcon, int aPosition) {
    viewDelegate.putCornerIcon(aCornerIcon, aPosition);
  }

  /**
   * Returns the {@code <ILcdIcon>} object held by this component that is
   * shown in the given corner.
   *
   * @param aPosition the designated corner for the icon.
   * @return the icon associated with the given corner.
   */
  public ILcdIcon getCornerIcon(int aPosition) {
    return viewDelegate.getCornerIcon(aPosition);
  }

  public boolean addGXYLayer(ILcdGXYLayer aLayer) {
    return viewDelegate.addGXYLayer(aLayer);
  }

  public boolean addGXYLayer(ILcdGXYLayer aLayer, boolean aRepaint) {
    return viewDelegate.addGXYLayer(aLayer, aRepaint);
  }

  public int getNumberOfCachedBackgroundLayers() {
    return viewDelegate.getNumberOfCachedBackgroundLayers();
  }

  public void setNumberOfCachedBackgroundLayers(int aNumberOfCachedBackgroundLayers) {
    viewDelegate.setNumberOfCachedBackgroundLayers(aNumberOfCachedBackgroundLayers);
  }

  public boolean hasValidImage() {
    return viewDelegate.hasValidImage();
  }

  public Image getImage() {
    return viewDelegate.getImage();
  }

  public void setBackground(Color aColor) {
    super.setBackground(aColor);
    // This is null only while the JPanel constructor is still running. Until the delegate exists,
    // the colour is kept only by the Swing component.
    if (viewDelegate != null) {
      viewDelegate.setBackground(aColor);
    }
  }

  public Color getBackground() {
    // Before the delegate exists, the Swing value is reported. After that, the delegate's value is
    // reported, and it is the one the view paints with.
    if (viewDelegate == null) {
      return super.getBackground();
    } else {
      return viewDelegate.getBackground();
    }
  }

  public void setScale(double aScale) {
    viewDelegate.setScale(aScale);
  }

  public void setScale(double aScale, boolean aRepaint) {
    viewDelegate.setScale(aScale, aRepaint);
  }

  public void setScale(double aScale, boolean aRepaint, boolean aAdjusting) {
    viewDelegate.setScale(aScale, aRepaint, aAdjusting);
  }

  public void setScale(double aScaleX, double aScaleY, boolean aRepaint, boolean aAdjusting) {
    viewDelegate.setScale(aScaleX, aScaleY, aRepaint, aAdjusting);
  }

  public double getScale() {
    return viewDelegate.getScale();
  }

  public void setMinScale(double aMinScale) {
    viewDelegate.setMinScale(aMinScale);
  }

  public double getMinScale() {
    return viewDelegate.getMinScale();
  }

  public void setMaxScale(double aMaxScale) {
    viewDelegate.setMaxScale(aMaxScale);
  }

  public double getMaxScale() {
    return viewDelegate.getMaxScale();
  }

  public void setWorldOrigin(ILcdPoint aWorldOrigin) {
    viewDelegate.setWorldOrigin(aWorldOrigin);
  }

  public void setWorldOrigin(ILcdPoint aWorldOrigin, boolean aRepaint) {
    viewDelegate.setWorldOrigin(aWorldOrigin, aRepaint);
  }

  public void setWorldOrigin(ILcdPoint aWorldOrigin, boolean aRepaint, boolean aAdjusting) {
    viewDelegate.setWorldOrigin(aWorldOrigin, aRepaint, aAdjusting);
  }

  public ILcdPoint getWorldOrigin() {
    return viewDelegate.getWorldOrigin();
  }

  public void setViewOrigin(Point aViewPoint) {
    viewDelegate.setViewOrigin(aViewPoint);
  }

  public void setViewOrigin(Point aViewPoint, boolean aRepaint) {
    viewDelegate.setViewOrigin(aViewPoint, aRepaint);
  }

  public void setViewOrigin(Point aViewPoint, boolean aRepaint, boolean aAdjusting) {
    viewDelegate.setViewOrigin(aViewPoint, aRepaint, aAdjusting);
  }

  public Point getViewOrigin() {
    return viewDelegate.getViewOrigin();
  }

  //Implementations of ILcdRotationCapableGXYView

  /**
   * Returns the rotation angle of the <code>GXYViewJPanel</code>.
   *
   * @return The rotation angle of the <code>GXYViewJPanel</code>.
   */
  public double getRotation() {
    return viewDelegate.getRotation();
  }

  public void setRotation(double aRotation, boolean aRepaint, boolean aAdjusting) {
    viewDelegate.setRotation(aRotation, aRepaint, aAdjusting);
  }

  public void setRotation(double aRotation) {
    viewDelegate.setRotation(aRotation);
  }

  public void setRotation(double aRotation, boolean aAdjusting) {
    viewDelegate.setRotation(aRotation, aAdjusting);
  }

  /**
   * Returns the
   * <code>(ILcdGXYViewXYWorldTransformation)</code> associated with this
   * <code>GXYViewJPanel</code>.
   *
   * @return the GXYViewXYWorldTransformation of this view
   */
  public ILcdGXYViewXYWorldTransformation getGXYViewXYWorldTransformation() {
    return viewDelegate.getGXYViewXYWorldTransformation();
  }

  public void setXYWorldReference(ILcdXYWorldReference aXYWorldReference) {
    viewDelegate.setXYWorldReference(aXYWorldReference);
  }

  public void setXYWorldReference(ILcdXYWorldReference aXYWorldReference, boolean aRepaint) {
    viewDelegate.setXYWorldReference(aXYWorldReference, aRepaint);
  }

  public void setXYWorldReference(ILcdXYWorldReference aXYWorldReference, boolean aRepaint, boolean aAdjusting) {
    viewDelegate.setXYWorldReference(aXYWorldReference, aRepaint, aAdjusting);
  }

  public ILcdXYWorldReference getXYWorldReference() {
    return viewDelegate.getXYWorldReference();
  }

  public void setGXYController(ILcdGXYController aGXYController) {
    viewDelegate.setGXYController(aGXYController);
  }

  public ILcdGXYController getGXYController() {
    return viewDelegate.getGXYController();
  }

  public ILcdGXYPen getDefaultPen() {
    return viewDelegate.getDefaultPen();
  }

  public void setDefaultPen(ILcdGXYPen aDefaultPen) {
    viewDelegate.setDefaultPen(aDefaultPen);
  }

  public void setPaintingMode(int aPaintingMode) {
    viewDelegate.setPaintingMode(aPaintingMode);
  }

  public int getPaintingMode() {
    return viewDelegate.getPaintingMode();
  }

  public void invalidate(boolean aRepaint, final Object aSource, String aMessage) {
    // A null clip region stands for the whole view.
    viewDelegate.invalidateRegion(null, aRepaint, aSource, aMessage);
  }

  public void invalidateAndWait(boolean aRepaint, final Object aSource, String aMessage) {
    // This is the waiting counterpart of invalidate, with the same null clip for the whole view.
    viewDelegate.invalidateRegionAndWait(null, aRepaint, aSource, aMessage);
  }

  public void invalidateRegion(Rectangle aClip, boolean aRepaint, final Object aSource, String aMessage) {
    viewDelegate.invalidateRegion(aClip, aRepaint, aSource, aMessage);
  }

  public void invalidateRegionAndWait(Rectangle aClip, boolean aRepaint, final Object aSource, String aMessage) {
    viewDelegate.invalidateRegionAndWait(aClip, aRepaint, aSource, aMessage);
  }

  public void invalidateGXYLayer(ILcdGXYLayer aGXYLayer, boolean aRepaint, final Object aSource, String aMessage) {
    // Only the given layer is marked invalid; other layers keep what they have already rendered.
    viewDelegate.invalidateGXYLayer(aGXYLayer, aRepaint, aSource, aMessage);
  }

  public void invalidateGXYLayerAndWait(ILcdGXYLayer aGXYLayer, boolean aRepaint, final Object aSource, String aMessage) {
    viewDelegate.invalidateGXYLayerAndWait(aGXYLayer, aRepaint, aSource, aMessage);
  }

  public void invalidateSelection(boolean aRepaint, final Object aSource, String aMessage) {
    // A null clip region invalidates the selection over the whole view.
    viewDelegate.invalidateRegionSelection(null, aRepaint, aSource, aMessage);
  }

  public void invalidateSelectionAndWait(boolean aRepaint, final Object aSource, String aMessage) {
    // This waits, like invalidateRegionSelectionAndWait, with a null clip covering the whole view.
    viewDelegate.invalidateRegionSelectionAndWait(null, aRepaint, aSource, aMessage);
  }

  public void invalidateRegionSelection(Rectangle aClip, boolean aRepaint, final Object aSource, String aMessage) {
    viewDelegate.invalidateRegionSelection(aClip, aRepaint, aSource, aMessage);
  }

  public void invalidateRegionSelectionAndWait(Rectangle aClip, boolean aRepaint, final Object aSource, String aMessage) {
    viewDelegate.invalidateRegionSelectionAndWait(aClip, aRepaint, aSource, aMessage);
  }

  public void setAutoUpdate(boolean aAutoUpdate) {
    viewDelegate.setAutoUpdate(aAutoUpdate);
  }

  public boolean isAutoUpdate() {
    return viewDelegate.isAutoUpdate();
  }

  /**
   * Gets the currently registered
   * <code>(ILcdGXYViewLabelPainter)</code> hook.
   *
   * @return the currently registered
   *         <code>(ILcdGXYViewLabelPainter)</code> hook
   * @see #setGXYViewLabelPainter(ILcdGXYViewLabelPainter)
   */
  public ILcdGXYViewLabelPainter getGXYViewLabelPainter() {
    return viewDelegate.getGXYViewLabelPainter();
  }

  /**
   * Gets the label placer being used in this GXY view.
   *
   * @return the currently registered
   *         <code>(ILcdGXYViewLabelPlacer)</code> hook
   * @see com.luciad.view.gxy.BufferedImageViewDelegate#getGXYViewLabelPlacer
   * @see #setGXYViewLabelPlacer(com.luciad.view.gxy.labeling.ILcdGXYViewLabelPlacer)
   */
  public ILcdGXYViewLabelPlacer getGXYViewLabelPlacer() {
    return viewDelegate.getGXYViewLabelPlacer();
  }

  public void setGXYViewLabelPlacer(ILcdGXYViewLabelPlacer aGXYViewLabelPlacer) {
    viewDelegate.setGXYViewLabelPlacer(aGXYViewLabelPlacer);
  }

  public void setSmartPan(boolean aSmartPan) {
    viewDelegate.setSmartPan(aSmartPan);
  }

  public boolean isSmartPan() {
    return viewDelegate.isSmartPan();
  }

  public void setDrawOffScreenImageOnPaint(boolean aDrawOffScreenImageOnPaint) {
    viewDelegate.setDrawOffScreenImageOnPaint(aDrawOffScreenImageOnPaint);
  }

  public boolean isDrawOffScreenImageOnPaint() {
    return viewDelegate.isDrawOffScreenImageOnPaint();
  }

  public void setUpdateLabelsOnSelectionChanged(boolean aUpdateLabelsOnSelectionChanged) {
    viewDelegate.setUpdateLabelsOnSelectionChanged(aUpdateLabelsOnSelectionChanged);
  }

  public boolean isUpdateLabelsOnSelectionChanged() {
    return viewDelegate.isUpdateLabelsOnSelectionChanged();
  }

  public void addPropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    // Listeners go on the Swing component, not the delegate. They still receive delegate changes
    // through the forwarder installed in the constructor.
    super.addPropertyChangeListener(aPropertyChangeListener);
  }

  public void removePropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    super.removePropertyChangeListener(aPropertyChangeListener);
  }

  /**
   * Sets the label painting hook to be used when rendering any labels
   * (or other custom graphics) during a 'label paint'.
   *
   * @param aGXYViewLabelPainter the <code>(ILcdGXYViewLabelPainter)</code> to
   *                             use for 'label rendering operations'
   * @see #getGXYViewLabelPainter()
   */
  public void setGXYViewLabelPainter(ILcdGXYViewLabelPainter aGXYViewLabelPainter) {
    viewDelegate.setGXYViewLabelPainter(aGXYViewLabelPainter);
  }

  /**
   * Gets the factory responsible for layer creation.
   *
   * @return the currently set layer factory.
   * @see #setGXYLayerFactory(ILcdGXYLayerFactory)
   */
  public ILcdGXYLayerFactory getGXYLayerFactory() {
    return viewDelegate.getGXYLayerFactory();
  }

  /**
   * Sets the factory responsible for layer creation.
   *
   * @param aGXYLayerFactory the new layer factory.
   * @see #getGXYLayerFactory()
   */
  public void setGXYLayerFactory(ILcdGXYLayerFactory aGXYLayerFactory) {
    viewDelegate.setGXYLayerFactory(aGXYLayerFactory);
  }

  public void addStatusListener(ILcdStatusListener aStatusListener) {
    viewDelegate.addStatusListener(aStatusListener);
  }

  public void removeStatusListener(ILcdStatusListener aStatusListener) {
    viewDelegate.removeStatusListener(aStatusListener);
  }

  //Implementation of ILcdModelProducerListener
  public void modelProduced(TLcdModelProducerEvent aModelProducerEvent) {
    viewDelegate.modelProduced(aModelProducerEvent);
  }

  /**
   * Adds a
   * <code>(ILcdModelListener)</code> to this <code>GXYViewJPanel</code> as a direct
   * model listener.
   *
   * @param aModelListener The <code>(ILcdModelListener)</code> to add.
   * @see #removeModelListener
   */
  public void addModelListener(ILcdModelListener aModelListener) {
    viewDelegate.addModelListener(aModelListener);
  }

  public void removeModelListener(ILcdModelListener aModelListener) {
    viewDelegate.removeModelListener(aModelListener);
  }

  /**
   * Registers a
   * <code>(ILcdSelectionListener)</code> for layer selection changes of this view.
   *
   * @param aSelectionListener the
   *                           <code>(ILcdSelectionListener)</code> to add.
   * @see #removeLayerSelectionListener
   */
  public void addLayerSelectionListener(ILcdSelectionListener aSelectionListener) {
    viewDelegate.addLayerSelectionListener(aSelectionListener);
  }

  public void removeLayerSelectionListener(ILcdSelectionListener aSelectionListener) {
    viewDelegate.removeLayerSelectionListener(aSelectionListener);
  }

  /**
   * Sets or unsets the wait cursor.
   *
   * @param aWaitCursorOn when
   *                      <code>true</code>, the wait cursor will be turned on.
   *                      When
   *                      <code>false</code>, the previous cursor will be restored.
   * @see #getCursor
   * @see java.awt.Cursor#WAIT_CURSOR
   */
  public void setWaitCursorOn(boolean aWaitCursorOn) {
    viewDelegate.setWaitCursorOn(aWaitCursorOn);
  }

  /**
   * Returns whether the wait cursor is turned on or not.
   *
   * @return whether the wait cursor of this
   *         <code>GXYViewJPanel</code> is turned on or not.
   * @see java.awt.Cursor#WAIT_CURSOR
   * @see #getCursor
   * @see #setWaitCursorOn
   */
  public boolean isWaitCursorOn() {
    return viewDelegate.isWaitCursorOn();
  }

  /**
   * Returns whether this <code>GXYViewJPanel</code> renders (
   * <i>some of</i> its)
   * <code>(ILcdLayer)</code> members in the background.
   *
   * @return whether this
   *         <code>GXYViewJPanel</code> renders (
   *         <i>some of</i> its)
   *         <code>(ILcdLayer)</code>s asynchronously or not
   * @see #setPaintInBackground
   */
  public boolean isPaintInBackground() {
    return viewDelegate.isPaintInBackground();
  }

  /**
   * Controls whether this
   * <code>GXYViewJPanel</code> renders (
   * <i>some of</i> its)
   * <code>(ILcdLayer)</code> members asynchronously or not.
   *
   * @param aUpdateInBackground whether to render (
   *                            <i>some of</i> its)
   *                            <code>(ILcdGXYLayer)</code>s asynchronously (
   *                            <code>true</code>) or not (
   *                            <code>false</code>).
   * @see #isPaintInBackground
   */
  public void setPaintInBackground(boolean aUpdateInBackground) {
    viewDelegate.setPaintInBackground(aUpdateInBackground);
  }

  /**
   * Returns the paint exception handler registered with this view.
   * This exception handler is notified whenever paint errors occur.
   * @return the paint exception handler registered with this view.
   */
  public ILcdPaintExceptionHandler getPaintExceptionHandler() {
    return viewDelegate.getPaintExceptionHandler();
  }

  /**
   * Registers a paint exception handler with this view.
   * This exception handler will be notified whenever paint errors occur.
   * @param aPaintExceptionHandler the paint exception handler to register
   */
  public void setPaintExceptionHandler(ILcdPaintExceptionHandler aPaintExceptionHandler) {
    viewDelegate.setPaintExceptionHandler(aPaintExceptionHandler);
  }

  public ILcdLayerTreeNode getRootNode() {
    return viewDelegate.getRootNode();
  }

  public void addAWTEventListener(ILcdAWTEventListener aAWTListener) {
    viewDelegate.addAWTEventListener(aAWTListener);
  }

  public void removeAWTEventListener(ILcdAWTEventListener aAWTListener) {
    viewDelegate.removeAWTEventListener(aAWTListener);
  }

  BufferedImageViewDelegate getViewDelegate() {
    // This is package-private, so only classes in this package can reach the delegate directly.
    return viewDelegate;
  }

  /**
   * This is an inner class, so it holds a reference to the panel it fires on.
   */
  private class PropertyForwarder implements PropertyChangeListener {

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
      // Each delegate property change is re-fired as a Swing property change on this panel, with
      // the same name and values, so listeners registered through addPropertyChangeListener
      // receive it. Swing's firePropertyChange does not fire when the old and new values are equal
      // and non-null.
      TLcdGXYViewJPanel.this.firePropertyChange(evt.getPropertyName(), evt.getOldValue(), evt.getNewValue());
    }
  }

  public void addViewInvalidationListener(ILcdViewInvalidationListener aInvalidationListener) {
    viewDelegate.addViewInvalidationListener(aInvalidationListener);
  }

  public void removeViewInvalidationListener(ILcdViewInvalidationListener aInvalidationListener) {
    viewDelegate.removeViewInvalidationListener(aInvalidationListener);
  }

  @Override
  public boolean isAsynchronousAllowed() {
    return viewDelegate.isAsynchronousAllowed();
  }

  public void setAsynchronousAllowed(boolean aAsynchronousAllowed) {
    viewDelegate.setAsynchronousAllowed(aAsynchronousAllowed);
  }

  @Override
  public boolean isAntiAliased() {
    return viewDelegate.isAntiAliased();
  }

  public void setAntiAliased(boolean aAntiAliased) {
    viewDelegate.setAntiAliased(aAntiAliased);
  }
}
