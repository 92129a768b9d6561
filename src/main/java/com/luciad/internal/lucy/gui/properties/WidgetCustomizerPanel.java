package com.luciad.internal.lucy.gui.properties;

import com.luciad.gui.ALcdUndoable;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.gui.TLcdCannotUndoRedoException;
import com.luciad.lucy.gui.customizer.ALcyCustomizerPanel;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.util.ILcdFilter;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * An {@link ALcyCustomizerPanel} encapsulating a {@link PropertyEditor2} widget and the
 * {@link com.luciad.lucy.util.properties.ALcyProperties} that backs it.
 * <p>
 * Property changes behave as follows, depending on whether the changes come from the editors or the properties.
 * </p>
 * <ul>
 * <li>When a property change is inbound, i.e. from the properties and towards the widget, the update is applied immediately;</li>
 * <li>When a property change is outbound, i.e. from the widget and towards the properties, the update is stored, still as a pending change, and applied using {@link ALcyCustomizerPanel#applyChangesImpl()}. </li>
 * </ul>
 */
public class WidgetCustomizerPanel extends ALcyCustomizerPanel {

  private final PropertyEditor2 widget;
  private final PendingChangeListener widgetListener;
  private final PropertyChangeListener styleListener;

  /**
   * Default constructor
   *
   * @param aWidget the {@link PropertyEditor2} widget to include in this customizer.
   */
  public WidgetCustomizerPanel(PropertyEditor2 aWidget) {
    // Only ALcyProperties objects are accepted; the methods below cast getObject() to that type.
    super(new ILcdFilter() {
      @Override
      public boolean accept(Object aObject) {
        return aObject instanceof ALcyProperties;
      }
    });
    widget = aWidget;

    widgetListener = new PendingChangeListener(widget.getPropertyNames());
    // The pending listener watches only getPropertyNames(), while the sync listener watches all
    // names, ancestors included.
    styleListener = new WidgetSyncListener(widget.getAllPropertyNames());

    // Only the widget's own properties are watched here; the style listener is attached in
    // setObject.
    widget.getProperties().addPropertyChangeListener(widgetListener);

    setLayout(new BorderLayout());
    add(aWidget.getComponent(), BorderLayout.CENTER);
  }

  /**
   * Sets the new {@link ALcyProperties} backing the widget, aggregating the provided {@code aObject}.
   *
   * @param aObject the new {@code Object} to aggregate.
   */
  @Override
  public void setObject(Object aObject) {
    //restore style
    ALcyProperties oldStyle = (ALcyProperties) getObject();
    if (oldStyle != null) {
      oldStyle.removePropertyChangeListener(styleListener);
    }

    //in
    boolean active = widgetListener.isActive();
    try {
      // Deactivated so that values pushed into the widget by super.setObject are not counted as
      // pending user changes. The previous flag is restored even if this throws.
      widgetListener.setActive(false);
      super.setObject(aObject);

      //apply
      ALcyProperties newStyle = (ALcyProperties) aObject;
      if (newStyle != null) {
        //when setObject(null) is called then before adding the listener, make sure it's not added twice (setObject cannot know the real object when called twice with same param)
        newStyle.removePropertyChangeListener(styleListener);
        newStyle.addPropertyChangeListener(styleListener);
      }
    } finally {
      widgetListener.setActive(active);
    }
  }

  /**
   * Returns each widget name present in aProperties plus every key below it. For example, name
   * "fill" with keys "fill" and "fill.color" yields both. Overlapping names can yield duplicates.
   */
  private List<String> collectPropertyNames(ALcyProperties aProperties) {
    String[] namesAndParentNames = widget.getAllPropertyNames();

    ArrayList<String> names = new ArrayList<>();
    for (String name : namesAndParentNames) {
      if (aProperties.containsKey(name)) {
        names.add(name);
      }
      ALcyProperties propertiesSubset = aProperties.subset(name + ".");
      Iterator<String> keys = propertiesSubset.keys();
      while (keys.hasNext()) {
        String key = keys.next();
        names.add(name + "." + key);
      }
    }
    return names;
  }

  /**
   * Applies the collected property changes since the last call.
   *
   * @return always {@code true}.
   */
  @Override
  protected boolean applyChangesImpl() {
    // Nothing to apply: this still reports success but fires no undoable.
    if (!isChangesPending()) {
      return true;
    }

    ALcyProperties undoProperties = new TLcyProperties();
    ALcyProperties redoProperties = new TLcyProperties();
    final ALcyProperties style = (ALcyProperties) getObject();
    //add the data model extended properties
    TLcyProperties tempStyle = new TLcyProperties();
    List<String> namesUndo = collectPropertyNames(style);
    List<String> namesRedo = collectPropertyNames(widget.getProperties());

    //apply
    style.removePropertyChangeListener(styleListener);

    //state -before
    for (String name : namesUndo) {
      // Captures only keys already present in the style before the apply.
      undoProperties.put(name, style.get(name, null));
    }

    //state -after
    for (String name : namesRedo) {
      redoProperties.put(name, widget.getProperties().get(name, null));
      tempStyle.put(name, widget.getProperties().get(name, null));
    }

    //notify
    style.putAll(tempStyle);
    style.addPropertyChangeListener(styleListener);

    //undo
    fireUndoableHappened(new ALcdUndoable("Undo layer changes") {
      @Override
      protected void undoImpl() throws TLcdCannotUndoRedoException {
        style.putAll(undoProperties);
      }

      @Override
      protected void redoImpl() throws TLcdCannotUndoRedoException {
        style.putAll(redoProperties);
      }
    });

    return true;
  }

  /**
   * Called when the aggregated object changes. This method copies the
   * widget's properties from the new object into the widget.
   */
  @Override
  protected void updateCustomizerPanelFromObject() {
    if (getObject() == null) {
      return;
    }

    ALcyProperties properties = (ALcyProperties) getObject();
    //in
    widget.getProperties().removePropertyChangeListener(widgetListener);
    //apply
    List<String> names = collectPropertyNames(properties);
    TLcyProperties tempProperties = new TLcyProperties();
    for (String name : names) {
      tempProperties.put(name, properties.get(name, null));
    }
    widget.getProperties().putAll(tempProperties);

    widget.getProperties().addPropertyChangeListener(widgetListener);
  }

  /**
   * Retrieves the {@link #widget} this customizer wraps.
   *
   * @return the widget this customizer wraps.
   */
  public PropertyEditor2 getWidget() {
    return widget;
  }

  /**
   * Keeps track of the changes in the pending state during property change events.
   */
  private class PendingChangeListener extends FilteredPropertyListener {
    private boolean active = true;

    /**
     * Constructor
     *
     * @param aWidgetOperationalPropertyNames the {@code String[]} of widget property names that indicate that a change is pending.
     */
    PendingChangeListener(String[] aWidgetOperationalPropertyNames) {
      // Matching is by prefix, so child keys such as name + "." + key also mark changes pending.
      // Null names are rejected.
      super(false, name -> Arrays.stream(aWidgetOperationalPropertyNames).anyMatch(name::startsWith));
    }

    @Override
    protected void firePropertiesChanged(PropertyChangeEvent aLastReceivedPropertyChangeEvent, Map<String, Object> aPropertyNamesAndNewValuesMap) {
      if (!aPropertyNamesAndNewValuesMap.isEmpty()) {
        setChangesPending(true);
      }
    }

    @Override
    protected boolean isActive() {
      return active;
    }

    public void setActive(boolean aActive) {
      active = aActive;
    }
  }

  /**
   * Keeps track of the changes in the aggregated object during property change events.
   */
  private class WidgetSyncListener extends FilteredPropertyListener {
    /**
     * Constructor
     *
     * @param aWidgetPropertyNames the {@code String[]} of widget property names that trigger a synchronization.
     */
    WidgetSyncListener(String[] aWidgetPropertyNames) {
      super(false, name -> Arrays.stream(aWidgetPropertyNames).anyMatch(name::startsWith));
    }

    @Override
    protected void firePropertiesChanged(PropertyChangeEvent aLastReceivedPropertyChangeEvent, Map<String, Object> aPropertyNamesAndNewValuesMap) {
      // Runs the widget update on the AWT event thread, immediately when already on it.
      TLcdAWTUtil.invokeNowOrLater(new Runnable() {
        @Override
        public void run() {
          boolean active = widgetListener.isActive();
          // Suspended so that syncing from the style does not mark changes pending. The previous
          // flag is restored in finally.
          widgetListener.setActive(false);
          try {
            widget.getProperties().putAll(aPropertyNamesAndNewValuesMap);
          } finally {
            widgetListener.setActive(active);
          }
        }
      });
    }
  }
}
