/*
 * Lets a caller receive either a package Uri with its parsed entries or an error message.
 */
package co.kr.veldazo.sled.packageUpdate;

import android.net.Uri;

import java.util.List;

public interface UpdateCallback {
    void onComplete(Uri filePath, List<PkgEntryInfo> pkgEntryInfoList);

    void onError(String message);
}
