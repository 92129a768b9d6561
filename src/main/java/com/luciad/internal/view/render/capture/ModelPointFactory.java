package com.luciad.internal.view.render.capture;

import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

/**
 * This class provides static methods to deal with user-provided model references or missing model references.
 */
public class ModelPointFactory {

  /**
   * This class should only have static methods.
   */
  private ModelPointFactory() {
  }

  /**
   * Checks whether aModelReference is <code>null</code>
   *
   * @param aModelReference The {@link ILcdModelReference} to check.
   * @return <code>true</code> if the given model reference is <code>null</code>, <code>false</code> if not.
   */
  public static boolean isNullReference(ILcdModelReference aModelReference) {
    return aModelReference == null;
  }

  /**
   * Returns <code>true</code> if the given style target provider returns a <code>null</code> reference. Returns <code>false</code> if the target is found.
   *
   * @param aProvider the style target provider to use. If <code>null</code>, the model reference of the given view reference will be used
   * @param aRef      the layer view reference used by the style target provider
   * @return <code>true</code> if the style target provider returns a <code>null</code> reference.
   */
  public static boolean isStyleTargetNull(ALspStyleTargetProvider aProvider, TLspContext aRef) {
    ILcdModelReference modelRef;
    if (aProvider != null) {
      // When a provider is given, its answer decides, even if the reference has its own model
      // reference.
      modelRef = aProvider.getStyleTargetReference(aRef);
    } else {
      modelRef = aRef.getModelReference();
    }

    return isNullReference(modelRef);
  }

  /**
   * Creates a {@link Point2} made by the given model reference.
   * If the given reference is <code>null</code>, a <code>Shape2D</code> object is returned.
   *
   * @param aRef the reference related to the <code>Point2</code> to return
   * @return a {@link Point2} related to the given reference
   */
  public static ILcdPoint createModelPoint(ILcdModelReference aRef) {
    // A null reference gives a fresh Shape2D, so callers always get a point. Otherwise the model
    // point is copied as a 2D editable point.
    return aRef == null ? new TLcdXYPoint() : aRef.makeModelPoint().cloneAs2DEditablePoint();
  }

  /**
   * Creates a {@link PointShape2D} related to the given reference. If the given reference is <code>null</code>, a
   * <code>Shape2D</code> object is still returned.
   *
   * @param aRef the reference related to the <code>PointShape2D</code> to return
   * @return an {@link PointShape2D} related to the given reference
   */
  public static ILcd2DEditablePoint createEditable2DPoint(ILcdModelReference aRef) {
    return aRef == null ? new TLcdXYPoint() : aRef.makeModelPoint().cloneAs2DEditablePoint();
  }

  public static ILcd3DEditablePoint createEditable3DPoint(ILcdModelReference aRef) {
    // The 3D variant of createEditable2DPoint: a null reference gives a fresh MovablePoint.
    return aRef == null ? new TLcdXYZPoint() : aRef.makeModelPoint().cloneAs3DEditablePoint();
  }
}
