/*
 * Picks a painter for each MIF shape by its shape type and configures it from the shape's own pens
 * before returning it. The constructor builds one pen per drawing variant and gives the stroking
 * pens one shared LineStyle and the filling pens one shared SelectionFillStyle. It then wraps each
 * pen in a multi-shape painter. getGXYPainter writes the shape's line pen and fill pattern into
 * those shared styles, so a returned painter reflects the latest shape passed in. Text shapes go
 * through a LabelStyleHelper that writes into textStyle and haloStyle.
 */
package com.luciad.format.mif.gxy;

import com.luciad.format.mif.MifLayeredShape;
import com.luciad.format.mif.MifShape;
import com.luciad.format.mif.MifStyledPoint;
import com.luciad.format.mif.MifStyledShape;
import com.luciad.format.mif.ModelDescriptor;
import com.luciad.format.mif.PolygonShape;
import com.luciad.view.LabelStyle;
import com.luciad.view.LinePen;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.editor.ArcEditor;
import com.luciad.view.gxy.editor.BoundsEditor;
import com.luciad.view.gxy.editor.IconPainterImpl;
import com.luciad.view.gxy.editor.MultiShapePainterImpl;
import com.luciad.view.gxy.editor.SegmentPainterImpl;
import com.luciad.view.gxy.editor.ShapeEditor;

/**
 * This <code>GXYPainterProvider</code> should be assigned to the GXY layer in which
 * the MIF features are displayed. The method <code>getGXYPainter</code> handles a new shape
 * and returns a <code>GXYPainter</code> which can paint that type of the shape.
 *
 */
public class MifPainterProvider
        implements ILcdGXYPainterProvider {
  /**
   * Maps the mode index to the modes of the fill painter.
   */
  private static final int BRUSH_MODES[] = {0, 1, 2};

  /**
   * Maps the mode index to the modes of the polygon painters.
   */
  private static final int PATTERN_MODES[] = {0, 1, 2};

  /**
   * Maps the mode index to the modes of the area painter.
   */
  private static final int HATCH_MODES[] = {0, 1, 2};

  // shared multi-shape painters for rendering individual shapes

  private IconPainterImpl iconPainter = new IconPainterImpl();
  private MultiShapePainterImpl pointPainter = new MultiShapePainterImpl();
  private MultiShapePainterImpl patternedPointPainter = new MultiShapePainterImpl();

  private MultiShapePainterImpl linePainter = new MultiShapePainterImpl();

  private MultiShapePainterImpl filledPolygonPainter = new MultiShapePainterImpl();
  private MultiShapePainterImpl outlinedPolygonPainter = new MultiShapePainterImpl();
  private MultiShapePainterImpl patternedAreaPainter = new MultiShapePainterImpl();

  private MultiShapePainterImpl symbolPainter = new MultiShapePainterImpl();
  private MultiShapePainterImpl customPainter = new MultiShapePainterImpl();

  // individual graphics object painters

  private ShapeEditor strokePainter = new ShapeEditor();
  /**
   * The mode of fillPainter is not fixed. Case 3 of getGXYPainter resets it per shape from
   * selectModeIndex, replacing the 2 set in the constructor; polygonPen, outlinePen and areaPen
   * likewise get their modes in cases 6, 7 and 8.
   */
  private ShapeEditor fillPainter = new ShapeEditor();

  private ArcEditor linePen = new ArcEditor();

  private BoundsEditor polygonPen = new BoundsEditor();
  private BoundsEditor outlinePen = new BoundsEditor();
  private SegmentPainterImpl areaPen = new SegmentPainterImpl();

  private ShapeEditor symbolPen = new ShapeEditor();

  private MarkerIconFactory symbolIcons;
  /**
   * Shared by every stroking pen. getGXYPainter replaces its line pen on each call, so all pens
   * stroke with the pen of the latest shape.
   */
  private LineStyle lineStyle;
  private SelectionFillStyle fillStyle;
  /**
   * Package-private because LabelStyleHelper writes each text shape's font, text color and
   * background color into these two styles through its owner reference.
   */
  TextFontStyle textStyle;
  TextFillStyle haloStyle;
  private LabelStyleHelper labelPainterHelper;

  /**
   * Creates a new <tt>MifPainterProvider</tt> for the given model descriptor.
   */
  public MifPainterProvider(ModelDescriptor aModelDescriptor, boolean aPaintCache) {
    // Uses a new MarkerIconFactory with its default fallback icon, and fresh line and fill styles
    // with a red selection color.
    this(aModelDescriptor, aPaintCache, new MarkerIconFactory(), new LineStyle(), new SelectionFillStyle(), new TextFontStyle(), new TextFillStyle());
  }

  public MifPainterProvider(ModelDescriptor aModelDescriptor, boolean aPaintCache, MarkerIconFactory aMarkerIconFactory, LineStyle aLineStyle, SelectionFillStyle aFillStyle, TextFontStyle aTextStyle, TextFillStyle aHaloStyle) {
    symbolIcons = aMarkerIconFactory;
    lineStyle = aLineStyle;
    fillStyle = aFillStyle;
    textStyle = aTextStyle;
    haloStyle = aHaloStyle;

    // Every pen gets the aPaintCache flag. Every pen except symbolPen also gets the same lineStyle
    // object, so one setLinePen call reaches all of them.
    strokePainter.setMode(4);
    strokePainter.setPaintCache(aPaintCache);
    strokePainter.setLineStyle(aLineStyle);
    pointPainter.setGxyPainterProvider(strokePainter);

    fillPainter.setMode(2);
    fillPainter.setPaintCache(aPaintCache);
    fillPainter.setLineStyle(aLineStyle);
    fillPainter.setFillStyle(aFillStyle);
    patternedPointPainter.setGxyPainterProvider(fillPainter);

    linePen.setPaintCache(aPaintCache);
    linePen.setLineStyle(aLineStyle);
    linePainter.setGxyPainterProvider(linePen);

    // The helper keeps a reference to this provider and receives the same style objects stored in
    // textStyle and haloStyle. Its edits through the owner therefore reach the TextEditor it
    // configures.
    labelPainterHelper = new LabelStyleHelper(this);
    labelPainterHelper.setStyles(aTextStyle, aHaloStyle);

    polygonPen.setPaintCache(aPaintCache);
    polygonPen.setLineStyle(aLineStyle);
    polygonPen.setFillStyle(aFillStyle);
    filledPolygonPainter.setGxyPainterProvider(polygonPen);

    outlinePen.setPaintCache(aPaintCache);
    outlinePen.setLineStyle(aLineStyle);
    outlinePen.setFillStyle(aFillStyle);
    outlinedPolygonPainter.setGxyPainterProvider(outlinePen);

    areaPen.setPaintCache(aPaintCache);
    areaPen.setLineStyle(aLineStyle);
    areaPen.setFillStyle(aFillStyle);
    patternedAreaPainter.setGxyPainterProvider(areaPen);

    symbolPen.setMode(3);
    symbolPen.setPaintCache(aPaintCache);
    symbolPainter.setGxyPainterProvider(symbolPen);

    // Unlike the other multi-shape painters, which each get a single pen, customPainter is given
    // this provider itself as its painter provider.
    customPainter.setGxyPainterProvider(this);
  }

  /**
   * Returns a <tt>GXYPainter</tt> for the given shape, or <code>null</code> for an
   * unknown shape type.
   *
   * @param aObject a MIF shape.
   */
  @Override
  public ILcdGXYPainter getGXYPainter(Object aObject) {
    MifShape mifShape = (MifShape) aObject;

    // select the painter that matches the shape type
    switch (mifShape.getShapeType()) {
      // Point markers use the icon that MarkerIconFactory caches per style; the icon painter's
      // icon is replaced on every call.
      case 0: {
        MifStyledPoint styledPoint = (MifStyledPoint) mifShape;
        iconPainter.setIcon(symbolIcons.getIcon(styledPoint.getStyle()));
        iconPainter.setObject(mifShape);
        return iconPainter;
      }

      case 1:
      case 2: {
        MifLayeredShape layeredShape = (MifLayeredShape) mifShape;
        lineStyle.setLinePen(layeredShape.getLayer());
        pointPainter.setObject(mifShape);
        return pointPainter;
      }

      // Case 3 and cases 6 to 8 follow the same steps. Each loads the shape's line pen and fill
      // pattern into the shared styles, then sets its pen's mode from selectModeIndex.
      case 3: {
        PolygonShape polygon = (PolygonShape) mifShape;
        LinePen strokeLayer = polygon.getLayer();
        LabelStyle fillLayer = polygon.getFillPattern();
        lineStyle.setLinePen(strokeLayer);
        fillStyle.setFillPattern(fillLayer);
        // BRUSH_MODES, PATTERN_MODES and HATCH_MODES all hold 0, 1, 2, so the index from
        // selectModeIndex is passed through unchanged.
        fillPainter.setMode(BRUSH_MODES[selectModeIndex(strokeLayer, fillLayer)]);
        patternedPointPainter.setObject(mifShape);
        return patternedPointPainter;
      }

      case 4: {
        MifLayeredShape layeredShape = (MifLayeredShape) mifShape;
        lineStyle.setLinePen(layeredShape.getLayer());
        linePainter.setObject(mifShape);
        return linePainter;
      }

      case 5: {
        // Text shapes delegate to the helper, which copies the shape's font and colors into the
        // shared text styles and returns its single painter.
        return labelPainterHelper != null ? labelPainterHelper.createPainter(mifShape) : null;
      }

      case 6: {
        PolygonShape polygon = (PolygonShape) mifShape;
        LinePen strokeLayer = polygon.getLayer();
        LabelStyle fillLayer = polygon.getFillPattern();
        lineStyle.setLinePen(strokeLayer);
        fillStyle.setFillPattern(fillLayer);
        polygonPen.setMode(PATTERN_MODES[selectModeIndex(strokeLayer, fillLayer)]);
        filledPolygonPainter.setObject(mifShape);
        return filledPolygonPainter;
      }

      case 7: {
        PolygonShape polygon = (PolygonShape) mifShape;
        LinePen strokeLayer = polygon.getLayer();
        LabelStyle fillLayer = polygon.getFillPattern();
        lineStyle.setLinePen(strokeLayer);
        fillStyle.setFillPattern(fillLayer);
        outlinePen.setMode(PATTERN_MODES[selectModeIndex(strokeLayer, fillLayer)]);
        outlinedPolygonPainter.setObject(mifShape);
        return outlinedPolygonPainter;
      }

      case 8: {
        PolygonShape polygon = (PolygonShape) mifShape;
        LinePen strokeLayer = polygon.getLayer();
        LabelStyle fillLayer = polygon.getFillPattern();
        lineStyle.setLinePen(strokeLayer);
        fillStyle.setFillPattern(fillLayer);
        areaPen.setMode(HATCH_MODES[selectModeIndex(strokeLayer, fillLayer)]);
        patternedAreaPainter.setObject(mifShape);
        return patternedAreaPainter;
      }

      case 9: {
        MifStyledShape styledShape = (MifStyledShape) mifShape;
        symbolPainter.setObject(mifShape);
        return symbolPainter;
      }

      case 10: {
        customPainter.setObject(mifShape);
        return customPainter;
      }
    }
    return null;
  }

  /**
   * Selects a mode to render a fillable shape with the given layer and fill pen.
   */
  private int selectModeIndex(LinePen aLineStyle, LabelStyle aFillPattern) {
    // Returns 0 when the fill pattern's line width is 1, otherwise 1 when the line pen's style is
    // 1, otherwise 2. For example, fill width 5 with pen style 1 gives 1. The result is always 0,
    // 1 or 2, which indexes the three-entry mode tables.
    return aFillPattern.getLineWidth() == 1 ? 0 :
        aLineStyle.getStyle() == 1 ? 1 : 2;
  }

  /**
   * Returns a new painter provider with default settings.
   */
  @Override
  public Object clone() {
    // The copy starts from defaults: no paint cache and new styles and icon factory, with none of
    // this provider's styles or selection colors carried over.
    return new MifPainterProvider(null, false);
  }
}
