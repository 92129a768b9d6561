/*
 * Builds the fixed set of grid layers for one map component and creates a show/hide action for
 * each of them. The constructor first loads a grid configuration file, builds the layers in a
 * fixed order, and appends one more layer if mgrsClass is set. It then labels and styles each
 * layer and blocks while addLayers runs through invokeAndWait. Position i in layers must match
 * TLcyGridAddOn.gridLabels[i] and gridKeys[i], because labels, property keys and action IDs are
 * all looked up by that index.
 */
package com.luciad.lucy.addons.map;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.addons.areaofinterest.SettingsView;
import com.luciad.internal.lucy.util.PenFactory;
import com.luciad.internal.lucy.util.config.FilteredPropertyView;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ActionBarUtil;
import com.luciad.lucy.map.DynamicLonLatGrid;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.lucy.util.properties.converter.PropertyFileCodec;
import com.luciad.util.LonLatFormat;
import com.luciad.view.ILcdLayer;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.map.AsynchronousGridLayer;
import com.luciad.view.map.LonLatGrid;
import com.luciad.view.map.SimpleGridLayer;
import com.luciad.view.map.StyledGridLayer;
import com.luciad.view.map.painter.BorderGridPainter;
import com.luciad.view.map.painter.LonLatGridPainter;

import java.awt.Color;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class GridLayers {
  /**
   * Filled once by the constructor; its order is the list order and matches the label and key
   * arrays index by index.
   */
  ILcdGXYLayer[] layers;

  protected DynamicLonLatGrid createBorderGrid(ALcyProperties aProperties) {

    // Create a DynamicLonLatGrid for the border grid.
    //
    DynamicLonLatGrid lg = new DynamicLonLatGrid(aProperties);
    BorderGridPainter painter = new BorderGridPainter();
    // The border painter uses six subdivisions per degree on both axes and sixty per minute.
    painter.setLonDegreeDivisions(6);
    painter.setLatDegreeDivisions(6);
    painter.setLonMinuteDivisions(60);
    painter.setLatMinuteDivisions(60);
    painter.setDegreeFormat(new LonLatFormat("x\u00B0,x\u00B0"));
    painter.setMinuteFormat(new LonLatFormat("x\',x\'"));

    lg.setLabel("Border Grid");
    lg.setLonLatGrid(new LonLatGrid(1.0, 1.0));
    lg.setGXYPainter(painter);
    // The pen settings are read from keys that begin with "dg."; the constructor passes the file
    // properties here, not the application properties.
    lg.setGXYPen(PenFactory.createConfiguredController(lg.getModel().getModelReference(), aProperties,
                                                       "dg."));
    return lg;
  }

  /**
   * The grid itself is configured from the file properties, while the label colors come from the
   * application properties.
   */
  private ILcdGXYLayer createLabelPainter(ALcyProperties aProperties, ALcyProperties aFileProperties) {
    DynamicLonLatGrid lg = new DynamicLonLatGrid(aFileProperties);
    LonLatGridPainter p = (LonLatGridPainter)lg.getGXYPainter();
    p.setHaloEnabled(true);
    // The default colors apply when the property is absent: light grey (220,220,220) for labels
    // and a darker grey (102,102,102) for the halo.
    p.setLabelColor(aProperties.getColor("TLcyGridAddOn.gridLabelColor", new Color(220, 220, 220)));
    p.setLabelHaloColor(aProperties.getColor("TLcyGridAddOn.gridLabelHaloColor", new Color(102, 102, 102)));
    return lg;
  }

  /**
   * Creates BaseActions for all the layers.
   */
  final void addLayers(ILcyLucyEnv aLucy, ILcyMapComponent aMc, ALcyProperties aProperties,
                       boolean aAddToMap) {
    // Runs once per entry in layers, so each layer gets exactly one action.
    for (int i = 0; i < layers.length; i++) {
      ILcdGXYLayer layer = layers[i];
      if (isNotMapLayer(layer)) {
        // Layers that are not dynamic grids are decorated by the map manager
        layer = aLucy.getMapManager().getLayerDecorator().decorate(layer);
      }

      // Create an action for that layer.
      //
      GridLayerAction action = new GridLayerAction(TLcyGridAddOn.gridLabels[i], layer, aMc.getMainGXYView());
      // The action ID is the add-on prefix plus the key at the same index, for example
      // "TLcyGridAddOn." followed by gridKeys[0] for the first layer.
      action.putValue("LuciadMapActionID",
                      "TLcyGridAddOn." + TLcyGridAddOn.gridKeys[i]);

      // When not adding to the map, filter out the properties whose name ends with "active".
      if (!aAddToMap) {
        aProperties = new FilteredPropertyView(aProperties, new PropertyNameFilter(this));
      }
      // The action bar placement and state come from the properties; when not adding to the map,
      // these are the filtered properties.
      ActionBarUtil.configureAction(action, aMc, aLucy.getUserInterfaceManager().getActionBarManager(), aProperties);
    }
  }

  /**
   * Returns whether the given layer is not a dynamic lon-lat grid.
   */
  protected boolean isNotMapLayer(ILcdLayer aLayer) {
    // Protected, so a subclass can change which layers addLayers passes through the map manager's
    // decorator.
    return !(aLayer instanceof DynamicLonLatGrid);
  }


  /**
   * Blocks until addLayers has run through TLcdAWTUtil.invokeAndWait, so all actions exist when the
   * constructor returns.
   */
  public GridLayers(ILcyLucyEnv aLucy, ILcyMapComponent aMc, ALcyProperties aProperties, boolean addToMap) {
    // The configuration file path can be overridden by a property; otherwise the bundled default
    // path is used.
    String lonLatDynamicGrid = aProperties.getString("TLcyGridAddOn.lonLatGrid.configFile",
                                                     "lucy/map/dynamic_grid.cfg");
    ALcyProperties fileProperties;
    try {
      fileProperties = new PropertyFileCodec().load(lonLatDynamicGrid);
    } catch (IOException e) {
      // A file that cannot be read is logged and replaced by empty properties, so the grids still
      // build with their own defaults.
      TLcyGridAddOn.sLogger.warn("Exception", e);
      fileProperties = new TLcyStringProperties();
    }

    // This order fixes the index of each layer and so the gridKeys and gridLabels entry it uses.
    List list = new ArrayList(Arrays.asList(new ILcdGXYLayer[] {
                                            createLabelPainter(aProperties, fileProperties),
                                            new AsynchronousGridLayer(),
                                            new SettingsView(),
                                            new StyledGridLayer(),
                                            new SimpleGridLayer(),
                                            createBorderGrid(fileProperties),
    }));

    // The extra layer is created by reflection only when a class is set; it then takes the seventh
    // index.
    if (TLcyGridAddOn.mgrsClass != null) {
      try {
        list.add((ILcdGXYLayer)TLcyGridAddOn.mgrsClass.newInstance());
      }
      catch (InstantiationException e) {
        throw new RuntimeException("Could not instantiate " + TLcyGridAddOn.mgrsClass);
      }
      catch (IllegalAccessException e) {
        throw new RuntimeException("Could not instantiate " + TLcyGridAddOn.mgrsClass);
      }
    }

    // The list is copied into a typed array, so layers.length is six, or seven when the extra
    // layer was added.
    layers = (ILcdGXYLayer[])list.toArray(new ILcdGXYLayer[0]);

    // Configure icon and label of each layer.
    //
    for (int i = 0; i < layers.length; i++) {
      layers[i].setIcon(TLcyGridAddOn.gridIcon);
      // A property named "TLcyGridAddOn.<key>.layerLabel" overrides the label, and the layer's
      // existing label is kept when that property is absent.
      layers[i].setLabel(aProperties.getString("TLcyGridAddOn." + TLcyGridAddOn.gridKeys[i] + ".layerLabel",
                                               layers[i].getLabel()));
      if (layers[i] instanceof StyledGridLayer) {
        ((StyledGridLayer)layers[i]).getGridStyle().setColor(Color.gray);
      }
    }

    // Create the actions through invokeAndWait.
    TLcdAWTUtil.invokeAndWait(new GridInitTask(this, aLucy, aMc, aProperties,
        addToMap));
  }


}
