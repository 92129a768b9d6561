package com.luciad.internal.lucy.addons.tea.los;

import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.lucy.util.language.Language;
import com.luciad.model.TLcdVectorModel;
import com.luciad.model.TLcdModelDescriptor;
import com.luciad.model.ILcdModel;
import com.luciad.reference.TLcdGeodeticReference;

public final class LosModels {

  private LosModels() {
  }

  /**
   * Creates a new Line-of-Sight {@link m}.
   *
   * @return a {@link m} for Line-of-Sight analysis
   */
  public static ILcdModel createLosModel() {
    TLcdVectorModel model = new TLcdVectorModel();
    // The type name set here is the only mark isLosModel checks, so both must stay equal.
    model.setModelDescriptor(new TLcdModelDescriptor("", "LOSModel", Language.getString("Line-of-sight")));
    model.setModelReference(new TLcdGeodeticReference(new TLcdGeodeticDatum()));
    return model;
  }

  /**
   * Returns whether the given {@link m} is created with {@link LosModels#createLosModel()}.
   *
   * @param model the model
   * @return <code>true</code> if the LOS model was created with {@link LosModels}
   */
  public static boolean isLosModel(ILcdModel model) {
    // Any model whose descriptor carries this type name passes; a null descriptor throws
    // NullPointerException.
    return "LOSModel".equals(model.getModelDescriptor().getTypeName());
  }
}
