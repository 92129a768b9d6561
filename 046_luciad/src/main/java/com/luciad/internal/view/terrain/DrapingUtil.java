package com.luciad.internal.view.terrain;

import com.luciad.geodesy.ILcdGeodeticDatum;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdShape;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.lightspeed.TLspPaintPhase.PaintDraping;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.TLspPaintPass;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle.ElevationMode;
import com.luciad.view.lightspeed.style.ElevationStyle;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;

/**
 * Utility class to handle anything related to the elevation style of shapes.
 */
public class DrapingUtil {

  private DrapingUtil() {
  }

  /**
   * Gets a height for the shape.
   * For shapes on the terrain, this is always {@code 0}.
   * For other shapes, the z-location of the bounds is used.
   * @param shape the shape for which to get the height
   * @param s the style to use
   * @return the height
   */
  public static double getHeight(ILcdShape shape, ElevationStyle s) {
    double result;
    // A null style falls through to the bounds height rather than 0.
    if (s != null && s.getElevationMode() == ElevationMode.ON_TERRAIN) {
      result = 0;
    } else {
      result = shape.getBounds().getLocation().getZ();
    }
    return result;
  }

  /**
   * Returns whether the given shape is on the terrain according to the given style.
   *
   * @param shape the shape for which to get the elevation mode
   * @param s the style
   * @return true if requires draping, false otherwise
   */
  public static boolean isOnTerrain(ILcdShape shape, ElevationStyle s) {
    // A null style always counts as not on terrain.
    return (s != null && isOnTerrain(shape, s.getElevationMode()));
  }

  /**
   * Returns whether the given shape is on the terrain according to the given elevation mode.
   *
   * @param shape the shape to check
   * @param elevationMode the elevation mode
   * @return true if requires draping, false otherwise
   */
  public static boolean isOnTerrain(ILcdShape shape, ElevationMode elevationMode) {
    // OBJECT_DEPENDENT counts as on terrain only when the bounds location has z exactly 0.0; every
    // other mode is never on terrain.
    return (elevationMode == ElevationMode.ON_TERRAIN || elevationMode == ElevationMode.OBJECT_DEPENDENT && shape.getBounds().getLocation().getZ() == 0.0);
  }

  /**
   * @param shape      The shape to be painted.
   * @param s    The style with which the shape should be painted.
   * @param representationKey  The representation key describing the layer and painting mode.
   * @return <code>true</code> if the shape should be painted, <code>false</code> otherwise in the given layer and paint mode.
   */
  public static boolean isVisibleInLayer(ILcdShape shape, ElevationStyle s, TLspPaintPass representationKey) {
    // The style is dereferenced first, so callers must pass a non-null style.
    if (!s.isCompatible(representationKey)) {
      return false;
    }

    boolean onTerrain = isOnTerrain(shape, s);
    PaintDraping drapingMode = representationKey.getPaintDraping();
    // On-terrain shapes show in every mode except NOT_DRAPING and the others in every mode except
    // DRAPING, so a mode that is neither shows both.
    return (onTerrain && drapingMode != PaintDraping.NOT_DRAPING) || (!onTerrain && drapingMode != PaintDraping.DRAPING);
  }

  /**
   * Determines whether a shape with the given style should be painted as a draped painter.
   * Only 3D views support draped painting.
   *
   * @param shape            the shape for which to determine whether a draped painter should be used
   * @param s          the style containing the requested painting mode
   * @param layerViewRef     the layer view ref
   * @return <code>true</code> when a draped painter should be used, false otherwise
   */
  public static boolean isDrapedPainter(ILcdShape shape, ElevationStyle s, TLspContext layerViewRef) {
    // Outside a 3D view transformation this is false whatever the style.
    return (layerViewRef.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D) &&
           s != null &&
           isOnTerrain(shape, s.getElevationMode());
  }

  /**
   * Determines whether a shape with the given style should be painted as a non-draped painter.
   * Only 3D views support draped painting.
   *
   * @param shape            the shape for which to determine whether a non-draped painter should be used
   * @param s          the style containing the requested painting mode
   * @param layerViewRef     the layer view ref
   * @return <code>true</code> when a non-draped painter should be used, false otherwise
   */
  public static boolean isNonDrapedPainter(ILcdShape shape, ElevationStyle s, TLspContext layerViewRef) {
    // Unlike isDrapedPainter, a null style yields true in 3D views, since isOnTerrain treats it as
    // off terrain.
    return (layerViewRef.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D) &&
           !isOnTerrain(shape, s);
  }

  /**
   * Determines whether a shape requires an extra height offset.
   * @param shape            the object to paint
   * @param s          the requested painting mode
   * @param layerViewRef     the layer view ref
   * @return <code>true</code> if an extra height offset is required, false otherwise
   */
  public static boolean isRequiringOffset(ILcdShape shape, ElevationStyle s, TLspContext layerViewRef) {
    // An offset is needed when a draped shape has a nonzero height or the model and world datums
    // differ. Under ON_TERRAIN the height is 0, so only the datum test counts.
    return isDrapedPainter(shape, s, layerViewRef) &&
            (getHeight(shape, s) != 0.0 || !isSameReference(layerViewRef.getModelReference(), layerViewRef.getXYZWorldReference()));
  }

  private static boolean isSameReference(ILcdModelReference modelReference, XYZWorldReference xyzWorldReference) {
    GeodeticDatum modelGeodesy = (modelReference instanceof ILcdGeoReference) ? ((ILcdGeoReference) modelReference).getGeodeticDatum() : null;
    GeodeticDatum worldGeodesy = (xyzWorldReference instanceof ILcdGeoReference) ? ((ILcdGeoReference) xyzWorldReference).getGeodeticDatum() : null;
    // Two non-geo references both give null and count as the same; identity is tried before
    // equals.
    return modelGeodesy == worldGeodesy || modelGeodesy != null && modelGeodesy.equals(worldGeodesy);
  }
}
