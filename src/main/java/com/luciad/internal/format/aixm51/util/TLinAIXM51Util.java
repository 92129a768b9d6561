/*
 * Reshapes and inspects AIXM 5.1 models for display. It gathers the message models of a model
 * tree, and splits one message into per-type messages whose features of the same identifier are
 * merged. It builds an empty tree node to hold such messages, and reads time slices and airspace
 * label values from features. The descriptors it builds keep the source name and, for AIXM 5.1
 * descriptors, the snapshot flag of the input. All members are static, and no state is kept beyond
 * the fixed set of undraped types.
 */
package com.luciad.internal.format.aixm51.util;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.aixm51.model.TLcdAIXM51DataTypes;
import com.luciad.format.aixm51.model.TLcdAIXM51ModelDescriptor;
import com.luciad.format.aixm51.model.abstractfeature.TLcdAIXM51AbstractAIXMFeature;
import com.luciad.format.aixm51.model.abstractfeature.TLcdAIXM51AbstractAIXMMessage;
import com.luciad.format.aixm51.model.abstractfeature.TLcdAIXM51AbstractAIXMTimeSlice;
import com.luciad.format.aixm51.model.abstractfeature.TLcdAIXM51Feature;
import com.luciad.internal.ais.symbology.icao.TLinICAOAirspaceDetailedLabelStamp;
import com.luciad.model.ILcdDataModelDescriptor;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.ILcdModelTreeNode;
import com.luciad.model.TLcdModelTreeNode;
import com.luciad.view.ILcdLayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Helpers for AIXM 5.1 models: splitting a message in one message per feature type, finding the
 * messages of a model tree, and reading the time slices of features.
 */
public final class TLinAIXM51Util {

  /**
   * Made unmodifiable because every caller of getNoDrapingTypes gets this same shared set.
   */
  private static final Set<TLcdDataType> NO_DRAPING_TYPES = Collections.unmodifiableSet(new HashSet<>(List.of(
      TLcdAIXM51DataTypes.AirspaceType, TLcdAIXM51DataTypes.VerticalStructureType)));

  private TLinAIXM51Util() {
  }

  /**
   * @return the AIXM 5.1 messages in the given model tree, depth first
   */
  public static List<ILcdModel> retrieveAIXM5Messages(ILcdModelTreeNode aModelTreeNode) {
    List<ILcdModel> messages = new ArrayList<>();
    collectMessages(aModelTreeNode, messages);
    return messages;
  }

  private static void collectMessages(ILcdModel aModel, List<ILcdModel> aMessagesSFCT) {
    // A message that is also a tree node is both added and searched, so messages nested below it
    // are found too; the list is filled in place, in visiting order.
    if (aModel instanceof TLcdAIXM51AbstractAIXMMessage) {
      aMessagesSFCT.add(aModel);
    }
    if (aModel instanceof ILcdModelTreeNode) {
      ILcdModelTreeNode node = (ILcdModelTreeNode) aModel;
      for (int i = 0; i < node.modelCount(); i++) {
        collectMessages(node.getModel(i), aMessagesSFCT);
      }
    }
  }

  /**
   * Splits a decoded message in one message per feature type, sorted by type name. The features of
   * one identifier (a feature given in several members of the message) are merged into one, which
   * holds all their time slices. Each message has a descriptor of its own, with its one element type
   * and the display name of that type; any other model is returned alone.
   */
  public static List<ILcdModel> createMergedAndSortedMessage(ILcdModel aMessage) {
    if (!(aMessage instanceof TLcdAIXM51AbstractAIXMMessage)) {
      return Collections.singletonList(aMessage);
    }
    // A TreeMap keyed by type name gives the result its sorted order; each inner LinkedHashMap
    // keeps features in the order they were first met.
    Map<String, Map<String, TLcdAIXM51AbstractAIXMFeature>> featuresByType = new TreeMap<>();
    Enumeration<?> elements = aMessage.elements();
    while (elements.hasMoreElements()) {
      // Every element is cast to a feature, so any other kind of element makes the split fail with
      // a ClassCastException.
      TLcdAIXM51AbstractAIXMFeature feature = (TLcdAIXM51AbstractAIXMFeature) elements.nextElement();
      Map<String, TLcdAIXM51AbstractAIXMFeature> features = featuresByType.computeIfAbsent(feature.getDataType().getName(), k -> new LinkedHashMap<>());
      // A feature without an identifier gets a key from its identity hash, so such features stay
      // apart instead of merging with each other.
      String identifier = feature.getIdentifier() != null ? feature.getIdentifier() : "#" + System.identityHashCode(feature);
      TLcdAIXM51AbstractAIXMFeature merged = features.get(identifier);
      if (merged == null) {
        features.put(identifier, feature);
      } else {
        // A later feature with the same identifier is not added itself; its time slices are
        // appended to those of the first feature met.
        merged.getTimeSlices().addAll(feature.getTimeSlices());
      }
    }
    ILcdModelDescriptor descriptor = aMessage.getModelDescriptor();
    List<ILcdModel> messages = new ArrayList<>();
    for (Map<String, TLcdAIXM51AbstractAIXMFeature> features : featuresByType.values()) {
      // Each inner map holds at least one feature, because it is created only when a feature is
      // put in it, so next() always finds an element.
      TLcdDataType type = features.values().iterator().next().getDataType();
      // Each part is a new instance of the input message's own data type, so it is the same kind
      // of message as the input.
      TLcdAIXM51AbstractAIXMMessage message = (TLcdAIXM51AbstractAIXMMessage) ((TLcdAIXM51AbstractAIXMMessage) aMessage).getDataType().newInstance();
      TLcdAIXM51ModelDescriptor typeDescriptor = new TLcdAIXM51ModelDescriptor(descriptor.getSourceName(), type.getDisplayName(),
                                                                               TLcdAIXM51DataTypes.getDataModel(), Collections.singleton(type));
      if (descriptor instanceof TLcdAIXM51ModelDescriptor) {
        // The snapshot flag is copied only from an AIXM 5.1 descriptor; otherwise the new
        // descriptor keeps its default.
        typeDescriptor.setIsSnapshotModel(((TLcdAIXM51ModelDescriptor) descriptor).isSnapshotModel());
      }
      message.setModelReference(aMessage.getModelReference());
      message.setModelDescriptor(typeDescriptor);
      for (TLcdAIXM51AbstractAIXMFeature feature : features.values()) {
        // NO_EVENT, since the message has not been handed out yet, so no change events are fired
        // while it is filled.
        message.addElement(feature, ILcdModel.NO_EVENT);
      }
      messages.add(message);
    }
    return messages;
  }

  /**
   * @return an empty node for the messages of the given message, with its reference and an AIXM
   *         5.1 descriptor of the same source, name and element types
   */
  public static ILcdModelTreeNode createEmptyModelTreeNode(ILcdModel aMessage) {
    ILcdModelDescriptor descriptor = aMessage.getModelDescriptor();
    // A descriptor that is not a data model descriptor leaves the node with no element types.
    Set<TLcdDataType> elementTypes = descriptor instanceof ILcdDataModelDescriptor ?
                                     ((ILcdDataModelDescriptor) descriptor).getModelElementTypes() : Collections.<TLcdDataType>emptySet();
    TLcdAIXM51ModelDescriptor nodeDescriptor = new TLcdAIXM51ModelDescriptor(descriptor.getSourceName(), descriptor.getDisplayName(),
                                                                             TLcdAIXM51DataTypes.getDataModel(), elementTypes);
    if (descriptor instanceof TLcdAIXM51ModelDescriptor) {
      nodeDescriptor.setIsSnapshotModel(((TLcdAIXM51ModelDescriptor) descriptor).isSnapshotModel());
    }
    return new TLcdModelTreeNode(aMessage.getModelReference(), nodeDescriptor);
  }

  /**
   * @return the begin of the valid time of the given time slice, or null when it has none
   */
  public static XMLGregorianCalendar getStartCalendar(Object aTimeSlice) {
    return aTimeSlice instanceof TLcdAIXM51AbstractAIXMTimeSlice ? ((TLcdAIXM51AbstractAIXMTimeSlice) aTimeSlice).getValidTimeBegin() : null;
  }

  /**
   * @return the end of the valid time of the given time slice, or null when it has none
   */
  public static XMLGregorianCalendar getEndCalendar(Object aTimeSlice) {
    return aTimeSlice instanceof TLcdAIXM51AbstractAIXMTimeSlice ? ((TLcdAIXM51AbstractAIXMTimeSlice) aTimeSlice).getValidTimeEnd() : null;
  }

  /**
   * @return a time slice itself; the active time slice of a feature; null for anything else
   */
  public static Object getActiveTimeSlice(Object aObject) {
    if (aObject instanceof TLcdAIXM51AbstractAIXMTimeSlice) {
      return aObject;
    }
    if (aObject instanceof TLcdAIXM51Feature) {
      return ((TLcdAIXM51Feature) aObject).getActiveTimeSlice();
    }
    return null;
  }

  /**
   * @return the feature types that are never draped on the terrain: those with a vertical extent of
   *         their own (airspaces, vertical structures)
   */
  public static Set<TLcdDataType> getNoDrapingTypes() {
    return NO_DRAPING_TYPES;
  }

  /**
   * @return the element types of the model of the layer; all types of the AIXM 5.1 data model when
   *         its descriptor does not tell
   */
  public static Set<TLcdDataType> getFeatureTypes(ILcdLayer aLayer) {
    ILcdModelDescriptor descriptor = aLayer.getModel().getModelDescriptor();
    // A data model descriptor whose element types are null also falls back to the full AIXM 5.1
    // type set.
    Set<TLcdDataType> types = descriptor instanceof ILcdDataModelDescriptor ? ((ILcdDataModelDescriptor) descriptor).getModelElementTypes() : null;
    return types != null ? types : TLcdAIXM51DataTypes.getDataModel().getDeclaredTypes();
  }

  /**
   * @param aProperty the label property
   * @param aAirspace an airspace feature or time slice
   * @param aIndex    the index of the geometry component whose volume gives the limits
   * @return the value of the property, "" when the airspace has none
   */
  public static Object getAirspaceProperty(TLinICAOAirspaceDetailedLabelStamp.AirspaceLabelProperties aProperty, Object aAirspace, int aIndex) {
    Object timeSlice = getActiveTimeSlice(aAirspace);
    // An object that is neither a time slice nor a feature with an active one gets the same empty
    // string as a missing value.
    if (!(timeSlice instanceof ILcdDataObject)) {
      return "";
    }
    ILcdDataObject airspace = (ILcdDataObject) timeSlice;
    Object value;
    switch (aProperty) {
    case NAME:
      // An airspace without a name is labelled by its designator.
      value = airspace.getValue("name") != null ? airspace.getValue("name") : airspace.getValue("designator");
      break;
    case TYPE:
      value = airspace.getValue("type");
      break;
    case UPPER_LIMIT_STRING:
      value = getVolumeValue(airspace, aIndex, "upperLimit");
      break;
    case LOWER_LIMIT_STRING:
      value = getVolumeValue(airspace, aIndex, "lowerLimit");
      break;
    // Any other label property gets no value here and comes out as an empty string.
    default:
      value = null;
      break;
    }
    return value == null ? "" : value;
  }

  private static Object getVolumeValue(ILcdDataObject aAirspace, int aIndex, String aName) {
    List<?> components = (List<?>) aAirspace.getValue("geometryComponent");
    // An index past the last component gives no value, so the property comes out as an empty
    // string.
    if (aIndex >= components.size()) {
      return null;
    }
    ILcdDataObject volume = (ILcdDataObject) ((ILcdDataObject) components.get(aIndex)).getValue("theAirspaceVolume");
    // A component without a volume likewise gives no value.
    return volume == null ? null : volume.getValue(aName);
  }
}
