package com.luciad.io.transport;

/**
 * Empty marker interface of the transport layer.
 */
interface TransportMarker {
}
