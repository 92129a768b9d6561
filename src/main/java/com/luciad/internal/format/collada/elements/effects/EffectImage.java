/*
 * Holds an ordered list of Effect objects along with an id and a name. ColladaDocument keeps one
 * as its effect library.
 */
package com.luciad.internal.format.collada.elements.effects;

import java.util.ArrayList;
import java.util.List;

public class EffectImage {

  private String id;
  private String fName;

  /**
   * addEffect keeps the insertion order and accepts duplicates.
   */
  private List<Effect> effects = new ArrayList<Effect>();

  public List<Effect> getEffects() {
    return effects;
  }

  public void addEffect( Effect aEffect ) {
    effects.add( aEffect );
  }

  public String getId() {
    return id;
  }

  public void setId( String aId ) {
    id = aId;
  }

  public String getName() {
    return fName;
  }

  public void setName( String aName ) {
    fName = aName;
  }
}
