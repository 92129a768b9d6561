/*
 * A Lucy customizer panel that edits TLcdS52DisplaySettings through an embedded S-52 settings
 * customizer placed in a borderless scroll pane. setObject moves a change listener from the
 * previously shown settings to the new ones. Changes to those settings therefore refresh the
 * customizer's UI, while updateCustomizerPanelFromObject hands the settings object to the
 * customizer.
 */
package com.luciad.lucy.addons.s57;

import com.luciad.format.s52.TLcdS52DisplaySettings;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.format.s52.TLinS52DisplaySettingsCustomizer;
import com.luciad.internal.samples.common.PreferredSizeScrollPane;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ALcyCustomizerPanel;
import com.luciad.util.ILcdFilter;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;

/**
 * This customizer panel allows configuration of {@link TLcdS52DisplaySettings} objects.
 */
class S57DisplaySettingsCustomizerPanel extends ALcyCustomizerPanel {

  private final TLinS52DisplaySettingsCustomizer customizer;

  /**
   * Settings may change from outside this panel. The listener routes the UI refresh through
   * TLcdAWTUtil.invokeNowOrLater instead of touching the Swing components directly on the firing
   * thread.
   */
  private final PropertyChangeListener displaySettingsListener = new PropertyChangeListener() {
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
      TLcdAWTUtil.invokeNowOrLater(new Runnable() {
        @Override
        public void run() {
          customizer.updateUIFromDisplaySettings();
        }
      });
    }
  };

  /**
   * Creates a new customizer panel that allows configuring S-57 display settings.
   *
   * @param aLucyEnv         The Lucy environment
   * @param aPropertyPrefix  A property prefix; currently not used.
   */
  public S57DisplaySettingsCustomizerPanel(ILcyLucyEnv aLucyEnv, String aPropertyPrefix) {
    // The filter limits the objects this panel accepts to TLcdS52DisplaySettings, which is what
    // makes the cast in updateCustomizerPanelFromObject hold.
    super(new DisplaySettingsFilter());

    setLayout(new BorderLayout());

    customizer = new TLinS52DisplaySettingsCustomizer(false);
    JScrollPane scrollPane = new PreferredSizeScrollPane(customizer);
    scrollPane.setBorder(BorderFactory.createEmptyBorder());
    scrollPane.setViewportBorder(BorderFactory.createEmptyBorder());
    add(scrollPane, BorderLayout.CENTER);
  }

  /**
   * Nothing is copied back from the panel here; the method reports success unconditionally.
   */
  @Override
  protected boolean applyChangesImpl() {
    return true;
  }

  @Override
  protected void updateCustomizerPanelFromObject() {
    TLcdS52DisplaySettings displaySettings = (TLcdS52DisplaySettings) getObject();
    customizer.setS52DisplaySettings(displaySettings);
  }

  @Override
  public void setObject(Object aObject) {
    // The old object must be detached before super.setObject replaces it; afterwards getObject no
    // longer returns it and its listener could not be removed. Only the current settings object is
    // ever observed.
    if (getObject() instanceof TLcdS52DisplaySettings) {
      ((TLcdS52DisplaySettings) getObject()).removePropertyChangeListener(displaySettingsListener);
    }

    super.setObject(aObject);

    // If the new object is not a settings instance (for example null), no listener is attached.
    if (getObject() instanceof TLcdS52DisplaySettings) {
      ((TLcdS52DisplaySettings) getObject()).addPropertyChangeListener(displaySettingsListener);
    }
  }

  /**
   * Filter for the s52 display settings
   */
  private static class DisplaySettingsFilter implements ILcdFilter {
    @Override
    public boolean accept(Object aObj) {
      return aObj instanceof TLcdS52DisplaySettings;
    }
  }
}
