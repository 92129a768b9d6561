/*
 * Copies the text of every label a tile forwards into the one label point given at construction;
 * the index is ignored.
 */
package com.luciad.internal.fusion.tilestore.cache;

import com.luciad.internal.fusion.core.points.LabelPoint;

class ElementAddListener extends TextListener {
  final LabelPoint text;
  final VectorCoverageModel owner;

  ElementAddListener(VectorCoverageModel owner, LabelPoint aAnLabel) {
    this.owner = owner;
    text = aAnLabel;
  }

  @Override
  public void forwardText(int aIndex, LabelPoint aLabel) {
    text.copyText(aLabel);
  }
}
