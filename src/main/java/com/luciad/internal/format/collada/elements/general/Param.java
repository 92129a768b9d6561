/*
 * Holds a param's name, sid, type and semantic as strings. Accessor.addParam lower-cases the type
 * and accepts only float, int, name, bool or idref, so a Param with a null type cannot be added.
 */
package com.luciad.internal.format.collada.elements.general;

public final class Param {
  private String name;
  private String sid;
  private String type;
  private String semantic;

  public String getName() {
    return name;
  }

  public void setName(String aName) {
    this.name = aName;
  }

  public String getSid() {
    return sid;
  }

  public void setSid(String aSid) {
    this.sid = aSid;
  }

  public String getType() {
    return type;
  }

  public void setType(String aType) {
    this.type = aType;
  }

  public String getSemantic() {
    return semantic;
  }

  public void setSemantic(String aSemantic) {
    this.semantic = aSemantic;
  }
}
