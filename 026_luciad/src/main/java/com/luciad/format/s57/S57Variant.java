package com.luciad.format.s57;

import com.luciad.internal.format.s57.CellUtils;

/**
 * A product type within the S-57 specification.
 */
public enum S57Variant {

  /**
   * The system property is read once, when the enum is initialized. Without the property the newer
   * file is used, and any other value selects the old file. Changing the property later has no
   * effect.
   */
  ENC( "ENC", "4.0".equals( System.getProperty( "com.luciad.format.s52.version", "4.0" ) ) ? "com/luciad/format/s57/enc.properties" : "com/luciad/format/s57/enc_old.properties" ),
  IENC( "IENC", "com/luciad/format/ienc/ienc.properties" ),
  /**
   * Same rule for AML: only "3.0" or an unset property selects the aml3 file.
   */
  AML( "AML", "3.0".equals( System.getProperty( "com.luciad.format.aml.version", "3.0" ) ) ? "com/luciad/format/aml3/aml.properties" : "com/luciad/format/aml/aml.properties"  );

  private String label;
  private String propertiesPath;

  private S57Variant( String aLabel, String aPropertiesPath ) {
    label = aLabel;
    propertiesPath = aPropertiesPath;
  }

  public String getPropertiesPath() {
    return propertiesPath;
  }

  /**
   * Returns the human readable name of this product specification.
   * @return the human readable name of this product specification.
   */
  public String getName() {
    return label;
  }

  /**
   * Determines the product type of the given model.
   * @param aModel a model containing S-57 data.
   * @return the detected S-57 product type.
   */
  public static S57Variant fromModel( com.luciad.model.ILcdModel aModel ) {
    // Detection is delegated to CellUtils.
    return CellUtils.findProductType( aModel );
  }
}
