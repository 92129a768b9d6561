/*
 * Formats model references as URN strings. A projected reference whose projection is an RPC
 * projection gets the RPC prefix plus a code from ReferenceCodeFormatter; every other reference
 * goes to the inherited formatter.
 */
package com.luciad.internal.fusion.core.util;

import com.luciad.model.ILcdModelReference;
import com.luciad.projection.TLcdRPCProjection;
import com.luciad.reference.ProjectedReference;
import com.luciad.reference.format.ReferenceFormatter;

/**
 * Formats references with an RPC projection as URNs starting with {@link #RPC_URN_PREFIX}.
 */
class RpcReferenceFormat extends ReferenceFormatter {

  static final String RPC_URN_PREFIX = "urn:ogc:def:crs:LCD_RPC::";

  private final ReferenceCodeFormatter codeFormatter = new ReferenceCodeFormatter();

  @Override
  public String format(ILcdModelReference aReference) {
    // The instanceof test must come first, since only a ProjectedReference has a projection to
    // inspect.
    if (aReference instanceof ProjectedReference && ((ProjectedReference) aReference).getProjection() instanceof TLcdRPCProjection) {
      return formatRpcUrn(aReference);
    }
    return super.format(aReference);
  }

  private String formatRpcUrn(ILcdModelReference aReference) {
    return RPC_URN_PREFIX + codeFormatter.formatCode(aReference);
  }

}
