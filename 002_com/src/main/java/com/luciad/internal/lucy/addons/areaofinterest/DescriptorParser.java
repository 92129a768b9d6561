package com.luciad.internal.lucy.addons.areaofinterest;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.language.Language;
import com.luciad.lucy.util.properties.ALcyProperties;

import java.text.Format;
import java.text.ParseException;

/**
 * Parses a Descriptor for an area of interest.
 */
class DescriptorParser {

  private Format numberFormat;
  private ILcyLucyEnv fLucyEnv;


  /**
   * Creates a parser
   */
  public DescriptorParser(ILcyLucyEnv aLucyEnv) {
    fLucyEnv = aLucyEnv;
    numberFormat = aLucyEnv.getDefaultScaleFormat();
  }

  /**
   * Creates an AreaOfInterest from a property file
   * @param aProperties the property file
   * @param aPrefix prefix of the set in the property file
   * @return AreaOfInterest
   */
  public AreaOfInterest readOverview(ALcyProperties aProperties, String aPrefix) {

    //read the coordinates
    double _x = Double.parseDouble(aProperties.getString(aPrefix + "lon", null));
    // Double.parseDouble throws NullPointerException when a key is missing and
    // NumberFormatException on bad text, so lon, lat, width and height are all required.
    double _y = Double.parseDouble(aProperties.getString(aPrefix + "lat", null));
    double _width = Double.parseDouble(aProperties.getString(aPrefix + "width", null));
    double _height = Double.parseDouble(aProperties.getString(aPrefix + "height", null));


    //read the name
    String _name = (aProperties.getString(aPrefix + "name", null));
    String _description = (aProperties.getString(aPrefix + "description", null));

    //read the desired scale
    String _scale = aProperties.getString(aPrefix + "scale", null);
    Double _scaleDouble = null;
    try {
      _scaleDouble = _scale == null ? null : (Double) numberFormat.parseObject(_scale);
    } catch (ParseException ex) {
      _scaleDouble = null;
    }

    // The scale is optional. When it is missing or fails to parse, feature 2 is set to null rather
    // than failing the whole read.
    FormattedNumber _formattedNumber = null;
    if (_scaleDouble != null) {
      _formattedNumber = new FormattedNumber(_scaleDouble, fLucyEnv);
    }

    AreaOfInterest overview = new AreaOfInterest(_x, _y, _width, _height);

    // Feature slots are fixed: 0 is the name, 1 the description, 2 the scale. Readers of the
    // features rely on this order.
    overview.setFeature(0, Language.getString(_name));
    overview.setFeature(1, Language.getString(_description));
    overview.setFeature(2, _formattedNumber);

    return overview;
  }
}
