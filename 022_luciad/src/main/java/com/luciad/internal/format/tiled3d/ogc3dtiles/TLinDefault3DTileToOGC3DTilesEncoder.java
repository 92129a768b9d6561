/*
 * Encodes tiled mesh models, recognised by a TiledModelDescriptor, into 3D Tiles content files.
 * Each tile's meshes are gathered and given a transformation from the model's geographic reference
 * to geocentric coordinates, a feature ID source and a geometric error. They are then written as
 * b3dm for version 1.0, or through GltfWriter as glb for version 1.1. setVersion keeps the file
 * extension in step with the format that writeContent picks for the same version; the extension
 * starts as .b3dm.
 */
package com.luciad.internal.format.tiled3d.ogc3dtiles;

import com.luciad.format.object3d.Mesh;
import com.luciad.format.tiled3d.ogc3dtiles.Ogc3DTilesVersion;
import com.luciad.internal.format.gltf.GltfPrimitiveShape;
import com.luciad.internal.format.gltf.writer.GltfWriter;
import com.luciad.internal.format.tiled3d.model.TiledItem;
import com.luciad.internal.format.tiled3d.model.TiledModelDescriptor;
import com.luciad.internal.format.tiled3d.model.TiledObject;
import com.luciad.model.ILcdModel;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.TLcdGeocentricReference;
import com.luciad.transformation.ReferenceTransformation;
import com.luciad.util.service.LcdService;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

@LcdService(priority = 50000, service = ILin3DTileToOGC3DTilesEncoder.class)
public class TLinDefault3DTileToOGC3DTilesEncoder extends ALin3DTileToOGC3DTilesEncoder<Mesh, TiledObject<Mesh>> {
  private static final String b3dmExtension = ".b3dm";
  private static final String glbExtension = ".glb";

  public TLinDefault3DTileToOGC3DTilesEncoder() {
    super(b3dmExtension);
  }

  @Override
  public boolean canEncode(ILcdModel aModel) {
    return aModel.getModelDescriptor() instanceof TiledModelDescriptor;
  }

  @Override
  public void setVersion(Ogc3DTilesVersion aVersion) {
    super.setVersion(aVersion);
    // Switching on a null version throws NullPointerException. Any version other than the two
    // listed leaves the extension unchanged.
    switch (aVersion) {
      case VERSION_1_0:
        setFileExtension(b3dmExtension);
        break;
      case VERSION_1_1:
        setFileExtension(glbExtension);
    }
  }

  @Override
  public Function<TiledObject<Mesh>, Double> getErrorFunction(ILcdModel aModel) {
    // Assumes canEncode accepted the model; any other descriptor type fails this cast.
    TiledModelDescriptor descriptor = (TiledModelDescriptor) aModel.getModelDescriptor();
    return descriptor.getGeometricErrorFunction();
  }

  @Override
  public void writeContent(TiledObject<Mesh> aTile, OutputStream aOutputStream, ILcdModel aModel) throws IOException {
    // Null when the model reference is not geographic, and in that case the writers receive no
    // transformation.
    ReferenceTransformation transform = createTransform(aModel);
    List<Mesh> meshes = aTile.getItems().stream().map(TiledItem::getContent).collect(Collectors.toList());
    FeatureIdSource source = ((TiledModelDescriptor) aModel.getModelDescriptor()).getFeatureIdSource();
    // When the descriptor's source says feature IDs come from the meshes, the first mesh's own
    // primitive source replaces it. Only element 0 is consulted, so in that case the tile must
    // hold at least one item.
    if (source != null && source.usesMeshFeatureIds() && meshes.get(0) instanceof GltfPrimitiveShape) {
      source = ((GltfPrimitiveShape) meshes.get(0)).getPrimitiveFeatureIdSource();
    }
    // Computed once per tile and passed to whichever writer runs.
    double geometricError = getActiveErrorFunction().apply(aTile);
    // For any version besides 1.0 and 1.1, nothing is written to the stream.
    switch (getVersion()) {
      case VERSION_1_0:
        B3dmWriter.write(aTile.getSourceName(), meshes, aOutputStream, transform, source, getOutputFormat(), geometricError, getContentFormat());
        break;
      case VERSION_1_1:
        GltfWriter<Mesh> glbWriter = new GltfWriter<>();
        glbWriter.setSourceName(aTile.getSourceName());
        glbWriter.setTileSource(source);
        glbWriter.setGeometricError(geometricError);
        glbWriter.setContentType(getOutputFormat());
        glbWriter.setTransformation(transform);
        glbWriter.write(meshes, aOutputStream);
        break;
    }
  }

  private static ReferenceTransformation createTransform(ILcdModel aModel) {
    ReferenceTransformation transform = null;
    if (aModel.getModelReference() instanceof ILcdGeoReference) {
      transform = new ReferenceTransformation();
      transform.setSourceReference(aModel.getModelReference());
      transform.setDestinationReference(new TLcdGeocentricReference());
    }
    return transform;
  }
}
