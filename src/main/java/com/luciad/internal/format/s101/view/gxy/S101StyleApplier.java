/*
 * Contract for painters that are configured from a LabelBase style; canApplyStyle must hold before
 * applyStyle is called.
 */
package com.luciad.internal.format.s101.view.gxy;

import com.luciad.internal.format.s101.view.stroke.LabelBase;

public interface S101StyleApplier {

  boolean canApplyStyle(LabelBase style);

  void applyStyle(LabelBase style);

}
