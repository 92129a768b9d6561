package com.luciad.lucy.addons.magneticnorth;

import com.luciad.format.magneticnorth.TLcdMagneticNorthModel;
import com.luciad.internal.lucy.format.TLinInternalFormatTool;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.gui.ALcyApplicationPaneTool;
import com.luciad.lucy.gui.ALcyGUIFactory;
import com.luciad.lucy.gui.TLcyActionBarUtil;
import com.luciad.lucy.gui.TLcyGroupDescriptor;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.ILcyMapManagerListener;
import com.luciad.lucy.map.TLcyMapManagerEvent;
import com.luciad.lucy.map.action.TLcyGXYSetControllerActiveSettable;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.ILcdLayer;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;

/**
 * Add-on for visualizing models in the magnetic north model format, see {@link MagneticNorthFileFormat}.
 * The 'magnetic declination' can be edited with {@link MagneticNorthController}, that can
 * be activated with {@link MagneticNorthAction}.
 * The GUI is created by {@link MagneticNorthGUIFactory}.
 */
public class TLcyMagneticNorthAddOn extends ALcyPanelAndFormatAddOnPackageProtected<Component> {

  /**
   * Descriptor for the group of all the magnetic north actions.
   */
  public static final TLcyGroupDescriptor MAGNETIC_NORTH_GROUP_DESCRIPTOR = new TLcyGroupDescriptor("MagneticNorthGroup");

  public static final String WMM_DATA_FILE = "lucy/magneticnorth/WMM.COF";
  public static final String WMM_DATA_FILES = "lucy/magneticnorth/WMM2005.COF;lucy/magneticnorth/WMM2010.COF;lucy/magneticnorth/WMM2015.COF";
  public static final String IGRF_DATA_FILE = "lucy/magneticnorth/igrf";

  /**
   * The prefixes are derived from this class, so preference keys stay tied to this add-on's class.
   */
  public TLcyMagneticNorthAddOn() {
    super(ALcyTool.getLongPrefix(TLcyMagneticNorthAddOn.class), ALcyTool.getShortPrefix(TLcyMagneticNorthAddOn.class));
  }

  @Override
  public void plugInto(final ILcyLucyEnv aLucyEnv) {
    // Must run first so the preferences tool and GUI factory exist before actions are added to map
    // components.
    super.plugInto(aLucyEnv);

    // The listener is registered with true, so existing map components may also be reported, and
    // every map gets the action, not only ones created later.
    aLucyEnv.getMapManager().addMapManagerListener(
        new ILcyMapManagerListener() {
          @Override
          public void mapManagerChanged(TLcyMapManagerEvent aMapManagerEvent) {
            // event id 0: a map component was added
            if (aMapManagerEvent.getId() == 0) {
              addMagneticNorthAction(aMapManagerEvent.getMapComponent(), aLucyEnv);
            }
          }
        }, true);

    // make sure that whenever the "default azimuth format" property is changed
    // the Magnetic North layer is updated accordingly.
    aLucyEnv.addPropertyChangeListener(
        new PropertyChangeListener() {
          @Override
          public void propertyChange(PropertyChangeEvent evt) {
            if ("defaultAzimuthFormat".equals(evt.getPropertyName())) {
              // we must iterate over all map components to invalidate the magnetic north layer
              for (int i = 0; i < aLucyEnv.getMapManager().getMapComponentCount(); i++) {
                ILcyMapComponent map_component = aLucyEnv.getMapManager().getMapComponent(i);
                ILcdGXYView view = map_component.getMainGXYView();
                Enumeration layers = view.layers();
                while (layers.hasMoreElements()) {
                  ILcdLayer layer = (ILcdLayer) layers.nextElement();
                  // we want to invalidate all Magnetic North layers
                  if (layer.getModel() instanceof TLcdMagneticNorthModel && layer instanceof ILcdGXYLayer) {
                    ILcdGXYLayer gxy_layer = (ILcdGXYLayer) layer;
                    view.invalidateGXYLayer(gxy_layer, true,
                                            TLcyMagneticNorthAddOn.this,
                                            "default azimuth format changed");
                  }
                }
              }
            }
          }
        });
  }

  @Override
  ALcyGUIFactory<Component> createDefaultGUIFactory() {
    return new MagneticNorthGUIFactory(getLucyEnv());
  }

  @Override
  ALcyFormat createBaseFormat() {
    return new MagneticNorthFileFormat(getLucyEnv(), getLongPrefix(), getShortPrefix(), getPreferencesTool().getCompositeWorkspacePreferences());
  }

  @Override
  ALcyFormat createFormatWrapper(ALcyFormat aBaseFormat) {
    return TLinInternalFormatTool.createFormatWrapper(aBaseFormat, false, false, null);
  }

  @Override
  ALcyApplicationPaneTool createApplicationPaneTool() {
    ALcyProperties properties = getPreferencesTool().getCompositeUserPreferences();
    return ALcyApplicationPaneTool.create(
        properties,
        getLongPrefix(),
        getShortPrefix(),
        () -> getGUIFactory().createGUI(properties)
    );
  }

  /**
   * Adds the Magnetic North action for aMapComponent.
   *
   * @param aMapComponent the map component to which this action will be added.
   * @param aLucyEnv      the Lucy environment
   */
  private void addMagneticNorthAction(ILcyMapComponent aMapComponent, ILcyLucyEnv aLucyEnv) {
    // Get the action bar according to the configuration and map component.
    TLcyActionBarUtil.insertInConfiguredActionBars(
        new MagneticNorthAction(aMapComponent, aLucyEnv),
        aMapComponent,
        aLucyEnv.getUserInterfaceManager().getActionBarManager(),
        getPreferencesTool().getCompositeWorkspacePreferences(),
        false);
  }

  /**
   * Toggle action to activate the MagneticNorthController.
   */
  private static class MagneticNorthAction extends TLcyGXYSetControllerActiveSettable {

    public static final String NAME = TLcyLang.getString("Magnetic North Declination");

    public MagneticNorthAction(final ILcyMapComponent aMap, final ILcyLucyEnv aLucyEnv) {
      super(new MagneticNorthController(aMap, aLucyEnv), aMap.getMainGXYView(), aLucyEnv);

      // set the name of the action
      setName(NAME);
      // set an ID for the action, so it can be retrieved using its ID
      putValue("LuciadMapActionID", "TLcyMagneticNorthAddOn.setMagneticNorthControllerActiveSettable");
    }
  }
}
