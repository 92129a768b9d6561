package com.luciad.internal.lucy.addons.modelreference;

import com.luciad.geodesy.BasicEllipsoid;
import com.luciad.geodesy.BasicGeodeticDatum;
import com.luciad.geodesy.Ellipsoid;
import com.luciad.geodesy.GeodeticDatum;
import com.luciad.io.InputStreamFactory;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.modelreference.TLcyGeodeticReference;
import com.luciad.lucy.addons.modelreference.TLcyGridReference;
import com.luciad.lucy.addons.modelreference.TLcyUTMGridReference;
import com.luciad.lucy.model.TLcyCompositeModelReferenceDecoder;
import com.luciad.model.Extent;
import com.luciad.model.ILcdModelReference;
import com.luciad.projection.Projection;
import com.luciad.reference.ALcdGeoReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.reference.ILcdGridReference;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.reference.TLcdGridReference;
import com.luciad.reference.TLcdUTMGrid;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Utility class which contains a number of methods to work with arrays and/or objects of the <code>ModelReference</code>
 * class.
 */
public class ModelReferences {

  private static Logger sLogger = LoggerFactory.getLogger(ModelReferences.class.getName());

  private ModelReferences() {
  }

  /**
   * Decodes a string array which contains references to a map (representations of model
   * references in a map string). The decoding is based on the
   * <code>TLcyCompositeModelReferenceDecoder</code> class.
   *
   * @param aMapStrings the encoded references
   * @param aLucyEnv    used to decode the references
   * @return the decoded <code>ModelReferences</code>, or <code>null</code> if the aMapStrings array is <code>null</code>
   */
  public static List<ILcdModelReference> decodeReferences(String[] aMapStrings, ILcyLucyEnv aLucyEnv) {
    // A null array gives null. An array with only blank or undecodable entries gives an empty
    // list.
    if (aMapStrings != null) {
      ArrayList<ILcdModelReference> result = new ArrayList<ILcdModelReference>();
      for (String aMapString : aMapStrings) {
        // Null and empty strings never reach the decoder. Entries the decoder fails on come back
        // null and are dropped too.
        if (aMapString != null && !"".equals(aMapString)) {
          ILcdModelReference reference = decodeReference(aMapString, aLucyEnv);
          if (reference != null) {
            result.add(reference);
          }
        }
      }
      return result;
    } else {
      return null;
    }
  }

  /**
   * Decodes the encoded model reference. The decoding is based on the
   * <code>TLcyCompositeModelReferenceDecoder</code> class.
   *
   * @param aMapString the encoded references
   * @param aLucyEnv   used to decode the references
   * @return the decoded <code>ModelReferences</code>
   */
  public static ILcdModelReference decodeReference(String aMapString, ILcyLucyEnv aLucyEnv) {
    // Any decoding exception is logged and turned into null, so one bad entry does not stop a
    // whole list.
    try {
      return new TLcyCompositeModelReferenceDecoder(aLucyEnv).getModelReference(aMapString);
    } catch (Exception e) {
      sLogger.error(e.getMessage(), e);
      return null;
    }
  }


  /**
   * Retrieves a list of model references from the specified file. Each line in the file is decoded using
   * {@link #decodeReferences(String[], ILcyLucyEnv)}. If the file cannot be read,
   * <code>null</code> will be returned.
   */
  public static List loadReferencesFromFile(String aFileName, ILcyLucyEnv aLucyEnv) {
    InputStream is = null;
    try {
      InputStreamFactory source = new InputStreamFactory();
      source.setSourceName(aFileName);
      is = new BufferedInputStream(source.createInputStream());
      // No charset is given, so the platform default charset decodes the file.
      BufferedReader reader = new BufferedReader(new InputStreamReader(is));
      List lines = new ArrayList();
      String line;
      while ((line = reader.readLine()) != null) {
        lines.add(line);
      }

      // Empty lines are kept here and dropped by decodeReferences.
      return decodeReferences((String[]) lines.toArray(new String[0]), aLucyEnv);
    } catch (IOException e) {
      // A read failure returns null without logging. A failure while closing is only logged and
      // does not change the result.
      return null;
    } finally {
      if (is != null) {
        try {
          is.close();
        } catch (IOException e) {
          sLogger.error("model references file could not be read", e);
        }
      }
    }
  }

  /**
   * Returns the grid references from the given list of reference objects
   */
  public static ILcdGridReference[] toGridReferenceArray(List references) {
    // Entries that are not GridReference, nulls included, are dropped. Order is kept.
    List gridReferences = new ArrayList(references.size());
    for (Object reference : references) {
      if (reference instanceof ILcdGridReference) {
        gridReferences.add(reference);
      }
    }
    return (ILcdGridReference[]) gridReferences.toArray(new ILcdGridReference[0]);
  }

  /**
   * Returns the geodetic references from the given list of reference objects
   */
  public static ILcdGeodeticReference[] toGeodeticReferenceArray(List references) {
    // Entries that are not ILcdGeodeticReference, nulls included, are dropped. Order is kept.
    List geodeticReferences = new ArrayList(references.size());
    for (Object reference : references) {
      if (reference instanceof ILcdGeodeticReference) {
        geodeticReferences.add(reference);
      }
    }
    return (ILcdGeodeticReference[]) geodeticReferences.toArray(new ILcdGeodeticReference[0]);
  }

  /**
   * Collects all datums and ellipsoids in the given <code>ModelReference</code> arrays.
   *
   * @param aGridReferences     A <code>ModelReference</code> array.
   * @param aGeodeticReferences A <code>ModelReference</code> array.
   * @return an array holding the datum array at index 0 and the ellipsoid array at index 1
   */
  public static Object[] collectDatumsAndEllipsoids(ILcdGeoReference[] aGridReferences, ILcdGeoReference[] aGeodeticReferences) {
    Object[] result = new Object[2];
    //collect all datums/ellipsoids from the grid and geodetic references
    ArrayList allDatums = new ArrayList();
    for (int i = 0; i < aGridReferences.length; i++) {
      ILcdGeoReference modelReference = aGridReferences[i];
      GeodeticDatum datum = modelReference.getGeodeticDatum();
      if (datum instanceof BasicGeodeticDatum) {
        // Basic datums are replaced by editable copies before the duplicate check. result[0] then
        // holds those copies, not the references' own datums.
        datum = toLcyDatum(datum);
      }
      if (!allDatums.contains(datum)) {
        allDatums.add(datum);
      }
    }
    // Grid datums are collected first, so they lead the datum array.
    for (int i = 0; i < aGeodeticReferences.length; i++) {
      ILcdGeoReference modelReference = aGeodeticReferences[i];
      GeodeticDatum datum = modelReference.getGeodeticDatum();
      if (datum instanceof BasicGeodeticDatum) {
        datum = toLcyDatum(datum);
      }
      if (!allDatums.contains(datum)) {
        allDatums.add(datum);
      }
    }

    result[0] = allDatums.toArray(new GeodeticDatum[allDatums.size()]);

    //collect all ellipsoids from the datums
    ArrayList allEllipsoids = new ArrayList();
    // Ellipsoids come from the collected datums. Those converted above already hold editable
    // ellipsoids. Any remaining basic ellipsoid is converted into a new object that is not set
    // back on its datum.
    for (int i = 0; i < allDatums.size(); i++) {
      Ellipsoid ellipsoid = ((GeodeticDatum) allDatums.get(i)).getEllipsoid();
      if (ellipsoid instanceof BasicEllipsoid) {
        ellipsoid = toLcyEllipsoid(ellipsoid);
      }
      if (!allEllipsoids.contains(ellipsoid)) {
        allEllipsoids.add(ellipsoid);
      }
    }

    result[1] = allEllipsoids.toArray(new Ellipsoid[allEllipsoids.size()]);

    return result;
  }

  /**
   * Geodetic and grid references become copies with editable datum and ellipsoid. Anything else is
   * cloned, and a null argument throws.
   */
  public static ILcdModelReference toLcyReference(ILcdModelReference aModelReference) {
    ILcdModelReference newReference = null;
    if (aModelReference instanceof ILcdGeodeticReference) {
      newReference = toLcyGeodeticReference((ILcdGeodeticReference) aModelReference);
    } else if (aModelReference instanceof ILcdGridReference) {
      newReference = toLcyGridReference((ILcdGridReference) aModelReference);
    } else {
      //just clone the originating reference
      newReference = (ILcdModelReference) aModelReference.clone();
    }
    return newReference;
  }

  /**
   * Geodetic and grid references become copies with basic datum and ellipsoid. Anything else is
   * cloned, and a null argument throws.
   */
  public static ILcdModelReference toLcdReference(ILcdModelReference aModelReference) {
    ILcdModelReference newReference = null;
    if (aModelReference instanceof ILcdGeodeticReference) {
      newReference = toLcdGeodeticReference((ILcdGeodeticReference) aModelReference);
    } else if (aModelReference instanceof ILcdGridReference) {
      newReference = toLcdGridReference((ILcdGridReference) aModelReference);
    } else {
      //just clone the originating reference
      newReference = (ILcdModelReference) aModelReference.clone();
    }
    return newReference;
  }

  /**
   * Converts a <code>ILcdGeodeticReference</code> object
   * into a <code>TLcyGeodeticReference</code>
   */
  public static TLcyGeodeticReference toLcyGeodeticReference(ILcdGeodeticReference aGeodeticReference) {
    // toLcyDatum returns null for datums that are neither basic nor editable. The fallback is then
    // a default reference without the source's name or extent.
    EditableGeodeticDatum lcyDatum = toLcyDatum(aGeodeticReference.getGeodeticDatum());
    if (lcyDatum == null) {
      sLogger.error("unable to load a model reference");
      return new TLcyGeodeticReference();
    }

    //create a new instance, being sure that it has an editable datum/ellipsoid
    TLcyGeodeticReference geoReference = new TLcyGeodeticReference(lcyDatum);

    //copy state
    copyGeoReferenceState(aGeodeticReference, geoReference);
    // The editable flag is copied only from a TLcyGeodeticReference. Other sources leave the
    // constructor's default.
    if (aGeodeticReference instanceof TLcyGeodeticReference) {
      geoReference.setEditable(((TLcyGeodeticReference) aGeodeticReference).isEditable());
    }

    return geoReference;
  }

  /**
   * Converts a <code>ILcdGeodeticReference</code> object
   * into a <code>TLcdGeodeticReference</code>
   */
  public static TLcdGeodeticReference toLcdGeodeticReference(ILcdGeodeticReference aGeodeticReference) {
    // toLcdDatum returns null for datums that are neither basic nor editable. The fallback is then
    // a default reference without the source's name or extent.
    BasicGeodeticDatum lcdDatum = toLcdDatum(aGeodeticReference.getGeodeticDatum());
    if (lcdDatum == null) {
      sLogger.error("unable to load a model reference");
      return new TLcdGeodeticReference();
    }

    //create a new instance with a copy of the datum/ellipsoid
    TLcdGeodeticReference geoReference = new TLcdGeodeticReference(lcdDatum);

    //copy state
    copyGeoReferenceState(aGeodeticReference, geoReference);

    return geoReference;
  }

  /**
   * Copies state from the given input to the destination geo reference.
   * Destination must not be <code>null</code>.
   */
  private static void copyGeoReferenceState(ILcdGeoReference aSource, ALcdGeoReference aDestination) {
    // Only ALcdGeoReference sources supply name and extent. The extent is cloned so source and
    // copy do not share it, and a null extent stays null.
    if (aSource instanceof ALcdGeoReference) {
      ALcdGeoReference sourceGeoReference = (ALcdGeoReference) aSource;
      aDestination.setName(sourceGeoReference.getName());
      Extent extent = sourceGeoReference.getExtent();
      aDestination.setExtent((extent == null) ? null : (Extent) extent.clone());
    }
  }

  /**
   * Converts a <code>GridReference</code> object
   * into a <code>TLcyGridReference</code>
   */
  public static TLcyGridReference toLcyGridReference(ILcdGridReference aGridReference) {
    EditableGeodeticDatum lcyDatum = toLcyDatum(aGridReference.getGeodeticDatum());
    if (lcyDatum == null) {
      sLogger.error("unable to load a model reference");
      return new TLcyGridReference();
    }

    //make sure UTM grids become a TLcyUTMGridReference
    TLcyGridReference aGridReference2;
    // Zone and hemisphere are constructor arguments, so the UTM type is chosen before the state is
    // copied. A UTM grid of either class keeps its zone and hemisphere.
    if (aGridReference instanceof TLcyUTMGridReference) {
      aGridReference2 = new TLcyUTMGridReference(((TLcyUTMGridReference) aGridReference).getZone(),
                                                 ((TLcyUTMGridReference) aGridReference).getHemisphere());
    } else if (aGridReference instanceof TLcdUTMGrid) {
      aGridReference2 = new TLcyUTMGridReference(((TLcdUTMGrid) aGridReference).getZone(),
                                                 ((TLcdUTMGrid) aGridReference).getHemisphere());
    } else {
      aGridReference2 = new TLcyGridReference();
    }

    //clone the projection
    Projection projection = (Projection) aGridReference.getProjection().clone();

    //copy state
    aGridReference2.setGeodeticDatum(lcyDatum);
    aGridReference2.setProjection(projection);
    aGridReference2.setFalseEasting(aGridReference.getFalseEasting());
    aGridReference2.setFalseNorthing(aGridReference.getFalseNorthing());
    aGridReference2.setScale(aGridReference.getScale());
    aGridReference2.setUnitOfMeasure(aGridReference.getUnitOfMeasure());
    aGridReference2.setRotation(aGridReference.getRotation());

    copyGeoReferenceState(aGridReference, aGridReference2);

    // The editable flag is copied only from a TLcyGridReference. Other sources leave the
    // constructor's default.
    if (aGridReference instanceof TLcyGridReference) {
      aGridReference2.setEditable(((TLcyGridReference) aGridReference).isEditable());
    }

    return aGridReference2;
  }

  /**
   * Converts a <code>GridReference</code> object
   * into a <code>TLcdGridReference</code>
   */
  public static TLcdGridReference toLcdGridReference(ILcdGridReference aGridReference) {
    BasicGeodeticDatum lcdDatum = toLcdDatum(aGridReference.getGeodeticDatum());
    if (lcdDatum == null) {
      sLogger.error("unable to load a model reference");
      return new TLcdGridReference();
    }

    //make sure UTM grids become a TLcdUTMGrid
    TLcdGridReference aGridReference2;
    // Zone and hemisphere are constructor arguments, so the UTM type is chosen before the state is
    // copied. A UTM grid of either class becomes a TLcdUTMGrid.
    if (aGridReference instanceof TLcyUTMGridReference) {
      aGridReference2 = new TLcdUTMGrid(((TLcyUTMGridReference) aGridReference).getZone(),
                                        ((TLcyUTMGridReference) aGridReference).getHemisphere());
    } else if (aGridReference instanceof TLcdUTMGrid) {
      aGridReference2 = new TLcdUTMGrid(((TLcdUTMGrid) aGridReference).getZone(),
                                        ((TLcdUTMGrid) aGridReference).getHemisphere());
    } else {
      aGridReference2 = new TLcdGridReference();
    }

    //clone the projection
    Projection projection = (Projection) aGridReference.getProjection().clone();

    //copy state
    aGridReference2.setGeodeticDatum(lcdDatum);
    aGridReference2.setProjection(projection);
    aGridReference2.setFalseEasting(aGridReference.getFalseEasting());
    aGridReference2.setFalseNorthing(aGridReference.getFalseNorthing());
    aGridReference2.setScale(aGridReference.getScale());
    aGridReference2.setUnitOfMeasure(aGridReference.getUnitOfMeasure());
    aGridReference2.setRotation(aGridReference.getRotation());

    copyGeoReferenceState(aGridReference, aGridReference2);

    return aGridReference2;
  }

  /**
   * Creates an <code>EditableGeodeticDatum</code> object
   * from a <code>GeodeticDatum</code> object.
   */
  public static EditableGeodeticDatum toLcyDatum(GeodeticDatum aDatum) {
    // Datums that are neither basic nor editable give null, and callers fall back on that.
    EditableGeodeticDatum lcyDatum = null;
    if (aDatum instanceof BasicGeodeticDatum) {
      //always store the datum as an editable datum, this means that we may have to create one
      lcyDatum = new EditableGeodeticDatum((BasicGeodeticDatum) aDatum.clone());

      //also create an editable ellipsoid
      EditableEllipsoid aLcyEllipsoid = toLcyEllipsoid(lcyDatum.getEllipsoid());

      lcyDatum.setEllipsoid(aLcyEllipsoid);

    } else if (aDatum instanceof EditableGeodeticDatum) {
      //just clone the editable object
      lcyDatum = (EditableGeodeticDatum) aDatum.clone();

      //also create an editable ellipsoid
      lcyDatum.setEllipsoid(toLcyEllipsoid(lcyDatum.getEllipsoid()));
    }
    return lcyDatum;
  }

  /**
   * Creates a <code>BasicGeodeticDatum</code> copy
   * of the given <code>GeodeticDatum</code> object.
   */
  private static BasicGeodeticDatum toLcdDatum(GeodeticDatum aDatum) {
    BasicGeodeticDatum lcdDatum = null;
    if (aDatum instanceof BasicGeodeticDatum) {
      lcdDatum = (BasicGeodeticDatum) aDatum.clone();

      //also create a copy of the ellipsoid
      BasicEllipsoid lcdEllipsoid = toLcdEllipsoid(lcdDatum.getEllipsoid());

      lcdDatum.setEllipsoid(lcdEllipsoid);

    } else if (aDatum instanceof EditableGeodeticDatum) {
      // An editable datum is unwrapped to its delegate, which is cloned. Its name set through the
      // wrapper is not read separately.
      lcdDatum = (BasicGeodeticDatum) ((EditableGeodeticDatum) aDatum).getDelegate().clone();
      BasicEllipsoid lcdEllipsoid = toLcdEllipsoid(lcdDatum.getEllipsoid());

      lcdDatum.setEllipsoid(lcdEllipsoid);
    }
    return lcdDatum;
  }

  private static EditableEllipsoid toLcyEllipsoid(Ellipsoid aEllipsoid) {
    // Only semi-major axis, shape and name are carried over. The copy stays editable only if the
    // source is an editable ellipsoid marked editable, so basic ellipsoids become non-editable.
    BasicEllipsoid lcdEllipsoid = new BasicEllipsoid();
    lcdEllipsoid.setAxisAndShape(aEllipsoid.getA(), aEllipsoid.getShapeParameter());
    boolean editable = (((aEllipsoid instanceof EditableEllipsoid)) && ((EditableEllipsoid) aEllipsoid).isEditable());
    return new EditableEllipsoid(lcdEllipsoid, editable, aEllipsoid.getName());
  }

  private static BasicEllipsoid toLcdEllipsoid(Ellipsoid aEllipsoid) {
    // Name, semi-major axis and shape are copied. Any editable flag is dropped.
    BasicEllipsoid lcdEllipsoid = new BasicEllipsoid();
    lcdEllipsoid.setName(aEllipsoid.getName());
    lcdEllipsoid.setAxisAndShape(aEllipsoid.getA(), aEllipsoid.getShapeParameter());
    return lcdEllipsoid;
  }

  public static void setGeodeticEditable(ILcdGeodeticReference aGeodeticReference, boolean aEditable) {
    if (aGeodeticReference instanceof TLcyGeodeticReference) {
      ((TLcyGeodeticReference) aGeodeticReference).setEditable(aEditable);
    }
    setDatumAndEllipsoidEditable(aGeodeticReference, aEditable);
  }

  public static void setGridEditable(ILcdGridReference aGridReference, boolean aEditable) {
    if (aGridReference instanceof TLcyGridReference) {
      ((TLcyGridReference) aGridReference).setEditable(aEditable);
    }
    setDatumAndEllipsoidEditable(aGridReference, aEditable);
  }

  public static void setUtmGridEditable(TLcyUTMGridReference aUTMGridReference, boolean aEditable) {
    aUTMGridReference.setEditable(aEditable);
    setDatumAndEllipsoidEditable(aUTMGridReference, aEditable);
  }

  /**
   * The reference must have a datum, because its ellipsoid is read without a null check.
   */
  private static void setDatumAndEllipsoidEditable(ILcdGeoReference aReference, boolean aEditable) {
    GeodeticDatum datum = aReference.getGeodeticDatum();
    if (datum instanceof EditableGeodeticDatum) {
      ((EditableGeodeticDatum) datum).setEditable(aEditable);
    }

    if (datum.getEllipsoid() instanceof EditableEllipsoid) {
      ((EditableEllipsoid) datum.getEllipsoid()).setEditable(aEditable);
    }
  }

  /**
   * The suffix goes onto the reference name and onto editable datum and ellipsoid names. Other
   * types keep their names.
   */
  public static void appendNameSuffixToGeodetic(ILcdGeodeticReference aGeodeticReference, String aNewName) {
    if (aGeodeticReference instanceof TLcdGeodeticReference) {
      ((TLcdGeodeticReference) aGeodeticReference).setName(concatNameSuffix(((TLcdGeodeticReference) aGeodeticReference).getName(), aNewName));
    }
    appendNameSuffixToDatum(aGeodeticReference, aNewName);
  }

  public static void appendNameSuffixToGrid(ILcdGridReference aGridReference, String aNewName) {
    if (aGridReference instanceof TLcdGridReference) {
      ((TLcdGridReference) aGridReference).setName(concatNameSuffix(((TLcdGridReference) aGridReference).getName(), aNewName));
    }
    appendNameSuffixToDatum(aGridReference, aNewName);
  }

  private static void appendNameSuffixToDatum(ILcdGeoReference aModelReference, String aNewName) {
    GeodeticDatum datum = aModelReference.getGeodeticDatum();
    if (datum instanceof EditableGeodeticDatum) {
      ((EditableGeodeticDatum) datum).setName(concatNameSuffix(datum.getName(), aNewName));
    }

    if (datum.getEllipsoid() instanceof EditableEllipsoid) {
      ((EditableEllipsoid) datum.getEllipsoid()).setName(concatNameSuffix(datum.getEllipsoid().getName(), aNewName));
    }
  }

  /**
   * For example, ("Datum", " 2") gives "Datum 2". A null name gives "2", since trimming drops the
   * suffix's leading space.
   */
  private static String concatNameSuffix(String aName, String aSuffix) {
    return aName != null ? (aName + aSuffix) : aSuffix.trim();
  }
}
