/*
 * Builds terrain tile vertex arrays whose vertex layout is fixed by a Builder: each attribute
 * generator writes its floats at its own offset in an interleaved vertex, and the matching
 * attribute descriptors tell the renderer where to read them. The Builder collects generators and
 * descriptors with stride 0. The constructor registers the generators with the base class,
 * switches on curtains or stitches, and rebuilds the descriptors with the final stride.
 * createVertexArray then receives a filled vertex grid and adds the index arrays: one per stitch
 * edge combination when stitches are on, otherwise a single trimmed array.
 */
package com.luciad.internal.lightspeed.view.layer.terrain;

import com.luciad.earth.tileset.TLcdEarthTileFormat;
import com.luciad.earth.tileset.datatype.TLcdEarthTerrainTileVertexArray;
import com.luciad.internal.earth.tileset.terrain.ALinEarthVertexArrayGenerator;
import com.luciad.internal.earth.tileset.terrain.ALinEarthVertexAttributeGenerator;
import com.luciad.internal.earth.tileset.terrain.TLinEarthStitchEdges;
import com.luciad.internal.earth.tileset.terrain.TLinEarthTerrainTileIndexBufferFactory;
import com.luciad.internal.earth.tileset.terrain.TLinEarthVertexGrid;
import com.luciad.internal.earth.tileset.terrain.TLinEarthVertexNormalGenerator;
import com.luciad.internal.earth.tileset.terrain.TLinEarthVertexPositionGenerator;
import com.luciad.internal.earth.tileset.terrain.TLinEarthVertexTextureCoordinateGenerator;
import com.luciad.internal.view.lightspeed.resources.vertexarray.TLinElementArray;
import com.luciad.internal.view.lightspeed.resources.vertexarray.TLinVertexAttribute;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.transformation.TLcdGeoReference2GeoReference;
import com.luciad.view.lightspeed.services.vertexarray.ILspElementArray;
import com.luciad.view.lightspeed.services.vertexarray.ILspVertexAttribute;
import com.luciad.view.lightspeed.services.vertexarray.TLspPrimitiveType;

import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Generates the {@link TerrainVertexArray} of a terrain tile: one interleaved float vertex per grid
 * point, with the attributes added to its {@link Builder} in order, optionally followed by stitch or
 * curtain vertices. Instances are created through {@link #newBuilder()}.
 */
public class TLinEarthVertexArrayGenerator extends ALinEarthVertexArrayGenerator<TerrainVertexArray> {

  /**
   * One format object shared by every instance; getTileFormat and isFormatSupported both use it.
   */
  private static final TLcdEarthTileFormat TILE_FORMAT = new TLcdEarthTileFormat(TerrainVertexArray.class);

  private final List<ILspVertexAttribute> vertexAttributes;

  private TLinEarthVertexArrayGenerator(Builder aBuilder) {
    // The vertex size is in floats, the sum of the component counts of all added attributes.
    super(aBuilder.vertexSize, aBuilder.flatten);
    // Generators are registered in the order they were added, which is also the order of their
    // offsets in the vertex.
    for (ALinEarthVertexAttributeGenerator generator : aBuilder.generators) {
      addGenerator(generator);
    }
    if (aBuilder.curtains) {
      addCurtains();
    }
    if (aBuilder.stitches) {
      addStitches();
    }
    // The descriptors get the final vertex stride in bytes (4 bytes a float).
    List<ILspVertexAttribute> attributes = new ArrayList<ILspVertexAttribute>(aBuilder.attributes.size());
    for (ILspVertexAttribute attribute : aBuilder.attributes) {
      // Example: a 3-float position and a 3-float normal give a vertex size of 6 and a stride of
      // 24 bytes, with the byte offsets 0 and 12 kept from the builder.
      attributes.add(new TLinVertexAttribute(attribute.getName(), attribute.getSemantics(), attribute.getType(),
                                             attribute.getComponentCount(), aBuilder.vertexSize * 4,
                                             attribute.getOffset(), true));
    }
    // Unmodifiable and shared by every TerrainVertexArray this generator creates.
    vertexAttributes = Collections.unmodifiableList(attributes);
  }

  public static Builder newBuilder() {
    return new Builder();
  }

  /**
   * @return the format of the tiles this generator produces: {@link TerrainVertexArray}
   */
  public TLcdEarthTileFormat getTileFormat() {
    return TILE_FORMAT;
  }

  @Override
  protected TerrainVertexArray createVertexArray(TLinEarthVertexGrid aVertexGrid) {
    // The tile resolution is the number of grid vertices per side, so the grid has tileWidth *
    // tileWidth vertices.
    int tileWidth = aVertexGrid.getTileResolution();
    TLcdEarthTerrainTileVertexArray earthVertexArray = new TLcdEarthTerrainTileVertexArray();
    earthVertexArray.setVertices(aVertexGrid.getBuffer());
    earthVertexArray.setBounds(aVertexGrid.getBounds());
    earthVertexArray.setCoordinateOrigin(aVertexGrid.getOrigin());
    earthVertexArray.setTileWidth(tileWidth);
    // 4 is GL_TRIANGLES
    earthVertexArray.setPrimitiveType(4);
    earthVertexArray.setHasCurtains(areCurtainsEnabled());
    earthVertexArray.setVertexElevationsValid(aVertexGrid.getVertexElevationsValid());

    // The stitch (or curtain) vertices follow the tileWidth * tileWidth grid vertices, as
    // generateVertexArray lays them out.
    int additionalVertexOffset = tileWidth * tileWidth;
    ILspElementArray[] elementArrays;
    if (areStitchesEnabled()) {
      // One index array per stitch edge combination, indexed by the ordinal TerrainVertexArray uses.
      TLinEarthStitchEdges[] stitchEdges = TLinEarthStitchEdges.values();
      elementArrays = new ILspElementArray[stitchEdges.length];
      for (int i = 0; i < stitchEdges.length; i++) {
        // Every combination gets its own full index array, with the extra vertices starting at
        // additionalVertexOffset, for example at index 33 * 33 = 1089 for resolution 33.
        int[] indices = TLinEarthTerrainTileIndexBufferFactory.generateIndexArray(tileWidth, stitchEdges[i], additionalVertexOffset);
        elementArrays[i] = new TLinElementArray(IntBuffer.wrap(indices), indices.length, TLspPrimitiveType.TRIANGLES);
      }
    } else {
      // Triangles with an invalid vertex are dropped, as for the other terrain tile arrays.
      int[] indices = TLinEarthTerrainTileIndexBufferFactory.generateIndexArray(tileWidth, areCurtainsEnabled(), additionalVertexOffset);
      // adaptIndexArray returns how many indices to keep, and only that many leading entries of
      // the array are copied below.
      int indexCount = TLinEarthTerrainTileIndexBufferFactory.adaptIndexArray(indices, aVertexGrid);
      IntBuffer indexBuffer = IntBuffer.allocate(indexCount);
      indexBuffer.put(indices, 0, indexCount);
      // put leaves the position at the end, so rewind is needed for the buffer to be read from
      // index 0.
      indexBuffer.rewind();
      elementArrays = new ILspElementArray[]{new TLinElementArray(indexBuffer, indexCount, TLspPrimitiveType.TRIANGLES)};
    }
    // The stitch flag tells the TerrainVertexArray that elementArrays holds one array per stitch
    // edge combination rather than a single array.
    return new TerrainVertexArray(elementArrays, vertexAttributes, earthVertexArray, getVertexComponentCount(),
                                  aVertexGrid.getCompactVertexGrid(), areStitchesEnabled());
  }

  @Override
  public boolean isGeoReferenceSupported(ILcdGeoReference aSourceReference, ILcdGeoReference aTargetReference) {
    // Any reference the tile set's reference can be transformed to is supported.
    return new TLcdGeoReference2GeoReference(aTargetReference, aSourceReference).isValid();
  }

  @Override
  public boolean isFormatSupported(TLcdEarthTileFormat aFormat) {
    // Besides the exact format, any format whose class is a supertype of TerrainVertexArray
    // matches; a format with no class can match only through equals.
    return aFormat.equals(TILE_FORMAT) ||
           aFormat.getFormatClass() != null && aFormat.getFormatClass().isAssignableFrom(TerrainVertexArray.class);
  }

  /**
   * Lays out the vertex: attributes are packed in the order they are added, each at the offset (in
   * floats) of the vertex size so far.
   */
  public static class Builder {

    /**
     * Kept in the order added; the generator constructor registers them in this order.
     */
    private final List<ALinEarthVertexAttributeGenerator> generators = new ArrayList<ALinEarthVertexAttributeGenerator>();
    /**
     * Descriptors with stride 0 and byte offsets; the generator constructor copies them with the
     * real stride.
     */
    private final List<ILspVertexAttribute> attributes = new ArrayList<ILspVertexAttribute>();
    /**
     * In floats; each added attribute starts here, then grows it by its component count.
     */
    private int vertexSize = 0;
    /**
     * -1 means no position attribute has been added yet.
     */
    private int positionOffset = -1;
    /**
     * The curtain and stitch flags are only recorded here; the generator constructor switches them
     * on after all attribute generators are registered.
     */
    private boolean curtains = false;
    private boolean stitches = false;
    private boolean flatten = false;

    private Builder() {
    }

    public Builder addPositionAttribute() {
      // Only one position attribute may be added this way; a second call fails.
      if (positionOffset != -1) {
        throw new IllegalStateException("Vertex position attribute already added");
      }
      positionOffset = vertexSize;
      return addAttribute(new TLinEarthVertexPositionGenerator(positionOffset), "Position", ILspVertexAttribute.AttributeSemantics.POSITION);
    }

    public Builder addNormalAttribute() {
      // The normals are computed from the positions.
      checkPositionAdded();
      // The normal generator gets both its own offset and the offset of the position attribute.
      return addAttribute(new TLinEarthVertexNormalGenerator(vertexSize, positionOffset), "Normal", ILspVertexAttribute.AttributeSemantics.NORMAL);
    }

    public Builder addTextureCoordinateAttribute() {
      return addAttribute(new TLinEarthVertexTextureCoordinateGenerator(vertexSize), "Texture Coordinates", ILspVertexAttribute.AttributeSemantics.TEXTURE_COORDINATES);
    }

    public Builder addAttribute(ALinEarthVertexAttributeGenerator aGenerator, String aName, ILspVertexAttribute.AttributeSemantics aSemantics) {
      // Attributes must be packed with no gaps: a generator built for another offset is rejected,
      // so callers build generators with the offset from getAttributeOffset.
      if (aGenerator.getOffset() != vertexSize) {
        throw new IllegalArgumentException("Invalid offset: expected=" + vertexSize + ", actual=" + aGenerator.getOffset());
      }
      // The stride is set when the generator is built, once the vertex size is known.
      attributes.add(new TLinVertexAttribute(aName, aSemantics, ILspVertexAttribute.AttributeType.FLOAT,
                                             aGenerator.getComponentCount(), 0, 4 * aGenerator.getOffset(), true));
      generators.add(aGenerator);
      vertexSize += aGenerator.getComponentCount();
      // A position added through this method also counts as the position for the checks made by
      // normals, curtains and stitches.
      if (aSemantics == ILspVertexAttribute.AttributeSemantics.POSITION) {
        positionOffset = aGenerator.getOffset();
      }
      return this;
    }

    public Builder addCurtains() {
      if (curtains) {
        throw new IllegalStateException("Curtains already added");
      }
      // Curtains and stitches need the position attribute, so it must be added first.
      checkPositionAdded();
      curtains = true;
      return this;
    }

    public Builder addStitches() {
      if (stitches) {
        throw new IllegalStateException("Stitches already added");
      }
      checkPositionAdded();
      stitches = true;
      return this;
    }

    public Builder flatten() {
      // Only stored here; the base class gets it when the generator is built.
      flatten = true;
      return this;
    }

    /**
     * @return the offset, in floats, the next attribute gets: the vertex size so far
     */
    public int getAttributeOffset() {
      return vertexSize;
    }

    /**
     * @return the offset, in floats, of the position attribute, or -1 when it is not added yet
     */
    public int getVertexPositionOffset() {
      return positionOffset;
    }

    public TLinEarthVertexArrayGenerator build() {
      // Each call makes a new generator from the builder's current state; its descriptor list is a
      // copy, so later builder changes do not reach it.
      return new TLinEarthVertexArrayGenerator(this);
    }

    private void checkPositionAdded() {
      if (positionOffset == -1) {
        throw new IllegalStateException("Vertex position attribute not yet added");
      }
    }
  }
}
