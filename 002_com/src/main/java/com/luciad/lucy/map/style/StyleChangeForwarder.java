/*
 * Listener whose callback a ignores the event it receives and calls the repository's
 * changeSupport.b with a new am built from that repository.
 */
package com.luciad.lucy.map.style;

import com.luciad.ogc.sld.b.U;
import com.luciad.util.a.D;
import com.luciad.util.a.m;
import com.luciad.util.TLcdChangeEvent;

class StyleChangeForwarder
    implements m<U, Boolean> {

  final StyleRepository repository;

  StyleChangeForwarder(StyleRepository aRepository) {
    repository = aRepository;
  }

  public void a(D<U, Boolean> aStyleEvent) {
    repository.changeSupport.b(new am(repository));
  }
}
