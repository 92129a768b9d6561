/*
 * Adapts a Mesh to the object3d triangle mesh and attributed mesh interfaces. The constructor
 * walks the source triangles twice. The first pass builds a sorted, de-duplicated list of
 * per-corner vertex entries shared by all primitives. The second groups triangles into one
 * MeshPrimitive per material index and texture index set, turning each corner into a position in
 * that shared list by binary search. Vertex, normal, UV and face queries resolve an entry and read
 * from the source, while attribute and texture queries go through a transform chosen by the
 * DataKind.
 */
package com.luciad.internal.mesh.model;

import com.luciad.format.object3d.Object3DMesh;
import com.luciad.format.object3d.Object3DMeshMaterial;
import com.luciad.format.object3d.Object3DMeshPrimitive;
import com.luciad.internal.format.tiled3d.ogc3dtiles.Attribute;
import com.luciad.internal.format.tiled3d.ogc3dtiles.AttributedMesh;
import com.luciad.internal.format.tiled3d.ogc3dtiles.Texture;
import com.luciad.internal.mesh.MeshFormat;
import com.luciad.internal.mesh.model.data.DataKind;
import com.luciad.internal.mesh.model.face.MaterialProvider;
import com.luciad.internal.material.Material;
import com.luciad.internal.mesh.model.texture.TextureRef;
import com.luciad.internal.geometry.MeshUtil;
import com.luciad.internal.mesh.util.Transforms;
import com.luciad.internal.util.function.Functions;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.editable3D.EditablePoint3D;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.collection.IntList;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * A triangle mesh implementation, backed by a {@link Mesh}.
 */
public class TileMesh implements Object3DMesh, AttributedMesh {

  private static final Logger logger = LoggerFactory.getLogger(TileMesh.class);

  private final Mesh source;
  /**
   * Package-visible because MaterialAdapter reads its image loader.
   */
  final MeshFormat content;
  private final DataKind dataKind;
  /**
   * Sorted by VertexEntry.ORDER. A position in this list is the vertex index that primitives,
   * normals, UVs and faces all share.
   */
  private final List<VertexEntry> vertices;
  private final List<MeshPrimitive> primitives;
  private final boolean hasNormals;
  private final boolean hasUvs;
  private final Function<double[], double[]> attributeTransform;
  private final Function<BufferedImage[], BufferedImage[]> textureTransform;
  boolean highlighted = false;

  public TileMesh(Mesh source, MeshFormat content) throws IOException {
    this(source, content, DataKind.NONE);
  }

  public TileMesh(Mesh source, MeshFormat content, DataKind dataKind) {
    this.source = source;
    this.content = content;
    this.dataKind = dataKind;

    // Each triangle yields one entry per corner. Sorting before distinct keeps the list in ORDER,
    // so the binary search below can find each corner.
    List<VertexEntry> vertexEntries = MeshUtil
        .triangleStream(source)
        .flatMap(f -> VertexEntry.entriesOf(f, dataKind))
        .sorted(VertexEntry.ORDER)
        .distinct()
        .collect(Collectors.toList());

    // Triangles with the same material but different texture index sets land in separate
    // primitives.
    Map<PrimitiveKey, List<MaterialProvider>> primitivesByMaterial = MeshUtil
        .triangleStream(source)
        .collect(Collectors.groupingBy(mp -> new PrimitiveKey(mp.getMaterialIndex(), mp.getTextureIndices())));

    boolean hasNormals = false;
    boolean hasUvs = false;
    List<MeshPrimitive> meshPrimitives = new ArrayList<>();
    for (var e : primitivesByMaterial.entrySet()) {
      Material material = source.getMaterial(e.getKey().materialIndex);
      IntList textureIndices = e.getKey().getTextureIndices();
      List<MaterialProvider> mps = e.getValue();
      int count = mps.size();
      // Corner j of triangle i goes to slot i*3+j. For example, triangle 2, corner 1 goes to slot
      // 7.
      PrimitiveVertex[] indices = new PrimitiveVertex[count * 3];
      for (int i = 0; i < count; i++) {
        MaterialProvider mp = mps.get(i);
        for (int j = 0; j < 3; j++) {
          // This probe entry is built only for lookup. The search must use the same ORDER
          // comparator as the sort above.
          VertexEntry dummyEntry = new VertexEntry(mp, j, dataKind);
          int idx = Collections.binarySearch(vertexEntries, dummyEntry, VertexEntry.ORDER);
          PrimitiveVertex primitiveVertex = new PrimitiveVertex(idx);
          indices[i * 3 + j] = primitiveVertex;
          // The flags become true if any corner of any primitive has a normal or UV reference,
          // where -1 means none.
          hasNormals |= dummyEntry.normalIndex >= 0;
          hasUvs |= dummyEntry.uvIndex >= 0;
        }
      }
      // The material adapter reads the highlighted field now, while it is still false.
      meshPrimitives.add(new MeshPrimitive(this, indices, material, textureIndices));
    }

    this.primitives = Collections.unmodifiableList(meshPrimitives);
    this.vertices = vertexEntries;
    this.hasNormals = hasNormals;
    this.hasUvs = hasUvs;
    // Only the transform that matches the DataKind is built; the other one is identity.
    this.attributeTransform = dataKind == DataKind.ATTRIBUTES
        ? Transforms.attributeTransform(content.getAttributes())
        : Function.identity();
    this.textureTransform = dataKind == DataKind.TEXTURES
        ? Transforms.textureTransform(content.getTextures())
        : Function.identity();
  }

  @Override
  public ILcdBounds getBounds() {
    return source.getBounds();
  }

  @Override
  public int getVertexCount() {
    return vertices.size();
  }

  @Override
  public void getVertex(int i, EditablePoint3D coords) {
    var entry = vertices.get(i);
    coords.move3D(source.getVertex(entry.vertexIndex));
  }

  @Override
  public int getNormalCount() {
    // Normals are either reported for every shared vertex or not at all.
    return hasNormals ? vertices.size() : 0;
  }

  @Override
  public void getNormal(int i, EditablePoint3D coords) {
    try {
      var entry = vertices.get(i);
      // Any failure while reading the normal yields a zero normal plus a warning, so the rest of
      // the mesh still loads.
      coords.move3D(source.getNormal(entry.normalIndex));
    } catch (Exception e) {
      // Normal coordinates is broken. Setting it to zero
      logger.warn("Found corrupt normal coordinate. Will use dummy normal (0.0, 0.0, 0.0) value instead.");
      coords.move3D(0, 0, 0);
    }

  }

  @Override
  public int getTextureCoordinateCount() {
    return hasUvs ? vertices.size() : 0;
  }

  @Override
  public void getTextureCoordinate(int i, ILcd2DEditablePoint uv) {
    try {
      var entry = vertices.get(i);
      var coords = source.getUv(entry.uvIndex);
      // The V coordinate is flipped. For example, a source v of 0.25 becomes 0.75.
      uv.move2D(coords.getX(), 1.0 - coords.getY());
    } catch (Exception e) {
      // UV coordinates is broken. Setting it to zero
      logger.warn("Found corrupt UV coordinate. Will use dummy UV coordinates instead");
      uv.move2D(0, 0);
    }
  }

  @Override
  public int getColorCount() {
    // This mesh has no per-vertex colors, so getColor throws for every index.
    return 0;
  }

  @Override
  public void getColor(int i, float[] color) {
    throw new IndexOutOfBoundsException("index " + i);
  }

  @Override
  public int getPrimitiveCount() {
    return primitives.size();
  }

  @Override
  public Object3DMeshPrimitive getMeshPrimitive(int primitiveIndex) {
    return getPrimitive(primitiveIndex);
  }

  private MeshPrimitive getPrimitive(int primitiveIndex) {
    return primitives.get(primitiveIndex);
  }

  @Override
  public Object3DMeshMaterial getPrimitiveMaterial(int primitiveIndex) {
    return getPrimitive(primitiveIndex).getMaterial();
  }

  @Override
  public boolean hasData() {
    return source.getDataCount() > 0;
  }

  @Override
  public MeshKey getFace(int vertexIndex) {
    // Maps the shared vertex back to the face it came from.
    final int faceIndex = vertices.get(vertexIndex).faceIndex;
    return source.getMeshKey(faceIndex);
  }

  @Override
  public boolean hasAttributes() {
    // This is true only when the mesh was built for attributes and the content lists at least one.
    if (dataKind == DataKind.ATTRIBUTES) {
      List<Attribute> attributes = getAttributes();
      return attributes != null && !attributes.isEmpty();
    }
    return false;
  }

  @Override
  public int getAttributeOffset(Attribute attribute) {
    // The source offset is returned only for attributes listed by the content; otherwise 0 is
    // returned.
    if (hasAttributes()) {
      // checks if this attribute is available
      if (getAttributes().indexOf(attribute) >= 0) {
        return source.getAttributeOffset();
      }
    }

    return 0;
  }

  @Override
  public List<Attribute> getAttributes() {
    return content.getAttributes();
  }

  @Override
  public List<? extends Number> getAttributeValues(int vertexIndex, Attribute attribute) {
    if (hasAttributes()) {
      // _index_ of the corresponding attribute in the content
      int idx = getAttributes().indexOf(attribute);

      int attributeRef = vertices.get(vertexIndex).attributeIndex;

      double[] coords = source.getAttributeValues(attributeRef);
      if (coords != null) {
        // the computed values (if any)
        coords = attributeTransform.apply(coords);
        // For example, with attributes [height, class] and a transformed array [12.0, 3.0], asking
        // for class returns [3.0f].
        return Collections.singletonList((float) coords[idx]);
      }
    }

    // Reached when attributes are unavailable or the source has no values for this vertex's entry.
    throw new IndexOutOfBoundsException();
  }

  @Override
  public boolean hasTextures() {
    if (dataKind == DataKind.TEXTURES) {
      List<Texture> textures = getTextures();
      return textures != null && !textures.isEmpty();
    }
    return false;
  }

  @Override
  public List<Texture> getTextures() {
    return content.getTextures();
  }

  @Override
  public BufferedImage getTexture(Texture texture, int primitiveIndex) {
    if (hasTextures()) {
      // The primitive's texture indices become references, then paths, then loaded images. A
      // missing reference leaves a null slot, so positions stay aligned with the texture indices.
      BufferedImage[] textures = getPrimitive(primitiveIndex)
          .getTextureIndices().stream()
          .map(source::getTextureRef)
          .map(Optional::ofNullable)
          .map(tref -> tref.map(TextureRef::getPath))
          .map(tpath -> tpath.map(Functions.unchecked(content.getImageLoader()::loadImage)))
          .map(raw -> raw.orElse(null))
          .toArray(BufferedImage[]::new);

      textures = textureTransform.apply(textures);

      // For example, with content textures [A, B], asking for B returns transformed slot 1.
      return textures[getTextures().indexOf(texture)];
    } else {
      throw new IndexOutOfBoundsException();
    }
  }

  @Override
  public boolean isHighlighted() {
    return highlighted;
  }

  @Override
  public void setHighlighted(boolean highlighted) {
    // Only this mesh's flag changes; material adapters keep the value they copied when they were
    // created.
    this.highlighted = highlighted;
  }
}
