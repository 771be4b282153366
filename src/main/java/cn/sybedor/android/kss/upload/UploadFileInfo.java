/*
 * Reads a file's name, length and SHA-1 once, as the description a KSS upload request uses.
 */
package cn.sybedor.android.kss.upload;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** Name, size and sha1 of a file to upload to KSS. */
public final class UploadFileInfo {
    public final String name;
    public final long size;
    public final String sha1;

    public UploadFileInfo(File file) throws IOException {
        this.name = file.getName();
        this.size = file.length();
        this.sha1 = sha1(file);
    }

    static String sha1(File file) throws IOException {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            InputStream in = new FileInputStream(file);
            try {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1)
                    md.update(buf, 0, n);
            } finally {
                in.close();
            }
            StringBuilder sb = new StringBuilder();
            // Each byte gives two lowercase hex digits, so the 20-byte digest becomes 40
            // characters; %02x keeps the leading zero, so 0x0a gives "0a".
            for (byte b : md.digest())
                sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform provides SHA-1, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }
}
