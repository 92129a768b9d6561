/*
 * Writes a .keepAlive tar entry holding the value 0 into an export's tar stream and flushes it. A
 * failure is only logged, unless a SocketException is among its causes. In that case it throws,
 * which stops the export.
 */
package com.luciad.internal.fusion.tilestore.coverage;

import com.luciad.internal.util.ExceptionUtil;

import java.net.SocketException;

class KeepAliveTask implements Runnable {
    final KeepAliveScheduler owner;

    KeepAliveTask(KeepAliveScheduler owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            TileExporter.writeLongEntry(owner.exporter.tarStream, ".keepAlive", 0);
            // Flushing pushes the entry onto the channel right away instead of leaving it in tar
            // buffers.
            owner.exporter.tarStream.flush();
        } catch (Throwable t) {
            TileExporter.LOG.warn("Failed to send keep-alive for export of {0}.", owner.exporter.repository, t);
            // A socket error means the receiving side is gone, so the keep-alive rethrows instead
            // of just logging.
            if (ExceptionUtil.hasCause(t, SocketException.class)) {
                TileExporter.LOG.warn("Cancelled export of repository {0}.", owner.exporter.repository);
                throw new RuntimeException("Cancelled exportof repository " + owner.exporter.repository, t);
            }
        }
    }
}
