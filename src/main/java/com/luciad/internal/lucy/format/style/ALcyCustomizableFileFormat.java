package com.luciad.internal.lucy.format.style;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.util.properties.ALcyProperties;

/**
 * An implementation of {@link ALcyFileFormatWithStyle} that provides the capability of adding
 * CustomizerPanels.
 */
public abstract class ALcyCustomizableFileFormat extends ALcyFileFormatWithStyle {

  /**
   * Stays null until createAll() runs, so the getter returns null before that.
   */
  private ILcyCustomizerPanelFactory[] customizerPanelFactories;

  /**
   * Constructs a new <code>ALcyCustomizableFileFormat</code>
   *
   * @param aLucyEnv     the <code>ILcyLucyEnv</code> the created object is attached to
   * @param aLongPrefix  the long prefix of the properties that are utilized by the format.
   * @param aShortPrefix the short prefix of the properties that are utilized by the format.
   * @param aProperties  the properties of lucy
   */
  protected ALcyCustomizableFileFormat(ILcyLucyEnv aLucyEnv, String aLongPrefix, String aShortPrefix,
                                       ALcyProperties aProperties) {
    super(aLucyEnv, aLongPrefix, aShortPrefix, aProperties);
  }

  protected ALcyCustomizableFileFormat(ILcyLucyEnv aLucyEnv, String aLongPrefix, String aShortPrefix,
                                       ALcyProperties aProperties, boolean aCopyAllProperties) {
    super(aLucyEnv, aLongPrefix, aShortPrefix, aProperties, aCopyAllProperties);
  }

  protected ALcyCustomizableFileFormat(ILcyLucyEnv aLucyEnv, String aLongPrefix, String aShortPrefix,
                                       ALcyProperties aProperties, String aPropertyPrefix) {
    super(aLucyEnv, aLongPrefix, aShortPrefix, aProperties, aPropertyPrefix);
  }

  protected ALcyCustomizableFileFormat(ILcyLucyEnv aLucyEnv, String aLongPrefix, String aShortPrefix,
                                       ALcyProperties aProperties, String aPropertyPrefix, boolean aCopyAllProperties) {
    super(aLucyEnv, aLongPrefix, aShortPrefix, aProperties, aPropertyPrefix, aCopyAllProperties);
  }


  /**
   * Method to create customizer panel factories. By default no factories are created. Clients can override this
   * method to register their own factories. It is called from {@link #createAll()}.
   *
   * @return An array containing the factories.
   */
  protected ILcyCustomizerPanelFactory[] createCustomizerPanelFactories() {
    // The default is an empty array, not null, so callers can iterate over it after createAll().
    return new ILcyCustomizerPanelFactory[]{};
  }

  @Override
  public void createAll() {
    super.createAll();
    // Created after super.createAll() so the factories can use whatever the superclass has already
    // set up.
    customizerPanelFactories = createCustomizerPanelFactories();
  }

  public ILcyCustomizerPanelFactory[] getCustomizerPanelFactories() {
    // Returns the array itself and not a copy; it is null if createAll() has not run yet.
    return customizerPanelFactories;
  }
}
