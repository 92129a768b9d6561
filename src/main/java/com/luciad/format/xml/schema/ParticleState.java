/*
 * Holds one flag per particle: whether a ref or a type-giving child was seen.
 */
package com.luciad.format.xml.schema;

class ParticleState {

  private boolean childSeen = false;

  public boolean isChildSeen() {
    return childSeen;
  }

  public void setChildSeen(boolean childSeen) {
    this.childSeen = childSeen;
  }
}
