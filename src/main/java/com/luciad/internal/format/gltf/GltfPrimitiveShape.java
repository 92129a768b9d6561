package com.luciad.internal.format.gltf;

import com.luciad.internal.format.gltf.convert.DracoGltfMesh;
import com.luciad.internal.format.gltf.json.Accessor;
import com.luciad.internal.format.gltf.json.BufferData;
import com.luciad.internal.format.gltf.json.GltfMaterial;
import com.luciad.internal.format.gltf.json.GltfMeshPrimitive;
import com.luciad.internal.format.gltf.json.GltfRoot;
import com.luciad.internal.format.gltf.json.GltfTexture;
import com.luciad.internal.format.texturetransform.TextureTransform;
import com.luciad.internal.format.gltfmodel.util.DecoderFactory;
import com.luciad.internal.format.gltf.util.TransformUtil;
import com.luciad.internal.format.gltf.extension.ExtensionName;
import com.luciad.internal.format.gltf3.AccessorType;
import com.luciad.internal.format.gltf3.ComponentType;
import com.luciad.internal.format.tiled3d.ogc3dtiles.AttributeMesh;
import com.luciad.internal.format.tiled3d.ogc3dtiles.FeatureIdSource;
import com.luciad.internal.format.tiled3d.ogc3dtiles.MeshAttribute;
import com.luciad.internal.format.tiled3d.ogc3dtiles.Primitive3DData;
import com.luciad.internal.format.tiled3d.ogc3dtiles.TextureRef;
import com.luciad.internal.io.ByteDecoder;
import com.luciad.internal.io.Endianness;
import com.luciad.format.object3d.Geometry3D;
import com.luciad.format.object3d.Primitive;
import com.luciad.format.object3d.ILcd3DPrimitive;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import org.hiranabe.vecmath.Matrix3d;
import org.hiranabe.vecmath.Matrix4d;
import org.hiranabe.vecmath.Vector3d;

/**
 * Implementation of {@link Geometry3D} and {@link AttributeMesh} for the glTF format.
 * This class contains vertex data from a GltfMeshPrimitive, and provides access to positions, normals, texture coordinates, colors and batch ids.
 * <p>
 * This class supports vertex data in a compressed format. If the primitive uses Draco compression, the data is
 * read from the decoded mesh with {@link #getVertexSFCT}, {@link #getNormalSFCT}, {@link #getTexCoordSFCT},
 * {@link #getColorSFCT} or {@link #getBatchId}. If the Draco compression is not used, the data is read from the
 * byte buffers of the accessors.
 */
public class GltfPrimitiveShape implements Geometry3D, AttributeMesh {
  private static final Logger logger = LoggerFactory.getLogger(GltfPrimitiveShape.class);

  private final ILcdPoint translation;
  private final Matrix4d modelTransform;
  private final Matrix4d nodeTransform;
  private final Matrix4d inverseModelTransform;
  private final Matrix4d inverseNodeTransform;

  private final GltfRoot document;
  DracoGltfMesh decoder;
  private final MaterialAppearance primitiveData;
  private final PrimitiveMesh primitiveInfo;

  private final Accessor positionAccessor;
  private final Accessor normalAccessor;
  private final Accessor texCoordAccessor;
  private final Matrix3d textureTransform;
  private final Accessor colorAccessor;
  private final Accessor batchIdAccessor;

  private final int vertexCount;
  private final int normalCount;
  private final int texCoordCount;
  private final int colorCount;
  private final int batchIdCount;

  private ILcdBounds bounds; //TLcdXYZBounds
  private FeatureIdSource<GltfPrimitiveShape, Integer> featureIndex;

  private List<MeshAttribute> propertyDescriptors = null;

  private Map<String, Accessor> accessorsByName = null;

  private Map<String, Integer> componentCountsByName = null;

  private List<TextureRef> textureRefs = null;

  /**
   * Creates an instance of this GltfPrimitiveShape using the given GltfMeshPrimitive.
   *
   * @param primitive the mesh primitive
   */
  public GltfPrimitiveShape(GltfMeshPrimitive primitive) {
    this(primitive, null, null, null);
  }

  /**
   * Creates an instance of this GltfPrimitiveShape using the given GltfMeshPrimitive, translation, and transformation matrices.
   *
   * @param primitive the mesh primitive
   * @param translation a translation to be applied to all vertex positions
   * @param modelTransform the model transform to be applied to the positions of this primitive
   * @param nodeTransform the node transform to be applied to the positions
   */
  public GltfPrimitiveShape(GltfMeshPrimitive primitive,
                            ILcdPoint translation,
                            Matrix4d modelTransform,
                            Matrix4d nodeTransform) {
    this.translation = translation;
    this.modelTransform = modelTransform;
    this.nodeTransform = nodeTransform;

    // create inverse transformation matrix for the normals
    if (modelTransform != null) {
      // Normals are transformed with the inverse transpose of the model matrix, so that they stay
      // perpendicular to surfaces under non-uniform scaling. The copy leaves the caller's matrix
      // untouched.
      inverseModelTransform = new Matrix4d(modelTransform);
      inverseModelTransform.invert();
      inverseModelTransform.transpose();
    } else {
      inverseModelTransform = null;
    }

    if (this.nodeTransform != null) {
      // This is the same inverse transpose as for the model matrix, applied to the node transform
      // when that transform is present.
      inverseNodeTransform = new Matrix4d(nodeTransform);
      inverseNodeTransform.invert();
      inverseNodeTransform.transpose();
    } else {
      inverseNodeTransform = null;
    }

    // The primitive is required, but the inverse matrices above have already been built by this
    // point. A null primitive fails here and not at the attribute lookup.
    Objects.requireNonNull(primitive);

    // root document
    this.document = primitive.getDocument();

    // accessors
    Map<String, Object> attributes = Objects.requireNonNull(primitive).getAttributes();
    Objects.requireNonNull(attributes);

    // decoder
    DracoGltfMesh decoder = DecoderFactory.createDecoder(primitive);

    // primitive mesh
    this.primitiveInfo = new PrimitiveMesh(primitive, decoder);

    // appearance
    GltfMaterial material = primitive.getMaterialObject();
    // The material may be null. MaterialAppearance receives it as it is.
    this.primitiveData = new MaterialAppearance(material, primitiveInfo);

    // The decoder must be assigned before the componentCount calls below. With Draco data, the
    // counts come from the decoder's point count and not from the accessors.
    this.decoder = decoder;

    // positions
    Object positions = attributes.get("POSITION");
    // When there is no document or no POSITION attribute, the accessor stays null. The vertex
    // count is then 0, unless a decoder reports a POSITION attribute.
    this.positionAccessor = document != null && positions != null ? document.getAccessorByKey(positions) : null;
    this.vertexCount = componentCount(positionAccessor, new String[]{"POSITION"});

    // normals
    Object normals = attributes.get("NORMAL");
    this.normalAccessor = document != null && normals != null ? document.getAccessorByKey(normals) : null;
    this.normalCount = componentCount(normalAccessor, new String[]{"NORMAL"});

    // texture coordinates
    Object texCoords = attributes.get("TEXCOORD");
    if (texCoords == null) {
      // "TEXCOORD" takes precedence, and "TEXCOORD_0" is only consulted when it is absent. Both
      // ids are passed to componentCount so that a decoder can match either one.
      texCoords = attributes.get("TEXCOORD_0");
    }
    this.texCoordAccessor = document != null && texCoords != null ? document.getAccessorByKey(texCoords) : null;
    this.texCoordCount = componentCount(texCoordAccessor, new String[]{"TEXCOORD", "TEXCOORD_0"});

    // texture transform
    this.textureTransform = Optional.ofNullable(material)
                               .map(m -> m.getExtension(ExtensionName.EXT_TEXTUREINFO_TEXTURE_TRANSFORM))
                               .map(TextureTransform.class::cast)
                               .map(TextureTransform::toMatrix)
                               .orElse(null);

    // colors
    Object colors = attributes.get("COLOR");
    if (colors == null) {
      // "COLOR" is preferred over "COLOR_0", following the same fallback as for texture
      // coordinates.
      colors = attributes.get("COLOR_0");
    }
    this.colorAccessor = document != null && colors != null ? document.getAccessorByKey(colors) : null;
    this.colorCount = componentCount(colorAccessor, new String[]{"COLOR", "COLOR_0"});

    // batch ids
    Object batchIds = attributes.get("_BATCHID");
    if (batchIds == null) {
      // "_BATCHID" is preferred, and "_FEATURE_ID_0" is the fallback, so either attribute feeds
      // getBatchId.
      batchIds = attributes.get("_FEATURE_ID_0");
    }
    this.batchIdAccessor = document != null && batchIds != null ? document.getAccessorByKey(batchIds) : null;
    this.batchIdCount = componentCount(batchIdAccessor, new String[]{"_BATCHID", "_FEATURE_ID_0"});

    // metadata
    StructuralMetadataLoader metadataLoader = new StructuralMetadataLoader(document, primitive, attributes);
    // Each of these may be null when the document or the primitive has no structural metadata. The
    // has* methods rely on that null to report absence.
    this.propertyDescriptors = metadataLoader.getPropertyDescriptors();
    this.accessorsByName = metadataLoader.getAccessors();
    this.componentCountsByName = metadataLoader.getComponentCounts();
    this.textureRefs = metadataLoader.getTextureRefs();
  }

  /**
   * Returns the GltfRoot document that was used to construct this instance.
   *
   * @return a GltfRoot instance
   */
  public GltfRoot getDocument() {
    return document;
  }

  public boolean hasFeatureIndex() {
    return featureIndex != null;
  }

  public FeatureIdSource<GltfPrimitiveShape, Integer> getFeatureIndex() {
    return featureIndex;
  }

  /**
   * Sets the feature index for this shape.
   *
   * @param featureIndex feature index for this shape
   */
  public void setFeatureIndex(FeatureIdSource<GltfPrimitiveShape, Integer> featureIndex) {
    this.featureIndex = featureIndex;
  }

  /**
   * Returns whether the data is stored in a compressed format.
   *
   * @return {@code true} when data is stored in a compressed format
   */
  public boolean hasDecoder() {
    return decoder != null;
  }

  @Override
  public ILcdBounds getBounds() {
    // compute lazily
    if (bounds == null) {
      // Bounds are computed at most once and then cached. The transforms are final, so the cached
      // value stays valid.
      bounds = computeBounds();
    }
    return bounds;
  }

  /**
   * {@inheritDoc}
   *
   * @return 1
   */
  @Override
  public int getPrimitiveCount() {
    return 1;
  }

  @Override
  public ILcd3DPrimitive getPrimitive(int index) {
    // The index is ignored because getPrimitiveCount is always 1.
    return primitiveInfo;
  }

  @Override
  public Primitive3DData getPrimitiveData(int index) {
    // The index is ignored. There is a single material appearance per shape.
    return primitiveData;
  }

  @Override
  public int getVertexCount() {
    return vertexCount;
  }

  @Override
  public int getNormalCount() {
    return normalCount;
  }

  @Override
  public int getTexCoordCount() {
    return texCoordCount;
  }

  @Override
  public int getColorCount() {
    return colorCount;
  }

  /**
   * With a decoder, the result is either the decoder's full point count or 0, depending on whether
   * any of the given semantic ids is known to it. The accessor is ignored in that case.
   */
  private int componentCount(Accessor accessor, String[] semanticId) {
    if (decoder != null) {
      return Stream.of(semanticId)
                   .anyMatch(id -> decoder.getAttributeId(id) != -1) ? (int) decoder.getPointCount() : 0;
    } else {
      return accessor != null ? accessor.getCount() : 0;
    }
  }

  @Override
  public void getVertexSFCT(int index, ILcd3DEditablePoint result) {
    float[] position = new float[3];
    if (decoder != null) {
      decoder.readPosition(index, position);
    } else {
      readFloats(positionAccessor, index, position);
    }
    result.move3D(position[0], position[1], position[2]);
    // The model transform is applied first, then the node transform, then the translation.
    // computeAccessorBounds relies on the same order.
    applyPositionTransform(result);
  }

  private void applyPositionTransform(ILcd3DEditablePoint result) {
    if (modelTransform != null) {
      TransformUtil.transformPoint(modelTransform, result);
    }
    if (nodeTransform != null) {
      TransformUtil.transformPoint(nodeTransform, result);
    }
    if (translation != null) {
      result.translate3D(translation.getX(), translation.getY(), translation.getZ());
    }
  }

  @Override
  public void getNormalSFCT(int index, ILcd3DEditablePoint result) {
    // If the accessor supplies fewer than three components, the missing values keep the default of
    // +Z.
    float[] normal = new float[]{0, 0, 1};
    if (decoder != null) {
      decoder.readNormal(index, normal);
    } else {
      readFloats(normalAccessor, index, normal);
    }
    result.move3D(normal[0], normal[1], normal[2]);
    applyNormalTransform(result);
  }

  private void applyNormalTransform(ILcd3DEditablePoint result) {
    if (inverseModelTransform != null) {
      TransformUtil.transformNormal(inverseModelTransform, result);
    }
    if (inverseNodeTransform != null) {
      TransformUtil.transformNormal(inverseNodeTransform, result);
    }
    Vector3d normal = new Vector3d(result.getX(), result.getY(), result.getZ());
    // A zero-length vector is left as is, because normalizing it would divide by zero.
    if (normal.lengthSquared() > 0.0) {
      normal.normalize();
    }
    result.move3D(normal.x, normal.y, normal.z);
  }

  @Override
  public void getTexCoordSFCT(int index, ILcd2DEditablePoint result) {
    float[] texCoords = new float[2];
    if (decoder != null) {
      decoder.readTexCoord(index, texCoords);
    } else {
      readFloats(texCoordAccessor, index, texCoords);
    }
    result.move2D(texCoords[0], texCoords[1]);
    applyTextureTransform(result);
  }

  private void applyTextureTransform(ILcd2DEditablePoint result) {
    if (textureTransform != null) {
      TransformUtil.transformTexCoord(textureTransform, result);
    }
  }

  @Override
  public void getColorSFCT(int index, float[] color) {
    // Alpha defaults to 1 for RGB colors. readFloats fills at most as many entries as the accessor
    // has components, so a 3-component color leaves color[3] untouched. The color array must hold
    // at least 4 entries.
    color[3] = 1f;
    if (decoder != null) {
      decoder.readColor(index, color);
    } else {
      readFloats(colorAccessor, index, color);
    }
  }

  @Override
  public boolean hasBatchIds() {
    // Presence is based on the accessor only, not the decoder. Batch ids that exist only in Draco
    // data are not reported here.
    return batchIdAccessor != null;
  }

  public int getBatchIdCount() {
    return batchIdCount;
  }

  public int getBatchId(int index) {
    if (decoder != null) {
      return decoder.readBatchId(index);
    } else {
      // Only the first component is used. A normalized accessor would yield a fraction, which
      // intValue truncates.
      return readVertexValues(batchIdAccessor, index).get(0).intValue();
    }
  }

  public boolean hasPropertyDescriptors() {
    return propertyDescriptors != null;
  }

  @Override
  public List<MeshAttribute> getProperties() {
    return propertyDescriptors;
  }

  public int getPropertyCount(MeshAttribute attribute) {
    String name = attribute.getAttributeName();
    if (accessorsByName != null && componentCountsByName != null) {
      // Counts are cached per attribute name, so a name without an accessor is stored as 0 on its
      // first lookup.
      return componentCountsByName.computeIfAbsent(name, key -> {
        Accessor accessor = accessorsByName.get(name);
        return accessor != null ? componentCount(accessor, new String[]{name}) : 0;
      });
    }
    return 0;
  }

  @Override
  public List<? extends Number> getPropertyValues(int index, MeshAttribute attribute) {
    if (accessorsByName != null) {
      String name = attribute.getAttributeName();
      Accessor acc = accessorsByName.get(name);
      if (acc != null) {
        if (decoder != null) {
          ComponentType componentType = acc.getComponentTypeEnum();
          // Signed BYTE and SHORT need their own decoder reads, while both unsigned 8- and 16-bit
          // types share readUnsignedValues. Any other component type throws an exception.
          return switch (componentType) {
            case BYTE -> decoder.readByteValues(index, name);
            case UNSIGNED_BYTE -> decoder.readUnsignedValues(index, name);
            case SHORT -> decoder.readShortValues(index, name);
            case UNSIGNED_SHORT -> decoder.readUnsignedValues(index, name);
            case UNSIGNED_INT -> decoder.readUnsignedIntValues(index, name);
            case FLOAT -> decoder.readFloatValues(index, name);
            default -> throw new UnsupportedOperationException("Unsupported component type: " + componentType);
          };
        } else {
          return readVertexValues(acc, index);
        }
      }
    }

    return Collections.emptyList();
  }

  @Override
  public boolean hasTextures() {
    return textureRefs != null;
  }

  @Override
  public List<TextureRef> getImages() {
    return textureRefs;
  }

  @Override
  public BufferedImage getImage(TextureRef textureRef, int texCoordIndex) throws IOException {
    final GltfTexture texture = document.getTextureByKey(textureRef.getTextureIndex());
    if (texture != null) {
      final BufferData data = texture.getSourceImage().getResolvedBufferView();
      if (data != null) {
        ByteBuffer buffer = data.getDecodedBuffer();
        // This reads the backing array directly. The slice runs from arrayOffset for limit bytes,
        // which assumes the buffer's position is 0.
        byte[] bytes = buffer.array();
        return ImageIO.read(new ByteArrayInputStream(bytes, buffer.arrayOffset(), buffer.limit()));
      }
    }
    return null;
  }

  private ILcdBounds computeBounds() {
    TLcdXYZBounds result = computeAccessorBounds();
    if (result == null) {
      // Accessors have no bounds min/max information, read coordinates manually
      result = computeVertexBounds();
    }
    return result;
  }

  TLcdXYZBounds computeAccessorBounds() {
    // use min/max from accessor if possible
    if (positionAccessor == null) {
      return null;
    }

    float[] minimum = positionAccessor.getMin();
    float[] maximum = positionAccessor.getMax();

    if (minimum != null && maximum != null) {
      // Bounds are only read from the accessor's min/max when both are present. Otherwise the
      // result is null and computeBounds scans every vertex.
      boolean normalized = (Boolean.TRUE == positionAccessor.getNormalized());
      ComponentType componentType = positionAccessor.getComponentTypeEnum();

      TLcdXYZPoint minimumCoordinate;
      if (normalized) {
        minimumCoordinate = new TLcdXYZPoint(
            normalize(minimum[0], componentType).doubleValue(),
            normalize(minimum[1], componentType).doubleValue(),
            normalize(minimum[2], componentType).doubleValue());
      } else {
        minimumCoordinate = new TLcdXYZPoint(minimum[0], minimum[1], minimum[2]);
      }
      // The corners are transformed after normalization, matching what getVertexSFCT returns. All
      // eight corners of the box are transformed below, so the result also holds under a rotation.

      TLcdXYZPoint maximumCoordinate;
      if (normalized) {
        maximumCoordinate = new TLcdXYZPoint(
            normalize(maximum[0], componentType).doubleValue(),
            normalize(maximum[1], componentType).doubleValue(),
            normalize(maximum[2], componentType).doubleValue());
      } else {
        maximumCoordinate = new TLcdXYZPoint(maximum[0], maximum[1], maximum[2]);
      }
      TLcdXYZBounds result = new TLcdXYZBounds();
      TLcdXYZPoint corner = new TLcdXYZPoint();
      for (int i = 0; i < 8; i++) {
        corner.move3D((i & 1) == 0 ? minimumCoordinate.getX() : maximumCoordinate.getX(),
                      (i & 2) == 0 ? minimumCoordinate.getY() : maximumCoordinate.getY(),
                      (i & 4) == 0 ? minimumCoordinate.getZ() : maximumCoordinate.getZ());
        applyPositionTransform(corner);
        if (i == 0) {
          result.move3D(corner);
        } else {
          result.setToIncludePoint3D(corner);
        }
      }

      return result;
    }
    return null;
  }

  TLcdXYZBounds computeVertexBounds() {
    TLcdXYZBounds result = new TLcdXYZBounds();
    TLcdXYZPoint coordinate = new TLcdXYZPoint();
    // Each vertex goes through getVertexSFCT, so transforms and Draco decoding are both included.
    // With zero vertices, an empty TLcdXYZBounds is returned.
    for (int idx = 0; idx < getVertexCount(); idx++) {
      getVertexSFCT(idx, coordinate);
      if (idx == 0) {
        result.move3D(coordinate);
      } else {
        result.setToIncludePoint3D(coordinate);
      }
    }
    return result;
  }


  /**
   * Possible component types and their range:
   *        - {@code BYTE}: [-128, 127]
   *        - {@code UNSIGNED_BYTE}: [0, 255]
   *        - {@code SHORT}: [-32768, 32767]
   *        - {@code UNSIGNED_SHORT}: [0, 65535]
   *        - {@code UNSIGNED_INT}: [0, 4294967295]
   *        - {@code FLOAT}: N/A
   *
   * @param accessor the accessor
   * @param index    the vertex index
   * @return the list of all components of the vertex at the given index, normalized with
   * {@link #normalize(Number, ComponentType)} if the accessor is normalized
   */
  static List<Number> readVertexValues(Accessor accessor, int index) {
    AccessorView reader = createReader(accessor);
    List<Number> result = new ArrayList<>();
    for (int i = 0; i < reader.componentCount; ++i) {
      Number value = readComponent(i, index, reader);
      result.add(value);
    }
    return result;
  }

  /**
   * Possible component types and their range:
   *        - {@code BYTE}: [-128, 127]
   *        - {@code UNSIGNED_BYTE}: [0, 255]
   *        - {@code SHORT}: [-32768, 32767]
   *        - {@code UNSIGNED_SHORT}: [0, 65535]
   *        - {@code UNSIGNED_INT}: [0, 4294967295]
   *        - {@code FLOAT}: N/A
   *
   * @param accessor the accessor
   * @param index    the vertex index
   * @param result   is set to the float values of the vertex at the given index, normalized with
   *                 {@link #normalize(Number, ComponentType)} if the accessor is normalized
   */
  private static void readFloats(Accessor accessor, int index, float[] result) {
    AccessorView reader = createReader(accessor);
    for (int i = 0; i < Math.min(reader.componentCount, result.length); ++i) {
      Number value = readComponent(i, index, reader);
      result[i] = value.floatValue();
    }
  }

  private static AccessorView createReader(Accessor accessor) {
    // count, type and ComponentType
    AccessorType type = accessor.getAccessorType();
    int count = type.getComponentCount();

    ComponentType componentType = accessor.getComponentTypeEnum();

    // data, offset and stride
    BufferData data = accessor.getBufferData();
    Integer byteOffsetInteger = accessor.getByteOffset();
    int byteOffset = byteOffsetInteger == null ? 0 : byteOffsetInteger;
    ByteBuffer bufferView = data.getDecodedBuffer();
    // For tightly packed data the default stride is the component size times the count. For
    // example, a VEC3 of FLOAT gives 4 * 3 = 12 bytes.
    int byteStrideDefault = componentType.getByteLength() * count;
    int stride = AccessorStrides.resolveStride(accessor, data, byteStrideDefault);

    boolean normalized = (Boolean.TRUE == accessor.getNormalized());
    return new AccessorView(type, componentType, count, data, byteOffset, bufferView, stride, normalized);
  }

  /**
   * Possible component types and their range:
   *        - {@code BYTE}: [-128, 127]
   *        - {@code UNSIGNED_BYTE}: [0, 255]
   *        - {@code SHORT}: [-32768, 32767]
   *        - {@code UNSIGNED_SHORT}: [0, 65535]
   *        - {@code UNSIGNED_INT}: [0, 4294967295]
   *        - {@code FLOAT}: N/A
   *
   * @param component  the raw component value
   * @param from       the component type to convert from
   * @return the number normalized with the range of {from}, or the unchanged number for other types
   */
  private static Number normalize(Number component, ComponentType from) {
    return switch (from) {
      // normalized to [-1, 1] or [0, 1]
      case BYTE -> Math.max(component.byteValue() / 127.0f, -1.0f);
      // UNSIGNED_BYTE, for example, maps 255 to 1.0 and 128 to about 0.502.
      case UNSIGNED_BYTE -> component.intValue() / 255.0f;
      case SHORT -> Math.max(component.shortValue() / 32767.0f, -1.0f);
      case UNSIGNED_SHORT -> component.intValue() / 65535.0f;
      // returned unchanged
      default -> component;
    };
  }

  private static Number readComponent(int component, int vertexIndex, AccessorView reader) {
    Number number;
    // The binary data is read as little-endian.
    Endianness byteOrder = Endianness.LITTLE_ENDIAN;
    int componentByteSize = reader.componentType.getByteLength();
    // The byte position is the accessor offset, plus the vertex index times the stride, plus the
    // component offset. For example, offset 0, stride 12, vertex 2 and component 1 of a FLOAT
    // gives 0 + 24 + 4 = 28.
    int offset = reader.byteOffset + (vertexIndex * reader.byteStride) + (component * componentByteSize);
    switch (reader.componentType) {
      case BYTE -> number = reader.buffer.get(offset);
      case UNSIGNED_BYTE -> number = ByteDecoder.readUnsignedByte(reader.buffer, offset);
      case SHORT -> number = ByteDecoder.decodeShort(byteOrder, reader.buffer, offset);
      case UNSIGNED_SHORT -> number = ByteDecoder.decodeUnsignedShort(byteOrder, reader.buffer, offset);
      case UNSIGNED_INT -> number = ByteDecoder.decodeUnsignedInt(byteOrder, reader.buffer, offset);
      case FLOAT -> number = ByteDecoder.decodeFloat(byteOrder, reader.buffer, offset);
      default -> throw new IllegalArgumentException("Unsupported component type: " + reader.componentType);
    }

    if (reader.normalized) {
      number = normalize(number, reader.componentType);
    }
    return number;
  }

  public Primitive getPrimitiveShape(int index) {
    return getPrimitiveData(index);
  }
}
