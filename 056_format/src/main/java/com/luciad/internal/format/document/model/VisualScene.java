/*
 * Mutable holder for an image, an enabled flag, extras in the order they were added, and
 * parameters keyed by name. The getters return the live map and list.
 */
package com.luciad.internal.format.document.model;

import com.luciad.internal.format.collada.document.library.Extra;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VisualScene {

  /**
   * A parameter with a name already present replaces the earlier one.
   */
  private Map<String, Parameter> parameters = new HashMap<String, Parameter>();
  private Image image;
  private List<Extra> extras = new ArrayList<Extra>();
  /**
   * Stays false until setEnabled(true) is called.
   */
  private boolean enabled = false;

  public Map<String, Parameter> getParameters() {
    return parameters;
  }

  public void addParameter(Parameter parameter) {
    parameters.put(parameter.getName(), parameter);
  }

  public Image getImage() {
    return image;
  }

  public void setImage(Image image) {
    this.image = image;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public boolean isEnabled() {
    return enabled;
  }

  public List<Extra> getExtras() {
    return extras;
  }

  public void addExtra(Extra extra) {
    extras.add(extra);
  }
}
