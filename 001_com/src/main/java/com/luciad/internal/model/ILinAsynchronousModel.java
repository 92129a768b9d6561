package com.luciad.internal.model;

import com.luciad.model.ILcdModel;

/**
 * Marker interface for asynchronous models.
 */
public interface ILinAsynchronousModel extends ILcdModel {
}
