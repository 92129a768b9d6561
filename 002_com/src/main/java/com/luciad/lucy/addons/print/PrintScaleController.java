/*
 * A scale label that starts from the view's current scale and then follows later scale changes
 * through a PrintScaleListener attached to the same view.
 */
package com.luciad.lucy.addons.print;

import com.luciad.internal.lucy.addons.print.ScaleLabel;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.PropertyMap;
import com.luciad.view.gxy.ILcdGXYView;

class PrintScaleController extends ScaleLabel {

  PrintScaleController(ILcdGXYView aDrawingView,
                 PropertyMap aProperties, ILcyLucyEnv aLucyEnv) {
    super(aProperties, aLucyEnv);
    setScale(aDrawingView.getScale());
    aDrawingView.addPropertyChangeListener(new PrintScaleListener(this));
  }
}
