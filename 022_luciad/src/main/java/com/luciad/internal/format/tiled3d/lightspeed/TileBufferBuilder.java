/*
 * Turns one decoded point cloud into native-order vertex buffers for point rendering. The
 * constructor does three passes over the points: it takes the origin from the first point,
 * optionally estimates point spacing, then fills one buffer per attribute. Positions go into
 * buffer 0, stored relative to that origin, and the other attributes follow in the order given.
 * The renderer then reads the buffers through the AttributeBufferProvider methods, bracketed by
 * lock and unlock.
 */
package com.luciad.internal.format.tiled3d.lightspeed;

import com.luciad.geometry.cartesian.CartesianUtil;
import com.luciad.internal.util.MathUtil;
import com.luciad.internal.util.attribute.Attribute;
import com.luciad.internal.util.stream.StreamUtil;
import com.luciad.internal.view.lightspeed.pointcloud.data.AttributeBufferUtil;
import com.luciad.internal.view.lightspeed.pointcloud.data.PointCloud;
import com.luciad.internal.view.lightspeed.render.attribute.AttributeFactory;
import com.luciad.internal.view.lightspeed.util.collection.DefaultSet;
import com.luciad.shape.Point3D;
import com.luciad.shape.ShapeUtil;
import com.luciad.shape.shape3d.Bounds3D;
import com.luciad.shape.shape3d.Coordinate3D;
import com.luciad.shape.shape3d.MutablePoint3D;
import com.luciad.util.collection.DoubleList;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.lightspeed.graphics.buffer.AttributeBufferProvider;
import com.luciad.view.lightspeed.graphics.buffer.AttributeDataType;
import com.luciad.view.lightspeed.graphics.buffer.AttributeUsage;
import com.luciad.view.lightspeed.graphics.buffer.BufferType;
import com.luciad.view.lightspeed.graphics.buffer.VertexAttribute;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.memory.buffer.BufferManager;

import java.awt.Color;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

class TileBufferBuilder implements AttributeBufferProvider {

  private static final Logger LOGGER = LoggerFactory.getLogger(TileBufferBuilder.class);
  // This set is used to limit the amount of messages: an error is only logged once per attribute.
  private static final Set<Attribute> reportedErrors = new DefaultSet();
  /**
   * Taken and released only by callers through lock and unlock. The constructor fills the buffers
   * without it.
   */
  private final ReentrantLock bufferLock = new ReentrantLock();

  private final Point3D origin;
  /**
   * Index 0 always holds the positions of the primary attribute. The rest are in the order of the
   * attributes collection, and fillBuffers relies on this layout.
   */
  private final List<PointCloudBuffer> buffers = new ArrayList<>();
  private final double clampDistance;
  private final Bounds3D boundingBox = new Bounds3D();

  private final ILcdXYZWorldReference worldReference;

  /**
   * Number of points, set before any buffer is created because each allocation is size times the
   * byte size of one value.
   */
  private int size;

  private Collection<ALspStyle> styles;

  private Collection<Attribute> attributes;

  public TileBufferBuilder(PointCloud objects,
                           Collection<ALspStyle> styles,
                           Attribute primaryAttribute,
                           Collection<Attribute> attributes,
                           boolean clampEnabled,
                           ILcdXYZWorldReference worldReference) {
    size = (int) objects.getPointCount();
    this.styles = styles;
    this.attributes = attributes;
    this.worldReference = worldReference;
    // Added first so it lands at index 0 with POSITION usage.
    addBuffer(createBuffer(primaryAttribute, true));
    for (Attribute attribute : attributes) {
      addBuffer(createBuffer(attribute, false));
    }

    // Origin is the primary attribute's value for the first point, or a new Coordinate3D when the
    // cloud is empty.
    Point3D first = (Point3D) StreamUtil.stream(objects.iterator()).limit(1)
                                                 .findFirst()
                                                 .map(obj -> (Point3D) primaryAttribute.getValue(obj,
                                                                                                 ShapeUtil.fromDomainObject(
                                                                                                     obj)))
                                                 .orElse(new Coordinate3D());
    // Held in its own instance so the in-place translation in fillBuffers cannot move the origin.
    origin = new Coordinate3D(first);

    double point3DTilesDefaultSize;
    // A spacing supplied by the cloud is used as is. It is only estimated when the cloud has none
    // and clamping is on.
    if (Double.isNaN(objects.getPointSpacing())) {
      if (clampEnabled) {
        // A mutable holder lets the lambda remember the previous point. The NaN start makes the
        // first point contribute no distance.
        Coordinate3D last = new Coordinate3D(Double.NaN, Double.NaN, Double.NaN);
        // Distances follow iteration order between consecutive points, not nearest neighbours.
        DoubleList distances = new DoubleList((int) objects.getPointCount());
        StreamUtil.stream(objects.iterator())
         .map(ShapeUtil::fromDomainObject)
         .map(Point3D.class::cast)
         .forEach(p -> {
           if (!Double.isNaN(last.getX())) {
             double distance = CartesianUtil.distance3D(p, last);
             // Very small distances are usually duplicates, so leave them out.
             if (distance > 0.01) {
               distances.add(distance);
             }
           }
           last.move3D(p);
         });
        // Use the distance at the 75th percentile, ignoring the largest ones.
        if (!distances.isEmpty()) {
          distances.sort(Double::compareTo);
          // Example: sorted distances 0.1, 0.2, 0.3, 0.4 give index 4*3/4 = 3, so 0.4. Doubled,
          // that is 0.8, which lies inside the 0.01 to 1.0 range and is kept.
          double shortestDistance = distances.getDouble(distances.size() * 3 / 4);
          point3DTilesDefaultSize = MathUtil.clamp(shortestDistance * 2, 0.01, 1.0);
        } else {
          // Clamp it to something
          point3DTilesDefaultSize = 0.01;
        }
      } else {
        point3DTilesDefaultSize = Double.NaN;
      }
    } else {
      point3DTilesDefaultSize = objects.getPointSpacing();
    }
    // Without a supplied spacing and with clamping off, the NaN becomes 0.
    this.clampDistance = Double.isNaN(point3DTilesDefaultSize) ? 0 : point3DTilesDefaultSize;

    // Filled last because positions are stored relative to the origin computed above.
    StreamUtil.stream(objects.iterator()).forEach(obj -> fillBuffers(obj, (Point3D) ShapeUtil.fromDomainObject(obj)));
  }

  public Collection<Attribute> getAttributes() {
    return attributes;
  }

  private PointCloudBuffer createBuffer(Attribute attribute, boolean first) {
    AttributeUsage usage = first ? AttributeUsage.POSITION : AttributeUsage.CUSTOM;
    // Per-point storage layout comes from the attribute's Java type.
    AttributeDataType bufferType = AttributeBufferUtil.getDataType(attribute.getType(), false, false);
    // Color components are marked normalized for the shader, unlike every other type.
    boolean normalized = attribute.getType() == Color.class;
    VertexAttribute pointCloudAttribute = AttributeFactory.createAttribute(AttributeBufferUtil.toAttributeName(attribute.getName(), "a"),
        usage,
        bufferType, AttributeBufferUtil.getComponentCount(attribute.getType()),
        normalized);
    ByteBuffer buffer = BufferManager.getInstance().getAllocator()
                                     .allocate(size * AttributeBufferUtil.getByteSize(attribute.getType(), false));
    // Native order is set before any value is written, so values are written in the platform's
    // byte order.
    buffer.order(ByteOrder.nativeOrder());
    buffer.rewind();
    return new PointCloudBuffer(attribute, pointCloudAttribute, buffer);
  }

  private void addBuffer(PointCloudBuffer buffer) {
    buffers.add(buffer);
  }

  public Bounds3D getBoundingBox() {
    return boundingBox;
  }

  public Collection<ALspStyle> getStyles() {
    return styles;
  }

  public void setStyles(Collection<ALspStyle> styles) {
    this.styles = styles;
  }

  @Override
  public BufferType getBufferType() {
    return BufferType.POINTS;
  }

  @Override
  public int getBufferCount() {
    return buffers.size();
  }

  @Override
  public VertexAttribute getBufferAttribute(int i) {
    // The returned VertexAttribute instance is the key later matched by identity in
    // indexOfAttribute.
    return buffers.get(i).getRenderGeometry();
  }

  private int indexOfAttribute(VertexAttribute attribute) {
    // Compares by reference, so an equal but different VertexAttribute is not found and gives -1.
    for (int i = 0; i < buffers.size(); i++) {
      if (buffers.get(i).getRenderGeometry() == attribute) {
        return i;
      }
    }

    return -1;
  }

  @Override
  public boolean hasAttribute(VertexAttribute attribute) {
    return indexOfAttribute(attribute) != -1;
  }

  @Override
  public void lock() {
    bufferLock.lock();
  }

  @Override
  public void unlock() {
    bufferLock.unlock();
  }

  @Override
  public Buffer getBuffer(int index) {
    return buffers.get(index).getBuffer();
  }

  @Override
  public Buffer getRewoundBuffer(VertexAttribute attribute) {
    // Callers should check hasAttribute first. An unknown attribute gives index -1, and
    // ArrayList.get then throws IndexOutOfBoundsException.
    return getBuffer(indexOfAttribute(attribute)).rewind();
  }

  public Point3D getOrigin() {
    return origin;
  }

  public int getSize() {
    return size;
  }

  private void fillBuffers(Object object, Point3D fallback) {
    PointCloudBuffer positions = buffers.get(0);
    // The primary attribute may compute the position, with the point's own geometry as fallback.
    // The result must be a MutablePoint3D for the translation below.
    Point3D coordinate = (Point3D) positions.getProperty().getValue(object, fallback);
    // Extend the bounding box before the origin is subtracted.
    boundingBox.include(coordinate);
    ((MutablePoint3D) coordinate).translate3D(-origin.getX(), -origin.getY(), -origin.getZ());
    // Example: origin (100, 200, 5) and point (101, 203, 5) store (1, 3, 0).
    AttributeBufferUtil.putValue(coordinate, Point3D.class, positions.getBuffer(), false);

    for (int i = 1; i < buffers.size(); i++) {
      PointCloudBuffer bufferWrapper = buffers.get(i);
      Class<?> type = bufferWrapper.getProperty().getType();
      ByteBuffer buffer = bufferWrapper.getBuffer();
      // When evaluation fails, null is still written so every buffer advances one entry per point
      // and stays aligned with the positions. reportedErrors is static, so each attribute is
      // reported once across all builders.
      Object value = null;
      try {
        value = bufferWrapper.getProperty().getValue(object, fallback);
      } catch (Exception e) {
        if (reportedErrors.add(bufferWrapper.getProperty())) {
          LOGGER.debug(() -> "Error evaluating object attribute: " + e.getMessage());
        }
      }
      AttributeBufferUtil.putValue(value, type, buffer, false);
    }
  }

  // Estimated spacing between the points, or 0 when it is unknown.
  public double getClampDistance() {
    return clampDistance;
  }

  public ILcdXYZWorldReference getWorldReference() {
    return worldReference;
  }
}
