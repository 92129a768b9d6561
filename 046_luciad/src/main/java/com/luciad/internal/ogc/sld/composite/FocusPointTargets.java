/*
 * Reduces style targets to points, so that point symbols are drawn at one location per target.
 * Targets come from the delegate, or are the object itself when there is no delegate. Each target
 * is resolved first: a view shape factory builds its shape for the current view. Points and lists
 * made only of points are kept as they are; other shapes become their focus point; bounded objects
 * become the center of their bounds. Edit targets are produced only when editing was enabled.
 * Equality and hashing depend on the delegate alone.
 */
package com.luciad.internal.ogc.sld.composite;

import com.luciad.internal.view.shape.ViewShapeFactory;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import java.util.ArrayList;
import java.util.List;

final class FocusPointTargets extends ALspStyleTargetProvider {

  private final ALspStyleTargetProvider delegate;
  private final boolean editEnabled;

  public FocusPointTargets(ALspStyleTargetProvider delegate, boolean editEnabled) {
    this.delegate = delegate;
    this.editEnabled = editEnabled;
  }

  @Override
  public void getEditTargetsSFCT(Object object, TLspContext layerViewRef, List<Object> targets) {
    // With editing disabled, no edit targets are added, so the object cannot be edited through
    // this provider.
    if (editEnabled) {
      super.getEditTargetsSFCT(object, layerViewRef, targets);
    }
  }

  @Override
  public void getStyleTargetsSFCT(Object object, TLspContext layerViewRef, List<Object> targets) {
    List<Object> orgTargets = new ArrayList<>();
    if (delegate != null) {
      delegate.getStyleTargetsSFCT(object, layerViewRef, orgTargets);
    } else {
      orgTargets.add(object);
    }

    // Replace targets that are not points by their focus point.
    for (int i = 0; i < orgTargets.size(); i++) {
      final Object target = orgTargets.get(i);

      Object finalTarget;
      // Only the resolved shape is used to choose a case; when a point is kept, the unresolved
      // target is added.
      if (target instanceof ViewShapeFactory) {
        finalTarget = ((ViewShapeFactory) target).createShape(layerViewRef);
      } else {
        finalTarget = target;
      }

      if (finalTarget instanceof ILcdPoint) {
        targets.add(target);
      } else if (finalTarget instanceof ILcdShapeList) {
        if (isAllPoints((ILcdShapeList) finalTarget)) {
          targets.add(target);
        } else {
          targets.add(((ILcdShape) finalTarget).getFocusPoint());
        }
      } else if (finalTarget instanceof ILcdShape) {
        targets.add(((ILcdShape) finalTarget).getFocusPoint());
      } else if (finalTarget instanceof ILcdBounded) {
        // Use the center of the bounds.
        ILcdBounds bounds = ((ILcdBounded) finalTarget).getBounds();
        // The center is the lower corner plus half of each extent. For example, location (10, 20,
        // 0) with width 4, height 6 and depth 0 gives (12, 23, 0).
        TLcdXYZPoint temp = new TLcdXYZPoint(bounds.getLocation());
        temp.translate3D(bounds.getWidth() / 2, bounds.getHeight() / 2, bounds.getDepth() / 2);
        targets.add(temp);
      } else {
        // Anything that is neither a shape nor bounded is passed through unchanged.
        targets.add(target);
      }
    }
  }

  /**
   * Recurses into nested lists. An empty list, or one whose nested lists are empty, counts as all
   * points.
   */
  private static boolean isAllPoints(ILcdShapeList multiShape) {
    for (int i = 0; i < multiShape.getShapeCount(); i++) {
      ILcdShape single = multiShape.getShape(i);

      if (!(single instanceof ILcdPoint)) {
        if (single instanceof ILcdShapeList) {
          if (!isAllPoints((ILcdShapeList) single)) {
            return false;
          }
        } else {
          return false;
        }
      }
    }

    return true;
  }

  @Override
  public ILcdModelReference getStyleTargetReference(TLspContext layerViewRef) {
    if (delegate != null) {
      return delegate.getStyleTargetReference(layerViewRef);
    }
    return super.getStyleTargetReference(layerViewRef);
  }

  /**
   * The edit flag is not part of the hash or of equals, so two providers that differ only in that
   * flag are equal. They then share one bucket when used as map keys.
   */
  @Override
  public int hashCode() {
    final int prime = 31;
    return prime * FocusPointTargets.class.hashCode() + (delegate == null ? 0 : delegate.hashCode());
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    if (getClass() != obj.getClass()) {
      return false;
    }
    FocusPointTargets other = (FocusPointTargets) obj;
    if (delegate == null) {
      if (other.delegate != null) {
        return false;
      }
    } else if (!delegate.equals(other.delegate)) {
      return false;
    }
    return true;
  }

  @Override
  public String toString() {
    if (delegate == null) {
      return "FocusPointSTP";
    }
    return "FPstp(" + delegate.toString() + ")";
  }

}
