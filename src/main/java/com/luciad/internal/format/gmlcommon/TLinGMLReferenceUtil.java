/*
 * Stores an srsName in an XML document context under one key, either at global scope for the whole
 * document or at descendants scope for what is written below the current element. handleSrsName
 * changes the descendants value only when a name is actually given.
 */
package com.luciad.internal.format.gmlcommon;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.ILcdXMLDocumentContext.Scope;

/**
 * Keeps the GML srsName that applies to the geometries of a document in its XML document context:
 * a global name for the whole document, and a default for the descendants of the element being
 * written.
 */
public final class TLinGMLReferenceUtil {

  /**
   * Both scopes share this single key; the context decides which stored value applies where.
   */
  private static final String SRS_NAME_KEY = "gml.srsName";

  private TLinGMLReferenceUtil() {
  }

  /**
   * Sets (or, with {@code null}, clears) the srsName of the whole document.
   */
  public static void setGlobalSrsName(String aSrsName, ILcdXMLDocumentContext aContext) {
    aContext.put(SRS_NAME_KEY, Scope.GLOBAL, aSrsName);
  }

  /**
   * Sets the srsName of the geometries below the element being written.
   */
  public static void setDefaultSrsName(String aSrsName, ILcdXMLDocumentContext aContext) {
    aContext.put(SRS_NAME_KEY, Scope.DESCENDANTS, aSrsName);
  }

  /**
   * Makes a given srsName the default of the geometries below the element being written; without
   * one the name in force is kept.
   */
  public static void handleSrsName(String aSrsName, ILcdXMLDocumentContext aContext) {
    // A null name writes nothing, so the global or outer default stays in force for the
    // descendants.
    if (aSrsName != null) {
      setDefaultSrsName(aSrsName, aContext);
    }
  }
}
