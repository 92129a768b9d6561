package com.luciad.lucy.workspace;

import com.luciad.internal.lucy.codec.escaping.PartReader;

import java.io.IOException;
import java.io.InputStream;

/**
 * Passes each part read from a workspace file on to the codec.
 */
class CodecPartReader implements PartReader {
    /**
     * The workspaceCodec
     */
    final FileWorkspaceCodec codec;

    /**
     * The constructor.
     * @param aWorkspaceCodec the codec
     */
    CodecPartReader(FileWorkspaceCodec aWorkspaceCodec) {
        codec = aWorkspaceCodec;
    }

    @Override
    public void readPart(String aElementName, InputStream aInputStream) throws IOException {
        // Called by the part stream for each part read; forwards the part name and its data stream
        // to the codec's decodeEntry.
        codec.decodeEntry(aElementName, aInputStream);
    }
}
