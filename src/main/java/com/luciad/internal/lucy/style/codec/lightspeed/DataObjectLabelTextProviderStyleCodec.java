/*
 * Converts data object label text provider styles to string properties and back. supports()
 * requires the base check to pass, the style class to be exactly
 * TLspDataObjectLabelTextProviderStyle, its expression language class to be exactly
 * TLcdDataObjectExpressionLanguage, and the layer model to have a root data type. Encoding stores
 * the expression array. Decoding reads that array back, keeps only the expressions that resolve
 * against the model's root data type, and falls back to the model's label property names when none
 * survive. The base class drives the flow: it creates the builder through createStyleBuilder() and
 * calls the ALspStyle.Builder overload of decodeStyle, which forwards to the typed overload here.
 */
package com.luciad.internal.lucy.style.codec.lightspeed;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.expression.TLcdDataObjectExpressionLanguage;
import com.luciad.internal.lucy.format.style.LayerPropertyCodecs;
import com.luciad.lucy.map.style.lightspeed.TLcyLspCustomizableStyleContext;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.model.ILcdDataModelDescriptor;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.painter.label.style.TLspDataObjectLabelTextProviderStyle;
import com.luciad.view.lightspeed.style.ALspStyle;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Codec for {@link com.luciad.view.lightspeed.style.ALspStyle} objects for {@link com.luciad.lucy.map.style.lightspeed.TLcyLspCustomizableStyleContext}.
 * The supported styles are the ones produced by the {@link com.luciad.lucy.map.style.lightspeed.TLcyLspCustomizableStyleContext data object label text provider style context provider}
 * </p>
 * <p>
 * This codec uses the prefix {@code labelContents.dataObject.} in the TStyle properties.
 * </p>
 */
public class DataObjectLabelTextProviderStyleCodec extends AbstractCustomizableStyleContextCodec {

  /**
   * Default constructor, with the {@code labelContents.dataObject.} prefix
   */
  public DataObjectLabelTextProviderStyleCodec() {
    // The prefix is given to the base class and returned by getPrefix(). Keys append it after the
    // caller's prefix, so aPrefix "layer." gives the key
    // "layer.labelContents.dataObject.expressions".
    this("labelContents.dataObject.");
  }

  /**
   * Lets subclasses store the same keys under a different codec prefix.
   */
  protected DataObjectLabelTextProviderStyleCodec(String aPrefixCodec) {
    super(aPrefixCodec);
  }

  @Override
  public boolean supports(TLcyLspCustomizableStyleContext aCustomizableStyleContext) {
    // Class equality is exact, so a subclass of the style is rejected. The expression-language
    // check and the model-type check run only after the cheaper class check has passed.
    return super.supports(aCustomizableStyleContext) &&
           TLspDataObjectLabelTextProviderStyle.class.equals(aCustomizableStyleContext.getStyle().getStyle().getClass())
           && usesExpressionLanguage(aCustomizableStyleContext)
           && hasRootDataType(aCustomizableStyleContext);
  }

  /**
   * Returns true only when there is a layer, its model descriptor is an ILcdDataModelDescriptor,
   * and LayerPropertyCodecs finds a data type for the model. A null layer gives false.
   */
  private boolean hasRootDataType(TLcyLspCustomizableStyleContext aCustomizableStyleContext) {
    ILspLayer layer = aCustomizableStyleContext.getLayer();
    if (layer != null) {
      ILcdModel model = layer.getModel();
      ILcdModelDescriptor modelDescriptor = model.getModelDescriptor();
      if (modelDescriptor instanceof ILcdDataModelDescriptor) {
        return LayerPropertyCodecs.findModelDataType(model, (ILcdDataModelDescriptor) modelDescriptor) != null;
      }
    }
    return false;
  }

  /**
   * Compares classes exactly, so a subclass of TLcdDataObjectExpressionLanguage makes this return
   * false.
   */
  private boolean usesExpressionLanguage(TLcyLspCustomizableStyleContext aCustomizableStyleContext) {
    ALspStyle style = aCustomizableStyleContext.getStyle().getStyle();
    if (!(style instanceof TLspDataObjectLabelTextProviderStyle)) {
      return false;
    }
    TLspDataObjectLabelTextProviderStyle dataObjectStyle = (TLspDataObjectLabelTextProviderStyle) style;
    return TLcdDataObjectExpressionLanguage.class.equals(dataObjectStyle.getDataObjectExpressionLanguage().getClass());
  }

  @Override
  protected void encodeStyle(ALspStyle aStyle, String aPrefix, TLcyStringProperties aPropertiesSFCT, TLcyLspCustomizableStyleContext aCustomizableStyleContext) {
    // The base class writes its shared properties first. This codec then adds only the expression
    // array.
    super.encodeStyle(aStyle, aPrefix, aPropertiesSFCT, aCustomizableStyleContext);
    TLspDataObjectLabelTextProviderStyle dataObjectLabelTextProviderStyle = (TLspDataObjectLabelTextProviderStyle) aStyle;

    String[] expressions = dataObjectLabelTextProviderStyle.getExpressions();
    aPropertiesSFCT.putStringArray(aPrefix + getPrefix() + "expressions", expressions);
  }

  /**
   * Reached through the ALspStyle.Builder override below. The base decode runs first, so the
   * builder already holds the shared properties.
   */
  protected void decodeStyle(String aPrefix, TLcyStringProperties aProperties, TLspDataObjectLabelTextProviderStyle.Builder aStyleBuilderSFCT, TLcyLspCustomizableStyleContext aCustomizableStyleContext) {
    super.decodeStyle(aPrefix, aProperties, aStyleBuilderSFCT, aCustomizableStyleContext);

    // Building a style from the current builder state supplies the default expressions to use when
    // the key is absent.
    TLspDataObjectLabelTextProviderStyle dataObjectLabelTextProviderStyle = aStyleBuilderSFCT.build();

    String[] expressionsCandidate = aProperties.getStringArray(aPrefix + getPrefix() + "expressions", dataObjectLabelTextProviderStyle.getExpressions());
    // This also empties the list when there is no layer or no root data type, because
    // filterExpressions returns an empty array in those cases.
    String[] expressions = filterExpressions(aCustomizableStyleContext, expressionsCandidate);

    // Example: the stored ["height", "bogus"] where neither resolves against the model gives an
    // empty array, so the model's label property names are used instead. With no layer the
    // fallback is also empty.
    if (expressions.length == 0) {
      expressions = defaultExpressions(aCustomizableStyleContext);
    }
    aStyleBuilderSFCT.expressions(expressions);
    // The language is set unconditionally, so a decoded style passes usesExpressionLanguage() when
    // it is checked again.
    aStyleBuilderSFCT.dataObjectExpressionLanguage(new TLcdDataObjectExpressionLanguage());
  }

  /**
   * Returns an empty array when the context has no layer. Otherwise it returns the label property
   * names LayerPropertyCodecs derives from the layer's model.
   */
  private String[] defaultExpressions(TLcyLspCustomizableStyleContext aCustomizableStyleContext) {
    String[] emptyArray = new String[0];
    if (aCustomizableStyleContext.getLayer() == null) {
      return emptyArray;
    }
    ILspLayer layer = aCustomizableStyleContext.getLayer();
    return LayerPropertyCodecs.getLabelPropertyNames(layer.getModel());
  }

  /**
   * Keeps the input order and any duplicates. An expression survives only when
   * getExpressionProperties returns at least one property for the root data type; one that throws
   * IllegalArgumentException is dropped. Without a layer, a data model descriptor or a root type,
   * the result is empty.
   */
  private String[] filterExpressions(TLcyLspCustomizableStyleContext aCustomizableStyleContext, String[] aExpressions) {
    List<String> filtered = new ArrayList<>();
    if (aCustomizableStyleContext.getLayer() != null) {
      ILspLayer layer = aCustomizableStyleContext.getLayer();
      ILcdModel model = layer.getModel();
      ILcdModelDescriptor modelDescriptor = model.getModelDescriptor();
      if (modelDescriptor instanceof ILcdDataModelDescriptor) {
        TLcdDataType rootDataType = LayerPropertyCodecs.findModelDataType(model, (ILcdDataModelDescriptor) modelDescriptor);
        if (rootDataType != null) {
          for (String expression : aExpressions) {
            try {
              TLcdDataProperty[] expressionProperties = TLcdDataObjectExpressionLanguage.getExpressionProperties(rootDataType, expression);
              if (expressionProperties.length > 0) {
                filtered.add(expression);
              }
            } catch (IllegalArgumentException e) {
              // Invalid expressions are silently skipped
            }
          }
        }
      }
    }
    return filtered.toArray(new String[filtered.size()]);
  }

  /**
   * Factory hook called by createStyleBuilder(); a subclass can override it to start from a
   * preconfigured builder.
   */
  protected TLspDataObjectLabelTextProviderStyle.Builder newDataObjectBuilder() {
    return TLspDataObjectLabelTextProviderStyle.newBuilder();
  }

  @Override
  public String toString() {
    return "Customizable data object label text provider style context codec";
  }

  @Override
  protected ALspStyle.Builder createStyleBuilder() {
    return newDataObjectBuilder();
  }

  @Override
  protected void decodeStyle(String aPrefix, TLcyStringProperties aProperties, ALspStyle.Builder aStyleBuilder, TLcyLspCustomizableStyleContext aCustomizableStyleContext) {
    // The cast relies on the builder having come from createStyleBuilder(), which returns a
    // TLspDataObjectLabelTextProviderStyle.Builder.
    decodeStyle(aPrefix, aProperties, (TLspDataObjectLabelTextProviderStyle.Builder) aStyleBuilder, aCustomizableStyleContext);
  }
}
