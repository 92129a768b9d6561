package com.luciad.internal.samples.gxy.common.labels;

import com.luciad.view.graphics.aM;
import com.luciad.view.graphics.w;

/**
 * Label painter without expressions that decides per object whether a pin is drawn.
 */
class PlainLabelPainter extends aM {

  /**
   * The factory's pin choice is kept here because setWithPin replaces the painter's own value for
   * each object.
   */
  final boolean withPin;

  PlainLabelPainter( boolean aWithPin )
  {
    withPin = aWithPin;
  }

  @Override
  public w getGXYLabelPainter( Object o )
  {
    // Point shapes get a pin, area shapes don't
    setWithPin( LabelPainterFactory.shouldShowPin( o, withPin ) );

    return super.getGXYLabelPainter( o );
  }
}
