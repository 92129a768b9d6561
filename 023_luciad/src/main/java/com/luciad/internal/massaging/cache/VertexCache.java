/*
 * Disk storage for the vertex cache. Each item is a text file under the work directory's
 * cache/vertices folder, with one vertex per line as three space-separated doubles.
 */
package com.luciad.internal.massaging.cache;

import com.luciad.internal.mesh.MeshFormat;
import com.luciad.processing.MeshProcessor;
import com.luciad.shape.shape3d.Point3D;
import com.luciad.shape.shape3d.Vector3;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

class VertexCache extends PrimitiveCache<Point3D> {

  private static final Logger LOG = LoggerFactory.getLogger(MeshProcessor.class);

  private final String directoryPath;

  public VertexCache(MeshFormat meshFormatContext) {
    super(meshFormatContext);
    directoryPath = Paths.get(meshFormatContext.getWorkDirectory(), "/cache/vertices/").toString();

    // mkdirs returns false when the directory already exists or cannot be made. The result is only
    // logged.
    boolean created = new File(directoryPath).mkdirs();
    if (created) {
      LOG.trace("Created directory " + directoryPath + " for vertex cache.");
    } else {
      LOG.trace("Directory " + directoryPath + " for mesh cache already existed.");
    }
  }

  @Override
  protected File getCacheDirectory() {
    return new File(directoryPath);
  }

  @Override
  protected List<Point3D> loadPrimitives(String item) throws IOException {
    BufferedReader br = new BufferedReader(new FileReader(Paths.get(directoryPath, item).toFile()));

    List<Point3D> vertices = new ArrayList<>();
    String line = null;
    while ((line = br.readLine()) != null) {
      // The line is trimmed and split on runs of spaces, so "1.0  2.5 3" gives three fields.
      // Fields after the third are ignored.
      String[] fields = line.trim().split(" +");
      vertices.add(new Vector3(
          Double.parseDouble(fields[0]),
          Double.parseDouble(fields[1]),
          Double.parseDouble(fields[2])));
    }

    br.close();

    return vertices;
  }

  @Override
  protected void storePrimitives(List<Point3D> aPrimitives, String aFileName) throws IOException {
    File file = Paths.get(directoryPath, aFileName).toFile();

    // If a file already exists for the item, it is left as it is and nothing is written.
    if (file.exists()) {
      return;
    }

    BufferedWriter bw = new BufferedWriter(new FileWriter(file));
    for (Point3D vertex : aPrimitives) {
      // Each coordinate is written in Double's string form, which parseDouble in loadPrimitives
      // reads back.
      bw.write(vertex.getX() + " " + vertex.getY() + " " + vertex.getZ() + "\n");
    }

    bw.close();
  }
}
