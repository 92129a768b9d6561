/*
 * Writes one tile as a tar entry whose body is an 8-byte big-endian tile counter, then the full
 * tile buffer when there is one, then the tile data. writeEntry runs once the data size is known,
 * either directly from onRange or after buffering in complete. It creates the tar header, writes
 * the prefix, and leaves the data to follow through the parent stream.
 */
package com.luciad.internal.fusion.tilestore.coverage;

import java.io.File;
import java.io.OutputStream;
import java.nio.ByteBuffer;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;
import org.apache.commons.lang3.mutable.MutableLong;

class TileEntryStream extends DeferredOutputStream {
    final ByteBuffer tileBuffer;
    final String entryName;
    final TarArchiveOutputStream tarOut;
    final ByteBuffer sizeBuffer;
    final MutableLong counter;
    final byte[] header;

    final TileExporter exporter;
    TileEntryStream(TileExporter exporter, OutputStream data, ByteBuffer tileBuffer, String entryName, TarArchiveOutputStream tarOut, ByteBuffer sizeBuffer, MutableLong counter, byte[] header) {
        super(data);
        this.exporter = exporter;
        this.tileBuffer = tileBuffer;
        this.entryName = entryName;
        this.tarOut = tarOut;
        this.sizeBuffer = sizeBuffer;
        this.counter = counter;
        this.header = header;
    }

    @Override
    public void writeEntry(long dataSize) throws Throwable {
        // The whole capacity is counted because the full backing array is written below, not just
        // the bytes up to the limit.
        int tileBufferSize = tileBuffer == null ? 0 : tileBuffer.capacity();
        // Entry size must equal everything written into it: 8 prefix bytes, the data and the
        // buffer capacity. For example, 1000 data bytes with a 256-byte buffer gives 1264.
        File entry = TileExporter.sizedFile(entryName, Long.BYTES + dataSize + tileBufferSize);
        TarArchiveEntry tarEntry = tarOut.createArchiveEntry(entry, entryName);
        tarOut.putArchiveEntry(tarEntry);

        sizeBuffer.clear();
        // In TileExporter, sizeBuffer wraps the header array, so this fills header with the
        // counter in big-endian order before it is written.
        sizeBuffer.putLong(counter.longValue());
        tarOut.write(header);
        if (tileBuffer != null) {
            tileBuffer.flip();
            tarOut.write(tileBuffer.array());
        }
    }
}
