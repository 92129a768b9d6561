package selveria.cfmu.map.controller.layercontrol.customizers;

import com.luciad.view.gxy.ILcdGXYView;

import selveria.cfmu.chmi.preference.PreferenceKey;
import selveria.cfmu.chmi.preference.PreferenceListener;
import selveria.cfmu.chmi.preference.PreferenceService;
import selveria.cfmu.map.settings.TPreferencePropertyListenerManager;
import selveria.cfmu.map.util.task.ITask;
import selveria.cfmu.map.util.task.TTaskExecutor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.Format;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Keeps Swing widgets and preference values in step in both directions. Each widget carries its
 * preference key, and for radio buttons its value, as client properties. Create all widgets first,
 * then call registerListeners once, and call unregisterListeners when the customizer is discarded.
 */
class LayerCustomizerSupport {

  /**
   * Manager used to register the preference listener and to suspend it while
   * the preferences are updated from the widgets.
   */
  private TPreferencePropertyListenerManager preferencePropertyListenerManager;
  /**
   * Shared by every widget; any watched preference change refreshes all widgets, not just the one
   * whose key changed.
   */
  private PreferenceListener preferencePropertyListener;

  /**
   * List of the color buttons (JButton). Instead of a JCheckBox, a color button is used to
   * show the color of the attached preference.
   */
  private List<AbstractButton> colorButtons;

  /**
   * List of JCheckBox.
   */
  private List<AbstractButton> buttons;

  /**
   * List of ButtonGroup.
   */
  private List<ButtonGroup> buttonGroups;

  /**
   * Listener added to check boxes and button groups. This listener is used to set the modified preference values.
   */
  private ActionListener actionListener;

  /**
   * The view in which this customizer is used.
   */
  private ILcdGXYView view;


  public LayerCustomizerSupport(final ILcdGXYView aView) {
    buttons = new ArrayList<AbstractButton>();
    buttonGroups = new ArrayList<ButtonGroup>();
    colorButtons = new ArrayList<AbstractButton>();
    view = aView;

    preferencePropertyListenerManager = new TPreferencePropertyListenerManager();

    // The key and values are ignored, so one listener can be registered for many keys.
    preferencePropertyListener = new PreferenceListener() {
      public <T> void preferenceChanged(PreferenceKey<T> id, T oldValue, T newValue) {
        LayerCustomizerSupport.this.updateWidgets();
      }
    };

    // Writes every widget's state back, not only the source's, then repaints the view so the new
    // style shows at once.
    actionListener = new ActionListener() {
      public void actionPerformed(final ActionEvent aEvent) {
        updatePreferences();
        view.invalidate(true, this, "Preference changed");
      }
    };
  }

  /**
   * Create a check box associated to the given preference. The preference value is reflected by the check box selection
   * state. The preference is updated each time the check box state changes. And the check box state is changed
   * each time the preference updates.
   *
   * @param aText           Check box label.
   * @param aPreferenceName Preference name associated to the check box.
   * @return The newly created check box.
   */
  public JCheckBox createCheckBox(final String aText, final PreferenceKey aPreferenceName) {
    JCheckBox checkBox = new JCheckBox(aText);
    setPreferenceName(checkBox, aPreferenceName);
    buttons.add(checkBox);
    return checkBox;
  }

  /**
   * Create a color chooser associated to the given preference. This color chooser is composed of a color button filled
   * with the preference value, and a JLabel with the given label string.
   * When an user clicks the color button, a JColorChooser is used to change the preference color value.
   *
   * @param aText           The label displayed beside the color button.
   * @param aPreferenceName The color preference name for this color chooser.
   * @param parent          The parent component of the color chooser dialog.
   * @return A JComponent containing the color button and its label.
   */
  public JComponent createColorChooser(final String aText,
                                       final PreferenceKey aPreferenceName,
                                       final Component parent) {
    // Read once at creation; the chooser dialog always opens on this initial color, even after
    // later changes. With a null key the cast gets whatever getValue returns for null.
    final Color color = (Color) PreferenceService.getValue(aPreferenceName);

    JPanel p = new JPanel();
    p.setLayout(new FlowLayout(FlowLayout.LEFT));

    final JButton b = new JButton();
    // A 13x13 swatch with no border, so the background reads as a filled color square.
    b.setPreferredSize(new Dimension(13, 13));
    b.setBackground(color);
    b.setBorderPainted(false);
    setPreferenceName(b, aPreferenceName);

    colorButtons.add(b);
    b.addActionListener(new ActionListener() {
      public void actionPerformed(final ActionEvent aEvent) {
        Color returnedColor;
        // Returns null when the user cancels; the background then stays as it is, but
        // updatePreferences still runs and rewrites every preference from the widgets.
        returnedColor = JColorChooser.showDialog(parent, "Colour chooser", color);
        if (returnedColor != null) {
          b.setBackground(returnedColor);
        }
        updatePreferences();
        view.invalidate(true, this, "Color changed");
      }
    });
    p.add(b);
    p.add(new JLabel(aText));
    return p;
  }

  /**
   * Create a group of radio buttons associated to the given preference.
   * The preference value is reflected by radio buttons selection state. The preference is updated each time a radio
   * button is checked. Moreover, a radio button is selected each time the preference value changes. In that case, the
   * radio button selected is the one whose value equals the preference value.
   * aFormat must be able to format the elements of aValues list.
   *
   * @param aValues         The values to associate radio buttons.
   * @param aFormat         The Format used to obtain the radio button label.
   * @param aPreferenceName The preference name.
   * @return The newly created button group.
   */
  public ButtonGroup createButtonGroup(List aValues,
                                       Format aFormat,
                                       final PreferenceKey aPreferenceName) {
    // An empty list is accepted and yields a group with no buttons, which registerListeners skips.
    if (aValues == null) {
      throw new IllegalArgumentException("The button values list should not be null.");
    }
    if (aFormat == null) {
      throw new IllegalArgumentException("The button format should not be null.");
    }
    ButtonGroup buttonGroup = new ButtonGroup();
    for (int i=0; i<aValues.size(); i++) {
      Object buttonValue = aValues.get(i);
      String buttonText = aFormat.format(buttonValue);
      JRadioButton button = new JRadioButton(buttonText);
      // Every radio button gets the same key; a null key disables all of them, which keeps them
      // out of listener registration and widget refresh.
      setPreferenceName(button, aPreferenceName);
      setPreferenceValue(button, buttonValue);
      buttonGroup.add(button);
    }
    buttonGroups.add(buttonGroup);
    return buttonGroup;
  }

  /**
   * Add listeners to check boxes, color buttons and button groups. Note that unregisterListeners()
   * must be called to avoid memory leaks.
   */
  public void registerListeners() {
    // Initialize widgets
    updateWidgets();

    // Add preference listener to check boxes
    for (int i = 0; i < buttons.size(); i++) {
      AbstractButton button = buttons.get(i);
      // Disabled buttons (null key) get no listeners, so they never read or write a preference.
      if (button.isEnabled()) {
        PreferenceKey preferenceName = getPreferenceName(button);
        preferencePropertyListenerManager.registerPreferencePropertyListener(
            preferenceName, preferencePropertyListener);
        button.addActionListener(actionListener);

      }
    }

    // Add preference listener to color buttons
    for (int i = 0; i < colorButtons.size(); i++) {
      // Color buttons get no shared action listener here; their own listener from
      // createColorChooser already updates preferences.
      AbstractButton button = colorButtons.get(i);
      if (button.isEnabled()) {
        PreferenceKey preferenceName = getPreferenceName(button);
        preferencePropertyListenerManager.registerPreferencePropertyListener(
            preferenceName, preferencePropertyListener);
      }
    }

    // Add listener to button groups.
    for (int i = 0; i < buttonGroups.size(); i++) {
      // Add preference manager to button group.
      ButtonGroup buttonGroup = buttonGroups.get(i);
      if (buttonGroup.getButtonCount() > 0) {
        // All buttons in a group share one key, so registering it for the first button covers the
        // group.
        AbstractButton button = buttonGroup.getElements().nextElement();
        if (button.isEnabled()) {
          PreferenceKey preferenceName = getPreferenceName(button);
          preferencePropertyListenerManager.registerPreferencePropertyListener(
              preferenceName, preferencePropertyListener);
        }
      }

      // Add listener for each button of the group.
      Enumeration buttons = buttonGroup.getElements();
      while (buttons.hasMoreElements()) {
        AbstractButton button = (AbstractButton) buttons.nextElement();
        if (button.isEnabled()) {
          button.addActionListener(actionListener);
        }
      }
    }
  }

  /**
   * Remove listeners from checkboxes, buttons and buttonGroups.
   */
  public void unregisterListeners() {

    // Drops every preference listener registration made through the manager. Color-button action
    // listeners are not removed here.
    preferencePropertyListenerManager.clean();

    for (int i = 0; i < buttons.size(); i++) {
      AbstractButton button = buttons.get(i);
      button.removeActionListener(actionListener);
    }

    for (int i = 0; i < buttonGroups.size(); i++) {
      ButtonGroup buttonGroup = buttonGroups.get(i);

      // Remove listener for each button of the group.
      Enumeration buttons = buttonGroup.getElements();
      while (buttons.hasMoreElements()) {
        AbstractButton button = (AbstractButton) buttons.nextElement();
        button.removeActionListener(actionListener);
      }
    }

  }


  /**
   * Invoke doUpdateWidgets() in the awt event thread.
   */
  private void updateWidgets() {
    // Preference callbacks may come from any thread, and Swing widgets must only be touched on the
    // AWT event thread.
    TTaskExecutor.getAWTTaskExecutor().executeTask(new ITask() {
      public void execute() throws InterruptedException {
        doUpdateWidgets();
      }

      public String getDescription() {
        return "Updating layer customizer";
      }
    });
  }

  /**
   * Update the widgets state according to the preference values.
   * If a preference changed while the user used a widget, the widget state is lost.
   */
  private void doUpdateWidgets() {
    for (int i = 0; i < buttons.size(); i++) {
      AbstractButton button = buttons.get(i);
      if (button.isEnabled()) {
        PreferenceKey preferenceName = getPreferenceName(button);
        // The preference must hold a Boolean; a null value fails on unboxing.
        button.setSelected(((Boolean) PreferenceService.getValue(preferenceName)));
      }
    }

    for (int i = 0; i < colorButtons.size(); i++) {
      AbstractButton button = colorButtons.get(i);
      if (button.isEnabled()) {
        PreferenceKey preferenceName = getPreferenceName(button);
        button.setBackground(((Color) PreferenceService.getValue(preferenceName)));
      }
    }

    for (int i = 0; i < buttonGroups.size(); i++) {
      ButtonGroup buttonGroup = buttonGroups.get(i);
      Enumeration elements = buttonGroup.getElements();
      while (elements.hasMoreElements()) {
        AbstractButton button = (AbstractButton) elements.nextElement();
        if (!button.isEnabled()) {
          continue;
        }

        PreferenceKey preferenceName = getPreferenceName(button);
        Object buttonValue = getPreferenceValue(button);
        Object preferenceValue = PreferenceService.getValue(preferenceName);
        // The first button whose value equals the preference is selected, and the group deselects
        // the rest. If none matches, the previous selection stays.
        if (buttonValue.equals(preferenceValue)) {
          button.setSelected(true);
          break;
        }
      }
    }
  }


  /**
   * Iterates on widgets to set up preferences. This method is executed in a
   * preferencePropertyListenerManager.executeWithoutListeners statement.
   */
  private void updatePreferences() {

    // Preference listeners are suspended while writing, so these writes do not trigger
    // updateWidgets back onto the widgets being read.
    preferencePropertyListenerManager.executeWithoutListeners(new Runnable() {
      public void run() {
        // update boolean values
        for (int i = 0; i < buttons.size(); i++) {
          AbstractButton button = buttons.get(i);
          PreferenceKey preferenceName = getPreferenceName(button);
          if (preferenceName != null) {
            PreferenceService.setValue(preferenceName, button.isSelected());
          }
        }

        // update color values
        for (int i = 0; i < colorButtons.size(); i++) {
          AbstractButton button = colorButtons.get(i);
          PreferenceKey preferenceName = getPreferenceName(button);
          if (preferenceName != null) {
            PreferenceService.setValue(preferenceName, button.getBackground());
          }
        }

        // update objects values
        for (int i = 0; i < buttonGroups.size(); i++) {
          ButtonGroup buttonGroup = buttonGroups.get(i);
          Enumeration elements = buttonGroup.getElements();
          while (elements.hasMoreElements()) {
            AbstractButton button = (AbstractButton) elements.nextElement();
            // Only the selected button's value is written. With no selection the preference is
            // left unchanged.
            if (!button.isSelected()) {
              continue;
            }

            PreferenceKey preferenceName = getPreferenceName(button);
            Object buttonValue = getPreferenceValue(button);
            if (preferenceName != null) {
              PreferenceService.setValue(preferenceName, buttonValue);
            }
            break;
          }
        }
      }
    });
  }

  /*
   * The following code manage the preference name linked to a button (through
   * the methods putClientProperty and getClientProperty).
   */
  private final static String PREFERENCE_NAME = "MapPreferenceName";

  /**
   * A null key disables the button. The enabled flag then marks the button as unbound everywhere
   * else in this class.
   */
  private static void setPreferenceName(AbstractButton aButton, PreferenceKey aPreferenceName) {
    aButton.putClientProperty(PREFERENCE_NAME, aPreferenceName);
    if (aPreferenceName == null) {
      aButton.setEnabled(false);
    }
  }

  private static PreferenceKey getPreferenceName(AbstractButton aButton) {
    return (PreferenceKey) aButton.getClientProperty(PREFERENCE_NAME);
  }


  /*
   * The following code manage the button value linked to a button (through
   * the methods putClientProperty and getClientProperty).
   */

  private final static String PREFERENCE_VALUE = "MapPreferenceValue";

  private static void setPreferenceValue(AbstractButton aButton, Object aButtonValue) {
    aButton.putClientProperty(PREFERENCE_VALUE, aButtonValue);
  }

  private static Object getPreferenceValue(AbstractButton aButton) {
    return aButton.getClientProperty(PREFERENCE_VALUE);
  }
}
