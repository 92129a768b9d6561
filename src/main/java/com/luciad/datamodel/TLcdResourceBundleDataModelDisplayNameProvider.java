package com.luciad.datamodel;

import java.util.Collections;
import java.util.Enumeration;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * <p>This ILcdDataModelDisplayNameProvider uses a resource bundle to obtain the correct
 * model, type and property names. The key for a model or a type is its name. The key
 * for a property is TypeName+"."+PropertyName, the key for a value is TypeName+"."+value.</p>
 *
 * <p>A more sophisticated naming scheme may be implemented by providing one's own resource
 * bundle, customized with a custom control: ResourceBundle.getBundle(name, locale, control).
 * </p>
 *
 */
public class TLcdResourceBundleDataModelDisplayNameProvider implements ILcdDataModelDisplayNameProvider {

  /**
   * Initialize the display name provider with the base name of the
   * resource bundle.
   *
   * @param baseName the base name of the resource bundle
   */
  public TLcdResourceBundleDataModelDisplayNameProvider(String baseName) {
    this.baseName = baseName;
  }

  /**
   * Initialize the display name provider with the given resource bundle.
   * @param bundle a ResourceBundle
   */
  public TLcdResourceBundleDataModelDisplayNameProvider(ResourceBundle bundle) {
    this.bundle = bundle;
  }

  /**
   * Loads the bundle lazily, and synchronized so concurrent first calls load it once. If the named
   * bundle is missing, the fallback is cached and the lookup is not retried.
   */
  private synchronized ResourceBundle loadBundle() {
    if (bundle == null) {
      try {
        bundle = ResourceBundle.getBundle(baseName);
      } catch (MissingResourceException mre) {
        bundle = FALLBACK_BUNDLE;
      }
    }
    return bundle;
  }

  @Override
  public String getDisplayName(TLcdDataModel model) {
    ResourceBundle b = loadBundle();
    String modelKey = modelKey(model);
    // A key missing from the bundle falls back to the plain name.
    if (b.containsKey(modelKey))
      return b.getString(modelKey);
    else
      return model.getName();
  }

  @Override
  public String getDisplayName(TLcdDataType type) {
    ResourceBundle b = loadBundle();
    String typeKey = typeKey(type);
    if (b.containsKey(typeKey))
      return b.getString(typeKey);
    else
      return type.getName();
  }

  @Override
  public String getDisplayName(TLcdDataProperty property) {
    ResourceBundle b = loadBundle();
    String propKey = propertyKey(property);
    if (b.containsKey(propKey))
      return b.getString(propKey);
    else
      return property.getName();
  }

  @Override
  public String getDisplayName(TLcdDataType type, Object value) {
    ResourceBundle resourceBundle = loadBundle();
    String valueKey = valueKey(type, value);
    if (resourceBundle.containsKey(valueKey))
      return resourceBundle.getString(valueKey);
    else
      return value.toString();
  }

  private String modelKey(TLcdDataModel m) {
    return m.getName();
  }

  private String typeKey(TLcdDataType dt) {
    return dt.getName();
  }

  private String propertyKey(TLcdDataProperty p) {
    // For example, type "Road" with property "width" gives key "Road.width".
    return typeKey(p.getDeclaringType())+"."+p.getName();
  }

  private String valueKey(TLcdDataType t, Object o) {
    // value.toString() serves as both key suffix and default. For example, "Road.PAVED".
    return typeKey(t)+"."+o.toString();
  }

  private ResourceBundle bundle;
  private String baseName;
  //bundle used when the named bundle can't be found
  private static final ResourceBundle FALLBACK_BUNDLE = new FallbackResourceBundle();

  /**
   * Empty bundle: it holds no key, so every lookup falls back to the plain names.
   */
  private static class FallbackResourceBundle extends ResourceBundle {
    @Override
    protected Object handleGetObject(String aKey) {
      return null;
    }

    @Override
    public Enumeration<String> getKeys() {
      return Collections.emptyEnumeration();
    }
  }
}
