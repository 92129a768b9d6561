/*
 * Parses an OBJ material library line by line into Material objects, one per newmtl block, setting
 * base colour, alpha, roughness, metallic and textures as their keywords appear. Shared MeshFormat
 * state ties names together: the node-id map gives each library file and context a "mesh-N" name
 * on first read, and the URI map gives each distinct texture reference a unique output name.
 * Textures are read through the context's metadata cache, relative to the library's folder. Any
 * failure while parsing is rethrown as an IOException.
 */
package com.luciad.internal.obj;

import com.luciad.internal.io.FileNames;
import com.luciad.internal.tiled3d.processing.MeshFormat;
import com.luciad.internal.material.Material;
import com.luciad.internal.material.MaterialBuilder;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class MaterialLoader {

  private static final Logger LOGGER =
      LoggerFactory.getLogger(MaterialLoader.class);

  private final MeshFormat context;

  public MaterialLoader(MeshFormat context) {
    this.context = context;
  }

  public List<Material> readMaterials(String fileName) throws IOException {
    try {
      // Registers "mesh-<current map size>" only once per file and context, so with two entries
      // already present the name is "mesh-2". textureName looks this name up later, so this must
      // run before any texture line.
      context.getNodeIdMap().putIfAbsent(materialKey(fileName), "mesh-" + context.getNodeIdMap().size());

      List<Material> output = new ArrayList<>();

      MaterialBuilder MaterialBuilder = null;
      BufferedReader reader = new BufferedReader(new FileReader(fileName));

      String line;
      while ((line = reader.readLine()) != null) {
        // Splits on runs of spaces after trimming, so "Kd  1 0 0" gives four tokens, but tabs do
        // not separate tokens. An empty line gives a single empty token that matches no keyword.
        String [] elements = line.trim().split(" +");

        // A new block closes the previous one. Keywords before the first newmtl are ignored
        // because the builder is still null.
        if ("newmtl".equals(elements[0])) {
          if (MaterialBuilder != null) {
            output.add(MaterialBuilder.build());
          }
          MaterialBuilder = Material
              .newBuilder()
              .setTextureOptions(context)
              .setSourcePath(Paths.get(fileName).getParent().toString())
              .setName(elements[1]);
        }

        if ("Kd".equals(elements[0]) && MaterialBuilder != null) {
          // toColor rescales Kd values above 1 instead of rejecting them.
          MaterialBuilder = MaterialBuilder.setBaseColor(toColor(
              Float.parseFloat(elements[1]),
              Float.parseFloat(elements[2]),
              Float.parseFloat(elements[3])
          ));
        }

        if ("d".equals(elements[0]) && MaterialBuilder != null) {
          MaterialBuilder = MaterialBuilder.setAlpha(Float.parseFloat(elements[1]));
        }

        if ("Tr".equals(elements[0]) && MaterialBuilder != null) {
          // Tr is the inverse of d, so "Tr 0.25" sets alpha 0.75. When both appear, the later line
          // wins.
          MaterialBuilder = MaterialBuilder.setAlpha(1 - Float.parseFloat(elements[1]));
        }

        if ("map_Kd".equals(elements[0]) && MaterialBuilder != null) {
          // Takes the rest of the line instead of elements[1], so texture paths that contain
          // spaces stay whole.
          String relPath = FileUtils.normalizePath(line.replaceFirst("map_Kd", "").trim());
          MaterialBuilder = MaterialBuilder
              .setBaseColorTexturePath(textureName(fileName, relPath))
              .setBaseColorImage(loadTexture(fileName, relPath));
        }

        // map_Pc also sets the base colour texture, so a later map_Kd or map_Pc line replaces an
        // earlier one.
        if ("map_Pc".equals(elements[0]) && MaterialBuilder != null) {
          String relPath = FileUtils.normalizePath(line.replaceFirst("map_Pc", "").trim());
          MaterialBuilder = MaterialBuilder
              .setTextureOptions(context)
              .setBaseColorTexturePath(textureName(fileName, relPath))
              .setBaseColorImage(loadTexture(fileName, relPath));
        }

        if ("map_Pmr".equals(elements[0]) && MaterialBuilder != null) {
          String relPath = FileUtils.normalizePath(line.replaceFirst("map_Pmr", "").trim());
          MaterialBuilder = MaterialBuilder
              .setTextureOptions(context)
              .setMetallicRoughnessTexturePath(textureName(fileName, relPath))
              .setMetallicRoughnessImage(loadTexture(fileName, relPath));
        }

        if ("Pr".equals(elements[0]) && MaterialBuilder != null) {
          MaterialBuilder = MaterialBuilder.setRoughness(Float.parseFloat(elements[1]));
        }

        if ("Pm".equals(elements[0]) && MaterialBuilder != null) {
          MaterialBuilder = MaterialBuilder.setMetallic(Float.parseFloat(elements[1]));
        }
      }

      // Adds the last block, which no following newmtl closes.
      if (MaterialBuilder != null) {
        output.add(MaterialBuilder.build());
      }

      reader.close();

      return output;
    } catch (Exception e) {
      // Parse errors such as a missing token or a non-numeric value are also wrapped here.
      throw new IOException(e);
    }
  }

  /**
   * Returns null after a warning when the cache yields no image, and the builder then receives
   * that null.
   */
  private BufferedImage loadTexture(String fileName, String relPath) throws IOException   {
    Path texturePath = Paths.get(Paths.get(fileName).getParent().toString(), relPath);
    BufferedImage texture = context.getMetadataCache().readImage(texturePath);
    if (texture == null) {
      LOGGER.warn("Couldn't read texture " + texturePath + " (referenced from " + fileName + ")");
    }
    return texture;
  }

  /**
   * Output names are shared across calls through the URI map, keyed by mesh name plus relative
   * path. The same reference reuses its name, and a new one gets "<mesh>-texture-<map
   * size>.<ext>", such as "mesh-2-texture-5.png" when PNG conversion is on.
   */
  private String textureName(String fileName, String relPath) {
    String meshName = context.getNodeIdMap().get(materialKey(fileName));

    String ext = context.getSettings().convertTexturesToPng() ? "png" : FileNames.getExtension(relPath);
    return context.getUriMap().computeIfAbsent(meshName + "-" + relPath, tex -> meshName +
                                                                            "-texture-" +
                                                                            context.getUriMap().size() +
                                                                            "." + ext);
  }

  /**
   * Keys by file and context id, so the same file read under another context id gets its own mesh
   * name.
   */
  private String materialKey(String fileName) {
    return fileName + "-" + context.getId();
  }

  /**
   * Divides by the spread of the components, which is at least 1, plus a tiny epsilon. For (2, 1,
   * 0) the offset is 0 and the scale is 2.00001, which gives a colour of about (1, 0.5, 0).
   */
  private Color toColor(float r, float g, float b) {
    float offset = Math.min(Math.min(Math.min(r, g), b), 0);
    float scale = Math.max(Math.max(Math.max(r, g), b), 1) - offset + 0.00001f;
    // For components within 0..1 the scale is 1.00001, inside the tolerance, so the values pass
    // unchanged.
    if (Math.abs(scale - 1) > 0.0001) {
      return new Color(r / scale, g / scale, b / scale);
    } else {
      return new Color(r, g, b);
    }
  }

}
