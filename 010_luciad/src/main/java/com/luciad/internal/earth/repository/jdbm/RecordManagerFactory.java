/*
 * Creates record managers by loading a provider class named in the options and handing that
 * provider the name and options.
 */
package com.luciad.internal.earth.repository.jdbm;

import com.luciad.internal.earth.repository.jdbm.provider.DefaultRecordManagerProvider;

import java.io.IOException;
import java.util.Properties;

/**
 * Factory class for record managers. You can choose a provider and pass
 * options as properties, or use the default provider.
 */
public final class RecordManagerFactory {

  public static RecordManager createRecordManager(String aName) throws IOException {
    return createRecordManager(aName, new Properties());
  }

  public static RecordManager createRecordManager(String aName, Properties aOptions ) throws IOException {
    // With no jdbm.provider property the default provider is used, as happens for the empty
    // Properties passed by the one-argument overload.
    String providerName = aOptions.getProperty("jdbm.provider", DefaultRecordManagerProvider.class.getName());
    RecordManagerProvider provider;
    try {
      Class providerClass = Class.forName(providerName);
      // The provider class needs an accessible no-argument constructor; any failure to load,
      // create or cast it becomes an IllegalArgumentException naming the class.
      provider = (RecordManagerProvider) providerClass.newInstance();
    } catch (Exception e) {
      throw new IllegalArgumentException("Invalid record manager provider: " + providerName + "\n[" + e.getClass().getName() + ": " + e.getMessage() + "]");
    }
    return provider.createRecordManager(aName, aOptions);
  }
}
