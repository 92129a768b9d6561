/*
 * Turns S-57 chart objects, and CellKey markers for underscale cells, into Lightspeed styles
 * submitted to an ALspStyleCollector. Each call to style() builds one conditional style provider
 * and passes every object to styleObject. styleObject picks the point, line or area path from the
 * object's shape code. Each path submits styles together with target providers that compute the
 * geometry to draw: edge runs, focus points, midpoints or cell bounds. Shared styles are rebuilt
 * from the symbology and display settings when the symbology is set or a display setting changes.
 * The edge owner map, the compilation scale map and the set of areas allowed to show icons are
 * injected through setters and read while styling.
 */
package com.luciad.internal.format.s52.lightspeed;

import com.luciad.format.s52.ILcdRotation;
import com.luciad.format.s52.ILcdS52FillStyle;
import com.luciad.format.s52.ILcdS52LineStyle;
import com.luciad.format.s52.ILcdS52Style;
import com.luciad.format.s52.ILcdS52StyleProvider;
import com.luciad.format.s52.ILcdS52Symbology;
import com.luciad.format.s52.ILcdS52Text;
import com.luciad.format.s52.TLcdS52ComplexStroke;
import com.luciad.format.s52.TLcdS52ConditionalSymbology;
import com.luciad.format.s52.TLcdS52DisplaySettings;
import com.luciad.format.s52.TLcdS52Symbol;
import com.luciad.format.s52.lightspeed.TLspS52LayerBuilder;
import com.luciad.format.s57.ILcdS57Attribute;
import com.luciad.format.s57.ILcdS57AttributeClassDescriptionMap;
import com.luciad.format.s57.ILcdS57AttributeClassMap;
import com.luciad.format.s57.ILcdS57Object;
import com.luciad.format.s57.TLcdS57Area;
import com.luciad.format.s57.TLcdS57AttributeClassMap;
import com.luciad.format.s57.TLcdS57Edge;
import com.luciad.format.s57.TLcdS57Face;
import com.luciad.format.s57.TLcdS57Line;
import com.luciad.gui.ILcdIcon;
import com.luciad.internal.format.s52.DashStrokes;
import com.luciad.internal.format.s52.LightSectorIcon;
import com.luciad.internal.format.s52.RotatedS52Icon;
import com.luciad.internal.format.s52.S52TextResolver;
import com.luciad.internal.format.s52.SafetyContourUtils;
import com.luciad.internal.format.s52.gxy.PolylineMidpoint;
import com.luciad.internal.format.s52.gxy.S52IconUtil;
import com.luciad.internal.format.s57.S57EdgeIterables;
import com.luciad.internal.shape.TLinOrientedPoint;
import com.luciad.internal.shape.shape2D.TLinCompositePolyline;
import com.luciad.internal.shape.shape2D.TLinReversedPolyline;
import com.luciad.internal.view.lightspeed.style.TLinLineStyleUtil;
import com.luciad.internal.view.lightspeed.style.complexstroke.TLinComplexStrokedLineStyleAccessor;
import com.luciad.internal.view.lightspeed.util.TLinAsynchronousContext;
import com.luciad.reference.TLcdGridReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList2;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.TLcdComplexPolygon;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape2D.TLcdLonLatRhumbPolyline;
import com.luciad.shape.shape2D.TLcdXYText;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.ILspTexturedStyle;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle;
import com.luciad.view.lightspeed.style.TLspComplexStrokedLineStyle;
import com.luciad.view.lightspeed.style.TLspFillStyle;
import com.luciad.view.lightspeed.style.TLspIconStyle;
import com.luciad.view.lightspeed.style.TLspLineStyle;
import com.luciad.view.lightspeed.style.TLspViewDisplacementStyle;
import com.luciad.view.lightspeed.style.complexstroke.ALspComplexStroke;
import com.luciad.view.lightspeed.style.styler.ALspStyleCollector;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;
import com.luciad.view.lightspeed.style.styler.ALspStyler;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Styling context for S-52, containing all extra data that should be taken into account during styling.
 */
public class S52StylingContext extends ALspStyler {

  /**
   * Uses the layer builder's logger name, so turning on trace or debug logging for that builder
   * adds the diagnostic styles drawn by styleChartBoundary and styleUnderscale.
   */
  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLspS52LayerBuilder.class.getName());

  /**
   * Multiplier that turns an S-52 display priority into a z-order. Priority 5 gives 50, and the
   * secondary fill or line of the same style gets 51.
   */
  private static final int SCALE_FACTOR_UNIT = 10;

  /**
   * These three providers are not final because rebuildStyles replaces them with new instances.
   * The providers below keep one instance for the styler's lifetime.
   */
  private ALspStyleTargetProvider safetyContourTargets = new SafetyContourTargetProvider();
  private ALspStyleTargetProvider lineTargets = new LineEdgeTargetProvider();
  private ALspStyleTargetProvider areaEdgeTargets = new AreaEdgeTargetProvider();
  private final ALspStyleTargetProvider underscaleTargets = new UnderscaleLocationTargetProvider();
  private final ALspStyleTargetProvider complexPolygonTargets = new ComplexPolygonTargetProvider();
  private final ALspStyleTargetProvider pointFocusTargets = new PointFocusTargetProvider();
  private final ALspStyleTargetProvider lineCenterTargets = new LineCenterTargetProvider();
  private final ALspStyleTargetProvider areaFocusTargets = new AreaFocusTargetProvider();

  /**
   * Read on every styling pass; its property changes trigger a rebuild through
   * DisplaySettingsListener.
   */
  private final TLcdS52DisplaySettings displaySettings;
  /**
   * Replaced by setSymbology. Colors and icons for the shared styles are read from it, and
   * createStyleProvider clones it for each pass.
   */
  private ILcdS52Symbology symbology;
  private final ILcdS57AttributeClassMap attributeClassMap;
  private final ILcdS57AttributeClassDescriptionMap attributeClassDescriptionMap;

  /**
   * Derived from the pixels-per-millimetre value given to setSymbology. The constructor passes 3,
   * which stores 3000.
   */
  private double pixelsPerMeter;
  /**
   * Compilation scale per coverage object, read by styleOverscale. A missing entry counts as
   * infinite, so that object never gets the overscale fill.
   */
  private Map<ILcdS57Object, Double> coverageCompilationScales = Collections.emptyMap();
  /**
   * Owner per shared edge, consulted by canOwnEdge so that an edge owned by one object is skipped
   * in another object's outline.
   */
  private Map<TLcdS57Edge, ILcdS57Object> edgeOwners = Collections.emptyMap();
  /**
   * Only areas in this collection get icons in styleIcons. With the default empty set, no area
   * icons are drawn until a set is supplied.
   */
  private Collection<Object> areasWithVisibleIcons = Collections.emptySet();

  /**
   * Shared styles built by rebuildStyles and reused for every object until the next rebuild.
   */
  private TLspLineStyle underscaleLineStyle;
  private TLspFillStyle overscaleTextureFill;
  private TLspFillStyle overscaleGreyFill;
  private TLspFillStyle overscaleDarkFill;
  private TLspFillStyle overscaleLightFill;
  private TLspLineStyle safetyContourLine;
  private TLspLineStyle chartBoundaryLine;


  /**
   * Creates a new style builder with the given display settings.
   *
   * @param aS52DisplaySettings the display settings for the style builder.
   * @param aS52Symbology       The symbology to be used when building the styles.
   */
  public S52StylingContext(TLcdS52DisplaySettings aS52DisplaySettings,
                           ILcdS52Symbology aS52Symbology,
                           TLcdS57AttributeClassMap aAttributeClassMap,
                           ILcdS57AttributeClassDescriptionMap aS57AttributeClassDescriptionMap) {
    displaySettings = aS52DisplaySettings;
    attributeClassMap = aAttributeClassMap;
    attributeClassDescriptionMap = aS57AttributeClassDescriptionMap;

    // Calls setSymbology with a fixed 3 pixels per millimetre. This builds all shared styles
    // before the listener is registered, so the fields are never null once construction ends.
    setSymbology(aS52Symbology, 3);

    // Each display settings change goes through DisplaySettingsListener, which rebuilds the styles
    // and fires a style change event.
    displaySettings.addPropertyChangeListener(new DisplaySettingsListener(this));
  }

  /**
   * Rebuild the styles, for example when the symbology has changed.
   *
   * @param aSymbology   The symbology to be used when building the styles.
   * @param aPixelsPerMM Estimated number of pixels in a millimeter.
   */
  public void setSymbology(ILcdS52Symbology aSymbology, double aPixelsPerMM) {
    // The symbology and pixel density must be stored before rebuildStyles, because the new styles
    // read both through getS52Color and toPixelWidth.
    symbology = aSymbology;
    pixelsPerMeter = 1000 * aPixelsPerMM;
    rebuildStyles();
    // Tells listeners that previously submitted styles are stale, so objects get styled again with
    // the new styles.
    fireStyleChangeEvent();
  }

  /**
   * Rebuilds every shared style from the current symbology and display settings. It is called from
   * setSymbology and from the display settings listener.
   */
  private void rebuildStyles() {
    safetyContourLine = TLspLineStyle.newBuilder()
                                     .color(symbology.getS52Color("DEPSC"))
                                     .width(toPixelWidth(2))
                                     .zOrder(80)
                                     .build();
    chartBoundaryLine = TLspLineStyle.newBuilder()
                                     .color(symbology.getS52Color("CHGRD"))
                                     .width(toPixelWidth(6))
                                     .zOrder(-1)
                                     .build();
    // The cast assumes the symbology returns a TLcdS52Symbol for this pattern name; any other icon
    // type makes the cast throw ClassCastException.
    TLcdS52Symbol icon = (TLcdS52Symbol) symbology.getS52FillStyleIcon("OVERSC01");
    // Paints the pattern icon into a fixed 27 by 13 ARGB image, shifted by -1,-1. The image then
    // serves as a repeating, view-scaled texture for the overscale fill in 2D views.
    BufferedImage overscaleTexture = new BufferedImage(27, 13, BufferedImage.TYPE_INT_ARGB);
    Graphics2D g = overscaleTexture.createGraphics();
    icon.paintIcon(null, g, -1, -1);
    g.dispose();
    overscaleTextureFill = TLspFillStyle.newBuilder()
                                        .textureCoordinatesMode(ILspTexturedStyle.TextureCoordinatesMode.VIEW_SCALED)
                                        .texture(overscaleTexture)
                                        .repeatTexture(true)
                                        .zOrder(100)
                                        .build();
    // The three translucent fills are the 3D alternatives to the texture. styleOverscale picks one
    // by the colour type in the display settings.
    overscaleGreyFill = TLspFillStyle.newBuilder()
                                     .color(new Color(117, 116, 115, 72))
                                     .zOrder(100)
                                     .build();
    overscaleDarkFill = TLspFillStyle.newBuilder()
                                     .color(new Color(35, 34, 33, 140))
                                     .zOrder(100)
                                     .build();
    overscaleLightFill = TLspFillStyle.newBuilder()
                                      .color(new Color(255, 254, 253, 140))
                                      .zOrder(100)
                                      .build();
    // Colour and blend mode come from the display settings, so a change in those settings only
    // shows after a rebuild. Overlapping segments blend automatically only while land areas are
    // displayed.
    underscaleLineStyle = TLspLineStyle.newBuilder()
                                       .color(displaySettings.getUnderscaleIndicationColor())
                                       .width(toPixelWidth(1))
                                       .elevationMode(ILspWorldElevationStyle.ElevationMode.ON_TERRAIN)
                                       .blendOverlap(displaySettings.isDisplayLandAreas() ?
                                                     TLspLineStyle.BlendOverlapMode.AUTO :
                                                     TLspLineStyle.BlendOverlapMode.NEVER)
                                       .build();

    // Also recalculate styled targets
    safetyContourTargets = new SafetyContourTargetProvider();
    // Fresh provider instances mean that styles submitted after a rebuild refer to different
    // target provider objects than the ones submitted before it.
    lineTargets = new LineEdgeTargetProvider();
    areaEdgeTargets = new AreaEdgeTargetProvider();
  }

  /**
   * Converts a width in symbology units to pixels. DashStrokes.scaleWidth receives pixelsPerMeter
   * / 1000, that is pixels per millimetre: 3 with the constructor's default.
   */
  private float toPixelWidth(double aUnits) {
    return DashStrokes.scaleWidth((float) aUnits, pixelsPerMeter / 1000);
  }

  /**
   * One style provider is created per call and shared by all objects in the batch. Each styling
   * pass therefore works on its own clone of the symbology.
   */
  @Override
  public void style(final Collection<?> aObjects, final ALspStyleCollector aStyleCollector, final TLspContext aContext) {
    final ILcdS52StyleProvider s52StyleProvider = createStyleProvider();

    for (final Object object : aObjects) {
      styleObject(object, aStyleCollector, s52StyleProvider, aContext);
    }
  }

  /**
   * Returns the stored reference itself, not a copy.
   */
  public Map<TLcdS57Edge, ILcdS57Object> getEdgeOwners() {
    return edgeOwners;
  }

  /**
   * The map is stored as given. Edge targets computed later read it through canOwnEdge.
   */
  public void setEdgeOwners(Map<TLcdS57Edge, ILcdS57Object> aEdgeOwners) {
    edgeOwners = aEdgeOwners;
  }

  public void setCoverageCompilationScales(Map<ILcdS57Object, Double> aCoverageCompilationScales) {
    coverageCompilationScales = aCoverageCompilationScales;
  }

  public Collection<Object> getAreasWithVisibleIcons() {
    return areasWithVisibleIcons;
  }

  public void setAreasWithVisibleIcons(Collection<Object> aAreasWithVisibleIcons) {
    areasWithVisibleIcons = aAreasWithVisibleIcons;
  }

  /**
   * An edge belongs to aPotentialOwner when the map has no owner for it, or when the recorded
   * owner is that same instance (compared by identity). An empty map lets every object own every
   * edge.
   */
  private boolean canOwnEdge(ILcdS57Object aPotentialOwner, TLcdS57Edge aEdge) {
    ILcdS57Object currentOwner = edgeOwners.get(aEdge);
    return currentOwner == null || currentOwner == aPotentialOwner;
  }

  /**
   * Wraps a clone of the symbology in a conditional symbology bound to the shared display settings
   * and attribute class map. ConditionalStyleProvider later sets a style type on the symbology it
   * reads back from that conditional symbology, not on the field.
   */
  public ILcdS52StyleProvider createStyleProvider() {
    TLcdS52ConditionalSymbology s52ConditionalSymbology = new TLcdS52ConditionalSymbology(displaySettings);
    s52ConditionalSymbology.setS52Symbology((ILcdS52Symbology) symbology.clone());
    s52ConditionalSymbology.setS57AttributeClassMap(attributeClassMap);
    return new ConditionalStyleProvider(displaySettings, s52ConditionalSymbology);
  }

  /**
   * Adds the styles for the given object to the specified style collector.
   *
   * @param aObject             an object to be styled.
   * @param aStyleCollector     a collector of styles for objects.
   * @param aS52StyleProvider   the style provider that provides S&#8209;52 style information for S&#8209;57 objects.
   * @param aContext            the context in which the S&#8209;57 objects have to be styled.
   */
  private void styleObject(final Object aObject,
                           final ALspStyleCollector aStyleCollector,
                           final ILcdS52StyleProvider aS52StyleProvider,
                           final TLspContext aContext) {
    // CellKey objects only get the underscale outline; every other object must be an
    // ILcdS57Object, or the cast below throws ClassCastException.
    if (aObject instanceof CellKey) {
      styleUnderscale((CellKey) aObject, aStyleCollector);
      return;
    }

    final ILcdS57Object s57Object = (ILcdS57Object) aObject;

    // Objects that pass isDepthContourObject get the chart boundary and overscale styles before
    // the class visibility test, so these styles are applied even when the class itself is hidden.
    if (isDepthContourObject(s57Object)) {
      styleChartBoundary(s57Object, aStyleCollector);
      styleOverscale(s57Object, aStyleCollector, aContext);
    }

    // For a hidden object class, shape 2 objects still get the mask background fill; points and
    // lines get nothing.
    if (!S52IconUtil.isObjectClassVisible(displaySettings, getObjectClass(s57Object))) {
      if (s57Object.getShape() == 2) {
        styleBackground(s57Object, aStyleCollector);
      }
      return;
    }

    // A null style means ConditionalStyleProvider filtered the object out (metadata, soundings or
    // display category) or no symbology applied.
    final ILcdS52Style s52Style;
    s52Style = aS52StyleProvider.getS52Style(s57Object);

    if (s52Style == null) {
      return;
    }

    // Shape codes 0, 1 and 2 select the point, line and area paths. The line and area target
    // providers cast to TLcdS57Line and TLcdS57Area, so objects must match those types. Any other
    // shape code is already rejected by the provider with IllegalArgumentException.
    if (s57Object.getShape() == 0) {
      styleIcons(s57Object, s52Style, aStyleCollector, pointFocusTargets, aContext);

      styleText(s57Object, s52Style, aStyleCollector, pointFocusTargets);
    } else if (s57Object.getShape() == 1) {
      styleLines(s57Object, s52Style, aStyleCollector, lineTargets);

      styleIcons(s57Object, s52Style, aStyleCollector, lineCenterTargets, aContext);
    } else if (s57Object.getShape() == 2) {

      // In the area path the safety contour goes first. The generic edge styling after it leaves
      // out safety contour edges, because isEdgeVisible rejects them.
      styleSafetyContour(s57Object, aStyleCollector);

      styleLines(s57Object, s52Style, aStyleCollector, areaEdgeTargets);

      styleFills(s57Object, s52Style, aStyleCollector);

      styleIcons(s57Object, s52Style, aStyleCollector, areaFocusTargets, aContext);

      styleText(s57Object, s52Style, aStyleCollector, areaFocusTargets);
    }
  }

  /**
   * Covers the whole area with the default mask colour at z-order 0, for areas of hidden classes.
   */
  private void styleBackground(ILcdS57Object aS57Object, ALspStyleCollector aStyleCollector) {
    int zOrder = 0;
    aStyleCollector.object(aS57Object)
                   .style(TLspFillStyle.newBuilder()
                                       .color(ColorMaskFilters.defaultMaskColor)
                                       .zOrder(zOrder)
                                       .build())
                   .submit();
  }

  /**
   * Draws the object's own geometry with the shared boundary line. Its z-order of -1 puts it below
   * styles with higher z-order values.
   */
  private void styleChartBoundary(ILcdS57Object aS57Object, ALspStyleCollector aStyleCollector) {
    if (!displaySettings.isDisplayChartBoundaries()) {
      return;
    }

    aStyleCollector.object(aS57Object)
                   .style(chartBoundaryLine)
                   .submit();

    // In trace mode a 2-pixel yellow outline at z-order 81 is added over the boundary.
    if (sLogger.isTraceEnabled()) {
      aStyleCollector.object(aS57Object)
                     .style(TLspLineStyle.newBuilder()
                                         .color(Color.yellow)
                                         .width(2)
                                         .zOrder(81)
                                         .build())
                     .submit();
    }
  }

  /**
   * Overscale is shown when getOverscaleRatio is at least the coverage's compilation scale. 2D
   * views get the texture fill. Other views get the grey fill for colour type 1, the dark fill for
   * type 4, and the light fill for any other type.
   */
  private void styleOverscale(ILcdS57Object aS57Object, ALspStyleCollector aStyleCollector, TLspContext aContext) {
    if (!displaySettings.isDisplayOverscaleIndication()) {
      return;
    }

    Double scale = coverageCompilationScales.get(aS57Object);
    double compilationScale = scale != null ? scale : Double.POSITIVE_INFINITY;
    double scaleForOverscale = getOverscaleRatio(aContext);
    // With no recorded scale, compilationScale is positive infinity and this test is always false.
    if (scaleForOverscale >= compilationScale) {
      if (aContext.getView().getViewType() == ILspView.ViewType.VIEW_2D) {
        aStyleCollector.object(aS57Object)
                       .style(overscaleTextureFill)
                       .submit();
      } else {
        if (displaySettings.getColorType() == 1) {
          aStyleCollector.object(aS57Object)
                         .style(overscaleGreyFill)
                         .submit();
        } else if (displaySettings.getColorType() == 4) {
          aStyleCollector.object(aS57Object)
                         .style(overscaleDarkFill)
                         .submit();
        } else {
          aStyleCollector.object(aS57Object)
                         .style(overscaleLightFill)
                         .submit();
        }
      }
    }
  }

  /**
   * Only objects that pass isDepthAreaObject are scanned, face by face and edge by edge. Each edge
   * on the safety contour that has a non-NaN depth value gets its label icon at the edge midpoint,
   * at z-order 81.
   */
  private void styleSafetyContour(ILcdS57Object aS57Object, ALspStyleCollector aStyleCollector) {
    boolean hasSafetyContour = false;
    if (isDepthAreaObject(aS57Object)) {
      TLcdS57Area area = (TLcdS57Area) aS57Object;   //NOSONAR
      for (int f = 0; f < area.getFaceCount(); f++) {
        TLcdS57Face face = area.getFace(f);
        for (int e = 0; e < face.getEdgeCount(); e++) {
          TLcdS57Edge edge = face.getEdge(e);
          if (isSafetyContourEdge(aS57Object, edge)) {
            hasSafetyContour = true;
            if (!Float.isNaN(edge.getValueOfDepthContour())) {
              ILcdIcon edgeLabel = SafetyContourUtils.getSafetyContourIcon(symbology, edge);
              if (edgeLabel != null) {
                TLcdLonLatPoint centerPoint = new TLcdLonLatPoint();
                // The midpoint is written into the new point that was just allocated, so each
                // label gets its own geometry object.
                PolylineMidpoint.findMidpoint(edge, centerPoint);
                aStyleCollector.object(aS57Object)
                               .geometry(centerPoint)
                               .styles(
                                       TLspIconStyle.newBuilder()
                                                    .icon(edgeLabel)
                                                    .elevationMode(ILspWorldElevationStyle.ElevationMode.ABOVE_TERRAIN)
                                                    .zOrder(81)
                                                    .build(),
                                       createIconDisplacement(edgeLabel))
                               .submit();
              }
            }
          }
        }
      }
    }
    // A single submission with SafetyContourTargetProvider draws every safety edge of the object.
    // That provider filters the edges again itself.
    if (hasSafetyContour) {
      // Only the safety contour edges of the outline get the safety contour style
      aStyleCollector.object(aS57Object)
                     .geometry(safetyContourTargets)
                     .style(safetyContourLine)
                     .submit();
    }
  }

  /**
   * Draws the outline of the cell bounds when the underscale indication is enabled.
   */
  private void styleUnderscale(CellKey aShape, ALspStyleCollector aStyleCollector) {
    if (!displaySettings.isDisplayUnderscaleIndication()) {
      return;
    }

    // Using SFCT outline of the underscale cell
    aStyleCollector.object(aShape)
                   .geometry(underscaleTargets)
                   .style(underscaleLineStyle)
                   .submit();

    // In debug, display the name of the cell at its origin

    if (sLogger.isDebugEnabled()) {
      // The debug glyph size is one twentieth of the cell width, and the text is placed at the
      // bounds' location. charAt(2) requires a cell name of at least three characters, or it
      // throws StringIndexOutOfBoundsException.
      ILcdPoint textLocation = aShape.getCellBounds().getLocation();
      double characterWidth = aShape.getCellBounds().getWidth() / 20;
      aStyleCollector.object(aShape)
                     .geometry(new TLcdXYText("" + aShape.getCellName().charAt(2),
                                              textLocation.getX(), textLocation.getY() + characterWidth * .15,
                                              characterWidth, characterWidth * 1.33,
                                              0, 2,
                                              0))
                     .style(TLspFillStyle.newBuilder()
                                         .color(Color.orange.darker())
                                         .zOrder(10000)
                                         .build())
                     .submit();
      // The full cell name is drawn at half the glyph size, offset one and a half glyph widths to
      // the right of the single large character.
      aStyleCollector.object(aShape)
                     .geometry(new TLcdXYText(aShape.getCellName(),
                                              textLocation.getX() + characterWidth * 1.5, textLocation.getY() + characterWidth * .15,
                                              characterWidth / 2, characterWidth * 1.33 / 2,
                                              0, 2,
                                              0))
                     .style(TLspFillStyle.newBuilder()
                                         .color(Color.orange)
                                         .zOrder(9000002)
                                         .build())
                     .submit();
    }
  }

  /**
   * Adds text labels at the point given by aPointProvider. The labels are skipped entirely when
   * text display is off, when there are no texts, or when the first text's group is disabled.
   */
  private void styleText(ILcdS57Object aS57Object,
                         ILcdS52Style aStyle,
                         ALspStyleCollector aStyleCollector,
                         ALspStyleTargetProvider aPointProvider) {
    if (!displaySettings.isDisplayText()) {
      return;
    }

    final ILcdS52Text[] texts = S52TextResolver.getTexts(aStyle);

    // Check if some text group of this object is not allowed to be displayed.
    if (texts == null ||
        texts.length <= 0 ||
        !displaySettings.getDisplayTextGroups()[texts[0].getTextGroup()]) {
      return;
    }

    // Resolves attribute values into the text icons. Null entries in the result are skipped, and
    // each shown icon is cloned before use.
    ILcdS52Text[] textArray = S52TextResolver.resolveTexts(aS57Object, texts, displaySettings, attributeClassDescriptionMap);
    for (ILcdIcon icon : textArray) {
      if (icon != null) {
        aStyleCollector.object(aS57Object)
                       .geometry(aPointProvider)
                       .styles(
                               TLspIconStyle.newBuilder()
                                            .icon((ILcdIcon) icon.clone())
                                            .elevationMode(ILspWorldElevationStyle.ElevationMode.ABOVE_TERRAIN)
                                            .zOrder(80)
                                            .build(),
                               createIconDisplacement(icon))
                       .submit();
      }
    }
  }

  /**
   * Builds icon styles for one object. Light sectors first submit their own sector lines. After
   * that, either a single oriented icon on an OrientedPointTargetProvider or one unoriented icon
   * with a view displacement is submitted.
   */
  private void styleIcons(ILcdS57Object aShape,
                          ILcdS52Style aStyle,
                          ALspStyleCollector aStyleCollector,
                          ALspStyleTargetProvider aPointProvider,
                          TLspContext aContext) {
    if (aStyle.getIcons() == null || aStyle.getIcons().length == 0) {
      return;
    }
    // An area gets icons only if the injected collection contains it. The check relies on that
    // collection's contains semantics.
    if (aShape instanceof TLcdS57Area && !areasWithVisibleIcons.contains(aShape)) {
      return;
    }
    // AreaFills and LineStyles are also given a number based on their priority: the same numeric should be used to get the correct ordering
    int zOrder = (aStyle.getDisplayPriority()) * SCALE_FACTOR_UNIT;
    // Objects of classes 14 to 19 go one step above other icons with the same display priority,
    // for example 51 instead of 50 for priority 5.
    if (hasElevatedPriority(aShape)) {
      zOrder += 1;
    }

    List<ALspStyle> styles = new ArrayList<>();
    if (isLightSector(aShape)) {
      // Full-length sector lines need the setting on and both attributes 136 and 137 present.
      // Otherwise styleSingleLightSector decides whether to draw a single sector line.
      if (displaySettings.isDisplayFullLengthLightSectorLines() && getAttribute(aShape, 136) != null && getAttribute(aShape, 137) != null) {
        styleLightSectors(aShape, aStyle, aStyleCollector, aContext);
      } else {
        styleSingleLightSector(aShape, aStyle, aStyleCollector, aContext);
      }
    }

    // Sets the rotation angle of every rotatable icon in the style to 360. This changes the icon
    // instances themselves, before an icon is chosen below.
    for (ILcdIcon icon : aStyle.getIcons()) {
      if (icon instanceof ILcdRotation) {
        ((ILcdRotation) icon).setRotationAngle(360);
      }
    }

    ALspStyleTargetProvider geometryProvider = aPointProvider;
    boolean oriented = false;
    ILcdIcon icon;
    if (isLightSector(aShape) || isOrientedIconObject(aShape)) {
      // The oriented path uses only the first icon, so more or fewer than one icon throws
      // IllegalStateException.
      if (aStyle.getIcons().length != 1) {
        throw new IllegalStateException("Expected oriented icon styles to have exactly 1 icon, not " + aStyle.getIcons().length);
      }
      oriented = true;
      // The rotation from S52IconUtil is fixed per object when the styles are built. The wrapper
      // turns the delegate's first point into an oriented point.
      geometryProvider = new OrientedPointTargetProvider(aPointProvider, S52IconUtil.getIconRotation(aShape,
                                                                                                      aStyle,
                                                                                                      attributeClassMap,
                                                                                                      0));
      icon = aStyle.getIcons()[0];
      if (icon instanceof LightSectorIcon) {
        // Light sector icons are replaced by a version corrected for the current projection. The
        // asynchronous context wraps the live context for that calculation.
        icon = LightSectorPointCalculator.correctForProjection((LightSectorIcon) icon, aShape, new TLinAsynchronousContext(aContext));
      }

      styles.add(TLspIconStyle.newBuilder()
                              .useOrientation(oriented)
                              .elevationMode(ILspWorldElevationStyle.ElevationMode.ON_TERRAIN)
                              .zOrder(zOrder)
                              .icon(icon)
                              .build());

    } else { // single unoriented icon

      // The unoriented icon is elevated above the terrain, except on areas, where it is draped on
      // the terrain. Its displacement style is added next to it.
      icon = S52IconUtil.getStyleIcon(aShape, aStyle, attributeClassMap);
      if (icon != null) {
        ILspWorldElevationStyle.ElevationMode elevationMode = ILspWorldElevationStyle.ElevationMode.ABOVE_TERRAIN;
        if (aShape instanceof TLcdS57Area) {
          elevationMode = ILspWorldElevationStyle.ElevationMode.ON_TERRAIN;
        }

        styles.add(TLspIconStyle.newBuilder()
                                .useOrientation(oriented)
                                .elevationMode(elevationMode)
                                .zOrder(zOrder)
                                .icon(icon)
                                .build());
        styles.add(createIconDisplacement(icon));
      }
    }

    // When no icon resolves, nothing is submitted for the icon, though any sector lines were
    // already submitted above.
    if (icon != null) {
      aStyleCollector.object(aShape)
                     .geometry(geometryProvider)
                     .styles(styles)
                     .submit();
    }
  }

  // Computes how far to move the icon from its center, based on the rotated bounding box of S52 symbols.
  private TLspViewDisplacementStyle createIconDisplacement(ILcdIcon aSymbol) {
    // Icons that are not S-52 symbols are shifted by half their size. For a 21 by 10 icon, integer
    // division gives (10, 5).
    if (!(aSymbol instanceof RotatedS52Icon) &&
        !(aSymbol instanceof TLcdS52Symbol)) {
      return TLspViewDisplacementStyle.newBuilder()
                                      .viewDisplacement(aSymbol.getIconWidth() / 2, aSymbol.getIconHeight() / 2)
                                      .build();
    }

    TLcdS52Symbol symbol = aSymbol instanceof RotatedS52Icon ?
                           (TLcdS52Symbol) ((RotatedS52Icon) aSymbol).getIcon() :
                           (TLcdS52Symbol) aSymbol;
    double rotation = aSymbol instanceof RotatedS52Icon ?
                      ((RotatedS52Icon) aSymbol).getRotation() :
                      0;
    rotation = Math.toRadians(rotation);
    // Moves the symbol's bounding box so that it is relative to the icon centre. The four corners
    // are then rotated and the largest resulting y is kept as the bottom edge.
    double bboxX = symbol.getBoundingBoxX() - symbol.getIconWidth() / 2.0;
    double bboxY = symbol.getBoundingBoxY() - symbol.getIconHeight() / 2.0;
    double bboxW = symbol.getBoundingBoxWidth();
    double bboxH = symbol.getBoundingBoxHeight();
    double btmY = -10000;
    double sinRot = Math.sin(rotation);
    double cosRot = Math.cos(rotation);
    btmY = Math.max(btmY, bboxX * sinRot + bboxY * cosRot);
    btmY = Math.max(btmY, (bboxX + bboxW) * sinRot + bboxY * cosRot);
    btmY = Math.max(btmY, bboxX * sinRot + (bboxY + bboxH) * cosRot);
    btmY = Math.max(btmY, (bboxX + bboxW) * sinRot + (bboxY + bboxH) * cosRot);
    // Worked example at rotation 0: icon height 20, box y 4 and box height 14 give bboxY -6 and a
    // corner maximum of 8. Adding 10 gives 18, minus midY 10, so the vertical displacement is 8.
    // Negative results are clamped to 0.
    btmY += aSymbol.getIconHeight() / 2.0;
    double midY = aSymbol.getIconHeight() / 2.0;
    double disY = Math.max(0.0, btmY - midY);
    return TLspViewDisplacementStyle.newBuilder()
                                    .viewDisplacement(aSymbol.getIconWidth() / 2, (int) disY)
                                    .build();
  }

  /**
   * Draws one sector line when the parsed attribute 37 list contains 1 or 16, for example from the
   * string "1,4". A missing attribute yields an empty list and returns early.
   */
  private void styleSingleLightSector(ILcdS57Object aShape,
                                      ILcdS52Style aStyle,
                                      ALspStyleCollector aStyleCollector,
                                      TLspContext aContext) {
    List<Integer> catlit = parseIntList(getStringAttribute(aShape, 37));
    if (!(catlit.contains(1) || catlit.contains(16))) {
      return;
    }

    // The third argument is true only here; the full-length path passes false. An invalid
    // calculation submits nothing.
    LightSectorPointCalculator lightSectorPointCalculator = new LightSectorPointCalculator(aShape, aContext, true);
    if (!lightSectorPointCalculator.isValid()) {
      return;
    }

    TLcdLonLatRhumbPolyline line1 = lightSectorPointCalculator.getSector1Line();

    // The sector line uses the style's primary line style at display priority × 10, the same
    // z-order as the object's other lines.
    ALspStyle fullSegmentLineStyle = createLineStyle(
            aStyle.getS52LineStyle(),
            aStyle.getDisplayPriority() * SCALE_FACTOR_UNIT);

    aStyleCollector.object(aShape).geometry(line1).style(fullSegmentLineStyle).submit();
  }

  /**
   * Submits both sector lines with one shared line style, after LightSectorPointCalculator
   * confirms it has valid geometry.
   */
  private void styleLightSectors(ILcdS57Object aShape,
                                 ILcdS52Style aStyle,
                                 ALspStyleCollector aStyleCollector,
                                 TLspContext aContext) {
    LightSectorPointCalculator lightSectorPointCalculator = new LightSectorPointCalculator(aShape, aContext, false);
    if (!lightSectorPointCalculator.isValid()) {
      return;
    }

    TLcdLonLatRhumbPolyline line1 = lightSectorPointCalculator.getSector1Line();
    TLcdLonLatRhumbPolyline line2 = lightSectorPointCalculator.getSector2Line();

    ALspStyle fullSegmentLineStyle = createLineStyle(
            aStyle.getS52LineStyle(),
            aStyle.getDisplayPriority() * SCALE_FACTOR_UNIT);

    aStyleCollector.object(aShape).geometry(line1).style(fullSegmentLineStyle).submit();
    aStyleCollector.object(aShape).geometry(line2).style(fullSegmentLineStyle).submit();
  }

  /**
   * The primary fill covers the object's own geometry. The secondary fill sits one z-order higher
   * and is drawn on the TLcdComplexPolygon built by complexPolygonTargets.
   */
  private void styleFills(ILcdS57Object aShape,
                          ILcdS52Style aStyle,
                          ALspStyleCollector aStyleCollector) {
    ALspStyle style;
    ILcdS52FillStyle fillStyle = aStyle.getS52FillStyle();
    if (fillStyle != null) {
      style = createFillStyle(fillStyle, aStyle.getDisplayPriority() * SCALE_FACTOR_UNIT);
      if (style != null) {
        aStyleCollector.object(aShape)
                       .styles(style)
                       .submit();
      }

      // The secondary fill style may be null. createFillStyle then returns null and nothing more
      // is submitted.
      fillStyle = fillStyle.getSecondaryFillStyle();
      style = createFillStyle(fillStyle, aStyle.getDisplayPriority() * SCALE_FACTOR_UNIT + 1);
      if (style != null) {
        aStyleCollector.object(aShape)
                       .geometry(complexPolygonTargets)
                       .styles(style)
                       .submit();
      }
    }
  }

  /**
   * The primary and secondary line styles are both drawn on the same edge targets, the secondary
   * one z-order step higher. A null primary line style skips both.
   */
  private void styleLines(ILcdS57Object aShape,
                          ILcdS52Style aStyle,
                          ALspStyleCollector aStyleCollector,
                          ALspStyleTargetProvider aStyleTargetProvider) {
    ALspStyle style;
    ILcdS52LineStyle lineStyle = aStyle.getS52LineStyle();
    if (lineStyle != null) {
      style = createLineStyle(lineStyle, aStyle.getDisplayPriority() * SCALE_FACTOR_UNIT);

      if (style != null) {
        aStyleCollector.object(aShape)
                       .geometry(aStyleTargetProvider)
                       .styles(style)
                       .submit();
      }

      lineStyle = lineStyle.getSecondaryLineStyle();
      style = createLineStyle(lineStyle, aStyle.getDisplayPriority() * SCALE_FACTOR_UNIT + 1);
      if (style != null) {
        aStyleCollector.object(aShape)
                       .geometry(aStyleTargetProvider)
                       .styles(style)
                       .submit();
      }
    }
  }

  /**
   * Returns null when there is neither a colour token nor a texture. Transparency in 0 to 255
   * becomes opacity in 0 to 1: 255 gives 1.0 and 128 gives about 0.502.
   */
  private ALspStyle createFillStyle(ILcdS52FillStyle aFillStyle, int aZOrder) {
    if (aFillStyle == null) {
      return null;
    }
    String colorToken = aFillStyle.getColorToken();
    float transparency = aFillStyle.getTransparency() / 255f;
    ILcdIcon texture = aFillStyle.getIcon();
    if (colorToken == null && texture == null) {
      return null;
    }

    TLspFillStyle.Builder<?> builder = TLspFillStyle.newBuilder().zOrder(aZOrder);
    if (colorToken != null) {
      builder.color(symbology.getS52Color(colorToken));
    }
    if (texture != null) {
      builder.textureIcon(texture)
             .repeatTexture(true)
             .textureCoordinatesMode(ILspTexturedStyle.TextureCoordinatesMode.VIEW_SCALED);
    }
    builder.opacity(transparency);
    return builder.build();
  }

  /**
   * Picks the Lightspeed style by stroke type. A null colour token defaults to white. A
   * BasicStroke becomes a plain line, or a complex stroke when TLinLineStyleUtil cannot map it.
   * TLcdS52ComplexStroke becomes a complex stroke with its alternative as fallback. Any other
   * stroke throws IllegalStateException.
   */
  private ALspStyle createLineStyle(ILcdS52LineStyle aLineStyle, int aZOrder) {
    if (aLineStyle == null) {
      return null;
    }
    String colorToken = aLineStyle.getColorToken();
    Stroke stroke = aLineStyle.getStroke();
    if (colorToken == null && stroke == null) {
      return null;
    }

    Color color = colorToken == null ?
                  Color.white :
                  symbology.getS52Color(colorToken);

    if (stroke != null) {
      if (stroke instanceof BasicStroke) {
        BasicStroke basicStroke = (BasicStroke) stroke;
        TLspLineStyle.Builder<?> lineStyle = TLinLineStyleUtil.toLineStyle(basicStroke, color);
        if (lineStyle != null) {
          return lineStyle.zOrder(aZOrder).build();
        } else {
          ALspComplexStroke cstroke = TLinLineStyleUtil.toComplexStroke(basicStroke, color);
          // The fallback is a parallel line with the basic stroke's width and colour.
          // Multisampling is switched off on the resulting style through the internal accessor.
          TLspComplexStrokedLineStyle strokedLineStyle = TLspComplexStrokedLineStyle.newBuilder()
                                                                                    .regular(cstroke)
                                                                                    .fallback(ALspComplexStroke.parallelLine().lineWidth(basicStroke.getLineWidth()).lineColor(color).build())
                                                                                    .zOrder(aZOrder)
                                                                                    .build();
          TLinComplexStrokedLineStyleAccessor.getAccessor().setMultiSampling(strokedLineStyle, false);
          return strokedLineStyle;
        }
      } else if (stroke instanceof TLcdS52ComplexStroke) {
        TLspComplexStrokedLineStyle strokedLineStyle = TLspComplexStrokedLineStyle.newBuilder()
                                                                                  .regular(createComplexStroke(stroke, color))
                                                                                  .fallback(createComplexStroke(((TLcdS52ComplexStroke) stroke).getAlternativeStroke(),
                                                                                                                color))
                                                                                  .zOrder(aZOrder)
                                                                                  .build();
        TLinComplexStrokedLineStyleAccessor.getAccessor().setMultiSampling(strokedLineStyle, false);
        return strokedLineStyle;
      } else {
        throw new IllegalStateException("Unknown stroke " + stroke);
      }
    } else { // stroke == null
      // With a colour token but no stroke, a plain line in that colour is returned at the given
      // z-order.
      return TLspLineStyle.newBuilder()
                          .zOrder(aZOrder)
                          .color(color)
                          .build();
    }
  }

  /**
   * Maps an AWT stroke to a Lightspeed complex stroke. A null stroke, such as a missing
   * alternative stroke, gets a parallel line of length 10 and width 1. Unknown stroke types throw
   * IllegalArgumentException.
   */
  private ALspComplexStroke createComplexStroke(Stroke aStroke, Color aColor) {
    if (aStroke instanceof TLcdS52ComplexStroke) {
      return ((TLcdS52ComplexStroke) aStroke).asComplexStroke(aColor);
    } else if (aStroke instanceof BasicStroke) {
      return TLinLineStyleUtil.toComplexStroke((BasicStroke) aStroke, aColor);
    } else if (aStroke == null) {
      return ALspComplexStroke.parallelLine()
                              .length(10)
                              .lineWidth(1)
                              .lineColor(aColor)
                              .build();
    } else {
      throw new IllegalArgumentException("Unknown stroke " + aStroke);
    }
  }

  /**
   * The target is the cell's bounds, so the underscale line traces the cell outline.
   */
  private static class UnderscaleLocationTargetProvider extends ALspStyleTargetProvider {
    @Override
    public void getStyleTargetsSFCT(Object aObject, TLspContext aContext, List<Object> aResultSFCT) {
      aResultSFCT.add(((CellKey) aObject).getCellBounds());
    }
  }

  /**
   * Collects the visible edges of a line object, joined into runs by collectEdgeTargets.
   */
  private class LineEdgeTargetProvider extends ALspStyleTargetProvider {
    @Override
    public void getStyleTargetsSFCT(Object aObject, TLspContext aContext, List<Object> aResultSFCT) {
      collectEdgeTargets((TLcdS57Line) aObject, S57EdgeIterables.lineEdges((TLcdS57Line) aObject), aResultSFCT, false);
    }
  }

  /**
   * Treats each polygon of the area as a TLcdS57Face and collects its visible edges. Runs never
   * cross from one face to the next.
   */
  private class AreaEdgeTargetProvider extends ALspStyleTargetProvider {
    @Override
    public void getStyleTargetsSFCT(Object aObject, TLspContext aContext, List<Object> aResultSFCT) {
      TLcdS57Area area = (TLcdS57Area) aObject;
      for (int j = 0; j < area.getPolygonCount(); j++) {
        collectEdgeTargets(area, S57EdgeIterables.faceEdges((TLcdS57Face) area.getPolygon(j)), aResultSFCT, false);
      }
    }
  }

  /**
   * Same walk as AreaEdgeTargetProvider, but it keeps only edges on the safety contour.
   */
  private class SafetyContourTargetProvider extends ALspStyleTargetProvider {
    @Override
    public void getStyleTargetsSFCT(Object aObject, TLspContext aContext, List<Object> aResultSFCT) {
      TLcdS57Area area = (TLcdS57Area) aObject;
      for (int j = 0; j < area.getPolygonCount(); j++) {
        collectEdgeTargets(area, S57EdgeIterables.faceEdges((TLcdS57Face) area.getPolygon(j)), aResultSFCT, true);
      }
    }
  }

  /**
   * Groups edges into runs of consecutive accepted edges. Edges A and B accepted, C rejected and D
   * accepted yield [composite(A,B), D]. A run of one edge is added as the bare edge, and longer
   * runs become one composite polyline.
   */
  private void collectEdgeTargets(ILcdS57Object aS57Object, Iterable<S57EdgeIterables.EdgeReference> aEdges, List<Object> aResultSFCT, boolean aSafetyOnly) {
    // A single edge is added as is; consecutive edges are joined in a composite polyline.
    Object o = null;
    TLinCompositePolyline composite = null;
    for (S57EdgeIterables.EdgeReference edge : aEdges) {
      // In safety mode only the safety contour test counts. The visibility test, and with it the
      // edge ownership check, is skipped.
      boolean shouldAdd = aSafetyOnly ?
                          isSafetyContourEdge(aS57Object, edge.getEdge()) :
                          isEdgeVisible(aS57Object, edge.getEdge(), edge.getEdgeUsage(), edge.getEdgeMask());
      if (shouldAdd) {
        // Edges with orientation 2 are wrapped in a reversed view, so the points of a run follow
        // one direction.
        Object o1 = edge.getEdgeOrientation() == 2 ? new TLinReversedPolyline(edge.getEdge()) : edge.getEdge();
        if (composite != null) {
          composite.add((ILcdPolyline) o1);
        } else if (o == null) {
          o = o1;
        } else {
          // The second accepted edge turns the pending single edge into a composite. Later
          // accepted edges are appended to that composite.
          composite = new TLinCompositePolyline((ILcdPolyline) o, (ILcdPolyline) o1);
          o = null;
        }
      } else {
        if (o != null) {
          aResultSFCT.add(o);
          o = null;
        }
        if (composite != null) {
          aResultSFCT.add(composite);
          composite = null;
        }
      }
    }
    // Flushes the last run, which no rejected edge closed.
    if (o != null) {
      aResultSFCT.add(o);
    }
    if (composite != null) {
      aResultSFCT.add(composite);
    }
  }

  /**
   * An edge is drawn for this object only if its id is not negative, its usage is not 3, its mask
   * is not 1, it is not on the safety contour, and no other object owns it.
   */
  private boolean isEdgeVisible(ILcdS57Object aObject, TLcdS57Edge aEdge, int aEdgeUsage, int aEdgeMask) {
    return
            aEdge.getId() >= 0 &&
            aEdgeUsage != 3 &&
            aEdgeMask != 1 &&
            // Safety contour edges are drawn separately
            !isSafetyContourEdge(aObject, aEdge) &&
            // In case the same edge is being referenced by another object
            canOwnEdge(aObject, aEdge);
  }

  /**
   * Wraps the whole area in a complex polygon for the secondary fill.
   */
  private static class ComplexPolygonTargetProvider extends ALspStyleTargetProvider {
    @Override
    public void getStyleTargetsSFCT(Object aObject, TLspContext aContext, List<Object> aResultSFCT) {
      TLcdS57Area area = (TLcdS57Area) aObject;
      aResultSFCT.add(new TLcdComplexPolygon(area));
    }
  }

  private static class PointFocusTargetProvider extends ALspStyleTargetProvider {
    @Override
    public void getStyleTargetsSFCT(Object aObject, TLspContext aContext, List<Object> aResultSFCT) {
      aResultSFCT.add(((ILcdShape) aObject).getFocusPoint());
    }
  }

  /**
   * Clones the first point to get an editable point of a matching type. findMidpoint then writes
   * the polyline's midpoint into it.
   */
  private static class LineCenterTargetProvider extends ALspStyleTargetProvider {
    @Override
    public void getStyleTargetsSFCT(Object aObject, TLspContext aContext, List<Object> aResultSFCT) {
      ILcd2DEditablePoint centerPoint = ((ILcdPolyline) aObject).getPoint(0).cloneAs2DEditablePoint();
      PolylineMidpoint.findMidpoint((ILcdPointList2) aObject, centerPoint);
      aResultSFCT.add(centerPoint);
    }
  }

  private static class AreaFocusTargetProvider extends ALspStyleTargetProvider {
    @Override
    public void getStyleTargetsSFCT(Object aObject, TLspContext aContext, List<Object> aResultSFCT) {
      aResultSFCT.add(((ILcdShape) aObject).getFocusPoint());
    }
  }

  /**
   * Wraps another provider and turns its first target into an oriented point with a fixed
   * orientation.
   */
  private static class OrientedPointTargetProvider extends ALspStyleTargetProvider {

    private final ALspStyleTargetProvider delegate;
    private final double orientation;

    private OrientedPointTargetProvider(ALspStyleTargetProvider aDelegate, double aOrientation) {
      delegate = aDelegate;
      orientation = aOrientation;
    }

    @Override
    public void getStyleTargetsSFCT(Object aObject, TLspContext aContext, List<Object> aResultSFCT) {
      delegate.getStyleTargetsSFCT(aObject, aContext, aResultSFCT);
      // Assumes the result list is empty on entry and that the delegate adds a point first. Index
      // 0 is replaced, and any further targets are left as they are.
      aResultSFCT.set(0, new TLinOrientedPoint((ILcdPoint) aResultSFCT.get(0), orientation));
    }
  }

  /**
   * Reads the object class through the object's identifier; every class test below builds on it.
   */
  public static int getObjectClass(ILcdS57Object aS57Object) {
    return aS57Object.getIdentifier().getS57ObjectClass();
  }

  /**
   * Returns null when the object has no attribute with the given code.
   */
  public static ILcdS57Attribute getAttribute(ILcdS57Object aS57Object, int aCode) {
    return aS57Object.getIdentifier().getS57AttributeForCode(aCode);
  }

  private String getStringAttribute(ILcdS57Object aShape, int aAttributeCode) {
    ILcdS57Attribute attribute = getAttribute(aShape, aAttributeCode);
    return attribute != null ?
           attribute.getStringValue() :
           null;
  }

  /**
   * Splits on commas and trims each token. Null gives an empty list. A token that is not an
   * integer throws NumberFormatException.
   */
  private List<Integer> parseIntList(String aString) {
    List<Integer> result = new ArrayList<>();
    if (aString != null) {
      StringTokenizer tokenizer = new StringTokenizer(aString, ",");

      while (tokenizer.hasMoreTokens()) {
        result.add(Integer.parseInt(tokenizer.nextToken().trim()));
      }
    }
    return result;
  }

  /**
   * True only for class 302 when attribute 18 is present and has integer value 1.
   */
  public static boolean isDepthContourObject(ILcdS57Object aS57Object) {
    ILcdS57Attribute attribute = getAttribute(aS57Object, 18);
    return getObjectClass(aS57Object) == 302 && attribute != null && attribute.getIntValue() == 1;
  }

  public static boolean isDepthAreaObject(ILcdS57Object aS57Object) {
    return getObjectClass(aS57Object) == 42 ||
           getObjectClass(aS57Object) == 46;
  }

  public static boolean isLandOrCoastline(ILcdS57Object aS57Object) {
    return getObjectClass(aS57Object) == 71 ||
           getObjectClass(aS57Object) == 13;
  }

  /**
   * Combines the depth area class test with the display settings' safety contour test for the
   * edge.
   */
  public boolean isSafetyContourEdge(ILcdS57Object aS57Object, TLcdS57Edge aEdge) {
    return isDepthAreaObject(aS57Object) && SafetyContourUtils.isOnSafetyContour(displaySettings, aEdge);
  }

  /**
   * Classes 300 to 312 inclusive count as metadata. ConditionalStyleProvider hides them when
   * metadata display is off.
   */
  public static boolean isMetaDataObject(ILcdS57Object aS57Object) {
    return getObjectClass(aS57Object) >= 300 && getObjectClass(aS57Object) <= 312;
  }

  public static boolean isSoundingObject(ILcdS57Object aShape) {
    return getObjectClass(aShape) == 129;
  }

  public static boolean hasElevatedPriority(ILcdS57Object aShape) {
    return getObjectClass(aShape) >= 14 &&
           getObjectClass(aShape) <= 19;
  }

  /**
   * Class 75 qualifies when attribute 117 is present, or when attributes 136 and 137 are both
   * present.
   */
  public static boolean isLightSector(ILcdS57Object aShape) {
    if (getObjectClass(aShape) != 75) {
      return false;
    }

    if (getAttribute(aShape, 117) != null) {
      return true;
    } else if (getAttribute(aShape, 136) != null &&
               getAttribute(aShape, 137) != null) {
      return true;
    }

    return false;
  }

  public static boolean isOrientedIconObject(ILcdS57Object aShape) {
    int objectClass = getObjectClass(aShape);
    return objectClass == 148 ||
           objectClass == 110 ||
           objectClass == 152 ||
           objectClass == 36;
  }

  public double getViewScale(TLspContext aContext) {
    return aContext.getViewXYZWorldTransformation()
                   .getScale();
  }

  /**
   * Divides 3000 by the transformation scale expressed per grid unit of measure. Non-grid
   * references use 1, so a scale of 0.5 gives 6000.
   */
  public double getReferenceScale(TLspContext aContext) {
    ILcdXYZWorldReference worldReference = aContext.getXYZWorldReference();
    double unitOfMeasure = worldReference instanceof TLcdGridReference ?
                           ((TLcdGridReference) worldReference).getUnitOfMeasure() :
                           1.0;
    double mapScale = aContext.getViewXYZWorldTransformation().getScale();
    return 3000 / (mapScale / unitOfMeasure);
  }

  /**
   * Returns the view scale divided by 6000. When this is at least the compilation scale of a coverage, the
   * S-52 overscale pattern is displayed over it.
   */
  public double getOverscaleRatio(TLspContext aContext) {
    // Worked example: a transformation scale of 0.6 gives 0.0001.
    return aContext.getViewXYZWorldTransformation()
                   .getScale() / 6000.0;
  }

  // A style provider that discards metadata, soundings and styles outside the display category,
  // according to the display settings.
  private static class ConditionalStyleProvider implements ILcdS52StyleProvider {
    private final TLcdS52DisplaySettings displaySettings;
    private final TLcdS52ConditionalSymbology conditionalSymbology;

    private ConditionalStyleProvider(TLcdS52DisplaySettings aDisplaySettings,
                                     TLcdS52ConditionalSymbology aConditionalSymbology) {
      displaySettings = aDisplaySettings;
      conditionalSymbology = aConditionalSymbology;
    }

    /**
     * Filters run in order: metadata, soundings, style type by shape, symbology lookup, then
     * display category. The first filter that applies ends the call with null.
     */
    @Override
    public ILcdS52Style getS52Style(ILcdS57Object aS57Object) {
      if (!displaySettings.isDisplayMetaData()) {
        if (S52StylingContext.isMetaDataObject(aS57Object)) {
          return null;
        }
      }

      if (!displaySettings.isDisplaySoundings()) {
        if (S52StylingContext.isSoundingObject(aS57Object)) {
          return null;
        }
      }

      // Points use the point symbol type from the settings, lines always use 3, and areas use the
      // area boundary symbol type. The chosen type is set on the symbology before the style is
      // looked up.
      int styleType;
      if (aS57Object.getShape() == 0) {
        styleType = displaySettings.getPointSymbolType();
      } else if (aS57Object.getShape() == 1) {
        styleType = 3;
      } else if (aS57Object.getShape() == 2) {
        styleType = displaySettings.getAreaBoundarySymbolType();
      } else {
        throw new IllegalArgumentException("Unknown s57 shape type " + aS57Object);
      }
      conditionalSymbology.getS52Symbology()
                          .setStyleType(styleType);

      ILcdS52Style style = conditionalSymbology.getS52Style(aS57Object);
      if (style == null) {
        return null;
      }

      // Discard style if not within display category.
      if (style.getDisplayCategory() > displaySettings.getDisplayCategory()) {
        if (!S52StylingContext.isSoundingObject(aS57Object)) {
          return null;
        }
      }
      return style;
    }
  }

  /**
   * Holds the styler through WeakPropertyListener. On each settings change, handle rebuilds the
   * shared styles and fires a style change event.
   */
  private static class DisplaySettingsListener extends WeakPropertyListener<S52StylingContext> {

    public DisplaySettingsListener(S52StylingContext aStyler) {
      super(aStyler);
    }

    @Override
    protected void handle(S52StylingContext aStyler) {
      aStyler.rebuildStyles();
      aStyler.fireStyleChangeEvent();
    }
  }

}
