/*
 * Lists the identities that ValidationUtil validates, each holding the key byte array that
 * checkKeyBytes inspects and, unless asGiven is true, prefixes before checking.
 */
package com.luciad.internal.lucy.util;

public enum Identity{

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
  MILITARY_SYMBOLOGY(new byte[]{}),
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
  USRP(new byte[]{}),
  MGCP(new byte[]{}),
  IFC(new byte[]{});
  
  /**
   * Fixed per constant when the enum is initialized and never reassigned.
   */
  private final byte[] keyBytes;
  
  Identity(byte[] keyBytes) {
    // Stores the array reference as given, without copying.
    this.keyBytes = keyBytes;
  }
  
  /**
   * Returns the stored array itself, so a caller that writes into it changes this constant's key
   * for every later caller, including the validation.
   */
  public byte[] getKeyBytes() {
    return this.keyBytes;
  }
  
}
