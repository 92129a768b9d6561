/*
 * Plugs LAS support into Lucy's Lightspeed maps and adds the lidar style application pane.
 * plugInto checks the LIDAR license and loads the needed classes. The base class then registers a
 * LasLspFormat, limited to LAS models and wrapped in a safeguard wrapper, and the pane tool is
 * created and plugged in. The pane can also be shown automatically for LAS or E57 models.
 * unplugFrom expects plugInto to have run.
 */
package com.luciad.lucy.addons.las.lightspeed;

import com.luciad.format.e57.TLcdE57ModelDescriptor;
import com.luciad.format.las.TLcdLASModelDecoder;
import com.luciad.format.las.TLcdLASModelDescriptor;
import com.luciad.internal.lucy.gui.ApplicationPaneAutoShower;
import com.luciad.internal.lucy.util.TLinAddOnLicenseUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.lightspeed.ALcyLspFormatAddOn;
import com.luciad.lucy.format.lightspeed.ALcyLspFormat;
import com.luciad.lucy.format.lightspeed.TLcyLspSafeGuardFormatWrapper;
import com.luciad.lucy.gui.ALcyApplicationPaneTool;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.model.ILcdModel;
import com.luciad.util.ALcdDynamicFilter;
import com.luciad.util.ILcdFilter;
import com.luciad.view.lightspeed.ILspView;

/**
 * <p><b> Internal use only! </b></p>
 * Class adds LAS Format to the Lucy. In addition,
 * it adds an additional dock which contains LAS specific view tools.
 */
public class TLcyLspLASFormatAddOn extends ALcyLspFormatAddOn {

  /**
   * Reads the descriptor without a null check, so the model passed in must not be null.
   */
  private static final ILcdFilter<ILcdModel> LAS_MODEL_FILTER = new ILcdFilter<ILcdModel>() {

    public boolean isLasModel(ILcdModel aModel) {
      return aModel.getModelDescriptor() instanceof TLcdLASModelDescriptor;
    }

    @Override
    public boolean accept(ILcdModel o) {
      return isLasModel(o);
    }
  };

  private ALcyApplicationPaneTool fApplicationPaneTool;

  public TLcyLspLASFormatAddOn() {
    super(ALcyTool.getLongPrefix(TLcyLspLASFormatAddOn.class), ALcyTool.getShortPrefix(TLcyLspLASFormatAddOn.class));
  }

  @Override
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
    super.unplugFrom(aLucyEnv);
    // fApplicationPaneTool is set only in plugInto, so it is null here if plugInto never ran.
    fApplicationPaneTool.unplugFrom(aLucyEnv);
    fApplicationPaneTool = null;
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    TLinAddOnLicenseUtil.checkLicenseOptions(TLinAddOnLicenseUtil.Module.LIDAR);

    loadLasClasses();
    // The format is registered before the pane tool is created and plugged in.
    super.plugInto(aLucyEnv);

    fApplicationPaneTool = createApplicationPaneTool();

    fApplicationPaneTool.plugInto(aLucyEnv);

    // Defaults to true, so the pane shows automatically unless this preference is false.
    boolean applicationPaneAutoShow = getPreferences()
        .getBoolean(getShortPrefix() + "applicationPane.autoShow", true);
    if (applicationPaneAutoShow) {
      new ApplicationPaneAutoShower(aLucyEnv, fApplicationPaneTool, new ALcdDynamicFilter<ILcdModel>() {

        public boolean isLasOrE57Model(ILcdModel aModel) {
          // Wider than the format's filter: E57 models also bring up the pane, while the format
          // handles only LAS models.
          return LAS_MODEL_FILTER.accept(aModel) || aModel.getModelDescriptor() instanceof TLcdE57ModelDescriptor;
        }

        @Override
        public boolean accept(ILcdModel o) {
          return isLasOrE57Model(o);
        }
      });
    }

  }

  @Override
  protected ALcyLspFormat createBaseFormat() {
    return new LasLspFormat(getLucyEnv(), getLongPrefix(), getShortPrefix(), getPreferences(), LAS_MODEL_FILTER);
  }

  @Override
  protected final ALcyLspFormat createFormatWrapper(ALcyLspFormat aBaseFormat) {
    return new TLcyLspSafeGuardFormatWrapper(aBaseFormat);
  }

  private void loadLasClasses() {
    // Referencing these class literals makes the JVM load the Lightspeed view and LAS decoder
    // classes during plug-in.
    ILspView.class.getName();
    TLcdLASModelDecoder.class.getName();
  }

  private ALcyApplicationPaneTool createApplicationPaneTool() {
    return new LasApplicationPaneTool(
        getPreferences(), getLongPrefix(), getShortPrefix(), getLucyEnv()
    );
  }

  ALcyApplicationPaneTool getApplicationPaneTool() {
    return fApplicationPaneTool;
  }

}
