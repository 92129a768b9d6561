package com.luciad.internal.lucy.addons.symbol;

import com.luciad.internal.lucy.addons.style.Style;

/**
 * Interface for algorithms that can determine whether a style or symbol
 * is resolvable given the serialized description, how to produce a style,
 * and how to create a style serialized description.
 *
 */
public interface StyleCodec {

  /**
   * Indicates whether the given data model can be styled using the encoder.
   *
   * @param aDataModel the data model
   * @param aQualifier the qualifier, in which case a symbol description
   *
   * @return true if and only if the codec is capable of handling the object
   */
  boolean matches(Object aDataModel, Style aQualifier);

  /**
   * Indicates whether the table item is resolvable
   *
   * @param aTableItem the table item
   *
   * @return true if the table item can be decoded by this codec
   */
  boolean isValid(String aTableItem);

  /**
   * Given a qualifier, produces a table item from the qualifier.
   *
   * @param aDataModel the data model
   * @param aQualifier the qualifier, in which case a symbol description
   *
   * @return the table item
   */
  String encodeStyle(Object aDataModel, Style aQualifier);

  /**
   * Obtains a style from the given table item.
   *
   * @param aTableItem the properties (e.g. symbol code)
   *
   * @return the decoded style
   */
  Style decodeStyle(String aTableItem);

}
