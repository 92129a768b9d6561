/*
 * Lists the symbol kinds the icon factory can build, each with an integer type code. Codes below
 * 1000 are passed as the TLcdSymbol type, and codes from 1000 up select the factory's own icons.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.common.painter.icon;

public enum ELinSymbol
{
  CIRCLE( 0 ),
  TRIANGLE( 8 ),
  RECT( 2 ),
  PLUS( 4 ),
  CARET( 1000 ),
  WIDE_CARET( 1001 ),
  WIND( 1002 ),
  TEXT( 1003 ),
  AIRFIELD( 1004 ),
  MS2525B( 1005 ),
  MS2525C( 1006 ),
  MS2525D( 1007 ),
  APP6A( 1008 ),
  APP6B( 1009 ),
  APP6C( 1010 ),
  EXCLAMATION( 1011 ),
  RADIOTOWER( 1012 ),
  VERTICAL_LINE( 1013 ),
  FRIENDLY_OCCUPIED( 1014 ),
  CIRCLE_CROSS( 1015 ),
  EMPTY( 1016 ),
  APP6D( 1017 );

  private int fType;

  private ELinSymbol( int aType )
  {
    fType = aType;
  }

  public int getType()
  {
    return fType;
  }

}
