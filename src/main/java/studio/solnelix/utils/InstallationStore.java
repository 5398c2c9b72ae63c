/*
 * Keeps two small on-disk records: an install id in the app's private files directory, created
 * once and cached in memory, and a push-tag file in PromoHelper's hidden directory that records
 * which package last set a tag. All public methods are static synchronized, so within the process
 * id creation and tag reads and writes do not interleave. Reads load the whole file into a String
 * using the platform default charset.
 */
package studio.solnelix.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

public class InstallationStore {
    /**
     * On the first call it writes the file if it is missing and reads it back; later calls return
     * the cached value, and any I/O failure is rethrown as an unchecked RuntimeException.
     */
    public synchronized static String getInstallationId(Context context) {
        if (_install_id == null) {
            File installation = new File(context.getFilesDir(), "INSTALLATION");
            try {
                if (!installation.exists()) {
                    writeInstallationFile(installation);
                }
                _install_id = readInstallationFile(installation);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return _install_id;
    }

    private static String _install_id = null;

    private static String readInstallationFile(File installation)
            throws IOException {
        try (RandomAccessFile f = new RandomAccessFile(installation, "r")) {
            // The buffer is sized to the file's full length, so one readFully loads the entire id.
            byte[] bytes = new byte[(int) f.length()];
            f.readFully(bytes);
            return new String(bytes);
        }
    }

    private static void writeInstallationFile(File installation)
            throws IOException {
        FileOutputStream out = new FileOutputStream(installation);
        // The id is PromoHelper's unique id, then "-iday-", then the current epoch milliseconds.
        String id = PromoHelper.generateUniqueId() + "-iday-" + System.currentTimeMillis();
        out.write(id.getBytes());
        out.close();
    }

    private static void writeText(File installation, String text)
            throws IOException {
        // append=false truncates the file, so each write replaces the previous contents.
        FileOutputStream out = new FileOutputStream(installation, false);
        out.write(text.getBytes());
        out.close();
    }

    /**
     * Returns true only when the tag file contains pushTag and does not contain this app's hashed
     * package name; a missing or unreadable file gives false.
     */
    public synchronized static boolean hasPushTagFromOthers(Context context,
                                                       String pushTag) {

        boolean result = false;
        String myPackage = PromoHelper.fileNameGenerator.generate(context.getApplicationContext()
                .getPackageName());
        try {
            File file = new File(PromoHelper.getHiddenDirectory(),
                    PromoHelper.fileNameGenerator.generate("PUSHTAG"));
            String text = readPushTagFile(file);
            if (text.contains(pushTag) && !text.contains(myPackage)) {
                result = true;
            }
        } catch (Exception e) {
        }

        return result;
    }

    private static String cachedTag = null;

    public synchronized static void addPushTag(Context context, String pushTag) {
        String pkg = PromoHelper.fileNameGenerator.generate(context.getApplicationContext()
                .getPackageName());
        File file = new File(PromoHelper.getHiddenDirectory(),
                PromoHelper.fileNameGenerator.generate("PUSHTAG"));

        // Stored as hashedPackage:pushTag and overwriting any earlier entry, so only the last
        // writer's tag remains; write errors are ignored.
        String text = pkg + ":" + pushTag;
        try {
            writeText(file, text);
        } catch (Exception e) {
        }
    }

    private static String readPushTagFile(File file)
            throws IOException {
        try (RandomAccessFile f = new RandomAccessFile(file, "r")) {
            byte[] bytes = new byte[(int) f.length()];
            f.readFully(bytes);
            return new String(bytes);
        }
    }
}
