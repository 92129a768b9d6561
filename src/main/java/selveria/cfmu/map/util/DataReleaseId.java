/*
 * Builds a release id either from a CHMI data release or by parsing its text, and keeps three
 * values: the level text, the AIRAC cycle number and the release type. The level comes from
 * comparing the release's cycle with the current cycle from CfmuAirac, so the same release can get
 * a different level once the cycle moves on. Equality, hashing and ordering use only the level
 * text and the cycle number.
 */
package selveria.cfmu.map.util;

import selveria.cfmu.basic.CfmuAirac;
import selveria.cfmu.chmi.model.ChmiDataRelease;
import selveria.cfmu.cua.domain.env.DataReleaseType;
import selveria.cfmu.cua.domain.env.process.ModelDataRelease;

import java.io.Serializable;
import java.util.Locale;

/**
 * Identifies the data release a map shows. The release level id (getDrId) names the release
 * relative to the current AIRAC cycle, without its date: "Prepa" for a release of a later cycle,
 * "Arch" for one of an earlier cycle, "Oper" for the current cycle and "Preval" for a test
 * release. The full id (getDr) adds the AIRAC cycle number, e.g. "Oper452"; that text is what the
 * map cache files carry, and the String constructor reads it back in any letter case.
 */
public class DataReleaseId implements Comparable<DataReleaseId>, Serializable {

    private static final long serialVersionUID = 1L;

    public static final String PREPARATION = "Prepa";
    public static final String ARCHIVE = "Arch";
    public static final String OPERATIONAL = "Oper";
    public static final String PREVALIDATION = "Preval";

    /**
     * The String constructor tries these prefixes in this order. The matched entry, not the input
     * text, becomes drId, so the stored level always has this spelling.
     */
    private static final String[] LEVELS = {PREVALIDATION, PREPARATION, ARCHIVE, OPERATIONAL};

    private final String drId;
    private final int airacNumber;
    private final DataReleaseType drLevel;

    /**
     * The id of the given CHMI data release.
     */
    public DataReleaseId(ChmiDataRelease aDataRelease) {
        this(extractNonTemporalId(aDataRelease.getMdr()),
             aDataRelease.getMdr().getReleaseId().getAiracCycleNumber(),
             aDataRelease.getMdr().getReleaseStatus());
    }

    /**
     * Reads an id written by getDr or getReformatedDr ("Oper452", "OPER452"); an id without a
     * cycle number stands for the cycle its level implies relative to the current cycle.
     */
    public DataReleaseId(String aDr) {
        // A null id is read as empty text, so it reaches the same exception as any unknown prefix.
        String text = aDr == null ? "" : aDr.trim();
        String level = null;
        for (int i = 0; i < LEVELS.length && level == null; i++) {
            if (text.toUpperCase(Locale.ROOT).startsWith(LEVELS[i].toUpperCase(Locale.ROOT))) {
                level = LEVELS[i];
            }
        }
        if (level == null) {
            throw new IllegalArgumentException("Not a data release id: [" + aDr + "]");
        }
        // The rest after the prefix is the cycle: "OPER452" matches "Oper" and leaves "452", so
        // getDr gives "Oper452". A rest that is not a number makes parseInt throw
        // NumberFormatException.
        String number = text.substring(level.length());
        drId = level;
        // With no digits, the cycle follows from the level: with current cycle 452, "Prepa" gives
        // 453, "Arch" gives 451, and "Oper" or "Preval" gives 452.
        airacNumber = number.length() > 0 ? Integer.parseInt(number) : airacOfLevel(level);
        // Only "Preval" maps to TEST; every other parsed level gets OPERATIONAL.
        drLevel = PREVALIDATION.equals(level) ? DataReleaseType.TEST : DataReleaseType.OPERATIONAL;
    }

    private DataReleaseId(String aDrId, int aAiracNumber, DataReleaseType aDrLevel) {
        drId = aDrId;
        airacNumber = aAiracNumber;
        drLevel = aDrLevel;
    }

    /**
     * The release level id of a model data release: "Preval" for a test release, else "Prepa",
     * "Oper" or "Arch" as its cycle is after, equal to or before the current cycle.
     */
    public static String extractNonTemporalId(ModelDataRelease aModelDataRelease) {
        // The test status is checked first, so a test release is "Preval" whatever its cycle.
        if (aModelDataRelease.getReleaseStatus() == DataReleaseType.TEST) {
            return PREVALIDATION;
        }
        int airac = aModelDataRelease.getReleaseId().getAiracCycleNumber();
        int current = CfmuAirac.getCurrentAirac().getAiracNumber();
        if (airac > current) {
            return PREPARATION;
        }
        return airac < current ? ARCHIVE : OPERATIONAL;
    }

    private static int airacOfLevel(String aLevel) {
        // Reads the current cycle at each call, so the same text can give different numbers in
        // different cycles.
        int current = CfmuAirac.getCurrentAirac().getAiracNumber();
        if (PREPARATION.equals(aLevel)) {
            return current + 1;
        }
        return ARCHIVE.equals(aLevel) ? current - 1 : current;
    }

    /**
     * The release level id, which does not change when the cycle changes.
     */
    public String getDrId() {
        return drId;
    }

    /**
     * The full id: the release level id followed by the AIRAC cycle number.
     */
    public String getDr() {
        // No separator or padding is added.
        return drId + airacNumber;
    }

    /**
     * The full id in upper case, as written in the map cache files.
     */
    public String getReformatedDr() {
        return getDr().toUpperCase(Locale.ROOT);
    }

    public Integer getAiracNumber() {
        return Integer.valueOf(airacNumber);
    }

    public DataReleaseType getDrLevel() {
        return drLevel;
    }

    public boolean isPreparation() {
        return PREPARATION.equals(drId);
    }

    public boolean IsPrevalidation() {
        return PREVALIDATION.equals(drId);
    }

    /**
     * Orders by AIRAC cycle, so the oldest release comes first.
     */
    @Override
    public int compareTo(DataReleaseId aOther) {
        // Equal cycles fall back to the text order of drId, which puts "Arch" before "Oper",
        // "Prepa" and "Preval". This agrees with equals, which uses the same two fields.
        int order = Integer.compare(airacNumber, aOther.airacNumber);
        return order != 0 ? order : drId.compareTo(aOther.drId);
    }

    @Override
    public boolean equals(Object aObject) {
        if (!(aObject instanceof DataReleaseId)) {
            return false;
        }
        DataReleaseId other = (DataReleaseId) aObject;
        // drLevel is left out, so an id read from text and an id built from a release are equal
        // when their level and cycle match.
        return drId.equals(other.drId) && airacNumber == other.airacNumber;
    }

    @Override
    public int hashCode() {
        return drId.hashCode() * 31 + airacNumber;
    }

    /**
     * The full id; DataReleaseService.getReleaseStartDate reads the level from its start.
     */
    @Override
    public String toString() {
        return getDr();
    }
}
