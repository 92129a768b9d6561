package com.luciad.internal.lucy.binding;

import com.jgoodies.binding.beans.BeanUtils;
import com.jgoodies.binding.beans.Model;
import com.jgoodies.binding.value.BufferedValueModel;
import com.jgoodies.binding.value.ComponentValueModel;
import com.jgoodies.binding.value.Trigger;
import com.jgoodies.binding.value.ValueModel;

import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Keeps track of the state of a bean representation. It sits between the
 * <code>ValueModel</code>s of the GUI components and the properties of the bean.
 */
public abstract class BindingModel extends Model {

  public static final String BEFORE_BEAN = "beforeBean";
/**
 * The <code>ValueModel</code> property for the representation.
 **/
  public static final String BEAN     = "bean";
  public static final String AFTER_BEAN = "afterBean";
  /**
   * The bound property for the trigger channel.
   */
  public static final String TRIGGER_CHANNEL = "triggerChannel";
/**
 * The bound bean property that indicates whether one or more buffered models
 * are currently buffering a value.
 *
 * @see #isBuffering()
 * @see BufferedValueModel
 */
  public static final String BUFFERING = "buffering";
/**
 * The bound bean property that indicates whether the bean has changed since it has been set.
 *
 * @see #isChanged()
 * @see BufferedValueModel
 */
  public static final String CHANGED = "changed";
/**
 * Holds the bean as <code>ValueModel</code>. The bean itself is the value of
 * the bean <code>ValueModel</code>.
 *
 * @see #getSourceModel()
 */
  private final ValueModel model;
/**
 * The <code>ValueModel</code> used to buffer property models.
 */
  private ValueModel triggerChannel;
/**
 * Maps property keys to <code>BufferedValueModel</code>s.
 */
  private final Map bufferedModels;
/**
 * Handles changes of the <code>ValueModel</code> property
 * <code>buffering</code> of <code>BufferedValueModel</code>s. Needed to look
 * for the buffering state of all managed buffered property models in
 * {@link #updateBuffering(boolean)}.
 */
  private final PropertyChangeListener bufferingListener;
/**
 * Stores whether this model is currently buffering
 * one or more values.
 *
 * @see #isBuffering()
 */
  private boolean buffering = false;
/**
 * Handles changes of bound bean properties and updates the <code>changed</code> flag.
 */
  private final PropertyChangeListener beanListener;
/**
 * Stores whether this model has been changed since it has been set.
 * This flag is set to <code>false</code> when a new bean is set.
 *
 * @see #isChanged()
 */
  private boolean changed = false;
/**
 * Maps property keys to models.
 */
  private final Map componentModels;
/**
 * Maps property keys to models.
 */
  private final Map componentBufferedModels;
/**
 * Maps objects to models.
 */
  private final Map valueModels;

  /**
   * Creates a new model of a <code>ValueModel</code> for
   * edits and changes the model with a <code>Trigger</code>.
   */
  public BindingModel(ValueModel model) {
    // A new Trigger owned by this model is used, so commits and flushes come only from
    // enableTrigger and disableTrigger until the channel is replaced.
    this(model, new Trigger());
  }

  /**
   * Unlike setTriggerChannel, this constructor does not reject a null channel.
   */
  public BindingModel(ValueModel model, ValueModel bufferingSubject) {
    this.model = model;
    triggerChannel = bufferingSubject;
    bufferedModels = new HashMap();
    componentModels = new HashMap();
    componentBufferedModels = new HashMap();
    valueModels = new HashMap();
    bufferingListener = new BufferingListener(this);
    // The bean has not yet been set
    changed = false;
    beanListener = new ChangedListener(this);
  }

  /**
   * Returns the model that holds the bean.
   */
  public ValueModel getSourceModel() {
    return model;
  }

  /**
   * Returns the value of the source model.
   */
  public Object getValue2() {
    return getSourceModel().getValue();
  }

  /**
   * Sets a new value on the source model.
   */
  public void setValue2(Object newValue) {
    getSourceModel().setValue(newValue);
  }

  /**
   * Fired when a new Bean is about to be set.
   */
  public void fireBeforeBean(Object oldModel, Object newModel) {
    // With true, old and new are compared by identity, so a distinct but equal bean still
    // notifies.
    firePropertyChange(BEFORE_BEAN, oldModel, newModel, true);
  }

  /**
   * Fired when a new model has been set.
   */
  public void fireAfterBean(Object oldModel, Object newModel) {
    // The flag is cleared before AFTER_BEAN listeners run, so any change they make sets it again.
    setChanged(false);
    firePropertyChange(AFTER_BEAN, oldModel, newModel, true);
  }

  /**
   * Returns the buffered value of a property.
   *
   * @param propertyName the name of the property to get the value for
   * @return the buffered value of the property
   */
  public Object getPropertyValue(String propertyName) {
    // Goes through the buffered model, which is created for the key if needed.
    return getBufferedValueModel(propertyName).getValue();
  }

  /**
   * Sets the buffered value of a property.
   *
   * @param propertyName the name of the property for which the value
   *                     gets set
   * @param newValue new property value
   */
  public void setPropertyValue(String propertyName, Object newValue) {
    // The value stays buffered until the trigger channel commits it.
    getBufferedValueModel(propertyName).setValue(newValue);
  }

  /**
   * Returns a <code>ValueModel</code> for the specified property key,
   * creating and caching it on first use.
   *
   * @param key the property to be adapted
   * @return a <code>ValueModel</code> for the specified property
   */
  public final ValueModel getValueModel(Object key) {
    // One model per key, created on first use. A null from createValueModel is stored and is
    // recreated on the next call.
    ValueModel valueModel = (ValueModel) valueModels.get(key);
    if (valueModel == null) {
      valueModel = createValueModel(key);
      valueModels.put(key, valueModel);
    }
    return valueModel;
  }

  /**
   * Called only when no non-null model is cached for the key.
   */
  public abstract ValueModel createValueModel(Object key);

  /**
   * Returns a <code>ComponentValueModel</code> for the specified
   * property key; accessing the value is unbuffered.
   *
   * @param key the property to be adapted
   * @return a <code>ComponentValueModel</code> for the specified property
   * @see #getComponentBufferedValueModel(Object)
   */
  public ComponentValueModel getComponentValueModel(Object key) {
    // Cached apart from the buffered component models, so one key can have both an unbuffered and
    // a buffered component model.
    ComponentValueModel componentModel = (ComponentValueModel) componentModels.get(key);
    if (componentModel == null) {
      ValueModel valueModel = getValueModel(key);
      componentModel = new ComponentValueModel(valueModel);
      componentModels.put(key, componentModel);
    }
    return componentModel;
  }

  /**
   * Returns a <code>BufferedValueModel</code> for the specified property.
   *
   * @param key the property to be adapted
   * @return a <code>ValueModel</code> for the specified property
   * @see #createBufferedValueModel(ValueModel,Object)
   * @see #getComponentBufferedValueModel(Object)
   */
  public BufferedValueModel getBufferedValueModel(Object key) {
    // Nothing is cached here. An existing buffered model for the key is returned, and
    // propertyModel is then ignored.
    ValueModel propertyModel = getValueModel(key);
    return createBufferedValueModel(propertyModel, key);
  }

  /**
   * Returns a <code>ComponentValueModel</code> for the specified
   * property key; accessing the value is buffered.
   *
   * @param key the property to be adapted
   * @return a <code>ComponentValueModel</code> for the specified property
   * @see #getComponentValueModel(Object)
   */
  public ComponentValueModel getComponentBufferedValueModel(Object key) {
    ComponentValueModel componentModel = (ComponentValueModel) componentBufferedModels.get(key);
    if (componentModel == null) {
      BufferedValueModel bufferedModel = getBufferedValueModel(key);
      componentModel = new ComponentValueModel(bufferedModel);
      componentBufferedModels.put(key, componentModel);
    }
    return componentModel;
  }

/**
 * Returns the <code>BufferedValueModel</code> cached for the given key, or creates
 * one that wraps the specified property <code>ValueModel</code> using the current
 * trigger channel.
 *
 * @param subject the property <code>ValueModel</code> to be buffered
 * @param key     the property key that is buffered
 * @return a buffered wrapper for the given property model
 * @see #getTriggerChannel()
 * @see #getBufferedValueModel(Object)
 * @see #getComponentBufferedValueModel(Object)
 */
  protected BufferedValueModel createBufferedValueModel(ValueModel subject, Object key) {
    // Cached by key only. The first subject registered for a key wins, and later subjects for that
    // key are ignored.
    BufferedValueModel bufferedModel = (BufferedValueModel) bufferedModels.get(key);
    if (bufferedModel == null) {
      bufferedModel = new BufferedValueModel(subject, getTriggerChannel());
      // Registered once at creation, so every cached buffered model reports its buffering changes
      // to updateBuffering.
      bufferedModel.addPropertyChangeListener(BUFFERING, bufferingListener);
      bufferedModels.put(key, bufferedModel);
    }
    return bufferedModel;
  }

  /**
   * Returns the <code>ValueModel</code> that is used to issue the buffering triggers.
   *
   * @return the underlying <code>ValueModel</code> that is used to issue the buffering triggers
   * @see #setTriggerChannel(ValueModel)
   */
  public ValueModel getTriggerChannel() {
    return triggerChannel;
  }

  /**
   * Sets a new <code>ValueModel</code> that will be used as trigger channel
   * and passes it on to all buffered models.
   *
   * @param newChannel the new trigger channel
   * @throws NullPointerException if the new channel is {@code null}
   * @see #getTriggerChannel()
   */
  public void setTriggerChannel(ValueModel newChannel) {
    if (newChannel == null) {
      throw new NullPointerException("The trigger channel must not be null.");
    }
    ValueModel oldChannel = getTriggerChannel();
    this.triggerChannel = newChannel;
    // Existing buffered models switch to the new channel. Models created later read it from
    // getTriggerChannel.
    for (Iterator i = bufferedModels.values().iterator(); i.hasNext();) {
      BufferedValueModel bufferedModel = (BufferedValueModel) i.next();
      bufferedModel.setTriggerChannel(triggerChannel);
    }
    // Fired only after every buffered model uses the new channel.
    firePropertyChange(TRIGGER_CHANNEL, oldChannel, newChannel);
  }

  /**
   * Sets the trigger channel's value to <code>Boolean.TRUE</code>.
   * If it already holds that value, it is reset to null first so that
   * listeners are notified again.
   *
   * @see Trigger
   * @see #disableTrigger()
   * @see #getTriggerChannel()
   */
  public void enableTrigger() {
    // Resetting to null first makes TRUE a real change. Without it, a second commit in a row would
    // not notify the buffered models.
    if (Boolean.TRUE.equals(getTriggerChannel().getValue())) {
      getTriggerChannel().setValue(null);
    }
    getTriggerChannel().setValue(Boolean.TRUE);
  }

  /**
   * Sets the trigger channel's value to <code>Boolean.FALSE</code>.
   * If it already holds that value, it is reset to null first so that
   * listeners are notified again.
   *
   * @see Trigger
   * @see #enableTrigger()
   */
  public void disableTrigger() {
    // Same reset as enableTrigger, so repeated flushes still notify.
    if (Boolean.FALSE.equals(getTriggerChannel().getValue())) {
      getTriggerChannel().setValue(null);
    }
    getTriggerChannel().setValue(Boolean.FALSE);
  }

/**
 * Returns whether at least one of the underlying buffered property models is buffering.
 *
 * @return true if any changes have been buffered
 * @see BufferedValueModel#isBuffering()
 * @see #isChanged()
 */
  public boolean isBuffering() {
    return buffering;
  }

/**
 * Sets the <code>buffering</code> property with the specified value and
 * notifies all attached change listeners.
 */
  private void setBuffering(boolean newValue) {
    boolean oldValue = isBuffering();
    buffering = newValue;
    // No event when the value is unchanged.
    firePropertyChange(BUFFERING, oldValue, newValue);
  }

/**
 * Checks and updates the buffering property in an efficient manner.
 *
 * @param newValue must be true if the currently fired event signals buffering
 */
  final void updateBuffering(boolean newValue) {
    // Check quick way out: if the new value matches the current buffering
    // we don't have to check all BufferedValueModels' buffering state.
    if (buffering == newValue) {
      return;
    }

    // In this case we have to check all BufferedValueModels.

    boolean oldValue = isBuffering();
    // From here on, newValue differs from the current state.
    boolean newBuffering = false;
    for (Iterator i = bufferedModels.values().iterator(); i.hasNext();) {
      BufferedValueModel model = (BufferedValueModel) i.next();
      // Once any model is buffering, the result stays true.
      newBuffering = newBuffering || model.isBuffering();
      // Going from false to true, the first buffering model is enough, and the rest are not
      // scanned.
      if (!oldValue && newBuffering) {
        setBuffering(true);
        return;
      }
    }
    // When going from true to false, any model that is still buffering keeps the state true.
    // Example: with two models buffering, one stopping leaves the state true.
    setBuffering(newBuffering);
  }

/**
 * Returns the <code>changed</code> property. It is reset to <code>false</code>
 * when a new bean has been set and set to <code>true</code> whenever a
 * listened bean property or value model changes.
 *
 * @return the current value of the <code>changed</code> property
 * @see #isBuffering()
 */
  public boolean isChanged() {
    return changed;
  }

  /**
   * Fires CHANGED only if the flag was true.
   */
  public void resetChanged() {
    this.setChanged(false);
  }

/**
 * Sets the <code>changed</code> property with the specified value and
 * notifies all attached change listeners.
 */
  protected void setChanged(boolean newValue) {
    // No event when the value is unchanged.
    boolean oldValue = isChanged();
    changed = newValue;
    firePropertyChange(CHANGED, oldValue, newValue);
  }

  /**
   * Registers a change handler for the specified bean property.
   * This change handler will change the <i>changed-flag</i> of this model
   * to <code>true</code> if the bean's property changes.
   */
  public void addBeanPropertyListener(Object bean, String propertyName) {
    if (bean == null) {
      throw new NullPointerException("The bean must not be null.");
    }
    if (propertyName == null) {
      throw new NullPointerException("The property name must not be null.");
    }
    // Any event for the property marks this model changed, except a CHANGED event whose new value
    // is false.
    BeanUtils.addPropertyChangeListener(bean, propertyName, beanListener);
  }

  /**
   * Registers a change handler for the specified ValueModel.
   * This change handler will change the <i>changed-flag</i> of this model
   * to <code>true</code> if the value changes.
   */
  public void addValueListener(ValueModel model) {
    if (model == null) {
      throw new NullPointerException("The ValueModel must not be null.");
    }
    // The same listener instance is used for beans and value models. Any value change sets changed
    // to true.
    model.addValueChangeListener(beanListener);
  }

  /**
   * Un-registers a change handler for the specified bean property.
   *
   * @see #addBeanPropertyListener(Object, String)
   */
  public void removeBeanPropertyListener(Object bean, String propertyName) {
    if (bean == null) {
      throw new NullPointerException("The bean must not be null.");
    }
    if (propertyName == null) {
      throw new NullPointerException("The property name must not be null.");
    }
    // Removal works because the same beanListener instance was registered.
    BeanUtils.removePropertyChangeListener(bean, propertyName, beanListener);
  }

  /**
   * Un-registers a change handler for the specified ValueModel.
   *
   * @see #addValueListener(ValueModel)
   */
  public void removeValueListener(ValueModel model) {
    if (model == null) {
      throw new NullPointerException("The ValueModel must not be null.");
    }
    // Removal works because the same beanListener instance was registered.
    model.removeValueChangeListener(beanListener);
  }
}
