package com.luciad.internal.lightspeed.view.layer.terrain;

import com.luciad.earth.tileset.TileDataType;
import com.luciad.earth.tileset.data.TerrainMetadata;
import com.luciad.internal.earth.tileset.vertex.AbstractVertexTileSet;
import com.luciad.internal.earth.tileset.vertex.StitchType;
import com.luciad.internal.earth.tileset.vertex.TileBuildInfo;
import com.luciad.internal.earth.tileset.vertex.VertexFormat;
import com.luciad.internal.earth.tileset.vertex.VertexGenerator;
import com.luciad.internal.view.vertex.IndexData;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.transformation.ReferenceTransformation;
import com.luciad.view.lightspeed.services.vertexarray.TLspPrimitiveType;
import com.luciad.view.lightspeed.vertex.VertexArrayData;
import com.luciad.view.lightspeed.services.vertexarray.ILspVertexAttribute;

import java.nio.IntBuffer;
import java.util.List;

/**
 * A tile set that generates {@link TerrainVertexData} instances, used for rendering terrain tiles.
 * Instances are created through {@link #builder()}.
 */
public class TerrainTileSource extends AbstractVertexTileSet<TerrainVertexData> {

  private final List<ILspVertexAttribute> renderPasses;
  /**
   * Shared by all instances; acceptsTileType matches by equals against this value.
   */
  private final static TileDataType tileType = new TileDataType(TerrainVertexData.class);

  /**
   * Creates a new {@link TerrainTileSource}.
   *
   * @param vertexSize              The number of floats per vertex.
   * @param renderPasses            The vertex attribute descriptors of the produced data.
   * @param attributeGenerators     The {@link VertexGenerator} objects doing the actual work of creating the
   *                                terrain buffers.
   * @param addCurtains             {@code true} to generate curtains.
   * @param addStitches             {@code true} to generate stitches.
   * @param addSkirts               {@code true} to enable skirts.
   */
  TerrainTileSource(int vertexSize,
                    List<ILspVertexAttribute> renderPasses,
                    List<VertexGenerator> attributeGenerators,
                    boolean addCurtains,
                    boolean addStitches,
                    boolean addSkirts) {
    // Generators are registered in list order after the base class is set up with the vertex size.
    super(vertexSize, addSkirts);
    this.renderPasses = renderPasses;

    for (VertexGenerator attributeGenerator : attributeGenerators) {
      addGenerator(attributeGenerator);
    }

    if (addCurtains) {
      enableCurtains();
    }
    if (addStitches) {
      enableStitches();
    }
  }

  protected TerrainVertexData buildTile(TileBuildInfo info) {
    VertexFormat format = info.getFormat();
    TerrainMetadata metaData = new TerrainMetadata();
    metaData.setTileKey(info.getTileKey());
    metaData.setBounds(info.getBounds());
    metaData.setReference(info.getReference());
    metaData.setLevel(info.getLevel());
    // The same code is turned into the TLspPrimitiveType of every index array in createAttribute.
    metaData.setPrimitiveMode(4);
    metaData.setRestartIndex(-1);
    metaData.setVertexSize(getVertexSize());
    metaData.setVertexDescriptor(format.getVertexDescriptor());

    // With stitches, one index array is built for every stitch type
    VertexArrayData vertexArrays[];
    // One index array per StitchType value, in enum order, so an array index equals the stitch
    // type's ordinal. Without stitches there is exactly one array, built with NONE.
    if (isStitchesEnabled()) {
      StitchType[] types = StitchType.values();
      vertexArrays = new VertexArrayData[types.length];
      for (int i = 0; i < vertexArrays.length; ++i) {
        vertexArrays[i] = createAttribute(info, metaData, types[i]);
      }
    } else {
      vertexArrays = new VertexArrayData[]{createAttribute(info, metaData, StitchType.NONE)};
    }

    return new TerrainVertexData(vertexArrays, getRenderPasses(), metaData, isCurtainsEnabled(), format, isStitchesEnabled());

  }

  private static VertexArrayData createAttribute(TileBuildInfo info, TerrainMetadata metaData, StitchType stitchType) {
    IntBuffer attribute;
    // The override mask applies only to the unstitched array; stitched variants always use the
    // regular mask.
    if (stitchType == StitchType.NONE && info.hasOverrideMask()) {
      attribute = IntBufferCache.getFlaggedBuffer(metaData.getTileWidth(), true, info.getOverrideMask());
      if (info.needsTrimming()) {
        // Trimming is applied to the cached buffer in both branches, after the lookup.
        attribute = TerrainBuffers.trimBuffer(attribute, info);
      }
    } else {
      attribute = IntBufferCache.getFormattedBuffer(metaData.getTileWidth(), stitchType, info.getMask());
      if (info.needsTrimming()) {
        attribute = TerrainBuffers.trimBuffer(attribute, info);
      }
    }
    TLspPrimitiveType primitiveType = TLspPrimitiveType.fromCode(metaData.getPrimitiveMode());
    // The index count is the buffer's capacity, so the buffer must hold exactly the indices to
    // draw.
    return new IndexData(attribute, attribute.capacity(), primitiveType);
  }

  public List<ILspVertexAttribute> getRenderPasses() {
    return renderPasses;
  }

  public TileDataType getTileType() {
    return tileType;
  }

  @Override
  public boolean acceptsTileType(TileDataType tileType) {
    return TerrainTileSource.tileType.equals(tileType);
  }

  @Override
  public boolean isValidTransformation(ILcdGeoReference source, ILcdGeoReference target) {
    // Validity is tested for a transformation built from target to source.
    ReferenceTransformation transformation = new ReferenceTransformation(target, source);
    return transformation.isValid();
  }

  public static VertexFormatBuilder builder() {
    return new VertexFormatBuilder();
  }

  @Override
  protected Object createTile(TileBuildInfo info) {
    return buildTile(info);
  }
}
