package com.luciad.internal.ogc.wcs.coverage;

import com.luciad.d.D;
import com.luciad.d.a.U;
import com.luciad.d.c;
import com.luciad.d.d;
import com.luciad.d.e;
import com.luciad.d.j;
import com.luciad.d.r;
import com.luciad.d.u;
import com.luciad.d.x;
import com.luciad.internal.imaging.f.b.a;
import com.luciad.internal.imaging.g.p;
import com.luciad.ogc.c.a.V;
import com.luciad.ogc.c.a.ah;
import com.luciad.ogc.c.a.ao;
import com.luciad.ogc.wcs.coverage.h;

import java.text.MessageFormat;
import java.util.Collections;
import java.util.List;

/**
 * Various coverage-related utilities
 */
public final class CoverageUtils {

  private CoverageUtils() {
  }

  /**
   * Returns the first value found for the operation with the given name, or null if there is none.
   */
  public static String getMetadataValue(h aServiceRoot, String aOperation, boolean aPrimary) {
    // Operations are scanned in order and the first one whose name matches and has text wins;
    // later duplicates are never read.
    for (int ii = 0; ii < aServiceRoot.fVQ().fSc(); ii++) {
      ah operation = aServiceRoot.fVQ().Zd(ii);
      if (aOperation.equals(operation.getName())) {
        for (int ij = 0; ij < operation.fSa(); ij++) {
          V txtType = operation.YX(ij).fRK();
          // aPrimary picks which of the two text lists is read; only the element at index 0 is
          // returned, and a null entry there falls through to the next metadata item.
          if (aPrimary) {
            if (txtType.fRR() > 0) {
              ao text = txtType.YP(0);
              if (text != null) {
                return text.abQ();
              }
            }
          } else {
            if (txtType.fRQ() > 0) {
              ao text = txtType.YN(0);
              if (text != null) {
                return text.abQ();
              }
            }
          }
        }
      }
    }
    // Also reached when no operation has the name or every matching entry has empty or null text.
    return null;
  }

  /**
   * Returns the sampling mode of the given image. For multilevel images and mosaics, the sampling mode of the
   * last level is used.
   */
  public static x getSamplingMode(j aImage) {
    // Multilevel images and mosaics report the mode of their last level (index numRes - 1); with
    // zero levels there is no level to ask, so an exception is thrown instead of returning null.
    if (aImage instanceof r) {
      r multilevelImage = (r) aImage;
      int numRes = multilevelImage.brA().brB();
      if (numRes > 0) {
        return multilevelImage.sT(numRes - 1).brf().biH();
      } else {
        throw new IllegalArgumentException(MessageFormat.format("Could not determine sampling mode of multilevel image: {0} because it has no levels.", aImage));
      }
    } else if (aImage instanceof u) {
      u mosaic = (u) aImage;
      int numRes = mosaic.brG().brB();
      if (numRes > 0) {
        return mosaic.sV(numRes - 1).MG().biH();
      } else {
        throw new IllegalArgumentException(MessageFormat.format("Could not determine sampling mode of multilevel image mosaic: {0} because it has no levels.", aImage));
      }
    } else {
      // Any other image is passed to a.p directly.
      return a.p(aImage);
    }
  }

  /**
   * Returns an image with a fixed range type, or the given image if no change was needed.
   */
  public static j normalizeRangeType(j aImage) {
    List<d> originalRangeType = aImage.MH().XN();
    List<d> fixedRangeType = fixNullValues(originalRangeType);

    // Reference comparison is intended: fixNullValues returns the very same list when nothing
    // changed, so the image is only rewrapped when a new list was built.
    if (fixedRangeType != originalRangeType) {
      return U.a(aImage, fixedRangeType);
    }
    return aImage;
  }

  /**
   * Fixes wrong null value metadata in a range type declaration.
   *
   * @param aRangeType The range type to fix.
   * @return A new list with fixed ranges, or the given list if no change was needed.
   */
  private static List<d> fixNullValues(List<d> aRangeType) {
    // Only single-band range types are rewritten; lists with zero or several entries are returned
    // unchanged.
    if (aRangeType.size() == 1) {
      d range = aRangeType.get(0);
      if (range instanceof com.luciad.d.a_2) {
        com.luciad.d.a_2 discrete = (com.luciad.d.a_2) range;
        // A discrete band of either element type mzT or mzS is rebuilt with mode EcB, keeping its
        // own null value and all other settings.
        if (discrete.aGY() == e.mzT ||
            discrete.aGY() == e.mzS) {
          return Collections.singletonList(
              D.brP()
                  .d(range.aGY())
                  .b(p.EcB)
                  .f(discrete.bqY())
                  .g(range.bqZ())
                  .h(range.bra())
                  .fr(range.isNormalized())
                  .i(range.brb())
                  .j(range.brc())
                  .tc(range.bqX())
                  .brQ()
          );
        }
      } else if (range instanceof c) {
        c continuous = (c) range;
        // Continuous bands are only rewritten when their mode is EcA.
        if (continuous.mn() == p.EcA) {
          Number nullValue = range.bqY();
          // A missing null value gets a default by type: mzT gets Short.MIN_VALUE (-32768), mzW
          // gets Float.NaN; other types keep null.
          if (nullValue == null) {
            switch (range.aGY()) {
              case mzT:
                nullValue = Short.MIN_VALUE;
                break;
              case mzW:
                nullValue = Float.NaN;
                break;
            }
          }
          // Only mzT and mzW bands are rebuilt with mode EcB; a continuous band of any other type
          // falls through and the original list is kept.
          switch (range.aGY()) {
            case mzT:
            case mzW:
              return Collections.singletonList(
                  D.brP()
                      .d(range.aGY())
                      .b(p.EcB)
                      .f(nullValue)
                      .g(range.bqZ())
                      .h(range.bra())
                      .fr(range.isNormalized())
                      .i(range.brb())
                      .j(range.brc())
                      .tc(range.bqX())
                      .brQ()
              );
          }
        }
      }
    }
    return aRangeType;
  }
}
