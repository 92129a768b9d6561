package com.luciad.internal.view.lightspeed.util;

import com.luciad.model.ILcdModelReference;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

/**
 * Utility class that allows you to check the reference onto which the style target is painted.
 */
public class TLinModelReferenceUtil {

  /**
   * Checks whether paint is in view
   *
   * @param aTargetReference The target reference to check.
   * @return {@code true} if we paint in View reference, {@code false} if we paint in model
   * reference.
   */
  public static boolean isPaintInView(ILcdModelReference aTargetReference) {
    // Only a null target reference means painting in view coordinates; any non-null reference
    // means model coordinates.
    return aTargetReference == null;
  }

  public static boolean isPaintInView(ALspStyleTargetProvider aStyleTargetProvider, TLspContext aContext) {
    // Without a style target provider this falls back to the context's model reference, so
    // aContext must not be null then.
    ILcdModelReference targetReference = aStyleTargetProvider != null ? aStyleTargetProvider.getStyleTargetReference(aContext) : aContext.getModelReference();
    return isPaintInView(targetReference);
  }

  /**
   * Creates a 3D model point for the given model reference.
   *
   * @return a 3D copy of a model point of the given model reference, or an {@link TLcdXYZPoint} if
   * {@code aModelRef==null}.
   */
  public static ILcd3DEditablePoint create3DModelPoint(ILcdModelReference aModelRef) {
    if (aModelRef == null) {
      // A null reference gives a plain XYZ point instead of failing.
      return new TLcdXYZPoint();
    }
    // Cloning as a 3D editable point also turns 2D model points into editable 3D points.
    return aModelRef.makeModelPoint().cloneAs3DEditablePoint();
  }

  /**
   * Creates a 2D model point for the given model reference.
   *
   * @return a 2D copy of a model point of the given model reference, or an {@link TLcdXYPoint} if
   * {@code aModelRef==null}.
   */
  public static ILcd2DEditablePoint create2DModelPoint(ILcdModelReference aModelRef) {
    if (aModelRef == null) {
      return new TLcdXYPoint();
    }
    return aModelRef.makeModelPoint().cloneAs2DEditablePoint();
  }
}
