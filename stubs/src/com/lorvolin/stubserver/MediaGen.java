/*
 * Builds the server's generated media as byte arrays with only the JDK: PNG and TIFF pictures
 * drawn from the same frame-and-band pattern, a 16-bit mono WAV sine, and an H.264 stream whose
 * every picture is an IDR slice of I_PCM macroblocks, written bit by bit through Bits and wrapped
 * into NAL units. video makes one Video holding the SPS, the PPS and one NAL per frame, which both
 * containers reuse. mp4 packs those frames as length-prefixed samples behind a moov index, while
 * transportStream repeats SPS and PPS before each frame inside PES packets split over 188-byte TS
 * packets, and encryptSegment then encrypts a whole segment at once.
 */
package com.lorvolin.stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Part of the stand-in back-end (see StubServer): makes its small binary media at start-up, in
 * plain Java, so that no binary file has to be kept: PNG and TIFF pictures, a WAV tone, and a short H.264
 * video (every macroblock stored as raw I_PCM samples, so no encoder is needed) in an MP4 file
 * and as MPEG-TS segments for HLS, which are AES-128 encrypted as HLS specifies.
 */
final class MediaGen {
    private MediaGen() {
    }

    // ---------------------------------------------------------------- PNG

    /** A w x h RGB picture: a background colour, diagonal bands of a second colour, a frame. */
    static byte[] png(int w, int h, int background, int foreground) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0); // filter: none
            for (int x = 0; x < w; x++) {
                boolean frame = x < 3 || y < 3 || x >= w - 3 || y >= h - 3;
                boolean band = ((x + y) / 12) % 3 == 0;
                int c = frame || band ? foreground : background;
                raw.write((c >> 16) & 0xFF);
                raw.write((c >> 8) & 0xFF);
                raw.write(c & 0xFF);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!deflater.finished()) {
            int n = deflater.deflate(buf);
            z.write(buf, 0, n);
        }
        deflater.end();

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        writeInt(ihdr, w);
        writeInt(ihdr, h);
        ihdr.write(8);  // bit depth
        ihdr.write(2);  // colour type: RGB
        ihdr.write(0);
        ihdr.write(0);
        ihdr.write(0);
        pngChunk(out, "IHDR", ihdr.toByteArray());
        pngChunk(out, "IDAT", z.toByteArray());
        pngChunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- TIFF

    /**
     * The same picture as {@link #png} as a baseline TIFF: Intel byte order, one uncompressed
     * strip of 8-bit RGB (the printed page scans some books link to come as TIFF).
     */
    static byte[] tif(int w, int h, int background, int foreground) {
        int entries = 10;
        int ifd = 8;
        int bitsAt = ifd + 2 + entries * 12 + 4;
        int pixelsAt = bitsAt + 6;
        int size = w * h * 3;
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(pixelsAt + size).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        b.put((byte) 'I').put((byte) 'I').putShort((short) 42).putInt(ifd);
        b.putShort((short) entries);
        tifEntry(b, 256, 4, 1, w);          // ImageWidth
        tifEntry(b, 257, 4, 1, h);          // ImageLength
        tifEntry(b, 258, 3, 3, bitsAt);     // BitsPerSample 8,8,8
        tifEntry(b, 259, 3, 1, 1);          // Compression: none
        tifEntry(b, 262, 3, 1, 2);          // PhotometricInterpretation: RGB
        tifEntry(b, 273, 4, 1, pixelsAt);   // StripOffsets
        tifEntry(b, 277, 3, 1, 3);          // SamplesPerPixel
        tifEntry(b, 278, 4, 1, h);          // RowsPerStrip
        tifEntry(b, 279, 4, 1, size);       // StripByteCounts
        tifEntry(b, 284, 3, 1, 1);          // PlanarConfiguration: chunky
        b.putInt(0);
        b.putShort((short) 8).putShort((short) 8).putShort((short) 8);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                boolean frame = x < 3 || y < 3 || x >= w - 3 || y >= h - 3;
                boolean band = ((x + y) / 12) % 3 == 0;
                int c = frame || band ? foreground : background;
                b.put((byte) (c >> 16)).put((byte) (c >> 8)).put((byte) c);
            }
        }
        return b.array();
    }

    private static void tifEntry(java.nio.ByteBuffer b, int tag, int type, int count, int value) {
        b.putShort((short) tag).putShort((short) type).putInt(count);
        if (type == 3 && count == 1) {
            b.putShort((short) value).putShort((short) 0);
        } else {
            b.putInt(value);
        }
    }

    private static void pngChunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        writeInt(out, data.length);
        byte[] t = type.getBytes("ISO-8859-1");
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    // ---------------------------------------------------------------- WAV

    /** A mono 16-bit 8 kHz WAV file holding a sine tone that fades in and out. */
    static byte[] wav(double seconds, double hz) throws IOException {
        int rate = 8000;
        int samples = (int) (seconds * rate);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write("RIFF".getBytes("ISO-8859-1"));
        writeIntLE(out, 36 + samples * 2);
        out.write("WAVEfmt ".getBytes("ISO-8859-1"));
        writeIntLE(out, 16);
        writeShortLE(out, 1);      // PCM
        writeShortLE(out, 1);      // mono
        writeIntLE(out, rate);
        writeIntLE(out, rate * 2); // byte rate
        writeShortLE(out, 2);      // block align
        writeShortLE(out, 16);     // bits per sample
        out.write("data".getBytes("ISO-8859-1"));
        writeIntLE(out, samples * 2);
        int fade = rate / 20;
        for (int i = 0; i < samples; i++) {
            double gain = Math.min(1.0, Math.min(i, samples - 1 - i) / (double) fade);
            int v = (int) (Math.sin(2 * Math.PI * hz * i / rate) * 12000 * gain);
            writeShortLE(out, v);
        }
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- H.264 (I_PCM)

    static final int FPS = 10;

    /** Writes bits most significant first, with the Exp-Golomb codes H.264 uses. */
    private static final class Bits {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        int current;
        int count;

        void bit(int b) {
            current = (current << 1) | (b & 1);
            if (++count == 8) {
                out.write(current);
                current = 0;
                count = 0;
            }
        }

        void u(int bits, long value) {
            for (int i = bits - 1; i >= 0; i--) {
                bit((int) (value >> i) & 1);
            }
        }

        /**
         * For example ue(25), the I_PCM mb_type, takes x = 26, binary 11010 of five bits, so four
         * zero bits are written and then 11010.
         */
        void ue(int value) {
            int x = value + 1;
            int len = 32 - Integer.numberOfLeadingZeros(x);
            for (int i = 0; i < len - 1; i++) {
                bit(0);
            }
            u(len, x);
        }

        void se(int value) {
            ue(value <= 0 ? -2 * value : 2 * value - 1);
        }

        void alignWithZeros() {
            while (count != 0) {
                bit(0);
            }
        }

        void trailing() {
            bit(1);
            alignWithZeros();
        }

        byte[] bytes() {
            return out.toByteArray();
        }
    }

    /** NAL unit: header byte and the payload with emulation prevention bytes inserted. */
    private static byte[] nal(int header, byte[] rbsp) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(header);
        int zeros = 0;
        for (byte b : rbsp) {
            int v = b & 0xFF;
            if (zeros >= 2 && v <= 3) {
                out.write(3);
                zeros = 0;
            }
            out.write(v);
            zeros = v == 0 ? zeros + 1 : 0;
        }
        return out.toByteArray();
    }

    static final class Video {
        final int width;
        final int height;
        byte[] sps;
        byte[] pps;
        final List<byte[]> frames = new ArrayList<byte[]>();

        Video(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    /** A baseline-profile stream of IDR pictures whose macroblocks are all I_PCM. */
    static Video video(int width, int height, int frameCount) {
        Video v = new Video(width, height);
        // Only whole 16-pixel macroblocks are coded and no cropping is signalled, so 100x60 gives
        // 6x3 macroblocks covering 96x48 pixels.
        int mbw = width / 16;
        int mbh = height / 16;

        Bits sps = new Bits();
        sps.u(8, 66);          // profile_idc: baseline
        sps.u(8, 0xC0);        // constraint_set0/1
        sps.u(8, 10);          // level_idc 1.0
        sps.ue(0);             // seq_parameter_set_id
        sps.ue(0);             // log2_max_frame_num_minus4
        sps.ue(2);             // pic_order_cnt_type
        sps.ue(1);             // max_num_ref_frames
        sps.bit(0);            // gaps_in_frame_num_value_allowed_flag
        sps.ue(mbw - 1);
        sps.ue(mbh - 1);
        sps.bit(1);            // frame_mbs_only_flag
        sps.bit(1);            // direct_8x8_inference_flag
        sps.bit(0);            // frame_cropping_flag
        sps.bit(0);            // vui_parameters_present_flag
        sps.trailing();
        v.sps = nal(0x67, sps.bytes());

        Bits pps = new Bits();
        pps.ue(0);             // pic_parameter_set_id
        pps.ue(0);             // seq_parameter_set_id
        pps.bit(0);            // entropy_coding_mode_flag: CAVLC
        pps.bit(0);            // bottom_field_pic_order_in_frame_present_flag
        pps.ue(0);             // num_slice_groups_minus1
        pps.ue(0);             // num_ref_idx_l0_default_active_minus1
        pps.ue(0);             // num_ref_idx_l1_default_active_minus1
        pps.bit(0);            // weighted_pred_flag
        pps.u(2, 0);           // weighted_bipred_idc
        pps.se(0);             // pic_init_qp_minus26
        pps.se(0);             // pic_init_qs_minus26
        pps.se(0);             // chroma_qp_index_offset
        pps.bit(0);            // deblocking_filter_control_present_flag
        pps.bit(0);            // constrained_intra_pred_flag
        pps.bit(0);            // redundant_pic_cnt_present_flag
        pps.trailing();
        v.pps = nal(0x68, pps.bytes());

        for (int f = 0; f < frameCount; f++) {
            Bits s = new Bits();
            s.ue(0);           // first_mb_in_slice
            s.ue(7);           // slice_type: I (all slices)
            s.ue(0);           // pic_parameter_set_id
            s.u(4, 0);         // frame_num
            s.ue(f & 0xFFFF);  // idr_pic_id, different in consecutive IDR pictures
            s.bit(0);          // no_output_of_prior_pics_flag
            s.bit(0);          // long_term_reference_flag
            s.se(0);           // slice_qp_delta
            for (int my = 0; my < mbh; my++) {
                for (int mx = 0; mx < mbw; mx++) {
                    s.ue(25);  // mb_type: I_PCM
                    // I_PCM samples must start on a byte boundary, so zero bits pad the stream
                    // after mb_type.
                    s.alignWithZeros();
                    for (int y = 0; y < 16; y++) {
                        for (int x = 0; x < 16; x++) {
                            int px = mx * 16 + x;
                            int py = my * 16 + y;
                            s.u(8, 16 + ((px * 3 + py * 2 + f * 12) % 200));
                        }
                    }
                    for (int plane = 0; plane < 2; plane++) {
                        for (int i = 0; i < 64; i++) {
                            int base = plane == 0 ? 90 : 160;
                            s.u(8, base + ((f * 6 + i / 8 * 2) % 40));
                        }
                    }
                }
            }
            s.trailing();
            v.frames.add(nal(0x65, s.bytes()));
        }
        return v;
    }

    // ---------------------------------------------------------------- MP4

    /** The video in an MP4 file (moov before mdat), one sample per frame at FPS frames a second. */
    static byte[] mp4(Video v) throws IOException {
        byte[] ftyp = box("ftyp", ascii("isom"), int32(512), ascii("isom"), ascii("iso2"), ascii("avc1"), ascii("mp41"));
        ByteArrayOutputStream mdatData = new ByteArrayOutputStream();
        int[] sizes = new int[v.frames.size()];
        for (int i = 0; i < v.frames.size(); i++) {
            byte[] frame = v.frames.get(i);
            mdatData.write(int32(frame.length));
            mdatData.write(frame);
            sizes[i] = frame.length + 4;
        }
        byte[] moov = moov(v, sizes, 0);
        // moov is built once with offset 0 only to learn its length, which the offset value does
        // not change; the real offset then skips ftyp, moov and the 8-byte mdat header so that
        // stco points at the first sample.
        int chunkOffset = ftyp.length + moov.length + 8;
        moov = moov(v, sizes, chunkOffset);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(ftyp);
        out.write(moov);
        out.write(box("mdat", mdatData.toByteArray()));
        return out.toByteArray();
    }

    private static byte[] moov(Video v, int[] sizes, int chunkOffset) throws IOException {
        int timescale = 1000;
        int delta = timescale / FPS;
        int duration = delta * sizes.length;
        byte[] matrix = concat(int32(0x00010000), int32(0), int32(0), int32(0), int32(0x00010000), int32(0),
                int32(0), int32(0), int32(0x40000000));
        byte[] mvhd = fullBox("mvhd", 0, 0, int32(0), int32(0), int32(timescale), int32(duration),
                int32(0x00010000), int16(0x0100), new byte[10], matrix, new byte[24], int32(2));
        byte[] tkhd = fullBox("tkhd", 0, 3, int32(0), int32(0), int32(1), int32(0), int32(duration),
                new byte[8], int16(0), int16(0), int16(0), int16(0), matrix,
                int32(v.width << 16), int32(v.height << 16));
        byte[] mdhd = fullBox("mdhd", 0, 0, int32(0), int32(0), int32(timescale), int32(duration),
                int16(0x55C4), int16(0));
        byte[] hdlr = fullBox("hdlr", 0, 0, int32(0), ascii("vide"), new byte[12], ascii("VideoHandler\0"));
        byte[] vmhd = fullBox("vmhd", 0, 1, int16(0), int16(0), int16(0), int16(0));
        byte[] dinf = box("dinf", fullBox("dref", 0, 0, int32(1), fullBox("url ", 0, 1)));
        byte[] avcC = box("avcC", new byte[]{1, v.sps[1], v.sps[2], v.sps[3], (byte) 0xFF, (byte) 0xE1},
                int16(v.sps.length), v.sps, new byte[]{1}, int16(v.pps.length), v.pps);
        byte[] avc1 = box("avc1", new byte[6], int16(1), int16(0), int16(0), new byte[12],
                int16(v.width), int16(v.height), int32(0x00480000), int32(0x00480000), int32(0),
                int16(1), new byte[32], int16(0x0018), int16(0xFFFF), avcC);
        byte[] stsd = fullBox("stsd", 0, 0, int32(1), avc1);
        byte[] stts = fullBox("stts", 0, 0, int32(1), int32(sizes.length), int32(delta));
        byte[] stsc = fullBox("stsc", 0, 0, int32(1), int32(1), int32(sizes.length), int32(1));
        ByteArrayOutputStream sz = new ByteArrayOutputStream();
        for (int s : sizes) {
            sz.write(int32(s));
        }
        byte[] stsz = fullBox("stsz", 0, 0, int32(0), int32(sizes.length), sz.toByteArray());
        byte[] stco = fullBox("stco", 0, 0, int32(1), int32(chunkOffset));
        byte[] stbl = box("stbl", stsd, stts, stsc, stsz, stco);
        byte[] minf = box("minf", vmhd, dinf, stbl);
        byte[] mdia = box("mdia", mdhd, hdlr, minf);
        byte[] trak = box("trak", tkhd, mdia);
        return box("moov", mvhd, trak);
    }

    private static byte[] box(String type, byte[]... parts) throws IOException {
        byte[] payload = concat(parts);
        return concat(int32(payload.length + 8), ascii(type), payload);
    }

    private static byte[] fullBox(String type, int version, int flags, byte[]... parts) throws IOException {
        return box(type, concat(int32((version << 24) | flags)), concat(parts));
    }

    // ---------------------------------------------------------------- MPEG-TS

    private static final int PMT_PID = 0x1000;
    private static final int VIDEO_PID = 0x100;

    /** Writes the frames [from, to) of the video as one MPEG-TS segment. */
    static byte[] transportStream(Video v, int from, int to) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int[] cc = new int[1];
        out.write(psiPacket(0, patSection()));
        out.write(psiPacket(PMT_PID, pmtSection()));
        for (int f = from; f < to; f++) {
            // PTS runs on the 90 kHz clock starting one second in, 9000 ticks a frame at 10 fps,
            // so frame 3 gets 117000; the PCR handed to writePes is 9000 ticks, a tenth of a
            // second, earlier.
            long pts = 90000L + f * (90000L / FPS);
            ByteArrayOutputStream es = new ByteArrayOutputStream();
            byte[] startCode = {0, 0, 0, 1};
            es.write(startCode);
            es.write(new byte[]{9, (byte) 0xF0}); // access unit delimiter
            es.write(startCode);
            es.write(v.sps);
            es.write(startCode);
            es.write(v.pps);
            es.write(startCode);
            es.write(v.frames.get(f));
            byte[] payload = es.toByteArray();
            ByteArrayOutputStream pes = new ByteArrayOutputStream();
            pes.write(new byte[]{0, 0, 1, (byte) 0xE0});
            int pesLength = 3 + 5 + payload.length;
            pes.write(pesLength > 0xFFFF ? int16(0) : int16(pesLength));
            pes.write(0x80);
            pes.write(0x80); // PTS only
            pes.write(5);
            pes.write(new byte[]{
                    (byte) (0x21 | ((pts >> 29) & 0x0E)),
                    (byte) (pts >> 22),
                    (byte) (((pts >> 14) & 0xFE) | 1),
                    (byte) (pts >> 7),
                    (byte) (((pts << 1) & 0xFE) | 1)});
            pes.write(payload);
            writePes(out, pes.toByteArray(), pts - 9000, cc);
        }
        return out.toByteArray();
    }

    private static void writePes(ByteArrayOutputStream out, byte[] pes, long pcrBase, int[] cc) throws IOException {
        int pos = 0;
        boolean first = true;
        while (pos < pes.length) {
            byte[] adaptation = null;
            if (first) {
                adaptation = new byte[]{0x50, // random access, PCR
                        (byte) (pcrBase >> 25), (byte) (pcrBase >> 17), (byte) (pcrBase >> 9), (byte) (pcrBase >> 1),
                        (byte) (((pcrBase & 1) << 7) | 0x7E), 0};
            }
            // Each TS packet has 184 bytes after its 4-byte header; the first packet of a PES
            // loses 8 of them to the adaptation length byte and the 7-byte field carrying the PCR.
            int room = 184 - (adaptation == null ? 0 : adaptation.length + 1);
            int remaining = pes.length - pos;
            int take = Math.min(room, remaining);
            int stuffing = 0;
            if (take < room) {
                if (adaptation == null) {
                    // an adaptation field is needed only for stuffing
                    stuffing = 184 - take - 1;
                    adaptation = stuffing == 0 ? new byte[0] : new byte[]{0};
                    stuffing = stuffing == 0 ? 0 : stuffing - 1;
                } else {
                    stuffing = room - take;
                }
            }
            ByteArrayOutputStream packet = new ByteArrayOutputStream();
            packet.write(0x47);
            packet.write((first ? 0x40 : 0) | ((VIDEO_PID >> 8) & 0x1F));
            packet.write(VIDEO_PID & 0xFF);
            packet.write((adaptation == null ? 0x10 : 0x30) | (cc[0] & 0x0F));
            cc[0]++;
            if (adaptation != null) {
                packet.write(adaptation.length + stuffing);
                packet.write(adaptation);
                for (int i = 0; i < stuffing; i++) {
                    packet.write(0xFF);
                }
            }
            packet.write(pes, pos, take);
            pos += take;
            first = false;
            out.write(packet.toByteArray());
        }
    }

    private static byte[] psiPacket(int pid, byte[] section) {
        byte[] packet = new byte[188];
        java.util.Arrays.fill(packet, (byte) 0xFF);
        packet[0] = 0x47;
        packet[1] = (byte) (0x40 | ((pid >> 8) & 0x1F));
        packet[2] = (byte) (pid & 0xFF);
        packet[3] = 0x10;
        packet[4] = 0; // pointer field
        System.arraycopy(section, 0, packet, 5, section.length);
        return packet;
    }

    private static byte[] patSection() {
        byte[] s = {0x00, (byte) 0xB0, 13, 0, 1, (byte) 0xC1, 0, 0, 0, 1,
                (byte) (0xE0 | (PMT_PID >> 8)), (byte) (PMT_PID & 0xFF), 0, 0, 0, 0};
        return withCrc(s);
    }

    private static byte[] pmtSection() {
        byte[] s = {0x02, (byte) 0xB0, 18, 0, 1, (byte) 0xC1, 0, 0,
                (byte) (0xE0 | (VIDEO_PID >> 8)), (byte) (VIDEO_PID & 0xFF), (byte) 0xF0, 0,
                0x1B, (byte) (0xE0 | (VIDEO_PID >> 8)), (byte) (VIDEO_PID & 0xFF), (byte) 0xF0, 0,
                0, 0, 0, 0};
        return withCrc(s);
    }

    /** Fills the last four bytes with the MPEG-2 CRC-32 of the bytes before them. */
    private static byte[] withCrc(byte[] s) {
        int crc = 0xFFFFFFFF;
        for (int i = 0; i < s.length - 4; i++) {
            crc ^= (s[i] & 0xFF) << 24;
            for (int k = 0; k < 8; k++) {
                crc = (crc & 0x80000000) != 0 ? (crc << 1) ^ 0x04C11DB7 : crc << 1;
            }
        }
        s[s.length - 4] = (byte) (crc >> 24);
        s[s.length - 3] = (byte) (crc >> 16);
        s[s.length - 2] = (byte) (crc >> 8);
        s[s.length - 1] = (byte) crc;
        return s;
    }

    /** AES-128-CBC with PKCS#7 padding and the IV HLS uses when none is given: the sequence number. */
    static byte[] encryptSegment(byte[] data, byte[] key, long mediaSequence) throws Exception {
        byte[] iv = new byte[16];
        for (int i = 0; i < 8; i++) {
            iv[15 - i] = (byte) (mediaSequence >> (8 * i));
        }
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return cipher.doFinal(data);
    }

    // ---------------------------------------------------------------- bytes

    static byte[] concat(byte[]... parts) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] p : parts) {
            out.write(p);
        }
        return out.toByteArray();
    }

    static byte[] int32(int v) {
        return new byte[]{(byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v};
    }

    static byte[] int16(int v) {
        return new byte[]{(byte) (v >> 8), (byte) v};
    }

    static byte[] ascii(String s) {
        try {
            return s.getBytes("ISO-8859-1");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void writeInt(ByteArrayOutputStream out, int v) throws IOException {
        out.write(int32(v));
    }

    private static void writeIntLE(ByteArrayOutputStream out, int v) {
        out.write(v);
        out.write(v >> 8);
        out.write(v >> 16);
        out.write(v >> 24);
    }

    private static void writeShortLE(ByteArrayOutputStream out, int v) {
        out.write(v);
        out.write(v >> 8);
    }
}
