/*
 * Names and numeric markers of the Binz format, used by the file resolver, header checks and model
 * factory. The four-letter tags are packed into numbers by fourCc.
 */
package com.luciad.internal.format.bim;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Used as a helper class containing certain Binz constants.
 */
public class BinzConstants {

  // Binz file format

  public static final String BINZ_EXTENSION = ".binz";
  public static final String TREE_FILE_NAME = "tree0000.bin";
  public static final String TREE_INDEX_FILE_NAME = "tree0000.idx.bin";
  public static final String INDEX_EXTENSION = BinzConstants.BINZ_EXTENSION + ".index";

  static final long TREE_INDEX_MAGIC = 0x92817364L;
  /**
   * readTreeIndexHeader requires this value for the version that follows the FHDR chunk.
   */
  static final int TREE_VERSION_NONE = 0;
  static final int TREE_IDX_VERSION = 0x5250796D;
  static final List<Integer> TREE_IDX_VERSIONS = Collections.unmodifiableList(Arrays.asList(3, 5));
  static final int LEAF_MAGIC = 0x11224488;
  static final int LEAF_VERSION = 1;
  static final int META_VERSION = 0x5250796D;
  static final List<Integer> META_VERSIONS = Collections.unmodifiableList(Arrays.asList(3, 4, 5));

  static final long TAG_FHDR = fourCc('F', 'H', 'D', 'R');
  static final long TAG_SKIP = fourCc('S', 'K', 'I', 'P');
  static final long TAG_MEMC = fourCc('M', 'E', 'M', 'C');
  static final long TAG_REVC = fourCc('R', 'E', 'V', 'C');
  static final long TAG_OWNR = fourCc('O', 'W', 'N', 'R');
  static final long TAG_MTRL = fourCc('M', 'T', 'R', 'L');
  static final long TAG_SIDX = fourCc('S', 'I', 'D', 'X');
  static final long TAG_SID2 = fourCc('S', 'I', 'D', '2');
  static final long TAG_TMPL = fourCc('T', 'M', 'P', 'L');

  private static long fourCc(char a, char b, char c, char d) {
    // Packs four chars with the first in the lowest byte, the same byte order readIntLittleEndian
    // reads. For example, F, H, D, R (0x46, 0x48, 0x44, 0x52) give 0x52444846.
    return a | (b << 8) | (c << 16) | (d << 24);
  }

}
