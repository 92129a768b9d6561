/*
 * Holds one geometry instance's url, name and sid plus its optional material binding, which stays
 * null when none was set. Node keeps these in its geometry list, and ColladaMeshBuilder receives
 * that node when meshes are built.
 */
package com.luciad.internal.format.collada.elements.scenes;

/**
 * Represents a &lt;instance_geometry&gt;-element inside a
 * {@link com.luciad.internal.format.collada.elements.nodes.Node}
 */
public class InstanceGeometry {

  private String url;
  private String name;
  private String sid;
  private BindMaterial bindMaterial;

  public String getURL() {
    return url;
  }

  public void setURL(String aURL) {
    url = aURL;
  }

  public String getName() {
    return name;
  }

  public void setName(String aName) {
    name = aName;
  }

  public String getSid() {
    return sid;
  }

  public void setSid(String aSID) {
    sid = aSID;
  }

  public BindMaterial getBindMaterial() {
    return bindMaterial;
  }

  public void setBindMaterial(BindMaterial aBindMaterial) {
    bindMaterial = aBindMaterial;
  }
}
