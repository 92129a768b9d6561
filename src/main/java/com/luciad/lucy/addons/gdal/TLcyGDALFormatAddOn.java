package com.luciad.lucy.addons.gdal;

import com.luciad.format.gdal.TLcdGDALModelDecoder;
import com.luciad.internal.lucy.format.SharedModelFormatWrapper;
import com.luciad.internal.lucy.util.TLinAddOnLicenseUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyFormatAddOn;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.format.ALcyGeneralFormat;
import com.luciad.lucy.format.TLcyAsynchronousFormatWrapper;
import com.luciad.lucy.format.TLcyFormatTool;
import com.luciad.lucy.format.TLcySafeGuardFormatWrapper;
import com.luciad.lucy.util.ALcyTool;

/**
 * Plug-in creating a Lucy format add-on for GDAL models.
 *
 * @see ALcyFormatAddOn
 */
public class TLcyGDALFormatAddOn extends ALcyFormatAddOn {

  /**
   * Initializes the file format add-on with a specific long and short prefix.
   */
  public TLcyGDALFormatAddOn() {
    super( ALcyTool.getLongPrefix( TLcyGDALFormatAddOn.class ), ALcyTool.getShortPrefix( TLcyGDALFormatAddOn.class ) );
  }

  @Override
  public void plugInto( ILcyLucyEnv aLucyEnv ) {
    //Check first if there is a valid GDAL license option available
    TLinAddOnLicenseUtil.checkLicenseOptions( new TLinAddOnLicenseUtil.Module[]{TLinAddOnLicenseUtil.Module.GDAL} );
    //Load GDAL decoder first
    preloadGdalDecoder();
    //Continue plugging the add-on in the Lucy environment
    super.plugInto( aLucyEnv );
  }

  @Override
  protected ALcyFormat createBaseFormat() {
    return new TLcyGDALFormat( getLucyEnv(), getLongPrefix(), getShortPrefix(), getPreferences() );
  }

  @Override
  protected final ALcyFormat createFormatWrapper( ALcyFormat aBaseFormat ) {
    ALcyFormat format = new TLcySafeGuardFormatWrapper( aBaseFormat );
    ALcyGeneralFormat fileFormat = TLcyFormatTool.findFormat( aBaseFormat, ALcyGeneralFormat.class );
    // Both options default to false when the property is missing. The key is the format's property
    // prefix followed by "asynchronous" or "sharedModels".
    boolean async = fileFormat.getProperties().getBoolean( fileFormat.getPropertyPrefix() + "asynchronous", false );
    boolean sharedModel = fileFormat.getProperties().getBoolean( fileFormat.getPropertyPrefix() + "sharedModels", false );
    // The safeguard wrapper is always innermost. The asynchronous wrapper goes around it, and the
    // shared-model wrapper is outermost when both options are set.
    if ( async ) {
      format = new TLcyAsynchronousFormatWrapper( format );
    }
    if ( sharedModel ) {
      format = new SharedModelFormatWrapper( format );
    }
    return format;
  }

  /**
   * Loads the GDAL model decoder class.
   */
  private void preloadGdalDecoder() {
    // Evaluating the class literal loads TLcdGDALModelDecoder before the format is created; the
    // returned name is discarded.
    TLcdGDALModelDecoder.class.getName();
  }
}
