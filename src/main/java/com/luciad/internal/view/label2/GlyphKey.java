/*
 * Identifies one glyph slot by its owning label and character index. equals and hashCode combine
 * both fields and allow a null owner, so separately built keys for the same label and index match
 * in maps and sets.
 */
package com.luciad.internal.view.label2;

import com.luciad.view.lightspeed.painter.label.TLspLabelID;

/**
 * Key object to identify a labeled font glyph in the scene.
 */
class GlyphKey {
  final TLspLabelID owner;
  final int index;

  GlyphKey( TLspLabelID aOwner, int aIndex ) {
    owner = aOwner;
    index = aIndex;
  }

  @Override
  public boolean equals( Object aO ) {
    if ( this == aO ) return true;
    if ( aO == null || getClass() != aO.getClass() ) return false;

    GlyphKey glyphIndex = (GlyphKey) aO;

    return index == glyphIndex.index && ( owner != null ? owner.equals( glyphIndex.owner ) : glyphIndex.owner == null );
  }

  @Override
  public int hashCode() {
    int result = owner != null ? owner.hashCode() : 0;
    result = 31 * result + index;
    return result;
  }
}
