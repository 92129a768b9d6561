/*
 * Copies each forwarded label's text into the fixed label point held since construction, without
 * using the index argument.
 */
package com.luciad.internal.fusion.tilestore.cache;

import com.luciad.internal.fusion.core.points.LabelPoint;

class ElementTextListener extends TextListener {
  final LabelPoint text;
  final VectorCoverageModel owner;

  ElementTextListener(VectorCoverageModel owner, LabelPoint aAnLabel) {
    this.owner = owner;
    text = aAnLabel;
  }

  @Override
  public void forwardText(int aIndex, LabelPoint aLabel) {
    text.copyText(aLabel);
  }
}
