package com.luciad.model;

/**
 * A common interface for data sources.
 */
public interface ILcdDataSource {
}
