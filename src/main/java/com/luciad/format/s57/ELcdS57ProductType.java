package com.luciad.format.s57;

/**
 * S57 product type enum.
 *
 */
public enum ELcdS57ProductType {

  /**
   * S57 ENC product
   */
  ENC( "ENC", "com/luciad/format/s57/enc.properties" ),

  /**
   * S57 IENC product
   */
  IENC( "IENC", "com/luciad/format/s57/enc.properties" ),

  /**
   * S57 AML product
   */
  AML( "AML", "com/luciad/format/aml/aml.properties" );

  private String fName;

  private String configurationSource;

  /**
   * Second argument is a classpath resource name, returned by getConfigurationSourceName().
   */
  private ELcdS57ProductType( String aName, String aResourceProperties ) {
    fName = aName;
    configurationSource = aResourceProperties;
  }

  /**
   * Returns the name of the resource properties file containing the configuration settings for this {@link ELcdS57ProductType}.
   * @return the name of the resource properties file
   */
  public String getConfigurationSourceName() {
    return configurationSource;
  }

  /**
   * Returns the name of this product, such as "ENC", or "AML".
   * @return the name of this product
   */
  public String getName() {
    return fName;
  }
}
