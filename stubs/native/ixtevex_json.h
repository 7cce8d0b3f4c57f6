/*
 * Part of the camera stand-in (IxteVexSdkJni.c): a growing buffer, flat JSON objects as the SDK's
 * commands carry them, and Base64.
 */
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

typedef struct {
    char *s;
    size_t n, cap;
} Sb;

static void sb_add(Sb *b, const void *p, size_t n) {
    if (b->n + n + 1 > b->cap) {
        b->cap = (b->n + n + 1) * 2;
        b->s = realloc(b->s, b->cap);
    }
    memcpy(b->s + b->n, p, n);
    b->n += n;
    b->s[b->n] = 0;
}

static void sb_printf(Sb *b, const char *fmt, ...) {
    va_list ap, ap2;
    va_start(ap, fmt);
    va_copy(ap2, ap);
    int n = vsnprintf(NULL, 0, fmt, ap);
    char *t = malloc(n + 1);
    vsnprintf(t, n + 1, fmt, ap2);
    sb_add(b, t, n);
    free(t);
    va_end(ap2);
    va_end(ap);
}

/* s as a JSON string literal. */
static void sb_jstr(Sb *b, const char *s) {
    sb_add(b, "\"", 1);
    for (; *s; s++) {
        unsigned char c = (unsigned char) *s;
        if (c == '"' || c == '\\') {
            sb_add(b, "\\", 1);
            sb_add(b, s, 1);
        } else if (c < 0x20) {
            sb_printf(b, "\\u%04x", c);
        } else {
            sb_add(b, s, 1);
        }
    }
    sb_add(b, "\"", 1);
}

static void sb_b64(Sb *b, const unsigned char *p, size_t n) {
    static const char T[] = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
    for (size_t i = 0; i < n; i += 3) {
        unsigned v = p[i] << 16 | (i + 1 < n ? p[i + 1] << 8 : 0) | (i + 2 < n ? p[i + 2] : 0);
        char q[4] = {T[v >> 18 & 63], T[v >> 12 & 63], i + 1 < n ? T[v >> 6 & 63] : '=', i + 2 < n ? T[v & 63] : '='};
        sb_add(b, q, 4);
    }
}

static const char *jws(const char *p) {
    while (*p == ' ' || *p == '\t' || *p == '\n' || *p == '\r') {
        p++;
    }
    return p;
}

/* The end of the JSON value that starts at p. */
static const char *jskip(const char *p) {
    if (*p == '"') {
        for (p++; *p && *p != '"'; p++) {
            if (*p == '\\' && p[1]) {
                p++;
            }
        }
        return *p ? p + 1 : p;
    }
    if (*p == '{' || *p == '[') {
        int depth = 0;
        for (; *p; p++) {
            if (*p == '"') {
                p = jskip(p) - 1;
            } else if (*p == '{' || *p == '[') {
                depth++;
            } else if ((*p == '}' || *p == ']') && --depth == 0) {
                return p + 1;
            }
        }
        return p;
    }
    while (*p && *p != ',' && *p != '}' && *p != ']' && *p != ' ' && *p != '\n' && *p != '\r' && *p != '\t') {
        p++;
    }
    return p;
}

/* One member of an object: the key (without quotes) and the raw value. */
typedef struct {
    const char *k, *v;
    int kn, vn;
} Jkv;

#define JMAX 64

static int jparse(const char *js, Jkv *kv) {
    int n = 0;
    const char *p = jws(js ? js : "");
    if (*p != '{') {
        return 0;
    }
    p = jws(p + 1);
    while (*p == '"' && n < JMAX) {
        const char *k = p + 1, *ke = jskip(p);
        p = jws(ke);
        if (*p != ':') {
            break;
        }
        p = jws(p + 1);
        kv[n].k = k;
        kv[n].kn = (int) (ke - 1 - k);
        kv[n].v = p;
        p = jskip(p);
        kv[n].vn = (int) (p - kv[n].v);
        n++;
        p = jws(p);
        if (*p == ',') {
            p = jws(p + 1);
        }
    }
    return n;
}

static int jkey(const Jkv *kv, const char *key) {
    return kv->kn == (int) strlen(key) && memcmp(kv->k, key, kv->kn) == 0;
}

static const char *jget(const char *js, const char *key, int *vn) {
    Jkv kv[JMAX];
    int n = jparse(js, kv);
    for (int i = 0; i < n; i++) {
        if (jkey(&kv[i], key)) {
            *vn = kv[i].vn;
            return kv[i].v;
        }
    }
    return NULL;
}

static int jnum(const char *js, const char *key, long long *out) {
    int vn;
    const char *v = jget(js, key, &vn);
    if (!v || !(*v == '-' || (*v >= '0' && *v <= '9'))) {
        return 0;
    }
    *out = strtoll(v, NULL, 10);
    return 1;
}

static long long jnumor(const char *js, const char *key, long long dflt) {
    long long v;
    return jnum(js, key, &v) ? v : dflt;
}

static void utf8(char **o, char *end, unsigned c) {
    unsigned char b[3];
    int n;
    if (c < 0x80 && c != 0) {
        b[0] = c;
        n = 1;
    } else if (c < 0x800) {
        b[0] = 0xC0 | c >> 6;
        b[1] = 0x80 | (c & 63);
        n = 2;
    } else {
        b[0] = 0xE0 | c >> 12;
        b[1] = 0x80 | (c >> 6 & 63);
        b[2] = 0x80 | (c & 63);
        n = 3;
    }
    for (int i = 0; i < n && *o < end; i++) {
        *(*o)++ = b[i];
    }
}

/* The string member key, unescaped, into out (modified UTF-8, as JNI takes it); 0 when absent. */
static int jstr(const char *js, const char *key, char *out, int cap) {
    int vn;
    const char *v = jget(js, key, &vn);
    if (!v || *v != '"') {
        return 0;
    }
    char *o = out, *end = out + cap - 1;
    for (const char *p = v + 1; p < v + vn - 1 && o < end; p++) {
        if (*p != '\\') {
            *o++ = *p;
            continue;
        }
        p++;
        switch (*p) {
            case 'n': *o++ = '\n'; break;
            case 't': *o++ = '\t'; break;
            case 'r': *o++ = '\r'; break;
            case 'b': *o++ = '\b'; break;
            case 'f': *o++ = '\f'; break;
            case 'u': {
                char h[5] = {0};
                strncpy(h, p + 1, 4);
                utf8(&o, end, (unsigned) strtoul(h, NULL, 16));
                p += 4;
                break;
            }
            default: *o++ = *p;
        }
    }
    *o = 0;
    return 1;
}

/* base with the members of upd put in (replaced or added); the caller frees it. */
static char *jmerge(const char *base, const char *upd) {
    Jkv a[JMAX], b[JMAX];
    int na = jparse(base, a), nb = jparse(upd, b), first = 1;
    Sb s = {0};
    sb_add(&s, "{", 1);
    for (int i = 0; i < na + nb; i++) {
        const Jkv *kv = i < na ? &a[i] : &b[i - na];
        int dup = 0;
        for (int j = 0; j < (i < na ? nb : na); j++) {
            if (kv->kn == (i < na ? b : a)[j].kn && memcmp(kv->k, (i < na ? b : a)[j].k, kv->kn) == 0) {
                if (i < na) {
                    kv = &b[j];
                } else {
                    dup = 1;
                }
                break;
            }
        }
        if (dup) {
            continue;
        }
        sb_printf(&s, "%s\"%.*s\":%.*s", first ? "" : ",", kv->kn, kv->k, kv->vn, kv->v);
        first = 0;
    }
    sb_add(&s, "}", 1);
    return s.s;
}
