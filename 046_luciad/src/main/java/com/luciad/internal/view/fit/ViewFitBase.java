package com.luciad.internal.view.fit;

import com.luciad.model.ILcdModelReference;
import com.luciad.projection.TLcdEquidistantCylindrical;
import com.luciad.reference.GridModelReference;
import com.luciad.reference.TLcdGridReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.transformation.ModelTransformation;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.lightspeed.ILspView;

/**
 * Base for the view-fit helpers. It moves target bounds into a suitable reference, enlarges
 * degenerate bounds and adds a margin before a fit is computed.
 */
public abstract class ViewFitBase {
  // Fraction of the bounds size that is added as margin on each side of the bounds.
  private static final double DEFAULT_MARGIN = 0.05;

  /**
   * The margin is applied per axis on each side. With the default 0.05, a box 200 wide grows by 10
   * on each side, to 220.
   */
  private double marginRatio = DEFAULT_MARGIN;

  public double getMarginRatio() {
    return marginRatio;
  }

  /**
   * There is no range check, so a negative ratio shrinks the bounds instead of growing them.
   */
  public void setMarginRatio(double aMarginRatio) {
    this.marginRatio = aMarginRatio;
  }

  /**
   * Converts the given bounds to worldbounds.
   * @param aView the view.
   * @param aViewBounds the bounds to convert.
   * @param aModelReference the model reference.
   * @return the bounds converted to worldbounds.
   * @throws com.luciad.util.TransformationException if the bounds cannot be transformed
   */
  protected ILcdBounds toWorldBounds(ILspView aView, ILcdBounds aViewBounds, ILcdModelReference aModelReference)
      throws TLcdOutOfBoundsException {
    ILcdXYZWorldReference xyzWorldReference = aView.getXYZWorldReference();
    // A null reference, or the view's own world reference, means the bounds are already world
    // bounds and are returned unchanged.
    if (aModelReference != null && aModelReference != xyzWorldReference) {
      ModelTransformation modelTransformation = new ModelTransformation();
      modelTransformation.setModelReference(aModelReference);
      modelTransformation.setXYZWorldReference(xyzWorldReference);
      try {
        TLcdXYZBounds worldBounds = new TLcdXYZBounds();
        modelTransformation.modelToWorldBounds(aViewBounds, worldBounds);
        return worldBounds;
      } catch (TLcdNoBoundsException ex) {
        // PlacementException is wrapped so that callers only have to handle
        // TransformationException.
        throw (TLcdOutOfBoundsException) new TLcdOutOfBoundsException().initCause(ex);
      }
    } else {
      if (aViewBounds == null) {
        throw new NullPointerException("Bounds are null");
      }
      return aViewBounds;
    }
  }

  /**
   * rv_modified is an out-parameter and needs at least one element. Element 0 receives the
   * reference in which the returned bounds are expressed.
   */
  protected ILcdBounds prepareBounds(ILcdBounds aBounds, ILcdModelReference aModelReference, ILcdModelReference[] rv_modified) {
    // For grid references the bounds are re-projected onto an equidistant cylindrical grid whose
    // central meridian is the bounds' center. For example, x=170 with width 20 gives meridian 180.
    // If the projection fails, the bounds are kept and rv_modified[0] is left untouched.
    if (aModelReference instanceof GridModelReference) {
      // make sure the right meridian is used
      TLcdGridReference tLcdGridReference = new TLcdGridReference(((GridModelReference) aModelReference).getGeodeticDatum(), new TLcdEquidistantCylindrical(aBounds.getLocation().getX() + aBounds.getWidth() / 2));
      ModelTransformation modelTransformation = new ModelTransformation();
      modelTransformation.setModelReference(aModelReference);
      modelTransformation.setXYZWorldReference(tLcdGridReference);
      TLcdXYZBounds boundsInGrid = new TLcdXYZBounds();
      try {
        modelTransformation.modelToWorldBounds(aBounds, boundsInGrid);
        aBounds = boundsInGrid;
        rv_modified[0] = tLcdGridReference;
      } catch (TLcdNoBoundsException e) {
        // do nothing, forget about the grid reference
      }
    } else {
      rv_modified[0] = aModelReference;
    }

    // Avoid very small or degenerate bounds
    if (aBounds.getWidth() < 1e-5 && aBounds.getHeight() < 1e-5) {
      // Patching happens only when both width and height are tiny. Bounds that are thin in one
      // direction only are kept as they are. The 100 is in units of the bounds' reference.
      ILcd3DEditableBounds patchedBounds = aBounds.cloneAs3DEditableBounds();
      // Center a 100 x 100 area around the original location, regardless of altitude.
      double size = 100;
      ((com.luciad.shape.shape2D.MutableShape2D) patchedBounds).translate2D(-size / 2, -size / 2);
      ((com.luciad.shape.shape2D.MutableShape2D) patchedBounds).setWidth(size);
      ((com.luciad.shape.shape2D.MutableShape2D) patchedBounds).setHeight(size);
      aBounds = patchedBounds;
    }

    return addMargin(aBounds);
  }

  /**
   * Works on a clone, so the input bounds are not modified. The offsets come from the original
   * size: width 100 at ratio 0.05 moves x by -5 and gives width 110.
   */
  private ILcdBounds addMargin(ILcdBounds b) {
    double dx = b.getWidth() * marginRatio;
    double dy = b.getHeight() * marginRatio;
    double dz = b.getDepth() * marginRatio;
    ILcd3DEditableBounds shape = b.cloneAs3DEditableBounds();
    shape.translate3D(-dx, -dy, -dz);
    shape.setWidth(shape.getWidth() + 2 * dx);
    shape.setHeight(shape.getHeight() + 2 * dy);
    shape.setDepth(shape.getDepth() + 2 * dz);
    return shape;
  }
}
