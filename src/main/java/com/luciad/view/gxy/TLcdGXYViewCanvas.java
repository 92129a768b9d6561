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
 * Bean that implements a view.
 */
public class TLcdGXYViewCanvas extends Canvas implements
                                              ILcdAWTEventSource,
                                              ILcdModelProducerListener,
                                              ILcdStatusSource,
                                              ILcdTreeLayered,
                                              ILcdGXYView,
                                              ILcdRotationCapableGXYView {

  /**
   * The logger is shared by all canvases. isTraceOn and addNotify read its level.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdGXYViewCanvas.class.getName());

  /**
   * Counter used to build the default names of new canvases.
   */
  private static int fNextNumber = 1;

  /**
   * Delegate that implements the general ILcdGXYView behavior.
   */
  private transient ViewSupport delegate;
  /**
   * The preferred size is transient, so readObject resets it to 450 by 450. Any preferred size set
   * before serialization is lost. The minimum and maximum sizes below are serialized.
   */
  private transient Dimension fPreferredSizeDimension = new Dimension( 450, 450 );
  private Dimension fMaximumSizeDimension = new Dimension( 2000, 2000 );
  private Dimension fMinimumSizeDimension = new Dimension( 150, 150 );

  /**
   * This property change listener forwards the property changes of the delegate
   * as property changes of this canvas.
   */
  private class PropertyForwarder implements PropertyChangeListener {
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
      // The event is fired again with this canvas as its source. Component.firePropertyChange
      // drops it when the old and new values are equal and non-null.
      firePropertyChange( evt.getPropertyName(), evt.getOldValue(), evt.getNewValue() );
    }
  }


  /**
   * Set to true for detailed class trace output.
   */
  public static void setClassTraceOn(boolean aClassTraceOn){
    // The flag is static in the delegate class, so it applies to every canvas at once.
    ViewSupport.setClassTraceOn( aClassTraceOn );
  }

  /**
   * Set to true for detailed trace output on the view instance.
   */
  public void setTraceOn( boolean aTraceOn ) {
    // This affects only this view's delegate. setClassTraceOn changes tracing for the whole class.
    delegate.setTraceOn( aTraceOn );
  }

  public boolean isTraceOn(){
    // This reports the class logger's trace level. It does not report the per-instance flag set
    // through setTraceOn.
    return sLogger.isTraceEnabled();
  }

  /**
   * Creates a view canvas with a new delegate.
   */
  public TLcdGXYViewCanvas() {
    // Passing null lets the delegate pick its own tree layered support. No registration happens
    // here. It happens in addNotify once the canvas is added to a container.
    this( null );
  }

  /**
   * Creates a view canvas with a new delegate.
   * If aRegisterInstance is true, the view is registered with the TLcdBeanManager.
   */
  public TLcdGXYViewCanvas( boolean aRegisterInstance ) {
    // The view is fully built by the chained constructor before it is registered. The bean manager
    // never sees a half-initialized canvas.
    this( null );
    if( aRegisterInstance ) {
      registerInstance();
    }
  }

  /**
   * Creates a view canvas whose delegate uses the given tree layered support.
   */
  public TLcdGXYViewCanvas( ILcdTreeLayeredSupport aTreeLayeredSupport ) {
    // Create the delegate.
    delegate = new ViewSupport( this, this, aTreeLayeredSupport );
    // Assign a default name.
    setName( "GXYViewCanvas" + fNextNumber );
    // The counter is read by setName and only incremented by the display-name call, so both names
    // share one number. For example, the first canvas gets "GXYViewCanvas1" as both its name and
    // display name, and the counter becomes 2. The counter is static, so the numbering runs across
    // every canvas created in the class loader.
    setDisplayName( "GXYViewCanvas" + fNextNumber++ );
    // Finish the setup of the delegate.
    delegate.initialize();
    // The forwarder is attached only after initialize(). Property changes the delegate fires
    // during its own setup therefore never reach listeners of this canvas. Listeners added through
    // addPropertyChangeListener receive the later ones.
    delegate.addPropertyChangeListener( new PropertyForwarder() );
  }

  /**
   * Recreates the transient state of the view canvas after reading.
   */
  private void readObject(ObjectInputStream in)
          throws IOException, ClassNotFoundException {

    // This restores the non-transient fields, including the minimum and maximum sizes. It must run
    // before the delegate is rebuilt. The delegate and the preferred size are transient, so they
    // come back null and are recreated below.
    in.defaultReadObject();

    // Create the delegate.
    delegate = new ViewSupport(this, this );
    // Restore the transient preferred size.
    fPreferredSizeDimension = new Dimension( 450, 450 );
    // Finish the setup of the delegate.
    delegate.initialize();
    delegate.addPropertyChangeListener( new PropertyForwarder() );
  }

  /**
   * Passes the given {@link Runnable} to the delegate to be run later.
   * @param aRunnable the {@link Runnable} to run later.
   */
  public void invokeLater( Runnable aRunnable ) {
    // The delegate decides when and on which thread the runnable is run.
    delegate.invokeLater( aRunnable );
  }

  /**
   * Paints this view by calling {@link #paintGXYView(Graphics)}.
   *
   * @param  aGraphics  The graphics to paint on.
   */
  @Override
  public void paint(Graphics aGraphics) {
    // Both paint and update go through paintGXYView. Subclasses can override that single method to
    // change all view painting.
    paintGXYView(aGraphics);
  }

  /**
   * Paints this view through the delegate.
   *
   * @param  aGraphics  The graphics to paint on.
   */
  @Override
  public void paintGXYView( Graphics aGraphics ) {
    delegate.paint( aGraphics );
  }

  /**
   * This method shifts the paint origin.
   * @param aDeltaX the number of pixels to pan horizontally.
   * @param aDeltaY the number of pixels to pan vertically.
   * @param aRepaint true to repaint the view, false otherwise.
   */
  @Override
  public void pan(int aDeltaX, int aDeltaY, boolean aRepaint) {
    delegate.pan( aDeltaX, aDeltaY, aRepaint );
  }

  /**
   * This method does the same thing as the paint method, but it does not clear the canvas.
   * @param  aGraphics  The graphics to paint on.
   */
  @Override
  public void update( Graphics aGraphics ) {
    // Component.update would first clear the area with the background colour. Going straight to
    // the view paint avoids that clear before each repaint.
    paintGXYView( aGraphics );
  }

  /**
   * This method prints the contents of this view through the delegate.
   * @param aGraphics the graphics for printing.
   */
  @Override
  public void print( Graphics aGraphics ) {
    delegate.print( aGraphics );
  }

  /**
   * This method lets the delegate process the event and then passes it to the super class method.
   *
   * @param  e  The event to process.
   */
  @Override
  protected void processEvent( AWTEvent e ) {

    // The delegate sees every event before the listeners that Component dispatches to in
    // super.processEvent.
    delegate.processEvent( e );

    // Now call the super class method.
    super.processEvent( e );
  }

  /**
   * This method registers this bean with the TLcdBeanManager.
   */
  protected void registerInstance() {
    // This is the same registration addNotify performs. addNotify checks isRegistered first, so
    // the canvas is not added twice.
    TLcdBeanManager.register( this );
  }

  /**
   * The canvas is itself the GXY view, so no wrapper is created.
   */
  public ILcdGXYView asGXYView() {
    return this;
  }

  /**
   * Sets a user-readable name of this view.
   * @param aDisplayName a name that can be displayed instead of the real name of the view, for instance in a GUI
   */
  public void setDisplayName( String aDisplayName ) {
    delegate.setDisplayName( aDisplayName );
  }

  /**
   * Returns the user-readable name of this view.
   */
  public String getDisplayName() {
    return delegate.getDisplayName();
  }

  /**
   * This method is called automatically when the view is added to a
   * parent container. It registers the view with the TLcdBeanManager.
   *
   * @see com.luciad.beans.TLcdBeanManager
   */
  @Override
  public void addNotify() {
    // The AWT peer must be created first. Registration and tracing run only after the component is
    // displayable.
    super.addNotify();

    if( sLogger.isTraceEnabled() ){
      sLogger.trace( "addNotify[" + getDisplayName() + "]: " );
    }

    // The check keeps the bean manager from getting a second registration. Without it, a canvas
    // built with registerInstance() would register twice, and so would one removed from and
    // re-added to a container.
    if( !TLcdBeanManager.isRegistered( this ) ){
      TLcdBeanManager.register( this );
    }
  }


  /**
   * Indicates that this canvas is double buffered.
   * @return always true.
   */
  @Override
  public boolean isDoubleBuffered() {
    // This returns true whatever the painting mode or paint-in-background setting is.
    return true;
  }

  /**
   * Associates a model with this view.
   * @param aModel the model to be added to this view.
   */
  @Override
  public void addModel( ILcdModel aModel ) {
    delegate.addModel( aModel );
  }

  /**
   * Disconnects a model from this view.
   * @param aModel the model that needs to be removed from this view.
   */
  @Override
  public void removeModel( ILcdModel aModel ) {
    delegate.removeModel( aModel );
  }

  /**
   * Adds an ILcdLayeredListener.
   *
   * @param aLayeredListener The listener to be added.
   */
  @Override
  public void addLayeredListener( ILcdLayeredListener aLayeredListener ) {
    delegate.addLayeredListener( aLayeredListener );
  }

  /**
   * Removes an ILcdLayeredListener.
   *
   * @param aLayeredListener The listener to be removed.
   */
  @Override
  public void removeLayeredListener( ILcdLayeredListener aLayeredListener ) {
    delegate.removeLayeredListener( aLayeredListener );
  }

  /**
   *  The number of layers.
   *
   *  @return  The number of layers in this layered instance.
   */
  @Override
  public int layerCount() {
    return delegate.layerCount();
  }

  /**
   * Returns the enumeration of all ILcdLayers in this layered instance.
   *
   * @return The enumeration of all ILcdLayers in this layered instance.
   */
  @Override
  public Enumeration layers() {
    return delegate.layers();
  }

  /**
   * Returns the enumeration of all ILcdLayers in this layered instance, in backward order.
   *
   * @return The backward enumeration of all ILcdLayers in this layered instance.
   */
  @Override
  public Enumeration layersBackwards() {
    return delegate.layersBackwards();
  }

  /**
   * Returns the layer with the given index.
   *
   * @param  aIndex  The index of the layer to be returned.
   * @return the layer with the given index.
   * @exception ArrayIndexOutOfBoundsException Exception thrown if the index is out of bounds.
   */
  @Override
  public ILcdLayer getLayer( int aIndex ) throws ArrayIndexOutOfBoundsException {
    return delegate.getLayer( aIndex );
  }

  /**
   * Returns the layer that contains the given model.
   *
   * @param  aModel  The model to locate the layer for.
   * @return the layer that contains the given model.
   */
  @Override
  public ILcdLayer layerOf( ILcdModel aModel ) throws NoSuchElementException {
    return delegate.layerOf( aModel );
  }

  /**
   * Returns the index of the given layer in this layered instance.
   *
   * @param  aLayer  The layer to locate the index for.
   * @return the index of the given layer in this layered instance.
   */
  @Override
  public int indexOf( ILcdLayer aLayer ) throws NoSuchElementException {
    return delegate.indexOf( aLayer );
  }

  /**
   * Moves a layer to another index.
   *
   * @param aIndex The new index of the layer.
   * @param aLayer The layer that needs to be moved.
   * @exception ArrayIndexOutOfBoundsException Thrown if the given index is not valid
   *                                           in this layered instance.
   */
  @Override
  public void moveLayerAt( int aIndex, ILcdLayer aLayer ) throws NoSuchElementException, ArrayIndexOutOfBoundsException {
    delegate.moveLayerAt( aIndex, aLayer );
  }

  /**
   * Removes the given layer from this view.
   *
   * @param aLayer the layer that needs to be removed from this view.
   */
  @Override
  public void removeLayer( ILcdLayer aLayer ) {
    delegate.removeLayer( aLayer );
  }

  /**
   * Removes all the layers from this view.
   */
  @Override
  public void removeAllLayers() {
    delegate.removeAllLayers();
  }

  /**
   * Indicates if this layered instance contains the given layer.
   *
   * @param aLayer The layer to be looked for in this container.
   * @return <code>true</code> if this layered instance contains the given layer.
   */
  @Override
  public boolean containsLayer( ILcdLayer aLayer ) {
    return delegate.containsLayer( aLayer );
  }

  /**
   * Sets the corner icon at the given position.
   *
   * @param aCornerIcon the corner icon.
   * @param aPosition the position.
   */
  @Override
  public void putCornerIcon(ILcdIcon aCornerIcon, int aPosition) {
    delegate.putCornerIcon( aCornerIcon, aPosition );
  }

  /**
   * Returns the corner icon at the given position.
   *
   * @param  aPosition the position.
   * @return the corner icon at the given position.
   */
  public ILcdIcon getCornerIcon(int aPosition) {
    return delegate.getCornerIcon( aPosition );
  }

  /**
   * Adds the layer for a GXY model to the GXY view.
   *
   * @param aLayer The ILcdGXYLayer to be added.
   * @return true if the layer has been (or is in the process of being) added.
   */
  @Override
  public boolean addGXYLayer( ILcdGXYLayer aLayer ) {
    return delegate.addGXYLayer( aLayer );
  }

  /**
   * Adds the layer for a GXY model to the GXY view.
   *
   * @param aLayer The ILcdGXYLayer to be added.
   * @param  aRepaint if true the view is repainted.
   * @return true if the layer has been (or is in the process of being) added.
   */
  @Override
  public boolean addGXYLayer( ILcdGXYLayer aLayer, boolean aRepaint ) {
    return delegate.addGXYLayer(aLayer, aRepaint);
  }

  @Override
  public int getNumberOfCachedBackgroundLayers() {
    return delegate.getNumberOfCachedBackgroundLayers();
  }

  @Override
  public void setNumberOfCachedBackgroundLayers(int aNumberOfCachedBackgroundLayers) {
    delegate.setNumberOfCachedBackgroundLayers( aNumberOfCachedBackgroundLayers );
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
   * Overrides the inherited method. Returns the width of the view as known by the delegate.
   *
   * @return the width of the canvas.
   */
  @Override
  public int getWidth() {
    // The width comes from the delegate rather than the AWT bounds. Layout code and view code
    // therefore see the same value.
    return delegate.getWidth() ;
  }

  /**
   * Overrides the inherited method. Returns the height of the view as known by the delegate.
   *
   * @return the height of the canvas.
   */
  @Override
  public int getHeight() {
    // The height comes from the delegate rather than the AWT bounds, for the same reason as the
    // width.
    return delegate.getHeight();
  }

  /**
   * Returns the preferred size of the canvas.
   * @return the preferred size of the canvas.
   */
  @Override
  public Dimension getPreferredSize() {
    // The stored Dimension is returned as is. A caller that changes it changes this canvas's
    // preferred size.
    return( fPreferredSizeDimension );
  }

  /**
   * Sets the preferred size of the canvas.
   * @param aDimension the preferred view size.
   */
  @Override
  public void setPreferredSize( Dimension aDimension ) {
    // The given instance is stored without copying or a null check. Later changes made to it by
    // the caller show up here.
    fPreferredSizeDimension = aDimension;
  }

  /**
   * Returns the maximum size of the canvas.
   * @return the maximum size of the canvas.
   */
  @Override
  public Dimension getMaximumSize() {
    return( fMaximumSizeDimension );
  }

  /**
   * Sets the maximum size of the canvas.
   * @param aDimension the new maximum size of the canvas.
   */
  @Override
  public void setMaximumSize( Dimension aDimension ) {
    fMaximumSizeDimension = aDimension;
  }

  /**
   * Returns the minimum size of the canvas.
   * @return the minimum size of the canvas.
   */
  @Override
  public Dimension getMinimumSize() {
    return( fMinimumSizeDimension );
  }

  /**
   * Sets the minumum size of the canvas.
   * @param aDimension new minimum view size.
   */
  @Override
  public void setMinimumSize( Dimension aDimension ) {
    fMinimumSizeDimension = aDimension;
  }


  /**
   * Sets the background paint.
   * @param aColor the color to paint the background.
   */
  @Override
  public void setBackground( Color aColor ) {
    // The AWT component keeps its own copy of the colour, which the peer uses. The delegate keeps
    // the colour the view paints with. Both are updated so they stay the same.
    super.setBackground( aColor );
    delegate.setBackground( aColor );
  }

  /**
   * Returns the current background paint.
   * @return the background paint.
   */
  @Override
  public Color getBackground() {
    // The value comes from the delegate, not from the AWT component field set in setBackground.
    return delegate.getBackground();
  }

  /**
   * Sets a new scale for this view.
   * @param aScale The new value of this view's scale.
   */
  @Override
  public void  setScale( final double aScale ) {
    delegate.setScale( aScale );
  }

  /**
   * Sets a new scale for this view.
   * @param aScale The new value of this view's scale.
   * @param aRepaint repaints this view if true.
   */
  @Override
  public void setScale(final double aScale, final boolean aRepaint) {
    delegate.setScale( aScale, aRepaint );
  }

  /**
   * Sets a new scale for this view.
   * @param aScale The new value of this view's scale.
   * @param aAdjusting if true, the scale change is ongoing,
   * and additional changes in scale may happen in the future.
   * @param aRepaint repaints this view if true.
   */
  @Override
  public void setScale(final double aScale, final boolean aRepaint, final boolean aAdjusting) {
    delegate.setScale( aScale, aRepaint, aAdjusting );
  }

  /**
   * Sets a new scale for this view, for the x-dimension and the y-dimension separately.
   * @param aScaleX The new value of this view's scale in the x-dimension.
   * @param aScaleY The new value of this view's scale in the y-dimension.
   * @param aRepaint repaints this view if true.
   * @param aAdjusting if true, the scale change is ongoing,
   * and additional changes in scale may happen in the future.
   */
  public void setScale( double aScaleX, double aScaleY, boolean aRepaint, boolean aAdjusting ) {
    delegate.setScale( aScaleX, aScaleY, aRepaint, aAdjusting );
  }

  /**
   * Returns the current scale.
   * @return the current scale.
   */
  @Override
  public double getScale() {
    return delegate.getScale();
  }

  /**
   * Set a restriction on the minimum scale allowed for this view.
   * @param aMinScale the minimum scale allowed for this view.
   */
  @Override
  public void setMinScale(final double aMinScale) {
    delegate.setMinScale( aMinScale );
  }

  /**
   * Return the minimum scale allowed for this view.
   * @return the minimum scale allowed for this view.
   */
  @Override
  public double getMinScale() {
    return delegate.getMinScale();
  }

  /**
   * Set a restriction on the maximum scale allowed for this view.
   * @param aMaxScale the maximum scale allowed for this view.
   */
  @Override
  public void setMaxScale(final double aMaxScale) {
    delegate.setMaxScale( aMaxScale );
  }

  /**
   * Return the maximum scale allowed for this view.
   * @return the maximum scale allowed for this view.
   */
  @Override
  public double getMaxScale() {
    return delegate.getMaxScale();
  }

  /**
   * Sets the world origin of this view.
   * @param aWorldOrigin  the new world origin.
   */
  @Override
  public void setWorldOrigin( ILcdPoint aWorldOrigin ) {
    delegate.setWorldOrigin( aWorldOrigin );
  }

  /**
   * This method allows the origin to be set. The repaint can be controlled through a repaint
   * flag.
   * @param aWorldOrigin the coordinates of the origin.
   * @param aRepaint repaints this view if true.
   */
  @Override
  public void setWorldOrigin( ILcdPoint aWorldOrigin, boolean aRepaint ) {
    delegate.setWorldOrigin( aWorldOrigin, aRepaint );
  }

  /**
   * This method allows the origin to be set. The repaint can be controlled through a repaint
   * flag.
   * @param aWorldOrigin the coordinates of the origin
   * @param aRepaint repaints this view if true.
   * @param aAdjusting if true, the origin is being changed with additional future changes.
   */
  @Override
  public void setWorldOrigin( ILcdPoint aWorldOrigin, boolean aRepaint, boolean aAdjusting ) {
    delegate.setWorldOrigin( aWorldOrigin, aRepaint, aAdjusting );
  }

  /**
   * Returns the current origin in real world coordinates.
   * @return the current origin in real world coordinates.
   */
  @Override
  public ILcdPoint getWorldOrigin() {
    return delegate.getWorldOrigin();
  }

  /**
   * This method allows the origin to be set in view coordinates.
   * @param aViewOrigin the coordinates of the origin in view coordinates.
   */
  @Override
  public void setViewOrigin( Point aViewOrigin ) {
    delegate.setViewOrigin( aViewOrigin );
  }

  /**
   * This method allows the origin to be set in view coordinates.
   * @param aViewOrigin the coordinates of the origin in view coordinates
   * @param aRepaint repaints this view if true.
   */
  @Override
  public void setViewOrigin( Point aViewOrigin, boolean aRepaint ) {
    delegate.setViewOrigin( aViewOrigin, aRepaint );
  }

  /**
   * This method allows the origin to be set in view coordinates.
   *
   * @param aViewOrigin the coordinates of the origin in view coordinates.
   * @param aRepaint repaints this view if true.
   * @param aAdjusting if true, the origin is being changed with additional future changes.
   */
  @Override
  public void setViewOrigin( Point aViewOrigin, boolean aRepaint, boolean aAdjusting ) {
    delegate.setViewOrigin( aViewOrigin, aRepaint, aAdjusting );
  }

  /**
   * Returns the current origin in view coordinates.
   * @return the current origin in view coordinates.
   */
  @Override
  public Point getViewOrigin() {
    return delegate.getViewOrigin();
  }

  /**
   * Returns the current view rotation.
   * @return the current view rotation.
   */
  @Override
  public double getRotation() {
    return delegate.getRotation();
  }

  /**
   * Sets the rotation of the view.
   * @param aRotation The new value of this view's rotation.
   * @param aRepaint repaints this view if true.
   * @param aAdjusting if true, the rotation change is ongoing.
   */
  public void setRotation( final double aRotation, final boolean aRepaint, final boolean aAdjusting ) {
    delegate.setRotation( aRotation, aRepaint, aAdjusting );
  }

  /**
   * Sets the rotation of the view.
   *
   * @param aRotation The new value of this view's rotation.
   */
  @Override
  public void setRotation(final double aRotation) {
    delegate.setRotation( aRotation );
  }

  /**
   * Sets the rotation of the view.
   *
   * @param aRotation The new value of this view's rotation.
   * @param aAdjusting if true, the rotation change is ongoing.
   */
  @Override
  public void setRotation(final double aRotation, final boolean aAdjusting) {
    delegate.setRotation( aRotation, aAdjusting );
  }

  /**
   * Returns the transformation between this view and its world reference.
   * @return the view to world transformation used by this view.
   */
  @Override
  public ILcdGXYViewXYWorldTransformation getGXYViewXYWorldTransformation() {
    return delegate.getGXYViewXYWorldTransformation();
  }

  /**
   * Sets a new ILcdXYWorldReference for this GXY view.
   * @param aXYWorldReference The ILcdXYWorldReference to set for this view.
   */
  @Override
  public void setXYWorldReference( final ILcdXYWorldReference aXYWorldReference ) {
    delegate.setXYWorldReference( aXYWorldReference );
  }

  /**
   * Sets a new ILcdXYWorldReference for this GXY view.
   * @param aXYWorldReference The ILcdXYWorldReference to set for this view.
   * @param aRepaint repaints this view if true.
   */
  @Override
  public void setXYWorldReference( final ILcdXYWorldReference aXYWorldReference, final boolean aRepaint) {
    delegate.setXYWorldReference( aXYWorldReference, aRepaint );
  }

  /**
   * Sets a new ILcdXYWorldReference for this GXY view.
   * @param aXYWorldReference The ILcdXYWorldReference to set for this view.
   * @param aRepaint repaints this view if true.
   * @param aAdjusting Whether the reference transformation is in an adjusting phase.
   */
  @Override
  public void setXYWorldReference( final ILcdXYWorldReference aXYWorldReference, final boolean aRepaint, final boolean aAdjusting ) {
    delegate.setXYWorldReference( aXYWorldReference, aRepaint, aAdjusting );
  }

  /**
   * Get the current world reference.
   * @return Returns a reference to the world reference that is used by this view.
   */
  @Override
  public ILcdXYWorldReference getXYWorldReference() {
    return delegate.getXYWorldReference();
  }

  /**
   * Set the controller for this view.
   */
  @Override
  public void setGXYController(ILcdGXYController aGXYViewController) {
    delegate.setGXYController( aGXYViewController );
  }

  /**
   * Returns the controller for this view.
   * @return the controller for this view.
   */
  @Override
  public ILcdGXYController getGXYController() {
    return delegate.getGXYController();
  }

  /**
   * Returns the default ILcdGXYPen.
   * @return the default ILcdGXYPen.
   */
  @Override
  public ILcdGXYPen getDefaultPen() {
    return delegate.getDefaultPen();
  }

  /**
   * Sets the default ILcdGXYPen for this view.
   * @param aDefaultPen The ILcdGXYPen that will be the default
   * for this view.
   */
  public void setDefaultPen( ILcdGXYPen aDefaultPen ) {
    delegate.setDefaultPen( aDefaultPen );
  }

  /**
   * Changes the painting mode of the view.
   * @param aPaintingMode the new painting mode.
   */
  @Override
  public void setPaintingMode( final int aPaintingMode ) {
    delegate.setPaintingMode( aPaintingMode );
  }

  /**
   * Returns the painting mode of the view.
   * @return the painting mode of the view.
   */
  @Override
  public int getPaintingMode() {
    return delegate.getPaintingMode();
  }

  /**
   * Invalidation for all of the view associated with this invalidation object.
   *
   * @param aRepaint true if this view should be repainted immediately after the invalidation.
   * @param aSource the object that triggered this invalidation, or null if the source is unknown.
   * @param aMessage the action that caused this invalidation.
   * @see #invalidateRegion(Rectangle, boolean, Object, String)
   * @see #invalidateRegionAndWait(Rectangle, boolean, Object, String)
   * @see #invalidateAndWait(boolean, Object, String)
   * @see #invalidateGXYLayer(ILcdGXYLayer, boolean, Object, String)
   * @see #invalidateGXYLayerAndWait(ILcdGXYLayer, boolean, Object, String)
   * @see #invalidateSelection(boolean, Object, String)
   * @see #invalidateSelectionAndWait(boolean, Object, String)
   * @see #invalidateRegionSelection(java.awt.Rectangle, boolean, Object, String)
   * @see #invalidateRegionSelectionAndWait(java.awt.Rectangle, boolean, Object, String)
   */
  @Override
  public void invalidate(boolean aRepaint, Object aSource, String aMessage) {
    // A null region is passed so the whole view is invalidated instead of one clip.
    delegate.invalidateRegion( null, aRepaint, aSource, aMessage );
  }

  /**
   * Invalidation for all of the view associated with this invalidation object.
   * This method waits until the invalidation is finished before continuing in the calling thread.
   *
   * @param aRepaint true if this view should be repainted immediately after the invalidation.
   * @param aSource the object that triggered this invalidation, or null if the source is unknown.
   * @param aMessage the action that caused this invalidation.
   * @see #invalidateRegion(Rectangle, boolean, Object, String)
   * @see #invalidateRegionAndWait(Rectangle, boolean, Object, String)
   * @see #invalidate(boolean, Object, String)
   * @see #invalidateGXYLayer(ILcdGXYLayer, boolean, Object, String)
   * @see #invalidateGXYLayerAndWait(ILcdGXYLayer, boolean, Object, String)
   * @see #invalidateSelection(boolean, Object, String)
   * @see #invalidateSelectionAndWait(boolean, Object, String)
   * @see #invalidateRegionSelection(java.awt.Rectangle, boolean, Object, String)
   * @see #invalidateRegionSelectionAndWait(java.awt.Rectangle, boolean, Object, String)
   */
  @Override
  public void invalidateAndWait(boolean aRepaint, Object aSource, String aMessage) {
    // A null region again stands for the whole view. This call waits until the invalidation is
    // finished before returning.
    delegate.invalidateRegionAndWait( null, aRepaint, aSource, aMessage );
  }

  /**
   * Invalidates only a region of the view associated with this invalidation object.
   *
   * @param aRepaint true if this view should be repainted immediately after the invalidation.
   * @param aSource the object that triggered this invalidation, or null if the source is unknown.
   * @param aMessage the action that caused this invalidation.
   * @param aClip The region to invalidate.
   * @see #invalidateRegionAndWait(Rectangle, boolean, Object, String)
   * @see #invalidateAndWait(boolean, Object, String)
   * @see #invalidate(boolean, Object, String)
   * @see #invalidateGXYLayer(ILcdGXYLayer, boolean, Object, String)
   * @see #invalidateGXYLayerAndWait(ILcdGXYLayer, boolean, Object, String)
   * @see #invalidateSelection(boolean, Object, String)
   * @see #invalidateSelectionAndWait(boolean, Object, String)
   * @see #invalidateRegionSelection(java.awt.Rectangle, boolean, Object, String)
   * @see #invalidateRegionSelectionAndWait(java.awt.Rectangle, boolean, Object, String)
   */
  @Override
  public void invalidateRegion(Rectangle aClip, boolean aRepaint, Object aSource, String aMessage) {
    delegate.invalidateRegion( aClip, aRepaint, aSource, aMessage );
  }

  /**
   * Invalidates only a region of the view associated with this invalidation object.
   * This method waits until the invalidation is finished before continuing in the calling thread.
   *
   * @param aRepaint true if this view should be repainted immediately after the invalidation.
   * @param aSource the object that triggered this invalidation, or null if the source is unknown.
   * @param aMessage the action that caused this invalidation.
   * @param aClip The region to invalidate.
   * @see #invalidateRegion(Rectangle, boolean, Object, String)
   * @see #invalidateAndWait(boolean, Object, String)
   * @see #invalidate(boolean, Object, String)
   * @see #invalidateGXYLayer(ILcdGXYLayer, boolean, Object, String)
   * @see #invalidateGXYLayerAndWait(ILcdGXYLayer, boolean, Object, String)
   * @see #invalidateSelection(boolean, Object, String)
   * @see #invalidateSelectionAndWait(boolean, Object, String)
   * @see #invalidateRegionSelection(java.awt.Rectangle, boolean, Object, String)
   * @see #invalidateRegionSelectionAndWait(java.awt.Rectangle, boolean, Object, String)
   */
  @Override
  public void invalidateRegionAndWait(Rectangle aClip, boolean aRepaint, Object aSource, String aMessage) {
    delegate.invalidateRegionAndWait( aClip, aRepaint, aSource, aMessage );
  }

  /**
   * Invalidates all of a given instance of <code>ILcdGXYLayer</code> associated with this invalidation object.
   *
   * @param aGXYLayer The layer to invalidate.
   * @param aRepaint true if this view should be repainted immediately after the invalidation.
   * @param aSource the object that triggered this invalidation, or null if the source is unknown.
   * @param aMessage the action that caused this invalidation.
   * @see #invalidateGXYLayerAndWait(ILcdGXYLayer, boolean, Object, String)
   * @see #invalidateRegion(Rectangle, boolean, Object, String)
   * @see #invalidateRegionAndWait(Rectangle, boolean, Object, String)
   * @see #invalidateAndWait(boolean, Object, String)
   * @see #invalidate(boolean, Object, String)
   * @see #invalidateSelection(boolean, Object, String)
   * @see #invalidateSelectionAndWait(boolean, Object, String)
   * @see #invalidateRegionSelection(java.awt.Rectangle, boolean, Object, String)
   * @see #invalidateRegionSelectionAndWait(java.awt.Rectangle, boolean, Object, String)
   */
  @Override
  public void invalidateGXYLayer(ILcdGXYLayer aGXYLayer, boolean aRepaint, Object aSource, String aMessage) {
    delegate.invalidateGXYLayer( aGXYLayer, aRepaint, aSource, aMessage );
  }

  /**
   * Invalidates all of a given instance of <code>ILcdGXYLayer</code> associated with this invalidation object.
   * This method waits until the invalidation is finished before continuing in the calling thread.
   *
   * @param aGXYLayer The layer to invalidate.
   * @param aRepaint true if this view should be repainted immediately after the invalidation.
   * @param aSource the object that triggered this invalidation, or null if the source is unknown.
   * @param aMessage the action that caused this invalidation.
   * @see #invalidateGXYLayer(ILcdGXYLayer, boolean, Object, String)
   * @see #invalidateRegion(Rectangle, boolean, Object, String)
   * @see #invalidateRegionAndWait(Rectangle, boolean, Object, String)
   * @see #invalidateAndWait(boolean, Object, String)
   * @see #invalidate(boolean, Object, String)
   * @see #invalidateSelection(boolean, Object, String)
   * @see #invalidateSelectionAndWait(boolean, Object, String)
   * @see #invalidateRegionSelection(java.awt.Rectangle, boolean, Object, String)
   * @see #invalidateRegionSelectionAndWait(java.awt.Rectangle, boolean, Object, String)
   */
  @Override
  public void invalidateGXYLayerAndWait(ILcdGXYLayer aGXYLayer, boolean aRepaint, Object aSource, String aMessage) {
    delegate.invalidateGXYLayerAndWait( aGXYLayer, aRepaint, aSource, aMessage );
  }

  /**
   * Invalidates the selection of the view associated with this invalidation object.
   *
   * @param aRepaint true if this view should be repainted immediately after the invalidation.
   * @param aSource the object that triggered this invalidation, or null if the source is unknown.
   * @param aMessage the action that caused this invalidation.
   * @see #invalidateSelectionAndWait(boolean, Object, String)
   * @see #invalidateRegionSelection(Rectangle, boolean, Object, String)
   * @see #invalidateRegionSelectionAndWait(Rectangle, boolean, Object, String)
   * @see #invalidateRegion(Rectangle, boolean, Object, String)
   * @see #invalidateRegionAndWait(Rectangle, boolean, Object, String)
   * @see #invalidateAndWait(boolean, Object, String)
   * @see #invalidate(boolean, Object, String)
   * @see #invalidateGXYLayer(ILcdGXYLayer, boolean, Object, String)
   * @see #invalidateGXYLayerAndWait(ILcdGXYLayer, boolean, Object, String)
   */
  @Override
  public void invalidateSelection(boolean aRepaint, Object aSource, String aMessage) {
    // The selection variant with a null region covers the selection over the whole view.
    delegate.invalidateRegionSelection( null, aRepaint, aSource, aMessage );
  }

  /**
   * Invalidates the selection of the view associated with this invalidation object.
   * This method waits until the invalidation is finished before continuing in the calling thread.
   *
   * @param aRepaint true if this view should be repainted immediately after the invalidation.
   * @param aSource the object that triggered this invalidation, or null if the source is unknown.
   * @param aMessage the action that caused this invalidation.
   * @see #invalidateSelection(boolean, Object, String)
   * @see #invalidateRegionSelection(Rectangle, boolean, Object, String)
   * @see #invalidateRegionSelectionAndWait(Rectangle, boolean, Object, String)
   * @see #invalidateRegion(Rectangle, boolean, Object, String)
   * @see #invalidateRegionAndWait(Rectangle, boolean, Object, String)
   * @see #invalidateAndWait(boolean, Object, String)
   * @see #invalidate(boolean, Object, String)
   * @see #invalidateGXYLayer(ILcdGXYLayer, boolean, Object, String)
   * @see #invalidateGXYLayerAndWait(ILcdGXYLayer, boolean, Object, String)
   */
  @Override
  public void invalidateSelectionAndWait(boolean aRepaint, Object aSource, String aMessage) {
    // This is the waiting form of whole-view selection invalidation, with a null region.
    delegate.invalidateRegionSelectionAndWait( null, aRepaint, aSource, aMessage );
  }

  /**
   * Invalidates a region of the selection of the view associated with this invalidation object.
   *
   * @param aClip The region to invalidate.
   * @param aRepaint true if this view should be repainted immediately after the invalidation.
   * @param aSource the object that triggered this invalidation, or null if the source is unknown.
   * @param aMessage the action that caused this invalidation.
   * @see #invalidateRegionSelectionAndWait(Rectangle, boolean, Object, String)
   * @see #invalidateSelection(boolean, Object, String)
   * @see #invalidateSelectionAndWait(boolean, Object, String)
   * @see #invalidateRegion(Rectangle, boolean, Object, String)
   * @see #invalidateRegionAndWait(Rectangle, boolean, Object, String)
   * @see #invalidateAndWait(boolean, Object, String)
   * @see #invalidate(boolean, Object, String)
   * @see #invalidateGXYLayer(ILcdGXYLayer, boolean, Object, String)
   * @see #invalidateGXYLayerAndWait(ILcdGXYLayer, boolean, Object, String)
   */
  @Override
  public void invalidateRegionSelection(Rectangle aClip, boolean aRepaint, Object aSource, String aMessage) {
    delegate.invalidateRegionSelection( aClip, aRepaint, aSource, aMessage );
  }

  /**
   * Invalidates a region of the selection of the view associated with this invalidation object.
   * This method waits until the invalidation is finished before continuing in the calling thread.
   *
   * @param aClip The region to invalidate.
   * @param aRepaint true if this view should be repainted immediately after the invalidation.
   * @param aSource the object that triggered this invalidation, or null if the source is unknown.
   * @param aMessage the action that caused this invalidation.
   * @see #invalidateRegionSelection(Rectangle, boolean, Object, String)
   * @see #invalidateSelection(boolean, Object, String)
   * @see #invalidateSelectionAndWait(boolean, Object, String)
   * @see #invalidateRegion(Rectangle, boolean, Object, String)
   * @see #invalidateRegionAndWait(Rectangle, boolean, Object, String)
   * @see #invalidateAndWait(boolean, Object, String)
   * @see #invalidate(boolean, Object, String)
   * @see #invalidateGXYLayer(ILcdGXYLayer, boolean, Object, String)
   * @see #invalidateGXYLayerAndWait(ILcdGXYLayer, boolean, Object, String)
   */
  @Override
  public void invalidateRegionSelectionAndWait(Rectangle aClip, boolean aRepaint, Object aSource, String aMessage) {
    delegate.invalidateRegionSelectionAndWait( aClip, aRepaint, aSource, aMessage );
  }

  /**
   * Turns the automatic updating on or off.
   */
  @Override
  public void setAutoUpdate( boolean aAutoUpdate ) {
    delegate.setAutoUpdate( aAutoUpdate );
  }

  @Override
  public boolean isAutoUpdate(){
    return delegate.isAutoUpdate();
  }

  /**
   * Sets the smart pan flag.
   */
  public void setSmartPan( boolean aSmartPan ) {
    delegate.setSmartPan( aSmartPan );
  }

  public boolean isSmartPan(){
    return delegate.isSmartPan();
  }

  /**
   * Sets whether painting this view starts with drawing the off-screen image.
   * @param aDrawOffScreenImageOnPaint is true if painting the gxyviews starts
   * with the drawing of the offscreen image.
   */
  @Override
  public void setDrawOffScreenImageOnPaint(boolean aDrawOffScreenImageOnPaint) {
    delegate.setDrawOffScreenImageOnPaint( aDrawOffScreenImageOnPaint );
  }

  /**
   * Returns whether painting this view starts with drawing the off-screen image.
   *
   * @return whether painting the gxyviews starts with the drawing of an offscreen image.
   */
  @Override
  public boolean isDrawOffScreenImageOnPaint() {
    return delegate.isDrawOffScreenImageOnPaint();
  }

  /**
   * <p>Sets whether the labels are updated (repainted) when a selection is changed.
   *
   * @param aUpdateLabelsOnSelectionChanged When true, the labels in this view will be updated
   *        (repainted) when the selection changed in this view.
   */
  public void setUpdateLabelsOnSelectionChanged(boolean aUpdateLabelsOnSelectionChanged) {
    delegate.setUpdateLabelsOnSelectionChanged( aUpdateLabelsOnSelectionChanged );
  }

  /**
   * Returns whether the labels in this view will be updated (repainted) when the selection changed.
   *
   * @return <code>true</code> if the labels are repainted on selection changes,
   *         <code>false</code> otherwise.
   */
  public boolean isUpdateLabelsOnSelectionChanged() {
    return delegate.isUpdateLabelsOnSelectionChanged();
  }

  /**
   * This method adds the given listener to the list of property-change listeners. Whenever
   * the value of any of the properties of this object change, the listener's
   * propertyChange method is called.
   * @param aPropertyChangeListener the listener to react to property changes on this object.
   *
   * @see java.beans.PropertyChangeListener
   * @see #getPropertyChangeListeners()
   * @see #removePropertyChangeListener(PropertyChangeListener)
   */
  @Override
  public void addPropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    // The override only calls super. Listeners added here also receive the delegate's changes
    // through PropertyForwarder.
    super.addPropertyChangeListener(aPropertyChangeListener);
  }

  /**
   * Removes the given listener from the list of property-change listeners.
   * @param aPropertyChangeListener the listener that no longer reacts to property changes on this object.
   *
   * @see #getPropertyChangeListeners()
   * @see #addPropertyChangeListener(PropertyChangeListener)
   */
  @Override
  public void removePropertyChangeListener(PropertyChangeListener aPropertyChangeListener){
    super.removePropertyChangeListener(aPropertyChangeListener);
  }

  /**
   * Sets the painter of the labels for this view.
   *
   * @param aGXYViewLabelPainter the customized label painter.
   */
  public void setGXYViewLabelPainter( ILcdGXYViewLabelPainter aGXYViewLabelPainter ) {
    delegate.setGXYViewLabelPainter( aGXYViewLabelPainter );
  }

  /**
   * Returns the painter responsible for the update of the labels
   * in this GXY view.
   *
   * @return the painter responsible for the update of the labels
   * in this GXY view.
   */
  @Override
  public ILcdGXYViewLabelPainter getGXYViewLabelPainter() {
    return delegate.getGXYViewLabelPainter();
  }

  /**
   * Returns the placer responsible for the placement of the labels in this
   * GXY view.
   *
   * @return the placer responsible for the placement of the labels in this
   * GXY view.
   */
  public ILcdGXYViewLabelPlacer getGXYViewLabelPlacer() {
    return delegate.getGXYViewLabelPlacer();
  }

  /**
   * Sets the placer of the labels for this view.
   *
   * @param aGXYViewLabelPlacer the customized label placer.
   * @see com.luciad.view.gxy.labeling
   */
  public void setGXYViewLabelPlacer(ILcdGXYViewLabelPlacer aGXYViewLabelPlacer) {
    delegate.setGXYViewLabelPlacer( aGXYViewLabelPlacer );
  }

  /**
   * Sets a new GXY layer factory for this GXY view.
   * @param newGXYLayerFactory the new factory.
   */
  public void setGXYLayerFactory(ILcdGXYLayerFactory newGXYLayerFactory) {
    delegate.setGXYLayerFactory( newGXYLayerFactory );
  }
  
  /**
   * Returns the current GXY layer factory for this GXY view.
   * @return the current GXY layer factory.
   */
  public ILcdGXYLayerFactory getGXYLayerFactory() {
    return delegate.getGXYLayerFactory();
  }

  /**
   * Adds a status listener to this view.
   * @param aStatusListener The ILcdStatusListener to be added.
   */
  @Override
  public void addStatusListener(ILcdStatusListener aStatusListener) {
    delegate.addStatusListener( aStatusListener );
  }

  /**
   * Removes a status listener from this view.
   * @param aStatusListener the ILcdStatusListener that needs to be removed.
   */
  @Override
  public void removeStatusListener(ILcdStatusListener aStatusListener) {
    delegate.removeStatusListener( aStatusListener );
  }

  /**
   * Passes the model producer event to the delegate.
   */
  @Override
  public void modelProduced( TLcdModelProducerEvent aModelProducerEvent ) {
    delegate.modelProduced( aModelProducerEvent );
  }

  /**
   * Adds a layer selection listener to this view.
   *
   * @param aSelectionListener the listener to be notified of layer selection events.
   */
  @Override
  public void addLayerSelectionListener(ILcdSelectionListener aSelectionListener) {
    delegate.addLayerSelectionListener( aSelectionListener );
  }

  /**
   * Removes a layer selection listener from this view.
   *
   * @param aSelectionListener the listener that should no longer receive event notifications
   */
  @Override
  public void removeLayerSelectionListener( ILcdSelectionListener aSelectionListener ) {
    delegate.removeLayerSelectionListener( aSelectionListener );
  }

  /**
   * Adds an ILcdModelListener object to this view.
   */
  @Override
  public void addModelListener( ILcdModelListener aModelListener ) {
    delegate.addModelListener( aModelListener );
  }

  /**
   * Removes an ILcdModelListener object from this view.
   */
  @Override
  public void removeModelListener( ILcdModelListener aModelListener ) {
    delegate.removeModelListener( aModelListener );
  }

  /**
   * Set the wait cursor on.
   *
   * @param aWaitCursorOn set to true to set the cursor to a wait cursor.
   */
  public void setWaitCursorOn(boolean aWaitCursorOn){
    delegate.setWaitCursorOn( aWaitCursorOn );
  }

  public boolean isWaitCursorOn(){
    return delegate.isWaitCursorOn();
  }

  /**
   * <p>Sets whether or not to paint the view on a background thread.</p>
   *
   * @param aUpdateInBackground set to true to use a background thread for the painting of the view.
   */
  @Override
  public void setPaintInBackground(boolean aUpdateInBackground) {
    delegate.setPaintInBackground( aUpdateInBackground );
  }

  /**
   * <p>Returns whether the view should paint on a background thread.</p>
   *
   * @return whether the painting of the view is done on a background thread.
   */
  @Override
  public boolean isPaintInBackground() {
    return delegate.isPaintInBackground();
  }

  public boolean isAsynchronousAllowed() {
    return delegate.isAsynchronousAllowed();
  }

  /**
   * Adds the specified ILcdViewInvalidationListener.
   * @param aInvalidationListener The ILcdViewInvalidationListener to be added.
   */
  public void addViewInvalidationListener(ILcdViewInvalidationListener aInvalidationListener){
    delegate.addViewInvalidationListener( aInvalidationListener );
  }

  /**
   * Removes the specified ILcdViewInvalidationListener.
   * @param aInvalidationListener The ILcdViewInvalidationListener to be removed.
   */
  public void removeViewInvalidationListener(ILcdViewInvalidationListener aInvalidationListener){
    delegate.removeViewInvalidationListener( aInvalidationListener );
  }

  /**
   * Returns the view's paint exception handler.
   * @return the view's paint exception handler.
   */
  @Override
  public ILcdPaintExceptionHandler getPaintExceptionHandler() {
    return delegate.getPaintExceptionHandler();
  }

  /**
   * Sets the view's paint exception handler.
   * @param aPaintExceptionHandler the view's paint exception handler.
   */
  public void setPaintExceptionHandler(ILcdPaintExceptionHandler aPaintExceptionHandler) {
    delegate.setPaintExceptionHandler( aPaintExceptionHandler );
  }

  @Override
  public ILcdLayerTreeNode getRootNode() {
    return delegate.getRootNode();
  }

  /**
   * Add an event listener to this view.
   *
   * @param aAWTEventListener The ILcdAWTEventListener to be added.
   * @see #removeAWTEventListener(ILcdAWTEventListener)
   */
  @Override
  public void addAWTEventListener(ILcdAWTEventListener aAWTEventListener) {
    delegate.addAWTEventListener( aAWTEventListener );
  }

  /**
   * Remove an event listener from this view.
   * @param aAWTEventListener the ILcdAWTEventListener to be removed.
   * @see #addAWTEventListener(ILcdAWTEventListener)
   */
  @Override
  public void removeAWTEventListener(ILcdAWTEventListener aAWTEventListener) {
    delegate.removeAWTEventListener( aAWTEventListener );
  }
}
