/*
 * Wraps one element in a content model together with its occurrence bounds. Both bounds default to
 * 1, so a new particle means exactly one occurrence, and the particle takes its schema from the
 * element.
 */
package com.luciad.internal.format.schema;

public class TLinXSParticle extends TLinXSComponent {
  private int minOccurs = 1;
  private int maxOccurs = 1;

  private TLinXSElement element;

  TLinXSParticle(TLinXSElement aElement) {
    super(aElement.getSchema());
    element = aElement;
  }

  public TLinXSElement getElement() {
    return element;
  }

  public int getMaxOccurs() {
    return maxOccurs;
  }

  public void setMaxOccurs(int aMaxOccurs) {
    maxOccurs = aMaxOccurs;
  }

  public int getMinOccurs() {
    return minOccurs;
  }

  public void setMinOccurs(int aMinOccurs) {
    minOccurs = aMinOccurs;
  }

}
