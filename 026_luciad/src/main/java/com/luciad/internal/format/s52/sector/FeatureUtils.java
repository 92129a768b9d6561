/*
 * Turns S-57 feature records into Lightspeed styles following S-52 symbolization and submits them
 * to a style collector. For each batch, style() builds one descriptor resolver and sends every
 * element through styleObject. NamedShape elements get only the cell outline and debug labels.
 * Feature records may first get boundary and overscale overlays, and are then dispatched on their
 * edge count to point, line or area painters. Those painters share state that must be in place
 * first: the symbol library, the scale, the cached styles, the feature-link and minimum-scale maps
 * and the extra-object set. setLibraryAndScale rebuilds the cached styles and fires a style
 * change, and static helpers classify features by object code and attributes.
 */
package com.luciad.internal.format.s52.sector;

import com.luciad.format.s52.ConditionalSymbolizer;
import com.luciad.format.s52.DescriptorResolver;
import com.luciad.format.s52.DisplaySettings;
import com.luciad.format.s52.IconStroke;
import com.luciad.format.s52.S52Symbol;
import com.luciad.format.s52.Scalable;
import com.luciad.format.s52.StrokeStyle;
import com.luciad.format.s52.Symbol;
import com.luciad.format.s52.SymbolContext;
import com.luciad.format.s52.SymbolDescriptor;
import com.luciad.format.s52.TextSymbol;
import com.luciad.format.s52.layer.S52LayerBuilder;
import com.luciad.format.s57.AttributeCatalogue;
import com.luciad.format.s57.CodeTable;
import com.luciad.format.s57.CompoundPoint;
import com.luciad.format.s57.FeatureView;
import com.luciad.format.s57.ShapePart;
import com.luciad.format.s57.TextValue;
import com.luciad.format.s57.Translator;
import com.luciad.format.s57.Vertex;
import com.luciad.gui.ILcdIcon;
import com.luciad.internal.format.clearance.PointClassifier;
import com.luciad.internal.format.s52.DashStrokes;
import com.luciad.internal.format.s52.LightSectorIcon;
import com.luciad.internal.format.s52.RotatedIcon;
import com.luciad.internal.format.s52.SymbolUtil;
import com.luciad.internal.format.s52.TextFormatter;
import com.luciad.internal.format.s52.paint.PathMidpointMover;
import com.luciad.internal.format.s52.paint.S52Icons;
import com.luciad.internal.format.s57.ReferenceEntry;
import com.luciad.internal.shape.shape2D.CompositePolyline;
import com.luciad.internal.shape.shape2D.PolylineUtil;
import com.luciad.internal.view.lightspeed.style.StrokeConverter;
import com.luciad.internal.view.lightspeed.style.cache.ComplexStrokeCache;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.shape2D.MutablePoint2D;
import com.luciad.shape.shape2D.Polyline2D;
import com.luciad.shape.shape2D.Text2D;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.MapScale;
import com.luciad.view.ScaleRelation;
import com.luciad.view.ScaleType;
import com.luciad.view.lightspeed.RenderContext;
import com.luciad.view.lightspeed.ViewType;
import com.luciad.view.lightspeed.style.AnchorStyle;
import com.luciad.view.lightspeed.style.ComplexStrokeStyle;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle.ElevationMode;
import com.luciad.view.lightspeed.style.FillStyle;
import com.luciad.view.lightspeed.style.FillStyleBuilder;
import com.luciad.view.lightspeed.style.IconStyle;
import com.luciad.view.lightspeed.style.LineMode;
import com.luciad.view.lightspeed.style.LineStyle;
import com.luciad.view.lightspeed.style.LineStyleBuilder;
import com.luciad.view.lightspeed.style.Style;
import com.luciad.view.lightspeed.style.TextureMode;
import com.luciad.view.lightspeed.style.stroke.StrokePattern;
import com.luciad.view.lightspeed.style.styler.AbstractStyler;
import com.luciad.view.lightspeed.style.styler.GeometryProvider;
import com.luciad.view.lightspeed.style.styler.ALspStyleCollector;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Stroke;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Styler that submits Lightspeed styles for S-52 symbolized S-57 features.
 */
public class FeatureUtils extends AbstractStyler {

  /**
   * The trace and debug levels of this logger add extra styles in styleSafetyContour and
   * styleCellLabels, so changing log configuration changes what is painted.
   */
  private static final Logger LOGGER = LoggerFactory.getLogger(S52LayerBuilder.class.getName());

  private static final int DEFAULT_PRIORITY = 10;

  private final DisplaySettings options;
  /**
   * Resolves every color and icon used by the cached styles and by createContext. It is replaced
   * only through setLibraryAndScale, which also rebuilds those styles.
   */
  private SymbolContext library;
  private final CodeTable attributeCatalog;
  private final Translator symbolCatalog;
  /**
   * Holds the scale multiplied by 1000, which scaledSize divides back out; for example scale 3 is
   * stored as 3000 and passed to DashStrokes as 3.0.
   */
  private double mmToPixelScale;
  /**
   * Minimum map scale per feature, read by styleHighlight. Features missing from the map use
   * MapScale.DEFAULT, and the initial empty map makes every feature use that default until
   * setFeatureStyles is called.
   */
  private Map<FeatureView, MapScale> featureStyles = Collections.emptyMap();
  /**
   * Maps an edge to the feature that owns it. isLinkedTo treats an edge with no entry as belonging
   * to any feature.
   */
  private Map<Vertex, FeatureView> featureLinks = Collections.emptyMap();
  /**
   * CompoundPoint features get icon styles from styleComplexGeometry only when they are in this
   * collection. With the empty default, no compound point gets icons.
   */
  private Collection<Object> extraObjects = Collections.emptySet();

  /**
   * These cached styles are null until updateStyles runs and depend on the library, the scale and
   * the options as they were at the last rebuild.
   */
  private LineStyle cellStyle;
  private FillStyle warningHighlightStyle;
  private FillStyle highlightStyleA;
  private FillStyle highlightStyleB;
  private FillStyle highlightStyleC;
  private LineStyle depthContourStyle;
  private LineStyle gridStyle;

  /**
   * Providers built with this are recreated by updateStyles on every rebuild; the final providers
   * below are built once and never replaced.
   */
  private GeometryProvider soundingGeometry = new SoundingTargets(this);
  private GeometryProvider lineGeometry = new LineTargets(this);
  private GeometryProvider areaGeometry = new AreaTargets(this);
  private final GeometryProvider cellGeometry = new CenterTargetProvider();
  private final GeometryProvider lineSymbolGeometry = new ObjectPointTargets();
  private final GeometryProvider pointGeometry = new PointFocusTargetProvider();
  private final GeometryProvider lineGeometryWrapper = new ShapeAnchorTargets();
  private final GeometryProvider areaGeometryWrapper = new PointFocusTargets();

  /**
   * attributeCatalog is stored and later handed to the symbolizer and to S52Icons; translator is
   * used to resolve label text in stylePatternFill.
   */
  public FeatureUtils(DisplaySettings options, SymbolContext library, AttributeCatalogue attributeCatalog, Translator translator) {
    this.options = options;
    this.attributeCatalog = attributeCatalog;
    this.symbolCatalog = translator;

    // Must follow the assignment of options, because updateStyles reads it. It must also run
    // before any styling, since every cached style starts as null; the default scale is 3.
    setLibraryAndScale(library, 3);

    // Registers a StyleRepaintAction on the settings so that property changes there reach this
    // styler.
    options.addPropertyChangeListener(new StyleRepaintAction(this));
  }

  /**
   * Change the library which is used to resolve the icons and the colors.
   * You can also specify the scale.
   */
  public void setLibraryAndScale(SymbolContext library, double scale) {
    this.library = library;
    this.mmToPixelScale = scale * 1000;

    // Styles are rebuilt before the event fires, so listeners that restyle in response already see
    // the new library and scale.
    updateStyles();
    fireStyleChangeEvent();
  }

  /**
   * Rebuilds every cached style and the three stateful geometry providers from the current
   * library, options and scale, without firing an event. Colors come from library.resolveColor by
   * code, and widths go through scaledSize.
   */
  final void updateStyles() {
    this.depthContourStyle = LineStyle.newBuilder().
                                                      color(library.resolveColor("DEPSC")).
                                                      width(scaledSize(2)).
                                                      zOrder(80).
                                                      build();
    this.gridStyle = LineStyle.newBuilder().
                                          color(library.resolveColor("CHGRD")).
                                          width(scaledSize(6)).
                                          zOrder(-1).
                                          build();

    // The cast requires the library to return an S52Symbol for this name; any other icon type
    // throws ClassCastException. The texture repeats in screen space, so the pattern keeps its
    // on-screen size while zooming.
    S52Symbol overscale = (S52Symbol) library.resolveIcon("OVERSC01");
    warningHighlightStyle = FillStyle.newBuilder().
                                                    textureMode(TextureMode.SCREEN).
                                                    texture(new SymbolIcon(overscale)).
                                                    repeatTexture(true).
                                                    zOrder(100).
                                                    build();
    // The three translucent fills differ only in color and share zOrder 100; styleHighlight picks
    // one from options.getColorType().
    highlightStyleA = FillStyle.newBuilder().
                                              color(new Color(117, 116, 115, 72)).
                                              zOrder(100).
                                              build();
    highlightStyleB = FillStyle.newBuilder().
                                              color(new Color(35, 34, 33, 140)).
                                              zOrder(100).
                                              build();
    highlightStyleC = FillStyle.newBuilder().
                                              color(new Color(255, 254, 253, 140)).
                                              zOrder(100).
                                              build();

    // The underscale color and land-area flag are read once here, so later changes to those
    // settings show up only after the next updateStyles.
    this.cellStyle = LineStyle.newBuilder().
                                           color(options.getUnderscaleIndicationColor()).
                                           width(scaledSize(1)).
                                           elevationMode(ElevationMode.ON_TERRAIN).
                                           lineMode(options.isDisplayLandAreas() ? LineMode.FILLED : LineMode.PLAIN).
                                           build();

    soundingGeometry = new SoundingTargets(this);
    lineGeometry = new LineTargets(this);
    areaGeometry = new AreaTargets(this);
  }

  /**
   * Converts a width to the current scale; for example, with scale 3 the depth-contour width 2 is
   * passed to DashStrokes.scaleWidth with factor 3.0.
   */
  private float scaledSize(double pixelSize) {
    return DashStrokes.scaleWidth((float) pixelSize, mmToPixelScale / 1000d);
  }

  /**
   * Submits the styles for a group of objects.
   */
  public void style(Collection<?> elements, ALspStyleCollector paintable, RenderContext context) {
    // One resolver serves the whole batch, so the library clone made in createContext happens once
    // per call rather than once per element.
    DescriptorResolver resolver = createContext();
    for (Object element : elements) {
      styleObject(element, paintable, resolver, context);
    }
  }

  public Map<Vertex, FeatureView> getFeatureLinks() {
    return featureLinks;
  }
  /**
   * The map is kept by reference, not copied, so later changes to it by the caller affect styling.
   */
  public void setFeatureLinks(Map<Vertex, FeatureView> links) {
    this.featureLinks = links;
  }

  public void setFeatureStyles(Map<FeatureView, MapScale> kinds) {
    this.featureStyles = kinds;
  }

  public Collection<Object> getExtraObjects() {
    return extraObjects;
  }
  /**
   * Stored by reference like the link map; styleComplexGeometry checks membership on every call.
   */
  public void setExtraObjects(Collection<Object> objects) {
    this.extraObjects = objects;
  }

  /**
   * The check uses reference equality. For example, if an edge is mapped to feature A, this is
   * true for A and false for any other feature, while an unmapped edge is true for all.
   */
  private boolean isLinkedTo(FeatureView record, Vertex edge) {
    FeatureView linked = featureLinks.get(edge);
    return linked == null || linked == record;
  }

  /**
   * Returns a descriptor resolver for the current display settings and a copy of the symbol library.
   */
  public DescriptorResolver createContext() {
    // The symbolizer works on a clone of the library, so the styler's own library instance is not
    // handed to it.
    ConditionalSymbolizer symbolizer = new ConditionalSymbolizer(options);
    symbolizer.setSymbolCatalog((SymbolContext) library.clone());
    symbolizer.setDictionary(attributeCatalog);
    return new ConditionalDescriptorResolver(options, symbolizer);
  }

  /**
   * Any element that is not a NamedShape is cast to FeatureView, so other element types throw
   * ClassCastException.
   */
  private void styleObject(Object element, ALspStyleCollector paintable, DescriptorResolver context, RenderContext includeContext) {
    if (element instanceof NamedShape) {
      styleCellLabels((NamedShape) element, paintable);
      return;
    }

    FeatureView vertex = (FeatureView) element;
    // These overlays are submitted before the applicability check, so flagged features get them
    // even when the feature itself is not symbolized.
    if (hasSoundingFlag(vertex)) {
      styleSafetyContour(vertex, paintable);
      styleHighlight(vertex, paintable, includeContext);
    }

    // A feature that is not applicable submits nothing else, except that area features (edge count
    // 2) still get a background mask at zOrder 0.
    if (!S52Icons.isApplicable(options, getObjectCode(vertex))) {
      if (vertex.getEdgeCount() == 2) {
        styleMask(vertex, paintable);
      }
      return;
    }

    SymbolDescriptor part = context.resolveDescriptor(vertex);
    if (part == null) {
      return;
    }

    // The order of checks matters: a feature with a descriptor can still be skipped here, after
    // the overlays above were already submitted.
    if (!SymbolUtil.isDrawingOrderAllowed(part, options)) {
      return; // not drawn for the current display settings
    }

    // The edge count selects the handling. 0 uses the point provider, 1 the line providers and 2
    // the area providers. Any other count submits nothing beyond the overlays above.
    if (vertex.getEdgeCount() == 0) {
      styleComplexGeometry(vertex, part, paintable, pointGeometry, includeContext);
      stylePatternFill(vertex, part, paintable, pointGeometry);
    } else if (vertex.getEdgeCount() == 1) {
      styleAreaBoundary(vertex, part, paintable, lineGeometry);
      styleComplexGeometry(vertex, part, paintable, lineGeometryWrapper, includeContext);
    } else if (vertex.getEdgeCount() == 2) {
      styleAreaPatterns(vertex, paintable);
      styleAreaBoundary(vertex, part, paintable, areaGeometry);
      styleCentredSymbols(vertex, part, paintable);
      styleComplexGeometry(vertex, part, paintable, areaGeometryWrapper, includeContext);
      stylePatternFill(vertex, part, paintable, areaGeometryWrapper);
    }
  }

  /**
   * Builds a new fill on every call rather than caching it like the other styles.
   */
  private void styleMask(FeatureView record, ALspStyleCollector paintable) {
    FillStyle background = FillStyle.newBuilder().color(ColorPalette.DEFAULT_COLOR)
                                                    .zOrder(0).build();
    paintable.object(record).style(background).submit();
  }

  /**
   * The grid style sits at zOrder -1, below the other styles. With trace logging, a yellow line at
   * zOrder 81 is added over the same geometry.
   */
  private void styleSafetyContour(FeatureView vertex, ALspStyleCollector paintable) {
    if (!options.isPaintChartBoundaries()) {
      return;
    }

    paintable.object(vertex).style(gridStyle).submit();
    if (LOGGER.isTraceEnabled()) {
      LineStyle style;
      style = LineStyle.newBuilder().
                                             color(Color.yellow).
                                             width(2).
                                             zOrder(81).
                                             build();
      paintable.object(vertex).style(style).submit();
    }
  }

  private void styleHighlight(FeatureView kind, ALspStyleCollector paintable, RenderContext context) {
    if (!options.isPaintOverscaleIndication()) {
      return;
    }

    // The overlay appears once the map scale is larger than twice the feature's minimum scale. For
    // example, a feature with minimum s is marked at any scale larger than s.multiply(2).
    MapScale scale = context.getViewTransformation().getMapScale(ScaleType.MAP);
    MapScale min = featureStyles.getOrDefault(kind, MapScale.DEFAULT);
    if (scale.matches(ScaleRelation.LARGER_THAN, min.multiply(2d))) {
      // A 3D view uses the textured overscale pattern. In 2D, color type 1 selects fill A, 4
      // selects fill B, and any other value selects fill C.
      if (context.getView().getViewType() == ViewType.VIEW_3D) {
        paintable.object(kind).
                   style(warningHighlightStyle).
                   submit();
      } else {
        if (options.getColorType() == 1) {
          paintable.object(kind).
                     style(highlightStyleA).
                     submit();
        } else if (options.getColorType() == 4) {
          paintable.object(kind).
                     style(highlightStyleB).
                     submit();
        } else {
          paintable.object(kind).
                     style(highlightStyleC).
                     submit();
        }
      }
    }
  }

  /**
   * Only depth features are handled. Each ring visible for the current depth settings sets added,
   * even when it gets no label because its X offset is NaN or no label icon can be built. One
   * visible ring is therefore enough for the contour line to be submitted.
   */
  private void styleAreaPatterns(FeatureView record, ALspStyleCollector paintable) {
    boolean added = false;

    if (SymbolUtil.isDepthFeature(record)) {
      CompoundPoint area = (CompoundPoint) record;
      for (int k = 0; k < area.getPartCount(); ++k) {
        ShapePart part = area.getPart(k);
        for (int l = 0; l < part.getRingCount(); ++l) {
          Vertex vertex = part.getRing(l);
          if (!isFeatureVisible(record, vertex)) {
            continue;
          }

          added = true;
          if (Float.isNaN(vertex.getOffsetX())) {
            continue;
          }

          ILcdIcon fill = SymbolUtil.buildSafetyContourSymbol(library, vertex);
          if (fill == null) {
            continue;
          }

          // A fresh point for each ring receives that ring's midpoint, so every submitted label
          // has its own anchor geometry.
          MutablePoint2D move = new MutablePoint2D();
          PathMidpointMover.moveToMidpoint(vertex, move);
          // zOrder 81 places the label one step above the depth contour line at 80.
          paintable.object(record).
                     geometry(move).
                     styles(new Style[]{IconStyle.newBuilder().
                                               icon(fill).
                                               elevationMode(ElevationMode.ABOVE_TERRAIN).
                                               zOrder(80 + 1).
                                               build(),
                             iconAnchor(fill)}).
                     submit();
        }
      }
    }

    // The contour line is submitted once per feature through soundingGeometry, not once per ring.
    if (added) {
      paintable.object(record).
                 geometry(soundingGeometry).
                 style(depthContourStyle).
                 submit();
    }
  }

  /**
   * Cell objects are drawn only when underscale indication is enabled, using the cell style on the
   * provider's geometry.
   */
  private void styleCellLabels(NamedShape shape, ALspStyleCollector paintable) {
    if (!options.isPaintUnderscaleIndication()) {
      return;
    }

    // highlight cell
    paintable.object(shape).
               geometry(cellGeometry).
               style(cellStyle).
               submit();

    if (LOGGER.isDebugEnabled()) {
      ILcdPoint center = shape.getBounds().getLocation();
      double size = shape.getBounds().getWidth() / 20;

      // The debug label needs a name of at least three characters, because charAt(2) is read.
      // Sizes scale with the bounds: for a width of 2.0, size is 0.1, so the first glyph is 0.1 by
      // 0.133 and the full name is half that, shifted right by 0.15.
      paintable.object(shape).
                 geometry(new Text2D("" + shape.getName().charAt(2),
                                            center.getX(), center.getY() + 0.15 * size, size, 1.33 * size, 0,
                                            2, 0)).
                 style(FillStyle.newBuilder().
                                                 color(Color.orange.darker()).
                                                 zOrder(10000).
                                                 build()).
                 submit();

      paintable.object(shape).
                 geometry(new Text2D(shape.getName(),
                                            center.getX() + 1.5 * size, center.getY() + 0.15 * size, size / 2, 1.33 * size / 2, 0,
                                            2, 0)).
                 style(FillStyle.newBuilder().
                                                 color(Color.orange).
                                                 zOrder(9000000 + 2).
                                                 build()).
                 submit();
    }
  }

  /**
   * Despite its name, this submits text labels. Whether any are drawn depends only on the
   * text-group flag indexed by the first symbol's font size, so all labels of a feature are shown
   * or hidden together.
   */
  private void stylePatternFill(FeatureView vertex, SymbolDescriptor part, ALspStyleCollector paintable,
                                GeometryProvider geometry) {
    if (!options.isDisplayText()) {
      return;
    }

    TextSymbol[] pattern = TextFormatter.getSymbols(part);
    // The font size must be a valid index into getTextGroups(), otherwise
    // ArrayIndexOutOfBoundsException is thrown.
    if (pattern == null || pattern.length <= 0 || !options.getTextGroups()[pattern[0].getFontSize()]) {
      return;
    }

    TextSymbol[] texts = TextFormatter.resolveAll(vertex, pattern, options, symbolCatalog);
    for (TextSymbol text : texts) {
      if (text == null) {
        continue;
      }

      // Each resolved label is cloned before being used as an icon, and the anchor is computed
      // from the uncloned symbol.
      ILcdIcon clone = (ILcdIcon) text.clone();
      paintable.object(vertex).
                 geometry(geometry).
                 styles(new Style[]{IconStyle.newBuilder().
                                           icon(clone).
                                           elevationMode(ElevationMode.ABOVE_TERRAIN).
                                           zOrder(70 + 10).
                                           build(),
                         iconAnchor(text)}).
                 submit();
    }
  }

  /**
   * Icons are submitted only when the descriptor has icons, and compound points only when they are
   * listed in extraObjects. Icons of line-pattern and point-symbol features are submitted one by
   * one with per-icon scale. All other features get a single combined icon from
   * S52Icons.createIcon.
   */
  private void styleComplexGeometry(FeatureView record, SymbolDescriptor symbol, ALspStyleCollector paintable,
                                    GeometryProvider translator, RenderContext context) {
    if (symbol.getIcons() == null || symbol.getIcons().length == 0) {
      return;
    } else if (record instanceof CompoundPoint && !extraObjects.contains(record)) {
      return;
    }

    // The priority is ten times the descriptor's minimum width, plus one for navigation aids. For
    // example, minimum width 5 gives 50, or 51 for a navigation aid.
    int priority = 10 * symbol.getMinWidth();
    if (isNavigationAid(record)) {
      priority += 1;
    }

    List<Style> styles = new ArrayList<>();

    if (hasLinePattern(record)) {
      // Full-length sector lines need both the setting and attributes 136 and 137; otherwise
      // styleLineSymbols may draw only the left leg.
      if (options.isDisplayFullLengthLightSectorLines()
          && getAttribute(record, 136) != null
          && getAttribute(record, 137) != null) {
        styleLineBoundary(record, symbol, paintable, context);
      } else {
        styleLineSymbols(record, symbol, paintable, context);
      }
    }

    // This sets the spacing on the descriptor's own icon instances, not on copies, so every later
    // use of these icons sees 360.
    for (ILcdIcon icon : symbol.getIcons()) {
      if (icon instanceof Scalable) {
        ((Scalable)icon).setSpacing(360);
      }
    }

    if (!hasLinePattern(record) && !isPointSymbolObject(record)) {
      ILcdIcon icon = S52Icons.createIcon(record, symbol, attributeCatalog);
      if (icon != null) {
        paintable.object(record).
                   geometry(translator).
                   styles(new Style[]{IconStyle.newBuilder().
                                             elevationMode(record instanceof CompoundPoint ? ElevationMode.ON_TERRAIN : ElevationMode.ABOVE_TERRAIN).
                                             zOrder(priority).
                                             icon(icon).
                                             build(), iconAnchor(icon)}).
                   submit();
      }
    } else {
      for (int k = 0; k < symbol.getIcons().length; ++k) {
        ILcdIcon icon = symbol.getIcons()[k];

        // Each icon gets its own scale, parsed by index k from the record, wrapped around the
        // caller's geometry provider.
        ScaledTargetProvider targetProvider = new ScaledTargetProvider(translator, S52Icons.parseScale(record, symbol, attributeCatalog, k));

        // The replacement icon, not the descriptor's original, is the one submitted below.
        if (icon instanceof LightSectorIcon) {
          // sector icons are adjusted to the feature and the render context
          icon = SectorGeometry.correctSectorStyle((LightSectorIcon) icon, record, context);
        }

        paintable.object(record).
                   geometry(targetProvider).
                   styles(new Style[]{IconStyle.newBuilder().
                                             elevationMode(ElevationMode.ON_TERRAIN).
                                             zOrder(priority).
                                             icon(icon).
                                             allowOverlap(true).
                                             build()}).
                   submit();
      }
    }
  }

  /**
   * Computes a style anchor point for the icon.
   */
  private AnchorStyle iconAnchor(ILcdIcon icon) {
    // For an S52Symbol, or a RotatedIcon whose inner icon must be an S52Symbol, the vertical
    // offset is the lowest edge of the rotated symbol bounds, floored at 0. The horizontal offset
    // is always half the icon width.
    if (icon instanceof RotatedIcon || icon instanceof S52Symbol) {
      S52Symbol symbol = icon instanceof RotatedIcon ?
                         (S52Symbol) ((RotatedIcon) icon).getIcon() :
                         (S52Symbol) icon;
      double angle = Math.toRadians(
        icon instanceof RotatedIcon ? ((RotatedIcon) icon).getRotation() : 0
                                   );
      // Determine the rotated bounds of the symbol.
      double minx = symbol.getBoundsX() - symbol.getIconWidth() / 2d;
      double miny = symbol.getBoundsY() - symbol.getIconHeight() / 2d;
      double width = symbol.getBoundsWidth();
      double height = symbol.getBoundsHeight();

      double minmin = -10000;

      // Each corner's rotated y is y·cos + x·sin, and the largest of the four is kept. For angle
      // 0, with boundsY 10, icon height 20 and bounds height 15, miny is 0 and the maximum is 15,
      // giving offset 15.
      double sinrad = Math.sin(angle);
      double cosrad = Math.cos(angle);
      minmin = Math.max(minmin, miny * cosrad + minx * sinrad);
      minmin = Math.max(minmin, miny * cosrad + (minx + width) * sinrad);
      minmin = Math.max(minmin, (miny + height) * cosrad + minx * sinrad);
      minmin = Math.max(minmin, (miny + height) * cosrad + (minx + width) * sinrad);
      minmin += icon.getIconHeight() / 2d;
      minmin -= icon.getIconHeight() / 2d;
      // A negative result, from bounds lying entirely above the centre, is clamped to an offset of
      // 0.
      minmin = Math.max(0, minmin);

      return AnchorStyle.newBuilder()
                                             .offset(icon.getIconWidth() / 2, (int) minmin).build();
    } else {
      // Other icons are centred; integer division rounds down, so a 15-pixel width gives offset 7.
      return AnchorStyle.newBuilder()
                                             .offset(icon.getIconWidth() / 2, icon.getIconHeight() / 2).build();
    }
  }

  private void styleLineSymbols(FeatureView record, SymbolDescriptor descriptor, ALspStyleCollector paintable, RenderContext context) {
    // A missing attribute gives an empty list and draws nothing. A token that is not an integer
    // throws NumberFormatException.
    List<Integer> types = parseIntList(getStringAttribute(record, 37));
    if (types.contains(1) || types.contains(16)) {
      // The true flag builds the sector geometry for this case, while styleLineBoundary passes
      // false. Only the left boundary is drawn.
      SectorGeometry sector = new SectorGeometry(record, context, true);
      if (!sector.isValid()) {
        return;
      }

      Polyline2D shape = sector.getLeftBoundary();
      Style style = createLineStyle(descriptor.getStyle(), descriptor.getMinWidth() * 10);
      paintable.object(record).
                 geometry(shape).
                 style(style).
                 submit();
    }
  }

  private void styleLineBoundary(FeatureView record, SymbolDescriptor descriptor, ALspStyleCollector paintable, RenderContext context) {
    // An invalid sector draws nothing; otherwise both boundaries share one style instance.
    SectorGeometry sector = new SectorGeometry(record, context, false);
    if (!sector.isValid()) {
      return;
    }

    Polyline2D left = sector.getLeftBoundary();
    Polyline2D right = sector.getRightBoundary();
    Style style = createLineStyle(descriptor.getStyle(), descriptor.getMinWidth() * 10);
    paintable.object(record).geometry(left).style(style).submit();
    paintable.object(record).geometry(right).style(style).submit();
  }

  /**
   * The main symbol fill goes on the feature's own geometry at ten times the minimum width. The
   * base symbol goes through lineSymbolGeometry one step higher; for example, minimum width 3
   * gives 30 and 31.
   */
  private void styleCentredSymbols(FeatureView record, SymbolDescriptor symbol, ALspStyleCollector paintable) {
    Style style;
    Symbol symbolPattern = symbol.getSymbol();
    if (symbolPattern == null) {
      return;
    }

    style = createSymbolStyle(symbolPattern, symbol.getMinWidth() * 10);
    if (style != null) {
      paintable.object(record).
                 styles(new Style[]{style}).
                 submit();
    }

    style = createSymbolStyle(symbolPattern.getBaseSymbol(), symbol.getMinWidth() * 10 + 1);
    if (style != null) {
      paintable.object(record).
                 geometry(lineSymbolGeometry).
                 styles(new Style[]{style}).
                 submit();
    }
  }

  private void styleAreaBoundary(FeatureView record, SymbolDescriptor symbol, ALspStyleCollector paintable,
                                 GeometryProvider geometry) {
    // Descriptors with priority 102 replace the normal boundary. PointClassifier builds shapes
    // from the record and the beam and air-draft settings, and those shapes are drawn with the
    // descriptor's line style.
    if (symbol.getPriority() == 102) {
      Style area = createLineStyle(symbol.getStyle(), symbol.getMinWidth() * 10);
      PointClassifier triangulator = new PointClassifier(record, options.getBeam(), options.getAirDraft());
      ILcdShapeList shape = new ILcdShapeList(triangulator.getShapes().toArray(new ILcdShape[0]));
      paintable.object(record).
                 geometry(shape).
                 styles(new Style[]{area}).
                 submit();
      return;
    }

    // Without a stroke style, no boundary is drawn. The variant style, if any, is submitted one
    // zOrder step above the main one.
    StrokeStyle line = symbol.getStyle();
    if (line != null) {
      Style boundary = createLineStyle(line, symbol.getMinWidth() * 10);
      if (boundary != null) {
        paintable.object(record).
                   geometry(geometry).
                   styles(new Style[]{boundary}).
                   submit();
      }

      // Some patterns are additionally using a variant style.
      boundary = createLineStyle(line.getStyleVariant(), symbol.getMinWidth() * 10 + 1);
      if (boundary != null) {
        paintable.object(record).
                   geometry(geometry).
                   styles(new Style[]{boundary}).
                   submit();
      }
    }
  }

  /**
   * Returns null when the symbol is null or has neither a color code nor an icon. A code gives a
   * fill color and an icon gives a screen-space repeated texture; both can apply.
   */
  private Style createSymbolStyle(Symbol symbol, int priority) {
    if (symbol == null) {
      return null;
    }

    String code = symbol.getCode();
    // Alpha in 0–255 becomes opacity in 0–1; for example 128 gives about 0.502.
    float alpha = symbol.getAlpha() / 255f;
    ILcdIcon icon = symbol.getIcon();
    if (code == null && icon == null) {
      return null;
    }

    FillStyleBuilder builder = FillStyle.newBuilder()
                                                    .zOrder(priority);
    if (code != null) {
      builder.color(library.resolveColor(code));
    }
    if (icon != null) {
      builder.texture(icon).
               repeatTexture(true).
               textureMode(TextureMode.SCREEN);
    }

    builder.opacity(alpha);

    return builder.build();
  }

  /**
   * Returns null when there is no pattern, or the pattern has neither a code nor a stroke. A
   * missing code with a stroke falls back to white.
   */
  private Style createLineStyle(StrokeStyle basePattern, int priority) {
    if (basePattern == null) {
      return null;
    }

    String code = basePattern.getCode();
    Stroke symbol = basePattern.getStroke();
    if (code == null && symbol == null) {
      return null;
    }

    Color color = code == null ? Color.white : library.resolveColor(code);
    if (symbol != null) {
      if (symbol instanceof BasicStroke) {
        BasicStroke pen = (BasicStroke) symbol;

        LineStyleBuilder dashStroke = StrokeConverter.toLineStyleBuilder(
          pen, color);
        // A BasicStroke is first tried as a simple line style. When the converter gives none, a
        // complex stroke is built whose fallback is a solid pattern of the same width and color.
        if (dashStroke != null) {
          return dashStroke.zOrder(priority).build();
        } else {
          StrokePattern pattern = StrokeConverter.toStrokePattern(pen, color);
          ComplexStrokeStyle lines = ComplexStrokeStyle.newBuilder()
                                                              .pattern(pattern)
                                                              .fallbackPattern(
                                                                StrokePattern.newBuilder()
                                                                                                      .lineWidth(pen.getLineWidth())
                                                                                                      .color(color)
                                                                                                      .build())
                                                              .zOrder(priority)
                                                              .build();
          // Complex strokes are registered with the shared cache before being returned; both
          // complex branches do this.
          ComplexStrokeCache.getInstance().register(lines, false);
          return lines;
        }
      } else if (symbol instanceof IconStroke) {
        IconStroke pen = (IconStroke) symbol;
        // For an IconStroke, the icon pattern is primary and its inner stroke is converted as the
        // fallback, which becomes a plain dash pattern when that stroke is null.
        ComplexStrokeStyle lines = ComplexStrokeStyle.newBuilder()
                                                              .pattern(createDashPattern(symbol, color))
                                                              .fallbackPattern(createDashPattern(pen.getStroke(), color))
                                                              .zOrder(priority)
                                                              .build();
        ComplexStrokeCache.getInstance().register(lines, false);
        return lines;
      } else {
        // Only BasicStroke and IconStroke are handled; any other stroke type throws.
        throw new IllegalStateException("Unknown stroke " + symbol);
      }
    } else {
      // just a color
      return LineStyle.newBuilder().
                                             zOrder(priority).
                                             color(color).
                                             build();
    }
  }

  /**
   * A null stroke yields a pattern of length 10 and width 1 in the given color; other unsupported
   * types throw IllegalArgumentException.
   */
  private StrokePattern createDashPattern(Stroke stroke, Color c) {
    if (stroke instanceof IconStroke) {
      return ((IconStroke) stroke).createSymbol(c, library);
    } else if (stroke instanceof BasicStroke) {
      return StrokeConverter.toStrokePattern((BasicStroke) stroke, c);
    } else if (stroke == null) {
      return StrokePattern.newBuilder()
                                             .length(10)
                                             .lineWidth(1)
                                             .color(c)
                                             .build();
    } else {
      throw new IllegalArgumentException("Unknown stroke " + stroke);
    }
  }

  /**
   * Two fragments join only when both are non-empty point lists and the last point of the first
   * equals the first point of the second. For example, a list ending at (1,2) joins one starting
   * at (1,2).
   */
  private static boolean isJoinable(Object lastpart, Object fragment) {
    if (lastpart == null) {
      return false;
    } else if (fragment == null) {
      return false;
    } else if (lastpart instanceof ILcdPointList && fragment instanceof ILcdPointList) {
      if (((ILcdPointList) lastpart).getPointCount() == 0 || ((ILcdPointList) fragment).getPointCount() == 0) {
        return false;
      } else {
        return ((ILcdPointList) lastpart).getPoint(((ILcdPointList) lastpart).getPointCount() - 1).equals(((ILcdPointList) fragment).getPoint(0));
      }
    } else {
      return false;
    }
  }

  /**
   * With filtered set, edges are kept when they are visible for depth; otherwise isRenderable
   * decides. Kept edges with third value 2 are reversed before joining. Touching fragments are
   * merged so shapes holds as few polylines as possible.
   */
  private void collectGeometries(FeatureView kind, Iterable<ReferenceEntry> edges, List<Object> shapes, boolean filtered) {
    for (ReferenceEntry edge : edges) {
      boolean add = filtered ? isFeatureVisible(kind, edge.getRecord()) : isRenderable(kind, edge.getRecord(), edge.getSecond(), edge.getFirst());
      if (add) {
        ILcdPointList fragment;
        if (edge.getThird() == 2) {
          fragment = PolylineUtil.reverse(edge.getRecord());
        } else {
          fragment = edge.getRecord();
        }

        Object lastpart = shapes.isEmpty() ? null : shapes.get(shapes.size() - 1);
        if (isJoinable(lastpart, fragment)) {
          // An existing composite grows in place. A plain polyline is replaced in the list by a
          // new composite of both parts, so later fragments extend that composite.
          if (lastpart instanceof CompositePolyline) {
            ((CompositePolyline) lastpart).add(fragment);
          } else {
            shapes.set(shapes.size() - 1, new CompositePolyline(new ILcdPointList[]{(ILcdPointList) lastpart, fragment}));
          }
        } else {
          shapes.add(fragment);
        }
      }
    }
  }

  /**
   * An edge qualifies only with a non-negative identifier, when the two segment values are not the
   * excluded ones, when it is not visible for depth, and when it is linked to this feature or to
   * none.
   */
  private boolean isRenderable(FeatureView kind, Vertex edge, int secondSeg, int endSeg) {
    return edge.getIdentifier() >= 0 &&
           secondSeg != 3 &&
           endSeg != 1 &&
           !isFeatureVisible(kind, edge) &&
           isLinkedTo(kind, edge);
  }

  /**
   * Reads the object code from the record's geometry; a record without geometry would throw
   * NullPointerException.
   */
  public static int getObjectCode(FeatureView record) {
    return record.getGeometry().getObjectCode();
  }

  public static TextValue getAttribute(FeatureView record, int name) {
    return record.getGeometry().getAttribute(name);
  }

  /**
   * Returns null when the attribute is absent, which parseIntList turns into an empty list.
   */
  private String getStringAttribute(FeatureView record, int name) {
    TextValue value = getAttribute(record, name);
    return value != null ? value.getDescription() : null;
  }

  /**
   * Splits on commas and trims each token. For example, "1, 16" gives [1, 16], and "1,,2" gives
   * [1, 2] because StringTokenizer skips empty tokens. A null or empty input gives an empty list.
   */
  private List<Integer> parseIntList(String input) {
    List<Integer> values = new ArrayList<>();

    if (input == null) {
      return values;
    }

    StringTokenizer tz = new StringTokenizer(input, ",");
    while (tz.hasMoreTokens()) {
      values.add(Integer.parseInt(tz.nextToken().trim()));
    }

    return values;
  }

  /**
   * True only for object code 302 with attribute 18 present and equal to 1; a missing attribute
   * gives false.
   */
  public static boolean hasSoundingFlag(FeatureView record) {
    TextValue flag = getAttribute(record, 18);
    return getObjectCode(record) == 302 && flag != null && flag.getIntValue() == 1;
  }

  public static boolean isObstructionType(FeatureView record) {
    return getObjectCode(record) == 71 || getObjectCode(record) == 13;
  }

  /**
   * Visibility is decided by SymbolUtil against the current display settings, so the result
   * changes when those settings change.
   */
  public boolean isFeatureVisible(FeatureView kind, Vertex vertex) {
    return SymbolUtil.isVisibleForDepth(kind, vertex, options);
  }

  /**
   * Both bounds are inclusive, so object codes 300 through 312 all match.
   */
  public static boolean isTidalObject(FeatureView record) {
    return getObjectCode(record) >= 300 && getObjectCode(record) <= 312;
  }

  public static boolean isLandmark(FeatureView record) {
    return getObjectCode(record) == 129;
  }

  /**
   * The inclusive range 14 through 19; styleComplexGeometry raises these features' icon priority
   * by one.
   */
  public static boolean isNavigationAid(FeatureView record) {
    return getObjectCode(record) >= 14 && getObjectCode(record) <= 19;
  }

  /**
   * Requires object code 75 and then either attribute 117, or both 136 and 137. Either attribute
   * of that pair alone is not enough.
   */
  public static boolean hasLinePattern(FeatureView record) {
    if (getObjectCode(record) != 75) {
      return false;
    }

    if (getAttribute(record, 117) != null) {
      return true;
    } else if (getAttribute(record, 136) != null && getAttribute(record, 137) != null) {
      return true;
    }
    return false;
  }

  /**
   * Matches exactly the five listed object codes. These codes make styleComplexGeometry submit
   * each icon separately instead of one combined icon.
   */
  public static boolean isPointSymbolObject(FeatureView record) {
    int code = getObjectCode(record);
    return code == 148
           || code == 110
           || code == 152
           || code == 36
           || code == 17019;
  }
}
