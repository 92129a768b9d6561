/*
 * Routes every editor call to the editor of the supplier that owns the edited geometry. Each
 * public method finds that supplier through LspDrawingStyler.findSupplier. editorForSupplier then
 * creates the supplier's editor for this paint representation once and caches it, and it remembers
 * suppliers that yield no editor so they are not asked again. Without an editor, the calls answer
 * with a null handle, an empty handle list, FAILED or false.
 */
package com.luciad.lucy.addons.drawing.lightspeed;

import com.luciad.view.lightspeed.editor.LspEditContext;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Editor that dispatches the edit and handle creation to the editor of the domain object supplier of the edited geometry.
 */
final class PaintRepresentationEditorSelector implements com.luciad.view.lightspeed.editor.LspEditor {
  private final com.luciad.view.lightspeed.layer.LspPaintRepresentation paintRepresentation;
  private final List<LspDomainObjectSupplier> suppliers;

  /**
   * Maps each supplier to its created editor; it is filled lazily by cacheEditor and no entry is
   * ever removed.
   */
  private final Map<LspDomainObjectSupplier, com.luciad.view.lightspeed.editor.LspEditor> editorCache = new HashMap<LspDomainObjectSupplier, com.luciad.view.lightspeed.editor.LspEditor>();
  /**
   * Holds suppliers whose createShapeEditor returned null; it is checked first so that the null
   * result is not recomputed on every call.
   */
  private final Set<LspDomainObjectSupplier> unsupportedSuppliers = new HashSet<LspDomainObjectSupplier>();

  PaintRepresentationEditorSelector(com.luciad.view.lightspeed.layer.LspPaintRepresentation aPaintRepresentation, List<LspDomainObjectSupplier> aSupplieres) {
    paintRepresentation = aPaintRepresentation;
    suppliers = aSupplieres;
  }

  @Override
  public com.luciad.view.lightspeed.editor.handle.LspEditHandle getCreateHandle(LspEditContext aTarget) {
    com.luciad.view.lightspeed.editor.LspEditor editor = editorForGeometry(aTarget);
    return editor != null ? editor.getCreateHandle(aTarget) : null;
  }

  @Override
  public List<com.luciad.view.lightspeed.editor.handle.LspEditHandle> getEditHandles(LspEditContext aTarget) {
    com.luciad.view.lightspeed.editor.LspEditor editor = editorForGeometry(aTarget);
    return editor != null ? editor.getEditHandles(aTarget) : Collections.<com.luciad.view.lightspeed.editor.handle.LspEditHandle>emptyList();
  }

  @Override
  public com.luciad.view.lightspeed.editor.operation.LspEditResult edit(com.luciad.view.lightspeed.editor.operation.LspEditOperation aOperation, com.luciad.view.lightspeed.editor.operation.LspEditParameters aParameters, LspEditContext aTarget) {
    com.luciad.view.lightspeed.editor.LspEditor editor = editorForGeometry(aTarget);
    return editor != null ? editor.edit(aOperation, aParameters, aTarget) : com.luciad.view.lightspeed.editor.operation.LspEditResult.FAILED;
  }

  @Override
  public boolean canEdit(LspEditContext aTarget) {
    com.luciad.view.lightspeed.editor.LspEditor editor = editorForGeometry(aTarget);
    return editor != null && editor.canEdit(aTarget);
  }

  @Override
  public boolean canPerformOperation(com.luciad.view.lightspeed.editor.operation.LspEditOperation aOperation, LspEditContext aTarget) {
    com.luciad.view.lightspeed.editor.LspEditor editor = editorForGeometry(aTarget);
    return editor != null && editor.canPerformOperation(aOperation, aTarget);
  }

  private com.luciad.view.lightspeed.editor.LspEditor editorForGeometry(LspEditContext aTarget) {
    // The supplier lookup runs on every call and only editor creation is cached, so a geometry
    // owned by another supplier picks up that supplier's editor.
    LspDomainObjectSupplier supplier = LspDrawingStyler.findSupplier(aTarget.getGeometry(), suppliers);
    return editorForSupplier(supplier);
  }

  private com.luciad.view.lightspeed.editor.LspEditor editorForSupplier(LspDomainObjectSupplier aSupplier) {
    // The supplier is null when none matches the geometry; in both cases the callers fall back to
    // their no-editor defaults.
    if (aSupplier == null || unsupportedSuppliers.contains(aSupplier)) {
      return null;
    }

    com.luciad.view.lightspeed.editor.LspEditor result = editorCache.get(aSupplier);
    // A miss here means the supplier is new, since suppliers without an editor were already
    // rejected above. For example, the first edit of a shape creates and caches its editor, and
    // later edits reuse it.
    if (result == null) {
      result = createEditor(aSupplier);
      cacheEditor(aSupplier, result);
    }

    return result;
  }

  private com.luciad.view.lightspeed.editor.LspEditor createEditor(LspDomainObjectSupplier aSupplier) {
    return aSupplier.createShapeEditor(paintRepresentation);
  }

  private void cacheEditor(LspDomainObjectSupplier aSupplier, com.luciad.view.lightspeed.editor.LspEditor aEditor) {
    // A null editor marks the supplier as unsupported instead of storing null, because a null map
    // value would look the same as a cache miss.
    if (aEditor == null) {
      unsupportedSuppliers.add(aSupplier);
    } else {
      editorCache.put(aSupplier, aEditor);
    }
  }
}
