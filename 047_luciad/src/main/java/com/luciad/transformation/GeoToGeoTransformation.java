/*
 * Converts points and bounds between two geodetic references through a converter built by
 * TransformFactory. The converter is rebuilt at once whenever either reference changes to a
 * different object, and is null while either reference is null. In that state every conversion
 * throws UnsupportedOperationException with a message naming the setter still needed. The forward
 * methods run the converter's convertToModel side and the inverse methods its
 * transformPoint/transformBounds side. The deprecated point methods forward to the opposite-named
 * 3D method, while the deprecated bounds methods forward to the same-named one.
 */
package com.luciad.transformation;

import com.luciad.internal.transform.PointTransform;
import com.luciad.internal.transform.TransformFactory;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.GeodeticModelReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.geodesic.EditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.TLcdNoBoundsException;

/**
 * <code>GeoToGeoTransformation</code> implements a <code>ModelXYTransformation</code>,
 * and enables you to transform points between two <code>GeodeticModelReference</code>s.
 * <p/>
 * <P>The source reference is specified by the <code>setSourceGeoReference</code> method.
 * <p/>
 * <P>The destination reference is set by the <code>setDestinationGeoReference</code>
 * method.
 */
public class GeoToGeoTransformation
    implements ModelXYTransformation {

  /**
   * Either reference may be null; the converter is only built when both are set.
   */
  private GeodeticModelReference sourceReference;
  private GeodeticModelReference destinationReference;

  /**
   * Null means no usable converter; updateTransformation replaces it as a whole rather than
   * modifying it.
   */
  private PointTransform transformation;

  public GeoToGeoTransformation() {
    // Leaves both references and the converter null, so isValid is false until both setters have
    // been called.
    this(null, null);
  }

  public GeoToGeoTransformation(GeodeticModelReference aSourceReference,
                                GeodeticModelReference aDestinationReference) {
    // Each setter call rebuilds the converter. The first finds the destination still null and
    // clears it; only the second builds the real converter.
    setSourceGeoReference(aSourceReference);
    setDestinationGeoReference(aDestinationReference);
  }

  /**
   * Also false while one reference is missing; callers can check this to avoid the
   * UnsupportedOperationException from the conversion methods.
   */
  public boolean isValid() {
    return transformation != null;
  }

  /*-------------------- GeoReference2GeoReference property: SourceGeoReference  --------------*/

  /**
   * Gets the <code>GeodeticModelReference</code> of the source model.
   */
  public GeodeticModelReference getSourceGeoReference() {
    return sourceReference;
  }


  public void setSourceReference(ILcdModelReference aReference) {
    // Null also fails the instanceof test, so this entry point rejects null, while
    // setSourceGeoReference accepts it and clears the converter.
    if (!(aReference instanceof GeodeticModelReference)) {
      throw new IllegalArgumentException(
          "TLcdGeoReference2GeoReference only accepts ILcdGeoReference objects."
      );
    }
    setSourceGeoReference((GeodeticModelReference) aReference);
  }

  /**
   * Sets the <code>GeodeticModelReference</code> of the source model.
   */
  public void setSourceGeoReference(GeodeticModelReference aSourceReference) {
    // Compared by identity: setting the same object again skips the rebuild, but an equal yet
    // distinct object triggers one.
    if (aSourceReference != sourceReference) {
      sourceReference = aSourceReference;
      updateTransformation();
    }
  }
  /*-------------------- GeoReference2GeoReference property: DestinationGeoReference -----------*/

  /**
   * Gets the <code>GeodeticModelReference</code> of the destination model.
   */
  public GeodeticModelReference getDestinationGeoReference() {
    return destinationReference;
  }


  public void setTargetReference(ILcdModelReference aReference) {
    if (!(aReference instanceof GeodeticModelReference)) {
      throw new IllegalArgumentException(
          "TLcdGeoReference2GeoReference only accepts ILcdGeoReference objects."
      );
    }
    setDestinationGeoReference((GeodeticModelReference) aReference);
  }

  public void setDestinationGeoReference(GeodeticModelReference aDestinationReference) {
    if (aDestinationReference != destinationReference) {
      destinationReference = aDestinationReference;
      updateTransformation();
    }
  }

  /*-------------------- Methods to perform the conversions ----------------------------------*/

  private void updateTransformation() {
    GeodeticModelReference src;
    GeodeticModelReference dst;
    // Reads both references and stores the result inside one block on the instance lock, so a
    // concurrent rebuild cannot interleave between the read and the store.
    synchronized (this) {
      src = sourceReference;
      dst = destinationReference;
      // A missing reference drops any earlier converter, so no conversion between the old pair can
      // still run.
      if (src == null || dst == null) {
        transformation = null;
        return;
      }
      transformation = TransformFactory.createReferenceConverter(src, dst);
    }
  }

  /**
   * Transforms point <code>aSrcPoint</code> into <code>aDstPoint</code>.
   *
   * @deprecated Use {@link #transformPoint3D}
   */
  @Deprecated
  public void inverseTransformPointDeprecated(ILcdPoint aSrcPoint,
                                              ILcd3DEditablePoint aDstPoint) throws TLcdOutOfBoundsException {
    // Forwards to transformPoint3D, which runs the converter's convertToModel side.
    transformPoint3D(aSrcPoint, aDstPoint);
  }


  /**
   * Transforms point <code>aSrcPoint</code> into <code>aDstPoint</code>.
   *
   * @deprecated use {@link #inverseTransformPoint3D}
   */
  @Deprecated
  public void transformPointDeprecated(ILcdPoint aSrcPoint,
                                       ILcd3DEditablePoint aDstPoint) throws TLcdOutOfBoundsException {
    inverseTransformPoint3D(aSrcPoint, aDstPoint);
  }

  public void inverseTransformPoint3D(ILcdPoint aSrcPoint,
                                      ILcd3DEditablePoint aDstPoint) throws TLcdOutOfBoundsException {
    // Uses the converter's transformPoint direction, the opposite of the one transformPoint3D
    // uses.
    if (transformation == null) {
      throw new UnsupportedOperationException(buildUnsupportedMessage());
    }
    transformation.transformPoint(aSrcPoint, aDstPoint);
  }


  public void transformPoint3D(ILcdPoint aSrcPoint,
                               ILcd3DEditablePoint aDstPoint) throws TLcdOutOfBoundsException {
    if (transformation == null) {
      throw new UnsupportedOperationException(buildUnsupportedMessage());
    }
    transformation.convertToModel(aSrcPoint, aDstPoint);
  }

  /**
   * Transforms boundary <code>aSrcBounds</code> into <code>aDstBounds</code>.
   *
   * @deprecated Use {@link #transformBounds3D}
   */
  @Deprecated
  public void transformBoundsDeprecated(ILcdBounds aSrcBounds,
                                        EditableBounds aDstBounds) throws TLcdNoBoundsException {
    transformBounds3D(aSrcBounds, aDstBounds);
  }

  /**
   * Transforms boundary <code>aSrcBounds</code> into <code>aDstBounds</code>.
   *
   * @deprecated use {@link #inverseTransformBounds3D}
   */
  @Deprecated
  public void inverseTransformBoundsDeprecated(ILcdBounds aSrcBounds,
                                               EditableBounds aDstBounds) throws TLcdNoBoundsException {
    inverseTransformBounds3D(aSrcBounds, aDstBounds);
  }

  public void transformBounds3D(ILcdBounds aSrcBounds,
                                EditableBounds aDstBounds) throws TLcdNoBoundsException {
    if (transformation == null) {
      throw new UnsupportedOperationException(buildUnsupportedMessage());
    }
    transformation.transformBounds(aSrcBounds, aDstBounds);
  }

  public void inverseTransformBounds3D(ILcdBounds aSrcBounds,
                                       EditableBounds aDstBounds) throws TLcdNoBoundsException {
    if (transformation == null) {
      throw new UnsupportedOperationException(buildUnsupportedMessage());
    }
    transformation.convertBoundsToModel(aSrcBounds, aDstBounds);
  }

  /**
   * Example: with the source set to a reference S and the destination null, this yields
   * "Transformation from source reference [S] to destination reference [null] is not supported."
   * followed by the hint to call #setDestinationReference. When both references are set, no hint
   * is appended.
   */
  private String buildUnsupportedMessage() {
    String message = String.format(
        "Transformation from source reference [%s] to destination reference [%s] is not supported.",
        sourceReference,
        destinationReference
    );

    if (sourceReference == null && destinationReference == null) {
      message += " You need to call #setSourceReference and #setDestinationReference before using this class, " +
                 "or use the constructor with arguments.";
    } else if (sourceReference == null) {
      message += " You need to call #setSourceReference before using this class.";
    } else if (destinationReference == null) {
      message += " You need to call #setDestinationReference before using this class.";
    }
    return message;
  }
}
