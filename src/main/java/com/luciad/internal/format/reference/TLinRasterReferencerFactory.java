package com.luciad.internal.format.reference;

import com.luciad.format.raster.reference.ILcdRasterReferencer;
import com.luciad.format.raster.reference.TLcdAxisAlignedRasterReferencer;
import com.luciad.format.raster.reference.TLcdCompositeRasterReferencer;
import com.luciad.format.raster.reference.TLcdOrthographicRasterReferencer;
import com.luciad.format.raster.reference.TLcdPolynomialRasterReferencer;
import com.luciad.format.raster.reference.TLcdProjectiveRasterReferencer;
import com.luciad.format.raster.reference.TLcdResidualErrorCheckingRasterReferencer;
import com.luciad.format.raster.reference.TLcdRotatedRasterReferencer;
import com.luciad.format.raster.reference.TLcdTiePointCheckingRasterReferencer;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Factory for creating raster referencers. The created referencer depends on the number of reference points
 * and the maximum residual error allowed for the reference.</p>
 */
public final class TLinRasterReferencerFactory {

  /**
   * Default bound passed to every residual error checking wrapper by the no-argument factory
   * method.
   */
  private static final double maxResidualTiePointError = 10.0;
  private static final boolean orthographicReferencingAllowed = true;

  /**
   * <p>Create a raster referencer based on the default settings</p>
   *
   * @return raster referencer
   */
  public static ILcdRasterReferencer createRasterReferencer() {
    // Same result as passing the two defaults explicitly; changing the constants changes every
    // caller of this overload.
    return createRasterReferencer(getDefaultMaximumResidualTiePointError(), isOrthographicReferencingAllowedByDefault());
  }

  /**
   * <p>Creates a raster referencer based on the given settings.</p>
   *
   * @param aMaximumResidualTiePointError the maximum residual tie point error.
   * @param aAllowOrthographicReferencing indicates whether orthographic referencing is allowed.
   * @return raster referencer
   */
  public static ILcdRasterReferencer createRasterReferencer(double aMaximumResidualTiePointError, boolean aAllowOrthographicReferencing) {
    // Candidates are listed from the most constrained model to the least; the composite receives
    // them in this order, so reordering changes which referencer is tried first.
    List<ILcdRasterReferencer> referencers = new ArrayList<ILcdRasterReferencer>();

    // axis aligned
    referencers.add(
        new TLcdResidualErrorCheckingRasterReferencer(
            aMaximumResidualTiePointError,
            new TLcdAxisAlignedRasterReferencer()
        )
    );

    // affine
    referencers.add(
        new TLcdResidualErrorCheckingRasterReferencer(
            aMaximumResidualTiePointError,
            new TLcdRotatedRasterReferencer(
                new TLcdAxisAlignedRasterReferencer()
            )
        )
    );

    // orthographic
    if (aAllowOrthographicReferencing) {
      // Orthographic wraps the same rotated, axis-aligned chain as the affine entry, adding one
      // more model; when disallowed the list simply has five entries.
      referencers.add(
          new TLcdResidualErrorCheckingRasterReferencer(
              aMaximumResidualTiePointError,
              new TLcdOrthographicRasterReferencer(
                  new TLcdRotatedRasterReferencer(
                      new TLcdAxisAlignedRasterReferencer()
                  )
              )
          )
      );
    }

    // projective
    referencers.add(
        new TLcdResidualErrorCheckingRasterReferencer(
            aMaximumResidualTiePointError,
            new TLcdTiePointCheckingRasterReferencer(
                4,
                4,
                new TLcdProjectiveRasterReferencer()
            )
        )
    );

    // 2nd degree polynomial
    referencers.add(
        new TLcdResidualErrorCheckingRasterReferencer(
            aMaximumResidualTiePointError,
            new TLcdPolynomialRasterReferencer(2)
        )
    );

    // 3rd degree polynomial
    referencers.add(new TLcdPolynomialRasterReferencer(3));

    // The last entry, the 3rd degree polynomial, has no residual error check, so it is the only
    // candidate not subject to the error bound.
    return new TLcdCompositeRasterReferencer(
        referencers.toArray(new ILcdRasterReferencer[referencers.size()])
    );
  }

  /**
   * Returns the default maximum residual tie point error that will be used when creating
   * a raster referencer.
   *
   * @return the maximum residual tie point error.
   */
  public static double getDefaultMaximumResidualTiePointError() {
    return maxResidualTiePointError;
  }

  /**
   * Returns whether orthographic referencing is used by default when creating a raster referencer.
   *
   * @return {@code true} if orthographic referencing will be used by default for creating a raster referencer,
   *         {@code false} otherwise.
   */
  public static boolean isOrthographicReferencingAllowedByDefault() {
    return orthographicReferencingAllowed;
  }

}
