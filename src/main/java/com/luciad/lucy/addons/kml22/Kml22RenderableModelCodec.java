/*
 * Saves and restores the renderable wrapper around a KML 2.2 model in a workspace. Encoding writes
 * a string-properties block under the shared prefix. The block holds a workspace reference to the
 * underlying KML document, the default filter time bounds and the default content type order.
 * Decoding reads the block back, resolves the reference through the workspace codec, and rebuilds
 * a dynamic model and its renderable wrapper. That needs a resource provider published as a
 * ResourceProviderHolder service in the Lucy environment. If the reference, the decoded KML or the
 * provider is missing, createObject returns null.
 */
package com.luciad.lucy.addons.kml22;

import com.luciad.format.kml22.model.ELcdKML22ContentType;
import com.luciad.format.kml22.model.TLcdKML22DynamicModel;
import com.luciad.format.kml22.model.TLcdKML22Kml;
import com.luciad.format.kml22.model.TLcdKML22ModelDescriptor;
import com.luciad.format.kml22.model.TLcdKML22RenderableModel;
import com.luciad.format.kml22.util.TLcdKML22ResourceProvider;
import com.luciad.internal.lucy.addons.kml22.ResourceProviderHolder;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.codec.TLcyStringPropertiesCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.lucy.workspace.TLcyWorkspaceAbortedException;
import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdTimeBounds;
import com.luciad.shape.TLcdTimeBounds;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;

class Kml22RenderableModelCodec extends ALcyWorkspaceObjectCodec {

  private static final String beginTimeKey = "beginTime";
  private static final String endTimeKey = "endTime";
  private static final String beginTimeBoundednessKey = "beginTimeBoundedness";
  private static final String endTimeBoundednessKey = "endTimeBoundedness";
  private static final String contentTypesKey = "contentTypes";
  private static final String contentTypeCountKey = "contentTypeCount";
  private static final String kmlKey = "kml";
  protected static final String viewKey = "view";

  private final ILcyLucyEnv fLucyEnv;
  private final String uid;
  private final String prefix;

  public Kml22RenderableModelCodec(String aUID, String aPrefix, ILcyLucyEnv aLucyEnv) {
    fLucyEnv = aLucyEnv;
    uid = aUID;
    prefix = aPrefix;
  }

  @Override
  public String getUID() {
    return uid;
  }

  @Override
  public boolean canEncodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent) {
    // Only renderable models with a KML 2.2 descriptor are handled here; raw KML documents are
    // left to the separate model codec.
    return aObject instanceof TLcdKML22RenderableModel && ((ILcdModel) aObject).getModelDescriptor() instanceof TLcdKML22ModelDescriptor;
  }

  @Override
  public void encodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent, OutputStream aOut) throws IOException,
          TLcyWorkspaceAbortedException {
    ALcyProperties properties = new TLcyProperties();
    TLcdKML22RenderableModel modelWrapper = (TLcdKML22RenderableModel) aObject;
    ILcdTimeBounds timeBounds = modelWrapper.getDefaultFilterTimeBounds();
    // The KML document is stored as a workspace reference rather than inline, and is resolved
    // again through decodeReference on load.
    TLcdKML22Kml kml = (TLcdKML22Kml) modelWrapper.getDelegateModel().getKMLModel();
    // If the workspace cannot reference the document, no kml key is written, and createObject
    // later returns null for this entry.
    if (aWSCodec.canEncodeReference(kml)) {
      String reference = aWSCodec.encodeReference(kml);
      properties.putString(prefix + kmlKey, reference);
    }
    encodeTimeBounds(properties, timeBounds);
    encodeContentTypes(properties, modelWrapper.getDefaultContentTypeOrder());
    new TLcyStringPropertiesCodec().encode(properties, aOut);
  }

  /**
   * Each set in the order gets its own key. For a two-entry order the keys are prefix +
   * "contentTypes0" and prefix + "contentTypes1", each holding enum constant names. The count is
   * stored so decoding knows how many keys to read. A null order writes nothing and decodes back
   * to null.
   */
  private void encodeContentTypes(ALcyProperties aProperties, List<EnumSet<ELcdKML22ContentType>> aContentTypeOrder) throws IOException {
    if (aContentTypeOrder != null) {
      int listSize = aContentTypeOrder.size();
      aProperties.putInt(prefix + contentTypeCountKey, listSize);
      for (int i = 0; i < listSize; i++) {
        EnumSet<ELcdKML22ContentType> enumSet = aContentTypeOrder.get(i);
        ArrayList<String> stringList = new ArrayList<String>();
        for (ELcdKML22ContentType contentType : enumSet) {
          stringList.add(contentType.name());
        }
        aProperties.putStringArray(prefix + contentTypesKey + i, stringList.toArray(new String[stringList.size()]));
      }
    }
  }


  private void encodeTimeBounds(ALcyProperties aProperties, ILcdTimeBounds aTimeBounds) throws IOException {
    if (aTimeBounds != null) {
      Long beginTime = aTimeBounds.getBeginTime();
      Long endTime = aTimeBounds.getEndTime();

      ILcdTimeBounds.Boundedness beginTimeBoundedness = aTimeBounds.getBeginTimeBoundedness();
      ILcdTimeBounds.Boundedness endTimeBoundedness = aTimeBounds.getEndTimeBoundedness();

      // Bounds are written only when present; decodeTimeBounds uses the presence of the begin key
      // to tell "no bounds" from real bounds.
      aProperties.putLong(prefix + beginTimeKey, beginTime);
      aProperties.putLong(prefix + endTimeKey, endTime);
      // Boundedness is stored by enum name and parsed back with valueOf, so the names must stay
      // stable for saved workspaces to load.
      aProperties.putString(prefix + beginTimeBoundednessKey, beginTimeBoundedness.name());
      aProperties.putString(prefix + endTimeBoundednessKey, endTimeBoundedness.name());
    }
  }

  @Override
  public Object createObject(ALcyWorkspaceCodec aWSCodec, Object aParent, InputStream aIn) throws IOException,
          TLcyWorkspaceAbortedException {
    ALcyProperties properties = new TLcyStringPropertiesCodec().decode(aIn);
    String modelRef = properties.getString(prefix + kmlKey, null);
    if (modelRef != null) {
      TLcdKML22Kml kmlModel = (TLcdKML22Kml) aWSCodec.decodeReference(modelRef);
      // We need to have a completely working KML22Model to create a renderable model.
      ResourceProviderHolder serviceContainer = fLucyEnv.getService(ResourceProviderHolder.class);
      TLcdKML22ResourceProvider resourceProvider = serviceContainer == null ? null : serviceContainer.getResourceProvider();
      if (kmlModel != null && resourceProvider != null) {
        TLcdTimeBounds timeBounds = decodeTimeBounds(properties); //timebounds can be null
        List<EnumSet<ELcdKML22ContentType>> ordering = decodeContentTypes(properties);
        TLcdKML22DynamicModel dynamicModel = new TLcdKML22DynamicModel(kmlModel, resourceProvider, null, null);
        TLcdKML22RenderableModel renderableModel = new TLcdKML22RenderableModel(dynamicModel);
        // Null time bounds and a null ordering are passed through unchanged, which restores the
        // "not set" state that was saved.
        renderableModel.setDefaultFilterTimeBounds(timeBounds);
        renderableModel.setDefaultContentTypeOrder(ordering);
        return renderableModel;
      }
    }
    return null;
  }

  private List<EnumSet<ELcdKML22ContentType>> decodeContentTypes(ALcyProperties aProperties) {
    // -1 marks a workspace with no stored order and yields null rather than an empty list.
    int count = aProperties.getInt(prefix + contentTypeCountKey, -1);
    if (count == -1) {
      return null;
    }
    List<EnumSet<ELcdKML22ContentType>> enumSetList = new ArrayList<EnumSet<ELcdKML22ContentType>>();
    for (int i = 0; i < count; i++) {
      // A missing key for an index gives an empty set at that position. A name that is not an
      // ELcdKML22ContentType constant makes valueOf throw IllegalArgumentException.
      String[] stringArray = aProperties.getStringArray(prefix + contentTypesKey + i, new String[0]);
      ELcdKML22ContentType[] contentTypeArray = new ELcdKML22ContentType[stringArray.length];
      for (int j = 0; j < stringArray.length; j++) {
        contentTypeArray[j] = ELcdKML22ContentType.valueOf(stringArray[j]);
      }
      List<ELcdKML22ContentType> contentTypes = Arrays.asList(contentTypeArray);
      // EnumSet.copyOf rejects an empty plain collection, so start from an empty set
      EnumSet<ELcdKML22ContentType> contentTypeSet = EnumSet.noneOf(ELcdKML22ContentType.class);
      contentTypeSet.addAll(contentTypes);
      enumSetList.add(contentTypeSet);
    }
    return enumSetList;
  }


  private TLcdTimeBounds decodeTimeBounds(ALcyProperties aProperties) throws IOException {
    // The begin key alone decides whether bounds exist. If it is present but the end key is
    // missing, the end time falls back to Long.MIN_VALUE, and a missing boundedness key falls back
    // to UNDEFINED.
    if (aProperties.get(prefix + beginTimeKey, null) != null) {
      long beginTime = aProperties.getLong(prefix + beginTimeKey, Long.MIN_VALUE);
      long endTime = aProperties.getLong(prefix + endTimeKey, Long.MIN_VALUE);

      ILcdTimeBounds.Boundedness beginBoundedness = ILcdTimeBounds.Boundedness.valueOf(aProperties.getString(prefix + beginTimeBoundednessKey,
                                                                                                             ILcdTimeBounds.Boundedness.UNDEFINED.name()));
      ILcdTimeBounds.Boundedness endBoundedness = ILcdTimeBounds.Boundedness.valueOf(aProperties.getString(prefix + endTimeBoundednessKey,
                                                                                                           ILcdTimeBounds.Boundedness.UNDEFINED.name()));

      return new TLcdTimeBounds(beginTime, beginBoundedness, endTime, endBoundedness);
    }
    return null;
  }

  public String getPrefix() {
    return prefix;
  }

  public ILcyLucyEnv getLucyEnv() {
    return fLucyEnv;
  }
}
