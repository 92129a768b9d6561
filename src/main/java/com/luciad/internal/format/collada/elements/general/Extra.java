/*
 * Groups an optional asset with a growable list of techniques. addTechnique appends to the list,
 * and getTechniques returns that same list rather than a copy.
 */
package com.luciad.internal.format.collada.elements.general;

import java.util.ArrayList;
import java.util.List;

public class Extra {
  private Asset asset;
  private List<Technique> techniques = new ArrayList<>();

  public Asset getAsset() {
    return asset;
  }

  public void setAsset(Asset aAsset) {
    this.asset = aAsset;
  }

  public List<Technique> getTechniques() {
    return techniques;
  }

  public void addTechnique(Technique aTechnique) {
    techniques.add(aTechnique);
  }
}
