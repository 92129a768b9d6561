/*
 * Swaps the visibility "from" and "to" shape lists, together with each shape's stored domain
 * object context and the selected shape on each side. The action watches both list keys through a
 * weakly held listener and recomputes its enabled state on each change. A swap runs in a fixed
 * order: it first reads every list, selection and context, then deletes both list prefixes, and
 * then writes the contexts, the selections and finally the lists.
 */
package com.luciad.lucy.addons.tea.visibility;

import com.luciad.gui.ALcdAction;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.internal.lucy.addons.tea.CacheUtils;
import com.luciad.internal.lucy.addons.tea.PropertyUtil;
import com.luciad.internal.lucy.addons.tea.ShapeListProperties;
import com.luciad.lucy.util.context.TLcyDomainObjectContext;
import com.luciad.lucy.util.properties.ALcyProperties;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

/**
 * Shape manipulation action to swap Shape.to and Shape.from lists.
 */
class ShapeSwapAction extends ALcdAction {

  private ALcyProperties properties;
  /**
   * The listener holds this action only weakly, so registering it on the properties does not keep
   * the action alive.
   */
  private ShapeListChangeListener listener = new ShapeListChangeListener(this);

  protected ShapeSwapAction(ALcyProperties aProperties) {
    setName(null);
    setIcon(TLcdIconFactory.create("swap"));

    properties = aProperties;
    properties.addPropertyChangeListener(TLcyVisibilityAddOn.FROM_SHAPE_LIST_KEY, listener);
    properties.addPropertyChangeListener(TLcyVisibilityAddOn.TO_SHAPE_LIST_KEY, listener);

    updateEnabledState();
  }

  public static ShapeSwapAction create(ALcyProperties aProperties) {
    return new ShapeSwapAction(aProperties);
  }

  /**
   * For example, if "from" holds ["A"] and "to" is null, then after the swap "to" holds A with its
   * context and "from" is null. A null list is carried across as null.
   */
  @Override
  public void actionPerformed(ActionEvent aEvent) {
    // Get all necessary properties
    String[] from_shape_list = ShapeListProperties.getShapeList(properties, "TLcyVisibilityAddOn.layer.tea.from.", null);
    String[] to_shape_list = ShapeListProperties.getShapeList(properties, "TLcyVisibilityAddOn.layer.tea.to.", null);
    String from_selected_shape = ShapeListProperties.getSelectedShape(properties, "TLcyVisibilityAddOn.gui.from.", (String)null);
    String to_selected_shape = ShapeListProperties.getSelectedShape(properties, "TLcyVisibilityAddOn.gui.to.", (String)null);

    // The contexts must be built before the prefixes are removed below, because that removal
    // deletes the per-shape properties they are read from.
    TLcyDomainObjectContext[] from_context_list = CacheUtils.createContexts(properties, "TLcyVisibilityAddOn.layer.tea.from.", from_shape_list);
    TLcyDomainObjectContext[] to_context_list = CacheUtils.createContexts(properties, "TLcyVisibilityAddOn.layer.tea.to.", to_shape_list);

    // Remove shape list properties
    PropertyUtil.removePropertiesWithPrefix(properties, "TLcyVisibilityAddOn.layer.tea.from.");
    PropertyUtil.removePropertiesWithPrefix(properties, "TLcyVisibilityAddOn.layer.tea.to.");

    // Store swapped opposite context-shape list assignments
    if (from_context_list != null) {
      // This indexing relies on each context array lining up with its shape name array, one
      // context per name.
      for (int i = 0; i < from_context_list.length; i++) {
        ShapeListProperties.setDomainObjectContext(properties, "TLcyVisibilityAddOn.layer.tea.to.", from_shape_list[i], from_context_list[i]);
      }
    }

    if (to_context_list != null) {
      for (int i = 0; i < to_context_list.length; i++) {
        ShapeListProperties.setDomainObjectContext(properties, "TLcyVisibilityAddOn.layer.tea.from.", to_shape_list[i], to_context_list[i]);
      }
    }

    // Store swapped selection properties
    ShapeListProperties.setSelectedShape(properties, "TLcyVisibilityAddOn.gui.from.", to_selected_shape);
    // The selection keys use the "gui" prefixes, which lie outside the removed "layer.tea"
    // prefixes, so they are overwritten here rather than cleared.
    ShapeListProperties.setSelectedShape(properties, "TLcyVisibilityAddOn.gui.to.", from_selected_shape);

    // Store swapped shapelists properties
    ShapeListProperties.setShapeList(properties, "TLcyVisibilityAddOn.layer.tea.from.", to_shape_list);
    // The lists are written last. The contexts and selections for the new names are therefore
    // already stored when the list keys change and the listeners react.
    ShapeListProperties.setShapeList(properties, "TLcyVisibilityAddOn.layer.tea.to.", from_shape_list);
  }

  private boolean isActionEnabled() {
    return hasShapesSelected();
  }

  private boolean hasShapesSelected() {
    // Despite the local names, the swap is enabled whenever either list is non-empty.
    String[] to_objects = (String[])properties.get(TLcyVisibilityAddOn.FROM_SHAPE_LIST_KEY, null, String[].class);
    String[] from_objects = (String[])properties.get(TLcyVisibilityAddOn.TO_SHAPE_LIST_KEY, null, String[].class);
    // A null array and a zero-length array both count as an empty list.
    return ((to_objects != null) && (to_objects.length != 0)) || ((from_objects != null) && (from_objects.length != 0));
  }

  private void updateEnabledState() {
    setEnabled(isActionEnabled());
  }

  private static class ShapeListChangeListener implements PropertyChangeListener {

    private WeakReference ownerRef = null;

    public ShapeListChangeListener(ShapeSwapAction aObject) {
      ownerRef = new WeakReference(aObject);
    }

    @Override
    public void propertyChange(PropertyChangeEvent aEvent) {
      ShapeSwapAction object = (ShapeSwapAction)ownerRef.get();
      // Once the action has been collected, the listener unregisters itself from the key that
      // fired.
      if (object == null) {
        ((ALcyProperties)aEvent.getSource()).removePropertyChangeListener(aEvent.getPropertyName(), this);
      }
      else {
        object.updateEnabledState();
      }
    }
  }
}
