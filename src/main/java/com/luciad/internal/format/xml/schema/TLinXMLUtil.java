/*
 * Small helpers for XML schema handling. One collects the identifiers of a set of schema types.
 * The other two store an ILcdLogger in a document context's global scope, or read it back, under a
 * key held by this class.
 */
package com.luciad.internal.format.xml.schema;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaType;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaTypeIdentifier;
import com.luciad.internal.util.TLinIdentityString;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.util.HashSet;
import java.util.Set;

public class TLinXMLUtil {

  /**
   * This private key object is the only handle to the context entry, so only setLogger and
   * retrieveLogger reach it.
   */
  private static final Object loggerKey = new TLinIdentityString("LOGGER_FOR_SRS_FEEDBACK");

  public static Set<TLcdXMLSchemaTypeIdentifier> getSchemaTypeIds(Set<TLcdXMLSchemaType> aSchemaTypes) {
    Set<TLcdXMLSchemaTypeIdentifier> ids = new HashSet<TLcdXMLSchemaTypeIdentifier>();
    for (TLcdXMLSchemaType type : aSchemaTypes) {
      ids.add(type.getIdentifier());
    }
    return ids;
  }

  public static void setLogger(ILcdXMLDocumentContext aContext, ILcdLogger aLogger) {
    aContext.put(loggerKey, ILcdXMLDocumentContext.Scope.GLOBAL, aLogger);
  }

  public static ILcdLogger retrieveLogger(ILcdXMLDocumentContext aContext) {
    ILcdLogger logger = (ILcdLogger) aContext.get(loggerKey, ILcdXMLDocumentContext.Scope.GLOBAL);
    // When no logger was set, this falls back to the logger for TLcdXMLSchemaBasedDecoder.
    return logger == null ? TLcdLoggerFactory.getLogger(TLcdXMLSchemaBasedDecoder.class) : logger;
  }
}
