/*
 * A Swing panel that works as a 2D map view by handing almost every operation to one
 * LightWeightViewDelegate built in the constructor: painting, printing, input events, layers,
 * scale, origins, rotation, invalidation and listener lists. The panel keeps only its Swing
 * identity, preferred size and bean registration. Property changes reported by the delegate are
 * re-fired by an inner listener as the panel's own property events, so callers can listen on the
 * panel alone. setBackground and getBackground check for a missing delegate because they can run
 * before the constructor has created it, for example from the superclass constructor.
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
 * <p>A lightweight Swing <code>GXYView</code> residing in a <code>JPanel</code>.
 * Painting, input events and all view operations are forwarded to its
 * associated delegate.</p>
 */
public class TLcdGXYViewJPanelLightWeight extends JPanel implements ILcdAWTEventSource, ILcdModelProducerListener, ILcdStatusSource, ILcdTreeLayered, ILcdGXYView, ILcdRotationCapableGXYView {

  /**
   * Used only for the trace message in addNotify.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdGXYViewJPanelLightWeight.class.getName());
  /**
   * Assigned once in the constructor; every forwarding method except setBackground and
   * getBackground assumes it is non-null.
   */
  private LightWeightViewDelegate delegate;

  /**
   * Shared by all instances and bumped once per constructed panel, so successive panels get the
   * suffixes 1, 2, 3 and so on.
   */
  private static int instanceCount = 1;

  /**
   * Constructs a new <code>TLcdGXYViewJPanelLightWeight</code>, without a backing layered structure
   */
  public TLcdGXYViewJPanelLightWeight() {
    // A null layered support makes the constructor take the branch that builds the delegate
    // without a backing layered structure.
    this(null);
  }

  @Override
  protected void processEvent(AWTEvent e) {
    // The delegate sees each event first; the call to super then delivers the same event to the
    // listeners registered on the panel.
    delegate.processEvent(e);
    // We pass the event to super which dispatches to listeners.
    super.processEvent(e);
  }

  /**
   * Constructs a new <code>TLcdGXYViewJPanelLightWeight</code>, with a given
   * backing layered structure
   *
   * @param aTreeLayeredSupport the backing layered that contains and organizes all layers for this view.
   */
  public TLcdGXYViewJPanelLightWeight(ILcdTreeLayeredSupport aTreeLayeredSupport) {
    // A null layout manager means any child components are placed only by their own bounds.
    super(null);
    // Both branches pass this panel to the delegate twice; they differ only in whether the
    // caller's layered support is handed on.
    if (aTreeLayeredSupport != null) {
      delegate = new LightWeightViewDelegate(this, this, aTreeLayeredSupport);
    } else {
      delegate = new LightWeightViewDelegate(this, this);
    }

    // Both names use the same counter value because the increment happens only on the next line.
    // With a counter of 1, both names end in 1 and the counter becomes 2.
    setName("TLcdGXYViewJPanelLightWeight" + instanceCount);
    setDisplayName("TLcdGXYViewJPanelLightWeight" + instanceCount++);
    // Layout managers of the parent container use this 450 by 450 size as the panel's preferred
    // size.
    setPreferredSize(new Dimension(450, 450));

    // super.getBackground is called directly because the overridden getBackground would now ask
    // the delegate. This keeps any colour the superclass installed and falls back to the sample
    // default only when none is set.
    Color background = (super.getBackground() != null) ? super.getBackground() : SampleColors.getDefaultBackgroundColor();
    // Now that the delegate exists, this overridden setter stores the colour in both the panel and
    // the delegate.
    setBackground(background);

    // Runs after the names and background have already been passed to the delegate.
    delegate.initialize();

    // Added after initialize, so it forwards only the changes the delegate reports from this point
    // on.
    delegate.addPropertyChangeListener(new PropertyForwarder());
  }

  public int getCachingMode() {
    return delegate.getCachingMode();
  }

  public void pan(int aDeltaX, int aDeltaY, boolean aRepaint) {
    delegate.pan(aDeltaX, aDeltaY, aRepaint);
  }

  /**
   * JPanel's own painting is not called, so the panel does no background fill of its own; all
   * drawing comes from the delegate's paint.
   */
  protected void paintComponent(Graphics aGraphics) {
    paintGXYView(aGraphics);
  }

  /**
   * Public, so a caller can render the view into any Graphics, not only during Swing repaints.
   */
  public void paintGXYView(Graphics aGraphics) {
    delegate.paint(aGraphics);
  }

  /**
   * Printing uses the delegate's print path, which is separate from the on-screen paint path.
   */
  protected void printComponent(Graphics aGraphics) {
    delegate.print(aGraphics);
  }

  public void setDisplayName(String newDisplayName) {
    delegate.setDisplayName(newDisplayName);
  }

  public String getDisplayName() {
    return delegate.getDisplayName();
  }

  public void addNotify() {
    super.addNotify();
    // The level check avoids building the message string when trace logging is off.
    if (sLogger.isTraceEnabled()) sLogger.trace("addNotify[" + getDisplayName() + "]: ");
    // addNotify runs again each time the panel is re-added to a displayed hierarchy; this check
    // makes the panel register with the bean manager only once.
    if (!TLcdBeanManager.isRegistered(this)) {
      TLcdBeanManager.register(this);
    }
  }

  /*==============================================================================================*/
  /*= ILcdTreeLayered INTERFACE
  /*==============================================================================================*/

  public void removeModel(ILcdModel aModel) {
    delegate.removeModel(aModel);
  }

  public void addLayeredListener(ILcdLayeredListener aLayeredListener) {
    delegate.addLayeredListener(aLayeredListener);
  }

  public void removeLayeredListener(ILcdLayeredListener aLayeredListener) {
    delegate.removeLayeredListener(aLayeredListener);
  }

  public int layerCount() {
    return delegate.layerCount();
  }

  public Enumeration layers() {
    return delegate.layers();
  }

  public Enumeration layersBackwards() {
    return delegate.layersBackwards();
  }

  public ILcdLayer getLayer(int aIndex) throws ArrayIndexOutOfBoundsException {
    return delegate.getLayer(aIndex);
  }

  public ILcdLayer layerOf(ILcdModel aModel) throws NoSuchElementException {
    return delegate.layerOf(aModel);
  }

  public int indexOf(ILcdLayer aLayer) throws NoSuchElementException {
    return delegate.indexOf(aLayer);
  }

  public void moveLayerAt(int aIndex, ILcdLayer aLayer) throws NoSuchElementException, ArrayIndexOutOfBoundsException {
    delegate.moveLayerAt(aIndex, aLayer);
  }

  public void removeLayer(ILcdLayer aLayer) {
    delegate.removeLayer(aLayer);
  }

  public void removeAllLayers() {
    delegate.removeAllLayers();
  }

  public boolean containsLayer(ILcdLayer aLayer) {
    return delegate.containsLayer(aLayer);
  }


  /*============================================ ILcdGXYView methods ====================================================*/

  public void putCornerIcon(ILcdIcon aCornerIcon, int aPosition) {
    delegate.putCornerIcon(aCornerIcon, aPosition);
  }

  public boolean addGXYLayer(ILcdGXYLayer aLayer) {
    return delegate.addGXYLayer(aLayer);
  }

  public boolean addGXYLayer(ILcdGXYLayer aLayer, boolean aRepaint) {
    return delegate.addGXYLayer(aLayer, aRepaint);
  }



  public int getNumberOfCachedBackgroundLayers() {
    return delegate.getNumberOfCachedBackgroundLayers();
  }

  public void setNumberOfCachedBackgroundLayers(int aNumberOfCachedBackgroundLayers) {
    delegate.setNumberOfCachedBackgroundLayers(aNumberOfCachedBackgroundLayers);
  }

  /**
   * Returns the image of this view, as provided by its delegate.
   *
   * @return the image of this view.
   */
  public Image getImage() {
    return delegate.getImage();
  }

  /**
   * Runs from the constructor and possibly earlier from the superclass constructor. Forwarding is
   * skipped while the delegate is still null.
   */
  public void setBackground(java.awt.Color aColor) {
    super.setBackground(aColor);
    if (delegate != null) {
      delegate.setBackground(aColor);
    }
  }

  public Color getBackground() {
    // Before the delegate exists, the colour stored in JPanel is returned. After that, the
    // delegate's colour is the one reported.
    if (delegate == null) {
      return super.getBackground();
    }
    return delegate.getBackground();
  }

  public void setScale(double aScale) {
    delegate.setScale(aScale);
  }

  public void setScale(double aScale, boolean aRepaint, boolean aAdjusting) {
    delegate.setScale(aScale, aRepaint, aAdjusting);
  }

  public void setScale(double aScaleX, double aScaleY, boolean aRepaint, boolean aAdjusting) {
    delegate.setScale(aScaleX, aScaleY, aRepaint, aAdjusting);
  }

  public double getScale() {
    return delegate.getScale();
  }

  public double getMaxScale() {
    return delegate.getMaxScale();
  }

  public void setWorldOrigin(ILcdPoint aWorldOrigin) {
    delegate.setWorldOrigin(aWorldOrigin);
  }

  public void setWorldOrigin(ILcdPoint aWorldOrigin, boolean aRepaint) {
    delegate.setWorldOrigin(aWorldOrigin, aRepaint);
  }

  public void setWorldOrigin(ILcdPoint aWorldOrigin, boolean aRepaint, boolean aAdjusting) {
    delegate.setWorldOrigin(aWorldOrigin, aRepaint, aAdjusting);
  }

  public ILcdPoint getWorldOrigin() {
    return delegate.getWorldOrigin();
  }

  public void setViewOrigin(Point aViewOrigin) {
    delegate.setViewOrigin(aViewOrigin);
  }

  public void setViewOrigin(Point aViewOrigin, boolean aRepaint) {
    delegate.setViewOrigin(aViewOrigin, aRepaint);
  }

  public void setViewOrigin(Point aViewOrigin, boolean aRepaint, boolean aAdjusting) {
    delegate.setViewOrigin(aViewOrigin, aRepaint, aAdjusting);
  }

  public Point getViewOrigin() {
    return delegate.getViewOrigin();
  }

  public double getRotation() {
    return delegate.getRotation();
  }

  public ILcdGXYViewXYWorldTransformation getGXYViewXYWorldTransformation() {
    return delegate.getGXYViewXYWorldTransformation();
  }

  public void setGXYController(ILcdGXYController aGXYViewController) {
    delegate.setGXYController(aGXYViewController);
  }

  public ILcdGXYController getGXYController() {
    return delegate.getGXYController();
  }

  public ILcdGXYPen getDefaultPen() {
    return delegate.getDefaultPen();
  }

  public int getPaintingMode() {
    return delegate.getPaintingMode();
  }

  /**
   * A whole-view invalidation is sent as a region invalidation with a null clip.
   * invalidateSelection below does the same for the selection.
   */
  public void invalidate(boolean aRepaint, Object aSource, String aMessage) {
    delegate.invalidateRegion(null, aRepaint, aSource, aMessage);
  }

  public void invalidateGXYLayer(ILcdGXYLayer aGXYLayer, boolean aRepaint, Object aSource, String aMessage) {
    delegate.invalidateGXYLayer(aGXYLayer, aRepaint, aSource, aMessage);
  }

  public void invalidateSelection(boolean aRepaint, Object aSource, String aMessage) {
    delegate.invalidateRegionSelection(null, aRepaint, aSource, aMessage);
  }

  public void invalidateRegionSelection(Rectangle aClip, boolean aRepaint, Object aSource, String aMessage) {
    delegate.invalidateRegionSelection(aClip, aRepaint, aSource, aMessage);
  }

  public void setAutoUpdate(boolean aAutoUpdate) {
    delegate.setAutoUpdate(aAutoUpdate);
  }

  public boolean isAutoUpdate() {
    return delegate.isAutoUpdate();
  }

  public void setDrawOffScreenImageOnPaint(boolean aDrawOffScreenImageOnPaint) {
    delegate.setDrawOffScreenImageOnPaint(aDrawOffScreenImageOnPaint);
  }

  /**
   * Listeners added here also receive the delegate's changes, because PropertyForwarder re-fires
   * them on this panel.
   */
  public void addPropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    super.addPropertyChangeListener(aPropertyChangeListener);
  }

  public void removePropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    super.removePropertyChangeListener(aPropertyChangeListener);
  }

  public ILcdGXYViewLabelPlacer getGXYViewLabelPlacer() {
    return delegate.getGXYViewLabelPlacer();
  }

  /*==============================================================================================*/
  /*= ILcdStatusSource INTERFACE
  /*==============================================================================================*/

  public void addStatusListener(ILcdStatusListener aStatusListener) {
    delegate.addStatusListener(aStatusListener);
  }

  public void removeStatusListener(ILcdStatusListener aStatusListener) {
    delegate.removeStatusListener(aStatusListener);
  }

  /*==============================================================================================*/
  /*= ILcdModelProducerListener INTERFACE
  /*==============================================================================================*/

  public void modelProduced(TLcdModelProducerEvent aModelProducerEvent) {
    // Handling of newly produced models is left entirely to the delegate.
    delegate.modelProduced(aModelProducerEvent);
  }

  public void addModelListener(ILcdModelListener aModelListener) {
    delegate.addModelListener(aModelListener);
  }

  public void removeModelListener(ILcdModelListener aModelListener) {
    delegate.removeModelListener(aModelListener);
  }

  public void addLayerSelectionListener(ILcdSelectionListener aSelectionListener) {
    delegate.addLayerSelectionListener(aSelectionListener);
  }

  public void removeLayerSelectionListener(ILcdSelectionListener aSelectionListener) {
    delegate.removeLayerSelectionListener(aSelectionListener);
  }

  public ILcdPaintExceptionHandler getPaintExceptionHandler() {
    return delegate.getPaintExceptionHandler();
  }

  /*==============================================================================================*/
  /*= XY world reference
  /*==============================================================================================*/

  public ILcdXYWorldReference getXYWorldReference() {
    return delegate.getXYWorldReference();
  }

  public void setXYWorldReference(ILcdXYWorldReference aXYWorldReference) {
    delegate.setXYWorldReference(aXYWorldReference);
  }

  public ILcdLayerTreeNode getRootNode() {
    return delegate.getRootNode();
  }

  /**
   * Package-private access to the delegate. The declared type means LightWeightViewDelegate must
   * be assignable to BufferedImageViewDelegate.
   */
  BufferedImageViewDelegate getDelegate() {
    return delegate;
  }

  /**
   * Property change listener, which forwards all property changes of the delegate.
   */
  private class PropertyForwarder implements PropertyChangeListener {
    public void propertyChange(PropertyChangeEvent evt) {
      // Fired with this panel as the source. JComponent's firePropertyChange sends nothing when
      // the old and new values are equal and non-null.
      firePropertyChange(evt.getPropertyName(), evt.getOldValue(), evt.getNewValue());
    }
  }

  /**
   * Adds an <code>ILcdViewInvalidationListener</code> to this view.
   *
   * @param aInvalidationListener the listener to add
   * @see #removeViewInvalidationListener(ILcdViewInvalidationListener)
   */
  public void addViewInvalidationListener(ILcdViewInvalidationListener aInvalidationListener) {
    // Invalidation listeners are kept by the delegate, not the panel, so they follow the
    // delegate's own notification order.
    delegate.addViewInvalidationListener(aInvalidationListener);
  }

  /**
   * Removes an <code>ILcdViewInvalidationListener</code> from this view.
   *
   * @param aInvalidationListener the listener to remove
   * @see #addViewInvalidationListener(ILcdViewInvalidationListener)
   */
  public void removeViewInvalidationListener(ILcdViewInvalidationListener aInvalidationListener) {
    delegate.removeViewInvalidationListener(aInvalidationListener);
  }

  /**
   * These listeners are kept by the delegate; listeners added through the standard AWT add methods
   * are reached instead through super.processEvent.
   */
  public void addAWTEventListener(ILcdAWTEventListener aAWTEventListener) {
    delegate.addAWTEventListener(aAWTEventListener);
  }

  public void removeAWTEventListener(ILcdAWTEventListener aAWTEventListener) {
    delegate.removeAWTEventListener(aAWTEventListener);
  }

  /**
   * Both flags are read from the delegate on each call; the panel stores no copy.
   */
  public boolean isAsynchronousAllowed() {
    return delegate.isAsynchronousAllowed();
  }

  public boolean isAntiAliased() {
    return delegate.isAntiAliased();
  }
}
