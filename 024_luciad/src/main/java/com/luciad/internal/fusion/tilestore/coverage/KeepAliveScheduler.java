/*
 * Periodic job for an export that passes the exporter's channel and a KeepAliveTask to
 * ChannelKeepAlive.keepAlive. The task writes the actual keep-alive entry into the export.
 */
package com.luciad.internal.fusion.tilestore.coverage;

class KeepAliveScheduler implements Runnable {
    private final Runnable keepAliveAction;
    final TileExporter exporter;

    KeepAliveScheduler(TileExporter exporter) {
        this.exporter = exporter;
        keepAliveAction = new KeepAliveTask(this);
    }

    @Override
    public void run() throws IllegalArgumentException {
        ChannelKeepAlive.keepAlive(exporter.channel, keepAliveAction);
    }
}
