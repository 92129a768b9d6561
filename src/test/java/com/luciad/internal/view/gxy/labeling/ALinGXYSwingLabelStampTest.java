/*
 * Gives a Swing label stamp a component with no preferred size and renders that label's image on
 * the event dispatch thread. It then asks the stamp for the label's dimension.
 */
package com.luciad.internal.view.gxy.labeling;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.model.TLcdModelDescriptor;
import com.luciad.model.TLcdVectorModel;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.view.TLcdLabelIdentifier;
import com.luciad.view.gxy.TLcdGXYContext;
import com.luciad.view.gxy.TLcdGXYLayer;
import com.luciad.view.gxy.TLcdGXYViewBufferedImage;

import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * A label whose Swing component has no content still gets an image, so label rendering goes on.
 */
class ALinGXYSwingLabelStampTest {

  @Test
  void anEmptyLabelIsRenderedAsOnePixel() throws Exception {
    // The anonymous subclass supplies only the component; all rendering and sizing is the stamp's
    // own code.
    ALinGXYSwingLabelStamp stamp = new ALinGXYSwingLabelStamp() {
      @Override
      protected JComponent getComponent(TLcdLabelIdentifier aLabelIdentifier) {
        // no text: the preferred size is 0 by 0
        return new JLabel();
      }
    };
    // A layer on an empty geodetic vector model, together with a view that paints into a buffered
    // image, gives the stamp a context to render in.
    TLcdGXYLayer layer = new TLcdGXYLayer(new TLcdVectorModel(new TLcdGeodeticReference(), new TLcdModelDescriptor()));
    TLcdGXYContext context = new TLcdGXYContext(new TLcdGXYViewBufferedImage(), layer);
    // on the event dispatch thread the label is rendered at once
    SwingUtilities.invokeAndWait(() -> stamp.getComponentImage("object", 0, 0, context));

    Dimension dimension = new Dimension();
    stamp.dimensionSFCT(null, "object", 0, 0, 0, context, dimension);
    // The dimension comes out as 1 by 1 rather than 0 by 0, even though the component asked for no
    // size.
    assertEquals(new Dimension(1, 1), dimension);
  }
}
