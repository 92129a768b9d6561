package com.luciad.lucy.addons.layercustomizer.lightspeed;

import com.luciad.image.Identity;
import com.luciad.image.MilitarySymbolModelProvider;
import com.luciad.image.SymbolStyle;
import com.luciad.image.ops.APP6ACodedPointWrapper;
import com.luciad.image.ops.BandSelectOp;
import com.luciad.image.ops.BinaryOperation;
import com.luciad.image.ops.LightspeedLayerPresentationFactory;
import com.luciad.image.ops.LookupOp;
import com.luciad.image.ops.PointSequenceWrapper;

/**
 * Reads band indices 2 and 3, so the input needs at least 4 bands. MultiBandPredicate checks this.
 */
class NdviFunction extends PointSequenceWrapper {
  final TLcyLspLayerCustomizerAddOn owner;

  NdviFunction(TLcyLspLayerCustomizerAddOn owner) {
    this.owner = owner;
  }

  @Override
  public MilitarySymbolModelProvider apply(MilitarySymbolModelProvider aMilitarySymbolModelProvider) {
    // Zero-based indices 3 and 2 are band 4 (NIR) and band 3 (RED), as in the preset description.
    // For example, NIR 0.5 and RED 0.1 give 0.4 / 0.6 ≈ 0.67.
    SymbolStyle lInfraRedSymbolStyle = (SymbolStyle) BandSelectOp.select(aMilitarySymbolModelProvider, new int[]{3});
    SymbolStyle lRedSymbolStyle = (SymbolStyle) BandSelectOp.select(aMilitarySymbolModelProvider, new int[]{2});
    // This function creates an NDVI image from Landsat imagery, the values of the NDVI function are in [-1,1].
    // (NIR - RED) / (NIR + RED) is mapped to a color using the NDVI style.
    double[] l1VariableOffsets = new double[]{0, 0, 0, 0};
    // The difference is divided by the sum. Swapping the SUBTRACT operands would flip the sign and
    // invert the color map.
    return LookupOp.apply(LightspeedLayerPresentationFactory.convert(APP6ACodedPointWrapper.combine(APP6ACodedPointWrapper.combine(lInfraRedSymbolStyle, lRedSymbolStyle, BinaryOperation.SUBTRACT), APP6ACodedPointWrapper.combine(lInfraRedSymbolStyle, lRedSymbolStyle, BinaryOperation.ADD), BinaryOperation.DIVIDE), Identity.DEFAULT), TLcyLspLayerCustomizerAddOn.createNdviStyle(), l1VariableOffsets);
  }
}
