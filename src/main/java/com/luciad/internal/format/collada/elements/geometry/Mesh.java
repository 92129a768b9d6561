/*
 * Groups a mesh's sources, keyed by id, with its vertices element, its primitive lists, a
 * convex-hull reference and a convex flag. The constructor creates empty source and primitive
 * collections, so getSource and getPrimitives work before anything is added.
 */
package com.luciad.internal.format.collada.elements.geometry;

import com.luciad.internal.format.collada.elements.general.ExtraInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Mesh {
  private Map<String, ExtraInfo> sources;
  private GeometryElement2 vertices;
  private List<Primitives> primitives;
  private String convexHullOf;
  private boolean convexMesh = false;

  public Mesh() {
    sources = new HashMap<>();
    primitives = new ArrayList<>();
  }

  /**
   * Returns null for an id that was never added.
   */
  public ExtraInfo  getSource(String aSourceId) {
    return sources.get(aSourceId);
  }

  /**
   * A later source with the same id replaces the earlier one. A source with a null id is stored
   * under the null key, which HashMap permits.
   */
  public void addSource(ExtraInfo aSource) {
    sources.put(aSource.getId(), aSource);
  }

  public GeometryElement2 getVertices() {
    return vertices;
  }

  public void setVertices(GeometryElement2 aVertices) {
    this.vertices = aVertices;
  }

  public List<Primitives> getPrimitives() {
    return primitives;
  }

  public void addPrimitive(Primitives aElement) {
    primitives.add(aElement);
  }

  public String getConvexHullOf() {
    return convexHullOf;
  }

  public void setConvexHullOf(String aConvexHullOf) {
    this.convexHullOf = aConvexHullOf;
  }

  public boolean isConvexMesh() {
    return convexMesh;
  }

  public void setConvexMesh(boolean aIsConvexMesh) {
    this.convexMesh = aIsConvexMesh;
  }
}
