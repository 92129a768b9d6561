/*
 * Saves and restores an AIXM 5.1 style painter's look in Lucy style properties. The airspace alpha
 * is kept under the key aPrefix + codec prefix + "transparency". Loading first applies any stored
 * SLD styles to each concrete dynamic feature type of the layer, and then applies the
 * transparency. Transparency is only written and read when the layer's model lists AirspaceType,
 * and both methods use the same test.
 */
package com.luciad.internal.lucy.addons.aixm51.opengl;

import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.aixm51.model.TLcdAIXM51DataTypes;
import com.luciad.format.gml32.model.TLcdGML32DataTypes;
import com.luciad.internal.format.aixm51.util.TLinAIXM51Util;
import com.luciad.internal.lucy.addons.aixm51.TLcyAIXM5Format;
import com.luciad.internal.lucy.style.codec.opengl.painter.PainterStyleCodec;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdDataModelDescriptor;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.ogc.sld.model.TLcdSLDFeatureTypeStyle;
import com.luciad.view.opengl.ILcdGLLayer;
import com.luciad.view.opengl.TLcdGLLayer;
import com.luciad.view.opengl.painter.ILcdGLPainter;

import java.util.Map;
import java.util.Set;

/**
 * Style codec for the AIXM 5.1 style painter.
 * Store and load transparency.
 */
class AirspacePainterStyleCodec implements PainterStyleCodec {

  private String codecPrefix;

  AirspacePainterStyleCodec(String aPrefixCodec) {
    codecPrefix = aPrefixCodec;
  }

  protected String getCodecPrefix() {
    return codecPrefix;
  }

  @Override
  public void saveToProperties(final ILcdGLLayer aLayer, final ILcdGLPainter aPainter, final String aPrefix, final ALcyProperties aStylePropertiesSFCT) {
    if (aPainter instanceof AIXM51StylePainter) {
      AIXM51StylePainter painter = (AIXM51StylePainter) aPainter;
      ILcdModelDescriptor descriptor = aLayer.getModel().getModelDescriptor();
      if (descriptor instanceof ILcdDataModelDescriptor && ((ILcdDataModelDescriptor) descriptor).getModelElementTypes() != null &&
          ((ILcdDataModelDescriptor) descriptor).getModelElementTypes().contains(TLcdAIXM51DataTypes.AirspaceType)) {
        // Nothing is written for other painters or models, so a later load finds no key and takes
        // its "no stored value" branch.
        aStylePropertiesSFCT.putDouble(aPrefix + getCodecPrefix() + "transparency", painter.getAirspaceAlpha());
      }
    }
  }

  @SuppressWarnings({"unchecked", "rawtypes"})
  @Override
  public void loadFromProperties(final ILcdGLLayer aLayer, final ILcdGLPainter aPainterSFCT, final String aPrefix, final ALcyProperties aStyleProperties) {

    if (aPainterSFCT instanceof AIXM51StylePainter) {
      AIXM51StylePainter painter = (AIXM51StylePainter) aPainterSFCT;

      //SLD style (first: resetting a type without a stored style to its default look would drop a
      //transparency loaded before it)
      Map<String, TLcdSLDFeatureTypeStyle> styleMap = TLcyAIXM5Format.readSldStyles(aStyleProperties, aPrefix);
      // Only concrete feature types derived from DynamicFeatureType get a style. For each of them,
      // the stored style is looked up by the type's name.
      Set<TLcdDataType> allTypes = TLinAIXM51Util.getFeatureTypes(aLayer);
      for (TLcdDataType featureType : allTypes) {
        if (!featureType.isAbstract() && TLcdGML32DataTypes.DynamicFeatureType.isAssignableFrom(featureType)) {
          // remove hands each stored style to at most one type. A type with no entry receives
          // null.
          TLcdSLDFeatureTypeStyle currentStyle = styleMap.remove(featureType.getName());
          painter.setSLDFeatureTypeStyle(featureType, currentStyle);
        }
      }

      //transparency
      ILcdModelDescriptor descriptor = aLayer.getModel().getModelDescriptor();
      if (descriptor instanceof ILcdDataModelDescriptor && ((ILcdDataModelDescriptor) descriptor).getModelElementTypes() != null &&
          ((ILcdDataModelDescriptor) descriptor).getModelElementTypes().contains(TLcdAIXM51DataTypes.AirspaceType)) {
        // -1 marks a missing key, because a stored alpha is never negative.
        double alpha = aStyleProperties.getDouble(aPrefix + getCodecPrefix() + "transparency", -1);
        // The layer here must be a TLcdGLLayer. A stored alpha turns layer transparency on only
        // when it is below 1. For example, 0.5 enables transparency and sets alpha 0.5f, while 1.0
        // disables it and sets alpha 1.0f.
        if (alpha >= 0) {
          ((TLcdGLLayer) aLayer).setTransparencyEnabled(alpha < 1.0);
          painter.setAirspaceAlpha((float) alpha);
        } else {
          // No stored transparency value: keep transparency enabled on the layer.
          ((TLcdGLLayer) aLayer).setTransparencyEnabled(true);
        }
      }
    }
  }
}
