/*
 * Drives the native xatlas packer for three ways of building a textured mesh and feeds its result
 * into TextureAtlasBuilder. Each entry point opens an XAtlasPacker in try-with-resources, adds the
 * mesh faces and packs them, then chooses material slots and a material builder supplier. It then
 * calls assembleMesh, which prepares one material per atlas plus a fallback, transfers each chart
 * face and builds the mesh. All use of the packer happens inside the try block, since the packer
 * is closed when the block exits. Exceptions are rethrown wrapped in a RuntimeException.
 */
package com.luciad.internal.texture.atlas;

import com.luciad.internal.ConfigProperty;
import com.luciad.internal.tiled3d.processing.MeshFormat;
import com.luciad.internal.mesh.model.Mesh;
import com.luciad.internal.mesh.face.MaterialProvider;
import com.luciad.internal.material.Material;
import com.luciad.internal.material.MaterialBuilder;
import com.luciad.internal.texture.MaterialSlot;
import com.luciad.internal.geometry.MeshUtil;
import com.luciad.internal.natives.NativeLibraries;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import xatlas.Chart;
import xatlas.Vertex;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;
import java.util.stream.Collectors;
import java.util.stream.LongStream;

/**
 * Uses the xatlas library to pack a mesh into a texture atlas.
 */
public class TextureAtlasPacker {

  /**
   * Spacing between charts, passed to every packing call here.
   */
  static final long chartPadding = 2;
  private static final Logger logger = LoggerFactory.getLogger(TextureAtlasPacker.class);
  private static final AtomicInteger nextId = new AtomicInteger(0);

  static {
    // The native libraries load once, when the class is initialised, before any entry point
    // creates a packer.
    NativeLibraries.loadLibrary("xatlas");
    NativeLibraries.loadLibrary("xatlas_jni");
  }

  public static final String GEOMETRIC_ERROR_FACTOR_PROPERTY = "com.luciad.meshup.texture.geometricErrorFactor";
  /**
   * Read under the property name above with a default of 1.0. packMesh multiplies its scale by
   * this factor.
   */
  private static final ConfigProperty<Double> geometricErrorFactor = ConfigProperty.create(GEOMETRIC_ERROR_FACTOR_PROPERTY, 1.0, logger);

  /**
   * Utility class, not to be instantiated
   */
  private TextureAtlasPacker() {
    throw new UnsupportedOperationException("Utility class, not to be instantiated");
  }

  /**
   * Repacks a mesh into a new texture atlas, reusing its existing UV coordinates.
   *
   * @param inputMesh The input mesh
   * @param sourceFormat The format used to repack the mesh.
   * @return A textured mesh. This method will throw an exception (wrapping it in a RuntimeException) if the mesh packing was unsuccessful.
   * @see #packMesh(Mesh, MeshFormat, double, Mesh)
   */
  public static Mesh repackMesh(
      Mesh inputMesh,
      MeshFormat sourceFormat
  ) {
    long startTime = System.currentTimeMillis();
    try (XAtlasPacker xAtlasPacker = new XAtlasPacker()) {
      logger.debug(() -> "Starting XAtlas: " + inputMesh.getPositionCount() + " vertices, " + inputMesh.getFaceCount() + " faces, reuse existing UVs");
      // The remap table translates xatlas face indices back to input face indices, and
      // transferCharts uses it to find the original face.
      Integer[] remapTable = xAtlasPacker.addUvMeshFaces(inputMesh, sourceFormat);
      // Packing reuses the UVs added above, at the configured texture size.
      xAtlasPacker.packWithInputUvs(sourceFormat.getSettings().getTextureSize(), chartPadding);
      long calculationTime = System.currentTimeMillis();
      logger.debug(() -> "XAtlas calculation took " + (calculationTime - startTime) + " ms");

      //copy previous material information to the new textures
      String texturePattern = inputMesh.getMaterial(0).getSourcePath();
      MaterialTransfer materialTransfer = buildMaterialTransfer(inputMesh);
      Supplier<MaterialBuilder> materialBuilderSupplier =
          () -> materialTransfer.materialFactory.get().setTextureOptions(sourceFormat)
              .setSourcePath(texturePattern)
              .setName(UUID.randomUUID().toString());

      // createBaseColor makes each atlas's rasterizer blend colours from the input mesh's own
      // tiles.
      Mesh outputMesh = assembleMesh(
          inputMesh,
          xAtlasPacker,
          TextureAtlasBuilder.createBaseColor(
              sourceFormat,
              inputMesh,
              TextureMapSet.create(sourceFormat,
                  materialTransfer.slots,
                  materialBuilderSupplier)
          ),
          remapTable
      );

      long assemblyTime = System.currentTimeMillis();
      logger.debug(() -> "Time to transfer XAtlas uv coordinates and input textures to the mesh: " +
          (assemblyTime - calculationTime) + " ms" +
          " (" + xAtlasPacker.countAtlases() + " materials)");
      return outputMesh;
    } catch (Exception e) {
      throw new RuntimeException("Error repacking mesh textures with existing UV coordinates", e);
    }
  }

  /**
   * Packs an input mesh into new charts sized by a texel density derived from scale, and fills the
   * textures by sampling bakedSource. Failures are rethrown wrapped in a RuntimeException.
   */
  public static Mesh packMesh(Mesh inputMesh,
                              MeshFormat sourceFormat,
                              double scale,
                              Mesh bakedSource) {

    long startTime = System.currentTimeMillis();
    try (XAtlasPacker packer = new XAtlasPacker()) {
      // The density scales with the caller's scale: scale 0.5 and factor 1.0 give 0.5.
      double geomError = scale * geometricErrorFactor.getValue();
      logger.debug(() -> "Starting XAtlas: " + inputMesh.getPositionCount() + " vertices, " + inputMesh.getFaceCount() + " faces, geom.err = " + geomError);
      Integer[] remapTable = packer.addMeshFaces(inputMesh);
      packer.packWithTexelDensity(geomError,
                                  sourceFormat.getSettings().getTextureSize(),
                                  chartPadding);
      long calculationTime = System.currentTimeMillis();
      logger.debug(() -> "XAtlas calculation took " + (calculationTime - startTime) + " ms");

      // The baked source's first material supplies the path pattern, so bakedSource needs at least
      // one material.
      String texturePattern = bakedSource.getMaterial(0).getSourcePath();
      MaterialTransfer materialTransfer = buildMaterialTransfer(bakedSource);
      Supplier<MaterialBuilder> materialBuilderSupplier =
          () -> materialTransfer.materialFactory.get().setTextureOptions(sourceFormat)
              .setSourcePath(texturePattern)
              .setName(UUID.randomUUID().toString());
      // The slots are copied into a mutable list so the metadata slot can be appended.
      List<MaterialSlot> materialSlots = new ArrayList<>(materialTransfer.slots);
      Supplier<MetadataTextureChecker> metadataTextureCheckerSupplier;
      // Metadata textures are added only when the baked source has extensions. Otherwise the
      // checker supplier yields null.
      if (bakedSource.getExtensionCount() > 0) {
        materialSlots.add(MaterialSlot.METADATA);
        metadataTextureCheckerSupplier = () -> new MetadataTextureChecker().setContext(sourceFormat);
      } else {
        metadataTextureCheckerSupplier = () -> null;
      }

      // createFromSource samples bakedSource: a texel's nearest point is located on its faces, and
      // its tiles provide the values.
      Mesh outputMesh = assembleMesh(inputMesh, packer,
                                     TextureAtlasBuilder.createFromSource(
                                         sourceFormat,
                                         inputMesh,
                                         TextureMapSet.createWithMetadata(sourceFormat,
                                                                     materialSlots,
                                                                     materialBuilderSupplier,
                                                                     sourceFormat.getTileKeys(),
                                                                     metadataTextureCheckerSupplier),
                                         bakedSource
                                     ),
                                     remapTable);
      long assemblyTime = System.currentTimeMillis();
      logger.debug(() -> "Time to transfer XAtlas uv coordinates to the mesh: " +
          (assemblyTime - calculationTime) + " ms" +
          " (" + packer.countAtlases() + " materials)");
      return outputMesh;
    } catch (Exception e) {
      throw new RuntimeException("Error packing mesh textures", e);
    }
  }


  /**
   * Packs a mesh into a new texture atlas with metadata textures.
   *
   * @param inputMesh The input mesh
   * @param sourceFormat The format used to pack the mesh.
   * @return A textured mesh. This method will throw an exception (wrapping it in a RuntimeException) if the mesh packing was unsuccessful.
   */
  public static Mesh packMeshDefault(
      Mesh inputMesh,
      MeshFormat sourceFormat
  ) {
    long startTime = System.currentTimeMillis();
    try (XAtlasPacker xAtlasPacker = new XAtlasPacker()) {
      logger.debug(() -> "Starting XAtlas: " + inputMesh.getPositionCount() + " vertices, " + inputMesh.getFaceCount() + " faces");
      Integer[] remapTable = xAtlasPacker.addMeshFaces(inputMesh);
      // A fixed density of 0.01 replaces the scaled geometric error that packMesh uses.
      xAtlasPacker.packWithTexelDensity(
          0.01,
          sourceFormat.getSettings().getTextureSize(),
          chartPadding
      );
      long calculationTime = System.currentTimeMillis();
      logger.debug(() -> "XAtlas calculation took " + (calculationTime - startTime) + " ms");

      Supplier<MaterialBuilder> materialBuilderSupplier =
          () -> Material.newBuilder().setTextureOptions(sourceFormat)
                        .setName(UUID.randomUUID().toString());
      // Only a metadata map is produced here; there are no colour or metallic-roughness slots.
      List<MaterialSlot> materialSlots = List.of(MaterialSlot.METADATA);
      Supplier<MetadataTextureChecker> metadataTextureCheckerSupplier = () -> new MetadataTextureChecker().setContext(sourceFormat);

      // inputMesh is both the mesh being packed and the mesh searched for metadata.
      Mesh outputMesh = assembleMesh(
          inputMesh,
          xAtlasPacker,
          TextureAtlasBuilder.createFromTexture(
              sourceFormat,
              inputMesh,
              TextureMapSet.createWithMetadata(sourceFormat,
                                          materialSlots,
                                          materialBuilderSupplier,
                                          sourceFormat.getTileKeys(),
                                          metadataTextureCheckerSupplier),
              inputMesh
          ),
          remapTable);
      long assemblyTime = System.currentTimeMillis();
      logger.debug(() -> "Time to transfer XAtlas uv coordinates to the mesh: " +
          (assemblyTime - calculationTime) + " ms" +
          " (" + xAtlasPacker.countAtlases() + " materials)");
      return outputMesh;
    } catch (Exception e) {
      throw new RuntimeException("Error packing mesh textures", e);
    }
  }

  /**
   * When every material shares one metallic and one roughness value and none has a
   * metallic-roughness texture, new materials carry those constant factors. Otherwise they start
   * from plain builders. In that case the slot list also includes the metallic-roughness map.
   */
  private static MaterialTransfer buildMaterialTransfer(Mesh bakedSource) {
    // distinct() compares Double values exactly, so nearly equal factors count as different. With
    // no materials both lists are empty and the detailed branch is taken.
    List<Double> roughness = MeshUtil.streamLines(bakedSource).map(Material::getRoughness).distinct()
                                     .toList();
    List<Double> metallic = MeshUtil.streamLines(bakedSource).map(Material::getMetallic).distinct()
                                    .toList();
    boolean hasTexture = MeshUtil.streamLines(bakedSource).anyMatch(mat -> mat.getMetallicRoughnessTexturePath() != null);
    MaterialTransfer materialTransfer;

    if (roughness.size() == 1 && metallic.size() == 1 && !hasTexture) {
      List<MaterialSlot> materialSlots = Arrays.asList(MaterialSlot.getAvailable(false));
      Supplier<MaterialBuilder> materialBuilderSupplier =
          () -> Material.newBuilder().setMetallic(metallic.get(0)).setRoughness(roughness.get(0));
      materialTransfer = new MaterialTransfer(materialSlots, materialBuilderSupplier);
    } else {
      logger.debug(() -> "Multiple metallic/roughness factors found, doing detailed metallic/roughness transfer");
      List<MaterialSlot> materialSlots = Arrays.asList(MaterialSlot.getAvailable(true));
      materialTransfer = new MaterialTransfer(materialSlots, Material::newBuilder);
    }
    return materialTransfer;
  }

  private static Mesh packInto(Mesh inputMesh, XAtlasPacker xAtlasPacker, TextureAtlasBuilder targetBuilder) throws Exception {
    return assembleMesh(inputMesh, xAtlasPacker, targetBuilder, null);
  }

  /**
   * Materials must be prepared before charts are transferred, because addFace indexes the
   * per-material lists, and build must come last.
   */
  private static Mesh assembleMesh(Mesh inputMesh, XAtlasPacker xAtlasPacker, TextureAtlasBuilder targetBuilder,
                                   Integer[] remapTable) throws Exception {
    // A single mesh was added to XAtlas, so exactly one resulting mesh is expected.
    if (xAtlasPacker.countMeshes() != 1) {
      throw new IllegalStateException(
          "We added a single mesh, but XAtlas came up with " + xAtlasPacker.countMeshes() + " resulting meshes");
    }
    targetBuilder.prepareMaterials(xAtlasPacker.countAtlases());
    // The atlas count doubles as the fallback index for faces that xatlas did not return.
    transferCharts(xAtlasPacker.getMesh(0), targetBuilder, inputMesh, xAtlasPacker.countAtlases(), remapTable);
    return targetBuilder.build();
  }

  /**
   * Add the texture islands generated by the xatlas library back to the current mesh.
   */
  private static void transferCharts(
      xatlas.Mesh atlasMesh,
      TextureAtlasBuilder targetBuilder,
      Mesh inputMesh,
      int totalAtlases,
      Integer[] remapTable
  ) {

    int totalFaces = inputMesh.getFaceCount();
    // Keep a record of which faces have been returned, and which ones have not.
    // Whatever faces are not returned by XAtlas are added afterwards, all bundled together in the final texture map,
    // which is placed at the end of the material list. The previous texture maps are retrieved from the xatlas mesh.
    BitSet remainingFaces = new BitSet(totalFaces);
    // All bits start set, and each face handed back by xatlas clears its own bit.
    remainingFaces.flip(0, totalFaces);

    for (long chartIndex = 0; chartIndex < atlasMesh.chartCount(); chartIndex++) {
      Chart chart = atlasMesh.chart(chartIndex);
      int chartAtlasIndex = (int) chart.atlasIndex();
      // Such a chart is skipped whole. Its faces keep their bits set and end up in the fallback
      // texture.
      if (chartAtlasIndex < 0) {
        logger.error("Texture island without material detected, can't add this to new mesh");
        continue;
      }
      long chartFaceCount = chart.faceCount();
      for (int chartFace = 0; chartFace < chartFaceCount; chartFace++) {
        int inputFaceIndex = (int) chart.face(chartFace);
        // Without a remap table, xatlas face indices are taken as input face indices.
        int translatedIndex = remapTable != null ? remapTable[inputFaceIndex] : inputFaceIndex;
        remainingFaces.set(translatedIndex, false);
        // Vertices are read by the xatlas face index, not the translated one. Face 5 reads corners
        // 15, 16 and 17, each mapped through remapFaceIndex to an xatlas vertex.
        int offset = inputFaceIndex * 3;
        List<Vertex> atlasVertices = LongStream.range(offset, offset + 3)
                                               .map(atlasMesh::remapFaceIndex)
                                               .mapToObj(atlasMesh::vertex)
                                               .collect(Collectors.toList());
        // Looking the face up by the translated index matches it to the bit just cleared.
        MaterialProvider inputFace = inputMesh.getFace(translatedIndex);
        try {
          targetBuilder.addFace(inputFace, chartAtlasIndex, atlasVertices);
        } catch (Exception e) {
          // A failed face is logged and skipped. Its bit is already cleared, so it is not retried
          // in the fallback below.
          logger.debug(() -> "Error while adding face " + inputFace + " to new mesh", e);
        }
      }
    }
    if (remainingFaces.cardinality() > 0) { // Corner case: XAtlas did not return some faces
      logger.debug(() -> "on a total of " + totalFaces + " faces, " + remainingFaces.cardinality() + " faces were not returned by XAtlas");
      // Null vertices make addFace put each of these faces in its own cell of the fallback
      // material.
      remainingFaces.stream().mapToObj(inputMesh::getFace).forEach(inputFace -> {
        try {
          targetBuilder.addFace(inputFace, totalAtlases, null);
        } catch (Exception e) {
          logger.debug(() -> "Error while adding face " + inputFace + " to new mesh", e);
        }
      });
    } else {
      logger.info(() -> "all " + totalFaces + " faces were returned by XAtlas");
    }
  }

}
