/*
 * Presents map layers as an AWT Canvas by handing nearly every view, layer, scale, origin,
 * invalidation and listener call straight to one BufferedImageViewDelegate that the constructor
 * builds with this canvas as its host. The canvas itself keeps only the naming counter, the three
 * size hints and the Component property listeners. Painting, AWT event processing, background
 * colour and reported width and height all go through the delegate. Property changes raised by the
 * delegate come back through an inner listener and are re-fired from the canvas, so outside
 * listeners register on the canvas and never on the delegate. After deserialization, readObject
 * rebuilds the delegate and the preferred size because both fields are transient.
 */
package com.luciad.view.gxy;

import com.luciad.beans.TLcdBeanManager;
import com.luciad.gui.ILcdIcon;
import com.luciad.input.ILcdAWTEventListener;
import com.luciad.input.ILcdAWTEventSource;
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
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * Another <code>ILcdGXYView</code>-implementation, based on the standard AWT
 * component <code>Canvas</code>.
 * <p/>
 * All view functionality is delegated to a <code>BufferedImageViewDelegate</code>;
 * property changes of that delegate are forwarded as property changes of this canvas.
 *
 * @see ILcdGXYView
 */
public class TLcdGXYViewCanvas extends Canvas
    implements ILcdAWTEventSource,
               ILcdModelProducerListener,
               ILcdStatusSource,
               ILcdTreeLayered,
               ILcdGXYView,
               ILcdRotationCapableGXYView {

  /**
   * Used only in addNotify, to trace when the canvas gets its native peer.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TLcdGXYViewCanvas.class.getName() );

  /**
   * Shared by every instance and used to number default names: the first canvas is named
   * "GXYViewCanvas1" as both name and display name, and the post-increment in the constructor
   * makes the next one 2.
   */
  private static int canvasCount = 1;

  /**
   * Receives almost every call this class gets; it is transient, so readObject must rebuild it
   * before any delegating method can run.
   */
  private transient BufferedImageViewDelegate core;

  /**
   * Transient and restored to 450 by 450 in readObject, while the maximum and minimum sizes are
   * serialized with their current values.
   */
  private transient Dimension preferredSize = new Dimension( 450, 450 );
  private Dimension maximumSize = new Dimension( 2000, 2000 );
  private Dimension minimumSize = new Dimension( 150, 150 );

  /**
   * Passes a null tree-layered support to the main constructor, leaving that choice to the
   * delegate.
   */
  public TLcdGXYViewCanvas() {
    this( null );
  }

  public TLcdGXYViewCanvas(ILcdTreeLayeredSupport aTreeLayeredSupport) {
    // The delegate has to exist before setDisplayName runs, since that setter writes to the
    // delegate; reversing these lines would throw a NullPointerException.
    core = new BufferedImageViewDelegate( this, this, aTreeLayeredSupport);
    // Both names come from the same counter value; only the second use increments it.
    setName( "GXYViewCanvas" + canvasCount );
    setDisplayName( "GXYViewCanvas" + canvasCount++ );
    // Runs after the display name is set, so the delegate starts with the final name.
    core.initialize();

    // Registered after initialize, so property changes the delegate fires during initialization
    // never reach the canvas's listeners.
    core.addPropertyChangeListener(new PropertyForwarder());
  }

  /**
   * Restores the state that default serialization skips; the name and the size hints that are not
   * transient come back from the stream.
   */
  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
    in.defaultReadObject();
    
    // The core is transient, so recreate it with this view as its dependencies.
    core = new BufferedImageViewDelegate(this, (this));
    // The preferredSize is transient as well: reinitialize it with 450,450
    preferredSize = new Dimension( 450, 450 );
    // Must follow the construction of the new delegate, as in the constructor.
    core.initialize();
  }

  /**
   * Both paint and update go to paintGXYView, so a full repaint and an incremental update draw
   * through the same delegate path.
   */
  public void paint(Graphics aGraphics) {
    paintGXYView(aGraphics);
  }

  public void paintGXYView(Graphics aGraphics) {
    core.paint(aGraphics);
  }

  public void pan(int aDeltaX, int aDeltaY, boolean aRepaint) {
    core.pan(aDeltaX, aDeltaY, aRepaint);
  }

  /**
   * Overriding update sends AWT repaint requests to the delegate directly rather than through
   * Component's default update handling.
   */
  public void update(Graphics aGraphics) {
    paintGXYView(aGraphics);
  }

  /**
   * Printing uses the delegate's own print routine rather than paint, so it can differ from what
   * is shown on screen.
   */
  public void print(Graphics aGraphics) {
    core.print(aGraphics);
  }

  /**
   * The delegate sees each event before super.processEvent hands it to the standard AWT listeners
   * registered on this canvas.
   */
  protected void processEvent(AWTEvent e) {
    core.processEvent(e);
    super.processEvent(e);
  }

  public void setDisplayName(String aDisplayName){
    core.setDisplayName(aDisplayName);
  }

  public String getDisplayName() {
    return core.getDisplayName();
  }

  /**
   * Calls super first so the native peer exists before the trace and bean registration.
   */
  public void addNotify() {
    super.addNotify();

    if ( sLogger.isTraceEnabled() ) {
      sLogger.trace( "addNotify[" + getDisplayName() + "]: " );
    }

    // The check stops a second registration when the canvas is removed from a container and added
    // again, which calls addNotify again.
    if ( !TLcdBeanManager.isRegistered( this ) ) {
      TLcdBeanManager.register( this );
    }
  }

  /**
   * Reports true whatever the delegate does; the delegate paints and caches its own image.
   */
  public boolean isDoubleBuffered() {
    return true;
  }

  public void removeModel(ILcdModel aModel) {
    core.removeModel(aModel);
  }

  public void addLayeredListener(ILcdLayeredListener aLayeredListener) {
    core.addLayeredListener(aLayeredListener);
  }

  public void removeLayeredListener(ILcdLayeredListener aLayeredListener) {
    core.removeLayeredListener(aLayeredListener);
  }

  public int layerCount() {
    return core.layerCount();
  }

  public Enumeration layers() {
    return core.layers();
  }

  public Enumeration layersBackwards() {
    return core.layersBackwards();
  }

  public ILcdLayer getLayer(int aIndex) throws ArrayIndexOutOfBoundsException {
    return core.getLayer(aIndex);
  }

  public ILcdLayer layerOf(ILcdModel aModel) throws NoSuchElementException {
    return core.layerOf(aModel);
  }

  public int indexOf(ILcdLayer aLayer) throws NoSuchElementException {
    return core.indexOf(aLayer);
  }

  public void moveLayerAt(int aIndex, ILcdLayer aLayer) throws NoSuchElementException, ArrayIndexOutOfBoundsException {
    core.moveLayerAt(aIndex, aLayer);
  }

  public void removeLayer(ILcdLayer aLayer) {
     core.removeLayer(aLayer);
  }

  public void removeAllLayers() {
    core.removeAllLayers();
  }

  public boolean containsLayer(ILcdLayer aLayer) {
    return core.containsLayer(aLayer);
  }


  public void putCornerIcon( ILcdIcon aCornerIcon, int aPosition ) {
    core.putCornerIcon( aCornerIcon, aPosition );
  }

  public boolean addGXYLayer(ILcdGXYLayer aLayer) {
     return core.addGXYLayer(aLayer);
  }

  public boolean addGXYLayer(ILcdGXYLayer aLayer, boolean aRepaint) {
    return core.addGXYLayer(aLayer, aRepaint);
  }

  public int getNumberOfCachedBackgroundLayers() {
    return core.getNumberOfCachedBackgroundLayers();
  }

  public void setNumberOfCachedBackgroundLayers(int aNumberOfCachedBackgroundLayers) {
    core.setNumberOfCachedBackgroundLayers(aNumberOfCachedBackgroundLayers);
  }

  public Image getImage() {
    return core.getImage();
  }

  /**
   * Width and height come from the delegate rather than from Component, so anything that sizes or
   * lays out the view reads the delegate's values.
   */
  public int getWidth() {
    return core.getWidth();
  }

  public int getHeight() {
    return core.getHeight();
  }

  /**
   * Returns the stored Dimension itself, so a caller who changes it changes the size reported
   * later.
   */
  public Dimension getPreferredSize() {
    return preferredSize;
  }

  /**
   * Stores the argument as given, without copying or a null check; the maximum and minimum setters
   * below behave the same way.
   */
  public void setPreferredSize(Dimension aDimension) {
    preferredSize = aDimension;
  }

  public Dimension getMaximumSize() {
    return maximumSize;
  }

  public void setMaximumSize(Dimension aDimension) {
    maximumSize = aDimension;
  }

  public Dimension getMinimumSize() {
    return minimumSize;
  }

  public void setMinimumSize(Dimension aDimension) {
    minimumSize = aDimension;
  }

  /**
   * Sets the colour on both the AWT component and the delegate so they stay in step, while
   * getBackground reads it back only from the delegate.
   */
  public void setBackground(Color aColor) {
    super.setBackground(aColor);
    core.setBackground(aColor);
  }

  public Color getBackground() {
    return core.getBackground();
  }

  public void setScale(double aScale) {
    core.setScale(aScale);
  }

  public void setScale(double aScale, boolean aRepaint, boolean aAdjusting) {
    core.setScale(aScale, aRepaint, aAdjusting);
  }

  public void setScale( double aScaleX,
                        double aScaleY,
                        boolean aRepaint,
                        boolean aAdjusting ) {
    core.setScale( aScaleX, aScaleY, aRepaint, aAdjusting );
  }

  public double getScale() {
    return core.getScale();
  }

  public double getMaxScale() {
    return core.getMaxScale();
  }

  public void setWorldOrigin(ILcdPoint aWorldOrigin) {
    core.setWorldOrigin(aWorldOrigin);
  }

  public void setWorldOrigin(ILcdPoint aWorldOrigin, boolean aRepaint) {
    core.setWorldOrigin(aWorldOrigin, aRepaint);
  }

  public void setWorldOrigin(ILcdPoint aWorldOrigin, boolean aRepaint, boolean aAdjusting) {
    core.setWorldOrigin(aWorldOrigin, aRepaint, aAdjusting);
  }

  public ILcdPoint getWorldOrigin() {
    return core.getWorldOrigin();
  }

  public void setViewOrigin(Point aViewOrigin) {
    core.setViewOrigin(aViewOrigin);
  }

  public void setViewOrigin(Point aViewOrigin, boolean aRepaint) {
    core.setViewOrigin(aViewOrigin, aRepaint);
  }

  public void setViewOrigin(Point aViewOrigin, boolean aRepaint, boolean aAdjusting) {
    core.setViewOrigin(aViewOrigin, aRepaint, aAdjusting);
  }

  public Point getViewOrigin() {
    return core.getViewOrigin();
  }

  public double getRotation() {
    return core.getRotation();
  }

  public ILcdGXYViewXYWorldTransformation getGXYViewXYWorldTransformation() {
    return core.getGXYViewXYWorldTransformation();
  }

  public void setXYWorldReference(ILcdXYWorldReference aXYWorldReference) {
    core.setXYWorldReference(aXYWorldReference);
  }

  public ILcdXYWorldReference getXYWorldReference() {
    return core.getXYWorldReference();
  }

  public void setGXYController( ILcdGXYController aGXYViewController ) {
    core.setGXYController(aGXYViewController);
  }

  public ILcdGXYController getGXYController() {
    return core.getGXYController();
  }

  public ILcdGXYPen getDefaultPen() {
    return core.getDefaultPen();
  }

  public int getPaintingMode() {
    return core.getPaintingMode();
  }

  /**
   * Passes a null region, which the delegate receives as "no specific clip"; the region form of
   * the call is not exposed for plain invalidation.
   */
  public void invalidate(boolean aRepaint, Object aSource, String aMessage) {
    core.invalidateRegion( null, aRepaint, aSource, aMessage );
  }

  public void invalidateGXYLayer( ILcdGXYLayer aGXYLayer, boolean aRepaint, Object aSource, String aMessage ) {
    core.invalidateGXYLayer( aGXYLayer, aRepaint, aSource, aMessage );
  }

  /**
   * Same pattern as invalidate, but for the selection: a null clip here, while
   * invalidateRegionSelection forwards the caller's clip unchanged.
   */
  public void invalidateSelection(boolean aRepaint, Object aSource, String aMessage) {
    core.invalidateRegionSelection( null, aRepaint, aSource, aMessage );
  }

  public void invalidateRegionSelection( Rectangle aClip, boolean aRepaint, Object aSource, String aMessage ) {
    core.invalidateRegionSelection( aClip, aRepaint, aSource, aMessage );
  }

  public void setAutoUpdate(boolean aAutoUpdate) {
    core.setAutoUpdate(aAutoUpdate);
  }

  public boolean isAutoUpdate() {
    return core.isAutoUpdate();
  }

  public void setDrawOffScreenImageOnPaint(boolean aDrawOffScreenImageOnPaint) {
    core.setDrawOffScreenImageOnPaint( aDrawOffScreenImageOnPaint );
  }

  /**
   * Listeners attach to the canvas, not to the delegate; the delegate's own changes reach them
   * only through PropertyForwarder.
   */
  public void addPropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    super.addPropertyChangeListener(aPropertyChangeListener);
  }

  public void removePropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    super.removePropertyChangeListener(aPropertyChangeListener);
  }

  public ILcdGXYViewLabelPlacer getGXYViewLabelPlacer() {
    return core.getGXYViewLabelPlacer();
  }

  public void addStatusListener(ILcdStatusListener aStatusListener) {
    core.addStatusListener(aStatusListener);
  }

  public void modelProduced(TLcdModelProducerEvent aModelProducerEvent) {
    core.modelProduced(aModelProducerEvent);
  }

  public void addLayerSelectionListener(ILcdSelectionListener aSelectionListener) {
    core.addLayerSelectionListener(aSelectionListener);
  }

  public void removeLayerSelectionListener(ILcdSelectionListener aSelectionListener) {
    core.removeLayerSelectionListener(aSelectionListener);
  }

  public void addModelListener(ILcdModelListener aModelListener) {
    core.addModelListener(aModelListener);
  }

  public void removeModelListener(ILcdModelListener aModelListener) {
    core.removeModelListener(aModelListener);
  }

  public void addViewInvalidationListener(ILcdViewInvalidationListener aInvalidationListener) {
    core.addViewInvalidationListener( aInvalidationListener );
  }

  public ILcdPaintExceptionHandler getPaintExceptionHandler() {
    return core.getPaintExceptionHandler();
  }

  public ILcdLayerTreeNode getRootNode() {
    return core.getRootNode();
  }

  public void addAWTEventListener(ILcdAWTEventListener aAWTEventListener) {
    core.addAWTEventListener(aAWTEventListener);
  }

  public void removeAWTEventListener(ILcdAWTEventListener aAWTEventListener) {
    core.removeAWTEventListener(aAWTEventListener);
  }

  public boolean isAsynchronousAllowed() {
    return core.isAsynchronousAllowed();
  }

  public boolean isAntiAliased() {
    return core.isAntiAliased();
  }

  /**
   * Package-private so code in this package can reach the delegate directly.
   */
  BufferedImageViewDelegate getCore() {
    return core;
  }

  /**
   * Just forwards property changes from the delegate.
   */
  private class PropertyForwarder implements PropertyChangeListener {
    /**
     * firePropertyChange on Component drops the event when old and new values are equal and
     * non-null, and it makes the canvas the event source in place of the delegate.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
      firePropertyChange(evt.getPropertyName(), evt.getOldValue(), evt.getNewValue());
    }
  }
}
