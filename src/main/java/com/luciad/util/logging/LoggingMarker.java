package com.luciad.util.logging;

/**
 * Internal marker interface.
 */
interface LoggingMarker {
}
