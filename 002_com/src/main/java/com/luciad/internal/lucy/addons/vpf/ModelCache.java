/*
 * Shares VPF models by path: paths are normalized so equivalent spellings map to one entry, and a
 * model is built only on a miss.
 */
package com.luciad.internal.lucy.addons.vpf;

import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

public class ModelCache {

  private Map<String, com.luciad.format.vpf.j> models = new HashMap<String, com.luciad.format.vpf.j>();

  public com.luciad.format.vpf.j getOrCreateModel(String aVIPath) throws com.luciad.util.ao, FileNotFoundException {
    // Example: \db\lib\ becomes db/lib, sharing the entry of db/lib, though the constructor still
    // gets the path as given.
    String path = aVIPath.replace('\\', '/');
    while (path.startsWith("/")) {
      path = path.substring(1);
    }
    while (path.endsWith("/")) {
      path = path.substring(0, path.length() - 1);
    }
    com.luciad.format.vpf.j model = models.get(path);
    if (model == null) {
      model = new com.luciad.format.vpf.j(aVIPath);
      models.put(path, model);
    }
    return model;
  }

  public void clear() {
    models.clear();
  }
}
