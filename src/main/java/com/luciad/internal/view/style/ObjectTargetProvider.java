/*
 * Returns fixed lists of style and edit targets whatever the styled object is, optionally with a
 * fixed model reference. Single-object constructors turn null into an empty list. List
 * constructors store the given lists without copying, so later changes to those lists show up in
 * the results. Unless edit targets are given separately, they share the style target list.
 */
package com.luciad.internal.view.style;

import com.luciad.model.ILcdModelReference;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import java.util.Collections;
import java.util.List;

public class ObjectTargetProvider extends ALspStyleTargetProvider {

  /**
   * Style targets; when this is null, nothing is added.
   */
  private List<Object> fObjects;
  private List<Object> editObjects;

  private ILcdModelReference modelReference;
  /**
   * True only for the constructors that take a model reference; that reference is then returned
   * even if it is null.
   */
  private boolean useModelReference = false;


  /**
   * Provides the given object, if any, as both style target and edit target.
   */
  public ObjectTargetProvider(Object aObject) {
    // A null object yields no targets rather than a null entry.
    fObjects = aObject == null ? Collections.emptyList() : Collections.singletonList(aObject);
    editObjects = fObjects;
    useModelReference = false;
  }

  public ObjectTargetProvider(List<Object> aObjects) {
    // Both fields refer to the caller's list, so a null list gives neither style nor edit targets.
    this.fObjects = aObjects;
    this.editObjects = this.fObjects;
    useModelReference = false;
  }

  public ObjectTargetProvider(List<Object> aObjects, ILcdModelReference aModelReference) {
    fObjects = aObjects;
    editObjects = fObjects;
    this.modelReference = aModelReference;
    this.useModelReference = true;
  }

  public ObjectTargetProvider(Object aStyleTarget, Object aEditTarget) {
    fObjects = aStyleTarget == null ? Collections.emptyList() : Collections.singletonList(aStyleTarget);
    editObjects = aEditTarget == null ? Collections.emptyList() : Collections.singletonList(aEditTarget);
    useModelReference = false;
  }

  public ObjectTargetProvider(List<Object> aStyleTargets, List<Object> aEditTargets) {
    fObjects = aStyleTargets;
    editObjects = aEditTargets;
    useModelReference = false;
  }

  public ObjectTargetProvider(List<Object> aStyleTargets, List<Object> aEditTargets, ILcdModelReference aModelReference) {
    fObjects = aStyleTargets;
    editObjects = aEditTargets;
    this.modelReference = aModelReference;
    this.useModelReference = true;
  }

  @Override
  public void getStyleTargetsSFCT(Object aStyledObject, TLspContext aLayerViewRef, List<Object> aStyleTargetsList) {
    if (fObjects != null) {
      aStyleTargetsList.addAll(fObjects);
    }
  }

  @Override
  public void getEditTargetsSFCT(Object aStyledObject, TLspContext aLayerViewRef, List<Object> aStyleTargetsList) {
    if (editObjects != null) {
      aStyleTargetsList.addAll(editObjects);
    }
  }

  @Override
  public ILcdModelReference getStyleTargetReference(TLspContext aLayerViewRef) {
    if (!useModelReference) {
      // Without an explicit reference, the base class decides the reference.
      return super.getStyleTargetReference(aLayerViewRef);
    } else {
      return modelReference;
    }
  }
}
