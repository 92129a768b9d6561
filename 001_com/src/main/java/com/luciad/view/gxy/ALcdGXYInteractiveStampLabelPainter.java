/*
 * Paints labels through a stamp, but for the one domain object whose label is being interacted
 * with, it places a component from an interaction handler instead of painting the stamp, and it
 * sizes the label bounds to that component. The handler is created once, when a provider is set.
 * Binding to a view and an editable-labels layer happens lazily: most label entry points call
 * ensureAttached, which binds the first view and layer seen. It also registers a layered listener
 * that switches the handler on or off as layered events arrive. Without a provider, every
 * interaction method is a no-op and painting falls back to the plain stamp.
 */
package com.luciad.view.gxy;

import com.luciad.internal.view.gxy.painter.TLinGXYPainterUtil;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdLayeredListener;
import com.luciad.view.TLcdLayeredEvent;

import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.lang.ref.WeakReference;

/**
 * A stamp label painter that can show interactive labels provided by an
 * {@code ALcdGXYInteractiveLabelProvider}, optionally on mouse over.
 */
abstract class ALcdGXYInteractiveStampLabelPainter extends AbstractGXYStampLabelPainter {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( ALcdGXYInteractiveStampLabelPainter.class.getName() );

  /**
   * Remembered separately so it can be applied when the handler is created later, and reapplied by
   * the layered listener.
   */
  private boolean provideOnMouseOver = false;
  /**
   * Null until a provider is set; every method that uses it checks for null first.
   */
  private InteractiveLabelHandler interactionHandler;
  /**
   * Bound together with labelsLayer in attachToView; checkViewLayerState requires both to be null
   * or both to be set.
   */
  private ILcdGXYView gxyView;
  private ILcdGXYEditableLabelsLayer labelsLayer;
  /**
   * Scratch rectangle that computeLabelBounds passes to the handler, so no rectangle is allocated
   * per call.
   */
  private Rectangle labelBounds = new Rectangle();

  /**
   * A null provider is accepted and leaves the painter non-interactive until
   * setGXYInteractiveLabelProvider is called.
   */
  public ALcdGXYInteractiveStampLabelPainter( ALcdGXYLabelStamp aGXYLabelStamp, ALcdGXYInteractiveLabelProvider aGXYInteractiveLabelProvider ) {
    super( aGXYLabelStamp );
    if ( aGXYInteractiveLabelProvider != null ) {
      setGXYInteractiveLabelProvider( aGXYInteractiveLabelProvider );
    }
  }

  @Override
  public Object clone() {
    ALcdGXYInteractiveStampLabelPainter clone = (ALcdGXYInteractiveStampLabelPainter) super.clone();
    // A fresh rectangle means the clone never writes into the original's scratch rectangle.
    clone.labelBounds = new Rectangle(); // not cloned
    return clone;
  }

  public void setGXYInteractiveLabelProvider( ALcdGXYInteractiveLabelProvider aGXYInteractiveLabelProvider ) {
    // The provider can be set only once; a second call throws even if it passes the same provider.
    if ( interactionHandler != null ) {
      throw new IllegalStateException( "Can only initialize the interactive label provider once !" );
    }
    if ( aGXYInteractiveLabelProvider == null ) {
      throw new IllegalArgumentException( "The interactive label provider must not be null" );
    }

    interactionHandler = new InteractiveLabelHandler( aGXYInteractiveLabelProvider, this );

    // Applies a mouse-over setting that was made before the provider existed.
    if ( provideOnMouseOver ) {
      interactionHandler.setActive( true );
    }
  }

  public ALcdGXYInteractiveLabelProvider getGXYInteractiveLabelProvider() {
    if ( interactionHandler != null ) {
      return interactionHandler.getGXYInteractiveLabelProvider();
    }
    else {
      return null;
    }
  }

  protected Component getComponentForGXYView( ILcdGXYView aGXYView ) {
    if ( aGXYView instanceof Component ) {
      return (Component)aGXYView;
    }
    else {
      throw new IllegalArgumentException( "aGXYView should be a java.awt.Component" );
    }
  }

  /**
   * Uses the same condition that addComponentToGXYView enforces, so callers can test first instead
   * of catching the exception.
   */
  protected boolean canAddComponentToGXYView( ILcdGXYView aGXYView ) {
    return aGXYView instanceof Container && ((Container)aGXYView).getLayout() == null;
  }

  protected void addComponentToGXYView( ILcdGXYView aGXYView, Component aComponent ) {
    if ( aGXYView instanceof Container ) {
      Container container = (Container) aGXYView;
      if ( container.getLayout() != null ) {
        throw new IllegalArgumentException( "The layout of the container should be null." );
      }
      // Validating and repainting right after adding makes the new child laid out and visible
      // without waiting for another layout pass.
      container.add( aComponent );
      container.validate();
      container.repaint();
    }
    else {
      throw new IllegalArgumentException( "aGXYView should be a java.awt.Container." );
    }
  }

  protected void removeComponentFromGXYView( ILcdGXYView aGXYView, Component aComponent ) {
    if ( aGXYView instanceof Container ) {
      Container container = (Container) aGXYView;
      container.remove( aComponent );
      container.validate();
      container.repaint();
    }
    else {
      throw new IllegalArgumentException( "The view should be a java.awt.Container" );
    }
  }

  private void attachToView( ILcdGXYView aView, ILcdGXYLayer aLayer ) {
    if ( aView == null ) {
      throw new IllegalArgumentException( "View must not be null" );
    }

    if ( aLayer == null ) {
      throw new IllegalArgumentException( "Layer must not be null" );
    }

    // The layer must be editable-labels capable, because it is handed to the handler and the
    // listener as that type.
    ILcdGXYEditableLabelsLayer labels_layer = (aLayer instanceof ILcdGXYEditableLabelsLayer) ? (ILcdGXYEditableLabelsLayer) aLayer :
                                              null;

    if ( labels_layer == null ) {
      throw new IllegalArgumentException( "The layer must be an ILcdGXYEditableLabelsLayer" );
    }

    // Identity check: once a layer is bound, any other layer is rejected. A different view with
    // the same layer passes, but the first view stays bound.
    if ( labelsLayer != null && ( labelsLayer != aLayer) ) {
      throw new IllegalArgumentException( "This editor can only be used on one layer" );
    }

    checkViewLayerState();

    // Binding and listener registration happen only on the first call, so the many entry points
    // that call ensureAttached do not register duplicate listeners.
    if ( gxyView == null ) {
      gxyView = aView;
      labelsLayer = labels_layer;
      interactionHandler.setViewAndLayer( aView, labelsLayer );
      // The listener keeps only weak references to the handler, layer and painter, so registering
      // it on the view does not keep them reachable.
      gxyView.addLayeredListener( new LayeredListener( labelsLayer, gxyView, interactionHandler, this ) );
    }
  }

  /**
   * Attaches before starting, because the handler needs the view and layer. The label index comes
   * before the sublabel index here.
   */
  public void startLabelInteraction( Object aDomainObject, int aLabelIndex, int aSubLabelIndex, ILcdGXYContext aGXYContext ) {
    if ( interactionHandler != null ) {
      ensureAttached( aGXYContext.getGXYView(), aGXYContext.getGXYLayer() );
      interactionHandler.startInteraction( aDomainObject, aLabelIndex, aSubLabelIndex );
    }
  }

  public boolean canStopLabelInteraction() {
    // False when there is no handler, since there is no interaction to stop.
    return interactionHandler != null && interactionHandler.canStopInteraction();
  }

  public boolean stopLabelInteraction() {
    // True when there is no handler: having nothing to stop counts as success.
    return interactionHandler == null || interactionHandler.stopInteraction();
  }

  public void cancelLabelInteraction() {
    if ( interactionHandler != null ) {
      interactionHandler.cancelInteraction();
    }
  }

  public Object getDomainObjectForInteractiveLabel() {
    if ( interactionHandler != null ) {
      return interactionHandler.getDomainObject();
    }
    else {
      return null;
    }
  }

  /**
   * Sets whether the interactive label should be provided on mouse over.
   *
   * @param aProvideInteractiveLabelOnMouseOver {@code true} to provide the interactive label on mouse over.
   */
  public void setProvideInteractiveLabelOnMouseOver( boolean aProvideInteractiveLabelOnMouseOver ) {
    provideOnMouseOver = aProvideInteractiveLabelOnMouseOver;
    if ( interactionHandler != null ) {
      interactionHandler.setActive( provideOnMouseOver );
    }
  }

  /**
   * Returns early without a handler, so a non-interactive painter accepts any layer type.
   */
  private void ensureAttached( ILcdGXYView aView, ILcdGXYLayer aLayer ) {
    if ( interactionHandler == null ) {
      return;
    }

    attachToView( aView, aLayer );
  }

  private void checkViewLayerState() {
    if ( gxyView != null && labelsLayer == null ) {
      throw new IllegalStateException( "The layer is null while the view is not" );
    }

    if ( gxyView == null && labelsLayer != null ) {
      throw new IllegalStateException( "The view is null while the layer is not" );
    }
  }

  @Override
  double computeLabelBounds( Graphics aGraphics, int aMode, ILcdGXYContext aContext, Rectangle aRectangleSFCT ) throws TLcdNoBoundsException {
    // Attaches first so that isShowingInteractiveLabel can compare against the bound view.
    ensureAttached( aContext.getGXYView(), aContext.getGXYLayer() );
    double rotation = super.computeLabelBounds( aGraphics, aMode, aContext, aRectangleSFCT );

    if ( isShowingInteractiveLabel( aContext ) ) {
      // The handler's rotation and size replace the stamp's. setSize keeps the x and y that super
      // computed, so the component keeps the stamp's position.
      rotation = interactionHandler.computeInteractiveLabelBounds( labelBounds );
      aRectangleSFCT.setSize( labelBounds.width, labelBounds.height );
    }

    return rotation;
  }

  private boolean isShowingInteractiveLabel( ILcdGXYContext aContext ) {
    // All four must hold: a handler exists, the same view is bound, the painter's current object
    // is identical to the interacted one, and the handler reports it is interacting.
    return interactionHandler != null &&
           aContext.getGXYView() == interactionHandler.getGXYView() &&
           getObject() == interactionHandler.getDomainObject() &&
           interactionHandler.isInteracting();
  }

  @Override
  public boolean isLabelTouched( Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext ) {
    if ( isShowingInteractiveLabel( aGXYContext ) ) {
      try {
        // A separate rectangle, because computeLabelBounds already uses labelBounds internally.
        Rectangle temp = new Rectangle();
        computeLabelBounds( aGraphics, aMode, aGXYContext, temp );
        int sensitivity = TLinGXYPainterUtil.getSensitivity( aGXYContext, 0 );
        // Grows the bounds by the sensitivity on every side. For example, bounds (10, 20, 50×15)
        // with sensitivity 3 become (7, 17, 56×21), so a click at (8, 18) counts as a touch.
        temp.translate( -sensitivity, -sensitivity );
        temp.setSize( temp.width + 2 * sensitivity, temp.height + 2 * sensitivity );
        return temp.contains( aGXYContext.getX(), aGXYContext.getY() );
      }
      catch ( TLcdNoBoundsException e ) {
        // When bounds cannot be computed, the label is reported as untouched instead of
        // propagating the exception.
        sLogger.error( "Could not determine label bounds" );
        sLogger.error( e.getMessage(), e );
        return false;
      }
    }
    else {
      return super.isLabelTouched( aGraphics, aMode, aGXYContext );
    }
  }

  @Override
  public void labelAnchorPointSFCT( Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, Point aPointSFCT ) throws TLcdNoBoundsException {
    // Each entry point attaches, so whichever one the view calls first binds the view and layer.
    ensureAttached( aGXYContext.getGXYView(), aGXYContext.getGXYLayer() );

    super.labelAnchorPointSFCT( aGraphics, aMode, aGXYContext, aPointSFCT );
  }

  @Override
  public void paintLabel( Graphics aGraphics, int aMode, ILcdGXYContext aContext ) {
    ensureAttached( aContext.getGXYView(), aContext.getGXYLayer() );
    super.paintLabel( aGraphics, aMode, aContext );
  }

  @Override
  public boolean editLabel( Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext ) {
    ensureAttached( aGXYContext.getGXYView(), aGXYContext.getGXYLayer() );
    return super.editLabel( aGraphics, aMode, aGXYContext );
  }

  @Override
  public Object labelSnapTarget( Graphics aGraphics, ILcdGXYContext aGXYContext ) {
    ensureAttached( aGXYContext.getGXYView(), aGXYContext.getGXYLayer() );
    return super.labelSnapTarget( aGraphics, aGXYContext );
  }

  @Override
  void paintStamp( Graphics aGraphics, Object aObject, int aMode, ILcdGXYContext aContext, int aX, int aY, double aRotation ) {
    if ( interactionHandler != null ) {
      // The cache is invalidated on every stamp paint, whether or not the interactive label is
      // shown.
      interactionHandler.invalidateCache();
    }

    if ( isShowingInteractiveLabel( aContext ) ) {
      // The component is positioned at the stamp's anchor instead of painting the stamp, so the
      // stamp is not drawn beneath it.
      interactionHandler.placeInteractiveLabel( aX, aY );
    }
    else {
      super.paintStamp( aGraphics, aObject, aMode, aContext, aX, aY, aRotation );
    }
  }

  ILcdGXYView getGXYView() {
    return gxyView;
  }

  /**
   * Holds the view strongly because it must deregister from it; the other collaborators are weak
   * so the listener can detect that they are gone.
   */
  private static class LayeredListener implements ILcdLayeredListener {
    private final ILcdGXYView view;
    private final WeakReference<InteractiveLabelHandler> listenerRef;
    private final WeakReference<ILcdGXYEditableLabelsLayer> layerRef;
    private final WeakReference<ALcdGXYInteractiveStampLabelPainter> painterRef;

    public LayeredListener( ILcdGXYEditableLabelsLayer aLayer, ILcdGXYView aView, InteractiveLabelHandler aListener, ALcdGXYInteractiveStampLabelPainter aLabelPainter ) {
      listenerRef = new WeakReference<InteractiveLabelHandler>( aListener );
      layerRef = new WeakReference<ILcdGXYEditableLabelsLayer>( aLayer );
      painterRef = new WeakReference<ALcdGXYInteractiveStampLabelPainter>( aLabelPainter );
      view = aView;
    }

    public void layeredStateChanged( TLcdLayeredEvent aEvent ) {
      ILcdGXYEditableLabelsLayer layer = resolveLayer();

      // Remove the listener once the layer has been garbage collected.
      if ( layer == null ) {
        // resolveLayer has already deregistered from the stored view; this also deregisters from
        // the layered object that sent the event.
        aEvent.getLayered().removeLayeredListener( this );
        return;
      }

      // Event ID 17, or ID 5 for the bound layer, deactivates the handler; ID 3 for the bound
      // layer reactivates it below. Events for other layers are ignored.
      if ( aEvent.getID() == 17 ||
           ( aEvent.getID() == 5 && aEvent.getLayer() == layer ) ) {
        InteractiveLabelHandler listener = listenerRef.get();
        if ( listener != null ) {
          listener.setActive( false );
        }
      }

      else if ( aEvent.getID() == 3 && aEvent.getLayer() == layer ) {
        InteractiveLabelHandler listener = listenerRef.get();
        ALcdGXYInteractiveStampLabelPainter label_painter = painterRef.get();
        // Both references must still be live; if either has been collected, the event changes
        // nothing.
        if ( listener != null && label_painter != null ) {
          listener.setActive( label_painter.provideOnMouseOver );
        }
      }
    }

    /**
     * Has a side effect: when the layer is gone, it also removes this listener from the stored
     * view.
     */
    private ILcdGXYEditableLabelsLayer resolveLayer() {
      ILcdGXYEditableLabelsLayer layer = layerRef.get();
      if ( layer == null ) {
        view.removeLayeredListener( this );
      }
      return layer;
    }
  }
}
