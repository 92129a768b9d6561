/*
 * Subclasses the GML 3.1 encoder, keeping its export check and adding the export filter, which it
 * consults through the owning format's Lucy environment.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.format.gml31.xml.TLcdGML31ModelEncoder;
import com.luciad.internal.lucy.format.ExportFilter;
import com.luciad.model.ILcdModel;

// Encoder that refuses models that the export filter excludes.
class TLcyGML3Format$1 extends TLcdGML31ModelEncoder {
    final GML31FileFormat format;

    TLcyGML3Format$1(GML31FileFormat format) {
        this.format = format;
    }

    @Override
    public boolean canExport(ILcdModel model, String fileName) {
        // The filter is asked only after the base check succeeds.
        return super.canExport(model, fileName) && !ExportFilter.isExcluded(this.format.getLucyEnv(), model);
    }
}
