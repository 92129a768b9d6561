package com.luciad.transformation;

import com.luciad.reference.ILcdGridReference;

/**
 * Utility class used to perform computations
 * for a grid like projected spaces.
 */
public class TLcdGridRefUtil extends TLcdGridReferenceUtil {

  /**
   * Adds no behaviour; both constructors only delegate to TLcdGridReferenceUtil.
   */
  public TLcdGridRefUtil() {
    super();
  }

  public TLcdGridRefUtil(ILcdGridReference aGridReference) {
    super(aGridReference);
  }

}
