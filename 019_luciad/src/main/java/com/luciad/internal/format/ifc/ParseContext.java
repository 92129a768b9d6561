/*
 * Holds the state of parsing one source: its name, an optional EXPRESS schema, and every loaded
 * object, indexed both by its numeric id and by its exact runtime class.
 */
package com.luciad.internal.format.ifc;

import com.luciad.internal.format.schema.model.ExpressSchema;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ParseContext {

  private final String sourceName;
  private ExpressSchema geometry;

  private Map<Integer, Object> objectsById = new HashMap<>();
  private Map<Class, List<Object>> objectsByClass = new HashMap<>();

  public ParseContext(String sourceName) {
    this.sourceName = sourceName;
  }

  public String getSourceName() {
    return sourceName;
  }

  public ExpressSchema getGeometry() {
    return geometry;
  }

  public void setGeometry(ExpressSchema geometry) {
    this.geometry = geometry;
  }

  public void addObject(Integer id, Object o) {
    objectsById.put(id, o);
    // Objects are grouped by their exact class only, not by supertypes. A repeated id replaces the
    // id entry, but the earlier object stays in its class list.
    objectsByClass.computeIfAbsent(o.getClass(), c -> new ArrayList<>()).add(o);
  }

  public Object getObject(Integer id) {
    return objectsById.get(id);
  }

  @SuppressWarnings("unchecked")
  public <T> List<T> getObjects(Class<T> clazz) {
    // An unknown class yields an immutable empty list. A known class returns the live list, and it
    // does not include subclasses of clazz.
    return (List<T>) objectsByClass.getOrDefault(clazz, Collections.emptyList());
  }

  public Map<Class, List<Object>> getObjectsByClass() {
    return objectsByClass;
  }

  @Override
  public String toString() {
    return sourceName;
  }
}
