package com.luciad.lucy.addons.e57.lightspeed;

import com.luciad.format.e57.TLcdE57ModelDecoder;
import com.luciad.format.e57.TLcdE57ModelDescriptor;
import com.luciad.internal.lucy.util.TLinAddOnLicenseUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.lightspeed.ALcyLspFormatAddOn;
import com.luciad.lucy.format.lightspeed.ALcyLspFormat;
import com.luciad.lucy.format.lightspeed.TLcyLspSafeGuardFormatWrapper;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;
import com.luciad.view.lightspeed.ILspView;

/**
 * This add-on adds a lightspeed based data format for e57.
 */
public class TLcyLspE57FormatAddOn extends ALcyLspFormatAddOn {

  /**
   * Accepts a model only when its descriptor is a TLcdE57ModelDescriptor. Any object passed to
   * accept must be an ILcdModel, or the cast throws ClassCastException; a null model throws
   * NullPointerException.
   */
  private static final ILcdFilter<ILcdModel> e57ModelFilter = new ILcdFilter<ILcdModel>() {

    public boolean isE57Model(ILcdModel aModel) {
      return aModel.getModelDescriptor() instanceof TLcdE57ModelDescriptor;
    }

    @Override
    public boolean accept(ILcdModel o) {
      return isE57Model(o);
    }
  };

  public TLcyLspE57FormatAddOn() {
    super(ALcyTool.getLongPrefix(TLcyLspE57FormatAddOn.class),
          ALcyTool.getShortPrefix(TLcyLspE57FormatAddOn.class));
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    // The license check comes first so that a missing LIDAR license stops the add-on before any
    // format is created.
    TLinAddOnLicenseUtil.checkLicenseOptions(new TLinAddOnLicenseUtil.Module[]{TLinAddOnLicenseUtil.Module.LIDAR});
    // Runs before super.plugInto, so a missing library fails here and not halfway through format
    // registration.
    checkDependencies();
    super.plugInto(aLucyEnv);
  }

  @Override
  protected ALcyLspFormat createBaseFormat() {
    return new LspE57BaseFormat(getLucyEnv(),
                                getLongPrefix(),
                                getShortPrefix(),
                                getPreferences(),
                                e57ModelFilter);
  }

  @Override
  protected final ALcyLspFormat createFormatWrapper(ALcyLspFormat aBaseFormat) {
    // The base format is always wrapped in the safeguard wrapper; the method is final so
    // subclasses cannot drop that wrapper.
    return new TLcyLspSafeGuardFormatWrapper(aBaseFormat);
  }

  /**
   * This code makes sure the lightspeed and e57 libraries are available. When this is not the case an exception will be
   * thrown so at least it is intuitive to the user why the format is not available.
   */
  private void checkDependencies() {
    // Touching the class literals forces the classes to load, which throws NoClassDefFoundError
    // when the library is absent.
    ILspView.class.getName();
    TLcdE57ModelDecoder.class.getName();
  }
}
