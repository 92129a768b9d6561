/*
 * Provides an application pane with a lidar style panel that applies one style type to all
 * Lightspeed map views in Lucy. A single LidarStyleModel covers every map component whose main
 * view is an ILspView. Whenever such a component is added or removed, the model and its controller
 * are disposed and rebuilt, and the panel is replaced. The chosen style type is kept in
 * currentStyleType and mirrored both ways: preference changes go into the model, and model changes
 * are written back to the preferences. createContent must run before applicationPaneDisposing,
 * which expects the model and controller to exist.
 */
package com.luciad.lucy.addons.las.lightspeed;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.addons.las.lightspeed.LasColorStyleModel;
import com.luciad.internal.samples.lightspeed.lidar.LidarStyleController;
import com.luciad.internal.samples.lightspeed.lidar.LidarStyleModel;
import com.luciad.internal.samples.lightspeed.lidar.LidarStylePanel;
import com.luciad.internal.samples.lightspeed.lidar.LidarStyler;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ALcyApplicationPaneTool;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.ILcyGenericMapManagerListener;
import com.luciad.lucy.map.TLcyCombinedMapManager;
import com.luciad.lucy.map.TLcyGenericMapManagerEvent;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.util.ILcdChangeListener;
import com.luciad.util.TLcdChangeEvent;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;
import com.luciad.view.lightspeed.ILspView;

import java.awt.BorderLayout;
import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

/**
 * Custom application pane for LAS and E57 model.
 */
class LasApplicationPaneTool extends ALcyApplicationPaneTool {
  /**
   * Preference key under the Lightspeed add-on's short prefix, holding the name of the selected
   * style type.
   */
  final static String STYLE_PROPERTY_KEY = ALcyTool.getShortPrefix(TLcyLspLASFormatAddOn.class) + ".LAS_style";
  private final ILcyLucyEnv fLucyEnv;
  private TLcyCombinedMapManager combinedMapManager = null;
  private LidarStyleController lidarStyleController;
  /**
   * Replaced on each refresh; the previous instance is disposed.
   */
  LidarStyleModel lidarStyleModel;
  private JPanel viewPanel;
  private ILcyGenericMapManagerListener mapManagerListener;
  private StylePropertyListener propertyListener = new StylePropertyListener();
  private StyleStateListener styleStateListener = new StyleStateListener();
  /**
   * Last known style type; both listeners compare against it, so a change coming from one side is
   * not echoed back by the other.
   */
  private String currentStyleType;

  /**
   * Creates a new tool.
   */
  public LasApplicationPaneTool(ALcyProperties aProperties, String aLongPrefix, String aShortPrefix, ILcyLucyEnv aLucyEnv) {
    super(aProperties, aLongPrefix, aShortPrefix);
    fLucyEnv = aLucyEnv;
    combinedMapManager = fLucyEnv.getCombinedMapManager();
  }

  /**
   * Sets up the style model and controller for all available lightspeed views in lucy.
   */
  private void refreshLidarViews() {
    // Detaching the listener first keeps the old model from reaching styleStateListener once it is
    // disposed.
    if (lidarStyleModel != null) {
      lidarStyleModel.removeChangeListener(styleStateListener);
      lidarStyleModel.dispose();
    }
    List<ILspView> views = new ArrayList<ILspView>();
    List<ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer>> mapComponents = combinedMapManager.getMapComponents();
    for (ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> mapComponent : mapComponents) {
      // Only Lightspeed views are included; with one GXY map and two Lightspeed maps the model
      // gets two views, and with neither it gets an empty array.
      if (mapComponent.getMainView() instanceof ILspView) {
        views.add((ILspView) mapComponent.getMainView());
      }
    }
    ILspView[] viewsArray = new ILspView[views.size()];
    views.toArray(viewsArray);
    lidarStyleModel = new LidarStyleModel(viewsArray);
    lidarStyleModel.addChangeListener(styleStateListener);
    if (lidarStyleController != null) {
      lidarStyleController.dispose();
    }
    lidarStyleController = LidarStyleController.create(lidarStyleModel);
    // The new model starts with its own style, so the current style type is applied to it.
    lidarStyleModel.setStyleType(currentStyleType);
  }

  @Override
  protected void applicationPaneDisposing() {
    super.applicationPaneDisposing();
    // Expects createContent to have run; otherwise lidarStyleModel is null here.
    lidarStyleModel.removeChangeListener(styleStateListener);
    lidarStyleModel.dispose();
    lidarStyleModel = null;
    lidarStyleController.dispose();
    combinedMapManager.removeMapManagerListener(mapManagerListener);
    getProperties().removePropertyChangeListener(STYLE_PROPERTY_KEY, propertyListener);
  }

  @Override
  protected Component createContent() {
    // The property listener is attached before the stored style is read, so a change made in
    // between is still seen.
    getProperties().addPropertyChangeListener(STYLE_PROPERTY_KEY, propertyListener);
    // Without a stored value, the first entry of LidarStyler.STYLE_TYPES is used.
    currentStyleType = getProperties().getString(STYLE_PROPERTY_KEY, LidarStyler.STYLE_TYPES[0]);
    mapManagerListener = new ILcyGenericMapManagerListener<ILcdView, ILcdLayer>() {
      @Override
      public void mapManagerChanged(TLcyGenericMapManagerEvent<? extends ILcdView, ? extends ILcdLayer> aMapManagerEvent) {
        // Events for maps whose main view is not Lightspeed cause no rebuild.
        if (!(aMapManagerEvent.getMapComponent().getMainView() instanceof ILspView)) return;
        // a map component was added or removed
        if (aMapManagerEvent.getId() == 0 ||
            aMapManagerEvent.getId() == 1) {
          refreshLidarViews();
          // The listener is registered before viewPanel is built, so an event in that window only
          // refreshes the model.
          if (viewPanel != null) {
            viewPanel.removeAll();
            // The old panel still refers to the disposed model, so a new panel is built around the
            // fresh one.
            viewPanel.add(new LasColorStyleModel(lidarStyleModel));
            viewPanel.revalidate();
            viewPanel.repaint();
          }
        }
      }
    };
    // Registering before the first refresh means Lightspeed maps added from here on are not
    // missed.
    combinedMapManager.addMapManagerListener(mapManagerListener);
    refreshLidarViews();
    viewPanel = new JPanel(new BorderLayout());
    LidarStylePanel panel = new LasColorStyleModel(lidarStyleModel);
    viewPanel.add(panel);
    viewPanel.invalidate();
    return viewPanel;
  }

  /**
   * Handles style changes from the preferences
   */
  private class StylePropertyListener implements PropertyChangeListener {
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
      final String type = getProperties().getString(STYLE_PROPERTY_KEY, null);
      // Both values null, or equal strings, mean the model already has this type; this ends the
      // round trip after stateChanged stored it.
      if ((type == null && currentStyleType == null) || (type != null && type.equals(currentStyleType))) {
        // no new property
        return;
      }
      currentStyleType = type;
      // The model is updated on the AWT event thread, and this call waits for that update to
      // finish.
      TLcdAWTUtil.invokeAndWait(new Runnable() {
        @Override
        public void run() {
          // If this fires stateChanged, the type there equals currentStyleType, so nothing is
          // written back.
          lidarStyleModel.setStyleType(currentStyleType);
        }
      });
    }
  }

  /**
   * Handles changes to the lidarStyleModel
   */
  private class StyleStateListener implements ILcdChangeListener {
    @Override
    public void stateChanged(TLcdChangeEvent aTLcdChangeEvent) {
      final String type = lidarStyleModel.getStyleType();
      // Same null-safe comparison as in StylePropertyListener; it keeps the preference write from
      // re-triggering a model update.
      if ((type == null && currentStyleType == null) || (type != null && type.equals(currentStyleType))) {
        // style type unchanged
        return;
      }
      currentStyleType = type;
      // currentStyleType is updated first, so StylePropertyListener sees no change if this write
      // reaches it.
      getProperties().putString(STYLE_PROPERTY_KEY, currentStyleType);
    }
  }
}
