/*
 * Paints VPF point objects with an icon chosen per object: each setObject asks the style provider
 * for a point icon and falls back to a shared default icon when none is given.
 */
package com.luciad.format.vpf;

import com.luciad.gui.DefaultIcon;
import com.luciad.gui.ILcdIcon;
import com.luciad.gui.SymbolIcon;
import com.luciad.internal.format.vpf.StyleFactoryRegistry;
import com.luciad.internal.format.vpf.StyleProvider;
import com.luciad.view.gxy.painter.IconPainter;

/**
 * An icon painter for VPF objects, with the icon taken from a style provider.
 */
public class VpfIconObject extends IconPainter {

  /**
   * Static, so one default icon instance is shared by every painter.
   */
  private static final DefaultIcon DEFAULT_ICON = new DefaultIcon();
  private ILcdIcon SELECTION_ICON = new SymbolIcon((short) 13);
  private StyleProvider iconProvider;

  public VpfIconObject(VpfStyleFactory aStyleProvider) {
    this.iconProvider = aStyleProvider;
  }

  public VpfIconObject(String aLegend) {
    this.iconProvider = StyleFactoryRegistry.getProvider().getStyleFactory(aLegend);
  }

  @Override
  public void setObject(Object aObject) {
    super.setObject(aObject);

    ILcdIcon icon = null;

    // A null provider or an object that is not an attribute source skips the lookup and leads to
    // the default icon below.
    if (aObject instanceof AttributeSource && iconProvider != null) {
      icon = iconProvider.getPointIcon((AttributeSource) aObject);
    }

    if (icon == null) {
      icon = DEFAULT_ICON;
    }

    setIcon(icon);
    setSelectionIcon(SELECTION_ICON);
  }
}
