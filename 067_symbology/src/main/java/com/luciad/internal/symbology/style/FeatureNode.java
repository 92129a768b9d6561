/*
 * Holds the stylers for one feature id and picks the one that applies to a shape. The constructor
 * stamps the node id onto each styler as its theme id. SymbolLibrary later sets the owner, which
 * the node needs to reach the UNDEFINED node and any fallback node. Matching narrows the stylers
 * by geometry type, lets a_2 test their conditions against the domain object, and on no match
 * recurses into the fallback node.
 */
package com.luciad.internal.symbology.style;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.luciad.datamodel.ILcdDataObject;
import com.luciad.internal.symbology.expression.condition.e;
import com.luciad.internal.symbology.rule.a_2;
import com.luciad.internal.symbology.mgcp.core.b_2;
import com.luciad.internal.symbology.common.view.canvas.g;
import com.luciad.shape.L;
import com.luciad.util.aZ;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * A node in the symbol hierarchy that stores symbology information for a specific type of feature with a specific geography type.
 * It may also contain a list of attribute-conditional styling rules
 */
public class FeatureNode implements SymbologyObject {

  private final String name;
  private final String id;
  private List<String> gaRules;
  private List<String> grRules;
  /**
   * Id of another node in the owning library, searched when no styler here matches. Null means
   * there is none.
   */
  private String fallback;
  private List<Styler> stylers;

  /*
   * attributes referenced in the conditions of the stylers and their labels,
   * computed on first use
   */
  private Set<StyleDef> attributes = null;
  /**
   * Null until setOwner runs. findMatchingStyler and getFallbackNode dereference it, so they need
   * a node that belongs to a library.
   */
  private SymbolLibrary owner;

  @JsonCreator
  public FeatureNode(@JsonProperty("name") String name,
                     @JsonProperty(value = "id", required = true) String id,
                     @JsonProperty("ga-rules") List<String> gaRules,
                     @JsonProperty("gr-rules") List<String> grRules,
                     @JsonProperty("fallback") String fallback,
                     @JsonProperty("styler") List<Styler> stylers) {
    this.name = name;
    this.id = id;
    this.gaRules = gaRules;
    this.grRules = grRules;
    this.fallback = fallback;
    this.stylers = stylers == null ? Collections.emptyList() : stylers;
    propagateId(id);
  }

  private void propagateId(String id) {
    for (Styler styler : stylers) {
      styler.setThemeId(id);
    }
  }

  public String getName() {
    return name;
  }

  public String getId() {
    return id;
  }

  public List<String> getGaRules() {
    return gaRules;
  }

  public List<String> getGrRules() {
    return grRules;
  }

  public List<Styler> getStylers() {
    return stylers;
  }

  /**
   * A null type keeps only stylers without a geometry. A non-null type keeps stylers whose
   * geometry type is the identical object, so stylers without a geometry never match it. The
   * result keeps the styler order.
   */
  public List<Styler> stylersFor(GeometryType type) {
    return getStylers().stream()
        .filter(stylerShape -> (type == null && stylerShape.getGeometry() == null) ||
                               (type != null && stylerShape.getGeometry() != null && type == stylerShape.getGeometry().getType()))
        .collect(Collectors.toList());
  }

  public Optional<Styler> findStyler(String id) {
    for (Styler styler : getStylers()) {
      // The first styler with this id wins; each styler's id must be non-null.
      if (styler.getId().equals(id)) {
        return Optional.of(styler);
      }
    }
    return Optional.empty();
  }

  public Optional<Styler> findMatchingStyler(g<String, L> shapeContext) {
    List<Styler> stylers = stylersFor(b_2.as(shapeContext.getGeometry())
                                                        .orElseThrow(() -> new IllegalArgumentException("Could not determine the geometry type of the ILcdShape " + shapeContext.getGeometry()))
    );

    // With no styler for this geometry type, the owner's UNDEFINED node is searched instead,
    // unless this is that node, in which case the result is empty.
    if (stylers.isEmpty()) {
      FeatureNode undefinedNode = owner.getUndefinedNode();
      return undefinedNode == this ? Optional.empty() : undefinedNode.findMatchingStyler(shapeContext);
    }

    Set<aZ<Styler, e>> constraints = a_2.gw(stylers);

    // The domain object is cast to ILcdDataObject, so a domain object of any other type fails with
    // a ClassCastException.
    Optional<Styler> result = a_2.a((ILcdDataObject) shapeContext.getDomainObject(), constraints);
    if (result.isPresent()) {
      return result;
    } else {
      FeatureNode fallbackNode = getFallbackNode();
      // Each fallback hop recurses with the same shape context and runs that node's own geometry,
      // UNDEFINED and fallback steps.
      return fallbackNode != null ? fallbackNode.findMatchingStyler(shapeContext) : Optional.empty();
    }
  }

  private FeatureNode getFallbackNode() {
    if (fallback == null) {
      return null;
    }
    // An unknown fallback id throws IllegalStateException; it is not treated as having no
    // fallback.
    return owner.findNode(fallback).orElseThrow(
        () -> new IllegalStateException("fallback id refers to non-existing feature node")
    );
  }

  /**
   * Creates a copy of this node
   *
   * @return a new instance, with same value as this instance
   */
  public FeatureNode copy() {
    try {
      // The clone shares the owner, the attribute set and the styler objects. Only the three lists
      // are new, so adding or removing stylers in the copy leaves the original alone.
      FeatureNode featureNode = (FeatureNode) super.clone();
      featureNode.gaRules = new ArrayList<>(gaRules);
      featureNode.grRules = new ArrayList<>(grRules);
      featureNode.stylers = new ArrayList<>(stylers);
      return featureNode;
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
  }

  public Set<StyleDef> getAttributes() {
    // Computed once, so later changes to the stylers are not seen. The label conditions of every
    // styler join the styler conditions, and the key set of the map that a_2.aF builds from them
    // is kept.
    if (attributes == null) {
      Set<e> conditions = new HashSet<>();
      var out = a_2.gw(stylers);
      for (aZ<Styler, e> pair : out) {
        conditions.add(pair.getValue());
        for (aZ<?, e> labelPair : a_2.gw(pair.getKey().getLabels())) {
          conditions.add(labelPair.getValue());
        }
      }

      attributes = a_2.aF(
          conditions
      ).keySet();
    }
    return attributes;
  }


  /**
   * Sets the {@link SymbolLibrary} that owns this node.
   */
  void setOwner(SymbolLibrary library) {
    this.owner = library;
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    return copy();
  }
}
