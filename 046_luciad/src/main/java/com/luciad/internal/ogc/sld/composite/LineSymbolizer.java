/*
 * Turns one SLD line stroke into Lightspeed line styles for each object. The constructor reads
 * vendor options (start and end gaps, elevation mode) and builds evaluators for the stroke and the
 * perpendicular offset. When the stroke has a graphic stroke, it builds either simple-mark width,
 * dash and color evaluators or a marker icon provider. It also collects copy composite graphic
 * symbolizers of the same rule by anchor position. getTargets picks one branch per object (simple
 * mark first, marker icon second, plain stroke last) and passes width, color, dash and offset to a
 * create method that returns a one-style list. applyGaps is shared by the offset, solid, icon and
 * pattern builders.
 */
package com.luciad.internal.ogc.sld.composite;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.ILcdObjectIconProvider;
import com.luciad.gui.PointIcon;
import com.luciad.internal.ogc.sld.ExpressionEvaluator;
import com.luciad.internal.ogc.sld.ValueConverter;
import com.luciad.internal.ogc.sld.lightspeed.GraphicIcons;
import com.luciad.internal.ogc.sld.lightspeed.MarkerIconProvider;
import com.luciad.internal.ogc.sld.lightspeed.support.ColorEvaluator;
import com.luciad.internal.ogc.sld.lightspeed.support.GraphicParameters;
import com.luciad.internal.ogc.sld.lightspeed.support.OffsetEvaluator;
import com.luciad.internal.ogc.sld.lightspeed.support.StrokeEvaluator;
import com.luciad.internal.ogc.sld.model.VendorOptions;
import com.luciad.internal.view.style.DashStyles;
import com.luciad.ogc.filter.model.FunctionExpression;
import com.luciad.ogc.sld.model.SLDAnchorPoint;
import com.luciad.ogc.sld.model.SLDFill;
import com.luciad.ogc.sld.model.SLDGraphicSymbolizer;
import com.luciad.ogc.sld.model.SLDLineSymbolizer;
import com.luciad.ogc.sld.model.SLDMark;
import com.luciad.ogc.sld.model.SLDPerpendicularOffset;
import com.luciad.ogc.sld.model.SLDRule;
import com.luciad.ogc.sld.model.SLDStroke;
import com.luciad.ogc.sld.model.SLDStyleElement;
import com.luciad.ogc.sld.view.gxy.SLDContext;
import com.luciad.util.iso19103.TLcdISO19103Measure;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.ComplexStrokedLineStyle;
import com.luciad.view.lightspeed.style.ComplexStrokedLineStyleBuilder;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle.ElevationMode;
import com.luciad.view.lightspeed.style.TLspLineStyle;
import com.luciad.view.lightspeed.style.ScalingMode2;
import com.luciad.view.lightspeed.style.StipplePattern;
import com.luciad.view.lightspeed.style.WorldSizedLineStyle;
import com.luciad.view.lightspeed.style.complexstroke.ALspComplexStroke;

import java.awt.BasicStroke;
import java.awt.Color;
import java.net.URI;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

class LineSymbolizer extends StyleTargets {

  private static Logger sLogger = LoggerFactory.getLogger(LineSymbolizer.class.getName());
  /**
   * Vendor option name read by both hasElevationMode and resolveElevationMode.
   */
  protected static final String ELEVATION_MODE_KEY = "elevationMode";

  /**
   * Predefined stipple patterns keyed by Arrays.hashCode of an SLD dash array, so a lookup matches
   * any array with the same values in the same order.
   */
  private static final Map<Integer, StipplePattern> dashPatterns = new TreeMap<>();

  static {
    // Predefined dash arrays mapped to their stipple pattern and stipple factor.
    registerDashPattern(new float[]{4, 4, 8, 4}, new float[]{3, 3, 6, 4}, 1);
    registerDashPattern(new float[]{6, 4}, new float[]{3, 2, 3, 2, 3, 3}, 2);
    registerDashPattern(new float[]{12, 4, 6, 4}, new float[]{7, 2, 4, 3}, 2);
    registerDashPattern(new float[]{8, 4}, new float[]{2, 1, 2, 1, 2, 1, 2, 1, 2, 2}, 4);
    registerDashPattern(new float[]{8, 4, 4, 4, 4, 4}, new float[]{4, 3, 2, 2, 2, 3}, 2);
  }

  /**
   * The stipple segments are turned into a stipple value by DashStyles.toStipple at dash offset 0
   * and paired with the factor. Registering an array whose hash is already present replaces the
   * earlier entry.
   */
  private static void registerDashPattern(float[] aDashArray, float[] aStipplePattern, int aStippleFactor) {
    dashPatterns.put(
            Arrays.hashCode(aDashArray),
            new StipplePattern(DashStyles.toStipple(aStipplePattern, 0f), aStippleFactor)
    );
  }

  /**
   * Set only when the SLD has a stroke. The plain stroke branch of getTargets runs only when this
   * is non-null.
   */
  private StrokeEvaluator strokeStyle;
  /**
   * Set only for a graphic stroke that is not a simple mark, in which case the simple-mark fields
   * below stay null.
   */
  private MarkerIconProvider markerSymbol;
  /**
   * widthProvider and dashArrayProvider are set together for a simple-mark graphic stroke, so the
   * first branch of getTargets can read the width once dashArrayProvider is non-null.
   */
  private GraphicParameters widthProvider;
  /**
   * Null when the simple mark has no fill, and the first branch then draws black.
   */
  private ColorEvaluator colorProvider;
  /**
   * Built only for a graphic stroke that defines the offset. A missing evaluator counts as offset
   * 0 in the marker branch.
   */
  private ExpressionEvaluator startOffsetProvider;
  private ExpressionEvaluator endOffsetProvider;
  private ExpressionEvaluator dashArrayProvider;
  /**
   * Evaluates the perpendicular offset to either a world measure or a pixel Number. Each branch of
   * getTargets honors only one of the two kinds and logs a warning for the other.
   */
  private OffsetEvaluator offsetProvider;

  /**
   * Resolved once in the constructor. The world-sized styles use ON_TERRAIN instead of this value.
   */
  private final ElevationMode elevationModeValue;

  private final int renderPriority;
  /**
   * Vendor gaps at the line start and end. Null means no gap, and a non-null value makes hasGaps
   * true, which rules out the plain TLspLineStyle paths.
   */
  private final Double startGap;
  private final Double endGap;
  /**
   * Icon providers of copy composite graphics keyed by anchor position 0.0, 0.5 or 1.0. The map
   * stays null rather than empty when the rule has none, and hasGaps depends on that.
   */
  private final Map<Double, ILcdObjectIconProvider> copyStrokes;

  /**
   * Uses the line symbolizer itself as the vendor-option source and takes its stroke,
   * perpendicular offset and source URI.
   */
  LineSymbolizer(SLDRule aRule,
                 SLDLineSymbolizer aLineSymbolizer,
                 ElevationMode aSystemElevationMode,
                 SLDContext aWorkspace, int aRenderPriority) {
    this(aRule,
         aLineSymbolizer,
         aLineSymbolizer.getStroke(),
         aLineSymbolizer.getPerpendicularOffset(),
         aSystemElevationMode,
         aLineSymbolizer.getSourceURI(),
         aWorkspace, aRenderPriority);
  }

  /**
   * aStyleElement supplies the vendor options, and aContext is handed to the stroke and offset
   * evaluators.
   */
  LineSymbolizer(SLDRule aRule,
                 SLDStyleElement aStyleElement,
                 SLDStroke aStrokedStroke, SLDPerpendicularOffset aStrokedFill,
                 ElevationMode aSystemElevationMode,
                 URI aContext,
                 SLDContext aWorkSpace, int aRenderPriority) {
    startGap = VendorOptions.getDouble(aStyleElement, "startGap");
    endGap = VendorOptions.getDouble(aStyleElement, "endGap");
    elevationModeValue = resolveElevationMode(aStyleElement, aSystemElevationMode);
    renderPriority = aRenderPriority;
    if (aStrokedStroke != null) {
      strokeStyle = new StrokeEvaluator(aStrokedStroke, aContext, aWorkSpace);

      if (aStrokedStroke.getGraphicStroke() != null) {
        // A simple mark is drawn as a styled line: GraphicParameters of the graphic stroke supply
        // the width, the first mark's well-known name is evaluated as the dash array, and its fill
        // gives the color.
        if (GraphicIcons.isSimpleMark(aStrokedStroke.getGraphicStroke())) {
          widthProvider = new GraphicParameters(aStrokedStroke.getGraphicStroke(), aWorkSpace);
          SLDMark graphic = aStrokedStroke.getGraphicStroke().getMark(0);
          dashArrayProvider = new ExpressionEvaluator(graphic.getWellKnownName(), aWorkSpace);
          SLDFill color = graphic.getFill();
          if (color != null) {
            colorProvider = new ColorEvaluator(color, aWorkSpace);
          }
        } else {
          // Any other graphic becomes a per-object icon used by the marker branch of getTargets.
          markerSymbol = new MarkerIconProvider(GraphicIcons.createIconProvider(aStrokedStroke.getGraphicStroke(), aWorkSpace));
        }

        // Offsets are read only when a graphic stroke exists, and the marker branch of getTargets
        // is their only reader.
        if (aStrokedStroke.getStartOffset() != null) {
          startOffsetProvider = new ExpressionEvaluator(aStrokedStroke.getStartOffset(), aWorkSpace);
        }
        if (aStrokedStroke.getEndOffset() != null) {
          endOffsetProvider = new ExpressionEvaluator(aStrokedStroke.getEndOffset(), aWorkSpace);
        }
      }
    }
    if (aStrokedFill != null) {
      offsetProvider = new OffsetEvaluator(aStrokedFill, aContext, aWorkSpace);
    }

    // Scans every symbolizer of the rule, not only this one, for graphic symbolizers whose vendor
    // option composite is copy. Each one with a recognised anchor becomes an icon provider at that
    // position, a later one at the same position replaces the earlier one, and those without a
    // recognised anchor are skipped.
    Map<Double, ILcdObjectIconProvider> strokes = null;
    for (int i = 0; i < aRule.getSymbolizerCount(); i++) {
      if (aRule.getSymbolizer(i) instanceof SLDGraphicSymbolizer) {
        SLDGraphicSymbolizer vendorSpecificParameter = (SLDGraphicSymbolizer) aRule.getSymbolizer(i);
        if ("copy".equals(VendorOptions.getString(vendorSpecificParameter, "composite"))) {
          Double position = anchorPosition(vendorSpecificParameter.getAnchorPoint());
          if (position != null) {
            if (strokes == null) {
              strokes = new HashMap<>();
            }
            strokes.put(position, GraphicIcons.createIconProvider(vendorSpecificParameter.getGraphic(), aWorkSpace));
          }
        }
      }
    }
    copyStrokes = strokes;
  }

  /**
   * Maps the anchor function name to a position along the line: startPoint gives 0.0,
   * interiorPoint 0.5 and endPoint 1.0. A missing anchor, a missing expression or any other name
   * gives null.
   */
  private Double anchorPosition(SLDAnchorPoint aAnchorPoint) {
    if (aAnchorPoint != null && aAnchorPoint.getExpression() != null) {
      FunctionExpression jsgExpression = aAnchorPoint.getExpression();
      if ("startPoint".equals(jsgExpression.getName())) {
        return 0.0;
      } else if ("endPoint".equals(jsgExpression.getName())) {
        return 1.0;
      } else if ("interiorPoint".equals(jsgExpression.getName())) {
        return 0.5;
      }
    }
    return null;
  }

  /**
   * Returns whether an elevation mode is specified for the given style element.
   */
  static boolean hasElevationMode(SLDStyleElement aStyleElement) {
    return VendorOptions.getString(aStyleElement, ELEVATION_MODE_KEY) != null;
  }

  /**
   * Precedence: a parsable vendor option wins, an unparsable one logs a warning and yields
   * ABOVE_TERRAIN, and otherwise the caller's mode is used, or OBJECT_DEPENDENT when that is null.
   * Enum.valueOf needs the exact constant name, case included.
   */
  private static ElevationMode resolveElevationMode(SLDStyleElement aStyleElement, ElevationMode aElevationMode) {
    if (hasElevationMode(aStyleElement)) {
      String elevationModeString = VendorOptions.getString(aStyleElement, ELEVATION_MODE_KEY);
      try {
        return ElevationMode.valueOf(elevationModeString);
      } catch (IllegalArgumentException e) {
        sLogger.warn("Could not parse elevationMode with value " + elevationModeString);
        return ElevationMode.ABOVE_TERRAIN;
      }
    }
    if (aElevationMode == null) {
      return ElevationMode.OBJECT_DEPENDENT;
    } else {
      return aElevationMode;
    }
  }

  /**
   * Tries three branches in order and returns from the first that applies: simple-mark graphic
   * stroke, marker icon, then plain stroke.
   */
  @Override
  public List<? extends ALspStyle> getTargets(Object aObject, TLspContext aLayerViewRef) {
    // Evaluated once up front because all three branches use it. Null means no perpendicular
    // offset.
    Object offset = null;
    if (offsetProvider != null) {
      offset = offsetProvider.evaluate(aObject);
    }
    // A simple-mark stroke takes this branch only when its dash array evaluates to non-null for
    // this object. Otherwise markerSymbol is null too, so control reaches the plain stroke branch.
    if ((dashArrayProvider != null) && dashArrayProvider.evaluate(aObject) != null) {
      Color color = Color.black;
      if (colorProvider != null) {
        color = colorProvider.getColor(aObject);
      }
      float width = widthProvider.getWidth(aObject);
      float[] dashArray = ValueConverter.toFloatArray(
              dashArrayProvider == null ? null : dashArrayProvider.evaluate(aObject),
              null
      );
      // Arrays that LineStyles does not support are drawn as a plain line keeping only a pixel
      // offset. Supported arrays go to createSolidLine, which takes no offset at all.
      if (!LineStyles.isSupportedStyle(dashArray)) {
        float offsetValue = 0;
        if (offset instanceof TLcdISO19103Measure) {
          sLogger.warn("A world-sized offset is not implemented in combination with a graphic stroke. The offset is ignored.");
        } else if (offset instanceof Number) {
          offsetValue = ((Number) offset).floatValue();
        }
        return createOffsetLine(aObject, width, color, offsetValue);
      } else {
        return createSolidLine(aObject, width, color);
      }
    }
    // PointIcon(4) replaces a null icon from the provider, so the line is still drawn.
    if (markerSymbol != null) {
      ILcdIcon markerIcon = markerSymbol.getIcon(aObject);
      if (markerIcon == null) {
        markerIcon = new PointIcon(4);
      }
      int startOffset = 0;
      if (startOffsetProvider != null) {
        // Evaluated per object, with 0 passed to ValueConverter as the default.
        startOffset = ValueConverter.toInt(startOffsetProvider.evaluate(aObject), 0);
      }
      int endOffset = 0;
      if (endOffsetProvider != null) {
        endOffset = ValueConverter.toInt(endOffsetProvider.evaluate(aObject), 0);
      }
      float offsetValue = 0;
      if (offset instanceof TLcdISO19103Measure) {
        sLogger.warn("A world-sized offset is not implemented in combination with a graphic stroke. The offset is ignored.");
      } else if (offset instanceof Number) {
        offsetValue = ((Number) offset).floatValue();
      }
      return createIconLine(aObject, markerIcon, startOffset, endOffset, offsetValue);
    }
    // A world measure width leads to world-sized styles, and a Number width leads to pixel styles.
    if (strokeStyle != null) {
      Object strokeWidth = strokeStyle.getWidth(aObject);
      Color color = strokeStyle.getColor(aObject);
      if (strokeWidth instanceof TLcdISO19103Measure) {
        // With a world width only a world offset is honored. No offset, or a pixel offset, gives a
        // plain world line.
        if (offset == null) {
          return createWorldLine(((TLcdISO19103Measure) strokeWidth), color);
        } else if (!(offset instanceof TLcdISO19103Measure)) {
          sLogger.warn("Mixing a world-sized stroke-width and a pixel-sized offset is not implemented. The offset is ignored.");
          return createWorldLine(((TLcdISO19103Measure) strokeWidth), color);
        } else {
          return createWorldStroke(((TLcdISO19103Measure) strokeWidth), color, ((TLcdISO19103Measure) offset));
        }
      } else if (strokeWidth instanceof Number) {
        float width = ((Number) strokeWidth).floatValue();
        float[] dashArray = strokeStyle.getDashArray(aObject);
        float offsetValue = 0;
        if (offset instanceof TLcdISO19103Measure) {
          sLogger.warn("Mixing a pixel-sized stroke-width and a world-sized offset is not implemented. The offset is ignored.");
        } else if (offset instanceof Number) {
          offsetValue = ((Number) offset).floatValue();
        }

        // A dash array with a single value is treated as no dash array.
        if (dashArray != null && dashArray.length == 1) {
          dashArray = null;
        }

        // A missing marker-start parameter, a non-String result or a null result all mean none.
        // For example, an expression that evaluates to Integer 1 draws no start marker.
        String startMarker = "none";
        ExpressionEvaluator startMarkerProvider = strokeStyle.getParameter("marker-start");

        if (startMarkerProvider != null) {
          startMarker = null;
          Object evaluation = startMarkerProvider.evaluate(aObject);
          if (evaluation instanceof String) {
            startMarker = (String) evaluation;
          }
          if (startMarker == null) {
            startMarker = "none";
          }
        }
        boolean drawStartMarker = !"none".equals(startMarker);

        // Same rules as the start marker, applied to marker-end.
        String endMarker = "none";
        ExpressionEvaluator endMarkerProvider = strokeStyle.getParameter("marker-end");

        if (endMarkerProvider != null) {
          endMarker = null;
          Object evaluation = endMarkerProvider.evaluate(aObject);
          if (evaluation instanceof String) {
            endMarker = (String) evaluation;
          }
          if (endMarker == null) {
            endMarker = "none";
          }
        }

        boolean drawEndMarker = !"none".equals(endMarker);

        // With nothing to dash and no markers, the plain or gapped line path is enough.
        if (dashArray == null && !drawStartMarker && !drawEndMarker) {
          return createOffsetLine(aObject, width, color, offsetValue);
        } else {
          // dashArray is null here only when a marker is drawn, and that case always goes to
          // createPatternLine. Markers, gaps or any non-zero pixel offset all need the complex
          // pattern style, so the stipple styles below serve only a bare dash array.
          float dashOffset = strokeStyle.getDashOffset(aObject);
          //handle marker start and end of line
          if (drawStartMarker || drawEndMarker
              || hasGaps()
              || offsetValue != 0
             ) {
            return createPatternLine(aObject, dashArray, dashOffset, width, color, drawStartMarker, drawEndMarker, offsetValue);
          } else {
            //handle predefined styles
            int stippleCode = Arrays.hashCode(dashArray);
            // Example: the dash array {6, 4} with dash offset 0 matches the entry registered with
            // stipple factor 2. A non-zero dash offset skips the table, whose patterns were all
            // built at offset 0.
            if (dashOffset == 0f && dashPatterns.containsKey(stippleCode)) {
              StipplePattern stipplePattern = dashPatterns.get(stippleCode);
              return createDashedLine(stipplePattern, width, color, offsetValue);
            } else {
              //handle custom styles
              Short stipplePattern = DashStyles.toStipple(dashArray, dashOffset);
              // A custom stipple is used with factor 1. When toStipple gives null, the array is
              // drawn with the complex pattern style instead.
              if (stipplePattern != null) {
                return createDashedLine(new StipplePattern(stipplePattern, 1), width, color, offsetValue);
              } else {
                return createPatternLine(aObject, dashArray, dashOffset, width, color, drawStartMarker, drawEndMarker, offsetValue);
              }
            }
          }
        }
      }
    }
    // Raw immutable empty list, returned when there is no stroke and no graphic, or when the width
    // is neither a measure nor a Number, such as null.
    return Collections.EMPTY_LIST;
  }

  private List<? extends ALspStyle> createOffsetLine(Object aObject, float aWidth, Color aColor, float aOffset) {
    // Fast path: a plain TLspLineStyle when there are no gaps and no offset.
    if (!hasGaps() && aOffset == 0) {
      return Collections.singletonList(
              TLspLineStyle.newBuilder()
                       .setElevationMode(elevationModeValue)
                       .setZOrder(renderPriority)
                       .setWidth(aWidth)
                       .setColor(aColor)
                       .build()
      );
    }

    // Gaps are written to the builder before the dashed line is applied.
    ComplexStrokedLineStyleBuilder builder = ComplexStrokedLineStyle.newBuilder();
    builder.setElevationMode(elevationModeValue);
    builder.setZOrder(renderPriority);

    applyGaps(aObject, builder);

    // A BasicStroke built from a width alone has a null dash array and phase 0, so applyDashedLine
    // receives a solid description plus the offset. A negative width makes this constructor throw
    // IllegalArgumentException.
    BasicStroke basicStroke = new BasicStroke(aWidth);
    DashStyles.applyDashedLine(basicStroke.getDashArray(),
                               basicStroke.getDashPhase(),
                               basicStroke.getLineWidth(),
                               aColor,
                               aOffset,
                               builder);
    return Collections.singletonList(builder.createStyle());
  }

  /**
   * Called only when dashArrayProvider is non-null. The dash array is evaluated again here,
   * LineStyles builds the stroke from it, and then elevation, Z order and gaps are added.
   */
  private List<? extends ALspStyle> createSolidLine(Object aObject, float aWidth, Color aColor) {
    ComplexStrokedLineStyleBuilder builder = LineStyles.createLineStyle(ValueConverter.toFloatArray(dashArrayProvider.evaluate(aObject), null), aWidth, aColor);
    builder.setElevationMode(elevationModeValue);
    builder.setZOrder(renderPriority);

    applyGaps(aObject, builder);
    return Collections.singletonList(builder.createStyle());
  }

  /**
   * Builds a halo stroke of the icon, shifted by the perpendicular offset, followed by a gap as
   * long as the end offset. A non-zero offset sets the sharp angle threshold to 0.
   */
  private List<? extends ALspStyle> createIconLine(Object aObject, ILcdIcon aMarkerIcon, int aStartOffset, int aEndOffset, float aOffset) {
    ALspComplexStroke stroke =
        ALspComplexStroke.concat(
            ALspComplexStroke.forIcon(aMarkerIcon).setIconOffset(aOffset).build(),
            ALspComplexStroke.gap(aEndOffset));
    ComplexStrokedLineStyleBuilder builder = ComplexStrokedLineStyle.newBuilder();

    builder.setHaloStroke(stroke);
    if (aOffset != 0) {
      builder.setSharpAngleThreshold(0.0);
    }

    applyGaps(aObject, builder);
    return Collections.singletonList(builder.createStyle());
  }

  /**
   * Both measures are converted to their unit's standard unit before use, and an offset of exactly
   * 0 after conversion falls back to createWorldLine. Otherwise a world-scaled complex style draws
   * one line of the converted width shifted by the offset, on terrain whatever the resolved
   * elevation mode.
   */
  private List<? extends ALspStyle> createWorldStroke(TLcdISO19103Measure aWidth, Color aColor, TLcdISO19103Measure aOffset) {
    double offset = aOffset.getUnitOfMeasure().convertToStandard(aOffset.getValue());

    if (offset == 0) {
      return createWorldLine(aWidth, aColor);
    }

    ComplexStrokedLineStyleBuilder builder = ComplexStrokedLineStyle.newBuilder();
    builder.setScalingMode(ScalingMode2.WORLD_SCALING);
    builder.setZOrder(renderPriority);
    builder.setElevationMode(ElevationMode.ON_TERRAIN);
    builder.setSharpAngleThreshold(0);

    double centerStrokeWidth = aWidth.getUnitOfMeasure().convertToStandard(aWidth.getValue());
    ALspComplexStroke stroke =
        ALspComplexStroke.lineBuilder()
              .setWidth(centerStrokeWidth)
              .setColor(aColor)
              .setLineOffset(offset)
              .build();
    builder.setHaloStroke(stroke);
    return Collections.singletonList(builder.createStyle());

  }

  /**
   * The width is converted to standard units, and the line is always placed ON_TERRAIN rather than
   * in elevationModeValue.
   */
  private List<? extends ALspStyle> createWorldLine(TLcdISO19103Measure aWidth, Color aColor) {
    return Collections.singletonList(
        WorldSizedLineStyle.builder()
                           .setElevationMode(ElevationMode.ON_TERRAIN)
                           .setWidth(aWidth.getUnitOfMeasure().convertToStandard(aWidth.getValue()))
                           .setColor(aColor)
                           .setZOrder(renderPriority)
                           .build());
  }

  /**
   * Gaps are applied before DashStyles adds the dash pattern, markers and offset to the same
   * builder. aDashPattern may be null when only markers are requested.
   */
  private List<? extends ALspStyle> createPatternLine(Object aObject, float[] aDashPattern, float aDashOffset, float aWidth, Color aColor, boolean aDrawStartMarker, boolean aDrawEndMarker, float aOffset) {
    ComplexStrokedLineStyleBuilder builder = ComplexStrokedLineStyle.newBuilder();
    builder.setZOrder(renderPriority);
    builder.setElevationMode(elevationModeValue);

    applyGaps(aObject, builder);

    DashStyles.applyDashedLineWithMarkers(aDashPattern, aDashOffset, aWidth, aColor, aDrawStartMarker, aDrawEndMarker, aOffset, builder);
    return Collections.singletonList(builder.createStyle());
  }

  /**
   * Pixel-sized stippled line, where the StipplePattern carries its own factor.
   */
  private List<? extends ALspStyle> createDashedLine(StipplePattern aStippleCode, double aWidth, Color aColor, float aOffset) {
    return Collections.singletonList(
            TLspLineStyle.newBuilder()
                     .setElevationMode(elevationModeValue)
                     .setZOrder(renderPriority)
                     .setWidth(aWidth)
                     .setColor(aColor)
                     .setStipplePattern(aStippleCode)
                     .setOffset(aOffset)
                     .build()
    );
  }

  private boolean hasGaps() {
    // Any vendor gap or copy composite forces ComplexStrokedLineStyle instead of a plain
    // TLspLineStyle.
    return startGap != null || endGap != null || copyStrokes != null;
  }

  /**
   * Read by applyGaps. False makes copy graphics at either end reserve their full width only at
   * their own position.
   */
  protected boolean isIconCentered() {
    return false;
  }

  /**
   * Writes the vendor start gap at scale 0 and the end gap at scale 1, then one gap per copy
   * graphic at its anchor, sized from that graphic's icon for this object.
   */
  private void applyGaps(Object aObject, ComplexStrokedLineStyleBuilder aBuilder) {
    if (startGap != null) {
      aBuilder.setStrokeAtScale(0.0, ALspComplexStroke.gap(startGap));
    }
    if (endGap != null) {
      aBuilder.setStrokeAtScale(1.0, ALspComplexStroke.gap(endGap));
    }
    if (copyStrokes != null) {
      copyStrokes.forEach(
              (scale, iconProvider) -> {
                if (scale == 0 || scale == 1) {
                  // This class returns false here, so only an overriding subclass reaches the
                  // half-width case.
                  if (isIconCentered()) {
                    // A centered icon at the start or end of the line leaves a gap of half its width at both ends.
                    ILcdIcon icon = iconProvider.getIcon(aObject);
                    // Example: an icon 20 pixels wide gives gaps of 10.0 at scale 0 and at scale
                    // 1.
                    aBuilder.setStrokeAtScale(0.0, ALspComplexStroke.gap(icon.getIconWidth() / 2.0));
                    aBuilder.setStrokeAtScale(1.0, ALspComplexStroke.gap(icon.getIconWidth() / 2.0));

                    return;
                  }
                }

                // Interior copies, and end copies when icons are not centered, reserve the full
                // icon width at their own scale, such as 0.5 for interiorPoint.
                aBuilder.setStrokeAtScale(scale, ALspComplexStroke.gap(iconProvider.getIcon(aObject).getIconWidth()));
              }
      );
    }
  }

  @Override
  public boolean isGeometryBased() {
    return false;
  }

}
