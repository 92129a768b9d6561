/*
 * Builds the Lightspeed styles for an SLD polygon symbolizer whose outline is drawn as lines and
 * whose fill can cover an extruded volume. The constructor settles the elevation mode once: the
 * extrusion reference vendor option takes precedence for extruded symbolizers. It prepares a fill
 * styler, and also a texture icon when the fill uses a graphic. getTargets then appends one fill
 * style to the line styles produced by the superclass. The vendor option keys are also read by
 * RuleStyler to build the extruded geometry.
 */
package com.luciad.internal.ogc.sld.composite;

import com.luciad.internal.ogc.sld.model.SldVendorOptions;
import com.luciad.internal.ogc.sld.style.GraphicIcons;
import com.luciad.internal.ogc.sld.style.TextureIconProvider;
import com.luciad.internal.ogc.sld.style.fill.FillStyler;
import com.luciad.ogc.sld.model.Fill;
import com.luciad.ogc.sld.model.PolygonSymbolizer;
import com.luciad.ogc.sld.model.Rule;
import com.luciad.ogc.sld.model.Symbolizer;
import com.luciad.ogc.sld.view.gxy.SldStyleContext;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle.ElevationMode;
import com.luciad.view.lightspeed.style.TLspFillStyle;
import com.luciad.view.lightspeed.style.TLspLineStyle;
import com.luciad.view.lightspeed.style.ModelReference;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

class ExtrudedShapeStyler extends LineSymbolizer {

  private static final Logger logger = LoggerFactory.getLogger(ExtrudedShapeStyler.class);

  /**
   * A symbolizer counts as extruded only when it carries both the minimum and maximum keys; the
   * reference key is optional.
   */
  static final String MIN_HEIGHT_KEY = "extrudedShapeMinimum";
  static final String MAX_HEIGHT_KEY = "extrudedShapeMaximum";
  static final String REFERENCE_KEY = "extrudedShapeReference";

  /**
   * Both stay null when the symbolizer has no fill, and getTargets then adds no fill style.
   */
  private FillStyler extrusionStyler;
  private TextureIconProvider iconStyler;

  private final ElevationMode elevationMode;
  private final int zOrder;

  /**
   * The superclass receives the same resolved elevation mode that is stored here, so the outline
   * and the extrusion fill use matching elevation.
   */
  ExtrudedShapeStyler(Rule rule, PolygonSymbolizer symbolizer, ElevationMode elevationMode, SldStyleContext context, int zOrder) {
    super(rule, symbolizer, symbolizer.getStroke(), symbolizer.getDisplacement(), resolveElevationMode(symbolizer, elevationMode), symbolizer.getPerpendicularOffset(), context, zOrder);
    this.elevationMode = resolveElevationMode(symbolizer, elevationMode);
    this.zOrder = zOrder;
    Fill fill = symbolizer.getFill();
    if (fill != null) {
      this.extrusionStyler = new FillStyler(fill, context);

      if (fill.getGraphicFill() != null) {
        this.iconStyler = new TextureIconProvider(GraphicIcons.createIcon(fill.getGraphicFill(), context));
      }
    }
  }

  /**
   * Only polygon symbolizers qualify, so point and line symbolizers are never extruded even if
   * they carry the height keys.
   */
  static boolean isExtruded(Symbolizer g) {
    return g instanceof PolygonSymbolizer && SldVendorOptions.findParameter(g, MIN_HEIGHT_KEY) != null && SldVendorOptions.findParameter(g, MAX_HEIGHT_KEY) != null;
  }

  /**
   * For an extruded symbolizer, the reference option picks the mode and defaultMode is ignored. An
   * absent or unparsable value falls back to ABOVE_TERRAIN; for example, "ON_TERRAIN" parses
   * through valueOf and "terrain" logs a warning. A non-extruded symbolizer uses defaultMode, or
   * OBJECT_DEPENDENT when that is null.
   */
  private static ElevationMode resolveElevationMode(PolygonSymbolizer symbolizer, ElevationMode defaultMode) {
    if (isExtruded(symbolizer)) {
      if (hasElevationMode(symbolizer)) {
        // Setting both the reference option and an elevation mode on one extruded symbolizer is
        // rejected at construction time.
        throw new IllegalArgumentException("Both the " + REFERENCE_KEY + " and the " + "elevationMode have been set.");
      }
      String value = SldVendorOptions.getStringParameter(symbolizer, REFERENCE_KEY);
      if (value == null) {
        return ElevationMode.ABOVE_TERRAIN;
      }
      try {
        return ElevationMode.valueOf(value);
      } catch (IllegalArgumentException e) {
        logger.warn("Could not parse " + REFERENCE_KEY + " with value " + value);
        return ElevationMode.ABOVE_TERRAIN;
      }
    } else if (defaultMode == null) {
      return ElevationMode.OBJECT_DEPENDENT;
    } else {
      return defaultMode;
    }
  }

  @Override
  public List<? extends ALspStyle> getTargets(Object obj, TLspContext layerViewRef) {
    // The superclass list is copied so that entries can be replaced and the fill style appended.
    List<ALspStyle> styles = new ArrayList<>(super.getTargets(obj, layerViewRef));

    if (extrusionStyler != null) {
      TLspFillStyle.Builder fsb = TLspFillStyle.newBuilder()
                                      .elevationMode(elevationMode)
                                      .setZOrder(zOrder);
      // With a graphic fill, the texture carries the appearance, and the color is fixed at white
      // with alpha 1 instead of the fill color.
      if (iconStyler != null) {
        fsb.setTextureIcon(iconStyler.getIcon(obj));
        fsb.setTextureOption(ModelReference.VIEW_SCALED);
        fsb.setColor(Color.white);
        fsb.setAlpha(1f);
      } else {
        Color color = extrusionStyler.getColor(obj);
        // When the fill color is translucent (alpha below 255, for example 0x80), each opaque line
        // style is rebuilt with opacity 0.975. Line styles that are already transparent are left
        // alone.
        if (color.getAlpha() < 0xFF) {
          for (int i = 0; i < styles.size(); i++) {
            ALspStyle style = styles.get(i);
            if (style instanceof TLspLineStyle && !style.isTransparent()) {
              styles.set(i, ((TLspLineStyle) style).asBuilder()
                                               .setOpacity(0.975f)
                                               .build());
            }
          }
        }
        fsb.setColor(color);
      }
      // The fill style is always last, after every line style from the superclass.
      styles.add(fsb.build4());
    }

    return styles;
  }

  @Override
  protected boolean isIconCentered() {
    return true;
  }

}
