/*
 * Builds view displacement styles that raise a symbol's icon by half its pixel height and decides
 * when that raise applies. It applies only in 3D, and only when the icon would sit on the terrain,
 * either because of the elevation mode or because the geometry has no heights. Styles come from
 * the icon the given provider returns for a symbol and are cached per symbol in a weak map, so the
 * cache does not keep symbols reachable.
 */
package com.luciad.internal.samples.symbology.common.util;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.ILcdObjectIconProvider;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle.ElevationMode;
import com.luciad.view.lightspeed.style.TLspViewDisplacementStyle;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * In a 3D view, an icon that stands on the terrain is cut in half by it. The displacement style
 * of an icon lifts it by half its height, so that its bottom rests on the symbol's point.
 */
public class DisplacementUtil {

  private final ILcdObjectIconProvider fIconProvider;
  /**
   * Keys are the symbols themselves, matched with their equals and hashCode. All access to the map
   * goes through the synchronized getter.
   */
  private final Map<Object, TLspViewDisplacementStyle> fDisplacementStyles = new WeakHashMap<>();

  public DisplacementUtil(ILcdObjectIconProvider aIconProvider) {
    fIconProvider = aIconProvider;
  }

  /**
   * Creates the displacement style for the icon of the given symbol.
   */
  public TLspViewDisplacementStyle createDisplacementStyle(Object aSymbol) {
    // Builds a new style on every call; getDisplacementStyle is the cached variant.
    return createDisplacementStyle(fIconProvider.getIcon(aSymbol));
  }

  /**
   * Returns the displacement style for the icon of the given symbol, created once per symbol.
   */
  public synchronized TLspViewDisplacementStyle getDisplacementStyle(Object aSymbol) {
    // A cached style is reused for as long as the symbol stays a key in the map, even if the
    // provider would now return a different icon.
    TLspViewDisplacementStyle style = fDisplacementStyles.get(aSymbol);
    if (style == null) {
      style = createDisplacementStyle(aSymbol);
      fDisplacementStyles.put(aSymbol, style);
    }
    return style;
  }

  /**
   * Creates a style that lifts the given icon by half its height.
   */
  public static TLspViewDisplacementStyle createDisplacementStyle(ILcdIcon aIcon) {
    // A missing icon gives height 0 and so no displacement. Integer division rounds down, so an
    // icon 33 pixels high is raised by 16.
    int height = aIcon == null ? 0 : aIcon.getIconHeight();
    // Only the vertical offset is set; the horizontal offset stays 0.
    return TLspViewDisplacementStyle.newBuilder().viewDisplacement(0, height / 2).build();
  }

  /**
   * Whether the geometry lies on the terrain: it has no heights (all its points have Z 0).
   */
  public static boolean isDisplaced(Object aGeometry) {
    if (aGeometry instanceof ILcdPoint) {
      // A point counts as on the terrain only when its Z is exactly 0.
      return ((ILcdPoint) aGeometry).getZ() == 0;
    }
    if (aGeometry instanceof ILcdPointList) {
      ILcdPointList pointList = (ILcdPointList) aGeometry;
      // Any point with a nonzero Z makes the whole list count as elevated, while an empty list
      // returns true.
      for (int i = 0; i < pointList.getPointCount(); i++) {
        if (pointList.getPoint(i).getZ() != 0) {
          return false;
        }
      }
      return true;
    }
    // Geometries of any other type are never treated as displaced.
    return false;
  }

  /**
   * Whether an icon at the given geometry, painted with the given elevation mode, stands on the
   * terrain of a 3D view and is to be lifted.
   */
  public static boolean shouldUseDisplacement(boolean aIs3D, Object aGeometry, ElevationMode aElevationMode) {
    if (!aIs3D) {
      return false;
    }
    // ON_TERRAIN always lifts the icon, whatever the geometry's Z values.
    if (aElevationMode == ElevationMode.ON_TERRAIN) {
      return true;
    }
    // With ABOVE_TERRAIN or OBJECT_DEPENDENT, only geometry whose Z values are all 0 is lifted,
    // and other modes never are. For example, a point at Z 100 with ABOVE_TERRAIN is not lifted,
    // while the same point at Z 0 is.
    return (aElevationMode == ElevationMode.ABOVE_TERRAIN || aElevationMode == ElevationMode.OBJECT_DEPENDENT)
           && isDisplaced(aGeometry);
  }

  /**
   * Whether the icon of a non-icon symbol part, placed at the given style target, is to be lifted.
   */
  public static boolean isDisplacementNeeded(boolean aIs3D, Object aStyleTarget, ElevationMode aElevationMode) {
    // Makes exactly the same decision as shouldUseDisplacement, for a style target instead of a
    // geometry.
    return shouldUseDisplacement(aIs3D, aStyleTarget, aElevationMode);
  }
}
