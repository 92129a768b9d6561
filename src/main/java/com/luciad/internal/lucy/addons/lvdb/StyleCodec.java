package com.luciad.internal.lucy.addons.lvdb;

import com.luciad.internal.lucy.addons.lvdb.style.Style;

/**
 * Converts Style instances to and from string keys stored on data objects. Callers test
 * canDecodeStyle before decodeStyle, and encodeStyleKey returns null when the codec does not
 * apply.
 */
public interface StyleCodec {

  /**
   * Returns whether this style codec is applicable for writing the given <code>Style</code> to a data object,
   * <code>false</code> otherwise.
   *
   * @param aStyle The <code>Style</code>
   * @param aDataObject The data object which would get the encoded style
   *
   * @return Whether this style codec is applicable for writing the given <code>Style</code> to a data object
   */
  boolean isStyleApplicable(Object aDataObject, Style aStyle);

  /**
   * Determines whether the specified style key can be decoded by this style codec.
   * @param aStyleKey The style key to check.
   * @return <code>true</code> if the specified style key can be decoded by this style codec, <code>false</code> otherwise.
   */
  boolean canDecodeStyle(String aStyleKey);

  /**
   * Encodes the given style as a String, if this encoder is applicable for the style.
   * @param aDataObject The data object associated with the style.
   * @param aStyle The style.
   * @return the encoded style String, or <code>null</code> if the style could not be encoded by this style codec
   */
  String encodeStyleKey(Object aDataObject, Style aStyle);

  /**
   * Decodes the given style key and returns the resulting style.
   * @param aStyleKey The style key
   * @return the decoded style instance, or <code>null</code> if the style key could not be decoded
   */
  Style decodeStyle(String aStyleKey);
}
