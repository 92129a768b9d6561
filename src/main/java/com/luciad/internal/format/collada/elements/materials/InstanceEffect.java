/*
 * Holds one effect instance's url, sid and name, plus its setparam entries indexed by their ref
 * string, so callers can find a parameter override by the name it targets.
 */
package com.luciad.internal.format.collada.elements.materials;

import java.util.HashMap;
import java.util.Map;

/**
 * Represents an &lt;instance_effect&gt;-element of a {@link Material}.
 */
public class InstanceEffect {

  private String url;
  private String sid;
  private String name;
  /**
   * Keyed by each entry's getRef(); adding a second entry with the same ref replaces the first,
   * and the live map is returned to callers.
   */
  private Map<String, InstanceEffectSetparam> newParams = new HashMap<String, InstanceEffectSetparam>();

  public String getURL() {
    return url;
  }

  public void setURL(String aURL) {
    url = aURL;
  }

  public String getSid() {
    return sid;
  }

  public void setSid(String aSID) {
    sid = aSID;
  }

  public String getName() {
    return name;
  }

  public void setName(String aName) {
    name = aName;
  }

  public Map<String, InstanceEffectSetparam> getNewParams() {
    return newParams;
  }

  public void addNewParam(InstanceEffectSetparam aNewParam) {
    newParams.put(aNewParam.getRef(), aNewParam);
  }
}
