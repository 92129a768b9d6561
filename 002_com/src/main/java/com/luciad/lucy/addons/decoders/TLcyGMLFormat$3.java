/*
 * Subclasses the GML decoder so that each successful decode also records the file name as the
 * source of the returned model in the owning format's model tree.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.format.gmlcommon.xml.TLcdGMLModelDecoder;
import com.luciad.model.ILcdModel;

import java.io.IOException;

// Decoder that records the source of each decoded model
class TLcyGMLFormat$3 extends TLcdGMLModelDecoder {
    final UniversalGMLFileFormat format;

    TLcyGMLFormat$3(UniversalGMLFileFormat format) {
        this.format = format;
    }

    @Override
    public ILcdModel decode(String fileName) throws IOException {
        ILcdModel model = super.decode(fileName);
        // This step is skipped when super.decode throws, so a failed read leaves no record.
        this.format.modelTree.recordSource(fileName, model);
        return model;
    }
}
