/*
 * Lets the user choose a skybox image set by time of day and horizon distance, and writes the
 * chosen face images into a TLcySkybox. The static setProperties reads comma-separated times and
 * distances from properties and builds a table from each (time, distance) key to six face file
 * names; setObject must come after it, because the panel's radio buttons are built from those
 * static arrays. Selecting a time enables only the distances that have an entry for that time, and
 * the reverse holds for distances. Item listeners keep selectedKey in step with the buttons. OK
 * and Apply copy the selected face names into the skybox on a background thread.
 */
package com.luciad.internal.lucy.addons.g4j;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.gui.TLcdImageIcon;
import com.luciad.lucy.addons.g4j.TLcySkybox;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.Customizer;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

/**
 * Serves as a bean Customizer whose entry point is setObject. Configuration is static and shared
 * by every instance, while each instance holds its own widgets and selection.
 */
public class XmlTypeNames extends JPanel implements Customizer {

  /**
   * The skybox being customized; applySkybox is the only method that writes its face names.
   */
  private TLcySkybox skybox;
  /**
   * Holds a copy of the customized skybox's face names, used when the dialog opens to find which
   * configured key matches them.
   */
  private TLcySkybox previewSkybox = new TLcySkybox();

  private JPanel mainPanel;
  private JPanel timePanel;
  private JPanel distancePanel;
  private JPanel previewPanel;
  private JRadioButton[] timeButtons;
  private JRadioButton[] distanceButtons;
  /**
   * This button is added to the time ButtonGroup but never to a panel, so selecting it in
   * resetSelection deselects every visible time button.
   */
  private JRadioButton noTimeButton = new JRadioButton();
  private JRadioButton noDistanceButton = new JRadioButton();
  private JPanel buttonPanel;
  private JButton okButton;
  private JButton cancelButton;
  private JButton applyButton;
  private JButton resetButton;
  private JButton showButton;
  /**
   * Four previews indexed by FRONT, BACK, LEFT and RIGHT (0 to 3); UP and DOWN have no preview.
   */
  private SkyboxPreview[] previewIcons = new SkyboxPreview[4];
  /**
   * Scratch key that selectTime and selectDistance mutate to probe the table; it is never put into
   * the table.
   */
  private SkyboxKey tempKey = new SkyboxKey("", -1);
  /**
   * The user's current choice: an empty time or a distance of -1 marks a part not yet chosen (see
   * isValid).
   */
  private SkyboxKey selectedKey = new SkyboxKey("", -1);
  private JPanel previewContainer;

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(XmlTypeNames.class.getName());

  /**
   * Static configuration filled by setProperties and shared by all customizer instances.
   */
  private static int[] distances;
  private static String[] times;
  private static Hashtable skyboxImages;
  private static boolean enabled = false;

  public static final int FRONT = 0;
  public static final int BACK = 1;
  public static final int LEFT = 2;
  public static final int RIGHT = 3;
  public static final int UP = 4;
  public static final int DOWN = 5;

  /**
   * Property keys take the form skybox.distances, skybox.times and
   * skybox.<time>.<distance>.<face>.
   */
  public static final String SKYBOX_PREFIX = "skybox.";
  public static final String DISTANCES_KEY = "distances";
  public static final String TIMES_KEY = "times";
  public static final String DEFAULT = "default";

  public static final String[] FACE_NAMES = {"front", "back", "left", "right", "up", "down"};

  /**
   * Both lists must be present, otherwise the method disables the feature and returns, leaving any
   * earlier arrays untouched. For example, times "day,night" with distances "1000,5000" leads to
   * lookups of skybox.day.1000.front through skybox.night.5000.down. The parsers can set enabled
   * back to false when a list yields no values.
   */
  public static void setProperties(ALcyProperties aProperties) {
    String distances_s = aProperties.getString(SKYBOX_PREFIX + DISTANCES_KEY, null);
    if (distances_s == null) {
      enabled = false;
      return;
    }
    String times_s = aProperties.getString(SKYBOX_PREFIX + TIMES_KEY, null);
    if (times_s == null) {
      enabled = false;
      return;
    }
    enabled = true;
    // The order matters, because loadSkyboxImages loops over the static times and distances
    // arrays, so both must be assigned before it runs.
    distances = parseDistances(distances_s);
    times = parseTimes(times_s);
    skyboxImages = loadSkyboxImages(aProperties);
  }

  public static boolean isConfigured() {
    return enabled;
  }

  // parse Properties values

  private static int[] parseDistances(String aDistancesString) {
    // Tokens are not trimmed, so "100, 200" gives " 200", which fails to parse and is logged and
    // skipped, leaving {100}.
    StringTokenizer tokenizer = new StringTokenizer(aDistancesString, ",");
    Vector distances_v = new Vector();
    while (tokenizer.hasMoreTokens()) {
      String token = tokenizer.nextToken();
      try {
        Integer distance_I = new Integer(token);
        distances_v.add(distance_I);
      } catch (NumberFormatException ex) {
        sLogger.error("Skybox Customizer: could not parse distance :[" + token + "]");
      }
    }
    // When the list is empty the feature is disabled, but an empty array is still returned and
    // stored.
    if (distances_v.isEmpty()) {
      enabled = false;
    }
    int[] distances = new int[distances_v.size()];
    for (int index = 0; index < distances_v.size(); index++) {
      Integer integer = (Integer) distances_v.elementAt(index);
      distances[index] = integer.intValue();
    }
    return distances;
  }

  private static String[] parseTimes(String aTimesString) {
    // StringTokenizer drops empty tokens, so "day,,night" yields two times. Any spaces stay in
    // each token and so also appear in the property keys and button labels.
    StringTokenizer tokenizer = new StringTokenizer(aTimesString, ",");
    Vector times_v = new Vector();
    while (tokenizer.hasMoreTokens()) {
      String token = tokenizer.nextToken();
      times_v.add(token);
    }

    if (times_v.isEmpty()) {
      enabled = false;
    }

    String[] times = new String[times_v.size()];
    for (int index = 0; index < times_v.size(); index++) {
      times[index] = (String) times_v.get(index);
    }
    return times;
  }

  /**
   * Linear search that returns the first matching index, or -1 for null or no match. For times
   * {"day","night"} and "night", the loop leaves index at 2 after the match, so 1 is returned. The
   * times array must be non-null.
   */
  public static int indexOfTime(String aTimeString) {
    if (aTimeString == null) {
      return -1;
    }
    int index = 0;
    boolean index_found = false;
    while (index < times.length && !index_found) {
      index_found = aTimeString.equals(times[index]);
      index++;
    }
    if (index_found) {
      return index - 1;
    }
    return -1;
  }

  /**
   * Same search as indexOfTime, over distances, which must be non-null.
   */
  public static int indexOfDistance(int aDistance) {
    int index = 0;
    boolean index_found = false;
    while (index < distances.length && !index_found) {
      index_found = (aDistance == distances[index]);
      index++;
    }
    if (index_found) {
      return index - 1;
    }
    return -1;
  }

  /**
   * Each stored array holds six entries indexed by the face constants, with null for faces that
   * have no property. A (time, distance) pair gets an entry only if at least one face is defined.
   * So day/1000 with only a front image is kept, while a pair with none is left out and its button
   * is later disabled.
   */
  private static Hashtable loadSkyboxImages(ALcyProperties aProperties) {
    Hashtable hash_table = new Hashtable();
    for (int time_index = 0; time_index < times.length; time_index++) {
      String time = times[time_index];
      for (int distance_index = 0; distance_index < distances.length; distance_index++) {
        int distance = distances[distance_index];
        String[] image_file_names = new String[6];
        String property_key_time_distance = SKYBOX_PREFIX + time + "." + distance + ".";
        image_file_names[UP] = aProperties.getString(property_key_time_distance + FACE_NAMES[UP], null);
        image_file_names[DOWN] = aProperties.getString(property_key_time_distance + FACE_NAMES[DOWN], null);
        image_file_names[FRONT] = aProperties.getString(property_key_time_distance + FACE_NAMES[FRONT], null);
        image_file_names[BACK] = aProperties.getString(property_key_time_distance + FACE_NAMES[BACK], null);
        image_file_names[LEFT] = aProperties.getString(property_key_time_distance + FACE_NAMES[LEFT], null);
        image_file_names[RIGHT] = aProperties.getString(property_key_time_distance + FACE_NAMES[RIGHT], null);
        boolean image_found = false;
        int i = 0;
        String name = null;
        // Stops at the first non-null face name; at least one is enough for the key to count.
        while (i < image_file_names.length && !image_found) {
          name = image_file_names[i];
          image_found = (name != null);
          i++;
        }
        if (image_found) {
          hash_table.put(new SkyboxKey(time, distance), image_file_names);
        }
      }
    }

    return hash_table;
  }

  /**
   * The panels are built only on the first call. Later calls just swap the skybox and re-derive
   * the selection from its current face names.
   */
  public void setSkybox(TLcySkybox aSkybox) {
    skybox = aSkybox;

    setLayout(new BorderLayout());
    if (mainPanel == null) {
      buildSelectionPanel();
      add(mainPanel, BorderLayout.CENTER);
    }

    if (buttonPanel == null) {
      buildButtonPanel();
      add(buttonPanel, BorderLayout.SOUTH);
    }

    copySkyboxToPreview();
  }

  /**
   * Replaces the panel's content with a message and an OK button that closes the enclosing window;
   * setObject uses it when no configuration was parsed.
   */
  private void showNoImagesMessage() {
    String message = TLcyLang.getString("No images were defined to use in the skybox");
    JLabel label = new JLabel(message, SwingConstants.LEFT);
    JButton ok_button = new JButton(TLcyLang.getString("OK"));
    ok_button.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        closeWindow();
      }
    });
    JPanel button_panel = new JPanel(new FlowLayout(FlowLayout.CENTER));
    button_panel.add(ok_button);
    setLayout(new BorderLayout());
    add(label, BorderLayout.NORTH);
    add(button_panel, BorderLayout.SOUTH);
  }

  /**
   * Needs times and distances to be non-null. Each value gets one radio button: its action
   * listener re-enables or disables the other group, and its item listener updates selectedKey.
   */
  private void buildSelectionPanel() {
    mainPanel = new JPanel(new BorderLayout());
    JPanel medium_panel = new JPanel(new GridLayout(2, 1));

    timePanel = new JPanel();
    String time_title = TLcyLang.getString("Time of day");
    timePanel.setBorder(new TitledBorder(time_title));
    timePanel.setLayout(new FlowLayout(FlowLayout.LEFT, 10, 0));
    ButtonGroup time_button_group = new ButtonGroup();

    timeButtons = new JRadioButton[times.length];
    for (int index = 0; index < times.length; index++) {
      String time = times[index];
      JRadioButton time_radio_button = new JRadioButton(time);
      timeButtons[index] = time_radio_button;
      timePanel.add(time_radio_button);
      time_button_group.add(time_radio_button);
      time_radio_button.addActionListener(new TimeActionListener(time));
      time_radio_button.addItemListener(new TimeItemListener(time));
    }
    // Kept out of timePanel on purpose so it stays invisible (see the noTimeButton field).
    time_button_group.add(noTimeButton);

    distancePanel = new JPanel();
    distancePanel.setLayout(new FlowLayout(FlowLayout.LEFT, 10, 0));
    String distance_title = TLcyLang.getString("Distance to horizon");
    distancePanel.setBorder(new TitledBorder(distance_title));
    ButtonGroup distance_button_group = new ButtonGroup();
    distanceButtons = new JRadioButton[distances.length];

    for (int index = 0; index < distanceButtons.length; index++) {
      int distance = distances[index];
      JRadioButton distance_radio_button = new JRadioButton(Integer.toString(distance));
      distanceButtons[index] = distance_radio_button;
      distancePanel.add(distance_radio_button);
      distance_button_group.add(distance_radio_button);
      distance_radio_button.addActionListener(new DistanceActionListener(distance));
      distance_radio_button.addItemListener(new DistanceItemListener(distance));
    }
    distance_button_group.add(noDistanceButton);

    medium_panel.add(timePanel);
    medium_panel.add(distancePanel);

    buildPreviewPanel();

    mainPanel.add(medium_panel, BorderLayout.NORTH);
    mainPanel.add(previewPanel);
  }

  private void buildPreviewPanel() {
    showButton = new JButton(TLcyLang.getString("Show"));
    showButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        updatePreview();
      }
    });
    // The order left, front, right, back lays the four side faces out as one horizontal strip.
    previewContainer = new JPanel(new FlowLayout(FlowLayout.CENTER, 1, 0));
    for (int index = 0; index < previewIcons.length; index++) {
      previewIcons[index] = new SkyboxPreview();
    }
    previewContainer.add(previewIcons[LEFT]);
    previewContainer.add(previewIcons[FRONT]);
    previewContainer.add(previewIcons[RIGHT]);
    previewContainer.add(previewIcons[BACK]);
    JPanel button_panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    button_panel.add(showButton);
    previewPanel = new JPanel(new BorderLayout());
    String preview = TLcyLang.getString("Preview");
    previewPanel.setBorder(new TitledBorder(preview));
    previewPanel.add(button_panel, BorderLayout.NORTH);
    previewPanel.add(previewContainer, BorderLayout.CENTER);
  }

  /**
   * Looks up the selected key's face names and hands the four side faces to the previews. The
   * previews load their images on the next paint, which repaint requests.
   */
  private void updatePreview() {
    if (selectedKey.isValid()) {
      String[] image_file_names = (String[]) skyboxImages.get(selectedKey);
      previewIcons[LEFT].setFileName(image_file_names[LEFT]);
      previewIcons[FRONT].setFileName(image_file_names[FRONT]);
      previewIcons[RIGHT].setFileName(image_file_names[RIGHT]);
      previewIcons[BACK].setFileName(image_file_names[BACK]);
      previewContainer.invalidate();
      previewContainer.repaint();
    } else {
      showIncompleteWarning();
    }
  }

  /**
   * Every button routes to a handler that checks selectedKey before it changes the skybox.
   */
  private void buildButtonPanel() {
    okButton = new JButton(TLcyLang.getString("OK"));
    okButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        onOkClicked();
      }
    });
    cancelButton = new JButton(TLcyLang.getString("Cancel"));
    cancelButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        onCancelClicked();
      }
    });
    applyButton = new JButton(TLcyLang.getString("Apply"));
    applyButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        onApplyClicked();
      }
    });
    resetButton = new JButton(TLcyLang.getString("Reset"));
    resetButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        onResetClicked();
      }
    });
    buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 10, 0));
    buttonPanel.add(resetButton);
    buttonPanel.add(okButton);
    buttonPanel.add(applyButton);
    buttonPanel.add(cancelButton);
  }

  /**
   * Only a complete selection applies and closes. Otherwise a warning is shown and the dialog
   * stays open.
   */
  private void onOkClicked() {
    if (selectedKey.isValid()) {
      applySkybox();
      closeWindow();
    } else {
      showIncompleteWarning();
    }
  }

  private void onCancelClicked() {
    closeWindow();
  }

  private void onResetClicked() {
    resetSelection();
  }

  /**
   * Hides and disposes the window that contains this panel, found by walking up the component
   * parents.
   */
  private void closeWindow() {
    Window window = TLcdAWTUtil.findParentWindow(this);
    window.setVisible(false);
    window.dispose();
  }

  private void onApplyClicked() {
    if (selectedKey.isValid()) {
      applySkybox();
    } else {
      showIncompleteWarning();
    }
  }

  private void showIncompleteWarning() {
    String incomplete_message = TLcyLang.getString("Please chose a time of day and a horizon distance");
    JOptionPane.showMessageDialog(this, incomplete_message, TLcyLang.getString("Warning"), JOptionPane.INFORMATION_MESSAGE);
  }

  /**
   * Keeps the time fixed in tempKey and varies the distance to probe which combinations exist. For
   * a table holding (day,1000) and (night,5000), selecting day disables the 5000 button. A
   * selected button that becomes unavailable is also asked to deselect.
   */
  private void selectTime(String aTime) {
    tempKey.setTime(aTime);
    for (int index = 0; index < distanceButtons.length; index++) {
      JRadioButton button = distanceButtons[index];
      tempKey.setDistance(distances[index]);
      boolean valid = skyboxImages.containsKey(tempKey);
      button.setEnabled(valid);
      if (button.isSelected() && !valid) {
        button.setSelected(false);
      }
    }
  }

  /**
   * Mirror of selectTime: fixes the distance and enables only the time buttons whose combination
   * has an entry.
   */
  private void selectDistance(int aDistance) {
    tempKey.setDistance(aDistance);
    for (int index = 0; index < timeButtons.length; index++) {
      JRadioButton button = timeButtons[index];
      tempKey.setTime(times[index]);
      boolean valid = skyboxImages.containsKey(tempKey);
      button.setEnabled(valid);
      if (button.isSelected() && !valid) {
        button.setSelected(false);
      }
    }
  }

  /**
   * Null arrays mean setProperties never parsed both lists, so a message is shown instead of the
   * selection UI. Any bean other than a TLcySkybox is rejected.
   */
  @Override
  public void setObject(Object bean) {
    if (times == null) {
      showNoImagesMessage();
      return;
    }
    if (distances == null) {
      showNoImagesMessage();
      return;
    }
    if (bean instanceof TLcySkybox) {
      setSkybox((TLcySkybox) bean);
    } else {
      throw new IllegalArgumentException("Customizer only accepts TLcySkybox objects");
    }
  }

  /**
   * Turns texture updating off on the preview copy before copying face indices 0 to 5 from the
   * customized skybox.
   */
  private void copySkyboxToPreview() {
    previewSkybox.setUpdateTextures(false);
    for (int index = 0; index < 6; index++) {
      previewSkybox.setImageFileName(skybox.getImageFileName(index), index);
    }
    selectCurrentSkybox();
  }

  /**
   * Finds the first non-null face of the current skybox, then looks for a configured key whose
   * stored name for that same face is equal. The first match in Hashtable order wins when several
   * keys share that file. If nothing matches, the selection is cleared.
   */
  private void selectCurrentSkybox() {
    String image_file_name = null;
    int index = 0;
    while (index < 6 && image_file_name == null) {
      image_file_name = previewSkybox.getImageFileName(index);
      index++;
    }
    if (image_file_name != null) {
      // Steps back one because the loop incremented index past the face it found. For example,
      // with front null and back "b.jpg", index ends at 2 and becomes 1.
      index--;
      Enumeration enumeration = skyboxImages.keys();
      SkyboxKey key = null;
      boolean found = false;
      String[] stored_image_file_names;
      while (enumeration.hasMoreElements() && !found) {
        key = (SkyboxKey) enumeration.nextElement();
        stored_image_file_names = (String[]) skyboxImages.get(key);
        found = image_file_name.equals(stored_image_file_names[index]);
      }
      if (found && key != null) {
        // setSelected fires the item listeners, which fill selectedKey, but it does not fire
        // action listeners. That is why selectTime and selectDistance are called explicitly to
        // update which buttons are enabled.
        int time_index = indexOfTime(key.getTime());
        timeButtons[time_index].setSelected(true);
        selectTime(key.getTime());
        int distance_index = indexOfDistance(key.getDistance());
        distanceButtons[distance_index].setSelected(true);
        selectDistance(key.getDistance());
      } else {
        resetSelection();
      }
    } else {
      resetSelection();
    }
  }

  /**
   * Re-enables every visible button and selects the hidden ones to clear the groups. selectedKey
   * is then set to its unset markers directly.
   */
  private void resetSelection() {
    for (int time_index = 0; time_index < timeButtons.length; time_index++) {
      JRadioButton button = timeButtons[time_index];
      button.setEnabled(true);
    }
    noTimeButton.setSelected(true);
    for (int distance_index = 0; distance_index < distanceButtons.length; distance_index++) {
      JRadioButton button = distanceButtons[distance_index];
      button.setEnabled(true);
    }
    noDistanceButton.setSelected(true);
    selectedKey.setTime("");
    selectedKey.setDistance(-1);
  }

  /**
   * The runnable reads selectedKey when the thread runs and compares each of the six faces.
   * Changed names are set, including clearing a face to null when the chosen set lacks it. Texture
   * updating stays off while the names change.
   */
  private void applySkybox() {
    // updates the skybox images on a separate low-priority thread
    Runnable update_runnable = new Runnable() {
      @Override
      public void run() {
        boolean was_update_textures = skybox.isUpdateTextures();
        skybox.setUpdateTextures(false);
        String[] image_file_names = (String[]) skyboxImages.get(selectedKey);
        boolean skybox_changed = false;
        for (int index = 0; index < 6; index++) {
          String old_image = skybox.getImageFileName(index);
          if (image_file_names[index] != null) {
            if (!image_file_names[index].equals(old_image)) {
              skybox.setImageFileName(image_file_names[index], index);
              skybox_changed = true;
            }
          } else {
            if (old_image != null) {
              skybox.setImageFileName(image_file_names[index], index);
              skybox_changed = true;
            }
          }
        }
        // Turns texture updating on only if at least one face changed, then restores the flag
        // saved at the start.
        skybox.setUpdateTextures(skybox_changed);
        skybox.setUpdateTextures(was_update_textures);
      }
    };
    Thread update_thread = new Thread(update_runnable, "UpdateSkyboxThread");
    update_thread.setPriority(Thread.MIN_PRIORITY);
    update_thread.start();
  }

  // nested classes

  private static class SkyboxKey {

    private String time = null;
    private int distance = -1;

    public SkyboxKey(String aTime, int aDistance) {
      time = aTime;
      distance = aDistance;
    }

    public void setTime(String aTime) {
      time = aTime;
    }

    public void setDistance(int aDistance) {
      distance = aDistance;
    }

    public String getTime() {
      return time;
    }

    public int getDistance() {
      return distance;
    }

    @Override
    public boolean equals(Object obj) {
      if (obj instanceof SkyboxKey) {
        SkyboxKey td = (SkyboxKey) obj;
        // Assumes time is non-null; this file only ever stores strings from times or "".
        return time.equals(td.time) && distance == td.distance;
      }
      return false;
    }

    @Override
    public int hashCode() {
      // For example, ("day", 1000) hashes to "day".hashCode() + 1000, which matches equals, since
      // equal keys have equal parts.
      return time.hashCode() + distance;
    }

    /**
     * The empty string and -1 are the unset markers written by resetSelection and the item
     * listeners.
     */
    public boolean isValid() {
      return distance != -1 && !"".equals(time);
    }
  }

  /**
   * Fires only on user clicks, not on setSelected, so it is where a click on a time updates the
   * distance buttons.
   */
  private class TimeActionListener implements ActionListener {

    private String time;

    public TimeActionListener(String aTime) {
      time = aTime;
    }

    public String getTime() {
      return time;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
      selectTime(time);
    }
  }

  /**
   * When the group switches from one time to another, the old button's DESELECTED event clears the
   * time. The new button's SELECTED event then sets it, so the new time is what remains.
   */
  private class TimeItemListener implements ItemListener {

    private String time;

    public TimeItemListener(String aTime) {
      time = aTime;
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
      if (e.getStateChange() == ItemEvent.SELECTED) {
        selectedKey.setTime(time);
      } else {
        selectedKey.setTime("");
      }
    }
  }

  /**
   * Distance counterpart of TimeActionListener; it enables only the time buttons with a matching
   * entry.
   */
  private class DistanceActionListener implements ActionListener {

    private int distance;

    public DistanceActionListener(int aDistance) {
      distance = aDistance;
    }

    public int getDistance() {
      return distance;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
      selectDistance(distance);
    }
  }

  /**
   * Keeps the distance part of selectedKey in step with its button, using -1 when the button is
   * deselected.
   */
  private class DistanceItemListener implements ItemListener {

    private int distance;

    public DistanceItemListener(int aDistance) {
      distance = aDistance;
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
      if (e.getStateChange() == ItemEvent.SELECTED) {
        selectedKey.setDistance(distance);
      } else {
        selectedKey.setDistance(-1);
      }
    }

  }

  /**
   * Fixed 80x80 thumbnail. Each paint builds a new TLcdImageIcon from the current file name. Until
   * a name has been set it draws a black square with a white one-pixel border.
   */
  private static class SkyboxPreview extends JComponent {

    private TLcdImageIcon icon;
    private String fileName;

    private static final int WIDTH = 80;
    private static final int HEIGHT = 80;
    /**
     * The same size is returned as the preferred, minimum and maximum size, so layouts never
     * stretch a thumbnail.
     */
    private final Dimension size = new Dimension(WIDTH, HEIGHT);

    public SkyboxPreview() {
    }

    public void setFileName(String aFileName) {
      fileName = aFileName;
    }

    @Override
    protected void paintComponent(Graphics g) {
      if (fileName != null) {
        icon = new TLcdImageIcon(fileName);
      }
      if (icon != null) {
        icon.paintIcon(WIDTH, HEIGHT, this, g, 0, 0);
      } else {
        g.setColor(Color.black);
        g.fillRect(0, 0, WIDTH, HEIGHT);
        g.setColor(Color.white);
        g.drawRect(0, 0, WIDTH - 1, HEIGHT - 1);
      }
    }

    @Override
    public Dimension getPreferredSize() {
      return size;
    }

    @Override
    public Dimension getMinimumSize() {
      return size;
    }

    @Override
    public Dimension getMaximumSize() {
      return size;
    }

  }
}
