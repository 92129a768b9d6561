/*
 * Combines several label painters into one. The image key folds every delegate's key into a single
 * int, and the size is the per-axis maximum over all delegates. Painting centres each delegate's
 * scaled size inside the target area. Delegates are visited in array order, so a later delegate
 * paints over an earlier one. paint calls computeSize again for each delegate instead of reusing
 * earlier results, so the two methods must agree on sizes.
 */
package com.luciad.internal.view.lightspeed.painter.label;

import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;
import com.luciad.view.lightspeed.style.ALspStyle;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Dimension2D;
import java.util.List;

public class CompositeLabelPainter extends LabelPainter{
  private final LabelPainter[] delegates;

  public CompositeLabelPainter(LabelPainter... aDelegates) {
    delegates = aDelegates;
  }

  @Override
  public int computeImageKey(TLspLabelID aLabel, List<ALspStyle> aStyles, TLspContext aContext, double aScaleFactor) {
    int result = 0;
    for (LabelPainter delegate : delegates) {
      int imageKey = delegate.computeImageKey(aLabel, aStyles, aContext, aScaleFactor);
      // The fold is order-sensitive. For example, keys 5 and 7 give 31*(31*0+5)+7 = 162, while the
      // reversed order gives 31*7+5 = 222, so swapping delegates changes the key.
      result = 31 * result + imageKey;
    }
    return result;
  }

  @Override
  public void computeSize(TLspLabelID aLabel, List<ALspStyle> aStyles, TLspContext aContext, double aScaleFactor, Dimension2D aDimension) throws TLcdNoBoundsException {
    // One scratch dimension is shared by all delegates, and each computeSize writes its own size
    // into it.
    Dimension2D dimension = new Dimension();
    for (LabelPainter delegate : delegates) {
      delegate.computeSize(aLabel, aStyles, aContext, aScaleFactor, dimension);
      // aDimension is only ever grown, never shrunk, so its incoming value acts as a lower bound.
      // For example, delegate sizes 40x10 and 20x30 yield 40x30 from a zero start. A
      // TLcdNoBoundsException from any delegate escapes uncaught.
      if (dimension.getWidth() > aDimension.getWidth()) aDimension.setSize(dimension.getWidth(), aDimension.getHeight());
      if (dimension.getHeight() > aDimension.getHeight()) aDimension.setSize(aDimension.getWidth(), dimension.getHeight());
    }
  }

  @Override
  public void paint(TLspLabelID aLabel, List<ALspStyle> aStyles, TLspContext aContext, int aUnscaledWidth, int aUnscaledHeight, int aWidth, int aHeight, double aScaleFactor, Graphics2D aGraphics) {
    Dimension2D dimension = new Dimension();
    for (LabelPainter delegate : delegates) {
      try {
        // Resetting to 0x0 means a delegate that writes no size is treated as empty and skipped
        // just below.
        dimension.setSize(0, 0);
        delegate.computeSize(aLabel, aStyles, aContext, aScaleFactor, dimension);
        if (dimension.getWidth() == 0 || dimension.getHeight() == 0) {
          continue;
        }

        // Centres the scaled label. For example, with aWidth 100, width 30 and scale 2, x =
        // (100-60)/2 = 20 and w = 60.
        int x = (int) ((aWidth - dimension.getWidth() * aScaleFactor) / 2);
        int y = (int) ((aHeight - dimension.getHeight() * aScaleFactor) / 2);
        int w = (int) (dimension.getWidth() * aScaleFactor);
        int h = (int) (dimension.getHeight() * aScaleFactor);
        // If the scaled label reaches or passes the right edge, or starts left of zero, the whole
        // width is used from x = 0. An exact fit also lands here: width 50 at scale 2 gives x = 0
        // and w = 100, and 0 + 100 >= 100.
        if ((x+w) >= aWidth || x < 0) {
          x = 0;
          w = (int) aWidth;
        }
        if ((y+h) >= aHeight || y < 0) {
          y = 0;
          h = (int) aHeight;
        }
        // The transform is saved and restored so one delegate's translation does not add onto the
        // next delegate's.
        AffineTransform oldTransform = aGraphics.getTransform();
        aGraphics.translate(x, y);
        // The delegate receives its unscaled size from computeSize together with the scaled and
        // possibly widened w and h.
        delegate.paint(aLabel, aStyles, aContext, (int) dimension.getWidth(), (int) dimension.getHeight(), w, h, aScaleFactor, aGraphics);
        aGraphics.setTransform(oldTransform);
      } catch (TLcdNoBoundsException e) {
        //Ignore, label does not have bounds.
      }

    }

  }
}
