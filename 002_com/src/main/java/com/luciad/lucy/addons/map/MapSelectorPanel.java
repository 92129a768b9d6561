/*
 * Panel that hosts a RotationPanel and chooses which map's view it shows. With no fixed map list,
 * or with two or more maps, a combo box above the view drives it through MapSelectorListener; a
 * single map is shown directly, and an empty array leaves the view empty.
 */
package com.luciad.lucy.addons.map;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import com.luciad.internal.lucy.map.MapComponentComboBox;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyMapComponent;

class MapSelectorPanel extends JPanel {

  RotationPanel view;
  MapComponentComboBox mapSelector;

  public MapSelectorPanel(ILcyLucyEnv lucyEnv, boolean bExpandable) {
    mapSelector = new MapComponentComboBox();

    setupLayout(null, bExpandable, lucyEnv);
    // The map manager is set only after setupLayout has registered the item listener.
    mapSelector.setMapManager(lucyEnv.getMapManager());
  }

  public MapSelectorPanel(ILcyMapComponent[] maps, boolean bExpandable, ILcyLucyEnv lucyEnv) {
    mapSelector = new MapComponentComboBox(maps);
    setupLayout(maps, bExpandable, lucyEnv);
  }

  /**
   * Detaches the view before dropping references; view is null afterwards, so the panel cannot be
   * disposed or used again.
   */
  public void dispose() {
    view.setGXYView(null);
    view = null;
    mapSelector = null;
  }

  private void setupLayout(ILcyMapComponent[] maps, boolean bExpandable, ILcyLucyEnv gmLucyEnv) {
    view = new RotationPanel(bExpandable, gmLucyEnv);

    setLayout(new BorderLayout());
    add(view, BorderLayout.CENTER);

    if ((maps == null) || (maps.length >= 2)) {
      JPanel viewselector = new JPanel(new BorderLayout());
      viewselector.setBorder(BorderFactory.createEmptyBorder(3, 3, 0, 3));
      viewselector.add(mapSelector, BorderLayout.CENTER);

      add(viewselector, BorderLayout.NORTH);
      mapSelector.addItemListener(new MapSelectorListener(this));
    }
    else
      if (maps.length == 1) {
        view.setGXYView(maps[0].getMainGXYView());
      }
      else {
        view.setGXYView(null);
      }
  }

}
