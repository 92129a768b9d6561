/*
 * Exposes material settings for a mesh: four lighting colors, transparency, shininess and a
 * texture source name.
 */
package com.luciad.format.object3d;

import java.awt.Color;

public interface ILcd3DMeshStyle {
  Color getAmbientColor();
  Color getDiffuseColor();
  Color getSpecularColor();
  Color getEmissiveColor();
  boolean isTransparent();
  double getShininess();
  String getTextureSourceName();
}
