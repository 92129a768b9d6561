/*
 * Turns a SAX stream of GML coordinate reference markup into an ILcdModelReference. startElement
 * picks the reference kind from the first Geographic2dCRS, ProjectedCRS or GeocentricCRS element
 * and raises flags for datum, ellipsoid, transformation and parameter sections. characters
 * collects text into one shared TextBuffer only while a name or value flag is set. endElement
 * turns that text into a datum or ellipsoid lookup, a projection name or a numeric entry in the
 * parameters table. The datum and projection are built when a CoordinateTransformationDefinition
 * closes, and endDocument combines the pieces into the reference returned by getModelReference;
 * startDocument clears nothing, so one handler serves one document.
 */
package com.luciad.format.gml;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.ILcdGeodeticDatum;
import com.luciad.geodesy.TLcdDMA1987bEllipsoidFactory;
import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.geodesy.TLcdJPLEllipsoidFactory;
import com.luciad.geodesy.TLcdJPLGeodeticDatumFactory;
import com.luciad.geodesy.TLcdNIMA8350GeodeticDatumFactory;
import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.model.ILcdModelReference;
import com.luciad.projection.ILcdProjection;
import com.luciad.projection.TLcdAzimuthalEquidistant;
import com.luciad.projection.TLcdCassini;
import com.luciad.projection.TLcdDutchStereographic;
import com.luciad.projection.TLcdEquidistantCylindrical;
import com.luciad.projection.TLcdGeneralPerspective;
import com.luciad.projection.TLcdGeodetic;
import com.luciad.projection.TLcdGnomonic;
import com.luciad.projection.TLcdLambertConformal;
import com.luciad.projection.TLcdMercator;
import com.luciad.projection.TLcdObliqueMercator;
import com.luciad.projection.TLcdOrthographic;
import com.luciad.projection.TLcdPolarStereographic;
import com.luciad.projection.TLcdStereographic;
import com.luciad.projection.TLcdTransverseMercator;
import com.luciad.projection.TLcdVerticalPerspective;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.reference.ILcdGridReference;
import com.luciad.reference.TLcdGeocentricReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.reference.TLcdGridReference;
import com.luciad.util.TLcdAliasNames;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.util.Hashtable;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 GmlReferenceHandler parses a coordinate reference with collects information
 about ellipsoid, datum, projection and model reference from the 
 GML input.
 */
class GmlReferenceHandler extends DefaultHandler {

  /**
   * Static and shared by all instances; setClassTraceOn swaps it for a filtered logger, so the
   * change affects every handler.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( GmlReferenceHandler.class.getName() );

  // Keep track of important steps during parsing
  private boolean inParameter = false;
  /**
   * Set while a parameter's name element is open, so characters collects its text and endElement
   * stores it as parameterName.
   */
  private boolean inParameterName = false;
  /**
   * Set while a parameter's value element is open; its collected text is parsed with parseNumber
   * when the element ends.
   */
  private boolean inParameterValue = false;
  /**
   * Once set, startElement routes every following element to the transformation branch until the
   * transformation's name has ended.
   */
  private boolean inTransformation = false;
  private boolean inTransformationName = false;
  /**
   * Set on an Ellipsoid start; endElement finishes the ellipsoid section only through
   * inEllipsoidName, which clears this flag as well.
   */
  private boolean inEllipsoid = false;
  private boolean inEllipsoidName = false;
  /**
   * While set, startElement ignores every element except a name, and endElement ends the datum
   * section at the first closing name element.
   */
  private boolean inGeodeticDatum = false;
  private boolean inDatumName = false;
  /**
   * Taken from the ParameterizedTransformation's name; createProjection matches it by prefix, so
   * it must be set before CoordinateTransformationDefinition closes.
   */
  private String projectionName;

  // Result instances for later access
  private ILcdModelReference modelReference;
  /**
   * Filled by lookupEllipsoid and used by createDatum and createDatumFromEllipsoid, so the
   * ellipsoid has to be parsed before either runs.
   */
  private ILcdEllipsoid fEllipsoid;
  /**
   * Holds the most recent parameter name; the next value element is stored under this key in
   * parameters.
   */
  private String parameterName;
  /**
   * One buffer for all collected text; each start of a collected name or value element empties it
   * with removeAll.
   */
  private TextBuffer textBuffer = new TextBuffer();
  /**
   * Maps parameter names to Double values; a fresh table is made at every Parameters element,
   * dropping earlier entries.
   */
  private Hashtable parameters;
  /**
   * Set by a name lookup, by createDatum from the seven transformation parameters, or from the
   * ellipsoid alone; endDocument passes it to the final reference.
   */
  private ILcdGeodeticDatum datum;
  /**
   * Built by createProjection; only a grid reference uses it, in configureGridReference.
   */
  private ILcdProjection projection;
 
  GmlReferenceHandler(){
  }

  /**
   * Null until a recognised CRS element is seen; the geodetic and geocentric results are only
   * final after endDocument replaces the bare instance created in startElement.
   */
  public ILcdModelReference getModelReference() {
    return modelReference;
  }


  /////////////////////////////////////////
  // implementation of org.xml.sax.ContentHandler
  /////////////////////////////////////////


  public void setDocumentLocator(Locator aLocator) {
  }

  public void startDocument() throws SAXException {
  }

  public void endDocument() throws SAXException {
    // The reference type chosen in startElement decides the assembly; the grid case configures the
    // existing object, the other two replace it with one built around the parsed datum.
    if (modelReference instanceof ILcdGridReference){
      // The cast requires the datum to be a TLcdGeodeticDatum; the factory lookups and the
      // constructors in this class are the ways datum gets its value.
      configureGridReference((TLcdGeodeticDatum) datum);
    } else if (modelReference instanceof ILcdGeodeticReference){
      createGeodeticReference();
    } else if (modelReference instanceof ILcdGeocentricReference){
      createGeocentricReference();
    }
  }

  public void startElement(String aName,
                           String aLocalName,
                           String qName,
                           Attributes attributes) throws SAXException {
    // Interning does not change the matching below, which still compares with equals.
    aLocalName = aLocalName.intern();
    // Elements relevant to the reference parsing
    if (modelReference == null ){
      // Guarded by the null check above, so only the first recognised CRS element sets the
      // reference kind; nested CRS elements are ignored.
      if (aLocalName.equals("Geographic2dCRS")) {
        modelReference = new TLcdGeodeticReference();
      } else if (aLocalName.equals("ProjectedCRS")){
        modelReference = new TLcdGridReference();
      } else if (aLocalName.equals("GeocentricCRS")){
        modelReference = new TLcdGeocentricReference();
      }
    }
    // The order of this else-if chain matters: while a section flag is set, its branch takes every
    // element, so for example a Parameter inside an open GeodeticDatum is not recognised.
    if (aLocalName.equals("GeodeticDatum")) {
      inGeodeticDatum = true;
    } else if (inGeodeticDatum) {
      if (aLocalName.equals("name")) {
        inDatumName = true;
        textBuffer.removeAll();
      }
    } else if (aLocalName.equals("Parameters")) {
      // Created only here; a value element outside a Parameters element would find parameters null
      // when endElement stores it.
      parameters = new java.util.Hashtable();
    } else if (aLocalName.equals("ParameterizedTransformation")) {
      inTransformation = true;
    } else if (inTransformation) {
      if (aLocalName.equals("name")) {
        inTransformationName = true;
        textBuffer.removeAll();
      }
    } else if (aLocalName.equals("Parameter")) {
      inParameter = true;
    } else if (inParameter) {
      if (aLocalName.equals("name")) {
        inParameterName = true;
        textBuffer.removeAll();
      } else if (aLocalName.equals("value")) {
        inParameterValue = true;
        textBuffer.removeAll();
      }
    } else if (aLocalName.equals("Ellipsoid")) {
      inEllipsoid = true;
    } else if (inEllipsoid){
      if (aLocalName.equals("name")) {
        inEllipsoidName = true;
        textBuffer.removeAll();
      }
    }
  }

  /**
   * Mirrors startElement: the first open section flag decides how a closing element is handled,
   * and section flags are cleared when their name element ends.
   */
  public void endElement(String aName, String aLocalName, String qName) throws SAXException {
    aLocalName = aLocalName.intern();
    // Elements relevant to the reference parsing
    if (inGeodeticDatum) {
      if (aLocalName.equals("name")) {
        lookupDatumByName(textBuffer.getStringValue());
        inGeodeticDatum = false;
        inDatumName = false;
      }
    } else if (inParameter) {
      if (aLocalName.equals("name")) {
        parameterName = textBuffer.getStringValue();
        inParameterName = false;
      } else if (aLocalName.equals("value")) {
        // Parses straight from the backing array, reading only size() characters, so no String is
        // built for the common plain-decimal case.
        double value = parseNumber(textBuffer.getBuffer(), 0, textBuffer.size());
        parameters.put(parameterName, new Double(value));
        inParameterValue = false;
      } else if (aLocalName.equals("Parameter")) {
        inParameter = false;
      }
    } else if (aLocalName.equals("CoordinateTransformationDefinition")) {
      // Both steps read the current parameters table; createDatum also uses fEllipsoid, and
      // createProjection needs projectionName already set by the transformation's name.
      createDatum();
      createProjection();
    } else if (inTransformation) {
      if (aLocalName.equals("name")) {
        projectionName = textBuffer.getStringValue();
        inTransformationName = false;
        inTransformation = false;
      }
    } else if (inEllipsoidName) {
      if (aLocalName.equals("name")) {
        lookupEllipsoid(textBuffer.getStringValue());
        // A datum found by name or built from transformation parameters is kept; only when none
        // exists yet is one made from the ellipsoid alone.
        if (datum == null) {
          createDatumFromEllipsoid();
        }
        inEllipsoidName = false;
        inEllipsoid = false;
      }
    }
  }

  /**
   * SAX may deliver one element's text in several calls, so text is appended rather than replaced;
   * outside the flagged elements it is dropped.
   */
  public void characters(char[] chr, int start, int count) throws SAXException {
    if (inParameterName || inParameterValue || inTransformationName ||
        inEllipsoidName || inDatumName) {
      textBuffer.append(chr, start, count);
    }
  }

  public void skippedEntity(String aName) throws SAXException {
  }

  /**
   * Building the message string is the caller's cost; the trace call itself is skipped unless
   * trace is enabled.
   */
  private void log(String aLogMessage) {
    if (sLogger.isTraceEnabled()) {
      sLogger.trace(aLogMessage);
    }
  }

  public static void setClassTraceOn(boolean aClassTraceOn) {
    sLogger = TLinFilteredLogger.setClassTraceOn(sLogger, aClassTraceOn);
  }

  public static boolean isClassTraceOn() {
    return sLogger.isTraceEnabled();
  }


  public void processingInstruction(String aTarget, String aData) throws SAXException {
    log("processing instruction " + aTarget + " / " + aData);
  }


  public void startPrefixMapping(String aString, String aString1) throws SAXException {
  }

  public void endPrefixMapping(String aString) throws SAXException {
  }

  public void ignorableWhitespace(char[] chars, int i, int i1) throws SAXException {
  }


  private void createDatum(){
   
    // Without an X-axis translation the method leaves datum as it was; when it is present the six
    // other transformation parameters are read and unboxed too.
    if (parameters.get("X-axis translation")==null){
      return;
    }
// Translations, rotations and scale difference in that order, on the parsed ellipsoid, with a new
// default TLcdGeodeticDatum as the next argument.
datum =  					new TLcdGeodeticDatum( (((Double)parameters.get("X-axis translation")).doubleValue()),
                      (((Double)parameters.get("Y-axis translation")).doubleValue()),
                      (((Double)parameters.get("Z-axis translation")).doubleValue()),
                      (((Double)parameters.get("X-axis rotation")).doubleValue()),
                      (((Double)parameters.get("Y-axis rotation")).doubleValue()),
                      (((Double)parameters.get("Z-axis rotation")).doubleValue()),
                      (((Double)parameters.get("Scale difference")).doubleValue()),
                      fEllipsoid, new TLcdGeodeticDatum(), "");
  }


  private void createGeocentricReference(){
    modelReference = new TLcdGeocentricReference(datum);
  }

  private void configureGridReference(TLcdGeodeticDatum aDatum){
    TLcdGridReference gridreferenc = (TLcdGridReference) modelReference;
    gridreferenc.setGeodeticDatum(aDatum);
    gridreferenc.setProjection(projection);
    // Each of these values is looked up by its exact parameter name, so the GML parameter names
    // have to match these strings.
    gridreferenc.setFalseEasting((Double)parameters.get("False Easting") );
    gridreferenc.setFalseNorthing((Double)parameters.get("False Northing") );
    gridreferenc.setScale((Double)parameters.get("Scale Factor at Natural Origin") );
    gridreferenc.setRotation((Double)parameters.get("Rotation of Grid"));
    // The unit of measure is always set to 1.0, whatever the input declares.
    gridreferenc.setUnitOfMeasure(1.0);
  }

  private void createGeodeticReference(){
    modelReference = new TLcdGeodeticReference( datum );
  }


  // if no parameters are used for transformation (local datum reference
  // convert ellipsoid to datum
  private void createDatumFromEllipsoid(){
    datum = new TLcdGeodeticDatum( fEllipsoid, "");
  }


  // Try to find a Datum object matching the given name.
  // First search the NIMA global datum table, then the JPL table.
  private void lookupDatumByName(String aDatumName){
    // The NIMA table is tried first, so a name found in both tables resolves to the NIMA datum; if
    // neither table has the name, datum keeps its previous value.
    TLcdNIMA8350GeodeticDatumFactory factory = new TLcdNIMA8350GeodeticDatumFactory();
    TLcdAliasNames names = factory.getAliasNames();
    int id = names.findID(aDatumName);
		if (id != -1){
      datum = factory.createGeodeticDatum(id);
		} else{
      TLcdJPLGeodeticDatumFactory jpl_factory = new TLcdJPLGeodeticDatumFactory();
      names = jpl_factory.getAliasNames();
      id = names.findID(aDatumName);
      if (id != -1){
        datum = jpl_factory.createGeodeticDatum(id);
      }
		}
  }

  // Interpret the parameters to create a projection
  private void createProjection(){
    // Branches are tested in order and the first matching prefix wins; a name matching no prefix
    // leaves projection unchanged.
    if (projectionName.startsWith("LambertConformal")){
      projection = new TLcdLambertConformal((((Double)parameters.get("First Parallel")).doubleValue()),
                                            (((Double)parameters.get("Second Parallel")).doubleValue()),
                                            (((Double)parameters.get("Longitude of Natural Origin")).doubleValue()),
                                            (((Double)parameters.get("Latitude of Natural Origin")).doubleValue())
                                            );
    } else if (projectionName.startsWith("AzimuthalEquidistant")){
      projection = new TLcdAzimuthalEquidistant(
          (((Double)parameters.get("Longitude of Natural Origin")).doubleValue()),
          (((Double)parameters.get("Latitude of Natural Origin")).doubleValue())
          );
    } else if (projectionName.startsWith("DutchStereographic")){
      projection = new TLcdDutchStereographic( (((Double)parameters.get("Longitude of Natural Origin")).doubleValue()),
                                               (((Double)parameters.get("Latitude of Natural Origin")).doubleValue()) );
    } else if (projectionName.startsWith("Gnomonic")){
      projection = new TLcdGnomonic( (((Double)parameters.get("Longitude of Natural Origin")).doubleValue()),
                                     (((Double)parameters.get("Latitude of Natural Origin")).doubleValue()) );
    } else if (projectionName.startsWith("Orthographic")){
      projection = new TLcdOrthographic( (((Double)parameters.get("Longitude of Natural Origin")).doubleValue()),
                                         (((Double)parameters.get("Latitude of Natural Origin")).doubleValue()) );
    } else if (projectionName.startsWith("Stereographic")){
      projection = new TLcdStereographic( (((Double)parameters.get("Longitude of Natural Origin")).doubleValue()),
                                          (((Double)parameters.get("Latitude of Natural Origin")).doubleValue()) );
    } else if (projectionName.startsWith("Mercator")){
      projection = new TLcdMercator( (((Double)parameters.get("Central Meridian")).doubleValue()));
    } else if (projectionName.startsWith("SimpleRectangular")){
      projection = new TLcdEquidistantCylindrical( (((Double)parameters.get("Central Meridian")).doubleValue()));
    } else if (projectionName.startsWith("GeneralPerspective")){
      projection = new TLcdGeneralPerspective( (((Double)parameters.get("Longitude of Natural Origin")).doubleValue()),
                                               (((Double)parameters.get("Latitude of Natural Origin")).doubleValue()),
                                               (((Double)parameters.get("Height")).doubleValue()),
                                               (((Double)parameters.get("Perspective Distance")).doubleValue()),
                                               (((Double)parameters.get("Azimuth")).doubleValue()),
                                               (((Double)parameters.get("Tilt Angle")).doubleValue()) );
    } else if (projectionName.startsWith("ObliqueMercator")){
      projection = new TLcdObliqueMercator( (((Double)parameters.get("Central Meridian")).doubleValue()),
                                            (((Double)parameters.get("Standard Parallel")).doubleValue()),
                                            (((Double)parameters.get("Azimuth")).doubleValue()) );
    } else if (projectionName.startsWith("VerticalPerspective")){
      projection = new TLcdVerticalPerspective( (((Double)parameters.get("Longitude of Natural Origin")).doubleValue()),
                                                (((Double)parameters.get("Latitude of Natural Origin")).doubleValue()),
                                                (((Double)parameters.get("Height")).doubleValue()),
                                                (((Double)parameters.get("Perspective Distance")).doubleValue()) );
    } else if (projectionName.startsWith("Cassini")){
      projection = new TLcdCassini( (((Double)parameters.get("Central Meridian")).doubleValue()));
    } else if (projectionName.startsWith("Transverse_Mercator")){
      projection = new TLcdTransverseMercator( (((Double)parameters.get("Central Meridian")).doubleValue()));
    } else if (projectionName.startsWith("Geodetic")){
      projection = new TLcdGeodetic( (((Double)parameters.get("Scalefactor X")).doubleValue()),
                                     (((Double)parameters.get("Scalefactor Y")).doubleValue()) );
    } else if (projectionName.startsWith("PolarStereographic")){
      // The pole value is truncated to an int, so a value of 1.0 is passed as 1.
      projection = new TLcdPolarStereographic( (((Double)parameters.get("Pole")).intValue()));
    }
  }



  // Try to find a Ellipsoid object matching the given name.
  // First search the DMA table, then the JPL table and
  // finally create a new ellipsoid with parameters taken from
  // the GML input.
  private void	lookupEllipsoid(String aName) {
    // Only the text before the first space is looked up, upper-cased: "WGS 84" becomes "WGS".
    int index = aName.indexOf(' ');
    if (index != -1){
      aName = aName.substring(0, index);
    }
    aName = aName.toUpperCase();

    // The DMA table is tried before the JPL table, so a name in both resolves to the DMA
    // ellipsoid.
    TLcdDMA1987bEllipsoidFactory factory = new TLcdDMA1987bEllipsoidFactory();
    TLcdAliasNames names = TLcdDMA1987bEllipsoidFactory.getAliasNames();
    int id = names.findID(aName);
		if (id != -1){
      fEllipsoid = factory.createEllipsoid(id);
		} else{
      TLcdJPLEllipsoidFactory jpl_factory = new TLcdJPLEllipsoidFactory();
      names = TLcdJPLEllipsoidFactory.getAliasNames();
      id = names.findID(aName);
      if ( id != -1) {
        fEllipsoid = jpl_factory.createEllipsoid(id);
      }
      else {
        // The fallback reads SemiMajorAxis and SemiMinorAxis from the parameters table, so those
        // parameters must already have been parsed.
        TLcdEllipsoid ellipsoid = new TLcdEllipsoid();
        ellipsoid.initializeAB( ( (Double) parameters.get("SemiMajorAxis")).doubleValue(),
                                ( (Double) parameters.get("SemiMinorAxis")).doubleValue()
        );
        fEllipsoid = ellipsoid;
      }
		}
  }


  /**
   * Parses a decimal number directly from the character buffer, falling back
   * to Double.parseDouble for any character other than digits, a leading
   * space, a leading minus sign and the decimal point.
   */
  private double parseNumber(char[] buffer, int start, int len){
    boolean negative = false;
    int i = 0;
    double value=0.0;
    double valueafter=0.0;
    // Only one leading space is skipped, and only before the sign; any other character sends the
    // whole text to Double.parseDouble.
    if (buffer[start]==' '){
      ++i;
    }
    if (buffer[start+i]=='-') {
      negative = true;
      ++i;
    }
    // Accumulates the integer part left to right; for "12.5" value becomes 1, then 12, and the
    // loop stops at the point with i equal to 2.
    for (;i<len ;++i ) {
      if (buffer[start+i]=='.') {
        break;
      }
      switch (buffer[start+i]) {
        case '0': value = value * 10 + 0; break;
        case '1': value = value * 10 + 1; break;
        case '2': value = value * 10 + 2; break;
        case '3': value = value * 10 + 3; break;
        case '4': value = value * 10 + 4; break;
        case '5': value = value * 10 + 5; break;
        case '6': value = value * 10 + 6; break;
        case '7': value = value * 10 + 7; break;
        case '8': value = value * 10 + 8; break;
        case '9': value = value * 10 + 9; break;
        default: return Double.parseDouble( new String(buffer,start,len) );
      }
    }
    int point = i;
    // Reads the fraction right to left, shifting the running value down one place per digit: for
    // "3.25", 5 gives 0.5, then 2 gives 0.05 plus 0.2, which is 0.25.
    for (i=1;point<len-i ;++i) {
      switch (buffer[start+(len-i)]) {
        case '0': valueafter = valueafter / 10 + 0; break;
        case '1': valueafter = valueafter / 10 + 0.1; break;
        case '2': valueafter = valueafter / 10 + 0.2; break;
        case '3': valueafter = valueafter / 10 + 0.3; break;
        case '4': valueafter = valueafter / 10 + 0.4; break;
        case '5': valueafter = valueafter / 10 + 0.5; break;
        case '6': valueafter = valueafter / 10 + 0.6; break;
        case '7': valueafter = valueafter / 10 + 0.7; break;
        case '8': valueafter = valueafter / 10 + 0.8; break;
        case '9': valueafter = valueafter / 10 + 0.9; break;
        default: return Double.parseDouble( new String(buffer,start,len) );
      }
    }
    // The sign is applied once to the sum, so "-7.5" yields -(7 + 0.5) = -7.5.
    if (negative){
      return (value + valueafter)*-1.0;
    }
    return value+ valueafter;
  }




  /**
   * A growable char array reused across elements; callers reset it with removeAll rather than
   * creating a new one.
   */
  static class TextBuffer {
    private char[] chars;
    private int length = 0;

    public TextBuffer(){
      chars = new char[100000];
      length = 0;
    }

    public int size(){
      return length;
    }

    /**
     * Returns the backing array itself, which is longer than the text; only the first size()
     * characters are valid.
     */
    public char[] getBuffer(){
      return chars;
    }

    public String getStringValue(){
      return new String(chars,0,length);
    }

    public void removeAll(){
      length = 0;
    }

    public void append(char[] input){
      append(input,0,input.length);
    }

    public void append(char[] input, int start, int len){
      // When the text does not fit, capacity doubles and the call repeats until it fits; with
      // 99990 chars held and 20 appended, the 100000-char array grows to 200000 before the copy.
      if (chars.length < (length+len)){
        char[] help_array = new char[ chars.length * 2];
        System.arraycopy(chars,0,help_array,0, chars.length);
        chars = help_array;
        append(input,start,len);
      } else {
        System.arraycopy(input,start,chars,length,len);
        length += len;
      }
    }
  }
}
