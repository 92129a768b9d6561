/*
 * Draws a "visible" icon for each ShapeObserver, offset from the observed shape's own icon,
 * together with that shape's first vertical line style. The icon comes from the customizable style
 * fIconStyle, and changes to that style fire a style change. Each object's geometry is supplied by
 * a StyleTargetProvider built from this styler and the given model. The static toModelPoint
 * transforms an observer's point from the observed shape's model reference into a target
 * reference.
 */
package com.luciad.lucy.addons.tea.shapevisibility.lightspeed;

import com.luciad.gui.TLcdImageIcon;
import com.luciad.internal.lucy.addons.tea.shapevisibility.ShapeVisibilityLabels;
import com.luciad.lucy.addons.tea.shapevisibility.ShapeObserver;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.TLcdDomainObjectContext;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.TLspIconStyle;
import com.luciad.view.lightspeed.style.TLspVerticalLineStyle;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;
import com.luciad.view.lightspeed.style.styler.ALspStyler;
import com.luciad.view.lightspeed.style.styler.ILspCustomizableStyler;
import com.luciad.view.lightspeed.style.styler.TLspCustomizableStyle;
import com.luciad.view.lightspeed.TLspContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Styles shape visibility points with a "visible" icon placed next to the point's original icon.
 */
final class VisibleIconStyler extends ALspStyler implements ILspCustomizableStyler {

  /**
   * Used as the geometry of every submitted object instead of the object itself.
   */
  private final ALspStyleTargetProvider fGeomProvider;
  private final TLspCustomizableStyle fIconStyle;

  VisibleIconStyler(ILcdModel aModelReference) {
    fIconStyle = new TLspCustomizableStyle(
        TLspIconStyle.newBuilder()
                      .icon(new TLcdImageIcon("images/icons/visible_16.png"))
                      .build(),
        true
    );

    fGeomProvider = new StyleTargetProvider(this, aModelReference);
    // Forwards edits of the icon style as a style change event so observers are restyled.
    fIconStyle.addPropertyChangeListener(e -> fireStyleChangeEvent());
  }

  @Override
  public Collection<TLspCustomizableStyle> getStyles() {
    return Collections.singleton(fIconStyle);
  }

  @Override
  public void style(Collection<?> aObjects, com.luciad.view.lightspeed.style.styler.ALspStyleCollector aBuilder, TLspContext aContext) {

    for (Object o : aObjects) {
      // Every object is assumed to be a ShapeObserver; any other type fails with a
      // ClassCastException.
      ShapeObserver point = (ShapeObserver) o;

      List<ALspStyle> styles = ShapeVisibilityLabels.getStyles(point.getObservedShape());
      // Takes the icon of the observed shape's first TLspIconStyle, or null when it has none.
      com.luciad.gui.ILcdIcon originalIcon = styles.stream()
                                .filter(TLspIconStyle.class::isInstance)
                                .map(TLspIconStyle.class::cast)
                                .map(TLspIconStyle::getIcon)
                                .findFirst()
                                .orElse(null);

      List<ALspStyle> composedStyle = new ArrayList<ALspStyle>();
      composedStyle.add(createIconStyle(originalIcon));
      styles.stream()
            .filter(TLspVerticalLineStyle.class::isInstance)
            .map(TLspVerticalLineStyle.class::cast)
            .findFirst()
            .ifPresent(composedStyle::add);

      // Geometry is resolved through the target provider for each object rather than taken from
      // the object's own shape.
      aBuilder.object(o)
              .geometry(fGeomProvider)
              .styles(composedStyle)
              .submit();
    }
  }

  /**
   * Without an original icon, the customizable style is returned unchanged, with no offset.
   * Otherwise all of its properties are copied and offset by half the original icon's width plus 5
   * horizontally, and by minus half its height minus 5 vertically. Example: a 16x16 original gives
   * an offset of (13.0, -13.0), and a 15-pixel width gives 12.5, because the division is done in
   * doubles.
   */
  private TLspIconStyle createIconStyle(com.luciad.gui.ILcdIcon originalIcon) {
    if (originalIcon == null) {
      return (TLspIconStyle) fIconStyle.getStyle();
    }

    // The icon is read from the current customizable style, so a user-changed icon is used.
    com.luciad.gui.ILcdIcon icon = ((TLspIconStyle) fIconStyle.getStyle()).getIcon();
    double x = 5 + originalIcon.getIconWidth() / 2.0;
    double y = -5.0 - originalIcon.getIconHeight() / 2.0;
    return TLspIconStyle.newBuilder()
                        .all(fIconStyle.getStyle())
                        .icon(icon)
                        .offset(x, y)
                        .build();
  }

  /**
   * The observed shape's model reference must be an ILcdGeoReference, and the target reference
   * must also be an ILcdModelReference; otherwise the casts throw. A TLcdOutOfBoundsException is
   * rethrown as a RuntimeException, so callers need not declare it.
   */
  static ILcdPoint toModelPoint(ShapeObserver point, com.luciad.reference.ILcdGeoReference targetReference) {
    TLcdDomainObjectContext sfct = point.getObservedShape();

    com.luciad.transformation.TLcdGeoReference2GeoReference transformation = new com.luciad.transformation.TLcdGeoReference2GeoReference(
        (com.luciad.reference.ILcdGeoReference) sfct.getModel().getModelReference(),
        targetReference
    );

    // The model point made by the target reference is cloned as a 3D editable point, so the
    // transformation can write all three coordinates into it.
    ILcd3DEditablePoint result = ((ILcdModelReference) targetReference)
        .makeModelPoint()
        .cloneAs3DEditablePoint();

    try {
      transformation.sourcePoint2destinationSFCT(point.getPoint(), result);
    } catch (TLcdOutOfBoundsException e) {
      throw new RuntimeException(e);
    }

    return result;
  }
}
