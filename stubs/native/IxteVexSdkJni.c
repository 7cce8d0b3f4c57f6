/*
 * Stand-in for the camera SDK's native library libIxteVexSdkJni.so (com.ixtevex.sdk.IxteVexSdkJni),
 * which is not available: it simulates, in memory, six IP cameras on the LAN instead of reaching
 * real ones. Built by build/native.sh, found through -Djava.library.path.
 *
 *   STANDIN0000000000000001A  admin/atlas123  pan-tilt camera (HISI), SD card with recordings
 *   STANDIN0000000000000002B  admin/atlas123  fixed camera (AMBA), no SD card
 *   STANDIN0000000000000003C  factory state: admin with an empty password logs in with 15
 *   STANDIN0000000000000004D  admin/atlas123  pan-tilt camera (HISI), SD card with recordings
 *   STANDIN0000000000000005E  admin/atlas123  pan-tilt camera (HISI), SD card with recordings
 *   STANDIN0000000000000006F  factory state, like 3C (a second new camera to add)
 *
 * Any other uid is offline (login 14). A camera takes MAX_USERS sessions logged in at once; one more
 * login answers 8 (too many users) until one of them logs out. Each camera keeps its credentials, settings, presets, SD
 * card and clock for the life of the process; sessions (handles) see the same camera. Video is
 * a test pattern (ARGB frames, or H.264 from the raw calls), 10 frames a second; audio is a tone,
 * 8 kHz mono PCM, and the camera's microphone hears its speaker, so talk comes back in the audio.
 * Recording to the phone writes an MP4 file.
 */
#define _GNU_SOURCE
#include <jni.h>
#include <pthread.h>
#include <time.h>

#include "ixtevex_json.h"
#include "ixtevex_media.h"

enum {
    R_OK = 0, R_FAIL = 1, R_HANDLE = 2, R_USRPWD = 3, R_ARGS = 4, R_DENY = 6, R_MAXUSER = 8,
    R_TIMEOUT = 11, R_UNSUPPORT = 12, R_OFFLINE = 14, R_RESET = 15
};

#define NCAMS 6
#define MAX_USERS 64
#define MAX_HANDLES 1024
#define FRAME_MS 100
#define CHUNK 320               /* audio samples a chunk: 40 ms at 8 kHz */
#define CHUNK_MS 40
#define SPK_MAX 8000            /* the speaker holds 1 s */
#define MAX_PRESETS 16
#define RESERVED_PRESETS 4
#define MAX_SD_FILES 96
#define PAGE 10
#define PTZ_STEP 16
#define SD_FILE_BYTES (8LL << 20)

/* Settings kept as the JSON the device answers with: the get command, the set command. */
enum { B_WIFI, B_TIME, B_MOTION, B_AUDIO, B_HUMAN, B_IR, B_MIRROR, B_VOLUME, B_PUSH, B_UPGRADE, NBLOBS };
static const int BLOB_GET[NBLOBS] = {30025, 26021, 24033, 32021, 32043, 24055, 24037, 24049, 0, 0};
static const int BLOB_SET[NBLOBS] = {30023, 26019, 24031, 32019, 32041, 24053, 24035, 24047, 34019, 26035};

/* Stream modes (24023): bit rate and resolution (0 = 640x480, 1 = 320x240). */
static const int MODE_RATE[3] = {2048, 1024, 512}, MODE_RES[3] = {0, 0, 1};

static const struct {
    const char *ssid, *mac;
    int type, quality;          /* encryption type: 0 open, 1 WEP, 2 WPA, 3 WPA2 */
} APS[] = {
    {"Home", "0C:11:22:33:44:01", 3, 92}, {"Home-5G", "0C:11:22:33:44:02", 3, 70},
    {"Office", "0C:11:22:33:44:03", 3, 55}, {"Guest", "0C:11:22:33:44:04", 0, 48},
    {"Printer", "0C:11:22:33:44:05", 2, 40}, {"Neighbour", "0C:11:22:33:44:06", 3, 35},
    {"Cafe", "0C:11:22:33:44:07", 0, 30}, {"Garage", "0C:11:22:33:44:08", 1, 22},
    {"Library", "0C:11:22:33:44:09", 3, 18}, {"Shop", "0C:11:22:33:44:0A", 2, 12},
    {"Bakery", "0C:11:22:33:44:0B", 3, 8}, {"Street", "0C:11:22:33:44:0C", 0, 4}};
#define NAPS ((int) (sizeof APS / sizeof APS[0]))

typedef struct {
    char name[64];
    int pan, tilt;
} Preset;

typedef struct {
    long long start;            /* the device's local time, seconds */
    int secs, type;             /* 0 plan, 1 alarm */
} SdFile;

typedef struct {
    const char *uid, *mac, *serial, *name;
    int plat, sensor, model, ptz, sd;
    int val[9];                 /* abilities (22029) */
    char usr[64], pwd[64];
    int factory;
    char *blob[NBLOBS];
    Preset presets[MAX_PRESETS];
    int npresets, pan, tilt, mode;
    int cruise;                 /* 0 none, 1 horizontal, 2 vertical, 3 presets */
    long long cruise_at, clock;  /* clock: device time minus UTC, seconds */
    SdFile files[MAX_SD_FILES];
    int nfiles;
    short spk[SPK_MAX];         /* what the speaker plays from spk_at (ms) on */
    int spk_len;
    long long spk_at;
} Cam;

#define VAL_PT_CAMERA {1 | 1 << 2 | 1 << 7 | 1 << 9 | 1 << 10 | 1 << 13 | 1 << 14, 1 << 8, 1 << 1 | 1 << 6, 0, 1 << 1 | 1 << 2, 0, 1 << 1, 0, 0}

static Cam cams[NCAMS] = {
    {.uid = "STANDIN0000000000000001A", .mac = "00:1A:2B:00:00:01", .serial = "SN00000001", .name = "Front door",
     .plat = 0, .sensor = 1, .model = 0, .ptz = 1, .sd = 1, .val = VAL_PT_CAMERA, .usr = "admin", .pwd = "atlas123"},
    {.uid = "STANDIN0000000000000002B", .mac = "00:1A:2B:00:00:02", .serial = "SN00000002", .name = "Garden",
     .plat = 1, .sensor = 2, .model = 0, .ptz = 0, .sd = 0,
     .val = {1 | 1 << 7 | 1 << 9 | 1 << 10 | 1 << 14, 0, 1 << 1, 0, 1 << 1, 0, 0, 0, 0}, .usr = "admin", .pwd = "atlas123"},
    {.uid = "STANDIN0000000000000003C", .mac = "00:1A:2B:00:00:03", .serial = "SN00000003", .name = "New camera",
     .plat = 0, .sensor = 1, .model = 0, .ptz = 1, .sd = 1, .val = VAL_PT_CAMERA, .usr = "admin", .pwd = "", .factory = 1},
    {.uid = "STANDIN0000000000000004D", .mac = "00:1A:2B:00:00:04", .serial = "SN00000004", .name = "Hallway",
     .plat = 0, .sensor = 1, .model = 0, .ptz = 1, .sd = 1, .val = VAL_PT_CAMERA, .usr = "admin", .pwd = "atlas123"},
    {.uid = "STANDIN0000000000000005E", .mac = "00:1A:2B:00:00:05", .serial = "SN00000005", .name = "Porch",
     .plat = 0, .sensor = 1, .model = 0, .ptz = 1, .sd = 1, .val = VAL_PT_CAMERA, .usr = "admin", .pwd = "atlas123"},
    {.uid = "STANDIN0000000000000006F", .mac = "00:1A:2B:00:00:06", .serial = "SN00000006", .name = "New camera",
     .plat = 1, .sensor = 2, .model = 0, .ptz = 0, .sd = 0,
     .val = {1 | 1 << 7 | 1 << 9 | 1 << 10 | 1 << 14, 0, 1 << 1, 0, 1 << 1, 0, 0, 0, 0}, .usr = "admin", .pwd = "", .factory = 1},
};

typedef struct {
    int type, w, h, stop;
    Cam *cam;
    Mp4 mp4;
    pthread_t thread;
} Recorder;

typedef struct {
    int id, state;              /* state: 0 not logged in, 1 factory session, 2 logged in */
    Cam *cam;
    char usr[64], pwd[64];
    struct {
        int id;
        char data[200];
    } ev[8];
    int nev;
    int video, vtype;
    long long vstart, vframes;
    int audio, talk;
    long long anext, aphase;
    Recorder *rec;
    int pb;                     /* SD file played, or -1 */
    long long pbstart, pbpaused, pbframes, pbchunks, pbphase;
} Handle;

static Handle hs[MAX_HANDLES];
static int next_id = 1;
static pthread_mutex_t mu = PTHREAD_MUTEX_INITIALIZER;
static pthread_once_t once = PTHREAD_ONCE_INIT;

static long long now_ms(void) {
    struct timespec t;
    clock_gettime(CLOCK_MONOTONIC, &t);
    return t.tv_sec * 1000LL + t.tv_nsec / 1000000;
}

static void sleep_ms(long long ms) {
    struct timespec t = {ms / 1000, (ms % 1000) * 1000000};
    nanosleep(&t, NULL);
}

static void init(void) {
    long long now = time(NULL);
    for (int i = 0; i < NCAMS; i++) {
        Cam *c = &cams[i];
        Sb b = {0};
        const char *home = "Home";
        sb_printf(&b, "{\"ret\":0,\"ssid\":\"");
        sb_b64(&b, (const unsigned char *) home, strlen(home));
        sb_printf(&b, "\",\"encType\":3}");
        c->blob[B_WIFI] = b.s;
        c->blob[B_TIME] = strdup("{\"dateFormat\":0,\"timeFormat\":1,\"Dst\":0,\"isDst\":0,"
                                 "\"ntpServer\":\"pool.ntp.org\",\"timeZone\":0,\"timeSource\":0}");
        const char *all = "\"schedule\":[281474976710655,281474976710655,281474976710655,281474976710655,"
                          "281474976710655,281474976710655,281474976710655]";
        memset(&b, 0, sizeof b);
        sb_printf(&b, "{\"enable\":0,\"linkage\":0,\"snapInterval\":2,\"triggerInterval\":10,\"moveAlarmEnable\":1,"
                      "\"pirAlarmEnable\":0,\"sensitivity\":1,%s,\"area\":%s}", all,
                  c->plat == 1 ? "[{\"enable\":1,\"x\":0,\"y\":0,\"width\":10000,\"height\":10000,\"sensitivity\":1},"
                                 "{\"enable\":0,\"x\":0,\"y\":0,\"width\":0,\"height\":0,\"sensitivity\":1},"
                                 "{\"enable\":0,\"x\":0,\"y\":0,\"width\":0,\"height\":0,\"sensitivity\":1}]"
                               : "[1023,1023,1023,1023,1023,1023,1023,1023,1023,1023]");
        c->blob[B_MOTION] = b.s;
        memset(&b, 0, sizeof b);
        sb_printf(&b, "{\"enable\":0,\"linkage\":0,\"snapInterval\":2,\"triggerInterval\":10,\"sensitivity\":1,%s}", all);
        c->blob[B_AUDIO] = b.s;
        c->blob[B_HUMAN] = strdup("{\"isEnable\":0,\"linkage\":0,\"snapInterval\":2,\"triggerInterval\":10,"
                                  "\"sensitivity\":1,\"isTrackEnable\":0}");
        c->blob[B_IR] = strdup("{\"mode\":0,\"onoff\":0}");
        c->blob[B_MIRROR] = strdup("{\"mirror\":0,\"flip\":0}");
        c->blob[B_VOLUME] = strdup("{\"volume\":50}");
        c->blob[B_PUSH] = strdup("{}");
        c->blob[B_UPGRADE] = strdup("{}");
        static const char *reserved[RESERVED_PRESETS] = {"TopMost", "BottomMost", "LeftMost", "RightMost"};
        static const int at[RESERVED_PRESETS][2] = {{0, -96}, {0, 96}, {-160, 0}, {160, 0}};
        for (int k = 0; k < RESERVED_PRESETS; k++) {
            snprintf(c->presets[k].name, sizeof c->presets[k].name, "%s", reserved[k]);
            c->presets[k].pan = at[k][0];
            c->presets[k].tilt = at[k][1];
        }
        c->npresets = c->ptz ? RESERVED_PRESETS : 0;
        /* A minute of video ten past each hour of the last three days, every fourth one an alarm. */
        long long base = now / 3600 * 3600 - 71 * 3600;
        for (int k = 0; c->sd && k < 72 && base + k * 3600 + 600 < now; k++) {
            c->files[c->nfiles++] = (SdFile) {base + k * 3600 + 600, 60, k % 4 == 1};
        }
    }
}

static Cam *cam_of(const char *uid) {
    for (int i = 0; i < NCAMS; i++) {
        if (strcmp(cams[i].uid, uid) == 0) {
            return &cams[i];
        }
    }
    return NULL;
}

static Handle *find(int h) {
    for (int i = 0; h > 0 && i < MAX_HANDLES; i++) {
        if (hs[i].id == h) {
            return &hs[i];
        }
    }
    return NULL;
}

static void push_event(Handle *s, int id, const char *data) {
    if (s->nev < 8) {
        s->ev[s->nev].id = id;
        snprintf(s->ev[s->nev].data, sizeof s->ev[0].data, "%s", data);
        s->nev++;
    }
}

static void push_mode(Handle *s) {
    char d[40];
    snprintf(d, sizeof d, "{\"streamType\":%d}", s->cam->mode);
    push_event(s, 42035, d);
}

/* Where the camera looks now: cruising moves it on by itself. */
static void view(Cam *c, long long now, int *pan, int *tilt) {
    long long t = (now - c->cruise_at) / FRAME_MS;
    *pan = c->pan;
    *tilt = c->tilt;
    if (c->cruise == 1) {
        *pan += (int) (t * 4);
    } else if (c->cruise == 2) {
        *tilt = (int) (t * 4 % 192) - 96;
    } else if (c->cruise == 3 && c->npresets > 0) {
        Preset *p = &c->presets[(t / 20) % c->npresets];
        *pan = p->pan;
        *tilt = p->tilt;
    }
}

/* The picture of camera c for a stream type, w x h, into a new buffer. */
static unsigned char *live_frame(Cam *c, int type, long long n, int *w, int *h) {
    int res = type == 1 ? 1 : MODE_RES[c->mode], pan, tilt;
    *w = res ? 320 : 640;
    *h = res ? 240 : 480;
    view(c, now_ms(), &pan, &tilt);
    unsigned char *p = malloc((size_t) *w * *h * 4);
    pattern(p, *w, *h, n, pan, tilt, (int) jnumor(c->blob[B_MIRROR], "mirror", 0),
            (int) jnumor(c->blob[B_MIRROR], "flip", 0), 0);
    return p;
}

static void file_path(const SdFile *f, char *out, int cap) {
    time_t t = (time_t) f->start;
    struct tm tm;
    gmtime_r(&t, &tm);
    snprintf(out, cap, "/mnt/sdcard/rec/%04d%02d%02d/%02d%02d%02d_%s.mp4", tm.tm_year + 1900, tm.tm_mon + 1,
             tm.tm_mday, tm.tm_hour, tm.tm_min, tm.tm_sec, f->type ? "alarm" : "plan");
}

/* Speaker samples that have played by now are gone. */
static void spk_drain(Cam *c, long long now) {
    long long played = (now - c->spk_at) * 8;
    if (c->spk_len == 0 || played <= 0) {
        return;
    }
    int n = played < c->spk_len ? (int) played : c->spk_len;
    memmove(c->spk, c->spk + n, (c->spk_len - n) * sizeof(short));
    c->spk_len -= n;
    c->spk_at = now;
}

/* ---- JNI field access ---- */

static jfieldID field(JNIEnv *e, jobject o, const char *name, const char *sig) {
    jclass c = (*e)->GetObjectClass(e, o);
    jfieldID f = (*e)->GetFieldID(e, c, name, sig);
    (*e)->DeleteLocalRef(e, c);
    if (!f) {
        (*e)->ExceptionClear(e);
    }
    return f;
}

static void set_int(JNIEnv *e, jobject o, const char *name, jint v) {
    jfieldID f = o ? field(e, o, name, "I") : NULL;
    if (f) {
        (*e)->SetIntField(e, o, f, v);
    }
}

static jint get_int(JNIEnv *e, jobject o, const char *name) {
    jfieldID f = o ? field(e, o, name, "I") : NULL;
    return f ? (*e)->GetIntField(e, o, f) : 0;
}

static void set_str(JNIEnv *e, jobject o, const char *name, const char *v) {
    jfieldID f = o ? field(e, o, name, "Ljava/lang/String;") : NULL;
    if (f) {
        jstring s = (*e)->NewStringUTF(e, v);
        (*e)->SetObjectField(e, o, f, s);
        (*e)->DeleteLocalRef(e, s);
    }
}

static void copy_str(JNIEnv *e, jstring s, char *out, int cap) {
    out[0] = 0;
    if (s) {
        const char *u = (*e)->GetStringUTFChars(e, s, NULL);
        snprintf(out, cap, "%s", u);
        (*e)->ReleaseStringUTFChars(e, s, u);
    }
}

static void get_str(JNIEnv *e, jobject o, const char *name, char *out, int cap) {
    jfieldID f = o ? field(e, o, name, "Ljava/lang/String;") : NULL;
    jstring s = f ? (*e)->GetObjectField(e, o, f) : NULL;
    copy_str(e, s, out, cap);
}

static void set_frame(JNIEnv *e, jobject fd, const void *p, int n, long long pts, int w, int h) {
    jfieldID f = field(e, fd, "data", "[B");
    if (!f) {
        return;
    }
    jbyteArray a = (*e)->GetObjectField(e, fd, f);
    if (!a || (*e)->GetArrayLength(e, a) < n) {
        a = (*e)->NewByteArray(e, n);
        (*e)->SetObjectField(e, fd, f, a);
    }
    (*e)->SetByteArrayRegion(e, a, 0, n, p);
    set_int(e, fd, "dataLen", n);
    set_int(e, fd, "video_w", w);
    set_int(e, fd, "video_h", h);
    jfieldID fp = field(e, fd, "pts", "J");
    if (fp) {
        (*e)->SetLongField(e, fd, fp, pts);
    }
}

#define JNI(ret, name) JNIEXPORT ret JNICALL Java_com_ixtevex_sdk_IxteVexSdkJni_##name

/* ---- sessions ---- */

JNI(jint, createEx)(JNIEnv *e, jclass k, jobject server, jstring port, jstring usr, jstring pwd, jstring devId,
                    jint mode, jint timeout) {
    pthread_once(&once, init);
    char uid[64];
    copy_str(e, devId, uid, sizeof uid);
    int id = -1;
    pthread_mutex_lock(&mu);
    for (int i = 0; i < MAX_HANDLES; i++) {
        if (hs[i].id == 0) {
            memset(&hs[i], 0, sizeof hs[i]);
            id = hs[i].id = next_id++;
            hs[i].cam = cam_of(uid);
            hs[i].pb = -1;
            copy_str(e, usr, hs[i].usr, sizeof hs[i].usr);
            copy_str(e, pwd, hs[i].pwd, sizeof hs[i].pwd);
            break;
        }
    }
    pthread_mutex_unlock(&mu);
    return id;
}

JNI(jint, checkHandle)(JNIEnv *e, jclass k, jint h) {
    pthread_mutex_lock(&mu);
    Handle *s = find(h);
    int state = s && s->state == 2 ? 2 : 0;
    pthread_mutex_unlock(&mu);
    return state;
}

JNI(jint, login)(JNIEnv *e, jclass k, jint h, jint timeout) {
    pthread_mutex_lock(&mu);
    Handle *s = find(h);
    int r;
    if (!s) {
        r = R_HANDLE;
    } else if (!s->cam) {
        r = R_OFFLINE;
    } else if (s->cam->factory) {
        r = strcmp(s->usr, "admin") == 0 && s->pwd[0] == 0 ? R_RESET : R_USRPWD;
        s->state = r == R_RESET ? 1 : 0;
    } else if (strcmp(s->usr, s->cam->usr) == 0 && strcmp(s->pwd, s->cam->pwd) == 0) {
        int users = 0;
        for (int i = 0; s->state != 2 && i < MAX_HANDLES; i++) {
            users += hs[i].id && hs[i].cam == s->cam && hs[i].state == 2;
        }
        if (users >= MAX_USERS) {
            pthread_mutex_unlock(&mu);
            return R_MAXUSER;
        }
        r = R_OK;
        if (s->state != 2) {
            char table[160];
            snprintf(table, sizeof table, "{\"param\":[{\"bitRate\":%d,\"resolution\":%d},{\"bitRate\":%d,\"resolution\":%d},"
                     "{\"bitRate\":%d,\"resolution\":%d}]}", MODE_RATE[0], MODE_RES[0], MODE_RATE[1], MODE_RES[1],
                     MODE_RATE[2], MODE_RES[2]);
            push_event(s, 42033, table);
            push_mode(s);
        }
        s->state = 2;
    } else {
        r = R_USRPWD;
        s->state = 0;
    }
    pthread_mutex_unlock(&mu);
    return r;
}

static void *record_main(void *arg);

static void stop_recorder(Recorder *r) {
    if (r) {
        pthread_join(r->thread, NULL);
        free(r);
    }
}

/* Ends what the session has open; returns its recorder, stopped but not yet joined. */
static Recorder *end_session(Handle *s) {
    Recorder *r = s->rec;
    s->state = s->video = s->audio = s->talk = 0;
    s->pb = -1;
    s->rec = NULL;
    if (r) {
        r->stop = 1;
    }
    return r;
}

JNI(void, logout)(JNIEnv *e, jclass k, jint h) {
    pthread_mutex_lock(&mu);
    Handle *s = find(h);
    Recorder *r = s ? end_session(s) : NULL;
    pthread_mutex_unlock(&mu);
    stop_recorder(r);
}

JNI(void, destroy)(JNIEnv *e, jclass k, jint h) {
    pthread_mutex_lock(&mu);
    Handle *s = find(h);
    Recorder *r = NULL;
    if (s) {
        r = end_session(s);
        s->id = 0;
    }
    pthread_mutex_unlock(&mu);
    stop_recorder(r);
}

/* Takes the oldest event, waiting up to 20 ms for one. */
JNI(jint, getEvent)(JNIEnv *e, jclass k, jint h, jobject ev) {
    int id = 0;
    char data[200];
    for (int tries = 0; !id && tries < 2; tries++) {
        if (tries) {
            sleep_ms(20);
        }
        pthread_mutex_lock(&mu);
        Handle *s = find(h);
        if (s && s->nev > 0) {
            id = s->ev[0].id;
            memcpy(data, s->ev[0].data, sizeof data);
            memmove(s->ev, s->ev + 1, (s->nev - 1) * sizeof s->ev[0]);
            s->nev--;
        }
        pthread_mutex_unlock(&mu);
    }
    if (!id) {
        return R_FAIL;
    }
    set_int(e, ev, "id", id);
    set_str(e, ev, "data", data);
    return R_OK;
}

/* The session of a logged-in handle, under the lock; *r says why there is none. */
static Handle *session(int h, int *r) {
    Handle *s = find(h);
    *r = !s ? R_HANDLE : s->state == 0 ? R_DENY : R_OK;
    return *r == R_OK ? s : NULL;
}

/* ---- commands ---- */

static void point_list(Cam *c, Sb *out) {
    sb_printf(out, "{\"point\":[");
    for (int i = 0; i < c->npresets; i++) {
        if (i) {
            sb_add(out, ",", 1);
        }
        sb_jstr(out, c->presets[i].name);
    }
    sb_add(out, "]}", 2);
}

static int ptz(Cam *c, const char *req, Sb *out) {
    long long cmd = jnumor(req, "cmd", -1);
    char name[64] = "";
    int i;
    jstr(req, "name", name, sizeof name);
    for (i = 0; i < c->npresets && strcmp(c->presets[i].name, name) != 0; i++) {
    }
    if (!c->ptz) {
        return R_UNSUPPORT;
    }
    if ((cmd >= 0 && cmd <= 5) || cmd == 11 || cmd == 22) {
        c->cruise = 0;
    }
    switch (cmd) {
        case 0: case 11: break;
        case 1: c->pan = c->tilt = 0; break;
        case 2: c->tilt = c->tilt > -96 ? c->tilt - PTZ_STEP : c->tilt; break;
        case 3: c->tilt = c->tilt < 96 ? c->tilt + PTZ_STEP : c->tilt; break;
        case 4: c->pan -= PTZ_STEP; break;
        case 5: c->pan += PTZ_STEP; break;
        case 21:
            if (!name[0] || i < RESERVED_PRESETS) {
                return R_ARGS;
            }
            if (i == c->npresets) {
                if (i == MAX_PRESETS) {
                    return R_FAIL;
                }
                c->npresets++;
            }
            snprintf(c->presets[i].name, sizeof c->presets[i].name, "%s", name);
            c->presets[i].pan = c->pan;
            c->presets[i].tilt = c->tilt;
            point_list(c, out);
            return R_OK;
        case 22:
            if (i == c->npresets) {
                return R_ARGS;
            }
            c->pan = c->presets[i].pan;
            c->tilt = c->presets[i].tilt;
            break;
        case 23:
            if (i == c->npresets || i < RESERVED_PRESETS) {
                return R_ARGS;
            }
            memmove(&c->presets[i], &c->presets[i + 1], (c->npresets - i - 1) * sizeof(Preset));
            c->npresets--;
            point_list(c, out);
            return R_OK;
        case 24:
            point_list(c, out);
            return R_OK;
        case 27:
            if (strcmp(name, "Horizontal") == 0) {
                c->cruise = 1;
            } else if (strcmp(name, "Vertical") == 0) {
                c->cruise = 2;
            } else if (strcmp(name, "AllPresetPoint") == 0 && c->npresets >= RESERVED_PRESETS + 2) {
                c->cruise = 3;
            } else {
                return R_ARGS;
            }
            c->cruise_at = now_ms();
            break;
        case 28: {
            int pan, tilt;
            view(c, now_ms(), &pan, &tilt);
            c->pan = pan;
            c->tilt = tilt;
            c->cruise = 0;
            break;
        }
        default: return R_ARGS;
    }
    sb_printf(out, "{\"cmd\":%lld}", cmd);
    return R_OK;
}

static int command(Handle *s, int cmd, const char *req, Sb *out) {
    Cam *c = s->cam;
    char usr[64], pwd[64], new_usr[64], new_pwd[64];
    long long v;
    switch (cmd) {
        case 22025:
            sb_printf(out, "{\"devType\":0,\"platType\":%d,\"sensorType\":%d,\"wifiType\":0,\"language\":1,"
                           "\"productName\":\"IPC-STANDIN\",\"devName\":\"", c->plat, c->sensor);
            sb_b64(out, (const unsigned char *) c->name, strlen(c->name));
            sb_printf(out, "\",\"firmwareVersion\":\"2.1.0\",\"hardwareVersion\":\"1.0\",\"serialNo\":\"%s\","
                           "\"uid\":\"%s\",\"mac\":\"%s\",\"oemCode\":0}", c->serial, c->uid, c->mac);
            return R_OK;
        case 22029:
            sb_add(out, "{", 1);
            for (int i = 0; i < 9; i++) {
                sb_printf(out, "%s\"val%d\":%d", i ? "," : "", i, c->val[i]);
            }
            sb_add(out, "}", 1);
            return R_OK;
        case 22023:
            jstr(req, "usr", usr, sizeof usr);
            jstr(req, "pwd", pwd, sizeof pwd);
            if (!jstr(req, "newUsr", new_usr, sizeof new_usr) || !jstr(req, "newPwd", new_pwd, sizeof new_pwd) || !new_usr[0]) {
                return R_ARGS;
            }
            if (strcmp(usr, c->usr) != 0 || strcmp(pwd, c->pwd) != 0) {
                return R_USRPWD;
            }
            strcpy(c->usr, new_usr);
            strcpy(c->pwd, new_pwd);
            c->factory = 0;
            sb_add(out, "{}", 2);
            return R_OK;
        case 30029: {
            int start = (int) jnumor(req, "startNo", 0), cnt = (int) jnumor(req, "cnt", PAGE);
            start = start < 0 ? 0 : start > NAPS ? NAPS : start;
            cnt = cnt < 0 ? 0 : cnt > NAPS - start ? NAPS - start : cnt;
            sb_printf(out, "{\"totalCnt\":%d,\"curCnt\":%d,\"APInfo\":[", NAPS, cnt);
            for (int i = start; i < start + cnt; i++) {
                sb_printf(out, "%s{\"ssid\":\"", i > start ? "," : "");
                sb_b64(out, (const unsigned char *) APS[i].ssid, strlen(APS[i].ssid));
                sb_printf(out, "\",\"mac\":\"%s\",\"encryption\":%d,\"quality\":%d,\"encryptType\":%d}", APS[i].mac,
                          APS[i].type != 0, APS[i].quality, APS[i].type);
            }
            sb_add(out, "]}", 2);
            return R_OK;
        }
        case 30025: {
            /* The Wi-Fi setting, with the signal quality of the network it names. */
            char ssid[96], q[32];
            int quality = 0;
            jstr(c->blob[B_WIFI], "ssid", ssid, sizeof ssid);
            for (int i = 0; i < NAPS; i++) {
                Sb s = {0};
                sb_b64(&s, (const unsigned char *) APS[i].ssid, strlen(APS[i].ssid));
                quality = strcmp(s.s, ssid) == 0 ? APS[i].quality : quality;
                free(s.s);
            }
            snprintf(q, sizeof q, "{\"quality\":%d}", quality);
            char *m = jmerge(c->blob[B_WIFI], q);
            sb_add(out, m, strlen(m));
            free(m);
            return R_OK;
        }
        case 26021: {
            time_t t = (time_t) (time(NULL) + c->clock);
            struct tm tm;
            gmtime_r(&t, &tm);
            char now[128];
            snprintf(now, sizeof now, "{\"year\":%d,\"month\":%d,\"day\":%d,\"hour\":%d,\"min\":%d,\"sec\":%d}",
                     tm.tm_year + 1900, tm.tm_mon + 1, tm.tm_mday, tm.tm_hour, tm.tm_min, tm.tm_sec);
            char *m = jmerge(c->blob[B_TIME], now);
            sb_add(out, m, strlen(m));
            free(m);
            return R_OK;
        }
        case 26019: {
            struct tm tm = {0};
            long long f[6];
            static const char *keys[6] = {"year", "month", "day", "hour", "min", "sec"};
            for (int i = 0; i < 6; i++) {
                if (!jnum(req, keys[i], &f[i])) {
                    return R_ARGS;
                }
            }
            tm.tm_year = (int) f[0] - 1900;
            tm.tm_mon = (int) f[1] - 1;
            tm.tm_mday = (int) f[2];
            tm.tm_hour = (int) f[3];
            tm.tm_min = (int) f[4];
            tm.tm_sec = (int) f[5];
            c->clock = (long long) timegm(&tm) - time(NULL);
            break;
        }
        case 26029:
            return ptz(c, req, out);
        case 26037: {
            long long total = c->sd ? 32LL << 30 : 0;
            sb_printf(out, "{\"isExist\":%d,\"totalSpace\":%lld,\"freeSpace\":%lld}", c->sd,
                      total, c->sd ? total - c->nfiles * SD_FILE_BYTES : 0);
            return R_OK;
        }
        case 26039:
            if (!c->sd) {
                return R_FAIL;
            }
            c->nfiles = 0;
            for (int i = 0; i < MAX_HANDLES; i++) {
                if (hs[i].id && hs[i].cam == c) {
                    hs[i].pb = -1;
                }
            }
            sb_add(out, "{}", 2);
            return R_OK;
        case 24023:
            if (!(c->val[0] >> 13 & 1)) {
                return R_UNSUPPORT;
            }
            if (!jnum(req, "streamMode", &v) || v < 0 || v > 2) {
                return R_ARGS;
            }
            c->mode = (int) v;
            for (int i = 0; i < MAX_HANDLES; i++) {
                if (hs[i].id && hs[i].cam == c && hs[i].state == 2) {
                    push_mode(&hs[i]);
                }
            }
            sb_add(out, "{}", 2);
            return R_OK;
        case 24025:
            for (int i = 0; i < 3; i++) {
                if (jnumor(req, "bitRate", -1) == MODE_RATE[i] && jnumor(req, "resolution", -1) == MODE_RES[i]) {
                    sb_printf(out, "{\"streamMode\":%d}", i);
                    return R_OK;
                }
            }
            return R_ARGS;
    }
    for (int i = 0; i < NBLOBS; i++) {
        if (cmd == BLOB_GET[i]) {
            sb_add(out, c->blob[i], strlen(c->blob[i]));
            return R_OK;
        }
        if (cmd == BLOB_SET[i]) {
            char *m = jmerge(c->blob[i], req);
            free(c->blob[i]);
            c->blob[i] = m;
            sb_add(out, m, strlen(m));
            return R_OK;
        }
    }
    return R_UNSUPPORT;
}

JNI(jint, sendCommand)(JNIEnv *e, jclass k, jint h, jint cmd, jstring req, jobject resp, jint timeout) {
    char *body = NULL;
    if (req) {
        const char *u = (*e)->GetStringUTFChars(e, req, NULL);
        body = strdup(u);
        (*e)->ReleaseStringUTFChars(e, req, u);
    }
    Sb out = {0};
    int r;
    pthread_mutex_lock(&mu);
    Handle *s = session(h, &r);
    if (s && !s->cam) {
        r = R_OFFLINE;
    } else if (s) {
        r = command(s, cmd, body ? body : "", &out);
    }
    pthread_mutex_unlock(&mu);
    if (out.s) {
        set_str(e, resp, "data", out.s);
    }
    free(out.s);
    free(body);
    return r;
}

JNI(jint, doCGI)(JNIEnv *e, jclass k, jint h, jstring url, jobject resp, jint timeout) {
    char cgi[128];
    int r;
    copy_str(e, url, cgi, sizeof cgi);
    pthread_mutex_lock(&mu);
    session(h, &r);
    pthread_mutex_unlock(&mu);
    if (r == R_OK && strcmp(cgi, "cmd=getDoorSensorInfo") == 0) {
        /* The stand-in cameras have no door sensors paired. */
        set_str(e, resp, "data", "{\"count\":0,\"list\":[]}");
    } else if (r == R_OK) {
        r = R_UNSUPPORT;
    }
    return r;
}

JNI(jint, getModel)(JNIEnv *e, jclass k, jint h, jobject out, jint vid) {
    int r;
    pthread_mutex_lock(&mu);
    Handle *s = session(h, &r);
    if (s && s->cam) {
        set_int(e, out, "value", s->cam->model);
    }
    pthread_mutex_unlock(&mu);
    return r;
}

JNI(jint, discovery)(JNIEnv *e, jclass k, jobjectArray nodes, jint timeout) {
    pthread_once(&once, init);
    int n = nodes ? (*e)->GetArrayLength(e, nodes) : 0;
    n = n < NCAMS ? n : NCAMS;
    for (int i = 0; i < n; i++) {
        jobject node = (*e)->GetObjectArrayElement(e, nodes, i);
        set_str(e, node, "uid", cams[i].uid);
        (*e)->DeleteLocalRef(e, node);
    }
    return n;
}

/* ---- live video and audio, talk ---- */

JNI(jint, openVideo)(JNIEnv *e, jclass k, jint h, jobject args, jint streamType, jint vid) {
    int r;
    pthread_mutex_lock(&mu);
    Handle *s = session(h, &r);
    if (s) {
        s->video = 1;
        s->vtype = streamType;
        s->vstart = now_ms();
        s->vframes = 0;
    }
    pthread_mutex_unlock(&mu);
    return r;
}

JNI(jint, closeVideo)(JNIEnv *e, jclass k, jint h, jint streamType, jint vid) {
    pthread_mutex_lock(&mu);
    Handle *s = find(h);
    if (s) {
        s->video = 0;
    }
    pthread_mutex_unlock(&mu);
    return s ? R_OK : R_HANDLE;
}

/* The streams a session gives, piece by piece. */
enum { S_VIDEO, S_AUDIO, S_PB_VIDEO, S_PB_AUDIO };

/* Under the lock: whether stream k of session s goes on, and when its next piece is due. */
static int due_of(Handle *s, int k, long long now, long long *due) {
    if (k == S_VIDEO) {
        if (!s->video) {
            return R_FAIL;
        }
        if (now - s->vstart - s->vframes * FRAME_MS > 1000) {
            s->vframes = (now - s->vstart) / FRAME_MS;
        }
        *due = s->vstart + s->vframes * FRAME_MS;
    } else if (k == S_AUDIO) {
        if (!s->audio) {
            return R_FAIL;
        }
        if (now - s->anext > 1000) {
            s->anext = now;
        }
        *due = s->anext;
    } else {
        /* A recording plays until its end, and gives nothing while paused. */
        long long at = k == S_PB_VIDEO ? s->pbframes * FRAME_MS : s->pbchunks * CHUNK_MS;
        if (s->pb < 0 || s->pbpaused || at >= s->cam->files[s->pb].secs * 1000LL) {
            return R_FAIL;
        }
        *due = s->pbstart + at;
    }
    return R_OK;
}

/*
 * Waits until the next piece of stream k of session h is due, and returns the session with the
 * lock held; or NULL and *r, after a short pause so that pollers do not spin.
 */
static Handle *next(int h, int k, int *r) {
    for (;;) {
        pthread_mutex_lock(&mu);
        Handle *s = session(h, r);
        long long now = now_ms(), due = 0;
        if (s && !s->cam) {
            *r = R_FAIL;
        }
        if (*r == R_OK) {
            *r = due_of(s, k, now, &due);
        }
        if (*r == R_OK && now >= due) {
            return s;
        }
        pthread_mutex_unlock(&mu);
        sleep_ms(*r != R_OK ? 10 : due - now < 100 ? due - now : 100);
        if (*r != R_OK) {
            return NULL;
        }
    }
}

/* The next picture, live or of the recording played: ARGB, or H.264 with its parameter sets. */
static int video(JNIEnv *e, jint h, jobject fd, jobject state, int playback, int h264) {
    int r, w = 640, ht = 480;
    Handle *s = next(h, playback ? S_PB_VIDEO : S_VIDEO, &r);
    if (!s) {
        return r;
    }
    long long n = playback ? s->pbframes++ : s->vframes++;
    unsigned char *p;
    if (playback) {
        p = malloc((size_t) w * ht * 4);
        pattern(p, w, ht, n, 0, 0, 0, 0, 1);
    } else {
        p = live_frame(s->cam, s->vtype, n, &w, &ht);
    }
    pthread_mutex_unlock(&mu);
    if (h264) {
        Sb b = {0};
        h264_sps(&b, 1, w, ht);
        h264_pps(&b, 1);
        h264_idr(&b, 1, p, w, ht, (int) n);
        set_frame(e, fd, b.s, (int) b.n, n * FRAME_MS, w, ht);
        free(b.s);
    } else {
        set_frame(e, fd, p, w * ht * 4, n * FRAME_MS, w, ht);
    }
    set_int(e, state, "value", w * ht * 4 * (1000 / FRAME_MS));
    free(p);
    return R_OK;
}

/*
 * The next 40 ms of sound: the live microphone (the tone, or the speaker while it plays talk), or
 * the recording's sound.
 */
static int audio(JNIEnv *e, jint h, jobject fd, int playback) {
    unsigned char pcm[CHUNK * 2];
    long long pts;
    int r;
    Handle *s = next(h, playback ? S_PB_AUDIO : S_AUDIO, &r);
    if (!s) {
        return r;
    }
    if (playback) {
        tone(pcm, CHUNK, &s->pbphase, 8);
        pts = s->pbchunks++ * CHUNK_MS;
    } else {
        Cam *c = s->cam;
        spk_drain(c, now_ms());
        int n = c->spk_len < CHUNK ? c->spk_len : CHUNK;
        for (int i = 0; i < n; i++) {
            pcm[2 * i] = c->spk[i] & 0xFF;
            pcm[2 * i + 1] = (c->spk[i] >> 8) & 0xFF;
        }
        tone(pcm + 2 * n, CHUNK - n, &s->aphase, 16);
        pts = s->anext;
        s->anext += CHUNK_MS;
    }
    pthread_mutex_unlock(&mu);
    set_frame(e, fd, pcm, sizeof pcm, pts, 0, 0);
    return R_OK;
}

JNI(jint, getStreamData)(JNIEnv *e, jclass k, jint h, jint type, jobject fd, jobject state, jint format, jint vid) {
    return type == 1 ? audio(e, h, fd, 0) : video(e, h, fd, state, 0, 0);
}

JNI(jint, getRawStreamData)(JNIEnv *e, jclass k, jint h, jint type, jobject fd, jobject state, jint vid) {
    return type == 1 ? audio(e, h, fd, 0) : video(e, h, fd, state, 0, 1);
}

static jint set_flag(jint h, int which, int on) {
    int r;
    pthread_mutex_lock(&mu);
    Handle *s = session(h, &r);
    if (s && which == 0) {
        s->audio = on;
        s->anext = now_ms();
    } else if (s) {
        s->talk = on;
    }
    pthread_mutex_unlock(&mu);
    return r;
}

JNI(jint, openAudio)(JNIEnv *e, jclass k, jint h, jint streamType, jint format, jint vid) {
    return set_flag(h, 0, 1);
}

JNI(jint, closeAudio)(JNIEnv *e, jclass k, jint h, jint streamType, jint vid) {
    return set_flag(h, 0, 0);
}

JNI(jint, openTalk)(JNIEnv *e, jclass k, jint h, jint streamType, jint option) {
    return set_flag(h, 1, 1);
}

JNI(jint, closeTalk)(JNIEnv *e, jclass k, jint h, jint streamType, jint option) {
    return set_flag(h, 1, 0);
}

/* Queues PCM for the camera's speaker, waiting while the speaker's second is full. */
JNI(jint, sendTalkData)(JNIEnv *e, jclass k, jint h, jbyteArray buf, jint option, jint timeout) {
    int len = buf ? (*e)->GetArrayLength(e, buf) : 0, n = len / 2 > SPK_MAX ? SPK_MAX : len / 2;
    unsigned char *p = malloc(len + 1);
    if (len) {
        (*e)->GetByteArrayRegion(e, buf, 0, len, (jbyte *) p);
    }
    long long until = now_ms() + timeout;
    int r;
    for (;;) {
        pthread_mutex_lock(&mu);
        Handle *s = session(h, &r);
        if (s && (!s->talk || !s->cam)) {
            r = R_FAIL;
        }
        if (r != R_OK) {
            break;
        }
        long long now = now_ms();
        Cam *c = s->cam;
        spk_drain(c, now);
        if (c->spk_len + n <= SPK_MAX) {
            if (c->spk_len == 0) {
                c->spk_at = now;
            }
            for (int i = 0; i < n; i++) {
                c->spk[c->spk_len++] = (short) (p[2 * i] | p[2 * i + 1] << 8);
            }
            break;
        }
        long long wait = (c->spk_len + n - SPK_MAX) / 8 + 1;
        pthread_mutex_unlock(&mu);
        if (now >= until) {
            free(p);
            return R_TIMEOUT;
        }
        sleep_ms(wait);
    }
    pthread_mutex_unlock(&mu);
    free(p);
    return r;
}

/* ---- recording to the phone ---- */

static void *record_main(void *arg) {
    Recorder *r = arg;
    unsigned char *p = malloc((size_t) r->w * r->h * 4);
    long long start = now_ms();
    for (long long n = 0;; n++) {
        pthread_mutex_lock(&mu);
        int stop = r->stop, pan, tilt;
        view(r->cam, now_ms(), &pan, &tilt);
        int mirror = (int) jnumor(r->cam->blob[B_MIRROR], "mirror", 0), flip = (int) jnumor(r->cam->blob[B_MIRROR], "flip", 0);
        pthread_mutex_unlock(&mu);
        if (stop) {
            break;
        }
        pattern(p, r->w, r->h, n, pan, tilt, mirror, flip, 0);
        mp4_frame(&r->mp4, p);
        long long wait = start + (n + 1) * FRAME_MS - now_ms();
        if (wait > 0) {
            sleep_ms(wait);
        }
    }
    mp4_close(&r->mp4, FRAME_MS);
    free(p);
    return NULL;
}

JNI(jint, startRecord)(JNIEnv *e, jclass k, jint h, jint streamType, jstring path, jint frameType, jint option) {
    char file[512];
    int r;
    copy_str(e, path, file, sizeof file);
    pthread_mutex_lock(&mu);
    Handle *s = session(h, &r);
    if (s && (s->rec || !s->cam)) {
        r = R_FAIL;
    } else if (s) {
        Recorder *rec = calloc(1, sizeof *rec);
        rec->type = streamType;
        rec->cam = s->cam;
        int res = streamType == 1 ? 1 : MODE_RES[s->cam->mode];
        rec->w = res ? 320 : 640;
        rec->h = res ? 240 : 480;
        if (mp4_open(&rec->mp4, file, rec->w, rec->h) != 0) {
            free(rec);
            r = R_FAIL;
        } else {
            s->rec = rec;
            pthread_create(&rec->thread, NULL, record_main, rec);
        }
    }
    pthread_mutex_unlock(&mu);
    return r;
}

/* The stream type must be the one the recording was started with. */
JNI(jint, stopRecord)(JNIEnv *e, jclass k, jint h, jint streamType) {
    int r;
    Recorder *rec = NULL;
    pthread_mutex_lock(&mu);
    Handle *s = session(h, &r);
    if (s && !s->rec) {
        r = R_FAIL;
    } else if (s && s->rec->type != streamType) {
        r = R_ARGS;
    } else if (s) {
        rec = s->rec;
        rec->stop = 1;
        s->rec = NULL;
    }
    pthread_mutex_unlock(&mu);
    stop_recorder(rec);
    return r;
}

/* ---- the SD card: list and playback ---- */

JNI(jint, getPlaybackRecordList)(JNIEnv *e, jclass k, jint h, jobject args, jobject list, jint streamType, jint start) {
    int startNo = get_int(e, args, "startNo"), from = get_int(e, args, "startTime");
    int to = get_int(e, args, "endTime"), type = get_int(e, args, "recordType"), r, total = 0;
    char names[PAGE][64];
    int cur = 0;
    pthread_mutex_lock(&mu);
    Handle *s = session(h, &r);
    if (s && (!s->cam || !s->cam->sd)) {
        r = R_FAIL;
    } else if (s) {
        for (int i = 0; i < s->cam->nfiles; i++) {
            SdFile *f = &s->cam->files[i];
            if (f->start >= from && f->start <= to && (type == 2 || f->type == type)) {
                if (total >= startNo && cur < PAGE) {
                    file_path(f, names[cur++], sizeof names[0]);
                }
                total++;
            }
        }
    }
    pthread_mutex_unlock(&mu);
    if (r != R_OK) {
        return r;
    }
    jclass sc = (*e)->FindClass(e, "java/lang/String");
    jobjectArray a = (*e)->NewObjectArray(e, cur, sc, NULL);
    for (int i = 0; i < cur; i++) {
        jstring js = (*e)->NewStringUTF(e, names[i]);
        (*e)->SetObjectArrayElement(e, a, i, js);
        (*e)->DeleteLocalRef(e, js);
    }
    set_int(e, list, "totalCnt", total);
    set_int(e, list, "curCnt", cur);
    jfieldID f = field(e, list, "recordInfo", "[Ljava/lang/String;");
    if (f) {
        (*e)->SetObjectField(e, list, f, a);
    }
    return R_OK;
}

JNI(jint, openPlayback)(JNIEnv *e, jclass k, jint h, jobject args, jint streamType, jint option) {
    char want[256], path[64];
    int r;
    get_str(e, args, "filePath", want, sizeof want);
    pthread_mutex_lock(&mu);
    Handle *s = session(h, &r);
    if (s) {
        r = R_ARGS;
        for (int i = 0; s->cam && i < s->cam->nfiles; i++) {
            file_path(&s->cam->files[i], path, sizeof path);
            if (strcmp(path, want) == 0) {
                s->pb = i;
                s->pbstart = now_ms();
                s->pbpaused = s->pbframes = s->pbchunks = 0;
                r = R_OK;
            }
        }
    }
    pthread_mutex_unlock(&mu);
    return r;
}

JNI(jint, closePlayback)(JNIEnv *e, jclass k, jint h, jobject args, jint streamType, jint option) {
    int r;
    pthread_mutex_lock(&mu);
    Handle *s = session(h, &r);
    if (s) {
        s->pb = -1;
    }
    pthread_mutex_unlock(&mu);
    return r;
}

static jint pause_resume(jint h, int pause) {
    int r;
    pthread_mutex_lock(&mu);
    Handle *s = session(h, &r);
    if (s && s->pb < 0) {
        r = R_FAIL;
    } else if (s && pause && !s->pbpaused) {
        s->pbpaused = now_ms();
    } else if (s && !pause && s->pbpaused) {
        s->pbstart += now_ms() - s->pbpaused;
        s->pbpaused = 0;
    }
    pthread_mutex_unlock(&mu);
    return r;
}

JNI(jint, playbackPause)(JNIEnv *e, jclass k, jint h, jobject args, jint streamType) {
    return pause_resume(h, 1);
}

JNI(jint, playbackResume)(JNIEnv *e, jclass k, jint h, jobject args, jint streamType) {
    return pause_resume(h, 0);
}


JNI(jint, getPlaybackStreamData)(JNIEnv *e, jclass k, jint h, jint type, jobject fd, jobject state, jint format,
                                 jint vid) {
    return type == 1 ? audio(e, h, fd, 1) : video(e, h, fd, state, 1, 0);
}

JNI(jint, getPlaybackRawStreamData)(JNIEnv *e, jclass k, jint h, jint type, jobject fd, jobject state, jint vid) {
    return type == 1 ? audio(e, h, fd, 1) : video(e, h, fd, state, 1, 1);
}
