/*
 * Runs the fit action on an off-screen view. Fitting with no layers throws nothing. Fitting a
 * hidden layer plus a visible layer with an empty model reports exactly one exception through the
 * handler.
 */
package com.luciad.view.gxy;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.model.TLcdVectorModel;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class TLcdGXYViewFitActionTest {

  @Test
  void fittingAViewWithoutLayersDoesNotFail() {
    TLcdGXYViewBufferedImage view = new TLcdGXYViewBufferedImage();
    TLcdGXYViewFitAction action = new TLcdGXYViewFitAction(view);
    assertDoesNotThrow(() -> action.fit(view));
  }

  @Test
  void reportsNoBoundsWhenTheOnlyVisibleLayerHasNone() {
    TLcdGXYViewBufferedImage view = new TLcdGXYViewBufferedImage();
    TLcdGXYViewFitAction action = new TLcdGXYViewFitAction(view);
    List<Exception> reported = new ArrayList<>();
    // The handler collects reported exceptions in a list so that they can be counted.
    action.setExceptionHandler(reported::add);
    TLcdGXYLayer hidden = new TLcdGXYLayer(new TLcdVectorModel());
    // Hidden, this layer should play no part in the fit, which leaves the empty visible layer as
    // the only candidate.
    hidden.setVisible(false);

    action.fitGXYLayers(new ILcdGXYLayer[]{hidden, new TLcdGXYLayer(new TLcdVectorModel())}, view, new Rectangle(0, 0, 100, 100));

    assertEquals(1, reported.size());
  }
}
