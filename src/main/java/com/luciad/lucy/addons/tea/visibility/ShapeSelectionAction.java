/*
 * Moves the shape selected in the "from" shape list to the "to" shape list; all state lives in
 * shared properties under the configured prefixes. The action is enabled only while a "from" shape
 * is selected. A weakly held listener on the selected-shape key re-evaluates this and removes
 * itself once the action is collected. On execution the shape's context is taken from the "from"
 * list, and the shape and its prefixed properties are removed there. The shape is then added to
 * the "to" list under a name that does not collide, and selected there.
 */
package com.luciad.lucy.addons.tea.visibility;

import com.luciad.gui.ALcdAction;
import com.luciad.gui.ILcdIcon;
import com.luciad.internal.lucy.addons.tea.PropertyUtil;
import com.luciad.internal.lucy.addons.tea.ShapeListProperties;
import com.luciad.lucy.util.context.TLcyDomainObjectContext;
import com.luciad.lucy.util.properties.ALcyProperties;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Shape manipulation action that moves the selected "from" shape to the "to" shape list.
 */
class ShapeSelectionAction extends ALcdAction {

  private ALcyProperties          properties;
  private String                  selectedFromShapeKey;
  private String                  fromShapeListKey;
  private String                  selectedToShapeKey;
  private String                  toShapeListKey;
  /**
   * Refers back to this action only weakly, so registering it in the properties does not keep the
   * action reachable.
   */
  private ShapeSelectionListener  listener = new ShapeSelectionListener(this);

  protected ShapeSelectionAction(ALcyProperties aProperties,
                                 ILcdIcon aIcon,
                                 String aSelectedFromShapePrefix,
                                 String aFromShapeListPrefix,
                                 String aSelectedToShapePrefix,
                                 String aToShapeListPrefix) {
    setName(null);
    setIcon(aIcon);

    selectedFromShapeKey = aSelectedFromShapePrefix;
    fromShapeListKey = aFromShapeListPrefix;
    selectedToShapeKey = aSelectedToShapePrefix;
    toShapeListKey = aToShapeListPrefix;

    properties = aProperties;
    properties.addPropertyChangeListener(ShapeListProperties.getSelectedShapeKey(selectedFromShapeKey), listener);

    // Sets the initial enabled state, since the listener only reacts to later changes.
    updateEnabledState();
  }

  public static ShapeSelectionAction create(ALcyProperties aProperties,
                                            ILcdIcon aIcon,
                                            String aSelectedFromShapePrefix,
                                            String aFromShapeListPrefix,
                                            String aSelectedToShapePrefix,
                                            String aToShapePrefix) {
    return new ShapeSelectionAction(aProperties, aIcon, aSelectedFromShapePrefix, aFromShapeListPrefix,
                                    aSelectedToShapePrefix, aToShapePrefix);
  }

  @Override
  public void actionPerformed(ActionEvent aEvent) {
    // check if a shape is selected
    String selected_shape = ShapeListProperties.getSelectedShape(properties, selectedFromShapeKey, (String)null);
    if (selected_shape != null) {
      // get context from the "from" shape list
      TLcyDomainObjectContext selected_context = ShapeListProperties.getDomainObjectContext(properties, fromShapeListKey, selected_shape);

      // remove the shape from the "from" shape list
      Set from_shape_list = new HashSet(Arrays.asList(ShapeListProperties.getShapeList(properties, fromShapeListKey, new String[0])));
      from_shape_list.remove(selected_shape);
      PropertyUtil.removePropertiesWithPrefix(properties, fromShapeListKey + selected_shape + ".");
      ShapeListProperties.setSelectedShape(properties, selectedFromShapeKey, null);
      // An emptied list is stored as null rather than as an empty array; because a HashSet is
      // used, the stored order need not match the previous order.
      ShapeListProperties.setShapeList(properties, fromShapeListKey, !from_shape_list.isEmpty() ? (String[])from_shape_list.toArray(new String[from_shape_list.size()]) : null);

      // determine the shape name for the "to" shape list
      String to_selected_shape = selected_shape;
      int to_selected_index = 0;
      Set to_shape_list = new HashSet(Arrays.asList(ShapeListProperties.getShapeList(properties, toShapeListKey, new String[0])));
      // Keeps the original name when it is free, otherwise tries Shape1, Shape2 and so on: with a
      // "to" list of A and Shape1, moving A gives Shape2.
      while (to_shape_list.contains(to_selected_shape)) {
        to_selected_shape = "Shape" + ++to_selected_index;
      }

      // add shape to the "to" shape list
      to_shape_list.add(to_selected_shape);
      // The context and selection are written before the list itself. A listener on the list key
      // that reads each shape's context, such as ShapeListEnabledComponent's, therefore sees the
      // new entry complete.
      ShapeListProperties.setDomainObjectContext(properties, toShapeListKey, to_selected_shape, selected_context);
      ShapeListProperties.setSelectedShape(properties, selectedToShapeKey, to_selected_shape);
      ShapeListProperties.setShapeList(properties, toShapeListKey, !to_shape_list.isEmpty() ? (String[])to_shape_list.toArray(new String[to_shape_list.size()]) : null);
    }
  }

  private boolean isActionEnabled() {
    return hasSelectedFromShape();
  }

  private boolean hasSelectedFromShape() {
    String selected_shape = ShapeListProperties.getSelectedShape(properties, selectedFromShapeKey, (String)null);
    return selected_shape != null;
  }

  private void updateEnabledState() {
    setEnabled(isActionEnabled());
  }

  private static class ShapeSelectionListener implements PropertyChangeListener {

    private WeakReference ownerRef = null;

    public ShapeSelectionListener(ShapeSelectionAction aObject) {
      ownerRef = new WeakReference(aObject);
    }

    @Override
    public void propertyChange(PropertyChangeEvent aEvent) {
      ShapeSelectionAction object = (ShapeSelectionAction)ownerRef.get();
      if (object == null) {
        ((ALcyProperties)aEvent.getSource()).removePropertyChangeListener(aEvent.getPropertyName(), this);
      }
      else {
        object.updateEnabledState();
      }
    }
  }
}
