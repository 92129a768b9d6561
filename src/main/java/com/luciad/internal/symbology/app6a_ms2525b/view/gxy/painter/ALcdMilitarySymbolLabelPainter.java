package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.ILcdObjectIconProvider;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinSymbologyStyle;
import com.luciad.internal.util.ALinHaloUtil;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.ELcdHorizontalAlignment;
import com.luciad.util.TLcdHaloAlgorithm;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.geom.Rectangle2D;

/**
 * Base for military symbol label painters. A painter instance holds mutable buffers and saved
 * graphics state, so one instance must not paint from two threads at once.
 */
public abstract class ALcdMilitarySymbolLabelPainter
  implements ILcdSymbologyGXYLabelPainter {

  /**
   * The object whose label is painted. It is set through setObject, which also picks up that
   * object's own style.
   */
  protected Object _object = null;

  /** Useful buffers */
  protected TLcdXYZPoint worldPointBuffer = new TLcdXYZPoint();
  protected Point viewPointBuffer = new Point();

  /** Stroke for the label's graphics. */
  protected Stroke labelStroke;

  /** Member variables to avoid object allocation. */
  protected TLcdXYZPoint worldPoint = new TLcdXYZPoint();
  protected Point viewPoint = new Point();
  protected Point viewPointAux = new Point();
  protected TLcdXYBounds labelBounds = new TLcdXYBounds();

  protected static final double HALF_PI = Math.PI / 2.0;

  private Font defaultFont = new Font("Dialog", Font.PLAIN, 10);

  private ILinSymbologyStyle painterStyle;
  private ILinSymbologyStyle objectStyle;

  // To restore Graphics objects after setting font and color
  private Font savedFont;
  private Color savedColor;
  private Stroke savedStroke;
  private RenderingHints savedRenderingHints;

  /**
   * Constructs a new label painter.
   */
  public ALcdMilitarySymbolLabelPainter() {
    // A 1-pixel stroke with round caps and joins, installed by prepareGraphics for every label.
    labelStroke = new BasicStroke(1f,
                                  BasicStroke.CAP_ROUND,
                                  BasicStroke.JOIN_ROUND);
  }

  @Override
  public void setDefaultFont(Font aFont) {
    this.defaultFont = aFont;
  }

  @Override
  public Object clone() {
    try {
      // Object.clone copies fields shallowly, so the clone shares its point buffers, stroke and
      // styles with the original.
      return super.clone();
    } catch (CloneNotSupportedException e) {
      throw new InternalError("Could not clone " + this); // NOI18N
    }
  }

  public int getLocationIndex() {
    return 0;
  }

  public Object getObject() {
    return _object;
  }

  public int getPossibleLocationCount(Graphics aGraphics) {
    return 1;
  }

  @Override
  public double labelBoundsSFCT(Graphics aGraphics, int aLabelMode, ILcdGXYContext aGXYContext, Rectangle aRectangleSFCT) throws TLcdNoBoundsException {
    // Reports no bounds here and leaves the rectangle untouched. Subclasses override this to
    // compute the real label box.
    return 0.0;
  }

  public abstract void paintLabelContent(final Graphics aGraphics, final int aLabelMode, final ILcdGXYContext aGXYContext);

  protected void drawLabel(Graphics aGraphics, String text, int x, int y, int aWidth, int aHeight) {
    drawLabelsWithPadding(aGraphics, new String[]{text}, x, y, aWidth, aHeight, ELcdHorizontalAlignment.LEFT);
  }

  protected void drawLabelsCentered(Graphics aGraphics, final String[] aText, int x, int y, int aWidth, int aHeight, boolean aCentered) {
    drawLabelsWithPadding(aGraphics, aText, x, y, aWidth, aHeight, toAlignment(aCentered));
  }

  protected ELcdHorizontalAlignment toAlignment(boolean aCentered) {
    return aCentered ? ELcdHorizontalAlignment.CENTER : ELcdHorizontalAlignment.LEFT;
  }

  protected void drawLabelsWithPadding(Graphics aGraphics, final String[] aText, int x, int y, int aWidth, int aHeight, final ELcdHorizontalAlignment aAlignment) {
    // Expand the bounds by the frame padding and the halo thickness.
    final ILinSymbologyStyle style = getStyle();
    // The box grows on every side by the frame padding plus the halo thickness. For example,
    // padding 2 and halo 1 give pad 3: x and y move by -3, and width and height grow by 6.
    int pad = framePadding(style) + haloPadding(style);
    x -= pad;
    y -= pad;
    aWidth += 2 * pad;
    aHeight += 2 * pad;
    // Draw the box of labels.
    drawLabelsBox(aGraphics, aText, x, y, aWidth, aHeight, aAlignment);
  }

  protected void drawLabelsBox(final Graphics aGraphics, final String[] aText, final int x, final int y, final int aWidth, final int aHeight, final ELcdHorizontalAlignment aAlignment) {
    final ILinSymbologyStyle style = getStyle();
    final int pad = framePadding(style);
    final int vgap = getVerticalSpacing();
    // The halo path is taken only when the halo is enabled and its thickness is positive. A zero
    // thickness falls back to a plain box.
    if (style.isLabelHaloEnabled() && style.getLabelHaloThickness() > 0) {
      drawLabelsHalo(aGraphics, aText, x, y, aWidth, aHeight, aAlignment, style, pad, vgap);
    } else {
      drawLabelsPlain(aGraphics, aText, x, y, aWidth, aHeight, aAlignment, style, pad, vgap);
    }
  }

  protected void drawLabelsAutoSize(Graphics aGraphics, final String[] aText, int x, int y, boolean aCentered) {
    drawMeasuredLabels(aGraphics, aText, x, y, toAlignment(aCentered));
  }

  protected void drawMeasuredLabels(Graphics aGraphics, final String[] aText, int x, int y, final ELcdHorizontalAlignment aAlignment) {
    FontMetrics metrics = aGraphics.getFontMetrics();

    int count = 0;
    int width = 0;
    int height = 0;
    for (String label : aText) {
      if (label != null) {
        Rectangle2D bounds = metrics.getStringBounds(label, aGraphics);
        // Despite its name, h holds the string width; width keeps the widest line.
        int h = (int) bounds.getWidth();
        // The height comes from the last non-null label, and every line is assumed to share it.
        height = (int) bounds.getHeight();
        ++count;
        if (h > width) {
          width = h;
        }
      }
    }
    // An array with only null entries draws nothing.
    if (count != 0) {
      // Lines after the first are counted at the font's line height plus the vertical gap, as
      // drawing advances. For example, 3 lines of height 12 give 2 * 13 + 12 = 38.
      int h = (count - 1) * (metrics.getHeight() + getVerticalSpacing()) + height;
      drawLabelsWithPadding(aGraphics, aText, x, y, width, h, aAlignment);
    }
  }

  private void drawLabelsHalo(final Graphics aGraphics, final String[] aText, final int aX, final int aY, final int aWidth, final int aTotalHeight, final ELcdHorizontalAlignment aCentered, final ILinSymbologyStyle aStyle, final int aPad, final int aVgap) {
    ALinHaloUtil haloUtil = new ALinHaloUtil() {
      @Override
      protected double boundsSFCT(Object aObject, Graphics aGraphics, Rectangle aRectangle) throws TLcdNoBoundsException {
        final int halo = aStyle.getLabelHaloThickness();
        // The content rectangle is inset by the halo thickness on each side, so the halo fills the
        // padded margin.
        aRectangle.setBounds(aX + halo, aY + halo, aWidth - (2 * halo), aTotalHeight - (2 * halo));
        return .0;
      }

      @Override
      protected boolean paint(Object aObject, Graphics aHaloGraphics) {
        final int halo = aStyle.getLabelHaloThickness();
        // The halo graphics does not carry the label font, so the font set by prepareGraphics is
        // copied onto it first.
        aHaloGraphics.setFont(aGraphics.getFont());
        ALcdMilitarySymbolLabelPainter.this.drawLabelsPlain(aHaloGraphics, aText, aX + halo, aY + halo, aWidth - (2 * halo), aTotalHeight - (2 * halo), aCentered, aStyle, aPad, aVgap);
        return true;
      }
    };
    haloUtil.setHaloAlgorithm(TLcdHaloAlgorithm.CONVOLUTION);
    haloUtil.setHaloColor(aStyle.getLabelHaloColor());
    haloUtil.setHaloThickness(aStyle.getLabelHaloThickness());
    haloUtil.setUseImageCache(false);
    // The object argument is not read by the overrides above, so null is passed.
    haloUtil.paintWithHalo(null, aGraphics);
  }

  private void drawLabelsPlain(Graphics aGraphics, final String[] aText, int x, int y, final int aWidth, final int aTotalHeight, final ELcdHorizontalAlignment aAlignment, final ILinSymbologyStyle aStyle, final int aPadding, final int aVerticalGap) {
    // Fill the box.
    if (aStyle.isLabelFilled()) {
      aGraphics.setColor(aStyle.getLabelFilledColor());
      aGraphics.fillRect(x, y, aWidth, aTotalHeight);
    }
    // Frame the box.
    if (aStyle.isLabelWithFrame()) {
      aGraphics.setColor(aStyle.getLabelFrameColor() == null ? aStyle.getLabelColor() : aStyle.getLabelFrameColor());
      // AWT drawRect covers width+1 by height+1 pixels. The -1 keeps the frame inside the filled
      // area.
      aGraphics.drawRect(x, y, aWidth - 1, aTotalHeight - 1);
    }
    aGraphics.setColor(aStyle.getLabelColor());
    // Vertical progress
    FontMetrics metrics = aGraphics.getFontMetrics();
    // drawString takes a baseline, so the first line starts at the ascent below the top padding.
    int ly = metrics.getAscent() + aPadding;
    for (String label : aText) {
      if (label != null) {
        // Align the desired string horizontally within the box.
        int lx;
        switch (aAlignment) {
          case LEFT:
            lx = aPadding;
            break;
          case RIGHT:
            // Right-aligned text ends one padding inside the right edge.
            lx = aWidth - aPadding - metrics.stringWidth(label);
            break;
          default:
            // Centering ignores the padding. For example, a box width of 60 and a string width of
            // 40 give lx = 10.
            lx = (aWidth - metrics.stringWidth(label)) / 2;
            break;
        }
        // Draw.
        aGraphics.drawString(label, x + lx, y + ly);

        // Advance to the next line.
        ly += metrics.getHeight() + aVerticalGap;
      }
    }
  }

  protected void placeLabels(final Graphics aGraphics, final String[] aText, int x, int y, Rectangle aRectangleSFCT) {
    LabelUtil.layoutLabels(aGraphics, aText, x, y, aRectangleSFCT);
  }

  protected void padLabelBounds(final Object aContext, final Graphics aGraphics, final String[] aText,
                                final ILcd2DEditablePoint aPosition, final ILcd2DEditableBounds aBounds) {
    // Expand the bounds by the frame padding and the halo thickness.
    final ILinSymbologyStyle style = getStyle();
    int pad = framePadding(style) + haloPadding(style);
    // Position and bounds move together, keeping the same expansion as drawLabelsWithPadding so
    // measured and painted boxes match.
    aPosition.translate2D(-pad, -pad);
    aBounds.translate2D(-pad, -pad);
    aBounds.setWidth(aBounds.getWidth() + (2 * pad));
    aBounds.setHeight(aBounds.getHeight() + (2 * pad));
  }

  private int getVerticalSpacing() {
    return 1;
  }

  private int framePadding(ILinSymbologyStyle aStyle) {
    // Frame padding applies only when the box is filled or framed. An undecorated label gets none.
    return (aStyle.isLabelFilled() || aStyle.isLabelWithFrame()) ? aStyle.getLabelFramePadding() : 0;
  }

  private int haloPadding(ILinSymbologyStyle aStyle) {
    return aStyle.isLabelHaloEnabled() ? aStyle.getLabelHaloThickness() : 0;
  }

  /**
   * Temporarily changes the graphics object for drawing the label.
   * Used internally.
   *
   * @param aGraphics the Graphics instance for drawing the label.
   * @see #restoreGraphics(java.awt.Graphics)
   */
  protected void prepareGraphics(Graphics aGraphics) {
    // Remember the original settings

    savedFont = aGraphics.getFont();
    // The saved state lives in fields, so prepareGraphics and restoreGraphics must be paired and
    // never nested. A nested prepare would overwrite what the outer call saved. The casts require
    // a Graphics2D.
    savedColor = aGraphics.getColor();
    savedStroke = ((Graphics2D) aGraphics).getStroke();
    savedRenderingHints = ((Graphics2D) aGraphics).getRenderingHints();

    // Set the font and stroke

    Font font = getStyle().getLabelFont();
    if (font != null) {
      aGraphics.setFont(font);
    } else {
      // Falls back to the font given through setDefaultFont when the style has no label font.
      aGraphics.setFont(defaultFont);
    }

    ((Graphics2D) aGraphics).setStroke(labelStroke);
  }

  /**
   * Restores the graphics object after drawing the label.
   * Used internally.
   *
   * @param aGraphics the Graphics instance.
   * @see #prepareGraphics(java.awt.Graphics)
   */
  protected void restoreGraphics(Graphics aGraphics) {
    if (savedFont != null) {
      aGraphics.setFont(savedFont);
    } else {
      // With nothing saved, the default font is set rather than leaving the label font in place.
      aGraphics.setFont(defaultFont);
    }
    if (savedColor != null) {
      aGraphics.setColor(savedColor);
    }
    if (savedStroke != null) {
      ((Graphics2D) aGraphics).setStroke(savedStroke);
    }
    if (savedRenderingHints != null) {
      ((Graphics2D) aGraphics).setRenderingHints(savedRenderingHints);
    }
  }

  public void paintLabel(final Graphics aGraphics, final int aMode, final ILcdGXYContext gxyContext) {
    prepareGraphics(aGraphics);
    paintLabelContent(aGraphics, aMode, gxyContext);
    // If paintLabelContent throws, the graphics keeps the label settings.
    restoreGraphics(aGraphics);
  }

  /**
   * Does nothing: this painter has a single label location.
   */
  public void setLocationIndex(int locationIndex) {
  }

  @Override
  public void setObject(Object o) {
    this._object = o;
    // A per-object style, when present, wins over the painter style in getStyle.
    objectStyle = TLinSymbologyPainterUtility.getStyle(o);
  }

  public ILinSymbologyStyle getStyle() {
    if (objectStyle != null) {
      return objectStyle;
    }
    if (painterStyle == null) {
      // The default is computed once, from the object current at the first call, and then kept
      // until setPainterStyle replaces it.
      painterStyle = TLinSymbologyPainterUtility.getDefaultStyle(getObject());
    }
    return painterStyle;
  }

  @Override
  public void setPainterStyle(ILinSymbologyStyle aStyle) {
    this.painterStyle = aStyle;
  }

  protected ILcdIcon getIcon(Object anObject) {
    ILcdObjectIconProvider icon_provider = TLinSymbologyPainterUtility.getSharedIconProvider(anObject);
    return icon_provider.getIcon(anObject);
  }

  /**
   * Modifies (unions) the given results bounds so that they fully contain the new bounds as well.
   * New bounds with a zero or negative width or height are ignored.
   *
   * @param aNewBounds      a new bounds
   * @param aResultInited   if true, then the new bounds are unioned onto the given result bounds, otherwise the new bounds
   *                        becomes the new result boundsSFCT.
   * @param aResultBoundsSFCT a new boundsSFCT that contains both the given bounds. Initially (if aResultInited is false) equal to
   *                        the given boundsSFCT.
   * @return                new aResultInited flag, true iff the current or previous result bounds were valid (non-empty)
   */
  protected boolean unionBounds(final Rectangle aNewBounds, boolean aResultInited, Rectangle aResultBoundsSFCT) {
    // Empty or inverted rectangles never change the result or the flag. For example, (0,0,10,10)
    // unioned with (5,5,10,10) gives (0,0,15,15).
    if (aNewBounds.getWidth() > 0 && aNewBounds.getHeight() > 0) {

      if (!aResultInited) {
        aResultBoundsSFCT.setBounds(aNewBounds);
      } else {
        aResultBoundsSFCT.setBounds(aResultBoundsSFCT.union(aNewBounds));
      }
      return true;
    }
    return aResultInited;
  }

  /**
   * Draws a label along the line formed by aP1 and aP2 in the model, next to aP1.
   *
   * @param aGraphics   the graphics context to draw the label in.
   * @param aP1         1st point of the line in the model.
   * @param aP2         2nd point of the line in the model.
   * @param aText       the label to draw
   * @param aLabelBounds bounds of the label
   * @param aGXYContext    the context - to get the transformations.
   * @throws TLcdOutOfBoundsException if aP1 cannot be transformed to the view.
   */
  protected void drawLabelAlongSegment(Graphics aGraphics,
                                       ILcdPoint aP1,
                                       ILcdPoint aP2,
                                       String[] aText,
                                       Rectangle2D aLabelBounds,
                                       ILcdGXYContext aGXYContext) throws TLcdOutOfBoundsException {
    ILcdModelXYWorldTransformation mwt = aGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation vwt = aGXYContext.getGXYViewXYWorldTransformation();

    // Compute the angle at which the label needs to be drawn in the view space.
    double angle = TLinSymbologyPainterUtility.normalizedForwardAzimuth2D(aP1, aP2, aGXYContext);

    // Position label
    mwt.modelPoint2worldSFCT(aP1, worldPoint);
    vwt.worldPoint2viewAWTPointSFCT(worldPoint, viewPoint);

    //viewPoint now contains the view coordinates of aP1.
    //Create a copy of the Graphics context, translate.
    Graphics2D graphicsCopy = (Graphics2D) aGraphics.create();
    graphicsCopy.translate(viewPoint.x, viewPoint.y);

    //Rotate the graphics to the angle of the line, so we can draw the text along it.
    graphicsCopy.rotate(angle);
    // Beyond ±π/2 the text would read upside down. The extra half turn flips it, and the label
    // then starts 2 pixels past aP1 instead of ending 2 pixels before it.
    if ((angle > HALF_PI) || (angle < -HALF_PI)) {
      //Rotate a second time if we end up upside down.
      graphicsCopy.rotate(Math.PI);
      // A y of minus half the label height centers the label vertically on the line.
      drawMeasuredLabels(graphicsCopy, aText, 2, -((int) aLabelBounds.getHeight() / 2), ELcdHorizontalAlignment.CENTER);
    } else {
      drawMeasuredLabels(graphicsCopy, aText, -((int) aLabelBounds.getWidth()) - 2, -((int) aLabelBounds.getHeight() / 2), ELcdHorizontalAlignment.CENTER);
    }
    graphicsCopy.dispose();
  }
}
