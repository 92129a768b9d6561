package com.luciad.internal.format.raster;

/**
 * TIFF, GeoTIFF and GDAL constants.
 */
public interface ILinTIFFConstants {
  /**
   * The version of the specification supported by the reader/writer.
   */
  short TIFF_VERSION = 42;

  /**
   * The bytecode for big endian TIFF files (first two bytes)
   */
  short TIFF_BIGENDIAN = 0x4d4d;

  /**
   * The bytecode for little endian TIFF files (first two bytes)
   */
  short TIFF_LITTLEENDIAN = 0x4949;

  //
  // Geotiff Private Tags (values for these come from GDAL)
  //

  /**
   * Private geotiff tag for model pixel scale. Floating point tag stores the scale factors (x, y, z) for a raster image.
   */
  int TIFFTAG_GEOPIXELSCALE = 0x830e;

  /**
   * Custom intergraph based matrix tiepoint tag
   */
  int TIFFTAG_INTERGRAPH_MATRIX = 0x8480;

  /**
   * Private geotiff tag - Tiepoints.
   * The model tiepoints are stored as an array of tuples, each of which contains an I,J,K (column, row, height) position in raster space,
   * and an X, Y, Z coordinate in geographic model space.
   */
  int TIFFTAG_GEOTIEPOINTS = 0x8482;

  /**
   * Private geotiff tag - transformation matrix
   */
  int TIFFTAG_GEOTRANSMATRIX = 0x85d8;

  /**
   * Private geotiff tag - GeoKey directory.
   * Contains the directory header information, and a series of "key entries" as described in the GeoTIFF specification
   */
  int TIFFTAG_GEOKEYDIRECTORY = 0x87af;

  /**
   * Private geotiff tag - GEOKEY Doubles.
   * All the geokeys with the sval.offset referring to this tag have values in the DoublesParams array.
   */
  int TIFFTAG_GEODOUBLEPARAMS = 0x87b0;

  /**
   * Private geotiff tag - GEOKEY ASCIIs.
   * All the geokeys with the sval.offset referring to this tag have values in the AsciiParams array.
   */
  int TIFFTAG_GEOASCIIPARAMS = 0x87b1;

  /*
    tags derived from GDAL
   */

  /**
   * Private GDAL tag specifying the value of the NODATA data pixels in the raster
   */
  int TIFFTAG_GDAL_NODATA = 0xa481;

  /**
   * Private GDAL tag specifying the model coefficients. GDAL defines 92 rational polynomial coefficients
   */
  int TIFFTAG_RPCCOEFFICIENTS = 0xc69c;


  //
  // 6.0 TIFF Baseline Tags
  // The following tags are to be included in all TIFF files.
  //

  // A general indication of the kind of data contained in this subfile.
  int TIFFTAG_SUBFILETYPE = 0xfe;
  /**
   * The number of columns in the image, i.e., the number of pixels per row.
   */
  int TIFFTAG_IMAGEWIDTH = 0x100;
  /**
   * The number of rows of pixels in the image.
   */
  int TIFFTAG_IMAGELENGTH = 0x101;
  /**
   * Number of bits per component. Allowable values are 1, 4, and 8 bits per component for Baseline TIFF.
   */
  int TIFFTAG_BITSPERSAMPLE = 0x102;
  /**
   * Compression scheme used on the image data. 1 = No compression, 32773 = PackBits compression.
   * Other values are listed in section 7: Aldus Tag #259, Compression.
   */
  int TIFFTAG_COMPRESSION = 0x103;

  /**
   * Values of the Compression tag.
   */
  int COMPRESSION_NONE = 1;
  int COMPRESSION_CCITTRLE = 2;
  int COMPRESSION_CCITTFAX3 = 3;
  int COMPRESSION_CCITTFAX4 = 4;
  int COMPRESSION_LZW = 5;
  int COMPRESSION_OJPEG = 6;
  int COMPRESSION_JPEG = 7;
  int COMPRESSION_NEXT = 32766;
  int COMPRESSION_CCITTRLEW = 32771;
  int COMPRESSION_PACKBITS = 32773;
  int COMPRESSION_THUNDERSCAN = 32809;


  /**
   * The color space of the image data. 0 = WhiteIsZero, 1 = BlackIsZero, 2 = RGB, 3 = Palette color.
   * Other values are listed in section 7: Aldus Tag #262, Photometric Interpretation.
   */
  int TIFFTAG_PHOTOMETRIC = 0x106;

  /**
   * Values of the Photometric tag.
   */
  int PHOTOMETRIC_MINISWHITE = 0;
  int PHOTOMETRIC_MINISBLACK = 1;
  int PHOTOMETRIC_RGB = 2;
  int PHOTOMETRIC_PALETTE = 3;
  int PHOTOMETRIC_MASK = 4;
  int PHOTOMETRIC_SEPARATED = 5;
  int PHOTOMETRIC_YCBCR = 6;
  int PHOTOMETRIC_CIELAB = 8;

  /**
   * For bi-level and greyscale images the black level and the white level of the image
   */
  int TIFFTAG_THRESHHOLDING = 0x107;

  /**
   * Contains the name of the document from which this image was scanned. It is a null-terminated string.
   */
  int TIFFTAG_DOCUMENTNAME = 0x10d;


  // -- OPTIONAL BASELINE TAGS   -----------------------
  // The following tags are defined in Revision 6.0, but some are not required by Class R, Class P, or Class B .

  /**
   * A string that describes the subject of the image.
   */
  int TIFFTAG_IMAGEDESCRIPTION = 0x10e;

  /**
   * The number of components per pixel. SamplesPerPixel is usually 3 for RGB images.
   * If this value is higher, then the ExtraSamples field describes the meaning of the extra samples.
   * If SamplesPerPixel is not present, the default is 1 (Gray scale).
   */
  int TIFFTAG_SAMPLESPERPIXEL = 0x115;

  /**
   * The minimum component value used. Default is 0.
   */
  int TIFFTAG_MINSAMPLEVALUE = 0x118;

  /**
   * The maximum component value used. Default is 2**BitsPerSample - 1).
   */
  int TIFFTAG_MAXSAMPLEVALUE = 0x119;

  /**
   * The tile width in pixels. This is the number of columns in each tile.
   */
  int TIFFTAG_TILEWIDTH = 0x142;

  /**
   * The tile length (height) in pixels. This is the number of rows in each tile.
   */
  int TIFFTAG_TILELENGTH = 0x143;

  /**
   * For each tile, the byte offset of that tile, as compressed and stored on disk.
   * The offset is specified with respect to the beginning of the TIFF file.
   * Note that this implies that each tile has a location independent of the locations of other tiles.
   */
  int TIFFTAG_TILEOFFSETS = 0x144;

  /**
   * For each tile, the number of (compressed) bytes in that tile.
   * See TileOffsets for a description of how the byte counts are ordered.
   */
  int TIFFTAG_TILEBYTECOUNTS = 0x145;

  /**
   * Description of extra components. Tag = 338 (152.H).
   */
  int TIFFTAG_EXTRASAMPLES = 0x152;

  /**
   * A fixed-length array (Length = Count field) of SHORTs which specify the interpretation
   * of each extra component, according to the table below.
   * If this field is not present, then the interpretation of extra components
   * should be as specified in the specification [section 4 "Additional extrasamples"].
   * Note: This field must be present if ExtraSamples is 2 or larger unless one component
   * is an alpha channel and all information is completely redundant.
   */

  int EXTRASAMPLE_UNSPECIFIED = 0;
  /**
   * Values of the ExtraSamples tag: associated (premultiplied) and unassociated alpha.
   */
  int EXTRASAMPLE_ASSOCALPHA = 1;
  int EXTRASAMPLE_UNASSALPHA = 2;

  /**
   * Interpretation of sample data (unsigned, signed, floating point), one value per sample.
   */
  int TIFFTAG_SAMPLEFORMAT = 0x153;
}
