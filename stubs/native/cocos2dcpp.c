/*
 * Stand-in for the Cocos2d-x player engine's native library (libcocos2dcpp), which can't be had
 * here. It draws nothing and plays no sound: it keeps the play JSON it is given, takes the duration
 * from its sprites, advances the play time on its own thread while playing, and calls the Java side
 * back as the engine does (Cocos2dxPlayerController.setCurrentPlayTime / setCurrentPlayId /
 * setPlayState / setScreenPngFilePath; VideoDecodeController for video sprites). States: 0 idle or
 * stopped, 2 playing, 3 paused, 7 finished, -1 error. With a screenshot directory, each shot sprite
 * gets a placeholder PNG named <scene>_<shot>_<spriteId>.png as it starts.
 */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>
#include <time.h>
#include <unistd.h>

#define TICK_US 20000
#define MAX_EVENTS 256
#define SPRITE_SHOT 7
#define SPRITE_SPLIT 8
#define SPRITE_VIDEO 10

enum { EV_STATE, EV_TIME, EV_ID, EV_PNG, EV_VIDEO_START, EV_VIDEO_PAUSE, EV_VIDEO_RESUME, EV_VIDEO_STOP };
typedef struct { int kind; long long value; char text[512]; } Event;
typedef struct { int type, id; long long start, duration; char source[512]; } Sprite;

static const unsigned char PLACEHOLDER_PNG[] = { /* 16x9, solid grey */
    137,80,78,71,13,10,26,10,0,0,0,13,73,72,68,82,0,0,0,16,0,0,0,9,8,2,0,0,0,180,72,59,101,0,0,0,17,
    73,68,65,84,120,218,99,72,32,17,48,140,106,24,20,26,0,146,222,162,1,110,147,41,70,0,0,0,0,73,69,
    78,68,174,66,96,130};

static JavaVM *g_vm;
static jclass g_ctrl, g_video;
static pthread_mutex_t g_lock = PTHREAD_MUTEX_INITIALIZER;
static int g_thread_started;
static Sprite *g_sprites;
static int g_count, g_next, g_scene, g_shot, g_video_on;
static char *g_cap_dir;
static int g_state, g_loop;
static long long g_duration, g_base, g_started_at;
static Event g_events[MAX_EVENTS];
static int g_event_count;

static long long now_ms(void) {
    struct timespec ts;
    clock_gettime(CLOCK_MONOTONIC, &ts);
    return ts.tv_sec * 1000LL + ts.tv_nsec / 1000000;
}

static void push(int kind, long long value, const char *text) { /* with g_lock held */
    if (g_event_count == MAX_EVENTS) return;
    Event *e = &g_events[g_event_count++];
    e->kind = kind;
    e->value = value;
    snprintf(e->text, sizeof e->text, "%s", text ? text : "");
}

static void set_state(int state) {
    g_state = state;
    push(EV_STATE, state, NULL);
}

/* ---- a minimal JSON reader: the "sprite" array of the root object ---- */
static const char *ws(const char *p) { while (*p == ' ' || *p == '\n' || *p == '\r' || *p == '\t') p++; return p; }

static const char *read_string(const char *p, char *out, size_t size) { /* p at '"' */
    size_t n = 0;
    for (p++; *p && *p != '"'; p++) {
        if (*p == '\\' && p[1]) p++;
        if (out && n + 1 < size) out[n++] = *p;
    }
    if (out) out[n] = 0;
    return *p ? p + 1 : p;
}

static const char *skip_value(const char *p) {
    p = ws(p);
    if (*p == '"') return read_string(p, NULL, 0);
    if (*p == '{' || *p == '[') {
        int depth = 0;
        do {
            if (*p == '"') { p = read_string(p, NULL, 0); continue; }
            if (*p == '{' || *p == '[') depth++;
            else if (*p == '}' || *p == ']') depth--;
            p++;
        } while (*p && depth > 0);
        return p;
    }
    while (*p && *p != ',' && *p != '}' && *p != ']') p++;
    return p;
}

/* Steps to the next "key": in an object (p just inside it or after a value); NULL at its end. */
static const char *next_key(const char *p, char *key, size_t size) {
    p = ws(p);
    if (*p == ',') p = ws(p + 1);
    if (*p != '"') return NULL;
    p = ws(read_string(p, key, size));
    return *p == ':' ? ws(p + 1) : NULL;
}

static void read_sprite(const char *p, Sprite *s) { /* p at '{' */
    char key[32];
    memset(s, 0, sizeof *s);
    for (p++; (p = next_key(p, key, sizeof key)) != NULL; p = skip_value(p)) {
        if (!strcmp(key, "type")) s->type = atoi(p);
        else if (!strcmp(key, "id")) s->id = atoi(p);
        else if (!strcmp(key, "start_time")) s->start = (long long) strtod(p, NULL);
        else if (!strcmp(key, "duration")) s->duration = (long long) strtod(p, NULL);
        else if (!strcmp(key, "source") && *p == '"') read_string(p, s->source, sizeof s->source);
    }
}

static int by_start(const void *a, const void *b) {
    long long d = ((const Sprite *) a)->start - ((const Sprite *) b)->start;
    return d < 0 ? -1 : d > 0;
}

static int parse_play(const char *json) { /* with g_lock held; -1 if there is no sprite array */
    char key[32];
    const char *p = ws(json);
    if (*p != '{') return -1;
    for (p++; (p = next_key(p, key, sizeof key)) != NULL; p = skip_value(p)) {
        if (strcmp(key, "sprite") || *p != '[') continue;
        free(g_sprites);
        g_sprites = NULL;
        g_count = 0;
        g_duration = 0;
        for (p = ws(p + 1); *p == '{'; p = ws(p)) {
            g_sprites = realloc(g_sprites, (g_count + 1) * sizeof(Sprite));
            Sprite *s = &g_sprites[g_count++];
            read_sprite(p, s);
            if (s->start + s->duration > g_duration) g_duration = s->start + s->duration;
            p = ws(skip_value(p));
            if (*p == ',') p++;
        }
        qsort(g_sprites, g_count, sizeof(Sprite), by_start);
        return 0;
    }
    return -1;
}

static char *read_file(const char *path) {
    FILE *f = fopen(path, "rb");
    if (!f) return NULL;
    fseek(f, 0, SEEK_END);
    long size = ftell(f);
    rewind(f);
    char *text = malloc(size + 1);
    text[fread(text, 1, size, f)] = 0;
    fclose(f);
    return text;
}

/* ---- the engine thread ---- */
static long long play_time(void) {
    return g_state == 2 ? g_base + now_ms() - g_started_at : g_base;
}

static void restart_at(long long ms) {
    g_base = ms;
    g_started_at = now_ms();
    for (g_next = 0; g_next < g_count && g_sprites[g_next].start < ms; g_next++) {}
    g_scene = g_shot = 0;
}

static void tick(void) { /* with g_lock held */
    if (g_state != 2) return;
    long long t = play_time();
    int finished = t >= g_duration;
    if (finished) t = g_duration;
    for (; g_next < g_count && g_sprites[g_next].start <= t; g_next++) {
        Sprite *s = &g_sprites[g_next];
        push(EV_ID, s->id, NULL);
        if (s->type == SPRITE_SPLIT) { g_scene++; g_shot = 0; }
        if (s->type == SPRITE_SHOT && g_cap_dir) {
            char path[512];
            mkdir(g_cap_dir, 0755);
            snprintf(path, sizeof path, "%s/%d_%d_%d.png", g_cap_dir, g_scene, g_shot++, s->id);
            FILE *f = fopen(path, "wb");
            if (f) {
                fwrite(PLACEHOLDER_PNG, 1, sizeof PLACEHOLDER_PNG, f);
                fclose(f);
                push(EV_PNG, 0, path);
            }
        }
        if (s->type == SPRITE_VIDEO && s->source[0]) {
            push(EV_VIDEO_START, t - s->start, s->source);
            g_video_on = 1;
        }
    }
    push(EV_TIME, t, NULL);
    if (!finished) return;
    if (g_loop) {
        restart_at(0);
        return;
    }
    g_base = g_duration;
    if (g_video_on) push(EV_VIDEO_STOP, 0, NULL);
    g_video_on = 0;
    set_state(7);
}

static void call_static(JNIEnv *env, jclass cls, const char *name, const char *sig, const Event *e) {
    if (!cls) return;
    jmethodID m = (*env)->GetStaticMethodID(env, cls, name, sig);
    if (!m) { (*env)->ExceptionClear(env); return; }
    if (!strcmp(sig, "(J)V")) (*env)->CallStaticVoidMethod(env, cls, m, (jlong) e->value);
    else if (!strcmp(sig, "(I)V")) (*env)->CallStaticVoidMethod(env, cls, m, (jint) e->value);
    else if (!strcmp(sig, "(Ljava/lang/String;)V")) {
        jstring s = (*env)->NewStringUTF(env, e->text);
        (*env)->CallStaticVoidMethod(env, cls, m, s);
        (*env)->DeleteLocalRef(env, s);
    } else (*env)->CallStaticVoidMethod(env, cls, m);
    if ((*env)->ExceptionCheck(env)) { (*env)->ExceptionDescribe(env); (*env)->ExceptionClear(env); }
}

static void dispatch(JNIEnv *env, const Event *e) {
    switch (e->kind) {
    case EV_STATE: call_static(env, g_ctrl, "setPlayState", "(I)V", e); break;
    case EV_TIME: call_static(env, g_ctrl, "setCurrentPlayTime", "(J)V", e); break;
    case EV_ID: call_static(env, g_ctrl, "setCurrentPlayId", "(I)V", e); break;
    case EV_PNG: call_static(env, g_ctrl, "setScreenPngFilePath", "(Ljava/lang/String;)V", e); break;
    case EV_VIDEO_START:
        call_static(env, g_video, "preloadVideo", "(Ljava/lang/String;)V", e);
        call_static(env, g_video, "startDecode", "(J)V", e);
        break;
    case EV_VIDEO_PAUSE: call_static(env, g_video, "puaseDecode", "()V", e); break;
    case EV_VIDEO_RESUME: call_static(env, g_video, "resumeDecode", "()V", e); break;
    case EV_VIDEO_STOP: call_static(env, g_video, "stopDecode", "()V", e); break;
    }
}

static void *engine(void *unused) {
    JNIEnv *env;
    static Event events[MAX_EVENTS];
    (*g_vm)->AttachCurrentThreadAsDaemon(g_vm, (void **) &env, NULL);
    for (;;) {
        pthread_mutex_lock(&g_lock);
        tick();
        int n = g_event_count;
        memcpy(events, g_events, n * sizeof(Event));
        g_event_count = 0;
        pthread_mutex_unlock(&g_lock);
        /* outside the lock: a listener may call straight back into the player */
        for (int i = 0; i < n; i++) dispatch(env, &events[i]);
        usleep(TICK_US);
    }
    return unused;
}

/* Called at the top of every entry point, with g_lock held: keeps the controller class (the
 * callbacks' target, from the app's own class loader) and starts the engine thread once. */
static void attach(JNIEnv *env, jclass cls) {
    if (g_thread_started) return;
    g_ctrl = (*env)->NewGlobalRef(env, cls);
    jclass class_class = (*env)->FindClass(env, "java/lang/Class");
    jobject loader = (*env)->CallObjectMethod(env, cls,
        (*env)->GetMethodID(env, class_class, "getClassLoader", "()Ljava/lang/ClassLoader;"));
    jclass loader_class = (*env)->FindClass(env, "java/lang/ClassLoader");
    jstring name = (*env)->NewStringUTF(env, "com.av.video.VideoDecodeController");
    jobject video = (*env)->CallObjectMethod(env, loader,
        (*env)->GetMethodID(env, loader_class, "loadClass", "(Ljava/lang/String;)Ljava/lang/Class;"), name);
    if ((*env)->ExceptionCheck(env)) (*env)->ExceptionClear(env);
    else g_video = (*env)->NewGlobalRef(env, video);
    pthread_t thread;
    pthread_create(&thread, NULL, engine, NULL);
    pthread_detach(thread);
    g_thread_started = 1;
}

#define ENTER pthread_mutex_lock(&g_lock); attach(env, cls)
#define LEAVE pthread_mutex_unlock(&g_lock)
#define CTRL(ret, name) JNIEXPORT ret JNICALL Java_org_cocos2dx_lib_Cocos2dxPlayerController_##name

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    g_vm = vm;
    return JNI_VERSION_1_6;
}

/* value is the play JSON, or the path of a file that holds it; extra the screenshot directory */
CTRL(jint, nativeSetParams)(JNIEnv *env, jclass cls, jstring key, jstring value, jstring extra) {
    if (!value) return -1;
    const char *v = (*env)->GetStringUTFChars(env, value, NULL);
    char *json = *ws(v) == '{' ? strdup(v) : read_file(v);
    (*env)->ReleaseStringUTFChars(env, value, v);
    ENTER;
    int result = json ? parse_play(json) : -1;
    free(json);
    free(g_cap_dir);
    g_cap_dir = NULL;
    if (extra) {
        const char *c = (*env)->GetStringUTFChars(env, extra, NULL);
        if (*c) g_cap_dir = strdup(c);
        (*env)->ReleaseStringUTFChars(env, extra, c);
    }
    if (result < 0) set_state(-1);
    else if (g_state != 0) set_state(0);
    g_base = 0;
    LEAVE;
    return result;
}

CTRL(jint, nativeSetParams1)(JNIEnv *env, jclass cls, jstring key, jstring value, jstring extra,
                             jboolean ignoreHead, jboolean ignoreTail) {
    return Java_org_cocos2dx_lib_Cocos2dxPlayerController_nativeSetParams(env, cls, key, value, extra);
}

CTRL(void, nativePlay)(JNIEnv *env, jclass cls, jboolean loop) {
    ENTER;
    if (!g_sprites) set_state(-1);
    else {
        g_loop = loop;
        restart_at(0);
        set_state(2);
    }
    LEAVE;
}

CTRL(jlong, nativeGetDuration)(JNIEnv *env, jclass cls) {
    ENTER;
    long long d = g_duration;
    LEAVE;
    return d;
}

CTRL(jint, nativeSeek)(JNIEnv *env, jclass cls, jlong ms) {
    ENTER;
    int result = g_sprites ? 0 : -1;
    if (g_sprites) {
        restart_at(ms < 0 ? 0 : ms > g_duration ? g_duration : ms);
        push(EV_TIME, g_base, NULL);
    }
    LEAVE;
    return result;
}

CTRL(jint, nativeSeekId)(JNIEnv *env, jclass cls, jint id) {
    long long start = -1;
    ENTER;
    for (int i = 0; i < g_count; i++) if (g_sprites[i].id == id) { start = g_sprites[i].start; break; }
    LEAVE;
    return start < 0 ? -1 : Java_org_cocos2dx_lib_Cocos2dxPlayerController_nativeSeek(env, cls, start);
}

CTRL(void, nativePause)(JNIEnv *env, jclass cls) {
    ENTER;
    if (g_state == 2) {
        g_base = play_time();
        if (g_video_on) push(EV_VIDEO_PAUSE, 0, NULL);
        set_state(3);
    }
    LEAVE;
}

CTRL(void, nativeResume)(JNIEnv *env, jclass cls) {
    ENTER;
    if (g_state == 3) {
        g_started_at = now_ms();
        if (g_video_on) push(EV_VIDEO_RESUME, 0, NULL);
        set_state(2);
    }
    LEAVE;
}

CTRL(void, nativeStop)(JNIEnv *env, jclass cls) {
    ENTER;
    if (g_video_on) push(EV_VIDEO_STOP, 0, NULL);
    g_video_on = 0;
    g_base = 0;
    if (g_state != 0) set_state(0);
    LEAVE;
}

CTRL(void, nativeSetLogLevel)(JNIEnv *env, jclass cls, jint level) {}

CTRL(void, nativeSetLogFile)(JNIEnv *env, jclass cls, jstring path) {}

CTRL(jstring, nativeGetLibVersion)(JNIEnv *env, jclass cls) {
    return (*env)->NewStringUTF(env, "stand-in 1.0");
}

CTRL(jint, nativeGetPlayerState)(JNIEnv *env, jclass cls) {
    ENTER;
    int state = g_state;
    LEAVE;
    return state;
}

/* AINativeInterface: the GL attributes the view asks for, and the placeholder as the screen */
JNIEXPORT jintArray JNICALL Java_org_cocos2dx_lib_AINativeInterface_getGLContextAttrs(JNIEnv *env, jclass cls) {
    jint attrs[] = {8, 8, 8, 8, 24, 8};
    jintArray result = (*env)->NewIntArray(env, 6);
    (*env)->SetIntArrayRegion(env, result, 0, 6, attrs);
    return result;
}

JNIEXPORT jint JNICALL Java_org_cocos2dx_lib_AINativeInterface_getPixelBufferLength(JNIEnv *env, jclass cls) {
    return sizeof PLACEHOLDER_PNG;
}

JNIEXPORT jboolean JNICALL Java_org_cocos2dx_lib_AINativeInterface_getPixelBuffer(JNIEnv *env, jclass cls,
                                                                                 jbyteArray buffer, jint length) {
    if (length < (jint) sizeof PLACEHOLDER_PNG) return JNI_FALSE;
    (*env)->SetByteArrayRegion(env, buffer, 0, sizeof PLACEHOLDER_PNG, (const jbyte *) PLACEHOLDER_PNG);
    return JNI_TRUE;
}

/* VideoDecodeController: decoded frames would be drawn; nothing is drawn here */
JNIEXPORT void JNICALL Java_com_av_video_VideoDecodeController_nativeInputVideoRawData(JNIEnv *env, jclass cls,
                                                                                     jbyteArray buffer, jint length,
                                                                                     jlong pts) {}
