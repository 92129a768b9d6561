package com.luciad.internal.samples.lightspeed.common;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.L;
import com.luciad.shape.M;
import com.luciad.view.lightspeed.TLspContext;

import java.util.ArrayList;
import java.util.List;

/**
 * This style target provider converts objects to the shapes that have to be styled:
 * composite shapes are split into their parts, and only supported shapes are kept.
 * <p>
 * It can be used in combination with another style target provider. The delegate is called before the
 * resulting targets are converted.
 */
public final class ShapeTargetStyler extends com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider {

  /**
   * May be null, in which case the object itself is converted without a delegate step.
   */
  private final com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider delegate;

  public ShapeTargetStyler() {
    this(null);
  }

  public ShapeTargetStyler(com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider delegate) {
    this.delegate = delegate;
  }

  @Override
  public void getStyleTargetsSFCT(Object object, TLspContext layerView, List<Object> result) {
    // Targets are only appended to result, which is never cleared here, so the caller's earlier
    // entries are kept.
    if (delegate != null) {
      List<Object> intermediateTargets = new ArrayList<>();
      delegate.getStyleTargetsSFCT(object, layerView, intermediateTargets);
      // Each delegate target is converted and split separately, in the order the delegate produced
      // them.
      for (Object feature : intermediateTargets) {
        Object shape = com.luciad.shape.c.fromDomainObject(feature);
        collectTargets(shape, result);
      }
      intermediateTargets.clear();
    } else {
      Object shape = com.luciad.shape.c.fromDomainObject(object);
      collectTargets(shape, result);
    }
  }

  /**
   * This recurses into nested M shapes to any depth and keeps their part order. D is checked
   * first, so a D is kept whole even if it is also an M or an unsupported L. Unsupported shapes
   * and non-L objects are dropped silently.
   */
  private void collectTargets(Object shape, List<Object> result) {
    if (shape instanceof ILcdPoint) {
      result.add(shape);
    } else if (shape instanceof M) {
      M multi = (M) shape;
      for (int i = 0; i < multi.aB(); i++) {
        collectTargets(multi.ac(i), result);
      }
    } else if (shape instanceof L && StyleUtil.isSupportedShape((L) shape)) {
      result.add(shape);
    }
  }

  /**
   * Edit targets skip the delegate and the splitting. The whole converted object is added even
   * when it is a composite or an unsupported shape.
   */
  @Override
  public void getEditTargetsSFCT(Object object, TLspContext layerView, List<Object> result) {
    result.add(com.luciad.shape.c.fromDomainObject(object));
  }

}
