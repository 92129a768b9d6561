/*
 * Runs quadric-error simplification on a BimMesh and rebuilds the result as a BimMesh. saveResult
 * imports the source mesh into a temporary cache and configures a Simplifier from the optional
 * error limit and size factor. It then simplifies within the source bounds, copies normals over
 * from the imported mesh in TRANSFER mode, and converts the result in toBimMesh. The setters must
 * be called before saveResult for their values to take effect; the negative defaults leave both
 * limits off.
 */
package com.luciad.internal.bim.partition2;

import com.luciad.internal.bim.mesh.TriangleIndexList;
import com.luciad.internal.bim.mesh3.MeshUtils;
import com.luciad.internal.meshing.data.MeshImporter;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.OperationException;
import com.luciad.util.TLcdPair;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.hiranabe.vecmath.Point2d;
import org.hiranabe.vecmath.Point3d;
import org.hiranabe.vecmath.Point3i;
import org.hiranabe.vecmath.Vector3d;

/**
 * Holds utility code to simplfiy a mesh and store the intermediate and final results
 */
public class MeshSimplifier {

  private static final Logger logger = LoggerFactory.getLogger(MeshSimplifier.class);


  private final static boolean debugEnabled = false;

  // the maximum geometrical error allowed during simplification, only applied when positive
  private double errorLimit = -1d;

  // factor from which the simplification size ratio is derived, only applied when positive
  private double sizeFactor = -1d;

  //set a mode for the reuse of provided normals into the resulting hull
  private SimplifyMode mode = SimplifyMode.TRANSFER;

  public void setErrorLimit(double aLimit){
    errorLimit = aLimit;
  }

  public void setSizeFactor(double aFactor){
    sizeFactor = aFactor;
  }

  public void setMode(SimplifyMode aMode){
    mode = aMode;
  }

  public BimMesh saveResult(BimMesh aResource, UUID aUUID) {
    com.luciad.internal.meshing.MeshCache storage = newTempStorage();
    try {
      // The import goes into a new temporary cache under the working directory's cache/test
      // folder, named by a random UUID. info stays as imported so it can later serve as the source
      // for attribute handling and normal transfer.
      com.luciad.internal.meshing.data.IndexedMesh info = MeshImporter.importMesh(aResource, "./", com.luciad.internal.meshing.data.ImportMode.DEFAULT, storage);
      com.luciad.internal.meshing.data.IndexedMesh mesh = new com.luciad.internal.meshing.data.IndexedMesh(info);

      // The handler is built from both the imported mesh and the working copy and is handed to the
      // builder as a method-reference callback.
      com.luciad.internal.meshing.simplification.attributes.AttributeHandler handler = com.luciad.internal.meshing.simplification.attributes.AttributeHandler.create(info, mesh);
      com.luciad.internal.meshing.simplification.engine.SimplifierBuilder builder = new com.luciad.internal.meshing.simplification.engine.SimplifierBuilder().algorithm(com.luciad.internal.meshing.simplification.engine.SimplificationAlgorithm.QUADRIC_ERROR)
          .policy(com.luciad.internal.meshing.simplification.engine.SimplificationPolicy.DEFAULT)
          .attributeHandler(handler::handle);
      // A zero or negative limit or factor is skipped, so the builder gets no setting for it at
      // all.
      if (errorLimit>0) {
        builder.maxError(errorLimit);
      }
      if (sizeFactor>0) {
        builder.sizeRatio(computeSizeRatio(aResource));
      }

      com.luciad.internal.meshing.simplification.engine.Simplifier proc = builder.build();

      long begin = System.currentTimeMillis();
      com.luciad.internal.meshing.data.IndexedMesh mesh2 = proc.simplify(mesh,
                                    aResource.getBounds(), aUUID);
      long end = System.currentTimeMillis();

      logger.debug("quadricErrorSimplification: " + info + " -> " + mesh2 + ": " + (end - begin) + " ms");
      // Only TRANSFER copies normals from the imported mesh onto the simplified one. CALCULATE
      // passes mesh2 on unchanged, and toBimMesh then computes normals if mesh2 has none.
      if (mode.equals(SimplifyMode.TRANSFER)) {
        mesh2 = com.luciad.internal.meshing.normals.NormalTransfer.transfer(mesh2,
                                                                          0, info, handler);
        writeResult(mesh2, aUUID);
      }

      return toBimMesh(aResource, mesh2);
    }
    catch (IOException | OperationException | com.luciad.internal.meshing.simplification.SimplificationException e){
      throw new RuntimeException(e);
    }
  }

  /**
   * Divides the square root of the size factor by the largest bounds extent; for example, a factor
   * of 4 on bounds 10 by 5 by 2 gives 2 / 10 = 0.2.
   */
  private double computeSizeRatio(BimMesh aResource) {
    double maxSize = maxExtent(aResource);
    double sqrt = Math.sqrt(sizeFactor);
    return sqrt / maxSize;
  }

  private double maxExtent(BimMesh aResource) {
    com.luciad.shape.shape3D.TLcdXYZBounds bounds = aResource.getBounds();
    return Math.max(bounds.getHeight(), Math.max(bounds.getDepth(), bounds.getWidth()));
  }

  private static com.luciad.internal.meshing.MeshCache newTempStorage() {
    return newStorage(com.luciad.internal.meshing.MeshCacheConfig.builder().temporary(true).build());
  }

  private static com.luciad.internal.meshing.MeshCache newStorage(com.luciad.internal.meshing.MeshCacheConfig config) {
    String id = java.util.UUID.randomUUID().toString();
    return new com.luciad.internal.meshing.MeshCache(id, Paths.get(System.getProperty("user.dir"), "/cache/test/", id).toString(), config);
  }

  // Does nothing
  private void writeResult(com.luciad.internal.meshing.data.IndexedMesh aMesh, UUID aUUID) {
  }


  /**
   * Flattens the mesh into unshared corners: face i gets points at indices 3i, 3i+1 and 3i+2. For
   * two faces the list holds six points, and the triangles are (0,1,2) and (3,4,5).
   */
  private static TLcdPair<List<Point3d>, TriangleIndexList> toPointsAndFaces(com.luciad.internal.meshing.data.IndexedMesh aMesh) {
    List<Point3d> points = new ArrayList<>();
    TriangleIndexList faces = new TriangleIndexList();

    for (int i=0; i<aMesh.getFaceCount(); i++) {
      com.luciad.internal.meshing.data.face.Face face = aMesh.getFace(i);
      faces.addTriangle(new Point3i(i*3, i*3+1, i*3+2));
      for (int j=0; j<3; j++) {
        ILcdBounds pos = aMesh.getPosition(face.getPositionIndex(j));
        points.add(new Point3d(pos.getX(), pos.getY(), pos.getZ()));
      }
    }

    return new TLcdPair<>(points, faces);
  }

  /**
   * Without a source resource, the result has no model, normals are off, the material is -1 and
   * the texture coordinate is (0,0). Otherwise the material and texture coordinate of the source's
   * first vertex are reused for every output vertex.
   */
  private BimMesh toBimMesh(BimMesh aResource, com.luciad.internal.meshing.data.IndexedMesh aMesh) {
    BimMesh ret;
    final int aMaterialId;
    final Point2d aTexCoords;
    if (aResource !=null) {
      ret = new BimMesh(aResource.getBimModel(), aResource.includesNormals());
      aMaterialId = aResource.getSourceIndex(0);
      com.luciad.shape.shape2D.ILcd2DEditablePoint coords = new com.luciad.shape.shape2D.TLcdXYPoint();
      aResource.getTextureCoordinates(0, coords);
      aTexCoords = new Point2d(coords.getX(), coords.getY());
    } else {
      ret = new BimMesh(null, false);
      aMaterialId = -1;
      aTexCoords = new Point2d(0, 0);
    }

    if (aMesh.getNormalCount() == 0) {
      TLcdPair<List<Point3d>, TriangleIndexList> pointsAndFaces = toPointsAndFaces(aMesh);
      //The mesh has no normals, so compute vertex normals from its triangles
      List<Vector3d> calculatedNormals = MeshUtils.computeVertexNormals(pointsAndFaces.getKey(), pointsAndFaces.getValue());
      // Pairs the ii-th computed normal with the ii-th flattened point, so this relies on
      // computeVertexNormals returning one normal per point.
      for (int ii=0; ii< calculatedNormals.size(); ii++) {
        ret.addTriangleIndex(ret.addVertex(aMaterialId,
                                           pointsAndFaces.getKey().get(ii),
                                           calculatedNormals.get(ii),
                                           aTexCoords));
      }
    }
    else {
      //write the vertex-data
      for (int i=0; i<aMesh.getFaceCount(); i++) {
        com.luciad.internal.meshing.data.face.Face face = aMesh.getFace(i);
        for (int j=0; j<3; j++) {
          int posIdx = face.getPositionIndex(j);
          int normIdx = face.getNormalIndex(j);

          ILcdBounds pos = aMesh.getPosition(posIdx);
          ILcdBounds normal = aMesh.getNormal(normIdx);


          ret.addTriangleIndex(ret.addVertex(aMaterialId,
                                             new Point3d(pos.getX(), pos.getY(), pos.getZ()),
                                             new Vector3d(normal.getX(), normal.getY(), normal.getZ()),
                                             aTexCoords));
        }
      }
    }

    return ret;
  }
}
