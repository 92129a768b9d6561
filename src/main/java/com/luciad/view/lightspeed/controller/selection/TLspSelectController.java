package com.luciad.view.lightspeed.controller.selection;

import com.luciad.gui.ILcdAction;
import com.luciad.gui.TLcdActionAtLocationEvent;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.internal.input.TLinMouseEventTester;
import com.luciad.internal.lightspeed.util.TLinAWTEventUtil;
import com.luciad.internal.view.TLinSwingUtil;
import com.luciad.internal.view.lightspeed.controller.DragRectangleController;
import com.luciad.internal.view.lightspeed.controller.javafx.AbstractMouseEvent;
import com.luciad.internal.view.lightspeed.controller.javafx.AwtMouseEvent;
import com.luciad.internal.view.lightspeed.controller.javafx.FxMouseEvent;
import com.luciad.internal.view.lightspeed.controller.selection.TLinSelectionUtil;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.controller.ALspController;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.EventObject;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Function;

import javafx.event.Event;
import javafx.scene.input.MouseButton;

import javax.swing.SwingUtilities;

/**
 * <p>
 * This class allows a certain selection of a lightspeed view. A left click selects an object, a shift drag selects the objects
 * in a dragged rectangle.<br>
 * </p>
 * <ul>
 * <li>No modifier clears the previous selection and selects the item(s) under the click or in the rectangle.</li>
 * <li>{@link MouseEvent#ALT_DOWN_MASK Alt} uses {@link TLspSelectChoice#CHOOSE} to choose among the item(s) under the click.</li>
 * <li>{@link MouseEvent#SHIFT_DOWN_MASK Shift} toggles whether the item(s) under the click or in the dragged rectangle are selected
 * or not.</li>
 * <li>A right <b>click</b> on the current selection while holding the context key leaves the selection unchanged.</li>
 * </ul>
 * <p>
 * The controller model {@link TLspSelectControllerModel} performs the selection.
 * </p>
 * <h3>Customization</h3>
 * <p>
 * The behavior of this controller can be changed in several different ways:
 * </p>
 * <ol>
 * <li>Override {@link #selectWhat} to let the controller consider other objects or views of the selected objects. The return type of this
 * method determines the type of selected objects.</li>
 * <li>Override {@link #selectChoice} to change the way that the controller chooses one object from the set of selected objects.</li>
 * <li>Override {@link #selectMode} to use a different selection mode.</li>
 * </ol>
 */
public class TLspSelectController extends ALspController {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLspSelectController.class);

  /**
   * The drag flag, kept press and rectangle flag are shared by both event paths and describe one
   * gesture at a time.
   */
  private TLinMouseEventTester mouseEventTester = new TLinMouseEventTester();
  private TLspSelectControllerModel controllerModel;
  private boolean dragStarted = false;
  private AbstractMouseEvent pressedEvent;
  // whether the current press started a rectangle selection
  private boolean rectangleSelect;
  private ILcdAction doubleClickAction;
  private ILcdAction contextAction;
  private SelectInteraction interactionHandler = new SelectInteraction();

  public TLspSelectController() {
    this(new TLspSelectControllerModel());
  }

  public TLspSelectController(TLspSelectControllerModel aControllerModel) {
    setName("Select Controller");
    setShortDescription("<html>Select Controller (<b>left click</b> to select an object in the view)</html>");
    setIcon(TLcdIconFactory.create("arrow"));
    controllerModel = aControllerModel;
  }

  public TLspSelectControllerModel getControllerModel() {
    return controllerModel;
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


  @Override
  public void startInteractionImpl(ILspView aView) {
    interactionHandler.startInteraction(aView);
  }

  @Override
  protected void terminateInteractionImpl(ILspView aView) {
    interactionHandler.terminateInteraction(aView);
  }

  @Override
  public AWTEvent handleAWTEventImpl(AWTEvent aAWTEvent) {
    return interactionHandler.handleAwtEvent(aAWTEvent);
  }

  @Override
  public Event handleFXEventImpl(Event aEvent) {
    return interactionHandler.handleJavaFxEvent(aEvent);
  }

  /**
   * Adapt from {@link MouseEvent} or {@link javafx.scene.input.MouseEvent} to generic type T.
   * @param aEvent the source event
   * @param aAWT the mapping from {@link MouseEvent} to T
   * @param aFX the mapping from {@link javafx.scene.input.MouseEvent} to T
   * @param <T> the target type
   * @return the adapted event
   */
  private <T> T applyToEvent(AbstractMouseEvent aEvent, Function<EventObject, T> aAWT, Function<EventObject, T> aFX) {
    EventObject event = aEvent.getEvent();
    // Any event that is not an AWT event is handed to the JavaFX mapping, which casts it and fails
    // if it is neither kind.
    if (event instanceof AWTEvent) {
      return aAWT.apply(event);
    }
    // JavaFX events have no AWT modifier mask, so each helper takes two mappings.
    return aFX.apply(event);
  }

  /**
   * Adapt from {@link MouseEvent} or {@link javafx.scene.input.MouseEvent} to a call of the {@link Consumer} accepting these types.
   * Does nothing when the event is <code>null</code>.
   * @param aEvent the source event
   * @param aAWT the consumer to accept a MouseEvent
   * @param aFX the consumer to accept a JavaFX mouse event
   */
  private void acceptForEvent(AbstractMouseEvent aEvent, Consumer<EventObject> aAWT, Consumer<EventObject> aFX) {
    // A null adapter is a no-op, because mouseDragged can pass along a press that was cleared.
    if (aEvent != null) {
      EventObject event = aEvent.getEvent();
      if (event instanceof AWTEvent) {
        aAWT.accept(event);
      } else {
        aFX.accept(event);
      }
    }
  }

  /**
   * Determines the set of paint representations which will be considered as potential selection candidates for
   * the given mouse event.
   * <p/>
   * By default, the set contains all paint representations of the currently registered layers in the view.
   * <p/>
   * This method can optionally be overridden to change the set of selected paint representations (for instance to not select paint
   * representations of non-visible layers, or to only include model elements of a specific type.
   * <p/>
   * @param aMouseEvent a mouse event for which the set of paint representations is to be determined
   * @param aInput an object representing the element to be selected.
   *               This is a point at the mouse click location in case of a click,
   *               or a rectangle in case of shift+drag interaction.
   * @param aView the affected view
   * @return the paint representations determined to be selection candidates.
   * @see #selectChoice
   */
  protected Set<TLspPaintRepresentation> selectWhat(MouseEvent aMouseEvent, ALspSelectInput aInput, ILspView aView) {
    // Each AWT hook wraps the event and passes it to a shared private helper, so AWT and JavaFX
    // overrides get the same default behavior.
    return collectPaintRepresentations(new AwtMouseEvent(aMouseEvent), aInput, aView);
  }

  /**
   * Like {@link #selectWhat(MouseEvent, com.luciad.view.lightspeed.controller.selection.ALspSelectInput, com.luciad.view.lightspeed.ILspView)},
   * but for a JavaFX mouse event.
   */
  protected Set<TLspPaintRepresentation> selectWhat(javafx.scene.input.MouseEvent aMouseEvent, ALspSelectInput aInput, ILspView aView) {
    return collectPaintRepresentations(new FxMouseEvent(aMouseEvent), aInput, aView);
  }

  private Set<TLspPaintRepresentation> collectPaintRepresentations(AbstractMouseEvent aMouseEvent, ALspSelectInput aInput,
                                                                   ILspView aView) {
    Set<TLspPaintRepresentation> paintRepresentations = new HashSet<TLspPaintRepresentation>();
    // All layers are included, whatever their visibility; an empty view gives an empty set.
    for (Enumeration layers = aView.layers(); layers.hasMoreElements(); ) {
      ILspLayer layer = (ILspLayer)layers.nextElement();
      paintRepresentations.addAll(layer.getPaintRepresentations());
    }
    return paintRepresentations;
  }

  /**
   * Chooses how a model element in the given set of selected paint representations should be selected.
   * The default implementation returns {@link TLspSelectChoice#CHOOSE} when the Alt key is held down,
   * and {@link TLspSelectChoice#DEFAULT} otherwise.
   *
   * @param aMouseEvent        the mouse event used for selection
   * @param aInput             an object representing the element to be selected.
   *                           This is a point at the mouse click location in case of a click,
   *                           or a rectangle in case of shift+drag interaction.
   * @param aRepresentations the paint representations implied by the selection
   * @return an instance of TLspSelectChoice (TLspSelectChoice#DEFAULT, TLspSelectChoice#CHOOSE)
   */
  protected TLspSelectChoice selectChoice(MouseEvent aMouseEvent, ALspSelectInput aInput,
                                          Set<TLspPaintRepresentation> aRepresentations) {
    return selectChoiceFor(new AwtMouseEvent(aMouseEvent), aInput, aRepresentations);
  }

  /**
   * Like {@link #selectChoice(MouseEvent, com.luciad.view.lightspeed.controller.selection.ALspSelectInput, java.util.Set)},
   * but for a JavaFX mouse event.
   */
  protected TLspSelectChoice selectChoice(javafx.scene.input.MouseEvent aMouseEvent, ALspSelectInput aInput,
                                          Set<TLspPaintRepresentation> aRepresentations) {
    return selectChoiceFor(new FxMouseEvent(aMouseEvent), aInput, aRepresentations);
  }

  private TLspSelectChoice selectChoiceFor(AbstractMouseEvent aEvent, ALspSelectInput aInput,
                                           Set<TLspPaintRepresentation> aPaintReps) {
    if (isKeyDown(MouseEvent.ALT_DOWN_MASK, aEvent)) {
      return TLspSelectChoice.CHOOSE;
    }
    return TLspSelectChoice.DEFAULT;
  }

  private boolean isKeyDown(int aChooseKey, AbstractMouseEvent aEvent) {
    return applyToEvent(
            aEvent,
            e -> mouseEventTester.keyPressed(aChooseKey, (MouseEvent)e),
            e -> {
              javafx.scene.input.MouseEvent fxe = (javafx.scene.input.MouseEvent)e;
              // Only alt and shift are mapped for JavaFX; any other mask reads as not pressed.
              if (aChooseKey == MouseEvent.ALT_DOWN_MASK) {
                return fxe.isAltDown();
              } else if (aChooseKey == MouseEvent.SHIFT_DOWN_MASK) {
                return fxe.isShiftDown();
              }
              return false;
            }
    );
  }

  /**
   * <p>
   * Chooses the selection mode and its affects on the already selected paint representations of the model.
   * By default the following will be done. You can change these rules or define your own rules by overriding this method.<br>
   * </p>
   * <ul>
   * <li>No modifier = {@link TLspSelectMode#REPLACE}, clears the previous selected paint representations and replaces them.</li>
   * <li>Context key with a context click on the current selection = {@link TLspSelectMode#NO_CHANGE}, changes nothing. </li>
   * <li>{@link MouseEvent#SHIFT_DOWN_MASK} = {@link TLspSelectMode#INVERT}, the selected item is added when not selected and vice versa.</li>
   * </ul>
   *
   * @param aMouseEvent        the mouse event used for selection
   * @param aInput             the elements to be selected.
   * @param aRepresentations All the paint representations implied by the selection
   * @param aChoice            the way one of the selected paint representations will be chosen.
   * @return the selection mode.
   */
  protected TLspSelectMode selectMode(MouseEvent aMouseEvent, ALspSelectInput aInput,
                                      Set<TLspPaintRepresentation> aRepresentations, TLspSelectChoice aChoice) {
    return selectModeFor(new AwtMouseEvent(aMouseEvent), aInput, aRepresentations, aChoice);
  }

  /**
   * Like {@link #selectMode(MouseEvent, com.luciad.view.lightspeed.controller.selection.ALspSelectInput, Set, com.luciad.view.lightspeed.controller.selection.TLspSelectChoice)},
   * but for a JavaFX mouse event.
   */
  protected TLspSelectMode selectMode(javafx.scene.input.MouseEvent aMouseEvent, ALspSelectInput aInput,
                                      Set<TLspPaintRepresentation> aRepresentations, TLspSelectChoice aChoice) {
    return selectModeFor(new FxMouseEvent(aMouseEvent), aInput, aRepresentations, aChoice);
  }

  private TLspSelectMode selectModeFor(AbstractMouseEvent aMouseEvent, ALspSelectInput aInput,
                                       Set<TLspPaintRepresentation> aRepresentations, TLspSelectChoice aChoice) {
    TLspSelectMode mode = TLspSelectMode.REPLACE;
    // The modifier test with -2 is checked first, so it wins over shift. For JavaFX events it is
    // always false, since only alt and shift are mapped there.
    if (isKeyDown(-2, aMouseEvent)) {
      //only care if item clicked on is selected
      if (isContextClickOnSelection(aMouseEvent, aInput, aRepresentations)) {
        mode = TLspSelectMode.NO_CHANGE;
      }
    } else if (isKeyDown(MouseEvent.SHIFT_DOWN_MASK, aMouseEvent)) {
      mode = TLspSelectMode.INVERT;
    }
    return mode;
  }

  /**
   * <p>Checks whether the given mouse event is meant to select multiple objects
   * by enclosing them in a rectangle that is dragged by the user.</p>
   * <p>By default, the user can start this shift+drag interaction by holding the
   * shift key while pressing the mouse and dragging the mouse pointer.</p>
   * <p>The default implementation checks for a {@link MouseEvent#SHIFT_DOWN_MASK}
   * on the event.</p>
   * <p>This method can be overridden to customize which key combination
   * needs to be used to enable this interaction.</p>
   *
   * @param aPressedEvent the event triggered while pressing a mouse
   *
   * @return whether shift+drag interaction should be registered
   */
  protected boolean isSelectByDraggedRectangle(MouseEvent aPressedEvent) {
    return isDraggedRectangleEvent(new AwtMouseEvent(aPressedEvent));
  }

  /**
   * Like {@link #isSelectByDraggedRectangle(MouseEvent)}, but for a JavaFX mouse event.
   */
  protected boolean isSelectByDraggedRectangle(javafx.scene.input.MouseEvent aPressedEvent) {
    return isDraggedRectangleEvent(new FxMouseEvent(aPressedEvent));
  }

  private boolean isDraggedRectangleEvent(AbstractMouseEvent aEvent) {
    return isKeyDown(MouseEvent.SHIFT_DOWN_MASK, aEvent);
  }

  /**
   * <p>Checks whether the given mouse event is signaling a context click.
   * By default, the user can initiate a context click by pressing the right mouse
   * button.</p>
   * <p>The default implementation tests for {@link SwingUtilities#isRightMouseButton}
   * or {@link TLinSwingUtil#isEmulatedRightMouseButton(java.awt.AWTEvent)} on the event.</p>
   * <p>This method can be overridden to customize which mouse events are interpreted
   * as context clicks.</p>
   *
   * @param aReleasedEvent the event triggered while releasing a mouse button
   *
   * @return whether clicking should trigger a context action
   */
  protected boolean isContextClick(MouseEvent aReleasedEvent) {
    return isContextClickEvent(new AwtMouseEvent(aReleasedEvent));
  }

  /**
   * Like {@link #isContextClick(MouseEvent)}, but for a JavaFX mouse event.
   */
  protected boolean isContextClick(javafx.scene.input.MouseEvent aReleasedEvent) {
    return isContextClickEvent(new FxMouseEvent(aReleasedEvent));
  }

  private boolean isContextClickEvent(AbstractMouseEvent aReleasedEvent) {
    return applyToEvent(
            aReleasedEvent,
            e -> SwingUtilities.isRightMouseButton((MouseEvent)e) || TLinSwingUtil.isEmulatedRightMouseButton((AWTEvent)e),
            e -> ((javafx.scene.input.MouseEvent)e).getButton() == MouseButton.SECONDARY
    );
  }

  /**
   * Checks whether the given mouse event is a context click at a point on top of the current selection
   * of the controller model. If so, this method returns <code>true</code>, otherwise <code>false</code>.
   *
   * @param aMouseEvent        the mouse event used for selection
   * @param aInput             the elements to be selected
   * @param aRepresentations the paint representations implied by the selection
   * @return whether the clicked object is an object that is part of the selection
   * @throws IllegalArgumentException if the event is neither an AWT nor a JavaFX mouse event
   */
  private boolean isContextClickOnSelection(AbstractMouseEvent aMouseEvent, ALspSelectInput aInput, Set<TLspPaintRepresentation> aRepresentations) {
    boolean isContextClick;
    if (aMouseEvent.getEvent() instanceof MouseEvent) {
      isContextClick = isContextClick((MouseEvent)aMouseEvent.getEvent());
    } else if (aMouseEvent.getEvent() instanceof javafx.scene.input.MouseEvent) {
      isContextClick = isContextClick((javafx.scene.input.MouseEvent)aMouseEvent.getEvent());
    } else {
      throw new IllegalArgumentException("Unsupported mouse event " + aMouseEvent.getEvent());
    }
    // Rectangle inputs never count as on top of the selection, so a context drag with the context
    // key still replaces the selection.
    return isContextClick && aInput instanceof TLspSelectPointInput && TLinSelectionUtil.onTopOfSelection(getControllerModel(), aInput, aRepresentations, getView());
  }

  private class SelectInteraction extends DragRectangleController {
    @Override
    protected boolean onMousePressed(AbstractMouseEvent me) {
      // A new press starts with no drag; mouseDragged and mouseReleased read this flag to tell a
      // click from a drag, so it must be reset before anything else.
      dragStarted = false;
      boolean isSelectByRectangle = applyToEvent(me,
              e -> isSelectByDraggedRectangle((MouseEvent)e),
              e -> isSelectByDraggedRectangle((javafx.scene.input.MouseEvent)e));
      if (isSelectByRectangle) {
        rectangleSelect = true;
        // The press is kept rather than passed to the rectangle handler at once; the rectangle
        // only begins once the pointer leaves the drag tolerance, in mouseDragged.
        pressedEvent = me;
        return true;
      } else {
        // A second or later press in a series is refused unless a double-click action exists, so
        // rapid clicks do not reselect over and over.
        if (me.getClickCount() > 1 && doubleClickAction == null) {
          return false;//repeated clicks are only handled when a double click action is present
        }
        rectangleSelect = false;
        pressedEvent = me;
        return true;
      }
    }

    @Override
    protected boolean onMouseDragged(AbstractMouseEvent me) {
      if (rectangleSelect) {
        // Moves within the sensitivity box around the press are swallowed, so a shaky shift+click
        // still counts as a click and draws no rectangle.
        if (isWithinDragTolerance(me)) {
          return true;
        }
        // The kept press is replayed to the rectangle handler only once, on the first drag beyond
        // tolerance. The rectangle therefore starts at the press point, not where the tolerance
        // was crossed.
        if (!dragStarted) {
          dragStarted = true;
          if (pressedEvent != null) {
            super.onMousePressed(pressedEvent);
          }
        }
        return super.onMouseDragged(me);
      } else {
        // Outside rectangle mode, a drag is not this controller's job. Once it leaves the
        // tolerance, the kept press goes to the next controller, which can then take over the
        // gesture, for example panning.
        if (!dragStarted) {
          if (isWithinDragTolerance(me)) {
            // small mouse jump
            return true;
          } else {
            dragStarted = true;
            // pass the press on to the next controller
            if (TLspSelectController.this.getNextController() != null) {
              acceptForEvent(pressedEvent,
                      e -> TLspSelectController.this.getNextController().handleAWTEvent((AWTEvent)e),
                      e -> TLspSelectController.this.getNextController().handleFXEvent((Event)e)
              );
            }
          }
        }
      }
      // Non-rectangle drags are never consumed here, so later drag events reach the next
      // controller as well.
      return false;
    }

    @Override
    protected boolean onMouseReleased(AbstractMouseEvent me) {
      // A rectangle press that never left the tolerance is treated as a plain click at the press
      // point.
      if (rectangleSelect) {
        if (dragStarted) {
          // The rectangle handler finishes the drag and calls traceDragRectangle. At that point
          // dragStarted is true, so a rectangle input is built.
          boolean result = super.onMouseReleased(me);
          acceptForEvent(me,
                  e -> {
                    Component sourceComponent = TLinAWTEventUtil.determineEventSourceComponent((AWTEvent)e, TLspSelectController.this.getView());
                    // The context action fires only if it exists, is enabled, the release is a
                    // context click, and a source component can be found for the event.
                    if (contextAction != null && contextAction.isEnabled() && isContextClick((MouseEvent)e) && sourceComponent != null) {
                      // don't create event if contextAction is null
                      ActionEvent event = new TLcdActionAtLocationEvent(this, sourceComponent, ActionEvent.ACTION_FIRST, "ContextAction", me.getModifiers(), me.getPoint());
                      contextAction.actionPerformed(event);
                    }
                  },
                  e -> {
                    // JavaFX releases after a rectangle drag never run the context action; this
                    // only logs.
                    sLogger.error("External mouse release actions not supported yet for JavaFX");
                  }
          );
          return result;
        } else {
          return handleClickRelease(me);
        }
      } else if (!dragStarted) {
        return handleClickRelease(me);
      } else {
        // A non-rectangle drag handed to the next controller ends here. Clearing the state keeps
        // the next release from being taken for a click on a stale press.
        dragStarted = false;
        pressedEvent = null;
      }
      return false;
    }

    private boolean handleClickRelease(AbstractMouseEvent me) {
      // With no kept press, for example one refused by mousePressed, the release is ignored and
      // the state is cleared.
      if (pressedEvent != null) {
        if (me.getClickCount() > 1 && doubleClickAction == null) {
          // Ignore second click
          return false;
        }

        return applyToEvent(
                me,
                e -> {
                  Component sourceComponent = TLinAWTEventUtil.determineEventSourceComponent((AWTEvent)e, TLspSelectController.this.getView());
                  // A double-click action takes precedence. With exactly two clicks it runs
                  // instead of a selection, and the selection is left unchanged.
                  if (doubleClickAction != null && (doubleClickAction.isEnabled() && me.getClickCount() == 2) && sourceComponent != null) {
                    // Do not create event if doubleClickAction is null
                    ActionEvent event = new TLcdActionAtLocationEvent(this, sourceComponent, ActionEvent.ACTION_FIRST, "DoubleClickAction", me.getModifiers(), me.getPoint());
                    doubleClickAction.actionPerformed(event);
                    return true;
                  } else {
                    // The kept press is replayed and then the release, so the handler sees a full
                    // click. Because dragStarted is false, traceDragRectangle builds a point input.
                    super.onMousePressed(pressedEvent);
                    boolean result = super.onMouseReleased(me);
                    // The context action runs after the selection is done. In select mode, a
                    // context click on the current selection leaves it as it is, so the action
                    // sees that selection.
                    if (contextAction != null && isContextClick((MouseEvent)e) && (contextAction.isEnabled()) && sourceComponent != null) {
                      // Don't create event if contextAction is null
                      ActionEvent event = new TLcdActionAtLocationEvent(this, sourceComponent, ActionEvent.ACTION_FIRST, "ContextAction", me.getModifiers(), me.getPoint());
                      contextAction.actionPerformed(event);
                    }
                    // The press is used up, so a later release without a new press does nothing.
                    pressedEvent = null;
                    return result;
                  }
                },
                e -> {
                  // For JavaFX, a double click still selects; the double-click and context actions
                  // are only logged as not supported.
                  if (doubleClickAction != null && (doubleClickAction.isEnabled() && me.getClickCount() == 2)) {
                    sLogger.error("External mouse click actions not supported yet for JavaFX");
                  }
                  super.onMousePressed(pressedEvent);
                  boolean result = super.onMouseReleased(me);
                  if (contextAction != null && isContextClick((javafx.scene.input.MouseEvent)e) && (contextAction.isEnabled())) {
                    sLogger.error("External mouse click actions not supported yet for JavaFX");
                  }
                  pressedEvent = null;
                  return result;
                }
        );
      } else {
        dragStarted = false;
        pressedEvent = null;
      }
      return false; //click is ignored
    }

    @Override
    protected boolean onMouseClicked(AbstractMouseEvent me) {
      // This is the same rule as in mousePressed: repeated clicks pass on only when a double-click
      // action is set.
      if (me.getClickCount() > 1 && doubleClickAction == null) {
        return false;//repeated clicks are only handled when a double click action is present
      }
      return super.onMouseClicked(me);
    }

    @Override
    protected void traceDragRectangle(AbstractMouseEvent aEvent, Rectangle aRectangleDragged) {
      ALspSelectInput input;
      // dragStarted tells the two inputs apart. A click gives a point at the event location; a
      // dragged rectangle gives a rectangle together with the release point.
      if (!dragStarted) {
        input = new TLspSelectPointInput(aEvent.getPoint());
      } else {
        input = new TLspSelectRectangleInput(aEvent.getPoint(), aRectangleDragged);
      }

      Set<TLspPaintRepresentation> representations;
      TLspSelectChoice selectChoice;
      TLspSelectMode selectMode;
      // The public overridable hooks are called in this order: selectWhat, then selectChoice, then
      // selectMode. Each one gets the results of the ones before it, so overrides see consistent
      // data.
      if (aEvent.getEvent() instanceof MouseEvent) {
        MouseEvent event = (MouseEvent)aEvent.getEvent();
        representations = selectWhat(event, input, TLspSelectController.this.getView());
        selectChoice = selectChoice(event, input, representations);
        selectMode = selectMode(event, input, representations, selectChoice);
      } else if (aEvent.getEvent() instanceof javafx.scene.input.MouseEvent) {
        javafx.scene.input.MouseEvent event = (javafx.scene.input.MouseEvent)aEvent.getEvent();
        representations = selectWhat(event, input, TLspSelectController.this.getView());
        selectChoice = selectChoice(event, input, representations);
        selectMode = selectMode(event, input, representations, selectChoice);
      } else {
        // Only AWT and JavaFX mouse events are supported; any other event type stops the
        // selection.
        throw new IllegalArgumentException("Unsupported mouse event " + aEvent);
      }
      controllerModel.select(input, representations, selectChoice, selectMode, TLspSelectController.this.getView());
    }

    //whether the drag stays within the drag sensitivity around the press location
    private boolean isWithinDragTolerance(AbstractMouseEvent aDraggedEvent) {
      // Both axes must stay within the sensitivity. For example, with a sensitivity of 3, a move
      // of (2, 3) is inside and (4, 0) is outside. With no kept press this is never within
      // tolerance.
      return pressedEvent != null && Math.abs(aDraggedEvent.getX() - pressedEvent.getX()) <= getMouseDraggedSensitivity()
             && Math.abs(aDraggedEvent.getY() - pressedEvent.getY()) <= getMouseDraggedSensitivity();
    }
  }
}
