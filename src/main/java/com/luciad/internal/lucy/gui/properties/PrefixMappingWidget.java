package com.luciad.internal.lucy.gui.properties;

import com.luciad.lucy.util.properties.ALcyProperties;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This class allows to use a widget multiple times, with
 * different mappings between the widget prefix and the real prefix. For example, consider using
 * a widget for which all property names have the prefix "BlueLine.", while the real properties
 * have the prefix "OrangeLine.". This class wraps around the delegate widget, and synchronizes
 * changes in properties, e.g. it synchronizes the properties with prefix "OrangeLine." to the
 * widget properties with prefix "BlueLine." and back.
 */
public class PrefixMappingWidget implements PropertyEditor2 {

  private String widgetPrefix;
  private List<String> realPrefixes;
  private final PropertyEditor2 delegateWidget;
  private final ALcyProperties properties;

  /**
   * Creates a broker widget, with mappings from the <code>aWidgetPrefix</code>
   * to the <code>aRealPrefixes</code>.
   *
   * @param aWidgetPrefix  The prefix that is used by the editor widget.
   * @param aRealPrefixes  A list containing the prefixes for which the properties have to be changed.
   * @param aDelegateWidget The widget that is wrapped by this widget.
   * @param aProperties    The real {@link ALcyProperties properties} instance. Changes to the properties
   *                       of the delegate widget will be synchronized to these, using the <code>aRealPrefixes</code>.
   */
  public PrefixMappingWidget(String aWidgetPrefix, List<String> aRealPrefixes,
                             PropertyEditor2 aDelegateWidget,
                             ALcyProperties aProperties) {
    widgetPrefix = aWidgetPrefix;
    realPrefixes = aRealPrefixes;
    delegateWidget = aDelegateWidget;
    properties = aProperties;
    // Without both prefixes nothing is synced and no listeners exist until setPrefixes is called.
    if (aWidgetPrefix != null && aRealPrefixes != null) {
      setPrefixes(aWidgetPrefix, aRealPrefixes);
    }
  }

  /**
   * Allows to set the widget prefix and the list of real prefixes.
   *
   * @param aWidgetPrefix The prefix that is used by the editor widget.
   * @param aRealKeys     A list containing the prefixes for which the properties have to be changed.
   */
  public void setPrefixes(String aWidgetPrefix, List<String> aRealKeys) {
    widgetPrefix = aWidgetPrefix;
    realPrefixes = aRealKeys;

    // Copy the current real values into the delegate before listening, so the widget starts from
    // them.
    syncPropertiesToDelegate();

    // One mediator listens to both property sets and forwards in both directions.
    PrefixPropertyMediator propertyMediator = new PrefixPropertyMediator();
    delegateWidget.getProperties().addPropertyChangeListener(propertyMediator);
    properties.addPropertyChangeListener(propertyMediator);
  }

  private void syncPropertiesToDelegate() {
    for (Iterator<String> iterator = properties.keys(); iterator.hasNext(); ) {
      String key = iterator.next();
      boolean found = false;
      // Only the first matching real prefix is used, so the order of the list matters when
      // prefixes overlap.
      for (int i = 0; i < realPrefixes.size() && !found; i++) {
        String realPrefix = realPrefixes.get(i);
        if (key.startsWith(realPrefix)) {
          found = true;
          // For example, key "OrangeLine.color" with real prefix "OrangeLine." gives suffix
          // "color", which is stored as "BlueLine.color".
          String suffix = key.replaceFirst(realPrefix, "");
          delegateWidget.getProperties().put(widgetPrefix + suffix, properties.get(key, null));
        }
      }
      // Keys that carry no real prefix are copied under the same name.
      if (!found) {
        delegateWidget.getProperties().put(key, properties.get(key, null));
      }
    }
  }

  @Override
  public ALcyProperties getProperties() {
    // These are the real properties, not the delegate's own set.
    return properties;
  }

  @Override
  public String[] getAllPropertyNames() {
    String[] propertyNames = delegateWidget.getAllPropertyNames();
    List<String> result = toRealPropertyNames(propertyNames);
    return result.toArray(new String[result.size()]);
  }

  @Override
  public String[] getAdditionalPropertyNames() {
    String[] propertyNames = delegateWidget.getAdditionalPropertyNames();
    List<String> result = toRealPropertyNames(propertyNames);
    return result.toArray(new String[result.size()]);
  }

  @Override
  public String[] getPropertyNames() {
    String[] propertyNames = delegateWidget.getPropertyNames();
    List<String> result = toRealPropertyNames(propertyNames);
    return result.toArray(new String[result.size()]);
  }

  private List<String> toRealPropertyNames(String[] aPropertyNames) {
    List<String> result = new ArrayList<String>();
    for (String propertyName : aPropertyNames) {
      // One widget name fans out to every real prefix. For example, "BlueLine.width" with real
      // prefixes "OrangeLine." and "RedLine." gives "OrangeLine.width" and "RedLine.width".
      if (propertyName.startsWith(widgetPrefix)) {
        String suffix = propertyName.replaceFirst(widgetPrefix, "");
        for (String realPrefix : realPrefixes) {
          result.add(realPrefix + suffix);
        }
      } else {
        // Names without the widget prefix pass through unchanged.
        result.add(propertyName);
      }
    }
    return result;
  }

  @Override
  public Component getComponent() {
    return delegateWidget.getComponent();
  }

  String getWidgetPrefix() {
    return widgetPrefix;
  }

  List<String> getRealPrefixes() {
    return realPrefixes;
  }

  public PropertyEditor2 getDelegateWidget() {
    return delegateWidget;
  }

  private class PrefixPropertyMediator implements PropertyChangeListener {
    private boolean forwarding = true; //prevents re-entrant forwarding between the two property sets

    @Override
    public void propertyChange(PropertyChangeEvent aPropertyChangeEvent) {
      if (forwarding) {
        try {
          // The flag is cleared before forwarding, so the event fired by the put into the other
          // set is ignored by this same mediator. The finally block restores it even if a put
          // throws.
          forwarding = false;
          Object source = aPropertyChangeEvent.getSource();
          String propertyName = aPropertyChangeEvent.getPropertyName();
          // The source is compared by identity to tell which set the change came from.
          if (source == delegateWidget.getProperties()) {
            if (propertyName.startsWith(widgetPrefix)) {
              String suffix = propertyName.replaceFirst(widgetPrefix, "");
              for (String realPrefix : realPrefixes) {
                // One change in the delegate is written under every real prefix.
                properties.put(realPrefix + suffix, aPropertyChangeEvent.getNewValue());
              }
            } else {
              properties.put(propertyName, aPropertyChangeEvent.getNewValue());
            }
          } else if (source == properties) {
            boolean found = false;
            // In the reverse direction only the first matching real prefix is used, as in
            // syncPropertiesToDelegate.
            for (int i = 0; i < realPrefixes.size() && !found; i++) {
              String realPrefix = realPrefixes.get(i);
              if (propertyName.startsWith(realPrefix)) {
                found = true;
                String suffix = propertyName.replaceFirst(realPrefix, "");
                delegateWidget.getProperties().put(widgetPrefix + suffix, aPropertyChangeEvent.getNewValue());
              }
            }
            if (!found) {
              delegateWidget.getProperties().put(propertyName, aPropertyChangeEvent.getNewValue());
            }
          }
        } finally {
          forwarding = true;
        }
      }
    }
  }
}
