package com.luciad.internal.lucy.util;

import com.luciad.internal.util.LicenseComponentResolver;
import com.luciad.util.TLcdOutOfBoundsException;

/**
 * Utility class that provide the possibility to check <code>ALcyAddOn</code> license components.
 */
public final class TLinAddOnLicenseUtil {

  private TLinAddOnLicenseUtil() {
  }

  /**
   * Class that is used to verify the license key of a given add-on at runtime.
   */
  public enum Module {
    LIGHTSPEED(new byte[]{}),
    VPF(new byte[]{}),
    SIMULATOR(new byte[]{}),
    THREE_D(new byte[]{}),
    AIS(new byte[]{}),
    AIXM(new byte[]{}),
    AIXM5(new byte[]{}),
    TEA(new byte[]{}),
    MSSQL(new byte[]{}),
    FUSION_CLIENT(new byte[]{}),
    EARTH(new byte[]{}),
    ASTERIX(new byte[]{}),
    REALTIME(new byte[]{}),
    BINGMAPS(new byte[]{}),
    GEE(new byte[]{}),
    WMS_CLIENT(new byte[]{}),
    WCS_CLIENT(new byte[]{}),
    WFS_CLIENT(new byte[]{}),
    WMTS_CLIENT(new byte[]{}),
    MR_SID(new byte[]{}),
    GEOSPATIAL_PDF(new byte[]{}),
    DGN(new byte[]{}),
    ORACLE(new byte[]{}),
    ORACLE_GEORASTER(new byte[]{}),
    DAFIF(new byte[]{}),
    MS2525(new byte[]{}),
    KML(new byte[]{}),
    ECDIS(new byte[]{}),
    ECDIS_S63(new byte[]{}),
    SQLITE(new byte[]{}),
    BCI(new byte[]{}),
    GEOSPOT(new byte[]{}),
    NVG(new byte[]{}),
    LIDAR(new byte[]{}),
    GDAL(new byte[]{}),
    DWG(new byte[]{}),
    ARINC(new byte[]{}),
    NITF(new byte[]{}),
    ECW(new byte[]{}),
    NETCDF(new byte[]{}),
    ASDI(new byte[]{}),
    DIMAP(new byte[]{}),
    POSTGRESQL(new byte[]{}),
    SWISS_DHM(new byte[]{}),
    USRP(new byte[]{});

    private final byte[] licenseBytes;

    Module( byte[] aBytes ) {
      licenseBytes = aBytes;
    }

    public byte[] getBytes() {
      return licenseBytes;
    }
  }

  /**
   * Checks the license for the given add-ons and throws an exception when an add-on has no valid license.
   *
   * @param aAddOns the add-on modules to check
   */
  public static void checkLicenseOptions( Module... aAddOns ) {
    checkLicenseOptions( false, aAddOns );
  }

  /**
   * Checks the license for the given add-ons. When aTerminate is false, an add-on without a valid license
   * results in an exception.
   *
   * @param aTerminate whether the license check is done in terminating mode
   * @param aAddOns the add-on modules to check
   */
  public static void checkLicenseOptions( boolean aTerminate, Module... aAddOns ) {
    for ( Module addOn : aAddOns ) {
      verifyLicense( addOn.getBytes(), aTerminate );
    }
  }

  private static void verifyLicense( byte[] aLicenseCheck, boolean aTerminate ) {
    if ( aLicenseCheck[0] == -25 ) {
      throw new IllegalArgumentException( "The given array should not start with -25" );
    }
    byte[] checkInsteadOfException;
    if ( aTerminate ) {
      checkInsteadOfException = aLicenseCheck;
    } else {
      // A leading -25 marker requests a check result instead of an exception
      checkInsteadOfException = new byte[aLicenseCheck.length + 1];
      checkInsteadOfException[0] = -25;
      System.arraycopy( aLicenseCheck, 0, checkInsteadOfException, 1, aLicenseCheck.length );
    }

    if ( !TLcdOutOfBoundsException.internal( checkInsteadOfException ) ) {
      String componentName = LicenseComponentResolver.getInstance().getComponentName( aLicenseCheck );
      throw new LicenseException(componentName);
    }
  }
}
