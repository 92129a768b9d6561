package com.luciad.view.gxy;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;

import org.junit.jupiter.api.Test;

class TLcdGXYViewFitActionTest {

  @Test
  void fittingAViewWithoutLayersDoesNotFail() {
    TLcdGXYViewBufferedImage view = new TLcdGXYViewBufferedImage();
    TLcdGXYViewFitAction action = new TLcdGXYViewFitAction(view);
    assertDoesNotThrow(() -> action.fit(view));
  }
}
