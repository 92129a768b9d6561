package com.luciad.lucy.addons.pim;

import com.luciad.gui.k;
import com.luciad.symbology.milstd2525b.view.gxy.painter.TLcdMS2525bGXYPainterProvider;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterProvider;

/**
 * Painter provider that uses the custom icon provider when one is set,
 * and a MS2525b painter provider otherwise.
 */
public class PIMPainterProvider implements ILcdGXYPainterProvider, Cloneable {

  private ILcdGXYPainterProvider defaultPainterProvider = (J)new TLcdMS2525bGXYPainterProvider();
  private PimIconStyleSupport customPainterProvider = new PimIconStyleSupport();

  public k getCustomizer() {
    return customPainterProvider.getIconProvider();
  }

  public void setCustomizer(k aK) {
    customPainterProvider.setIconProvider(aK);
  }

  /**
   * Returns a painter for the specified element.
   *
   * @param aModelElement a model element
   * @return the painter for the specified element
   */
  @Override
  public ILcdGXYPainter getGXYPainter(Object aModelElement) {
    // The choice is made per call, so setting or clearing the customizer affects the next painter
    // lookup.
    if (getCustomizer() == null) {
      return defaultPainterProvider.getGXYPainter(aModelElement);
    } else {
      return customPainterProvider.getGXYPainter(aModelElement);
    }
  }

  @Override
  public Object clone() {
    try {
      // Shallow copy: a clone shares both providers, so setCustomizer on a clone also changes the
      // original.
      return super.clone();
    } catch (CloneNotSupportedException e) {
      throw new InternalError();
    }
  }
}
