package stubserver;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Stands in for the cloud drive's storage and account service behind openapi.storage.example: the
 * accounts (settings "account.&lt;name&gt;=&lt;password&gt;" plus the ones created at run time),
 * their OAuth tokens, their files and folders, copy references, public links and KSS blobs.
 * Everything lives under &lt;dataDir&gt;/cloud: accounts.properties, tokens.properties, files/&lt;uid&gt;/
 * (the real files), index/&lt;uid&gt;.properties (ids, revisions, times, deleted records), kss/ (blobs
 * by sha1) and kss.properties (each account's KSS keys). Links, copy references and KSS transfer
 * stubs live in memory only.
 */
public final class CloudStore {

    /** One file or folder record: what the index keeps beside the bytes on disk. */
    static final class Entry {
        String path;
        String fileId;
        long rev;
        long created;
        boolean deleted;
        boolean folder;
        long size;
        String sha1;
        long modified;
    }

    /** A token the server issued: a request token (account null until authorized) or an access token. */
    static final class Token {
        String key;
        String secret;
        boolean access;
        String account;
        boolean revoked;
    }

    /** A KSS transfer under way (upload: temp file) or granted (download: the blob). */
    static final class Stub {
        String id;
        String account;
        String token;
        String kdsKey;
        String name;
        long size;
        String sha1;
        File file;
        long expires;
        boolean upload;
    }

    private static final SecureRandom random = new SecureRandom();

    private final File root;
    private final Properties settings;
    private final Properties passwords = new Properties();
    private final Properties uids = new Properties();
    private final Map<String, Token> tokens = new HashMap<String, Token>();
    private final Map<String, String[]> copyRefs = new HashMap<String, String[]>();
    private final Map<String, String[]> links = new HashMap<String, String[]>();
    private final Map<String, Stub> stubs = new HashMap<String, Stub>();
    private final Properties kssKeys = new Properties();

    public CloudStore(File dataDir, Properties settings) {
        this.root = new File(dataDir, "cloud");
        this.settings = settings;
        root.mkdirs();
        load(passwords, "passwords.properties");
        load(uids, "accounts.properties");
        load(kssKeys, "kss.properties");
        Properties saved = new Properties();
        load(saved, "tokens.properties");
        for (String key : saved.stringPropertyNames()) {
            String[] v = saved.getProperty(key).split(",", 4);
            Token t = new Token();
            t.key = key;
            t.secret = v[0];
            t.access = "access".equals(v[1]);
            t.revoked = "revoked".equals(v[2]);
            t.account = v[3].isEmpty() ? null : v[3];
            tokens.put(key, t);
        }
        for (String key : settings.stringPropertyNames()) {
            if (key.startsWith("account."))
                addAccount(key.substring("account.".length()), settings.getProperty(key));
        }
    }

    // ---- accounts and tokens

    /** Adds an account (null password: a third-party identity that signs in through a bind). */
    public synchronized boolean addAccount(String account, String password) {
        if (uids.containsKey(account))
            return false;
        uids.setProperty(account, String.valueOf(1000 + uids.size()));
        fileOf(account, "/").mkdirs();
        if (password != null)
            passwords.setProperty(account, password);
        save(uids, "accounts.properties");
        save(passwords, "passwords.properties");
        return true;
    }

    public synchronized boolean checkPassword(String account, String password) {
        String p = passwords.getProperty(account);
        return p != null && p.equals(password);
    }

    public synchronized String uid(String account) {
        return uids.getProperty(account);
    }

    /** {token, secret, uid} of a fresh access token for an existing account; null for none. */
    public synchronized String[] issueToken(String account) {
        if (!uids.containsKey(account))
            return null;
        Token t = newToken(true, account);
        return new String[] {t.key, t.secret, uid(account)};
    }

    /** A request token, authorized for the account when it is not null. */
    synchronized Token issueRequestToken(String account) {
        return newToken(false, account);
    }

    private Token newToken(boolean access, String account) {
        Token t = new Token();
        t.key = randomHex(16);
        t.secret = randomHex(16);
        t.access = access;
        t.account = account;
        tokens.put(t.key, t);
        saveTokens();
        return t;
    }

    synchronized Token token(String key) {
        return key == null ? null : tokens.get(key);
    }

    /** Revokes a token: it is refused from now on. */
    public synchronized void revokeToken(String key) {
        Token t = tokens.get(key);
        if (t != null) {
            t.revoked = true;
            saveTokens();
        }
    }

    private void saveTokens() {
        Properties p = new Properties();
        for (Token t : tokens.values())
            p.setProperty(t.key, t.secret + "," + (t.access ? "access" : "request") + ","
                    + (t.revoked ? "revoked" : "valid") + "," + (t.account == null ? "" : t.account));
        save(p, "tokens.properties");
    }

    long quota() {
        return Long.parseLong(settings.getProperty("cloud.quotaBytes", String.valueOf(2L << 30)));
    }

    // ---- files

    /** The file (or folder) on disk behind an account's path; the path is checked by the caller. */
    public synchronized File fileOf(String account, String path) {
        return new File(new File(new File(root, "files"), uid(account)), path);
    }

    synchronized long usedBytes(String account) {
        long used = 0;
        for (Entry e : list(account, "/", true, false))
            used += e.size;
        return used;
    }

    private Properties index(String account) {
        Properties p = new Properties();
        load(p, "index/" + uid(account) + ".properties");
        return p;
    }

    private void saveIndex(String account, Properties p) {
        new File(root, "index").mkdirs();
        save(p, "index/" + uid(account) + ".properties");
    }

    /**
     * The record of a path: a live one from disk (indexed on first sight), or the deleted record
     * the index keeps; null when neither exists.
     */
    synchronized Entry entry(String account, String path) {
        Properties index = index(account);
        Entry e = entry(account, path, index);
        if (e != null && !e.deleted && !record(e).equals(index.getProperty(path))) {
            index.setProperty(path, record(e));
            saveIndex(account, index);
        }
        return e;
    }

    private Entry entry(String account, String path, Properties index) {
        File f = fileOf(account, path);
        String rec = index.getProperty(path);
        Entry e = new Entry();
        e.path = path;
        if (f.exists()) {
            if (rec != null && !parse(rec, e).deleted && e.folder == f.isDirectory()) {
                // known: refresh what the disk says
            } else {
                e.fileId = randomHex(8);
                e.rev = 1;
                e.created = f.lastModified();
            }
            e.deleted = false;
            e.folder = f.isDirectory();
            e.size = e.folder ? 0 : f.length();
            e.modified = f.lastModified();
            e.sha1 = e.folder ? null : sha1(f);
            return e;
        }
        if (rec != null && parse(rec, e).deleted)
            return e;
        return null;
    }

    private static Entry parse(String rec, Entry e) {
        String[] v = rec.split(",", -1);
        e.fileId = v[0];
        e.rev = Long.parseLong(v[1]);
        e.created = Long.parseLong(v[2]);
        e.deleted = "1".equals(v[3]);
        e.folder = "1".equals(v[4]);
        e.size = Long.parseLong(v[5]);
        e.sha1 = v[6].isEmpty() ? null : v[6];
        e.modified = Long.parseLong(v[7]);
        return e;
    }

    private static String record(Entry e) {
        return e.fileId + "," + e.rev + "," + e.created + "," + (e.deleted ? "1" : "0") + ","
                + (e.folder ? "1" : "0") + "," + e.size + "," + (e.sha1 == null ? "" : e.sha1) + ","
                + e.modified;
    }

    /** The children of a folder (or, deep, everything under it), with the deleted records if asked. */
    synchronized List<Entry> list(String account, String folder, boolean deep, boolean withDeleted) {
        Properties index = index(account);
        List<Entry> result = new ArrayList<Entry>();
        File dir = fileOf(account, folder);
        String prefix = folder.endsWith("/") ? folder : folder + "/";
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                Entry e = entry(account, prefix + child.getName(), index);
                if (!record(e).equals(index.getProperty(e.path)))
                    index.setProperty(e.path, record(e));
                result.add(e);
                if (deep && e.folder)
                    result.addAll(list(account, e.path, true, false));
            }
        }
        if (withDeleted) {
            for (String p : index.stringPropertyNames()) {
                if (p.startsWith(prefix) && p.indexOf('/', prefix.length()) < 0) {
                    Entry e = parse(index.getProperty(p), new Entry());
                    e.path = p;
                    if (e.deleted)
                        result.add(e);
                }
            }
        }
        saveIndex(account, index);
        return result;
    }

    /** Creates the folder and its parents; false when a file is in the way. */
    synchronized boolean mkdirs(String account, String path) {
        for (String p = path; p.length() > 1; p = parent(p)) {
            File f = fileOf(account, p);
            if (f.isFile())
                return false;
        }
        fileOf(account, path).mkdirs();
        entry(account, path);
        return true;
    }

    /** Writes a file's bytes (from the stream), creating its folders; its revision goes up. */
    synchronized Entry write(String account, String path, InputStream in) throws IOException {
        Entry before = entry(account, path);
        if (!mkdirs(account, parent(path)))
            throw new IOException("a file is in the way of " + path);
        File f = fileOf(account, path);
        try (OutputStream out = new FileOutputStream(f)) {
            in.transferTo(out);
        }
        Properties index = index(account);
        Entry e = entry(account, path, index);
        if (before != null && !before.deleted && !before.folder) {
            e.fileId = before.fileId;
            e.created = before.created;
            e.rev = before.rev + 1;
        }
        index.setProperty(path, record(e));
        saveIndex(account, index);
        return e;
    }

    /** Deletes a file or folder; the index keeps a deleted record of it. */
    synchronized void delete(String account, String path) throws IOException {
        Entry e = entry(account, path);
        List<Entry> under = e.folder ? list(account, path, true, false) : new ArrayList<Entry>();
        deleteTree(fileOf(account, path));
        Properties index = index(account);
        for (Entry u : under)
            index.remove(u.path);
        e.deleted = true;
        e.modified = System.currentTimeMillis();
        index.setProperty(path, record(e));
        saveIndex(account, index);
    }

    /** Moves a file or folder (ids stay with the moved records). */
    synchronized void move(String account, String from, String to) throws IOException {
        Entry e = entry(account, from);
        List<Entry> under = e.folder ? list(account, from, true, false) : new ArrayList<Entry>();
        mkdirs(account, parent(to));
        Files.move(fileOf(account, from).toPath(), fileOf(account, to).toPath());
        Properties index = index(account);
        for (Entry u : under) {
            index.remove(u.path);
            index.setProperty(to + u.path.substring(from.length()), record(u));
        }
        index.remove(from);
        index.setProperty(to, record(e));
        saveIndex(account, index);
    }

    /** Copies a file or folder, possibly from another account; the copies get new ids. */
    synchronized void copy(String fromAccount, String from, String account, String to)
            throws IOException {
        mkdirs(account, parent(to));
        copyTree(fileOf(fromAccount, from), fileOf(account, to));
        entry(account, to);
    }

    /** A live file's path by its id, or null. */
    synchronized String pathOfId(String account, String fileId) {
        for (Entry e : list(account, "/", true, false)) {
            if (e.fileId.equals(fileId))
                return e.path;
        }
        return null;
    }

    // ---- references, links

    synchronized String copyRef(String account, String path) {
        String ref = randomHex(12);
        copyRefs.put(ref, new String[] {account, path});
        return ref;
    }

    /** {account, path} of a copy reference, or null. */
    synchronized String[] resolveCopyRef(String ref) {
        return ref == null ? null : copyRefs.get(ref);
    }

    synchronized String link(String account, String path, String name, String password) {
        String id = randomHex(8);
        links.put(id, new String[] {account, path, name, password});
        return id;
    }

    /** {account, path, name, password} of a public link, or null. */
    synchronized String[] resolveLink(String id) {
        return links.get(id);
    }

    // ---- KSS

    File blob(String sha1) {
        return new File(new File(root, "kss"), sha1);
    }

    /** {sha1, name, size} of an account's KSS key, or null. */
    synchronized String[] kssKey(String account, String kdsKey) {
        String v = kssKeys.getProperty(uid(account) + "/" + kdsKey);
        return v == null ? null : v.split(",", 3);
    }

    synchronized void putKssKey(String account, String kdsKey, String sha1, String name, long size) {
        kssKeys.setProperty(uid(account) + "/" + kdsKey, sha1 + "," + size + "," + name);
        save(kssKeys, "kss.properties");
    }

    synchronized Stub newStub(boolean upload, String account, String token, long lifetimeMillis)
            throws IOException {
        Stub s = new Stub();
        s.id = randomHex(12);
        s.upload = upload;
        s.account = account;
        s.token = token;
        s.expires = System.currentTimeMillis() + lifetimeMillis;
        if (upload) {
            new File(root, "kss").mkdirs();
            s.file = File.createTempFile("upload", ".part", new File(root, "kss"));
        }
        stubs.put(s.id, s);
        return s;
    }

    synchronized Stub stub(String id) {
        return id == null ? null : stubs.get(id);
    }

    /** Ends an upload stub: its bytes become the blob of their sha1, its key points at it. */
    synchronized boolean commit(Stub s) throws IOException {
        stubs.remove(s.id);
        String sha1 = sha1(s.file);
        if (s.file.length() != s.size || !sha1.equals(s.sha1)) {
            s.file.delete();
            return false;
        }
        Files.move(s.file.toPath(), blob(sha1).toPath(), StandardCopyOption.REPLACE_EXISTING);
        putKssKey(s.account, s.kdsKey, sha1, s.name, s.size);
        return true;
    }

    // ---- helpers

    static String parent(String path) {
        int slash = path.lastIndexOf('/');
        return slash <= 0 ? "/" : path.substring(0, slash);
    }

    static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b)
            sb.append(String.format("%02x", x));
        return sb.toString();
    }

    static String sha1(File f) {
        try (InputStream in = new FileInputStream(f)) {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1)
                md.update(buf, 0, n);
            StringBuilder sb = new StringBuilder();
            for (byte x : md.digest())
                sb.append(String.format("%02x", x));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void deleteTree(File f) throws IOException {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children)
                deleteTree(c);
        }
        Files.deleteIfExists(f.toPath());
    }

    private static void copyTree(File from, File to) throws IOException {
        if (from.isDirectory()) {
            to.mkdirs();
            File[] children = from.listFiles();
            if (children != null) {
                for (File c : children)
                    copyTree(c, new File(to, c.getName()));
            }
        } else {
            Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    private void load(Properties p, String name) {
        File f = new File(root, name);
        if (!f.exists())
            return;
        try (InputStream in = new FileInputStream(f)) {
            p.load(in);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private void save(Properties p, String name) {
        try (OutputStream out = new FileOutputStream(new File(root, name))) {
            p.store(out, null);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
