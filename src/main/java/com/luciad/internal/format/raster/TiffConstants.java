/*
 * Collects numeric codes for reading TIFF and GeoTIFF data: header markers, field type codes with
 * their byte sizes, tag numbers, and the permitted values of many tags, each listed right after
 * its tag.
 */
package com.luciad.internal.format.raster;

/**
 * Interface containing constants used for declaring a TIFF file.
 **/
public interface TiffConstants {

  /* Internal constants */

  short TIFF_MAGIC = 42;
  /**
   * A TIFF header starts with one of these two-byte marks, "MM" for big-endian or "II" for
   * little-endian, followed by TIFF_MAGIC in that byte order.
   */
  short BYTE_ORDER_MOTOROLA = 0x4d4d;
  short BYTE_ORDER_INTEL = 0x4949;

  /* Field types */

  short TYPE_BYTE = 1;
  /**
   * Field type codes from a directory entry; TYPE_SIZES gives the bytes each value of that type
   * takes.
   */
  short TYPE_ASCII = 2;
  short TYPE_SHORT = 3;
  short TYPE_LONG = 4;
  short TYPE_RATIONAL = 5;
  short TYPE_SBYTE = 6;
  short TYPE_UNDEFINED = 7;
  short TYPE_SSHORT = 8;
  short TYPE_SLONG = 9;
  short TYPE_SRATIONAL = 10;
  short TYPE_FLOAT = 11;
  short TYPE_DOUBLE = 12;

  /**
   * Indexed by field type code, so TYPE_SIZES[TYPE_SHORT] is 2 and TYPE_SIZES[TYPE_RATIONAL] is 8
   * (two 32-bit integers), while index 0 has no type. A field of 3 shorts takes 3 × 2 = 6 bytes,
   * more than an entry's 4-byte value slot, so it is stored at an offset.
   */
  int[] TYPE_SIZES = new int[]{
      1, 1, 1, 2, 4, 8, 1, 1, 2, 4, 8, 4, 8
  };

  /* Tags */

  int TAG_MODEL_PIXEL_SCALE = 33550;
  /**
   * GeoTIFF tags: pixel scale with tiepoints, or a transformation matrix, tie raster positions to
   * model coordinates, and the geo-key directory refers into the double and ASCII parameter tags.
   */
  int TAG_INTERGRAPH_MATRIX = 33920;
  int TAG_MODEL_TIEPOINT = 33922;
  int TAG_MODEL_TRANSFORMATION = 34264;
  int TAG_GEO_KEY_DIRECTORY = 34735;
  int TAG_GEO_DOUBLE_PARAMS = 34736;
  int TAG_GEO_ASCII_PARAMS = 34737;

  /**
   * GDAL's no-data tag holds the no-data value as an ASCII string.
   */
  int TAG_GDAL_NODATA = 42113;

  int TAG_RPC_COEFFICIENTS = 50844;

  /**
   * NewSubfileType is a bit set, so a reduced-resolution mask is 0x1 | 0x4 = 5; the older
   * SubfileType below uses plain values instead.
   */
  int TAG_NEW_SUBFILE_TYPE = 254;
  int NEW_SUBFILE_REDUCED_RESOLUTION = 0x1;
  int NEW_SUBFILE_PAGE = 0x2;
  int NEW_SUBFILE_MASK = 0x4;

  int TAG_SUBFILE_TYPE = 255;
  int SUBFILE_TYPE_FULL = 1;
  int SUBFILE_TYPE_REDUCED = 2;
  int SUBFILE_TYPE_PAGE = 3;

  int TAG_IMAGE_WIDTH = 256;
  int TAG_IMAGE_LENGTH = 257;
  int TAG_BITS_PER_SAMPLE = 258;
  int TAG_COMPRESSION = 259;
  int COMPRESSION_NONE = 1;
  int COMPRESSION_CCITT_RLE = 2;
  int COMPRESSION_CCITT_FAX3 = 3;
  int COMPRESSION_CCITT_FAX4 = 4;
  int COMPRESSION_LZW = 5;
  int COMPRESSION_OLD_JPEG = 6;
  int COMPRESSION_JPEG = 7;
  int COMPRESSION_NEXT = 32766;
  int COMPRESSION_CCITT_RLEW = 32771;
  int COMPRESSION_PACKBITS = 32773;
  int COMPRESSION_THUNDERSCAN = 32809;
  int COMPRESSION_PIXARFILM = 32908;
  int COMPRESSION_PIXARLOG = 32909;
  int COMPRESSION_DEFLATE = 32946;
  int COMPRESSION_JBIG = 34661;

  /**
   * With WHITE_IS_ZERO a sample of 0 is drawn white, with BLACK_IS_ZERO black; PALETTE looks each
   * sample up in TAG_COLOR_MAP.
   */
  int TAG_PHOTOMETRIC_INTERPRETATION = 262;
  int PHOTOMETRIC_WHITE_IS_ZERO = 0;
  int PHOTOMETRIC_BLACK_IS_ZERO = 1;
  int PHOTOMETRIC_RGB = 2;
  int PHOTOMETRIC_PALETTE = 3;
  int PHOTOMETRIC_TRANSPARENCY_MASK = 4;
  int PHOTOMETRIC_CMYK = 5;
  int PHOTOMETRIC_YCBCR = 6;
  int PHOTOMETRIC_CIELAB = 8;

  int TAG_THRESHOLDING = 263;
  int THRESHOLD_NONE = 1;
  int THRESHOLD_ORDERED_DITHER = 2;
  int THRESHOLD_RANDOMIZED = 3;

  int TAG_CELL_WIDTH = 264;
  int TAG_CELL_LENGTH = 265;
  int TAG_FILL_ORDER = 266;
  int FILL_ORDER_MSB_FIRST = 1;
  int FILL_ORDER_LSB_FIRST = 2;

  int TAG_DOCUMENT_NAME = 269;
  int TAG_IMAGE_DESCRIPTION = 270;
  int TAG_MAKE = 271;
  int TAG_MODEL = 272;
  int TAG_STRIP_OFFSETS = 273;
  int TAG_ORIENTATION = 274;

  /**
   * Each value says where row 0 and column 0 lie; ORIENTATION_TOP_LEFT puts row 0 at the top and
   * column 0 at the left.
   */
  int ORIENTATION_TOP_LEFT = 1;
  int ORIENTATION_TOP_RIGHT = 2;
  int ORIENTATION_BOTTOM_RIGHT = 3;
  int ORIENTATION_BOTTOM_LEFT = 4;
  int ORIENTATION_LEFT_TOP = 5;
  int ORIENTATION_RIGHT_TOP = 6;
  int ORIENTATION_RIGHT_BOTTOM = 7;
  int ORIENTATION_LEFT_BOTTOM = 8;

  int TAG_SAMPLES_PER_PIXEL = 277;
  int TAG_ROWS_PER_STRIP = 278;
  int TAG_STRIP_BYTE_COUNTS = 279;
  int TAG_MIN_SAMPLE_VALUE = 280;
  int TAG_MAX_SAMPLE_VALUE = 281;
  int TAG_X_RESOLUTION = 282;
  int TAG_Y_RESOLUTION = 283;
  int TAG_PLANAR_CONFIGURATION = 284;

  /**
   * Chunky stores the samples of each pixel together; separate stores each sample in its own
   * plane.
   */
  int PLANAR_CHUNKY = 1;
  int PLANAR_SEPARATE = 2;

  int TAG_PAGE_NAME = 285;
  int TAG_X_POSITION = 286;
  int TAG_Y_POSITION = 287;
  int TAG_FREE_OFFSETS = 288;
  int TAG_FREE_BYTE_COUNTS = 289;
  int TAG_GRAY_RESPONSE_UNIT = 290;

  int GRAY_UNIT_TENTHS = 1;
  int GRAY_UNIT_HUNDREDTHS = 2;
  int GRAY_UNIT_THOUSANDTHS = 3;
  int GRAY_UNIT_TEN_THOUSANDTHS = 4;
  int GRAY_UNIT_HUNDRED_THOUSANDTHS = 5;

  int TAG_GRAY_RESPONSE_CURVE = 291;

  int TAG_T4_OPTIONS = 292;
  int T4_OPTION_2D = 0x1;
  int T4_OPTION_UNCOMPRESSED = 0x2;
  int T4_OPTION_FILL_BITS = 0x4;

  int TAG_T6_OPTIONS = 293;
  int T6_OPTION_UNCOMPRESSED = 0x2;

  int TAG_RESOLUTION_UNIT = 296;
  int RESOLUTION_UNIT_NONE = 1;
  int RESOLUTION_UNIT_INCH = 2;
  int RESOLUTION_UNIT_CENTIMETER = 3;
  int TAG_PAGE_NUMBER = 297;
  int TAG_COLOR_RESPONSE_UNIT = 300;

  int COLOR_RESPONSE_TENTHS = 1;
  int COLOR_RESPONSE_HUNDREDTHS = 2;
  int COLOR_RESPONSE_THOUSANDTHS = 3;
  int COLOR_RESPONSE_TEN_THOUSANDTHS = 4;
  int COLOR_RESPONSE_HUNDRED_THOUSANDTHS = 5;

  int TAG_TRANSFER_FUNCTION = 301;
  int TAG_SOFTWARE = 305;
  int TAG_DATE_TIME = 306;
  int TAG_ARTIST = 315;
  int TAG_HOST_COMPUTER = 316;
  int TAG_PREDICTOR = 317;

  /**
   * The horizontal predictor stores each sample as its difference from the preceding sample in the
   * row, so decoding adds each stored value to the previous result.
   */
  int PREDICTOR_NONE = 1;
  int PREDICTOR_HORIZONTAL = 2;
  int PREDICTOR_FLOATING_POINT = 3;

  int TAG_WHITE_POINT = 318;
  int TAG_PRIMARY_CHROMATICITIES = 319;
  int TAG_COLOR_MAP = 320;
  int TAG_HALFTONE_HINTS = 321;
  /**
   * Tiled images use these tags in place of the strip tags, with one offset and byte count per
   * tile.
   */
  int TAG_TILE_WIDTH = 322;
  int TAG_TILE_LENGTH = 323;
  int TAG_TILE_OFFSETS = 324;
  int TAG_TILE_BYTE_COUNTS = 325;
  int TAG_BAD_FAX_LINES = 326;

  int TAG_CLEAN_FAX_DATA = 327;
  int CLEAN_FAX_NO_ERRORS = 0;
  int CLEAN_FAX_REGENERATED_LINES = 1;
  int CLEAN_FAX_UNCLEAN = 2;

  int TAG_CONSECUTIVE_BAD_FAX_LINES = 328;
  int TAG_SUB_IFDS = 330;

  int TAG_INK_SET = 332;
  int INK_SET_CMYK = 1;
  int TAG_INK_NAMES = 333;
  int TAG_DOT_RANGE = 336;
  int TAG_TARGET_PRINTER = 337;

  int TAG_EXTRA_SAMPLES = 338;
  int EXTRA_SAMPLE_UNSPECIFIED = 0;
  /**
   * Associated alpha is premultiplied into the color samples; unassociated alpha is not.
   */
  int EXTRA_SAMPLE_ASSOCIATED_ALPHA = 1;
  int EXTRA_SAMPLE_UNASSOCIATED_ALPHA = 2;

  int TAG_SAMPLE_FORMAT = 339;
  int SAMPLE_FORMAT_UNSIGNED_INT = 1;
  int SAMPLE_FORMAT_SIGNED_INT = 2;
  int SAMPLE_FORMAT_FLOAT = 3;
  int SAMPLE_FORMAT_UNDEFINED = 4;

  int TAG_SMIN_SAMPLE_VALUE = 340;
  int TAG_SMAX_SAMPLE_VALUE = 341;
  int TAG_JPEG_TABLES = 347;
  int JPEG_PROCESS_BASELINE = 1;
  int JPEG_PROCESS_LOSSLESS = 14;
  int TAG_JPEG_INTERCHANGE_FORMAT = 513;
  int TAG_JPEG_INTERCHANGE_FORMAT_LENGTH = 514;
  int TAG_JPEG_RESTART_INTERVAL = 515;
  int TAG_JPEG_LOSSLESS_PREDICTORS = 517;
  int TAG_JPEG_POINT_TRANSFORMS = 518;
  int TAG_JPEG_Q_TABLES = 519;
  int TAG_JPEG_DC_TABLES = 520;
  int TAG_JPEG_AC_TABLES = 521;
  int TAG_YCBCR_COEFFICIENTS = 529;
  int TAG_YCBCR_SUBSAMPLING = 530;
  int TAG_YCBCR_POSITIONING = 531;
  int YCBCR_POSITION_CENTERED = 1;
  int YCBCR_POSITION_COSITED = 2;
  int TAG_REFERENCE_BLACK_WHITE = 532;
  int TAG_PRIVATE_32953 = 32953;
  int TAG_PRIVATE_32954 = 32954;
  int TAG_PRIVATE_32955 = 32955;
  int TAG_PRIVATE_32956 = 32956;
  int TAG_PRIVATE_32995 = 32995;
  int TAG_PRIVATE_32996 = 32996;
  int TAG_PRIVATE_32997 = 32997;
  int TAG_PRIVATE_32998 = 32998;
  int TAG_PRIVATE_33301 = 33301;
  int TAG_PRIVATE_33405 = 33405;

  int TAG_COPYRIGHT = 33432;

  int TAG_PRIVATE_34232 = 34232;
  int TAG_PRIVATE_34750 = 34750;
  int TAG_PRIVATE_34908 = 34908;
  int TAG_PRIVATE_34909 = 34909;
  int TAG_PRIVATE_34910 = 34910;

  /**
   * Java's short is signed, so tag numbers above 32767 read as negative: 33550 read as a short is
   * -31986, and adding UNSIGNED_SHORT_RANGE or masking with MAX_UNSIGNED_SHORT gives 33550 again.
   */
  int MAX_UNSIGNED_SHORT = 0xffff;
  int UNSIGNED_SHORT_RANGE = 0x10000;

  int OPTION_0 = 0;
  int OPTION_1 = 1;
  int OPTION_2 = 2;
  int OPTION_4 = 4;
  int OPTION_8 = 8;

  int OPTION_1_ALT = 1;

  /**
   * Each CODE_ name spells its decimal value, and every one exceeds MAX_UNSIGNED_SHORT.
   */
  int CODE_65537 = 65537;
  int CODE_65538 = 65538;

  int OPTION_0_ALT = 0;
  int OPTION_1_ALT2 = 1;

  int CODE_65539 = 65539;
  int OPTION_1_ALT3 = 1;
  int OPTION_2_ALT = 2;

  int CODE_65540 = 65540;
  int CODE_65549 = 65549;
  int LEVEL_0 = 0;
  int LEVEL_1 = 1;
  int LEVEL_2 = 2;
  int LEVEL_3 = 3;
  int LEVEL_4 = 4;
  int LEVEL_5 = 5;

  int CODE_65550 = 65550;
  int MODE_0 = 0;
  int MODE_1 = 1;
  int MODE_2 = 2;

  int STATE_0 = 0;
  int STATE_1 = 1;
  int STATE_2 = 2;
  int STATE_3 = 3;

  int CODE_65551 = 65551;
  int KIND_0 = 0;
  int KIND_1 = 1;

  int CODE_65552 = 65552;

  int CODE_65553 = 65553;
  int CODE_65554 = 65554;
  int CODE_65555 = 65555;
  int CODE_65556 = 65556;
  int CODE_65557 = 65557;
  int CODE_65558 = 65558;

}
