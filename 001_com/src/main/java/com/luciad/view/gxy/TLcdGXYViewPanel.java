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
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * The AWT Panel version of <code>ILcdGXYView</code>.
 * Most of the work is delegated to an underlying view delegate.
 */
public class TLcdGXYViewPanel
    extends Panel
    implements ILcdAWTEventSource,
               ILcdModelProducerListener,
               ILcdStatusSource,
               ILcdTreeLayered,
               ILcdGXYView {
  /**
   * Logging is for tracing addNotify calls only.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TLcdGXYViewPanel.class.getName() );

  /**
   * The counter is static and unsynchronized; it numbers panels in construction order starting at
   * 1 and is not restored or advanced by deserialization.
   */
  private static int instanceCount = 1;
  private transient BufferedImageViewDelegate viewDelegate;

  // sizes reported to layout managers
  private Dimension preferredSize = new Dimension( 450, 450 );
  /**
   * The defaults are 450x450 preferred, 2000x2000 maximum and 150x150 minimum, in pixels.
   */
  private Dimension maximumSize = new Dimension( 2000, 2000 );
  private Dimension minimumSize = new Dimension( 150, 150 );

  public TLcdGXYViewPanel() {
    this( null );
  }

  public TLcdGXYViewPanel( ILcdTreeLayeredSupport aTreeLayeredSupport ) {
    super( null );
    // The panel passes itself twice, once in each of the first two argument positions. The
    // delegate must exist before setName and setDisplayName run, because every other method of
    // this class forwards to it.
    viewDelegate = new BufferedImageViewDelegate( this, this, aTreeLayeredSupport );
    // The name and the display name use the same counter value; the increment happens only on the
    // second use. The first panel is "GXYViewPanel1" and the next is "GXYViewPanel2".
    setName( "GXYViewPanel" + instanceCount );
    // This overwrites the field initializer "TLcdGXYViewPanel", because field initializers run
    // before this constructor body. Only panels built through a constructor carry the numbered
    // name.
    setDisplayName( "GXYViewPanel" + instanceCount++ );
    // Initialization runs after the names are set, so the delegate can already see them.
    viewDelegate.initialize();

    // relay property change events of the delegate
    viewDelegate.addPropertyChangeListener(
        new PropertyChangeRelay()
    );
  }

  /**
   * The delegate is transient, so default deserialization leaves it null; every method here
   * dereferences it, so it must be rebuilt right after defaultReadObject. The rebuilt delegate is
   * created without a tree layered support argument, unlike the constructor path.
   */
  private void readObject( ObjectInputStream in ) throws IOException, ClassNotFoundException {
    //always perform the default de-serialization first
    in.defaultReadObject();
    // Runs after defaultReadObject so that the restored fields, such as the sizes and display
    // name, are in place before the delegate is created and initialized.
    viewDelegate = new BufferedImageViewDelegate( this, this );
    // Unlike the constructor, no PropertyChangeRelay is attached here, so after deserialization
    // property changes of the delegate are not re-fired by this panel.
    viewDelegate.initialize();
  }

  /**
   * Overrides Component.paint. Calls {@link #paintGXYView(Graphics)}.
   */
  public void paint( Graphics aGraphics ) {
    // paint, update and paintGXYView all end in the same delegate paint call.
    paintGXYView( aGraphics );
  }

  /**
   * Pans the view by the given deltas.
   *
   * @param aDeltaX  Delta in view x-direction.
   * @param aDeltaY  Delta in view y-direction.
   * @param aRepaint whether to repaint the view.
   */
  public void pan( int aDeltaX, int aDeltaY, boolean aRepaint ) {
    viewDelegate.pan( aDeltaX, aDeltaY, aRepaint );
  }

  /**
   * Paints the view on the given graphics.
   * The default paint and update methods of this panel call this method or the same delegate method.
   *
   * @param aGraphics The preferred Graphics object to draw on.
   */
  public void paintGXYView( Graphics aGraphics ) {
    viewDelegate.paint( aGraphics );
  }

  /**
   * Overrides AWT.Panel.update.
   *
   * @param aGraphics the graphics context requesting the update
   */
  public void update( Graphics aGraphics ) {
    // Calls the delegate directly instead of super.update, so AWT does not clear the background
    // first. This avoids flicker, because the delegate paints the whole area from its image.
    viewDelegate.paint( aGraphics );
  }

  /**
   * Prints the view to the given graphics context.
   *
   * @param aGraphics the graphics context to print on
   */
  public void print( Graphics aGraphics ) {
    viewDelegate.print( aGraphics );
  }

  /**
   * Overrides processEvent. Passes the event to the view delegate,
   * after which the regular AWT processing of the event continues.
   *
   * @param e the event
   */
  protected void processEvent( AWTEvent e ) {
    // The delegate sees each event before the normal AWT listeners, which super.processEvent
    // dispatches.
    viewDelegate.processEvent( e );
    // Without this call, listeners registered on the panel through standard AWT methods would
    // never receive events.
    super.processEvent( e );
  }

  /**
   * Sets a display name for this view panel.
   *
   * @param newDisplayName the new display name.
   */
  public void setDisplayName( String newDisplayName ) {
    displayName = newDisplayName;
  }

  /**
   * Returns the previously set display name.
   * If not initialized explicitly the name has initial value "GXYViewPanel" + count.
   *
   * @return the previous set display name.
   */
  public String getDisplayName() {
    return displayName;
  }

  /**
   * Overrides Component.addNotify. Registers this panel with the bean manager if needed.
   */
  public void addNotify() {
    // The super call comes first so that the native peer exists before logging and registration.
    super.addNotify();
    if ( sLogger.isTraceEnabled() ) {
      sLogger.trace( "addNotify[" + getDisplayName() + "]: " );
    }
    // The check keeps repeated addNotify calls, such as when the panel is removed and added again,
    // from registering it more than once.
    if ( !TLcdBeanManager.isRegistered( this ) ) {
      TLcdBeanManager.register( this );
    }
  }

  /**
   * Overrides Component.isDoubleBuffered, always returns true.
   *
   * @return <code>true</code>
   */
  public boolean isDoubleBuffered() {
    // Always true, because painting goes through the delegate's offscreen image.
    return true;
  }

  /**
   * Removes the given model from the view.
   *
   * @param aModel The model to remove.
   */
  public void removeModel( ILcdModel aModel ) {
    viewDelegate.removeModel( aModel );
  }

  /**
   * Adds a layered listener to the view.
   *
   * @param aLayeredListener A layered listener.
   */
  public void addLayeredListener( ILcdLayeredListener aLayeredListener ) {
    viewDelegate.addLayeredListener( aLayeredListener );
  }

  /**
   * Removes a layered listener from the view.
   *
   * @param aLayeredListener A layered listener.
   */
  public void removeLayeredListener( ILcdLayeredListener aLayeredListener ) {
    viewDelegate.removeLayeredListener( aLayeredListener );
  }

  /**
   * Returns the number of layers in the view.
   *
   * @return the number of layers.
   */
  public int layerCount() {
    return viewDelegate.layerCount();
  }

  /**
   * Returns an enumeration of the layers in the view.
   *
   * @return an enumeration of the layers.
   */
  public Enumeration layers() {
    return viewDelegate.layers();
  }

  /**
   * Returns an enumeration of the layers in the view in last-to-first order.
   *
   * @return an enumeration of the layers.
   */
  public Enumeration layersBackwards() {
    return viewDelegate.layersBackwards();
  }

  /**
   * Returns the layer at the given index.
   *
   * @param aIndex The index of the layer.
   * @return The layer at the given index.
   * @throws ArrayIndexOutOfBoundsException When the index is out of range.
   */
  public ILcdLayer getLayer( int aIndex ) throws ArrayIndexOutOfBoundsException {
    return viewDelegate.getLayer( aIndex );
  }

  /**
   * Returns the layer of the given model.
   *
   * @param aModel The model whose layer should be found.
   * @return The layer containing the given model.
   * @throws NoSuchElementException When no corresponding layer is found.
   */
  public ILcdLayer layerOf( ILcdModel aModel ) throws NoSuchElementException {
    return viewDelegate.layerOf( aModel );
  }

  /**
   * Returns the index of the given layer.
   *
   * @param aLayer The layer whose index should be returned.
   * @return The index of the given layer.
   * @throws NoSuchElementException When the given layer is not present in the view.
   */
  public int indexOf( ILcdLayer aLayer ) throws NoSuchElementException {
    return viewDelegate.indexOf( aLayer );
  }

  /**
   * Moves the given layer to the given index.
   *
   * @param aIndex The index to which the layer should be moved.
   * @param aLayer The layer to be moved.
   * @throws NoSuchElementException          When the given layer is not present in the view.
   * @throws ArrayIndexOutOfBoundsException  When the index is out of range.
   */
  public void moveLayerAt( int aIndex,
                           ILcdLayer aLayer )
      throws NoSuchElementException, ArrayIndexOutOfBoundsException {
    viewDelegate.moveLayerAt( aIndex, aLayer );
  }

  /**
   * Removes the given layer from the view.
   *
   * @param aLayer The layer to be removed.
   */
  public void removeLayer( ILcdLayer aLayer ) {
    viewDelegate.removeLayer( aLayer );
  }

  /**
   * Removes all layers from this view.
   */
  public void removeAllLayers() {
    viewDelegate.removeAllLayers();
  }

  /**
   * Determines if the given layer is managed by the serving view.
   *
   * @param aLayer The layer whose existence in the collection of the serving view will be verified.
   * @return <code>true</code> when the given layer is managed by the serving view and <code>false</code> otherwise.
   */
  public boolean containsLayer( ILcdLayer aLayer ) {
    return viewDelegate.containsLayer( aLayer );
  }

  /**
   * The corner icon is an icon which can be drawn on the corner of the screen
   *
   * @param aCornerIcon the icon to draw
   * @param aPosition   the corner in which to draw the icon
   */
  public void putCornerIcon( ILcdIcon aCornerIcon, int aPosition ) {
    viewDelegate.putCornerIcon( aCornerIcon, aPosition );
  }

  /**
   * Adds a gxy layer to the view.
   *
   * @param aLayer The gxy layer to be added.
   * @return <code>true</code> if the layer could be added; <code>false</code> otherwise.
   */
  public boolean addGXYLayer( ILcdGXYLayer aLayer ) {
    return viewDelegate.addGXYLayer( aLayer );
  }

  /**
   * Adds a gxy layer to the view.
   *
   * @param aLayer   The gxy layer to be added.
   * @param aRepaint whether to repaint the view.
   * @return <code>true</code> if the layer could be added; <code>false</code> otherwise.
   */
  public boolean addGXYLayer( ILcdGXYLayer aLayer, boolean aRepaint ) {
    return viewDelegate.addGXYLayer( aLayer, aRepaint );
  }

  /**
   * Returns the number of background layers that may be cached.
   *
   * @return The number of background layers that may be cached.
   */
  public int getNumberOfCachedBackgroundLayers() {
    return viewDelegate.getNumberOfCachedBackgroundLayers();
  }

  /**
   * Sets the number of background layers that may be cached.
   *
   * @param aNumberOfCachedBackgroundLayers The new maximum number of cached background layers.
   */
  public void setNumberOfCachedBackgroundLayers( int aNumberOfCachedBackgroundLayers ) {
    viewDelegate.setNumberOfCachedBackgroundLayers( aNumberOfCachedBackgroundLayers );
  }

  /* Image and background management */

  /**
   * Gets the Image associated with this view panel.
   *
   * @return the image of this view panel
   */
  public Image getImage() {
    return viewDelegate.getImage();
  }

  /**
   * Overrides java.awt.Component.getWidth(), returns the width of the view delegate.
   *
   * @return Width of current view.
   */
  public int getWidth() {
    // Width and height come from the delegate rather than from the AWT bounds, so they can differ
    // from getBounds while a resize is pending.
    return viewDelegate.getWidth();
  }

  /**
   * Overrides java.awt.Component.getHeight(), returns the height of the view delegate.
   *
   * @return Height of current view.
   */
  public int getHeight() {
    return viewDelegate.getHeight();
  }

  /**
   * Gets the preferred size of this component.
   *
   * @return A dimension object that indicates the preferred size of this component.
   */
  public Dimension getPreferredSize() {
    // The stored Dimension is returned and kept by reference, not copied. Changing the returned
    // object changes what layout managers see.
    return preferredSize;
  }

  /**
   * Sets the preferred size of this component.
   *
   * @param aDimension A dimension object that contains the preferred size of this component.
   */
  public void setPreferredSize( Dimension aDimension ) {
    // A null argument is stored as is, and getPreferredSize then returns null.
    preferredSize = aDimension;
  }

  /**
   * Gets the maximum size of this component.
   *
   * @return A dimension object that indicates the maximum size of this component.
   */
  public Dimension getMaximumSize() {
    return maximumSize;
  }

  /**
   * Sets the maximum size of this component.
   *
   * @param aDimension A dimension object that contains the maximum size of this component.
   */
  public void setMaximumSize( Dimension aDimension ) {
    maximumSize = aDimension;
  }

  /**
   * Gets the minimum size of this component.
   *
   * @return A dimension object that indicates the minimum size of this component.
   */
  public Dimension getMinimumSize() {
    return minimumSize;
  }

  /**
   * Sets the minimum size of this component.
   *
   * @param aDimension A dimension object that contains the minimum size of this component.
   */
  public void setMinimumSize( Dimension aDimension ) {
    minimumSize = aDimension;
  }

  /**
   * Overrides java.awt.Component.setBackground.
   * Also sets the background on the view delegate.
   */
  public void setBackground( Color aColor ) {
    // Both are set, so AWT state and the delegate's painting stay in agreement; getBackground
    // reads only the delegate.
    super.setBackground( aColor );
    viewDelegate.setBackground( aColor );
  }

  /**
   * Gets the background color of the view delegate.
   *
   * @return background
   */
  public Color getBackground() {
    // This returns the delegate's color, not the AWT component's, which matters if the two ever
    // diverge.
    return viewDelegate.getBackground();
  }

  /**
   * Sets the scale for this view.
   *
   * @param aScale the new scale factor.
   */
  public void setScale( double aScale ) {
    viewDelegate.setScale( aScale );
  }

  /**
   * Sets the scale for this view.
   *
   * @param aScale     the new scale factor.
   * @param aRepaint   whether to repaint the view.
   * @param aAdjusting whether the change is part of a series of changes.
   */
  public void setScale( double aScale, boolean aRepaint, boolean aAdjusting ) {
    viewDelegate.setScale( aScale, aRepaint, aAdjusting );
  }

  /**
   * Set the scale for this view.
   *
   * @param aScaleX    the new scale factor in the horizontal direction.
   * @param aScaleY    the new scale factor in the vertical direction.
   * @param aRepaint   whether to repaint the view.
   * @param aAdjusting whether the change is part of a series of changes.
   */
  public void setScale( double aScaleX, double aScaleY, boolean aRepaint, boolean aAdjusting ) {
    viewDelegate.setScale( aScaleX, aScaleY, aRepaint, aAdjusting );
  }

  /**
   * The current scale of the view.
   *
   * @return The scale.
   */
  public double getScale() {
    return viewDelegate.getScale();
  }

  /**
   * The maximum scale of the view.
   *
   * @return The maximum scale.
   */
  public double getMaxScale() {
    return viewDelegate.getMaxScale();
  }

  /**
   * Sets the world origin as specified.
   *
   * @param aWorldOrigin the new origin in world coordinates.
   */
  public void setWorldOrigin( ILcdPoint aWorldOrigin ) {
    viewDelegate.setWorldOrigin( aWorldOrigin );
  }

  /**
   * Sets the world origin as specified.
   *
   * @param aWorldOrigin the new origin in world coordinates.
   * @param aRepaint     whether to repaint the view.
   */
  public void setWorldOrigin( ILcdPoint aWorldOrigin, boolean aRepaint ) {
    viewDelegate.setWorldOrigin( aWorldOrigin, aRepaint );
  }

  /**
   * Sets the world origin as specified.
   *
   * @param aWorldOrigin the new origin in world coordinates.
   * @param aRepaint     whether to repaint the view.
   * @param aAdjusting   whether the change is part of a series of changes.
   */
  public void setWorldOrigin( ILcdPoint aWorldOrigin, boolean aRepaint, boolean aAdjusting ) {
    viewDelegate.setWorldOrigin( aWorldOrigin, aRepaint, aAdjusting );
  }

  /**
   * The current world origin of the view.
   *
   * @return The world origin.
   */
  public ILcdPoint getWorldOrigin() {
    return viewDelegate.getWorldOrigin();
  }

  /**
   * Sets the view origin as specified.
   *
   * @param aViewOrigin the new origin in view coordinates.
   */
  public void setViewOrigin( Point aViewOrigin ) {
    viewDelegate.setViewOrigin( aViewOrigin );
  }

  /**
   * Sets the view origin as specified.
   *
   * @param aViewOrigin the new origin in view coordinates.
   * @param aRepaint    whether to repaint the view.
   */
  public void setViewOrigin( Point aViewOrigin, boolean aRepaint ) {
    viewDelegate.setViewOrigin( aViewOrigin, aRepaint );
  }

  /**
   * Sets the view origin as specified.
   *
   * @param aViewOrigin the new origin in view coordinates.
   * @param aRepaint    whether to repaint the view.
   * @param aAdjusting  whether the change is part of a series of changes.
   */
  public void setViewOrigin( Point aViewOrigin, boolean aRepaint, boolean aAdjusting ) {
    viewDelegate.setViewOrigin( aViewOrigin, aRepaint, aAdjusting );
  }

  /**
   * Gets the current view origin of the view.
   *
   * @return The view origin in view coordinates.
   */
  public Point getViewOrigin() {
    return viewDelegate.getViewOrigin();
  }

  /**
   * Gets the transformation between the world (X,Y) and the view coordinates of this view.
   *
   * @return The xy world to gxy view transformation.
   */
  public ILcdGXYViewXYWorldTransformation getGXYViewXYWorldTransformation() {
    return viewDelegate.getGXYViewXYWorldTransformation();
  }

  /**
   * Sets the encapsulated ILcdXYWorldReference.
   *
   * @param aXYWorldReference the new ILcdXYWorldReference
   */
  public void setXYWorldReference( ILcdXYWorldReference aXYWorldReference ) {
    viewDelegate.setXYWorldReference( aXYWorldReference );
  }

  /**
   * Gets the current ILcdXYWorldReference
   *
   * @return the current ILcdXYWorldReference.
   */
  public ILcdXYWorldReference getXYWorldReference() {
    return viewDelegate.getXYWorldReference();
  }

  /**
   * Sets the ILcdGXYController of this ILcdGXYView.
   *
   * @param aGXYViewController the new ILcdGXYController for this gxy view.
   */
  public void setGXYController( ILcdGXYController aGXYViewController ) {
    viewDelegate.setGXYController( aGXYViewController );
  }

  /**
   * Returns the ILcdGXYController for this ILcdGXYView.
   *
   * @return the ILcdGXYController for this gxy view.
   */
  public ILcdGXYController getGXYController() {
    return viewDelegate.getGXYController();
  }

  /**
   * Returns the default pen for this view.
   *
   * @return The default pen.
   */
  public ILcdGXYPen getDefaultPen() {
    return viewDelegate.getDefaultPen();
  }

  /**
   * Returns the paint mode of this view.
   *
   * @return The paint mode.
   */
  public int getPaintingMode() {
    return viewDelegate.getPaintingMode();
  }

  /* Repaint management */

  /**
   * Invalidates the whole view.
   *
   * @param aRepaint whether to repaint the view.
   * @param aSource  Source object causing the change.
   * @param aMessage String describing the reason of the change.
   */
  public void invalidate( boolean aRepaint, Object aSource, String aMessage ) {
    // A null region stands for the whole view.
    viewDelegate.invalidateRegion( null, aRepaint, aSource, aMessage );
  }

  /**
   * Invalidates the given gxy layer.
   *
   * @param aGXYLayer gxy layer to be repainted.
   * @param aRepaint  whether to repaint the view.
   * @param aSource   Source object causing the change.
   * @param aMessage  String describing the reason of the change.
   */
  public void invalidateGXYLayer( ILcdGXYLayer aGXYLayer, boolean aRepaint, Object aSource, String aMessage ) {
    viewDelegate.invalidateGXYLayer( aGXYLayer, aRepaint, aSource, aMessage );
  }

  /**
   * Invalidates the selection of the whole view.
   * This method calls invalidateRegionSelection on the view delegate without a clip.
   *
   * @param aRepaint whether to repaint the view.
   * @param aSource  Source object causing the change.
   * @param aMessage String describing the reason of the change.
   */
  public void invalidateSelection( boolean aRepaint, Object aSource, String aMessage ) {
    // A null clip invalidates the selection over the entire view.
    viewDelegate.invalidateRegionSelection( null, aRepaint, aSource, aMessage );
  }

  /**
   * Invalidates the selection within the given region.
   *
   * @param aClip    region to repaint the selection for.
   * @param aRepaint whether to repaint the view.
   * @param aSource  Source object causing the change.
   * @param aMessage String describing the reason of the change.
   */
  public void invalidateRegionSelection( Rectangle aClip, boolean aRepaint, Object aSource, String aMessage ) {
    viewDelegate.invalidateRegionSelection( aClip, aRepaint, aSource, aMessage );
  }

  /**
   * Sets the auto update mode of the view.
   *
   * @param aAutoUpdate Set to true to enable auto update.
   */
  public void setAutoUpdate( boolean aAutoUpdate ) {
    viewDelegate.setAutoUpdate( aAutoUpdate );
  }

  /**
   * Returns the auto update mode of the view.
   *
   * @return the auto update mode
   * @see #setAutoUpdate(boolean)
   */
  public boolean isAutoUpdate() {
    return viewDelegate.isAutoUpdate();
  }

  /**
   * Sets whether the offscreen image is drawn in the paint method.
   *
   * @param aDrawOffScreenImageOnPaint whether the offscreen image should be drawn in the <code>paint( Graphics )</code> method or not.
   */
  public void setDrawOffScreenImageOnPaint( boolean aDrawOffScreenImageOnPaint ) {
    viewDelegate.setDrawOffScreenImageOnPaint( aDrawOffScreenImageOnPaint );
  }

  /**
   * Adds a property change listener.
   */
  public void addPropertyChangeListener( PropertyChangeListener aPropertyChangeListener ) {
    // Delegates to Component, so listeners also receive the events relayed from the delegate by
    // PropertyChangeRelay.
    super.addPropertyChangeListener( aPropertyChangeListener );
  }

  /**
   * Removes a property change listener.
   */
  public void removePropertyChangeListener( PropertyChangeListener aPropertyChangeListener ) {
    super.removePropertyChangeListener( aPropertyChangeListener );
  }

  /* Attributes */

  /**
   * Return the current label placer of this view.
   *
   * @return the label placer
   */
  public ILcdGXYViewLabelPlacer getGXYViewLabelPlacer() {
    return viewDelegate.getGXYViewLabelPlacer();
  }

  // ILcdStatusSource support

  /**
   * Adds a status listener to this view.
   */
  public void addStatusListener( ILcdStatusListener aStatusListener ) {
    viewDelegate.addStatusListener( aStatusListener );
  }

  /**
   * Notifies this listener that a model producer has just produced
   * a model.
   *
   * @param aModelProducerEvent The event describing the produced model.
   */
  public void modelProduced( TLcdModelProducerEvent aModelProducerEvent ) {
    viewDelegate.modelProduced( aModelProducerEvent );
  }

  public void addModelListener( ILcdModelListener aModelListener ) {
    viewDelegate.addModelListener( aModelListener );
  }

  public void removeModelListener( ILcdModelListener aModelListener ) {
    viewDelegate.removeModelListener( aModelListener );
  }

  public void addLayerSelectionListener( ILcdSelectionListener aSelectionListener ) {
    viewDelegate.addLayerSelectionListener( aSelectionListener );
  }

  public void removeLayerSelectionListener( ILcdSelectionListener aSelectionListener ) {
    viewDelegate.removeLayerSelectionListener( aSelectionListener );
  }

  public void addViewInvalidationListener( ILcdViewInvalidationListener aInvalidationListener ) {
    viewDelegate.addViewInvalidationListener( aInvalidationListener );
  }

  /**
   * Return the current paint exception handler that is used to handle exceptions that are thrown when painting one of the layers that is present in the view.
   * @return the paint exception handler that is currently used.
   */
  public ILcdPaintExceptionHandler getPaintExceptionHandler() {
    return viewDelegate.getPaintExceptionHandler();
  }

  @Override
  public ILcdLayerTreeNode getRootNode() {
    return viewDelegate.getRootNode();
  }

  /**
   * Returns the underlying view delegate.
   */
  BufferedImageViewDelegate getViewDelegate() {
    return viewDelegate;
  }

  // Relays property change events of the delegate to the TLcdGXYViewPanel.
  private class PropertyChangeRelay implements PropertyChangeListener {
    /**
     * Component.firePropertyChange fires nothing when the old and new values are equal and
     * non-null, so delegate events with no real change are dropped here.
     */
    public void propertyChange( PropertyChangeEvent evt ) {
      firePropertyChange(
          evt.getPropertyName(),
          evt.getOldValue(),
          evt.getNewValue()
      );
    }
  }

  @Override
  public void addAWTEventListener( ILcdAWTEventListener aAWTEventListener ) {
    viewDelegate.addAWTEventListener( aAWTEventListener );
  }

  @Override
  public void removeAWTEventListener( ILcdAWTEventListener aAWTEventListener ) {
    viewDelegate.removeAWTEventListener( aAWTEventListener );
  }

  @Override
  public boolean isAsynchronousAllowed() {
    return viewDelegate.isAsynchronousAllowed();
  }

  @Override
  public boolean isAntiAliased() {
    return viewDelegate.isAntiAliased();
  }

  /**
   * Declared last but initialized before any constructor body runs; the constructor then replaces
   * this value.
   */
  private String displayName = "TLcdGXYViewPanel";
}
