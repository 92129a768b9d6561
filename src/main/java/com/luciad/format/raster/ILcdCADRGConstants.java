package com.luciad.format.raster;

/**
 * <p>Provides documentation on the RPF CADRG file format constants.</p>
 *
 */
interface ILcdCADRGConstants {
  /**
   * Coverage section ID (Image Subheader Section for CADRG File).
   */
  public final static int COVERAGE_SECTION = 0x82;
  /**
   * Compression section ID (Image Subheader Section for CADRG File).
   */
  public final static int COMPRESSION_SECTION = 0x83;
  /**
   * Lookup section ID (Image Subheader Section for CADRG File).
   */
  public final static int LOOKUP_SECTION = 0x84;
  /**
   * Grayscale section ID (Image Subheader Section for CADRG File).
   */
  public final static int GRAYSCALE_SECTION = 0x86;
  /**
   * Colormap section ID (Image Subheader Section for CADRG File).
   */
  public final static int COLORMAP_SECTION = 0x87;
  /**
   * Mask section ID (Image Subheader Section for CADRG File).
   */
  public final static int MASK_SECTION = 0x8A;
  /**
   * Data section ID (Image Subheader Section for CADRG File).
   */
  public final static int DATA_SECTION = 0x8C;
  /**
   * Boundary rectangle section ID (Image Subheader Section for CADRG File).
   */
  public final static int BOUNDARY_RECTANGLE_SECTION = 0x94;
  /**
   * Boundary rectangle table ID.
   */
  public final static int BOUNDARY_RECTANGLE_TABLE = 0x95;
  /**
   * Frame file index section header ID (Header Section for CADRG File).
   */
  public final static int FRAME_FILE_INDEX_SECTION_HEADER = 0x96;
  /**
   * Frame file index sub section ID.
   */
  public final static int FRAME_FILE_INDEX_SUB_SECTION = 0x97;
  /**
   * Color table index section header ID (Header Section for CADRG File).
   */
  public final static int COLOR_TABLE_INDEX_SECTION_HEADER = 0x98;
  /**
   * Color table index record ID.
   */
  public final static int COLOR_TABLE_INDEX_RECORD = 0x99;

}
