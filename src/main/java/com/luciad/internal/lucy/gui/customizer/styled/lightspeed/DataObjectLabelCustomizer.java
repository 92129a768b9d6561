/*
 * Edits data-object label text provider styles through a DataTypeTreeProperties editor stored
 * under labelContents.dataObject.expressions. The base class builds the editor through
 * createEditorProperties and listens on the key from getExpressionPropertyName to flag an empty
 * selection. For each context whose style passes supportsStyle, the base class hands the layer's
 * model to updateLabelModel.
 */
package com.luciad.internal.lucy.gui.customizer.styled.lightspeed;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.model.ILcdDataModelDescriptor;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.view.lightspeed.painter.label.style.TLspDataObjectLabelTextProviderStyle;
import com.luciad.view.lightspeed.style.ALspStyle;

import com.luciad.internal.lucy.gui.properties.DataTypeTreeProperties;
import com.luciad.internal.lucy.style.codec.lightspeed.AbstractCustomizableStyleContextCodec;
import com.luciad.internal.lucy.style.codec.lightspeed.DataObjectLabelTextProviderStyleCodec;
import com.luciad.internal.lucy.map.lightspeed.LspStyleUtil;

/**
 * Property editor for the TLspDataObjectLabelTextProviderStyle.
 *
 */
public class DataObjectLabelCustomizer extends AbstractLabelCustomizer<DataTypeTreeProperties> {
  /**
   * The codec uses short property prefixes and both public and private keys, the same setup as the
   * density codecs.
   */
  public static DataObjectLabelTextProviderStyleCodec createCodec() {
    DataObjectLabelTextProviderStyleCodec result = new DataObjectLabelTextProviderStyleCodec();
    result.setUseFullPrefix( false );
    result.setKeyMode( AbstractCustomizableStyleContextCodec.KeyMode.PUBLIC_AND_PRIVATE_KEYS );
    return result;
  }

  public DataObjectLabelCustomizer( String aName, ILcyLucyEnv aLucyEnv ) {
    super( aName, createCodec(), aLucyEnv );
  }

  @Override
  protected DataTypeTreeProperties createEditorProperties() {
    return createExpressionProperties();
  }

  protected DataTypeTreeProperties createExpressionProperties() {
    // This key must equal the one returned by getExpressionPropertyName, or the base class's
    // empty-selection check never fires.
    return new DataTypeTreeProperties( fLucyEnv, new TLcyProperties(), "labelContents.dataObject.expressions", null, null );
  }

  @Override
  protected boolean supportsStyle( ALspStyle aStyle ) {
    return  aStyle instanceof TLspDataObjectLabelTextProviderStyle;
  }

  @Override
  protected void updateLabelModel(ILcdModel aModel, ILcdModelDescriptor aModelDescriptor, DataTypeTreeProperties aListSelectorSFCT){
    // The descriptor is cast here, so the layer's model must carry an ILcdDataModelDescriptor.
    aListSelectorSFCT.setDataModel( aModel, ( ILcdDataModelDescriptor ) aModelDescriptor );
  }

  @Override
  protected String getExpressionPropertyName() {
    return "labelContents.dataObject.expressions";
  }


  @Override
  public boolean canSetObject( Object aObject ) {
    if( super.canSetObject( aObject ) ) {
      // A selection of several contexts is accepted only if they all share one data model
      // descriptor, because the single editor can show only one data model.
      if( aObject != null && aObject.getClass().isArray() ) {
        return LspStyleUtil.allShareDataModelDescriptor(
            ( Object[] ) aObject,
            TLspDataObjectLabelTextProviderStyle.class
        );
      }
      // A single object that is not an array needs only the base class's check.
      return true;
    }
    return false;
  }

}
