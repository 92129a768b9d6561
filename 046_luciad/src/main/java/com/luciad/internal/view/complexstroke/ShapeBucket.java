/*
 * Draws lines as repeated sequences of icons taken from an image atlas, with one textured quad per
 * icon laid along each visible, frustum-clipped piece of each line. Elements are stored per style
 * target provider together with their ShapeStyle. createKey, collectElement, assignElements and
 * buildElements select, move or remove entries in that nested map. createPainter sets up the
 * stroked-line shader, then renderStroke phases the pattern for each clipped piece, pushes icons
 * past sharp corners and fills a float buffer through emitStrokeQuad. Scratch points, vectors, the
 * colour array and pixelScale are instance state reused for every quad, and duplicate gives each
 * copy its own.
 */
package com.luciad.internal.view.complexstroke;

import com.luciad.internal.util.NestedMap;
import com.luciad.internal.util.NestedHashMap;
import com.luciad.internal.view.paintable.TessellationParams;
import com.luciad.internal.view.paintable.HorizonPlanes;
import com.luciad.internal.view.paintable.RenderBufferUtils;
import com.luciad.internal.view.paintable.StrokeModel;
import com.luciad.internal.view.paintable.Bucket;
import com.luciad.internal.view.engine.layer.paintable.shader.ShaderProgram;
import com.luciad.internal.view.painter.shader.StrokedLineProgram;
import com.luciad.internal.view.clip.FrustumClipper;
import com.luciad.internal.view.geometry.Extent;
import com.luciad.internal.view.render.capture.ModelPointFactory;
import com.luciad.internal.view.render.capture.ViewScaleUtils;
import com.luciad.internal.view.buffers.BufferAllocator;
import com.luciad.internal.lightspeed.view.engine.vertex.StereoVertexPainter;
import com.luciad.math.geometry.GeoMath;
import com.luciad.geodesy.Ellipsoid;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.space.MovablePoint;
import com.luciad.shape.space.BoundsShape;
import com.luciad.shape.space.Movable3D;
import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.reference.TLcdGeocentricReference;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.space.LonLatPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.ILcdCloneable;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.collections.TLcdDoubleArrayList;
import com.luciad.view.opengl.binding.ALcdGLBinding;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspPaintProgress;
import com.luciad.view.lightspeed.TLspPaintPass;
import com.luciad.view.lightspeed.TLspPaintPhase.PaintDraping;
import com.luciad.view.lightspeed.TLspPaintPhase.PaintOpacity;
import com.luciad.view.lightspeed.TLspPaintPhase.PaintStereo;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;
import com.luciad.view.lightspeed.geometry.TLspFrustum;
import com.luciad.view.lightspeed.style.CompositeImageStyle;
import com.luciad.view.lightspeed.style.StyleIcon;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;
import com.luciad.view.lightspeed.layer.TouchHit;
import com.luciad.view.lightspeed.layer.WorldTouchInfo;
import com.luciad.view.lightspeed.opengl.shader.program.Shader;
import com.luciad.view.lightspeed.services.vertexarray.ILspNonIndexedVertexArray;
import com.luciad.view.lightspeed.services.vertexarray.TLspPrimitiveType;
import com.luciad.view.lightspeed.vertex.VertexArrayFactory;
import com.luciad.view.lightspeed.render.vertex.VertexPainter;

import java.awt.Point;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.hiranabe.vecmath.Vector2d;

/**
 * A Bucket whose elements are shapes mapped, per style target provider, to a ShapeStyle whose
 * OffsetLineData entries carry points, bounds, a CompositeImageStyle and a reusable vertex buffer.
 */
public class ShapeBucket extends Bucket implements ILcdCloneable {

  /**
   * The outer key is the style target provider and the inner key is the element. Lookups scan
   * every provider, and the same element can sit under several providers.
   */
  private NestedMap<ALspStyleTargetProvider, Object, ShapeStyle> layerMap = newStore();
  /**
   * Slack subtracted from a piece's length when deciding whether another icon still starts or
   * fits; for a length of 50, the last icon must start, or end, before 49.9.
   */
  private static final double TOLERANCE = 0.1;

  /**
   * Scratch points set by interpolation in renderStroke. emitGeodesicQuad also overwrites
   * quadStart for each world vertex.
   */
  private TLcdXYZPoint quadStart = new TLcdXYZPoint();
  private TLcdXYZPoint quadEnd = new TLcdXYZPoint();
  /**
   * RGBA of the current icon, filled by getRGBComponents; putVertex writes only the first three
   * values.
   */
  private float[] rgbComponents = new float[4];
  /**
   * Unit 2D directions of the current and next segment, reused by the corner test in renderStroke.
   */
  private Vector2d segmentDirection = new Vector2d();
  private Vector2d nextDirection = new Vector2d();
  /**
   * World-to-pixel scale of the atlas last returned by getCachedPattern. Both emit methods
   * multiply icon sizes by it to get texture extents, and it holds -1 until a pattern is fetched.
   */
  private double pixelScale = -1;
  /**
   * The scale at which this bucket last built each style's atlas, compared with the current scale
   * to decide on a rebuild. The map is per bucket, while the atlas itself sits in the view-wide
   * cache.
   */
  private Map<CompositeImageStyle, Double> patternScales = new HashMap<CompositeImageStyle, Double>();

  public ShapeBucket(TessellationParams aTessellationParams) {
    super(aTessellationParams);
  }

  /**
   * Linear scan over all providers; true as soon as any one holds the element as a key.
   */
  @Override
  protected boolean contains(Object aShape) {
    for (Map.Entry<ALspStyleTargetProvider, Map<Object, ShapeStyle>> entry : layerMap.entrySet()) {
      if (entry.getValue().containsKey(aShape)) {
        return true;
      }
    }
    return false;
  }

  @Override
  protected boolean isEmpty() {
    return layerMap.isEmpty();
  }

  @Override
  protected Bucket unwrap() {
    // Returns an independent copy rather than this instance, so changes to the result's element
    // map do not reach this bucket.
    return duplicate();
  }

  /**
   * super.clone copies fields shallowly, so each scratch field and the pattern-scale map is
   * replaced and the element map is rebuilt. The ShapeStyle values are the same objects in both
   * buckets. The copy's empty patternScales makes it rebuild each atlas on first paint.
   */
  public ShapeBucket duplicate() {
    try {
      ShapeBucket lCopy = (ShapeBucket) super.clone();

      lCopy.quadStart = new TLcdXYZPoint();
      lCopy.quadEnd = new TLcdXYZPoint();
      lCopy.rgbComponents = new float[4];
      lCopy.segmentDirection = new Vector2d();
      lCopy.nextDirection = new Vector2d();
      lCopy.patternScales = new HashMap<CompositeImageStyle, Double>();

      // Create and populate 'our' map
      lCopy.layerMap = newStore();
      copyEntriesInto(lCopy.layerMap);

      return lCopy;
    } catch (CloneNotSupportedException ex) {
      throw new RuntimeException(ex);
    }
  }

  /**
   * Copies styles and elements from our layerMap to anotherLayerMap
   */
  private void copyEntriesInto(NestedMap<ALspStyleTargetProvider, Object, ShapeStyle> anotherLayerMap) {
    for (Map.Entry<ALspStyleTargetProvider, Map<Object, ShapeStyle>> lEntry : layerMap.entrySet()) {
      for (Map.Entry<Object, ShapeStyle> lStyleEntry : lEntry.getValue().entrySet()) {
        anotherLayerMap.put(lEntry.getKey(), lStyleEntry.getKey(), lStyleEntry.getValue());
      }
    }
  }

  /**
   * Single place that picks the map implementation, used by both the field initializer and
   * duplicate.
   */
  private static NestedMap<ALspStyleTargetProvider, Object, ShapeStyle> newStore() {
    return new NestedHashMap<>();
  }

  /**
   * Moves each listed element's style, under the same provider, from this bucket into
   * aLocalBucket, which must be a ShapeBucket or the cast fails. Elements not held here are
   * ignored, and provider maps emptied here stay in place, unlike in buildElements. The model
   * collections are not used.
   */
  @Override
  public void assignElements(Bucket aLocalBucket, Collection<Object> aElements, Collection<StrokeModel> aModifiedModels, Collection<StrokeModel> aNewModels) {
    for (Map.Entry<ALspStyleTargetProvider, Map<Object, ShapeStyle>> entry : layerMap.entrySet()) {
      for (Object lShape : aElements) {
        ShapeStyle styleList = entry.getValue().remove(lShape);
        if (styleList != null) {
          ((ShapeBucket) aLocalBucket).layerMap.put(entry.getKey(), lShape, styleList);
        }
      }
    }
  }

  /**
   * Removes the given elements from every provider and drops providers left with no elements.
   * Removal goes through the iterator so the outer map can shrink during the loop.
   */
  @Override
  protected void buildElements(Collection<Object> aElements, Collection<StrokeModel> aModels) {
    Iterator<Map.Entry<ALspStyleTargetProvider, Map<Object, ShapeStyle>>> iter = layerMap.entrySet().iterator();
    while (iter.hasNext()) {
      Map.Entry<ALspStyleTargetProvider, Map<Object, ShapeStyle>> entry = iter.next();
      entry.getValue().keySet().removeAll(aElements);
      if (entry.getValue().isEmpty()) {
        iter.remove();
      }
    }
  }

  /**
   * Accepts a pass only if it is a draping pass and not the transparent-opacity pass;
   * createPainter draws nothing for any other pass.
   */
  @Override
  public boolean isCompatible(TLspPaintPass aPaintContext) {
    return aPaintContext.getPaintDraping() != PaintDraping.NOT_DRAPING &&
                       aPaintContext.getPaintOpacity() != PaintOpacity.TRANSPARENT;
  }

  /**
   * Only a StereoVertexPainter receives the shader; createPainter calls this with the program
   * before drawing and with null afterwards.
   */
  private void applyAttributes(VertexPainter aPainter,
                               Shader aShader) {
    if (aPainter instanceof StereoVertexPainter) {
      ((StereoVertexPainter) aPainter).setShader(aShader);
    }
  }

  /**
   * Returns null in every case; drawing happens as a side effect of this call.
   */
  @Override
  public TLspPaintProgress createPainter(VertexPainter aPainter,
                                     TLspPaintPass aKey,
                                     boolean aErase,
                                     TLspContext aViewRef,
                                     ILcdGLDrawable aPaintContext) {
    if (!isCompatible(aKey)) {
      return null;
    }
    ILspView view = aViewRef.getView();
    ShaderProgram shader = StrokedLineProgram.getInstance(view);
    aPainter.setProgram(aPaintContext, shader);

    applyAttributes(aPainter, shader);

    // Activated before the uniforms below are set on it.
    shader.activate(aPaintContext, true, false, false, null);

    // Only a geocentric world seen through a 3D transformation gets horizon clipping, with the
    // plane passed as four floats; every other view switches clipping off.
    if ((view.getXYZWorldReference() instanceof ILcdGeocentricReference) && (view.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D)) {
      double[] horizonPlane = HorizonPlanes.getHorizonPlane(aViewRef.getView());
      shader.setUniform4f(aPaintContext.getGL(), "clipPlane", (float) horizonPlane[0], (float) horizonPlane[1], (float) horizonPlane[2], (float) horizonPlane[3]);
      shader.setUniformBoolean(aPaintContext.getGL(), "clipping", true);
    } else {
      shader.setUniformBoolean(aPaintContext.getGL(), "clipping", false);
    }

    // Both emit methods subtract this same point from each vertex, so buffer positions are
    // relative to it, and the shader receives it as localOrigin.
    ILcdPoint localOriginShape = OffsetLinePainter.extractShape(view.getViewXYZWorldTransformation());

    shader.setUniform3f(aPaintContext.getGL(), "localOrigin", (float) localOriginShape.getX(), (float) localOriginShape.getY(), (float) localOriginShape.getZ());

    for (Map.Entry<ALspStyleTargetProvider, Map<Object, ShapeStyle>> entry : layerMap.entrySet()) {
      for (ShapeStyle line : entry.getValue().values()) {
        for (OffsetLineData lDataForCurrentLine : line) {
            // Lines without bounds are never drawn, and lines whose bounds lie outside the frustum
            // are skipped before any clipping or tessellation.
            if (lDataForCurrentLine.getBounds() != null) {
              if (aViewRef.getViewXYZWorldTransformation().getFrustum().isBoundsVisible(lDataForCurrentLine.getBounds())) {
                renderStroke(aPaintContext, lDataForCurrentLine, aKey, aViewRef);
              }
            }
          }
        }
    }
        // Finishes the painter once after all lines; renderStroke also draws and finishes each
        // clipped piece on its own.
        aPainter.finish(aPaintContext);
    applyAttributes(aPainter, null);

    return null;
  }

  @Override
  public boolean isOpaque() {
    return false;
  }

  /**
   * Tessellates one line into icon quads and draws them. The line is clipped to the frustum, and
   * for each piece the pattern is phased from the piece's place on the whole line. Icons are laid
   * end to end along the segments, and icons that would cross a sharp corner are pushed past it.
   * The quads are then drawn as one vertex array per piece, reusing the buffer kept on aLineData.
   */
  private void renderStroke(ILcdGLDrawable aPaintContext,
                            OffsetLineData aLineData,
                            TLspPaintPass aPaintContext1,
                            TLspContext aViewRef) {
    ALspViewXYZWorldTransformation styleTransformation = aViewRef.getViewXYZWorldTransformation();
    // In stereo passes the per-eye transformation replaces the base one; its frustum is used for
    // clipping, and OffsetLinePainter gets it for drawing.
    if (styleTransformation instanceof TLspViewXYZWorldTransformation3D && aPaintContext1.getPaintPhase().getPaintStereo() != PaintStereo.NON_STEREO) {
      styleTransformation = ((TLspViewXYZWorldTransformation3D) styleTransformation).getStereoTransformation(aPaintContext1.getPaintPhase().getPaintStereo());
    }
    TLspFrustum mapper = styleTransformation.getFrustum();

    CompositeImageStyle style = aLineData.getStyle();
    List<StyleIcon> lIcons = style.getLayers();

    // Must run before any quad is emitted, since it also sets pixelScale.
    SpriteAtlas pattern = getCachedPattern(aViewRef, style);

    // World units per pixel, which turns icon widths in pixels into distances along the line.
    double pixelSize = pixelSize(aViewRef);

    // determine the total segment
    // -- assumption here is that the extents of all the icons in the style can be represented by the width of the layers
    double totalWidth = 0;
    // Length of one full pattern cycle in world units; widths of 10 and 20 pixels at a pixel size
    // of 0.5 give 15.
    for (StyleIcon icon : lIcons) {
      totalWidth += icon.getWidth() * pixelSize;
    }

    // clipPolyline fills both lists in parallel, so piece i pairs its points with the interval
    // values at the same index.
    List<List<ILcdPoint>> clippedSegments = new ArrayList<List<ILcdPoint>>();
    List<TLcdDoubleArrayList> intervals = new ArrayList<TLcdDoubleArrayList>();

    // clip the line against the view frustum
    FrustumClipper.clipPolyline(mapper, aLineData.getPoints(), clippedSegments, intervals, false);

    for(int i = 0; i < clippedSegments.size(); i++) {
      List<ILcdPoint> points = clippedSegments.get(i);
      TLcdDoubleArrayList ints = intervals.get(i);

      // modelPoints[i] is points[i] in model coordinates, and lengths[i] is the world distance
      // from point i to point i+1, so lengths has one entry fewer than points.
      List<ILcdPoint> modelPoints = new ArrayList<ILcdPoint>(points.size());
      List<Double> lengths = new ArrayList<Double>();
      double lineLength = 0;
      {
        int idx = 0;
        ILcdPoint p2 = null;
        for (ILcdPoint p : points) {
          TLcdXYZPoint movablePoint = new TLcdXYZPoint();
          try {
              (aViewRef.getModelXYZWorldTransformation()).worldPoint2modelSFCT(p, movablePoint);
          } catch(TLcdOutOfBoundsException e) {
            //ignore
          }
          // A point outside the model's bounds is still added as constructed, which keeps the
          // indexes of points, modelPoints and lengths aligned.
          modelPoints.add(movablePoint);
          // The first point only seeds p2; lengths start with the second point.
          if (idx == 0) {
            p2 = p;
          }
          if (idx > 0) {
            double len = GeoMath.distance(p,p2);
            lineLength += len;
            lengths.add(len);
          }
          p2 = p;
          idx++;
        }
      }
      // Floats needed for all quads: pattern cycles rounded up, times icons per cycle, times four
      // vertices per quad and eight floats per vertex as written by putVertex. A length of 95, a
      // cycle of 30 and two icons give 4*2*4*8 = 256.
      int vertexBufferCapacity = (int) Math.ceil(lineLength/totalWidth) * lIcons.size() * 4 * 8;
      FloatBuffer buffer = aLineData.getVertexBuffer();
      // The buffer is allocated on first use and replaced only when too small, so a larger one
      // from an earlier frame is reused.
      if (buffer == null) {
        buffer = ALcdGLBinding.getInstance().getNIOBufferFactory().newFloatBuffer(vertexBufferCapacity);
        aLineData.setVertexBuffer(buffer);
      } else if (buffer.capacity() < vertexBufferCapacity) {
        buffer = ALcdGLBinding.getInstance().getNIOBufferFactory().newFloatBuffer(vertexBufferCapacity);
        aLineData.setVertexBuffer(buffer);
      }

      // Writing restarts at position zero, and the placement loop also stops once the buffer has
      // no room left.
      buffer.rewind();

      // vertices that are finally sent to the graphics card
      int vertexCount = 0;

      // offset
      double startIntervals = ints.getDouble(0);
      // The first and last interval values mark where this piece lies on the unclipped line.
      double endIntervals = ints.getDouble(ints.size() - 1);

      // Converts interval units to distance. A piece of length 100 spanning intervals 0.25 to 0.75
      // gives 200 per unit, so start is 50, the distance from the line's own start to this piece.
      double distanceIncrement = lineLength / Math.abs(endIntervals - startIntervals);
      double start = startIntervals * distanceIncrement;

      // first icon to draw
      double totalIconWidth = -start;
      // Starting from -start, whole cycles that end before zero are skipped, then single icons are
      // added until the running position passes zero. With start 50, a cycle of 30 and widths 10
      // then 20, the position goes -50, -20, -10, 10.
      int iconIdx = 0;
      float iconWidth = 0;
      while (totalIconWidth <= 0) {
        if (totalIconWidth + totalWidth < 0) {
          totalIconWidth += totalWidth;
          continue;
        }

        StyleIcon icon = lIcons.get(iconIdx);
        iconWidth = (float) (icon.getWidth() * pixelSize);
        totalIconWidth += iconWidth;
        iconIdx = (iconIdx + 1) % lIcons.size();
      }
      // Stepping back one icon leaves totalIconWidth at the start of the icon that straddles the
      // piece's first point, with iconIdx on that icon. In the example above that is -10 and index
      // 1, wrapped from -1.
      totalIconWidth -= iconWidth;
      iconIdx = iconIdx - 1;
      if (iconIdx < 0) {
        iconIdx += lIcons.size();
      }

      // distance along the line to the start of the current segment
      double pt = 0;

      // current segment index
      int idx = 0;

      // totalIconWidth is the distance from the piece's first point to the start of the current
      // icon, so the first icon may hang off the piece's start.
      while (totalIconWidth < lineLength - TOLERANCE && buffer.hasRemaining()) {
        StyleIcon icon = lIcons.get(iconIdx);
        float iconWidthLocalVar = (float) (icon.getWidth() * pixelSize);
        // If the piece's last interval value is below 1, an icon is drawn as long as it starts
        // before the end and may run past it. Otherwise the icon must also end before the end,
        // less the tolerance.
        if (endIntervals < 1 ? totalIconWidth >= lineLength - TOLERANCE : totalIconWidth + iconWidthLocalVar >= lineLength - TOLERANCE) {
          break;
        }
        // search correct segment for current model point
        double currentSegmentLength = lengths.get(idx);
        // Advances idx to the segment containing the icon start, with pt holding the distance to
        // that segment's start. idx never passes the last segment.
        while (pt + currentSegmentLength < totalIconWidth && idx < lengths.size() - 1) {
          pt += currentSegmentLength;
          idx++;
          currentSegmentLength = lengths.get(idx);
        }

        double segmentEnd = pt + currentSegmentLength;

        // Segment idx runs from point idx to point idx+1 in both the model and the world point
        // lists.
        ILcdPoint modelP1 = modelPoints.get(idx);
        ILcdPoint modelP2 = modelPoints.get(idx + 1);

        // Corner checks apply only when another segment follows; on the last segment an icon is
        // placed without them.
        if (idx < lengths.size() - 1) {

          // case: next segment turns back by 90 degrees or more, and current icon does not fit
          ILcdPoint p3 = modelPoints.get(idx + 2);

          // Directions use only the x and y of the model points, so height changes do not affect
          // the turn test.
          segmentDirection.set(modelP2.getX() - modelP1.getX(), modelP2.getY() - modelP1.getY());
          segmentDirection.normalize();
          nextDirection.set(p3.getX() - modelP2.getX(), p3.getY() - modelP2.getY());
          nextDirection.normalize();

          // The dot product of the two unit directions is the cosine of the turn: 1 straight on, 0
          // at a right angle, negative when turning back.
          double dot = segmentDirection.dot(nextDirection);
          // At a turn of 90 degrees or more, an icon that would cross the corner is not drawn. The
          // position moves on by its width while iconIdx stays, so the same icon is tried again
          // after the corner.
          if (dot <= 0 && totalIconWidth + iconWidthLocalVar > segmentEnd) {
            totalIconWidth += iconWidthLocalVar;
            continue;
          }

          // case: the icon does not fit before the corner
          if (totalIconWidth + iconWidthLocalVar > segmentEnd + (iconWidthLocalVar * dot)) {
            // Otherwise an icon may run past the corner by its width times the cosine of the turn.
            // At segment end 100, width 10 and cosine 0.5, an icon starting at 96 would end at
            // 106, beyond 105, so the position moves to 106 and that icon is retried.
            totalIconWidth += iconWidthLocalVar;
            continue;
          }
        }

        // Empty icons emit nothing but still take up their width, leaving a gap in the stroke.
        if (!icon.isEmpty()) {
          // Icon start and end as fractions of the current segment. They go below 0 for an icon
          // hanging off the piece's start, and above 1 when the icon runs past a corner or the
          // end.
          double localPos = totalIconWidth - pt;
          float local0 = (float) (localPos / currentSegmentLength);
          float local1 = (float) ((localPos + iconWidthLocalVar) / currentSegmentLength);


          ILcdPoint origP1 = points.get(idx);
          ILcdPoint origP2 = points.get(idx + 1);

          // create points to draw the icon
          GeoMath.interpolate(origP1, origP2, local0, quadStart);
          GeoMath.interpolate(origP1, origP2, local1, quadEnd);

          // Each call writes four vertices, so vertexCount follows the vertices written.
          emitStrokeQuad(aViewRef, icon, iconIdx, pattern, modelP1, modelP2, origP1, origP2, local0, local1, buffer);
          vertexCount += 4;
        }

        // The icon index advances for icons that were placed or left empty, but not for ones
        // skipped at a corner.
        iconIdx = (iconIdx + 1) % lIcons.size();
        totalIconWidth += iconWidthLocalVar;
      }

      // The buffer is rewound so the array reads the vertices of this piece from its first float.
      ILspNonIndexedVertexArray vertexData = VertexArrayFactory.createArray(buffer.rewind(), vertexCount, 10794,
               TLspPrimitiveType.QUADS);
      VertexPainter painter = aViewRef.getView().getServices().getPainter();
      // The delegate gets the atlas and the transformation chosen above, so stereo passes draw
      // with the per-eye transformation.
      painter.setDelegate(aPaintContext, new OffsetLinePainter(pattern, painter, aViewRef.getView(), styleTransformation));

      // A stereo painter also receives the pass's stereo mode.
      if (painter instanceof StereoVertexPainter) {
        ((StereoVertexPainter)painter).draw(aPaintContext, aViewRef.getView(), aPaintContext1.getPaintPhase().getPaintStereo(), vertexData);
      } else {
        painter.draw(aPaintContext, aViewRef.getView(), vertexData);
      }
      painter.finish(aPaintContext);
    }
  }

  /**
   * Fills aFillBounds with the element's model bounds converted to world coordinates; the
   * allocator is unused. Anything that is not an ILcdShape raises TLcdNoBoundsException.
   */
  @Override
  protected void processElement(Object aElement, BufferAllocator aBufferAllocator, TLspContext aViewRef, ILcd3DEditableBounds aFillBounds) throws TLcdNoBoundsException {
    if (aElement instanceof ILcdShape) {
      ILcdShape shape = (ILcdShape) aElement;
      (aViewRef.getModelXYZWorldTransformation()).modelBounds2worldSFCT(shape.getBounds(), aFillBounds);
    } else {
      throw new TLcdNoBoundsException("Can't compute bounds of [" + aElement.getClass().getName() + "]: not an ILcdShape");
    }
  }

  /**
   * For each provider holding aRepresentationProvider, PolylineBuilder.findHit tests its lines.
   * The first hit moves aOut to the hit's shape and is returned; null means no provider gave a
   * hit.
   */
  @Override
  protected TouchHit createLayer(Extent aExtent, Object aRepresentationProvider, TLspContext aViewRef, TLspPaintPass aRepresentationKey, BufferAllocator aGeometryLayerInfo, boolean aOntoTarget, ILcd3DEditablePoint aOut) {
    for (Map.Entry<ALspStyleTargetProvider, Map<Object, ShapeStyle>> lEntry : layerMap.entrySet()) {
      ShapeStyle line = lEntry.getValue().get(aRepresentationProvider);
      if (line == null) {
        continue;
      }
      WorldTouchInfo lHitLayer = PolylineBuilder.findHit(aExtent, aRepresentationProvider, line, aRepresentationKey, aViewRef);
      // The instanceof test also rejects a null result.
      if (lHitLayer instanceof WorldTouchInfo) {
        aOut.move3D(lHitLayer.getShape());
        return lHitLayer;
      }
    }
    return null;
  }

  @Override
  protected void prepare(BufferAllocator aBufferAllocator) {

    layerMap.keySet().clear();

  }

  /**
   * With a geodetic model over a geocentric world, the quad is built on the ellipsoid from the
   * model points. Otherwise it is built in world space from the clipped points. Both paths use the
   * same segment fractions.
   */
  private void emitStrokeQuad(TLspContext aViewRef,
                              StyleIcon aIcon,
                              int aIconIdx,
                              SpriteAtlas aPattern,
                              ILcdPoint aStart,
                              ILcdPoint aEnd,
                              ILcdPoint aClipStart,
                              ILcdPoint aClipEnd,
                              float aLocalStart,
                              float aLocalEnd,
                              FloatBuffer aBuffer) {

    if ((aViewRef.getModelReference() instanceof ILcdGeodeticReference)
            && (aViewRef.getXYZWorldReference() instanceof ILcdGeocentricReference)) {
      emitGeodesicQuad(aViewRef, aIcon, aIconIdx, aPattern, aStart, aEnd, aLocalStart, aLocalEnd, aBuffer);
    } else {
      emitPlanarQuad(aViewRef, aIcon, aIconIdx, aPattern, aClipStart, aClipEnd, aLocalStart, aLocalEnd, aBuffer);
    }
  }

  /**
   * Writes the four vertices of one icon. The segment stretch between aLoc0 and aLoc1 is offset to
   * both sides by half the icon height, and each corner is converted to world coordinates relative
   * to the local origin, with colour and texture coordinates taken from the icon and its atlas
   * cell.
   */
  private void emitGeodesicQuad(TLspContext aViewRef,
                                StyleIcon aIcon,
                                int aIconIdx,
                                SpriteAtlas aPattern,
                                ILcdPoint aP1,
                                ILcdPoint aP2,
                                float aLoc0,
                                float aLoc1,
                                FloatBuffer aBuffer) {
    aIcon.getColor().getRGBComponents(rgbComponents);

    double rotAngle;
    // Heading of the segment in degrees, measured as an azimuth on the ellipsoid for geodetic
    // models.
    if (aViewRef.getModelReference() instanceof ILcdGeodeticReference) {
      ILcdEllipsoid lEllipsoid = ((ILcdGeodeticReference) aViewRef.getModelReference()).getGeodeticDatum().getEllipsoid();
      rotAngle = Math.toDegrees(lEllipsoid.azimuth(aP1, aP2));
    } else {
      rotAngle = Math.toDegrees(GeoMath.angle(aP1, aP2));
    }

    // Half the icon height in world units, the offset to each side of the line.
    float length = (float) (pixelSize(aViewRef) * aIcon.getHeight() / 2);
    ILcd2DEditablePoint q1 = ModelPointFactory.createEditable2DPoint(aViewRef.getModelReference());
    ILcd2DEditablePoint q2 = ModelPointFactory.createEditable2DPoint(aViewRef.getModelReference());
    ILcd2DEditablePoint q3 = ModelPointFactory.createEditable2DPoint(aViewRef.getModelReference());
    ILcd2DEditablePoint q4 = ModelPointFactory.createEditable2DPoint(aViewRef.getModelReference());

    if (aViewRef.getModelReference() instanceof ILcdGeodeticReference) {
      ILcdGeodeticReference cbr = (ILcdGeodeticReference) aViewRef.getModelReference();
      ILcdEllipsoid lEllipsoid = cbr.getGeodeticDatum().getEllipsoid();

      LonLatPoint P1 = new LonLatPoint();
      LonLatPoint P2 = new LonLatPoint();
      GeoMath.interpolate(aP1, aP2, aLoc0, P1);
      GeoMath.interpolate(aP1, aP2, aLoc1, P2);
      // Corners are geodesic offsets at right angles to the heading. q1 and q4 lie at the icon
      // start, q2 and q3 at its end; q1 and q2 are on one side and q3 and q4 on the other.
      lEllipsoid.pointAt(P1, length, rotAngle - 90, q1);
      lEllipsoid.pointAt(P2, length, rotAngle - 90, q2);
      lEllipsoid.pointAt(P2, length, rotAngle + 90, q3);
      lEllipsoid.pointAt(P1, length, rotAngle + 90, q4);

      // A corner 180 degrees or more from q1 is collapsed onto q1, so that quad degenerates.
      if (GeoMath.angularDistance(q1, q2) >= 180) {
        q2.move2D(q1);
      }
      if (GeoMath.angularDistance(q1, q3) >= 180) {
        q3.move2D(q1);
      }
      if (GeoMath.angularDistance(q1, q4) >= 180) {
        q4.move2D(q1);
      }
    } else {
      TLcdXYZPoint S1 = new TLcdXYZPoint();
      TLcdXYZPoint S2 = new TLcdXYZPoint();
      GeoMath.interpolate(aP1, aP2, aLoc0, S1);
      GeoMath.interpolate(aP1, aP2, aLoc1, S2);

      // Same flat perpendicular offset as in emitPlanarQuad, applied in model coordinates.
      double angle = 90 - rotAngle;
      double angleBottom = Math.toRadians(angle + 90);
      double angleTop = Math.toRadians(angle - 90);
      q1.move2D(length * Math.cos(angleBottom), length * Math.sin(angleBottom));
      q2.move2D(q1);
      q3.move2D(length * Math.cos(angleTop), length * Math.sin(angleTop));
      q4.move2D(q3);

      q1.translate2D(S1.getX(), S1.getY());
      q2.translate2D(S2.getX(), S2.getY());
      q3.translate2D(S2.getX(), S2.getY());
      q4.translate2D(S1.getX(), S1.getY());
    }

    // Subtracting the local origin makes buffer positions relative to the point createPainter
    // passed as localOrigin.
    ILcdPoint offset = OffsetLinePainter.extractShape(aViewRef.getViewXYZWorldTransformation());
    double xOffset = -offset.getX();
    double yOffset = -offset.getY();
    double zOffset = -offset.getZ();

    // locate gives the icon's pixel position in the atlas; s and t are the size of one texel in
    // normalized texture space.
    Point index = aPattern.locate(aIcon);

    int w = aPattern.getWidth();
    int h = aPattern.getHeight();

    float s = 1f / w;
    float t = 1f / h;

    float s0 = index.x * s;
    float t0 = index.y * t;

    // Icon extents in the atlas scale with pixelScale, the scale the atlas was built at.
    float s1 = s0 + (float) aIcon.getWidth() * (float) pixelScale * s;
    float t1 = t0 + (float) aIcon.getHeight() * (float) pixelScale * t;

    // inset the horizontal texture coordinates by half a texel
    float corSMin = 0.5f * s;
    // With an atlas 256 wide, an icon at x 32 of width 16 and pixelScale 1, s runs from 0.125 to
    // 0.1875, and the inset turns that into 0.126953125 to 0.185546875.
    float corSMax = 0.5f * s;

    float omaxSMin = s0 + corSMin;
    float omaxSMax = s1 - corSMax;

    try {
      // drawing starts here
      (aViewRef.getModelXYZWorldTransformation()).modelPoint2worldSFCT(q1, quadStart);
      // Vertices go in the order start of one side, end of one side, end of other side, start of
      // other side. Texture s runs from min to max along the line, and t runs from t0 to t1 across
      // it.
      quadStart.translate3D(xOffset, yOffset, zOffset);
      putVertex(rgbComponents, omaxSMin, t0, quadStart, aBuffer);

      (aViewRef.getModelXYZWorldTransformation()).modelPoint2worldSFCT(q2, quadStart);
      quadStart.translate3D(xOffset, yOffset, zOffset);
      putVertex(rgbComponents, omaxSMax, t0, quadStart, aBuffer);

      (aViewRef.getModelXYZWorldTransformation()).modelPoint2worldSFCT(q3, quadStart);
      quadStart.translate3D(xOffset, yOffset, zOffset);
      putVertex(rgbComponents, omaxSMax, t1, quadStart, aBuffer);

      (aViewRef.getModelXYZWorldTransformation()).modelPoint2worldSFCT(q4, quadStart);
      quadStart.translate3D(xOffset, yOffset, zOffset);
      putVertex(rgbComponents, omaxSMin, t1, quadStart, aBuffer);
    } catch (TLcdOutOfBoundsException e) {
      // A corner outside the transformation's domain aborts the quad as an
      // IllegalArgumentException.
      throw new IllegalArgumentException("Can't emit quad: invalid point in discretization");
    }
  }

  /**
   * Writes the four vertices of one icon in world space. The clipped segment is interpolated at
   * the two fractions and offset to both sides by half the icon height, then shifted by the local
   * origin.
   */
  private void emitPlanarQuad(TLspContext aViewRef,
                              StyleIcon aIcon,
                              int aIconIdx,
                              SpriteAtlas aPattern,
                              ILcdPoint aStart,
                              ILcdPoint aEnd,
                              float aLocalStart,
                              float aLocalEnd,
                              FloatBuffer aBuffer) {
    aIcon.getColor().getRGBComponents(rgbComponents);

    double rotAngle = Math.toDegrees(GeoMath.angle(aStart, aEnd));
    float length = (float) (pixelSize(aViewRef) * aIcon.getHeight() / 2);

    TLcdXYZPoint q1 = new TLcdXYZPoint();
    TLcdXYZPoint q2 = new TLcdXYZPoint();
    TLcdXYZPoint q3 = new TLcdXYZPoint();
    TLcdXYZPoint q4 = new TLcdXYZPoint();
    TLcdXYZPoint cStart = new TLcdXYZPoint();
    TLcdXYZPoint cEnd = new TLcdXYZPoint();
    GeoMath.interpolate(aStart, aEnd, aLocalStart, cStart);
    GeoMath.interpolate(aStart, aEnd, aLocalEnd, cEnd);

    // Offsets lie at right angles to the segment. With a rotAngle of 90, angle is 0, so q1 and q2
    // are offset by (0, length) and q3 and q4 by (0, -length).
    double angle = 90 - rotAngle;
    double angleBottom = Math.toRadians(angle + 90);
    double angleTop = Math.toRadians(angle - 90);
    q1.move2D(length * Math.cos(angleBottom), length * Math.sin(angleBottom));
    q2.move2D(q1);
    q3.move2D(length * Math.cos(angleTop), length * Math.sin(angleTop));
    q4.move2D(q3);

    q1.translate2D(cStart.getX(), cStart.getY());
    q2.translate2D(cEnd.getX(), cEnd.getY());
    q3.translate2D(cEnd.getX(), cEnd.getY());
    q4.translate2D(cStart.getX(), cStart.getY());

    ILcdPoint offset = OffsetLinePainter.extractShape(aViewRef.getViewXYZWorldTransformation());
    double xOffset = -offset.getX();
    double yOffset = -offset.getY();
    double zOffset = -offset.getZ();

    Point pos = aPattern.locate(aIcon);

    int w = aPattern.getWidth();
    int h = aPattern.getHeight();

    float s = 1f / w;
    float t = 1f / h;

    float s0 = pos.x * s;
    float t0 = pos.y * t;

    float s1 = s0 + (float) aIcon.getWidth() * (float) pixelScale * s;
    float t1 = t0 + (float) aIcon.getHeight() * (float) pixelScale * t;

    // inset the horizontal texture coordinates by half a texel
    float corSMin = 0.5f * s;
    float corSMax = 0.5f * s;

    float omaxSMin = s0 + corSMin;
    float omaxSMax = s1 - corSMax;


    // drawing starts here
    q1.translate3D(xOffset, yOffset, zOffset);
    // Texture layout and vertex order match emitGeodesicQuad.
    putVertex(rgbComponents, omaxSMin, t0, q1, aBuffer);

    q2.translate3D(xOffset, yOffset, zOffset);
    putVertex(rgbComponents, omaxSMax, t0, q2, aBuffer);

    q3.translate3D(xOffset, yOffset, zOffset);
    putVertex(rgbComponents, omaxSMax, t1, q3, aBuffer);

    q4.translate3D(xOffset, yOffset, zOffset);
    putVertex(rgbComponents, omaxSMin, t1, q4, aBuffer);
  }

  /**
   * Interleaved layout of eight floats per vertex: texture s and t, red, green and blue, then x, y
   * and z; alpha is not written. If the buffer lacks room for all eight, put throws
   * BufferOverflowException.
   */
  private void putVertex(float[] components, float s, float t, ILcdPoint position, FloatBuffer buffer) {
    buffer.put(s).put(t);
    buffer.put(components[0]).put(components[1]).put(components[2]);
    buffer.put((float) position.getX()).put((float) position.getY()).put((float) position.getZ());
  }

  /**
   * World units per pixel, the inverse of the horizontal scale capped at 10: a scale of 2 gives
   * 0.5, and any scale above 10 gives 0.1.
   */
  private double pixelSize(TLspContext aViewRef) {
    final double max = 10;
    return 1 / Math.min(max, aViewRef.getViewXYZWorldTransformation().getScaleX());
  }

  /**
   * The atlas is cached per style in the view's render context. It is rebuilt whenever the
   * world-to-pixel scale differs from the one that style's atlas was last built at here. A style
   * with no recorded scale is built on first use.
   */
  private SpriteAtlas getCachedPattern(TLspContext aViewRef, CompositeImageStyle style) {
    // The cache is keyed by the style object and shared through the view's services, while the
    // build scale is remembered only in this bucket.
    SpriteAtlas pattern = (SpriteAtlas) aViewRef.getView().getServices().getCache().get(style);
    double currentScale = ViewScaleUtils.getWorldToPixelScale(aViewRef);
    Double builtScale = patternScales.get(style);
    if (pattern == null || builtScale == null || builtScale.doubleValue() != currentScale) {
      pattern = SpriteAtlas.build(style, currentScale);
      aViewRef.getView().getServices().getCache().put(style, pattern);
      patternScales.put(style, currentScale);
    }
    // Set on every call, whether or not the atlas was rebuilt, so the emit methods read the scale
    // of the atlas just returned.
    pixelScale = currentScale;
    return pattern;
  }

  /**
   * aElement must be a key made by createKey, mapping providers to elements. Those elements are
   * removed from the matching providers, and providers left empty are kept.
   */
  @Override
  protected void collectElement(Object aElement, Collection<StrokeModel> aModel) {
    Map<ALspStyleTargetProvider, Set<Object>> myElement = (Map<ALspStyleTargetProvider, Set<Object>>) aElement;

    for (Map.Entry<ALspStyleTargetProvider, Map<Object, ShapeStyle>> entry : layerMap.entrySet()) {
      Set<Object> anElement = myElement.get(entry.getKey());
      if (anElement != null) {
        entry.getValue().keySet().removeAll(anElement);
      }
    }
  }

  /**
   * Groups the given elements by the providers that hold them; an element held under several
   * providers appears in each group. Returns null when none of the elements is held here.
   */
  @Override
  protected Object createKey(Collection<Object> aElements) {
    Map<ALspStyleTargetProvider, Set<Object>> result = new HashMap<ALspStyleTargetProvider, Set<Object>>();

    for (Map.Entry<ALspStyleTargetProvider, Map<Object, ShapeStyle>> entry : layerMap.entrySet()) {
      // retainAll narrows this set in place to the provider's own elements, so it is built again
      // from aElements for each provider.
      Set<Object> elements = RenderBufferUtils.toSet(aElements);
      elements.retainAll(entry.getValue().keySet());
      if (!elements.isEmpty()) {
        result.put(entry.getKey(), elements);
      }
    }

    return result.isEmpty() ? null : result;
  }

  @Override
  public Collection<ALspStyle> getStyles() {
    return Collections.emptyList();
  }

  @Override
  public void updateSubjects(Collection<StrokeModel> aSubjects) {
  }

  /**
   * Stores the element's style under the given provider; unlike the map's put, the element comes
   * before the provider here.
   */
  public void put4(Object lShape, ALspStyleTargetProvider aStyleTargetProvider, ShapeStyle aStyle) {
    this.layerMap.put(aStyleTargetProvider, lShape, aStyle);
  }


  /**
   * Delegates to duplicate, so clone and unwrap return the same kind of independent copy.
   */
  @Override
  public Object clone()
          throws CloneNotSupportedException {
    return this.duplicate();
  }
}
