/*
 * Builds a LightSectorIcon by writing directly into the package-visible fields of the single icon
 * created in the constructor. getSector returns that same instance, so setter calls made after
 * getSector still change the icon already handed out.
 */
package com.luciad.internal.format.s52;

import java.awt.Color;
import java.awt.Stroke;

public class LightSectorIconBuilder {

  private LightSectorIcon sector;

  public LightSectorIconBuilder() {
    sector = new LightSectorIcon();
  }

  /**
   * Starts from a fresh icon and copies each property through the source's getters; the radius
   * turns into a long-radius flag, so any radius other than LONG_RADIUS comes back as
   * SHORT_RADIUS.
   */
  public LightSectorIconBuilder(LightSectorIcon aLightSectorIcon) {
    this();
    setArcColor(aLightSectorIcon.getArcColor());
    setOuterArcColor(aLightSectorIcon.getOuterArcColor());
    setOuterArcStroke(aLightSectorIcon.getOuterArcStroke());
    setArcStroke(aLightSectorIcon.getArcStroke());
    setRadiusScale(aLightSectorIcon.getRadiusScale());
    setLegColor(aLightSectorIcon.getLegColor());
    setLegStroke(aLightSectorIcon.getLegStroke());
    setLengthFactor(aLightSectorIcon.getLengthFactor());
    // The getter widens the length to double; casting it back to float loses nothing.
    setCustomLength((float) aLightSectorIcon.getCustomLength());
    setLongRadius(aLightSectorIcon.getRadius() == LightSectorIcon.LONG_RADIUS);
    setUseCustomLength(aLightSectorIcon.getUseCustomLength());
    setAngles(aLightSectorIcon.getStartAngle(), aLightSectorIcon.getEndAngle());
  }

  public LightSectorIcon getSector() {
    return sector;
  }

  //Setters
  public void setLengthFactor(double aFactor) {
    sector.lengthFactor = aFactor;
  }

  public void setRadiusScale(double aRadiusScale) {
    sector.radiusScale = aRadiusScale;
  }

  /**
   * Only the two fixed radii can be chosen; the radius actually drawn is this value times the
   * radius scale.
   */
  public void setLongRadius(boolean aLongRadius) {
    if (aLongRadius)
      sector.radius = LightSectorIcon.LONG_RADIUS;
    else
      sector.radius = LightSectorIcon.SHORT_RADIUS;
  }

  /**
   * Both angles are in degrees and set together; nothing here orders or normalises them.
   */
  public void setAngles(float aStartAngle, float aEndAngle) {
    sector.startAngle = aStartAngle;
    sector.endAngle = aEndAngle;
  }

  public void setCustomLength(float aCustomLength) {
    sector.customLength = aCustomLength;
  }

  public void setUseCustomLength(boolean aUseCustomLength) {
    sector.useCustomLength = aUseCustomLength;
  }

  public void setLegStroke(Stroke aStroke) {
    sector.legStroke = aStroke;
  }

  public void setArcStroke(Stroke aStroke) {
    sector.arcStroke = aStroke;
  }

  public void setOuterArcStroke(Stroke aStroke) {
    sector.outerArcStroke = aStroke;
  }

  public void setLegColor(Color aColor) {
    sector.legColor = aColor;
  }

  public void setArcColor(Color aColor) {
    sector.arcColor = aColor;
  }

  public void setOuterArcColor(Color aColor) {
    sector.outerArcColor = aColor;
  }

  public void setAntiAliasing(boolean aAntiAliasing) {
    sector.antiAliasing = aAntiAliasing;
  }
}
