package com.luciad.fusion.facade;

/**
 * Marker interface.
 */
interface StoreHandle {
}
