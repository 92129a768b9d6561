/*
 * Answers every style and edit target query with fixed lists chosen at construction, ignoring the
 * object asked about. The edit targets default to the style targets, and the model reference comes
 * from the superclass unless a constructor supplied one.
 */
package com.luciad.internal.view.lightspeed.style;

import com.luciad.model.ILcdModelReference;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import java.util.Collections;
import java.util.List;

/**
 * This is an implementation of {@code ALspStyleTargetProvider} which ignores argument domain objects
 * and returns always the same style targets.
 *
 * This can be used to apply indirection (e.g. using wrappers) when consuming APIs requiring a {@code ALspStyleTargetProvider}.
 */
public class TLinFixedStyleTargetProvider extends ALspStyleTargetProvider {

  private List<Object> styleTargetObjects;
  private List<Object> editTargetObjects;
  private ILcdModelReference modelReference;
  /**
   * Decides whether getStyleTargetReference returns modelReference, even when that reference is
   * null, or defers to the superclass.
   */
  private boolean hasExplicitReference = false;

  public TLinFixedStyleTargetProvider(Object aObject) {
    // A null object gives an empty list, so the lookups add nothing rather than a null element.
    this.styleTargetObjects = aObject == null ? Collections.emptyList() : Collections.singletonList(aObject);
    // Edit lookups return the same targets as style lookups.
    this.editTargetObjects = styleTargetObjects;
    this.hasExplicitReference = false;
  }

  public TLinFixedStyleTargetProvider(List<Object> aObjects) {
    // The caller's list is stored, not copied, so later changes to it show up in the results; a
    // null list is tolerated by the lookups.
    this.styleTargetObjects = aObjects;
    this.editTargetObjects = styleTargetObjects;
    this.hasExplicitReference = false;
  }

  public TLinFixedStyleTargetProvider(List<Object> aObjects, ILcdModelReference aReference) {
    this.styleTargetObjects = aObjects;
    this.editTargetObjects = aObjects;
    this.modelReference = aReference;
    this.hasExplicitReference = true;
  }

  /**
   * Style and edit targets are set apart here, and each null argument gives an empty list.
   */
  public TLinFixedStyleTargetProvider(Object aObject, Object aEditedObject) {
    this.styleTargetObjects = aObject == null ? Collections.emptyList() : Collections.singletonList(aObject);
    this.editTargetObjects = aEditedObject == null ? Collections.emptyList() : Collections.singletonList(aEditedObject);
    this.hasExplicitReference = false;
  }

  public TLinFixedStyleTargetProvider(List<Object> aObjects, List<Object> aEditedObjects) {
    this.styleTargetObjects = aObjects;
    this.editTargetObjects = aEditedObjects;
    this.hasExplicitReference = false;
  }

  public TLinFixedStyleTargetProvider(List<Object> aObjects, List<Object> aEditedObjects, ILcdModelReference aReference) {
    this.styleTargetObjects = aObjects;
    this.editTargetObjects = aEditedObjects;
    this.modelReference = aReference;
    this.hasExplicitReference = true;
  }

  @Override
  public void getStyleTargetsSFCT(Object aObject, TLspContext aContext, List<Object> aResultSFCT) {
    // Guards against a null list from the list constructors; results are appended to whatever
    // aResultSFCT already holds rather than replacing it.
    if (styleTargetObjects != null) {
      aResultSFCT.addAll(styleTargetObjects);
    }
  }

  @Override
  public void getEditTargetsSFCT(Object aObject, TLspContext aContext, List<Object> aResultSFCT) {
    if (editTargetObjects != null) {
      aResultSFCT.addAll(editTargetObjects);
    }
  }

  @Override
  public ILcdModelReference getStyleTargetReference(TLspContext aContext) {
    if (!hasExplicitReference) {
      return super.getStyleTargetReference(aContext);
    }
    return modelReference;
  }
}
