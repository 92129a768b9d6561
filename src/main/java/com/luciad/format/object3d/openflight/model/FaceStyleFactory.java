package com.luciad.format.object3d.openflight.model;

import com.luciad.format.object3d.ILcd3DMeshStyle;

import java.awt.Color;
import java.util.Hashtable;

/**
 * @exclude
 *
 * Creates a mesh style for a face.
 */
class FaceStyleFactory {

  // Cache of created styles, mapping each style to its shared TLcdOpenFlight3DMeshStyle instance
  private static Hashtable styleCache = new Hashtable();

  public static ILcd3DMeshStyle createMeshStyle(TLcdOpenFlightFaceNode aFace, TLcdOpenFlightMaterialPalette aMaterialPalette, TLcdOpenFlightTexturePalette aTexturePalette) {
    TLcdOpenFlight3DMeshStyle style = new TLcdOpenFlight3DMeshStyle();

    int mat_index = aFace.getMaterialIndex();
    int tex_index = aFace.getTextureIndex();
    int lightmode = aFace.getLightMode();
    int drawtype = aFace.getDrawType();

    //------------------------------------------------------------------
    // Get attributes from the face node
    //------------------------------------------------------------------

    // The alpha value of the face
    float face_alpha = aFace.getTransparency();

    // Colors
    float[] primary_color = aFace.getPrimaryColor();
    float[] alternate_color = aFace.getAlternateColor();

    //------------------------------------------------------------------
    // Set the mesh style based on the above values
    //------------------------------------------------------------------

    // Culling
    style.setCullBackFaces(drawtype == 0);

    // Lighting
    style.setLit(lightmode == 2 || lightmode == 3);
    style.setUseVertexColor(lightmode == 3 || lightmode == 1);


    // Handle the material settings:

    if (mat_index >= 0) {
      TLcdOpenFlightMaterial mat = aMaterialPalette.getMaterial(mat_index);
      if (mat != null) {

        // Transparency
        double mat_alpha = mat.getAlpha();

        // Shininess
        double shininess = mat.getShininess();

        // Colors
        Color ambient = mat.getAmbientColor();
        Color diffuse = mat.getDiffuseColor();
        Color specular = mat.getSpecularColor();
        Color emission = mat.getEmissiveColor();

        // Apply the colors and the shininess
        style.setAmbientColor(ambient);
        style.setDiffuseColor(diffuse);
        style.setSpecularColor(specular);
        style.setEmissiveColor(emission);
        style.setShininess(shininess);

        // Calculate the opacity:
        face_alpha *= mat_alpha;
      }
    }

    // Set after the material block so the combined alpha is used.
    style.setOpacity(face_alpha);

    // --> Handle the texture:

    if (tex_index >= 0) {
      TLcdOpenFlightTexturePattern tex = aTexturePalette.getTexture(tex_index);
      if (tex != null) {
        String name = tex.getFileName();
        style.setTextureSourceName(name);
      }
    }


    // Check if this style has already been created.
    // If so, use that style, otherwise cache this one.
    if (styleCache.containsKey(style)) {
      style = (TLcdOpenFlight3DMeshStyle) styleCache.get(style);
    } else {
      styleCache.put(style, style);
    }

    return style;
  }
}
