/*
 * Rebuilds an input mesh face by face with UVs from xatlas, sending each face to a per-atlas pair
 * of rasterizer and MaterialWriter, and then renders and attaches the atlas textures. The three
 * factories differ only in the rasterizer they plug in. Callers run prepareMaterials, then addFace
 * for the faces, then build. addFace indexes the lists that prepareMaterials fills, and build
 * renders the images before it finalises materials and faces. Faces without usable UVs share an
 * extra fallback atlas, laid out as a grid of two-texel cells.
 */
package com.luciad.internal.texture.atlas;

import com.luciad.internal.format.tiled3d.ogc3dtiles.ValueProperty;
import com.luciad.internal.tiled3d.processing.MeshFormat;
import com.luciad.internal.mesh.model.Mesh;
import com.luciad.internal.mesh.face.FaceLocator;
import com.luciad.internal.mesh.face.MaterialProvider;
import com.luciad.internal.mesh.face.MeshFaceBuilder;
import com.luciad.internal.k.d.texture.TextureOptions;
import com.luciad.internal.texture.raster.TileRasterSet;
import com.luciad.internal.util.MathUtils;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.Rect2D;
import com.luciad.shape.shape2D.TexCoord;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.IntStream;

import xatlas.Vertex;

/**
 * Collects the faces of the output mesh and rasterizes their textures, one texture atlas per material.
 */
class TextureAtlasBuilder {

  protected static final int gridSize = 2;
  private static final boolean verbose = false;

  private final Mesh outputMesh;
  private final Supplier<TextureBuilderBase> rasterizerFactory;
  private final Function<Vertex, TexCoord> uvConverter;
  private final TextureMapSet textureMaps;
  private final List<ValueProperty> sourceMaterials;
  private final List<MaterialWriter> materialWriters = new ArrayList<>();
  private final List<TextureBuilderBase> rasterizers = new ArrayList<>();
  /**
   * One builder per input face, in input order. addFace looks a builder up by the face's tag, and
   * build emits all of them, including any that addFace never reached.
   */
  private final List<MeshFaceBuilder> faces;
  /**
   * Next free cell in the fallback atlas. Each face that falls back takes its own cell, so cells
   * are not shared.
   */
  private int nextSlot = 0;

  /**
   * Index of the fallback material, which equals the atlas count. It is set by prepareMaterials.
   */
  private int fallbackIndex;

  private TextureAtlasBuilder(
      MeshFormat sourceFormat,
      Mesh inputMesh,
      TextureMapSet textureMaps,
      Supplier<TextureBuilderBase> rasterizerFactory
  ) {
    this.rasterizerFactory = rasterizerFactory;
    int textureSize = sourceFormat.getSettings().getTextureSize();
    // The size divides every xatlas UV in uvConverter, so a non-positive value is rejected up
    // front.
    if (textureSize <= 0) {
      throw new IllegalArgumentException("Texture size must be > 0! " + "(textureSize = " + textureSize + ")");
    }

    outputMesh = new Mesh(inputMesh.getMeshType(), inputMesh.getTotalArea());

    // copy all metadata
    for (int i = 0; i < inputMesh.getMetadataCount(); i++) {
      outputMesh.addMetadata(inputMesh.getMetadata(i));
    }

    // create MeshFaceBuilders for each face in the input Mesh
    int faceCount = inputMesh.getFaceCount();
    this.faces = new ArrayList<>(faceCount);
    for (int i = 0; i < faceCount; i++) {
      MaterialProvider inputFace = inputMesh.getFace(i);
      // Builders are created up front so that every input face reaches the output in build,
      // whether or not addFace is called for it.
      MeshFaceBuilder outputFaceBuilder = inputFace.toBuilder().forMesh(outputMesh);
      faces.add(outputFaceBuilder);
    }

    // xatlas vertices carry UVs in texels. Dividing by the texture size maps them to 0..1, so u =
    // 512 with a size of 1024 gives 0.5.
    this.uvConverter = input -> new TexCoord(input.u() / ((double) textureSize), input.v() / ((double) textureSize));
    this.textureMaps = textureMaps;

    this.sourceMaterials = sourceFormat.getInputMaterials();
  }

  public static TextureAtlasBuilder createBaseColor(
      MeshFormat sourceFormat,
      Mesh inputMesh,
      TextureMapSet textureMaps
  ) {
    TileRasterSet tileReader = new TileRasterSet(inputMesh, textureMaps, sourceFormat);
    return new TextureAtlasBuilder(sourceFormat, inputMesh, textureMaps, () -> new TriangleBlender(tileReader, textureMaps, sourceFormat));
  }

  public static TextureAtlasBuilder createFromTexture(
      MeshFormat sourceFormat,
      Mesh inputMesh,
      TextureMapSet textureMaps,
      Mesh textureMesh
  ) {
    FaceLocator sampler = new FaceLocator(textureMesh);
    return new TextureAtlasBuilder(sourceFormat, inputMesh, textureMaps, () -> new MetadataTextureFiller(textureMaps, sourceFormat, sampler));
  }

  public static TextureAtlasBuilder createFromSource(
      MeshFormat sourceFormat,
      Mesh inputMesh,
      TextureMapSet textureMaps,
      Mesh textureMesh
  ) {
    FaceLocator sampler = new FaceLocator(textureMesh);
    TileRasterSet tileReader = new TileRasterSet(textureMesh, textureMaps, sourceFormat);
    return new TextureAtlasBuilder(sourceFormat, inputMesh, textureMaps, () -> new TextureRasterizer(tileReader, textureMaps, sourceFormat, sampler));
  }

  public void prepareMaterials(int atlasCount) {
    // One material beyond xatlas's atlases is reserved as the fallback. With two atlases, indices
    // 0 and 1 are atlases and 2 is the fallback.
    int totalMaterials = atlasCount + 1;
    for (int i = 0; i < totalMaterials; i++) {
      MaterialWriter materialWriter = textureMaps.createTextureFactory(i);
      materialWriters.add(materialWriter);
      // Each material gets its own rasterizer, which keeps rasterizers and materialWriters
      // index-aligned.
      rasterizers.add(rasterizerFactory.get());
    }
    fallbackIndex = totalMaterials - 1;
    MaterialWriter fallbackMaterial = materialWriters.get(fallbackIndex);
    fallbackMaterial.applyMaterial(TextureOptions.PNG);
  }

  void addFace(MaterialProvider inputFace, int materialChart, List<Vertex> vertices) {

    // The tag must be the face's position in the input mesh, because faces was filled in that
    // order.
    MeshFaceBuilder outputFaceBuilder = this.faces.get(inputFace.getTag());

    // Copy geometry
    for (int i = 0; i < 3; i++) {
      // Positions, normals and user data are appended per face, with nothing shared between faces.
      // build calls reindex at the end.
      outputFaceBuilder.setPositionIndex(i, outputMesh.addPosition(inputFace.getPosition(i).cloneAs3DEditablePoint()));

      if (inputFace.hasNormals()) {
        outputFaceBuilder.setNormalIndex(i, outputMesh.addNormal(inputFace.getNormal(i).cloneAs3DEditablePoint()));
      }
      if (inputFace.hasMetadata()) {
        int metadataIndex = outputMesh.addUserData(inputFace.getMetadataValues(i));
        outputFaceBuilder.setUserDataIndex(i, metadataIndex);
      }
    }

    List<ILcdPoint> nonDegenerateUVs = new ArrayList<>();

    int targetMaterial = materialChart;
    if (vertices != null) {
      for (Vertex vertex : vertices) {
        nonDegenerateUVs.add(this.uvConverter.apply(vertex));
      }
    }

    if (vertices == null || isDegenerate(nonDegenerateUVs)) {
      // XAtlas may place the vertices of a face in overlapping coordinates in the uv space.
      // Such faces, and faces without uvs, get a slot of their own in the fallback texture
      targetMaterial = getFallbackIndex();
      TextureBuilderBase fallbackRasterizer = rasterizers.get(targetMaterial);
      // squareCoordinates hands out cells two texels wide. Slot 3 gives cell (1,1), so u = 2.5 /
      // width and v = 3.5 / height, both inside that cell.
      int[] coords = squareCoordinates(nextSlot++);
      double u = ((2 * coords[0]) + .5) / (double)fallbackRasterizer.textureWidth;
      double v = ((2 * coords[1]) + (2 - .5)) / (double)fallbackRasterizer.textureHeight;
      TexCoord emergencyUV = new TexCoord(u, v);
      int uvIndex = outputMesh.addUv(emergencyUV);
      // All three corners share one UV, so the whole face maps to a single point.
      outputFaceBuilder.setUvIndices(uvIndex, uvIndex, uvIndex);
      nonDegenerateUVs.clear();
      // The rasterizer then receives a single point instead of a triangle.
      nonDegenerateUVs.add(emergencyUV);
    } else {
      for (int i = 0; i < 3; i++) {
        outputFaceBuilder.setUvIndex(i, outputMesh.addUv(nonDegenerateUVs.get(i)));
      }
    }

    MaterialWriter target = materialWriters.get(targetMaterial);
    // This sets the material index that renderTextures later uses to pick this face for UV
    // rescaling.
    target.fillFaceIndices(outputFaceBuilder);
    TextureBuilderBase rasterizer = rasterizers.get(targetMaterial);

    rasterizer.paintFaces(inputFace, nonDegenerateUVs);
  }

  private int getFallbackIndex() {
    return fallbackIndex;
  }

  /**
   * Numbers grid cells shell by shell: shell s holds (s,0)..(s,s-1) and then (0,s)..(s,s). Counts
   * 0 to 8 give (0,0), (1,0), (0,1), (1,1), (2,0), (2,1), (0,2), (1,2), (2,2), so distinct counts
   * map to distinct cells.
   */
  protected static int[] squareCoordinates(int count) {
    int square = 0;
    // square ends as the integer square root of count.
    while ((square + 1) * (square + 1) <= count) {
      square++;
    }
    int rem = count - (square * square);
    if (rem < square) {
      return new int[]{square, rem};
    } else {
      return new int[]{rem - square, square};
    }
  }

  /**
   * Only a face whose three UVs coincide counts as degenerate; collinear but distinct UVs pass.
   * The first three entries are read, so the list needs at least three.
   */
  private boolean isDegenerate(List<ILcdPoint> nonDegenerateUVs) {
    ILcd2DEditableBounds bounds = new Rect2D();
    for (int i = 0; i < 3; i++) {
      bounds.setToIncludePoint2D(nonDegenerateUVs.get(i));
    }
    return bounds.getWidth() == 0 && bounds.getHeight() == 0;
  }

  Mesh build() {
    // Images must reach the writers before addTextures builds the materials, and face UVs must be
    // rescaled before the face builders are built.
    renderTextures();

    for (int materialIdx = 0; materialIdx < materialWriters.size(); materialIdx++) {
      MaterialWriter mw = materialWriters.get(materialIdx);
      mw.addTextures(outputMesh);
    }

    faces.forEach(builder -> {
      MaterialProvider face = builder.build();
      outputMesh.addFace(face);
    });
    outputMesh.reindex();
    return outputMesh;
  }

  private void renderTextures() {
    for (int atlasIndex = 0; atlasIndex < rasterizers.size(); atlasIndex++) {
      TextureBuilderBase rasterizer = rasterizers.get(atlasIndex);
      MaterialWriter atlas = materialWriters.get(atlasIndex);
      // A value of 1 means no rescaling. Each map that yields an image overwrites these with its
      // rasterizer's factors.
      double wf = 1;
      double hf = 1;

      BufferedImage[] images = new BufferedImage[this.textureMaps.size()];
      for (int mapType = 0; mapType < this.textureMaps.size(); mapType++) {
        BufferedImage image = rasterizer.imageAt(mapType);
        if (image == null) {
          continue;
        }
        wf = rasterizer.uniformWidth();
        hf = rasterizer.uniformHeight();
        images[mapType] = image;
      }

      // When the rasterizer reports a factor other than 1, the UVs of this atlas's faces are
      // scaled: with wf 0.5, a u of 0.8 becomes 0.4. Results are clamped just below 1 so they stay
      // inside the image.
      if (wf != 1 || hf != 1) {
        for (MeshFaceBuilder face : faces) {
          if (face.getMaterialIndex() != atlasIndex) {
            continue;
          }
          for (int i = 0; i < 3; i++) {
            ILcdPoint uv = face.getUV(i);
            double u = uv.getX() * wf;
            double v = uv.getY() * hf;
            u = MathUtils.clamp(u, 0, 1 - 1e-9);
            v = MathUtils.clamp(v, 0, 1 - 1e-9);
            TexCoord scaled = new TexCoord(u, v);
            // The scaled UV is appended as a new entry and the face is pointed at it. The old
            // entry stays in the mesh.
            face.setUvIndex(i, outputMesh.addUv(scaled));
          }
        }
      }

      for (int mapType = 0; mapType < textureMaps.size(); mapType++) {
        TextureMapDescriptor target = textureMaps.mapAt(mapType);
        BufferedImage image = images[mapType];

        if (image == null) {
          continue;
        }
        // A map type without an image leaves the writer's slot for that map untouched.
        atlas.setImage(target, image);
      }
    }
  }

  private static List verticesOf(MeshFaceBuilder face) {
    return IntStream.range(0, 3).mapToObj(face::getUV).toList();
  }

  private static boolean isFaceInChart(int chart, MeshFaceBuilder face) {
    return face.getMaterialIndex() == chart;
  }

}
