/*
 * Create controller tuned for touch: it uses a larger translucent snap icon and a point-to-point
 * snapper with a wide pixel radius. Touch events pass through a TouchDelayController before
 * reaching the normal create handling.
 */
package com.luciad.view.lightspeed.controller.touch;

import com.luciad.gui.TLcdSymbol;
import com.luciad.input.touch.TLcdTouchEvent;
import com.luciad.view.lightspeed.controller.manipulation.ALspCreateControllerModel;
import com.luciad.view.lightspeed.controller.manipulation.TLspCreateController;
import com.luciad.view.lightspeed.editor.handle.TLspNextCreateStepEvent;
import com.luciad.view.lightspeed.editor.snapping.TLspPointToPointSnapper;
import com.luciad.view.lightspeed.editor.snapping.TLspSnapperGeometryType;
import com.luciad.view.lightspeed.editor.snapping.TLspSnapperStyler;
import com.luciad.view.lightspeed.style.TLspIconStyle;

import java.awt.AWTEvent;
import java.awt.Color;
import java.util.Collections;

/**
 * Touch optimized implementation of {@code TLspCreateController}.
 */
public class TLspTouchCreateController extends TLspCreateController {

  /**
   * Used as both the highlight and the pixel sensitivity of the snapper.
   */
  private static final int snapSensitivity = 50;
  private static final int symbolSize = 30;

  public TLspTouchCreateController( ALspCreateControllerModel aCreateControllerModel ) {
    super( aCreateControllerModel );

    // White modulation with alpha 0.8 leaves the icon colors as they are and makes it slightly
    // translucent.
    TLspIconStyle iconStyle = TLspIconStyle.newBuilder()
                                           .modulationColor( new Color( 1f, 1f, 1f, 0.8f ))
                                           .icon( new TLcdSymbol(7,
                                                                 symbolSize,
                                                                 new Color( 0xff6600 ) )).build();

    TLspSnapperStyler styler = new TLspSnapperStyler();
    // Only the POINT geometry type gets this style.
    styler.setStyles( TLspSnapperGeometryType.POINT, Collections.singletonList( iconStyle ));
    setSnapperStyler(styler);

    TLspPointToPointSnapper snapper = new TLspPointToPointSnapper();
    snapper.setHighlightSensitivity( snapSensitivity );
    snapper.setPixelSensitivity( snapSensitivity );
    setSnapperProvider(snapper);
  }


  @Override
  public AWTEvent handleAWTEventImpl(AWTEvent aEvent) {
    // Touch events go through touchSupport, which calls back into the superclass, and create-step
    // events go straight to it; all other events are returned unchanged without the superclass's
    // handling.
    if ( aEvent instanceof TLcdTouchEvent ) {
      return touchSupport.handleTouchEvent( (TLcdTouchEvent) aEvent );
    }
    if ( aEvent instanceof TLspNextCreateStepEvent ) {
      return super.handleAWTEventImpl(aEvent);
    }
    return aEvent;
  }

  private final TouchDelayController touchSupport = new TouchDelayController(this, 25) {
    @Override
    AWTEvent handleAWTEventImpl(AWTEvent aEvent) {
      // Uses the outer class's super so touch events reach TLspCreateController; calling the outer
      // handleAWTEventImpl would send them back to touchSupport without end.
      return TLspTouchCreateController.super.handleAWTEventImpl(aEvent);
    }
  };

}
