package com.luciad.internal.fusion.core.util;

import com.luciad.model.ILcdModelReference;
import com.luciad.reference.format.TLcdOGCModelReferenceParser;

import java.text.ParseException;

/**
 * A reference parser that is able to parse a Base64 encoded RPC based
 * model-reference.
 * <p>
 * When parsing a string prefixed with "urn:ogc:def:crs:LCD_RPC::", this
 * parser decodes the remainder as if reading an input stream, as encoded by
 * the {@link com.luciad.reference.TLcdModelReferenceEncoder}. Any other
 * string is parsed by the parent parser.
 *
 * @see TLcdOGCModelReferenceParser
 */
class RpcReferenceParser extends TLcdOGCModelReferenceParser {

  private final EncodedReferenceParser decodingParser = new EncodedReferenceParser();

  /**
   * Parse the given model reference string.
   *
   * @param aUrn the string to parse, possibly a Base64 encoded "urn:ogc:def:crs:LCD_RPC::" string.
   *
   * @return the parsed model reference.
   *
   * @throws ParseException when parsing fails.
   */
  @Override
  public ILcdModelReference parseModelReference(final String aUrn) throws ParseException {
    // The prefix match is case-sensitive. Only strings formatted by RpcReferenceFormatter take the
    // Base64 path, and a null aUrn throws NullPointerException.
    if (aUrn.startsWith(RpcReferenceFormatter.URN_PREFIX)) {
      return parseRpcReference(aUrn);
    }
    return super.parseModelReference(aUrn);
  }

  /**
   * Parse the given prefixed Base64-encoded string as a {@code RPC} based
   * model reference.
   *
   * @param aUrn the Base64-encoded string prefixed with "urn:ogc:def:crs:LCD_RPC::"
   *
   * @return a model-reference for {@code RPC} coefficients.
   *
   * @throws ParseException when parsing fails.
   */
  private ILcdModelReference parseRpcReference(final String aUrn) throws ParseException {
    // Everything after the prefix is the Base64 body given to the decoder.
    String referenceString = aUrn.substring(RpcReferenceFormatter.URN_PREFIX.length());
    return decodingParser.parseModelReference(referenceString);
  }
}
