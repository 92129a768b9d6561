package com.luciad.internal.lightspeed.view.layer.terrain;

import com.luciad.internal.earth.tileset.vertex.AttributeGenerator;
import com.luciad.internal.earth.tileset.vertex.NormalAttributeGenerator;
import com.luciad.internal.earth.tileset.vertex.PositionAttributeGenerator;
import com.luciad.internal.earth.tileset.vertex.TextureCoordinateAttributeGenerator;
import com.luciad.internal.earth.tileset.vertex.VertexGenerator;
import com.luciad.internal.view.vertex.SimpleVertexAttribute;
import com.luciad.view.lightspeed.graphics.mesh.AttributeDataType;
import com.luciad.view.lightspeed.graphics.mesh.AttributeSemantics;
import com.luciad.view.lightspeed.services.vertexarray.ILspVertexAttribute;

import java.util.ArrayList;
import java.util.List;

/**
 * Attributes are packed contiguously in the order they are added. Each attribute's offset, in
 * floats, must equal the vertex size so far; e.g. a 3-component position at offset 0 makes the
 * next attribute start at 3.
 */
public class VertexFormatBuilder {

  private final List<SimpleVertexAttribute> attributeDescriptors = new ArrayList<SimpleVertexAttribute>();
  private final List<VertexGenerator> attributeGenerators = new ArrayList<VertexGenerator>();
  private int vertexSize;
  /**
   * -1 means no position attribute has been added yet.
   */
  private int positionOffset = -1;
  private boolean addSkirts = false;
  private boolean addCurtains = false;
  private boolean addStitches = false;

  VertexFormatBuilder() {
    vertexSize = 0;
  }

  public int getVertexSize() {
    return vertexSize;
  }

  public int getPositionOffset() {
    return positionOffset;
  }

  public VertexFormatBuilder addPosition() {
    if (positionOffset != -1) {
      throw new IllegalStateException("Vertex position attribute already added");
    }
    // Position takes the current vertex size as its offset, so it need not be the first attribute.
    positionOffset = getVertexSize();
    addAttribute(new PositionAttributeGenerator(positionOffset), "Position", AttributeSemantics.POSITION);
    return this;
  }

  public VertexFormatBuilder addNormal() {
    checkPositionAdded();
    // The normal generator reads the position, so addPosition must come before this.
    addAttribute(new NormalAttributeGenerator(getVertexSize(), positionOffset),
                 "Normal", AttributeSemantics.NORMAL);
    return this;
  }

  public VertexFormatBuilder addTextureCoordinates() {
    addAttribute(new TextureCoordinateAttributeGenerator(getVertexSize()), "Texture Coordinates", AttributeSemantics.TEXTURE_COORDINATES);
    return this;
  }

  public VertexFormatBuilder addAttribute(AttributeGenerator attributeGenerator,
                                          String name,
                                          AttributeSemantics semantics) {
    // Rejects any generator whose offset would leave a gap or overlap within the vertex.
    if (attributeGenerator.getOffset() != vertexSize) {
      throw new IllegalArgumentException("Invalid offset: expected=" + vertexSize + ", actual=" +
                                         attributeGenerator.getOffset());
    }
    attributeDescriptors.add(new SimpleVertexAttribute(name, semantics, AttributeDataType.FLOAT,
                                                       attributeGenerator.getComponents(),
                                                       0, 4 * attributeGenerator.getOffset(), true));
    attributeGenerators.add(attributeGenerator);
    vertexSize += attributeGenerator.getComponents();
    // A POSITION attribute added directly also records its offset, so normals, curtains and
    // stitches can be added afterwards.
    if (semantics == AttributeSemantics.POSITION) {
      positionOffset = attributeGenerator.getOffset();
    }
    return this;
  }

  public VertexFormatBuilder addAttributeGenerator(VertexGenerator generator) {
    // Attribute generators must go through addAttribute so that vertex size and descriptors stay
    // in step; other generators add no floats to the vertex.
    if (generator instanceof AttributeGenerator) {
      throw new IllegalArgumentException("Use addAttribute instead for attribute generators");
    }
    attributeGenerators.add(generator);
    return this;
  }

  public VertexFormatBuilder addCurtains() {
    if (addCurtains) {
      throw new IllegalStateException("Curtains already added");
    }
    // Curtains need a position attribute; a second call throws.
    checkPositionAdded();
    addCurtains = true;
    return this;
  }

  public VertexFormatBuilder addStitches() {
    if (addStitches) {
      throw new IllegalStateException("Stitches already added");
    }
    // Stitches need a position attribute; a second call throws.
    checkPositionAdded();
    addStitches = true;
    return this;
  }

  public VertexFormatBuilder addSkirts() {
    // Unlike curtains and stitches, skirts may be requested more than once and need no position.
    addSkirts = true;
    return this;
  }

  private void checkPositionAdded() {
    if (positionOffset == -1) {
      throw new IllegalStateException("Vertex position attribute not yet added");
    }
  }

  public TerrainTileSource build() {
    List<ILspVertexAttribute> stridedDescriptors = new ArrayList<ILspVertexAttribute>(attributeDescriptors.size());
    // Recreate the descriptors with the final vertex stride in bytes
    for (SimpleVertexAttribute attr : attributeDescriptors) {
      // Stride in bytes is the final vertex size times 4; e.g. 8 floats give 32.
      stridedDescriptors.add(new SimpleVertexAttribute(
        attr.getName(), attr.getSemantics(), attr.getType(), attr.getComponents(),
        vertexSize * 4, attr.getOffset(), attr.isIntegral()));
    }
    return new TerrainTileSource(vertexSize, stridedDescriptors, attributeGenerators,
                                 addCurtains, addStitches, addSkirts);
  }
}
