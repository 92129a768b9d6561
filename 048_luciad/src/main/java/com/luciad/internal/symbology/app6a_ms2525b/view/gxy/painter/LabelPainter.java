/*
 * Paints the text labels around a military symbol on an AWT Graphics, laid out by a named template
 * from a JSON resource that is parsed once when the class loads. The constructor turns the
 * template's rows of left, middle and right cells into SymbolLabelPainter supports, one for each
 * distinct font scale. Callers set the object, and optionally a style and a label location, before
 * painting. paintLabel, labelBoundsSFCT and createLabelInfos each have every support fill a fresh
 * LabelCollection with lines, positions and bounds, then draw or measure them with the style's
 * padding, frame, fill and halo. Font, color, stroke and hints are saved into instance fields and
 * restored after each pass, and a user-moved label location becomes a translation offset from the
 * parent label's regular bounds.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.MappingJsonFactory;
import com.luciad.internal.samples.symbology.common.CommonSymbology;
import com.luciad.internal.symbology.app6a_ms2525b.model.ILinModifier;
import com.luciad.internal.symbology.app6a_ms2525b.model.MilitarySymbolConverter;
import com.luciad.internal.symbology.app6a_ms2525b.view.common.MilitarySymbolUtil;
import com.luciad.internal.symbology.app6a_ms2525b.view.common.painter.util.TLinGraphicStyleSupport;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinMilitarySymbolStyle;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.TLinPropertyTree;
import com.luciad.internal.symbology.resource.TLinSymbologyResourcesUtil;
import com.luciad.internal.util.ALinHaloUtil;
import com.luciad.internal.util.TLinHandyLabelPainter;
import com.luciad.internal.view.gxy.painter.TLinGXYPainterUtil;
import com.luciad.internal.view.labeling.TLinMultiLineTextUtil;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.ELcdHorizontalAlignment;
import com.luciad.util.TLcdHaloAlgorithm;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.TLcdLabelIdentifier;
import com.luciad.view.TLcdLabelLocation;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYLabelPainter;
import com.luciad.view.gxy.ILcdGXYLabelPainter2;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LabelPainter implements MilitarySymbolLabelPainter, ILcdGXYLabelPainter2 {

  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(LabelPainter.class.getName());

  /**
   * The leading slash makes the path absolute, so it is resolved from the classpath root through
   * TLinSymbologyResourcesUtil's class loader.
   */
  private static final String TEMPLATE_PATH = "/labelTemplates/labelTemplates.json";
  /**
   * Parsed once and shared by every instance; buildPainterSupports selects the subtree named by
   * each constructor's template.
   */
  private static final TLinPropertyTree TEMPLATE_TREE;

  static {
    // A read failure is logged and rethrown unchecked, so class initialization fails and the first
    // use of LabelPainter raises ExceptionInInitializerError.
    try {
      TEMPLATE_TREE = loadLabelTemplateTree();
    } catch (IOException e) {
      LOGGER.error("", e);
      throw new RuntimeException(e);
    }
  }

  /**
   * The object for which we are painting.
   */
  private Object labelObject = null;
  /**
   * A one-pixel stroke with round caps and joins; saveGraphicsState installs it, so label frames
   * are drawn with it.
   */
  private final Stroke basicStroke;

  /**
   * The default font.
   */
  private final Font defaultFont = new Font("Dialog", Font.PLAIN, 10);

  /**
   * Fallback style, set by setPainterStyle or lazily by getStyle; a non-null objectStyle always
   * takes precedence over it.
   */
  private ILinMilitarySymbolStyle style;

  /**
   * The current object's own style, recomputed by each setObject call and possibly null.
   */
  private ILinMilitarySymbolStyle objectStyle;

  /**
   * These four fields are written by saveGraphicsState and read by restoreGraphicsState, so each
   * save must be followed by its restore before the next save, or the first saved state is lost.
   */
  private Font savedFont;
  private Color savedColor;
  private Stroke savedStroke;
  private RenderingHints savedRenderingHints;
  /**
   * One support per distinct font scale in template order; the array is built in the constructor
   * and never replaced.
   */
  private final SymbolLabelPainter[] painterSupports;
  /**
   * Null means no user placement, in which case computeLabelOffset yields a zero offset.
   */
  private TLcdLabelLocation labelLocation;

  /**
   * aTemplate must name an entry in the template JSON; a null template raises
   * IllegalArgumentException before any lookup.
   */
  public LabelPainter(String aTemplate, CommonSymbology aSymbology) {
    basicStroke = new BasicStroke(1.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
    painterSupports = createPainterSupports(aTemplate, aSymbology);
  }

  /**
   * Returns the internal array itself, so changes to its elements affect later painting and
   * measuring.
   */
  public SymbolLabelPainter[] getPainterSupports() {
    return painterSupports;
  }

  @Override
  public void setPainterStyle(ILinMilitarySymbolStyle aStyle) {
    // Each support receives this as its default style; getStyle still prefers the object's own
    // style when one exists.
    style = aStyle;
    for (SymbolLabelPainter labelPainterSupport : painterSupports) {
      labelPainterSupport.setDefaultStyle(aStyle);
    }
  }

  @Override
  public void setObject(Object object) {
    // Save the object and its own style, and pass the object on to the painter supports
    this.labelObject = object;
    // Reset on every call, so a style found for an earlier object does not carry over to this one.
    this.objectStyle = MilitarySymbolUtil.getMilitarySymbolStyle2(object);
    for (SymbolLabelPainter labelPainterSupport : painterSupports) {
      labelPainterSupport.setObject(object);
    }
  }

  public Object getObject() {
    return labelObject;
  }

  public int getPossibleLocationCount(Graphics aGraphics) {
    return 1; // there is only one location where we can paint our AWT based icon label
  }

  /**
   * Any index other than 0 raises IllegalArgumentException instead of being ignored.
   */
  public void setLabelIndex(int aLabelIndex) {
    // there is only one label index for the icon label, namely 0
    if (aLabelIndex != 0) {
      throw new IllegalArgumentException("Label index can only be 0");
    }
  }

  public int getLabelIndex() {
    // there is only one label index for the icon label, namely 0
    return 0;
  }

  public int getLabelCount(Graphics aGraphics, ILcdGXYContext aGXYContext) {
    // there is only one label
    return 1;
  }

  public int getSubLabelIndex() {
    // there is only one sub label index for the icon label, namely 0
    return 0;
  }

  public void setSubLabelIndex(int aSubLabelIndex) {
    // there is only one sub label index for the icon label, namely 0
    if (aSubLabelIndex != 0) {
      throw new IllegalArgumentException("Sub label index can only be 0");
    }
  }

  public int getSubLabelCount(int aLabelIndex) {
    // there is only one sub label
    return 1;
  }

  public void setLabelLocation(TLcdLabelLocation aLabelLocation) {
    // Stored as given and read by computeLabelOffset on every paint and bounds request.
    labelLocation = aLabelLocation;
  }

  /**
   * This method does nothing, because we currently only support one location.
   *
   * @param locationIndex location index
   */
  public void setLocationIndex(int locationIndex) {
    // This method does nothing, because we currently only support one location.
  }

  public int getLocationIndex() {
    // there is only one possible location for the icon label
    return 0;
  }

  public TLcdLabelLocation getLabelLocation() {
    return labelLocation;
  }

  /**
   * The anchor is the top-left corner of the combined label bounds, which already include the halo
   * and the location offset.
   */
  public void labelAnchorPointSFCT(Graphics aGraphics,
                                   int aMode,
                                   ILcdGXYContext aGXYContext,
                                   Point aPointSFCT)
      throws TLcdNoBoundsException {
    Rectangle labelBounds = new Rectangle();
    labelBoundsSFCT(aGraphics, aMode, aGXYContext, labelBounds);
    aPointSFCT.setLocation(labelBounds.x, labelBounds.y);
  }

  public void paintLabel(Graphics aGraphics,
                         int mode,
                         ILcdGXYContext gxyContext) {
    // Supports paint at their regular positions; translating the graphics first moves the whole
    // group to the user-chosen location.
    Point offset = computeLabelOffset(aGraphics, mode, gxyContext);
    aGraphics.translate(offset.x, offset.y);
    try {
      saveGraphicsState(aGraphics);

      paintLabels(aGraphics, mode, gxyContext);

      restoreGraphicsState(aGraphics);
    } finally {
      // Undoing the translation in finally leaves the caller's graphics origin unchanged even if
      // painting throws.
      aGraphics.translate(-offset.x, -offset.y);
    }
  }

  /**
   * Unions the boxes of all labels of all supports, each grown by the halo thickness on every
   * side. For example, with halo 2, a label at (10,20) sized 40x12 gives (8,18,44,16), a second at
   * (10,34) sized 30x12 gives (8,32,34,16), and the union is (8,18,44,30). With no labels the
   * rectangle ends up 0x0 at its incoming corner.
   */
  public double labelBoundsSFCT(Graphics aGraphics,
                                int aMode,
                                ILcdGXYContext aGXYContext,
                                Rectangle aRectangleSFCT) throws TLcdNoBoundsException {

    saveGraphicsState(aGraphics);
    ILinMilitarySymbolStyle style = getStyle();

    // Only the halo widens these bounds; frame padding is not added here.
    int haloThickness = style.isLabelHaloEnabled() ? style.getLabelHaloThickness() : 0;
    try {
      // Only the size is reset, so until a label initializes the bounds the rectangle keeps the
      // caller's x and y.
      aRectangleSFCT.setSize(0, 0);
      boolean labelBoundsInitialized = false;

      for (SymbolLabelPainter labelPainterSupport : painterSupports) {
        // A null font is passed because only positions and bounds are read here, not a font for
        // later painting.
        LabelCollection labelInfo = new LabelCollection(null);
        // Applying the support's font before it lays out lines makes the measured bounds match
        // that support's font scale.
        labelPainterSupport.applyLabelFont(aGraphics);
        labelPainterSupport.paintLabels(aGXYContext, aGraphics, labelInfo);
        labelPainterSupport.restoreLabelFont(aGraphics);

        // Positions and bounds are parallel lists: entry i of each describes the same label block.
        List<ILcd2DEditablePoint> positions = labelInfo.getPositions();
        List<ILcd2DEditableBounds> boundsList = labelInfo.getBounds();

        for (int i = 0; i < boundsList.size(); i++) {
          ILcdBounds bounds = boundsList.get(i);
          ILcdPoint location = positions.get(i);
          // The first label sets the bounds directly, so the empty starting rectangle's corner is
          // not pulled into the union.
          if (!labelBoundsInitialized) {
            aRectangleSFCT.setBounds(
                (int) location.getX() - haloThickness,
                (int) location.getY() - haloThickness,
                (int) bounds.getWidth() + 2 * haloThickness,
                (int) bounds.getHeight() + 2 * haloThickness);
            labelBoundsInitialized = true;
          } else {
            Rectangle.union(
                aRectangleSFCT,
                new Rectangle(
                    (int) location.getX() - haloThickness,
                    (int) location.getY() - haloThickness,
                    (int) bounds.getWidth() + 2 * haloThickness,
                    (int) bounds.getHeight() + 2 * haloThickness),
                aRectangleSFCT);
          }
        }
      }
    } catch (ClassCastException exc) {
      // The bounds gathered before the exception are still returned after the state is restored.
      LOGGER.error(exc.getMessage(), exc);
    } finally {
      //restore the graphics state
      restoreGraphicsState(aGraphics);
    }

    double rotation = 0; // rotation is always 0.  We don't do rotated labels.

    // The same offset paintLabel applies is added here, so hit tests and anchors follow the moved
    // label.
    Point offset = computeLabelOffset(aGraphics, aMode, aGXYContext);
    aRectangleSFCT.translate(offset.x, offset.y);

    return rotation;
  }

  public void addPropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    // no use for this in our current label painters.
  }

  public void removePropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    // no use for this in our current label painters.
  }

  /**
   * Grows the label bounds by the view sensitivity on each side before testing the context's mouse
   * point. For example, bounds (8,18,44,30) with sensitivity 3 become (5,15,50,36). If the bounds
   * cannot be computed the label counts as not touched.
   */
  public boolean isLabelTouched(Graphics aGraphics,
                                int aMode,
                                ILcdGXYContext aGXYContext) {
    try {
      Rectangle bounds = new Rectangle();
      labelBoundsSFCT(aGraphics, aMode, aGXYContext, bounds);
      int sensitivity = TLinGXYPainterUtil.getSensitivity(aGXYContext, 0);
      bounds.translate(-sensitivity, -sensitivity);
      bounds.setSize(bounds.width + 2 * sensitivity, bounds.height + 2 * sensitivity);
      return bounds.contains(aGXYContext.getX(), aGXYContext.getY());
    } catch (TLcdNoBoundsException aE) {
      return false;
    }
  }

  public boolean supportLabelSnap(Graphics aGraphics,
                                  ILcdGXYContext aGXYContext) {
    // no support for snapping in our current label painters.
    return false;
  }

  public Object labelSnapTarget(Graphics aGraphics,
                                ILcdGXYContext aGXYContext) {
    // no support for snapping in our current label painters.
    return null;
  }

  public Cursor getLabelCursor(Graphics aGraphics,
                               int aMode,
                               ILcdGXYContext aGXYContext) {
    // no support for cursors in our current label painters.
    return null;
  }

  public String getDisplayName() {
    return "Symbology icon label painter";
  }

  /**
   * Resolution order is the object's style, then the stored style, then a default for the current
   * object; that default is cached in the field, so later objects reuse it until setPainterStyle
   * replaces it.
   */
  public ILinMilitarySymbolStyle getStyle() {
    if (objectStyle != null) {
      return objectStyle;
    }
    if (style == null) {
      style = TLinSymbologyPainterUtility.getDefaultStyle(getObject());
    }
    return style;
  }

  private int getVerticalSpacing(Graphics aGraphics) {
    // The spacing is 1 between lines
    return 1;
  }

  private int getLabelPadding(ILinMilitarySymbolStyle aStyle) {
    // Frame padding applies only when the label is filled or framed; otherwise text sits directly
    // at the box edge.
    return (aStyle.isLabelFilled() || aStyle.isLabelWithFrame()) ? aStyle.getLabelFramePadding() : 0;
  }

  private int getHaloThickness(ILinMilitarySymbolStyle aStyle) {
    return aStyle.isLabelHaloEnabled() ? aStyle.getLabelHaloThickness() : 0;
  }

  /**
   * Requires a Graphics2D; any other Graphics raises ClassCastException at the casts below.
   */
  private void saveGraphicsState(Graphics aGraphics) {
    savedFont = aGraphics.getFont();
    savedColor = aGraphics.getColor();
    savedStroke = ((Graphics2D) aGraphics).getStroke();
    savedRenderingHints = ((Graphics2D) aGraphics).getRenderingHints();

    // Installs the effective style's label font and the basic stroke; the color is left for the
    // painting code to set.
    Font font = TLinGraphicStyleSupport.getLabelFont(getStyle());
    aGraphics.setFont(font);
    ((Graphics2D) aGraphics).setStroke(basicStroke);
  }

  /**
   * A missing saved font falls back to defaultFont, while any other missing value leaves the
   * graphics as it is.
   */
  private void restoreGraphicsState(Graphics aGraphics) {
    if (savedFont != null) {
      aGraphics.setFont(savedFont);
    } else {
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

  /**
   * For each support, lays out its lines into a fresh collection with the support's font applied,
   * then draws every block expanded by frame padding and halo.
   */
  private void paintLabels(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    try {
      for (SymbolLabelPainter labelPainterSupport : painterSupports) {
        LabelCollection labelInfo = new LabelCollection(null);
        labelPainterSupport.applyLabelFont(aGraphics);
        labelPainterSupport.paintLabels(aGXYContext, aGraphics, labelInfo);

        List<String[]> labels = labelInfo.getLabels();
        List<ILcd2DEditablePoint> positions = labelInfo.getPositions();
        List<ILcd2DEditableBounds> boundsList = labelInfo.getBounds();

        // The label, position and bounds lists are indexed in parallel.
        for (int i = 0; i < labels.size(); i++) {
          String[] labelArray = labels.get(i);
          ILcdPoint position = positions.get(i);
          ILcdBounds bounds = boundsList.get(i);

          // Every block is drawn left-aligned inside its box.
          paintLabelWithPadding(
              aGraphics,
              labelArray,
              (int) position.getX(),
              (int) position.getY(),
              (int) bounds.getWidth(),
              (int) bounds.getHeight(),
              ELcdHorizontalAlignment.LEFT
          );
        }

        labelPainterSupport.restoreLabelFont(aGraphics);
      }
    } catch (ClassCastException exc) {
      LOGGER.error(exc.getMessage(), exc);
    }
  }

  /**
   * Returns one collection per support, carrying that support's label font and with every position
   * and bounds already expanded by padding and halo, so callers can place the blocks and later
   * draw them with paintLabelLines.
   */
  public List<LabelCollection> createLabelInfos(Object aContext, Graphics aGraphics) {
    saveGraphicsState(aGraphics);
    try {
      SymbolLabelPainter[] painterSupportArray = getPainterSupports();
      ArrayList<LabelCollection> labelInfos = new ArrayList<>();
      for (SymbolLabelPainter painterSupport : painterSupportArray) {
        // The font comes from the support's own style and is kept in the collection for later
        // painting.
        Font font = TLinGraphicStyleSupport.getLabelFont(painterSupport.getStyle());
        LabelCollection labelInfo = new LabelCollection(font);
        painterSupport.applyLabelFont(aGraphics);
        try {
          painterSupport.paintLabels(aContext, aGraphics, labelInfo);
          for (int i = 0; i < labelInfo.size(); i++) {
            // Positions and bounds are changed in place inside the collection before it is added
            // to the result.
            padLabelBounds(
                aContext,
                aGraphics,
                labelInfo.getLabels().get(i),
                labelInfo.getPositions().get(i),
                labelInfo.getBounds().get(i)
            );
          }
          labelInfos.add(labelInfo);
        } finally {
          // Restoring the support font in finally keeps the next support starting from the state
          // set by saveGraphicsState even if layout throws.
          painterSupport.restoreLabelFont(aGraphics);
        }
      }
      return labelInfos;
    } finally {
      restoreGraphicsState(aGraphics);
    }
  }

  /**
   * Draws one block exactly at the given position and size with no extra padding; values taken
   * from createLabelInfos already include padding and halo.
   */
  public void paintLabelLines(Graphics aGraphics,
                              String[] aLabels,
                              ILcdPoint aPosition,
                              ILcdBounds aBounds,
                              Font aSpecificFont) {
    saveGraphicsState(aGraphics);
    // With a null font the style's label font set by saveGraphicsState is used.
    if (aSpecificFont != null) {
      aGraphics.setFont(aSpecificFont);
    }

    paintLabelAligned(
        aGraphics,
        aLabels,
        (int) aPosition.getX(),
        (int) aPosition.getY(),
        (int) aBounds.getWidth(),
        (int) aBounds.getHeight(),
        ELcdHorizontalAlignment.LEFT
    );
    restoreGraphicsState(aGraphics);
  }

  /**
   * Grows the box by frame padding plus halo on each side before drawing. For example, with
   * padding 3 and halo 2, a block at (10,20) sized 40x12 becomes (5,15) sized 50x22.
   */
  private void paintLabelWithPadding(Graphics aGraphics,
                                     String[] aLabels,
                                     int x, int y, int aWidthWithoutPadding, int aTotalHeightWithoutPadding,
                                     ELcdHorizontalAlignment aAlignment) {

    ILinMilitarySymbolStyle style = getStyle();
    int padding = getLabelPadding(style) + getHaloThickness(style);
    x -= padding;
    y -= padding;

    aWidthWithoutPadding += 2 * padding;
    aTotalHeightWithoutPadding += 2 * padding;

    paintLabelAligned(aGraphics, aLabels, x, y, aWidthWithoutPadding, aTotalHeightWithoutPadding, aAlignment);
  }

  private void paintLabelAligned(Graphics aGraphics,
                                 String[] aLabels,
                                 int x, int y,
                                 int aWidth, int aTotalHeight,
                                 ELcdHorizontalAlignment aAlignment) {
    ILinMilitarySymbolStyle style = getStyle();
    // Only the frame padding is passed on as the text inset; the halo margin is removed again by
    // paintHaloLabel.
    int padding = getLabelPadding(style);
    int verticalSpacing = getVerticalSpacing(aGraphics);

    // A halo that is enabled but has thickness 0 takes the plain path.
    if (style.isLabelHaloEnabled() && (style.getLabelHaloThickness() > 0)) {
      paintHaloLabel(aGraphics, aLabels, x, y, aWidth, aTotalHeight, aAlignment, style, padding, verticalSpacing);
    } else {
      paintPlainLabel(aGraphics, aLabels, x, y, aWidth, aTotalHeight, aAlignment, style, padding, verticalSpacing);
    }
  }

  /**
   * The box given here includes the halo margin; the helper reports and paints the inner box
   * shrunk by the halo thickness on each side, then surrounds what it painted with the halo. For
   * example, box (5,15,50,22) with halo 2 gives an inner box (7,17,46,18).
   */
  private void paintHaloLabel(Graphics aGraphics, final String[] aLabels, final int aX, final int aY, final int aWidth,
                              final int aTotalHeight, final ELcdHorizontalAlignment aCentered, final ILinMilitarySymbolStyle aStyle,
                              final int aPadding, final int aVerticalSpacing) {
    ALinHaloUtil haloUtil = new ALinHaloUtil() {
      @Override
      protected double boundsSFCT(Object aObject, Graphics aGraphics, Rectangle aRectangle) {
        int halo = aStyle.getLabelHaloThickness();
        aRectangle.setLocation(aX + halo, aY + halo);
        aRectangle.setSize(aWidth - 2 * halo, aTotalHeight - 2 * halo);
        return 0;
      }

      @Override
      protected boolean paint(Object aObject, Graphics aHaloGraphics) {
        int halo = aStyle.getLabelHaloThickness();
        // The halo graphics is a separate Graphics, so the current label font is copied onto it
        // before the plain label is drawn.
        aHaloGraphics.setFont(aGraphics.getFont());
        paintPlainLabel(
            aHaloGraphics,
            aLabels,
            aX + halo,
            aY + halo,
            aWidth - 2 * halo,
            aTotalHeight - 2 * halo,
            aCentered,
            aStyle,
            aPadding,
            aVerticalSpacing
        );
        return true;
      }
    };
    // The halo is computed by convolution with the style's halo color and thickness, without image
    // caching; paintWithHalo is given a null object because the anonymous overrides ignore it.
    haloUtil.setHaloAlgorithm(TLcdHaloAlgorithm.CONVOLUTION);
    haloUtil.setHaloColor(aStyle.getLabelHaloColor());
    haloUtil.setHaloThickness(aStyle.getLabelHaloThickness());
    haloUtil.setUseImageCache(false);
    haloUtil.paintWithHalo(null, aGraphics);
  }

  private void paintPlainLabel(Graphics aGraphics,
                               String[] aLabels,
                               int x, int y,
                               int aWidth, int aTotalHeight,
                               ELcdHorizontalAlignment aAlignment,
                               ILinMilitarySymbolStyle aStyle,
                               int aPadding, int aVerticalSpacing) {

    // You can alter here the color with which to draw the frame and set additional rendering hints if desired.
    if (aStyle.isLabelFilled()) {
      // The fill covers the whole box, padding included, and is drawn first so the frame and text
      // lie on top.
      aGraphics.setColor(aStyle.getLabelFilledColor());
      aGraphics.fillRect(x, y, aWidth, aTotalHeight);
    }

    if (aStyle.isLabelWithFrame()) {
      // Without a frame color the frame uses the label text color; width and height minus 1 keep
      // the outline inside the box.
      aGraphics.setColor(aStyle.getLabelFrameColor() == null ? aStyle.getLabelColor() : aStyle.getLabelFrameColor());
      aGraphics.drawRect(x, y, aWidth - 1, aTotalHeight - 1);
    }

    aGraphics.setColor(aStyle.getLabelColor());
    // Keeps the current font's family and style but takes its size from the style's label font, so
    // a specific font set in paintLabelLines keeps its face but not its size.
    aGraphics.setFont(aGraphics.getFont().deriveFont(TLinGraphicStyleSupport.getLabelFont(aStyle).getSize2D()));

    // The text starts at the box corner; the padding and line spacing are passed on to the
    // multi-line text helper.
    TLinMultiLineTextUtil.drawText(aGraphics, x, y, Arrays.asList(aLabels), null, null, aAlignment, aPadding, aPadding, aVerticalSpacing, aWidth, false);
  }

  /**
   * Expands one label in place by frame padding plus halo: with padding 5, position (10,20) moves
   * to (5,15) and a 40x12 bounds grows to 50x22 with its origin shifted by the same amount.
   */
  private void padLabelBounds(Object aContext,
                              Graphics aGraphics,
                              String[] aLabels,
                              ILcd2DEditablePoint aPosition,
                              ILcd2DEditableBounds aBounds) {
    ILinMilitarySymbolStyle style = getStyle();
    int padding = getLabelPadding(style) + getHaloThickness(style);

    aPosition.translate2D(-padding, -padding);
    aBounds.translate2D(-padding, -padding);

    aBounds.setWidth(aBounds.getWidth() + 2 * padding);
    aBounds.setHeight(aBounds.getHeight() + 2 * padding);
  }

  private Point computeLabelOffset(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    // label was set to a location irrelevant of our painter
    // (from a previous LabelPainter in a set of combined labels)
    // The location of this label is the location of the bounds of the group modulo offset:
    // (offset) + (painter-determined-location of the entire group) + (label-specific-offset) = (user-specified-absolute-position)
    // so:
    // label-specific-offset  = (user-specified-absolute-position) - (offset) - (painter-determined-location of the entire group)

    if (getLabelLocation() == null) {
      return new Point();
    } else {
      // Without a parent label or parent rectangle there is nothing to measure against, so the
      // offset is zero.
      if (getLabelLocation().getParentLabel() == null || getLabelLocation().getParentBoundsRectangle() == null) {
        return new Point();
      }

      TLcdLabelIdentifier parentLabel = getLabelLocation().getParentLabel();
      try {

        // Measures where the parent label would sit at its regular location 0, using the layer's
        // label painter for the current object.
        ILcdGXYLabelPainter gxyLabelPainter = aGXYContext.getGXYLayer().getGXYLabelPainter(getObject());
        TLinHandyLabelPainter handyLabelPainter = new TLinHandyLabelPainter(gxyLabelPainter);
        handyLabelPainter.setLabelIndex(parentLabel.getLabelIndex());
        handyLabelPainter.setSubLabelIndex(parentLabel.getSubLabelIndex());
        handyLabelPainter.setLocationIndex(0);

        Rectangle parentBoundsRegularLocation = new Rectangle();
        handyLabelPainter.labelBoundsSFCT(aGraphics, aMode, aGXYContext, parentBoundsRegularLocation);

        // A copy is translated so the rectangle stored in the label location stays unchanged.
        Rectangle parentBoundsActualLocation = new Rectangle(getLabelLocation().getParentBoundsRectangle());

        // Edit mode flag 0x10 marks an anchor offset edit
        if ((getLabelLocation().getLabelEditMode() & 0x10) == 0) {
          // Offsets are measured relative to the focus point since the user can move the focus
          ILcdPoint focusPoint = TLinSymbologyPainterUtility.getFocusPoint(getObject());
          // The focus point is converted to view coordinates and added, turning the stored
          // focus-relative rectangle into view coordinates.
          Point point = LabelGeometryUtil.toAwtPoint(aGXYContext, focusPoint, new TLcdXYZPoint(), new Point(), new TLcdXYZPoint());
          parentBoundsActualLocation.translate(point.x, point.y);
        }

        // For example, regular parent bounds at (100,50), a stored rectangle at (20,-30) and a
        // focus point at view (90,90) give actual (110,60) and an offset of (10,10).
        int offsetX = parentBoundsActualLocation.x - parentBoundsRegularLocation.x;
        int offsetY = parentBoundsActualLocation.y - parentBoundsRegularLocation.y;

        return new Point(offsetX, offsetY);

      } catch (TLcdOutOfBoundsException | TLcdNoBoundsException e1) {
        // If either the parent bounds or the focus point cannot be computed, the label stays at
        // its regular position.
        return new Point();
      }
    }
  }

  @Override
  public Object clone() {
    try {
      return super.clone();
    } catch (CloneNotSupportedException ex) {
      throw new InternalError("Could not clone " + this);
    }
  }

  /**
   * Reads the whole JSON resource into a tree with Jackson; try-with-resources closes the stream
   * even when parsing fails.
   */
  private static TLinPropertyTree loadLabelTemplateTree() throws IOException {
    URL propertiesURL = TLinSymbologyResourcesUtil.class.getResource(TEMPLATE_PATH);

    try (InputStream io = propertiesURL.openStream()) {
      JsonFactory factory = new MappingJsonFactory();
      JsonParser parser = factory.createParser(io);
      return new TLinPropertyTree(parser.readValueAsTree());
    }
  }

  private static SymbolLabelPainter[] createPainterSupports(String aTemplate, CommonSymbology aSymbology) {
    if (aTemplate == null) {
      throw new IllegalArgumentException("Template should not be null");
    }
    return buildPainterSupports(aTemplate, aSymbology);
  }

  /**
   * Reads template-wide settings, where rowCount is required, scaleX and scaleY default to 1 and
   * offsetY to 0, and gives them to every support. Labels are grouped by font scale in first-seen
   * order: scales 1, 0.8, 1 give two supports, the first holding the first and third labels, the
   * second holding the second.
   */
  private static SymbolLabelPainter[] buildPainterSupports(String aTemplate, CommonSymbology aSymbology) {
    TLinPropertyTree templateTree = TEMPLATE_TREE.getTree(aTemplate);

    int rowCount = templateTree.getInt("rowCount");
    double scaleIconX = templateTree.getDouble("scaleX", 1);
    double scaleIconY = templateTree.getDouble("scaleY", 1);
    double offsetIconY = templateTree.getDouble("offsetY", 0);

    List<FontScaledLabel> labels = collectLabels(templateTree, aSymbology);
    // Group the labels by font scale, keeping the template order
    Map<Float, List<LabelTemplate>> splitLabels = new LinkedHashMap<>();
    for (FontScaledLabel label : labels) {
      float fontScale = label.fontScale;
      // Labels with equal float scales share one list, keeping their template order within it.
      List<LabelTemplate> labelsForFontScale = splitLabels.computeIfAbsent(fontScale, key -> new ArrayList<>());
      labelsForFontScale.add(label.label);
    }
    List<SymbolLabelPainter> supportList = new ArrayList<>();
    for (Map.Entry<Float, List<LabelTemplate>> entry : splitLabels.entrySet()) {
      float fontScale = entry.getKey();
      List<LabelTemplate> labelsList = entry.getValue();
      LabelTemplate[] labelsArray = labelsList.toArray(new LabelTemplate[labelsList.size()]);
      SymbolLabelPainter support = new SymbolLabelPainter(rowCount, scaleIconX, scaleIconY, offsetIconY, labelsArray, fontScale);
      supportList.add(support);
    }
    return supportList.toArray(new SymbolLabelPainter[supportList.size()]);
  }

  /**
   * Walks rows in template order and, within each row, the left, middle and right cells, skipping
   * any cell that produced no label.
   */
  private static List<FontScaledLabel> collectLabels(TLinPropertyTree aRowsTree, CommonSymbology aSymbology) {
    List<FontScaledLabel> labels = new ArrayList<>();
    for (TLinPropertyTree rowTree : aRowsTree.getTrees("rows")) {
      int rowIndex = rowTree.getInt("index");

      TLinPropertyTree leftTree = rowTree.getTree("left");
      FontScaledLabel leftLabel = createLabel(leftTree, LabelAlignment.LEFT, rowIndex, aSymbology);
      if (leftLabel != null) {
        labels.add(leftLabel);
      }

      TLinPropertyTree middleTree = rowTree.getTree("middle");
      FontScaledLabel middleLabel = createLabel(middleTree, LabelAlignment.MIDDLE, rowIndex, aSymbology);
      if (middleLabel != null) {
        labels.add(middleLabel);
      }

      TLinPropertyTree rightTree = rowTree.getTree("right");
      FontScaledLabel rightLabel = createLabel(rightTree, LabelAlignment.RIGHT, rowIndex, aSymbology);
      if (rightLabel != null) {
        labels.add(rightLabel);
      }
    }
    return labels;
  }

  /**
   * A cell with no content yields null; otherwise fontScale defaults to 1 and the separator
   * between modifiers to "/".
   */
  private static FontScaledLabel createLabel(TLinPropertyTree aLabelTree, LabelAlignment aColumn, int aRowIndex, CommonSymbology aSymbology) {
    List<TLinPropertyTree> contentTree = aLabelTree.getTrees("content");
    if (contentTree.isEmpty()) {
      return null;
    }
    float fontScale = aLabelTree.getFloat("fontScale", 1f);
    String modifierSeparator = aLabelTree.getString("separator", "/");
    LabelPosition labelPosition = createLabelPosition(aLabelTree, aColumn, aRowIndex);
    LabelModifier[] modifiers = createModifiers(contentTree, aSymbology);
    LabelTemplate label = new LabelTemplate(modifiers, modifierSeparator, labelPosition);
    return new FontScaledLabel(label, fontScale);
  }

  private static LabelPosition createLabelPosition(TLinPropertyTree aLabelTree, LabelAlignment aColumn, int aRowIndex) {
    ELcdHorizontalAlignment alignment = parseAlignment(aLabelTree.getString("alignment", null));
    // An explicit alignment overrides the column's own alignment; without one the position takes
    // the column default.
    return (alignment == null) ? new LabelPosition(aColumn, aRowIndex) : new LabelPosition(aColumn, alignment, aRowIndex);
  }

  /**
   * Matching is case-insensitive and "middle" maps to CENTER; any other text returns null and is
   * treated as no alignment.
   */
  private static ELcdHorizontalAlignment parseAlignment(String aAlignment) {
    if (aAlignment == null) {
      return null;
    } else if (aAlignment.equalsIgnoreCase("left")) {
      return ELcdHorizontalAlignment.LEFT;
    } else if (aAlignment.equalsIgnoreCase("middle")) {
      return ELcdHorizontalAlignment.CENTER;
    } else if (aAlignment.equalsIgnoreCase("right")) {
      return ELcdHorizontalAlignment.RIGHT;
    } else {
      return null;
    }
  }

  /**
   * Entries whose modifier is unknown are dropped with order kept, so a cell can end up with no
   * modifiers.
   */
  private static LabelModifier[] createModifiers(List<TLinPropertyTree> aContentTree, CommonSymbology aSymbology) {
    List<LabelModifier> modifiers = new ArrayList<>();
    for (TLinPropertyTree modifierTree : aContentTree) {
      LabelModifier modifier = createModifier(modifierTree, aSymbology);
      if (modifier != null) {
        modifiers.add(modifier);
      }
    }
    return modifiers.toArray(new LabelModifier[modifiers.size()]);
  }

  /**
   * Values of a content entry's "type" key, which decides how createModifier reads that entry.
   */
  private enum ModifierType {
    MODIFIER,
    MODIFIER_NO_DEFAULT_VALUE,
    SPLIT_MODIFIER,
    FIXED,
    CLONE_MODIFIER
  }

  /**
   * All modifier types except FIXED read a "modifier" key and return null when the symbology does
   * not know it; CLONE and SPLIT also read "index", SPLIT also reads "allAfterIndex", and FIXED
   * reads only "string".
   */
  private static LabelModifier createModifier(TLinPropertyTree aModifierTree, CommonSymbology aSymbology) {
    ModifierType type = (ModifierType) aModifierTree.getEnum(ModifierType.class, "type");
    switch (type) {
    case MODIFIER:
    case MODIFIER_NO_DEFAULT_VALUE:
    case SPLIT_MODIFIER:
    case CLONE_MODIFIER:
      String modifierKey = aModifierTree.getString("modifier");
      // The key is resolved against the modifiers of the given symbology's standard, and the label
      // stores the resolved modifier's name rather than the key.
      ILinModifier modifier = MilitarySymbolConverter.fromStandard(aSymbology).getModifiers().findModifier(modifierKey);
      if (modifier == null) {
        return null;
      }
      String modifierName = modifier.getName();
      if (type == ModifierType.MODIFIER) {
        return LabelModifier.ofModifier(modifierName);
      } else if (type == ModifierType.CLONE_MODIFIER) {
        int index = aModifierTree.getInt("index");
        return LabelModifier.ofClone(modifierName, index);
      } else if (type == ModifierType.SPLIT_MODIFIER) {
        int index = aModifierTree.getInt("index");
        boolean allAfterIndex = aModifierTree.getBoolean("allAfterIndex");
        return LabelModifier.ofSplitFrom(modifierName, index, allAfterIndex);
      } else {
        return LabelModifier.ofModifierNoDefault(modifierName);
      }
    case FIXED:
      String fixedString = aModifierTree.getString("string");
      return LabelModifier.ofFixed(fixedString);
    default:
      throw new IllegalArgumentException("Unknown modifier type: " + type);
    }
  }

  /**
   * Pairs a label template with its font scale until buildPainterSupports groups the templates by
   * scale.
   */
  private static class FontScaledLabel {

    private final LabelTemplate label;
    private final float fontScale;

    public FontScaledLabel(LabelTemplate aLabel, float aFontScale) {
      this.label = aLabel;
      this.fontScale = aFontScale;
    }
  }
}
