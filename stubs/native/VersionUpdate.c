/*
 * Stand-in for the native game engine and its updater (libVersionUpdate.so). There is no 3D
 * engine here: every call is appended to the file named by the Java system property
 * "ythien.engine.log", so a run shows what the shell asked of the engine. The updater compares
 * versions for real; the "server" side comes from system properties:
 *   ythien.update.version  resource version on the server (default: the local one)
 *   ythien.update.code     code version on the server (default: none)
 *   ythien.update.result   forced result of a download step (default: its own outcome)
 *   ythien.cdn             folder playing the CDN (code.zip, update.pak)
 *   ythien.media.valid     "false" makes the CDN media check fail
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <stdarg.h>

static char cur_version_path[1024];
static char cur_version[64] = "0.0.0";
static char code_version[64] = "";

static int property(JNIEnv *env, const char *name, char *out, size_t size) {
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, system, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
    jstring value = (jstring)(*env)->CallStaticObjectMethod(env, system, get, (*env)->NewStringUTF(env, name));
    if (value == NULL) return 0;
    const char *chars = (*env)->GetStringUTFChars(env, value, NULL);
    snprintf(out, size, "%s", chars);
    (*env)->ReleaseStringUTFChars(env, value, chars);
    return 1;
}

static void engine_log(JNIEnv *env, const char *fmt, ...) {
    char path[1024];
    if (!property(env, "ythien.engine.log", path, sizeof path)) return;
    FILE *f = fopen(path, "a");
    if (f == NULL) return;
    va_list args;
    va_start(args, fmt);
    vfprintf(f, fmt, args);
    va_end(args);
    fputc('\n', f);
    fclose(f);
}

/* Copies a Java string into buf; NULL becomes "". */
static const char *str(JNIEnv *env, jstring s, char *buf, size_t size) {
    buf[0] = 0;
    if (s != NULL) {
        const char *chars = (*env)->GetStringUTFChars(env, s, NULL);
        snprintf(buf, size, "%s", chars);
        (*env)->ReleaseStringUTFChars(env, s, chars);
    }
    return buf;
}

static int forced_result(JNIEnv *env, int own) {
    char value[32];
    return property(env, "ythien.update.result", value, sizeof value) ? atoi(value) : own;
}

static int copy_file(const char *from, const char *to) {
    FILE *in = fopen(from, "rb");
    if (in == NULL) return -1;
    FILE *out = fopen(to, "wb");
    if (out == NULL) { fclose(in); return -1; }
    char buf[8192];
    size_t n;
    while ((n = fread(buf, 1, sizeof buf, in)) > 0) fwrite(buf, 1, n, out);
    fclose(in);
    fclose(out);
    return 0;
}

#define J2C(name) Java_shell_jni_Java2C_##name
#define U2C(name) Java_shell_jni_UpdateJava2C_##name
#define VOID_CALL(prefix, name) JNIEXPORT void JNICALL prefix(name)(JNIEnv *env, jclass c) { engine_log(env, #name); }
#define STRING_CALL(prefix, name) JNIEXPORT void JNICALL prefix(name)(JNIEnv *env, jclass c, jstring s) { \
    char b[1024]; engine_log(env, #name " %s", str(env, s, b, sizeof b)); }
#define TOUCH_CALL(name) JNIEXPORT void JNICALL J2C(name)(JNIEnv *env, jclass c, jint id, jint x, jint y) { \
    engine_log(env, #name " %d %d %d", id, x, y); }

/* Starts the engine; it needs the resources copied into strDir (their version.txt). */
JNIEXPORT jboolean JNICALL J2C(initGame)(JNIEnv *env, jclass c, jint width, jint height, jstring dir, jstring data, jstring sp) {
    char d[1024], a[1024], s[256], version[1100];
    str(env, dir, d, sizeof d);
    snprintf(version, sizeof version, "%sversion.txt", d);
    FILE *f = fopen(version, "r");
    engine_log(env, "initGame %d %d %s %s %s %s", width, height, d, str(env, data, a, sizeof a), str(env, sp, s, sizeof s),
               f != NULL ? "ok" : "missing-resources");
    if (f == NULL) return JNI_FALSE;
    fclose(f);
    return JNI_TRUE;
}

VOID_CALL(J2C, tick)
VOID_CALL(J2C, onDestory)
VOID_CALL(J2C, onGamePause)
VOID_CALL(J2C, onGameResume)
VOID_CALL(J2C, accountChange)
VOID_CALL(J2C, StopMovie)
VOID_CALL(J2C, pauseBackGroundMusic)
VOID_CALL(J2C, resumeBackGroundMusic)
VOID_CALL(J2C, GetRoleMsg)
VOID_CALL(J2C, soundRecordingPlayStart)
VOID_CALL(J2C, soundRecordingStop)
VOID_CALL(J2C, setRecordDownLoadState)
STRING_CALL(J2C, SendEventFireLuaEx)
STRING_CALL(J2C, SendService)
STRING_CALL(J2C, setAccountString)
STRING_CALL(J2C, setEditTextResult)
STRING_CALL(J2C, setPlatformChannel)
STRING_CALL(J2C, setLoginMac)
STRING_CALL(J2C, JCPthreadDownMessage)
TOUCH_CALL(touchBegin)
TOUCH_CALL(touchEnd)
TOUCH_CALL(touchMove)

JNIEXPORT void JNICALL J2C(resetWindow)(JNIEnv *env, jclass c, jint w, jint h) { engine_log(env, "resetWindow %d %d", w, h); }
JNIEXPORT void JNICALL J2C(setEditTextShow)(JNIEnv *env, jclass c, jboolean show) { engine_log(env, "setEditTextShow %d", show); }
JNIEXPORT void JNICALL J2C(setRecordErrorCode)(JNIEnv *env, jclass c, jint code) { engine_log(env, "setRecordErrorCode %d", code); }
JNIEXPORT void JNICALL J2C(setNewVersion)(JNIEnv *env, jclass c, jboolean v) { engine_log(env, "setNewVersion %d", v); }
JNIEXPORT void JNICALL J2C(setBatteryLevel)(JNIEnv *env, jclass c, jint v) { engine_log(env, "setBatteryLevel %d", v); }
JNIEXPORT void JNICALL J2C(setRecordParam)(JNIEnv *env, jclass c, jstring url, jint code, jstring desc) {
    char u[1024], d[1024];
    engine_log(env, "setRecordParam %s %d %s", str(env, url, u, sizeof u), code, str(env, desc, d, sizeof d));
}
JNIEXPORT jstring JNICALL J2C(getOpentionText)(JNIEnv *env, jclass c) { engine_log(env, "getOpentionText"); return (*env)->NewStringUTF(env, ""); }

/* Updater */
JNIEXPORT jstring JNICALL U2C(getCurVersion)(JNIEnv *env, jclass c, jstring path) {
    str(env, path, cur_version_path, sizeof cur_version_path);
    FILE *f = fopen(cur_version_path, "r");
    snprintf(cur_version, sizeof cur_version, "0.0.0");
    if (f != NULL) {
        if (fgets(cur_version, sizeof cur_version, f) == NULL) snprintf(cur_version, sizeof cur_version, "0.0.0");
        cur_version[strcspn(cur_version, "\r\n")] = 0;
        fclose(f);
    }
    engine_log(env, "getCurVersion %s", cur_version);
    return (*env)->NewStringUTF(env, cur_version);
}

JNIEXPORT jstring JNICALL U2C(getUpVersion)(JNIEnv *env, jclass c) {
    char up[64];
    if (!property(env, "ythien.update.version", up, sizeof up)) snprintf(up, sizeof up, "%s", cur_version);
    return (*env)->NewStringUTF(env, up);
}

/* major differs: new package (5); minor: cross-version resources (2); patch: resources (1). */
JNIEXPORT jint JNICALL U2C(checkVersion)(JNIEnv *env, jclass c, jstring local, jstring server) {
    char l[64], s[64];
    int la = 0, lb = 0, lc = 0, sa = 0, sb = 0, sc = 0, type = 0;
    sscanf(str(env, local, l, sizeof l), "%d.%d.%d", &la, &lb, &lc);
    sscanf(str(env, server, s, sizeof s), "%d.%d.%d", &sa, &sb, &sc);
    if (sa != la) type = 5;
    else if (sb != lb) type = 2;
    else if (sc != lc) type = 1;
    engine_log(env, "checkVersion %s %s %d", l, s, type);
    return type;
}

JNIEXPORT jint JNICALL U2C(checkCodeVersion)(JNIEnv *env, jclass c) {
    char server[64];
    int type = property(env, "ythien.update.code", server, sizeof server) && strcmp(server, code_version) != 0 ? 4 : 0;
    engine_log(env, "checkCodeVersion %d", type);
    return type;
}

JNIEXPORT void JNICALL U2C(setCodeVersionChange)(JNIEnv *env, jclass c) {
    property(env, "ythien.update.code", code_version, sizeof code_version);
    engine_log(env, "setCodeVersionChange %s", code_version);
}

/* A resource update that succeeds leaves the server's version in the local version.txt. */
static jint update_res(JNIEnv *env, const char *name) {
    char up[64];
    int result = forced_result(env, 0);
    if (result == 0 && property(env, "ythien.update.version", up, sizeof up)) {
        FILE *f = fopen(cur_version_path, "w");
        if (f == NULL) result = -1;
        else { fputs(up, f); fclose(f); }
    }
    engine_log(env, "%s %d", name, result);
    return result;
}
JNIEXPORT jint JNICALL U2C(updateResPak)(JNIEnv *env, jclass c) { return update_res(env, "updateResPak"); }
JNIEXPORT jint JNICALL U2C(updateCrossResPak)(JNIEnv *env, jclass c) { return update_res(env, "updateCrossResPak"); }

static int cdn_file(JNIEnv *env, const char *name, char *out, size_t size) {
    char cdn[900];
    if (!property(env, "ythien.cdn", cdn, sizeof cdn)) return 0;
    snprintf(out, size, "%s/%s", cdn, name);
    return 1;
}

JNIEXPORT jint JNICALL U2C(downLoadCodePak)(JNIEnv *env, jclass c, jstring path) {
    char p[1024], from[1024];
    str(env, path, p, sizeof p);
    int result = forced_result(env, cdn_file(env, "code.zip", from, sizeof from) ? copy_file(from, p) : -2);
    engine_log(env, "downLoadCodePak %s %d", p, result);
    return result;
}

/* The stand-in cannot download an APK, so it sends the player to the download page (6). */
JNIEXPORT jint JNICALL U2C(downLoadForcePak)(JNIEnv *env, jclass c, jstring id, jstring path) {
    char i[512];
    int result = forced_result(env, 6);
    engine_log(env, "downLoadForcePak %s %d", str(env, id, i, sizeof i), result);
    return result;
}

JNIEXPORT jstring JNICALL U2C(getUpdateFileSize)(JNIEnv *env, jclass c, jint index) {
    char path[1024], text[64];
    long size = 0;
    if (cdn_file(env, "update.pak", path, sizeof path)) {
        FILE *f = fopen(path, "rb");
        if (f != NULL) { fseek(f, 0, SEEK_END); size = ftell(f); fclose(f); }
    }
    snprintf(text, sizeof text, "%.2f MB", size / 1048576.0);
    return (*env)->NewStringUTF(env, text);
}

JNIEXPORT jboolean JNICALL U2C(validationMedia)(JNIEnv *env, jclass c, jint index, jstring path, jstring md5) {
    char v[16];
    int valid = !(property(env, "ythien.media.valid", v, sizeof v) && strcmp(v, "false") == 0);
    engine_log(env, "validationMedia %d", valid);
    return valid ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jint JNICALL U2C(copyMediaPak)(JNIEnv *env, jclass c, jstring from, jstring to) { engine_log(env, "copyMediaPak"); return 0; }
JNIEXPORT jboolean JNICALL U2C(downLoadMediaPak)(JNIEnv *env, jclass c, jint index, jstring path) {
    int result = forced_result(env, 0);
    engine_log(env, "downLoadMediaPak %d %d", index, result);
    return result == 0 ? JNI_TRUE : JNI_FALSE;
}
STRING_CALL(U2C, setPlatForm)
VOID_CALL(U2C, getServerXml)
VOID_CALL(U2C, initHttpJava2C)
JNIEXPORT void JNICALL U2C(GetServerXml)(JNIEnv *env, jclass c, jint type) { engine_log(env, "GetServerXml %d", type); }
JNIEXPORT jboolean JNICALL U2C(getIsValidation)(JNIEnv *env, jclass c) { return JNI_TRUE; }
JNIEXPORT jboolean JNICALL U2C(GetIsForceUpdate)(JNIEnv *env, jclass c) { return JNI_FALSE; }
JNIEXPORT jint JNICALL U2C(getDownLoadSize)(JNIEnv *env, jclass c) { return 0; }
JNIEXPORT jint JNICALL U2C(getCurDownLoadSize)(JNIEnv *env, jclass c) { return 0; }
JNIEXPORT jboolean JNICALL U2C(isDeletePak)(JNIEnv *env, jclass c, jstring path, jint which) { return JNI_FALSE; }
JNIEXPORT jstring JNICALL U2C(getAnnouncementContent)(JNIEnv *env, jclass c) { return (*env)->NewStringUTF(env, ""); }
JNIEXPORT jboolean JNICALL U2C(getAnnouncementMsgFunction)(JNIEnv *env, jclass c, jint index) {
    engine_log(env, "getAnnouncementMsgFunction %d", index);
    return JNI_FALSE;
}
JNIEXPORT jint JNICALL U2C(selectServerCompareVersion)(JNIEnv *env, jclass c) { return 0; }
JNIEXPORT jboolean JNICALL U2C(checkPakBag)(JNIEnv *env, jclass c, jstring path, jstring name, jstring md5) {
    char p[1024];
    FILE *f = fopen(str(env, path, p, sizeof p), "rb");
    if (f == NULL) return JNI_FALSE;
    fclose(f);
    return JNI_TRUE;
}
