package com.luciad.ogc.wcs.coverage;

/**
 * Pairs a process description with a coverage set. Both start as null.
 */
public class ProcessInfo {

    /**
     * The process
     * 
     * @return the process
     */
    public FeatureItemLists getProcess() {
        return process;
    }

    /**
     * The process
     * 
     * @param process
     *            the process
     */
    public void setProcess(FeatureItemLists process) {
        this.process = process;
    }

    /** the process description */
    private FeatureItemLists process;

    /**
     * The coverage set
     * 
     * @return the coverage set
     */
    public CoverageSet getCoverageSet() {
        // Returns the shared CoverageSet, not a copy.
        return coverageSet;
    }

    /**
     * The coverage set
     * 
     * @param coverageSet
     *            the coverage set
     */
    public void setCoverageSet(CoverageSet coverageSet) {
        this.coverageSet = coverageSet;
    }

    /** the coverage set */
    private CoverageSet coverageSet;
}
