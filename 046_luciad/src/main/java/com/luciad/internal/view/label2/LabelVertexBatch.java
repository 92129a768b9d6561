package com.luciad.internal.view.label2;

import com.luciad.internal.view.lightspeed.geometry.vertex.SimpleVertexAttribute;
import com.luciad.internal.view.vertex.VertexAttributes;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.Rectangle2;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.view.lightspeed.services.vertexarray.ILspVertexAttribute.AttributeType;
import com.luciad.view.lightspeed.services.vertexarray.TLspPrimitiveType;
import com.luciad.view.lightspeed.services.vertexarray.ILspVertexAttribute;
import com.luciad.view.lightspeed.rendering.vertex.VertexSemantic;

import java.awt.Color;
import java.nio.Buffer;
import java.util.ArrayList;

/**
 * Batches label images together in one vertex array.
 */
class LabelVertexBatch extends BufferedGeometry {

  /**
   * The 3D layout stores positions as doubles; the other layout stores three floats.
   */
  static final ILspVertexAttribute VERTEX_POSITION_3D_LAYOUT = VertexAttributes.createDoublePositionAttribute(3);
  static final ILspVertexAttribute VERTEX_POSITION_LAYOUT = new SimpleVertexAttribute("Vertex", VertexSemantic.POSITION, AttributeType.FLOAT, 3);

  // custom attributes
  static final ILspVertexAttribute TEXTURE_COORDINATE_ATTRIBUTE = VertexAttributes.createAttribute("texture", VertexSemantic.TEXTURE_COORDINATES, AttributeType.FLOAT, 2);
  static final ILspVertexAttribute OFFSET_ATTRIBUTE = VertexAttributes.createAttribute("offsets", VertexSemantic.OTHER, AttributeType.FLOAT, 2);
  static final ILspVertexAttribute POINT_ELEVATION_ATTRIBUTE = VertexAttributes.createAttribute("pointElevation", VertexSemantic.OTHER, AttributeType.FLOAT, 1);
  static final ILspVertexAttribute WORLD_ORIENTATION_ATTRIBUTE = VertexAttributes.createAttribute("worldOrientation", VertexSemantic.OTHER, AttributeType.FLOAT, 3);
  static final ILspVertexAttribute MODULATION_ATTRIBUTE = VertexAttributes.createAttribute("modulation", VertexSemantic.OTHER, AttributeType.FLOAT, 4);
  static final ILspVertexAttribute DISPLACEMENT_ATTRIBUTE = VertexAttributes.createAttribute("displacement", VertexSemantic.OTHER, AttributeType.FLOAT, 3);
  static final ILspVertexAttribute ABSOLUTE_VIEW_LOCATION_ATTRIBUTE = VertexAttributes.createAttribute("absoluteViewLocation", VertexSemantic.OTHER, AttributeType.BYTE, 1);

  /**
   * Corner order matters: forEachLabel reads corner 1 as the width edge and corner 3 as the height
   * edge.
   */
  private static final float[][] CORNER_OFFSETS = {
      {0, 0},
      {1, 0},
      {1, 1},
      {0, 1},
  };

  private final boolean positionIs3D;

  public LabelVertexBatch(boolean positionIs3D) {
    super(TLspPrimitiveType.QUADS,
          selectPositionLayout(positionIs3D),
          TEXTURE_COORDINATE_ATTRIBUTE,
          OFFSET_ATTRIBUTE,
          POINT_ELEVATION_ATTRIBUTE,
          WORLD_ORIENTATION_ATTRIBUTE,
          MODULATION_ATTRIBUTE,
          DISPLACEMENT_ATTRIBUTE,
          ABSOLUTE_VIEW_LOCATION_ATTRIBUTE);
    this.positionIs3D = positionIs3D;
    initialize();
  }

  private static ILspVertexAttribute selectPositionLayout(boolean positionIs3D) {
    return positionIs3D ? VERTEX_POSITION_3D_LAYOUT : VERTEX_POSITION_LAYOUT;
  }

  /**
   * Allocates a set of vertices for a single label.
   * @param key              identifying the specific label
   * @param texElement       the rectangle in the atlas to render
   * @param shapeElement     the target rectangle to render to
   * @param relativeToGround whether the point elevation is relative to ground or not
   * @param location         the geographical point of the label
   * @param elevation        the elevation of the label
   * @param angle            rotation angle to apply to this label instance
   * @param worldOrientation the world orientation to give to this shape
   * @param color            the color to give to all vertices
   * @param displacement     the displacement vector to give to all vertices
   */
  public void addLabel(Object key, ILcdBounds texElement, ILcdBounds shapeElement, boolean relativeToGround, ILcdPoint location, double elevation, double angle, ILcdPoint worldOrientation, Color color, ILcdPoint displacement) {
    try {
      lock();
      assignSlot(key);

      for (int i = 0; i < 4; i++) {
        // For a texture rectangle at (10,20), 30 wide and 8 high, the corners are (10,20),
        // (40,20), (40,28) and (10,28).
        double xOffset = texElement.getLocation().getX() + (CORNER_OFFSETS[i][0] == 1 ? texElement.getWidth() : 0);
        double yOffset = texElement.getLocation().getY() + (CORNER_OFFSETS[i][1] == 1 ? texElement.getHeight() : 0);
        putPoint2D(TEXTURE_COORDINATE_ATTRIBUTE, xOffset, yOffset);
      }

      // Texture coordinates are written only on add; updates leave them unchanged.
      selectKey(key);
      writeVertices(location, elevation, shapeElement, relativeToGround, angle, worldOrientation, color, displacement);
    } finally {
      unlock();
    }
  }

  /**
   * Updates the properties of a single label in the vertex array.
   *
   * @param key              for this
   * @param newPoint         the geographic position of the label
   * @param newElevation     the z-value to give this label
   * @param newBounds        the offsets to position the four corners of this label to
   * @param newAngle         the rotation itself
   */
  public void updateLabel(Object key,
                          ILcdPoint newPoint, double newElevation, ILcdBounds newBounds,
                          boolean isRelativeToGround, double newAngle, ILcdPoint newWorldOrientation, Color newColor, ILcdPoint newDisplacement) {
    try {
      lock();
      if (!selectKey(key)) {
        throw new IllegalStateException("Object " + key + " not found in vertex array");
      }
      writeVertices(newPoint, newElevation, newBounds, isRelativeToGround, newAngle, newWorldOrientation, newColor, newDisplacement);
    } finally {
      unlock();
    }
  }

  private void writeVertices(ILcdPoint point, double elevation, ILcdBounds newBounds, boolean isRelativeToGround, double newAngle, ILcdPoint newWorldOrientation, Color newColor, ILcdPoint newDisplacement) {
    double x = point.getX();
    double y = point.getY();
    double z = point.getZ();
    // Red, green, blue and alpha in the 0 to 1 range; the same four values go to every corner.
    float[] c = newColor.getComponents(null);

    for (int i = 0; i < 4; i++) {
      float[] offsets = CORNER_OFFSETS[i];

      putPoint3D(selectPositionLayout(positionIs3D), x, y, z);
      putValue(POINT_ELEVATION_ATTRIBUTE, elevation);

      // Rotates each corner about the bounds' location, not its centre. For location (5,-3), width
      // 20, height 10 and angle 0, the corners are (5,-3), (25,-3), (25,7) and (5,7). At angle
      // π/2, corner 1 becomes (5,17).
      double offsetX = newBounds.getLocation().getX() + (Math.cos(newAngle) * offsets[0] * newBounds.getWidth() - Math.sin(newAngle) * offsets[1] * newBounds.getHeight());
      double offsetY = newBounds.getLocation().getY() + (Math.sin(newAngle) * offsets[0] * newBounds.getWidth() + Math.cos(newAngle) * offsets[1] * newBounds.getHeight());
      putPoint2D(OFFSET_ATTRIBUTE, offsetX, offsetY);
      putPoint3D(WORLD_ORIENTATION_ATTRIBUTE, newWorldOrientation.getX(), newWorldOrientation.getY(), newWorldOrientation.getZ());

      putVector4(MODULATION_ATTRIBUTE, c[0], c[1], c[2], c[3]);
      putPoint3D(DISPLACEMENT_ATTRIBUTE, newDisplacement.getX(), newDisplacement.getY(), newDisplacement.getZ());
      // The byte is 1 when isRelativeToGround is true; forEachLabel reads any non-zero byte back
      // as true.
      putByte(ABSOLUTE_VIEW_LOCATION_ATTRIBUTE, (byte) (isRelativeToGround ? 1 : 0));
    }
  }

  /**
   * Recolors the label with the given key. All vertices are updated with the new color.
   *
   * @param key   for this
   * @param color to update
   */
  public void setColor(Object key, Color color) {
    try {
      lock();
      if (!selectKey(key)) {
        throw new IllegalStateException("Object " + key + " not found in vertex array");
      }
      writeColor(color);
    } finally {
      unlock();
    }
  }

  /**
   * Writes the given color to the current vertices
   * @param color the new color
   */
  private void writeColor(Color color) {
    // Only the modulation attribute changes; the other attributes keep their values.
    float[] c = color.getComponents(null);
    for (int i = 0; i < 4; i++) {
      putVector4(MODULATION_ATTRIBUTE, c[0], c[1], c[2], c[3]);
    }
  }

  /**
   * Hide a single label by moving all its vertices to negative infinity.
   *
   * @param key for this
   */
  public void hide(Object key) {
    try {
      lock();
      if (!selectKey(key)) {
        throw new IllegalStateException("Object " + key + " not found in vertex array");
      }
      // Only positions change; the slot stays in use, and forEachLabel reports the label
      // invisible. updateLabel rewrites the positions and shows it again.
      for (int i = 0; i < 4; i++) {
        putPoint3D(selectPositionLayout(positionIs3D), Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY);
      }
    } finally {
      unlock();
    }
  }

  /**
   * Iterates over all label instances and extracts their properties to push it to the given sink.
   *
   * @param sink that will write/paint them
   */
  public void forEachLabel(VertexSink sink) {
    try {
      lock();
      Rectangle2 texElement = new Rectangle2();
      Rectangle2 shapeElement = new Rectangle2();
      TLcdXYZPoint location = new TLcdXYZPoint();
      TLcdXYZPoint worldOrientation = new TLcdXYZPoint();
      TLcdXYZPoint displacement = new TLcdXYZPoint();

      Buffer positionBuffer = getBuffer(selectPositionLayout(positionIs3D));
      Buffer elevationBuffer = getBuffer(POINT_ELEVATION_ATTRIBUTE);
      Buffer offsetBuffer = getBuffer(OFFSET_ATTRIBUTE);
      Buffer textureBuffer = getBuffer(TEXTURE_COORDINATE_ATTRIBUTE);
      Buffer orientationBuffer = getBuffer(WORLD_ORIENTATION_ATTRIBUTE);
      Buffer modulationBuffer = getBuffer(MODULATION_ATTRIBUTE);
      Buffer displacementBuffer = getBuffer(DISPLACEMENT_ATTRIBUTE);
      Buffer absoluteLocationBuffer = getBuffer(ABSOLUTE_VIEW_LOCATION_ATTRIBUTE);

      for (Object key : new ArrayList<>(getKeys())) {
        selectKey(key);

        // All four corners share one position, so one point is read per label.
        readPoint3D(positionBuffer, location);
        double elevation = readNextDouble(elevationBuffer);
        // Offsets come back in corner order: corner 1 minus corner 0 is the rotated width edge,
        // corner 3 minus corner 0 is the height edge. Lengths give width and height, and atan2 of
        // the width edge gives the angle. For example, width 20 at angle 0 gives (20,0) and angle
        // 0.
        double x = readNextDouble(offsetBuffer);
        double y = readNextDouble(offsetBuffer);
        double dx1 = readNextDouble(offsetBuffer) - x;
        double dy1 = readNextDouble(offsetBuffer) - y;
        // the third corner is skipped
        readNextDouble(offsetBuffer);
        readNextDouble(offsetBuffer);
        double dx2 = readNextDouble(offsetBuffer) - x;
        double dy2 = readNextDouble(offsetBuffer) - y;

        shapeElement.move2D(x, y);
        shapeElement.setWidth(Math.sqrt(dx1 * dx1 + dy1 * dy1));
        shapeElement.setHeight(Math.sqrt(dx2 * dx2 + dy2 * dy2));
        double angle = Math.atan2(dy1, dx1);

        x = readNextDouble(textureBuffer);
        y = readNextDouble(textureBuffer);
        // Corner 1 is skipped; the opposite corner 2 yields the texture width and height.
        readNextDouble(textureBuffer);
        readNextDouble(textureBuffer);

        texElement.move2D(x, y);
        texElement.setWidth(readNextDouble(textureBuffer) - x);
        texElement.setHeight(readNextDouble(textureBuffer) - y);

        readPoint3D(orientationBuffer, worldOrientation);

        float modX = readFloat(modulationBuffer);
        float modY = readFloat(modulationBuffer);
        float modZ = readFloat(modulationBuffer);
        float modW = readFloat(modulationBuffer);
        Color modulation = new Color(modX, modY, modZ, modW);

        readPoint3D(displacementBuffer, displacement);

        // Checks only x; hide sets all coordinates to negative infinity.
        boolean invisible = location.getX() == Double.NEGATIVE_INFINITY;
        sink.accept(key, texElement, location, elevation, shapeElement, readByteFrom(absoluteLocationBuffer) != 0, angle, worldOrientation, modulation, displacement, invisible);
      }
    } finally {
      unlock();
    }
  }

  /**
   * Releases all labels.
   */
  public void clearAll() {
    try {
      lock();
      // Keys are copied because releaseKey changes the key set during the loop.
      for (Object key : new ArrayList<>(getKeys())) {
        releaseKey(key);
      }
    } finally {
      unlock();
    }
  }
}
