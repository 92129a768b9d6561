/*
 * Plugs GeoPackage support into the Lightspeed side of Lucy. plugInto checks the SQLite license
 * option and preloads classes before the base add-on registers the format. The base format accepts
 * only models with a GeoPackage model descriptor, and it is wrapped for layer tree nodes between
 * two safeguard wrappers.
 */
package com.luciad.lucy.addons.geopackage.lightspeed;

import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.format.sqlite.geopackage.TLcdGeoPackageModelDecoder;
import com.luciad.format.sqlite.geopackage.TLcdGeoPackageModelDescriptor;
import com.luciad.internal.lucy.util.TLinAddOnLicenseUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.lightspeed.ALcyLspFormatAddOn;
import com.luciad.lucy.format.lightspeed.ALcyLspFormat;
import com.luciad.lucy.format.lightspeed.TLcyLspLayerTreeNodeFormatWrapper;
import com.luciad.lucy.format.lightspeed.TLcyLspSafeGuardFormatWrapper;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;

public class TLcyLspGeoPackageFormatAddOn extends ALcyLspFormatAddOn {

  public TLcyLspGeoPackageFormatAddOn() {
    super(ALcyTool.getLongPrefix(TLcyLspGeoPackageFormatAddOn.class),
          ALcyTool.getShortPrefix(TLcyLspGeoPackageFormatAddOn.class));
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    TLinAddOnLicenseUtil.checkLicenseOptions(new TLinAddOnLicenseUtil.Module[]{TLinAddOnLicenseUtil.Module.SQLITE});
    // Referencing these class literals loads the classes now, so a missing class fails at plug-in
    // time rather than during a later decode.
    ensureClassesLoaded();
    super.plugInto(aLucyEnv);
  }

  @Override
  protected ALcyLspFormat createBaseFormat() {
    return new GeoPackageLspStyleFormat(getLucyEnv(), getLongPrefix(), getShortPrefix(), getPreferences(), new ILcdFilter<ILcdModel>() {

      // Returns false for a null model or for one whose descriptor is of another type.
      public boolean isGeoPackageModel(ILcdModel aModel) {
        return aModel != null && aModel.getModelDescriptor() instanceof TLcdGeoPackageModelDescriptor;
      }

      @Override
      public boolean accept(ILcdModel aObject) {
        return isGeoPackageModel(aObject);
      }
    });
  }

  @Override
  protected final ALcyLspFormat createFormatWrapper(ALcyLspFormat aBaseFormat) {
    // Wrapping order, outermost first: safeguard, layer tree node wrapper, safeguard, base format.
    return new TLcyLspSafeGuardFormatWrapper(new TLcyLspLayerTreeNodeFormatWrapper(new TLcyLspSafeGuardFormatWrapper(aBaseFormat)));
  }

  private void ensureClassesLoaded() {
    ILcdEarthTileSet.class.getName();
    TLcdGeoPackageModelDecoder.class.getName();
  }
}
