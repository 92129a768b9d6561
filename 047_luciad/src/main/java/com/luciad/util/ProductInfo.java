/*
 * Holds the product name, vendor, contact, build and a resource URL, read once from the string
 * table in a static initializer. The vendor and contact getters fall back to other table entries
 * while their fields are null, and the setters fill a field only while it is still null, so a
 * value from the table or an earlier call wins.
 */
package com.luciad.util;

import java.net.URL;
import java.util.Optional;

/**
 * Records information about the product versioning.
 */

public class ProductInfo {


  private static String productName;
  private static String productVendor;
  private static String productContact;
  private static String productBuild;
  private static URL productResource;

  // The fields stay null when the string table classes are unavailable.
  static{
    // If the string table classes cannot be loaded, the error is swallowed and every field stays
    // null, so getBuild and getProductResource may then return null.
    try {
      String name;
      name = StringTable.get(428);
      productName = name;

      productVendor = StringTable.get(418);
      productContact = StringTable.get(419);
      productBuild   = StringTable.get(422);

      String resourceName= StringTable.get(426);
      productResource = ClassLoader.getSystemResource(resourceName);
      // Falls back to the class loader of StringCase when the system class loader does not find
      // the resource.
      if (productResource == null)
        productResource = StringCase.class.getClassLoader().getResource(resourceName);

      StringTable.release(-1392433966);
    }
    catch ( NoClassDefFoundError e ){
    }
  }

  public static Optional<String> getProductName() {
    return Optional.ofNullable(productName);
  }

  static public final void setProductVendor( String aProductVendor ){
    if ( productVendor == null )
      productVendor = aProductVendor;
  }

  static public final String getProductVendor(){
    return ( productVendor != null ) ? productVendor : StringTable.get(420);
  }

  static public final void setProductContact( String aProductContact ){
    if ( productContact == null )
      productContact = aProductContact;
  }

  static public final String getProductContact(){
    return ( productContact != null ) ? productContact: StringTable.get(421);
  }

  static public final String getVersion(){
    return "2026.0.06";
  }

  static public final String getBuild(){
    return productBuild;
  }

  public static final URL getProductResource(){
    return productResource;
  }
}
