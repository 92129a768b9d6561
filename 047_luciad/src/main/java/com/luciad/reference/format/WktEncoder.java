/*
 * Builds a Well-Known Text string for coordinate references by appending bracketed nodes to a
 * shared StringBuffer. The low-level writers (openNode, closeNode, writeQuoted, writeRaw,
 * writeDouble, writeInt) share the buffer, a stack of open node names and a needsComma flag, which
 * together place commas and brackets. Every higher-level writer is built from those low-level
 * writers. writeGeoReference dispatches on the reference's runtime type to the GEOGCS, PROJCS,
 * FITTED_CS, GEOCCS or ENGCRS writers, which nest datum, spheroid, prime meridian, unit,
 * projection and axis nodes. A caller writes nodes and then calls toWkt, which closes any
 * still-open nodes, returns the text and resets the state for the next encoding.
 */
package com.luciad.reference.format;

import com.luciad.geodesy.Datum;
import com.luciad.geodesy.Ellipsoid;
import com.luciad.geodesy.GeodeticDatum;
import com.luciad.internal.reference.GeoReferenceUtil;
import com.luciad.internal.reference.format.TLinWKTReferenceParser;
import com.luciad.internal.reference.format.WktName;
import com.luciad.internal.reference.format.WktNames;
import com.luciad.model.ILcdExtendedModelReference;
import com.luciad.model.ReferenceSystemInfo;
import com.luciad.projection.ObliqueMercatorVariant;
import com.luciad.projection.Projection;
import com.luciad.projection.TLcdAlbersEqualAreaConic;
import com.luciad.projection.TLcdAzimuthalEquidistant;
import com.luciad.projection.TLcdCassini;
import com.luciad.projection.TLcdDutchStereographic;
import com.luciad.projection.TLcdEckertIV;
import com.luciad.projection.TLcdEckertVI;
import com.luciad.projection.TLcdEllipsoidalEquidistantCylindrical;
import com.luciad.projection.TLcdEllipsoidalLambertAzimuthalEqualArea;
import com.luciad.projection.TLcdEquidistantCylindrical;
import com.luciad.projection.TLcdGeodetic;
import com.luciad.projection.TLcdGnomonic;
import com.luciad.projection.TLcdKrovak;
import com.luciad.projection.TLcdLambertAzimuthalEqualArea;
import com.luciad.projection.TLcdLambertConformal;
import com.luciad.projection.TLcdMercator;
import com.luciad.projection.TLcdMillerCylindrical;
import com.luciad.projection.TLcdMollweide;
import com.luciad.projection.TLcdObliqueMercator;
import com.luciad.projection.TLcdObliqueStereographic;
import com.luciad.projection.TLcdOrthographic;
import com.luciad.projection.TLcdPolarStereographic;
import com.luciad.projection.TLcdPolyconic;
import com.luciad.projection.TLcdPseudoMercator;
import com.luciad.projection.TLcdSimpleRectangular;
import com.luciad.projection.TLcdStereographic;
import com.luciad.projection.TLcdSwissObliqueMercator;
import com.luciad.projection.TLcdTransverseMercator;
import com.luciad.reference.ALcdGeoReference;
import com.luciad.reference.Axis;
import com.luciad.reference.AxisDirection;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.PlanarReference;
import com.luciad.reference.ProjectedGeoReference;
import com.luciad.reference.TLcdCartesianReference;
import com.luciad.reference.TLcdGeocentricReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.reference.TLcdGridReference;
import com.luciad.reference.TLcdLambert1972BelgiumGridReference;
import com.luciad.reference.TLcdRD1918DutchGridReference;
import com.luciad.reference.TLcdTopocentricReference;
import com.luciad.shape.ILcdPoint;

import java.util.Vector;

/**
 * Holds per-encoding state in three fields that every write method mutates, so an instance builds
 * one WKT string at a time and starts a fresh one only after toWkt resets it.
 */
class WktEncoder {
    /**
     * One degree in radians, about 0.0174533; writeAngularUnit compares against it with exact
     * equality, so only this exact value is labelled Degrees.
     */
    private static final double DEGREES_TO_RADIANS = Math.toRadians(1);

    /**
     * Accumulates the WKT text; reset replaces it with an empty buffer.
     */
    private StringBuffer buffer;

    /**
     * Names of nodes opened but not yet closed; closeNode pops the last one and toWkt keeps
     * closing until it is empty, so its size is the current nesting depth.
     */
    private Vector<Object> stack;
    /**
     * True when the next value or node needs a leading comma: set after any value or closed node,
     * cleared right after an opening bracket so the first child gets none. For example
     * openNode("A"), writeInt(1), openNode("B"), closeNode(), closeNode() yields A[1,B[]].
     */
    private boolean needsComma;

    WktEncoder() {
        reset();
    }

    /**
     * Discards previous output and open nodes; called by the constructor and by toWkt after the
     * result has been taken.
     */
    private void reset() {
        buffer = new StringBuffer();
        stack = new Vector<Object>();
        needsComma = false;
    }

    /**
     * Pushes the name and writes it followed by an opening bracket, preceded by a comma when a
     * sibling comes before it; the node stays open until a matching closeNode.
     */
    public void openNode(String nodeName) {
        stack.add(nodeName);
        if (needsComma) {
            buffer.append(",");
        }
        buffer.append(nodeName);
        buffer.append("[");
        needsComma = false;
    }

    /**
     * Closes the innermost open node and marks that a following sibling needs a comma; with no
     * open node it throws IllegalStateException, so every closeNode must pair with an earlier
     * openNode.
     */
    public void closeNode() {
        if (!stack.isEmpty()) {
            stack.removeElementAt(stack.size() - 1);
            buffer.append("]");
            needsComma = true;
        } else {
            throw new IllegalStateException("Object stack is empty");
        }
    }

    /**
     * The value is appended between double quotes as given; a null value yields an empty pair of
     * quotes.
     */
    public void writeQuoted(String value) {
        if (needsComma) {
            buffer.append(",");
        }
        buffer.append("\"");
        if (value != null) {
            buffer.append(value);
        }
        buffer.append("\"");
        needsComma = true;
    }

    /**
     * Writes the text unquoted, as used for tokens such as axis directions and authority codes.
     */
    public void writeRaw(String value) {
        if (needsComma) {
            buffer.append(",");
        }
        buffer.append(value);
        needsComma = true;
    }

    /**
     * The number goes through StringBuffer.append(double), giving Double.toString form: 1 becomes
     * 1.0 and 1e-7 becomes 1.0E-7.
     */
    public void writeDouble(double value) {
        if (needsComma) {
            buffer.append(",");
        }
        buffer.append(value);
        needsComma = true;
    }

    /**
     * Writes the integer in decimal without quotes, as used for counts such as the number of axes.
     */
    public void writeInt(int value) {
        if (needsComma) {
            buffer.append(",");
        }
        buffer.append(value);
        needsComma = true;
    }

    /**
     * Dispatches on runtime type and the first matching test wins, so the projected-as-geodetic
     * case is checked before the plain grid case. aImplicitBernese is handed down to writeAxesOf
     * as the flag that admits up/down axes, and aTitle, when non-null, replaces the reference's
     * own name. Any other reference type throws UnsupportedOperationException.
     */
    public void writeGeoReference(ILcdGeoReference aReference, boolean aImplicitBernese, String aTitle) {
        // When GeoReferenceUtil.shouldEncodeAsGeodetic returns true, a new TLcdGeodeticReference
        // on the same datum replaces the projected one, so the output is a GEOGCS and no
        // projection parameters are written.
        if ((aReference instanceof ProjectedGeoReference) && GeoReferenceUtil.shouldEncodeAsGeodetic(((ProjectedGeoReference) aReference))) {
            // Encoded as a latitude-longitude reference on the same datum.
            TLcdGeodeticReference projBern = new TLcdGeodeticReference(aReference.getDatum());
            // Only grid references carry their name over to the substitute reference; other
            // projected references do not set it here.
            if (aReference instanceof TLcdGridReference) {
                projBern.setName(((TLcdGridReference) aReference).getName());
            }
            // The datum is cast to GeodeticDatum, so a datum of another type fails here with a
            // ClassCastException.
            writeGeodeticReference(projBern, (GeodeticDatum) projBern.getDatum(), aImplicitBernese, aTitle);
        } else if (aReference instanceof TLcdGridReference) {
            writeGridReference((TLcdGridReference) aReference, aImplicitBernese, aTitle);
        } else if (aReference instanceof TLcdGeodeticReference) {
            writeGeodeticReference((TLcdGeodeticReference) aReference, (GeodeticDatum) aReference.getDatum(), aImplicitBernese, aTitle);
        } else if (aReference instanceof TLcdGeocentricReference) {
            writeGeocentricReference((TLcdGeocentricReference) aReference, aImplicitBernese, aTitle);
        } else if (aReference instanceof TLcdTopocentricReference) {
            writeTopocentricReference((TLcdTopocentricReference) aReference, aTitle);
        } else {
            throw new UnsupportedOperationException("Cannot encode given geo reference: " + aReference);
        }
    }

    public void writeCartesianReference(TLcdCartesianReference aCartesianReference) {
        // Find the unit that is shared between all axes
        if (aCartesianReference.getXUnit() == null || aCartesianReference.getYUnit() == null) {
            throw new IllegalArgumentException("TLcdCartesianReference must define a x and y axis: x=" + aCartesianReference.getXUnit() + ", y=" + aCartesianReference.getYUnit() + ", z=" + aCartesianReference.getZUnit());
        }
        // A non-null z unit makes the reference 3D: the title becomes Generic Cartesian 3D and a
        // third axis pointing UP is added.
        boolean is3D = aCartesianReference.getZUnit() != null;
        // One UNIT node serves all axes, so x must equal y and, when present, z must equal y; for
        // example x and y in meters with z in feet is rejected.
        if (!aCartesianReference.getXUnit().equals(aCartesianReference.getYUnit()) || (aCartesianReference.getZUnit() != null && !aCartesianReference.getYUnit().equals(aCartesianReference.getZUnit()))) {
            throw new IllegalArgumentException("Every axis of the TLcdCartesianReference must be expressed in the same unit: x=" + aCartesianReference.getXUnit() + ", y=" + aCartesianReference.getYUnit() + ", z=" + aCartesianReference.getZUnit());
        }

        openNode("LOCAL_CS");
        writeQuoted("Generic Cartesian " + (is3D ? "3D" : "2D"));

        openNode("LOCAL_DATUM");
        writeQuoted("Unknown");
        writeInt(0);
        closeNode();

        openNode("UNIT");
        writeQuoted(aCartesianReference.getXUnit().getUnitName());
        // The factor is the number of standard units in one of this unit, obtained by converting
        // 1.0.
        writeDouble(aCartesianReference.getXUnit().toStandardUnit(1.0));
        closeNode();

        openNode("AXIS");
        writeQuoted("x");
        writeRaw("EAST");
        closeNode();
        openNode("AXIS");
        writeQuoted("y");
        writeRaw("NORTH");
        closeNode();
        if (is3D) {
            openNode("AXIS");
            writeQuoted("z");
            writeRaw("UP");
            closeNode();
        }

        // Closes LOCAL_CS; the LOCAL_DATUM, UNIT and AXIS nodes inside it were each closed on
        // their own.
        closeNode();
    }

    /**
     * Writes an ENGCRS whose base is the reference's datum and whose deriving conversion uses the
     * geographic/topocentric method with the origin as parameters; aTitle, when non-null, names
     * both the ENGCRS and the conversion.
     */
    private void writeTopocentricReference(TLcdTopocentricReference aReference, String aTitle) {
        openNode("ENGCRS");
        String title = (aTitle != null) ? aTitle : aReference.getName();
        writeQuoted(title);

        Datum baseReference = aReference.getDatum();
        openNode("BASEGEODCRS");
        writeQuoted(baseReference.getName());
        // Only the datum goes inside BASEGEODCRS here; no prime meridian or angular unit follows
        // it.
        writeDatum(baseReference);
        closeNode();

        openNode("DERIVINGCONVERSION");
        {
            writeQuoted(title);
            openNode("METHOD");
            {
                writeQuoted("Geographic/topocentric conversions");
                openNode("AUTHORITY");
                writeQuoted("EPSG");
                // The authority code is written raw, unquoted, after the quoted authority name.
                writeRaw("9837");
                closeNode();
            }
            closeNode();

            // use the origin as center
            ILcdPoint origin = aReference.getOrigin();
            // The origin holds longitude in X, latitude in Y and ellipsoidal height in Z; the
            // angles get a DEGREE unit with factor π/180, about 0.0174533 radians, and the height
            // a METER unit with factor 1.
            writeUnitParameter(WktNames.TOPOCENTRIC_LATITUDE_OF_ORIGIN.getName(), origin.getY(), "UNIT", "DEGREE", Math.PI / 180.);
            writeUnitParameter(WktNames.TOPOCENTRIC_LONGITUDE_OF_ORIGIN.getName(), origin.getX(), "UNIT", "DEGREE", Math.PI / 180.);
            writeUnitParameter(WktNames.TOPOCENTRIC_ELLIPSOIDAL_HEIGHT_OF_ORIGIN.getName(), origin.getZ(), "UNIT", "METER", 1.);
        }
        closeNode();

        // Axes and authority come from the reference system info, which may be null;
        // writeCsWithAuthority supplies default axes for that case.
        ReferenceSystemInfo srs = aReference.getReferenceSystemInfo();
        writeCsWithAuthority(srs);
        closeNode();
    }

    /**
     * Writes the Cartesian CS, its axes and unit, then an AUTHORITY node. With a null info or null
     * axes, three east/north/up topocentric axes are used, and with a null info the authority and
     * code stay null so no AUTHORITY node is written.
     */
    private void writeCsWithAuthority(ReferenceSystemInfo aSRS) {
        Axis[] axes = null;
        String authority = null;
        String code = null;
        if (aSRS != null) {
            axes = aSRS.getAxes();
            authority = aSRS.getAuthorityName();
            code = aSRS.getAuthorityCode();
        }
        if (axes == null) {
            axes = new Axis[]{
                    new Axis("Topocentric East (E)", AxisDirection.EAST),
                    new Axis("Topocentric North (N)", AxisDirection.NORTH),
                    new Axis("Topocentric height (U)", AxisDirection.UP),
            };
        }
        writeCartesianCs(axes);
        writeAuthority(authority, code);
    }

    /**
     * Writes nothing unless both authority and code are non-null and non-empty; for example
     * authority EPSG with an empty code produces no node.
     */
    private void writeAuthority(String authority, String code) {
        if (authority != null && !authority.isEmpty() && code != null && !code.isEmpty()) {
            openNode("AUTHORITY");
            {
                writeQuoted(authority);
                writeRaw(code);
            }
            closeNode();
        }
    }

    /**
     * Writes CS[Cartesian,n] with n the axis count, then every axis (both flags true, so
     * horizontal and vertical alike), then a METER unit of 1.0 whatever axes were given.
     */
    private void writeCartesianCs(Axis[] axes) {
        openNode("CS");
        writeRaw("Cartesian");
        writeInt(axes.length);
        closeNode();
        writeAxes(axes, true, true);
        openNode("UNIT");
        writeQuoted("METER");
        writeDouble(1);
        closeNode();
    }

    /**
     * Produces PARAMETER["name",value,<aUnitName>["<aUnitKind>",factor]] with the unit nested
     * inside the parameter; for example latitude 50.8 in degrees gives
     * PARAMETER["...",50.8,UNIT["DEGREE",0.017453292519943295]].
     */
    private void writeUnitParameter(String aName, double aValue, String aUnitName, String aUnitKind, double aToDefaultUnit) {
        openNode("PARAMETER");
        {
            writeQuoted(aName);
            writeDouble(aValue);
            openNode(aUnitName);
            writeQuoted(aUnitKind);
            writeDouble(aToDefaultUnit);
            closeNode();
        }
        closeNode();
    }

    /**
     * Writes either a plain PROJCS or, for a rotated grid, a FITTED_CS wrapping an affine rotation
     * and the same grid without rotation. Oblique Mercator projections and the Belgian Lambert
     * 1972 and Dutch RD grid classes always take the PROJCS path, whatever their rotation.
     */
    private void writeGridReference(TLcdGridReference aGridReference, boolean aImplicitBernese, String aTitle) {
        String title = aTitle != null ? aTitle : aGridReference.getName();

        // FITTED_CS is chosen only when the rotation is non-zero and none of the three exceptions
        // applies, so the PROJCS branch never reaches the rotation check that throws at the end of
        // writeProjectionParams.
        if (!(aGridReference.getRotation() == 0.0 || aGridReference.getProjection() instanceof TLcdObliqueMercator || aGridReference instanceof TLcdLambert1972BelgiumGridReference || aGridReference instanceof TLcdRD1918DutchGridReference)) {
            // rotated grid reference, write a FITTED_CS with an affine rotation matrix

            double[][] elements = new double[][]{
                    {aGridReference.getRotationCos(), -aGridReference.getRotationSin(), 0.0},
                    {aGridReference.getRotationSin(), aGridReference.getRotationCos(), 0.0},
                    {0.0, 0.0, 1.0}
            };

            // The 3x3 matrix is a 2D rotation in homogeneous form: with cosine c and sine s from
            // the grid, rows are (c, -s, 0), (s, c, 0), (0, 0, 1); for example c = 0.8 and s = 0.6
            // give elt_0_1 = -0.6 and elt_1_0 = 0.6.
            openNode("FITTED_CS");

            writeQuoted(title);

            openNode("PARAM_MT");
            writeQuoted("Affine");

            // num row and col
            writeParameter(WktNames.NUM_ROW, 3.0);
            writeParameter(WktNames.NUM_COL, 3.0);

            // matrix elements
            for (int i = 0; i < 3; i++) {
                for (int j = 0; j < 3; j++) {
                    // Element names follow elt_<row>_<col> in row-major order, so nine parameters
                    // from elt_0_0 to elt_2_2 are written.
                    writeParameter(new WktName("elt_" + i + "_" + j), elements[i][j]);
                }
            }

            closeNode(); // param_mt

            // A copy of the grid with rotation zero is encoded inside the FITTED_CS; with rotation
            // 0.0 it cannot take the FITTED_CS branch again, so the recursion is only one level
            // deep. The title is not passed down, so only the outer node carries it.
            TLcdGridReference nested = new TLcdGridReference(aGridReference);
            nested.setName(aGridReference.getName());
            nested.setRotation(0.0);
            writeGeoReference(nested, aImplicitBernese, null);

            closeNode(); // fitted_cs
        } else {
            openNode("PROJCS");
            {
                // These two grid classes get fixed standard names in place of the title.
                if (aGridReference instanceof TLcdLambert1972BelgiumGridReference) {
                    // use the standard name of this grid
                    writeQuoted(WktNames.BELGE_LAMBERT_1972.getName());
                } else if (aGridReference instanceof TLcdRD1918DutchGridReference) {
                    // a rotated grid reference, see above, but we want a PROJCS in this case
                    writeQuoted(WktNames.AMERSFOORT_RD_NEW.getName());
                } else {
                    writeQuoted(title);
                }

                // The geographic base is written with a null reference: its name comes from the
                // datum and, because writeAxesOf returns on null, no axes are written inside it.
                writeGeodeticReference(null, (GeodeticDatum) aGridReference.getDatum(), aImplicitBernese, null);
                // Inside PROJCS the order is GEOGCS, then PROJECTION with its PARAMETER nodes,
                // then UNIT, then AXIS nodes.
                writeProjectionParams(aGridReference);

                // The grid unit's length in meters; exactly 1.0 is labelled Meters, any other
                // value Unit_Of_Measure.
                double lengthInMeters = aGridReference.getUnitOfMeasure();
                writeLengthUnit(lengthInMeters);
                // Horizontal axes are always written; up/down axes only when aImplicitBernese is
                // true.
                writeAxesOf(aGridReference, true, aImplicitBernese);
            }
            closeNode(); // PROJCS
        }
    }

    /**
     * aGeodeticReference may be null, as when called from writeGridReference; then the datum's
     * name becomes the node name, aTitle is ignored and no AXIS nodes follow. The angular unit is
     * always degrees.
     */
    private void writeGeodeticReference(TLcdGeodeticReference aGeodeticReference, GeodeticDatum aDatum, boolean aImplicitBernese, String aTitle) {
        openNode("GEOGCS");
        if (aGeodeticReference != null) {
            writeQuoted(aTitle != null ? aTitle : aGeodeticReference.getName());
        } else {
            writeQuoted(aDatum.getName());
        }
        writeDatum(aDatum);
        writePrimeMeridian(aDatum);

        writeAngularUnit(DEGREES_TO_RADIANS);

        writeAxesOf(aGeodeticReference, true, aImplicitBernese);
        closeNode(); // GEOGCS
    }

    /**
     * Writes GEOCCS with datum, prime meridian, the reference's length unit and its axes; up/down
     * axes are included only when aImplicitBernese is true.
     */
    private void writeGeocentricReference(TLcdGeocentricReference aGeocentricReference, boolean aImplicitBernese, String aTitle) {
        openNode("GEOCCS");
        writeQuoted(aTitle != null ? aTitle : aGeocentricReference.getName());
        GeodeticDatum datum = (GeodeticDatum) aGeocentricReference.getDatum();
        writeDatum(datum);
        writePrimeMeridian(datum);

        writeLengthUnit(aGeocentricReference.getUnitOfMeasure());
        writeAxesOf(aGeocentricReference, true, aImplicitBernese);
        closeNode(); // GEOCCS
    }

    private void writeCompoundCs(GeodeticDatum aDatum, ILcdGeoReference aReference) {
        openNode("COMPD_CS");

        if (!(aReference instanceof ALcdGeoReference)) {
            throw new RuntimeException("COMPD_CS must be composed of geo references");
        }

        String referenceName = ((ALcdGeoReference) aReference).getName();
        String verticalDatum = aDatum.getVerticalDatumName().orElseThrow(() -> new RuntimeException("Not possible: a compound CS must have a vertical datum."));

        writeQuoted(referenceName);

        // horizontal part, without height axes
        writeGeoReference(aReference, false, stripHeightSuffix(referenceName));

        writeVerticalCs(verticalDatum, aReference);

        closeNode(); // COMPD_CS
    }

    private static String stripHeightSuffix(String name) {
        if (name != null && name.contains("height")) {
            int ix = name.indexOf(" + ");
            if (ix > 0) {
                return name.substring(0, ix);
            } else {
                return name;
            }
        } else {
            return name;
        }
    }

    private void writeVerticalCs(String aVerticalDatumName, ILcdGeoReference aReference) {
        double unitInMeter = 1.0;
        if (aReference instanceof TLcdGridReference) {
            unitInMeter = ((TLcdGridReference) aReference).getUnitOfMeasure();
        }

        openNode("VERT_CS");
        writeQuoted(aVerticalDatumName + " height");

        writeVerticalDatum(aVerticalDatumName);

        writeLengthUnit(unitInMeter);

        ILcdExtendedModelReference ref = null;
        if (aReference instanceof ILcdExtendedModelReference) {
            ref = (ILcdExtendedModelReference) aReference;
        }

        boolean isEllipsoidal = !(aReference instanceof PlanarReference);
        writeAxesOf(ref, false, isEllipsoidal);

        closeNode(); // VERT_CS
    }

    private void writeVerticalDatum(String datumName) {
        openNode("VERT_DATUM");
        writeQuoted(datumName);
        writeInt(2005); // vertical datum type
        closeNode();
    }

    /**
     * Each still-open node is closed with its own bracket, so an unbalanced sequence still ends
     * balanced; for example after only openNode("A") and openNode("B") the result is A[B[]]. The
     * state is reset after the text is copied, so the same encoder can start a new string.
     */
    public String toWkt() {
        // in case of pathological cases, make the output still valid
        while (!stack.isEmpty()) {
            closeNode();
        }
        String result = buffer.toString();
        reset();
        return result;
    }

    /**
     * Writes PARAMETER["name",value] with no unit node, unlike writeUnitParameter.
     */
    public void writeParameter(WktName aParameter, double aValue) {
        openNode("PARAMETER");
        writeQuoted(aParameter.getName());
        writeDouble(aValue);
        closeNode();
    }

    /**
     * Both writers produce PROJECTION["name"]; this one takes the name from a WktName, the next
     * one from a literal string.
     */
    public void writeProjectionName(WktName aName) {
        writeProjection(aName.getName());
    }

    public void writeProjection(String aName) {
        openNode("PROJECTION");
        writeQuoted(aName);
        closeNode();
    }

    /**
     * The label is chosen by exact comparison with 1.0: 1.0 gives UNIT["Meters",1.0], 0.3048 gives
     * UNIT["Unit_Of_Measure",0.3048].
     */
    public void writeLengthUnit(double aUnitInMeters) {
        openNode("UNIT");
        if (aUnitInMeters == 1.0) {
            writeQuoted("Meters");
        } else {
            writeQuoted("Unit_Of_Measure");
        }
        writeDouble(aUnitInMeters);
        closeNode();
    }

    /**
     * The value is radians per unit; only the exact DEGREES_TO_RADIANS constant is labelled
     * Degrees, any other value Angular.
     */
    public void writeAngularUnit(double aUnitInRadians) {
        openNode("UNIT");
        if (aUnitInRadians == DEGREES_TO_RADIANS) {
            writeQuoted("Degrees");
        } else {
            writeQuoted("Angular");
        }
        writeDouble(aUnitInRadians);
        closeNode();
    }

    /**
     * Writes nothing when the reference, its reference system info or its axis array is null, or
     * when the array is empty; otherwise the axes go through the writeAxes filter.
     */
    public void writeAxesOf(ILcdExtendedModelReference aReference, boolean aIncludeWithoutAltitude, boolean aIncludeWithAltitude) {
        if (aReference == null) {
            return;
        }
        ReferenceSystemInfo srs = aReference.getReferenceSystemInfo();
        if (srs == null) {
            return;
        }
        Axis[] axes = srs.getAxes();
        if (axes == null || axes.length == 0) {
            return;
        }
        writeAxes(axes, aIncludeWithoutAltitude, aIncludeWithAltitude);
    }

    /**
     * Axes pointing UP or DOWN count as altitude axes. The two flags select horizontal and
     * altitude axes independently, so on a longitude, latitude, up set (true, false) writes two
     * AXIS nodes, (false, true) writes one and (false, false) none, in input order.
     */
    public void writeAxes(Axis[] aAxes, boolean aIncludeWithoutAltitude, boolean aIncludeWithAltitude) {
        for (Axis axis : aAxes) {
            boolean hasAltitude = (axis.getAxisDirection() == AxisDirection.UP || axis.getAxisDirection() == AxisDirection.DOWN);
            if (aIncludeWithoutAltitude && !hasAltitude || aIncludeWithAltitude && hasAltitude) {
                openNode("AXIS");
                {
                    writeQuoted(axis.getAxisName());
                    // The direction is written unquoted from its toString, for example EAST.
                    writeRaw(axis.getAxisDirection().toString());
                }
                closeNode();
            }
        }
    }

    /**
     * The value is written as stored on the datum; only exactly 0.0 is named Greenwich, any other
     * value gets the generic name Prime_Meridian_Name.
     */
    public void writePrimeMeridian(GeodeticDatum aDatum) {
        double primeMeridian = aDatum.getPrimeMeridian();
        openNode("PRIMEM");
        if (primeMeridian == 0.0) {
            writeQuoted("Greenwich");
        } else {
            writeQuoted("Prime_Meridian_Name");
        }
        writeDouble(primeMeridian);
        closeNode();
    }

    /**
     * DATUM holds the name and the spheroid, plus a TOWGS84 node only for a GeodeticDatum; other
     * Datum types end after the spheroid.
     */
    public void writeDatum(Datum aDatum) {
        Ellipsoid ellipsoid = aDatum.getEllipsoid();
        openNode("DATUM");
        writeQuoted(aDatum.getName());
        writeSpheroid(ellipsoid);
        if (aDatum instanceof GeodeticDatum) {
            writeTowgs84((GeodeticDatum) aDatum);
        }
        closeNode();
    }

    /**
     * Writes seven numbers chosen by getType: type 0 gives seven zeros, and type 1 gives the X, Y,
     * Z translations followed by four zeros. Type 2 gives the translations, the three rotations
     * converted by radiansToArcseconds, and the scale in parts per million. Any other type throws
     * IllegalArgumentException with the TOWGS84 opening already in the buffer.
     */
    public void writeTowgs84(GeodeticDatum aDatum) {
        openNode("TOWGS84");
        if (aDatum.getType() == 0) {
            writeDouble(0.0);
            writeDouble(0.0);
            writeDouble(0.0);
            writeDouble(0.0);
            writeDouble(0.0);
            writeDouble(0.0);
            writeDouble(0.0);
        } else if (aDatum.getType() == 1) {
            writeDouble(aDatum.getX());
            writeDouble(aDatum.getY());
            writeDouble(aDatum.getZ());
            writeDouble(0.);
            writeDouble(0.);
            writeDouble(0.);
            writeDouble(0.);
        } else if (aDatum.getType() == 2) {
            writeDouble(aDatum.getX());
            writeDouble(aDatum.getY());
            writeDouble(aDatum.getZ());
            writeDouble(TLinWKTReferenceParser.radiansToArcseconds(aDatum.getRotationX()));
            writeDouble(TLinWKTReferenceParser.radiansToArcseconds(aDatum.getRotationY()));
            writeDouble(TLinWKTReferenceParser.radiansToArcseconds(aDatum.getRotationZ()));
            // The scale is stored as a factor, so subtracting 1 and multiplying by a million gives
            // parts per million: 1.0000025 becomes about 2.5.
            writeDouble((aDatum.getScale() - 1) * 1e6);
        } else {
            throw new IllegalArgumentException("Unsupported geodetic datum. WKT does not support a TOWGS84 with more than 7 parameters: " + aDatum);
        }
        closeNode();
    }

    /**
     * Writes the ellipsoid name, semi-major axis a and inverse flattening, in that order.
     */
    public void writeSpheroid(Ellipsoid aEllipsoid) {
        openNode("SPHEROID");
        {
            writeQuoted(aEllipsoid.getName());
            writeDouble(aEllipsoid.getA());
            writeDouble(aEllipsoid.getInverseFlattening());
        }
        closeNode();
    }

    /**
     * Writes the PROJECTION node and its projection-specific parameters, then the scale, false
     * northing and false easting common to all. The instanceof chain is first-match, so a
     * projection object passing several tests takes the earliest branch, and reordering branches
     * can change the output.
     */
    public void writeProjectionParams(TLcdGridReference aGridReference) {
        Projection projection = aGridReference.getProjection();
        // Default names for the false origin; the oblique Mercator branch replaces them for every
        // variant other than A.
        WktName easting = WktNames.FALSE_EASTING;
        WktName northing = WktNames.FALSE_NORTHING;

        if (projection instanceof TLcdAlbersEqualAreaConic) {
            writeProjectionName(WktNames.ALBERS_EQUAL_AREA);
            TLcdAlbersEqualAreaConic proj = (TLcdAlbersEqualAreaConic) projection;
            writeParameter(WktNames.STANDARD_PARALLEL_1, proj.getStandardParallel1());
            writeParameter(WktNames.STANDARD_PARALLEL_2, proj.getStandardParallel2());
            writeParameter(WktNames.LATITUDE_OF_CENTER, proj.getOriginLat());
            writeParameter(WktNames.LONGITUDE_OF_CENTER, proj.getOriginLon());
        } else if (projection instanceof TLcdAzimuthalEquidistant) {
            writeProjectionName(WktNames.AZIMUTHAL_EQUIDISTANT);
            TLcdAzimuthalEquidistant proj = (TLcdAzimuthalEquidistant) projection;
            writeParameter(WktNames.LATITUDE_OF_CENTER, proj.getOriginLat());
            writeParameter(WktNames.LONGITUDE_OF_CENTER, proj.getOriginLon());
        } else if (projection instanceof TLcdCassini) {
            writeProjectionName(WktNames.CASSINI_SOLDNER);
            TLcdCassini proj = (TLcdCassini) projection;
            writeParameter(WktNames.LATITUDE_OF_ORIGIN, proj.getOriginLat());
            writeParameter(WktNames.LONGITUDE_OF_ORIGIN, proj.getCentralMeridian());
        } else if (projection instanceof TLcdDutchStereographic) {
            // The name is a literal string rather than a WktName constant, as for the Eckert,
            // Miller and Mollweide branches below.
            writeProjection("Dutch_Stereographic");
            TLcdDutchStereographic proj = (TLcdDutchStereographic) projection;
            writeParameter(WktNames.LATITUDE_OF_ORIGIN, proj.getOriginLat());
            writeParameter(WktNames.LONGITUDE_OF_ORIGIN, proj.getOriginLon());
        } else if (projection instanceof TLcdEckertIV) {
            writeProjection("Eckert_IV");
            TLcdEckertIV proj = (TLcdEckertIV) projection;
            writeParameter(WktNames.LONGITUDE_OF_ORIGIN, proj.getCentralMeridian());
        } else if (projection instanceof TLcdEckertVI) {
            writeProjection("Eckert_VI");
            TLcdEckertVI proj = (TLcdEckertVI) projection;
            writeParameter(WktNames.LONGITUDE_OF_ORIGIN, proj.getCentralMeridian());
        } else if (projection instanceof TLcdEllipsoidalEquidistantCylindrical) {
            writeProjectionName(WktNames.EQUIRECTANGULAR);
            TLcdEllipsoidalEquidistantCylindrical proj = (TLcdEllipsoidalEquidistantCylindrical) projection;
            writeParameter(WktNames.LATITUDE_OF_ORIGIN, proj.getReferenceLatitude());
            writeParameter(WktNames.LONGITUDE_OF_ORIGIN, proj.getCentralMeridian());
        } else if (projection instanceof TLcdEquidistantCylindrical) {
            writeProjectionName(WktNames.EQUIDISTANT_CYLINDRICAL_SPHERICAL);
            TLcdEquidistantCylindrical proj = (TLcdEquidistantCylindrical) projection;
            writeParameter(WktNames.LATITUDE_OF_ORIGIN, proj.getReferenceLatitude());
            writeParameter(WktNames.LONGITUDE_OF_ORIGIN, proj.getCentralMeridian());
        } else if (projection instanceof TLcdGeodetic) {
            // The origin's Y is written as latitude and its X as longitude.
            writeProjectionName(WktNames.EQUIDISTANT_CYLINDRICAL_SPHERICAL);
            TLcdGeodetic proj = (TLcdGeodetic) projection;
            writeParameter(WktNames.LATITUDE_OF_ORIGIN, proj.getOrigin().getY());
            writeParameter(WktNames.LONGITUDE_OF_ORIGIN, proj.getOrigin().getX());
        } else if (projection instanceof TLcdGnomonic) {
            writeProjectionName(WktNames.GNOMONIC);
            TLcdGnomonic proj = (TLcdGnomonic) projection;
            writeParameter(WktNames.LATITUDE_OF_ORIGIN, proj.getOriginLat());
            writeParameter(WktNames.LONGITUDE_OF_ORIGIN, proj.getOriginLon());
        } else if (projection instanceof TLcdLambertAzimuthalEqualArea) {
            writeProjectionName(WktNames.LAMBERT_AZIMUTHAL_EQUAL_AREA_SPHERICAL);
            TLcdLambertAzimuthalEqualArea proj = (TLcdLambertAzimuthalEqualArea) projection;
            writeParameter(WktNames.LATITUDE_OF_CENTER, proj.getOriginLat());
            writeParameter(WktNames.LONGITUDE_OF_CENTER, proj.getOriginLon());
        } else if (projection instanceof TLcdEllipsoidalLambertAzimuthalEqualArea) {
            writeProjectionName(WktNames.LAMBERT_AZIMUTHAL_EQUAL_AREA);
            TLcdEllipsoidalLambertAzimuthalEqualArea proj = (TLcdEllipsoidalLambertAzimuthalEqualArea) projection;
            writeParameter(WktNames.LATITUDE_OF_CENTER, proj.getOriginLat());
            writeParameter(WktNames.LONGITUDE_OF_CENTER, proj.getOriginLon());
        } else if (projection instanceof TLcdLambertConformal) {
            // The same conformal projection gets the Belgian variant name when the grid is the
            // Belgian 1972 class.
            if (aGridReference instanceof TLcdLambert1972BelgiumGridReference) {
                writeProjectionName(WktNames.LAMBERT_CONIC_CONFORMAL_2SP_BELGIUM);
            } else {
                writeProjectionName(WktNames.LAMBERT_CONIC_CONFORMAL_2SP);
            }
            TLcdLambertConformal proj = (TLcdLambertConformal) projection;
            writeParameter(WktNames.LATITUDE_OF_ORIGIN, proj.getOriginLat());
            writeParameter(WktNames.LONGITUDE_OF_ORIGIN, proj.getOriginLon());
            writeParameter(WktNames.STANDARD_PARALLEL_1, proj.getStandardParallel1());
            writeParameter(WktNames.STANDARD_PARALLEL_2, proj.getStandardParallel2());
        } else if (projection instanceof TLcdPseudoMercator) {
            writeProjectionName(WktNames.MERCATOR_1SP_SPHERICAL);
            TLcdPseudoMercator proj = (TLcdPseudoMercator) projection;
            writeParameter(WktNames.LATITUDE_OF_ORIGIN, proj.getOrigin().getY());
            writeParameter(WktNames.LONGITUDE_OF_ORIGIN, proj.getCentralMeridian());
        } else if (projection instanceof TLcdMercator) {
            TLcdMercator proj = (TLcdMercator) projection;
            double latitudeOfTrueScale = proj.getTrueScaleLatitude();
            // A true-scale latitude of exactly 0 gives the one-parallel form; any other, for
            // example 30, gives the variant B form with STANDARD_PARALLEL_1 = 30.
            if (latitudeOfTrueScale == 0) {
                writeProjectionName(WktNames.MERCATOR_1SP);
                writeParameter(WktNames.LATITUDE_OF_ORIGIN, proj.getOrigin().getY());
                writeParameter(WktNames.LONGITUDE_OF_ORIGIN, proj.getCentralMeridian());
            } else {
                writeProjectionName(WktNames.MERCATOR_VARIANT_B);
                writeParameter(WktNames.LATITUDE_OF_ORIGIN, proj.getOrigin().getY());
                writeParameter(WktNames.LONGITUDE_OF_ORIGIN, proj.getCentralMeridian());
                writeParameter(WktNames.STANDARD_PARALLEL_1, latitudeOfTrueScale);
            }
        } else if (projection instanceof TLcdMillerCylindrical) {
            writeProjection("Miller_Cylindrical");
            TLcdMillerCylindrical proj = (TLcdMillerCylindrical) projection;
            writeParameter(WktNames.LATITUDE_OF_CENTER, proj.getOrigin().getY());
            writeParameter(WktNames.LONGITUDE_OF_CENTER, proj.getOrigin().getX());
        } else if (projection instanceof TLcdMollweide) {
            writeProjection("Mollweide");
            TLcdMollweide proj = (TLcdMollweide) projection;
            writeParameter(WktNames.LONGITUDE_OF_ORIGIN, proj.getCentralMeridian());
        } else if (projection instanceof TLcdObliqueMercator) {
            TLcdObliqueMercator proj = (TLcdObliqueMercator) projection;
            // Variant A uses the Hotine name with false easting/northing; every other variant uses
            // the oblique Mercator name with easting/northing at the projection centre.
            if (proj.getVariant() == ObliqueMercatorVariant.A) {
                writeProjectionName(WktNames.HOTINE_OBLIQUE_MERCATOR);
            } else {
                writeProjectionName(WktNames.OBLIQUE_MERCATOR);
                easting = WktNames.EASTING_AT_PROJECTION_CENTRE;
                northing = WktNames.NORTHING_AT_PROJECTION_CENTRE;
            }
            writeParameter(WktNames.LATITUDE_OF_CENTER, proj.getOrigin().getY());
            writeParameter(WktNames.LONGITUDE_OF_CENTER, proj.getOrigin().getX());
            writeParameter(WktNames.AZIMUTH, proj.getAzimuth());
            // The grid rotation is in radians and is converted to degrees before being added to
            // the azimuth: rotation 0.1 rad, about 5.7296 degrees, with azimuth 30 gives a
            // rectified grid angle of about 35.7296.
            double angle = Math.toDegrees(aGridReference.getRotation()) + proj.getAzimuth();
            writeParameter(WktNames.RECTIFIED_GRID_ANGLE, angle);
        } else if (projection instanceof TLcdOrthographic) {
            writeProjectionName(WktNames.ORTHOGRAPHIC);
            TLcdOrthographic proj = (TLcdOrthographic) projection;
            writeParameter(WktNames.LATITUDE_OF_ORIGIN, proj.getOriginLat());
            writeParameter(WktNames.LONGITUDE_OF_ORIGIN, proj.getOriginLon());
        } else if (projection instanceof TLcdPolarStereographic) {
            TLcdPolarStereographic proj = (TLcdPolarStereographic) projection;
            // An exact ±90 true-scale latitude gives the origin-latitude form; any other, for
            // example 71, is written as STANDARD_PARALLEL_1 in the variant B form with no latitude
            // of origin.
            if (proj.getTrueScaleLatitude() == 90 || proj.getTrueScaleLatitude() == -90) {
                writeProjectionName(WktNames.POLAR_STEREOGRAPHIC);
                writeParameter(WktNames.LATITUDE_OF_ORIGIN, proj.getOrigin().getY());
                writeParameter(WktNames.LONGITUDE_OF_ORIGIN, proj.getCentralMeridian());
            } else {
                writeProjectionName(WktNames.POLAR_STEREOGRAPHIC_VARIANT_B);
                writeParameter(WktNames.STANDARD_PARALLEL_1, proj.getTrueScaleLatitude());
                writeParameter(WktNames.LONGITUDE_OF_ORIGIN, proj.getCentralMeridian());
            }
        } else if (projection instanceof TLcdPolyconic) {
            writeProjectionName(WktNames.POLYCONIC);
            TLcdPolyconic proj = (TLcdPolyconic) projection;
            writeParameter(WktNames.LATITUDE_OF_ORIGIN, proj.getOrigin().getY());
            writeParameter(WktNames.LONGITUDE_OF_ORIGIN, proj.getOrigin().getX());
        } else if (projection instanceof TLcdSimpleRectangular) {
            writeProjectionName(WktNames.EQUIDISTANT_CYLINDRICAL_SPHERICAL);
            TLcdSimpleRectangular proj = (TLcdSimpleRectangular) projection;
            // The latitude of origin is fixed at 0 here; only the central meridian comes from the
            // projection.
            writeParameter(WktNames.LATITUDE_OF_ORIGIN, 0);
            writeParameter(WktNames.LONGITUDE_OF_ORIGIN, proj.getCentralMeridian());
        } else if (projection instanceof TLcdStereographic) {
            writeProjectionName(WktNames.STEREOGRAPHIC);
            TLcdStereographic proj = (TLcdStereographic) projection;
            writeParameter(WktNames.LATITUDE_OF_ORIGIN, proj.getOriginLat());
            writeParameter(WktNames.LONGITUDE_OF_ORIGIN, proj.getOriginLon());
        } else if (projection instanceof TLcdObliqueStereographic) {
            writeProjectionName(WktNames.OBLIQUE_STEREOGRAPHIC);
            TLcdObliqueStereographic proj = (TLcdObliqueStereographic) projection;
            writeParameter(WktNames.LATITUDE_OF_ORIGIN, proj.getOriginLat());
            writeParameter(WktNames.LONGITUDE_OF_ORIGIN, proj.getOriginLon());
        } else if (projection instanceof TLcdSwissObliqueMercator) {
            writeProjectionName(WktNames.SWISS_OBLIQUE_MERCATOR);
            TLcdSwissObliqueMercator proj = (TLcdSwissObliqueMercator) projection;
            writeParameter(WktNames.LATITUDE_OF_ORIGIN, proj.getReferenceLatitude());
            writeParameter(WktNames.LONGITUDE_OF_ORIGIN, proj.getCentralMeridian());
            writeParameter(WktNames.AZIMUTH, proj.getAzimuth());
        } else if (projection instanceof TLcdTransverseMercator) {
            writeProjectionName(WktNames.TRANSVERSE_MERCATOR);
            TLcdTransverseMercator proj = (TLcdTransverseMercator) projection;
            writeParameter(WktNames.LATITUDE_OF_ORIGIN, proj.getOriginLat());
            writeParameter(WktNames.LONGITUDE_OF_ORIGIN, proj.getCentralMeridian());
        } else if (projection instanceof TLcdKrovak) {
            writeProjectionName(WktNames.KROVAK);
            TLcdKrovak proj = (TLcdKrovak) projection;
            writeParameter(WktNames.LATITUDE_OF_CENTER, proj.getOriginLat());
            writeParameter(WktNames.LONGITUDE_OF_CENTER, proj.getOriginLon());
            writeParameter(WktNames.AZIMUTH, proj.getAzimuth());
            writeParameter(WktNames.PSEUDO_STANDARD_PARALLEL_1, proj.getPseudoStandardParallel());
        } else {
            throw new UnsupportedOperationException("Unsupported projection: " + projection);
        }

        // The scale factor is left out when it equals 1.0 exactly.
        if (aGridReference.getScale() != 1.0) {
            writeParameter(WktNames.SCALE_FACTOR, aGridReference.getScale());
        }

        // Northing is written before easting, under the names picked above.
        writeParameter(northing, aGridReference.getFalseNorthing());
        writeParameter(easting, aGridReference.getFalseEasting());

        // Rotated grids outside the three exceptions are refused only after all parameters are in
        // the buffer; writeGridReference routes such grids to FITTED_CS and passes a zero-rotation
        // copy, so from there this throw is not reached.
        if (aGridReference.getRotation() != 0.0 && !(projection instanceof TLcdObliqueMercator) && !(aGridReference instanceof TLcdLambert1972BelgiumGridReference) && !(aGridReference instanceof TLcdRD1918DutchGridReference)) {
            throw new UnsupportedOperationException("Rotated grid references cannot be encoded as WKT");
        }
    }
}
