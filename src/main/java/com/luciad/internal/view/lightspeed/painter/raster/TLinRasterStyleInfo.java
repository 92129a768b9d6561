/*
 * Immutable holder used by the raster visual representation code that bundles a domain object, its
 * geometry, the geometry reference and the style list. It also derives an image view of the
 * geometry and picks the raster style out of the list.
 */
package com.luciad.internal.view.lightspeed.painter.raster;

import com.luciad.imaging.ALcdImage;
import com.luciad.model.ILcdModelReference;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.TLspRasterStyle;

import java.util.List;

/**
 * Style information for a raster visual representation: the domain object, its geometry,
 * the geometry reference and the styles.
 */
public class TLinRasterStyleInfo {

  private final Object fDomainObject;
  private final Object geometry;
  private final ILcdModelReference geometryRef;
  private final List<ALspStyle> styles;

  public TLinRasterStyleInfo(Object aDomainObject, Object aGeometry, ILcdModelReference aGeometryRef, List<ALspStyle> aStyles) {
    fDomainObject = aDomainObject;
    geometry = aGeometry;
    geometryRef = aGeometryRef;
    // Stores the given list reference as is.
    styles = aStyles;
  }

  public Object getDomainObject() {
    return fDomainObject;
  }

  public Object getGeometry() {
    return geometry;
  }

  /**
   * Prefers the ALcdImage view of the geometry when fromDomainObject finds one; otherwise returns
   * the geometry object itself.
   */
  public Object getImageGeometry() {
    ALcdImage image = ALcdImage.fromDomainObject(geometry);
    return (image != null) ? image : geometry;
  }

  public ILcdModelReference getGeometryRef() {
    return geometryRef;
  }

  public List<ALspStyle> getStyles() {
    return styles;
  }

  /**
   * Returns the first TLspRasterStyle in list order, or null when the list has none.
   */
  public TLspRasterStyle getRasterStyle() {
    for (int i = 0; i < styles.size(); i++) {
      ALspStyle style = styles.get(i);
      if (style instanceof TLspRasterStyle) {
        return (TLspRasterStyle) style;
      }
    }
    return null;
  }
}
