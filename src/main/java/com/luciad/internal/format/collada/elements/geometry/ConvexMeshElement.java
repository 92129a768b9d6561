/*
 * Holds a mesh together with its id, its name and any number of assets. The mesh is set by
 * reference. Assets accumulate in a list that getAssets exposes directly, and GeometryElement
 * keeps a list of these elements.
 */
package com.luciad.internal.format.collada.elements.geometry;

import com.luciad.internal.format.collada.elements.general.Asset;

import java.util.ArrayList;
import java.util.List;

public class ConvexMeshElement {
  private String id;
  private String name;
  private Mesh mesh;
  private List<Asset> assets = new ArrayList<>();

  public Mesh getMesh() {
    return mesh;
  }

  public void setMesh(Mesh aMesh) {
    this.mesh = aMesh;
  }

  public String getId() {
    return id;
  }

  public void setId(String aId) {
    this.id = aId;
  }

  public String getName() {
    return name;
  }

  public void setName(String aName) {
    this.name = aName;
  }

  public List<Asset> getAssets() {
    return assets;
  }

  public void addAsset(Asset aAsset) {
    assets.add(aAsset);
  }
}
