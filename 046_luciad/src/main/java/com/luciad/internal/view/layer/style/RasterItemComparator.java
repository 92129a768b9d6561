/*
 * Orders painters by the z-order of their raster style, breaking ties with a size measure of the
 * wrapped geometry. RasterPainterCache uses it as the comparator for its sorted painter list.
 */
package com.luciad.internal.view.layer.style;

import com.luciad.format.raster.RasterData;
import com.luciad.internal.imaging.geometry.util.DistanceUtil;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdPolyline;
import com.luciad.view.lightspeed.style.TLspRasterStyle;

import java.util.Comparator;

class RasterItemComparator implements Comparator {

  public int compareItems(TileStyleSource item1, TileStyleSource item2) {
    // A null item or a missing raster style counts as z-order 0, so it ties with unstyled items.
    int zIndex1 = item1 != null ? getZOrderOf(item1.getTargetModel()) : 0;
    int zIndex2 = item2 != null ? getZOrderOf(item2.getTargetModel()) : 0;
    if (zIndex1 != zIndex2) {
      return Integer.compare(zIndex1, zIndex2);
    }

    // Equal z-orders fall through to the size measure; for example, z-orders 2 and 2 with line
    // lengths 10 and 40 give a negative result, so the shorter line comes first.
    double pixelDensity1 = item1 != null ? getPixelDensityOf(item1.getTargetModel()) : 0;
    double pixelDensity2 = item2 != null ? getPixelDensityOf(item2.getTargetModel()) : 0;
    return Double.compare(pixelDensity1, pixelDensity2);
  }

  private int getZOrderOf(StyledDomainObject aItem) {
    TLspRasterStyle rasterStyle = aItem.getRasterStyle();
    return rasterStyle != null ? rasterStyle.getZOrder() : 0;
  }

  private double getPixelDensityOf(StyledDomainObject aItem) {
    Object geometry = aItem.getWrappedGeometry();
    if (geometry instanceof ILcdPolyline) {
      return DistanceUtil.length((ILcdPolyline) geometry);
    } else if (geometry instanceof ILcdPolygon) {
      return DistanceUtil.area((ILcdPolygon) geometry);
    } else if (geometry instanceof RasterData) {
      return ((RasterData) geometry).getPixelDensity();
    } else {
      // Other geometries get -1, so they sort below any zero or positive measure.
      return -1.0;
    }
  }

  @Override
  public int compare(Object o1, Object o2) {
    // The comparator is raw; arguments that are not TileStyleSource throw ClassCastException.
    return compareItems((TileStyleSource) o1, (TileStyleSource) o2);
  }

}
