/*
 * Holds a glTF scene: a name and the list of its root node keys. When a document is attached,
 * getNodes maps each key to the document's node index for output, and getResolvedNodes returns the
 * Node objects themselves.
 */
package com.luciad.internal.format.gltf.json;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.ArrayList;
import java.util.List;

@JsonPropertyOrder({"nodes", "name"})
@JsonInclude(value = JsonInclude.Include.NON_DEFAULT)
public class Scene extends ExtensibleObject {

  private String name;
  private List<Object> nodes;

  public Scene() {
    super();
  }

  public Scene(GltfRoot document) {
    super(document);
  }

  @JsonProperty("name")
  public String getName() {
    return name;
  }

  @JsonProperty("name")
  public void setName(String name) {
    this.name = name;
  }

  @JsonProperty("nodes")
  public List<Object> getNodes() {
    if (getDocument() != null) {
      List<Object> nodeIndices = new ArrayList<>();
      for (Object key : nodes) {
        nodeIndices.add(getDocument().indexOfNodeKey(key));
      }
      return nodeIndices;
    }

    return nodes;
  }

  @JsonProperty("nodes")
  public void setNodes(List<Object> nodes) {
    this.nodes = nodes;
  }

  @JsonIgnore
  public void addNode(Node node) {
    if (nodes == null) {
      nodes = new ArrayList<>();
    }
    // Requires an attached document. The node is registered there first and the returned index is
    // kept as its key, so a node added twice is listed twice.
    int index = getDocument().addNode(node);
    nodes.add(index);
  }

  @JsonIgnore
  public List<Node> getResolvedNodes() {
    // Every stored key is resolved through getNodeByKey. The resulting list is unmodifiable, as
    // Stream.toList returns it.
    return nodes.stream()
        .map(node -> getDocument().getNodeByKey(node))
        .toList();
  }
}
