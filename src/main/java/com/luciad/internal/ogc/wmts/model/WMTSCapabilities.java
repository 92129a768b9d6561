/*
 * Adds two things to the OWS capabilities base: a list of operations and one Contents object. Both
 * are created with the capabilities and never replaced, and callers fill them in place through
 * their getters.
 */
package com.luciad.internal.ogc.wmts.model;

import com.luciad.ogc.ows.model.TLcdOWSCapabilitiesBase;
import com.luciad.ogc.ows.model.TLcdOWSOperation;

import java.util.ArrayList;
import java.util.List;

/**
 * The capabilities of a WMTS server: the operations it offers (with the addresses of their KVP
 * requests) and its contents.
 */
public class WMTSCapabilities extends TLcdOWSCapabilitiesBase {

  private final List<TLcdOWSOperation> operations = new ArrayList<>();
  private final Contents contents = new Contents();

  public List<TLcdOWSOperation> getOperations() {
    return operations;
  }

  public Contents getContents() {
    return contents;
  }
}
