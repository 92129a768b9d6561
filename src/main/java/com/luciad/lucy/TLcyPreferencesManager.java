package com.luciad.lucy;

import com.luciad.internal.lucy.util.TLinCheck;
import com.luciad.internal.lucy.util.properties.OrderedProperties;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.lucy.util.properties.codec.ILcyPropertiesDecoder;
import com.luciad.lucy.util.properties.codec.TLcyStringPropertiesCodec;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * <p>Manages the preferences for a Lucy application.
 * This includes system preferences and user preferences.
 * By default, the user preferences are read from a file named like the
 * source file, but with a .userPrefs suffix inserted.
 *
 * Depending on your needs, you should use either the
 * {@link #getCurrentUserPreferences() CurrentUserPreferences} or
 * {@link #getSystemPreferences() SystemPreferences}.
 * </p>
 */
public class TLcyPreferencesManager {

  /**
   * The property key for the data directory.
   */
  public static final String DATA_DIRECTORY_KEY = "com.luciad.lucy.dataDirectory";
  /**
   * The property key for whether scrolling up zooms out.
   */
  public static final String SCROLL_UP_ZOOM_OUT_KEY = "com.luciad.lucy.lookandfeel.scrollUpZoomOut";

  /**
   * Suffix inserted in the file name of user preferences files.
   */
  private static final String userPrefsSuffix = ".userPrefs";
  
  /**
   * The backing preferences storage.
   */
  private final Properties userPreferences = new ObservablePreferences();
  
  /**
   * The system preferences storage.
   */
  private TLcyStringProperties systemPreferences = new TLcyStringProperties();

  /**
   * The preferences storage holding the current values. They are synchronized with the backing storage.
   */
  private TLcyStringProperties currentUserPreferences = new TLcyStringProperties();
  
  /**
   * Support for property change listeners.
   */
  private final PropertyChangeSupport fPropertyChangeSupport = new PropertyChangeSupport( userPreferences );

  /**
   * The decoder for system preferences properties.
   */
  private ILcyPropertiesDecoder systemPreferencesDecoder;

  /**
   * The decoder for user preferences properties.
   */
  private ILcyPropertiesDecoder userPreferencesDecoder;

  /**
   * One synchronizer instance listens to both stores, so its single flag can suppress the echo
   * that each write into the other store causes.
   */
  public TLcyPreferencesManager() {
    // Keep the current user preferences and the backing user preferences in sync.
    PreferencesSynchronizer mediator = new PreferencesSynchronizer();
    currentUserPreferences.addPropertyChangeListener( mediator );
    // This listener receives the events fired by ObservablePreferences for the backing
    // userPreferences.
    this.addPropertyChangeListener( mediator );

    // Set a default codec that looks for user preference files specifically.
    TLcyStringPropertiesCodec codec = new TLcyStringPropertiesCodec();
    // Only the user decoder reads through the suffix-inserting factory. The system decoder reads
    // the source name unchanged.
    codec.setInputStreamFactory( new UserPrefsInputStreamFactory() );

    this.userPreferencesDecoder = codec;
    this.systemPreferencesDecoder = new TLcyStringPropertiesCodec();
  }

  /**
   * Returns the currently registered decoder for the system preferences.
   * @return the currently registered decoder for the system preferences.
   */
  public ILcyPropertiesDecoder getSystemPreferencesPropertiesDecoder() {
    return systemPreferencesDecoder;
  }

  /**
   * Sets the decoder for the system preferences of Lucy. If this is not set,
   * a default codec for string properties is used.
   * The argument must not be <code>null</code>.
   * @param aSystemPreferencesPropertiesDecoder an object capable of decoding the initial system preferences properties.
   */
  public void setSystemPreferencesPropertiesDecoder(ILcyPropertiesDecoder aSystemPreferencesPropertiesDecoder) {
    // A null decoder is rejected here, so the getter never returns null.
    TLinCheck.checkNotNull(aSystemPreferencesPropertiesDecoder, "The decoder for initial system preferences must not be null");
    this.systemPreferencesDecoder = aSystemPreferencesPropertiesDecoder;
  }

  /**
   * Returns the current decoder for the user preferences.
   * @return the current decoder for the user preferences.
   */
  public ILcyPropertiesDecoder getUserPreferencesPropertiesDecoder() {
    return userPreferencesDecoder;
  }

  /**
   * Sets the decoder for the user preferences of Lucy. If this is not set,
   * a default codec for string properties is used.
   * The argument must not be <code>null</code>.
   * @param aUserPreferencesPropertiesDecoder an object capable of decoding the initial user preferences properties.
   */
  public void setUserPreferencesPropertiesDecoder(ILcyPropertiesDecoder aUserPreferencesPropertiesDecoder) {
    TLinCheck.checkNotNull(aUserPreferencesPropertiesDecoder, "The decoder for initial user preferences must not be null");
    this.userPreferencesDecoder = aUserPreferencesPropertiesDecoder;
  }

  /**
   * <p>Returns the system preferences.</p>
   *
   * <p>You should generally use the {@link #getCurrentUserPreferences() CurrentUserPreferences}
   * which contains up to date properties.</p>
   *
   * @return the system preferences.
   */
  public TLcyStringProperties getSystemPreferences() {
    return systemPreferences;
  }

  /**
   * <p>Returns the current user preferences.
   * These are the most up to date preferences.</p>
   *
   * @return the most current user preferences.
   */
  public TLcyStringProperties getCurrentUserPreferences() {
    return currentUserPreferences;
  }

  /**
   * Returns the current user preferences properties.
   * These are the most up to date preferences.
   *
   * Modifying the user preferences will trigger property change events.
   * For strings, you should use the getCurrentUserPreferences() instead.
   *
   * @return the most current user preferences.
   *
   * @deprecated Use {@link #getCurrentUserPreferences()} for access to the currently used preferences.
   *             To change the preferences, replace the {@link #setUserPreferencesPropertiesDecoder(com.luciad.lucy.util.properties.codec.ILcyPropertiesDecoder) user preferences decoder}.
   */
  @Deprecated
  public Properties getUserPreferences() {
    return userPreferences;
  }

  /**
   * Adds a property change listener.
   *
   * @param aListener The listener to add.
   *
   * @deprecated Use the {@link #getCurrentUserPreferences() current user preferences} for access to the currently used preferences.
   *             To change the preferences, replace the {@link #setUserPreferencesPropertiesDecoder(com.luciad.lucy.util.properties.codec.ILcyPropertiesDecoder) user preferences decoder}.
   *             There is no replacement for observing changes.
   */
  @Deprecated
  public void addPropertyChangeListener(PropertyChangeListener aListener) {
    fPropertyChangeSupport.addPropertyChangeListener(aListener);
  }

  /**
   * Adds a property change listener for the specified property.
   *
   * @param aPropertyName The property to watch.
   * @param aListener The listener to add.
   *
   * @deprecated Use the {@link #getCurrentUserPreferences() current user preferences} for access to the currently used preferences.
   *             To change the preferences, replace the {@link #setUserPreferencesPropertiesDecoder(com.luciad.lucy.util.properties.codec.ILcyPropertiesDecoder) user preferences decoder}.
   *             There is no replacement for observing changes.
   */
  @Deprecated
  public void addPropertyChangeListener(String aPropertyName, PropertyChangeListener aListener) {
    fPropertyChangeSupport.addPropertyChangeListener(aPropertyName, aListener);
  }

  /**
   * Removes a property change listener.
   *
   * @param aListener The listener to remove.
   *
   * @deprecated Use the {@link #getCurrentUserPreferences() current user preferences} for access to the currently used preferences.
   *             To change the preferences, replace the {@link #setUserPreferencesPropertiesDecoder(com.luciad.lucy.util.properties.codec.ILcyPropertiesDecoder) user preferences decoder}.
   *             There is no replacement for observing changes.
   */
  @Deprecated
  public void removePropertyChangeListener(PropertyChangeListener aListener) {
    fPropertyChangeSupport.removePropertyChangeListener(aListener);
  }

  /**
   * Removes a property change listener for the specified property.
   *
   * @param aPropertyName The property for which to unregister the listener.
   * @param aListener The listener to remove.
   *
   * @deprecated Use the {@link #getCurrentUserPreferences() current user preferences} for access to the currently used preferences.
   *             To change the preferences, replace the {@link #setUserPreferencesPropertiesDecoder(com.luciad.lucy.util.properties.codec.ILcyPropertiesDecoder) user preferences decoder}.
   *             There is no replacement for observing changes.
   */
  @Deprecated
  public void removePropertyChangeListener(String aPropertyName, PropertyChangeListener aListener) {
    fPropertyChangeSupport.removePropertyChangeListener(aPropertyName, aListener);
  }

  /**
   * Ensures property changes to the user preferences are notified.
   * Used by the deprecated methods {@link #addPropertyChangeListener(String, java.beans.PropertyChangeListener)} and {@link #addPropertyChangeListener(java.beans.PropertyChangeListener)}.
   */
  private class ObservablePreferences extends OrderedProperties {
    /**
     * Properties.setProperty goes through put, so it also fires. Events are fired only for String
     * keys. PropertyChangeSupport skips the event when the old and new values are equal and
     * non-null, so storing the same value again notifies nobody.
     */
    @Override
    public synchronized Object put(Object aKey, Object aValue) {
      Object object = super.put(aKey, aValue);
      if (aKey instanceof String) {
        fPropertyChangeSupport.firePropertyChange((String) aKey, object, aValue);
      }
      return object;
    }

    @Override
    public synchronized Object remove(Object aKey) {
      // The event is fired even when the key was absent, with both old and new values null.
      Object object = super.remove(aKey);
      if (aKey instanceof String) {
        fPropertyChangeSupport.firePropertyChange((String) aKey, object, null);
      }
      return object;
    }

    @Override
    public void clear() {
      // The null property name reaches only listeners registered without a name. Listeners
      // registered for a specific property do not see a clear.
      super.clear();
      //we can't report individual changes, so fire one general one
      fPropertyChangeSupport.firePropertyChange(null, null, null);
    }
  }

  /**
   * Listens to changes of the backing user preferences and the current user preferences
   * and updates the other one when either changes.
   */
  private class PreferencesSynchronizer implements PropertyChangeListener {

    /**
     * This is true while idle. It is set to false around each write into the other store, so that
     * the event fired back by that write is ignored instead of bouncing between the two stores.
     */
    private boolean synchronizing = true;

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
      if (synchronizing) {
        String prop = evt.getPropertyName();
        // The change support was created with userPreferences as its source, so this identity
        // check separates backing-store events. Any other source is treated as the current user
        // preferences.
        if (evt.getSource() == userPreferences) {
          //User preferences storage changed, ensure the current user preferences are in sync.
          synchronizing = false;
          // The store is read again instead of using evt.getNewValue(). A null result means the
          // key is gone, so it is removed from the other store as well.
          String newValue = userPreferences.getProperty(prop);
          if (newValue == null) {
            currentUserPreferences.remove(prop);
          } else {
            currentUserPreferences.putString(prop, newValue);
          }
          synchronizing = true;
        }
        else {
          //Current user preferences changed, ensure the backing storage is up to date.
          synchronizing = false;
          // The default of null makes an absent key indistinguishable from a removal, and it is
          // mirrored as a remove.
          String newValue = currentUserPreferences.getString(prop, null);
          if (newValue == null) {
            userPreferences.remove(prop);
          } else {
            userPreferences.setProperty(prop, newValue);
          }
          synchronizing = true;
        }
      }
    }
  }

  /**
   * Input stream factory class that inserts the .userPrefs suffix.
   */
  private static class UserPrefsInputStreamFactory implements ILcdInputStreamFactory {

    private TLcdInputStreamFactory inputStreamFactory = new TLcdInputStreamFactory();

    @Override
    public InputStream createInputStream(String aSource) throws IOException {
      String source = insertUserPrefsSuffix(aSource);
      return inputStreamFactory.createInputStream(source);
    }

    /**
     * The suffix goes before the last dot, for example "lucy.cfg" becomes "lucy.userPrefs.cfg" and
     * "a.b.cfg" becomes "a.b.userPrefs.cfg". A name without a dot gets it appended, so "prefs"
     * becomes "prefs.userPrefs". A null or empty source is returned unchanged.
     */
    private static String insertUserPrefsSuffix(String aSource) {
      if (aSource != null && !"".equals(aSource)) {
        int dotIndex = aSource.lastIndexOf('.');
        if (dotIndex != -1) {
          return aSource.substring(0, dotIndex) + userPrefsSuffix + aSource.substring(dotIndex);
        } else {
          return aSource + userPrefsSuffix;
        }
      } else {
        return aSource;
      }
    }
  }
}
