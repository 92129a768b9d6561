/*
 * Applies a style change, supplied by a StyleChangeDelegate, to selected drawing objects and,
 * depending on selection and preference, to the layer's default style. Composite objects are
 * flattened into their leaf domain objects; each leaf the delegate accepts gets a new symbolizer.
 * All changes for one target are gathered in one named undo group, which is registered only if
 * something actually changed. accepts and collectStyleChanges use the same flattening and
 * applicability test, so an accepted target always yields at least one change.
 */
package com.luciad.internal.lucy.addons.drawing.actions;

import com.luciad.gui.TLcdUndoManager;
import com.luciad.gui.TLcdUndoableEvent;
import com.luciad.internal.lucy.addons.drawing.interaction.DrawingAddOnUtils;
import com.luciad.internal.lucy.addons.drawing.style.ModelStyles;
import com.luciad.internal.lucy.gui.SelectedObjectsAction;
import com.luciad.internal.lucy.undo.CommandFactory;
import com.luciad.internal.lucy.util.Preconditions;
import com.luciad.internal.samples.lucy.undo.UndoableFactory;
import com.luciad.lucy.addons.drawing.TLcyDrawingAddOn;
import com.luciad.lucy.addons.drawing.format.SldDomainObject;
import com.luciad.lucy.gui.formatbar.ALcyFormatBar;
import com.luciad.model.ILcdModel;
import com.luciad.ogc.sld.model.StyledLayerDescriptor;
import com.luciad.shape.IndivisibleShapeList;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdShapeList;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdTreeLayered;
import com.luciad.view.ILcdView;

import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * An action that acts on selected objects in a model. For each object
 * that is currently selected, this action will apply a style change to it,
 * that is managed by the provided style source.<p>
 */
final class StyleChangeHandler<S extends ILcdView & ILcdTreeLayered, T extends ILcdLayer> extends SelectedObjectsAction<S, T> {

  /**
   * Supplies applicability, the new styles, the undo title and undo notifications.
   */
  private StyleChangeDelegate styleSource;
  /**
   * Provides the layer whose default style refreshLayerStyle updates.
   */
  private ALcyFormatBar layerContext;
  private final TLcyDrawingAddOn addOn;

  public StyleChangeHandler(S targetView, TLcyDrawingAddOn addOn, ALcyFormatBar layerContext, StyleChangeDelegate styleSource) {
    super(targetView, DrawingAddOnUtils.createFilter(addOn));
    this.addOn = addOn;
    this.styleSource = styleSource;
    this.layerContext = layerContext;
  }

  @Override
  protected boolean accepts(Object target, T layer) {
    // A target is accepted only if it is a domain object and at least one of its flattened leaves
    // is applicable; a non-matching composite is rejected as a whole.
    return target instanceof SldDomainObject &&
           hasMatchingStyle((SldDomainObject) target, layer);
  }

  private boolean hasMatchingStyle(SldDomainObject target, ILcdLayer layer) {
    List<SldDomainObject> restoreObjects = new ArrayList<SldDomainObject>();
    flattenStyles(target, restoreObjects);
    for (SldDomainObject object : restoreObjects) {
      if (styleSource.isApplicable(object, layer.getModel())) {
        return true;
      }
    }
    return false;
  }

  @Override
  protected void applyChanges(Map<T, List<Object>> entries, Frame frame) {
    boolean isEmpty = entries.isEmpty();
    // The default layer style is updated when nothing is selected, or always if so configured
    boolean changesDefault = !(!isEmpty && !isAlwaysChangeDefault());

    if (!isEmpty) {
      applyStylesBase(entries, frame);
    }

    if (changesDefault) {
      refreshLayerStyle();
    }
  }

  /**
   * Returns whether the default layer style should always be updated,
   * or only if nothing is selected.
   * <p/>
   * This is controlled by a preference.
   *
   * @return whether to update the default style or not
   */
  private boolean isAlwaysChangeDefault() {
    // The preference defaults to false when absent.
    return addOn.getPreferencesTool().getPreferences().getBoolean(addOn.getShortPrefix() + "alwaysChangeDefaultStyle", false);
  }

  private void applyStylesBase(Map<T, List<Object>> entries, Frame frame) {
    super.applyChanges(entries, frame);
  }

  /**
   * Without a layer in the format bar, the default style is left untouched.
   */
  private void refreshLayerStyle() {
    ILcdLayer layer = layerContext.getLayer();
    if (layer != null) {
      final ModelStyles layerStyles = ModelStyles.forModel(layer.getModel());
      styleSource.applyStyle(layerStyles);
    }
  }

  @Override
  protected void applyStyle(Object target, T layer, TLcdUndoManager undoManager, Frame frame) {
    // A fresh group titled by the delegate collects every leaf change for this one target.
    TLcdUndoManager composite = CommandFactory.createEmptyGroup(styleSource.getTitle());
    collectStyleChanges((SldDomainObject) target, layer, composite);
    composite.finish();
    // If no leaf was changed, nothing is undoable, and no model event or undo entry is produced.
    if (composite.canUndo()) {
      layer.getModel().elementChanged(target, 1);
      undoManager.addUndoable(UndoableFactory.create(composite, target, layer.getModel(), layer));
    }
  }

  private void collectStyleChanges(SldDomainObject target, ILcdLayer layer, TLcdUndoManager composite) {
    List<SldDomainObject> restoreObjects = new ArrayList<SldDomainObject>();
    flattenStyles(target, restoreObjects);
    for (SldDomainObject restoreObject : restoreObjects) {
      ILcdModel model = layer.getModel();
      if (styleSource.isApplicable(restoreObject, model)) {
        StyledLayerDescriptor style = styleSource.createStyle(restoreObject, model);
        // createStyle must return a non-null style for every object that isApplicable accepts;
        // otherwise this check fails.
        Preconditions.checkNotNull(style, "The changed style must not be null. Check implementation of [" + styleSource + "]");
        StyleUndoable restoreUndoable = new StyleUndoable(restoreObject, style);
        composite.addUndoable(restoreUndoable);
        // The undoable is created and added to the group before the symbolizer is replaced.
        restoreObject.setSymbolizer(style);
      }
    }
  }

  /**
   * Collects the target, or, when its shape is a composite, recursively
   * the domain objects contained in that composite.
   */
  private void flattenStyles(SldDomainObject target, List<SldDomainObject> restoreObjects) {
    ILcdShape shape = target.getShape();
    // An IndivisibleShapeList counts as a leaf. Children that are not domain objects are skipped,
    // so a list holding one domain object and one plain shape contributes only the domain object
    // or that object's own leaves.
    if (shape instanceof ILcdShapeList && !(shape instanceof IndivisibleShapeList)) {
      ILcdShapeList composite = (ILcdShapeList) shape;
      for (int i = 0; i < composite.getShapeCount(); i++) {
        Object childGeometry = composite.getShape(i);
        if (childGeometry instanceof SldDomainObject) {
          SldDomainObject childStyle = (SldDomainObject) childGeometry;
          flattenStyles(childStyle, restoreObjects);
        }
      }
    } else {
      restoreObjects.add(target);
    }
  }

  @Override
  protected boolean hasEntries(Map<T, List<Object>> entries) {
    // Returns true for every map, even an empty one; applyChanges handles the empty case by
    // updating only the layer default style.
    return true;
  }

  @Override
  protected void fireUndoableHappened(TLcdUndoableEvent undoable) {
    styleSource.fireUndoableHappened(undoable);
  }

  @Override
  public String getTitle() {
    return styleSource.getTitle();
  }
}
