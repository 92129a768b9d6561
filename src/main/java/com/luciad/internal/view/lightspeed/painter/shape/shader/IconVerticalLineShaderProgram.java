/*
 * Configures a shader program with two vertex stages, a shared altitude exaggeration stage
 * followed by the icon vertical line stage, and one fragment stage, through the package-private
 * constructor, so it uses no defines and empty marker replacements.
 */
package com.luciad.internal.view.lightspeed.painter.shape.shader;

import com.luciad.internal.util.TLinIdentityString;

/**
 * Shader program that draws the vertical line of an icon.
 */
public class IconVerticalLineShaderProgram extends ConfigurableShaderProgram {

  private static final TLinIdentityString iconVerticalLineName = new TLinIdentityString("IconVerticalLineProgram");

  private IconVerticalLineShaderProgram() {
    super(
            new String[]{
                    "com/luciad/view/lightspeed/painter/shared/altitudeExaggeration.vp",
                    "com/luciad/view/lightspeed/painter/shape/icon/verticalLine.vp",
            },
            new String[]{
                    "com/luciad/view/lightspeed/painter/shape/icon/verticalLine.fp",
            }
    );
  }
}
