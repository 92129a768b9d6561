/*
 * Mutable holder for one geometry: its id, its name, a linked VisualScene, extras in the order
 * they were added, and parameters keyed by name. Both getters return the live collections, so
 * callers who change them change this object.
 */
package com.luciad.internal.format.document.model;

import com.luciad.internal.format.collada.document.library.Extra;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Geometry {

  private String identifier;
  private String displayName;
  private VisualScene visualScene;

  private List<Extra> extras = new ArrayList<Extra>();
  /**
   * Adding a parameter whose name is already present replaces the earlier one. Order is not kept.
   */
  private Map<String, Parameter> parameters = new HashMap<String, Parameter>();

  public String getId() {
    return identifier;
  }

  public void setId(String identifier) {
    this.identifier = identifier;
  }

  public String getName() {
    return displayName;
  }

  public void setName(String displayName) {
    this.displayName = displayName;
  }

  public VisualScene getVisualScene() {
    return visualScene;
  }

  public void setVisualScene(VisualScene visualScene) {
    this.visualScene = visualScene;
  }

  public Map<String, Parameter> getParameters() {
    return parameters;
  }

  public void addParameter(Parameter parameter) {
    parameters.put(parameter.getName(), parameter);
  }

  public List<Extra> getExtras() {
    return extras;
  }

  public void addExtra(Extra extra) {
    extras.add(extra);
  }
}
