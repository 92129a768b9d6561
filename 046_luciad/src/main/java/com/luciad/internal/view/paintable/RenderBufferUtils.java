/*
 * Static helpers used while building render buffers and choosing paint paths. The build methods
 * copy mesh positions, normals or texture coordinates into newly allocated buffers, keeping only
 * the vertices whose index entry is not -1. They share one pattern: skip -1 entries, allocate on
 * the first kept vertex, write packed components, then rewind so the caller reads from position
 * zero. The other methods answer yes/no questions about styles, icon style targets and mesh face
 * orientation.
 */
package com.luciad.internal.view.paintable;

import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.format.object3d.FaceOrientation;
import com.luciad.internal.lightspeed.view.geometry.text.AbstractMesh;
import com.luciad.internal.view.buffers.BufferAllocator;
import com.luciad.internal.view.placement.IconStyle;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.AlternateTarget;
import com.luciad.util.CloneableCollection;
import com.luciad.util.QualifiedTarget;
import com.luciad.util.collections.TLcdIdentityHashSet;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.services.vertexarray.ILspVertexAttribute;
import com.luciad.view.lightspeed.services.vertexarray.ILspVertexAttribute.AttributeType;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle.ElevationMode;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle;
import com.luciad.view.lightspeed.style.TLspFillStyle;
import com.luciad.view.lightspeed.style.ILspTexturedStyle;
import com.luciad.view.lightspeed.style.WorldSizedLineStyle;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import java.nio.ByteBuffer;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RenderBufferUtils {

  public static boolean isPickable(ILspTexturedStyle aStyle) {
    // Because && binds tighter than ||, the fill-style test is a third alternative: a texture, a
    // texture object, or a fill style with a texture icon. A null style gives false.
    return aStyle != null && (aStyle.getTexture() != null || aStyle.getTextureObject() != null
                              || aStyle instanceof TLspFillStyle
                                 && ((TLspFillStyle) aStyle).getTextureIcon() != null);
  }

  /**
   * aVertexCount must equal the number of kept entries, because the buffer holds exactly
   * 3*aVertexCount values. The mesh is read at loop position i, not at aIndices[i], so the output
   * follows mesh order. For example, indices {0,-1,1} with count 2 copy mesh vertices 0 and 2.
   */
  static DoubleBuffer buildPositionsDouble(AbstractMesh aMesh, int[] aIndices, int aVertexCount, BufferAllocator aBufferAllocator) {
    if (aVertexCount == 0) {
      return null;
    }
    DoubleBuffer positions = null;
    TLcdXYZPoint point = new TLcdXYZPoint();
    for (int i = 0; i < aIndices.length; i++) {
      if (aIndices[i] == -1) {
        continue;
      }
      // Because allocation waits for the first kept vertex, an index array of only -1 entries
      // returns null even when the count is non-zero.
      if (positions == null) {
        positions = aBufferAllocator.allocateDoubleBuffer(3 * aVertexCount);
      }

      aMesh.getPositionSFCT(i, point);
      positions.put(point.getX());
      positions.put(point.getY());
      positions.put(point.getZ());
    }

    if (positions != null) {
      positions.rewind();
    }

    return positions;
  }

  /**
   * Matches the double version, except that each coordinate is narrowed to float, which loses
   * precision for large world coordinates.
   */
  static FloatBuffer buildPositionsFloat(AbstractMesh aMesh, int[] aIndices, int aVertexCount, BufferAllocator aBufferAllocator) {
    if (aVertexCount == 0) {
      return null;
    }
    FloatBuffer positions = null;
    TLcdXYZPoint point = new TLcdXYZPoint();

    for (int i = 0; i < aIndices.length; i++) {
      if (aIndices[i] == -1)
      {
        continue;
      }
      if (positions == null) {
        positions = aBufferAllocator.allocateFloatBuffer(3 * aVertexCount);
      }

      aMesh.getPositionSFCT(i, point);
      positions.put((float) point.getX());
      positions.put((float) point.getY());
      positions.put((float) point.getZ());
    }

    if (positions != null) {
      positions.rewind();
    }

    return positions;
  }

  /**
   * Returns null when the mesh or the requested count is empty, or when the mesh does not have
   * exactly one NORMAL attribute. It follows the same skip, lazy allocation and rewind pattern as
   * the position builders.
   */
  static FloatBuffer buildNormals(AbstractMesh aMesh, int[] aIndices, int aVertexCount, BufferAllocator aBufferAllocator) {
    if (aMesh.getVertexCount() == 0) {
      return null;
    }

    if (aVertexCount == 0) {
      return null;
    }

    Collection<ILspVertexAttribute> normals = aMesh.getBuffersOfType(AttributeType.NORMAL);
    if (normals.size() != 1) {
      return null;
    }

    ByteBuffer normalBuffer = aMesh.getBuffer(normals.iterator().next(), true);

    FloatBuffer srcNormals = normalBuffer.asFloatBuffer();

    FloatBuffer floatBuffer = null;

    for (int i = 0; i < aIndices.length; i++) {
      if (aIndices[i] == -1)
      {
        continue;
      }
      if (floatBuffer == null) {
        floatBuffer = aBufferAllocator.allocateFloatBuffer(3 * aVertexCount);
      }
      // Absolute gets read three floats per mesh vertex starting at 3*i. For example, mesh vertex
      // 2 reads floats 6, 7 and 8, whatever the view's position.
      floatBuffer.put(srcNormals.get(3 * i));
      floatBuffer.put(srcNormals.get(3 * i + 1));
      floatBuffer.put(srcNormals.get(3 * i + 2));

    }
    if (floatBuffer != null) {
      floatBuffer.rewind();
    }

    return floatBuffer;
  }

  /**
   * Needs exactly one TEXTURE_COORDINATES attribute and reads two floats per mesh vertex. For
   * example, vertex 3 reads floats 6 and 7. Output holds 2*aVertexCount values.
   */
  static FloatBuffer buildTexCoords(AbstractMesh aMesh, int[] aIndices, int aVertexCount, BufferAllocator aBufferAllocator) {
    if (aVertexCount == 0) {
      return null;
    }

    Collection<ILspVertexAttribute> textureCoordinates = aMesh.getBuffersOfType(AttributeType.TEXTURE_COORDINATES);
    if (textureCoordinates.size() != 1) {
      return null;
    }

    ByteBuffer textureCoordinateBuffer = aMesh.getBuffer(textureCoordinates.iterator().next(), true);

    FloatBuffer textureCoords = null;
    FloatBuffer textureCoordinates2D = textureCoordinateBuffer.asFloatBuffer();

    ILcd2DEditablePoint point = new TLcdXYPoint();
    for (int i = 0; i < aIndices.length; i++) {
      if (aIndices[i] == -1) {
        continue;
      }
      point.move2D(textureCoordinates2D.get(2 * i), textureCoordinates2D.get(2 * i + 1));

      if (textureCoords == null) {
        textureCoords = aBufferAllocator.allocateFloatBuffer(2 * aVertexCount);
      }

      textureCoords.put((float) point.getX());
      textureCoords.put((float) point.getY());
    }

    if (textureCoords != null) {
      textureCoords.rewind();
    }

    return textureCoords;
  }

  /**
   * The result is decided by the first primitive whose orientation is FLIPPED or STANDARD;
   * primitives with any other orientation are skipped. For example, orientations other, STANDARD,
   * FLIPPED give false. A mesh with no primitives gives false.
   */
  static boolean hasFlippedPrimitive(AbstractMesh aMesh) {
    int primitiveCount = aMesh.getPrimitiveCount();
    for (int i = 0; i < primitiveCount; i++) {
      if (aMesh.getPrimitive(i).getFaceOrientation() == FaceOrientation.FLIPPED) {
        return true;
      }
      if (aMesh.getPrimitive(i).getFaceOrientation() == FaceOrientation.STANDARD) {
        return false;
      }
    }
    return false;
  }

  /**
   * The maximum starts at 0, so null, empty or all-negative widths give 0.
   */
  static double maxLineWidth(Collection<WorldSizedLineStyle> aStyles) {
    if (aStyles == null || aStyles.isEmpty()) {
      return 0.0;
    }

    double max = 0.0;

    for (WorldSizedLineStyle style : aStyles) {
      max = Math.max(max, style.getWidth());
    }

    return max;
  }

  /**
   * True if any style is pixel aligned. The loop keeps going after the first match, and a null
   * collection gives false.
   */
  static boolean anyEnabled(Collection<IconStyle> aIconStyles) {

    boolean b = false;
    if (aIconStyles != null) {
      for (IconStyle style : aIconStyles) {
        b |= style.isPixelAligned();
      }
    }
    return b;
  }

  /**
   * For a non-null provider key, the targets it produces for each object are checked. Under a null
   * key, the object itself is checked. A new list per object keeps one object's targets out of the
   * next object's check.
   */
  static boolean hasQualifiedTargets(Map<ALspStyleTargetProvider, List<Object>> aIconProvider, TLspContext aView) {
    for (Map.Entry<ALspStyleTargetProvider, List<Object>> entry : aIconProvider.entrySet()) {
      for (Object o : entry.getValue()) {
        List<Object> targets = new ArrayList<Object>();
        ALspStyleTargetProvider key = entry.getKey();
        if (key != null) {
          key.getStyleTargetsSFCT(o, aView, targets);
          for (Object target : targets) {
            if (target instanceof QualifiedTarget) {
              return true;
            }
          }
        } else if (o instanceof QualifiedTarget) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Walks the map exactly as hasQualifiedTargets does, but looks for AlternateTarget.
   */
  static boolean hasOtherTargets(Map<ALspStyleTargetProvider, List<Object>> aIconProvider, TLspContext aView) {
    for (Map.Entry<ALspStyleTargetProvider, List<Object>> entry : aIconProvider.entrySet()) {
      for (Object o : entry.getValue()) {
        List<Object> targets = new ArrayList<Object>();
        ALspStyleTargetProvider key = entry.getKey();
        if (key != null) {
          key.getStyleTargetsSFCT(o, aView, targets);
          for (Object target : targets) {
            if (target instanceof AlternateTarget) {
              return true;
            }
          }
        } else if (o instanceof AlternateTarget) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Null or empty input gives true. Any style that is not ILspWorldElevationStyle, or whose mode is not
   * ON_TERRAIN, gives false.
   */
  public static boolean allOnTerrain(Collection<? extends ALspStyle> aShapeStyles) {
    if (aShapeStyles != null) {
      for (ALspStyle shapeStyle : aShapeStyles) {
        if (shapeStyle instanceof ILspWorldElevationStyle) {
          ElevationMode mode = ((ILspWorldElevationStyle) shapeStyle).getElevationMode();
          // Calling equals on the constant means a null mode counts as not on terrain instead of
          // throwing.
          if (ElevationMode.ON_TERRAIN.equals(mode)) {
            continue;
          }
        }
        return false;
      }
    }
    return true;
  }

  /**
   * Only a collection that is both a Set and a CloneableCollection takes the clone path. Anything
   * else is copied into an TLcdIdentityHashSet.
   */
  public static Set<Object> toSet(Collection<Object> aObjects) {
    if (aObjects instanceof CloneableCollection && aObjects instanceof Set) {
      return (Set<Object>) ((CloneableCollection) aObjects).clone();
    } else {
      return new TLcdIdentityHashSet<Object>(aObjects);
    }
  }

  /**
   * A null collection gives false. Calling equals on the constant lets a null mode count as not
   * object dependent.
   */
  static boolean anyObjectDependent(Collection<? extends ILspWorldElevationStyle> aStyles) {
    if (aStyles != null) {
      for (ILspWorldElevationStyle style : aStyles) {
        if (ElevationMode.OBJECT_DEPENDENT.equals(style.getElevationMode())) {
          return true;
        }
      }
    }
    return false;
  }
}
