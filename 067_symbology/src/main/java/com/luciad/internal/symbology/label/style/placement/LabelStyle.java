package com.luciad.internal.symbology.label.style.placement;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.gui.j;
import com.luciad.internal.symbology.common.view.canvas.ShapeContext;
import com.luciad.internal.symbology.mgcp.SymbologyScale;
import com.luciad.internal.symbology.label.text.DecorationFilter;
import com.luciad.internal.symbology.label.text.LabelCountMode;
import com.luciad.internal.symbology.mgcp.Color2;
import com.luciad.internal.symbology.mgcp.model.types.FillType;
import com.luciad.internal.symbology.mgcp.LineCode;
import com.luciad.internal.symbology.mgcp.TextSymbol;
import com.luciad.internal.symbology.style.GeometryType;
import com.luciad.internal.symbology.style.StyleDef;
import com.luciad.shape.L;
import com.luciad.view.lightspeed.f.a.a.E;
import com.luciad.view.lightspeed.f.a.a.I;
import com.luciad.view.lightspeed.f.a.a.J;
import com.luciad.view.lightspeed.k.aC;
import com.luciad.view.lightspeed.k.aD;
import com.luciad.view.lightspeed.k.aE;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;
import com.luciad.view.lightspeed.k.e;

import java.util.List;
import java.util.Map;

/**
 * A label placement style.
 */
public class LabelStyle extends DecorationFilter {
  /**
   * Package-private so LabelLocationProvider can log its bounds and angle warnings here.
   */
  static final com.luciad.util.logging.ILcdLogger LOG =
          com.luciad.util.logging.TLcdLoggerFactory.getLogger(LabelStyle.class);

  /**
   * Instances come from LabelStyleProvider.createStyle, which passes its builder fields in this
   * order.
   */
  LabelStyle(String styleName, List<String> labelRows, List<Integer> individualHeights,
             List<TextSymbol> individualFonts, List<LineCode> linkWidths,
             Map<String, StyleDef> fieldPaths, j pinIcon,
             FillType fillStyle, Color2 haloColor, GeometryType textStyle) {
    super(styleName, labelRows, individualHeights, individualFonts, linkWidths,
          fieldPaths, pinIcon, fillStyle, haloColor, textStyle);
  }

  public void addLabels(ShapeContext<String, L> sidc, ALspStyleTargetProvider style,
                        int startIndex, com.luciad.view.lightspeed.k.c.b decoration) {
    aE builder = aC.gEi();
    // Without a pattern the halo thickness is 0 and no halo color is set.
    if (usesPattern()) {
      builder.do_(getHaloColor());
      builder.bB(getHaloThickness());
    } else {
      builder.bB(0.0F);
    }
    builder.b(aD.WWy).aeM(getVerticalSpacing()).aaw(
            "SansSerif-BOLD-14");
    aC font = builder.gEm();

    if (hasFlagLP0073()) {
      addLabel(sidc, style, startIndex, decoration, font, LabelCountMode.ZERO);
      addLabel(sidc, style, startIndex, decoration, font, LabelCountMode.ONE);
    } else {
      addLabel(sidc, style, startIndex, decoration, font, LabelCountMode.ALL);
    }
  }

  private void addLabel(ShapeContext<String, L> sidc, ALspStyleTargetProvider style,
                        int startIndex, com.luciad.view.lightspeed.k.c.b decoration,
                        aC font, LabelCountMode labelPart) {
    TextProviderStyle text = new TextProviderStyle(this, labelPart);
    // A part whose formatted text is empty is not submitted at all. TextProviderStyle calls the
    // same formatter again when drawing.
    if (getLabelFormatter().format((ILcdDataObject) sidc.getDomainObject(), labelPart).length > 0) {
      // The id joins name, startIndex and part value, so the two LP0073 parts of one object get
      // distinct ids.
      decoration.tw(getName() + startIndex + labelPart.getValue())
              .g(new e[]{font, text})
              .b(createLabelLayer(sidc, labelPart));
      if (hasFlagLP0073()) {
        decoration.aay("defaultNoDeclutterGroup");
      }
      decoration.b(style).tx(sidc.getDomainObject()).submit();
    }
  }

  com.luciad.view.lightspeed.f.a.e createLabelLayer(ShapeContext<String, L> sidcGeom, LabelCountMode labelPart) {
    // LP0062 always takes the lazy path because its rotation is computed only at paint time by
    // LabelLocationProvider.
    return appliesTo(sidcGeom) && !hasFlagLP0062()
            ? createStaticLabel()
            : createLazyLabel(sidcGeom, labelPart);
  }

  private com.luciad.view.lightspeed.f.a.e createStaticLabel() {
    J location = resolveLocationMode();
    I label = new I();
    label.a(location);
    label.mc(getLabelOffset());
    // This flag is true only when the chosen location is WHi.
    label.ou(location == J.WHi);
    label.ov(true);
    label.ot(false);
    return label;
  }

  private double getLabelOffset() {
    if (hasFlagLP0062()) {
      return 0.0;
    }
    return 1.0 * SymbologyScale
            .getLabelHeight();
  }

  private com.luciad.view.lightspeed.f.a.e createLazyLabel(ShapeContext<String, L> sidcGeom, LabelCountMode labelPart) {
    E lazyLabel = new E(new LabelLocationProvider(this, sidcGeom, labelPart));
    lazyLabel.ot(false);
    return lazyLabel;
  }

  J resolveLocationMode() {
    // LP3630 takes precedence and yields WHl. Otherwise WHi needs both LP9996 and LP0062 unset,
    // and any other combination yields WHk.
    return hasFlagLP3630() ? J.WHl :
            !hasFlagLP9996() && !hasFlagLP0062() ?
                    J.WHi : J.WHk;
  }

  @Override
  public String toString() {
    return super.toString();
  }
}
