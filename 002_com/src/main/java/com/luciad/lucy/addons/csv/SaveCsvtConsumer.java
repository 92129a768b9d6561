/*
 * Stores the user's import choices next to the CSV source. It saves a model reference file when
 * the chosen reference differs from the one found, and writes a .csvt file when a geometry column
 * changed. It compares against the reference and data source held by its CsvImportDialogTask.
 */
package com.luciad.lucy.addons.csv;

import com.luciad.format.csv.TLcdCSVDataSource;
import com.luciad.internal.format.csv.CsvtEncoder;
import com.luciad.internal.lucy.addons.modelreference.ModelReferenceFiles;
import com.luciad.internal.lucy.io.LucyStreamFactories;
import com.luciad.lucy.util.language.Language;
import com.luciad.model.ILcdModelReference;
import com.luciad.util.StatusType;
import com.luciad.util.StatusUtil;

import java.io.IOException;
import java.util.Objects;
import java.util.function.BiConsumer;

class SaveCsvtConsumer implements BiConsumer<TLcdCSVDataSource, ILcdModelReference> {
  final ILcdModelReference reference;
  final CsvImportDialogTask owner;

  SaveCsvtConsumer(CsvImportDialogTask owner, ILcdModelReference reference) {
    this.owner = owner;
    this.reference = reference;
  }

  @Override
  public void accept(TLcdCSVDataSource dataSource, ILcdModelReference modelReference) {
    ILcdModelReference dataSourceReference = modelReference;
    // Objects.equals handles a null original reference, so picking any reference when none was
    // found triggers a save.
    if (!Objects.equals(dataSourceReference, reference)) {
      ModelReferenceFiles.save(dataSource.getSource(), dataSourceReference, owner.view.getComponent(), owner.owner.application);
    }
    // Only the WKT and X, Y, Z column indices are compared; changes to other settings write no
    // .csvt file.
    if (owner.dataSource.getWKTGeometryColumn() != dataSource.getWKTGeometryColumn() ||
        owner.dataSource.getXPointColumn() != dataSource.getXPointColumn() ||
        owner.dataSource.getYPointColumn() != dataSource.getYPointColumn() ||
        owner.dataSource.getZPointColumn() != dataSource.getZPointColumn()) {
      try {
        CsvtEncoder.encode(dataSource, LucyStreamFactories.createOutputStreamFactory(owner.owner.application), dataSource.getEncoding());
        StatusUtil.fireStatusMessage(owner.owner.application, this, Language.getString("CSVT file saved."), StatusType.INFO);
      } catch (IOException e) {
        // A write failure is only logged, and accept returns normally.
        CsvModelLoader.LOGGER.warn("Failed to create a .csvt file for [" + dataSource.getSource() + "]", e);
      }
    }
  }
}
