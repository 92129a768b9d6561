/*
 * Resolves replication area-of-interest values by registering the SRS name of their origin with
 * the binding context, leaving the value itself unchanged.
 */
package com.luciad.internal.fusion.core.marshal;

import com.luciad.format.xml.bind.XMLBindingContext;
import com.luciad.internal.format.gmlcommon.SrsNameSupport;
import com.luciad.internal.format.xml.bind.schema.ValueAdapter;
import com.luciad.internal.fusion.core.schema.ReplicationAreaOfInterestData;

final class AreaOfInterestCrsAdapter extends ValueAdapter<ReplicationAreaOfInterestData> {

  @Override
  protected ReplicationAreaOfInterestData resolveCrs(ReplicationAreaOfInterestData aoi, XMLBindingContext context) {
    // pass the SRS name on to the context
    if (aoi != null && aoi.getOrigin() != null) {
      String srsName = aoi.getOrigin().getSrsName();
      SrsNameSupport.registerSrsName(srsName, context);
    }

    // A null aoi or a null origin skips registration; either way the argument itself is returned.
    return aoi;
  }
}
