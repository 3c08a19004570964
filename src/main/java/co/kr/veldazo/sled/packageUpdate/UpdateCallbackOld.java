/*
 * Gives the same two outcomes as UpdateCallback, but passes the package as a String path.
 */
package co.kr.veldazo.sled.packageUpdate;

import java.util.List;

public interface UpdateCallbackOld {
    void onComplete(String filePath, List<PkgEntryInfo> pkgEntryInfoList);

    void onError(String message);
}
