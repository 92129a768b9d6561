package com.luciad.internal.texture.atlas;

import com.luciad.internal.tiled3d.processing.MeshFormat;
import com.luciad.internal.mesh.model.TriangleMesh;
import com.luciad.internal.mesh.face.MaterialProvider;
import com.luciad.internal.material.Material;
import com.luciad.internal.texture.ImageMath;
import com.luciad.internal.natives.NativeLibraryLoader;
import com.luciad.shape.Bounds3D;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.hiranabe.vecmath.Matrix4d;
import org.hiranabe.vecmath.Point3f;
import org.hiranabe.vecmath.Vector3f;

import xatlas.Atlas;
import xatlas.Chart;
import xatlas.ChartOptions;
import xatlas.Mesh;
import xatlas.PackOptions;
import xatlas.Vertex;
import xatlas.XAtlasFloatVector;
import xatlas.XAtlasLongVector;

/**
 * Packs the faces of meshes into one or more texture atlases with xatlas.
 * <p>
 * The way of use is as follows:
 * <ul>
 * <li>pass one or more meshes using {@link #addMeshFaces(TriangleMesh)}. 3D positions and indices are retained.</li>
 * <li>call {@link #packWithTexelDensity(double, int, long)} to allocate and pack charts for all added meshes</li>
 * <li>choose which Mesh you want to inspect by using {@link #getMesh(int)}. This returns per mesh the corresponding indices and positions to faces/triangles</li>
 * </ul>
 * </p>
 */
class XAtlasPacker implements AutoCloseable {
  static {
    // Both native libraries are loaded once, on first use of this class, before any xatlas call.
    NativeLibraryLoader.loadLibrary("xatlas");
    NativeLibraryLoader.loadLibrary("xatlas_jni");
  }

  private static final Logger log = LoggerFactory.getLogger(XAtlasPacker.class);

  private final Atlas atlas;

  public XAtlasPacker() {
    // The native atlas is released only by close(), so use this packer in try-with-resources.
    this.atlas = Atlas.createXAtlas();
  }

  /**
   * Add mesh to the configuration of xatlas.
   *
   * @param sourceMesh a mesh to read the faces from
   * @return for every face passed to xatlas, the index of the corresponding source face
   */
  public Integer[] addMeshFaces(TriangleMesh sourceMesh) {
    // Maps xatlas face index to source face index, since skipped faces shift the numbering. E.g.
    // four faces with face 1 degenerate give [0, 2, 3].
    List<Integer> srcFaceIdsSeen = new ArrayList<>();
    int skippedFaceCnt = 0;
    int addedFaceCnt = 0;

    // Construct vertex array
    XAtlasFloatVector vertices = new XAtlasFloatVector();
    XAtlasLongVector indices = new XAtlasLongVector();
    // Vertices are added relative to the center of the mesh bounds
    ILcdPoint origin = sourceMesh.getBounds().getCenter();

    // Loop through input mesh faces and add to atlas
    int faceCount = sourceMesh.getFaceCount();
    for (int tf = 0; tf < faceCount; tf++) {
      MaterialProvider face = sourceMesh.getFace(tf);

      // Check for degenerate faces - these should be passed through to the output mesh, but not to xatlas
      if (isDegenerate(face, origin)) {
        log.trace("Face {0} has a 0 area, it will not be passed to xAtlas, but it is handled separately!", tf);
        skippedFaceCnt++;
        continue;
      }

      // Add every vertex of the triangle
      srcFaceIdsSeen.add(tf);
      for (int tfv = 0; tfv < 3; tfv++) {
        ILcdPoint point = face.getPosition(tfv);
        vertices.add((float) (point.getX() - origin.getX()));
        vertices.add((float) (point.getY() - origin.getY()));
        vertices.add((float) (point.getZ() - origin.getZ()));
        // Vertices are not shared: every face gets three fresh vertices, so its indices are face *
        // 3 + corner, e.g. face 2 uses 6, 7, 8.
        indices.add(addedFaceCnt * 3L + tfv);
      }

      addedFaceCnt++;
    }
    assert addedFaceCnt + skippedFaceCnt == faceCount;

    // Charts are not computed here; all meshes must be added before packing.
    Atlas.addMesh(atlas, vertices, indices);
    log.debug("Added Mesh to xAtlas: {0} faces added, {1} faces skipped", addedFaceCnt, skippedFaceCnt);
    return (Integer[]) srcFaceIdsSeen.toArray(new Integer[addedFaceCnt]);
  }

  /**
   * @param face   the triangle to query
   * @param origin the origin to which the positions are made relative
   * @return true if two edges of the triangle are (nearly) colinear
   */
  private static boolean isDegenerate(MaterialProvider face, ILcdPoint origin) {
    Point3f[] posRel = new Point3f[3];
    for (int i = 0; i < 3; i++) {
      double x = face.getPosition(i).getX() - origin.getX();
      double y = face.getPosition(i).getY() - origin.getY();
      double z = face.getPosition(i).getZ() - origin.getZ();
      posRel[i] = new Point3f((float) x, (float) y, (float) z);
    }
    // The face is degenerate when two of its edges are (nearly) colinear
    Vector3f ab = new Vector3f(posRel[1]);
    ab.sub(posRel[0]);
    ab.normalize();

    Vector3f bc = new Vector3f(posRel[2]);
    bc.sub(posRel[1]);
    bc.normalize();

    Vector3f ca = new Vector3f(posRel[0]);
    ca.sub(posRel[2]);
    ca.normalize();

    float dotAB = Math.abs(ab.dot(bc));
    float dotBC = Math.abs(bc.dot(ca));
    float dotCA = Math.abs(ca.dot(ab));

    // |cos| above 0.99999 means two edges lie within about 0.26 degrees of parallel.
    return dotAB > COLINEAR_THRESHOLD || dotBC > COLINEAR_THRESHOLD || dotCA > COLINEAR_THRESHOLD;
  }

  /**
   * Returns a matrix that moves the minimum corner of the given bounds to the
   * origin and scales them down so that their largest dimension is at most 1.0.
   *
   * @param bounds the bounds for an object.
   * @return translation matrix
   */
  static Matrix4d normalizationMatrix(Bounds3D bounds) {
    // Only shrinks: bounds whose largest side is at most 1 are just translated. E.g. min X 10,
    // largest side 4 gives scale 0.25 and tx -2.5, mapping X 10..14 to 0..1.
    final double maxDim = Math.max(bounds.getWidth(), Math.max(bounds.getHeight(), bounds.getDepth()));
    double scale = maxDim > 1.0 ? 1.0 / maxDim : 1.0;

    double tx = -bounds.getMinX() * scale;
    double ty = -bounds.getMinY() * scale;
    double tz = -bounds.getMinZ() * scale;

    // Row-major order, translation in the fourth column.
    return new Matrix4d(scale, 0d, 0d, tx, 0d, scale, 0d, ty, 0d, 0d, scale, tz, 0d, 0d, 0d, 1d);
  }

  /**
   * @param face the triangle to query
   * @return true if the UV triangle of the face has zero area
   */
  private static boolean hasZeroUvArea(MaterialProvider face) {
    ILcdPoint a = face.getUV(0);
    ILcdPoint b = face.getUV(1);
    ILcdPoint c = face.getUV(2);
    double cross = (b.getX() - a.getX()) * (c.getY() - a.getY()) - (c.getX() - a.getX()) * (b.getY() - a.getY());
    return cross == 0.0;
  }

  /**
   * Add the UV coordinates of a mesh to the configuration of xatlas, in texels of the material of each face.
   * <p>
   * If {@code textureSource} is not {@code null}, faces without UV area are skipped.
   *
   * @param sourceMesh    a mesh to read the faces from
   * @param textureSource the mesh format, or {@code null}
   * @return for every face passed to xatlas, the index of the corresponding source face
   */
  public Integer[] addUvMeshFaces(TriangleMesh sourceMesh, MeshFormat textureSource) {
    // Construct UV array
    XAtlasFloatVector vertexUvs = new XAtlasFloatVector();
    XAtlasLongVector vertexToMaterialMap = new XAtlasLongVector();
    XAtlasLongVector indices = new XAtlasLongVector();

    int faceCount = sourceMesh.getFaceCount();
    List<Integer> srcFaceIdsSeen = new ArrayList<>();
    int skippedFaceCnt = 0;
    int addedFaceCnt = 0;

    for (int tf = 0; tf < faceCount; tf++) {
      MaterialProvider face = sourceMesh.getFace(tf);

      // Check for faces with 0 UV area - these should be passed through to the output mesh, but not to xatlas
      if (textureSource != null && hasZeroUvArea(face)) {
        log.trace("Face {0} has a 0 UV area, it will not be passed to xAtlas, but it is handled separately!", tf);
        skippedFaceCnt++;
        continue;
      }

      srcFaceIdsSeen.add(tf);
      // One material entry per face, in the same order as the faces added.
      vertexToMaterialMap.add((long) face.getMaterialIndex());

      //Texture dimensions
      Material mat = face.getMaterial();
      int textureWidth = mat.getTextureWidth();
      int textureHeight = mat.getTextureHeight();

      // Add every vertex of the triangle in texel units
      for (int tfv = 0; tfv < 3; tfv++) {
        // Same face * 3 + corner layout as addMeshFaces.
        indices.add((long) (addedFaceCnt * 3) + tfv);
        ILcdPoint uv = face.getUV(tfv);
        // UVs become texels of the face's own material, e.g. u 0.5 on a 1024-wide texture gives
        // 512.
        vertexUvs.add((float) (uv.getX() * textureWidth));
        vertexUvs.add((float) (uv.getY() * textureHeight));
      }

      addedFaceCnt++;
    }
    assert addedFaceCnt + skippedFaceCnt == faceCount;

    Atlas.addUvMesh(atlas, vertexUvs, vertexToMaterialMap, indices);
    log.debug("Added UVMesh to xAtlas: {0} faces added, {1} faces skipped", addedFaceCnt, skippedFaceCnt);
    return (Integer[]) srcFaceIdsSeen.toArray(new Integer[addedFaceCnt]);
  }

  /**
   * Packs multiple-UV mesh charts into an atlas using certain texel resolution or required atlas resolution.
   *
   * @param texelsPerUnit texel density, converted with {@link ImageMath#inverseClamped} before it is passed to xatlas
   * @param resolution    if known the image output size for the texture
   * @param padding       a specified padding to be applied between the faces
   */
  public void packWithTexelDensity(double texelsPerUnit, int resolution, long padding) {
    ChartOptions chartOptions = new ChartOptions();
    PackOptions packOptions = new PackOptions();
    // xatlas receives the converted density, not texelsPerUnit itself.
    packOptions.setTexelsPerUnit((float) ImageMath.inverseClamped(texelsPerUnit));
    packOptions.setResolution(resolution);
    packOptions.setPadding(padding);

    computeAndPack(chartOptions, packOptions);
  }

  /**
   * Packs multiple-UV mesh charts into an atlas using the UVs of the input meshes.
   * The output results is an atlas of given texture size (resolution x resolution)
   *
   * @param resolution the image size to compute and output the UV map
   * @param padding    a specified padding to be applied between the faces
   */
  public void packWithInputUvs(int resolution, long padding) {
    ChartOptions chartOptions = new ChartOptions();
    // Charts follow the input UVs instead of being computed from 3D positions.
    chartOptions.setUseInputMeshUvs(true);

    PackOptions packOptions = new PackOptions();
    packOptions.setResolution(resolution);
    // The input UVs are already in texels (see addUvMeshFaces), so one texel per unit keeps their
    // scale.
    packOptions.setTexelsPerUnit(1.0f);
    packOptions.setPadding(padding);
    packOptions.setBruteForce(false);

    computeAndPack(chartOptions, packOptions);
  }


  /**
   * Charts must be computed before packing; both steps cover every mesh added so far.
   */
  private void computeAndPack(ChartOptions chartOptions, PackOptions packOptions) {
    Atlas.computeCharts(atlas, chartOptions);
    Atlas.packCharts(atlas, packOptions);
  }

  public int countAtlases() {
    return (int) atlas.atlasCount();
  }

  public int countCharts() {
    return (int) atlas.chartCount();
  }

  public int countMeshes() {
    return (int) atlas.meshCount();
  }

  public int atlasWidth() {
    return (int) atlas.width();
  }

  public int atlasHeight() {
    return (int) atlas.height();
  }

  public Mesh getMesh(int index) {
    return atlas.mesh(index);
  }

  /* ---- actual atlas mapping and image rendering ---- */

  private static final float COLINEAR_THRESHOLD = 0.99999f; // Absolute cosine above which two edges count as colinear

  /**
   * Paints the charts of all meshes into one image per atlas, each chart in a random light color with white edges.
   *
   * @return image array with one AWT image per atlas
   */
  public BufferedImage[] renderCharts() {
    // One image per atlas, all of the same atlas size, on a black background.
    BufferedImage[] images = new BufferedImage[countAtlases()];
    Graphics2D[] graphics = new Graphics2D[countAtlases()];
    for (int i = 0; i < countAtlases(); i++) {
      images[i] = new BufferedImage(atlasWidth(), atlasHeight(), BufferedImage.TYPE_4BYTE_ABGR);
      graphics[i] = (Graphics2D) images[i].getGraphics();
      graphics[i].setColor(Color.BLACK);
      graphics[i].fillRect(0, 0, atlasWidth(), atlasHeight());
    }

    // Create random colors for the charts
    Random random = new Random();
    for (int i = 0; i < countMeshes(); i++) {
      Mesh mesh = getMesh(i);

      for (long c = 0; c < mesh.chartCount(); c++) {
        Chart chart = mesh.chart(c);

        // Random colors for charts
        Graphics2D g = graphics[(int) chart.atlasIndex()];
        g.setColor(new Color(0.5f + random.nextFloat() / 2.0f, 0.5f + random.nextFloat() / 2.0f, 0.5f + random.nextFloat() / 2.0f, 1.0f));

        // Fill chart
        int faceCount = (int) chart.faceCount();
        for (int f = 0; f < faceCount; f++) {
          // chart.face(f) * 3 indexes the flat face index list; remapFaceIndex turns it into an
          // output vertex.
          long index = chart.face(f) * 3;
          Vertex v1 = mesh.vertex(mesh.remapFaceIndex(index + 0));
          Vertex v2 = mesh.vertex(mesh.remapFaceIndex(index + 1));
          Vertex v3 = mesh.vertex(mesh.remapFaceIndex(index + 2));
          // UV coordinates are truncated to whole pixels.
          g.fillPolygon(new int[]{(int) v1.u(), (int) v2.u(), (int) v3.u()},
                        new int[]{(int) v1.v(), (int) v2.v(), (int) v3.v()},
                        3);
        }

        // Draw chart edges
        g.setColor(Color.WHITE);
        for (int f = 0; f < faceCount; f++) {
          long index = chart.face(f) * 3;
          Vertex v1 = mesh.vertex(mesh.remapFaceIndex(index + 0));
          Vertex v2 = mesh.vertex(mesh.remapFaceIndex(index + 1));
          Vertex v3 = mesh.vertex(mesh.remapFaceIndex(index + 2));
          g.drawPolygon(new int[]{(int) v1.u(), (int) v2.u(), (int) v3.u()},
                        new int[]{(int) v1.v(), (int) v2.v(), (int) v3.v()},
                        3);
        }
      }
    }
    return images;
  }

  @Override
  public void close() throws Exception {
    // The packer must not be used after this call.
    Atlas.destroyXAtlas(atlas);
  }

}
