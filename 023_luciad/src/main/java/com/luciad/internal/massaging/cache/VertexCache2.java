/*
 * Stores chunks of 3D points as text files for PrimitiveCache, one file per key with "x y z" on
 * each line, and parses them back into Vector3 values in file order. In PreemptiveSplitter it
 * holds the vertex chunks named n.v, in cache/vertices under the work directory. Coordinates are
 * written with Java's default double-to-text conversion, which Double.parseDouble reads back to
 * the same value.
 */
package com.luciad.internal.massaging.cache;

import com.luciad.internal.mesh.MeshFormat;
import com.luciad.log.LogCategory;
import com.luciad.shape.shape3D.Point3D;
import com.luciad.shape.shape3D.Vector3;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.Loggers;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

class VertexCache2 extends PrimitiveCache<Point3D> {
  private static final Logger LOG4 = Loggers.getLogger(LogCategory.class);

  private final String vertexCacheDir;

  public VertexCache2(MeshFormat context) {
    super(context);
    vertexCacheDir = Paths.get(context.getWorkDirectory(), "/cache/vertices/")
                          .toString();
    final File vertexCacheFileDir = new File(vertexCacheDir);

    if (vertexCacheFileDir.mkdirs()) {
      LOG4.trace("Created directory " + vertexCacheDir + " for vertex cache.");
    } else {
      LOG4.trace("Directory " + vertexCacheDir + " for mesh cache already existed.");
    }
  }

  @Override
  protected File getCacheDirectory() {
    return new File(vertexCacheDir);
  }

  @Override
  protected List<Point3D> loadPrimitives(String key) throws IOException {
    final BufferedReader reader = new BufferedReader(new FileReader(Paths.get(vertexCacheDir, key)
                                                                         .toFile()));
    String line;

    final List<Point3D> vertices = new ArrayList<>();

    while ((line = reader.readLine()) != null) {
      String[] split = line.trim()
                           .split(" +");
      // A line with fewer than three numbers raises an unchecked exception rather than being
      // skipped.
      vertices.add(new Vector3(Double.parseDouble(split[0]), Double.parseDouble(split[1]), Double.parseDouble(split[2])));
    }

    reader.close();
    return vertices;
  }

  @Override
  protected void storePrimitives(List<Point3D> primitives, String key) throws IOException {
    File file = Paths.get(vertexCacheDir, key)
                     .toFile();
    // A file already present for the key is kept and nothing is written, so each key is stored
    // once.
    if (file.exists()) {
      return;
    }
    final BufferedWriter writer = new BufferedWriter(new FileWriter(file));
    for (Point3D primitive : primitives) {
      writer.write(primitive.getX() + " " + primitive.getY() + " " + primitive.getZ() + "\n");
    }
    writer.close();
  }
}
