/*
 * Provides a model-package type built on StyledMS2525bObject whose only constructor forwards the
 * symbol code, standard and default style unchanged to the superclass, so all state and behaviour
 * come from there.
 */
package com.luciad.internal.symbology.app6a_ms2525b.model;

import com.luciad.internal.samples.symbology.common.ms2525.StyledMS2525bObject;
import com.luciad.symbology.milstd2525b.model.ELcdMS2525Standard;
import com.luciad.symbology.milstd2525b.view.gxy.TLcdDefaultMS2525bStyle;

/**
 * Exposes the styled MS2525b object under this package without adding behaviour.
 */
public class TLinStyledEditableMS2525bObject extends StyledMS2525bObject {
  public TLinStyledEditableMS2525bObject(String aMS2525bCode, ELcdMS2525Standard aStandard, TLcdDefaultMS2525bStyle aStyle) {
    super(aMS2525bCode, aStandard, aStyle);
  }
}
