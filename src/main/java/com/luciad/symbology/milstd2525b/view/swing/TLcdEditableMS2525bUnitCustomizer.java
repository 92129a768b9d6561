/*
 * Edits an editable MIL-STD-2525b coded object through one shared CodedUnitModel that the symbol
 * ID editor, type tree, graphic and text modifier panels and symbol icon panel are all built on.
 * setObject copies the object into the model. Edits made in any sub-panel change the model, and
 * the model's listener copies the state back into the object and notifies property listeners. The
 * updatingBean flag keeps setObject's own copy from being written straight back.
 */
package com.luciad.symbology.milstd2525b.view.swing;

import com.luciad.symbology.milstd2525b.model.ILcdEditableMS2525bCoded;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.BorderLayout;
import java.beans.Customizer;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * <p>
 * Customizer for editable MIL-STD-2525b units.
 * </p>
 *
 */
public final class TLcdEditableMS2525bUnitCustomizer
    extends JPanel
    implements Customizer {

  /**
   * Used only for trace messages in setObject.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdEditableMS2525bUnitCustomizer.class.getName());

  /**
   * Null until setObject accepts an object; each model change is copied into whatever object this
   * holds.
   */
  private ILcdEditableMS2525bCoded editableUnit;
  /**
   * Field initializers run in declaration order, so this model exists before the sub-panels below
   * receive it.
   */
  private CodedUnitModel unitModel = new CodedUnitModel();
  private SymbolIdEditor symbolIdPanel = new SymbolIdEditor(unitModel);
  private ModifiersPanel modifiersPanel = new ModifiersPanel(unitModel);
  private TLcdTextModifiersPanel textModifiersPanel = new TLcdTextModifiersPanel(unitModel);
  private SymbolIconPanel symbolDisplayPanel = new SymbolIconPanel(unitModel);
  /**
   * Assigned in the constructor rather than here because it also needs the root node from
   * SymbolHierarchyCache.
   */
  private SymbolTabsPanel treePanel;
  /**
   * Listeners receive events with this customizer as the source.
   */
  private PropertyChangeSupport fPropertyChangeSupport = new PropertyChangeSupport(this);

  private static final boolean DEBUG_ENABLED = false;
  /**
   * True only while setObject copies into the model, so change events fired during that copy are
   * not written back.
   */
  private boolean updatingBean;

  /**
   * Constructor
   */
  public TLcdEditableMS2525bUnitCustomizer() {
    // buildLayout reads this field, so it must be assigned before the layout is built.
    treePanel = new SymbolTabsPanel(unitModel, SymbolHierarchyCache.getRootNode());
    buildLayout();
    initListeners();
  }

  public ILcdEditableMS2525bCoded getEditableMilStd2525Unit() {
    return editableUnit;
  }

  /**
   * Installs change listeners.
   */
  private void initListeners() {
    unitModel.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        //only update the bean if we don't already do that
        if (!updatingBean) {
          // Copies the whole model state, not only the part that changed.
          unitModel.copyTo(editableUnit);
          // Both values are null, which PropertyChangeSupport does not treat as equal, so the
          // event is always delivered.
          fPropertyChangeSupport.firePropertyChange("Object", null, null);
        }
      }
    });
  }

  /**
   * Builds the GUI layout.
   */
  private void buildLayout() {
    {
      // The local treePanel below shadows the field; the field's panel is wrapped in a titled
      // border panel.
      SymbolTabsPanel tree = treePanel;
      JPanel treePanel = new JPanel(new BorderLayout());
      treePanel.setBorder(BorderFactory.createTitledBorder("Type"));
      treePanel.add(tree, BorderLayout.CENTER);

      SymbolIdEditor symbolIDPanel = symbolIdPanel;
      symbolIDPanel.setBorder(BorderFactory.createTitledBorder("Symbol ID"));

      ModifiersPanel modifiers = modifiersPanel;
      JPanel modifiersPanel = new JPanel(new BorderLayout());
      JTabbedPane modifiersTabbedPane = new JTabbedPane();
      JScrollPane modifiersScrollPane = new JScrollPane(modifiers, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
      // Matches the viewport background to the wrapper panel; the same is done for the text tab.
      modifiersScrollPane.getViewport().setBackground(modifiersPanel.getBackground());
      modifiersTabbedPane.addTab("Graphic", modifiersScrollPane);
      JScrollPane textModifiersScrollPane = new JScrollPane(textModifiersPanel, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
      textModifiersScrollPane.getViewport().setBackground(modifiersPanel.getBackground());
      modifiersTabbedPane.addTab("Text", textModifiersScrollPane);
      modifiersPanel.add(modifiersTabbedPane, BorderLayout.CENTER);
      modifiersPanel.setBorder(BorderFactory.createTitledBorder("Modifiers"));

      SymbolIconPanel symbolDisplayPanel = this.symbolDisplayPanel;
      symbolDisplayPanel.setBorder(BorderFactory.createTitledBorder("Symbol"));

      // The symbol ID sits on top, the type tree fills the centre, and the modifiers with the icon
      // below them go on the right, with 4-pixel gaps.
      setLayout(new BorderLayout(4, 4));
      add(symbolIDPanel, BorderLayout.NORTH);
      add(treePanel, BorderLayout.CENTER);

      JPanel panel = new JPanel(new BorderLayout());
      panel.add(modifiersPanel, BorderLayout.CENTER);
      panel.add(symbolDisplayPanel, BorderLayout.SOUTH);
      add(panel, BorderLayout.EAST);
    }
  }

  /**
   * add the given listener to the bean's list of property listeners
   *
   * @param listener the listener to add
   */
  public void addPropertyChangeListener( PropertyChangeListener listener) {
    fPropertyChangeSupport.addPropertyChangeListener(listener);
  }

  /**
   * remove the given listener from the bean's list of listeners.
   *
   * @param listener the listener to remove
   */
  public void removePropertyChangeListener(PropertyChangeListener listener) {
    fPropertyChangeSupport.removePropertyChangeListener(listener);
  }

  /**
   * Update the bean that is being customized with the given object.
   * Objects that are not editable MIL-STD-2525b coded objects are rejected.
   *
   * @param o the object that is used to edit and show the symbol.
   */
  public void setObject(Object o) {

    sLogger.trace("bean in setObject [" + o + "]");

    if(o instanceof ILcdEditableMS2525bCoded){
      editableUnit = (ILcdEditableMS2525bCoded) o;
      // The flag is raised before copyFrom so that the model's change events skip the write-back.
      updatingBean = true;
      unitModel.copyFrom(editableUnit);
      updatingBean = false;
    }
    else{
      sLogger.trace("Unable to handle [" + o + "]");
      // Null and any other type are rejected; editableUnit keeps its previous value.
      throw new IllegalArgumentException("bean [" + o + "]");
    }
  }
}
