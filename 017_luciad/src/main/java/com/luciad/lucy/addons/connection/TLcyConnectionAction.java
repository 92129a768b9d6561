/*
 * Lets the user enter a URL or data location, either in an editable toolbar combobox or in a modal
 * OK/Cancel dialog, and then loads it into a target map. Confirmed strings are trimmed and added
 * once to a caller-owned list, which is kept sorted. All comboboxes share one model that reads
 * that list directly. A weakly held list listener selects newly added strings and refreshes the
 * model. Loading is wrapped by calls to the A and B methods of every registered m service, with B
 * run in a finally block.
 */
package com.luciad.lucy.addons.connection;

import com.luciad.gui.ALcdAction;
import com.luciad.gui.ILcdAction;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.map.m;
import com.luciad.internal.lucy.util.TLinUserDialog;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ILcyActionBar;
import com.luciad.lucy.gui.ILcyCustomizableRepresentationAction;
import com.luciad.lucy.gui.ILcyToolBar;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.util.collections.ILcdListListener;
import com.luciad.util.collections.TLcdArrayList;
import com.luciad.util.collections.TLcdListEvent;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

class TLcyConnectionAction extends ALcdAction implements ILcyCustomizableRepresentationAction {

  private ILcyLucyEnv fLucyEnv;
  /**
   * This list is owned by the caller and is read live by the combobox model. addConnection appends
   * to it and sorts it in place.
   */
  private TLcdArrayList<String> cachedStrings;
  private CachedStringsModel comboBoxModel;
  private ILcyGenericMapComponent<?, ?> targetMapComponent;
  private Representation representation;
  /**
   * This is the dialog title. It is set only when customizeRepresentation keeps the default
   * component, and it stays null until that happens.
   */
  private String name;


  TLcyConnectionAction(TLcdArrayList<String> aCachedStrings, ILcyGenericMapComponent<?, ?> aTargetMapComponent, ILcyLucyEnv aLucyEnv, Representation aRepresentation) {
    this.cachedStrings = aCachedStrings;
    this.targetMapComponent = aTargetMapComponent;
    this.fLucyEnv = aLucyEnv;
    this.representation = aRepresentation;
    this.comboBoxModel = new CachedStringsModel();

    // The listener holds only a weak reference, so the shared list does not keep this action
    // alive. After the action is collected, the next list event unregisters the listener.
    aCachedStrings.addListListener(new CachedStringsListener(this));
  }

  @Override
  public Component customizeRepresentation(Component aDefaultComponent, ILcdAction aWrapperAction, ILcyActionBar aActionBar) {
    // A combobox is built only for toolbars whose representation is COMBOBOX or AUTO. The DIALOG
    // representation and every other action bar keep the default component, which opens the
    // dialog.
    if (aActionBar instanceof ILcyToolBar && representation != Representation.DIALOG) {
      final JComboBox comboBox = createComboBox();
      comboBox.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
          // A typed or picked location is loaded once it is confirmed with Enter; browsing the
          // popup loads nothing.
          Object selectedItem = comboBox.getSelectedItem();
          if ("comboBoxEdited".equals(e.getActionCommand()) && selectedItem instanceof String) {
            addConnection((String) selectedItem);
          }
        }
      });
      // This narrower prototype replaces the wider one set in createComboBox, which keeps the
      // toolbar compact.
      comboBox.setPrototypeDisplayValue("http://a.rather.short.url.for.the.toolbar");
      return comboBox;
    } else {
      name = (String) aWrapperAction.getValue(NAME);
      return aDefaultComponent;
    }
  }

  private JComboBox createComboBox() {
    // Every combobox built here shares the single comboBoxModel, so the toolbar box and any dialog
    // box show the same list and selection.
    final JComboBox comboBox = new JComboBox(comboBoxModel);
    comboBox.setMaximumRowCount(20);
    comboBox.setEditable(true);
    comboBox.setPrototypeDisplayValue("http://a.not.so.short.url.but.shorter.then.a.lot.of.the.cached.values");
    return comboBox;
  }

  private void addConnection(String aString) {
    // Put string in model => update comboBox
    final String trimmedString = aString.trim();
    if (!cachedStrings.contains(trimmedString)) {
      cachedStrings.add(trimmedString);
      // Sorting after the add keeps the dropdown in alphabetical order.
      Collections.sort(cachedStrings);
    }
    // Create new layer
    final List<m> services = fLucyEnv.getServices(m.class);
    // A runs synchronously for each service before the load is queued. Each matching B runs in the
    // finally block inside the task, so every A is paired with a B even if handleDataSources
    // throws.
    for (m preAndPostLoadService : services) {
      preAndPostLoadService.A(targetMapComponent);
    }
    // The load is handed to the executor as a Runnable instead of being called directly here.
    com.luciad.internal.lucy.util.m.z(fLucyEnv).execute(new Runnable() {
      @Override
      public void run() {
        try {
          // The trimmed string is the only data source, and the map's component is passed as the
          // parent component.
          fLucyEnv.getDataFormatManager().handleDataSources(new String[]{trimmedString}, targetMapComponent, null, targetMapComponent.getComponent());
        }
        finally {
          for (m preAndPostLoadService : services) {
            preAndPostLoadService.B(targetMapComponent);
          }
        }
      }
    });
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    // The dialog is parented to the frame that holds the first top-level component.
    Frame parentFrame = TLcdAWTUtil.findParentFrame(fLucyEnv.getUserInterfaceManager().getTopLevelComponent(0));

    JComponent contentPane = new JPanel(new BorderLayout(5, 5));
    final JComboBox comboBox = createComboBox();

    contentPane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    contentPane.add(new JLabel(TLcyLang.getString("Enter URL or data location:")), BorderLayout.NORTH);
    contentPane.add(comboBox, BorderLayout.CENTER);

    // Show the user dialog
    TLinUserDialog userDialog = TLinUserDialog.getSharedInstance(fLucyEnv);
    String okOption = TLcyLang.getString("OK");
    String cancelOption = TLcyLang.getString("Cancel");
    String[] options = new String[]{okOption, cancelOption};

    comboBox.requestFocus();
    // The result is an index into options. A negative value is treated as no choice by the check
    // below.
    int selectedOption = userDialog.showModalDialog(parentFrame, contentPane, name, options, okOption);

    // Only OK loads anything. With Cancel or a negative index, the typed text is discarded, and a
    // null selection is skipped by the instanceof check.
    if (selectedOption >= 0 && options[selectedOption].equals(okOption)) {
      Object selectedItem = comboBox.getSelectedItem();
      if (selectedItem instanceof String) {
        addConnection((String) selectedItem);
      }
    }
  }

  private CachedStringsModel getComboBoxModel() {
    return comboBoxModel;
  }

  public static enum Representation {
    COMBOBOX, DIALOG, AUTO
  }

  /**
   * Size and elements are read straight from cachedStrings, so this model has no copy to keep in
   * sync; only the selection is stored here.
   */
  private class CachedStringsModel implements ComboBoxModel {

    /**
     * A copy-on-write list lets listeners register or unregister while events are being fired
     * without raising ConcurrentModificationException.
     */
    private CopyOnWriteArrayList<ListDataListener> listeners = new CopyOnWriteArrayList<ListDataListener>();
    private String selectedItem = null;

    @Override
    public void setSelectedItem(Object anItem) {
      // A non-String item throws ClassCastException here, while null is accepted and clears the
      // selection.
      selectedItem = (String) anItem;
      fireContentsChanged();
    }

    @Override
    public Object getSelectedItem() {
      return selectedItem;
    }

    @Override
    public int getSize() {
      return cachedStrings.size();
    }

    @Override
    public Object getElementAt(int index) {
      return cachedStrings.get(index);
    }

    @Override
    public void addListDataListener(ListDataListener l) {
      listeners.add(l);
    }

    @Override
    public void removeListDataListener(ListDataListener l) {
      listeners.remove(l);
    }

    void fireContentsChanged() {
      for (ListDataListener listener : listeners) {
        // The indices -1, -1 mark the whole contents as changed, so views re-read every element.
        listener.contentsChanged(new ListDataEvent(this, ListDataEvent.CONTENTS_CHANGED, -1, -1));
      }
    }
  }

  private static class CachedStringsListener implements ILcdListListener<String> {

    private WeakReference<TLcyConnectionAction> actionRef;

    private CachedStringsListener(TLcyConnectionAction aAction) {
      actionRef = new WeakReference<TLcyConnectionAction>(aAction);
    }

    @Override
    public void listChanged(TLcdListEvent<String> aListEvent) {
      TLcyConnectionAction action = actionRef.get();
      if (action != null) {
        // An old index of -1 with a non-negative new index is an insertion. Removals and moves
        // only refresh the model.
        if (aListEvent.getOldIndex() == -1 && aListEvent.getNewIndex() >= 0) {
          // An element was added => select it in the combobox
          action.getComboBoxModel().setSelectedItem(aListEvent.getElement());
        }
        action.getComboBoxModel().fireContentsChanged();
      } else {
        // The action has been garbage collected, so the listener removes itself from the list that
        // fired the event.
        aListEvent.getSource().removeListListener(this);
      }
    }
  }
}
