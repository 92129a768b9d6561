/*
 * Pairs a hit type with an index, both fixed at construction.
 */
package com.luciad.view.gxy.editor;

class HitResult {
  final HitType hitType;
  final int index;

  HitResult(HitType aHitType, int aIndex) {
    hitType = aHitType;
    index = aIndex;
  }
}
