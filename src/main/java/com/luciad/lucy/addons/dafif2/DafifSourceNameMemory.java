/*
 * Reuses the encoding of DafifModelIdMemory unchanged; the constructor only takes its arguments in
 * another order and passes them on.
 */
package com.luciad.lucy.addons.dafif2;

import com.luciad.util.ILcdFilter;

/**
 * Workspace codec of the DAFIF model lists that its filter accepts, written as the source they were
 * decoded from (see {@link DafifModelIdMemory}).
 */
class DafifSourceNameMemory extends DafifModelIdMemory {

  DafifSourceNameMemory(String aUID, ILcdFilter aModelFilter, DafifModelMemory aMemory, String aPrefix) {
    super(aUID, aModelFilter, aPrefix, aMemory);
  }
}
