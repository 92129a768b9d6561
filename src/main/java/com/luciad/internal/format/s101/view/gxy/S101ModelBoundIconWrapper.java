package com.luciad.internal.format.s101.view.gxy;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdAnchoredIcon;
import com.luciad.internal.format.s101.view.symbol.ViewBinder;
import com.luciad.model.ILcdModelReference;
import com.luciad.view.ILcdXYWorldReference;

import java.awt.Point;

/**
 * Adds an anchor point to an icon while still letting it be bound to a model object and view.
 */
final class S101ModelBoundIconWrapper extends TLcdAnchoredIcon implements ViewBinder {

  private final ILcdIcon icon;

  /**
   * Constructs a new instance of this class, with the given icon and anchor
   * point.
   *
   * @param aIcon The icon to wrap.
   * @param aAnchorPt The anchor point of the wrapped icon.
   */
  public S101ModelBoundIconWrapper(ILcdIcon aIcon, Point aAnchorPt) {
    super(aIcon, aAnchorPt);
    this.icon = aIcon;
  }

  /**
   * Does nothing when the wrapped icon is not a ViewBinder.
   */
  @Override
  public void bind( Object object, ILcdModelReference sourceReference, ILcdXYWorldReference targetView ) {
    if ( icon instanceof ViewBinder) {
      // forward method call
      ( (ViewBinder) icon).bind( object, sourceReference, targetView );
    }
  }

}
