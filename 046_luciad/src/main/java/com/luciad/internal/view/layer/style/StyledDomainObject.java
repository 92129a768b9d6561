/*
 * Holds a domain object together with its geometry, model reference and the list of styles chosen
 * for it. It also looks up the raster-wrapped geometry and the first raster style in that list.
 */
package com.luciad.internal.view.layer.style;

import com.luciad.data.RasterDomainObject;
import com.luciad.model.ILcdModelReference;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.TLspRasterStyle;

import java.util.List;

public class StyledDomainObject {

  private final Object domainObject;
  private final Object geometry;
  private final ILcdModelReference modelReference;
  private final List<ALspStyle> styles;

  public StyledDomainObject(Object aDomainObject, Object aGeometry, ILcdModelReference aModelReference, List<ALspStyle> aStyles) {
    domainObject = aDomainObject;
    geometry = aGeometry;
    modelReference = aModelReference;
    // The list is stored as given, not copied, so later changes by the caller show through
    // getStyles and getRasterStyle.
    styles = aStyles;
  }

  public Object getDomainObject() {
    return domainObject;
  }

  public Object getGeometry() {
    return geometry;
  }

  public Object getWrappedGeometry() {
    // Falls back to the plain geometry when RasterDomainObject.from yields null.
    RasterDomainObject wrappedGeometry = RasterDomainObject.from(geometry);
    return wrappedGeometry != null ? wrappedGeometry : geometry;
  }

  public ILcdModelReference getModelReference() {
    return modelReference;
  }

  public List<ALspStyle> getStyles() {
    return styles;
  }

  public TLspRasterStyle getRasterStyle() {
    // Returns the first TLspRasterStyle in list order, or null when the list has none.
    for (int i = 0; i < styles.size(); i++) {
      ALspStyle baseStyle = styles.get(i);
      if (baseStyle instanceof TLspRasterStyle) {
        return (TLspRasterStyle) baseStyle;
      }
    }
    return null;
  }
}
