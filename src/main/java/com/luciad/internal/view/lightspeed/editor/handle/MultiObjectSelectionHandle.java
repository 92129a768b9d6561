/*
 * Outlines all shapes that are edited together, as one multi-object handle. It never becomes
 * active and answers every event with a no-op result marked in progress, so the editor's other
 * handles do the editing.
 */
package com.luciad.internal.view.lightspeed.editor.handle;

import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdShape;
import com.luciad.view.lightspeed.editor.TLspHandleGeometryType;
import com.luciad.view.lightspeed.editor.TLspMultiObjectEditContext;
import com.luciad.view.lightspeed.editor.handle.ALspMultiObjectHandle;
import com.luciad.view.lightspeed.editor.operation.ELspInteractionStatus;
import com.luciad.view.lightspeed.editor.operation.TLspEditHandleResult;
import com.luciad.internal.view.lightspeed.style.TLinFixedStyleTargetProvider;
import com.luciad.view.lightspeed.layer.TLspDomainObjectContext;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import java.awt.AWTEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Multi-object handle that shows which objects are edited together: it outlines the shapes of the
 * objects. It does not take part in the interaction; events pass through it unchanged.
 */
public class MultiObjectSelectionHandle extends ALspMultiObjectHandle {

  public MultiObjectSelectionHandle(Collection<TLspDomainObjectContext> aDomainObjectContexts) {
    super(aDomainObjectContexts);
  }

  @Override
  public boolean isActive() {
    // Never active, so it never holds the interaction for itself.
    return false;
  }

  @Override
  public TLspEditHandleResult handleAWTEvent(AWTEvent aEvent, TLspMultiObjectEditContext aEditContext) {
    return TLinHandleUtil.createNoOpResult(aEvent, ELspInteractionStatus.IN_PROGRESS);
  }

  @Override
  public List<ALspStyleTargetProvider> getStyleTargetProviders(TLspHandleGeometryType aType) {
    if (aType != TLspHandleGeometryType.OUTLINE) {
      return Collections.emptyList();
    }
    // One provider per shape, in the reference of the model the shape belongs to.
    List<ALspStyleTargetProvider> result = new ArrayList<ALspStyleTargetProvider>();
    for (TLspDomainObjectContext context : getObjects()) {
      // Objects that are not shapes, and label contexts, are skipped, so the outline covers only
      // the shapes themselves.
      if (context.getObject() instanceof ILcdShape && !TLinHandleSupport.isLabel(context)) {
        // Each object takes the model reference from its own layer, so objects from layers with
        // different references can be outlined together.
        ILcdModelReference reference = context.getLayer().getModel().getModelReference();
        result.add(new TLinFixedStyleTargetProvider(Collections.singletonList(context.getObject()), reference));
      }
    }
    return result;
  }
}
