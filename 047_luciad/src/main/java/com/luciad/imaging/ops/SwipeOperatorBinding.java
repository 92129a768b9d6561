/*
 * Adapts a SwipeOperator to DataImageResolver so resolved basic input images reach its swipe
 * method.
 */
package com.luciad.imaging.ops;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.band.BasicImage;
import com.luciad.band.ImageBase;
import com.luciad.internal.imaging.derived.DataImageResolver;

class SwipeOperatorBinding extends DataImageResolver {

  final SwipeOperator swipeOperator;

  SwipeOperatorBinding(SwipeOperator aSwipeOperator, TLcdDataType aDataType, TLcdDataProperty aImageProperty) {
    super(aDataType, aImageProperty);
    this.swipeOperator = aSwipeOperator;
  }

  /**
   * Passes the resolved input and the full parameter object, from which swipe reads the second
   * image and distance.
   */
  @Override
  protected ImageBase computeImage(BasicImage aInput, ILcdDataObject aParameters) {
    return swipeOperator.swipe(aInput, aParameters);
  }

}
