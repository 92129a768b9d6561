package com.luciad.util;

/**
 * This object is used to keep track of names and their alternative names. It holds a
 * list of names, each with its own list of alternatives, and can look up the index of
 * a name or of one of its alternatives.
 */

public class NameTable {
    private String[]   names;
    private String[][] pairs;

    public NameTable(String[] aNameArray, String[][] aPairsArray) {
        names = new String[0];
        pairs = new String[0][0];
        setNames(aNameArray);
        setPairs(aPairsArray);
    }
    
    public NameTable(){
        names = new String[0];
        pairs = new String[0][0];
    }

    public int getCount() {
        return names.length;
    }

    public String[] getNames() {
        return names;
    }

    public void setNames(String[] aNames) {
        names = aNames;
    }

    public String[][] getPairs() {
        return pairs;
    }

    public void setPairs(String[][] aPairs) {
        pairs = aPairs;
    }

    public String getName(int anIndex) {
        return (anIndex >= 0 && anIndex < getNames().length) ? getNames()[anIndex] : "";
    }

    public int findIndex(String aTargetSymbol) {
        boolean bFound = false;
        int i = 0;

        String[]   nameArray = getNames();
        String[][] pairArray = getPairs();
        int        size      = nameArray.length;

        while (!bFound && i < size) {
            if (aTargetSymbol.equalsIgnoreCase(nameArray[i])) {
                bFound = true;
            } else {
                String[] pairList = pairArray[i];

                int j = 0;

                while (!bFound && j < pairList.length) {
                    if (aTargetSymbol.equalsIgnoreCase(pairList[j])) {
                        bFound = true;
                    } else {
                        j++;
                    }
                }
            }

            i++;
        }

        return (bFound) ? i - 1 : -1;
    }
}
