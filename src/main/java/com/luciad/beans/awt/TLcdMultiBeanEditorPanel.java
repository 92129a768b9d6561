package com.luciad.beans.awt;

import com.luciad.beans.ILcdPropertySheet;
import com.luciad.beans.TLcdBeanGUIFactory;
import com.luciad.gui.ILcdOkCancelButtonPanel;
import com.luciad.gui.TLcdGUIManager;
import com.luciad.gui.awt.TLcdGroupBox;
import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.util.ILcdAssoc;
import com.luciad.util.ILcdAssocSet;
import com.luciad.util.TLcdAssoc;
import com.luciad.util.TLcdAssocList;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.BorderLayout;
import java.awt.Canvas;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Container;
import java.awt.ItemSelectable;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.Customizer;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Composite <code>Component</code> that contains a <code>Choice</code>
 * component with bean labels to which the selected bean's property editor is
 * displayed.
 *
 */
public class TLcdMultiBeanEditorPanel
    implements
      ItemSelectable
{

  /**
   * The logger is replaced by the trace switches below, so all instances share whatever trace
   * state was set last.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TLcdMultiBeanEditorPanel.class.getName() );

  Container mainPanel;
  Object currentObject;
  ILcdAssocSet assocList;
  BorderLayout layout;
  Label label;
  Choice choice;
  Container topContainer;
  TLcdGroupBox groupBox;
  Component editorComponent;
  Customizer customizer;
  ILcdPropertySheet propertySheet;
  /**
   * Copied into the property sheet when it is created, and pushed to it later by the setter, so
   * the setting survives the sheet being built lazily.
   */
  private boolean autoUpdateFromPropertyEditors = true;
  /**
   * Only takes effect while no customizer is active; a customizer always has the button panel
   * hidden.
   */
  boolean buttonPanelVisible = false;

  /**
   * A single listener instance is moved between customizers and the property sheet, so removing it
   * from the old customizer works by identity.
   */
  PropertyForwardingListener propertyListener = new PropertyForwardingListener();
  ILcdOkCancelButtonPanel okCancelPanel;
  Window windowToPack;
  /**
   * Notified only for selections whose label maps to an added bean; a stale label fires nothing.
   */
  Vector itemListeners =  new java.util.Vector();
  Vector propertyChangeListeners =  new java.util.Vector();

  /**
   * Switch on/off JAVA tracing for all instances of the class. <BR>
   *
   * @param aClassTraceOn trace state
   */
  public static void setClassTraceOn(boolean aClassTraceOn) {
    sLogger = TLinFilteredLogger.setClassTraceOn(sLogger, aClassTraceOn);
  }

  /**
   * Switch on/off JAVA tracing for this instance of the class. <BR>
   *
   * @param aTraceOn trace state
   */
  public void setTraceOn(boolean aTraceOn) {
    sLogger = TLinFilteredLogger.setTraceOn(sLogger, this, aTraceOn);
  }

  /**
   * Retrieves whether JAVA tracing of this instance of the class is enabled.
   *
   * @return trace state
   */
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * Creates a new <code>TLcdMultiBeanEditorPanel</code>.
   */
  public TLcdMultiBeanEditorPanel() {
    // The default label matches the text set in initComponents, so this constructor leaves it
    // unchanged.
    this("Select:");
  }

  /**
   * Creates a new <code>TLcdMultiBeanEditorPanel</code>.
   *
   * @param aLabel the label used in the panel to describe the contained beans.
   */
  public TLcdMultiBeanEditorPanel(String aLabel) {
    layout = new BorderLayout();
    assocList = new TLcdAssocList();
    // The layout must exist before initComponents, which sets its gaps and installs it on the main
    // panel.
    initComponents();
    label.setText(aLabel);
  }

  /**
   * Returns the main <code>Container</code>.
   *
   * @return the main component.
   */
  public Component getComponent() {
    return mainPanel;
  }

  /**
   * Returns the visibility of the top container which contains the "Select:"
   * label and bean choice component.
   *
   * @return the visibility of the top container component.
   */
  public boolean isTopContainerVisible() {
    return topContainer.isVisible();
  }

  /**
   * Sets the visibility of the top container which contains the "Select:" label
   * and bean choice component.
   *
   * @param aTopContainerVisible the visibility of the top container component.
   */
  public void setTopContainerVisible(boolean aTopContainerVisible) {
    // Skipping an unchanged state avoids a needless relayout of the main panel.
    if (topContainer.isVisible() != aTopContainerVisible) {
      topContainer.setVisible(aTopContainerVisible);
      mainPanel.invalidate();
      mainPanel.validate();
    }
  }

  /**
   * Determines if the panel is visible.
   *
   * @return <code>true</code> if the panel is visible
   */
  public boolean isVisible() {
    return mainPanel.isVisible();
  }

  /**
   * Sets the visibility of the panel.
   *
   * @param aVisible the visibility of the panel.
   */
  public void setVisible(boolean aVisible) {
    mainPanel.setVisible(aVisible);
  }

  /**
   * Adds a bean to the <code>Choice</code> component.
   *
   * @param aObject The bean to add.
   */
  public void addObject(Object aObject) {
    // The label is taken from toString, so two beans with equal strings get the same key, and
    // lookups return whichever entry the list resolves.
    addObject(aObject.toString(), aObject);
  }

  /**
   * Adds a bean to the <code>Choice</code> component.
   *
   * @param aLabel The label of the object in the drop-down window.
   * @param aObject The bean to add.
   */
  public void addObject(String aLabel, Object aObject) {
    assocList.add(new TLcdAssoc(aLabel, aObject));
    choice.addItem(aLabel);
    // Only the first added bean opens an editor; later additions just extend the list until the
    // user picks one.
    if (editorComponent == null) {
      editSelectedBean();
    }
  }

  /**
   * Accesses the object currently in edit mode.
   *
   * @return the current edited object.
   */
  public Object getCurrentEditedObject() {
    return currentObject;
  }

  /**
   * Replaces a previously added selectable (editable) bean by another one with
   * the same class. If this function is called, a previously added bean may be
   * no longer accessible. Only the first bean of a certain class is replaced,
   * the others are deleted. This method is designed to allow to change an
   * editable object that has already been added before.
   *
   * @param aObject the new bean to replace the previous one
   */
  public void replaceObjectByClass(Object aObject) {
    ILcdAssoc[] assocs = assocList.getAssocs();
    // The choice and the association list are rebuilt together, so choice index i always matches
    // association i.
    choice.removeAll();
    assocList = new TLcdAssocList();
    boolean added_flag = false;
    int to_be_selected = 0;
    for (int index = 0; index < assocs.length; index++) {
      // The match is on the exact runtime class, so subclasses are not replaced.
      if (assocs[index].getValue().getClass() != aObject.getClass()) {
        assocList.add(assocs[index]);
        // The key may not be a String, so it is concatenated to text, as updateChoice does with
        // toString.
        choice.addItem("" + assocs[index].getKey());
      } else {
        // Only the first bean of the matching class keeps its slot and label; every later bean of
        // that class is dropped from both lists.
        if (!added_flag) {
          assocList.add(new TLcdAssoc(assocs[index].getKey(), aObject));
          if (sLogger.isTraceEnabled()) {
            sLogger.trace("replaceObjectByClass: new["+aObject+"]["+aObject.hashCode()+"] old["+assocs[index].getValue()+"]["+assocs[index].getValue().hashCode()+"]");
          }
          choice.addItem("" + assocs[index].getKey());
          added_flag = true;
          // The index of the item just added. With entries A, B(old), C and a new B it is 1, so
          // the replaced entry becomes the selection.
          to_be_selected = (choice.countItems() - 1);
        }
      }
    }
    // With no class match this selects index 0; on an empty choice it may throw.
    choice.select(to_be_selected);
    // Refreshes the editor only if one was ever shown, so a panel with no visible editor stays
    // without one.
    if (editorComponent != null) {
      editSelectedBean();
    }
  }

  /**
   * Updates the label contents of the <code>Choice</code> component from the
   * keys of the added beans, keeping the current selection if it is still
   * present.
   */
  protected void updateChoice() {
    ILcdAssoc[] assocs = assocList.getAssocs();
    String current = choice.getSelectedItem();
    choice.removeAll();
    for (int index = 0; index < assocs.length; index++) {
      choice.addItem(assocs[index].getKey().toString());
    }
    // If the old label no longer exists, the AWT Choice default selection is kept.
    if (assocList.hasValue(current)) {
      choice.select(current);
    }
  }

  /**
   * To be able to update the panel, the window containing the panel can be
   * packed when the property sheet changes.
   */
  public void setWindowToPack(Window aWindowToPack) {
    windowToPack = aWindowToPack;
  }

  /**
   * Returns the window to pack.
   */
  public Window getWindowToPack() {
    return windowToPack;
  }

  /**
   * Returns whether objects in the editor are updated immediately when the
   * propertyeditors are changed, rather than only when clicking Apply or Ok.
   */
  public boolean isAutoUpdateFromPropertyEditors() {
    return autoUpdateFromPropertyEditors;
  }

  /**
   * Defines whether objects in the editor must immediatly be updated when the
   * propertyeditors are changed, rather than only when clicking Apply or Ok.
   *
   * @param autoUpdateFromPropertyEditors whether the object must immediately be
   * updated, or not
   */
  public void setAutoUpdateFromPropertyEditors(boolean autoUpdateFromPropertyEditors) {
    this.autoUpdateFromPropertyEditors = autoUpdateFromPropertyEditors;
    if (propertySheet != null) {
      // Forwarded only when a sheet exists; a sheet created later reads the field at creation
      // instead.
      propertySheet.setAutoUpdateFromPropertyEditors(autoUpdateFromPropertyEditors);
    }
  }

  /**
   * This method is called from within the constructor to initialize the form.
   */
  private void initComponents() {

    mainPanel = new Panel();
    layout.setHgap(10);
    layout.setVgap(10);
    mainPanel.setLayout(layout);
    label = new Label();
    label.setText("Select:");
    choice = new Choice();
    // Choice events go through ItemAdapter to handleItemEvent, so both the editor and the
    // listeners follow the selection.
    choice.addItemListener(new ItemAdapter(this));
    topContainer = new Panel();
    topContainer.setLayout(new BorderLayout(5, 5));
    // The empty canvas only adds space above the label and choice.
    topContainer.add(new Canvas(), BorderLayout.NORTH);
    topContainer.add(label, BorderLayout.WEST);
    topContainer.add(choice, BorderLayout.CENTER);
    groupBox = new TLcdGroupBox();
    mainPanel.add(topContainer, BorderLayout.NORTH);
    mainPanel.add(groupBox.getComponent(), BorderLayout.CENTER);
  }

  /**
   * Processes an action by forwarding the current selection to the item
   * listeners.
   *
   * @param e the <code>ActionEvent</code> that was fired.
   */
  void handleAction(ActionEvent e) {
    fireItemSelectedEvents();
  }

  /**
   * Forwards the selection change to all listeners.
   */
  protected void fireItemSelectedEvents() {
    // The event carries the bean itself, not its label, and uses id 0 rather than
    // ITEM_STATE_CHANGED.
    if (assocList.hasValue(choice.getSelectedItem())) {
      Object object = assocList.getValue(choice.getSelectedItem());
      Enumeration enumeration = itemListeners.elements();

      while (enumeration.hasMoreElements()) {
        ItemListener item_listener = (ItemListener) enumeration.nextElement();

        item_listener.itemStateChanged(new ItemEvent(this, 0, object,
                                                     ItemEvent.SELECTED));
      }
    }
  }

  /**
   * Edits the selected bean in the <code>Choice</code> component.
   */
  public void editSelectedBean() {
    // Does nothing when the selected label has no bean, e.g. on an empty choice, so the previous
    // editor stays shown.
    if (assocList.hasValue(choice.getSelectedItem())) {
      currentObject = assocList.getValue(choice.getSelectedItem());
      if (customizer != null) {
        // Detached before a possible replacement so the old customizer never forwards changes
        // after the switch.
        customizer.removePropertyChangeListener(propertyListener);
      }
      // A customizer is reused while the new bean maps to the same customizer class; otherwise a
      // fresh one is requested and may be null.
      if ((customizer == null) || (customizer.getClass() != TLcdBeanGUIFactory.getClassCustomizer(currentObject))) {
        customizer = TLcdBeanGUIFactory.getCustomizer(currentObject);
      }
      if (customizer != null) {
        customizer.addPropertyChangeListener(propertyListener);
        customizer.setObject(currentObject);
        if (customizer instanceof Component) {
          // A customizer that is a Window is not embedded, so editorComponent keeps its previous
          // value in that case.
          if (!(customizer instanceof Window)) {
            editorComponent = (Component) customizer;
          }
        }
        hideButtonPanel();
      } else {
        if (propertySheet == null) {
          // Created once and reused for every bean that has no customizer; its own buttons are
          // hidden because this panel supplies its own.
          propertySheet = TLcdBeanGUIFactory.getSharedBeanGUIFactory().
              createPropertySheet(null);
          propertySheet.setButtonPanelVisible(false);
          propertySheet.addPropertyChangeListener(propertyListener);
          propertySheet.setAutoUpdateFromPropertyEditors(autoUpdateFromPropertyEditors);
        }
        propertySheet.setObject(currentObject);
        editorComponent = propertySheet.getComponent();
        if (isButtonPanelVisible()) {
          showButtonPanel();
        } else {
          hideButtonPanel();
        }
      }
      // Must run after editorComponent is chosen; the invalidate/validate pair and the optional
      // pack resize the form to the new editor.
      groupBox.setComponent(editorComponent);
      mainPanel.invalidate();
      mainPanel.validate();
      if (windowToPack != null) {
        windowToPack.pack();
      }
    }
  }

  /**
   * Retrieves the visibility state of the OK/Cancel button panel.
   *
   * @return True if the OK/Cancel button panel is visible, false otherwise.
   */
  public boolean isButtonPanelVisible() {
    return buttonPanelVisible;
  }

  /**
   * Sets whether the OK/Cancel button panel is visible.
   *
   * @param aButtonPanelVisible True if the OK/Cancel button panel is visible,
   *        false otherwise.
   */
  public void setButtonPanelVisible(boolean aButtonPanelVisible) {
    buttonPanelVisible = aButtonPanelVisible;
    // With a customizer active, only the flag is stored; it is applied when a bean without a
    // customizer is next edited.
    if (customizer == null) {
      if (buttonPanelVisible) {
        showButtonPanel();
      } else {
        hideButtonPanel();
      }
    }
  }

  /**
   * Shows the OK/Cancel button panel.
   */
  private void showButtonPanel() {
    // In order to show the button panel, create it first if it hasn't been
    // created yet.
    if (okCancelPanel == null) {
      okCancelPanel = TLcdGUIManager.getSharedGUIFactory().
          createOkCancelButtonPanel();
      // Added to SOUTH only once; afterwards the panel is only shown or hidden.
      mainPanel.add(BorderLayout.SOUTH, okCancelPanel.getComponent());
      okCancelPanel.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          if (sLogger.isTraceEnabled()) {
            sLogger.trace("actionPerformed["+e.getActionCommand()+"]");
          }
          // Cancel is ignored here; only Apply and OK push editor values into the bean.
          if (e.getSource() == okCancelPanel.getApplyButton() ||
              e.getSource() == okCancelPanel.getOkButton()) {
            if (propertySheet != null) {
              // Null when a customizer is in use, so Apply/OK then do nothing.
              propertySheet.updateObjectFromPropertyEditors();
            }
          }
        }
      });
    }
    // Make sure the button panel is visible.
    okCancelPanel.getComponent().setVisible(true);
    mainPanel.invalidate();
    mainPanel.validate();
  }

  /**
   * Hides the OK/Cancel button panel.
   */
  private void hideButtonPanel() {
    // If it exists, make sure the button panel is not visible.
    if (okCancelPanel != null) {
      okCancelPanel.getComponent().setVisible(false);
      mainPanel.invalidate();
      mainPanel.validate();
    }
  }

  /**
   * Processes a selection change in the <code>Choice</code> component: edits
   * the newly selected bean and notifies the item listeners.
   *
   * @param e the <code>ItemEvent</code> that was fired.
   */
  void handleItemEvent(ItemEvent e) {
    editSelectedBean();
    fireItemSelectedEvents();
  }

  ////////////////////////////////////////////////////////
 // ItemSelectable support.
////////////////////////////////////////////////////////
  /**
   * Returns selected bean in the <code>Choice</code> component.
   *
   * @return array of selected objects. Only returns one selected object.
   */
  public Object[] getSelectedObjects() {
    Object[] objects;

    if (assocList.hasValue(choice.getSelectedItem())) {
      objects = new Object[1];
      objects[0] = assocList.getValue(choice.getSelectedItem());
    } else {
      objects = new Object[0];
    }
    return objects;
  }

  /**
   * Adds an <code>ItemListener</code>
   */
  public void addItemListener(ItemListener aListener) {
    itemListeners.addElement(aListener);
  }

  /**
   * Removes an <code>ItemListener</code>
   */
  public void removeItemListener(ItemListener aListener) {
    itemListeners.removeElement(aListener);
  }

  /**
   * Relays changes from the customizer or the property sheet to the listeners registered on this
   * panel, with the original event.
   */
  class PropertyForwardingListener
      implements
        PropertyChangeListener {

    /**
     * This method gets called when a bound property is changed.
     *
     * @param evt A PropertyChangeEvent object describing the event source and
     *        the property that has changed.
     */
    public void propertyChange(PropertyChangeEvent evt) {
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("propertyChange["+evt.getPropertyName()+"] new["+evt.getNewValue()+"] old["+evt.getOldValue()+"]");
      }
      // Forward this property change to all property change listeners
      // that are interested in a change of property changes.
      Enumeration e = propertyChangeListeners.elements();
      // The loop walks the live Vector, so a listener added or removed during dispatch may be
      // skipped or seen twice.
      while (e.hasMoreElements()) {
        PropertyChangeListener listener = (PropertyChangeListener) e.
            nextElement();
        if (sLogger.isTraceEnabled()) {
          sLogger.trace("    fireEvent "+listener);
        }
        listener.propertyChange(evt);
      }
    }
  }

  /**
   * Add a <code>PropertyChangeListener</code> for a specific property.
   *
   * @param aListener The listener to add.
   */
  public synchronized void addPropertyChangeListener(
      PropertyChangeListener aListener) {
    // The field is initialized at declaration, so this is only a fallback for a null value.
    if (propertyChangeListeners == null) {
      propertyChangeListeners = new java.util.Vector();
    }
    propertyChangeListeners.addElement(aListener);
  }

  /**
   * Remove a <code>PropertyChangeListener</code> for a specific property.
   *
   * @param aListener The listener to remove.
   */
  public synchronized void removePropertyChangeListener(
      PropertyChangeListener aListener) {
    if (propertyChangeListeners == null) {
      return;
    }
    propertyChangeListeners.removeElement(aListener);
  }
}
