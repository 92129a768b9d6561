/*
 * Exposes the decoder library's relaxed-decoding setter through a public static call.
 */
package com.luciad.internal.format.xml.bind.schema.dataobject;

/**
 * Internal utility class.
 */
public class TLinXMLExtensionUtil {

  public static void setRelaxedDecoding(TLinXMLDataObjectDecoderLibrary obj, boolean relaxed){
    // Passes the flag straight through; a null library throws NullPointerException.
    obj.setRelaxedDecoding(relaxed);
  }

}
