/*
 * A material made of a base color and a PBR color, built through MaterialBuilder and compared by
 * those two colors. It reads the colors from the builder it was built from, so setters called on
 * that builder after build() change this material's getters, equals and hashCode.
 */
package com.luciad.internal.bim.material;

import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.Color;
import java.util.Objects;

public class BimMaterial {

  private static final Logger logger = LoggerFactory.getLogger(BimMaterial.class); //NOSONAR

  private final MaterialBuilder builder;

  public static MaterialBuilder builder() {
    return new MaterialBuilder();
  }

  BimMaterial(MaterialBuilder builder) {
    this.builder = builder;
  }

  public Color getBaseColor() {
    return builder.baseColor;
  }

  public Color getPBRColor() {
    return builder.pbrColor;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    BimMaterial terrain2 = (BimMaterial) o;

    if (!Objects.equals(builder.baseColor, terrain2.builder.baseColor)) {
      return false;
    }
    if (!Objects.equals(builder.pbrColor, terrain2.builder.pbrColor)) {
      return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    // Computes 31 * base hash + PBR hash, with a null color counting as 0, so equal materials by
    // equals get equal hashes.
    return 31 * (builder.baseColor != null ? builder.baseColor.hashCode() : 0) +
           (builder.pbrColor != null ? builder.pbrColor.hashCode() : 0);
  }

  @Override
  public String toString() {
    // Prints each color as red, green, blue and alpha in two hex digits each; the builder defaults
    // give BASE#ffffffff,PBR#00ff00ff.
    return String.format("BASE#%02x%02x%02x%02x,PBR#%02x%02x%02x%02x",
                         builder.baseColor.getRed(),
                         builder.baseColor.getGreen(),
                         builder.baseColor.getBlue(),
                         builder.baseColor.getAlpha(),

                         builder.pbrColor.getRed(),
                         builder.pbrColor.getGreen(),
                         builder.pbrColor.getBlue(),
                         builder.pbrColor.getAlpha());
  }
}
