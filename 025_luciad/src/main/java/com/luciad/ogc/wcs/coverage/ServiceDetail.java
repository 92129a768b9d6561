package com.luciad.ogc.wcs.coverage;

/**
 * A ServiceGroup that also holds process info, a coverage profile, coverage and range geometry
 * info, and an interpolation set.
 */
public class ServiceDetail extends ServiceGroup {

    /**
     * Description of the process
     * 
     * @return the descriptor for the underlying process
     */
    public ProcessInfo getProcessInfo() {
        // Returns null until setProcessInfo is called.
        return processInfo;
    }

    /**
     * Description of the process
     * 
     * @param processInfo
     *            the descriptor for the underlying process
     */
    public void setProcessInfo(ProcessInfo processInfo) {
        this.processInfo = processInfo;
    }

    /** the process descriptor */
    private ProcessInfo processInfo;

    /**
     * The coverage profile
     * 
     * @return the coverage profile
     */
    public CoverageProfile getProfile() {
        // Returns null until setProfile is called.
        return profile;
    }

    /**
     * The coverage profile
     * 
     * @param profile
     *            the coverage profile
     */
    public void setProfile(CoverageProfile profile) {
        this.profile = profile;
    }

    /** the coverage profile */
    private CoverageProfile profile;

    /**
     * The coverage information
     * 
     * @return the geometry lists
     */
    public GeometryLists getCoverageInfo() {
        return coverageInfo;
    }

    /**
     * The coverage information
     * 
     * @param coverageInfo
     *            the geometry lists
     */
    public void setCoverageInfo(GeometryLists coverageInfo) {
        this.coverageInfo = coverageInfo;
    }

    /** the coverage information */
    private GeometryLists coverageInfo;

    /**
     * Returns null until setRangeInfo is called.
     */
    public NamedGeometryList getRangeInfo() {
        return rangeInfo;
    }

    public void setRangeInfo(NamedGeometryList rangeInfo) {
        this.rangeInfo = rangeInfo;
    }

    private NamedGeometryList rangeInfo;

    /**
     * Returns null until set. Each detail holds its own reference, which may be shared between
     * details.
     */
    public InterpolationSet getInterpolationSet() {
        return interpolationSet;
    }

    public void setInterpolationSet(InterpolationSet interpolationSet) {
        this.interpolationSet = interpolationSet;
    }

    private InterpolationSet interpolationSet;
}
