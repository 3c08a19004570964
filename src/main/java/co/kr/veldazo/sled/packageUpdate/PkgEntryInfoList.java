/*
 * Holds the entries a package parse kept, along with the entry count declared in the package
 * header, which can exceed the list size.
 */
package co.kr.veldazo.sled.packageUpdate;

import java.util.ArrayList;
import java.util.List;

public class PkgEntryInfoList {
    private long entryCount;
    List<PkgEntryInfo> entries = new ArrayList<PkgEntryInfo>();

    public void setEntryCount(long entryCount) {
        this.entryCount = entryCount;
    }

    public List<PkgEntryInfo> getEntries() {
        return entries;
    }

}
