/*
 * Saves and restores the label expressions of a data object label text provider style as a string
 * array under the codec's prefix and style name. The codec applies only when the style object is
 * exactly that style class, uses exactly the default data object expression language, and the
 * layer's model yields a label data type. On decode, the base codec fills the builder first, the
 * stored expressions are filtered against the label type, and the builder gets the surviving or
 * default expressions together with a fresh default expression language.
 */
package com.luciad.internal.lucy.style.codec;

import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.expression.TLcdDataObjectExpressionLanguage;
import com.luciad.internal.lucy.format.style.LabelStyles;
import com.luciad.lucy.map.binding.StyleLayerBinding;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.ModelElement;
import com.luciad.view.lightspeed.label.text.dataobject.DataObjectLabelTextProviderStyle;
import com.luciad.view.lightspeed.label.text.dataobject.DataObjectLabelTextProviderStyleBuilder;
import com.luciad.view.lightspeed.layer.ModelLayer;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.StyleContext;

import java.util.ArrayList;
import java.util.List;

/**
 * A Lucy style codec that can be used to save and load a data object label text provider style if the expression language is the default
 * {@link TLcdDataObjectExpressionLanguage}.
 */
public class DataObjectLabelContextCodec extends CustomizableStyleCodec {

  /**
   * Constructs a new style codec.
   */
  public DataObjectLabelContextCodec() {
    // Default prefix for data object label contents; the protected constructor lets subclasses
    // store under another prefix.
    this(StyleKeys.labelContentsDataObjectPrefix);
  }

  protected DataObjectLabelContextCodec(String aPrefix) {
    super(aPrefix);
  }

  @Override
  public boolean isApplicable(StyleLayerBinding aStyleLayerBinding) {
    // Class equality, not instanceof, so subclasses of the style are excluded; the conditions
    // short-circuit in order, so the data type lookup runs only when the style and language
    // already match.
    return super.isApplicable(aStyleLayerBinding) &&
           DataObjectLabelTextProviderStyle.class.equals(aStyleLayerBinding.getStyle().getStyleObject().getClass()) &&
           usesDataObjectExpressionLanguage(aStyleLayerBinding) &&
           hasDataType(aStyleLayerBinding);
  }

  /**
   * False when there is no layer, when the model descriptor is not a ModelElement, or when no
   * label type is found for the model.
   */
  private boolean hasDataType(StyleLayerBinding aBinding) {
    ModelLayer layer = aBinding.getLayer();
    if (layer != null) {
      ILcdModel modelContext = layer.getModel();
      ILcdModelDescriptor modelDescriptor = modelContext.getModelDescriptor();
      if (modelDescriptor instanceof ModelElement) {
        TLcdDataType dataType = LabelStyles.findLabelType(modelContext, (ModelElement) modelDescriptor);
        return dataType != null;
      }
    }
    return false;
  }

  private boolean usesDataObjectExpressionLanguage(StyleLayerBinding aBinding) {
    if (!(aBinding.getStyle().getStyleObject() instanceof DataObjectLabelTextProviderStyle dataObjectLabelContext)) {
      return false;
    }
    // Exact class match, so a subclass of the default expression language makes the codec not
    // applicable.
    return TLcdDataObjectExpressionLanguage.class.equals(dataObjectLabelContext.getDataObjectExpressionLanguage().getClass());
  }

  @Override
  protected void encodeContext(ALspStyle aStyle, String aStyleObjectPrefix, TLcyStringProperties aProperties, StyleLayerBinding aStyleLayerBinding) {
    // The base codec writes its common keys first; the expressions go under the same style object
    // prefix plus this codec's style name.
    super.encodeContext(aStyle, aStyleObjectPrefix, aProperties, aStyleLayerBinding);
    DataObjectLabelTextProviderStyle context = (DataObjectLabelTextProviderStyle) aStyle;
    String[] expressions = context.getExpressions();
    aProperties.putStringArray(aStyleObjectPrefix + getStyleName() + StyleKeys.expressions, expressions);
  }

  protected void decodeContext(String aStyleObjectPrefix, TLcyStringProperties aProperties, DataObjectLabelTextProviderStyleBuilder aContextBuilder, StyleLayerBinding aStyleLayerBinding) {
    // The base decode runs first so the builder already holds the common settings before build()
    // supplies the current expressions as the fallback for a missing key.
    super.decodeContext(aStyleObjectPrefix, aProperties, aContextBuilder, aStyleLayerBinding);
    DataObjectLabelTextProviderStyle context = aContextBuilder.build();
    String[] expressions = aProperties.getStrings(aStyleObjectPrefix + getStyleName() + StyleKeys.expressions, context.getExpressions());
    // keep only the expressions that refer to properties of the label type, else fall back to the default expressions
    String[] validExpressions = filterValidExpressions(aStyleLayerBinding, expressions);
    if (validExpressions.length == 0) {
      validExpressions = defaultExpressions(aStyleLayerBinding);
    }
    aContextBuilder.expressions(validExpressions);
    // Resetting the language to the default keeps a decoded style applicable to this codec when it
    // is saved again.
    aContextBuilder.dataObjectExpressionLanguage(new TLcdDataObjectExpressionLanguage());
  }

  /**
   * With no layer the result is empty, and filtering then also yields nothing, so the builder gets
   * an empty expression array.
   */
  private String[] defaultExpressions(StyleLayerBinding aBinding) {
    String[] defaultExpressions = new String[0];
    if (aBinding.getLayer() == null) {
      return defaultExpressions;
    }
    return LabelStyles.getLabelPropertyNames(aBinding.getLayer().getModel());
  }

  /**
   * An expression survives only if it parses against the label type and references at least one
   * property of it; one that throws IllegalArgumentException or names no property is dropped.
   * Without a layer, ModelElement descriptor or label type, the result is empty, which sends the
   * caller to the defaults.
   */
  private String[] filterValidExpressions(StyleLayerBinding aBinding, String[] aExpressions) {
    List<String> validExpressions = new ArrayList<>();
    if (aBinding.getLayer() != null) {
      ILcdModel modelContext = aBinding.getLayer().getModel();
      ILcdModelDescriptor modelDescriptor = modelContext.getModelDescriptor();
      if (modelDescriptor instanceof ModelElement) {
        TLcdDataType dataType = LabelStyles.findLabelType(modelContext, (ModelElement) modelDescriptor);
        if (dataType != null) {
          for (String expression : aExpressions) {
            try {
              String[] properties = TLcdDataObjectExpressionLanguage.getExpressionProperties(dataType, expression);
              if (properties.length > 0) {
                validExpressions.add(expression);
              }
            } catch (IllegalArgumentException ignore) {
              // invalid expressions are skipped
            }
          }
        }
      }
    }
    return validExpressions.toArray(new String[validExpressions.size()]);
  }

  protected DataObjectLabelTextProviderStyleBuilder createDataObjectLabelContextBuilder() {
    return DataObjectLabelTextProviderStyle.newBuilder();
  }

  @Override
  public String toString() {
    return "Customizable data object label text provider style context codec";
  }

  @Override
  protected StyleContext createStyleContext() {
    return createDataObjectLabelContextBuilder();
  }

  @Override
  protected void decodeContext(String aStyleObjectPrefix, TLcyStringProperties aProperties, StyleContext aContext, StyleLayerBinding aStyleLayerBinding) {
    decodeContext(aStyleObjectPrefix, aProperties, (DataObjectLabelTextProviderStyleBuilder) aContext, aStyleLayerBinding);
  }

}
