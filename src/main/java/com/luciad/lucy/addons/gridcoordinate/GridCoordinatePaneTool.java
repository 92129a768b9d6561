package com.luciad.lucy.addons.gridcoordinate;

import com.luciad.lucy.gui.ALcyApplicationPaneTool;
import com.luciad.lucy.map.TLcyGenericMapManager;
import com.luciad.lucy.util.properties.ALcyProperties;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JScrollPane;

/**
 * This class displays in the pane the UTM grid coordinate of the cursor position.
 */
class GridCoordinatePaneTool extends ALcyApplicationPaneTool {

  /**
   * Creates a new <code>GridCoordinatePaneTool</code>
   *
   * @param aProperties   <code>ALcyProperties</code> object for configuration.
   * @param aLongPrefix   the long prefix
   * @param aShortPrefix  the short prefix
   */
  GridCoordinatePaneTool(ALcyProperties aProperties, String aLongPrefix, String aShortPrefix) {
    super(aProperties, aLongPrefix, aShortPrefix);
  }

  /**
   * This implementation displays the DMS, BNG, MGRS, UTM and GeoRef of the current coordinate,
   * plus you can select the parameters of the input position.
   */
  protected Component createContent() {
    // Copies the managers so the panel works on a fixed snapshot taken when the content is
    // created.
    List<TLcyGenericMapManager> mapmanagerlist = new ArrayList<TLcyGenericMapManager>();
    mapmanagerlist.addAll(getLucyEnv().getCombinedMapManager().getMapManagers());

    return new JScrollPane(new GridCoordinatePanel(mapmanagerlist, getLucyEnv()));
  }

}
