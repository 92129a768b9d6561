/*
 * Resolves replication settings values by registering the SRS name of their style with the binding
 * context, leaving the value itself unchanged.
 */
package com.luciad.internal.fusion.core.marshal;

import com.luciad.format.xml.bind.XMLBindingContext;
import com.luciad.internal.format.gmlcommon.SrsNameSupport;
import com.luciad.internal.format.xml.bind.schema.ValueAdapter;
import com.luciad.internal.fusion.core.schema.ReplicationSettingsData;

final class SecondaryCrsAdapter extends ValueAdapter<ReplicationSettingsData> {

  @Override
  protected ReplicationSettingsData resolveCrs(ReplicationSettingsData data, XMLBindingContext context) {
    // pass the SRS name on to the context
    if (data != null && data.getStyle() != null) {
      String srsName = data.getStyle().getSrsName();
      SrsNameSupport.registerSrsName(srsName, context);
    }

    // A null data or a null style skips registration; the argument is returned as is.
    return data;
  }
}
