package com.luciad.internal.geosym;

import com.luciad.format.vpf.AttributeSource;

/**
 * Resolves symbol values.
 */
class SymbolResolver {

  /**
   * Given the name of a symbol, return its value.
   *
   *
   * @param aSymbolName the name of the symbol
   * @param aAttributeSource the VPFSelector indicating what attributes of the object to use
   * @param aSymbolSettings the settings providing the values of the symbol set types
   * @return the value of the symbol
   */
  static Object lookupSymbol( String aSymbolName, AttributeSource aAttributeSource, SymbolSettings aSymbolSettings ) {
    // Names that match a symbol set type come from the settings. Any other name is read as an
    // attribute of the feature.
    SymbolSetType symboltype = SymbolSetType.fromName( aSymbolName );
    if ( symboltype != null ) {
      return resolveByKind( symboltype, aSymbolSettings );
    }
    return aAttributeSource.getAttributeValueByName( aSymbolName );
  }

  /**
   * Same as <code>lookupSymbol</code>.
   *
   *
   * @param aSymbolName the name of the symbol (ISDM, MSSC etc)
   * @param aAttributeSource the VPFSelector indicating what attributes of the object to use
   * @param aSymbolSettings the settings providing the values of the symbol set types
   * @return the symbol code
   */
  static Object lookupSymbolFallback( String aSymbolName, AttributeSource aAttributeSource, SymbolSettings aSymbolSettings ) {
    // Resolves the same way as lookupSymbol: settings first, then the feature attribute with the
    // same name.
    SymbolSetType symboltype = SymbolSetType.fromName( aSymbolName );
    if ( symboltype != null ) {
      return resolveByKind( symboltype, aSymbolSettings );
    }
    return aAttributeSource.getAttributeValueByName( aSymbolName );
  }

  /**
   * Lookup the actual value that needs to be filled in based on the symbolset type.
   */
  static Comparable resolveByKind( SymbolSetType aSymbolSetType, SymbolSettings aSymbolSettings ) {
    Comparable result;
    // Each listed kind returns the boxed settings value, a Float or an Integer, as a Comparable.
    switch ( aSymbolSetType ) {
    case ISDM:
      result = aSymbolSettings.getPointStyleIndex();
      break;
    case IDSM:
      result = aSymbolSettings.getLineStyleIndex();
      break;
    case SSDC:
      result = aSymbolSettings.getPointSize();
      break;
    case MSDC:
      result = aSymbolSettings.getLineSize();
      break;
    case MSSC:
      result = aSymbolSettings.getTextSize();
      break;
    // A symbol set type not listed above is rejected rather than resolved to null.
    default:
      throw new IllegalArgumentException();
    }
    return result;
  }
}
