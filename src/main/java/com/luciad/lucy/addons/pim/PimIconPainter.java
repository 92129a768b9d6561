package com.luciad.lucy.addons.pim;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.ILcdObjectIconProvider;
import com.luciad.view.gxy.painter.TLcdGXYIconPainter;

/**
 * Custom icon painter which allows a user-defined ILcdObjectIconProvider
 * to provide the icon for the object.
 */
class PimIconPainter extends TLcdGXYIconPainter {

  private ILcdObjectIconProvider objectIconProvider;

  /**
   * Create this icon painter.
   */
  public PimIconPainter() {
    // Icons are rotated using the object's orientation.
    setUseOrientation(true);
  }

  /**
   * Returns the object ICON provider for this painter.
   *
   * @return the object ICON provider for this painter.
   */
  public ILcdObjectIconProvider getObjectIconProvider() {
    return objectIconProvider;
  }

  /**
   * Sets the object ICON provider for this painter.
   *
   * @param aObjectIconProvider the object ICON provider for this painter.
   */
  public void setObjectIconProvider(ILcdObjectIconProvider aObjectIconProvider) {
    objectIconProvider = aObjectIconProvider;
  }

  /**
   * Asks the provider for the icon of the object being painted; the provider must be set before
   * painting.
   */
  protected ILcdIcon getIcon(int aRenderMode) {
    return objectIconProvider.getIcon(getObject());
  }
}
