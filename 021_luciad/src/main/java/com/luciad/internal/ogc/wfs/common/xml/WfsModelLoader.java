/*
 * Forces a fixed set of WFS model classes to be loaded and initialized by constructing one
 * throwaway instance of each. Most are built through a constructor that takes a TLcdDataType and
 * is given null. The eight types from com.luciad.ogc.wfs.model use no-argument constructors
 * instead. Nothing is returned or stored, so the only effects are whatever those constructors and
 * the static initializers of their classes do. createDataTypes is the class's only method.
 */
package com.luciad.internal.ogc.wfs.common.xml;

import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.ogc.wfs.common.model.AliasedSelect;
import com.luciad.internal.ogc.wfs.common.model.BaseIdentifiedObject;
import com.luciad.internal.ogc.wfs.common.model.BaseQueryMarker;
import com.luciad.internal.ogc.wfs.common.model.BasicSpec;
import com.luciad.internal.ogc.wfs.common.model.CompositeFilter;
import com.luciad.internal.ogc.wfs.common.model.ElementContainer;
import com.luciad.internal.ogc.wfs.common.model.ElementList;
import com.luciad.internal.ogc.wfs.common.model.ExceptionList;
import com.luciad.internal.ogc.wfs.common.model.ExceptionReport;
import com.luciad.internal.ogc.wfs.common.model.ExtendedQueryOptions;
import com.luciad.internal.ogc.wfs.common.model.ExtensionElement;
import com.luciad.internal.ogc.wfs.common.model.FeatureContainer;
import com.luciad.internal.ogc.wfs.common.model.FeatureModelContainer;
import com.luciad.internal.ogc.wfs.common.model.FeatureRefList;
import com.luciad.internal.ogc.wfs.common.model.FeatureTypeDescription;
import com.luciad.internal.ogc.wfs.common.model.FeatureTypeDescriptor;
import com.luciad.internal.ogc.wfs.common.model.FeatureTypeDescriptor2;
import com.luciad.internal.ogc.wfs.common.model.FeatureTypeList;
import com.luciad.internal.ogc.wfs.common.model.FilterQuery;
import com.luciad.internal.ogc.wfs.common.model.IdentifierHolder;
import com.luciad.internal.ogc.wfs.common.model.LinkedFeature;
import com.luciad.internal.ogc.wfs.common.model.LinkedResource;
import com.luciad.internal.ogc.wfs.common.model.LocalizedString;
import com.luciad.internal.ogc.wfs.common.model.LocalizedText;
import com.luciad.internal.ogc.wfs.common.model.NamedElement;
import com.luciad.internal.ogc.wfs.common.model.NamedValue;
import com.luciad.internal.ogc.wfs.common.model.NamespaceDescriptor;
import com.luciad.internal.ogc.wfs.common.model.OutputOptions;
import com.luciad.internal.ogc.wfs.common.model.PagedQueryOptions;
import com.luciad.internal.ogc.wfs.common.model.ParameterSpec;
import com.luciad.internal.ogc.wfs.common.model.ParameterizedOperation;
import com.luciad.internal.ogc.wfs.common.model.PlainDataObject;
import com.luciad.internal.ogc.wfs.common.model.ProjectionHolder;
import com.luciad.internal.ogc.wfs.common.model.PropertyList;
import com.luciad.internal.ogc.wfs.common.model.PropertyValueList;
import com.luciad.internal.ogc.wfs.common.model.QueryOptions;
import com.luciad.internal.ogc.wfs.common.model.QueryRestriction;
import com.luciad.internal.ogc.wfs.common.model.RangeSpec;
import com.luciad.internal.ogc.wfs.common.model.ReferenceCollection;
import com.luciad.internal.ogc.wfs.common.model.RemoteResource;
import com.luciad.internal.ogc.wfs.common.model.RequestOperations;
import com.luciad.internal.ogc.wfs.common.model.ResponseEnvelope;
import com.luciad.internal.ogc.wfs.common.model.ResponseHolder;
import com.luciad.internal.ogc.wfs.common.model.ResultItemList;
import com.luciad.internal.ogc.wfs.common.model.SchemaDataObject;
import com.luciad.internal.ogc.wfs.common.model.ServiceException;
import com.luciad.internal.ogc.wfs.common.model.ServiceMetadata;
import com.luciad.internal.ogc.wfs.common.model.SizeLimits;
import com.luciad.internal.ogc.wfs.common.model.StatusHolder;
import com.luciad.internal.ogc.wfs.common.model.ValueCollection;
import com.luciad.internal.ogc.wfs.common.model.WfsElementListHolder;
import com.luciad.internal.ogc.wfs.common.model.WfsFilteredRequest;
import com.luciad.internal.ogc.wfs.common.model.WfsLocatedRequest;
import com.luciad.internal.ogc.wfs.common.model.WfsOperationRequest;
import com.luciad.internal.ogc.wfs.common.model.WfsQueryRequest;
import com.luciad.internal.ogc.wfs.common.model.WfsRequestBase;
import com.luciad.internal.ogc.wfs.common.model.WfsResultRequest;
import com.luciad.internal.ogc.wfs.common.model.WfsSchemaRequest;
import com.luciad.internal.ogc.wfs.common.model.WfsTransactionRequest;
import com.luciad.ogc.wfs.model.WfsDocument;
import com.luciad.ogc.wfs.model.WfsFeatureType;
import com.luciad.ogc.wfs.model.WfsFeatureTypeList;
import com.luciad.ogc.wfs.model.WfsMetadata;
import com.luciad.ogc.wfs.model.WfsMetadataList;
import com.luciad.ogc.wfs.model.WfsOnlineResource;
import com.luciad.ogc.wfs.model.WfsOperationSet;
import com.luciad.ogc.wfs.model.WfsStringValues;

/**
 * Package-private holder for a single static method, so code outside
 * com.luciad.internal.ogc.wfs.common.xml cannot call it directly.
 */
class WfsModelLoader {
  /**
   * Private and empty, so no instance can be made from outside; the class serves only as a home
   * for createDataTypes.
   */
  private WfsModelLoader() {
  }

  /**
   * Runs the constructor calls below in list order. Before each call, the JVM initializes that
   * call's class if this has not happened yet. If a constructor or class initializer throws, the
   * exception leaves this method at once and the classes further down are not touched. A class
   * whose initializer failed raises NoClassDefFoundError on any later use.
   */
  static void createDataTypes() {
    // The null argument is cast to TLcdDataType so the call binds to the constructor that takes a
    // data type. The new object is dropped at once, so none of these instances outlives its
    // statement.
    new WfsLocatedRequest((TLcdDataType) null);
    new PropertyValueList((TLcdDataType) null);
    new FilterQuery((TLcdDataType) null);
    new LocalizedText((TLcdDataType) null);
    new WfsSchemaRequest((TLcdDataType) null);
    // Types imported from com.luciad.ogc.wfs.model are created with their no-argument constructors
    // instead of a null data type. This is the first of eight such calls in the list.
    new WfsOperationSet();
    new QueryOptions((TLcdDataType) null);
    new ResultItemList((TLcdDataType) null);
    new WfsOnlineResource();
    new WfsElementListHolder((TLcdDataType) null);
    new NamedValue((TLcdDataType) null);
    new NamespaceDescriptor((TLcdDataType) null);
    new PropertyList((TLcdDataType) null);
    new RemoteResource((TLcdDataType) null);
    new WfsMetadataList();
    new ProjectionHolder((TLcdDataType) null);
    new OutputOptions((TLcdDataType) null);
    new WfsTransactionRequest((TLcdDataType) null);
    new ExtendedQueryOptions((TLcdDataType) null);
    new ExceptionReport((TLcdDataType) null);
    new ExtensionElement((TLcdDataType) null);
    new ResponseHolder((TLcdDataType) null);
    new ReferenceCollection((TLcdDataType) null);
    new WfsRequestBase((TLcdDataType) null);
    new ElementContainer((TLcdDataType) null);
    new WfsDocument();
    new ServiceMetadata((TLcdDataType) null);
    new WfsMetadata();
    new WfsOperationRequest((TLcdDataType) null);
    new WfsFeatureTypeList();
    new FeatureRefList((TLcdDataType) null);
    new WfsStringValues();
    new ElementList((TLcdDataType) null);
    // FeatureTypeDescriptor and FeatureTypeDescriptor2, further down, are separate classes, and
    // each is listed and initialized on its own.
    new FeatureTypeDescriptor((TLcdDataType) null);
    new BaseIdentifiedObject((TLcdDataType) null);
    new WfsFilteredRequest((TLcdDataType) null);
    new RangeSpec((TLcdDataType) null);
    new StatusHolder((TLcdDataType) null);
    new ValueCollection((TLcdDataType) null);
    new SizeLimits((TLcdDataType) null);
    new ParameterizedOperation((TLcdDataType) null);
    new PlainDataObject((TLcdDataType) null);
    new LinkedResource((TLcdDataType) null);
    new LocalizedString((TLcdDataType) null);
    new WfsResultRequest((TLcdDataType) null);
    new RequestOperations((TLcdDataType) null);
    new CompositeFilter((TLcdDataType) null);
    new BasicSpec((TLcdDataType) null);
    new ParameterSpec((TLcdDataType) null);
    new IdentifierHolder((TLcdDataType) null);
    new AliasedSelect((TLcdDataType) null);
    new FeatureTypeList((TLcdDataType) null);
    new FeatureContainer((TLcdDataType) null);
    new LinkedFeature((TLcdDataType) null);
    new ServiceException((TLcdDataType) null);
    new SchemaDataObject((TLcdDataType) null);
    new WfsFeatureType();
    new PagedQueryOptions((TLcdDataType) null);
    new FeatureTypeDescriptor2((TLcdDataType) null);
    new QueryRestriction((TLcdDataType) null);
    new WfsQueryRequest((TLcdDataType) null);
    new BaseQueryMarker((TLcdDataType) null);
    new FeatureTypeDescription((TLcdDataType) null);
    new NamedElement((TLcdDataType) null);
    new ResponseEnvelope((TLcdDataType) null);
    new ExceptionList((TLcdDataType) null);
    // Last call of the list. Adding a class means adding one more constructor call in the form its
    // constructor needs. Because nothing refers to the instances, removing a line only drops that
    // class's forced initialization from this method.
    new FeatureModelContainer((TLcdDataType) null);
  }
}
