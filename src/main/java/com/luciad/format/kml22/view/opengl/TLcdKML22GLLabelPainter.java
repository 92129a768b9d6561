/*
 * Supplies the text and color of each label for the inherited OpenGL texture-font label painter.
 * Ground overlay wrappers are unwrapped to their feature, and a feature with a name gets that name
 * as its single label. The color comes from the feature's normal-state style and is set on the
 * painter itself just before the label is returned, so each call overwrites the color left by the
 * previous object.
 */
package com.luciad.format.kml22.view.opengl;

import com.luciad.format.kml22.model.feature.TLcdKML22AbstractFeature;
import com.luciad.format.kml22.model.feature.TLcdKML22PaintableGroundOverlay;
import com.luciad.format.kml22.model.style.ELcdKML22StyleState;
import com.luciad.format.kml22.model.style.TLcdKML22Style;
import com.luciad.format.kml22.util.TLcdKML22ResourceProvider;
import com.luciad.view.opengl.ILcdGLContext;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.painter.ILcdGLPaintMode;
import com.luciad.view.opengl.painter.TLcdGLTextureFontLabelPainter;

import java.awt.Color;
import java.awt.Font;

/**
 * Labels the objects of a renderable KML model in OpenGL views with the names of their features, in
 * the color of their label style.
 */
public class TLcdKML22GLLabelPainter extends TLcdGLTextureFontLabelPainter {

  private final TLcdKML22ResourceProvider fResourceProvider;

  public TLcdKML22GLLabelPainter(TLcdKML22ResourceProvider aResourceProvider) {
    // Labels start out in a plain 12-point Dialog font in white.
    super(new Font("Dialog", Font.PLAIN, 12), Color.white);
    fResourceProvider = aResourceProvider;
  }

  /**
   * Sets the font of labels whose style sets none (KML label styles have no font).
   */
  public void setDefaultFont(Font aFont) {
    setFont(aFont);
  }

  @Override
  protected String[] retrieveLabels(ILcdGLDrawable aGLDrawable, Object aObject, ILcdGLPaintMode aGLPaintMode, ILcdGLContext aGLContext) {
    // A ground overlay wrapper has no name of its own, so the ground overlay feature it wraps is
    // labelled instead.
    Object object = aObject instanceof TLcdKML22PaintableGroundOverlay ? ((TLcdKML22PaintableGroundOverlay) aObject).getGroundOverlay() : aObject;
    // Objects that are not features, and features without a name, get an empty array and so no
    // label.
    if (!(object instanceof TLcdKML22AbstractFeature) || ((TLcdKML22AbstractFeature) object).getName() == null) {
      return new String[0];
    }
    TLcdKML22Style style = fResourceProvider == null ? null :
                           fResourceProvider.getStyleProvider().retrieveStyle((TLcdKML22AbstractFeature) object, ELcdKML22StyleState.NORMAL);
    // When there is no resource provider, no style or no label color, the text falls back to
    // white.
    setTextColor(style == null || style.getLabelColor() == null ? Color.white : style.getLabelColor());
    return new String[]{((TLcdKML22AbstractFeature) object).getName()};
  }
}
