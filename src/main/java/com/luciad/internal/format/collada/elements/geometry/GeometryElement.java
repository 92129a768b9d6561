/*
 * Collects the mesh elements and assets of one geometry, along with its id, its name and the
 * document context. Both lists start empty and grow only through the add methods, and the getters
 * return the lists themselves. The context is supplied separately through setContext and stays
 * null until then.
 */
package com.luciad.internal.format.collada.elements.geometry;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.internal.format.collada.elements.general.Asset;

import java.util.ArrayList;
import java.util.List;

public class GeometryElement {

  private List<ConvexMeshElement> geometries = new ArrayList<>();
  private List<Asset> assets = new ArrayList<>();
  private ILcdXMLDocumentContext context;
  private String name;
  private String id;

  public void addGeometry(ConvexMeshElement aGeometry) {
    this.geometries.add(aGeometry);
  }

  public List<ConvexMeshElement> getGeometries() {
    return geometries;
  }

  public ILcdXMLDocumentContext getContext() {
    return context;
  }

  public void setContext(ILcdXMLDocumentContext aContext) {
    this.context = aContext;
  }

  public String getName() {
    return name;
  }

  public void setName(String aName) {
    this.name = aName;
  }

  public String getId() {
    return id;
  }

  public void setId(String aId) {
    this.id = aId;
  }

  public List<Asset> getAssets() {
    return assets;
  }

  public void addAsset(Asset aAsset) {
    assets.add(aAsset);
  }

}
