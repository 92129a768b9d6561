/*
 * Stores chunks of texture coordinates as text files for PrimitiveCache and reads them back, one
 * file per key with one "u v" pair per line. The folder is cache/vertices under the work
 * directory, the same one VertexCache2 uses; the splitter's keys end in .uv and .v, so their files
 * are kept apart. Loading expects each line to hold at least two numbers.
 */
package com.luciad.internal.massaging.cache;

import com.luciad.internal.mesh.MeshFormat;
import com.luciad.log.LogCategory;
import com.luciad.shape.shape2D.TexCoord;
import com.luciad.shape.shape2D.Point2D;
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

class UvCache extends PrimitiveCache<Point2D> {

  private static final Logger LOG3 = Loggers.getLogger(LogCategory.class);

  private final String uvCacheDir;

  public UvCache(MeshFormat context) {
    super(context);
    uvCacheDir = Paths.get(context.getWorkDirectory(), "/cache/vertices/")
                      .toString();
    final File uvCacheFileDir = new File(uvCacheDir);

    if (uvCacheFileDir.mkdirs()) {
      LOG3.trace("Created directory " + uvCacheDir + " for UV cache.");
    } else {
      LOG3.trace("Directory " + uvCacheDir + " for UV cache already existed.");
    }
  }

  @Override
  protected File getCacheDirectory() {
    return new File(uvCacheDir);
  }

  @Override
  protected List<Point2D> loadPrimitives(String key) throws IOException {
    final BufferedReader reader = new BufferedReader(new FileReader(Paths.get(uvCacheDir, key)
                                                                         .toFile()));
    String line;

    final List<Point2D> uvs = new ArrayList<>();

    while ((line = reader.readLine()) != null) {
      String[] split = line.trim()
                           .split(" +");
      uvs.add(new TexCoord(Double.parseDouble(split[0]), Double.parseDouble(split[1])));
    }

    reader.close();
    return uvs;
  }

  @Override
  protected void storePrimitives(List<Point2D> primitives, String key) throws IOException {
    File file = Paths.get(uvCacheDir, key)
                     .toFile();
    // The existence check makes each key write-once: later calls with the same key keep the first
    // contents.
    if (file.exists()) {
      return;
    }
    final BufferedWriter writer = new BufferedWriter(new FileWriter(file));
    for (Point2D primitive : primitives) {
      writer.write(primitive.getX() + " " + primitive.getY() + "\n");
    }
    writer.close();
  }
}
