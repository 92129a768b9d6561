package com.luciad.internal.fusion.core.util;

import com.luciad.model.ILcdModelReference;
import com.luciad.projection.TLcdRPCProjection;
import com.luciad.reference.ILcdGridReference;
import com.luciad.reference.format.TLcdOGCModelReferenceFormatter;

/**
 * A model reference formatter which formats RPC based grid references as a
 * custom URN holding the Base64 encoded reference.
 * <p>
 * This formatter encodes the reference to a Base64 string as if encoding to
 * an output stream using the {@link com.luciad.reference.TLcdModelReferenceEncoder}.
 * The encoded reference is prefixed with a custom URN-style identifier. When
 * formatting a model-reference other than an {@code RPC} based model
 * reference, the model reference is delegated to the parent formatter.
 *
 * @see TLcdOGCModelReferenceFormatter
 */
class RpcReferenceFormatter extends TLcdOGCModelReferenceFormatter {

  /**
   * RpcReferenceParser strips exactly this prefix. Changing it stops strings formatted earlier
   * from parsing.
   */
  final static String URN_PREFIX = "urn:ogc:def:crs:LCD_RPC::";

  private final EncodedReferenceFormatter encodingFormatter =
      new EncodedReferenceFormatter();

  /**
   * Formats the model-reference. If the supplied model-reference represents
   * an {@code RPC} based grid reference, the returned string holds the Base64
   * encoded reference, formatted as a Universal Resource Name (URN) with the
   * prefix
   * <pre>"urn:ogc:def:crs:LCD_RPC::"</pre>
   *
   * @param aModelReference the model-reference to format.
   *
   * @return a string formatted URN-style or an OGC-style string.
   *
   * @throws IllegalArgumentException if the reference cannot be encoded.
   */
  @Override
  public String formatModelReference(final ILcdModelReference aModelReference) {
    // Only grid references with an RPC projection take the Base64 path. Every other reference gets
    // the parent's OGC formatting.
    if (aModelReference instanceof ILcdGridReference &&
        ((ILcdGridReference) aModelReference).getProjection() instanceof TLcdRPCProjection) {
      return formatRpcReference(aModelReference);
    }
    return super.formatModelReference(aModelReference);
  }

  /**
   * Format an {@code RPC} based model-reference as a Base64 encoded string.
   *
   * @param aModelReference the model reference to encode.
   *
   * @return the Base64 string prefixed with "urn:ogc:def:crs:LCD_RPC::".
   */
  private String formatRpcReference(final ILcdModelReference aModelReference) {
    // The encoded reference has no OGC form of its own, so it is made recognisable by this prefix
    // followed by the Base64 body.
    return URN_PREFIX + encodingFormatter.formatModelReference(aModelReference);
  }
}
