package com.luciad.internal.format.xml.model;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.util.service.TLcdServiceLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * An {@link ILinXMLDataModelProvider} can return a set of {@link TLcdDataModel data models} to use for XML.
 */
public interface ILinXMLDataModelProvider {

  /**
   * Returns the set of data models to use for reading or writing XML.
   *
   * @return The set of data models to use for reading or writing XML.
   */
  List<TLcdDataModel> getDataModels();


  /**
   * Collects all <code>TLcdDataModel</code> that can be found using an <code>ILinXMLDataModelProvider</code>.
   *
   * @return all <code>TLcdDataModel</code> that can be found using an <code>ILinXMLDataModelProvider</code>
   */
  static List<TLcdDataModel> collectXMLDataModels() {
    // Providers are discovered through the service loader on every call; nothing is cached.
    TLcdServiceLoader<ILinXMLDataModelProvider> serviceLoader = TLcdServiceLoader.getInstance(ILinXMLDataModelProvider.class);

    // Models are kept in loader order, and duplicates from several providers are not removed.
    List<TLcdDataModel> xmlDataModels = new ArrayList<>();
    serviceLoader.forEach(
        provider -> xmlDataModels.addAll(provider.getDataModels())
    );
    return xmlDataModels;
  }

  /**
   * Retrieves a <code>TLcdDataModel</code> with the given name.
   *
   * @param aSchemaName the name of the data model
   * @return the desired <code>TLcdDataModel</code>, or an empty optional if none is found
   */
  static Optional<TLcdDataModel> getXmlDataModel(String aSchemaName) {
    // Re-collects the models from all providers on each lookup.
    List<TLcdDataModel> dataModels = collectXMLDataModels();

    // The first model with a matching name wins. A null name throws NullPointerException.
    for (TLcdDataModel dataModel : dataModels) {
      if (aSchemaName.equals(dataModel.getName())) {
        return Optional.of(dataModel);
      }
    }
    return Optional.empty();
  }
}
