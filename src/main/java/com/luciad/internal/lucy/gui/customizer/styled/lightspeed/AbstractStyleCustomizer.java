package com.luciad.internal.lucy.gui.customizer.styled.lightspeed;

import com.luciad.internal.lucy.gui.ALinGUIUtil;
import com.luciad.internal.lucy.gui.customizer.MorphingCustomizerPanel;
import com.luciad.internal.lucy.gui.customizer.styled.LabeledCompositeCustomizerPanel;
import com.luciad.internal.lucy.gui.properties.ClampedCheckBox;
import com.luciad.internal.lucy.gui.properties.FilteredPropertyListener;
import com.luciad.internal.lucy.style.codec.lightspeed.CustomizableStyleContextCodec;
import com.luciad.internal.lucy.util.properties.LcyPropertyUtils;
import com.luciad.internal.util.streams.TLinStreams;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.map.style.lightspeed.TLcyLspCustomizableStyleContext;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.util.ALcdWeakPropertyChangeListener;
import com.luciad.util.ILcdFilter;
import com.luciad.util.enumeration.ILcdMorphingFunction;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;

/**
 * <p>
 * Base class for style customizers that can edit multiple style contexts.
 * </p>
 * <p>
 * How a style context is mapped to properties, is defined by the given {@link CustomizableStyleContextCodec codec}.
 * </p>
 * <p>
 * This customizer uses a {@link TLcyStringProperties} to store the property changes, rather than to directly apply them to the model.
 * Property changes are applied in two situations:
 * <ul>
 *     <li>when the property value is changed</li>
 *     <li>when the #applyChanges() method is called</li>
 * </ul>
 * </p>
 * <h2>{@link #includeAllPrefixes Groups}</h2>
 * <p>
 * Properties that share one of the given prefixes are grouped together.
 * When any property of such a group is changed, all properties of that group are written to the style contexts.
 * </p>
 *
 */
public class AbstractStyleCustomizer extends LabeledCompositeCustomizerPanel {

  private final CustomizableStyleContextCodec codec;
  /**
   * Working copy that the wrapped panel edits. Every wrapped object is morphed to this same
   * instance.
   */
  private final TLcyStringProperties properties = new TLcyStringProperties();
  /**
   * The snapshot is used to determine if any of the properties is changed.
   * For each loading of the properties, a snapshot is made.
   */
  private final TLcyStringProperties snapshot = new TLcyStringProperties();

  /**
   * Listener that is attached to the style contexts which are customized.
   */
  private final PropertyChangeListener styleListener;

  /**
   * Holds only the contexts the codec supports, and null when no object is set. May be empty when
   * none of the given contexts is supported.
   */
  private TLcyLspCustomizableStyleContext[] styleContexts = null;

  /**
   * True while the listeners may react: the properties listener writes edits to the styles, and
   * the style listener reloads the properties. Every block that writes to the properties or the
   * styles itself turns this off first, so the two listeners never trigger each other.
   */
  private boolean updating = true;

  /**
   * When a selection has a style context, and the style context is supported
   * by the given codec, it will be supported for customization.
   *
   * @param aName  Customizer name.
   * @param aCodec Codec that correctly converts every supported style context to a set of properties
   */
  public AbstractStyleCustomizer(String aName, CustomizableStyleContextCodec aCodec) {
    this(aName, aCodec, null);
  }

  /**
   * When a selection has a style context, and the style context is supported
   * by the given codec, it will be supported for customization.
   *
   * @param aName            Customizer name.
   * @param aCodec           Codec that correctly converts every supported style context to a set of properties
   * @param aIncludeAllPrefixes Prefixes of the property groups that are written as a whole
   *
   * @see CustomizableStyleContextCodec
   */
  public AbstractStyleCustomizer(String aName, CustomizableStyleContextCodec aCodec, String[] aIncludeAllPrefixes) {
    this(aName, aCodec, aIncludeAllPrefixes, true);
  }

  /**
   * @param aSupportsArrays Whether or not this customizer supports multiselection
   *                        (selection that provides an array of style contexts).
   */
  public AbstractStyleCustomizer(String aName, CustomizableStyleContextCodec aCodec, String[] aIncludeAllPrefixes, boolean aSupportsArrays) {
    super(aName);

    codec = aCodec;
    includeAllPrefixes = aIncludeAllPrefixes;
    styleListener = new WeakContextListener(this);
    supportsArrays = aSupportsArrays;
    properties.addPropertyChangeListener(new PropertiesListener());
  }

  @Override
  protected ILcyCustomizerPanel wrapCustomizerPanel(ILcyCustomizerPanel aCustomizerPanel) {
    return new CustomizerPanel(aCustomizerPanel);
  }

  CustomizableStyleContextCodec getCodec() {
    return codec;
  }

  /**
   * There is no need to override this method.
   * A codec at construction time should suffice.
   */
  @Override
  public void setObject(Object aObject) {

    if (aObject == null) {
      // The casts below assume the object passed the ContextFilter: a single context, or an array
      // of contexts.
      setStyleContexts((Object[]) null, null);
    } else {
      if (aObject instanceof TLcyLspCustomizableStyleContext) {
        setStyleContexts(new Object[]{aObject}, aObject);
      } else {
        setStyleContexts((Object[]) aObject, aObject);
      }
    }
  }

// Implementation

  private final boolean supportsArrays;
  private final String[] includeAllPrefixes;

  /**
   * Method that loads our properties and initializes the styleContexts field.
   *
   * @param aCustomizableStyleContextArray An array of style contexts, or null
   * @param aObjectToSet                   The object that is passed to the super class
   */
  private void setStyleContexts(Object[] aCustomizableStyleContextArray, Object aObjectToSet) {
    // Clearing and loading the properties fires events. With listeners active, the loaded values
    // would be written back onto the styles. The previous state is restored instead of forcing
    // true, because this can run while another update is in progress.
    boolean active = updating;
    updating = false;
    try {
      // Stop listeners of the style contexts
      if (styleContexts != null) {
        for (TLcyLspCustomizableStyleContext customizableStyleContext : styleContexts) {
          // Only supported contexts were given the listener, so this removes exactly what was
          // added.
          customizableStyleContext.getStyle().removePropertyChangeListener(styleListener);
        }
        styleContexts = null;
      }
      properties.clear();
      snapshot.clear();
      // Establish new set of style contexts
      if (aCustomizableStyleContextArray != null) {
        // Retrieve a subset of the given style contexts that is supported by our codec
        List<TLcyLspCustomizableStyleContext> styleContexts = new ArrayList<>(aCustomizableStyleContextArray.length);
        for (Object customizableStyleContextObject : aCustomizableStyleContextArray) {
          // Every element must be a style context, or this cast throws, even when the codec would
          // not support it.
          TLcyLspCustomizableStyleContext customizableStyleContext = (TLcyLspCustomizableStyleContext) customizableStyleContextObject;
          if (codec.supports(customizableStyleContext)) {
            styleContexts.add(customizableStyleContext);
            // start listening
            customizableStyleContext.getStyle().addPropertyChangeListener(styleListener);
          }
        }
        this.styleContexts = styleContexts.toArray(new TLcyLspCustomizableStyleContext[styleContexts.size()]);
        // Loaded before the super call, so the wrapped panel morphs to already filled properties.
        loadProperties();
      }

    //alter the customizer
      super.setObject(aObjectToSet);

    } finally {
      updating = active;
    }
  }

  private void loadProperties() {
    // The snapshot is taken after collecting, so right after a load the delta is empty.
    snapshot.clear();
    //collect properties from the styles and store them into the properties container
    collectProperties(styleContexts, "", properties);
    // sync the initial values
    takeSnapshot();
  }

  private void takeSnapshot() {
    snapshot.putAll(properties);
  }

  /**
   * Collecting the properties from the given style contexts and storing them into the given container.
   *
   * @param aCustomizableStyleContexts style contexts that should be collected in the given properties.
   * @param aPrefix                    prefix that needs to be added to all the properties inside the container
   * @param aPropertiesSFCT            properties storage to collect the properties in
   */
  protected void collectProperties(TLcyLspCustomizableStyleContext[] aCustomizableStyleContexts,
                                   String aPrefix,
                                   TLcyStringProperties aPropertiesSFCT) {
    //adding each style context to the properties
    for (TLcyLspCustomizableStyleContext customizableStyleContext : aCustomizableStyleContexts) {
      codec.encode(customizableStyleContext, aPrefix, aPropertiesSFCT);
    }
  }

  /**
   * Calculates the updated properties and applies this set of
   * changes on all the style contexts currently active in this customizer.
   */
  private void applyPropertyDelta() {
    // Only keys whose value differs from the last snapshot are written, so values that differ
    // between the selected contexts are left alone unless edited.
    TLcyStringProperties delta = LcyPropertyUtils.diffStringProperties(snapshot, properties);
    if (includeAllPrefixes != null && includeAllPrefixes.length > 0) {
      List<String> prefixes = new ArrayList<>();
      for (String prefix : includeAllPrefixes) {
        // in case there is a new property in any of the prefixed groups from the included groups, add all properties of that group to the delta
        if (TLinStreams.stream(delta.keys()).anyMatch(key -> key.startsWith(prefix))) {
          prefixes.add(prefix);
        }
      }
      // Keys not in the delta hold the same value in the snapshot and in the properties, so
      // copying them from the snapshot writes current values.
      if (!prefixes.isEmpty()) {
        for (String prefix : prefixes) {
          TLinStreams.stream(snapshot.keys())
                     .filter(key -> key.startsWith(prefix))
                     .filter(key -> !delta.containsKey(key))
                     .forEach(key -> delta.put(key, snapshot.get(key, null)));
        }
      }
    }
    //write the properties into the style contexts
    writeProperties(styleContexts, "", delta);

    //resync the initial values
    snapshot.clear();
    // Resyncing after the write means the next delta holds only later edits.
    takeSnapshot();
  }

  /**
   * Writing the properties delta on the given style contexts.
   *
   * @param aCustomizableStyleContextsSFCT style contexts on which the delta should be applied.
   * @param aPrefix                        prefix of the properties in the delta.
   * @param aDelta                         the changed properties
   */
  protected void writeProperties(TLcyLspCustomizableStyleContext[] aCustomizableStyleContextsSFCT, String aPrefix, TLcyStringProperties aDelta) {
    // An empty delta skips decoding entirely, so the contexts are not touched.
    if (aDelta.size() > 0) {
      for (TLcyLspCustomizableStyleContext customizableStyleContext : aCustomizableStyleContextsSFCT) {
        codec.decode(aPrefix, aDelta, customizableStyleContext);
      }
    }
  }

  /**
   * Applies the changes of the wrapped customizer and writes the changed
   * properties to the style contexts.
   *
   * @return the result of the super implementation
   */
  @Override
  public boolean applyChanges() {
    // Disable the listeners while the changes are applied
    boolean active = updating;
    updating = false;
    try {
      // The wrapped panel may change several properties here. Its events are suppressed, and the
      // full delta is written once afterwards. When the super call fails, nothing is written to
      // the styles.
      boolean result = super.applyChanges();
      if (result && styleContexts != null) {
        applyPropertyDelta();
      }
      return result;
    } finally {
      updating = active;
    }
  }

// Custom implementations

  /**
   * Accepts null, a supported <code>TLcyLspCustomizableStyleContext</code>, or an array of
   * <code>TLcyLspCustomizableStyleContext</code> containing at least one supported context.
   */
  private class ContextFilter implements ILcdFilter {

    @Override
    public boolean accept(Object aObject) {
      if (aObject == null) {
        return true;
      } else if (aObject.getClass().isArray()) {
        Object[] array = (Object[]) aObject;
        // An empty array is rejected, because the loop finds no supported element.
        if (!supportsArrays && array.length > 1) {
          return false;
        }
        for (Object element : array) {
          // A non-context element that comes before any supported one rejects the whole array.
          if (!(element instanceof TLcyLspCustomizableStyleContext)) {
            return false;
          } else if (isSupportedContext(element)) {
            return true;  // stop at first one
          }
        }
        return false;
      } else {
        return isSupportedContext(aObject);
      }
    }

    private boolean isSupportedContext(Object aObject) {
      if(aObject instanceof TLcyLspCustomizableStyleContext){
        return codec.supports((TLcyLspCustomizableStyleContext) aObject);
      }else{
        return false;
      }
    }
  }

  /**
   * Morphing originally from a filtered group of style contexts to the established properties from the given codec.
   */
  private class CustomizerPanel extends MorphingCustomizerPanel {

    private CustomizerPanel(ILcyCustomizerPanel aCustomizerPanel) {
      super(new ContextFilter(), aCustomizerPanel, new ILcdMorphingFunction() {
        @Override
        public Object morph(Object aObject) {
          // The input is ignored: every accepted selection maps to the shared properties, which
          // setStyleContexts has already filled.
          return properties;
        }
      });
    }

  }

  private class PropertiesListener extends FilteredPropertyListener {
    @Override
    protected void firePropertiesChanged(PropertyChangeEvent aLastReceivedPropertyChangeEvent,
                                         Map<String, Object> aPropertyNamesAndNewValuesMap) {
      // Writing to the styles fires their change events. Disabling this flag keeps the style
      // listener from reloading the properties mid-write.
      updating = false;
      try {
        if (styleContexts != null) {
          applyPropertyDelta();
        }
      } finally {
        updating = true;
      }
    }

    @Override
    protected boolean isActive() {
      // Events arrive here only while this returns true, so property changes made during loading
      // or applying are ignored.
      return updating;
    }
  }

  /**
   * The customizer is held weakly, so listening on long-lived styles does not keep the panel
   * alive.
   */
  private static class WeakContextListener extends ALcdWeakPropertyChangeListener<AbstractStyleCustomizer> {
    private WeakContextListener(AbstractStyleCustomizer aCustomizerPanel) {
      super(aCustomizerPanel);
    }

    protected void onContextPropertyChanged(AbstractStyleCustomizer aCustomizerPanel, PropertyChangeEvent aPropertyChangeEvent) {
      // Reloads only for external style changes. Changes made by this customizer arrive while the
      // flag is off.
      if (aCustomizerPanel.updating) {
        aCustomizerPanel.updating = false;
        try {
          // Reloading overwrites local edits that have not been written to the styles yet.
          aCustomizerPanel.loadProperties();
        } finally {
          aCustomizerPanel.updating = true;
        }
      }
    }

    @Override
    protected void propertyChangeImpl(AbstractStyleCustomizer o, PropertyChangeEvent event) {
      onContextPropertyChanged(o, event);
    }
  }

  /**
   * Creates a panel with the property editor and label; for laying out customizer components.
   *
   * @param aPropertyCheckBox property checkbox
   * @param aTranslatedLabel the label
   * @return the panel to be added to the customizer
   */
  public static JPanel createLabeledCheckBoxRow(ClampedCheckBox aPropertyCheckBox, String aTranslatedLabel) {
    JPanel result = new JPanel(new FlowLayout(FlowLayout.LEFT));

    // The checkbox comes first and the label follows, left-aligned in one row.
    result.add(aPropertyCheckBox.getComponent());

    JLabel label = new JLabel(aTranslatedLabel);
    result.add(label);
    ALinGUIUtil.coupleLabelToButton(aPropertyCheckBox, label);

    return result;
  }

  public static void setCompactSliderWidth(final JSlider aSliderSFCT) {
    Dimension preferredSize = aSliderSFCT.getPreferredSize();
    // Fixes the width at 100 pixels and keeps the slider's own preferred height.
    aSliderSFCT.setPreferredSize(new Dimension(100, (int) preferredSize.getHeight()));
  }

}
