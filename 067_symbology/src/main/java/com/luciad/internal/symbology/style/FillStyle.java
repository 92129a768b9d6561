package com.luciad.internal.symbology.style;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.luciad.internal.symbology.mgcp.a;
import com.luciad.internal.symbology.mgcp.b;
import com.luciad.internal.symbology.mgcp.h;

import java.util.Objects;

/**
 * Describes how to fill the inside of an area.
 */
public class FillStyle implements SymbologyObject {

  private final String type;
  private final String solidColorToken;
  private final String patternComponent;
  private final double patternRotation;

  @JsonCreator
  public FillStyle(@JsonProperty("type") String type,
                   @JsonProperty("solidColorToken") String solidColorToken,
                   @JsonProperty("patternComponent") String patternComponent,
                   @JsonProperty("patternRotation") double patternRotation) {
    this.type = type;
    this.solidColorToken = solidColorToken;
    this.patternComponent = patternComponent;
    this.patternRotation = patternRotation;
  }

  public String getType() {
    return type;
  }

  public String getSolidColorToken() {
    return solidColorToken;
  }

  /**
   * The name of the symbol component to be used for filling.
   *
   * @return a component, this is to be resolved by calling {@link b#valueOf(String)}
   */
  public String getPatternComponent() {
    return patternComponent;
  }

  /**
   * The amount of rotation of the painted pattern.
   */
  public double getPatternRotation() {
    return patternRotation;
  }


  @JsonIgnore
  public h getFillType() {
    // Enum valueOf is exact and case-sensitive. An unknown name throws IllegalArgumentException,
    // and a null type throws NullPointerException.
    return h.valueOf(getType());
  }

  /**
   * Helper function to resolve the color of this fill.
   * @return a resolved color for this fill
   */
  @JsonIgnore
  public a resolveColor() {
    // SOLID takes the color token and PATTERN takes ezq of the pattern component. Any other fill
    // type gives BLACK0000.
    return switch (getFillType()) {
      case SOLID -> a.valueOf(getSolidColorToken());
      case PATTERN -> b.valueOf(getPatternComponent()).ezq();
      default -> a.BLACK0000;
    };
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof FillStyle)) return false;
    FillStyle fillStyle = (FillStyle) o;
    // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0. This matches the
    // boxed Double that hashCode uses.
    return Double.compare(fillStyle.getPatternRotation(), getPatternRotation()) == 0 && Objects.equals(getType(), fillStyle.getType()) && Objects.equals(getSolidColorToken(), fillStyle.getSolidColorToken()) && Objects.equals(getPatternComponent(), fillStyle.getPatternComponent());
  }

  @Override
  public int hashCode() {
    // Hashes the same four values that equals compares.
    return Objects.hash(getType(), getSolidColorToken(), getPatternComponent(), getPatternRotation());
  }

  /**
   * Creates a copy of this instance
   *
   * @return a new instance, with same value as this instance
   */
  public FillStyle copy() {
    try {
      // A shallow clone is enough, since every field is a final String or double.
      return (FillStyle) super.clone();
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    return copy();
  }
}
