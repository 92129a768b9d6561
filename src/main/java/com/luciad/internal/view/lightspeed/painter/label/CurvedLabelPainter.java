package com.luciad.internal.view.lightspeed.painter.label;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.earth.util.TLinVector3DPool;
import com.luciad.internal.lightspeed.view.resources.vertexarray.TLinDefaultVertexArrayRenderer;
import com.luciad.internal.util.BidiUtil;
import com.luciad.internal.util.collections.ILinCollections;
import com.luciad.internal.view.lightspeed.context.TLinAsynchronousContext;
import com.luciad.internal.view.lightspeed.geometry.TLinFrustumUtil;
import com.luciad.internal.view.lightspeed.glstate.ColorState;
import com.luciad.internal.view.lightspeed.glstate.DepthState;
import com.luciad.internal.view.lightspeed.glstate.OrthoViewState;
import com.luciad.internal.view.lightspeed.label.algorithm.discrete.DefaultLabelPathProvider;
import com.luciad.internal.view.lightspeed.label.algorithm.discrete.LabelPathProvider;
import com.luciad.internal.view.lightspeed.layer.query.QueryLocation;
import com.luciad.internal.view.lightspeed.painter.font.FontPainter;
import com.luciad.internal.view.lightspeed.painter.font.ScaledFontPainter;
import com.luciad.internal.view.lightspeed.painter.font.TextGlyphFont;
import com.luciad.internal.view.lightspeed.painter.label.TextGlyphCache.GlyphPainting;
import com.luciad.internal.view.lightspeed.painter.label.TextGlyphCache.GlyphSize;
import com.luciad.internal.view.lightspeed.painter.label.vertexarray.LabelQuadVertexArray;
import com.luciad.internal.view.lightspeed.painter.label.vertexarray.StyleKeyBase;
import com.luciad.internal.view.lightspeed.util.TLinAltitudeExaggerationUtil;
import com.luciad.internal.view.lightspeed.util.TLinContextUtilities;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.collections.TLcdDoubleArrayList;
import com.luciad.util.collections.TLcdIntArrayList;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.TLspPaintPass;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;
import com.luciad.view.lightspeed.geometry.TLspFrustum;
import com.luciad.view.lightspeed.label.location.ALspLabelLocation;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.layer.TLspViewTouchInfo;
import com.luciad.view.lightspeed.painter.label.ILspLabelPainter;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;
import com.luciad.view.lightspeed.painter.label.TLspLabelPainter;
import com.luciad.view.lightspeed.painter.label.location.TLspPathLabelLocation;
import com.luciad.view.lightspeed.painter.label.style.ALspLabelTextProviderStyle;
import com.luciad.view.lightspeed.services.vertexarray.ILspVertexArrayRenderer;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle;
import com.luciad.view.lightspeed.style.TLspIconStyle;
import com.luciad.view.lightspeed.style.TLspLabelOpacityStyle;
import com.luciad.view.lightspeed.style.TLspTextStyle;
import com.luciad.view.lightspeed.util.opengl.glsl.TLspShaderProgram;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.awt.Color;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Label paint algorithm implementation for {@link TLspLabelPainter} that paints labels along an arbitrary shaped path.
 */
public class CurvedLabelPainter {

  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger( TLspLabelPainter.class );
  private static final String CURVED_LABEL_VERTEX_SHADER = "com/luciad/view/lightspeed/painter/label/curvedLabel.vp";
  private static final String PASS_THROUGH_FRAGMENT_SHADER = "com/luciad/view/lightspeed/painter/label/labelPassThrough.fp";
  /**
   * This is the largest angle change between consecutive characters, in radians (22.5 degrees),
   * before the label is dropped.
   */
  private static final double MAX_ANGLE_STEP = Math.PI / 8;
  private final ILspLabelPainter labelPainter;
  private final LabelPathProvider pathProvider = new DefaultLabelPathProvider();
  private double imageScaleFactor = 1d;
  private boolean distanceBasedTransparency;
  private final boolean distanceEffectExaggerated;
  /**
   * Whether the error about an icon style being used instead of a text style has already been logged.
   */
  private boolean iconStyleWarned = false;

  /**
   * Creates a new curved label painter
   * @param aLabelPainter        label painter that created this algorithm instance
   * @param aDistanceBasedTransparency flag that determines if we apply transparency based on the distance effect.
   * @param aDistanceEffectExaggerated if we use an exaggerated or real world distance model.
   */
  public CurvedLabelPainter(ILspLabelPainter aLabelPainter, boolean aDistanceBasedTransparency, boolean aDistanceEffectExaggerated) {
    labelPainter = aLabelPainter;
    distanceBasedTransparency = aDistanceBasedTransparency;
    distanceEffectExaggerated = aDistanceEffectExaggerated;
  }

  /**
   * Set if we use distance-based transparency effect.
   */
  public void setDistanceBasedTransparency(boolean aDistanceBasedTransparency) {
    distanceBasedTransparency = aDistanceBasedTransparency;
  }

  /**
   * Returns the scale independent extra space (in pixels) between glyphs of curved labels.
   * @return the scale independent extra space (in pixels) between glyphs of curved labels.
   */
  private double getExtraCharacterSpacing() {
    return 1;
  }

  /**
   * Returns the label text to paint for aLabel, converted from visual to logical order.
   * @param aLabel a label handle.
   * @param aStyles a list of styles for aLabel.
   * @param aContext the painting context.
   * @return a String or null for invisible labels.
   */
  private String getLogicalText(TLspLabelID aLabel, List<ALspStyle> aStyles, TLspContext aContext) {
    String text = getLabelText(aLabel, aStyles, aContext);
    return BidiUtil.toVisualOrder(text);
  }

  /**
   * Determines the text to display for label aLabel based on the associated styles
   * @param aLabel a label handle
   * @param aStyles the styles of the label
   * @param aContext painting context
   * @return the input text, null for invisible labels
   */
  private String getLabelText(TLspLabelID aLabel, List<ALspStyle> aStyles, TLspContext aContext) {
    ALspLabelTextProviderStyle style = TLinLabelPainterUtil.getStyle(aStyles, ALspLabelTextProviderStyle.class);
    if (style != null) {
      String[] text = style.getText(aLabel.getDomainObject(), aLabel.getSubLabelID(), aContext);
      // A null or empty text array means the label is invisible.
      if (text == null || text.length == 0) {
        return null;
      }
      if (text.length == 1) {
        return text[0];
      }

      //for curved labels we have to combine the text into a single line
      StringBuilder builder = new StringBuilder();
      builder.append(text[0]);
      for (int i = 1; i < text.length; ++i) {
        String line = text[i];
        builder.append(", ");
        builder.append(line);
      }
      return builder.toString();
    } else {
      // Without a text provider style, the domain object's toString() is the label text.
      return aLabel.getDomainObject().toString();
    }
  }

  /**
   * Creates an instance of a {@link FontPainter}: a {@link TextGlyphFont} or a
   * {@link ScaledFontPainter}, depending on aImageScaleFactor.
   * @param aTextStyle the style of the painted text {@link TLspTextStyle}
   * @param aContext   painting context
   * @return font painter instance
   */
  private synchronized FontPainter createFontPainter(TLspTextStyle aTextStyle, TLspContext aContext,
                                                     double aImageScaleFactor) {
    // A scale factor of exactly 1 uses text glyphs from the view. Any other value uses a scaled
    // painter. Callers must destroy the result.
    return aImageScaleFactor == 1 ?
           new TextGlyphFont(aTextStyle, aContext.getView()) :
           new ScaledFontPainter(aTextStyle, aImageScaleFactor);
  }

  /**
   * This placement mode places the anchor point at the center of the label
   * @param aLabel         The {@link TLspLabelID} indentifier of the label.
   * @param aLabelLocation The {@link TLspPathLabelLocation} label location.
   * @param aContext       The {@link TLspContext paint context}.
   * @param aOnlyPainted   If true, labels only get a location if they are to be painted.
   * @param aAnchorPointSFCT     Contains the location of the anchor point of the label (in world coordinates)
   * @param aStyles        The {@link ALspStyle styles} of the label.
   * @throws TLcdNoBoundsException when no location could be determined.
   */
  public void placeAnchorAtCenter(TLspLabelID aLabel, TLspPathLabelLocation aLabelLocation, TLspPaintState aPaintState,
                                  TLspContext aContext, boolean aOnlyPainted, ILcd3DEditablePoint aAnchorPointSFCT, List<ALspStyle> aStyles)
      throws TLcdNoBoundsException {
    TLcdXYZBounds bounds = new TLcdXYZBounds();
    computeLabelBounds(aLabel, aLabelLocation, aPaintState, aContext, aOnlyPainted, bounds, aStyles);
    aAnchorPointSFCT.move3D(
        bounds.getLocation().getX() + bounds.getWidth() * .5,
        bounds.getLocation().getY() + bounds.getHeight() * .5,
        bounds.getLocation().getZ() + bounds.getDepth() * .5
    );
  }

  /**
   * Asynchronous contexts share one pool stored in their context map. Any other context gets a
   * fresh pool per call, whose point pool starts with capacity 0.
   */
  private static ObjectPool getObjectPool(TLspContext aContext) {
    if (aContext instanceof TLinAsynchronousContext) {
      TLinAsynchronousContext ctx = (TLinAsynchronousContext) aContext;
      ObjectPool pool = (ObjectPool) ctx.getContextMap().get(ObjectPool.class);
      if (pool == null) {
        pool = new ObjectPool(false);
        ctx.getContextMap().put(ObjectPool.class, pool);
      }
      return pool;
    }
    return new ObjectPool(true);
  }

  /**
   * This placement mode places the anchor point on the path
   * @param aLabel                The {@link TLspLabelID} identifier of the label.
   * @param aLabelLocation        The {@link ALspLabelLocation label location}.
   * @param aStyles               The {@link ALspStyle styles} of the label.
   * @param aContext              The {@link TLspContext paint context}.
   * @param aOnlyPainted          If true, labels only get a location if they are to be painted.
   * @param aWorldLabelAnchorPointSFCT Contains the location of the anchor point of the label (in world coordinates)
   * @throws TLcdNoBoundsException when no location could be determined.
   */
  public void placeLabelOnPath(TLspLabelID aLabel, TLspPathLabelLocation aLabelLocation, TLspPaintState aPaintState,
                               List<ALspStyle> aStyles, TLspContext aContext,
                               boolean aOnlyPainted,
                               ILcd3DEditablePoint aWorldLabelAnchorPointSFCT)
      throws TLcdNoBoundsException {

    // Retrieves the text style. The getTextStyle method logs an error once
    // if only an icon style could be found.
    TLspTextStyle textStyle = getTextStyle(aStyles);
    if (textStyle == null) {
      throw TLcdNoBoundsException.getSharedInstance();
    }

    // Calculate the logical text string
    String text = getLogicalText(aLabel, aStyles, aContext);
    if (text == null) {
      throw TLcdNoBoundsException.getSharedInstance();
    }

    double featureScaleFactor = TLinContextUtilities.getFeatureScale(aContext);

    // Calculate the length of the label string first, based on the font used for
    // painting it
    double stringLength;
    // This painter is temporary and used only to measure, so it is destroyed right away.
    FontPainter fontPainter = createFontPainter(textStyle, aContext, imageScaleFactor);
    try {
      GlyphSize[] characterInfos = new GlyphSize[text.length()];
      stringLength = measureString(text, fontPainter, featureScaleFactor, aContext, characterInfos);
    } finally {
      fontPainter.destroy();
    }

    // Get the correct part of the overall path for this location
    List<List<ILcdPoint>> path = getPaths(aLabel, aContext, aPaintState, textStyle.getElevationMode());
    if (path == null) {
      throw TLcdNoBoundsException.getSharedInstance();
    }

    // Check that the path index is valid
    int pathIndex = aLabelLocation.getPathIndex();
    // A negative index is not caught here.
    if (pathIndex >= path.size()) {
      throw TLcdNoBoundsException.getSharedInstance();
    }

    // Get that part of the path where we'll paint
    List<ILcdPoint> subPath = path.get(pathIndex);

    // Find the starting segment in subPath
    double worldPathParameter = aLabelLocation.getPathParameter();
    ObjectPool objectsPool = getObjectPool(aContext);
    TLcdDoubleArrayList worldPathLengths = PathUtil.computeLengths(subPath, objectsPool.getWorldPathLengths());
    int segmentIndex = PathUtil.findSegmentIndex(worldPathParameter, worldPathLengths);
    if (segmentIndex == -1) {
      throw TLcdNoBoundsException.getSharedInstance();
    }

    // Do not paint anything starting from the last point on the path
    if (segmentIndex == subPath.size() - 1) {
      throw TLcdNoBoundsException.getSharedInstance();
    }

    // Determine whether the label is painted in view space
    Object rootAnchor = LabelAnchors.getRootAnchor(aLabel, labelPainter, aPaintState, aContext, aOnlyPainted);
    boolean paintInView = LabelAnchors.isPaintInView(rootAnchor, aContext);

    // Compute the path that lies in view from the starting segment on
    List<ILcdPoint> viewSubPath = objectsPool.getViewSubPath();
    double worldPathLength;
    TLcdDoubleArrayList viewPathLengths;
    try {
      worldPathLength = computePathLength(subPath, worldPathParameter, aContext, paintInView, objectsPool,
                                          objectsPool.getPointPool(), viewSubPath, null);

      // Compute the desired path length for the label. Aim for having the text centered at the delivered world location.
      viewPathLengths = PathUtil.computeLengths(viewSubPath, objectsPool.getViewPathLengths());
    } finally {
      objectsPool.getPointPool().clear();
    }
    // This converts half the view-space string length into world length, using the ratio of the
    // visible world length to the view-space length. For example, a 100 pixel string over 50 view
    // pixels of path covering 2000 m moves 2000 m along the path. If the view path has only one
    // point, the ratio's denominator is 0.
    double delta = .5 * stringLength * (worldPathLength / viewPathLengths.getDouble(viewPathLengths.size() - 1));

    // Compute the parameter on the path at which the world location must lie
    double parameter = PathUtil.advancePathParameter(subPath, worldPathParameter, worldPathLengths, delta);

    // Clamping keeps the parameter inside the path when the centre would fall past the end.
    parameter = Math.min(1, parameter);

    // Finally compute the center location of the string in world coordinates
    if (!PathUtil.getPointOnPath(subPath, parameter, worldPathLengths, aWorldLabelAnchorPointSFCT)) {
      throw TLcdNoBoundsException.getSharedInstance();
    }
  }

  /**
   * Gets the text style from the aStyles list. If no text style could be found but an icon style is present, it logs
   * an error once.
   * @param aStyles The styles list.
   * @return A text style if found in aStyles, null otherwise.
   */
  private TLspTextStyle getTextStyle(List<ALspStyle> aStyles) {
    TLspTextStyle textStyle = TLinLabelPainterUtil.retrieveTextStyleWithFallback(aStyles);
    // The warning is logged only once per painter, however many labels fall into this case.
    if (textStyle == null && !iconStyleWarned) {
      TLspIconStyle iconStyle = TLinLabelPainterUtil.getStyle(aStyles, TLspIconStyle.class);
      if (iconStyle != null) {
        LOGGER.error("TLspCurvedPathLabelingAlgorithm requires a TLspTextStyle (or ALspTextProviderStyle), but an icon style was " +
                     "found: " + iconStyle.toString() + ". No labels will be painted.");
        iconStyleWarned = true;
      }
    }
    return textStyle;
  }

  /**
   * Computes the bounds of the label.
   */
  public double computeLabelBounds(TLspLabelID aLabel, TLspPathLabelLocation aLabelLocation, TLspPaintState aPaintState,
                                   TLspContext aContext, boolean aOnlyPainted, ILcd3DEditableBounds aBoundsSFCT,
                                   List<ALspStyle> aStyles) throws TLcdNoBoundsException {
    // Retrieves the text style. The getTextStyle method logs an error once
    // if only an icon style could be found.
    TLspTextStyle textStyle = getTextStyle(aStyles);
    if (textStyle == null) {
      throw TLcdNoBoundsException.getSharedInstance();
    }

    // Get the text to paint
    String text = getLogicalText(aLabel, aStyles, aContext);
    if (text == null) {
      throw TLcdNoBoundsException.getSharedInstance();
    }

    // Compute the glyph positions
    ObjectPool objectsPool = getObjectPool(aContext);
    List<ILcd3DEditablePoint> locations = objectsPool.getLocations();
    TLinVector3DPool pointPool = objectsPool.getPointPool();
    FontPainter fontPainter = createFontPainter(textStyle, aContext, imageScaleFactor);
    try {
      ILcd3DEditablePoint worldAnchorPoint = pointPool.get();
      placeCharacters(aLabel, aContext, aPaintState, textStyle.getElevationMode(), aLabelLocation, fontPainter, text, pointPool,
                      objectsPool,
                      aOnlyPainted, locations, null, worldAnchorPoint, null);
    } finally {
      fontPainter.destroy();
      // Clearing the pool releases every pooled point, including those in locations. The bounds
      // are read afterwards from those same objects.
      pointPool.clear();
    }

    // No quads means nothing was placed, so no bounds exist.
    if (locations.size() == 0) {
      throw TLcdNoBoundsException.getSharedInstance();
    }

    // Finally calculate the bounds
    double minX, minY, minZ, maxX, maxY, maxZ, x, y, z;
    ILcdPoint p = locations.get(0);
    minX = p.getX();
    minY = p.getY();
    minZ = p.getZ();
    maxX = p.getX();
    maxY = p.getY();
    maxZ = p.getZ();
    for (int i = 1; i < locations.size(); ++i) {
      p = locations.get(i);
      x = p.getX();
      y = p.getY();
      z = p.getZ();
      minX = Math.min(minX, x);
      maxX = Math.max(maxX, x);
      minY = Math.min(minY, y);
      maxY = Math.max(maxY, y);
      minZ = Math.min(minZ, z);
      maxZ = Math.max(maxZ, z);
    }

    aBoundsSFCT.move3D(minX, minY, minZ);
    aBoundsSFCT.setWidth(maxX - minX);
    aBoundsSFCT.setHeight(maxY - minY);
    aBoundsSFCT.setDepth(maxZ - minZ);

    // The bounds go into aBoundsSFCT. The returned value is always 0.
    return 0;
  }

  /**
   * Computes and returns the touch info.
   */
  public TLspViewTouchInfo getTouchInfo(QueryLocation aQuery, TLspLabelID aLabel, TLspPathLabelLocation aLabelLocation, TLspPaintState aPaintState,
                                        TLspContext aContext, boolean aOnlyPainted,
                                        List<ALspStyle> aStyles, boolean aOverlay) {
    try {
      TLspTextStyle textStyle = getTextStyle(aStyles);
      if (textStyle == null) {
        return null;
      }

      String text = getLogicalText(aLabel, aStyles, aContext);
      if (text == null) {
        return null;
      }

      FontPainter fontPainter = createFontPainter(textStyle, aContext, imageScaleFactor);

      List<CharBounds> charBounds = new ArrayList<CharBounds>();

      ObjectPool objectsPool = getObjectPool(aContext);
      TLinVector3DPool pointPool = objectsPool.getPointPool();
      try {
        // Place the glyphs and get their bounds
        placeCharacters(
            aLabel, aContext, aPaintState,
            textStyle.getElevationMode(), aLabelLocation, fontPainter, text,
            pointPool, objectsPool,
            aOnlyPainted,
            null, charBounds, new TLcdXYZPoint(), null
        );

        if (charBounds.size() == 0) {
          return null;
        }

        //Now check if the query point touches any of the character bounds
        //We can only reuse the below point once because the returned TLspViewTouchInfo keeps a reference to it
        ILcd3DEditablePoint touchPoint = pointPool.get();
        for (int i = 0; i < charBounds.size(); ++i) {
          CharBounds b = charBounds.get(i);
          double x = b.x;
          double y = b.y;
          double z = b.z;
          double w = b.width;
          double h = b.height;
          double r = b.fRotation;

          // Each character is tested as a rotated rectangle, and the first hit wins.
          if (TLinLabelPainterUtil.isRectangleTouched(aQuery.getX(), aQuery.getY(), x, y, z, w, h, r, aOverlay, touchPoint)) {
            return new TLspViewTouchInfo(aLabel.getDomainObject(), touchPoint, aOverlay);
          }
        }
      } finally {
        fontPainter.destroy();
        pointPool.clear();
      }
    } catch (TLcdNoBoundsException e) {
    }
    return null;
  }

  /**
   * Places the characters at the correct location on the path.
   * @param aLabel         label handle
   * @param aContext       the painting context
   * @param aLabelLocation path label location
   * @param aFontPainter   font painter for the label
   * @param aText          the label to place
   * @param aPointPool     point cache
   * @param aOnlyPainted   if only shown labels are considered
   * @param aLocationsSFCT output to store the locations of the quads (4 per character)
   * @param aCharBoundsSFCT    output to store the locations for hit detection
   * @param aWorldPointSFCT    output to store the location of the start of the label on the path
   * @throws TLcdNoBoundsException when characters cannot be placed.
   */
  private boolean placeCharacters(TLspLabelID aLabel,
                                  TLspContext aContext,
                                  TLspPaintState aPaintState,
                                  ILspWorldElevationStyle.ElevationMode aElevationMode,
                                  TLspPathLabelLocation aLabelLocation,
                                  FontPainter aFontPainter,
                                  String aText,
                                  TLinVector3DPool aPointPool,
                                  ObjectPool aObjectPool,
                                  boolean aOnlyPainted,
                                  List<ILcd3DEditablePoint> aLocationsSFCT,
                                  List<CharBounds> aCharBoundsSFCT,
                                  ILcd3DEditablePoint aWorldPointSFCT,
                                  ILcd3DEditablePoint aWorldOrientationPointSFCT)
      throws TLcdNoBoundsException {
    // Get the correct part of the overall path for this location
    List<List<ILcdPoint>> path = getPaths(aLabel, aContext, aPaintState, aElevationMode);
    if (path == null) {
      throw TLcdNoBoundsException.getSharedInstance();
    }

    // Check that the path index is valid
    int pathIndex = aLabelLocation.getPathIndex();
    if (pathIndex >= path.size()) {
      throw TLcdNoBoundsException.getSharedInstance();
    }

    double featureScaleFactor = TLinContextUtilities.getFeatureScale(aContext);

    // Get that part of the path where we'll paint
    List<ILcdPoint> subPath = path.get(pathIndex);

    // Find the starting segment in subPath
    double worldPathParameter = aLabelLocation.getPathParameter();

    // Compute the path that lies in view from the starting segment on
    Object rootAnchor = LabelAnchors.getRootAnchor(aLabel, labelPainter, aPaintState, aContext, aOnlyPainted);
    boolean paintInView = LabelAnchors.isPaintInView(rootAnchor, aContext);
    List<ILcdPoint> viewSubPath = aObjectPool.getViewSubPath();
    double worldPathLength = computePathLength(subPath, worldPathParameter, aContext, paintInView, aObjectPool, aPointPool,
                                               viewSubPath, aWorldPointSFCT);
    // This runs after computePathLength has filled aWorldPointSFCT with the start point on the
    // world path.
    TLinLabelPainterUtil.cullWorldObjectAnchorPoint(aWorldPointSFCT, false, paintInView, aContext);

    // Now walk the length of the string. Store the length of every character in a list.
    GlyphSize[] characterInfos = new GlyphSize[aText.length()];
    double stringLength = measureString(aText, aFontPainter, featureScaleFactor, aContext, characterInfos);

    if (aWorldOrientationPointSFCT != null) {
      // Compute the orientation point
      // Compute the world path length that corresponds to the full length of the label.
      TLcdDoubleArrayList viewPathLengths = PathUtil.computeLengths(viewSubPath, aObjectPool.getViewPathLengths());
      // The full string length is used here rather than half, so this point lies where the label
      // ends along the world path. It sets the label's orientation frame.
      double delta = stringLength * (worldPathLength / viewPathLengths.getDouble(viewPathLengths.size() - 1));

      // Compute the parameter on the path at which the world location must lie
      TLcdDoubleArrayList worldPathLengths = PathUtil.computeLengths(subPath, aObjectPool.getWorldPathLengths());
      double parameter = PathUtil.advancePathParameter(subPath, worldPathParameter, worldPathLengths, delta);

      parameter = Math.min(1.0, parameter);

      // Finally compute the point in world coordinates
      if (!PathUtil.getPointOnPath(subPath, parameter, worldPathLengths, aWorldOrientationPointSFCT)) {
        throw TLcdNoBoundsException.getSharedInstance();
      }
    }

    final SmoothedPath smoothedPath = aObjectPool.getSmoothedPath();
    // The smoothed path starts at the first view-space point, meaning the label start, and must be
    // at least as long as the string.
    if (!smoothedPath.smoothPath(viewSubPath, 0, stringLength, featureScaleFactor, aPointPool, aObjectPool)) {
      throw TLcdNoBoundsException.getSharedInstance();
    }

    // For a reversed path, the characters are walked from the last to the first. Their quads are
    // inserted at the front of the list, so the location list still runs in text order with four
    // corners per character.
    boolean draw_inverse = smoothedPath.isReversed(aPointPool);

    // Iterate over the characters and create a quad for each one of them
    final ILcd2DEditablePoint tempPosition = aPointPool.get();
    double currentStringLength = 0;
    double previousRotation = Double.NaN;
    for (int i = 0; i < aText.length(); ++i) {
      // Draw the glyphs from end to begin, but only if we have actually determined that
      // we wanted to flip the path for text draw purposes.
      int index = draw_inverse ? (aText.length() - 1 - i) : i;
      GlyphSize info = characterInfos[index];

      //Compute the position and rotation for the character
      if (!smoothedPath.getPointAt(currentStringLength, tempPosition)) {
        throw TLcdNoBoundsException.getSharedInstance();
      }
      double x = tempPosition.getX();
      double y = tempPosition.getY();
      double rotation = smoothedPath.getOrientationAt(currentStringLength);

      // Discard the label when the path bends too sharply between two consecutive characters
      if (!Double.isNaN(previousRotation) && Math.abs(Math.IEEEremainder(rotation - previousRotation, 2 * Math.PI)) > MAX_ANGLE_STEP) {
        throw TLcdNoBoundsException.getSharedInstance();
      }
      previousRotation = rotation;

      //Compute corner locations for the character
      double w = info.getWidth() * featureScaleFactor;
      double h = info.getHeight() * featureScaleFactor;
      double cosRotation = Math.cos(rotation);
      double sinRotation = Math.sin(rotation);
      double v1x = w * cosRotation; //vector1 = width * (cos(r), sin(r))
      double v1y = w * sinRotation; //vector1 = width * (cos(r), sin(r))
      double v2x = h * -sinRotation; //vector2 = height * normalized(vector1) rotated by +90 degrees
      double v2y = h * cosRotation;
      // The path point is taken as the middle of the glyph's height, so the quad is shifted half
      // its height against the normal to centre the text on the path.
      x -= 0.5 * v2x; //center at origin
      y -= 0.5 * v2y;

      if (aLocationsSFCT != null) {
        // The corners are added in the reverse of the forward order, so after front insertion each
        // character's four points match the corner order of the unreversed case.
        if (draw_inverse) {
          aLocationsSFCT.add(0, aPointPool.get(x + v1x, y + v1y, 0));
          aLocationsSFCT.add(0, aPointPool.get(x, y, 0));
          aLocationsSFCT.add(0, aPointPool.get(x + v2x, y + v2y, 0));
          aLocationsSFCT.add(0, aPointPool.get(x + v1x + v2x, y + v1y + v2y, 0));
        } else {
          aLocationsSFCT.add(aPointPool.get(x, y, 0));
          aLocationsSFCT.add(aPointPool.get(x + v1x, y + v1y, 0));
          aLocationsSFCT.add(aPointPool.get(x + v1x + v2x, y + v1y + v2y, 0));
          aLocationsSFCT.add(aPointPool.get(x + v2x, y + v2y, 0));
        }
      }

      if (aCharBoundsSFCT != null) {
        aCharBoundsSFCT.add(new CharBounds(rotation, x, y, 0, w, h));
      }

      // The advance must use the same formula as measureString, meaning width minus padding plus
      // extra spacing, all times the feature scale. Otherwise the last character would fall off
      // the smoothed path. The last advance adds one more spacing than measureString counts, but
      // it is never used for placement.
      currentStringLength += (info.getWidth() - info.getPadding() + getExtraCharacterSpacing()) * featureScaleFactor;
    }

    return paintInView;
  }

  /**
   * Computes how much space the string aText will take up.
   */
  private double measureString(String aText,
                               FontPainter aFontPainter,
                               double aFeatureScaleFactor,
                               TLspContext aContext,
                               GlyphSize[] aCharacterInfosSFCT) throws TLcdNoBoundsException {
    // Walk the length of the string and store the length of every character
    // in a list.
    double stringLength = 0;
    // If glyph sizes cannot be computed, only the inter-character spacing is counted and the size
    // array is left as is.
    if (aFontPainter.computeGlyphSizes(aText, aContext, aCharacterInfosSFCT)) {
      for (int i = 0; i < aText.length(); ++i) {
        // Any character without a size makes the whole label unplaceable.
        if (aCharacterInfosSFCT[i] == null) {
          throw TLcdNoBoundsException.getSharedInstance();
        }
        // Glyph padding contains the spacing around a character.
        stringLength += (aCharacterInfosSFCT[i].getWidth() - aCharacterInfosSFCT[i].getPadding()) *
                        aFeatureScaleFactor;
      }
    }
    // A label of n characters has n-1 gaps. With 5 characters, spacing 1 and scale 2, this adds 8
    // pixels. Empty text would give a negative length of -spacing times scale.
    stringLength += (aText.length() - 1) * getExtraCharacterSpacing() * aFeatureScaleFactor;
    return stringLength;
  }

  /**
   * Asks the {@link LabelPathProvider} for the world path (a list of parts - each a list of points) for the provided label and style
   * @param aLabel  label
   * @param aContext painting context
   * @return the path (or paths for multi parts)
   * @throws TLcdNoBoundsException when path cannot be created.
   */
  private List<List<ILcdPoint>> getPaths(TLspLabelID aLabel, TLspContext aContext, TLspPaintState aPaintState,
                                         ILspWorldElevationStyle.ElevationMode aElevationMode)
      throws TLcdNoBoundsException {
    List<TLspLabelID> labels = Collections.singletonList(aLabel);
    List<ILspWorldElevationStyle.ElevationMode> elevationModes = Collections.singletonList(aElevationMode);
    List<List<List<ILcdPoint>>> paths = new ArrayList<List<List<ILcdPoint>>>(1);
    boolean pathsRetrieved = pathProvider.retrievePaths(aLabel.getDomainObject(), labels, elevationModes, aContext, aPaintState, paths);
    if (!pathsRetrieved) {
      throw TLcdNoBoundsException.getSharedInstance();
    }
    // Exactly one label is requested, so any other count of returned paths is an error.
    if (paths.size() != 1) {
      throw new IllegalArgumentException(
          "Could not calculate location, " +
          "number of paths returned by the path provider should be 1 instead of " + paths.size()
      );
    }
    return paths.get(0);
  }

  /**
   * Returns the length of the part of aWorldPath that occurs in view.
   * The aWorldPathParameter given defines where the part starts.
   * The aViewPathSFCT argument is set to the path part that's in view and represented in view space.
   * @param aWorldPath           the world path
   * @param aWorldPathParameter  the starting position in world space
   * @param aContext             painting context
   * @param aPaintInView         if we are computing the path length for labels that occur in view
   * @param aPointPool           cache of points to use
   * @param aViewPathSFCT        container for the visible path parts
   * @param aWorldAnchorPointSFCT world location of the beginning of the visible path parts
   * @throws TLcdNoBoundsException when path part cannot be retrieved.
   */
  private double computePathLength(List<ILcdPoint> aWorldPath,
                                   double aWorldPathParameter,
                                   TLspContext aContext,
                                   boolean aPaintInView,
                                   ObjectPool aObjectPool,
                                   TLinVector3DPool aPointPool,
                                   List<ILcdPoint> aViewPathSFCT,
                                   ILcd3DEditablePoint aWorldAnchorPointSFCT)
      throws TLcdNoBoundsException {
    // Find the starting segment in the world path. The path parameter always lies on the line between the
    // returned segment and the next segment.
    TLcdDoubleArrayList worldPathLengths = PathUtil.computeLengths(aWorldPath, aObjectPool.getWorldPathLengths());
    int segmentIndex = PathUtil.findSegmentIndex(aWorldPathParameter, worldPathLengths);
    if (segmentIndex == -1) {
      throw TLcdNoBoundsException.getSharedInstance();
    }

    // We do not want to consider the rest of the path from the last point
    if (segmentIndex == aWorldPath.size() - 1) {
      throw TLcdNoBoundsException.getSharedInstance();
    }

    // Compute the starting point of the visible portion of the path in world coordinates
    ILcd3DEditablePoint startWorldPoint = (aWorldAnchorPointSFCT == null) ? aPointPool.get() : aWorldAnchorPointSFCT;
    if (!PathUtil.getPointOnPath(aWorldPath, aWorldPathParameter, worldPathLengths, startWorldPoint)) {
      throw TLcdNoBoundsException.getSharedInstance();
    }

    // We will do the following computation with exaggeration values for both the start point and endpoint.
    // This way, the check if the start world point is in view is handled at the same time.
    ILcd3DEditablePoint exaggeratedStartWorldPoint = aPointPool.get();
    // The start point is exaggerated before the frustum test. This way, the visibility check
    // matches where the point is drawn when altitude exaggeration is active.
    exaggerateWorldPoint(startWorldPoint, aContext, aPaintInView, exaggeratedStartWorldPoint);

    // The start point must be visible
    Rectangle clipBounds = new Rectangle(0, 0, aContext.getView().getWidth(), aContext.getView().getHeight());
    TLspFrustum frustum = TLinFrustumUtil.getFrustum(aContext, aPaintInView, clipBounds);
    if (!frustum.isPointVisible(exaggeratedStartWorldPoint)) {
      throw TLcdNoBoundsException.getSharedInstance();
    }

    // Begin the visible part of the path
    ILcd3DEditablePoint viewPoint = aPointPool.get();
    toViewPoint(exaggeratedStartWorldPoint, aContext, aPaintInView, viewPoint);
    aViewPathSFCT.add(viewPoint);

    // Add to the world path parameter the visible chunks from segmentIndex to the end of the path
    double worldPathLength = 0;
    ILcdPoint previousWorldPoint = startWorldPoint;
    ILcd3DEditablePoint exaggeratedWorldPoint = aPointPool.get();
    // The path is walked from the label's segment onwards. Each visible vertex is added in view
    // space until the first segment that leaves the frustum at a single intersection, which ends
    // the view path there.
    for (int i = segmentIndex + 1; i < aWorldPath.size(); ++i) {
      ILcdPoint worldPoint = aWorldPath.get(i);
      exaggerateWorldPoint(worldPoint, aContext, aPaintInView, exaggeratedWorldPoint);
      if (!frustum.isPointVisible(exaggeratedWorldPoint)) {
        // The segment leaves the frustum, so we might have an intersection
        ILcd3DEditablePoint exaggeratedPreviousWorldPoint;
        // For the first segment the already exaggerated start point is reused instead of
        // exaggerating it again.
        if (i == segmentIndex + 1) {
          exaggeratedPreviousWorldPoint = exaggeratedStartWorldPoint;
        } else {
          exaggeratedPreviousWorldPoint = aPointPool.get();
          exaggerateWorldPoint(previousWorldPoint, aContext, aPaintInView, exaggeratedPreviousWorldPoint);
        }
        //noinspection ConstantConditions
        TLcdXYZPoint exaggeratedWorldIntersection =
            TLinFrustumUtil
                .getSingleIntersection(frustum, exaggeratedPreviousWorldPoint, exaggeratedWorldPoint, true);

        // This segment could be off screen but not really contributing to the path
        // e.g. L-shaped path where the middle segment is off screen
        // still, the viewPath should only be partially visible
        if (exaggeratedWorldIntersection != null) {
          // End the visible part of the path with the intersection
          viewPoint = aPointPool.get();
          toViewPoint(exaggeratedWorldIntersection, aContext, aPaintInView, viewPoint);
          aViewPathSFCT.add(viewPoint);

          ILcd3DEditablePoint worldIntersection = aPointPool.get();
          // The intersection is found in exaggerated space, so exaggeration is removed before
          // measuring. This keeps the world length consistent with the unexaggerated path points.
          cancelExaggeration(exaggeratedWorldIntersection, aContext, aPaintInView, worldIntersection);

          worldPathLength += TLcdCartesian.distance3D(previousWorldPoint, worldIntersection);
          break;
        }
      } else {
        // If the point is visible, just add the current point
        viewPoint = aPointPool.get();
        toViewPoint(exaggeratedWorldPoint, aContext, aPaintInView, viewPoint);
        aViewPathSFCT.add(viewPoint);

        worldPathLength += TLcdCartesian.distance3D(previousWorldPoint, worldPoint);
      }
      previousWorldPoint = worldPoint;
    }

    // The result covers only the visible part, from the start point to the last vertex kept or the
    // exit intersection. It is 0 when no later vertex is visible.
    return worldPathLength;
  }

  /**
   * Applies exaggeration to the given world input point.
   */
  private static void exaggerateWorldPoint(ILcdPoint aWorldPoint,
                                           TLspContext aContext,
                                           boolean aPaintInView,
                                           ILcd3DEditablePoint aExaggeratedWorldPointSFCT) {
    if (aPaintInView) {
      aExaggeratedWorldPointSFCT.move3D(aWorldPoint);
    } else {
      TLinAltitudeExaggerationUtil.applyAltitudeExaggeration(aContext, aWorldPoint, aExaggeratedWorldPointSFCT);
    }
  }

  /**
   * Cancels exaggeration for the given input world point.
   */
  private static void cancelExaggeration(ILcdPoint aExaggeratedWorldPoint,
                                         TLspContext aContext,
                                         boolean aPaintInView,
                                         ILcd3DEditablePoint aWorldPointSFCT) {
    if (aPaintInView) {
      aWorldPointSFCT.move3D(aExaggeratedWorldPoint);
    } else {
      TLinAltitudeExaggerationUtil.cancelAltitudeExaggeration(aContext, aExaggeratedWorldPoint, aWorldPointSFCT);
    }
  }

  private static void toViewPoint(ILcdPoint aWorldPoint,
                                  TLspContext aContext,
                                  boolean aPaintInView,
                                  ILcd3DEditablePoint aViewPointSFCT) {
    if (aPaintInView) {
      aViewPointSFCT.move3D(aWorldPoint);
    } else {
      ALspViewXYZWorldTransformation transformation = aContext.getViewXYZWorldTransformation();
      transformation.worldPoint2ViewSFCT(aWorldPoint, aViewPointSFCT);
    }
  }

  /**
   * Creates a representation of a set of captions drawn with this painter.
   * @param aPaintState the requested paint state
   * @param aOverlay    if the label is positioned in view
   * @return a new repesentation
   */
  public LabelRepresentation createLabelPainting(TLspPaintState aPaintState, boolean aOverlay) {
    return new CurvedLabelPainting(aPaintState, aOverlay);
  }

  /**
   * Sets the image scale factor of the label glyphs in this painter.
   * @param aImageScaleFactor the new scale factor
   */
  public void setImageScaleFactor(double aImageScaleFactor) {
    imageScaleFactor = aImageScaleFactor;
  }

  @SuppressWarnings("NullableProblems")
  private class CurvedLabelPainting extends LabelRepresentation {
    private final TLspPaintState paintState;
    private final boolean overlay;
    private final Map<TLspLabelID, LabelInfo> labelInfos = new ConcurrentHashMap<TLspLabelID, LabelInfo>();
    private final Set<TLspLabelID> labelIds = new HashSet<TLspLabelID>();
    private final Map<VertexArrayKey, VertexArrayInfo> vertexArrays = new TreeMap<VertexArrayKey, VertexArrayInfo>();
    private final GlyphChangeListener glyphListener = new GlyphChangeListener();
    private final Map<TLspTextStyle, Map<Double, FontPainter>> fontPainters =
        new HashMap<TLspTextStyle, Map<Double, FontPainter>>();
    private boolean disposed = false;

    private CurvedLabelPainting(TLspPaintState aPaintState, boolean aOverlay) {
      paintState = aPaintState;
      overlay = aOverlay;
    }

    @Override
    public Iterable<TLspLabelID> getAbsoluteLabels() {
      return Collections.emptyList();
    }

    @Override
    public Iterable<TLspLabelID> getViewRelativeLabels() {
      List<TLspLabelID> list;
      synchronized (labelIds) {
        // The set is copied under its lock so callers can iterate while labels are added or
        // removed.
        list = labelIds.isEmpty() ? Collections.<TLspLabelID>emptyList() : new ArrayList<TLspLabelID>(labelIds);
      }
      return list;
    }

    @Override
    public void setDoubleBuffered(boolean aDoubleBuffer) {
      synchronized (vertexArrays) {
        for (VertexArrayInfo info : vertexArrays.values()) {
          info.vertexArray.setDoubleBuffered(aDoubleBuffer);
        }
      }
    }

    @Override
    public void dispose(ILspView aView) {
      // Setting the flag first makes later updates and removals return without effect.
      disposed = true;
      synchronized (labelInfos) {
        // The keys are copied because removeLabel changes labelInfos during the loop.
        List<TLspLabelID> labelsToRemove = new ArrayList<TLspLabelID>(labelInfos.keySet());
        for (TLspLabelID labelID : labelsToRemove) {
          removeLabel(labelID, aView, true);
        }
      }
    }

    @Override
    public boolean acceptsLocation(TLspLabelID aLabelID, ALspLabelLocation aLocation, List<ALspStyle> aStyles, TLspContext aContext) {
      // A null location is accepted and means "hide this label" in update.
      return aLocation == null || aLocation instanceof TLspPathLabelLocation;
    }

    @Override
    public void remove(TLspLabelID aLabel, TLspContext aContext) {
      if (disposed) {
        return;
      }
      synchronized (labelInfos) {
        removeLabel(aLabel, aContext.getView(), true);
      }
    }

    // This method may not be invoked with a location that is not of the type
    // TLspPathLabelLocation.
    @Override
    public void update(TLspLabelID aLabel, ALspLabelLocation aLocation, boolean aUpdateStyles, List<ALspStyle> aStyles, TLspContext aContext) {
      if (disposed) {
        return;
      }

      // Anything could change, we'll redo everything.
      synchronized (labelInfos) {
        // The scale factor is read once, so the whole update uses one value even if
        // setImageScaleFactor runs meanwhile.
        double imageScaleFactor = CurvedLabelPainter.this.imageScaleFactor;

        LabelInfo oldLabelInfo = labelInfos.get(aLabel);
        boolean labelExists = oldLabelInfo != null;

        if (!labelExists && aLocation == null) {
          return;
        }

        ILspView view = aContext.getView();

        TLspTextStyle textStyle = CurvedLabelPainter.this.getTextStyle(aStyles);
        if (textStyle == null) {
          removeLabel(aLabel, view, true);
          return;
        }

        String text = CurvedLabelPainter.this.getLogicalText(aLabel, aStyles, aContext);
        if (text == null) {
          removeLabel(aLabel, view, true);
          return;
        }

        if (aLocation == null) {
          hideLabel(aLabel, view);
          return;
        }

        TLspPathLabelLocation location = (TLspPathLabelLocation) aLocation;
        TLspLabelOpacityStyle modulationStyle = TLinLabelPainterUtil.getStyle(aStyles, TLspLabelOpacityStyle.class);
        Color modulationColor = modulationStyle == null ? Color.white : modulationStyle.getColor();
        TLspTextStyle oldTextStyle = oldLabelInfo == null ? null : oldLabelInfo.textStyle;
        String oldText = oldLabelInfo == null ? null : oldLabelInfo.fText;
        // A missing old label defaults to scale factor 1, but it has no old style, so no old
        // painter is looked up.
        double oldImageScaleFactor = oldLabelInfo == null ? 1 : oldLabelInfo.imageScaleFactor;
        FontPainter oldFontPainter = oldTextStyle == null ? null :
                                     getOrCreateFontPainter(oldTextStyle, view, oldImageScaleFactor, false);
        FontPainter fontPainter = getOrCreateFontPainter(textStyle, view, imageScaleFactor, true);
        if (fontPainter == null) {
          throw new IllegalStateException("Texture font should not be null");
        }
        boolean paintInView = isPaintInView(aLabel, aContext);

        LabelInfo labelInfo;
        // If the font painter and text are unchanged, the glyph infos already registered are
        // reused, and only location, style, colour and view mode are refreshed.
        if (fontPainter == oldFontPainter && text.equals(oldText)) {
          labelInfo = new LabelInfo(location, textStyle, text, modulationColor, oldLabelInfo.glyphPaintingInfos,
                                    oldLabelInfo.glyphSizeInfos, imageScaleFactor, paintInView);
        } else {
          if (oldFontPainter != null) {
            // The font painter is destroyed only when the label moves to a different one. A text
            // change with the same painter keeps that painter alive.
            removeLabel(aLabel, view, fontPainter != oldFontPainter);
          }

          GlyphPainting[] glyphPaintingInfos = new GlyphPainting[text.length()];
          GlyphSize[] glyphSizeInfos = new GlyphSize[text.length()];
          boolean success = fontPainter.computeGlyphInfos(text, aContext, glyphPaintingInfos, glyphSizeInfos);
          // If glyph computation fails, both arrays are null. The label then counts as
          // unregistered and is neither stored nor drawn.
          glyphPaintingInfos = success ? glyphPaintingInfos : null;
          glyphSizeInfos = success ? glyphSizeInfos : null;
          labelInfo = new LabelInfo(location, textStyle, text, modulationColor, glyphPaintingInfos,
                                    glyphSizeInfos, imageScaleFactor, paintInView);
        }

        // An unregistered new label returns before being put into labelInfos. Any previous entry
        // was already removed above when a painter existed.
        if (!labelInfo.isRegistered()) {
          return;
        }

        // A label that fails placement is still stored after hiding, so a later update can show it
        // again without recomputing glyphs.
        if (!updateVertexArrays(aLabel, labelInfo, fontPainter, aContext)) {
          hideLabel(aLabel, view);
        }

        labelInfos.put(aLabel, labelInfo);
        synchronized (labelIds) {
          labelIds.add(aLabel);
        }
      }
    }

    @Override
    public void updateModulation(TLspLabelID aLabel, ALspLabelLocation aLocation, List<ALspStyle> aStyles, TLspContext aContext) {
      if (disposed) {
        return;
      }
      synchronized (labelInfos) {
        if (aLocation == null) {
          hideLabel(aLabel, aContext.getView());
          return;
        }

        TLspLabelOpacityStyle modulationStyle = TLinLabelPainterUtil.getStyle(aStyles, TLspLabelOpacityStyle.class);
        Color modulationColor = modulationStyle == null ? Color.white : modulationStyle.getColor();
        LabelInfo oldLabelInfo = labelInfos.get(aLabel);
        if (oldLabelInfo == null || oldLabelInfo.glyphPaintingInfos == null) {
          return;
        }

        LabelInfo labelInfo = new LabelInfo(
            oldLabelInfo.labelLocation,
            oldLabelInfo.textStyle,
            oldLabelInfo.fText,
            modulationColor,
            oldLabelInfo.glyphPaintingInfos,
            oldLabelInfo.glyphSizeInfos,
            oldLabelInfo.imageScaleFactor,
            oldLabelInfo.paintInView
        );
        labelInfos.put(aLabel, labelInfo);

        Set<VertexArrayKey> vertexArrayKeys = new HashSet<VertexArrayKey>();
        // Null glyph entries are skipped when collecting the arrays to update.
        for (int i = 0; i < oldLabelInfo.glyphPaintingInfos.length; i++) {
          GlyphPainting glyphPaintingInfo = oldLabelInfo.glyphPaintingInfos[i];
          if (glyphPaintingInfo != null) {
            vertexArrayKeys.add(new VertexArrayKey(labelInfo.textStyle.getZOrder(), labelInfo.paintInView, glyphPaintingInfo.getTextureKey()));
          }
        }

        ObjectPool objectsPool = getObjectPool(aContext);
        float[] colorComponents = labelInfo.modulationColor.getComponents(objectsPool.getColor());

        synchronized (vertexArrays) {
          for (VertexArrayKey vertexArrayKey : vertexArrayKeys) {
            // Only the modulation colour changes here. Positions and glyphs stay, and the arrays
            // are found with the label's stored scale factor.
            VertexArrayInfo vertexArrayInfo = getVertexArrayInfo(labelInfo.textStyle, labelInfo.imageScaleFactor, vertexArrayKey);
            LabelQuadVertexArray vertexArray = vertexArrayInfo.vertexArray;
            vertexArray.setLabelModulation(aLabel, colorComponents);
          }
        }
      }
    }

    private boolean isPaintInView(TLspLabelID aLabel, TLspContext aContext) {
      try {
        // Only painted labels are considered. A label with no anchor counts as painted in world
        // space.
        Object rootAnchor = LabelAnchors.getRootAnchor(aLabel, labelPainter, paintState, aContext, true);
        return LabelAnchors.isPaintInView(rootAnchor, aContext);
      } catch (TLcdNoBoundsException e) {
        return false;
      }
    }

    private FontPainter getOrCreateFontPainter(TLspTextStyle aTextStyle, ILspView aView, double aImageScaleFactor, boolean aCreate) {
      synchronized (fontPainters) {
        Map<Double, FontPainter> scaleFactorMap = fontPainters.get(aTextStyle);
        if (scaleFactorMap == null) {
          if (!aCreate) {
            return null;
          }
          scaleFactorMap = new HashMap<Double, FontPainter>();
          fontPainters.put(aTextStyle, scaleFactorMap);
        }
        FontPainter fontPainter = scaleFactorMap.get(aImageScaleFactor);
        if (fontPainter == null && aCreate) {
          fontPainter = aImageScaleFactor == 1 ? new TextGlyphFont(aTextStyle, aView) :
                        new ScaledFontPainter(aTextStyle, aImageScaleFactor);
          // Each painter gets the glyph listener, so texture changes move the affected quads.
          fontPainter.addGlyphInfoListener(glyphListener);
          scaleFactorMap.put(aImageScaleFactor, fontPainter);
        }
        return fontPainter;
      }
    }

    private boolean updateVertexArrays(final TLspLabelID aLabel,
                                       final LabelInfo aLabelInfo,
                                       final FontPainter aFontPainter,
                                       final TLspContext aContext) {
      final ObjectPool objectsPool = getObjectPool(aContext);
      TLinVector3DPool pointPool = objectsPool.getPointPool();
      try {
        //Compute the vertex info and estimate the outline of the label
        List<ILcd3DEditablePoint> locations = objectsPool.getLocations();
        ILcd3DEditablePoint worldAnchorPoint = pointPool.get();
        ILcd3DEditablePoint worldOrientationPoint = pointPool.get();
        boolean paintInView = placeCharacters(aLabel, aContext, paintState,
                                              aLabelInfo.textStyle.getElevationMode(),
                                              aLabelInfo.labelLocation, aFontPainter,
                                              aLabelInfo.fText, pointPool, objectsPool, true, locations, null, worldAnchorPoint,
                                              worldOrientationPoint);

        //Sort all the quads per texture into one vertex array (like the rest of Lightspeed based on ZOrder)
        int zOrder = aLabelInfo.textStyle.getZOrder();

        // Apply the exaggeration transformation to the anchor
        ILcd3DEditablePoint tempPoint = pointPool.get();
        ILcd3DEditablePoint exaggeratedWorldAnchorPoint = pointPool.get();
        exaggerateWorldPoint(worldAnchorPoint, aContext, paintInView, exaggeratedWorldAnchorPoint);
        toViewPoint(exaggeratedWorldAnchorPoint, aContext, paintInView, tempPoint);
        // First, we translate all the positions so they are relative to the anchor point
        for (int i = 0; i < locations.size(); ++i) {
          ILcd3DEditablePoint location = locations.get(i);
          // Positions become relative to the projected anchor. They must be translated before the
          // rotation above, so they rotate around the anchor.
          location.translate3D(-tempPoint.getX(), -tempPoint.getY(), -tempPoint.getZ());
        }

        // Compute the orientation
        ILcd3DEditablePoint tempPoint2 = pointPool.get();
        ILcd3DEditablePoint exaggeratedWorldOrientationPoint = pointPool.get();
        exaggerateWorldPoint(worldOrientationPoint, aContext, paintInView, exaggeratedWorldOrientationPoint);
        toViewPoint(exaggeratedWorldOrientationPoint, aContext, paintInView, tempPoint2);
        // We can rotate every point using the new computed 2D frame and then use the worldOrientationOffset
        // to switch back to world coords, since the anchor point stays the same.
        double cosRotation = tempPoint2.getX() - tempPoint.getX();
        double sinRotation = tempPoint2.getY() - tempPoint.getY();
        double vectorLength = Math.sqrt(cosRotation * cosRotation + sinRotation * sinRotation);
        // If the two points project onto the same view spot, no direction is defined. The quads
        // stay unrotated and the orientation offset is zero.
        if (vectorLength < 1e-12) {
          worldOrientationPoint.move3D(0, 0, 0);
        } else {
          cosRotation /= vectorLength;
          sinRotation /= vectorLength;
          for (int i = 0; i < locations.size(); ++i) {
            ILcd3DEditablePoint location = locations.get(i);
            // This rotates every corner by minus the label angle into a frame aligned with the
            // label. The orientation offset below lets the shader rotate the corners back.
            double x = location.getX() * cosRotation + location.getY() * sinRotation;
            double y = -location.getX() * sinRotation + location.getY() * cosRotation;
            location.move2D(x, y);
          }
          // From here on worldOrientationPoint is an offset from the anchor, not an absolute
          // point. The vertex array stores it as the orientation offset.
          worldOrientationPoint.translate3D(-worldAnchorPoint.getX(), -worldAnchorPoint.getY(), -worldAnchorPoint.getZ());
        }

        // In-view labels carry no elevation. For world labels, the elevation at the anchor is
        // passed along with the quads.
        double pointElevation = paintInView ? 0 : TLinAltitudeExaggerationUtil.getElevation(aContext, worldAnchorPoint);

        float[] modulationColor = aLabelInfo.modulationColor.getComponents(objectsPool.getColor());

        Map<VertexArrayKey, GlyphUpdateInfo> updateInfos = new HashMap<VertexArrayKey, GlyphUpdateInfo>();
        // locations holds four corners per character in text order, so character i owns entries 4i
        // to 4i+3. This matches the order in which placeCharacters adds them.
        for (int i = 0; i < aLabelInfo.fText.length(); i++) {

          //Get the texture ID of the character
          Object glyphKey = aLabelInfo.glyphPaintingInfos[i].getTextureKey();
          if (glyphKey == null) {
            throw new IllegalStateException("Vertex array key should not be null");
          }
          // Quads are grouped by z-order, paint-in-view flag and glyph texture. Each group becomes
          // one vertex array, drawn with a single texture bind.
          VertexArrayKey vertexArrayKey = new VertexArrayKey(zOrder, paintInView, glyphKey);
          GlyphUpdateInfo updateInfo = updateInfos.get(vertexArrayKey);
          if (updateInfo == null) {
            updateInfo = new GlyphUpdateInfo();
            updateInfos.put(vertexArrayKey, updateInfo);
          }

          updateInfo.addGlyphIndex(i);

          //Locations
          updateInfo.addPositions(
              locations.get(4 * i),
              locations.get(4 * i + 1),
              locations.get(4 * i + 2),
              locations.get(4 * i + 3));

          //Add the corresponding texture coordinates
          GlyphPainting paintingInfo = aLabelInfo.glyphPaintingInfos[i];
          float tx = paintingInfo.getTexCoX();
          float ty = paintingInfo.getTexCoY();
          float tw = paintingInfo.getTexCoW();
          float th = paintingInfo.getTexCoH();
          // The texture corner order matches the position corner order of start, start plus width,
          // opposite corner, start plus height.
          updateInfo.addTextureCoordinates(
              pointPool.get(tx, ty, 0), pointPool.get(tx + tw, ty, 0),
              pointPool.get(tx + tw, ty + th, 0), pointPool.get(tx, ty + th, 0));
        }

        synchronized (vertexArrays) {
          for (Map.Entry<VertexArrayKey, GlyphUpdateInfo> entry : updateInfos.entrySet()) {
            VertexArrayKey vertexArrayKey = entry.getKey();
            GlyphUpdateInfo updateInfo = entry.getValue();

            VertexArrayInfo vertexArrayInfo = getVertexArrayInfo(aLabelInfo.textStyle, aLabelInfo.imageScaleFactor, vertexArrayKey);
            LabelQuadVertexArray vertexArray = vertexArrayInfo.vertexArray;
            vertexArray.updateLabel(aLabel, aLabelInfo.fText, updateInfo.glyphIndices,
                                    worldAnchorPoint, pointElevation, updateInfo.positions, updateInfo.textureCoordinates,
                                    worldOrientationPoint, modulationColor);
          }
        }

      } catch (TLcdNoBoundsException e) {
        return false;
      } finally {
        // All pooled points, including those now held in the vertex arrays, return to the pool
        // here. This is safe only if updateLabel keeps its own values.
        pointPool.clear();
      }
      return true;
    }

    private VertexArrayInfo getVertexArrayInfo(TLspTextStyle aTextStyle, double aImageScaleFactor, VertexArrayKey aVertexArrayKey) {
      return getOrCreateVertexArrayInfo(aTextStyle, aImageScaleFactor, vertexArrays, aVertexArrayKey);
    }

    private VertexArrayInfo getOrCreateVertexArrayInfo(TLspTextStyle aTextStyle, double aImageScaleFactor,
                                                       Map<VertexArrayKey, VertexArrayInfo> aVertexArrays, VertexArrayKey aVertexArrayKey) {
      VertexArrayInfo vertexArrayInfo = aVertexArrays.get(aVertexArrayKey);
      // A vertex array built for a different scale factor is replaced, not reused. Its quads would
      // use glyph textures of the wrong size.
      if (vertexArrayInfo != null && vertexArrayInfo.imageScaleFactor != aImageScaleFactor) {
        // Recreate VertexArray if imageScaleFactor has changed
        vertexArrayInfo = null;
      }
      if (vertexArrayInfo == null) {
        final boolean paintInView = aVertexArrayKey.isOverlay();
        vertexArrayInfo =
            new VertexArrayInfo(aTextStyle, aImageScaleFactor, new LabelQuadVertexArray(!paintInView), aVertexArrayKey);
        aVertexArrays.put(aVertexArrayKey, vertexArrayInfo);
      }
      return vertexArrayInfo;
    }

    private void hideLabel(TLspLabelID aLabel, ILspView aView) {
      LabelInfo labelInfo = labelInfos.get(aLabel);
      if (labelInfo == null) {
        return;
      }
      releaseLabel(aLabel, labelInfo, aView, false, true);
    }

    private void removeLabel(TLspLabelID aLabel, ILspView aView, boolean aDestroyFontPainterIfNeeded) {
      LabelInfo labelInfo = labelInfos.remove(aLabel);
      if (labelInfo == null) {
        return;
      }
      synchronized (labelIds) {
        labelIds.remove(aLabel);
      }
      releaseLabel(aLabel, labelInfo, aView, aDestroyFontPainterIfNeeded, false);
    }

    private void releaseLabel(TLspLabelID aLabel, LabelInfo aLabelInfo, ILspView aView, boolean aDestroyFontPainterIfNeeded, boolean aHide) {
      if (!aLabelInfo.isRegistered()) {
        return;
      }

      synchronized (vertexArrays) {
        removeFromVertexArrays(aLabel, aLabelInfo, aView, aDestroyFontPainterIfNeeded, aHide, vertexArrays);
      }
    }

    private void removeFromVertexArrays(TLspLabelID aLabel, LabelInfo aLabelInfo, ILspView aView, boolean aDestroyFontPainterIfNeeded,
                                        boolean aHide, Map<VertexArrayKey, VertexArrayInfo> aVertexArrays) {
      int zOrder = aLabelInfo.textStyle.getZOrder();
      for (int i = 0; i < aLabelInfo.glyphPaintingInfos.length; ++i) {
        Object glyphKey = aLabelInfo.glyphPaintingInfos[i].getTextureKey();
        VertexArrayKey vertexArrayKey = new VertexArrayKey(zOrder, aLabelInfo.paintInView, glyphKey);
        VertexArrayInfo vertexArrayInfo = aVertexArrays.get(vertexArrayKey);
        if (vertexArrayInfo != null) {
          vertexArrayInfo.vertexArray.removeObject(aLabel);
          // An empty vertex array is dropped, so getRenderables stops returning its paint job.
          if (vertexArrayInfo.vertexArray.getLabels().isEmpty()) {
            aVertexArrays.remove(vertexArrayKey);
          }
        }
      }
      // Hiding keeps the text registered with its font painter, so showing it again does not need
      // new glyphs.
      if (!aHide) {
        FontPainter fontPainter = getOrCreateFontPainter(aLabelInfo.textStyle, aView, aLabelInfo.imageScaleFactor, false);
        if (fontPainter != null) {
          fontPainter.unregisterText(aLabelInfo.fText, aView);
          if (aDestroyFontPainterIfNeeded) {
            releaseFontPainter(aLabelInfo.textStyle, aLabelInfo.imageScaleFactor);
          }
        }
      }
    }

    private void releaseFontPainter(TLspTextStyle aTextStyle, double aImageScaleFactor) {
      boolean destroyFontPainter = true;
      for (LabelInfo labelInfo : labelInfos.values()) {
        // A negative scale factor matches any label with the same style, so the painter survives
        // while any such label remains.
        if (labelInfo.textStyle.equals(aTextStyle) && (labelInfo.imageScaleFactor == aImageScaleFactor || aImageScaleFactor < 0)) {
          destroyFontPainter = false;
          break;
        }
      }
      if (destroyFontPainter) {
        Map<Double, FontPainter> scaleFactorMap = fontPainters.get(aTextStyle);
        // The painter is also detached from the glyph listener before it is destroyed.
        FontPainter fontPainter = scaleFactorMap.remove(aImageScaleFactor);
        if (scaleFactorMap.isEmpty()) {
          fontPainters.remove(aTextStyle);
        }
        fontPainter.removeGlyphInfoListener(glyphListener);
        fontPainter.destroy();
      }
    }

    @Override
    public Iterable<OrderedPaintItem> getRenderables() {
      if (disposed) {
        return Collections.emptyList();
      }
      List<OrderedPaintItem> paintJobs;
      synchronized (vertexArrays) {
        paintJobs = new ArrayList<OrderedPaintItem>(vertexArrays.size());
        for (VertexArrayInfo vertexArrayInfo : vertexArrays.values()) {
          paintJobs.add(vertexArrayInfo.paintJob);
        }
      }
      return paintJobs;
    }

    private void renderVertexArray(VertexArrayInfo aVertexArrayInfo, VertexArrayKey aStyleKey, ILcdGLDrawable aGLDrawable,
                                   TLspContext aContext) {
      double imageScaleFactor = CurvedLabelPainter.this.imageScaleFactor;
      ILspVertexArrayRenderer renderer = aContext.getView().getServices().getVertexArrayRenderer();
      TLinDefaultVertexArrayRenderer defaultRenderer =
          renderer instanceof TLinDefaultVertexArrayRenderer ? (TLinDefaultVertexArrayRenderer) renderer : null;
      if (overlay) {
        boolean is3D = aContext.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D;
        renderer.pushGLState(aGLDrawable, new DepthState(false, 0, is3D));
      }

      LabelQuadVertexArray vertexArray = aVertexArrayInfo.vertexArray;
      TLspTextStyle textStyle = aVertexArrayInfo.textStyle;

      //Find the correct font and font painter
      FontPainter fontPainter = getOrCreateFontPainter(textStyle, aContext.getView(), imageScaleFactor, false);
      // Arrays built for a scale factor other than the current one are skipped. They are replaced
      // on the next update.
      if (!(fontPainter == null || vertexArray == null || aVertexArrayInfo.imageScaleFactor != imageScaleFactor)) {
        boolean paintInView = aStyleKey.isOverlay();

        if (paintInView) {
          renderer.pushGLState(aGLDrawable, new OrthoViewState(aContext.getView()));
        }
        LabelShaderState viewBasedShaderGLState = LabelShaderState.create(
            aContext.getView(),
            CURVED_LABEL_VERTEX_SHADER,
            PASS_THROUGH_FRAGMENT_SHADER
        );
        viewBasedShaderGLState.setBindTexture(true);
        // The distance fade applies only in the regular paint state and never to labels painted in
        // view space.
        final boolean distanceBasedTransparency = CurvedLabelPainter.this.distanceBasedTransparency && paintState == TLspPaintState.REGULAR;
        if (!distanceBasedTransparency || paintInView) {
          viewBasedShaderGLState.disableDistanceRange();
        }
        if (distanceEffectExaggerated) {
          viewBasedShaderGLState.enableExaggerationEffect();
        }
        // The shader program is set only while this array is drawn, then cleared so later drawing
        // does not use it.
        if (defaultRenderer != null) {
          TLspShaderProgram shaderProgram = viewBasedShaderGLState.getShaderProgram();
          if (shaderProgram != null) {
            defaultRenderer.setUsingShaderProgram(shaderProgram);
          }
        }
        renderer.pushGLState(aGLDrawable, viewBasedShaderGLState);
        renderer.pushGLState(aGLDrawable, ColorState.of(Color.white));

        //Prepare the vertex array for rendering with all label specific updates done
        vertexArray.prepare();

        //Render all quads of this vertex array, which share the same glyph texture
        fontPainter.renderVertexArray(aGLDrawable, aStyleKey.getGlyphKey(), vertexArray, aContext);

        if (defaultRenderer != null) {
          defaultRenderer.setUsingShaderProgram(null);
        }

        // Pops must mirror the pushes in reverse: ortho view if in view, then colour and shader,
        // then depth for overlay. Any mismatch corrupts the renderer's state stack.
        if (paintInView) {
          renderer.popGLState(aGLDrawable);
        }
        renderer.popGLState(aGLDrawable);
        renderer.popGLState(aGLDrawable);
      }
      if (overlay) {
        renderer.popGLState(aGLDrawable);
      }
    }

    private class GlyphChangeListener implements FontPainter.FontPainterListener {

      @Override
      public void glyphInfoChanged(int aCodePoint,
                                   GlyphPainting aOldGlyphPaintingInfo,
                                   GlyphPainting aNewGlyphPaintingInfo,
                                   FontPainter aFontPainter) {
        // If a glyph was replaced, move the affected characters into a new vertex array.
        synchronized (vertexArrays) {
          replaceGlyph(aCodePoint, aOldGlyphPaintingInfo, aNewGlyphPaintingInfo, aFontPainter, vertexArrays);
        }
      }

      private void replaceGlyph(int aCodePoint,
                                GlyphPainting aOldGlyphPaintingInfo,
                                GlyphPainting aNewGlyphPaintingInfo,
                                FontPainter aFontPainter,
                                Map<VertexArrayKey, VertexArrayInfo> aVertexArrays) {
        // Get the part of the cache hash map that contains the texture ID of the character that was just replaced
        Object oldGlyphKey = aOldGlyphPaintingInfo.getTextureKey();
        Map<VertexArrayKey, VertexArrayInfo> addedVertexArrays = new TreeMap<VertexArrayKey, VertexArrayInfo>();
        Iterator<Map.Entry<VertexArrayKey, VertexArrayInfo>> iterator = aVertexArrays.entrySet().iterator();
        while (iterator.hasNext()) {
          Map.Entry<VertexArrayKey, VertexArrayInfo> entry = iterator.next();
          VertexArrayKey curvedStyleKey = entry.getKey();
          final VertexArrayInfo oldVertexArrayInfo = entry.getValue();
          // Only arrays holding the replaced glyph's old texture are affected. Each one's matching
          // characters are copied into the array for the new texture.
          if (!Objects.equals(curvedStyleKey.getGlyphKey(), oldGlyphKey)) {
            continue;
          }

          // Reinsert all string characters that were affected by the glyph update into a new vertex array
          VertexArrayKey newCurvedStyleKey = new VertexArrayKey(curvedStyleKey.getZOrder(), curvedStyleKey.isOverlay(),
                                                                aNewGlyphPaintingInfo.getTextureKey());
          // A new array is created or reused under the new texture key, keeping the old array's
          // z-order and view flag.
          Map<VertexArrayKey, VertexArrayInfo> targetVertexArrays = aVertexArrays.containsKey(newCurvedStyleKey) ? aVertexArrays : addedVertexArrays;
          final VertexArrayInfo newVertexArrayInfo = getOrCreateVertexArrayInfo(aFontPainter.getTextStyle(), aFontPainter.getImageScaleFactor(), targetVertexArrays, newCurvedStyleKey);
          oldVertexArrayInfo.vertexArray.visitCharacters(aCodePoint, new LabelQuadVertexArray.QuadVisitor() {
            @Override
            public void accept(TLspLabelID aLabel, int aCodePoint, int aIndexInString, ILcdPoint aWorldCoords, double aPointElevation, List<? extends ILcdPoint> aPositions,
                               List<? extends ILcdPoint> aTextureCoordinates, ILcdPoint aWorldOrientationOffset, float[] aModulationColor) {

              List<ILcdPoint> textureCoordinates = new ArrayList<ILcdPoint>(4);
              float tx = aNewGlyphPaintingInfo.getTexCoX();
              float ty = aNewGlyphPaintingInfo.getTexCoY();
              float tw = aNewGlyphPaintingInfo.getTexCoW();
              float th = aNewGlyphPaintingInfo.getTexCoH();
              textureCoordinates.add(new TLcdXYPoint(tx, ty));
              textureCoordinates.add(new TLcdXYPoint(tx + tw, ty));
              textureCoordinates.add(new TLcdXYPoint(tx + tw, ty + th));
              textureCoordinates.add(new TLcdXYPoint(tx, ty + th));

              LabelInfo oldLabelInfo = labelInfos.get(aLabel);
              if (oldLabelInfo == null) {
                throw new IllegalStateException("Old label info should not be null");
              }
              String text = oldLabelInfo.fText;

              // For the updated character, recreate the quad with the new glyph information

              LabelQuadVertexArray newVertexArray = newVertexArrayInfo.vertexArray;
              newVertexArray.addCharacter(aLabel, text, aCodePoint, aIndexInString, aWorldCoords, aPointElevation, aPositions, textureCoordinates, aWorldOrientationOffset, aModulationColor);

              GlyphPainting[] glyphPaintingInfos = oldLabelInfo.glyphPaintingInfos;
              if (glyphPaintingInfos == null) {
                throw new IllegalStateException("Glyph painting infos should not be null");
              }
              // This writes into the shared glyph array, so any LabelInfo that still references it
              // also sees the new glyph.
              glyphPaintingInfos[aIndexInString] = aNewGlyphPaintingInfo;
              LabelInfo newLabelInfo = new LabelInfo(oldLabelInfo.labelLocation,
                                                     oldLabelInfo.textStyle,
                                                     oldLabelInfo.fText,
                                                     oldLabelInfo.modulationColor,
                                                     glyphPaintingInfos,
                                                     oldLabelInfo.glyphSizeInfos,
                                                     oldLabelInfo.imageScaleFactor,
                                                     oldLabelInfo.paintInView);
              labelInfos.put(aLabel, newLabelInfo);
            }
          });

          // Since this method is invoked while iterating over the elements of aVertexArrays through the iterator, we can not
          // remove the element with a map.remove(key) because it throws ConcurrentModificationException when calling next() on
          // the iterator.
          if (oldVertexArrayInfo.vertexArray.getLabels().isEmpty()) {
            // Removing through the iterator keeps the TreeMap iteration valid.
            iterator.remove();
          }
        }
        aVertexArrays.putAll(addedVertexArrays);
      }

    }

    private class VertexArrayInfo {
      private final TLspTextStyle textStyle;
      private final double imageScaleFactor;
      private final LabelQuadVertexArray vertexArray;
      private final OrderedPaintItem paintJob;

      private VertexArrayInfo(TLspTextStyle aTextStyle, double aImageScaleFactor, LabelQuadVertexArray aVertexArray, final VertexArrayKey aVertexArrayKey) {
        textStyle = aTextStyle;
        imageScaleFactor = aImageScaleFactor;
        vertexArray = aVertexArray;
        paintJob = createPaintJob(aVertexArrayKey);
      }

      private OrderedPaintItem createPaintJob(final VertexArrayKey aVertexArrayKey) {
        return new OrderedPaintItem() {
          @Override
          public int getZOrder() {
            return aVertexArrayKey.getZOrder();
          }

          @Override
          public boolean isOverlay() {
            return aVertexArrayKey.isOverlay();
          }

          @Override
          public void paint(ILcdGLDrawable aGLDrawable, TLspPaintPass aPaintPass, TLspContext aContext) {
            renderVertexArray(VertexArrayInfo.this, aVertexArrayKey, aGLDrawable, aContext);
          }
        };
      }
    }
  }

  /**
   * Helper class for a glyph update. It keeps track of the indexes of the glyphs to be updated in the vertex array, as well as the
   * points describing the updated quad.
   */
  private static class GlyphUpdateInfo {

    private TLcdIntArrayList glyphIndices;
    private List<ILcdPoint> positions;
    private List<ILcdPoint> textureCoordinates;

    public GlyphUpdateInfo() {
      this.glyphIndices = new TLcdIntArrayList();
      this.positions = new ArrayList<ILcdPoint>();
      this.textureCoordinates = new ArrayList<ILcdPoint>();
    }

    public void addGlyphIndex(int aIndex) {
      glyphIndices.addInt(aIndex);
    }

    public void addPositions(ILcdPoint aP1, ILcdPoint aP2, ILcdPoint aP3, ILcdPoint aP4) {
      positions.add(aP1);
      positions.add(aP2);
      positions.add(aP3);
      positions.add(aP4);
    }

    public void addTextureCoordinates(ILcdPoint aP1, ILcdPoint aP2, ILcdPoint aP3, ILcdPoint aP4) {
      textureCoordinates.add(aP1);
      textureCoordinates.add(aP2);
      textureCoordinates.add(aP3);
      textureCoordinates.add(aP4);
    }
  }

  /**
   * Class that stores information for a label about to be painted.
   */
  private static class LabelInfo {
    private final TLspTextStyle textStyle;
    private final String fText;
    private final Color modulationColor;
    private final GlyphPainting[] glyphPaintingInfos;
    private final GlyphSize[] glyphSizeInfos;
    private final TLspPathLabelLocation labelLocation;
    private final double imageScaleFactor;
    private final boolean paintInView;

    private LabelInfo(TLspPathLabelLocation aLabelLocation, TLspTextStyle aTextStyle, String aText, Color aModulationColor,
                      GlyphPainting[] aGlyphPaintingInfos, GlyphSize[] aGlyphSizeInfos, double aImageScaleFactor, boolean aPaintInView) {
      textStyle = aTextStyle;
      fText = aText;
      modulationColor = aModulationColor;
      glyphPaintingInfos = aGlyphPaintingInfos;
      glyphSizeInfos = aGlyphSizeInfos;
      labelLocation = aLabelLocation;
      imageScaleFactor = aImageScaleFactor;
      paintInView = aPaintInView;
    }

    public boolean isRegistered() {
      // A label counts as registered only when both glyph arrays exist. Unregistered labels own no
      // quads or font registrations.
      return glyphPaintingInfos != null && glyphSizeInfos != null;
    }
  }

  /**
   * Holds the arrays used to smooth a sampled sub-path.
   * The path is stored in a flattened (x0, y0, x1, y1, ...) list.
   */
  private static class SmoothedPath {
    private static final int FIRST_SMOOTHING_PASSES = 2;
    private static final int SECOND_SMOOTHING_PASSES = 3;
    /**
     * The spacing is in pixels before feature scaling, as used in sampleAlongPath.
     */
    private static final double SAMPLE_SPACING = 10;

    // The path before and after smoothing.
    private TLcdDoubleArrayList samplePoints;
    private TLcdDoubleArrayList scratchPoints;

    // Lengths of the flattened polyline, starting at zero.
    private TLcdDoubleArrayList cumulativeLengths;

    // We keep these to save on recomputing the direction all the time.
    private TLcdDoubleArrayList orientations;

    // Total lenghts
    private double totalLength;
    private double usedLength;

    private SmoothedPath() {
      samplePoints = new TLcdDoubleArrayList();
      scratchPoints = new TLcdDoubleArrayList();
      cumulativeLengths = new TLcdDoubleArrayList();
      orientations = new TLcdDoubleArrayList();
    }

    /**
     * Clears the state of this instance.
     */
    public void reset() {
      samplePoints.clear();
      scratchPoints.clear();
      cumulativeLengths.clear();
      orientations.clear();
      totalLength = 0;
      usedLength = 0;
    }

    /**
     * Samples and smooths the given path and computes the cumulative segment lengths of the result.
     * @param aPath        path to smooth
     * @param aPathParameter path parameter of the point to sample
     * @param aMinimumLength the desired (minimum) path length
     * @return whether the smoothed path is at least aMinimumLength long
     */
    public boolean smoothPath(List<ILcdPoint> aPath, double aPathParameter, double aMinimumLength, double aFeatureScale,
                              TLinVector3DPool aPointPool, ObjectPool aObjectPool) {
      if (aPath.size() == 0) {
        return false;
      }

      //Take a slightly larger path length to be sure we can scale down later on
      double minimum_length = aMinimumLength * 1.25;

      usedLength = aMinimumLength;
      // The loop makes up to five sampling rounds (attempts 4 down to 0). Each retry doubles the
      // sampled length, for example 125, 250, 500, 1000 and 2000.
      int attempts_left = 4;

      ILcd3DEditablePoint tempPoint = aPointPool.get();

      boolean success = false;

      while (attempts_left >= 0) {
        boolean end_reached = sampleAlongPath(aPath, aPathParameter, minimum_length, tempPoint, aObjectPool,
                                              aFeatureScale);

        // An empty sample uses up an attempt without doubling the length. Smoothing and computing
        // lengths need at least one point.
        if (samplePoints.size() == 0) {
          --attempts_left;
          continue;
        }

        smooth(FIRST_SMOOTHING_PASSES);
        subdivide();
        smooth(SECOND_SMOOTHING_PASSES);

        computeCumulativeLengths();

        // On the last attempt, or once the path end is reached, a longer retry cannot help. The
        // length check after the loop then decides success.
        if (end_reached || attempts_left == 0) {
          break;
        } else if (totalLength >= aMinimumLength) {
          success = true;
          break;
        }

        minimum_length *= 2;
        --attempts_left;
      }

      // This also accepts a result that broke out early because the end was reached, provided it
      // is still long enough.
      success |= samplePoints.size() > 0 && totalLength >= aMinimumLength;

      if (success) {
        // If we have a path to use, make sure to only use the portion that will contain the character that we care about.
        usedLength = Math.min(aMinimumLength, totalLength);

        // Reset the orientations array.
        for (int i = 0; i < cumulativeLengths.size(); ++i) {
          orientations.addDouble(Double.NaN);
        }
      }

      return success;
    }

    private boolean sampleAlongPath(List<ILcdPoint> aPath, double aPathParameter, double aMinimumLength,
                                    ILcd3DEditablePoint aTempPoint, ObjectPool aObjectPool, double aFeatureScale) {
      ILinCollections.clearDoubleList(samplePoints);
      ILinCollections.clearDoubleList(cumulativeLengths);
      double path_parameter = aPathParameter;
      TLcdDoubleArrayList lengths = PathUtil.computeLengths(aPath, aObjectPool.getViewPathLengths());
      // Samples are spaced SAMPLE_SPACING times the feature scale apart. With a feature scale of 1
      // and a minimum length of 125, samples land at 0, 10, …, 120, which gives 13 points stored
      // as 26 doubles.
      for (double sample = 0; sample < aMinimumLength; sample += SAMPLE_SPACING * aFeatureScale) {
        // If the path runs out before the requested length, sampling stops here and reports that
        // the end was reached. The caller then stops retrying with a longer length.
        if (!PathUtil.getPointOnPath(aPath, path_parameter, lengths, aTempPoint)) {
          // No further point could be found on the path.
          return true;
        }
        samplePoints.addDouble(aTempPoint.getX());
        samplePoints.addDouble(aTempPoint.getY());

        path_parameter = PathUtil.advancePathParameter(aPath, path_parameter, lengths, SAMPLE_SPACING * aFeatureScale);
      }

      // A false result means the full requested length was sampled, so a longer request could
      // still gain path length.
      return false;
    }

    public boolean isReversed(TLinVector3DPool aPointPool) {
      ILcd2DEditablePoint tempPoint = aPointPool.get();

      // 1. Take the x coordinate of the start of the path.
      boolean found = getPointAt(0, tempPoint);
      if (!found) {
        return false;
      }
      double x0 = tempPoint.getX();

      // 2. Pick a point a little further on the path.
      found = getPointAt(usedLength, tempPoint);
      if (!found) {
        return false;
      }
      double x1 = tempPoint.getX();

      // 3. If the path runs from right to left, the text must be drawn reversed.
      double dx = x1 - x0;
      // A path running towards smaller x would show upside-down text. placeCharacters then lays
      // the glyphs out back to front.
      return dx < 0;
    }

    private void computeCumulativeLengths() {
      ILinCollections.clearDoubleList(cumulativeLengths);
      cumulativeLengths.addDouble(0.0);

      // samplePoints is flattened as x,y pairs, so the point count is half its size. Entry i holds
      // the polyline length from point 0 to point i.
      for (int i = 1; i < samplePoints.size() / 2; ++i) {
        double x0 = getX(i - 1);
        double y0 = getY(i - 1);

        double x1 = getX(i);
        double y1 = getY(i);

        double dx = x1 - x0;
        double dy = y1 - y0;

        double length = Math.sqrt(dx * dx + dy * dy);
        cumulativeLengths.addDouble(cumulativeLengths.getDouble(i - 1) + length);
      }

      // With a single sample point, the total length is 0.
      totalLength = cumulativeLengths.getDouble(cumulativeLengths.size() - 1);
    }

    private void smooth(int aIterationCount) {
      double one_third = 1.0 / 3.0;
      // The first and last points are kept fixed by using themselves as neighbours, so smoothing
      // never moves the path ends.
      int last = samplePoints.size() / 2 - 1;
      for (int iteration = 0; iteration < aIterationCount; ++iteration) {
        // We use a temporary buffer to prevent TOO much smoothing :-)
        ILinCollections.clearDoubleList(scratchPoints);

        for (int i = 0; i < samplePoints.size() / 2; ++i) {
          double x1 = getX(i);
          double x0 = i == 0 ? x1 : (i == last ? x1 : getX(i - 1));
          double x2 = i == 0 ? x1 : (i == last ? x1 : getX(i + 1));

          double y1 = getY(i);
          double y0 = i == 0 ? y1 : (i == last ? y1 : getY(i - 1));
          double y2 = i == 0 ? y1 : (i == last ? y1 : getY(i + 1));

          // Averaging filter (1/3, 1/3, 1/3)
          scratchPoints.addDouble((x0 + x1 + x2) * one_third);
          scratchPoints.addDouble((y0 + y1 + y2) * one_third);
        }

        copyScratchToSamples();
      }
    }

    private void subdivide() {
      if (samplePoints.size() == 0) {
        return;
      }

      ILinCollections.clearDoubleList(scratchPoints);

      // We need points that have the same distance to each other again.
      for (int i = 0; i < samplePoints.size() / 2 - 1; ++i) {
        double x0 = getX(i);
        double y0 = getY(i);

        double x1 = getX(i + 1);
        double y1 = getY(i + 1);

        scratchPoints.addDouble(x0);
        scratchPoints.addDouble(y0);

        scratchPoints.addDouble(.75 * x0 + .25 * x1);
        scratchPoints.addDouble(.75 * y0 + .25 * y1);

        scratchPoints.addDouble(.5 * x0 + .5 * x1);
        scratchPoints.addDouble(.5 * y0 + .5 * y1);

        scratchPoints.addDouble(.25 * x0 + .75 * x1);
        scratchPoints.addDouble(.25 * y0 + .75 * y1);
      }

      // Last point.
      scratchPoints.addDouble(samplePoints.getDouble(samplePoints.size() - 2));
      scratchPoints.addDouble(samplePoints.getDouble(samplePoints.size() - 1));

      copyScratchToSamples();
    }

    private void copyScratchToSamples() {
      ILinCollections.clearDoubleList(samplePoints);
      for (int i = 0; i < scratchPoints.size(); ++i) {
        samplePoints.addDouble(scratchPoints.getDouble(i));
      }
    }

    public boolean getPointAt(double aPathPosition, ILcd2DEditablePoint aLocationSFCT) {
      if (aPathPosition > totalLength) {
        return false;
      } else if (aPathPosition < 0) {
        return false;
      }

      // Local fast-path.
      if (cumulativeLengths.size() == 0) {
        return false;
      }

      // Position 0 is answered directly. The segment search below would otherwise match entry 0
      // and need the segment at index -1.
      if (aPathPosition == 0) {
        aLocationSFCT.move2D(samplePoints.getDouble(0), samplePoints.getDouble(1));
        return true;
      }

      // Find the segment
      int index = -1;
      double param = 0;
      // The search finds the first cumulative length at or beyond the position. The point lies on
      // the segment that ends at that sample, and param is the fraction along it. For lengths 0,
      // 10, 20 and position 15, this is segment 1 with param 0.5.
      for (int i = 0; i < cumulativeLengths.size(); ++i) {
        if (aPathPosition <= cumulativeLengths.getDouble(i)) {
          index = i - 1;
          double len1 = cumulativeLengths.getDouble(index);
          double len2 = cumulativeLengths.getDouble(index + 1);

          param = (aPathPosition - len1) / (len2 - len1);

          break;
        }
      }

      if (index == -1) {
        return false;
      }

      double x0 = getX(index);
      double y0 = getY(index);

      double x1 = getX(index + 1);
      double y1 = getY(index + 1);

      // Compute the location on the path
      aLocationSFCT.move2D(x0 + param * (x1 - x0), y0 + param * (y1 - y0));
      return true;
    }

    public double getOrientationAt(double aPathPosition) {
      if (aPathPosition > totalLength) {
        return 0;
      } else if (aPathPosition < 0) {
        return 0;
      }

      // Local fast-path.
      if (cumulativeLengths.size() == 0) {
        return 0;
      } else if (cumulativeLengths.size() == 1) {
        // A single point has no segment, so there is no direction and 0 is returned.
        return 0;
      }

      if (aPathPosition == 0) {
        return getSegmentOrientation(0);
      }

      // Find the segment
      int index = -1;
      for (int i = 0; i < cumulativeLengths.size(); ++i) {
        if (aPathPosition <= cumulativeLengths.getDouble(i)) {
          index = i - 1;
          break;
        }
      }

      if (index == -1) {
        return 0;
      }

      return getSegmentOrientation(index);
    }

    /**
     * The angle is in radians from atan2, measured from the +x axis of the view-space path. The
     * first query caches it in orientations.
     */
    private double getSegmentOrientation(int aIndex) {
      double orientation = orientations.get(aIndex);
      if (Double.isNaN(orientation)) {
        double x0 = getX(aIndex);
        double y0 = getY(aIndex);

        double x1 = getX(aIndex + 1);
        double y1 = getY(aIndex + 1);

        orientation = Math.atan2(y1 - y0, x1 - x0);
        orientations.setDouble(aIndex, orientation);
      }
      return orientation;
    }

    private double getX(int aIndex) {
      return samplePoints.getDouble(aIndex * 2);
    }

    private double getY(int aIndex) {
      return samplePoints.getDouble(aIndex * 2 + 1);
    }
  }

  /**
   * Class that stores the bounds of a character of a curved label.
   */
  private static class CharBounds {

    private double fRotation;
    private double x;
    private double y;
    private double z;
    private double width;
    private double height;

    private CharBounds(double aRotation, double aX, double aY, double aZ, double aW, double aH) {
      fRotation = aRotation;
      x = aX;
      y = aY;
      z = aZ;
      width = aW;
      height = aH;
    }
  }

  /**
   * Reusable temporary objects, kept per asynchronous context.
   */
  private static class ObjectPool {
    private final TLinVector3DPool pointPool;
    private final SmoothedPath smoothedPath;
    private final List<ILcd3DEditablePoint> locations;
    private final List<ILcdPoint> viewSubPath;
    private final TLcdDoubleArrayList worldPathLengths;
    private final TLcdDoubleArrayList viewPathLengths;
    private final float[] color;

    private ObjectPool(boolean aDummy) {
      // A pool created with aDummy set starts its point pool empty instead of with 512 points.
      pointPool = new TLinVector3DPool(aDummy ? 0 : 512);
      smoothedPath = new SmoothedPath();
      locations = new ArrayList<ILcd3DEditablePoint>(8);
      viewSubPath = new ArrayList<ILcdPoint>(8);
      worldPathLengths = new TLcdDoubleArrayList(8);
      viewPathLengths = new TLcdDoubleArrayList(8);
      color = new float[4];
    }

    public TLinVector3DPool getPointPool() {
      return pointPool;
    }

    /**
     * Every getter except getColor and getPointPool clears its object first. Two callers in one
     * call chain must not hold the same list at once. For example, computeLengths calls reuse
     * worldPathLengths.
     */
    public SmoothedPath getSmoothedPath() {
      smoothedPath.reset();
      return smoothedPath;
    }

    public List<ILcd3DEditablePoint> getLocations() {
      locations.clear();
      return locations;
    }

    public List<ILcdPoint> getViewSubPath() {
      viewSubPath.clear();
      return viewSubPath;
    }

    public TLcdDoubleArrayList getWorldPathLengths() {
      worldPathLengths.clear();
      return worldPathLengths;
    }

    public TLcdDoubleArrayList getViewPathLengths() {
      viewPathLengths.clear();
      return viewPathLengths;
    }

    public float[] getColor() {
      return color;
    }
  }

  private static class VertexArrayKey extends StyleKeyBase {
    private final Object glyphKey;

    public VertexArrayKey(int aZOrder, boolean aPaintInView, Object aGlyphKey) {
      super(aZOrder, aPaintInView);
      glyphKey = aGlyphKey;
    }

    public Object getGlyphKey() {
      return glyphKey;
    }

    @Override
    public boolean equals(Object aO) {
      if (this == aO) {
        return true;
      }
      if (aO == null || getClass() != aO.getClass()) {
        return false;
      }
      if (!super.equals(aO)) {
        return false;
      }

      VertexArrayKey that = (VertexArrayKey) aO;

      // Equality uses glyphKey.equals, while ordering uses identity. The TreeMap relies only on
      // compareTo.
      return glyphKey != null ? glyphKey.equals(that.glyphKey) : that.glyphKey == null;

    }

    @Override
    public int hashCode() {
      int result = super.hashCode();
      result = 31 * result + (glyphKey != null ? glyphKey.hashCode() : 0);
      return result;
    }

    public int compareGlyphKeys(VertexArrayKey o) {
      int result = super.compareStyleKey(o);
      if (result != 0) {
        return result;
      }
      // Order by glyph key identity so that keys with different glyphs are not considered equal
      int glyphKey1 = System.identityHashCode(glyphKey);
      int glyphKey2 = System.identityHashCode(o.glyphKey);
      if (glyphKey1 < glyphKey2) {
        return -1;
      }
      if (glyphKey1 > glyphKey2) {
        return 1;
      }
      return 0;
    }

    @Override
    public int compareTo(Object o) {
      return compareGlyphKeys((VertexArrayKey) o);
    }
  }
}
