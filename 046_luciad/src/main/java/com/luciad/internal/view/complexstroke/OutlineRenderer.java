/*
 * Builds and draws triangle meshes that outline line strips as bands of a fixed width.
 * buildOutlineMesh keeps the line-strip primitives that have at least two points. It turns each
 * segment into a quad of four vertices whose ends are either mitred against the neighbouring
 * segment or squared off. It writes positions, texture coordinates, optional elevations and
 * indices into buffers from the stroke context's allocator. Geocentric views take a separate path
 * that first collapses repeated points and then offsets in 3D around the ellipsoid surface normal.
 * An instance's render pushes the geometry binder, the colour and one or two line-width passes on
 * the paint handler, paints the vertex data, then pops the states in reverse order.
 */
package com.luciad.internal.view.complexstroke;

import com.luciad.view.lightspeed.services.vertexarray.ILspVertexAttribute;
import com.luciad.format.object3d.TLcd3DPrimitiveType;
import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.internal.earth.geometry.Point3D;
import com.luciad.internal.lightspeed.view.geometry.text.AbstractMesh;
import com.luciad.internal.lightspeed.view.impl.paint.ExtendedPaintHandler;
import com.luciad.internal.view.atmosphere.FramebufferUtil;
import com.luciad.internal.view.vertex.ArrayVertexData;
import com.luciad.internal.view.lightspeed.resources.vertexarray.TLinElementArray;
import com.luciad.internal.view.impl.mesh.vertex.MeshData;
import com.luciad.internal.view.lightspeed.resources.vertexarray.TLinNonInterleavedVertexAttributeFactory;
import com.luciad.internal.view.density.painter.RenderTarget;
import com.luciad.internal.view.paintable.PointElevationStyles;
import com.luciad.internal.view.paintable.RenderBufferUtils;
import com.luciad.internal.view.paintable.StrokeContext;
import com.luciad.internal.view.lightspeed.glstate.ColorState;
import com.luciad.internal.view.impl.util.GeodeticUtil;
import com.luciad.internal.view.buffers.BufferAllocator;
import com.luciad.internal.view.buffers.BufferUtils;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.reference.TLcdGeocentricReference;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.TLspPaintPass;
import com.luciad.view.lightspeed.geometry.discretization.ALsp3DPrimitive;
import com.luciad.view.lightspeed.graphics.vertex.PaintHandler;
import com.luciad.view.lightspeed.services.vertexarray.TLspPrimitiveType;
import com.luciad.view.lightspeed.services.vertexarray.ILspVertexArray;
import com.luciad.view.lightspeed.util.opengl.glstate.ILspGLState;
import com.luciad.view.lightspeed.shader.ShaderProgram;
import com.luciad.view.lightspeed.texture.ImageTexture;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.WorldSizedLineStyle;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import org.hiranabe.vecmath.Vector2d;
import org.hiranabe.vecmath.Vector3d;

/**
 * Holds GL states built once from a single line style, so render only pushes and pops them; the
 * static methods build the mesh those states draw.
 */
public class OutlineRenderer implements ElevationHelper {

  /**
   * When the dot product between a join direction and the segment normal is within this of zero,
   * the code uses a square cap instead of dividing half the width by that near-zero value.
   */
  private static final double ANGLE_EPSILON = 1e-6;
  /**
   * Compared with squared distances, so two points closer than 1e-6 units count as the same
   * position.
   */
  private static final double DISTANCE_EPSILON = 1e-12;

  private final AdvancedLineBinder geometryCache;
  private final ColorState outlineColor;

  private final ILspGLState innerPass;
  private final ILspGLState outerPass;
  /**
   * Left null unless the constructor decides an extra fill pass is needed; render checks it before
   * use.
   */
  private ILspGLState fillPass;

  public OutlineRenderer(double aPixelSize, WorldSizedLineStyle aTouchingStyle, TLspContext aViewRef) {

    // Holds only when the style object also implements RenderTarget.
    boolean drapes = aTouchingStyle instanceof RenderTarget;

    // Because && binds tighter than ||, a transparent style alone is enough, while a textured
    // style needs the fill pass only when it does not drape.
    if (aTouchingStyle.isTransparent() || aTouchingStyle.getTexture() != null && !drapes) {
      fillPass = new StencilMaskEnabler();
    }

    geometryCache = new AdvancedLineBinder(aViewRef);
    // The inner and outer passes differ only in their last flag; each gets its own ImageTexture
    // when the style has a texture, and null otherwise.
    innerPass = new LineWidthMaterial(aTouchingStyle.getWidth(), geometryCache, aPixelSize, aTouchingStyle.getTexture() != null ? new ImageTexture(aTouchingStyle.getTexture()) : null, false);
    outerPass = new LineWidthMaterial(aTouchingStyle.getWidth(), geometryCache, aPixelSize, aTouchingStyle.getTexture() != null ? new ImageTexture(aTouchingStyle.getTexture()) : null, true);
    outlineColor = ColorState.of(aTouchingStyle.getColor());
  }

  /**
   * Hands the shader program to the handler only when it is an ExtendedPaintHandler; render calls
   * this again with null at the end to clear it.
   */
  private void applyStyleHints(ShaderProgram aProgram, PaintHandler aHandler) {
    if (aHandler instanceof ExtendedPaintHandler) {
      ((ExtendedPaintHandler) aHandler).setProgram(aProgram);
    }
  }

  /**
   * Intentionally does nothing; all state is prepared in the constructor and pushed in render.
   */
  @Override
  public void prepareStyle(ILspVertexArray aVertexData, ALspStyle aStyle, boolean b, boolean b1, TLspContext aViewRef) {

  }

  @Override
  public void render(ILcdGLDrawable aContext, ILspVertexArray aVertexData, ALspStyle aStyle, TLspPaintPass aKey, boolean b, boolean b1, TLspContext aViewRef) {

    // States are pushed in this order: geometry binder, colour, optional fill and inner pass, then
    // outer pass, and they are popped in reverse so the handler's stack is left as it was found.
    PaintHandler handler = aViewRef.getView().getRenderServices().getPaintHandler();

    handler.pushState(aContext, geometryCache);
    applyStyleHints(geometryCache.program(), handler);

    handler.pushState(aContext, outlineColor);

    // The intermediate fill runs only when a fill pass exists and the drawable's framebuffer has a
    // depth attachment.
    boolean intermediateFills = fillPass != null && FramebufferUtil.hasDepthAttachment(aContext);

    if (intermediateFills) {
      handler.pushState(aContext, fillPass);
      handler.pushState(aContext, innerPass);

      // An extended handler also receives the paint settings of the current paint phase; other
      // handlers paint without them.
      if (handler instanceof ExtendedPaintHandler) {
        ((ExtendedPaintHandler) handler).paint(aContext, aViewRef.getView(), aKey.getPaintPhase().getPaintSettings(), aVertexData);
      } else {
        handler.paint(aContext, aViewRef.getView(), aVertexData);
      }
      // Pops only the inner pass; the fill pass stays pushed while the outer pass paints and is
      // popped further down.
      handler.popState(aContext);
    }

    handler.pushState(aContext, outerPass);

    if (handler instanceof ExtendedPaintHandler) {
      ((ExtendedPaintHandler) handler).paint(aContext, aViewRef.getView(), aKey.getPaintPhase().getPaintSettings(), aVertexData);
    } else {
      handler.paint(aContext, aViewRef.getView(), aVertexData);
    }
    handler.popState(aContext);

    if (intermediateFills) {
      handler.popState(aContext);
    }

    // These two pops undo the colour and the geometry binder pushed at the start.
    handler.popState(aContext);
    handler.popState(aContext);

    applyStyleHints(null, handler);
  }

  /**
   * Returns 0 for a null or empty collection, and since the running maximum starts at 0 it never
   * returns a negative width; widths 2.5 and 4 give 4.
   */
  public static double maxWidth(Collection<WorldSizedLineStyle> aStyles) {

    if (aStyles == null || aStyles.isEmpty()) {
      return 0;
    }

    double width = 0.0;
    for (WorldSizedLineStyle style : aStyles) {
      width = Math.max(width, style.getWidth());
    }
    return width;
  }

  /**
   * True as soon as any non-null style has a texture; null elements are skipped and an empty or
   * null collection gives false.
   */
  private static boolean anyHasStroke(Collection<WorldSizedLineStyle> aStyles) {
    if (aStyles == null || aStyles.isEmpty()) {
      return false;
    }

    for (WorldSizedLineStyle style : aStyles) {
      if (style != null && style.getTexture() != null) {
        return true;
      }
    }

    return false;
  }

  /**
   * Shared by every call to buildOutlineMesh; each call acquires a set of scratch vectors and
   * returns it in the finally block.
   */
  private static final ScratchBuffersPool bufferPool = new ScratchBuffersPool();

  /**
   * Returns null for a null primitive or when no segment is produced; otherwise the returned
   * vertex data owns the allocated buffers.
   */
  public static MeshData buildOutlineMesh(AbstractMesh aPrimitive, Collection<WorldSizedLineStyle> aBorderStyles, StrokeContext aStrokeContext) {

    if (aPrimitive == null) {
      return null;
    }

    ScratchBuffers buffers = bufferPool.acquire();

    try {

      double width = maxWidth(aBorderStyles);
      // The shift, passed to the cap helpers, moves U half a width past 0 and 1 at capped ends,
      // and is used only when no style is textured.
      boolean useUVshift = !anyHasStroke(aBorderStyles);
      int segments = 0;

      boolean geocentric = aStrokeContext.getView().getXYZWorldReference() instanceof ILcdGeocentricReference;
      // Elevations are allocated only when this is true, that is, when not every style lies on
      // terrain, and the mesh does not already carry point elevations.
      boolean terrain = !RenderBufferUtils.allOnTerrain(aBorderStyles);

      BufferAllocator bufferAllocator = aStrokeContext.getBuffers();

      List<ALsp3DPrimitive> paths = new ArrayList<>();
      // Only line strips with two or more points are kept; single points and other primitive types
      // produce no geometry.
      for (int p = 0; p < aPrimitive.getPrimitiveCount(); ++p) {
        ALsp3DPrimitive primitive = aPrimitive.getPrimitive(p);
        if (primitive.getPrimitiveType() == TLcd3DPrimitiveType.LINE_STRIP && primitive.getElementCount() > 1) {
          paths.add(primitive);
        }
      }

      DoubleBuffer positions;
      FloatBuffer uvs;
      IntBuffer indices;
      FloatBuffer elevations;

      if (geocentric) {

        // Runs two passes: the first counts the segments left after collapsing repeated points so
        // the buffers can be sized exactly, and the second fills them.
        List<HashMap<Integer, Integer>> skips = new ArrayList<>();
        List<Integer> counts = new ArrayList<>();

        for (int p = 0; p < paths.size(); ++p) {
          ALsp3DPrimitive primitive = paths.get(p);

          int segs = primitive.getElementCount() - 1;
          HashMap<Integer, Integer> skip = new HashMap<>();
          int result = collapseDuplicates(aPrimitive, primitive, segs, skip);

          counts.add(result);
          skips.add(skip);
          segments += result;
        }

        // Each segment needs 4 vertices of 3 doubles (12), 4 texture coordinates of 3 floats (12),
        // 2 triangles (6 indices) and 4 elevations; a 5-point path gives 4 segments, so 48 doubles
        // and 24 indices.
        positions = bufferAllocator.allocateDoubleBuffer(12 * segments);
        uvs = bufferAllocator.allocateFloatBuffer(12 * segments);
        indices = bufferAllocator.allocateIntBuffer(6 * segments);
        elevations = aPrimitive.getBufferKeys().contains(PointElevationStyles.pointElevationStyle) || !terrain ? null : bufferAllocator.allocateFloatBuffer(4 * segments);

        int offset = 0;
        // Uses the ellipsoid of the world reference's geodetic datum for surface normals and
        // elevations.
        Ellipsoid ellipsoid = ((ILcdGeocentricReference) aStrokeContext.getView().getXYZWorldReference()).getGeodeticDatum().getEllipsoid();

        for (int v = 0; v < paths.size(); v++) {
          ALsp3DPrimitive primitive = paths.get(v);
          int vcount = counts.get(v);
          emitGeodeticSegments(ellipsoid, aPrimitive, primitive, vcount, skips.get(v), positions, uvs, elevations, indices, offset, (float) width, useUVshift, buffers);
          // The offset counts segments, not vertices; putQuadIndices multiplies it by 4 to get the
          // first vertex index of a quad.
          offset += vcount;
        }

        segments = offset;
      } else {
        // The planar path does not collapse repeated points, so each path contributes exactly
        // element count minus one segments.
        for (int p = 0; p < paths.size(); ++p) {
          ALsp3DPrimitive primitive = paths.get(p);
          int vCount = primitive.getElementCount() - 1;
          segments += vCount;
        }

        positions = bufferAllocator.allocateDoubleBuffer(12 * segments);
        uvs = bufferAllocator.allocateFloatBuffer(12 * segments);
        indices = bufferAllocator.allocateIntBuffer(6 * segments);
        elevations = aPrimitive.getBufferKeys().contains(PointElevationStyles.pointElevationStyle) || !terrain ? null : bufferAllocator.allocateFloatBuffer(4 * segments);

        int offset = 0;

        for (int v = 0; v < paths.size(); v++) {
          ALsp3DPrimitive primitive = paths.get(v);
          int vcount = primitive.getElementCount() - 1;
          emitSegments(aPrimitive, primitive, vcount, positions, uvs, elevations, indices, offset, (float) width, useUVshift, buffers);
          offset += vcount;
        }
      }

      // Buffers are filled with relative puts, so they are rewound for readers to start at
      // position 0.
      positions.rewind();
      uvs.rewind();

      if (elevations != null) {
        elevations.rewind();
      }

      indices.rewind();

      // Capacity is zero only when no segment was produced; in that case every buffer goes back to
      // the allocator and null is returned.
      if (indices.capacity() > 0) {
        TLinElementArray indexData = new TLinElementArray(indices, 6 * segments, TLspPrimitiveType.TRIANGLES);
        ArrayVertexData data = new ArrayVertexData(null, indexData);

        // Positions carry 3 components; texture coordinates also carry 3: U along the segment, V
        // of 1 on the left edge and 0 on the right, and the segment length.
        data.put(TLinNonInterleavedVertexAttributeFactory.getDefaultNonInterleavedVertexPositionAttribute(3, true), positions);
        data.put(TLinNonInterleavedVertexAttributeFactory.getDefaultNonInterleavedVertexAttribute(ILspVertexAttribute.AttributeSemantics.TEXTURE_COORDINATES, 3), uvs);

        if (elevations != null) {
          data.put(PointElevationStyles.pointElevationStyle, elevations);
        }

        return data;
      } else {
        bufferAllocator.release(positions);
        bufferAllocator.release(uvs);
        bufferAllocator.release(indices);

        if (elevations != null) {
          bufferAllocator.release(elevations);
        }
      }

      return null;
    } finally {
      // Runs on every exit, including exceptions, so the pool always gets its scratch vectors
      // back.
      bufferPool.release(buffers);
    }
  }

  /**
   * Works in the XY plane and keeps each endpoint's own z. For each segment it finds the end
   * corners (a mitre with the next segment, or a cap), then the start corners (a mitre with the
   * previous segment, or a cap). It writes them as start-left, end-left, end-right, start-right.
   */
  private static void emitSegments(AbstractMesh aPrimitive, ALsp3DPrimitive aLine, int aSegments, DoubleBuffer aPositions, FloatBuffer aUVs, FloatBuffer aElevation, IntBuffer aIndices, int aIndexOffset, float aWidth, boolean aShiftUVs, ScratchBuffers buffers) {

    boolean closed = isClosedPath(aPrimitive, aLine);

    // Uses scratch slots 0–7 of the 3D vectors and 0–9 of the 2D vectors; the geodetic path takes
    // some of the same 3D slots, so the two must not interleave on one ScratchBuffers.
    Point3D previousPosition = buffers.takeVector3d(0);
    Point3D currentPosition = buffers.takeVector3d(1);
    Point3D nextPosition = buffers.takeVector3d(2);
    Point3D followingPosition = buffers.takeVector3d(3);
    Point3D leftUV = buffers.takeVector3d(4);
    Point3D leftUVNext = buffers.takeVector3d(5);
    Point3D rightUVNext = buffers.takeVector3d(6);
    Point3D rightUV = buffers.takeVector3d(7);

    Vector2d currentSegmentStartPosition = buffers.takeVector2d(0);
    Vector2d currentSegmentEndPosition = buffers.takeVector2d(1);
    Vector2d segmentOrigin = buffers.takeVector2d(2);
    Vector2d segmentDir = buffers.takeVector2d(3);
    Vector2d segmentNormal = buffers.takeVector2d(4);
    Vector2d joinNormal = buffers.takeVector2d(5);
    Vector2d currentSegmentStartLeftPosition = buffers.takeVector2d(6);
    Vector2d currentSegmentEndLeftPosition = buffers.takeVector2d(7);
    Vector2d currentSegmentEndRightPosition = buffers.takeVector2d(8);
    Vector2d currentSegmentStartRightPosition = buffers.takeVector2d(9);

    // While set on an open path, the start of the current segment gets a plain cap instead of a join
    boolean currentSegmentStartIsJoin = true;

    // A closed path gets one extra count so that its last segment still has a following segment,
    // which wraps around to the second point.
    int count = closed ? aSegments + 1 : aSegments;

    for (int currentSegment = 0; currentSegment < aSegments; ++currentSegment) {

      getPathPosition(aPrimitive, aLine, currentSegment, currentPosition);
      getPathPosition(aPrimitive, aLine, currentSegment + 1, nextPosition);

      currentSegmentStartPosition.set(currentPosition.x, currentPosition.y);
      currentSegmentEndPosition.set(nextPosition.x, nextPosition.y);
      segmentOrigin.set(currentSegmentStartPosition);

      segmentDir.set(currentSegmentEndPosition);
      segmentDir.sub(segmentOrigin);
      double segmentLength = segmentDir.length();
      segmentDir.normalize();
      // The normal is the direction turned 90° counter-clockwise, so a direction of (1,0) gives
      // (0,1); corners named right lie on the positive-normal side.
      segmentNormal.set(-segmentDir.y, segmentDir.x);

      if (currentSegment < count - 1) {
        // On a closed path the last point repeats the first, so the segment after the last one
        // runs from there to index 1.
        getPathPosition(aPrimitive, aLine, closed && currentSegment == count - 2 ? 1 : currentSegment + 2, followingPosition);

        // The unit direction of the next segment minus this segment's direction gives the mitre
        // direction at the shared point.
        joinNormal.set(followingPosition.x - nextPosition.x, followingPosition.y - nextPosition.y);
        joinNormal.normalize();
        joinNormal.sub(segmentDir);
        joinNormal.normalize();

        double scale = joinNormal.dot(segmentNormal);

        if (Math.abs(scale) > ANGLE_EPSILON) {

          // Dividing half the width by the cosine puts the corner on both offset edges; for a left
          // turn from (1,0) to (0,1), scale is about 0.707, so the offset is 0.707·width and the
          // right corner sits at the end plus (-0.5w, 0.5w).
          double offset = 0.5f * aWidth / scale;

          currentSegmentEndRightPosition.set(joinNormal);
          currentSegmentEndRightPosition.scaleAdd(offset, currentSegmentEndPosition);

          currentSegmentEndLeftPosition.set(joinNormal);
          currentSegmentEndLeftPosition.scaleAdd(-offset, currentSegmentEndPosition);

          // U is the corner's projection on the segment divided by its length, so it is 0 at the
          // start and 1 at the end, and it can pass those values at a mitre.
          rightUVNext.set(dotScaled2d(currentSegmentStartPosition, segmentDir, currentSegmentEndRightPosition, segmentLength), 0, segmentLength);
          leftUVNext.set(dotScaled2d(currentSegmentStartPosition, segmentDir, currentSegmentEndLeftPosition, segmentLength), 1, segmentLength);
        } else {

          // A degenerate join is capped, and the flag makes the next segment's start capped as
          // well on an open path.
          computeMiterRight(segmentDir, segmentNormal, currentSegmentEndLeftPosition, currentSegmentEndRightPosition, leftUVNext, rightUVNext, currentSegmentEndPosition, segmentLength, aWidth, aShiftUVs);
          currentSegmentStartIsJoin = true;
        }
      } else {

        // The last segment of an open path has no successor, so its end is always capped.
        computeMiterRight(segmentDir, segmentNormal, currentSegmentEndLeftPosition, currentSegmentEndRightPosition, leftUVNext, rightUVNext, currentSegmentEndPosition, segmentLength, aWidth, aShiftUVs);
      }

      // On an open path the start is mitred only when the previous segment ended in a mitre; on a
      // closed path it is always mitred.
      if (!currentSegmentStartIsJoin || closed) {

        // For the first segment of a closed path, the previous point is the one before the closing
        // duplicate.
        int indexOfPrevious = closed && currentSegment == 0 ? aSegments - 1 : currentSegment - 1;
        getPathPosition(aPrimitive, aLine, indexOfPrevious, previousPosition);

        // The unit vector back to the previous point plus this direction gives the same mitre as
        // the previous segment's end, so neighbouring quads share their corners.
        joinNormal.set(previousPosition.x - currentPosition.x, previousPosition.y - currentPosition.y);
        joinNormal.normalize();
        joinNormal.add(segmentDir);
        joinNormal.normalize();

        double length = joinNormal.dot(segmentNormal);
        if (Math.abs(length) > ANGLE_EPSILON) {

          double offset = 0.5f * aWidth / length;

          currentSegmentStartLeftPosition.set(joinNormal);
          currentSegmentStartLeftPosition.scaleAdd(-offset, segmentOrigin);

          currentSegmentStartRightPosition.set(joinNormal);
          currentSegmentStartRightPosition.scaleAdd(offset, segmentOrigin);

          leftUV.set(dotScaled2d(currentSegmentStartPosition, segmentDir, currentSegmentStartLeftPosition, segmentLength), 1, segmentLength);
          rightUV.set(dotScaled2d(currentSegmentStartPosition, segmentDir, currentSegmentStartRightPosition, segmentLength), 0, segmentLength);
        } else {

          computeMiterLeft(segmentOrigin, segmentDir, segmentNormal, currentSegmentStartLeftPosition, currentSegmentStartRightPosition, leftUV, rightUV, segmentLength, aWidth, aShiftUVs);
        }
      } else {

        // The first segment of an open path, or one following a capped end, gets a start cap;
        // clearing the flag lets the following segments mitre.
        computeMiterLeft(segmentOrigin, segmentDir, segmentNormal, currentSegmentStartLeftPosition, currentSegmentStartRightPosition, leftUV, rightUV, segmentLength, aWidth, aShiftUVs);
        currentSegmentStartIsJoin = false;
      }

      // The vertex order matches putQuadIndices, so the two triangles cover the quad.
      putVertex(aPositions, currentSegmentStartLeftPosition, currentPosition.z);
      putVertex(aPositions, currentSegmentEndLeftPosition, nextPosition.z);
      putVertex(aPositions, currentSegmentEndRightPosition, nextPosition.z);
      putVertex(aPositions, currentSegmentStartRightPosition, currentPosition.z);

      if (aElevation != null) {
        aElevation.put((float) currentPosition.z);
        aElevation.put((float) nextPosition.z);
        aElevation.put((float) nextPosition.z);
        aElevation.put((float) currentPosition.z);
      }

      putTexCoord(aUVs, leftUV);
      putTexCoord(aUVs, leftUVNext);
      putTexCoord(aUVs, rightUVNext);
      putTexCoord(aUVs, rightUV);

      // The first vertex index of this quad is four times its global segment number.
      putQuadIndices(aIndices, (currentSegment + aIndexOffset) * 4);
    }
  }

  /**
   * Places the start corners half a width behind the origin, at origin + 0.5w·(−dir ∓ normal);
   * with the shift, U starts at −0.5w/length, for example −0.1 for width 2 and length 10.
   */
  private static void computeMiterLeft(Vector2d aSegmentOrigin, Vector2d aSegmentDir, Vector2d aSegmentNormal, Vector2d aOutLeft, Vector2d aOutRight, Vector3d aOutLeftUV, Vector3d aOutRightUV, double aSegmentLength, float aWidth, boolean became_junction) {
    aOutLeft.set(aSegmentDir);
    aOutLeft.scale(-1);
    aOutLeft.sub(aSegmentNormal);
    aOutLeft.scale(0.5f * aWidth);
    aOutLeft.add(aSegmentOrigin);

    aOutRight.set(aSegmentDir);
    aOutRight.scale(-1);
    aOutRight.add(aSegmentNormal);
    aOutRight.scale(0.5f * aWidth);
    aOutRight.add(aSegmentOrigin);

    aOutLeftUV.set(became_junction ? -0.5f * aWidth / aSegmentLength : 0, 1, aSegmentLength);
    aOutRightUV.set(became_junction ? -0.5f * aWidth / aSegmentLength : 0, 0, aSegmentLength);
  }

  /**
   * Places the end corners half a width past the segment end, at end + 0.5w·(dir ∓ normal); with
   * the shift, U ends at 1 + 0.5w/length, for example 1.1 for width 2 and length 10.
   */
  private static void computeMiterRight(Vector2d aSegmentDir, Vector2d aSegmentNormal, Vector2d aOutLeft, Vector2d aOutRight, Vector3d aOutLeftUV, Vector3d aOutRightUV, Vector2d aSegmentEnd, double aSegmentLength, float aWidth, boolean became_junction) {
    aOutLeft.set(aSegmentDir);
    aOutLeft.sub(aSegmentNormal);
    aOutLeft.scale(0.5f * aWidth);
    aOutLeft.add(aSegmentEnd);

    aOutRight.set(aSegmentDir);
    aOutRight.add(aSegmentNormal);
    aOutRight.scale(0.5f * aWidth);
    aOutRight.add(aSegmentEnd);

    aOutRightUV.set(became_junction ? 1 + 0.5f * aWidth / aSegmentLength : 1, 0, aSegmentLength);
    aOutLeftUV.set(became_junction ? 1 + 0.5f * aWidth / aSegmentLength : 1, 1, aSegmentLength);
  }

  /**
   * Writes x, y and the given z as three doubles.
   */
  private static void putVertex(DoubleBuffer aPositions, Vector2d vertex, double z) {
    aPositions.put(vertex.x);
    aPositions.put(vertex.y);
    aPositions.put(z);
  }

  /**
   * Emits the triangles (0,1,2) and (0,2,3) relative to the base index; a base of 8 gives
   * 8,9,10,8,10,11.
   */
  private static void putQuadIndices(IntBuffer aIndices, int aOffset) {
    aIndices.put(aOffset);
    aIndices.put(aOffset + 1);
    aIndices.put(aOffset + 2);

    aIndices.put(aOffset);
    aIndices.put(aOffset + 2);
    aIndices.put(aOffset + 3);
  }

  /**
   * Narrows each component of the vector to a float.
   */
  private static void putTexCoord(FloatBuffer aUVs, Vector3d aUV) {
    aUVs.put((float) aUV.x);
    aUVs.put((float) aUV.y);
    aUVs.put((float) aUV.z);
  }

  /**
   * Uses the same formulas as the 2D start cap, but on full 3D vectors for the geodetic path.
   */
  private static void computeMiterLeft3d(Vector3d aSegmentOrigin, Vector3d aSegmentDir, Vector3d aSegmentNormal, Vector3d aOutLeft, Vector3d aOutRight, Vector3d aOutLeftUV, Vector3d aOutRightUV, double aSegmentLength, float aWidth, boolean became_junction) {
    aOutLeft.set(aSegmentDir);
    aOutLeft.scale(-1);
    aOutLeft.sub(aSegmentNormal);
    aOutLeft.scale(0.5f * aWidth);
    aOutLeft.add(aSegmentOrigin);

    aOutRight.set(aSegmentDir);
    aOutRight.scale(-1);
    aOutRight.add(aSegmentNormal);
    aOutRight.scale(0.5f * aWidth);
    aOutRight.add(aSegmentOrigin);

    aOutLeftUV.set(became_junction ? -0.5f * aWidth / aSegmentLength : 0, 1, aSegmentLength);
    aOutRightUV.set(became_junction ? -0.5f * aWidth / aSegmentLength : 0, 0, aSegmentLength);
  }

  /**
   * Uses the same formulas as the 2D end cap, but on full 3D vectors; here the left UV is set
   * before the right one.
   */
  private static void computeMiterRight3d(Vector3d aSegmentDir, Vector3d aSegmentNormal, Vector3d aOutLeft, Vector3d aOutRight, Vector3d aOutLeftUV, Vector3d aOutRightUV, Vector3d aSegmentEnd, double aSegmentLength, float aWidth, boolean became_junction) {
    aOutLeft.set(aSegmentDir);
    aOutLeft.sub(aSegmentNormal);
    aOutLeft.scale(0.5f * aWidth);
    aOutLeft.add(aSegmentEnd);

    aOutRight.set(aSegmentDir);
    aOutRight.add(aSegmentNormal);
    aOutRight.scale(0.5f * aWidth);
    aOutRight.add(aSegmentEnd);

    aOutLeftUV.set(became_junction ? 1 + 0.5f * aWidth / aSegmentLength : 1, 1, aSegmentLength);
    aOutRightUV.set(became_junction ? 1 + 0.5f * aWidth / aSegmentLength : 1, 0, aSegmentLength);
  }

  // A path is closed when its first and last index are the same point, or lie at the same position
  private static boolean isClosedPath(AbstractMesh aPrimitive, ALsp3DPrimitive aPath) {
    // A path with fewer than two points can never be closed.
    int pointCount = aPath.getElementCount();

    if (pointCount <= 1) {
      return false;
    }

    int firstPointIndex = aPath.getElement(0);
    int segmentCount = pointCount - 1;
    int lastPointIndex = aPath.getElement(segmentCount);

    if (firstPointIndex == lastPointIndex) {
      return true;
    }

    Point3D firstPointPosition = new Point3D();
    Point3D lastPointPosition = new Point3D();

    aPrimitive.getPositionSFCT(firstPointIndex, firstPointPosition);
    aPrimitive.getPositionSFCT(lastPointIndex, lastPointPosition);

    // The squared distance is compared with DISTANCE_EPSILON, so positions under about 1e-6 apart
    // count as the same point.
    return Point3D.distanceSquared(firstPointPosition, lastPointPosition) < DISTANCE_EPSILON;
  }

  /**
   * Maps a path-local index to the mesh's global vertex index and writes that vertex's position
   * into the holder.
   */
  private static void getPathPosition(AbstractMesh aPrimitive, ALsp3DPrimitive aPath, int aIndex, Point3D aPointHolder) {
    int globalIndex = aPath.getElement(aIndex);
    aPrimitive.getPositionSFCT(globalIndex, aPointHolder);
  }

  /**
   * Multiplies component by component and then normalizes; with the ellipsoid factors, a point at
   * (a,0,0) gives (2/a,0,0), which normalizes to (1,0,0).
   */
  private static void scaleNormal(Vector3d aNormal, Point3D aScaling, Vector3d aResult) {
    aResult.set(aScaling.x * aNormal.x, aScaling.y * aNormal.y, aScaling.z * aNormal.z);
    aResult.normalize();
  }

  /**
   * When the two vectors nearly cancel (squared length of the sum under 0.001), the result falls
   * back to the first vector before normalizing.
   */
  private static void averageNormal(Vector3d aNormalA, Vector3d aNormalB, Vector3d aResult) {
    aResult.set(aNormalA.x + aNormalB.x, aNormalA.y + aNormalB.y, aNormalA.z + aNormalB.z);

    if (aResult.lengthSquared() < 0.001) {
      aResult.set(aNormalA);
    }

    aResult.normalize();
  }

  /**
   * The first output is the unit vector from start to end; the second is the normalized cross
   * product of the up vector with it, which is perpendicular to both.
   */
  private static void computeSegmentFrame(Point3D aStart, Point3D aEnd, Vector3d aUp, Vector3d aResultDir, Vector3d aResultSide) {
    aResultDir.set(aEnd.x - aStart.x, aEnd.y - aStart.y, aEnd.z - aStart.z);
    aResultDir.normalize();

    aResultSide.cross(aUp, aResultDir);
    aResultSide.normalize();
  }

  /**
   * Returns the projection of position − p on dir, divided by the length; p at the origin, dir
   * (1,0,0), position (12,0,0) and length 10 give 1.2.
   */
  private static double dotScaled3d(Point3D p, Vector3d dir, Vector3d position, double segmentLength) {
    double diffX = position.x - p.x;
    double diffY = position.y - p.y;
    double diffZ = position.z - p.z;

    return (diffX * dir.x + diffY * dir.y + diffZ * dir.z) / segmentLength;
  }

  /**
   * Does the same as dotScaled3d in the plane.
   */
  private static double dotScaled2d(Vector2d p, Vector2d dir, Vector2d position, double segmentLength) {
    double diffX = position.x - p.x;
    double diffY = position.y - p.y;

    return (diffX * dir.x + diffY * dir.y) / segmentLength;
  }

  // Records in aSkip, for each segment start, the next index that lies at a different position; returns the number of segments left
  private static int collapseDuplicates(AbstractMesh primitive, ALsp3DPrimitive path, int count, HashMap<Integer, Integer> aSkip) {
    // Trace for points P0,P1,P1,P2 with count 3: from 0 the next point differs, so one segment;
    // from 1 the loop skips the repeated P1 and stops at 3, records 1→3, and adds a second
    // segment; the result is 2.
    int result = 0;
    int i = 0;

    Point3D current = new Point3D();
    Point3D next = new Point3D();

    aSkip.clear();
    while (i < count) {
      int left = i++;
      getPathPosition(primitive, path, left, current);
      getPathPosition(primitive, path, i, next);

      // The index never passes count, so reads stay within the path's last element.
      while (Point3D.distanceSquared(current, next) < DISTANCE_EPSILON && i < count) {
        getPathPosition(primitive, path, ++i, next);
      }

      if (i != left + 1) {
        aSkip.put(left, i);
      }
      result += 1;
    }

    return result;
  }

  /**
   * Geodetic counterpart of emitSegments: it walks segments through the skip map. Each side vector
   * is the cross product of the surface normal at the start with the segment direction. Corners
   * are offset in 3D and elevations come from the ellipsoid. It returns the segment count it was
   * given.
   */
  private static int emitGeodeticSegments(ILcdEllipsoid ellipsoid, AbstractMesh aPrimitive, ALsp3DPrimitive aLine, int vertexCount, HashMap<Integer, Integer> aSkip, DoubleBuffer aPositions, FloatBuffer aUVs, FloatBuffer aElevation, IntBuffer aIndices, int aIndexOffset, float aWidth, boolean aShiftUVs, ScratchBuffers buffers) {

    boolean closed = isClosedPath(aPrimitive, aLine);

    // The counter ends at 21, so this method uses scratch slots 0 through 21.
    int b = 0;
    Point3D segmentA = buffers.takeVector3d(b++);
    Point3D segmentAUp = buffers.takeVector3d(b++);
    Point3D segmentANormal = buffers.takeVector3d(b++);
    Point3D scaledupSegmentA = buffers.takeVector3d(b++);
    Point3D segmentB = buffers.takeVector3d(b++);
    Point3D segmentBUp = buffers.takeVector3d(b++);
    Point3D segmentBNormal = buffers.takeVector3d(b++);
    Point3D scaledupSegmentB = buffers.takeVector3d(b++);
    Point3D segmentPrev = buffers.takeVector3d(b++);
    Point3D segmentPrevUp = buffers.takeVector3d(b++);
    Point3D segmentPrevNormal = buffers.takeVector3d(b++);
    Point3D scaledupSegmentPrev = buffers.takeVector3d(b++);
    Point3D segmentNext = buffers.takeVector3d(b++);
    Point3D joinNormal = buffers.takeVector3d(b++);
    Point3D segmentALeftPosition = buffers.takeVector3d(b++);
    Point3D segmentBLeftPosition = buffers.takeVector3d(b++);
    Point3D segmentBRightPosition = buffers.takeVector3d(b++);
    Point3D segmentARightPosition = buffers.takeVector3d(b++);
    Point3D segmentALeftUV = buffers.takeVector3d(b++);
    Point3D segmentBLeftUV = buffers.takeVector3d(b++);
    Point3D segmentBRightUV = buffers.takeVector3d(b++);
    Point3D segmentARightUV = buffers.takeVector3d(b);
    // Per-axis scaling that turns a position into the direction of the ellipsoid surface normal
    Point3D scalecorr = new Point3D(2 / (ellipsoid.getA() * ellipsoid.getA()), 2 / (ellipsoid.getA() * ellipsoid.getA()), 2 / (ellipsoid.getB() * ellipsoid.getB()));

    // While set on an open path, the start of the current segment gets a plain cap instead of a join
    boolean currentSegmentStartIsJoin = true;

    int indexA, indexB;
    // On a closed path the previous point of the first segment is the one before the closing
    // duplicate; on an open path the first start is capped, so this value is replaced before it is
    // read.
    int indexPrev = closed ? aLine.getElementCount() - 2 : 0;
    indexA = 0;
    // The skip map jumps over repeated points; without an entry the next index is simply one
    // further.
    indexB = aSkip.containsKey(indexA) ? aSkip.get(indexA) : indexA + 1;

    // As in the planar version, a closed path gets one extra count so its last segment still has a
    // successor.
    int count = closed ? vertexCount + 1 : vertexCount;

    for (int currentSegment = 0; currentSegment < vertexCount; ++currentSegment) {

      getPathPosition(aPrimitive, aLine, indexA, segmentA);
      getPathPosition(aPrimitive, aLine, indexB, segmentB);

      double segmentLength = Point3D.distance(segmentA, segmentB);

      // The ellipsoid surface normal at A serves as the up vector for the segment's frame.
      scaleNormal(segmentA, scalecorr, scaledupSegmentA);

      computeSegmentFrame(segmentA, segmentB, scaledupSegmentA, segmentAUp, segmentANormal);

      if (currentSegment < count - 1) {

        int indexBB;
        // The last segment of a closed path wraps to the point after index 0, still skipping any
        // repeats of it.
        if (closed && currentSegment == count - 2) {
          indexBB = aSkip.containsKey(0) ? aSkip.get(0) : 1;
        } else {
          indexBB = aSkip.containsKey(indexB) ? aSkip.get(indexB) : indexB + 1;
        }
        getPathPosition(aPrimitive, aLine, indexBB, segmentNext);

        scaleNormal(segmentB, scalecorr, scaledupSegmentB);

        computeSegmentFrame(segmentB, segmentNext, scaledupSegmentB, segmentBUp, segmentBNormal);

        // The mitre direction is the normalized average of the two side vectors, and its dot
        // product with A's side vector sets how far the corner moves out.
        averageNormal(segmentANormal, segmentBNormal, joinNormal);

        double dot = joinNormal.dotProduct(segmentANormal);
        if (Math.abs(dot) > ANGLE_EPSILON) {
          double scale = 0.5f * aWidth / dot;

          segmentBRightPosition.copyFrom(joinNormal);
          segmentBRightPosition.scaleAdd(scale, segmentB);

          segmentBLeftPosition.copyFrom(joinNormal);
          segmentBLeftPosition.scaleAdd(-scale, segmentB);

          // U is measured along this segment's direction from A, divided by the segment length, as
          // in the planar path.
          segmentBRightUV.set(dotScaled3d(segmentA, segmentAUp, segmentBRightPosition, segmentLength), 0, segmentLength);
          segmentBLeftUV.set(dotScaled3d(segmentA, segmentAUp, segmentBLeftPosition, segmentLength), 1, segmentLength);
        } else {

          computeMiterRight3d(segmentAUp, segmentANormal, segmentBLeftPosition, segmentBRightPosition, segmentBLeftUV, segmentBRightUV, segmentB, segmentLength, aWidth, aShiftUVs);

          // A degenerate join caps this end, and the flag makes the next segment's start capped
          // too on an open path.
          currentSegmentStartIsJoin = true;
        }
      } else {

        computeMiterRight3d(segmentAUp, segmentANormal, segmentBLeftPosition, segmentBRightPosition, segmentBLeftUV, segmentBRightUV, segmentB, segmentLength, aWidth, aShiftUVs);
      }

      if (!currentSegmentStartIsJoin || closed) {

        // Builds the previous segment's frame from indexPrev to A, so the start mitre matches the
        // end corners of the previous quad.
        getPathPosition(aPrimitive, aLine, indexPrev, segmentPrev);

        scaleNormal(segmentPrev, scalecorr, scaledupSegmentPrev);
        computeSegmentFrame(segmentPrev, segmentA, scaledupSegmentPrev, segmentPrevUp, segmentPrevNormal);

        averageNormal(segmentPrevNormal, segmentANormal, joinNormal);

        double dot = joinNormal.dotProduct(segmentANormal);
        if (Math.abs(dot) > ANGLE_EPSILON) {
          double scale = 0.5f * aWidth / dot;

          segmentALeftPosition.copyFrom(joinNormal);
          segmentALeftPosition.scaleAdd(-scale, segmentA);

          segmentARightPosition.copyFrom(joinNormal);
          segmentARightPosition.scaleAdd(scale, segmentA);

          segmentALeftUV.set(dotScaled3d(segmentA, segmentAUp, segmentALeftPosition, segmentLength), 1, segmentLength);
          segmentARightUV.set(dotScaled3d(segmentA, segmentAUp, segmentARightPosition, segmentLength), 0, segmentLength);
        } else {

          computeMiterLeft3d(segmentA, segmentAUp, segmentANormal, segmentALeftPosition, segmentARightPosition, segmentALeftUV, segmentARightUV, segmentLength, aWidth, aShiftUVs);
        }
      } else {

        computeMiterLeft3d(segmentA, segmentAUp, segmentANormal, segmentALeftPosition, segmentARightPosition, segmentALeftUV, segmentARightUV, segmentLength, aWidth, aShiftUVs);

        currentSegmentStartIsJoin = false;
      }

      // Corners are already full 3D positions, so no separate z is added.
      BufferUtils.writeVertex(aPositions, (Vector3d) segmentALeftPosition);
      BufferUtils.writeVertex(aPositions, (Vector3d) segmentBLeftPosition);
      BufferUtils.writeVertex(aPositions, (Vector3d) segmentBRightPosition);
      BufferUtils.writeVertex(aPositions, (Vector3d) segmentARightPosition);

      if (aElevation != null) {

        // The elevation of each endpoint above the ellipsoid is written as start, end, end, start,
        // in the same order as the vertices.
        float h0 = toTextureCoord(segmentA, ellipsoid);
        float h1 = toTextureCoord(segmentB, ellipsoid);

        aElevation.put(h0);
        aElevation.put(h1);
        aElevation.put(h1);
        aElevation.put(h0);
      }

      putTexCoord(aUVs, segmentALeftUV);
      putTexCoord(aUVs, segmentBLeftUV);
      putTexCoord(aUVs, segmentBRightUV);
      putTexCoord(aUVs, segmentARightUV);

      putQuadIndices(aIndices, (currentSegment + aIndexOffset) * 4);

      // Moves the window one segment along: the previous index becomes A, A becomes B, and B
      // becomes the next index after any skip.
      indexPrev = indexA;
      indexA = indexB;
      indexB = aSkip.containsKey(indexA) ? aSkip.get(indexA) : indexA + 1;
    }

    return vertexCount;
  }

  /**
   * Returns the point's elevation relative to the ellipsoid as computed by GeodeticUtil, narrowed
   * to a float.
   */
  private static float toTextureCoord(Point3D segmentA, ILcdEllipsoid ellipsoid) {
    return (float) GeodeticUtil.computeElevation(segmentA.x, segmentA.y, segmentA.z, ellipsoid);
  }
}
