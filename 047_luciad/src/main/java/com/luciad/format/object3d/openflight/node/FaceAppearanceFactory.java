/*
 * Turns a face's attributes into a FaceAppearance material. It combines the face's culling and
 * smooth modes, a color entry looked up by the face's material index, and a texture file looked up
 * by its texture index. The results pass through a static cache, so equal appearances share one
 * instance.
 */
package com.luciad.format.object3d.openflight.node;

import com.luciad.format.object3d.Material;

import java.awt.Color;
import java.util.Hashtable;

class FaceAppearanceFactory {
  private static Hashtable appearanceCache = new Hashtable();

  public static Material createAppearance(FaceNode aFace, ColorTable aColorTable, TextureTable aTextureTable) {
    FaceAppearance appearance = new FaceAppearance();

    int colorIndex = aFace.getMaterialIndex();
    int textureIndex = aFace.getTextureIndex();
    int shadingMode = aFace.getSmoothMode();
    int cullingMode = aFace.getCullMode();
    float transparency = aFace.getIntensity();
    aFace.getNormalVector();
    aFace.getTextureCoords();

    // With smoothMode 3, both front-face culling and texturing are on; 1 turns on only texturing,
    // and 2 only front culling.
    appearance.setBackFaceCulled(cullingMode == 0);
    appearance.setFrontFaceCulled((shadingMode == 2) || (shadingMode == 3));
    appearance.setTextured((shadingMode == 3) || (shadingMode == 1));

    // look up color in color table
    if (colorIndex >= 0) {
      ColorEntry color = aColorTable.getColor(colorIndex);
      if (color != null) {
        double alpha = color.getAlpha();
        Color primary = color.getAmbientColor();
        Color secondary = color.getDiffuseColor();
        Color tertiary = color.getSpecularColor();
        Color quaternary = color.getEmissiveColor();
        appearance.setPrimaryColor(primary);
        appearance.setSecondaryColor(secondary);
        appearance.setTertiaryColor(tertiary);
        appearance.setQuaternaryColor(quaternary);
        appearance.setPointSize(alpha);
        // Example: intensity 0.5 and entry alpha 0.8 give alpha 0.4; with no entry, alpha is the
        // intensity alone.
        transparency *= alpha;
      }
    }
    appearance.setAlpha(transparency);

    // look up texture
    if (textureIndex >= 0) {
      TextureRef textureRef = aTextureTable.getTexture(textureIndex);
      if (textureRef != null) {
        appearance.setTextureFileName(textureRef.getFileName());
      }
    }

    // cache appearances
    if (appearanceCache.containsKey(appearance)) {
      appearance = (FaceAppearance) appearanceCache.get(appearance);
    } else {
      appearanceCache.put(appearance, appearance);
    }

    return appearance;

  }
}
