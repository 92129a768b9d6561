/*
 * Plugs the LVDB format into the Lucy environment. It first checks the license for the SQLite
 * module and loads two dependency classes early, then runs the inherited plug-in step. After that
 * it registers services for drawing format support, export, the JSON style codec and painting.
 */
package com.luciad.lucy.addons.lvdb;

import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.format.sqlite.lvdb.TLcdLVDBModelDecoder;
import com.luciad.internal.lucy.format.TLinInternalFormatTool;
import com.luciad.internal.lucy.util.TLinAddOnLicenseUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyFormatAddOn;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.util.ALcyTool;

public class TLcyLVDBAddOn extends ALcyFormatAddOn {

  public TLcyLVDBAddOn() {
    super(ALcyTool.getLongPrefix(TLcyLVDBAddOn.class), ALcyTool.getShortPrefix(TLcyLVDBAddOn.class));
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    TLinAddOnLicenseUtil.checkLicenseOptions(new TLinAddOnLicenseUtil.Module[]{TLinAddOnLicenseUtil.Module.SQLITE});
    loadDependencyClasses();

    super.plugInto(aLucyEnv);

    aLucyEnv.addService(new DrawingFormatSupport());
    // The export handler and painter provider are registered with priority 20000, while the other
    // two services use the plain addService call.
    aLucyEnv.addService(new LvdbExportHandler(getLucyEnv()), 20000);
    // Register the style codec
    aLucyEnv.addService(new TLcyGeneralStyleCodec());
    aLucyEnv.addService(new LvdbPainterProvider(), 20000);
  }

  @Override
  protected ALcyFormat createBaseFormat() {
    return new LvdbFormat(getLucyEnv(), getLongPrefix(), getShortPrefix(), getPreferences());
  }

  @Override
  protected final ALcyFormat createFormatWrapper(ALcyFormat aBaseFormat) {
    return TLinInternalFormatTool.createFormatWrapper(aBaseFormat, false, false, null);
  }

  // Loads these classes up front, so that missing dependencies show when the add-on is plugged in.
  private void loadDependencyClasses(){
    ILcdEarthTileSet.class.getName();
    TLcdLVDBModelDecoder.class.getName();
  }
}
