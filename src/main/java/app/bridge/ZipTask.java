/*
 * Runs one archive extraction as a Runnable, using the extractor, archive, destination, optional
 * password and listener fixed at construction.
 */
package app.bridge;

import android.text.TextUtils;

import java.io.File;

class ZipTask implements Runnable {

    final ZipExtractor.OnZipListener listener;
    final File target;
    final String password;
    final ZipExtractor zipper;
    final File source;

    ZipTask(
            ZipExtractor zipper,
            String password,
            File source,
            File target,
            ZipExtractor.OnZipListener listener
    ) {
        this.zipper = zipper;
        this.password = password;
        this.source = source;
        this.target = target;
        this.listener = listener;
    }

    @Override
    public void run() {
        // A null or empty password selects the doUnzip overload without a password, and any other
        // value uses the password overload.
        if (TextUtils.isEmpty(password)) {
            zipper.doUnzip(source, target, listener);
        } else {
            zipper.doUnzip(source, target, password, listener);
        }
    }
}
