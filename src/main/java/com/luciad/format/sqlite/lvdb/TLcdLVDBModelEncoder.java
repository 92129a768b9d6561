package com.luciad.format.sqlite.lvdb;

import com.luciad.format.database.TLcdDatabaseModel;
import com.luciad.internal.util.misc.StatusNotifier;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelContainer;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.ILcdStatusListener;
import com.luciad.util.ILcdStatusSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;

@com.luciad.util.service.LcdService(
    service = ILcdModelEncoder.class,
    priority = 20000)
public class TLcdLVDBModelEncoder implements ILcdModelEncoder, ILcdStatusSource {

  /**
   * Handed to each export encoder. By default an existing target is overwritten.
   */
  private boolean overwriteExisting = true;
  private ILcdBounds areaOfInterest;
  private ILcdGeoReference areaOfInterestReference;
  /**
   * Registered as a listener on every export encoder, so listeners added here receive export
   * progress.
   */
  private final StatusNotifier<TLcdLVDBModelEncoder> statusNotifier = new StatusNotifier<TLcdLVDBModelEncoder>(this);

  @Override
  public String getDisplayName() {
    return "LVDB Encoder";
  }

  @Override
  public boolean canSave(ILcdModel aModel) {
    return aModel.getModelDescriptor() instanceof TLcdLVDBModelDescriptor;
  }

  @Override
  public void save(ILcdModel aModel) throws IllegalArgumentException, IOException {
    // Fails with IllegalStateException, not the declared IllegalArgumentException.
    if (!canSave(aModel)) {
      throw new IllegalStateException("Cannot save " + aModel + ", use canSave() first");
    }
    // Containers recurse into each child, and every child must pass canSave. If a later child
    // fails, the children before it stay committed.
    if (aModel instanceof ILcdModelContainer) {
      Enumeration aggregated = ((ILcdModelContainer) aModel).models();
      while (aggregated.hasMoreElements()) {
        ILcdModel subModel = (ILcdModel) aggregated.nextElement();
        save(subModel);
      }
    } else if (aModel instanceof TLcdDatabaseModel) {
      ((TLcdDatabaseModel) aModel).commit();
    } else {
      throw new IllegalStateException("Unexpected model " + aModel);
    }
  }

  @Override
  public boolean canExport(ILcdModel aModel, String s) {
    // The second argument is null because only the yes/no answer is needed here. export passes a
    // list to build its message.
    if (aModel == null) {
      return false;
    }
    return TLcdLVDBFeatureDatabaseModelEncoder.validateModel(aModel, null);
  }

  @Override
  public void export(ILcdModel aModel, String s) throws IllegalArgumentException, IOException {
    ArrayList<String> warnings = new ArrayList<String>();
    // Same check as canExport, but here the reasons for refusal are collected.
    if (TLcdLVDBFeatureDatabaseModelEncoder.validateModel(aModel, warnings)) {
      // A fresh encoder per call picks up the overwrite flag, area of interest and listeners as
      // they are at call time.
      TLcdLVDBFeatureDatabaseModelEncoder encoder = new TLcdLVDBFeatureDatabaseModelEncoder();
      encoder.setOverwrite(overwriteExisting);
      encoder.setBoundsAndReference(areaOfInterest, areaOfInterestReference);
      encoder.addStatusListener(statusNotifier);
      encoder.export(aModel, s);
    } else {
      // Warnings are joined one per line, e.g. "Cannot export model M: w1\nw2".
      StringBuilder builder = new StringBuilder();
      for (String msg : warnings) {
        if (builder.length() > 0) {
          builder.append("\n");
        }
        builder.append(msg);
      }
      throw new IOException("Cannot export model " + aModel + ": " + builder);
    }
  }

  /**
   * Returns the area of interest bounds used when exporting the model.
   *
   * @return the current area of interest bounds, or {@code null} when no area of interest has been set
   * @see #setAreaOfInterest(ILcdBounds, ILcdGeoReference)
   */
  public ILcdBounds getAreaOfInterest() {
    return areaOfInterest;
  }

  /**
   * Returns the area of interest reference used when exporting the model.
   *
   * @return the current area of interest reference, or {@code null} when no area of interest has been set
   * @see #setAreaOfInterest(ILcdBounds, ILcdGeoReference)
   */
  public ILcdGeoReference getAreaOfInterestReference() {
    return areaOfInterestReference;
  }

  /**
   * Sets the area of interest to use when exporting the model. If area of interest and area of interest
   * reference are not both set, no area of interest is used.
   *
   * @param aAreaOfInterest          the new area of interest bounds
   * @param aAreaOfInterestReference the new area of interest reference
   */
  public void setAreaOfInterest(ILcdBounds aAreaOfInterest, ILcdGeoReference aAreaOfInterestReference) {
    // Both values are kept or both cleared, so the getters return two non-null values or two
    // nulls.
    if (aAreaOfInterest == null || aAreaOfInterestReference == null) {
      areaOfInterest = null;
      areaOfInterestReference = null;
    } else {
      areaOfInterest = aAreaOfInterest;
      areaOfInterestReference = aAreaOfInterestReference;
    }
  }

  @Override
  public void addStatusListener(ILcdStatusListener aStatusListener) {
    statusNotifier.addStatusListener(aStatusListener);
  }

  @Override
  public void removeStatusListener(ILcdStatusListener aStatusListener) {
    statusNotifier.removeStatusListener(aStatusListener);
  }
}
