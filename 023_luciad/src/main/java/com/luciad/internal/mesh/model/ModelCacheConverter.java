package com.luciad.internal.mesh.model;

import com.luciad.format.object3d.Material3D;
import com.luciad.format.object3d.MaterialMesh3D;
import com.luciad.format.object3d.Mesh3D;
import com.luciad.format.object3d.MeshPrimitive;
import com.luciad.format.object3d.MeshVertex;
import com.luciad.internal.format.tiled3d.ogc3dtiles.PbrMaterial;
import com.luciad.internal.format.tiled3d.ogc3dtiles.PropertyMesh;
import com.luciad.internal.format.tiled3d.ogc3dtiles.ValueProperty;
import com.luciad.internal.tiled3d.processing.MeshFormat;
import com.luciad.internal.mesh.face.MaterialProvider;
import com.luciad.internal.mesh.face.MeshFaceBuilder;
import com.luciad.internal.material.ColorUtils;
import com.luciad.internal.material.Material;
import com.luciad.internal.material.MaterialBuilder;
import com.luciad.internal.texture.ImageMath;
import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.shape.shape2D.TexCoord;
import com.luciad.shape.shape3D.EditablePoint3D;
import com.luciad.shape.shape3D.Vector3;
import com.luciad.transformation.Transformer;
import com.luciad.util.TransformationException;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

import javax.imageio.ImageIO;

import org.hiranabe.vecmath.Matrix4d;
import org.hiranabe.vecmath.Point3d;

public class ModelCacheConverter {

  private static final Logger LOG = LoggerFactory.getLogger(ModelCacheConverter.class);

  /**
   * Only static conversion methods; no instances.
   */
  private ModelCacheConverter() {
  }

  /**
   * Converts the given {@code Mesh3D} to a
   * {@link com.luciad.internal.mesh.model.Mesh}.
   * <p>Unlike the method {@link #convertWithTransform(Mesh3D, String, ModelFormat,
   * MeshFormat, Matrix4d, Transformer)} it does not apply any transformations to the resulting {@code Mesh}.</p>
   *
   * @param modelAccessor The {@code Mesh3D} to be converted.
   * @param mediaPath     The path to be used for materials
   * @param modelFormat   The model format to be used for the returned Mesh.
   * @param meshFormat    The {@code MeshFormat} used while converting the materials.
   * @return The converted {@link Mesh}.
   * @throws IOException If an error occurs while reading the {@code Mesh3D}.
   */
  public static Mesh convert(Mesh3D modelAccessor, String mediaPath, ModelFormat modelFormat, MeshFormat meshFormat) throws IOException, TransformationException {
    // Null matrix and transformer make applyTransform a no-op, so positions are copied unchanged.
    return convertWithTransform(modelAccessor, mediaPath, modelFormat, meshFormat, null, null);
  }

  /**
   * Converts the given {@code Mesh3D} to a
   * {@link com.luciad.internal.mesh.model.Mesh}.
   * Optionally, a transformation matrix and/or transformer may be applied to the resulting {@code Mesh}.
   * <p>When supplied, the {@code transformationMatrix} is applied to the positions first, followed by the
   * {@code transformer}. Normals are only transformed with the inverse transpose of the
   * {@code transformationMatrix}.</p>
   *
   * @param modelAccessor        The {@code Mesh3D} to be converted.
   * @param mediaPath            The path to be used for materials
   * @param modelFormat          The model format to be used for the returned Mesh.
   * @param meshFormat           The {@code MeshFormat} used while converting the materials.
   * @param transformationMatrix The transformation matrix to be applied to the resulting {@code Mesh}, if any, {@code null} otherwise.
   * @param transformer          The {@code Transformer} to be applied to the resulting {@code Mesh}, if any, {@code null} otherwise.
   * @return The converted {@link Mesh}.
   * @throws IOException If an error occurs while reading the {@code Mesh3D}.
   */
  public static Mesh convertWithTransform(Mesh3D modelAccessor, String mediaPath, ModelFormat modelFormat, MeshFormat meshFormat, Matrix4d transformationMatrix, Transformer transformer) throws IOException, TransformationException {
    Matrix4d normalTransformationMatrix = null;

    final Mesh targetMesh = new Mesh(modelFormat);

    // A -1 in the first slot means the shared default UV has not been added yet. Every face
    // without UVs receives this same list instance, and all three entries point to one (0.5, 0.5)
    // coordinate.
    final List<Integer> defaultUvs = Arrays.asList(-1, -1, -1);

    // This custom supplier is used to avoid creating a new object every time we need a default UV (the "null" case)
    Supplier<List<Integer>> defaultUvSupplier = () -> {
      // Check if the default UVs have already been added to the mesh
      if (defaultUvs.get(0) == -1) {
        // The default UV is added at most once per conversion, and only if some face lacks UVs. A
        // mesh where every face has UVs gets no extra coordinate.
        int ownIndex = targetMesh.addUv(new TexCoord(0.5, 0.5));
        defaultUvs.set(0, ownIndex);
        defaultUvs.set(1, ownIndex);
        defaultUvs.set(2, ownIndex);
      }
      return defaultUvs;
    };

    int primitiveCount = modelAccessor.getPrimitiveCount();
    Map<Material3D, Integer> materials = new HashMap<>();

    for (int primitiveIndex = 0; primitiveIndex < primitiveCount; ++primitiveIndex) {
      MeshPrimitive primitive = modelAccessor.getPrimitive(primitiveIndex);

      // Primitives are read as flat triangle lists: 6 vertices make two faces, and 7 is rejected
      // before any face of this primitive is added.
      if (primitive.getVertexCount() % 3 != 0) {
        throw new IOException("Error while converting ILcd3DMesh. Only triangle faces are supported.");
      }

      int materialIndex;
      try {
        materialIndex = getMaterialIndex(modelAccessor, mediaPath, targetMesh, primitiveIndex, materials, meshFormat);
      } catch (IOException e) {
        throw new IOException("aTexture could not be saved to cache", e);
      }

      // Per primitive, extract all faces
      for (int faceIndex = 0; faceIndex < primitive.getVertexCount(); faceIndex += 3) {

        MeshFaceBuilder faceBuilder = MaterialProvider.newBuilder()
                                                      .setMesh(targetMesh)
                                                      .setMaterialIndex(materialIndex);

        // Read all three face vertices
        MeshVertex vertex1 = primitive.getVertex(faceIndex);
        MeshVertex vertex2 = primitive.getVertex(faceIndex + 1);
        MeshVertex vertex3 = primitive.getVertex(faceIndex + 2);

        // Only the -1 marker is checked here. Normals and UVs may be absent per face, but every
        // vertex needs a position.
        if (vertex1.getPositionIndex() == -1 || vertex2.getPositionIndex() == -1 || vertex3.getPositionIndex() == -1) {
          throw new IOException("Error decoding Vertices, vertex index cannot be negative");
        }

        Vector3 position1 = new Vector3();
        modelAccessor.getPosition(vertex1.getPositionIndex(), position1);
        applyTransform(position1, transformationMatrix, transformer);

        Vector3 position2 = new Vector3();
        modelAccessor.getPosition(vertex2.getPositionIndex(), position2);
        applyTransform(position2, transformationMatrix, transformer);

        Vector3 position3 = new Vector3();
        modelAccessor.getPosition(vertex3.getPositionIndex(), position3);
        applyTransform(position3, transformationMatrix, transformer);

        // Each face vertex gets its own new position entry, without sharing between faces. The
        // reindex at the end runs after all faces exist.
        int vertex1Position = targetMesh.addPosition(position1);
        int vertex2Position = targetMesh.addPosition(position2);
        int vertex3Position = targetMesh.addPosition(position3);
        faceBuilder.setPositionIndices(vertex1Position, vertex2Position, vertex3Position);

        // The normals, if available, are taken as provided. No derivation is performed here
        if (vertex1.getNormalIndex() != -1 && vertex2.getNormalIndex() != -1 && vertex3.getNormalIndex() != -1) {
          Vector3 normal1 = new Vector3();
          modelAccessor.getNormal(vertex1.getNormalIndex(), normal1);

          Vector3 normal2 = new Vector3();
          modelAccessor.getNormal(vertex2.getNormalIndex(), normal2);

          Vector3 normal3 = new Vector3();
          modelAccessor.getNormal(vertex3.getNormalIndex(), normal3);

          if (transformationMatrix != null) {
            // The inverse transpose is computed once, on the first face with normals, and reused
            // for all later faces. Without a matrix, normals are copied unchanged.
            if (normalTransformationMatrix == null) {
              normalTransformationMatrix = new Matrix4d();
              normalTransformationMatrix.invert(transformationMatrix);
              normalTransformationMatrix.transpose();
            }
            applyMatrix(normal1, normalTransformationMatrix);
            applyMatrix(normal2, normalTransformationMatrix);
            applyMatrix(normal3, normalTransformationMatrix);
          }

          int vertex1Normal = targetMesh.addNormal(normal1);
          int vertex2Normal = targetMesh.addNormal(normal2);
          int vertex3Normal = targetMesh.addNormal(normal3);
          faceBuilder.setNormalIndices(vertex1Normal, vertex2Normal, vertex3Normal);
        }

        // Read the uvs, if available, flipping the v coordinate
        if (vertex1.getTextureCoordinateIndex() != -1 && vertex2.getTextureCoordinateIndex() != -1 && vertex3.getTextureCoordinateIndex() != -1) {
          TexCoord uv1 = new TexCoord();
          modelAccessor.getTextureCoordinate(vertex1.getTextureCoordinateIndex(), uv1);
          // Flips the vertical texture axis: v = 0.2 becomes 0.8, and 0 and 1 swap.
          uv1.move2D(uv1.getX(), 1 - uv1.getY());

          TexCoord uv2 = new TexCoord();
          modelAccessor.getTextureCoordinate(vertex2.getTextureCoordinateIndex(), uv2);
          uv2.move2D(uv2.getX(), 1 - uv2.getY());

          TexCoord uv3 = new TexCoord();
          modelAccessor.getTextureCoordinate(vertex3.getTextureCoordinateIndex(), uv3);
          uv3.move2D(uv3.getX(), 1 - uv3.getY());

          int v1 = targetMesh.addUv(uv1);
          int v2 = targetMesh.addUv(uv2);
          int v3 = targetMesh.addUv(uv3);
          faceBuilder.setUvIndices(v1, v2, v3);
        } else {
          // reuse the default (0.5, 0.5) UVs
          faceBuilder.setUvIndexList(defaultUvSupplier.get());
        }

        if (meshFormat.getSettings().includeProperties()) {
          // Check if the modelAccessor carries properties, if it does, add the values
          if (modelAccessor instanceof PropertyMesh) {
            PropertyMesh tiledModel = (PropertyMesh) modelAccessor;

            List<ValueProperty> valueProperties = tiledModel.getProperties();
            // One row per face vertex, one column per property. With two properties this gives
            // three arrays of length 2, each stored as separate user data.
            double[][] values = new double[3][valueProperties.size()];

            for (int i = 0; i < valueProperties.size(); i++) {
              ValueProperty valueProperty = valueProperties.get(i);

              // Property values are looked up by the source position index, not the index in the
              // target mesh. Only the first number of each value list is kept.
              List<Number> v1 = tiledModel.getPropertyValues(vertex1.getPositionIndex(), valueProperty);
              values[0][i] = v1.get(0).doubleValue();

              List<Number> v2 = tiledModel.getPropertyValues(vertex2.getPositionIndex(), valueProperty);
              values[1][i] = v2.get(0).doubleValue();

              List<Number> v3 = tiledModel.getPropertyValues(vertex3.getPositionIndex(), valueProperty);
              values[2][i] = v3.get(0).doubleValue();
            }

            int valuesV1Index = targetMesh.addUserData(values[0]);
            int valuesV2Index = targetMesh.addUserData(values[1]);
            int valuesV3Index = targetMesh.addUserData(values[2]);

            faceBuilder.setUserDataIndices(valuesV1Index, valuesV2Index, valuesV3Index);
          }
        }

        targetMesh.addFace(faceBuilder.build());
      }
    }

    if (meshFormat.getSettings().includeProperties()) {
      if (modelAccessor instanceof PropertyMesh) {
        PropertyMesh tiledModel = (PropertyMesh) modelAccessor;
        // Runs once after all faces, so the format receives the property list even when the mesh
        // has no primitives.
        meshFormat.setInputTiles(tiledModel.getProperties());
      }
    }

    targetMesh.reindex();

    return targetMesh;
  }

  /**
   * The matrix is applied before the transformer. The point is updated in place, and the
   * transformer gets it as both source and destination.
   */
  private static void applyTransform(EditablePoint3D vector, Matrix4d transformationMatrix, Transformer transformer) throws TransformationException {
    if (transformationMatrix != null) {
      applyMatrix(vector, transformationMatrix);
    }
    if (transformer != null) {
      transformer.transform(vector, vector);
    }
  }

  /**
   * The vector is treated as a point, so the full 4x4 matrix is applied.
   */
  private static void applyMatrix(EditablePoint3D vector, Matrix4d matrix) {
    Point3d point3d = new Point3d(vector.getX(), vector.getY(), vector.getZ());
    matrix.transform(point3d);
    vector.move3D(point3d.x, point3d.y, point3d.z);
  }

  /**
   * Material 0 is the default for primitives without a material, or when the mesh is not a
   * MaterialMesh3D. Each distinct Material3D is converted once per call, keyed by its equals and
   * hashCode in the given map.
   */
  private static int getMaterialIndex(Mesh3D objectModel, String mediaPath, Mesh mesh, int primitiveIndex, Map<Material3D, Integer> materials, MeshFormat meshFormat) throws IOException {
    // The default material is index 0
    Integer materialIndex = 0;

    // See if a material is available for this face
    if (objectModel instanceof MaterialMesh3D) {
      MaterialMesh3D indexedObjectModel = (MaterialMesh3D) objectModel;
      Material3D objectMaterial = indexedObjectModel.getMaterial(primitiveIndex);

      if (objectMaterial != null) {
        // If this is a new material, convert it to our own representation and cache it
        materialIndex = materials.get(objectMaterial);
        if (materialIndex == null) {
          boolean isObj = false;
          try {
            // Any exception from the PBR check is logged and treated as a non-PBR material, so the
            // basic path is used instead of failing.
            isObj = objectMaterial instanceof PbrMaterial && ((PbrMaterial) objectMaterial).isPbr();
          } catch (Exception e) {
            LOG.warn("Issue with determining whether object contains PBR data. Assuming false.", e);
          }

          // A random name keeps converted materials distinct even when sources share a name.
          MaterialBuilder builder = Material.newBuilder()
             .setMeshFormat(meshFormat)
             .setSourcePath(mediaPath)
             .setName(UUID.randomUUID().toString());
          fillMaterial(mediaPath, objectMaterial, isObj, builder, meshFormat);

          // Add the converted material to the mesh
          materialIndex = mesh.addMaterial(builder.build());
          // And cache it
          materials.put(objectMaterial, materialIndex);
        }
      }
    }
    return materialIndex;
  }

  private static void fillMaterial(String basePath, Material3D objectMaterial, boolean isPbr, MaterialBuilder builder, MeshFormat meshFormat) throws IOException {
    if (isPbr) {
      fillPbrMaterial(basePath, (PbrMaterial) objectMaterial, builder, meshFormat);
    } else {
      fillBasicMaterial(basePath, objectMaterial, builder, meshFormat);
    }
  }

  private static void fillPbrMaterial(String basePath, PbrMaterial pbrMaterial, MaterialBuilder builder, MeshFormat meshFormat) throws IOException {
    builder
       .setMeshFormat(meshFormat)
       .setBaseColorValues(ColorUtils.toRgbaArray(pbrMaterial.getBaseColorFactor()))
       .setMetallic(pbrMaterial.getMetallicFactor())
       .setRoughness(pbrMaterial.getRoughnessFactor());

    try {
      // BaseColor
      {
        BufferedImage image = pbrMaterial.getBaseColorImage();
        if (image != null) {
          // Both PBR images are aligned to a width and height divisible by 4 before conversion to
          // the compatible type.
          if (image.getWidth() % 4 != 0 || image.getHeight() % 4 != 0) {
            image = padToMultipleOf4(image);
          }
          builder.setBaseColorImage(ImageMath.toCompatibleType(image));
          builder.setBaseColorTexturePath(pbrMaterial.getTextureFileName());
        }
      }

      // MetallicRoughness
      {
        BufferedImage image = pbrMaterial.getMetallicRoughnessImage();
        if (image != null) {
          if (image.getWidth() % 4 != 0 || image.getHeight() % 4 != 0) {
            image = padToMultipleOf4(image);
          }
          builder.setMetallicRoughnessImage(ImageMath.toCompatibleType(image));
          builder.setMetallicRoughnessTexturePath(pbrMaterial.getMetallicRoughnessTexturePath());
        }
      }
    } catch (IOException e) {
      throw new IOException("Error loading PBR material", e);
    }
  }

  /**
   * The image is stretched to the aligned size rather than bordered, because drawImage scales to
   * the given width and height. The new image has the compatible type of the source (INT_RGB or
   * INT_ARGB), which also serves a source of custom type.
   */
  private static BufferedImage padToMultipleOf4(BufferedImage image) {
    int paddedWidth = ImageMath.alignToFour(image.getWidth());
    int paddedHeight = ImageMath.alignToFour(image.getHeight());

    image = ImageMath.toCompatibleType(image);
    BufferedImage paddedImage = new BufferedImage(paddedWidth, paddedHeight, image.getType());
    Graphics2D g2d = (Graphics2D) paddedImage.getGraphics();
    g2d.drawImage(image, 0, 0, paddedWidth, paddedHeight, null);
    return paddedImage;
  }

  private static void fillBasicMaterial(String basePath, Material3D objectMaterial, MaterialBuilder builder, MeshFormat meshFormat) throws IOException {
    // A material without a color becomes white.
    builder.setMeshFormat(meshFormat)
           .setBaseColor(objectMaterial.getColor() == null ? Color.white : objectMaterial.getColor());

    // A texture readable from the stream takes precedence. Texture file names are only used when
    // no image could be loaded from it.
    BufferedImage texture = loadTexture(objectMaterial);
    if (texture != null) {
      if (texture.getWidth() % 4 != 0 || texture.getHeight() % 4 != 0) {
        texture = padToMultipleOf4(texture);
      }
      builder.setBaseColorImage(texture);
    } else if (objectMaterial.getTextureFileName() != null) {
      if (Paths.get(objectMaterial.getTextureFileName()).isAbsolute()) {
        // Absolute texture names are looked up in the cache as given. Relative ones need a base
        // path.
        BufferedImage cachedImage = (BufferedImage) meshFormat.getTextureCache().getImage(objectMaterial.getTextureFileName());
        builder.setBaseColorTexturePath(objectMaterial.getTextureFileName()).setBaseColorImage(cachedImage);
      } else if (basePath != null) {
        // Plain string concatenation, so basePath needs its trailing separator: "models/" +
        // "a.png" gives "models/a.png".
        BufferedImage cachedImage = (BufferedImage) meshFormat.getTextureCache().getImage(basePath + objectMaterial.getTextureFileName());
        builder.setBaseColorTexturePath(basePath + objectMaterial.getTextureFileName()).setBaseColorImage(cachedImage);
      } else {
        LOG.warn("the full path of the texture cannot be inferred, the texture will be skipped: " + objectMaterial.getTextureFileName());
      }
    }
  }

  /**
   * Returns null both when no stream is available and when reading fails. The caller then falls
   * back to the texture file name.
   */
  private static BufferedImage loadTexture(Material3D objectMaterial) {
    try (InputStream is = objectMaterial.openTextureStream(new TLcdInputStreamFactory())) {
      if (is != null) {
        return ImageMath.toCompatibleType(ImageIO.read(is));
      }
      return null;
    } catch (IOException e) {
      return null;
    }
  }
}
