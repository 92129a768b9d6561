/*
 * Forwards each editing call for one paint representation to the editor of the domain object
 * supplier that handles the edited geometry. getEditor finds the supplier with
 * PaintRepresentationStyler.findSupplier and asks it for a shape editor only the first time,
 * caching either the editor or the fact that it has none. When no editor is found, each method
 * gives its neutral answer: no create handle, no edit handles, a failed operation, or false.
 */
package com.luciad.lucy.addons.drawing.lightspeed;

import com.luciad.view.lightspeed.editor.ILspEditor;
import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.view.lightspeed.editor.handle.ALspEditHandle;
import com.luciad.view.lightspeed.editor.operation.ELspInteractionStatus;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperation;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperationResult;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Editor of the drawing layers for one paint representation: each call goes to the editor of the
 * Lightspeed domain object supplier that handles the edited object (the first supplier of the list
 * that can handle it, see {@link PaintRepresentationStyler#findSupplier}).
 */
class BodyEditor implements ILspEditor {

  private final TLspPaintRepresentation paintRepresentation;
  private final List<ALcyLspDomainObjectSupplier> domainObjectSuppliers;
  /**
   * Editors are created once per supplier; suppliers without an editor for the paint
   * representation are remembered, so they are not asked again.
   */
  private final Map<ALcyLspDomainObjectSupplier, ILspEditor> editorCache = new HashMap<ALcyLspDomainObjectSupplier, ILspEditor>();
  private final Set<ALcyLspDomainObjectSupplier> suppliersWithoutEditor = new HashSet<ALcyLspDomainObjectSupplier>();

  BodyEditor(TLspPaintRepresentation aPaintRepresentation, List<ALcyLspDomainObjectSupplier> aDomainObjectSuppliers) {
    paintRepresentation = aPaintRepresentation;
    domainObjectSuppliers = aDomainObjectSuppliers;
  }

  @Override
  public ALspEditHandle getCreateHandle(TLspEditContext aContext) {
    ILspEditor editor = getEditor(aContext);
    return editor != null ? editor.getCreateHandle(aContext) : null;
  }

  @Override
  public List<ALspEditHandle> getEditHandles(TLspEditContext aContext) {
    ILspEditor editor = getEditor(aContext);
    // An empty list instead of null, so callers can iterate the result in every case.
    return editor != null ? editor.getEditHandles(aContext) : Collections.<ALspEditHandle>emptyList();
  }

  @Override
  public TLspEditOperationResult edit(TLspEditOperation aOperation, ELspInteractionStatus aInteractionStatus, TLspEditContext aContext) {
    ILspEditor editor = getEditor(aContext);
    // FAILED is returned without anything being done when no supplier's editor handles the object.
    return editor != null ? editor.edit(aOperation, aInteractionStatus, aContext) : TLspEditOperationResult.FAILED;
  }

  @Override
  public boolean canEdit(TLspEditContext aContext) {
    ILspEditor editor = getEditor(aContext);
    // Both must hold: an editor exists and it agrees to edit this context.
    return editor != null && editor.canEdit(aContext);
  }

  @Override
  public boolean canPerformOperation(TLspEditOperation aOperation, TLspEditContext aContext) {
    ILspEditor editor = getEditor(aContext);
    return editor != null && editor.canPerformOperation(aOperation, aContext);
  }

  private ILspEditor getEditor(TLspEditContext aContext) {
    // The supplier is chosen anew from the context's geometry on every call, so one BodyEditor
    // serves objects of several suppliers.
    ALcyLspDomainObjectSupplier supplier = PaintRepresentationStyler.findSupplier(aContext.getGeometry(), domainObjectSuppliers);
    // A supplier remembered as having no editor gives null without createShapeEditor being called
    // again.
    if (supplier == null || suppliersWithoutEditor.contains(supplier)) {
      return null;
    }
    ILspEditor editor = editorCache.get(supplier);
    if (editor == null) {
      // createShapeEditor is asked at most once per supplier: its result goes either into the
      // cache or into the set of suppliers without an editor.
      editor = supplier.createShapeEditor(paintRepresentation);
      if (editor == null) {
        suppliersWithoutEditor.add(supplier);
      } else {
        editorCache.put(supplier, editor);
      }
    }
    return editor;
  }
}
