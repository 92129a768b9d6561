/*
 * Base for customizer panels that edit an array of TLcyDomainObjectContext objects and keep the
 * panel in step with them. setObject moves a model listener and a layer property listener from the
 * old contexts to the new ones. Model changes and editability changes of any shown layer then call
 * updateCustomizerPanelFromObject, which computes editability across all layers and passes it to
 * the abstract overload. applyChanges mutes the model listener while changes are written, then
 * refreshes once on success.
 */
package com.luciad.internal.lucy.gui.customizer;

import com.luciad.lucy.gui.customizer.ALcyCustomizerPanel;
import com.luciad.lucy.util.context.TLcyDomainObjectContext;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelListener;
import com.luciad.model.TLcdModelChangedEvent;
import com.luciad.util.ILcdFilter;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

public abstract class ContextCustomizerPanel extends ALcyCustomizerPanel {

  /**
   * One instance is registered on every model of the current contexts; its active flag lets
   * applyChanges mute refreshes caused by its own writes.
   */
  private ModelChangeListener modelListener = new ModelChangeListener();
  /**
   * Registered on each context's layer because isPanelEditable reads exactly these two layer
   * properties; other property changes are ignored.
   */
  private final PropertyChangeListener layerPropertyListener = new PropertyChangeListener() {
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
      if ("editable".equals(evt.getPropertyName()) || "editableSupported".equals(evt.getPropertyName())) {
        updateCustomizerPanelFromObject();
      }
    }
  };

  protected ContextCustomizerPanel(ILcdFilter aDomainObjectContextFilter, String aName) {
    super(aDomainObjectContextFilter, aName);
  }

  @Override
  public boolean applyChanges() {
    try {
      // Muted first so model events fired while subclasses apply changes do not rebuild the panel
      // mid-apply; the finally block re-enables it even when applying throws.
      modelListener.setActive(false);
      boolean success = super.applyChanges();
      if (success) {
        // One explicit refresh replaces the ones suppressed above, and it is skipped when applying
        // fails.
        updateCustomizerPanelFromObject();
      }
      return success;
    }
    finally {
      modelListener.setActive(true);
    }
  }

  @Override
  protected abstract boolean applyChangesImpl();

  /**
   * Returns null when no object is set, otherwise one entry per context in context order; the
   * layer, model and domain-object getters follow the same pattern.
   */
  protected ILcdView[] getViews() {
    TLcyDomainObjectContext[] contexts = getContexts();
    if (contexts != null) {
      List<ILcdView> views = new ArrayList<>();
      for (TLcyDomainObjectContext context : contexts) {
        views.add(context.getView());
      }
      return views.toArray(new ILcdView[views.size()]);
    }
    return null;
  }

  protected ILcdLayer[] getLayers() {
    TLcyDomainObjectContext[] contexts = getContexts();
    if (contexts != null) {
      List<ILcdLayer> layers = new ArrayList<>();
      for (TLcyDomainObjectContext context : contexts) {
        layers.add(context.getLayer());
      }
      return layers.toArray(new ILcdLayer[layers.size()]);
    }
    return null;
  }

  protected ILcdModel[] getModels() {
    TLcyDomainObjectContext[] contexts = getContexts();
    if (contexts != null) {
      List<ILcdModel> models = new ArrayList<>();
      for (TLcyDomainObjectContext context : contexts) {
        models.add(context.getModel());
      }
      return models.toArray(new ILcdModel[models.size()]);
    }
    return null;
  }

  protected Object[] getDomainObjects() {
    TLcyDomainObjectContext[] contexts = getContexts();
    if (contexts != null) {
      List<Object> objects = new ArrayList<>();
      for (TLcyDomainObjectContext context : contexts) {
        objects.add(context.getDomainObject());
      }
      return objects.toArray(new Object[objects.size()]);
    }
    return null;
  }

  @Override
  public boolean canSetObject(Object aObject) {
    // null is always accepted so the panel can be cleared; anything else must be a
    // TLcyDomainObjectContext[] and also pass the superclass check.
    return aObject == null || (aObject instanceof TLcyDomainObjectContext[] && super.canSetObject(aObject));
  }

  @Override
  public void setObject(Object aObject) {
    // Listeners are detached before the superclass replaces the object, because afterwards
    // getContexts only returns the new contexts.
    TLcyDomainObjectContext[] old_contexts = getContexts();
    if (old_contexts != null) {
      for (TLcyDomainObjectContext context : old_contexts) {
        context.getModel().removeModelListener(modelListener);
        if (context.getLayer() != null) {
          context.getLayer().removePropertyChangeListener(layerPropertyListener);
        }
      }
    }
    super.setObject(aObject);
    TLcyDomainObjectContext[] new_contexts = getContexts();
    if (new_contexts != null) {
      for (TLcyDomainObjectContext context : new_contexts) {
        // Removing before adding leaves a single registration when the same model or layer appears
        // more than once in the array.
        context.getModel().removeModelListener(modelListener);
        context.getModel().addModelListener(modelListener);
        if (context.getLayer() != null) {
          context.getLayer().removePropertyChangeListener(layerPropertyListener);
          context.getLayer().addPropertyChangeListener(layerPropertyListener);
        }
      }
    }
  }

  protected final TLcyDomainObjectContext[] getContexts() {
    // The cast expects null or a TLcyDomainObjectContext[], the only values canSetObject accepts.
    return (TLcyDomainObjectContext[]) getObject();
  }

  @Override
  protected void updateCustomizerPanelFromObject() {
    updateCustomizerPanelFromObject(isPanelEditable());
  }

  protected abstract void updateCustomizerPanelFromObject(boolean editable);

  protected boolean isPanelEditable() {
    ILcdLayer[] layers = getLayers();
    boolean editable = true;
    if (layers != null) {
      int i = 0;
      while (editable && (i < layers.length)) {
        // Stops at the first non-null layer that lacks editable support or is not editable; null
        // layers and no contexts count as editable. Example: [null, L] gives true if L is
        // editable, false if not.
        editable = layers[i] == null || (layers[i].isEditableSupported() && layers[i].isEditable());
        i++;
      }
    }
    return editable;
  }

  private class ModelChangeListener implements ILcdModelListener {

    private boolean active = true;

    @Override
    public void modelChanged(TLcdModelChangedEvent aEvent) {
      // Returns early while applyChanges has the listener muted.
      if (!active) {
        return;
      }
      for (Object object : getDomainObjects()) {
        int change = aEvent.retrieveChange(object);
        // Refresh when the event code or the change of a shown domain object is relevant.
        if ((aEvent.getCode() & 0x10) != 0 || (change == 2 && (aEvent.getCode() & 8) != 0)
            || change == 1) {
          updateCustomizerPanelFromObject();
          // Leaving the loop makes one event cause at most one refresh even when several shown
          // objects match.
          break;
        }
      }
    }

    public void setActive(boolean aActive) {
      active = aActive;
    }
  }
}
