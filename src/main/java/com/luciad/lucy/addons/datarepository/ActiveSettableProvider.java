/*
 * Creates active settables for a data repository node and reports whether they apply.
 */
package com.luciad.lucy.addons.datarepository;

import com.luciad.lucy.gui.ILcyActiveSettable;

interface ActiveSettableProvider {

  boolean isEnabled(DataRepositoryNode aNode);

  ILcyActiveSettable createActiveSettable(DataRepositoryNode aNode);
}
