/*
 * Groups several shape paintables into one paintable whose properties are derived from the
 * delegates. It is transparent if any delegate is not opaque, it takes the z-order of the last
 * delegate, and it packs all delegate paint priorities into one number. Each delegate is held in a
 * DelegateHolder in input order, and toString lists them in that order.
 */
package com.luciad.internal.view.lightspeed.painter.shape.peeling;

import com.luciad.internal.util.TLinIdentityString;
import com.luciad.internal.view.lightspeed.painter.shape.ShapePaintBase;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.lightspeed.style.ALspStyle;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Paintable that combines multiple paintables for NICEST quality rendering.
 */
public class DepthPeelingPainter extends ShapePaintBase {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(DepthPeelingPainter.class);

  private final ArrayList<DelegateHolder> delegates;
  private boolean transparent;
  private int zOrder;
  private int combinedDescriptor;

  public DepthPeelingPainter(List<ShapePaintBase> aDelegates) {
    this.delegates = new ArrayList<>(aDelegates.size());
    this.transparent = false;
    for (int i = 0; i < aDelegates.size(); i++) {
      ShapePaintBase delegate = aDelegates.get(i);
      this.delegates.add(new DelegateHolder(delegate));
      if (!delegate.isOpaque()) {
        transparent = true;
      }
      // Each iteration overwrites the z-order, so the last delegate's value remains.
      this.zOrder = delegate.getZOrder();
      // Priorities are packed in base 1000 in list order; for delegates with priorities 400 and
      // 300 the value becomes 400, then 400 * 1000 + 300 = 400300.
      this.combinedDescriptor = combinedDescriptor * 1000 + delegate.getPaintPriority();
    }
  }

  @Override
  public int getZOrder() {
    return zOrder;
  }

  @Override
  public int getPaintPriority() {
    return combinedDescriptor;
  }

  @Override
  public boolean isOpaque() {
    return !transparent;
  }

  @Override
  public String toString() {
    String result = "NICEST quality paintable for: \n";
    for (DelegateHolder delegate : delegates) {
      result += delegate.delegate.toString() + "\n";
    }
    return result;
  }

  private static final Object depthPeelerKey = new TLinIdentityString("Depth peeler");

  @Override
  protected Collection<ALspStyle> getStyles() {
    // Styles belong to the delegates, so this combined paintable has none of its own and throws if
    // asked.
    throw new IllegalStateException("getStyles() should never be called");
  }

  /**
   * Wraps a single delegate paintable in the order it was given to the constructor.
   */
  private static class DelegateHolder {
    private final ShapePaintBase delegate;

    public DelegateHolder(ShapePaintBase aDelegate) {
      this.delegate = aDelegate;
    }
  }
}
