/*
 * Lets a Lightspeed edit controller edit shapes from touch input, and hands touch-and-hold events
 * to a supplied listener. Down, move and up touch points pass through a TouchDelayController with
 * a 25 ms delay. It feeds them to the edit controller's event handling and returns the points that
 * were consumed. Moves that arrive within the delay are merged and sent later, either by the timer
 * or by the next up. Styling, snapping, sensitivity, string translation, undo listeners and the
 * interaction lifecycle are all delegated to the wrapped edit controller, so their state lives
 * there; painting combines the progress of both controllers.
 */
package com.luciad.view.lightspeed.controller.touch;

import com.luciad.gui.ILcdUndoableListener;
import com.luciad.gui.ILcdUndoableSource;
import com.luciad.gui.TLcdSymbol;
import com.luciad.input.ILcdAWTEventListener;
import com.luciad.input.touch.TLcdTouchPoint;
import com.luciad.internal.lightspeed.view.controller.touch.events.TouchAndHoldEvent;
import com.luciad.util.ILcdStringTranslator;
import com.luciad.view.ILcdLayered;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspPaintPhase;
import com.luciad.view.lightspeed.TLspPaintProgress;
import com.luciad.view.lightspeed.controller.ALspController;
import com.luciad.view.lightspeed.controller.manipulation.TLspEditController;
import com.luciad.view.lightspeed.editor.snapping.ILspSnapperProvider;
import com.luciad.view.lightspeed.editor.snapping.TLspPointToPointSnapper;
import com.luciad.view.lightspeed.editor.snapping.TLspSnapperGeometryType;
import com.luciad.view.lightspeed.editor.snapping.TLspSnapperStyler;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.TLspIconStyle;
import com.luciad.view.lightspeed.style.styler.ILspStyler;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.awt.AWTEvent;
import java.awt.Color;
import java.util.Collections;
import java.util.List;

/**
 * Touch controller that edits shapes by delegating to a {@link TLspEditController}.
 */
class TouchEditController extends ALspTouchController implements ILcdUndoableSource {
  /**
   * Shared by the edit controller's sensitivity and both snapper sensitivities, so changing it
   * here changes all three.
   */
  private static final int SENSITIVITY = 40;
  /**
   * Size given to the snap handle symbol.
   */
  private static final int ICON_SIZE = 30;

  private final TLspEditController editController = new TLspEditController();
  private final TouchDelayController delayController;

  /**
   * Creates a {@code TouchEditController}.
   *
   * @param aTouchAndHoldListener A listener to notify when touch-and-hold is detected.
   */
  TouchEditController(final ILcdAWTEventListener aTouchAndHoldListener) {
    // Chained after the edit controller: forwards touch-and-hold events to the listener
    // and consumes every event.
    editController.appendController(new ALspController() {
      // Returning null marks every event as consumed, so nothing passes beyond this link; only
      // touch-and-hold events reach the listener.
      @Override
      public AWTEvent handleAWTEventImpl(AWTEvent aAWTEvent) {
        if (aAWTEvent instanceof TouchAndHoldEvent) {
          aTouchAndHoldListener.handleAWTEvent(aAWTEvent);
        }
        return null;
      }
    });

    // Touch move events for the edit controller are delayed.
    delayController = new TouchDelayController(editController, 25) {
      @Override
      AWTEvent handleAWTEventImpl(AWTEvent aAWTEvent) {
        // Events go straight to the edit controller's own handling. A null result counts all
        // dispatched points as consumed; otherwise only the points flagged consumed count.
        return editController.handleAWTEventImpl(aAWTEvent);
      }
    };

    // Set sensitivities
    editController.setSensitivity(SENSITIVITY);

    // Snap handle styling
    TLspIconStyle iconStyle = TLspIconStyle.newBuilder()
                                           .modulationColor(new Color(1f, 1f, 1f, .8f))
                                           .icon(new TLcdSymbol(7, ICON_SIZE, new Color(0xff6600)))
                                           .build();
    TLspSnapperStyler styler = new TLspSnapperStyler();
    // Only POINT snap targets get this icon style.
    styler.setStyles(TLspSnapperGeometryType.POINT, Collections.<ALspStyle>singletonList(iconStyle));
    setSnapperStyler(styler);

    // Use point-to-point snapper
    TLspPointToPointSnapper snapper = new TLspPointToPointSnapper();
    // The highlight sensitivity and the pixel sensitivity are the same.
    snapper.setHighlightSensitivity(SENSITIVITY);
    snapper.setPixelSensitivity(SENSITIVITY);
    setSnapperProvider(snapper);
  }

  // Delegate getters and setters

  public ILspStyler getHandleStyler() {
    // Each accessor below reads or writes the edit controller, so no copy of these settings is
    // kept here.
    return editController.getHandleStyler();
  }

  public void setHandleStyler(ILspStyler aHandleStyler) {
    editController.setHandleStyler(aHandleStyler);
  }

  public ILspStyler getFocusHandleStyler() {
    return editController.getFocusHandleStyler();
  }

  public void setFocusHandleStyler(ILspStyler aHandleStyler) {
    editController.setFocusHandleStyler(aHandleStyler);
  }

  public ILspSnapperProvider getSnapperProvider() {
    return editController.getSnapperProvider();
  }

  public void setSnapperProvider(ILspSnapperProvider aSnapperProvider) {
    editController.setSnapperProvider(aSnapperProvider);
  }

  public ILspStyler getSnapperStyler() {
    return editController.getSnapperStyler();
  }

  public void setSnapperStyler(ILspStyler aStyler) {
    editController.setSnapperStyler(aStyler);
  }


  public double getSensitivity() {
    return editController.getSensitivity();
  }

  public void setSensitivity(double aSensitivity) {
    editController.setSensitivity(aSensitivity);
  }

  public void setStringTranslator(ILcdStringTranslator aStringTranslator) {
    // A null translator throws before anything changes; the old value is read before the
    // replacement so the property change event carries both.
    if (aStringTranslator == null) {
      throw new NullPointerException("The string translator must not be null");
    }
    ILcdStringTranslator oldStringTranslator = editController.getStringTranslator();
    editController.setStringTranslator(aStringTranslator);
    firePropertyChange("stringTranslator", oldStringTranslator, aStringTranslator);
  }

  public ILcdStringTranslator getStringTranslator() {
    return editController.getStringTranslator();
  }

  @Override
  protected void startInteractionImpl(ILspView aView) {
    editController.startInteraction(aView);
  }

  @Override
  protected void terminateInteractionImpl(ILspView aView) {
    editController.terminateInteraction(aView);
  }

  @Override
  protected TLspPaintProgress paintImpl(ILcdGLDrawable aGLDrawable, ILspView aView, TLspPaintPhase aPaintPhase) {
    TLspPaintProgress superProgress = super.paintImpl(aGLDrawable, aView, aPaintPhase);
    TLspPaintProgress editProgress = editController.paint(aGLDrawable, aView, aPaintPhase);
    // Amounts and totals add up, and completion needs both parts: super 1 of 2 plus edit 3 of 3
    // gives 4 of 5, incomplete.
    return new TLspPaintProgress(
        superProgress.getAmountDone() + editProgress.getAmountDone(),
        superProgress.getTotalWork() + editProgress.getTotalWork(),
        superProgress.isComplete() && editProgress.isComplete()
    );
  }

  @Override
  public void handleAWTEvent(AWTEvent aEvent) {
    // Touch-and-hold events reach the edit controller directly, skipping the delay, and are then
    // also passed to the inherited touch handling.
    if (aEvent instanceof TouchAndHoldEvent) {
      editController.handleAWTEvent(aEvent);
    }
    super.handleAWTEvent(aEvent);
  }

  @Override
  protected List<TLcdTouchPoint> touchPointAvailable(List<TLcdTouchPoint> aTouchPoints, TLcdTouchPoint aTouchDown) {
    // When several points arrive at once, they are not dispatched to the edit controller and the
    // inherited filter's result is returned instead; a single point is dispatched at once, without
    // delay.
    if (aTouchPoints.size() > 1) {
      return filterTrackedTouchPoints(aTouchPoints);
    } else {
      return delayController.dispatchDownTouchPoints(aTouchPoints);
    }
  }

  @Override
  protected List<TLcdTouchPoint> touchPointMoved(List<TLcdTouchPoint> aTrackedTouchPoints, TLcdTouchPoint aTouchMoved) {
    // The first move is dispatched and starts the 25 ms timer. Later moves before it fires replace
    // the stored move, and the tracked list is returned unchanged.
    return delayController.touchPointMoved(aTrackedTouchPoints, aTouchMoved);
  }

  @Override
  protected List<TLcdTouchPoint> touchPointWithdrawn(List<TLcdTouchPoint> aTouchPoints, TLcdTouchPoint aTouchUp) {
    // A move still held back is dispatched before the up points, so the edit controller sees the
    // last position before the release.
    return delayController.dispatchUpTouchPoints(aTouchPoints);
  }

  @Override
  public ILcdLayered getLayered() {
    return editController.getLayered();
  }

  /**
   * Undo listeners are registered on the edit controller, which performs the edits.
   */
  public void addUndoableListener(ILcdUndoableListener aUndoableListener) {
    editController.addUndoableListener(aUndoableListener);
  }

  public void removeUndoableListener(ILcdUndoableListener aUndoableListener) {
    editController.removeUndoableListener(aUndoableListener);
  }
}
