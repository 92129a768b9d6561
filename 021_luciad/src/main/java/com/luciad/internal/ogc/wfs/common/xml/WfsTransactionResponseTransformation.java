/*
 * Converts a transaction response between two data models: transform reads a source response and
 * builds an instance of the configured type, and invert goes the other way, producing an instance
 * of f.Lyw. Status handling differs by direction. transform reports SUCCESS when
 * TransactionResults is absent, and FAILED with concatenated messages and locators when it holds
 * actions. invert emits TransactionResults only when the result status lacks SUCCESS. Insert
 * results are converted element by element through transformations looked up from the shared
 * provider, or from its inverse when inverting.
 */
package com.luciad.internal.ogc.wfs.common.xml;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.transformation.ALcdObjectTransformation;
import com.luciad.datamodel.transformation.TLcdObjectTransformationProvider;
import com.luciad.internal.ogc.wfs.common.model.f;

import java.util.Collection;
import java.util.List;
import java.util.Map;

final class WfsTransactionResponseTransformation extends ALcdObjectTransformation {
  /**
   * model supplies the declared result, status and empty types by name; type is the response type
   * that transform instantiates and invert reads properties from.
   */
  private final TLcdDataModel model;
  private final TLcdDataType type;
  /**
   * Per-element transformations are fetched from provider on each call rather than cached in this
   * object.
   */
  private final TLcdObjectTransformationProvider provider;

  WfsTransactionResponseTransformation(TLcdDataModel aModel, TLcdDataType aType, TLcdObjectTransformationProvider aProvider) {
    model = aModel;
    type = aType;
    provider = aProvider;
  }

  @Override
  public Object transform(Object aObject, Map<Object, Object> aMapping) {
    ILcdDataObject response = (ILcdDataObject) aObject;

    ILcdDataObject transactionResponse = type.newInstance();

    // The version is copied unchanged in both directions.
    transactionResponse.setValue("version", ((ILcdDataObject) aObject).getValue("version"));

    ILcdDataObject transactionResults = (ILcdDataObject) response.getValue("TransactionResults");

    // A missing TransactionResults object is read as success; a present but empty Action list
    // leaves TransactionResult unset altogether.
    if (transactionResults != null) {
      List actions = (List) transactionResults.getValue("Action");

      if (actions.size() > 0) {
        TLcdDataType transactionResultType = model.getDeclaredType("TransactionResultType");
        ILcdDataObject transactionResult = transactionResultType.newInstance();
        transactionResponse.setValue("TransactionResult", transactionResult);

        // Each message and locator is followed by a newline, e.g. two actions with messages "a"
        // and "b" give "a\nb\n"; a null value is appended as the text "null".
        String msg = "";
        String loc = "";
        for (ILcdDataObject action : (List<ILcdDataObject>) actions) {
          msg += action.getValue(f.LyB.getProperty("Message"));
          msg += "\n";
          loc += action.getValue(f.LyB.getProperty("locator"));
          loc += "\n";
        }
        transactionResult.setValue("Message", msg);
        transactionResult.setValue("Locator", loc);

        // Any action at all marks the whole result FAILED; the chosen status is expressed by
        // setting an empty object on the FAILED property, and SUCCESS is set the same way below.
        ILcdDataObject status = model.getDeclaredType("StatusType").newInstance();
        status.setValue("FAILED", model.getDeclaredType("EmptyType").newInstance());
        transactionResult.setValue("Status", status);
      }
    } else {
      TLcdDataType transactionResultType = model.getDeclaredType("TransactionResultType");
      ILcdDataObject transactionResult = transactionResultType.newInstance();

      TLcdDataType statusType = model.getDeclaredType("StatusType");
      ILcdDataObject status = statusType.newInstance();
      status.setValue(statusType.getProperty("SUCCESS"), new TLcdDataObject(model.getDeclaredType("EmptyType")));
      transactionResult.setValue(transactionResultType.getProperty("Status"), status);
      transactionResponse.setValue("TransactionResult", transactionResult);
    }

    ILcdDataObject insertResultsObject = (ILcdDataObject) response.getValue(f.Lyw.getProperty("InsertResults"));
    if (insertResultsObject != null) {
      List insertResult = (List) insertResultsObject.getValue(f.Lyr.getProperty("Feature"));
      // Results are added to the collection already present on the new response instance, so this
      // relies on type.newInstance() having created it.
      Collection list = (Collection) transactionResponse.getValue("InsertResult");
      for (ILcdDataObject dataObject : (List<ILcdDataObject>) insertResult) {
        list.add(
            provider.getObjectTransformation(
                f.Lya,
                model.getDeclaredType("InsertResultType")
            ).transform(dataObject, aMapping)
        );
      }
    }
    return transactionResponse;
  }

  protected Object invert(Object aObject, Map<Object, Object> aMapping) {
    ILcdDataObject response = (ILcdDataObject) aObject;
    ILcdDataObject target = f.Lyw.newInstance();

    target.setValue("version", response.getValue("version"));

    Object transactionResult = response.getValue(type.getProperty("TransactionResult"));
    ILcdDataObject resultStatus = transactionResult == null ? null : (ILcdDataObject) ((ILcdDataObject) transactionResult).getValue("Status");
    // Actions are produced only when a result exists and its status is missing or has no SUCCESS
    // value; e.g. a FAILED status yields one Action converted from the whole result by the inverse
    // provider.
    if (transactionResult != null && (resultStatus == null || resultStatus.getValue("SUCCESS") == null)) {
      ILcdDataObject transactionResults = f.LxY.newInstance();
      Collection collection = (Collection) transactionResults.getValue("Action");
      collection.add(
          provider.getInverse().getObjectTransformation(
              model.getDeclaredType("TransactionResultType"),
              f.LyB
          ).transform(transactionResult, aMapping));
      target.setValue("TransactionResults", transactionResults);
    }

    List insertResults = (List) response.getValue(type.getProperty("InsertResult"));
    // A non-null but empty InsertResult list still yields an InsertResults object with an empty
    // Feature collection.
    if (insertResults != null) {
      ILcdDataObject insertResultList = f.Lyr.newInstance();
      Collection collection = (Collection) insertResultList.getValue("Feature");
      for (ILcdDataObject o : (List<ILcdDataObject>) insertResults) {
        collection.add(
            provider.getInverse().getObjectTransformation(
                model.getDeclaredType("InsertResultType"),
                f.Lya
            ).transform(o, aMapping));
      }

      target.setValue("InsertResults", insertResultList);
    }
    return target;
  }
}
