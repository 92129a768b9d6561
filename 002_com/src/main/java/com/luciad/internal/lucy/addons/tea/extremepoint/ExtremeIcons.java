package com.luciad.internal.lucy.addons.tea.extremepoint;

import com.luciad.gui.TLcdIconFactory;
import com.luciad.gui.TLcdSymbol;
import com.luciad.gui.ILcdIcon;

import java.awt.Color;

/**
 * <p>This class manages the icons of local minima and maxima.</p>
 */
public class ExtremeIcons {

  //icons
  final static ILcdIcon defaultIcon = new TLcdSymbol(9, 10, Color.black, Color.yellow);
  /**
   * Package-private so CompositeIcon always paints these defaults, even after the setters replace
   * minimaIcon or maximaIcon.
   */
  final static ILcdIcon triangleIcon = new TriangleIcon();
  private static final ILcdIcon magentaIcon = new TLcdSymbol(2, 10, Color.magenta);
  private static final ILcdIcon compositeIcon = new CompositeIcon();

  private static ILcdIcon minimaIcon = defaultIcon;
  private static ILcdIcon maximaIcon = triangleIcon;
  private static ILcdIcon selectionIcon = magentaIcon;
  private static ILcdIcon combinedIcon = compositeIcon;

  /**
   * The icons are static, so a setter changes the icon for every caller.
   */
  public static void setMinimaIcon(String aResourcePath) {
    final ILcdIcon icon;
    // A null or blank path restores the built-in icon instead of loading a resource.
    if (aResourcePath == null || aResourcePath.trim().equals("")) {
      icon = defaultIcon;
    } else {
      icon = TLcdIconFactory.create(aResourcePath);
    }
    minimaIcon = icon;
  }

  public static void setMaximaIcon(String aResourcePath) {
    final ILcdIcon icon;
    if (aResourcePath == null || aResourcePath.trim().equals("")) {
      icon = triangleIcon;
    } else {
      icon = TLcdIconFactory.create(aResourcePath);
    }
    maximaIcon = icon;
  }

  public static void setCombinedIcon(String aResourcePath) {
    final ILcdIcon icon;
    if (aResourcePath == null || aResourcePath.trim().equals("")) {
      icon = compositeIcon;
    } else {
      icon = TLcdIconFactory.create(aResourcePath);
    }
    combinedIcon = icon;
  }

  public static ILcdIcon getMinimaIcon() {
    return minimaIcon;
  }

  public static ILcdIcon getMaximaIcon() {
    return maximaIcon;
  }

  public static ILcdIcon getCombinedIcon() {
    return combinedIcon;
  }

  public static ILcdIcon getSelectionIcon() {
    return selectionIcon;
  }
}
