/*
 * Shows a RotationPanel bound to the main GXY view of one map, with an optional map selector above
 * it. Both constructors create the selector first and then call initLayout. initLayout decides
 * whether the selector is shown and, when it is, registers an item listener that rebinds the
 * RotationPanel's view whenever the selection changes. dispose unbinds the view and drops both
 * references, after which the listener ignores further events.
 */
package com.luciad.lucy.addons.map;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyMapComponent;

import java.awt.BorderLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * A map rotation tool panel that allows the user to select the map for which the rotation is applied.
 */
class MapRotationPanel extends JPanel {

  private RotationPanel gxyViewPanel;
  private com.luciad.internal.lucy.map.MapSelector mapSelector;

  /**
   * Passes a null array so initLayout always adds the selector. The map manager is set on the
   * selector only after the layout and its listener are in place.
   */
  public MapRotationPanel(ILcyLucyEnv aLucyEnv, boolean aContinuousRepaint) {
    super();
    mapSelector = new com.luciad.internal.lucy.map.MapSelector();
    initLayout(null, aContinuousRepaint, aLucyEnv);
    mapSelector.setMapManager(aLucyEnv.getMapManager());
  }

  public MapRotationPanel(ILcyMapComponent[] aMapComponentArray, boolean aContinuousRepaint, ILcyLucyEnv aLucyEnv) {
    super();
    mapSelector = new com.luciad.internal.lucy.map.MapSelector(aMapComponentArray);
    initLayout(aMapComponentArray, aContinuousRepaint, aLucyEnv);
  }

  public void dispose() {
    gxyViewPanel.setGXYView(null);
    gxyViewPanel = null;
    mapSelector = null;
  }

  private void initLayout(ILcyMapComponent[] aMapComponentArray, boolean aContinuousRepaint, ILcyLucyEnv aLucyEnv) {
    gxyViewPanel = new RotationPanel(aContinuousRepaint, aLucyEnv);
    this.setLayout(new BorderLayout());
    this.add(gxyViewPanel, BorderLayout.CENTER);
    // An array of length 0 or 1 skips the selector: one map binds its view directly, and an empty
    // array leaves no view. A null array (first constructor) or two or more maps shows the
    // selector instead.
    if ((aMapComponentArray != null) && (aMapComponentArray.length < 2)) {
      //No map selector when there are fewer than 2 maps
      if ((aMapComponentArray != null) && (aMapComponentArray.length == 1)) {
        gxyViewPanel.setGXYView(aMapComponentArray[0].getMainGXYView());
      } else {
        gxyViewPanel.setGXYView(null);
      }
    } else {
      JPanel map_selector_panel = new JPanel(new BorderLayout());
      map_selector_panel.setBorder(BorderFactory.createEmptyBorder(3, 3, 0, 3));
      map_selector_panel.add(mapSelector, BorderLayout.CENTER);
      this.add(map_selector_panel, BorderLayout.NORTH);

      mapSelector.addItemListener(new ItemListener() {
        public void itemStateChanged(ItemEvent aEvent) {
          // mapSelector is null after dispose, so selection events that arrive late change
          // nothing.
          if (mapSelector != null) {
            ILcyMapComponent map_component = mapSelector.getSelectedMapComponent();
            if (map_component != null) {
              gxyViewPanel.setGXYView(map_component.getMainGXYView());
            } else {
              gxyViewPanel.setGXYView(null);
            }
          }
        }
      });
    }
  }
}
