/*
 * Builds lookup maps by node id and by definition name from the deserialized node list and
 * attribute dictionary. It also makes itself the owner of every node, so that nodes can resolve
 * their fallbacks and the UNDEFINED node.
 */
package com.luciad.internal.symbology.style;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * A library of symbology to be applied on features
 */
public class SymbolLibrary {

  private final Map<String, FeatureNode> nodesById;
  private final List<FeatureNode> nodes;
  private final Map<String, StyleDef> attributeDefinitions;

  @JsonCreator
  private SymbolLibrary(
      @JsonProperty("symbols") List<FeatureNode> nodes,
      @JsonProperty("featureDataDictionary") List<StyleDef> definitions) {
    this.nodes = nodes;
    nodes.forEach(node -> node.setOwner(this));

    // Collectors.toMap throws IllegalStateException on a duplicate key, so node ids must be
    // unique, and the same holds for definition names below.
    Map<String, FeatureNode> nodesById = nodes.stream().collect(Collectors.toMap(FeatureNode::getId, n -> n));
    this.nodesById = Collections.unmodifiableMap(nodesById);

    Map<String, StyleDef> attributeDefinitions = definitions.stream().collect(Collectors.toMap(StyleDef::getName, attributeDef -> attributeDef));
    this.attributeDefinitions = Collections.unmodifiableMap(attributeDefinitions);
  }

  public Map<String, FeatureNode> getNodesById() {
    return nodesById;
  }

  public List<FeatureNode> getNodes() {
    return nodes;
  }


  public Optional<FeatureNode> findNode(String id) {
    return Optional.ofNullable(nodesById.get(id));
  }

  /**
   * Throws when no node has the id UNDEFINED. FeatureNode.findMatchingStyler calls this whenever a
   * node has no styler for a shape's geometry.
   */
  public FeatureNode getUndefinedNode() {
    return findNode("UNDEFINED").orElseThrow(() -> new IllegalStateException("Feature node UNDEFINED not found."));
  }

  public Map<String, StyleDef> getAttributeDefinitions() {
    return attributeDefinitions;
  }

  public Optional<StyleDef> findAttributeDefinition(String id) {
    return Optional.ofNullable(attributeDefinitions.get(id));
  }

}
