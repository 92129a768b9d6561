/*
 * Customizer panel that edits the texture layers of the earth model behind a selected layer.
 * Setting an object rebuilds the panel. It looks up the model through the add-on's layer, wraps it
 * in a texture layer list shown in a four-column layer panel with add, remove and drop support,
 * and listens to that list to keep the pending-changes flag current. Applying collects the list's
 * pending edits, registers them as one undoable with the application's undo manager, and refreshes
 * the model.
 */
package com.luciad.internal.lucy.addons.earth;

import com.luciad.internal.lucy.addons.earth.model.EarthLayerModel;
import com.luciad.internal.lucy.layerpanel.LayerPanel;
import com.luciad.internal.lucy.layerpanel.LayerPanelFactory;
import com.luciad.internal.lucy.layerpanel.RemoveLayerButton;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.context.LayerContext;
import com.luciad.lucy.util.language.Language;
import com.luciad.lucy.gui.customizer.ALcyCustomizerPanel;

import java.awt.BorderLayout;
import java.awt.dnd.DropTarget;
import java.lang.ref.SoftReference;

class TerrainLayerCustomizer extends ALcyCustomizerPanel {
  private final ILcyLucyEnv undoHost;
  private com.luciad.view.ILcdLayer layer;
  private EarthLayerModel model;
  private LayerPanel texturePanel;
  LayerList textureLayerModel;
  private com.luciad.view.ILcdLayeredListener layerListener;
  final CustomizerPanelFactory owner;

  public TerrainLayerCustomizer(CustomizerPanelFactory owner, ILcyLucyEnv lucyEnv) {
    super(null, Language.getString("Terrain layer customizer"));
    this.owner = owner;
    this.undoHost = lucyEnv;
  }

  /**
   * Accepts null, which clears the panel, and any LayerContext whose layer has an earth model
   * known to the add-on's layer. Every other object is refused.
   */
  public boolean canSetObject(Object object) {
    if (!super.canSetObject(object)) {
      return false;
    } else if (object == null) {
      return true;
    } else {
      if (!(object instanceof LayerContext)) {
        return false;
      } else {
        LayerContext layerContext = (LayerContext) object;

        // The add-on's layer is used without a null check, so it must exist whenever a
        // LayerContext is offered.
        if (this.owner.addOn.getLayer().findModel(layerContext.getLayer()) == null) {
          return false;
        }

        return true;
      }
    }
  }

  private LayerContext getLayerObject() {
    return (LayerContext) this.getObject();
  }

  protected void updateCustomizerPanelFromObject() {
    // Tears down the previous panel and listener first, so switching objects never leaves a
    // listener on an old list.
    this.clearCustomizer();
    LayerContext layerContext = this.getLayerObject();

    if (layerContext != null) {
      this.layer = layerContext.getLayer();
      this.model = this.owner.addOn.getLayer().findModel(this.layer);
      this.textureLayerModel = new LayerList(this.owner.addOn, this.model);
      this.texturePanel = LayerPanelFactory.createPanelWithColumns(this.textureLayerModel, 4);
      this.texturePanel.setTitle(Language.getString("Texture layers"));
      this.texturePanel.addAction(new AddTextureButton(this.owner.addOn, this.texturePanel, this.textureLayerModel));
      this.texturePanel.addButton(new RemoveLayerButton(this.texturePanel));
      this.texturePanel.setDropTarget(new DropTarget(this.texturePanel, new TerrainDropTargetListener(this.owner, this.textureLayerModel)));
      this.layerListener = new LayeredStateListener(this);
      this.textureLayerModel.addLayerListener(this.layerListener);
      // Seeds the flag from the new list, because the listener reports only later changes.
      super.setChangesPending(this.textureLayerModel.hasPendingChanges());
      super.setChangesValid(true);
      this.setLayout(new BorderLayout());
      this.add(this.texturePanel, "Center");
    } else {
      this.layer = null;
      this.model = null;
    }

    this.validate();
  }

  private void clearCustomizer() {
    // Detaches the listener before the list reference is dropped, so the old list stops calling
    // back into this customizer.
    if (this.textureLayerModel != null && this.layerListener != null) {
      this.textureLayerModel.removeLayerListener(this.layerListener);
    }

    if (this.texturePanel != null) {
      this.remove(this.texturePanel);
    }

    this.texturePanel = null;
    this.layerListener = null;
    this.textureLayerModel = null;
    this.layer = null;
    this.model = null;
  }

  protected boolean applyChangesImpl() {
    com.luciad.gui.o edits = this.textureLayerModel.collectPendingEdits();

    if (edits != null) {
      // The model is held softly, so this edit stops being undoable instead of keeping the model
      // alive.
      com.luciad.gui.o undoable = new SoftModelUndoable2(new SoftReference<>(this.model), edits);

      // Registered only if undo is possible now, meaning the delegate allows it and the model is
      // still reachable.
      if (undoable.canUndo()) {
        this.undoHost.getUndoManager().a(undoable);
      }
    }

    // Refreshes even when no edits were pending.
    this.model.refresh();
    return true;
  }

  // Gives the layered-state listener access to the inherited pending-changes flag.
  void updateChangesPending(boolean pending) {
    super.setChangesPending(pending);
  }
}
