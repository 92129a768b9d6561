package com.luciad.internal.texture.atlas;

import com.luciad.internal.format.tiled3d.ogc3dtiles.ImageProperty;
import com.luciad.internal.tiled3d.processing.MeshFormat;
import com.luciad.internal.material.MaterialBuilder;
import com.luciad.internal.texture.MaterialSlot;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;
import java.util.stream.Stream;

/**
 * Collection of texture map types to generate.
 */
public class TextureMapSet {

  private final MeshFormat source;

  /**
   * Color texture maps.
   */
  private final List<TextureMapDescriptor> colorMaps;
  /**
   * Supplier of the data shared between all texture maps.
   */
  private final Supplier<MaterialBuilder> sharedSupplier;

  /**
   * Metadata texture maps.
   */
  private final List<TextureMapDescriptor> metadataMaps;
  /**
   * Supplier of the checker for metadata textures.<br>
   * Returns {@code null} when no metadata is generated.
   */
  private final Supplier<MetadataTextureChecker> checkerSupplier;

  /**
   * All texture maps, sorted to begin with color maps.
   * <p>
   * Is the concatenation of {@link #colorMaps} and {@link #metadataMaps}
   */
  private final List<TextureMapDescriptor> allMaps;

  /**
   * Use create or createWithMetadata.
   */
  private TextureMapSet(MeshFormat source,
                        List<TextureMapDescriptor> colorMaps,
                        Supplier<MaterialBuilder> sharedSupplier,
                        List<TextureMapDescriptor> metadataMaps,
                        Supplier<MetadataTextureChecker> checkerSupplier) {
    this.source = source;
    this.colorMaps = colorMaps;
    this.sharedSupplier = sharedSupplier;
    this.metadataMaps = metadataMaps;
    this.checkerSupplier = checkerSupplier;
    // Color maps come first, in slot order, then metadata maps in schema order. This index is the
    // texture index used by the builders. The list is unmodifiable.
    this.allMaps = Stream.concat(this.colorMaps.stream(), this.metadataMaps.stream()).toList();
  }

  /**
   * Creates a texture map set for the given texture slots, without metadata maps.
   * <p>
   * Note: Do not use for metadata maps. Use {@link TextureMapSet#createWithMetadata} instead.
   *
   * @param slots types of texture to generate
   */
  public static TextureMapSet create(MeshFormat source,
                                     List<MaterialSlot> slots,
                                     Supplier<MaterialBuilder> sharedSupplier) {
    // With no metadata maps, createTextureFactory never calls the null-returning checker supplier.
    return createWithMetadata(source, slots, sharedSupplier, Collections.emptyList(), () -> null);
  }

  static TextureMapSet createWithMetadata(MeshFormat source,
                                          List<MaterialSlot> slots,
                                          Supplier<MaterialBuilder> sharedSupplier,
                                          List<ImageProperty> metadataSchemas,
                                          Supplier<MetadataTextureChecker> checkerSupplier) {
    List<TextureMapDescriptor> metadataMaps = new ArrayList<>();
    List<TextureMapDescriptor> colorMaps = new ArrayList<>();
    for (MaterialSlot type : slots) {
      switch (type) {
        // A slot listed twice yields two maps.
        case BASE_COLOR, METALLIC_ROUGHNESS -> colorMaps.add(TextureMapDescriptor.of(type));
        case METADATA -> {
          // A METADATA slot expands into one map per schema; with no schemas it adds none.
          for (ImageProperty schema : metadataSchemas) {
            metadataMaps.add(TextureMapDescriptor.ofMetadata(schema));
          }
        }
        // Only the slots above are accepted.
        default -> throw new IllegalArgumentException("textureMapType = " + type);
      }
    }
    return new TextureMapSet(source, colorMaps, sharedSupplier, metadataMaps, checkerSupplier);
  }

  public List<TextureMapDescriptor> getAllMaps() {
    return allMaps;
  }

  public int size() {
    return allMaps.size();
  }

  public TextureMapDescriptor mapAt(int i) {
    return allMaps.get(i);
  }

  // ================================ Factories of the single texture maps =================================================================================

  /**
   * Gets the shared data between all texture maps.
   *
   * @return a builder with the shared data between all texture maps.
   */
  public MaterialBuilder getSharedData() {
    // Calls the supplier on every call; whether the result is shared depends on the supplier.
    return sharedSupplier.get();
  }

  /**
   * @return a texture checker for the metadata texture.<br>
   * Null when no metadata is generated.
   */
  private MetadataTextureChecker getChecker() {
    return checkerSupplier.get();
  }

  /**
   * Creates a MaterialWriter for the given index, with a metadata texture checker per metadata schema.
   *
   * @param featureAttributeIdx the index for which to create the writer.
   */
  MaterialWriter createTextureFactory(int featureAttributeIdx) {
    MaterialBuilder shared = getSharedData();

    Map<ImageProperty, MetadataTextureChecker> checkerMap = new HashMap<>();
    for (TextureMapDescriptor descr : metadataMaps) {
      ImageProperty schema = descr.getMetadataSchema();
      // The supplier must return a checker whenever metadata maps exist. setMetadataSchema returns
      // the same object, so a supplier returning one instance leaves every entry pointing at the
      // last schema.
      checkerMap.put(schema, getChecker().setMetadataSchema(schema));
    }

    // Offset of this index's metadata maps, e.g. index 2 with 3 metadata maps gives 6.
    return new MaterialWriter(source, shared, featureAttributeIdx, checkerMap, featureAttributeIdx * metadataMaps.size());
  }
}
