package com.luciad.view.lightspeed.popup;

import com.luciad.gui.TLcdIconFactory;
import com.luciad.internal.fx.event.FxEventUtil;
import com.luciad.internal.view.EventUtil;
import com.luciad.internal.view.event.common.AwtPointerEvent;
import com.luciad.internal.view.event.common.EventWrapper;
import com.luciad.internal.view.event.common.FxPointerEvent;
import com.luciad.internal.view.event.common.PointerEvent;
import com.luciad.internal.view.paintorder.SelectionFinder;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspPaintProgress;
import com.luciad.view.lightspeed.TLspPaintPhase;
import com.luciad.view.lightspeed.controller.ALspController;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.awt.AWTEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;

import javafx.event.Event;
import javafx.scene.input.MouseButton;

import javax.swing.SwingUtilities;

/**
 * <p>
 * A controller for selecting objects in a view. Clicking selects the object under the cursor,
 * dragging selects the objects inside the dragged rectangle. Holding the ALT key selects in
 * {@link SelectMode#CHOOSE} mode, holding the SHIFT key inverts the selection.
 * Pressing the Escape key clears the selection.
 * </p>
 * <p>
 * A {@link #setDoubleClickAction(com.luciad.gui.ViewAction) double-click action} and a
 * {@link #setContextAction(com.luciad.gui.ViewAction) context action} can be set.
 * </p>
 *
 * @see SelectionManager
 */
public class SelectController
  extends ALspController {

  /**
   * Logger for this controller.
   */
  private static final com.luciad.util.logging.Logger LOG = com.luciad.util.logging.LoggerFactory.getLogger(SelectController.class);

  private static final int ALT_MASK = InputEvent.ALT_DOWN_MASK;
  private static final int SHIFT_MASK = InputEvent.SHIFT_DOWN_MASK;

  /**
   * Used only for AWT events in hasModifier; FX events read their modifier flags directly.
   */
  private com.luciad.internal.input.ModifierMatcher keyFilter = new com.luciad.internal.input.ModifierMatcher();

  SelectionManager selectionHandler;
  /**
   * Set once a press has been handed on, either to the rectangle drag or to the next controller. A
   * release that finds it set does not count as a click.
   */
  boolean pressHandled = false;
  /**
   * The last press, kept until the drag or the release decides what it was. Cleared after a click
   * or a forwarded press completes.
   */
  PointerEvent pressEvent;
  /**
   * True when the press had SHIFT held. Such presses can start a rectangle drag instead of being
   * forwarded.
   */
  boolean contextPress;
  com.luciad.gui.ViewAction doubleClickAction;
  com.luciad.gui.ViewAction contextAction;
  /**
   * All pointer and key handling is delegated to this handler, which reads and writes the
   * package-private fields above.
   */
  private SelectEventHandler eventHandler = new SelectEventHandler(this);


  /**
   * Creates an instance of SelectController.
   */
  public SelectController() {
    // Uses a fresh SelectionManager of its own.
    this(new SelectionManager());
  }

  /**
   * Creates an instance of SelectController with the given SelectionHandler.
   * @param aSelectionHandler A SelectionHandler.
   */
  public SelectController(SelectionManager aSelectionHandler) {
    setName("Select Controller");
    setShortDescription("<html>Select Controller (<b>left click</b> to select an object in the view)</html>");
    setIcon(TLcdIconFactory.create("arrow"));
    selectionHandler = aSelectionHandler;
  }

  public SelectionManager getSelectionHandler() {
    return selectionHandler;
  }

  /**
   * Specifies the handler that handles the selection.
   *
   * @param aSelectionHandler a {@link SelectionManager}.
   */
  public void setSelectionHandler(SelectionManager aSelectionHandler) {
    selectionHandler = aSelectionHandler;
  }

  /**
   * Returns the number of pixels that the mouse may be moved before a
   * mouse drag is recognized.
   *
   * @return the current value.
   */
  public int getMoveThreshold() {
    return eventHandler.getMouseDraggedSensitivity();
  }

  /**
   * Sets the number of pixels that the mouse may be moved before a
   * mouse drag is recognized.
   *
   * @param aMoveThreshold
   *            the new mouse-dragged sensitivity, in pixels.
   * @see #getMoveThreshold()
   */
  public void setMoveThreshold(int aMoveThreshold) {
    eventHandler.setMouseDraggedSensitivity(aMoveThreshold);
  }

  @Override
  public void startInteractionImpl(ILspView aView) {
    eventHandler.startInteraction(aView);
  }

  @Override
  protected void terminateInteractionImpl(ILspView aView) {
    eventHandler.terminateInteraction(aView);
  }

  @Override
  public AWTEvent handleAWTEventImpl(AWTEvent aEvent) {
    return eventHandler.filterAwtEvent(aEvent);
  }

  @Override
  public Event handleFXEventImpl(Event aEvent) {
    return eventHandler.filterFxEvent(aEvent);
  }

  @Override
  protected  TLspPaintProgress paintImpl(ILcdGLDrawable aPaintContext, ILspView aView, TLspPaintPhase aRenderConfig) {
    return eventHandler.paint(aPaintContext, aView, aRenderConfig);
  }

  /**
   * Returns the paint representations of all layers of the view.
   *
   * @param aMouseEvent the mouse event.
   * @param aAnchor the selection input corresponding to the mouse event.
   * @param aView the view in which the mouse event occurred.
   * @return a set of paint representations.
   */
  protected Set<TLspPaintRepresentation> collectRepresentations(MouseEvent aMouseEvent, PopupAnchor aAnchor, ILspView aView) {
    return collectRepresentations(new AwtPointerEvent(aMouseEvent), aAnchor, aView);
  }

  /**
   * Returns the paint representations of all layers of the view.
   *
   * @param aMouseEvent the mouse event.
   * @param aAnchor the selection input corresponding to the mouse event.
   * @param aView the view in which the mouse event occurred.
   * @return a set of paint representations.
   */
  protected Set<TLspPaintRepresentation> collectRepresentations(javafx.scene.input.MouseEvent aMouseEvent, PopupAnchor aAnchor, ILspView aView) {
    return collectRepresentations(new FxPointerEvent(aMouseEvent), aAnchor, aView);
  }

  /**
   * Collects the representations of every layer in the view. The pointer position and anchor are
   * not used here.
   */
  private Set<TLspPaintRepresentation> collectRepresentations(PointerEvent aPointerEvent, PopupAnchor aAnchor, ILspView aView) {
    Set<TLspPaintRepresentation> result = new HashSet<TLspPaintRepresentation>();
    Enumeration<?> layers = aView.layers();
    while (layers.hasMoreElements()) {
      result.addAll(((ILspLayer) layers.nextElement()).getPaintRepresentations());
    }
    return result;
  }

  /**
   * Returns the {@link SelectMode} corresponding to a mouse event.
   *
   * @param aMouseEvent the mouse event.
   * @param aAnchor the selection input corresponding to the mouse event.
   * @param aRepresentations the set of paint representations corresponding to the mouse event.
   * @return a {@link SelectMode}.
   */
  protected SelectMode resolveMode(MouseEvent aMouseEvent, PopupAnchor aAnchor, Set<TLspPaintRepresentation> aRepresentations) {
    return resolveMode(new AwtPointerEvent(aMouseEvent), aAnchor, aRepresentations);
  }

  /**
   * Returns the {@link SelectMode} corresponding to a mouse event.
   *
   * @param aMouseEvent the mouse event.
   * @param aAnchor the selection input corresponding to the mouse event.
   * @param aRepresentations the set of paint representations corresponding to the mouse event.
   * @return a {@link SelectMode}.
   */
  protected SelectMode resolveMode(javafx.scene.input.MouseEvent aMouseEvent, PopupAnchor aAnchor, Set<TLspPaintRepresentation> aRepresentations) {
    return resolveMode(new FxPointerEvent(aMouseEvent), aAnchor, aRepresentations);
  }

  /**
   * ALT held selects in CHOOSE mode; anything else uses DEFAULT. The anchor and representations do
   * not affect the result.
   */
  private SelectMode resolveMode(PointerEvent aPointerEvent, PopupAnchor aAnchor, Set<TLspPaintRepresentation> aRepresentations) {
    if (hasModifier(ALT_MASK, aPointerEvent)) {
      return SelectMode.CHOOSE;
    }
    return SelectMode.DEFAULT;
  }

  /**
   * AWT events are matched against the mask through keyFilter. The FX branch knows only ALT_MASK
   * and SHIFT_MASK and returns false for any other value.
   */
  private boolean hasModifier(final int aModifier, PointerEvent aPointerEvent) {
    return EventWrapper.mapEvent(aPointerEvent,
      event -> keyFilter.matches(aModifier, event),
      event -> {
        if (aModifier == ALT_MASK) {
          return event.isAltDown();
        } else if (aModifier == SHIFT_MASK) {
          return event.isShiftDown();
        } else {
          return false;
        }
      }
    );
  }

  /**
   * Returns the {@link SelectionMode} corresponding to a mouse event.
   *
   * @param aMouseEvent the mouse event.
   * @param aAnchor the selection input corresponding to the mouse event.
   * @param aRepresentations the set of paint representations corresponding to the mouse event.
   * @param aMode the SelectMode.
   * @return a {@link SelectionMode}.
   *
   * @see SelectMode
   */
  protected SelectionMode resolveAction(MouseEvent aMouseEvent, PopupAnchor aAnchor, Set<TLspPaintRepresentation> aRepresentations, SelectMode aMode) {
    return resolveAction(new AwtPointerEvent(aMouseEvent), aAnchor, aRepresentations, aMode);
  }

  /**
   * Returns the {@link SelectionMode} corresponding to a mouse event.
   *
   * @param aMouseEvent the mouse event.
   * @param aAnchor the selection input corresponding to the mouse event.
   * @param aRepresentations the set of paint representations corresponding to the mouse event.
   * @param aMode the SelectMode.
   * @return a {@link SelectionMode}.
   *
   * @see SelectMode
   */
  protected SelectionMode resolveAction(javafx.scene.input.MouseEvent aMouseEvent, PopupAnchor aAnchor, Set<TLspPaintRepresentation> aRepresentations, SelectMode aMode) {
    return resolveAction(new FxPointerEvent(aMouseEvent), aAnchor, aRepresentations, aMode);
  }

  private SelectionMode resolveAction(PointerEvent aPointerEvent, PopupAnchor aAnchor, Set<TLspPaintRepresentation> aRepresentations, SelectMode aMode) {
    // Without modifiers a selection replaces the current one.
    SelectionMode result = SelectionMode.REPLACE;
    // Per hasModifier, this branch can only match for AWT events. When it matches, SHIFT is never
    // checked, so INVERT cannot result.
    if (hasModifier(-2, aPointerEvent)) {
      // A popup-trigger click on a point where SelectionFinder reports a selected object yields
      // NO_CHANGE instead of REPLACE.
      if (isDragSelection(aPointerEvent, aAnchor, aRepresentations)) {
        result = SelectionMode.NO_CHANGE;
      }
    } else if (hasModifier(SHIFT_MASK, aPointerEvent)) {
      result = SelectionMode.INVERT;
    }
    return result;
  }

  /**
   * Returns whether the SHIFT key is held down for the given mouse event.
   *
   * @param aEvent the mouse event.
   * @return {@code true} if the SHIFT key is held down, {@code false} otherwise.
   */
  protected boolean isShiftClick(MouseEvent aEvent) {
    return hasShiftModifier(new AwtPointerEvent(aEvent));
  }

  /**
   * Returns whether the SHIFT key is held down for the given mouse event.
   *
   * @param aEvent the mouse event.
   * @return {@code true} if the SHIFT key is held down, {@code false} otherwise.
   */
  protected boolean isShiftClick2(javafx.scene.input.MouseEvent aEvent) {
    return hasShiftModifier(new FxPointerEvent(aEvent));
  }

  private boolean hasShiftModifier(PointerEvent aEvent) {
    return hasModifier(SHIFT_MASK, aEvent);
  }

  /**
   * Returns whether the given mouse event triggers the context action.
   *
   * @param aEvent the mouse event.
   * @return {@code true} if the given mouse event triggers the context action, {@code false} otherwise.
   */
  protected boolean isPopupTrigger(MouseEvent aEvent) {
    return isPopupTriggerEvent(new AwtPointerEvent(aEvent));
  }

  /**
   * Returns whether the given mouse event triggers the context action.
   *
   * @param aEvent the mouse event.
   * @return {@code true} if the given mouse event triggers the context action, {@code false} otherwise.
   */
  protected boolean isPopupTrigger2(javafx.scene.input.MouseEvent aEvent) {
    return isPopupTriggerEvent(new FxPointerEvent(aEvent));
  }

  /**
   * Right or secondary button, or the platform's popup gesture.
   */
  private boolean isPopupTriggerEvent(PointerEvent aEvent) {
    return EventWrapper.mapEvent(aEvent,
      event -> (SwingUtilities.isRightMouseButton(event) || EventUtil.isPopupGesture(event)),
      event -> ((event.getButton() == MouseButton.SECONDARY) || FxEventUtil.isPopupGesture(event)));
  }

  /**
   * The && chain short-circuits, so SelectionFinder runs only for popup-trigger events on point
   * inputs.
   */
  private boolean isDragSelection(PointerEvent aMouseEvent, PopupAnchor aAnchor, Set<TLspPaintRepresentation> aRepresentations) {
    return EventWrapper.mapEvent(aMouseEvent,
      event -> isPopupTrigger(event),
      event -> isPopupTrigger2(event)) &&
           aAnchor instanceof PointSelectInput &&
           SelectionFinder.hasSelectedObject(getSelectionHandler(),
                                             aAnchor, aRepresentations,
                                             getView());
  }

  /**
   * Sets the double click action for the controller, executed when the user double-clicks on the view.
   *
   * @param aDoubleClickAction Double click action.
   */
  public void setDoubleClickAction(com.luciad.gui.ViewAction aDoubleClickAction) {
    // While this is null, presses and clicks with a click count above 1 are rejected by
    // SelectEventHandler.
    doubleClickAction = aDoubleClickAction;
  }

  /**
   * Returns the current set double click action for the controller, executed when the user double-clicks on the view.
   *
   * @return Double click action.
   */
  public com.luciad.gui.ViewAction getDoubleClickAction() {
    return doubleClickAction;
  }

  /**
   * Sets the context action for the controller, executed when the user right-clicks on the view.
   *
   * @param aContextAction Context action.
   */
  public void setContextAction(com.luciad.gui.ViewAction aContextAction) {
    // Fired on release for popup-trigger events, after any selection made by the click.
    contextAction = aContextAction;
  }

  /**
   * Returns the current context action for the controller, executed when the user right-clicks on the view.
   *
   * @return Context action.
   */
  public com.luciad.gui.ViewAction getContextAction() {
    return contextAction;
  }

}
