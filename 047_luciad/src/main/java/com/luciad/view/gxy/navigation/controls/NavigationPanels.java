/*
 * Builds a transparent vertical panel holding a compass control above a zoom control for a GXY
 * view. Each control loads its icons from its own subfolder of the icon path. A control whose
 * constructor throws IOException is left out, and null is returned when both fail. A spacer as
 * wide as the narrower of two neighbouring controls goes between them. Every control and spacer
 * joins one hover group, which gets the caller's auto-hide flag.
 */
package com.luciad.view.gxy.navigation.controls;

import com.luciad.gui.swing.navigation.HoverEnabledGroup;
import com.luciad.internal.view.gxy.navcontrols.NavigationIcons;
import com.luciad.view.gxy.ILcdGXYView;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

public class NavigationPanels {
  /**
   * Private constructor: the class only offers static factories.
   */
  private NavigationPanels(){

  }

  /**
   * All four tooltips are passed as null.
   */
  public static Component createPanel(ILcdGXYView aGXYView, String aIconPath, boolean aAutoHide) {
     return createCompassAndZoomPanel(aGXYView, aIconPath, aAutoHide, null,null,null,null);
  }
  public static Component createDefaultPanel(ILcdGXYView aGXYView, boolean aAutoHide){
    return createPanel(aGXYView, NavigationIcons.getDefaultIconPath(), aAutoHide);
  }

  public static Component createPanelWithTips(ILcdGXYView aGXYView, boolean aAutoHide,
                                              String aCompassDashboardTooltip,
                                              String aCompassTooltip,
                                              String aCompassRingTooltip,
                                              String aZoomSliderTooltip)
  {
    return createCompassAndZoomPanel(aGXYView, NavigationIcons.getDefaultIconPath(), aAutoHide,
                                    aCompassDashboardTooltip,aCompassTooltip,aCompassRingTooltip,aZoomSliderTooltip);
  }

  public static Component createCompassAndZoomPanel(
          ILcdGXYView aGXYView,
          String aIconPath,
          boolean aAutoHide,
          String aCompassDashboardTooltip,
          String aCompassTooltip,
          String aCompassRingTooltip,
          String aZoomSliderTooltip) {

    // Each control starts as null and stays null if its constructor throws, which combinePanels
    // treats as absent.
    CompassControl compassPanel = null;
    ZoomControl zoomPanel = null;
    try {
      compassPanel = new CompassControl(aIconPath + "compasspan/", aGXYView);
      compassPanel.setToolTipText(aCompassDashboardTooltip);
      compassPanel.setIndicatorToolTip(aCompassTooltip);
      compassPanel.setRingToolTip(aCompassRingTooltip);
    } catch (IOException e) {
      //ignore: wrong icon path.
    }
    try {
      zoomPanel = new ZoomControl(aIconPath + "zoom/", aGXYView);
      zoomPanel.setToolTipText(aZoomSliderTooltip);
    } catch (IOException e) {
      //ignore: wrong icon path.
    }

    return combinePanels(compassPanel, zoomPanel, aAutoHide);

  }

  public static Component combinePanels(CompassControl aCompassPanel, ZoomControl aZoomPanel, boolean aAutoHide) {


    // Either argument may be null; only non-null panels are added, in compass-then-zoom order.
    if (aCompassPanel == null && aZoomPanel == null) {
      return null;
    }

    List<Component> panels = new ArrayList<Component>();
    if (aCompassPanel != null) {
      panels.add(aCompassPanel);
    }
    if (aZoomPanel != null) {
      panels.add(aZoomPanel);
    }


    JPanel result = new JPanel();
    result.setOpaque(false);
    result.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    // Hover behaviour, including auto-hide, is shared by everything added to this group.
    HoverEnabledGroup hoverEnabledGroup = new HoverEnabledGroup(aAutoHide);

    result.setLayout(new BoxLayout(result, BoxLayout.Y_AXIS));
    for (int i = 0; i < panels.size(); i++) {
      Component panel = panels.get(i);
      // indexOf matches i here, so every panel except the last gets a spacer after it; the get(i +
      // 1) call therefore stays in range.
      if (panels.indexOf(panel) != panels.size() - 1) {
        result.add(panel);
        // Example: a compass 60 px wide above a zoom slider 40 px wide gives a 40×10 spacer.
        JPanel spacer = createSpacer(10, panel.getPreferredSize().width, panels.get(i + 1).getPreferredSize().width);
        result.add(spacer);
        hoverEnabledGroup.addComponent(panel);
        hoverEnabledGroup.addComponent(spacer);
      } else {
        result.add(panel);
        hoverEnabledGroup.addComponent(panel);
      }
    }

    return result;
  }

  /**
   * The height comes first; the width is the smaller of the two given widths.
   */
  private static JPanel createSpacer(int aHeight, int aWidth1, int aWidth2) {
    int width = Math.min(aWidth1, aWidth2);
    Dimension size = new Dimension(width, aHeight);
    return new Spacer(size);
  }
}
