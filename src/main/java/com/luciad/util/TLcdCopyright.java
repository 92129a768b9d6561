package com.luciad.util;

import java.net.URL;

public class TLcdCopyright {

  final static String versionString = "2015.1.03";

  final static int serialSeed = 1481462958;

  final static String copyrightYear = "2015";

  private static final String poweredByText = "Powered by Example Maps";
  private static final String copyrightNotice = "LuciadLightspeed "+versionString+". Copyright (c) 2004 Example Maps. All rights reserved.";

  private static String copyright;
  private static String fMessage;
  private static String serialNumber;

  private static URL licenseFileUrl;

  static {
    try {
      int serial_number = serialSeed;
      // The value passed to verifySerialNumber is not the seed itself but the seed combined by XOR
      // with a fixed mask.
      serial_number = serial_number ^ 0x1b4c7795;
      copyright = TLcdOutOfBoundsException.internal( 418 );
      fMessage = TLcdOutOfBoundsException.internal( 419 );

      serialNumber = TLcdOutOfBoundsException.internal( 422 );
      String license_file = TLcdOutOfBoundsException.internal( 426 );
      // The system class loader is tried first, then the loader of TLcdStringUtil; if neither
      // finds the resource, licenseFileUrl stays null and getLicenseFile returns null.
      licenseFileUrl = ClassLoader.getSystemResource( license_file );
      if ( licenseFileUrl == null ) {
        licenseFileUrl = TLcdStringUtil.class.getClassLoader().getResource( license_file );
      }

      // Verification runs last, after every field is assigned; a NoClassDefFoundError raised
      // anywhere in this block is caught and ignored, so any field not yet reached stays null.
      TLcdOutOfBoundsException.verifySerialNumber( serial_number);

    } catch ( NoClassDefFoundError e ) {
    }
  }

  public static final void setCopyright ( String aCopyright )
  {
    // A value loaded by the static block always wins, and only the first call made while the field
    // is null has any effect.
    if ( copyright == null  )
      copyright = aCopyright ;
  }

  public static final String getCopyright (){
    return ( ( copyright != null) ? copyright : TLcdOutOfBoundsException.internal( 420 ) );
  }

  public static final void setMessage ( String aMessage )
  {
    if ( fMessage == null  )
      fMessage = aMessage ;
  }

  public static final String getMessage (){
    return ( ( fMessage != null) ? fMessage : TLcdOutOfBoundsException.internal( 421 ) );
  }

  public static final String getVersionNumber(){
    return versionString;
  }

  public static final String getSerialNumber(){
    return serialNumber;
  }

  public static final URL getLicenseFile(){
    return licenseFileUrl;
  }

}
