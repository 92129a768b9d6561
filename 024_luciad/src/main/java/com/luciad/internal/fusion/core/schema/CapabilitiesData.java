package com.luciad.internal.fusion.core.schema;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

/**
 * Data object for type <code>CapabilitiesType</code>.
 */
public class CapabilitiesData extends TLcdDataObject {

  //properties
  public static final TLcdDataProperty sequence = LtsDataModel.capabilitiesType.getDeclaredProperties().get(0);
  /**
   * Each property is looked up by its position in capabilitiesType's declared properties. These
   * indices must follow that type's declaration order, or the getters below read a different
   * property.
   */
  public static final TLcdDataProperty version = LtsDataModel.capabilitiesType.getDeclaredProperties().get(1);
  public static final TLcdDataProperty source = LtsDataModel.capabilitiesType.getDeclaredProperties().get(2);
  public static final TLcdDataProperty target = LtsDataModel.capabilitiesType.getDeclaredProperties().get(3);

  public CapabilitiesData() {
    // The no-argument form binds to capabilitiesType. The other constructor lets a subtype pass
    // its own type.
    this(LtsDataModel.capabilitiesType);
  }

  public CapabilitiesData(TLcdDataType aType) {
    super(aType);
  }

  /**
   * Returns the value of the attribute <code>Sequence</code>.
   *
   * @return The value of the attribute <code>Sequence</code>.
   */
  public long getSequence() {
    Long sequence = (Long) getValue(CapabilitiesData.sequence);
    // An unset sequence reads as 0, so callers cannot tell a missing sequence from an explicit 0.
    return sequence == null ? 0 : sequence;
  }

  /**
   * Sets the value of the attribute <code>Sequence</code>
   *
   * @param sequence The value of the attribute <code>Sequence</code>.
   */
  public void setSequence(long sequence) {
    // The long is boxed to Long, which is the type the getter casts back to.
    setValue(CapabilitiesData.sequence, sequence);
  }

  /**
   * Returns the value of the attribute <code>Version</code>.
   *
   * @return The value of the attribute <code>Version</code>.
   */
  public String getVersion() {
    return (String) getValue(CapabilitiesData.version);
  }

  /**
   * Sets the value of the attribute <code>Version</code>
   *
   * @param version The value of the attribute <code>Version</code>.
   */
  public void setVersion(String version) {
    setValue(CapabilitiesData.version, version);
  }

  /**
   * Returns the value of the element <code>Source</code>.
   *
   * @return The value of the element <code>Source</code>.
   */
  public ServiceMetadataData getSource() {
    return (ServiceMetadataData) getValue(CapabilitiesData.source);
  }

  /**
   * Sets the value of the element <code>Source</code>
   *
   * @param source The value of the element <code>Source</code>.
   */
  public void setSource(ServiceMetadataData source) {
    setValue(CapabilitiesData.source, source);
  }

  /**
   * Returns the value of the element <code>Target</code>.
   *
   * @return The value of the element <code>Target</code>.
   */
  public OperationsMetadataData getTarget() {
    return (OperationsMetadataData) getValue(CapabilitiesData.target);
  }

  /**
   * Sets the value of the element <code>Target</code>
   *
   * @param target The value of the element <code>Target</code>.
   */
  public void setTarget(OperationsMetadataData target) {
    setValue(CapabilitiesData.target, target);
  }
}
