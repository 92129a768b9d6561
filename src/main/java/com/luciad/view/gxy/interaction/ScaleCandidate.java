package com.luciad.view.gxy.interaction;

/**
 * Scale candidate.
 */
public class ScaleCandidate {

  /**
   * Only the constructor assigns these fields. There are no setters, so a candidate never changes
   * after creation.
   */
  private String name;
  private double scale;

  /**
   * Creates a new scale candidate.
   *
   * @param aName  the name of the scale candidate.
   * @param aScale the scale of the scale candidate.
   */
  public ScaleCandidate(String aName, double aScale) {
    name = aName;
    scale = aScale;
  }

  /**
   * Returns the name.
   *
   * @return the name.
   */
  public String getName() {
    return name;
  }

  /**
   * Returns the scale.
   *
   * @return the scale.
   */
  public double getScale() {
    return scale;
  }
}
