/*
 * Plain holder for a chosen document name. onExported copies its repeatIndex and originalFileName
 * into the stored record.
 */
package com.vr9.cv62.tvl.bean;

/**
 * The name chosen for a new document: fileName carries the "(n)" suffix when repeatIndex is above
 * 0, originalFileName is the name it was made from.
 */
public class CustomDoc {

    public String fileName;
    public int repeatIndex;
    public String originalFileName;

    public CustomDoc(String fileName, int repeatIndex, String originalFileName) {
        this.fileName = fileName;
        this.repeatIndex = repeatIndex;
        this.originalFileName = originalFileName;
    }
}
