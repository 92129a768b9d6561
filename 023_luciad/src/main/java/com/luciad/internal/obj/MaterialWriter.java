/*
 * Writes materials as an OBJ material library, with one "newmtl" block per material named by its
 * UUID, holding base colour, alpha, texture references, metallic and roughness. When textures are
 * requested, each referenced texture is copied into the output folder, or written from the
 * context's texture cache when no file exists, and the block then references it by bare file name.
 * Otherwise the stored texture paths are written unchanged. Failures are logged and surface as
 * IOException.
 */
package com.luciad.internal.obj;

import com.luciad.internal.tiled3d.processing.MeshFormat;
import com.luciad.internal.geometry.ImageFiles;
import com.luciad.internal.material.ColorUtils;
import com.luciad.internal.material.Material;
import com.luciad.tiled3d.processor.TilesProcessorBuilder;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collection;

public class MaterialWriter {

  private static final Logger LOGGER =
      LoggerFactory.getLogger(TilesProcessorBuilder.class);

  private final MeshFormat context;

  public MaterialWriter(MeshFormat context) {
    this.context = context;
  }

  public void writeMaterials(Collection<Material> Materials, String path, String fileName, boolean withTextures) throws IOException {
    try {
      // path is both the library's folder and the texture destination, so textures land beside the
      // .mtl file.
      Path mtlPath = Paths.get(path, fileName);

      Paths.get(path).toFile().mkdirs();

      FileOutputStream fos = new FileOutputStream(mtlPath.toFile());
      OutputStreamWriter writer = new OutputStreamWriter(fos);

      for (Material Material : Materials) {
        // Null entries are skipped without a message.
        if (Material != null) {
          writeMaterial(Material, writer, withTextures, path);
        }
      }

      writer.close();
    } catch (Exception e) {
      throw new IOException(e);
    }
  }

  private void writeMaterial(Material Material, OutputStreamWriter writer, boolean withTextures, String path) throws IOException {
    try {
      // A material without a UUID gives no block, because the UUID is the only name written.
      if (Material.getUuid() == null) {
        return;
      }

      writer.write("newmtl " + Material.getUuid() + "\n");

      // Both textures are exported before any property lines, so their returned names are known
      // when the map lines are written.
      String baseColorTexturePath = exportTexture(Material.getSourcePath(), Material.getBaseColorTexturePath(), withTextures, path);
      String metallicRoughnessTexturePath = exportTexture(Material.getSourcePath(), Material.getMetallicRoughnessTexturePath(), withTextures, path);

      Color baseColor = ColorUtils.toColor(Material.getBaseColorValues());

      double metallic = Material.getMetallic();
      double roughness = Material.getRoughness();

      if (baseColor != null) {
        // getComponents(null) returns colour then alpha, so rgba[3] becomes the d value. A
        // half-transparent red writes "Kd 1.0 0.0 0.0" and "d 0.5".
        float[] rgba = baseColor.getComponents(null);
        writer.write("Kd " + rgba[0] + " " + rgba[1] + " " + rgba[2] + "\n");
        writer.write("d " + rgba[3] + "\n");
      }

      if (baseColorTexturePath != null) {
        writer.write("map_Kd " + baseColorTexturePath + "\n");
      }

      if (metallicRoughnessTexturePath != null) {
        writer.write("map_Pmr " + metallicRoughnessTexturePath + "\n");
      }

      // Metallic and roughness are written for every material that gets a block.
      writer.write("Pm " + metallic + "\n");
      writer.write("Pr " + roughness + "\n");

      writer.write("\n");
    } catch (IOException e) {
      LOGGER.error("f" +
                                      "Material " + Material.getUuid() + " could not be encoded");
      throw e;
    }
  }

  private String exportTexture(String parentPath, String filePath, boolean withTextures, String path) throws IOException {
    try {
      // The literal text "null" counts as a missing path too.
      if (filePath == null || filePath.equals("null")) {
        return null;
      }

      if (!withTextures) {
        // Without texture export the path is written as stored, whether relative or absolute.
        return filePath;
      } else {
        Path absoluteFilePath = Paths.get(filePath);
        // A relative path resolves against the material's source folder, and with no source folder
        // the export fails.
        if (!absoluteFilePath.isAbsolute()) {
          if (parentPath == null) {
            throw new IOException("the root path of the material is undefined");
          } else {
            absoluteFilePath = Paths.get(parentPath, filePath).toAbsolutePath();
          }
        }

        // Only the last path element is kept, so two textures with the same file name in different
        // folders go to the same destination.
        String textureFileName = absoluteFilePath.getName(absoluteFilePath.getNameCount() - 1).toString();
        Path texturePath = Paths.get(path, textureFileName);

        if (absoluteFilePath.toFile().exists()) {
          ImageFiles.copyFile(absoluteFilePath.toFile(),
                                           texturePath.toFile());
        } else {
          // For textures held only in memory, the cache is looked up by the original path string,
          // not the resolved one.
          BufferedImage texture = (BufferedImage) context.getTextureCache().get(filePath);
          if (texture != null) {
            ImageFiles.writeImage(texture,
                                                   texturePath.toString(),
                                                   context.getSettings().getImageWriteSettings());
          } else {
            LOGGER.error("The material references a nonexistent texture : " + absoluteFilePath.toString());
            throw new IOException("The material references a nonexistent texture : " + absoluteFilePath.toString());
          }
        }

        return textureFileName;
      }
    } catch (Exception e) {
      LOGGER.error("The texture could not be saved");
      // Every failure, including a missing root path, is rewrapped with this message and keeps its
      // cause.
      throw new IOException("The texture could not be saved", e);
    }
  }
}
