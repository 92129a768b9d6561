package com.luciad.lucy.addons.drawing;

import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.format.FormatWrapper;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.model.SourceDescriptor;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelEncoder;

import java.lang.reflect.Array;

/**
 * Format wrapper that only exposes the first decoder, encoder, descriptor and customizer entry of the
 * drawing format, together with the last entries contributed by the legacy redlining format.
 */
class TrimmedDrawingFormat extends FormatWrapper {
  final TLcyDrawingAddOn addOn;

  public TrimmedDrawingFormat( TLcyDrawingAddOn aAddOn, ALcyFormat aFormatContext ) {
    super( aFormatContext );
    addOn = aAddOn;
  }

  /**
   * Keeps the first entry and the last {@code redliningSlots} entries, dropping the ones in between.
   *
   * @param aArray the entries to trim
   *
   * @return the trimmed entries, or the given array if it is null or empty.
   */
  private Object[] trimRedliningEntries( Object... aArray ) {
    // A null input stays null and an empty array is returned as is, so callers can cast either
    // result back to the typed array.
    if ( aArray == null ) {
      return null;
    }
    if ( aArray.length == 0 ) {
      return aArray;
    }

    // Keeps the first entry plus the last redliningSlots entries. With 5 entries and 1 slot the
    // result is entries 0 and 4; with 0 slots it is entry 0 only.
    int max = Math.min( 1 + addOn.redliningSlots, aArray.length );
    // The component type is taken from the input, so the casts in the create methods below
    // succeed.
    Object[] copy = (Object[]) Array.newInstance( aArray.getClass().getComponentType(), max );
    System.arraycopy( aArray, 0, copy, 0, copy.length - addOn.redliningSlots );
    // When the input is shorter than 1 + redliningSlots, for example 1 entry with 1 slot, the
    // first copy is empty and the single entry is kept as the trailing one.
    System.arraycopy( aArray, aArray.length - addOn.redliningSlots, copy, copy.length - addOn.redliningSlots, addOn.redliningSlots );
    return copy;
  }
  
  @Override
  protected ILcdModelDecoder[] createModelDecoders() {
    return (ILcdModelDecoder[]) trimRedliningEntries( super.createModelDecoders() );
  }

  @Override
  protected ILcdModelEncoder[] createModelEncoders() {
    return (ILcdModelEncoder[]) trimRedliningEntries( super.createModelEncoders() );
  }

  @Override
  protected SourceDescriptor[] createModelDecoderFileTypeDescriptors() {
    return (SourceDescriptor[]) trimRedliningEntries( super.createModelDecoderFileTypeDescriptors() );
  }

  @Override
  protected String[][] createModelDecoderFileTypeDescriptorGroups() {
    return (String[][]) trimRedliningEntries( super.createModelDecoderFileTypeDescriptorGroups() );
  }

  @Override
  protected SourceDescriptor[] createModelEncoderFileTypeDescriptors() {
    return (SourceDescriptor[]) trimRedliningEntries( super.createModelEncoderFileTypeDescriptors() );
  }

  @Override
  protected ILcyCustomizerPanelFactory[] createModelEncoderCustomizerPanelFactories() {
    return (ILcyCustomizerPanelFactory[]) trimRedliningEntries( super.createModelEncoderCustomizerPanelFactories() );
  }
}
