package com.luciad.lucy.addons.tea.shapevisibility.lightspeed;

import com.luciad.gui.aa;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.S;
import com.luciad.view.lightspeed.k.L;
import com.luciad.view.lightspeed.k.aH;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;
import com.luciad.view.lightspeed.style.styler.ALspStyler;
import com.luciad.view.lightspeed.k.c.p;
import com.luciad.view.lightspeed.style.styler.TLspCustomizableStyle;
import com.luciad.view.lightspeed.TLspContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Styles shape visibility points with a "visible" icon placed next to the point's original icon.
 */
final class VisibleIconStyler extends ALspStyler implements p {

  private final ALspStyleTargetProvider fGeomProvider;
  private final TLspCustomizableStyle fIconStyle;

  /**
   * The argument is a model, despite its name. Its reference is the target that icon positions are
   * transformed into.
   */
  VisibleIconStyler(ILcdModel aModelReference) {
    fIconStyle = new TLspCustomizableStyle(
        L.gCP()
                                  .aj(new aa("images/icons/visible_16.png"))
                                  .eUw(),
        true
    );

    fGeomProvider = new StyleTargetProvider(this, aModelReference);
    // Editing the icon style fires a style change so that already-styled points are restyled.
    fIconStyle.addPropertyChangeListener(e -> fireStyleChangeEvent());
  }

  @Override
  public Collection<TLspCustomizableStyle> getStyles() {
    return Collections.singleton(fIconStyle);
  }

  @Override
  public void style(Collection<?> aObjects, com.luciad.view.lightspeed.style.styler.ALspStyleCollector aBuilder, TLspContext aContext) {

    for (Object o : aObjects) {
      com.luciad.lucy.addons.tea.shapevisibility.d point = (com.luciad.lucy.addons.tea.shapevisibility.d) o;

      // Only the first icon style of the source object is used, to size the offset.
      List<Object> styles = com.luciad.internal.lucy.addons.tea.d.b.f(point.fFP());
      com.luciad.gui.ILcdIcon originalIcon = styles.stream()
                                .filter(L.class::isInstance)
                                .map(L.class::cast)
                                .map(L::getIcon)
                                .findFirst()
                                .orElse(null);

      List<com.luciad.view.lightspeed.k.e> composedStyle = new ArrayList<com.luciad.view.lightspeed.k.e>();
      composedStyle.add(createIconStyle(originalIcon));
      styles.stream()
            .filter(aH.class::isInstance)
            .map(aH.class::cast)
            .findFirst()
            .ifPresent(composedStyle::add);

      aBuilder.object(o)
              .geometry(fGeomProvider)
              .styles(composedStyle)
              .submit();
    }
  }

  private L createIconStyle(com.luciad.gui.ILcdIcon originalIcon) {
    // With no original icon, the icon sits centered on the point without any offset.
    if (originalIcon == null) {
      return (L) fIconStyle.dhQ();
    }

    com.luciad.gui.ILcdIcon icon = ((L) fIconStyle.dhQ()).getIcon();
    // The offset places the icon 5 pixels beyond the original icon's upper-right corner. For a
    // 16x16 original, x is 13 and y is -13.
    double x = 5 + originalIcon.getIconWidth() / 2.0;
    double y = -5.0 - originalIcon.getIconHeight() / 2.0;
    return L.gCP()
                                  .Q(fIconStyle.dhQ())
                                  .aj(icon)
                                  .ds(x, y)
                                  .eUw();
  }

  /**
   * The point is converted from the model reference of the source object into the target
   * reference.
   */
  static ILcdPoint toModelPoint(com.luciad.lucy.addons.tea.shapevisibility.d point, com.luciad.reference.ILcdGeoReference targetReference) {
    S sfct = point.fFP();

    com.luciad.transformation.TLcdGeoReference2GeoReference transformation = new com.luciad.transformation.TLcdGeoReference2GeoReference(
        (com.luciad.reference.ILcdGeoReference) sfct.getModel().getModelReference(),
        targetReference
    );

    x result = ((ILcdModelReference) targetReference)
        .makeModelPoint()
        .cloneAs3DEditablePoint();

    try {
      transformation.sourcePoint2destinationSFCT(point.fFQ(), result);
    } catch (aM e) {
      // A failed transformation is rethrown unchecked, which aborts styling of that point.
      throw new RuntimeException(e);
    }

    return result;
  }
}
