/*
 * Overlays several child decorators in one label area: the hash mixes every child's hash in order,
 * the size is the largest width and the largest height over the children, and painting centres
 * each child inside the screen area in turn. All three methods walk the same children array, so
 * its order changes both the hash and the painting order.
 */
package com.luciad.internal.view.label.placement;

import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;
import com.luciad.view.lightspeed.style.ALspStyle;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Dimension2D;
import java.util.List;

/**
 * Layout that makes multiple other layouts overlap.
 */
public class CompositeLayout extends BaseDecorator {

  private final BaseDecorator[] children;

  public CompositeLayout(BaseDecorator... aChildren) {
    children = aChildren;
  }

  @Override
  public int computeHash(TLspLabelID aLabel, List<ALspStyle> aStyles, TLspContext aLayerViewRef, double aDisplayDensity) {
    // The mix depends on order, and with no children the hash is 0; child hashes 2 then 5 give
    // 31*(31*0+2)+5 = 67.
    int h = 0;
    for (BaseDecorator child : children) {
      h = 31 * h + child.computeHash(aLabel, aStyles, aLayerViewRef, aDisplayDensity);
    }
    return h;
  }

  @Override
  public void computeSize(TLspLabelID aLabel, List<ALspStyle> aStyles, TLspContext aLayerViewRef, double aDisplayDensity,
                          Dimension2D aDestination) throws TLcdNoBoundsException {
    // The scratch size is reused for every child, and aDestination only ever grows, so its
    // incoming size is a lower bound; children of 10x4 and 6x8 painted into 0x0 give 10x8.
    Dimension2D tmp = new Dimension();
    for (BaseDecorator child : children) {
      child.computeSize(aLabel, aStyles, aLayerViewRef, aDisplayDensity, tmp);
      //keep the largest child width and height
      if (tmp.getWidth() > aDestination.getWidth()) {
        aDestination.setSize(tmp.getWidth(), aDestination.getHeight());
      }
      if (tmp.getHeight() > aDestination.getHeight()) {
        aDestination.setSize(aDestination.getWidth(), tmp.getHeight());
      }
    }
  }

  @Override
  public void paintChildren(TLspLabelID aLabel, List<ALspStyle> aStyles, TLspContext aLayerViewRef, int aObjectWidth, int aObjectHeight, int aScreenWidth, int aScreenHeight, double aDisplayDensity,
                            Graphics2D aGraphics) {
    Dimension2D size = new Dimension();
    for (BaseDecorator child : children) {
      try {
        child.computeSize(aLabel, aStyles, aLayerViewRef, aDisplayDensity, size);
        // A child with zero width or height is skipped and not painted.
        if (size.getWidth() == 0 || size.getHeight() == 0) {
          continue;
        }
        // Sizes are scaled by display density before centring: screen width 100, child width 20
        // and density 2 give cw 40 and x (100-40)/2 = 30.
        int x = (int) ((aScreenWidth - (size.getWidth() * aDisplayDensity)) / 2.);
        int y = (int) ((aScreenHeight - size.getHeight() * aDisplayDensity) / 2.);
        int cw = (int) (size.getWidth() * aDisplayDensity);
        int ch = (int) (size.getHeight() * aDisplayDensity);

        // If the scaled child does not fit strictly inside, it gets the whole width from 0 rather
        // than a negative or overflowing offset.
        if (x + cw >= aScreenWidth || x < 0) {
          x = 0;
          cw = aScreenWidth;
        }
        if (y + ch >= aScreenHeight || y < 0) {
          y = 0;
          ch = aScreenHeight;
        }
        // Restoring the transform after each child lets every child translate from the same
        // origin.
        AffineTransform originalTransform = aGraphics.getTransform();
        // position the child in the center of the parent layout
        aGraphics.translate(x, y);
        // The child receives its unscaled size as object size and the scaled, clamped size as its
        // screen area.
        child.paintChildren(aLabel, aStyles, aLayerViewRef, (int) size.getWidth(), (int) size.getHeight(), cw, ch, aDisplayDensity, aGraphics);
        aGraphics.setTransform(originalTransform);
      } catch (TLcdNoBoundsException e) {
        //continue
      }
    }
  }
}
