/*
 * Picks a painter for each object: when the wrapped icon painter has an object icon provider, it
 * paints the object; otherwise the MIL-STD-2525b painter provider does. The provider is stored
 * only in the icon painter, so the setter and getter pass straight through to it.
 */
package com.luciad.lucy.addons.pim;

import com.luciad.gui.ILcdObjectIconProvider;
import com.luciad.symbology.milstd2525b.view.gxy.painter.TLcdMS2525bGXYPainterProvider;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterProvider;

/**
 * PainterProvider for PIM preview units: uses the icon painter when an object icon provider
 * is set, and a MIL-STD-2525b painter provider otherwise.
 */
public class TLcyPIMPreviewUnitPainterProvider implements ILcdGXYPainterProvider, Cloneable {
  private ILcdGXYPainterProvider defaultPainterProvider = new TLcdMS2525bGXYPainterProvider();
  private PimIconPainter iconPainterProvider = new PimIconPainter();

  public ILcdObjectIconProvider getObjectIconProvider() {
    return iconPainterProvider.getObjectIconProvider();
  }

  public void setObjectIconProvider(ILcdObjectIconProvider aObjectIconProvider) {
    iconPainterProvider.setObjectIconProvider(aObjectIconProvider);
  }

  public ILcdGXYPainter getGXYPainter(Object aObject) {
    // Checked on every call, so setting or clearing the provider switches painters for later
    // calls.
    if (getObjectIconProvider() == null) {
      return defaultPainterProvider.getGXYPainter(aObject);
    } else {
      return iconPainterProvider.getGXYPainter(aObject);
    }
  }

  @Override
  public Object clone() {
    try {
      // The copy is shallow, so a clone shares both painters, and its icon provider, with the
      // original.
      return super.clone();
    } catch (CloneNotSupportedException e) {
      // should not happen
      throw new InternalError();
    }
  }
}
