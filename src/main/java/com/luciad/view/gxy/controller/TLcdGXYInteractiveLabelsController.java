package com.luciad.view.gxy.controller;

import com.luciad.gui.TLcdGUIIcon;
import com.luciad.internal.util.ALinMouseTouchEventInterceptPane;
import com.luciad.internal.util.TLinHandyLabelPainter;
import com.luciad.model.ILcdModelListener;
import com.luciad.model.TLcdModelChangedEvent;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ALcdLabelLocations;
import com.luciad.view.ILcdLabelLocationListener;
import com.luciad.view.ILcdLayeredListener;
import com.luciad.view.ILcdView;
import com.luciad.view.TLcdLabelLocation;
import com.luciad.view.TLcdLabelLocationEvent;
import com.luciad.view.TLcdLayeredEvent;
import com.luciad.view.gxy.ALcdGXYInteractiveLabelProvider;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYEditableLabelsLayer;
import com.luciad.view.gxy.ILcdGXYLabelPainter;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.TLcdGXYContext;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;
import java.util.Enumeration;

import javax.swing.JComponent;
import javax.swing.KeyStroke;

/**
 * This smart controller lets the user edit labels interactively. In this context interactive editing means
 * that a Swing component is positioned over the label, so that the user can work with it directly in the map.
 * <p>
 * The Swing components are provided by an {@link ALcdGXYInteractiveLabelProvider}, which integrates with
 * {@link TLcdGXYInteractiveLabelsController}. Only labels of {@link ILcdGXYEditableLabelsLayer} instances
 * are edited interactively.
 */
public class TLcdGXYInteractiveLabelsController extends ALcdGXYSmartController {
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TLcdGXYInteractiveLabelsController.class.getName() );

  /**
   * Listener for the interaction events of the interactive label provider.
   */
  private ALcdGXYInteractiveLabelProvider.LabelInteractionListener labelInteractionListener = new LabelInteractionHandler();

  /**
   * Keyboard focus listener.
   */
  private PropertyChangeListener keyboardFocusListener = new FocusOwnerListener( this );

  /**
   * The provider of interactive labels to edit labels interactively.
   */
  private ALcdGXYInteractiveLabelProvider labelProvider;

  /**
   * The pane that will intercept the mouse and touch events meant for the interactive label.
   */
  private ALinMouseTouchEventInterceptPane interceptPane;

  /**
   * The Swing component that is put over the interactive label.
   */
  private Component interactiveLabelComponent;

  /**
   * True if the interactive label was already selected before it was edited interactively.
   */
  private boolean wasSelectedBeforeInteraction;

  /**
   * True if the object with the label is selected while editing the label. True by default.
   */
  private boolean selectObjectDuringInteraction = true;
  private ILcdGXYEditableLabelsLayer labelsLayer;
  private Object labelObject;
  private int labelIndex;
  private int subLabelIndex;

  /**
   * View property listener.
   */
  private PropertyChangeListener viewPropertyListener = new ViewPropertyListener();

  /**
   * Listener for changes to the layered state.
   */
  private ILcdLayeredListener layeredListener = new LayeredStateListener();

  /**
   * Layer property listener.
   */
  private PropertyChangeListener layerPropertyListener = new LayerPropertyListener();

  /**
   * Model listener.
   */
  private ILcdModelListener modelListener = new ModelChangeListener();

  /**
   * Listener for changes to the label shown on the map.
   */
  private ILcdLabelLocationListener labelLocationListener = new LabelLocationChangeListener();

  /**
   * True when an interactive label is provided for a label when the mouse moves over or clicks the label.
   * The default is true.
   */
  private boolean provideInteractiveLabelOnMouseOver = true;

  private java.awt.Rectangle labelBounds = new java.awt.Rectangle();

  /**
   * Cached mouse location
   */
  private int mouseX = -1;

  /**
   * Cached mouse location
   */
  private int mouseY = -1;

  /**
   * Constructor with a label provider that will provide the interactive labels.
   *
   * @param aGXYInteractiveLabelProvider the label provider that will provide interactive components
   *                                     for the interactive labels.
   */
  public TLcdGXYInteractiveLabelsController( ALcdGXYInteractiveLabelProvider aGXYInteractiveLabelProvider ) {
    labelProvider = aGXYInteractiveLabelProvider;
    setName( "Interactive labels" );
    setIcon( new TLcdGUIIcon( (short) 83 ) );
    setShortDescription( "Edit labels interactively: move over a label to show the interactive label" );
  }

  /**
   * True when an interactive label is provided for a label when the mouse moves over or clicks the label.
   *
   * @param aProvideInteractiveLabelOnMouseOver True when an interactive label is provided for a label when
   *                                            the mouse moves over or clicks the label. The default is true.
   */
  public void setProvideInteractiveLabelOnMouseOver( boolean aProvideInteractiveLabelOnMouseOver ) {
    provideInteractiveLabelOnMouseOver = aProvideInteractiveLabelOnMouseOver;
  }

  /**
   * @return True if the selection state of the object is changed automatically during label
   * interaction. Otherwise false.
   */
  public boolean isSelectObjectDuringInteraction() {
    return selectObjectDuringInteraction;
  }

  /**
   * Sets whether the object whose label is being edited is selected during the interaction.
   *
   * @param aSelectObjectDuringInteraction True to select the object during label interaction.
   */
  public void setSelectObjectDuringInteraction( boolean aSelectObjectDuringInteraction ) {
    selectObjectDuringInteraction = aSelectObjectDuringInteraction;
  }


  @Override
  public void startInteraction( ILcdGXYView aGXYView ) {
    super.startInteraction( aGXYView );

    // Create an interception pane to capture touch and mouse events.
    ALinMouseTouchEventInterceptPane.ViewComponentProvider viewComponentProvider = new ALinMouseTouchEventInterceptPane.ViewComponentProvider() {
      @Override
      public Component getComponentForView() {
        // aGXYView must be a Component, otherwise getComponentForGXYView throws when the pane asks
        // for it.
        return getComponentForGXYView( aGXYView );
      }
    };
    interceptPane = new ALinMouseTouchEventInterceptPane( labelProvider, viewComponentProvider ) {
      @Override
      protected InteractiveLabelProvider wrapInteractiveLabelProvider( Object aLabelProvider ) {
        return wrapLabelProvider( (ALcdGXYInteractiveLabelProvider) aLabelProvider );
      }

      protected InteractiveLabelProvider wrapLabelProvider(final ALcdGXYInteractiveLabelProvider aObject) {
        return new InteractiveLabelProvider() {
          @Override
          public void dispatchAWTEvent( AWTEvent aAWTEvent, Component aInteractiveLabel, Component aView ) {
            aObject.dispatchAWTEvent( aAWTEvent, aInteractiveLabel, aView );
          }
        };
      }
    };
    // Pressing escape cancels the interaction.
    interceptPane.registerKeyboardAction(
        new ActionListener() {
          @Override
          public void actionPerformed( ActionEvent e ) {
            labelProvider.cancelInteraction();
          }
        },
        "cancelInteraction",
        KeyStroke.getKeyStroke( KeyEvent.VK_ESCAPE, 0 ),
        JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT
    );
    activate();
  }

  @Override
  public void terminateInteraction( ILcdGXYView aGXYView ) {
    // deactivate ends any running edit first, while the intercept pane still exists, because the
    // component removal depends on it.
    deactivate();
    // Passing null releases the provider's component from the pane before the pane is dropped.
    interceptPane.resetFor( null );
    interceptPane = null;
    super.terminateInteraction( aGXYView );
  }

  /**
   * Attaches the listener to the label provider that makes it possible
   * to show a Swing component over labels.
   */
  private void activate() {
    labelProvider.addLabelInteractionListener( labelInteractionListener );
    // A change of focus owner re-runs the hit test at the last mouse position. The listener holds
    // the controller only weakly, because the focus manager is global and outlives the controller.
    KeyboardFocusManager.getCurrentKeyboardFocusManager().addPropertyChangeListener( keyboardFocusListener );
  }

  /**
   * Detaches the listener from the label provider that makes it possible
   * to show a Swing component over labels.
   */
  private void deactivate() {
    endInteraction();

    labelProvider.removeLabelInteractionListener( labelInteractionListener );
    KeyboardFocusManager.getCurrentKeyboardFocusManager().removePropertyChangeListener( keyboardFocusListener );
  }

  /**
   * Ends the interactive labeling.
   *
   * If the interaction with the current label can be stopped, it is stopped.
   *
   * Otherwise the interaction is cancelled.
   */
  private void endInteraction() {
    // Only acts while a label is being edited. When the provider can stop it is told to stop,
    // otherwise it is told to cancel. Either call is expected to come back through
    // interactionStopped or interactionCancelled, which clear the edit state.
    if ( labelObject != null && labelsLayer != null ) {
      if ( canStopLabelInteraction() ) {
        boolean stopped = labelProvider.stopInteraction();
        if ( !stopped ) {
          // canStopInteraction promised a stop, so a refusal here would leave the component on the
          // view with no way to remove it. It is therefore reported loudly instead of being
          // ignored.
          throw new IllegalStateException( "The interactive label provider indicated it could stop the interactive label when asked with canStopInteraction but then failed to stop when asked with stopInteraction" );
        }
      }
      else {
        labelProvider.cancelInteraction();
      }
    }
  }

  /**
   * @return True if an interactive label is currently shown and the label provider can stop the interaction.
   */
  private boolean canStopLabelInteraction() {
    // Also requires the component to be on the view. If interactionStarted bailed out before
    // adding it, this returns false, and endInteraction cancels instead of stopping.
    return labelObject != null && labelsLayer != null && interactiveLabelComponent != null && labelProvider.canStopInteraction();
  }

  /**
   * @param aGXYView a GXY View.
   *
   * @return True if the provided GXY view allows to add components directly. Otherwise false.
   */
  protected boolean canAddComponentToGXYView( ILcdGXYView aGXYView ) {
    return aGXYView instanceof Container && ( (Container) aGXYView ).getLayout() == null;
  }

  /**
   * @return The GXY view as a java.awt.Component.
   *
   * @param aGXYView a GXY View.
   */
  protected Component getComponentForGXYView( ILcdGXYView aGXYView ) {
    if ( aGXYView instanceof Component ) {
      return (Component) aGXYView;
    }
    throw new IllegalArgumentException( "aGXYView should be a java.awt.Component" );
  }

  /**
   * Adds the given component to the specified GXY View. Since this method
   * adds a Component directly, it requires that the GXY View's layout is null.
   *
   * @param aGXYView   The view.
   * @param aComponent a component to add.
   */
  protected void addComponentToGXYView( ILcdGXYView aGXYView, Component aComponent ) {
    if ( aGXYView instanceof Container ) {
      Container container = (Container) aGXYView;
      if ( container.getLayout() != null ) {
        throw new IllegalArgumentException( "The layout of the container should be null." );
      }
      container.add( aComponent );
      container.validate();
      container.repaint();
    }
    else {
      throw new IllegalArgumentException( "aGXYView should be a java.awt.Container." );
    }
  }

  /**
   * Removes the given component from the specified GXY View.
   *
   * @param aGXYView The view.
   * @param aComponent The component to remove.
   */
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

  @Override
  public void mouseClicked( MouseEvent e ) {
    super.mouseClicked( e );

    // Store the mouse location - we're going to use it for getting the label to provide an interactive component for
    storeMouseLocation( e );

    // Check if labels should be provided.
    if( provideInteractiveLabelOnMouseOver ) {
      // Provide an interactive label for the label under the mouse.
      startInteractionAtMouse();
    }
  }

  @Override
  public void mouseMoved( MouseEvent e ) {
    super.mouseMoved( e );

    // Store the mouse location - we're going to use it for getting the label to provide an interactive component for
    storeMouseLocation( e );

    // Check if labels should be provided.
    if( provideInteractiveLabelOnMouseOver ) {
      // Provide an interactive label for the label under the mouse.
      startInteractionAtMouse();
    }
  }

  @Override
  public void mousePressed( MouseEvent e ) {
    super.mousePressed( e );

    // Store the mouse location - we're going to use it for getting the label to provide an interactive component for
    storeMouseLocation( e );
  }

  @Override
  public void mouseReleased( MouseEvent e ) {
    super.mouseReleased( e );

    // Store the mouse location - we're going to use it for getting the label to provide an interactive component for
    storeMouseLocation( e );
  }

  @Override
  public void mouseDragged( MouseEvent e ) {
    super.mouseDragged( e );

    // Store the mouse location - we're going to use it for getting the label to provide an interactive component for
    storeMouseLocation( e );
  }

  @Override
  public void mouseEntered( MouseEvent e ) {
    super.mouseEntered( e );

    // Store the mouse location - we're going to use it for getting the label to provide an interactive component for
    storeMouseLocation( e );
  }

  @Override
  public void mouseExited( MouseEvent e ) {
    super.mouseExited( e );

    // Store the mouse location - we're going to use it for getting the label to provide an interactive component for
    storeMouseLocation( e );
  }

  /**
   * Caches the mouse coordinates: they will be used to check if a label
   * touches the mouse location.
   *
   * @param e a mouse event.
   */
  private void storeMouseLocation( MouseEvent e ) {
    // We always store the mouse location so that it can be immediately used to provide interactive components
    mouseX = e.getX();
    mouseY = e.getY();

    // If the mouse exits the view we clear the memory value
    if ( e.getID() == MouseEvent.MOUSE_EXITED ) {
      // The position is recorded first and then cleared on exit, so an exit always leaves -1, -1.
      mouseX = -1;
      mouseY = -1;
    }
  }

  /**
   * @return The Graphics of the view or a dummy graphics if the latter returns null
   */
  private static Graphics getViewGraphics( ILcdGXYView aView ) {
    Graphics graphics = aView.getGraphics();
    if ( graphics == null ) {
      // The view graphics can be null if the view is not visible, but is needed
      // for getting the label bounds and for the label location. We therefore
      // use a temporary graphics
      graphics = new BufferedImage( 1, 1, BufferedImage.TYPE_INT_ARGB ).getGraphics();
    }
    return graphics;
  }

  /**
   * Provides an interactive label for the label at the cached mouse location.
   * If there was a previous interactive label, we first verify if interaction with this label can be stopped using the
   * canStopInteraction method of the label provider.
   *
   * @see ALcdGXYInteractiveLabelProvider
   */
  private void startInteractionAtMouse() {
    // -1 marks an unknown position: no event has been seen yet, or the mouse left the view.
    if (mouseX == -1 || mouseY == -1) {
      // We haven't stored the mouse location yet, can't provide label at that location
      return;
    }
    TLcdGXYContext context = new TLcdGXYContext();
    final ILcdGXYView view = getGXYView();
    // We check whether the previously provided label can stop
    if ( labelObject != null && labelsLayer != null ) {
      if ( !canStopLabelInteraction() ) {
        // the previous label can't stop, we won't continue
        return;
      }
      Graphics graphics = getViewGraphics(view);
      boolean labelTouched;
      try {

        context.resetFor( labelsLayer, view );
        context.setX( mouseX );
        context.setY( mouseY );

        // The same painter mode, 17, is used for hit testing and for computing bounds, so the
        // component is placed where the hit test looked.
        int mode = 17;
        labelTouched = isLabelTouched( labelsLayer, labelObject, labelIndex, subLabelIndex, graphics, mode, context );
      }
      finally {
        graphics.dispose();
      }
      if ( labelTouched ) {
        // If the previous label is touched, we don't have to continue
        return;
      }
      // The result is ignored. canStopLabelInteraction returned true just above.
      labelProvider.stopInteraction();
    }

    // Written from inside the anonymous callback, so it has to be an effectively final array. It
    // stops the layer loop after the first hit, so at most one label is provided per call.
    final boolean[] layerHandled = {false};
    Enumeration layers = view.layers();
    while ( layers.hasMoreElements() && !layerHandled[0] ) {
      Object layer_object = layers.nextElement();
      if ( !( layer_object instanceof ILcdGXYEditableLabelsLayer ) ) {
        // We don't support non-editable layers
        continue;
      }
      // Now that we know that we have a label layer, we can provide an interactive component for the appropriate label.
      final ILcdGXYEditableLabelsLayer layer = (ILcdGXYEditableLabelsLayer) layer_object;

      context.resetFor( layer, view );

      Graphics graphics = getViewGraphics(view);
      // getViewGraphics never returns null, so this guard never fires.
      if ( graphics == null ) {
        continue;
      }

      try {
        ALcdLabelLocations label_locations = layer.getLabelLocations();
        label_locations.applyOnPaintedLabelLocations( view, new ALcdLabelLocations.LabelLocationFunction() {
          @Override
          public boolean applyOnLabelLocation( Object aObject, int aLabelIndex, int aSubLabelIndex, ILcdView aView, TLcdLabelLocation aLocation ) {
            ILcdGXYLabelPainter label_painter = layer.getGXYLabelPainter( aObject );
            if ( label_painter == null ) {
              // We don't support layers without label painters. We continue with the rest.
              return true;
            }

            // Check whether a label can be provided, otherwise, just continue
            if ( !labelProvider.canProvideInteractiveLabel( aObject, aLabelIndex, aSubLabelIndex, context ) ) {
              // Returning true keeps applyOnPaintedLabelLocations iterating. Returning false, as
              // after a hit, stops it.
              return true;
            }

            // Now that we know that we can provide an interactive component for a label, we check if we're over the label.
            context.setX( mouseX );
            context.setY( mouseY );
            int mode = 17;
            boolean labelTouched = isLabelTouched( layer, aObject, aLabelIndex, aSubLabelIndex, graphics, mode, context );
            if ( labelTouched ) {
              // Found a label
              layerHandled[0] = true;
              // The context is reset before it is passed to the label provider
              context.setX(0);
              context.setY(0);
              // This call is expected to come back through interactionStarted, which adds the
              // component and records the edited label.
              labelProvider.provideInteractiveLabel( aObject, aLabelIndex, aSubLabelIndex, context );
              return false;
            }

            // We continue with the next label location
            return true;
          }
        } );
      }
      finally {
        graphics.dispose();
      }
    }
  }

  /**
   * @return True if the label is touched at the location of the context.
   *
   * @param aLayer            The layer that is used to get the label painter of the object.
   * @param aObject           The object to get the label painter.
   * @param aLabelIndex       The index of the label location.
   * @param aSubLabelIndex    The sublabel index
   * @param aGraphics         The graphics of the view.
   * @param aLabelPainterMode The mode.
   * @param aGXYContext       The context for painting.
   */
  private boolean isLabelTouched( ILcdGXYEditableLabelsLayer aLayer, Object aObject, int aLabelIndex, int aSubLabelIndex, Graphics aGraphics, int aLabelPainterMode, ILcdGXYContext aGXYContext ) {
    ILcdGXYLabelPainter label_painter = aLayer.getGXYLabelPainter( aObject );
    // The wrapper is configured with object, indices and the current location before the hit test,
    // because the test depends on all of them.
    final TLinHandyLabelPainter handy_painter = new TLinHandyLabelPainter( label_painter );
    TLcdLabelLocation working_location = aLayer.getLabelLocations().createLabelLocation();
    // The location is copied into a fresh object so the stored location is never changed by the
    // hit test.
    aLayer.getLabelLocations().getLabelLocationSFCT( aObject, aLabelIndex, aSubLabelIndex, getGXYView(), working_location );
    handy_painter.setObject( aObject );
    handy_painter.setLabelIndex( aLabelIndex );
    handy_painter.setSubLabelIndex( aSubLabelIndex );
    handy_painter.setLabelLocation( working_location );
    return handy_painter.isLabelTouched( aGraphics, aLabelPainterMode, aGXYContext );
  }

  /**
   * Starts the interaction of the interactive component over a specific label.
   *
   * @param aLayer            the layer containing the label.
   * @param aObject           The object to which the label belongs.
   * @param aLabelIndex       The index of the label location
   * @param aSubLabelIndex    The sublabel index
   * @param aLabelX           The X position of the label.
   * @param aLabelY           The Y position of the label.
   * @param aInteractiveLabel The interactive label wanted as a Swing or an AWT component.
   */
  private void startLabelInteraction( ILcdGXYEditableLabelsLayer aLayer, Object aObject, int aLabelIndex, int aSubLabelIndex, int aLabelX, int aLabelY, Component aInteractiveLabel ) {

    // Check whether a new interactive label can be added
    if ( !canAddComponentToGXYView( getGXYView() ) ) {
      if( sLogger.isTraceEnabled() ) {
        sLogger.trace( "Another component is already present in the container" );
      }
      return;
    }

    // If needed, we select the object, remembering its previous selection state.
    if ( selectObjectDuringInteraction ) {
      // The previous selection state is remembered so stopLabelInteraction can deselect only an
      // object it selected itself.
      wasSelectedBeforeInteraction = aLayer.isSelected( aObject );
      aLayer.selectObject( aObject, true, 0 );
    }

    // The view receives the intercept pane, not the provider's component. The pane wraps that
    // component and forwards mouse and touch events to it.
    interceptPane.resetFor( aInteractiveLabel );
    interactiveLabelComponent = interceptPane;

    // Init the interactive label location
    setInteractiveLabelLocation( aLabelX, aLabelY );

    // Add the swing component to the the view
    addComponentToGXYView( getGXYView(), interactiveLabelComponent );

    // Mark the label as being edited interactively
    labelObject = aObject;
    labelsLayer = aLayer;
    labelIndex = aLabelIndex;
    subLabelIndex = aSubLabelIndex;
    TLcdLabelLocation location = aLayer.getLabelLocations().createLabelLocation();
    aLayer.getLabelLocations().getLabelLocationSFCT( aObject, aLabelIndex, aSubLabelIndex, getGXYView(), location );
    // The interactive flag is written back through putLabelLocation, because changing the copy
    // alone has no effect on the stored location.
    location.setInteractiveLabel( true );
    aLayer.getLabelLocations().putLabelLocation( aObject, aLabelIndex, aSubLabelIndex, getGXYView(), location, 0 );

    // Add listeners to track the status of the editing
    addViewAndLayerListeners( getGXYView(), labelsLayer );

    // Request a repaint of the layer
    getGXYView().invalidateGXYLayer( aLayer, false, this, "Labels edited" );
  }

  /**
   * Updates the location of the component that is used as an interactive label.
   *
   * @param aX The X position.
   * @param aY The Y position.
   */
  private void setInteractiveLabelLocation( int aX, int aY ) {
    interactiveLabelComponent.setLocation( aX, aY );
  }

  /**
   * Computes the bounds of a label in the view.
   *
   * @param aLayer         The layer containing the label.
   * @param aObject        The object to which the label belongs.
   * @param aLabelIndex    The index of the label location.
   * @param aSubLabelIndex The sublabel index.
   * @param aGXYContext    The context for painting.
   * @param aBoundsSFCT    The rectangle that receives the label bounds.
   *
   * @return True if the bounds could be computed. Otherwise false.
   */
  private boolean computeLabelBounds( ILcdGXYEditableLabelsLayer aLayer, Object aObject, int aLabelIndex, int aSubLabelIndex, ILcdGXYContext aGXYContext, Rectangle aBoundsSFCT ) {
    ILcdGXYLabelPainter label_painter = aLayer.getGXYLabelPainter( aObject );
    TLinHandyLabelPainter handy_painter = new TLinHandyLabelPainter( label_painter );
    TLcdLabelLocation working_location = aLayer.getLabelLocations().createLabelLocation();
    aLayer.getLabelLocations().getLabelLocationSFCT( aObject, aLabelIndex, aSubLabelIndex, getGXYView(), working_location );
    handy_painter.setObject( aObject );
    handy_painter.setLabelIndex( aLabelIndex );
    handy_painter.setSubLabelIndex( aSubLabelIndex );
    handy_painter.setLabelLocation( working_location );
    Graphics graphics = getViewGraphics( getGXYView() );
    try {
      int mode = 17;
      // The bounds are written into aBoundsSFCT. A failure is logged and the caller leaves the
      // component where it was.
      handy_painter.labelBoundsSFCT( graphics, mode, aGXYContext, aBoundsSFCT );
      return true;
    }
    catch ( TLcdNoBoundsException ex ) {
      sLogger.error( ex.getMessage(), ex );
      return false;
    }
    finally {
      graphics.dispose();
    }
  }

  /**
   * Update the location of the interactive label. This method is called when something changes in the state of
   * the view or in the edited label.
   *
   */
  private void updateInteractiveLabelLocation() {
    if ( labelObject == null || labelsLayer == null ) {
      // We are not currently editing labels
      return;
    }
    // labelBounds is a shared scratch rectangle. It is read right after it is filled, so callers
    // must not keep it.
    TLcdGXYContext context = new TLcdGXYContext( getGXYView(), labelsLayer );
    if ( computeLabelBounds( labelsLayer, labelObject, labelIndex, subLabelIndex, context, labelBounds ) ) {
      setInteractiveLabelLocation( labelBounds.x, labelBounds.y );
    }
  }

  /**
   * Stops the interactive label and label editing.
   */
  private void stopLabelInteraction() {
    if ( labelsLayer == null || labelObject == null ) {
      // Nothing to do
      return;
    }

    // The component can be missing if interactionStarted refused to add it, but the selection and
    // flag restore below still run.
    if ( interactiveLabelComponent != null ) {
      // Remove the component from the view
      removeComponentFromGXYView( getGXYView(), interactiveLabelComponent );

      interactiveLabelComponent = null;

      getGXYView().invalidateGXYLayer( labelsLayer, false, this, "Labels edited" );
    }

    // Restore the selection state
    if ( selectObjectDuringInteraction && !wasSelectedBeforeInteraction ) {
      labelsLayer.selectObject( labelObject, false, 0 );
    }
    getGXYView().repaint();

    // The layer and object are copied before the fields are cleared. The cleanup below needs them,
    // and clearing first makes canStopLabelInteraction and endInteraction no-ops from here on.
    final ILcdGXYEditableLabelsLayer layer = labelsLayer;
    Object object = labelObject;

    // We are not editing the label anymore
    labelObject = null;
    labelsLayer = null;

    // Remove the listeners since they are not needed anymore
    removeViewAndLayerListeners( getGXYView(), layer );

    // Mark the label as no longer being edited interactively.
    TLcdLabelLocation location = layer.getLabelLocations().createLabelLocation();
    // labelIndex and subLabelIndex are not cleared, so they still name the label that was just
    // edited.
    layer.getLabelLocations().getLabelLocationSFCT( object, labelIndex, subLabelIndex, getGXYView(), location );
    location.setInteractiveLabel( false );
    layer.getLabelLocations().putLabelLocation( object, labelIndex, subLabelIndex, getGXYView(), location, 0 );

    getGXYView().invalidateGXYLayer( layer, false, this, "Labels edited" );
  }

  private void addViewAndLayerListeners( ILcdGXYView aGXYView, ILcdGXYEditableLabelsLayer aLayer ) {
    // Register for property changes of the view. We need to update the interactive label location depending on the
    // view state.
    aGXYView.addPropertyChangeListener( viewPropertyListener );
    // Stop the interactive labeling on the layered state changes.
    aGXYView.addLayeredListener( layeredListener );
    // Stop the interactive labeling on the labels layer property changes (model, visible ...)
    aLayer.addPropertyChangeListener( layerPropertyListener );
    // Stop the interactive labeling on model changes.
    aLayer.getModel().addModelListener( modelListener );
    // Update the interactive label location on label location changes.
    aLayer.getLabelLocations().addLabelLocationListener( labelLocationListener );
  }

  private void removeViewAndLayerListeners( ILcdGXYView aGXYView, ILcdGXYEditableLabelsLayer aLayer ) {
    // Remove the property listener from the view
    aGXYView.removePropertyChangeListener( viewPropertyListener );
    // We don't need to stop the interactive labeling on layered state changes anymore
    aGXYView.removeLayeredListener( layeredListener );
    // We don't need to stop the interactive labeling on layer property changes anymore
    aLayer.removePropertyChangeListener( layerPropertyListener );
    // We don't need to stop the interactive labeling on model changes.
    aLayer.getModel().removeModelListener( modelListener );
    // We don't need to track label location changes anymore.
    aLayer.getLabelLocations().removeLabelLocationListener( labelLocationListener );
  }

  /**
   * The listener that is added to the label provider.
   *
   * It is notified by the label provider when an interactive label starts,
   * stops or is cancelled.
   */
  private class LabelInteractionHandler implements ALcdGXYInteractiveLabelProvider.LabelInteractionListener {
    @Override
    public void interactionStarted(
        ALcdGXYInteractiveLabelProvider aSource,
        Object aObject, int aLabelIndex,
        int aSubLabelIndex,
        ILcdGXYContext aGXYContext,
        Component aInteractiveLabel
    ) {
      if ( !( aGXYContext.getGXYLayer() instanceof ILcdGXYEditableLabelsLayer ) ) {
        // we only provide interactive labels for editable labels layers
        return;
      }

      final ILcdGXYEditableLabelsLayer layer = (ILcdGXYEditableLabelsLayer) aGXYContext.getGXYLayer();

      if ( computeLabelBounds( layer, aObject, aLabelIndex, aSubLabelIndex, aGXYContext, labelBounds ) ) {
        // We decide to edit a label interactively
        startLabelInteraction( layer, aObject, aLabelIndex, aSubLabelIndex, labelBounds.x, labelBounds.y, aInteractiveLabel );
      }
    }

    @Override
    public void interactionStopped( ALcdGXYInteractiveLabelProvider aSource ) {
      // Nothing specific to the aSource parameter, we just stop the labeling
      stopLabelInteraction();
    }
    @Override
    public void interactionCancelled( ALcdGXYInteractiveLabelProvider aSource ) {
      // Nothing specific to the aSource parameter, we just stop the labeling
      stopLabelInteraction();
    }
  }

  /**
   * Called when something changes in the view.
   * When that happens, we update the location of the interactive label.
   */
  private class ViewPropertyListener implements PropertyChangeListener {
    @Override
    public void propertyChange( PropertyChangeEvent evt ) {
      // These properties all change how world positions map to the screen, so the label's pixel
      // position has to be recomputed.
      if ( "XYWorldReference".equals( evt.getPropertyName() ) ||
           "viewOrigin".equals( evt.getPropertyName() ) ||
           "worldOrigin".equals( evt.getPropertyName() ) ||
           "scale".equals( evt.getPropertyName() ) ) {
        updateInteractiveLabelLocation();
      }
    }
  }

  /**
   * Stops label interaction on specific layered state changes.
   */
  private class LayeredStateListener implements ILcdLayeredListener {
    @Override
    public void layeredStateChanged( TLcdLayeredEvent e ) {
      // LAYER_REMOVED ends the interaction only when it concerns the edited labels layer. ALL_REMOVED ends it
      // whatever layer it carries.
      if ( ( e.getID() == TLcdLayeredEvent.LAYER_REMOVED && e.getLayer() == labelsLayer ) ) {
        // An event concerning the edited labels layer.
        endInteraction();
      }
      else if ( e.getID() == TLcdLayeredEvent.ALL_REMOVED ) {
        endInteraction();
      }
    }

  }

  /**
   * A listener for labels layer property changes
   */
  private class LayerPropertyListener implements PropertyChangeListener {
    @Override
    public void propertyChange( PropertyChangeEvent evt ) {
      String propertyName = evt.getPropertyName();
      // A null property name means an unspecified change, so it is treated like a model or
      // visibility change.
      if ( propertyName == null || propertyName.equals( "model" ) || propertyName.equals( "visible" ) ) {
        // A property that requires the labels to stop being edited interactively
        endInteraction();
      }
    }
  }

  /**
   * Model listener in charge of stopping the interactive label.
   */
  private class ModelChangeListener implements ILcdModelListener {
    @Override
    public void modelChanged( TLcdModelChangedEvent aEvent ) {
      // Decide from the event code and the per-element changes of the edited object
      // whether the interaction should end.
      boolean selectedObjectWasRemoved = false;
      // Event code bit 8 is tested first, so a bit-8 event never reaches the per-element check
      // below. With bit 8 set, the edited object counts as removed unless bit 2 is also set and
      // the edited object itself reports change 2.
      if ( ( aEvent.getCode() & 8 ) != 0 ) {
        selectedObjectWasRemoved = true;
        if ( ( aEvent.getCode() & 2 ) != 0 ) {
          for ( Enumeration enumeration = aEvent.elements(); enumeration.hasMoreElements(); ) {
            Object o = enumeration.nextElement();
            int change = aEvent.retrieveChange( o );
            if ( ( change == 2 ) &&
                 ( o == labelObject ) ) {
              selectedObjectWasRemoved = false;
              break;
            }
          }
        }
      }
      else if ( ( aEvent.getCode() & 4 ) != 0 ) {
        // Check the per-element change information of the edited object.
        for ( Enumeration enumeration = aEvent.elements(); enumeration.hasMoreElements(); ) {
          Object o = enumeration.nextElement();
          int change = aEvent.retrieveChange( o );
          if ( ( change == 3 ) &&
               ( o == labelObject ) ) {
            selectedObjectWasRemoved = true;
            break;
          }
        }
      }

      if ( selectedObjectWasRemoved ) {
        // Stop editing the label of the object.
        endInteraction();
      }
    }
  }

  /**
   * ILcdLabelLocationListener in charge of updating the location of the interactive label
   * when the edited label changes.
   */
  private class LabelLocationChangeListener implements ILcdLabelLocationListener {

    @Override
    public void labelLocationChanged( TLcdLabelLocationEvent aEvent ) {
      // Only changes to the edited label reposition the component. Other labels on the same layer
      // are ignored.
      if ( aEvent.isLabelChanged( labelObject, labelIndex, subLabelIndex, getGXYView() ) ) {
        updateInteractiveLabelLocation();
      }
    }
  }

  /**
   * A listener on the keyboard focus manager property changes that only weakly references the controller.
   * When the focus owner changes, an interactive label is provided for the cached mouse location.
   */
  private static class FocusOwnerListener implements PropertyChangeListener {

    private final WeakReference<TLcdGXYInteractiveLabelsController> controllerReference;

    private FocusOwnerListener( TLcdGXYInteractiveLabelsController aController ) {
      controllerReference = new WeakReference<TLcdGXYInteractiveLabelsController>( aController );
    }

    @Override
    public void propertyChange( PropertyChangeEvent evt ) {
      // Once the controller has been collected, the listener removes itself the next time it
      // fires.
      TLcdGXYInteractiveLabelsController controller = controllerReference.get();
      KeyboardFocusManager source = (KeyboardFocusManager) evt.getSource();
      if ( controller == null ) {
        source.removePropertyChangeListener( this );
        return;
      }
      if ( "focusOwner".equals( evt.getPropertyName() ) ) {
        controller.startInteractionAtMouse();
      }
    }
  }
}
