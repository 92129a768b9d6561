/*
 * Allows shape creation only for models whose reference c.isGeodeticReference accepts.
 * canCreateShape answers the question, and requireGeodetic turns a false answer into an
 * IllegalArgumentException that names the format.
 */
package com.luciad.internal.lucy.addons.drawing.format;

import java.text.MessageFormat;

public class GeodeticShapeSupport {

  /**
   * The pattern is built once when the class loads, and {0} receives the format's display name.
   */
  private final static MessageFormat CREATE_ERROR_FORMAT = new MessageFormat( com.luciad.lucy.util.language.TLcyLang.getString( "Cannot create {0} for non-geodetic layer." ) );

  public static boolean canCreateShape( com.luciad.model.ILcdModel aModelContext ) {
    return com.luciad.internal.reference.format.c.isGeodeticReference( aModelContext.getModelReference() );
  }

  public static void requireGeodetic( com.luciad.lucy.addons.drawing.format.d aFormat, com.luciad.model.ILcdModel aModelContext ) {
    if ( !canCreateShape( aModelContext ) ) {
      throw new IllegalArgumentException( CREATE_ERROR_FORMAT.format( new Object[]{aFormat.getDisplayName()} ) );
    }
  }
}
