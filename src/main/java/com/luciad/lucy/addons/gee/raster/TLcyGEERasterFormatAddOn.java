package com.luciad.lucy.addons.gee.raster;

import com.luciad.format.gee.TLcdGEEModelDecoder;
import com.luciad.internal.lucy.format.TLinInternalFormatTool;
import com.luciad.internal.lucy.util.TLinAddOnLicenseUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyFormatAddOn;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.util.ALcyTool;

/**
 * Plug-in creating a Lucy format add-on for Google Earth Enterprise models.
 * <p/>
 *
 * <div>
 * <p>
 * The Google Earth Enterprise format is available as a Lucy add-on for rasters.
 * </p>
 * </div>
 * <p/>
 *
 * @see ALcyFormatAddOn
 */
public class TLcyGEERasterFormatAddOn extends ALcyFormatAddOn {

  /**
   * Initializes the file format add-on with a specific long and short prefix.
   */
  public TLcyGEERasterFormatAddOn() {
    super( ALcyTool.getLongPrefix( TLcyGEERasterFormatAddOn.class ), ALcyTool.getShortPrefix( TLcyGEERasterFormatAddOn.class ) );
  }

  @Override
  public void plugInto( ILcyLucyEnv aLucyEnv ) {
    //Check first if there is a valid GEE license option available
    TLinAddOnLicenseUtil.checkLicenseOptions( new TLinAddOnLicenseUtil.Module[]{TLinAddOnLicenseUtil.Module.GEE} );
    //Load GEE decoder first
    preloadGeeDecoder();
    //Continue plugging the add-on in the Lucy environment
    super.plugInto( aLucyEnv );
  }

  @Override
  protected ALcyFormat createBaseFormat() {
    return new TLcyGEEFormat( getLucyEnv(), getLongPrefix(), getShortPrefix(), getPreferences() );
  }

  @Override
  protected final ALcyFormat createFormatWrapper( ALcyFormat aBaseFormat ) {
    // Wrapping is delegated to the shared tool, and final prevents subclasses from choosing other
    // wrappers.
    return TLinInternalFormatTool.createFormatWrapper( aBaseFormat, true, false, null );
  }

  /**
   * Loads the GEE model decoder class.
   */
  private void preloadGeeDecoder() {
    // Evaluating the class literal loads TLcdGEEModelDecoder before the format is created; the
    // returned name is discarded.
    TLcdGEEModelDecoder.class.getName();
  }
}
