package com.luciad.internal.view.lightspeed.painter.earth;

/**
 * Interface for resources whose memory use can be estimated.
 */
public interface ILinResource {
    /**
     * Returns an estimate of the number of bytes this resource uses in memory.
     *
     * @return the number of bytes this resource uses in memory
     */
    long getBytes();
}
