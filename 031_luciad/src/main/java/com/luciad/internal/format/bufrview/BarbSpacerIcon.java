/*
 * Takes its height from the owning WindBarbIcon's barbsHeight, read fresh on every call.
 */
package com.luciad.internal.format.bufrview;

import com.luciad.gui.C;

class BarbSpacerIcon extends C {

  final WindBarbIcon owner;

  BarbSpacerIcon(WindBarbIcon owner) {
    super();
    this.owner = owner;
  }

  @Override
  public int getIconHeight() {
    return owner.barbsHeight;
  }
}
