/*
 * Static helpers that convert a model reference into an XY world reference and attach metadata to
 * references. toXYWorldReference returns an XY world reference unchanged, builds a grid reference
 * for geodetic and grid references, and returns null for any other type. The applyMetadata
 * overloads all narrow their argument to ILcdGeoReference. They then set metadata only on four
 * concrete reference classes, and leave any other class untouched.
 */
package com.luciad.internal.reference.format;

import com.luciad.geodesy.ILcdGeodeticDatum;
import com.luciad.internal.reference.TLinGeodeticGridReferenceUtil;
import com.luciad.model.ILcdExtendedModelReference;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.TLcdModelReferenceMetadata;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.reference.ILcdGridReference;
import com.luciad.reference.TLcdGeocentricReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.reference.TLcdGridReference;
import com.luciad.reference.TLcdTopocentricReference;
import com.luciad.view.ILcdXYWorldReference;
import com.luciad.view.ILcdXYZWorldReference;

public class ModelReferenceConversions {
  public static ILcdXYWorldReference toXYWorldReference(ILcdModelReference aModelReference) {
    if (aModelReference instanceof ILcdXYWorldReference) {
      return (ILcdXYWorldReference) aModelReference;
    } else {
      TLcdGridReference xy_world_reference;
      if (aModelReference instanceof ILcdGeodeticReference) {
        ILcdGeodeticDatum geodeticDatum = ((ILcdGeodeticReference) aModelReference).getGeodeticDatum();
        // A geodetic reference becomes a geodetic grid reference on the same datum; the name is
        // copied only when the source is a TLcdGeodeticReference.
        xy_world_reference = TLinGeodeticGridReferenceUtil.createGeodeticGridReference(geodeticDatum);
        if (aModelReference instanceof TLcdGeodeticReference) {
          xy_world_reference.setName(((TLcdGeodeticReference) aModelReference).getName());
        }
      } else if (aModelReference instanceof ILcdGridReference) {
        ILcdGridReference gridReference = (ILcdGridReference) aModelReference;
        // Reached only for grid references that are not XY world references themselves; the datum,
        // projection, offsets, scale, unit and rotation are copied field by field into a new
        // TLcdGridReference.
        xy_world_reference = new TLcdGridReference(gridReference.getGeodeticDatum(),
                                                   gridReference.getProjection(),
                                                   gridReference.getFalseEasting(),
                                                   gridReference.getFalseNorthing(),
                                                   gridReference.getScale(),
                                                   gridReference.getUnitOfMeasure(),
                                                   gridReference.getRotation());
      } else {
        // Null marks an unsupported type; TLinEPSGReferenceParser.parseXYWorldReference turns it
        // into a ParseException.
        return null;
      }
      if (aModelReference instanceof ILcdExtendedModelReference) {
        // The source's metadata object is passed as is to the new reference, for both the geodetic
        // branch and the grid branch.
        TLcdModelReferenceMetadata metadata = ((ILcdExtendedModelReference) aModelReference).getModelReferenceMetadata();
        xy_world_reference.setModelReferenceMetadata(metadata);
      }
      return xy_world_reference;
    }
  }

  /**
   * Sets the metadata on the model reference, if possible.
   *
   * @param aModelReference a model reference.
   * @param aMetadata       a metadata object.
   */
  public static void applyMetadata(ILcdModelReference aModelReference, TLcdModelReferenceMetadata aMetadata) {
    // The overload is picked by the argument's declared type, and each one funnels into the
    // ILcdGeoReference version.
    if (aModelReference instanceof ILcdGeoReference) {
      applyMetadata((ILcdGeoReference) aModelReference, aMetadata);
    }
  }

  /**
   * Sets the metadata on the model reference, if possible.
   *
   * @param aWorldReference an XY world reference.
   * @param aMetadata       a metadata object.
   */
  public static void applyMetadata(ILcdXYWorldReference aWorldReference, TLcdModelReferenceMetadata aMetadata) {
    if (aWorldReference instanceof ILcdGeoReference) {
      applyMetadata((ILcdGeoReference) aWorldReference, aMetadata);
    }
  }

  /**
   * Sets the metadata on the model reference, if possible.
   *
   * @param aWorldReference an XYZ world reference.
   * @param aMetadata       a metadata object.
   */
  public static void applyMetadata(ILcdXYZWorldReference aWorldReference, TLcdModelReferenceMetadata aMetadata) {
    if (aWorldReference instanceof ILcdGeoReference) {
      applyMetadata((ILcdGeoReference) aWorldReference, aMetadata);
    }
  }

  /**
   * Sets the metadata on the model reference, if possible.
   *
   * @param aReference a model reference.
   * @param aMetadata  a metadata object.
   */
  public static void applyMetadata(ILcdGeoReference aReference, TLcdModelReferenceMetadata aMetadata) {
    // The checks run in order and the first matching class wins; any other ILcdGeoReference
    // implementation silently gets no metadata.
    if (aReference instanceof TLcdGeodeticReference) {
      final TLcdGeodeticReference reference = (TLcdGeodeticReference) aReference;
      reference.setModelReferenceMetadata(aMetadata);
    } else if (aReference instanceof TLcdGeocentricReference) {
      final TLcdGeocentricReference reference = (TLcdGeocentricReference) aReference;
      reference.setModelReferenceMetadata(aMetadata);
    } else if (aReference instanceof TLcdTopocentricReference) {
      final TLcdTopocentricReference reference = (TLcdTopocentricReference) aReference;
      reference.setModelReferenceMetadata(aMetadata);
    } else if (aReference instanceof TLcdGridReference) {
      final TLcdGridReference reference = (TLcdGridReference) aReference;
      reference.setModelReferenceMetadata(aMetadata);
    }
  }

}
