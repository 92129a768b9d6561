/*
 * Writes a mesh as a Wavefront OBJ text file, with a matching MTL material library produced by a
 * MaterialWriter. write first fixes the file name and creates the directory. It then emits an
 * mtllib header, hands the material lines to the material writer, and writes all positions,
 * normals and texture coordinates. Triangles follow, sorted so that usemtl and group lines appear
 * only when the material or key changes.
 */
package com.luciad.internal.obj;

import com.luciad.internal.mesh.MeshFormat;
import com.luciad.internal.geometry.MeshUtil;
import com.luciad.internal.mesh.model.Mesh;
import com.luciad.internal.mesh.model.MeshKey;
import com.luciad.internal.mesh.model.MeshType;
import com.luciad.internal.mesh.model.face.MaterialProvider;
import com.luciad.internal.material.Material;
import com.luciad.meshup.Meshup;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.List;

/**
 * A obj writer plugin to write Obj files.
 */
public class ObjModelWriter implements ModelWriter {
  private static final Logger LOGGER = LoggerFactory.getLogger(Meshup.class);
  private final MaterialWriter materialWriter;

  /**
   * Creates a new Obj exporter.
   * @param aContext The used {@link com.luciad.internal.mesh.MeshFormat context session}.
   */
  public ObjModelWriter(MeshFormat aContext) {
    materialWriter = new MaterialWriter(aContext);
  }

  @Override
  public boolean canWrite(Mesh aMesh) {
    // Only meshes whose format is OBJ or GLB_GLTF are accepted; any other format yields false.
    return aMesh.getFormat() == MeshType.OBJ || aMesh.getFormat() == MeshType.GLB_GLTF;
  }

  @Override
  public void write(Mesh aMesh, String aDirectory, String aFile, boolean aOverwrite) throws IOException {
    try {
      // A name such as "tile" becomes "tile.obj"; a name already ending in ".obj" is kept
      // unchanged.
      if (!aFile.endsWith(".obj")) {
        aFile += ".obj";
      }
      String absolutePath = Paths.get(aDirectory, aFile).toString();
      new File(aDirectory).mkdirs();

      // This check runs after mkdirs, so an empty mesh can still leave a newly created directory
      // behind without writing any file.
      if (aMesh.getFaceCount() == 0) {
        throw new IOException("mesh has no fFaces and won't be saved");
      }

      Path path = Paths.get(aDirectory, aFile);
      FileOutputStream fileOutputStream = new FileOutputStream(path.toFile());
      OutputStreamWriter outputStream = new OutputStreamWriter(fileOutputStream);
      // Every ".obj" in the name is replaced, so "tile.obj" gives "tile.mtl", the library name
      // referenced by the header and passed to the material writer.
      String materialsLibraryFile = aFile.replace(".obj", ".mtl");
      outputStream.write("mtllib " + materialsLibraryFile);
      outputStream.write("\n");
      outputStream.write("\n");
      (materialWriter).write(MeshUtil.getLines(aMesh), aDirectory, materialsLibraryFile, aOverwrite);
      // Positions, normals and texture coordinates are written in index order, because the face
      // lines below refer to them by their zero-based index plus one.
      for (int i = 0; i < aMesh.getPointCount(); i++) {
        ILcdPoint p = aMesh.getPoint(i);
        outputStream.write("v " + p.getX() + " " + p.getY() + " " + p.getZ());
        outputStream.write("\n");
      }
      for (int i = 0; i < aMesh.getNormalCount(); i++) {
        ILcdPoint p = aMesh.getNormal(i);
        outputStream.write("vn " + p.getX() + " " + p.getY() + " " + p.getZ());
        outputStream.write("\n");
      }
      for (int i = 0; i < aMesh.getTexCoordCount(); i++) {
        ILcdPoint p = aMesh.getTexCoord(i);
        outputStream.write("vt " + p.getX() + " " + p.getY());
        outputStream.write("\n");
      }

      List<MaterialProvider> triangles = MeshUtil.getTriangles(aMesh);
      // The sort orders the returned list in place by key index, then material index, so triangles
      // sharing a key and material sit next to each other.
      triangles.sort(Comparator.comparingInt(MaterialProvider::getKeyIndex).thenComparingInt(MaterialProvider::getMaterialIndex));

      // A one-element array holds the active material. Since it starts as null, the first valid
      // material always triggers a usemtl line.
      final Material[] usedMaterial = {null};
      // Seeding with a key for the output path means a triangle key equal to it emits no source or
      // group line.
      MeshKey previousKey = new MeshKey(null, absolutePath);
      for (MaterialProvider triangle : triangles) {
        // Triangles without a valid material are only logged and keep whatever usemtl was last
        // written.
        if (triangle.getMaterialIndex() < 0) {
          LOGGER.info("TLcdMeshupFace defined without material");
        } else if (triangle.getMaterial() == null) {
          LOGGER.info("TLcdMeshupFace defined with an invalid material, no material will be applied");
        } else if (!triangle.getMaterial().equals(usedMaterial[0])) {
            usedMaterial[0] = triangle.getMaterial();
            outputStream.write("usemtl " + usedMaterial[0].getUuid() + "\n");
        }

        if (triangle.getKey() != null && !triangle.getKey().equals(previousKey)) {
          MeshKey k = triangle.getKey();
          previousKey = k;
          outputStream.write("#MESHUP_ORIGINAL_SOURCE_PATH " + k.getSourcePath() + "\n");
          if (k.getGroupName() != null) {
            outputStream.write("g " + k.getGroupName() + "\n");
          }
        }

        outputStream.write("f ");
        for (int j = 0; j < 3; j++) {
          if (triangle.hasTexCoords() && triangle.hasNormals()) {
            // This writes position/texture/normal with one-based indices; for example, indices 0,
            // 2 and 5 are written as "1/3/6".
            outputStream.write(triangle.getPositionIndex(j) + 1 + "/" + (triangle.getTexCoordIndex(j) + 1) + "/" + (triangle.getNormalIndex(j) + 1));
          } else if (!triangle.hasTexCoords() && triangle.hasNormals()) {
            outputStream.write(triangle.getPositionIndex(j) + 1 + "//" + (triangle.getNormalIndex(j) + 1));
          } else if (triangle.hasTexCoords() && !triangle.hasNormals()) {
            outputStream.write(triangle.getPositionIndex(j) + 1 + "/" + (triangle.getTexCoordIndex(j) + 1));
          } else if (!triangle.hasTexCoords() && !triangle.hasNormals()) {
            outputStream.write(triangle.getPositionIndex(j) + 1 + "");
          }
          // Each vertex is followed by a space, so every face line ends with a trailing space
          // before the newline.
          outputStream.write(" ");
        }
        outputStream.write("\n");
      }
      outputStream.flush();
      outputStream.close();
    } catch (Exception ie) {
      // Every exception, including an IOException, is wrapped in a new IOException that keeps the
      // original as its cause.
      throw new IOException(ie);
    }
  }
}
