package com.luciad.view.lightspeed.controller.touch;

import com.luciad.gui.SymbolIcon;
import com.luciad.gui.ILcdUndoableListener;
import com.luciad.gui.UndoableSource;
import com.luciad.input.AwtEventHandler;
import com.luciad.input.touch.TLcdTouchPoint;
import com.luciad.internal.lightspeed.view.draping.event.DrapingEvent;
import com.luciad.util.ILcdStringTranslator;
import com.luciad.view.ILcdLayered;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspPaintProgress;
import com.luciad.view.lightspeed.TLspPaintPhase;
import com.luciad.view.lightspeed.creation.EditInteraction;
import com.luciad.view.lightspeed.editor.snapping.DefaultSnapperProvider;
import com.luciad.view.lightspeed.editor.snapping.SnapTarget;
import com.luciad.view.lightspeed.editor.snapping.SnapperProvider;
import com.luciad.view.lightspeed.editor.snapping.SnapperStyler;
import com.luciad.view.lightspeed.style.TLspIconStyle;
import com.luciad.view.lightspeed.style.styler.Styler;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.awt.AWTEvent;
import java.awt.Color;
import java.util.Collections;
import java.util.List;

/**
 * <b>Touch edit controller with snapping.</b> <p>
 * <p>
 * Several simultaneous touch points are filtered by the base class; a single touch point is
 * handled by a touch handler that forwards to the edit controller.
 * </p>
 */
class SnappingEditController extends AbstractTouchController implements UndoableSource {

  /**
   * Forty pixels is used both for picking handles and for the snapper's highlight and snap range,
   * so the two behave the same.
   */
  private static final int DEFAULT_SENSITIVITY = 40;
  private static final int DEFAULT_HANDLE_SIZE = 30;

  final EditInteraction editController;
  private final TouchHandler touchHandler;

  SnappingEditController(AwtEventHandler nextController) {
    editController = new EditInteraction();
    // Events that the edit interaction does not consume reach the forwarding controller, which
    // passes only draping events on to the next controller.
    editController.appendController(new ForwardingController(this, nextController));

    // The handler drives the edit interaction from single touches; 25 is its edge snap threshold.
    touchHandler = new ForwardingTouchHandler(this, editController, 25);
    editController.setSensitivity(DEFAULT_SENSITIVITY);

    // The snap point is drawn as a semi-transparent white icon of the handle size, so it is easy
    // to see under a finger.
    TLspIconStyle focusHandleStyle = TLspIconStyle.newBuilder()
                                          .color(new Color(1f, 1f, 1f, 0.8f))
                                          .icon(new SymbolIcon(7, DEFAULT_HANDLE_SIZE, new Color(255, 102, 0)))
                                          .build();
    // The styler and provider are set up after the edit interaction exists, because both setters
    // store into it.
    SnapperStyler snapperStyler = new SnapperStyler();
    snapperStyler.setStyles(SnapTarget.SNAP_POINT, Collections.singletonList(focusHandleStyle));
    setSnapperStyler(snapperStyler);

    DefaultSnapperProvider snapperProvider = new DefaultSnapperProvider();
    snapperProvider.setHighlightSensitivity(DEFAULT_SENSITIVITY);
    snapperProvider.setPixelSensitivity(DEFAULT_SENSITIVITY);
    setSnapperProvider(snapperProvider);
  }

  // Configuration of the editor

  /**
   * Returns the style of a vertex or a handle displayed during the creation or editing of a shape.
   *
   * @return The style of a vertex or a handle displayed during the creation or editing of a shape.
   */
  public Styler getHandleStyler() {
    return editController.getHandleStyler();
  }

  /**
   * Sets the style of a vertex or a handle displayed during the creation or editing of a shape.
   *
   * @param aHandleStyler the styler used for the vertices of the current shape.
   */
  public void setHandleStyler(Styler aHandleStyler) {
    editController.setHandleStyler(aHandleStyler);
  }

  /**
   * Returns the style of the focal vertex of the shape being created or edited.
   *
   * @return The style of the focal vertex of the shape being created or edited.
   */
  public Styler getFocusHandleStyler() {
    return editController.getFocusHandleStyler();
  }

  /**
   * Sets the style that controls the painting of the focus handle.
   *
   * @param aFocusPainter The styler used for the focus handle of the current shape being
   *                      created or edited.
   */
  public void setFocusHandleStyler(Styler aFocusPainter) {
    editController.setFocusHandleStyler(aFocusPainter);
  }

  /**
   * Returns the snapper provider used by this controller.
   *
   * @return The snapper provider used by this controller.
   */
  public SnapperProvider getSnapperProvider() {
    return editController.getSnapperProvider();
  }

  /**
   * Sets the snapper provider, to be used by this controller.
   *
   * @param aSnapperProvider the snapper provider to use.
   */
  public void setSnapperProvider(SnapperProvider aSnapperProvider) {
    editController.setSnapperProvider(aSnapperProvider);
  }

  /**
   * Returns the snapper style used by this controller.
   *
   * @return The snapper style used by this controller.
   */
  public Styler getSnapperStyler() {
    return editController.getSnapperStyler();
  }

  /**
   * Sets the snapper style, to be used by this controller.
   *
   * @param aSnapperStyler The snapper style to use.
   */
  public void setSnapperStyler(Styler aSnapperStyler) {
    editController.setSnapperStyler(aSnapperStyler);
  }

  /**
   * Returns the sensitivity of this controller.
   *
   * @return the sensitivity of the edit controller.
   */
  public double getSensitivity() {
    return editController.getSensitivity();
  }

  /**
   * Sets the sensitivity of the controller.
   *
   * @param aSensitivity the sensitivity of the controller.
   */
  public void setSensitivity(double aSensitivity) {
    editController.setSensitivity(aSensitivity);
  }

  /**
   * Sets the string translator used by the controller.
   *
   * @param aStringTranslator the string translator to use.
   */
  public void setStringTranslator(ILcdStringTranslator aStringTranslator) {
    if (aStringTranslator == null) {
      throw new NullPointerException("The string translator must not be null");
    }
    // The old value is read before it is replaced, so the property change event carries the real
    // previous translator.
    ILcdStringTranslator oldStringTranslator = editController.getStringTranslator();
    editController.setStringTranslator(aStringTranslator);
    firePropertyChange("stringTranslator", oldStringTranslator, aStringTranslator);
  }

  /**
   * Returns the string translator used by the controller.
   *
   * @return the string translator used by the controller.
   */
  public ILcdStringTranslator getStringTranslator() {
    return editController.getStringTranslator();
  }

  // Implementations for base class

  @Override
  protected void startInteractionImpl(ILspView aView) {
    editController.startInteraction(aView);
  }

  @Override
  protected void terminateInteractionImpl(ILspView aView) {
    editController.terminateInteraction(aView);
  }

  @Override
  protected TLspPaintProgress paintImpl(ILcdGLDrawable aPaintContext, ILspView aView, TLspPaintPhase aRenderConfig) {
    // Progress from the base class and the edit interaction is added up, and the result is
    // complete only when both are.
    TLspPaintProgress progress = super.paintImpl(aPaintContext, aView, aRenderConfig);
    TLspPaintProgress editProgress = editController.paint(aPaintContext, aView, aRenderConfig);
    return new TLspPaintProgress(progress.getAmountDone() + editProgress.getAmountDone(),
                             progress.getTotalWork() + editProgress.getTotalWork(),
                             progress.isComplete() && editProgress.isComplete());
  }

  @Override
  public void handleAWTEvent(AWTEvent aAWTEvent) {
    // Draping events also go to the edit interaction, then every event goes to the base class for
    // touch handling.
    if (aAWTEvent instanceof DrapingEvent) {
      editController.handleAWTEvent(aAWTEvent);
    }
    super.handleAWTEvent(aAWTEvent);
  }

  @Override
  protected List<TLcdTouchPoint> touchPointAvailable(final List<TLcdTouchPoint> aStartPoints, TLcdTouchPoint aStartPoint) {
    // Several new points at once are filtered against the ones already tracked and not sent to the
    // handler, which deals with single touches only.
    if (aStartPoints.size() > 1) {
      // many touch points
      return filterTrackedPoints(aStartPoints);
    } else {
      return touchHandler.touchPointsAvailable(aStartPoints);
    }
  }

  @Override
  protected List<TLcdTouchPoint> touchPointMoved(final List<TLcdTouchPoint> aPoints, TLcdTouchPoint aTouchPoint) {
    return touchHandler.touchPointMoved(aPoints, aTouchPoint);
  }

  @Override
  protected List<TLcdTouchPoint> touchPointWithdrawn(List<TLcdTouchPoint> aPoints, TLcdTouchPoint aTouchPoint) {
    // The handler is given the whole list, not the one withdrawn point.
    return touchHandler.touchPointsWithdrawn(aPoints);
  }

  @Override
  public ILcdLayered getLayered() {
    return editController.getLayered();
  }

  public void addUndoableListener(ILcdUndoableListener aUndoableListener) {
    editController.addUndoableListener(aUndoableListener);
  }

  public void removeUndoableListener(ILcdUndoableListener aUndoableListener) {
    editController.removeUndoableListener(aUndoableListener);
  }
}
