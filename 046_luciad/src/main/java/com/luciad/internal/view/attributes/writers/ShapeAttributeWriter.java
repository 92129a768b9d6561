/*
 * Writes per-vertex values for a fixed set of style attribute descriptors, with one buffer per
 * descriptor, and publishes each buffer as a vertex attribute named after its descriptor. The
 * descriptor set comes from one color style, or from the union of several line styles, and only
 * the line-style case turns interpolation on. Calls go in order: allocate, then setStyledObject
 * for each object, then writeVertex for each of its vertices, then fill. For each vertex,
 * writeVertex resolves the shape from the mesh segments and reads every descriptor's value for the
 * domain object and that shape. In the interpolating case, it blends the values of two
 * neighbouring style indices, chosen by the vertex's fraction value in the mesh. Each value is
 * then encoded into a byte or float buffer.
 */
package com.luciad.internal.view.attributes.writers;

import com.luciad.internal.earth.geometry.Point3D;
import com.luciad.internal.lightspeed.view.geometry.text.AbstractMesh;
import com.luciad.internal.lightspeed.view.geometry.text.MeshSegment;
import com.luciad.internal.util.attributes.AttributeDescriptor;
import com.luciad.internal.view.paintable.StrokeContext;
import com.luciad.internal.view.buffers.BufferAllocator;
import com.luciad.internal.view.buffers.BufferUtils;
import com.luciad.internal.view.render.capture.collections.ObjectHashSet;
import com.luciad.internal.view.vertex.BufferList;
import com.luciad.internal.view.lightspeed.resources.vertexarray.TLinNonInterleavedVertexAttributeFactory;
import com.luciad.internal.view.plot.layer.GlslUtil;
import com.luciad.internal.view.style.StyleParametersFactory;
import com.luciad.shape.DomainShapes;
import com.luciad.shape.ILcdShape;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.lightspeed.services.vertexarray.ILspVertexAttribute.AttributeType;
import com.luciad.view.lightspeed.services.vertexarray.ILspVertexAttribute;
import com.luciad.view.lightspeed.style.ColorStyle;
import com.luciad.view.lightspeed.style.LineStyle2;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import java.awt.Color;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * This shape attribute writer puts the values of multiple attributes per vertex in vertex buffers.
 * The attributes are those that the {@link StyleParametersFactory} reports for the given styles. When created
 * with a list of line styles, the values of neighbouring styles are interpolated.
 */
public class ShapeAttributeWriter extends AttributeWriterBase {

  private static final Logger LOG = LoggerFactory.getLogger(ShapeAttributeWriter.class);
  private final BufferAllocator bufferFactory;
  /**
   * In the line-style case this is a Set, so a descriptor shared by several styles gets a single
   * buffer.
   */
  private final Collection<AttributeDescriptor> attributes;

  private Object domainObject;
  private AbstractMesh styledShapes;
  /**
   * Both writeAttribute and fill iterate this same map, so each descriptor's values land in its
   * own buffer whatever the iteration order.
   */
  private Map<AttributeDescriptor, Buffer> attributeBuffers;
  private ALspStyleTargetProvider styleTargetProvider;
  private boolean interpolate;

  public ShapeAttributeWriter(StrokeContext source, ColorStyle colorStyle) {
    this(source, StyleParametersFactory.getStyler(colorStyle).getAttributeDescriptors());
    // The flag is set after the delegating constructor returns; the private constructor leaves it
    // at false.
    interpolate = false;
  }

  public ShapeAttributeWriter(StrokeContext source, List<LineStyle2> lineStyles) {
    this(source, lineStyles
            .stream()
            .flatMap(lineStyle -> StyleParametersFactory.getStyler(lineStyle).getAttributeDescriptors().stream())
            .collect(Collectors.toSet()));
    interpolate = true;
  }

  private ShapeAttributeWriter(StrokeContext source, Collection<AttributeDescriptor> attributes) {
    bufferFactory = source.getBuffers();
    this.attributes = attributes;
  }

  @Override
  public void allocate(int numberOfVertices, BufferList target) {
    // Each call builds a new map with new buffers, replacing those of the previous batch.
    attributeBuffers = createBuffers(bufferFactory, attributes, numberOfVertices);
  }

  @Override
  public void setStyledObject(StyledObject styledObject) {
    domainObject = styledObject.getDomainObject();
    styleTargetProvider = styledObject.getStyleTargetProvider();
    // The cast requires the render style to be an AbstractMesh; any other mesh type throws
    // ClassCastException.
    styledShapes = (AbstractMesh) styledObject.getRenderStyle();
  }

  @Override
  public void writeVertex(int vertexIndex, Point3D vertex) {
    ArrayList<MeshSegment> segments = styledShapes.getSegments();
    ILcdShape shape;
    // Without segments, the shape comes from the domain object only when there is no style target
    // provider; with a provider, the descriptors receive a null shape.
    if (segments == null || segments.isEmpty()) {
      shape = (styleTargetProvider == null) ? DomainShapes.fromDomainObject(domainObject) : null;
    } else {
      MeshSegment ms = null;
      // Same search as in ObjectOrderWriter: the segment before the first one that starts after
      // the vertex owns it, and the last segment takes any vertex past every start.
      for (int j = 1; j < segments.size(); j++) {
        if (segments.get(j).getStartIndex() > vertexIndex) {
          ms = segments.get(j - 1);
          break;
        }
      }
      if (ms == null) {
        ms = segments.get(segments.size() - 1);
      }
      shape = ms.getShape();
    }

    if (interpolate) {
      // The fraction is read by vertex index, not byte offset, because of the float view. Its
      // integer part selects a style and its remainder blends towards the next one, so 1.25 blends
      // styles 1 and 2 by 0.25.
      float fraction = styledShapes.getBuffer(AbstractMesh.FRACTION_DESCRIPTOR, true).asFloatBuffer().get(vertexIndex);
      writeAttribute(fraction, shape);
    } else {
      // The 0 is ignored in the non-interpolating branch of writeAttribute, which reads the value
      // without an index.
      writeAttribute(0f, shape);
    }
  }

  private void writeAttribute(float fraction, Object shape) {
    attributeBuffers.entrySet().forEach((descriptorBufferEntry) -> {
      AttributeDescriptor descriptor = descriptorBufferEntry.getKey();
      Object value = null;
      if (interpolate) {
        // When the fraction is a whole number such as 2.0, floor and ceil are both 2 and fraction
        // % 1 is 0, so the value is just that style's value.
        Object floorValue = descriptor.getValue(domainObject, shape, (int) Math.floor(fraction));
        Object ceilValue = descriptor.getValue(domainObject, shape, (int) Math.ceil(fraction));
        if (floorValue != null && ceilValue != null) {
          value = GlslUtil.interpolate(floorValue, ceilValue, fraction % 1);
        } else {
          // If either end is null, the value stays null and is still passed to the put helpers
          // below.
          warnNullValue(descriptor);
        }
      } else {
        value = descriptor.getValue(domainObject, shape);
        if (value == null) {
          warnNullValue(descriptor);
        }
      }
      final Buffer buffer = descriptorBufferEntry.getValue();
      // The buffer type was fixed by BufferUtils.allocateForType in allocate; any other type
      // throws here.
      if (buffer instanceof ByteBuffer) {
        GlslUtil.putToByteBuffer(value, descriptor.getType(), (ByteBuffer) buffer, false);
      } else if (buffer instanceof FloatBuffer) {
        GlslUtil.putToFloatBuffer(value, descriptor.getType(), (FloatBuffer) buffer);
      } else {
        throw new IllegalArgumentException("Cannot store attributes in vertex array buffer.");
      }
    });
  }

  @Override
  public void fill(BufferList target) {
    attributeBuffers.forEach((descriptor, buffer) -> {
      // Attribute name, component type, component count and color flag are all derived from the
      // descriptor, and a new attribute object is built on each fill.
      String name = GlslUtil.toUniformName(descriptor.getName(), "a");
      AttributeType type = GlslUtil.getComponentType(descriptor.getType(), false, true);
      int compCount = GlslUtil.getComponentCount(descriptor.getType());
      boolean isColor = descriptor.getType() == Color.class;
      ILspVertexAttribute vertexAttribute = TLinNonInterleavedVertexAttributeFactory.getNonInterleavedVertexAttribute(name, ILspVertexAttribute.AttributeSemantics.OTHER, type, compCount, isColor);
      // Rewinds to position 0 so the target reads the buffer from its first value.
      buffer.clear();
      target.put(vertexAttribute, buffer);
    });
  }

  /**
   * Static, so each descriptor produces at most one warning across all writer instances.
   */
  private static final Set<AttributeDescriptor> warnedAttributes = new ObjectHashSet<>();

  private void warnNullValue(AttributeDescriptor descriptor) {
    if (warnedAttributes.add(descriptor)) {
      LOG.warn(() -> "Value for attribute '" + descriptor.getName() + "' is null.");
    }
  }

  private Map<AttributeDescriptor, Buffer> createBuffers(BufferAllocator bufferFactory, Collection<AttributeDescriptor> attributes, int vertexCount) {
    Map<AttributeDescriptor, Buffer> target = new HashMap<>();
    attributes.forEach((attributeDescriptor -> {
      // Capacity is the vertex count times the type's component count; for example, 100 vertices
      // of a 4-component type give 400 elements.
      target.put(attributeDescriptor, BufferUtils.allocateForType(
              bufferFactory, attributeDescriptor.getType(), vertexCount * GlslUtil.getComponentCount(attributeDescriptor.getType()), false));
    }));
    return target;
  }
}
