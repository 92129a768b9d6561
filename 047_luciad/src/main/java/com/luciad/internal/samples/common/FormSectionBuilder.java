/*
 * Builds one collapsible form section as a vertical stack of rows inside a BoxLayout panel, which
 * buildSection wraps in a CollapsiblePanel. Each add or create method puts a thin separator before
 * every item except the first, using the firstItem flag. It then adds a label and control as a
 * BorderLayout row through RowBuilder, and may add an italic caption row below. Controls report
 * edits to the supplied PropertyChangeListeners through small listener classes that keep a
 * reference to this builder and repaint the host's view. Check boxes and group buttons are also
 * appended to the host's buttons list, and the public add methods return this so calls can be
 * chained.
 */
package com.luciad.internal.samples.common;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;

/**
 * Convenience API for constructing a compact "collapsible" section of a form.
 */
@SuppressWarnings("unchecked")
public class FormSectionBuilder {

  /**
   * Supplies the view that listeners repaint and the buttons list that collects every check box
   * and group button created here.
   */
  final DtedModelFactory host;
  /**
   * Vertical container that RowBuilder.build and addSpacer append to, in call order.
   */
  JPanel panel;
  /**
   * True until the first item is added, so no separator line appears above the first row.
   */
  private boolean firstItem;
  private boolean collapsed;
  private String title;

  FormSectionBuilder(DtedModelFactory host, String title, boolean collapsed) {
    this.host = host;
    this.panel = new JPanel();
    firstItem = true;
    panel.setLayout(new BoxLayout(panel, BoxLayout.PAGE_AXIS));
    panel.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));
    this.title = title;
    this.collapsed = collapsed;
  }

  /**
   * Wraps the rows panel in a CollapsiblePanel with the section title, starting collapsed or
   * expanded as given to the constructor.
   */
  final JPanel buildSection() {
    CollapsiblePanel titlePanel = new CollapsiblePanel(title, panel, collapsed);
    titlePanel.setCollapsed(collapsed);
    return titlePanel;
  }

  /**
   * log is both the property name reported to listeners and the label text, names are the values,
   * and labels are the button texts; the toggle buttons get their own row below the label.
   */
  public FormSectionBuilder addToggleGroup(String log, Object[] names, String[] labels, Object selected, String tooltip, String caption, PropertyChangeListener... listeners) {
    addButtonRow(DtedGridLoader.TOGGLE_BUTTON, log, log, names, Collections.<AbstractButton>emptyList(), labels, selected, tooltip, caption, listeners);
    return this;
  }

  /**
   * Same as addToggleGroup but with radio buttons, which share one row with the label.
   */
  public FormSectionBuilder addRadioGroup(String log, Object[] names, String[] labels, Object selected, String tooltip, String caption, PropertyChangeListener... listeners) {
    addButtonRow(DtedGridLoader.RADIO_BUTTON, log, log, names, Collections.<AbstractButton>emptyList(), labels, selected, tooltip, caption, listeners);
    return this;
  }

  /**
   * Argument order matters: log is the property name, value the label text and ru the initial
   * state, while the argument called name becomes the tooltip and the one called tooltip becomes
   * the caption.
   */
  public FormSectionBuilder addCheckBox(String log, String value, boolean ru, String name, String tooltip, PropertyChangeListener... listeners) {
    createCheckBox(log, value, ru, name, tooltip, listeners);
    return this;
  }

  /**
   * Here the argument called tooltip is the initial text and the one called name is the tooltip;
   * log is the property name and value the label text, and no caption row is added.
   */
  public FormSectionBuilder addTextField(String log, String value, String tooltip, String name, PropertyChangeListener... listeners) {
    createTextField(log, value, tooltip, name, listeners);
    return this;
  }

  /**
   * json holds the list values and selected their display labels, while tooltip holds the
   * initially selected values and the int named listeners is the visible row count. event becomes
   * the tooltip and i the caption, and vec receives the selection changes.
   */
  public FormSectionBuilder addList(String list, String name, Object[] json, String[] selected, Object[] tooltip, int listeners, String event, String i, PropertyChangeListener... vec) {
    createList(list, name, json, selected, tooltip, listeners, event, i, vec);
    return this;
  }

  /**
   * names are the values and selected the strings shown in the field, while tooltip is the initial
   * value and must be one of names. name becomes the tooltip and event the caption.
   */
  public FormSectionBuilder addComboBox(String log, String value, Object[] names, String[] selected, Object tooltip, String name, String event, PropertyChangeListener... listeners) {
    createComboBox(log, value, tooltip, name, names, selected, event, listeners);
    return this;
  }

  /**
   * Places the component alone in the centre of a full-width row, with no label and no caption.
   */
  public FormSectionBuilder addComponent(JComponent component) {
    if (!firstItem) {
      addSpacer();
    }
    firstItem = false;
    newRow()
        .addCenter(component)
        .build();
    return this;
  }

  JCheckBox createCheckBox(String log, String request, boolean resource, final String name, String info, PropertyChangeListener... response) {
    if (!firstItem) {
      addSpacer();
    }
    firstItem = false;
    JCheckBox checkBox = new JCheckBox();
    checkBox.setSelected(resource);
    checkBox.setToolTipText(name);
    // Listeners receive Boolean events under the property name given as log.
    checkBox.addItemListener(new CheckBoxItemListener(this, response, log));
    JLabel label = new JLabel(request);
    label.setToolTipText(name);
    // The same toggler is attached to the label and to the whole row panel, so releasing the mouse
    // on the label or on empty row space flips the box.
    MouseListener mouseListener = new LabelClickToggler(this, checkBox);
    label.addMouseListener(mouseListener);
    label.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0));
    newRow()
        .addWest(label)
        .addEast(checkBox)
        .addRowListener(mouseListener)
        .build();
    // The caption row is added even when info is null.
    addCaption(info);
    host.buttons.add(checkBox);
    return checkBox;
  }

  com.luciad.internal.samples.common.autocomplete.CompletionTextField createComboBox(String message, String list, Object tooltip, String event, Object[] tab, String[] response, String label, PropertyChangeListener... listeners) {
    if (!firstItem) {
      addSpacer();
    }
    firstItem = false;
    // OptionComboBox translates the chosen display string back to its value before notifying
    // listeners; the field is 12 columns wide.
    com.luciad.internal.samples.common.autocomplete.CompletionTextField completionTextField = new OptionComboBox(this, 12, response, tab, listeners, message);
    completionTextField.setItems(response);
    completionTextField.setToolTipText(event);
    // The initial value is located among the values and its display string at the same index is
    // shown: with tab {A, B}, response {"a", "b"} and tooltip B, the index is 1 and the text
    // becomes "b". A value not in tab throws IllegalArgumentException.
    if (tooltip != null) {
      List<Object> image = Arrays.asList(tab);
      if (!image.contains(tooltip)) {
        throw new IllegalArgumentException("Value not allowed: " + tooltip);
      }
      completionTextField.setText(response[image.indexOf(tooltip)]);
    }
    JLabel jLabel = new JLabel(list);
    jLabel.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0));
    newRow()
        .addWest(jLabel)
        .addEast(completionTextField)
        .build();
    addCaption(label);
    return completionTextField;
  }

  JList createList(String list, String name, Object[] tabName, String[] tab, Object[] tooltip, int style, String label, String caption, PropertyChangeListener... name1) {
    if (!firstItem) {
      addSpacer();
    }
    firstItem = false;
    // The list holds the value objects themselves; without display labels each cell shows its
    // value's own text.
    JList<Object> aList = new JList<Object>(tabName);
    aList.setVisibleRowCount(style);
    // With display labels given, ValueLabelRenderer shows the label at the matching position
    // instead of the value.
    if (tab != null) {
      aList.setCellRenderer(new ValueLabelRenderer(this, tabName, tab));
    }
    // Preselects every index whose value appears in the initial set, so tabName {A, B, C} and
    // tooltip {C, A} select indexes 0 and 2. This runs before the selection listener is attached,
    // so it fires no property events and becomes the listener's starting snapshot.
    if (tooltip != null) {
      List<Object> tListType = Arrays.asList(tooltip);
      for (int i = 0; i < tabName.length; i++) {
        if (tListType.contains(tabName[i])) {
          aList.getSelectionModel().addSelectionInterval(i, i);
        }
      }
    }
    aList.addListSelectionListener(new SelectionChangeListener(this, aList, name1, list));
    aList.setToolTipText(label);
    JLabel rsrc = new JLabel(name);
    rsrc.setVerticalAlignment(SwingConstants.TOP);
    rsrc.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0));
    JScrollPane jsp = new JScrollPane(aList);
    // Keeps the scroll pane's own border inside an empty 5-pixel margin above and below.
    jsp.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0), jsp.getBorder()));
    newRow()
        .addWest(rsrc)
        .addEast(jsp)
        .build();
    addCaption(caption);
    return aList;
  }

  JTextField createTextField(String name, String list, String version, String tabName, PropertyChangeListener... response) {
    if (!firstItem) {
      addSpacer();
    }
    firstItem = false;
    // Shared with HistoryTextField and TextFieldActionListener; it holds the last committed text,
    // which is reported as the old value.
    final AtomicReference<String> oldText = new AtomicReference<String>(version);
    JTextField textField = new HistoryTextField(this, oldText);
    textField.setText(version);
    // HistoryTextField.setText has just stored the previous empty text in oldText, so it is reset
    // here so the first commit reports the initial text as the old value.
    oldText.set(version);
    textField.setColumns(12);
    textField.setToolTipText(tabName);
    // Enter and focus loss both commit through this one listener, so leaving the field sends an
    // event even when the text is unchanged.
    ActionListener listener = new TextFieldActionListener(this, response, name, oldText, textField);
    textField.addActionListener(listener);
    textField.addFocusListener(new CommitOnFocusLostListener(this, listener));
    JLabel jLabel = new JLabel(list);
    jLabel.setVerticalAlignment(SwingConstants.TOP);
    jLabel.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0));
    newRow()
        .addWest(jLabel)
        .addEast(textField)
        .build();
    return textField;
  }

  /**
   * The message tooltip goes on the label and, when x is a JComponent, on x as well; the caption
   * row is always added.
   */
  void addComponentWithLabel(String name, String text, String message, String parent, Component x) {
    if (!firstItem) {
      addSpacer();
    }
    firstItem = false;
    if (x instanceof JComponent) {
      ((JComponent) x).setToolTipText(message);
    }
    JLabel label = new JLabel(text);
    label.setToolTipText(message);
    label.setVerticalAlignment(SwingConstants.TOP);
    label.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0));
    newRow()
        .addWest(label)
        .addEast(x)
        .build();
    addCaption(parent);
  }

  /**
   * infoText is the property name and name the label text, while caption holds the values and
   * buttonText the button texts. response is the initially selected value and buttonName the
   * tooltip. Buttons in refreshText are appended after the group but are not grouped or listened
   * to, and resolvedResource is an optional caption.
   */
  AbstractButton[] addButtonRow(DtedGridLoader info, String infoText, String name, Object[] caption, List<AbstractButton> refreshText, String[] buttonText, Object response, String buttonName, String resolvedResource, PropertyChangeListener... deferredListeners) {
    if (!firstItem) {
      addSpacer();
    }
    firstItem = false;
    AbstractButton buttons[] = createButtons(info, infoText, caption, buttonText, response, buttonName, deferredListeners);
    JLabel label = new JLabel(name);
    label.setToolTipText(buttonName);
    label.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0));
    final JPanel toolsPanel = new JPanel();
    toolsPanel.setLayout(new GridBagLayout());
    // Each button takes the next grid column, so three group buttons plus one extra button fill
    // columns 0 to 3 of a single row.
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.fill = GridBagConstraints.VERTICAL;
    gbc.anchor = GridBagConstraints.LINE_START;
    for (AbstractButton button : buttons) {
      toolsPanel.add(button, gbc);
      gbc.gridx++;
    }
    if (refreshText != null) {
      for (AbstractButton jb : refreshText) {
        toolsPanel.add(jb, gbc);
        gbc.gridx++;
      }
    }
    // Radio buttons share the label's row; other buttons get a row of their own below the label.
    if (info == DtedGridLoader.RADIO_BUTTON) {
      newRow()
          .addWest(label)
          .addEast(toolsPanel)
          .build();
    } else {
      newRow()
          .addCenter(label)
          .build();
      toolsPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));
      // Wrapping the panel on the west side keeps the buttons at their natural width and
      // left-aligned, instead of stretched across the row.
      newRow()
          .addCenter(wrapInPanel(toolsPanel))
          .build();
    }
    if (resolvedResource != null) {
      addCaption(resolvedResource);
    }
    return buttons;
  }

  private Component wrapInPanel(Component toolsPanel) {
    JPanel wrapper = new JPanel(new BorderLayout());
    wrapper.add(toolsPanel, BorderLayout.WEST);
    return wrapper;
  }

  /**
   * All buttons share one ButtonGroup, which makes them mutually exclusive for both kinds. They
   * also share one oldValue reference, through which each RadioItemListener reports the previously
   * selected value.
   */
  private AbstractButton[] createButtons(DtedGridLoader info, String width, Object[] height, String[] response, Object type, String resource, PropertyChangeListener... text) {
    AbstractButton[] buttons = new AbstractButton[response.length];
    ButtonGroup group = new ButtonGroup();
    final AtomicReference<Object> oldValue = new AtomicReference<Object>();
    for (int i = 0; i < response.length; i++) {
      String name = response[i];
      final Object value = height[i];
      AbstractButton button;
      if (info == DtedGridLoader.RADIO_BUTTON) {
        button = DtedModel.createRadioButton(name);
      } else {
        button = new JToggleButton(name);
      }
      // Selection is set before the listener is attached, so the initial selection fires no event
      // and oldValue stays null until the first change.
      button.setSelected(value.equals(type));
      button.setActionCommand(name);
      button.setToolTipText(resource);
      button.addItemListener(new RadioItemListener(this, text, width, oldValue, value));
      group.add(button);
      buttons[i] = button;
      host.buttons.add(button);
    }
    return buttons;
  }

  /**
   * Caption rows use the label font in italic, one point smaller, in the theme's caption color,
   * and span the full row.
   */
  private FormSectionBuilder addCaption(String name) {
    JLabel jLabel = new JLabel(name);
    Font font = jLabel.getFont();
    font = font.deriveFont(Font.ITALIC, (float) (font.getSize() - 1));
    jLabel.setFont(font);
    jLabel.setForeground(Theme.getCaptionColor());
    newRow()
        .addCenter(jLabel)
        .build();
    return this;
  }

  /**
   * The separator is a 1-pixel-high panel whose line border color is Theme.blend of the background
   * and black with weight 0.1.
   */
  private void addSpacer() {
    JComponent liner = new JPanel();
    liner.setPreferredSize(new Dimension(0, 1));
    Color lighter = Theme.blend(liner.getBackground(), Color.BLACK, 0.1);
    liner.setBorder(BorderFactory.createLineBorder(lighter, 1));
    panel.add(liner);
  }

  /**
   * Each row is a fresh BorderLayout panel that joins this section only when build is called.
   */
  private RowBuilder newRow() {
    return new RowBuilder(this);
  }
}
