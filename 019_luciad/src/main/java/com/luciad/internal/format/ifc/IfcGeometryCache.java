/*
 * Keeps one parsed EXPRESS schema per IFC version and loads a schema from the schema reader only
 * the first time that version is asked for.
 */
package com.luciad.internal.format.ifc;

import com.luciad.internal.format.grammar.ExpressSchemaReader;
import com.luciad.internal.format.schema.model.ExpressSchema;
import com.luciad.internal.util.CacheMap;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;

public class IfcGeometryCache {

  /**
   * The synchronized wrapper runs computeIfAbsent under the map's lock, so concurrent first
   * requests for a version wait for a single load.
   */
  private final static Map<IfcVersion, ExpressSchema> cache = Collections.synchronizedMap(new CacheMap());

  public static ExpressSchema getGeometry(IfcVersion version) {
    return cache.computeIfAbsent(version, IfcGeometryCache::loadGeometry);
  }

  private static ExpressSchema loadGeometry(IfcVersion version) {
    ExpressSchemaReader r = new ExpressSchemaReader();
    try {
      return r.loadSchema(version);
    } catch (IOException e) {
      // The mapping function cannot throw checked exceptions, so load failures are rethrown
      // unchecked, and no entry is stored for that version.
      throw new RuntimeException(e);
    }
  }
}
