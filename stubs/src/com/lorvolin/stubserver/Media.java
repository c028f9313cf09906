/*
 * Holds every served media file in memory by its relative name, together with its MD5, so lookups,
 * sizes and hashes never touch the disk after start-up. The constructor first loads the tree under
 * the data folder's media directory, then generates each media spec in list order, so a zip spec
 * can pack only files already loaded or generated before it. An HLS spec becomes a random 16-byte
 * key, encrypted TS segments and a VOD playlist whose key and segment lines are absolute URLs
 * built from base. serve answers GET and HEAD from that map with at most one byte range, and size
 * reports a playlist as the total of the other files directly in its folder.
 */
package com.lorvolin.stubserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Part of the stand-in back-end (see StubServer): the media files it serves under /files/. The
 * text, web page and 3D model are kept in stubs/server/media; pictures, the audio tone, the
 * video (an MP4 file and an AES-128 HLS stream) and the model's zip are made at start-up as
 * media.json lists them.
 * Files are served with Range support (206 and Content-Range), which the app's resumable
 * downloads need; HLS playlists name their segments and key by absolute URLs.
 */
final class Media {
    static final String HLS_PLAYLIST = "index.m3u8";
    static final String HLS_KEY = "stream.key";

    private final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
    private final Map<String, String> md5 = new ConcurrentHashMap<String, String>();
    private final String base;

    Media(Data data, String base) throws Exception {
        this.base = base;
        File staticDir = new File(data.dir, "media");
        if (staticDir.isDirectory()) {
            addTree(staticDir, "");
        }
        for (Data.MediaSpec spec : data.mediaSpecs) {
            generate(spec);
        }
    }

    private void addTree(File dir, String prefix) throws IOException {
        File[] list = dir.listFiles();
        if (list == null) {
            return;
        }
        for (File f : list) {
            if (f.isDirectory()) {
                addTree(f, prefix + f.getName() + "/");
            } else {
                put(prefix + f.getName(), Files.readAllBytes(f.toPath()));
            }
        }
    }

    private void generate(Data.MediaSpec spec) throws Exception {
        if ("png".equals(spec.kind)) {
            put(spec.file, MediaGen.png(spec.width, spec.height, color(spec.color, 0x4A7A96), color(spec.color2, 0xF2E8CF)));
        } else if ("tif".equals(spec.kind)) {
            put(spec.file, MediaGen.tif(spec.width, spec.height, color(spec.color, 0x4A7A96), color(spec.color2, 0xF2E8CF)));
        } else if ("wav".equals(spec.kind)) {
            put(spec.file, MediaGen.wav(spec.seconds, spec.hz));
        } else if ("mp4".equals(spec.kind)) {
            MediaGen.Video v = MediaGen.video(spec.width, spec.height, (int) Math.round(spec.seconds * MediaGen.FPS));
            put(spec.file, MediaGen.mp4(v));
        } else if ("hls".equals(spec.kind)) {
            int frames = (int) Math.round(spec.seconds * MediaGen.FPS);
            int segments = Math.max(1, spec.segments);
            MediaGen.Video v = MediaGen.video(spec.width, spec.height, frames);
            byte[] key = new byte[16];
            new SecureRandom().nextBytes(key);
            String dir = spec.file.endsWith("/") ? spec.file : spec.file + "/";
            put(dir + HLS_KEY, key);
            StringBuilder playlist = new StringBuilder();
            // per is the ceiling of frames over segments, so the frames split evenly with a
            // shorter last segment: 25 frames in 4 segments gives per 7 and segments of 7, 7, 7
            // and 4, while 3 frames in 4 segments gives per 1 and the fourth loop turn breaks
            // because from equals to.
            int per = (frames + segments - 1) / segments;
            int longest = 1;
            StringBuilder entries = new StringBuilder();
            for (int i = 0; i < segments; i++) {
                int from = i * per;
                int to = Math.min(frames, from + per);
                if (from >= to) {
                    break;
                }
                String name = "seg" + i + ".ts";
                put(dir + name, MediaGen.encryptSegment(MediaGen.transportStream(v, from, to), key, i));
                double seconds = (to - from) / (double) MediaGen.FPS;
                longest = Math.max(longest, (int) Math.ceil(seconds));
                entries.append(String.format(Locale.ROOT, "#EXTINF:%.3f,\n", seconds));
                entries.append(url(dir + name)).append('\n');
            }
            playlist.append("#EXTM3U\n");
            playlist.append("#EXT-X-VERSION:3\n");
            playlist.append("#EXT-X-TARGETDURATION:").append(longest).append('\n');
            playlist.append("#EXT-X-MEDIA-SEQUENCE:0\n");
            playlist.append("#EXT-X-PLAYLIST-TYPE:VOD\n");
            playlist.append("#EXT-X-KEY:METHOD=AES-128,URI=\"").append(url(dir + HLS_KEY)).append("\"\n");
            playlist.append(entries);
            playlist.append("#EXT-X-ENDLIST\n");
            put(dir + HLS_PLAYLIST, playlist.toString().getBytes(StandardCharsets.UTF_8));
        } else if ("zip".equals(spec.kind)) {
            // the 3D model and the H5 page as the app downloads them: zips that it unpacks
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ZipOutputStream zip = new ZipOutputStream(bytes);
            for (String name : spec.from) {
                zip.putNextEntry(new ZipEntry(name.substring(name.lastIndexOf('/') + 1)));
                zip.write(files.get(name));
                zip.closeEntry();
            }
            zip.close();
            put(spec.file, bytes.toByteArray());
        } else {
            throw new IOException("unknown media kind " + spec.kind + " for " + spec.file);
        }
    }

    private static int color(String hex, int def) {
        if (hex == null) {
            return def;
        }
        return Integer.parseInt(hex.replace("#", ""), 16);
    }

    void put(String name, byte[] data) {
        files.put(name, data);
        md5.put(name, Data.md5Hex(data));
    }

    boolean has(String name) {
        return name != null && files.containsKey(name);
    }

    /** The absolute URL of a media file, or the text itself when it already is a URL or empty. */
    String url(String name) {
        if (name == null || name.length() == 0 || name.startsWith("http://") || name.startsWith("https://")) {
            return name;
        }
        return base + "/files/" + name;
    }

    /** Bytes a download of the file takes: for an HLS playlist, its segments and key. */
    long size(String name) {
        byte[] data = files.get(name);
        if (data == null) {
            return 0;
        }
        if (name.endsWith(".m3u8")) {
            String dir = name.substring(0, name.lastIndexOf('/') + 1);
            long total = 0;
            for (Map.Entry<String, byte[]> e : files.entrySet()) {
                if (e.getKey().startsWith(dir) && !e.getKey().equals(name) && e.getKey().indexOf('/', dir.length()) < 0) {
                    total += e.getValue().length;
                }
            }
            return total;
        }
        return data.length;
    }

    String md5(String name) {
        String m = md5.get(name);
        return m == null ? "" : m;
    }

    static String suffix(String name) {
        if (name == null) {
            return "";
        }
        int slash = name.lastIndexOf('/');
        int dot = name.lastIndexOf('.');
        return dot > slash ? name.substring(dot + 1).toLowerCase(Locale.ROOT) : "";
    }

    static String contentType(String name) {
        String s = suffix(name);
        if ("txt".equals(s) || "obj".equals(s) || "mtl".equals(s)) {
            return "text/plain; charset=utf-8";
        } else if ("html".equals(s) || "htm".equals(s)) {
            return "text/html; charset=utf-8";
        } else if ("png".equals(s)) {
            return "image/png";
        } else if ("jpg".equals(s) || "jpeg".equals(s)) {
            return "image/jpeg";
        } else if ("gif".equals(s)) {
            return "image/gif";
        } else if ("tif".equals(s) || "tiff".equals(s)) {
            return "image/tiff";
        } else if ("wav".equals(s)) {
            return "audio/wav";
        } else if ("mp3".equals(s)) {
            return "audio/mpeg";
        } else if ("mp4".equals(s)) {
            return "video/mp4";
        } else if ("m3u8".equals(s)) {
            return "application/vnd.apple.mpegurl";
        } else if ("ts".equals(s)) {
            return "video/mp2t";
        } else if ("zip".equals(s)) {
            return "application/zip";
        }
        return "application/octet-stream";
    }

    /** Answers GET/HEAD /files/{name}, honouring a single "bytes=" Range. */
    void serve(Call c, String name) throws IOException {
        byte[] data = name.contains("..") ? null : files.get(name);
        if (data == null || !("GET".equals(c.method) || "HEAD".equals(c.method))) {
            c.sendBytes(404, "text/plain; charset=utf-8", ("no such file: " + name).getBytes(StandardCharsets.UTF_8));
            return;
        }
        int length = data.length;
        int start = 0;
        int end = length - 1;
        int status = 200;
        String range = c.header("Range");
        if (range != null && range.trim().toLowerCase(Locale.ROOT).startsWith("bytes=")) {
            String spec = range.trim().substring(6).trim();
            int comma = spec.indexOf(',');
            if (comma >= 0) {
                spec = spec.substring(0, comma).trim();
            }
            int dash = spec.indexOf('-');
            boolean valid = dash >= 0;
            try {
                if (valid && dash == 0) {
                    int suffixLength = Integer.parseInt(spec.substring(1).trim());
                    start = Math.max(0, length - suffixLength);
                    valid = suffixLength > 0;
                } else if (valid) {
                    start = Integer.parseInt(spec.substring(0, dash).trim());
                    String last = spec.substring(dash + 1).trim();
                    if (last.length() > 0) {
                        end = Math.min(end, Integer.parseInt(last));
                    }
                    valid = end >= start;
                }
            } catch (NumberFormatException e) {
                valid = false;
            }
            if (!valid || start >= length) {
                c.exchange.getResponseHeaders().set("Content-Range", "bytes */" + length);
                c.sendBytes(416, "text/plain; charset=utf-8", new byte[0]);
                return;
            }
            status = 206;
            c.exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + length);
        }
        int count = end - start + 1;
        c.answering();
        c.exchange.getResponseHeaders().set("Content-Type", contentType(name));
        c.exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        if ("HEAD".equals(c.method)) {
            c.exchange.getResponseHeaders().set("Content-Length", String.valueOf(count));
            c.exchange.sendResponseHeaders(status, -1);
            c.exchange.close();
            return;
        }
        c.exchange.sendResponseHeaders(status, count == 0 ? -1 : count);
        OutputStream out = c.exchange.getResponseBody();
        out.write(data, start, count);
        out.close();
    }
}
