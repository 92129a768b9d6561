/*
 * Turns OBJ text into Mesh objects. loadDirectory finds the .obj files directly inside a directory
 * and hands each one to readObjFile. readObjFile streams the file line by line, expands face lines
 * into triangles through triangulateFace, and dispatches each token array on its first keyword.
 * Material libraries parsed by loadMaterials are cached in materialLibraries for the lifetime of
 * the reader, so every file this instance reads shares them. Positions go through the optional
 * load matrix and then the optional transformer, normals go through the inverse transpose of that
 * matrix, and a file that fails is logged and dropped from the result.
 */
package com.luciad.internal.obj;

import com.luciad.internal.mesh.MeshFormat;
import com.luciad.internal.massaging.cache.PreemptiveSplitter;
import com.luciad.internal.mesh.model.Mesh;
import com.luciad.internal.mesh.model.MeshKey;
import com.luciad.internal.mesh.model.MeshType;
import com.luciad.internal.mesh.model.face.FaceBuilder;
import com.luciad.internal.mesh.model.face.MaterialProvider;
import com.luciad.internal.material.Material;
import com.luciad.meshup.Meshup;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.shape2D.TexCoord;
import com.luciad.shape.vector.Vector3;
import com.luciad.transformation.ReferenceTransformer;
import com.luciad.transformation.Transformer;
import com.luciad.util.StringUtil;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.hiranabe.vecmath.Matrix4d;
import org.hiranabe.vecmath.Point3d;

/**
 * A reader plugin that can read OBJ files.
 */
public class ObjModelReader implements ModelReader {

  /**
   * The logger is keyed to Meshup, so warnings from this reader appear under that logger rather
   * than under this class.
   */
  private static final Logger LOGGER = LoggerFactory.getLogger(Meshup.class);

  private final MeshFormat context;
  private final MaterialLoader materialLoader;
  /**
   * ObjModelWriter writes this marker line before each key change; when read back, the text after
   * it becomes the source path of the MeshKey used by the faces that follow.
   */
  public static final String ORIGINAL_SOURCE_PATH_TAG = "#MESHUP_ORIGINAL_SOURCE_PATH";
  /**
   * Keyed by the OBJ directory plus the mtllib argument, and entries are never removed; a library
   * that failed to load is stored as an empty map, so it is not parsed again.
   */
  private final Map<String, Map<String, Material>> materialLibraries;

  /**
   * Constructor of the reader.
   *
   * @param aContext a context session
   */
  public ObjModelReader(MeshFormat aContext) {
    context = aContext;
    materialLoader = new MaterialLoader(context);
    materialLibraries = new HashMap<String, Map<String, Material>>();
  }

  @Override
  public boolean acceptsFile(String aFile) {
    // The lower-casing makes the check case-insensitive, so both "a.OBJ" and "a.obj" are accepted.
    return aFile.toLowerCase().endsWith(".obj");
  }

  public List<Mesh> loadDirectoryWithReferences(String aDirectory,
                                                ILcdModelReference aFromReference, Matrix4d aTransformationMatrixOnLoad, ILcdModelReference aToReference) throws IOException {

    // Without a source reference the transformer stays null and loadDirectory skips reprojection;
    // in that case the target reference is not used.
    ReferenceTransformer referenceTransformer = null;
    if (aFromReference != null) {
      referenceTransformer = new ReferenceTransformer();
      referenceTransformer.setSourceReference(aFromReference);
      referenceTransformer.setTargetReference(aToReference);
    }
    return loadDirectory(aDirectory, aTransformationMatrixOnLoad, referenceTransformer);
  }

  @Override
  public List<Mesh> loadDirectory(String aDirectory, Matrix4d aTransformationMatrixOnLoad, Transformer aTransformer) throws IOException {
    // A depth of 1 visits only the direct children of the directory, so subdirectories are not
    // searched; try-with-resources closes the walk stream.
    try (Stream<Path> pathStream = Files.walk(Paths.get(aDirectory), 1)) {
      return pathStream
          .filter(Files::isRegularFile)
          .filter(p -> p.toString().toLowerCase().endsWith(".obj"))
          .map(p -> {
            try {
              return readObjFile(p.toString(), aTransformationMatrixOnLoad, aTransformer);
            } catch (IOException e) {
              // The failing file maps to null, which the filter below removes, so one bad file
              // does not abort the others and the list may come back empty.
              LOGGER.warn("error while decoding file : " + p, e);
              return null;
            }
          })
          .filter(Objects::nonNull)
          .collect(Collectors.toList());
    }
  }

  /**
   * Reads an OBJ file. The file may contain multiple materials and different groups.
   *
   * @param aPath path of the file to read
   * @return the mesh read
   * @throws IOException if an error occurred when reading the OBJ
   */
  private Mesh readObjFile(String aPath, Matrix4d aTransformationMatrixOnLoad, Transformer aTransformer) throws IOException {
    // Once a flag is set, UV or normal indices are ignored for the rest of this file, and the flag
    // is finally passed to mesh.finish.
    boolean textureErrorFlag = false;
    boolean normalErrorFlag = false;
    Set<String> mtls = new HashSet<>();
    // Computed lazily at the first vn line, and only when a load matrix is given.
    Matrix4d normalTransform = null;
    try {
      final String path = aPath.replace("\\", File.separator).replace("/", File.separator);

      String sourcePath = path;
      // Sorting ascending lets the loop compare each line only with the head of the list.
      List<Integer> duplicateFaces = PreemptiveSplitter.findDuplicateFaces(Paths.get(path));
      duplicateFaces.sort(Integer::compareTo);

      // This white material, placed in the OBJ's directory, is added before parsing starts, so
      // faces that come before any usemtl get a valid material index.
      Material currentMaterial = Material
          .newBuilder()
          .withContext(context)
          .withName("default")
          .withDirectory(Paths.get(path).getParent().toString() + File.separator)
          .withColor(new Color(255, 255, 255))
          .build();

      final Mesh mesh = new Mesh(MeshType.OBJ);

      int materialIndex = mesh.addMaterial(currentMaterial);
      String objRoot = Paths.get(path).getParent().toString() + File.separator;
      String objName = Paths.get(path).getFileName().toString();
      BufferedReader obj = new BufferedReader(new FileReader(path));
      String line;

      String groupName = null;
      // The first key has a null group and the file's own path; faces that come before any g line
      // or marker line use it.
      int keyIndex = mesh.addKey(new MeshKey(groupName, sourcePath));
      int currentLine = 0;
      while ((line = obj.readLine()) != null) {
        // Lines listed as duplicate faces are skipped
        if (!duplicateFaces.isEmpty() && currentLine == duplicateFaces.get(0)) {
          duplicateFaces.remove(0);
          currentLine++;
          continue;
        }
        currentLine++;
        // Tokens are split on runs of spaces. A face line may become several triangles and any
        // other line becomes a single entry, and all of them go through the same keyword dispatch.
        ArrayList<String[]> instructions = triangulateFace(line.trim().split(" +"));
        for (int i = 0; i < instructions.size(); ++i) {
          String[] t = instructions.get(i);
          instructions.set(i, null);
          if (ORIGINAL_SOURCE_PATH_TAG.equals(t[0])) {
            // The value is taken from the raw line rather than from the tokens, so a path that
            // contains spaces stays whole; the same holds for mtllib, g and usemtl.
            String temp = line.replaceFirst(ORIGINAL_SOURCE_PATH_TAG, "").trim();
            sourcePath = temp;
            keyIndex = mesh.addKey(new MeshKey(groupName, sourcePath));
          } else if ("mtllib".equals(t[0])) {
            String mtlPath = line.replaceFirst("mtllib", "").trim();
            // Two OBJ files in the same directory that name the same library share one cache
            // entry, so it is parsed only once.
            String mtlKey = objRoot + mtlPath;
            if (!materialLibraries.containsKey(mtlKey)) {
              Map<String, Material> materialsMap = loadMaterials(path, objRoot, mtlPath);
              materialLibraries.put(mtlKey, materialsMap);
            }
            // mtls holds only the libraries referenced by this file, and those are the ones usemtl
            // searches.
            mtls.add(mtlKey);
          } else if ("g".equals(t[0])) {
            String temp = line.replaceFirst("g", "").trim();
            groupName = temp;
            // Every g line adds a new key, even when the group name repeats, and the key keeps the
            // current source path.
            keyIndex = mesh.addKey(new MeshKey(temp, sourcePath));

          } else if ("usemtl".equals(t[0])) {
            String materialName = line.replaceFirst("usemtl", "").trim();
            // Without an mtllib statement, fall back to the MTL file named after the OBJ file
            if (mtls.isEmpty()) {
              // The library name is derived from the OBJ file name by StringUtil.replaceExtension
              // and is then cached like an explicit mtllib.
              String mtlName = StringUtil.replaceExtension(objName, 3, "mtl");
              String mtlKey = objRoot + mtlName;
              if (!materialLibraries.containsKey(mtlKey)) {
                Map<String, Material> materialsMap = loadMaterials(path, objRoot, mtlName);
                materialLibraries.put(mtlKey, materialsMap);
              }
              mtls.add(mtlKey);
            }
            for (String mtlPath : mtls) {
              // Each referenced library is searched, and one that holds the name replaces the
              // current material; when none holds it, the previous material stays in use.
              currentMaterial = materialLibraries.get(mtlPath).getOrDefault(materialName, currentMaterial);
            }
            // addMaterial runs on every usemtl, and the index it returns tags the faces that
            // follow.
            materialIndex = mesh.addMaterial(currentMaterial);
          } else if ("v".equals(t[0])) {
            // A malformed or missing coordinate throws, and the wrapping at the end of the method
            // turns that into an IOException that fails the whole file.
            Vector3 position = new Vector3(Double.parseDouble(t[1]), Double.parseDouble(t[2]), Double.parseDouble(t[3]));
            if (aTransformationMatrixOnLoad != null) {
              Point3d p3d = new Point3d(position.getX(), position.getY(), position.getZ());
              aTransformationMatrixOnLoad.transform(p3d);
              position.move3D(p3d.x, p3d.y, p3d.z);
            }
            if (aTransformer != null) {
              // The transformer writes its result back into the same vector, after the load matrix
              // has been applied.
              aTransformer.transform(position, position);
            }
            mesh.addPoint(position);
          } else if ("vt".equals(t[0])) {
            TexCoord textCoord = new TexCoord(Double.parseDouble(t[1]), Double.parseDouble(t[2]));
            mesh.addTexCoord(textCoord);
          } else if ("vn".equals(t[0])) {
            Vector3 normal = new Vector3(Double.parseDouble(t[1]), Double.parseDouble(t[2]), Double.parseDouble(t[3]));
            if (aTransformationMatrixOnLoad != null) {
              // Normals are transformed with the inverse transpose of the load matrix
              if (normalTransform == null) {
                normalTransform = new Matrix4d();
                // Using the inverse transpose keeps normals perpendicular to their surfaces under
                // non-uniform scaling; the result is not renormalized.
                normalTransform.invert(aTransformationMatrixOnLoad);
                normalTransform.transpose();
              }
              Point3d p3d = new Point3d(normal.getX(), normal.getY(), normal.getZ());
              normalTransform.transform(p3d);
              normal.move3D(p3d.x, p3d.y, p3d.z);
            }
            mesh.addNormal(normal);
          } else if ("f".equals(t[0])) {
            FaceBuilder face = MaterialProvider.newFaceBuilder();
            face.setMesh(mesh);
            // A zero entry means "not given", because valid OBJ indices are 1-based.
            int[] v = new int[]{0, 0, 0};
            int[] vt = new int[]{0, 0, 0};
            int[] vn = new int[]{0, 0, 0};
            // Indices 1 to 3 always exist, because triangulateFace emits four-element arrays for
            // faces.
            for (int i1 = 1; i1 < 4; i1++) {
              String[] values = t[i1].split("/");
              int vert = Integer.parseInt(values[0]);
              // Negative indices count back from the last element read so far
              if (vert < 0) {
                // For example, with 10 points read so far, -1 becomes 10, which is the last point.
                vert += mesh.getPointCount() + 1;
              }
              v[i1 - 1] = vert;
              // An empty slot, as in "3//5", leaves the UV index at 0.
              if (values.length > 1 && !textureErrorFlag && !values[1].trim().isEmpty()) {
                int texCoord = 0;
                try {
                  texCoord = Integer.parseInt(values[1]);
                } catch (NumberFormatException nfe) {
                  textureErrorFlag = true;
                  LOGGER.warn("Found unexpected string as texture index: " + values[1] + ", could not be parsed as integer.");
                }

                if (texCoord < 0) {
                  texCoord += mesh.getTexCoordCount() + 1;
                }

                // An index past the UVs read so far disables UVs for the rest of the file; for
                // example, with 4 UVs read, an index of 5 sets the flag.
                if (texCoord > mesh.getTexCoordCount()) {
                  textureErrorFlag = true;
                  LOGGER.warn("The UVs are badly defined in the input OBJ (" + path + "), the UVs will be skipped altogether");
                }

                vt[i1 - 1] = texCoord;
              }
              if (values.length > 2 && !normalErrorFlag && !values[2].trim().isEmpty()) {
                int normal = 0;
                try {
                  normal = Integer.parseInt(values[2]);
                } catch (NumberFormatException nfe) {
                  normalErrorFlag = true;
                  LOGGER.warn("Found unexpected string as normal index: " + values[2] + ", which could not be parsed as integer.");
                }

                if (normal < 0) {
                  normal += mesh.getNormalCount() + 1;
                }

                // Normals also reject indices below 1, and that includes a 0 left behind by a
                // failed parse.
                if (normal > mesh.getNormalCount() || normal < 1) {
                  normalErrorFlag = true;
                  LOGGER.warn("The Normals are badly defined in the input OBJ (" + path + "), " +
                         "they will be skipped altogether");
                }

                vn[i1 - 1] = normal;
              }
            }
            face.setMaterialIndex(materialIndex);
            face.setKeyIndex(keyIndex);
            for (int j = 0; j < 3; j++) {
              // This converts the 1-based OBJ index to the 0-based mesh index.
              face.setPositionIndex(j, v[j] - 1);
              // UV and normal indices are set only when all three corners carry one, so a partly
              // indexed face gets none.
              if (!textureErrorFlag && vt[0] != 0 && vt[1] != 0 && vt[2] != 0) {
                face.setTexCoordIndex(j, vt[j] - 1);
              }
              if (!normalErrorFlag && vn[0] != 0 && vn[1] != 0 && vn[2] != 0) {
                face.setNormalIndex(j, vn[j] - 1);
              }
            }
            mesh.addFace(face.build());
          }
        }
      }
      mesh.finish(normalErrorFlag, textureErrorFlag);
      obj.close();
      return mesh;
    } catch (Exception ie) {
      // Every failure, parse errors included, surfaces as an IOException, which loadDirectory logs
      // before skipping the file.
      throw new IOException(ie);
    }
  }

  /**
   * Splits a face line into a fan of triangles, leaving out degenerate ones. Other lines are returned as they are.
   */
  private static ArrayList<String[]> triangulateFace(String[] aLineTokens) {
    // Builds a fan from the first vertex: "f 1 2 3 4" gives (1,2,3) and (1,3,4). Only the position
    // part before the first slash is compared, so "f 1 2 2 3" drops (1,2,2) and keeps (1,2,3). A
    // face with fewer than three vertices yields an empty list and is ignored.
    ArrayList<String[]> t = new ArrayList<>();
    if ("f".equals(aLineTokens[0])) {
      for (int i = 3; i < aLineTokens.length; ++i) {
        String c0 = aLineTokens[1].split("/")[0];
        String c1 = aLineTokens[i - 1].split("/")[0];
        String c2 = aLineTokens[i].split("/")[0];
        if (!c0.equals(c1) && !c0.equals(c2) && !c1.equals(c2)) {
          t.add(new String[]{"f", aLineTokens[1], aLineTokens[i - 1], aLineTokens[i]});
        }
      }
    } else {
      t.add(aLineTokens);
    }
    return t;
  }

  /**
   * Tries to load the materials found in the MTL file <code>aMaterialsLibraryPath</code>. The materials read are
   * returned in a map, keyed by their name. If the materials could not be loaded, the function logs a warning message
   * and the materials that could not be read are left out.
   *
   * @param aObjFile        the path to the obj file being read
   * @param aMaterialPath   the directory against which a relative mtl path is resolved
   * @param aMaterialsLibraryPath the path of the mtl file to read
   */
  private Map<String, Material> loadMaterials(String aObjFile,
                                              String aMaterialPath, String aMaterialsLibraryPath) {

    Map<String, Material> mtls = new HashMap<>();
    // An absolute library path is loaded as it stands, while a relative one is appended to the
    // directory string.
    final String fixedPath = FileUtils.normalizePath(aMaterialsLibraryPath);
    // Try to load the materials
    try {
      Path filePath = Paths.get(fixedPath);
      if (filePath.isAbsolute()) {
        materialLoader.load(fixedPath).forEach(mtl -> mtls.put(mtl.getName(), mtl));
      } else {
        materialLoader.load(aMaterialPath + fixedPath).forEach(mtl -> mtls.put(mtl.getName(), mtl));
      }
    } catch (IOException e) {
      // On failure the method returns whatever was collected, and the caller caches that map
      // anyway.
      LOGGER.warn("Error while decoding material for OBJ : " + aObjFile + ".\n A default material will be used.", e);
    }
    return mtls;
  }

}
