/*
 * Edits an ALcyProperties object through a PropertyEditor2 binding and keeps the two in step.
 * setObject attaches a PrefixPropertyListener to the object, so the object's changes flow into the
 * binding, and updateCustomizerPanelFromObject copies the object's keys over. A
 * ChangeTrackingListener on the binding marks changes pending when a storage key changes.
 * applyChangesImpl then writes the binding's keys into the object and fires an undoable edit that
 * holds the old and new values. Each copy first detaches or deactivates the listener on the
 * receiving side, so no write echoes back.
 */
package com.luciad.internal.lucy.gui.binding;

import com.luciad.lucy.gui.customizer.ALcyCustomizerPanel;
import com.luciad.lucy.util.PropertyMap;
import com.luciad.lucy.util.properties.ALcyProperties;

import java.awt.BorderLayout;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PropertyCustomizerPanel extends ALcyCustomizerPanel
{
  private final PropertyChangeListener objectListener;
  final PropertyEditor2 binding;
  final ChangeTrackingListener changeTracker;

  public PropertyCustomizerPanel(PropertyEditor2 binding)
  {
    super(new PointSequenceWrapper());

    this.binding = binding;
    this.changeTracker = new ChangeTrackingListener(this, binding.getStorageKeys());
    this.objectListener = new PrefixPropertyListener(this, binding.getKeyPrefixes());
    binding.getProperties().addPropertyChangeListener(this.changeTracker);

    setLayout(new BorderLayout());
    add(binding.getComponent(), "Center");
  }

  @Override
  public void setObject(Object o)
  {
    Object object = getObject();
    if (object != null) {
      ((ALcyProperties)object).removePropertyChangeListener(this.objectListener);
    }

    // The previous state is restored rather than forced to true, so a caller that had already
    // turned tracking off keeps it off.
    boolean active = this.changeTracker.isActive();
    try {
      this.changeTracker.setActive(false);
      super.setObject(o);
      ALcyProperties properties = (ALcyProperties)o;
      if (properties != null) {
        properties.removePropertyChangeListener(this.objectListener);
        properties.addPropertyChangeListener(this.objectListener);
      }
    }
    finally {
      this.changeTracker.setActive(active);
    }
  }

  /**
   * Gathers each prefix that exists as a key, plus every key below it rebuilt as prefix + "." +
   * subkey; for prefix "a" with keys "a", "a.x" and "ab" it returns "a" and "a.x" but not "ab".
   */
  private List<String> collectKeys(ALcyProperties properties) {
    String[] keyPrefixes = this.binding.getKeyPrefixes();
    ArrayList result = new ArrayList();
    for (String key : keyPrefixes) {
      if (properties.containsKey(key)) {
        result.add(key);
      }
      for (Iterator subKeys = properties.subset(key + ".").keys(); subKeys.hasNext(); ) {
        String subKey = (String)subKeys.next();
        result.add(key + "." + subKey);
      }
    }
    return result;
  }

  @Override
  protected boolean applyChangesImpl() {
    // With no tracked edits, nothing is copied and no undo edit is fired, yet the apply still
    // reports success.
    if (!isChangesPending()) {
      return true;
    }
    ALcyProperties oldProperties = (ALcyProperties)new PropertyMap();
    ALcyProperties newProperties = (ALcyProperties)new PropertyMap();
    ALcyProperties layerProperties = (ALcyProperties)getObject();

    PropertyMap copyVal = new PropertyMap();

    List<String> layerKeys = collectKeys(layerProperties);
    List<String> bindingKeys = collectKeys(this.binding.getProperties());

    // Detached so that writing the binding's values into the object does not feed them back into
    // the binding through PrefixPropertyListener.
    layerProperties.removePropertyChangeListener(this.objectListener);
    for (String key : layerKeys) {
      oldProperties.put(key, layerProperties.get(key, null));
    }
    for (String key : bindingKeys) {
      newProperties.put(key, this.binding.getProperties().get(key, null));
      copyVal.put(key, this.binding.getProperties().get(key, null));
    }
    layerProperties.putAll(copyVal);
    layerProperties.addPropertyChangeListener(this.objectListener);

    // The edit keeps the live layerProperties, so undo and redo write straight into the customized
    // object.
    fireUndoableHappened(new LayerChangeUndoableEdit(this, "Undo layer changes", layerProperties, oldProperties, newProperties));

    return true;
  }

  @Override
  protected void updateCustomizerPanelFromObject()
  {
    if (getObject() == null) {
      return;
    }

    ALcyProperties layerProperties = (ALcyProperties)getObject();

    this.binding.getProperties().removePropertyChangeListener(this.changeTracker);

    List<String> keys = collectKeys(layerProperties);

    PropertyMap copyVal = new PropertyMap();

    for (String key : keys) {
      copyVal.put(key, layerProperties.get(key, null));
    }
    this.binding.getProperties().putAll(copyVal);

    this.binding.getProperties().addPropertyChangeListener(this.changeTracker);
  }

  public PropertyEditor2 getComponentBinding()
  {
    return this.binding;
  }
}
