/*
 * Turns an OBJ file into stored meshes. Files under 500,000 bytes are read and merged into one
 * mesh. Larger ones are first rewritten into many small OBJ files under the work directory, one
 * per spatial cell of a face's first vertex and per object name. splitLarge reads the input three
 * times: findDuplicateFaces collects lines to drop, readVertexBounds measures the extent that sets
 * the cell size, and a main pass copies each face, with its own vertex, UV and normal lines, into
 * the SplitWriter chosen by its VertexKey. Vertex data read so far is kept in chunks of CHUNK_SIZE
 * that are flushed to three PrimitiveCache instances, so any earlier index can still be looked up.
 * Each split file is then reloaded, merged and saved to the mesh store under a random UUID.
 */
package com.luciad.internal.massaging.cache;

import com.luciad.internal.mesh.MeshFormat;
import com.luciad.internal.mesh.model.Mesh;
import com.luciad.internal.mesh.model.MeshKey;
import com.luciad.internal.mesh.model.ModelEntry;
import com.luciad.internal.obj.FileUtils;
import com.luciad.internal.obj.ObjModelReader;
import com.luciad.internal.geometry.MeshUtil;
import com.luciad.internal.util.collection.BidirectionalMap;
import com.luciad.log.LogCategory;
import com.luciad.shape.shape3D.Bounds3D;
import com.luciad.shape.shape3D.Point3D;
import com.luciad.shape.shape3D.Vector3;
import com.luciad.shape.shape2D.TexCoord;
import com.luciad.shape.shape2D.Point2D;
import com.luciad.transformation.ReferenceTransformer;
import com.luciad.transformation.Transformer;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.Loggers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import org.hiranabe.vecmath.Matrix4d;

/**
 * Splits large OBJ files into several smaller OBJ files, one per spatial cell and object name.
 */
public class PreemptiveSplitter {
  private static final Logger LOG = Loggers.getLogger(LogCategory.class);
  /**
   * Number of vertices, UVs or normals held in memory before a chunk goes to its cache. Lookups
   * rely on every flushed chunk holding exactly this many, so 0-based index i lives in chunk i /
   * CHUNK_SIZE at offset i % CHUNK_SIZE.
   */
  private static final int           CHUNK_SIZE = 100_000;
  /**
   * Used both as the line interval at which open writers are counted and as the count above which
   * all writers are closed.
   */
  private static final int           MAX_OPEN_FILES = 200;

  /**
   * Names each new split file 0.obj, 1.obj and so on inside splitDir.
   */
  private final AtomicInteger nextFileId = new AtomicInteger(0);
  private final MeshFormat   context;
  private final String       splitDir;

  public PreemptiveSplitter(MeshFormat context) {
    this.context = context;
    // Split files go to the preemptive_splitter folder of the work directory, which is created
    // here if missing.
    this.splitDir = Paths.get(context.getWorkDirectory(), "preemptive_splitter").toString();
    new File(splitDir).mkdirs();
  }

  /**
   * Loads the input {@code obj} and stores its meshes. Files above a size threshold are first
   * split into several smaller obj files.
   */
  public Collection<ModelEntry> split(final Path obj, final Matrix4d pRefToWorld, final ReferenceTransformer toRefTransformer, final Set<MeshKey> input_groups) throws IOException {
    final String inputObj = obj.toString();
    if (!inputObj.endsWith(".obj")) {
      return Collections.emptyList();
    }
    // Below 500,000 bytes the file is read whole. A larger file goes to splitLarge, which then
    // aims at 1.25 or more pieces.
    if (obj.toFile().length() < 500000L) {
      try {
        List<Mesh> meshes = new ObjModelReader(context).loadDirectory(
            inputObj,
            pRefToWorld,
            toRefTransformer);

        input_groups.addAll(MeshUtil.collectDistinctSegments(meshes));

        // The meshes read from the file are merged into one, and only a mesh with at least one
        // element is saved and returned.
        Mesh mesh = Objects.requireNonNull(MeshUtil.mergeMeshes(meshes));
        if (mesh.getElementCount() > 0) {
          String identif = UUID.randomUUID().toString();
          try {
            context.getMeshStore()
                   .save(identif, mesh);
          } catch (IOException e) {
            throw new IOException("An error occured while saving a mesh : " + inputObj, e);
          }
          return Collections.singleton(new ModelEntry(identif, mesh));
        } else {
          return Collections.emptyList();
        }
      } catch (IOException e) {
        throw new IOException("could not read the obj : " + inputObj, e);
      }
    }

    try {
      return splitLarge(
          obj,
          pRefToWorld,
          (Transformer) toRefTransformer,
          input_groups);
    } catch (IOException e) {
      LOG.warn("could not preemptively split the OBJ : " + inputObj, e);
      return Collections.emptyList();
    }
  }

  /**
   * Returns the line numbers of faces that are repeated later in the file; the last occurrence of each face is kept.
   */
  public static List<Integer> findDuplicateFaces(Path inputOBJ) throws IOException {
    BufferedReader inputReader = new BufferedReader(new FileReader(inputOBJ.toFile()));
    String line;
    Map<List<Integer>, List<Integer>> facesLines = new HashMap<>();
    int lineNumber = 0;
    while ((line = inputReader.readLine()) != null) {
      line = line.trim();
      if (line.startsWith("f ")) {
        String[] split = line.split(" +");
        List<Integer> faceVertices = Arrays.stream(split, 1, split.length)
                                           .map(s -> s.split("/")[0])
                                           .map(Integer::parseInt)
                                           .collect(Collectors.toList());
        faceVertices = rotateToMin(faceVertices);

        facesLines.computeIfAbsent(faceVertices, (x) -> new ArrayList<>())
                  .add(lineNumber);
      }
      lineNumber += 1;
    }
    inputReader.close();
    // Each list gathers its lines in ascending order, so dropping its last element keeps the final
    // occurrence.
    return facesLines.values()
                     .stream()
                     .filter(x -> x.size() > 1)
                     .map(x -> x.subList(0, x.size() - 1))
                     .flatMap(Collection::stream)
                     .collect(Collectors.toList());
  }

  /**
   * Rotates the given face (described by vertex indices) to have its smallest element be
   * the first element of the list.
   * It doesn't take into account the orientation.
   */
  static List<Integer> rotateToMin(List<Integer> vertices) {
    if (vertices == null || vertices.isEmpty()) {
      return vertices;
    }
    int minIndex = -1;
    int minValue = Integer.MAX_VALUE;
    for (int i = 0, verticesSize = vertices.size(); i < verticesSize; i++) {
      int val = vertices.get(i);
      if (val < minValue) {
        minValue = val;
        minIndex = i;
      }
    }

    if (minIndex <= 0) {
      return vertices;
    }

    int size = vertices.size();
    // Moving right by size - minIndex equals moving left by minIndex, and it keeps the modulo
    // operand non-negative.
    int shift = size - minIndex;
    final int[] result = new int[size];
    for (int i = 0; i < size; i++) {
      int val = vertices.get(i);
      result[(i + shift) % size] = val;
    }

    return Arrays.stream(result)
                 .boxed()
                 .collect(Collectors.toList());
  }

  /**
   * Scans every "v " line and grows the bounds by that position. A vertex line with fewer than
   * three coordinates stops the whole split with an IOException. A file without vertices returns
   * the bounds as newly constructed.
   */
  private Bounds3D readVertexBounds(Path inputOBJ) throws IOException {
    Bounds3D bounds = new Bounds3D();
    BufferedReader inputReader = new BufferedReader(new FileReader(inputOBJ.toFile()));
    String line;
    while ((line = inputReader.readLine()) != null) {
      line = line.trim();
      if (line.startsWith("v ")) {
        String[] split = line.split(" +");
        if (split.length < 4) {
          LOG.error("error while decoding OBJ, vertex does not appear to be correctly defined : " + line);
          throw new IOException("error while decoding OBJ, vertex does not appear to be correctly defined");
        }
        bounds.extend(
            Double.parseDouble(split[1]),
            Double.parseDouble(split[2]),
            Double.parseDouble(split[3]),
            0.0,
            0.0,
            0.0);
      }
    }
    inputReader.close();
    return bounds;
  }

  /**
   * The input is read three times, and its vertices must come before the faces that use them,
   * since a face can only look up vertices counted so far. Each output file gets its own copies of
   * the vertex, UV and normal lines of its faces, numbered from 1 in file order, so its indices
   * never point into another file. Split files stay in splitDir after the call, and the three
   * caches are cleared only when the call completes.
   */
  public Collection<ModelEntry> splitLarge(final Path inputOBJ, final Matrix4d pRefToWorld, final Transformer toRefTransformer, final Set<MeshKey> input_groups) throws IOException {
    List<Integer> dups = findDuplicateFaces(inputOBJ);
    // Sorted so the next line to drop is always the head of the list.
    dups.sort(Integer::compareTo);

    Bounds3D bounds = readVertexBounds(inputOBJ);
    // Aims at one piece per 400,000 bytes: the box volume is divided by that count, and the cube
    // root gives the edge of a cubic cell. Example: a 4,000,000-byte file gives 10 pieces; bounds
    // of 100 by 100 by 10 give a volume of 100,000, which is 10,000 per piece, an edge of about
    // 21.5 and inv of about 0.046, so x = 50 falls in cell round(2.32) = 2.
    final double desiredNbFiles = ((double) inputOBJ.toFile().length()) / 400000.0;
    double volume = bounds.getWidth() * bounds.getHeight() * bounds.getDepth();
    double cbrtVol = Math.cbrt(volume / desiredNbFiles);
    // scale factor that maps a coordinate to its cell index
    double inv = 1.0 / cbrtVol;

    // Maps each cell and object name to its writer. The inverse direction recovers the stored key,
    // with its counters and material state, from a writer.
    BidirectionalMap<VertexKey, SplitWriter> writersXYZ = new BidirectionalMap<>();

    String line;

    // Once set, these stay set for the rest of the file. After the first bad UV or normal index,
    // all later ones are dropped, while faces already written keep theirs.
    boolean faceIsInvalidUV = false;

    boolean faceIsInvalidNormal = false;

    String replacedObjPath = inputOBJ.getParent()
                                     .toAbsolutePath() + File.separator;

    // The current partial chunks of UVs, vertices and normals. The matching _nIdx counters give
    // the number of the next chunk to flush to its cache.
    List<Point2D> mile_uv = new ArrayList<>();

    List<Point3D> mile_v = new ArrayList<>();

    List<Point3D> mile_vn = new ArrayList<>();

    int mile_v_nIdx = 0;

    int mile_uv_nIdx = 0;

    int mile_vn_nIdx = 0;


    // Chunk keys end in .v, .n and .uv, so the files of each cache are named apart.
    PrimitiveCache<Point3D> vertCache = new VertexCache2(context);
    PrimitiveCache<Point3D> normalCache = new VertexCache(context);
    PrimitiveCache<Point2D> uvCache = new UvCache(context);

    // The latest object and group names. Each face is filed under the object name in effect when
    // it is read.
    String o = null;
    String g = null;

    // Defaults to the input path. A marker line in the input replaces it, so a file that was
    // itself produced by a split keeps naming its first source.
    String originalParent = inputOBJ.toString();

    // Counts of vertex, normal and UV lines read so far. They resolve negative indices and bound
    // the valid range of positive ones.
    int nbV = 0;

    int nbVn = 0;

    int nbUv = 0;
    String mtlLib = null;
    String useMtl = null;
    BufferedReader inputReader = new BufferedReader(new FileReader(inputOBJ.toFile()));
    int lineNumber = 0;
    while ((line = inputReader.readLine()) != null) {
      // The counter is 0-based before the increment, like the numbers from findDuplicateFaces. A
      // duplicate face line is skipped but still advances the counter and the periodic writer
      // check.
      if (!dups.isEmpty() && lineNumber == dups.get(0)) {
        dups.remove(0);
        lineNumber++;
        // Every MAX_OPEN_FILES lines the open writers are counted, and all of them are closed if
        // too many are open. A closed writer reopens in append mode on its next write.
        if (lineNumber % MAX_OPEN_FILES == 0) {
          closeIdleWriters(writersXYZ.values());
        }
        continue;
      } else {
        lineNumber++;
        if (lineNumber % MAX_OPEN_FILES == 0) {
          closeIdleWriters(writersXYZ.values());
        }
      }

      String[] split = line.trim()
                           .split(" +");

      if ("#MESHUP_ORIGINAL_SOURCE_PATH".equals(split[0])) {
        originalParent = line.replaceFirst("#MESHUP_ORIGINAL_SOURCE_PATH", "")
                             .trim();
      }

      if ("v".equals(split[0])) {
        nbV++;

        mile_v.add(new Vector3(
            Double.parseDouble(split[1]),
            Double.parseDouble(split[2]),
            Double.parseDouble(split[3])));

        // A full chunk goes to the cache as key "n.v", where n counts flushed chunks from 0, and a
        // fresh list starts. Example: the 100,000th vertex flushes chunk 0.v, and vertex 100,001
        // starts the next in-memory list.
        if (mile_v.size() == CHUNK_SIZE) {

          vertCache.put(mile_v_nIdx++ + ".v", mile_v);
          mile_v = new ArrayList<>();
        }
      }

      if ("vt".equals(split[0])) {
        nbUv++;

        mile_uv.add(
            new TexCoord(
                Double.parseDouble(split[1]),
                Double.parseDouble(split[2])));
        if (mile_uv.size() == CHUNK_SIZE) {
          uvCache.put(mile_uv_nIdx++ + ".uv", mile_uv);
          mile_uv = new ArrayList<>();
        }
      }

      if ("vn".equals(split[0])) {
        nbVn++;

        mile_vn.add(new Vector3(
            Double.parseDouble(split[1]),
            Double.parseDouble(split[2]),
            Double.parseDouble(split[3])));

        if (mile_vn.size() == CHUNK_SIZE) {
          normalCache.put(mile_vn_nIdx++ + ".n", mile_vn);
          mile_vn = new ArrayList<>();
        }
      }

      // A relative library path is resolved against the input's folder, so the split files, which
      // are written in splitDir, still name the same file.
      if ("mtllib".equals(split[0])) {
        String path_ = line.replaceFirst("mtllib", "")
                           .trim();
        path_ = FileUtils.normalizePath(path_);
        final Path relative = Paths.get(path_);
        if (relative.isAbsolute()) {
          mtlLib = relative.toString();
        } else {
          mtlLib = replacedObjPath + relative;
        }
      }

      if ("usemtl".equals(split[0])) {
        String path_ = line.replaceFirst("usemtl", "")
                           .trim();
        useMtl = path_;
      }

      if ("o".equals(split[0])) {
        String path_ = line.replaceFirst("o ", "")
                           .trim();
        o = path_;
      }

      if ("g".equals(split[0])) {
        String path_ = line.replaceFirst("g ", "")
                           .trim();
        g = path_;
      }

      if ("f".equals(split[0])) {
        int v1 = Integer.parseInt(split[1].split("/")[0]);
        // A negative index counts back from the last vertex read: with 10 vertices, -1 becomes 10.
        if (v1 < 0) {
          v1 = nbV + v1 + 1;
        }

        // the face is assigned to the cell of its first vertex
        Point3D vecA;
        // Indices at or after nbV - mile_v.size() belong to the in-memory chunk, which starts on a
        // multiple of CHUNK_SIZE, so the same modulo gives the offset. Example: with 260,000
        // vertices read, 60,000 are in memory; index 250,001 maps to mile_v.get(50,000), while
        // 150,001 is read from chunk 1.v at offset 50,000.
        if (v1 - 1 >= (nbV - mile_v.size())) {
          vecA = mile_v.get((v1 - 1) % CHUNK_SIZE);
        } else {
          vecA = vertCache.getPrimitive(
              (v1 - 1) % CHUNK_SIZE,
              (int) Math.floor(((v1 - 1) / (double) CHUNK_SIZE)) + ".v");
        }

        // Each cell index is the coordinate times inv, rounded to the nearest whole number. This
        // key is built only to look up or register a writer.
        VertexKey key = new VertexKey(
            this,
            Math.round(vecA.getX() * inv),
            Math.round(vecA.getY() * inv),
            Math.round(vecA.getZ() * inv),
            o);


        SplitWriter writer = writersXYZ.get(key);
        // A new writer first gets the source marker and whatever object, material library,
        // material and group are in effect, and the key records them so later changes can be
        // detected. A key with no group still gets one, made of a null name and the source path.
        if (writer == null) {
          String s = Paths.get(splitDir, nextFileId.getAndIncrement() + ".obj")
                          .toString();
          writer = new SplitWriter(Paths.get(s));
          writersXYZ.put(key, writer);
          writer.append("#MESHUP_ORIGINAL_SOURCE_PATH " + originalParent);
          writer.append("\n");
          if (o != null && !o.isEmpty()) {
            writer.append("o " + o + "\n");
          }
          if (mtlLib != null && !mtlLib.isEmpty()) {
            writer.append("mtllib " + mtlLib + "\n");
            key.mtlLib = mtlLib;
          }
          if (useMtl != null && !useMtl.isEmpty()) {
            writer.append("usemtl " + useMtl + "\n");
            key.useMtl = useMtl;
          }
          if (g != null && !g.isEmpty()) {
            writer.append("g " + g + "\n");
            key.setGroup(new MeshKey(g, originalParent));
          }
          if (key.getGroup() == null) {
            key.setGroup(new MeshKey(null, originalParent));
          }
        } else {
          // The stored key replaces the lookup key so the counters continue from this file's own
          // numbering. Material and group lines are written again only when they differ from what
          // this file last received.
          key = writersXYZ.inverse()
                          .get(writer);

          if (!objectsEqual(mtlLib, key.mtlLib)) {
            writer.append("mtllib " + mtlLib + "\n");
            key.mtlLib = mtlLib;
          }

          if (!objectsEqual(useMtl, key.useMtl)) {
            writer.append("usemtl " + useMtl + "\n");
            key.useMtl = useMtl;
          }

          if (!objectsEqual(new MeshKey(g, originalParent), key.getGroup())) {
            writer.append("g " + g + "\n");
            key.setGroup(new MeshKey(g, originalParent));
          }
        }

        // Each face corner emits a new v line in this writer (plus vt or vn lines when used). The
        // face refers to it by the writer's running counter, which is incremented before use so
        // numbering starts at 1.
        StringBuilder subReferenced_vertLine = new StringBuilder("f");

        for (int i = 1; i < split.length; i++) {
          subReferenced_vertLine.append(" ");
          String[] subsplit = split[i].split("/");

          int subIndexVertex = 0;
          int subIndexVertexUV = 0;
          int subIndexVertexNormal = 0;


          // One part is a plain vertex and two parts are vertex/uv. Three parts are
          // vertex/uv/normal, or vertex//normal when the middle part is empty.
          if (subsplit.length == 1) {
            subIndexVertex = Integer.parseInt(subsplit[0]);
            if (subIndexVertex < 0) {
              subIndexVertex = nbV + subIndexVertex + 1;
            }
          } else if (subsplit.length == 2) {
            subIndexVertex = Integer.parseInt(subsplit[0]);
            if (subIndexVertex < 0) {
              subIndexVertex = nbV + subIndexVertex + 1;
            }

            if (!faceIsInvalidUV) {
              subIndexVertexUV = Integer.parseInt(subsplit[1]);
              if (subIndexVertexUV < 0) {
                subIndexVertexUV = nbUv + subIndexVertexUV + 1;
              }
              // An index of 0, or one above the number read so far, marks the UVs invalid. Because
              // this check runs before the value is used, the first bad index is itself dropped.
              if (subIndexVertexUV > nbUv || subIndexVertexUV == 0) {
                faceIsInvalidUV = true;
                LOG.logLazily(() -> "The UVs are badly defined in the input OBJ (" + inputOBJ
                    + "), the UVs will be skipped altogether");
              }
            }

          } else {
            subIndexVertex = Integer.parseInt(subsplit[0]);
            if (subIndexVertex < 0) {
              subIndexVertex = nbV + subIndexVertex + 1;
            }

            if ("".equals(subsplit[1])) {
              if (!faceIsInvalidNormal) {
                subIndexVertexNormal = Integer.parseInt(subsplit[2]);
                if (subIndexVertexNormal < 0) {
                  subIndexVertexNormal = nbVn + subIndexVertexNormal + 1;
                }

                if (subIndexVertexNormal > nbVn || subIndexVertexNormal == 0) {
                  faceIsInvalidNormal = true;
                  LOG.logLazily(() -> "The Normals are badly defined in the input OBJ (" + inputOBJ + "), they will be skipped altogether");
                }
              }

            } else {
              if (!faceIsInvalidNormal) {
                subIndexVertexNormal = Integer.parseInt(subsplit[2]);
                if (subIndexVertexNormal < 0) {
                  subIndexVertexNormal = nbVn + subIndexVertexNormal + 1;
                }

                if (subIndexVertexNormal > nbVn || subIndexVertexNormal == 0) {
                  faceIsInvalidNormal = true;
                  LOG.logLazily(() -> "The Normals are badly defined in the input OBJ (" + inputOBJ + "), they will be skipped altogether");
                }
              }

              if (!faceIsInvalidUV) {
                subIndexVertexUV = Integer.parseInt(subsplit[1]);
                if (subIndexVertexUV < 0) {
                  subIndexVertexUV = nbUv + subIndexVertexUV + 1;
                }
                if (subIndexVertexUV > nbUv || subIndexVertexUV == 0) {
                  faceIsInvalidUV = true;
                  LOG.logLazily(() -> "The UVs are badly defined in the input OBJ (" + inputOBJ
                      + "), the UVs will be skipped altogether");
                }
              }
            }
          }


          // A zero vertex index adds nothing for this corner.
          if (subIndexVertex == 0) {
            continue;
          }

          key.vertexIndex += 1;
          Point3D c;
          if (subIndexVertex - 1 >= (nbV - mile_v.size())) {
            c = mile_v.get((subIndexVertex - 1) % CHUNK_SIZE);
          } else {
            c = vertCache.getPrimitive(
                (subIndexVertex - 1) % CHUNK_SIZE,
                (int) Math.floor(((subIndexVertex - 1) / (double) CHUNK_SIZE)) + ".v");
          }
          writer.append("v "
              + c.getX()
              + " " + c.getY()
              + " " + c.getZ()
              + "\n");
          subReferenced_vertLine.append(key.vertexIndex);

          // A normal is written together with a UV, or on its own in the // form when no usable UV
          // exists.
          if (subIndexVertexUV != 0 && !faceIsInvalidUV) {
            subReferenced_vertLine.append("/");
            key.uvIndex += 1;
            Point2D auv;
            if (subIndexVertexUV - 1 >= (nbUv - mile_uv.size())) {
              auv = mile_uv.get((subIndexVertexUV - 1) % CHUNK_SIZE);
            } else {
              auv = uvCache.getPrimitive(
                  (subIndexVertexUV - 1) % CHUNK_SIZE,
                  (int) Math.floor(((subIndexVertexUV - 1) / (double) CHUNK_SIZE)) + ".uv");
            }
            writer.append("vt "
                + auv.getX() + " " + auv.getY()
                + "\n");
            subReferenced_vertLine.append(key.uvIndex);

            if (subIndexVertexNormal != 0 && !faceIsInvalidNormal) {
              subReferenced_vertLine.append("/");
              key.normalIndex += 1;
              Point3D fvn;
              if (subIndexVertexNormal - 1 >= (nbVn - mile_vn.size())) {
                fvn = mile_vn.get((subIndexVertexNormal - 1) % CHUNK_SIZE);
              } else {
                fvn = normalCache.getPrimitive(
                    (subIndexVertexNormal - 1) % CHUNK_SIZE,
                    (int) Math.floor(((subIndexVertexNormal - 1) / (double) CHUNK_SIZE)) + ".n");
              }
              writer.append("vn "
                  + fvn.getX()
                  + " " + fvn.getY()
                  + " " + fvn.getZ()
                  + "\n");
              subReferenced_vertLine.append(key.normalIndex);
            }
          } else if (subIndexVertexNormal != 0 && !faceIsInvalidNormal) {
            subReferenced_vertLine.append("//");
            key.normalIndex += 1;
            Point3D fvn;
            if (subIndexVertexNormal - 1 >= (nbVn - mile_vn.size())) {
              fvn = mile_vn.get((subIndexVertexNormal - 1) % CHUNK_SIZE);
            } else {
              fvn = normalCache.getPrimitive(
                  (subIndexVertexNormal - 1) % CHUNK_SIZE,
                  (int) Math.floor(((subIndexVertexNormal - 1) / (double) CHUNK_SIZE)) + ".n");
            }
            writer.append("vn "
                + fvn.getX()
                + " " + fvn.getY()
                + " " + fvn.getZ()
                + "\n");
            subReferenced_vertLine.append(key.normalIndex);
          }
        }

        writer.append(subReferenced_vertLine + "\n");
      }
    }

    inputReader.close();

    // Every writer is closed before the split files are reopened for reading, so buffered text
    // reaches the disk.
    for (SplitWriter writer : writersXYZ.values()) {
      writer.close();
    }

    final List<ModelEntry> meshes = new ArrayList<>();
    final ObjModelReader reader = new ObjModelReader(context);

    // Each split file is loaded, its segments are added to input_groups and its meshes are merged,
    // and a non-empty result is saved under a new UUID. A file that fails to load or save is
    // logged and left out rather than ending the split.
    writersXYZ.values()
              .forEach(writer -> {
                try {
                  List<Mesh> mess = reader.loadDirectory(writer.getPath()
                                                               .toString(),
                      pRefToWorld,
                      toRefTransformer);

                  input_groups.addAll(MeshUtil.collectDistinctSegments(mess));

                  Mesh mesh = Objects.requireNonNull(MeshUtil.mergeMeshes(mess));
                  if (mesh.getElementCount() > 0) {
                    synchronized (meshes) {
                      String identif = UUID.randomUUID()
                                           .toString();
                      meshes.add(new ModelEntry(identif, mesh));

                      context.getMeshStore()
                             .save(identif, mesh);
                    }
                  }
                } catch (IOException e) {
                  LOG.warn("There was an error while cleaning a mesh, it will be skipped from processing", e);
                }
              });
    // The caches are cleared only after every split file has been read.
    vertCache.clear();
    uvCache.clear();
    normalCache.clear();
    return meshes;
  }

  /**
   * Closes all writers once too many of them are open at the same time.
   */
  private void closeIdleWriters(Collection<SplitWriter> writers) {
    final long nbOpen = writers.stream()
                               .filter(SplitWriter::isOpen)
                               .count();
    if (nbOpen > MAX_OPEN_FILES) {
      writers.forEach(SplitWriter::close);
    }
  }

  /**
   * Null-safe equality: two nulls are equal, and null never equals a non-null value. VertexKey
   * uses it to compare object names.
   */
  final <T> boolean objectsEqual(final T a, final T b) {
    if (a == null) {
      return b == null;
    }

    return a.equals(b);
  }
}
