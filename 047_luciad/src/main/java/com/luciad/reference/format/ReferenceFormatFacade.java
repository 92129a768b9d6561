package com.luciad.reference.format;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.geodesy.GeodeticDatum;
import com.luciad.internal.reference.format.DefaultReferenceFormatter;
import com.luciad.internal.reference.format.EpsgReferenceParser;
import com.luciad.internal.reference.format.ReferenceFormatUtil;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ModelReferenceParser;
import com.luciad.projection.ProjectionModel;
import com.luciad.view.ViewReference;
import com.luciad.view.ViewReferenceParser;

import java.text.ParseException;
import java.util.List;

/**
 * <p>Parser for model references that delegates to an <code>EpsgReferenceParser</code>.</p>
 *
 * @see DefaultReferenceFormatter
 * @see ReferenceFormatUtil
 */
public class ReferenceFormatFacade implements ModelReferenceParser, ViewReferenceParser {

  private final EpsgReferenceParser parser = new EpsgReferenceParser();

  public ReferenceFormatFacade() {
    // The EPSG-first behaviour is read from a property once, at construction; later changes to the
    // property do not affect this instance.
    this(ReferenceFormatUtil.EPSG_FIRST_PROPERTY.getValue());
  }

  /**
   * Package-private so the EPSG-first flag can be set without going through the property.
   */
  ReferenceFormatFacade(boolean aValue) {
    parser.setEpsgFirst(aValue);
  }

  @Override
  public ILcdModelReference parseReference(String aReferenceString) throws ParseException {
    return parser.parseReference(aReferenceString);
  }

  @Override
  public ViewReference parseViewReference(String aReferenceString) throws ParseException {
    return parser.parseViewReference(aReferenceString);
  }

  /**
   * Parses an ellipsoid from its textual representation.
   *
   * @param aEllipsoidString A textual representation of an ellipsoid.
   * @return An ellipsoid.
   * @throws ParseException if the given string could not be parsed.
   */
  public Ellipsoid parseEllipsoid(String aEllipsoidString) throws ParseException {
    return parser.parseEllipsoid(aEllipsoidString);
  }

  /**
   * Parses a datum from its textual representation.
   *
   * @param aDatumString A textual representation of a datum.
   * @return A datum.
   * @throws ParseException if the given string could not be parsed.
   */
  public GeodeticDatum parseDatum(String aDatumString) throws ParseException {
    return parser.parseDatum(aDatumString);
  }

  /**
   * Parses a projection string, and returns the parsed {@code ProjectionModel}.
   *
   * @param aProjectionString a projection string
   * @return the parsed projection model
   * @throws ParseException whenever {@code aProjectionString} can not be parsed into a projection model.
   * @see EpsgReferenceParser#parseProjection(String)
   */
  public ProjectionModel parseProjection(String aProjectionString) throws ParseException {
    return parser.parseProjection(aProjectionString);
  }

  /**
   * Returns the codes which are known to be parsable.
   *
   * @return The codes which are known to be parsable.
   */
  public List<String> getSupportedCodes() {
    // The codes come from DefaultReferenceFormatter, not from the wrapped parser, so both must
    // support the same set.
    return DefaultReferenceFormatter.getInstance().getSupportedCodes();
  }

}
