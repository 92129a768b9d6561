package com.luciad.internal.view.label.placement;

import com.luciad.math.geometry.GeoMath;
import com.luciad.internal.earth.geometry.EarthShape;
import com.luciad.internal.earth.geometry.Point3D;
import com.luciad.internal.util.TextUtil;
import com.luciad.internal.view.clip.FrustumClipper;
import com.luciad.internal.view.core.context.AsyncLayerContext;
import com.luciad.internal.view.geometry.Extent;
import com.luciad.internal.view.text.cache.CodePointGlyphProvider;
import com.luciad.internal.view.text.cache.GlyphProvider;
import com.luciad.internal.view.text.cache.ViewGlyphProvider;
import com.luciad.internal.view.label.adapter.ElevationModes;
import com.luciad.internal.view.label.adapter.PlacementStrategy;
import com.luciad.internal.view.lightspeed.util.SpaceConverter;
import com.luciad.internal.view.render.capture.ViewScaleUtils;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.collections.DoubleBuffer2;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.geometry.TLspFrustum;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.layer.ViewTouchInfo;
import com.luciad.view.lightspeed.render.DelegatingLayer;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;
import com.luciad.view.lightspeed.render.ParentResolver;
import com.luciad.view.lightspeed.label.location2.PathLabelLocation;
import com.luciad.view.lightspeed.painter.label.style.TextProvider;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle.ElevationMode;
import com.luciad.view.lightspeed.style.TLspIconStyle;
import com.luciad.view.lightspeed.style.TLspTextStyle;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lays out label text along a curved path.
 */
public class CurvedPathLabeler {
  private static final Logger logger = LoggerFactory.getLogger(DelegatingLayer.class);
  /**
   * Location of vertex shader for curved label programs.
   */
  private static final String curvedVertexShaderPath = "com/luciad/view/lightspeed/painter/label/curvedLabel.vp";
  /**
   * Location of pass-through fragment shader for curved label programs.
   */
  private static final String labelPassThroughFragmentPath = "com/luciad/view/lightspeed/painter/label/labelPassThrough.fp";
  /**
   * Maximum angle difference, in radians, between two consecutive glyphs.
   */
  private static final double ANGLE_TOLERANCE = 0.39269908169872414;
  /**
   * Used to resolve the label object of a label.
   */
  final ParentResolver painter;
  private final PlacementStrategy pathProvider = new ElevationModes();
  /**
   * Scale factor passed to the glyph provider. A value of 1 uses the view's own glyphs.
   */
  double scale = 1.0;
  boolean flipped;
  final boolean reversed;
  /**
   * Passed on when applying the label transformation.
   */
  private boolean labelsVisible = true;
  /**
   * Indicates whether missing text appearance for domain objects with icons has been logged.
   */
  private boolean iconWarningLogged = false;

  /**
   * Creates a new curved path labeler.
   *
   * @param painter Used to resolve the label object of a label.
   */
  public CurvedPathLabeler(ParentResolver painter, boolean flipped, boolean reversed) {
    this.painter = painter;
    this.flipped = flipped;
    this.reversed = reversed;
  }

  public void setFlipped(boolean flipped) {
    this.flipped = flipped;
  }
  /**
   * Indicate whether the along-path labels should be drawn.
   */
  public void setLabelsVisible(boolean labelsVisible) {
    this.labelsVisible = labelsVisible;
  }

  /**
   * Number of extra pixels between characters.
   */
  private double getExtraCharacterSpacing() {
    return 1.0;
  }

  /**
   * Computes and normalizes the label text for the given label.
   * <p/>
   * Note that when the returned label text is null, it should not be placed on screen.
   * @param label The label.
   * @param styles The styles to format the label text with.
   * @param context The view context.
   * @return The formatted label text, or null if this label should not be placed on screen.
   */
  private String formatLabelText(TLspLabelID label, List<ALspStyle> styles, TLspContext context) {
    String rawText = buildLabelText(label, styles, context);
    return TextUtil.normalize(rawText);
  }

  /**
   * Computes the label text for the given label. If the {@link TextProvider} returns multiple strings, they are
   * joined with a comma. Without a text provider, the domain object's string representation is used.
   * @param label The label.
   * @param styles The styles to format the label text with.
   * @param context The view context.
   * @return The label text, or null if the text provider returned no text.
   */
  private String buildLabelText(TLspLabelID label, List<ALspStyle> styles, TLspContext context) {
    TextProvider textProvider = PlacementSupport.findStyle(styles, TextProvider.class);

    if (textProvider != null) {
      String[] strings = textProvider.getText(label.getDomainObject(), label.getSubLabelID(), context);
      // A null or empty result means there is no text, and every caller then treats the label as
      // unplaceable.
      if (strings == null || strings.length == 0) {
        return null;
      } else if (strings.length == 1) {
        return strings[0];
      }
      // Two or more strings are joined with ", ", e.g. {"A", "B", "C"} becomes "A, B, C".
      StringBuilder buffer = new StringBuilder();
      buffer.append(strings[0]);
      for (int i = 1; i < strings.length; i++) {
        String nextString = strings[i];
        buffer.append(", ");
        buffer.append(nextString);
      }
      return buffer.toString();
    } else {
      // Without a TextProvider the text is never null unless the domain object's toString returns
      // null.
      return label.getDomainObject().toString();
    }
  }

  /**
   * The exact comparison with 1.0 picks the view's glyphs only for a scale of exactly 1; any other
   * value, even 1.0000001, builds code point glyphs at that scale. Every caller destroys the
   * returned provider in a finally block.
   */
  private synchronized GlyphProvider createTextPainter(final TLspTextStyle style, TLspContext context, double scale) {
    return scale == 1.0 ? new ViewGlyphProvider(style, context.getView()) : new CodePointGlyphProvider(style, scale);
  }

  /**
   * Computes the location for the given label along the given path.
   * @param label The label to place. The location will be the center of the bounds generated for this label.
   * @param location The path label location to select the path for.
   * @param labelStyle The {@link TLspPaintState} used for this label.
   * @param context View where the label will be painted.
   * @param overlay Whether the label path should be calculated in an overlay engine.
   * @param targetLocation Instance that will contain the computed location.
   * @param styles The styles used for computing the label bounds.
   * @throws com.luciad.util.PlacementException When no path in the list of paths coming from the path provider
   * matches {@code location}.
   */
  public void placeLabelOnPath(TLspLabelID label, PathLabelLocation location, TLspPaintState labelStyle, TLspContext context, boolean overlay, ILcd3DEditablePoint targetLocation, List<ALspStyle> styles) throws TLcdNoBoundsException {
    TLcdXYZBounds bounds = new TLcdXYZBounds();
    computeLabelBounds(label, location, labelStyle, context, overlay, bounds, styles);
    double locx = bounds.getLocation().getX();
    double locy = bounds.getLocation().getY();
    double locz = bounds.getLocation().getZ();
    double width = bounds.getWidth();
    double height = bounds.getHeight();
    double depth = bounds.getDepth();
    // The target is the center of the bounds, e.g. location (10, 20, 0) with size 6 x 4 x 0 gives
    // (13, 22, 0).
    targetLocation.move3D(locx + 0.5 * width, locy + 0.5 * height, locz + 0.5 * depth);
  }

  /**
   * Returns the path buffers for a given layer context. Asynchronous layer contexts keep their buffers in their
   * properties, so they can be reused; other contexts get new buffers.
   * @param context The context of the layer being rendered.
   * @return PathBuffers instance.
   */
  static PathBuffers getPathBuffers(TLspContext context) {
    // An asynchronous context keeps one PathBuffers in its properties, keyed by the class, and
    // reuses it on every call. Any other context gets fresh buffers each time.
    if (context instanceof AsyncLayerContext) {
      AsyncLayerContext layerContext = (AsyncLayerContext) context;
      PathBuffers buffers = (PathBuffers) layerContext.getProperties().get(PathBuffers.class);
      if (buffers == null) {
        // Cached buffers are created with readOnly false, so their earth shape gets 512 instead of
        // 0.
        buffers = new PathBuffers(false);
        layerContext.getProperties().put(PathBuffers.class, buffers);
      }
      return buffers;
    } else {
      return new PathBuffers(true);
    }
  }

  /**
   * Determines the location for a label at the given path location on the path where the label is placed.
   * @param newLabel The label to place.
   * @param location The path label location to select the path for.
   * @param labelStyle The {@link TLspPaintState} used for this label.
   * @param styles The styles used for computing the label bounds.
   * @param context View where the label will be painted.
   * @param overlay Whether the label path should be calculated in an overlay engine.
   * @param targetLocation Instance that will contain the computed location.
   * @throws com.luciad.util.PlacementException When no path in the list of paths coming from the path provider
   * matches {@code location}.
   */
  public void layoutCurvedLabel(TLspLabelID newLabel,
                                PathLabelLocation location,
                                TLspPaintState labelStyle,
                                List<ALspStyle> styles,
                                TLspContext context,
                                boolean overlay,
                                ILcd3DEditablePoint targetLocation) throws TLcdNoBoundsException {

    TLspTextStyle textStyle = findTextStyle(styles);

    if (textStyle == null) {
      throw TLcdNoBoundsException.getSharedInstance();
    }

    String text = formatLabelText(newLabel, styles, context);
    if (text == null) {
      throw TLcdNoBoundsException.getSharedInstance();
    }

    // text metrics
    double viewScale = ViewScaleUtils.getWorldScale(context);
    GlyphProvider textPainter = createTextPainter(textStyle, context, scale);

    double stringWidth;
    try {
      // One slot per UTF-16 char of the text, matching the indexing in measureText.
      GlyphMetrics[] metrics = new GlyphMetrics[text.length()];
      stringWidth = measureText(text, textPainter, viewScale, context, metrics);
    } finally {
      // The provider is only needed for the metrics, so it is released before the path work, which
      // may throw.
      textPainter.destroy();
    }

    // path geometry
    List<List<ILcdPoint>> paths = computeLabelPaths(newLabel, context, labelStyle, textStyle.getElevationMode());
    if (paths == null) {
      throw TLcdNoBoundsException.getSharedInstance();
    }
    int pathIndex = location.getPathIndex();
    if (pathIndex >= paths.size()) {
      // Path provider did not provide a path for this index
      throw TLcdNoBoundsException.getSharedInstance();
    }
    List<ILcdPoint> path = paths.get(pathIndex);
    double pathParam = location.getPathParameter();

    PathBuffers buffers = getPathBuffers(context);
    DoubleBuffer2 pathLengths = PolylineMeasure.accumulateLengths(path, buffers.getScratchA());
    int segIdx = PolylineMeasure.segmentIndexAt(pathParam, pathLengths);
    // -1 means the parameter falls outside the path. The last index would start the label on the
    // final point, with no segment after it.
    if (segIdx == -1) {
      throw TLcdNoBoundsException.getSharedInstance();
    } else if (segIdx == path.size() - 1) { // last point on the path
      throw TLcdNoBoundsException.getSharedInstance();
    }

    var labelObject = LabelPlacer.getLabelObjectUncached(newLabel, painter, labelStyle, context, overlay);
    boolean modelspace = LabelPlacer.hasNoModelReference(labelObject, context);
    List<ILcdPoint> pathPoints = buffers.getPointList();
    // walkPathLength clears scratch A and refills it from this same path, so pathLengths keeps the
    // same values.
    double startOffset = walkPathLength(path, pathParam, context, modelspace, buffers, buffers.getEarthShape(), pathPoints, null);

    DoubleBuffer2 pointLengths = PolylineMeasure.accumulateLengths(pathPoints, buffers.getScratchB());
    double lineLength = pointLengths.getValue(pointLengths.size() - 1);
    // startOffset is a world length and lineLength the target length of the same points, so their
    // ratio converts the text width to path units. E.g. 50 / 200 = 0.25, and a width of 80 becomes
    // 20.
    double visibleWidth = stringWidth * (startOffset / lineLength);

    // And finally, produce the relative parameter.
    double startParam = PolylineMeasure.fractionAfterOffset(path, pathParam, pathLengths, 0.5 * visibleWidth);
    // Advancing by half the visible width puts the target at the middle of the text. A fraction
    // past the path end is clamped to 1.
    double endParam = Math.min(1.0, startParam);

    if (!PolylineMeasure.pointAtFraction(path, endParam, pathLengths, targetLocation)) {
      throw TLcdNoBoundsException.getSharedInstance();
    }
  }

  /**
   * The error is logged at most once per labeler, and only when an icon style is present. In every
   * other case a missing text style just returns null.
   */
  final TLspTextStyle findTextStyle(List<ALspStyle> styles) {
    TLspTextStyle result = PlacementSupport.getTextStyle(styles);
    if (result == null && !iconWarningLogged) {
      TLspIconStyle iconStyle = PlacementSupport.findStyle(styles, TLspIconStyle.class);
      if (iconStyle != null) {
        logger.error("TLspCurvedPathLabelingAlgorithm requires a TLspTextStyle (or ALspTextProviderStyle), but an icon style was found: " + iconStyle.toString() +
                     ". No labels will be painted.");
        iconWarningLogged = true;
      }
    }
    return result;
  }

  /**
   * Determines the bounds for a label placed at the given path location on the path where the label is placed.
   * @param newLabel The label to place.
   * @param location The path label location to select the path for.
   * @param labelStyle The {@link TLspPaintState} used for this label.
   * @param viewContext Context of the view where the label will be painted.
   * @param overlay Whether the label path should be calculated in an overlay engine.
   * @param targetBounds Instance that will contain the computed bounds.
   * @param styles The styles used for computing the label bounds.
   * @throws com.luciad.util.PlacementException When no path in the list of paths coming from the path provider
   * matches {@code location}.
   */
  public double computeLabelBounds(TLspLabelID newLabel, PathLabelLocation location, TLspPaintState labelStyle, TLspContext viewContext, boolean overlay, ILcd3DEditableBounds targetBounds, List<ALspStyle> styles) throws TLcdNoBoundsException {
    TLspTextStyle textStyle = findTextStyle(styles);
    if (textStyle == null) {
      throw TLcdNoBoundsException.getSharedInstance();
    }

    String text = formatLabelText(newLabel, styles, viewContext);
    if (text == null) {
      throw TLcdNoBoundsException.getSharedInstance();
    }

    PathBuffers buffers = getPathBuffers(viewContext);
    List<ILcd3DEditablePoint> shapes = buffers.getGlyphShapes();
    EarthShape es = buffers.getEarthShape();

    GlyphProvider textPainter = createTextPainter(textStyle, viewContext, scale);
    try {
      // This point is released in the finally block, after computeGlyphPlacements has finished
      // with it.
      Point3D position = es.acquirePoint();
      computeGlyphPlacements(newLabel, viewContext, labelStyle, textStyle.getElevationMode(),
                             location, textPainter, text,
                             es, buffers, overlay, shapes, null, position, null);
    } finally {
      textPainter.destroy();
      es.releasePoint();
    }

    if (shapes.size() == 0) {
      throw TLcdNoBoundsException.getSharedInstance();
    }

    // The first corner seeds the min and max values, so the loop starts at index 1. The check
    // above guarantees at least one corner.
    ILcdPoint point = shapes.get(0);

    double minx = point.getX();
    double miny = point.getY();
    double minz = point.getZ();
    double maxx = point.getX();
    double maxy = point.getY();
    double maxz = point.getZ();

    for (int i = 1; i < shapes.size(); i++) {
      point = shapes.get(i);

      double x = point.getX();
      double y = point.getY();
      double z = point.getZ();

      minx = Math.min(minx, x);
      maxx = Math.max(maxx, x);

      miny = Math.min(miny, y);
      maxy = Math.max(maxy, y);

      minz = Math.min(minz, z);
      maxz = Math.max(maxz, z);

    }

    targetBounds.move3D(minx, miny, minz);
    targetBounds.setWidth(maxx - minx);
    targetBounds.setHeight(maxy - miny);
    targetBounds.setDepth(maxz - minz);

    return 0;
  }

  /**
   * Returns null when the label has no text style or no text, cannot be placed, or none of its
   * glyphs contains the probe. A PlacementException never escapes this method.
   */
  public ViewTouchInfo findHitLabel(Extent probe, TLspLabelID label, PathLabelLocation location, TLspPaintState labelStyle, TLspContext context, boolean overlay, List<ALspStyle> styles, boolean aboveX) {
    try {
      TLspTextStyle textStyle = findTextStyle(styles);
      if (textStyle == null) {
        return null;
      }

      String text = formatLabelText(label, styles, context);
      if (text == null) {
        return null;
      }
      GlyphProvider textPainter = createTextPainter(textStyle, context, scale);

      List<GlyphPlacement> positions = new ArrayList<GlyphPlacement>();

      PathBuffers buffers = getPathBuffers(context);
      EarthShape es = buffers.getEarthShape();
      try {
        computeGlyphPlacements(label, context, labelStyle, textStyle.getElevationMode(), location, textPainter, text, es, buffers, overlay,
                               null, positions, new TLcdXYZPoint(), null);
        if (positions.size() == 0) {
          return null;
        }
        Point3D position = es.acquirePoint();
        // Glyphs are tested in layout order, and the first glyph containing the probe gives the
        // hit.
        for (int i = 0; i < positions.size(); i++) {
          GlyphPlacement glyph = positions.get(i);
          if (PlacementSupport.containsPoint(probe.getX(), probe.getY(), glyph.x, glyph.y, glyph.z, glyph.width, glyph.height, glyph.angle, aboveX, position)) {
            return new ViewTouchInfo(label.getDomainObject(), position, aboveX);
          }
        }
        return null;
      } finally {
        textPainter.destroy();
        es.releasePoint();
      }
    } catch (TLcdNoBoundsException ex) {
      return null;
    }
  }

  /**
   * Lays out the glyphs of a label along the path selected by the given path location.
   * @param newLabel The label to place.
   * @param location The path label location to select the path for.
   * @param labelStyle The {@link TLspPaintState} used for this label.
   * @param overlay Whether the label path should be calculated in an overlay engine.
   * @param textPainter Text painter to use for computing the text layout.
   * @param text Preformatted text.
   * @param es EarthShape instance to use for coordinate conversions.
   * @param buffers Buffer collection to place individual glyphs with.
   * @param glyphCorners Collection to push the four corners of individual glyph quads onto. May be null.
   * @param placements Collection to push glyph anchor positions and sizes onto. May be null.
   * @param uninitializedPosition Instance that will contain the starting location on the path. Useful to
   * efficiently reuse existing instances.
   * @param copy Instance that receives the location on the path at the end of the label. May be null.
   * @throws com.luciad.util.PlacementException When no path in the list of paths coming from the path provider
   * matches {@code location}.
   * @return Whether the label is laid out without a model reference.
   */
  final boolean computeGlyphPlacements(TLspLabelID newLabel, TLspContext context, TLspPaintState labelStyle, ElevationMode elevationMode, PathLabelLocation location, GlyphProvider textPainter, String text, EarthShape es, PathBuffers buffers, boolean overlay, List<ILcd3DEditablePoint> glyphCorners, List<GlyphPlacement> placements, ILcd3DEditablePoint uninitializedPosition, ILcd3DEditablePoint copy) throws TLcdNoBoundsException {
    List<List<ILcdPoint>> paths = computeLabelPaths(newLabel, context, labelStyle, elevationMode);
    if (paths == null) {
      throw TLcdNoBoundsException.getSharedInstance();
    }
    int pathIndex = location.getPathIndex();
    if (pathIndex >= paths.size()) {
      // Path provider did not provide a path for this index
      throw TLcdNoBoundsException.getSharedInstance();
    }
    double viewScale = ViewScaleUtils.getWorldScale(context);
    List<ILcdPoint> path = paths.get(pathIndex);
    double pathParam = location.getPathParameter();

    var labelObject = LabelPlacer.getLabelObjectUncached(newLabel, painter, labelStyle, context, overlay);
    boolean modelspace = LabelPlacer.hasNoModelReference(labelObject, context);
    List<ILcdPoint> pathPoints = buffers.getPointList();
    // This fills pathPoints with the retained path in target space and writes the label's start on
    // the path into uninitializedPosition.
    double startOffset = walkPathLength(path, pathParam, context, modelspace, buffers, es, pathPoints, uninitializedPosition);

    PlacementSupport.applyLabelTransform(uninitializedPosition, labelsVisible, modelspace, context);

    GlyphMetrics[] glyphMetrics = new GlyphMetrics[text.length()];
    double stringWidth = measureText(text, textPainter, viewScale, context, glyphMetrics);

    // Unlike layoutCurvedLabel, this uses the full visible width, so copy receives the end of the
    // label, not its middle.
    if (copy != null) {
      DoubleBuffer2 pointLengths = PolylineMeasure.accumulateLengths(pathPoints, buffers.getScratchB());
      double lineLength = pointLengths.getValue(pointLengths.size() - 1);
      double visibleWidth = stringWidth * (startOffset / lineLength);

      // And finally, produce the relative parameter.
      DoubleBuffer2 pathLengths = PolylineMeasure.accumulateLengths(path, buffers.getScratchA());
      double startParam = PolylineMeasure.fractionAfterOffset(path, pathParam, pathLengths, visibleWidth);
      double endParam = Math.min(1.0, startParam);

      if (!PolylineMeasure.pointAtFraction(path, endParam, pathLengths, copy)) {
        throw TLcdNoBoundsException.getSharedInstance();
      }
    }

    // Layout based on the points that we generated
    PathLabelLayout layout = buffers.getCurveState();
    // The layout starts at distance 0 of pathPoints, which is the label start, and spans the
    // measured string width.
    if (!layout.layout(pathPoints, 0, stringWidth, viewScale, es, buffers)) {
      throw TLcdNoBoundsException.getSharedInstance();
    }

    // On a rising edge the glyphs are taken in reverse order, e.g. for "abc" the first glyph
    // placed uses the metrics of 'c'.
    boolean mirrored = layout.isRisingEdge(es);

    // Produce a shape for each glyph
    double nextDistanceAlong = 0;
    double lastAngle = Double.NaN;
    ILcd2DEditablePoint pointShape = es.acquirePoint();

    // Glyph k starts at the sum of the first k terms (width - advance + spacing) * viewScale.
    // These are the same per-glyph terms that measureText sums.
    for (int glyphIndex = 0; glyphIndex < text.length(); glyphIndex++) {
      GlyphMetrics metrics = glyphMetrics[mirrored ? (text.length() - 1 - glyphIndex) : glyphIndex];

      if (!layout.pointAt(nextDistanceAlong, pointShape)) {
        throw TLcdNoBoundsException.getSharedInstance();
      }
      double posx = pointShape.getX();
      double posy = pointShape.getY();
      double angle = layout.angleAt(nextDistanceAlong);

      // A sudden change of direction between consecutive glyphs makes the label unplaceable
      if (!Double.isNaN(lastAngle) && Math.abs(angle - lastAngle) > ANGLE_TOLERANCE) {
        throw TLcdNoBoundsException.getSharedInstance();
      }
      // lastAngle starts as NaN, so the first glyph is never compared. The tolerance
      // 0.39269908169872414 rad is pi/8, i.e. 22.5 degrees.
      lastAngle = angle;

      double pixelWidth = metrics.getWidth() * viewScale;
      double pixelHeight = metrics.getHeight() * viewScale;

      double angleCos = Math.cos(angle);
      double angleSin = Math.sin(angle);
      // (xl, xt) runs along the baseline with the glyph width, and (yl, yt) is perpendicular to it
      // with the glyph height. At angle 0 they are (w, 0) and (0, h).
      double xl = pixelWidth * angleCos;
      double xt = pixelWidth * angleSin;
      double yl = pixelHeight * -angleSin;
      double yt = pixelHeight * angleCos;

      // Corner
      double px = posx - 0.5 * yl;
      // The corner is shifted back by half the height vector so the path runs through the glyph's
      // vertical middle. At angle 0, py = posy - h / 2.
      double py = posy - 0.5 * yt;

      if (glyphCorners != null) {
        // Prepending makes the whole list run from the last glyph to the first. Within a glyph the
        // order becomes top right, top left, bottom left, bottom right.
        if (mirrored) {
          // begin at "end" corner
          glyphCorners.add(0, es.createMovable(px + xl, py + xt, 0));
          glyphCorners.add(0, es.createMovable(px, py, 0));
          glyphCorners.add(0, es.createMovable(px + yl, py + yt, 0));
          glyphCorners.add(0, es.createMovable(px + xl + yl, py + xt + yt, 0));
        } else {
          // begin at "beginning" corner
          glyphCorners.add(es.createMovable(px, py, 0)); // bottom left
          glyphCorners.add(es.createMovable(px + xl, py + xt, 0)); // bottom right
          glyphCorners.add(es.createMovable(px + xl + yl, py + xt + yt, 0)); // top right
          glyphCorners.add(es.createMovable(px + yl, py + yt, 0)); // top left
        }
      }

      if (placements != null) {
        // x and y hold the quad corner, not its center, and z is always 0.
        placements.add(new GlyphPlacement(angle, px, py, 0, pixelWidth, pixelHeight));
      }

      // advance along length
      nextDistanceAlong += (metrics.getWidth() - metrics.getAdvance() + getExtraCharacterSpacing()) * viewScale;
    }

    return modelspace;
  }

  /**
   * Measure the length of a string as it would be drawn on screen.
   * @param text String to measure.
   * @param textPainter The provider of the glyph metrics.
   * @param scale Additional scaling for the metrics.
   * @param context View to calculate the metrics for.
   * @param metrics Array, sized to the number of characters in {@code text}, that receives the metrics of each
   * glyph.
   * @return The total width of the text.
   * @throws com.luciad.util.PlacementException If the metrics of a glyph are not available.
   */
  private double measureText(String text, GlyphProvider textPainter, double scale, TLspContext context, GlyphMetrics[] metrics) throws TLcdNoBoundsException {
    // When measureGlyphs reports false, the metrics are not checked and only the spacing is
    // counted.
    boolean resolved = textPainter.measureGlyphs(text, context, metrics);
    double result = 0;
    if (resolved) {
      for (int i = 0; i < text.length(); i++) {
        if (metrics[i] == null) {
          throw TLcdNoBoundsException.getSharedInstance();
        }
        // E.g. "abc" with each width - advance equal to 7 at scale 2: 3 * 7 * 2 + 2 * 1 * 2 = 46.
        // An empty text returns -scale.
        result += (metrics[i].getWidth() - metrics[i].getAdvance()) * scale;
      }
    }

    // Add the extra spacing between the characters.
    return result + ((text.length() - 1) * getExtraCharacterSpacing() * scale);
  }

  /**
   * Retrieves the paths for the given label from the path provider. Only a single label is passed, so exactly one
   * result is expected.
   *
   * @param label The label to calculate the paths for.
   * @param context   The context to calculate the paths for.
   * @param labelStyle TLspLabelID style for the label for which to calculate a path
   * @param elevationMode elevation mode for the text style to compute the path for
   */
  @SuppressWarnings({"unchecked"})
  private List<List<ILcdPoint>> computeLabelPaths(TLspLabelID label, TLspContext context, TLspPaintState labelStyle, ElevationMode elevationMode) throws TLcdNoBoundsException {
    // Only single labels are supported
    List<TLspLabelID> labels = Collections.singletonList(label);
    List<ElevationMode> elevationModes = Collections.singletonList(elevationMode);
    // Output list, must be mutable
    List<List<List<ILcdPoint>>> targetPaths = new ArrayList<List<List<ILcdPoint>>>(1);
    // A false result from the provider makes the label unplaceable.
    if (pathProvider.placeLabels(
        label.getDomainObject(), labels, elevationModes, context, labelStyle, targetPaths)) {
      // Any count other than one raises IllegalArgumentException, which is not a
      // PlacementException, so findHitLabel does not catch it.
      if (targetPaths.size() == 1) {
        return targetPaths.get(0);
      } else {
        throw new IllegalArgumentException(
            "Could not calculate location, number of paths returned by the path provider should be 1 instead of " + targetPaths.size());
      }
    }
    throw TLcdNoBoundsException.getSharedInstance();
  }

  /**
   * Transforms the part of the path that starts at {@code pathParam} to target space, clipping it against the view
   * frustum. The transformed points are added to {@code out}, starting with the point at {@code pathParam}.
   *
   * @param pathPoints the path to walk.
   * @param out output list of the transformed path points.
   * @return the length of the retained part of the path, measured along the path.
   */
  private double walkPathLength(List<ILcdPoint> pathPoints, double pathParam, TLspContext vc, boolean modelspace, PathBuffers buffers, EarthShape es, List<ILcdPoint> out, ILcd3DEditablePoint uninitializedPosition) throws TLcdNoBoundsException {
    // The segment lookup rejects parameters outside the path and a start on the last point, just
    // as layoutCurvedLabel does.
    DoubleBuffer2 segmentLengths = PolylineMeasure.accumulateLengths(pathPoints, buffers.getScratchA());
    // to figure out the starting segment, we look up the appropriate index
    int pathIdx = PolylineMeasure.segmentIndexAt(pathParam, segmentLengths);
    if (pathIdx == -1) {
      throw TLcdNoBoundsException.getSharedInstance();
    } else if (pathIdx == pathPoints.size() - 1) { // last point on the path
      throw TLcdNoBoundsException.getSharedInstance();
    }

    // get actual starting position
    ILcd3DEditablePoint startPoint = uninitializedPosition == null ? es.acquirePoint() : uninitializedPosition;
    // startPoint is the caller's instance when one is given, otherwise a point acquired from the
    // earth shape.
    if (!PolylineMeasure.pointAtFraction(pathPoints, pathParam, segmentLengths, startPoint)) {
      throw TLcdNoBoundsException.getSharedInstance();
    }

    // If the starting point isn't within the frustum, the label is not placed.
    Point3D startView = es.acquirePoint();
    toViewSpace(startPoint, vc, modelspace, startView);

    // The frustum covers the view's full pixel rectangle.
    TLspFrustum frustum = FrustumClipper.createViewFrustum(vc, modelspace, new Rectangle(0, 0, vc.getView().getWidth(), vc.getView().getHeight()));
    if (!frustum.isPointVisible(startView)) {
      throw TLcdNoBoundsException.getSharedInstance();
    }

    // Output: FIRST POINT
    Point3D startPx = es.acquirePoint();
    // The first output point is always the start of the label.
    toTargetSpace(startView, vc, modelspace, startPx);
    out.add(startPx);

    // And we start counting the real length of the line
    double startOffset = 0;
    // Lengths are accumulated with path-space points, while the output points are in target space.
    ILcdPoint previous = startPoint;
    Point3D endView = es.acquirePoint();

    for (int i = pathIdx + 1; i < pathPoints.size(); i++) {
      ILcdPoint sp = pathPoints.get(i);
      toViewSpace(sp, vc, modelspace, endView);

      // The walk stops at the first point outside the frustum whose incoming edge meets it. If the
      // edge does not meet it, the walk goes on with the next point.
      if (!frustum.isPointVisible(endView)) {
        // clipping!
        final Point3D from;
        // For the first segment the start is already in view space.
        if (i == pathIdx + 1) {
          from = startView;
        } else {
          from = es.acquirePoint();
          toViewSpace(previous, vc, modelspace, from);
        }
        TLcdXYZPoint point = FrustumClipper.intersectEdge(frustum, from, endView, true);
        if (point != null) {
          Point3D spx = es.acquirePoint();
          toTargetSpace(point, vc, modelspace, spx);
          out.add(spx);

          Point3D worldPoint = es.acquirePoint();
          toWorldSpace(point, vc, modelspace, worldPoint); // world space position
          // The clipped length ends at the intersection with the frustum, converted back to world
          // space.
          return startOffset + GeoMath.distance(previous, worldPoint);
        }
      } else {
        // No clipping
        Point3D spx = es.acquirePoint();
        toTargetSpace(endView, vc, modelspace, spx);
        out.add(spx);
        startOffset += GeoMath.distance(previous, sp);
      }
      previous = sp;
    }

    // Every point was visible, so this is the length from the start to the end of the path.
    return startOffset;
  }

  /**
   * In model space the coordinates are copied unchanged, and the same holds for the two methods
   * below.
   */
  static void toViewSpace(ILcdPoint point, TLspContext vc, boolean modelspace, ILcd3DEditablePoint p) {
    if (modelspace) {
      p.move3D(point);
    } else {
      SpaceConverter.toView(vc, point, p);
    }
  }

  private static void toWorldSpace(ILcdPoint point, TLspContext vc, boolean modelspace, ILcd3DEditablePoint p) {
    if (modelspace) {
      p.move3D(point);
    } else {
      SpaceConverter.toWorld(vc, point, p);
    }
  }

  static void toTargetSpace(ILcdPoint sp, TLspContext vc, boolean modelspace, ILcd3DEditablePoint out3D) {
    if (modelspace) {
      out3D.move3D(sp);
    } else {
      vc.getViewXYZWorldTransformation().transformPoint(sp, out3D);
    }
  }

  public RenderNode createLabelPainter(TLspPaintState labelStyle, boolean modelspace) {
    return new CurvedLabelPainter(this, labelStyle, modelspace);
  }

  public void setScale(double scale) {
    this.scale = scale;
  }

}
