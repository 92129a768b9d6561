/*
 * Routes touch input for a creation controller through a delayed snapping stage before the
 * inherited creation handling, and configures snapping for fingers: a larger orange icon for
 * default snap targets and a 50-pixel point snapper. JavaFX touch events are converted to
 * TransformableAwtEvent and handed to handleAWTEvent. The TouchSnapper built in the constructor
 * holds this controller as its owner. It calls back through superHandleAWTEventImpl so that its
 * events reach CreationController's handling directly, not this class's override.
 */
package com.luciad.view.lightspeed.controller.touch;

import com.luciad.gui.SymbolIcon;
import com.luciad.input.touch.TransformableAwtEvent;
import com.luciad.view.lightspeed.creation.CreationController;
import com.luciad.view.lightspeed.creation.EditorFactory;
import com.luciad.view.lightspeed.edit.handle.AwtEditEvent;
import com.luciad.view.lightspeed.snapping.PointSnapper;
import com.luciad.view.lightspeed.snapping.SnapStyleProvider;
import com.luciad.view.lightspeed.snapping.SnapTargetType;
import com.luciad.view.lightspeed.style.TLspIconStyle;

import java.awt.AWTEvent;
import java.awt.Color;
import java.util.Collections;

import javafx.event.Event;
import javafx.scene.input.TouchEvent;

/**
 * Snapping Touch Controller
 */
public class SnappingTouchController extends CreationController {
  private static final int PIXEL_SENSITIVITY = 50;
  private static final int STYLE_SIZE = 30;

  //region members

  private final DelayedTouchController touchSnapper;

  //endregion

  public SnappingTouchController(EditorFactory aEditorFactory) {
    super(aEditorFactory);

    // The controller is passed twice, once as the owner for the callback and once as the
    // ALspController. The delay threshold is 25 pixels (50 / 2), half the snapping sensitivity.
    this.touchSnapper = new TouchSnapper(this, this, PIXEL_SENSITIVITY / 2);

    // Customize the default target styling
    TLspIconStyle iconStyle = TLspIconStyle
            .newBuilder()
            .color(new Color(1, 1, 1, 0.8f))
            .icon(new SymbolIcon(7, STYLE_SIZE, new Color(0xff6600)))
            .build();
    SnapStyleProvider styler = new SnapStyleProvider();
    // Only DEFAULT_TARGET gets this style, so other snap target types keep whatever the provider
    // gives them by default.
    styler.setStyles(SnapTargetType.DEFAULT_TARGET, Collections.singletonList(iconStyle));
    setSnapperStyler(styler);

    // Customize the sensitivity for touch
    PointSnapper pointSnapper = new PointSnapper();
    // Highlight and snap sensitivity are both 50 pixels, so a target is highlighted at the same
    // distance at which it snaps.
    pointSnapper.setHighlightSensitivity(PIXEL_SENSITIVITY);
    pointSnapper.setPixelSensitivity(PIXEL_SENSITIVITY);
    setSnapperProvider(pointSnapper);
  }

  @Override
  public AWTEvent handleAWTEventImpl(AWTEvent aEvt) {
    // Touch events go to the snapper, edit events go straight to creation handling, and any other
    // event is returned unchanged without being handled.
    if (aEvt instanceof TransformableAwtEvent) {
      return touchSnapper.handleEvent((TransformableAwtEvent) aEvt);
    } else if (aEvt instanceof AwtEditEvent) {
      return super.handleAWTEventImpl(aEvt);
    }

    return aEvt;
  }

  @Override
  public void handleFXEvent(Event fxEvent) {
    // Only unconsumed touch events are taken. The FX event is consumed only when conversion gives
    // a non-null event, so events that cannot be converted stay available to other handlers.
    if (fxEvent instanceof TouchEvent && !fxEvent.isConsumed()) {
      TransformableAwtEvent awtEvent = TransformableAwtEvent.fromTouchEvent((TouchEvent) fxEvent);
      if (awtEvent != null) {
        handleAWTEvent(awtEvent);
        fxEvent.consume();
      }
    }
  }

  /**
   * Calling super here skips this class's handleAWTEventImpl, which would send a
   * TransformableAwtEvent back to the snapper and loop.
   */
  AWTEvent superHandleAWTEventImpl(AWTEvent aEvt) {
    return super.handleAWTEventImpl(aEvt);
  }

}
