package com.luciad.format.mif.gxy;

import com.luciad.format.mif.ILcdMIFShape;
import com.luciad.format.mif.TLcdMIFModelDescriptor;
import com.luciad.format.mif.TLcdMIFMultipoint;
import com.luciad.format.mif.TLcdMIFPLine;
import com.luciad.format.mif.TLcdMIFPoint;
import com.luciad.format.mif.TLcdMIFRegion;
import com.luciad.format.mif.TLcdMIFText;
import com.luciad.view.TLcdFillStyle;
import com.luciad.view.TLcdLineStyle;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.ILcdGXYPainterStyle;
import com.luciad.view.gxy.painter.TLcdGXYArcPainter;
import com.luciad.view.gxy.painter.TLcdGXYBoundsPainter;
import com.luciad.view.gxy.painter.TLcdGXYEllipsePainter;
import com.luciad.view.gxy.painter.TLcdGXYIconPainter;
import com.luciad.view.gxy.painter.TLcdGXYPointListPainter;
import com.luciad.view.gxy.painter.TLcdGXYShapeListPainter;
import com.luciad.view.gxy.painter.TLcdGXYTextPainter;

/**
 * This <code>ILcdGXYPainterProvider</code> provides the <code>ILcdGXYPainter</code> objects
 * required to paint MIF shapes on a GXY view.
 *
 * <p><code>getGXYPainter</code> always returns the same painter instances. Each time another
 * MIF object is passed to <code>getGXYPainter</code>, the internal painter object is reused and
 * configured with the styles of that object.
 *
 * <p>You can choose whether or not the painters use a paint cache.
 */
public class TLcdMIFGXYPainterProvider implements ILcdGXYPainterProvider {

  /**
   * The three mode tables map the index from modeIndex to a painter mode. Each holds 0, 1, 2 at
   * the same positions, so the mode equals the index. Changing an entry changes the mode for every
   * shape that maps to that index.
   */
  private static final int[] polylineModes;
  private static final int[] rectangleModes;
  private static final int[] ellipseModes;
  //Needed painter objects
  private TLcdGXYIconPainter iconPainter;
  private TLcdGXYShapeListPainter linePainter;
  private TLcdGXYShapeListPainter regionPainter;
  private TLcdGXYShapeListPainter arcListPainter;
  private TLcdGXYShapeListPainter boundsShapePainter;
  private TLcdGXYShapeListPainter frameShapePainter;
  private TLcdGXYShapeListPainter ellipseShapePainter;
  private TLcdGXYShapeListPainter multipointPainter;
  private TLcdGXYShapeListPainter providerPainter;
  private TLcdGXYPointListPainter linePointPainter;
  private TLcdGXYPointListPainter regionPointPainter;
  private TLcdGXYArcPainter arcPainter;
  private TLcdGXYBoundsPainter rectBoundsPainter;
  private TLcdGXYBoundsPainter frameBoundsPainter;
  private TLcdGXYEllipsePainter ellipsePainter;
  private TLcdGXYPointListPainter multipointListPainter;
  private TextPainting textPainting;
  //Default painter style objects that will be passed to the painter objects
  private TLcdMIFSymbolIconProvider symbolIconProvider;
  private TLcdMIFPenGXYPainterStyle penStyle;
  private TLcdMIFBrushGXYPainterStyle brushStyle;
  private TLcdMIFTextGXYFontStyle textFontStyle;
  private TLcdMIFTextGXYFillStyle textFillStyle;

  static {
    //Line cases
    polylineModes = new int[3];
    polylineModes[0] = 0;
    polylineModes[1] = 1;
    polylineModes[2] = 2;
    //Rectangle cases
    rectangleModes = new int[3];
    rectangleModes[0] = 0;
    rectangleModes[1] = 1;
    rectangleModes[2] = 2;
    //Ellipse cases
    ellipseModes = new int[3];
    ellipseModes[0] = 0;
    ellipseModes[1] = 1;
    ellipseModes[2] = 2;
  }

  /**
   * Creates a painter provider to use for a MIF layer.
   *
   * @param model    the model descriptor of the layer
   * @param doCaching <code>true</code> if the painters must use a paint cache, <code>false</code> otherwise
   */
  public TLcdMIFGXYPainterProvider(TLcdMIFModelDescriptor model, boolean doCaching) {
    this(
        model,
        doCaching,
        new TLcdMIFSymbolIconProvider(),
        new TLcdMIFPenGXYPainterStyle(),
        new TLcdMIFBrushGXYPainterStyle(),
        new TLcdMIFTextGXYFontStyle(),
        new TLcdMIFTextGXYFillStyle()
    );
  }

  /**
   * Creates a painter provider to use for a MIF layer.
   *
   * @param model        the model descriptor of the layer
   * @param doCaching     <code>true</code> if the painters must use a paint cache, <code>false</code> otherwise
   * @param iconProvider the icon provider used for MIF symbols
   * @param penStyle     the default pen GXY painter style
   * @param brushStyle   the default brush GXY painter style
   * @param fontStyle    the default font GXY painter style
   * @param fillStyle    the default text fill GXY painter style
   */
  public TLcdMIFGXYPainterProvider(TLcdMIFModelDescriptor model,
                                   boolean doCaching,
                                   TLcdMIFSymbolIconProvider iconProvider,
                                   TLcdMIFPenGXYPainterStyle penStyle,
                                   TLcdMIFBrushGXYPainterStyle brushStyle,
                                   TLcdMIFTextGXYFontStyle fontStyle,
                                   TLcdMIFTextGXYFillStyle fillStyle) {
    // Create GXY icon painters.
    iconPainter = new TLcdGXYIconPainter();
    // Create GXY line painter.
    linePainter = new TLcdGXYShapeListPainter();
    // Create GXY region painter.
    regionPainter = new TLcdGXYShapeListPainter();
    // Create GXY arclist painter.
    arcListPainter = new TLcdGXYShapeListPainter();
    // Create GXY bounds painters.
    boundsShapePainter = new TLcdGXYShapeListPainter();
    // Rectangle (MIF type 6) and frame (type 7) shapes get separate list painters and bounds
    // painters, so setting the mode for one kind never changes the other.
    frameShapePainter = new TLcdGXYShapeListPainter();
    ellipseShapePainter = new TLcdGXYShapeListPainter();
    // Create GXY multipoint painter.
    multipointPainter = new TLcdGXYShapeListPainter();
    // Create GXY provider painter.
    providerPainter = new TLcdGXYShapeListPainter();

    // Create a GXY line point list painter.
    linePointPainter = new TLcdGXYPointListPainter();
    linePointPainter.setMode(TLcdGXYPointListPainter.POLYLINE);
    linePointPainter.setPaintCache(doCaching);
    // Every painter below that takes a line style gets this same penStyle instance, and the
    // region, bounds and ellipse painters share one brushStyle instance. getGXYPainter writes the
    // current shape's styles into these shared objects instead of into each painter.
    linePointPainter.setLineStyle(penStyle);
    // Create a parent of the painter for shape lists.
    linePainter.setShapeGXYPainterProvider(linePointPainter);

    // Create a GXY region point list painter.
    regionPointPainter = new TLcdGXYPointListPainter();
    regionPointPainter.setMode(TLcdGXYPointListPainter.OUTLINED_FILLED);
    regionPointPainter.setPaintCache(doCaching);
    regionPointPainter.setLineStyle(penStyle);
    regionPointPainter.setFillStyle(brushStyle);
    // Create a parent of the painter for shape lists.
    regionPainter.setShapeGXYPainterProvider(regionPointPainter);

    // Create a GXY arc painter.
    arcPainter = new TLcdGXYArcPainter();
    arcPainter.setPaintCache(doCaching);
    arcPainter.setLineStyle(penStyle);
    // Create a parent of the painter for shape lists.
    arcListPainter.setShapeGXYPainterProvider(arcPainter);

    // Create a GXY text painter.
    textPainting = new TextPainting();
    textPainting.initStyles(fontStyle, fillStyle);

    // Create a GXY bounds painter.
    rectBoundsPainter = new TLcdGXYBoundsPainter();
    rectBoundsPainter.setPaintCache(doCaching);
    rectBoundsPainter.setLineStyle(penStyle);
    rectBoundsPainter.setFillStyle(brushStyle);
    // Create a parent of the painter for shape lists.
    boundsShapePainter.setShapeGXYPainterProvider(rectBoundsPainter);

    // Create a GXY rectangle painter.
    frameBoundsPainter = new TLcdGXYBoundsPainter();
    frameBoundsPainter.setPaintCache(doCaching);
    frameBoundsPainter.setLineStyle(penStyle);
    frameBoundsPainter.setFillStyle(brushStyle);
    // Create a parent of the painter for shape lists.
    frameShapePainter.setShapeGXYPainterProvider(frameBoundsPainter);

    // Create a GXY ellipse painter.
    ellipsePainter = new TLcdGXYEllipsePainter();
    ellipsePainter.setPaintCache(doCaching);
    ellipsePainter.setLineStyle(penStyle);
    ellipsePainter.setFillStyle(brushStyle);
    // Create a parent of the painter for shape lists.
    ellipseShapePainter.setShapeGXYPainterProvider(ellipsePainter);

    // Create a GXY multipoint painter.
    multipointListPainter = new TLcdGXYPointListPainter();
    // The multipoint painter is given no line or fill style.
    multipointListPainter.setMode(TLcdGXYPointListPainter.POINT);
    multipointListPainter.setPaintCache(doCaching);
    // Create a parent of the painter for shape lists.
    multipointPainter.setShapeGXYPainterProvider(multipointListPainter);

    //Set a reference to ourselves so the provider painter delegates its painting behavior back to us.(setup the delegation pattern)
    providerPainter.setShapeGXYPainterProvider(this);

    // These are the same instances handed to the painters above, so the setters called in
    // getGXYPainter reach those painters.
    this.symbolIconProvider = iconProvider;
    this.penStyle = penStyle;
    this.brushStyle = brushStyle;
    this.textFontStyle = fontStyle;
    this.textFillStyle = fillStyle;
  }

  /**
   * Returns one of a fixed set of shared painters, configured for aShape. Each call overwrites the
   * styles, modes and painter object, so a returned painter must be used before the next call.
   * Interleaving two shapes paints both with the later one's styles.
   */
  @Override
  public ILcdGXYPainter getGXYPainter(Object aShape) {

    // Throws ClassCastException if aShape is not an ILcdMIFShape, or if its class does not match
    // its MIF type in the cases below.
    ILcdMIFShape shape = (ILcdMIFShape) aShape;
    ILcdGXYPainter result = null;
    // MIF types outside 0 to 10 match no case and give null.
    switch (shape.getMIFType()) {
      case 0:
        TLcdMIFPoint point = (TLcdMIFPoint) shape;
        // Icons come from the icon provider's cache, so the same symbol gives the same icon
        // instance on every call.
        iconPainter.setIcon(symbolIconProvider.getIcon(point.getSymbol()));
        iconPainter.setObject(shape);
        result = iconPainter;
        return result;

      // Types 1 and 2 are both handled as TLcdMIFPLine with the line point list painter.
      case 1:
        // fall through
      case 2:
        TLcdMIFPLine line = (TLcdMIFPLine) shape;
        penStyle.setLineStyle(line.getLineStyle());
        linePainter.setObject(shape);
        result = linePainter;
        break;

      case 3:
        TLcdMIFRegion pRegion = (TLcdMIFRegion) shape;
        TLcdLineStyle regionLineStyle = pRegion.getLineStyle();
        TLcdFillStyle regionFillStyle = pRegion.getFillStyle();

        penStyle.setLineStyle(regionLineStyle);
        brushStyle.setFillStyle(regionFillStyle);

        // Pick the painter mode from the fill and line patterns.
        int lineFillMode = polylineModes[modeIndex(regionLineStyle, regionFillStyle)];
        // The mode is set on the one shared point list painter, so it always reflects the last
        // region passed in.
        regionPointPainter.setMode(lineFillMode);

        regionPainter.setObject(shape);
        result = regionPainter;
        break;

      case 4:
        TLcdMIFPLine arc = (TLcdMIFPLine) shape;
        penStyle.setLineStyle(arc.getLineStyle());
        arcListPainter.setObject(shape);
        result = arcListPainter;
        break;

      case 5:
        result = textPainting == null ? null : textPainting.getPainter(shape);
        break;

      case 6:
        pRegion = (TLcdMIFRegion) shape;
        regionLineStyle = pRegion.getLineStyle();
        regionFillStyle = pRegion.getFillStyle();
        penStyle.setLineStyle(regionLineStyle);
        brushStyle.setFillStyle(regionFillStyle);
        // Same rule as for regions: a fill pattern of 1 gives index 0, and so mode 0, whatever the
        // line pattern is.
        rectBoundsPainter.setMode(rectangleModes[modeIndex(regionLineStyle, regionFillStyle)]);
        boundsShapePainter.setObject(shape);
        result = boundsShapePainter;
        break;

      case 7:
        pRegion = (TLcdMIFRegion) shape;
        regionLineStyle = pRegion.getLineStyle();
        regionFillStyle = pRegion.getFillStyle();
        penStyle.setLineStyle(regionLineStyle);
        brushStyle.setFillStyle(regionFillStyle);
        frameBoundsPainter.setMode(rectangleModes[modeIndex(regionLineStyle, regionFillStyle)]);
        frameShapePainter.setObject(shape);
        result = frameShapePainter;
        break;

      case 8:
        pRegion = (TLcdMIFRegion) shape;
        regionLineStyle = pRegion.getLineStyle();
        regionFillStyle = pRegion.getFillStyle();
        penStyle.setLineStyle(regionLineStyle);
        brushStyle.setFillStyle(regionFillStyle);
        ellipsePainter.setMode(ellipseModes[modeIndex(regionLineStyle, regionFillStyle)]);
        ellipseShapePainter.setObject(shape);
        result = ellipseShapePainter;
        break;

      case 9:
        TLcdMIFMultipoint multipoint = (TLcdMIFMultipoint) shape;
        multipointPainter.setObject(shape);
        result = multipointPainter;
        break;

      case 10:
        // The provider painter has this provider as its shape painter provider. Each sub-shape of
        // a type 10 shape is therefore dispatched through getGXYPainter again, reconfiguring the
        // shared styles as it goes.
        providerPainter.setObject(shape);
        result = providerPainter;
        break;
    }

    return result;
  }

  /**
   * The fill pattern is checked first. Fill pattern 1 gives 0 whatever the line pattern; otherwise
   * line pattern 1 gives 1; anything else gives 2. Both styles must be non-null.
   */
  private int modeIndex(TLcdLineStyle aLineStyle, TLcdFillStyle aFillStyle) {
    return (aFillStyle.getPattern() == 1) ? 0 : (aLineStyle.getPattern() == 1) ? 1 : 2;
  }

  /**
   * Returns a new <code>TLcdMIFGXYPainterProvider</code> with default settings. It does not share any
   * internal objects with this instance.
   *
   * @return A new <code>TLcdMIFGXYPainterProvider</code>.  The returned object can be safely
   *         modified without influencing the original instance.
   */
  @Override
  public Object clone() {
    // In this way we provide a default look of the clone
    return new TLcdMIFGXYPainterProvider(null, false);
  }

  /**
   * An inner class for text <code>ILcdShape</code> painter objects.
   */
  private class TextPainting {

    private TLcdGXYShapeListPainter shapeListPainter;
    private TLcdGXYTextPainter textPainter;

    public TextPainting() {
      shapeListPainter = new TLcdGXYShapeListPainter();
      textPainter = new TLcdGXYTextPainter();
    }

    /**
     * Must run before getPainter. It wires the text painter into the list painter with the given
     * styles.
     */
    public void initStyles(ILcdGXYPainterStyle aTextFontStyle, ILcdGXYPainterStyle aTextFillStyle) {
      textPainter.setFontStyle(aTextFontStyle);
      textPainter.setFillStyle(aTextFillStyle);
      // Create a parent of the painter for shape lists.
      shapeListPainter.setShapeGXYPainterProvider(textPainter);
    }

    public ILcdGXYPainter getPainter(ILcdMIFShape shape) {
      TLcdMIFText pText = (TLcdMIFText) shape;
      // These write into the outer provider's font and fill styles, the same objects passed to
      // initStyles, so the text painter picks them up without being reconfigured.
      textFontStyle.setFont(pText.getFont());
      textFontStyle.setColor(pText.getForeColor());
      textFillStyle.setColor(pText.getBackColor());
      // Only fill the text background if a background color is set.
      textPainter.setFilled(pText.getBackColor() != null);

      shapeListPainter.setObject(shape);
      return shapeListPainter;
    }
  }
}
