package com.luciad.internal.lucy.addons.tea.extremepoint;

import com.luciad.gui.S;
import com.luciad.gui.az;
import com.luciad.gui.j;

import java.awt.Color;

/**
 * <p>This class manages the icons of local minima and maxima.</p>
 */
public class ExtremeIcons {

  //icons
  final static j defaultIcon = new az(9, 10, Color.black, Color.yellow);
  /**
   * Package-private so CompositeIcon always paints these defaults, even after the setters replace
   * minimaIcon or maximaIcon.
   */
  final static j triangleIcon = new TriangleIcon();
  private static final j magentaIcon = new az(2, 10, Color.magenta);
  private static final j compositeIcon = new CompositeIcon();

  private static j minimaIcon = defaultIcon;
  private static j maximaIcon = triangleIcon;
  private static j selectionIcon = magentaIcon;
  private static j combinedIcon = compositeIcon;

  /**
   * The icons are static, so a setter changes the icon for every caller.
   */
  public static void setMinimaIcon(String aResourcePath) {
    final j icon;
    // A null or blank path restores the built-in icon instead of loading a resource.
    if (aResourcePath == null || aResourcePath.trim().equals("")) {
      icon = defaultIcon;
    } else {
      icon = S.uY(aResourcePath);
    }
    minimaIcon = icon;
  }

  public static void setMaximaIcon(String aResourcePath) {
    final j icon;
    if (aResourcePath == null || aResourcePath.trim().equals("")) {
      icon = triangleIcon;
    } else {
      icon = S.uY(aResourcePath);
    }
    maximaIcon = icon;
  }

  public static void setCombinedIcon(String aResourcePath) {
    final j icon;
    if (aResourcePath == null || aResourcePath.trim().equals("")) {
      icon = compositeIcon;
    } else {
      icon = S.uY(aResourcePath);
    }
    combinedIcon = icon;
  }

  public static j getMinimaIcon() {
    return minimaIcon;
  }

  public static j getMaximaIcon() {
    return maximaIcon;
  }

  public static j getCombinedIcon() {
    return combinedIcon;
  }

  public static j getSelectionIcon() {
    return selectionIcon;
  }
}
