package com.mivorio.dev86290.app255876;

import android.os.Environment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class FileUtils {

    public static String resolvePath(String path, String baseDir) {
        if (path == null) return "";
        if (isFileUrl(path)) {
            return path;
        }
        String dir = "";
        if (baseDir != null) {
            // The directory is everything before the last separator; an index of 0, as in "/a", or
            // of -1 yields no directory, and the method then returns an empty string.
            int idx = baseDir.lastIndexOf(File.separator);
            if (idx > 0) {
                dir = baseDir.substring(0, idx);
            }
        }
        // Example: base "/data/page.html" and path "img.png" give "/data/img.png".
        if (dir != null && dir.length() > 0) {
            return dir + File.separator + path;
        }
        return "";
    }

    public static boolean fileExists(String path) {
        if (path != null && path.length() > 0) {
            String localPath = path.replaceFirst("file://", "/");

            File file = new File(localPath);
            return file.exists();
        }
        return false;
    }

    public static String withTrailingSeparator(String path) {
        if (path != null) {
            int lastIndex = path.lastIndexOf(File.separatorChar);
            // A separator is appended to an empty path or to one that does not already end in one;
            // null becomes the separator alone.
            if (path.length() == 0 || lastIndex != (path.length() - 1)) {
                path = path + File.separator;
            }
        } else {
            path = File.separator;
        }
        return path;
    }

    public static boolean isFileUrl(String path) {
        // The length check keeps substring(0, 5) in range, and the prefix match ignores case.
        return (path != null && path.length() > 4 &&
                "file:".equalsIgnoreCase(path.substring(0, 5)));
    }

    public static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    static ByteArrayInputStream loadFileBytes(String path, int maxBytes) {
        ByteArrayInputStream inputStream = null;
        // A null path returns null, not an empty stream.
        if (path != null) {
            try {
                FileInputStream stream = new FileInputStream(path);
                try {
                    byte[] bytes = readAllBytes(stream, maxBytes);
                    inputStream = new ByteArrayInputStream(bytes);
                } finally {
                    // Closed in finally so the file handle is released even when reading throws.
                    stream.close();
                }
            } catch (IOException e) {
                throw sneakyThrow(e);
            }
        }
        return inputStream;
    }

    private static byte[] readAllBytes(InputStream stream, int maxBytes) {
        try {
            ByteArrayOutputStream output = new ByteArrayOutputStream();

            byte[] buffer = new byte[8192];
            int len;
            while ((len = stream.read(buffer)) != -1) {
                output.write(buffer, 0, len);
                // A maxBytes of zero or less means no limit. Otherwise reading stops after the
                // chunk that reaches the limit, so the result can exceed it by up to 8191 bytes;
                // with 10000 and full reads it returns 16384.
                if (maxBytes > 0 && output.size() >= maxBytes) {
                    break;
                }
            }
            return output.toByteArray();
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original exception propagates unchanged;
        // the RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }
}
