/*
 * Stand-in for the game's native engine (libDraroren.so), which is not rebuilt.
 * It is a plain engine that lets the host run: it implements every native method
 * of com.draroren.jlet.Jlet, draws a simple frame on a timer, records touches and
 * keys, does the pixel, checksum and Blowfish helpers for real, and prints one line
 * "engine: <name> <args>" (through System.out) for every other call that reaches it.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define FRAME_UID   1
#define FRAME_DELAY 50
#define MARK        12
#define BAR_H       6

#define FN(name) JNICALL Java_com_draroren_jlet_Jlet_##name
#define LOG(...) say(env, __VA_ARGS__)

static int running;                     /* frame timer armed */
static int touch_x = -1, touch_y = -1;  /* last touch, game coordinates */
static int key_seen, key_code, key_down;
static unsigned char *frame;
static size_t frame_size;
static unsigned char enc_key[4], dec_key[4];

/* Prints "engine: <line>" through Java's System.out, so the host's stdout shows it in order. */
static void say(JNIEnv *env, const char *fmt, ...)
{
    char line[600] = "engine: ";
    va_list ap;
    va_start(ap, fmt);
    vsnprintf(line + 8, sizeof line - 8, fmt, ap);
    va_end(ap);
    jclass sys = (*env)->FindClass(env, "java/lang/System");
    jobject out = (*env)->GetStaticObjectField(env, sys,
        (*env)->GetStaticFieldID(env, sys, "out", "Ljava/io/PrintStream;"));
    jmethodID println = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, out), "println", "(Ljava/lang/String;)V");
    (*env)->CallVoidMethod(env, out, println, (*env)->NewStringUTF(env, line));
}

/* Describe and clear a pending Java exception; returns 1 if there was one. */
static int failed(JNIEnv *env, const char *what)
{
    if (!(*env)->ExceptionCheck(env)) return 0;
    (*env)->ExceptionDescribe(env);
    (*env)->ExceptionClear(env);
    LOG("%s failed", what);
    return 1;
}

static int call_int(JNIEnv *env, jobject self, const char *name)
{
    jclass c = (*env)->GetObjectClass(env, self);
    jmethodID m = (*env)->GetMethodID(env, c, name, "()I");
    if (failed(env, name)) return 0;
    jint v = (*env)->CallIntMethod(env, self, m);
    return failed(env, name) ? 0 : v;
}

static void set_timer(JNIEnv *env, jobject self)
{
    jclass c = (*env)->GetObjectClass(env, self);
    jmethodID m = (*env)->GetMethodID(env, c, "knlSetTimer", "(II)Ljava/lang/Object;");
    if (failed(env, "knlSetTimer")) return;
    (*env)->CallObjectMethod(env, self, m, (jint)FRAME_UID, (jint)FRAME_DELAY);
    failed(env, "knlSetTimer");
}

static unsigned short rgb565(int r, int g, int b)
{
    return (unsigned short)(((r & 0xF8) << 8) | ((g & 0xFC) << 3) | (b >> 3));
}

static void fill(int w, int h, int x0, int y0, int x1, int y1, unsigned short c)
{
    if (x0 < 0) x0 = 0;
    if (y0 < 0) y0 = 0;
    if (x1 > w) x1 = w;
    if (y1 > h) y1 = h;
    for (int y = y0; y < y1; y++)
        for (int x = x0; x < x1; x++) {
            unsigned char *p = frame + 2 * ((size_t)y * w + x);
            p[0] = (unsigned char)(c & 0xFF);   /* little-endian 16-bit pixel */
            p[1] = (unsigned char)(c >> 8);
        }
}

static void draw_frame(JNIEnv *env, jobject self)
{
    int w = call_int(env, self, "GetGameWidth"), h = call_int(env, self, "GetGameHeight");
    if (w <= 0 || h <= 0) return;
    size_t size = (size_t)w * h * 2;
    if (size != frame_size) {
        unsigned char *p = realloc(frame, size);
        if (!p) return;
        frame = p;
        frame_size = size;
    }
    fill(w, h, 0, 0, w, h, rgb565(0x20, 0x40, 0x80));
    if (key_seen) {
        int len = w * (1 + ((key_code % 8 + 8) % 8)) / 8;
        fill(w, h, 0, 0, len, BAR_H, key_down ? rgb565(0x40, 0xE0, 0x40) : rgb565(0xA0, 0xA0, 0xA0));
    }
    if (touch_x >= 0 && touch_y >= 0)
        fill(w, h, touch_x - MARK / 2, touch_y - MARK / 2, touch_x + MARK / 2, touch_y + MARK / 2,
             rgb565(0xFF, 0xE0, 0x00));
    jobject buf = (*env)->NewDirectByteBuffer(env, frame, (jlong)frame_size);
    if (failed(env, "NewDirectByteBuffer") || !buf) return;
    jclass c = (*env)->GetObjectClass(env, self);
    jmethodID m = (*env)->GetMethodID(env, c, "flushBitmap", "(Ljava/nio/ByteBuffer;)V");
    if (failed(env, "flushBitmap")) return;
    (*env)->CallVoidMethod(env, self, m, buf);
    failed(env, "flushBitmap");
}

void FN(startClet)(JNIEnv *env, jobject self, jint type, jstring url)
{
    const char *s = url ? (*env)->GetStringUTFChars(env, url, NULL) : NULL;
    LOG("startClet %d %s", type, s ? s : "(null)");
    if (s) (*env)->ReleaseStringUTFChars(env, url, s);
    /* Jlet.startClet() already calls hideWebView() itself before this native. */
    running = 1;
    set_timer(env, self);
}

void FN(timerClet)(JNIEnv *env, jobject self, jint uid)
{
    if (uid != FRAME_UID) LOG("timerClet %d", uid);
    if (uid != FRAME_UID || !running) return;
    draw_frame(env, self);
    if (running) set_timer(env, self);
}

void FN(handleCletEvent)(JNIEnv *env, jobject self, jint evt, jint p1, jint p2)
{
    LOG("handleCletEvent %d %d %d", evt, p1, p2);
    if (evt == 19 || evt == 20 || evt == 21) {      /* touch down / up / move */
        touch_x = p1;
        touch_y = p2;
    } else if (evt == 2 || evt == 3) {              /* key press / release */
        key_seen = 1;
        key_code = p1;
        key_down = evt == 2;
    }
}

/* ARGB_8888 -> the same ARGB with the bits RGB_565 drops cleared (alpha kept). */
void FN(Convert565)(JNIEnv *env, jobject self, jintArray px)
{
    if (!px) return;
    jsize n = (*env)->GetArrayLength(env, px);
    jint *p = (*env)->GetIntArrayElements(env, px, NULL);
    if (!p) return;
    for (jsize i = 0; i < n; i++) p[i] &= (jint)0xFFF8FCF8;
    (*env)->ReleaseIntArrayElements(env, px, p, 0);
}

/* Each pixel becomes its mask byte (its alpha; the colour key magenta is 0).
 * Returns 1 if any pixel is not opaque, so the caller keeps the mask, else 0. */
jint FN(ConvertMask)(JNIEnv *env, jobject self, jintArray px)
{
    if (!px) return 0;
    jsize n = (*env)->GetArrayLength(env, px);
    jint *p = (*env)->GetIntArrayElements(env, px, NULL);
    if (!p) return 0;
    jint masked = 0;
    for (jsize i = 0; i < n; i++) {
        unsigned int v = (unsigned int)p[i], a = v >> 24;
        if ((v & 0xFFFFFF) == 0xFF00FF) a = 0;
        if (a != 0xFF) masked = 1;
        p[i] = (jint)a;
    }
    (*env)->ReleaseIntArrayElements(env, px, p, 0);
    return masked;
}

jshort FN(EzChkSum)(JNIEnv *env, jobject self, jbyteArray data, jint size)
{
    if (!data) return 0;
    jsize n = (*env)->GetArrayLength(env, data);
    if (size > n) size = n;
    jbyte *p = (*env)->GetByteArrayElements(env, data, NULL);
    if (!p) return 0;
    unsigned int sum = 0;
    for (jint i = 0; i < size; i++) sum += (unsigned char)p[i];
    (*env)->ReleaseByteArrayElements(env, data, p, JNI_ABORT);
    return (jshort)(sum & 0xFFFF);
}

static void keep_key(unsigned char *k, jint key)
{
    k[0] = (unsigned char)(key >> 24);
    k[1] = (unsigned char)(key >> 16);
    k[2] = (unsigned char)(key >> 8);
    k[3] = (unsigned char)key;
}

void FN(EncryptBlowFishInitialize)(JNIEnv *env, jobject self, jint key) { keep_key(enc_key, key); }
void FN(DecryptBlowFishInitialize)(JNIEnv *env, jobject self, jint key) { keep_key(dec_key, key); }

/* Blowfish/ECB/NoPadding in place on data[0..size), through javax.crypto. */
static void blowfish(JNIEnv *env, jbyteArray data, jint size, const unsigned char *k, jint mode)
{
    const char *what = mode == 1 ? "BlowFishEncrypt" : "BlowFishDecrypt";
    if (!data || size <= 0) return;
    jbyteArray kb = (*env)->NewByteArray(env, 4);
    if (failed(env, what)) return;
    (*env)->SetByteArrayRegion(env, kb, 0, 4, (const jbyte *)k);
    jclass ks = (*env)->FindClass(env, "javax/crypto/spec/SecretKeySpec");
    if (failed(env, what)) return;
    jmethodID ksInit = (*env)->GetMethodID(env, ks, "<init>", "([BLjava/lang/String;)V");
    if (failed(env, what)) return;
    jobject key = (*env)->NewObject(env, ks, ksInit, kb, (*env)->NewStringUTF(env, "Blowfish"));
    if (failed(env, what)) return;
    jclass cc = (*env)->FindClass(env, "javax/crypto/Cipher");
    if (failed(env, what)) return;
    jmethodID get = (*env)->GetStaticMethodID(env, cc, "getInstance", "(Ljava/lang/String;)Ljavax/crypto/Cipher;");
    jmethodID init = (*env)->GetMethodID(env, cc, "init", "(ILjava/security/Key;)V");
    jmethodID fin = (*env)->GetMethodID(env, cc, "doFinal", "([BII)[B");
    if (failed(env, what)) return;
    jobject cipher = (*env)->CallStaticObjectMethod(env, cc, get,
                                                    (*env)->NewStringUTF(env, "Blowfish/ECB/NoPadding"));
    if (failed(env, what)) return;
    (*env)->CallVoidMethod(env, cipher, init, mode, key);
    if (failed(env, what)) return;
    jbyteArray out = (jbyteArray)(*env)->CallObjectMethod(env, cipher, fin, data, 0, size);
    if (failed(env, what) || !out) return;
    jsize n = (*env)->GetArrayLength(env, out);
    jbyte *p = (*env)->GetByteArrayElements(env, out, NULL);
    if (!p) return;
    (*env)->SetByteArrayRegion(env, data, 0, n < size ? n : size, p);
    (*env)->ReleaseByteArrayElements(env, out, p, JNI_ABORT);
    failed(env, what);
}

void FN(BlowFishEncrypt)(JNIEnv *env, jobject self, jbyteArray data, jint size) { blowfish(env, data, size, enc_key, 1); }
void FN(BlowFishDecrypt)(JNIEnv *env, jobject self, jbyteArray data, jint size) { blowfish(env, data, size, dec_key, 2); }

/* The rest only report what reached the engine. */
void FN(resumeClet)(JNIEnv *env, jobject self)
{
    LOG("resumeClet");
    /* Jlet drops handler messages while paused, so the pending frame tick is gone: set it again. */
    if (running) set_timer(env, self);
}
void FN(pauseClet)(JNIEnv *env, jobject self) { LOG("pauseClet"); }
void FN(destroyClet)(JNIEnv *env, jobject self) { LOG("destroyClet"); running = 0; }
void FN(paintClet)(JNIEnv *env, jobject self) { LOG("paintClet"); }
void FN(mediaClet)(JNIEnv *env, jobject self, jint status) { LOG("mediaClet %d", status); }
void FN(ConnectCB)(JNIEnv *env, jobject self, jint err) { LOG("ConnectCB %d", err); }
void FN(ReadCB)(JNIEnv *env, jobject self, jint n) { LOG("ReadCB %d", n); }
void FN(SendCB)(JNIEnv *env, jobject self, jint n) { LOG("SendCB %d", n); }
void FN(DisconnectCB)(JNIEnv *env, jobject self, jboolean timeout) { LOG("DisconnectCB %s", timeout ? "true" : "false"); }

void FN(UserDataCB)(JNIEnv *env, jobject self, jint code, jbyteArray in, jint size)
{
    LOG("UserDataCB %d %d", code, size);
}

void FN(nativePostOrderResult)(JNIEnv *env, jobject self, jint evt, jint r1, jint r2)
{
    LOG("nativePostOrderResult %d %d %d", evt, r1, r2);
}

void FN(GetURL)(JNIEnv *env, jobject self, jint type, jbyteArray url, jint len)
{
    jsize n = url ? (*env)->GetArrayLength(env, url) : 0;
    if (len > n) len = n;
    if (len < 0) len = 0;
    jbyte *p = url ? (*env)->GetByteArrayElements(env, url, NULL) : NULL;
    LOG("GetURL %d %d %.*s", type, len, p ? (int)len : 0, p ? (const char *)p : "");
    if (p) (*env)->ReleaseByteArrayElements(env, url, p, JNI_ABORT);
}

void FN(nativePostTouchEvent)(JNIEnv *env, jobject self, jint count, jint action, jintArray xs, jintArray ys)
{
    jint x = -1, y = -1;
    if (xs && (*env)->GetArrayLength(env, xs) > 0) (*env)->GetIntArrayRegion(env, xs, 0, 1, &x);
    if (ys && (*env)->GetArrayLength(env, ys) > 0) (*env)->GetIntArrayRegion(env, ys, 0, 1, &y);
    LOG("nativePostTouchEvent %d %d %d %d", count, action, x, y);
}
