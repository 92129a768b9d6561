/*
 * Groups Node objects with an optional Asset, an id and a name, keeping the nodes in insertion
 * order.
 */
package com.luciad.internal.format.collada.elements.nodes;

import com.luciad.internal.format.collada.elements.general.Asset;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents a &lt;library_nodes&gt;-element in a collada document.
 */
public class LibraryNodes {

  private String id;
  private String name;
  private Asset asset;
  /**
   * getNodes returns this live list, so changes made through it show up in later reads.
   */
  private List<Node> nodes = new ArrayList<Node>();

  public LibraryNodes() {
  }

  public String getId() {
    return id;
  }

  /**
   * Sets the same field that getId reads.
   */
  public void setID(String aID) {
    id = aID;
  }

  public String getName() {
    return name;
  }

  public void setName(String aName) {
    name = aName;
  }

  public List<Node> getNodes() {
    return nodes;
  }

  public void addNode(Node aNode) {
    nodes.add(aNode);
  }

  public Asset getAsset() {
    return asset;
  }

  public void setAsset(Asset aAsset) {
    asset = aAsset;
  }
}
