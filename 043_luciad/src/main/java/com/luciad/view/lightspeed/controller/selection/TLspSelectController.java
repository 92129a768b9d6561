package com.luciad.view.lightspeed.controller.selection;

import com.luciad.gui.ILcdAction;
import com.luciad.gui.TLcdActionAtLocationEvent;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.internal.input.TLinMouseEventTester;
import com.luciad.internal.lightspeed.util.TLinAWTEventUtil;
import com.luciad.internal.view.TLinSwingUtil;
import com.luciad.internal.view.lightspeed.controller.MouseDragInteraction;
import com.luciad.internal.view.lightspeed.controller.selection.TLinSelectionUtil;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspPaintPhase;
import com.luciad.view.lightspeed.TLspPaintProgress;
import com.luciad.view.lightspeed.controller.ALspController;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;

import javax.swing.SwingUtilities;

/**
 * <p> Controller that allows end users to select domain objects in the view based on mouse clicks,
 * and optionally mouse drag rectangles. </p>
 *
 * <p> It also allows applications to add a context action and a double click action to the controller. </p>
 *
 * <p>The selection itself is delegated to the {@link TLspSelectControllerModel controller model}.
 * Subclasses can override the following hooks:</p>
 * <ul>
 * <li>{@link #isSelectByDraggedRectangle(java.awt.event.MouseEvent)}, which establishes whether a
 * rectangle should be selected based on the mouse drag.</li>
 * <li>{@link #selectWhat}, which determines the paint representations to consider.</li>
 * <li>{@link #selectChoice}, which converts a modifier key to a {@link TLspSelectChoice choice}.</li>
 * <li>{@link #selectMode}, which determines the {@link TLspSelectMode select mode}.</li>
 * </ul>
 */
public class TLspSelectController extends ALspController {

  // ALT_DOWN_MASK
  private static final int chooseModifier = 512;

  // SHIFT_DOWN_MASK
  private static final int rectangleModifier = 64;
  // SHIFT_DOWN_MASK
  private static final int invertModifier = 64;

  private TLinMouseEventTester mouseEventTester = new TLinMouseEventTester();

  private TLspSelectControllerModel controllerModel;
  private boolean dragStarted = false;
  private MouseEvent pressedEvent;
  private boolean rectangleDrag;
  private ILcdAction doubleClickAction;
  private ILcdAction contextAction;
  private SelectInteraction selectInteraction = new SelectInteraction();

  /**
   * Creates a new select controller instance. This controller allows selecting objects.
   */
  public TLspSelectController() {
    this( new TLspSelectControllerModel() );
  }

  /**
   * Creates a new select controller of the specified type.
   * @param aControllerModel the controller model to use in this controller.
   */
  public TLspSelectController( TLspSelectControllerModel aControllerModel ) {
    setName( "Select Controller" );
    setShortDescription( "<html>Select Controller (<b>left click</b> to select an object in the view)</html>" );
    setIcon( TLcdIconFactory.create( "arrow" ) );
    controllerModel = aControllerModel;
  }

  /**
   * Returns the select model for fine control over the behavior of this controller.
   *
   * @return The select model for fine control over the behavior of this controller.
   */
  public TLspSelectControllerModel getControllerModel() {
    return controllerModel;
  }

  /**
   * Sets the select model for this controller.
   *
   * @param aModel The select model for this controller.
   */
  public void setControllerModel( TLspSelectControllerModel aModel ) {
    controllerModel = aModel;
  }

  /**
   * Returns the mouse dragged sensitivity in pixels.
   *
   * @return The mouse dragged sensitivity in pixels.
   */
  public int getMoveThreshold() {
    return selectInteraction.getMouseDraggedSensitivity();
  }

  /**
   * Sets the dragged sensitivity in pixels.
   *
   * @param aMouseDraggedSensitivity the dragged sensitivity in pixels.
   */
  public void setMoveThreshold( int aMouseDraggedSensitivity ) {
    selectInteraction.setMouseDraggedSensitivity( aMouseDraggedSensitivity );
  }

  @Override
  public void startInteractionImpl( ILspView aView ) {
    selectInteraction.startInteraction( aView );
  }

  @Override
  protected void terminateInteractionImpl( ILspView aView ) {
    selectInteraction.terminateInteraction( aView );
  }

  @Override
  public AWTEvent handleAWTEventImpl( AWTEvent aAWTEvent ) {
    return selectInteraction.handleEvent( aAWTEvent );
  }

  @Override
  protected TLspPaintProgress paintImpl( ILcdGLDrawable aGLDrawable, ILspView aView, TLspPaintPhase aPaintPhase ) {
    return selectInteraction.paint( aGLDrawable, aView, aPaintPhase );
  }
  

  /**
   * Returns the paint representations to be considered for the provided select input.
   *
   * <p>This is a hook called when a mouse event is captured as a select gesture by this controller.</p>
   *
   * <p> The default implementation returns all paint representations of all layers in this view. </p>
   *
   * @param aMouseEvent The input mouse event.
   * @param aInput      The select input - pointer or rectangle.
   * @param aView       The view in which the selection occurred.
   *
   * @return The set of paint representations to be considered when selecting objects.
   */
  protected Set<TLspPaintRepresentation> selectWhat( MouseEvent aMouseEvent,
                                                     ALspSelectInput aInput,
                                                     ILspView aView ) {
    Set<TLspPaintRepresentation> paintRepresentations = new HashSet<TLspPaintRepresentation>();
    for ( Enumeration layers = aView.layers(); layers.hasMoreElements(); ) {
      ILspLayer layer = (ILspLayer) layers.nextElement();
      paintRepresentations.addAll( layer.getPaintRepresentations() );
    }
    return paintRepresentations;
  }

  /**
   * A hook method for determining which {@link TLspSelectChoice select choice} is applicable to the given parameters.
   *
   * @param aMouseEvent The input mouse event.
   * @param aInput      The select input - pointer or rectangle.
   * @param aSelectionCandidates The current list of selection candidates
   *
   * @return The select choice to be applied.
   */
  protected TLspSelectChoice selectChoice( MouseEvent aMouseEvent,
                                           ALspSelectInput aInput,
                                           Set<TLspPaintRepresentation> aSelectionCandidates ) {
    //Return CHOOSE based on mouse event
    if ( mouseEventTester.keyPressed( chooseModifier, aMouseEvent ) ) {
      return TLspSelectChoice.CHOOSE;
    }
    return TLspSelectChoice.DEFAULT;
  }


  /**
   * Returns the select mode that is applicable to the given parameters.
   *
   * @param aMouseEvent          The input mouse event.
   * @param aInput               The select input - pointer or rectangle.
   * @param aSelectionCandidates The current list of selection candidates.
   * @param aSelectionChoice     The current select choice.
   *
   * @return The select mode to be used for changing the selection.
   */
  protected TLspSelectMode selectMode( MouseEvent aMouseEvent,
                                       ALspSelectInput aInput,
                                       Set<TLspPaintRepresentation> aSelectionCandidates,
                                       TLspSelectChoice aSelectionChoice ) {
    // REPLACE is the default. A right-button press takes priority over the invert modifier, and
    // the selection is only kept unchanged when a context point click lands on the current
    // selection.
    TLspSelectMode mode = TLspSelectMode.REPLACE;
    // A context click on top of the current selection leaves the selection unchanged,
    // so the context action can work on it
    if ( mouseEventTester.keyPressed( -2, aMouseEvent ) ) {
      if ( isContextClickOnSelection( aMouseEvent, aInput, aSelectionCandidates ) ) {
        mode = TLspSelectMode.NO_CHANGE;
      }
    }
    else if ( mouseEventTester.keyPressed( invertModifier, aMouseEvent ) ) {
      mode = TLspSelectMode.INVERT;
    }
    return mode;
  }

  /**
   * Hook to test whether or not the given gesture should result in a
   * select rectangle rather than a select point, even if the mouse is
   * not dragged, but merely clicked.
   *
   * @param aPressedEvent recorded so far, even if the mouse is not dragged.
   * @return <code>true</code> if the gesture results in a select rectangle, <code>false</code> if it results in a select point.
   */
  protected boolean isSelectByDraggedRectangle( MouseEvent aPressedEvent ) {
    // If the user presses the shift key, this means she or he wants to use a rectangle, rather than a point
    return mouseEventTester.keyPressed( rectangleModifier, aPressedEvent );
  }

  /**
   * Returns true if the given mouse event signals that we should go into the context menu mode.
   *
   * @param aReleasedEvent the released mouse event.
   *
   * @return true if the given mouse event signals that we should go into the context menu mode, false otherwise.
   */
  protected boolean isContextClick( MouseEvent aReleasedEvent ) {
    // An emulated right button also counts, so context actions work without a physical right
    // button.
    return SwingUtilities.isRightMouseButton( aReleasedEvent ) || TLinSwingUtil.isEmulatedRightMouseButton( aReleasedEvent );
  }

  private boolean isContextClickOnSelection( MouseEvent aMouseEvent, ALspSelectInput aInput, Set<TLspPaintRepresentation> aSelectionCandidates ) {
    // This only applies to point input. A dragged rectangle never keeps the selection for the
    // context action.
    return ( isContextClick( aMouseEvent ) && aInput instanceof TLspSelectPointInput &&
             TLinSelectionUtil.onTopOfSelection( getControllerModel(), aInput, aSelectionCandidates, getView() ) );
  }

  /**
   * Returns the currently configured double click action of this controller.
   *
   * @return the currently configured double click action.
   */
  public ILcdAction getDoubleClickAction() {
    return doubleClickAction;
  }

  /**
   * Sets the double click action of this controller.
   * If set, this action is executed when the user double clicks
   * in the view of this controller.
   *
   * @param aDoubleClickAction the action to execute in case of double clicks.
   */
  public void setDoubleClickAction( ILcdAction aDoubleClickAction ) {
    doubleClickAction = aDoubleClickAction;
  }

  /**
   * Returns the currently configured context menu action of this controller.
   *
   * @return the currently configured context menu action.
   */
  public ILcdAction getContextAction() {
    return contextAction;
  }

  /**
   * Sets a context action that is performed when the user right-clicks in the view.
   *
   * @param aContextAction the context menu action to perform
   */
  public void setContextAction( ILcdAction aContextAction ) {
    contextAction = aContextAction;
  }

  private class SelectInteraction extends MouseDragInteraction {

    /**
     * {@inheritDoc}
     * @return null, if the event was completely answered, the event otherwise.
     */
    @Override
    protected AWTEvent handleMousePressed( MouseEvent ed ) {
      // Each press resets the drag state. A press is never forwarded at this point; it is kept in
      // pressedEvent and replayed later as a drag or a click.
      dragStarted = false;
      if ( isSelectByDraggedRectangle( ed ) ) {
        rectangleDrag = true;
        pressedEvent = ed;
        return null;
      }
      else {
        // A multi-click without a double click action passes straight through to the next
        // controller, and no press is stored.
        if ( ed.getClickCount() > 1 && doubleClickAction == null ) {
          // we will pass the event to the next controller immediately
          pressedEvent = null;
          return ed;
        }
        rectangleDrag = false;
        pressedEvent = ed;
        return null;
      }
    }

    @Override
    protected AWTEvent handleMouseDragged( MouseEvent em ) {
      // If a rectangle is drawn, we will give visual feedback through a rectangle
      if ( rectangleDrag ) {
        // Small jitters within the sensitivity do not yet start a rectangle.
        if ( isWithinDragThreshold( em ) ) {
          return null;
        }
        if ( !dragStarted ) {
          dragStarted = true;
          // The stored press is replayed to the superclass only once the move leaves the
          // threshold, so the rectangle starts at the original press point.
          if ( pressedEvent != null ) {
            super.handleMousePressed( pressedEvent );
          }
        }
        return super.handleMouseDragged( em );
      }
      // We want to check the drag threshold only if there was no dragging situation initially
      else if ( !dragStarted ) {
        // During click-position the mouse may slide a couple of pixels,
        // this does not have to be a real drag
        if ( isWithinDragThreshold( em ) ) {
          return null;
        }
        else {
          // A plain drag is not a selection: the stored press is sent to the next controller, and
          // this drag plus all later events pass through, for instance for panning.
          dragStarted = true;
          // The mouse really is being dragged, relay press.
          if ( getNextController() != null && pressedEvent != null ) {
            getNextController().handleAWTEvent( pressedEvent );
          }
        }
      }
      return em;
    }

    private boolean isWithinDragThreshold( MouseEvent em ) {
      // Without a stored press no move counts as within the threshold, so any drag starts one.
      return ( pressedEvent != null ) &&
             ( Math.abs( em.getX() - pressedEvent.getX() ) <= getMouseDraggedSensitivity() ) &&
             ( Math.abs( em.getY() - pressedEvent.getY() ) <= getMouseDraggedSensitivity() );
    }

    @Override
    protected AWTEvent handleMouseReleased( MouseEvent eu ) {
      if ( rectangleDrag ) {
        if ( dragStarted ) {
          // A rectangle was dragged, so we handle the release.
          AWTEvent result = super.handleMouseReleased( eu );

          // Right-dragging a rectangle can trigger the context action after the rectangle
          // selection.
          Component sourceComponent = TLinAWTEventUtil.determineEventSourceComponent( eu, getView() );
          if ( contextAction != null && contextAction.isEnabled() && isContextClick( eu ) && sourceComponent != null ) {
            ActionEvent actionEvent =
                new TLcdActionAtLocationEvent( this, sourceComponent, ActionEvent.ACTION_PERFORMED, "ContextAction", eu.getModifiers(), eu.getPoint() );
            contextAction.actionPerformed( actionEvent );
          }
          return result;
        }
        else {
          // The mouse was not dragged.
          return handleClickRelease( eu );
        }
      }
      else {
        if ( !dragStarted ) {
          return handleClickRelease( eu );
        }
        else {
          // Resetting here ensures the next gesture begins from a clean state after a relayed
          // drag.
          dragStarted = false;
          pressedEvent = null;
          return eu;
        }
      }
    }

    private AWTEvent handleClickRelease( MouseEvent eu ) {
      if ( pressedEvent != null ) {

        // We are in a click or double click situation

        if ( eu.getClickCount() > 1 && doubleClickAction == null ) {
          // We will let the event flow through immediately to see if any other controller
          // wants to do something with it
          return eu;
        }

        Component sourceComponent = TLinAWTEventUtil.determineEventSourceComponent( eu, getView() );
        // Only an exact click count of 2 runs the action. Triple clicks fall through to selection.
        if ( doubleClickAction != null && doubleClickAction.isEnabled() && ( eu.getClickCount() == 2 ) && ( sourceComponent != null ) ) {
          // A double click action was configured and the user double clicked -> perform that action and do not handle
          ActionEvent actionEvent =
              new TLcdActionAtLocationEvent( this, sourceComponent, ActionEvent.ACTION_PERFORMED, "DoubleClickAction", eu.getModifiers(), eu.getPoint() );
          doubleClickAction.actionPerformed( actionEvent );
          return null;
        }
        else {
          // For the rest, we let the superclass handle this.
          // This will call the trigger method for selecting points
          // Reposting the pressedEvent a second time will call the trigger method only with the very last mouse location
          super.handleMousePressed( pressedEvent );
          AWTEvent result = super.handleMouseReleased( eu );

          // Selection comes before the context action so that the action sees the updated
          // selection, or the kept one when the mode was NO_CHANGE.
          if ( contextAction != null && isContextClick( eu ) && contextAction.isEnabled() && sourceComponent != null ) {
            ActionEvent actionEvent =
                new TLcdActionAtLocationEvent( this, sourceComponent, ActionEvent.ACTION_PERFORMED, "ContextAction", eu.getModifiers(), eu.getPoint() );
            contextAction.actionPerformed( actionEvent );
          }

          pressedEvent = null;
          return result;
        }
      }
      else {
        // There should always be a pressedEvent...
        dragStarted = false;
        pressedEvent = null;
        return eu;
      }
    }

    @Override
    protected AWTEvent handleMouseClicked( MouseEvent ef ) {
      if ( ef.getClickCount() > 1 && doubleClickAction == null ) {
        // We will let the event flow through immediately to see if any other controller
        // wants to do something with it
        return ef;
      }
      else {
        return super.handleMouseClicked( ef );
      }
    }

    @Override
    protected void trigger( MouseEvent aEvent, Rectangle aRectangleDragged ) {
      // The input type depends on dragStarted, so this must still be set correctly when the
      // superclass calls trigger during a release.
      final ALspSelectInput input;

      // Transform the event combined with the selection area into the controller's input object
      if ( !dragStarted ) {
        // If the mouse is not being dragged, then there's no need for width or height
        input = new TLspSelectPointInput( aEvent.getPoint() );
      }
      else {
        // If the mouse is being dragged, then there's a rectangle that can be used for the selection test
        input = new TLspSelectRectangleInput( aEvent.getPoint(), aRectangleDragged );
      }
      // The hooks run in order, so that the choice sees the representations and the mode sees the
      // choice.
      Set<TLspPaintRepresentation> paintRepresentations = selectWhat( aEvent, input, getView() );
      TLspSelectChoice selectChoice = selectChoice( aEvent, input, paintRepresentations );
      TLspSelectMode selectMode = selectMode( aEvent, input, paintRepresentations, selectChoice );
      controllerModel.select( input, paintRepresentations, selectChoice, selectMode, getView() );
    }
  }
}
