package com.luciad.lucy.addons.pim;

/**
 * Icon style that takes its icon from an icon provider and uses the object's orientation.
 */
class PimIconStyleSupport extends com.luciad.view.gxy.painter.TLcdGXYIconPainter {

  private com.luciad.gui.k iconProvider;

  /**
   * Orientation is on from construction, so icons follow the object's orientation unless a caller
   * turns it off.
   */
  public PimIconStyleSupport() {
    setUseOrientation( true );
  }

  public com.luciad.gui.k getIconProvider() {
    return iconProvider;
  }

  public void setIconProvider( com.luciad.gui.k aIconProvider ) {
    iconProvider = aIconProvider;
  }

  /**
   * The level of detail is ignored, and setIconProvider must be called first because a null
   * provider throws here.
   */
  protected com.luciad.gui.ILcdIcon getIcon( int aLOD ) {
    return iconProvider.getIcon( getObject() );
  }

}
