/*
 * Part of the camera stand-in (IxteVexSdkJni.c): what the stand-in cameras see and hear (a test
 * pattern and a tone), and the same pictures as H.264 (uncompressed I_PCM macroblocks, so no
 * encoder is needed) in Annex-B units or in an MP4 file.
 */
#include <stdint.h>

/* Colour bars: white, yellow, cyan, green, magenta, red, blue, black. */
static const unsigned char BARS[8][3] = {
    {235, 235, 235}, {235, 235, 16}, {16, 235, 235}, {16, 235, 16},
    {235, 16, 235}, {235, 16, 16}, {16, 16, 235}, {16, 16, 16}};

/*
 * Frame n as RGBA bytes (the byte order of an ARGB_8888 Bitmap's buffer): colour bars moved
 * sideways by pan, a dark band moved up and down by tilt, a box that moves a little each frame.
 * Recordings (playback) show the bars in reverse order.
 */
static void pattern(unsigned char *rgba, int w, int h, long long n, int pan, int tilt, int mirror, int flip, int playback) {
    int bw = w / 10, bh = h / 8;
    int bx = (int) ((n * 8) % (w - bw)), by = h * 3 / 4;
    int band = ((h / 2 + tilt) % h + h) % h;
    for (int y = 0; y < h; y++) {
        for (int x = 0; x < w; x++) {
            int sx = mirror ? w - 1 - x : x, sy = flip ? h - 1 - y : y;
            int bar = (((sx + pan) % w + w) % w) * 8 / w;
            const unsigned char *c = BARS[playback ? 7 - bar : bar];
            int dim = abs(sy - band) < h / 16 ? 2 : 1;
            int box = sx >= bx && sx < bx + bw && sy >= by && sy < by + bh;
            unsigned char *o = rgba + ((size_t) y * w + x) * 4;
            for (int k = 0; k < 3; k++) {
                o[k] = box ? 255 - c[k] : c[k] / dim;
            }
            o[3] = 255;
        }
    }
}

/* n samples of a triangle wave with the given period, as 16-bit little-endian PCM. */
static void tone(unsigned char *pcm, int n, long long *phase, int period) {
    for (int i = 0; i < n; i++) {
        int p = (int) ((*phase)++ % period);
        int v = (p < period / 2 ? p : period - p) * 4 * 6000 / period - 6000;
        pcm[2 * i] = v & 0xFF;
        pcm[2 * i + 1] = (v >> 8) & 0xFF;
    }
}

/* Bit writer for H.264 syntax. */
typedef struct {
    Sb b;
    unsigned acc;
    int bits;
} Bw;

static void put(Bw *w, unsigned v, int n) {
    for (int i = n - 1; i >= 0; i--) {
        w->acc = w->acc << 1 | (v >> i & 1);
        if (++w->bits == 8) {
            unsigned char c = w->acc;
            sb_add(&w->b, &c, 1);
            w->acc = 0;
            w->bits = 0;
        }
    }
}

static void put_ue(Bw *w, unsigned v) {
    int len = 0;
    for (unsigned t = v + 1; t > 1; t >>= 1) {
        len++;
    }
    put(w, 0, len);
    put(w, v + 1, len + 1);
}

static void put_se(Bw *w, int v) {
    put_ue(w, v <= 0 ? (unsigned) (-2 * v) : (unsigned) (2 * v - 1));
}

static void put_trailing(Bw *w) {
    put(w, 1, 1);
    while (w->bits) {
        put(w, 0, 1);
    }
}

/* The RBSP as a NAL unit (nal_ref_idc 3), after a start code (Annex B) or a 4-byte length. */
static void nal(Sb *out, int annexb, int type, Bw *r) {
    size_t at = out->n;
    unsigned char hdr = 0x60 | type, three = 3;
    sb_add(out, "\0\0\0\1", 4);
    sb_add(out, &hdr, 1);
    int zeros = 0;
    for (size_t i = 0; i < r->b.n; i++) {
        unsigned char c = r->b.s[i];
        if (zeros >= 2 && c <= 3) {
            sb_add(out, &three, 1);
            zeros = 0;
        }
        sb_add(out, &c, 1);
        zeros = c ? 0 : zeros + 1;
    }
    if (!annexb) {
        size_t n = out->n - at - 4;
        out->s[at] = n >> 24;
        out->s[at + 1] = n >> 16;
        out->s[at + 2] = n >> 8;
        out->s[at + 3] = n;
    }
    free(r->b.s);
    memset(r, 0, sizeof *r);
}

/* Baseline profile, level 4.1, every picture an IDR picture with no references. */
static void h264_sps(Sb *out, int annexb, int w, int h) {
    Bw r = {0};
    put(&r, 66, 8);
    put(&r, 0xC0, 8);
    put(&r, 41, 8);
    put_ue(&r, 0);          /* seq_parameter_set_id */
    put_ue(&r, 0);          /* log2_max_frame_num_minus4 */
    put_ue(&r, 2);          /* pic_order_cnt_type */
    put_ue(&r, 0);          /* max_num_ref_frames */
    put(&r, 0, 1);
    put_ue(&r, w / 16 - 1);
    put_ue(&r, h / 16 - 1);
    put(&r, 1, 1);          /* frame_mbs_only_flag */
    put(&r, 1, 1);          /* direct_8x8_inference_flag */
    put(&r, 0, 1);          /* frame_cropping_flag */
    put(&r, 0, 1);          /* vui_parameters_present_flag */
    put_trailing(&r);
    nal(out, annexb, 7, &r);
}

static void h264_pps(Sb *out, int annexb) {
    Bw r = {0};
    put_ue(&r, 0);
    put_ue(&r, 0);
    put(&r, 0, 1);          /* CAVLC */
    put(&r, 0, 1);
    put_ue(&r, 0);          /* one slice group */
    put_ue(&r, 0);
    put_ue(&r, 0);
    put(&r, 0, 1);
    put(&r, 0, 2);
    put_se(&r, 0);
    put_se(&r, 0);
    put_se(&r, 0);
    put(&r, 1, 1);          /* deblocking_filter_control_present_flag */
    put(&r, 0, 1);
    put(&r, 0, 1);
    put_trailing(&r);
    nal(out, annexb, 8, &r);
}

static unsigned char luma(const unsigned char *p) {
    return ((66 * p[0] + 129 * p[1] + 25 * p[2] + 128) >> 8) + 16;
}

/* One IDR slice of I_PCM macroblocks (BT.601 YUV 4:2:0) holding the RGBA picture. */
static void h264_idr(Sb *out, int annexb, const unsigned char *rgba, int w, int h, int idr_id) {
    Bw r = {0};
    put_ue(&r, 0);          /* first_mb_in_slice */
    put_ue(&r, 7);          /* I slice */
    put_ue(&r, 0);
    put(&r, 0, 4);          /* frame_num */
    put_ue(&r, idr_id & 0xFFFF);
    put(&r, 0, 1);          /* no_output_of_prior_pics_flag */
    put(&r, 0, 1);          /* long_term_reference_flag */
    put_se(&r, 0);          /* slice_qp_delta */
    put_ue(&r, 1);          /* deblocking off */
    unsigned char mb[384];
    for (int my = 0; my < h / 16; my++) {
        for (int mx = 0; mx < w / 16; mx++) {
            put_ue(&r, 25);     /* I_PCM */
            while (r.bits) {
                put(&r, 0, 1);
            }
            for (int y = 0; y < 16; y++) {
                for (int x = 0; x < 16; x++) {
                    mb[y * 16 + x] = luma(rgba + ((size_t) (my * 16 + y) * w + mx * 16 + x) * 4);
                }
            }
            for (int y = 0; y < 8; y++) {
                for (int x = 0; x < 8; x++) {
                    int s[3] = {0, 0, 0};
                    for (int k = 0; k < 4; k++) {
                        const unsigned char *p = rgba + ((size_t) (my * 16 + y * 2 + k / 2) * w + mx * 16 + x * 2 + k % 2) * 4;
                        for (int c = 0; c < 3; c++) {
                            s[c] += p[c];
                        }
                    }
                    mb[256 + y * 8 + x] = ((-38 * s[0] - 74 * s[1] + 112 * s[2] + 512) >> 10) + 128;
                    mb[320 + y * 8 + x] = ((112 * s[0] - 94 * s[1] - 18 * s[2] + 512) >> 10) + 128;
                }
            }
            sb_add(&r.b, mb, sizeof mb);
        }
    }
    put_trailing(&r);
    nal(out, annexb, 5, &r);
}

/* An MP4 file being written: ftyp, mdat with the pictures, and at the end the moov. */
typedef struct {
    FILE *f;
    long mdat_at;
    int w, h, count;
    Sb sizes;
} Mp4;

static void be(Sb *b, unsigned v, int bytes) {
    for (int i = bytes - 1; i >= 0; i--) {
        unsigned char c = v >> (8 * i);
        sb_add(b, &c, 1);
    }
}

static size_t box(Sb *b, const char *type) {
    size_t at = b->n;
    be(b, 0, 4);
    sb_add(b, type, 4);
    return at;
}

static void box_end(Sb *b, size_t at) {
    size_t n = b->n - at;
    for (int i = 0; i < 4; i++) {
        b->s[at + i] = n >> (24 - 8 * i);
    }
}

static void matrix(Sb *b) {
    unsigned m[9] = {0x00010000, 0, 0, 0, 0x00010000, 0, 0, 0, 0x40000000};
    for (int i = 0; i < 9; i++) {
        be(b, m[i], 4);
    }
}

static int mp4_open(Mp4 *m, const char *path, int w, int h) {
    memset(m, 0, sizeof *m);
    m->f = fopen(path, "wb");
    if (!m->f) {
        return -1;
    }
    m->w = w;
    m->h = h;
    static const unsigned char ftyp[] = {0, 0, 0, 32, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0,
                                         'i', 's', 'o', 'm', 'i', 's', 'o', '2', 'a', 'v', 'c', '1', 'm', 'p', '4', '1'};
    fwrite(ftyp, 1, sizeof ftyp, m->f);
    m->mdat_at = ftell(m->f);
    fwrite("\0\0\0\0mdat", 1, 8, m->f);
    return 0;
}

static void mp4_frame(Mp4 *m, const unsigned char *rgba) {
    Sb s = {0};
    h264_idr(&s, 0, rgba, m->w, m->h, m->count);
    fwrite(s.s, 1, s.n, m->f);
    be(&m->sizes, (unsigned) s.n, 4);
    m->count++;
    free(s.s);
}

static void mp4_close(Mp4 *m, int frame_ms) {
    long end = ftell(m->f);
    unsigned dur = m->count * frame_ms;
    Sb ps = {0}, b = {0};
    h264_sps(&ps, 0, m->w, m->h);
    size_t sps_n = ps.n - 4;
    h264_pps(&ps, 0);
    size_t moov = box(&b, "moov"), at, trak, mdia, minf, stbl, stsd, avc1;
    at = box(&b, "mvhd");
    be(&b, 0, 4); be(&b, 0, 4); be(&b, 0, 4); be(&b, 1000, 4); be(&b, dur, 4);
    be(&b, 0x00010000, 4); be(&b, 0x0100, 2); be(&b, 0, 2); be(&b, 0, 4); be(&b, 0, 4);
    matrix(&b);
    for (int i = 0; i < 6; i++) {
        be(&b, 0, 4);
    }
    be(&b, 2, 4);
    box_end(&b, at);
    trak = box(&b, "trak");
    at = box(&b, "tkhd");
    be(&b, 3, 4); be(&b, 0, 4); be(&b, 0, 4); be(&b, 1, 4); be(&b, 0, 4); be(&b, dur, 4);
    be(&b, 0, 4); be(&b, 0, 4); be(&b, 0, 2); be(&b, 0, 2); be(&b, 0, 2); be(&b, 0, 2);
    matrix(&b);
    be(&b, m->w << 16, 4); be(&b, m->h << 16, 4);
    box_end(&b, at);
    mdia = box(&b, "mdia");
    at = box(&b, "mdhd");
    be(&b, 0, 4); be(&b, 0, 4); be(&b, 0, 4); be(&b, 1000, 4); be(&b, dur, 4); be(&b, 0x55C4, 2); be(&b, 0, 2);
    box_end(&b, at);
    at = box(&b, "hdlr");
    be(&b, 0, 4); be(&b, 0, 4); sb_add(&b, "vide", 4); be(&b, 0, 4); be(&b, 0, 4); be(&b, 0, 4);
    sb_add(&b, "VideoHandler", 13);
    box_end(&b, at);
    minf = box(&b, "minf");
    at = box(&b, "vmhd");
    be(&b, 1, 4); be(&b, 0, 2); be(&b, 0, 2); be(&b, 0, 2); be(&b, 0, 2);
    box_end(&b, at);
    at = box(&b, "dinf");
    size_t dref = box(&b, "dref");
    be(&b, 0, 4); be(&b, 1, 4);
    size_t url = box(&b, "url ");
    be(&b, 1, 4);
    box_end(&b, url);
    box_end(&b, dref);
    box_end(&b, at);
    stbl = box(&b, "stbl");
    stsd = box(&b, "stsd");
    be(&b, 0, 4); be(&b, 1, 4);
    avc1 = box(&b, "avc1");
    be(&b, 0, 4); be(&b, 0, 2); be(&b, 1, 2); be(&b, 0, 2); be(&b, 0, 2);
    be(&b, 0, 4); be(&b, 0, 4); be(&b, 0, 4); be(&b, m->w, 2); be(&b, m->h, 2);
    be(&b, 0x00480000, 4); be(&b, 0x00480000, 4); be(&b, 0, 4); be(&b, 1, 2);
    for (int i = 0; i < 8; i++) {
        be(&b, 0, 4);
    }
    be(&b, 0x18, 2); be(&b, 0xFFFF, 2);
    at = box(&b, "avcC");
    be(&b, 1, 1); be(&b, 66, 1); be(&b, 0xC0, 1); be(&b, 41, 1); be(&b, 0xFF, 1); be(&b, 0xE1, 1);
    be(&b, (unsigned) sps_n, 2);
    sb_add(&b, ps.s + 4, sps_n);
    be(&b, 1, 1);
    be(&b, (unsigned) (ps.n - sps_n - 8), 2);
    sb_add(&b, ps.s + sps_n + 8, ps.n - sps_n - 8);
    box_end(&b, at);
    box_end(&b, avc1);
    box_end(&b, stsd);
    at = box(&b, "stts");
    be(&b, 0, 4); be(&b, 1, 4); be(&b, m->count, 4); be(&b, frame_ms, 4);
    box_end(&b, at);
    at = box(&b, "stsc");
    be(&b, 0, 4); be(&b, 1, 4); be(&b, 1, 4); be(&b, m->count, 4); be(&b, 1, 4);
    box_end(&b, at);
    at = box(&b, "stsz");
    be(&b, 0, 4); be(&b, 0, 4); be(&b, m->count, 4);
    sb_add(&b, m->sizes.s ? m->sizes.s : "", m->sizes.n);
    box_end(&b, at);
    at = box(&b, "stco");
    be(&b, 0, 4); be(&b, 1, 4); be(&b, (unsigned) m->mdat_at + 8, 4);
    box_end(&b, at);
    box_end(&b, stbl);
    box_end(&b, minf);
    box_end(&b, mdia);
    box_end(&b, trak);
    box_end(&b, moov);
    fwrite(b.s, 1, b.n, m->f);
    fseek(m->f, m->mdat_at, SEEK_SET);
    unsigned char sz[4] = {(end - m->mdat_at) >> 24, (end - m->mdat_at) >> 16, (end - m->mdat_at) >> 8, end - m->mdat_at};
    fwrite(sz, 1, 4, m->f);
    fclose(m->f);
    free(ps.s);
    free(b.s);
    free(m->sizes.s);
}
