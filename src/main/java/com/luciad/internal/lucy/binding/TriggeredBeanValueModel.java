/*
 * Hands out and caches one value model per description. getValueModel builds each model once:
 * createSubjectModel makes the bean-facing model and wrapSubjectModel optionally wraps it in a
 * BufferedValueModel tied to the trigger channel. Every buffered model reports changes in its
 * buffering state to updateBuffering. updateBuffering recomputes one shared flag over all buffered
 * models and fires it as the buffering property.
 */
package com.luciad.internal.lucy.binding;

import com.jgoodies.binding.value.BufferedValueModel;
import com.jgoodies.binding.value.ValueModel;
import com.jgoodies.common.bean.Bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Presentation model of a bean held in a bean channel: it hands out one value model per
 * description (for example a property code), made by {@link #createValueModel(Object)} on first
 * use. With a trigger channel, the value models buffer their changes until the trigger commits
 * them (or flushes them); without one, changes go straight to the bean. Its bound property
 * <code>buffering</code> tells whether any of its value models holds a change not yet committed.
 */
public abstract class TriggeredBeanValueModel extends Bean {

  private final ValueModel beanChannel;
  private final ValueModel triggerChannel;
  /**
   * Descriptions are matched by equals and hashCode, so two equal descriptions share one value
   * model.
   */
  private final Map<Object, ValueModel> valueModels = new HashMap<Object, ValueModel>();
  /**
   * Filled only when a trigger channel exists. Nothing in this class ever removes an entry, so the
   * list grows with each new description.
   */
  private final List<BufferedValueModel> bufferedModels = new ArrayList<BufferedValueModel>();
  private boolean buffering;

  /**
   * Creates a presentation model whose value models write straight to the bean.
   *
   * @param aBeanChannel the channel holding the bean
   */
  public TriggeredBeanValueModel(ValueModel aBeanChannel) {
    this(aBeanChannel, null);
  }

  /**
   * Creates a presentation model whose value models buffer their changes until the trigger
   * channel commits them.
   *
   * @param aBeanChannel    the channel holding the bean
   * @param aTriggerChannel the trigger channel, or <code>null</code> for unbuffered value models
   */
  public TriggeredBeanValueModel(ValueModel aBeanChannel, ValueModel aTriggerChannel) {
    beanChannel = aBeanChannel;
    triggerChannel = aTriggerChannel;
  }

  public ValueModel getBeanChannel() {
    return beanChannel;
  }

  public ValueModel getTriggerChannel() {
    return triggerChannel;
  }

  /**
   * Returns the value model for the given description, made on first use and kept afterwards.
   */
  public ValueModel getValueModel(Object aDescription) {
    ValueModel value_model = valueModels.get(aDescription);
    if (value_model == null) {
      // The subject is created before it is wrapped, so a subclass can override either step on its
      // own.
      value_model = wrapSubjectModel(createSubjectModel(aDescription), aDescription);
      valueModels.put(aDescription, value_model);
    }
    return value_model;
  }

  /**
   * Creates the value model that reads and writes the part of the bean named by the description.
   */
  public abstract ValueModel createValueModel(Object aDescription);

  /**
   * Creates the unbuffered value model for the given description.
   */
  protected ValueModel createSubjectModel(Object aDescription) {
    return createValueModel(aDescription);
  }

  /**
   * Wraps a subject value model into the value model handed out: buffered by the trigger channel
   * when there is one, else the subject itself.
   */
  protected ValueModel wrapSubjectModel(ValueModel aSubjectModel, Object aDescription) {
    if (triggerChannel == null) {
      return aSubjectModel;
    }
    BufferedValueModel buffered = new BufferedValueModel(aSubjectModel, triggerChannel);
    bufferedModels.add(buffered);
    // The listener ignores the event value and rescans every buffered model, because one model
    // stopping buffering does not mean the others have stopped.
    buffered.addPropertyChangeListener(BufferedValueModel.PROPERTY_BUFFERING, aEvent -> updateBuffering());
    return buffered;
  }

  public boolean isBuffering() {
    return buffering;
  }

  private void updateBuffering() {
    boolean old_buffering = buffering;
    // For example, if models A and B both hold changes and A commits, anyMatch still finds B
    // buffering, so the flag stays true.
    buffering = bufferedModels.stream().anyMatch(BufferedValueModel::isBuffering);
    // The bean's property change support sends no event when the old and new flag values are
    // equal.
    firePropertyChange("buffering", old_buffering, buffering);
  }
}
