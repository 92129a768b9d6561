/*
 * One named parameter, holding an optional surface, texture, weight and coordinate array. Its name
 * is the key under which Geometry and VisualScene store it.
 */
package com.luciad.internal.format.document.model;

public class Parameter {

  private String name;
  private Surface surface;
  private Texture texture;
  /**
   * A boxed Double, so null means no weight was set.
   */
  private Double weight;
  private double[] coordinates;

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public Surface getSurface() {
    return surface;
  }

  public void setSurface(Surface surface) {
    this.surface = surface;
  }

  public Texture getTexture() {
    return texture;
  }

  public void setTexture(Texture texture) {
    this.texture = texture;
  }

  public Double getWeight() {
    return weight;
  }

  public void setWeight(Double weight) {
    this.weight = weight;
  }

  public double[] getCoordinates() {
    return coordinates;
  }

  public void setCoordinates(double[] coordinates) {
    this.coordinates = coordinates;
  }
}
