package com.luciad.view;

import com.luciad.util.Buffer3;

import java.io.Serializable;

/**
 * <p>Serializable marker interface.</p>
 */
public interface ViewMarker extends Buffer3, Serializable {

}
