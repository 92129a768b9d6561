/*
 * Magnetic north add-on built on the package base class. It supplies a MagneticNorthFormat wrapped
 * by v.a, a GUI panel whose content is created lazily, and a MagneticNorthAction for each map.
 * plugInto runs the base setup first and then registers a map manager listener that calls
 * installControl. It also registers an environment listener that refreshes magnetic north layers
 * when the default azimuth format changes.
 */
package com.luciad.lucy.addons.magneticnorth;

import com.luciad.internal.lucy.format.v;
import com.luciad.lucy.gui.aU;
import com.luciad.lucy.gui.TLcyActionBarUtil;
import com.luciad.lucy.gui.s;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.lucy.util.properties.ALcyProperties;

import java.awt.Component;

/**
 * This add-on provides a format for magnetic north models and a magnetic north declination action for each map.
 */
public class TLcyMagneticNorthAddOn extends ALcyPanelAndFormatAddOnPackageProtected<Component> {

  public static final aU magneticNorthGroup = new aU("MagneticNorthGroup");
  public static final String modelFile = "lucy/magneticnorth/WMM.COF";
  /**
   * Read by MagneticNorthInteraction, which splits it on ';' or ',' to build its fallback format.
   */
  public static final String modelFileList = "lucy/magneticnorth/WMM2005.COF;lucy/magneticnorth/WMM2010.COF;lucy/magneticnorth/WMM2015.COF;lucy/magneticnorth/WMM2020.COF;lucy/magneticnorth/WMM2025.COF";
  public static final String igrfFile = "lucy/magneticnorth/igrf";

  public TLcyMagneticNorthAddOn() {
    super(
        d_2.getLongPrefix(TLcyMagneticNorthAddOn.class),
        d_2.getShortPrefix(TLcyMagneticNorthAddOn.class)
    );
  }

  /**
   * super.plugInto must run first, because installControl reads the preferences tool that the base
   * creates.
   */
  @Override
  public void plugInto(com.luciad.lucy.ILcyLucyEnv aEnv) {
    super.plugInto(aEnv);

    // install the magnetic north action into the maps
    aEnv.getMapManager().a(new MapManagerChangeHandler(this, aEnv), true);

    // listen for changes in the default azimuth format
    aEnv.addPropertyChangeListener(new AzimuthFormatListener(this, aEnv));
  }

  @Override
  s<Component> createDefaultGUIFactory() {
    return new com.luciad.internal.lucy.addons.magneticnorth.b(getLucyEnv());
  }

  @Override
  com.luciad.lucy.format.ALcyFormat createBaseFormat() {
    return new MagneticNorthFormat(getLucyEnv(), getLongPrefix(), getShortPrefix(), getPreferencesTool().fLs());
  }

  @Override
  com.luciad.lucy.format.ALcyFormat createFormatWrapper(com.luciad.lucy.format.ALcyFormat aFormat) {
    return v.a(aFormat, false, false, null);
  }

  /**
   * The supplier defers GUI creation until it is called. At that time it reads getGUIFactory() and
   * casts the result to Component. The same fLt() preferences go to both the panel and the GUI.
   */
  @Override
  com.luciad.lucy.gui.l createGUIPanel() {
    final a_2 systemAndUserPreferences = getPreferencesTool().fLt();
    return com.luciad.lucy.gui.l.create(
        systemAndUserPreferences,
        getLongPrefix(),
        getShortPrefix(),
        () -> (Component) getGUIFactory().createGUI(systemAndUserPreferences));
  }

  /**
   * Installs the features of this add-on into the map.
   * @param aMapComponent  The target map component.
   */
  final void installControl(com.luciad.lucy.map.ILcyMapComponent aMapComponent, com.luciad.lucy.ILcyLucyEnv aEnv) {
    // A new action is made for each map component passed in and handed to ac.a along with the
    // action bar manager and the fLs() preferences.
    MagneticNorthAction a = new MagneticNorthAction(
        aMapComponent,
        aEnv
    );
    ac.a(
            a,
            aMapComponent,
            aEnv.getUserInterfaceManager().getActionBarManager(),
            getPreferencesTool().fLs(),
            false
    );
  }
}
