/*
 * Builds the URL row of ArcSDEConnectionDialog: an editable combo box of cached ArcSDE URLs with a
 * Connect button and a Settings button. cachedUrls is loaded from and saved to the current user's
 * preferences under the owner's prefix plus a suffix. UrlComboBoxModel shows that list directly,
 * so any change to it has to be announced through fireListDataEvent. Choosing an item or pressing
 * Connect sends a "find" command that passes the combo's current item to the owner's setURL, and
 * Settings opens a dialog over the cache that saves it when closed. UrlFormat validates the typed
 * text, and the result enables or disables Connect.
 */
package com.luciad.lucy.addons.arcsde;

import com.luciad.format.arcsde.TLcdArcSDEModelDecoder;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.gui.TLinValidatingComboBox;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.ComboBoxModel;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

class ArcSDEUrlPanel extends JPanel {

  /**
   * Appended to the owner's preference prefix to form the key of the stored URL array.
   */
  private static final String URL_CACHE_SUFFIX = "URLCache";
  private UrlComboBoxModel comboModel;
  private TLinValidatingComboBox urlComboBox;
  private JButton connectButton;
  /**
   * Backing list of the combo model, kept free of duplicates and sorted after loading and after
   * each addition.
   */
  private ArrayList<String> cachedUrls = new ArrayList<String>();
  private UrlPanelActionListener actionListener = new UrlPanelActionListener();
  private String predefinedFileName;
  private ILcyLucyEnv fLucyEnv;
  private ArcSDEConnectionDialog owner;

  /**
   * owner must be set before loadCachedUrls, since that method reads the owner's preference
   * prefix.
   */
  public ArcSDEUrlPanel(ILcyLucyEnv aLucyEnv, final ArcSDEConnectionDialog aOwner, final String aPredefinedFileName) {
    fLucyEnv = aLucyEnv;
    owner = aOwner;
    predefinedFileName = aPredefinedFileName;
    owner = aOwner;
    // Runs before comboModel exists, so no list event is fired here; the model reads cachedUrls
    // directly once it is created.
    loadCachedUrls();
    comboModel = new UrlComboBoxModel();
    urlComboBox = new TLinValidatingComboBox(new UrlFormat(), aLucyEnv) {
      protected void inputValid(boolean aValid) {
        // connectButton is still null while the combo is being built, so early validation
        // callbacks are ignored, and the button is only touched when its state actually changes.
        if (connectButton != null && aValid != connectButton.isEnabled()) {
          connectButton.setEnabled(aValid);
        }
      }
    };
    urlComboBox.setModel(comboModel);
    urlComboBox.setEditable(true);
    // Item events become "find" actions, so picking a cached URL connects without pressing
    // Connect; a repeat call with the same URL stops early in the owner's loadUrl.
    urlComboBox.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent aEvent) {
        actionListener.actionPerformed(new ActionEvent(aEvent.getSource(), aEvent.getID(), "find"));
      }
    });

    setLayout(new GridBagLayout());
    // The combo gets weightx 1 and horizontal fill to take the spare width, while the buttons
    // added next get weightx 0 and no fill.
    GridBagConstraints gc = new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0);
    add(urlComboBox, gc);

    connectButton = new JButton(TLcyLang.getString("Connect"));
    connectButton.setEnabled(false);
    JButton proxyButton = new JButton(TLcyLang.getString("Settings"));
    gc.gridx++;
    gc.fill = GridBagConstraints.NONE;
    gc.weightx = 0;
    add(connectButton, gc);
    gc.gridx++;
    add(proxyButton, gc);

    connectButton.setActionCommand("find");
    connectButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent aEvent) {
        actionListener.actionPerformed(aEvent);
      }
    });


    proxyButton.setActionCommand("settings");
    proxyButton.addActionListener(actionListener);
  }

  private void loadCachedUrls() {
    ALcyProperties preferences = fLucyEnv.getPreferencesManager().getCurrentUserPreferences();
    // A null default means a missing key leaves the list unchanged; duplicate entries in the
    // stored array are dropped.
    String[] cachedURLs = preferences.getStringArray(owner.getPreferencePrefix() + URL_CACHE_SUFFIX, null);
    if (cachedURLs != null) {
      for (String cachedURL : cachedURLs) {
        if (!cachedUrls.contains(cachedURL)) {
          cachedUrls.add(cachedURL);
        }
      }
    }
    Collections.sort(cachedUrls);
    if (comboModel != null) {
      if (!cachedUrls.isEmpty()) {
        comboModel.fireListDataEvent(ListDataEvent.INTERVAL_ADDED, 0, cachedUrls.size() - 1);
      }
    }
  }

  private void saveCachedUrls() {
    ALcyProperties preferences = fLucyEnv.getPreferencesManager().getCurrentUserPreferences();
    String[] cachedURLs = cachedUrls.toArray(new String[cachedUrls.size()]);
    preferences.putStringArray(owner.getPreferencePrefix() + URL_CACHE_SUFFIX, cachedURLs);
  }

  public void addCurrentUrl() {
    if (urlComboBox.getSelectedItem() != null) {
      // The selected item is cast to String and trimmed; blank text or a URL already in the cache
      // is ignored.
      String url = ((String) urlComboBox.getSelectedItem()).trim();
      if (!url.isEmpty()) {
        for (Object fCachedURL : cachedUrls) {
          if (url.equals(fCachedURL)) {
            return;
          }
        }
        cachedUrls.add(url);
        // Listeners are told of one row at the new last index, then the list is sorted and the
        // sorted array is written to preferences.
        comboModel.fireListDataEvent(
            ListDataEvent.INTERVAL_ADDED,
            cachedUrls.size() - 1,
            cachedUrls.size() - 1
        );
        Collections.sort(cachedUrls);
        saveCachedUrls();
      }
    }
  }

  public Object getSelectedItem() {
    return urlComboBox.getSelectedItem();
  }

  public void setSelectedItem(Object aObject) {
    urlComboBox.setSelectedItem(aObject);
  }

  /**
   * Combo model that reads cachedUrls directly and stores only the selection itself.
   */
  class UrlComboBoxModel implements ComboBoxModel {
    private ArrayList<ListDataListener> listeners = new ArrayList<ListDataListener>();
    private Object selectedItem = null;

    public int getSize() {
      return cachedUrls.size();
    }

    public Object getElementAt(int aIndex) {
      return cachedUrls.get(aIndex);
    }

    public Object getSelectedItem() {
      return selectedItem;
    }

    public void setSelectedItem(Object aItem) {
      selectedItem = aItem;
    }

    public void addListDataListener(ListDataListener aListener) {
      listeners.add(aListener);
    }

    public void removeListDataListener(ListDataListener aListener) {
      listeners.remove(aListener);
    }

    /**
     * Sends one event of the given type to each listener; unknown type codes are ignored.
     */
    public void fireListDataEvent(int aEventType, int aBegin, int aEnd) {
      for (ListDataListener listDataListener : listeners) {
        switch (aEventType) {
        case ListDataEvent.CONTENTS_CHANGED:
          listDataListener.contentsChanged(
              new ListDataEvent(
                  this,
                  aEventType,
                  aBegin,
                  aEnd)
          );
          break;
        case ListDataEvent.INTERVAL_ADDED:
          listDataListener.intervalAdded(
              new ListDataEvent(
                  this,
                  aEventType,
                  aBegin,
                  aEnd)
          );
          break;
        case ListDataEvent.INTERVAL_REMOVED:
          listDataListener.intervalRemoved(
              new ListDataEvent(
                  this,
                  aEventType,
                  aBegin,
                  aEnd)
          );
          break;
        default:
          break;
        }
      }
    }
  }

  class UrlPanelActionListener implements ActionListener {

    public void actionPerformed(ActionEvent aEvent) {
      if ("find".equals(aEvent.getActionCommand())) {
        // The combo's selected item, which may be freshly typed text, goes to the owner, which
        // either loads it as a table URL or lists its tables.
        owner.setURL((String) urlComboBox.getSelectedItem());
      } else if ("settings".equals(aEvent.getActionCommand())) {
        ArcSdeCacheSettingsDialog dialog = new ArcSdeCacheSettingsDialog(
            TLcdAWTUtil.findParentFrame(aEvent),
            predefinedFileName,
            fLucyEnv.getHelpManager()
        );
        // The settings dialog receives cachedUrls; afterwards the list is saved and the combo is
        // told its whole range changed.
        dialog.setUrlCache(cachedUrls);
        dialog.pack();
        dialog.setLocationRelativeTo(dialog.getParent());
        dialog.show();
        // Saving in both callbacks covers closing through the window's close box as well as
        // through disposal.
        dialog.addWindowListener(new WindowAdapter() {
          public void windowClosed(WindowEvent aE) {
            saveCachedUrls();
            comboModel.fireListDataEvent(
                ListDataEvent.CONTENTS_CHANGED,
                0,
                cachedUrls.size() - 1
            );
          }

          public void windowClosing(WindowEvent aE) {
            saveCachedUrls();
            comboModel.fireListDataEvent(
                ListDataEvent.CONTENTS_CHANGED,
                0,
                cachedUrls.size() - 1
            );
          }
        });
      }
    }
  }

  /**
   * Combo validator: format echoes strings, and parseObject accepts empty text or any text that
   * isPathToTable takes without throwing IllegalArgumentException, returning null for anything
   * else.
   */
  private class UrlFormat extends Format {
    public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
      if (obj instanceof String) {
        String url = (String) obj;
        toAppendTo.append(url);
        return new StringBuffer(url);
      } else {
        throw new IllegalArgumentException("Can only format Strings!");
      }
    }

    public Object parseObject(String s, ParsePosition pos) {
      if (s.isEmpty()) {
        return s;
      }
      try {
        TLcdArcSDEModelDecoder.isPathToTable(s);
        pos.setIndex(s.length() - 1);
        return s;
      } catch (IllegalArgumentException ex) {
        return null;
      }
    }
  }

  private class UrlEntry {
    private String url;
    private boolean tableSpecified;

    private UrlEntry(String aUrl, boolean aTableSpecified) {
      tableSpecified = aTableSpecified;
      url = aUrl;
    }

    public boolean isTableSpecified() {
      return tableSpecified;
    }

    public String getUrl() {
      return url;
    }
  }
}
