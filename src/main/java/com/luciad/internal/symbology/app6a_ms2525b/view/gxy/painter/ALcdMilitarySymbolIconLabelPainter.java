package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinSymbologyStyle;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.view.gxy.ILcdGXYContext;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

/**
 * Abstract extension of {@link ALcdMilitarySymbolLabelPainter} that allows a group of other
 * {@link LabelPainterBase} instances to be added to perform the actual labeling operation.
 */
public abstract class ALcdMilitarySymbolIconLabelPainter extends ALcdMilitarySymbolLabelPainter {

  /**
   * The array is kept as passed, and getLabelPainterSupports returns that same array.
   */
  private final LabelPainterBase[] labelPainterSupports;

  private boolean failOnEmptyBounds = false;

  private boolean centerLabels = false;

  private ILcdLogger logger;

  protected ALcdMilitarySymbolIconLabelPainter(LabelPainterBase... aLabelPainterSupport) {
    this.labelPainterSupports = aLabelPainterSupport;
  }

  public LabelPainterBase[] getLabelPainterSupports() {
    return labelPainterSupports;
  }

  protected void setLogger(ILcdLogger aLogger) {
    logger = aLogger;
    // The logger is forwarded so each support reports through the same logger.
    for (LabelPainterBase labelPainterSupport : labelPainterSupports) {
      labelPainterSupport.setLogger(aLogger);
    }
  }

  @Override
  public void setPainterStyle(ILinSymbologyStyle aStyle) {
    super.setPainterStyle(aStyle);
    // The style is set on this painter first and then forwarded, so all supports share one default
    // style.
    for (LabelPainterBase labelPainterSupport : labelPainterSupports) {
      labelPainterSupport.setDefaultStyle(aStyle);
    }
  }

  @Override
  public void setObject(Object object) {
    super.setObject(object);
    // Every support must label the same object as this painter.
    for (LabelPainterBase labelPainterSupport : labelPainterSupports) {
      labelPainterSupport.setObject(object);
    }
  }

  /**
   * True if the label bounds computation shall fail when a label painter support yields no bounds.
   */
  protected void setFailOnEmptyBounds(boolean aFailOnEmptyBounds) {
    failOnEmptyBounds = aFailOnEmptyBounds;
  }

  /**
   * True if the label text(s) shall be centered instead of left aligned.
   */
  protected void setCenterLabels(boolean aCenterLabels) {
    centerLabels = aCenterLabels;
  }

  @Override
  public double labelBoundsSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, Rectangle aRectangleSFCT) throws TLcdNoBoundsException {
    prepareGraphics(aGraphics);
    ILinSymbologyStyle style = getStyle();
    // The halo widens each label rectangle on all sides. Example: thickness 2, position (10, 20)
    // and size 30×12 give the rectangle (8, 18, 34, 16).
    int haloThickness = style.isLabelHaloEnabled() ? style.getLabelHaloThickness() : 0;

    try {
      // Clearing the size leaves an empty rectangle when no support yields bounds.
      aRectangleSFCT.setSize(0, 0);
      boolean labelBoundsInitialized = false;
      for (LabelPainterBase labelPainterSupport : labelPainterSupports) {
        // Without a specific font, only positions and bounds are read from this info.
        LabelInfo labelInfo = new LabelInfo(null);
        // Each support's font is attached only around its own paint call, so it does not leak into
        // the next support's measurement.
        labelPainterSupport.attachFont(aGraphics);
        labelPainterSupport.paint(aGXYContext, aGraphics, labelInfo);
        labelPainterSupport.detachFont(aGraphics);

        List<ILcd2DEditablePoint> positions = labelInfo.getPositions();
        List<ILcd2DEditableBounds> boundsList = labelInfo.getBounds();

        // This throw skips the remaining supports. The finally block still detaches this painter's
        // font.
        if (failOnEmptyBounds && boundsList.isEmpty()) {
          throw new TLcdNoBoundsException();
        }
        for (int i = 0; i < boundsList.size(); i++) {
          ILcdBounds bounds = boundsList.get(i);
          // Positions and bounds are parallel lists and are read by the same index.
          ILcdPoint location = positions.get(i);
          // The first rectangle is set directly. A union with the cleared rectangle would also
          // take in its previous location.
          if (!labelBoundsInitialized) {
            aRectangleSFCT.setBounds((int) location.getX() - haloThickness, (int) location.getY() - haloThickness, (int) bounds
                .getWidth() + 2 * haloThickness, (int) bounds.getHeight() + 2 * haloThickness);
            labelBoundsInitialized = true;
          } else {
            Rectangle.union(aRectangleSFCT, new Rectangle((int) location.getX() - haloThickness, (int) location.getY() - haloThickness, (int) bounds
                .getWidth() + 2 * haloThickness, (int) bounds.getHeight() + 2 * haloThickness), aRectangleSFCT);
          }
        }
      }
    } catch (ClassCastException exc) {
      // A ClassCastException stops the loop. The rectangle keeps whatever had been accumulated up
      // to that point.
      if (logger != null && logger.isErrorEnabled()) {
        logger.error(exc.getMessage(), exc);
      }
    } finally {
      restoreGraphics(aGraphics);
    }
    // No rotation is reported for the combined bounds.
    return 0.0;
  }

  @Override
  public void paintLabelContent(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    try {
      for (LabelPainterBase labelPainterSupport : labelPainterSupports) {
        LabelInfo labelInfo = new LabelInfo(null);
        labelPainterSupport.attachFont(aGraphics);
        labelPainterSupport.paint(aGXYContext, aGraphics, labelInfo);

        List<String[]> labels = labelInfo.getLabels();
        List<ILcd2DEditablePoint> positions = labelInfo.getPositions();
        List<ILcd2DEditableBounds> boundsList = labelInfo.getBounds();

        // Labels, positions and bounds are parallel lists indexed together.
        for (int i = 0; i < labels.size(); i++) {
          String[] labelArray = labels.get(i);
          ILcdPoint position = positions.get(i);
          ILcdBounds bounds = boundsList.get(i);
          drawLabelsCentered(aGraphics, labelArray, (int) position.getX(), (int) position.getY(), (int) bounds.getWidth(), (int) bounds.getHeight(), centerLabels);
        }
        // Unlike in labelBoundsSFCT, the font is detached only after the lines are painted, so
        // they are drawn with the support's own font.
        labelPainterSupport.detachFont(aGraphics);
      }
    } catch (ClassCastException exc) {
      if (logger != null && logger.isErrorEnabled()) {
        logger.error(exc.getMessage(), exc);
      }
    }
  }

  /**
   * Returns a list of {@link LabelInfo} instances that have been collected for the current
   * symbol. Each label painter support contributes one {@code LabelInfo}.
   *
   * @param aContext the context to pass to the current label painter supports
   * @param aGraphics the graphics object used by the label painter supports
   *
   * @return a list of {@link LabelInfo} instances
   *
   * @see ALcdMilitarySymbolIconLabelPainter#drawLabel(java.awt.Graphics, String[],
   * com.luciad.shape.ILcdPoint, com.luciad.shape.ILcdBounds, java.awt.Font)
   */
  public List<LabelInfo> collectLabelInfos(Object aContext, Graphics aGraphics) {
    // This painter's font is attached on the outside and each support's font on the inside. The
    // finally blocks detach them in reverse order.
    prepareGraphics(aGraphics);
    try {
      LabelPainterBase[] painterSupportArray = getLabelPainterSupports();
      List<LabelInfo> labelInfos = new ArrayList<LabelInfo>();
      for (LabelPainterBase painterSupport : painterSupportArray) {
        // The support's font is read and stored in the LabelInfo so drawLabel can apply it later.
        Font font = painterSupport.getLabelFont(aGraphics);
        LabelInfo labelInfo = new LabelInfo(font);
        painterSupport.attachFont(aGraphics);
        try {
          painterSupport.paint(aContext, aGraphics, labelInfo);
          for (int i = 0; i < labelInfo.size(); i++) {
            // Every collected label goes through adjustLabelPlacement before its info is added.
            padLabelBounds(aContext, aGraphics, labelInfo.getLabels().get(i), labelInfo.getPositions().get(i), labelInfo.getBounds().get(i));
          }
          labelInfos.add(labelInfo);
        } finally {
          painterSupport.detachFont(aGraphics);
        }
      }
      return labelInfos;
    } finally {
      restoreGraphics(aGraphics);
    }
  }


  /**
   * Draws a label using the properties of a {@link LabelInfo}.
   *
   * @param aGraphics a graphics to draw on
   * @param aLabels the lines to draw as the labels
   * @param aPosition the position of the label relative to the graphics origin
   * @param aBounds the size of the label relative to the graphics origin
   * @param aSpecificFont a font to override the font set on the graphics
   *
   * @see ALcdMilitarySymbolIconLabelPainter#collectLabelInfos(Object, java.awt.Graphics)
   */
  public void drawLabel(Graphics aGraphics, String[] aLabels, ILcdPoint aPosition, ILcdBounds aBounds, Font aSpecificFont) {
    prepareGraphics(aGraphics);
    // A null font keeps the font attached just above.
    if(aSpecificFont != null) {
      LabelUtil.setFont(aSpecificFont, aGraphics);
    }
    drawLabelsWithPadding(aGraphics, aLabels, (int) aPosition.getX(), (int) aPosition.getY(), (int) aBounds.getWidth(), (int) aBounds.getHeight(), toAlignment(centerLabels));
    restoreGraphics(aGraphics);
  }

}
