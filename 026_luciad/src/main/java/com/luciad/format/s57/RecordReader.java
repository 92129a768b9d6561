package com.luciad.format.s57;

import com.luciad.io.ILcdInputStreamFactory;

import java.io.IOException;
import java.util.Vector;

/**
 * Scans the entire contents of all versions of the given S-57 cell and keeps all feature and vector info records.
 */
class RecordReader {
    /**
     * Holds the gathered records in read order across all cell versions; entries are removed as
     * they are taken.
     */
    private Vector records = new Vector();

    /**
     * Scans the entire contents of all versions of the given S-57 cell and keeps all feature and vector info records.
     *
     * @param aFileName A file name.
     * @param aCellList A cell list.
     * @param aFactory  An input stream factory.
     * @throws IOException IO exception.
     */
    public RecordReader(String aFileName, com.luciad.internal.format.s57.CellCatalogue aCellList,
                        ILcdInputStreamFactory aFactory) throws IOException {
        //get all the cell versions for this cell
        for (com.luciad.internal.format.s57.CellVersion version : aCellList.getVersions(com.luciad.internal.format.s57.CellUtils.stripExtension(aFileName), false)) {
            //find the encoded cell file location
            com.luciad.internal.format.record.TTsFileReader reader;
            try {
                // Without a location resolver the version's own source is read directly.
                String updateFileLocation = aCellList.getLocationResolver() == null ? version.getSource() : aCellList.getLocationResolver().resolveLocation(version);
                reader = new com.luciad.internal.format.record.TTsFileReader(updateFileLocation, aFactory, com.luciad.internal.format.s57.FieldDictionary.getInstance());
            } catch (IOException e) {
                // An unreadable version stops the scan of this and all later versions, keeping
                // only records already gathered.
                return;
            }

            com.luciad.internal.format.record.DataRecord feature = null;
            try (com.luciad.internal.io.Closer fis = com.luciad.internal.io.Closer.of(reader)) {
                //loop through all records, filtering out feature info and vector info records
                while (reader.hasNextField()) {
                    com.luciad.internal.format.record.DataField field = reader.nextField();
                    int fieldType = field.getType();
                    // Types 9 and 5 open a new record; every field up to the next opener belongs
                    // to it.
                    if ((fieldType == 9) || (fieldType == 5)) {
                        //found a feature or vector info record.
                        //store the previous one (if one was present)
                        addRecord(feature);
                        if (fieldType == 9) {
                            feature = new com.luciad.internal.format.record.DataRecord(fieldType, com.luciad.internal.format.s57.FieldDictionary.getInstance().getSubfieldCount(9));
                            // Only the values used later for matching and flag checks are copied:
                            // positions 0 to 3 for type 9 and 0, 1, 5 and 6 for type 5.
                            feature.setValue(0, field.getValue(0));
                            feature.setValue(1, field.getValue(1));
                            feature.setValue(2, field.getValue(2));
                            feature.setValue(3, field.getValue(3));
                        } else {
                            feature = new com.luciad.internal.format.record.DataRecord(fieldType, com.luciad.internal.format.s57.FieldDictionary.getInstance().getSubfieldCount(5));
                            feature.setValue(0, field.getValue(0));
                            feature.setValue(1, field.getValue(1));
                            feature.setValue(5, field.getValue(5));
                            feature.setValue(6, field.getValue(6));
                        }
                        // The opening field is kept as the record's first field too.
                        feature.addField(field);
                    } else if (feature == null) {
                        //skip fields that precede the first feature or vector info record
                    } else {
                        //feature info or vector info record found, add this field to the record.
                        feature.addField(field);
                    }
                }
                //store the last record read
                addRecord(feature);
            }
        }
    }

    private void addRecord(com.luciad.internal.format.record.DataRecord aRecord) {
        if (aRecord != null) {
            //keep the record for later lookup
            this.records.add(aRecord);
        }
    }

    /**
     * A candidate continues the reference when both have the same type 9 or 5, equal values 0 and
     * 1, and a sequence value exactly one higher, e.g. reference 4 and candidate 5.
     */
    private boolean isContinuation(com.luciad.internal.format.record.DataField aRef, com.luciad.internal.format.record.DataField aCandidate) {
        if (aRef.getType() != aCandidate.getType()) {
            //different record types
            return false;
        }
        if (((aRef.getType() != 9)
             && (aRef.getType() != 5))
            || ((aCandidate.getType() != 9)
                && (aCandidate.getType() != 5))) {
            //not a feature or vector info record
            return false;
        }
        Integer index1;
        Integer index2;
        if (aRef.getType() == 5) {
            index1 = (Integer) aRef.getValue(5);
            index2 = (Integer) aCandidate.getValue(5);
        } else {
            index1 = (Integer) aRef.getValue(2);
            index2 = (Integer) aCandidate.getValue(2);
        }

        // The sequence values are unboxed without a null check, so a record missing them throws
        // here.
        return (aRef.getType() == aCandidate.getType())
               && aRef.getValue(0).equals(aCandidate.getValue(0))
               && aRef.getValue(1).equals(aCandidate.getValue(1))
               && ((index1.intValue()) == (index2.intValue() - 1));
    }

    /**
     * Returns and removes a record which can be merged with the given field, or null
     *
     * @param aField A field.
     * @return A record, or {@code null}.
     */
    public com.luciad.internal.format.record.DataRecord takeMatchingRecord(com.luciad.internal.format.record.DataField aField) {
        // Returns the first match in read order and removes it so it is not merged twice.
        for (int i = 0; i < records.size(); i++) {
            com.luciad.internal.format.record.DataRecord record = (com.luciad.internal.format.record.DataRecord) records.get(i);
            if (isContinuation(aField, record)) {
                records.remove(i);
                return record;
            }
        }
        return null;
    }

    /**
     * Returns and removes the first flagged record, or null
     *
     * @return A flagged record, or {@code null}.
     */
    public com.luciad.internal.format.record.DataRecord takeFlaggedRecord() {
        for (int i = 0; i < records.size(); i++) {
            com.luciad.internal.format.record.DataRecord record = (com.luciad.internal.format.record.DataRecord) records.get(i);
            Integer ruin = null;
            if (record.getType() == 9) {
                ruin = (Integer) record.getValue(3);
            } else if (record.getType() == 5) {
                ruin = (Integer) record.getValue(6);
            }
            // Only a flag value of 1 counts; records of other types or with no flag are skipped.
            if ((ruin != null) && (ruin.intValue() == 1)) {
                records.remove(i);
                return record;
            }
        }

        return null;
    }

    /**
     * Checks if a flagged record is still stored
     *
     * @return True if a flagged record is stored, false otherwise
     */
    public boolean hasFlaggedRecord() {
        for (int i = 0; i < records.size(); i++) {
            com.luciad.internal.format.record.DataRecord record = (com.luciad.internal.format.record.DataRecord) records.get(i);
            Integer ruin = null;
            if (record.getType() == 9) {
                ruin = (Integer) record.getValue(3);
            } else if (record.getType() == 5) {
                ruin = (Integer) record.getValue(6);
            }
            if ((ruin != null) && (ruin.intValue() == 1)) {
                return true;
            }
        }

        return false;
    }
}
