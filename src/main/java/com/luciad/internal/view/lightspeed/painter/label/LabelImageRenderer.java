package com.luciad.internal.view.lightspeed.painter.label;

import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;
import com.luciad.view.lightspeed.style.ALspStyle;

import java.awt.Graphics2D;
import java.awt.geom.Dimension2D;
import java.util.List;

public abstract class LabelImageRenderer {

  /**
   * A key of 0 marks a label that is not drawn; equal keys are treated as the same image, so a
   * changed key means a new image.
   */
  public abstract int computeImageKey(TLspLabelID aLabel, List<ALspStyle> aStyles, TLspContext aContext, double aScaleFactor);

  /**
   * Computes the size of the image to be generated. This size must be independent from the feature scale of the context.
   * @param aLabel the label id
   * @param aStyles the styles of the label
   * @param aContext the context
   * @param aScaleFactor the image scale factor
   * @param aSize the resulting size
   * @throws TLcdNoBoundsException if the size could not be computed
   */
  public abstract void computeImageSize(TLspLabelID aLabel, List<ALspStyle> aStyles, TLspContext aContext, double aScaleFactor, Dimension2D aSize) throws TLcdNoBoundsException;

  public abstract void drawLabelImage(TLspLabelID aLabel, List<ALspStyle> aStyles, TLspContext aContext,
                                      int aUnscaledWidth, int aUnscaledHeight, int aWidth, int aHeight, double aScaleFactor, Graphics2D aGraphics);

}
